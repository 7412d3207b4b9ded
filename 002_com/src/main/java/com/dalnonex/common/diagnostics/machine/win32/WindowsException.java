/*
 * Unchecked exception that holds only a message; WindowsSubException extends it.
 */
package com.dalnonex.common.diagnostics.machine.win32;

public class WindowsException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public WindowsException(String message) {
        super(message);
    }
}
