/*
 * Feeds camera preview frames to a scene-recognition service and turns recognized scenes into
 * device parameters and EXIF scene values. getResizedPreviewSize must run first, because it sets
 * the preview, resize and crop sizes and allocates mOutRGBArray; until then, onImageData returns
 * at its zero-size check. onImageData binds the service lazily and registers the callback. Then,
 * at most once every third frame, it converts the image into the shared RGB buffer under mSync and
 * starts the recognition thread. onStopSmartcam and unbind drop that buffer under the same lock.
 * init builds the scene-name to EXIF-number map and unbind clears it.
 */
package com.lge.camera.app.shotMode.ai;

import android.media.Image;
import android.util.Size;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ColorConverter;

import java.util.HashMap;

public class AIMgr extends AIMgrBase {

    /**
     * Scene name to EXIF scene number. It is null before createExifSceneType and after
     * clearExifSceneType, and getExifSceneTypeInfo returns 1 in that state.
     */
    private HashMap<String, Integer> mSceneTypeMap = null;

    public AIMgr(AIMgrInf aiMgrInf) {
        super(aiMgrInf);
    }

    @Override
    public void init() {
        CamLog.i("CameraApp", "AI-Camera AIMgr init");
        super.init();
        // Builds the map only if none exists, so a repeated init keeps the current map.
        createExifSceneType();
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    public void unload() {
        super.unload();
    }

    @Override
    public void unbind() {
        super.unbind();

        mIEllieVision = null;

        // The buffer is nulled inside mSync, so it cannot change while onImageData is converting a
        // frame into it.
        synchronized (mSync) {
            mOutRGBArray = null;
        }

        if (mPoint != null) {
            mPoint.clear();
            mPoint = null;
        }

        if(mSceneTypeAdapter != null){
            mSceneTypeAdapter.unbind();
            mSceneTypeAdapter = null;
        }

        mCurrentCategory = null;
        mCurrentDisplayName = null;

        mAIInterface = null;

        // Back to 0, so onImageData no longer stops recognition because of binning.
        mIsBinningState = 0;

        clearExifSceneType();
    }

    public void onStartSmartcam(boolean isRecording) {
        CamLog.d("CameraApp", "AI-onStartSmartcam, startRecording : " + isRecording);
        // Zeroing the frame counter below means the first conversion waits until the counter
        // exceeds 2. The service reference may still be null here; onImageData fetches it again on
        // each frame until it is set.
        resetSmartCam(true, isRecording);
        if(!mInf.getSCInf().getUspZoneMgr().isUspMoreMode()) {
            setSmartCamLayoutVisibility(View.VISIBLE);
        }
        mPreviewCallbackTime = 0;
        mIEllieVision = SmartcamUtil.getSmartcamEllieVisionService();
    }

    public void onStopSmartcam(boolean isRecording) {
        CamLog.d("CameraApp", "AI-onStopSmartcam : " + isRecording);

        // The stop steps run even with no service, since a callback or thread may already exist
        // while binding is pending or was reset by a frame.
        if (mIEllieVision == null) {
            CamLog.d("CameraApp", "AI-onStopSmartcam, vision service is null");
        }

        // The callback is removed only when it was registered and the service is bound. The flag
        // is cleared so it matches that state.
        if(SmartcamUtil.isSmartcamBindService() && mIsRegisterCallback) {
            CamLog.d("CameraApp", "AI-smartcam unregisterCallback");
            SmartcamUtil.removeCallback(mEllieServiceCallback);
            mIsRegisterCallback = false;
        }

        synchronized (mSync) {
            // With no buffer, the conversion branch in onImageData cannot run until
            // getResizedPreviewSize allocates a new one.
            mOutRGBArray = null;
        }

        resetSmartCam(false, isRecording);
        // The layout is hidden only when AI is fully off; in other states it stays as it is.
        if(isAIOff()) {
            setSmartCamLayoutVisibility(View.GONE);
        }

        // The thread is stopped and dropped only while it is alive; a finished thread's reference
        // is left in place.
        if (mRecognitionThread != null && mRecognitionThread.isAlive()) {
            mRecognitionThread.stopThread();
            mRecognitionThread = null;
        }

        mPreviewCallbackTime = 0;
    }

    public void onImageData(Image image, byte[] bytes, CameraManager.CameraProxy camDevice) {
        if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.OPENED)) {
            CamLog.i("CameraApp", "AI-Camera Activity is paused. return");
            return;
        }

