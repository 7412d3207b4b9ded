/*
 * Gathers the numeric and string codes shared across the results service into one interface. Its
 * groups are component types, completion statuses, update types, output formats, fact and
 * dimension types, export types, sort orders and "null dimension" markers. The groups are separate
 * number spaces, so a value means something only beside the field it is compared with. The value
 * 1, for instance, is COMPONENT_TYPE_BAND, RESULTUPDATETYPE_STATUS, OUTPUTFORMAT_CSV,
 * FACTTYPE_MESSAGE and EXPORT_TYPE_BANDS. Interface fields are implicitly public static final.
 * Those with primitive or constant String initializers are copied into other classes when those
 * classes compile, so changing a value takes effect there only after they are rebuilt.
 */
package com.dalnonex.common.resultsservice;

/* This class has lots of  magic numbers!
 * Needs decomposition and better Java typing 
 */
public interface Constants 
{
	/* RESULTSSERVER constants */
	public final static long RESULT_DATABASE_SERVER_UNSPECIFIED  = -1;
	
	/* Generic component identifiers */
	public final static short COMPONENT_TYPE_COMPOSITION				= 0;
	/**
	 * The general component codes run 0 through 17, with 18 and 19 unused. Being shorts, they pass
	 * to short parameters such as setCompositionElementType of the aggregate statistics class
	 * without a cast.
	 */
	public final static short COMPONENT_TYPE_BAND						= 1;
	public final static short COMPONENT_TYPE_TRACK						= 2;
	// Collection
	public final static short COMPONENT_TYPE_CLIP						= 3;
	public final static short COMPONENT_TYPE_TARGET						= 4;
	public final static short COMPONENT_TYPE_CHAIN						= 5;
	// Content
	public final static short COMPONENT_TYPE_MESSAGE					= 6;
	public final static short COMPONENT_TYPE_SCRIPT						= 7;
	public final static short COMPONENT_TYPE_CHECKPOINT					= 8;
	public final static short COMPONENT_TYPE_DELAY						= 9;
	public final static short COMPONENT_TYPE_BROWSERACTION				= 10;
	
	public final static short COMPONENT_TYPE_ERRORTYPE					= 11;
	public final static short COMPONENT_TYPE_MESSAGEURI					= 12;
	public final static short COMPONENT_TYPE_MAESTRO_LOCATION			= 13;
	public final static short COMPONENT_TYPE_TARGET_GEO_LOCATION		= 14;
	
	public final static short COMPONENT_TYPE_DOMAIN						= 15;
	public final static short COMPONENT_TYPE_PROPERTY_VALUE				= 16;
	public final static short COMPONENT_TYPE_DISTRIBUTION				= 17;
	
	///////////////////////////////////////////////
	public final static short COMPONENT_TYPE_PAGE						= 20;
	public final static short COMPONENT_TYPE_GROUP						= 21;
	public final static short COMPONENT_TYPE_TRANSACTION				= 22;
	public final static short COMPONENT_TYPE_IF							= 23;
	public final static short COMPONENT_TYPE_SWITCH						= 24;
	public final static short COMPONENT_TYPE_BURST						= 25;
	public final static short COMPONENT_TYPE_NOP						= 26;
	public final static short COMPONENT_TYPE_CONTROL					= 27;
	public final static short COMPONENT_TYPE_APP_ACTION					= 28;
	/**
	 * 39 is grouped with 20 through 28 between the divider lines, though numerically it falls
	 * after the RUM codes. Neither this block nor the RUM block below is ordered by value, so
	 * check for an unused number before adding a code.
	 */
	public final static short COMPONENT_TYPE_DATABASE_ACTION			= 39;
	///////////////////////////////////////////////
	
	public final static short COMPONENT_TYPE_RUM_DOMAIN					= 29;
	public final static short COMPONENT_TYPE_RUM_PAGE_GROUP				= 30;
	public final static short COMPONENT_TYPE_RUM_USER_AGENT				= 31;	
	public final static short COMPONENT_TYPE_RUM_COUNTRY				= 32;
	public final static short COMPONENT_TYPE_RUM_REGION					= 33;
	public final static short COMPONENT_TYPE_RUM_AB_TEST				= 34;
	public final static short COMPONENT_TYPE_RUM_BW_BLOCK				= 35;
	public final static short COMPONENT_TYPE_RUM_OS						= 36;
	public final static short COMPONENT_TYPE_RUM_TIMER					= 37;
	public final static short COMPONENT_TYPE_RUM_METRIC					= 38;
	
