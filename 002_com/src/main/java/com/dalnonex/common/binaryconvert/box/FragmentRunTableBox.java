/*
 * Holds one parsed fragment run table, filled by BootstrapReader in the order read: its time
 * scale, its quality entries and its fragment runs.
 */
package com.dalnonex.common.binaryconvert.box;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment run table box (afrt) of a bootstrap info box.
 */
public class FragmentRunTableBox extends Box {
	/**
	 * The scale in which the entries' durations and accumulated durations are counted.
	 */
	private long timeScale;
	/**
	 * Created eagerly and without setters; callers fill the returned lists in place.
	 */
	private List<String> qualityEntries = new ArrayList<String>();
	private List<FragmentDurationEntry> fragmentRunEntries = new ArrayList<FragmentDurationEntry>();

	public FragmentRunTableBox() {
		super(BoxType.AFRT);
	}

	public long getTimeScale() {
		return timeScale;
	}

	public void setTimeScale(long timeScale) {
		this.timeScale = timeScale;
	}

	public List<String> getQualityEntries() {
		return qualityEntries;
	}

	public List<FragmentDurationEntry> getFragmentRunEntries() {
		return fragmentRunEntries;
	}
}
