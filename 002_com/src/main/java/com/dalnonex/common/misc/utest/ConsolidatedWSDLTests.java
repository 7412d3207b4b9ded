package com.dalnonex.common.misc.utest;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.misc.AuthenticatedUriResolver;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.misc.WsdlManager;
import com.dalnonex.common.xml2.XmlHttpRequest;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringWriter;

import javax.xml.stream.XMLStreamWriter;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * Each case merges a partial WSDL resource into a generated repository shell, consolidates it, and
 * compares the result with a stored expected document.
 */
public class ConsolidatedWSDLTests extends TestCase
{
	// Test the consolidateServiceDefinition method with a WSDL that has no
	// imports or includes to consolidate
	public void testWsdlWithoutAnythingToConsolidate() throws Exception
	{
		// Null user, password and scheme mean the WSDL is fetched without authentication.
		doConsolidationAndCompare("Repository", "http://localhost:8080/concerto/services/RepositoryService?wsdl", null,
				null, null);
	}

	// Test the consolidateServiceDefinition method with a bad include
	// tag in the WSDL.
	public void ignoreTestWsdlWithBadInclude() throws Exception
	{
		// JUnit 3 runs only methods whose names start with "test", so the runner never runs this
		// one.
		final Document doc = TestHelpers.loadXmlResource(this.getClass(), "TestObjects/repository_target.xml");

		final WsdlManager wsdlManager = new WsdlManager("http://localhost:8080/concerto/services/RepositoryService?wsdl", new XmlNode(
				doc.getDocumentElement()));
		try
		{
			wsdlManager.consolidateServiceDefinition(new XmlNode(doc.getDocumentElement()), null, null, null, null,
					null);

			fail("Should not be able to consolidate with a bad \"include\" element.");
		}
		catch (CommonException ae)
		{
			assertEquals("Incorrect exception message.", "CommonException.WsdlManager.UnableToLocateImportOrInclude",
					ae.getMessageID());
		}
	}

	// Test the consolidateServiceDefinition method with a WSDL that
	// has imports to consolidate.
	public void testWsdlWithConsolidation() throws Exception
	{
		doConsolidationAndCompare("WSAuthenticate",
				"http://ws.auth-service.example/AuthenticateService/AuthenticateService.wsdl", null, null, null);

	}

	// Test the consolidateServiceDefinition method with a WSDL that has a
	// bad import tag in the WSDL.
	public void testWsdlWithBadImport() throws Exception
	{
		try
		{
			// The resource must make consolidation throw before compareWithExpected is reached.
			doConsolidationAndCompare("WSAuthenticateWithBadImport",
					"http://ws.auth-service.example/AuthenticateService/AuthenticateService.wsdl", null, null, null);

			fail("Should not be able to consolidate with a bad \"import\" element.");
		}
		catch (CommonException ae)
		{
			assertEquals("Incorrect exception message.", "CommonException.WsdlManager.UnableToImport",
					ae.getMessageID());
		}
	}

	// Test that the URI resolver fails on a link that cannot be resolved.
	public void testSOASTAURIResolverWithInvalidLink() throws Exception
	{
		try
		{
			// None of the three URIs resolve, so resolveEntity must raise a CommonException
			// carrying the UnableToResolveURI message ID.
			new AuthenticatedUriResolver("", "", null, null, null).resolveEntity("http://www.abcinvalidefz.com",
					"http://www.abcinvalid2efz.com", "http://www.abcinvalid3efz.com");
			fail("Test should have failed with c_strUnableToResolveURI exception");
		}
		catch (CommonException ae)
		{
			assertEquals("Incorrect exception message.", "CommonException.UnableToResolveURI", ae.getMessageID());
		}
	}

	// Test the consolidateServiceDefinition method with a schema that has an
	// import.
	public void testWsdlWithInvalidCertImport() throws Exception
	{
		final Document xmlDocument = XmlUtilities.getXMLDocument(TestHelpers.loadStringResource(this.getClass(),
				"TestObjects/Schema_with_import.xml"));

		final XmlNode xmlNode = new XmlNode(xmlDocument.getDocumentElement());

		WsdlManager wm = new WsdlManager(null, xmlNode);
		// No assertion follows: the test passes as long as consolidation does not throw.
		wm.consolidateServiceDefinition(xmlNode, null, null, null, null, null);
	}

