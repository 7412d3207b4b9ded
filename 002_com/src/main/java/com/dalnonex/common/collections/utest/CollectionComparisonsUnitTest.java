/*
 * Runs CollectionComparisons.listsEqual through each of its branches: identity, one null, size
 * mismatch, and element comparison. Most cases call it with both argument orders, which checks
 * that the result is symmetric.
 */
package com.dalnonex.common.collections.utest;

import com.dalnonex.common.collections.CollectionComparisons;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import junit.framework.TestCase;

public class CollectionComparisonsUnitTest extends TestCase {
    public void testNullLists() {
        // Two nulls are the same reference, so the first identity check returns true before any
        // null test.
        this.assertTrue("Null lists should always be equal.", CollectionComparisons.listsEqual(null, null));
    }

    /**
     * Each call reaches the null check with exactly one null side, first on the left and then on
     * the right.
     */
    public void testOneNullList() {
        this.assertFalse("A null list should never be equal to a non-null list.", CollectionComparisons.listsEqual(null, new ArrayList<Object>()));
        this.assertFalse("A null list should never be equal to a non-null list.", CollectionComparisons.listsEqual(new ArrayList<Object>(), null));
    }

    /**
     * The sizes are one and two, so the element loop is skipped and the result is false.
     */
    public void testDifferentSizes() {
        final List<Integer> list1 = new ArrayList<Integer>();
        final List<Integer> list2 = new ArrayList<Integer>();
        list1.add(1);
        list2.add(1);
        list2.add(2);
        this.assertFalse("Lists of different lengths should never be equal.", CollectionComparisons.listsEqual(list1, list2));
        this.assertFalse("Lists of different lengths should never be equal.", CollectionComparisons.listsEqual(list2, list1));
    }

    /**
     * Same reference, so the result comes from the identity shortcut.
     */
    public void testEqualToSelf() {
        final ArrayList<Object> list = new ArrayList<Object>();
        this.assertTrue("A list should always be considered equal to itself.", CollectionComparisons.listsEqual(list, list));
    }

    /**
     * Two distinct empty lists pass the size check; the loop runs zero times, so no difference is
     * found.
     */
    public void testEmptyLists() {
        final ArrayList<Object> list1 = new ArrayList<Object>();
        final ArrayList<Object> list2 = new ArrayList<Object>();
        this.assertTrue("Empty lists should be equal.", CollectionComparisons.listsEqual(list1, list2));
        this.assertTrue("Empty lists should be equal.", CollectionComparisons.listsEqual(list2, list1));
    }

    /**
     * Null elements are equal by reference, so equals is never called on null.
     */
    public void testNullContents() {
        final List<Object> list1 = new ArrayList<Object>();
        final List<Object> list2 = new ArrayList<Object>();
        list1.add(null);
        list2.add(null);
        this.assertTrue("Lists should be equal.", CollectionComparisons.listsEqual(list1, list2));
        this.assertTrue("Lists should be equal.", CollectionComparisons.listsEqual(list2, list1));
    }

    /**
     * One shared object in both lists, compared by reference.
     */
    public void testSameContents() {
        final List<Object> list1 = new ArrayList<Object>();
        final List<Object> list2 = new ArrayList<Object>();
        final Object object = new Object();
        list1.add(object);
        list2.add(object);
        this.assertTrue("Lists should be equal.", CollectionComparisons.listsEqual(list1, list2));
        this.assertTrue("Lists should be equal.", CollectionComparisons.listsEqual(list2, list1));
    }

    /**
     * Two separate Integer instances with the same value fail the reference check. They are then
     * judged equal by equals.
     */
    public void testEqualContents() {
        final List<Integer> list1 = new ArrayList<Integer>();
        final List<Integer> list2 = new ArrayList<Integer>();
        final int value = new Random().nextInt();
        list1.add(new Integer(value));
        list2.add(new Integer(value));
        this.assertTrue("Lists should be equal.", CollectionComparisons.listsEqual(list1, list2));
        this.assertTrue("Lists should be equal.", CollectionComparisons.listsEqual(list2, list1));
    }

    /**
     * Even at Integer.MAX_VALUE, value + 1 wraps to MIN_VALUE, so the two values always differ.
     */
    public void testNonEqualContents() {
        final List<Integer> list1 = new ArrayList<Integer>();
        final List<Integer> list2 = new ArrayList<Integer>();
        final int value = new Random().nextInt();
        list1.add(new Integer(value));
        list2.add(new Integer(value + 1));
        this.assertFalse("Lists should not be equal.", CollectionComparisons.listsEqual(list1, list2));
        this.assertFalse("Lists should not be equal.", CollectionComparisons.listsEqual(list2, list1));
    }
}
