/*
 * Provides the English labels, instructions and option texts of a three-step grid wizard as a
 * ListResourceBundle table, grouped in key order by step (General, ServerInstances, Summary) and
 * then by shared role Labels. A private static helper builds the table once during class
 * initialization, the field keeps it, and getContents hands that same array to the base class,
 * which maps it on first lookup. Texts that differ between the two products sit in pairs of keys
 * that differ only by a CT or MP segment.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Having no locale suffix, this class is the root bundle for base name
 * com.dalnonex.common.localization.GridManager, so every key used with that bundle needs a row
 * here.
 */
public class GridManager extends ListResourceBundle {

    /**
     * Set by calling the builder while the class is initialized, so the table is created once and
     * shared by all instances; the JVM's class-initialization lock keeps concurrent first uses
     * from building it twice.
     */
    private static final Object[][] contents = buildContents();

    /**
     * Returns a newly allocated table on each call; only the field initializer calls it, so one
     * table exists.
     */
    private static Object[][] buildContents() {
        // Keys must be unique, since the base class stores rows in a map and a later duplicate
        // replaces an earlier one. Texts may repeat, as the Dependent rows for CT and MP show. The
        // comma after the last row is allowed by the array initializer and adds no element.
        return new Object[][]{
                //Grid Wizard, Step 1 - General
                {"GridWizard.General.StepLabel", "General"},
                {"GridWizard.General.ChooseFolderMessage", "Choose a Folder for this Grid"},
                {"GridWizard.General.GridName", "Grid Name"},
                {"GridWizard.General.CT.Instructions1", "Use the Grid Wizard to manage elastic, cross-cloud computing resources, used in one or more load tests. Test Server instances will be used to generate load, and Results Service instances will be used to analyze and report on the test data in real-time."},
                {"GridWizard.General.MP.Instructions1", "Use the Grid Wizard to manage elastic, cross-cloud computing resources, used for beacon collection and processing. Collector instances will be used to collect the beacon traffic, and Results Service instances will be used to analyze and report real user measurements data in real-time."},
                {"GridWizard.General.Instructions2", "Enter a Grid Name, an optional Description, and a Save Location (from which the grid can be opened and managed), and then click the right arrow to go to Step 2."},

                //Grid Wizard, Step 2 - Server Instances
                {"GridWizard.ServerInstances.CT.Instructions1", "Test Server instances are the primary driver for generating load from your grid. Enter the number of Test Server instances to be created per Location, or select a Composition(s) to automatically determine the number for you."},
                {"GridWizard.ServerInstances.CT.Instructions2", "Define Result Server instances per Location as a ratio to Test Server instances or as a Fixed Amount."},
                {"GridWizard.ServerInstances.MP.Instructions1", "Collector Server Instances are the primary driver of beacon collection from your grid. Enter the number of Collector Server Instances to be created per Location."},
                {"GridWizard.ServerInstances.MP.Instructions2", "Define Result Server instances per Location as a ratio to Collector Server instances or as a Fixed Amount."},
                {"GridWizard.ServerInstances.StepLabel", "Server Instances"},
                {"GridWizard.ServerInstances.AddLocation", "Add a Location"},
                {"GridWizard.ServerInstances.Location", "Location"},
                {"GridWizard.ServerInstances.SelectComposition", "Select Composition(s)..."},
                {"GridWizard.ServerInstances.AbsoluteOrPercent", "(Enter a number or percent)"},
                {"GridWizard.ServerInstances.ServerClass", "Server Class"},
                {"GridWizard.ServerInstances.OneForEvery", "One for every"},
                {"GridWizard.ServerInstances.FixedAmount", "(Fixed Amount)"},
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

                //Grid Wizard, Step 3 - Options and Summary
                {"GridWizard.Summary.UseXLInstance", "Use Extra Large instance if necessary"},
                {"GridWizard.Summary.AutomaticallyMonitorServers", "Automatically Monitor Grid"},
                {"GridWizard.Summary.AutomaticallyDeleteMonitors", "Automatically Delete Monitors"},
                {"GridWizard.Summary.AutomaticallyCheckServers", "Check servers automatically"},
                {"GridWizard.Summary.SubscribeToPeer", "Subscribe to peer Collector(s)"},
                
                //The form is the same in both products, but varies slightly by product.
                //These strings all surround the use of the various server roles we use within
                //CloudTest and mPulse.
                {"GridWizard.Labels.Primary.CT", "Test Server Instances"},
                {"GridWizard.Labels.PrimaryReserve.CT", "Reserve Test Server Instances"},
                {"GridWizard.Labels.PrimaryTotal.CT", "Total Test Server Instances"},
                {"GridWizard.Labels.Dependent.CT","Results Service Instances"},
                {"GridWizard.Labels.DependentReserve.CT", "Reserve Results Service Instances"},
                {"GridWizard.Labels.DependentTotal.CT","Total Results Service Instances"},
                {"GridWizard.Labels.Primary.MP", "Collector Server Instances"},
                {"GridWizard.Labels.PrimaryReserve.MP", "Reserve Collector Server Instances"},
                {"GridWizard.Labels.PrimaryTotal.MP", "Total Collector Server Instances"},
                {"GridWizard.Labels.Dependent.MP","Results Service Instances"},
                {"GridWizard.Labels.DependentReserve.MP", "Reserve Results Service Instances"},
                {"GridWizard.Labels.DependentTotal.MP","Total Results Service Instances"},
        };
    }

    /**
     * Invoked by ListResourceBundle on first lookup against an instance; a key missing from this
     * table and from any locale class makes getString throw MissingResourceException.
     */
    @Override
    public Object[][] getContents() {
        // Hands back the shared array itself, not a copy.
        return contents;
    }
}
