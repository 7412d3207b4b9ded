package flex.dalnonex.amf.serialization;

import flex.messaging.io.ArrayCollection;

/**
 * The ArrayCollection that AMFX written by ExtendedAmfxOutput names by this class (its "source"
 * property holds the elements). Read back from AMFX it is this class; ExtendedAmf3Output writes it
 * to AMF as a plain ArrayCollection.
 */
public class ArrayCollectionObjectProxy extends ArrayCollection
{
    /**
     * Changing this value breaks deserialization of instances serialized before the change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty instance.
     */
    public ArrayCollectionObjectProxy()
    {
    }
}
