package com.dalnonex.common.wcf.utest;

import com.dalnonex.common.wcf.BinaryXmlTypeMap;
import com.dalnonex.common.wcf.SchemaTypeMapBuilder;
import com.dalnonex.common.wcf.TypeMapBuilderException;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * Exercises SchemaTypeMapBuilder end to end: loading schemas, mapping an instance element onto
 * binary type codes keyed by XPath, and the message IDs it reports on bad input.
 */
public class XmlTypeMapBuilderUnitTest extends TestCase {
   private static final boolean debugEnabled = false;

   public void testInvalidSchemaElement() throws Exception {
      final String SCHEMA_XML = "<foo xmlns='urn:foo' />";

      final Document xmlDocument = XmlUtilities.getXMLDocument(SCHEMA_XML, true);

      // No path is asserted in this test, so the "/" prefix plays no part in the outcome.
      final SchemaTypeMapBuilder builder = new SchemaTypeMapBuilder("/");

      try {
         // try to add the root document element, which is NOT a schema element
         // (this should result in an exception)
         builder.addSchema(xmlDocument.getDocumentElement());

         // fail() throws a JUnit assertion error, which the catch below does not catch, so a
         // missing exception still fails the test.
         fail("Should not be able to pass a non-schema element to addSchema().");
      } catch (final TypeMapBuilderException e) {
         // The match is on the exact message ID key, not on message text, so renaming that key
         // breaks this test.
         assertEquals("Incorrect exception message.", "XmlTypeMapBuilderException.NotSchemaElement", e.getMessageID());
      }
   }

   public void testUndefinedElement() throws Exception {
      final String SCHEMA_XML = "<foo xmlns='urn:foo' />";

      final Document xmlDocument = XmlUtilities.getXMLDocument(SCHEMA_XML, true);

      // No schema is ever added to this builder, so any element at all lacks type information.
      final SchemaTypeMapBuilder builder = new SchemaTypeMapBuilder("/");

      try {
         // try to add the root document element, which is added to the mapper
         // but is NOT defined in any of the schema 
         // (this should result in an exception)
         builder.mapElement(xmlDocument.getDocumentElement());

         fail("Should not be able add an element that is not in any schema.");
      } catch (final TypeMapBuilderException e) {
         assertEquals("Incorrect exception message.", "XmlTypeMapBuilderException.NoTypeInformationAvailable", e.getMessageID());
      }
   }

   public void testAnyType() throws Exception {
      // The same local name 'foo' appears at two depths with different xsi:type values, so entries
      // must be keyed by full path, not by element name.
      final String SCHEMA_XML =
         // This schema has an element that requires the use of an "anyType" within it.
         // Here is an example:
         //
         // <root>
         //    <foo>1234</foo>
         //    <bar xsi:type="YadaType">
         //       <foo>456</foo>
         //       <baz>789</baz>
         //    </bar>
         // </root>
         //
         // In this case, we resort to using the 'anyType' attribute to determine the binary encoding of the child
         // elements.  Also note that the first instances of <foo> is of type 'int', while the second instance of
         // <foo> is of type 'float'.
         //
         "<schema elementFormDefault='qualified' targetNamespace='urn:foo' xmlns:tns='urn:foo' xmlns='http://www.w3.org/2001/XMLSchema'>"
            + "<element name='AnyTypeTest' type='tns:AnyTypeTestType' />"
            + "<complexType name='AnyTypeTestType'>"
            + "<sequence>"
            + "<element name='foo' type='anyType' />"
            + "<element name='bar' type='anyType' />"
            + "</sequence>"
            + "</complexType>"
            + "</schema>";

      // The unprefixed 'AnyTypeTestType' in xsi:type resolves against the default namespace
      // urn:foo, which matches the schema's targetNamespace.
      final String INSTANCE_XML = "<AnyTypeTest xmlns='urn:foo' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:xsi='http://www.w3.org/2000/10/XMLSchema-instance'>"
                                     + "<foo xsi:type='xsd:int'>1234</foo>"
                                     + "<bar xsi:type='AnyTypeTestType'>"
                                     + "<foo xsi:type='xsd:float'>1.234</foo>"
                                     + "</bar>"
                                     + "</AnyTypeTest>";

      final BinaryXmlTypeMap typeMap = buildTypeMap(SCHEMA_XML, INSTANCE_XML);

      // Only elements with simple content get an entry. bar is a container, so the two foo
      // elements give a count of 2.
      assertEquals("Incorrect # of entries.", 2, typeMap.getCount());

      // Each foo carries its own xsi:type, so the two paths are expected to get different codes.
      assertXPathType(typeMap, "/AnyTypeTest/foo", 140);
      assertXPathType(typeMap, "/AnyTypeTest/bar/foo", 144);
   }

