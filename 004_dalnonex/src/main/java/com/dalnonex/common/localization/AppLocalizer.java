package com.dalnonex.common.localization;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class AppLocalizer
{
	/**
	 * Looks up strID in AppResourceBundle for the JVM default locale, then through Localizer; a key
	 * found in neither returns a text naming the key instead of throwing.
	 */
	public static String getLocalizedString(String strID, Object... oArguments)
	{
		ResourceBundle oResources = null;
		String strMessage = null;
		
		try
		{
			oResources = ResourceBundle.getBundle("com.dalnonex.common.localization.AppResourceBundle");	
			strMessage = oResources.getString(strID);
			
			// We have our message, do we need to substitute any arguments into it?
			if (oArguments != null && oArguments.length > 0)
				strMessage = MessageFormat.format(strMessage, oArguments);
		}
		
		catch (MissingResourceException oException)
		{
			// A tool's rows that this bundle lacks sit in the module named by the key's first part
			// (AddMPulse.* in the AddMPulse bundle).
			strMessage = Localizer.getLocalizedString(strID, oArguments);
			if (strMessage.startsWith(Localizer.NO_MESSAGE_FOUND_PREFIX))
				strMessage = MessageFormat.format("No localized message found for the key: {0}.", strID);	
		}
		
		return strMessage;
	}
}
