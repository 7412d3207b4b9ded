/*
 * Exposes Introscope metrics to the external data framework through two web-service clients, one
 * for listing agents and metrics and one for fetching metric values. initialize must run before
 * any query, because it validates the repository object, reads the URL node, builds both service
 * URLs and creates the clients that queryMetadata, queryData and getDataType use. Paths arrive as
 * segment arrays and are turned into agent and metric regexes by IntroscopePath. Metric type codes
 * become ExternalDataType values through resolveDataType, and IntroscopeException failures are
 * remapped by translateException.
 */
package com.dalnonex.common.externaldata.introscopeplugin;

import com.dalnonex.common.externaldata.ExternalDataBodyParser;
import com.dalnonex.common.externaldata.ExternalDataBodyParser.ExternalDataSourceBody;
import com.dalnonex.common.externaldata.ExternalDataException;
import com.dalnonex.common.externaldata.ExternalDataPlugIn;
import com.dalnonex.common.externaldata.ExternalDataXmlWriter;
import com.dalnonex.common.externaldata.ExternalResultSetBuilder;
import com.dalnonex.common.externaldata.settings.ExternalDataConfig;
import com.dalnonex.common.externaldata.webservice.ExternalDataType;
import com.dalnonex.common.externaldata.webservice.ExternalResultSet;
import com.dalnonex.common.wily.introscope.IntroscopeAgentInfo;
import com.dalnonex.common.wily.introscope.IntroscopeDataPoint;
import com.dalnonex.common.wily.introscope.IntroscopeException;
import com.dalnonex.common.wily.introscope.IntroscopeMetricInfo;
import com.dalnonex.common.wily.introscope.MetricDataClient;
import com.dalnonex.common.wily.introscope.MetricTimeslice;
import com.dalnonex.common.wily.introscope.MetricsListClient;
import com.dalnonex.common.xml2.XmlNode;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IntroscopePlugIn implements ExternalDataPlugIn {

	// I N S T A N C E   V A R I A B L E S

	private Log log = LogFactory.getLog(getClass());
	private static final String SOURCE_TYPE = "Introscope";
	private static final String REPOSITORY_TYPE = "externaldatasource";
	private static final String URL_NODE = "URL";
	/**
	 * After initialize this always ends with "/", so the fixed service paths can be appended
	 * directly.
	 */
	private String baseUrl = null;
	private String listServiceUrl = null;
	private String dataServiceUrl = null;
	private MetricDataClient dataService;
	private MetricsListClient metricsService;
	private ExternalDataSourceBody externalSource;
	private ExternalDataConfig configuration;

	private static final String LIST_SERVICE_PATH = "introscope-web-services/services/MetricsListService";
	private static final String DATA_SERVICE_PATH = "introscope-web-services/services/MetricsDataService";

	/**
	 * Keyed by metric spec ("path:name"); an entry here overrides whatever type code Introscope
	 * reports for that metric.
	 */
	private static final Map<String, ExternalDataType> DATA_TYPES;

	static {
		DATA_TYPES = new HashMap<String, ExternalDataType>();
		DATA_TYPES.put("GC Heap:Bytes In Use", ExternalDataType.BYTES);
		DATA_TYPES.put("GC Heap:Bytes Total", ExternalDataType.BYTES);
	}

	// I N I T I A L I Z A T I O N   M E T H O D S

	/**
	 * New Introscope plug-in.
	 */

	public IntroscopePlugIn() {
	}

	/**
	 * @see com.dalnonex.common.externaldata.ExternalDataPlugIn#initialize
	 */

	@Override
	public void initialize(ExternalDataConfig configuration,
			com.dalnonex.common.repository.webservice.Object externalDataRepositoryObject) throws Exception {
		log.debug("Initializing Introscope plug-in.");

		// Configuration
		this.configuration = configuration;

		// Validate the repository object
		if(externalDataRepositoryObject.getType().compareToIgnoreCase(REPOSITORY_TYPE) != 0) {
			// The repository type is compared ignoring case, while the source node name below must
			// match SOURCE_TYPE exactly.
			throw new ExternalDataException("ExternalData.WrongRepoitoryObjectType", 
					externalDataRepositoryObject.getType(), REPOSITORY_TYPE);
		}

		// Extract the repository data
		this.externalSource = ExternalDataBodyParser.parseBody(externalDataRepositoryObject);

		// Validate the source type
		if(!externalSource.unknownNodeName.equals(SOURCE_TYPE)) {
			throw new ExternalDataException("ExternalData.WrongExternalSourceType", 
					externalSource.unknownNodeName, SOURCE_TYPE);
		}

		// Use the source type sub-document to create the web service client
		XmlNode urlNode = externalSource.unknownNode.findChildNodeWithName(URL_NODE);
		if(urlNode==null) {
			throw new ExternalDataException("ExternalData.IntroscopeUrlNodeMissing");
		}

		// Add needed components to the base URL
		this.baseUrl = urlNode.getTextContent();
		// Empty text counts as a missing URL node, so both cases give the same message.
		if(baseUrl==null || baseUrl.length()==0) {
			throw new ExternalDataException("ExternalData.IntroscopeUrlNodeMissing");
		} 
		if(!baseUrl.endsWith("/")) {
			baseUrl += "/";
		}
		this.listServiceUrl = baseUrl + LIST_SERVICE_PATH;
		this.dataServiceUrl = baseUrl + DATA_SERVICE_PATH;

		// Create the services
		try {
			metricsService = new MetricsListClient(listServiceUrl,externalSource.username,externalSource.password);
			dataService = new MetricDataClient(dataServiceUrl,externalSource.username,externalSource.password);
		} 
		catch(IntroscopeException e) {
			// Known connection and SOAP message IDs become ExternalDataException; any other
			// IntroscopeException is rethrown unchanged.
			throw translateException(e);
		}
		catch(Exception e) {
			throw new ExternalDataException("ExternalData.FailedToCreateIntroscopeService", e);
		}
	}

	/**
	 * @see com.dalnonex.common.externaldata.ExternalDataPlugIn#queryMetadata
	 */

	@Override
	public String queryMetadata(String[] path, boolean deep) throws Exception {
		IntroscopePath filter = new IntroscopePath(path);
		ExternalDataXmlWriter writer = new ExternalDataXmlWriter();

		// Build the XML

		writer.begin();
		String agentRegex = filter.agentRegex();
		// With three or more segments the agent is fully named, so the remaining segments joined
		// by "|" select where to list metric paths and metrics.
		if (filter.hasCompleteAgentName()) {
			collectMetrics(writer, agentRegex, filter.metricPath(), deep);
		}
		else {
			// With fewer than three segments, missing agent parts are "(.*)" wildcards, so the
			// service returns every matching full agent name.
			String[] agentInfos = null;
			try {
				agentInfos = metricsService.listAgents(agentRegex);
			}
			catch(IntroscopeException e) {
				throw translateException(e);
			}
			SortedSet<String> agents = new TreeSet<String>();
			for (String agent : agentInfos) {
				IntroscopePath agentPath = new IntroscopePath(agent);
				// The segment at index filter.size() is the next level below the given path; for
				// path {"host"} and agent "host|proc|agent" this is "proc". The TreeSet removes
				// duplicates and sorts the names.
				agents.add(agentPath.getSegment(filter.size()));
			}
			for (String agent : agents) {
				writer.startNode(agent);
				writer.endNode();
			}
		}
		writer.close();

		// Return the XML

		return writer.toString();
	}

	/**
	 * Writes child path nodes first, recursing into each when deep is set, and then one queryable
	 * leaf per metric. The type of each leaf is probed with a data request over the configured
	 * query duration.
	 */
	private void collectMetrics(ExternalDataXmlWriter writer, String agentRegex, String metricRegex, boolean deep) 
			throws Exception {
		IntroscopeAgentInfo[] agents = null;
		try {
			agents = metricsService.listMetricPaths(agentRegex, metricRegex, false);
		}
		catch(IntroscopeException e) {
			throw translateException(e);
		}
		for (IntroscopeAgentInfo agent : agents) {
			String agentRegexPart = agent.getName();
			// When the name has no '|', lastIndexOf gives -1 and substring(0) keeps the whole
			// name.
			int index = agentRegexPart.lastIndexOf('|');
			String agentName = agentRegexPart.substring(index+1);
			writer.startNode(agentName);
			if (deep) {
				// The full returned name becomes the metric filter for the next level, so
				// recursion walks down one path level per call.
				collectMetrics(writer, agentRegex, agentRegexPart, deep);
			}
			writer.endNode();
		}		
		IntroscopeMetricInfo[] metrics = null;
		try {
			metrics = metricsService.listMetricsForMetricPath(agentRegex, metricRegex);
		}
		catch(IntroscopeException e) {
			throw translateException(e);
		}
		for (IntroscopeMetricInfo m : metrics) {
			String metricRegexPart = m.getName();
			int index = metricRegexPart.lastIndexOf(':');
			String metricName = metricRegexPart.substring(index+1);
			// The window starts width seconds before now, and width is also passed as the data
			// frequency.
			int width = configuration.getDataTypeQueryDuration();
			Calendar startTime = Calendar.getInstance();
			startTime.add(Calendar.SECOND, -width);
			Calendar endTime = Calendar.getInstance();
			// Parentheses, percent signs and bars in the name are escaped so the service matches
			// them literally.
			String metricSpec = escapeRegex(metricRegexPart);
			MetricTimeslice[] timeslices = null;
			try {
				timeslices = dataService.getMetricData(agentRegex, metricSpec, startTime, endTime, width);
			}
			catch(IntroscopeException e) {
				throw translateException(e);
			}
			ExternalDataType dataType = ExternalDataType.UNKNOWN;
			// The first timeslice that holds any data point decides the type; with no data the
			// node is written as UNKNOWN.
			for (int i=0; i < timeslices.length; i++) {
				IntroscopeDataPoint[] dataPoints = timeslices[i].getData();
				if (dataPoints != null && dataPoints.length > 0) {
					dataType = resolveDataType(metricRegexPart, dataPoints[0].getMetricType());
					break;
				}
			}
			writer.writeQueryableNode(metricName, dataType);			
		}		
	}

	/**
	 * Reuses queryData over the most recent configured window and maps NONE to UNKNOWN. A path
	 * shorter than four segments throws IncompletePathException.
	 */
	@Override
	public ExternalDataType getDataType(String[] path) throws Exception {
		int width = configuration.getDataTypeQueryDuration();
		Calendar startTime = Calendar.getInstance();
		startTime.add(Calendar.SECOND, -width);
		Calendar endTime = Calendar.getInstance();

		ExternalResultSet result = queryData(path, startTime, endTime, width);
		if (result.getDataType() == ExternalDataType.NONE) {
			return ExternalDataType.UNKNOWN;
		}
		return result.getDataType();
	}

	@Override
	public ExternalResultSet queryData(String[] path, Calendar startTime, Calendar endTime, int dataFrequency)
	throws Exception {
		IntroscopePath filter = new IntroscopePath(path);
		// Three agent segments plus at least one metric segment are needed; the last segment is
		// the metric name, so {"a","b","c","GC Heap","Bytes In Use"} gives spec "GC Heap:Bytes In
		// Use".
		if (!filter.hasMetricName()) {
			throw new IncompletePathException(IncompletePathException.INCOMPLETE_PATH);
		}
		String agentRegex = filter.agentRegex();
		String metricRegex = filter.metricRegex();
		MetricTimeslice[] timeslices = null;
		try {
			timeslices = dataService.getMetricData(agentRegex, metricRegex, startTime, endTime, dataFrequency);
		}
		catch(IntroscopeException e) {
			throw translateException(e);
		}
		if (timeslices.length==0) {
			return ExternalResultSetBuilder.emptyResultSet();
		}
		// Ends as the type of the last data point seen; if no slice holds data it stays 0 and
		// resolveDataType returns UNKNOWN with a warning.
		int resultType = 0;
		ExternalResultSetBuilder builder = new ExternalResultSetBuilder();
		for (MetricTimeslice timeslice: timeslices) {
			IntroscopeDataPoint[] dataPoints = timeslice.getData();
			for (IntroscopeDataPoint dataPoint : dataPoints) {
				resultType = dataPoint.getMetricType();
				builder.appendEntry(timeslice.getEndTime(), dataPoint.getMetricValue());
			}
		}
		builder.setResultType(resolveDataType(filter.metricSpec(), resultType));
		return builder.build();
	}

	// General methods

	@Override
	public boolean verifyAccess(com.dalnonex.common.repository.webservice.Object externalDataRepositoryObject)
			throws Exception {
		// Repeats initialize's parsing and URL building without storing any state, then proves the
		// credentials with one listAgents call that matches every agent.
		try {
			// Parse the body of the repository object

			ExternalDataSourceBody externalSource = ExternalDataBodyParser.parseNode(
					new XmlNode(externalDataRepositoryObject.getBodyDOM()));

			// Validate the source type
			if(!externalSource.unknownNodeName.equals(SOURCE_TYPE)) {
				throw new ExternalDataException("ExternalData.WrongExternalSourceType", 
						externalSource.unknownNodeName, SOURCE_TYPE);
			}

			// Use the source type sub-document to create the web service client
			XmlNode url = externalSource.unknownNode.findChildNodeWithName(URL_NODE);
			if(url==null) {
				throw new ExternalDataException("ExternalData.IntroscopeUrlNodeMissing");
			}
			String baseUrl = url.getTextContent();
			if(baseUrl==null || baseUrl.length()==0) {
				throw new ExternalDataException("ExternalData.IntroscopeUrlNodeMissing");
			}

			// Append trailing context
			if(!baseUrl.endsWith("/")) {
				baseUrl += "/";
			}
			String listServiceUrl = baseUrl+"introscope-web-services/services/MetricsListService";

			// Make a query to test the client and test the credentials
			MetricsListClient client = null;
			try {
				client = new MetricsListClient(listServiceUrl,externalSource.username,externalSource.password);
				client.listAgents("(.*)\\|(.*)\\|(.*)");
			}
			catch(Exception e) {
				throw new ExternalDataException("ExternalData.FailedToCreateIntroscopeService", e);
			}

			// User credentials appear valid
			return true;
		}
		catch(Exception e) {
			// Every failure, including the ExternalDataException thrown inside this block, is
			// wrapped again here, so the method either returns true or throws.
			throw new ExternalDataException("ExternalData.FailedToCreateIntroscopeService", e);
		}
	}

	/**
	 * The clients hold no resources that this class releases.
	 */
	@Override
	public void terminate() throws Exception {
		// Release resources, if any
	}

	// Private methods
	
	private String escapeRegex(String s) {
		// Only '(', ')', '%' and '|' are escaped; for example "Bytes (%)" becomes "Bytes
		// \\(\\%\\)".
		s = s.replaceAll("\\(","\\\\(");
		s = s.replaceAll("\\)","\\\\)");
		s = s.replaceAll("\\%","\\\\%");
		s = s.replaceAll("\\|","\\\\|");
		return s;
	}
	
	/**
	 * The DATA_TYPES lookup by metric spec runs before the code switch, so an entry there wins
	 * over the reported type code.
	 */
	private ExternalDataType resolveDataType(String metricPath, int introscopeMetricType) {
		if (DATA_TYPES.containsKey(metricPath)) {
			return DATA_TYPES.get(metricPath); 
		}
		switch (introscopeMetricType) {
		case 257: // Points
		case 258: // Result
		case 385:
		case 8194: // Connections
		case 16385: // Number
			return ExternalDataType.INTEGER;
		case 1025: // Numeric - interpreted as milliseconds
			return ExternalDataType.MILLISECONDS;
		case 2050: // Servlet Response Time
		case 2066: 
			return ExternalDataType.DATE;
		case 21: // Metric Error / Metric is not reporting
			return ExternalDataType.STRING;
		case 4097: 
			return ExternalDataType.PERCENT;
		default: // 0 = No values reported
			log.warn("Un-recognized data type " + introscopeMetricType + " for metric \"" + metricPath + "\"");
			return ExternalDataType.UNKNOWN;
		}
	}
	
	/**
	 * Returns the exception for the caller to throw rather than throwing it here.
	 */
	private Exception translateException(IntroscopeException e) {
		String messageID = e.getMessageID();
		if(messageID.equals("IntroscopeException.HttpConnectionFailed") ||
				messageID.equals("IntroscopeException.InvalidCredentials") ||
				messageID.equals("IntroscopeException.ServiceNotFound") ||
				messageID.equals("IntroscopeException.ServerFault")) {
			return new ExternalDataException("ExternalData.ServiceConnectionError", e, e.getMessage());
		}
		else if(messageID.equals("IntroscopeException.HttpRequestFailed") ||
				messageID.equals("IntroscopeException.InvalidSOAPResponse") ||
				messageID.equals("IntroscopeException.InvalidSOAPResponseMissingElement")) {
			return new ExternalDataException("ExternalData.ServiceError", e, e.getMessage());
		}
		else {
			// Any other message ID keeps the original IntroscopeException.
			return e;
		}
	}


}
