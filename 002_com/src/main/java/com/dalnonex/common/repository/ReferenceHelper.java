package com.dalnonex.common.repository;

import com.google.common.collect.Lists;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.Reference;

import java.util.List;

public final class ReferenceHelper
{

	/**
	 * Loop over the references for an object and find a reference that matches
	 * type
	 * 
	 * @param theObject
	 * @param theType
	 * @return the matching reference or null if not found
	 */
	public static Reference findReferenceByType(Object theObject, String theType)
	{
		if (theObject != null)
		{
			Reference[] myReferences = theObject.getReferences();

			if (myReferences != null)
			{
				for (int i = 0; i < myReferences.length; i++)
				{
					// Returns the first reference whose type equals theType, so later ones of the
					// same type are never found. A reference with a null type throws
					// NullPointerException, and a null theType never matches.
					if (myReferences[i].getType().equals(theType))
					{
						return myReferences[i];
					}
				}
			}
		}

		return null;
	}

	/**
	 * Loop over the references for an object and find a reference that matches
	 * internal id
	 * 
	 * @param theObject
	 * @param theInternalID
	 * @return the ID of the matching reference or -1 if not found
	 */
	public static long getReferenceIdByInternalId(Object theObject, String theInternalID)
	{
		if (theObject != null)
		{
			Reference[] myReferences = theObject.getReferences();

			if (myReferences != null)
			{
				for (int i = 0; i < myReferences.length; i++)
				{
					// The first match wins, and -1 means not found. A reference with a null
					// internal ID throws NullPointerException.
					if (myReferences[i].getInternalID().equals(theInternalID))
					{
						return myReferences[i].getId();
					}
				}
			}
		}

		return -1;
	}

	/**
	 * Adds a reference to the object passed in
	 * @param theObject
	 * @param theReference
	 */
	public static void addReference(Object theObject, Reference theReference)
	{
		// theObject must not be null. The old array is copied and left unchanged, and the object
		// gets a new array one longer.
		List<Reference> myReferences = theObject.getReferences() == null ? Lists.<Reference>newArrayList()
				: Lists.newArrayList(theObject.getReferences());
		myReferences.add(theReference);

		theObject.setReferences(myReferences.toArray(new Reference[0]));
	}

	/**
	 * Removes a reference from the object passed in
	 * @param theObject
	 * @param theInternalID
	 */
	public static void removeReference(Object theObject, String theInternalID)
	{
		List<Reference> myReferences = theObject.getReferences() == null ? Lists.<Reference>newArrayList()
				: Lists.newArrayList(theObject.getReferences());

		// Only the first reference with a matching internal ID is removed, so duplicates stay.
		int myIndexToRemove = -1;
		for (int i = 0; i < myReferences.size(); i++)
		{
			if (myReferences.get(i).getInternalID().equals(theInternalID))
			{
				myIndexToRemove = i;
				break;
			}
		}

		if (myIndexToRemove > -1)
		{
			myReferences.remove(myIndexToRemove);
		}

		// The array is replaced even when nothing matched, so the object always gets a fresh copy.
		theObject.setReferences(myReferences.toArray(new Reference[0]));
	}
}
