package com.dalnonex.common.repository;

import java.util.Arrays;

/**
 * Value key of three strings, any of which may be null. The fields are set only in the
 * constructor, so an instance keeps a stable hash in maps and sets.
 */
public final class StringTriple {

    private String first;
    private String second;
    private String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Return true if and only if this triple is equivalent to the parameter object
     *
     * @param o A reference to an object to compare with
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof StringTriple) {
            StringTriple other = (StringTriple) o;
            return (
                    (first == null ? other.first == null : first.equals(other.first)) &&
                            (second == null ? other.second == null : second.equals(other.second)) &&
                            (third == null ? other.third == null : third.equals(other.third)));
        }
        return false;
    }

    /**
     * Hash code
     */
    @Override
    public int hashCode() {
        // Agrees with equals: equal fields give equal hashes.
        return Arrays.hashCode(new Object[]{first, second, third});
    }
}
