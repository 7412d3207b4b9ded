package com.dalnonex.common.repository;

import com.google.common.collect.Lists;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.xml.DocumentWrapper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ReferenceUtil is a utility class that helps in locating and updating references of a given DALNONEX object.
 * 
 * All the methods in this class require that the current reference information of the given object is  up to date.
 */
public final class ReferenceUtil
{
    /**
     * Returns the first reference to an object of the given type.
     * 
     * @param obj The object.
     * @param type The reference type.
     * @return The first corresponding reference if any, otherwise null.
     */
    public static Reference getFirstReference(Object obj, String type)
    {
        // Stopping at the first match means this list holds at most one element.
        ArrayList<Reference> references = findReferences(obj, type, true);
        return references.size() == 0 ? null : references.get(0);
    }

    /**
     * Returns the references to the objects of the given type.
     * 
     * @param obj The object.
     * @param type The reference type.
     * @return The corresponding references.
     */
    public static ArrayList<Reference> getReferencesOfType(Object obj, String type)
    {
        return findReferences(obj, type, false);
    }

    /**
     * Finds the internal ID of the reference with the given id and type.
     * 
     * @param refs The references.
     * @param id The referenced Object's id.
     * @param anObject Typically an object's type but could also be some other string that the reference type should match.
     * @return the internal ID if found; otherwise null.
     */
    public static String findInternalId(Reference[] refs, long id, String anObject)
    {
        // refs must not be null. anObject must not be null because equals is called on it, though
        // a reference with a null type simply does not match.
        for (Reference r : refs)
        {
            if (r.getId() == id && anObject.equals(r.getType()))
            {
                return r.getInternalID();
            }
        }

        return null;
    }

    /**
     * Finds the id associated with the given internal ID in the references of the given object.
     * 
     * @param obj The object.
     * @param internalID The internal ID.
     * @return The ID corresponding to the given internal ID if found, otherwise -1.
     */
    public static long findIdByInternalId(Object obj, String internalID)
    {
        if (obj != null)
        {
            Reference[] refs = obj.getReferences();
            if (refs != null)
            {
                for (int i = 0; i < refs.length; i++)
                {
                    // Every reference must have a non-null internal ID. A null internalID argument
                    // never matches and gives -1.
                    if (refs[i].getInternalID().equals(internalID))
                    {
                        return refs[i].getId();
                    }
                }
            }
        }
        // -1 is the not-found value, so a reference whose id is -1 looks the same as no match.
        return -1;
    }

    /**
     * Adds a reference to the given object.
     * 
     * @param obj The Object whose reference array to update.
     * @param ref The reference to add.
     */
    public static void addReference(Object obj, Reference ref)
    {
        // The object gets a new array rather than an edited one. Duplicates are not checked, so
        // adding the same reference twice leaves two entries.
        Reference[] current = obj.getReferences();
        List<Reference> fsr = current == null ? new ArrayList<Reference>() : Lists.newArrayList(current);
        fsr.add(ref);
        obj.setReferences(fsr.toArray(new Reference[0]));
    }

    /**
     * Removes a reference of the given type with the given ID from the given object.
     * 
     * @param obj The Object whose reference array to update.
     * @param type The type of the reference to remove.
     * @param id The id of the reference to remove.
     */
    public static void removeReference(Object obj, String type, long id)
    {
        List<Reference> fsr = Lists.newArrayList(obj.getReferences());
        // Only the first reference matching both type and id is removed; later duplicates stay.
        int index = -1;

        for (int i = 0; i < fsr.size(); i++)
        {
            Reference r = fsr.get(i);

            // Every reference type must be non-null here, since equals is called on it.
            if (r.getType().equals(type) && r.getId() == id)
            {
                index = i;
                break;
            }
        }

        if (index > -1)
        {
            fsr.remove(index);
        }

        // When nothing matched, the object still gets a new array with the same contents.
        obj.setReferences(fsr.toArray(new Reference[0]));
    }

    /**
     * Removes a reference of the given internal ID from the given object.
     * 
     * @param obj The Object whose reference array to update.
     * @param internalId The internal ID of the reference to remove.
     */
    public static void removeReferenceByInternalId(Object obj, String internalId)
    {
        List<Reference> fsr = Lists.newArrayList(obj.getReferences());
        int index = -1;

        for (int i = 0; i < fsr.size(); i++)
        {
            if (fsr.get(i).getInternalID().equals(internalId))
            {
                index = i;
                break;
            }
        }

        // Only the first reference with this internal ID is removed.
        if (index > -1)
        {
            fsr.remove(index);
        }

        obj.setReferences(fsr.toArray(new Reference[0]));
    }

    /**
     * Parses the given XML and returns Reference objects.
     * 
     * @param xmlString The XML.
     * @return An array of Reference objects, or null if the XML is null or empty.
     * @throws Exception
     */
    public static Reference[] parseReferences(String xmlString) throws Exception
    {
        // Null and empty input both give null, not an empty array, so callers must check for null.
        if (xmlString == null || xmlString.isEmpty())
        {
            return null;
        }

        DocumentWrapper doc = new DocumentWrapper(xmlString);
        NodeList nl = doc.getElementsByTagName("Reference");
        // The array is sized to the match count and every slot is filled. A missing type, id or
        // internalID attribute throws NullPointerException, and an id that is not a number throws
        // NumberFormatException.
        Reference[] r = new Reference[nl.getLength()];

        for (int i = 0; i < nl.getLength(); i++)
        {
            Node n = nl.item(i);
            NamedNodeMap nnm = n.getAttributes();
            r[i] = new Reference(nnm.getNamedItem("type").getTextContent(),
                                 Long.parseLong(nnm.getNamedItem("id").getTextContent()),
                                 nnm.getNamedItem("internalID").getTextContent());
        }
        return r;
    }

    /**
     * Finds the internal ID of the first reference of the given type.
     * 
     * @param refs The references.
     * @param anObjectType Typically an object's type but could also be some other string that the reference type should match.
     * @return the internal ID if found; otherwise null.
     */
    public static String findInternalIdByType(Reference[] refs, String anObjectType)
    {
        // refs must not be null, and every reference type must be non-null.
        for (Reference r : refs)
        {
            if (r.getType().equals(anObjectType))
            {
                return r.getInternalID();
            }
        }
        return null;
    }

    /**
     * Finds the id of the first reference of the given type in the given object.
     * 
     * @param obj The object.
     * @param aType Typically an object's type but could also be some other string that the reference type should match.
     * @return the id if found; otherwise -1.
     */
    public static long findIdByType(Object obj, String aType)
    {
        // Unlike findIdByInternalId, a null object or a null reference array throws here instead
        // of giving -1.
        Reference[] refs = obj.getReferences();
        for (Reference r : refs)
        {
            if (r.getType().equals(aType))
            {
                return r.getId();
            }
        }
        return -1;
    }

    /**
     * Shared search for the public lookups. A null object or null reference array gives an empty
     * list, never null.
     */
    private static ArrayList<Reference> findReferences(Object obj, String type, boolean stopAtFirst)
    {
        ArrayList<Reference> foundReferences = new ArrayList<Reference>();

        if (obj != null)
        {
            Reference[] refs = obj.getReferences();
            if (refs != null)
            {
                for (int i = 0; i < refs.length; i++)
                {
                    if (refs[i].getType().equals(type))
                    {
                        foundReferences.add(refs[i]);

                        if (stopAtFirst)
                        {
                            break;
                        }
                    }
                }
            }
        }

        return foundReferences;
    }
}
