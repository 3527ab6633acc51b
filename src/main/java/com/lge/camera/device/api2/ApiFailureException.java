/*
 * Checked exception that carries either a message or the underlying cause of a refused camera2
 * call.
 */
package com.lge.camera.device.api2;

/**
 * A camera2 call that the device refused (access error, closed session).
 */
public class ApiFailureException extends Exception {
    public ApiFailureException(String message) {
        super(message);
    }

    public ApiFailureException(Throwable cause) {
        super(cause);
    }
}
