/*
 * Names each kind of item Maestro handles, from compositions, bands, tracks and clips to actions,
 * web-socket events and steps such as WAIT, IF and SWITCH; XmlType fixes its web-service namespace
 * and forbids extra attributes or elements.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This describes the type of item in Maestro.
 */
@XmlType(extensibleAttributes=false, extensibleElements=false, namespace="http://webservice.maestro.dalnonex.com")
public enum MaestroItemType
{
	/**
	 * Every constant from here through TARGET has a same-named String setting in ResultSettings.
	 */
	COMPOSITION,
	BAND,
	TRACK,
	CLIP,
	MESSAGE,
	BROWSERACTION,
	APPACTION,
	DATABASEACTION,
	UIAUTOMATIONSCRIPT,
	SENDMESSAGEWEBSOCKET,
	TARGETEVENTHANDLERWEBSOCKET,
	TARGETEVENTOPENWEBSOCKET,
	TARGETEVENTCLOSEWEBSOCKET,
	TARGETEVENTERRORWEBSOCKET,
	TARGETEVENTIDLEWEBSOCKET,
	TARGETEVENTMESSAGEWEBSOCKET,
	TARGETEVENTMESSAGEDEFAULTWEBSOCKET,
	EVENTMESSAGEWEBSOCKET,
	OPENWEBSOCKET,
	CLOSEWEBSOCKET,
	EVENTGROUP,
	WAIT,
	SCRIPT,
	NOP,
	LAUNCHCOMPOSITION,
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
	TARGET
}
