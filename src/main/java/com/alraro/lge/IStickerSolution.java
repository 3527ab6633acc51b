/*
 * Declares the contract for a face sticker and beauty pipeline on Android. init takes the context,
 * frame size, mirroring, orientation, a template name and an info listener. Frames then enter
 * through either startProcess overload: raw bytes with a length, or an android.media.Image with a
 * coordinate system. Separate calls adjust beauty, template, scene and landmark settings.
 * Recording and capture report back through the nested callback interfaces, and the nested
 * StickerAction and FaceResult classes carry detection data out through getActionList and
 * getFaceResult.
 */
package com.alraro.lge;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;

import java.nio.ByteBuffer;

public interface IStickerSolution {
    int init(Context context, int width, int height, boolean mirror, int orientation, int abType, String template, StickerInfoListener listener);

    int uninit();

    void enableLog(boolean enable);

    String getVersion();

    int startProcess(byte[] bytes, int length);

    int startProcess(android.media.Image image, int coordinateSystem);

    int startRender();

    int setTemplate(String name);

    void setBeautyMode(int mode);

    void setBeautyValue(int index, float value);

    void setBeautyAllValues(float[] value);

    void setBulgeBeautyValue(int index, float value);

    void setBulgeBeautyAllValues(float[] values);

    void setDrawLandmark(int index);

    int setScene(int scene);

    int setDefaultBeautyValue(int defaultIndex, int beautyIndex);

    void setAvatarBg(Bitmap bitmap);

    FaceResult getFaceResult();

    StickerAction getActionList();

    void setSound(boolean onOff);

    int setBitRate(int videoBitRate);

    int startRecording(String path, StickerRecordingListener listener, int width, int height, int rotationDegree);

    int stopRecording();

    int pauseRecording();

    int resumeRecording();

    int setMaxFileSize(long maxFileSize);

    int setMaxDuration(long maxDuration);

    void capture(StickerCaptureCallback listener);

    void pause();

    void resume();

    interface StickerInfoListener {
        void OnInfoListener(int message, Object obj);
    }

    interface StickerCaptureCallback {
        int GetCaptureResult(ByteBuffer data);
    }

    interface StickerRecordingListener {
        void onRecordingListener(int message, Object obj);
    }

    /**
     * Plain holder of public int fields, each starting at 0; callers read the fields directly, as
     * there are no accessors.
     */
    class StickerAction {
        public int mSize = 0;
        public int mMouthOpen = 0;
        public int mEyeBlink = 0;
        public int mEyebrowRaise = 0;
        public int mHeadNod = 0;
        public int mHeadShake = 0;
        public int mFace = 0;
        public int mBGM = 0;
    }

    /**
     * Keeps three change flags whose setters report edges: each returns true only when the new
     * value differs and replaces the stored one. So setting true on a false flag returns true, and
     * setting true again returns false with no change. The valid flag has a plain setter that
     * reports nothing.
     */
    class TriggerAction {
        private boolean bValid = false;
        private boolean bMouseOpenChanged = false;
        private boolean bHeadNodChanged = false;
        private boolean bHeadShakeChanged = false;

        public boolean getValid() {
            return bValid;
        }

        public void setValid(boolean valid) {
            bValid = valid;
        }

        public boolean getMouseOpenChanged() {
            return bMouseOpenChanged;
        }

        public boolean setMouseOpenChanged(boolean changed) {
            if (bMouseOpenChanged != changed) {
                bMouseOpenChanged = changed;
                return true;
            } else {
                return false;
            }
        }

        public boolean getHeadNodChanged() {
            return bHeadNodChanged;
        }

        public boolean setHeadNodChanged(boolean changed) {
            if (bHeadNodChanged != changed) {
                bHeadNodChanged = changed;
                return true;
            } else {
                return false;
            }
        }

        public boolean getHeadShakeChanged() {
            return bHeadShakeChanged;
        }

        public boolean setHeadShakeChanged(boolean changed) {
            if (bHeadShakeChanged != changed) {
                bHeadShakeChanged = changed;
                return true;
            } else {
                return false;
            }
        }
    }

    class FaceResult {
        /**
         * Starts at -1, so a result that was never given a count can be told apart from one set to
         * 0.
         */
        private int mFaceCount = -1;

        public int getFaceCount() {
            return mFaceCount;
        }

        public void setFaceCount(int count) {
            mFaceCount = count;
        }
    }
}
