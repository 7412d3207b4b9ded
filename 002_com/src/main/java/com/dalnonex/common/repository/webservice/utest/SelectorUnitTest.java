/*
 * JUnit 3 test that fills every settable field of a Selector, clones it, and checks that each
 * getter on the clone returns the value set on the original, including the nested Sort and Filter
 * objects. The assertions compare values only. They would pass whether the clone shares or copies
 * its nested calendar, sort and filter objects.
 */
package com.dalnonex.common.repository.webservice.utest;

import com.dalnonex.common.repository.webservice.Filter;
import com.dalnonex.common.repository.webservice.ListFilter;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.repository.webservice.SimpleFilter;
import com.dalnonex.common.repository.webservice.Sort;

import java.util.GregorianCalendar;

import junit.framework.TestCase;

public class SelectorUnitTest extends TestCase
   {
   /**
    * Test for the Selector clone function
    *
    */
   public void testSelectorClone()
      {
      // Calendar months are zero-based and the calendar is lenient by default, so month 12 rolls
      // over into the first month of the following year. The test only relies on equals, so the
      // resulting date itself does not matter.
      final java.util.GregorianCalendar modifiedBefore = new GregorianCalendar(2013, 12, 11);
      final java.util.GregorianCalendar modifiedAfter = new GregorianCalendar(2013, 12, 12);
      final Selector s1 = new Selector();
      final Selector s2;
      final ListFilter f1;
      final SimpleFilter f2;
      // These two values are later read back from the cloned ListFilter, in this order.
      final String[] la = new String[] { "filterVal1", "filterVal2" };
      
      // Get a Selector with data filled out
      s1.setObjectID(1L);
      s1.setCanUse(true);
      s1.setObjectType("folder");
      s1.setPath("/System Objects");
      s1.setOwnerID(2L);
      s1.setObjectName("temp1");
      s1.setSearchQuery("foo");
      s1.setParentID(1L);
      s1.setParentUID("Parent1");
      s1.setParentType("folder");
      s1.setModifiedAfter(modifiedAfter);
      s1.setModifiedBefore(modifiedBefore);
      s1.setFirstResult(5);
      s1.setMaxResults(10);
      // A single Sort goes in here, but the getter returns an array; the assertions below expect
      // that array to hold exactly this one Sort.
      s1.setSortBy(new Sort("fooField", true));
      // The ListFilter is placed first and the SimpleFilter second, because the checks below cast
      // by index and expect the clone to keep both the order and the concrete types.
      s1.setFilters(new Filter[] {new ListFilter("temp1", "temp2", la), new SimpleFilter("SimpleFilter", "SimpleFilterValue")});
      s1.setFilterBooleanOperator("equals");
      s1.setIncludeReferencedObjects(true);
      s1.setReferencedObjectMaxDepth(2);
      s1.setIncludeReferringObjects(false);
      s1.setReferringObjectType("fooRef");
      s1.setReferringObjectMaxDepth(3);
      s1.setIncludeChildObjects(true);
      // The referenced and referring flags are set to opposite values (true and false), so a clone
      // that swapped or merged the two fields would fail.
      s1.setIncludeServerListVersion(false);
      
      // Clone it!
      s2 = s1.clone();
      assertNotNull("Selector clone should not be null", s2);
      assertEquals("Expected objectId not found", 1L, s2.getObjectID().longValue());
      assertEquals("CanUse value not as expected", true, s2.getCanUse());
      assertEquals("ObjectType not as expected", "folder", s2.getObjectType());
      assertEquals("Expected path not found ", "/System Objects", s2.getPath());
      assertEquals("Expected owner id not found", 2L, s2.getOwnerID().longValue());
      assertEquals("Expected object name not found", "temp1", s2.getObjectName());
      assertEquals("Expected search query not found", "foo", s2.getSearchQuery());
      assertEquals("Expected parent id not found", 1L, s2.getParentID().longValue());
      assertEquals("Expected parent uid not found", "Parent1", s2.getParentUID());
      assertEquals("Expected parent type not found", "folder", s2.getParentType());
      // GregorianCalendar.equals compares the time and calendar settings, not identity, so a
      // copied calendar passes as well as a shared one.
      assertEquals("Expected ModifiedBefore date not found", modifiedBefore, s2.getModifiedBefore());
      assertEquals("Expected ModifiedAfter date not found", modifiedAfter, s2.getModifiedAfter());
      assertEquals("First result does not match expected", 5, s2.getFirstResult().intValue());
      assertEquals("Max result does not match expected", 10, s2.getMaxResults().intValue());
      assertNotNull("Sort should not have been null", s2.getSortBy());
      // This checks that the single Sort given to setSortBy comes back as a one-element array on
      // the clone.
      assertEquals("Expected to see just one Sort element", 1, s2.getSortBy().length);
      assertEquals("Sort Field name does not match expected","fooField", s2.getSortBy()[0].getFieldName());
      assertEquals("Sort Field decending does not match expected", true, s2.getSortBy()[0].isDescending());
      assertNotNull("Filter should not have been null", s2.getFilters());
      assertEquals("Expected the filter to be a defined array", 2, s2.getFilters().length);
      // If the clone reordered the filters or changed their types, this cast would throw
      // ClassCastException and the test would error rather than fail an assertion.
      f1 = (ListFilter) s2.getFilters()[0];
      assertNotNull("Filter should not have been null", f1);
      assertNotNull("Filter values should not have been null", f1.getValues());
      assertEquals("Expected filter array to hold 2 values", 2, f1.getValues().length);
      assertEquals("Filter value in array does not match expected", "filterVal1", f1.getValues()[0]);
      assertEquals("Filter value in array does not match expected", "filterVal2", f1.getValues()[1]);
      // The second filter is cast by position, so this also confirms the clone kept the filter
      // order.
      f2 = (SimpleFilter) s2.getFilters()[1];
      assertNotNull("Expected to see a Simple Filter", f2);
      assertEquals("Unexpected Filter name", "SimpleFilter", f2.getFieldName());
      assertEquals("Unexpected Filter value", "SimpleFilterValue", f2.getValue());
      assertEquals("Filter boolean operator value not as expected", "equals", s2.getFilterBooleanOperator());
      assertEquals("Include referenced object value not as expected", true, s2.getIncludeReferencedObjects());
      assertEquals("Include referring object value not as expected", false, s2.getIncludeReferringObjects());
      // The referenced and referring depths were set to different numbers (2 and 3), so a clone
      // that mixed up the two fields fails here or two lines below.
      assertEquals("Refering object max depth value not as expected", 2, s2.getReferencedObjectMaxDepth().intValue());
      assertEquals("refering object type value not as expected", "fooRef", s2.getReferringObjectType());
      assertEquals("Refering object max depth value not as expected", 3, s2.getReferringObjectMaxDepth().intValue());
      assertEquals("Include child object not as expected", true, s2.getIncludeChildObjects());
      assertEquals("Include server list version value not as expected", false, s2.getIncludeServerListVersion());
      
      }

   }
