package flex.dalnonex.amf.serialization;

import flex.messaging.io.ClassAlias;
import flex.messaging.messages.AsyncMessage;

/**
* AsyncMessageExt proxy class with custom alias so that AMF messages send to Flex 2 can be 
 * deserialized to ActionScript 3 objects.  The Java AsyncMessageExt maps to the 
 * Flex ActionScript 3 AsyncMessage objects.  The Flex 2 version of AsyncMessage has a 
 * different friendly name which maps to the version used within the Java LCDS/BlazeDS libraries.  
 * In order to make LCDS/BlazeDS work with Flex 2, the ClassAlias custom interface is used to 
 * perform the alias transposition.
 */
public class AsyncMessageExtObjectProxy extends AsyncMessage implements ClassAlias
{
    /**
     * Changing this value breaks deserialization of instances serialized before the change.
     */
    private static final long serialVersionUID = 1L;
    
    /**
    * A constant used when serializing and deserializing this object to flex.
    */
    public static final String MYALIAS = "DSA";
    
    /**
     * Creates an empty instance.
     */
    public AsyncMessageExtObjectProxy() 
    {
    }
    
    /**
    * Returns the name used when serializing an object to Flex. 
    */
    public String getAlias( )
    {
        // Written in place of the class name during AMF serialization. It must match the alias the
        // Flex 2 client maps to AsyncMessage.
        return AsyncMessageExtObjectProxy.MYALIAS;
    }
 
}
