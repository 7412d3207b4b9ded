package com.dalnonex.common.resultsservice;

/**
 * All fields in an interface are implicitly public, static and final, so entries declared without
 * modifiers behave the same as the others. Primitive and String constants are copied into the
 * classes that use them, so changing a value here takes effect only once those classes are
 * recompiled.
 */
public interface Constants {
	/**
	 * Uses the same -1 sentinel as NO_ID, but as a long.
	 */
	long RESULT_DATABASE_SERVER_UNSPECIFIED = -1; //for constructors that take "database server"
		
	/**
	 * Type IDs start at 0. The numbers 18, 19 and 59 are not assigned.
	 */
	public static final short COMPONENT_TYPE_COMPOSITION = 0;
		//COMPONENT_TYPE_X constants must match what's returned in the "ComponentType" field in a "Components" recordset.
		public static final short COMPONENT_TYPE_BAND = 1;
		public static final short COMPONENT_TYPE_TRACK = 2;
		public static final short COMPONENT_TYPE_CLIP = 3;
		public static final short COMPONENT_TYPE_TARGET = 4;
		public static final short COMPONENT_TYPE_CHAIN = 5;
		public static final short COMPONENT_TYPE_MESSAGE = 6;
		public static final short COMPONENT_TYPE_SCRIPT = 7;
		public static final short COMPONENT_TYPE_CHECKPOINT = 8;
		public static final short COMPONENT_TYPE_DELAY = 9;
		public static final short COMPONENT_TYPE_BROWSERACTION = 10;
		public static final short COMPONENT_TYPE_ERRORTYPE = 11;
		public static final short COMPONENT_TYPE_MESSAGEURI = 12;
		public static final short COMPONENT_TYPE_MAESTRO_LOCATION = 13;
		public static final short COMPONENT_TYPE_TARGET_GEO_LOCATION = 14;
		public static final short COMPONENT_TYPE_DOMAIN = 15;
		public static final short COMPONENT_TYPE_PROPERTY_VALUE = 16;
		public static final short COMPONENT_TYPE_DISTRIBUTION = 17;
		/**
		 * 18 and 19 are skipped, and numbering resumes at 20.
		 */
		public static final short COMPONENT_TYPE_PAGE = 20;
		public static final short COMPONENT_TYPE_GROUP = 21; 
		public static final short COMPONENT_TYPE_TRANSACTION = 22; // Composition element type representing a transaction in Maestro GUI 
		public static final short COMPONENT_TYPE_IF = 23; // Composition element type representing an IF in Maestro GUI 
		public static final short COMPONENT_TYPE_SWITCH = 24; // Composition element type representing a SWITCH in Maestro GUI 
		public static final short COMPONENT_TYPE_BURST = 25; // Composition element type representing a BURST in Maestro GUI 
		public static final short COMPONENT_TYPE_NOP = 26; // Composition element type representing the NOP in Maestro GUI 
		public static final short COMPONENT_TYPE_CONTROL = 27; // Composition element type representing a control in Maestro GUI 
		public static final short COMPONENT_TYPE_APP_ACTION = 28; // Composition element type representing an APP ACTION in Maestro GUI
		public static final short COMPONENT_TYPE_RUM_DOMAIN = 29; // Component type representing a RUM domain in HOT-OS
		public static final short COMPONENT_TYPE_RUM_PAGE_GROUP = 30; // Component type representing a RUM page group in HOT-OS
		public static final short COMPONENT_TYPE_RUM_USER_AGENT = 31; // Component type representing a RUM user agent in HOT-OS
		public static final short COMPONENT_TYPE_RUM_COUNTRY = 32; // Component type representing a RUM country in HOT-OS
		public static final short COMPONENT_TYPE_RUM_REGION = 33; //Component type representing a RUM region in HOT-OS
		public static final short COMPONENT_TYPE_RUM_AB_TEST = 34; //Component type representing a RUM ab test in HOT-OS
		public static final short COMPONENT_TYPE_RUM_BW_BLOCK = 35; //Component type representing a RUM bandwidth block in HOT-OS
		public static final short COMPONENT_TYPE_RUM_OS = 36; //Component type representing a RUM Operating System in HOT-OS
		public static final short COMPONENT_TYPE_RUM_TIMER = 37; //Component type representing a RUM timer in HOT-OS
		public static final short COMPONENT_TYPE_RUM_METRIC = 38; //Component type representing a RUM metric in HOT-OS
		public static final short COMPONENT_TYPE_DATABASE_ACTION = 39; //component type representing a database action in maestro.
		public static final short COMPONENT_TYPE_RUM_DEVICE = 40; // component type representing a RUM Device in HOT-OS
		public static final short COMPONENT_TYPE_RUM_ISP = 41; // component type representing a RUM ISP in HOT-OS
		public static final short COMPONENT_TYPE_RUM_CONN_TYPE = 42; // component type representing a RUM Connection Type in HOT-OS
		public static final short COMPONENT_TYPE_RUM_HTTP_ERR = 43; // component type representing a RUM HTTP Error in HOT-OS
		public static final short COMPONENT_TYPE_RUM_COMPARE_TO = 44; // component type representing a RUM Compare To in HOT-OS
		public static final short COMPONENT_TYPE_UI_AUTOMATION_SCRIPT = 45; // component type representing a UI Automation Script
		public static final short COMPONENT_TYPE_RUM_URL = 46; // component type representing a RUM URL.
		public static final short COMPONENT_TYPE_RUM_SITE_VERSION = 47; // component type representing a RUM Site Version
		public static final short COMPONENT_TYPE_RUM_URL_FULL = 48; // component type representing a RUM URL.
		public static final short COMPONENT_TYPE_RUM_USER_AGENT_PRE = 49; // component type representing a RUM preprocessed User Agent.
		public static final short COMPONENT_TYPE_RUM_OS_PRE = 50; // component type representing a RUM preprocessed Operating System.
		public static final short COMPONENT_TYPE_RUM_CUSTOM_DIMENSION_TEXT = 51; //component type for rum custom dimensions with text type
		public static final short COMPONENT_TYPE_RUM_CUSTOM_DIMENSION_NUMERIC = 52; //component type for rum custom dimensions with numeric type
		public static final short COMPONENT_TYPE_RUM_CUSTOM_DIMENSION_BOOLEAN = 53; //component type for rum custom dimensions with boolean type
		public static final short COMPONENT_TYPE_RUM_CUSTOM_DIMENSION = 54; //component type for rum custom dimensions of all types
		public static final short COMPONENT_TYPE_RUM_BEACON_TYPE = 55; //component type representing a rum beacon
		public static final short COMPONENT_TYPE_RUM_DEVICE_TYPE = 56; //component type representing a rum device type
		public static final short COMPONENT_TYPE_RUM_DEVICE_MANUFACTURER = 57; //component type representing a rum device manufacturer
		public static final short COMPONENT_TYPE_RUM_CUSTOM_DIMENSION_GENERIC = 58; //component type for custom dimensions but returns raw id along side
		/**
		 * 59 is skipped.
		 */
		public static final short COMPONENT_TYPE_ALERT = 60; //Component type for Alerts not script triggered or data triggered
		public static final short COMPONENT_TYPE_SEND_MESSAGE_WEBSOCKET = 61;
		public static final short COMPONENT_TYPE_EVENT_GROUP = 62;
		public static final short COMPONENT_TYPE_TARGET_EVENT_HANDLER_WEBSOCKET = 63; //supertype of the websocket event types below
		
