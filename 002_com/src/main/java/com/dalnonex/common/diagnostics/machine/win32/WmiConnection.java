/*
 * Opens a DCOM session to a Windows host, creates the WMI locator and calls ConnectServer to
 * obtain a services object, then runs queries whose results come back as ComObjectList. Calls must
 * go in order: connect, then any number of query calls, then disconnect; services and session stay
 * null until connect succeeds. Connect failures become InvalidCredentials for access denied and go
 * through connectFailure otherwise. Query and enumerator errors become DCOMError.
 */
package com.dalnonex.common.diagnostics.machine.win32;

import java.util.logging.Level;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.common.JISystem;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIClsid;
import org.jinterop.dcom.core.JIComServer;
import org.jinterop.dcom.core.JISession;
import org.jinterop.dcom.core.JIString;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.impls.JIObjectFactory;
import org.jinterop.dcom.impls.automation.IJIDispatch;
import org.jinterop.dcom.impls.automation.IJIEnumVariant;

import com.dalnonex.common.diagnostics.DiagnosticsException;

public final class WmiConnection
{
	private IJIDispatch services;
	private JISession session;
	private String host;
	private String user;
	private String password;
	
	private static final String WBEM_LOCATOR_CLSID = "76A64158-CB41-11d1-8B02-00600806D9B6";
	private static final String WBEM_LOCATOR_IID = "76A6415B-CB41-11d1-8B02-00600806D9B6";
	
	public WmiConnection(String host, String user, String password) 
	{
		super();
		this.host = host;
		this.user = user;
		this.password = password;
	}
	
	@SuppressWarnings("deprecation")
    public void connect()
	{
		try
		{
			// Limits j-Interop's own logging to warnings and above, and enables its automatic
			// registration before the session is created.
			JISystem.getLogger().setLevel(Level.WARNING);
			JISystem.setAutoRegisteration(true);

			session = JISession.createSession(host, user, password);
			session.useSessionSecurity(true);
			// A 5000 ms socket timeout makes an unreachable host fail after about five seconds
			// instead of blocking indefinitely.
			session.setGlobalSocketTimeout(5000);
			
			// Creates the locator instance, queries it for the locator interface and then for
			// IDispatch, and narrows the result so callMethodA can be used on it.
			IJIDispatch locator = (IJIDispatch)JIObjectFactory.narrowObject(
					new JIComServer(JIClsid.valueOf(WBEM_LOCATOR_CLSID), host, session).createInstance().queryInterface(WBEM_LOCATOR_IID).queryInterface(IJIDispatch.IID));

			// Only the host name and a 0 in the seventh position are given explicitly; the other
			// positions are optional parameters, so the server applies its own defaults for them.
			Object[] services = locator.callMethodA("ConnectServer", new Object[] { new JIString(host),
					JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), 0,
					JIVariant.OPTIONAL_PARAM() });
			
			IJIComObject comObject = ((JIVariant)services[0]).getObjectAsComObject();
			this.services = (IJIDispatch)JIObjectFactory.narrowObject(comObject);
		}
		catch(Exception e)
		{
			if(e instanceof JIException)
			{
				JIException jie = (JIException)e;
				switch (jie.getErrorCode()) {
				    // Error code 5 is reported as bad credentials rather than as a general
				    // connection failure.
				    case 5: // ERROR_ACCESS_DENIED
                        throw new DiagnosticsException("DiagnosticsException.InvalidCredentials", host);
                    default:
                        throw DiagnosticsException.connectFailure(e, this.host);
                }
			}
			
			// Failures that are not JIException, such as class cast errors, also go through
			// connectFailure with the host.
			throw DiagnosticsException.connectFailure(e, this.host);
		}
	}
	
	public ComObjectList query(String query)
	{
		try
		{
			Object[] objectList = (this.services.callMethodA("ExecQuery", new Object[] {query, 
				JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM()}));

			IJIComObject comObject = ((JIVariant)objectList[0]).getObjectAsComObject();
			IJIDispatch dispatch = (IJIDispatch)JIObjectFactory.narrowObject(comObject);
			// The enumerator is fetched from the same collection object, because ComObjectList
			// reads Count from the collection and the items from this enumerator.
			IJIEnumVariant enumVariant = this.getEnumerator(dispatch);

			return new ComObjectList(dispatch, enumVariant);
		}
		catch(DiagnosticsException e)
		{
			// Passed through unchanged, so codes raised while building the list or the enumerator
			// are not wrapped a second time.
			throw e;
		}
		catch(Exception e)
		{
			throw new DiagnosticsException("DiagnosticsException.DCOMError", e, e.getMessage());
		}
	}
	
	private IJIEnumVariant getEnumerator(IJIDispatch objectsDispatch)
	{
		try
		{
			IJIComObject enumObj = objectsDispatch.get("_NewEnum").getObjectAsComObject();
			// The object from _NewEnum is queried for the interface id that narrowObject turns
			// into IJIEnumVariant.
			return (IJIEnumVariant)JIObjectFactory.narrowObject(enumObj.queryInterface("00020404-0000-0000-C000-000000000046"));
		}
		catch(Exception e)
		{
			throw new DiagnosticsException("DiagnosticsException.DCOMError", e, e.getMessage());
		}
	}
	
	public void disconnect()
	{
		try
		{
			// Ends the DCOM session; the services object obtained through it is not usable
			// afterwards.
			JISession.destroySession(session);
		}
		catch(Exception e)
		{
			throw new DiagnosticsException("DiagnosticsException.DCOMError", e, e.getMessage());
		}
	}
}
