package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Class to represent composite element related time aggregate statistics (events that start and end with the
 * corresponding composite elements during a second).
 **/
@XmlType(namespace="http://www.loadtest.example/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class CompElementTimeAggregateStatistics implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Explicit zeros match Java's defaults. A new instance serializes every element as 0 and
	 * equals any other new instance.
	 */
	private long secondOffset = 0;
	private long targetGeoLocationID = 0;
	private long maestroLocationID = 0;
	/**
	 * A short, unlike the other fields. hashCode widens it to long.
	 */
	private short errorTypeID = 0;

	/**
	 * Each element kind has a Started and an Ended count, and every kind except tracks also has an
	 * error count. The class keeps no relation between them; for example, error not exceeding
	 * ended is never checked.
	 */
	private long totalTracksStarted = 0;
	private long totalTracksEnded = 0;
	private long totalClipsStarted = 0;
	private long totalClipsEnded = 0;
	private long totalErrorClips = 0;
	private long totalChainsStarted = 0;
	private long totalChainsEnded = 0;
	private long totalErrorChains = 0;
	private long totalPagesStarted = 0;
	private long totalPagesEnded = 0;
	private long totalErrorPages = 0;
	private long totalGroupsStarted = 0;
	private long totalGroupsEnded = 0;
	private long totalErrorGroups = 0;
	private long totalTransactionsStarted = 0;
	private long totalTransactionsEnded = 0;
	private long totalErrorTransactions = 0;
	private long totalIfsStarted = 0;
	private long totalIfsEnded = 0;
	private long totalErrorIfs = 0;
	private long totalSwitchesStarted = 0;
	private long totalSwitchesEnded = 0;
	private long totalErrorSwitches = 0;
	private long totalBurstsStarted = 0;
	private long totalBurstsEnded = 0;
	private long totalErrorBursts = 0;


	/**
	 * Gets the second offset.
	 *
	 * @return The second offset.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getSecondOffset()
	{
		// Stored and returned as given, with no range or sign check.
		return secondOffset;
	}


	/**
	 * Sets the second offset.
	 *
	 * @param secondOffset The second offset.
	 */
	public void setSecondOffset(long secondOffset)
	{
		// Any long is accepted, negative values included.
		this.secondOffset = secondOffset;
	}


	/**
	 * Gets the ID of the geo location of the target.
	 *
	 * @return The target's geo location ID.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTargetGeoLocationID()
	{
		return targetGeoLocationID;
	}


	/**
	 * Sets the ID of the geo location of the target.
	 *
	 * @param targetGeoLocationID The target's geo location ID.
	 */
	public void setTargetGeoLocationID(long targetGeoLocationID)
	{
		this.targetGeoLocationID = targetGeoLocationID;
	}


	/**
	 * Required and non-nillable like the other IDs, and part of equals and hashCode.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getMaestroLocationID()
	{
		return maestroLocationID;
	}

	/**
	 * Stored as given, without validation.
	 */
	public void setMaestroLocationID(long maestroLocationID)
	{
		this.maestroLocationID = maestroLocationID;
	}


	/**
	 * Gets the ID of the error type that applies to the rest of the
	 * data in this unit.
	 *
	 * @return The error type ID.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public short getErrorTypeID()
	{
		return errorTypeID;
	}


	/**
	 * Sets the error type of the unit.
	 *
	 * @param errorTypeID The error type ID.
	 */
	public void setErrorTypeID(short errorTypeID)
	{
		// Part of equality: units that differ only in error type are distinct.
		this.errorTypeID = errorTypeID;
	}


	/**
	 * Gets the total number of tracks that started during the represented second.
	 *
	 * @return The total number of tracks that started during the represented second.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalTracksStarted()
	{
		return totalTracksStarted;
	}


	/**
	 * Set the total number of tracks that started during the represented second.
	 *
	 * @param totalTracksStarted The total tracks starts.
	 */
	public void setTotalTracksStarted(long totalTracksStarted)
	{
		this.totalTracksStarted = totalTracksStarted;
	}


	/**
	 * Gets the total number of tracks that ended during the represented second.
	 *
	 * @return The total number of tracks that ended during the represented second.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalTracksEnded()
	{
		return totalTracksEnded;
	}


	/**
	 * Sets the total number of tracks that ended during the represented second.
	 *
	 * @param totalTracksEnded The total number of tracks that ended during the represented second.
	 */
	public void setTotalTracksEnded(long totalTracksEnded)
	{
		this.totalTracksEnded = totalTracksEnded;
	}


	/**
	 * Gets the total number of clips that started during the represented second.
	 *
	 * @return The total number of clips that started during the represented second.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalClipsStarted()
	{
		return totalClipsStarted;
	}


	/**
	 * Sets the total number of clips that started during the represented second.
	 *
	 * @param totalClipsStarted The total number of clips that started during the represented second.
	 */
	public void setTotalClipsStarted(long totalClipsStarted)
	{
		this.totalClipsStarted = totalClipsStarted;
	}


	/**
	 * Gets the total number of clips that ended during the represented second.
	 *
	 * @return The total number of clips that ended during the represented second.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalClipsEnded()
	{
		return totalClipsEnded;
	}


	/**
	 * Sets the total number of clips that ended during the represented second.
	 *
	 * @param totalClipsEnded The total number of clips that ended during the represented second.
	 */
	public void setTotalClipsEnded(long totalClipsEnded)
	{
		this.totalClipsEnded = totalClipsEnded;
	}


	/**
	 * Gets the total number of clips with errors that ended during the represented second.
	 *
	 * @return The total number of clips with errors that ended during the represented second.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalErrorClips()
	{
		return totalErrorClips;
	}


	/**
	 * Sets the total number of clips with errors that ended during the represented second.
	 *
	 * @param totalErrorClips The total number of clips with errors that ended during the represented second.
	 */
	public void setTotalErrorClips(long totalErrorClips)
	{
		this.totalErrorClips = totalErrorClips;
	}


	/**
	 * Gets the total number of chains that started during the represented second.
	 *
	 * @return The total number of chains that started during the represented second.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalChainsStarted()
	{
		return totalChainsStarted;
	}


	/**
	 * Sets the total number of chains that started during the represented second.
	 *
	 * @param totalChainsStarted The total number of chains that started during the represented second.
	 */
	public void setTotalChainsStarted(long totalChainsStarted)
	{
		this.totalChainsStarted = totalChainsStarted;
	}


	/**
	 * Gets the total number of chains that ended during the represented second.
	 *
	 * @return The total number of chains that ended during the represented second.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalChainsEnded()
	{
		return totalChainsEnded;
	}


	/**
	 * Sets the total number of chains that ended during the represented second.
	 *
	 * @param totalChainsEnded The total number of chains that ended during the represented second.
	 */
	public void setTotalChainsEnded(long totalChainsEnded)
	{
		this.totalChainsEnded = totalChainsEnded;
	}


	/**
	 * Gets the total number of chains with errors that ended during the represented second.
	 *
	 * @return The total number of chains with errors that ended during the represented second.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalErrorChains()
	{
		return totalErrorChains;
	}


	/**
	 * Sets the total number of chains with errors that ended during the represented second.
	 *
	 * @param totalErrorChains The total number of chains with errors that ended during the represented second.
	 */
	public void setTotalErrorChains(long totalErrorChains)
	{
		this.totalErrorChains = totalErrorChains;
	}


	/**
	 * Sets the total number of pages started during the unit's time range.
	 *
	 * @param totalPagesStarted The total number of pages started during the unit's time range.
	 */
	public void setTotalPagesStarted(long totalPagesStarted)
	{
		this.totalPagesStarted = totalPagesStarted;
	}


	/**
	 * Gets the total number of pages started during the unit's time range.
	 *
	 * @return The total number of pages started during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalPagesStarted()
	{
		return totalPagesStarted;
	}


	/**
	 * Sets the total number of pages ended during the unit's time range.
	 *
	 * @param totalPagesEnded The total number of pages ended during the unit's time range.
	 */
	public void setTotalPagesEnded(long totalPagesEnded)
	{
		this.totalPagesEnded = totalPagesEnded;
	}


	/**
	 * Gets the total number of pages ended during the unit's time range.
	 *
	 * @return The total number of pages ended during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalPagesEnded()
	{
		return totalPagesEnded;
	}


	/**
	 * Sets the total number of pages ending with errors during the unit's time range.
	 *
	 * @param totalErrorPages The total number of pages ending with errors during the unit's time range.
	 */
	public void setTotalErrorPages(long totalErrorPages)
	{
		this.totalErrorPages = totalErrorPages;
	}


	/**
	 * Gets the total number of pages ending with errors during the unit's time range.
	 *
	 * @return The total number of pages ending with errors during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalErrorPages()
	{
		return totalErrorPages;
	}


	/**
	 * Sets the total number of groups started during the unit's time range.
	 *
	 * @param totalGroupsStarted The total number of groups started during the unit's time range.
	 */
	public void setTotalGroupsStarted(long totalGroupsStarted)
	{
		this.totalGroupsStarted = totalGroupsStarted;
	}


	/**
	 * Gets the total number of groups started during the unit's time range.
	 *
	 * @return The total number of groups started during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalGroupsStarted()
	{
		return totalGroupsStarted;
	}


	/**
	 * Sets the total number of groups ended during the unit's time range.
	 *
	 * @param totalGroupsEnded The total number of groups ended during the unit's time range.
	 */
	public void setTotalGroupsEnded(long totalGroupsEnded)
	{
		this.totalGroupsEnded = totalGroupsEnded;
	}


	/**
	 * Gets the total number of groups ended during the unit's time range.
	 *
	 * @return The total number of groups ended during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalGroupsEnded()
	{
		return totalGroupsEnded;
	}


	/**
	 * Sets the total number of groups ending with errors during the unit's time range.
	 *
	 * @param totalErrorGroups The total number of groups ending with errors during the unit's time range.
	 */
	public void setTotalErrorGroups(long totalErrorGroups)
	{
		this.totalErrorGroups = totalErrorGroups;
	}


	/**
	 * Gets the total number of groups ending with errors during the unit's time range.
	 *
	 * @return The total number of groups ending with errors during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalErrorGroups()
	{
		return totalErrorGroups;
	}


	/**
	 * Sets the total number of transactions started during the unit's time range.
	 *
	 * @param totalTransactionsStarted The total number of transactions started during the unit's time range.
	 */
	public void setTotalTransactionsStarted(long totalTransactionsStarted)
	{
		this.totalTransactionsStarted = totalTransactionsStarted;
	}


	/**
	 * Gets the total number of transactions started during the unit's time range.
	 *
	 * @return The total number of transactions started during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalTransactionsStarted()
	{
		return totalTransactionsStarted;
	}


	/**
	 * Sets the total number of transactions ended during the unit's time range.
	 *
	 * @param totalTransactionsEnded The total number of transactions ended during the unit's time range.
	 */
	public void setTotalTransactionsEnded(long totalTransactionsEnded)
	{
		this.totalTransactionsEnded = totalTransactionsEnded;
	}


	/**
	 * Gets the total number of transactions ended during the unit's time range.
	 *
	 * @return The total number of transactions ended during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalTransactionsEnded()
	{
		return totalTransactionsEnded;
	}


	/**
	 * Sets the total number of transactions ending with errors during the unit's time range.
	 *
	 * @param totalErrorTransactions The total number of transactions ending with errors during the unit's time range.
	 */
	public void setTotalErrorTransactions(long totalErrorTransactions)
	{
		this.totalErrorTransactions = totalErrorTransactions;
	}


	/**
	 * Gets the total number of transactions ending with errors during the unit's time range.
	 *
	 * @return The total number of transactions ending with errors during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalErrorTransactions()
	{
		return totalErrorTransactions;
	}


	/**
	 * Sets the total number of ifs started during the unit's time range.
	 *
	 * @param totalIfsStarted The total number of ifs started during the unit's time range.
	 */
	public void setTotalIfsStarted(long totalIfsStarted)
	{
		this.totalIfsStarted = totalIfsStarted;
	}


	/**
	 * Gets the total number of ifs started during the unit's time range.
	 *
	 * @return The total number of ifs started during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalIfsStarted()
	{
		return totalIfsStarted;
	}


	/**
	 * Sets the total number of ifs ended during the unit's time range.
	 *
	 * @param totalIfsEnded The total number of ifs ended during the unit's time range.
	 */
	public void setTotalIfsEnded(long totalIfsEnded)
	{
		this.totalIfsEnded = totalIfsEnded;
	}


	/**
	 * Gets the total number of ifs ended during the unit's time range.
	 *
	 * @return The total number of ifs ended during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalIfsEnded()
	{
		return totalIfsEnded;
	}


	/**
	 * Sets the total number of ifs ending with errors during the unit's time range.
	 *
	 * @param totalErrorIfs The total number of ifs ending with errors during the unit's time range.
	 */
	public void setTotalErrorIfs(long totalErrorIfs)
	{
		this.totalErrorIfs = totalErrorIfs;
	}


	/**
	 * Gets the total number of ifs ending with errors during the unit's time range.
	 *
	 * @return The total number of ifs ending with errors during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalErrorIfs()
	{
		return totalErrorIfs;
	}


	/**
	 * Sets the total number of switches started during the unit's time range.
	 *
	 * @param totalSwitchesStarted The total number of switches started during the unit's time range.
	 */
	public void setTotalSwitchesStarted(long totalSwitchesStarted)
	{
		this.totalSwitchesStarted = totalSwitchesStarted;
	}


	/**
	 * Gets the total number of switches started during the unit's time range.
	 *
	 * @return The total number of switches started during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalSwitchesStarted()
	{
		return totalSwitchesStarted;
	}


	/**
	 * Sets the total number of switches ended during the unit's time range.
	 *
	 * @param totalSwitchesEnded The total number of switches ended during the unit's time range.
	 */
	public void setTotalSwitchesEnded(long totalSwitchesEnded)
	{
		this.totalSwitchesEnded = totalSwitchesEnded;
	}


	/**
	 * Gets the total number of switches ended during the unit's time range.
	 *
	 * @return The total number of switches ended during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalSwitchesEnded()
	{
		return totalSwitchesEnded;
	}


	/**
	 * Sets the total number of switches ending with errors during the unit's time range.
	 *
	 * @param totalErrorSwitches The total number of switches ending with errors during the unit's time range.
	 */
	public void setTotalErrorSwitches(long totalErrorSwitches)
	{
		this.totalErrorSwitches = totalErrorSwitches;
	}


	/**
	 * Gets the total number of switches ending with errors during the unit's time range.
	 *
	 * @return The total number of switches ending with errors during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalErrorSwitches()
	{
		return totalErrorSwitches;
	}


	/**
	 * Sets the total number of bursts started during the unit's time range.
	 *
	 * @param totalBurstsStarted The total number of bursts started during the unit's time range.
	 */
	public void setTotalBurstsStarted(long totalBurstsStarted)
	{
		this.totalBurstsStarted = totalBurstsStarted;
	}


	/**
	 * Gets the total number of bursts started during the unit's time range.
	 *
	 * @return The total number of bursts started during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalBurstsStarted()
	{
		return totalBurstsStarted;
	}


	/**
	 * Sets the total number of bursts ended during the unit's time range.
	 *
	 * @param totalBurstsEnded The total number of bursts ended during the unit's time range.
	 */
	public void setTotalBurstsEnded(long totalBurstsEnded)
	{
		this.totalBurstsEnded = totalBurstsEnded;
	}


	/**
	 * Gets the total number of bursts ended during the unit's time range.
	 *
	 * @return The total number of bursts ended during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalBurstsEnded()
	{
		return totalBurstsEnded;
	}


	/**
	 * Sets the total number of bursts ending with errors during the unit's time range.
	 *
	 * @param totalErrorBursts The total number of bursts ending with errors during the unit's time range.
	 */
	public void setTotalErrorBursts(long totalErrorBursts)
	{
		this.totalErrorBursts = totalErrorBursts;
	}


	/**
	 * Gets the total number of bursts ending with errors during the unit's time range.
	 *
	 * @return The total number of bursts ending with errors during the unit's time range.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalErrorBursts()
	{
		return totalErrorBursts;
	}


	/**
	 * Compares all member data with another instance of the same class.
	 *
	 * @param obj The object to check for equality.
	 * @return true if the objects contain all equal member data, false otherwise.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean bEqual = false;
		// instanceof is false for null, so equals(null) returns false. Subclass instances compare
		// by the same fields.
		if (obj instanceof CompElementTimeAggregateStatistics)
		{

			CompElementTimeAggregateStatistics compElementTimeAggregateStatsObj = (CompElementTimeAggregateStatistics) obj;
			// All 30 fields take part, the offset and IDs as well as the counts. Two units for the
			// same second and location with any differing count are therefore unequal.
			bEqual = (
				this.secondOffset == compElementTimeAggregateStatsObj.secondOffset
				&& this.targetGeoLocationID == compElementTimeAggregateStatsObj.targetGeoLocationID
				&& this.maestroLocationID == compElementTimeAggregateStatsObj.maestroLocationID
				&& this.errorTypeID == compElementTimeAggregateStatsObj.errorTypeID
				&& this.totalTracksStarted == compElementTimeAggregateStatsObj.totalTracksStarted
				&& this.totalTracksEnded == compElementTimeAggregateStatsObj.totalTracksEnded
				&& this.totalClipsStarted == compElementTimeAggregateStatsObj.totalClipsStarted
				&& this.totalClipsEnded == compElementTimeAggregateStatsObj.totalClipsEnded
				&& this.totalErrorClips == compElementTimeAggregateStatsObj.totalErrorClips
				&& this.totalChainsStarted == compElementTimeAggregateStatsObj.totalChainsStarted
				&& this.totalChainsEnded == compElementTimeAggregateStatsObj.totalChainsEnded
				&& this.totalErrorChains == compElementTimeAggregateStatsObj.totalErrorChains
				&& this.totalPagesStarted == compElementTimeAggregateStatsObj.totalPagesStarted
				&& this.totalPagesEnded == compElementTimeAggregateStatsObj.totalPagesEnded
				&& this.totalErrorPages == compElementTimeAggregateStatsObj.totalErrorPages
				&& this.totalGroupsStarted == compElementTimeAggregateStatsObj.totalGroupsStarted
				&& this.totalGroupsEnded == compElementTimeAggregateStatsObj.totalGroupsEnded
				&& this.totalErrorGroups == compElementTimeAggregateStatsObj.totalErrorGroups
				&& this.totalTransactionsStarted == compElementTimeAggregateStatsObj.totalTransactionsStarted
				&& this.totalTransactionsEnded == compElementTimeAggregateStatsObj.totalTransactionsEnded
				&& this.totalErrorTransactions == compElementTimeAggregateStatsObj.totalErrorTransactions
				&& this.totalIfsStarted == compElementTimeAggregateStatsObj.totalIfsStarted
				&& this.totalIfsEnded == compElementTimeAggregateStatsObj.totalIfsEnded
				&& this.totalErrorIfs == compElementTimeAggregateStatsObj.totalErrorIfs
				&& this.totalSwitchesStarted == compElementTimeAggregateStatsObj.totalSwitchesStarted
				&& this.totalSwitchesEnded == compElementTimeAggregateStatsObj.totalSwitchesEnded
				&& this.totalErrorSwitches == compElementTimeAggregateStatsObj.totalErrorSwitches
				&& this.totalBurstsStarted == compElementTimeAggregateStatsObj.totalBurstsStarted
				&& this.totalBurstsEnded == compElementTimeAggregateStatsObj.totalBurstsEnded
				&& this.totalErrorBursts == compElementTimeAggregateStatsObj.totalErrorBursts
			);
		}

		return bEqual;
	}


	/**
	 * Hash code over all member data, consistent with equals.
	 */
	@Override
	public int hashCode()
	{
		// Hashes the same 30 fields as equals, in the same order. Arrays.hashCode(long[]) folds
		// each value as 31 * h + (int)(v ^ (v >>> 32)), starting from 1, so a lone value 5 would
		// give 31 + 5 = 36. errorTypeID is widened from short and keeps its sign: -1 becomes -1L.
		return Arrays.hashCode(
			new long[]
			{
				secondOffset, targetGeoLocationID, maestroLocationID, errorTypeID, totalTracksStarted, totalTracksEnded,
				totalClipsStarted, totalClipsEnded, totalErrorClips, totalChainsStarted, totalChainsEnded, totalErrorChains,
				totalPagesStarted, totalPagesEnded, totalErrorPages, totalGroupsStarted, totalGroupsEnded, totalErrorGroups,
				totalTransactionsStarted, totalTransactionsEnded, totalErrorTransactions, totalIfsStarted, totalIfsEnded, totalErrorIfs,
				totalSwitchesStarted, totalSwitchesEnded, totalErrorSwitches, totalBurstsStarted, totalBurstsEnded, totalErrorBursts
			}
		);
	}
}
