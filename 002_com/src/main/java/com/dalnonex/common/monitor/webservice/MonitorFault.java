/*
 * Fault thrown by the monitor web service, carrying a message ID plus arguments through
 * DalnonexException. The constants below are the message IDs defined for it.
 */
package com.dalnonex.common.monitor.webservice;

import com.dalnonex.common.exceptions.DalnonexException;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/monitor", extensibleElements = false, extensibleAttributes = false)
public class MonitorFault extends DalnonexException
	{
	private static final long serialVersionUID = 0L;

	public MonitorFault()
		{
		}

	public MonitorFault(String strMessageID, Object... oArguments)
		{
		super(strMessageID, oArguments);
		}

	public MonitorFault(DalnonexException e)
		{
		// The generic ID and e's message go to the superclass. Afterwards m_strMessageID is set to
		// e's own ID, so the fault carries the wrapped exception's ID.
		super(c_strGenericError, e, e.getMessage());

		m_strMessageID = e.getMessageID();
		}

	public MonitorFault(Throwable oCause)
		{
		// Falls back to the class name when the cause has no message, so a bare
		// NullPointerException yields the argument java.lang.NullPointerException.
		super(c_strUnspecifiedError, oCause, oCause.getMessage() == null ? oCause.getClass().getName() : oCause.getMessage());
		}

	public void setMessageID(String strMessageID)
		{
		m_strMessageID = strMessageID;
		}

	public static final String c_strUnspecifiedError = "Monitor.Service.UnspecifiedError";
	public static final String c_strGenericError = "Monitor.Service.GenericError";
	public static final String c_strRemoteError = "Monitor.Service.RemoteError";
	public static final String c_strInvalidServerID = "Monitor.Service.InvalidServerID";
	public static final String c_strInvalidServer = "Monitor.Service.InvalidServer";
	public static final String c_strUnreachableServer = "Monitor.Service.UnreachableServer";
	public static final String c_strInstanceIDRequired = "Monitor.Service.InstanceIDRequired";
	public static final String c_strInvalidInstanceID = "Monitor.Service.InvalidInstanceID";
	public static final String c_strNoGeneralServer = "Monitor.Service.NoGeneralServer";
	}
