/*
 * Gives components the activity, a view lookup, and UI-thread run, post and cancel calls through
 * one host object.
 */
package com.lge.camera.components;

import android.app.Activity;
import android.view.View;

public interface ComponentInterface {
    Activity getActivity();

    View findViewById(int id);

    void runOnUiThread(Object obj);

    void postOnUiThread(Object obj, long delay);

    void removePostRunnable(Object obj);
}