   public void testAnyTypeWithoutTypeAttribute() throws Exception {
      final String SCHEMA_XML =
         // This schema has an element that uses the 'anyType' without anything to indicate the actual type.
         // In order to successfuly process the SOAP instance XML, we must have type information.
         //
         // Attempting to add this schema and then process the instance XML should result in an
         // exception being thrown.  Here, the 'foo' could be of any type and it is up to the
         // 'xsi:type' attribute to send the actual type.
         //
         // <root>
         //    <foo>1234</foo>
         // </root>
         //
         "<schema elementFormDefault='qualified' targetNamespace='urn:foo' xmlns='http://www.w3.org/2001/XMLSchema'>"
            + "<element name='AnyTypeTest'>"
            + "<complexType>"
            + "<sequence>"
            + "<element name='foo' type='anyType' />"
            + "</sequence>"
            + "</complexType>"
            + "</element>"
            + "</schema>";

      // foo is declared as anyType and has no xsi:type here, so the builder has nothing to choose
      // a type from.
      final String INSTANCE_XML = "<AnyTypeTest xmlns='urn:foo'><foo>1234</foo></AnyTypeTest>";

      try {
         // Either the addSchema or the mapElement step inside this helper may raise the exception;
         // the test accepts it from either.
         buildTypeMap(SCHEMA_XML, INSTANCE_XML);

         fail("Should not be able to build a type map with a missing 'xsi:type' attribute.");
      } catch (final TypeMapBuilderException e) {
         assertEquals("Incorrect exception message.", "XmlTypeMapBuilderException.XsiTypeAttributeRequired", e.getMessageID());
      }
   }

   public void testLogin() throws Exception {
      /*-
       * Example WSDL (for AuthenticationService) -
       * 
      <wsdl:message name="Login_InputMessage">
         <wsdl:part name="parameters" element="tns:Login" />
      </wsdl:message>

      <xs:element name='Login'>
         <xs:complexType>
            <xs:sequence>
               <xs:element name='userName' type='xs:string' minOccurs='0' />
               <xs:element name='password' type='xs:string' minOccurs='0' />
               <xs:element name='isPersistent' type='xs:boolean' />
               <xs:element name='customData' type='xs:string' minOccurs='0' />
            </xs:sequence>
         </xs:complexType>
      </xs:element>
      */

      // pretend to be a simple instance of:
      //
      // <?xml version="1.0" encoding="utf-8"?>
      // <soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:xsd="http://www.w3.org/2001/XMLSchema">
      //    <soap:Body>
      //       <Login xmlns="http://tempuri.org/">
      //          <userName>foo</userName>
      //          <password>bar</password>
      //          <isPersistent>false</isPersistent>
      //          <customData nil="true"/>
      //       </Login>
      //    </soap:Body>
      // </soap:Envelope>
      //

      final String INSTANCE_XML = "<Login xmlns='http://tempuri.org/'>"
                                     + "<userName>foo</userName>"
                                     + "<password>bar</password>"
                                     + "<isPersistent>false</isPersistent>"
                                     + "<customData nil='true' />"
                                     + "</Login>";

      // The instance is only the body payload. The Envelope and Body prefix comes from the builder
      // and from assertXPathType, not from this XML.
      final BinaryXmlTypeMap typeMap = loadTypeMapFromWsdl("AuthenticationService", INSTANCE_XML);

      // All four children are leaves, so 4 entries. 'nil' is unprefixed here, so it is a plain
      // attribute, not xsi:nil.
      assertEquals("Incorrect # of entries.", 4, typeMap.getCount());

      assertXPathType(typeMap, "/Login/userName", 152);
      assertXPathType(typeMap, "/Login/password", 152);
      assertXPathType(typeMap, "/Login/isPersistent", 180);
      // customData is empty, but its code still comes from its declared type, not from its
      // content.
      assertXPathType(typeMap, "/Login/customData", 152);
   }

