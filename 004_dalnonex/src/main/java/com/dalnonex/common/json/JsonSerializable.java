package com.dalnonex.common.json;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

/**
 * <p>
 * Implemented by objects that write themselves to and read themselves from
 * JSON by hand, token by token, instead of going through the default Jackson
 * object mapping.
 * </p>
 * <p>
 * For those who are writers, the toJSON method should include a write start 
 * object and end object somewhere on which this method is called.
 * </p>
 * <p>
 * For those that are readers, the parseJSON method should advance the parser by
 * one token.
 * </p>
 */
public interface JsonSerializable
{
    /**
     * The implementation writes its own start and end markers, so the caller can place it at any
     * point inside a larger structure it is writing.
     */
    public void toJSON(JsonGenerator generator) throws IOException;
    /**
     * The parser is shared with the caller, so how far this moves it decides where the caller's
     * next read begins.
     */
    public void parseJSON(JsonParser parser) throws IOException;
}
