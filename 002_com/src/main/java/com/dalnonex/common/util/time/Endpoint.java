/*
 * Represents a time bound as an offset from an optional parent Endpoint, so chains such as NOW
 * minus one day resolve to a number when asked. getValue caches the first result, and computeValue
 * walks the parent chain and stores a new one. NOW never caches and returns the clock on each
 * call, so a child of NOW keeps its time until recomputed.
 */
package com.dalnonex.common.util.time;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Endpoint implements Serializable {
    protected static final long serialVersionUID = 1L;

    public Endpoint(Endpoint p, Long offset, boolean fixed) {
        this.parent = p;
        setOffset(offset);
        this.fixed = fixed;
        this.value = null;
    }

    private Endpoint parent;
    private Long offset;
    private Long value;
    private boolean fixed;

    public Long getValue() {
        if (value == null) {
            return this.computeValue();
        }

        return this.value;
    }

    public void setValue(Long value) {
        this.value = value;
    }

    /**
     * The offset is added to the parent's freshly computed value: parent 10000 and offset -3000
     * give 7000. With no parent, the offset is the value.
     */
    public Long computeValue() {
        if (parent == null) {
            value = getOffset();
        } else if (getOffset() == null) {
            value = parent.computeValue();
        } else {
            value = parent.computeValue() + getOffset();
        }

        return value;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    /**
     * Zero or null offsets print nothing, so a child of NOW with offset -86400000 prints
     * NOW-86400000.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (parent != null) {
            sb.append(parent.toString());
        }

        if (getOffset() != null) {
            if (getOffset() > 0) {
                sb.append("+");
                sb.append(getOffset().toString());
            } else if (getOffset() < 0) {
                sb.append(getOffset().toString());
            }
        }

        return sb.toString();
    }

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public static Endpoint NOW = new Endpoint(null, null, false) {
        private static final long serialVersionUID = 1L;

        public Long computeValue() {
            return System.currentTimeMillis();
        }

        public String toString() {
            return "NOW";
        }
    };
}