	/**
	 * RUM component codes occupy 29 through 38 and 40 through 43, stepping around 39.
	 */
	public final static short COMPONENT_TYPE_RUM_UAMODEL				= 40;
	public final static short COMPONENT_TYPE_RUM_ISP					= 41;
	public final static short COMPONENT_TYPE_RUM_CONN_TYPE				= 42;
	public final static short COMPONENT_TYPE_RUM_HTTP_ERR				= 43;
		
	// This value is used to indicate a meta-level, but never with an actual "containerID".
	public final static short COMPONENT_TYPE_ALL						= 99;
	/**
	 * The meta-level codes count down from 99 to 87 without gaps, though two of them share a
	 * value.
	 */
	public final static short COMPONENT_TYPE_NONTARGET					= 98;
	public final static short COMPONENT_TYPE_CONTAINER					= 97;
	public final static short COMPONENT_TYPE_NONCONTAINER				= 96;
	public final static short COMPONENT_TYPE_NONCLIPELEMENT				= 95;
	public final static short COMPONENT_TYPE_CLIPELEMENT				= 94;
	public final static short COMPONENT_TYPE_MESSAGEORBROWSERACTION		= 93;
	public final static short COMPONENT_TYPE_CONTAINER_CLIPELEMENT_CHILDREN	= 92;
	public final static short COMPONENT_TYPE_COLLECTION					= 91;
	public final static short COMPONENT_TYPE_CHILDREN					= 90;
	public final static short COMPONENT_TYPE_PROPERTY_VALUE_VALUE		= 89;
	public final static short COMPONENT_TYPE_TARGETS					= 88;
	public final static short COMPONENT_TYPE_CLIPELEMENT_WITH_PARENTS	= 87;
	/**
	 * Shares 88 with COMPONENT_TYPE_TARGETS. A comparison against either matches both, and a
	 * switch cannot list both as case labels, since duplicate labels do not compile.
	 */
	public final static short COMPONENT_TYPE_SCRIPTS_HEADING			= 88;
	
	/**
	 * 200 lies above every other component type code in this interface.
	 */
	public final static short COMPONENT_TYPEMODIFIER_NULL_ROW			= 200;
	
	public final static int NO_ID										= -1; // indicates we do not have a valid ID
	/**
	 * NO_SID is the short-typed counterpart of NO_ID. Key fields in the aggregate statistics class
	 * are shorts, ints or longs, and each default to 0, not to this value.
	 */
	public final static short NO_SID									= -1;
	public final static int NO_INDEX									= -1;
	public final static String NO_CONTAINER_DESIGNATOR					= "";
	
	// Composition Result Completion Status
	public final static byte COMPONENT_STATUS_NONE		= -1;
	/**
	 * Statuses are bytes from -1 to 3. A byte widens implicitly to short, so these pass straight
	 * to short setters such as setCompletionStatus. Comparing a short field with one of them by ==
	 * promotes both sides to int and compares values.
	 */
	public final static byte COMPONENT_STATUS_SUCCESSFUL= 0;
	public final static byte COMPONENT_STATUS_STOPPED	= 1;
	public final static byte COMPONENT_STATUS_FAILED	= 2;
	public final static byte COMPONENT_STATUS_ERROR		= 3;
	
	/**
	 * Update types run 1 through 11 with no gaps and no 0.
	 */
	public final static short RESULTUPDATETYPE_STATUS					= 1;
	public final static short RESULTUPDATETYPE_SUMMARY					= 2; // changed summary on database 
	public final static short RESULTUPDATETYPE_STARTTIME				= 3; // changed time of begin run
	public final static short RESULTUPDATETYPE_EFFECTIVESTARTTIME		= 4; // time at which effective domain level is first set
	public final static short RESULTUPDATETYPE_ENDTIME					= 5;
	public final static short RESULTUPDATETYPE_EVENTLIMITREACHED		= 6;
	public final static short RESULTUPDATETYPE_ABORTLEVEL				= 7;
	public final static short RESULTUPDATETYPE_OPEN_FLAG				= 8;
	public final static short RESULTUPDATETYPE_CLOSED_FLAG				= 9;
	public final static short RESULTUPDATETYPE_ERROR_STATUS				= 10;
	public final static short RESULTUPDATETYPE_RESULTS_SERVICE_STATUS	= 11;
	
