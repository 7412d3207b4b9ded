/*
 * JUnit 3 tests of ObjectPaths, the helpers that split slash-separated repository paths into a
 * parent path and a base name, and join them back. Each case feeds a literal path and asserts the
 * exact string returned or the exception thrown. Together they fix the edge rules: the root '/' is
 * its own base name and its own parent, and a single trailing slash is ignored. A null input to
 * the splitters throws NullPointerException, while a bad base name on merge throws
 * FolderException.
 */
package com.dalnonex.common.repository.utest;

import com.dalnonex.common.repository.FolderException;
import com.dalnonex.common.repository.ObjectPaths;

import junit.framework.TestCase;

/**
 * Unit test of the com.dalnonex.common.repository.ObjectPaths class.
 */
public class FoldersUnitTest extends TestCase
{
	public void testGetBaseName()
	{
		String name = "/parent/child/grandchild";
		assertEquals("Incorrect base name returned.", "grandchild", ObjectPaths.getBaseName(name));
		
		name = "/parent";
		assertEquals("Incorrect base name returned.", "parent", ObjectPaths.getBaseName(name));
	}
	
	public void testGetBaseNameRootFolder()
	{
		// The root has no name component, so '/' itself is handed back instead of an empty string.
		assertEquals("Should return back the root folder.", "/", ObjectPaths.getBaseName("/"));
	}
	
	public void testGetBaseNameNullString()
	{
		try
		{
			ObjectPaths.getBaseName(null);
			fail("Should have thrown an exception.");
		}
		catch (NullPointerException expected)
		{
		}
	}
	
	public void testGetBaseNameTrailingSlash()
	{
		String name = "/parent/child/grandchild/";
		// The trailing slash is ignored, so the base name is the last non-empty segment.
		assertEquals("Incorrect base name returned.", "grandchild", ObjectPaths.getBaseName(name));
	}
	
	public void testPath()
	{
		String name = "/parent/child/grandchild";
		assertEquals("Incorrect path returned.", "/parent/child", ObjectPaths.getPath(name));
		
		name = "/parent";
		// A top-level item's parent is the root: '/parent' splits into '/' and 'parent'.
		assertEquals("Incorrect path returned.", "/", ObjectPaths.getPath(name));
	}
	
	public void testPathRootFolder()
	{
		assertEquals("Should return back the root folder.", "/", ObjectPaths.getPath("/"));
	}
	
	public void testPathNullString()
	{
		try
		{
			ObjectPaths.getPath(null);
			fail("Should have thrown an exception.");
		}
		catch (NullPointerException expected)
		{
		}
	}
	
	public void testPathTrailingSlash()
	{
		String name = "/parent/child/grandchild/";
		assertEquals("Incorrect path returned.", "/parent/child", ObjectPaths.getPath(name));
	}
	
	public void testIsRootFolder()
	{
		assertTrue("Should return true for root folder.", ObjectPaths.isRootFolder("/"));
		// Only the exact string '/' counts as root; '//' is rejected, so repeated slashes are not
		// collapsed before the check.
		assertFalse("Should return false for not root folder.", ObjectPaths.isRootFolder("//"));
	}
	
	public void testMergePathAndBaseName()
	{
		String path = "/parent/child";
		String baseName = "grandchild";
		assertEquals("Incorrect full path returned.", "/parent/child/grandchild", ObjectPaths.mergePathAndBaseName(path, baseName));
	}
	
	public void testMergePathAndBaseNameInvalidPath()
	{
		// Invalid paths are allowed.
		String path = "parent/child";
		String baseName = "grandchild";
		// Merging does not insist on a leading slash; it joins the two parts with one separator.
		assertEquals("Incorrect full path returned.", "parent/child/grandchild", ObjectPaths.mergePathAndBaseName(path, baseName));
	}
	
	public void testMergePathAndBaseNameInvalidBaseName()
	{
		String path = "/parent/child";
		String baseName = "/grandchild";
		
		try
		{
			ObjectPaths.mergePathAndBaseName(path, baseName);
			fail("Should have thrown an exception.");
		}
		catch (FolderException exception)
		{
			// A base name with a leading slash is rejected, and the check is on the exception's
			// message ID, not its text.
			assertEquals("Incorrect exception message.", "FoldersException.InvalidName", exception.getMessageID());
		}
	}
	
	public void testMergePathAndBaseNameNullPathString()
	{
		// Null paths are allowed.
		String path = null;
		String baseName = "grandchild";
		// A null path means no parent, so the base name comes back unchanged.
		assertEquals("Should return base name when the path is null.", "grandchild", ObjectPaths.mergePathAndBaseName(path, baseName));
	}
	
	public void testMergePathAndBaseNameNullBaseNameString()
	{
		String path = "/parent/child";
		try
		{
			// A null base name fails with FolderException, not NullPointerException, unlike the
			// null cases of getBaseName and getPath.
			ObjectPaths.mergePathAndBaseName(path, null);
			fail("Should have thrown an exception.");
		}
		catch (FolderException expected)
		{
		}
	}
	
	public void testMergePathAndBaseNameTrailingPathNameSlash()
	{
		String path = "/parent/child/";
		String baseName = "grandchild";
		// A trailing slash on the path is not doubled: '/parent/child/' plus 'grandchild' joins
		// with a single separator.
		assertEquals("Incorrect full path returned.", "/parent/child/grandchild", ObjectPaths.mergePathAndBaseName(path, baseName));
	}
}
