/*
 * Checks that BrowserAction.get builds actions for named commands and reports the expected locator
 * indices: none, one or two. Each test fetches an action by command name, asserts it is not null,
 * then checks the length and values of getLocatorIndex.
 */
package com.dalnonex.common.uiaction.browseraction.utest;

import com.dalnonex.common.uiaction.browseraction.BrowserAction;

import junit.framework.TestCase;

public class BrowserActionTest extends TestCase
{
    public void test_actionWithNoLocator() throws Exception
    {
        BrowserAction action = BrowserAction.get("altKeyDown");
        assertNotNull("Unable to create BrowserAction object for altKeyDown command", action);
        // An action without locators must return an empty array rather than null, since its length
        // is read.
        assertEquals("Locator index received for an action with no locator.", 0, action.getLocatorIndex().length);
    }
    
    public void test_clickAction() throws Exception
    {
        BrowserAction action = BrowserAction.get("click");
        assertNotNull("Unable to create BrowserAction object for click command", action);
        Integer[] li = action.getLocatorIndex();
        assertEquals("Invalid number of locator indices received.", 1, li.length);
        // A single locator is expected at index 0.
        assertEquals("Invalid locator index received.", new Integer(0), li[0]);
    }
    
    public void test_dragAndDropToObjectAction() throws Exception
    {
        BrowserAction action = BrowserAction.get("dragAndDropToObject");
        assertNotNull("Unable to create BrowserAction object for dragAndDropToObject command", action);
        Integer[] li = action.getLocatorIndex();
        // Two locators are expected, at indices 0 and 1 in that order.
        assertEquals("Invalid number of locator indices received.", 2, li.length);
        assertEquals("Invalid locator index received for first locator.", new Integer(0), li[0]);
        assertEquals("Invalid locator index received for second locator.", new Integer(1), li[1]);
    }
}
