/*
 * JUnit 3 tests pinning down how ObjectAttributes reads, writes, appends, removes and maps
 * name/value attributes, either through a repository web-service Object or directly on its
 * Attribute array. Each test builds a small Object or array in place, calls one static helper, and
 * asserts on the returned value or on the object's changed state. Both overload families are
 * covered, so a change to one path should keep the other in step. The null cases fix the contract:
 * most helpers throw NullPointerException on null input, whereas addAttribute treats a null array
 * as empty.
 */
package com.dalnonex.common.repository.utest;

import com.dalnonex.common.repository.ObjectAttributes;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.Object;

import java.util.Map;

import junit.framework.TestCase;

/**
 * Unit test of the com.dalnonex.common.repository.ObjectAttributes class.
 */
public class AttributesUnitTest extends TestCase
{
	public void testGetAttribute()
	{
		// Object here is the repository web-service type imported above, not java.lang.Object, so
		// it carries settable attributes.
		Object object = new Object();
		object.setAttributes(new Attribute("foo", "bar"), new Attribute("baz", "bling"));
		
		// Each lookup is checked twice, once through the Object overload and once through its raw
		// Attribute array, so both overloads must agree on every result.
		assertEquals("Incorrect 'foo' attribute value.", "bar", ObjectAttributes.getAttribute(object, "foo"));
		assertEquals("Incorrect 'foo' attribute value.", "bar", ObjectAttributes.getAttribute(object.getAttributes(), "foo"));
		
		assertEquals("Incorrect 'bar' attribute value.", "bling", ObjectAttributes.getAttribute(object, "baz"));
		assertEquals("Incorrect 'bar' attribute value.", "bling", ObjectAttributes.getAttribute(object.getAttributes(), "baz"));
		
		// A missing name yields null rather than an exception, for both overloads.
		assertNull("getAttribute() should return null for an attribute that does not exist.", ObjectAttributes.getAttribute(object, "no such attribute"));
		assertNull("getAttribute() should return null for an attribute that does not exist.", ObjectAttributes.getAttribute(object.getAttributes(), "no such attribute"));
	}
	
	public void testGetAttributeNullObject()
	{
		try
		{
			// The cast selects the overload taking the repository Object; a bare null literal
			// would be ambiguous between the Object and Attribute[] overloads and would not
			// compile.
			ObjectAttributes.getAttribute((Object) null, "foo");
			fail("Expected NullPointerException.");
		}
		catch (NullPointerException expected)
		{
		}
	}
	
	public void testGetAttributeNullList()
	{
		try
		{
			ObjectAttributes.getAttribute((Attribute[]) null, "foo");
			fail("Expected NullPointerException.");
		}
		catch (NullPointerException expected)
		{
		}
	}

	public void testSetAttribute()
	{
		Object object = new Object();
		object.setAttributes(new Attribute("foo", "old foo"), new Attribute("bar", "old bar"));
		
		// Set old attributes to new values.
		ObjectAttributes.setAttribute(object, "foo", "new foo");
		ObjectAttributes.setAttribute(object, "bar", "new bar");
		
		// Reading back through the Object overload confirms that a later lookup sees the replaced
		// values, not the old ones.
		assertEquals("Incorrect 'foo' attribute value.", "new foo", ObjectAttributes.getAttribute(object, "foo"));
		assertEquals("Incorrect 'bar' attribute value.", "new bar", ObjectAttributes.getAttribute(object, "bar"));
		
		// Set old attributes to further new values.
		ObjectAttributes.setAttribute(object.getAttributes(), "foo", "newer foo");
		// Writes go into the array returned by getAttributes, and the assertions below read a
		// fresh getAttributes result, so the test passes only if the getter hands back the array
		// the object actually holds.
		ObjectAttributes.setAttribute(object.getAttributes(), "bar", "newer bar");
		
		assertEquals("Incorrect 'foo' attribute value.", "newer foo", ObjectAttributes.getAttribute(object.getAttributes(), "foo"));
		assertEquals("Incorrect 'bar' attribute value.", "newer bar", ObjectAttributes.getAttribute(object.getAttributes(), "bar"));
		
		// Set a new attribute.
		ObjectAttributes.setAttribute(object, "baz", "new baz");
		// Setting a name not yet present is exercised on both overloads; no assertion follows, so
		// the test only requires that neither call throws.
		ObjectAttributes.setAttribute(object.getAttributes(), "baz", "new baz");
	}
	
	public void testSetAttributeNullObject()
	{
		try
		{
			ObjectAttributes.setAttribute((Object) null, "foo", "bar");
			fail("Expected NullPointerException.");
		}
		catch (NullPointerException expected)
		{
		}
	}
	
	public void testSetAttributeNullList()
	{
		try
		{
			ObjectAttributes.setAttribute((Attribute[]) null, "foo", "bar");
			fail("Expected NullPointerException.");
		}
		catch (NullPointerException expected)
		{
		}
	}

	public void testAddAttributeNullList()
	{
		// Unlike the other helpers, addAttribute accepts a null array, treating it like an empty
		// one and returning a fresh one-element array.
		Attribute[] array = ObjectAttributes.addAttribute((Attribute[]) null, "foo", "bar");
		
		assertNotNull("Should never get back a null array.", array);
		assertEquals("Incorrect # of items.", 1, array.length);
		assertEquals("Incorrect attribute name.", "foo", array[0].getName());
		assertEquals("Incorrect attribute value.", "bar", array[0].getValue());
	}
	
