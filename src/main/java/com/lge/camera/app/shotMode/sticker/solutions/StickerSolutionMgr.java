/*
 * Manages the sticker, emoji and avatar engines and routes camera work to whichever one is
 * selected. makeIndex assigns each supported feature a slot in the static index fields, and
 * prepareStickerEngine creates one engine per slot through StickerSolutionFactory.
 * initStickerEngine then configures and starts every engine, sets mAllEngineInited and tells
 * StickerSolutionInf the engines are on. After that, mCurrentSolutionIndex decides which engine
 * gets preview frames, stickers, picture and recording requests. Engine callbacks for taken
 * content and info come back through this class and are passed on to StickerSolutionInf, so
 * initStickerEngine must run before isInited can report true.
 */
package com.lge.camera.app.shotMode.sticker.solutions;

import android.graphics.Bitmap;
import android.media.Image;
import android.text.TextUtils;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.shotMode.sticker.gl.ItemSticker;
import com.lge.camera.app.shotMode.sticker.utils.StickerUtil;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.device.CameraManager;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.SSC;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.performance.PerformanceTrackerUtil;

import java.io.File;

public class StickerSolutionMgr implements SolutionBase.ContentsTakenCallback, SolutionBase.InfoListener {

    public static final int SOLUTION_INDEX_NONE = -1;
    /**
     * The slot indices are static, so every instance shares the values that makeIndex last wrote;
     * a feature that is not supported keeps SOLUTION_INDEX_NONE.
     */
    public static int SOLUTION_INDEX_ARC_STICKER = SOLUTION_INDEX_NONE;
    public static int SOLUTION_INDEX_ALRARO_STICKER = SOLUTION_INDEX_NONE;
    public static int SOLUTION_INDEX_ARC_EMOJI = SOLUTION_INDEX_NONE;
    public static int SOLUTION_INDEX_ARC_AVATAR = SOLUTION_INDEX_NONE;

    /**
     * Number of array slots; makeIndex counts it up once per supported feature, which sets the
     * length of mStickerSolutionList.
     */
    private int mSupportSolutionNum = 0;

    CtxInf mInf;
    private SolutionBase[] mStickerSolutionList;
    /**
     * Selected engine slot; it stays SOLUTION_INDEX_NONE until initStickerEngine or
     * setDrawingSolution sets it, and most methods do nothing while it is NONE.
     */
    private int mCurrentSolutionIndex = SOLUTION_INDEX_NONE;

    private StickerSolutionInf mStickerSolutionInf;
    /**
     * Lower bound used by the guards below; initStickerEngine sets it to the sticker slot. Before
     * that it is -1, so the ">=" check passes for any index other than NONE.
     */
    private int SOLUTION_FIRST_INDEX = SOLUTION_INDEX_NONE;
    /**
     * Only used for the avatar engine; see chooseDegreeBySolution.
     */
    int mCurrentOrientationDegree = 0;

    /**
     * True between a finished initStickerEngine and unInitStickerEngine; it is one of the
     * conditions isInited checks.
     */
    private boolean mAllEngineInited = false;
    private boolean mEngineIniting = false;
    private boolean mNeedReInit = false;

    public StickerSolutionMgr(CtxInf inf, StickerSolutionInf sci) {
        mInf = inf;
        mStickerSolutionInf = sci;
        prepareStickerEngine();
    }

    private long mStartRecordingTime = -1;
    private long mEndRecordingTime = -1;

    private void setStartRecodringTimeOnModeLive() {
        mStartRecordingTime = System.currentTimeMillis();
    }

    private void setEndRecodringTimeOnModeLive() {
        mEndRecordingTime = System.currentTimeMillis();
    }

    /**
     * Forwards the wait-ready request to the selected engine only; nothing happens while no slot
     * is selected.
     */
    public void setWaitReady() {
        if (mCurrentSolutionIndex != SOLUTION_INDEX_NONE
                && mCurrentSolutionIndex >= SOLUTION_FIRST_INDEX) {
            mStickerSolutionList[mCurrentSolutionIndex].setWaiteReady();
        }
    }

    /**
     * Receiver for engine events: the on/off state after init and uninit, content results from
     * pictures or recordings, and info key/value pairs.
     */
    public static interface StickerSolutionInf {
        void onEngineStateChanged(boolean isEngineOn);

        void onContentTaken(ContentsInformation information);

        void infoListener(int key, Object value);

        int getOrientation();
    }

