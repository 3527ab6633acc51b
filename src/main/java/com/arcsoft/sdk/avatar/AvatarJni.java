/*
 * Wraps a native avatar engine behind the Avatar interface. Each public operation logs its timing
 * and forwards to a private native method, passing the engine handle held in mNativeEngine. Native
 * results come back as int codes, through a status object filled in place, or through callbacks
 * that collect components and actions into Java lists. State carries between calls: build drives a
 * progress relay that can tick progress forward on the main thread, and processPreview records
 * face presence, which then decides what loadFaceDrive loads.
 */
package com.arcsoft.sdk.avatar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.Surface;

import com.arcsoft.sdk.util.ASVLOFFSCREEN;
import com.arcsoft.sdk.util.ERRORDEF;
import com.arcsoft.sdk.util.LogUtil;
import com.arcsoft.sdk.util.OrientationUtil;

import java.util.ArrayList;
import java.util.List;

public class AvatarJni implements Avatar, ERRORDEF {
    /**
     * Native engine handle passed as the first argument of the native calls; release zeroes it,
     * and several methods return code 5 without calling native while it is 0.
     */
    private long mNativeEngine;
    private String TAG = AvatarJni.class.getSimpleName();
    private LogUtil mLogUtil = new LogUtil(TAG);
    private String mVersionName = "223623a";
    /**
     * Records the paths given to init before the native call; getInitData hands out this same
     * object rather than a copy.
     */
    private Avatar.InitData mInitData = new Avatar.InitData();
    private Avatar.ProgressCallback mProgressCallback = null;
    private Avatar.ExpressionCallback mExpressCallback = null;

    /**
     * Native progress in [57, 92) is padded by the handler: every 100 ms it adds 2 to the last
     * reported value while the result stays between 57 and 92, so padding stops at 91. Example:
     * native reports 57, then ticks give 59, 61, … 89, 91; from 91 the next value, 93, is not
     * below 92, so no more ticks fire.
     */
    private static final int FORCE_PROGRESS_START = 57;
    private static final int FORCE_PROGRESS_END = 92;
    private static final int FORCE_PROGRESS_UPDATE_TIME = 100;
    private static final int FORCE_PROGRESS_UPDATE_STEP = 2;
    private static final int HANDLE_UPDATE_PROGRESS = 1;
    /**
     * Highest progress forwarded so far; build resets it to 0, and lower values that arrive later
     * are dropped.
     */
    private int mLastProgress = 0;

    /**
     * Set by processPreview to 0 when faceStat[0] is 1 and to 1 otherwise; it starts at 0, so
     * loadFaceDrive loads with nulls until a preview has run.
     */
    private int mFaceNum = 0;

    /**
     * Runs on the main looper, so padded progress reaches the caller's callback on the main thread
     * even if native reports from another thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_UPDATE_PROGRESS && mBuildCallback != null) {
                int nextProgress = mLastProgress + FORCE_PROGRESS_UPDATE_STEP;
                // A tick goes back through mBuildCallback, so it is checked against mLastProgress
                // and may queue the next tick. This is how padding keeps going until it leaves the
                // range.
                if(nextProgress > FORCE_PROGRESS_START && nextProgress < FORCE_PROGRESS_END){
                    mBuildCallback.onUpdateProgress(nextProgress);
                }
            }
        }
    };

    /**
     * Handed to native in place of the caller's callback so that every update, native or padded,
     * passes the same filter and scheduling.
     */
    private ProgressCallback mBuildCallback = new ProgressCallback() {
        @Override
        public void onUpdateProgress(int progress) {
            // Updates are dropped when build was given no callback, and whenever the value is
            // below the last one forwarded. Example: after padding reached 71, a native report of
            // 60 is ignored, while a report of 75 is forwarded.
            if (mProgressCallback != null && mLastProgress <= progress) {
                mLastProgress = progress;
                mProgressCallback.onUpdateProgress(progress);
                // Each forwarded value in [57, 92) queues one delayed tick, and that tick, once
                // forwarded, queues the next one.
                if (progress >= FORCE_PROGRESS_START && progress < FORCE_PROGRESS_END) {
                    mHandler.sendEmptyMessageDelayed(HANDLE_UPDATE_PROGRESS,FORCE_PROGRESS_UPDATE_TIME);
                }
                mLogUtil.d("mBuildCallback progress = " + progress);
            }
        }
    };


