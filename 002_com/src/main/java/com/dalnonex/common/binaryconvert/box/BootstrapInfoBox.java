/*
 * Holds the parsed fields of one bootstrap info box. BootstrapReader fills it through the setters
 * and by adding to the lists that the getters return; those lists have no setters.
 */
package com.dalnonex.common.binaryconvert.box;

import java.util.ArrayList;
import java.util.List;

/**
 * The bootstrap info box (abst) of an HDS stream: what the player needs to find the segments and
 * fragments of a movie.
 */
public class BootstrapInfoBox extends Box {
	/**
	 * Unsigned 32-bit value kept in a long, so values above Integer.MAX_VALUE stay positive.
	 */
	private long bootstrapInfoVersion;
	/**
	 * The top two bits of the flag byte, so the value is 0 to 3.
	 */
	private long profile;
	/**
	 * Boxed Booleans stay null until set; BootstrapReader sets live and update from bits 5 and 4
	 * of the flag byte.
	 */
	private Boolean live;
	private Boolean update;
	/**
	 * The time scale in which currentMediaTime is counted, read as unsigned 32 bits.
	 */
	private long timeScale;
	/**
	 * Typed as Number; BootstrapReader stores a Long from a signed 64-bit read, so a value with
	 * its top bit set comes out negative.
	 */
	private Number currentMediaTime;
	private Number smpteTimeCodeOffset;
	private String movieIdentifier;
	/**
	 * Created eagerly and returned directly, so callers add to and read from these same instances.
	 */
	private List<String> serverEntryTable = new ArrayList<String>();
	private List<String> qualityEntryTable = new ArrayList<String>();
	private String drmData;
	private String metadata;
	/**
	 * Nested asrt and afrt boxes in the order read; each was parsed as a full box with its own
	 * size, version and flags.
	 */
	private List<SegmentRunTableBox> segmentRunTables = new ArrayList<SegmentRunTableBox>();
	private List<FragmentRunTableBox> fragmentRunTables = new ArrayList<FragmentRunTableBox>();

	public BootstrapInfoBox() {
		super(BoxType.ABST);
	}

	public long getBootstrapInfoVersion() {
		return bootstrapInfoVersion;
	}
	public void setBootstrapInfoVersion(long bootstrapInfoVersion) {
		this.bootstrapInfoVersion = bootstrapInfoVersion;
	}
	public long getProfile() {
		return profile;
	}
	public void setProfile(long profile) {
		this.profile = profile;
	}
	public Boolean getLive() {
		return live;
	}
	public void setLive(Boolean live) {
		this.live = live;
	}
	public Boolean getUpdate() {
		return update;
	}
	public void setUpdate(Boolean update) {
		this.update = update;
	}
	public long getTimeScale() {
		return timeScale;
	}
	public void setTimeScale(long timeScale) {
		this.timeScale = timeScale;
	}
	public Number getCurrentMediaTime() {
		return currentMediaTime;
	}
	public void setCurrentMediaTime(Number currentMediaTime) {
		this.currentMediaTime = currentMediaTime;
	}
	public Number getSmpteTimeCodeOffset() {
		return smpteTimeCodeOffset;
	}
	public void setSmpteTimeCodeOffset(Number smpteTimeCodeOffset) {
		this.smpteTimeCodeOffset = smpteTimeCodeOffset;
	}
	public String getMovieIdentifier() {
		return movieIdentifier;
	}
	public void setMovieIdentifier(String movieIdentifier) {
		this.movieIdentifier = movieIdentifier;
	}
	public List<String> getServerEntryTable() {
		return serverEntryTable;
	}
	public List<String> getQualityEntryTable() {
		return qualityEntryTable;
	}
	public String getDrmData() {
		return drmData;
	}
	public void setDrmData(String drmData) {
		this.drmData = drmData;
	}
	public String getMetadata() {
		return metadata;
	}
	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}
	public List<SegmentRunTableBox> getSegmentRunTables() {
		return segmentRunTables;
	}
	public List<FragmentRunTableBox> getFragmentRunTables() {
		return fragmentRunTables;
	}
}
