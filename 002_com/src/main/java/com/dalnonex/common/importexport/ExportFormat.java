package com.dalnonex.common.importexport;

/**
 * Specifies the desired format to extract objects
 */
public enum ExportFormat {
    XML,
    CSV,
    CSV_MAC,
    // Microsoft Excel
    XMLSS,
    /**
     * Each _MAC constant is a format of its own, separate from its unsuffixed counterpart.
     */
    XMLSS_MAC,
    // RSS
    RSS,
    // libpcap file
    PCAP,
    // WORD .docx format
    DOCX
}
