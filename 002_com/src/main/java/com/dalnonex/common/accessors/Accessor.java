/*
 * Holds one named accessor of a target protocol type, with its description, parameter list and
 * boolean flag, all fixed at construction and read back through getters. The same data is rendered
 * in two forms: writeXml writes an Accessor element with ParameterInfo children onto the caller's
 * stream, and toJson builds an object with a nested Parameters array. Only same-package code can
 * create instances, through the protected constructor.
 */
package com.dalnonex.common.accessors;

import org.json.JSONArray;
import org.json.JSONObject;
import com.dalnonex.common.maestro.constants.ProtocolType;
import com.dalnonex.common.uiaction.ParamInfo;

import javax.xml.stream.XMLStreamWriter;

public class Accessor {
	
// -------------------------------------------------
// properties
	
	private String publicName;
	private String description;
	private ProtocolType targetType;
	/**
	 * Stored as given rather than derived from parameters, so it may differ from the array's
	 * length; both output forms report this stored value.
	 */
	private int parameterCount;
	private ParamInfo[] parameters;
	/**
	 * Has no getter, so callers see it only in the XML and JSON forms.
	 */
	private boolean isBoolean;
	
	
	
// -------------------------------------------------
// constructor
// -------------------------------------------------
	
	protected Accessor(	String publicName, 
						String description,
						ProtocolType targetType,
						int parameterCount,
						ParamInfo[] parameters,
						boolean isBoolean) {
		
		this.publicName = publicName;
		this.description = description;
		this.targetType = targetType;
		this.parameterCount = parameterCount;
		this.parameters = parameters;
		this.isBoolean = isBoolean;
	}
	
	
	
// -------------------------------------------------
// accessor methods
// -------------------------------------------------
	
	public String getPublicName() { return publicName; }
	public String getDescription() { return description; }
	public ProtocolType getTargetType() { return targetType; }
	public int getParameterCount() { return parameterCount; }
	public ParamInfo[] getParameters() { return parameters; }
	
	
	
// -------------------------------------------------
// XML methods
// -------------------------------------------------
	
	public void writeXml(XMLStreamWriter stream) throws Exception {

		stream.writeStartElement("Accessor");
		// A null name or description leaves that attribute out, while parameterCount and isBoolean
		// are always written.
		if (publicName != null) {
			stream.writeAttribute("publicName", publicName);
		}
		if (description != null) {
			stream.writeAttribute("description", description);
		}
		stream.writeAttribute("parameterCount", Integer.toString(parameterCount));
		stream.writeAttribute("isBoolean", Boolean.toString(isBoolean));
		if (parameters != null && parameters.length > 0) {
			for (ParamInfo param:parameters) {
				// The newline text nodes only put each child element on its own line in the
				// output.
				stream.writeCharacters("\n");
				stream.writeStartElement("ParameterInfo");
				if (param.getName() != null) {
					stream.writeAttribute("name", param.getName());
				}
				if (param.getDescription() != null) {
					stream.writeAttribute("description", param.getDescription());
				}
				stream.writeEndElement();
			}
			stream.writeCharacters("\n");
		}
		stream.writeEndElement();		
	}
	
	
	public JSONObject toJson() throws Exception {
		JSONObject obj = new JSONObject();
		// The key is "name" here but "publicName" in the XML; org.json's put with a null value
		// removes the key, so null fields are simply absent.
		obj.put("name", publicName);
		obj.put("description", description);
		obj.put("parameterCount", parameterCount);
		obj.put("isBoolean", isBoolean);
		if (parameters != null && parameters.length > 0) {
			JSONArray pList = new JSONArray();
			for (ParamInfo param:parameters) {
				JSONObject p = new JSONObject();
				// The parameter id appears only in the JSON form; writeXml leaves it out.
				p.put("id", param.getId());
				p.put("name", param.getName());
				p.put("description", param.getDescription());
				pList.put(p);
			}
			obj.put("Parameters", pList);
		}
		return obj;
	}
	
	
	public String toString() {
		// Requires a non-null targetType; the result is the type's string form, a dot, then the
		// public name.
		return targetType.toString()+"."+publicName;
	}
}
