/*
 * Declares the story-shot operations callers rely on: setting and clearing the cover image,
 * launching the gallery crop and receiving its result, querying the image path, degree and origin,
 * and the out-focus and save-failure flags. StoryShotMgr implements it.
 */
package com.lge.camera.app.shotMode;

import android.content.Intent;
import android.net.Uri;

public interface StoryShotMgrInterface {
    void clearStoryShotImage();

    void createTempCroppedImage();

    boolean getIsOpenByStoryShotOutFocus();

    int getStoryShotImageDegree();

    String getStoryShotImagePath();

    boolean getStoryShotImagefromGallery();

    boolean isFailToSaveStoryShot();

    boolean isFromStoyrShot();

    void resultFromGalleryCropper(Uri uri, Intent intent);

    void setIsOpenByStoryShotOutFocus(boolean bValue);

    void setStoryShotImage(byte[] buff);

    void setStoryShotImageDegree(int orientation);

    void setStoryShotImageViewVisibility(int visibility);

    void setStoryShotImagefromGallery(boolean value);

    void showStoryShotFailToast(boolean isFail);

    void startGalleryIntent(int[] reminderArea, int degree, int mirrorDir);
}
