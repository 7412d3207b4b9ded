package com.dalnonex.common.externaldata.cloudwatch;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.cloudwatch.AmazonCloudWatch;
import com.amazonaws.services.cloudwatch.AmazonCloudWatchClient;
import com.amazonaws.services.cloudwatch.model.Datapoint;
import com.amazonaws.services.cloudwatch.model.Dimension;
import com.amazonaws.services.cloudwatch.model.GetMetricStatisticsRequest;
import com.amazonaws.services.cloudwatch.model.Metric;
import com.amazonaws.services.cloudwatch.model.Statistic;
import com.dalnonex.common.externaldata.DataSourcePlugIn;
import com.dalnonex.common.externaldata.ExternalDataException;
import com.dalnonex.common.externaldata.ExternalDataSourceConfig;
import com.dalnonex.common.externaldata.ExternalResultSetBuilder;
import com.dalnonex.common.externaldata.MetadataBuilder;
import com.dalnonex.common.externaldata.config.ExternalDataConfig;
import com.dalnonex.common.externaldata.webservice.ExternalDataType;
import com.dalnonex.common.externaldata.webservice.ExternalResultSet;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The DataSources plugin for grabbing Amazon CloudWatch metrics.
 */
public final class CloudWatchExternalData implements DataSourcePlugIn {
    
    private ExternalDataConfig config;
    private AmazonCloudWatch client;
    /**
     * Filled once under the lock and never reset, so metrics created after the first metadata
     * query are not listed by this instance.
     */
    private List<Metric> metrics;  // Cache a list of the metrics so we don't have to make multiple requests.
    /**
     * Guards only the one-time fill of the metrics cache; the later reads of the list in
     * queryMetadata happen outside it.
     */
    private Object lock;
    private Log log;
    
    /**
     * List of region names supported by the plugin.
     */
    private static final String[] regions = {"us-east-1", "us-west-1", "us-west-2", "eu-west-1", "ap-northeast-1", 
        "ap-southeast-1"};
    
   /**
    * Returns a list of the regions support by the plugin.
    * 
    * @return A list of the regions supported.
    */
    public static String[] getRegions()
    {
        // Returns a copy so callers cannot change the array that initialize checks regions
        // against.
        return regions.clone();
    }

   /**
    * Constructs a new instance of CloudWatchExternalData.
    */
    public CloudWatchExternalData()
    {
        lock = new Object();
        log = LogFactory.getLog(getClass());
    }

    /**
     * Initializes the data source plugin, performing any configuration tasks
     * required before the system is initialized.
     *
     * @param      config     A reference to the External Data Service configuration settings.
     * @param      dataSource The external data source.
     *
     * @exception  Exception Thrown if the configuration fails.
     */
    public void initialize(final ExternalDataConfig config, final 
        com.dalnonex.common.repository.webservice.Object dataSource)
        throws Exception
    {
        // verifyAccess passes null here, so getDataType, which reads config, needs an instance
        // initialized with a real configuration.
        this.config = config;

        // Get the account name and password (access key and secret key).
        ExternalDataSourceConfig.Settings settings = ExternalDataSourceConfig.parseSettings(dataSource);
        String accessKey = settings.userName;
        String secretKey = settings.password;

        // Get the endpoint for the specified zone.
        String region = settings.otherElement.getChild("Region").getTextContent();
        // An unlisted region throws before any client is created, so the client field keeps its
        // previous value.
        if(!Arrays.asList(regions).contains(region)) {
            throw new ExternalDataException("ExternalData.InvalidRegion", region);
        }
        String endpoint = "https://monitoring." + region + ".amazonaws.com";
        
        // Configure the client.
        client = new AmazonCloudWatchClient(new BasicAWSCredentials(accessKey, secretKey));
        client.setEndpoint(endpoint);

    }
    
