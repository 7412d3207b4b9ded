package com.dalnonex.common.json;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.ArrayType;
import org.codehaus.jackson.map.type.SimpleType;

/**
 * JSON codec base brings together the needed Jackson operations for readers
 * and writers of data in JSON format.
 */
public abstract class JsonCodecBase 
{
    /**
     * All codecs share one JsonFactory, while each codec instance has its own ObjectMapper.
     */
    private static final JsonFactory factory = new JsonFactory();
    

    /**
     * A reader/writer requires an object to do the reading/writing, and that
     * would be a jackson ObjectMapper.
     */
    protected final ObjectMapper mapper;
    
    /**
     * Default constructor needed to set up the mapper as a protected
     * member for use by distinct methods in the construction of complex 
     * serialized objects.
     */
    public JsonCodecBase()
    {
        // JSON carrying extra fields that have no matching property is then read without error;
        // the extra fields are dropped.
        mapper = new ObjectMapper();
        //Ignore unknown properties when deserializing
	mapper.getDeserializationConfig().set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
    
    /**
     * Simple return of the persistent mapper member.
     */
    protected ObjectMapper getMapper()
    {
        return mapper;
    }

    /**
     * Create the default type of JSON generator.
     * @param writer
     * What to write into.
     * @return
     * The actual generator to use.
     * @throws IOException 
     */
    protected JsonGenerator createGenerator(Writer writer) throws IOException
    {
        // The generator comes from the shared factory, not from the mapper, and the caller must
        // flush or close it.
        return factory.createJsonGenerator(writer);
    }    
    
    /**
     * <p>
     * A more advanced caller can choose to get lower in the guts of the reading
     * process and choose to walk a path themselves.  This is useful for tasks
     * such as reading multiple values from an object when that object contains
     * higher-level knowledge of process or progress.
     * </p>
     * <p>
     * With no path the whole text is read as the given type; otherwise the
     * path is followed through the JSON tree and the node found there is
     * converted.
     * </p>
     * @param <T>
     * Type for object to be retrieved from JSON format.
     * @param classType
     * Class type for object contained under path.
     * @param paths
     * Series of text elements used as a path in navigating the JSON tree.
     * @return
     * Object back from JSON deserialization.
     */
    protected <T> T readValuePath(String data, Class<T> classType, String... paths) 
    	throws JsonProcessingException, IOException
    {
        // With no path, the whole text is bound directly to classType.
        if (paths.length == 0)
        {
            return mapper.readValue(data, SimpleType.construct(classType));
        }
        
        // With a path, the whole text is parsed into a tree first, and each name steps one level
        // down. For example, paths "a","b" on {"a":{"b":5}} with Integer.class give 5. A name that
        // is not found makes get return null, and the next step throws NullPointerException.
        JsonNode root = mapper.readValue(data, JsonNode.class);
        JsonNode core = root;
        for (int ix = 0; ix < paths.length; ix++)
        {
            core = core.get(paths[ix]);
        }
        return mapper.<T>treeToValue(core, classType);
    }

    /**
     * Same rules as readValuePath, but the stream is read once, to its end.
     */
    protected <T> T readStreamPath(InputStream data, Class<T> classType, String... paths) 
    	throws JsonProcessingException, IOException
    {
        if (paths.length == 0)
        {
            return mapper.readValue(data, SimpleType.construct(classType));
        }
        
        JsonNode root = mapper.readValue(data, JsonNode.class);
        JsonNode core = root;
        for (int ix = 0; ix < paths.length; ix++)
        {
            core = core.get(paths[ix]);
        }
        return mapper.<T>treeToValue(core, classType);
    }
    
    /**
     * Returns an array of classType typed as Object; for String.class, cast the result to
     * String[].
     */
    protected Object readArray(String data, Class<?> classType) 
    	throws JsonProcessingException, IOException
    {
    	return mapper.readValue(data, ArrayType.construct(SimpleType.construct(classType)));
    }

    /**
     * Convenience method for wrapping the Jackson ObjectMapper method into 
     * enough behavior to make it look like a generic part of the Reader/Writer
     * interfaces.
     * @param object
     * Object to convert into JSON text.
     * @return
     * Object, put through ObjectMapper, return JSON text.
     * @throws JsonProcessingException
     * @throws IOException
     */
    protected String toJson(Object object) throws JsonProcessingException, IOException
    {
        return mapper.writeValueAsString(object);
    }    
}
