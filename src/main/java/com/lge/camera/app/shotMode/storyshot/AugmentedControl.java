/*
 * Launches an image picker that is asked to crop the chosen picture into a fixed temporary file,
 * then keeps track of that file and of a rotation degree. A caller uses startGalleryIntent to
 * build and send the request, reads the cropped file's location through getPath, and clears it
 * with deleteFile. The crop size comes from the preview size, the rotation and a system dimension
 * read by getConeHeight. mFilePath is set as a side effect of building the intent.
 */
package com.lge.camera.app.shotMode.storyshot;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.lge.camera.R;
import com.lge.camera.util.CamLog;

import java.io.File;
import java.io.IOException;

public class AugmentedControl {
    private final String CROP_KEY_ASPECT_X = "aspectX";
    private final String CROP_KEY_ASPECT_Y = "aspectY";
    private final String CROP_KEY_CROP = "crop";
    private final String CROP_KEY_CROP_MAX_CUE = "lge-crop-max-cue";
    private final String CROP_KEY_FLEXIBLE_X = "flexibleX";
    private final String CROP_KEY_FLEXIBLE_Y = "flexibleY";
    private final String CROP_KEY_NO_FACE_DETECTION = "noFaceDetection";
    private final String CROP_KEY_OUTPUT_X = "outputX";
    private final String CROP_KEY_OUTPUT_Y = "outputY";
    private final String CROP_KEY_SCALE = "scale";
    private final String CROP_KEY_SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";
    private final String CROP_OUTPUT_FORMAT = "outputFormat";
    private final String CROP_OUTPUT_FORMAT_JPG = "jpg";
    private final String EXTRA_PACKAGE = "com.lge.camera.extra.package";
    private int mDegree = 0;
    private String mFilePath = null;

    /**
     * The result comes back to the activity's onActivityResult under request code 12, so the
     * caller must match that code.
     */
    public void startGalleryIntent(Activity applicationActivity, int[] size, int degree, int unlock) {
        applicationActivity.startActivityForResult(createGalleryIntent(applicationActivity, size, degree, unlock), 12);
    }

    /**
     * Building the output extras creates the temp file and sets mFilePath, so getPath returns a
     * value only after this has run.
     */
    private Intent createGalleryIntent(Activity activity, int[] size, int degree, int unlock) {
        CamLog.d("CameraApp", " create Gallery Intent");
        Intent galleryIntent = new Intent("android.intent.action.GET_CONTENT");
        galleryIntent.setType("image/*");
        addPackage(galleryIntent, activity);
        addCropExtras(galleryIntent, size, degree, unlock);
        addOutputExtras(galleryIntent, activity.getApplicationContext());
        return galleryIntent;
    }

    /**
     * An extra on the launching intent names the target package and takes priority. Without it,
     * the gallery package is used only if it is installed and enabled. Otherwise no package is
     * set, and any app that handles the request can answer. A failed lookup is only printed and
     * never thrown.
     */
    private void addPackage(Intent i, Activity activity) {
        String pkg = activity.getIntent().getStringExtra("com.lge.camera.extra.package");
        if (TextUtils.isEmpty(pkg)) {
            ApplicationInfo pkgInfo = null;
            PackageManager packageManger = activity.getPackageManager();
            try {
                pkgInfo = packageManger.getApplicationInfo("com.android.gallery3d", 128);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (pkgInfo != null && pkgInfo.enabled) {
                i.setPackage("com.android.gallery3d");
                return;
            }
            return;
        }
        i.setPackage(pkg);
    }

    /**
     * size must hold at least two entries. For size {1080,1920} at degree 0, w=1080 and h=1920, so
     * the output is 2160 x (1920 + cone height). At degree 90 or 270, w=1920 and h=1080, so the
     * output is 3840 x (1080 + cone height). The aspect ratio equals the output size, and
     * flexibleX is half the output width, which is w.
     */
    private void addCropExtras(Intent i, int[] size, int degree, int unlock) {
        int w = Math.min(size[0], size[1]);
        int h = Math.max(size[0], size[1]);
        if (degree == 90 || degree == 270) {
            int temp = w;
            w = h;
            h = temp;
        }
        CamLog.d("CameraApp", "crop extra width, height : " + w + "x" + h);
        int OutPutX = w * 2;
        int OutPutY = h + getConeHeight();
        i.putExtra("crop", "crop").putExtra("outputX", OutPutX).putExtra("outputY", OutPutY).putExtra("aspectX", OutPutX).putExtra("aspectY", OutPutY).putExtra("flexibleX", OutPutX / 2).putExtra("flexibleY", OutPutY).putExtra("lge-crop-max-cue", true).putExtra("noFaceDetection", true).putExtra("scale", true).putExtra("scaleUpIfNeeded", true).putExtra("outputFormat", "jpg").putExtra("lge-camera-augmented", unlock).putExtra("show-camera-icon", true);
    }

    /**
     * Returns 0 if the system dimension cannot be resolved, and then the crop output height is
     * just the preview height.
     */
    public static int getConeHeight() {
        int coneHeight = 0;
        try {
            Resources r = Resources.getSystem();
            coneHeight = r.getDimensionPixelSize(r.getIdentifier("mini_activity_height", "dimen", "com.lge"));
            CamLog.i("CameraApp", "[AugmentedSelfie] getConeHeight : " + coneHeight);
        } catch (Exception e) {
            CamLog.e("CameraApp", "fail to get mini_activity_height");
        }
        return coneHeight;
    }

    /**
     * The receiving app writes the crop result into the temp file. So the URI goes both into the
     * extras and into the clip data, alongside the added flag.
     */
    private void addOutputExtras(Intent galleryIntent, Context context) {
        Uri outPutUri = FileProvider.getUriForFile(context, context.getString(R.string.cam_fileprovider_authority), createTempCroppedImage());
        galleryIntent.putExtra("output", outPutUri).addFlags(2).setClipData(ClipData.newRawUri("output", outPutUri));
    }

    public String getPath() {
        return this.mFilePath;
    }

    /**
     * Always uses the same path. createNewFile returns false when the file already exists, so the
     * permissions are changed only when the file is first created. mFilePath is set even when
     * creation throws.
     */
    public File createTempCroppedImage() {
        File croppedImage = new File("/data/vendor/LGCamera/crop.jpg");
        try {
            if (croppedImage.createNewFile()) {
                CamLog.d("CameraApp", " File created successfully");
                croppedImage.setReadable(true, false);
                croppedImage.setWritable(true, false);
                croppedImage.setExecutable(true, false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.mFilePath = croppedImage.getAbsolutePath();
        return croppedImage;
    }

    /**
     * mFilePath is cleared in the finally block, so it is null afterwards whether or not the
     * delete succeeded.
     */
    public void deleteFile() {
        try {
            File cropImage = new File("/data/vendor/LGCamera/crop.jpg");
            if (cropImage.exists() && cropImage.delete()) {
                CamLog.d("CameraApp", " File deleted successfully");
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", " delete file failed : ", e);
        } finally {
            this.mFilePath = null;
        }
    }

    /**
     * mDegree is only stored and returned here. startGalleryIntent takes its own degree argument
     * and does not read this field.
     */
    public int getDegree() {
        return this.mDegree;
    }

    public void setDegree(int degree) {
        this.mDegree = degree;
    }
}