    /**
     * Later calls use the new context, but engines already built in prepareStickerEngine are not
     * rebuilt.
     */
    public void setInterface(CtxInf inf) {
        mInf = inf;
    }

    /**
     * called from the constructor; creates one engine per supported solution
     */
    public void prepareStickerEngine() {

        // In the constructor the count is still 0, so makeIndex always runs there. A second call
        // skips it and rebuilds an array of the same size, replacing the earlier engines without
        // calling unInit on them.
        if (mSupportSolutionNum == 0) {
            makeIndex();
        }

        mStickerSolutionList = new SolutionBase[mSupportSolutionNum];

        if (FunctionProperties.isSupportedSticker()) {
            if (SOLUTION_INDEX_ARC_STICKER != SOLUTION_INDEX_NONE) {
                // The factory type argument (2, 1, 4, 5) is the same code that
                // getSolutionIndexBySolutionType maps back to a slot. makeIndex fills at most one
                // of the two sticker indices for a given solution type, so at most one of these
                // two sticker branches builds an engine.
                mStickerSolutionList[SOLUTION_INDEX_ARC_STICKER] = new StickerSolutionFactory()
                        .create(mInf.getSCInf().getActCtx(), 2);
            }
        }

        if (FunctionProperties.isSupportedSticker()) {
            if (SOLUTION_INDEX_ALRARO_STICKER != SOLUTION_INDEX_NONE) {
                mStickerSolutionList[SOLUTION_INDEX_ALRARO_STICKER] = new StickerSolutionFactory()
                        .create(mInf.getSCInf().getActCtx(), 1);
            }
        }

        if (FunctionProperties.isSupportedAvatar()) {
            if (SOLUTION_INDEX_ARC_AVATAR != SOLUTION_INDEX_NONE) {
                mStickerSolutionList[SOLUTION_INDEX_ARC_AVATAR] = new StickerSolutionFactory()
                        .create(mInf.getSCInf().getActCtx(), 4);
                StickerUtil.isAvatarResourceValid();
            }
        }

        if (FunctionProperties.isSupportedEmoji()) {
            if (SOLUTION_INDEX_ARC_EMOJI != SOLUTION_INDEX_NONE) {
                mStickerSolutionList[SOLUTION_INDEX_ARC_EMOJI] = new StickerSolutionFactory()
                        .create(mInf.getSCInf().getActCtx(), 5);
            }
        }
    }

    /**
     * Asks every engine to reinit; this does not touch mNeedReInit.
     */
    public synchronized void setReinit() {
        for (SolutionBase solution : mStickerSolutionList) {
            solution.setReinit();
        }
    }

    public synchronized void initStickerEngine() {

        // The method is synchronized, so a second caller already waits on the lock; this check
        // only logs.
        if (mEngineIniting) {
            CamLog.i("CameraApp", "[sticker] start init engine - now middle of init process wait ");
        }

        CamLog.i("CameraApp", "[sticker] start init engine - solution num : " + mStickerSolutionList.length);

        mEngineIniting = true;

        // A slot chosen earlier is kept, so calling this again after unInitStickerEngine keeps the
        // selection. The first pick follows the configured sticker vendor and also fixes
        // SOLUTION_FIRST_INDEX.
        if (mCurrentSolutionIndex == SOLUTION_INDEX_NONE) {
            if (FunctionProperties.isStickerSolutionType(mInf.getSCInf().getActCtx()) ==
                    ConfigurationUtil.sALRARO_STICKER) {
                mCurrentSolutionIndex = SOLUTION_INDEX_ALRARO_STICKER;
                SOLUTION_FIRST_INDEX = SOLUTION_INDEX_ALRARO_STICKER;
            } else {
                mCurrentSolutionIndex = SOLUTION_INDEX_ARC_STICKER;
                SOLUTION_FIRST_INDEX = SOLUTION_INDEX_ARC_STICKER;
            }
        }

        ListPreference pps = mInf.getSCInf().getListPreference("key_sticker_picture_size");
        // Fallback size used when the preference is missing; otherwise the preference's extra info
        // at index 1 gives the size string.
        String picturesSize = "2160x1080";

        if (pps != null) {
            picturesSize = pps.getExtraInfo(1);
        }

        StickerUtil.isAvatarResourceValid();

        int[] pictureSize = Utils.sizeStringToArray(picturesSize);
        // The preview size is the same array as the picture size, so each engine is told both are
        // equal.
        int[] previewSize = pictureSize;

        // Each engine gets the same setup: drawing sizes, the sensor orientation from
        // getOrientation, this object as both callbacks and the current phone degree. It is then
        // inited and starts with sound off; setSoundOnOff turns sound back on.
        for (SolutionBase solution : mStickerSolutionList) {
            solution.setDrawingInformation(pictureSize, previewSize, getOrientation(),
                    mInf.getSCInf().getCamCtx().getCameraId());
            solution.setContentsTakenCallback(this);
            solution.setInfoListener(this);
            solution.phoneOrientationDegree(mInf.getSCInf().getOrientationDegree());
            solution.init();
            solution.setSoundState(false);
        }

        mEngineIniting = false;

        // Set only after every engine has run init, so isInited stays false for the whole loop.
        mAllEngineInited = true;
        mStickerSolutionInf.onEngineStateChanged(true);

        CamLog.i("CameraApp", "[sticker] end init engine");
    }

