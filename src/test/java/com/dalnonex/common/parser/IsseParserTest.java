/*
 * Expands one text holding every kind of substitution tag through IsseParser.parse, with VALUES
 * supplying the value for each tag, and checks the escaping and encodings in the result. It then
 * runs com.dalnonex.common.isse.IsseParser.resolve with a visitor that resolves only "user".
 * Finally, a random tag of an unknown type must raise IsseParseException with RANDOM_TYPE_ERROR.
 */
package com.dalnonex.common.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.dalnonex.common.misc.ObjectUtils;

/**
 * M5: substitution tags in text are expanded through the caller's visitor, with their encodings.
 */
public class IsseParserTest
{
    /**
     * The property "user" gets "a<b c", which holds a character that needs escaping as well as a
     * space, so each encoding shows; any other property falls back to its default. The system
     * property value is built from the user object, so "u1" gives "sys-u1".
     */
    private static final ElementVisitor VALUES = new ElementVisitor()
    {
        public void visitProperty(PropertyElement element, Object userObject)
        {
            element.setValue(element.getPropertyName().equals("user") ? "a<b c" : element.getDefaultValue());
        }

        public void visitSysProperty(SysPropertyElement element, Object userObject)
        {
            element.setValue("sys-" + userObject);
        }

        public void visitGlobalProperty(GlobalPropertyElement element, Object userObject)
        {
            element.setValue("global");
        }

        public void visitExpression(ExpressionElement element, Object userObject)
        {
            element.setValue("42");
        }

        public void visitRandom(RandomElement element, Object userObject)
        {
            assertEquals(ObjectUtils.RandomType.DIGITS_HEX, element.getRandomType());
            // The tag's length picks the prefix: "HexDigits,3" asks for DIGITS_HEX and gives
            // "f00".
            element.setValue("f00d".substring(0, element.getLength()));
        }
    };

    @Test
    public void tagsAreExpanded() throws Throwable
    {
        String text = "Hi {%%prop:user:x%%}/{%%prop:other:dflt%%} {%%sys-prop:host:%%} {%%global-prop:g%%}"
                + " {%%expr:6*7%%} {%%random:HexDigits,3%%} {%%prop,encoding=base64:user:%%}"
                + " {%%prop,encoding=urlencode:user:%%}";
        assertTrue(IsseParser.hasTag(text));
        assertFalse(IsseParser.hasTag("no tags here"));
        // With true, the plain tag's "<" comes out as "&lt;". The base64 and urlencode tags carry
        // only their own encoding; the URL form turns the space into "+" and "<" into "%3C".
        assertEquals("Hi a&lt;b c/dflt sys-u1 global 42 f00 YTxiIGM= a%3Cb+c",
                IsseParser.parse(text, true, VALUES, "u1"));

        // The 004 line's parser reads the same tags and keeps one it cannot resolve, with the text before it.
        assertEquals("Hi a&lt;b c; gone {%%prop:missing:%%}; kept", com.dalnonex.common.isse.IsseParser.resolve(
            "Hi {%%prop:user:x%%}; gone {%%prop:missing:%%}; kept", true,
            new com.dalnonex.common.isse.IsseVisitor()
            {
                // Only "user" gets a value; the missing property is never set, so resolve leaves
                // its tag in the text.
                public void visit(com.dalnonex.common.isse.PropertyPlaceholder p, Object data)
                {
                    if (p.getPropertyName().equals("user"))
                        p.setValue("a<b c");
                }
                public void visit(com.dalnonex.common.isse.SystemPropertyPlaceholder p, Object data) { }
                public void visit(com.dalnonex.common.isse.GlobalPropertyPlaceholder p, Object data) { }
                public void visit(com.dalnonex.common.isse.ExpressionPlaceholder p, Object data) { }
                public void visit(com.dalnonex.common.isse.RandomPlaceholder p, Object data) { }
            }, null));

        try
        {
            // "Letters" is not a known random type, so the parse is refused before any value is
            // asked for.
            IsseParser.parse("{%%random:Letters,3%%}", false, VALUES, null);
            fail("an unknown random type is refused");
        }
        catch (IsseParseException e)
        {
            assertEquals(IsseParseException.RANDOM_TYPE_ERROR, e.getMessageID());
            assertTrue(e.getMessage(), e.getMessage().startsWith("The random tag {%%random:Letters,3%%}"));
        }
    }
}
