package com.dalnonex.common.persistence;

import com.dalnonex.common.misc.CircularBuffer;
import com.dalnonex.common.misc.RunMode;
import com.dalnonex.common.properties.PropertyRegistry;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Entries are taken under a QueueTransaction from beginTransaction, then committed or rolled back.
 */
public interface PersistentQueue<T extends ByteSerializable> {

    /**
     * Shutdown the queue.
     * @see #awaitDrain(long, TimeUnit) 
     */
    public boolean shutdown();
    
    /** 
     * Returns <tt>true</tt> if this queue has been shutdown. 
     * 
     * @return <tt>true</tt> if shutdown() has been called on this instance
     * @see #shutdown()
     **/
    public boolean isShutdown();
    
    /**
     * Offer an entry to the queue.
     * 
     * @param entry the entry to be written
     * @return <tt>true</tt> if the entry was accepted
     */
    public boolean offer(T entry);

    /**
     * Poll the pending entries of the queue, if non present this returns immediately
     * @return null if disk queue is empty or the next entry in the queue
     */
    public T poll(QueueTransaction transaction);

    /**
     * Will block the calling thread until the next entry to poll is available
     * 
     * @throws InterruptedException
     */
    public T take(QueueTransaction transaction) throws InterruptedException;

    /**
     * Begin a transaction to pass to poll or take
     */
    public QueueTransaction beginTransaction();

    /** Block the calling thread until an empty condition can occur in the disk queue **/
    public boolean awaitDrain(long timeout, TimeUnit unit) throws InterruptedException;

    /** Clear the disk queue **/
    public void clear();

    public static final class QueueFactory {
        
        private QueueFactory() {
            
        }
        
        private static final Log log = LogFactory.getLog("Builder");

        /**
         * Create a new PersistentQueue for use
         * @param queueDir directory in which to store the persisted queue entries
         * @param entryType type of entry stored in the queue
         * @param queueSize maximum size the queue
         * @return the constructed persistent queue
         */
        @SuppressWarnings("unchecked")
        public static PersistentQueue create(File queueDir, Class entryType, int queueSize, PendingWriteListener listener) {
            // The implementation class name comes from a property and depends on whether a JBoss
            // home is present.
            try {
                Class clazz;
                if (RunMode.hasJbossHome())
                    clazz = Class.forName(PropertyRegistry.get("persistent.queue.production.class"));
                else
                    clazz = Class.forName(PropertyRegistry.get("persistent.queue.developer.class"));

                // The class needs a public constructor taking exactly (File, Class, int,
                // PendingWriteListener).
                return (PersistentQueue) clazz.getConstructor(File.class, Class.class, int.class, PendingWriteListener.class).newInstance(
                    queueDir,
                    entryType,
                    queueSize,
                    listener);
            } catch(Exception exc) {
                log.fatal("Unable to load persistence queue, using NOP(). - " + exc.getMessage(), exc);
            }
            // Any failure ends here. The NoOpQueue accepts and discards every entry, so offer
            // still returns true.
            return new NoOpQueue();
        }
        
         public static File getQueueDirectory() {
            // The default base is /mnt. If it is missing or there is no JBoss home,
            // jboss.server.data.dir is used, then java.io.tmpdir.
            String prefix = PropertyRegistry.getString("persistent.queue.io.base.dir","/mnt");
            if(!new File(prefix).exists() || ! RunMode.hasJbossHome()){
                prefix = System.getProperty("jboss.server.data.dir");
                if (prefix == null) {
                    prefix = System.getProperty("java.io.tmpdir");
                }
            }
            prefix += File.separator;
            String path = PropertyRegistry.get("persistent.queue.io.path");
            File queueDir = new File(prefix + path);
            // The directory and any missing parents are created when absent.
            if (!queueDir.exists()) {
                queueDir.mkdirs();
            }
            return queueDir;
        }
    }
    
    /**
     * WriteQueueMonitor reads the second argument as the active size and adds it to the queue size
     * to get the maximum capacity.
     */
    public interface PendingWriteListener {
        /**
         * Indication that a pending write operation was received
         * @param queueSize size of the queue
         * @param accepting queue is still accepting new entries
         */
        void onPendingWrite(int queueSize, int threadSize, boolean accepting);
    }
    
    /**
     * Accepts and discards everything. poll and take both return null at once, and it never
     * reports itself shut down.
     */
    class NoOpQueue<T extends ByteSerializable> implements PersistentQueue<T> {
        @Override
        public boolean shutdown() {return true;}

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean offer(T entry) {return true;}

        @Override
        public T poll(QueueTransaction transaction) {return null;}