        if(image == null) return;

        // Every size stays 0 until getResizedPreviewSize has read a preview size, so no frame is
        // converted before that.
        if(mPreviewW == 0 || mPreviewH == 0 || mResizedPreviewWidth == 0 || mResizedPreviewHeight == 0) {
            CamLog.e("CameraApp", "AI-preview size is zero");
            return;
        }

        if(mIEllieVision == null) {
            mIEllieVision = SmartcamUtil.getSmartcamEllieVisionService();

            // Binding starts only when the service is not already bound; the reference fetched
            // above may still be null until binding completes.
            if(!SmartcamUtil.isSmartcamBindService()) SmartcamUtil.smartcamBindService(mInf.getSCInf().getActCtx());
        }

        if(!SmartcamUtil.isSmartcamBindService()) {
            // Dropping the reference when unbound makes the next frame fetch it again.
            mIEllieVision = null;
        }

        registerSmartCamCallback();

        if(isAIDisabled()) {
            if(mRecognitionThread != null){
                mRecognitionThread.stopThread();
                mRecognitionThread = null;
            }
            return;
        }

        // While binning is reported, recognition is stopped every frame and no conversion happens.
        if(mIsBinningState > 0 ) {
            if(mRecognitionThread != null) {
                mRecognitionThread.stopThread();
                mRecognitionThread = null;
            }

            return;
        }

        synchronized (mSync) {
            // Conversion needs a registered callback, a counter above 2, an allocated buffer, a
            // bound service and a passing REC/REC_WAIT state check. All of this is checked under
            // mSync so the buffer cannot be dropped meanwhile.
            if (mIsRegisterCallback && mPreviewCallbackTime > 2 && mOutRGBArray != null && SmartcamUtil.isSmartcamBindService() && ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
                //crop out center part
                int cropLeft = (mResizedPreviewWidth - mTargetWidth) / 2;
                // Example: for a 2340x1080 preview the resized width is 480, so cropLeft =
                // (480-392)/2 = 44 and cropRight = 436. For non-wide previews, resized and target
                // are both 224, giving 0 and 224.
                int cropRight = cropLeft + mTargetWidth;

                // Reads the luma plane 0 and the chroma plane 2, and steps rows by plane 0's row
                // stride. The scaled and cropped RGB goes into mOutRGBArray, which holds 4 bytes
                // per target pixel.
                ColorConverter.nv21ToRgbArrayWithResizeAndCrop(mOutRGBArray, image.getPlanes()[0].getBuffer(),
                        image.getPlanes()[2].getBuffer(), mPreviewW, mPreviewH,
                        mResizedPreviewWidth, mResizedPreviewHeight, cropLeft, cropRight, image.getPlanes()[0].getRowStride(), 0);
                // After a conversion the counter restarts, so the next two frames are skipped. The
                // increment below brings it to 1, and the check needs it above 2.
                mPreviewCallbackTime = 0;

                // The thread is created once and reused until a stop or disable path nulls it.
                if(mRecognitionThread == null){
                    mRecognitionThread = new SmartCamThread("smart_cam_recognition");
                    mRecognitionThread.start();
                }
            }
        }

