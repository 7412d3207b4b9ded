/*
 * Accumulates run statistics as a flat set of long counters: counts of container and action kinds,
 * error counts, running tracks and clips, and totals for response time, bytes and time to first
 * and last byte. The class is a bean that XFire Aegis serializes through its annotated getters.
 * The static helpers work on an existing instance in place: addCounts merges a source into a
 * destination, resetCounts returns one to its starting state, and areAnyCountsNonzero tells
 * whether anything has been recorded. Most fields are plain sums starting at zero. minResponseTime
 * alone starts at Long.MAX_VALUE as a no-sample marker, and the minimum and maximum are merged
 * with Math.min and Math.max rather than summed.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Binds the type to the resultsservice namespace with no extra attributes or elements allowed, so
 * only the getter-backed properties appear in the XML.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class Counts implements Cloneable, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Counters start at zero from Java's field defaults, and the no-argument constructor adds no
	 * initialization of its own.
	 */
	private long totalBands;
	private long totalTracks;
	private long totalClips;
	private long totalChains;
	private long totalPages;
	private long totalGroups;
	private long totalTransactions;
	private long totalIfs;
	private long totalSwitches;
	private long totalBursts;
	private long totalTargets;
	private long totalMessages;
	private long totalCheckpoints;
	private long totalScripts;
	private long totalBrowserActions;
	private long totalControls;
	private long totalNops;
	private long totalAppActions;
	private long totalDatabaseActions;
	private long totalDelays;
	private long totalEvents;
	private long totalErrors;
	private long totalErrorMessages;
	private long totalErrorBrowserActions;
	private long totalErrorAppActions;
	private long totalErrorDatabaseActions;
	private long totalErrorScripts;
	private long totalErrorComponents;
	/**
	 * The two current values are merged by addition like the totals, so a merged object reports
	 * the sum of what each source was running when it was taken.
	 */
	private long currentTracks; // Total tracks running now.
	private long currentClips; // Total clips running now.
	private long totalErrorClips;
	private long totalResponseTime; // Accumulated response time.
	/**
	 * Long.MAX_VALUE means no response time has been seen yet. Any real sample passed through
	 * Math.min replaces it, and readers must treat this value as empty, as areAnyCountsNonzero
	 * does.
	 */
	private long minResponseTime = Long.MAX_VALUE; // Minimum response time.
	/**
	 * Starts at zero, so merging with an empty object by Math.max keeps the other side's maximum
	 * unchanged.
	 */
	private long maxResponseTime; // Maximum response time.
	private long totalBytesSent; // Accumulated number of bytes sent
	private long totalBytesReceived; // Accumulated number of bytes received
	private long totalMessageSendCount; // Number of messages sent.
	/**
	 * Both byte-timing fields hold accumulated totals and are summed in addCounts like the
	 * counters.
	 */
	private long totalTtlb; // Time to last byte.
	private long totalTtfb; // Time to first byte.

	/**
	 * super.clone copies every field bit for bit, and because every field is a long the copy
	 * shares no state with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Adds every summed field of oSrc into oDst, folds the response-time minimum and maximum with
	 * Math.min and Math.max, and returns oDst itself, so the call both mutates and chains. oSrc is
	 * not modified. A null argument throws NullPointerException at the first getter call, before
	 * any field has changed. Sums use plain long addition, which wraps silently on overflow.
	 * Passing the same object as both arguments doubles every sum while leaving the minimum and
	 * maximum unchanged.
	 */
	public static Counts addCounts(Counts oDst, Counts oSrc)
	{
		oDst.setTotalBands(oDst.getTotalBands() + oSrc.getTotalBands());
		oDst.setTotalTracks(oDst.getTotalTracks() + oSrc.getTotalTracks());
		oDst.setTotalClips(oDst.getTotalClips() + oSrc.getTotalClips());
		oDst.setTotalChains(oDst.getTotalChains() + oSrc.getTotalChains());
		oDst.setTotalPages(oDst.getTotalPages() + oSrc.getTotalPages());
		oDst.setTotalGroups(oDst.getTotalGroups() + oSrc.getTotalGroups());
		oDst
				.setTotalTransactions(oDst.getTotalTransactions() + oSrc.getTotalTransactions());
		oDst.setTotalIfs(oDst.getTotalIfs() + oSrc.getTotalIfs());
		oDst.setTotalSwitches(oDst.getTotalSwitches() + oSrc.getTotalSwitches());
		oDst.setTotalBursts(oDst.getTotalBursts() + oSrc.getTotalBursts());
		oDst.setTotalTargets(oDst.getTotalTargets() + oSrc.getTotalTargets());
		oDst.setTotalMessages(oDst.getTotalMessages() + oSrc.getTotalMessages());
		oDst
				.setTotalCheckpoints(oDst.getTotalCheckpoints()
						+ oSrc.getTotalCheckpoints());
		oDst.setTotalScripts(oDst.getTotalScripts() + oSrc.getTotalScripts());
		oDst.setTotalBrowserActions(oDst.getTotalBrowserActions()
				+ oSrc.getTotalBrowserActions());
		oDst.setTotalNops(oDst.getTotalNops() + oSrc.getTotalNops());
		oDst.setTotalControls(oDst.getTotalControls() + oSrc.getTotalControls());
		oDst.setTotalAppActions(oDst.getTotalAppActions() + oSrc.getTotalAppActions());
		oDst.setTotalDatabaseActions(oDst.getTotalDatabaseActions()
				+ oSrc.getTotalDatabaseActions());
		oDst.setTotalDelays(oDst.getTotalDelays() + oSrc.getTotalDelays());
		oDst.setTotalEvents(oDst.getTotalEvents() + oSrc.getTotalEvents());
		oDst.setTotalErrors(oDst.getTotalErrors() + oSrc.getTotalErrors());
		oDst
				.setTotalErrorMessages(oDst.getTotalErrorMessages()
						+ oSrc.getTotalErrorMessages());
		oDst.setTotalErrorBrowserActions(oDst.getTotalErrorBrowserActions()
				+ oSrc.getTotalErrorBrowserActions());
		oDst.setTotalErrorAppActions(oDst.getTotalErrorAppActions()
				+ oSrc.getTotalErrorAppActions());
		oDst.setTotalErrorDatabaseActions(oDst.getTotalErrorDatabaseActions()
				+ oSrc.getTotalErrorDatabaseActions());
		oDst
				.setTotalErrorScripts(oDst.getTotalErrorScripts()
						+ oSrc.getTotalErrorScripts());
		oDst.setTotalErrorComponents(oDst.getTotalErrorComponents()
				+ oSrc.getTotalErrorComponents());
		oDst.setCurrentTracks(oDst.getCurrentTracks() + oSrc.getCurrentTracks());
		oDst.setCurrentClips(oDst.getCurrentClips() + oSrc.getCurrentClips());
		oDst.setTotalErrorClips(oDst.getTotalErrorClips() + oSrc.getTotalErrorClips());
		oDst.setTotalResponseTime(oDst.getTotalResponseTime()
				+ oSrc.getTotalResponseTime());
		// The sentinel drops out without a special case. An empty destination (Long.MAX_VALUE)
		// merged with a source minimum of 120 gives min(MAX_VALUE, 120) = 120, while two empty
		// objects keep MAX_VALUE.
		oDst.setMinResponseTime(Math
				.min(oDst.getMinResponseTime(), oSrc.getMinResponseTime()));
		// Both maxima start at 0, so merging 0 with 350 gives 350, and an empty side never lowers
		// the result.
		oDst.setMaxResponseTime(Math
				.max(oDst.getMaxResponseTime(), oSrc.getMaxResponseTime()));
		oDst
				.setTotalBytesSent(oDst.getTotalBytesSent()
						+ oSrc.getTotalBytesSent());
		oDst.setTotalBytesReceived(oDst.getTotalBytesReceived()
				+ oSrc.getTotalBytesReceived());
		oDst.setTotalMessageSendCount(oDst.getTotalMessageSendCount()
				+ oSrc.getTotalMessageSendCount());
		oDst.setTotalTtfb(oDst.getTotalTtfb() + oSrc.getTotalTtfb());
		oDst.setTotalTtlb(oDst.getTotalTtlb() + oSrc.getTotalTtlb());		
		// Returning the destination lets calls be nested, for example addCounts(addCounts(a, b),
		// c), with every step accumulating into a.
		return oDst;
	}

	/**
	 * Puts oDst back into the state a new Counts() has: every counter zero and minResponseTime at
	 * Long.MAX_VALUE. It mutates in place and returns the same object, and a null argument throws
	 * NullPointerException. A new field must be handled here, in addCounts and in
	 * areAnyCountsNonzero, or it will survive a reset or be skipped by a merge or a check.
	 */
	public static Counts resetCounts(Counts oDst)
	{
		oDst.setTotalBands(0L);
		oDst.setTotalTracks(0L);
		oDst.setTotalClips(0L);
		oDst.setTotalChains(0L);
		oDst.setTotalPages(0L);
		oDst.setTotalGroups(0L);
		oDst.setTotalTransactions(0L);
		oDst.setTotalIfs(0L);
		oDst.setTotalSwitches(0L);
		oDst.setTotalBursts(0L);
		oDst.setTotalTargets(0L);
		oDst.setTotalMessages(0L);
		oDst.setTotalCheckpoints(0L);
		oDst.setTotalScripts(0L);
		oDst.setTotalBrowserActions(0L);
		oDst.setTotalNops(0L);
		oDst.setTotalControls(0L);
		oDst.setTotalAppActions(0L);
		oDst.setTotalDatabaseActions(0L);
		oDst.setTotalDelays(0L);
		oDst.setTotalEvents(0L);
		oDst.setTotalErrors(0L);
		oDst.setTotalErrorMessages(0L);
		oDst.setTotalErrorBrowserActions(0L);
		oDst.setTotalErrorAppActions(0L);
		oDst.setTotalErrorDatabaseActions(0L);
		oDst.setTotalErrorScripts(0L);
		oDst.setTotalErrorComponents(0L);
		oDst.setCurrentTracks(0L);
		oDst.setCurrentClips(0L);
		oDst.setTotalErrorClips(0L);
		oDst.setTotalResponseTime(0L);
		// Resetting the minimum to 0 would pin every later Math.min merge at 0 for non-negative
		// times. The sentinel lets the next real sample take its place.
		oDst.setMinResponseTime(Long.MAX_VALUE);
		oDst.setMaxResponseTime(0L);
		oDst.setTotalBytesSent(0L);
		oDst.setTotalBytesReceived(0L);
		oDst.setTotalMessageSendCount(0L);
		oDst.setTotalTtfb(0L);
		oDst.setTotalTtlb(0L);
		return oDst;
	}

	/**
	 * ORs every field, the min and max response times included (the min only when it is not the
	 * Long.MAX_VALUE sentinel), into one long and tests that result against zero.
	 */
	public static boolean areAnyCountsNonzero(Counts oCounts)
	{
		long lCount;
		
		// A bitwise OR is nonzero exactly when at least one operand is nonzero, so one comparison
		// replaces a test per field. For example, operands 0, 0 and 4 give 4, which is true.
		// Negative values also count as nonzero. A null argument throws NullPointerException.
		lCount = oCounts.getTotalBands() |
			oCounts.getTotalTracks() |
			oCounts.getTotalClips() |
			oCounts.getTotalChains() |
			oCounts.getTotalPages() |
			oCounts.getTotalGroups() |
			oCounts.getTotalTransactions() |
			oCounts.getTotalIfs() |
			oCounts.getTotalSwitches() |
			oCounts.getTotalBursts() |
			oCounts.getTotalTargets() |
			oCounts.getTotalMessages() |
			oCounts.getTotalCheckpoints() |
			oCounts.getTotalScripts() |
			oCounts.getTotalBrowserActions() |
			oCounts.getTotalNops() |
			oCounts.getTotalControls() |
			oCounts.getTotalAppActions() |
			oCounts.getTotalDatabaseActions() |
			oCounts.getTotalDelays() |
			oCounts.getTotalEvents() |
			oCounts.getTotalErrors() |
			oCounts.getTotalErrorMessages() |
			oCounts.getTotalErrorBrowserActions() |
			oCounts.getTotalErrorAppActions() |
			oCounts.getTotalErrorDatabaseActions() |
			oCounts.getTotalErrorScripts() |
			oCounts.getTotalErrorComponents() |
			oCounts.getCurrentTracks() |
			oCounts.getCurrentClips() |
			oCounts.getTotalErrorClips() |
			oCounts.getTotalResponseTime() |
			(oCounts.getMinResponseTime() == Long.MAX_VALUE ? 0L : oCounts.getMinResponseTime()) |
			oCounts.getMaxResponseTime() |
			oCounts.getTotalBytesSent() |
			oCounts.getTotalBytesReceived() |
			oCounts.getTotalMessageSendCount() |
			oCounts.getTotalTtfb() |
			oCounts.getTotalTtlb();
			
		// Because the minimum's sentinel is masked to 0 above, a freshly constructed or reset
		// object returns false here.
		return lCount != 0;
	}
	
	/**
	 * The public no-argument constructor lets bean-mapping code create an empty instance and fill
	 * it through the setters. The result is the same state resetCounts produces.
	 */
	public Counts()
	{
	}

	/**
	 * Every getter is declared a required, non-nillable element. Each returns a primitive long, so
	 * a value, possibly zero or the Long.MAX_VALUE sentinel, is always serialized.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalBands()
	{
		return totalBands;
	}

	public void setTotalBands(long val)
	{
		totalBands = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalTracks()
	{
		return totalTracks;
	}

	public void setTotalTracks(long val)
	{
		totalTracks = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalClips()
	{
		return totalClips;
	}

	public void setTotalClips(long val)
	{
		totalClips = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalChains()
	{
		return totalChains;
	}

	public void setTotalChains(long val)
	{
		totalChains = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalPages()
	{
		return totalPages;
	}

	public void setTotalPages(long val)
	{
		totalPages = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalGroups()
	{
		return totalGroups;
	}

	public void setTotalGroups(long val)
	{
		totalGroups = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalTransactions()
	{
		return totalTransactions;
	}

	public void setTotalTransactions(long val)
	{
		totalTransactions = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalIfs()
	{
		return totalIfs;
	}

	public void setTotalIfs(long val)
	{
		totalIfs = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalSwitches()
	{
		return totalSwitches;
	}

	public void setTotalSwitches(long val)
	{
		totalSwitches = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalBursts()
	{
		return totalBursts;
	}

	public void setTotalBursts(long val)
	{
		totalBursts = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalTargets()
	{
		return totalTargets;
	}

	public void setTotalTargets(long val)
	{
		totalTargets = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalMessages()
	{
		return totalMessages;
	}

	public void setTotalMessages(long val)
	{
		totalMessages = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalCheckpoints()
	{
		return totalCheckpoints;
	}

	public void setTotalCheckpoints(long val)
	{
		totalCheckpoints = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalScripts()
	{
		return totalScripts;
	}

	public void setTotalScripts(long val)
	{
		totalScripts = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalBrowserActions()
	{
		return totalBrowserActions;
	}

	public void setTotalBrowserActions(long val)
	{
		totalBrowserActions = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalControls()
	{
		return totalControls;
	}

	public void setTotalControls(long val)
	{
		totalControls = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalNops()
	{
		return totalNops;
	}

	public void setTotalNops(long val)
	{
		totalNops = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalAppActions()
	{
		return totalAppActions;
	}

	public void setTotalAppActions(long val)
	{
		totalAppActions = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalDatabaseActions()
	{
		return totalDatabaseActions;
	}

	public void setTotalDatabaseActions(long val)
	{
		totalDatabaseActions = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalDelays()
	{
		return totalDelays;
	}

	public void setTotalDelays(long val)
	{
		totalDelays = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalEvents()
	{
		return totalEvents;
	}

	public void setTotalEvents(long val)
	{
		totalEvents = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalErrors()
	{
		return totalErrors;
	}

	public void setTotalErrors(long val)
	{
		totalErrors = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalErrorMessages()
	{
		return totalErrorMessages;
	}

	public void setTotalErrorMessages(long val)
	{
		totalErrorMessages = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalErrorBrowserActions()
	{
		return totalErrorBrowserActions;
	}

	public void setTotalErrorBrowserActions(long val)
	{
		totalErrorBrowserActions = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalErrorAppActions()
	{
		return totalErrorAppActions;
	}

	public void setTotalErrorAppActions(long val)
	{
		totalErrorAppActions = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalErrorDatabaseActions()
	{
		return totalErrorDatabaseActions;
	}

	public void setTotalErrorDatabaseActions(long val)
	{
		totalErrorDatabaseActions = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalErrorScripts()
	{
		return totalErrorScripts;
	}

	public void setTotalErrorScripts(long val)
	{
		totalErrorScripts = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalErrorComponents()
	{
		return totalErrorComponents;
	}

	public void setTotalErrorComponents(long val)
	{
		totalErrorComponents = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getCurrentTracks()
	{
		return currentTracks;
	}

	public void setCurrentTracks(long val)
	{
		currentTracks = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getCurrentClips()
	{
		return currentClips;
	}

	public void setCurrentClips(long val)
	{
		currentClips = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalErrorClips()
	{
		return totalErrorClips;
	}

	public void setTotalErrorClips(long val)
	{
		totalErrorClips = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalResponseTime()
	{
		return totalResponseTime;
	}

	public void setTotalResponseTime(long val)
	{
		totalResponseTime = val;
	}

	/**
	 * Returns Long.MAX_VALUE, not 0, when no sample has been merged or set, so a consumer that
	 * displays the value must check for the sentinel first.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public long getMinResponseTime()
	{
		return minResponseTime;
	}

	/**
	 * Stores the value as given with no comparison against the current minimum. Keeping it a true
	 * minimum is up to the caller or to addCounts.
	 */
	public void setMinResponseTime(long val)
	{
		minResponseTime = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getMaxResponseTime()
	{
		return maxResponseTime;
	}

	public void setMaxResponseTime(long val)
	{
		maxResponseTime = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalBytesSent()
	{
		return totalBytesSent;
	}

	public void setTotalBytesSent(long val)
	{
		totalBytesSent = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalBytesReceived()
	{
		return totalBytesReceived;
	}

	public void setTotalBytesReceived(long val)
	{
		totalBytesReceived = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalMessageSendCount()
	{
		return totalMessageSendCount;
	}

	public void setTotalMessageSendCount(long val)
	{
		totalMessageSendCount = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalTtlb()
	{
		return totalTtlb;
	}

	public void setTotalTtlb(long val)
	{
		totalTtlb = val;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalTtfb()
	{
		return totalTtfb;
	}

	public void setTotalTtfb(long val)
	{
		totalTtfb = val;
	}
}
