/*
 * Checks that the fluent builders from CollectionBuilder produce collections holding exactly what
 * was added through chained calls. Each test builds its collection in one chained expression and
 * then inspects size and contents.
 */
package com.dalnonex.common.collections.utest;

import com.dalnonex.common.collections.CollectionBuilder;

import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

public class CollectionBuilderUnitTest extends TestCase {
    public void testList() {
        // The explicit type argument is needed because the chained call gives no assignment target
        // to infer E from. Without it getList would return List of Object, which cannot be
        // assigned to List of String.
        final List<String> list = CollectionBuilder.<String>list()
                .add("a")
                .add("b")
                .getList();
        this.assertNotNull("Returned list should never be null.", list);
        // Each add returns the same builder, so both elements go into one backing list in call
        // order: "a" at 0, "b" at 1.
        this.assertEquals("Incorrect # of objects.", 2, list.size());
        this.assertEquals("Incorrect value in 0th position.", "a", list.get(0));
        this.assertEquals("Incorrect value in 1st position.", "b", list.get(1));
    }

    public void testMap() {
        // Both type arguments are spelled out for the same reason as in testList, so getMap
        // returns the typed map.
        final Map<String, Integer> map = CollectionBuilder.<String, Integer>map()
                .put("a", 97)
                .put("b", 98)
                .put("c", 99)
                .getMap();
        this.assertNotNull("Returned map should never be null.", map);
        this.assertEquals("Incorrect size.", 3, map.size());
        this.assertTrue("\"a\" key is missing.", map.containsKey("a"));
        this.assertTrue("\"b\" key is missing.", map.containsKey("b"));
        this.assertTrue("\"c\" key is missing.", map.containsKey("c"));
        this.assertEquals("Incorrect value for \"a\" key.", Integer.valueOf(97), map.get("a"));
        this.assertEquals("Incorrect value for \"b\" key.", Integer.valueOf(98), map.get("b"));
        this.assertEquals("Incorrect value for \"c\" key.", Integer.valueOf(99), map.get("c"));
    }
}