		/* Specific event types. Ids 64 thru 69 do not actually appear in a LoadComponentData results, but they will in the composition tree
		 * and in the SortIndex of CompositionElementStats facts. 
		 * */
		public static final short COMPONENT_TYPE_TARGET_EVENT_OPEN_WEBSOCKET = 64;
		public static final short COMPONENT_TYPE_TARGET_EVENT_CLOSE_WEBSOCKET = 65;
		public static final short COMPONENT_TYPE_TARGET_EVENT_ERROR_WEBSOCKET = 66;
		public static final short COMPONENT_TYPE_TARGET_EVENT_IDLE_WEBSOCKET = 67;
		public static final short COMPONENT_TYPE_TARGET_EVENT_MESSAGE_WEBSOCKET = 68;
		public static final short COMPONENT_TYPE_TARGET_EVENT_MESSAGE_DEFAULT_WEBSOCKET = 69;
		
		/**
		 * Numbering resumes at 70 after the websocket event range 64 to 69.
		 */
		public static final short COMPONENT_TYPE_EVENT_MESSAGE_WEBSOCKET = 70;
		public static final short COMPONENT_TYPE_CLOSE_WEBSOCKET = 71;
		public static final short COMPONENT_TYPE_WAIT = 72;
		public static final short COMPONENT_TYPE_LAUNCH_COMPOSITION = 73;
		public static final short COMPONENT_TYPE_OPEN_WEBSOCKET = 74;
		
		
		public static final short COMPONENT_TYPE_DESTINATION_LOCATION = 75;
		public static final short COMPONENT_TYPE_SLA_DIMENSION = 76;
		//pseudo types used for selecting groups of components
		public static final short COMPONENT_TYPE_ALL = 99;
		public static final short COMPONENT_TYPE_NONTARGET = 98;
		public static final short COMPONENT_TYPE_CONTAINER = 97;
		public static final short COMPONENT_TYPE_NONCONTAINER = 96;
		public static final short COMPONENT_TYPE_NONCLIPELEMENT = 95;
		public static final short COMPONENT_TYPE_CLIPELEMENT = 94;
		public static final short COMPONENT_TYPE_MESSAGEORBROWSERACTION = 93;
		public static final short COMPONENT_TYPE_CONTAINER_CLIPELEMENT_CHILDREN = 92; //All containers & clipelements and children of containers
		public static final short COMPONENT_TYPE_COLLECTION = 91; //Chain, Group & Transaction
		public static final short COMPONENT_TYPE_CHILDREN = 90; //All children of containers
		public static final short COMPONENT_TYPE_PROPERTY_VALUE_VALUE = 89; //Specifically used for property value items
		public static final short COMPONENT_TYPE_TARGETS = 88; //Used to determine whether the class should be targets heading.
		public static final short COMPONENT_TYPE_CLIPELEMENT_WITH_PARENTS = 87; 
		public static final short COMPONENT_TYPE_SCRIPTS_HEADING = 88; //Used to determine whether the class should be scripts heading.
		
