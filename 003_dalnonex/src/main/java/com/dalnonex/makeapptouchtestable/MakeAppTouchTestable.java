package com.dalnonex.makeapptouchtestable;

/**
 * Marks where the code of the mobile tools lives: MATTUtilities.getClassFilePath takes the folder
 * that this class was loaded from (a classes folder or the jar) as the tools' code folder, which
 * holds lib/ and android/.
 */
public final class MakeAppTouchTestable
{
    private MakeAppTouchTestable()
    {
    }
}
