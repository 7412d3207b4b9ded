package com.dalnonex.common.importexport.utest;

import com.dalnonex.common.importexport.filters.MessageClipTracker;
import com.dalnonex.common.repository.FolderPaths;
import com.dalnonex.common.repository.PathUtilities;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;

import junit.framework.TestCase;

/**
 * Contains unit tests for the MessageClipTracker class.
 */
public final class ClipElementListenerUnitTest extends TestCase {
    /**
     * Verifies that trying to import an object to a clip whose import was skipped does not work.
     */
    public void testSkip() {
        // Each test gets a fresh tracker, so no clip outcome recorded in the other test is visible
        // here.
        MessageClipTracker tracker = new MessageClipTracker();

        // Create the message clip that we're going to try to import but will be skipped.
        Object clip = new Object();
        clip.setType("messageclip");
        // A clip element's path is its clip's path joined with the clip's name, so the path and
        // name here fix where the elements below must point.
        clip.setPath("/");
        clip.setName("Skipped clip");

        // Create the clip element 'path'.
        String clipElementPath = PathUtilities.joinPath(clip.getPath(), clip.getName());

        // Check that the MessageClipTracker listener should always allows message clips to be
        // imported and always returns that it wants the object imported.
        assertTrue("Listener should always allow import for 'messageclip' objects.",
                   tracker.accept(clip));
        // consume must also return true for the clip, so that afterImport is then driven with its
        // result.
        assertTrue("Listener should always request flush for 'messageclip' objects in skip mode.",
                    tracker.consume(clip));

        // Simulate a failed import (skip) of the clip.
        tracker.afterImport(new ObjectSet(clip),
            new ImportResult[]{
                new ImportResult(false,     // Not imported
                                0L,         // No ID
                                "messageclip",
                                "Skipped",  // Reason why it was not imported
                                null,       // No 'indirect' name
                                null)       // No indirect type
        });

        // Next attempt to import a clip element to a skipped clip.
        Object clipElement = new Object();
        clipElement.setType("clipelement");
        // The element is tied to the skipped clip only through this path. It carries no parent
        // type or parent ID.
        clipElement.setPath(clipElementPath);

        // The listener should block this import as the parent clip was not imported.
        assertFalse("Listener should block import of clip element with skipped parent.",
                    tracker.accept(clipElement));
    }

    /**
     * Checks that the listener replaces the parent ID of clip elements whose path indicates
     * that their parent is a message clip.
     */
    public void testReplaceParentID() {
        // A separate tracker from testSkip, so this clip's import result is the only one it has
        // seen.
        MessageClipTracker tracker = new MessageClipTracker();

        // Create the first message clip and simulate it getting imported.
        Object clip = new Object();
        clip.setType("messageclip");
        clip.setPath("/");
        clip.setName("Some clip");

        // Create the clip element 'path'.
        String clipElementPath = PathUtilities.joinPath(clip.getPath(), clip.getName());

        // Check that the MessageClipTracker listener should always allow message clips to be
        // imported and always returns that it wants the object imported.
        assertTrue("Listener should always allow import for 'messageclip' objects.",
                   tracker.accept(clip));
        assertTrue("Listener should always request flush for 'messageclip' objects.",
                   tracker.consume(clip));

        // This is the ID the import result hands back for the clip. The test expects it to be
        // copied onto the first clip element as its parent ID.
        long newClipID = 42L;
        // The set holds just the clip, matched by a single successful result.
        tracker.afterImport(new ObjectSet(clip),
            new ImportResult[]{
                new ImportResult(true,              // Imported
                                newClipID,        // ID
                                "messageclip",
                                "Success",          // Reason for failure (n.a.)
                                clip.getName(),     // 'Indirect' name (n.a.)
                                null)               // Indirect type (n.a.)
        });

        // Next, create a clip element that should belong to this first message clip.
        Object nestedClipElement = new Object();
        nestedClipElement.setType("clipelement");
        nestedClipElement.setPath(clipElementPath);
        // Both the parent type and a path that names the imported clip are present, so the parent
        // ID is expected to become 42.
        nestedClipElement.setParentType("messageclip");      // Set the correct parent type
        nestedClipElement.setName("Some clip element");

        // The element must be accepted and also have its parent ID filled in; both are checked.
        assertTrue("Listener should allow import of clip element.",
                   tracker.accept(nestedClipElement));
        assertEquals("Listener should have set the clip element's parent ID.", newClipID,
                     nestedClipElement.getParentID());

        // The next clip element will have the nested clip element as its parent. The
        // listener should allow this to be imported but not change the parent ID
        Object nestedNestedClipElement = new Object();
        nestedNestedClipElement.setType("clipelement");
        // The path goes one level deeper, ending in the nested element's name, so it no longer
        // names a message clip.
        nestedNestedClipElement.setPath(
                FolderPaths.joinFolderPath(clipElementPath, nestedClipElement.getName()));
        // A clip element parent keeps the listener from touching the parent ID, even though the
        // element is accepted.
        nestedNestedClipElement.setParentType("clipelement");
        assertTrue("Listener should allow import of clip element.",
                   tracker.accept(nestedNestedClipElement));
        // Zero means no parent ID was assigned.
        assertEquals("Listener should not have set the clip element's parent ID.", 0L,
                nestedNestedClipElement.getParentID());

        // Also check that the parent ID isn't set when no parent type was given.
        Object nonNestedClipElement = new Object();
        nonNestedClipElement.setType("clipelement");
        // This is the same path that earned the first element ID 42. With no parent type set, that
        // missing type is the only difference.
        nonNestedClipElement.setPath(clipElementPath);
        assertTrue("Listener should allow import of clip element.",
                   tracker.accept(nonNestedClipElement));
        assertEquals("Listener should not have set the clip element's parent ID.", 0L,
                     nonNestedClipElement.getParentID());
    }
}
