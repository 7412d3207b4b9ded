package com.dalnonex.common.collections;

import java.util.List;

/**
 * Utility class for performing more intuitive comparisons of {@link java.util.Collection}s.
 */
public final class CollectionComparisons {
    private CollectionComparisons()
    {
    }

    /**
     * Compares two {@link List}s element by element for equality.
     * 
     * @param list1
     *            The first {@link List}. May be <code>null</code>.
     * @param list2
     *            The second {@link List}. May be <code>null</code>.
     * @return <code>true</code> if both lists are <code>null</code> or all the elements in the order are equal, <code>false</code> if either
     *         list is <code>null</code> but the other isn't, the sizes differ or any element between the lists differ.
     */
    public static boolean listsEqual(final List<?> list1,
                                     final List<?> list2) {
        // The same reference, including both null, is equal without looking at elements.
        if (list1 == list2) {
            return true;
        }

        if (list1 == null || list2 == null) {
            return false;
        }

        assert list1 != null && list2 != null : "If we reach this point, both lists should be non-null.";

        final boolean equal;
        if (list1.size() == list2.size()) {
            boolean foundDifference = false;
            // Sizes already match, so every index is valid in both lists.
            for (int index = 0; index < list1.size(); index++) {
                final Object object1 = list1.get(index);
                final Object object2 = list2.get(index);
                // Identity covers two nulls and the same instance. Otherwise a null on the left is
                // a difference, and a null on the right fails object1.equals by the equals
                // contract.
                if (object1 != object2 && (object1 == null || !object1.equals(object2))) {
                    foundDifference = true;
                    break;
                }
            }
            equal = !foundDifference;
        } else {
            equal = false;
        }

        return equal;
    }
}
