package com.dalnonex.common.externaldata.newrelic;

import com.dalnonex.common.externaldata.newrelic.client.NewRelicMetric;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents the collection of metrics available in a single New Relic application.  Contains the list of metrics
 * received from the New Relic service, and also a tree formed by the path components of the metric names.
 **/
public class MetricTree extends MetricNode
{
    /** The array of metrics received from the NewRelic service. */
    private NewRelicMetric[] metrics;

    private Log log = LogFactory.getLog(getClass());


    /**
     * The root has no name of its own. Its children are the first components of the metric names.
     */
    private MetricTree(NewRelicMetric[] aMetrics)
    {
        super(null);
        this.metrics = aMetrics;
    }


    // Public instance methods.

    /**
     * Returns the node identified by the specified path.  If no node exists at the specified path, then null is
     * returned.
     *
     * @param asName The path.
     * @return The node identified by the specified path.
     **/
    public MetricNode findByPath(String[] asName)
    {
        // Walk the components of the specified path, finding each node which corresponds to each path component.  If at
        // any point a node cannot be found, then stop and return null as the termination value.
        MetricNode node = this;
        // An empty path returns this root.
        for (int x = 0; x < asName.length; x++)
        {
            node = node.getChild(asName[x]);
            if (node == null)
                return null;
        }

        return node;
    }


    // Public static methods.

    /**
     * Returns a new metric tree instance for the specified metrics.
     *
     * @param aMetrics The metrics.
     * @return A new metric tree instance for the specified metrics.
     **/
    public static MetricTree fromMetrics(NewRelicMetric[] aMetrics)
    {
        MetricTree metricTree = new MetricTree(aMetrics);
        metricTree.indexMetrics();
        return metricTree;
    }


    // Private instance methods.

    /**
     * Populates the metric tree with the metric list, retrieving each metric node for each path component sequence and
     * building the tree.  If any nodes referenced along each path does not already exist, it is created, so that after
     * indexing is complete, there is a known child at each branch.  For leaf nodes, the metric reference is set to
     * point to the node's associated metric.
     **/
    private void indexMetrics()
    {
        // Metrics are indexed in listing order. If two names reach the same node, the later metric
        // replaces the earlier one.
        for (NewRelicMetric metric : this.metrics)
        {
            String strName = metric.getName();
            if (log.isDebugEnabled())
                log.debug("Found metric \"" + strName + "\"");

            // Split the metric name by path separator, getting an array of each path component and the associated
            // metric node.
            String[] asName = strName.split("/");
            // Leading, doubled and trailing slashes produce empty components, which are skipped,
            // so "/a//b/" and "a/b" reach the same node. A name with no non-empty component
            // attaches its metric to the root.
            MetricNode parent = this;

            // Walk the path component list, selecting each path component from the node at each level.  If the child
            // node does not already exist, then create it and add it to the parent.
            for (String strChildLabel : asName)
            {
                // Skip path elements which are zero length.
                if (strChildLabel.length() == 0)
                    continue;

                MetricNode child = parent.children.get(strChildLabel);
                if (child == null)
                {
                    child = new MetricNode(strChildLabel);
                    parent.children.put(strChildLabel, child);
                }

                // This node becomes the new parent node.
                parent = child;
            }

            // The final node is the one associated with the metric, so set the metric reference of the current parent
            // node.
            parent.metric = metric;
        }
    }
}
