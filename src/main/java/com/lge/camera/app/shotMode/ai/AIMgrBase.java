/*
 * Drives automatic scene recognition for the camera's normal and front shot modes. A background
 * SmartCamThread repeatedly sends the frame buffer to the bound IEllieVision service. Results come
 * back through mEllieServiceCallback on a binder thread and are moved to the UI thread, where a
 * detected category is normalised, compared with the current scene and passed to applyScene.
 * applyScene looks up a SceneType in mSceneTypeAdapter, runs its action, updates the AI button and
 * hands the filter name to AIInterface. The enable state is persisted through SharedPreferenceUtil
 * and toggled from the AI button, with animations blocking clicks for 2000 ms. onCreateUI builds
 * the views before the scene table and onDestroyUi tears them down, while low-light binning and
 * the film emulator setting override or suppress scene results.
 */
package com.lge.camera.app.shotMode.ai;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.components.ArcEffectView;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.components.SmartCamBar;
import com.lge.camera.components.SmartCamBarInterface;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.MgrBase;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.focus.FocusMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.ai.AIBtn;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.TalkBackUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.ellievision.IEllieVision;
import com.lge.ellievision.IRemoteServiceCallback;
import com.lge.ellievision.parceldata.IBitmap;
import com.lge.ellievision.parceldata.IRecognitionResults;
import com.lge.ellievision.parceldata.ISceneCategory;

import java.util.Calendar;
import java.util.List;

/**
 * Implements AIBtn.AIBtnInf so the button reports clicks here through onAIBtnClick and reaches the
 * shot context through getSCInf; OnRemoveHandler lets every HandlerRunnable created with this
 * object as owner remove its pending post from the UI handler.
 */
public class AIMgrBase implements MgrBase, HandlerRunnable.OnRemoveHandler , AIBtn.AIBtnInf {

    public interface AIMgrInf extends CtxInf {
    }

    /**
     * Context supplied at construction; nearly every method reaches preferences, settings, camera
     * state and the UI thread through mInf.getSCInf().
     */
    public final AIMgrInf mInf;

    /**
     * The SmartCamThread loop keeps running only while the thread's name equals this value, so a
     * thread created with any other name leaves run at once.
     */
    protected static final String RECOGNITION_THREAD_NAME = "smart_cam_recognition";
    protected static final int SMARTCAM_FRAME = 2;

    protected static final int BAR_AUTOCONTRAST_MIN = 0;
    protected static final int BAR_AUTOCONTRAST_MAX = 400;
    protected static final int BAR_CONTRAST_MIN = 0;
    protected static final int BAR_CONTRAST_MAX = 20;
    protected static final int BAR_CONTRAST_DEFAULT = 10;
    protected static final int BAR_EV_MAX = 12;
    protected static final int BAR_EV_COMPENSATION_VALUE = 3;
    protected static final int WB_TEMPERATURE_DEFAULT = 4600;
    protected static final int EYEEM_IMAGE_SIZE = 224;
    /**
     * Frames whose byte length reaches this value (1,048,576) are not sent;
     * checkParcelableDataSize uses a strict less-than test, so 1,048,575 bytes passes and
     * 1,048,576 does not.
     */
    protected static final int PARCELABLE_LIMIT_SIZE = (1024 * 1024);