    private interface ActionListCallback {
        void onLoopAction(int id, String szName, String szForegroundPath, String szBackgroundPath,
                          int frameCount, int width, int height);
    }

    private interface ComponentListCallback {
        void onLoopComponent(boolean bMale, int componentType, int componentId, int index, String componentName, String componentPath, String thumbnailPath, int nARGBColorAsThumbnail);
    }

    /**
     * Filled in place by nativeGetComponentStatus; getCurrentStatus, getFaceStyle and getSkinTone
     * each read different fields of a fresh instance.
     */
    private class ComponentStatus {
        int nID_Gender;
        int nID_FaceStyle;
        int nID_HairStyle;
        int nID_Clothes_Shoes;
        int nID_Hair_Color;
        int nID_Skin_Color;
        int nID_Glass;
        int nID_Eye_Color;
        int nFaceStyle_Blend_Value;
        int nFaceStyle_LightPower_Value;
    }

    /**
     * Component lists keyed by kind value; a later getComponentList call for the same kind
     * replaces the earlier list.
     */
    private SparseArray<ArrayList<Avatar.ComponentInfo>> mAllCompList = new SparseArray<>();

    public AvatarJni() {
    }

    @Override
    public String getVersion() {
        return mVersionName;
    }

    @Override
    public synchronized int init(String szOutlinePath, String szModelData, String szClosetPath) {
        long t1 = System.currentTimeMillis();
        mInitData.defaultModelData = szModelData;
        mInitData.defaultOutlinePath = szOutlinePath;
        mInitData.resourcePath = szClosetPath;

        mLogUtil.d("init defaultOutlinePath = " + szOutlinePath);
        mLogUtil.d("init defaultModelData = " + szModelData);
        mLogUtil.d("init closetPath = " + szClosetPath);
        int res = nativeInit(szOutlinePath, szModelData, szClosetPath);
        long t2 = System.currentTimeMillis();
        mLogUtil.d("init, human avatar cost time = " + (t2 - t1));
        mLogUtil.d("init res = " + res);
        return res;
    }

    @Override
    public InitData getInitData() {
        return mInitData;
    }


    @Override
    public int load(String szProjectFile) {
        return load(szProjectFile, null);
    }

    @Override
    public synchronized int load(String szProjectFile, String szAlgorithmCacheDir) {
        long t1 = System.currentTimeMillis();
        mLogUtil.d("load szProjectFile = " + szProjectFile);
        mLogUtil.d("load szAlgorithmCacheDir = " + szAlgorithmCacheDir);
        int res = nativeLoad(mNativeEngine, szProjectFile, szAlgorithmCacheDir);
        long t2 = System.currentTimeMillis();
        mLogUtil.d("load, human avatar cost time = " + (t2 - t1));
        mLogUtil.d("load res = " + res);
        return res;
    }

    @Override
    public synchronized int loadFaceDrive(String szAlgorithmCacheDir) {
        long t1 = System.currentTimeMillis();
        int res;
        mLogUtil.d("load szProjectFile = " + szAlgorithmCacheDir);

        // With a face recorded, the directory is passed in the project-file slot of nativeLoad;
        // otherwise both file arguments are null.
        if (mFaceNum != 0) {
            res = nativeLoad(mNativeEngine, szAlgorithmCacheDir, null);
        } else {
            res = nativeLoad(mNativeEngine, null, null);
        }

        long t2 = System.currentTimeMillis();
        mLogUtil.d("load, human avatar cost time = " + (t2 - t1));
        mLogUtil.d("load mFaceNum = " + mFaceNum + "," + "res = " + res);
        return res;
    }

