package com.dalnonex.common.taskpool;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamWriter;

import com.dalnonex.common.concurrent.Counter;

/**
 * Task pool worker thread list. This class is used by the task pool to maintain
 * the pool's set of worker threads. The TaskPool class asks a WorkerList to
 * find a worker for a given TaskEntry. The WorkerList keeps the workers in two
 * separate lists, idle and busy, so that it can find assignable workers quickly
 * without having to check their state individually. It also imposes a limit on
 * the maximum number of workers it will create, subject to a configuration
 * setting.
 */
public class WorkerList {
	/** Possible outcomes from an assignTask operation */
	protected enum AssignResult {
		/** Task was assigned to a worker. */
		ASSIGNED,

		/** Task was not assigned (start time too far in the future) */
		NOT_ASSIGNED,

		/**
		 * Task was not assigned because the maximum number of workers has been
		 * reached
		 */
		CAPACITY_EXCEEDED
	}

	/**
	 * Every worker is meant to sit in exactly one of these lists. The sum of both sizes is what
	 * counts against maxWorkers.
	 */
	private ArrayList<Worker> idleWorkers, busyWorkers;
	private TaskPool pool;

	/**
	 * Constructor. The only initialization performed here is to create the
	 * lists -- configuration is left to the configure method.
	 *
	 * @param pool
	 *            parent task pool
	 */
	protected WorkerList(TaskPool pool) {
		idleWorkers = new ArrayList<>();
		busyWorkers = new ArrayList<>();
		this.pool = pool;
	}

	/**
	 * Assign a work entry to an existing idle worker, or create a new worker
	 * for it.
	 * <p>
	 * The task is assigned to the worker by a call to a method in the Worker
	 * class.
	 * <p>
	 * If necessary, a new worker is created to execute the task. If the maximum
	 * number of workers has been reached, the task is offered to a busy worker
	 * with a late task start time instead.
	 *
	 * @param entry
	 *            TaskEntry for new task
	 * @return outcome of the assignment
	 */
	protected synchronized AssignResult assignTask(TaskEntry entry) {
		Worker worker;
		boolean assigned;

		// Can't execute task if it is too far in the future.

		if (entry.task.taskGetStartTime() > System.currentTimeMillis() + this.idleTimeout) {
			// With idleTimeout 5000 and a clock of 1,000,000, a task starting after 1,005,000 is
			// left for a later scan and no worker is created for it.
			return AssignResult.NOT_ASSIGNED;
		}

		assigned = false;

		// If there are any idle workers, try to assign the work item to them.

		if (this.idleWorkers.size() > 0) {
			// The scan runs from the end, so workerIdle's newest additions are tried first. It
			// also lets remove(i) followed by break leave the indices of the remaining entries
			// untouched.
			for (int i = this.idleWorkers.size() - 1; i >= 0; i--) {
				worker = this.idleWorkers.get(i);

				// A worker that accepts the task is moved to the busy list.

				assigned = worker.assignTask(entry);
				if (assigned) {
					this.idleWorkers.remove(i);
					this.busyWorkers.add(this.busyWorkers.size(), worker);
					break;
				}
			}
		}

		// If the event was not assigned, see if we can create a new worker.
		// Otherwise, try to assign it to a busy but stalled worker.

		if (assigned) return AssignResult.ASSIGNED;

		// Idle workers that refused the task still count here. With maxWorkers 300, 250 busy plus
		// 50 idle means no new worker is created.
		if (this.busyWorkers.size() + this.idleWorkers.size() < this.maxWorkers) {
			// The new worker is put on the busy list before the task is offered to it, so it stays
			// there even if it refuses.
			worker = new Worker(this.workerIdCounter.increment(), this.workerTimeout, this.pool);
			this.busyWorkers.add(worker);

			assigned = worker.assignTask(entry);
		}

		// If unable to execute the work immediately, offer it to a busy
		// worker.

		if (!assigned) {
			// For a task starting at 10,000 with reassignThreshold 500, only busy workers whose
			// current task starts after 10,500 are asked.
			long cutoffTime = entry.task.taskGetStartTime() + this.reassignThreshold;

			for (int i = 0; i < this.busyWorkers.size(); i++) {
				worker = this.busyWorkers.get(i);

				// Don't consider a busy worker unless its current task starts
				// significantly later than this one.

				if (worker.getTaskStartTime() > cutoffTime) {

					// Ask the worker to take the task; it may refuse.

					assigned = worker.assignOrIdle(entry);

					// Assignment succeeded, no need to check the others.

					if (assigned) break;
				}
			}

			// CAPACITY_EXCEEDED is also returned when a newly created worker refused the task and
			// no busy worker took it.
			return assigned ? AssignResult.ASSIGNED : AssignResult.CAPACITY_EXCEEDED;
		}

		// Reached only when the newly created worker accepted the task.
		return AssignResult.ASSIGNED;
	}