    protected AIInterface mAIInterface = null;
    /**
     * Service proxy; when it is null every remote call in this class is skipped.
     */
    protected IEllieVision mIEllieVision = null;
    protected ViewGroup mBaseView = null;
    protected View mSmartCamView = null;
    protected View mSmartCamLayout = null;
    protected AIBtn mAIBtn = new AIBtn(this);
    /**
     * Frame bytes handed to the service; must be non-null both for sending and for registering the
     * callback.
     */
    protected byte[] mOutRGBArray = null;
    protected List<PointF> mPoint = null;
    protected int mPreviewCallbackTime = 0;
    protected IRecognitionResults mIRecognitionResults = null;
    protected int mResizedPreviewWidth = 0;
    protected int mResizedPreviewHeight = 0;
    protected int mTargetWidth = 0;
    protected int mTargetHeight = 0;
    protected int mPreviewW = 0;
    protected int mPreviewH = 0;
    protected String mSetFilterName = null;
    protected String mSetFilterPrefix = "";
    /**
     * Background sender; notifyAIEnabled and the start/stop timer methods pause and resume it
     * through its skip flag instead of stopping it.
     */
    protected SmartCamThread mRecognitionThread = null;
    /**
     * Current scene pair; "NotDefind" and "Unknown" act as placeholders that checkAndSetGLAIBtn
     * replaces with auto before it builds the button.
     */
    protected String mCurrentCategory = "NotDefind";
    protected String mCurrentDisplayName = "NotDefind";
    protected boolean mIsRegisterCallback = false;
    /**
     * Set by the scene callback when a result repeats the current pair; resetSmartCam and
     * doSmartCamReset clear it so the next result is applied even if it is unchanged.
     */
    protected boolean mIsSameScene = false;
    protected int mBeforeDegree = -1;
    /**
     * Lock held by the recognition thread around each send.
     */
    protected Object mSync = new Object();
    protected static final int BINNING_STATE_OFF = 0;
    protected static final int BINNING_STATE_RESTORE_SETTING = 1;
    protected static final int BINNING_STATE_ON = 2;
    /**
     * 0 off, 1 restore-setting, 2 on. Any value above off makes the callback drop scene results
     * and stops frames from being sent; restore-setting also blocks callback registration.
     */
    protected int mIsBinningState = BINNING_STATE_OFF;
    protected boolean mLowLightLux = false;
    /**
     * Last applied scene and filter, written by setLatestSceneAndFilter and consumed by
     * restoreLatestScene and applyLowLightScene; a filter index of -1 means no remembered
     * position.
     */
    protected String mLatestDisplayName = "NotDefind";
    protected String mLatestFilterName = "0_smartcam.dat";
    protected int mLatestFilterIndex = -1;
    protected int mLatestEVBarParamValue = 0;
    protected int mLatestTextBarParamValue = 0;
    protected int mLatestSilContrastBarParamValue = 0;
    /**
     * Offset subtracted from the EV bar value in its log line, so a bar value of 12 logs as 3 and
     * 9 logs as 0.
     */
    protected int mMaxEvParamValue = 9;
    protected View mPeopleEffectLayout = null;
    protected ArcEffectView mPeopleEffectView1st = null;
    protected ArcEffectView mPeopleEffectView2nd = null;
    protected RotateLayout mPeopleEffectText = null;
    protected TextView mWideRecoText = null;
    protected float mPeopleEffectRadius = 200.0f;
    /**
     * Last white balance from setCurrentWB, compared by getPrefixFilterName against per-scene
     * thresholds.
     */
    protected int mCurWB = WB_TEMPERATURE_DEFAULT;
    protected SceneTypeAdapter mSceneTypeAdapter = null;
    /**
     * Stops the arcs but keeps the hint text; posted at delay 0 when AI is disabled and after 3000
     * ms when the people effect was already shown on an earlier run.
     */
    public HandlerRunnable mStopPeopleEffectRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            stopPeopleEffect(false);
        }
    };
    private final float BAR_HEIGHT = 0.0556f;
    private boolean mIsEnableAIReset = false;

    /**
     * The callback methods run on a binder thread, so onSceneChanged only filters on binning there
     * and does all scene work in a runnable on the UI thread.
     */
    protected IRemoteServiceCallback mEllieServiceCallback = new IRemoteServiceCallback.Stub() {
        @Override
        public void onSceneChanged(final ISceneCategory iSceneCategory) {
            if (iSceneCategory == null) {
                CamLog.w("CameraApp", "AI-onSceneChanged, iSceneCategory is null, return.");
                return;
            } else {
                CamLog.d("CameraApp", "AI-onSceneChanged : " + iSceneCategory.category
                            + ", display name : " + iSceneCategory.displayName
                            + ", mIsBinningState : " + mIsBinningState
                            + ", mLowLightLux : " + mLowLightLux);
            }

            // While binning is restore-setting or on, results are dropped so the low light scene
            // set by turnOnBinning stays in place.
            if (mIsBinningState > BINNING_STATE_OFF) {
                return;
            }

            mInf.getSCInf().runOnUiThread(new HandlerRunnable(AIMgrBase.this) {
                @Override
                public void handleRun() {
                    if (mCurrentCategory == null || mCurrentDisplayName == null || iSceneCategory == null) {
                        CamLog.e("CameraApp", "AI-current category is null. return.");
                        return;
                    }

                    // Unknown and placeholder results are shown as the auto scene.
                    if ("Unknown".equals(iSceneCategory.category) || "NotDefind".equals(iSceneCategory.category)) {
                        iSceneCategory.category = "auto";
                        iSceneCategory.displayName = "Auto";
                    }

                    // check low light
                    if (mLowLightLux && !"Star".equals(iSceneCategory.displayName)) {
                        // With low light flagged, every result except the Star display name
                        // becomes the low light scene, so Star is the only scene that can replace
                        // low light.
                        iSceneCategory.category = "low light";
                        iSceneCategory.displayName = "Low light";
                        CamLog.d("CameraApp", "AI-change Scene to Low Light");
                    }

                    // A repeat of the current pair only resumes the timer (skipped for placeholder
                    // categories) and resends the auto framing hint; filters are not reapplied.
                    mIsSameScene = mCurrentCategory.equals(iSceneCategory.category) && mCurrentDisplayName.equals(iSceneCategory.displayName);
                    if (mIsSameScene) {
                        if (!"Unknown".equals(mCurrentCategory) && !"NotDefind".equals(mCurrentCategory)) {
                            startTimerForSmartCamScene();
                        }
                        checkAutoFramingRunning(mCurrentCategory);
                        CamLog.i("CameraApp", "AI-mIsSameScene, return");
                        return;
                    }

                    // Binning is checked again because it may change between the binder thread and
                    // this runnable; checkDeviceAction returns true in this class, and the timer
                    // function being set blocks the update.
                    if (!StateDirector.FUNC.TIMER.isSet() && mIsBinningState <= BINNING_STATE_OFF
                            && checkDeviceAction()) {
                        setCurScene(iSceneCategory.category, iSceneCategory.displayName);
                        applyScene(iSceneCategory);
                        if (mAIInterface != null && !"Unknown".equals(mCurrentCategory)) {
                            mAIInterface.notifySceneChanged(iSceneCategory.category, iSceneCategory.displayName);
                        }
                    }
                }
            });
        }

        @Override
        public void onTipsComplete(IRecognitionResults iRecognitionResults) {
            // Not used
        }

        @Override
        public void onRecognitionComplete(IRecognitionResults iEieVisionResult) {
            CamLog.i("CameraApp", "AI-onRecognitionComplete. mCurrentCategory : " + mCurrentCategory);
            mIRecognitionResults = iEieVisionResult;
        }
    };

    /**
     * The contrast and EV bar listeners only log value changes; lifting a finger pauses
     * recognition through stopTimerForSmartCamScene, which does nothing when auto mode smart cam
     * is supported.
     */
    private SmartCamBarInterface mContrastBarListener = new SmartCamBarInterface() {
        @Override
        public void onBarValueChanged(int value) {
            CamLog.d("CameraApp", "AI-onBarValueChanged-bartype : "+mCurrentCategory+", contrastBar value : " + value);
        }

        @Override
        public boolean isTouchAvailable() {
            return true;
        }

        @Override
        public void onBarUp() {
            stopTimerForSmartCamScene();
        }
    };

    private SmartCamBarInterface mEVBarListener = new SmartCamBarInterface() {
        @Override
        public void onBarValueChanged(int value) {
            CamLog.i("CameraApp", "AI-EV BAR, value : " + value + ", " + (value - mMaxEvParamValue));
        }

        @Override
        public boolean isTouchAvailable() {
            return true;
        }

        @Override
        public void onBarUp() {
            stopTimerForSmartCamScene();
        }
    };

    /**
     * Click guards set when an on/off animation starts and cleared 2000 ms later by the two
     * runnables below; canClickAI rejects clicks while either is true.
     */
    boolean mIsActivating = false;
    boolean mIsDeactivating = false;
    /**
     * Ends activation by clearing the show-animation preference, so doShowSceneBtnAuto does not
     * replay showOnOn. It then draws the button for any scene detected meanwhile, which
     * setSceneBtnResource skipped while mIsActivating was true.
     */
    HandlerRunnable mAIActivatedRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            SharedPreferenceUtil.saveDoShowAIAni(mInf.getSCInf().getActCtx(), false);
            mIsActivating = false;
            setSceneBtnResource(mCurrentCategory, mCurrentDisplayName);
        }
    };
    HandlerRunnable mAIDeactivatedRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            mIsDeactivating = false;
        }
    };

    /**
     * Most scene and animation notifications go through this interface and are skipped while it is
     * null.
     */
    public void setAIInterface(AIInterface anInterface) {
        mAIInterface = anInterface;
    }

    public AIMgrBase(AIMgrInf inf) {
        mInf = inf;
    }

    /**
     * Calls runRecognition until stopThread; every pass ends with a 100 ms sleep, skipped passes
     * included, so at most about ten frames per second are sent.
     */
    public class SmartCamThread extends Thread {
        private boolean mRunning = false;
        private String mThreadName = null;
        private boolean mIsSkip = false;
        private static final long DEF_SLEEP_TIME = 100;

        public SmartCamThread(String aName) {
            setName(aName);
            mThreadName = aName;
        }

        /**
         * mRunning must be true before the thread begins, otherwise run would read false and
         * return immediately.
         */
        @Override
        public synchronized void start() {
            CamLog.w("CameraApp", "AI-RECOGNITION_THREAD_NAME is start.");
            mRunning = true;
            super.start();
        }

        @Override
        public void run() {
            while (mRunning && !isInterrupted() && RECOGNITION_THREAD_NAME.equals(mThreadName)) {
                runRecognition();
            }
        }

        /**
         * An interrupted thread returns without sleeping and the loop then ends on isInterrupted.
         * An interrupt during sleep clears the interrupt flag, so after that the loop ends only if
         * stopThread has already set mRunning to false.
         */
        public void runRecognition() {
            if (!mIsSkip) {
                if (!isInterrupted()) {
                    synchronized (mSync) {
                        sendEllieVisionServiceSmartCam();
                    }
                } else {
                    return;
                }
            }
            try {
                sleep(DEF_SLEEP_TIME);
            } catch (InterruptedException e) {
                CamLog.w("CameraApp", "AI-RECOGNITION_THREAD_NAME is interrupted.");
            }
        }

        /**
         * The flag is cleared before the interrupt, so a thread woken from sleep still leaves the
         * loop on its next check.
         */
        public void stopThread() {
            CamLog.w("CameraApp", "AI-RECOGNITION_THREAD_NAME is stop");
            mRunning = false;
            interrupt();
        }

        /**
         * true stops the sends but keeps the thread looping, so a later false resumes them within
         * one 100 ms sleep.
         */
        public void setTimerSkip(boolean skip) {
            mIsSkip = skip;
            CamLog.d("CameraApp", "AI-setTimerSkip, mIsSkip " + mIsSkip);
        }
    }

    /**
     * Turning AI on first turns off an active film emulator filter, the reverse of
     * disableAIIfFilmNotNone; always returns true.
     */
    public boolean enableAI() {
        setFilmNone();
        setAIEnable(true);
        return true;
    }

    private void setFilmNone() {
        // "0_film.dat" is the value treated as no film; any other value stops the filter and turns
        // off its GL preview.
        if (!"0_film.dat".equals(mInf.getSCInf().getSettingValue("key_film_emulator"))) {
            mInf.getSCInf().getFilterMgr().stopFilter(true);
            mInf.getSCInf().getGLCtx().onOffFilterPreview(false);
        }
    }

    public boolean disableAI() {
        setAIEnable(false);
        return true;
    }

    /**
     * Persists the flag, resets the button to the auto scene, then notifies the thread and the
     * service.
     */
    public void setAIEnable(boolean enable) {
        SharedPreferenceUtil.saveAutoAIEnabled(mInf.getSCInf().getActCtx(), enable);
        doShowAutoBtn();
        notifyAIEnabled(enable);
    }

    /**
     * Disabling pauses the thread instead of stopping it and tells the service; it also clears the
     * people effect and reports the auto scene to the interface. A RemoteException is only
     * printed.
     */
    public void notifyAIEnabled(boolean enable) {
        if (mRecognitionThread != null) {
            mRecognitionThread.setTimerSkip(!enable);
        }
        if (mIEllieVision != null) {
            try {
                mIEllieVision.notifyAICAMEnabled(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (!enable) {
            doShowAutoBtn();
            mInf.getSCInf().postOnUiThread(mStopPeopleEffectRunnable, 0);
            if (mAIInterface != null) {
                mAIInterface.notifySceneChanged("auto", "Auto");
            }
        }
    }

    /**
     * Repeated VISIBLE or GONE requests are ignored; becoming visible rebuilds the button from the
     * current scene.
     */
    public void setSmartCamLayoutVisibility(int visibility) {
        if (mAIBtn == null) {
            return;
        }
        if (mAIBtn.isVisible() && (visibility == View.VISIBLE)) {
            return;
        }
        if (!mAIBtn.isVisible() && (visibility == View.GONE)) {
            return;
        }

        mAIBtn.setVisible(visibility);
        if (visibility == View.VISIBLE) {
            checkAndSetGLAIBtn();
        }
    }

    /**
     * Needs the scene table. In onCreateUI, createViews runs before createSceneType, so a call
     * reached from createViews on first creation returns here. Placeholder scenes become auto
     * before the text id and drawable are looked up.
     */
    public void checkAndSetGLAIBtn() {
        int textId;
        int resId;

        if (mSceneTypeAdapter == null) {
            return;
        }

        if ("Unknown".equals(mCurrentCategory) || "NotDefind".equals(mCurrentCategory)) {
            setCurScene("auto", "Auto");
        }

        textId = mSceneTypeAdapter.getTextId(mCurrentCategory, mCurrentDisplayName);
        resId = AIScene.getBtn(mCurrentDisplayName);

        updateAIBtn(textId, resId);

        if (mAIInterface != null) {
            mAIInterface.notifySceneChanged(mCurrentCategory, mCurrentDisplayName);
        }
    }

    /**
     * The low light flag overrides the pair passed in; for example setCurScene("auto", "Auto")
     * while getLowLightLux is true stores the low light pair.
     */
    public void setCurScene(String category, String displayName) {
        mCurrentCategory = category;
        mCurrentDisplayName = displayName;
        if (getLowLightLux()) {
            mCurrentCategory = "low light";
            mCurrentDisplayName = "Low light";
        }
    }

    /**
     * setCurScene may still store low light here even though the button shows auto.
     */
    public void doShowAutoBtn() {
        updateAIBtn(R.string.aicam_auto_scene, R.drawable.btn_aicam_auto_button);
        setCurScene("auto", "Auto");
    }

    public void setSceneBtnVisiblity(int visibility) {
    }

    /**
     * With auto mode smart cam supported there are three outcomes. A disabled AI shows auto and
     * clears the animation preference. An enabled AI with the preference still set plays the
     * activation animation once. Otherwise the button shows auto.
     */
    public void doShowSceneBtnAuto() {
        if (FunctionProperties.isAutoModeSmartCamSupported()) {
            if (isAIDisabled()) {
                doShowAutoBtn();
                setSceneBtnVisiblity(View.VISIBLE);
                SharedPreferenceUtil.saveDoShowAIAni(mInf.getSCInf().getActCtx(), false);
                CamLog.i("CameraApp", "AINight-doShowSceneBtnAuto 2 ");
            } else {
                if (SharedPreferenceUtil.getDoShowAIAni(mInf.getSCInf().getActCtx())) {
                    if (mAIBtn != null) {
                        setSceneBtnVisiblity(View.VISIBLE);
                        // Motion call
                        showOnOn();
                    }
                } else {
                    doShowAutoBtn();
                }
            }
        } else {
            doShowAutoBtn();
        }
    }

    /**
     * Returns false under maximum power saving; otherwise it needs support, the
     * "key_auto_smart_cam" setting at "on" and a normal or front shot mode.
     */
    public boolean isAIOn() {
        if (AppControlUtil.isPowerSaveMaximumModeOn(mInf.getSCInf().getActCtx())) {
            return false;
        }
        return FunctionProperties.isAutoModeSmartCamSupported()
                && "on".equals(mInf.getSCInf().getSettingValue("key_auto_smart_cam"))
                && canBeAIOnMode();
    }

    /**
     * Not the negation of isAIOn: both are false when the feature is unsupported, the shot mode is
     * another mode, or the setting is neither "on" nor "off".
     */
    public boolean isAIOff() {
        if (AppControlUtil.isPowerSaveMaximumModeOn(mInf.getSCInf().getActCtx())) {
            return true;
        }
        return FunctionProperties.isAutoModeSmartCamSupported()
                && "off".equals(mInf.getSCInf().getSettingValue("key_auto_smart_cam"))
                && canBeAIOnMode();
    }

    /**
     * Needs both the on setting and the user's persisted flag; isAIDisabled checks only support
     * and the flag, ignoring the setting and the shot mode.
     */
    public boolean isAIEnabled() {
        return isAIOn() && SharedPreferenceUtil.getAutoAIEnabled(mInf.getSCInf().getActCtx());
    }

    public boolean isAIDisabled() {
        return FunctionProperties.isAutoModeSmartCamSupported()
                && !SharedPreferenceUtil.getAutoAIEnabled(mInf.getSCInf().getActCtx());
    }

    /**
     * "mode_normal" must match exactly, while any mode name containing "mode_front" qualifies.
     */
    public boolean canBeAIOnMode() {
        String mode = mInf.getSCInf().getCurShotMode();
        if (mode == null) {
            return false;
        }
        return mode.equals("mode_normal") || mode.contains("mode_front");
    }

    /**
     * Skipped while the activation animation runs, because mAIActivatedRunnable calls it again
     * afterwards. While low light is flagged, the Star scene leaves the button unchanged. A zero
     * resource or text id also leaves it unchanged.
     */
    private void setSceneBtnResource(String categoryName, String displayName) {
        int textId;
        int resId;
        int btn;

        if (mSceneTypeAdapter == null) {
            return;
        }

        if (mIsActivating) {
            return;
        }

        if (getLowLightLux() && "Star".equals(displayName)) {
            CamLog.d("CameraApp", "AI-applyScene ai night return night sky");
            return;
        }
        CamLog.i("CameraApp", "AI-setSceneBtnResource, categoryName : " + categoryName + ", displayName : " + displayName);
        resId = mSceneTypeAdapter.getResId(categoryName, displayName);
        textId = mSceneTypeAdapter.getTextId(categoryName, displayName);
        if (resId == 0 || textId == 0) {
            CamLog.d("CameraApp", "AI-resource null. return.");
            return;
        }

        btn = AIScene.getBtn(displayName);
        if (!isAIOff()) {
            setSceneBtnVisiblity(View.VISIBLE);
        }
        // When the user has disabled AI, the button keeps the auto drawable and text even though
        // the detected scene was applied.
        if (isAIDisabled() && !"Auto".equals(displayName)) {
            btn = AIScene.getBtn("Auto");
            textId = mSceneTypeAdapter.getTextId("auto", "Auto");
        }
        updateAIBtn(textId, btn);
    }

    /**
     * Nothing changes if either id is 0. When AI is not enabled the plain auto drawable is shown,
     * but the description still comes from textId.
     */
    private void updateAIBtn(int textId, int resId) {
        if (textId != 0 && resId != 0 && mAIBtn != null) {
            if (isAIEnabled()) {
                mAIBtn.setRes(resId);
            } else {
                mAIBtn.setRes(R.drawable.btn_aicam_auto_normal);
            }
            mAIBtn.setDesc(R.id.smart_cam_scene_btn, mInf.getSCInf().getActCtx().getString(textId));
        }
    }

    /**
     * Removes any earlier overlay so repeated calls do not stack views; -1, -1 are MATCH_PARENT
     * for both sizes. If the shot mode parent layout is missing, the method returns and leaves
     * every view reference as it was.
     */
    public void createViews() {
        mBaseView = (ViewGroup) mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout);
        if (mBaseView == null) {
            CamLog.i("CameraApp", "mBaseView is null");
            return;
        }

        if (mSmartCamView != null) {
            mBaseView.removeView(mSmartCamView);
        }
        mSmartCamView = mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.smart_cam_view, null);
        mBaseView.addView(mSmartCamView, new RelativeLayout.LayoutParams(-1, -1));
        mSmartCamLayout = mSmartCamView.findViewById(R.id.smart_cam_layout);
        setRotatePeopleEffectText(mInf.getSCInf().getOrientationDegree());
        initPeopleEffectView();

        // The button appears only when AI is on and the timer function is not set.
        if (isAIOn() && !StateDirector.FUNC.TIMER.isSet()) {
            setSmartCamLayoutVisibility(View.VISIBLE);
        }
    }

    /**
     * mBaseView is cleared only when the overlay was attached; the people effect children are
     * removed before the references are dropped.
     */
    public void destroyViews() {
        if (mBaseView != null && mSmartCamView != null) {
            mBaseView.removeView(mSmartCamView);
            mBaseView = null;
        }
        mSmartCamView = null;
        mSmartCamLayout = null;

        if (mPeopleEffectLayout != null) {
            ((FrameLayout) mPeopleEffectLayout).removeAllViews();
            mPeopleEffectView1st = null;
            mPeopleEffectView2nd = null;
            mPeopleEffectLayout = null;
            mPeopleEffectText = null;
        }
    }

    /**
     * Builds two yellow full-circle arc views whose radius comes from RC.getSizeByPercentage with
     * 0.075, and looks up the bubble and its text. If the arc container is absent, nothing is
     * built, and startPeopleEffect and stopPeopleEffect later return early.
     */
    protected void initPeopleEffectView() {
        if (mSmartCamView != null || !SharedPreferenceUtil.getAICamPeopleEffectShown(mInf.getSCInf().getActCtx())) {
            mPeopleEffectLayout = mSmartCamView.findViewById(R.id.smart_cam_people_arceffect_layout);
            if (mPeopleEffectLayout == null) {
                return;
            }

            mPeopleEffectRadius = RC.get(mInf).getSizeByPercentage(true , 0.075f);
            mPeopleEffectView1st = new ArcEffectView(mInf.getSCInf().getAct());
            mPeopleEffectView1st.initArcEffect(Color.YELLOW , mPeopleEffectRadius , 1, 0, 360);
            mPeopleEffectView2nd = new ArcEffectView(mInf.getSCInf().getAct());
            mPeopleEffectView2nd.initArcEffect(Color.YELLOW , mPeopleEffectRadius , 1, 0, 360);
            ((ViewGroup)mPeopleEffectLayout).addView(mPeopleEffectView1st);
            ((ViewGroup)mPeopleEffectLayout).addView(mPeopleEffectView2nd);

            mPeopleEffectText = (RotateLayout)mSmartCamView.findViewById(R.id.smart_cam_people_text);
            mWideRecoText = (TextView)mSmartCamView.findViewById(R.id.smart_cam_wide_reco_text);
        }
    }

    /**
     * Runs when a group of people scene is detected. It returns early when AI is disabled, the
     * camera is already treated as wide angle, the rear camera lacks wide-angle support, the timer
     * function is set, or the wheel zoom, menu 4, the AE bar or the MF bar is visible.
     */
    protected void startPeopleEffect() {
        if (isAIDisabled()) {
            return;
        }

        if ((mInf.getSCInf().getCamCtx().getCameraId() == 2)
                || (!mInf.getSCInf().getCamCtx().isRearCamera()
                && (!CameraIdProperties.isSupportFrontWideAngle() || SharedPreferenceUtil.getCropAngleButtonId(mInf.getSCInf().getActCtx()) == 1))) {
            CamLog.i("CameraApp", "No need to show AI-People effect, it is already wide angle camera.");
            return;
        }

        if (mInf.getSCInf().getCamCtx().isRearCamera() && !CameraIdProperties.isSupportRearWideAngle()) {
            return;
        }

        if (mInf.getSCInf().getWheelZoom() != null && mInf.getSCInf().getWheelZoom().isVisible()) {
            return;
        }

        if (mInf.getSCInf().isMenuVisible(4)) {
            CamLog.i("CameraApp", "AI-People Filter menu is showing now, return.");
            return;
        }

        FocusMgr focusMgr = mInf.getSCInf().getFocusMgr();
        if (focusMgr == null || focusMgr.isAeBarVisible() || focusMgr.isMfBarVisible()) {
            // No focus manager, or AE control or MF is working: do not show AI people effect.
            return;
        }

        if (StateDirector.FUNC.TIMER.isSet()) {
            return;
        }

        // From here the wide-angle animation is reported as started; stopPeopleEffect reports it
        // stopped.
        if (mAIInterface != null) {
            mAIInterface.isStartWideAngleAnimation(true);
        }

        // If the effect was shown on an earlier run, only a stop is scheduled 3000 ms later.
        if (SharedPreferenceUtil.getAICamPeopleEffectShown(mInf.getSCInf().getActCtx())) {
            CamLog.i("CameraApp", "No need to show AI-People effect");
            mInf.getSCInf().postOnUiThread(mStopPeopleEffectRunnable, 3000);
        } else {
            if (mPeopleEffectLayout == null || mPeopleEffectView1st == null
                    || mPeopleEffectView2nd == null || mPeopleEffectText == null) {
                CamLog.i("CameraApp", "AI-People effect view is null. return.");
                return;
            }
            int wideShownNum = SharedPreferenceUtil.getWideRecoShownNum(mInf.getSCInf().getActCtx());
            // The hint is shown at most three times overall: the persisted counter is read as 0, 1
            // and 2 on those showings, and once it reaches 3 no more are shown.
            if (wideShownNum < 3) {
                mPeopleEffectText.setVisibility(View.VISIBLE);
                AudioUtil.performHapticFeedback(mPeopleEffectText, 65573);
                setRotatePeopleEffectText(mInf.getSCInf().getOrientationDegree());
                SharedPreferenceUtil.setWideRecoShownNum(mInf.getSCInf().getActCtx(), ++wideShownNum);
            }
        }
    }

    /**
     * Clears the people effect and forces the next result to count as new by setting the
     * placeholder scene and clearing mIsSameScene. The service's unknown count is reset at once on
     * the calling thread. The UI part is posted when isStartSmartcam is true and passed to
     * runOnUiThread otherwise.
     */
    protected void resetSmartCam(boolean isStartSmartcam, final boolean startRecording) {
        CamLog.d("CameraApp", "AI-resetSmartCam-isStartSmartcam : " + isStartSmartcam + ", startRecording : " + startRecording);

        HandlerRunnable r = new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                stopPeopleEffect(true);
                setCurScene("NotDefind", "NotDefind");
                mIsSameScene = false;
            }
        };
        if (mIEllieVision != null) {
            try {
                mIEllieVision.resetUnknownCount();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (isStartSmartcam) {
            mInf.getSCInf().postOnUiThread(r, 0);
        } else {
            mInf.getSCInf().runOnUiThread(r);
        }
    }

    /**
     * The test reads as (visibility == VISIBLE) == doShow, so it returns when the layout is
     * already in the requested state. Nothing changes without an AIInterface, and hiding a bar
     * resumes recognition.
     */
    public void showSmartCamBar(View layout, SmartCamBar bar, boolean doShow) {
        if (bar == null || layout == null) {
            return;
        }

        if (layout.getVisibility() == View.VISIBLE == doShow) {
            return;
        }

        if (mAIInterface != null) {
            layout.setVisibility(doShow ? View.VISIBLE : View.GONE);
            bar.setEnabled(doShow);
            if (!doShow) {
                startTimerForSmartCamScene();
            }
        }
    }

    /**
     * The steps run in this order. It clears the people effect and looks up the SceneType to run
     * its action, or hides all bars when the pair is unregistered. It then sends the auto framing
     * hint, updates the button and the interface's filter list, remembers the scene and filter,
     * and resumes recognition.
     */
    protected void applyScene(ISceneCategory sceneCategory) {
        SceneType sceneType = null;

        if (!resetScene()) {
            CamLog.i("CameraApp", "AI-applyScene - resetScene was return false. return.");
            return;
        }

        // Without auto mode smart cam support, reapplying the last display name is skipped.
        if (!FunctionProperties.isAutoModeSmartCamSupported() && sceneCategory.displayName.equals(mLatestDisplayName)) {
            CamLog.i("CameraApp", "AI-applyScene - same scene so return");
            return;
        }

        String category = sceneCategory.category;
        String displayName = sceneCategory.displayName;

        if (mSceneTypeAdapter != null) {
            String filterName = mSceneTypeAdapter.getFilterName(category, displayName);
            // The prefix is cleared first so a scene reported with filter "Unknown" does not keep
            // an old prefix; mSetFilterName keeps its previous value in that case.
            mSetFilterPrefix = "";

            if (!"Unknown".equals(filterName)) {
                mSetFilterName = filterName;
                mSetFilterPrefix = getPrefixFilterName(mSceneTypeAdapter.getWBname(category, displayName));
            }
            CamLog.i("CameraApp", "AI-Current Scene key : " + category + "+" + displayName);
            sceneType = mSceneTypeAdapter.getType(category, displayName);
            if (sceneType != null) {
                sceneType.run();
            } else {
                final boolean isAIContrast = false;
                final boolean isAISilhouetteContrast = false;
                final boolean isAITextEV = false;

                setBarVisibility(isAIContrast, isAISilhouetteContrast, isAITextEV);
            }
        }

        CamLog.i("CameraApp", "AI-current category : " + category + ", -FilterName : " + mSetFilterName);

        checkAutoFramingRunning(category);

        if (!"Unknown".equals(category)) {
            setSceneBtnResource(category, displayName);
            if (mAIInterface != null && mSetFilterName != null) {
                // The remembered filter position is passed only when the display name is
                // unchanged; otherwise -1 is passed.
                int latestFilterIndex = (displayName != null && displayName.equals(mLatestDisplayName)) ? mLatestFilterIndex : -1;
                mAIInterface.setFilterListForSmartCam(mSetFilterName, latestFilterIndex, mSetFilterPrefix);
            }
        }

        // Runs after the prefix has been set, because the index computation filters entries by
        // mSetFilterPrefix.
        setLatestSceneAndFilter(sceneCategory.displayName, mSetFilterName);

        startTimerForSmartCamScene();
    }

    /**
     * A null name or filter clears every remembered value. Otherwise it finds the position of the
     * remembered filter among the "key_smart_cam_filter" entries that contain its name. In the
     * first three matching slots, an entry counts only if it carries the current prefix (advanced
     * feature on, prefix non-empty) or else has neither "2_L" nor "1_H"; later entries always
     * count.
     */
    public void setLatestSceneAndFilter(String displayName, String filterName) {
        if (displayName == null || filterName == null) {
            mLatestDisplayName = null;
            mLatestFilterName = null;
            mLatestFilterIndex = -1;
            return;
        } else {
            mLatestDisplayName = displayName;
            mLatestFilterName = filterName;
        }

        String[] filterList = (String[]) mInf.getSCInf().getListPreference("key_smart_cam_filter").getEntryValues();
        boolean useSet = FunctionProperties.isSupportedSmartCamAdvanced() && !"".equals(mSetFilterPrefix);
        int index = 0;
        int standardIndex = 0;
        boolean filterFound = false;

        // Example: name "food", entries [none, food_1_H, food_2_L, food_x, food], no prefix.
        // standardIndex becomes 1, indices 1 and 2 are skipped for their tags, food_x counts as 1,
        // and food at index 4 counts as 2 and matches exactly, so the stored index is 1.
        for (int i = 0; i < filterList.length; i++) {
            if (filterList[i] == null) {
                continue;
            }
            if (!filterList[i].contains(mLatestFilterName)) {
                continue;
            }
            if (standardIndex == 0) {
                standardIndex = i;
            }

            boolean flag2 = true;
            if (i <= (standardIndex + 2)) {
                flag2 = useSet ? filterList[i].contains(mSetFilterPrefix) : (!filterList[i].contains("2_L") && !filterList[i].contains("1_H"));
            }

            if (flag2) {
                index++;
                if (filterList[i].equals(mLatestFilterName)) {
                    filterFound = true;
                    break;
                }
            }
        }
        // The index is -1 when no entry equals the name exactly, even if some entries contain it.
        mLatestFilterIndex = filterFound ? (index - 1) : -1;
    }

    /**
     * Always succeeds in this class; applyScene stops when it returns false.
     */
    public boolean resetScene() {
        stopPeopleEffect(true);
        return true;
    }

    public String getCurrentSceneDisplayName() {
        return mCurrentDisplayName;
    }

    public void setRotateDegree(int degree, boolean isAnimation) {
        setRotatePeopleEffectText(degree);
    }

    /**
     * Rotates the bubble and adds the arrow correction to one side. shiftAmount is (degree / 90) %
     * 4: 0 pads the bottom, 90 the left, 180 the top, and 270 pads right and bottom with top set
     * to 0. At 0 and 180 the bubble is centred horizontally; at other degrees it is offset by 0.46
     * of a screen size from the left. Both keep the preview bottom margin.
     */
    private void setRotatePeopleEffectText(int degree) {
        if (mPeopleEffectText == null) {
            return;
        }

        mPeopleEffectText.rotateLayout(degree);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPeopleEffectText.getLayoutParams();
        int paddingLeft = Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.smart_cam_people_effect_text_padding_left);
        int paddingTop = Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.smart_cam_people_effect_text_padding_top);
        int paddingRight = paddingLeft;
        int paddingBottom = paddingTop;

        int correction = Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.smart_cam_people_effect_text_padding_arrow);
        int degreeDiff = 90;
        int shiftAmount = (degree / degreeDiff) % 4;

        switch (shiftAmount) {
            case 0:
                paddingBottom += correction;
                break;
            case 1:
                paddingLeft += correction;
                break;
            case 2:
                paddingTop += correction;
                break;
            case 3:
                paddingRight += correction;
                paddingBottom += correction;
                paddingTop = 0;
                break;
            default:
                break;
        }

        mPeopleEffectText.setBackgroundResource(R.drawable.camera_bubble_under);
        if (mWideRecoText != null) {
            mWideRecoText.setPaddingRelative(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        int bottomMarginSize = RC.get(mInf).getSizeByPercentage(true , RC.get(mInf).getPreviewBottomMarginRatio());

        if (degree == 0 || degree == 180) {
            lp.setMargins(0, 0, 0, bottomMarginSize);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else {
            lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.setMargins(RC.get(mInf).getSizeByPercentage(false , 0.46f), 0 , 0 , bottomMarginSize);
        }
        mPeopleEffectText.setLayoutParams(lp);
    }

    /**
     * Needs all four people effect views and returns quietly when initPeopleEffectView did not
     * build them; isRemoveText false, as from mStopPeopleEffectRunnable, keeps the hint text
     * visible while the arcs stop.
     */
    public void stopPeopleEffect(boolean isRemoveText) {
        if (mPeopleEffectLayout == null || mPeopleEffectView1st == null
                || mPeopleEffectView2nd == null || mPeopleEffectText == null) {
            CamLog.w("CameraApp", "AI-People effect view is null. return.");
            return;
        }

        if (mAIInterface != null) {
            mAIInterface.isStartWideAngleAnimation(false);
        }

        if (isRemoveText) {
            mPeopleEffectText.setVisibility(View.GONE);
        }

        mPeopleEffectView1st.clearAnimation();
        mPeopleEffectView2nd.clearAnimation();
        mPeopleEffectLayout.setVisibility(View.GONE);
    }

    public void onAutoFramingIndicatorShowing() {
        if (mPeopleEffectText != null) {
            mPeopleEffectText.setVisibility(View.GONE);
        }
    }

    // Sends the current preview frame to the recognition service
    private void sendEllieVisionServiceSmartCam() {
        // Sends only when all of these hold: the service is bound, the callback is registered, the
        // buffer exists and is under the parcel limit, ST.isValid passes for the listed capture
        // and recording values, binning is off, and the shot context does not ask to skip AI.
        if (mIEllieVision != null
                && SmartcamUtil.isSmartcamBindService()
                && mIsRegisterCallback
                && mOutRGBArray != null
                && checkParcelableDataSize(mOutRGBArray.length)
                && ST.get().isValid(StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.CAPTURE_PROG_BEFORE_CB, StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)
                && mIsBinningState <= BINNING_STATE_OFF
                && !mInf.getSCInf().isSkipAI()) {
            IBitmap bitmap = new IBitmap();
            bitmap.setImage(mOutRGBArray);
            try {
                // Rear camera: 90 plus device orientation, so 90 gives 180 and 270 gives 360.
                // Front camera: 360 minus that sum, so 0 gives 270 and 90 gives 180.
                int orientation = (mInf.getSCInf().isRearCamera() ? 90 + mInf.getSCInf().getOrientationDegree() : 360 - (90 + mInf.getSCInf().getOrientationDegree()));
                mIEllieVision.requestRecognizeByte(bitmap, mTargetWidth, mTargetHeight, orientation);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Consumes the remembered scene. With an interface set, Star, Text and Silhouette scenes are
     * not restored, and the saved bar values are zeroed in every case. For other scenes, the
     * filter index survives only if the remembered name equals the current display name. Both
     * names are then cleared, so a second call just sets the index to -1.
     */
    protected void restoreLatestScene() {
        if (mLatestDisplayName == null) {
            mLatestFilterName = null;
            mLatestFilterIndex = -1;
            return;
        }

        if (mAIInterface != null) {
            CamLog.i("CameraApp", "AI-restoreLatestScene, mLatestDisplayName : " + mLatestDisplayName);
            if ("Star".equals(mLatestDisplayName) || "Text".equals(mLatestDisplayName) || "Silhouette".equals(mLatestDisplayName)) {
                mLatestDisplayName = null;
                mLatestEVBarParamValue = 0;
                mLatestTextBarParamValue = 0;
                mLatestSilContrastBarParamValue = 0;
                return;
            }
            mLatestEVBarParamValue = 0;
            mLatestTextBarParamValue = 0;
            mLatestSilContrastBarParamValue = 0;
        }

        if (mLatestFilterName == null || "Unknown".equals(mLatestDisplayName) || !mLatestDisplayName.equals(mCurrentDisplayName)) {
            CamLog.i("CameraApp", "AI-you don't remember last filter.");
            mLatestFilterIndex = -1;
        }
        mLatestFilterName = null;
        mLatestDisplayName = null;
    }

    public void setLowLightLux(boolean isLowLight) {
        mLowLightLux = isLowLight;
    }

    public boolean getLowLightLux() {
        return mLowLightLux;
    }

    /**
     * Hides the film menu and, when the current scene is low light, asks the interface to reset
     * binning; it then clears the scene so the next result is reapplied, and resumes recognition.
     */
    public void doSmartCamReset() {
        if (mAIInterface != null) {
            mAIInterface.showFilmMenu(false);
            if ("low light".equals(mCurrentCategory)) {
                CamLog.i("CameraApp", "AI-doSmartCamReset, mCurrentCategory is " + mCurrentCategory);
                mAIInterface.onSmartCamResetBinning();
            }
        }
        mIsSameScene = false;
        resetSmartCam(true, false);
        startTimerForSmartCamScene();
    }

    /**
     * Both timer methods do nothing when auto mode smart cam is supported; otherwise they flip the
     * thread's skip flag, pausing or resuming sends without stopping the thread.
     */
    public void stopTimerForSmartCamScene() {
        if (FunctionProperties.isAutoModeSmartCamSupported()) {
            return;
        }
        if (mRecognitionThread != null) {
            mRecognitionThread.setTimerSkip(true);
            CamLog.d("CameraApp", "AI-stopTimerForSmartCamScene setTimerSkip : true");
        }
    }

    public void startTimerForSmartCamScene() {
        if (FunctionProperties.isAutoModeSmartCamSupported()) {
            return;
        }
        if (mRecognitionThread != null) {
            mRecognitionThread.setTimerSkip(false);
            CamLog.d("CameraApp", "AI-startTimerForSmartCamScene setTimerSkip : false");
        }
    }

    /**
     * Uses the default calendar and time zone; the sunset/sunrise listener uses it to pick its
     * button variant.
     */
    private boolean isAMTime() {
        Calendar calendar = Calendar.getInstance();
        int amPm = calendar.get(Calendar.AM_PM);
        boolean realAm = amPm == Calendar.AM;
        CamLog.d("CameraApp", "AI-isAMTime : " + realAm);
        return realAm;
    }

    public boolean checkDeviceAction() {
        return true;
    }

    /**
     * Maps the request to a state: state false gives off; true gives restore-setting when
     * binningState is 1 and on otherwise. A request for the current state returns, so two calls of
     * (true, 2) apply the low light scene only once.
     */
    public void turnOnBinning(boolean state, int binningState) {
        int on = state ? BINNING_STATE_ON : BINNING_STATE_OFF;

        if (binningState == BINNING_STATE_RESTORE_SETTING) {
            on = state ? BINNING_STATE_RESTORE_SETTING : BINNING_STATE_OFF;
        }
        if (mIsBinningState == on) {
            return;
        }

        CamLog.w("CameraApp", "AI-turnOnBinning on : " + mIsBinningState + ", current on : " + state + ", stateCondition : " + binningState + ", mCurrentCategory : " + mCurrentCategory);

        mIsBinningState = on;
        applyLowLightScene(state);

    }

    /**
     * The scene is applied before the current pair is set, so applyScene still sees the previous
     * scene. On apply, the remembered filter index survives only if the remembered scene was
     * already low light, and the remembered names are cleared afterwards.
     */
    public void applyLowLightScene(boolean apply) {
        if (apply) {
            applyScene(new ISceneCategory("low light", "Low light"));
            setCurScene("low light", "Low light");
            if (mLatestDisplayName == null || mLatestFilterName == null || "Unknown".equals(mLatestDisplayName) || !"Low light".equals(mLatestDisplayName)) {
                CamLog.i("CameraApp", "AI-Apply Low Light, you don't remember last filter.");
                mLatestFilterIndex = -1;
            }
            mLatestFilterName = null;
            mLatestDisplayName = null;
        } else {
            applyScene(new ISceneCategory("auto", "Auto"));
            setCurScene("auto", "Auto");
        }
    }

    /**
     * Registers once while mIsRegisterCallback is false. When binning is already on, the low light
     * scene is applied on the UI thread and checked again there, since binning may have been
     * turned off in between.
     */
    protected void registerSmartCamCallback() {
        if (mIEllieVision != null
                && !mIsRegisterCallback
                && mIsBinningState != BINNING_STATE_RESTORE_SETTING
                && SmartcamUtil.isSmartcamBindService()
                && mOutRGBArray != null) {
            CamLog.d("CameraApp", "AI-registerCallback, mIsBinningState : " + mIsBinningState + ", mCurrentCategory :" + mCurrentCategory);

            SmartcamUtil.addCallback(mEllieServiceCallback);
            mIsRegisterCallback = true;

            if (mIsBinningState == BINNING_STATE_ON) {
                mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
                    @Override
                    public void handleRun() {
                        if (mIsBinningState == BINNING_STATE_ON) {
                            applyScene(new ISceneCategory("low light", "Low light"));
                            setCurScene("low light", "Low light");
                        }
                    }
                });
            }
        }
    }

    /**
     * Portrait, group of people and baby report true; any other category, null included, reports
     * false.
     */
    protected void checkAutoFramingRunning(String category) {
        if (mAIInterface != null) {
            mAIInterface.notifyPortraitSceneDetectedForAutoFraming("portrait".equals(category)
                    || "group of people".equals(category) || "baby".equals(category));
        }
    }

    protected void setBarVisibility(boolean contrastBar, boolean evBar, boolean textBar) {
    }

    /**
     * Keys join category and display name with "+". Each listener's action sets three bar flags:
     * star sets the first, silhouette the second and text the third, and group of people also
     * starts the people effect. The portrait, group of people and baby listeners ask for the sub
     * filter and WB names on the front camera.
     */
    protected void createSceneType() {
        String key = null;
        SceneType type = null;

        mSceneTypeAdapter = new SceneTypeAdapter();

        key = "auto+Auto";
        type = new SceneType("auto", "Auto", "basic", "basic", "Unknown", "Unknown", R.drawable.btn_smartcam_auto_button, R.string.aicam_auto_scene,
                new SceneTypeListener() {
                    @Override
                    public void doActionAfterSceneDetected() {
                        setBarVisibility(false , false , false);
                    }
                });
        mSceneTypeAdapter.addType(key, type);

        key = "portrait+Person";
        type = new SceneType("portrait", "Person", "person_rear", "person_front", "person_rear", "person_front",
                R.drawable.btn_smartcam_person_button, R.string.sp_lglens_tag_person_NORMAL, new SceneTypeListener() {
            @Override
            public boolean useFilterNameSub() {
                return !mInf.getSCInf().getCamCtx().isRearCamera();
            }

            @Override
            public boolean useWBpropNameSub() {
                return !mInf.getSCInf().getCamCtx().isRearCamera();
            }

            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "flower+Flower";
        type = new SceneType("flower", "Flower", "flower", "flower", "Unknown", "Unknown",
                R.drawable.btn_smartcam_flower_button, R.string.sp_lglens_tag_flower_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "city+City";
        type = new SceneType("city", "City", "city", "city", "city_rear", "city_rear",
                R.drawable.btn_smartcam_city_button, R.string.sp_lglens_tag_city_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "desert+Landscape";
        type = new SceneType("desert", "Landscape", "landscape", "landscape", "landscape_rear", "landscape_rear",
                R.drawable.btn_smartcam_landscape_button, R.string.sp_lglens_tag_landscape_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "tree+Landscape";
        type = new SceneType("tree", "Landscape", "landscape", "landscape", "landscape_rear", "landscape_rear",
                R.drawable.btn_smartcam_landscape_button, R.string.sp_lglens_tag_landscape_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "food+Food";
        type = new SceneType("food", "Food", "food", "food", "food_rear", "food_rear",
                R.drawable.btn_smartcam_food_button, R.string.sp_lglens_tag_food_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "text+Text";
        type = new SceneType("text", "Text", "Unknown", "Unknown", "Unknown", "Unknown",
                R.drawable.btn_smartcam_text_button, R.string.sp_lglens_tag_text_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false, false, true);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "sky+Sky";
        type = new SceneType("sky", "Sky", "sky", "sky", "sky_rear", "sky_rear",
                R.drawable.btn_smartcam_sky_button, R.string.sp_lglens_tag_sky_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "sky+Landscape";
        type = new SceneType("sky", "Landscape", "landscape", "landscape", "landscape_rear", "landscape_rear",
                R.drawable.btn_smartcam_landscape_button, R.string.sp_lglens_tag_landscape_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "sea+Landscape";
        type = new SceneType("sea", "Landscape", "landscape", "landscape", "landscape_rear", "landscape_rear",
                R.drawable.btn_smartcam_landscape_button, R.string.sp_lglens_tag_landscape_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "lake+Landscape";
        type = new SceneType("lake", "Landscape", "landscape", "landscape", "landscape_rear", "landscape_rear",
                R.drawable.btn_smartcam_landscape_button, R.string.sp_lglens_tag_landscape_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "landscape+Landscape";
        type = new SceneType("landscape", "Landscape", "landscape", "landscape", "landscape_rear", "landscape_rear",
                R.drawable.btn_smartcam_landscape_button, R.string.sp_lglens_tag_landscape_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "animal+Animal";
        type = new SceneType("animal", "Animal", "animal", "animal", "Unknown", "Unknown",
                R.drawable.btn_smartcam_animal_button, R.string.sp_lglens_tag_animal_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "pet+Pet";
        type = new SceneType("pet", "Pet", "pet", "pet", "pet_rear", "pet_rear",
                R.drawable.btn_smartcam_pet_button, R.string.sp_lglens_tag_pet_NORMAL2, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "group of people+People";
        type = new SceneType("group of people", "Person", "people_rear", "people_front", "people_rear", "people_front",
                R.drawable.btn_smartcam_person_button, R.string.sp_lglens_tag_person_NORMAL, new SceneTypeListener() {
            @Override
            public boolean useFilterNameSub() {
                return !mInf.getSCInf().getCamCtx().isRearCamera();
            }

            @Override
            public boolean useWBpropNameSub() {
                return !mInf.getSCInf().getCamCtx().isRearCamera();
            }

            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
                startPeopleEffect();
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "star+Star";
        type = new SceneType("star", "Star", "Unknown", "Unknown", "Unknown", "Unknown",
                R.drawable.btn_smartcam_nightsky_button, R.string.sp_lglens_tag_night_sky_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(true , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "sunset/sunrise+Sunset";
        type = new SceneType("sunset/sunrise", "Sunset", "sunset_sunrise", "sunset_sunrise", "sunset_rear", "sunset_rear",
                R.drawable.btn_smartcam_sunrise_button, R.string.sp_lglens_tag_sunrise_NORMAL, new SceneTypeListener() {
            @Override
            public boolean useResourceIdSub() {
                return !isAMTime();
            }

            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        // The sub resources hold the sunset drawable and text; this scene's listener reports
        // useResourceIdSub true outside AM hours.
        type.setSubResources(R.drawable.btn_smartcam_sunset_button, R.string.sp_lglens_tag_sunset_NORMAL);
        mSceneTypeAdapter.addType(key, type);

        key = "silhouette+Silhouette";
        type = new SceneType("silhouette", "Silhouette", "Unknown", "Unknown", "Unknown", "Unknown",
                R.drawable.btn_smartcam_silhoutte_button, R.string.sp_lglens_tag_silhouette_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , true , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "baby+Baby";
        type = new SceneType("baby", "Baby", "baby_rear", "baby_front", "baby_rear", "baby_front",
                R.drawable.btn_smartcam_baby_button, R.string.cine_filter_tag_baby, new SceneTypeListener() {
            @Override
            public boolean useFilterNameSub() {
                return !mInf.getSCInf().getCamCtx().isRearCamera();
            }

            @Override
            public boolean useWBpropNameSub() {
                return !mInf.getSCInf().getCamCtx().isRearCamera();
            }

            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "beach+Beach";
        type = new SceneType("beach", "Beach", "beach", "beach", "Unknown", "Unknown",
                R.drawable.btn_smartcam_beach_button, R.string.sp_lglens_tag_beach_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "beverage+beverage";
        type = new SceneType("beverage", "beverage", "beverage", "beverage", "beverage_rear", "beverage_rear",
                R.drawable.btn_smartcam_beverage_button, R.string.sp_lglens_tag_beverage_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "fruit+Fruit";
        type = new SceneType("fruit", "Fruit", "fruit", "fruit", "Unknown", "Unknown",
                R.drawable.btn_smartcam_fruit_button, R.string.sp_lglens_tag_fruit_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "snow+Snow";
        type = new SceneType("snow", "Snow", "snow", "snow", "Unknown", "Unknown",
                R.drawable.btn_smartcam_snow_button, R.string.sp_lglens_tag_snow_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);

        key = "low light+Low light";
        type = new SceneType("low light", "Low light", "lowlight", "lowlight", "Unknown", "Unknown",
                R.drawable.btn_smartcam_nightlight_button, R.string.sp_lglens_tag_low_light_NORMAL, new SceneTypeListener() {
            @Override
            public void doActionAfterSceneDetected() {
                setBarVisibility(false , false , false);
            }
        });
        mSceneTypeAdapter.addType(key, type);
    }

    /**
     * Logs only on change, but always stores the value.
     */
    public void setCurrentWB(int currentWB) {
        if (mCurWB != currentWB) {
            CamLog.i("CameraApp", "[AI]-Current WB : " + currentWB);
        }
        mCurWB = currentWB;
    }

    /**
     * Returns "2_L" when mCurWB is at or below the low threshold and "1_H" when it is above the
     * mid threshold. Otherwise it returns "", which is also the result when the feature, camera
     * device or threshold string is missing. Example with thresholds "4000;5500": 3800 gives
     * "2_L", 4600 gives "" and 6000 gives "1_H".
     */
    public String getPrefixFilterName(String filterNameWB) {
        if (!FunctionProperties.isSupportedSmartCamAdvanced()) {
            return "";
        }

        String lowValue, midValue;

        CameraManager.CameraProxy cameraDevice = mInf.getSCInf().getCamCtx().getCameraDevice();
        if (cameraDevice == null) {
            return "";
        }

        String value = cameraDevice.getColorTemperatureThresholdForAICAM(filterNameWB);
        if (value == null) {
            return "";
        }

        // The threshold string is split on ";" with the first two fields used; fewer fields, empty
        // fields or non-digit fields give "".
        String[] strings = value.split(";");
        if (strings != null && strings.length >= 2) {
            lowValue = strings[0];
            midValue = strings[1];
            CamLog.i("CameraApp", "[AI]-WB value lowValue : " + lowValue + ", midValue : " + midValue + ", filterNameWB : " + filterNameWB);

            if (lowValue != null && !"".equals(lowValue) && TextUtils.isDigitsOnly(lowValue) &&
                    midValue != null && !"".equals(midValue) && TextUtils.isDigitsOnly(midValue)) {
                if (mCurWB <= Integer.parseInt(lowValue)) {
                    return "2_L";
                } else if (mCurWB > Integer.parseInt(midValue)) {
                    return "1_H";
                }
            }
        } else {
            return "";
        }
        return "";
    }

    private boolean checkParcelableDataSize(int length) {
        return (length < PARCELABLE_LIMIT_SIZE);
    }

    /**
     * Views first, then the scene table; checkAndSetGLAIBtn depends on this order when it is
     * reached from createViews.
     */
    public void onCreateUI() {
        createViews();
        createSceneType();
    }

    public void onDestroyUi() {
        destroyViews();
    }

    @Override
    public void load() {
    }

    @Override
    public void init() {
        if (mAIBtn != null) {
            mAIBtn.init();
        }
    }

    @Override
    public void unbind() {
        if (mAIBtn != null) {
            mAIBtn.unbind();
        }
    }

    @Override
    public void unload() {
    }

    /**
     * Called by HandlerRunnables owned by this manager to drop their pending posts from the UI
     * handler.
     */
    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removeCallbacks(runnable);
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    /**
     * Ignored while the button's whereAreU check is true, during snapshot processing, or during an
     * on/off animation. Turning AI off persists false, plays the deactivation animation and clears
     * this facing's film flag. Turning it on persists true, resets recognition and plays the
     * activation animation. The TalkBack text reflects the state after the toggle.
     */
    @Override
    public void onAIBtnClick() {
        if (mAIBtn == null || mAIBtn.whereAreU()) {
            return;
        }

        if (SSC.get(mInf).isSnapShotProcessing()) {
            return;
        }

        if (!canClickAI()) {
            return;
        }

        if (isAIEnabled()) {
            if (disableAI()) {
                SharedPreferenceUtil.saveAutoAIEnabled(mInf.getSCInf().getActCtx(), false);
                deactivateAI();
                saveDisabledByFilter(false);
            }
        } else {
            if (enableAI()) {
                SharedPreferenceUtil.saveAutoAIEnabled(mInf.getSCInf().getActCtx(), true);
                doSmartCamReset();
                activateAI();
            }
        }
        TalkBackUtil.setTalkbackDescOnDoubleTap(mInf.getSCInf().getActCtx() , mInf.getSCInf().getActCtx().getString(R.string.smart_cam) + " " + (isAIEnabled() ? mInf.getSCInf().getActCtx().getString(R.string.on) : mInf.getSCInf().getActCtx().getString(R.string.off)));
    }

    public boolean canClickAI() {
        if (mIsActivating || mIsDeactivating) {
            return false;
        }
        return true;
    }

    /**
     * Sets the click guard before animating; the runnable posted 2000 ms later clears it and
     * redraws the button for the current scene.
     */
    private void activateAI() {
        mIsActivating = true;
        mAIBtn.activate();
        mInf.getSCInf().postOnUiThread(mAIActivatedRunnable, 2000);
    }

    private void deactivateAI() {
        mIsDeactivating = true;
        mAIBtn.deactivate();
        mInf.getSCInf().postOnUiThread(mAIDeactivatedRunnable, 2000);
    }

    /**
     * The first-run animation shares the activation guard and runnable, so clicks are blocked for
     * the same 2000 ms.
     */
    private void showOnOn() {
        mIsActivating = true;
        mAIBtn.showAni();
        mInf.getSCInf().postOnUiThread(mAIActivatedRunnable, 2000);
    }

    /**
     * Stops any animation and then reverts the button to the auto scene.
     */
    public void stopAni() {
        if (mAIBtn != null) {
            mAIBtn.stopAni();
        }
        doShowAutoBtn();
    }

    public void setParam(boolean isNight) {
        if (mAIBtn != null) {
            mAIBtn.setParam(isNight);
        }
    }

    public void updateTime(String time) {
        if (mAIBtn != null) {
            mAIBtn.setText(time);
        }
    }

    public void setTextVisible(int visibility) {
        if (mAIBtn != null) {
            mAIBtn.setTextVisible(visibility);
        }
    }

    public boolean isNightTextVisible() {
        if (mAIBtn != null) {
            return mAIBtn.isNightTextVisible();
        }
        return false;
    }

    /**
     * Only an enabled AI is turned off, and the film flag is saved for the current facing so
     * checkFilmAndSetAI can re-enable AI once the film is cleared.
     */
    public void disableAIIfFilmNotNone() {
        if (!"0_film.dat".equals(mInf.getSCInf().getSettingValue("key_film_emulator"))) {
            if (isAIEnabled()) {
                disableAI();
                saveDisabledByFilter(true);
            }
        }
    }

    /**
     * Skipped when isAIOff. With no film, AI is re-enabled only if the flag says a film turned it
     * off; with a film, an enabled AI is turned off and flagged.
     */
    public void checkFilmAndSetAI(boolean isCurrentMode) {
        if (isAIOff()) {
            return;
        }
        if ("0_film.dat".equals(mInf.getSCInf().getSettingValue("key_film_emulator"))) {
            boolean disable = getDisabledByFilter(isCurrentMode);
            if (disable) {
                enableAI();
                doShowAutoBtn();
                saveDisabledByFilter(false);
            }
        } else {
            if (isAIEnabled()) {
                disableAI();
                saveDisabledByFilter(true);
            }
        }
    }

    /**
     * Reads this facing's flag when isCurrentMode is true or the previous mode was neither
     * "mode_normal" nor "mode_front". After a switch from one of those two modes it reads the
     * opposite facing's flag; for example, the rear camera after "mode_front" reads the front
     * flag.
     */
    private boolean getDisabledByFilter(boolean isCurrentMode) {
        boolean disabled = true;
        String before = mInf.getSCInf().getPrevShotMode();
        if (isCurrentMode) {
            disabled = mInf.getSCInf().getCamCtx().isRearCamera() ? SharedPreferenceUtil.getDisabledByFilterRear(mInf.getSCInf().getActCtx()) : SharedPreferenceUtil.getDisabledByFilterFront(mInf.getSCInf().getActCtx());
        } else {
            if (!"mode_normal".equals(before) && !"mode_front".equals(before)) {
                disabled = mInf.getSCInf().getCamCtx().isRearCamera() ? SharedPreferenceUtil.getDisabledByFilterRear(mInf.getSCInf().getActCtx())
                                    : SharedPreferenceUtil.getDisabledByFilterFront(mInf.getSCInf().getActCtx());
            } else {
                disabled = mInf.getSCInf().getCamCtx().isRearCamera() ? SharedPreferenceUtil.getDisabledByFilterFront(mInf.getSCInf().getActCtx())
                                    : SharedPreferenceUtil.getDisabledByFilterRear(mInf.getSCInf().getActCtx());
            }
        }
        return disabled;
    }

    /**
     * The flag is stored per facing, chosen by the current camera.
     */
    private void saveDisabledByFilter(boolean anotherParam) {
        if (mInf.getSCInf().getCamCtx().isRearCamera()) {
            SharedPreferenceUtil.saveDisabledByFilterRear(mInf.getSCInf().getActCtx(), anotherParam);
        } else {
            SharedPreferenceUtil.saveDisabledByFilterFront(mInf.getSCInf().getActCtx(), anotherParam);
        }
    }
}
