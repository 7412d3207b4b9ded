/*
 * Checks that ResultsDatabaseRemovalListener, with dependencies included, skips a results database
 * object and strips the results database reference from a composition that points to it. The
 * database and the composition share one object set, and the listener runs on each in turn: first
 * the database, then the composition.
 */
package com.dalnonex.common.importexport.exportlisteners.utest;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.exportlisteners.ResultsDatabaseRemovalListener;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.xml.XmlUtil;

import junit.framework.TestCase;

public class ResultsDatabaseExportListenerUnitTest extends TestCase
{
  public void testResultDatabaseDependency() throws Exception
  {
    String templateXml = "<Composition xmlns='http://www.dalnonex.com/services/repository' />";
    com.dalnonex.common.repository.webservice.Object rdbObject = createResultsDatabase();
    com.dalnonex.common.repository.webservice.Object compObject = createComposition(
      templateXml, new Reference( "resultsdatabase", 101, "RemoteTestDB" ) );

    ExportOptions options = new ExportOptions();
    options.setIncludeDependencies( true );

    // According to the assertion messages, false from accept means the object is skipped and true
    // means it is kept.
    assertFalse( "We should have skipped this object since its a results database with Include Dependency set to true",
        filter( rdbObject, new ObjectSet( rdbObject, compObject ), options ) );
    assertTrue( "We shouldnt have skipped this object", filter( compObject, new ObjectSet( rdbObject, compObject ),
        options ) );
    assertEquals( "Result Database reference was not removed.", 0, compObject.getReferences().length );
  }

  private boolean filter(
    com.dalnonex.common.repository.webservice.Object object,
    ObjectSet objectSet,
    ExportOptions options )
  {
    // A new listener is built for each call, so the second filter call sees nothing recorded by
    // the first.
    ResultsDatabaseRemovalListener listener = new ResultsDatabaseRemovalListener( options );
    return listener.accept( object, objectSet );
  }

  private com.dalnonex.common.repository.webservice.Object createComposition(
    String templateXml,
    Reference... refs ) throws Exception
  {
    com.dalnonex.common.repository.webservice.Object compObject = new com.dalnonex.common.repository.webservice.Object();
    compObject.setType( "composition" );
    compObject.setBodyDOM( XmlUtil.parseDocument( templateXml ).getDocumentElement() );
    compObject.setReferences( refs );
    return compObject;
  }

  private com.dalnonex.common.repository.webservice.Object createResultsDatabase() {
    com.dalnonex.common.repository.webservice.Object rdbObject =
        new com.dalnonex.common.repository.webservice.Object();
    rdbObject.setType( "resultsdatabase" );

    return rdbObject;
  }
}