		public static final short COMPONENT_TYPE_SLA_RULE = 87;
		
		/*
		 * component type modifier marking null rows, which can be returned as a component type
		 */
		public static final short COMPONENT_TYPEMODIFIER_NULL_ROW = 200;

		/**
		 * The "no value" sentinels are all -1, and NO_SID is the short-width form.
		 */
		public static final int NO_ID = -1;
		public static final short NO_SID = -1;
		public static final int		 NO_INDEX = -1;
		public static final String NO_CONTAINER_DESIGNATOR = "";
	
		//Actual recorded component status codes
		public static final byte	COMPONENT_STATUS_NONE = -1;
	   	public static final byte	COMPONENT_STATUS_SUCCESSFUL = 0;
	   	public static final byte 	COMPONENT_STATUS_STOPPED = 1;
	   	public static final byte 	COMPONENT_STATUS_FAILED = 2;
	   	public static final byte	COMPONENT_STATUS_ERROR = 3;

	   	//result update types
	   	short RESULTUPDATETYPE_STATUS = 1;
	   	short RESULTUPDATETYPE_SUMMARY = 2;
	   	short RESULTUPDATETYPE_STARTTIME = 3;
	   	short RESULTUPDATETYPE_EFFECTIVESTARTTIME = 4;
	   	short RESULTUPDATETYPE_ENDTIME = 5;
	   	short RESULTUPDATETYPE_EVENTLIMITREACHED = 6;
	   	short RESULTUPDATETYPE_ABORTLEVEL = 7;
	   	short RESULTUPDATETYPE_OPEN_FLAG = 8;
	   	short RESULTUPDATETYPE_CLOSED_FLAG = 9;
	   	short RESULTUPDATETYPE_ERROR_STATUS = 10;
	   	short RESULTUPDATETYPE_RESULTS_SERVICE_STATUS = 11;
	   	short RESULTUPDATETYPE_RESULT_IMMANCIPATION = 12;
		