    /**
     * Returns a string with metadata in the form of basic XML for a given path.
     * 
     * <p>
     * The returned string is a sequence of one or more basic XML tree structures.  
     * </p>
     * 
     * @param      path      An array of strings nested in order of increasing element depth.
     * @param      recursive If true, the hierarchy under the path is queried recursively. 
     * @return     Basic XML providing metadata about the specified path.
     * 
     * @exception  Exception Thrown if the query fails.
     */
    public String queryMetadata(String path[], boolean recursive) throws Exception
    {
        // Generate the metrics list (if necessary) and cache it.
        synchronized(lock) 
        {
            // A failed listing leaves metrics null, so the next call tries again instead of
            // caching the failure.
            if(metrics == null) 
            {
                try {
                    metrics = client.listMetrics().getMetrics();  // Cache the list.
                } catch(AmazonClientException ace) {
                    throw toException(ace);
                }
                
            }
        }
        
        MetadataBuilder builder = new MetadataBuilder();
        
        builder.start();  // Start the basic XML metadata buffer.
        
        // Depth 0 lists namespaces, 1 lists dimension names, 2 lists dimension values and 3 lists
        // metric names; a longer path yields only the empty start/end wrapper.
        if (path.length == 0) {  // The Amazon CloudWatch paths are: Namespace, DimensionName, DimensionValue, MetricName

            // Add all of the namespaces.
            SortedSet<String> namespaces = new TreeSet<String>();
            for(Metric m : metrics) {
                namespaces.add(m.getNamespace());
            }
            for(String namespace : namespaces) {
                builder.add(namespace);
                // Entries added without a type are branches and are closed with endItem; the typed
                // metric leaves below are added without endItem.
                builder.endItem();
            }
            
        } else if (path.length == 1) {
                
            // Add all of the paths leading up to the dimensions.
            String namespace = path[0];
            SortedSet<String> dimensionNames = new TreeSet<String>();
            for(Metric m : metrics) {
                if(m.getNamespace().equals(namespace)) {
                    if((m.getDimensions() != null) && (m.getDimensions().size() > 0)) {
                        for(Dimension d : m.getDimensions()) {
                            dimensionNames.add(d.getName());
                        }
                    } else {

                        // Some metrics don't have dimensions, so we make the metric leaf
                        // the lowest level in that case.
                        //
                        builder.add(m.getMetricName(), ExternalDataType.INTEGER);
                    }
                }
            }
            for(String dimensionName : dimensionNames) {
               builder.add(dimensionName);
               builder.endItem();
            }
        
        } else if(path.length == 2) {
            
            // Add all of the dimensions.
            String namespace = path[0];
            String dimensionName = path[1];
            SortedSet<String> dimensionValues = new TreeSet<String>();
            for(Metric m : metrics) {
                if(m.getNamespace().equals(namespace)) {
                    for(Dimension d : m.getDimensions()) {
                        if(d.getName().equals(dimensionName)) {
                            dimensionValues.add(d.getValue());
                        }
                    }
                }
            }
            for(String dimensionValue : dimensionValues) {
                builder.add(dimensionValue);
                builder.endItem();
            }

        } else if(path.length == 3) {
            
            // Add all of the elements under the dimension.
            String namespace = path[0];
            String dimensionName = path[1];
            String dimensionValue = path[2];
            SortedSet<String> metricNames = new TreeSet<String>();
            for(Metric m : metrics) {
                if(m.getNamespace().equals(namespace)) {
                    for(Dimension d : m.getDimensions()) {
                        if(d.getName().equals(dimensionName) && d.getValue().equals(dimensionValue)) {
                            metricNames.add(m.getMetricName());
                            // One matching dimension is enough to list the metric; the set also
                            // removes names repeated across metrics.
                            break;
                        }
                    }
                }  
            }
            for(String metricName : metricNames) {
                // Every leaf is typed INTEGER here; getDataType finds the real type from the
                // returned unit.
                builder.add(metricName, ExternalDataType.INTEGER);
            }
        }
        builder.end();
        
        return builder.toString();
    }
       
