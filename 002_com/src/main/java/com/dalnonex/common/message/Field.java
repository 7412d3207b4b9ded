package com.dalnonex.common.message;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Supplement data for a single message field: default values,
 * default extensions, headers and attributes.
 */
public class Field {
    
    /** Map Key (String) -> DefaultValue Object, path */
    private Map<String, DefaultValue> defaultValues;
    
    /** Map Key (String) -> DefaultExtension Object, path */
    private Map<String, DefaultExtension> defaultExtensions;
    
    /** Map Key (String) -> ServiceKey Object, path */
    private Map<String, ServiceKey> headers;
    
    /** Map Key (String) -> ChoiceSelection Object, path */
    private Map<String, ChoiceSelection> attributes;
    
    /** Ordered list for default values for writing */
    private Vector<DefaultValue> valueList;
    
    /** Ordered list for default extensions for writing */
    private Vector<DefaultExtension> extensionList;
    
    /** Ordered list for headers for writing */
    private Vector<ServiceKey> headerList;
    
    /** Attributes Vector */
    private Vector<ChoiceSelection> attributeList;

    /** The field multiplicity */
    private int cardinality;
    
    /** The name of the field */
    private String path;

    public Field(String path, int cardinality) {
        // init sets cardinality 1 and an empty path first, and the arguments then override them.
        init();
        this.cardinality = cardinality;
        this.path        = path;
    }
    
    public Field() {
        init();
    }
    
    /**
     * Initialize the field and its default values.
     * 
     */
    private void init() {
        // Each kind of entry is kept twice: a map by path for lookup, and a Vector in insertion
        // order for writing. The put and remove methods update both.
        this.defaultValues     = new HashMap<String, DefaultValue>();
        this.defaultExtensions = new HashMap<String, DefaultExtension>();
        this.headers           = new HashMap<String, ServiceKey>();
        this.valueList         = new Vector<DefaultValue>();
        this.extensionList     = new Vector<DefaultExtension>();
        this.headerList        = new Vector<ServiceKey>();
        this.attributeList     = new Vector<ChoiceSelection>();
        this.attributes        = new HashMap<String, ChoiceSelection>();
        this.cardinality       = 1;
        this.path              = "";
    }
    
    /**
     * Add a new default value entry to the map for this field.
     * @param path the object (attribute, leaf) path
     * @param present is the element under the object present
     * @param nil should the element have the nil attribute
     * @param defaulted is the object defaulted
     * @param value the encoded value string
     */
    public void putDefaultValue(String path, boolean present,
            boolean nil, boolean defaulted, String value) {
        DefaultValue v = new DefaultValue(present, nil, defaulted, value, path);
        // Putting a path that already exists replaces the map entry, and the old object is
        // taken out of valueList before the new one is appended.
        removeSame(this.valueList, this.defaultValues.put(path, v));
        this.valueList.add(v);
    }
    
    /**
     * Gets the default value for a specific field object.
     * @param path the object (attribute, leaf) path
     * 
     * @return a DefaultValue object or null if not found
     */
    public DefaultValue getDefaultValue(String path) {
        return this.defaultValues.get(path);
    }
    
    /**
     * Removes the default value for a specific field object.
     * 
     * @param path the object (attribute, leaf) path
     * 
     */
    public void removeDefaultValue(String path) {
        DefaultValue v = this.defaultValues.get(path);
        if (v!=null) {
            this.defaultValues.remove(path);
            // Drops the very object stored for this path, not merely an equal one.
            removeSame(this.valueList, v);
        }
    }
    
    /**
     * Add a new default extension entry to the map for this field.
     * @param path the object (attribute, leaf) path
     * @param type the type of the extension
     * @param namespace the namespace of the extension
     */
    public void putDefaultExtension(String path, String type, String namespace) {
        DefaultExtension e = new DefaultExtension(type, namespace, path);
        // A repeated path replaces the map entry and its old object in extensionList.
        removeSame(this.extensionList, this.defaultExtensions.put(path, e));
        this.extensionList.add(e);
    }
    
    /**
     * Gets the default extension for a specific field object.
     * @param path the object (attribute, leaf) path
     * 
     * @return a DefaultExtension object or null if not found
     */
    public DefaultExtension getDefaultExtension(String path) {
        return this.defaultExtensions.get(path);
    }
    
