/*
 * Serves Amazon CloudWatch metrics through the external-data plug-in interface. initialize
 * validates the region, picks an endpoint and builds a client from the access and secret key in
 * the data-source body. queryMetadata loads the full metric list once into a cache guarded by
 * cacheLock. It then walks that cache by path depth: namespaces, dimension names, dimension
 * values, metric names. queryData requests the Average statistic for one metric and dimension,
 * sorts the points by time and derives the result type from their unit. getDataType probes recent
 * data through queryData, and AWS errors are translated into ExternalDataException.
 */
package com.dalnonex.common.externaldata.cloudwatch;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.cloudwatch.AmazonCloudWatch;
import com.amazonaws.services.cloudwatch.AmazonCloudWatchClient;
import com.amazonaws.services.cloudwatch.model.Datapoint;
import com.amazonaws.services.cloudwatch.model.Dimension;
import com.amazonaws.services.cloudwatch.model.GetMetricStatisticsRequest;
import com.amazonaws.services.cloudwatch.model.GetMetricStatisticsResult;
import com.amazonaws.services.cloudwatch.model.ListMetricsRequest;
import com.amazonaws.services.cloudwatch.model.ListMetricsResult;
import com.amazonaws.services.cloudwatch.model.Metric;
import com.amazonaws.services.cloudwatch.model.Statistic;
import com.dalnonex.common.externaldata.ExternalDataBodyParser;
import com.dalnonex.common.externaldata.ExternalDataBodyParser.ExternalDataSourceBody;
import com.dalnonex.common.externaldata.ExternalDataException;
import com.dalnonex.common.externaldata.ExternalDataPlugIn;
import com.dalnonex.common.externaldata.ExternalDataXmlWriter;
import com.dalnonex.common.externaldata.ExternalResultSetBuilder;
import com.dalnonex.common.externaldata.settings.ExternalDataConfig;
import com.dalnonex.common.externaldata.webservice.ExternalDataType;
import com.dalnonex.common.externaldata.webservice.ExternalResultSet;
import com.dalnonex.common.xml2.XmlNode;

import java.io.IOException;
import java.util.ArrayList;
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
 * Internal format of all paths in this plug-in.
 * <pre>
 * [namespace]
 * [namespace/dimension-name/dimension-value]
 * [namespace/dimension-name/dimension-value/metric-name]
 * </pre>
 *
 */
public final class CloudWatchPlugIn implements ExternalDataPlugIn {

    /**
     * Set by initialize and read only by getDataType for the length of its probe window.
     */
    private ExternalDataConfig configuration;
    private AmazonCloudWatch   cloudWatch;
    /**
     * Null until the first queryMetadata call. It is assigned once, after all pages load, and
     * never replaced, so reads outside the lock see a complete list.
     */
    private List<Metric>       metricCache;
    private Object             cacheLock = new Object();
    private Log                log       = LogFactory.getLog( getClass() );

    /**
     * The only values accepted for the Region node. getRegions hands out a clone so callers cannot
     * alter this array.
     */
    private static final String[] REGIONS = new String[]
    {
        "us-east-1",
        "us-west-1",
        "us-west-2",
        "eu-west-1",
        "ap-northeast-1",
        "ap-southeast-1"
    };

    public static String[] getRegions() {
        return REGIONS.clone();
    }

    public CloudWatchPlugIn() {

    }

    @Override
    public void initialize( ExternalDataConfig configuration, com.dalnonex.common.repository.webservice.Object externalDataSource ) throws Exception {
        //
        // Exception list:
        // - ExternalDataException: Error encountered while initializing the plug-in.
        //

        this.configuration = configuration;
        ExternalDataSourceBody body = ExternalDataBodyParser.parseBody( externalDataSource );
        String accessKey = body.username;
        String secretKey = body.password;
        // The Region text must match an entry in REGIONS exactly, case-sensitively and untrimmed,
        // or initialization fails with InvalidRegion.
        String region    = body.unknownNode.findChildNodeWithName( "Region" ).getTextContent();

        if( !Arrays.asList( REGIONS ).contains( region ) ) {
            throw new ExternalDataException( "ExternalData.InvalidRegion", region );
        }

        // A URL child node names the service's address; without one the region's endpoint serves.
        XmlNode urlNode  = body.unknownNode.findChildNodeWithName( "URL" );
        // A URL node's text is used as given. Without one, the endpoint is built by placing the
        // region name between the monitoring prefix and the amazonaws.com suffix.
        String endpoint = urlNode != null ? urlNode.getTextContent() : "https://monitoring." + region + ".amazonaws.com";

        // Initialize the CloudWatch client.
        this.cloudWatch = new AmazonCloudWatchClient( new BasicAWSCredentials( accessKey, secretKey ) );
        this.cloudWatch.setEndpoint( endpoint );
    }

