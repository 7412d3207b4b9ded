/*
 * Holds timing values for one media fragment: media time, sequence number, fragment duration,
 * bitrate and frame rate, with plain getters and setters and no checks.
 */
package com.dalnonex.common.binaryconvert.box;

public class MediaTiming {
	/**
	 * The Number fields stay null until set, while the two long fields default to zero.
	 */
	private Number mediaTime;
	private long sequenceNumber;
	private long fragmentDuration;
	private Number bitrate;
	private Number frameRate;

	public Number getMediaTime() {
		return mediaTime;
	}
	public void setMediaTime(Number mediaTime) {
		this.mediaTime = mediaTime;
	}
	public long getSequenceNumber() {
		return sequenceNumber;
	}
	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
	public long getFragmentDuration() {
		return fragmentDuration;
	}
	public void setFragmentDuration(long fragmentDuration) {
		this.fragmentDuration = fragmentDuration;
	}
	public Number getBitrate() {
		return bitrate;
	}
	public void setBitrate(Number bitrate) {
		this.bitrate = bitrate;
	}
	public Number getFrameRate() {
		return frameRate;
	}
	public void setFrameRate(Number frameRate) {
		this.frameRate = frameRate;
	}

}
