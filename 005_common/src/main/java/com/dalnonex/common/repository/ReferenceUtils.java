package com.dalnonex.common.repository;

import com.google.common.collect.Lists;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.xml2.XmlDocument;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Utility to work with references
 */
public final class ReferenceUtils
{
    /**
     * Search for a particular reference in this object
     * @param object
     * @param strInternalID
     * @return
     */
    public static Reference findReference(Object object, String strInternalID)
    {
        // The scan stops at the first reference whose internal ID matches.
        Reference[] references = (null != object) ? object.getReferences() : null;
        if (null != references)
        {
            for (Reference ref : references)
            {
                if (ref.getInternalID().equals(strInternalID))
                {
                    return ref;
                }
            }
        }
        // No match maps to null rather than an exception.
        return null;
    }
    
    /**
     * Search for all references of a particular type in this object
     * @param object
     * @param strType
     * @return
     */
    public static ArrayList<Reference> findReferences(Object object, String strType)
    {
        // The returned list is new for each call and is never null; it is empty when nothing
        // matches.
        return collectReferences(object, strType, false);
    }
    
    /**
     * Get the ID of the reference with the given internal ID from this object
     * @param object
     * @param strInternalID 
     * @return the reference ID, or -1 if none was found
     */
    public static long getReferenceId(Object object, String strInternalID)
    {
        // A null object, a null reference array and no match all fall through to the -1 below.
        if (null != object)
        {
            Reference[] references = object.getReferences();
            if (null != references)
            {
                for (int i = 0; i < references.length; i++)
                {
                    // Only the first match counts. Each stored reference must have a non-null
                    // internal ID or this call throws; a null strInternalID simply never matches.
                    if (references[i].getInternalID().equals(strInternalID))
                    {
                        return references[i].getId();
                    }
                }
            }
        }
        return -1;
    }
    
    /**
     * Adds a reference to this Object.
     */
    public static void addReference(Object object, Reference ref)
    {
        // The reference array is copied into a list so it can grow; an object without references
        // starts an empty one. No duplicate check is made, so the same internal ID can be added
        // twice.
        Reference[] current = object.getReferences();
        List<Reference> lReferences = current == null ? new ArrayList<Reference>() : Lists.newArrayList(current);
        lReferences.add(ref);
        // The object always ends up holding a new array, not the one read above.
        object.setReferences(lReferences.toArray(new Reference[0]));
    }
    
    /**
     * Removes a reference from this Object, by internal ID. If there is no such
     * reference, does nothing.
     * @param strInternalID     the internal ID to be searched for
     */
    public static void removeReference(Object object, String strInternalID)
    {
        List<Reference> lReferences = Lists.newArrayList(object.getReferences());

        // -1 marks "not found". Only the first matching reference is removed; later duplicates
        // with the same internal ID stay.
        int indexToRemove = -1;
        for (int i = 0; i < lReferences.size(); i++)
        {
            if (lReferences.get(i).getInternalID().equals(strInternalID))
            {
                indexToRemove = i;
                break;
            }
        }

        if (indexToRemove > -1)
        {
            lReferences.remove(indexToRemove);
        }

        // This is written back even when nothing matched, so the object gets a fresh array with
        // the same contents.
        object.setReferences(lReferences.toArray(new Reference[0]));
    }
    
    /**
     * Parse the xml containing a set of references, and construct the objects for them.
     * @param strXML
     * @return
     * @throws Exception
     */
    public static Reference[] parseReferences(String strXML) throws Exception
    {
        // Null or empty input returns null, while XML with no Reference elements returns an empty
        // array; callers must handle both.
        if ((strXML != null) && (!strXML.isEmpty()))
        {
            XmlDocument xml = new XmlDocument(strXML);

            // Get all references
            NodeList referenceList = xml.getElementsByTagName("Reference");
            Reference[] rgResult = new Reference[ referenceList.getLength() ];
            for (int i = 0; i < referenceList.getLength(); i++)
            {
                NamedNodeMap referenceAttrs = referenceList.item(i).getAttributes();

                // A missing type, id or internalID attribute throws NullPointerException, and a
                // non-numeric id throws NumberFormatException. Either aborts the whole parse with
                // no partial result.
                rgResult[i] =   new Reference(
                                    referenceAttrs.getNamedItem("type").getTextContent(),
                                    Long.parseLong(referenceAttrs.getNamedItem("id").getTextContent()),
                                    referenceAttrs.getNamedItem("internalID").getTextContent()
                                );
            }
            return rgResult;
        }
        return null;
    }
    
    /**
     * Get the internal ID for a reference of a particular type.
     * @param rgReferences
     * @param strType
     * @return
     */
    public static String getInternalIdByType(Reference[] rgReferences, String strType)
    {
        // The array must not be null. The first reference whose type matches wins, and a reference
        // with a null type throws.
        for (Reference ref : rgReferences)
        {
            if (ref.getType().equals(strType))
            {
                return ref.getInternalID();
            }
        }
        return null;
    }
    
    /**
     * Search for one or more references in this object
     * @param object
     * @param strType
     * @param bOnly
     * @return
     */
    private static ArrayList<Reference> collectReferences(Object object, String strType, boolean bOnly)
    {
        ArrayList<Reference> array = new ArrayList<Reference>();
        if (null != object)
        {
            Reference[] references = object.getReferences();
            if (null != references)
            {
                for (int i = 0; i < references.length; i++)
                {
                    if (references[i].getType().equals(strType))
                    {
                        array.add(references[i]);
                        // bOnly stops the scan once one match is found, instead of collecting
                        // every match.
                        if (bOnly)
                        {
                            break;
                        }
                    }
                }
            }
        }
        // Never null: a null object or reference array yields an empty list.
        return array;
    }
}
