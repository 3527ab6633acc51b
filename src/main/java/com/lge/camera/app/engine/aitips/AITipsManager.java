/*
 * Shows camera guidance tips in the top guide text area, based on results from a remote vision
 * service, face counts, HDR backlight checks and a lens-wiping reminder. requestTips sends a
 * captured image Uri to the service and keeps at most one request in flight, holding the newest
 * Uri aside during a burst or while a reply is pending. onTipsComplete filters the returned title
 * and posts showTips to the UI thread. Short tips hide after three seconds via mHideTipsRunnable;
 * passive tips stay until their condition clears, and a passive tip is held back while a short one
 * is visible. mCurrentTip is the one shared record of what is on screen; load and start register
 * the service callback, and stop, unload and unbind release it.
 */
package com.lge.camera.app.engine.aitips;

import android.net.Uri;
import android.os.RemoteException;

import com.lge.camera.R;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.EngineLoaderInf;
import com.lge.camera.app.shotMode.ai.SmartcamUtil;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CamCtx;
import com.lge.camera.device.FaceCommon;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.topGuideText.TopGuideTextMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.ellievision.IEllieVision;
import com.lge.ellievision.IRemoteServiceCallback;
import com.lge.ellievision.parceldata.IRecognition;
import com.lge.ellievision.parceldata.IRecognitionResults;
import com.lge.ellievision.parceldata.ISceneCategory;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * onRemoveRunnable at the end forwards any HandlerRunnable handed to it to removePostRunnable.
 */
public class AITipsManager extends EngineBaseImpl implements HandlerRunnable.OnRemoveHandler {
    /**
     * Keys compared against the title of the first recognition returned by the vision service;
     * TIPS_NONE means nothing to show.
     */
    private static final String TIPS_NONE = "none";
    private static final String TIPS_BLINKING = "blinking";
    private static final String TIPS_BLURRY = "blur";
    private static final String TIPS_WIPE_LENS = "tip_wipe_lens";
    private static final String TIPS_GOP = "tip_gop";
    private static final String TIPS_HDR = "tip_hdr";

    /**
     * Burst state for requestTips: PROGRESS defers requests, REQUEST_NEED lets one request through
     * after a burst, and REQUEST_DONE blocks further requests until doTakePicture resets to NONE.
     */
    private static final int BURST_NONE = 0;
    private static final int BURST_PROGRESS = 1;
    private static final int BURST_REQUEST_NEED = 2;
    private static final int BURST_REQUEST_DONE = 3;

    /**
     * Milliseconds a short tip is shown, and the minimum time a passive tip stays before
     * hidePassiveTipAfterMinDuration removes it.
     */
    private static final long AI_TIPS_DURATION = 3 * 1000;

    /**
     * shortTip true means short guide text with a timed hide; false means passive guide text that
     * stays until explicitly hidden.
     */
    private static class AITip {
        String key;
        boolean shortTip;
        int textRes;

        AITip(String key, boolean shortTip, int textRes) {
            this.key = key;
            this.shortTip = shortTip;
            this.textRes = textRes;
        }

        @Override
        public String toString() {
            return key;
        }

        /**
         * Equality uses only the key, matching hashCode.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof AITip) {
                return ((AITip) obj).key.equals(this.key);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return (key != null) ? key.hashCode() : -1;
        }
    }

    /**
     * Key to tip table; showTips ignores any key not present here. Wipe lens, blinking and blurry
     * are short tips, GOP and HDR are passive.
     */
    private final HashMap<String, AITip> mAITipsMap = new HashMap<String, AITip>() {
        {
            put(TIPS_WIPE_LENS, new AITip(TIPS_WIPE_LENS, true, R.string.hole_display_tips_wipe_lens));
            put(TIPS_BLINKING, new AITip(TIPS_BLINKING, true, R.string.hole_display_tips_closed_eyes));
            put(TIPS_BLURRY, new AITip(TIPS_BLURRY, true, R.string.hole_display_tips_blurry));
            put(TIPS_GOP, new AITip(TIPS_GOP, false, R.string.hole_display_tips_look_at_lens));
            put(TIPS_HDR, new AITip(TIPS_HDR, false, R.string.hole_display_tips_hdr));
        }
    };


