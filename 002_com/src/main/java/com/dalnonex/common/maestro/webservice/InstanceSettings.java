package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This class is the transport mechanism for portable settings to an instance
 */
@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleElements = false, extensibleAttributes = false)
public class InstanceSettings implements Serializable
{
    /**
     * On/Off value for preview mode.
     */
    private String previewMode = null;

    /**
     * True/False value to activate the use of recorded responses.
     */
    private String useRecordedResponses = null;

    /**
     * Preview delay in milliseconds
     */
    private Long previewDelay = null;

    /**
     * Result setting that is a parent for a number of other settings
     */
    private ResultSettings resultSettings = null;

    /**
     * Repeat Play Mode used for start of a playlist...
     */
    private Short repeatPlayMode = null;

    /**
     * Repeat Play Limit used for start of a playlist...
     */
    private Long repeatPlayLimit;

    /**
     * Fast Play setting used for start of a playlist...
     */
    private Integer fastPlay = null;

    /**
     * When an instance failure occurs, e.g. the single instance of controlled
     * play in a playlist fails to start, then what action type should be taken?
     */
    private InstanceFailureActionType failureActionType;

    /**
     * Datetime start value override for preview mode. Based upon
     * System.currentTimeMillis().
     */
    private Long simulatedStartTime;

    /**
     * True/False value to activate manual ramp mode.
     */
    private String manualRampMode = null;

    /**
     * Serialized form is tied to this fixed ID, so changes to the fields must keep old and new
     * forms compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * For serialization
     */
    public InstanceSettings()
    {
        // Every setting starts null, meaning not supplied. The wrapper types keep null apart from
        // a real 0 or false.
        simulatedStartTime = null;
    }

    /**
     * Gets the preview mode
     *
     * @return On/Off
     */
    public String getPreviewMode()
    {
        return previewMode;
    }

    /**
     * Sets the preview mode
     *
     * @param newSetting New value
     */
    public void setPreviewMode(String newSetting)
    {
        // Stored as given; nothing checks for On/Off, so any string or null is accepted.
        previewMode = newSetting;
    }

    /**
     * Gets whether to use recorded responses
     *
     * @return True/False or null
     */
    public String getUseRecordedResponses()
    {
        return useRecordedResponses;
    }

    /**
     * Sets whether to use recorded responses
     *
     * @param newSetting True/false
     */
    public void setUseRecordedResponses(String newSetting)
    {
        // The text is not parsed here; null means the caller gave no choice.
        useRecordedResponses = newSetting;
    }

    /**
     * Gets the preview delay in milliseconds
     *
     * @return Millisecond based preview speed or null
     */
    public Long getPreviewDelay()
    {
        return previewDelay;
    }

    /**
     * Sets the preview duration in milliseconds
     *
     * @param newSetting Millisecond based preview speed
     */
    public void setPreviewDelay(Long newSetting)
    {
        // No range check is made. 500 means half a second between steps, and a negative value is
        // kept as it is.
        previewDelay = newSetting;
    }

    /**
     * Gets the result settings
     *
     * @return Result settings
     */
    public ResultSettings getResultSettings()
    {
        return resultSettings;
    }

    /**
     * Sets the result settings
     *
     * @param newSettings Result settings
     */
    public void setResultSettings(final ResultSettings newSettings)
    {
        // The reference is kept, so later changes to the passed object show through here.
        resultSettings = newSettings;
    }

    /**
     * Gets the repeat play mode for a playlist.
     */
    public Short getRepeatPlayMode()
    {
        return repeatPlayMode;
    }

    /**
     * Sets the repeat play mode for a playlist.
     *
     * @param newSetting Raw value of mode.
     */
    public void setRepeatPlayMode(Short newSetting)
    {
        // Unlike the primitive short in InstanceStatus, null here means no mode was sent.
        repeatPlayMode = newSetting;
    }

    /**
     * Gets the repeat play limit for a playlist.
     */
    public Long getRepeatPlayLimit()
    {
        return repeatPlayLimit;
    }

    /**
     * Sets the repeat play limit for a playlist.
     *
     * @param newSetting Raw value of mode.
     */
    public void setRepeatPlayLimit(Long newSetting)
    {
        repeatPlayLimit = newSetting;
    }

    /**
     * Gets fast play status for a playlist
     *
     * @return Raw fast play value or null
     */
    public Integer getFastPlay()
    {
        return fastPlay;
    }

    /**
     * Sets fast play status for a playlist.
     *
     * @param newSetting Raw value of mode.
     */
    public void setFastPlay(Integer newSetting)
    {
        fastPlay = newSetting;
    }

    /**
     * Gets when an instance failure occurs, e.g. the single instance of
     * controlled play in a playlist fails to start, then what action type
     * should be taken?
     */
    public InstanceFailureActionType getFailureActionType()
    {
        return failureActionType;
    }

    /**
     * Sets when an instance failure occurs, e.g. the single instance of
     * controlled play in a playlist fails to start, then what action type
     * should be taken?
     *
     * @param newSettings the failure action type
     */
    public void setFailureActionType(InstanceFailureActionType newSettings)
    {
        // There is no default, so this stays null unless a caller sets it.
        failureActionType = newSettings;
    }

    /**
     * Gets datetime start value override for preview mode. Based upon
     * System.currentTimeMillis().
     *
     * @return A time based a previous start time, if any.
     */
    public Long getSimulatedStartTime()
    {
        return simulatedStartTime;
    }

    /**
     * Sets datetime start value override for preview mode. Based upon
     * System.currentTimeMillis().
     *
     * @param newSetting New value of start time
     */
    public void setSimulatedStartTime(Long newSetting)
    {
        // Epoch milliseconds. System.currentTimeMillis() minus 60000 makes preview behave as if it
        // started one minute earlier.
        simulatedStartTime = newSetting;
    }

    /**
     * Gets manual ramp mode.
     *
     * @return True/False or null.
     */
    public String getManualRampMode()
    {
        return manualRampMode;
    }

    /**
     * Sets manual ramp mode.
     *
     * @param newSetting New value.
     */
    public void setManualRampMode(String newSetting)
    {
        manualRampMode = newSetting;
    }
}
