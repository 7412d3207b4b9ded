/*
 * JUnit 3 tests for WSDL and schema consolidation through HttpResourceFetcher and for URI
 * resolution in XmlEntityResolver. The main path is doConsolidationAndCompare. buildRepositoryXml
 * produces a repository Target skeleton, and a WSDL test resource is imported into its WSDL
 * element. consolidate then runs with the given URL and credentials, and compareWithExpected
 * checks the serialized result against a stored resource. Failure tests expect a CommonException
 * and assert its message ID.
 */
package com.dalnonex.common.misc.utest;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.misc.HttpResourceFetcher;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.misc.XmlEntityResolver;
import com.dalnonex.common.xml2.XmlHttpRequest;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringWriter;

import javax.xml.stream.XMLStreamWriter;

import junit.framework.TestCase;

import org.w3c.dom.Document;

public class ConsolidatedWSDLTests extends TestCase
{
    public void testWsdlWithoutAnythingToConsolidate() throws Exception {
        doConsolidationAndCompare("Repository", "http://localhost:8080/concerto/services/RepositoryService?wsdl",
            null, null, null);
    }

    /**
     * JUnit 3 TestCase runs only public methods whose names start with test, so this method is not
     * run.
     */
    public void ignoreTestWsdlWithBadInclude() throws Exception 
    {
        Document docTarget = null;
        docTarget = TestHelpers.loadXmlResource(getClass(), "TestObjects/repository_target.xml");
        HttpResourceFetcher fetcher = new HttpResourceFetcher("http://localhost:8080/concerto/services/RepositoryService?wsdl",
                                                                  new XmlNode(docTarget.getDocumentElement()));
        
        try
        {
            fetcher.consolidate(new XmlNode(docTarget.getDocumentElement()), null, null, null, null, null);
            fail("Should not be able to consolidate with a bad \"include\" element.");
        } 
        catch (CommonException ex)
        {
            assertEquals("Incorrect exception message.", "CommonException.WsdlManager.UnableToLocateImportOrInclude", ex.getMessageID());
        }
    }

    public void testWsdlWithConsolidation() throws Exception {
        doConsolidationAndCompare("WSAuthenticate", "http://ws.customer.example/AuthenticateService/AuthenticateService.wsdl",
                null, null, null);
    }  

    /**
     * The exception must come out of consolidate, before compareWithExpected runs; returning
     * normally reaches fail.
     */
    public void testWsdlWithBadImport() throws Exception 
    {
        try
        {
            doConsolidationAndCompare("WSAuthenticateWithBadImport", "http://ws.customer.example/AuthenticateService/AuthenticateService.wsdl",
                null, null, null);
            fail("Should not be able to consolidate with a bad \"import\" element.");
        } 
        catch (CommonException ex)
        {
            assertEquals("Incorrect exception message.", "CommonException.WsdlManager.UnableToImport", ex.getMessageID());
        }
    }

    /*
     * If a relative path cannot be resolved to an absolute path because the base url cannot be determined, an
     * exception should be thrown.
     */
    public void testSOASTAURIResolverWithInvalidLink() throws Exception
    {
        try {
            new XmlEntityResolver("",
                                              "",
                                              null, null, null).resolveEntity("http://www.abcinvalidefz.com",
                                                                                     "http://www.abcinvalid2efz.com",
                                                                                     "http://www.abcinvalid3efz.com");
            fail("Test should have failed with c_strUnableToResolveURI exception");
        }
        catch(CommonException ex)
        {
            assertEquals("Incorrect exception message.", "CommonException.UnableToResolveURI", ex.getMessageID());
        }
    }

    /**
     * Passes as long as consolidating the schema resource throws nothing; no output is compared.
     */
    public void testWsdlWithInvalidCertImport() throws Exception
    {
        Document docSchema = XmlUtilities.getXMLDocument(TestHelpers.loadStringResource(getClass(), "TestObjects/Schema_with_import.xml"));
        XmlNode nodeSchema = new XmlNode(docSchema.getDocumentElement());

        new HttpResourceFetcher(null, nodeSchema).consolidate(nodeSchema, null, null, null, null, null);
    }

    /**
     * Like the previous test, succeeds when consolidation completes without an exception.
     */
    public void testCase16244() throws Exception
    {
        Document docSchema = XmlUtilities.getXMLDocument(TestHelpers.loadStringResource(getClass(), "TestObjects/Case16244.xml"));
        XmlNode nodeSchema = new XmlNode(docSchema.getDocumentElement());

        new HttpResourceFetcher(null, nodeSchema).consolidate(nodeSchema, null, null, null, null, null);
    }

