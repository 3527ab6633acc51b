/*
 * Declares the one entry point that runs a command and may return a result.
 */
package com.lge.camera.app.shotMode.cmd;

public interface CommandBase {
    public abstract Object returnableExecute();
}