    @Override
    public String queryMetadata( String[] path, boolean queryChildrenData ) throws Exception {
        //
        // Exception list:
        // - ExternalDataException: An error has occurred.
        //

        synchronized( cacheLock ) {
            //
            // The metric list is fetched only once and then cached.
            //

            if( metricCache == null ) {
                // Each call sends the current next token (null on the first page) and accumulates
                // that page's metrics. The loop stops when a response carries no token. The cache
                // is assigned only after every page succeeds, so a failure leaves it null and the
                // next call retries.
                try {
                    List<Metric> metrics = new ArrayList<Metric>();
                    ListMetricsRequest listRequest = new ListMetricsRequest();
                    ListMetricsResult listResult;
                    do {
                        listResult = this.cloudWatch.listMetrics( listRequest ); // FIXME: 1 round-trip to AWS per page
                        metrics.addAll( listResult.getMetrics() );
                        listRequest.setNextToken( listResult.getNextToken() );
                    } while( listResult.getNextToken() != null );
                    metricCache = metrics;
                } catch( AmazonClientException ex ) {
                    throw toExternalException( ex );
                }
            }
        }

        ExternalDataXmlWriter writer = new ExternalDataXmlWriter();

        writer.begin();

        //
        // Path format:
        //   [namespace]
        //   [namespace/dimension-name/dimension-value]
        //   [namespace/dimension-name/dimension-value/metric-name]
        //

        if( path.length == 0 ) {

            // The TreeSet removes duplicate namespaces and sorts them alphabetically.
            SortedSet<String> nodes = new TreeSet<String>();

            for( Metric currentMetric : metricCache ) {
                nodes.add( currentMetric.getNamespace() );
            }

            for( String currentNode : nodes ) {
                writer.startNode( currentNode );
                writer.endNode();
            }

        } else if( path.length == 1 ) {

            String namespace = path[ 0 ];
            SortedSet<String> nodes = new TreeSet<String>();

            for( Metric currentMetric : metricCache ) {
                if( currentMetric.getNamespace().equals( namespace ) ) {
                    // Metrics without dimensions are written as they are met. They are not sorted
                    // or deduplicated, and they appear before the dimension-name nodes.
                    if( currentMetric.getDimensions() == null ||
                        currentMetric.getDimensions().size() <= 0 )
                    {
                        //
                        // Metrics without dimensions are listed directly under the namespace.
                        //

                        writer.writeQueryableNode( currentMetric.getMetricName(), ExternalDataType.INTEGER );
                        continue;
                    }

                    for( Dimension currentDimension : currentMetric.getDimensions() ) {
                        nodes.add( currentDimension.getName() );
                    }
                }
            }

            for( String currentNode : nodes ) {
                writer.startNode( currentNode );
                writer.endNode();
            }

        } else if( path.length == 2 ) {

            // Depth two lists the distinct values that the named dimension takes across the
            // namespace's metrics.
            String namespace = path[ 0 ];
            String dimensionName = path[ 1 ];

            SortedSet<String> nodes = new TreeSet<String>();

            for( Metric currentMetric : metricCache ) {
                if( currentMetric.getNamespace().equals( namespace ) ) {
                    for( Dimension currentDimension : currentMetric.getDimensions() ) {
                        if( currentDimension.getName().equals( dimensionName ) ) {
                            nodes.add( currentDimension.getValue() );
                        }
                    }
                }
            }

            for( String currentNode : nodes ) {
                writer.startNode( currentNode );
                writer.endNode();
            }

        } else if( path.length == 3 ) {

            String namespace      = path[ 0 ];
            String dimensionName  = path[ 1 ];
            String dimensionValue = path[ 2 ];

            SortedSet<String> nodes = new TreeSet<String>();

            for( Metric currentMetric : metricCache ) {
                if( currentMetric.getNamespace().equals( namespace ) ) {
                    for( Dimension currentDimension : currentMetric.getDimensions() ) {
                        if( currentDimension.getName().equals( dimensionName ) &&
                            currentDimension.getValue().equals( dimensionValue ) )
                        {
                            // A metric is added once its dimensions contain the requested name and
                            // value pair. The break skips its remaining dimensions, and the set
                            // merges repeated names.
                            nodes.add( currentMetric.getMetricName() );
                            break;
                        }
                    }
                }
            }

            for( String currentNode : nodes ) {
                // Leaves are announced as INTEGER, although queryData may later report a different
                // type derived from the unit.
                writer.writeQueryableNode( currentNode, ExternalDataType.INTEGER );
            }
        }

        writer.close();

        return writer.toString();
    }

