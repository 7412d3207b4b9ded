package com.dalnonex.common.externaldata.introscopeplugin;

import com.dalnonex.common.exceptions.ConductorException;
import com.dalnonex.common.externaldata.DataSourcePlugIn;
import com.dalnonex.common.externaldata.ExternalDataException;
import com.dalnonex.common.externaldata.ExternalDataSourceConfig;
import com.dalnonex.common.externaldata.ExternalDataSourceConfig.Settings;
import com.dalnonex.common.externaldata.ExternalResultSetBuilder;
import com.dalnonex.common.externaldata.MetadataBuilder;
import com.dalnonex.common.externaldata.config.ExternalDataConfig;
import com.dalnonex.common.externaldata.webservice.ExternalDataType;
import com.dalnonex.common.externaldata.webservice.ExternalResultSet;
import com.dalnonex.common.properties.PropertyRegistry;
import com.dalnonex.common.wily.introscope.IntroscopeException;
import com.dalnonex.common.wily.introscope.MetricDataPoint;
import com.dalnonex.common.wily.introscope.MetricInfo;
import com.dalnonex.common.wily.introscope.MetricPath;
import com.dalnonex.common.wily.introscope.MetricsDataClient;
import com.dalnonex.common.wily.introscope.MetricsListClient;
import com.dalnonex.common.wily.introscope.TimesliceGroupedMetricData;
import com.dalnonex.common.xml.XmlElement;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IntroscopePlugIn implements DataSourcePlugIn
{
	/**
	 * Compared case-sensitively with the parsed source name, unlike the repository object type,
	 * which is compared ignoring case.
	 */
	private static final String INTROSCOPE_TYPE = "Introscope";
	private static final String EXTERNAL_DATA_SOURCE_TYPE = "externaldatasource";
	private static final String URL_NODE_NAME = "URL";


	private static final String LIST_SERVICE_PATH = "introscope-web-services/services/MetricsListService";
	private static final String DATA_SERVICE_PATH = "introscope-web-services/services/MetricsDataService";

	// Data types of well-known metrics, used in preference to the metric
	// data type reported by Introscope.
	//
	private static final Map<String, ExternalDataType> METRIC_DATA_TYPES =
		new HashMap<String, ExternalDataType>();

	// Initialize the map of metric names ==> metric data types.
	//
	static
	{
		METRIC_DATA_TYPES.put("GC Heap:Bytes In Use", ExternalDataType.BYTES);
		METRIC_DATA_TYPES.put("GC Heap:Bytes Total", ExternalDataType.BYTES);
	}

	private Log log = LogFactory.getLog(getClass());

	private ExternalDataConfig configuration;
	private Settings dataSource;

	private String baseUrl = null;
	private String listServiceUrl = null;
	private String dataServiceUrl = null;
	private MetricsDataClient dataService;
	private MetricsListClient metricsListService;
	/**
	 * Read once per plug-in instance. It is passed to every list and data client this class
	 * creates, and defaults to 60 * 1000 = 60000.
	 */
	private int socketTimeout =
		PropertyRegistry.getInteger("externalData.introscope.socketTimeout", 60 * 1000);

	@Override
	public void initialize(
		ExternalDataConfig configuration,
		com.dalnonex.common.repository.webservice.Object externalDataRepositoryObject
	)
	throws Exception
	{
		log.debug("Initializing Introscope plug-in.");
		this.configuration = configuration;
		String cod = externalDataRepositoryObject.getType();

		// Parse the external data source configuration
		//
		if (cod.compareToIgnoreCase(EXTERNAL_DATA_SOURCE_TYPE) != 0)
		{
			throw new ExternalDataException(
				"ExternalData.WrongRepoitoryObjectType",
				externalDataRepositoryObject.getType(),
				EXTERNAL_DATA_SOURCE_TYPE
			);
		}

		// The order matters: the object type is checked first, then the source name, then the URL
		// node. Each failure throws before any client is built.
		dataSource = ExternalDataSourceConfig.parseSettings(externalDataRepositoryObject);
		if (!dataSource.otherName.equals(INTROSCOPE_TYPE))
		{
			throw new ExternalDataException(
				"ExternalData.WrongExternalSourceType", dataSource.otherName, INTROSCOPE_TYPE
			);
		}
		XmlElement urlNode = dataSource.otherElement.getChild(URL_NODE_NAME);
		if (urlNode == null)
		{
			throw new ExternalDataException("ExternalData.IntroscopeUrlNodeMissing");
		}

		// Massage the base URL, if needed so that it ends with a '/'
		//
		baseUrl = urlNode.getTextContent();
		if (baseUrl == null || baseUrl.length() == 0)
		{
			throw new ExternalDataException("ExternalData.IntroscopeUrlNodeMissing");
		}
		if (!baseUrl.endsWith("/"))
		{
			baseUrl += '/';
		}

		// Build the list & data service paths now that we know our anchor
		//
		listServiceUrl = baseUrl + LIST_SERVICE_PATH;
		dataServiceUrl = baseUrl + DATA_SERVICE_PATH;

		try
		{
			metricsListService =
				new MetricsListClient(
					listServiceUrl,
					dataSource.userName,
					dataSource.password,
					socketTimeout
				);
			dataService =
				new MetricsDataClient(
					dataServiceUrl,
					dataSource.userName,
					dataSource.password,
					socketTimeout
				);
		}
		catch (IntroscopeException ex)
		{
			// Translate Introscope exceptions to the appropriate ExternalData exception
			//
			throw translateException(ex);
		}
		catch (Exception ex)
		{
			throw new ExternalDataException("ExternalData.FailedToCreateIntroscopeService", ex);
		}
	}

	@Override
	public String queryMetadata(String[] selectedPath, boolean deep)
	throws Exception
	{
		IntroscopePath path = new IntroscopePath(selectedPath);
		MetadataBuilder metadata = new MetadataBuilder();
		metadata.startDocument();

		// This agent pattern is used both to list agents and, once complete, to list metrics under
		// it.
		String agentName = path.getAgentRegex();

		// For Introscope, we have to handle two cases. If the user is somewhere
		// in the middle of hierarchy of metrics (i.e. he has selected /One/Two)
		// ;; or if the user is still selecting the agent he wants to look at.
		//
		// Stage I: If the user has selected a complete agent name, we list the
		// metrics under the selected prefix of that agent.
		//
		if (path.hasCompleteAgentName())
		{
			addMetricsToResult(metadata, agentName, path.getMetricPrefix(), deep);
		}
		else
		{
			// Stage II: The user is still picking the specific agent name he wants,
			// so we ask for a list of all possible agent names and add them all to
			// the set. The set is a sorted collection.
			//
			String[] agentNames = null;
			try
			{
				// Every agent matching the partial pattern is returned, so many full names can
				// share the next segment.
				agentNames = metricsListService.listAgents(agentName);
			}
			catch (IntroscopeException ex)
			{
				// Translate Introscope exceptions to the appropriate ExternalData exception
				//
				throw translateException(ex);
			}

			// For the case of showing the names of all possible agents, we use
			// a sorted set in order to dedup the nodes as we construct them.
			//
			SortedSet<String> nodes = new TreeSet<String>();

			for (String fullPath : agentNames)
			{
				IntroscopePath p = new IntroscopePath(fullPath);
				// Takes the segment one level below the current selection, so each branch appears
				// once however many agents sit beneath it. The TreeSet also keeps the output
				// sorted.
				nodes.add(p.get(path.length()));
			}

			// Finally, walk the sorted set and add to our response stream.
			//
			for (String node: nodes)
			{
				metadata.startObject(node);
				metadata.endObject();
			}
		}

		metadata.endDocument();
		return metadata.toString();
	}

	/**
	 * Writes sub-nodes first, then leaf metrics. With deep set, every branch is expanded
	 * recursively before its object is closed, so children nest inside their parent.
	 */
	private void addMetricsToResult(
		MetadataBuilder metadata, String agentName, String metricPrefix, boolean deep
	)
	throws Exception
	{
		// Ask Introscope for the set of sub nodes
		//
		MetricPath[] subNodes = null;
		try
		{
			subNodes = metricsListService.listMetricPaths(agentName, metricPrefix, false);
		}
		catch (IntroscopeException ex)
		{
			throw translateException(ex);
		}

		for (MetricPath subNode : subNodes)
		{
			String fullPathName = subNode.getPath();

			// Extract the node name and record an object node
			//
			metadata.startObject(fullPathName.substring(fullPathName.lastIndexOf('|') + 1));

			// Recurse if desired
			//
			if (deep)
			{
				addMetricsToResult(metadata, agentName, fullPathName, deep);
			}
			metadata.endObject();
		}

		// Ask introscope for the leaf nodes so that we can add the simple metrics.
		//
		MetricInfo[] metrics = null;
		try
		{
			metrics = metricsListService.listMetrics(agentName, metricPrefix);
		}
		catch (IntroscopeException ex)
		{
			throw translateException(ex);
		}

		for (MetricInfo metric : metrics)
		{
			// Isolate the dimension name
			//
			String name = metric.getName();
			// For example, "GC Heap:Bytes In Use" gives the leaf name "Bytes In Use". The full
			// name is still used for the type lookup and the data query.
			String dimension = name.substring(name.lastIndexOf(':') + 1);

			// Fetch the data type by asking for data over the configured query duration
			// up to 'now'.
			//
			int dur = configuration.getDataTypeQueryDuration();
			Calendar startTime = Calendar.getInstance();
			startTime.add(Calendar.SECOND, -dur);
			Calendar endTime = Calendar.getInstance();
			TimesliceGroupedMetricData[] metricData = null;

			// Escape the regex characters in the metric name before querying.
			//
			String escapedName = escapeMetricName(name);
			try
			{
				metricData = dataService.getMetricData(agentName, escapedName, startTime, endTime, dur);
			}
			catch (IntroscopeException ex)
			{
				throw translateException(ex);
			}

			ExternalDataType dataType = ExternalDataType.UNKNOWN;
			// The type comes from the first timeslice that has any points. If no slice has points,
			// the leaf is recorded as UNKNOWN.
			for (int i = 0; i < metricData.length; i++)
			{
				MetricDataPoint[] dataPoints = metricData[i].getDataPoints();
				if (dataPoints != null && dataPoints.length > 0)
				{
					int metricDataType = dataPoints[0].getMetricDataType();
					dataType = toDataType(name, metricDataType);
					break;
				}
			}
			metadata.addLeaf(dimension, dataType);
		}
	}

	@Override
	public ExternalDataType getDataType(String [] selectedPath)
	throws Exception
	{
		// Pull data over the configured query duration up to 'now'.
		//
		int dur = configuration.getDataTypeQueryDuration();
		Calendar startTime = Calendar.getInstance();
		startTime.add(Calendar.SECOND, -dur);
		Calendar endTime = Calendar.getInstance();

		// queryData does all of the parsing to verify that selectedPath is a
		// full metric path. If it's not, we don't query and that would throw
		// an error. If it is, we query.
		//
		ExternalResultSet resultSet = queryData(selectedPath, startTime, endTime, dur);
		// A result with no data reports NONE. Callers of this method get UNKNOWN instead.
		if (resultSet.getDataType() == ExternalDataType.NONE)
		{
			// If we got no data, return UNKNOWN.
			//
			return ExternalDataType.UNKNOWN;
		}
		return resultSet.getDataType();
	}

	@Override
	public ExternalResultSet queryData(
		String [] selectedPath,
		Calendar startTime, Calendar endTime,
		int resolutionInSeconds
	)
	throws Exception
	{
		IntroscopePath path = new IntroscopePath(selectedPath);

		// If the user has not selected a complete metric (i.e. a leaf),
		// then we don't have enough to ask Introscope for data.
		//
		if (!path.hasCompleteMetric())
		{
			throw new IntroscopePlugInException("IntroscopePlugInException.IncompletePath");
		}

		String agentName = path.getAgentRegex();
		String metric = path.getMetricRegex();

		// Make the call to Introscope.
		//
		TimesliceGroupedMetricData[] introscopeResultSet = null;
		try
		{
			introscopeResultSet =
				dataService.getMetricData(agentName, metric, startTime, endTime, resolutionInSeconds);
		}
		catch (IntroscopeException ex)
		{
			// Translate Introscope exceptions to the appropriate ExternalData exception
			//
			throw translateException(ex);
		}

		// If the resultSet is zero-length, that is the sign that no
		// data is available.
		//
		if (introscopeResultSet.length == 0)
		{
			return ExternalResultSetBuilder.emptyResultSet();
		}

		// Step through the Introscope result set and create a parallel
		// internal result
		//
		int metricDataType = 0;
		ExternalResultSetBuilder resultSet = new ExternalResultSetBuilder();
		for (TimesliceGroupedMetricData dataset : introscopeResultSet)
		{
			MetricDataPoint[] dataPoints = dataset.getDataPoints();
			if (dataPoints == null)
			{
				continue;
			}
			for (MetricDataPoint dataPoint : dataPoints)
			{
				// Overwritten on every point, so the last point seen decides the type.
				metricDataType = dataPoint.getMetricDataType();
				resultSet.appendEntry(dataset.getTimestamp(), dataPoint.getValue());
			}
		}

		// The data type comes from the metric name, which is the last name in
		// the path, and the metric data type we saw last.
		//
		String name = path.getMetricName();
		ExternalDataType dataType = toDataType(name, metricDataType);
		resultSet.setResultType(dataType);

		return resultSet.build();
	}

	@Override
	public boolean verifyAccess(com.dalnonex.common.repository.webservice.Object externalDataSourceRepositoryObject)
	throws Exception
	{
		try
		{
			// Works on local copies only, so checking access never changes this plug-in's
			// configured clients or URLs.
			Settings settings =
				ExternalDataSourceConfig.parseSettings(
					new XmlElement(externalDataSourceRepositoryObject.getBodyDOM())
				);
			if (!settings.otherName.equals(INTROSCOPE_TYPE))
			{
				throw new ExternalDataException(
					"ExternalData.WrongExternalSourceType", settings.otherName, INTROSCOPE_TYPE
				);
			}
			XmlElement urlNode = settings.otherElement.getChild(URL_NODE_NAME);
			if (urlNode == null)
			{
				throw new ExternalDataException("ExternalData.IntroscopeUrlNodeMissing");
			}

			// Massage the base URL, if needed so that it ends with a '/'
			//
			String baseUrl = urlNode.getTextContent();
			if (baseUrl == null || baseUrl.length() == 0)
			{
				throw new ExternalDataException("ExternalData.IntroscopeUrlNodeMissing");
			}
			if (!baseUrl.endsWith("/"))
			{
				baseUrl += '/';
			}

			// Build the list service path now that we know our anchor
			//
			String listServiceUrl = baseUrl + LIST_SERVICE_PATH;

			// Create a connection and  do something trivial i.e. list all agents. This will
			// cause invalid server or bad credential errors to be caught.
			//
			MetricsListClient serviceProxy =
				new MetricsListClient(
					listServiceUrl,
					settings.userName,
					settings.password,
					socketTimeout
				);
			// Lists every agent whose name has three '|'-separated parts. Only a thrown error
			// counts; the result is ignored.
			serviceProxy.listAgents("(.*)\\|(.*)\\|(.*)");
		}
		catch (IntroscopeException ex)
		{
			throw new ConductorException(ex.getMessage());
		}
		catch (Exception ex)
		{
			throw new ExternalDataException("ExternalData.FailedToCreateIntroscopeService", ex);
		}
		// Never returns false; failure is always reported by an exception.
		return true;
	}

	/**
	 * Backslash-escapes '(', ')', '%' and '|' so that these characters match literally in the name
	 * passed to getMetricData. For example, "Bytes (Total)" becomes "Bytes \(Total\)".
	 */
	private String escapeMetricName(String metricName)
	{
		return
			metricName
				.replaceAll("\\(", "\\\\(")
				.replaceAll("\\)", "\\\\)")
				.replaceAll("\\%", "\\\\%")
				.replaceAll("\\|", "\\\\|");
	}

	private ExternalDataType toDataType(String metricName, int metricDataType)
	{
		// Leverage the map of well-known metrics to return information about the
		// data type for that metric name. The map here is << 'metric name', 'data type' >>.
		//
		if (METRIC_DATA_TYPES.containsKey(metricName))
		{
			return METRIC_DATA_TYPES.get(metricName);
		}

		// Use the Introscope metric data type code to determine a data type
		//
		ExternalDataType dataType = ExternalDataType.UNKNOWN;
		switch (metricDataType)
		{
		case 21:
			dataType = ExternalDataType.STRING;
			break;
		case 257:
		case 258:
		case 385:
		case 8194:
		case 16385:
			dataType = ExternalDataType.INTEGER;
			break;
		case 1025:
			dataType = ExternalDataType.MILLISECONDS;
			break;
		case 2050:
		case 2066:
			dataType = ExternalDataType.DATE;
			break;
		case 4097:
			dataType = ExternalDataType.PERCENT;
			break;
		// An unlisted code is logged and yields UNKNOWN rather than failing.
		default:
			log.warn("Un-recognized data type " + metricDataType + " for metric \"" + metricName + "\"");
			break;
		}

		return dataType;
	}

	/**
	 * The result is returned, not thrown; callers throw it. Message IDs not listed here pass
	 * through as the original IntroscopeException.
	 */
	private Exception translateException(IntroscopeException ex)
	{
		// Map common Introscope errors (incorrectly entered server names for
		// example) to ExternalData exceptions. Any other exception is returned
		// unchanged.
		//
		String id = ex.getMessageID();
		if (id.equals("IntroscopeException.HttpConnectionFailed") ||
			id.equals("IntroscopeException.InvalidCredentials") ||
			id.equals("IntroscopeException.ServiceNotFound") ||
			id.equals("IntroscopeException.ServerFault"))
		{
			return new ExternalDataException(
				"ExternalData.ServiceConnectionError",
				ex, ex.getMessage()
			);
		}
		else if (id.equals("IntroscopeException.HttpRequestFailed") ||
			id.equals("IntroscopeException.InvalidSOAPResponse") ||
			id.equals("IntroscopeException.InvalidSOAPResponseMissingElement"))
		{
			return new ExternalDataException(
				"ExternalData.ServiceError",
				ex, ex.getMessage()
			);
		}
		return ex;
	}

	@Override
	public void terminate() throws Exception
	{
	}
}
