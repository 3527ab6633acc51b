/*
 * Lazily creates one shared MP, a MarginProvider subclass, behind a synchronized accessor.
 */
package com.lge.camera.state;

/**
 * <margin-provider>
 */
public class MP extends MarginProvider {

    public static MP sMP;

    public MP() {
    }

    public static synchronized MP get() {
        if (sMP == null) {
            sMP = new MP();
        }
        return sMP;
    }

}
