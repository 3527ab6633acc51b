/*
 * Holds the Activity passed at construction for subclasses; unbind resets it to null.
 */
package com.lge.camera.ctx;

import android.app.Activity;

public abstract class Returnable implements ReturnableBase {
    public Activity mAct = null;

    public Returnable(Activity act) {
        this.mAct = act;
    }

    public void unbind() {
        this.mAct = null;
    }
}
