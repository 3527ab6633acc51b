/*
 * Host callbacks that MediaMgr and its savers rely on: content insertion, save-result and
 * queue-status notifications, whether the RAW callback comes after, and a hook run when
 * MediaSaveService connects.
 */
package com.lge.camera.file;

import android.net.Uri;

import com.lge.camera.app.CtxInf;

public interface MediaMgrInf extends CtxInf {
    void doAfterSaveImageSavers(Uri uri, boolean result);

    Uri insertImageContent(ImageRegisterRequest imageRegisterRequest);

    boolean isRawPicCallbackAfter();

    void onImageSaverQueueStatus(int count);

    void onMediaSaveServiceConnected(MediaSaveService mediaSaveService);

    void onQueueStatus(int count);

    void onQueueStatus(boolean status);

    ImageRegisterRequest saveImageDataForImageRegister(SaveRequest saveRequest);

    void setSaveRequest(SaveRequest saveRequest, byte[] data, int type, boolean isLast, int outState);
}
