/*
 * Lists the kinds of Maestro item exchanged by the web service; Aegis exposes the constant names,
 * so renaming one changes the published values.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public enum MaestroItemType {
	COMPOSITION,
	BAND,
	TRACK,
	CLIP,
	MESSAGE,
	BROWSERACTION,
	APPACTION,
	DATABASEACTION,
	SCRIPT,
	NOP,
	CONTROL,
	CHECKPOINT,
	DELAY,
	CHAIN,
	GROUP,
	TRANSACTION,
	IF,
	SWITCH,
	BURST,
	PAGE,
	TARGET;
}
