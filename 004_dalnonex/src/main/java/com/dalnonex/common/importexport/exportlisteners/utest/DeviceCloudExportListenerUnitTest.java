/*
 * Checks that DeviceCloudReferenceListener drops the device agent reference from a device cloud
 * object when dependencies are included in the export. The test builds a device cloud with one
 * reference and a composition with none, puts both in one object set, and runs the listener on the
 * device cloud only.
 */
package com.dalnonex.common.importexport.exportlisteners.utest;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.exportlisteners.DeviceCloudReferenceListener;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.xml.XmlUtil;

import junit.framework.TestCase;

public class DeviceCloudExportListenerUnitTest extends TestCase
{
  public void testDeviceCloudDependency() throws Exception
  {
    String templateXml = "<Composition xmlns='http://www.dalnonex.com/services/repository' />";
    com.dalnonex.common.repository.webservice.Object deviceCloudObject = createDeviceCloud( "Device Agent", 101 );
    com.dalnonex.common.repository.webservice.Object compObject = createComposition( templateXml );

    ExportOptions options = new ExportOptions();
    options.setIncludeDependencies( true );

    // The boolean from accept is ignored here; only the effect on the references is checked, and
    // they must end up null rather than an empty array.
    filter( deviceCloudObject, new ObjectSet( deviceCloudObject, compObject ), options );

    assertNull( "Device Agent references were not removed.", deviceCloudObject.getReferences() );
  }

  /**
   * Builds a new listener on each call, so no state carries over from one call to the next.
   */
  private boolean filter(
    com.dalnonex.common.repository.webservice.Object object,
    ObjectSet objectSet,
    ExportOptions options )
  {
    DeviceCloudReferenceListener listener = new DeviceCloudReferenceListener( options );
    return listener.accept( object, objectSet );
  }

  /**
   * When no references are passed, the varargs array is empty rather than null.
   */
  private com.dalnonex.common.repository.webservice.Object createComposition( String templateXml, Reference ... refs )
      throws Exception
  {
    com.dalnonex.common.repository.webservice.Object compObject = new com.dalnonex.common.repository.webservice.Object();
    compObject.setType( "composition" );
    compObject.setBodyDOM( XmlUtil.parseDocument( templateXml ).getDocumentElement() );
    compObject.setReferences( refs );
    return compObject;
  }

  private com.dalnonex.common.repository.webservice.Object createDeviceCloud( String name, int deviceCloudID )
      throws Exception
  {
    com.dalnonex.common.repository.webservice.Object deviceCloudObject = new com.dalnonex.common.repository.webservice.Object();
    deviceCloudObject.setType( "devicecloud" );
    deviceCloudObject.setReferences( new Reference( "deviceagent", deviceCloudID, name ) );
    return deviceCloudObject;
  }
}
