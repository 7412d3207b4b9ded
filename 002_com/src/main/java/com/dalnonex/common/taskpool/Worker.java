/*
 * Runs one pool thread that holds at most one task entry, sleeps on a Signal until that entry's
 * start time arrives, calls taskExecute and reports the outcome back to the pool. Pool-side
 * methods change currentTask and state under lock and then signal the thread, and run reads both
 * under the same lock on every pass. The thread is started lazily by the first successful
 * assignTask. Where an entry's monitor is taken, it is taken inside the worker's lock. An idle
 * worker without a work-unit restriction ends after idleTimeout and reports this through
 * onWorkerTerminated.
 */
package com.dalnonex.common.taskpool;

import com.dalnonex.common.concurrent.Signal;
import javax.xml.stream.XMLStreamWriter;

/**
 * A worker thread of the task pool. A worker holds at most one task entry at a time. It waits
 * until the task's start time has come and then invokes the task's taskExecute() method.
 * <p>
 * The result of taskExecute() tells the worker what to do next: on COMPLETED the task is done
 * and the worker becomes idle; on any other result the task is handed back to the pool.
 */
public class Worker extends Thread
{
	/**
	 * Volatile so describeState can read it without taking lock.
	 */
	private volatile TaskEntry currentTask = null;
	private Signal wakeup;
	private long idleTimeout;
	/**
	 * Volatile because signalWork and describeState read it without lock.
	 */
	private volatile TaskState state;
	/**
	 * Guards Thread.start, which may be called only once per thread.
	 */
	private boolean started = false;
	/**
	 * Zero means the idle clock has not started yet; run starts it on its first idle pass.
	 */
	private long idleSince;
	/**
	 * When set, only tasks of this unit name are accepted and the worker never times out.
	 */
	private String workUnitRestriction = null;
	private Object lock = new Object();
	private TaskPool pool;
	private String name;

	/**
	 * The thread name carries the pool prefix; name omits it and is used in logs and XML.
	 */
	protected Worker(long id, long idleTimeout, TaskPool pool)
	{
		super(pool.namePrefix + "W-" + Long.toString(id));
		this.idleTimeout = idleTimeout;
		this.pool = pool;

		wakeup = new Signal(false);
		state = TaskState.AWAITINGFIRSTTASK;
		idleSince = 0;
		name = "W-" + Long.toString(id);
	}

	/**
	 * Returns false if the worker is busy, is restricted to another unit, or the entry is not
	 * assignable; on success it binds the entry and wakes or starts the thread.
	 */
	protected boolean assignTask(TaskEntry entry)
	{
		synchronized (lock)
		{
			if (state != TaskState.IDLE && state != TaskState.AWAITINGFIRSTTASK)
			{
				return false;
			}

			// A task with a null unit name is rejected whenever a restriction is set.
			if (workUnitRestriction != null
					&& (entry.task.taskGetWorkUnitName() == null || !entry.task
							.taskGetWorkUnitName().equals(workUnitRestriction)))
			{
				return false;
			}

			synchronized (entry)
			{
				// The assignability check, onExecutionStart and setWorker all run under the
				// entry's monitor.
				if (entry.getAssignability() != TaskEntry.AssignmentState.ASSIGNABLE)
				{
					return false;
				}

				entry.task.onExecutionStart();

				entry.setWorker(this);
			}
			currentTask = entry;
			state = TaskState.NEWTASK;

			if (started)
				wakeup.signal();
			else
			{
				start();
				started = true;
			}
			return true;
		}
	}

	/**
	 * Null always clears the restriction, but an existing restriction is never replaced by another
	 * name.
	 */
	protected boolean setWorkUnitRestriction(String work_unit_name)
	{
		synchronized (lock)
		{
			if (work_unit_name == null)
			{
				workUnitRestriction = null;
				return true;
			}
			if (workUnitRestriction != null)
			{
				return false;
			}
			if (state == TaskState.IDLE || state == TaskState.AWAITINGFIRSTTASK)
			{
				workUnitRestriction = work_unit_name;
				return true;
			}
			// A WAITING worker first gives up its pending task through assignOrIdle(null), which
			// leaves it IDLE; other states such as EXECUTING return false.
			if (state == TaskState.WAITING)
			{
				if (assignOrIdle(null))
				{
					workUnitRestriction = work_unit_name;
					return true;
				}
			}
		}
		return false;
	}