    public int getCurrentStickerType() {
        return mCurrentSolutionIndex;
    }

    /**
     * Engines stay allocated and the selected slot is kept; only mAllEngineInited is cleared,
     * which makes isInited false until the next initStickerEngine.
     */
    public synchronized void unInitStickerEngine() {

        if (mStickerSolutionList == null) {
            return;
        }

        CamLog.i("CameraApp", "[sticker] start uninit engine - solution num : " + mStickerSolutionList.length);
        for (SolutionBase solution : mStickerSolutionList) {
            if (solution != null) {
                solution.unInit();
            }
        }

        mAllEngineInited = false;
        mStickerSolutionInf.onEngineStateChanged(false);
        CamLog.i("CameraApp", "[sticker] end uninit engine");
    }

    /**
     * stickerType is a shot-mode code that getSolutionIndex resolves to a slot; an unsupported
     * feature gives SOLUTION_INDEX_NONE, and the guards then treat no engine as selected.
     */
    public void setDrawingSolution(int stickerType) {
        mCurrentSolutionIndex = getSolutionIndex(stickerType);
        CamLog.i("CameraApp", "mCurrentSolutionIndex : " + mCurrentSolutionIndex);
    }

    /**
     * Returns null unless isInited holds, so callers must handle null before init, after uninit,
     * and while a reinit is pending.
     */
    public SolutionBase getStickerSolutionEngine() {

        if (mCurrentSolutionIndex != SOLUTION_INDEX_NONE && mStickerSolutionList != null
                && isInited()) {
            return mStickerSolutionList[mCurrentSolutionIndex];
        }

        return null;
    }

    /**
     * Slots are handed out in a fixed order: sticker, then emoji, then avatar. Example: with all
     * three supported and the ARC vendor, ARC sticker is 0, emoji 1 and avatar 2, with a count of
     * 3. Without sticker support, emoji is 0 and avatar 1.
     */
    private void makeIndex() {
        if (FunctionProperties.isSupportedSticker()) {
            mSupportSolutionNum++;
            if (FunctionProperties.isStickerSolutionType(mInf.getSCInf().getActCtx()) ==
                    ConfigurationUtil.sARC_STICKER) {
                SOLUTION_INDEX_ARC_STICKER = mSupportSolutionNum - 1;
            } else if (FunctionProperties.isStickerSolutionType(mInf.getSCInf().getActCtx()) ==
                    ConfigurationUtil.sALRARO_STICKER) {
                SOLUTION_INDEX_ALRARO_STICKER = mSupportSolutionNum - 1;
            }
        }

        if (FunctionProperties.isSupportedEmoji()) {
            mSupportSolutionNum++;
            SOLUTION_INDEX_ARC_EMOJI = mSupportSolutionNum - 1;
        }

        if (FunctionProperties.isSupportedAvatar()) {
            mSupportSolutionNum++;
            SOLUTION_INDEX_ARC_AVATAR = mSupportSolutionNum - 1;
        }

        CamLog.i("CameraApp", "[sticker] sticker_ARC : " + SOLUTION_INDEX_ARC_STICKER + " sticker_SEERS : " +
                SOLUTION_INDEX_ALRARO_STICKER + " emoji : " + SOLUTION_INDEX_ARC_EMOJI + " avatar : " +
                SOLUTION_INDEX_ARC_AVATAR);
    }

    /**
     * stores the orientation degree that is passed to the avatar engine
     */
    public void setCurrentOrientationDegree(int degree) {
        mCurrentOrientationDegree = degree;
    }