   public void testLoginResponse() throws Exception {
      /*-
       * Example WSDL (for AuthenticationService) -
       * 
      <wsdl:message name="LoginResponse">
         <wsdl:part name="LoginResponse" element="tns:LoginResponse" />
      </wsdl:message>

      <xs:element name='LoginResponse'>
         <xs:complexType>
            <xs:sequence>
               <xs:element name='LoginResult' type='q48:LoginResultDataWithFault' xmlns:q48='DomainServices' minOccurs='0' nillable='true' />
            </xs:sequence>
         </xs:complexType>
      </xs:element>

      <xs:complexType name="LoginResultDataWithFault" xmlns="DomainServices">
         <xs:complexContent mixed="false">
            <xs:extension base="q82:LoginResultData" xmlns:q82="DomainServicesArray">
               <xs:sequence>
                  <xs:element name="Fault" nillable="true" type="q83:DomainServicesFault" xmlns:q83="FaultObject" minOccurs="0" />
               </xs:sequence>
            </xs:extension>
         </xs:complexContent>
      </xs:complexType>

      <xs:complexType name="LoginResultData" xmlns="DomainServicesArray">
         <xs:complexContent mixed="false">
            <xs:extension base="DomainServicesQueryResult">
               <xs:sequence>
                  <xs:element name="Count" type="xs:int" minOccurs="0" />
               </xs:sequence>
            </xs:extension>
         </xs:complexContent>
      </xs:complexType>

      <xs:complexType name="DomainServicesQueryResult" xmlns="DomainServices">
         <xs:sequence>
            <xs:element name="ResultCount" type="xs:int" />
            <xs:element name="TotalCount" type="xs:int" />
            <xs:element name="RootResults" nillable="true" type="q68:ArrayOfEntity" xmlns:q68="DomainServicesArray" />
         </xs:sequence>
      </xs:complexType>

      <xs:complexType name="ArrayOfEntity" xmlns="DomainServicesArray">
         <xs:sequence>
            <xs:element ref="q70:Entity" xmlns:q70='FillableForms.Web' minOccurs="0" maxOccurs="unbounded" />
         </xs:sequence>
      </xs:complexType>

      <xs:element name="Entity" nillable="true" type="q14:Entity" xmlns:q14="FillableForms.Web" />

      <xs:complexType name='Entity' xmlns='FillableForms.Web' abstract='true'>
         <xs:sequence />
      </xs:complexType>

         <xs1:complexType name="User" xmlns="FillableForms.Web">
            <xs1:complexContent mixed="false">
               <xs1:extension base="q30:Entity">
                  <xs1:sequence>
                     <xs1:element minOccurs="0" name="ApprovalPassword" nillable="true" type="xs1:string" />
                     <xs1:element minOccurs="0" name="ID" type="xs1:int" />
                     <xs1:element minOccurs="0" name="Name" nillable="true" type="xs1:string" />
                     <xs1:element minOccurs="0" name="PasswordChangeRequired" nillable="true" type="xs1:string" />
                     <xs1:element minOccurs="0" name="ReturnType" nillable="true" type="xs1:string" />
                     <xs1:element minOccurs="0" name="Roles" nillable="true" type="q31:ArrayOfstring" xmlns:q31="DomainServicesArray" />
                  </xs1:sequence>
               </xs1:extension>
            </xs1:complexContent>
         </xs1:complexType>
      */

      // pretend to be a simple instance of:
      //
      //<LoginResponse xmlns="http://tempuri.org/">
      //   <LoginResult xmlns:b="DomainServices">
      //      <b:ResultCount>1</b:ResultCount>
      //      <b:TotalCount>-1</b:TotalCount>
      //      <b:RootResults xmlns:c="http://schemas.datacontract.org/2004/07/FillableForms.Web">
      //         <c:User>
      //            <c:Name>...</c:Name>
      //            <c:PasswordChangeRequired i:nil="true" />
      //            <c:ReturnType>ee</c:ReturnType>
      //            <c:Roles xmlns:d="http://schemas.microsoft.com/2003/10/Serialization/Arrays" i:nil="true" p4:type="d:ArrayOfstring" />
      //         </c:User>
      //      </b:RootResults>
      //   </LoginResult>
      //</LoginResponse>
      //

      final String INSTANCE_XML = "<LoginResponse xmlns='http://tempuri.org/'>"
                                     + "<LoginResult xmlns:b='DomainServices'>"
                                     + "<b:ResultCount>1</b:ResultCount>"
                                     + "<b:TotalCount>-1</b:TotalCount>"
                                     + "<b:RootResults xmlns:c='http://schemas.datacontract.org/2004/07/FillableForms.Web'>"
                                     + "<c:User>"
                                     + "<c:Name>sampleuser</c:Name>"
                                     + "<c:PasswordChangeRequired></c:PasswordChangeRequired>"
                                     + "<c:ReturnType>ez</c:ReturnType>"
                                     + "<c:Roles xmlns:d='http://schemas.microsoft.com/2003/10/Serialization/Arrays'></c:Roles>"
                                     + "</c:User>"
                                     + "</b:RootResults>"
                                     + "</LoginResult>"
                                     + "</LoginResponse>";

      // RootResults is declared as an array of the abstract Entity. c:User has no xsi:type, yet
      // its fields are expected under the derived User type.
      final BinaryXmlTypeMap typeMap = loadTypeMapFromWsdl("AuthenticationService", INSTANCE_XML);

      // The count is 5 because Roles is left out: it is declared with a complex array type and
      // gets no entry.
      assertEquals("Incorrect # of entries.", 5, typeMap.getCount());

      // Map keys drop the instance prefixes (b:, c:) and use local names only. The builder's own
      // prefix keeps 'soap:'.
      assertXPathType(typeMap, "/LoginResponse/LoginResult/ResultCount", 140);
      assertXPathType(typeMap, "/LoginResponse/LoginResult/TotalCount", 140);
      assertXPathType(typeMap, "/LoginResponse/LoginResult/RootResults/User/Name", 152);
      assertXPathType(typeMap, "/LoginResponse/LoginResult/RootResults/User/PasswordChangeRequired", 152);
      assertXPathType(typeMap, "/LoginResponse/LoginResult/RootResults/User/ReturnType", 152);
   }

