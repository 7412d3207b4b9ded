/*
 * Keeps a process-wide registry of accessors, with one insertion-ordered map for each supported
 * target type, filled once by the static initializer from the output and wait definitions of the
 * app and browser action types. Every public method finds its map through accessorMap, so only APP
 * and BROWSER have entries and any other type gives null, false or an empty result. writeAccessors
 * and toJson take a snapshot array from getAccessors and render each Accessor through its own
 * writeXml or toJson. In the shown code the maps are not changed after class initialization.
 */
package com.dalnonex.common.accessors;

import org.json.JSONArray;
import com.dalnonex.common.maestro.constants.ProtocolType;
import com.dalnonex.common.uiaction.ParamInfo;
import com.dalnonex.common.uiaction.UiActionXml;
import com.dalnonex.common.uiaction.appaction.AppActionOutput;
import com.dalnonex.common.uiaction.appaction.WaitCommand;
import com.dalnonex.common.uiaction.browseraction.BrowserAction2;
import com.dalnonex.common.uiaction.browseraction.BrowserWait;

import java.util.LinkedHashMap;

import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.logging.LogFactory;

public abstract class Accessors {
	
	
// -------------------------------------------------
// properties - initialized in class static
// -------------------------------------------------
	
	private static LinkedHashMap<String,Accessor> appAccessors = new LinkedHashMap<String,Accessor>();
	/**
	 * LinkedHashMap keeps registration order, so arrays, XML and JSON list accessors in the order
	 * the static block registered them.
	 */
	private static LinkedHashMap<String,Accessor> browserAccessors = new LinkedHashMap<String,Accessor>();
	
	
// -------------------------------------------------
// public properties
// -------------------------------------------------
	
	public static boolean hasAccessors(ProtocolType targetType) {
		// An unsupported type yields false rather than an exception.
		LinkedHashMap<String,Accessor> accessorMap = accessorMap(targetType);
		if (accessorMap == null) {
			return false;
		}
		return accessorMap.size() > 0;
	}
	
	public static Accessor getAccessor(ProtocolType targetType, String publicName) {
		LinkedHashMap<String,Accessor> accessorMap = accessorMap(targetType);
		if (accessorMap == null) {
			return null;
		}
		// Returns null either when the type has no map or when no accessor has exactly this
		// case-sensitive name.
		return accessorMap.get(publicName);
	}
	
	public static Accessor[] getAccessors(ProtocolType targetType ) {
		LinkedHashMap<String,Accessor> accessorMap = accessorMap(targetType);
		if (accessorMap == null) {
			return null;
		}
		// Each call builds a new array from the map's values, so callers can reorder it without
		// touching the registry.
		return accessorMap.values().toArray(new Accessor[accessorMap.size()]);
	}
	
	

// -------------------------------------------------
// public XML methods
// -------------------------------------------------
	
	public static void writeAccessors(XMLStreamWriter stream, ProtocolType targetType ) throws Exception {
		// For an unsupported type getAccessors returns null, and writeAccessorList still writes an
		// empty Accessors element.
		writeAccessorList(stream,targetType,getAccessors(targetType));
	}

	public static JSONArray toJson(ProtocolType targetType) throws Exception {
		// An unsupported type gives an empty JSON array, not null.
		return toJsonList(targetType,getAccessors(targetType));
	}
	
	

// -------------------------------------------------
// private properties
// -------------------------------------------------

	private static LinkedHashMap<String,Accessor> accessorMap(ProtocolType targetType) {
		// A null targetType makes the switch throw NullPointerException before any case is chosen.
		switch (targetType) {
		case APP:
			return appAccessors;
		case BROWSER:
			return browserAccessors;
		default:
			return null;
		}
	}
	
	
	
// -------------------------------------------------
// static methods
// -------------------------------------------------
	
	private static void writeAccessorList(XMLStreamWriter stream, ProtocolType targetType, Accessor[] list ) throws Exception {
		
		stream.writeStartElement("Accessors");
		// The attribute holds the type's string form in lower case.
		if (targetType != null) {
			stream.writeAttribute("targetType", targetType.toString().toLowerCase());
		}
		if (list != null && list.length > 0) {
			for (Accessor a:list) {
				stream.writeCharacters("\n");
				a.writeXml(stream);
			}
			stream.writeCharacters("\n");
		}
		stream.writeEndElement();
	}
	

	private static JSONArray toJsonList(ProtocolType targetType, Accessor[] list) throws Exception {
		JSONArray rv = new JSONArray();
		if (list != null) {
			for (Accessor a:list) {
				rv.put(a.toJson());
			}
		}
		return rv;
	}
	
	
	private static void registerAccessor(
							ProtocolType targetType,
							String publicName,
							String description,
							int parameterCount,
							ParamInfo[] parameters,
							boolean isBoolean) throws Exception {
		// An entry with a null public name is skipped without error, so sources that have no
		// accessor can pass through the registration loops.
		if (publicName != null) {
			LinkedHashMap<String,Accessor> accessorMap = accessorMap(targetType);
			if (accessorMap == null) {
				throw new IllegalArgumentException("Accessors not supported for Target type: " + targetType.toString());
			}
			// The first registration of a name stays and a repeat throws; because registration
			// runs in the static block, that failure aborts class initialization.
			if (accessorMap.containsKey(publicName)) {
				throw new IllegalArgumentException("Duplicate "+targetType.toString()+" Accessor Definition: "+publicName);
			}
			accessorMap.put(
					publicName, 
					new Accessor(
							publicName, 
							description,
							targetType, 
							parameterCount, 
							parameters, 
							isBoolean));
		}
	}
	
	
	
// -------------------------------------------------
// static initialization
// -------------------------------------------------
	
	
	static {
		try {
			// The order of these loops sets the listing order: app outputs, then app waits, then
			// browser actions, then browser waits.
			for (AppActionOutput aa:AppActionOutput.list()) {
				registerAccessor(
						ProtocolType.APP, 
						aa.getAccessorPublicName(),
						aa.getAccessorDescription(),
						aa.getParameterCount(),
						aa.getParamInfo(UiActionXml.TYPE_OUTPUT),
						aa.isBoolean());
			}
			for (WaitCommand wc:WaitCommand.list()) {
				registerAccessor(
						ProtocolType.APP, 
						wc.getAccessorPublicName(),
						wc.getAccessorDescription(),
						wc.getParameterCount(),
						wc.getParamInfo(),
						false);
			}
			for (BrowserAction2 bA:BrowserAction2.list()) {
				registerAccessor(
						ProtocolType.BROWSER, 
						bA.getAccessorPublicName(),
						bA.getAccessorDescription(),
						bA.getParameterCount(),
						bA.getParamInfo(UiActionXml.TYPE_OUTPUT),
						bA.isBoolean());
			}
			for (BrowserWait bW:BrowserWait.list()) {
				registerAccessor(
						ProtocolType.BROWSER, 
						bW.getAccessorPublicName(),
						bW.getAccessorDescription(),
						bW.getParameterCount(),
						bW.getParamInfo(),
						false);
			}
		} catch (Exception e) {
			// Wrapping the checked exception in RuntimeException lets it leave the static
			// initializer, so class initialization fails and later uses of the class fail as well.
			LogFactory.getLog(Accessors.class).fatal(e);
			throw new RuntimeException(e);
		}
	}
}
