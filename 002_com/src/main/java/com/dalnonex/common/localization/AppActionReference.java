/*
 * Supplies the base help and reference texts for app actions as one table of key and text pairs,
 * which ListResourceBundle turns into its lookup. getContents is the only method, and it hands
 * back the static helpText array. The keys fall into three groups. AppAction.Param keys describe
 * action parameters. AppAction.Doc keys describe actions. AppAction.Reference keys are named
 * Reference, then a command kind (Output, Wait, NegativeWait, Verify, NegativeVerify or PropSet),
 * then a property or wait name, such as output-elementText or wait-forTimeDelay. Callers therefore
 * build a key like AppAction.Reference.Verify.output-elementText and pass it to getString.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Base-name bundle for the help and reference texts of app actions, looked up as
 * com.dalnonex.common.localization.AppActionReference. Because the class name has no locale suffix,
 * ResourceBundle.getBundle falls back to it for every locale that has no subclass of its own; such
 * a subclass would be named like AppActionReference_fr in this package and only needs to list the
 * keys it translates, since missing keys are then looked up here through the parent chain.
 * getBundle creates the bundle by reflection, so the class has to stay public and keep a public
 * no-argument constructor, which here is the implicit default one. Renaming or moving the class
 * changes the base name that callers must pass.
 */
