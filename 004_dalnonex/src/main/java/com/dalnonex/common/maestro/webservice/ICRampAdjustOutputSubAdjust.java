package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.localization.Localizer;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Outputs associated with one Sub-Adjustment.
 */
@XmlType(extensibleAttributes = false, extensibleElements = false, namespace = "http://webservice.maestro.dalnonex.com")
public class ICRampAdjustOutputSubAdjust extends ICRampAdjustOutputBase
{
    /**
     * -1 marks an unset number. constructPrefix treats a negative sub-adjustment number as having
     * no prefix.
     */
    private long m_adjustmentNumber = -1;
    private int m_subAdjustmentNumber = -1;
    private ICRampAdjustOutputTrack[] m_tracks = null;

    private static final long serialVersionUID = 1L;

    /**
     * Number of the adjustment this sub-adjustment belongs to.
     */
    public long getAdjustmentNumber() { return m_adjustmentNumber; }
    public void setAdjustmentNumber(long newAdjustmentNumber) { m_adjustmentNumber = newAdjustmentNumber; }

    /**
     * Number of this sub-adjustment in the adjustment.
     */
    public int getSubAdjustmentNumber() { return m_subAdjustmentNumber; }
    public void setSubAdjustmentNumber(int newSubAdjustmentNumber) { m_subAdjustmentNumber = newSubAdjustmentNumber; }

    /**
     * Zero or more tracks to be adjusted.
     */
    public ICRampAdjustOutputTrack[] getTracks() { return m_tracks; }
    public void setTracks(ICRampAdjustOutputTrack[] newTracks) { m_tracks = newTracks; }

    /**
     * Format the specified arguments, prefixed with this sub-adjustment's number, and append them to the display text.
     * 
     * @param title Short title, similar to a label or column name.
     * @param span Details for the title.
     */
    public synchronized void appendDisplayText(String title, String span)
    {
        // The prefix is null while the sub-adjustment number is negative, so the text is then
        // appended without one.
        baseAppendDisplayText(constructPrefix(), title, span);
    }

    /**
     * Merge results from another instance, including its tracks.
     * 
     * @param other Other instance to merge in.
     */
    public void mergeFrom(ICRampAdjustOutputSubAdjust other)
    {
        // Takes one shared merge lock, then holds both monitors, this one first and then the
        // other, so neither track array changes during the merge.
        synchronized (MERGE_LOCK)
        {
            synchronized (this)
            {
                synchronized (other)
                {
                    super.mergeFrom(other);

                    if (other.m_tracks != null)
                    {
                        // Tracks are matched by track number. A number not yet present here gets a new
                        // track first, then the other track's data is merged into it.
                        for (ICRampAdjustOutputTrack t: other.m_tracks)
                            findOrCreateTrack(t.getTrackNumber()).mergeFrom(t);
                    }
                }
            }
        }
    }

    /**
     * Create a new ICRampAdjustOutputTrack object and append it to the tracks.
     */
    public synchronized ICRampAdjustOutputTrack addNewTrack(int trackNumber)
    {
        // The new track takes this object's adjustment and sub-adjustment numbers as they are now.
        // Later setter calls are not pushed down to existing tracks.
        ICRampAdjustOutputTrack track = new ICRampAdjustOutputTrack();
        track.setAdjustmentNumber(m_adjustmentNumber);
        track.setSubAdjustmentNumber(m_subAdjustmentNumber);
        track.setTrackNumber(trackNumber);

        // The array grows by one on each call, copying n entries into n+1. Nothing here checks for
        // a repeated track number; findOrCreateTrack avoids adding one.
        if (m_tracks == null)
            m_tracks = new ICRampAdjustOutputTrack[] { track };
        else
        {
            ICRampAdjustOutputTrack[] newTracks = new ICRampAdjustOutputTrack[m_tracks.length + 1];
            System.arraycopy(m_tracks, 0, newTracks, 0, m_tracks.length);
            newTracks[m_tracks.length] = track;
            m_tracks = newTracks;
        }

        return track;
    }

    /**
     * As the name implies, find existing track with given number, or create it if not found.
     */
    public synchronized ICRampAdjustOutputTrack findOrCreateTrack(int trackNumber)
    {
        // Linear search, and the first track with a matching number wins.
        ICRampAdjustOutputTrack track = null;

        if (m_tracks != null)
        {
            for (ICRampAdjustOutputTrack t: m_tracks)
            {
                if (t.getTrackNumber() == trackNumber)
                {
                    track = t;
                    break;
                }
            }
        }

        if (track == null)
            track = addNewTrack(trackNumber);

        return track;
    }