	// Test the consolidateServiceDefinition method with the Case16244 test object.
	public void testCase16244() throws Exception
	{
		final Document xmlDocument = XmlUtilities.getXMLDocument(TestHelpers.loadStringResource(this.getClass(),
				"TestObjects/Case16244.xml"));

		final XmlNode xmlNode = new XmlNode(xmlDocument.getDocumentElement());

		WsdlManager wm = new WsdlManager(null, xmlNode);
		wm.consolidateServiceDefinition(xmlNode, null, null, null, null, null);
	}

	public void doConsolidationAndCompare(String targetShortName, String wsdlURL, String idUserName,
			String encryptedPassword, XmlHttpRequest.AuthenticationScheme authenticationScheme) throws Exception
	{
		doConsolidationAndCompare(targetShortName, wsdlURL, idUserName, encryptedPassword, authenticationScheme, true);
	}

	public void doConsolidationAndCompare(String targetShortName, String wsdlURL, String idUserName,
			String encryptedPassword, XmlHttpRequest.AuthenticationScheme authenticationScheme, boolean compareToExpected)
			throws Exception
	{
		String stubTarget = buildRepositoryXml(wsdlURL);

		// figure out the location of the parts
		final String resourceLocation = "TestObjects/" + targetShortName + "_wsdl.xml";

		final String partialWSDL = TestHelpers.loadStringResource(this.getClass(), resourceLocation);

		// get the docs

		// create the full target - a blank repository shell combined with
		// the partial WSDL XML.
		final Document doc = XmlUtilities.getXMLDocument(stubTarget);
		final Document partialDoc = XmlUtilities.getXMLDocument(partialWSDL);

		final XmlNode repTarget = new XmlNode(doc.getDocumentElement());
		final XmlNode repWSDL = new XmlNode(partialDoc.getDocumentElement());

		// If the shell has no WSDL element, consolidation is skipped but the unchanged shell is
		// still compared.
		if (repTarget != null)
		{
			final XmlNode repWSDLHead = repTarget.findDescendentNodeWithName("WSDL");

			if ((repWSDLHead != null) && (repWSDL != null))
			{
				// The partial WSDL is placed under the WSDL element before the manager is built,
				// so the manager sees the complete target.
				repWSDLHead.importChildNode(repWSDL);

				// get a WSDL manager
				final WsdlManager wsdlManager = new WsdlManager(wsdlURL, new XmlNode(doc
						.getDocumentElement()));

				// Consolidation modifies doc in place, and doc is what gets compared.
				wsdlManager.consolidateServiceDefinition(new XmlNode(doc.getDocumentElement()), idUserName,
						encryptedPassword, authenticationScheme, null, null);

			}
		}

		// The five-argument overload always passes true.
		if (compareToExpected)
			compareWithExpected(targetShortName, doc);
	}

	private String buildRepositoryXml(String WSDL_URL) throws Exception
	{
		StringWriter sw = new StringWriter();

		final String cs = "http://www.repository-vendor.example/services/repository";

		XMLStreamWriter writer = XmlUtilities.getXMLStreamWriter(sw);

		// The braces only mirror the nesting: Target > ServiceDefinition > (empty WSDL,
		// Supplements > WSDL_URL, Authentication, MessageInject, MessageSupplements,
		// WSDLSupplements).
		writer.writeStartDocument();
		{
			writer.writeStartElement("Target");
			// The namespace is written as an ordinary "xmlns" attribute on every element rather
			// than inherited.
			writer.writeAttribute("xmlns", cs);

			writer.writeStartElement("ServiceDefinition");
			writer.writeAttribute("xmlns", cs);

			writer.writeStartElement("WSDL");
			writer.writeAttribute("xmlns", cs);

			writer.writeEndElement();

			writer.writeStartElement("Supplements");
			writer.writeAttribute("xmlns", cs);

			writer.writeStartElement("WSDL_URL");
			writer.writeAttribute("xmlns", cs);
			writer.writeCharacters(WSDL_URL);
			writer.writeEndElement();

			writer.writeStartElement("Authentication");
			writer.writeAttribute("xmlns", cs);
			writer.writeEndElement();

			writer.writeStartElement("MessageInject");
			writer.writeAttribute("xmlns", cs);
			writer.writeEndElement();

			writer.writeStartElement("MessageSupplements");
			writer.writeAttribute("xmlns", cs);
			writer.writeEndElement();

			writer.writeStartElement("WSDLSupplements");
			writer.writeAttribute("xmlns", cs);
			writer.writeEndElement();

			// These three calls close Supplements, ServiceDefinition and Target, in that order.
			writer.writeEndElement();
			writer.writeEndElement();

			writer.writeEndElement();
		}
		writer.writeEndDocument();

		return sw.toString();
	}