    /**
     * Always compares against the expected resource.
     */
    public void doConsolidationAndCompare(String suffix, String target, String strUserName, String strPassword, 
                                          XmlHttpRequest.AuthenticationScheme eAuthScheme) throws Exception
    {
        doConsolidationAndCompare(suffix, target, strUserName, strPassword, eAuthScheme, true);
    }

    /**
     * Pass compare as false to run consolidation without checking or writing an expected resource.
     */
    public void doConsolidationAndCompare(String suffix, String target, String strUserName, String strPassword,
                                           XmlHttpRequest.AuthenticationScheme eAuthScheme, boolean compare) throws Exception
    {
        // sourceName holds the generated repository XML and strTarget the WSDL resource named
        // after suffix, so docTarget below is the skeleton and docSource the WSDL; e.g. suffix
        // WSAuthenticate loads TestObjects/WSAuthenticate_wsdl.xml.
        String sourceName = buildRepositoryXml(target);
        String strTarget = TestHelpers.loadStringResource(getClass(), "TestObjects/" + suffix + "_wsdl.xml");

        Document docTarget = XmlUtilities.getXMLDocument(sourceName);
        Document docSource = XmlUtilities.getXMLDocument(strTarget);

        XmlNode xndTargetRepository = new XmlNode(docTarget.getDocumentElement());
        XmlNode xndSourceWSDL = new XmlNode(docSource.getDocumentElement());

        if(xndTargetRepository != null)
        {
          // If the skeleton has no WSDL element, nothing is consolidated, yet the unchanged
          // skeleton is still compared.
          XmlNode xndTargetWSDLNode = xndTargetRepository.findDescendentNodeWithName("WSDL");
          if(xndTargetWSDLNode != null && xndSourceWSDL != null)
          {
            // The WSDL must be imported first, because consolidate is given the same document root
            // and docTarget is what compareWithExpected serializes afterwards.
            xndTargetWSDLNode.importChildNode(xndSourceWSDL);
            new HttpResourceFetcher(target, new XmlNode(docTarget.getDocumentElement())).consolidate(new XmlNode(docTarget.getDocumentElement()), strUserName,
                                                                strPassword, eAuthScheme, null, null);
          }
        }

        if (compare)
        {
            compareWithExpected(suffix, docTarget);
        }
    }

    /**
     * Writes Target, then ServiceDefinition, then an empty WSDL element and a Supplements element
     * holding WSDL_URL, Authentication, MessageInject, MessageSupplements and WSDLSupplements.
     * Each element declares the repository default namespace as an xmlns attribute, and strWSDLUrl
     * is the only text.
     */
    private String buildRepositoryXml(String strWSDLUrl) throws Exception
    {
        StringWriter stringWriter = new StringWriter();
        XMLStreamWriter xmlWriter = XmlUtilities.getXMLStreamWriter(stringWriter);

        xmlWriter.writeStartDocument();
        xmlWriter.writeStartElement("Target");
        xmlWriter.writeAttribute("xmlns", "http://www.vendor.example/services/repository");
        xmlWriter.writeStartElement("ServiceDefinition");
        xmlWriter.writeAttribute("xmlns", "http://www.vendor.example/services/repository");

        xmlWriter.writeStartElement("WSDL");
        xmlWriter.writeAttribute("xmlns", "http://www.vendor.example/services/repository");
        xmlWriter.writeEndElement();

        xmlWriter.writeStartElement("Supplements");
        xmlWriter.writeAttribute("xmlns", "http://www.vendor.example/services/repository");

        xmlWriter.writeStartElement("WSDL_URL");
        xmlWriter.writeAttribute("xmlns", "http://www.vendor.example/services/repository");
        xmlWriter.writeCharacters(strWSDLUrl);
        xmlWriter.writeEndElement();

        xmlWriter.writeStartElement("Authentication");
        xmlWriter.writeAttribute("xmlns", "http://www.vendor.example/services/repository");
        xmlWriter.writeEndElement();

        xmlWriter.writeStartElement("MessageInject");
        xmlWriter.writeAttribute("xmlns", "http://www.vendor.example/services/repository");
        xmlWriter.writeEndElement();

        xmlWriter.writeStartElement("MessageSupplements");
        xmlWriter.writeAttribute("xmlns", "http://www.vendor.example/services/repository");
        xmlWriter.writeEndElement();

        xmlWriter.writeStartElement("WSDLSupplements");
        xmlWriter.writeAttribute("xmlns", "http://www.vendor.example/services/repository");
        xmlWriter.writeEndElement();

        // These three end calls close Supplements, ServiceDefinition and Target, in that order.
        xmlWriter.writeEndElement();
        xmlWriter.writeEndElement();

        xmlWriter.writeEndElement();

        xmlWriter.writeEndDocument();
        
        return stringWriter.toString();
    }