    @Override
    public ExternalDataType getDataType( String[] path ) throws Exception {
        // The probe covers the last N seconds, with N taken from the configuration, and also
        // passes N as the period. For N = 300 that is the past five minutes at a 300-second
        // period.
        int stalenessPeriod = configuration.getDataTypeQueryDuration();
        Calendar startTime = Calendar.getInstance();

        startTime.add( Calendar.SECOND, -stalenessPeriod );

        Calendar endTime = Calendar.getInstance();

        ExternalResultSet resultSet = queryData( path, startTime, endTime, stalenessPeriod );

        // An empty result, reported as NONE, is mapped to UNKNOWN.
        if( resultSet.getDataType() == ExternalDataType.NONE ) {
            return ExternalDataType.UNKNOWN;
        } else {
            return resultSet.getDataType();
        }
    }

    @Override
    public ExternalResultSet queryData(
        String[] path,
        Calendar startTime,
        Calendar endTime,
        int stalenessPeriod )
    throws ExternalDataException
    {
        MetricPath metricPath = null;
        String namespace = null;
        String metricName = null;
        Dimension dimension = null;
        List<Dimension> dimensions = null;
        List<String> statistics = null;
        GetMetricStatisticsRequest request = null;

        // The period is at least 60 and a multiple of 60: 30 becomes 60, 150 becomes 120, and 0 or
        // a negative value becomes 60.
        int period = stalenessPeriod;
        if( period < 60 ) {
            // FIXME: Make this configurable.
            period = 60;
        } else {
            period = period - ( period % 60 ); // round down to a multiple of 60
        }

        //
        // If the diff is less than 2 minutes, force it to be 2 minutes.
        //

        int minWindow = 120000; // 2 minutes

        // This enforces the same two-minute minimum window as the AppDynamics plug-in, and it also
        // modifies the caller's startTime.
        if( ( endTime.getTimeInMillis() - startTime.getTimeInMillis() ) < minWindow ) {
            startTime.setTimeInMillis( endTime.getTimeInMillis() - minWindow );
        }

        //
        // Only the Average statistic is queried.
        //

        statistics = Collections.singletonList( Statistic.Average.toString() );

        try {
            // The dimension comes from parts 1 and 2 and the metric name from the last part. For
            // example, [AWS/EC2, InstanceId, i-1, CPUUtilization] queries CPUUtilization where
            // InstanceId is i-1.
            metricPath = new MetricPath( path );
            namespace  = metricPath.getNamespace();
            metricName = metricPath.getMetricName();

            dimension  = new Dimension();
            dimension.setName( metricPath.getDimensionName() );
            dimension.setValue( metricPath.getDimensionValue() );
            dimensions = Collections.singletonList( dimension );

            request = new GetMetricStatisticsRequest();

            request.setPeriod( period );
            request.setStatistics( statistics );
            request.setNamespace( namespace );
            request.setDimensions( dimensions );
            request.setStartTime( startTime.getTime() );
            request.setEndTime( endTime.getTime() );
            request.setMetricName( metricName );

            GetMetricStatisticsResult result = this.cloudWatch.getMetricStatistics( request ); // FIXME: 1 round-trip to AWS
            List<Datapoint> datapoints = result.getDatapoints();

            if( datapoints.size() == 0 ) {
                // No datapoints yields the shared empty result set, and no sort or type detection
                // is done.
                return ExternalResultSetBuilder.emptyResultSet();
            } else {
                //
                // Sort by datapoint time.
                //

                Collections.sort( datapoints, new DatapointTimestampComparator() );

                String unitString = null;
                ExternalResultSetBuilder resultBuilder = new ExternalResultSetBuilder();

                for( Datapoint currentDatapoint : datapoints ) {
                    // Datapoints without an average are skipped. unitString ends up holding the
                    // unit of the latest datapoint that had one. If none had an average, it stays
                    // null and the type becomes UNKNOWN.
                    if( currentDatapoint.getAverage() != null ) {
                        unitString = currentDatapoint.getUnit();
                
                        // The Average value is written in its string form.
                        resultBuilder.appendEntry( currentDatapoint.getTimestamp(), currentDatapoint.getAverage().toString() );
                    }
                }

                resultBuilder.setResultType( unitToDataType( metricName, unitString ) );

                return resultBuilder.build();
            }

        } catch( AmazonClientException ex ) {
            throw toExternalException( ex );
        }
    }

