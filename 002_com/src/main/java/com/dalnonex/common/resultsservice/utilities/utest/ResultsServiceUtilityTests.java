/*
 * Unit tests for two results-service helpers that need no server. ResultsEventUtils classifies
 * short event type codes as action or container types, and ContainerDesignator parses a
 * colon-separated string into rows of integer pairs. The first test checks each listed code
 * against one or both classifiers. The second parses two strings and checks every row of the array
 * that asArray returns.
 */
package com.dalnonex.common.resultsservice.utilities.utest;

import com.dalnonex.common.resultsservice.ContainerDesignator;
import com.dalnonex.common.resultsservice.utilities.ResultsEventUtils;

import junit.framework.TestCase;

public class ResultsServiceUtilityTests extends TestCase
{
   /**
    * The test expects codes 6, 7, 8, 9, 10, 26, 27, 28 and 39 to count as actions, and 1, 2, 3, 5
    * and 20 through 25 not to. Each assertion message labels its code by name, using the words
    * IsClipElement and isCollection rather than the method names called.
    */
   public void testRSUtil01_ElementType()
      throws Exception
   {
      assertTrue(   "IsClipElement for Message not correct",
                    ResultsEventUtils.isActionType((short)6));
      assertTrue(   "IsClipElement for Browser Action not correct",
                    ResultsEventUtils.isActionType((short)10));
      assertTrue(   "IsClipElement for NoOp not correct",
                    ResultsEventUtils.isActionType((short)26));
      assertTrue(   "IsClipElement for Control not correct",
                    ResultsEventUtils.isActionType((short)27));
      assertTrue(   "IsClipElement for App Action not correct",
                    ResultsEventUtils.isActionType((short)28));
      assertTrue(   "IsClipElement for Database Action not correct",
                    ResultsEventUtils.isActionType((short)39));
      assertTrue(   "IsClipElement for Script not correct",
                    ResultsEventUtils.isActionType((short)7));
      assertTrue(   "IsClipElement for Delay not correct",
                    ResultsEventUtils.isActionType((short)9));
      assertTrue(   "IsClipElement for Checkpoint not correct",
                    ResultsEventUtils.isActionType((short)8));
      assertTrue(   "IsClipElement for Chain not correct",
                    !ResultsEventUtils.isActionType((short)5));
      assertTrue(   "IsClipElement for Page not correct",
                    !ResultsEventUtils.isActionType((short)20));
      assertTrue(   "IsClipElement for Group not correct",
                    !ResultsEventUtils.isActionType((short)21));
      assertTrue(   "IsClipElement for Transaction not correct",
                    !ResultsEventUtils.isActionType((short)22));
      assertTrue(   "IsClipElement for if not correct",
                    !ResultsEventUtils.isActionType((short)23));
      assertTrue(   "IsClipElement for Switch not correct",
                    !ResultsEventUtils.isActionType((short)24));
      assertTrue(   "IsClipElement for Burst not correct",
                    !ResultsEventUtils.isActionType((short)25));
      assertTrue(   "IsClipElement for Band not correct",
                    !ResultsEventUtils.isActionType((short)1));
      assertTrue(   "IsClipElement for Track not correct",
                    !ResultsEventUtils.isActionType((short)2));
      assertTrue(   "IsClipElement for Clip not correct",
                    !ResultsEventUtils.isActionType((short)3));

      // Every code checked here as a container (5 and 20 through 25) is also checked above as not
      // an action, and 6 is checked as an action but not a container, so the two classifications
      // do not overlap for the tested codes.
      assertTrue(   "isCollection for Chain not correct",
                    ResultsEventUtils.isContainerType((short)5));
      assertTrue(   "isCollection for Page not correct",
                    ResultsEventUtils.isContainerType((short)20));
      assertTrue(   "isCollection for Group not correct",
                    ResultsEventUtils.isContainerType((short)21));
      assertTrue(   "isCollection for Transaction not correct",
                    ResultsEventUtils.isContainerType((short)22));
      assertTrue(   "isCollection for If not correct",
                    ResultsEventUtils.isContainerType((short)23));
      assertTrue(   "isCollection for Switch not correct",
                    ResultsEventUtils.isContainerType((short)24));
      assertTrue(   "isCollection for Burst not correct",
                    ResultsEventUtils.isContainerType((short)25));
      assertTrue(   "isCollection for Message not correct",
                    !ResultsEventUtils.isContainerType((short)6));
      return;
   }
   
   public void testRSUtil02_ContainerDesignator()
      throws Exception
   {
      // The test expects fields to be taken in pairs, each pair ended by a colon, with an empty
      // second field giving null: 100::200:: yields [100, null] and [200, null], two rows.
      Integer[][] tempValues = new ContainerDesignator("100::200::").asArray();
      assertEquals("Container Designator length is not correct", 2, tempValues.length);
      // Values are compared through toString because asArray returns Integer objects; null entries
      // are compared directly.
      assertEquals("Container Designator value is not correct", "100", tempValues[0][0].toString());
      assertEquals("Container Designator value is not correct", null, tempValues[0][1]);
      assertEquals("Container Designator value is not correct", "200", tempValues[1][0].toString());
      assertEquals("Container Designator value is not correct", null, tempValues[1][1]);
      
      // Trace: 100:0 gives [100, 0], 200:1 gives [200, 1], and 300 followed by an empty field
      // gives [300, null], so three rows are expected, in input order.
      tempValues = new ContainerDesignator("100:0:200:1:300::").asArray();
      assertEquals("Container Designator length is not correct", 3, tempValues.length);
      assertEquals("Container Designator value is not correct", "100", tempValues[0][0].toString());
      assertEquals("Container Designator value is not correct", "0", tempValues[0][1].toString());
      assertEquals("Container Designator value is not correct", "200", tempValues[1][0].toString());
      assertEquals("Container Designator value is not correct", "1", tempValues[1][1].toString());
      assertEquals("Container Designator value is not correct", "300", tempValues[2][0].toString());
      assertEquals("Container Designator value is not correct", null, tempValues[2][1]);
   }
}
