/*
 * Wraps another XMLStreamWriter and passes every text, CDATA, comment and attribute value through
 * stripInvalidCharacters before forwarding it to the delegate held in out; all other calls go
 * straight through the StreamWriterDelegate base. Element and attribute names, namespace URIs and
 * processing instructions are not filtered.
 */
package com.dalnonex.common.xml2;

import javanet.staxutils.helpers.StreamWriterDelegate;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * An XMLStreamWriter that does not fail on, nor write, characters that XML 1.0 does not allow
 * (control characters other than tab, line feed and carriage return, lone surrogates, U+FFFE and
 * U+FFFF): they are dropped from text, attribute values, CDATA and comments.
 */
public class XmlStreamWriterLenient extends StreamWriterDelegate
{
    public XmlStreamWriterLenient(XMLStreamWriter writer)
    {
        super(writer);
    }

    /**
     * @return The text without the characters that XML 1.0 does not allow; the same instance when
     *         it holds none.
     */
    private static String stripInvalidCharacters(String text)
    {
        if (text == null)
        {
            return null;
        }
        // Stays null until the first invalid character, so text with none is returned without a
        // copy.
        StringBuilder result = null;
        int length = text.length();
        for (int i = 0; i < length; i++)
        {
            char c = text.charAt(i);
            boolean valid;
            if (Character.isHighSurrogate(c))
            {
                // A high surrogate is kept only with a low surrogate right after it; a lone low
                // surrogate lies outside both ranges below and is dropped.
                valid = (i + 1 < length) && Character.isLowSurrogate(text.charAt(i + 1));
                if (valid)
                {
                    if (result != null)
                    {
                        result.append(c).append(text.charAt(i + 1));
                    }
                    // Skips the low half as well, since the pair was handled together.
                    i++;
                    continue;
                }
            }
            else
            {
                // The XML 1.0 character ranges for one UTF-16 unit: 0x1 and 0xFFFE fail, while 0x9
                // and 0xE9 pass.
                valid = (c == 0x9) || (c == 0xA) || (c == 0xD) || ((c >= 0x20) && (c <= 0xD7FF))
                        || ((c >= 0xE000) && (c <= 0xFFFD));
            }
            if (!valid && (result == null))
            {
                result = new StringBuilder(length);
                // On the first invalid character, the valid text before it is copied; for a, b,
                // U+0001, c this copies ab, skips U+0001 and appends c, giving abc.
                result.append(text, 0, i);
            }
            else if (valid && (result != null))
            {
                result.append(c);
            }
        }
        return (result == null) ? text : result.toString();
    }

    @Override
    public void writeCharacters(String text) throws XMLStreamException
    {
        out.writeCharacters(stripInvalidCharacters(text));
    }

    @Override
    public void writeCharacters(char[] text, int start, int len) throws XMLStreamException
    {
        // The array slice becomes a String so that the same filter applies.
        out.writeCharacters(stripInvalidCharacters(new String(text, start, len)));
    }

    @Override
    public void writeCData(String data) throws XMLStreamException
    {
        out.writeCData(stripInvalidCharacters(data));
    }

    @Override
    public void writeComment(String data) throws XMLStreamException
    {
        out.writeComment(stripInvalidCharacters(data));
    }

    @Override
    public void writeAttribute(String localName, String value) throws XMLStreamException
    {
        out.writeAttribute(localName, stripInvalidCharacters(value));
    }

    @Override
    public void writeAttribute(String namespaceURI, String localName, String value) throws XMLStreamException
    {
        out.writeAttribute(namespaceURI, localName, stripInvalidCharacters(value));
    }

    @Override
    public void writeAttribute(String prefix, String namespaceURI, String localName, String value)
            throws XMLStreamException
    {
        out.writeAttribute(prefix, namespaceURI, localName, stripInvalidCharacters(value));
    }
}
