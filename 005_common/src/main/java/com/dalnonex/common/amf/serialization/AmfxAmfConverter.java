package com.dalnonex.common.amf.serialization;

import flex.messaging.io.ClassAliasRegistry;
import flex.messaging.io.MessageDeserializer;
import flex.messaging.io.MessageSerializer;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.TypeMarshallingContext;
import flex.messaging.io.amf.ActionContext;
import flex.messaging.io.amf.ActionMessage;
import flex.messaging.io.amf.AmfMessageDeserializer;
import flex.messaging.io.amf.AmfTrace;
import flex.messaging.io.amfx.AmfxMessageDeserializer;
import flex.messaging.messages.AcknowledgeMessageExt;
import flex.messaging.messages.AsyncMessageExt;
import flex.messaging.messages.CommandMessageExt;
import flex.messaging.validators.ClassDeserializationValidator;
import flex.messaging.validators.DeserializationValidator;
import flex.dalnonex.amf.serialization.AcknowledgeMessageExtObjectProxy;
import flex.dalnonex.amf.serialization.AsyncMessageExtObjectProxy;
import flex.dalnonex.amf.serialization.CommandMessageExtObjectProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.util.Collection;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides a utility for converting from AMFX (XML) to AMF (binary) data, and vice versa.
 */
public final class AmfxAmfConverter
{
    /// Logging.
	private static final Log log = LogFactory.getLog(AmfxAmfConverter.class);

    private static final Log traceLog = LogFactory.getLog(AmfxAmfConverter.class.getName() + ".TRACE");

    private static final Collection<AliasEntry> aliasEntries = new HashSet<AliasEntry>();

    static
    {
        aliasEntries.add(new AliasEntry("DSK", AcknowledgeMessageExt.class, AcknowledgeMessageExtObjectProxy.class));

        aliasEntries.add(new AliasEntry("DSC", CommandMessageExt.class,     CommandMessageExtObjectProxy.class));

        aliasEntries.add(new AliasEntry("DSA", AsyncMessageExt.class,       AsyncMessageExtObjectProxy.class));

        for(AliasEntry e : aliasEntries)
        {
            e.register();
        }
    }

    /// Class loader.
    private ClassLoader classLoader;

    /**
     * Constructs an object with no class loader.
     */
    public AmfxAmfConverter()
    {
    }

    /**
     * Constructs an object with a class loader.
     *
     * @param classLoader Class loader.
     */
    public AmfxAmfConverter(ClassLoader classLoader)
    {
        this.classLoader = classLoader;
    }

    /**
     * Converts the given AMFX string to AMF binary.
     *
     * @param amfxString AMFX string.
     *
     * @return AMF binary data.
     */
    public static byte[] amfxToAmfBytes(String amfxString) throws Exception
    {
        return new AmfxAmfConverter().convertAmfxToAmf(amfxString);
    }

    /**
     * Converts the given AMFX string to AMF binary.
     *
     * @param amfxString AMFX string.
     *
     * @return AMF binary data.
     */
    public byte[] convertAmfxToAmf(String amfxString) throws Exception
    {
        try
        {
            for(AliasEntry e : aliasEntries)
            {
                amfxString = e.replaceAlias(amfxString);
            }

            return serializeAmf(parseAmfx(amfxString));
        }
        catch(Exception e)
        {
            log.error("error attempting to convert amfx to amf binary", e);
            throw e;
        }
    }

    /**
     * Converts the given AMF binary data to AMFX XML.
     *
     * @param amfBytes AMF binary data.
     *
     * @return AMFX XML string.
     */
    public static String amfToAmfxString(byte[] amfBytes) throws Exception
    {
        return new AmfxAmfConverter().convertAmfToAmfx(amfBytes);
    }

    /**
     * Converts the given AMF binary data to AMFX XML.
     *
     * @param amfBytes AMF binary data.
     *
     * @return AMFX XML string.
     */
    public String convertAmfToAmfx(byte[] amfBytes) throws Exception
    {
        try
        {
            byte[] xmlBytes = serializeAmfx(parseAmf(amfBytes));

            return new String(xmlBytes);
        }
        catch(Exception e)
        {
            log.error("error attempting to convert AMF binary to XML", e);
            throw e;
        }
    }

    /**
     * Parses AMFX XML to an action message.
     *
     * @param amfxString AMFX XML string.
     *
     * @return Action message.
     */
    private ActionMessage parseAmfx(String amfxString) throws Exception
    {
        ActionMessage msg = new ActionMessage();

        deserializeMessage(new AmfxMessageDeserializer(), amfxString.getBytes(), msg, null);

        return msg;
    }

