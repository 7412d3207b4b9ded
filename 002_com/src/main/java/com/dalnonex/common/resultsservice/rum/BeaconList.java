package com.dalnonex.common.resultsservice.rum;

import java.util.ArrayList;
import java.util.List;

import com.dalnonex.common.core.data.query.QueryResult;

/**
 * List of RUM beacon records.
 */
public final class BeaconList extends QueryResult<RecordMap> {

    /**
     * Creates an empty BeaconList.
     *
     * @return an empty BeaconList
     */
    public static BeaconList createEmpty() {
        // Each call builds a fresh list, so empty results never share storage.
        return new BeaconList(new ArrayList<RecordMap>());
    }

    /**
     * This returns a BeaconList rather than a plain QueryResult, so the subtype survives when the
     * base class asks for an empty copy.
     */
    @Override
    public QueryResult<RecordMap> newEmpty() {
        return createEmpty();
    }

    /**
     * Construct a BeaconList from a given list.
     *
     * @param _list the list of records
     */
    public BeaconList(List<RecordMap> _list) {
        super(_list);
    }


}
