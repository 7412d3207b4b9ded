package com.dalnonex.common.threading;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A fixed thread pool that allows pausing and unpausing for this thread pool. Pausing a thread pool prevents any
 * more threads from processing the work items.
 *
 */
public class PausableThreadPoolExecutor  extends FixedThreadPoolExecutor {
	/**
	 * Read and written only while holding lock.
	 */
	private boolean paused;
	private ReentrantLock lock;
	private Condition unpaused;

	/**
	 * Creates a fixed size thread pool.
	 * @param size The size of the thread pool.
	 * @param queue The queue to use for the work items.
	 * @param name The name of the threads in this thread pool.
	 */
	public PausableThreadPoolExecutor(int size, LinkedBlockingQueue<Runnable> queue, String name) {
		super(size, queue, name);
		lock          = new ReentrantLock();
		unpaused      = lock.newCondition();
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
		lock.lock();
		try {
			// A loop, not an if, guards against spurious wakeups and against a pause set again
			// before the lock is reacquired.
			while(paused) {
				unpaused.await();
			}
        } 
		catch(InterruptedException ie) {
			// Restores the interrupt flag; the task still runs after that.
			t.interrupt();
        } 
		finally {
        	lock.unlock();
        }
	}
   
	/**
	 * Pausing the pool prevents any new threads from processing the queue.
	 */
	public void pause() {
		// Tasks already past beforeExecute keep running; only tasks not yet started wait.
		lock.lock();
		try {
            paused = true;
        } 
		finally {
            lock.unlock();
        }
	}

	/**
	 * Resumes processing of the queue and wakes up all waiting threads.
	 */
	public void resume() {
		lock.lock();
		try {
			paused = false;
			unpaused.signalAll();
        } 
		finally {
            lock.unlock();
        }

	}
}
