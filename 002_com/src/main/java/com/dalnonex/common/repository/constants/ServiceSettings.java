/*
 * Builds one shared list of setting definitions, all in the group "Repository", on the first
 * request and returns that same instance to every later caller. getList uses double-checked
 * locking. The volatile field is read without locking, and only while it is still null does a
 * thread take the lock and check again before building, so concurrent first callers construct the
 * list once. The lock is a separate static field, and main only prints the list.
 */
package com.dalnonex.common.repository.constants;

import com.dalnonex.common.serverlist.ServiceSettingDefinition;
import com.dalnonex.common.serverlist.ServiceSettingDefinitionList;
import com.dalnonex.common.serverlist.ServiceSettingValueType;

public class ServiceSettings
{
    /**
     * Stays null until the first getList call finishes building. It is volatile so that a thread
     * seeing it non-null also sees the fully constructed list, which the unlocked first check
     * depends on.
     */
    private static volatile ServiceSettingDefinitionList list;

    public static ServiceSettingDefinitionList getList()
    {
        // Fast path: once the list exists, callers return it without ever taking the lock.
        if (list == null)
        {
            synchronized (lock)
            {
                // Second check under the lock. A thread that waited while another built the list
                // finds it set here and does not build a second one, so every caller gets the same
                // instance.
                if (list == null)
                {
                    // In each definition the third string is the first string prefixed with
                    // "Repository.Config.", and the second is always "Repository". The three
                    // LiteAcountCreation entries use a six-argument form that adds
                    // ServiceSettingValueType.PASSWORD before the final flag. The two
                    // Authentication entries pass null as their fourth argument.
                    list =
                           new ServiceSettingDefinitionList(
                                                            new ServiceSettingDefinition("Monitors.AutoStart.Enabled",
                                                                                         "Repository",
                                                                                         "Repository.Config.Monitors.AutoStart.Enabled",
                                                                                         true,
                                                                                         true),
                                                            new ServiceSettingDefinition("InterServerComm.SocketTimeout.Monitor",
                                                                                         "Repository",
                                                                                         "Repository.Config.InterServerComm.SocketTimeout.Monitor",
                                                                                         180000,
                                                                                         true),

                                                            new ServiceSettingDefinition("InterServerComm.ConnPoolSize.Monitor",
                                                                                         "Repository",
                                                                                         "Repository.Config.InterServerComm.ConnPoolSize.Monitor",
                                                                                         2,
                                                                                         true),

                                                            new ServiceSettingDefinition("ServerHourLimitEnforcement.CheckInterval",
                                                                                         "Repository",
                                                                                         "Repository.Config.ServerHourLimitEnforcement.CheckInterval",
                                                                                         30000L,
                                                                                         true),
                                                            new ServiceSettingDefinition("ServerHourLimitEnforcement.Threshold",
                                                                                         "Repository",
                                                                                         "Repository.Config.ServerHourLimitEnforcement.Threshold",
                                                                                         600L,
                                                                                         true),
                                                            new ServiceSettingDefinition("Authentication.Provider",
                                                                                         "Repository",
                                                                                         "Repository.Config.Authentication.Provider",
                                                                                         null,
                                                                                         false),
                                                            new ServiceSettingDefinition("Authentication.URL",
                                                                                         "Repository",
                                                                                         "Repository.Config.Authentication.URL",
                                                                                         null,
                                                                                         false),
                                                            new ServiceSettingDefinition("LiteAcountCreation.Key",
                                                                                         "Repository",
                                                                                         "Repository.Config.LiteAcountCreation.Key",
                                                                                         "",
                                                                                         ServiceSettingValueType.PASSWORD,
                                                                                         false),
                                                            new ServiceSettingDefinition("LiteAcountCreation.IV",
                                                                                         "Repository",
                                                                                         "Repository.Config.LiteAcountCreation.IV",
                                                                                         "",
                                                                                         ServiceSettingValueType.PASSWORD,
                                                                                         false),
                                                            new ServiceSettingDefinition("LiteAcountCreation.SigningKey",
                                                                                         "Repository",
                                                                                         "Repository.Config.LiteAcountCreation.SigningKey",
                                                                                         "",
                                                                                         ServiceSettingValueType.PASSWORD,
                                                                                         false));
                }
            }
        }

        // The field is only ever assigned inside the block above and is never reset, so this
        // returns the same object for the life of the class.
        return list;
    }

    /**
     * Prints the list through its string form. Calling getList here triggers the same lazy build
     * as any other caller.
     */
    public static void main(String[] args)
    {
        System.out.println(getList());

    }

    /**
     * Declared after list but still set during class initialization, which completes before any
     * outside call can reach getList, so the synchronized block never locks on null. This is
     * java.lang.Object, since this file imports no other Object type.
     */
    private static Object lock = new Object();
}
