/*
 * Asks the update service whether it has started or finished, chosen by the state field, which
 * begins as started and is changed with setState; privileged.
 */
package com.dalnonex.common.routing.update;

public class StateTask extends UpdateServiceTask<Boolean>
{
    public static enum TaskState { started, finished };
    private TaskState state;

    public StateTask()
    {
        this.state = TaskState.started;
    }

    protected boolean isPrivileged()
    {
        return true;
    }

    protected Boolean invokeRemote() throws Exception
    {
        // A null state makes this switch throw NullPointerException.
        switch (this.state)
        {
            case started:
                return createUpdateService().isStarted();

            case finished:
                return createUpdateService().isFinished();
        }
        return null;
    }

    public void setState(TaskState state)
    {
        this.state = state;
    }
}
