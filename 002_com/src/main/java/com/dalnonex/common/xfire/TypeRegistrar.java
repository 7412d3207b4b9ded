/*
 * Registers XFire Aegis type handlers in the registry's default type mapping, so that byte values,
 * byte arrays and DOM elements map to the XML Schema names byte, base64Binary and anyType. The
 * registry must be injected through the setter before initializeTypes runs; otherwise that call
 * dereferences a null field.
 */
package com.dalnonex.common.xfire;

import javax.xml.namespace.QName;

import org.codehaus.xfire.aegis.type.TypeMapping;
import org.codehaus.xfire.aegis.type.TypeMappingRegistry;
import org.w3c.dom.Element;

public class TypeRegistrar {

	private static final QName anyTypeQName = new QName(
			"http://www.w3.org/2001/XMLSchema", "anyType", "xsd");

	private static final QName byteQName = new QName(
			"http://www.w3.org/2001/XMLSchema", "byte", "xsd");

	private static final QName base64BinaryQName = new QName(
			"http://www.w3.org/2001/XMLSchema", "base64Binary", "xsd");

	private TypeMappingRegistry typeMappingRegistry;

	public void setTypeMappingRegistry(TypeMappingRegistry typeMappingRegistry) {
		this.typeMappingRegistry = typeMappingRegistry;
	}

	/**
	 * Registers appropriate type mappings for registered types.
	 * 
	 */
	public void initializeTypes() {

		TypeMapping defaultTypeMapping = typeMappingRegistry
				.getDefaultTypeMapping();

		defaultTypeMapping.register(byte.class, byteQName, new ByteType());
		// The boxed Byte is registered separately from the primitive under the same schema name,
		// so both Java forms resolve to byte.
		defaultTypeMapping.register(Byte.class, byteQName, new ByteType());
		defaultTypeMapping.register(byte[].class, base64BinaryQName,
				new ByteArrayType());
		defaultTypeMapping.register(Element.class, anyTypeQName,
				new ElementType());
	}
}