    @Override
    public String constructFullDisplayText()
    {
        StringBuilder text = new StringBuilder();

        // With a null track array only the base class text is used.
        if (m_tracks != null)
        {
            long tracksUnprocessed = 0L;
            long tracksSuccessful = 0L;
            long tracksNotLoaded = 0L;
            long tracksFailedServer = 0L;
            long tracksMarkedCompleted = 0L;

            // Every disposition not listed below counts as unprocessed.
            for (ICRampAdjustOutputTrack track: m_tracks)
            {
                switch (track.getDisposition())
                {
                    case SUCCESSFUL:
                        tracksSuccessful++;
                        break;

                    case NOT_LOADED:
                        tracksNotLoaded++;
                        break;

                    case FAILED_SERVER:
                        tracksFailedServer++;
                        break;

                    case REMOTE_COMPLETED:
                        tracksMarkedCompleted++;
                        break;

                    default:
                        tracksUnprocessed ++;
                }
            }

            String prefix = constructPrefix();
            // The header appears only when the sub-adjustment number is non-negative.
            if (prefix != null)
                text.append(Localizer.getLocalizedString("Maestro.RampAdjustment.Output.Count.Header", prefix) + '\n');

            if (tracksSuccessful > 0L)
                text.append(Localizer.getLocalizedString("Maestro.RampAdjustment.Output.Count.Successful", tracksSuccessful) + '\n');

            if (tracksNotLoaded > 0L)
                text.append(Localizer.getLocalizedString("Maestro.RampAdjustment.Output.Count.NotLoaded", tracksNotLoaded) + '\n');

            if (tracksFailedServer > 0L)
                text.append(Localizer.getLocalizedString("Maestro.RampAdjustment.Output.Count.FailedServer", tracksFailedServer) + '\n');

            if (tracksMarkedCompleted > 0L)
                text.append(Localizer.getLocalizedString("Maestro.RampAdjustment.Output.Count.Completed", tracksMarkedCompleted) + '\n');

            if (tracksUnprocessed > 0L)
                text.append(Localizer.getLocalizedString("Maestro.RampAdjustment.Output.Count.Unprocessed", tracksUnprocessed) + '\n');

            // This blank line separates the counts from the base and per-track text. Because it is
            // always appended, an empty but non-null track array still gives non-null text.
            text.append('\n');

            String baseText = super.constructFullDisplayText();
            if (baseText != null)
                text.append(baseText);

            for (ICRampAdjustOutputTrack t: m_tracks)
            {
                String str = t.constructFullDisplayText();
                if (str != null)
                    text.append(str);
            }
        }
        else
        {
            String baseText = super.constructFullDisplayText();
            if (baseText != null)
                text.append(baseText);
        }

        // Returns null rather than an empty string when nothing was written.
        return (text.length() == 0) ? null : text.toString();
    }

    @Override
    public ICRampAdjustCompletionAmount constructCompositeCompletionAmount()
    {
        // Aggregate the base amount with the amounts of the children in m_tracks.

        ICRampAdjustCompletionAmount completionAmount = super.constructCompositeCompletionAmount();

        // Each track's amount is folded into the running total in array order.
        if (m_tracks != null)
        {
            for (ICRampAdjustOutputTrack t: m_tracks)
            {
                ICRampAdjustCompletionAmount trackAmount = t.constructCompositeCompletionAmount();
                completionAmount = mergeCompletionAmounts(completionAmount, trackAmount);
            }
        }

        return completionAmount;
    }

    @Override
    public String toString()
    {
        String description = "adjustmentNumber=" + m_adjustmentNumber;
        description += ", subAdjustmentNumber=" + m_subAdjustmentNumber;

        if (m_tracks == null || m_tracks.length == 0)
            description += ", tracks=null/empty";
        else
        {
            for (ICRampAdjustOutputTrack t: m_tracks)
                description += ", track " + t.getTrackNumber() + " = " + t.toString();
        }

        description += ", " + super.toString();

        return description;
    }

    private String constructPrefix()
    {
        // Adjustment 3 with sub-adjustment 2 gives "3.2". A negative sub-adjustment number gives
        // null.
        return (m_subAdjustmentNumber < 0) ? null :
            (m_adjustmentNumber + "." + m_subAdjustmentNumber);
    }
}
