package com.dalnonex.common.repository;

import com.dalnonex.common.repository.webservice.Attribute;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers over Attribute arrays. Unless noted, the array and every attribute name in it
 * must be non-null.
 */
public final class AttributeUtilities {

    private AttributeUtilities() {
    }

    /**
     * Returns the value of a named attribute.
     * 
     * @param object The object from which to get the attribute
     * @param name The attribute name
     * @return The value of the attribute
     */
    public static String getAttributeValue(com.dalnonex.common.repository.webservice.Object object, String name) {
        return getAttributeValue(object.getAttributes(), name);
    }

    /**
     * Returns the value of a named attribute.
     * 
     * @param attributes The attributes
     * @param name The attribute name
     * @return The value of the attribute
     */
    public static String getAttributeValue(Attribute[] attributes, String name) {
        String value = null;
        
        // The first attribute with the name wins; the result is null when none matches.
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].getName().equals(name)) {
                value = attributes[i].getValue();
                break;
            }
        }
        return value;
    }

    /**
     * Return true if and only if the object has an attribute with the given
     * name, regardless of value.
     */
    public static boolean hasAttribute(com.dalnonex.common.repository.webservice.Object object, String name) {
        return hasAttribute(object.getAttributes(), name);
    }

    /**
     * Return true if and only if an attribute array contains an attribute with
     * the given name, regardless of value.
     */
    public static boolean hasAttribute(Attribute[] attributes, String name) {
        boolean value = false;
        
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].getName().equals(name)) {
                value = true;
                break;
            }
        }
        return value;
    }

    /**
     * Sets the value of an attribute.
     * 
     * @param object The object from which to set the attribute
     * @param name The attribute name
     * @param value The attribute value
     * @return <code>true</code> if the attribute is updated; <code>false</code>
     * otherwise
     */
    public static boolean setAttributeValue(com.dalnonex.common.repository.webservice.Object object, String name, String value) {
        return setAttributeValue(object.getAttributes(), name, value);
    }

    /**
     * Sets the value of an attribute.
     * 
     * @param attributes The attributes
     * @param name The attribute name
     * @param value The attribute value
     * @return <code>true</code> if the attribute is updated; <code>false</code>
     * otherwise
     */
    public static boolean setAttributeValue(Attribute[] attributes, String name, String value) {
        boolean isUpdated = false;
        
        // Every attribute with the name is updated, not just the first. When none matches, nothing
        // is added and false is returned.
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].getName().equals(name)) {
                attributes[i].setValue(value);
                isUpdated = true;
            }
        }
        return isUpdated;
    }

    public static void addAttribute(com.dalnonex.common.repository.webservice.Object object, String name, String value) {
        object.setAttributes(addAttribute(object.getAttributes(), name, value));
    }

    /**
     * Always returns a new array with the attribute appended, even if that name already exists, so
     * duplicates can arise. A null or empty input gives a one element array.
     */
    public static Attribute[] addAttribute(Attribute[] attributes, String name, String value) {
        if (attributes == null || attributes.length == 0) {
            return new Attribute[] { new Attribute(name, value) };
        }
        Attribute[] result = new Attribute[attributes.length + 1];
        System.arraycopy(attributes, 0, result, 0, attributes.length);
        result[attributes.length] = new Attribute(name, value);
        return result;
    }

    public static void removeAttribute(com.dalnonex.common.repository.webservice.Object object, String name) {        
        // A null array is left as it is.
        if(object.getAttributes() != null) {
        	// the attributes can be null
        	object.setAttributes(removeAttribute(object.getAttributes(), name));
        }
    }

    /**
     * Removes only the first matching attribute and returns a new array one shorter. With no
     * match, the same array is returned.
     */
    public static Attribute[] removeAttribute(Attribute[] attributes, String name) {
        if (attributes.length == 0) {
            return attributes;
        }
        if (attributes.length == 1 && matchesName(attributes[0], name)) {
            return new Attribute[0];
        }

        for (int i = 0; i < attributes.length; i++) {
            if (matchesName(attributes[i], name)) {
                Attribute[] newAttributes = new Attribute[attributes.length - 1];
                if (i == 0) {
                    System.arraycopy(attributes, 1, newAttributes, 0, attributes.length - 1);
                } else if (i == attributes.length - 1) {
                    System.arraycopy(attributes, 0, newAttributes, 0, attributes.length - 1);
                } else {
                    // Example: length 4 with a match at i = 2 copies indexes 0 and 1, then moves
                    // index 3 into slot 2.
                    System.arraycopy(attributes, 0, newAttributes, 0, i);
                    System.arraycopy(attributes, i + 1, newAttributes, i, attributes.length - i - 1);
                }
                return newAttributes;
            }
        }
        return attributes;
    }

    /**
     * Null attributes and null names never match, so this method tolerates them.
     */
    private static boolean matchesName(Attribute attribute, String name) {
        return (attribute != null) && (attribute.getName() != null) && (attribute.getName().equals(name));
    }

    public static Map<String, String> attributesAsMap(com.dalnonex.common.repository.webservice.Object object){
        return attributesAsMap(object.getAttributes());
    }

    public static Map<String, String> attributesAsMap(Attribute[] attributes){
        Map<String,String> map = new HashMap<String, String>();
        // With duplicate names, the later value replaces the earlier one.
        for(int i=0;i<attributes.length;i++){
            map.put(attributes[i].getName(),attributes[i].getValue());
        }
        return map;
    }
}
