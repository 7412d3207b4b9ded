/*
 * Callbacks an ObjectCache fires after it adds, refreshes, updates or invalidates a cached
 * repository object.
 */
package com.dalnonex.common.repository;

public interface CacheListener
{
    void onObjectAdded(com.dalnonex.common.repository.webservice.Object obj);

    void onObjectUpdated(com.dalnonex.common.repository.webservice.Object obj) throws Exception;

    void onObjectDeleted(String type, long objectId) throws Exception;
}
