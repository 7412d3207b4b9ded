package com.dalnonex.common;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The utest classes of the import/export area (they live in src/main/java) that cover a job and
 * pass.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
    com.dalnonex.common.importexport.utest.ClipElementListenerUnitTest.class,                       // S11
    com.dalnonex.common.importexport.exportlisteners.utest.DeviceCloudExportListenerUnitTest.class,   // S10
    com.dalnonex.common.importexport.exportlisteners.utest.ServerLocationExportListenerUnitTest.class, // S10
    com.dalnonex.common.importexport.utest.ObjectSetXmlReaderUnitTest.class,                        // S12
    com.dalnonex.common.importexport.writers.utest.XmlObjectSetWriterUnitTest.class,                // S12
})
public class ImportExportUtestTests
{
}
