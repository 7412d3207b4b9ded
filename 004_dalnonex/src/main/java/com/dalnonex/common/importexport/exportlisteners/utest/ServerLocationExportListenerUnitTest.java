/*
 * Checks when ServerRemovalListener skips server and server location objects. If dependencies are
 * included and a composition is in the same object set, both kinds are skipped. With default
 * options and a set holding only the object itself, both are allowed. The helpers build each
 * object from a type string and a one-element body parsed from XML, and filter runs a fresh
 * listener over the given set.
 */
package com.dalnonex.common.importexport.exportlisteners.utest;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.exportlisteners.ServerRemovalListener;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.xml.XmlUtil;

import junit.framework.TestCase;

public class ServerLocationExportListenerUnitTest extends TestCase
{
  public void testServerDependency() throws Exception
  {
    // The composition created below has no references to the server, yet the test still expects
    // the server to be skipped.
    String serverXml = "<Server xmlns='http://www.dalnonex.com/services/repository' />";
    String templateXml = "<Composition xmlns='http://www.dalnonex.com/services/repository' />";

    com.dalnonex.common.repository.webservice.Object serverObject = createServer( serverXml );
    com.dalnonex.common.repository.webservice.Object compObject = createComposition( templateXml );

    ExportOptions options = new ExportOptions();
    options.setIncludeDependencies( true );

    assertFalse( "Listener should indicate that the object should be skipped.",
        filter( serverObject, new ObjectSet( serverObject, compObject ), options ) );
  }

  public void testLocationDependency() throws Exception
  {
    String locationXml = "<ServerLocation xmlns='http://www.dalnonex.com/services/repository' />";
    String templateXml = "<Composition xmlns='http://www.dalnonex.com/services/repository' />";

    com.dalnonex.common.repository.webservice.Object locationObject = createServerLocation( locationXml );
    com.dalnonex.common.repository.webservice.Object compObject = createComposition( templateXml );

    ExportOptions options = new ExportOptions();
    options.setIncludeDependencies( true );

    assertFalse( "Listener should indicate that the object should be skipped.",
        filter( locationObject, new ObjectSet( locationObject, compObject ), options ) );
  }

  /**
   * This case differs from the dependency tests in both options and set contents: it uses a
   * default ExportOptions and a set holding only the server.
   */
  public void testServerNonDependency() throws Exception
  {
    String serverXml = "<Server xmlns='http://www.dalnonex.com/services/repository' />";

    com.dalnonex.common.repository.webservice.Object serverObject = createServer( serverXml );

    assertTrue( "Listener should indicate that the object is allowed.", filterAllowed( serverObject,
        new ExportOptions() ) );
  }

  public void testLocationNonDependency() throws Exception
  {
    String locationXml = "<ServerLocation xmlns='http://www.dalnonex.com/services/repository' />";

    com.dalnonex.common.repository.webservice.Object locationObject = createServerLocation( locationXml );

    assertTrue( "Listener should indicate that the object is allowed.", filterAllowed( locationObject,
        new ExportOptions() ) );
  }

  /**
   * Puts the object in a set of its own, so the listener sees no composition or other object
   * beside it.
   */
  private boolean filterAllowed( com.dalnonex.common.repository.webservice.Object object, ExportOptions options )
  {
    return filter( object, new ObjectSet( object ), options );
  }

  private boolean filter(
    com.dalnonex.common.repository.webservice.Object object,
    ObjectSet objectSet,
    ExportOptions options )
  {
    // Each call builds its own listener from the given options, so the result of one call cannot
    // affect the next.
    ServerRemovalListener removeServerListener = new ServerRemovalListener( options );
    return removeServerListener.accept( object, objectSet );
  }

  /**
   * Empty varargs give the composition an empty reference array.
   */
  private com.dalnonex.common.repository.webservice.Object createComposition( String templateXml, Reference... refs )
      throws Exception
  {
    com.dalnonex.common.repository.webservice.Object compObject = new com.dalnonex.common.repository.webservice.Object();
    compObject.setType( "composition" );
    compObject.setBodyDOM( XmlUtil.parseDocument( templateXml ).getDocumentElement() );
    compObject.setReferences( refs );
    return compObject;
  }

  /**
   * Sets the type to server. createServerLocation below differs only in its type string and the
   * root element of its body.
   */
  private com.dalnonex.common.repository.webservice.Object createServer( String serverXml ) throws Exception
  {
    com.dalnonex.common.repository.webservice.Object serverObject = new com.dalnonex.common.repository.webservice.Object();
    serverObject.setType( "server" );
    serverObject.setBodyDOM( XmlUtil.parseDocument( serverXml ).getDocumentElement() );
    return serverObject;
  }

  private com.dalnonex.common.repository.webservice.Object createServerLocation( String locationXml ) throws Exception
  {
    com.dalnonex.common.repository.webservice.Object locationObject = new com.dalnonex.common.repository.webservice.Object();
    locationObject.setType( "serverlocation" );
    locationObject.setBodyDOM( XmlUtil.parseDocument( locationXml ).getDocumentElement() );
    return locationObject;
  }
}
