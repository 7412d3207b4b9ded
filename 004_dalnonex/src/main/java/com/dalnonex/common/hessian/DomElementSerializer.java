package com.dalnonex.common.hessian;

import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.AbstractSerializer;
import com.dalnonex.common.xml.XmlUtil;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Hessian serializer for DOM nodes.
 */
public final class DomElementSerializer extends AbstractSerializer {
    @Override
    public void writeObject(final Object obj, final AbstractHessianOutput out) throws IOException {
        // handle null and back-references
        if (obj == null) {
            out.writeNull();
            return;
        } else {
            if (out.addRef(obj)) {
                return;
            }
        }

        // serialize DOM node as object of the original type, but
        // using a single "value" attribute that contains the XML
        final Class<?> type = obj.getClass();
        final int ref = out.writeObjectBegin(type.getName());
        final Element element = (Element) obj;
        final String xml;
        try {
            // an element that is not the root goes as a new document holding only a copy of it
            Document doc = element.getOwnerDocument();
            if (doc.getDocumentElement() != element) {
                final Document copy = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                copy.appendChild(copy.importNode(element, true));
                doc = copy;
            }
            xml = XmlUtil.documentToString(doc);
        } catch (final Exception e) {
            final IOException io = new IOException("Failed to serialize DOM node into string.");
            io.initCause(e);
            throw io;
        }
        if (ref < -1) {
            out.writeString("value");
            out.writeString(xml);
            out.writeMapEnd();
        } else {
            if (ref == -1) {
                out.writeInt(1);
                out.writeString("value");
                out.writeObjectBegin(type.getName());
            }
            out.writeString(xml);
        }
    }
}
