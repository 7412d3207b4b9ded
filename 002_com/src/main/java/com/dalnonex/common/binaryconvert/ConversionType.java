/*
 * Lists the binary conversion kinds, each with a numeric id and a display name looked up when the
 * enum loads.
 */
package com.dalnonex.common.binaryconvert;

import com.dalnonex.common.localization.Localizer;

public enum ConversionType {
    NONE(0),
    TARSIN(1),
    WCF(2),
    AMF(3),
    UNKNOWN(4),
    ABST(5),
    AF4M(6),
    HESSIAN(7),
    CUSTOM(8);

    private long value;
    private String displayName;

    private ConversionType(long id) {
        this.value = id;
        // The key uses the constant name, e.g. "BinaryConvertEnum.AMF.DisplayName" in the "Common"
        // bundle.
        this.displayName = Localizer.getLocalizedString("Common", "BinaryConvertEnum." + this + ".DisplayName");
    }

    public long longValue() {
        return this.value;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * Linear scan over the ids; any unmatched value, e.g. 9, gives UNKNOWN, which
     * BinaryConverterFactory.create rejects.
     */
    public static ConversionType fromLong(long v) {
        for (ConversionType rt : ConversionType.values()) {
            if (rt.longValue() == v) {
                return rt;
            }
        }
        return UNKNOWN;
    }
}
