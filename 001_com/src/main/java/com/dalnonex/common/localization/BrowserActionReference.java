/*
 * Supplies English help text for browser actions to the standard Java resource-bundle lookup, as
 * key and value pairs held in one static table. Keys are dotted strings grouped by prefix:
 * parameter descriptions, system properties, per-action reference text, short command
 * descriptions, and the six variants (Output, Wait, NegativeWait, Verify, NegativeVerify, PropSet)
 * for each output name, followed by the wait commands. ListResourceBundle calls getContents and
 * builds its own lookup map from the returned rows, so callers reach the text through getString or
 * getObject with a key. A key that is not present makes that lookup throw
 * MissingResourceException.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Loaded by ResourceBundle.getBundle under this fully qualified class name as the base name. A
 * translation would be a sibling class whose name adds a locale suffix and returns the same keys.
 * Keys absent from that class fall back to this one through the bundle's parent chain. Callers
 * must use the exact key strings, including case: "BrowserAction.Reference.click" and
 * "BrowserAction.Doc.Click" are separate entries.
 */
public class BrowserActionReference extends ListResourceBundle {
	
	/**
	 * Each row must hold exactly two elements: a String key at index 0 and a non-null value at
	 * index 1. ListResourceBundle casts the key to String, so a non-String key fails with
	 * ClassCastException, and a null key or value throws NullPointerException when the lookup map
	 * is built. If a key appears twice, the later row overwrites the earlier one in that map.
	 * Every value here is a String, so getString works on any key without a cast failure. Adjacent
	 * string literals joined with + are constant-folded into a single string at compile time.
	 * Values that contain HTML markup are returned exactly as written, with no escaping applied.
	 */
	private static final Object[][] helpText = {
		
		// Common Parameters
		{ "BrowserAction.Param.Pattern", "a *pattern to match with the text of the page" },
		{ "BrowserAction.Param.Locator", "an element locator.  xpath locators must start with //." },
		{ "BrowserAction.Param.Precision", "a 2 dimensional array of translation points and velocities." },
		{ "BrowserAction.Param.OptionalLocator", "an element locator.  xpath locators must start with //." },
		{ "BrowserAction.Param.Locator1", "an element locator pointing to the first element" },
		{ "BrowserAction.Param.Locator2", "an element locator pointing to the second element" },
		{ "BrowserAction.Param.AttributeLocator", "an attribute locator" },
		{ "BrowserAction.Param.SelectLocator", "an *element locator identifying a drop-down menu" },
		{ "BrowserAction.Param.OptionLocator", "an option locator (a label by default)" },
		{ "BrowserAction.Param.Orientation", "one of the following values: landscapeLeft, landscapeRight, portrait, portraitUpsideDown." },
		{ "BrowserAction.Param.Script", "the JavaScript snippet to run" },
		{ "BrowserAction.Param.TableCellAddress", "a cell address, e.g. \"foo.1.4\"" },
		{ "BrowserAction.Param.CurrentFrameString", "starting frame" },
		{ "BrowserAction.Param.CurrentWindowString", "starting window" },
		{ "BrowserAction.Param.Target", "new frame (which might be relative to the current one)" },
		{ "BrowserAction.Param.ImageTolerance", "the tolerance in percent, if not specified value on target settings is used." },
		{ "BrowserAction.Param.ImageExpected", "the image to match." },
		{ "BrowserAction.Param.XPath", "the xpath expression to count. Do NOT wrap this expression in a 'count()' function; we will do that for you." },
		{ "BrowserAction.Param.Answer", "the answer to give in response to the prompt pop-up" },
		{ "BrowserAction.Param.Identifier", "a string to be used as the ID of the specified element" },
		{ "BrowserAction.Param.CoordString", "specifies the x,y position (i.e. - 10,20) of the mouse event relative to the element returned by the locator" },
		{ "BrowserAction.Param.NameValuePair", "name and value of the cookie in a format \"name=value\"" },
		{ "BrowserAction.Param.OptionsString", "options for the cookie. Currently supported options include 'path' and 'max_age'. The optionsString's format is \"path=/path/, max_age=60\". The order of options are irrelevant, the unit of the value of 'max_age' is second." },
		{ "BrowserAction.Param.Name", "the name of the cookie" },
		{ "BrowserAction.Param.Path", "the path property of the cookie to be deleted" },
		{ "BrowserAction.Param.MovementsString", "offset in pixels from the current location to which the element should be moved, e.g., \"+70,-300\".  The first integer corresponds to movement on the left right axis. A positive number moves it right and a negative moves it left.  The second integer moves along the up-down axis. With a negative number moving it up and a positive moving it down. (all relative to the original object)" },
		{ "BrowserAction.Param.LocatorOfObjectToBeDragged", "an element to be dragged" },
		{ "BrowserAction.Param.LocatorOfDragDestinationObject", "an element whose location (i.e., whose center-most pixel) will be the point where locatorOfObjectToBeDragged  is dropped" },
		{ "BrowserAction.Param.EventName", "the event name, e.g. \"focus\" or \"blur\"" },
		{ "BrowserAction.Param.KeySequence", "Either be a string(\"\\\" followed by the numeric keycode  of the key to be pressed, normally the ASCII value of that key), or a single  character. For example: \"w\", \"\\119\"." },
		{ "BrowserAction.Param.Url", "the URL to open; may be relative or absolute" },
		{ "BrowserAction.Param.WindowLocator", "The JavaScript name of the window, or one of the following:" +
			/*html*/
				"<div class='locatorExample'>title=My Special Window</div>" +
				"Finds the window using the text that appears in the title bar.  Two windows can share the same title.  If that happens, this locator will pick one." +
				/*html*/
				"<div class='locatorExample'>name=myWindow</div>" +
				"Finds the window using its internal JavaScript \"name\" property.  This is the second " +
				"parameter \"windowName\" passed to the JavaScript method window.open(url, windowName, windowFeatures, replaceFlag)." +
				/*html*/
				"<div class='locatorExample'>var=variableName</div>" +
				"Some pop-up windows are unnamed (anonymous), but are associated with a JavaScript variable name in the current" +
				"application window, e.g. \"window.foo = window.open(url);\".  In those cases, you can open the window using" +
				"\"var=foo\". " },
		{ "BrowserAction.Param.Position", "the numerical position of the cursor in the field; position should be 0 to move the position to the beginning of the field.  You can also set the cursor to -1 to move it to the end of the field." },		
		{ "BrowserAction.Param.FormLocator", "an element locator for the form you want to submit" },
		{ "BrowserAction.Param.Value", "the value to type" },
		{ "BrowserAction.Param.Timeout", "a timeout in milliseconds, after which the action will return with an error"
		},
		{ "BrowserAction.Param.FrameAddress", "Frame Address" },
		{ "BrowserAction.Param.BrowserType", "browser type (example: 'firefox')" },
		{ "BrowserAction.Param.BrowserVersion", "browser version ('*')" },
		{ "BrowserAction.Param.StartingUrl", "starting url" },		
		{ "BrowserAction.Param.NumberOfBrowsers", "number of browsers to stage" },
		{ "BrowserAction.Param.FunctionName", "The name of the Flex function" },
		{ "BrowserAction.Param.ParamString", "The @ separated parameter string for the Flex function" },
		{ "BrowserAction.Param.Top", "The number of pixels or percentage from the top to scroll" },
		{ "BrowserAction.Param.Left", "The number of pixels or percentage from the left to scroll" },
		{ "BrowserAction.Param.Text", "The text to select in the current window" },
		{ "BrowserAction.Param.StartLocator", "The element locator for the start of the selection" },
		{ "BrowserAction.Param.EndLocator", "The element locator for the end of the selection" },
		{ "BrowserAction.Param.StartOffset", "The offset of the selection within the start element" },
		{ "BrowserAction.Param.EndOffset", "The offset of the selection within the end element" },		
		{ "BrowserAction.SystemProperty.MouseSpeed", "Configure the number of pixels between 'mousemove' events during dragAndDrop commands (default=10)." },
		{ "BrowserAction.SystemProperty.WaitTimeout", " Specifies the amount of time that Conductor will wait for actions to complete." },
		{ "BrowserAction.Reference.click", "Clicks on a link, button, checkbox or radio button. If the click action causes a new page to load " +
				"(like a link usually does), call waitForPageToLoad. " },
		{ "BrowserAction.Reference.doubleClick", "Double clicks on a link, button, checkbox or radio button. If the double click action causes " +
				"a new page to load (like a link usually does), call waitForPageToLoad. " },
		{ "BrowserAction.Reference.clickAt", "Clicks on a link, button, checkbox or radio button. If the click action causes a new page to load " +
				"(like a link usually does), call waitForPageToLoad. " },
		{ "BrowserAction.Reference.doubleClickAt", "Doubleclicks on a link, button, checkbox or radio button. If the action causes a new page " +
				"to load (like a link usually does), call waitForPageToLoad. " },
		{ "BrowserAction.Reference.fireEvent", "Explicitly simulate an event, to trigger the corresponding \"onevent\" handler. " },
		{ "BrowserAction.Reference.keyPress", "Simulates a user pressing and releasing a key. " },
		{ "BrowserAction.Reference.shiftKeyDown", "Press the shift key and hold it down until doShiftUp() is called or a new page is loaded. " },
		{ "BrowserAction.Reference.shiftKeyUp", "Release the shift key. " },
		{ "BrowserAction.Reference.metaKeyDown", "Press the meta key and hold it down until doMetaUp() is called or a new page is loaded. " },
		{ "BrowserAction.Reference.metaKeyUp", "Release the meta key. " },
		{ "BrowserAction.Reference.altKeyDown", "Press the alt key and hold it down until doAltUp() is called or a new page is loaded. " },
		{ "BrowserAction.Reference.altKeyUp", "Release the alt key. " },
		{ "BrowserAction.Reference.controlKeyDown", "Press the control key and hold it down until doControlUp() is called or a new page is loaded. " },
		{ "BrowserAction.Reference.controlKeyUp", "Release the control key. " },
		{ "BrowserAction.Reference.keyDown", "Simulates a user pressing a key (without releasing it yet). " },
		{ "BrowserAction.Reference.keyUp", "Simulates a user releasing a key. " },
		{ "BrowserAction.Reference.mouseOver", "Simulates a user hovering a mouse over the specified element. " },
		{ "BrowserAction.Reference.mouseOut", "Simulates a user moving the mouse pointer away from the specified element. " },
		{ "BrowserAction.Reference.mouseDown", "Simulates a user pressing the mouse button (without releasing it yet) on the specified element. " },
		{ "BrowserAction.Reference.mouseDownAt", "Simulates a user pressing the mouse button (without releasing it yet) at the specified location. " },
		{ "BrowserAction.Reference.mouseUp", "Simulates the event that occurs when the user releases the mouse button (i.e., stops holding the button down) on the specified element. " },
		{ "BrowserAction.Reference.mouseUpAt", "Simulates the event that occurs when the user releases the mouse button (i.e., stops holding the button down) at the specified location. " },
		{ "BrowserAction.Reference.mouseMove", "Simulates a user pressing the mouse button (without releasing it yet) on the specified element. " },
		{ "BrowserAction.Reference.mouseMoveAt", "Simulates a user pressing the mouse button (without releasing it yet) on the specified element. " },
		{ "BrowserAction.Reference.type", "Sets the value of an input field, as though you typed it in.  Can also be used to set the value of combo boxes, check boxes, etc. In these cases, value should be the value of the option selected, not the visible text. " },
		{ "BrowserAction.Reference.typeKeys", "Simulates keystroke events on the specified element, as though you typed the value key-by-key.  This is a convenience method for calling keyDown, keyUp, keyPress for every character in the specified string; this is useful for dynamic UI widgets (like auto-completing combo boxes) that require explicit key events.  Unlike the simple \"type\" command, which forces the specified value into the page directly, this command may or may not have any visible effect, even in cases where typing keys would normally have a visible effect. For example, if you use \"typeKeys\" on a form element, you may or may not see the results of what you typed in the field. In some cases, you may need to use the simple \"type\" command to set the value of the field and then the \"typeKeys\" command to send the keystroke events corresponding to what you just typed. " },
		{ "BrowserAction.Reference.typePassword", "Sets the value of a password input field, as though you typed it in. " },
		{ "BrowserAction.Reference.setSpeed", "Set execution speed (i.e., set the millisecond length of a delay which will follow each Conductor operation).  By default, there is no such delay, i.e., the delay is 0 milliseconds. " },
		{ "BrowserAction.Reference.getSpeed", "Get execution speed (i.e., get the millisecond length of the delay following each Conductor operation).  By default, there is no such delay, i.e., the delay is 0 milliseconds.  See also setSpeed. " },
		{ "BrowserAction.Reference.check", "Check a toggle-button (checkbox/radio) " },
		{ "BrowserAction.Reference.uncheck", "Uncheck a toggle-button (checkbox/radio) " },
		{ "BrowserAction.Reference.select", "Select an option from a drop-down using an option locator.   " +
				/*Html*/ "Option locators provide different ways of specifying options of an HTML Select element (e.g. for selecting a specific option, or for asserting that the selected option satisfies a specification). There are several forms of Select Option Locator.   " + 
				"label=labelPattern: matches options based on their labels, i.e. the visible text. (This is the default.)  label=regexp:^[Oo]ther   " +
				"value=valuePattern: matches options based on their values.  value=other     " +
				"id=id:  matches options based on their ids.  id=option1   " +
				"index=index: matches an option based on its index (offset from zero).   index=2     " +
				"If no option locator prefix is provided, the default behaviour is to match on label. " },
		{ "BrowserAction.Reference.addSelection", "Add a selection to the set of selected options in a multi-select element using an option locator.  @see #doSelect for details of option locators " },
		{ "BrowserAction.Reference.removeSelection", "Remove a selection from the set of selected options in a multi-select element using an option locator.  @see #doSelect for details of option locators " },
		{ "BrowserAction.Reference.removeAllSelections", "Unselects all of the selected options in a multi-select element. " },
		{ "BrowserAction.Reference.submit", "Submit the specified form. This is particularly useful for forms without submit buttons, e.g. single-input \"Search\" forms. " },
		{ "BrowserAction.Reference.open", /*Html*/ "Opens an URL in the test frame. This accepts both relative and absolute URLs.  " +
				"The \"open\" command waits for the page to load before proceeding.  Note: The URL must be on the same domain as the runner HTML due to security restrictions in the browser (Same Origin Policy). If you need to open an URL on another domain, use the Conductor Server to start a new browser session on that domain. " },
		{ "BrowserAction.Reference.openWindow", /*Html*/ "" + 
				"Opens a popup window (if a window with that ID isn't already open). " +
				"After opening the window, you'll need to select it using the selectWindow command.  " +
				"This command can also be a useful workaround for bug SEL-339.  In some cases, Conductor will be unable to intercept a " +
				"call to window.open (if the call occurs during or before the \"onLoad\" event, for example). " +
				"In those cases, you can force Conductor to notice the open window's name by using the Conductor openWindow " +
				"command, using an empty (blank) url, like this: openWindow(\"\", \"myFunnyWindow\"). " },
		{ "BrowserAction.Reference.selectWindow", /*Html*/ "Selects a popup window; once a popup window has been selected, all " +
				"commands go to that window. To select the main window again, use null as the target.  " +
				"Note that there is a big difference between a window's internal JavaScript \"name\" property and the " +
				"\"title\" of a given window's document (which is normally what you actually see, as an end user, " +
				"in the title bar of the window).  The \"name\" is normally invisible to the end-user; it's the second " +
				" parameter \"windowName\" passed to the JavaScript method window.open(url, windowName, windowFeatures, replaceFlag) " +
				"(which Conductor intercepts).  Conductor has several strategies for finding the window object referred to by the \"windowID\" parameter.  " +
				"1.) if windowID is null, (or the string \"null\") then it is assumed the " +
				"user is referring to the original window instantiated by the browser). " +
				"2.) if the value of the \"windowID\" parameter is a JavaScript variable name in the current application window, then it is assumed " +
				"that this variable contains the return value from a call to the JavaScript window.open() method. " +
				"3.) Otherwise, Conductor looks in a hash it maintains that maps string names to window \"names\". " +
				"4.) If that fails, we'll try looping over all of the known windows to try to find the appropriate \"title\". " +
				"Since \"title\" is not necessarily unique, this may have unexpected behavior.  " +
				"If you're having trouble figuring out what is the name of a window that you want to manipulate, look at the " +
				"Conductor log messages which identify the names of windows created via window.open (and therefore intercepted " +
				"by Conductor).  You will see messages like the following for each window as it is opened:  " +
				"debug: window.open call intercepted; window ID (which you can use with selectWindow()) is " + 
				"\"myNewWindow\"  " + 
				"In some cases, Conductor will be unable to intercept a " +
				"call to window.open (if the call occurs during or before the \"onLoad\" event, for example). " +
				"(This is bug SEL-339.)  " +
				"In those cases, you can force Conductor to notice the open window's name by using the Conductor openWindow " +
				"command, using an empty (blank) url, like this: openWindow(\"\", \"myFunnyWindow\"). " },
		{ "BrowserAction.Reference.selectFrame", /*Html*/ "Selects a frame within the current window.  " + 
				"(You may invoke this command multiple times to select nested frames.)  To select the parent frame, use " +
				"\"relative=parent\" as a locator; to select the top frame, use \"relative=top\". You can also select a " +
				"frame by its 0-based index number; select the first frame with \"index=0\", or the third frame with " +
				"\"index=2\".  You may also use a DOM expression to identify the frame you want directly, like this: " +
				"dom=frames[\"main\"].frames[\"subframe\"] " },
		{ "BrowserAction.Reference.chooseCancelOnNextConfirmation", "By default, Conductor's overridden window.confirm() " +
				"function will return true, as if the user had manually clicked OK; after running this command, the next call to " +
				"confirm() will return false, as if the user had clicked Cancel.  Conductor will then resume using the " +
				"default behavior for future confirmations, automatically returning  true (OK) unless/until you explicitly call " +
				"this command for each confirmation. " },
		{ "BrowserAction.Reference.chooseOkOnNextConfirmation", "Undo the effect of calling chooseCancelOnNextConfirmation.  Note " +
				"that Conductor's overridden window.confirm() function will normally automatically return true, as if the user had " +
				"manually clicked OK, so you shouldn't need to use this command unless for some reason you need to change your " +
				"mind prior to the next confirmation.  After any confirmation, Conductor will resume using the default " +
				"behavior for future confirmations, automatically returning  true (OK) unless/until you explicitly " +
				"call chooseCancelOnNextConfirmation for each confirmation. " },
		{ "BrowserAction.Reference.answerOnNextPrompt", "Instructs Conductor to return the specified answer string in response to the " +
				"next JavaScript prompt [window.prompt()]. " },
		{ "BrowserAction.Reference.goBack", "Simulates the user clicking the \"back\" button on their browser. " },
		{ "BrowserAction.Reference.refresh", "Simulates the user clicking the \"Refresh\" button on their browser. " },
		{ "BrowserAction.Reference.close", "Simulates the user clicking the \"close\" button in the titlebar of a popup " +
				"window or tab. " },
		
		
		// Commands Documentation
		{ "BrowserAction.Doc.AddLocationStrategy", "Defines a new function for Conductor to locate elements on the page." },
		{ "BrowserAction.Doc.AddSelection", " Add a selection to the set of selected options in a multi-select element using an option locator." },
		{ "BrowserAction.Doc.AllowNativeXpath", " Specifies whether Conductor should use the native in-browser implementation " +
		                                        "of XPath (if any native version is available); if you pass 'false' to this function, " +
		                                        "we will always use our pure-JavaScript xpath library." },
		{ "BrowserAction.Doc.AltKeyDown", "Press the alt key and hold it down until doAltUp() is called or a new page is loaded." },
		{ "BrowserAction.Doc.AltKeyUp", "Release the alt key." },
		{ "BrowserAction.Doc.AnswerOnNextPrompt", "Instructs Conductor to return the specified answer string in response to the " +
		                                          "next JavaScript prompt [window.prompt()]." },
		                                          
		{ "BrowserAction.Doc.AssignId", " Temporarily sets the 'id' attribute of the specified element, so you can locate it in " +
		                                "the future using its ID rather than a slow/complicated XPath." },
		{ "BrowserAction.Doc.AttachFile", "Sets a file input (upload) field to the file listed in fileLocator." },
		{ "BrowserAction.Doc.Back", "Simulates the user clicking the \"back\" button on their browser." },
		{ "BrowserAction.Doc.Forward", "Simulates the user clicking the \"forward\" button on their browser." },
		{ "BrowserAction.Doc.CaptureScreenshot", " Captures a PNG screenshot to the specified file." },
		{ "BrowserAction.Doc.Check", "Check a toggle-button (checkbox/radio)" },
		{ "BrowserAction.Doc.ChooseCancelOnNextConfirmation", "By default, Conductor's overridden window.confirm() function will return " + 
		                                                     "true, as if the user had manually clicked OK; after running this command, " + 
		                                                     "the next call to confirm() will return false, as if the user had clicked Cancel." },
		{ "BrowserAction.Doc.ChooseOkOnNextConfirmation", "Undo the effect of calling chooseCancelOnNextConfirmation." },
		{ "BrowserAction.Doc.DeprecatedClick", "Fires an isolated click event on the specified element.  This action is deprecated.  " + 
		                                       "The Click action should be used instead to simulate a user clicking on the specified element." },
		{ "BrowserAction.Doc.Click", "Simulates the user clicking on the specified element." },
		{ "BrowserAction.Doc.ClickAt", " Simulates the user clicking on the specified element." },
		{ "BrowserAction.Doc.Close", "Simulates the user clicking the 'close' button in the titlebar of a popup window or tab." },
		{ "BrowserAction.Doc.CloseWindow", "Simulates the user clicking the \"close\" button in the titlebar of a popup window or tab (Deprecated)" },
		{ "BrowserAction.Doc.ContextMenu", "Simulates opening the context menu for the specified element (as might happen if the user 'right-clicked' on the element)." },
		{ "BrowserAction.Doc.ContextMenuAt", "Simulates opening the context menu for the specified element (as might happen if the user 'right-clicked' on the element)." },
		{ "BrowserAction.Doc.CreateCookie", "Create a new cookie whose path and domain are same with those of current page under test, unless you specified a path for this cookie explicitly." },
		{ "BrowserAction.Doc.CtrlKeyDown", "Press the control key and hold it down until doControlUp() is called or a new page is loaded." },
		{ "BrowserAction.Doc.CtrlKeyUp", "Release the control key." },
		{ "BrowserAction.Doc.DeleteCookie", "Delete a named cookie with specified path." },
		{ "BrowserAction.Doc.DoubleClick", "Double clicks on a link, button, checkbox or radio button." },
		{ "BrowserAction.Doc.DoubleClickAt", "Double clicks on a link, button, checkbox or radio button." },
		{ "BrowserAction.Doc.DragAndDrop", "Drags an element a certain distance and then drops it." },
		{ "BrowserAction.Doc.DragAndDropToObject", "Drags an element and drops it on another element." },
		{ "BrowserAction.Doc.DragDrop", "deprecated - use dragAndDrop instead" },
		{ "BrowserAction.Doc.FireEvent", " Explicitly simulate an event, to trigger the corresponding 'onevent' handler." },
		{ "BrowserAction.Doc.Focus", "Move the focus to the specified element; for example, if the element is an input field, move the cursor to that field." },
		{ "BrowserAction.Doc.GetSpeed", "Get execution speed (i.e., get the millisecond length of the delay following each Conductor operation)." },
		{ "BrowserAction.Doc.GoBack", "Simulates the user clicking the 'back' button on their browser." },
		{ "BrowserAction.Doc.GoForward", "Simulates the user clicking the 'forward' button on their browser." },
		{ "BrowserAction.Doc.Highlight", "Briefly changes the backgroundColor of the specified element yellow." },
		{ "BrowserAction.Doc.KeyDown", "Simulates a user pressing a key (without releasing it yet)." },
		{ "BrowserAction.Doc.KeyDownNative", "Simulates a user pressing a key (without releasing it yet) by sending a native operating system keystroke." },
		{ "BrowserAction.Doc.KeyPress", "Simulates a user pressing and releasing a key." },
		{ "BrowserAction.Doc.KeyPressNative", "Simulates a user pressing and releasing a key by sending a native operating system keystroke." },
		{ "BrowserAction.Doc.KeyUp", "Simulates a user releasing a key." },
		{ "BrowserAction.Doc.KeyUpNative", "Simulates a user releasing a key by sending a native operating system keystroke." },
		{ "BrowserAction.Doc.MetaKeyDown", "Press the meta key and hold it down until doMetaUp() is called or a new page is loaded." },
		{ "BrowserAction.Doc.MetaKeyUp", "Release the meta key." },
		{ "BrowserAction.Doc.MouseDown", "Simulates a user pressing the mouse button (without releasing it yet) on the specified element." },
		{ "BrowserAction.Doc.MouseDownAt", "Simulates a user pressing the mouse button (without releasing it yet) on the specified element." },
		{ "BrowserAction.Doc.MouseMove", "Simulates a user pressing the mouse button (without releasing it yet) on the specified element." },
		{ "BrowserAction.Doc.MouseMoveAt", "Simulates a user pressing the mouse button (without releasing it yet) on the specified element." },
		{ "BrowserAction.Doc.MouseOut", "Simulates a user moving the mouse pointer away from the specified element." },
		{ "BrowserAction.Doc.MouseOver", "Simulates a user hovering a mouse over the specified element." },
		{ "BrowserAction.Doc.MouseUp", "Simulates a user pressing the mouse button (without releasing it yet) on the specified element." },
		{ "BrowserAction.Doc.MouseUpAt", "Simulates a user pressing the mouse button (without releasing it yet) on the specified element." },
		{ "BrowserAction.Doc.Open", "Opens an URL in the test frame." },
		{ "BrowserAction.Doc.OpenWindow", "Opens a popup window (if a window with that ID isn't already open)." },
		{ "BrowserAction.Doc.NoOp", "This command doesn't perform an action.  This is a way of adding waits, property sets and validations without performing an action." },
		{ "BrowserAction.Doc.Pan", "Simulates the user panning the specified element." },
		{ "BrowserAction.Doc.Refresh", "Simulates the user clicking the \"Refresh\" button on their browser." },
		{ "BrowserAction.Doc.RemoveAllSelections", "Unselects all of the selected options in a multi-select element." },
		{ "BrowserAction.Doc.RemoveSelection", "Remove a selection from the set of selected options in a multi-select element using an option locator." },
		{ "BrowserAction.Doc.RunScript", "Creates a new 'script' tag in the body of the current test window, and adds the specified text into the body of the command." },
		{ "BrowserAction.Doc.Select", "Selects an option of an input element.  arg1 is the locator for the select element, arg2 is the locator for the option.  " +
		                              "The locator for the option can be either label=X, value=X, id=X or index=X, where \"X\" is the label, value, id or index of " +
		                              "the desired option." },
		{ "BrowserAction.Doc.SelectFrame", "Selects a frame within the current window.  " +
		                                    "(You may invoke this command multiple times to select nested frames.)  To select the parent frame, use " +
		                                    "\"relative=parent\" as a locator; to select the top frame, use \"relative=top\". You can also select a " +
		                                    "frame by its 0-based index number; select the first frame with \"index=0\", or the third frame with " +
		                                    "\"index=2\".  You may also use a DOM expression to identify the frame you want directly, like this: " +
		                                    "dom=frames[\"main\"].frames[\"subframe\"] " },
		{ "BrowserAction.Doc.SelectWindow", "Selects a popup window; once a popup window has been selected, all " +
		                                    "commands go to that window. To select the main window again, use null as the target." },
		{ "BrowserAction.Doc.SelectTextString", "Selects a text string in the current window using the find() function.  This only works in mozilla." },
		{ "BrowserAction.Doc.SelectRange", "Selects a range in the current window.  This only works in mozilla." },
		{ "BrowserAction.Doc.SetContext", "Writes a message to the status bar and adds a note to the browser-side log." },
		{ "BrowserAction.Doc.SetCursorPosition", "Moves the text cursor to the specified position in the given input element or textarea." },
		{ "BrowserAction.Doc.SetOrientation", "Simulates the user changing the device orientation by rotating the device." },
		{ "BrowserAction.Doc.ShiftKeyDown", "Press the shift key and hold it down until doShiftUp() is called or a new page is loaded." },
		{ "BrowserAction.Doc.ShiftKeyUp", "Release the shift key." },
		{ "BrowserAction.Doc.Submit", "Submit the specified form. This is particularly useful for forms without submit buttons, e.g. single-input \"Search\" forms." },
		{ "BrowserAction.Doc.SubmitForm", "Submit the specified form. This is particularly useful for forms without submit buttons, e.g. single-input \"Search\" forms." },
		{ "BrowserAction.Doc.Type", "Sets the value of an input field, as though you typed it in." },
		{ "BrowserAction.Doc.TypeKeys", "Sets the value of an input field, as though you typed it in." },
		{ "BrowserAction.Doc.TypePassword", "Sets the value of a password input field, as though you typed it in." },
		{ "BrowserAction.Doc.Uncheck", "Uncheck a toggle-button (checkbox/radio)" },
		{ "BrowserAction.Doc.WindowFocus", " Gives focus to the currently selected window" },
		{ "BrowserAction.Doc.WindowMaximize", "Resize currently selected window to take up the entire screen" },
		{ "BrowserAction.Doc.StageBrowsers", "Causes browsers of the specified type to be staged (opened and place in the browser session pool)" },
		{ "BrowserAction.Doc.DestageBrowsers", "Causes browsers of the specified type to be destaged (removed from pool and closed)" },
		{ "BrowserAction.Doc.DestageAllBrowsers", "Remove all staged browsers from the pool and close them (unless they are in use, in which case they will close at the end of the using session)" },
		{ "BrowserAction.Doc.OpenBrowser", "Open browser of the specified type for session. This may override the target type. If " +
		                                   "issued in the middle of a session, and the session is using a different browser, the current browser session will be ended and a new one initiated" },
		{ "BrowserAction.Doc.CloseBrowser", "close the current browser, if the next action is not an open browser, the default one for the session will be opened" },
		{ "BrowserAction.Doc.FlexAction", "Calls a Flex function on a Flex component in the page" },
		{ "BrowserAction.Doc.Scroll", "Simulates a user moving the scrollbar on the specified element." },
		
		// Negative Wait and Verify

		// output-isAlertPresent
		{ "BrowserAction.Reference.Output.output-isAlertPresent", "Returns true if an alert has occurred" },
		{ "BrowserAction.Reference.Wait.output-isAlertPresent", "Waits for an alert to occurr" },
		{ "BrowserAction.Reference.NegativeWait.output-isAlertPresent", "Waits for no alert to be present" },
		{ "BrowserAction.Reference.Verify.output-isAlertPresent", "Verifies that an alert has occurred" },
		{ "BrowserAction.Reference.NegativeVerify.output-isAlertPresent", "Verifies that an alert has not occurred" },
		{ "BrowserAction.Reference.PropSet.output-isAlertPresent", "Stores true if an alert has occurred, false otherwise" },
		
		// output-isPromptPresent
		{ "BrowserAction.Reference.Output.output-isPromptPresent", "Returns true if a prompt has occurred" },
		{ "BrowserAction.Reference.Wait.output-isPromptPresent", "Waits for a prompt to occurr" },
		{ "BrowserAction.Reference.NegativeWait.output-isPromptPresent", "Waits for no prompt to be present" },
		{ "BrowserAction.Reference.Verify.output-isPromptPresent", "Verifies that a prompt has occurred" },
		{ "BrowserAction.Reference.NegativeVerify.output-isPromptPresent", "Verifies that a prompt has not occurred" },
		{ "BrowserAction.Reference.PropSet.output-isPromptPresent", "Stores true if a prompot has occurred, false otherwise" },
		
		// output-isConfirmationPresent
		{ "BrowserAction.Reference.Output.output-isConfirmationPresent", "Returns true if confirm() has been called" },
		{ "BrowserAction.Reference.Wait.output-isConfirmationPresent", "Waits for confirm() to be called" },
		{ "BrowserAction.Reference.NegativeWait.output-isConfirmationPresent", "Waits for confirm() to not be called" },
		{ "BrowserAction.Reference.Verify.output-isConfirmationPresent", "Verifies that confirm() has been called" },
		{ "BrowserAction.Reference.NegativeVerify.output-isConfirmationPresent", "Verifies that confirm() has not been called" },
		{ "BrowserAction.Reference.PropSet.output-isConfirmationPresent", "Stores true if confirm() has been called, false otherwise" },
		
		// output-alert
		{ "BrowserAction.Reference.Output.output-alert", "Return the message of a JavaScript alert generated during the previous action, or fail " +
				"if there were no alerts.  Getting an alert has the same effect as manually clicking OK. " +
				"If an alert is generated but you do not get/verify it, the next Conductor action will fail.  " +
				"NOTE: under Conductor, JavaScript alerts will NOT pop up a visible alert dialog.  " +
				"NOTE: Conductor does NOT support JavaScript alerts that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"someone manually clicks OK. " },
		{ "BrowserAction.Reference.Wait.output-alert", "Wait for the message of a JavaScript alert generated during the previous action to match the " +
				"specified text, or fail if there were no alerts.  Getting an alert has the same effect as manually clicking OK. " +
				"If an alert is generated but you do not get/verify it, the next Conductor action will fail.  " +
				"NOTE: under Conductor, JavaScript alerts will NOT pop up a visible alert dialog.  " +
				"NOTE: Conductor does NOT support JavaScript alerts that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"someone manually clicks OK. " },
		{ "BrowserAction.Reference.NegativeWait.output-alert", "Wait for the message of a JavaScript alert generated during the previous action to not match the " +
				"specified text, or fail if there were no alerts.  Getting an alert has the same effect as manually clicking OK. " +
				"If an alert is generated but you do not get/verify it, the next Conductor action will fail.  " +
				"NOTE: under Conductor, JavaScript alerts will NOT pop up a visible alert dialog.  " +
				"NOTE: Conductor does NOT support JavaScript alerts that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"someone manually clicks OK. " },
		{ "BrowserAction.Reference.Verify.output-alert", "Verify that the message of a JavaScript alert generated during the previous action matches the " +
				"specified text, or fail if there were no alerts.  Getting an alert has the same effect as manually clicking OK. " +
				"If an alert is generated but you do not get/verify it, the next Conductor action will fail.  " +
				"NOTE: under Conductor, JavaScript alerts will NOT pop up a visible alert dialog.  " +
				"NOTE: Conductor does NOT support JavaScript alerts that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"someone manually clicks OK. " },
		{ "BrowserAction.Reference.NegativeVerify.output-alert", "Verify that the message of a JavaScript alert generated during the previous action does not match the " +
				"specified text, or fail if there were no alerts.  Getting an alert has the same effect as manually clicking OK. " +
				"If an alert is generated but you do not get/verify it, the next Conductor action will fail.  " +
				"NOTE: under Conductor, JavaScript alerts will NOT pop up a visible alert dialog.  " +
				"NOTE: Conductor does NOT support JavaScript alerts that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"someone manually clicks OK. " },
		{ "BrowserAction.Reference.PropSet.output-alert", "Store the message of a JavaScript alert generated during the previous action, or fail " +
				"if there were no alerts.  Getting an alert has the same effect as manually clicking OK. " +
				"If an alert is generated but you do not get/verify it, the next Conductor action will fail.  " +
				"NOTE: under Conductor, JavaScript alerts will NOT pop up a visible alert dialog.  " +
				"NOTE: Conductor does NOT support JavaScript alerts that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"someone manually clicks OK. " },
		
		// output-confirmation
		{ "BrowserAction.Reference.Output.output-confirmation", "Return the message of a JavaScript confirmation dialog generated during " +
				"the previous action.  " +
				" By default, the confirm function will return true, having the same effect as " +
				"manually clicking OK. This can be changed by prior execution of the " +
				"chooseCancelOnNextConfirmation command. " +
				"If an confirmation is generated but you do not get/verify it, the next Conductor action will fail. " +
				"   " +
				"NOTE: under Conductor, JavaScript confirmations will NOT pop up a visible dialog. " +
				"   " +
				"NOTE: Conductor does NOT support JavaScript confirmations that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"you manually click OK. " },
		{ "BrowserAction.Reference.Wait.output-confirmation", "Wait for the message of a JavaScript confirmation dialog generated during " +
				"the previous action to match the specified text.  " +
				" By default, the confirm function will return true, having the same effect as " +
				"manually clicking OK. This can be changed by prior execution of the " +
				"chooseCancelOnNextConfirmation command. " +
				"If an confirmation is generated but you do not get/verify it, the next Conductor action will fail. " +
				"   " +
				"NOTE: under Conductor, JavaScript confirmations will NOT pop up a visible dialog. " +
				"   " +
				"NOTE: Conductor does NOT support JavaScript confirmations that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"you manually click OK. " },
		{ "BrowserAction.Reference.NegativeWait.output-confirmation", "Wait for the message of a JavaScript confirmation dialog generated during " +
				"the previous action to not match the specified text.  " +
				" By default, the confirm function will return true, having the same effect as " +
				"manually clicking OK. This can be changed by prior execution of the " +
				"chooseCancelOnNextConfirmation command. " +
				"If an confirmation is generated but you do not get/verify it, the next Conductor action will fail. " +
				"   " +
				"NOTE: under Conductor, JavaScript confirmations will NOT pop up a visible dialog. " +
				"   " +
				"NOTE: Conductor does NOT support JavaScript confirmations that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"you manually click OK. " },
		{ "BrowserAction.Reference.Verify.output-confirmation", "Verify that the message of a JavaScript confirmation dialog generated during " +
				"the previous action matches the specified text.  " +
				" By default, the confirm function will return true, having the same effect as " +
				"manually clicking OK. This can be changed by prior execution of the " +
				"chooseCancelOnNextConfirmation command. " +
				"If an confirmation is generated but you do not get/verify it, the next Conductor action will fail. " +
				"   " +
				"NOTE: under Conductor, JavaScript confirmations will NOT pop up a visible dialog. " +
				"   " +
				"NOTE: Conductor does NOT support JavaScript confirmations that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"you manually click OK. " },
		{ "BrowserAction.Reference.NegativeVerify.output-confirmation", "Verify that the message of a JavaScript confirmation dialog generated during " +
				"the previous action does not match the specified text.  " +
				" By default, the confirm function will return true, having the same effect as " +
				"manually clicking OK. This can be changed by prior execution of the " +
				"chooseCancelOnNextConfirmation command. " +
				"If an confirmation is generated but you do not get/verify it, the next Conductor action will fail. " +
				"   " +
				"NOTE: under Conductor, JavaScript confirmations will NOT pop up a visible dialog. " +
				"   " +
				"NOTE: Conductor does NOT support JavaScript confirmations that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"you manually click OK. " },
		{ "BrowserAction.Reference.PropSet.output-confirmation", "Store the message of a JavaScript confirmation dialog generated during " +
				"the previous action.  " +
				" By default, the confirm function will return true, having the same effect as " +
				"manually clicking OK. This can be changed by prior execution of the " +
				"chooseCancelOnNextConfirmation command. " +
				"If an confirmation is generated but you do not get/verify it, the next Conductor action will fail. " +
				"   " +
				"NOTE: under Conductor, JavaScript confirmations will NOT pop up a visible dialog. " +
				"   " +
				"NOTE: Conductor does NOT support JavaScript confirmations that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"you manually click OK. " },
		
		// output-prompt
		{ "BrowserAction.Reference.Output.output-prompt", "Return the message of a JavaScript question prompt dialog generated during " +
				"the previous action.  " +
				"Successful handling of the prompt requires prior execution of the " +
				"answerOnNextPrompt command. " +
				"If a prompt is generated but you do not get/verify it, the next Conductor action will fail. " +
				" " +
				"NOTE: under Conductor, JavaScript prompts will NOT pop up a visible dialog. " +
				" " +
				"NOTE: Conductor does NOT support JavaScript prompts that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"someone manually clicks OK. " },
		{ "BrowserAction.Reference.Wait.output-prompt", "Wait for the message of a JavaScript question prompt dialog generated during " +
				"the previous action to match the specified text.  " +
				"Successful handling of the prompt requires prior execution of the " +
				"answerOnNextPrompt command. " +
				"If a prompt is generated but you do not get/verify it, the next Conductor action will fail. " +
				" " +
				"NOTE: under Conductor, JavaScript prompts will NOT pop up a visible dialog. " +
				" " +
				"NOTE: Conductor does NOT support JavaScript prompts that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"someone manually clicks OK. " },
		{ "BrowserAction.Reference.NegativeWait.output-prompt", "Wait for the message of a JavaScript question prompt dialog generated during " +
				"the previous action to not match the specified text.  " +
				"Successful handling of the prompt requires prior execution of the " +
				"answerOnNextPrompt command. " +
				"If a prompt is generated but you do not get/verify it, the next Conductor action will fail. " +
				" " +
				"NOTE: under Conductor, JavaScript prompts will NOT pop up a visible dialog. " +
				" " +
				"NOTE: Conductor does NOT support JavaScript prompts that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"someone manually clicks OK. " },
		{ "BrowserAction.Reference.Verify.output-prompt", "Verify that the message of a JavaScript question prompt dialog generated during " +
				"the previous action matches the specified text.  " +
				"Successful handling of the prompt requires prior execution of the " +
				"answerOnNextPrompt command. " +
				"If a prompt is generated but you do not get/verify it, the next Conductor action will fail. " +
				" " +
				"NOTE: under Conductor, JavaScript prompts will NOT pop up a visible dialog. " +
				" " +
				"NOTE: Conductor does NOT support JavaScript prompts that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"someone manually clicks OK. " },
		{ "BrowserAction.Reference.NegativeVerify.output-prompt", "Verify that the message of a JavaScript question prompt dialog generated during " +
				"the previous action does not match the specified text.  " +
				"Successful handling of the prompt requires prior execution of the " +
				"answerOnNextPrompt command. " +
				"If a prompt is generated but you do not get/verify it, the next Conductor action will fail. " +
				" " +
				"NOTE: under Conductor, JavaScript prompts will NOT pop up a visible dialog. " +
				" " +
				"NOTE: Conductor does NOT support JavaScript prompts that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"someone manually clicks OK. " },
		{ "BrowserAction.Reference.PropSet.output-prompt", "Store the message of a JavaScript question prompt dialog generated during " +
				"the previous action.  " +
				"Successful handling of the prompt requires prior execution of the " +
				"answerOnNextPrompt command. " +
				"If a prompt is generated but you do not get/verify it, the next Conductor action will fail. " +
				" " +
				"NOTE: under Conductor, JavaScript prompts will NOT pop up a visible dialog. " +
				" " +
				"NOTE: Conductor does NOT support JavaScript prompts that are generated in a page's " +
				"onload() event handler. In this case a visible dialog WILL be generated and Conductor will hang until " +
				"someone manually clicks OK. " },
		
		// output-location
		{ "BrowserAction.Reference.Output.output-location", "Return the absolute URL of the current page. " },
		{ "BrowserAction.Reference.Wait.output-location", "Wait for the absolute URL of the current page to match the " +
				"specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-location", "Wait for the absolute URL of the current page to not match the " +
				"specified text" },
		{ "BrowserAction.Reference.Verify.output-location", "Verify the absolute URL of the current page matches the " +
				"specified text " },
		{ "BrowserAction.Reference.NegativeVerify.output-location", "Verify the absolute URL of the current page does not match the " +
				"specified text " },
		{ "BrowserAction.Reference.PropSet.output-location", "Store true if the absolute URL of the current page matches the " +
				"specified text, false otherwise" },
		
		// output-title
		{ "BrowserAction.Reference.Output.output-title", "Return the title of the current page. " },
		{ "BrowserAction.Reference.Wait.output-title", "Wait for the title of the current page to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-title", "Wait for the title of the current page to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-title", "Verify the title of the current page matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-title", "Verify the title of the current page does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-title", "Store true if the title of the current page matches the specified text, false otherwise" },
		
		// output-bodyText
		{ "BrowserAction.Reference.Output.output-bodyText", "Return the entire text of the page" },
		{ "BrowserAction.Reference.Wait.output-bodyText", "Wait for the entire text of the page to match the specified text " },
		{ "BrowserAction.Reference.NegativeWait.output-bodyText", "Wait for the entire text of the page to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-bodyText", "Verify that the entire text of the page matches the specified text " },
		{ "BrowserAction.Reference.NegativeVerify.output-bodyText", "Verify that the entire text of the page does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-bodyText", "Store the entire text of the page" },
		
		// output-inputValue
		{ "BrowserAction.Reference.Output.output-inputValue", "Return the (whitespace-trimmed) value of an input field (or anything else with a value parameter). For checkbox/radio elements, the value will be \"on\" or \"off\" depending on whether the element is checked or not. " },
		{ "BrowserAction.Reference.Wait.output-inputValue", "Wait for the (whitespace-trimmed) value of an input field (or anything else with a value parameter) to " +
				"match the specified text. For checkbox/radio elements, the value will be \"on\" or \"off\" depending on whether the element is checked or not. " },
		{ "BrowserAction.Reference.NegativeWait.output-inputValue", "Wait for the (whitespace-trimmed) value of an input field (or anything else with a value parameter) to " +
				"not match the specified text. For checkbox/radio elements, the value will be \"on\" or \"off\" depending on whether the element is checked or not. " },
		{ "BrowserAction.Reference.Verify.output-inputValue", "Verify that the (whitespace-trimmed) value of an input field (or anything else with a value parameter) matches the " +
				"specified text. For checkbox/radio elements, the value will be \"on\" or \"off\" depending on whether the element is checked or not. " },
		{ "BrowserAction.Reference.NegativeVerify.output-inputValue", "Verify that the (whitespace-trimmed) value of an input field (or anything else with a value parameter) does not match the " +
				"specified text. For checkbox/radio elements, the value will be \"on\" or \"off\" depending on whether the element is checked or not. " },
		{ "BrowserAction.Reference.PropSet.output-inputValue", "Store the (whitespace-trimmed) value of an input field (or anything else with a value parameter). " +
				"For checkbox/radio elements, the value will be \"on\" or \"off\" depending on whether the element is checked or not. " },
		
		// output-elementText
		{ "BrowserAction.Reference.Output.output-elementText", "Returns the text of an element. This works for any element that contains " +
				"text. This command uses either the textContent (Mozilla-like browsers) or the innerText (IE-like " +
				"browsers) of the element, which is the rendered text shown to the user. " },
		{ "BrowserAction.Reference.Wait.output-elementText", "Wait for the text of an element to match the specified text. This works for " +
				"any element that contains text. This command uses either the textContent (Mozilla-like browsers) " +
				"or the innerText (IE-like browsers) of the element, which is the rendered text shown to the " +
				"user. " },
		{ "BrowserAction.Reference.NegativeWait.output-elementText", "Wait for the text of an element to not match the specified text. " +
				"This works for any element that contains text. This command uses either the textContent (Mozilla-like " +
				"browsers) or the innerText (IE-like browsers) of the element, which is the rendered text shown to the " +
				"user. " },
		{ "BrowserAction.Reference.Verify.output-elementText", "Verify that the text of an element matches the specified text. This works for " +
				"any element that contains text. This command uses either the textContent (Mozilla-like browsers) " +
				"or the innerText (IE-like browsers) of the element, which is the rendered text shown to the " +
				"user. " },
		{ "BrowserAction.Reference.NegativeVerify.output-elementText", "Verify that the text of an element does not match the specified text. " +
				"This works for any element that contains text. This command uses either the textContent (Mozilla-like " +
				"browsers) or the innerText (IE-like browsers) of the element, which is the rendered text shown to the " +
				"user. " },
		{ "BrowserAction.Reference.PropSet.output-elementText", "Store the text of an element. " +
				"This works for any element that contains text. This command uses either the textContent (Mozilla-like " +
				"browsers) or the innerText (IE-like browsers) of the element, which is the rendered text shown to the " +
				"user. " },
		
		// output-isElementChecked
		{ "BrowserAction.Reference.Output.output-isElementChecked", "Return true if a toggle-button (checkbox/radio) is " +
				"checked, false otherwise.  Fails if the specified element doesn't exist or isn't a " +
				"toggle-button. " },
		{ "BrowserAction.Reference.Wait.output-isElementChecked", "Wait for a toggle-button (checkbox/radio) to become checked.  Fails " +
				"if the specified element doesn't exist or isn't a toggle-button. " },
		{ "BrowserAction.Reference.NegativeWait.output-isElementChecked", "Wait for a toggle-button (checkbox/radio) to become unchecked.  Fails " +
				"if the specified element doesn't exist or isn't a toggle-button. " },
		{ "BrowserAction.Reference.Verify.output-isElementChecked", "Verify that a toggle-button (checkbox/radio) is checked.  Fails " +
				"if the specified element doesn't exist or isn't a toggle-button. " },
		{ "BrowserAction.Reference.NegativeVerify.output-isElementChecked", "Verify that a toggle-button (checkbox/radio) is " +
				"unchecked.  Fails if the specified element doesn't exist or isn't " +
				"a toggle-button. " },	
		{ "BrowserAction.Reference.PropSet.output-isElementChecked", "Store true if a toggle-button (checkbox/radio) is checked, false otherwise.  Fails " +
				"if the specified element doesn't exist or isn't a toggle-button. " },
		
		// output-tableCell
		{ "BrowserAction.Reference.Output.output-tableCell", "Return the text from a cell of a table. The cellAddress " +
				"syntax tableLocator.row.column, where row and column start " +
				"at 0. " },
		{ "BrowserAction.Reference.Wait.output-tableCell", "Wait for the text from a cell of a table to " +
				"match the specified text. The cellAddress " +
				"syntax tableLocator.row.column, where row and column start " +
				"at 0. " },
		{ "BrowserAction.Reference.NegativeWait.output-tableCell", "Wait for the text from a cell of a table to " +
				"not match the specified text. The cellAddress " +
				"syntax tableLocator.row.column, where row and column start " +
				"at 0. " },
		{ "BrowserAction.Reference.Verify.output-tableCell", "Verify that the text from a cell of a table " +
				"matches the specified text. The cellAddress " +
				"syntax tableLocator.row.column, where row and column start " +
				"at 0. " },
		{ "BrowserAction.Reference.NegativeVerify.output-tableCell", "Verify that the text from a cell of a table " +
				"does not match the specified text. The cellAddress " +
				"syntax tableLocator.row.column, where row and column start " +
				"at 0. " },
		{ "BrowserAction.Reference.PropSet.output-tableCell", "Store the text from a cell of a table. The cellAddress " +
				"syntax tableLocator.row.column, where row and column start " +
				"at 0. " },
		
		// output-dropDownSelectedOptionTextItems
		{ "BrowserAction.Reference.Output.output-dropDownSelectedOptionTextItems", "Return all option labels (visible text) for selected options in the specified select or multi-select element. " },
		{ "BrowserAction.Reference.Wait.output-dropDownSelectedOptionTextItems", "Wait for all option labels (visible text) for selected options in the specified select or multi-select element to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-dropDownSelectedOptionTextItems", "Wait for all option labels (visible text) for selected options in the specified select or multi-select element to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-dropDownSelectedOptionTextItems", "Verify that all option labels (visible text) for selected options in the specified select or multi-select element matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-dropDownSelectedOptionTextItems", "Verify that all option labels (visible text) for selected options in the specified select or multi-select element does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-dropDownSelectedOptionTextItems", "Store all option labels (visible text) for selected options in the specified select or multi-select element. " },
		
		// output-dropDownSelectedOptionText
		{ "BrowserAction.Reference.Output.output-dropDownSelectedOptionText", "Return the option label (visible text) for the selected option in the specified select element. " },
		{ "BrowserAction.Reference.Wait.output-dropDownSelectedOptionText", "Wait for the option label (visible text) for the selected option in the specified select element to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-dropDownSelectedOptionText", "Wait for the option label (visible text) for the selected option in the specified select element to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-dropDownSelectedOptionText", "Verify that the option label (visible text) for the selected option in the specified select element matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-dropDownSelectedOptionText", "Verify that the option label (visible text) for the selected option in the specified select element does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-dropDownSelectedOptionText", "Store the option label (visible text) for the selected option in the specified select element. " },
		
		// output-dropDownSelectedOptionValueItems
		{ "BrowserAction.Reference.Output.output-dropDownSelectedOptionValueItems", "Return all option values (value attributes) for selected options in the specified select or multi-select element" },
		{ "BrowserAction.Reference.Wait.output-dropDownSelectedOptionValueItems", "Wait for all option values (value attributes) for selected options in the specified select or multi-select element to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-dropDownSelectedOptionValueItems", "Wait for all option values (value attributes) for selected options in the specified select or multi-select element to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-dropDownSelectedOptionValueItems", "Verify all option values (value attributes) for selected options in the specified select or multi-select element matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-dropDownSelectedOptionValueItems", "Verify all option values (value attributes) for selected options in the specified select or multi-select element does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-dropDownSelectedOptionValueItems", "Store all option values (value attributes) for selected options in the specified select or multi-select element. " },
		
		// output-dropDownSelectedOptionValue
		{ "BrowserAction.Reference.Output.output-dropDownSelectedOptionValue", "Return the option value (value attribute) for the selected option in the specified select element. " },
		{ "BrowserAction.Reference.Wait.output-dropDownSelectedOptionValue", "Wait for the option value (value attribute) for the selected option in the specified select element to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-dropDownSelectedOptionValue", "Wait for the option value (value attribute) for the selected option in the specified select element to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-dropDownSelectedOptionValue", "Verify that the option value (value attribute) for the selected option in the specified select element matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-dropDownSelectedOptionValue", "Verify that the option value (value attribute) for the selected option in the specified select element does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-dropDownSelectedOptionValue", "Store the option value (value attribute) for the selected option in the specified select element. " },
		
		// output-dropDownSelectedOptionIndexes
		{ "BrowserAction.Reference.Output.output-dropDownSelectedOptionIndexes", "Return all option indexes (option number, starting at 0) for selected options in the specified select or multi-select element. " },
		{ "BrowserAction.Reference.Wait.output-dropDownSelectedOptionIndexes", "Wait for all option indexes (option number, starting at 0) for selected options in the specified select or multi-select element to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-dropDownSelectedOptionIndexes", "Wait for all option indexes (option number, starting at 0) for selected options in the specified select or multi-select element to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-dropDownSelectedOptionIndexes", "Verify that all option indexes (option number, starting at 0) for selected options in the specified select or multi-select element matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-dropDownSelectedOptionIndexes", "Verify that all option indexes (option number, starting at 0) for selected options in the specified select or multi-select element does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-dropDownSelectedOptionIndexes", "Store all option indexes (option number, starting at 0) for selected options in the specified select or multi-select element. " },
		
		// output-dropDownSelectedOptionIndex
		{ "BrowserAction.Reference.Output.output-dropDownSelectedOptionIndex", "Return the option index (option number, starting at 0) for the selected option in the specified select element. " },
		{ "BrowserAction.Reference.Wait.output-dropDownSelectedOptionIndex", "Wait for the option index (option number, starting at 0) for the selected option" +
				"in the specified select element to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-dropDownSelectedOptionIndex", "Wait for the option index (option number, starting at 0) for the selected option" +
				"in the specified select element to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-dropDownSelectedOptionIndex", "Verify that the option index (option number, starting at 0) for the selected option" +
				"in the specified select element matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-dropDownSelectedOptionIndex", "Verify that the option index (option number, starting at 0) for the selected option" +
				"in the specified select element does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-dropDownSelectedOptionIndex", "Store the option index (option number, starting at 0) for the selected option" +
				"in the specified select element. " },
		
		// output-dropDownSelectedOptionIds
		{ "BrowserAction.Reference.Output.output-dropDownSelectedOptionIds", "Return all option element IDs for selected options in the specified select or multi-select element. " },
		{ "BrowserAction.Reference.Wait.output-dropDownSelectedOptionIds", "Wait for all option element IDs for selected options in the specified select or multi-select element to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-dropDownSelectedOptionIds", "Wait for all option element IDs for selected options in the specified select or multi-select element to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-dropDownSelectedOptionIds", "Verify that all option element IDs for selected options in the specified select or multi-select element matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-dropDownSelectedOptionIds", "Verify that all option element IDs for selected options in the specified select or multi-select element does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-dropDownSelectedOptionIds", "Store all option element IDs for selected options in the specified select or multi-select element. " },
		
		// output-dropDownSelectedOptionId
		{ "BrowserAction.Reference.Output.output-dropDownSelectedOptionId", "Return the option element ID for the selected option in the specified select element. " },
		{ "BrowserAction.Reference.Wait.output-dropDownSelectedOptionId", "Wait for the option element ID for the selected option " +
				"in the specified select element to match the specified text. " },
		{ "BrowserAction.Reference.NegativeWait.output-dropDownSelectedOptionId", "Wait for the option element ID for the selected option " +
				"in the specified select element to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-dropDownSelectedOptionId", "Verify that the option element ID for the selected option " +
				"in the specified select element matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-dropDownSelectedOptionId", "Verify that the option element ID for the selected option " +
				"in the specified select element does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-dropDownSelectedOptionId", "Store the option element ID for the selected option " +
				"in the specified select element. " },
		
		// output-isSomethingSelected
		{ "BrowserAction.Reference.Output.output-isSomethingSelected", "Return true if an option in the specified select element is selected. " },
		{ "BrowserAction.Reference.Wait.output-isSomethingSelected", "Wait for an option in the specified select element to become selected. " },
		{ "BrowserAction.Reference.NegativeWait.output-isSomethingSelected", "Wait for an option in the specified select element to become unselected. " },
		{ "BrowserAction.Reference.Verify.output-isSomethingSelected", "Verify that an option in the specified select element is selected. " },
		{ "BrowserAction.Reference.NegativeVerify.output-isSomethingSelected", "Verify that an option in the specified select element is unselected. " },
		{ "BrowserAction.Reference.PropSet.output-isSomethingSelected", "Store true if an option in the specified select element is selected, false otherwise " },
		
		// output-dropDownSelectedOptions
		{ "BrowserAction.Reference.Output.output-dropDownSelectedOptions", "Return all option labels in the specified select drop-down. " },
		{ "BrowserAction.Reference.Wait.output-dropDownSelectedOptions", "Wait for all option labels in the specified select drop-down to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-dropDownSelectedOptions", "Wait for all option labels in the specified select drop-down to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-dropDownSelectedOptions", "Verify that all option labels in the specified select drop-down matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-dropDownSelectedOptions", "Verify that all option labels in the specified select drop-down does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-dropDownSelectedOptions", "Store all option labels in the specified select drop-down. " },
		
		// output-dropDownOptionLabels
		{ "BrowserAction.Reference.Output.output-dropDownOptionLabels", "Return all option labels in the specified select drop-down. " },
		{ "BrowserAction.Reference.Wait.output-dropDownOptionLabels", "Wait for all option labels in the specified select drop-down to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-dropDownOptionLabels", "Wait for all option labels in the specified select drop-down to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-dropDownOptionLabels", "Verify that all option labels in the specified select drop-down matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-dropDownOptionLabels", "Verify that all option labels in the specified select drop-down does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-dropDownOptionLabels", "Store all option labels in the specified select drop-down. " },
		
		// output-dropDownOptionValues
		{ "BrowserAction.Reference.Output.output-dropDownOptionValues", "Return all option values in the specified select drop-down. " },
		{ "BrowserAction.Reference.Wait.output-dropDownOptionValues", "Wait for all option values in the specified select drop-down to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-dropDownOptionValues", "Wait for all option values in the specified select drop-down to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-dropDownOptionValues", "Verify that all option values in the specified select drop-down matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-dropDownOptionValues", "Verify that all option values in the specified select drop-down does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-dropDownOptionValues", "Store all option values in the specified select drop-down. " },
		
		// output-attributeValue
		{ "BrowserAction.Reference.Output.output-attributeValue", "Return the value of an element attribute. " },
		{ "BrowserAction.Reference.Wait.output-attributeValue", "Wait for the value of an element attribute to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-attributeValue", "Wait for the value of an element attribute to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-attributeValue", "Verify that the value of an element attribute matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-attributeValue", "Verify that the value of an element attribute does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-attributeValue", "Store the value of an element attribute. " },
		
		// output-isTextPresent
		{ "BrowserAction.Reference.Output.output-isTextPresent", "Returns true if the specified text pattern appears somewhere on the rendered page shown to the user, false otherwise " },
		{ "BrowserAction.Reference.Wait.output-isTextPresent", "Wait for the specified text pattern to appear somewhere on the rendered page shown to the user. " },
		{ "BrowserAction.Reference.NegativeWait.output-isTextPresent", "Wait for the specified text pattern to not appear somewhere on the rendered page shown to the user. " },
		{ "BrowserAction.Reference.Verify.output-isTextPresent", "Verifies that the specified text pattern appears somewhere on the rendered page shown to the user. " },
		{ "BrowserAction.Reference.NegativeVerify.output-isTextPresent", "Verifies that the specified text pattern does not appear somewhere on the rendered page shown to the user. " },
		{ "BrowserAction.Reference.PropSet.output-isTextPresent", "Store true if the specified text pattern appears somewhere on the rendered page shown to the user, false otherwise" },
		
		// output-isElementPresent
		{ "BrowserAction.Reference.Output.output-isElementPresent", "Returns true if the specified element is somewhere on the page, " +
				"false otherwise " },
		{ "BrowserAction.Reference.Wait.output-isElementPresent", "Waits for the specified element to appear somewhere on the page. " },
		{ "BrowserAction.Reference.NegativeWait.output-isElementPresent", "Waits for the specified element to not appear on the page. " },
		{ "BrowserAction.Reference.Verify.output-isElementPresent", "Verifies that the specified element is somewhere on the page. " },
		{ "BrowserAction.Reference.NegativeVerify.output-isElementPresent", "Verifies that the specified element is not anywhere on the page. " },
		{ "BrowserAction.Reference.PropSet.output-isElementPresent", "Store true if the specified element is somewhere on the page, false otherwise " },
		
		// output-isElementVisible
		{ "BrowserAction.Reference.Output.output-isElementVisible", "Return true if the specified element is visible. " +
				"An element can be rendered invisible by setting the CSS \"visibility\" " +
				"property to \"hidden\", or the \"display\" property to \"none\", either for " +
				"the element itself or one if its ancestors.  This command will fail " +
				"if the element is not present. " },
		{ "BrowserAction.Reference.Wait.output-isElementVisible", "Wait for the specified element to become visible. " +
				"An element can be rendered invisible by setting the CSS \"visibility\" " +
				"property to \"hidden\", or the \"display\" property to \"none\", either for " +
				"the element itself or one if its ancestors.  This command will fail " +
				"if the element is not present. " },
		{ "BrowserAction.Reference.NegativeWait.output-isElementVisible", "Wait for the specified element to become invisible. " +
				"An element can be rendered invisible by setting the CSS \"visibility\" " +
				"property to \"hidden\", or the \"display\" property to \"none\", either for " +
				"the element itself or one if its ancestors.  This command will fail " +
				"if the element is not present. " },
		{ "BrowserAction.Reference.Verify.output-isElementVisible", "Verify that the specified element is visible. " +
				"An element can be rendered invisible by setting the CSS \"visibility\" " +
				"property to \"hidden\", or the \"display\" property to \"none\", either for " +
				"the element itself or one if its ancestors.  This command will fail " +
				"if the element is not present. " },
		{ "BrowserAction.Reference.NegativeVerify.output-isElementVisible", "Verify that the specified element is invisible. " +
				"An element can be rendered invisible by setting the CSS \"visibility\" " +
				"property to \"hidden\", or the \"display\" property to \"none\", either for " +
				"the element itself or one if its ancestors.  This command will fail " +
				"if the element is not present. " },
		{ "BrowserAction.Reference.PropSet.output-isElementVisible", "Store true if the specified element is visible, false otherwise. " +
				"An element can be rendered invisible by setting the CSS \"visibility\" " +
				"property to \"hidden\", or the \"display\" property to \"none\", either for " +
				"the element itself or one if its ancestors.  This command will fail " +
				"if the element is not present. " },
		
		// output-isEditable
		{ "BrowserAction.Reference.Output.output-isEditable", "Returns true if the specified input element is editable, ie hasn't been " +
				"disabled. This method will fail if the specified element isn't an " +
				"input element. " },
		{ "BrowserAction.Reference.Wait.output-isEditable", "Waits for the specified input element to become editable, ie not disabled. " +
				"This method will fail if the specified element isn't an " +
				"input element. " },
		{ "BrowserAction.Reference.NegativeWait.output-isEditable", "Waits for the specified input element to become disabled, ie not editable. " +
				"This method will fail if the specified element isn't an " +
				"input element. " },
		{ "BrowserAction.Reference.Verify.output-isEditable", "Verifies that  the specified input element is editable, ie hasn't been " +
				"disabled. This method will fail if the specified element isn't an " +
				"input element. " },
		{ "BrowserAction.Reference.NegativeVerify.output-isEditable", "Verifies that  the specified input element is disabled, ie not " +
				"editable. This method will fail if the specified element isn't an " +
				"input element. " },
		{ "BrowserAction.Reference.PropSet.output-isEditable", "Store true if the specified input element is editable, ie hasn't been " +
				"disabled, false otherwise. This method will fail if the specified " +
				"element isn't an input element. " },
		
		// output-allButtonIds
		{ "BrowserAction.Reference.Output.output-allButtonIds", "Return the IDs of all buttons on the page.  If a given button has no ID, " +
				"it will appear as \"\" in this array. " },
		{ "BrowserAction.Reference.Wait.output-allButtonIds", "Wait for the IDs of all buttons on the page to match the given array.  If a given button has no ID, " +
				"it will appear as \"\" in this array. " },
		{ "BrowserAction.Reference.NegativeWait.output-allButtonIds", "Wait for the IDs of all buttons on the page to not match the given array.  If a given button has no ID, " +
				"it will appear as \"\" in this array. " },
		{ "BrowserAction.Reference.Verify.output-allButtonIds", "Verify that the IDs of all buttons on the page match the given array. " +
				" If a given button has no ID, it will appear as \"\" in this array. " },
		{ "BrowserAction.Reference.NegativeVerify.output-allButtonIds", "Verify that the IDs of all buttons on the page does not match the given array. " +
				" If a given button has no ID, it will appear as \"\" in this array. " },
		{ "BrowserAction.Reference.PropSet.output-allButtonIds", "Store the IDs of all buttons on the page.  If a given button has no ID, " +
				"it will appear as \"\" in this array. " },
		
		// output-allElementText
		{ "BrowserAction.Reference.Output.output-allElementText", /*html*/ "Returns an array containing the text of all matches for the specified locator. This works for any element that contains text. This command uses either the textContent (Mozilla-like " + 
				"browsers) or the innerText (IE-like browsers) of the element, which is the rendered text shown to " + 
				"the user. " },
		{ "BrowserAction.Reference.Wait.output-allElementText", /*html*/ "Wait for an array containing the text of all matches for the specified locator to match the specified text. This works for any element that contains text. This command uses either the textContent (Mozilla-like browsers) or " + 
				"the innerText (IE-like browsers) of the element, which is the rendered text shown to the user. " },
		{ "BrowserAction.Reference.NegativeWait.output-allElementText", /*html*/ "Wait for an array containing the text of all matches for the specified locator to not match the specified text. This works for any element that contains text. This command uses either the textContent (Mozilla-like browsers) or " + 
				"the innerText (IE-like browsers) of the element, which is the rendered text shown to the " + 
				"user. " },
		{ "BrowserAction.Reference.Verify.output-allElementText", /*html*/ "Verify that an array containing the text of all matches for the specified locator matches the specified text. This works for any element that contains text. This command uses either the textContent (Mozilla-like browsers) or " + 
				"the innerText (IE-like browsers) of the element, which is the rendered text shown to the user. " },
		{ "BrowserAction.Reference.NegativeVerify.output-allElementText", /*html*/ "Verify an array containing the text of all matches for the specified locator does not match the specified text. This works for any element that contains text. This command uses either the textContent (Mozilla-like " + 
				"browsers) or the innerText (IE-like browsers) of the element, which is the rendered text shown to " + 
				"the user. " },
		{ "BrowserAction.Reference.PropSet.output-allElementText", /*html*/ "Store an array containing the text of all matches for the specified locator. This works for any element that contains text. This command uses either the textContent (Mozilla-like browsers) or " + 
				"the innerText (IE-like browsers) of the element, which is the rendered text shown to the user. " },
		
		// output-allAttributeValue
		{ "BrowserAction.Reference.Output.output-allAttributeValue", "Return an array containing all values of an element attribute for all matches of " +
				"the specified locator. " },
		{ "BrowserAction.Reference.Wait.output-allAttributeValue", "Wait for an array containing all values of an element attribute to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-allAttributeValue", "Wait for an array containing all values of an element attribute to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-allAttributeValue", "Verify that an array containing all values of an element attribute matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-allAttributeValue", "Verify that an array containing all values of an element attribute does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-allAttributeValue", "Store an array containing all values of an element attribute for all matches of " +
				"the specified locator. " },
		
		// output-allInputIds
		{ "BrowserAction.Reference.Output.output-allInputIds", "Return the IDs of all input fields on the page.  If a given field has no ID, " +
				"it will appear as \"\" in this array. " },
		{ "BrowserAction.Reference.Wait.output-allInputIds", "Wait for the IDs of all input fields on the page to match the given array.  If a given field has no ID, " +
				"it will appear as \"\" in this array. " },
		{ "BrowserAction.Reference.NegativeWait.output-allInputIds", "Wait for the IDs of all input fields on the page to not match the given array.  If a given field has no ID, " +
				"it will appear as \"\" in this array. " },
		{ "BrowserAction.Reference.Verify.output-allInputIds", "Verify that the IDs of all input fields on the page match the given array. " +
				" If a given field has no ID, it will appear as \"\" in this array. " },
		{ "BrowserAction.Reference.NegativeVerify.output-allInputIds", "Verify that the IDs of all input fields on the page does not match the given array. " +
				" If a given field has no ID, it will appear as \"\" in this array. " },
		{ "BrowserAction.Reference.PropSet.output-allInputIds", "Store the IDs of all input fields on the page.  If a given field has no ID, " +
				"it will appear as \"\" in this array. " },
		
		// output-allWindowIds
		{ "BrowserAction.Reference.Output.output-allWindowIds", "Return the IDs of all windows that the browser knows about. " },
		{ "BrowserAction.Reference.Wait.output-allWindowIds", "Wait for the IDs of all windows that the browser knows about to match the given array" },
		{ "BrowserAction.Reference.NegativeWait.output-allWindowIds", "Wait for the IDs of all windows that the browser knows about to not match the given array" },
		{ "BrowserAction.Reference.Verify.output-allWindowIds", "Verify that the IDs of all windows that the browser knows about matches the given array" },
		{ "BrowserAction.Reference.NegativeVerify.output-allWindowIds", "Verify that the IDs of all windows that the browser knows about does not match the given array" },
		{ "BrowserAction.Reference.PropSet.output-allWindowIds", "Store the IDs of all windows that the browser knows about. " },
		
		// output-allWindowNames
		{ "BrowserAction.Reference.Output.output-allWindowNames", "Return the names of all windows that the browser knows about. " },
		{ "BrowserAction.Reference.Wait.output-allWindowNames", "Wait for the names of all windows that the browser knows about to match the given array" },
		{ "BrowserAction.Reference.NegativeWait.output-allWindowNames", "Wait for the names of all windows that the browser knows about to not match the given array" },
		{ "BrowserAction.Reference.Verify.output-allWindowNames", "Verify that the names of all windows that the browser knows about matches the given array" },
		{ "BrowserAction.Reference.NegativeVerify.output-allWindowNames", "Verify that the names of all windows that the browser knows about does not match the given array" },
		{ "BrowserAction.Reference.PropSet.output-allWindowNames", "Store the names of all windows that the browser knows about. " },
		
		// output-allWindowTitles
		{ "BrowserAction.Reference.Output.output-allWindowTitles", "Return the titles of all windows that the browser knows about. " },
		{ "BrowserAction.Reference.Wait.output-allWindowTitles", "Wait for the titles of all windows that the browser knows about to match the given array" },
		{ "BrowserAction.Reference.NegativeWait.output-allWindowTitles", "Wait for the titles of all windows that the browser knows about to not match the given array" },
		{ "BrowserAction.Reference.Verify.output-allWindowTitles", "Verify that the titles of all windows that the browser knows about matches the given array" },
		{ "BrowserAction.Reference.NegativeVerify.output-allWindowTitles", "Verify that the titles of all windows that the browser knows about does not match the given array" },
		{ "BrowserAction.Reference.PropSet.output-allWindowTitles", "Store the titles of all windows that the browser knows about. " },
		
		// output-innerHTML
		{ "BrowserAction.Reference.Output.output-innerHTML", "Return the innerHTML of an element on the page. " },
		{ "BrowserAction.Reference.Wait.output-innerHTML", "Wait for the innerHTML of an element on the page to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-innerHTML", "Wait for the innerHTML of an element on the page to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-innerHTML", "Verify that the innerHTML of an element on the page matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-innerHTML", "Verify that the innerHTML of an element on the page does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-innerHTML", "Store the innerHTML of an element on the page" },
		
		// output-flexReturnValue
		{ "BrowserAction.Reference.Output.output-flexReturnValue", "Return the value from the flex function. " },
		{ "BrowserAction.Reference.Wait.output-flexReturnValue", "Wait for the value from the flex function to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-flexReturnValue", "Wait for the value of the flex function to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-flexReturnValue", "Verify that the value from the flex function matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-flexReturnValue", "Verify that the value from the flex function does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-flexReturnValue", "Store the value returned from the flex function" },
		
		// output-htmlSource
		{ "BrowserAction.Reference.Output.output-htmlSource", "Return the entire HTML source between the opening and " +
				"closing \"html\" tags. " },
		{ "BrowserAction.Reference.Wait.output-htmlSource", "Wait for the entire HTML source between the opening and " +
				"closing \"html\" tags to match the specified text" },
		{ "BrowserAction.Reference.NegativeWait.output-htmlSource", "Wait for the entire HTML source between the opening and " +
				"closing \"html\" tags to not match the specified text" },
		{ "BrowserAction.Reference.Verify.output-htmlSource", "Verify that the entire HTML source between the opening and " +
				"closing \"html\" tags matches the specified text" },
		{ "BrowserAction.Reference.NegativeVerify.output-htmlSource", "Verify that the entire HTML source between the opening and " +
				"closing \"html\" tags does not match the specified text" },
		{ "BrowserAction.Reference.PropSet.output-htmlSource", "Store the entire HTML source between the opening and " +
				"closing \"html\" tags" },
		
		// output-elementIndex
		{ "BrowserAction.Reference.Output.output-elementIndex", "Return the relative index of an element to its parent (starting from 0). " +
				"The comment node and empty text node will be ignored. " },
		{ "BrowserAction.Reference.Wait.output-elementIndex", "Wait for the relative index of an element to its parent (starting from 0) to match the specified value. " +
				"The comment node and empty text node will be ignored. " },
		{ "BrowserAction.Reference.NegativeWait.output-elementIndex", "Wait for the relative index of an element to its parent (starting from 0) to not match the specified value. " +
				"The comment node and empty text node will be ignored. " },
		{ "BrowserAction.Reference.Verify.output-elementIndex", "Verify that the relative index of an element to its parent (starting from 0) matches the specified value. " +
				"The comment node and empty text node will be ignored. " },
		{ "BrowserAction.Reference.NegativeVerify.output-elementIndex", "Verify that the relative index of an element to its parent (starting from 0) does not match the specified value. " +
				"The comment node and empty text node will be ignored. " },
		{ "BrowserAction.Reference.PropSet.output-elementIndex", "Store the relative index of an element to its parent (starting from 0). " +
				"The comment node and empty text node will be ignored. " },
		
		// output-isOrdered
		{ "BrowserAction.Reference.Output.output-isOrdered", "Return true if these two elements have the same parent and are ordered siblings " +
				"in the DOM, false otherwise. Two same elements will not be considered ordered. " },
		{ "BrowserAction.Reference.Wait.output-isOrdered", "Wait for these two elements to have the same parent and be ordered siblings " +
				"in the DOM. Two same elements will not be considered ordered. " },
		{ "BrowserAction.Reference.NegativeWait.output-isOrdered", "Wait for these two elements to not have the same parent and be ordered siblings " +
				"in the DOM. Two same elements will not be considered ordered. " },
		{ "BrowserAction.Reference.Verify.output-isOrdered", "Verify that these two elements have the same parent and are ordered siblings " +
				"in the DOM. Two same elements will not be considered ordered. " },
		{ "BrowserAction.Reference.NegativeVerify.output-isOrdered", "Verify that these two elements do not have the same parent and are not ordered siblings " +
				"in the DOM. Two same elements will not be considered ordered. " },
		{ "BrowserAction.Reference.PropSet.output-isOrdered", "Store true if these two elements have the same parent and are ordered siblings " +
				"in the DOM. Two same elements will not be considered ordered. " },
		
		// output-elementHorizontalPosition
		{ "BrowserAction.Reference.Output.output-elementHorizontalPosition", "Return the horizontal position of an element " },
		{ "BrowserAction.Reference.Wait.output-elementHorizontalPosition", "Wait for the horizontal position of an element to match the specified value" },
		{ "BrowserAction.Reference.NegativeWait.output-elementHorizontalPosition", "Wait for the horizontal position of an element to not match the specified value" },
		{ "BrowserAction.Reference.Verify.output-elementHorizontalPosition", "Verify that the horizontal position of an element matches the specified value" },
		{ "BrowserAction.Reference.NegativeVerify.output-elementHorizontalPosition", "Verify that the horizontal position of an element does not match the specified value" },
		{ "BrowserAction.Reference.PropSet.output-elementHorizontalPosition", "Store the horizontal position of an element " },
		
		// output-elementVerticalPosition
		{ "BrowserAction.Reference.Output.output-elementVerticalPosition", "Return the vertical position of an element " },
		{ "BrowserAction.Reference.Wait.output-elementVerticalPosition", "Wait for the vertical position of an element to match the specified value " },
		{ "BrowserAction.Reference.NegativeWait.output-elementVerticalPosition", "Wait for the vertical position of an element to not match the specified value " },
		{ "BrowserAction.Reference.Verify.output-elementVerticalPosition", "Verifies that the vertical position of an element matches the specified value" },
		{ "BrowserAction.Reference.NegativeVerify.output-elementVerticalPosition", "Verifies that the vertical position of an element does not match the specified value" },
		{ "BrowserAction.Reference.PropSet.output-elementVerticalPosition", "Store the vertical position of an element " },
		
		// output-elementWidth
		{ "BrowserAction.Reference.Output.output-elementWidth", "Return the width of an element " },
		{ "BrowserAction.Reference.Wait.output-elementWidth", "Wait for the width of an element to match the specified value" },
		{ "BrowserAction.Reference.NegativeWait.output-elementWidth", "Wait for the width of an element to not match the specified value " },
		{ "BrowserAction.Reference.Verify.output-elementWidth", "Verify that the width of an element matches the specified value " },
		{ "BrowserAction.Reference.NegativeVerify.output-elementWidth", "Verify that the width of an element does not match the specified value " },
		{ "BrowserAction.Reference.PropSet.output-elementWidth", "Store the width of an element " },
		
		// output-elementHeight
		{ "BrowserAction.Reference.Output.output-elementHeight", "Return the height of an element " },
		{ "BrowserAction.Reference.Wait.output-elementHeight", "Wait for the height of an element to match the specified value " },
		{ "BrowserAction.Reference.NegativeWait.output-elementHeight", "Wait foor the height of an element to not match the specified value " },
		{ "BrowserAction.Reference.Verify.output-elementHeight", "Verify that the height of an element matches the specified value " },
		{ "BrowserAction.Reference.NegativeVerify.output-elementHeight", "Verify that the height of an element does not match the specified value " },
		{ "BrowserAction.Reference.PropSet.output-elementHeight", "Store the height of an element " },
		
		// output-cursorPosition
		{ "BrowserAction.Reference.Output.output-cursorPosition", "Return the text cursor position in the given input element or textarea; " +
				"beware, this may not work perfectly on all browsers.  Specifically, " +
				"if the cursor/selection has been cleared by JavaScript, this command " +
				"will tend to return the position of the last location of the " +
				"cursor, even though the cursor is now gone from the page.  This " +
				"method will fail if the specified element isn't an input element " +
				"or textarea, or there is no cursor in the element. " },
		{ "BrowserAction.Reference.Wait.output-cursorPosition", "Wait for the text cursor position in the given input element or textarea to " +
				"match the specified value; " +
				"beware, this may not work perfectly on all browsers.  Specifically, " +
				"if the cursor/selection has been cleared by JavaScript, this command " +
				"will tend to return the position of the last location of the " +
				"cursor, even though the cursor is now gone from the page.  This " +
				"method will fail if the specified element isn't an input element " +
				"or textarea, or there is no cursor in the element. " },
		{ "BrowserAction.Reference.NegativeWait.output-cursorPosition", "Wait for the text cursor position in the given input element or textarea to " +
				"not match the specified value; " +
				"beware, this may not work perfectly on all browsers.  Specifically, " +
				"if the cursor/selection has been cleared by JavaScript, this command " +
				"will tend to return the position of the last location of the " +
				"cursor, even though the cursor is now gone from the page.  This " +
				"method will fail if the specified element isn't an input element " +
				"or textarea, or there is no cursor in the element. " },
		{ "BrowserAction.Reference.Verify.output-cursorPosition", "Verify that the text cursor position in the given input element or textarea " +
				"matches the specified value; " +
				"beware, this may not work perfectly on all browsers.  Specifically, " +
				"if the cursor/selection has been cleared by JavaScript, this command " +
				"will tend to return the position of the last location of the " +
				"cursor, even though the cursor is now gone from the page.  This " +
				"method will fail if the specified element isn't an input element " +
				"or textarea, or there is no cursor in the element. " },
		{ "BrowserAction.Reference.NegativeVerify.output-cursorPosition", "Verify that the text cursor position in the given input element or textarea " +
				"does not match the specified value; " +
				"beware, this may not work perfectly on all browsers.  Specifically, " +
				"if the cursor/selection has been cleared by JavaScript, this command " +
				"will tend to return the position of the last location of the " +
				"cursor, even though the cursor is now gone from the page.  This " +
				"method will fail if the specified element isn't an input element " +
				"or textarea, or there is no cursor in the element. " },
		{ "BrowserAction.Reference.PropSet.output-cursorPosition", "Store the text cursor position in the given input element or textarea; " +
				"beware, this may not work perfectly on all browsers.  Specifically, " +
				"if the cursor/selection has been cleared by JavaScript, this command " +
				"will tend to return the position of the last location of the " +
				"cursor, even though the cursor is now gone from the page.  This " +
				"method will fail if the specified element isn't an input element " +
				"or textarea, or there is no cursor in the element. " },
		
		// output-deviceModel
		{ "BrowserAction.Reference.Output.output-deviceModel", "Returns the model name of the device (ie. iPad 2) for TouchTest Web.  " +
				"Returns nothing for browser tests. " },
		{ "BrowserAction.Reference.Wait.output-deviceModel", "Wait for the model name of the device (ie. iPad 2) to " +
				"match the specified text (true or false). for TouchTest Web.  " +
				"Returns nothing for browser tests. " },
		{ "BrowserAction.Reference.NegativeWait.output-deviceModel", "Wait for the model name of the device (ie. iPad 2) to " +
				"not match the specified text (true or false) for TouchTest Web.  " +
				"Returns nothing for browser tests." },
		{ "BrowserAction.Reference.Verify.output-deviceModel", "Verify that the model name of the device (ie. iPad 2) matches the " +
				"specified text (true or false) for TouchTest Web.  " +
				"Returns nothing for browser tests." },
		{ "BrowserAction.Reference.NegativeVerify.output-deviceModel", "Verify that the model name of the device (ie. iPad 2) does not " +
				"match the specified text for TouchTest Web.  Returns nothing for browser tests." },
		{ "BrowserAction.Reference.PropSet.output-deviceModel", "Store the model name of the device (ie. iPad 2) in a new or existing " +
				"property for TouchTest Web.  Returns nothing for browser tests." },
		
		// output-deviceModelShort
		{ "BrowserAction.Reference.Output.output-deviceModelShort", "Returns the first part of the model name of the device (ie. iPad) " +
				"for TouchTest Web.  Returns nothing for browser tests. " },
		{ "BrowserAction.Reference.Wait.output-deviceModelShort", "Wait for the first part of the model name of the device (ie. iPad) to " +
				"match the specified text (true or false) for TouchTest Web.  " +
				"Returns nothing for browser tests." },
		{ "BrowserAction.Reference.NegativeWait.output-deviceModelShort", "Wait for the first part of the model name of the device (ie. iPad) to " +
				"not match the specified text (true or false) for TouchTest Web.  " +
				"Returns nothing for browser tests." },
		{ "BrowserAction.Reference.Verify.output-deviceModelShort", "Verify that the first part of the model name of the device (ie. iPad) " +
				"matches the specified text (true or false) for TouchTest Web.  Returns nothing for browser tests." },
		{ "BrowserAction.Reference.NegativeVerify.output-deviceModelShort", "Verify that the first part of the model name of the device (ie. iPad) does not " +
				"match the specified text for TouchTest Web.  Returns nothing for browser tests." },
		{ "BrowserAction.Reference.PropSet.output-deviceModelShort", "Store the first part of the model name of the device (ie. iPad) in a new or existing " +
				"property for TouchTest Web.  Returns nothing for browser tests." },
		
		// output-operatingSystemName
		{ "BrowserAction.Reference.Output.output-operatingSystemName", "Returns the device's OS name (e.g. \"iOS\" or \"Android\") " +
				"for TouchTest Web.  Returns nothing for browser tests." },
		{ "BrowserAction.Reference.Wait.output-operatingSystemName", "Wait for the device's OS name to match the specified value for " +
				"TouchTest Web.  Returns nothing for browser tests." },
		{ "BrowserAction.Reference.NegativeWait.output-operatingSystemName", "Wait for the device's OS name to not match the specified value for " +
				"TouchTest Web.  Returns nothing for browser tests." },
		{ "BrowserAction.Reference.Verify.output-operatingSystemName", "Verify that the device's OS name matches the specified value for " +
				"TouchTest Web.  Returns nothing for browser tests." },
		{ "BrowserAction.Reference.NegativeVerify.output-operatingSystemName", "Verify that the device's OS name does not match the specified value for " +
				"TouchTest Web.  Returns nothing for browser tests." },
		{ "BrowserAction.Reference.PropSet.output-operatingSystemName", "Store the device's OS name in a new or existing property for " +
				"TouchTest Web.  Returns nothing for browser tests. " },
		
		// output-operatingSystemVersion
		{ "BrowserAction.Reference.Output.output-operatingSystemVersion", "Returns the device's OS version (e.g. \"5.1\") for " +
				"TouchTest Web.  Returns nothing for browser tests." },
		{ "BrowserAction.Reference.Wait.output-operatingSystemVersion", "Wait for the device's OS version to match the specified value for " +
				"TouchTest Web.  Returns nothing for browser tests." },
		{ "BrowserAction.Reference.NegativeWait.output-operatingSystemVersion", "Wait for the device's OS version to not match " +
				"the specified value for TouchTest Web.  Returns nothing for browser tests." },
		{ "BrowserAction.Reference.Verify.output-operatingSystemVersion", "Verify that the device's OS version matches the specified value for " +
				"TouchTest Web.  Returns nothing for browser tests." },
		{ "BrowserAction.Reference.NegativeVerify.output-operatingSystemVersion", "Verify that the device's OS version does not " +
				"match the specified value for TouchTest Web.  Returns nothing for browser tests." },
		{ "BrowserAction.Reference.PropSet.output-operatingSystemVersion", "Store the device's OS version in a new or existing property for " +
				"TouchTest Web.  Returns nothing for browser tests. " },
		
		// output-eval
		{ "BrowserAction.Reference.Output.output-eval", /*html*/ "Return the result of evaluating the specified JavaScript snippet.  " +
				"The snippet may have multiple lines, but only the result of the last line will " +
				"be returned. " +
				" " +
				"Note that, by default, the snippet will run in the context of the \"Conductor\" object itself, " +
				"so this will refer to the Conductor object.  Use window to refer to the window of your " +
				"application, e.g. window.document.getElementById('foo') " +
				" " +
				"If you need to use a locator to refer to a single element in your application page, you can " +
				"use this.browserbot.findElement(\"id=foo\") where \"id=foo\" is your locator. " },
		{ "BrowserAction.Reference.Wait.output-eval", /*html*/ "Wait for the result of evaluating the specified JavaScript snippet to " +
				"match the specified value.  " +
				"The snippet may have multiple lines, but only the result of the last line will " +
				"be returned. " +
				" " +
				"Note that, by default, the snippet will run in the context of the \"Conductor\" object itself, " +
				"so this will refer to the Conductor object.  Use window to refer to the window of your " +
				"application, e.g. window.document.getElementById('foo') " +
				" " +
				"If you need to use a locator to refer to a single element in your application page, you can " +
				"use this.browserbot.findElement(\"id=foo\") where \"id=foo\" is your locator. " },
		{ "BrowserAction.Reference.NegativeWait.output-eval", /*html*/ "Wait for the result of evaluating the specified JavaScript snippet to " +
				"not match the specified value.  " +
				"The snippet may have multiple lines, but only the result of the last line will " +
				"be returned. " +
				" " +
				"Note that, by default, the snippet will run in the context of the \"Conductor\" object itself, " +
				"so this will refer to the Conductor object.  Use window to refer to the window of your " +
				"application, e.g. window.document.getElementById('foo') " +
				" " +
				"If you need to use a locator to refer to a single element in your application page, you can " +
				"use this.browserbot.findElement(\"id=foo\") where \"id=foo\" is your locator. " },
		{ "BrowserAction.Reference.Verify.output-eval", /*html*/ "Verify that the result of evaluating the specified JavaScript snippet matches " +
				"the specified value.  " +
				"The snippet may have multiple lines, but only the result of the last line will " +
				"be returned. " +
				" " +
				"Note that, by default, the snippet will run in the context of the \"Conductor\" object itself, " +
				"so this will refer to the Conductor object.  Use window to refer to the window of your " +
				"application, e.g. window.document.getElementById('foo') " +
				" " +
				"If you need to use a locator to refer to a single element in your application page, you can " +
				"use this.browserbot.findElement(\"id=foo\") where \"id=foo\" is your locator. " },
		{ "BrowserAction.Reference.NegativeVerify.output-eval", "Verify that the result of evaluating the specified JavaScript snippet does " +
				"not match the specified value.  " +
				"The snippet may have multiple lines, but only the result of the last line will " +
				"be returned. " +
				" " +
				"Note that, by default, the snippet will run in the context of the \"Conductor\" object itself, " +
				"so this will refer to the Conductor object.  Use window to refer to the window of your " +
				"application, e.g. window.document.getElementById('foo') " +
				" " +
				"If you need to use a locator to refer to a single element in your application page, you can " +
				"use this.browserbot.findElement(\"id=foo\") where \"id=foo\" is your locator. " },
		{ "BrowserAction.Reference.PropSet.output-eval", "Store the result of evaluating the specified JavaScript snippet.  " +
				"The snippet may have multiple lines, but only the result of the last line will " +
				"be returned. " +
				" " +
				"Note that, by default, the snippet will run in the context of the \"Conductor\" object itself, " +
				"so this will refer to the Conductor object.  Use window to refer to the window of your " +
				"application, e.g. window.document.getElementById('foo') " +
				" " +
				"If you need to use a locator to refer to a single element in your application page, you can " +
				"use this.browserbot.findElement(\"id=foo\") where \"id=foo\" is your locator. " },
		
		// output-xpathCount
		{ "BrowserAction.Reference.Output.output-xpathCount", "Return the number of nodes that match the specified xpath, eg. \"//table\" would give " +
				"the number of tables. " },
		{ "BrowserAction.Reference.Wait.output-xpathCount", "Wait for the number of nodes that match the specified xpath to be the specified value" },
		{ "BrowserAction.Reference.NegativeWait.output-xpathCount", "Wait for the number of nodes that match the specified xpath to not be the specified value" },
		{ "BrowserAction.Reference.Verify.output-xpathCount", "Verify that the number of nodes that match the specified xpath matches the specified value" },
		{ "BrowserAction.Reference.NegativeVerify.output-xpathCount", "Verify that the number of nodes that match the specified xpath does not match the specified value" },
		{ "BrowserAction.Reference.PropSet.output-xpathCount", "Store the number of nodes that match the specified xpath, eg. \"//table\" would give " +
				"the number of tables. " },
		
		// output-cookie
		{ "BrowserAction.Reference.Output.output-cookie", "Return all cookies of the current page under test. " },
		{ "BrowserAction.Reference.Wait.output-cookie", "Wait for all cookies of the current page under test to match the specified value" },
		{ "BrowserAction.Reference.NegativeWait.output-cookie", "Wait for all cookies of the current page under test to not match the specified value" },
		{ "BrowserAction.Reference.Verify.output-cookie", "Verify that all cookies of the current page under test matches the specified value " },
		{ "BrowserAction.Reference.NegativeVerify.output-cookie", "Verify that all cookies of the current page under test does not the specified value " },
		{ "BrowserAction.Reference.PropSet.output-cookie", "Store all cookies of the current page under test. " },
		
		// output-cookieByName
		{ "BrowserAction.Reference.Output.output-cookieByName", "Return the value of the cookie with the specified name. " },
		{ "BrowserAction.Reference.Wait.output-cookieByName", "Wait for the value of the cookie with the specified name to match the specified value" },
		{ "BrowserAction.Reference.NegativeWait.output-cookieByName", "Wait for the value of the cookie with the specified name to not match the specified value" },
		{ "BrowserAction.Reference.Verify.output-cookieByName", "Verify that the value of the cookie with the specified name matches the specified value " },
		{ "BrowserAction.Reference.NegativeVerify.output-cookieByName", "Verify that the value of the cookie with the specified name does not the specified value " },
		{ "BrowserAction.Reference.PropSet.output-cookieByName", "Store the value of the cookie with the specified name. " },
		
		// output-captureScreenshot
		{ "BrowserAction.Reference.Output.output-captureScreenshot", "Captures a JPG screenshot to store in the Result." },
		{ "BrowserAction.Reference.Verify.output-captureScreenshot", "Verify that the screen match the screenshot within the tolerance. " },
		

		// ----------------------- Start of Waits
		
		// wait-ForCondition - Different to other output waits
		{ "BrowserAction.Reference.Wait.wait-ForCondition", /*html*/"" +
			"Runs the specified JavaScript snippet repeatedly until it evaluates to \"true\". " +
			"The snippet may have multiple lines, but only the result of the last line will " +
			"be considered.  " +
			"Note that, by default, the snippet will be run in the runner's test window, not in " +
			"the window of your application.  To get the window of your application, you can " +
			"use the JavaScript snippet Conductor.browserbot.getCurrentWindow(), and then " +
			"run your JavaScript in there "
		},
		
		// wait-ForFrameToLoad
		{ "BrowserAction.Reference.Wait.wait-ForFrameToLoad", "Waits for a new frame to load. " +
			" " +
			"Conductor constantly keeps track of new pages and frames loading, " +
			" and sets a \"newPageLoaded\" flag when it first notices a page load.  See waitForPageToLoad for more information. "
		},
		
		// wait-ForPageToLoad
		{ "BrowserAction.Reference.Wait.wait-ForPageToLoad", "Waits for a new page to load. " +
			"Conductor constantly keeps track of new pages loading, " +
			"and sets a \"newPageLoaded\" flag when it first notices a page load. " +
			" " +
			"Running any other Conductor command after turns the flag to false.  Hence, " +
			"if you want to wait for a page to load, you must wait immediately after " +
			"a Conductor command that caused a page-load. "
		},
		
		// wait-ForPopUp
		{ "BrowserAction.Reference.Wait.wait-ForPopUp", "Waits for a popup window to appear and load up. " },
		
		// wait-forTimeDelay
		{ "BrowserAction.Reference.Wait.wait-forTimeDelay", "Wait for the specified time interval to elapse.  Interval is specified in milliseconds. " }
	};	

	/**
	 * Required by ListResourceBundle. The base class calls this method when it first needs a value
	 * and keeps the resulting map for later lookups, so the pairs are read once per bundle
	 * instance rather than on every getString call.
	 */
	@Override
	public Object[][] getContents() {
		// Returns the shared static array itself, so every instance of this bundle reads the same
		// rows. Editing the table means changing the array initializer above, since nothing here
		// builds or filters the rows at runtime.
		return helpText;
	}
	
}
