/*
 * Unit tests that feed XmlTypeMapBuilder type definitions (an inline XML Schema or a WSDL
 * resource) and one sample message, then check the BinaryXmlTypeMap it builds. Each positive test
 * follows the order the helpers enforce: addSchema or addWsdl first, then addElement on the
 * message root, then build. Each builder is given the root path prefix "/soap:Envelope/soap:Body",
 * and assertBinaryType prepends the same prefix, so expected paths are written relative to the
 * message body. Negative tests check the exception's message ID, not its text.
 */
package com.dalnonex.common.wcf.utest;

import com.dalnonex.common.wcf.BinaryXmlTypeMap;
import com.dalnonex.common.wcf.XmlTypeMapBuilder;
import com.dalnonex.common.wcf.XmlTypeMapBuilderException;
import com.dalnonex.common.xml.XmlUtil;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;

public class XmlTypeMapBuilderUnitTest extends TestCase {
    
    private static final boolean debugEnabled = false;

    /**
     * A document whose root is not an XML Schema schema element must be rejected by addSchema with
     * the NotSchemaElement message ID; the "/" root prefix plays no part because nothing gets
     * built.
     */
    public void testInvalidSchemaElement() throws Exception {
        final String xmlString = "<foo xmlns='urn:foo' />";

        final Document doc = XmlUtil.parseDocument(xmlString, true);

        final XmlTypeMapBuilder builder = new XmlTypeMapBuilder("/");

        try {
            builder.addSchema(doc.getDocumentElement());
            fail("Should not be able to pass a non-schema element to addSchema().");
        } catch (XmlTypeMapBuilderException e) {
            assertEquals("Incorrect exception message.", "XmlTypeMapBuilderException.NotSchemaElement", e.getMessageID());
        }
    }

    /**
     * No schema or WSDL has been added to this builder, so addElement has no type information for
     * foo and must throw NoTypeInformationAvailable.
     */
    public void testUndefinedElement() throws Exception {
        final String xmlString = "<foo xmlns='urn:foo' />";

        final Document doc = XmlUtil.parseDocument(xmlString, true);

        final XmlTypeMapBuilder builder = new XmlTypeMapBuilder("/");

        try {
            builder.addElement(doc.getDocumentElement());
            fail("Should not be able add an element that is not in any schema.");
        } catch (XmlTypeMapBuilderException e) {
            assertEquals("Incorrect exception message.", "XmlTypeMapBuilderException.NoTypeInformationAvailable",
                    e.getMessageID());
        }
    }

    /**
     * Elements declared as anyType take their type from the xsi:type attribute in the message. bar
     * is retyped to AnyTypeTestType, so the builder descends into it and types its inner foo as
     * xsd:float.
     */
    public void testAnyType() throws Exception {
        final String schemaString = "<schema" + " elementFormDefault='qualified'" + " targetNamespace='urn:foo'"
                + " xmlns:tns='urn:foo'" + " xmlns='http://www.w3.org/2001/XMLSchema'>"
                + "<element name='AnyTypeTest' type='tns:AnyTypeTestType' />"
                + "<complexType name='AnyTypeTestType'>" + "<sequence>" + "<element name='foo' type='anyType' />"
                + "<element name='bar' type='anyType' />" + "</sequence>" + "</complexType>" + "</schema>";

        final String xmlString = "<AnyTypeTest" + " xmlns='urn:foo'" + " xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
                + " xmlns:xsi='http://www.w3.org/2000/10/XMLSchema-instance'>"
                + "<foo xsi:type='xsd:int'>1234</foo>" + "<bar xsi:type='AnyTypeTestType'>"
                + "<foo xsi:type='xsd:float'>1.234</foo>" + "</bar>" + "</AnyTypeTest>";

        final BinaryXmlTypeMap typeMap = buildMapFromSchema(schemaString, xmlString);

        // Only the two leaves get entries; bar holds child elements, so it adds no path of its own
        // and the count stays at 2.
        assertEquals("Incorrect # of entries.", 2, typeMap.size());
        assertBinaryType(typeMap, "/AnyTypeTest/foo", 140);
        assertBinaryType(typeMap, "/AnyTypeTest/bar/foo", 144);
    }