    /**
     * Removes the default extension for a specific field object.
     * @param path the object (attribute, leaf) path
     * 
     */
    public void removeDefaultExtension(String path) {
        DefaultExtension e = this.defaultExtensions.get(path);
        if (e!=null) {
            this.defaultExtensions.remove(path);
            // Drops the very object stored for this path, not merely an equal one.
            removeSame(this.extensionList, e);
        }
    }
    
    /**
     * Add a new header entry to the map for this field.
     * @param path the object (attribute, leaf) path
     * @param namespace the namespace of the header
     * @param type the type of the header
     */
    public void putHeader(String path, String namespace, String type) {
        // ServiceKey takes type, namespace and path in that order, the reverse of this method's
        // parameter order.
        ServiceKey h = new ServiceKey(type, namespace, path);
        removeSame(this.headerList, this.headers.put(path, h));
        this.headerList.add(h);
    }
    
    /**
     * Gets the header for a specific field object.
     * @param path the object (attribute, leaf) path
     * 
     * @return a ServiceKey object or null if not found
     */
    public ServiceKey getHeader(String path) {
        return this.headers.get(path);
    }
    
    /**
     * Removes the header for a specific field object.
     * @param path the object (attribute, leaf) path
     * 
     */
    public void removeHeader(String path) {
        ServiceKey h = this.headers.get(path);
        if (h!=null) {
            this.headers.remove(path);
            this.headerList.remove(h);
        }
    }
    
    /**
     * Add a new choice attribute entry to this field.
     * @param path the object (attribute, leaf) path
     * @param selection the choice attribute value
     * @param index the multiplicity index of the selection
     */
    public void putAttribute(String path, String selection, int index) {
        // ChoiceSelection takes an element name, then the path, then the chosen option as a
        // number, so the selection text is parsed; it keeps no multiplicity index.
        ChoiceSelection a = new ChoiceSelection(selection, path, Integer.parseInt(selection));
        this.attributes.put(path, a);
        this.attributeList.add(a);
    }
    
    /**
     * Gets the choice attribute for a specific field object.
     * @param path the object (attribute, leaf) path
     * 
     * @return a ChoiceSelection object or null if not found
     */
    public ChoiceSelection getAttribute(String path) {
        return this.attributes.get(path);
    }
    
    /**
     * Removes the choice attribute for a specific field object.
     * @param path the object (attribute, leaf) path
     * 
     */
    public void removeAttribute(String path) {
        ChoiceSelection a = this.attributes.get(path);
        if (a!=null) {
            this.attributes.remove(path);
            this.attributeList.remove(a);
        }
    }
    
    /**
     * Returns a list of Attributes associated with this field
     */
    public Vector<ChoiceSelection> getAttributeList() {
        // Returns the live Vector, not a copy. Changes made through it are not reflected in the
        // attributes map.
        return this.attributeList;
    }
    
    public int getCardinality() {
        return this.cardinality;
    }
    
    public void setCardinality(int cardinality) {
        this.cardinality = cardinality;
    }
    
    /**
     * Gets the default values collection for this field.
     * 
     * @return a Map of String -> DefaultValue Object instances
     */
    public Map<String, DefaultValue> getDefaultValues() {
        // Returns the internal map itself. Edits made through it do not update valueList.
        return this.defaultValues;
    }
    
    /**
     * Gets the default extensions collection for this field.
     * 
     * @return a Map of String -> DefaultExtension Object instances
     */
    public Map<String, DefaultExtension> getDefaultExtensions() {
        // Returns the internal map itself. Edits made through it do not update extensionList.
        return this.defaultExtensions;
    }
    
    /**
     * Returns the ordered list  for writing the field values. 
     * @return the valueList
     */
    public Vector<DefaultValue> getValueList() {
        return this.valueList;
    }
    
    /**
     * Returns the ordered list for writing the field extensions. 
     * @return the extensionList
     */
    public Vector<DefaultExtension> getExtensionList() {
        return this.extensionList;
    }
    
    /**
     * Returns the ordered list for writing the field headers. 
     * @return the headerList
     */
    public Vector<ServiceKey> getHeaderList() {
        return this.headerList;
    }
    
    public String getPath() {
        return this.path;
    }
    
    public void setPath(String path) {
        this.path = path;
    }

    /** Removes the element that is the same object as item, if present. */
    private static <T> void removeSame(Vector<T> list, T item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                list.remove(i);
                return;
            }
        }
    }
}
