/*
 * Maps each device agent status key to its display name, for lookups through Localizer.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Device Agent Statuses
 *
 */
public final class DeviceAgent extends ListResourceBundle {

	/**
	 * ListResourceBundle calls this to build its key table.
	 */
	@Override
	protected Object[][] getContents( )
	{
		return messages;
	}

	/**
	 * Keys start with DeviceAgentStatus, not DeviceAgent, so a key-only Localizer lookup reaches
	 * this bundle only through its MODULES list.
	 */
	private static final Object[][] messages = {
		
		//	00
		{"DeviceAgentStatus.PENDING_APPROVAL.DisplayName", "Pending Approval"},
		{"DeviceAgentStatus.APPROVED.DisplayName", "Approved"},
		{"DeviceAgentStatus.REVOKED.DisplayName", "Revoked"},
		{"DeviceAgentStatus.CONNECTED.DisplayName", "Connected"},
		{"DeviceAgentStatus.RUNNING_TESTS.DisplayName", "Testing"},
		{"DeviceAgentStatus.DISCONNECTED.DisplayName", "Disconnected"},
		{"DeviceAgentStatus.INTERMITTENTLY_CONNECTED.DisplayName", "Intermittently Connected"},
		{"DeviceAgentStatus.REJECTED.DisplayName", "Rejected"},
		
		// Add future values here.
	};
}