    /**
     * the avatar engine gets the stored orientation degree, other engines the current one
     */
    private int chooseDegreeBySolution() {
        // The avatar engine gets the degree stored through setCurrentOrientationDegree; every
        // other engine reads the live orientation degree on each frame.
        return (mCurrentSolutionIndex == SOLUTION_INDEX_ARC_AVATAR) ? mCurrentOrientationDegree : mInf.getSCInf()
                .getOrientationDegree();
    }

    /**
     * Runs once per preview frame. The selected engine processes the image, then the preview GL
     * view is asked to redraw so the result appears. Any exception is only logged, so one bad
     * frame does not stop the stream.
     */
    public void feedFrame(Image image) {
        try {
            if (mCurrentSolutionIndex != SOLUTION_INDEX_NONE && mStickerSolutionList != null
                    && mStickerSolutionList[mCurrentSolutionIndex] != null) {
                mStickerSolutionList[mCurrentSolutionIndex].process(image,
                        chooseDegreeBySolution());
            }

            if (mInf.getSCInf().getGLCtx().getPrevGLView() != null) {
                mInf.getSCInf().getGLCtx().getPrevGLView().requestRender();
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", e.getMessage());
        }
    }

    /**
     * Same flow as the Image overload, but for an NV21 byte buffer; camProxy is not used here.
     */
    public void feedFrame(byte[] nv21ByteArray, CameraManager.CameraProxy camProxy) {
        try {
            if (mCurrentSolutionIndex != SOLUTION_INDEX_NONE && mStickerSolutionList != null
                    && mStickerSolutionList[mCurrentSolutionIndex] != null) {
                mStickerSolutionList[mCurrentSolutionIndex].process(nv21ByteArray,
                        chooseDegreeBySolution());
            }

            if (mInf.getSCInf().getGLCtx().getPrevGLView() != null) {
                mInf.getSCInf().getGLCtx().getPrevGLView().requestRender();
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", e.getMessage());
        }
    }

    /**
     * return current orientation value for SDK
     */
    private int getOrientation() {
        // Fixed sensor orientation for the engines: 90 for the rear camera and 270 otherwise; the
        // log text does not reflect the branch.
        if (mInf.getSCInf().getCamCtx().isRearCamera()) {
            CamLog.d("CameraApp", "getCameraDevice is null : 90");
            return 90;
        } else {
            CamLog.d("CameraApp", "getCameraDevice is null : 270");
            return 270;
        }
    }

    /**
     * returns solution index by type
     */
    private int getSolutionIndexBySolutionType(int type) {
        int index;

        // Maps the factory type codes used in prepareStickerEngine back to slots. Any other code
        // falls back to the sticker slot of the configured vendor.
        switch (type) {
            case 2:
                index = SOLUTION_INDEX_ARC_STICKER;
                break;
            case 1:
                index = SOLUTION_INDEX_ALRARO_STICKER;
                break;
            case 4:
                index = SOLUTION_INDEX_ARC_AVATAR;
                break;
            case 5:
                index = SOLUTION_INDEX_ARC_EMOJI;
                break;
            default:
                index = (FunctionProperties.isStickerSolutionType(mInf.getSCInf().getActCtx()) ==
                        ConfigurationUtil.sALRARO_STICKER) ?
                        SOLUTION_INDEX_ALRARO_STICKER : SOLUTION_INDEX_ARC_STICKER;
                break;
        }
        return index;
    }

    /**
     * returns solution index by shot mode
     */
    private int getSolutionIndex(int type) {
        int index;

        // Shot-mode codes 100 and 13 pick the configured vendor's sticker slot, 10 picks avatar
        // and 11 emoji. Any other code takes the ARC sticker slot, which is NONE under the AlraRo
        // vendor.
        switch (type) {
            case 100:
            case 13:
                index = (FunctionProperties.isStickerSolutionType(mInf.getSCInf().getActCtx()) ==
                        ConfigurationUtil.sALRARO_STICKER) ? SOLUTION_INDEX_ALRARO_STICKER : SOLUTION_INDEX_ARC_STICKER;
                break;
            case 10:
                index = SOLUTION_INDEX_ARC_AVATAR;
                break;
            case 11:
                index = SOLUTION_INDEX_ARC_EMOJI;
                break;
            default:
                index = SOLUTION_INDEX_ARC_STICKER;
                break;
        }
        return index;
    }

    public boolean doTakePicture() {
        CamLog.i("CameraApp", "");

        if (mCurrentSolutionIndex != SOLUTION_INDEX_NONE
                && mCurrentSolutionIndex >= SOLUTION_FIRST_INDEX) {

            // The capture is queued onto the preview GL view's event queue, so it runs later on
            // that view's thread. It returns true as soon as the request is queued, not when the
            // picture is taken. The runnable reads mCurrentSolutionIndex when it runs, not when it
            // is queued.
            mInf.getSCInf().getGLCtx().getPrevGLView().queueEvent(new Runnable() {
                @Override
                public void run() {

                    int[] renderingSize = mInf.getSCInf().getGLCtx().getGLRenderingPreviewSize();
                    Bitmap bitmap = null;

                    // A signature overlay sized to the current rendering size is passed only when
                    // signature is enabled; otherwise the engine gets null.
                    if (mInf.getSCInf().isSignatureEnableCondition()) {
                        bitmap = mInf.getSCInf().getSignatureMgr()
                                .getSignatureBitmapForSticker(renderingSize[0], renderingSize[1]);
                    }

                    // The snapshot state is set before takePicture so that state is already in
                    // place when the engine reports the content through onContentTaken.
                    SSC.get(mInf).setSnapShotState(3);
                    mStickerSolutionList[mCurrentSolutionIndex].takePicture(renderingSize[0], renderingSize[1],
                            false, bitmap);
                    PerformanceTrackerUtil.queueEvent("TAKE_PICTURE", null);

                }
            });
            return true;
        } else {
            return false;
        }
    }

    public void setStickerNullBeforeAnotherStickerSet(int type) {
        if (!isInited()) {
            return;
        }
        int index;
        // type is a factory type code, not a shot-mode code, so it uses the type-based lookup.
        index = getSolutionIndexBySolutionType(type);

        if (index != SOLUTION_INDEX_NONE) {
            // Only the AlraRo solution is cleared before another sticker is set. Other types are
            // left untouched.
            if ((index == SOLUTION_INDEX_ALRARO_STICKER && mStickerSolutionList[index] != null)) {
                mStickerSolutionList[index].setSticker(null);
            }
        }
    }

    /**
     * Does nothing unless isInited holds. A null sticker always clears the selected engine. A
     * non-null sticker is applied only when its mSolutionType equals the engine's getType();
     * otherwise it is dropped without any notice.
     */
    public void setSticker(ItemSticker is) {
        if (!isInited()) {
            return;
        }
        if (mCurrentSolutionIndex != SOLUTION_INDEX_NONE
                && mCurrentSolutionIndex >= SOLUTION_FIRST_INDEX) {
            if (mStickerSolutionList[mCurrentSolutionIndex] != null) {
                if (is == null) {
                    mStickerSolutionList[mCurrentSolutionIndex].setSticker(is);
                } else if (is != null && is.mSolutionType == mStickerSolutionList[mCurrentSolutionIndex]
                        .getType()) {
                    mStickerSolutionList[mCurrentSolutionIndex].setSticker(is);
                }
            }
        }
    }

    @Override
    public void onContentTaken(ContentsInformation information) {
        if (mStickerSolutionInf != null) {
            mStickerSolutionInf.onContentTaken(information);
        }
    }

    @Override
    public void onInfoListener(int key, Object value, int ext_value) {
        if (mStickerSolutionInf != null) {
            mStickerSolutionInf.infoListener(key, value);
        }

    }

    /**
     * Pushes the phone degree to every built engine, not only the selected one, so switching
     * engines needs no resync.
     */
    public void setDegree(int degree) {
        if (mStickerSolutionList != null) {
            for (SolutionBase solution : mStickerSolutionList) {
                if (solution != null) {
                    solution.phoneOrientationDegree(degree);
                }
            }
        }
    }

    public void startRecording(String dirPath, String fileName, long dateTaken, long limitSize) {
        // The start time is stored even when no engine is selected; stopRecording uses it for its
        // wall-clock duration check.
        setStartRecodringTimeOnModeLive();
        if (mCurrentSolutionIndex != SOLUTION_INDEX_NONE
                && mCurrentSolutionIndex >= SOLUTION_FIRST_INDEX) {
            PerformanceTrackerUtil.queueEvent("RECORDING", null);
            mStickerSolutionList[mCurrentSolutionIndex].startRecording(dirPath, fileName, dateTaken,
                    limitSize);
        }
    }

    public ContentsInformation stopRecording() {
        setEndRecodringTimeOnModeLive();
        CamLog.d("CameraApp", "");
        ContentsInformation information = null;

        // With no engine selected, information stays null and null is returned.
        if (mCurrentSolutionIndex != SOLUTION_INDEX_NONE
                && mCurrentSolutionIndex >= SOLUTION_FIRST_INDEX) {
            information = mStickerSolutionList[mCurrentSolutionIndex]
                    .stopRecording(mInf.getSCInf().getGLCtx().getPrevGLView());
        }

        if (information != null) {
            // Wall-clock length in milliseconds. Example: start 5000 and end 5600 give a dur of
            // 600. If startRecording never ran, start is still -1, so dur becomes end + 1.
            long dur = mEndRecordingTime - mStartRecordingTime;
            CamLog.e("CameraApp", "[sticker] mEndRecordingTime = " + mEndRecordingTime
                    + " mStartRecordingTime = " + mStartRecordingTime + " dur = " + dur);

            // The result is rejected if the engine reports a video error, or if either the
            // engine's duration or the wall-clock duration is below the minimum recording time.
            // The file, if present, is deleted and the information is marked as an error rather
            // than set to null, so callers must check isVideoError.
            if (information.isVideoError() ||
                    information.getVideoDuration() <
                            MultimediaProperties.getMinRecordingTime() ||
                    dur < MultimediaProperties.getMinRecordingTime()) {
                CamLog.e("CameraApp", "[sticker] delete file = " + information + " dur = " + dur);

                String path = information.getVideoFileFullPath();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                information.setVideoError();
                CamLog.e("CameraApp", "[sticker] error check");
            }
        }

        return information;
    }

    public void pauseRecording() {
        CamLog.d("CameraApp", "");
        if (mCurrentSolutionIndex != SOLUTION_INDEX_NONE
                && mCurrentSolutionIndex >= SOLUTION_FIRST_INDEX) {
            mStickerSolutionList[mCurrentSolutionIndex].pauseRecording();
        }
    }

    public void resumeRecording() {
        CamLog.d("CameraApp", "");
        if (mCurrentSolutionIndex != SOLUTION_INDEX_NONE
                && mCurrentSolutionIndex >= SOLUTION_FIRST_INDEX) {
            mStickerSolutionList[mCurrentSolutionIndex].resumeRecording();
        }
    }

    /**
     * All four must hold: a slot is selected, it is at or above the first slot, init finished, and
     * no reinit is pending. Setting mNeedReInit therefore turns this off without uninit.
     */
    public boolean isInited() {
        return (mCurrentSolutionIndex != SOLUTION_INDEX_NONE
                && mCurrentSolutionIndex >= SOLUTION_FIRST_INDEX && mAllEngineInited && !mNeedReInit);
    }

    public boolean isStickerLoadComplete() {
        if (mCurrentSolutionIndex != SOLUTION_INDEX_NONE
                && mCurrentSolutionIndex >= SOLUTION_FIRST_INDEX) {
            return mStickerSolutionList[mCurrentSolutionIndex].isStickerLoadCompleted();
        }
        return false;
    }

    /**
     * The engine reports this as an int, and only 1 counts as true.
     */
    public boolean isNeedFaceGuideUI() {
        return (mCurrentSolutionIndex != SOLUTION_INDEX_NONE
                && mCurrentSolutionIndex >= SOLUTION_FIRST_INDEX && mStickerSolutionList[mCurrentSolutionIndex]
                .isNeedFaceGuideUI() == 1);
    }

    public boolean isSoundSticker() {
        return (mCurrentSolutionIndex != SOLUTION_INDEX_NONE
                && mCurrentSolutionIndex >= SOLUTION_FIRST_INDEX && mStickerSolutionList[mCurrentSolutionIndex]
                .isSoundSticker() == 1);
    }

    /**
     * The guard checks the selected slot, but the new sound state goes to every engine, so a later
     * engine switch keeps the same sound setting.
     */
    public void setSoundOnOff(boolean on) {
        if (mCurrentSolutionIndex != SOLUTION_INDEX_NONE
                && mCurrentSolutionIndex >= SOLUTION_FIRST_INDEX) {
            for (SolutionBase solution : mStickerSolutionList) {
                solution.setSoundState(on);
            }
        }
    }

    public boolean needReInit() {
        return mNeedReInit;
    }

    /**
     * Only outside callers set this flag; this class never clears it, and while it is true
     * isInited stays false.
     */
    public void setNeedReInit(boolean needReInit) {
        mNeedReInit = needReInit;
    }
}