        // Counts every frame that got past the early returns, whether converted or not.
        mPreviewCallbackTime++;
    }

    public void onShowMenu(int id) {
        setSmartCamLayoutVisibility(View.GONE);
    }

    public void hideSmartCamBar() {
        // Does nothing when auto-mode smart cam is supported.
        if(FunctionProperties.isAutoModeSmartCamSupported()) return;
        startTimerForSmartCamScene();
    }

    public void getResizedPreviewSize() {
        CamLog.d("CameraApp","AI-getResizedPreviewSize");
        CameraManager.CameraProxy proxy = mInf.getSCInf().getCamCtx().getCameraDevice();

        // Any missing proxy, parameters or size leaves all sizes and the buffer as they were.
        if (proxy == null) return;

        CameraParameters param = proxy.getParameters();

        if (param == null) return;

        Size size = param.getPreviewSize();

        if (size == null) return;

        mPreviewW = size.getWidth();
        mPreviewH = size.getHeight();

        float ratio = mPreviewW / (float) mPreviewH;

        // Wide previews, with a ratio above 1.99, are scaled to height 224 and center-cropped to
        // 392x224. Any other preview is scaled to 224x224 with no crop.
        if (ratio > 1.99F) {

            //Resize preview to 224 height
            mResizedPreviewWidth = (int) (224 * ratio);

            //Align width to a multiple of 8
            mResizedPreviewWidth -= mResizedPreviewWidth % 8;

            mResizedPreviewHeight = 224;

            mTargetWidth = 392;
            mTargetHeight = 224;

        } else {

            mResizedPreviewWidth = 224;
            mResizedPreviewHeight = 224;

            mTargetWidth = mResizedPreviewWidth;
            mTargetHeight = mResizedPreviewHeight;
        }

        CamLog.i("CameraApp", "AI-mResizedPreviewWidth : " + mResizedPreviewWidth + ", mResizedPreviewHeight : " + mResizedPreviewHeight);

        CamLog.i("CameraApp", "AI-mTargetWidth : " + mTargetWidth + ", mTargetHeight : " + mTargetHeight);

        // Sized for the target, not the resized frame: 392*224*4 = 351232 bytes for wide previews,
        // and 224*224*4 = 200704 otherwise.
        mOutRGBArray = new byte[mTargetWidth*mTargetHeight*4];
    }

    public byte[] getOutRGBarray() {
        return mOutRGBArray;
    }

    /**
     * Returns the resized size before cropping, not the target size.
     */
    public int[] getPreviewSize() {
        return new int[]{mResizedPreviewWidth, mResizedPreviewHeight};
    }

    public String convertCurCategoryFromDisplayName(String displayName) {
        // Only "Text", "Star" and "Silhouette" map to a lowercase category. Any other name, or a
        // null one, returns mCurrentCategory unchanged.
        String curCategory = mCurrentCategory;

        if (displayName != null) {
            if ("Text".equals(displayName)) {
                curCategory = "text";

            } else if ("Star".equals(displayName)) {
                curCategory = "star";

            } else if ("Silhouette".equals(displayName)) {
                curCategory = "silhouette";
            }
        }

        return curCategory;
    }

    /**
     * Modifies and returns the same object. Star sets exposure compensation only when it differs
     * from the bar value. Text turns on app auto-contrast at the text bar level. Silhouette and
     * all other categories leave the parameters unchanged. A null category falls back to
     * mCurrentCategory.
     */
    public CameraParameters updateSpecificDeviceParams(final CameraParameters parameters, String curCategory, int evBarValue, int textBarValue, int contBarValue) {
        CamLog.d("CameraApp", "AI-updateSpecificDeviceParams, parameters : " + parameters + ", curCategory : " + curCategory + ", evValue : " + evBarValue + ", textValue : " + textBarValue + ", contValue : " + contBarValue);

        if (parameters == null) {
            CamLog.d("CameraApp", "AI-updateSpecificDeviceParams, return.");
            return parameters;
        }

        int evDeviceParamValue;

        if (curCategory == null) curCategory = mCurrentCategory;

        if ("star".equals(curCategory)) {
            evDeviceParamValue = parameters.getExposureCompensation();
            CamLog.d("CameraApp", "AI-updateDeviceParams-STAR, bar value : " + evBarValue + ", getEVParam : " + evDeviceParamValue);

            if (parameters != null) {
                if (evDeviceParamValue != evBarValue) {
                    parameters.setExposureCompensation(evBarValue);
                }
            }
        } else if ("text".equals(curCategory)) {
            CamLog.d("CameraApp", "AI-updateDeviceParams-TEXT, bar value : " + textBarValue);
            parameters.set("app-auto-contrast", 1);
            parameters.set("app-auto-contrast-level", textBarValue);

        } else if ("silhouette".equals(curCategory)) {
            CamLog.d("CameraApp", "AI-updateDeviceParams-SILHOUETTE, bar value : " + contBarValue);
        }

        return parameters;
    }

    public void setLatestSceneAndBar(String latestDisplayName, int evBarValue, int textValue, int contValue) {
        // Only the three special scenes are recorded; any other name leaves the previous values in
        // place.
        if(latestDisplayName != null && ("Star".equals(latestDisplayName) ||
                    "Text".equals(latestDisplayName) ||
                    "Silhouette".equals(latestDisplayName))) {
            mLatestDisplayName = latestDisplayName;
            mLatestEVBarParamValue = evBarValue;
            mLatestTextBarParamValue = textValue;
            mLatestSilContrastBarParamValue = contValue;

            CamLog.i("CameraApp", "AI-setLatestSceneAndBar displayName : " + mLatestDisplayName + ", evBar : " + mLatestEVBarParamValue + ", textBar : " + mLatestTextBarParamValue + ", contBar : " + mLatestSilContrastBarParamValue);
        }
    }

    /**
     * Example: a 5-entry array maps its entries to 10..14, then Star to 15, Text to 16 and
     * Silhouette to 17. A repeated entry keeps its last index. An entry already named Star, Text
     * or Silhouette is overwritten by the fixed value. An empty array leaves an empty map, so
     * later calls do not rebuild it.
     */
    public void createExifSceneType() {
        if (mSceneTypeMap == null) {
            mSceneTypeMap = new HashMap<>();
            final String[] sceneList = mInf.getSCInf().getActCtx().getResources().getStringArray(R.array.smartcam_filter_entriyValues);
            if (sceneList != null && sceneList.length > 0) {
                int length = sceneList.length;
                for (int i = 0; i < length; i++) {
                    mSceneTypeMap.put(sceneList[i], i + 10);
                }
                mSceneTypeMap.put("Star", length + 10);
                mSceneTypeMap.put("Text", length + 11);
                mSceneTypeMap.put("Silhouette", length + 12);
            }
        }
    }

    public void clearExifSceneType() {
        if (mSceneTypeMap != null) {
            mSceneTypeMap.clear();
            mSceneTypeMap = null;
        }
    }

    /**
     * Returns 1 when the map is missing or empty, or when the category is not in the map.
     */
    public int getExifSceneTypeInfo(String displayName, String category) {
        int sceneType = 1;
        if (mSceneTypeMap != null && mSceneTypeMap.size() > 0) {
            if ("Star".equals(displayName)
                    || "Text".equals(displayName)
                    || "Silhouette".equals(displayName)) {
                // The map is non-empty only when the three special names were added with it, so
                // this lookup finds a value and unboxing never meets null.
                sceneType = mSceneTypeMap.get(displayName);
            } else {
                // A category that is null or absent falls through to 1.
                Integer categoryType = mSceneTypeMap.get(category);
                sceneType = categoryType != null ? categoryType : 1;
            }
        }
        return sceneType;
    }

    public String getCurFilterName() {
        return mSetFilterName;
    }

    public CameraParameters updateDeviceParams(final CameraParameters cameraParam, boolean isStar, String category) {
        // Returns the given parameters untouched.
        return cameraParam;
    }

    public void addGLBaseViewGroup(GLViewGroup baseGrp) {
        // Adds the manager's four GL views; removeGLBaseViewGroup removes the same four.
        if(baseGrp != null && mAIBtn != null) {
            baseGrp.addView(mAIBtn.getGLBgWide());
            baseGrp.addView(mAIBtn.getGLBg());
            baseGrp.addView(mAIBtn.getGLView());
            baseGrp.addView(mAIBtn.getGLTextView());
        }

    }

    public void removeGLBaseViewGroup(GLViewGroup baseGrp) {
        if(baseGrp != null && mAIBtn != null) {
            baseGrp.removeView(mAIBtn.getGLBgWide());
            baseGrp.removeView(mAIBtn.getGLBg());
            baseGrp.removeView(mAIBtn.getGLView());
            baseGrp.removeView(mAIBtn.getGLTextView());
        }
    }

    public void initLayout(Position glPosition, boolean isUp) {
        if(mAIBtn != null) mAIBtn.initLayout(glPosition,isUp);
    }

    /**
     * These members return fixed values or do nothing.
     */
    public boolean isSceneBtnSelected() {
        return true;
    }

    public void setFilterButtonEnabled(boolean value) {
    }

    public int getEvParamValue() {
        return 0;
    }

    public int getSilContrastParamValue() {
        return 0;
    }

    public int getTextAutoContrastParamValue() {
        return 0;
    }

    public boolean isSmartSamBarShown() {
        return false;
    }

    public boolean isSmartCamBarVisibility() {
        return false;
    }
}