        @Override
        public T take(QueueTransaction transaction) throws InterruptedException {return null;}

        @Override
        public void clear() {}

        @Override
        public QueueTransaction beginTransaction() {
            return new QueueTransaction(){
                @Override
                public int commit() throws IOException { return 0;}

                @Override
                public int rollback() {return 0;}

            };
        }

        @Override
        public boolean awaitDrain(long timeout, TimeUnit unit) throws InterruptedException {
            return true;
        }
    
    }
    
    /**
     * The unbounded LinkedBlockingQueue means offer always succeeds. shutdown only sets a flag
     * that offer, poll and take do not check.
     */
    class InMemoryQueue<T extends ByteSerializable> implements PersistentQueue<T> {
        private static final Log log = LogFactory.getLog("InMemory");
        /**
         * The lock is static, so all instances serialize the drop check, although each keeps its
         * own nextDropCheck.
         */
        private static final Object lock = new Object();
        private final BlockingQueue<T> queue = new LinkedBlockingQueue<T>();
        /**
         * Holds the last 100 outcomes, false for a commit and true for a rollback.
         */
        private final CircularBuffer<Boolean> window = new CircularBuffer<Boolean>(100);
        private final AtomicInteger droppedCount = new AtomicInteger();

        private final AtomicBoolean dropping = new AtomicBoolean();
        /**
         * Drop mode has two steps. A minute check first sets pendingDrop, and a later check a
         * minute on sets dropping.
         */
        private final AtomicBoolean pendingDrop = new AtomicBoolean();

        private volatile boolean shuttingDown;
        private volatile long nextDropCheck = 0;

        @Override
        public boolean shutdown() {
            shuttingDown = true;
            return true;
        }

        @Override
        public boolean isShutdown() {
            return shuttingDown;
        }

        @Override
        public boolean offer(T entry) {
            return queue.offer(entry);
        }

        @Override
        public T poll(QueueTransaction transaction) {
            T entry = queue.poll();
            // A null transaction leaves the entry untracked. A non-null one must come from this
            // queue's beginTransaction.
            if(transaction != null) {
                ((InMemoryTransaction) transaction).entry = entry;
            }
            return entry;
        }

        @Override
        public T take(QueueTransaction transaction) throws InterruptedException {
            T entry = queue.take();
            if(transaction != null) {
                ((InMemoryTransaction) transaction).entry = entry;
            }
            return entry;
        }

        @Override
        public void clear() {
            queue.clear();
        }

        @Override
        public QueueTransaction beginTransaction() {
            return new InMemoryTransaction();
        }

        @Override
        public boolean awaitDrain(long timeout, TimeUnit unit) throws InterruptedException {return true;}

        private final class InMemoryTransaction implements QueueTransaction {
            private T entry;

            @Override
            public int commit() throws IOException {
                window.add(false);
                entry = null;
                return 1;
            }

            @Override
            public int rollback() {
                if (entry == null) {
                    return 0;
                }
                // Any commit in the window means entries still go through, so the entry is
                // requeued and both drop flags are cleared.
                window.add(true);
                Boolean[] transactionWindow = window.snapshot(new Boolean[0]);

                // a recent commit means the queue is still draining: requeue and leave drop mode
                for (int i = 0; i < transactionWindow.length; i++) {
                    if(! transactionWindow[i]) {
                        queue.offer(entry);
                        dropping.weakCompareAndSet(true ,false);
                        pendingDrop.weakCompareAndSet(true,false);
                        return 0;
                    }
                }
                // Outside drop mode the entry is requeued and the rolling-back thread sleeps one
                // second. In drop mode the entry is discarded and counted.
                if(! dropping.get()) {
                    queue.offer(entry);
                    try {
                        Thread.sleep(TimeUnit.SECONDS.toMillis(1));
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    droppedCount.incrementAndGet();
                }
                // Example: with no commit in the window, the first check sets pendingDrop
                // (nextDropCheck starts at 0). A check at least one minute later enters drop mode.
                if(System.currentTimeMillis() > nextDropCheck) {
                    synchronized(InMemoryQueue.lock){
                        if(System.currentTimeMillis() >= nextDropCheck){
                            log.error("Dropped " + droppedCount.getAndSet(0) + " in-memory queue entries" );
                            nextDropCheck = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1);
                            if(pendingDrop.get()) {
                                dropping.set(true);
                                pendingDrop.set(false);
                                log.warn("Entering phase II drop mode to drop entries immediately");
                            } else {
                                pendingDrop.set(true);
                            }
                        }
                    }
                }
                // Rollback returns 0 only when there was no entry or a recent commit led to a requeue.
                return 1;
            }
        }
    }
}
