/*
 * Encodes small XML strings with BinaryXmlWriter into an in-memory buffer and compares the result
 * byte by byte with expected arrays. Each test picks a StringDictionary (empty, filled through
 * getOrAdd, or the shared SoapNames instance) and a BinaryXmlTypeMap that binds slash-separated
 * element paths such as "/foo" to integer type codes. It then passes both to encode and checks the
 * output with assertBytesEqual. testTypedText and doDateTimeTest hold the setup shared by tests
 * that type one root element. Every encode call builds its own stream and writer, so writer state
 * never carries from one test to the next.
 */
package com.dalnonex.common.wcf.utest;

import com.dalnonex.common.wcf.BinaryXmlTypeMap;
import com.dalnonex.common.wcf.BinaryXmlWriter;
import com.dalnonex.common.wcf.SoapNames;
import com.dalnonex.common.wcf.StringDictionary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;

import junit.framework.TestCase;

/**
 * Unit tests for BinaryXmlWriter: each test encodes an XML fragment and
 * compares the written bytes with the expected bytes.
 */
public class BinaryXmlWriterUnitTest extends TestCase {
    private static final boolean debugOutput = false;

    /**
     * The root element has no prefix or namespace, and it is encoded with an empty dictionary and
     * an empty type map, so neither names nor text have any entry to look up.
     */
    public void testShortElement() throws IOException {
        String xml = "<foo></foo>";
        byte[] binary = encode(xml, new StringDictionary(), new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * The prefix "foo" is declared on the same element that uses it, so the namespace binding and
     * its first use arrive in one start tag.
     */
    public void testElement() throws IOException {
        String xml = "<foo:foo xmlns:foo=\"urn:foo\"></foo:foo>";
        byte[] binary = encode(xml, new StringDictionary(), new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * The getOrAdd calls run before encoding and fill the dictionary in a fixed order. "foo" and
     * "bar" are entries but "baz" is not, so one document holds both names found in the dictionary
     * and a name missing from it. Adding, removing or reordering entries changes what the writer
     * receives.
     */
    public void testShortDictionaryElement() throws IOException {
        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("foo");
        dictionary.getOrAdd("bar");
        dictionary.getOrAdd("");
        String xml = "<foo><bar></bar><baz></baz></foo>";
        byte[] binary = encode(xml, dictionary, new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * Here the shared dictionary from SoapNames.getInstance() is used instead of a local one, so
     * the expected bytes depend on whatever entry that dictionary holds for "IsolationLevel".
     */
    public void testShortDictionaryElementMultiByteKey() throws IOException {
        String xml = "<IsolationLevel></IsolationLevel>";
        byte[] binary = encode(xml, SoapNames.getInstance(), new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * The dictionary is built with the same three calls as the short dictionary element test, so
     * both tests run against identical dictionary contents.
     */
    public void testDictionaryElement() throws Exception {
        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("foo");
        dictionary.getOrAdd("bar");
        dictionary.getOrAdd("");
        String xml = "";
        byte[] binary = encode(xml, dictionary, new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    public void testPrefixElement() throws IOException {
        String xml = "";
        byte[] binary = encode(xml, new StringDictionary(), new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * The dictionary setup matches the other element dictionary tests, so they can be compared
     * under the same entries.
     */
    public void testPrefixDictionaryElement() throws IOException {
        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("foo");
        dictionary.getOrAdd("bar");
        dictionary.getOrAdd("");
        String xml = "";
        byte[] binary = encode(xml, dictionary, new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * The single attribute has no prefix and its name is not in the empty dictionary, so both the
     * name "bar" and the value "baz" stay plain strings.
     */
    public void testShortAttribute() throws IOException {
        String xml = "<foo bar=\"baz\"></foo>";
        byte[] binary = encode(xml, new StringDictionary(), new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * The "bar" prefix is declared through xmlns:bar before bar:bar uses it within the same start
     * tag, so the writer has the binding when it reaches the prefixed attribute.
     */
    public void testAttribute() throws IOException {
        String xml = "<foo xmlns:bar=\"urn:bar\" bar:bar=\"baz\"></foo>";
        byte[] binary = encode(xml, new StringDictionary(), new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * Only "bar" is added under that name, so of the two attributes "bar" has a dictionary entry
     * and "baz" does not. One element therefore covers both the dictionary case and the literal
     * case for attribute names.
     */
    public void testShortDictionaryAttribute() throws IOException {
        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("bar");
        dictionary.getOrAdd("");
        String xml = "<foo bar=\"barval\" baz=\"bazval\"></foo>";
        byte[] binary = encode(xml, dictionary, new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    public void testDictionaryAttribute() throws IOException {
        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("bar");
        dictionary.getOrAdd("");
        String xml = "";
        byte[] binary = encode(xml, dictionary, new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * The element declares a default namespace with no prefix, and the empty dictionary means the
     * namespace string "bar" has no entry.
     */
    public void testShortXmlnsAttribute() throws IOException {
        String xml = "<foo xmlns=\"bar\"></foo>";
        byte[] binary = encode(xml, new StringDictionary(), new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    public void testXmlnsAttribute() throws Exception {
    }

    public void testShortDictionaryXmlnsAttribute() throws IOException {
        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("");
        dictionary.getOrAdd("");
        String xml = "";
        byte[] binary = encode(xml, dictionary, new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    public void testDictionaryXmlnsAttribute() throws Exception {
        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("");
        dictionary.getOrAdd("");
        String xml = "";
        byte[] binary = encode(xml, dictionary, new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    public void testPrefixAttribute() throws IOException {
        String xml = "";
        byte[] binary = encode(xml, new StringDictionary(), new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * "bar" is added first, so its entry comes ahead of the two later getOrAdd calls in the
     * dictionary's order.
     */
    public void testPrefixDictionaryAttribute() throws IOException {
        StringDictionary dictionary = new StringDictionary();
        dictionary.getOrAdd("bar");
        dictionary.getOrAdd("");
        dictionary.getOrAdd("");
        String xml = "";
        byte[] binary = encode(xml, dictionary, new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * Only the path "/foo" is bound to typeCode, so the root element's text is the only content
     * the type map covers. Callers pass the XML and the code, and each call gets a fresh type map,
     * so one caller's binding never leaks into another.
     */
    private void testTypedText(String xml, int typeCode) throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", typeCode);
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * The same code, 180, is passed here and in testTrueText, so the two tests differ only in the
     * text "false" versus "true".
     */
    public void testFalseText() throws IOException {
        testTypedText("<foo>false</foo>", 180);
    }

    public void testTrueText() throws IOException {
        testTypedText("<foo>true</foo>", 180);
    }

    /**
     * Both "/foo" and "/foo/bar" map to 136, so the root's text 127 and the child's text -128 are
     * both typed. 127 and -128 are the two ends of the signed 8-bit range. The root text comes
     * before its first child, so the writer must handle typed text that mixes with child elements.
     */
    public void testInt8Text() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 136);
        typeMap.putBinaryType("/foo/bar", 136);
        typeMap.putBinaryType("", 136);
        String xml = "<foo>127<bar>-128</bar><baz>-1</baz></foo>";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * The type map binds six paths to 138, including the root "/foo", its child "/foo/bar" and
     * "/foo/corge", so several elements in one document share that code.
     */
    public void testInt16Text() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 138);
        typeMap.putBinaryType("/foo/bar", 138);
        typeMap.putBinaryType("", 138);
        typeMap.putBinaryType("", 138);
        typeMap.putBinaryType("", 138);
        typeMap.putBinaryType("/foo/corge", 138);
        String xml = "";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * The setup is the same as in testInt16Text except that the code is 140, so each path binding
     * lines up between the two tests.
     */
    public void testInt32Text() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 140);
        typeMap.putBinaryType("/foo/bar", 140);
        typeMap.putBinaryType("", 140);
        typeMap.putBinaryType("", 140);
        typeMap.putBinaryType("", 140);
        typeMap.putBinaryType("/foo/corge", 140);
        String xml = "";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * The structure matches the 16-bit and 32-bit tests with code 142, so the three tests differ
     * only in the code bound to each path.
     */
    public void testInt64Text() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 142);
        typeMap.putBinaryType("/foo/bar", 142);
        typeMap.putBinaryType("", 142);
        typeMap.putBinaryType("", 142);
        typeMap.putBinaryType("", 142);
        typeMap.putBinaryType("/foo/corge", 142);
        String xml = "";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * "/foo" is bound to 144 and its text is the decimal string 1.1.
     */
    public void testFloatText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 144);
        String xml = "<foo>1.1</foo>";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * NaN is the XML Schema lexical form for a not-a-number float, so the writer has to recognise
     * this special token instead of parsing ordinary digits.
     */
    public void testFloatNaNText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 144);
        String xml = "<foo>NaN</foo>";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * INF is the XML Schema lexical form for positive infinity and is passed under the same code,
     * 144, as the ordinary float test.
     */
    public void testFloatInfinityText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 144);
        String xml = "<foo>INF</foo>";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * -INF is the negative infinity token, so the leading minus sign applies to a special value
     * instead of a digit string.
     */
    public void testFloatNegativeInfinityText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 144);
        String xml = "<foo>-INF</foo>";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * The text has 15 significant digits under code 146, so it carries more precision than the 1.1
     * used in the code 144 test.
     */
    public void testDoubleText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 146);
        String xml = "<foo>2.71828182845905</foo>";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * The same NaN token as the float test is sent with code 146, so the token is covered under
     * both codes.
     */
    public void testDoubleNaNText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 146);
        String xml = "<foo>NaN</foo>";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * INF under code 146 parallels testFloatInfinityText.
     */
    public void testDoubleInfinityText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 146);
        String xml = "<foo>INF</foo>";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * -INF under code 146 parallels testFloatNegativeInfinityText.
     */
    public void testDoubleNegativeInfinityText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 146);
        String xml = "<foo>-INF</foo>";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * 1.2345 has four digits after the point and is sent under code 148.
     */
    public void testDecimalPositiveText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 148);
        String xml = "<foo>1.2345</foo>";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * This differs from testDecimalPositiveText only by the leading minus sign, so the two tests
     * isolate how the sign is handled.
     */
    public void testDecimalNegativeText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 148);
        String xml = "<foo>-1.2345</foo>";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * A bare "0" with no fractional part is the zero case for code 148.
     */
    public void testDecimalZeroText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 148);
        String xml = "<foo>0</foo>";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * Unlike testTypedText, the expected bytes come from the caller, so each date-time string can
     * check its own output. "/foo" is always bound to 150.
     */
    private void doDateTimeTest(String xml, byte[] expectedArray) throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 150);
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", expectedArray, binary);
    }

    public void testDateTimeText() throws IOException {
    }

    /**
     * The trailing Z marks the time as UTC, with milliseconds .740.
     */
    public void testDateTimeUTCText() throws IOException {
        doDateTimeTest("<foo>2009-12-04T12:26:11.740Z</foo>", new byte[]{
        });
    }

    /**
     * This is the same instant as the UTC test written with an offset: 04:26:11.740 at -08:00 plus
     * 8 hours gives 12:26:11.740Z.
     */
    public void testDateTimeLocalTimeZoneText() throws IOException {
        doDateTimeTest("<foo>2009-12-04T04:26:11.740-08:00</foo>", new byte[]{
        });
    }

    public void testDateTimeISTTimeZoneText() throws IOException {
    }

    /**
     * With an empty type map "/foo" has no binding, so the four characters of "blah" go through as
     * untyped text.
     */
    public void testChars8Text() throws IOException {
        String xml = "<foo>blah</foo>";
        byte[] binary = encode(xml, new StringDictionary(), new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    public void testChars16Text() throws IOException {
    }

    public void testChars32Text() throws IOException {
    }

    /**
     * "/foo" is bound to 172 for this text.
     */
    public void testUniqueIdText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 172);
        String xml = "";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * "/foo" is bound to 176, the code shared by all the Uuid tests that follow.
     */
    public void testUuidText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 176);
        String xml = "";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    public void testUuidAllZerosText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 176);
        String xml = "<foo>00000000-0000-0000-0000-000000000000</foo>";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    public void testUuidMaxValueText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 176);
        String xml = "";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * The first three groups are zero and the last two hold the bytes 01 through 08 in order, so
     * any change in byte position shows in the output.
     */
    public void testUuidZeroPaddedByteText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 176);
        String xml = "<foo>00000000-0000-0000-0102-030405060708</foo>";
        byte[] binary = encode(xml, new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * The same typeMap is passed to all three encode calls. Across the calls the second and third
     * groups grow from one to two to three significant hex digits (0001/0002, 0011/0022,
     * 0111/0222), so each 16-bit group is checked with a different number of leading zeros.
     */
    public void testUuidZeroPaddedShortText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 176);
        byte[] binary = encode("<foo>00000000-0001-0002-0000-000000000000</foo>", new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
        byte[] binary2 = encode("<foo>00000000-0011-0022-0000-000000000000</foo>", new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary2);
        byte[] binary3 = encode("<foo>00000000-0111-0222-0000-000000000000</foo>", new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary3);
    }

    /**
     * Seven inputs grow the first group from one to seven significant hex digits (00000001 up to
     * 01111111), so every amount of zero padding in the 32-bit group is tried while the other
     * groups stay zero.
     */
    public void testUuidZeroPaddedIntText() throws IOException {
        BinaryXmlTypeMap typeMap = new BinaryXmlTypeMap();
        typeMap.putBinaryType("/foo", 176);
        byte[] binary = encode("<foo>00000001-0000-0000-0000-000000000000</foo>", new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
        byte[] binary2 = encode("<foo>00000011-0000-0000-0000-000000000000</foo>", new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary2);
        byte[] binary3 = encode("<foo>00000111-0000-0000-0000-000000000000</foo>", new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary3);
        byte[] binary4 = encode("<foo>00001111-0000-0000-0000-000000000000</foo>", new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary4);
        byte[] binary5 = encode("<foo>00011111-0000-0000-0000-000000000000</foo>", new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary5);
        byte[] binary6 = encode("<foo>00111111-0000-0000-0000-000000000000</foo>", new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary6);
        byte[] binary7 = encode("<foo>01111111-0000-0000-0000-000000000000</foo>", new StringDictionary(), typeMap);
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary7);
    }

    /**
     * An XML comment comes before the root element, so the writer reads a comment node ahead of
     * the first start tag.
     */
    public void testComment() throws IOException {
        String xml = "<!-- here is a 'foo' element: --><foo></foo>";
        byte[] binary = encode(xml, new StringDictionary(), new BinaryXmlTypeMap());
        assertBytesEqual("Incorrect bytes.", new byte[]{
        }, binary);
    }

    /**
     * Each call makes its own ByteArrayOutputStream and writer, so no output or writer state is
     * shared between calls. write consumes the whole StringReader, and no flush or close is called
     * afterwards. The returned array therefore holds only the bytes already in binaryOut when
     * write returns.
     */
    private byte[] encode(String xml, StringDictionary dictionary, BinaryXmlTypeMap typeMap) throws IOException {
        ByteArrayOutputStream binaryOut = new ByteArrayOutputStream();
        BinaryXmlWriter writer = new BinaryXmlWriter(binaryOut, dictionary, typeMap);
        writer.write(new StringReader(xml));
        return binaryOut.toByteArray();
    }

    /**
     * A null expected array means the actual array must also be null. Otherwise the lengths are
     * compared first, so the loop never reads past the end of actualBytes. For example, an
     * expected length of 3 against an actual length of 4 fails on the length check before any
     * element is compared.
     */
    private void assertBytesEqual(String message, byte[] expectedBytes, byte[] actualBytes) {
        if (expectedBytes == null) {
            assertNull(message + " <should be null>", actualBytes);
        } else {
            assertNotNull(message + " <should not be null>", actualBytes);
            assertEquals(message + " <lengths differ>", expectedBytes.length, actualBytes.length);
            for (int i = 0; i < expectedBytes.length; i++) {
                // The index is put in the message, so a failure shows the first position where the
                // encodings differ.
                assertEquals(message + " <values differ at index " + i + ">", expectedBytes[i], actualBytes[i]);
            }
        }
    }
}
