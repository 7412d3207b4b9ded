/*
 * Unit tests for the static predicates ComponentTypes.isClipElement and isCollection, feeding them
 * short component type codes and asserting how each is classified. Each assertion message names
 * the component kind the test associates with that code, so a failing code can be traced from the
 * message. No repository or server is involved; the single test method only calls the two
 * predicates.
 */
package com.dalnonex.common.resultsservice.utilities.utest;

import com.dalnonex.common.resultsservice.utilities.ComponentTypes;

import junit.framework.TestCase;

public class ResultsServiceUtilityTests extends TestCase
{
  /**
   * Some codes are checked by both predicates, so together the assertions fix how each code splits
   * between the two groups.
   */
  public void testRSUtil01_ElementType() throws Exception
  {
    //Clip elements
    assertTrue("IsClipElement for Message not correct",           ComponentTypes.isClipElement((short)6));
    // Every code in this group must be reported as a clip element; the same codes 6, 39 and 45 are
    // later required not to be collections.
    assertTrue("IsClipElement for Browser Action not correct",    ComponentTypes.isClipElement((short)10));
    assertTrue("IsClipElement for NoOp not correct",              ComponentTypes.isClipElement((short)26));
    assertTrue("IsClipElement for Control not correct",           ComponentTypes.isClipElement((short)27));
    assertTrue("IsClipElement for App Action not correct",        ComponentTypes.isClipElement((short)28));
    assertTrue("IsClipElement for Database Action not correct",   ComponentTypes.isClipElement((short)39));
    assertTrue("IsClipElement for Script not correct",            ComponentTypes.isClipElement((short)7));
    assertTrue("IsClipElement for UIAutomationScript not correct",ComponentTypes.isClipElement((short)45));
    assertTrue("IsClipElement for Delay not correct",             ComponentTypes.isClipElement((short)9));
    assertTrue("IsClipElement for Checkpoint not correct",        ComponentTypes.isClipElement((short)8));

    //Not clip elements
    assertTrue("IsClipElement for Chain not correct",             ! ComponentTypes.isClipElement((short)5));
    // Codes 5 and 20 through 25 must not be clip elements here and are later required to be
    // collections, so the tested sets of clip elements and collections do not overlap.
    assertTrue("IsClipElement for Page not correct",              ! ComponentTypes.isClipElement((short)20));
    assertTrue("IsClipElement for Group not correct",             ! ComponentTypes.isClipElement((short)21));
    assertTrue("IsClipElement for Transaction not correct",       ! ComponentTypes.isClipElement((short)22));
    assertTrue("IsClipElement for if not correct",                ! ComponentTypes.isClipElement((short)23));
    assertTrue("IsClipElement for Switch not correct",            ! ComponentTypes.isClipElement((short)24));
    assertTrue("IsClipElement for Burst not correct",             ! ComponentTypes.isClipElement((short)25));
    assertTrue("IsClipElement for Band not correct",              ! ComponentTypes.isClipElement((short)1));
    assertTrue("IsClipElement for Track not correct",             ! ComponentTypes.isClipElement((short)2));
    assertTrue("IsClipElement for Clip not correct",              ! ComponentTypes.isClipElement((short)3));
    // Codes 62 through 69 are checked only against isClipElement; isCollection is not asserted for
    // them.
    assertTrue("IsClipElement for EventGroup not correct",        !ComponentTypes.isClipElement((short)62));
    assertTrue("IsClipElement for TargetEventHandlerWebSocket not correct", !ComponentTypes.isClipElement((short)63));
    assertTrue("IsClipElement for TargetEventOpenWebSocket not correct",    !ComponentTypes.isClipElement((short)64));
    assertTrue("IsClipElement for TargetEventCloseWebSocket not correct",   !ComponentTypes.isClipElement((short)65));
    assertTrue("IsClipElement for TargetEventErrorWebSocket not correct",   !ComponentTypes.isClipElement((short)66));
    assertTrue("IsClipElement for TargetEventIdleWebSocket not correct",    !ComponentTypes.isClipElement((short)67));
    assertTrue("IsClipElement for TargetEventMessageWebSocket not correct", !ComponentTypes.isClipElement((short)68));
    assertTrue("IsClipElement for TargetEventMessageDefaultWebSocket not correct", !ComponentTypes.isClipElement((short)69));

    //Collection

    assertTrue("isCollection for Chain not correct",     ComponentTypes.isCollection((short)5));
    // Every code in this group must be reported as a collection; together with the earlier block
    // it covers 5 and 20 through 25 in both directions.
    assertTrue("isCollection for Page not correct",      ComponentTypes.isCollection((short)20));
    assertTrue("isCollection for Group not correct",     ComponentTypes.isCollection((short)21));
    assertTrue("isCollection for Transaction not correct", ComponentTypes.isCollection((short)22));
    assertTrue("isCollection for If not correct",          ComponentTypes.isCollection((short)23));
    assertTrue("isCollection for Switch not correct",      ComponentTypes.isCollection((short)24));
    assertTrue("isCollection for Burst not correct",       ComponentTypes.isCollection((short)25));

    //Not collections
    assertTrue("isCollection for Message not correct",           !ComponentTypes.isCollection((short)6));
    // Clip-element codes 6, 39 and 45 must not be collections, keeping the two predicates
    // exclusive for these inputs.
    assertTrue("isCollection for DatabaseAction not correct",    !ComponentTypes.isCollection((short)39));
    assertTrue("isCollection for UIAutomationScript not correct",!ComponentTypes.isCollection((short)45));
    // Codes 61 and 70 through 74 are checked only against isCollection and must all return false;
    // isClipElement is not asserted for them.
    assertTrue("isCollection for SendMessageWebSocket not correct", !ComponentTypes.isCollection((short)61));
    assertTrue("isCollection for EventMessageWebSocket not correct",!ComponentTypes.isCollection((short)70));
    assertTrue("isCollection for OpenWebSocket not correct",        !ComponentTypes.isCollection((short)74));
    assertTrue("isCollection for CloseWebSocket not correct",       !ComponentTypes.isCollection((short)71));
    assertTrue("isCollection for Wait not correct",                 !ComponentTypes.isCollection((short)72));
    assertTrue("isCollection for Launched Composition not correct", !ComponentTypes.isCollection((short)73));

  }
}
