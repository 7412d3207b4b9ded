/*
 * Integration test against a live repository service. It connects, deletes any prior parent
 * recording, creates a new one, and enqueues recordingCount objects read from an XML resource on
 * an ObjectBatchWriter. After a fixed wait it reports any import failures, then checks that the
 * parent has exactly recordingCount children and deletes it. sessionId must be set before
 * deleteExistingRecording runs, because that method reads the field.
 */
package com.dalnonex.common.packetprocessing.utest;

import com.dalnonex.common.importexport.ObjectSetReader;
import com.dalnonex.common.packetprocessing.ObjectBatchWriter;
import com.dalnonex.common.repository.AttributeUtilities;
import com.dalnonex.common.repository.PathUtilities;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.List;

import junit.framework.TestCase;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RepositoryWriterTest extends TestCase
{
    protected RepositoryService repositoryService     = null;
    protected String            serviceUrl            = null;
    protected String            serviceToken          = null;
    protected String            sessionId;
    protected ObjectBatchWriter importQueue;
    protected Log               log                   = LogFactory.getLog(getClass());
    /**
     * Used both for the enqueue loop and for the expected child count, so the two always match.
     */
    private static final int    recordingCount        = 100;
// ////////////
// Tests //
// ////////////

    public void test_repository_writer_with_thread_pool() throws Throwable
    {


        String serviceUrl;
        if (LocalTestOptions.protocol != null)
        {
            serviceUrl = new URL(LocalTestOptions.protocol, LocalTestOptions.host, LocalTestOptions.port, LocalTestOptions.servicePath).toString();
        }
        else
        {
            serviceUrl = "http://localhost:8080/concerto/services/hessian/RepositoryService";
        }

        // use service credentials when configured
        if (LocalTestOptions.serviceUser == null)
        {
            repositoryService = RepositoryServiceClientFactory.getRepositoryServiceClient(serviceUrl);
        }
        else
        {
            repositoryService = RepositoryServiceClientFactory.getRepositoryServiceClient(serviceUrl, LocalTestOptions.serviceUser, LocalTestOptions.servicePassword);
        }

        // The session id goes into the field, which deleteExistingRecording and the later getList
        // call both use.
        sessionId = repositoryService.connect(null, LocalTestOptions.userName, LocalTestOptions.userPassword);

        // Removing a leftover recording from an earlier run keeps the same path and name free for
        // createRecording, and keeps the final count exact.
        deleteExistingRecording();
        long recordingId = createRecording(repositoryService,sessionId,"/RepositoryWriterTest","repository writer test parent");
        importQueue = new ObjectBatchWriter(repositoryService,sessionId,10,5000L,10,50,30,log);

        for(int i=0; i<recordingCount; i++){
            // Each object is read fresh from the file and numbered i+1, giving sequence numbers 1
            // to 100.
            com.dalnonex.common.repository.webservice.Object object = loadRecording("httprecording.xml",recordingId,i+1);
            importQueue.enqueue(object);
        }

        // The count assertion below holds only if every enqueued object has been written within
        // this 30-second window.
        Thread.sleep(30*1000);

        // A single failure is rethrown with its own stack trace. Several failures are printed to
        // standard error, and the test fails with their count.
        List<Throwable> failures = importQueue.drainFailures();
        if(failures.size() == 1){
            throw failures.get(0);
        }
        else if(failures.size() >1 ){
            for(Throwable throwable : failures){
                System.err.println("Import error:");
                throwable.printStackTrace(System.err);
                System.err.println();
            }

            fail(failures.size()+" error(s) occurred during import (see standard err).");
        }

        // Children are counted by parent ID and type "recordinghttpmessage", so objects from the
        // file must carry that type to be counted.
        Selector selector = new Selector();
        selector.setParentID(recordingId);
        selector.setObjectType("recordinghttpmessage");

        assertEquals("incorrect number of objects written.",recordingCount,repositoryService.getList(sessionId,selector,null).getObjects().length);
        // Cleanup runs only when every assertion above has passed.
        deleteExistingRecording();
    }

    private com.dalnonex.common.repository.webservice.Object loadRecording(String fileName, long recordingId, long sequenceNumber) throws Exception{

        // Resolves the TestObjects resource as a file-system directory and opens httprecording.xml
        // inside it; the stream is closed in the finally block even if reading fails.
        String path = this.getClass().getResource("TestObjects").getPath();
        FileInputStream input = new FileInputStream(path+File.separator+"httprecording.xml") ;

        com.dalnonex.common.repository.webservice.Object object;
        try
        {
            ObjectSetReader reader = new ObjectSetReader(false);

            reader.open(input);

            object = reader.readObject();
        }
        finally
        {
            input.close();
        }

        // Reparents the object under the new recording and clears the path it had in the file.
        object.setParentID(recordingId);
        object.setPath(null);

        // setAttributeValue only updates attributes that already exist and ignores its return
        // value here, so numbering works only if the file's object has a sequenceNumber attribute.
        AttributeUtilities.setAttributeValue(object,"sequenceNumber",Long.toString(sequenceNumber));

        return object;
    }

    private long createRecording(RepositoryService repositoryService, String sessionId, String targetPath, String recordingName) throws Exception
    {
        // The XML is parsed into the recording's body DOM below.
        String recordingXml = buildRecordingXml();

        long parentID = -1;

        // Create recording object
        com.dalnonex.common.repository.webservice.Object recording = new com.dalnonex.common.repository.webservice.Object();
        recording.setId(123L);
        recording.setName(recordingName);
        recording.setPath(targetPath);
        recording.setType("recording");
        recording.setBinaryData(null);
        recording.setReferences((Reference[]) null);
        recording.setAttributes(new Attribute[] { new Attribute("conductorID", "123"), new Attribute("https", "false") });
        recording.setBodyDOM(XmlUtilities.getXMLDocument(recordingXml, true).getDocumentElement());

        // Load the recording in to the repository
        ObjectSet objectSet = new ObjectSet();
        objectSet.setObjects(new com.dalnonex.common.repository.webservice.Object[] { recording });

        // Report the full path of the recording imported
        ImportResult importResult = repositoryService.importObjectSet(sessionId, objectSet, null).getResults()[0];

        // The lookup check runs only on success; the id from the first import result is returned
        // either way.
        if (importResult.getSuccess())
        {
            com.dalnonex.common.repository.webservice.Object recordingClone = repositoryService.getObjectByID(sessionId, "recording", importResult.getId());
            assertNotNull("Should be able to look up the recording we just created.", recordingClone);
            System.out.println("Created recording: " + PathUtilities.joinPath(targetPath, recordingName));
        }

        parentID = importResult.getId();
        return parentID;
    }

    /**
     * Produces an empty Recording element in the repository namespace, a recording with no
     * packets.
     */
    private String buildRecordingXml()
    {
        // A simulated recording without any packets.
        String XML = "";
        XML += "<Recording ";
        XML += " xmlns='http://www.vendor.example/services/repository'>";
        XML += "</Recording>";

        return XML;
    }

    /**
     * Looks up the recording by the same type, path and name that createRecording uses. Any
     * exception is printed and swallowed, so a lookup or delete failure does not stop the test.
     */
    private void deleteExistingRecording() throws Exception
    {
        // Check if any recording with same name already exists
        try
        {
            com.dalnonex.common.repository.webservice.Object existingRecoridng = repositoryService.getObjectByName(sessionId, "recording", "/RepositoryWriterTest", "repository writer test parent");
            // A null result means no earlier recording exists and nothing is deleted.
            if (null != existingRecoridng)
            {
                System.out.println("Deleting prior recording: " + PathUtilities.joinPath(existingRecoridng.getPath(), existingRecoridng.getName()));
                repositoryService.deleteObjectByID(sessionId, "recording", existingRecoridng.getId());
            }
        }
        catch (Exception e)
        {
            System.out.println("unable to delete: " + e.toString());
        }
    }
}