		//output formats
		public static final int OUTPUTFORMAT_CSV = 1;
		public static final int OUTPUTFORMAT_XML = 2;
		public static final int OUTPUTFORMAT_JSON = 3;
		public static final int OUTPUTFORMAT_RESULTSUMMARY_JSON = 4;
		public static final int OUTPUTFORMAT_CLIP_ELEMENT_ANALYSIS_JSON = 5;
		public static final int OUTPUTFORMAT_ERROR_ANALYSIS_JSON = 6;
		public static final int OUTPUTFORMAT_CLIP_ANALYSIS_JSON = 7;
		public static final int OUTPUTFORMAT_COLLECTION_ANALYSIS_JSON = 8;
		public static final int OUTPUTFORMAT_URL_ANALYSIS_JSON = 9;
		public static final int OUTPUTFORMAT_ERROR_ANALYSIS_CLIP_ELEMENTS_JSON = 10;
		public static final int OUTPUTFORMAT_PROPERTY_VALUE_CLIP_ELEMENT_ANALYSIS_JSON = 11;
		public static final int OUTPUTFORMAT_PROPERTY_VALUE_URL_ANALYSIS_JSON = 12;
		public static final int OUTPUTFORMAT_PROPERTY_VALUE_COMP_ELEMENT_ANALYSIS_JSON = 13;
		public static final int OUTPUTFORMAT_HIERARCHICAL_COLLECTION_ANALYSIS_JSON = 14;
	   	
	   	//fact and dimension types
	   	public static final int FACTTYPE_MESSAGE = 1;
	   	public static final int FACTTYPE_EVENT = 2;
	   	public static final int DIMENSION_MAESTRO = 3;
	   	
	   	public static final int FACTTYPE_TIME_AGGREGATE = 4;
	   	public static final int FACTTYPE_CLIP_ELEMENT_AGGREGATE = 5;
	   	public static final int FACTTYPE_MONITOR = 6;
	   	public static final int FACTTYPE_COMPOSITION_ELEMENT_STATS = 7;
	   	public static final int FACTTYPE_COMPOSITION_ELEMENT_AGGREGATE = 8;
	   	public static final int FACTTYPE_MONITOR_GROUP_AGGREGATE = 9;
	   							
	   	public static final int DIMENSION_HOST = 10;
	   	public static final int FACTTYPE_EXTERNAL = 11;
	   	public static final int FACTTYPE_RESULTS_SERVICE_WRITER = 12;
		public static final int FACTTYPE_COMP_ELEMENT_TIME_AGGREGATE = 13;
		public static final int FACTTYPE_TIME_AGGREGATE_BY_MINUTE = 14;		
		public static final int FACTTYPE_COMPOSITION_ELEMENT_AGGREGATE_BY_MINUTE = 15;
	   	public static final int DIMENSION_CONTAINER = 16;
	   	public static final int FACTTYPE_DEBUG_MODE_NOTIFICATION = 17;
		public static final int FACTTYPE_PROPERTY_VALUE_TIME_AGGREGATE = 18;
		public static final int FACTTYPE_PROPERTY_VALUE_CLIP_ELEMENT_AGGREGATE = 19;
		public static final int FACTTYPE_PROPERTY_VALUE_COMPOSITION_ELEMENT_AGGREGATE = 20;
		public static final int DIMENSION_CLIP_ELEMENT = 21;
		public static final int DIMENSION_TARGET = 22;
		public static final int DIMENSION_TRACK = 23;
		public static final int DIMENSION_DISTRIBUTION = 24;
		public static final int FACTTYPE_DYNAMIC_RAMP_NOTIFICATION = 25;
		public static final int FACTTYPE_RUM_AGGREGATE = 26;
		public static final int DIMENSION_RUM_ABTEST = 27;
		public static final int DIMENSION_RUM_PAGE_GROUP = 28;
		public static final int DIMENSION_RUM_USER_AGENT = 29;
		public static final int DIMENSION_RUM_OS = 30;
		/**
		 * This entry has neither prefix but still holds a number in the shared sequence.
		 */
		public static final int CTM_COMPOSITION_STATISTICS = 31;
		public static final int DIMENSION_RUM_DEVICE = 32;
		public static final int DIMENSION_RUM_ISP = 33;
		public static final int DIMENSION_RUM_CONN_TYPE = 34;
		public static final int DIMENSION_RUM_INVALID_DOMAIN_TABLE = 35;
		public static final int DIMENSION_RUM_URL = 36;
		public static final int DIMENSION_RUM_SITE_VERSION = 37;
		public static final int FACTTYPE_ALERT_INCIDENT = 38;
		public static final int DIMENSION_RUM_CUSTOM_DIMENSION = 39;
		public static final int FACTTYPE_DESTINATION_AGGREGATE = 40;
		public static final int DIMENSION_RUM_BEACON_TYPE = 41;
		public static final int DIMENSION_RUM_DEVICE_TYPE = 42;
		public static final int DIMENSION_RUM_DEVICE_MANUFACTURER = 43;
		public static final int FACTTYPE_SLA_EVENTS = 44;
		public static final int DIMENSION_SLA = 45;
	   	
