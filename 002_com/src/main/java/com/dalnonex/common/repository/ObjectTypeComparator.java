/*
 * Ranks object type names by a fixed table and compares the ranks. Types missing from the table,
 * including null because HashMap.get(null) finds no entry, sort before every listed type. Two
 * unlisted types compare equal.
 */
package com.dalnonex.common.repository;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Compares two object types by a fixed type order. Unknown types sort first.
 *
 */
public final class ObjectTypeComparator implements Comparator<String> {

    /**
     * Static and filled once at class load; compare only reads it.
     */
    private static final Map<String, Integer> typeOrder = new HashMap<String, Integer>();

    static {
        typeOrder.put("serverlocation", 0);
        typeOrder.put("server", 1);
        typeOrder.put("volume", 2);
        typeOrder.put("snapshot", 3);
        // Shares rank 3 with snapshot, so these two types compare as 0; custommodule and image
        // share rank 6 in the same way.
        typeOrder.put("reservedipaddress", 3);
        typeOrder.put("grid", 4);
        typeOrder.put("folder", 5);
        typeOrder.put("custommodule", 6);
        typeOrder.put("image", 6);
        typeOrder.put("seeddata", 7);
        typeOrder.put("mobileapp", 8);
        typeOrder.put("target", 9);
        typeOrder.put("monitorspec", 10);
        typeOrder.put("transition", 11);
        typeOrder.put("messageclip", 12);
        typeOrder.put("dashboardwidgetlibrary", 13);
        typeOrder.put("dashboardwidgettype", 14);
        typeOrder.put("dashboardwidget", 15);
        typeOrder.put("dashboard", 16);
        typeOrder.put("composition", 17);
        typeOrder.put("playlist",18);
        typeOrder.put("recording", 19);
        typeOrder.put("sessiontemplate", 20);
        typeOrder.put("templatepackage", 21);
        typeOrder.put("testenvironment", 22);

    }

    /**
     * Compares two object types.
     */
    @Override
    public int compare(String type1, String type2) {
        Integer index1 = typeOrder.get(type1);
        Integer index2 = typeOrder.get(type2);
        // Two unlisted types, such as "abc" and "xyz", return 0 and keep no defined order between
        // them.
        if (index1 == null && index2 == null) {
            return 0;
        } else if (index1 == null) {
            // For example compare("xyz", "serverlocation") returns -1, because an unlisted type
            // precedes even rank 0.
            return -1;
        } else if (index2 == null) {
            return 1;
        }
        // For example "server" (1) against "folder" (5) gives a negative result, so servers sort
        // first.
        return index1.compareTo(index2);
    }

}
