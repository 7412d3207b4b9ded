package com.dalnonex.common.binaryconvert.box;

import java.util.ArrayList;
import java.util.List;

/**
 * The segment run table box (asrt) of a bootstrap info box.
 */
public class SegmentRunTableBox extends Box {
	private List<String> qualitySegmentUrlModifiers = new ArrayList<String>();
	private List<FragmentSpec> segmentRunEntries = new ArrayList<FragmentSpec>();

	public SegmentRunTableBox() {
		super(BoxType.ASRT);
	}

	public List<String> getQualitySegmentUrlModifiers() {
		return qualitySegmentUrlModifiers;
	}

	public List<FragmentSpec> getSegmentRunEntries() {
		return segmentRunEntries;
	}
}
