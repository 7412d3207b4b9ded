package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Indicates the result of a database action.
 */
public class DatabaseAction extends ListResourceBundle {

	/**	The value for each key. */
	private static final Object[][] messages = {
		
		//	00
		{"DatabaseAction.SQLStatement.ExecuteSuccess0", "The SQL statement was executed successfully. ({0})" },
		
		//	01
		{"DatabaseAction.SQLStatement.ExecuteSuccess1", "The SQL statement was executed successfully. ({0} row affected)" },
		
		//	02
		{"DatabaseAction.SQLStatement.ExecuteSuccess2", "The SQL statement was executed successfully. ({0} rows affected)" }
		
		// Add localized values here.
	};
	
	/**
	 * Get the messages resource bundle.
	 * 
	 * @return The resource bundle messages.
	 */
	public Object[][] getContents( )
	{
		// Callers choose the 0, 1 or 2 suffix themselves. MessageFormat formats a numeric {0} for
		// the locale, so 1500 reads "1,500 rows affected" in an English locale.
		return messages;
	}
	
}
