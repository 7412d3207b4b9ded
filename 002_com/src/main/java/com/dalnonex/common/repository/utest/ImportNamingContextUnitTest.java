/*
 * Checks that an ImportRenamer built with the "rename" conflict mode applies a recorded rename
 * (type, old path, new path) when renameObject is called. The first group of tests shows object
 * types that follow a rename recorded under another type, such as results under composition and
 * clip elements under messageclip. The second group shows references whose name is rewritten when
 * their path and name together match the old path. Each test builds a fresh renamer, so recorded
 * renames never carry over from one test to the next.
 */
package com.dalnonex.common.repository.utest;

import com.dalnonex.common.repository.ImportRenamer;
import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.Reference;

import junit.framework.TestCase;

public class ImportNamingContextUnitTest
    extends TestCase
{
    public void testResult()
    {
        ImportRenamer myContext = createRenamer();
        // The rename is recorded under "composition" but the object is a "result", so the test
        // expects result paths to follow composition renames.
        myContext.recordRename("composition", "/Old name", "/New name");

        Object myObject = new Object();
        myObject.setType("result");
        myObject.setPath("/Old name");

        myContext.renameObject(myObject);
        assertEquals("Incorrect path.", "/New name", myObject.getPath());
    }

    public void testProperty()
    {
        ImportRenamer myContext = createRenamer();
        // Paths here have no leading slash. Property objects are expected to follow renames
        // recorded for "propertyset".
        myContext.recordRename("propertyset", "Old name", "New name");
        
        Object myObject = new Object();
        myObject.setType("property");
        myObject.setPath("Old name");

        myContext.renameObject(myObject);
        assertEquals("Incorrect path.", "New name", myObject.getPath());
    }

    public void testServer()
    {
        ImportRenamer myContext = createRenamer();
        // A "server" object is expected to follow a rename recorded for "serverlocation".
        myContext.recordRename("serverlocation", "Old name", "New name");
        
        Object myObject = new Object();
        myObject.setType("server");
        myObject.setPath("Old name");

        myContext.renameObject(myObject);
        assertEquals("Incorrect path.", "New name", myObject.getPath());
    }

    public void testRecordingHttpMessage()
    {
        ImportRenamer myContext = createRenamer();
        // Each of the two recording message types, here and in the next test, follows a rename
        // recorded for "recording".
        myContext.recordRename("recording", "/Old name", "/New name");
        
        Object myObject = new Object();
        myObject.setType("recordinghttpmessage");
        myObject.setPath("/Old name");

        myContext.renameObject(myObject);
        assertEquals("Incorrect path.", "/New name", myObject.getPath());
    }

    public void testRecordingPacket()
    {
        ImportRenamer myContext = createRenamer();
        myContext.recordRename("recording", "/Old name", "/New name");
        
        Object myObject = new Object();
        myObject.setType("recordingpacket");
        myObject.setPath("/Old name");

        myContext.renameObject(myObject);
        assertEquals("Incorrect path.", "/New name", myObject.getPath());
    }

    public void testClipElement()
    {
        ImportRenamer myContext = createRenamer();
        myContext.recordRename("messageclip", "/Old name", "/New name");
        
        Object myObject = new Object();
        myObject.setType("clipelement");
        myObject.setPath("/Old name");

        myContext.renameObject(myObject);
        assertEquals("Incorrect path.", "/New name", myObject.getPath());
    }

    public void testClipElementWithContainer()
    {
        ImportRenamer myContext = createRenamer();
        myContext.recordRename("messageclip", "/Old name", "/New name");
        
        Object myObject = new Object();
        myObject.setType("clipelement");
        // Only the leading "/Old name" part is replaced, and the "//Chain1" suffix after it must
        // be kept.
        myObject.setPath("/Old name//Chain1");

        myContext.renameObject(myObject);
        assertEquals("Incorrect path.", "/New name//Chain1", myObject.getPath());
    }

    public void testReferenceToFolderItem()
    {
        ImportRenamer myContext = createRenamer();
        myContext.recordRename("messageclip", "/Old name", "/New name");
        
        Object myObject = new Object();
        myObject.setType("composition");
        // The reference's second argument "/" plus its name "Old name" forms "/Old name", which
        // matches the recorded old path. Only the reference name is asserted to change.
        myObject.setReferences(new Reference("messageclip", "/", "Old name", "foo"));

        myContext.renameObject(myObject);
        assertEquals("Incorrect reference name.", "New name", myObject.getReferences()[0].getName());
    }

    public void testReferenceToConductor()
    {
        ImportRenamer myContext = createRenamer();
        myContext.recordRename("conductor", "Old name", "New name");
        
        Object myObject = new Object();
        myObject.setType("composition");
        // The second argument is null here, and the recorded old path is the bare name with no
        // slash.
        myObject.setReferences(new Reference("conductor", null, "Old name", "foo"));

        myContext.renameObject(myObject);
        assertEquals("Incorrect reference name.", "New name", myObject.getReferences()[0].getName());
    }

    public void testReferenceToServerLocation()
    {
        ImportRenamer myContext = createRenamer();
        myContext.recordRename("serverlocation", "Old name", "New name");
        
        Object myObject = new Object();
        myObject.setType("composition");
        myObject.setReferences(new Reference("serverlocation", null, "Old name", "foo"));

        myContext.renameObject(myObject);
        assertEquals("Incorrect reference name.", "New name", myObject.getReferences()[0].getName());
    }

    public void testReferenceToServer()
    {
        ImportRenamer myContext = createRenamer();
        myContext.recordRename("server", "Some Location/Old Server Name", "Some Location/New Server Name");
        
        Object myObject = new Object();
        myObject.setType("composition");
        // Joining the location and the name with "/" gives "Some Location/Old Server Name", the
        // recorded old path, so the name must become "New Server Name".
        myObject.setReferences(new Reference("server", "Some Location", "Old Server Name", "foo"));

        myContext.renameObject(myObject);
        assertEquals("Incorrect reference name.", "New Server Name", myObject.getReferences()[0].getName());
    }

    private ImportRenamer createRenamer()
    {
        ImportOptions myOptions = new ImportOptions();
        // Sets the "rename" mode before the options go to the renamer's constructor, and every
        // test in this class is built through this helper.
        myOptions.setConflictResolutionMode("rename");

        return new ImportRenamer(myOptions);
    }

}
