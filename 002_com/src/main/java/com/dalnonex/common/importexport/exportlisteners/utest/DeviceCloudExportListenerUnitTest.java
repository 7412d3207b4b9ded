package com.dalnonex.common.importexport.exportlisteners.utest;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.exportlisteners.DeviceCloudReferenceListener;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.xml2.XmlUtilities;

import junit.framework.TestCase;

/**
 * Contains unit tests for the DeviceCloudReferenceListener class.
 *
 */
public class DeviceCloudExportListenerUnitTest extends TestCase {
    
    /**
     * Ensure that if a Device Cloud references a Device Agent that the Device Agent
     *  reference is removed.
     * @throws Exception    Failed to run test.
     */
    public void testDeviceCloudDependency() throws Exception {
        // The name and ID only build the reference the listener should strip. The assertion checks
        // that the whole reference list is null, not which entry was removed.
        final String excludedDeviceAgentName = "Device Agent";
        final int excludedDeviceAgentID = 101;

        String inDependentComposition = "<Composition xmlns='http://www.dalnonex.com/services/repository' />";

        // Set up the test objects.
        Object server = createDeviceAgent(excludedDeviceAgentName, excludedDeviceAgentID);
        // The device cloud is exported in the same set as a composition, and that is the case in
        // which its references are expected to be gone.
        Object composition = createComposition(inDependentComposition);

        // Set up up the export options.
        ExportOptions options = new ExportOptions();
        // Overwrite is switched on here. Leaving it off would make this a different option
        // combination from the one this test covers.
        options.setOverwrite(true);

        // Apply the Device Cloud export listener.
        applyListener(server, new ObjectSet(server, composition), options);

        // Check if the Device Agent references were removed.
        assertNull("Device Agent references were not removed.", server.getReferences());
    }

    /**
     * Applies the Device Cloud export listener.
     * @param rootObject    The root object in the object set.
     * @param objectSet     The object set.
     * @param options       The export listener options.
     * @return Whether or not the object/object set has passed the filter.
     */
    private boolean applyListener(Object rootObject, ObjectSet objectSet, ExportOptions options) {
        // testDeviceCloudDependency ignores this return value and checks only the effect on the
        // root object's references.
        return new DeviceCloudReferenceListener(options).accept(rootObject, objectSet);
    }

    /**
     * Creates a Composition from an XML string.
     * @param xml The Composition XML.
     * @param references    The composition's dependencies.
     * @return The Composition object.
     * @throws Exception Failed to create composition.
     */
    private Object createComposition(String xml, Reference... references) throws Exception {
        Object composition = new Object();
        composition.setType("composition");
        composition.setBodyDOM(XmlUtilities.getXMLDocument(xml).getDocumentElement());
        // Called with no references, the varargs parameter is an empty array, not null.
        composition.setReferences(references);
        return composition;
    }

    /**
     * Creates a Device Cloud object that references a Device Agent.
     * @param name The name of the Device Agent.
     * @param id The ID of the Device Agent.
     * @return The Device Cloud object.
     * @throws Exception    Failed to create the Device Cloud.
     */
    private Object createDeviceAgent(String name, int id) throws Exception {
        Object server = new Object();
        server.setType("devicecloud");
        // The device cloud holds exactly one reference, so removing it is expected to leave no
        // references at all.
        server.setReferences(new Reference("deviceagent", id, name));
        return server;
    }
}