	/**
	 * Output formats are ints running 1 through 14 with no gaps.
	 */
	public final static int OUTPUTFORMAT_CSV								= 1;
	public final static int OUTPUTFORMAT_XML								= 2;
	public final static int OUTPUTFORMAT_JSON								= 3;
	public final static int OUTPUTFORMAT_RESULTSUMMARY_JSON					= 4;
	public final static int OUTPUTFORMAT_CLIP_ELEMENT_ANALYSIS_JSON			= 5;
	public final static int OUTPUTFORMAT_ERROR_ANALYSIS_JSON				= 6;
	public final static int OUTPUTFORMAT_CLIP_ANALYSIS_JSON					= 7;
	public final static int OUTPUTFORMAT_COLLECTION_ANALYSIS_JSON			= 8;
	public final static int OUTPUTFORMAT_URL_ANALYSIS_JSON					= 9;
	public final static int OUTPUTFORMAT_ERROR_ANALYSIS_CLIP_ELEMENTS_JSON  = 10;
	public final static int OUTPUTFORMAT_PROPERTY_VALUE_CLIP_ELEMENT_ANALYSIS_JSON = 11;
	public final static int OUTPUTFORMAT_PROPERTY_VALUE_URL_ANALYSIS_JSON	= 12;
	public final static int OUTPUTFORMAT_PROPERTY_VALUE_COMP_ELEMENT_ANALYSIS_JSON = 13;
	public final static int OUTPUTFORMAT_HIERARCHICAL_COLLECTION_ANALYSIS_JSON = 14;

	// types of fact tables
	public final static int FACTTYPE_MESSAGE							= 1;
	/**
	 * Fact, dimension and CTM codes share one int space from 1 to 34, with each value used exactly
	 * once. One int therefore names a single table kind; for example, 3 is DIMENSION_MAESTRO and
	 * no FACTTYPE uses it.
	 */
	public final static int FACTTYPE_EVENT								= 2;
	public final static int DIMENSION_MAESTRO							= 3;
	public final static int FACTTYPE_TIME_AGGREGATE						= 4;
	public final static int FACTTYPE_CLIP_ELEMENT_AGGREGATE				= 5;
	public final static int FACTTYPE_MONITOR							= 6;
	public final static int FACTTYPE_COMPOSITION_ELEMENT_STATS			= 7;
	public final static int FACTTYPE_COMPOSITION_ELEMENT_AGGREGATE		= 8;
	public final static int FACTTYPE_MONITOR_GROUP_AGGREGATE			= 9;
	public final static int DIMENSION_HOST								= 10;
	public final static int FACTTYPE_EXTERNAL							= 11;
	public final static int FACTTYPE_RESULTS_SERVICE_WRITER				= 12;
	public final static int FACTTYPE_COMP_ELEMENT_TIME_AGGREGATE		= 13;
	public final static int FACTTYPE_TIME_AGGREGATE_BY_MINUTE			= 14;
	public final static int FACTTYPE_COMPOSITION_ELEMENT_AGGREGATE_BY_MINUTE			= 15;
	public final static int DIMENSION_CONTAINER							= 16;
	public final static int FACTTYPE_DEBUG_MODE_NOTIFICATION            = 17;
	public final static int FACTTYPE_PROPERTY_VALUE_TIME_AGGREGATE		= 18;
	public final static int FACTTYPE_PROPERTY_VALUE_CLIP_ELEMENT_AGGREGATE = 19;
	public final static int FACTTYPE_PROPERTY_VALUE_COMPOSITION_ELEMENT_AGGREGATE = 20;
	public final static int DIMENSION_CLIP_ELEMENT						= 21;
	public final static int DIMENSION_TARGET							= 22;
	public final static int DIMENSION_TRACK								= 23;
	public final static int DIMENSION_DISTRIBUTION						= 24;
	public final static int FACTTYPE_DYNAMIC_RAMP_NOTIFICATION          = 25;
	
	public final static int FACTTYPE_RUM_AGGREGATE                      = 26;
	public final static int DIMENSION_RUM_ABTEST						= 27;
	public final static int DIMENSION_RUM_PAGE_GROUP					= 28;
	public final static int DIMENSION_RUM_USER_AGENT					= 29;
	public final static int DIMENSION_RUM_OS  							= 30;
	
	public final static int CTM_COMPOSITION_STATISTICS 					= 31; // Streaming Composition Stats (hard coded) for CTM
	public final static int DIMENSION_RUM_UAMODEL						= 32;
	public final static int DIMENSION_RUM_ISP							= 33;
	public final static int DIMENSION_RUM_CONN_TYPE						= 34;
	
	public final static String GETEVENTS_ALL  							= "GETEVENTS_ALL";
	
