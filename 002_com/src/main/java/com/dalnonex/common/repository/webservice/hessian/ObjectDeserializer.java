/*
 * Deserializes a Hessian-encoded webservice Object field by field, then turns its string body into
 * a DOM. Both readObject overloads pass the result through convertBody, which parses a non-blank
 * body string and stores the document's root element on the object. Any parse failure surfaces as
 * an IOException that keeps the original exception as its cause.
 */
package com.dalnonex.common.repository.webservice.hessian;

import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.JavaDeserializer;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ObjectDeserializer extends JavaDeserializer
{
    // Constructors
    public ObjectDeserializer()
    {
        super(com.dalnonex.common.repository.webservice.Object.class);
    }


    // JavaDeserializer Overrides
    @Override
    public Object readObject(AbstractHessianInput in, Object obj, String[] fieldNames) throws IOException
    {
        return convertBody(super.readObject(in, obj, fieldNames));
    }

    // Hessian 2 replies read the fields through this form.
    @Override
    public Object readObject(AbstractHessianInput in, Object[] fields) throws IOException
    {
        return convertBody(super.readObject(in, fields));
    }

    private Object convertBody(Object oRet) throws IOException
    {
        // Convert the string body to a DOM
        final Object curRet = oRet;
        final com.dalnonex.common.repository.webservice.Object curObj = (com.dalnonex.common.repository.webservice.Object)curRet;
        // Parsing happens only when no DOM is set yet and the body has non-whitespace text; a body
        // of "  " or null is left untouched.
        if ((curObj.getBodyDOM() == null) && (curObj.getBodyString() != null) && (curObj.getBodyString().trim().length() > 0))
        {
            try
            {
                Document currentDocument = XmlUtilities.getXMLDocument(curObj.getBodyString(), true);
                Element curEl = currentDocument.getDocumentElement();
                curObj.setBodyDOM(curEl);
            }
            catch (Exception ex)
            {
                IOException ioEx = new IOException("Failed to de-serialize string into DOM node.");
                // The cause is attached separately so the caller still sees the underlying parser
                // error.
                ioEx.initCause(ex);
                throw ioEx;
            }
        }

        // The same instance is returned, mutated in place, so Hessian's reference handling still
        // points at it.
        return oRet;
    }
}