    /**
     * Returns the external data type for the specified path.
     *
     * @param path                 The nested node path to query
     * @return The external data type
     */
    public ExternalDataType getDataType (String path[]) throws Exception
    {
      int duration = config.getDataTypeQueryDuration();
      Calendar startTime = Calendar.getInstance();
      // The probe window ends now and reaches back the configured number of seconds, which is also
      // passed as the query duration.
      startTime.add(Calendar.SECOND, -duration);
      Calendar endTime = Calendar.getInstance();

      ExternalResultSet resultSet = queryData(path, startTime, endTime, duration);
      
      // A NONE result is reported to callers as UNKNOWN.
      if (resultSet.getDataType() == ExternalDataType.NONE)
      {
        return ExternalDataType.UNKNOWN;
      }
      else
      {
        return resultSet.getDataType();
      }
      
    }
     
    /**
     * Returns external data for the specified node path.
     * 
     * @param path           An array of strings nested in order of increasing element depth.
     * @param start          The date and time at which the data interval starts.
     * @param end            The data interval ending date and time.
     * @param duration       The data interval duration to query (in seconds).
     *
     * @exception com.dalnonex.common.externaldata.ExternalDataException is thrown if an error occurs
     *            querying the data.
     */
    public ExternalResultSet queryData(
      String[] path, 
      Calendar start, 
      Calendar end, 
      int duration) throws ExternalDataException
    {
        MetricQuery mq;
        GetMetricStatisticsRequest request;
        int period = 0;
        String measurementUnit = null;
        final int MINUTES_2_IN_MILLISECONDS = 120000;
        Dimension dimension;
        
        // Handle the duration.
        if(duration < 60) {
            
            // Use the minimum period of 60 seconds by default.
            //
            period = 60;
        } else {
             
            // Choose the "period" as a multiple of 60 seconds.
            //
            period = duration - (duration % 60);
        }
        
        // Query at least two minutes of data.
        if (end.getTimeInMillis() - start.getTimeInMillis() < MINUTES_2_IN_MILLISECONDS)
        {
          // This changes the caller's Calendar: a 30-second window has its start moved to 120000
          // ms before end.
          start.setTimeInMillis(end.getTimeInMillis() - MINUTES_2_IN_MILLISECONDS);
        }
  
        // Only Average is requested, so only getAverage is read from each datapoint below.
        List<String> statistics = Collections.singletonList(Statistic.Average.toString());
        
        try {
           
            // Parse the metric query parameters from the path.
            mq = new MetricQuery(path);
            String namespace = mq.getNamespace();
            String metricName = mq.getMetricName();
            dimension = new Dimension();
            dimension.setName(mq.getDimensionName());
            // The query filters on exactly one dimension, taken from the parsed path.
            dimension.setValue(mq.getDimensionValue());

            // Make the request to CloudWatch.
            request = new GetMetricStatisticsRequest();
            List<Dimension> dimensions = Collections.singletonList(dimension);
            request.setPeriod(period);
            request.setStatistics(statistics);
            request.setNamespace(namespace);
            request.setDimensions(dimensions);
            request.setStartTime(start.getTime());
            request.setEndTime(end.getTime());
            request.setMetricName(metricName);
            List<Datapoint> datapoints = client.getMetricStatistics(request).getDatapoints();

            // Check to see whether we actually got back anything.
            if(datapoints.size() == 0) {
                // Returning here skips unitToDataType, so an empty window logs no missing-unit
                // warning.
                return ExternalResultSetBuilder.emptyResultSet();
            }
            
            // Sort datapoints by timestamp.
            Collections.sort(datapoints, new TimestampComparator());

            // Build the resultSet.
            ExternalResultSetBuilder builder = new ExternalResultSetBuilder();
            for(Datapoint d : datapoints) {
                if(d.getAverage() != null) {
                    // The unit comes from the last datapoint that has an average; if none has one
                    // it stays null and maps to UNKNOWN.
                    measurementUnit = d.getUnit();
                    builder.appendEntry(d.getTimestamp(), d.getAverage().toString());
                }
            }
            
            // Set the dataType. 
            builder.setResultType(unitToDataType(metricName, measurementUnit));
                    
            return builder.build();
            
        } catch(AmazonClientException ace) {
            throw toException(ace);
        }
    }
      
