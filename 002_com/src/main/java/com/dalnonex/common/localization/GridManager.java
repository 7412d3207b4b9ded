/*
 * Supplies the English labels and instructions for the grid wizard steps: general details, server
 * instances per location, advanced settings, summary options and instance-count labels. Many
 * labels come in two wordings, one keyed with CT and one with MP, and the caller picks a wording
 * by the key it asks for. buildMessages assembles the table once, during class initialization.
 * getContents hands that same table to ListResourceBundle, which Localizer loads as the
 * "GridManager" bundle.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Manages localized Grid information.
 * 
 * GridWizard added for localization
 */

public class GridManager extends ListResourceBundle
{
	/**	The value for each key. */
	private static final Object[][] messages = buildMessages( );
	
	/**
	 * Builds and returns the messages resource bundle.
	 * 
	 * @return	The resource bundle messages.
	 */
	private static Object[][] buildMessages( )
	{
		// Each row must be a String key with a non-null value, or ListResourceBundle throws
		// NullPointerException when it builds its lookup. Keys begin with GridWizard, not
		// GridManager, so a key-only Localizer lookup first tries a module named GridWizard. It
		// then reaches this bundle through the MODULES list, where GridManager comes after
		// fourteen other modules.
		Object[][] localizedMessages = {
			
			//	00
			{"GridWizard.General.StepLabel", "1. General"},
			{"GridWizard.General.ChooseFolderMessage", "Choose a Folder for this Grid"},
			{"GridWizard.General.GridName", "Grid Name"},
			{"GridWizard.General.CT.Instructions1", "Use the Grid Wizard to manage elastic, cross-cloud computing " +
			"resources, used in one or more load tests. Test Server instances will be used to generate load, and " +
			"Results Service instances will be used to analyze and report on the test data in real-time."},
			{"GridWizard.General.MP.Instructions1", "Use the Grid Wizard to manage elastic, cross-cloud computing " +
			"resources, used for beacon collection and processing. Collector instances will be used to collect the " +
			"beacon traffic, and Results Service instances will be used to analyze and report real user measurements " +
			"data in real-time."},
			{"GridWizard.General.Instructions2", "Enter a Grid Name, an optional Description, and a Save Location " +
			"(from which the grid can be opened and managed), and then click the right arrow to go to Step 2."},
			
			//	01
			{"GridWizard.ServerInstances.CT.Instructions1", "Test Server instances are the primary driver for " +
			"generating load from your grid. Enter the number of Test Server instances to be created per Location, " +
			"or select a Composition(s) to automatically determine the number for you."},
			{"GridWizard.ServerInstances.CT.Instructions2", "Define Result Server instances per Location as a ratio " +
			"to Test Server instances or as a Fixed Amount."},
			{"GridWizard.ServerInstances.MP.Instructions1", "Collector Server Instances are the primary driver of " +
			"beacon collection from your grid. Enter the number of Collector Server Instances to be created per Location."},
			{"GridWizard.ServerInstances.MP.Instructions2", "Define Result Server instances per Location as a ratio " +
			"to Collector Server instances or as a Fixed Amount."},
			{"GridWizard.ServerInstances.StepLabel", "2. Server Instances"},
			{"GridWizard.ServerInstances.AddLocation", "Add a Location"},
			{"GridWizard.ServerInstances.Location", "Location"},
			{"GridWizard.ServerInstances.SelectComposition", "Select Composition(s)..."},
			{"GridWizard.ServerInstances.AbsoluteOrPercent", "(Enter a number or percent)"},
			{"GridWizard.ServerInstances.ServerClass", "Server Class"},
			{"GridWizard.ServerInstances.OneForEvery", "One for every"},
			{"GridWizard.ServerInstances.FixedAmount", "(Fixed Amount)"},
			
			//	02
			{"GridWizard.ServerInstances.AdvancedSettings", "Show advanced settings"},
			{"GridWizard.ServerInstances.UseReservedIPs", "Use Reserved IPs"},
			{"GridWizard.ServerInstances.UseCertificate", "Use Certificate"},
			{"GridWizard.ServerInstances.SecurityGroup", "Security Group (optional)"},
			{"GridWizard.ServerInstances.ZoneDistribution", "Zone Distribution"},
			{"GridWizard.ServerInstances.SingleZone", "All in the same zone"},
			{"GridWizard.ServerInstances.RoundRobin", "Distribute evenly across all zones"},
			{"GridWizard.ServerInstances.None", "Let cloud provider pick the zone for me"},
			{"GridWizard.ServerInstances.AllFailOver", "Fail over to different zone(s) if initial allocation fails"},
			{"GridWizard.ServerInstances.CloudProviderAccount", "Cloud Provider Account"},
			
			//	03
			{"GridWizard.Summary.UseXLInstance", "Use Extra Large instance if necessary"},
			{"GridWizard.Summary.AutomaticallyMonitorServers", "Automatically Monitor Grid"},
			{"GridWizard.Summary.AutomaticallyDeleteMonitors", "Automatically Delete Monitors"},
			{"GridWizard.Summary.AutomaticallyCheckServers", "Check servers automatically"},
			
			//	04
			{"GridWizard.Labels.Primary.CT", "Test Server Instances"},
			{"GridWizard.Labels.PrimaryReserve.CT", "Reserve Test Server Instances"},
			{"GridWizard.Labels.PrimaryTotal.CT", "Total Test Server Instances"},
			{"GridWizard.Labels.Dependent.CT", "Results Service Instances"},
			{"GridWizard.Labels.DependentReserve.CT", "Reserve Results Service Instances"},
			{"GridWizard.Labels.DependentTotal.CT", "Total Results Service Instances"},
			{"GridWizard.Labels.Primary.MP", "Collector Server Instances"},
			{"GridWizard.Labels.PrimaryReserve.MP", "Reserve Collector Server Instances"},
			{"GridWizard.Labels.PrimaryTotal.MP", "Total Collector Server Instances"},
			{"GridWizard.Labels.Dependent.MP", "Results Service Instances"},
			{"GridWizard.Labels.DependentReserve.MP", "Reserve Results Service Instances"},
			{"GridWizard.Labels.DependentTotal.MP", "Total Results Service Instances"},
			{"GridWizard.Summary.SubscribeToPeer", "Subscribe to peer Collector(s)"},	
			
			// Add localized values here.
		};
		
		// The returned array becomes the static messages field. buildMessages is private and is
		// called only from that field's initializer, so it runs once per class load.
		return localizedMessages;
	}
	
	/**
	 * Get the messages resource bundle.
	 * 
	 * @return The resource bundle messages of type Object[][].
	 */
	public Object[][] getContents( )
	{
		// Returns the shared table built at class initialization, never null. None of the values
		// hold placeholders or quotes, so Localizer returns them as written whether or not it is
		// given arguments.
		return messages;
	}
	
}