	   	//filtering special vocab
	   	public static final String GETEVENTS_ALL = "GETEVENTS_ALL";

		//different types of exports we need to support
		public static final short EXPORT_TYPE_RESULT = 0;
		public static final short EXPORT_TYPE_BANDS = 1;
		public static final short EXPORT_TYPE_TRACKS = 2;
		public static final short EXPORT_TYPE_CONTAINERS = 3;
		//4 unused
		public static final short EXPORT_TYPE_CLIPELEMENTS = 5;
		public static final short EXPORT_TYPE_TARGETS = 6;
		public static final short EXPORT_TYPE_MAESTRO = 7;
		public static final short EXPORT_TYPE_CLIPELEMENTFACTS = 8;
		public static final short EXPORT_TYPE_EVENTFACTS = 9;
		public static final short EXPORT_TYPE_TIMEAGGREGATES = 10;
		public static final short EXPORT_TYPE_CLIPELEMENTAGGREGATES = 11;
		public static final short EXPORT_TYPE_COMPOSITIONELEMENTFACTS = 12;
		public static final short EXPORT_TYPE_ERRORTYPE = 13;
		public static final short EXPORT_TYPE_COMPOSITIONELEMENTAGGREGATES = 14;
		public static final short EXPORT_TYPE_MESSAGEURI = 15;
		public static final short EXPORT_TYPE_MAESTRO_LOCATION = 16;
		public static final short EXPORT_TYPE_TARGET_GEOLOCATION = 17;
		public static final short EXPORT_TYPE_RESULTS_SERVICE_WRITER = 18;
		public static final short EXPORT_TYPE_COMP_ELEMENT_TIMEAGGREGATES = 19;
		
		public static final short EXPORT_TYPE_DOMAIN = 20;
		public static final short EXPORT_TYPE_TIMEAGGREGATES_BY_MINUTE = 21;
		public static final short EXPORT_TYPE_COMPOSITIONELEMENTAGGREGATES_BY_MINUTE = 22;
		public static final short EXPORT_TYPE_PROPERTY_VALUE = 23;
		public static final short EXPORT_TYPE_PROPERTY_VALUE_TIMEAGGREGATES = 24;
		public static final short EXPORT_TYPE_PROPERTY_VALUE_CLIPELEMENTAGGREGATES = 25;
		public static final short EXPORT_TYPE_PROPERTY_VALUE_COMPOSITIONELEMENTAGGREGATES = 26;
		public static final short EXPORT_TYPE_DISTRIBUTIONS = 27;
		public static final short EXPORT_TYPE_DYNAMIC_RAMP_NOTIFICATIONS = 28; 
		public static final short EXPORT_TYPE_DESTINATION_LOCATION = 29;
		public static final short EXPORT_TYPE_DESTINATION_AGGREGATES = 30;
		public static final short EXPORT_TYPE_SLAS = 31;
		public static final short EXPORT_TYPE_SLA_FACTS = 32;
		public static final short EXPORT_TYPE_DEBUG_MODE_NOTIFICATIONS = 33;
		/** Filters, not for export generation.
		 */
		public static final short EXPORT_TYPE_COMPOSITIONELEMENTFACTS_CLIPS_ONLY = 40;
		public static final short EXPORT_TYPE_COMPOSITIONELEMENTFACTS_COLLECTIONS_ONLY = 41;
		public static final short EXPORT_TYPE_COMPOSITIONELEMENTAGGREGATES_CLIPS_ONLY = 42;
		public static final short EXPORT_TYPE_COMPOSITIONELEMENTAGGREGATES_COLLECTIONS_ONLY = 43;
		public static final short EXPORT_TYPE_COMPOSITIONELEMENTAGGREGATES_TRACKS_ONLY = 44;
		public static final short EXPORT_TYPE_TIME_AGGREGATES_ERRORS_ONLY = 45;		
		
