/*
 * Pins down PathUtilities behaviour on slash-separated folder paths: taking the last segment,
 * taking the parent, testing for root, and joining a parent path with a child name. The tests
 * expect a trailing slash to be ignored and the root "/" to be its own last segment and parent.
 * Null input must raise NullPointerException in the readers. joinPath must reject bad input with a
 * FoldersException carrying a specific message ID.
 */
package com.dalnonex.common.repository.utest;

import com.dalnonex.common.repository.FoldersException;
import com.dalnonex.common.repository.PathUtilities;

import junit.framework.TestCase;

public class FoldersUnitTest
    extends TestCase
{

    public void testGetBaseName()
    {
        String myPath = "/parent/child/grandchild";
        assertEquals("Incorrect base name returned.", "grandchild", PathUtilities.getLastSegment(myPath));
        // A single segment under root: its last segment is "parent", and its parent, tested below,
        // is "/".
        myPath = "/parent";
        assertEquals("Incorrect base name returned.", "parent", PathUtilities.getLastSegment(myPath));
    }

    public void testGetBaseNameRootFolder()
    {
        // Root has no segment to strip, so "/" comes back unchanged.
        assertEquals("Should return back the root folder.", "/", PathUtilities.getLastSegment("/"));
    }

    public void testGetBaseNameNullString()
    {
        try
        {
        	PathUtilities.getLastSegment(null);
            fail("Should have thrown an exception.");
        }
        catch (NullPointerException theException)
        {
            // Success!
        }
    }

    public void testGetBaseNameTrailingSlash()
    {
        // A trailing slash must not produce an empty last segment, so "/parent/child/grandchild/"
        // still gives "grandchild".
        String myPath = "/parent/child/grandchild/";
        assertEquals("Incorrect base name returned.", "grandchild", PathUtilities.getLastSegment(myPath));
    }

    public void testPath()
    {
        String myPath = "/parent/child/grandchild";
        assertEquals("Incorrect path returned.", "/parent/child", PathUtilities.getParent(myPath));
        myPath = "/parent";
        // The parent of a top-level folder is root, not an empty string.
        assertEquals("Incorrect path returned.", "/", PathUtilities.getParent(myPath));
    }

    public void testPathRootFolder()
    {
        assertEquals("Should return back the root folder.", "/", PathUtilities.getParent("/"));
    }

    public void testPathNullString()
    {
        try
        {
        	PathUtilities.getParent(null);
            fail("Should have thrown an exception.");
        }
        catch (NullPointerException theException)
        {
            // Success!
        }
    }

    public void testPathTrailingSlash()
    {
        String myPath = "/parent/child/grandchild/";
        // The trailing slash is ignored before the last segment is cut, so the parent is
        // "/parent/child", as in the slash-free case.
        assertEquals("Incorrect path returned.", "/parent/child", PathUtilities.getParent(myPath));
    }

    public void testIsRootFolder()
    {
        assertTrue("Should return true for root folder.", PathUtilities.isRoot("/"));
        // Only the exact string "/" counts as root, so "//" does not.
        assertFalse("Should return false for not root folder.", PathUtilities.isRoot("//"));
    }

    public void testMergePathAndBaseName()
    {
        String myPathName = "/parent/child";
        String myBaseName = "grandchild";
        assertEquals("Incorrect full path returned.", "/parent/child/grandchild", PathUtilities.joinPath(myPathName, myBaseName));
    }

    public void testMergePathAndBaseNameInvalidPath()
    {
        // With no leading slash the path is relative, which joinPath must reject with the
        // invalid-path ID.
        String myPathName = "parent/child";
        String myBaseName = "grandchild";

        try
        {
            PathUtilities.joinPath(myPathName, myBaseName);
            fail("Should have thrown an exception.");
        }
        catch (FoldersException theException)
        {
            assertEquals("Incorrect exception message.", FoldersException.INVALID_PATH_MESSAGE_ID,
                         theException.getMessageID());
        }
    }

    public void testMergePathAndBaseNameInvalidBaseName()
    {
        String myPathName = "/parent/child";
        // The path here is valid, so the failure must come from the name, whose leading slash
        // brings the invalid-name ID.
        String myBaseName = "/grandchild";

        try
        {
            PathUtilities.joinPath(myPathName, myBaseName);
            fail("Should have thrown an exception.");
        }
        catch (FoldersException theException)
        {
            assertEquals("Incorrect exception message.", FoldersException.INVALID_NAME_MESSAGE_ID,
                         theException.getMessageID());
        }
    }

    public void testMergePathAndBaseNameNullPathString()
    {
        String myBaseName = "grandchild";
        // A null parent is not an error: the name alone is returned.
        assertEquals("Should return base name when the path is null.", "grandchild",
                     PathUtilities.joinPath(null, myBaseName));
    }

    public void testMergePathAndBaseNameNullBaseNameString()
    {
        String myPathName = "/parent/child";

        // Any FoldersException passes here, because the message ID is not checked for a null name.
        try
        {
            PathUtilities.joinPath(myPathName, null);
            fail("Should have thrown an exception.");
        }
        catch (FoldersException theException)
        {
            // Success!
        }
    }

    public void testMergePathAndBaseNameTrailingPathNameSlash()
    {
        String myPathName = "/parent/child/";
        String myBaseName = "grandchild";
        // Joining must not double the slash: "/parent/child/" plus "grandchild" gives a single
        // separator.
        assertEquals("Incorrect full path returned.", "/parent/child/grandchild",
                     PathUtilities.joinPath(myPathName, myBaseName));

    }
}