    /**
     * Terminates the data source plugin, usually a call to deallocate resources.
     *
     * @exception Exception Thrown if an error occurs while terminating the data source.
     */
    public void terminate() throws Exception
    {
        client.shutdown();
    }
    
    /**
     * Verifies access to the external data source.
     * 
     * @param      object        External data source object.
     *
     * @exception  Exception     Thrown if the data source cannot be accessed.
     */
    public boolean verifyAccess(
      final com.dalnonex.common.repository.webservice.Object object)
    throws Exception
    {
        // initialize runs before the try, so an invalid region throws without terminate; once
        // inside the try, the client is always shut down, leaving this instance unusable for
        // queries.
        this.initialize(null, object);
        try {
            List<Metric> results = null;
            try {
                // A successful metric listing is the access check; the count is only logged.
                results = client.listMetrics().getMetrics();
                if(log.isDebugEnabled()) {
                    log.debug("Found " + results.size() + " CloudWatch metrics(s).");
                }
            } catch (AmazonClientException ace) {
                throw toException(ace);
            }
            return true;
        }
        finally
        {
          this.terminate();
        }
    }
    
    /**
     * Converts an Amazon measurement unit to an ExternalDataType.
     * @param metricName      The metric name, used in warnings.
     * @param measurementUnit The Amazon measurement unit, may be null.
     * @return The matching data type, or UNKNOWN.
     */
    private ExternalDataType unitToDataType(String metricName, String measurementUnit)
    {
      if (measurementUnit == null)
      {
        log.warn("No unit provided for metric \"" + metricName + "\"");
        return ExternalDataType.UNKNOWN;
      }

      // Matching ignores case, so "Count" and "count" both give INTEGER; any other unit gives
      // UNKNOWN with a warning.
      if (measurementUnit.equalsIgnoreCase("bytes"))
        return ExternalDataType.BYTES;

      if (measurementUnit.equalsIgnoreCase("count"))
        return ExternalDataType.INTEGER;

      if (measurementUnit.equalsIgnoreCase("percent"))
        return ExternalDataType.PERCENT;

      if (measurementUnit.equalsIgnoreCase("seconds"))
        return ExternalDataType.SECONDS;
      
      log.warn("Un-recognized unit " + measurementUnit + " for metric \"" + metricName + "\"");
      return ExternalDataType.UNKNOWN;
    }
    
    /*
     * Maps an AWS client error to an ExternalDataException, treating credential
     * and I/O failures as connection errors.
     */
    private ExternalDataException toException(AmazonClientException ace)
    {
      if (ace instanceof AmazonServiceException)
      {
        AmazonServiceException ase = (AmazonServiceException) ace;
        String errorCode = ase.getErrorCode();
        
        // These two error codes are credential failures and are reported as connection errors, not
        // service errors.
        if (errorCode != null && (errorCode.equals("InvalidClientTokenId") ||
                                  errorCode.equals("SignatureDoesNotMatch")))
        {
          return new ExternalDataException(
              "ExternalData.ServiceConnectionError", ace.getMessage());
        }
      }

      // Walks the whole cause chain, so an IOException wrapped at any depth is reported as a
      // connection error with that cause's message.
      for (Throwable cause = ace.getCause(); cause != null; cause = cause.getCause())
      {
        if (cause instanceof IOException)
        {
          return new ExternalDataException(
              "ExternalData.ServiceConnectionError", cause.getMessage());
        }
      }
      
      return new ExternalDataException(
          "ExternalData.ServiceError", ace.getMessage());
    }
    
    /**
     * A comparator for the timestamps of dataPoints.
     */
    private static class TimestampComparator implements Comparator<Datapoint> {
        
        /**
         * Compares the timestamps of two datapoints.
         * 
         * @param a The first datapoint.
         * @param b The second datapoint.
         * @return 0 if the operands are equal, a negative integer if the first operand is less than the second, or a 
         *              positive integer if the first operand is greater than the second.
         */
        public int compare(Datapoint a, Datapoint b) {    
            // Timestamps are dereferenced directly; a datapoint with a null timestamp throws
            // NullPointerException during the sort.
            return a.getTimestamp().compareTo(b.getTimestamp());
        }
    }
    
}
