package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Turns off every PMD rule for this whole class, not just one. New entries added to the table are
 * never checked by PMD either.
 */
@SuppressWarnings("PMD")
public class Common extends ListResourceBundle {
    private static final Object[][] entries = {
            { "ResultComparator.EntrySource.Type.Composition", "Composition" },
            { "ResultComparator.EntrySource.Type.Band", "Band" },
            { "ResultComparator.EntrySource.Type.Track", "Track" },
            { "ResultComparator.EntrySource.Type.Clip", "Clip" },
            { "ResultComparator.EntrySource.Type.Message", "Message" },
            { "ResultComparator.EntrySource.Type.BrowserAction", "Browser Action" },
            { "ResultComparator.EntrySource.Type.AppAction", "App Action" },
            { "ResultComparator.EntrySource.Type.DatabaseAction", "Database Action" },
            { "ResultComparator.EntrySource.Type.Transition", "Transition" },
            { "ResultComparator.EntrySource.Type.Checkpoint", "Checkpoint" },
            { "ResultComparator.EntrySource.Type.Delay", "Delay" },
            { "ResultComparator.EntrySource.Type.Nop", "Nop" },
            { "ResultComparator.EntrySource.Type.Control", "Control" },
            { "ResultComparator.EntrySource.Type.Chain", "Chain" },
            { "ResultComparator.EntrySource.Type.Group", "Group" },
            { "ResultComparator.EntrySource.Type.Transaction", "Transaction" },
            { "ResultComparator.EntrySource.Type.If", "If" },
            { "ResultComparator.EntrySource.Type.Switch", "Switch" },
            { "ResultComparator.EntrySource.Type.Burst", "Burst" },
            { "ResultComparator.EntrySource.Type.Page", "Page" },
            { "ResultComparator.EntrySource.Type.Target", "Target" },
            { "ResultComparator.EntrySource.Type.Unknown", "Unknown" },
            
            { "Maestro.Constants.SysProp.Common.ForEachValue", "If the item is repeating due to a \"for-each\" repeat, contains the for-each value associated with this instance of the item. This will be a value in the array used for the for-each.  If this item is not repeating due to a \"for-each\" repeat, the value of this property is null. " },

            { "Maestro.Constants.SysProp.Composition.StartTimeMillis", "Composition start time, expressed as the difference, in milliseconds, between the start time and midnight, January 1, 1970 UTC" },
            { "Maestro.Constants.SysProp.Composition.ServerNumber", "The number of the current server for a multi-server Composition. Ranges from zero to n-1, where n is the number of servers. Always zero when the Composition runs all on one server." },

            { "Maestro.Constants.SysProp.Track.VUNumber", "A number assigned to each virtual user guaranteed to be unique across all servers used by the Composition. These numbers are not necessarily contiguous." },
            { "Maestro.Constants.SysProp.Track.VUPercentile", "A floating point number between 0.0 and 100.0 that is the relative position of this virtual user within the virtual users (other repeats of the same Track) on the same server. Essentially the virtual users are kept in a list, and this is the \"percentile\" of the current Track within that list -- the percentage of virtual users before it in the list.\n" +
                    "\n" +
                    "For example, if there were currently 4 instances of the current Track, one instance would get VUPercentile=0.0, one would get 25.0, one would get 50.0, and one would get 75.0.\n" +
                    "\n" +
                    "The intended purpose of this property is to allow the division of virtual users into categories or \"buckets\".  For example, to have one third of the virtual users behave one way and the other two thirds behave another way, logic within a Clip can check whether this value is less than or equal to 33.333 or greater than 33.333.\n" +
                    "\n" +
                    "This number can change at any time as virtual users come and go for any reason, as Track instances start, stop, ramp up or down, or renew.  If a Clip needs to check this value multiple times, it is recommended to cache the value somewhere, such as in a Clip or Track Custom Property, at the start of the Clip, if the Clip needs to behave as if it is in the same particular \"bucket\" for the Clip instance's duration.\n" +
                    "\n" +
                    "If this property value is retrieved for a Track or Track instance that is not actually playing, 0.0 is returned." },
            { "Maestro.Constants.SysProp.Track.VUCountServer", "The current number of Virtual Users (instances) of this Track that are active on the current server.\nDoes not include the counts from any other server if a multi-server Composition." },

            { "Maestro.Constants.SysProp.Message.WSA_MessageID", "For WSA messages, an IRI that uniquely identifies this message in time and space. If this value is not explicitly set, the system will create a unique ID for the message." },
            { "Maestro.Constants.SysProp.Message.WSA_To", "For WSA (Web Services Addressing) messages, an IRI for the destination. If this value is not explicitly set, the system will create a value for the message." },

            { "Maestro.Constants.SysProp.Delay.Type", "Either \"Constant\" to indicate that this Delay has a fixed duration, or \"Random\" to indicate that this Delay's duration is chosen at random on each play." },
            { "Maestro.Constants.SysProp.Delay.Duration", "If type is \"Constant\", the duration for this Delay, in milliseconds.  Not used if type is \"Random\"." },
            { "Maestro.Constants.SysProp.Delay.Minimum", "If type is \"Random\", the minimum of the range from which durations are to be randomly chosen, in milliseconds.  Not used if type is \"Constant\"." },
            { "Maestro.Constants.SysProp.Delay.Maximum", "If type is \"Random\", the maximum of the range from which durations are to be randomly chosen, in milliseconds.  Not used if type is \"Constant\"." },

            { "Maestro.Constants.SysProp.Script.SourceCode", "The JavaScript source code for this Script" },


            { "Maestro.Constants.SysProp.BrowserAction.Param1", "The value of the first Browser Action parameter" },
            { "Maestro.Constants.SysProp.BrowserAction.Param2", "The value of the second Browser Action parameter" },
            { "Maestro.Constants.SysProp.BrowserAction.Param3", "The value of the third Browser Action parameter" },
            { "Maestro.Constants.SysProp.BrowserAction.Param4", "The value of the fourth Browser Action parameter" },
            { "Maestro.Constants.SysProp.AppAction.Param1", "The value of the first App Action parameter" },
            { "Maestro.Constants.SysProp.AppAction.Param2", "The value of the second App Action parameter" },
            { "Maestro.Constants.SysProp.AppAction.Param3", "The value of the third App Action parameter" },
            { "Maestro.Constants.SysProp.AppAction.Param4", "The value of the fourth App Action parameter" },


            { "Maestro.Constants.SysProp.DatabaseAction.SQLText", "The SQL statement to execute" },

            { "Maestro.Constants.SysProp.Target.Cookies", "List of all Cookies (for the entire Clip -- all HTTP Targets combined). Each entry in the array is a struct with \"name\", \"domain\", \"path\", \"value\", \"expirationDate\", and \"secure\" members." },

            { "Maestro.Constants.SysProp.Target.URL", "Full URL" },
            { "Maestro.Constants.SysProp.Target.HostName", "Host name" },
            { "Maestro.Constants.SysProp.Target.ServicePath", "Service path" },
            { "Maestro.Constants.SysProp.Target.Port", "HTTP port number" },
            { "Maestro.Constants.SysProp.Target.UseSSL", "Whether to use SSL (HTTPS)" },
            { "Maestro.Constants.SysProp.Target.UserName", "HTTP Basic Authentication User name" },
            { "Maestro.Constants.SysProp.Target.Password", "HTTP Basic Authentication User password" },
            { "Maestro.Constants.SysProp.Target.AuthenticationScheme", "HTTP Authentication Scheme" },
            { "Maestro.Constants.SysProp.Target.ProxyServer", "HTTP proxy server" },
            { "Maestro.Constants.SysProp.Target.ProxyPort", "HTTP proxy port number" },
            { "Maestro.Constants.SysProp.Target.ProxyUserName", "HTTP proxy user name" },
            { "Maestro.Constants.SysProp.Target.ProxyPassword", "HTTP proxy password" },
            { "Maestro.Constants.SysProp.Target.ProxyBypassList", "HTTP proxy bypass list" },
            { "Maestro.Constants.SysProp.Target.MaximumConnectionsPerHost", "Maximum number of connections that will be created for any particular host URI" },
            { "Maestro.Constants.SysProp.Target.MaximumTotalConnections", "Maximum number of active connections for this Target" },
            { "Maestro.Constants.SysProp.Target.ConnectionTimeout", "Connection timeout, in milliseconds, zero means no timeout" },
            { "Maestro.Constants.SysProp.Target.SocketReadTimeout", "Socket read timeout, in milliseconds, zero means no timeout" },

            { "Maestro.Constants.SysProp.Target.ProviderName", "JMS Provider name" },
            { "Maestro.Constants.SysProp.Target.DestinationName", "Topic or Queue name" },
            { "Maestro.Constants.SysProp.Target.ConnectionFactoryName", "Connection Factory name" },
            { "Maestro.Constants.SysProp.Target.JNDIUserURL", "JNDI URL" },
            { "Maestro.Constants.SysProp.Target.JNDIUserName", "JNDI user name" },
            { "Maestro.Constants.SysProp.Target.JNDIPassword", "JNDI password" },
            { "Maestro.Constants.SysProp.Target.ConnectionFactoryUserName", "Connection Factory user name" },
            { "Maestro.Constants.SysProp.Target.ConnectionFactoryPassword", "Connection Factory password" },
            { "Maestro.Constants.SysProp.Target.DatabaseURL", "The JDBC database URL for connecting to the database" },
            { "Maestro.Constants.SysProp.Target.DatabaseUsername", "The database user name" },
            { "Maestro.Constants.SysProp.Target.DatabasePassword", "The database password" },
            { "Maestro.Constants.SysProp.Target.DatabaseUsingSSL", "True if SSL should be used to connect to the database" },
            { "Maestro.Constants.SysProp.Target.DatabaseAutoCommit", "True if in auto-commit mode" },
            { "Maestro.Constants.SysProp.Target.DatabaseConnectionTimeout", "Database connection timeout, in seconds, minimum 1, maximum 65535 (default: 15)" },
            { "Maestro.Constants.SysProp.Target.DatabaseExecutionTimeout", "SQL statement execution timeout, in seconds, minimum 1, maximum 65535 (default: 60)" },

            { "Maestro.Constants.SysProp.Target.StartingURL", "Starting URL" },
            { "Maestro.Constants.SysProp.Target.BrowserType", "Browser type" },
            { "Maestro.Constants.SysProp.Target.Conductor", "Conductor Name" },
            { "Maestro.Constants.SysProp.Target.WaitTimeout", "Wait timeout for a single wait condition in milliseconds" },
            { "Maestro.Constants.SysProp.Target.AllowNativeXPath", "Whether to use the browser's native XPath for evaluating locators" },
            { "Maestro.Constants.SysProp.Target.MouseSpeed", "The number of pixels to move the mouse in drag and drop or move events" },
            { "Maestro.Constants.SysProp.Target.WaitInterval", "The interval on which to check for the wait condition" },
            { "Maestro.Constants.SysProp.Target.ActionTimeout", "Action timeout in milliseconds" },
            { "Maestro.Constants.SysProp.Target.FirefoxProfile", "Name of the Firefox profile to be used (if Firefox)." },
            { "Maestro.Constants.SysProp.Target.PlaybackAPI", "Playback API." },
            { "Maestro.Constants.SysProp.Target.IPAddress", "IP Address." },
            { "Maestro.Constants.SysProp.Target.ConnectionRefresh", "Maximum lifetime of a connection for reuse, in seconds. If -1, no lifetime refresh is enforced." },
            { "Maestro.Constants.SysProp.Target.ConnectionIdleRefresh", "Maximum idle time for connection for reuse, in seconds. If -1, no idle refresh is enforced." },
            { "Maestro.Constants.SysProp.Target.UsePrivateDNSLookups", "Determines whether DNS lookups will be performed at the Target level (for this Target), rather than at a global level." },
            { "Maestro.Constants.SysProp.Target.DNSServer", "The DNS server to use when resolving host names.  If none is specified, then a public root nameserver will be used.  This setting is ignored unless \"UsePrivateDNSLookups\" is set to true." },
            { "Maestro.Constants.SysProp.Target.DNSMaxTTL", "The maximum amount of time that any DNS result will be cached.  This can reduce the amount of time that a result would normally be cached, if it is less than the TTL specified in an actual DNS result.  If 0, then result caching will be disabled completely.  If -1, then results will be cached up to the amount of time specified in the DNS result, with no maximum.  This setting is ignored unless \"UsePrivateDNSLookups\" is set to true." },
            { "Maestro.Constants.SysProp.Target.DNSMinTTL", "The minimum amount of time that any DNS result will be cached.  This can increase the amount of time that a result would normally be cached, if it is more than the TTL specified in an actual DNS result.  If 0, then result caching will be disabled completely.  If -1, then results will be cached up to the amount of time specified in the DNS result, with no minimum.  This setting is ignored unless \"UsePrivateDNSLookups\" is set to true." },
            { "Maestro.Constants.SysProp.Target.HttpHostOverride", "Override value to be placed into \"Host\" header in HTTP messages." },

            { "Maestro.Constants.SysProp.Target.HttpBinaryConversion", "Indicates whether requests and/or responses are encoded in a particular binary format.  Can be 1 for Tarsin, 2 for WCF, 3 for AMF, or 0 for none." },
            { "Maestro.Constants.SysProp.Target.UseOAuth", "Specifies whether target uses OAuth authentication." },
            { "Maestro.Constants.SysProp.Target.oauth_consumer_key", "Consumer key for OAuth authentication." },
            { "Maestro.Constants.SysProp.Target.oauth_consumer_secret", "Consumer secret for OAuth authentication." },
            { "Maestro.Constants.SysProp.Target.oauth_token_secret", "Current token value for OAuth authentication." },
            { "Maestro.Constants.SysProp.Target.oauth_signature_method", "Signature method for OAuth authentication." },
            { "Maestro.Constants.SysProp.Target.oauth_signature", "Current oauth signature." },
            { "Maestro.Constants.SysProp.Target.oauth_timestamp", "Current oauth timestamp." },
            { "Maestro.Constants.SysProp.Target.oauth_nonce", "Current oauth nonce." },
            { "Maestro.Constants.SysProp.Target.oauth_callback", "HTTP address for OAuth authentication callback" },
            { "Maestro.Constants.SysProp.Target.oauth_callback_confirmed", "Current value for OAuth authentication callback confirmation." },
            { "Maestro.Constants.SysProp.Target.oauth_verifier", "Current value for OAuth authentication callback verifier." },
            { "Maestro.Constants.SysProp.Target.oauth_version", "Current value for OAuth authentication callback version." },
            { "Maestro.Constants.SysProp.Target.oauth_token", "Current value for OAuth authentication callback token." },

            { "Maestro.Constants.SysProp.Target.DeviceAgent", "Device Agent" },
            { "Maestro.Constants.SysProp.Target.DeviceCloud", "Device Cloud" },
            { "Maestro.Constants.SysProp.Target.MobileApp", "Mobile App" },
            { "Maestro.Constants.SysProp.Target.DeviceType", "Device Type" },
            { "Maestro.Constants.SysProp.Target.LaunchURL", "URL that will be used to launch the app." },
            { "Maestro.Constants.SysProp.Target.TerminateAppOnFinish",  "Determines whether the app will be terminated when the Clip completes." },
            { "Maestro.Constants.SysProp.Target.TerminateAppOnException",  "Determines whether the app will be terminated if an unhandled exception occurs inside the app." },
            { "Maestro.Constants.SysProp.Target.HUDEnabled",  "Determines whether the Heads Up Display is enabled for the mobile target." },
            { "Maestro.Constants.SysProp.Target.LoggingEnabled",  "Determines whether logging is enabled for the mobile target." },


            { "TimingDistribution.Type.Sequenced", "Sequenced" },
            { "TimingDistribution.Type.Manual", "Manually timed" },
            { "TimingDistribution.Type.Even", "Evenly timed" },

            { "ResponseHandling.ResponseType.Unknown", "Unknown" },
            { "ResponseHandling.ResponseType.SOAP", "SOAP" },
            { "ResponseHandling.ResponseType.XML", "XML" },
            { "ResponseHandling.ResponseType.JSON", "JSON" },
            { "ResponseHandling.ResponseType.PHP", "PHP" },
            { "ResponseHandling.ResponseType.HTML", "HTML" },
            { "ResponseHandling.ResponseType.Text", "text" },
            { "ResponseHandling.ResponseType.Invalid", "Internal error: Invalid type" },

            { "ServerList.ServerAndLocationName", "{0} at {1}" },
            { "ServerList.LocationUnknown", "Unknown" },
            { "StringUtility.Marker.None", "(not specified)" }, 
            { "StringUtility.Marker.DisplayText", "Starting marker: \"{0}\", Ending marker: \"{1}\", Length: {2}." }, 
            
            { "BinaryConvertEnum.NONE.DisplayName", "None"},
            { "BinaryConvertEnum.TARSIN.DisplayName", "Tarsin"},
            { "BinaryConvertEnum.WCF.DisplayName", "Windows Communication Foundation"},
            { "BinaryConvertEnum.AMF.DisplayName", "Action Message Format"},
            { "BinaryConvertEnum.UNKNOWN.DisplayName", "Unknown"},
            { "BinaryConvertEnum.ABST.DisplayName", "Adobe HDS Bootstrap"},
            { "BinaryConvertEnum.AF4M.DisplayName", "Adobe HDS F4M"},
            { "BinaryConvertEnum.HESSIAN.DisplayName", "Hessian 2.0"},

            //App Target action commands              
            { "Accessor.App.elementText", "Returns the text of an element." },
            { "Accessor.App.elementInnerText", "Returns the text of an element and all of its subElements." },
            { "Accessor.App.elementTextLength", "Returns the length of the text of an element." },
            { "Accessor.App.isElementPresent", "Determines if an element exists." },
            { "Accessor.App.elementCount", "Returns the number of elements that match the specified classname." },
            { "Accessor.App.captureScreenshot", "Captures a PNG screenshot to the specified file." },
            { "Accessor.App.deviceModel", "Returns the model name of the device (ie. iPad 2)." },
            { "Accessor.App.deviceModelShort", "Returns the first part of the model name of the device (ie. iPad)." },
            { "Accessor.App.deviceOrientation", "Returns the orientation of the device." },
            { "Accessor.App.isDevicePortrait", "Returns true if the orientation of the device is either portrait or portrait upsidedown." },
            { "Accessor.App.isDeviceLandscape", "Returns true if the orientation of the device is either landscapeLeft or landscapeRight" },
            { "Accessor.App.interfaceOrientation", "Returns the orientation of the current views interface." },
            { "Accessor.App.isInterfacePortrait", "Returns true if the orientation of the current view is either portrait or portrait upsidedown." },
            { "Accessor.App.isInterfaceLandscape", "Returns true if the orientation of the current view is either landscapeLeft or landscapeRight." },
            { "Accessor.App.elementAlpha", "Returns the element alpha." },
            { "Accessor.App.elementBackgroundColor", "Returns the element background color." },
            { "Accessor.App.elementColor", "Returns the element color." },
            { "Accessor.App.elementCenter", "Returns the element center." },
            { "Accessor.App.elementBounds", "Returns the element bounds (same as rect)." },
            { "Accessor.App.elementContentMode", "Returns the element content mode." },
            { "Accessor.App.elementContentScaleFactor", "Returns the element content scale factor." },
            { "Accessor.App.elementContentStretch", "Returns the element content stretch." },
            { "Accessor.App.isElementExclusiveTouch", "Returns the element exclusive touch setting." },
            { "Accessor.App.elementFrame", "Returns the element frame." },
            { "Accessor.App.isElementMultipleTouchEnabled", "Returns the element multiple touch enabled setting." },
            { "Accessor.App.isElementOpaque", "Returns the element opaque setting." },
            { "Accessor.App.elementTag", "Returns the element tag." },
            { "Accessor.App.elementClassname", "Returns the element classname." },
            { "Accessor.App.isElementUserInteractionEnabled", "Returns the element user interaction enabled setting." },
            { "Accessor.App.elementRect", "Returns the element rect." },
            { "Accessor.App.elementValue", "Returns the element value." },
            { "Accessor.App.elementPropertyValue", "Returns the value of the requested property." },
            { "Accessor.App.elementHitpoint", "Returns the element hit point." },
            { "Accessor.App.elementName", "Returns the element name." },
            { "Accessor.App.elementLabel", "Returns the element label." },
            { "Accessor.App.isElementVisible", "Returns true if the element is visible." },
            { "Accessor.App.isElementEnabled", "Returns true if the element is enabled." },
            { "Accessor.App.logElement", "Returns a debug description of the element." },
            { "Accessor.App.viewHierarchy", "Returns a verbose description of the entire view hierarchy." },
            { "Accessor.App.xmlHierarchy", "Returns an xml representation of the entire view hierarchy." },
            { "Accessor.App.isGestureComplete", "Returns true if the gesture is complete." },
            { "Accessor.App.selectedSegmentIndex", "Returns the selectedSegmentIndex property of the specified UISegmentedControl." },
            { "Accessor.App.selectedSegmentLabel", "Returns the label of the selectedSegment of the specified UISegmentedControl." },
            { "Accessor.App.appInternalValue", "Returns the value returned by the app for the specified request." },
            { "Accessor.App.operatingSystemName", "Returns the device's operating system name (e.g. \"iOS\" or \"Android\")." },
            { "Accessor.App.operatingSystemVersion", "Returns the device's operating system version (e.g. \"5.1\" or \"4.0.3\")." },
            { "Accessor.App.waitForViewChange", "Waits for the current view to change." },
            { "Accessor.App.waitForAlertDismissed", "Waits for the currently-displayed alert to be dismissed, with an optional timeout." },
            { "Accessor.App.waitForAnimationEnd", "Waits for the current animation to end, with an optional timeout." },
            { "Accessor.App.waitForWebPageToLoad", "Waits for the current WebView finished loading the page, with an optional timeout." },
            
            //Browser Target action commands
            { "Accessor.Browser.allButtonIds", "Return the IDs of all buttons on the page.  If a given button has no ID, it will appear as \"\" in this array. " },
            { "Accessor.Browser.allInputIds", "Return the IDs of all input fields on the page.  If a given field has no ID, it will appear as \"\" in this array. " },
            { "Accessor.Browser.allLinkIds", "Return the IDs of all links on the page.  If a given link has no ID, it will appear as \"\" in this array. " },
            { "Accessor.Browser.allWindowIds", "Return the IDs of all windows that the browser knows about. " },
            { "Accessor.Browser.allWindowNames", "Return the names of all windows that the browser knows about. " },
            { "Accessor.Browser.allWindowTitles", "Return the titles of all windows that the browser knows about. " },
            { "Accessor.Browser.attributeValue", "Return the value of an element attribute. " },
            { "Accessor.Browser.bodyText", "Return the entire text of the page" },
            { "Accessor.Browser.cookie", "Return all cookies of the current page under test. " },
            { "Accessor.Browser.cookieByName", "Return the value of the cookie with the specified name. " },
            { "Accessor.Browser.cursorPosition", "Return the text cursor position in the given input element or textarea; beware, this may not work perfectly on all browsers.  Specifically, if the cursor/selection has been cleared by JavaScript, this command will tend to return the position of the last location of the cursor, even though the cursor is now gone from the page.  This method will fail if the specified element isn't an input element or textarea, or there is no cursor in the element. " },
            { "Accessor.Browser.dropDownSelectedOptionId", "Return the option element ID for the selected option in the specified select element. " },
            { "Accessor.Browser.dropDownSelectedOptionIds", "Return all option element IDs for selected options in the specified select or multi-select element. " },
            { "Accessor.Browser.dropDownSelectedOptionIndex", "Return the option index (option number, starting at 0) for the selected option in the specified select element. " },
            { "Accessor.Browser.dropDownSelectedOptionIndexes", "Return all option indexes (option number, starting at 0) for selected options in the specified select or multi-select element. " },
            { "Accessor.Browser.dropDownSelectedOptionText", "Return the option label (visible text) for the selected option in the specified select element. " },
            { "Accessor.Browser.dropDownSelectedOptionTextItems", "Return all option labels (visible text) for selected options in the specified select or multi-select element. " },
            { "Accessor.Browser.dropDownSelectedOptionValue", "Return the option value (value attribute) for the selected option in the specified select element. " },
            { "Accessor.Browser.dropDownSelectedOptionValueItems", "Return all option values (value attributes) for selected options in the specified select or multi-select element" },
            { "Accessor.Browser.dropDownOptionLabels", "Return all option labels in the specified select drop-down. " },
            { "Accessor.Browser.dropDownSelectedOptions", "Return all option labels in the specified select drop-down. " },
            { "Accessor.Browser.dropDownOptionValues", "Return all option values in the specified select drop-down. " },
            { "Accessor.Browser.elementHeight", "Return the height of an element " },
            { "Accessor.Browser.elementHorizontalPosition", "Return the horizontal position of an element " },
            { "Accessor.Browser.elementIndex", "Return the relative index of an element to its parent (starting from 0). The comment node and empty text node will be ignored. " },
            { "Accessor.Browser.elementText", "Returns the text of an element. This works for any element that contains text. This command uses either the textContent (Mozilla-like browsers) or the innerText (IE-like browsers) of the element, which is the rendered text shown to the user. " },
            { "Accessor.Browser.elementVerticalPosition", "Return the vertical position of an element " },
            { "Accessor.Browser.elementWidth", "Return the width of an element " },
            { "Accessor.Browser.eval", "Return the result of evaluating the specified JavaScript snippet.  The snippet may have multiple lines, but only the result of the last line will be returned.  Note that, by default, the snippet will run in the context of the \"Conductor\" object itself, so this will refer to the Conductor object.  Use window to refer to the window of your application, e.g. window.document.getElementById('foo')  If you need to use a locator to refer to a single element in your application page, you can use this.browserbot.findElement(\"id=foo\") where \"id=foo\" is your locator. " },
            { "Accessor.Browser.innerHTML", "Return the innerHTML of an element on the page. " },
            { "Accessor.Browser.flexReturnValue", "Return the value from the flex function. "},
            { "Accessor.Browser.htmlSource", "Return the entire HTML source between the opening and closing \"html\" tags. " },
            { "Accessor.Browser.inputValue", "Return the (whitespace-trimmed) value of an input field (or anything else with a value parameter). For checkbox/radio elements, the value will be \"on\" or \"off\" depending on whether the element is checked or not. " },
            { "Accessor.Browser.isAlertPresent", "Returns true if an alert has occurred" },
            { "Accessor.Browser.isElementChecked", "Return true if a toggle-button (checkbox/radio) is checked, false otherwise.  Fails if the specified element doesn't exist or isn't a toggle-button. " },
            { "Accessor.Browser.isConfirmationPresent", "Returns true if confirm() has been called" },
            { "Accessor.Browser.isEditable", "Returns true if the specified input element is editable, ie hasn't been disabled. This method will fail if the specified element isn't an input element. " },
            { "Accessor.Browser.isElementPresent", "Returns true if the specified element is somewhere on the page, false otherwise " },
            { "Accessor.Browser.isOrdered", "Return true if these two elements have the same parent and are ordered siblings in the DOM, false otherwise. Two same elements will not be considered ordered. " },
            { "Accessor.Browser.isPromptPresent", "Returns true if a prompt has occurred" },
            { "Accessor.Browser.isSomethingSelected", "Return true if an option in the specified select element is selected. " },
            { "Accessor.Browser.isTextPresent", "Returns true if the specified text pattern appears somewhere on the rendered page shown to the user, false otherwise " },
            { "Accessor.Browser.isElementVisible", "Return true if the specified element is visible. An element can be rendered invisible by setting the CSS \"visibility\" property to \"hidden\", or the \"display\" property to \"none\", either for the element itself or one if its ancestors.  This command will fail if the element is not present. " },
            { "Accessor.Browser.location", "Return the absolute URL of the current page. " },
            { "Accessor.Browser.tableCell", "Return the text from a cell of a table. The cellAddress syntax tableLocator.row.column, where row and column start at 0. " },
            { "Accessor.Browser.title", "Return the title of the current page. " },
            { "Accessor.Browser.xpathCount", "Return the number of nodes that match the specified xpath, eg. \"//table\" would give the number of tables. " },
            { "Accessor.Browser.captureScreenshot", "Captures a JPG screenshot to store in the Result." },

            { "Common.CustomModule.ClassLoader.Dup", "Class \"{0}\" is in multiple Custom Modules: {1}" },

            { "Common.Route.Label", "Route: " },

            { "Common.RouteNode.Text", "{0} on {1}" },
            { "Common.RouteNode.Separator", " ==> " },
            { "Common.RouteNode.Caller.UI", "U/I" },
            { "Common.RouteNode.Caller.SCOMMAND", "SCommand" },
            { "Common.RouteNode.Caller.MAESTRO", "Maestro" },
            { "Common.RouteNode.Caller.UTILITYWEBSERVICE", "Utility Web Service" },
            { "Common.RouteNode.Caller.UTEST", "Unit test" },
            { "Common.RouteNode.Caller.RESULTSSERVICE", "Results Service" },
            { "Common.RouteNode.Caller.COLLECTOR", "Collector" },
            { "UserProperties.Description", "Description:" }
    };

    /**
     * ListResourceBundle calls this to get the full table. Every key the bundle can serve must
     * therefore be reachable from the returned array.
     */
    @Override
    public Object[][] getContents() {
        // Returns the shared static array itself, not a copy. The bundle reads it once, when it
        // builds its lookup table. Editing the array after that first lookup has no effect on
        // values already served through this bundle. Entries are therefore defined only by the
        // literal table above, and the array is not meant to be changed at run time.
        return entries;
    }
}
