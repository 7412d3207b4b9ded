/*
 * Orders repository objects by comparing their type strings with a TypeComparator, so the order
 * follows whatever that comparator defines.
 */
package com.dalnonex.common.repository;

import com.dalnonex.common.repository.webservice.Object;

import java.util.Comparator;

public final class ObjectTypeComparator implements Comparator<Object>
{
    private TypeComparator typeComparator = new TypeComparator();

    @Override
    public int compare(Object value1, Object value2)
    {
        return typeComparator.compare(value1.getType(), value2.getType());
    }
}
