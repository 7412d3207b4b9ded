package com.dalnonex.common.json;

/**
 * <p>
 * Next to the JsonSerializable interface, which handles reading and writing
 * an object by JSON token, the JsonText interface requires that an object
 * know how to write itself to JSON text format.
 * </p>
 *
 * @see JsonSerializable
 */
public interface JsonText
{
    /**
     * Returns complete standalone JSON text, unlike JsonSerializable, which writes into a shared
     * generator.
     */
    public String toJsonText();
}
