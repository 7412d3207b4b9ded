package com.dalnonex.common.resultsservice;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Translate a string designator to an object
 */
public class ContainerDesignator
{
	// Array of container IDs and iterations for nested containers
	// where array[N][0] = container ID, array[N][1] = iteration number.
	// The iteration may be null.
	// Array is null only if the designator string is null; an empty
	// designator string (the root) gives an empty array.
	private Integer[][] containerIds;

	public ContainerDesignator(String strDesignator)
	{
		if (strDesignator == null)
		{
			return;
		}

		if (strDesignator.length() == 0) // Means at root
		{
			// Empty array
			this.containerIds = new Integer[0][2];
			return;
		}

		// The -1 limit keeps trailing empty fields, so "5:2:7::" splits into ["5","2","7","",""]
		// and yields [[5,2],[7,null]].
		String[] as = strDesignator.split(":", -1);
		ArrayList<Integer[]> v = new ArrayList<Integer[]>();
		for (int i = 0; i < as.length; ++i)
		{
			String str1, str2; // str1 = container ID, str2 = iteration
			str1 = as[i];
			str2 = null;
			// Tokens are consumed in pairs of (container ID, iteration); an odd final token gets a
			// null iteration.
			++i;
			if (i < as.length)
			{
				str2 = as[i];
			}

			// A pair with both parts empty, such as the trailing "" of "5:2:7::", adds no entry,
			// so "::" parses to an empty array.
			if ((str1 != null && str1.length() > 0) || (str2 != null && str2.length() > 0))
			{
				v.add(new Integer[] { str1 == null ? null : parseContainerId(str1), str2 == null ? null : parseContainerId(str2) });
			}
		}

		this.containerIds = v.toArray(new Integer[v.size()][2]);
	}

	/**
	 * Sets every iteration to null; IDs {5,7} then print from asString as "5::7::".
	 */
	public void setContainerDesignatorIDs(Integer[] aiContainerID)
	{
		containerIds = new Integer[aiContainerID.length][2];
		for (int i = 0; i < aiContainerID.length; i++)
		{
			containerIds[i][0] = aiContainerID[i];
		}
	}

	/**
	 * Each entry becomes "id:iteration:", with an empty iteration for null, so parsing the result
	 * gives the same array back.
	 */
	public String asString()
	{
		String strDesignator = "";

		if (containerIds == null)
		{
			return strDesignator;
		}

		for (int i = 0; i < containerIds.length; ++i)
		{
			strDesignator += containerIds[i][0] + ":" + 
				(containerIds[i][1] == null ? "" : containerIds[i][1]) + ":";
		}
		return strDesignator;
	}

	public Integer[][] asArray()
	{
		return containerIds;
	}

	/**
	 * Only all-blank text maps to null; Integer.valueOf does not trim, so " 5" or any non-numeric
	 * text throws NumberFormatException.
	 */
	private Integer parseContainerId(String str)
	{
		if (str.trim().length() == 0)
		{
			return null;
		}
		return Integer.valueOf(str);
	}

	// Given two designators, returns the entry of the longer one at the depth where the shorter one ends.
	// If both designators have the same depth null is returned.
	// The iteration in the returned entry may be null.
	public static Integer[] getFirstContainerDifference(String strDesignator1, String strDesignator2)
	{
		ContainerDesignator of1;
		ContainerDesignator of2;

		of1 = new ContainerDesignator(strDesignator1);
		of2 = new ContainerDesignator(strDesignator2);

		Integer[][] ai1;
		Integer[][] ai2;

		ai1 = of1.asArray();
		ai2 = of2.asArray();

		if(ai1 == null || ai2 == null)
		{
			log.error("getFirstContainerDifference null pointer: ");
			return null;
		}

		// First container difference - the point where they are different
		int i1, i2;
		i1 = ai1.length;
		i2 = ai2.length;

		// Only depths are compared, not contents: "5:2:" against "5:2:7::" returns [7,null]
		// whatever the shared entries hold.
		if (i1 > i2)
		{
			return ai1[i2];
		}
		else if (i1 < i2)
		{
			return ai2[i1];
		}
		return null;
	}

