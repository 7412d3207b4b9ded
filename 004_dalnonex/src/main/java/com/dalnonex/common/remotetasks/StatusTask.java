package com.dalnonex.common.remotetasks;

/**
 * RemoteTask that asks the results service about the start or finish state.
 */
public class StatusTask extends RemoteTask<Boolean>{
	
	public enum State {
		started,
		finished
	}
	
	/**
	 * Defaults to started, so a task run without setState asks whether the test has started.
	 */
	private State state = State.started;
	
	@Override
	/**
	 * Can be executed arbitrarily any number of times.
	 */
	protected boolean requiresIdempotence() {
		return true;
	}

	@Override
	protected Boolean execRemote() throws Exception {
		Boolean answer = null;
		// Switching on a null state throws NullPointerException before any remote call is made.
		switch(state){
		case started:
			answer = createService().checkStarted();
			break;
		case finished:
			answer = createService().checkFinished();
			break;
		}
		return answer;
	}
	
	/**
	 * Set the state we want to check (start or end of the test)
	 * @param state
	 */
	public void setState(State state){
		this.state = state;
	}

}
