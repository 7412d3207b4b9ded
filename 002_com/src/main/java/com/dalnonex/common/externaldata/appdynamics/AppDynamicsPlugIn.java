/*
 * Adapts an AppDynamics REST client to the external-data plug-in interface. initialize reads
 * credentials, account name and URL from the data-source body and builds the client. Every other
 * method uses that client, so initialize must run first. queryMetadata browses applications and
 * metric folders as XML nodes, and queryData turns metric values into an INTEGER result set.
 * verifyAccess initializes, probes by listing applications and then shuts the client down. Client
 * errors are rewritten as ExternalDataException.
 */
package com.dalnonex.common.externaldata.appdynamics;

import com.dalnonex.common.appdynamics.AppDynamicsClient;
import com.dalnonex.common.appdynamics.AppDynamicsException;
import com.dalnonex.common.appdynamics.AppDynamicsApplication;
import com.dalnonex.common.appdynamics.MetricData;
import com.dalnonex.common.appdynamics.AppDynamicsMetricInfo;
import com.dalnonex.common.appdynamics.AppDynamicsMetricValue;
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

import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Internal format is AppDynamics format.
 *
 */
public final class AppDynamicsPlugIn implements ExternalDataPlugIn {

    /**
     * Assigned only by initialize; every other method dereferences it, so it is null until
     * initialize has run.
     */
    private AppDynamicsClient   client;
    private Log                 log         = LogFactory.getLog( getClass() );

    public AppDynamicsPlugIn() {

    }

    @Override
    public void initialize( ExternalDataConfig configuration, com.dalnonex.common.repository.webservice.Object externalDataSource ) throws Exception {
        ExternalDataSourceBody body = ExternalDataBodyParser.parseBody( externalDataSource );
        String username = body.username;
        String password = body.password;

        // A username that already contains "@" is used as is. Otherwise "@" and an account name
        // are appended, so "admin" with AccountName " sales " becomes "admin@sales".
        if( !username.contains( "@" ) ) {
            //
            // Append the account name, defaulting to "customer1" when none is given.
            //

            XmlNode accountNameNode    = body.unknownNode.findChildNodeWithName( "AccountName" );
            String  accountName        = null;

            // A missing or blank AccountName falls back to the default. The trimmed text is
            // appended.
            if( accountNameNode != null &&
                accountNameNode.getTextContent().trim().length() > 0 )
            {
                accountName = accountNameNode.getTextContent().trim();
            } else {
                accountName = "customer1";
            }

            username = username + "@" + accountName;
        }

        // The URL is normalized to end in "/controller/rest": "base" and "base/" both become
        // "base/controller/rest". A value that already ends in "/controller/rest" is kept
        // unchanged.
        String urlString = body.unknownNode.findChildNodeWithName( "URL" ).getTextContent();

        if( !urlString.endsWith( "/controller/rest" ) ) {
            if( !urlString.endsWith( "/" ) ) {
                urlString = urlString + "/";
            }

            urlString = urlString + "controller/rest";
        }

        this.client = new AppDynamicsClient( urlString, username, password, 0 );
    }

    /**
     * An empty path lists applications. Otherwise the first element names the application and the
     * remaining elements form the folder path passed to listMetrics. The deep flag is not read.
     */
    @Override
    public String queryMetadata( String[] path, boolean deep ) throws Exception {
        ExternalDataXmlWriter writer = new ExternalDataXmlWriter();

        writer.begin();

        AppDynamicsPath appDynamicsPath = new AppDynamicsPath( path );

        try {
            if( appDynamicsPath.isEmpty() ) {
                //
                // Query for application names.
                //

                for( AppDynamicsApplication application : client.listApplications() ) {
                    writer.startNode( application.getName() );
                    writer.endNode();
                }
            } else {
                //
                // Query the metadata of an application.
                //

                for( AppDynamicsMetricInfo metricItem : client.listMetrics(
                    appDynamicsPath.getApplicationName(),
                    appDynamicsPath.getSubPath() ) )
                {
                    // Items of type "folder" become browsable nodes. Every other item is written
                    // as a queryable INTEGER leaf.
                    if( metricItem.getType().equals( "folder" ) ) {
                        writer.startNode( metricItem.getName() );
                        writer.endNode();
                    } else {
                        writer.writeQueryableNode( metricItem.getName(), ExternalDataType.INTEGER );
                    }
                }
            }

            // The writer is closed after all nodes are written, and only then converted to text.
            writer.close();

            return writer.toString();

        } catch (AppDynamicsException ex) {
            // Only AppDynamicsException is translated; any other exception propagates unchanged.
            throw toExternalException( ex );
        }
    }