    /**
     * Expected output lives at TestObjects/baseName.xml. When that resource does not exist, the
     * actual output is written there instead and nothing is asserted, so the first run of a new
     * case passes.
     */
    private void compareWithExpected(String baseName, Document docTarget) throws Exception
    {
        String expectedPath = "TestObjects/" + baseName + ".xml";
        String actualConsolidatedWsdl = XmlUtilities.serializeDocument(docTarget);
        
        if (TestHelpers.resourceExists(getClass(), expectedPath))
        {
            Document expectedDoc = null;
            String expectedConsolidatedWsdl = null;
            
            expectedDoc = TestHelpers.loadXmlResource(getClass(), expectedPath);
            expectedConsolidatedWsdl = XmlUtilities.serializeDocument(expectedDoc);

            // A declaration counts as present only if ?> occurs after index 0. When exactly one
            // side has it, it is removed from that side; when both or neither do, both strings are
            // kept as they are.
            boolean bActualHasXMLHeader = actualConsolidatedWsdl.indexOf("?>") > 0;
            boolean bExpectedHasXMLHeader = expectedConsolidatedWsdl.indexOf("?>") > 0;
            
            if ((bActualHasXMLHeader && !bExpectedHasXMLHeader) ||
                (!bActualHasXMLHeader && bExpectedHasXMLHeader))
            {
                if (bActualHasXMLHeader)
                {
                    actualConsolidatedWsdl = stripXmlDeclaration(actualConsolidatedWsdl);
                }
                else
                {
                    expectedConsolidatedWsdl = stripXmlDeclaration(expectedConsolidatedWsdl);
                }
            }
            // For PaymentWS, the text between type="gen and the next colon is taken from the first
            // occurrence on each side, and every expected occurrence is rewritten to the actual
            // key. E.g. actual type="gen7:X and expected type="gen3:X give keys 7 and 3, so every
            // type="gen3 in the expected text becomes type="gen7.
            if (baseName.equals("PaymentWS"))
            {
                int index = actualConsolidatedWsdl.indexOf("type=\"gen");
                String actualKey = null;
                String expectedKey = null;
                
                // Get actual key
                if (index > 0)
                {
                    index += (new String("type=\"gen").length());
                    actualKey = actualConsolidatedWsdl.substring(index, actualConsolidatedWsdl.indexOf(":", index));
                }
                
                index = expectedConsolidatedWsdl.indexOf("type=\"gen");
                
                if (index > 0)
                {
                    index += (new String("type=\"gen").length());
                    expectedKey = expectedConsolidatedWsdl.substring(index, expectedConsolidatedWsdl.indexOf(":", index));
                    
                    // If the actual text has no such prefix, the expected text is left unchanged
                    // and is compared as it is.
                    if (actualKey != null)
                        expectedConsolidatedWsdl = expectedConsolidatedWsdl.replaceAll("type=\"gen" + expectedKey, "type=\"gen" + actualKey);
                }
            }
            
            assertEquals("Wsdl consolidation produces differing results for " + baseName,
                         expectedConsolidatedWsdl, actualConsolidatedWsdl);
        }
        else
        {
            TestHelpers.writeTextResource(getClass(), "TestObjects", baseName + ".xml", actualConsolidatedWsdl);
        }
    }

    /**
     * Removes everything up to and including the first ?>, plus one following space or newline
     * when there is one. Both forms are searched across the whole string, and the space form wins.
     * Example: for <?xml v?>\n<a/>, ?> and ?>\n are both at 7, nIndex becomes 8, and substring(10)
     * returns <a/>.
     */
    private String stripXmlDeclaration(String strContents)
    {
        int nIndex1, nIndex2, nIndex3, nIndex;

        nIndex1 = strContents.indexOf("?>");
        nIndex2 = strContents.indexOf("?> ");
        nIndex3 = strContents.indexOf("?>\n");

        // As in compareWithExpected, a ?> at index 0 is treated as absent and the string is
        // returned unchanged.
        if (nIndex1 > 0)
        {
            nIndex = nIndex1;
            if (nIndex2 > 0) 
                nIndex = nIndex2 + 1;
            else if (nIndex3 > 0) 
                nIndex = nIndex3+1;

            strContents = strContents.substring(nIndex+2);
        }

        return strContents;
    }

}
