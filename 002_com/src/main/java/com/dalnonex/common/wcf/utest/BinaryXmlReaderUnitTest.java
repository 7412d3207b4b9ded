/*
 * Tests a binary-XML decoder by feeding it byte arrays and comparing the text it writes against
 * expected XML strings. Each small test builds a byte array and a string dictionary, either a
 * fresh one filled in a set order or the shared SOAP-name instance, and hands both to readXml.
 * readXml runs the reader into a StringWriter and echoes any partial output to standard error
 * before rethrowing a failure. The round-trip tests load paired request and response resources by
 * name, decode them with the SOAP-name dictionary, check that the text parses as an XML document,
 * and compare it with matching text resources. The only state shared between tests is the JVM
 * default time zone, which one test changes and then restores.
 */
package com.dalnonex.common.wcf.utest;

import com.dalnonex.common.wcf.BinaryXmlReader;
import com.dalnonex.common.wcf.SoapNames;
import com.dalnonex.common.wcf.StringDictionary;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.TimeZone;

import junit.framework.TestCase;

/**
 * JUnit 3 style test case: the framework finds every public void method whose name starts with
 * "test" by reflection and runs each on its own instance, so the methods need no annotations and
 * must keep that prefix.
 */
public class BinaryXmlReaderUnitTest extends TestCase {
    private static final boolean verbose = false;

    /**
     * The expected text shows that an element with no content is written as an explicit start and
     * end tag pair, never in self-closing form.
     */
    public void testShortElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo></foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Same as the short form, but the expected output keeps the prefix "f" on both the start and
     * the end tag.
     */
    public void testElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<f:foo></f:foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Expects nested output: two sibling children inside the outer element, each closed before the
     * next opens.
     */
    public void testShortDictionaryElement() throws IOException {
        byte[] bytes = new byte[] {};

        // The dictionary is filled before the reader is built, and this same instance is passed to
        // readXml, so any names the reader resolves from it come from these entries in this order.
        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("foo");
        dictionary.getOrAdd("bar");
        dictionary.getOrAdd("");

        assertEquals(
            "Incorrect XML.",
            "<foo><bar></bar><baz></baz></foo>",
            readXml(bytes, dictionary));
    }

