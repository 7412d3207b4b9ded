package com.dalnonex.common.externaldata;

import com.dalnonex.common.externaldata.settings.ExternalDataConfig;
import com.dalnonex.common.externaldata.webservice.ExternalDataType;
import com.dalnonex.common.externaldata.webservice.ExternalResultSet;

import java.util.Calendar;

/**
 * A source of external data (a monitoring tool), configured by an external data source object of
 * the repository. A path names a folder or a metric, one element per level of the tree.
 */
public interface ExternalDataPlugIn {

	/**
	 * Reads the source's settings from the repository object and readies the plug-in for queries.
	 */
	public void initialize(ExternalDataConfig configuration,
			com.dalnonex.common.repository.webservice.Object externalDataSource) throws Exception;

	/**
	 * Returns the XML tree (see {@link ExternalDataXmlWriter}) of the folders and metrics below the
	 * path: one level, or every level when recurse is set.
	 */
	public String queryMetadata(String[] path, boolean recurse) throws Exception;

	/**
	 * Returns the type of the values of the metric at the path.
	 */
	public ExternalDataType getDataType(String[] path) throws Exception;

	/**
	 * Returns the metric's values from start to end, one per timeSegment seconds.
	 */
	public ExternalResultSet queryData(String[] path, Calendar start, Calendar end, int timeSegment) throws Exception;

	/**
	 * Checks that the source the repository object describes can be reached with its settings.
	 */
	public boolean verifyAccess(com.dalnonex.common.repository.webservice.Object externalDataSource) throws Exception;

	/**
	 * Releases what initialize acquired.
	 */
	public void terminate() throws Exception;
}