   public void testSubmitChanges() throws Exception {
      // The instance has 2 Key and 3 int elements plus 4 other leaves, 9 in all. Repeated paths
      // collapse, which leaves 6 entries.
      final String INSTANCE_XML = "<SubmitChanges xmlns='http://tempuri.org/'>"
                                     + "<changeSet xmlns:b='DomainServices'>"
                                     + "<b:ChangeSetEntry>"
                                     + "<b:Associations xmlns:c='http://schemas.microsoft.com/2003/10/Serialization/Arrays'>"
                                     + "<c:KeyValueOfstringArrayOfintty7Ep6D1>"
                                     + "<c:Key>foo</c:Key>"
                                     + "<c:Value>"
                                     + "<c:int>1</c:int>"
                                     + "</c:Value>"
                                     + "</c:KeyValueOfstringArrayOfintty7Ep6D1>"
                                     + "<c:KeyValueOfstringArrayOfintty7Ep6D1>"
                                     + "<c:Key>bar</c:Key>"
                                     + "<c:Value>"
                                     + "<c:int>2</c:int>"
                                     + "<c:int>3</c:int>"
                                     + "</c:Value>"
                                     + "</c:KeyValueOfstringArrayOfintty7Ep6D1>"
                                     + "</b:Associations>"
                                     + "<b:HasMemberChanges>true</b:HasMemberChanges>"
                                     + "<b:Id>0</b:Id>"
                                     + "<b:IsDeleteConflict>false</b:IsDeleteConflict>"
                                     + "<b:Operation>Insert</b:Operation>"
                                     + "</b:ChangeSetEntry>"
                                     + "</changeSet>"
                                     + "</SubmitChanges>";

      final BinaryXmlTypeMap typeMap = loadTypeMapFromWsdl("AuthenticationService", INSTANCE_XML);

      // 6 distinct leaf paths. Associations, the KeyValue... elements and Value are containers and
      // add nothing.
      assertEquals("Incorrect # of entries.", 6, typeMap.getCount());

      assertXPathType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Associations/KeyValueOfstringArrayOfintty7Ep6D1/Key", 152);
      assertXPathType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Associations/KeyValueOfstringArrayOfintty7Ep6D1/Value/int", 140);
      assertXPathType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/HasMemberChanges", 180);
      assertXPathType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Id", 140);
      assertXPathType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/IsDeleteConflict", 180);
      assertXPathType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Operation", 152);
   }

