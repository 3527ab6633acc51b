/*
 * A type 0 postview whose OK and cancel buttons both only call releasePostview, so the captured
 * file is never deleted here.
 */
package com.lge.camera.postview;

import android.net.Uri;

/**
 * The review of a capture outside an attach request: either button closes it, the file stays.
 */
public class PostviewNormal extends PostviewBase {
    public PostviewNormal(PostViewInf inf) {
        super(inf);
    }

    @Override
    protected int getPostviewType() {
        return 0;
    }

    @Override
    protected void onOkClicked(Uri uri) {
        releasePostview();
    }

    @Override
    protected void onCancelClicked(Uri uri) {
        releasePostview();
    }
}
