package com.dalnonex.common.externaldata.newrelic;

import com.dalnonex.common.externaldata.newrelic.client.NewRelicMetric;

import java.util.Map;
import java.util.TreeMap;

/**
 * Represents a node in the metric tree for a single application.
 **/
public class MetricNode
{
    /** The name of the node's path component. */
    protected String name;

    /** For leaf nodes, a reference to the associated metric. */
    protected NewRelicMetric metric;

    /** Maps child node names to child nodes. */
    protected Map<String, MetricNode> children;

    /**
     * Children are kept in a TreeMap so getChildren returns them sorted by name. The root passes
     * null as its name.
     */
    protected MetricNode(String strName)
    {
        this.name = strName;
        this.children = new TreeMap<String, MetricNode>();
    }


    // Public instance methods.

    /**
     * Returns the node's name.
     *
     * @return The node's name.
     **/
    public String getName()
    {
        return this.name;
    }

    /**
     * Returns the node's associated metric.
     *
     * @return The node's associated metric.
     **/
    public NewRelicMetric getMetric()
    {
        // Null for nodes created only as path components of longer metric names. A node with a
        // metric may still have children.
        return this.metric;
    }

    /**
     * Returns the node's child with the specified name, or null if no child with the specified name exists.
     *
     * @param strName The name of the desired child.
     * @return The node's child with the specified name, or null if no child with the specified name exists.
     **/
    public MetricNode getChild(String strName)
    {
        return this.children.get(strName);
    }

    /**
     * Returns an array containing the child nodes.
     *
     * @return An array containing the child nodes.
     **/
    public MetricNode[] getChildren()
    {
        // Returns a new array in name order; changing the array does not change the tree.
        return this.children.values().toArray(new MetricNode[this.children.size()]);
    }
}
