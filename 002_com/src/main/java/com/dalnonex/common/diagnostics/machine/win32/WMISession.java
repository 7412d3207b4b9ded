package com.dalnonex.common.diagnostics.machine.win32;

import com.dalnonex.common.diagnostics.DiagnosticsException;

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

/**
 * Represents a connection to a remote machine's WMI service.
 *
 * Note: This class uses the JInterop libraries as a means of interfacing with Java to
 * get WMI data from a remote machine.
 */
public final class WMISession {
	/**
	 * Null until connect succeeds; getAllInstances calls through it.
	 */
	private IJIDispatch service;
	/**
	 * Created in connect and passed to destroySession by disconnect.
	 */
	private JISession session;
	private String host;
	private String user;
	private String password;

	// GUID for WbemLocator
	private final static String LOCATOR_CLSID = "76A64158-CB41-11d1-8B02-00600806D9B6";
	private final static String LOCATOR_IID = "76A6415B-CB41-11d1-8B02-00600806D9B6";

	/**
	 * Creates a new WMI session.
	 *
	 * @param host IP address or host name of the remote system to which to connect
	 * @param user user name with which to log on to the remote system
	 * @param password password with which to log on to the remote system
	 */
	public WMISession(final String host, final String user, final String password) {
		this.host = host;
		this.user = user;
		this.password = password;
	}

	/**
	 * Connects to a remote machine's WMI service.
	 *
	 * @throws DiagnosticsException if a remote error occurs, or if the credentials provided
	 * are invalid
	 */
	public void connect() {
		try {
			// These are static JISystem settings, so they affect the whole process, not only this
			// session.
			JISystem.getLogger().setLevel(Level.WARNING);
			JISystem.setAutoRegisteration(true);

			// Authenticate and create a session
			session = JISession.createSession(host, user, password);
			session.useSessionSecurity(true);
			// The 5000 ms socket timeout stops an unreachable host from blocking the call
			// indefinitely.
			session.setGlobalSocketTimeout(5000);

			// Create the WbemLocator on the remote computer
			JIComServer comServer = new JIComServer(JIClsid.valueOf(LOCATOR_CLSID), host, session);
			IJIComObject server = comServer.createInstance();
			IJIComObject unknown = server.queryInterface(LOCATOR_IID);

			// The locator is queried for a dispatch interface so that ConnectServer can be invoked
			// by name.
			IJIDispatch dispatch = (IJIDispatch) JIObjectFactory.narrowObject(unknown.queryInterface("00020400-0000-0000-c000-000000000046"));
			// ConnectServer gets eight arguments: the host first, 0 in the seventh slot, and
			// optional markers everywhere else.
			JIVariant results[] = dispatch.callMethodA("ConnectServer", new Object[] { new JIString(host), JIVariant.OPTIONAL_PARAM(),
					JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM(), 0,
					JIVariant.OPTIONAL_PARAM() });
			// must use JIVariant.[any]OPTIONAL_PARAM() for all unused parameters.
			service = (IJIDispatch) JIObjectFactory.narrowObject(results[0].getObjectAsComObject());
		} catch (Exception e) {
			if (e instanceof JIException) {
				switch (((JIException) e).getErrorCode()) {
					// Error code 5 is reported as invalid credentials; every other failure becomes
					// a connect failure for the host.
					case 5:
						throw new DiagnosticsException("DiagnosticsException.InvalidCredentials", host);
					default:
						throw DiagnosticsException.connectFailure(e, host);
				}
			}
			throw DiagnosticsException.connectFailure(e, host);
		}
	}

	/**
	 * Runs the given query against WMI.
	 *
	 * @param query the WQL query to run against WMI
	 * @return the list of WMI objects matching the query provided
	 * @throws DiagnosticsException if a remote error occurs
	 */
	public WMIObjectSet getAllInstances(final String query) {
		try {
			// Needs a prior successful connect; the three trailing ExecQuery arguments are left
			// optional.
			IJIDispatch dispatch = (IJIDispatch) JIObjectFactory.narrowObject(service.callMethodA("ExecQuery", new Object[] { query, JIVariant.OPTIONAL_PARAM(),
					JIVariant.OPTIONAL_PARAM(), JIVariant.OPTIONAL_PARAM() })[0].getObjectAsComObject());
			IJIEnumVariant enumerator = getEnumerator(dispatch);
			return new WMIObjectSet(dispatch, enumerator);
		} catch (DiagnosticsException e) {
			// Rethrown unchanged so that errors from the helpers are not wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw new DiagnosticsException("DiagnosticsException.DCOMError", e, e.getMessage());
		}
	}

	/**
	 * Gets an enumerator that can be used to iterate over the result set of the given
	 * IJIDispatch.
	 *
	 * @param dispatch the result of an ExecQuery call
	 * @return an enumerator
	 * @throws DiagnosticsException if a remote error occurs
	 */
	private IJIEnumVariant getEnumerator(final IJIDispatch dispatch) {
		try {
			IJIComObject unknown = dispatch.get("_NewEnum").getObjectAsComObject();
			// _NewEnum yields a generic interface that must be queried for the enumerator before
			// narrowing.
			unknown = unknown.queryInterface("00020404-0000-0000-C000-000000000046");
			return (IJIEnumVariant) JIObjectFactory.narrowObject(unknown);
		} catch (Exception e) {
			throw new DiagnosticsException("DiagnosticsException.DCOMError", e, e.getMessage());
		}
	}

	/**
	 * Disconnects from the remote machine.
	 * @throws DiagnosticsException if the session cannot be destroyed
	 */
	public void disconnect() {
		try {
			// Destroys the session created by connect; the service field keeps its old value.
			JISession.destroySession(session);
		} catch (Exception e) {
			throw new DiagnosticsException("DiagnosticsException.DCOMError", e, e.getMessage());
		}
	}

}
