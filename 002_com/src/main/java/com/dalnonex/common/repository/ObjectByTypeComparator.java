package com.dalnonex.common.repository;

import java.util.Comparator;

/**
 * Orders repository objects by the type rank from ObjectTypeComparator. Objects must be non-null;
 * a null or unknown type sorts first.
 */
public final class ObjectByTypeComparator implements Comparator<com.dalnonex.common.repository.webservice.Object> {

    private ObjectTypeComparator typeComparator;

    /**
     * Constructs an object by type comparator.
     *
     */
    public ObjectByTypeComparator() {
        typeComparator = new ObjectTypeComparator();
    }

    /**
     * Compare two objects by type.
     *
     * @param object1 The first object
     * @param object2 The second object
     */
    @Override
    public int compare(com.dalnonex.common.repository.webservice.Object object1, com.dalnonex.common.repository.webservice.Object object2) {
        return typeComparator.compare(object1.getType(), object2.getType());
    }

}