	/**
	 * Reserve an idle worker for the specified work unit name, or create a new
	 * worker for it. This method marks it as 'reserved', so it won't be used
	 * for other work units until it is specifically released. It is up to the
	 * caller to ensure a call to the release method to free the worker up
	 * again.
	 *
	 * @param workUnitName
	 *            restrict events to this work unit name
	 * @return true worker was reserved, false if not
	 */
	protected synchronized boolean reserveByName(String workUnitName) {
		Worker worker;
		boolean assigned;

		// A null name never reserves a worker, so callers fall back to waiting.
		if (workUnitName == null) return false;

		// If an idle worker exists, mark it.

		assigned = false;

		if (this.idleWorkers.size() > 0) {
			// A reserved idle worker stays on the idle list. The reservation only restricts which
			// work unit it serves.
			for (int i = this.idleWorkers.size() - 1; i >= 0; i--) {
				worker = this.idleWorkers.get(i);
				if (worker.setWorkUnitRestriction(workUnitName)) {
					assigned = true;
					break;
				}
			}
		}

		// If an idle worker wasn't found, and we aren't at our max,
		// create one to do the task.

		if (!assigned && this.busyWorkers.size() + this.idleWorkers.size() < this.maxWorkers) {
			// A new reserved worker has no task yet, so it goes on the idle list, not the busy
			// one.
			worker = new Worker(this.workerIdCounter.increment(), this.workerTimeout, this.pool);
			worker.setWorkUnitRestriction(workUnitName);
			this.idleWorkers.add(worker);
			assigned = true;
		}

		// If unable to create or assign to an idle worker, mark
		// an assignable worker.

		if (!assigned) {
			for (int i = 0; i < this.busyWorkers.size(); i++) {
				worker = this.busyWorkers.get(i);

				if (worker.getTaskStartTime() > System.currentTimeMillis() + this.reassignThreshold) {
					if (worker.setWorkUnitRestriction(workUnitName)) return true;
				}
			}
		}

		return assigned;
	}

	/**
	 * Release a worker from its previous reservation.
	 *
	 * @param workUnitName
	 *            work unit name
	 */
	protected synchronized void releaseByName(String workUnitName) {
		Worker worker;

		if (workUnitName == null) return;

		// Release from the idle list first.

		for (int i = this.idleWorkers.size() - 1; i >= 0; i--) {
			worker = this.idleWorkers.get(i);

			if (worker.getWorkUnitRestriction() != null && worker.getWorkUnitRestriction().equals(workUnitName)) {
				// The cast selects the String overload of setWorkUnitRestriction for the null
				// argument.
				worker.setWorkUnitRestriction((String)null);
				return;
			}
		}

		// Try to release from the busy list.

		for (int i = this.busyWorkers.size() - 1; i >= 0; i--) {
			worker = this.busyWorkers.get(i);

			if (worker.getWorkUnitRestriction() != null && worker.getWorkUnitRestriction().equals(workUnitName)) {
				worker.setWorkUnitRestriction((String)null);
				return;
			}
		}
	}

