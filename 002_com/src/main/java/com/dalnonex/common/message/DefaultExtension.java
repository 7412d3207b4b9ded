package com.dalnonex.common.message;

import com.dalnonex.common.misc.ObjectUtils;

/**
 * Holds the default value extensions for message fields.
 */
public class DefaultExtension{
    
    /** The type specifier. */
    private String type;

    /** The namespace. */
    private String namespace;

    /** The path for the field */
    private String path;

    /**
     * reset runs before the assignments, so the arguments always override its defaults.
     */
    public DefaultExtension(String type, String namespace, String path) {
        this.reset();
        this.type      = type;
        this.namespace = namespace;
        this.path      = path;
    }
    
    public DefaultExtension() {
        this.reset();
    }
    
    /**
     * Initialize the field and its default values.
     * 
     */
    void reset() {
        this.type      = null;
        this.namespace = null;
    }

    public String getType() {
        return this.type;
    }
    
    public void setType(String type) {
        this.type = type;
    }

    public String getNamespace() {
        return this.namespace;
    }
    
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
    
    public String getPath() {
        return this.path;
    }
    
    public void setPath(String path) {
        this.path = path;
    }
    
    /**
     * Compares the contents of two DefaultExtension objects
     * 
     * @param o the other DefaultExtension to compare
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        
        // The classes must match exactly, so a subclass instance never equals this one. Only type
        // and namespace are compared; path is ignored.
        if (o != null && o.getClass().equals(this.getClass())) {
            DefaultExtension e = (DefaultExtension)o;
            if (ObjectUtils.areEqual(e.getType(), this.type) &&
                ObjectUtils.areEqual(e.getNamespace(), this.namespace)) {
                    isEqual = true;
            }
        }
        
        return isEqual;
    }

}
