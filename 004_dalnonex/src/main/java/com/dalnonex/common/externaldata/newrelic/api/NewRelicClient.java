/*
 * Wraps the New Relic HTTP endpoints the plug-in uses. Every request goes through fetch, which
 * adds the API key header and calls the overridden execute, and handleResponse turns each non-200
 * reply into a NewRelicException. listApplications reads the XML application list with a StAX
 * reader, one application per parseApplication call, while metric sets and metric data arrive as
 * JSON and go to NewRelicJsonParser. I/O failures from the base client are rethrown as
 * HttpConnectionFailed.
 */
package com.dalnonex.common.externaldata.newrelic.api;

import com.dalnonex.common.http.HttpApiClient;
import com.dalnonex.common.properties.PropertyRegistry;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlUtil;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public final class NewRelicClient
extends HttpApiClient
{
   private static URL baseUrl;
   static
   {
      // Ignore exception, as we know this is valid
      try
      {
         baseUrl = new URL("https://api.newrelic.com/api");
      }
      catch (MalformedURLException unused)
      {
      }
   }

   private NewRelicJsonParser jsonParser = new NewRelicJsonParser();

   private String accountId;
   private String apiKey;

   public NewRelicClient(String accountId, String apiKey, int socketTimeout)
   {
      // Each public method below passes fetch an absolute URL that it builds itself.
      super(baseUrl, (String)null, (String)null, socketTimeout, true);

      this.accountId = accountId;
      this.apiKey = apiKey;
   }

   public NewRelicApplication[] listApplications()
      throws IOException
   {
      // The application list comes from a different host than the JSON calls, and it is the only
      // XML response this class parses directly.
      String xml = fetch("https://rpm.newrelic.com/accounts/" + accountId + "/applications.xml"); //IGNORE

      try
      {
         XMLInputFactory factory = XMLInputFactory.newInstance();
         // DTD and external entity support are turned off on the factory before the response is
         // read.
         factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
         factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
         XMLStreamReader reader =
            factory.createXMLStreamReader(new StringReader(xml));

         // The document must open with an applications element; any other root gives
         // InvalidResponseXML rather than an empty list.
         if (reader.nextTag() != XMLStreamConstants.START_ELEMENT ||
            !reader.getLocalName().equals("applications")) //IGNORE
         {
            throw new NewRelicException("NewRelicException.InvalidResponseXML");
         }

         List<NewRelicApplication> applications = new ArrayList<NewRelicApplication>();
         NewRelicApplication application;
         // parseApplication returns null at the first tag that is not an application start tag,
         // normally the closing applications tag, which ends the loop. An account with no
         // applications yields an empty array.
         while ((application = parseApplication(reader)) != null)
            applications.add(application);

         return applications.toArray(new NewRelicApplication[applications.size()]);
      }
      catch (XMLStreamException ex)
      {
         // Only StAX parse errors land here. NewRelicException is unchecked, since execute throws
         // it without a throws clause, so it cannot be an XMLStreamException and passes through
         // unchanged.
         throw new NewRelicException("NewRelicException.NotWellFormedResponseXML", ex, new Object[0]); //IGNORE
      }
   }

   public NewRelicMetricSet[] listMetrics(long appId)
      throws IOException
   {
      // Defaults to 60000 when externaldata.newrelic.limit is unset; this key is all lower case,
      // unlike the socket timeout key.
      int limit =
         PropertyRegistry.getInteger("externaldata.newrelic.limit", Integer.valueOf(60 * 1000));
      String json = fetch(
         "https://api.newrelic.com/api/v1/applications/" + appId + "/metrics.json?limit=" + limit); //IGNORE

      return jsonParser.parseMetricSets(json);
   }

   public NewRelicMetricData[] listMetricData(long appId, String metricName, String fieldName,
      Calendar begin, Calendar end)
      throws IOException
   {
      // Dates are formatted by XmlUtil and appended unencoded, while metric and field names are
      // URL-encoded as UTF-8. For example, "Database/all" becomes "Database%2Fall" and a space
      // becomes "+".
      String json = fetch(
         "https://api.newrelic.com/api/v1/accounts/" + accountId + "/metrics/data.json?" +  //IGNORE
            "app_id=" + appId + "&" + //IGNORE
            "begin=" + XmlUtil.formatDate(begin.getTime()) + "&" + //IGNORE
            "end=" + XmlUtil.formatDate(end.getTime()) + "&" + //IGNORE
            "metrics=" + URLEncoder.encode(metricName, "UTF-8") + "&" + //IGNORE
            "field=" + URLEncoder.encode(fieldName, "UTF-8")); //IGNORE

      return jsonParser.parseMetricData(json);
   }

   private String fetch(String url)
      throws IOException
   {
      HttpGet get = new HttpGet(url);
      // Every request carries the key in the x-api-key header.
      get.addHeader("x-api-key", apiKey); //NON-NLS
      return execute(get);
   }

   private NewRelicApplication parseApplication(XMLStreamReader reader)
      throws XMLStreamException
   {
      // Each child element must hold only text, because getElementText reads it and leaves the
      // reader on that child's end tag. Unknown children are logged and skipped.
      if (reader.nextTag() == XMLStreamConstants.START_ELEMENT &&
         reader.getLocalName().equals("application")) //NON-NLS
      {
         NewRelicApplication application = new NewRelicApplication();
         while (reader.nextTag() == XMLStreamConstants.START_ELEMENT)
         {
            String localName = reader.getLocalName();
            if (localName.equals("id")) //NON-NLS
               application.setId(Long.parseLong(reader.getElementText()));
            else if (localName.equals("name")) //NON-NLS
               application.setName(reader.getElementText());
            else if (localName.equals("overview-url")) //NON-NLS
               application.setOverviewUrl(reader.getElementText());
            else if (localName.equals("servers-url")) //NON-NLS
               application.setServersUrl(reader.getElementText());
            else
            {
               String elementText = reader.getElementText();
               log.warn("Unexpected XML element \"" + localName + "\" (value: \"" + elementText + "\")"); //NON-NLS
            }
         }

         // The child loop stops at the first end tag, and that tag must close the application
         // element; otherwise the response counts as InvalidResponseXML.
         if (reader.getEventType() != XMLStreamConstants.END_ELEMENT ||
            !reader.getLocalName().equals("application")) //NON-NLS
         {
            throw new NewRelicException("NewRelicException.InvalidResponseXML");
         }

         return application;
      }

      return null;
   }
   
   /**
    * Turns I/O errors from the base client into unchecked NewRelicException, whose
    * HttpConnectionFailed ID toPluginException reports as a connection error.
    */
   @Override
   protected String execute(HttpUriRequest request)
   {
      try
      {
         return super.execute(request);
      }
      catch (IOException ex)
      {
         throw new NewRelicException("NewRelicException.HttpConnectionFailed", ex, new Object[] { ex.getMessage() }); //IGNORE
      }
   }

   @Override
   protected String handleResponse(HttpResponse response, int statusCode, String body)
   {
      // Example: a 404 whose body is an error element holding a message element yields
      // HttpRequestFailed with that message text. If the body can't be parsed or read that way,
      // the status line's reason phrase is used instead.
      if (statusCode == 200)
         return body;

      // A 403 is reported as bad credentials before any attempt to parse the body.
      if (statusCode == 403)
         throw new NewRelicException("NewRelicException.InvalidCredentials"); //IGNORE

      String errorMessage = null;
      try
      {
         DocumentWrapper wrapper = new DocumentWrapper(body);

         errorMessage = wrapper.selectNode("/error/message").getTextContent();
      }
      catch (Exception ex)
      {
         log.warn("Failed to parse response XML.", ex); //NON-NLS
         errorMessage = response.getStatusLine().getReasonPhrase();
      }

      throw new NewRelicException("NewRelicException.HttpRequestFailed",//IGNORE
            Integer.valueOf(statusCode), errorMessage);
   }
}