   public void testSubmitChanges2() throws Exception {
      // Here the prefix 'i' is bound to the 2001 instance namespace, so i:type='d:UserForm' picks
      // the derived type for Entity. The path still uses the element name 'Entity'.
      final String INSTANCE_XML = "<SubmitChanges xmlns='http://tempuri.org/'>"
                                     + "<changeSet xmlns:b='DomainServices' xmlns:i='http://www.w3.org/2001/XMLSchema-instance'>"
                                     + "<b:ChangeSetEntry>"
                                     + "<b:Entity i:type='d:UserForm' xmlns:c='http://schemas.datacontract.org/2004/07/System.Windows.Ria' xmlns:d='http://schemas.datacontract.org/2004/07/FillableForms.Web'>"
                                     + "<d:BinaryFields> Cg4ItQUSCTEyMzQ1Njc4OQoDCLgFChwIuwUSF01vdW50YWluIFZpZXcsIENBIDk0MDg3CgMIvAUKAwi9BQoDCL4FCgMIvwUKAwjABQoDCMEFCgMIwwUKAwjEBQoDCMUFCgMIxgUKAwjHBQoDCMkFCgMIygUKAwjLBQoDCMwFCgMIzQUKAwjOBQoDCM8FCgMI0AUKAwjRBQoDCNMFCgMI1AUKAwjVBQoDCNYFCgMI1wUKAwjYBQoDCNkFCgMI2gUKAwjbBQoDCN0FCgMI3gUKAwjfBQoDCOAFCgMI4QUKAwjiBQoDCNogCgMI2yAKAwjcIAoDCN0gCgMI3iAKAwjjNQoDCOQ1CgsI7TUSBlJvYmVydAoMCO41EgdIb2xjb21iCgMI7zUKAwjwNQoYCPE1EhMxOTc1IExhbmRpbmdzIERyaXZlCgMI8jUKAwirOgoDCKw6CgMI5AUKAwjmBQoDCOcFCgMI6AUKAwjpBQoDCOoFCgMI2SAKAwjlNQoDCMQ2CgMIxTYKAwjGNgoDCMc2CgMIyDYKAwjJNgoDCMo2CgMIyzYKAwjMNgoDCM02CgMIzjYKAwjPNgoDCNA2CgMI0TYKAwjSNgoDCNM2CgMI1DYKAwjVNg==</d:BinaryFields>"
                                     + "<d:Instance i:nil='true'></d:Instance>"
                                     + "<d:TaxFormID>3</d:TaxFormID>"
                                     + "<d:TaxFormName>Form 1040EZ</d:TaxFormName>"
                                     + "<d:UserFormID>0</d:UserFormID>"
                                     + "<d:UserID i:nil='true'></d:UserID>"
                                     + "</b:Entity>"
                                     + "<b:EntityActions i:nil='true' xmlns:c='http://schemas.microsoft.com/2003/10/Serialization/Arrays'></b:EntityActions>"
                                     + "<b:HasMemberChanges>false</b:HasMemberChanges>"
                                     + "<b:Id>0</b:Id>"
                                     + "<b:Operation>Insert</b:Operation>"
                                     + "</b:ChangeSetEntry>"
                                     + "</changeSet>"
                                     + "</SubmitChanges>";

      final BinaryXmlTypeMap typeMap = loadTypeMapFromWsdl("ffDataService", INSTANCE_XML);

      // 6 Entity fields plus HasMemberChanges, Id and Operation give 9. EntityActions is nil and
      // gets no entry.
      assertEquals("Incorrect # of entries.", 9, typeMap.getCount());

      // The BinaryFields text is not inspected; its code comes from the declared base64Binary
      // type.
      assertXPathType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Entity/BinaryFields", 158);
      assertXPathType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Entity/Instance", 152);
      assertXPathType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Entity/TaxFormID", 140);
      assertXPathType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Entity/TaxFormName", 152);
      assertXPathType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Entity/UserFormID", 140);
      // UserID is nil and empty but still typed from its schema declaration (guid).
      assertXPathType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Entity/UserID", 176);
      assertXPathType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/HasMemberChanges", 180);
      assertXPathType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Id", 140);
      assertXPathType(typeMap, "/SubmitChanges/changeSet/ChangeSetEntry/Operation", 152);
   }