    @Override
    public synchronized int getCurrentStatus(CurrentStatus status) {
        long t1 = System.currentTimeMillis();
        ArrayList<ComponentInfo> statusList = new ArrayList<>();
        ComponentStatus nativeStatus = new ComponentStatus();

        nativeGetComponentStatus(mNativeEngine, nativeStatus);
        // Kind index i reads entry i of this nine-entry array, so COMPONENT_KIND_END's value must
        // not exceed 9. Index 8 carries the light-power value, which is also what getSkinTone
        // returns.
        int[] components = {nativeStatus.nID_Gender,
                nativeStatus.nID_FaceStyle,
                nativeStatus.nID_HairStyle,
                nativeStatus.nID_Clothes_Shoes,
                nativeStatus.nID_Hair_Color,
                nativeStatus.nID_Skin_Color,
                nativeStatus.nID_Glass,
                nativeStatus.nID_Eye_Color,
                nativeStatus.nFaceStyle_LightPower_Value
        };

        // Only componentType and componentId are set; the name, path and thumbnail fields of each
        // entry keep their defaults.
        int kindEnd = ComponentKind.COMPONENT_KIND_END.getValue();
        for (int i = 0; i < kindEnd; i++) {
            ComponentInfo info = new ComponentInfo();

            info.componentType = i;
            info.componentId = components[i];

            statusList.add(info);
        }

        status.status = new ComponentInfo[statusList.size()];
        statusList.toArray(status.status);

        long t2 = System.currentTimeMillis();
        mLogUtil.d("getCurrentStatus, human avatar cost time = " + (t2 - t1));
        return 0;
    }


    @Override
    public synchronized int save(String szProjectFile) {
        mLogUtil.d("save szProjectFile = " + szProjectFile);
        long t1 = System.currentTimeMillis();
        int res = nativeSave(mNativeEngine, szProjectFile);
        long t2 = System.currentTimeMillis();
        mLogUtil.d("save, human avatar cost time = " + (t2 - t1));
        mLogUtil.d("save res = " + res);
        return res;
    }

    @Override
    public synchronized int build(ASVLOFFSCREEN offscreen, ProgressCallback callback, Gender gender) {
        mLastProgress = 0;
        mProgressCallback = callback;
        long t1 = System.currentTimeMillis();
        mLogUtil.d("build gender = " + gender);
        mLogUtil.d("build asvloffscreen[w:" + offscreen.getWidth() + ", h:" + offscreen.getHeight());
        // Native receives mBuildCallback rather than callback, so the monotonic filter and padding
        // apply.
        int res = nativeBuild(mNativeEngine, offscreen, mBuildCallback, gender);
        long t2 = System.currentTimeMillis();
        mLogUtil.d("build, human avatar cost time = " + (t2 - t1));
        mLogUtil.d("build res = " + res);
        return res;
    }

    @Override
    public synchronized ArrayList<ComponentInfo> getComponentList(ComponentKind kind, Gender gender) {
        long t1 = System.currentTimeMillis();
        final ArrayList<ComponentInfo> compList = new ArrayList<>();
        ComponentListCallback callback = new ComponentListCallback() {
            @Override
            public void onLoopComponent(boolean bMale, int componentType, int componentId, int index, String componentName, String componentPath, String thumbnailPath, int nARGBColorAsThumbnail) {
                ComponentInfo info = new ComponentInfo();
                info.componentType = componentType;
                info.componentId = componentId;

                info.bMale = bMale;
                info.componentName = componentName;
                info.componentPath = componentPath;
                info.thumbnailPath = thumbnailPath;
                info.nARGBColorAsThumbnail = nARGBColorAsThumbnail;

                compList.add(info);
            }
        };
        int mKind = kind.getValue();
        nativeGetComponentList(mNativeEngine, mKind, callback, gender.getValue());
        mAllCompList.put(mKind, compList);
        long t2 = System.currentTimeMillis();
        mLogUtil.d("getComponentList, human avatar cost time = " + (t2 - t1));

        return compList;
    }


