package flex.dalnonex.amf.serialization;

import flex.messaging.io.ClassAlias;
import flex.messaging.messages.AbstractMessage;
import flex.messaging.messages.AcknowledgeMessage;

/**
* AcknowledgeMessageExt proxy class with custom alias so that AMF messages send to Flex 2 can be 
 * deserialized to ActionScript 3 objects.  The Java AcknowledgeMessageExt maps to the 
 * Flex ActionScript 3 AcknowledgeMessage objects.  The Flex 2 version of AcknowledgeMessage has a 
 * different friendly name which maps to the version used within the Java LCDS/BlazeDS libraries.  
 * In order to make LCDS/BlazeDS work with Flex 2, the ClassAlias custom interface is used to 
 * perform the alias transposition.
 */
public class AcknowledgeMessageExtObjectProxy extends AcknowledgeMessage implements ClassAlias
{
    private static final long serialVersionUID = 1L;
    
    /**
    * A constant used when serializing and deserializing this object to flex.
    */
    public static final String MYALIAS = "DSK";
    
    /**
    * Wrapped message object.
    */
    private AcknowledgeMessage message;
    
    /**
     * Creates an empty instance.
     */ 
    public AcknowledgeMessageExtObjectProxy()
    {
    }
    
    /**
    * Constructs a subclass instance of an acknowledgement message.
    *  
    * @param anAcknowledgeMessage AcknowledgeMessage reference which provides header and body parts.
    */ 
    public AcknowledgeMessageExtObjectProxy(AcknowledgeMessage anAcknowledgeMessage)
    {
        // The inherited fields are filled from the wrapped message, since the serializer writes
        // what this instance's getters return.
        message = anAcknowledgeMessage;
        setBody(anAcknowledgeMessage.getBody());
        setClientId(anAcknowledgeMessage.getClientId());
        setCorrelationId(anAcknowledgeMessage.getCorrelationId());
        setDestination(anAcknowledgeMessage.getDestination());
        setHeaders(anAcknowledgeMessage.getHeaders());
        setMessageId(anAcknowledgeMessage.getMessageId());
        setTimestamp(anAcknowledgeMessage.getTimestamp());
        setTimeToLive(anAcknowledgeMessage.getTimeToLive());
    }
    
    
    /**
    * Returns the name used when serializing an object to Flex. 
    */
    public String getAlias( )
    {
        // The serializer writes this alias instead of the Java class name, so it must stay equal
        // to what the Flex 2 client expects.
        return AcknowledgeMessageExtObjectProxy.MYALIAS;
    }
    
    /**
    * Returns the message content as an AcknowledgeMessage.
    * 
    * @return The message content.
    */
    public AbstractMessage getMessage()
    {
        // Returns null when the no-argument constructor was used.
        return this.message;
    }

}