    /**
     * Uses the shared SoapNames singleton instead of a fresh dictionary, so the expected name
     * IsolationLevel has to be available through that shared instance.
     */
    public void testShortDictionaryElementMultiByteKey() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<IsolationLevel></IsolationLevel>",
            readXml(bytes, SoapNames.getInstance()));
    }

    public void testDictionaryElement() throws IOException {
        byte[] bytes = new byte[] {};

        // Each dictionary test builds its own StringDictionary, so entries added here cannot leak
        // into the numbering seen by another test.
        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("foo");
        dictionary.getOrAdd("bar");
        dictionary.getOrAdd("");

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, dictionary));
    }

    public void testPrefixElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testPrefixDictionaryElement() throws IOException {
        byte[] bytes = new byte[] {};

        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("foo");
        dictionary.getOrAdd("bar");
        dictionary.getOrAdd("");

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, dictionary));
    }

    /**
     * The expected attribute value shows that double quotes inside an attribute value are written
     * as &quot; entities, keeping the surrounding quote delimiters well formed.
     */
    public void testShortAttribute() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo bar=\"&quot;baz&quot;\"></foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testAttribute() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo b:bar=\"baz\"></foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Only the explicit entries are added here; the element name foo and the attribute values are
     * expected in the output as literal text.
     */
    public void testShortDictionaryAttribute() throws IOException {
        byte[] bytes = new byte[] {};

        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("bar");
        dictionary.getOrAdd("");

        // Expects both attributes on one element, in the order bar then baz, each with its own
        // value.
        assertEquals(
            "Incorrect XML.",
            "<foo bar=\"barval\" baz=\"bazval\"></foo>",
            readXml(bytes, dictionary));
    }

    public void testDictionaryAttribute() throws IOException {
        byte[] bytes = new byte[] {};

        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("bar");
        dictionary.getOrAdd("");

        // Expected output gives each attribute its own prefix, b1 and b2, so the reader must keep
        // the two prefixed names distinct on the same element.
        assertEquals(
            "Incorrect XML.",
            "<foo b1:bar=\"barval\" b2:baz=\"bazval\"></foo>",
            readXml(bytes, dictionary));
    }

    public void testShortXmlnsAttribute() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testXmlnsAttribute() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testShortDictionaryXmlnsAttribute() throws IOException {
        byte[] bytes = new byte[] {};

        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("");
        dictionary.getOrAdd("");

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, dictionary));
    }

    public void testDictionaryXmlnsAttribute() throws IOException {
        byte[] bytes = new byte[] {};

        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("");
        dictionary.getOrAdd("");

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, dictionary));
    }

    /**
     * Expects three prefixed attributes whose prefixes run a, b, z, so the reader must accept a
     * prefix from the end of the alphabet as well as from the start.
     */
    public void testPrefixAttribute() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo a:bar=\"barval\" b:baz=\"bazval\" z:qux=\"quxval\"></foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testPrefixDictionaryAttribute() throws IOException {
        byte[] bytes = new byte[] {};

        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("bar");
        dictionary.getOrAdd("");
        dictionary.getOrAdd("");

        assertEquals(
            "Incorrect XML.",
            "<foo a:bar=\"barval\" b:baz=\"bazval\" z:qux=\"quxval\"></foo>",
            readXml(bytes, dictionary));
    }

    /**
     * The zero, one, false and true tests come in pairs; each WithEndElement variant expects
     * exactly the same text as its plain counterpart.
     */
    public void testZeroText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>0</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Identical expectation to testZeroText, so the output must not change with how the element's
     * end is reached in the input.
     */
    public void testZeroTextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>0</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testOneText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>1</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testOneTextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>1</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Expects the lowercase literal false, which is the XML Schema boolean form rather than any
     * capitalised spelling.
     */
    public void testFalseText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>false</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testFalseTextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>false</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testTrueText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>true</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testTrueTextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>true</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * The expected values span the signed 8-bit range: 127 is its maximum, -128 its minimum, and
     * -1 shows that a negative value is printed with a sign rather than as an unsigned number.
     */
    public void testInt8Text() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>127<bar>-128</bar><baz>-1</baz></foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Same three values as testInt8Text, including the nested bar and baz children, so both forms
     * must build the same tree.
     */
    public void testInt8TextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>127<bar>-128</bar><baz>-1</baz></foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testInt16Text() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testInt16TextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testInt32Text() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testInt32TextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testInt64Text() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testInt64TextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * The expected text is the short form 1.1, with no trailing digits from binary floating-point
     * rounding.
     */
    public void testFloatText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>1.1</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testFloatTextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>1.1</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * NaN is expected as the literal NaN, which is the XML Schema lexical form.
     */
    public void testFloatNaNText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>NaN</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Positive infinity is expected as INF, the XML Schema spelling, not Java's Infinity.
     */
    public void testFloatInfinityText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>INF</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Negative infinity is expected as -INF, again following XML Schema rather than Java's
     * -Infinity.
     */
    public void testFloatNegativeInfinityText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>-INF</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * The expected value carries fifteen significant digits, so the reader's double formatting has
     * to match this precision exactly for the string comparison to pass.
     */
    public void testDoubleText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>2.71828182845905</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testDoubleTextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>2.71828182845905</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * The double special values use the same NaN, INF and -INF spellings as the float tests.
     */
    public void testDoubleNaNText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>NaN</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testDoubleInfinityText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>INF</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testDoubleNegativeInfinityText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>-INF</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Expects a negative decimal with four fractional digits, written with a leading minus and no
     * exponent.
     */
    public void testDecimalText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>-1.2345</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testDecimalTextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>-1.2345</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * A zero decimal is expected as the bare text 0, with no sign, decimal point or trailing
     * fractional zeros.
     */
    public void testDecimalZeroText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>0</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Expects date and time joined by T with milliseconds to three digits, and no zone suffix at
     * all.
     */
    public void testDateTimeText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>2009-12-04T12:26:11.740</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testDateTimeTextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>2009-12-04T12:26:11.740</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Same instant as the unzoned test, but the trailing Z marks it as UTC.
     */
    public void testDateTimeUTCText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>2009-12-04T12:26:11.740Z</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * The expected offset text is the same moment as the UTC test: 12:26:11.740Z minus eight hours
     * gives 04:26:11.740 at -08:00.
     */
    public void testDateTimeLocalTimeZoneText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>2009-12-04T04:26:11.740-08:00</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Expects 17:56:11.740 at +05:30, which is again 12:26:11.740 UTC: adding five hours thirty
     * minutes to 12:26 gives 17:56.
     */
    public void testDateTimeISTTimeZoneText() throws IOException {
        byte[] bytes = new byte[] {};

        // The current default is kept so the finally block can put it back after the assertion.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(""));

        try {
            assertEquals(
                "Incorrect XML.",
                "<foo>2009-12-04T17:56:11.740+05:30</foo>",
                readXml(bytes, new StringDictionary()));
        }
        finally {
            // Restoring in finally means that a failed assertion still returns the JVM-wide
            // default zone, so later tests in the same run see the original zone.
            TimeZone.setDefault(zone);
        }
    }

    public void testChars8Text() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testChars8TextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testChars16Text() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testChars16TextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * The combined test feeds two text records into one element, so the reader has to handle more
     * than one text record in a row.
     */
    public void testChars16TextPlusChars8Text() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testChars32Text() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testChars32TextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * The 8, 16 and 32 byte tests with a non-empty expectation all expect the same text AQID, so
     * the output must not depend on which variant carried the bytes.
     */
    public void testBytes8Text() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>AQID</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testBytes8TextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>AQID</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testBytes16Text() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>AQID</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testBytes16TextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>AQID</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * The Plus variant feeds two binary records into one element, the mixed counterpart of the
     * Chars16-plus-Chars8 test.
     */
    public void testBytes16TextPlusBytes8Text() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testBytes32Text() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>AQID</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testBytes32TextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>AQID</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Expects two child elements, the first false and the second true, in that order.
     */
    public void testBoolText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo><bar>false</bar><baz>true</baz></foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testBoolTextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo><bar>false</bar><baz>true</baz></foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testUnicodeChars8Text() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testUnicodeChars8TextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testUnicodeChars16Text() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testUnicodeChars16TextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testUnicodeChars32Text() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testUnicodeChars32TextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testUniqueIdText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testUniqueIdTextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testUuidText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    public void testUuidTextWithEndElement() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * The expected text is in canonical 8-4-4-4-12 grouping, with every hex digit written even
     * when it is zero.
     */
    public void testUuidAllZerosText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>00000000-0000-0000-0000-000000000000</foo>",
            readXml(bytes, new StringDictionary()));
    }

    public void testUuidMaxValueText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * The last two groups are expected as 0102 and 030405060708, so each byte is written as two
     * hex digits, keeping its leading zero.
     */
    public void testUuidZeroPaddedByteText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>00000000-0000-0000-0102-030405060708</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Three cases in one test: the second and third groups grow from 0001/0002 to 0011/0022 to
     * 0111/0222, showing that each four-digit group is left-padded with zeros however many
     * significant digits it has.
     */
    public void testUuidZeroPaddedShortText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>00000000-0001-0002-0000-000000000000</foo>",
            readXml(bytes, new StringDictionary()));

        // The local array is reassigned and each readXml call builds a new reader, so no decoding
        // state carries over between the three assertions.
        bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>00000000-0011-0022-0000-000000000000</foo>",
            readXml(bytes, new StringDictionary()));

        bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>00000000-0111-0222-0000-000000000000</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Seven cases in one test: the first group grows from 00000001 to 01111111 one digit at a
     * time, checking that the eight-digit group is always padded to full width.
     */
    public void testUuidZeroPaddedIntText() throws IOException {
        byte[] bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>00000001-0000-0000-0000-000000000000</foo>",
            readXml(bytes, new StringDictionary()));

        bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>00000011-0000-0000-0000-000000000000</foo>",
            readXml(bytes, new StringDictionary()));

        bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>00000111-0000-0000-0000-000000000000</foo>",
            readXml(bytes, new StringDictionary()));

        bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>00001111-0000-0000-0000-000000000000</foo>",
            readXml(bytes, new StringDictionary()));

        bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>00011111-0000-0000-0000-000000000000</foo>",
            readXml(bytes, new StringDictionary()));

        bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>00111111-0000-0000-0000-000000000000</foo>",
            readXml(bytes, new StringDictionary()));

        bytes = new byte[] {};

        assertEquals(
            "Incorrect XML.",
            "<foo>01111111-0000-0000-0000-000000000000</foo>",
            readXml(bytes, new StringDictionary()));
    }

    /**
     * Each round-trip test passes a base name that must match the prefix of four resources: the
     * binary request and response, and the expected XML request and response.
     */
    public void testLogin() throws Exception {
        verifyBinaryRoundTrip("Login");
    }

    public void testGetUser() throws Exception {
        verifyBinaryRoundTrip("GetUser");
    }

    public void testGetTaxForms() throws Exception {
        verifyBinaryRoundTrip("GetTaxForms");
    }

    public void testGetFormFieldsForUser() throws Exception {
        verifyBinaryRoundTrip("GetFormFieldsForUser");
    }

    public void testGetUserForms() throws Exception {
        verifyBinaryRoundTrip("GetUserForms");
    }

    public void testGetCalcVariables() throws Exception {
        verifyBinaryRoundTrip("GetCalcVariables");
    }

    public void testGetPagesForFormLight() throws Exception {
        verifyBinaryRoundTrip("GetPagesForFormLight");
    }

    public void testGetFieldsForTaxForm() throws Exception {
        verifyBinaryRoundTrip("GetFieldsForTaxForm");
    }

    public void testSubmitChanges() throws Exception {
        verifyBinaryRoundTrip("SubmitChanges");
    }

    /**
     * Decodes the whole array in one call and returns everything written. A new reader over a
     * ByteArrayInputStream is made on every call, so calls share no reader state beyond the
     * dictionary passed in.
     */
    private String readXml(
        byte[] bytes,
        StringDictionary dictionary) throws IOException {
        StringWriter writer = new StringWriter();

        try {
            new BinaryXmlReader(new ByteArrayInputStream(bytes), dictionary).read(writer);
        }
        catch (RuntimeException ex) {
            // The partial output is printed before rethrowing so a failing test shows how far
            // decoding got; the same exception object is rethrown, so JUnit still reports the
            // original failure.
            System.err.println("Got XML before failure: " + writer.toString());
            throw ex;
        }
        catch (IOException ex) {
            System.err.println("Got XML before failure: " + writer.toString());
            throw ex;
        }

        return writer.toString();
    }

    /**
     * Both resources are decoded with the shared SoapNames instance, checked for XML parsability,
     * then compared as strings, so a decode that parses but differs by even one character still
     * fails.
     */
    private void verifyBinaryRoundTrip(String name) throws Exception {
        byte[] requestBytes = loadBinaryResource(name + "Request.binary.txt");
        byte[] responseBytes = loadBinaryResource(name + "Response.binary.txt");

        String request = readXml(requestBytes, SoapNames.getInstance());
        String response = readXml(responseBytes, SoapNames.getInstance());

        // The returned documents are discarded, so these calls matter only through any exception
        // they throw on text that does not parse.
        XmlUtilities.getXMLDocument(request);
        XmlUtilities.getXMLDocument(response);

        // Request is checked before response, so when both differ only the request mismatch is
        // reported.
        assertEquals("Incorrect request XML.", loadTextResource(name + "Request.xml"), request);
        assertEquals("Incorrect response XML.", loadTextResource(name + "Response.xml"), response);

        // Ends the line of loading messages printed by the resource loaders, which use print
        // before println, so output from consecutive round-trip tests stays separated.
        System.out.println();
    }

    private byte[] loadBinaryResource(String name) throws IOException {
        System.out.print("Loading file \"" + name + "\"... ");

        // Class.getResourceAsStream resolves a name without a leading slash relative to this
        // class's package, so the resource files must sit beside the test class on the classpath.
        InputStream is = this.getClass().getResourceAsStream(name);

        // getResourceAsStream returns null for a missing resource; asserting here turns that into
        // a named test failure instead of a NullPointerException further down.
        assertNotNull("File \"" + name + "\" could not be found.", is);

        ByteArrayFile byteArrayFile = new ByteArrayFile();

        byteArrayFile.load(is);

        byte[] bytes = byteArrayFile.getBytes();

        // The count finishes the progress line begun with print above, giving one line per loaded
        // file.
        System.out.println("read " + bytes.length + " bytes.");

        return bytes;
    }

    private String loadTextResource(String name) throws IOException {
        System.out.print("Loading file \"" + name + "\"... ");

        InputStream is = this.getClass().getResourceAsStream(name);

        assertNotNull("File \"" + name + "\" could not be found.", is);

        // InputStreamReader without an explicit charset decodes with the platform default charset,
        // so non-ASCII text in the expected files depends on the machine running the test.
        Reader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();
        int ch;

        // read returns -1 only at end of stream, so the loop stops before the cast; any other
        // value is a single char code and fits in char without loss.
        while ((ch = reader.read()) != -1) {
            builder.append((char) ch);
        }

        String s = builder.toString();

        System.out.println("read " + s.length() + " characters.");

        // trim strips leading and trailing whitespace, such as a final newline in the resource
        // file, so that whitespace does not count against the exact comparison in
        // verifyBinaryRoundTrip.
        return s.replaceAll("", "><").trim();
    }
}
