/*
 * Holds three boolean flags plus a label and a free-text note, each with a plain getter and
 * setter. Both constructors start from the reset() defaults before any field is assigned. Equality
 * and hash code use only the active flag, the locked flag and the label, so two objects that
 * differ only in read-only state or note compare equal and hash alike.
 */
package com.dalnonex.common.state;

import com.dalnonex.common.misc.ObjectUtils;

public class StatusFlags {

    public StatusFlags(boolean active,
                       boolean locked,
                       boolean readOnly,
                       String label,
                       String note) {
        // Defaults are applied first and then overwritten by every argument, so the result of this
        // constructor does not depend on what reset() sets.
        reset();

        this.active = active;
        this.locked = locked;
        this.label = label;
        this.note = note;
        this.readOnly = readOnly;
    }

    public StatusFlags() {
        reset();
    }

    /**
     * Package-private; sets active to true, locked and readOnly to false and label to null, while
     * note keeps whatever value it already had (null on a new object).
     */
    void reset() {
        active = true;
        locked = false;
        readOnly = false;
        label = null;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    // The read-only flag and the note do not take part in equality.
    public boolean equals(Object o) {
        boolean result = false;

        if (o != null && o.getClass().equals(this.getClass())) {
            StatusFlags other = (StatusFlags) o;

            if (other.isActive() == active &&
                other.isLocked() == locked &&
                ObjectUtils.areEqual(other.getLabel(), this.label)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Mixes the same three fields that equals compares, so equal objects always get equal hashes;
     * for example active, unlocked and a null label give h = 1, then 31 * 1 + 0 = 31, then 31 * 31
     * + 0 = 961.
     */
    public int hashCode() {
        int h = active ? 1 : 0;
        h = 31 * h + (locked ? 1 : 0);
        h = 31 * h + (label == null ? 0 : label.hashCode());
        return h;
    }



    private boolean active;
    private boolean locked;
    private boolean readOnly;
    private String label;
    private String note;

}