   /**
    * Only elements present in the instance are mapped. UserFormID is optional and left out here.
    */
   public void testGetUserFormsResponse() throws Exception {
      /*-
       * Example WSDL (for ffDataService) -
       *
      <wsdl:message name="GetUserForms_OutputMessage">
         <wsdl:part name="GetUserFormsResult" element="q43:GetUserFormsResult" xmlns:q43="DomainServices" />
      </wsdl:message>

      <xs:element name='GetUserFormsResult' type='q20:DomainServicesQueryResult' xmlns:q20='DomainServices' nillable='true' />

      <xs:complexType name="DomainServicesQueryResult" xmlns="DomainServices">
         <xs:sequence>
            <xs:element name="ResultCount" type="xs:int" />
            <xs:element name="TotalCount" type="xs:int" />
            <xs:element name="RootResults" nillable="true" type="q68:ArrayOfEntity" xmlns:q68="DomainServicesArray" />
         </xs:sequence>
      </xs:complexType>

      <xs:complexType name="ArrayOfEntity" xmlns="DomainServicesArray">
         <xs:sequence>
            <xs:element ref="q70:Entity" xmlns:q70='FillableForms.Web' minOccurs="0" maxOccurs="unbounded" />
         </xs:sequence>
      </xs:complexType>

      <xs:element name="Entity" nillable="true" type="q14:Entity" xmlns:q14="FillableForms.Web" />

      <xs:complexType name='Entity' xmlns='FillableForms.Web' abstract='true'>
         <xs:sequence />
      </xs:complexType>

   <xs1:complexType name="UserForm" xmlns="FillableForms.Web">
      <xs1:complexContent mixed="false">
         <xs1:extension base="q30:Entity">
            <xs1:sequence>
               <xs1:element minOccurs="0" name="BinaryFields" nillable="true" type="xs1:base64Binary" />
               <xs1:element minOccurs="0" name="Instance" nillable="true" type="xs1:string" />
               <xs1:element minOccurs="0" name="TaxFormID" type="xs1:int" />
               <xs1:element minOccurs="0" name="TaxFormName" nillable="true" type="xs1:string" />
               <xs1:element minOccurs="0" name="UserFormID" type="xs1:int" />
               <xs1:element minOccurs="0" name="UserID" nillable="true" type="q31:guid" />
            </xs1:sequence>
         </xs1:extension>
      </xs1:complexContent>
   </xs1:complexType>
      */

      // pretend to be a simple instance of:
      //
      // <GetUserFormsResponse xmlns="http://tempuri.org/">
      //    <b:GetUserFormsResult xmlns:b="DomainServices">
      //       <b:ResultCount>1</b:ResultCount>
      //       <b:TotalCount>-1</b:TotalCount>
      //       <b:RootResults xmlns:c="http://schemas.datacontract.org/2004/07/FillableForms.Web">
      //          <c:UserForm>
      //             <c:BinaryFields><base64-data></c:BinaryFields>
      //             <c:Instance><instance-xml></c:Instance>
      //             <c:TaxFormID>1</c:TaxFormID>
      //             <c:TaxFormName>Form 1040EZ</c:TaxFormName>
      //             <c:UserFormID>...</c:UserFormID>
      //             <c:UserID>...</c:UserID>
      //          </c:UserForm>
      //       </b:RootResults>
      //    </b:GetUserFormsResult>
      // </GetUserFormsResponse>
      //

      final String INSTANCE_XML = "<GetUserFormsResponse xmlns='http://tempuri.org/'>"
                                     + "<b:GetUserFormsResult xmlns:b='DomainServices'>"
                                     + "<b:ResultCount>1</b:ResultCount>"
                                     + "<b:TotalCount>-1</b:TotalCount>"
                                     + "<b:RootResults xmlns:c='http://schemas.datacontract.org/2004/07/FillableForms.Web'>"
                                     + "<c:UserForm>"
                                     + "<c:BinaryFields>pretend this is base64</c:BinaryFields>"
                                     + "<c:Instance>foo</c:Instance>"
                                     + "<c:TaxFormID>1</c:TaxFormID>"
                                     + "<c:TaxFormName>bar</c:TaxFormName>"
                                     + "<c:UserID>pretend-this-is-a-guid</c:UserID>"
                                     + "</c:UserForm>"
                                     + "</b:RootResults>"
                                     + "</b:GetUserFormsResult>"
                                     + "</GetUserFormsResponse>";

      final BinaryXmlTypeMap typeMap = loadTypeMapFromWsdl("ffDataService", INSTANCE_XML);

      // 7 entries: the 6 UserForm fields minus the absent UserFormID, plus ResultCount and
      // TotalCount.
      assertEquals("Incorrect # of entries.", 7, typeMap.getCount());

      assertXPathType(typeMap, "/GetUserFormsResponse/GetUserFormsResult/ResultCount", 140);
      assertXPathType(typeMap, "/GetUserFormsResponse/GetUserFormsResult/TotalCount", 140);
      // The content is not real base64, and mapping still succeeds, so values are not validated
      // against their types.
      assertXPathType(typeMap, "/GetUserFormsResponse/GetUserFormsResult/RootResults/UserForm/BinaryFields", 158);
      assertXPathType(typeMap, "/GetUserFormsResponse/GetUserFormsResult/RootResults/UserForm/Instance", 152);
      assertXPathType(typeMap, "/GetUserFormsResponse/GetUserFormsResult/RootResults/UserForm/TaxFormID", 140);
      assertXPathType(typeMap, "/GetUserFormsResponse/GetUserFormsResult/RootResults/UserForm/TaxFormName", 152);
      assertXPathType(typeMap, "/GetUserFormsResponse/GetUserFormsResult/RootResults/UserForm/UserID", 176);
   }

