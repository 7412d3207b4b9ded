/*
 * Acts both as a row function and as a query field: it joins the values of several fields into one
 * string and stores that string in the column it represents. Its name is the input field names
 * concatenated. Equality and hashing depend only on the input field array, and the remaining
 * RumField methods return fixed values.
 */
package com.dalnonex.common.resultsservice.rum.function;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.util.Arrays;

public final class RumQueryFunctionDerivedField extends RumDomainQuery.ContainerFunction implements RumField {
    private static final long serialVersionUID = 1L;
    private RumField[] fields;
    private String name;
    /**
     * Suffixes appended after each value, matched by position, so the array needs at least as many
     * entries as fields.
     */
    private String[] delimiters;

    public RumQueryFunctionDerivedField() {
        super();
    }

    @Override
    public RumField[] fields() {
        return fields;
    }

    /**
     * Fields named a and b give the name ab; no separator is placed between the names.
     */
    public RumQueryFunctionDerivedField(String[] delimiters, RumField... fields) {
        super();
        this.delimiters = delimiters;
        this.fields = fields;
        String val = "";
        for (int i = 0; i < fields.length; i++) {
            val += fields[i].name();
        }
        name = val;
    }

    @Override
    public String getSignature() {
        return this.getClass().getSimpleName() + name;
    }

    @Override
    public void func(RumResultRow row) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < fields.length; i++) {
            Object o = row.getValue(fields[i]);
            // A value equal to the string null is skipped together with its delimiter. For
            // example, values x and null with delimiters - and / give x-, and the trailing
            // delimiter of the last kept value stays.
            if (!o.equals("null")) {
                sb.append(o + delimiters[i]);
            }
        }
        // Writes under this object, so the joined text lands in the column this instance
        // represents.
        row.setValue(this, sb.toString());
    }

    @Override
    public RumField[] getFields() {
        return this.fields;
    }

    @Override
    public RumQueryColumn getOutputField() {
        return this;
    }

    @Override
    public String name() {
        return this.name;
    }

    @Override
    public int ordinal() {
        return 0;
    }

    @Override
    public int version() {
        return 1;
    }

    @Override
    public boolean indexed() {
        return false;
    }

    @Override
    public boolean unique() {
        return false;
    }

    @Override
    public boolean caseInsensitive() {
        return false;
    }

    @Override
    public boolean isDimensionTable() {
        return false;
    }

    @Override
    public boolean isImmutable() {
        return false;
    }

    @Override
    public boolean isNullable() {
        return false;
    }

    @Override
    public boolean isApplyDefault() {
        return false;
    }

    @Override
    public boolean isHistogram() {
        return false;
    }

    @Override
    public boolean isCustomTimerOrMetric() {
        return false;
    }

    @Override
    public int getCustomTypeDBIndex() {
        return 0;
    }

    @Override
    public RumDomainQuery.Flag getAggregationType() {
        return null;
    }

    @Override
    public boolean isCustomDimension() {
        return false;
    }

    /**
     * Uses only the field array, so instances with the same fields but different delimiters are
     * equal and hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(fields);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof RumQueryFunctionDerivedField)) {
            return false;
        }
        RumQueryFunctionDerivedField other = (RumQueryFunctionDerivedField) obj;
        if (!Arrays.equals(fields, other.fields)) {
            return false;
        }
        return true;
    }

    public String[] getDelimiters() {
        return delimiters;
    }
}