    /**
     * Same anyType declaration, but the message gives foo no xsi:type, so the builder has no way
     * to choose a type and must fail with XsiTypeAttributeRequired.
     */
    public void testAnyTypeWithoutTypeAttribute() throws Exception {
        final String schemaString = "<schema" + " elementFormDefault='qualified'" + " targetNamespace='urn:foo'"
                + " xmlns='http://www.w3.org/2001/XMLSchema'>" + "<element name='AnyTypeTest'>" + "<complexType>"
                + "<sequence>" + "<element name='foo' type='anyType' />" + "</sequence>" + "</complexType>" +
                "</element>" + "</schema>";

        final String xmlString = "<AnyTypeTest" + " xmlns='urn:foo'>" + "<foo>1234</foo>" + "</AnyTypeTest>";

        try {
            buildMapFromSchema(schemaString, xmlString);
            fail("Should not be able to build a type map with a missing 'xsi:type' attribute.");
        } catch (XmlTypeMapBuilderException e) {
            assertEquals("Incorrect exception message.", "XmlTypeMapBuilderException.XsiTypeAttributeRequired",
                    e.getMessageID());
        }
    }

    /**
     * All four parameters of the Login request are typed from the AuthenticationService WSDL. The
     * empty customData element, marked nil, still gets an entry.
     */
    public void testLogin() throws Exception {
        final String soap = "<Login xmlns='http://tempuri.org/'>" + "<userName>foo</userName>"
                + "<password>bar</password>" + "<isPersistent>false</isPersistent>"
                + "<customData nil='true' />" + "</Login>";

        final BinaryXmlTypeMap typeMap = buildMapFromWsdl("AuthenticationService", soap);
        assertEquals("Incorrect # of entries.", 4, typeMap.size());
        assertBinaryType(typeMap, "/Login/userName", 152);
        assertBinaryType(typeMap, "/Login/password", 152);
        assertBinaryType(typeMap, "/Login/isPersistent", 180);
        assertBinaryType(typeMap, "/Login/customData", 152);
    }

    /**
     * Path segments use local names only, so b:ResultCount is stored as ResultCount. The message
     * also carries a Roles element, but the count of 5 matches the five asserted paths, so Roles
     * is expected to have no entry.
     */
    public void testLoginResponse() throws Exception {
        final String soap = "<LoginResponse xmlns='http://tempuri.org/'>"
                + "<LoginResult xmlns:b='DomainServices'>" + "<b:ResultCount>1</b:ResultCount>"
                + "<b:TotalCount>-1</b:TotalCount>"
                + "<b:RootResults xmlns:c='http://schemas.datacontract.org/2004/07/FillableForms.Web'>"
                + "<c:User>" + "<c:Name>jsample</c:Name>" + "<c:PasswordChangeRequired></c:PasswordChangeRequired>"
                + "<c:ReturnType>ez</c:ReturnType>"
                + "<c:Roles xmlns:d='http://schemas.microsoft.com/2003/10/Serialization/Arrays'></c:Roles>"
                + "</c:User>" + "</b:RootResults>" + "</LoginResult>" + "</LoginResponse>";

        final BinaryXmlTypeMap typeMap = buildMapFromWsdl("AuthenticationService", soap);
        assertEquals("Incorrect # of entries.", 5, typeMap.size());
        assertBinaryType(typeMap, "/LoginResponse/LoginResult/ResultCount", 140);
        assertBinaryType(typeMap, "/LoginResponse/LoginResult/TotalCount", 140);
        assertBinaryType(typeMap, "/LoginResponse/LoginResult/RootResults/User/Name", 152);
        assertBinaryType(typeMap, "/LoginResponse/LoginResult/RootResults/User/PasswordChangeRequired", 152);
        assertBinaryType(typeMap, "/LoginResponse/LoginResult/RootResults/User/ReturnType", 152);
    }

