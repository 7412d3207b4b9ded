package com.dalnonex.addmpulse;

import com.dalnonex.mobileutils.base.MainBase;

/**
 * Starts AddMPulse from the command line.
 */
public final class AddMPulseMain extends MainBase
{
    public static void main(String[] args) throws Exception
    {
        init(new AddMPulse(args));
    }
}