	/**
	 * Assign the specified work entry to a worker. This method is used to
	 * target a specific worker. The return value indicates whether or not the
	 * assignment succeeded.
	 *
	 * @param worker
	 *            Worker to handle this event.
	 * @param entry
	 *            TaskEntry for this event
	 * @return true worker was assigned event, false if not
	 */
	protected synchronized boolean assignWorker(Worker worker, TaskEntry entry) {
		// The worker is not moved between the idle and busy lists here.
		return worker.assignTask(entry);
	}

	/**
	 * Cancel tasks with the given work unit name. Every busy worker is asked to
	 * shut down its task for that name.
	 *
	 * @param workUnitName
	 *            restrict the cancel operation to this work unit name
	 */
	protected synchronized void cancelByName(String workUnitName) {
		for (int i = 0; i < this.busyWorkers.size(); i++) {
			this.busyWorkers.get(i).cancelTask(workUnitName);
		}
	}

	/**
	 * Prepares the given work units for cancellation by detaching them from
	 * their workers.
	 *
	 * @param workUnits
	 *            Units to be cancelled
	 */
	protected synchronized void detachTasks(Task2[] workUnits) {
		// Every element must be non-null, because workUnit.entry is read without a check.
		for (Task2 workUnit : workUnits) {
			TaskEntry entry = workUnit.entry;
			if (entry != null) {
				// Lock order is this list, then the entry. The entry's worker is read and detached
				// under the entry's monitor, the same monitor TaskPool holds while inspecting
				// entries.
				synchronized (entry) {
					Worker w = entry.worker;
					if (w != null) w.detachTask(entry);
				}
			}
		}
	}

	/**
	 * Ask every busy worker to drop a waiting task with the given work unit
	 * name.
	 *
	 * @param workUnitName
	 *            restrict abort operation to this name
	 */
	protected synchronized void abortByName(String workUnitName) {
		for (int i = 0; i < this.busyWorkers.size(); i++) {
			this.busyWorkers.get(i).cancelWaitingTask(workUnitName);
		}
	}

	/**
	 * Ask all workers to shut down and check if any idle worker has not
	 * completed its shutdown. The result reported by busy workers is not taken
	 * into account.
	 *
	 * @return true if an idle worker is blocked, false if not
	 */
	protected synchronized boolean hasBlockedWorker() {
		Worker worker;
		boolean blocked;

		blocked = false;

		// Shutdown results from busy workers are ignored; only idle workers decide the result.
		for (int i = 0; i < this.busyWorkers.size(); i++) {
			worker = this.busyWorkers.get(i);
			worker.shutdown();
		}

		for (int i = 0; i < this.idleWorkers.size(); i++) {
			worker = this.idleWorkers.get(i);
			if (!worker.shutdown()) blocked = true;
		}

		return blocked;
	}

	/**
	 * Get the configured idle timeout.
	 *
	 * @return idle timeout in milliseconds
	 */
	protected synchronized long getIdleTimeout() {
		return this.idleTimeout;
	}

	/**
	 * Write XML element for the worker list information. This method writes the
	 * XML for all the currently active workers to the output stream. It calls
	 * each Worker.writeXml method in turn.
	 *
	 * @param out
	 *            output stream
	 */
	protected synchronized void writeXml(XMLStreamWriter out) throws Exception {
		out.writeStartElement("Workers");
		out.writeAttribute("idleCount", Integer.toString(this.idleWorkers.size()));
		out.writeAttribute("busyCount", Integer.toString(this.busyWorkers.size()));

		// Both counts and all worker elements come from one locked snapshot. Busy workers are
		// written before idle ones.
		for (int i = 0; i < this.busyWorkers.size(); i++) {
			this.busyWorkers.get(i).writeXml(out);
		}

		for (int i = 0; i < this.idleWorkers.size(); i++) {
			this.idleWorkers.get(i).writeXml(out);
		}

		out.writeEndElement();
	}

