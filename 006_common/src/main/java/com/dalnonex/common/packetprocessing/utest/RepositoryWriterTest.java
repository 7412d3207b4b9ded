/*
 * Integration test that drives BatchingRepositoryWriter against a live repository service. It
 * connects, removes any parent left by an earlier run, creates a fresh parent recording, then
 * loads and enqueues one hundred copies of the same XML message under that parent. After a fixed
 * wait it drains the writer's errors and counts the children the service reports under the parent.
 * The private helpers read the repositoryService and sessionToken fields, so they work only after
 * the test method has set them through connect. The parent is deleted again at the end so the next
 * run starts from the same state.
 */
package com.dalnonex.common.packetprocessing.utest;

import com.dalnonex.common.importexport.ObjectImporter;
import com.dalnonex.common.packetprocessing.BatchingRepositoryWriter;
import com.dalnonex.common.repository.ObjectAttributes;
import com.dalnonex.common.repository.ObjectPaths;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.Object;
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
import org.w3c.dom.Element;

//--------------------------------------------------------------------------------

public class RepositoryWriterTest
  extends TestCase
{
  /**
   * Set at the start of the test method; deletePriorRecording reads this and sessionToken from the
   * fields rather than taking them as parameters.
   */
  protected RepositoryService repositoryService = null;
  protected String parentName = null;
  protected String parentPath = null;
  protected String sessionToken;
  protected BatchingRepositoryWriter writer;
  
  protected Log log = LogFactory.getLog( getClass() );
  
  //===============================================================================
  
  private static final int OBJECT_COUNT = 100;
  
  //---------------------------------------------------------------------------
  
  public void test_repository_writer_with_thread_pool()
  throws Throwable
  {
    // Create a client that uses Hessian Serialization
    
    String repoURL;
    
    // The address is built from the local options only when a protocol is set; otherwise the fixed
    // localhost address in the else branch is used.
    if ( LocalTestOptions.protocol != null )
    {
      URL repoURLObject 
        = new URL(   LocalTestOptions.protocol, //    http or https
                     LocalTestOptions.host,
                   LocalTestOptions.port, LocalTestOptions.file
                 );
      
      repoURL = repoURLObject.toString();
    }
    else
    {
      repoURL = "http://localhost:8080/concerto/services/hessian/RepositoryService";
    }
    // A null client user name selects the factory overload without transport credentials;
    // otherwise the client user name and password are both passed.
    if ( LocalTestOptions.clientUserName == null )
    {
      repositoryService = RepositoryServiceClientFactory.getRepositoryServiceClient( repoURL );
    }
    else
    {
      repositoryService = RepositoryServiceClientFactory.getRepositoryServiceClient( repoURL, LocalTestOptions.clientUserName, LocalTestOptions.clientPassword );
    }
    
    // The returned token is the session every later call uses, including the writer built below,
    // which is given the same token.
    sessionToken = repositoryService.connect( null, LocalTestOptions.userName, LocalTestOptions.password );
    
    // Removes a parent left at the same path and name by an earlier run, so the final count sees
    // only the objects written in this run.
    deletePriorRecording();
    
    // make a parent context for inserted records
    
    final long parentID = createParentObject( repositoryService, sessionToken, "/RepositoryWriterTest", "repository writer test parent" );
    
    // construct repository writer under test
    
    this.writer = new BatchingRepositoryWriter( repositoryService, this.sessionToken, 10, 5000, this.log );
    
    // insert the recording message objects, one by one
    
    for( int i = 0; i < OBJECT_COUNT; ++i )
    {
      // Sequence numbers run from 1 to OBJECT_COUNT, and every object hangs under the new parent;
      // the writer starts its own thread on the first enqueue.
      Object object = loadRecording( "httprecording.xml", parentID, i + 1 );
      this.writer.enqueue( object );
    }
    
    // wait for writer to enqueue
    
    Thread.sleep( 30000 );
    
    // check for any errors that would have been tossed back to us
    
    List<Throwable> errors = this.writer.drainErrors();
    
    // A single error is rethrown as is, so the test fails with its own stack trace; two or more
    // are printed to standard error and reported as one failure carrying their count.
    if( errors.size() == 1 )
    {
      throw( errors.get( 0 ));
    }
    else if( errors.size() > 1 )
    {
      for( Throwable error : errors )
      {
        System.err.println( "Import error:" );
        error.printStackTrace( System.err );
        System.err.println();
      }
      fail( errors.size() + " error(s) occurred during import (see standard err)." );
    }
    
    // count the objects that were inserted
    
    Selector selector = new Selector();
    selector.setParentID( parentID );
    selector.setObjectType( "recordinghttpmessage" );
    // The children of type recordinghttpmessage under the parent must total exactly OBJECT_COUNT,
    // so one lost or one extra write fails the test.
    assertEquals( "incorrect number of objects written.", OBJECT_COUNT, repositoryService.getList( this.sessionToken, selector, null ).getObjects().length );
    
    // delete the parent object
    
    deletePriorRecording();
  }
  //--------------------------------------------------------------------------------
  
  private Object loadRecording
  ( 
    String resourceLeaf, 
    long   parentID, 
    long   sequenceNumber
  )
  throws Exception
  {
    // Load all of the data for a recording http message.
    
    String testFilesDir = this.getClass().getResource( "TestObjects" ).getPath();
    // getResource(...).getPath() gives a file system path, so this works only while the test
    // resources sit in a directory rather than inside a jar.
    FileInputStream xmlStream = new FileInputStream( testFilesDir + File.separator + "httprecording.xml" );
    
    Object recordingMessage;
    try
    {
      ObjectImporter importer = new ObjectImporter( false );
      importer.parse( xmlStream );
      
      recordingMessage = importer.getObject();
    }
    finally
    {
      // Closed in finally so the stream is released even when parsing throws.
      xmlStream.close();
    }
    // Each parsed copy is moved under the test's parent and its path is cleared, so the parent ID
    // is the only location the object carries.
    recordingMessage.setParentID( parentID );
    recordingMessage.setPath( null );

    // The sequence number is the only value that differs between the enqueued objects; everything
    // else comes from the same XML file.
    ObjectAttributes.setAttribute( recordingMessage, "sequenceNumber", Long.toString( sequenceNumber ));
    
    return( recordingMessage );
  }
  //---------------------------------------------------------------------------
  
  private long createParentObject( RepositoryService rs, String token, String path, String name )
  throws Exception
  {
    String recordingXml   =       buildEmptyRecordingXml(); 
    byte[] recordingBinary = null;
        Object recordingObject = new Object();
        recordingObject.setId( 123L ); // set temporary
        recordingObject.setName( name );
        recordingObject.setPath( path );
        
        recordingObject.setType( "recording" );
        recordingObject.setBinaryData( recordingBinary );
        recordingObject.setReferences( (Reference[]) null ); 
        
        // set our attributes.
        
        Attribute cid   = new Attribute( "conductorID" , "123"   );
        Attribute https = new Attribute( "https"     , "false" );  
        Attribute[] attributes = { cid, https };
        recordingObject.setAttributes( attributes );
        
        // set the body after the attributes.
        
        Element bodyElement = XmlUtilities.getXMLDocument( recordingXml, true ).getDocumentElement();
        recordingObject.setBodyDOM( bodyElement );
        
        // Import the objectset we have built up.
        
        ObjectSet objectSet = new ObjectSet();
        Object[] list = { recordingObject };
        objectSet.setObjects( list );
        
        // Imports a set holding just the recording built above and takes the first result, which
        // therefore belongs to it.
        ImportResult[] results = rs.importObjectSet( token, objectSet, null ).getResults();
        ImportResult imResult = results[ 0 ];
        
        // The read-back check runs only on success, but the ID is returned either way, so a failed
        // import hands back whatever ID its result carries.
        if ( imResult.getSuccess() )
        {
          assertNotNull(
            "Should be able to look up the recording we just created.",
            rs.getObjectByID( token, "recording", imResult.getId() ) 
          );
          System.out.println( "Created recording: " +  ObjectPaths.combine( path, name ));
        }
        return( imResult.getId());
  }
  //---------------------------------------------------------------------------
  
  private String buildEmptyRecordingXml()
  {
    // Build the DOM for the recording node.
    
    String recordingXml = "";
    
    
    // Builds an empty Recording element in the repository namespace, which becomes the parent's
    // body DOM.
    recordingXml += "<Recording "
      + " xmlns='http://www.dalnonex.com/services/repository'>";
    
    recordingXml += "</Recording>";
    
    return( recordingXml );
  }
  //---------------------------------------------------------------------------
  
  private void deletePriorRecording()
  throws Exception
  {
    Object recordingObject;
    try 
    { 
      // Is there a repeat ?
      recordingObject 
        = repositoryService.getObjectByName( sessionToken, "recording", "/RepositoryWriterTest", "repository writer test parent" );
      // A null result means no earlier parent exists, and nothing is deleted.
      if (recordingObject != null)
      {
        System.out.println( "Deleting prior recording: " +  ObjectPaths.combine( recordingObject.getPath(), recordingObject.getName() ));
        repositoryService.deleteObjectByID( sessionToken, "recording", recordingObject.getId() );
      }
    }
    catch (Exception ex )
    { 
      // Any failure during lookup or delete is only printed, so cleanup never fails the test on
      // its own.
      System.out.println("unable to delete: " + ex.toString());
    }
    
  }
  //---------------------------------------------------------------------------
}
//--------------------------------------------------------------------------------
