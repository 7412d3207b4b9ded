/*
 * Maps each known data model change, identified by a product and a from/to pair of ints, to its
 * enum constant, so a caller can turn that triple back into the constant.
 */
package com.dalnonex.common.resultsservice;

import com.dalnonex.common.product.ProductType;

import java.util.HashMap;
import java.util.Map;

public enum DataModelChange {
    
    TIME_ZONES(ProductType.MPULSE, 369, 370);
    
    private DataModelChange(ProductType product, int from, int to) {
        this.product = product;
        this.from = from;
        this.to = to;
    }

    private static final Map<String, DataModelChange> productLookup = new HashMap<String, DataModelChange>();
    
    static {
        // Fills the lookup once, when the class initializes; if two constants shared a triple,
        // only the later one would remain.
        DataModelChange[] entries = DataModelChange.values();
        for ( int i = 0; i < entries.length; i++ ) {
            productLookup.put(buildLookupKey(entries[i].product, entries[i].from, entries[i].to), entries[i]);
        }
    }
    
    /**
     * Returns null for a triple that matches no constant.
     */
    public static final DataModelChange reverseLookup(ProductType product, int from, int to) {
        return productLookup.get(buildLookupKey(product, from, to));
    }
    
    
    public final ProductType product;
    public final int from;
    public final int to;


    /* Utility Function */
    private static final String buildLookupKey(ProductType product, int from, int to) {
        // The '|' separators keep pairs apart: from 36 to 9 gives "NAME|36|9" while from 3 to 69
        // gives "NAME|3|69".
        return product.name() + "|" + from + "|" + to;
    }

}