    /**
     * Latest Uri whose request was deferred by a burst or a pending reply; it is resent when the
     * reply arrives or the burst stops.
     */
    private Uri mTipSavedUri = null;
    /**
     * True from a successful service call until onTipsComplete, so only one request is
     * outstanding.
     */
    private boolean mTipRequested = false;
    /**
     * True while the front camera sees more than two faces; it makes mHideTipsRunnable bring the
     * GOP tip back after a short tip expires.
     */
    private boolean mTipGOP = false;
    /**
     * Only ever set to true here, so after the HDR tip has shown once,
     * needBackLightCheckerCallback returns false and updateAITipForHDR stops showing it.
     */
    private boolean mHdrTipShown = false;

    private AITip mCurrentTip = null;

    /**
     * When the current passive tip appeared; zero when none is showing.
     */
    private long mLastPassiveTipTime = 0;

    /**
     * Lets checkWipeLensCondition add to the stored count only once per instance, even if lazyload
     * runs again.
     */
    private boolean mCheckWipeLensCount = true;

    private int mBurst = BURST_NONE;

    private IRemoteServiceCallback mRequestTipCallback = new IRemoteServiceCallback.Stub() {
        @Override
        public void onRecognitionComplete(IRecognitionResults recognitionResults) throws RemoteException {
        }

        @Override
        public void onSceneChanged(ISceneCategory iSceneCategory) throws RemoteException {
            //DO NOTHING
        }

        // The in-flight flag is cleared and any saved Uri resent before the result is filtered, so
        // the next request goes out even when this result is dropped. Only the first recognition's
        // title is used.
        @Override
        public void onTipsComplete(IRecognitionResults iRecognitionResults) throws RemoteException {
            List<IRecognition> recognitions = iRecognitionResults.getIRecognitions();
            CamLog.d("CameraApp", "[AI Tips] onTipsComplete IRecognitions.size() ? " + recognitions.size());
            mTipRequested = false;
            if (mTipSavedUri != null) {
                requestTips(mTipSavedUri);
            }
            if (recognitions.size() > 0) {
                final String title = recognitions.get(0).getTitle();
                CamLog.d("CameraApp", "[AI Tips] recognitions.get(0).getTitle() ? " + title);
                if (TIPS_NONE.equals(title)) {
                    return;
                }
                // Blinking is ignored while stickers are on, and blurry is ignored while final cut
                // is enabled.
                if (TIPS_BLINKING.equals(title) && "on".equals(mInf.getSCInf().getSettingValue("key_sticker"))) {
                    CamLog.d("CameraApp", "[AI Tips] ignore blinking while Sticker is running");
                    return;
                }
                if (TIPS_BLURRY.equals(title) && mInf.getSCInf().isFinalCutEnable()) { // blurry, final cut
                    CamLog.d("CameraApp", "[AI Tips] ignore blurry when FinalCut is ON");
                    return;
                }

                // showTips changes views, so it is posted with runOnUiThread through a
                // HandlerRunnable owned by this manager.
                mInf.getSCInf().runOnUiThread(new HandlerRunnable(AITipsManager.this) {
                    @Override
                    public void handleRun() {
                        showTips(title);
                    }
                });
            }
        }
    };

