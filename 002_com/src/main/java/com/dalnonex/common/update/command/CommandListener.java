/*
 * Callbacks through which a command run reports progress, errors, completion and cancellation.
 */
package com.dalnonex.common.update.command;

public interface CommandListener 
{
    void onError(String message);
    void onProgress(String update);
    void onComplete(String reason);
    boolean isCancelled();
}
