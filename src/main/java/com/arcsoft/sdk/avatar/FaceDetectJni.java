/*
 * Detects faces by sending camera frames to a native outline engine and filling an ArcFace result
 * with per-face angle arrays and a face count. Callers run init, then process per frame, then
 * uninit. An android.media.Image is first repacked by buildNV21 into a Y buffer plus an
 * interleaved VU buffer with per-plane pitches; the ASVLOFFSCREEN overload skips that step.
 */
package com.arcsoft.sdk.avatar;

import android.media.Image;

import com.arcsoft.sdk.util.ASVLOFFSCREEN;
import com.arcsoft.sdk.util.LogUtil;

import java.nio.ByteBuffer;

public class FaceDetectJni {
    private long mOutlineEngine;
    /**
     * Uses AvatarJni's class name, so log lines appear under that tag.
     */
    private String TAG = AvatarJni.class.getSimpleName();
    private LogUtil mLogUtil = new LogUtil(TAG);
    /**
     * Exposed as a constant, but init takes its own maxFaceNum argument and does not read this
     * field.
     */
    public final int MAX_FACE_NUM=1;
    public FaceDetectJni(){
        // The handle starts at 0; process and uninit pass mOutlineEngine as it stands.
        mOutlineEngine=0L;
    }
    /**
     * 加载底层库
     */
    static {
        System.loadLibrary("mpbase");
        System.loadLibrary("ArcSoftHumanAvatar");
        System.loadLibrary("arcsoft_human_avatar");
        System.loadLibrary("arcsoft_human_avatar_jni");
    }

    private native int nativeInit(String szOutlinePath,int maxFaceNum);

    private native int nativeProcess(long lUserData, ASVLOFFSCREEN inputImg, ArcFace arcFace,boolean isMirror);

    private native int nativeRelease(long lUserData);

    public static final class ArcFace{
        public float[] faceRaw;
        public float[] facePitch;
        public float[] faceRoll;
        public int faceNum;
    }

    public int init(String szOutlinePath,int maxFaceNum) {
        return nativeInit(szOutlinePath, maxFaceNum);
    }

    public int process(Image image, ArcFace arcFace,boolean isMirror) {
        // buildNV21 returns null for a null image or one with fewer than three planes, and that
        // null is passed on to native.
        ASVLOFFSCREEN asvloffscreen=buildNV21(image);
        return nativeProcess(mOutlineEngine,asvloffscreen,arcFace,isMirror);
    }

    public int process(ASVLOFFSCREEN offscreen,ArcFace arcFace,boolean isMirror) {
        return nativeProcess(mOutlineEngine,offscreen,arcFace,isMirror);
    }

    public int uninit() {
        return nativeRelease(mOutlineEngine);
    }
    private ASVLOFFSCREEN buildNV21(Image image){
        if(image==null) return null;
        int w=image.getWidth();
        int h=image.getHeight();

        Image.Plane[] planes = image.getPlanes ();
        if(planes.length<3)return null;
        Image.Plane pY = planes[0];
        Image.Plane pU = planes[1];
        Image.Plane pV = planes[2];

        int pixelStride = pU.getPixelStride ();
        int rowStride = pY.getRowStride ();

        int height = image.getHeight ();

        ByteBuffer y = planes[0].getBuffer ();
        ByteBuffer v = planes[2].getBuffer ();

        // Sized from the luma row stride rather than the width, so padded rows fit. The chroma
        // buffer, at half this size, uses the same row spacing.
        int ySize=rowStride*height;
        byte[] bufferY=new byte[ySize];
        // The chroma buffer is half the Y size and holds interleaved VU data; planar chroma is
        // interleaved from the V and U planes.
        byte[] bufferVU=new byte[ySize>>1];
        y.get (bufferY,0,y.remaining());
        if (pixelStride == 1) {
            ByteBuffer u = pU.getBuffer ();
            int uRowStride = pU.getRowStride ();
            int vRowStride = pV.getRowStride ();
            // Planar chroma (pixel stride 1) is interleaved V then U. Example: rowStride 640, row
            // 1, col 3 gives dst 646, so V goes to 646 and U to 647.
            for (int row = 0; row < height / 2; row++) {
                for (int col = 0; col < w / 2; col++) {
                    int dst = row * rowStride + col * 2;
                    bufferVU[dst] = v.get (row * vRowStride + col);
                    bufferVU[dst + 1] = u.get (row * uRowStride + col);
                }
            }
        } else {
            // With a chroma pixel stride other than 1, the V plane buffer is copied as-is, relying
            // on it already holding interleaved VU bytes.
            v.get (bufferVU,0,v.remaining());
        }
        int[] pitch = new int[planes.length];
        for (int k = 0; k < planes.length; k++) {
            pitch[k] = planes[k].getRowStride();
        }
        if (pixelStride == 1) {
            // The interleaved chroma was written at luma row spacing, so its pitch is set to
            // match.
            pitch[1] = rowStride;
        }
        ASVLOFFSCREEN asvloffscreen=new ASVLOFFSCREEN (bufferY, bufferVU, pitch, w, h);
        return asvloffscreen;
    }
}
