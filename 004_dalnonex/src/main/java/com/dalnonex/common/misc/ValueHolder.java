/*
 * Serializable mutable holder for any payload, with enabled and locked flags, enabled by default.
 */
package com.dalnonex.common.misc;

import java.io.Serializable;

public final class ValueHolder implements Serializable
{
    private static final long serialVersionUID = 1L;

    public boolean enabled = true;
    public boolean locked = false;
    public Object payload;
}