	// types of export data
	public final static short EXPORT_TYPE_RESULT						= 0;
	/**
	 * Export codes run 0 through 29 but skip 4. They then resume at 40 through 59, 70 through 74
	 * and 80 through 88, and 84 is unused.
	 */
	public final static short EXPORT_TYPE_BANDS							= 1;
	public final static short EXPORT_TYPE_TRACKS						= 2;
	public final static short EXPORT_TYPE_CONTAINERS					= 3;
	public final static short EXPORT_TYPE_CLIPELEMENTS					= 5;
	public final static short EXPORT_TYPE_TARGETS						= 6;
	public final static short EXPORT_TYPE_MAESTRO						= 7;
	public final static short EXPORT_TYPE_CLIPELEMENTFACTS				= 8;
	public final static short EXPORT_TYPE_EVENTFACTS					= 9;
	public final static short EXPORT_TYPE_TIMEAGGREGATES				= 10;
	public final static short EXPORT_TYPE_CLIPELEMENTAGGREGATES			= 11;
	public final static short EXPORT_TYPE_COMPOSITIONELEMENTFACTS		= 12;
	public final static short EXPORT_TYPE_ERRORTYPE						= 13;
	public final static short EXPORT_TYPE_COMPOSITIONELEMENTAGGREGATES	= 14;
	public final static short EXPORT_TYPE_MESSAGEURI					= 15;
	public final static short EXPORT_TYPE_MAESTRO_LOCATION				= 16;
	public final static short EXPORT_TYPE_TARGET_GEOLOCATION			= 17;
	public final static short EXPORT_TYPE_RESULTS_SERVICE_WRITER        = 18;
	public final static short EXPORT_TYPE_COMP_ELEMENT_TIMEAGGREGATES   = 19;
	public final static short EXPORT_TYPE_DOMAIN						= 20;
	public final static short EXPORT_TYPE_TIMEAGGREGATES_BY_MINUTE		= 21;
	public final static short EXPORT_TYPE_COMPOSITIONELEMENTAGGREGATES_BY_MINUTE = 22;
	public final static short EXPORT_TYPE_PROPERTY_VALUE                = 23;
	public final static short EXPORT_TYPE_PROPERTY_VALUE_TIMEAGGREGATES = 24;
	public final static short EXPORT_TYPE_PROPERTY_VALUE_CLIPELEMENTAGGREGATES = 25;
	public final static short EXPORT_TYPE_PROPERTY_VALUE_COMPOSITIONELEMENTAGGREGATES = 26;
	public final static short EXPORT_TYPE_DISTRIBUTIONS                 = 27;
	public final static short EXPORT_TYPE_DYNAMIC_RAMP_NOTIFICATIONS	= 28;
	public final static short EXPORT_TYPE_DEBUG_MODE_NOTIFICATIONS  	= 29;
	
	public final static short EXPORT_TYPE_COMPOSITIONELEMENTFACTS_CLIPS_ONLY             = 40;
	public final static short EXPORT_TYPE_COMPOSITIONELEMENTFACTS_COLLECTIONS_ONLY       = 41;
	
	public final static short EXPORT_TYPE_COMPOSITIONELEMENTAGGREGATES_CLIPS_ONLY        = 42;
	public final static short EXPORT_TYPE_COMPOSITIONELEMENTAGGREGATES_COLLECTIONS_ONLY  = 43;
	public final static short EXPORT_TYPE_COMPOSITIONELEMENTAGGREGATES_TRACKS_ONLY       = 44;
	public final static short EXPORT_TYPE_TIME_AGGREGATES_ERRORS_ONLY					 = 45;
	public final static short EXPORT_TYPE_URL_AGGREGATES = 46;
	public final static short EXPORT_TYPE_PAGE_COMPLETIONS = 47;
	public final static short EXPORT_TYPE_PAGE_AVERAGE_DURATION = 48;
	public final static short EXPORT_TYPE_TRANSACTION_COMPLETIONS = 49; 
	public final static short EXPORT_TYPE_TRANSACTION_AVERAGE_DURATION = 50;
	public final static short EXPORT_TYPE_FUNDAMENTAL_SUMMARY_PER_MINUTE = 51;
	public final static short EXPORT_TYPE_TOTAL_PAGE_COMPLETIONS 		= 52;
	public final static short EXPORT_TYPE_THROUGHPUT 					= 53;
	public final static short EXPORT_TYPE_VIRTUAL_USERS 				= 54;
	public final static short EXPORT_TYPE_AVERAGE_RESPONSE_TIME 		= 55;
	public final static short EXPORT_TYPE_MESSAGE_ERRORS 				= 56;
	public final static short EXPORT_TYPE_RESULT_SUMMARY				= 57;
	public final static short EXPORT_TYPE_CLIP_ELEMENT_PROPERTY_VALUE_AGGREGATES = 58;
	public final static short EXPORT_TYPE_COMPOSITION_ELEMENT_PROPERTY_VALUE_AGGREGATES = 59;
	// There's no reason this should follow the final EXPORT_TYPE_...
	public final static short EXPORT_TYPE_HOSTS							= 70;
	public final static short EXPORT_TYPE_RESOURCES						= 71;
	public final static short EXPORT_TYPE_MONITORFACTS					= 72;
	public final static short EXPORT_TYPE_MONITOR_GROUP_AGGREGATES		= 73;
	public final static short EXPORT_TYPE_SERVER_GROUPS					= 74;
	