    @Override
    public synchronized int beginEdit() {
        long t1 = System.currentTimeMillis();
        // Without a native handle this returns code 5 and skips native. setTransform, setScene,
        // endEdit, setFaceStyle, getSkinTone, setSkinTone and the thumbnail calls use the same
        // guard.
        if (0L == mNativeEngine) {
            return 5;
        }
        int res = nativeBeginEdit(mNativeEngine);
        long t2 = System.currentTimeMillis();
        mLogUtil.d("beginEdit, human avatar cost time = " + (t2 - t1));
        mLogUtil.d("beginEdit res = " + res);
        return res;
    }

    @Override
    public synchronized int setTransform(float scaleX, float scaleY, float transX, float transY) {
        long t1 = System.currentTimeMillis();
        if (0L == mNativeEngine) {
            return 5;
        }
        int res = nativeSetTransform(mNativeEngine, scaleX, scaleY, transX, transY);
        long t2 = System.currentTimeMillis();
        mLogUtil.d("setTransform, human avatar cost time = " + (t2 - t1) + ",scalePercent = " + scaleX);
        mLogUtil.d("setTransform res = " + res);
        return res;
    }

    @Override
    public synchronized int setScene(int sense_level) {
        long t1 = System.currentTimeMillis();
        mLogUtil.d("setScene sense_level = " + sense_level);
        if (0L == mNativeEngine) {
            return 5;
        }
        int res = nativeSetScene(mNativeEngine, sense_level);
        long t2 = System.currentTimeMillis();
        mLogUtil.d("setScene, human avatar cost time = " + (t2 - t1));
        mLogUtil.d("setScene res = " + res);
        return res;
    }

    @Override
    public synchronized int setComponent(ComponentInfo componentInfo) {
        long t1 = System.currentTimeMillis();
        int res = nativeSetComponent(mNativeEngine, componentInfo);
        long t2 = System.currentTimeMillis();
        mLogUtil.d("setComponent componentType :" + componentInfo.componentType
                + ", componentInfo : " + componentInfo.componentId
                + ", human avatar cost time = " + (t2 - t1));
        mLogUtil.d("setComponent res = " + res);
        return res;
    }

    @Override
    public synchronized int endEdit() {
        long t1 = System.currentTimeMillis();
        if (0L == mNativeEngine) {
            return 5;
        }
        int res = nativeEndEdit(mNativeEngine);
        long t2 = System.currentTimeMillis();
        mLogUtil.d("endEdit, human avatar cost time = " + (t2 - t1));
        mLogUtil.d("endEdit res = " + res);
        return res;
    }


    @Override
    public synchronized int processPreview(ASVLOFFSCREEN inImg, ASVLOFFSCREEN outImg, int cameraRotation, int displayRotation, boolean mirror, int rawDeviceOri, int[] faceStat) {
        long t1 = System.currentTimeMillis();
        int imageOrientation;
        int nOutlineOrientation;
        int nDeviceOrientation;

        mLogUtil.d("processPreview, cameraRotation " + cameraRotation);
        mLogUtil.d("processPreview, displayRotation " + displayRotation);
        mLogUtil.d("processPreview, deviceOrientation " + rawDeviceOri);

        //获取设备屏幕旋转的角度
        imageOrientation = OrientationUtil.getImageOrientation(cameraRotation, displayRotation, mirror);
        nOutlineOrientation = OrientationUtil.getOutlineOrientation(cameraRotation, rawDeviceOri, mirror);
        nDeviceOrientation = OrientationUtil.getDeviceOrientation(rawDeviceOri);

        // The display rotation is added to the device orientation and wrapped at 360. Example:
        // device 270 with ROTATION_90 gives (270 + 90) % 360 = 0. Any other displayRotation value
        // leaves it unchanged.
        switch (displayRotation) {
            case Surface.ROTATION_0:
                break;
            case Surface.ROTATION_90:
                nDeviceOrientation = (nDeviceOrientation + 90) % 360;
                break;
            case Surface.ROTATION_180:
                nDeviceOrientation = (nDeviceOrientation + 180) % 360;
                break;
            case Surface.ROTATION_270:
                nDeviceOrientation = (nDeviceOrientation + 270) % 360;
                break;
        }

        mLogUtil.d("processPreview, imageOrientation " + imageOrientation);
        mLogUtil.d("processPreview, nOutlineOrientation " + nOutlineOrientation);
        mLogUtil.d("processPreview, nDeviceOrientation " + nDeviceOrientation);

        int res = nativeProcessPreview(mNativeEngine, inImg, outImg, imageOrientation, mirror, nDeviceOrientation, nOutlineOrientation, faceStat);
        long t2 = System.currentTimeMillis();
        mLogUtil.d("processPreview, human avatar cost time = " + (t2 - t1));

        // This face state is what loadFaceDrive later branches on.
        if (faceStat[0] == 1) {
            mFaceNum = 0;
        } else {
            mFaceNum = 1;
        }
        mLogUtil.d("processPreview mFaceNum = " + mFaceNum + "," + "res = " + res);
        return res;
    }


