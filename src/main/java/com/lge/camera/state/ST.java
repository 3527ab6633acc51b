/*
 * Keeps one lazily built ST whose validate listener update replaces.
 */
package com.lge.camera.state;

public class ST extends StateDirector {
    public static ST sSD;

    public static synchronized ST get() {
        if (sSD == null) {
            sSD = new ST();
        }
        return sSD;
    }

    public static synchronized ST update(ValidateListener listener) {
        // sSD is null until get has run once.
        sSD.mValListener = listener;
        return sSD;
    }
}
