/*
 * Callbacks through which post views attach media and report being displayed or released.
 */
package com.lge.camera.postview;

import android.net.Uri;

import com.lge.camera.app.CtxInf;

public interface PostViewInf extends CtxInf {
    boolean attatchMediaOnPostview(Uri uri, int extra);

    void onPostviewDisplayed();

    void onPostviewReleased();

    void onPostviewReleasedAfter(int postviewType);
}