	public static String getContainerDifference(String strDesignator1, String strDesignator2)
	{
		// If the first is not set return the second
		if (strDesignator1 == null)
		{
			return strDesignator2;
		}

		// designator1 must be shorter than designator2
		if (strDesignator1.length() >= strDesignator2.length())
		{
			log.error("How did this occur - designator1: " + strDesignator1 + " longer than designator 2: " + strDesignator2);
			return null;
		}

		// Strips by character count without checking the prefix matches: "5:2:" and "5:2:7::" give
		// "7::".
		return strDesignator2.substring(strDesignator1.length());
	}

	/**
	 * Returns the container keys of the parent designator.
	 * @param strDesignator
	 * @return an array of the parent's container ID, the parent's iteration number (may be null) and the parent designator string. Returns { "-1", null, "" } if the designator does not have a parent.
	 */
	public static String[] getContainerKeysOfParent(String strDesignator)
	{
		long l_id = -1;
		Integer l_iteration = null;
		String strParent = "";  // Has trailing :
		Integer[][] ai1;
		
		ai1 = new ContainerDesignator(strDesignator).asArray();

		if(ai1 == null)
		{
			log.error("getDesignatorWithoutLastEntry null pointer: ");
			return new String[] { "-1", null, "" };
		}

		// The parent is every entry but the last: "5:2:7::" gives {"5","2","5:2:"}; a null
		// iteration comes back as a null string.
		if (ai1.length < 2) // Designator must have at least 2 entries.  If it only has one then no parent
		{
			return new String[] { "-1", null, "" };
		}

		for (int i = 0; i < ai1.length - 1; i++)	// Go through all parents
		{
			strParent += ai1[i][0] + ":" +
			(ai1[i][1] == null ? "" : ai1[i][1]) + ":";
			l_id = ai1[i][0];
			l_iteration = ai1[i][1];
		}

		String strId = l_id + "";
		
		String strIteration = null;
		
		if(l_iteration != null)
		{
			strIteration = l_iteration + "";
		}

		return new String[] { strId, strIteration, strParent };
	}

	/**
	 * Return whether strDescendentDesignator is inside strParentDesignator or not.
	 */
	public static boolean isDescendentOf(String strParentDesignator, String strDescendentDesignator)
	{
		ContainerDesignator of1;
		ContainerDesignator of2;

		of1 = new ContainerDesignator(strParentDesignator);
		of2 = new ContainerDesignator(strDescendentDesignator);

		Integer[][] ai1;
		Integer[][] ai2;

		ai1 = of1.asArray();
		ai2 = of2.asArray();

		if((ai1 == null || ai1.length == 0) && (ai2 == null || ai2.length == 0)) // Both empty
		{
			return false;
		}
		else if(ai1 == null || ai1.length == 0)  // if ai1 is empty return true
		{
			return true;
		}
		
		// ai2 is empty or not longer than ai1 then cant be
		if(ai2 == null || ai2.length <= ai1.length)
		{
			return false;
		}
		
		// Check the designators
		for(int i = 0; i < ai1.length; i++) // The iteration of the last entry in parent is not compared.
		{
			// Parents differ
			if(ai1[i][0].intValue() != ai2[i][0].intValue())
			{
				return false;
			}
			
			// If the iterations differ return false
			if(i == ai1.length - 1 || (ai1[i][1] == null && ai2[i][1] == null))
			{
				// do nothing
			}
			else if((ai1[i][1] == null && ai2[i][1] != null) || 
					(ai1[i][1] != null && ai2[i][1] == null) ||
					(ai1[i][1].intValue() != ai2[i][1].intValue()))
			{
				return false;
			}
		}
		
		return true;
	}

	public int getContainerDepth()
	{
		return (containerIds == null) ? 0 : containerIds.length;
	}
	
	public int getDeepestContainerID()
	{
		return (containerIds == null || containerIds.length == 0) ? -1 : containerIds[containerIds.length - 1][0].intValue();
	}
	
	private static final Log log = LogFactory.getLog(ContainerDesignator.class);

}
