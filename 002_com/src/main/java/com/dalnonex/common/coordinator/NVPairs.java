/*
 * Looks up values by name in an NVPair array and converts them to int or boolean, giving 0 or
 * false when the name is absent.
 */
package com.dalnonex.common.coordinator;

import com.dalnonex.common.coordinator.webservice.NVPair;

public class NVPairs
{
    public static final String ERROR_KEY = "Error";
    public static final String EXCEPTION_ID_KEY = "ExceptionId";
    
    /**
     * Scans the array in order and returns the value of the first pair whose name equals name
     * exactly, or null when none does; later duplicates are ignored.
     */
    public static String findPairValue(NVPair[] pairs, String name)
    {
        String result = null;
        
        for (int i = 0; i < pairs.length; i++)
        {
            NVPair pair = pairs[i];
            if (pair.getName().equals(name))
            {
                result = pair.getValue();
                break;
            }
        }

        return result;
    }

    public static int findIntValue(NVPair[] pairs, String name)
    {
        int result = 0;
        
        String value = findPairValue(pairs, name);
        if (value == null)
        {
            result = 0;
        }
        else
        {
            // Non-numeric text throws NumberFormatException; a missing pair and "0" both give 0.
            result = Integer.parseInt(value);
        }
        
        return result;
    }

    public static boolean findBooleanValue(NVPair[] pairs, String name)
    {
        boolean result = false;
        
        String value = findPairValue(pairs, name);
        if (value == null)
        {
            result = false;
        }
        else
        {
            // Gives true only for "true", ignoring case; any other text gives false.
            result = Boolean.parseBoolean(value);
        }
        
        return result;
    }
}