    /**
     * Returns INTEGER for any path, matching the leaf type written by queryMetadata and the result
     * type set by queryData.
     */
    @Override
    public ExternalDataType getDataType( String[] path ) throws Exception {
        return ExternalDataType.INTEGER;
    }

    @Override
    public ExternalResultSet queryData(
        String[] path,
        Calendar startTime,
        Calendar endTime,
        int dataFrequency )
    throws Exception
    {
        //
        // If the difference is less than 2 minutes, force it to be 2 minutes.
        //

        int minWindow = 120000; // 2 minutes

        // The window is widened to at least 120000 ms by moving the start back. For example, start
        // 10:00:30 and end 10:01:00 change the start to 09:59:00. This modifies the caller's
        // Calendar.
        if( ( endTime.getTimeInMillis() - startTime.getTimeInMillis() ) < minWindow ) {
            startTime.setTimeInMillis( endTime.getTimeInMillis() - minWindow );
        }

        // The path must hold at least the application name; the remaining elements, possibly none,
        // name the metric.
        AppDynamicsPath appDynamicsPath = new AppDynamicsPath( path );

        try {
            MetricData[] metricDataSet = this.client.getMetricData(
                appDynamicsPath.getApplicationName(),
                appDynamicsPath.getSubPath(),
                startTime,
                endTime
            );

            ExternalResultSetBuilder resultBuilder = new ExternalResultSetBuilder();

            resultBuilder.setResultType( ExternalDataType.INTEGER );

            // Values from every returned MetricData are flattened into one result, in returned
            // order, each keyed by its start time.
            for( MetricData metricData : metricDataSet ) {
                for( AppDynamicsMetricValue metricValue : metricData.getValues() ) {
                    resultBuilder.appendEntry(
                        metricValue.getStartTime(),
                        metricValue.getValue() );
                }
            }

            return resultBuilder.build();

        } catch( AppDynamicsException ex ) {
            throw toExternalException( ex );
        }
    }

    @Override
    public boolean verifyAccess( com.dalnonex.common.repository.webservice.Object repositoryObject ) throws Exception {
        // The configuration argument is null here; initialize in this class does not read it.
        initialize( null, repositoryObject );

        try {
            AppDynamicsApplication[] applicationArray = this.client.listApplications();

            if( log.isDebugEnabled() ) {
                log.debug( "Found " + applicationArray.length + " AppDynamics application(s)." );
            }

            // True is returned only when listing applications raised no exception; the application
            // count is only logged.
            return true;

        } catch( AppDynamicsException ex ) {
            throw toExternalException( ex );

        } finally {
            // The client is shut down whether the probe succeeds or fails, so the plug-in must be
            // initialized again before further use.
            terminate();
        }
    }

    @Override
    public void terminate() throws Exception {
        this.client.shutdown2();
    }

    /**
     * Connection failures and invalid credentials map to ServiceConnectionError, and every other
     * message ID maps to ServiceError. Either way the original exception is kept as the cause and
     * its message is passed as a parameter.
     */
    private Exception toExternalException( AppDynamicsException ex ) {
        if( ex.getMessageID().equals( "AppDynamicsException.HttpConnectionFailed" ) ||
            ex.getMessageID().equals( "AppDynamicsException.InvalidCredentials" ) )
        {
            return new ExternalDataException( "ExternalData.ServiceConnectionError", ex, new Object[] { ex.getMessage() } );
        } else {
            return new ExternalDataException( "ExternalData.ServiceError", ex, new Object[] { ex.getMessage() } );
        }
    }

}
