package com.dalnonex.common.diagnostics.machine.win32;

import com.dalnonex.common.diagnostics.DiagnosticsException;

import java.util.ArrayList;

import org.jinterop.dcom.core.JIArray;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.impls.JIObjectFactory;
import org.jinterop.dcom.impls.automation.IJIDispatch;
import org.jinterop.dcom.impls.automation.IJIEnumVariant;

/**
 * Represents a remote set of objects retrieved from WMI.
 */
public class WMIObjectSet {
	private ArrayList<WMIObject> objects;

	/**
	 * Creates a new WMIObjectSet.
	 *
	 * @param dispatch the wbem objectset IJIDispatch corresponding to this object set
	 * @param enumerator the IJIEnumVariant from which to read the actual objects
	 */
	public WMIObjectSet(final IJIDispatch dispatch, final IJIEnumVariant enumerator) {
		try {
			objects = new ArrayList<WMIObject>();
			// Count decides how many times the enumerator is advanced, one object per call.
			int numObjects = dispatch.get("Count").getObjectAsInt();

			for (int objectCounter = 0; objectCounter < numObjects; objectCounter++) {
				final JIArray array = (JIArray) (enumerator.next(1)[0]);

				Object[] elements = (Object[]) array.getArrayInstance();
				// next(1) asks for one item, so any other element count is treated as a malformed
				// reply.
				if (elements.length != 1) {
					throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
				}

				JIVariant variant = (JIVariant) elements[elements.length - 1]; // N.B.: Why array? We just take the last element...
				IJIDispatch objectDispatch = (IJIDispatch) JIObjectFactory.narrowObject(variant.getObjectAsComObject());
				objects.add(new WMIObject(objectDispatch));
			}
		} catch (Exception e) {
			// Every failure, including the UnexpectedResponse thrown above, is rewrapped here as
			// DCOMError.
			throw new DiagnosticsException("DiagnosticsException.DCOMError", e, e.getMessage());
		}
	}

	/**
	 * Gets the object set as an ArrayList.
	 *
	 * @return an array list containing all the objects in this set
	 */
	public ArrayList<WMIObject> getWMIObjectList() {
		// The internal list itself is returned, so changes made by the caller show up in this set.
		return objects;
	}
}
