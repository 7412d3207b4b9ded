/*
 * Turns a WMI query result collection into a list of DispatchProperties, one per item, reading the
 * collection's Count and pulling that many items from its enumerator. WmiConnection.query builds
 * both inputs.
 */
package com.dalnonex.common.diagnostics.machine.win32;

import java.util.ArrayList;

import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIArray;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.impls.JIObjectFactory;
import org.jinterop.dcom.impls.automation.IJIDispatch;
import org.jinterop.dcom.impls.automation.IJIEnumVariant;

import com.dalnonex.common.diagnostics.DiagnosticsException;

public class ComObjectList 
{
	private ArrayList<DispatchProperties> items;
	
	// Walks the enumerator once per counted item and wraps each returned object.
	public ComObjectList(IJIDispatch dispatch, IJIEnumVariant enumVariant)
	{
		try
		{
			this.items = new ArrayList<DispatchProperties>();
			
			// Count fixes the number of enumerator calls; a count of 0 leaves the list empty.
			int count = dispatch.get("Count").getObjectAsInt();
			
			for(int i=0; i < count; i++)
			{
				// next(1) requests a single element, whose first entry is an array that must hold
				// exactly one variant, as checked on the following line.
				Object[] itemObjects = (Object[])((JIArray)enumVariant.next(1)[0]).getArrayInstance();
				if(itemObjects.length != 1) throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
				
				IJIComObject comObject = ((JIVariant)itemObjects[itemObjects.length - 1]).getObjectAsComObject();
				IJIDispatch itemDispatch = (IJIDispatch)JIObjectFactory.narrowObject(comObject);
				
				this.items.add(new DispatchProperties(itemDispatch));
			}
		}
		catch(Exception e)
		{
			// Every failure is rewrapped as DCOMError carrying the original message, including the
			// UnexpectedResponse raised above.
			throw new DiagnosticsException("DiagnosticsException.DCOMError", e, e.getMessage());
		}
	}

	public ArrayList<DispatchProperties> getItems() 
	{
		return items;
	}
}
