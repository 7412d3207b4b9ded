package flex.dalnonex.amf.serialization;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The ArrayCollection that AMFX written by ExtendedAmfxOutput names by this class, with its
 * elements in the one property "source". Read back from AMFX it is this list (not Externalizable,
 * so the property can be set); ExtendedAmf3Output writes it to AMF as a plain ArrayCollection.
 */
public class ArrayCollectionObjectProxy extends ArrayList<Object>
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

    public Object[] getSource()
    {
        return toArray();
    }

    public void setSource(Object[] source)
    {
        clear();
        if (source != null)
        {
            addAll(Arrays.asList(source));
        }
    }
}