	/**
	 * Test if the number of busy workers has reached the maximum number of
	 * workers.
	 *
	 * @return true if the busy list is full, false if not
	 */
	protected synchronized boolean isFull() {
		// Only busy workers are counted here, whereas assignTask counts both lists against
		// maxWorkers.
		return this.busyWorkers.size() >= this.maxWorkers;
	}

	/**
	 * Test if list has at least one Worker available.
	 *
	 * @return true if there is an idle worker, false otherwise
	 */
	protected synchronized boolean hasIdleWorker() {
		return this.idleWorkers.size() > 0;
	}

	/**
	 * Accessor for the count of workers in the two lists.
	 *
	 * @return total worker count
	 */
	protected synchronized int getWorkerCount() {
		return this.idleWorkers.size() + this.busyWorkers.size();
	}

	/**
	 * Event trigger that signals that the specified worker is now down. This
	 * method removes the Worker from the list containing it.
	 *
	 * @param worker
	 *            Worker to remove
	 */
	protected synchronized void workerTerminated(Worker worker) {
		// A worker found in neither list is reported as an error.

		if (!this.idleWorkers.remove(worker)) {
			// An unknown worker is only logged; neither list changes.
			if (!this.busyWorkers.remove(worker)) {
				this.pool.logError("WorkerList: Termination notification from unknown Worker " + worker.toString() + ".");
			}
		}
	}

	/**
	 * Event trigger that signals that the specified Worker is now idle and
	 * ready for the next event (if any). This method moves the Worker from the
	 * busy to the idle list.
	 *
	 * @param worker
	 *            Worker that became idle
	 */
	protected synchronized void workerIdle(Worker worker) {
		// Nothing to do unless the worker reports itself idle.

		if (!worker.isIdle()) return;

		// A worker that is not in the busy list is reported as an error.

		if (!this.busyWorkers.remove(worker)) {
			// The worker is not added to the idle list here, so a stray notification cannot create
			// a duplicate entry.
			String msg = "WorkerList: Idle notification from Worker " + worker.toString() + ", not in busy list: ";

			msg += worker.getState() + " ";
			msg += (worker.getWorkUnitRestriction() == null ? "none" : worker.getWorkUnitRestriction());

			msg += this.idleWorkers.contains(worker) ? ", in idle list." : ", not in idle list.";

			this.pool.logError(msg);
		} else {
			// Appended at the end, where the backward scans in assignTask and reserveByName look
			// first.
			this.idleWorkers.add(worker);
		}
	}

	/**
	 * Updates the pool worker configuration.
	 *
	 * @param maxWorkers
	 *            maximum number of workers
	 * @param reassignThreshold
	 *            reassignment threshold in milliseconds
	 * @param idleTimeout
	 *            idle timeout in milliseconds
	 * @param workerTimeout
	 *            timeout passed to new workers
	 */
	protected synchronized void configure(long maxWorkers, long reassignThreshold, long idleTimeout, long workerTimeout) {

		// New values apply to later assignments. Existing workers keep the workerTimeout they were
		// constructed with.
		this.maxWorkers = maxWorkers;
		this.reassignThreshold = reassignThreshold;
		this.idleTimeout = idleTimeout;
		this.workerTimeout = workerTimeout;
	}

	/**
	 * The value from workerIdCounter.increment() is passed as the first constructor argument of each new
	 * worker.
	 */
	private Counter workerIdCounter = new Counter(1L);
	/**
	 * Defaults in effect until configure runs; TaskPool calls configure before starting its
	 * thread.
	 */
	private long maxWorkers = 300;
	private long reassignThreshold = 500L, idleTimeout = 5000L, workerTimeout = 10000L;
}
