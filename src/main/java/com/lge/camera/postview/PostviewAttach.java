/*
 * OK passes the first uri to attatchMediaOnPostview and then closes, whatever the result. Cancel
 * deletes the file, by path for file uris and through the context for other uris, unless
 * keepAttachFile(true) was called since init.
 */
package com.lge.camera.postview;

import android.net.Uri;

import com.lge.camera.file.FileManager;
import com.lge.camera.util.CamLog;

/**
 * The review of an attach request's capture: OK hands the media to the caller, cancel deletes it
 * (unless it is kept) so that another one can be taken.
 */
public class PostviewAttach extends PostviewBase {
    public PostviewAttach(PostViewInf inf) {
        super(inf);
    }

    @Override
    protected int getPostviewType() {
        return 1;
    }

    @Override
    protected void onOkClicked(Uri uri) {
        // A null uri skips the attach call and is logged as not attached.
        boolean attached = uri != null && mInf.attatchMediaOnPostview(uri, 0);
        CamLog.d("CameraApp", "postview attach : " + uri + ", result : " + attached);
        releasePostview();
    }

    @Override
    protected void onCancelClicked(Uri uri) {
        if (uri != null && !mKeepAttachFile) {
            if ("file".equals(uri.getScheme())) {
                FileManager.deleteFile(uri.getPath());
            } else {
                FileManager.deleteFile(mInf.getSCInf().getActCtx(), uri);
            }
        }
        releasePostview();
    }
}
