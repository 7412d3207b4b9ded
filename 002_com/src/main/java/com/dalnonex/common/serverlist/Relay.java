package com.dalnonex.common.serverlist;

import java.io.Serializable;

/**
 * Abstract serializable base class for relays.
 *
 * @exclude
 * 
 */

public abstract class Relay implements Serializable
{
    /**
     * Keep this value unchanged while the serialized form is unchanged; it has no fields itself.
     */
    private static final long serialVersionUID = 1L;  // Java-specified serial version UID
}
