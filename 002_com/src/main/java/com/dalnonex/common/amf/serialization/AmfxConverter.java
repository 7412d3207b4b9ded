/*
 * Converts Flex messages between AMF binary and AMFX, its XML form, in both directions using the
 * flex.messaging deserializers and serializers. Going toward binary, an AMFX Document or string
 * first has its DSK, DSC and DSA object types rewritten to proxy class names. It is then read into
 * an ActionMessage and written out with ExtendedAmfMessageSerializer. Going toward XML, binary is
 * read by AmfMessageDeserializer and written by ExtendedAmfxMessageSerializer, then optionally
 * parsed into a Document. The alias registrations and the two alias maps are static and set once
 * at class load. Most entry points build their own SerializationContext and pass that one context
 * to both the read and the write step.
 */
package com.dalnonex.common.amf.serialization;

import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlNodeList;
import com.dalnonex.common.xml2.XmlUtilities;

import flex.messaging.io.ClassAliasRegistry;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ActionContext;
import flex.messaging.io.amf.ActionMessage;
import flex.messaging.io.amf.AmfMessageDeserializer;
import flex.messaging.io.amf.AmfTrace;
import flex.messaging.io.amfx.AmfxMessageDeserializer;
import flex.messaging.io.amfx.AmfxMessageSerializer;
import flex.messaging.validators.ClassDeserializationValidator;
import flex.messaging.validators.DeserializationValidator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AmfxConverter {

    /**
     * Matched by isAmfContentType after lower-casing the input, with no parameters allowed.
     */
    public static final String AMF_CONTENT_TYPE = "application/x-amf";

    /**
     * Regex pieces that are joined around an alias, so the whitespace after '<', around "object",
     * after "type=" and before '>' is optional; for DSK both <object type="DSK"> and < object
     * type= "DSK" > match.
     */
    public static final String OBJECT_OPEN_PATTERN = "<\\s*object\\s*type=\\s*\"";
    public static final String OBJECT_CLOSE_PATTERN = "\"\\s*>";

    private static Log logger = LogFactory.getLog(AmfxConverter.class);

    /* Objects of the "DS*" alias family are converted to special proxy types
     * before AMFX is deserialized, so that the object's AMFX type is the
     * proxy class rather than the DS* alias.
     */

    static {
        // These run once when the class loads, in the registry returned by the static getRegistry,
        // so they are in place before any conversion method can be called.
        ClassAliasRegistry.getRegistry().registerAlias("DSK", "flex.messaging.messages.AcknowledgeMessageExt");
        ClassAliasRegistry.getRegistry().registerAlias("DSC", "flex.messaging.messages.CommandMessageExt");
        ClassAliasRegistry.getRegistry().registerAlias("DSA", "flex.messaging.messages.AsyncMessageExt");
    }

    /**
     * Alias to the complete replacement opening tag; the key set also drives the loop in
     * amfxStringToAmf.
     */
    private static Map<String, String> proxyTypeByAlias = new HashMap<String, String>();
    /**
     * Alias to the regex built from the two pattern pieces, paired by key with proxyTypeByAlias.
     */
    private static Map<String, String> proxyPatternByAlias = new HashMap<String, String>();

    static {
        proxyTypeByAlias.put("DSK","<object type=\"flex.dalnonex.amf.serialization.AcknowledgeMessageExtObjectProxy\">");
        proxyTypeByAlias.put("DSC","<object type=\"flex.dalnonex.amf.serialization.CommandMessageExtObjectProxy\">");
        proxyTypeByAlias.put("DSA","<object type=\"flex.dalnonex.amf.serialization.AsyncMessageExtObjectProxy\">");

        proxyPatternByAlias.put("DSK",OBJECT_OPEN_PATTERN + "DSK" + OBJECT_CLOSE_PATTERN);
        proxyPatternByAlias.put("DSC",OBJECT_OPEN_PATTERN + "DSC" + OBJECT_CLOSE_PATTERN);
        proxyPatternByAlias.put("DSA",OBJECT_OPEN_PATTERN + "DSA" + OBJECT_CLOSE_PATTERN);
    }

    /**
     * A null contentType throws NullPointerException from toLowerCase. The test is exact, so
     * "Application/X-AMF" gives true but "application/x-amf; charset=UTF-8" gives false.
     */
    public static boolean isAmfContentType(String contentType) {
        return(contentType.toLowerCase().equals(AMF_CONTENT_TYPE));
    }

    /**
     * The caller's Document is changed in place by applyProxyTypes before conversion. Any failure
     * is logged here and then rethrown unchanged.
     */
    public static byte[] amfxDocumentToAmf(Document amfxDoc) throws Exception {
        byte[] retVal = null;
        try {
            // Must come before amfxDocumentToMessage, because that call serializes the Document to
            // text and later changes to the DOM would not be seen.
            applyProxyTypes(amfxDoc);
            SerializationContext ctx = new SerializationContext();
            // Every entry point that builds its own context sets these same two flags, so reading
            // and writing share one configuration.
            ctx.instantiateTypes = false;
            ctx.createASObjectForMissingType = false;
            ActionMessage m =  amfxDocumentToMessage(ctx, amfxDoc);
            // The context used for reading is reused for writing, so settings made while reading,
            // such as the validator allow pattern, still hold.
            retVal = messageToAmfBinary(ctx, m);
        } catch(Exception e) {
            logger.error("error attempting to convert amfx to amf binary",e);
            throw e;
        }
        return(retVal);
    }

    public static byte[] amfxStringToAmf(String amfx) throws Exception {
        byte[] retVal = null;
        try {
            // replace the DS* object tags with tags of their proxy types
            Object[] types = proxyTypeByAlias.keySet().toArray();
            // replaceAll rewrites every matching tag for each alias. The indexOf test
            // is a plain substring check, so the regex is tried even when the alias appears only
            // inside text. If no tag matches, the string is left unchanged.
            for(int i = 0; i < types.length; i++)
                if(amfx.indexOf((String)types[i])>0)
                    amfx = amfx.replaceAll(proxyPatternByAlias.get(types[i]),proxyTypeByAlias.get(types[i]));

            SerializationContext ctx = new SerializationContext();
            ctx.instantiateTypes = false;
            ctx.createASObjectForMissingType = false;
            // Unlike amfxDocumentToAmf, the proxy rewrite here is done on raw text, so only tags
            // that match the regex exactly are changed.
            ActionMessage m =  amfxStringToMessage(ctx, amfx);
            retVal = messageToAmfBinary(ctx, m);
        } catch(Exception e) {
            logger.error("error attempting to convert amfx to amf binary",e);
            throw e;
        }
        return(retVal);
    }

    /**
     * Goes through a string, so the Document must be fully prepared before this call.
     */
    public static ActionMessage amfxDocumentToMessage(SerializationContext ctx, Document amfxDoc) throws Exception {
        String amfx = XmlUtilities.serializeDocument(amfxDoc);
        ActionMessage m =  amfxStringToMessage(ctx, amfx);
        return(m);
    }

    /**
     * Fills and returns a fresh request ActionMessage. The given ctx becomes the thread's
     * serialization context before any reading starts.
     */
    public static ActionMessage amfxStringToMessage(SerializationContext ctx, String amfx) throws Exception {
        ActionContext context = new ActionContext();
        ActionMessage message = new ActionMessage();
        context.setRequestMessage(message);
        // String.getBytes uses the platform default charset to encode the AMFX text.
        ByteArrayInputStream inStream = new ByteArrayInputStream(amfx.getBytes());
        AmfxMessageDeserializer den = new AmfxMessageDeserializer();
        AmfTrace trace = null;
        // The library creates only the classes that the thread's context allows: the proxy
        // classes that this converter names in AMFX are added to them.
        DeserializationValidator validator = ctx.getDeserializationValidator();
        if (validator instanceof ClassDeserializationValidator) {
            ((ClassDeserializationValidator) validator).addAllowClassPattern("flex\\.dalnonex\\.amf\\.serialization\\..*");
        }
        // The deserializer reads its validator from the thread's context, so this must precede
        // initialize and readMessage. Nothing here clears the context afterwards.
        SerializationContext.setSerializationContext(ctx);
        try {
            den.initialize(ctx, inStream, trace);
            den.readMessage(message, context);
        } finally {
            if(trace!=null)
                logger.info("AMFX-to-ActionMessage trace: "+trace);
        }

        return(message);
    }

    /**
     * The whole message is written into an in-memory buffer, and its bytes are returned.
     */
    public static byte[] messageToAmfBinary(SerializationContext ctx, ActionMessage message) throws Exception {
        ActionMessage m = message;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ExtendedAmfMessageSerializer amfx = new ExtendedAmfMessageSerializer();
        AmfTrace trace = null;
        amfx.initialize(ctx, outStream, trace);
        amfx.writeMessage(m);
        if(trace!=null)
            logger.info("ActionMessage-to-Binary trace:  "+trace);

        return outStream.toByteArray();
    }

    /**
     * Reverse of amfxDocumentToAmf: binary to ActionMessage to AMFX text to Document. Errors are
     * logged and rethrown.
     */
    public static Document amfBinaryToDocument(byte[] amfBinary) throws Exception {
        Document vlADoc = null;
        try {
            SerializationContext ctx = new SerializationContext();
            ctx.instantiateTypes = false;
            ctx.createASObjectForMissingType = false;
            ActionMessage m =  amfBinaryToMessage(ctx, amfBinary);
            vlADoc = messageToAmfxDocument(ctx, m);
        } catch(Exception e) {
            logger.error("error attempting to convert AMF binary to XML",e);
            throw e;
        }
        return(vlADoc);
    }

    public static String amfBinaryToAmfxString(byte[] amfBinary) throws Exception {
        String vlAXml = null;
        try {
            SerializationContext ctx = new SerializationContext();
            ctx.instantiateTypes = false;
            ctx.createASObjectForMissingType = false;
            ActionMessage m =  amfBinaryToMessage(ctx, amfBinary);
            vlAXml = messageToAmfxString(ctx, m);
        } catch(Exception e) {
            logger.error("error attempting to convert AMF binary to XML",e);
            throw e;
        }
        return(vlAXml);
    }

    /**
     * readMessage fills only the request message, which is returned. An empty response message is
     * also set on the ActionContext next to it.
     */
    public static ActionMessage amfBinaryToMessage(SerializationContext ctx, byte[] amfBinary) throws Exception {
        ByteArrayInputStream inStream = new ByteArrayInputStream(amfBinary);
        ActionContext context = new ActionContext();
        ActionMessage responseMessage = new ActionMessage();
        context.setResponseMessage(responseMessage);

        ActionMessage message = new ActionMessage();
        context.setRequestMessage(message);

        AmfMessageDeserializer den = new AmfMessageDeserializer();
        den.initialize(ctx, inStream, null);
        den.readMessage(message, context);
        return(message);
    }

    public static Document messageToAmfxDocument(SerializationContext ctx, ActionMessage message) throws Exception {
        String amfx = messageToAmfxString(ctx, message);
        Document amfxDoc = XmlUtilities.getXMLDocument(amfx, true);
        return(amfxDoc);
    }


    /**
     * The bytes are turned into a String with the platform default charset and logged at debug
     * level before returning.
     */
    public static String messageToAmfxString(SerializationContext ctx, ActionMessage message) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ExtendedAmfxMessageSerializer amfx = new ExtendedAmfxMessageSerializer();
        amfx.initialize(ctx, outStream, null);
        amfx.writeMessage(message);

        String amfxMsg = new String(outStream.toByteArray());
        logger.debug("serialized amfx from binary amf: " + amfxMsg);
        return amfxMsg;
    }

    /**
     * The first object element under the root is handled first. The recursive walk then visits
     * every element from the root. Once an element's type has been changed to a full class name,
     * that name is not a map key, so no element is rewritten twice. For example, type="DSC"
     * becomes CommandMessageExtObjectProxy, and both that element and its traits child get
     * externalizable="false".
     */
    public static void applyProxyTypes(Document amfxDoc) throws Exception {
        // plain type names here; the shared map keeps the full object tags used by amfxStringToAmf
        Map<String, String> proxyTypes = new HashMap<String, String>();
        proxyTypes.put("DSK","flex.dalnonex.amf.serialization.AcknowledgeMessageExtObjectProxy");
        proxyTypes.put("DSC","flex.dalnonex.amf.serialization.CommandMessageExtObjectProxy");
        proxyTypes.put("DSA","flex.dalnonex.amf.serialization.AsyncMessageExtObjectProxy");
        XmlNode top = new XmlNode(amfxDoc.getDocumentElement());
        if(top!=null) {
            XmlNode body = top.findDescendentNodeWithName("object");
            if(body!=null) {
                String type = body.getAttribute("type");
                if(proxyTypes.get(type)!=null) {
                    body.setAttribute("type",proxyTypes.get(type));
                    body.setAttribute("externalizable","false");
                    XmlNode traits = body.findChildNodeWithName("traits");
                    if(traits!=null)
                        traits.setAttribute("externalizable", "false");
                }
            }
        }
        rewriteProxyTypes(top, proxyTypes);
    }

    /**
     * Depth-first over element children. Recursion depth equals the element nesting depth of the
     * document.
     */
    private static void rewriteProxyTypes(XmlNode node, Map<String,String> proxyTypes) throws Exception {
        String type = node.getAttribute("type");
        if(proxyTypes.get(type)!=null) {
            node.setAttribute("type",proxyTypes.get(type));
            node.setAttribute("externalizable","false");
            XmlNode traits = node.findChildNodeWithName("traits");
            if(traits!=null)
                traits.setAttribute("externalizable", "false");
        }
        XmlNodeList kids = node.findAllChildElements();
        for(int i = 0; i < kids.getLength(); i++) {
            // Only element nodes are followed, so text and other node kinds are skipped.
            if(kids.item(i).getNodeType()==Node.ELEMENT_NODE)
                rewriteProxyTypes(new XmlNode(kids.item(i)),proxyTypes);
        }
    }

    /**
     * Self-contained binary-to-AMFX path with no logging or wrapping of errors. It writes with the
     * plain AmfxMessageSerializer rather than the extended one.
     */
    public static String amfBinaryToAmfxText(byte[] amfBin) throws Exception {
        SerializationContext ctx = new SerializationContext();
        ctx.instantiateTypes = false;
        ctx.createASObjectForMissingType = false;

        ByteArrayInputStream inStream = new ByteArrayInputStream(amfBin);
        ActionContext context = new ActionContext();
        ActionMessage responseMessage = new ActionMessage();
        context.setResponseMessage(responseMessage);

        ActionMessage message = new ActionMessage();
        context.setRequestMessage(message);

        AmfMessageDeserializer den = new AmfMessageDeserializer();
        den.initialize(ctx, inStream, null);
        den.readMessage(message, context);

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        AmfxMessageSerializer serializer = new AmfxMessageSerializer();
        serializer.initialize(ctx, outStream, null);
        serializer.writeMessage(message);
        return(new String(outStream.toByteArray()));
    }

    /**
     * Self-contained AMFX-to-binary path. It applies no proxy rewrite, adds no allow pattern to
     * the validator, and does not set the thread's serialization context. Only the output side
     * uses the extended serializer.
     */
    public static byte[] amfxStringToAmfBinary(String amfx) throws Exception {
        SerializationContext ctx = new SerializationContext();
        ctx.instantiateTypes = false;
        ctx.createASObjectForMissingType = false;

        ActionContext context = new ActionContext();
        ActionMessage message = new ActionMessage();
        context.setRequestMessage(message);

        ByteArrayInputStream inStream = new ByteArrayInputStream(amfx.getBytes());
        AmfxMessageDeserializer den = new AmfxMessageDeserializer();
        den.initialize(ctx, inStream, null);
        den.readMessage(message, context);

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        ExtendedAmfMessageSerializer serializer = new ExtendedAmfMessageSerializer();
        serializer.initialize(ctx, outStream, null);
        serializer.writeMessage(message);
        return(outStream.toByteArray());
    }
}