	public final static short EXPORT_TYPE_RUM_OS						= 80;
	public final static short EXPORT_TYPE_RUM_PAGE_GROUP				= 81;
	public final static short EXPORT_TYPE_RUM_ABTEST					= 82;
	public final static short EXPORT_TYPE_RUM_USER_AGENT				= 83;

	public final static short EXPORT_TYPE_RUM_BEACONS_BY_MINUTE			= 85;
	public final static short EXPORT_TYPE_RUM_SESSIONS					= 86;
	public final static short EXPORT_TYPE_RUM_SUMMARY					= 87;
	/**
	 * 88 here is the same number as COMPONENT_TYPE_TARGETS, but export and component codes are
	 * separate spaces.
	 */
	public final static short EXPORT_TYPE_RUM_MIGRATION_RECORD			= 88;

	// Special class to send query hints across XFire using the existing Container Designator
	public final static String QUERY_NO_DELTAS							= "QUERY_NO_DELTAS";

	public final static String XLCOLTYPE_STRING							= "STRING";
	public final static String XLCOLTYPE_NUMBER							= "NUMBER";


	/**
	 * Sort codes are 0 to 2 and are independent of COMPONENT_TYPE values that share those numbers.
	 */
	public final static short COMPONENT_SORT_TIME						= 0;
	public final static short COMPONENT_SORT_NAME						= 1;
	public final static short COMPONENT_SORT_DECLARED_POSITION			= 2;

	public final static String TARGETS_NODE_DEFAULT_NAME				= "Targets";

	
	/* DIMENSIONHANDLER constants */
	public final static String c_strNullDimensionName   = ".NONE";
	/**
	 * Every width of ID gets its own -1 literal so each typed field has a matching marker.
	 * Assigning c_iNullDimensionID to a long field widens it to -1L, the same value as
	 * c_lNullDimensionID.
	 */
	public final static long c_lNullDimensionID         = -1;
	public final static int c_iNullDimensionID          = -1;
	public final static short c_sNullDimensionID        = -1;
	public final static byte c_bNullDimensionID         = -1; // I would rather have invalid byte than -1, but Java does not have word(0xFFFF) as a literal.
	/**
	 * The boxed markers are created by autoboxing when the interface initializes. They are not
	 * compile-time constants, so they are not copied into callers and cannot serve as case labels.
	 * Integer.valueOf, Short.valueOf and Byte.valueOf return cached instances for -1, since it
	 * lies in the guaranteed cache range of -128 to 127.
	 */
	public final static Integer c_iiNullDimensionID     = c_iNullDimensionID;
	public final static Short c_shiNullDimensionID      = c_sNullDimensionID;
	public final static Byte c_btNullDimensionID        = c_bNullDimensionID;
	/**
	 * Integer.toString(-1) yields "-1". Being a method call, it is evaluated at initialization
	 * rather than copied into callers at compile time.
	 */
	public final static String c_strNullDimensionID     = Integer.toString(c_iNullDimensionID);

	
	// caller types
	public final static short RS_CALLER_TYPE_MAESTRO 		= 1;
	public final static short RS_CALLER_TYPE_RESULTSSERVICE = 2;	

	/* utility constants */
	public final static String ALL_COLLECTIONS_AS_LIST = COMPONENT_TYPE_CHAIN	+ "," + COMPONENT_TYPE_PAGE	+ "," + COMPONENT_TYPE_GROUP+"," + COMPONENT_TYPE_TRANSACTION	+ "," + COMPONENT_TYPE_IF	+ "," + COMPONENT_TYPE_SWITCH + "," + COMPONENT_TYPE_BURST;

	public final static String c_strCompositionDesignator				= "0::::::::::";

}