    /**
     * Serializes an action message as AMFX XML.
     *
     * @param msg Action message.
     *
     * @return AMFX XML data.
     */
    private byte[] serializeAmfx(ActionMessage msg) throws Exception
    {
        return serializeMessage(new ExtendedAmfxMessageSerializer(), msg);
    }

    /**
     * Parses AMF binary to an action message.
     *
     * @param amfBytes AMF binary data.
     *
     * @return Action message.
     */
    private ActionMessage parseAmf(byte[] amfBytes) throws Exception
    {
        ActionMessage msg = new ActionMessage();

        ActionMessage rsp = new ActionMessage();

        deserializeMessage(new AmfMessageDeserializer(), amfBytes, msg, rsp);

        return msg;
    }

    /**
     * Serializes an action message as AMF binary.
     *
     * @param msg Action message.
     *
     * @return AMF binary data.
     */
    private byte[] serializeAmf(ActionMessage msg) throws Exception
    {
        return serializeMessage(new ExtendedAmfMessageSerializer(), msg);
    }

    /**
     * Parses the given message of the given type using the given deserializer.
     *
     * @param deserializer Message deserializer.
     * @param data Message data.
     * @param req Request message to fill.
     * @param rsp Response message, may be null.
     *
     * @throws Exception On error.
     */
    private void deserializeMessage(MessageDeserializer deserializer, byte[] data, ActionMessage req, ActionMessage rsp) throws Exception
    {
        SerializationContext ctx = createContext();

        ActionContext actionContext = new ActionContext();

        actionContext.setRequestMessage(req);

        actionContext.setResponseMessage(rsp);

        ByteArrayInputStream bais = new ByteArrayInputStream(data);

        AmfTrace trace = null;

        if(traceLog.isDebugEnabled())
        {
            trace = new AmfTrace();
        }

        // The library creates only the classes that the thread's context allows: the proxy
        // classes that the aliases are replaced with are added to them.
        DeserializationValidator validator = ctx.getDeserializationValidator();

        if(validator instanceof ClassDeserializationValidator)
        {
            ((ClassDeserializationValidator) validator).addAllowClassPattern("flex\\.dalnonex\\.amf\\.serialization\\..*");
        }

        SerializationContext.setSerializationContext(ctx);

        try
        {
            deserializer.initialize(ctx, bais, trace);

            deserializer.readMessage(req, actionContext);
        }
        finally
        {
            if(traceLog.isDebugEnabled())
            {
                traceLog.debug("De-serialization trace: " + trace);
            }
        }
    }

    /**
     * Serializes the given message using the given serializer.
     *
     * @param serializer Message serializer.
     * @param msg        ActionScript message.
     *
     * @return Serialized data.
     * @throws Exception If the message could not be serialized.
     */
    private byte[] serializeMessage(MessageSerializer serializer, ActionMessage msg) throws Exception
    {
        SerializationContext ctx = createContext();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        AmfTrace trace = null;

        if(traceLog.isDebugEnabled())
        {
            trace = new AmfTrace();
        }

        try
        {
            serializer.initialize(ctx, baos, trace);

            serializer.writeMessage(msg);

            return baos.toByteArray();
        }
        finally
        {
            if(traceLog.isDebugEnabled())
            {
                traceLog.debug("Serialization trace: " + trace);
            }
        }
    }

    /**
     * Returns a new serialization context.
     *
     * @return Serialization context.
     */
    private SerializationContext createContext()
    {
        SerializationContext ctx = new SerializationContext();

        if(classLoader == null)
        {
            ctx.instantiateTypes = false;
        }
        else
        {
            ctx.instantiateTypes = true;

            TypeMarshallingContext.getTypeMarshallingContext().setClassLoader(classLoader);
        }

        return ctx;
    }

    /**
     * Alias entry.
     */
    private static final class AliasEntry
    {

        private String alias;
        private Class<? extends Externalizable> externalizableType;
        private Class<?> proxyType;
        private String objectTag;
        private Pattern pattern;

        public AliasEntry(String alias, Class<? extends Externalizable> externalizableType, Class<?> proxyType)
        {
            this.alias = alias;
            this.externalizableType = externalizableType;
            this.pattern = Pattern.compile("<\\s*object\\s*type=\\s*\"" + alias + "\"\\s*>");
            this.proxyType = proxyType;
            this.objectTag = "<object type=\"" + this.proxyType.getName() + "\">";
        }

        public void register()
        {
            ClassAliasRegistry.getRegistry().registerAlias(this.alias, this.externalizableType.getName());
        }

        public String replaceAlias(String toReplace)
        {
            if (toReplace.contains(alias))
            {
                if(log.isDebugEnabled())
                {
                    log.debug("Replacing alias \"" + alias + "\" with \"" + proxyType.getName() + "\"");
                }

                toReplace = pattern.matcher(toReplace).replaceAll(objectTag);
            }

            return toReplace;
        }
    }
}
