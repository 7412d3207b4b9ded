/*
 * Mutable descriptor for one export that carries its settings as plain fields. Each setter returns
 * this instance, so calls chain, as in new
 * ExportOptions().setFormat(ExportFormat.CSV).setOverwrite(true). Nothing is validated or
 * defaulted beyond Java's field defaults, so every boolean starts false and the format, sheet
 * index and both dates start null.
 */
package com.dalnonex.common.importexport;

import java.util.Date;

/**
 * Descriptor class used in Object Export operations.
 */
public final class ExportOptions {
	private ExportFormat format;
	private boolean overwrite;
	private boolean compressed;
	private boolean recursive;
	/**
	 * Boxed, so null is a legal value that means no sheet was set; callers that unbox it must
	 * handle null.
	 */
	private Short sheetIndex;
	private boolean strict;
	/**
	 * The range bounds are stored as given: either may be null, and nothing here checks that
	 * startDate comes before endDate.
	 */
	private Date startDate;
	private Date endDate;
	private boolean failoverEnabled;

	public ExportFormat getFormat() {
		return format;
	}
	
	public ExportOptions setFormat(final ExportFormat format) {
		this.format = format;
		return this;
	}
	
	public boolean isOverwrite() {
		return overwrite;
	}
	
	public ExportOptions setOverwrite(final boolean overwrite) {
		this.overwrite = overwrite;
		return this;
	}
	
	public boolean isCompressed() {
		return compressed;
	}
	
	public ExportOptions setCompressed(final boolean compressed) {
		this.compressed = compressed;
		return this;
	}
	
	public boolean isRecursive() {
		return recursive;
	}
	
	public ExportOptions setRecursive(final boolean recursive) {
		this.recursive = recursive;
		return this;
	}
	
	public Short getSheetIndex() {
		return sheetIndex;
	}

	public ExportOptions setSheetIndex(final Short sheetIndex) {
		this.sheetIndex = sheetIndex;
		return this;
	}


	public ExportOptions setStrict(final boolean strict) {
		this.strict = strict;
		return this;
	}
	
	public boolean isStrict() {
		return strict;
	}
	
	public ExportOptions setStartDate(Date startDate) {
		this.startDate = startDate;
		return this;
	}
	
	public Date getStartDate() {
		return startDate;
	}
	
	public ExportOptions setEndDate(Date endDate) {
		this.endDate = endDate;
		return this;
	}
	
	public Date getEndDate() {
		return endDate;
	}

	public ExportOptions setFailoverEnabled(final boolean failoverEnabled) {
		this.failoverEnabled = failoverEnabled;
		return this;
	}

	/**
	 * When true, monitor specs and rum domains are written with the data of their own Results
	 * Service (see MonitorSpecExporter, DomainExporter).
	 */
	public boolean isFailoverEnabled() {
		return failoverEnabled;
	}
}
