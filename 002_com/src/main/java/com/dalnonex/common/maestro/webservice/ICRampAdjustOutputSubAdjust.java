/*
 * Holds one sub-adjustment's ramp-adjustment output and the per-track outputs under it, as an
 * XML-mapped web-service value. findOrCreateTrack creates tracks through addNewTrack, which stamps
 * each new track with this object's adjustment and sub-adjustment numbers. mergeFrom merges
 * another sub-adjustment's base state and then pairs up tracks by track number. The display and
 * completion methods take the base class's own value first, then walk the tracks array in order.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.localization.Localizer;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public class ICRampAdjustOutputSubAdjust extends ICRampAdjustOutputBase {

	//--------------------------------------
	// Accessors
	//--------------------------------------

	public long getAdjustmentNumber() {
		return this.adjustmentNumber;
	}

	public void setAdjustmentNumber(long newAdjustmentNumber) {
		this.adjustmentNumber = newAdjustmentNumber;
	}

	public int getSubAdjustmentNumber() {
		return this.subAdjustmentNumber;
	}

	public void setSubAdjustmentNumber(int newSubAdjustmentNumber) {
		this.subAdjustmentNumber = newSubAdjustmentNumber;
	}

	public ICRampAdjustOutputTrack[] getTracks() {
		return this.tracks;
	}

	public void setTracks(ICRampAdjustOutputTrack[] newTracks) {
		this.tracks = newTracks;
	}

	//--------------------------------------
	// Methods
	//--------------------------------------

	public synchronized void appendDisplayText(String name, String newText) {
		// The key comes from formatKey, so appendText gets a null key until a non-negative
		// sub-adjustment number is set. Adjustment 12 with sub-adjustment 3 gives the key "12.3".
		appendText(formatKey(), name, newText);
	}

	/**
	 * Holds the shared merge lock, then both monitors, for the whole merge. The base state is
	 * merged first, then each of other's tracks goes into the track here with the same number.
	 */
	public void mergeFrom(ICRampAdjustOutputSubAdjust other) {
		// Every merge in either direction takes MERGE_LOCK before either monitor. Because of that,
		// the differing this/other monitor order cannot leave two merges each holding one monitor
		// and waiting on the other.
		synchronized (MERGE_LOCK) {
			synchronized (this) {
				synchronized (other) {

					super.mergeFrom(other);

					// When other has no tracks, only its base state is merged. Tracks here that
					// other lacks are kept, so the merge leaves the union of both sets of track
					// numbers.
					if (other.tracks != null) {
						for (ICRampAdjustOutputTrack otherTrack : other.tracks) {
							ICRampAdjustOutputTrack myTrack = findOrCreateTrack (otherTrack.getTrackNumber());
							myTrack.mergeFrom(otherTrack);
						}
					}
				}
			}
		}
	}

	/**
	 * No check is made for an existing track with this number, so a direct call with a number
	 * already present adds a second one. findOrCreateTrack then only returns the first. The new
	 * track copies the current numbers, and later setter calls do not reach it.
	 */
	public ICRampAdjustOutputTrack addNewTrack (int trackNumber) {
		ICRampAdjustOutputTrack newTrack = new ICRampAdjustOutputTrack();

		newTrack.setAdjustmentNumber (adjustmentNumber);
		newTrack.setSubAdjustmentNumber (subAdjustmentNumber);
		newTrack.setTrackNumber(trackNumber);

		if (tracks == null) {
			tracks = new ICRampAdjustOutputTrack[] {newTrack};
		} else {
			// The array grows by one per call. With 3 tracks, a length-4 array is built, the 3 old
			// tracks are copied and the new track lands at index 3, which keeps insertion order.
			ICRampAdjustOutputTrack[] newTracks = new ICRampAdjustOutputTrack[tracks.length + 1];
			System.arraycopy(tracks, 0, newTracks, 0, tracks.length);
			newTracks[tracks.length] = newTrack;
			tracks = newTracks;
		}

		return newTrack;
	}

	/**
	 * Scans linearly and returns the first track with a matching number. A new track is appended
	 * only when none matches, so repeated calls with one number return the same object.
	 */
	public ICRampAdjustOutputTrack findOrCreateTrack (int trackNumber) {
		ICRampAdjustOutputTrack retVal = null;

		if (tracks != null) {
			for (ICRampAdjustOutputTrack track : tracks) {
				if (track.getTrackNumber() == trackNumber) {
					retVal = track;
					break;
				}
			}
		}

		if (retVal == null) {
			retVal = addNewTrack(trackNumber);
		}

		return retVal;
	}

	/**
	 * Output is a header line keyed by formatKey, then one count line for each disposition with a
	 * nonzero count, then a blank line, then this object's text and each track's text in array
	 * order. When tracks is null only this object's own text is returned.
	 */
	@Override
	public String constructFullDisplayText () {
		StringBuilder retBuf = new StringBuilder();

		if (tracks != null) {
			long unprocessedCount = 0;
			long successfulCount = 0;
			long notLoadedCount = 0;
			long failedServerCount = 0;
			long remoteCompletedCount = 0;

			for (ICRampAdjustOutputTrack track : tracks) {
				// UNPROCESSED falls into default. For example, SUCCESSFUL, SUCCESSFUL and
				// UNPROCESSED give successfulCount 2 and unprocessedCount 1, so only those two
				// count lines are written.
				switch (track.getDisposition()) {
				case SUCCESSFUL			:
					successfulCount += 1;
					break;
				case NOT_LOADED		:
					notLoadedCount += 1;
					break;
				case FAILED_SERVER		:
					failedServerCount += 1;
					break;
				case REMOTE_COMPLETED	:
					remoteCompletedCount += 1;
					break;
				default					:
					unprocessedCount += 1;
					break;
				}
			}

			String key = formatKey();

			// When formatKey is null the header is skipped, but the count lines are still written.
			if (key != null) {
				retBuf.append (Localizer.getLocalizedString("Maestro", "Maestro.RampAdjustment.Output.Count.Header", key) + "\n");
			}
			if (successfulCount > 0) {
				retBuf.append (Localizer.getLocalizedString("Maestro", "Maestro.RampAdjustment.Output.Count.Successful", successfulCount) + "\n");
			}
			if (notLoadedCount > 0) {
				retBuf.append (Localizer.getLocalizedString("Maestro", "Maestro.RampAdjustment.Output.Count.NotLoaded", notLoadedCount) + "\n");
			}
			if (failedServerCount > 0) {
				retBuf.append (Localizer.getLocalizedString("Maestro", "Maestro.RampAdjustment.Output.Count.FailedServer", failedServerCount) + "\n");
			}
			if (remoteCompletedCount > 0) {
				retBuf.append (Localizer.getLocalizedString("Maestro", "Maestro.RampAdjustment.Output.Count.Completed", remoteCompletedCount) + "\n");
			}
			if (unprocessedCount > 0) {
				retBuf.append (Localizer.getLocalizedString("Maestro", "Maestro.RampAdjustment.Output.Count.Unprocessed", unprocessedCount) + "\n");
			}

			// This line is written whenever tracks is non-null, even when the array is empty, so
			// that branch never returns null.
			retBuf.append ("\n");

			String displayText = super.constructFullDisplayText();
			if (displayText != null) {
				retBuf.append (displayText);
			}

			for (ICRampAdjustOutputTrack track : tracks) {
				displayText = track.constructFullDisplayText();
				if (displayText != null) {
					retBuf.append(displayText);
				}
			}
		} else {
			String displayText = super.constructFullDisplayText();
			if (displayText != null) {
				retBuf.append (displayText);
			}
		}

		return retBuf.length() == 0 ? null : retBuf.toString();
	}

	@Override
	public ICRampAdjustCompletionAmount constructCompositeCompletionAmount () {
		ICRampAdjustCompletionAmount result = super.constructCompositeCompletionAmount(); // Get my value

		// Now descend into my enclosed pieces

		if (tracks != null) {
			for (ICRampAdjustOutputTrack track : tracks) {
				ICRampAdjustCompletionAmount childCompletionAmount = track.constructCompositeCompletionAmount();
				// Folds left: the own amount is combined with track 0, then that result with track
				// 1, and so on.
				result = combineCompletionAmounts (result, childCompletionAmount);
			}
		}

		return result;
	}

	@Override
	public String toString() {
		String result = "adjustmentNumber=" + this.adjustmentNumber;
		result += ", subAdjustmentNumber=" + this.subAdjustmentNumber;

		if (tracks != null  &&  tracks.length != 0) {
			for (ICRampAdjustOutputTrack track : tracks) {
				result += ", track " + track.getTrackNumber() + " = " + track.toString();
			}
		} else {
			result += ", tracks=null/empty";
		}

		result += ", " + super.toString();

		return result;
	}

	//--------------------------------------
	// Implementation
	//--------------------------------------

	private String formatKey() {
		// Any negative sub-adjustment number, including the default -1, gives null. Adjustment 7
		// with sub-adjustment 2 gives "7.2".
		return subAdjustmentNumber < 0 ? null : adjustmentNumber + "." + subAdjustmentNumber;
	}

	//--------------------------------------
	// Members
	//--------------------------------------
	private static final long serialVersionUID = 1L;
	private long adjustmentNumber = -1;
	private int subAdjustmentNumber = -1;
	/**
	 * Stays null until the first track is added, and each method here checks for null before
	 * walking it.
	 */
	private ICRampAdjustOutputTrack[] tracks = null;
}