		/**
		 * Export types continue at 46, right after the filter block.
		 */
		public static final short EXPORT_TYPE_URL_AGGREGATES = 46;
		public static final short EXPORT_TYPE_PAGE_COMPLETIONS = 47;
		public static final short EXPORT_TYPE_PAGE_AVERAGE_DURATION = 48;
		public static final short EXPORT_TYPE_TRANSACTION_COMPLETIONS = 49;
		public static final short EXPORT_TYPE_TRANSACTION_AVERAGE_DURATION = 50;
		public static final short EXPORT_TYPE_FUNDAMENTAL_SUMMARY_PER_MINUTE = 51;
		public static final short EXPORT_TYPE_TOTAL_PAGE_COMPLETIONS = 52;
		public static final short EXPORT_TYPE_THROUGHPUT = 53;
		public static final short EXPORT_TYPE_VIRTUAL_USERS = 54;
		public static final short EXPORT_TYPE_AVERAGE_RESPONSE_TIME = 55;
		/**
		 * Exports the message errors
		 */
		public static final short EXPORT_TYPE_MESSAGE_ERRORS = 56;
		
		/**
		 * Exports the summary information all on its own
		 */
		public static final short EXPORT_TYPE_RESULT_SUMMARY = 57;
		
		/**
		 * Exports the clip element property value aggregates
		 */
		public static final short EXPORT_TYPE_CLIP_ELEMENT_PROPERTY_VALUE_AGGREGATES = 58;
		
		/**
		 * Exports the composition element property value aggregates
		 */
		public static final short EXPORT_TYPE_COMPOSITION_ELEMENT_PROPERTY_VALUE_AGGREGATES = 59; 
		
		/**
		 * Exports page errors with their url. 
		 */
		public static final short EXPORT_TYPE_ERROR_WITH_URL = 60; 

		/**
		 * 61 to 69 are not assigned. Host and monitor exports start at 70.
		 */
		public static final short EXPORT_TYPE_HOSTS = 70;
		public static final short EXPORT_TYPE_RESOURCES = 71;
		public static final short EXPORT_TYPE_MONITORFACTS = 72;
		public static final short EXPORT_TYPE_MONITOR_GROUP_AGGREGATES = 73;
		public static final short EXPORT_TYPE_SERVER_GROUPS = 74;
		/**
		 * The exports of this group start at 80. 84 and 85 are not assigned.
		 */
		public static final short EXPORT_TYPE_RUM_OS = 80;
		public static final short EXPORT_TYPE_RUM_PAGE_GROUP = 81;
		public static final short EXPORT_TYPE_RUM_ABTEST = 82;
		public static final short EXPORT_TYPE_RUM_USER_AGENT = 83;
		public static final short EXPORT_TYPE_RUM_SESSIONS = 86;
		public static final short EXPORT_TYPE_RUM_SUMMARY = 87;
		public static final short EXPORT_TYPE_RUM_MIGRATION_RECORD = 88;
		public static final short EXPORT_TYPE_RUM_DEVICE = 89;
		public static final short EXPORT_TYPE_RUM_ISP = 90;
		public static final short EXPORT_TYPE_RUM_CONN_TYPE = 91;
		public static final short EXPORT_TYPE_RUM_URL = 92;
		public static final short EXPORT_TYPE_RUM_SITE_VERSION = 93;
		public static final short EXPORT_TYPE_RUM_BEACON_TYPE = 94;
		public static final short EXPORT_TYPE_RUM_DEVICE_TYPE = 95;
		public static final short EXPORT_TYPE_RUM_DEVICE_MANUFACTURER = 96;
		/**
		 * 97 to 109 are not assigned.
		 */
		public static final short EXPORT_TYPE_ALERT_INCIDENT = 110;

		
		