    /**
     * Key appears twice and int three times in the message, yet each path is stored once because
     * repeated elements share the same path.
     */
    public void testSubmitChanges() throws Exception {
        final String soap = "<SubmitChanges xmlns='http://tempuri.org/'>"
                + "<changeSet xmlns:b='DomainServices'>" + "<b:ChangeSetEntry>"
                + "<b:Associations xmlns:c='http://schemas.microsoft.com/2003/10/Serialization/Arrays'>"
                + "<c:KeyValueOfstringArrayOfintty7Ep6D1><c:Key>foo</c:Key><c:Value><c:int>1</c:int></c:Value></c:KeyValueOfstringArrayOfintty7Ep6D1>"
                + "<c:KeyValueOfstringArrayOfintty7Ep6D1><c:Key>bar</c:Key><c:Value><c:int>2</c:int><c:int>3</c:int></c:Value></c:KeyValueOfstringArrayOfintty7Ep6D1>"
                + "</b:Associations>" + "<b:HasMemberChanges>true</b:HasMemberChanges>" + "<b:Id>0</b:Id>"
                + "<b:IsDeleteConflict>false</b:IsDeleteConflict>" + "<b:Operation>Insert</b:Operation>"
                + "</b:ChangeSetEntry>" + "</changeSet>" + "</SubmitChanges>";

        final BinaryXmlTypeMap typeMap = buildMapFromWsdl("AuthenticationService", soap);
        // 6 = Key + int + HasMemberChanges + Id + IsDeleteConflict + Operation; the Associations
        // wrapper and its entries add no paths of their own.
        assertEquals("Incorrect # of entries.", 6, typeMap.size());
        assertBinaryType(typeMap,
                "/SubmitChanges/changeSet/ChangeSetEntry/Associations/KeyValueOfstringArrayOfintty7Ep6D1/Key", 152);
        assertBinaryType(typeMap,
                "/SubmitChanges/changeSet/ChangeSetEntry/Associations/KeyValueOfstringArrayOfintty7Ep6D1/Value/int",
                140);
        assertBinaryType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/HasMemberChanges", 180);
        assertBinaryType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Id", 140);
        assertBinaryType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/IsDeleteConflict", 180);
        assertBinaryType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Operation", 152);
    }

