/*
 * Decides, for each front capture, whether the saved picture or video is mirrored, and where the
 * mirroring happens: in the camera through flip parameters, or afterwards by re-encoding the JPEG.
 * One shared instance keeps what the camera can flip, given by setPreProcessSupported. It also
 * keeps the shot context whose save-direction setting is read on every call, so get must run
 * before any other method. The two paths exclude each other: when picture flip is supported the
 * parameter carries it and the JPEG comes back untouched; otherwise the parameter is left alone
 * and the decoded picture is mirrored here.
 */
package com.lge.camera.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamConstants;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.util.CamLog;

import java.io.ByteArrayOutputStream;

/**
 * The mirroring of front camera pictures and videos. With "key_save_direction" off, a front
 * capture is saved mirrored, as the preview showed it: by the camera (the flip parameters) where
 * it can, otherwise here by flipping the JPEG.
 */
public class ImgMgr {
    /**
     * A mirrored picture is re-encoded at this fixed quality, whatever the quality of the incoming
     * JPEG.
     */
    private static final int JPEG_QUALITY = 95;
    private static final ImgMgr sImgMgr = new ImgMgr();

    private ShotCtxInf mSCInf = null;
    /**
     * Both stay false until setPreProcessSupported runs, so by default pictures are mirrored on
     * the JPEG and no video flip parameter is written.
     */
    private boolean mPictureFlipSupported = false;
    private boolean mVideoFlipSupported = false;

    private ImgMgr() {
    }

    /**
     * The one manager, now reading the settings of inf. What the camera can flip is a property
     * of the device, so it stays across shot contexts.
     */
    public static synchronized ImgMgr get(ShotCtxInf inf) {
        sImgMgr.mSCInf = inf;
        return sImgMgr;
    }

    /**
     * Whether the camera flips pictures and videos itself.
     */
    public void setPreProcessSupported(boolean pictureFlip, boolean videoFlip) {
        mPictureFlipSupported = pictureFlip;
        mVideoFlipSupported = videoFlip;
    }

    /**
     * True only for a front camera whose save direction is exactly "off"; a null setting gives
     * false because equals is called on the literal.
     */
    private boolean needFlip(int cameraId) {
        return CameraIdProperties.isFrontCamera(cameraId)
                && "off".equals(mSCInf.getSettingValue("key_save_direction"));
    }

    /**
     * A picture turned by 90 or 270 degrees is mirrored across the other sensor axis, so it reads
     * mirrored left to right once it is shown upright.
     */
    private static String getFlipMode(int rotation) {
        return rotation % 180 == 0 ? ParamConstants.FLIP_MODE_H : ParamConstants.FLIP_MODE_V;
    }

    public CameraParameters setPictureFlipParam(int deviceCameraId, int cameraId, CameraParameters params,
            int rotation) {
        if (params == null || !mPictureFlipSupported) {
            return params;
        }
        // A camera that needs no flip gets "off" written, so a flip left from an earlier front
        // shot is cleared. Example: front camera, setting off, rotation 270 gives 270 % 180 = 90,
        // so the vertical mode is set.
        params.set(ParamConstants.KEY_QC_SNAPSHOT_PICTURE_FLIP, needFlip(cameraId) ? getFlipMode(rotation) : "off");
        return params;
    }

    /**
     * Sets the video flip for the recorder to come; with force, the flip is set whatever the
     * setting, and with forceOff it is cleared.
     */
    public CameraParameters setForceVideoFlipParam(int cameraId, CameraParameters params, int rotation,
            boolean force, boolean forceOff) {
        if (params == null || !mVideoFlipSupported) {
            return params;
        }
        // forceOff wins over force: with both true the flag is false and "off" is set.
        boolean flip = !forceOff && (force || needFlip(cameraId));
        params.set(ParamConstants.KEY_QC_VIDEO_FLIP, flip ? getFlipMode(rotation) : "off");
        return params;
    }

    /**
     * The JPEG mirrored here when the camera could not do it, else data itself.
     */
    public byte[] checkPostProcessAndMakeJpegFlip(int cameraId, int degree, byte[] data, ExifInterface exif) {
        if (data == null || mPictureFlipSupported || !needFlip(cameraId)) {
            return data;
        }
        Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length);
        // A JPEG that cannot be decoded is saved as it came, unmirrored.
        if (src == null) {
            CamLog.w("CameraApp", "makeJpegFlip : decode fail");
            return data;
        }
        Matrix matrix = new Matrix();
        // Same axis choice as getFlipMode: at 0 or 180 degrees x is negated, at 90 or 270 y is.
        if (degree % 180 == 0) {
            matrix.setScale(-1, 1);
        } else {
            matrix.setScale(1, -1);
        }
        Bitmap flipped = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        flipped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        // createBitmap may hand back src itself, so that bitmap is recycled only once, and only
        // after compress has read it.
        if (flipped != src) {
            flipped.recycle();
        }
        src.recycle();
        CamLog.d("CameraApp", "makeJpegFlip done, degree : " + degree);
        return out.toByteArray();
    }
}
