package com.dalnonex.common.persistence;

/**
 * Every PersistentQueue entry type must implement this.
 */
public interface ByteSerializable {

    /** Export of this object, does not necessarily have to be human-consumable **/
    byte[] exportObjectBytes();

    /** Initialize this object from data. Should not need to be human-consumable **/
    void importObjectBytes(byte[] data);

}
