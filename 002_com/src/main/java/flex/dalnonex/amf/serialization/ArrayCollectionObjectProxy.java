package flex.dalnonex.amf.serialization;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * The ArrayCollection that AMFX written by ExtendedAmfxOutput names by this class, with its
 * elements in the one property "source". Read back from AMFX it is this bean (no list, so the
 * reader sets the property); the AMF writers take it as a collection of its source, and
 * ExtendedAmf3Output writes it as a plain ArrayCollection.
 */
public class ArrayCollectionObjectProxy extends AbstractCollection<Object>
{
    private Object[] source;

    /**
     * Creates an empty instance.
     */
    public ArrayCollectionObjectProxy()
    {
    }

    public Object[] getSource()
    {
        return source;
    }

    public void setSource(Object[] source)
    {
        this.source = source;
    }

    public Iterator<Object> iterator()
    {
        return source == null ? Collections.emptyIterator() : Arrays.asList(source).iterator();
    }

    public int size()
    {
        return source == null ? 0 : source.length;
    }
}