	protected String getWorkUnitRestriction()
	{
		return workUnitRestriction;
	}

	/**
	 * IDLE counts as success; only a WAITING task whose unit matches, or any task when the name is
	 * null, can be cancelled, and only if it is enabled.
	 */
	protected boolean cancelTask(String work_unit_name)
	{
		synchronized (lock)
		{
			if (state == TaskState.IDLE)
			{
				return true;
			}
			else if (state == TaskState.WAITING)
			{
				if (currentTask != null)
				{
					if (work_unit_name == null
							|| work_unit_name.equals(currentTask.task.taskGetWorkUnitName()))
					{
						if (currentTask.task.isEnabled())
						{
							currentTask.task.onExecutionEnd();
							currentTask.setWorker(null);
							currentTask = null;
						}
						else
						{
							return false;
						}
					}
					else
					{
						return false;
					}
				}
				// CANCELLED sends run through its completed path, so the worker goes IDLE and the
				// pool gets onWorkerIdle.
				state = TaskState.CANCELLED;
				wakeup.signal();
				return true;
			}
		}
		return false;
	}

	protected void detachTask(TaskEntry task)
	{
		synchronized (lock)
		{
			// assignOrIdle only acts in IDLE, WAITING or NEWTASK, so an executing entry stays
			// attached.
			if (currentTask == task)
			{
				assignOrIdle(null);
			}
		}
	}

	/**
	 * Unlike cancelTask, this needs a non-null matching unit name and a removable task, marks the
	 * entry suspended, and silently does nothing otherwise.
	 */
	protected void cancelWaitingTask(String workUnitName)
	{
		synchronized (lock)
		{
			if (state != TaskState.WAITING || currentTask == null) {
				return; // nothing to cancel
			}
			
			synchronized(currentTask)
			{
				if (workUnitName != null
						&& workUnitName.equals(currentTask.task.taskGetWorkUnitName()))
				{
					if (currentTask.task.isRemovable())
					{
						currentTask.task.onExecutionEnd();
						currentTask.setWorker(null);
						currentTask.suspended = true;
						currentTask = null;
						state = TaskState.CANCELLED;
						wakeup.signal();
					}
				}
			}
		}
	}

