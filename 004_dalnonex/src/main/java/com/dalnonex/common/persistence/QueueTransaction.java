package com.dalnonex.common.persistence;

import java.io.IOException;

/**
 * Transaction around an entry taken from a {@link PersistentQueue}.
 */
public interface QueueTransaction {

    /** Commit this transaction **/
    public int commit() throws IOException;

    /** Rollback this transaction **/
    public int rollback();
}