    /**
     * Fires AI_TIPS_DURATION after a short tip, or when hidePassiveTipAfterMinDuration posts it.
     * If the GOP condition still holds, any passive tip is hidden and GOP is shown again;
     * otherwise the current tip is cleared.
     */
    private HandlerRunnable mHideTipsRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            if (mTipGOP) {
                if (mCurrentTip != null && !mCurrentTip.shortTip) {
                    hidePassiveTip(mCurrentTip);
                }
                mCurrentTip = null;
                showTips(TIPS_GOP);
            } else {
                resetTipsView();
            }
        }
    };

    public AITipsManager(EngineLoaderInf inf, String name, int effectType) {
        super(inf, name, effectType);
    }

    /**
     * Both load and start add the callback; lazyload then checks the wipe lens reminder and binds
     * the service.
     */
    @Override
    public void load() {
        super.load();
        SmartcamUtil.addCallback(mRequestTipCallback);
    }

    @Override
    public void lazyload() {
        super.lazyload();
        checkWipeLensCondition();
        SmartcamUtil.smartcamBindService(mInf.getSCInf().getActCtx());
    }

    @Override
    public void start() {
        super.start();
        SmartcamUtil.addCallback(mRequestTipCallback);
    }

    /**
     * unload, stop and unbind all call release, which hides the tip, drops the callback and clears
     * request state; mBurst and mHdrTipShown are left as they are.
     */
    @Override
    public void unload() {
        super.unload();
        release();
    }

    @Override
    public void stop() {
        super.stop();
        release();
    }

    @Override
    public void unbind() {
        super.unbind();
        release();
    }

    private void release() {
        resetTipsView();
        SmartcamUtil.removeCallback(mRequestTipCallback);
        mTipSavedUri = null;
        mTipRequested = false;
        mTipGOP = false;
    }

    public void startBurstShot() {
        mBurst = BURST_PROGRESS;
    }

    /**
     * Moves to REQUEST_NEED so one request can pass, then sends the Uri saved during the burst.
     * With no saved Uri, the state waits for the next requestTips call.
     */
    public void stopBurstShot() {
        mBurst = BURST_REQUEST_NEED;
        if (mTipSavedUri != null) {
            requestTips(mTipSavedUri);
        }
    }

    /**
     * Example: startBurstShot sets PROGRESS, and each call only saves its Uri; stopBurstShot sets
     * NEED, the saved Uri passes and the state becomes DONE, and later calls return until
     * doTakePicture sets NONE. In the NONE case a request proceeds only on the front camera with
     * lightframe mode on, or while a capture state is valid; otherwise the saved Uri is dropped.
     */
    public synchronized void requestTips(Uri uri) {
        switch (mBurst) {
            case BURST_PROGRESS:
                mTipSavedUri = uri;
                //fall through
            case BURST_REQUEST_DONE:
                return;
            case BURST_REQUEST_NEED:
                mBurst = BURST_REQUEST_DONE;
                break;
            default:
                if (!mInf.getSCInf().isRearCamera() && "on".equals(mInf.getSCInf().getSettingValue("lightframe-mode"))) {
                    break;
                }
                if (ST.get().isValid(StateDirector.VAL.CAPTURE_PROG, StateDirector.VAL.CAPTURE_PROG_BEFORE_CB))
                    break;
                CamLog.d("CameraApp", "[AI Tips] Capture progress return. remove saved uri : " + mTipSavedUri);
                mTipSavedUri = null;
                return;
        }
        // A newer Uri overwrites an older saved one, so only the latest is resent when the reply
        // arrives.
        if (mTipRequested) {
            mTipSavedUri = uri;
            CamLog.i("CameraApp", "[AI Tips] Previous requestTips() not received callback. save Uri " + uri);
            return;
        }
        IEllieVision ellieVisionService = SmartcamUtil.getSmartcamEllieVisionService();
        if (ellieVisionService == null) {
            CamLog.e("CameraApp", "[AI Tips] Ellievision Service is null. return");
            return;
        }

        CamLog.d("CameraApp", "[AI Tips] requestTips uri : " + uri);

        // The flag and saved Uri change only after the remote call succeeds; on RemoteException
        // mTipRequested stays false.
        try {
            ellieVisionService.requestTips(uri.toString());
            mTipRequested = true;
            mTipSavedUri = null;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives up when tips are off, the menu group 747 is visible, or the key is unknown.
     */
    private void showTips(String key) {
        if ("off".equals(mInf.getSCInf().getSettingValue("ai_tips"))) {
            CamLog.w("CameraApp", "[AI Tips] setting is off. return");
            return;
        }

        if (mInf.getSCInf().isMenuVisible(747)) {
            CamLog.d("CameraApp", "[AI Tips] Menu is showing. do not show tips");
            return;
        }

        AITip tip = mAITipsMap.get(key);
        if (tip == null) {
            CamLog.e("CameraApp", "[AI Tips] There's no Tip for key : " + key);
            return;
        }

        // a passive tip waits while a short tip is showing
        if (!tip.shortTip && mCurrentTip != null && mCurrentTip.shortTip) {
            CamLog.d("CameraApp", "[AI Tips] delay show passive tip. mCurrentTip ? " + mCurrentTip);
            return;
        }

        CamLog.d("CameraApp", "[AI Tips] show tip : " + tip);
        if (TIPS_HDR.equals(tip.key)) {
            mHdrTipShown = true;
        }
        // Blurry tips are suppressed while the night-time view is visible.
        if (TIPS_BLURRY.equals(tip.key) && mInf.getSCInf().isNightTimeVisible()) {
            CamLog.d("CameraApp", "[AI Tips] NightTime View showing. do not show tips");
            return;
        }

        showTipsView(tip);

        // Only short tips schedule the hide. Removing the pending hide first gives back-to-back
        // short tips a full three seconds each.
        if (tip.shortTip) {
            mInf.getSCInf().removePostRunnable(mHideTipsRunnable);
            mInf.getSCInf().postOnUiThread(mHideTipsRunnable, AI_TIPS_DURATION);
        }
    }

    /**
     * Each of these hides only if the matching tip is the current one.
     */
    public void hideHDRTipsView() {
        if (mCurrentTip != null && TIPS_HDR.equals(mCurrentTip.key))
            resetTipsView();
    }

    public void hideBLURRYTipsView() {
        if (mCurrentTip != null && TIPS_BLURRY.equals(mCurrentTip.key))
            resetTipsView();
    }

    /**
     * Cancels the pending hide first, so a stale runnable cannot fire after the reset. Short tips
     * are hidden as short text and passive tips through hidePassiveTip.
     */
    private void resetTipsView() {
        mInf.getSCInf().removePostRunnable(mHideTipsRunnable);

        if (mCurrentTip == null) {
            CamLog.d("CameraApp", "[AI Tips] mCurrentTip is null");
            return;
        }

        if (mCurrentTip.shortTip) {
            EngineBaseImpl engine = mInf.getSCInf().getEngine("TOP_GUIDE_TEXT");
            if (engine instanceof TopGuideTextMgr) {
                ((TopGuideTextMgr) engine).hideShortGuideText();
            }
        } else {
            hidePassiveTip(mCurrentTip);

        }
        mLastPassiveTipTime = 0;
        mCurrentTip = null;
    }

    /**
     * The resolved text string tells the guide manager which passive text to hide. For HDR the
     * camera's HDR metadata callback is also cleared. mCurrentTip is left for callers to clear.
     */
    private void hidePassiveTip(AITip tip) {
        EngineBaseImpl engine = mInf.getSCInf().getEngine("TOP_GUIDE_TEXT");
        if (engine instanceof TopGuideTextMgr) {
            ((TopGuideTextMgr) engine).hidePassiveGuideText(mInf.getSCInf().getActCtx().getResources().getString(tip.textRes));
        }

        mLastPassiveTipTime = 0;

        if (TIPS_HDR.equals(tip.key)) {
            CamLog.d("CameraApp", "[AI Tips] remove HDR metadataCallback");
            CamCtx camCtx = mInf.getSCInf().getCamCtx();
            if (camCtx != null) {
                camCtx.setHDRMetaDataCallback(null);
            }
        }
    }

    /**
     * A passive tip being replaced is hidden first. The show time is recorded only for passive
     * tips, for hidePassiveTipAfterMinDuration.
     */
    private void showTipsView(AITip tip) {
        if (mCurrentTip != null && !mCurrentTip.shortTip) {
            hidePassiveTip(mCurrentTip);
        }

        String text = mInf.getSCInf().getActCtx().getResources().getString(tip.textRes);
        if (!tip.shortTip) {
            mLastPassiveTipTime = System.currentTimeMillis();
        }

        EngineBaseImpl engine = mInf.getSCInf().getEngine("TOP_GUIDE_TEXT");
        if (engine instanceof TopGuideTextMgr) {
            if (tip.shortTip) {
                ((TopGuideTextMgr) engine).showShortGuideText(text, true, AI_TIPS_DURATION);
            } else {
                ((TopGuideTextMgr) engine).showPassiveGuideText(text, true);
            }
        }

        // The front camera hole animation runs each time a tip is shown.
        mInf.getSCInf().showHoleAnimationForFrontCamera(true);

        mCurrentTip = tip;
    }

    /**
     * Uses the same 747 mask as isMenuVisible; any overlapping flag clears the current tip.
     */
    public void onShowMenu(int flags) {
        if ((flags & 747) != 0) {
            resetTipsView();
        }
    }

    /**
     * Two triggers, a weekly date and a launch count. On the first run the stored date is zero, so
     * no tip is shown and the next check is set seven days ahead; once that date passes, the tip
     * shows and the date is set a week ahead again. With tips off, the count resets to zero and
     * the date is untouched.
     */
    private void checkWipeLensCondition() {
        boolean wipeLensTipShow = false;
        int wipeLensCount = 0;
        long wipeLensDate = 0;

        if ("off".equals(mInf.getSCInf().getSettingValue("ai_tips"))) {
            CamLog.d("CameraApp", "[AI Tips] AI Tips setting is off");
            SharedPreferenceUtil.setAITipsWipeLensCount(mInf.getSCInf().getActCtx(), wipeLensCount);
            return;
        }

        wipeLensDate = SharedPreferenceUtil.getAITipsWipeLensDate(mInf.getSCInf().getActCtx());
        long currTime = new Date().getTime();
        if (wipeLensDate <= currTime) {
            if (wipeLensDate != 0) {
                wipeLensTipShow = true;
            }
            // next check one week later
            wipeLensDate = currTime + 604800000L;
            SharedPreferenceUtil.setAITipsWipeLensDate(mInf.getSCInf().getActCtx(), wipeLensDate);
        }

        wipeLensCount = SharedPreferenceUtil.getAITipsWipeLensCount(mInf.getSCInf().getActCtx());
        if (mCheckWipeLensCount) {
            wipeLensCount++;
            mCheckWipeLensCount = false;
        }

        // Exact match: a stored 19 is incremented to 20, the tip shows and 0 is stored.
        if (wipeLensCount == 20) {
            wipeLensTipShow = true;
            wipeLensCount = 0;
        }
        SharedPreferenceUtil.setAITipsWipeLensCount(mInf.getSCInf().getActCtx(), wipeLensCount);

        CamLog.d("CameraApp", "[AI Tips] checkWipeLensCondition. date diff in milli : "
                + (wipeLensDate - currTime) + ", wipeLensCount : " + wipeLensCount);

        if (wipeLensTipShow) {
            showTips(TIPS_WIPE_LENS);
        }
    }

    /**
     * Front camera only, and mTipGOP changes only on crossings. For example, three faces show GOP;
     * it stays through more frames of three or more; dropping to two hides it once its minimum
     * time has passed. If a short tip blocks the show, mTipGOP is still set, so the hide runnable
     * later shows GOP.
     */
    public void onFaceDetection(FaceCommon[] faces) {
        if ("off".equals(mInf.getSCInf().getSettingValue("ai_tips"))) {
            return;
        }

        if (mInf.getSCInf().isMenuVisible(747)) {
            return;
        }

        if (mInf.getSCInf().isRearCamera()) {
            return;
        }

        if (!mTipGOP && faces.length > 2) {
            CamLog.d("CameraApp", "[AI Tips] show Tips GOP. faces.length ? " + faces.length);
            mTipGOP = true;
            showTips(TIPS_GOP);
        } else if (mTipGOP && faces.length <= 2) {
            CamLog.d("CameraApp", "[AI Tips] hide Tips GOP. faces.length ? " + faces.length);
            mTipGOP = false;
            if (mCurrentTip != null && TIPS_GOP.equals(mCurrentTip.key)) {
                hidePassiveTipAfterMinDuration();
            }
        }
    }

    /**
     * Resets the burst state, and clears passive tips while a short tip is left to time out.
     */
    public void doTakePicture() {
        mBurst = BURST_NONE;

        if (mCurrentTip != null && !mCurrentTip.shortTip) {
            resetTipsView();
        }
    }

    /**
     * True only when the backlight info is "0", the HDR tip has not been shown, tips are on and
     * the HDR menu is enabled.
     */
    public boolean needBackLightCheckerCallback(String backLightInfo) {
        return "0".equals(backLightInfo) && !mHdrTipShown && "on".equals(mInf.getSCInf().getSettingValue("ai_tips"))
                && mInf.getSCInf().getSettingCtx().getSettingMenuEnable("hdr-mode");
    }

    /**
     * Showing is posted to the UI thread; hiding happens only when HDR is the current tip, and
     * only after its minimum time.
     */
    public void updateAITipForHDR(boolean needHDR) {
        if (needHDR && !mHdrTipShown) {
            mInf.getSCInf().runOnUiThread(new HandlerRunnable(AITipsManager.this) {
                @Override
                public void handleRun() {
                    showTips(TIPS_HDR);
                }
            });
        } else if (!needHDR && mHdrTipShown) {
            if (mCurrentTip != null && TIPS_HDR.equals(mCurrentTip.key)) {
                hidePassiveTipAfterMinDuration();
            } // dismiss the HDR TIP UI when exited HDR condition.
        }
    }

    /**
     * Delay is max(0, shown + 3000 - now): a tip shown at 10000 and hidden at 11200 waits 1800 ms,
     * while an older tip or a zero show time gives 0.
     */
    private void hidePassiveTipAfterMinDuration() {
        mInf.getSCInf().postOnUiThread(mHideTipsRunnable, Math.max(0, (mLastPassiveTipTime + AI_TIPS_DURATION) - System.currentTimeMillis()));
    }

    /**
     * Removes the given runnable from the UI queue through the shared context.
     */
    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable (runnable);
    }
}
