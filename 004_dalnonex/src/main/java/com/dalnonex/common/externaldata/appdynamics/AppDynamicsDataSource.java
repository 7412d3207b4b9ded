/*
 * Connects to AppDynamics for metric metadata and values. initialize turns the parsed settings
 * into a client. It adds a default account to the user name when none is given and normalizes the
 * URL to the REST endpoint. queryMetadata and queryData use that client and convert client
 * failures through translateException. verifyAccess runs initialize, lists applications and then
 * terminates. Every method that uses the client needs initialize to have run first.
 */
package com.dalnonex.common.externaldata.appdynamics;

import com.dalnonex.common.appdynamics.AppDynamicsApplication;
import com.dalnonex.common.appdynamics.AppDynamicsClient;
import com.dalnonex.common.appdynamics.AppDynamicsException;
import com.dalnonex.common.appdynamics.AppDynamicsMetricInfo;
import com.dalnonex.common.appdynamics.AppDynamicsMetricValue;
import com.dalnonex.common.appdynamics.MetricData;
import com.dalnonex.common.externaldata.DataSourcePlugIn;
import com.dalnonex.common.externaldata.ExternalDataException;
import com.dalnonex.common.externaldata.ExternalDataSourceConfig;
import com.dalnonex.common.externaldata.ExternalResultSetBuilder;
import com.dalnonex.common.externaldata.MetadataBuilder;
import com.dalnonex.common.externaldata.config.ExternalDataConfig;
import com.dalnonex.common.externaldata.webservice.ExternalDataType;
import com.dalnonex.common.externaldata.webservice.ExternalResultSet;
import com.dalnonex.common.properties.PropertyRegistry;
import com.dalnonex.common.xml.XmlNode;

import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Data source for AppDynamics.
 *
 */
public final class AppDynamicsDataSource implements DataSourcePlugIn {
	
	/**
	 * Set only by initialize. queryMetadata, queryData and terminate dereference it, so it must be
	 * set before they are called.
	 */
	private AppDynamicsClient client;
	private Log log = LogFactory.getLog(this.getClass());

	/**
	 * Creates a new AppDynamicsDataSource object.
	 */
	public AppDynamicsDataSource() {
    }

	@Override
	public void initialize(ExternalDataConfig config,com.dalnonex.common.repository.webservice.Object dataSourceObject)
		throws Exception
	{
		// get config vars
		ExternalDataSourceConfig.Settings settings = ExternalDataSourceConfig.parseSettings(dataSourceObject);
		
		String accountName = "customer1";
		String userName = settings.userName;
		String password = settings.password;
		
		// Falls back to 60 * 1000 = 60000 milliseconds when the property is not set.
		int socketTimeout = PropertyRegistry.getInteger("externalData.appDynamics.socketTimeout",Integer.valueOf(60 * 1000)); //$NON-NLS-1$
		
		// support either username alone (assuming default account name), or username@accountname syntax
		if (!userName.contains("@")) {
			// Requires a non-null user name and a non-standard settings element. For example,
			// "user" with AccountName "acct" becomes "user@acct". A non-blank name is used
			// trimmed.
			XmlNode acctNameNode = settings.otherElement.getChild("AccountName");
			if (acctNameNode != null && acctNameNode.getTextContent().trim().length()>0)
				accountName = acctNameNode.getTextContent().trim();
			
			// A user name that already contains "@" skips this block and is used unchanged,
			// whatever AccountName says.
			userName = userName + "@" + accountName;
		}
		
		// support X as given URL, or X/controller/rest as the actual URL
		String apiUrl = settings.otherElement.getChild("URL").getTextContent();
		String suffix = "/controller/rest";
		if (!apiUrl.endsWith(suffix)) {
			if (!apiUrl.endsWith("/"))
				apiUrl += "/";
			apiUrl += "controller/rest";
		}
			
		client = new AppDynamicsClient(apiUrl,userName,password,socketTimeout);
	}
	
