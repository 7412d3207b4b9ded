/*
 * Drives WsdlConsolidator against stored WSDL fixtures and compares the consolidated target
 * document with expected XML resources. Most tests go through doConsolidationAndCompare. It builds
 * an empty target skeleton with buildTargetXml, appends the fixture TestObjects/<name>_wsdl.xml
 * under its WSDL element, runs consolidate on that document, then passes it to
 * compareWithExpected. Error cases catch CommonException and check its message ID, and two tests
 * build the consolidator straight from a resource and pass as long as nothing is thrown.
 */
package com.dalnonex.common.misc.utest;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.misc.TestUtils;
import com.dalnonex.common.misc.WsdlConsolidator;
import com.dalnonex.common.misc.XmlEntityResolver;
import com.dalnonex.common.xml.XmlHttpRequest;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.io.StringWriter;

import javax.xml.stream.XMLStreamWriter;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ConsolidatedWSDLTests extends TestCase
{
	public void testWsdlWithoutAnythingToConsolidate() throws Exception
	{
		// The test name selects both the input fixture and the expected file; the null user,
		// password and auth scheme are passed through to consolidate.
		doConsolidationAndCompare("Repository", "http://localhost:8080/concerto/services/RepositoryService?wsdl", null, null, null);
	}
	

	/**
	 * JUnit 3 runs only public methods whose names start with test, so the framework does not run
	 * this one.
	 */
	public void ignoreTestWsdlWithBadInclude() throws Exception
	{
		final Document docTarget=TestUtils.loadXmlResource(getClass(), "TestObjects/repository_target.xml");
		final WsdlConsolidator wsdlManager=new WsdlConsolidator("http://localhost:8080/concerto/services/RepositoryService?wsdl", new XmlNode(docTarget.getDocumentElement()));

		try
		{
			wsdlManager.consolidate(new XmlNode(docTarget.getDocumentElement()), null, null, null, null, null);
			fail("Should not be able to consolidate with a bad \"include\" element.");
		}
		catch (CommonException e)
		{
			assertEquals("Incorrect exception message.", "CommonException.WsdlManager.UnableToLocateImportOrInclude", e.getMessageID());
		}
	}
	
	public void testWsdlWithConsolidation() throws Exception
	{
		doConsolidationAndCompare("WSAuthenticate", "http://ws.fleet-tracking.example/AuthenticateService/AuthenticateService.wsdl", null, null, null);
	}
	
	public void testWsdlWithBadImport() throws Exception
	{
		try
		{
			// The fixture's bad import must make consolidation throw before fail is reached; any
			// exception other than CommonException propagates and errors the test.
			doConsolidationAndCompare("WSAuthenticateWithBadImport", "http://ws.fleet-tracking.example/AuthenticateService/AuthenticateService.wsdl", null, null, null);
			fail("Should not be able to consolidate with a bad \"import\" element.");
		}
		catch (CommonException e)
		{
			assertEquals("Incorrect exception message.", "CommonException.WsdlManager.UnableToImport", e.getMessageID());
		}
	}

	public void testWsdlMultipleImportsSameNamespace() throws Exception
	{
		doConsolidationAndCompare("MultipleImportsSameNamespace", "http://localhost:8080/ui-tests/wsdl/customer/AppealIntakeWebService.wsdl", null, null, null);
	}

	public void testSOASTAURIResolverWithInvalidLink() throws Exception
	{
		try
		{
			// Resolving made-up host names must raise CommonException carrying the resolve-failure
			// message ID.
			XmlEntityResolver uriResolver = new XmlEntityResolver("", "", null, null, null);
			uriResolver.resolveEntity("http://www.abcinvalidefz.com", "http://www.abcinvalid2efz.com", "http://www.abcinvalid3efz.com");
			fail("Test should have failed with c_strUnableToResolveURI exception");
		}
		catch (CommonException commEx)
		{
			assertEquals("Incorrect exception message.", "CommonException.UnableToResolveURI", commEx.getMessageID());
		}
	}
	
	public void testWsdlWithInvalidCertImport() throws Exception
	{
		final String strXml=TestUtils.loadResourceText(getClass(), "TestObjects/Schema_with_import.xml");
		final Document docTarget=XmlUtil.parseDocument(strXml);
		final XmlNode nodeTarget=new XmlNode(docTarget.getDocumentElement());
		final WsdlConsolidator wsdlManager=new WsdlConsolidator(null, nodeTarget);
		// No assertion: the test passes if consolidating the loaded schema completes without
		// throwing.
		wsdlManager.consolidate(nodeTarget, null, null, null, null, null);
	}
	
	public void testCase16244() throws Exception
	{
		final String strTxt=TestUtils.loadResourceText(getClass(), "TestObjects/Case16244.xml");
		final Document docInput=XmlUtil.parseDocument(strTxt);
		final XmlNode nodeInput=new XmlNode(docInput.getDocumentElement());
		final WsdlConsolidator wsdlManager=new WsdlConsolidator(null, nodeInput);
		// Same pattern as the test above, applied to a different input resource.
		wsdlManager.consolidate(nodeInput, null, null, null, null, null);
	}


	public void doConsolidationAndCompare(String strTestName,  String strWsdlURL, String strUser, String strPassword, XmlHttpRequest.AuthType authScheme) throws Exception
	{
		// Defaults bTestOutputBuilt to true, so the result is always compared or recorded.
		doConsolidationAndCompare( strTestName,  strWsdlURL, strUser, strPassword, authScheme, true);
	}
	
	public void doConsolidationAndCompare(String strTestName,  String strWsdlURL, String strUser, String strPassword, XmlHttpRequest.AuthType authScheme, boolean bTestOutputBuilt) throws Exception
	{
		String strTargetXml=buildTargetXml(strWsdlURL);
		String strBaseWSDLXml=TestUtils.loadResourceText(getClass(), "TestObjects/"+strTestName+"_wsdl.xml");
		Document   docTarget=XmlUtil.parseDocument(strTargetXml);
		Document docBaseWSDL=XmlUtil.parseDocument(strBaseWSDLXml); 

		XmlNode nodeTarget=new XmlNode(docTarget.getDocumentElement());
		XmlNode nodeBaseWSDL=new XmlNode(docBaseWSDL.getDocumentElement());
		XmlNode nodeWSDLHolder;
		// If the skeleton has no WSDL element, consolidation is skipped, but the untouched target
		// is still compared.
		if( nodeTarget!=null && (nodeWSDLHolder=nodeTarget.findElement("WSDL"))!=null && nodeBaseWSDL!=null )
		{
			nodeWSDLHolder.appendNode((Node) nodeBaseWSDL);
			// The consolidator and the consolidate call each get a new wrapper around docTarget's
			// root element, and docTarget is what gets compared afterwards.
			WsdlConsolidator consolidator=new WsdlConsolidator(strWsdlURL, new XmlNode(docTarget.getDocumentElement()));
			consolidator.consolidate(new XmlNode(docTarget.getDocumentElement()), strUser, strPassword, authScheme, null, null);
		}

		if ( bTestOutputBuilt )
				compareWithExpected( strTestName, docTarget );
	}

	/**
	 * Writes Target > ServiceDefinition > WSDL, left empty for the fixture, plus Supplements
	 * holding the WSDL_URL text and empty Authentication, MessageInject, MessageSupplements and
	 * WSDLSupplements elements. Every element repeats the same default namespace through an xmlns
	 * attribute.
	 */
	private String buildTargetXml(String strWsdlURL) throws Exception
	{
		StringWriter   sw;
		XMLStreamWriter xml;

		sw=new StringWriter();
		xml=XmlUtil.createXmlWriter(sw);

		xml.writeStartDocument();
		xml.writeStartElement("Target");
		xml.writeAttribute("xmlns", "http://www.vendor.example/services/repository");		
		xml.writeStartElement("ServiceDefinition");
		xml.writeAttribute("xmlns", "http://www.vendor.example/services/repository");
		xml.writeStartElement("WSDL");
		xml.writeAttribute("xmlns", "http://www.vendor.example/services/repository");

		//WSDL content goes here

		xml.writeEndElement();	//"WSDL"
		xml.writeStartElement("Supplements");
		xml.writeAttribute("xmlns", "http://www.vendor.example/services/repository");
		xml.writeStartElement("WSDL_URL");
		xml.writeAttribute("xmlns", "http://www.vendor.example/services/repository");
		xml.writeCharacters(strWsdlURL);
		xml.writeEndElement();	//"WSDL_URL"
		xml.writeStartElement("Authentication");
		xml.writeAttribute("xmlns", "http://www.vendor.example/services/repository");
		xml.writeEndElement();	//"Authentication"
		xml.writeStartElement("MessageInject");
		xml.writeAttribute("xmlns", "http://www.vendor.example/services/repository");
		xml.writeEndElement();	//"MessageInject"
		xml.writeStartElement("MessageSupplements");
		xml.writeAttribute("xmlns", "http://www.vendor.example/services/repository");
		xml.writeEndElement();	//"MessageSupplements"
		xml.writeStartElement("WSDLSupplements");
		xml.writeAttribute("xmlns", "http://www.vendor.example/services/repository");
		xml.writeEndElement();	//"WSDLSupplements"

		xml.writeEndElement();	//"Supplements"
		xml.writeEndElement();	//"ServiceDefinition"
		xml.writeEndElement();	//"Target"
		xml.writeEndDocument();

		return sw.toString();
	}

	/**
	 * When TestObjects/<name>.xml exists, the actual XML must match it. Otherwise the actual XML
	 * is written as that file and the test passes, so a new test records its own baseline on its
	 * first run.
	 */
	private void compareWithExpected(String strTestName, Document doc) throws Exception
	{
		String strExpectedFile="TestObjects/"+strTestName+".xml";
		String strActualXml=XmlUtil.documentToString(doc);
		if ( TestUtils.resourceExists(getClass(), strExpectedFile) )
		{
			String strExpectedXml = XmlUtil.documentToString(TestUtils.loadXmlResource(getClass(), strExpectedFile));

			// Ignore the xml declaration if only one of the two documents has it
			boolean bActualXmlHasXmlTag = (strActualXml.indexOf("?>") > 0);
			boolean bExpectedXmlHasXmlTag = (strExpectedXml.indexOf("?>") > 0);
			// True only when exactly one side has a declaration; that side is stripped so the
			// declaration alone cannot cause a mismatch.
			if ( !(bActualXmlHasXmlTag && bExpectedXmlHasXmlTag) && (bActualXmlHasXmlTag || bExpectedXmlHasXmlTag))
			{
				if ( bActualXmlHasXmlTag )
					strActualXml=stripXmlDeclaration(strActualXml);
				else
					strExpectedXml=stripXmlDeclaration(strExpectedXml);
			}
			if (strTestName.equals("PaymentWS")) { // the WSDL has a generated genxxxxx name that may differ between runs
				String strTmpgenName = null;
				int nGenStrStart = strActualXml.indexOf("type=\"gen");
				if (nGenStrStart > 0)
				{
					int nGenNameExlusionLength = (new String("type=\"gen")).length();
					nGenStrStart =  nGenStrStart + nGenNameExlusionLength;
					// Captures the text between type="gen and the next colon; for example,
					// type="gen12:Pay yields 12.
					strTmpgenName = strActualXml.substring(nGenStrStart, strActualXml.indexOf(":",nGenStrStart));
				}
				String strTmpActName = null;
				nGenStrStart = strExpectedXml.indexOf("type=\"gen");
				if (nGenStrStart > 0 ){
					int nGenNameExlusionLength = (new String("type=\"gen")).length();
					nGenStrStart =  nGenStrStart + nGenNameExlusionLength;
					strTmpActName = strExpectedXml.substring(nGenStrStart, strExpectedXml.indexOf(":",nGenStrStart));
					// The expected file's generated name, say 34, is replaced throughout it by the
					// actual one, turning type="gen34 into type="gen12.
					if (strTmpgenName != null){
						//If we have a different generated name for the generated namespace then we rename it to match the actual string
						strExpectedXml = strExpectedXml.replaceAll("type=\"gen" + strTmpActName, "type=\"gen" + strTmpgenName);
					}
				}
			}
			assertEquals("Wsdl consolidation produces differing results for "+strTestName , strExpectedXml, strActualXml );
		}
		else TestUtils.writeTextFile(getClass(), "TestObjects", strTestName + ".xml", strActualXml);
	}

	/**
	 * Drops everything through "?>" plus one following space or line feed; for example, <?xml
	 * version="1.0"?> followed by a newline and <a/> becomes <a/>. A string with no "?>" after
	 * index 0 comes back unchanged.
	 */
	private  String stripXmlDeclaration( String strToStripXmlDecl )
	{
		String strStripped = strToStripXmlDecl;
		if (strStripped.indexOf("?>") > 0) // Ignore the section if the string has no xml declaration
		{
			int nBracketRightEnd;
			if ((nBracketRightEnd = strStripped.indexOf("?> ")) > 0) // Declaration followed by a space
			{
				nBracketRightEnd =  nBracketRightEnd + ("?> ".length());
			}
			else if ((nBracketRightEnd = strStripped.indexOf("?>\n")) > 0){ // Declaration followed by a line feed
				nBracketRightEnd =  nBracketRightEnd + ("?>\n".length());
			}
			else nBracketRightEnd = strStripped.indexOf("?>") + ("?>".length());

			strStripped = strStripped.substring(nBracketRightEnd);
		}
		return strStripped;
	}
}