	// Get the file that we should compare this test with, and compare it. If the file does not exist,
	// write out the results of the test as that file as a new test case.
	private void compareWithExpected(String targetShortName, Document docUnderTest) throws Exception
	{
		final String testFileName = "TestObjects/" + targetShortName + ".xml";
		String docAsString = XmlUtilities.serializeDocument(docUnderTest);
		if (TestHelpers.resourceExists(this.getClass(), testFileName))
		{
			Document docToTest = null;
			String testDocAsString = XmlUtilities.serializeDocument(TestHelpers.loadXmlResource(this.getClass(),
					testFileName));
			boolean testHasHeader = testDocAsString.indexOf("?>") > 0 ? true : false;
			boolean docHasHeader = docAsString.indexOf("?>") > 0 ? true : false;
			// If only one side has an XML declaration, that side's declaration is stripped, so its
			// presence alone cannot fail the comparison.
			if (testHasHeader && !docHasHeader || !testHasHeader && docHasHeader)
			{
				if (testHasHeader)
					testDocAsString = stripXmlHeader(testDocAsString);
				else
					docAsString = stripXmlHeader(docAsString);
			}

			// The number after "gen" in a type prefix can differ between runs. The first such
			// prefix in the expected text is replaced by the first one in the actual text, e.g.
			// type="gen7 becomes type="gen12. Only the first prefix of each document is
			// considered.
			if (targetShortName.equals("PaymentWS"))
			{
				String genIndicator = "type=\"gen";
				String found = null;

				int currIndex = docAsString.indexOf(genIndicator);
				if (currIndex > 0)
				{
					genIndicator = "type=\"gen";
					currIndex = currIndex + (new String(genIndicator)).length();

					int currEndIndex = docAsString.indexOf(":", currIndex);
					found = docAsString.substring(currIndex, currEndIndex);
				}

				genIndicator = "type=\"gen";
				currIndex = testDocAsString.indexOf(genIndicator);
				if (currIndex > 0)
				{
					genIndicator = "type=\"gen";
					currIndex = currIndex + (new String(genIndicator)).length();

					int currEndIndex = testDocAsString.indexOf(":", currIndex);
					String currFound = testDocAsString.substring(currIndex, currEndIndex);

					if (found != null)
					{
						genIndicator = "type=\"gen" + currFound;
						// replaceAll treats genIndicator as a regular expression.
						testDocAsString = testDocAsString.replaceAll(genIndicator, "type=\"gen" + found);
					}
				}
			}

			// compare it!
			assertEquals("Wsdl consolidation produces differing results for " + targetShortName, testDocAsString,
					docAsString);
		}
		else
		{
			// no expected file yet, so write the actual result out as the new one...
			TestHelpers.writeTextResource(this.getClass(), "TestObjects", targetShortName + ".xml", docAsString);
		}
	}

	/**
	 * Removes everything up to "?>" plus one following space or line feed. For example, "<?xml
	 * version=\"1.0\"?>\n<a/>" becomes "<a/>". Any other character after the declaration is kept.
	 */
	private String stripXmlHeader(String xmlString)
	{
		String rc = xmlString;

		// find end of header
		int index = xmlString.indexOf("?>");
		if (index > 0)
		{
			index = index + 2;
			// see if we have a newline after, or a blank space.

			// space first
			int secindex = xmlString.indexOf("?> ");
			if (secindex > 0)
				index = secindex + 3;
			else
			// look for line feed
			{
				secindex = xmlString.indexOf("?>\n");
				if (secindex > 0)
					index = secindex + 3;
			}
			rc = rc.substring(index);
		}
		return rc;
	}
}
