/*
 * Connects to the repository service, recreates a parent recording and queues 100 copies of one
 * HTTP recording object, each with its own sequence number, on a RepositoryWriter. After a fixed
 * 30-second wait, it raises any errors the writer collected. It then lists the parent's children
 * of type recordinghttpmessage and expects exactly 100. deleteExistingRecording runs before
 * createRecording and again at the end, both times matching the same fixed path and name that
 * createRecording uses.
 */
package com.dalnonex.common.packetprocessing.utest;

import com.dalnonex.common.importexport.ObjectSetXmlReader;
import com.dalnonex.common.packetprocessing.RepositoryWriter;
import com.dalnonex.common.repository.ObjectAttributes;
import com.dalnonex.common.repository.ObjectPaths;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.xml.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.List;

import junit.framework.TestCase;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tests writing objects to the repository through a RepositoryWriter.
 */
public class RepositoryWriterTest extends TestCase {

    protected RepositoryService service = null;
	
	protected String serverUrl = null;

    protected String authToken = null;

    protected String sessionId;
    
    protected RepositoryWriter writer;
    
    protected Log log = LogFactory.getLog(getClass());
    
    private static final int OBJECT_COUNT = 100;
    
    public void test_repository_writer_with_thread_pool() throws Throwable {
    	
    	// The URL is built from LocalTestOptions only when a protocol is set; otherwise the
    	// default localhost Hessian endpoint is used.
    	String url = LocalTestOptions.protocol != null ? new URL(LocalTestOptions.protocol, LocalTestOptions.host, LocalTestOptions.port, LocalTestOptions.file).toString() : "http://localhost:8080/concerto/services/hessian/RepositoryService";

        // HTTP credentials are passed only when an HTTP user is configured.
        if( LocalTestOptions.httpUser == null ) {
            service = RepositoryServiceClientFactory.getRepositoryServiceClient(url);
        } else {
            service = RepositoryServiceClientFactory.getRepositoryServiceClient(url, LocalTestOptions.httpUser, LocalTestOptions.httpPassword);
        }
        // Every later call, including those made by the writer, uses this session id.
        sessionId = service.connect(null, LocalTestOptions.userName, LocalTestOptions.password);

        // Any earlier parent with the same path and name is removed first; lookup or delete
        // failures are only printed.
        deleteExistingRecording();
        long parentId = createRecording(service, sessionId, "/RepositoryWriterTest", "repository writer test parent");
    	
    	// The writer shares this test's service and session.
    	writer = new RepositoryWriter(service, sessionId, 10, 5000L, log);
    	
    	for( int i=0; i<OBJECT_COUNT; i++ ) {
    		// Sequence numbers run from 1 to 100, so each copy of the same XML object differs by
    		// its sequenceNumber attribute.
    		com.dalnonex.common.repository.webservice.Object obj = loadRecording("httprecording.xml", parentId, i+1);
    		writer.add(obj);
    	}
    	// wait for writer to process the objects
    	Thread.sleep(30000);
    	
    	
    	// take errors
    	List<Throwable> errors = writer.takeErrors();
    	// A single error is rethrown unchanged so its own type and stack trace fail the test;
    	// several errors are printed and reported as one failure with their count.
    	if( errors.size() == 1 ) {
    		throw errors.get(0);
    	} else if( errors.size() > 1 ) {
    		for( Throwable t : errors ) {
    			System.err.println("Import error:");
    			t.printStackTrace(System.err);
    			System.err.println();
    		}
    		fail(errors.size()+" error(s) occurred during import (see standard err).");
    	}
    	
    	Selector selector = new Selector();
    	selector.setParentID(parentId);
    	selector.setObjectType("recordinghttpmessage");
    	ObjectSet set = service.getList(sessionId,  selector, null);
    	// The count is checked only after the error check, so write failures surface before a
    	// count mismatch.
    	assertEquals("incorrect number of objects written.", OBJECT_COUNT, set.getObjects().length);
    	
    	// clean up the recording created by this test
        deleteExistingRecording();
    }
    
	
	// load test data from test resources
	private com.dalnonex.common.repository.webservice.Object loadRecording(String resource, long repParentId, long seq) throws Exception {
		// The XML file is read from the TestObjects directory beside this class on the classpath.
		String testDataDir = getClass().getResource("TestObjects").getPath();		
		FileInputStream xmlStrm = new FileInputStream(testDataDir + File.separator + "httprecording.xml");
		com.dalnonex.common.repository.webservice.Object obj;
		try {
			ObjectSetXmlReader r = new ObjectSetXmlReader(false);
			r.open(xmlStrm);
			obj = r.readObject();
		} finally {
			xmlStrm.close();
		}
        // The copy is re-parented under the new recording and its stored path cleared; the
        // sequence number is stored as text, e.g. 7 becomes "7".
        obj.setParentID(repParentId);
        obj.setPath(null);
        ObjectAttributes.setAttribute(obj, "sequenceNumber", Long.toString(seq));
        return obj;
	}
	
    // creates the parent recording and returns its id
    private long createRecording(RepositoryService service, String sessionId, String path, String name) throws Exception {
        String recordingXmlBody = buildRecordingXml();
        ImportResult first = null;

        com.dalnonex.common.repository.webservice.Object parent = new com.dalnonex.common.repository.webservice.Object();
        parent.setId(123L);
        parent.setName(name);
        parent.setPath(path);
        parent.setType("recording");
        parent.setBinaryData(null);
        parent.setReferences((com.dalnonex.common.repository.webservice.Reference[])null); // cast selects the overload
        parent.setAttributes(new com.dalnonex.common.repository.webservice.Attribute[] {
                new com.dalnonex.common.repository.webservice.Attribute("conductorID", "123"),
                new com.dalnonex.common.repository.webservice.Attribute("https", "false")
        });
        // The recording body is the parsed element from buildRecordingXml.
        parent.setBodyDOM(XmlUtil.parseDocument(recordingXmlBody, true).getDocumentElement());
        ObjectSet objectSet = new ObjectSet();
        objectSet.setObjects(new com.dalnonex.common.repository.webservice.Object[] { parent });
        ImportResult[] results = service.importObjectSet(sessionId, objectSet, null).getResults();
        // Only one object was imported, so only the first result is examined.
        first = results[0];

        // The lookup check runs only on success, but the result's id is returned either way.
        if( first.getSuccess() ) {
            assertNotNull(
                "Should be able to look up the recording we just created.",
                service.getObjectByID(sessionId, "recording", first.getId()));
            System.out.println("Created recording: " + ObjectPaths.toFullPath(path, name));
        }
        
        return first.getId();
    }

    private String buildRecordingXml() {
        String xml = "";
        xml += "<Recording  xmlns='http://www.vendor.example/services/repository'>";
        xml += "</Recording>";
        return xml;
    }
    
    private void deleteExistingRecording() throws Exception {
        // Exceptions are swallowed here so that a lookup or delete failure never fails the test.
        try {
            // remove the recording left by an earlier run
        	com.dalnonex.common.repository.webservice.Object existing =
        		service.getObjectByName(sessionId, "recording", "/RepositoryWriterTest", "repository writer test parent");
            if ( existing != null ) {
            	System.out.println("Deleting prior recording: " + ObjectPaths.toFullPath(existing.getPath(), existing.getName()));
                service.deleteObjectByID(sessionId, "recording", existing.getId());
            }
        } catch (Exception e) {
            System.out.println("unable to delete: " + e.toString());
        }
    }
}
