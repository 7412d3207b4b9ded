/*
 * Checks that ConductorRemovalListener strips conductor details from an external data source
 * object before export. setUp parses the fixture XML into a fresh object before each test, so
 * changes made by one test never reach another. Each test reads a value from the object, calls
 * accept with a null object set, and reads the same value again to show that the object itself was
 * changed.
 */
package com.dalnonex.common.importexport.exportlisteners.utest;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.exportlisteners.ConductorRemovalListener;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.xml.XmlUtil;

import junit.framework.TestCase;

import org.w3c.dom.NodeList;

public class ConductorExportListenerUnitTest extends TestCase
{
  /**
   * Fixture document with one ConductorInternalID element and one UseConductor element set to
   * true; the tests find these by tag name, so renaming or removing either changes what the
   * assertions count.
   */
  final String objectSetXml =
      "<?xml version='1.0' encoding='UTF-8'?>\n"
      + "<rp:ObjectSet xmlns:rp=\"http://www.dalnonex.com/services/repository\">\n"
      + "<Object type=\"externaldatasource\" schemaVersion=\"4842\" name=\"Wily Introscope\" path=\"/External Data Sources\">\n"
      + "<Body>\n"
      + "<ExternalDataSource xmlns=\"http://www.dalnonex.com/services/repository\">\n"
      + "<UserName>admin1</UserName>\n"
      + "<Password e=\"true\">PASSWORD_PLACEHOLDER</Password>\n"
      + "<UseConductor>true</UseConductor>\n"
      + "<ConductorInternalID>conn_method_conductor_1</ConductorInternalID>\n"
      + "<Introscope>\n"
      + "<URL>http://203.0.113.10:8081</URL>\n"
      + "</Introscope>\n"
      + "</ExternalDataSource>\n"
      + "</Body>\n"
      + "<BinaryData />\n"
      + "<Description></Description>\n"
      + "<Attributes>\n"
      + "<Attribute name=\"type\">\n"
      + "<Value>introscope</Value>\n"
      + "</Attribute>\n"
      + "</Attributes>\n"
      + "<TipText></TipText>\n"
      + "</Object>\n"
      + "</rp:ObjectSet>\n";  
  
  private ConductorRemovalListener listener;
  private com.dalnonex.common.repository.webservice.Object object;
  private ObjectSet objectSet;

  public void setUp() throws Exception
  {
    object = new com.dalnonex.common.repository.webservice.Object();
    object.setType( "externaldatasource" );
    // The body is the parsed root element rather than the Body element, but getElementsByTagName
    // searches all descendants, so the tests still reach the nested elements.
    object.setBodyDOM( XmlUtil.parseDocument( objectSetXml ).getDocumentElement() );

    ExportOptions exportOptions = new ExportOptions();
    listener = new ConductorRemovalListener( exportOptions );
    objectSet = new ObjectSet();
  }

  public void tearDown() throws Exception
{
  }

  public void testBeforeWrite_stripReferences_Stripped()
  {
    object.setReferences( new Reference( "conductor", 1, "conductor-host.example" ) );
    assertEquals( 1, object.getReferences().length );
    // Null is passed as the object set, so this case needs no other objects. Afterwards the
    // references must be an empty array rather than null, because length is read directly.
    listener.accept( object, null );
    assertEquals( 0, object.getReferences().length );
  }

  public void testBeforeWrite_StripConductorInternalID_Stripped()
  {
    assertEquals( 1, object.getBodyDOM().getElementsByTagName( "ConductorInternalID" ).getLength() );
    listener.accept( object, null );
    assertEquals( 0, object.getBodyDOM().getElementsByTagName( "ConductorInternalID" ).getLength() );
  }

  public void testBeforeWrite_toggleUseConductor_Toggled()
  {
    NodeList list = object.getBodyDOM().getElementsByTagName( "UseConductor" );
    // The fixture holds one UseConductor node, so each loop checks a single value: true before
    // accept and false after.
    for ( int i = 0; i < list.getLength(); i++ )
    {
      assertEquals( list.item( i ).getTextContent(), "true" );
    }

    listener.accept( object, null );

    list = object.getBodyDOM().getElementsByTagName( "UseConductor" );
    for ( int i = 0; i < list.getLength(); i++ )
    {
      assertEquals( list.item( i ).getTextContent(), "false" );
    }
  }
}
