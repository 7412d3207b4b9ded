/*
 * Converts a binary Tarsin response body into XML using a library that is reached only by
 * reflection. isAvailable checks whether the loader class can be found. serialize calls the
 * loader's static parsePage method, then reads forms and references from the object it returns.
 * References are written as text elements with a StAX writer, and the result is parsed into a DOM.
 * Each form's string is itself XML, so it is imported as nodes under the forms element before the
 * document is serialized. Request parsing and XML-to-binary conversion are not offered.
 */
package com.dalnonex.common.binaryconvert.tarsin;

import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.ConversionType;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.xml.stream.XMLStreamWriter;

import org.apache.http.Header;
import org.w3c.dom.Document;

public class TarsinConverter implements BinaryConverter
{
   /**
    * Fully qualified name of the library entry point; isAvailable and serialize both load it
    * through this class's own class loader.
    */
   private static final String loaderClassName = "com.tarsin.test.load.Loader";
   private static final String responseElement = "response";
   private static final String referencesElement = "references";
   private static final String formsElement = "forms";
   private static final String referenceElement = "reference";
   
   public TarsinConverter()
   {
   }

   @Override
   public boolean isAvailable()
   {
      // Only ClassNotFoundException is caught; any other loading error reaches the caller.
      boolean loaded = false;
      try
      {
         getClass().getClassLoader().loadClass( loaderClassName );
         loaded = true;
      }
      catch( ClassNotFoundException cnfe )
      {
         loaded = false;
      }
      return loaded;
   }
   
   @Override
   public boolean canParseRequest()
   {
      return false;
   }

   @Override
   public boolean canParseResponse()
   {
      // Only response bodies are handled; canParseRequest returns false.
      return true;
   }

   @Override
   public boolean acceptsRequest( String accept, String contentType, int contentLength,
                                  Header[] httpHeaders, String uri )
   {
      boolean isTarsinBinary = false;

      if( contentType.endsWith( "" ) || contentType.endsWith( "html" ) )
      {
         isTarsinBinary = true;
      }
      return isTarsinBinary;
   }

   @Override
   public boolean acceptsResponse( Header[] httpHeaders, String accept, String contentType )
   {
      // do nothing, return false
      return false;
   }

   @Override
   public String serialize( MessageDirection direction, byte[] data ) throws Exception
   {
      // The library is loaded by name, as in isAvailable, so this converter builds without it.
      Class<?> loaderClass = getClass().getClassLoader().loadClass( loaderClassName );
      Object loader = null;
      try
      {
         // The null target makes this a call to the static method parsePage(byte[]); it returns
         // the parsed page object used below.
         loader = loaderClass.getMethod( "parsePage", byte[].class ).invoke( null, data );
      }
      catch ( InvocationTargetException ite )
      {
         // Reflection wraps exceptions thrown by the library. An IOException from the parser
         // becomes a CommonException with "Tarsin" and the parser's message as arguments; any
         // other cause is rethrown still wrapped.
         if ( !(ite.getCause() instanceof IOException) )
         {
            throw ite;
         }
         IOException ex = (IOException)ite.getCause();
         throw new CommonException("CommonException.BinaryToXmlConvert.InvalidFormatForBinaryConvert", ex,
                                   new Object[]{ "Tarsin", ex.getMessage() });
      }
      
      // getForms and getReferences are called on the parsed page object; a null result from either
      // is treated below like an empty list.
      List forms = (List)loaderClass.getMethod( "getForms" ).invoke( loader );
      
      List references = (List)loaderClass.getMethod( "getReferences" ).invoke( loader );
      
      // write the object to an xml document
      ByteArrayOutputStream xmlout = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream( xmlout );
      XMLStreamWriter xmlWriter = XmlUtilities.getXMLStreamWriter( output );
      xmlWriter.writeStartDocument();
      xmlWriter.writeStartElement( responseElement );
      
      if ( references != null && references.size() > 0  )
      {
         xmlWriter.writeStartElement( referencesElement );
         for ( int i=0; i<references.size(); ++i )
         {
            xmlWriter.writeStartElement( referenceElement );
            // Each reference is cast to String, and the writer escapes it as character data.
            xmlWriter.writeCharacters( (String)references.get( i ) );
            xmlWriter.writeEndElement();
         }
         xmlWriter.writeEndElement();
      }
      
      if ( forms != null && forms.size() > 0 )
      {
         // Only an empty forms placeholder is written here, because writeCharacters would escape
         // the form XML; the forms are added as DOM nodes after parsing.
         xmlWriter.writeStartElement( formsElement );
         xmlWriter.writeEndElement();
      }
      
      xmlWriter.writeEndElement();
      xmlWriter.writeEndDocument();
      xmlout.flush();
      xmlout.close();
      
      // create the xml document, and add the forms and fields
      Document xmlResponse = XmlUtilities.getXMLDocument( new String( xmlout.toByteArray() ) );
      
      if ( (forms != null) && (forms.size() > 0) )
      {
         // The placeholder written above is found again by name.
         XmlNode formsNode = new XmlNode( xmlResponse.getDocumentElement() ).findDescendentNodeWithName( formsElement );
         if ( formsNode != null )
         {
            for ( int i=0; i<forms.size(); ++i )
            {
               Document formDoc = XmlUtilities.getXMLDocument( forms.get( i ).toString() );
               // Each form is parsed as its own document and deep-copied into this document with
               // importNode, because a node must belong to the document it is appended to.
               formsNode.appendChild( xmlResponse.importNode( new XmlNode( formDoc.getDocumentElement() ).getNode(), true ) );
            }
         }
      }
      
      return XmlUtilities.serializeDocument( xmlResponse );
   }

   @Override
   public void prepare( Object prep )
   {
      // do nothing
   }

   @Override
   public boolean isStreamable()
   {
      // do nothing, return false
      return false;
   }

   @Override
   public boolean isCompressed()
   {
      return true;
   }

   @Override
   public byte[] deserialize( String xml ) throws Exception
   {
      // Only the binary-to-XML direction exists; this always throws.
      throw new CommonException("CommonException.BinaryToXmlConvert.XmlToBinaryNotSupported", "Tarsin");
   }
   
   @Override
   public ConversionType getType()
   {
      return ConversionType.TARSIN;
   }
}
