package com.dalnonex.common.importexport.exportlisteners.utest;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.exportlisteners.ServerFilterListener;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.xml2.XmlUtilities;

import junit.framework.TestCase;

/**
 * Contains unit tests for the ServerFilterListener class.
 */
public class ServerLocationExportListenerUnitTest extends TestCase {

    /**
     * Ensure that a server exported together with a composition is skipped by the listener.
     * @throws Exception    Failed to create test object.
     */
    public void testServerDependency() throws Exception {
        // Each body is only a namespaced root element. Between cases, only the object type and
        // what else is in the set differ.
        String excludedServer = "<Server xmlns='http://www.dalnonex.com/services/repository' />";
        String inDependentComposition = "<Composition xmlns='http://www.dalnonex.com/services/repository' />";


        // Set up the test objects.
        Object server = createServer(excludedServer);
        // Putting the composition in the same set as the server is what makes the listener skip
        // the server.
        Object composition = createComposition(inDependentComposition);

        // Set up up the export options.
        ExportOptions options = new ExportOptions();
        // Overwrite is set in both skip cases but left at its default in the allowed cases, so
        // those pairs also differ in this option.
        options.setOverwrite(true);

        // Apply the server location export listener.
        // The listener should indicate that the server object should be skipped.
        assertFalse("Listener should indicate that the object should be skipped.",
                    applyListener(server, new ObjectSet(server, composition), options));
    }

    /**
     * Ensure that a server location exported together with a composition is skipped by the
     * listener.
     * @throws Exception    Failed to create test object.
     */
    public void testLocationDependency() throws Exception {
        // This is the same shape as the server case, with the object typed as a server location
        // instead.
        String excludedServerLocation =
                "<ServerLocation xmlns='http://www.dalnonex.com/services/repository' />";
        
        String inDependentComposition = "<Composition xmlns='http://www.dalnonex.com/services/repository' />";
        
        // Set up the test objects.
        Object serverLocation =
                createServerLocation(excludedServerLocation);
        // The composition is exported alongside the location, which is the combination expected to
        // be skipped.
        Object composition = createComposition(inDependentComposition);

        // Set up up the export options.
        ExportOptions options = new ExportOptions();
        // This matches the server skip case, so the only difference between the two is the object
        // type.
        options.setOverwrite(true);

        // Apply the server location export listener.
        // The listener should indicate that the server location object should be skipped.
        assertFalse("Listener should indicate that the object should be skipped.",
                    applyListener(serverLocation, new ObjectSet(serverLocation, composition), options));
    }

    /**
     * Ensure that a server exported without a composition is not skipped.
     * @throws Exception Failed to create test object.
     */
    public void testServerNonDependency() throws Exception {
        // A server alone in its set, with default options, must pass the filter.
        String server = "<Server xmlns='http://www.dalnonex.com/services/repository' />";

        // Apply the server location export listener.
        assertTrue("Listener should indicate that the object is allowed.",
                   applyListener(createServer(server), new ExportOptions()));
    }

    /**
     * Ensure that a server location exported without a composition is not skipped.
     * @throws Exception Failed to create test object.
     */
    public void testLocationNonDependency() throws Exception {
        // A server location alone in its set, with default options, must pass the filter.
        String serverLocation = "<ServerLocation xmlns='http://www.dalnonex.com/services/repository' />";

        // Apply the server location export listener.
        assertTrue("Listener should indicate that the object is allowed.",
                   applyListener(createServerLocation(serverLocation), new ExportOptions()));
    }

    /**
     * Applies the server filter listener.
     * @param object The object we are deciding to filter.
     * @param options The filter options.
     * @return Whether or not the object has passed the filter.
     */
    private boolean applyListener(Object object, ExportOptions options) {
        // The object is wrapped in a set holding only itself, so no composition is ever present
        // alongside it.
        return applyListener(object, new ObjectSet(object), options);
    }

    /**
     * Applies the server filter listener.
     * @param object        The object we are deciding to filter.
     * @param objectSet     The object set.
     * @param options       The filter options.
     * @return              Whether or not the object has passed the filter.
     */
    private boolean applyListener(Object object, ObjectSet objectSet, ExportOptions options) {
        // True means the object passes and is exported; false means it is skipped. Every assertion
        // in this class reads the result this way.
        return new ServerFilterListener(options).accept(object, objectSet);
    }

    /**
     * Creates a composition from an XML string.
     * @param xml           The composition XML.
     * @param references    The composition references.
     * @return The composition object.
     * @throws Exception    Failed to create composition.
     */
    private Object createComposition(String xml, Reference... references) throws Exception {
        Object composition = new Object();
        composition.setType("composition");
        composition.setBodyDOM(XmlUtilities.getXMLDocument(xml).getDocumentElement());
        // Called with no references, this is an empty array, not null.
        composition.setReferences(references);
        return composition;
    }

    /**
     * Creates a server from an XML string.
     * @param xml           The server XML.
     * @return The server object.
     * @throws Exception    Failed to create server.
     */
    private Object createServer(String xml) throws Exception {
        Object server = new Object();
        // Type strings are lower-case throughout these tests: composition, server and
        // serverlocation.
        server.setType("server");
        server.setBodyDOM(XmlUtilities.getXMLDocument(xml).getDocumentElement());
        return server;
    }

    /**
     * Creates a server location from an XML string.
     * @param xml           The server location XML.
     * @return The server location object.
     * @throws Exception    Failed to create server location.
     */
    private Object createServerLocation(String xml) throws Exception {
        Object serverLocation = new Object();
        // The body XML is the same kind as the server's, so the type string alone separates the
        // location tests from the server tests.
        serverLocation.setType("serverlocation");
        serverLocation.setBodyDOM(XmlUtilities.getXMLDocument(xml).getDocumentElement());
        return serverLocation;
    }
}