		//query server specific
		public static final String QUERY_NO_DELTAS = "QUERY_NO_DELTAS";
		
	   	//xl vocab	
	   	public static final String XLCOLTYPE_STRING = "STRING";
	   	public static final String XLCOLTYPE_NUMBER = "NUMBER";
	   		   	
	   	//hierarchy stuff
	   	public static final short COMPONENT_SORT_TIME = 0;
	   	public static final short COMPONENT_SORT_NAME = 1;
	   	public static final short COMPONENT_SORT_DECLARED_POSITION = 2;
	   	/**
	   	 * Name used for the targets node when no other name is given.
	   	 */
	   	public static final String TARGETS_NODE_DEFAULT_NAME = "Targets";
	   	
	   	/**
	   	 * The null dimension ID comes in one -1 per primitive width, so a comparison against a
	   	 * long, int, short or byte column needs no cast.
	   	 */
	   	public static final String c_strNullDimensionName = ".NONE";
	   	public static final long c_lNullDimensionID= -1;
	   	public static final int c_iNullDimensionID = -1;
	   	public static final short c_sNullDimensionID= -1;
	   	public static final byte c_bNullDimensionID = -1;
	   	/**
	   	 * These three placeholders are text, not numbers, so callers compare them as strings.
	   	 */
	   	public static final String c_sIPAddress = "0.0.0.0";
	   	public static final String c_sLattitude = "0.00";
	   	public static final String c_sLongitude = "0.00";
	   	
	   	/**
	   	 * Boxed forms of the same -1, for use where an Integer, Short or Byte object is needed.
	   	 * Compare them with equals() or after unboxing, not with ==.
	   	 */
	   	public static final Integer c_iiNullDimensionID = -1;
	   	public static final Short c_shiNullDimensionID = -1;
	   	public static final Byte c_btNullDimensionID = -1;
	   	/**
	   	 * Integer.toString(-1) is a method call, not a constant expression. This value ("-1") is
	   	 * therefore set when the interface is initialised and is read at run time, while the
	   	 * literal -1 fields are copied into callers at compile time.
	   	 */
	   	public static final String c_strNullDimensionID = Integer.toString(-1);
	   	//results service caller types
	   	public static final short RS_CALLER_TYPE_MAESTRO = 1;
	   	public static final short RS_CALLER_TYPE_RESULTSSERVICE = 2;
	   	/**
	   	 * Concatenating the short constants with "," writes each as decimal digits. The result is
	   	 * "5,20,21,22,23,24,25,62,63,64,65,66,67,68,69", with no spaces and no trailing comma.
	   	 * Every operand is a constant, so the whole string is a compile-time constant and is
	   	 * copied into callers.
	   	 */
	   	public static final String ALL_COLLECTIONS_AS_LIST = COMPONENT_TYPE_CHAIN + "," + COMPONENT_TYPE_PAGE + "," + COMPONENT_TYPE_GROUP + "," + COMPONENT_TYPE_TRANSACTION + "," + COMPONENT_TYPE_IF + "," + COMPONENT_TYPE_SWITCH + "," + COMPONENT_TYPE_BURST + "," + COMPONENT_TYPE_EVENT_GROUP
				+ "," + COMPONENT_TYPE_TARGET_EVENT_HANDLER_WEBSOCKET
				+ "," + COMPONENT_TYPE_TARGET_EVENT_OPEN_WEBSOCKET
				+ "," + COMPONENT_TYPE_TARGET_EVENT_CLOSE_WEBSOCKET
				+ "," + COMPONENT_TYPE_TARGET_EVENT_ERROR_WEBSOCKET
				+ "," + COMPONENT_TYPE_TARGET_EVENT_IDLE_WEBSOCKET
				+ "," + COMPONENT_TYPE_TARGET_EVENT_MESSAGE_WEBSOCKET
				+ "," + COMPONENT_TYPE_TARGET_EVENT_MESSAGE_DEFAULT_WEBSOCKET;
	   	/**
	   	 * Literal text that is compared as a whole. It is not built from the component type
	   	 * constants, so it does not change when they do.
	   	 */
	   	public static final String c_strCompositionDesignator = "0:::::::::";
	   	   	
	   	
}
