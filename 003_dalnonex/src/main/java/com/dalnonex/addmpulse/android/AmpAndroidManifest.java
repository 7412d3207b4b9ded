package com.dalnonex.addmpulse.android;

import com.dalnonex.mobileutils.base.AndroidManifest;

public class AmpAndroidManifest extends AndroidManifest
{
    public AmpAndroidManifest()
    {
        super();
        // The app manifest must require network-state and internet permissions.
        super.setRequiredPermissions(new String[]{"android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET"});
    }

	/**
	 * Edits go to the text buffer, which is what save writes; an edit made in the DOM alone
	 * would not reach the file.
	 */
	@Override
	public boolean performDOMModification()
	{
		return false;
	}
}
