/*
 * Turns a string value read by Hessian back into a DOM element: the text is parsed as a full XML
 * document and its root element is returned, so nothing outside the root survives; a null string
 * gives null.
 */
package com.dalnonex.common.hessian;

import com.caucho.hessian.io.AbstractStringValueDeserializer;
import com.dalnonex.common.xml.XmlUtil;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Hessian de-serializer for XML elements.
 */
public final class DomElementDeserializer extends AbstractStringValueDeserializer {
    @Override
    public Class<Element> getType() {
        return Element.class;
    }

    @Override
    protected Object create(final String value) throws IOException {
        if (value == null) {
            return null;
        } else {
            final Document doc;
            try {
                doc = XmlUtil.parseDocument(value, true);
            } catch (final Exception e) {
                final IOException io = new IOException("Failed to de-serialize string into DOM node.");
                // The parser's exception is attached with initCause because this IOException
                // constructor takes only a message.
                io.initCause(e);
                throw io;
            }
            return doc.getDocumentElement();
        }
    }
}
