/*
 * Static accessor returning the StateDirector obtained from ST.get().
 */
package com.lge.camera.state;

/**
 * Gives the process-wide state director, the one that ST holds.
 */
public class StateDirectorHolder {

    public static StateDirector get() {
        return ST.get();
    }
}
