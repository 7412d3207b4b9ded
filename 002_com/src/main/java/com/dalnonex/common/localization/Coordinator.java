package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Bundle for the module name "Coordinator", found through this class name. Keys start with
 * "Coordinator." and are matched exactly. The trailing comma after the last row is legal Java, so
 * new rows can be appended directly after it.
 */
public class Coordinator extends ListResourceBundle {

	/**	The value for each key. */
	private static final Object[][] messages = {
		
		//	00
		{"Coordinator.Conductor.Heartbeat", "Maximum time, in milliseconds, Coordinator waits for tasks to become available to any Conductor"},
		
		//	01
		{"Coordinator.Conductor.Wait", "Maximum time, in milliseconds, Coordinator waits for Conductor to respond to delivered task, exclusive of wait commands."},
		
		//	02
		{"Coordinator.Conductor.InactiveWait", "Maximum time, in milliseconds, Coordinator waits for Conductor before marking Conductor inactive."},
		
		//	03
		{"Coordinator.Conductor.DisconnectWait", "Maximum time, in milliseconds, Coordinator waits for Conductor before marking Conductor disconnected."},

		//  04
		{"Coordinator.InterServerComm.SocketTimeout", "Socket timeout, in milliseconds, for Coordinator-to-Coordinator communications"},

		//  05
		{"Coordinator.InterServerComm.ConnPoolSize", "The Connection Pool size for Coordinator-to-Coordinator communications.  -1 means unlimited, otherwise must be a value greater than zero.  Not used unless InterServerComm.ConnPoolEnabled is set."},

		// Messages of the exceptions thrown with these IDs; {0}, {1}, ... are the arguments at the throw
		{"Coordinator.Fault.Exception", "Coordinator service error: {0}"},

		// Add localized values here.
	};
	
	/**
	 * Get the messages resource bundle.
	 * 
	 * @return The resource bundle messages.
	 */
	public Object[][] getContents( )
	{
		// The same array object is returned on every call, so it must not be modified.
		return messages;
	}
	
}
