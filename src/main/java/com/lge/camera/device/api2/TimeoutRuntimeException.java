/*
 * Unchecked, so a timeout can leave any camera call without a throws clause.
 */
package com.lge.camera.device.api2;

/**
 * A camera command or device wait that took longer than allowed.
 */
public class TimeoutRuntimeException extends RuntimeException {
    public TimeoutRuntimeException(String message) {
        super(message);
    }
}
