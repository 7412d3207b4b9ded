package com.dalnonex.common.externaldata;

import com.dalnonex.common.externaldata.webservice.ExternalDataType;
import com.dalnonex.common.externaldata.webservice.ExternalResultSet;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.Calendar;
import java.util.Date;

/**
 * Helper utility to create {@link ExternalResultSet} objects.
 *
 */
public final class ExternalResultSetBuilder {

	/**
	 * Creates an empty {@link ExternalResultSet}.
	 * @return Empty result set.
	 */
	public static ExternalResultSet emptyResultSet() {
		// An empty result has type NONE and an empty payload.
		return new ExternalResultSet(ExternalDataType.NONE,""); //$NON-NLS-1$
	}
	
	/**
	 * Null until setResultType is called. build() passes it through unchanged.
	 */
	private ExternalDataType dataType;
	private StringBuilder buffer = new StringBuilder();
	private boolean hasValues;
	
	/**
	 * Sets the data type.
	 * @param dataType New data type.
	 */
	public void setResultType(ExternalDataType dataType) {
        
        this.dataType = dataType;
    }
	
	/**
	 * Adds a value to the result set.
	 * @param time Time of value.
	 * @param value Value.
	 */
	public void appendEntry(Calendar time,String value) {
        
        appendEntry(time.getTime(),value);
    }
	
	/**
	 * Adds a value to the result set.
	 * @param time Time of value.
	 * @param value Value.
	 */
	public void appendEntry(Calendar time,long value) {
        
        appendEntry(time,Long.toString(value));
    }
	
	/**
	 * Adds a value to the result set.
	 * @param time Time of value.
	 * @param value Value.
	 */
	public void appendEntry(Date time,String value) {
        
        // Entries have the form "date|value" and are joined by commas, for example "d1|5,d2|7".
        // The value is appended as given.
        if (hasValues)
            buffer.append(","); //$NON-NLS-1$
        
        buffer.append(XmlUtilities.getDateXml(time));
        buffer.append("|"); //$NON-NLS-1$
        buffer.append(value);
        
        hasValues = true;
    }

	/**
	 * Creates an external result set from the current contents of this builder.
	 * @return The newly built external result set.
	 */
	public ExternalResultSet build() {
        
        // The builder is not reset, so a later build() includes all values added before it.
        return new ExternalResultSet(dataType,buffer.toString());
    }
}
