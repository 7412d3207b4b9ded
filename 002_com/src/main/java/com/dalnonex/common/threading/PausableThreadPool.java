/*
 * Extends the standard thread pool so that callers can hold back task execution: pause() sets a
 * flag under a lock, and each worker checks that flag in beforeExecute and waits on a condition
 * until resume() clears it and wakes every waiter.
 */
package com.dalnonex.common.threading;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PausableThreadPool extends ThreadPoolExecutor{
	private boolean paused;
	private ReentrantLock lock = new ReentrantLock();
	private Condition resumed = lock.newCondition();
	public PausableThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue,
			NamedThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r){
		super.beforeExecute(t, r);
		lock.lock();
		try{
			// The loop re-checks the flag after each wakeup, which covers spurious wakeups and a
			// pause that comes back before the worker regains the lock.
			while(paused)
				resumed.await();
		}catch(InterruptedException ie){
			// An interrupt ends the wait and sets the interrupt flag on the worker again; the
			// method then returns normally, so the task still runs.
			t.interrupt();
		}finally{
			lock.unlock();
		}
	}
	public void pause(){
		lock.lock();
		try{
			paused = true;
		}finally{
			lock.unlock();
		}
	}
	public void resume(){
		lock.lock();
		try{
			paused = false;
			resumed.signalAll();
		}finally{
			lock.unlock();
		}
	}
}