    /**
     * Entity carries i:type='d:UserForm', so its children are typed from the UserForm definition
     * in the ffDataService WSDL rather than from Entity's declared type. Elements marked
     * i:nil='true' (Instance, UserID) still receive entries.
     */
    public void testSubmitChanges2() throws Exception {
        final String soap = "<SubmitChanges xmlns='http://tempuri.org/'>"
                + "<changeSet xmlns:b='DomainServices' xmlns:i='http://www.w3.org/2001/XMLSchema-instance'>"
                + "<b:ChangeSetEntry>"
                + "<b:Entity i:type='d:UserForm' xmlns:c='http://schemas.datacontract.org/2004/07/System.Windows.Ria' xmlns:d='http://schemas.datacontract.org/2004/07/FillableForms.Web'>"
                + "<d:BinaryFields> Cg4ItQUSCTEyMzQ1Njc4OQoDCLgFChwIuwUSF01vdW50YWluIFZpZXcsIENBIDk0MDg3CgMIvAUKAwi9BQoDCL4FCgMIvwUKAwjABQoDCMEFCgMIwwUKAwjEBQoDCMUFCgMIxgUKAwjHBQoDCMkFCgMIygUKAwjLBQoDCMwFCgMIzQUKAwjOBQoDCM8FCgMI0AUKAwjRBQoDCNMFCgMI1AUKAwjVBQoDCNYFCgMI1wUKAwjYBQoDCNkFCgMI2gUKAwjbBQoDCN0FCgMI3gUKAwjfBQoDCOAFCgMI4QUKAwjiBQoDCNogCgMI2yAKAwjcIAoDCN0gCgMI3iAKAwjjNQoDCOQ1CgsI7TUSBlJvYmVydAoMCO41EgdIb2xjb21iCgMI7zUKAwjwNQoYCPE1EhMxOTc1IExhbmRpbmdzIERyaXZlCgMI8jUKAwirOgoDCKw6CgMI5AUKAwjmBQoDCOcFCgMI6AUKAwjpBQoDCOoFCgMI2SAKAwjlNQoDCMQ2CgMIxTYKAwjGNgoDCMc2CgMIyDYKAwjJNgoDCMo2CgMIyzYKAwjMNgoDCM02CgMIzjYKAwjPNgoDCNA2CgMI0TYKAwjSNgoDCNM2CgMI1DYKAwjVNg==</d:BinaryFields>"
                + "<d:Instance i:nil='true'></d:Instance>" + "<d:TaxFormID>3</d:TaxFormID>"
                + "<d:TaxFormName>Form 1040EZ</d:TaxFormName>" + "<d:UserFormID>0</d:UserFormID>"
                + "<d:UserID i:nil='true'></d:UserID>" + "</b:Entity>"
                + "<b:EntityActions i:nil='true' xmlns:c='http://schemas.microsoft.com/2003/10/Serialization/Arrays'></b:EntityActions>"
                + "<b:HasMemberChanges>false</b:HasMemberChanges>" + "<b:Id>0</b:Id>"
                + "<b:Operation>Insert</b:Operation>" + "</b:ChangeSetEntry>" + "</changeSet>" + "</SubmitChanges>";

        final BinaryXmlTypeMap typeMap = buildMapFromWsdl("ffDataService", soap);
        // 9 covers the six Entity fields plus HasMemberChanges, Id and Operation; the nil
        // EntityActions element is expected to add no entry.
        assertEquals("Incorrect # of entries.", 9, typeMap.size());
        assertBinaryType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Entity/BinaryFields", 158);
        assertBinaryType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Entity/Instance", 152);
        assertBinaryType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Entity/TaxFormID", 140);
        assertBinaryType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Entity/TaxFormName", 152);
        assertBinaryType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Entity/UserFormID", 140);
        assertBinaryType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Entity/UserID", 176);
        assertBinaryType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/HasMemberChanges", 180);
        assertBinaryType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Id", 140);
        assertBinaryType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Operation", 152);
    }

    /**
     * Unlike LoginResult, the result wrapper here is itself prefixed (b:GetUserFormsResult), yet
     * its path segment is still the plain local name. The placeholder text values do not affect
     * the expected types.
     */
    public void testGetUserFormsResponse() throws Exception {
        final String soap = "<GetUserFormsResponse xmlns='http://tempuri.org/'>"
                + "<b:GetUserFormsResult xmlns:b='DomainServices'>" + "<b:ResultCount>1</b:ResultCount>"
                + "<b:TotalCount>-1</b:TotalCount>"
                + "<b:RootResults xmlns:c='http://schemas.datacontract.org/2004/07/FillableForms.Web'>"
                + "<c:UserForm>" + "<c:BinaryFields>pretend this is base64</c:BinaryFields>"
                + "<c:Instance>foo</c:Instance>" + "<c:TaxFormID>1</c:TaxFormID>"
                + "<c:TaxFormName>bar</c:TaxFormName>"
                + "<c:UserID>pretend-this-is-a-guid</c:UserID>" + "</c:UserForm>" + "</b:RootResults>"
                + "</b:GetUserFormsResult>" + "</GetUserFormsResponse>";

        final BinaryXmlTypeMap typeMap = buildMapFromWsdl("ffDataService", soap);
        // 7 matches the seven asserted paths exactly: two counts plus five UserForm fields.
        assertEquals("Incorrect # of entries.", 7, typeMap.size());
        assertBinaryType(typeMap, "/GetUserFormsResponse/GetUserFormsResult/ResultCount", 140);
        assertBinaryType(typeMap, "/GetUserFormsResponse/GetUserFormsResult/TotalCount", 140);
        assertBinaryType(typeMap,
                "/GetUserFormsResponse/GetUserFormsResult/RootResults/UserForm/BinaryFields", 158);
        assertBinaryType(typeMap, "/GetUserFormsResponse/GetUserFormsResult/RootResults/UserForm/Instance", 152);
        assertBinaryType(typeMap, "/GetUserFormsResponse/GetUserFormsResult/RootResults/UserForm/TaxFormID", 140);
        assertBinaryType(typeMap, "/GetUserFormsResponse/GetUserFormsResult/RootResults/UserForm/TaxFormName",
                152);
        assertBinaryType(typeMap, "/GetUserFormsResponse/GetUserFormsResult/RootResults/UserForm/UserID", 176);
    }

