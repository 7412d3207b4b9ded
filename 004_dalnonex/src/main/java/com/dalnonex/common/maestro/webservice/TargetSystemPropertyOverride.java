package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.maestro.constants.ProtocolType;
import com.dalnonex.common.maestro.constants.SystemProperties;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/** Object used to overriding Target (or sub-objects) system-properties. */
@XmlType(namespace = "http://webservice.maestro.example", extensibleAttributes = false, extensibleElements = false)
public class TargetSystemPropertyOverride implements Serializable {
    /** Constructor for TargetSystemPropertyOverride object.
     *  Wrap information about the target and the property override information for that
     *   Target into one easy-to-carry package.
     * @param targetType - type of target being mapped.
     * @param targetSystemProperty - system-property which might have an associated override.
     * @param value - property-value being set for the context.
     * @param propagate - whether or not to propagate the property-setting to sub-items.
     */
    public TargetSystemPropertyOverride(ProtocolType targetType, 
                                        SystemProperties.TargetProperty targetSystemProperty, 
                                        ItemPropertyValue value, 
                                        boolean propagate) {
        // Stores all four values as given; null is accepted for every reference.
        m_targetType           = targetType;
        m_targetSystemProperty = targetSystemProperty;
        m_value                = value;
        m_propagate            = propagate;
    }
    
    /** Returns type of target being mapped. */
    public ProtocolType getTargetType() {
        return m_targetType;
    }
    
    /** Sets a new value for type-of-target being mapped.
     * @param newType - new value for mapped target-type.
     */
    public void setTargetType(ProtocolType newType) {
        m_targetType = newType;
    }
    
    /** Returns the system-property being mapped for the context of the target. */
    public SystemProperties.TargetProperty getTargetSystemProperty() {
        return m_targetSystemProperty;
    }
    
    /** Sets a new value for the system-property being mapped.
     * @param newName - new value for property-name.
     */
    public void setTargetSystemProperty(SystemProperties.TargetProperty newName) {
        m_targetSystemProperty = newName;
    }
    
    /** Returns the value being mapped for this target-context. */
    public ItemPropertyValue getValue() {
        return m_value;
    }
    
    /** Sets a new value for mapped property-value.
     * @param newValue - new value for mapped property-value.
     */
    public void setValue(ItemPropertyValue newValue) {
        m_value = newValue;
    }
    
    /** Returns indication that the property-setting should be propagated to sub-items.
     */
    public boolean getPropagate() {
        return m_propagate;
    }
    
    /** Sets a new indication that the property-setting should be propagated to sub-items.
     * @param newValue - new flag value for propagation.
     */
    public void setPropagate(boolean newValue) {
        m_propagate = newValue;
    }
    
    /** Returns a string suitable for displaying this item. */
    @Override
    public String toString() {
        // Nulls are printed as "null". For example, with every field unset:
        // "TargetSystemPropertyOverride[ type[null] name[null] value[null] propagate[false] ]".
        String result = "TargetSystemPropertyOverride[";
            result += " type[";   result += m_targetType;
            // The property is shown by its public name, not its enum name.
            result += "] name["; result += (m_targetSystemProperty == null) ? "null" : m_targetSystemProperty.getPublicName();
            result += "] value["; result += (m_value == null)    ? "null" : m_value;
            result += "] propagate["; result += m_propagate;
            result += "] ]";
            return result;
    }

    /** Type of target being mapped. */
    private ProtocolType m_targetType;

    /** System-property being mapped for the context of the target. */
    private SystemProperties.TargetProperty m_targetSystemProperty;

    /** Value being mapped for this target-context. */
    private ItemPropertyValue m_value;
    
    /** Whether or not to propagate the property-setting to sub-items. */
    private boolean m_propagate;
    
    private static final long serialVersionUID = 1L;
}
