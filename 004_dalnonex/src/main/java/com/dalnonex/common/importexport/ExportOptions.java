package com.dalnonex.common.importexport;

import java.util.Date;

/**
 * ExportOptions holds the settings that control an export.
 */
public final class ExportOptions
{
    /**
     * Until set, format, resultSource, the two dates and the key are null, and every flag is
     * false.
     */
    private ExportFormat format;
    private boolean includeDependencies;
    private boolean includeChildren;
    private boolean writeStartDocument;
    /**
     * Boxed so that null can mean no result source was set; unboxing it unchecked throws
     * NullPointerException.
     */
    private Short resultSource;
    private boolean includeAnalytics;
    private Date startTime;
    private Date endTime;
    private String encryptionKey;

    /**
     * @return the format
     */
    public ExportFormat getFormat()
    {
        return this.format;
    }

    /**
     * @param format the format to set
     */
    public ExportOptions setFormat(ExportFormat format)
    {
        // Every setter returns this, so options can be built in one chained expression.
        this.format = format;
         return this;
    }

    /**
     * @return the includeDependencies
     */
    public boolean getIncludeDependencies()
    {
        return this.includeDependencies;
    }

    /**
     * @param includeDependencies the includeDependencies to set
     */
    public ExportOptions setIncludeDependencies(boolean includeDependencies)
    {
        this.includeDependencies = includeDependencies;
        return this;
    }

    /**
     * @return the includeChildren
     */
    public boolean getIncludeChildren()
    {
        return this.includeChildren;
    }

    /**
     * @param includeChildren the includeChildren to set
     */
    public ExportOptions setIncludeChildren(boolean includeChildren)
    {
        this.includeChildren = includeChildren;
        return this;
    }

    /**
     * @return the writeStartDocument
     */
    public boolean getWriteStartDocument()
    {
        return this.writeStartDocument;
    }

    /**
     * @param writeStartDocument the writeStartDocument to set
     */
    public ExportOptions setWriteStartDocument(boolean writeStartDocument)
    {
        this.writeStartDocument = writeStartDocument;
        return this;
    }

    /**
     * @return the resultSource
     */
    public Short getResultSource()
    {
        return this.resultSource;
    }

    /**
     * @param resultSource the resultSource to set
     */
    public ExportOptions setResultSource(Short resultSource)
    {
        this.resultSource = resultSource;
        return this;
    }

    /**
     * @param m_includeAnalytics the includeAnalytics to set
     */
    public ExportOptions setIncludeAnalytics(boolean m_includeAnalytics)
    {
        this.includeAnalytics = m_includeAnalytics;
        return this;
    }

    /**
     * Returns the setting for the analytics export
     */
    public boolean isIncludeAnalytics()
    {
        return this.includeAnalytics;
    }

    /**
     * @param m_startTime the startTime to set
     */
    public ExportOptions setStartTime(Date m_startTime)
    {
        // The Date is stored by reference, not copied, so later changes to the caller's Date show
        // here; setEndTime behaves the same.
        this.startTime = m_startTime;
        return this;
    }

    /**
     * Returns the start date to export data for
     * @return Returns the startTime.
     */
    public Date getStartTime()
    {
        return this.startTime;
    }

    /**
     * @param m_endTime the endTime to set
     */
    public ExportOptions setEndTime(Date m_endTime)
    {
        this.endTime = m_endTime;
        return this;
    }

    /**
     * Returns the end date to export data for
     * @return Returns the endTime.
     */
    public Date getEndTime()
    {
        return this.endTime;
    }

    /**
     * @return the key
     */
    public String getEncryptionKey()
    {
        return this.encryptionKey;
    }

    /**
     * @param key the key to set
     */
    public ExportOptions setEncryptionKey(String key)
    {
        // Stored and returned unchanged; nothing here checks or transforms the key.
        this.encryptionKey = key;
        return this;
    }
}