    @Override
    public void terminate() throws Exception {
        this.cloudWatch.shutdown();
    }

    @Override
    public boolean verifyAccess( com.dalnonex.common.repository.webservice.Object externalDataSource ) throws Exception {
        // The configuration argument is null here. A single listMetrics call, reading only the
        // first page, serves as the probe of credentials and endpoint.
        initialize( null, externalDataSource );

        try {
            List<Metric> metricList = this.cloudWatch.listMetrics().getMetrics();

            if( log.isDebugEnabled() ) {
                log.debug( "Found " + metricList.size() + " CloudWatch metrics(s)." );
            }

        } catch( AmazonClientException ex ) {
            throw toExternalException( ex );

        } finally {
            // The client is shut down whether the probe succeeds or fails, so the plug-in must be
            // initialized again before further use.
            terminate();
        }

        //
        // The only way to get here is if there was no exception from AWS.
        //

        return true;
    }

    /**
     * Units are matched case-insensitively: "Bytes" gives BYTES, "Count" gives INTEGER, "Percent"
     * gives PERCENT and "Seconds" gives SECONDS. Any other unit, such as "Milliseconds", gives
     * UNKNOWN with a warning.
     */
    private ExternalDataType unitToDataType( String forMetricName, String unitString ) {
        if( unitString == null ) {
            log.warn( "No unit provided for metric \"" + forMetricName + "\"" );
            return ExternalDataType.UNKNOWN;
        }

        if( unitString.equalsIgnoreCase( "bytes" ) ) {
            return ExternalDataType.BYTES;

        } else if( unitString.equalsIgnoreCase( "count" ) ) {
            return ExternalDataType.INTEGER;

        } else if( unitString.equalsIgnoreCase( "percent" ) ) {
            return ExternalDataType.PERCENT;

        } else if( unitString.equalsIgnoreCase( "seconds" ) ) {
            return ExternalDataType.SECONDS;

        } else {
            log.warn( "Un-recognized unit " + unitString + " for metric \"" + forMetricName + "\"" );
            return ExternalDataType.UNKNOWN;
        }
    }

    /**
     * The error codes InvalidClientTokenId and SignatureDoesNotMatch map to
     * ServiceConnectionError. Otherwise an IOException anywhere in the cause chain also means a
     * connection error, carrying that cause's message. Everything else becomes ServiceError.
     */
    private ExternalDataException toExternalException( AmazonClientException ex ) {
        if( ex instanceof AmazonServiceException ) {
            String errorCode = ( ( AmazonServiceException )ex ).getErrorCode();

            if( errorCode != null ) {
                if( errorCode.equals( "InvalidClientTokenId" ) ||
                    errorCode.equals( "SignatureDoesNotMatch" ) )
                {
                    return new ExternalDataException( "ExternalData.ServiceConnectionError", ex.getMessage() );
                }
            }
        }

        //
        // It's a client or a service error.
        //

        Throwable cause = ex.getCause();

        // The walk ends when getCause returns null.
        while( cause != null ) {
            if( cause instanceof IOException ) {
                return new ExternalDataException( "ExternalData.ServiceConnectionError", cause.getMessage() );
            }

            cause = cause.getCause();
        }

        return new ExternalDataException( "ExternalData.ServiceError", ex.getMessage() );
    }

    /**
     * Orders datapoints by ascending timestamp, so queryData appends entries oldest first.
     */
    private static class DatapointTimestampComparator implements Comparator<Datapoint> {

        @Override
        public int compare( Datapoint o1, Datapoint o2 ) {
            return o1.getTimestamp().compareTo( o2.getTimestamp() );
        }

    }

}
