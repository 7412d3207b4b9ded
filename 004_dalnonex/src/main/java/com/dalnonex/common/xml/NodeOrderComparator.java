/*
 * Orders DOM nodes by name for XmlNode.sortChildren: a name earlier in sortOrder sorts first,
 * listed names precede unlisted ones, and two unlisted names compare equal.
 */
package com.dalnonex.common.xml;

import java.util.Comparator;

import org.w3c.dom.Node;

/**
 * A comparator to order nodes by the order specified in the sortOrder array.
 */
class NodeOrderComparator implements Comparator<Node> {
    final String[] sortOrder;

    final XmlNode owner;

    NodeOrderComparator(XmlNode owner, String[] sortOrder) {
        this.owner = owner;
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(Node o1, Node o2) {
        String e1 = o1.getNodeName();
        String e2 = o2.getNodeName();

        if (e1.equals(e2))
            return 0;

        // The first listed name matching either node decides; with sortOrder {"a","b"},
        // compare("b","a") matches "a" at index 0 and returns 1.
        for (int i = 0; i < sortOrder.length; i++) {
            if (sortOrder[i].equals(e1))
                return -1;
            else if (sortOrder[i].equals(e2))
                return 1;
        }

        return 0;
    }
}
