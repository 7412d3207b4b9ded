/*
 * Holds three nullable strings with getters and setters; equals and hashCode use only the first
 * two, so triples that differ only in the third value are treated as equal.
 */
package com.dalnonex.common.state;

import com.dalnonex.common.misc.ObjectUtils;
import java.util.Objects;

public class StringTriple {

    public StringTriple(String first, String second, String third) {
        reset();

        this.first = first;
        this.second = second;
        this.third = third;
    }

    public StringTriple() {
        reset();
    }

    /**
     * Clears first and second but not third; both constructors call this before assigning, and the
     * three-argument one then sets all three fields anyway.
     */
    void reset() {
        first = null;
        second = null;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    // Only the first and second values take part in equality.
    public boolean equals(Object o) {
        boolean result = false;

        if (o != null && o.getClass().equals(this.getClass())) {
            StringTriple other = (StringTriple) o;

            if (ObjectUtils.areEqual(other.getFirst(), this.first) &&
                ObjectUtils.areEqual(other.getSecond(), this.second)) {
                result = true;
            }
        }

        return result;
    }

    public int hashCode() {
        // Objects.hash over the same two fields that equals compares keeps equal objects on equal
        // hashes; a null field contributes 0.
        return Objects.hash(first, second);
    }



    private String first;
    private String second;
    private String third;

}
