/*
 * Lists known schema changes, each tied to a product and a from/to schema number pair. A static
 * block indexes every constant by a composite string key, so reverseLookup maps a (product, from,
 * to) triple back to its constant, or returns null when none matches.
 */
package com.dalnonex.common.resultsservice;

import com.dalnonex.common.product.Product;

import java.util.HashMap;
import java.util.Map;

public enum DataModelChange {
    TIME_ZONES(Product.MPULSE, 369, 370),

    SESSION_DURATION_TO_SECONDS(Product.MPULSE, 664, 665),

    BEGIN_DOMAIN_STATISTICS(Product.MPULSE, 708, 709),

    ACTIVE_SESSIONS_IMPLEMENTED(Product.MPULSE, 709, 710),

    CUSTOM_DIMENSIONS(Product.MPULSE, 724, 725),

    DEVICE_AND_BEACONTYPE(Product.MPULSE, 774, 775);

    private static final Map<String, DataModelChange> lookup = new HashMap<>();

    static {
        for (DataModelChange dmc : values()) {
            // For TIME_ZONES the key is the product name, then "|369|370". If two constants shared
            // a triple, the later one would replace the earlier in the map.
            lookup.put(keyGen(dmc.product, dmc.from, dmc.to), dmc);
        }
    }

    public static final DataModelChange reverseLookup(Product prod, int fromSchema, int toSchema) {
        return lookup.get(keyGen(prod, fromSchema, toSchema));
    }

    /**
     * The "|" separators keep, for example, (12, 3) distinct from (1, 23). A null prod throws
     * NullPointerException.
     */
    private static final String keyGen(Product prod, int fromSchema, int toSchema) {
        return prod.name() + "|" + fromSchema + "|" + toSchema;
    }

    public final Product product;
    public final int from;
    public final int to;

    DataModelChange(Product product, int from, int to) {
        this.product = product;
        this.from = from;
        this.to = to;
    }

}
