/*
 * Holds a mutable pair of Object key and value, reachable both as public fields and through
 * getters and setters, with equality, hashing and text form built from both. Because equals and
 * hashCode read the current fields, changing either one after the pair is stored in a hash-based
 * collection changes its hash.
 */
package com.dalnonex.common.misc;

import java.io.Serializable;

/**
 * This class demonstrates a key-value pair
 */
public final class KeyValue implements Serializable {
    private static final long serialVersionUID = 1L;

    public Object key;
    public Object value;
    
    public KeyValue(Object key, Object value) {
        this.key=key;
        this.value=value;
    }
        
    public Object getKey() {
        return key;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "KeyValue [key=" + key + ", value=" + value + "]";
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null parts hash as 0; with a null key and a value hashing to 5, the result is 31*1+0 =
        // 31, then 31*31+5 = 966.
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The class is final, so this type test also rejects every subclass and keeps equals
        // symmetric.
        if (!(obj instanceof KeyValue))
            return false;
        KeyValue other = (KeyValue) obj;
        // A null key equals only a null key; the value below follows the same rule.
        if (key == null) {
            if (other.key != null)
                return false;
        } else if (!key.equals(other.key))
            return false;
        if (value == null) {
            if (other.value != null)
                return false;
        } else if (!value.equals(other.value))
            return false;
        return true;
    }
    
}