    @Override
    public synchronized int doRender(boolean mirror) {
        long t1 = System.currentTimeMillis();
        int res = nativeDoRender(mNativeEngine, mirror);
        long t2 = System.currentTimeMillis();
        mLogUtil.d("doRender_1, human avatar cost time = " + (t2 - t1));
        mLogUtil.d("doRender_1 res = " + res);
        return res;
    }

    @Override
    public synchronized int setCamera(AvatarEngineCamera cIntrParaOfFrontCamera , AvatarEngineCamera cIntrParaOfBackCamera) {
        mLogUtil.d("setCamera in");
        nativeSetCamera(mNativeEngine,cIntrParaOfFrontCamera,cIntrParaOfBackCamera);
        mLogUtil.d("setCamera res = " + 0);
        return 0;
    }

    @Override
    public synchronized int doRender(int[] textureIDArr, int nWidth, int nHeight, int tranVert) {
        long t1 = System.currentTimeMillis();
        int res = nativeDoRender2Texture(mNativeEngine, textureIDArr, nWidth, nHeight, tranVert);
        mLogUtil.d("textureIDArr = " + textureIDArr);
        long t2 = System.currentTimeMillis();
        mLogUtil.d("doRender_2, human avatar cost time = " + (t2 - t1));
        mLogUtil.d("doRender_2 res = " + res);
        return res;
    }

    @Override
    public synchronized int renderRelease() {
        long t1 = System.currentTimeMillis();
        int res = 0;
        if (0L != mNativeEngine) {
            res = nativeRenderRelease(mNativeEngine);
        }
        long t2 = System.currentTimeMillis();
        mLogUtil.d("renderRelease, human avatar cost time = " + (t2 - t1));
        mLogUtil.d("renderRelease res = " + res);
        return res;
    }

    @Override
    public synchronized int release() {
        long t1 = System.currentTimeMillis();
        int res = 0;
        if (0L != mNativeEngine) {
            res = nativeRelease(mNativeEngine);
            // Zeroing the handle makes a second release skip native and return 0, and it makes the
            // guarded methods return 5 from then on.
            mNativeEngine = 0;
        }
        long t2 = System.currentTimeMillis();
        mLogUtil.d("release, human avatar cost time = " + (t2 - t1));
        mLogUtil.d("release res = " + res);
        return res;
    }

    @Override
    public synchronized long getNativeContext() {
        return mNativeEngine;
    }

    @Override
    public int enumActions(List<ActionInfo> list) {
        final List<ActionInfo> localList = new ArrayList<>();
        ActionListCallback callback = new ActionListCallback() {
            @Override
            public void onLoopAction(int id, String szName,
                                     String szForegroundPath, String szBackgroundPath, int frameCount, int width, int height) {
                ActionInfo info = new ActionInfo();

                info.id = id;
                info.szName = szName;
                info.szForegroundPath = szForegroundPath;
                info.szBackgroundPath = szBackgroundPath;
                info.frameCount = frameCount;
                info.width = width;
                info.height = height;
                localList.add(info);
            }
        };
        int res = nativeEnumActions(mNativeEngine, callback);
        if (localList.size() <= 0) {
            throw new IllegalStateException("nativeEnumActions no AcitonInfo return");
        }
        list.clear();
        list.addAll(localList);
        return res;
    }