	public void testAddAttributeEmptyList()
	{
		Attribute[] array = ObjectAttributes.addAttribute(new Attribute[0], "foo", "bar");
		
		assertNotNull("Should never get back a null array.", array);
		assertEquals("Incorrect # of items.", 1, array.length);
		assertEquals("Incorrect attribute name.", "foo", array[0].getName());
		assertEquals("Incorrect attribute value.", "bar", array[0].getValue());
	}
	
	public void testAddAttribute()
	{
		// The new attribute is appended at the end: three existing entries plus qux give a length
		// of 4, with qux at index 3.
		Attribute[] array = ObjectAttributes.addAttribute(
				new Attribute[] { new Attribute("foo", "fooval"),
				new Attribute("bar", "barval"), new Attribute("baz", "bazval") },
				"qux", "quxval");
	
		assertNotNull("Should get a non-null array.", array);
		assertEquals("Incorrect array length.", 4, array.length);
		assertEquals("Incorrect attribute name.", "qux", array[3].getName());
		assertEquals("Incorrect attribute value.", "quxval", array[3].getValue());
	}
	
	public void testRemoveAttributeEmptyList()
	{
		Attribute[] array = ObjectAttributes.removeAttribute(new Attribute[0], "foo");
		
		assertNotNull("Should get a non-null array.", array);
		assertEquals("Should get an empty array.", 0, array.length);
	}
	
	public void testRemoveAttributeNotPresent()
	{
		Attribute[] array = new Attribute[] { new Attribute("foo", "fooval")};
		
		// When the name is absent the input array itself comes back, which assertSame checks by
		// identity rather than by content.
		assertSame("Should get back the same array.", array, ObjectAttributes.removeAttribute(array, "bar"));
	}
	
	public void testRemoveAttributeSingleItemList()
	{
		// Removing the only entry yields an empty array, never null.
		Attribute[] array = ObjectAttributes.removeAttribute(new Attribute[] { new Attribute("foo", "fooval")}, "foo");
		
		assertNotNull("Should get a non-null array.", array);
		assertEquals("Should get an empty array.", 0, array.length);
	}
	
	public void testRemoveAttributeFromHead()
	{
		Attribute[] value = new Attribute[] { new Attribute("foo", "fooval"),
				new Attribute("bar", "barval"), new Attribute("baz", "bazval") };
		
		// Removing index 0 shifts the rest down: bar and baz end up at indices 0 and 1, in their
		// original order.
		Attribute[] array = ObjectAttributes.removeAttribute(value, "foo");
		
		assertNotNull("Should get a non-null array.", array);
		assertEquals("Incorrect array length.", 2, array.length);
		assertEquals("Incorrect entry at index 0.", value[1], array[0]);
		assertEquals("Incorrect entry at index 1.", value[2], array[1]);
	}
	
	public void testRemoveAttributFromTail()
	{
		Attribute[] value = new Attribute[] { new Attribute("foo", "fooval"),
				new Attribute("bar", "barval"), new Attribute("baz", "bazval") };
		
		Attribute[] array = ObjectAttributes.removeAttribute(value, "baz");
		
		assertNotNull("Should get a non-null array.", array);
		assertEquals("Incorrect array length.", 2, array.length);
		assertEquals("Incorrect entry at index 0.", value[0], array[0]);
		assertEquals("Incorrect entry at index 1.", value[1], array[1]);
	}
	
	public void testRemoveAttributeFromMiddle()
	{
		Attribute[] value = new Attribute[] { new Attribute("foo", "fooval"),
				new Attribute("bar", "barval"), new Attribute("baz", "bazval") };
		
		// Removing the middle entry keeps foo at 0 and moves baz from index 2 to 1, so relative
		// order is preserved.
		Attribute[] array = ObjectAttributes.removeAttribute(value, "bar");
		
		assertNotNull("Should get a non-null array.", array);
		assertEquals("Incorrect array length.", 2, array.length);
		assertEquals("Incorrect entry at index 0.", value[0], array[0]);
		assertEquals("Incorrect entry at index 1.", value[2], array[1]);
	}
	
	public void testRemoveAttributeNullList()
	{
		try
		{
			// Removal, unlike addAttribute, does not tolerate a null array.
			ObjectAttributes.removeAttribute((Attribute[]) null, "foo");
			fail("Expected NullPointerException.");
		}
		catch (NullPointerException expected)
		{
		}
	}
	
	public void testToMap()
	{
		Object object = new Object();
		object.setAttributes(new Attribute("foo", "bar"), new Attribute("baz", "bling"));
		
		assertAttributesMatch(object, ObjectAttributes.toMap(object));
	}
	
	/**
	 * Utility function used to check that the given map of key/value pairs matches
	 * those of the given object.
	 */
	private void assertAttributesMatch(Object object, Map<String, String> values)
	{
		// Sizes are compared before values, so an extra or missing map key fails here; two
		// attributes sharing a name would collapse into one map key and also fail this size check.
		assertNotNull("Should never return a null map.", values);
		assertEquals("Incorrect # of elements.", object.getAttributes().length, values.size());
		
		for (int count = 0; count < object.getAttributes().length; count++)
		{
			Attribute attribute = object.getAttributes()[count];
			assertEquals("Incorrect value for '" + attribute.getName() + "' attribute.",
					attribute.getValue(), values.get(attribute.getName()));
		}
	}
	
	public void testToMapNullObject()
	{
		try
		{
			// Both toMap overloads reject null with NullPointerException; the casts pick which
			// overload is exercised.
			ObjectAttributes.toMap((Object) null);
			fail("Expected NullPointerException.");
		}
		catch (NullPointerException expected)
		{
		}
	}
	
	public void testToMapNullList()
	{
		try
		{
			ObjectAttributes.toMap((Attribute[]) null);
			fail("Expected NullPointerException.");
		}
		catch (NullPointerException expected)
		{
		}
	}
}
