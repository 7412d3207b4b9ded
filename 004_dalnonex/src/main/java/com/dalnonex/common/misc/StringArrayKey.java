/*
 * Wraps a string array as a key compared element by element. hashCode is derived from toString,
 * equals requires the same length and matching elements, and compareKeys orders shorter arrays
 * first, then by the first differing element.
 */
package com.dalnonex.common.misc;

public class StringArrayKey {
    
    protected String[] keys;

    public StringArrayKey(String[] keys) {
        // Keeps the caller's array itself, so later changes to it change this key's hash and
        // equality.
        this.keys = keys;
    }

    @Override
    public int hashCode() {
        // For example, {"a", "b"} hashes the text "key0: a key1: b ", so keys that are equal
        // element by element hash alike.
        return this.toString().hashCode();
    }

    @Override
    public String toString() {
        String str = "";

        for (int i = 0; i < keys.length; i++) {
            str += "key" + i + ": " + keys[i] + " ";
        }

        return str;
    }

    /**
     * Uses only its two arguments, not this instance. For example, ["a", "c"] against ["a", "b"]
     * gives a positive result, and a longer array always sorts after a shorter one.
     */
    public int compareKeys(Object a, Object b) {
        int result = 0;

        if (!a.equals(b)) {
            StringArrayKey key1 = (StringArrayKey)a, key2 = (StringArrayKey)b;
            if (key1.getKeys().length > key2.getKeys().length) {
                result = 1;
            } else if (key1.getKeys().length < key2.getKeys().length) {
                result = -1;
            } else {
                for (int i = 0; i < key1.getKeys().length; i++) {
                    result = key1.getKeys()[i].compareTo(key2.getKeys()[i]);

                    if (result != 0) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        StringArrayKey key2 = (StringArrayKey)obj;

        boolean result = false;
        int diff = 0;
        diff = keys.length;

        if (keys.length == key2.keys.length) {
            result = true;
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equals(key2.keys[i])) {
                    diff--;
                } else {
                    break;
                }
            }
        }

        return (result && (0 == diff));
    }

    public String[] getKeys() {
        return keys;
    }
}