    /**
     * The WSDL is loaded as a classpath resource named "<serviceName>-consolidated.wsdl", relative
     * to this test class's package; the assertNotNull stops the test early if it is absent.
     */
    private BinaryXmlTypeMap buildMapFromWsdl(final String serviceName, final String xmlString) throws Exception {
        final String fileName = serviceName + "-consolidated.wsdl";

        System.out.println("Loading file " + fileName + " ...");

        final InputStream fileStream = getClass().getResourceAsStream(fileName);

        assertNotNull("File " + fileName + " could not be found.", fileStream);

        final DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // DocumentBuilderFactory is not namespace-aware by default; switching it on keeps element
        // namespaces, which the builder needs to recognise WSDL and schema elements.
        dbFactory.setNamespaceAware(true);

        final DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

        final Document document;
        // The stream is closed in finally so it is released even when parsing throws.
        try {
            document = dBuilder.parse(fileStream);
        } finally {
            fileStream.close();
        }

        // This prefix must match the one assertBinaryType prepends, or no asserted path would be
        // found.
        final XmlTypeMapBuilder typeMapBuilder = new XmlTypeMapBuilder("/soap:Envelope/soap:Body");
        typeMapBuilder.addWsdl(document.getDocumentElement());

        return buildMapFromElement(typeMapBuilder, xmlString);
    }

    /**
     * Same flow as buildMapFromWsdl, but the type definitions come from an inline schema string
     * passed to addSchema.
     */
    private BinaryXmlTypeMap buildMapFromSchema(String schemaString, String xmlString) throws Exception {
        final Document schemaDoc = XmlUtil.parseDocument(schemaString, true);

        final XmlTypeMapBuilder builder = new XmlTypeMapBuilder("/soap:Envelope/soap:Body");

        builder.addSchema(schemaDoc.getDocumentElement());

        return buildMapFromElement(builder, xmlString);
    }

    /**
     * Parses the sample message and registers its root element after the type definitions are in
     * place, then builds the map; any XmlTypeMapBuilderException from addElement propagates to the
     * calling test.
     */
    private BinaryXmlTypeMap buildMapFromElement(XmlTypeMapBuilder builder, String xmlString) throws Exception {
        final Document xmlDoc = XmlUtil.parseDocument(xmlString, true);

        builder.addElement(xmlDoc.getDocumentElement());

        return builder.build();
    }

    /**
     * Checks containsPath before getBinaryType so a missing path fails with a clear message
     * instead of a misleading type comparison.
     */
    private void assertBinaryType(BinaryXmlTypeMap typeMap, String path, int binaryType) {
        final String fullPath = "/soap:Envelope/soap:Body" + path;

        assertTrue("Missing type for path \"" + fullPath + "\".", typeMap.containsPath(fullPath));

        assertEquals("Incorrect type for \"" + fullPath + "\"", binaryType, typeMap.getBinaryType(fullPath));
    }
}
