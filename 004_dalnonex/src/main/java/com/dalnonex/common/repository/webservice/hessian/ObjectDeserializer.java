/*
 * Reads repository web service Object instances from Hessian input by the inherited field-by-field
 * deserialization, then builds the DOM body from the body string when no DOM arrived and the
 * string is not blank. A parse failure is rethrown as an IOException.
 */
package com.dalnonex.common.repository.webservice.hessian;

import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.JavaDeserializer;
import com.dalnonex.common.xml.XmlUtil;

import java.io.IOException;

import org.w3c.dom.Document;

/**
 * Hessian deserializer for repository web service objects.
 */

public class ObjectDeserializer extends JavaDeserializer
{

    public ObjectDeserializer()
    {
        // The class passed here is the type that super.readObject creates and fills, which makes
        // the cast below hold.
        super(com.dalnonex.common.repository.webservice.Object.class);
    }

    @Override
    public Object readObject(AbstractHessianInput in, Object obj, String[] fieldNames) throws IOException
    {
        com.dalnonex.common.repository.webservice.Object res = (com.dalnonex.common.repository.webservice.Object) super
                .readObject(in, obj, fieldNames);

        // Convert body string to DOM node.
        if ((res.getBodyDOM() == null)
                && (null != res.getBodyString())
                && (res.getBodyString().trim().length() > 0))
        {
            try
            {
                Document docTemp = XmlUtil.parseDocument(res.getBodyString(), true);
                // Only the root element is stored, not the whole Document.
                res.setBodyDOM(docTemp.getDocumentElement());
            }
            // Couldn't create DOM out of it. Throw as Hessian IOException.
            catch (Exception e)
            {
                IOException ioE = new IOException("Failed to de-serialize string into DOM node.");
                // Keeps the parser's exception reachable through getCause, because readObject may
                // throw only IOException.
                ioE.initCause(e);
                throw ioE;
            }
        }
        return res;
    }
}
