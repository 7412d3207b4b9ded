/*
 * Wraps a list of Component objects together with two cursor strings for transfer through the
 * XFire Aegis binding. The list is exposed under the property name componentList, while the field
 * is named components.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Data Transfer Object used to represent a list of components of a composition.
 */


@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class ComponentList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Component> components;
    /**
     * Both cursors are passed through unchanged; no code here reads, checks or builds them.
     */
    private String clipElementCursor;
    private String compositionElementCursor;
    
	public ComponentList() {
	}

	
	/**
	 * Keeps the caller's list reference itself, so later changes to that list show here. A null
	 * list is stored as null.
	 */
	public ComponentList(List<Component> aComponents, String clipElementCursor, String compositionElementCursor) {
	    this.components = aComponents;
	    this.clipElementCursor = clipElementCursor;
	    this.compositionElementCursor = compositionElementCursor;
	}

    
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // XFire properties
    //
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    @XmlElement
	public List<Component> getComponentList() {
		return components;
	}

	public void setComponentList(List<Component> value) {
		this.components = value;
	}
	
	@XmlElement
	public String getClipElementCursor() {
		return clipElementCursor;
	}


	public void setClipElementCursor(String clipElementCursor) {
		this.clipElementCursor = clipElementCursor;
	}


	@XmlElement
	public String getCompositionElementCursor() {
		return compositionElementCursor;
	}


	public void setCompositionElementCursor(String compositionElementCursor) {
		this.compositionElementCursor = compositionElementCursor;
	}

}
