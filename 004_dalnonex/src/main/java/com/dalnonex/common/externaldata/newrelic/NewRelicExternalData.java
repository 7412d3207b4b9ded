/*
 * Connects a New Relic account to the DataSourcePlugIn contract. initialize builds a
 * NewRelicClient from the repository object's settings. queryMetadata turns applications and
 * metric sets into metadata groups and fields, and queryData fetches metric values over a time
 * range into a result set. The application list and each application's metric tree are fetched
 * once and then cached for the life of the instance, each behind its own lock object. Each
 * NewRelicException caught in the public query methods is converted by toPluginException, and
 * initialize must run first because every query uses the client field it sets.
 */
package com.dalnonex.common.externaldata.newrelic;

import com.dalnonex.common.externaldata.DataSourcePlugIn;
import com.dalnonex.common.externaldata.ExternalDataException;
import com.dalnonex.common.externaldata.ExternalDataSourceConfig;
import com.dalnonex.common.externaldata.ExternalResultSetBuilder;
import com.dalnonex.common.externaldata.MetadataBuilder;
import com.dalnonex.common.externaldata.config.ExternalDataConfig;
import com.dalnonex.common.externaldata.newrelic.api.NewRelicApplication;
import com.dalnonex.common.externaldata.newrelic.api.NewRelicClient;
import com.dalnonex.common.externaldata.newrelic.api.NewRelicException;
import com.dalnonex.common.externaldata.newrelic.api.NewRelicMetricData;
import com.dalnonex.common.externaldata.webservice.ExternalDataType;
import com.dalnonex.common.externaldata.webservice.ExternalResultSet;
import com.dalnonex.common.properties.PropertyRegistry;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class NewRelicExternalData
implements DataSourcePlugIn
{
   /**
    * Set by initialize and closed by terminate; every initialize call replaces it, including the
    * one inside verifyAccess.
    */
   private NewRelicClient client;
   private Log            log = LogFactory.getLog(getClass());

   /**
    * Null until getApplications first succeeds; after that it is never refreshed, so applications
    * added to the account later are not seen by this instance.
    */
   private NewRelicApplication[]        applicationCache;
   private com.dalnonex.common.repository.webservice.Object applicationsLock =
      new com.dalnonex.common.repository.webservice.Object();
   /**
    * Keyed by application ID; an entry is added on the first metadata request below that
    * application and never removed.
    */
   private Map<Long,NewRelicAppMetrics> metricsCache = new HashMap();
   private com.dalnonex.common.repository.webservice.Object metricsLock =
      new com.dalnonex.common.repository.webservice.Object();

   @Override
   public void initialize(ExternalDataConfig config,
      com.dalnonex.common.repository.webservice.Object repositoryObject)
      throws Exception
   {
      ExternalDataSourceConfig.Settings settings =
         ExternalDataSourceConfig.parseSettings(repositoryObject);

      String accountId = settings.userName;
      // The account ID comes from the user-name setting, while the API key is the serialized
      // APIKey child of the settings' extra element.
      String apiKey = settings.otherElement.getChild("APIKey").serialize();
      // Falls back to 60000 when the externalData.newRelic.socketTimeout property is not set.
      int socketTimeout =
        PropertyRegistry.getInteger("externalData.newRelic.socketTimeout",
            Integer.valueOf(60 * 1000));

      client = new NewRelicClient(accountId, apiKey, socketTimeout);
   }

   @Override
   public String queryMetadata(String[] path, boolean listLeafOnly)
      throws Exception
   {
      MetadataBuilder metadata = new MetadataBuilder();

      metadata.begin();

      NewRelicQuery query = new NewRelicQuery(path);
      try {
         // Each application becomes an empty group, giving the caller one navigable node per
         // application name.
         if (query.isApplicationList())
         {
            NewRelicApplication[] applications = getApplications();
            for (NewRelicApplication application : applications)
            {
               metadata.startGroup(application.getName());
               metadata.endGroup();
            }
         }
         else
         {
            // An unknown application name fails here with InvalidApplicationName before any metric
            // request is made.
            long appId = findApplicationId(query.getApplicationName());

            NewRelicAppMetrics appMetrics;
            // The lookup and the fetch share one lock, so concurrent requests for the same
            // uncached application trigger a single listMetrics call; fetches for different
            // applications also wait on each other.
            synchronized (metricsLock)
            {
               appMetrics = metricsCache.get(appId);
               if (appMetrics == null)
               {
                  appMetrics = NewRelicAppMetrics.fromMetricSets(client.listMetrics(appId));
                  metricsCache.put(appId, appMetrics);
               }
            }

            // Child metrics are listed as groups that can be navigated further.
            NewRelicMetric metric = appMetrics.getMetric(query.getMetricSetName());
            NewRelicMetric[] children = metric.getChildren();
            for (NewRelicMetric child : children)
            {
               metadata.startGroup(child.getName());
               metadata.endGroup();
            }

            // Can't create sub-groups for the metric itself. So we just assume that if it has values,
            // it contains a metric.
            if (metric.getValues() != null)
            {
               String[] names = metric.getValues().getNames();
               // Fields are listed as UNKNOWN here; their type is reported later by getDataType
               // from the field name alone.
               for (String name : names) 
                  metadata.addField(name, ExternalDataType.UNKNOWN);
            }
         }
      }
      catch (NewRelicException ex)
      {
         throw toPluginException(ex);
      }

      metadata.finish();

      return metadata.toString();
   }

   @Override
   public ExternalDataType getDataType(String[] path)
      throws Exception
   {
      // Only the field name decides the type, so a field has the same type under every application
      // and metric.
      return toDataType(new NewRelicQuery(path).getFieldName());
   }

   @Override
   public ExternalResultSet queryData(String[] path, Calendar begin, Calendar end, int interval)
      throws Exception
   {
      // Make the range cover at least two minutes by moving the start time
      // back to two minutes before the end time
      int minRange = (2 * 60 * 1000);
      // Example: begin 10:00:30 and end 10:01:00 are 30000 ms apart, under 120000, so begin
      // becomes 09:59:00. The caller's begin Calendar is changed in place.
      if ((end.getTimeInMillis() - begin.getTimeInMillis()) < minRange)
         begin.setTimeInMillis(end.getTimeInMillis() - minRange);

      NewRelicQuery query = new NewRelicQuery(path);
      try
      {
         long appId = findApplicationId(query.getApplicationName());
         String metricName = query.getMetricName();
         String fieldName = query.getFieldName();
         // Filtering by time range and field is left to the client; this method only drops missing
         // values and rescales the rest.
         NewRelicMetricData[] metricData =
            client.listMetricData(appId, metricName, fieldName, begin, end);

         ExternalResultSetBuilder builder = new ExternalResultSetBuilder();

         builder.setResultType(toDataType(fieldName));

         for (NewRelicMetricData data : metricData)
         {
            Object value = data.getValue(fieldName);
            // Data points with no value for the requested field are skipped rather than added as
            // empty entries.
            if (value != null)
            {
               String valueString = value.toString();

               // time_percentage is multiplied by 100, so "0.25" becomes "25". percent is divided
               // by 60 to 16 significant digits: "90.0" gives "1.5", and "45" gives "0.75".
               if (fieldName.equals("time_percentage"))
                  valueString = new BigDecimal(valueString).movePointRight(2).toString();
               else if (fieldName.equals("percent"))
                  valueString =
                     new BigDecimal(valueString).divide(
                        new BigDecimal(60),
                        MathContext.DECIMAL64).toString();

               builder.appendEntry(data.getTimestamp(), valueString);
            }
         }

         return builder.build();
      }
      catch (NewRelicException ex)
      {
         throw toPluginException(ex);
      }
   }

   @Override
   public boolean verifyAccess(com.dalnonex.common.repository.webservice.Object repositoryObject)
      throws Exception
   {
      // initialize replaces the client field and the finally block's terminate closes it, so after
      // this call the instance holds a closed client even if it was initialized before.
      initialize(null, repositoryObject);
      try
      {
         // Listing applications is the access check, and its result is not stored in the
         // application cache. A 403 becomes a connection error through toPluginException.
         NewRelicApplication[] applications = client.listApplications();
         if (log.isDebugEnabled())
            log.debug("Found " + applications.length + " New Relic application(s).");

         return true;
      }
      catch (NewRelicException ex)
      {
         throw toPluginException(ex);
      }
      finally
      {
         terminate();
      }
   }

   @Override
   public void terminate()
      throws Exception
   {
      client.close();
   }

   private NewRelicApplication[] getApplications()
      throws Exception
   {
      // Holding the lock across the fetch makes concurrent first callers wait for one
      // listApplications call. A failed fetch leaves the cache null, so the next call tries again.
      synchronized (applicationsLock)
      {
         if (applicationCache == null)
            applicationCache = client.listApplications();
      }

      return applicationCache;
   }
   
   /**
    * Linear scan for an exact, case-sensitive name match; if names repeat, the first matching
    * application wins.
    */
   private long findApplicationId(String name)
      throws Exception
   {
      for (NewRelicApplication application : getApplications())
      {
         if (application.getName().equals(name))
         {
            log.debug("Found application ID " + application.getId() + " for name \"" + //NON-NLS
                  name + "\"");
            return application.getId();
         }
      }

      throw new NewRelicException("NewRelicException.InvalidApplicationName", name);
   }

   /**
    * Example: "min_call_time" maps to SECONDS and "used" maps to MEGABYTES. Any name outside these
    * lists maps to UNKNOWN, and matching is exact and case-sensitive.
    */
   private ExternalDataType toDataType(String fieldName)
   {
      if (fieldName.equals("busy_percent") || fieldName.equals("percent") ||
            fieldName.equals("time_percentage"))
      {
         return ExternalDataType.PERCENT;
      }
      else
      if (fieldName.equals("average_response_time") || fieldName.equals("min_response_time") ||
            fieldName.equals("max_response_time") || fieldName.equals("average_call_time") ||
            fieldName.equals("min_call_time") || fieldName.equals("max_call_time") ||
            fieldName.equals("total_call_time") || fieldName.equals("average_exclusive_time") ||
            fieldName.equals("average_time"))
      {
         return ExternalDataType.SECONDS;
      }
      else
      if (fieldName.equals("used"))
         return ExternalDataType.MEGABYTES;

      return ExternalDataType.UNKNOWN;
   }

   /**
    * Every message ID other than the two checked below, including InvalidApplicationName and
    * HttpRequestFailed, becomes a generic service error. Both results keep the original exception
    * as cause and pass its message as the only argument.
    */
   private Exception toPluginException(NewRelicException ex)
   {
      // Connection and credential failures are reported as connection errors
      if (ex.getMessageID().equals("NewRelicException.HttpConnectionFailed") ||
            ex.getMessageID().equals("NewRelicException.InvalidCredentials"))
      {
         return new ExternalDataException("ExternalData.ServiceConnectionError", ex, new Object[] { ex.getMessage() }); //IGNORE
      }

      return new ExternalDataException("ExternalData.ServiceError", ex, new Object[] {ex.getMessage()}); //IGNORE
   }
}
