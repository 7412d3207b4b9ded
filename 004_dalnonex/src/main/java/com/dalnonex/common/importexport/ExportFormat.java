package com.dalnonex.common.importexport;

/**
 * Page Export format type.
 */
public enum ExportFormat
{
    XML,        // XML format.
    CSV,        // Comma Separated Values file.
    /**
     * These constants stand alone and nothing here ties them to CSV or XMLSS, so switches on
     * format must name them too.
     */
    CSV_MAC,    // Comma Separated Values file (Macintosh version).
    XMLSS,      // XML Spreadsheet format.
    XMLSS_MAC,  // XML Spreadsheet format (Macintosh version).
    RSS,        // RSS format.
    PCAP,       // PCAP packet-capture format.
    DOCX,       // Word document export.
    HTML,       // HTML export.
    HYBRID      // Hybrid data export format.
}