	/**
	 * Releases the held task, then takes entry if it is assignable, or goes IDLE for a null or
	 * unassignable entry; returns false in every state except IDLE, WAITING and NEWTASK.
	 */
	protected boolean assignOrIdle(TaskEntry entry)
	{
		synchronized (lock)
		{
			if (state == TaskState.IDLE || state == TaskState.WAITING || state == TaskState.NEWTASK)
			{
				if (currentTask != null)
				{
					currentTask.task.onExecutionEnd();
					currentTask.setWorker(null);
					currentTask = null;
				}

				if (entry == null)
				{
					state = TaskState.IDLE;
					idleSince = System.currentTimeMillis();
					return true;
				}

				synchronized (entry)
				{
					if (entry.getAssignability() != TaskEntry.AssignmentState.ASSIGNABLE)
					{
						state = TaskState.IDLE;
						idleSince = System.currentTimeMillis();
						return true;
					}

					entry.task.onExecutionStart();
					entry.setWorker(this);
				}
				currentTask = entry;
				state = TaskState.NEWTASK;
				wakeup.signal();
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	protected void signalWork(boolean newTaskHappend)
	{
		// A non-new wakeup only matters to a WAITING worker, which then recomputes its wait from
		// the task's current start time.
		if (newTaskHappend)
			wakeup.signal();
		else if (state == TaskState.WAITING)
			wakeup.signal();
	}

	protected boolean shutdown()
	{
		synchronized (lock)
		{
			if (state == TaskState.SHUTDOWN)
			{
				return true;
			}
			// NEWTASK, EXECUTING and CANCELLED refuse shutdown; the refusal is logged and the
			// caller gets false.
			if (state == TaskState.IDLE || state == TaskState.WAITING
					|| state == TaskState.TERMINATING || state == TaskState.AWAITINGFIRSTTASK)
			{
				if (currentTask != null)
				{
					currentTask.task.onExecutionEnd();
					currentTask.setWorker(null);
					currentTask = null;
				}
				state = TaskState.SHUTDOWN;
				wakeup.signal();
				return true;
			}
			pool.logInfo("Worker shutdown refused: " + this.describeState());
			return false;
		}
	}

	/**
	 * Returns 0 when there is no task or the entry has no task.
	 */
	protected long getTaskStartTime()
	{
		synchronized (lock)
		{
			if (currentTask == null)
			{
				return 0L;
			}
			Task2 my_task = currentTask.getTask();
			if (my_task == null)
			{
				return 0L;
			}
			return my_task.taskGetStartTime();
		}
	}

	protected String getStateName()
	{
		synchronized (lock)
		{
			return state.toAPIString();
		}
	}

	protected boolean isIdle()
	{
		synchronized (lock)
		{
			return (state == TaskState.IDLE || state == TaskState.AWAITINGFIRSTTASK);
		}
	}

	protected void writeXml(XMLStreamWriter xmlw) throws Exception
	{
		xmlw.writeStartElement("Worker");
		xmlw.writeAttribute("id", name);

		synchronized (lock)
		{
			xmlw.writeAttribute("state", state.toString());
			if (workUnitRestriction != null)
			{
				xmlw.writeAttribute("workUnitRestriction", workUnitRestriction);
			}
			if (currentTask != null)
			{
				// Element 0 is written as the task name, and element 1 only when non-empty as its
				// status.
				String[] taskInfo = currentTask.getTaskInfo();
				if (taskInfo != null)
				{
					if (taskInfo[0] != null)
					{
						xmlw.writeAttribute("taskName", taskInfo[0]);
					}
					if (taskInfo[1] != null && taskInfo[1].length() > 0)
					{
						xmlw.writeAttribute("taskStatus", taskInfo[1]);
					}
				}
			}
		}
		xmlw.writeEndElement();
	}

	/**
	 * Loops until the worker is shut down or has been idle longer than the idle timeout. Each
	 * pass first waits wakeup_delay milliseconds or for a wakeup signal, then:
	 * <p>
	 * 1. stops on shutdown or termination 2. if the task has been cancelled, marks that the
	 * worker is ready for a new one 3. if idle, computes how long to wait before terminating
	 * 4. if the task's start time has not come yet, waits for it, otherwise executes the task.
	 */
	@Override
	public void run()
	{
		try
		{
			// Starts at 0, so the first pass runs without waiting.
			long wakeup_delay = 0;
			int execute_task = 0;
			int handle_execute_result = 0;

			while (true)
			{
				if (wakeup_delay > 0)
				{
					TaskState state_now;
					synchronized (lock)
					{
						state_now = state;
					}
					// NEWTASK and CANCELLED skip the wait so they are handled at once.
					if (state_now == TaskState.IDLE || state_now == TaskState.WAITING
							|| state_now == TaskState.AWAITINGFIRSTTASK)
					{
						wakeup.awaitAndResetTimeout(wakeup_delay);
					}
				}

				execute_task = 0;
				handle_execute_result = 0;

				synchronized (lock)
				{
					if (state == TaskState.TERMINATING || state == TaskState.SHUTDOWN)
					{
						break;
					}

					if (state == TaskState.IDLE)
					{
						long idle_time;
						if (idleSince == 0)
						{
							idle_time = 0;
							idleSince = System.currentTimeMillis();
						}
						else
						{
							// Example: idleTimeout 60000 and idle for 20000 ms gives wakeup_delay
							// 40000.
							idle_time = System.currentTimeMillis() - idleSince;
						}
						if (idle_time >= idleTimeout)
						{
							// A restricted worker never terminates and rechecks once every
							// idleTimeout.
							if (workUnitRestriction == null)
							{
								state = TaskState.TERMINATING;
								break;
							}
							else
							{
								wakeup_delay = idleTimeout;
							}
						}
						else
						{
							wakeup_delay = idleTimeout - idle_time;
						}
					}
					else if (state == TaskState.CANCELLED)
					{
						handle_execute_result = 1;
						currentTask = null;
					}
					else if (state == TaskState.NEWTASK || state == TaskState.WAITING)
					{
						// Example: a start time 5000 ms ahead sets WAITING and sleeps up to 5000
						// ms unless signalled.
						long wait_interval = currentTask.task.taskGetStartTime()
								- System.currentTimeMillis();
						if (wait_interval > 0)
						{
							state = TaskState.WAITING;
							wakeup_delay = wait_interval;
						}
						else
						{
							state = TaskState.EXECUTING;
							execute_task = 1;
							// EXECUTING also makes assignOrIdle, cancelTask, shutdown and
							// detachTask back off until the task returns.
							currentTask.pinned = true;
						}
					}
					else if (state == TaskState.AWAITINGFIRSTTASK)
					{
						wakeup_delay = idleTimeout;
					}
				}

				// Defaults to COMPLETED, so a task that throws is treated as completed.
				Task2.ExecuteResult execute_result = Task2.ExecuteResult.COMPLETED;
				if (execute_task != 0)
				{
					// The task is visible through the pool's holder only while it executes;
					// finally clears it.
					pool.getCurrentUnitHolder().set(currentTask.task);
					try
					{
						execute_result = currentTask.task.taskExecute();
					}
					catch (Exception e)
					{
						pool.logException("Unexpected exception from Task.execute ("
								+ currentTask.toString() + ") in Worker.run (" + name + ").", e);
					}
					finally
					{
						pool.getCurrentUnitHolder().set(null);
					}

					currentTask.onTaskExecuted(execute_result);
					if (execute_result == Task2.ExecuteResult.COMPLETED)
					{
						currentTask.task.onExecutionEnd();
						currentTask.assign(null, true);
						synchronized (lock)
						{
							currentTask = null;
						}
					}
					handle_execute_result = 1;
				}

				if (handle_execute_result != 0)
				{
					if (execute_result == Task2.ExecuteResult.COMPLETED)
					{
						synchronized (lock)
						{
							state = TaskState.IDLE;
							idleSince = System.currentTimeMillis();
							wakeup_delay = idleTimeout;
						}

						pool.onWorkerIdle(this);
					}
					else
					{
						TaskEntry oldTask;
						synchronized (lock)
						{
							// WAITING lets assignOrIdle(null) pass its state check, release the
							// entry and set IDLE before the pool gets the entry back; the delay of
							// -1 skips the next wait.
							state = TaskState.WAITING;
							wakeup_delay = -1;
							idleSince = System.currentTimeMillis();
							oldTask = currentTask;
						}

						assignOrIdle(null);

						pool.onWorkerReleased(this, oldTask);
					}
				}
			}
		}
		catch (Exception e)
		{
			// An exception that escapes the loop marks the worker TERMINATING; finally still
			// reports its end to the pool.
			pool.logException("Unexpected exception in Worker.run (" + name + ").", e);
			synchronized (lock)
			{
				state = TaskState.TERMINATING;
			}
		}
		finally
		{
			pool.onWorkerTerminated(this);
		}
	}

	protected String getWorkerName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return name;
	}

	/**
	 * Reads the fields without lock, so the state and task shown may be from different moments.
	 */
	public String describeState()
	{
		TaskEntry entry = currentTask;
		return "ID=" + name + ", state=" + state + ", task="
				+ (entry == null ? "none" : entry.toString());
	}
}
