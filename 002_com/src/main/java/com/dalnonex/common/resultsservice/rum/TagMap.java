/*
 * Pairs a name with its own copy of an attribute map; the no-argument constructor leaves both
 * null.
 */
package com.dalnonex.common.resultsservice.rum;

import java.util.HashMap;

public class TagMap {
    public final String name;
    public final HashMap<String, String> attributes;

    TagMap() {
        this.name = null;
        this.attributes = null;
    }

    TagMap(String _name, HashMap<String, String> _attributes) {
        this.name = _name;
        this.attributes = new HashMap<String, String>(_attributes);
    }
}
