/*
 * Holds item names sorted into updated, installed, removed, skipped and failed lists, plus an
 * optional message, and reports whether any of it is set.
 */
package com.dalnonex.common.update.model;

import java.util.LinkedList;
import java.util.List;

public class ComponentChanges 
{
    private List<String> updatedItems;
    private List<String> installedItems;
    private List<String> removedItems;
    private List<String> skippedItems;
    private List<String> failedItems;
    private String message;
    
    /**
     * All five lists start empty and the message starts null, so a new instance reports isEmpty()
     * as true. The getters return these live lists, so callers can add items in place.
     */
    public ComponentChanges()
    {
        installedItems = new LinkedList<>();
        updatedItems = new LinkedList<>();
        removedItems = new LinkedList<>();
        skippedItems = new LinkedList<>();
        failedItems = new LinkedList<>();
    }
    
    public List<String> getUpdatedItems() 
    {
        return updatedItems;
    }

    public void setUpdatedItems(List<String> updatedItems) 
    {
        this.updatedItems = updatedItems;
    }

    public List<String> getInstalledItems() 
    {
        return installedItems;
    }

    public void setInstalledItems(List<String> installedItems) 
    {
        this.installedItems = installedItems;
    }

    /**
     * Returns false as soon as a message is set or any one list has an item. For example, a single
     * failed item alone makes the result non-empty.
     */
    public boolean isEmpty()
    {
        if(message != null || failedItems.size() > 0 || skippedItems.size() > 0 ||
           installedItems.size() > 0 || updatedItems.size() > 0 || removedItems.size() > 0)
        {
            return false;
        }
        
        return true;
    }

    public List<String> getRemovedItems()
    {
        return removedItems;
    }

    public void setRemovedItems(List<String> removedItems)
    {
        this.removedItems = removedItems;
    }

    public List<String> getSkippedItems()
    {
        return skippedItems;
    }

    public void setSkippedItems(List<String> skippedItems)
    {
        this.skippedItems = skippedItems;
    }

    public String getMessage() 
    {
        return message;
    }

    public void setMessage(String message) 
    {
        this.message = message;
    }

    public List<String> getFailedItems()
    {
        return failedItems;
    }

    public void setFailedItems(List<String> failedItems)
    {
        this.failedItems = failedItems;
    }
}
