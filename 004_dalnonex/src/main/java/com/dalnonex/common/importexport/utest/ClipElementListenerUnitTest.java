package com.dalnonex.common.importexport.utest;

import com.dalnonex.common.importexport.clip.MessageClipTracker;
import com.dalnonex.common.repository.ChildPaths;
import com.dalnonex.common.repository.ObjectPaths;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ObjectSet;

import junit.framework.TestCase;

/**
 * Unit tests for the MessageClip and ClipElement import listeners.
 */
public final class ClipElementListenerUnitTest extends TestCase
{
  /**
   * Tests that clip elements of a skipped parent clip are automatically skipped.
   */
  public void testSkip()
  {
    // The tracker remembers skipped and imported clips between calls, so accept must follow
    // afterImport for the parent.
    MessageClipTracker listener = new MessageClipTracker();

    // Create a parent clip and build its child path.

    com.dalnonex.common.repository.webservice.Object object = new com.dalnonex.common.repository.webservice.Object();
    object.setType( "messageclip" );
    object.setPath( "/" );
    object.setName( "Skipped clip" );

    // Clip elements of this clip are stored under the path built from the clip's own path and
    // name.
    String childPath = ObjectPaths.join( object.getPath(), object.getName() );

    // Verify that a messageclip is always imported and always prepare for an import.

    assertTrue( "Listener should always allow import for 'messageclip' objects.", listener.accept( object ) );
    // handleImported returning true means the tracker asks for a flush, so afterImport is reported
    // before the next object.
    assertTrue( "Listener should always request flush for 'messageclip' objects in skip mode.",
        listener.handleImported( object ) );

    // Notify the listener of a skipped import.

    listener.afterImport( new ObjectSet( object ), new ImportResult[] { new ImportResult( false, 0, "messageclip",
        "Skipped", null, null ) } );

    // Create a clip element under the skipped clip's path.

    object = new com.dalnonex.common.repository.webservice.Object();
    // The parent was reported with a false success flag in its ImportResult. Any element at its
    // child path is then expected to be refused.
    object.setType( "clipelement" );
    object.setPath( childPath );

    // Verify that the listener blocked the clip element.

    assertFalse( "Listener should block import of clip element with skipped parent.", listener.accept( object ) );
  }

  /**
   * Tests that the ID of the parent clip object is updated when its clip elements are imported.
   */
  public void testReplaceParentID()
  {
    MessageClipTracker listener = new MessageClipTracker();

    // Create a parent clip and build its child path.

    com.dalnonex.common.repository.webservice.Object object = new com.dalnonex.common.repository.webservice.Object();
    object.setType( "messageclip" );
    object.setPath( "/" );
    object.setName( "Some clip" );

    String childPath = ObjectPaths.join( object.getPath(), object.getName() );

    // Verify that a messageclip is always imported and always prepare for an import.

    assertTrue( "Listener should always allow import for 'messageclip' objects.", listener.accept( object ) );
    assertTrue( "Listener should always request flush for 'messageclip' objects.", listener.handleImported( object ) );

    // Notify the listener of a successful import.

    long clipID = 42;

    // A true success flag with ID 42 tells the tracker to record 42 as the new ID for the clip at
    // childPath.
    listener.afterImport( new ObjectSet( object ), new ImportResult[] { new ImportResult( true, clipID, "messageclip",
        "Success", object.getName(), null ) } );

    // Create a clip element and set its path and properties.

    object = new com.dalnonex.common.repository.webservice.Object();
    object.setType( "clipelement" );
    object.setPath( childPath );
    // The element sits at the clip's child path and has parent type messageclip, so the tracker is
    // expected to fill in the parent ID.
    object.setParentType( "messageclip" );
    object.setName( "Some clip element" );

    // Verify that the listener updated the clip element.

    assertTrue( "Listener should allow import of clip element.", listener.accept( object ) );
    assertEquals( "Listener should have set the clip element's parent ID.", clipID, object.getParentID() );

    // Create a clip element parented by the previous clip element.

    String elementPath = ChildPaths.join( childPath, object.getName() );

    // This element is nested under another element. Its path is built with ChildPaths.join and its
    // parent type is clipelement, so the parent ID stays 0.
    object = new com.dalnonex.common.repository.webservice.Object();
    object.setType( "clipelement" );
    object.setPath( elementPath );
    object.setParentType( "clipelement" );

    // Verify that the listener does NOT update the clip element's parent ID.

    assertTrue( "Listener should allow import of clip element.", listener.accept( object ) );
    assertEquals( "Listener should not have set the clip element's parent ID.", 0, object.getParentID() );

    // Create a base clip element.

    object = new com.dalnonex.common.repository.webservice.Object();
    // No parent type is set here. Even at the clip's own child path the ID is left at 0, so the
    // parent type is what triggers the replacement.
    object.setType( "clipelement" );
    object.setPath( childPath );

    // Verify that the listener does NOT update the clip element's parent ID.

    assertTrue( "Listener should allow import of clip element.", listener.accept( object ) );
    assertEquals( "Listener should not have set the clip element's parent ID.", 0, object.getParentID() );
  }
}