public class AppActionReference extends ListResourceBundle 
{
	/**
	 * Each row must have exactly two cells: a String key first and its text second.
	 * ListResourceBundle reads rows in array order and puts each pair into a HashMap. A null key
	 * or null text throws NullPointerException on the first lookup. Every text here is a String,
	 * so getString works for every key; a non-String value would make getString throw
	 * ClassCastException. Some texts carry markup (<p>, <ol>, <li>) or "\n" breaks, so whatever
	 * displays them has to accept that format. A key listed twice is not an error: the later row
	 * replaces the earlier one in the map. For example,
	 * AppAction.Reference.Output.output-isGestureComplete resolves to the text in its second
	 * group, the one beginning "Returns true if the gesture is complete".
	 */
	private static final Object[][] helpText = {

		{"AppAction.Param.ContentOffset",
		"the final offset of the element."},
                {"AppAction.Param.OffsetMode",
                "the mode of offset specified can be relative or absolute."},
		{"AppAction.Param.Precision",
		"a 2 dimensional array of translation points and velocities."},
		{"AppAction.Param.Scale",
		"a float representing the scale of the pinch."},
                {"AppAction.Param.Radians",
                "a float representing the number of radians to rotate."},
                {"AppAction.Param.Degrees",
                "a float representing the number of degrees to rotate."},
                {"AppAction.Param.ScrollViewLocator", "the locator of the view to scroll."},
                {"AppAction.Param.Top", "the number of pixels to scroll in the y direction."},
                {"AppAction.Param.Left", "the number of pixels to scroll in the x direction."},
                {"AppAction.Param.ElementLocator", "the locator of the element which should be visible."},
                {"AppAction.Param.Pattern", "a *pattern to match with the text of the page."},
		{"AppAction.Param.Locator",
		"an element locator.  \nSome examples of valid locators are id=yellowSquare, text=LabelText, placeholder=Username, and classname=UIButton[2]."}, 
                {"AppAction.Param.OptionalLocator",
                "an element locator.  \nIf provided, the hierarchy will start from the specified element.  Otherwise, the hierarchy includes all windows and views."},
                {"AppAction.Param.IncludeAttributes",
                "a comma separated list of attributes to include in the XML.  The default list is text,touchTestId.  Use \"all\" for every possible attribute and \"none\" for no attributes."},
		{"AppAction.Param.Text", 
		"The text to type."},
		{"AppAction.Param.Segment", 
		"an integer representing the selected segment."},
                {"AppAction.Param.Orientation", 
                "one of the following values: landscapeLeft, landscapeRight, portrait, portraitUpsideDown."},
                {"AppAction.Param.ScrollDirection", 
                "the direction to scroll.  Options are scrollUp, scrollDown and scrollFromTop."},
		{"AppAction.Param.PinchLocation",
		"the location of the pinch in the view."},
		{"AppAction.Param.TouchLocation0",
		"the location of the first touch in the view."},
		{"AppAction.Param.TouchLocation1",
		"the location of the second touch in the view."},
		{"AppAction.Param.PanLocation",
		"the location of the pan in the view."},
		{"AppAction.Param.NumberOfTouches",
		"the number of touches associated with the gestur.e"},
                {"AppAction.Param.ImageTolerance",
                "the tolerance in percent, if not specified value on target settings is used."},
		{"AppAction.Param.ImageExpected", 
		"the image to match."},
		{"AppAction.Param.Color", 
		"the color."},
		{"AppAction.Param.MapCenter", 
		"the center in degrees.  \nExample: 48.6936, 6.1846"},
		{"AppAction.Param.MapSpan", 
		"the area spanned in degrees.  \nExample: 0.037511, 0.043478"},
		{"AppAction.Param.Key", 
		"the key on the keyboard to tap."},
		{"AppAction.Param.KeyAction", 
		"the action used by enter key (Android only)."},
		{"AppAction.Param.ValueToAccess", 
		"the value string (NSString parameter) to be passed to the internal function."},
		{"AppAction.Param.Args", 
		"the arguments (NSDictionary parameter) to be passed to the internal function."},
		{"AppAction.Param.Property", 
		"the name of the element property."},
		{"AppAction.Param.Script", 
		"The javascript to run in the context of the UIWebView."},
                {"AppAction.Doc.Back", "Simulates the user pressing the Back button (Android only)."},
                {"AppAction.Doc.Tap", "Simulates the user tapping the specified element."},
                {"AppAction.Doc.DoubleTap", "Simulates the user double-tapping the specified element."},
                {"AppAction.Doc.Swipe", "Simulates the user swiping the specified element."},
                {"AppAction.Doc.Pan", "Simulates the user panning the specified element."},
                {"AppAction.Doc.PrecisionPan", 
                "Simulates the user panning the specified element using an array of offsets and velocities."},
                {"AppAction.Doc.Rotate", "Simulates the user rotating the specified element."},
                {"AppAction.Doc.RotateLeft", 
                "Simulates the user rotating the specified element left, or counter-clockwise to the specified radian offset."},
                {"AppAction.Doc.RotateRight", 
                "Simulates the user rotating the specified element right, or clockwise to the specified radian offset."},
                {"AppAction.Doc.PrecisionRotate", 
                "Simulates the user rotating the specified element using an array of radians and velocities."},
                {"AppAction.Doc.PanTo", 
                "Simulates the user panning the specified element using the final content offset and the offset mode."},
                {"AppAction.Doc.Scroll", "Simulates the user scrolling the specified element."},
                {"AppAction.Doc.Scale", "Simulates the user scaling the specified element."},
                {"AppAction.Doc.ScrollToVisible", "Scrolls the specified view until the specified element is visible."},
                {"AppAction.Doc.LongPress", "Simulates the user tapping the specified element for a minimum of 0.5 seconds."},
                {"AppAction.Doc.Pinch", "Simulates the user pinching the specified element."},
                {"AppAction.Doc.Type", "Simulates the user typing in the specified element."},
                {"AppAction.Doc.KeyPress", 
                "Simulates the user tapping the specified key on the keyboard.  The keyboard must already be visible."},
                {"AppAction.Doc.CapsLockOn", 
                "Simulates the user double tapping the shift key (to turn caps lock on) on the keyboard.  The keyboard must already be visible."},
                {"AppAction.Doc.KeyboardReturn", 
                "Simulates the user tapping the Return key on the keyboard.  The Return key is often labeled something else such as 'Done'."},
                {"AppAction.Doc.NoOp", 
                "This command doesn't perform an action.  This is a way of adding waits, property sets and validations without performing an action."},
                {"AppAction.Doc.SelectSegment", "Simulates the user selecting a segment of a segmented control."},
                {"AppAction.Doc.SetSwitch", "Simulates the user setting the value of a switch control."},
                {"AppAction.Doc.SetSlider", "Simulates the user setting the value of a slider control."},
                {"AppAction.Doc.SetStepper", "Simulates the user setting the value of a stepper control."},
                {"AppAction.Doc.SelectPage", "Simulates the user selecting a page in a paged control."},
                {"AppAction.Doc.SelectUIWebView", "Specifies a starting point for locators to use. For instance, where two different UIWebViews exist in an application, each of which has a submit_button, it is necessary to first call selectUIWebView to differentiate between them."},
                {"AppAction.Doc.SetOrientation", "Simulates the user changing the device orientation by rotating the device."},
                {"AppAction.Doc.SetLandscapeLeft", 
                "Simulates the user changing the device orientation by rotating the device to the landscapeLeft position (the home button is on the left)."},
                {"AppAction.Doc.SetLandscapeRight", 
                "Simulates the user changing the device orientation by rotating the device to the landscapeRight position (the home button is on the right)."},
                {"AppAction.Doc.SetPortrait", 
                "Simulates the user changing the device orientation by rotating the device to the portrait position (the home button is on the bottom)."},
                {"AppAction.Doc.SetPortraitUpsideDown", 
                "Simulates the user changing the device orientation by rotating the device to the portraitUpsideDown position (the home button is on the top)."},
                {"AppAction.Doc.Shake", "Simulates the user shaking the device."},
                {"AppAction.Doc.Terminate", "Simulates termination of the application."},
                {"AppAction.Doc.Menu", "Simulates the user pressing the Menu button (Android only)."},
                {"AppAction.Doc.Dismiss", "Simulates the user dismissing a menu or dialog (Android only)."},
                {"AppAction.Doc.SelectItem", "Simulates the user selecting an item from a menu or dialog (Android only)."},
                {"AppAction.Doc.ResetAppState", "Resets the user defaults."},
                {"AppAction.Doc.SetMapRegion", "Set the currently visible region in the map view."},
                {"AppAction.Doc.WebAddSelection", "Add a selection to the set of selected options in a multi-select element using an option locator inside a UIWebView."},
                {"AppAction.Doc.WebAssignId", "Temporarily sets the 'id' attribute of the specified element, so you can locate it in the future using its ID rather than a slow/complicated XPath inside a UIWebView."},
                {"AppAction.Doc.WebBack", "Simulates the user clicking the \"Back\" button inside a UIWebView."},
                {"AppAction.Doc.WebCheck", "Check a toggle-button (checkbox/radio) inside a UIWebView."},
                {"AppAction.Doc.WebClick", "Simulates the user clicking an element inside a UIWebView."},
                {"AppAction.Doc.WebClickAt", "Simulates the user clicking an element inside a UIWebView."},
                {"AppAction.Doc.WebPan", "Simulates the user panning the specified element inside a UIWebView."},
                {"AppAction.Doc.WebClose", "Simulates the user clicking the 'close' button of a popup window or tab inside a UIWebView."},
                {"AppAction.Doc.WebContextMenu", "Simulates opening the context menu for the specified element inside a UIWebView."},
                {"AppAction.Doc.WebCreateCookie", "Create a new cookie whose path and domain are same with those of current page under test, unless you specified a path for this cookie explicitly inside a UIWebView."},
                {"AppAction.Doc.WebDeleteCookie", "Delete a named cookie with specified path inside a UIWebView."},
                {"AppAction.Doc.WebDoubleClick", "Simulates the user double-clicking an element inside a UIWebView."},
                {"AppAction.Doc.WebDoubleClickAt", "Simulates the user double-clicking an element inside a UIWebView."},
                {"AppAction.Doc.WebDragAndDrop", "Drags an element a certain distance and then drops it inside a UIWebView."},
                {"AppAction.Doc.WebDragAndDropToObject", "Drags an element and drops it on another element inside a UIWebView."},
                {"AppAction.Doc.WebFireEvent", "Explicitly simulate an event, to trigger the corresponding \"onevent\" handler inside a UIWebView."},
                {"AppAction.Doc.WebHighlight", "Briefly changes the backgroundColor of the specified element yellow inside a UIWebView."},
                {"AppAction.Doc.WebRefresh", "Simulates the user clicking the \"Refresh\" button inside a UIWebView."},
                {"AppAction.Doc.WebRemoveAllSelections", "Unselects all of the selected options in a multi-select element inside a UIWebView."},
                {"AppAction.Doc.WebRemoveSelection", "Remove a selection from the set of selected options in a multi-select element using an option locator inside a UIWebView"},
                {"AppAction.Doc.WebRunScript", "Creates a new 'script' tag in the body of the current test window, and adds the specified text into the body of the command inside a UIWebView."},
                {"AppAction.Doc.WebScroll", "Simulates a user moving the scrollbar on the specified element inside a UIWebView."},
                {"AppAction.Doc.WebSelect", "Selects an option of an input element.  arg1 is the locator for the select element, arg2 is the locator for the option.  The locator for the option can be either label=X, value=X, id=X or index=X, where \"X\" is the label, value, id or index of the desired option inside a UIWebView"},
                {"AppAction.Doc.WebSelectFrame", "Selects a frame within the current window.  (You may invoke this command multiple times to select nested frames.)  To select the parent frame, use \"relative=parent\" as a locator; to select the top frame, use \"relative=top\". You can also select a frame by its 0-based index number; select the first frame with \"index=0\", or the third frame with \"index=2\".  You may also use a DOM expression to identify the frame you want directly, like this: dom=frames[\"main\"].frames[\"subframe\"] inside a UIWebView."},
                {"AppAction.Doc.WebSubmit", "Submit the specified form. This is particularly useful for forms without submit buttons, e.g. single-input \"Search\" forms inside a UIWebView"},
                {"AppAction.Doc.WebType", "Simulates the user typing in an input field inside a UIWebView."},
                {"AppAction.Doc.WebTypePassword", "Simulates the user typing in a password field inside a UIWebView."},
                {"AppAction.Doc.WebUncheck", "Uncheck a toggle-button (checkbox/radio) inside a UIWebView"},
                {"AppAction.Doc.WebKeyboardReturn", "Simulates a user pressing Keyboard return in an input field inside a UIWebView."},
                {"AppAction.Doc.WebKeyboardTab", "Simulates a user pressing Keyboard tab from an input field inside a UIWebView."},

		// Property Description keys

		{"AppAction.Reference.Output.output-isGestureComplete", "Returns true if the gesture action in progress is complete, false otherwise. "},
		{"AppAction.Reference.Wait.output-isGestureComplete", "Waits for the gesture action to complete. "},
		{"AppAction.Reference.Verify.output-isGestureComplete", "Verifies that the gesture action is complete. "},
		{"AppAction.Reference.PropSet.output-isGestureComplete", "Store true if the gesture action is complete, false otherwise "},	

		{"AppAction.Reference.Output.output-allElementText", "Returns the text property of all views matching the locator."},
		{"AppAction.Reference.Wait.output-allElementText", "Wait for the text property of all views matching the locator to match the specified text."},
		{"AppAction.Reference.NegativeWait.output-allElementText", "Wait for the text property of all views matching the locator to not match the specified text."},
		{"AppAction.Reference.Verify.output-allElementText", "Verify that the text property of all views matching the locator matches the specified text."},
		{"AppAction.Reference.NegativeVerify.output-allElementText", "Verify that the text property of all views matching the locator does not match the specified text."},
		{"AppAction.Reference.PropSet.output-allElementText", "Store the text property of all views matching the locator."},

		{"AppAction.Reference.Output.output-elementText", "Returns the text property of the view. This works for any element that contains text. "},
		{"AppAction.Reference.Wait.output-elementText", "Wait for the text property of the view to match the specified text. This works for any element that contains text. "},
		{"AppAction.Reference.NegativeWait.output-elementText", "Wait for the text property of the view to not match the specified text. This works for any element that contains text. "},
		{"AppAction.Reference.Verify.output-elementText", "Verify that the text property of the view matches the specified text. This works for any element that contains text. "},
		{"AppAction.Reference.NegativeVerify.output-elementText", "Verify that the text property of the view does not match the specified text. This works for any element that contains text. "},
		{"AppAction.Reference.PropSet.output-elementText", "Store the text property of the view. This works for any element that contains text. "},

		{"AppAction.Reference.Output.output-elementInnerText", "Returns the text of the view and all of its subViews. This works for any element that contains text. "},
		{"AppAction.Reference.Wait.output-elementInnerText", "Wait for the text of the view and all of its subViews to match the specified text. This works for any element that contains text. "},
		{"AppAction.Reference.NegativeWait.output-elementInnerText", "Wait for the text of the view and all of its subViews to not match the specified text. This works for any element that contains text. "},
		{"AppAction.Reference.Verify.output-elementInnerText", "Verify that the text of the view and all of its subViews matches the specified text. This works for any element that contains text. "},
		{"AppAction.Reference.NegativeVerify.output-elementInnerText", "Verify that the text of the view and all of its subViews does not match the specified text. This works for any element that contains text. "},
		{"AppAction.Reference.PropSet.output-elementInnerText", "Store the text of the view and all of its subViews. This works for any element that contains text. "},

		{"AppAction.Reference.Output.output-elementTextLength", "Returns the length of the text property of the view. This works for any element that contains text. "},
		{"AppAction.Reference.Wait.output-elementTextLength", "Wait for the length of the text property of the view to match the specified value. This works for any element that contains text. "},
		{"AppAction.Reference.NegativeWait.output-elementTextLength", "Wait for the length of the text property of the view to not match the specified value. This works for any element that contains text. "},
		{"AppAction.Reference.Verify.output-elementTextLength", "Verify that the length of the text property of the view matches the specified value. This works for any element that contains text. "},
		{"AppAction.Reference.NegativeVerify.output-elementTextLength", "Verify that thelength of the  text property of the view does not match the specified value. This works for any element that contains text. "},
		{"AppAction.Reference.PropSet.output-elementTextLength", "Store the length of the text property of the view. This works for any element that contains text. "},

		{"AppAction.Reference.Output.output-isElementPresent", "Returns true if the specified element is somewhere on the page, false otherwise "},
		{"AppAction.Reference.Wait.output-isElementPresent", "Waits for the specified element to appear somewhere on the page. "},
		{"AppAction.Reference.NegativeWait.output-isElementPresent", "Waits for the specified element to not appear on the page. "},
		{"AppAction.Reference.Verify.output-isElementPresent", "Verifies that the specified element is somewhere on the page. "},
		{"AppAction.Reference.NegativeVerify.output-isElementPresent", "Verifies that the specified element is not anywhere on the page. "},
		{"AppAction.Reference.PropSet.output-isElementPresent", "Store true if the specified element is somewhere on the page, false otherwise "},

		{"AppAction.Reference.Output.output-isElementEnabled", "Returns true if the specified element is enabled, false otherwise "},
		{"AppAction.Reference.Wait.output-isElementEnabled", "Waits for the specified element to become enabled. "},
		{"AppAction.Reference.NegativeWait.output-isElementEnabled", "Waits for the specified element to become disabled. "},
		{"AppAction.Reference.Verify.output-isElementEnabled", "Verifies that the specified element is enabled. "},
		{"AppAction.Reference.NegativeVerify.output-isElementEnabled", "Verifies that the specified element is not enabled. "},
		{"AppAction.Reference.PropSet.output-isElementEnabled", "Store true if the specified element is enabled, false otherwise "},

		{"AppAction.Reference.Output.output-isElementVisible", "Return true if the specified element is visible.  This command will fail if the element is not present. "},
		{"AppAction.Reference.Wait.output-isElementVisible", "Wait for the specified element to become visible.  This command will fail if the element is not present. "},
		{"AppAction.Reference.NegativeWait.output-isElementVisible", "Wait for the specified element to become invisible.  This command will fail if the element is not present. "},
		{"AppAction.Reference.Verify.output-isElementVisible", "Verify that the specified element is visible.  This command will fail if the element is not present. "},
		{"AppAction.Reference.NegativeVerify.output-isElementVisible", "Verify that the specified element is invisible.  This command will fail if the element is not present. "},
		{"AppAction.Reference.PropSet.output-isElementVisible", "Store true if the specified element is visible, false otherwise.  This command will fail if the element is not present. "},

		{"AppAction.Reference.Wait.wait-forTimeDelay", "Wait for the specified time interval to elapse.  Interval is specified in milliseconds. "},
		{"AppAction.Reference.Wait.wait-forAlertDismissed", "Waits for any currently-displayed alert to be dismissed."},
		{"AppAction.Reference.Wait.wait-forAnimationEnd", "Waits for any animation end."},
		{"AppAction.Reference.Output.output-captureScreenshot", 
		"Captures a JPG screenshot to store in the Result."},
		{"AppAction.Reference.Verify.output-captureScreenshot", 
		"Verify that the screen match the screenshot within the tolerance. "},
                {"AppAction.Reference.Output.output-elementRect", "Returns the bounds of the specified element."},
                {"AppAction.Reference.Output.output-elementHitpoint", "Returns the screen position to tap for the specified element."},


 
		// Property Description keys

		{"AppAction.Reference.Output.output-elementAlpha", "Returns the alpha property of the view.  The value of this property is a floating-point number in the range 0.0 to 1.0, where 0.0 represents totally transparent and 1.0 represents totally opaque."},
		{"AppAction.Reference.Wait.output-elementAlpha", "Wait for the alpha property of the view to match the specified value."},
		{"AppAction.Reference.NegativeWait.output-elementAlpha", "Wait for the alpha property of the view to not match the specified value."},
		{"AppAction.Reference.Verify.output-elementAlpha", "Verify that the alpha property of the view matches the specified value."},
		{"AppAction.Reference.NegativeVerify.output-elementAlpha", "Verify that the alpha property of the view does not match the specified value."},
		{"AppAction.Reference.PropSet.output-elementAlpha", "Store the alpha property of the view. "},

		{"AppAction.Reference.Output.output-elementBackgroundColor", "Returns the background color property of the view.  The default value is nil, which results in a transparent background color."},
		{"AppAction.Reference.Wait.output-elementBackgroundColor", "Wait for the background color property of the view to match the specified value."},
		{"AppAction.Reference.NegativeWait.output-elementBackgroundColor", "Wait for the background color property of the view to not match the specified value."},
		{"AppAction.Reference.Verify.output-elementBackgroundColor", "Verify that the background color property of the view matches the specified value."},
		{"AppAction.Reference.NegativeVerify.output-elementBackgroundColor", "Verify that the background color property of the view does not match the specified value."},
		{"AppAction.Reference.PropSet.output-elementBackgroundColor", "Store the background color property of the view. "},

                {"AppAction.Reference.Output.output-elementColor", "Returns the color property of the element. If the element is a view, this will be the same as the background color.  If the element is a slider, this will be the thumbTintColor, etc. The default value is nil, which results in a transparent background color."},
                {"AppAction.Reference.Wait.output-elementColor", "Wait for the color property of the view to match the specified value."},
                {"AppAction.Reference.NegativeWait.output-elementColor", "Wait for the color property of the view to not match the specified value."},
                {"AppAction.Reference.Verify.output-elementColor", "Verify that the color property of the view matches the specified value."},
                {"AppAction.Reference.NegativeVerify.output-elementColor", "Verify that the color property of the view does not match the specified value."},
                {"AppAction.Reference.PropSet.output-elementColor", "Store the color property of the view."},

		{"AppAction.Reference.Output.output-elementBounds", "Returns the bounds rectangle, which describes the view's location and size in its own coordinate system."},
		{"AppAction.Reference.Wait.output-elementBounds", "Wait for the bounds property of the view to match the specified value."},
		{"AppAction.Reference.NegativeWait.output-elementBounds", "Wait for the bounds property of the view to not match the specified value."},
		{"AppAction.Reference.Verify.output-elementBounds", "Verify that the bounds property of the view matches the specified value."},
		{"AppAction.Reference.NegativeVerify.output-elementBounds", "Verify that the bounds property of the view does not match the specified value."},
		{"AppAction.Reference.PropSet.output-elementBounds", "Store the bounds property of the view. This works for any element that contains value. "},

		{"AppAction.Reference.Output.output-elementCenter", "Returns the center of an element's frame.  The center is specified within the coordinate system of its superview and is measured in points. "},
		{"AppAction.Reference.Wait.output-elementCenter", "Wait for the center property of the view to match the specified value."},
		{"AppAction.Reference.NegativeWait.output-elementCenter", "Wait for the center property of the view to not match the specified value."},
		{"AppAction.Reference.Verify.output-elementCenter", "Verify that the center property of the view matches the specified value."},
		{"AppAction.Reference.NegativeVerify.output-elementCenter", "Verify that the center property of the view does not match the specified value."},
		{"AppAction.Reference.PropSet.output-elementCenter", "Store the center property of the view. This works for any element that contains value. "},

		{"AppAction.Reference.Output.output-elementContentMode", "Returns the content mode of an element.  The content mode specifies how the cached bitmap of the view's layer is adjusted when the view's bounds change. "},
		{"AppAction.Reference.Wait.output-elementContentMode", "Wait for the content mode property of the view to match the specified text."},
		{"AppAction.Reference.NegativeWait.output-elementContentMode", "Wait for the content mode property of the view to not match the specified text."},
		{"AppAction.Reference.Verify.output-elementContentMode", "Verify that the content mode property of the view matches the specified text."},
		{"AppAction.Reference.NegativeVerify.output-elementContentMode", "Verify that the content mode property of the view does not match the specified text."},
		{"AppAction.Reference.PropSet.output-elementContentMode", "Store the content mode property of the view. This works for any element that contains text. "},

		{"AppAction.Reference.Output.output-elementContentScaleFactor", "Returns the content scale factor of an element.  The scale factor determines how content in the view is mapped from the logical coordinate space (measured in points) to the device coordinate space (measured in pixels). This value is typically either 1.0 or 2.0. Higher scale factors indicate that each point in the view is represented by more than one pixel in the underlying layer. For example, if the scale factor is 2.0 and the view frame size is 50 x 50 points, the size of the bitmap used to present that content is 100 x 100 pixels."},
		{"AppAction.Reference.Wait.output-elementContentScaleFactor", "Wait for the content scale factor of the view to match the specified text."},
		{"AppAction.Reference.NegativeWait.output-elementContentScaleFactor", "Wait for the content scale factor of the view to not match the specified text."},
		{"AppAction.Reference.Verify.output-elementContentScaleFactor", "Verify that the content scale factor of the view matches the specified text."},
		{"AppAction.Reference.NegativeVerify.output-elementContentScaleFactor", "Verify that the content scale factor of the view does not match the specified text."},
		{"AppAction.Reference.PropSet.output-elementContentScaleFactor", "Store the content scale factor of the view. This works for any element that contains text. "},

		{"AppAction.Reference.Output.output-elementContentStretch", "Returns the rectangle that defines the stretchable and nonstretchable regions of an element.  This property is used to control how a view's content is stretched to fill its bounds when the view is resized. For example, buttons and other controls use stretching to maintain crisp borders while allowing the middle portions of the control to stretch and fill the available space."},
		{"AppAction.Reference.Wait.output-elementContentStretch", "Wait for the content stretch property of the view to match the specified text."},
		{"AppAction.Reference.NegativeWait.output-elementContentStretch", "Wait for the content stretch property of the view to not match the specified text."},
		{"AppAction.Reference.Verify.output-elementContentStretch", "Verify that the content stretch property of the view matches the specified text."},
		{"AppAction.Reference.NegativeVerify.output-elementContentStretch", "Verify that the content stretch property of the view does not match the specified text."},
		{"AppAction.Reference.PropSet.output-elementContentStretch", "Store the content stretch property of the view. This works for any element that contains text. "},

		{"AppAction.Reference.Output.output-elementFrame", "Returns the frame rectangle, which describes the view's location and size in its superview's coordinate system."},
		{"AppAction.Reference.Wait.output-elementFrame", "Wait for the frame property of the view to match the specified value."},
		{"AppAction.Reference.NegativeWait.output-elementFrame", "Wait for the frame property of the view to not match the specified value."},
		{"AppAction.Reference.Verify.output-elementFrame", "Verify that the frame property of the view matches the specified value."},
		{"AppAction.Reference.NegativeVerify.output-elementFrame", "Verify that the frame property of the view does not match the specified value."},
		{"AppAction.Reference.PropSet.output-elementFrame", "Store the frame property of the view."},

		{"AppAction.Reference.Output.output-elementTag", "Returns the tag property of an element.  The tag property is an integer that you can set to identify view objects in your application.  The default value is 0."},
		{"AppAction.Reference.Wait.output-elementTag", "Wait for the tag property of the view to match the specified value."},
		{"AppAction.Reference.NegativeWait.output-elementTag", "Wait for the tag property of the view to not match the specified value."},
		{"AppAction.Reference.Verify.output-elementTag", "Verify that the tag property of the view matches the specified value."},
		{"AppAction.Reference.NegativeVerify.output-elementTag", "Verify that the tag property of the view does not match the specified value."},
		{"AppAction.Reference.PropSet.output-elementTag", "Store the tag property of the view."},

		{"AppAction.Reference.Output.output-elementClassname", "Returns the classname of an element. "},
		{"AppAction.Reference.Wait.output-elementClassname", "Wait for the classname of the view to match the specified value."},
		{"AppAction.Reference.NegativeWait.output-elementClassname", "Wait for the classname of the view to not match the specified value."},
		{"AppAction.Reference.Verify.output-elementClassname", "Verify that the classname of the view matches the specified value."},
		{"AppAction.Reference.NegativeVerify.output-elementClassname", "Verify that the classname of the view does not match the specified value."},
		{"AppAction.Reference.PropSet.output-elementClassname", "Store the classname of the view."},

		{"AppAction.Reference.Output.output-isElementExclusiveTouch", "Returns a boolean value that indicates whether the receiver handles touch events exclusively.  The default value of this property is NO.  This command will fail if the element is not present. "},
		{"AppAction.Reference.Wait.output-isElementExclusiveTouch", "Wait for the specified element's exclusiveTouch property to become true.  This command will fail if the element is not present. "},
		{"AppAction.Reference.NegativeWait.output-isElementExclusiveTouch", "Wait for the specified element's exclusiveTouch property to become false.  This command will fail if the element is not present. "},
		{"AppAction.Reference.Verify.output-isElementExclusiveTouch", "Verify that the specified element's exclusiveTouch property is true.  This command will fail if the element is not present. "},
		{"AppAction.Reference.NegativeVerify.output-isElementExclusiveTouch", "Verify that the specified element's exclusiveTouch property is false.  This command will fail if the element is not present. "},
		{"AppAction.Reference.PropSet.output-isElementExclusiveTouch", "Store true if the specified element's exclusiveTouch property is true, false otherwise.  This command will fail if the element is not present. "},

		{"AppAction.Reference.Output.output-isElementMultipleTouchEnabled", "Returns a Boolean value that indicates whether the receiver handles multi-touch events.  When set to YES, the receiver receives all touches associated with a multi-touch sequence. When set to NO, the receiver receives only the first touch event in a multi-touch sequence. The default value of this property is NO.  This command will fail if the element is not present. "},
		{"AppAction.Reference.Wait.output-isElementMultipleTouchEnabled", "Wait for the specified element's multipleTouchEnabled property to become true.  This command will fail if the element is not present. "},
		{"AppAction.Reference.NegativeWait.output-isElementMultipleTouchEnabled", "Wait for the specified element's multipleTouchEnabled property to become false.  This command will fail if the element is not present. "},
		{"AppAction.Reference.Verify.output-isElementMultipleTouchEnabled", "Verify that the specified element's multipleTouchEnabled property is true.  This command will fail if the element is not present. "},
		{"AppAction.Reference.NegativeVerify.output-isElementMultipleTouchEnabled", "Verify that the specified element's multipleTouchEnabled property is false.  This command will fail if the element is not present. "},
		{"AppAction.Reference.PropSet.output-isElementMultipleTouchEnabled", "Store true if the specified element's multipleTouchEnabled property is true, false otherwise.  This command will fail if the element is not present. "},

		{"AppAction.Reference.Output.output-isElementOpaque", "Returns a Boolean value that determines whether the receiver is opaque.   The default value of this property is YES.  This command will fail if the element is not present. "},
		{"AppAction.Reference.Wait.output-isElementOpaque", "Wait for the specified element to become opaque.  This command will fail if the element is not present. "},
		{"AppAction.Reference.NegativeWait.output-isElementOpaque", "Wait for the specified element to become not opaque.  This command will fail if the element is not present. "},
		{"AppAction.Reference.Verify.output-isElementOpaque", "Verify that the specified element is opaque.  This command will fail if the element is not present. "},
		{"AppAction.Reference.NegativeVerify.output-isElementOpaque", "Verify that the specified element is not opaque.  This command will fail if the element is not present. "},
		{"AppAction.Reference.PropSet.output-isElementOpaque", "Store true if the specified element is opaque, false otherwise.  This command will fail if the element is not present. "},

		{"AppAction.Reference.Output.output-isElementUserInteractionEnabled", "Returns a Boolean value that determines whether user events to this element are ignored and removed from the event queue.  When set to NO, user events such as touch and keyboard intended for the view are ignored and removed from the event queue. When set to YES, events are delivered to the view normally. The default value of this property is YES.This command will fail if the element is not present. "},
		{"AppAction.Reference.Wait.output-isElementUserInteractionEnabled", "Wait for the specified element's userInteractionEnabled property to become true.  This command will fail if the element is not present. "},
		{"AppAction.Reference.NegativeWait.output-isElementUserInteractionEnabled", "Wait for the specified element's userInteractionEnabled property to become false.  This command will fail if the element is not present. "},
		{"AppAction.Reference.Verify.output-isElementUserInteractionEnabled", "Verify that the specified element's userInteractionEnabled property is true.  This command will fail if the element is not present. "},
		{"AppAction.Reference.NegativeVerify.output-isElementUserInteractionEnabled", "Verify that the specified element's userInteractionEnabled property is false.  This command will fail if the element is not present. "},
		{"AppAction.Reference.PropSet.output-isElementUserInteractionEnabled", "Store true if the specified element's userInteractionEnabled property is true, false otherwise.  This command will fail if the element is not present. "},

		{"AppAction.Reference.Output.output-isDeviceLandscape", "Returns the device orientation of an element. Returns true if landscape, otherwise false. "},
		{"AppAction.Reference.Wait.output-isDeviceLandscape", "Wait for the device orientation to match the specified text."},
		{"AppAction.Reference.NegativeWait.output-isDeviceLandscape", "Wait for the device orientation to not match the specified text."},
		{"AppAction.Reference.Verify.output-isDeviceLandscape", "Verify that the device orientation matches the specified text."},
		{"AppAction.Reference.NegativeVerify.output-isDeviceLandscape", "Verify that the device orientation does not match the specified text."},
		{"AppAction.Reference.PropSet.output-isDeviceLandscape", "Store the device orientation. This works for any element that contains text. "},

		{"AppAction.Reference.Output.output-isDevicePortrait", "Returns the device orientation of an element. Returns true if portrait, otherwise false. "},
		{"AppAction.Reference.Wait.output-isDevicePortrait", "Wait for the device orientation to match the specified text (true or false)."},
		{"AppAction.Reference.NegativeWait.output-isDevicePortrait", "Wait for the device orientation to not match the specified text (true or false)."},
		{"AppAction.Reference.Verify.output-isDevicePortrait", "Verify that the device orientation matches the specified text (true or false)."},
		{"AppAction.Reference.NegativeVerify.output-isDevicePortrait", "Verify that the device orientation does not match the specified text."},
		{"AppAction.Reference.PropSet.output-isDevicePortrait", "Store the device orientation in a new or existing property."},

		{"AppAction.Reference.Output.output-deviceModel", "Returns the model name of the device (ie. iPad 2). "},
		{"AppAction.Reference.Wait.output-deviceModel", "Wait for the model name of the device (ie. iPad 2) to match the specified text (true or false)."},
		{"AppAction.Reference.NegativeWait.output-deviceModel", "Wait for the model name of the device (ie. iPad 2) to not match the specified text (true or false)."},
		{"AppAction.Reference.Verify.output-deviceModel", "Verify that the model name of the device (ie. iPad 2) matches the specified text (true or false)."},
		{"AppAction.Reference.NegativeVerify.output-deviceModel", "Verify that the model name of the device (ie. iPad 2) does not match the specified text."},
		{"AppAction.Reference.PropSet.output-deviceModel", "Store the model name of the device (ie. iPad 2) in a new or existing property."},

		{"AppAction.Reference.Output.output-deviceModelShort", "Returns the first part of the model name of the device (ie. iPad). "},
		{"AppAction.Reference.Wait.output-deviceModelShort", "Wait for the first part of the model name of the device (ie. iPad) to match the specified text (true or false)."},
		{"AppAction.Reference.NegativeWait.output-deviceModelShort", "Wait for the first part of the model name of the device (ie. iPad) to not match the specified text (true or false)."},
		{"AppAction.Reference.Verify.output-deviceModelShort", "Verify that the first part of the model name of the device (ie. iPad) matches the specified text (true or false)."},
		{"AppAction.Reference.NegativeVerify.output-deviceModelShort", "Verify that the first part of the model name of the device (ie. iPad) does not match the specified text."},
		{"AppAction.Reference.PropSet.output-deviceModelShort", "Store the first part of the model name of the device (ie. iPad) in a new or existing property."},

		{"AppAction.Reference.Output.output-deviceOrientation", "Returns the device orientation of the view. For example, UIDeviceOrientationPortrait."},
		{"AppAction.Reference.Wait.output-deviceOrientation", "Wait for the device orientation to match the specified text. For example, UIDeviceOrientationPortrait."},
		{"AppAction.Reference.NegativeWait.output-deviceOrientation", "Wait for the device orientation to not match the specified text. For example, a value other than UIDeviceOrientationPortrait."},
		{"AppAction.Reference.Verify.output-deviceOrientation", "Verify that the device orientation matches the specified text. The possibilities are:" + 
							"<p>For Device</p>" + 
							"<ol>" + 
							"<li>UIDeviceOrientationPortrait</li>" + 
							"<li>UIDeviceOrientationPortraitUpsideDown</li>" + 
							"<li>UIDeviceOrientationLandscapeRight</li>" + 
							"<li>UIDeviceOrientationLandscapeLeft</li>" +
							"<li> UIDeviceOrientationUnknown</li>" + 
							"</ol>" + 
							"<p>Interface</p>" +
							"<ol>" +
							" <li>UIInterfaceOrientationPortrait</li>" +
							" <li>UIInterfaceOrientationPortraitUpsideDown</li>" +
							"<li>UIInterfaceOrientationLandscapeRight</li>" +
							" <li>UIInterfaceOrientationLandscapeLeft</li>" +
							"<li>UIInterfaceOrientationUnknown</li>" +
							"</ol>"},
		{"AppAction.Reference.NegativeVerify.output-deviceOrientation", "Verify that the device orientation does not match the specified text. The possibilities are:" + 
							"<p>For Device</p>" + 
							"<ol>" + 
							"<li>UIDeviceOrientationPortrait</li>" + 
							"<li>UIDeviceOrientationPortraitUpsideDown</li>" + 
							"<li>UIDeviceOrientationLandscapeRight</li>" + 
							"<li>UIDeviceOrientationLandscapeLeft</li>" +
							"<li> UIDeviceOrientationUnknown</li>" + 
							"</ol>" + 
							"<p>Interface</p>" +
							"<ol>" +
							" <li>UIInterfaceOrientationPortrait</li>" +
							" <li>UIInterfaceOrientationPortraitUpsideDown</li>" +
							"<li>UIInterfaceOrientationLandscapeRight</li>" +
							" <li>UIInterfaceOrientationLandscapeLeft</li>" +
							"<li>UIInterfaceOrientationUnknown</li>" +
							"</ol>"},
		{"AppAction.Reference.PropSet.output-deviceOrientation", "Store the device orientation in a new or existing property. This works for any element that contains text."},

		{"AppAction.Reference.Output.output-isInterfaceLandscape", "Returns the interface orientation of an element. Returns true if landscape, otherwise false. "},
		{"AppAction.Reference.Wait.output-isInterfaceLandscape", "Wait for the interface orientation to match the specified text (true or false)."},
		{"AppAction.Reference.NegativeWait.output-isInterfaceLandscape", "Wait for the interface orientation to not match the specified text (true or false)."},
		{"AppAction.Reference.Verify.output-isInterfaceLandscape", "Verify that the interface orientation matches the specified text (true or false)."},
		{"AppAction.Reference.NegativeVerify.output-isInterfaceLandscape", "Verify that the interface orientation does not match the specified text."},
		{"AppAction.Reference.PropSet.output-isInterfaceLandscape", "Store the interface orientation in a new or existing property. This works for any element that contains text. "},

		{"AppAction.Reference.Output.output-isInterfacePortrait", "Returns the interface orientation of an element. Returns true if portrait, otherwise false. "},
		{"AppAction.Reference.Wait.output-isInterfacePortrait", "Wait for the interface orientation to match the specified text (true or false)."},
		{"AppAction.Reference.NegativeWait.output-isInterfacePortrait", "Wait for the interface orientation to not match the specified text (true or false)."},
		{"AppAction.Reference.Verify.output-isInterfacePortrait", "Verify that the interface orientation matches the specified text (true or false)."},
		{"AppAction.Reference.NegativeVerify.output-isInterfacePortrait", "Verify that the interface orientation does not match the specified text."},
		{"AppAction.Reference.PropSet.output-isInterfacePortrait", "Store the interface orientation in a new or existing property. This works for any element that contains text. "},

		{"AppAction.Reference.Output.output-interfaceOrientation", "Returns the interface orientation of the view. For example, UIInterfaceOrientationPortrait."},
		{"AppAction.Reference.Wait.output-interfaceOrientation", "Wait for the interface orientation to match the specified text. For example, UIInterfaceOrientationPortrait."},
		{"AppAction.Reference.NegativeWait.output-interfaceOrientation", "Wait for the interface orientation to not match the specified text. For example, a value other than UIInterfaceOrientationPortrait."},
		{"AppAction.Reference.Verify.output-interfaceOrientation", "Verify that the interface orientation matches the specified text. The possibilities are:" + 
							"<p>For Device</p>" + 
							"<ol>" + 
							"<li>UIDeviceOrientationPortrait</li>" + 
							"<li>UIDeviceOrientationPortraitUpsideDown</li>" + 
							"<li>UIDeviceOrientationLandscapeRight</li>" + 
							"<li>UIDeviceOrientationLandscapeLeft</li>" +
							"<li> UIDeviceOrientationUnknown</li>" + 
							"</ol>" + 
							"<p>Interface</p>" +
							"<ol>" +
							" <li>UIInterfaceOrientationPortrait</li>" +
							" <li>UIInterfaceOrientationPortraitUpsideDown</li>" +
							"<li>UIInterfaceOrientationLandscapeRight</li>" +
							" <li>UIInterfaceOrientationLandscapeLeft</li>" +
							"<li>UIInterfaceOrientationUnknown</li>" +
							"</ol>"},
		{"AppAction.Reference.NegativeVerify.output-interfaceOrientation", "Verify that the interface orientation does not match the specified text. The possibilities are:" + 
							"<p>For Device</p>" + 
							"<ol>" + 
							"<li>UIDeviceOrientationPortrait</li>" + 
							"<li>UIDeviceOrientationPortraitUpsideDown</li>" + 
							"<li>UIDeviceOrientationLandscapeRight</li>" + 
							"<li>UIDeviceOrientationLandscapeLeft</li>" +
							"<li> UIDeviceOrientationUnknown</li>" + 
							"</ol>" + 
							"<p>Interface</p>" +
							"<ol>" +
							" <li>UIInterfaceOrientationPortrait</li>" +
							" <li>UIInterfaceOrientationPortraitUpsideDown</li>" +
							"<li>UIInterfaceOrientationLandscapeRight</li>" +
							" <li>UIInterfaceOrientationLandscapeLeft</li>" +
							"<li>UIInterfaceOrientationUnknown</li>" +
							"</ol>"},
		{"AppAction.Reference.PropSet.output-interfaceOrientation", "Store the interface orientation in a new or existing property. This works for any element that contains text."},

        {"AppAction.Reference.Output.output-elementCount", "Returns the number of elements in the application under test that match the given locator."},
        {"AppAction.Reference.Wait.output-elementCount", "Wait for the count to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-elementCount", "Wait for the count to not match the specified text."},
        {"AppAction.Reference.Verify.output-elementCount", "Verify that the count matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-elementCount", "Verify that the count does not match the specified text. "},
        {"AppAction.Reference.PropSet.output-elementCount", "Store the element's count in a new or existing property. This works for any element that contains text."},


		{"AppAction.Reference.Output.output-elementHitpoint", "Returns the hitpoint, or screen position as x,y, for the element. For example, (329,611)."},
        {"AppAction.Reference.Wait.output-elementHitpoint", "Wait for the hitpoint to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-elementHitpoint", "Wait for the hitpoint to not match the specified text."},
        {"AppAction.Reference.Verify.output-elementHitpoint", "Verify that the hitpoint matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-elementHitpoint", "Verify that the hitpoint does not match the specified text. "},
        {"AppAction.Reference.PropSet.output-elementHitpoint", "Store the element's hitpoint in a new or existing property. This works for any element that contains text."},

		{"AppAction.Reference.Output.output-elementLabel", "Returns the label for the element, if one exists."},
        {"AppAction.Reference.Wait.output-elementLabel", "Wait for the label to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-elementLabel", "Wait for the label to not match the specified text."},
        {"AppAction.Reference.Verify.output-elementLabel", "Verify that the label matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-elementLabel", "Verify that the label does not match the specified text. "},
        {"AppAction.Reference.PropSet.output-elementLabel", "Store the element's label in a new or existing property. This works for any element that contains text."},

		{"AppAction.Reference.Output.output-elementName", "Returns the name for the element."},
        {"AppAction.Reference.Wait.output-elementName", "Wait for the name to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-elementName", "Wait for the name to not match the specified text."},
        {"AppAction.Reference.Verify.output-elementName", "Verify that the name matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-elementName", "Verify that the name does not match the specified text. "},
        {"AppAction.Reference.PropSet.output-elementName", "Store the element's name in a new or existing property. This works for any element that contains text."},

		{"AppAction.Reference.Output.output-elementRect", "Returns the position of the element as rect. For example, {{384, 294}, {94, 94}}. These coordinates are screen-relative adjust for device orientation."},
		{"AppAction.Reference.Wait.output-elementRect", "Wait for the rect to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-elementRect", "Wait for the rect to not match the specified text."},
        {"AppAction.Reference.Verify.output-elementRect", "Verify that the rect matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-elementRect", "Verify that the rect does not match the specified text. "},
        {"AppAction.Reference.PropSet.output-elementRect", "Store the element's rect in a new or existing property. This works for any element that contains text."},

        {"AppAction.Reference.Output.output-elementValue", "Returns the value for the element."},
        {"AppAction.Reference.Wait.output-elementValue", "Wait for the value to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-elementValue", "Wait for the value to not match the specified text."},
        {"AppAction.Reference.Verify.output-elementValue", "Verify that the value matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-elementValue", "Verify that the value does not match the specified text. "},
        {"AppAction.Reference.PropSet.output-elementValue", "Store the element's value in a new or existing property."},

		{"AppAction.Reference.Output.output-allElementPropertyValue", "Returns an array of the value of the requested property for all elements matching the locator."},
        {"AppAction.Reference.Wait.output-allElementPropertyValue", "Wait for the array of the requested property to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-allElementPropertyValue", "Wait for the array of the requested property to not match the specified text."},
        {"AppAction.Reference.Verify.output-allElementPropertyValue", "Verify that the array of the requested property matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-allElementPropertyValue", "Verify that the array of the requested property does not match the specified text. "},
        {"AppAction.Reference.PropSet.output-allElementPropertyValue", "Store the array of the requested property in a new or existing property."},

		{"AppAction.Reference.Output.output-elementPropertyValue", "Returns the value of the requested property for the element."},
        {"AppAction.Reference.Wait.output-elementPropertyValue", "Wait for the value of the requested property to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-elementPropertyValue", "Wait for the value of the requested property to not match the specified text."},
        {"AppAction.Reference.Verify.output-elementPropertyValue", "Verify that the value of the requested property matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-elementPropertyValue", "Verify that the value of the requested property does not match the specified text. "},
        {"AppAction.Reference.PropSet.output-elementPropertyValue", "Store the value of the requested property in a new or existing property."},


		{"AppAction.Reference.Output.output-logElement", "Logs information about the specific element and all its sub-elements (such as view, baseClass, frame, etc.). "},
        {"AppAction.Reference.Wait.output-logElement", "Wait for all or part of the logged content to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-logElement", "Wait for all or part of the logged content to not match the specified text."},
        {"AppAction.Reference.Verify.output-logElement", "Verify that all or part of the logged content matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-logElement", "Verify that all or part of the logged content does not match the specified text."},
        {"AppAction.Reference.PropSet.output-logElement", "Store the logged content in a new or existing property. This works for any element that contains text. "},


		{"AppAction.Reference.Output.output-isGestureComplete", "Returns true if the gesture is complete. Otherwise, false. "},
        {"AppAction.Reference.Wait.output-isGestureComplete", "Wait for the gesture state to match the specified text (true or false)."},
        {"AppAction.Reference.NegativeWait.output-isGestureComplete", "Wait for the gesture state to not match the specified text (true or false)."},
        {"AppAction.Reference.Verify.output-isGestureComplete", "Verify that the gesture state matches the specified text (true or false)."},
        {"AppAction.Reference.NegativeVerify.output-isGestureComplete", "Verify that the gesture state does not match the specified text."},
        {"AppAction.Reference.PropSet.output-isGestureComplete", "Store the gesture state in a new or existing property. This works for any element that contains text. "},

		{"AppAction.Reference.Output.output-selectedSegmentIndex", "Returns the selectedSegmentIndex property of the specified UISegmentedControl."},
        {"AppAction.Reference.Wait.output-selectedSegmentIndex", "Wait for the selectedSegmentIndex property of the specified UISegmentedControl to match the specified value."},
        {"AppAction.Reference.NegativeWait.output-selectedSegmentIndex", "Wait for the selectedSegmentIndex property of the specified UISegmentedControl to not match the specified value."},
        {"AppAction.Reference.Verify.output-selectedSegmentIndex", "Verify that the selectedSegmentIndex property of the specified UISegmentedControl matches the specified value."},
        {"AppAction.Reference.NegativeVerify.output-selectedSegmentIndex", "Verify that the selectedSegmentIndex property of the specified UISegmentedControl does not match the specified value."},
        {"AppAction.Reference.PropSet.output-selectedSegmentIndex", "Store the selectedSegmentIndex property of the specified UISegmentedControl in a new or existing property. "},

		{"AppAction.Reference.Output.output-selectedSegmentLabel", "Returns the label of the selectedSegment of the specified UISegmentedControl."},
        {"AppAction.Reference.Wait.output-selectedSegmentLabel", "Wait for the label selectedSegment of the specified UISegmentedControl to match the specified value."},
        {"AppAction.Reference.NegativeWait.output-selectedSegmentLabel", "Wait for the label of the selectedSegment of the specified UISegmentedControl to not match the specified value."},
        {"AppAction.Reference.Verify.output-selectedSegmentLabel", "Verify that the label of the selectedSegment of the specified UISegmentedControl matches the specified value."},
        {"AppAction.Reference.NegativeVerify.output-selectedSegmentLabel", "Verify that the label of the selectedSegment  of the specified UISegmentedControl does not match the specified value."},
        {"AppAction.Reference.PropSet.output-selectedSegmentLabel", "Store the label of the selectedSegment of the specified UISegmentedControl in a new or existing property. "},

		{"AppAction.Reference.Output.output-appInternalValue", "Returns the value returned from the app for the specified internal request."},
        {"AppAction.Reference.Wait.output-appInternalValue", "Wait for the value returned from the app for the specified internal request to match the specified value."},
        {"AppAction.Reference.NegativeWait.output-appInternalValue", "Wait for the value returned from the app for the specified internal request to not match the specified value."},
        {"AppAction.Reference.Verify.output-appInternalValue", "Verify that the value returned from the app for the specified internal request matches the specified value."},
        {"AppAction.Reference.NegativeVerify.output-appInternalValue", "Verify that the value returned from the app for the specified internal request does not match the specified value."},
        {"AppAction.Reference.PropSet.output-appInternalValue", "Store the value returned from the app for the specified internal request in a new or existing property. "},

		{"AppAction.Reference.Output.output-operatingSystemName", "Returns the device's OS name (e.g. \"iOS\" or \"Android\")."},
        {"AppAction.Reference.Wait.output-operatingSystemName", "Wait for the device's OS name to match the specified value."},
        {"AppAction.Reference.NegativeWait.output-operatingSystemName", "Wait for the device's OS name to not match the specified value."},
        {"AppAction.Reference.Verify.output-operatingSystemName", "Verify that the device's OS name matches the specified value."},
        {"AppAction.Reference.NegativeVerify.output-operatingSystemName", "Verify that the device's OS name does not match the specified value."},
        {"AppAction.Reference.PropSet.output-operatingSystemName", "Store the device's OS name in a new or existing property. "},

		{"AppAction.Reference.Output.output-operatingSystemVersion", "Returns the device's OS version (e.g. \"5.1\")."},
        {"AppAction.Reference.Wait.output-operatingSystemVersion", "Wait for the device's OS version to match the specified value."},
        {"AppAction.Reference.NegativeWait.output-operatingSystemVersion", "Wait for the device's OS version to not match the specified value."},
        {"AppAction.Reference.Verify.output-operatingSystemVersion", "Verify that the device's OS version matches the specified value."},
        {"AppAction.Reference.NegativeVerify.output-operatingSystemVersion", "Verify that the device's OS version does not match the specified value."},
        {"AppAction.Reference.PropSet.output-operatingSystemVersion", "Store the device's OS version in a new or existing property. "},

        {"AppAction.Reference.Output.output-viewHierarchy", "Returns details about the element's view hierarchy (such as view, baseClass, frame, etc.)."},
        {"AppAction.Reference.Wait.output-viewHierarchy", "Wait for all or part of the view hierarchy to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-viewHierarchy", "Wait for all or part of the view hierarchy to not match the specified text."},
        {"AppAction.Reference.Verify.output-viewHierarchy", "Verify that all or part of the view hierarchy matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-viewHierarchy", "Verify that all or part of the view hierarchy does not match the specified text."},
        {"AppAction.Reference.PropSet.output-viewHierarchy", "Store the view hierarchy in a new or existing property. This works for any element that contains text. "},

        {"AppAction.Reference.Output.output-xmlHierarchy", "Returns an xml representation of all of the views in the app.  If a locator is a provided, the view specified by the locator is the root o the xml."},
        {"AppAction.Reference.Wait.output-xmlHierarchy", "Wait for all or part of the xml hierarchy to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-xmlHierarchy", "Wait for all or part of the xml hierarchy to not match the specified text."},
        {"AppAction.Reference.Verify.output-xmlHierarchy", "Verify that all or part of the xml hierarchy matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-xmlHierarchy", "Verify that all or part of the xml hierarchy does not match the specified text."},
        {"AppAction.Reference.PropSet.output-xmlHierarchy", "Store the xml hierarchy in a new or existing property. This works for any element that contains text. "},

// Web properties

		{"AppAction.Reference.Output.output-webAlert", "Returns details about the value of the web alert."},
        {"AppAction.Reference.Wait.output-webAlert", "Wait for all or part of the web alert to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-webAlert", "Wait for all or part of web alert to not match the specified text."},
        {"AppAction.Reference.Verify.output-webAlert", "Verify that all or part of web alert matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-webAlert", "Verify that all or part of web alert does not match the specified text."},
        {"AppAction.Reference.PropSet.output-webAlert", "Store web alert in a new or existing property. This works for any element that contains text. "},

		{"AppAction.Reference.Output.output-webAttributeValue", "Returns details about the web attribute's value."},
        {"AppAction.Reference.Wait.output-webAttributeValue", "Wait for all or part of the web attribute to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-webAttributeValue", "Wait for all or part of the web attribute to not match the specified text."},
        {"AppAction.Reference.Verify.output-webAttributeValue", "Verify that all or part of the web attribute matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-webAttributeValue", "Verify that all or part of the web attribute does not match the specified text."},
        {"AppAction.Reference.PropSet.output-webAttributeValue", "Store the web attribute in a new or existing property. This works for any element that contains text. "},

		{"AppAction.Reference.Output.output-webAlert", "Returns details about the value of the web alert."},
        {"AppAction.Reference.Wait.output-webAlert", "Wait for all or part of the web alert to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-webAlert", "Wait for all or part of web alert to not match the specified text."},
        {"AppAction.Reference.Verify.output-webAlert", "Verify that all or part of web alert matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-webAlert", "Verify that all or part of web alert does not match the specified text."},
        {"AppAction.Reference.PropSet.output-webAlert", "Store web alert in a new or existing property. This works for any element that contains text. "},

		{"AppAction.Reference.Output.output-webAttributeValue", "Returns details about the web attribute's value."},
        {"AppAction.Reference.Wait.output-webAttributeValue", "Wait for all or part of the web attribute to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-webAttributeValue", "Wait for all or part of the web attribute to not match the specified text."},
        {"AppAction.Reference.Verify.output-webAttributeValue", "Verify that all or part of the web attribute matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-webAttributeValue", "Verify that all or part of the web attribute does not match the specified text."},
        {"AppAction.Reference.PropSet.output-webAttributeValue", "Store the web attribute in a new or existing property. This works for any element that contains text. "},

		{"AppAction.Reference.Output.output-webBodyText", "Returns the page's body text."},
                {"AppAction.Reference.Wait.output-webBodyText", "Wait for all or part of the page's body text to match the specified text."},
                {"AppAction.Reference.NegativeWait.output-webBodyText", "Wait for all or part of the page's body text to not match the specified text."},
                {"AppAction.Reference.Verify.output-webBodyText", "Verify that all or part of the page's body text matches the specified text."},
                {"AppAction.Reference.NegativeVerify.output-webBodyText", "Verify that all or part of the page's body text does not match the specified text."},
                {"AppAction.Reference.PropSet.output-webBodyText", "Store the page's body text in a new or existing property. This works for any element that contains text. "},

		{"AppAction.Reference.Output.output-webConfirmation", "Return the message of a JavaScript confirmation dialog generated during the previous action. By default, the confirm function will return true, having the same effect as manually clicking OK.This can be changed by prior execution of the chooseCancelOnNextConfirmation command. If an confirmation is generated but you do not get/verify it, the next Conductor action will fail. "},
                {"AppAction.Reference.Wait.output-webConfirmation", "Wait for the message of a JavaScript confirmation dialog generated during the previous action to match the specified text. By default, the confirm function will return true, having the same effect as manually clicking OK.This can be changed by prior execution of the chooseCancelOnNextConfirmation command. If a confirmation is generated but you do not get/verify it, the next action will fail. "},
                {"AppAction.Reference.NegativeWait.output-webConfirmation", "Wait for the message of a JavaScript confirmation dialog generated during the previous action to not match the specified text. By default, the confirm function will return true, having the same effect as manually clicking OK.This can be changed by prior execution of the chooseCancelOnNextConfirmation command. If a confirmation is generated but you do not get/verify it, the next action will fail. "},
	        {"AppAction.Reference.Verify.output-webConfirmation", "Verify that the message of a JavaScript confirmation dialog generated during the previous action matches the specified text. By default, the confirm function will return true, having the same effect as manually clicking OK. This can be changed by prior execution of the chooseCancelOnNextConfirmation command. If an confirmation is generated but you do not get/verify it, the next action will fail."},
	        {"AppAction.Reference.NegativeVerify.output-webConfirmation", "Verify that the message of a JavaScript confirmation dialog generated during the previous action does not match the specified text. By default, the confirm function will return true, having the same effect as manually clicking OK. This can be changed by prior execution of the chooseCancelOnNextConfirmation command. If an confirmation is generated but you do not get/verify it, the next action will fail."},
                {"AppAction.Reference.PropSet.output-webConfirmation", "Store the message of a JavaScript confirmation dialog generated during the previous action. By default, the confirm function will return true, having the same effect as manually clicking OK. This can be changed by prior execution of the chooseCancelOnNextConfirmation command. If an confirmation is generated but you do not get/verify it, the next action will fail.  "},

		{"AppAction.Reference.Output.output-webIsElementPresent", "Returns true if the specified element is somewhere on the page, otherwise false."},
		{"AppAction.Reference.Wait.output-webIsElementPresent", "Wait for the specified element to appear somewhere on the page."},
		{"AppAction.Reference.NegativeWait.output-webIsElementPresent", "Waits for the specified element to not appear on the page."},
		{"AppAction.Reference.Verify.output-webIsElementPresent", "Verifies that the specified element is somewhere on the page."},
		{"AppAction.Reference.NegativeVerify.output-webIsElementPresent", "Verifies that the specified element does not appear on the page."},
		{"AppAction.Reference.PropSet.output-webIsElementPresent", "Store the true/false value for the specified element. This works for any element that contains text."},

		{"AppAction.Reference.Output.output-webIsElementVisible", "Returns true if the specified element is somewhere on visible part of the page, otherwise false."},
		{"AppAction.Reference.Wait.output-webIsElementVisible", "Wait for the specified element to appear somewhere on the visible part of the page."},
		{"AppAction.Reference.NegativeWait.output-webIsElementVisible", "Waits for the specified element to not appear on the visible part of the page."},
		{"AppAction.Reference.Verify.output-webIsElementVisible", "Verifies that the specified element is somewhere on the visible part of the page."},
		{"AppAction.Reference.NegativeVerify.output-webIsElementVisible", "Verifies that the specified element does not appear on the visible part of the page."},
		{"AppAction.Reference.PropSet.output-webIsElementVisible", "Store the true/false value for the specified element. This works for any element that contains text."},


		{"AppAction.Reference.Output.output-webElementText", "Returns the text of an element. This works for any element that contains text. This command uses the rendered text shown to the user. "},
		{"AppAction.Reference.Wait.output-webElementText", "Wait for the text of an element to match the specified text. This works for any element that contains text. This command uses the rendered text shown to the user. "},
		{"AppAction.Reference.NegativeWait.output-webElementText", "Wait for the text of an element to not match the specified text. This works for any element that contains text. This command uses the rendered text shown to the user."},
		{"AppAction.Reference.Verify.output-webElementText", "Verify that the text of an element matches the specified text. This works for any element that contains text. This command uses the rendered text shown to the user. "},
		{"AppAction.Reference.NegativeVerify.output-webElementText", "Verify that the text of an element does not match the specified text. This works for any element that contains text. This command uses the rendered text shown to the user."},
		{"AppAction.Reference.PropSet.output-webElementText", "Store the text of an element. This works for any element that contains text. This command uses the rendered text shown to the user.  "},

		{"AppAction.Reference.Output.output-webEval", "Return the result of evaluating the specified JavaScript snippet. The snippet may have multiple lines, but only the result of the last line will be returned."},
		{"AppAction.Reference.Wait.output-webEval", "Wait for the result of evaluating the specified JavaScript snippet to match the specified value. The snippet may have multiple lines, but only the result of the last line will be returned." },
		{"AppAction.Reference.NegativeWait.output-webEval", "Wait for the result of evaluating the specified JavaScript snippet to not match the specified value. The snippet may have multiple lines, but only the result of the last line will be returned." },
		{"AppAction.Reference.Verify.output-webEval", "Verify that the result of evaluating the specified JavaScript snippet matches the specified value. The snippet may have multiple lines, but only the result of the last line will be returned. "},
		{"AppAction.Reference.NegativeVerify.output-webEval", "Verify that the result of evaluating the specified JavaScript snippet does not match the specified value. The snippet may have multiple lines, but only the result of the last line will be returned. " },
		{"AppAction.Reference.PropSet.output-webEval", "Store the result of evaluating the specified JavaScript snippet. The snippet may have multiple lines, but only the result of the last line will be returned." },

		{"AppAction.Reference.Output.output-webHtmlSource", "Return the entire HTML source between the opening and closing HTML tags. "},
        {"AppAction.Reference.Wait.output-webHtmlSource", "Wait for the entire HTML source between the opening and closing HTML tags to match the specified text"},
        {"AppAction.Reference.NegativeWait.output-webHtmlSource", "Wait for the entire HTML source between the opening and closing HTML tags to not match the specified text"},
        {"AppAction.Reference.Verify.output-webHtmlSource", "Verify that the entire HTML source between the opening and closing HTML tags matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-webHtmlSource", "Verify that the entire HTML source between the opening and closing HTML tags doesn't match the specified text"},
        {"AppAction.Reference.PropSet.output-webHtmlSource", "Store the entire HTML source between the opening and closing HTML tags. "},

		{"AppAction.Reference.Output.output-webInnerHTML", "Return the innerHTML of an element on the page. "},
        {"AppAction.Reference.Wait.output-webInnerHTML", "Wait for the innerHTML of an element on the page to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-webInnerHTML", "Wait for the innerHTML of an element on the page to not match the specified text."},
        {"AppAction.Reference.Verify.output-webInnerHTML", "Verify that the innerHTML of an element on the page matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-webInnerHTML", "Verify that the innerHTML of an element on the page doesn't match the specified text. "},
        {"AppAction.Reference.PropSet.output-webInnerHTML", "Store the innerHTML of an element on the page. "},

		{"AppAction.Reference.Output.output-webInputValue", "Returns details about the value of the element's input."},
        {"AppAction.Reference.Wait.output-webInputValue", "Wait for all or part of the element's input value to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-webInputValue", "Wait for all or part of the element's input value to not match the specified text."},
        {"AppAction.Reference.Verify.output-webInputValue", "Verify that all or part of the element's input value matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-webInputValue", "Verify that all or part of the element's input value does not match the specified text."},
        {"AppAction.Reference.PropSet.output-webInputValue", "Store the element's input value in a new or existing property."},

		{"AppAction.Reference.Output.output-webLocation", "Return the absolute URL of the current page."},
        {"AppAction.Reference.Wait.output-webLocation", "Wait for the absolute URL of the current page to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-webLocation", "Wait for the absolute URL of the current page to not match the specified text."},
        {"AppAction.Reference.Verify.output-webLocation", "Verify that the absolute URL of the current page matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-webLocation", "Verify that the absolute URL of the current page doesn't match the specified text. "},
        {"AppAction.Reference.PropSet.output-webLocation", "Store the absolute URL of the current page. "},

		{"AppAction.Reference.Output.output-webPrompt", "Return the message of a JavaScript question prompt dialog generated during the previous action. Successful handling of the prompt requires prior execution of the answerOnNextPrompt command. If a prompt is generated but you do not get/verify it, the next action will fail."},
        {"AppAction.Reference.Wait.output-webPrompt", "Wait for the message of a JavaScript question prompt dialog generated during the previous action to match the specified text. Successful handling of the prompt requires prior execution of the answerOnNextPrompt command. If a prompt is generated but you do not get/verify it, the next action will fail."},
        {"AppAction.Reference.NegativeWait.output-webPrompt", "Wait for the message of a JavaScript question prompt dialog generated during the previous action to not match the specified text. Successful handling of the prompt requires prior execution of the answerOnNextPrompt command. If a prompt is generated but you do not get/verify it, the next action will fail."},
        {"AppAction.Reference.Verify.output-webPrompt", "Verify that the message of a JavaScript question prompt dialog generated during the previous action matches the specified text. Successful handling of the prompt requires prior execution of the answerOnNextPrompt command. If a prompt is generated but you do not get/verify it, the next action will fail."},
        {"AppAction.Reference.NegativeVerify.output-webPrompt", "Verify that the message of a JavaScript question prompt dialog generated during the previous action doesn't match the specified text. Successful handling of the prompt requires prior execution of the answerOnNextPrompt command. If a prompt is generated but you do not get/verify it, the next Conductor action will fail."},
        {"AppAction.Reference.PropSet.output-webPrompt", "Store the message of a JavaScript question prompt dialog generated during the previous action. Successful handling of the prompt requires prior execution of the answerOnNextPrompt command."},

		{"AppAction.Reference.Output.output-webTitle", "Return the title of the current page."},
        {"AppAction.Reference.Wait.output-webTitle", "Wait for the title of the current page to match the specified text."},
        {"AppAction.Reference.NegativeWait.output-webTitle", "Wait for the title of the current page to not match the specified text."},
        {"AppAction.Reference.Verify.output-webTitle", "Verify the title of the current page matches the specified text."},
        {"AppAction.Reference.NegativeVerify.output-webTitle", "Verify the title of the current page doesn't match the specified text."},
        {"AppAction.Reference.PropSet.output-webTitle", "Store the title of the current page. This works for any element that contains text."},

		{"AppAction.Reference.Output.output-webXpathCount", "Return the number of nodes that match the specified xpath, e,g. \"//table\" would give the number of tables."},
        {"AppAction.Reference.Wait.output-webXpathCount", "Wait for the number of nodes that match the specified xpath to be the specified value."},
        {"AppAction.Reference.NegativeWait.output-webXpathCount", "Wait for the number of nodes that match the specified xpath to not be the specified value."},
        {"AppAction.Reference.Verify.output-webXpathCount", "Verify that the number of nodes that match the specified xpath matches the specified value."},
        {"AppAction.Reference.NegativeVerify.output-webXpathCount", "Verify that the number of nodes that match the specified xpath does not match the specified value."},
        {"AppAction.Reference.PropSet.output-webXpathCount", "Store the number of nodes that match the specified xpath, e.g. \"//table\" would give the number of tables."},

		{"AppAction.Reference.Output.output-webCaptureScreenshot", "Captures a JPG screenshot to store in the Result."},
		{"AppAction.Reference.Verify.output-webCaptureScreenshot", "Verify that the screen match the screenshot within the tolerance. "},

		{"AppAction.Reference.Wait.wait-forViewChange", "Waits for a change in the view to load up."},		
		{"AppAction.Reference.Wait.wait-forWebPageToLoad", "Wait for the current WebView finished loading the page."}
	};

	/**
	 * ListResourceBundle calls this when it builds its lookup for the first time, not on every
	 * getString, so later changes to the array do not reach a bundle that has already loaded. Key
	 * order matters only for duplicates, where the later row wins.
	 */
	@Override
	public Object[][] getContents() 
	{
		// Returns the static array itself, not a copy, so every instance of this class reads the
		// same rows. A caller that writes into the returned array changes the texts for any
		// instance that has not built its lookup yet.
		return helpText;
	}
}