    @Override
    public synchronized int getFaceStyle() {
        ComponentStatus componentStatus = new ComponentStatus();
        nativeGetComponentStatus(mNativeEngine, componentStatus);
        return componentStatus.nFaceStyle_Blend_Value;
    }

    @Override
    public synchronized int setFaceStyle(int progress) {
        if (0L == mNativeEngine) {
            return 5;
        }
        return nativeSetFaceStyle(mNativeEngine, progress);
    }

    @Override
    public synchronized int getSkinTone() {
        if (0L == mNativeEngine) {
            return 5;
        }

        ComponentStatus componentStatus = new ComponentStatus();
        nativeGetComponentStatus(mNativeEngine, componentStatus);
        return componentStatus.nFaceStyle_LightPower_Value;
    }

    @Override
    public synchronized int setSkinTone(int progress) {
        if (0L == mNativeEngine) {
            return 5;
        }
        return nativeSetSkinTone(mNativeEngine, progress);
    }

    @Override
    public synchronized int beginThunmnail() {
        if (0L == mNativeEngine) {
            return 5;
        }
        return nativeBeginThumbnail(mNativeEngine);
    }

    @Override
    public synchronized int endThunmnail() {
        if (0L == mNativeEngine) {
            return 5;
        }
        return nativeEndThumbnail(mNativeEngine);
    }

    @Override
    public synchronized void setExpressionCallback(ExpressionCallback expressionCallback) {
        mExpressCallback = expressionCallback;
        nativeSetExpressionCallback(mNativeEngine, expressionCallback);
    }

    /**
     * 加载底层库
     */
    static {
        // Loaded once when the class initializes, in this order with the JNI library last; the
        // native methods cannot be bound before this runs.
        System.loadLibrary("mpbase");
        System.loadLibrary("ArcSoftHumanAvatar");
        System.loadLibrary("arcsoft_human_avatar");
        System.loadLibrary("arcsoft_human_avatar_jni");
    }

    private native int nativeInit(String szOutlinePath, String szDefaultModelData, String szClosetPath);

    private native int nativeLoad(long lUserData, String szProjectFile, String szAlgorithmCacheDir);

    private native int nativeSave(long lUserData, String szProjectFile);

    private native int nativeBuild(long lUserData, ASVLOFFSCREEN offscreen, ProgressCallback callback, Gender gender);

    private native int nativeGetComponentList(long lUserData, int kind, ComponentListCallback callback, int gender);

    private native int nativeBeginEdit(long lUserData);

    private native int nativeSetTransform(long lUserData, float scalePercent, float transXPercent, float transYPercent, float transZPercent);

    private native int nativeSetScene(long lUserData, int sense_level);

    private native int nativeSetComponent(long lUserData, ComponentInfo componentInfoWrap);

    private native int nativeGetComponentStatus(long lUserData, ComponentStatus componentStatus);

    private native int nativeEndEdit(long lUserData);

    private native int nativeProcessPreview(long userData, ASVLOFFSCREEN inputImg, ASVLOFFSCREEN outputImg, int nImageOrientation, boolean isMirror, int nDeviceOrientation, int nOutlineOrientation, int[] faceStat);

    private native int nativeSetCamera(long userData,AvatarEngineCamera cIntrParaOfFrontCamera ,AvatarEngineCamera cIntrParaOfBackCamera);

    private native int nativeDoRender(long lUserData, boolean isCurrentFrontCamera);

    private native int nativeDoRender2Texture(long userData, int[] textureIDArr, int nWidth, int nHeight, int tranVert);

    private native int nativeRenderRelease(long lUserData);

    private native int nativeRelease(long lUserData);

    private native int nativeSetSkinTone(long lUserData, int value);

    private native int nativeSetFaceStyle(long lUserData, int value);

    private native int nativeEnumActions(long lUserData, ActionListCallback callback);

    private native int nativeBeginThumbnail(long lUserData);

    private native int nativeEndThumbnail(long lUserData);

    private native int nativeSetExpressionCallback(long lUserData, ExpressionCallback callback);
}
