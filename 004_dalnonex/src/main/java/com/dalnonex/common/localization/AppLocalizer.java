package com.dalnonex.common.localization;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class AppLocalizer
{
	/**
	 * Looks up strID in AppResourceBundle, else in the module bundle its first part names, for the
	 * JVM default locale; a missing bundle or key returns a text naming the key instead of throwing.
	 */
	public static String getLocalizedString(String strID, Object... oArguments)
	{
		ResourceBundle oResources = null;
		String strMessage = null;
		
		try
		{
			oResources = ResourceBundle.getBundle("com.dalnonex.common.localization.AppResourceBundle");	
			if (!oResources.containsKey(strID) && strID.indexOf('.') > 0)
			{
				// A tool's own rows sit in the module bundle named by the key's first part, e.g.
				// localization.AddMPulse for "AddMPulse.Project.Configuration.NoProjectFound".
				oResources = ResourceBundle.getBundle("com.dalnonex.common.localization." + strID.substring(0, strID.indexOf('.')));
			}
			strMessage = oResources.getString(strID);
			
			// We have our message, do we need to substitute any arguments into it?
			if (oArguments != null && oArguments.length > 0)
				strMessage = MessageFormat.format(strMessage, oArguments);
		}
		
		catch (MissingResourceException oException)
		{
			strMessage = MessageFormat.format("No localized message found for the key: {0}.", strID);	
		}
		
		return strMessage;
	}
}