	@Override
	public String queryMetadata(String[] args,boolean update) throws Exception {
        MetadataBuilder builder = new MetadataBuilder();
        builder.begin();
        
        QueryArguments query = new QueryArguments(args);
        
        try {
        	if (query.isTopLevel()) {
        		// lists all apps in account
                AppDynamicsApplication[] applications = client.listApplications();
                
                for (AppDynamicsApplication application : applications) {
                	builder.beginFolder(application.getName());
                	builder.endFolder(); // close folder
                }
        	} else {
        		// drill down into metric hierarchy for specified app and metric name
        		String appName = query.getApplicationName();
        		String metricName = query.getMetricName();
        		
        		AppDynamicsMetricInfo[] metricInfos = client.listMetrics(appName, metricName);
        		for (AppDynamicsMetricInfo info : metricInfos) {
        			// The type comparison is exact and case-sensitive. Every non-"folder" entry is
        			// reported as an INTEGER metric.
        			if (info.getType().equals("folder")) {
        				builder.beginFolder(info.getName());
        				builder.endFolder();
        			} else {
        				builder.addMetric(info.getName(), ExternalDataType.INTEGER);
        			}
        		}
        	}
            
            builder.end();
        } catch (AppDynamicsException e) {
        	throw translateException(e);
        }
        
        return builder.toString();
	}

	@Override
	public ExternalDataType getDataType(String[] args) throws Exception {
        
        // The answer is INTEGER for every argument list, matching the type queryMetadata and
        // queryData report.
        return ExternalDataType.INTEGER;
    }

	@Override
	public ExternalResultSet queryData(String[] args,Calendar startTime,Calendar endTime,int n) throws Exception {
        // ranges shorter than two minutes are widened by moving the start time back
        int fudge = 2 * 60 * 1000;
        // Example: end 10:00:00 and start 09:59:30 span 30000 ms, which is under 120000, so start
        // becomes 09:58:00. The caller's Calendar object is changed in place.
        if (endTime.getTimeInMillis() - startTime.getTimeInMillis() < fudge) {
        	startTime.setTimeInMillis(endTime.getTimeInMillis() - fudge);
        }
        
        QueryArguments query = new QueryArguments(args);
        
        try {
        	// get metric data
	    	MetricData[] metricData = client.getMetricData(query.getApplicationName(), query.getMetricName(), startTime, endTime);
	    	
	    	// create result set from values
	        ExternalResultSetBuilder builder = new ExternalResultSetBuilder();
	        builder.setResultType(ExternalDataType.INTEGER);
	        
	        
	        // Entries are appended in the order the client returns them, series by series. Each is
	        // keyed by its value's start time.
	        for (MetricData md : metricData) {
	        	for (AppDynamicsMetricValue value : md.getValues()) {
	        		builder.appendEntry(value.getStartTime(), value.getValue());
	        	}
	        }
	        
	        return builder.build();
        } catch (AppDynamicsException e) {
        	throw translateException(e);
        }
    }
	

	/**
	 * The config argument is passed as null, which initialize does not read. The method either
	 * returns true or throws. If initialize itself throws, the finally block is never entered, so
	 * terminate is not called.
	 */
	@Override
	public boolean verifyAccess(com.dalnonex.common.repository.webservice.Object dataSourceObject) throws Exception
	{
		// get config vars
		initialize(null, dataSourceObject);
		
		try {
			
	        try {
	        	// a list of apps is all we need (will verify both host/port and credentials)
	            AppDynamicsApplication[] apps = client.listApplications();
	            
	            if (log.isDebugEnabled())
	            	log.debug("Found " + apps.length + " AppDynamics application(s).");
	        	
	            return true;
	        } catch (AppDynamicsException e) {
	        	throw translateException(e);
	        }
		} finally {
			// Closes the client created just above, whether listing succeeded or failed.
			terminate();
		}
	}
	
	@Override
	public void terminate() throws Exception {
		client.close();
	}
	
	/**
	 * Connection failures and bad credentials map to a connection error; every other message ID
	 * maps to a general service error. Both keep the original exception and pass its message as
	 * the argument.
	 */
	private Exception translateException(AppDynamicsException e) {
		if (e.getMessageID().equals("AppDynamicsException.HttpConnectionFailed") ||
			e.getMessageID().equals("AppDynamicsException.InvalidCredentials"))
		{
			return new ExternalDataException("ExternalData.ServiceConnectionError",e,new Object[] {e.getMessage()});
		} else {
			return new ExternalDataException("ExternalData.ServiceError",e,new Object[] {e.getMessage()});
		}
	}
}