   /**
    * Builds the map from a whole WSDL resource, then maps one instance payload under the SOAP body
    * prefix.
    */
   private BinaryXmlTypeMap loadTypeMapFromWsdl(final String serviceName, final String instanceXml) throws Exception {
      final String wsdlName = serviceName + "-consolidated.wsdl";

      System.out.println("Loading file " + wsdlName + " ...");

      // A relative resource name resolves against this class's package, so the WSDL files must sit
      // beside this test on the classpath.
      final InputStream is = getClass().getResourceAsStream(wsdlName);

      // Fails with a clear message here, instead of an error from parse() on a null stream.
      assertNotNull("File " + wsdlName + " could not be found.", is);

      // load the WSDL (XML)
      final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

      // The JAXP factory is not namespace-aware by default. Without this, schema elements and
      // prefixed type names such as 'xs:' or 'q48:' would not resolve.
      docBuilderFactory.setNamespaceAware(true);

      final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
      final Document dom;
      try {
         dom = docBuilder.parse(is);
      } finally {
         is.close();
      }

      // This prefix must match the one assertXPathType prepends, or every path lookup misses.
      final SchemaTypeMapBuilder builder = new SchemaTypeMapBuilder("/soap:Envelope/soap:Body");

      // parseSchemas takes the WSDL root and finds the schemas inside it. addSchema, in
      // buildTypeMap, takes a single schema element.
      builder.parseSchemas(dom.getDocumentElement());

      return loadInstanceTypes(builder, instanceXml);
   }

   private BinaryXmlTypeMap buildTypeMap(final String schemaXml, final String instanceXml) throws Exception {
      final Document xmlDocument = XmlUtilities.getXMLDocument(schemaXml, true);

      // Same prefix as loadTypeMapFromWsdl, so the same assertXPathType works for both.
      final SchemaTypeMapBuilder builder = new SchemaTypeMapBuilder("/soap:Envelope/soap:Body");

      builder.addSchema(xmlDocument.getDocumentElement());

      return loadInstanceTypes(builder, instanceXml);
   }

   /**
    * Mapping is done on the same builder that holds the schemas, so schemas must be added before
    * this call.
    */
   private BinaryXmlTypeMap loadInstanceTypes(final SchemaTypeMapBuilder builder, final String instanceXml) throws Exception {
      final Document dom = XmlUtilities.getXMLDocument(instanceXml, true);

      builder.mapElement(dom.getDocumentElement());

      return builder.getTypeMap();
   }

   /**
    * Checks hasPath first so that a missing path is reported as missing, instead of by whatever
    * getBinaryType returns for an absent key.
    */
   private void assertXPathType(final BinaryXmlTypeMap typeMap, final String xpath, final int binaryType) {
      // Test paths start with '/', so they are simply appended to the builder's prefix.
      final String fullXPath = "/soap:Envelope/soap:Body" + xpath;

      assertTrue("Missing type for path \"" + fullXPath + "\".", typeMap.hasPath(fullXPath));
      assertEquals("Incorrect type for \"" + fullXPath + "\"", binaryType, typeMap.getBinaryType(fullXPath));
   }
}
