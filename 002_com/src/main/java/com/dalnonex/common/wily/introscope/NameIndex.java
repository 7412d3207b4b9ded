/*
 * Assigns integer indices to SOAP reference names so multiRef objects arriving in any order can be
 * put back at array positions. A leading '#' is dropped on storing, so href "#id3" is found by id
 * "id3".
 */
package com.dalnonex.common.wily.introscope;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps reference names to array indices.
 */
public final class NameIndex {

    private Map<String, Integer> indexByName;

    private int nextIndex;
    
    public NameIndex() {
        indexByName = new HashMap<String, Integer>();
    }
    
    public NameIndex(int arrayLength) {
        indexByName = new HashMap<String, Integer>(arrayLength);
    }

    public void add(String name) {
        put(name, nextIndex++);
    }

    public void put(String name, int index) {
        if (name.startsWith("#") && name.length() > 1) { // get rid of leading hash
            name = name.substring(1);
        }
        indexByName.put(name, index);
    }

    /**
     * Stored names stay, so size keeps counting every name ever added.
     */
    public void reset() {
        nextIndex = 0;
    }
    
    public int indexOf(String name) {
        return indexByName.get(name);
    }
    
    public int size() {
        return indexByName.size();
    }
}
