/*
 * Exercises the static helpers in AttributeUtilities through JUnit 3 test methods. Each method
 * builds its own webservice Object or Attribute array, so no state is shared between tests.
 * Together the tests fix the expected contract: lookups and updates work both through an Object
 * and directly on its attribute array, a missing name gives null on lookup, and a null Object or
 * array raises NullPointerException everywhere except addAttribute. Remove hands back the input
 * array itself when nothing matches. Object in this file is the imported webservice type, which
 * shadows java.lang.Object.
 */
package com.dalnonex.common.repository.utest;

import com.dalnonex.common.repository.AttributeUtilities;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.Object;

import java.util.Map;

import junit.framework.TestCase;

public class AttributesUnitTest
    extends TestCase
{

    /**
     * Runs the same lookups through both overloads (Object and Attribute[]), so a change that
     * breaks one lookup path but not the other fails here.
     */
    public void testGetAttribute()
    {
        Object myObject = new Object();
        // Two attributes with distinct names, so each lookup below has exactly one matching pair
        // to return.
        myObject.setAttributes(new Attribute("foo", "bar"), new Attribute("baz", "bling"));
        assertEquals("Incorrect 'foo' attribute value.", "bar", AttributeUtilities.getAttributeValue(myObject, "foo"));
        assertEquals("Incorrect 'foo' attribute value.", "bar",
                     AttributeUtilities.getAttributeValue(myObject.getAttributes(),
                                              "foo"));
        assertEquals("Incorrect 'bar' attribute value.",
                     "bling",
                     AttributeUtilities.getAttributeValue(myObject, "baz"));
        assertEquals("Incorrect 'bar' attribute value.", "bling",
                     AttributeUtilities.getAttributeValue(myObject.getAttributes(),
                                              "baz"));

        // A name that is absent must give null rather than an exception, through both overloads.
        assertNull("getAttribute() should return null for an attribute that does not exist.",
        		   AttributeUtilities.getAttributeValue(myObject,
                                             "no such attribute"));
        assertNull("getAttribute() should return null for an attribute that does not exist.",
        		   AttributeUtilities.getAttributeValue(myObject.getAttributes(),
                                             "no such attribute"));
        
    }


    public void testGetAttributeNullObject()
    {
        try
        {
        	// The cast picks the Object overload. A bare null would fit both overloads, and
        	// neither type is more specific than the other, so the call would not compile.
        	AttributeUtilities.getAttributeValue((Object)null, "foo");
            fail("Expected NullPointerException.");
        }
        catch (NullPointerException theException)
        {
            // Success!
        }      
    }

    public void testGetAttributeNullList()
    {
        try
        {
        	// Same null check for the array overload, again selected by a cast.
        	AttributeUtilities.getAttributeValue((Attribute[])null, "foo");
            fail("Expected NullPointerException.");
        }
        catch (NullPointerException theException)
        {
            // Success!
        }      
    }

    /**
     * Overwrites existing values, first through the Object and then directly through its array,
     * and reads each value back through the matching overload.
     */
    public void testSetAttribute()
    {
        Object myObject = new Object();
        myObject.setAttributes(new Attribute("foo", "old foo"), new Attribute("bar", "old bar"));
        AttributeUtilities.setAttributeValue(myObject, "foo", "new foo");
        AttributeUtilities.setAttributeValue(myObject, "bar", "new bar");
        assertEquals("Incorrect 'foo' attribute value.", "new foo",
        		   	AttributeUtilities.getAttributeValue(myObject, "foo"));
        assertEquals("Incorrect 'bar' attribute value.", "new bar",
                      AttributeUtilities.getAttributeValue(myObject, "bar"));
        // The reads below call getAttributes again, so they pass only if an update made to the
        // passed array is visible through the Object.
        AttributeUtilities.setAttributeValue(myObject.getAttributes(), "foo", "newer foo");
        AttributeUtilities.setAttributeValue(myObject.getAttributes(), "bar", "newer bar");
        assertEquals("Incorrect 'foo' attribute value.", "newer foo",
              AttributeUtilities.getAttributeValue(myObject.getAttributes(), "foo"));
        assertEquals("Incorrect 'bar' attribute value.", "newer bar",
              AttributeUtilities.getAttributeValue(myObject.getAttributes(), "bar"));
        
        // setting an attribute that is not present yet must not fail
        AttributeUtilities.setAttributeValue(myObject, "baz", "new baz");
        // The test checks only that these calls do not throw. It never reads "baz" back, so
        // whether the attribute was added is not asserted.
        AttributeUtilities.setAttributeValue(myObject.getAttributes(), "baz", "new baz");
    }

    public void testSetAttributeNullObject()
    {
        try
        {
        	// A null Object must raise NullPointerException rather than being silently ignored.
        	AttributeUtilities.setAttributeValue((Object) null, "foo", "bar");
            fail("Expected NullPointerException.");
        }
        catch (NullPointerException theException)
        {
            // Success!
        }
    }

    public void testSetAttributeNullList()
    {
        try
        {
        	AttributeUtilities.setAttributeValue((Attribute[]) null, "foo", "bar");
            fail("Expected NullPointerException.");
        }
        catch (NullPointerException theException)
        {
            // Success!
        }
    }

    public void testAddAttributeNullList()
    {
        // A null array is treated as empty: the result holds exactly one entry, the new attribute.
        Attribute[] myAttributes = AttributeUtilities.addAttribute((Attribute[]) null, "foo", "bar");
        assertNotNull("Should never get back a null array.", myAttributes);
        assertEquals("Incorrect # of items.", 1, myAttributes.length);
        assertEquals("Incorrect attribute name.", "foo", myAttributes[0].getName());
        assertEquals("Incorrect attribute value.", "bar", myAttributes[0].getValue());
    }

    public void testAddAttributeEmptyList()
    {
        Attribute[] myAttributes = AttributeUtilities.addAttribute(new Attribute[0], "foo", "bar");
        assertNotNull("Should never get back a null array.", myAttributes);
        assertEquals("Incorrect # of items.", 1, myAttributes.length);
        assertEquals("Incorrect attribute name.", "foo", myAttributes[0].getName());
        assertEquals("Incorrect attribute value.", "bar", myAttributes[0].getValue());
    }

    public void testAddAttribute()
    {
        // Three entries plus one: the new attribute must be appended at index 3, after the
        // existing entries, which keep their order.
        Attribute[] myAttributes =
            AttributeUtilities.addAttribute(new Attribute[] { new Attribute("foo", "fooval"),
                                 new Attribute("bar", "barval"), new Attribute("baz", "bazval") },
                           "qux", "quxval");
        assertNotNull("Should get a non-null array.", myAttributes);
        assertEquals("Incorrect array length.", 4, myAttributes.length);
        assertEquals("Incorrect attribute name.", "qux", myAttributes[3].getName());
        assertEquals("Incorrect attribute value.", "quxval", myAttributes[3].getValue());
    }

    public void testRemoveAttributeEmptyList()
    {
        Attribute[] myAttributes = AttributeUtilities.removeAttribute(new Attribute[0], "foo");
        assertNotNull("Should get a non-null array.", myAttributes);
        assertEquals("Should get an empty array.", 0, myAttributes.length);
    }

    public void testRemoveAttributeNotPresent()
    {
        Attribute[] myAttributes = { new Attribute("foo", "fooval") };
        // assertSame checks identity, so when no name matches, remove must return the input array
        // itself, not an equal copy.
        assertSame("Should get back the same array.", myAttributes, AttributeUtilities.removeAttribute(myAttributes, "bar"));
    }

    public void testRemoveAttributeSingleItemList()
    {
        // Removing the only entry must leave an empty array, never null.
        Attribute[] myAttributes =
            AttributeUtilities.removeAttribute(new Attribute[] { new Attribute("foo", "fooval") }, "foo");
        assertNotNull("Should get a non-null array.", myAttributes);
        assertEquals("Should get an empty array.", 0, myAttributes.length);
    }

    public void testRemoveAttributeFromHead()
    {
        Attribute[] myInput =
            { new Attribute("foo", "fooval"), new Attribute("bar", "barval"), new Attribute("baz", "bazval") };
        // Removing index 0 of [foo, bar, baz] gives [bar, baz]. The remaining entries shift left
        // in their original order.
        Attribute[] myOutput = AttributeUtilities.removeAttribute(myInput, "foo");
        assertNotNull("Should get a non-null array.", myOutput);
        assertEquals("Incorrect array length.", 2, myOutput.length);
        assertEquals("Incorrect entry at index 0.", myInput[1], myOutput[0]);
        assertEquals("Incorrect entry at index 1.", myInput[2], myOutput[1]);
    }

    public void testRemoveAttributFromTail()
    {
        Attribute[] myInput =
            { new Attribute("foo", "fooval"), new Attribute("bar", "barval"), new Attribute("baz", "bazval") };
        // Tail case: [foo, bar, baz] minus baz is [foo, bar], with the first two entries
        // untouched.
        Attribute[] myOutput = AttributeUtilities.removeAttribute(myInput, "baz");
        assertNotNull("Should get a non-null array.", myOutput);
        assertEquals("Incorrect array length.", 2, myOutput.length);
        assertEquals("Incorrect entry at index 0.", myInput[0], myOutput[0]);
        assertEquals("Incorrect entry at index 1.", myInput[1], myOutput[1]);
    }

    public void testRemoveAttributeFromMiddle()
    {
        Attribute[] myInput =
            { new Attribute("foo", "fooval"), new Attribute("bar", "barval"), new Attribute("baz", "bazval") };
        // Middle case: [foo, bar, baz] minus bar is [foo, baz], so the entry after the gap moves
        // down one slot.
        Attribute[] myOutput = AttributeUtilities.removeAttribute(myInput, "bar");
        assertNotNull("Should get a non-null array.", myOutput);
        assertEquals("Incorrect array length.", 2, myOutput.length);
        assertEquals("Incorrect entry at index 0.", myInput[0], myOutput[0]);
        assertEquals("Incorrect entry at index 1.", myInput[2], myOutput[1]);
    }

    public void testRemoveAttributeNullList()
    {
        try
        {
        	// Unlike addAttribute, remove does not treat a null array as empty and must throw.
        	AttributeUtilities.removeAttribute((Attribute[]) null, "foo");
            fail("Expected NullPointerException.");
        }
        catch (NullPointerException theException)
        {
            // Success!
        }
    }

    public void testToMap()
    {
        Object myObject = new Object();
        myObject.setAttributes(new Attribute("foo", "bar"), new Attribute("baz", "bling"));
        // The map conversion is checked by the shared helper below. With two attributes here, the
        // map must hold 2 keys.
        verifyToMap(myObject, AttributeUtilities.attributesAsMap(myObject));
    }

    /**
     * Requires the map size to equal the array length, so it assumes distinct names. With a
     * duplicate name the map would hold fewer keys, and the size check would fail.
     */
    private void verifyToMap(Object theObject, Map<String, String> theMap)
    {
        assertNotNull("Should never return a null map.", theMap);
        assertEquals("Incorrect # of elements.", theObject.getAttributes().length, theMap.size());

        // Looks up each attribute's name in the map and compares values, so every name-value pair
        // must survive the conversion.
        for (int ii = 0; ii < theObject.getAttributes().length; ++ii)
        {
            Attribute myAttr = theObject.getAttributes()[ii];
            assertEquals("Incorrect value for '" + myAttr.getName() + "' attribute.", myAttr.getValue(),
                         theMap.get(myAttr.getName()));
        }
    }

    public void testToMapNullObject()
    {
        try
        {
        	// The cast selects the Object overload, as in the lookup tests above.
        	AttributeUtilities.attributesAsMap((Object) null);
            fail("Expected NullPointerException.");
        }
        catch (NullPointerException theException)
        {
            // Success!
        }
    }

    public void testToMapNullList()
    {
        try
        {
        	AttributeUtilities.attributesAsMap((Attribute[]) null);
            fail("Expected NullPointerException.");
        }
        catch (NullPointerException theException)
        {
            // Success!
        }
    }

}
