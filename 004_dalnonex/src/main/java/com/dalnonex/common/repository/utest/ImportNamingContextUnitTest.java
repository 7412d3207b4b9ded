/*
 * JUnit 3 tests of ImportNamingContext, which renames imported objects and the references inside
 * them according to old-to-new name mappings registered per type. Every test builds a context
 * through createContext, registers one mapping with addMapping, then calls apply on a repository
 * Object and asserts the rewritten path or reference name. The cases show that a mapping
 * registered under one type also reaches related object types; for example, a composition mapping
 * renames a result. References are matched by joining their location and name into the mapped key,
 * and only the name field is checked afterwards.
 */
package com.dalnonex.common.repository.utest;

import com.dalnonex.common.repository.ImportNamingContext;
import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.Reference;

import junit.framework.TestCase;

/**
 * Unit test of the ImportNamingContext
 */
public class ImportNamingContextUnitTest extends TestCase
{
	public void testResult()
	{
		ImportNamingContext context = createContext();
		// The mapping is registered under 'composition' but the object's type is 'result', so
		// apply must find it under the composition type.
		context.addMapping("composition", "/Old name", "/New name");
		
		Object object = new Object();
		object.setType("result");
		object.setPath("/Old name");

		context.apply(object);
		
		assertEquals("Incorrect path.", "/New name", object.getPath());
	}
	
	public void testProperty()
	{
		ImportNamingContext context = createContext();
		
		// Property objects are renamed through the 'propertyset' mapping; these paths have no
		// leading slash and are matched exactly as given.
		context.addMapping("propertyset", "Old name", "New name");
		
		Object object = new Object();
		object.setType("property");
		object.setPath("Old name");
		
		context.apply(object);
		
		assertEquals("Incorrect path.", "New name", object.getPath());
	}
	
	public void testServer()
	{
		ImportNamingContext context = createContext();
		
		// A server object's path is looked up among the 'serverlocation' mappings.
		context.addMapping("serverlocation", "Old name", "New name");
		
		Object object = new Object();
		object.setType("server");
		object.setPath("Old name");
		
		context.apply(object);
		
		assertEquals("Incorrect path.", "New name", object.getPath());
	}
	
	public void testRecordingHttpMessage()
	{
		ImportNamingContext context = createContext();
		
		// Both recording message types, here and in testRecordingPacket, resolve through the
		// single 'recording' mapping.
		context.addMapping("recording", "/Old name", "/New name");
		
		Object object = new Object();
		object.setType("recordinghttpmessage");
		object.setPath("/Old name");
		
		context.apply(object);
		
		assertEquals("Incorrect path.", "/New name", object.getPath());
	}
	
	public void testRecordingPacket()
	{
		ImportNamingContext context = createContext();
		
		context.addMapping("recording", "/Old name", "/New name");
		
		Object object = new Object();
		object.setType("recordingpacket");
		object.setPath("/Old name");
		
		context.apply(object);
		
		assertEquals("Incorrect path.", "/New name", object.getPath());
	}
	
	public void testClipElement()
	{
		ImportNamingContext context = createContext();
		
		// Clip elements are renamed through the 'messageclip' mapping.
		context.addMapping("messageclip", "/Old name", "/New name");
		
		Object object = new Object();
		object.setType("clipelement");
		object.setPath("/Old name");
		
		context.apply(object);
		
		assertEquals("Incorrect path.", "/New name", object.getPath());
	}
	
	public void testClipElementWithContainer()
	{
		ImportNamingContext context = createContext();
		
		context.addMapping("messageclip", "/Old name", "/New name");
		
		Object object = new Object();
		object.setType("clipelement");
		// The path carries a '//' separator followed by a contained element name; only the part
		// before it is matched and renamed, and '//Chain1' is kept.
		object.setPath("/Old name//Chain1");
		
		context.apply(object);
		
		assertEquals("Incorrect path.", "/New name//Chain1", object.getPath());
	}
	
	public void testReferenceToFolderItem()
	{
		ImportNamingContext context = createContext();
		
		context.addMapping("messageclip", "/Old name", "/New name");
		
		Object object = new Object();
		object.setType("composition");
		// The reference's location '/' joined with its name 'Old name' forms '/Old name', which
		// matches the mapping key; only the short name 'New name' is expected back.
		object.setReferences(new Reference("messageclip", "/", "Old name", "foo"));
		
		context.apply(object);
		
		assertEquals("Incorrect reference name.", "New name", object.getReferences()[0].getName());
	}
	
	public void testReferenceToConductor()
	{
		ImportNamingContext context = createContext();
		
		context.addMapping("conductor", "Old name", "New name");
		
		Object object = new Object();
		object.setType("composition");
		// With a null location the bare name 'Old name' is the lookup key, matching the unslashed
		// conductor mapping.
		object.setReferences(new Reference("conductor", null, "Old name", "foo"));
		
		context.apply(object);
		
		assertEquals("Incorrect reference name.", "New name", object.getReferences()[0].getName());
	}
	
	public void testReferenceToServerLocation()
	{
		ImportNamingContext context = createContext();
		
		context.addMapping("serverlocation", "Old name", "New name");
		
		Object object = new Object();
		object.setType("composition");
		object.setReferences(new Reference("serverlocation", null, "Old name", "foo"));
		
		context.apply(object);
		
		assertEquals("Incorrect reference name.", "New name", object.getReferences()[0].getName());
	}
	
	public void testReferenceToServer()
	{
		ImportNamingContext context = createContext();
		
		context.addMapping("server", "Some Location/Old Server Name", "Some Location/New Server Name");
		
		Object object = new Object();
		object.setType("composition");
		// Location 'Some Location' and name 'Old Server Name' join with '/' into the mapped key,
		// and the new key's last segment, 'New Server Name', becomes the reference name.
		object.setReferences(new Reference("server", "Some Location", "Old Server Name", "foo"));
		
		context.apply(object);
		
		assertEquals("Incorrect reference name.", "New Server Name", object.getReferences()[0].getName());
	}
	
	private ImportNamingContext createContext()
	{
		ImportOptions importOptions = new ImportOptions();
		// Every test here uses this same options object with conflict resolution mode 'rename'.
		importOptions.setConflictResolutionMode("rename");
		return new ImportNamingContext(importOptions);
	}
}
