/*
 * Runs the Lenslite SDK inside the camera preview. createLensliteApi builds a background
 * HandlerThread and the SDK object, and the start, resume, pause and stop calls are queued on that
 * thread as runnables that run one at a time under mSyncHandler. mLensliteApiState (0 to 3) and
 * the last state kept by LensVFinderFactory decide which SDK calls are made, and
 * onResumeLensliteApi queues a start ahead of the resume when the SDK has not started. UI work,
 * such as attaching the SDK container under and_widget_base, placing the chips and gleaming views
 * and replacing the first-run texts, is posted back to the UI thread. Preview frames reach the SDK
 * only while it is resumed, visible and allowed by camera state, and a tap-and-hold in the preview
 * becomes normalized focus points. waitingLensliteApiOnPause blocks on a ConditionVariable until
 * the queued pause finishes, and a watchdog thread kills the process if SDK onPause runs past 10
 * s.
 */
package com.lge.camera.app.google.liv;

import android.content.res.Configuration;
import android.graphics.PointF;
import android.media.Image;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.libraries.lens.lenslite.LensliteApi;
import com.google.android.libraries.lens.lenslite.LensliteUiController;
import com.google.android.libraries.lens.lenslite.StatusUpdateCallback;
import com.google.android.libraries.lens.lenslite.api.LinkImage;
import com.google.lens.sdk.LensApi;
import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.util.concurrent.TimeUnit;

/**
 * Passed as the owner of each HandlerRunnable built here; onRemoveRunnable at the end forwards a
 * runnable to removePostRunnable.
 */
public class LensVFinderManager implements HandlerRunnable.OnRemoveHandler {

    public static final boolean LIV_DBG = false;
    public static final long TAB_AND_HOLD_START_DELAY = 200;
    /**
     * Static, so a detach requested through one manager instance can be completed by
     * checkAndDetachLensParent in whichever instance attaches next; it stays true until the detach
     * runnable or that method clears it.
     */
    public static boolean sSendDetach = false;
    /**
     * Base view the container was last detached from, kept beside sSendDetach so the next attach
     * can remove the shared container from it.
     */
    public static ViewGroup sBaseView = null;

    private LensliteApi mLensliteApi = null;
    private LensliteUiController mLensliteUiController = null;
    private View mLensliteParentView = null;
    private View mLensliteGleamingView = null;
    private int mLensliteApiState = 0; // --- States : INIT(AndroidInit = 0), INIT(SDK Init = 1) ,
    // API_START = 2, API_RESUME = 3
    private ViewGroup mBaseView = null;
    private int mStartMargin = 0;
    private int mPrevAreaWidth = 0;
    private int mPrevAreaHeight = 0;
    private float mTouchStartX = 0;
    private float mTouchStartY = 0;
    private long mPrevTouchDownTime = 0;
    /**
     * Set once a tap-and-hold has sent a focus-down to the SDK, so that a single matching release
     * follows on up, cancel or a large move.
     */
    private boolean mLongClickSent = false;
    /**
     * Lock for onNewImageLensliteApi, so the skip counter and last timestamp are checked and
     * updated by one frame at a time.
     */
    private Object mSyncNewImage = new Object();
    /**
     * Closed by waitingLensliteApiOnPause and opened by the pause runnable on the handler thread,
     * letting the caller block until the SDK pause is done.
     */
    private ConditionVariable mWaitingOnPause = new ConditionVariable();
    // --- Main Thread
    private boolean USE_UI_THREAD = false;
    /**
     * Hash of the thread that called initHandler, compared in sendLIVmsg to tell whether a pause
     * comes from that same thread.
     */
    private int mUiThreadHashCode = 0;
    public static final int MSG_LIV_SDK_ONSTART = 1;
    public static final int MSG_LIV_SDK_ONRESUME = 2;
    public static final int MSG_LIV_SDK_ONPAUSE = 3;
    public static final int MSG_LIV_SDK_ONSTOP = 4;
    private Object mSyncHandler = new Object();
    private Handler mHandler = null;
    private Runnable mOnStartRunnable = null;
    private Runnable mOnResumeRunnable = null;
    private Runnable mOnPauseRunnable = null;
    private Runnable mOnStopRunnable = null;
    /**
     * Removes the container from the base view it was added to and clears the static detach flags;
     * it is run directly, posted with a 200 ms delay, or cancelled and run at once by
     * checkAndDetachLensParent.
     */
    private HandlerRunnable mDetachLensParentRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            sSendDetach = false;
            sBaseView = null;
            if (mBaseView != null && mLensliteParentView != null) {
                mBaseView.removeView(mLensliteParentView);
            }
        }
    };
    /**
     * Milliseconds the last waitingLensliteApiOnPause call spent, read once through
     * waitingOnPauseDur and zeroed when a resume runs.
     */
    private long mLastWaitingOnPauseDur = 0;
    /**
     * Watchdog thread started just before each SDK onPause and interrupted once that call returns
     * or throws.
     */
    private Thread mPausingKiller = null;
    private final int WAITING_TIME_TO_KILL = 10000; // -- Force Kill After 10s
    private int mLastOobeVisibility = View.GONE;
    /**
     * Frames rejected since the last resume or failed send; frames are sent only after it exceeds
     * SKIP_CNT, so the first seven frames after a resume are dropped.
     */
    private int mSkipCnt = 0;
    private final int SKIP_CNT = 6;
    /**
     * Millisecond timestamp of the last frame handed to the SDK; frames that are not newer are
     * dropped.
     */
    private long mLastTimeStamp = 0;
    protected final CtxInf mInf;

    public LensVFinderManager(CtxInf ctx) {
        mInf = ctx;
    }

    // ------------------------------------------------------
    //                  LENSLITE SDK HANDLING
    // ------------------------------------------------------

    class HandlerMessage extends Handler {
        HandlerMessage(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each of the four message codes runs the Runnable carried in msg.obj under
            // mSyncHandler, which serializes it against waitingLensliteApiOnPause; exceptions are
            // logged and swallowed so the handler thread survives a failing SDK call, and other
            // codes run nothing.
            int msgWhat = msg.what;
            Runnable msgRunnable = (Runnable) msg.obj;
            synchronized (mSyncHandler) {
                switch (msgWhat) {
                    case MSG_LIV_SDK_ONSTART:
                        try {
                            msgRunnable.run();
                        } catch (Exception e) {
                            CamLog.e("CameraApp", "[LENSLITEAPI] HandlerMessage - exception occurred : ", e);
                        }
                        break;
                    case MSG_LIV_SDK_ONRESUME:
                        try {
                            msgRunnable.run();
                        } catch (Exception e) {
                            CamLog.e("CameraApp", "[LENSLITEAPI] HandlerMessage - exception occurred : ", e);
                        }
                        break;
                    case MSG_LIV_SDK_ONPAUSE:
                        try {
                            msgRunnable.run();
                        } catch (Exception e) {
                            CamLog.e("CameraApp", "[LENSLITEAPI] HandlerMessage - exception occurred : ", e);
                        }
                        break;
                    case MSG_LIV_SDK_ONSTOP:
                        try {
                            msgRunnable.run();
                        } catch (Exception e) {
                            CamLog.e("CameraApp", "[LENSLITEAPI] HandlerMessage - exception occurred : ", e);
                        }
                        break;
                }
            }
        }
    }

    private void initHandler() {
        if (mHandler != null) {
            CamLog.w("CameraApp", "[LENSLITEAPI] mHandler was already created, return.");
            return;
        }

        // Records the creating thread for the same-thread check in sendLIVmsg, then starts a
        // dedicated looper thread on which every lifecycle runnable runs in the order it was sent;
        // a second call keeps the existing handler.
        mUiThreadHashCode = Thread.currentThread().hashCode();
        HandlerThread ht = new HandlerThread("LIV handler thread");
        ht.start();
        mHandler = new HandlerMessage(ht.getLooper());
    }

    private void unbindHandler() {
        if (mHandler != null) {
            // quitSafely still delivers messages that are already due, so a stop message sent just
            // before this call still runs before the thread exits.
            if (!USE_UI_THREAD) {
                mHandler.getLooper().quitSafely();
            }
            mHandler = null;
        }
    }

    private void sendLIVmsg(int msg, Runnable runnable) {
        if (USE_UI_THREAD) {
            // Only reached when USE_UI_THREAD is set: a pause requested from the creating thread
            // runs inline under the same lock instead of being queued.
            if (msg == MSG_LIV_SDK_ONPAUSE && mUiThreadHashCode == Thread.currentThread().hashCode()) {
                synchronized (mSyncHandler) {
                    runnable.run();
                }
                return;
            }
        }
        // After unbindHandler mHandler is null and the message is dropped without running.
        if (mHandler != null) {
            mHandler.obtainMessage(msg, runnable).sendToTarget();
        }
    }

    /**
     * Called for a pause that comes before the SDK reached the resumed state: queued start and
     * resume messages are removed, so the SDK is not started or resumed after the camera has
     * already paused.
     */
    private void checkingBeforeOnPause() {
        // if onPause comes quickly after onStart/onResume, check that the onStart/onResume did
        // not occurred
        if (mHandler != null && mLensliteApiState <= 2) {
            if (mHandler.hasMessages(MSG_LIV_SDK_ONSTART)) {
                mHandler.removeMessages(MSG_LIV_SDK_ONSTART);
                if (mOnStartRunnable != null) {
                    mHandler.removeCallbacks(mOnStartRunnable);
                }
            }

            // to ensures that there no onResume function right after onPause
            if (mHandler.hasMessages(MSG_LIV_SDK_ONRESUME)) {
                mHandler.removeMessages(MSG_LIV_SDK_ONRESUME);
                if (mOnResumeRunnable != null) {
                    mHandler.removeCallbacks(mOnResumeRunnable);
                }
            }
        }
    }

    /**
     * Creates the handler and the LensliteApi instance if the lens viewfinder is supported.
     */
    public void createLensliteApi() {
        // Without the feature, mHandler and mLensliteApi stay null.
        if (!FunctionProperties.isSupportedLensViewfinder()) {
            CamLog.w("CameraApp", "[LENSLITEAPI] is not supported, return.");
            return;
        }

        initHandler();

        if (mLensliteApi == null) {
            // The factory state is checked and reset before the SDK object is fetched with the
            // application context; a null result leaves the state unchanged while the handler has
            // already been created.
            LensVFinderFactory.checkStateAndResetSDK();
            mLensliteApi = LensVFinderFactory.getLIV(mInf.getSCInf().getAct().getApplicationContext());
            if (mLensliteApi == null) {
                CamLog.e("CameraApp", "[LENSLITEAPI] lensliteApi was not created, error.");

                return;
            }

            // Mirrored in LensVFinderFactory, whose value the start and stop runnables read to
            // decide whether onStart or onStop is needed.
            mLensliteApiState = 1;// -- SDK Created
            LensVFinderFactory.setLastState(mLensliteApiState);
        }
    }

    private void initLensliteApi() {
        // The attach runs on the UI thread and is not ordered against the start runnable queued
        // below on the handler thread.
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(LensVFinderManager.this) {
            @Override
            public void handleRun() {
                if (mLensliteApi == null) {
                    CamLog.w("CameraApp", "[LENSLITEAPI] lensliteApi is not available, return.");
                    return;
                }

                addLensParentView();
            }
        });

        // Built once and reused, so every start queues the same Runnable instance.
        if (mOnStartRunnable == null) {
            mOnStartRunnable = new Runnable() {
                @Override
                public void run() {
                    // onStart is skipped when the factory state is already 2 or 3, so a started
                    // SDK is not started again; the local state still moves to 2 and the UI
                    // controller is fetched.
                    if (LensVFinderFactory.getLastState() <= 1) {
                        mLensliteApi.onStart(LensVFinderFactory.getContainer(mInf.getSCInf().getAct()),
                                mInf.getSCInf().getAct(), new StatusUpdateCallback() {
                                    @Override
                                    public void onOobeStatusUpdated(int lensOobeStatus) {
                                    }
                                });
                    }

                    mLensliteApiState = 2; // -- SDK Started
                    LensVFinderFactory.setLastState(mLensliteApiState);
                    mLensliteUiController = mLensliteApi.getUiController();
                    // Without a UI controller the OOBE observer and gleaming lookup are skipped,
                    // and touch handling and chip placement later return early.
                    if (mLensliteUiController == null) {
                        return;
                    }

                    // Posted to the UI thread because the OOBE observer and the gleaming lookup
                    // touch views and need mLensliteParentView, which the attach in
                    // initLensliteApi sets.
                    mInf.getSCInf().runOnUiThread(new HandlerRunnable(LensVFinderManager.this) {
                        @Override
                        public void handleRun() {
                            setOobeViewtreeObserver();
                            if (mLensliteParentView != null) {
                                mLensliteGleamingView = mLensliteParentView.findViewById(R.id.gleaming_view);
                            }
                        }
                    });
                }
            };
        }

        sendLIVmsg(MSG_LIV_SDK_ONSTART, mOnStartRunnable);
    }

    /**
     * Starts the SDK if needed and resumes it, unless the setting is off.
     */
    public void onResumeLensliteApi() {
        // Returns early when the setting is off, the feature is unsupported or the SDK is already
        // resumed (state 3).
        String curValue = mInf.getSCInf().getSettingValue("key_google_lens_vfinder");
        if ("off".equals(curValue) || !FunctionProperties.isSupportedLensViewfinder()
                || mLensliteApiState == 3) {
            return;
        }

        // Both the local and the factory state are checked, so a manager whose own state is 2
        // still queues a start when the factory state was set back to 0 or 1, for example by a
        // stop runnable.
        if (mLensliteApiState <= 1 || LensVFinderFactory.getLastState() <= 1) {
            initLensliteApi(); // -- HandlerMessage.MSG_LIV_SDK_ONSTART
        }

        if (mOnResumeRunnable == null) {
            mOnResumeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mLensliteApi == null) {
                        CamLog.w("CameraApp", "[LENSLITEAPI] lensliteApi is not available, return.");
                        return;
                    }

                    // Rechecked on the handler thread because another resume may have run since
                    // queuing; a throwing onResume leaves the state unchanged so a later resume
                    // can retry.
                    if (mLensliteApiState != 3) {
                        mLastWaitingOnPauseDur = 0; // for torelate if the onResume is called after onPause
                        mSkipCnt = 0;
                        try {
                            mLensliteApi.onResume();
                        } catch (Exception e) {
                            CamLog.w("CameraApp", "[LENSLITEAPI] LensliteApi.onResume exception : ", e);
                            return;
                        }

                        // Only a successful onResume sets state 3, which enables frame sending,
                        // hold handling and the real pause path.
                        mLensliteApiState = 3; // ---Resumed
                        LensVFinderFactory.setLastState(mLensliteApiState);

                        // Chip placement, OOBE texts and visibility change views, so they are
                        // posted back to the UI thread.
                        mInf.getSCInf().runOnUiThread(new HandlerRunnable(LensVFinderManager.this) {
                            @Override
                            public void handleRun() {
                                setChipsViewLocation();
                                updateOobeTexts();
                                setLensliteVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            };
        }

        // Queued after any start from initLensliteApi on the same single handler thread, so
        // onStart always runs before onResume.
        sendLIVmsg(MSG_LIV_SDK_ONRESUME, mOnResumeRunnable);
    }

    /**
     * Pauses the SDK if it is resumed, otherwise drops pending start/resume messages.
     */
    public void onPauseLensliteApi() {
        if (!FunctionProperties.isSupportedLensViewfinder()) {
            return;
        }

        String curValue = mInf.getSCInf().getSettingValue("key_google_lens_vfinder");
        // Continues when the setting is on, or when it is off but the SDK is still resumed, so
        // turning the setting off does not leave a resumed SDK unpaused.
        if (!"off".equals(curValue) || mLensliteApiState >= 3) {
            // States 0 to 2 have no SDK resume to undo, so only pending start and resume messages
            // are cancelled; state 3 queues a real pause.
            if (mLensliteApiState <= 2) {
                checkingBeforeOnPause();
            } else {
                if (mOnPauseRunnable == null) {
                    mOnPauseRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mLensliteApi == null) {
                                CamLog.w("CameraApp", "[LENSLITEAPI] lensliteApi is not available, return.");
                                return;
                            }

                            // A second queued pause finds state 2 and does nothing.
                            if (mLensliteApiState > 2) {
                                try {
                                    // check onPause is called well for safe
                                    waitingTimeoutAndKillProcess();
                                    // The state drops to 2 before onPause, so frames and holds are
                                    // refused while the SDK is pausing; the factory keeps 3 until
                                    // the call returns or throws.
                                    mLensliteApiState = 2; // -- Fake Stop
                                    mLensliteApi.onPause();
                                    stopPausingKiller();
                                } catch (Exception e) {
                                    stopPausingKiller();
                                    CamLog.w("CameraApp", "[LENSLITEAPI] LensliteApi.onPause exception : ", e);
                                }

                                // Written even after an exception, so the factory holds 2 and a
                                // later stop runnable still calls onStop.
                                LensVFinderFactory.setLastState(mLensliteApiState);

                                // Opened whether or not onPause threw, releasing any caller
                                // blocked in waitingLensliteApiOnPause.
                                waitDoneLensliteApiOnPause();
                            }
                        }
                    };
                }

                sendLIVmsg(MSG_LIV_SDK_ONPAUSE, mOnPauseRunnable);
            }
        }
    }

    /**
     * Resets the touch state and re-attaches the lens parent view after the activity resumes.
     */
    public void onActivityResumeAfter() {
        // Needs an attached container and UI controller; otherwise the touch state is not reset
        // either.
        if (mLensliteApi == null || mLensliteParentView == null || mLensliteUiController == null) {
            return;
        }
        mTouchStartX = 0;
        mTouchStartY = 0;

        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                mLongClickSent = false;
                setChipsViewLocation();

                // The container is re-attached only once the start runnable has set state 2 or 3.
                if (mLensliteApiState >= 2) {
                    addLensParentView();
                }
            }
        });
    }

    /**
     * Stops the SDK and releases the views and the handler.
     */
    public void onDestroyLensliteApi() {

        // The stop runnable calls onStop only when the factory state is exactly 2, after a start
        // or a pause but not while resumed, then records 0 and clears mLensliteApi on the handler
        // thread.
        if (mOnStopRunnable == null) {
            mOnStopRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mLensliteApi == null) {
                        return;
                    }
                    if (LensVFinderFactory.getLastState() == 2) {
                        try {
                            mLensliteApi.onStop();
                        } catch (Exception e) {
                            CamLog.w("CameraApp", "[LENSLITEAPI] LensliteApi.onStop exception : ", e);
                        }
                        LensVFinderFactory.setLastState(0); // Fake State
                    }
                    mLensliteApi = null;
                }
            };
        }

        sendLIVmsg(MSG_LIV_SDK_ONSTOP, mOnStopRunnable);

        // The fields below are cleared right after queuing, without waiting for the stop runnable,
        // which reads only mLensliteApi and the factory state, neither of which this method
        // clears.
        checkAndDetachLensParent();

        mBaseView = null;
        mLensliteParentView = null;
        mLensliteGleamingView = null;
        mLensliteUiController = null;
        mLensliteApiState = 0;
        mLastOobeVisibility = View.GONE;
        mSkipCnt = 0;

        // Quits the looper after the stop message; a later createLensliteApi builds a fresh
        // handler thread.
        unbindHandler();
    }

    /**
     * Add LensliteApi Parent Layout.
     */
    private void addLensParentView() {
        // Any pending or static detach is finished first, so the shared container is not left
        // attached to two parents.
        checkAndDetachLensParent();

        // -- Add to the Preview layout for Lens Layout Container View
        mBaseView = (ViewGroup) mInf.getSCInf().getAct().findViewById(R.id.and_widget_base);
        if (mBaseView != null) {
            // remove lens View
            if (mLensliteParentView != null) {
                // A view that still has a parent must be removed before addView, which otherwise
                // throws IllegalStateException.
                if (mLensliteParentView.getParent() != null) {
                    mBaseView.removeView(mLensliteParentView);
                }
            }
            mLensliteParentView = LensVFinderFactory.getContainer(mInf.getSCInf().getAct()).b;

            // exception : detach LensParentView
            if (mLensliteParentView != null && mLensliteParentView.getParent() != null) {
                // If the factory container is still attached elsewhere, it is only removed here
                // and this call returns without adding it; a later attach, such as from
                // onConfigurationChanged or onActivityResumeAfter, adds it.
                ViewGroup presumedBaseView = (ViewGroup) mLensliteParentView.getParent();
                if (presumedBaseView != null) {
                    presumedBaseView.removeView(mLensliteParentView);
                    CamLog.e("CameraApp", "[LENSLITEAPI] Already has parent view, error return.");
                    return;
                }
            }
            // Inserted at the index of msg_parent_layout, so that layout is drawn above the lens
            // views; if it is missing, indexOfChild gives -1 and addView appends the container at
            // the end.
            int index = mBaseView.indexOfChild(mInf.getSCInf().getAct().findViewById(R.id.msg_parent_layout));
            mBaseView.addView(mLensliteParentView, index);

            setLensliteVisibility(View.VISIBLE);
        }
    }

    private void checkAndDetachLensParent() {
        // Completes a detach requested through detachLensParentViewWithDelay, possibly by another
        // manager instance, since the flags are static.
        if (sSendDetach && sBaseView != null) {
            sBaseView.removeView(LensVFinderFactory.getContainer(mInf.getSCInf().getAct()).b);
        }

        // --only removed for safe and transit of other camera module
        sSendDetach = false;
        sBaseView = null;
        // A delayed detach still queued is cancelled and run at once, so its removal cannot fire
        // after the container has been added again.
        mInf.getSCInf().removePostRunnable(mDetachLensParentRunnable);
        mDetachLensParentRunnable.run();
    }

    public void detachLensParentViewWithDelay(boolean needDelay) {
        if (needDelay) {
            // With a delay, the container stays attached for TAB_AND_HOLD_START_DELAY (200 ms)
            // before it is removed.
            mInf.getSCInf().postOnUiThread(mDetachLensParentRunnable, TAB_AND_HOLD_START_DELAY);
        } else {
            mDetachLensParentRunnable.run();
        }

        // Set after the runnable runs or is posted, so even an immediate detach leaves the flags
        // true until the next checkAndDetachLensParent or the delayed runnable clears them.
        sBaseView = mBaseView;
        sSendDetach = true;
    }

    /**
     * Re-attaches the lens parent view when the configuration changes.
     */
    public void onConfigurationChanged(Configuration config) {
        if (mLensliteApi == null || mLensliteParentView == null || mLensliteUiController == null) {
            return;
        }
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                setChipsViewLocation();
                // The container is detached and added again under the base view found after the
                // change; addLensParentView repeats the detach itself.
                checkAndDetachLensParent();
                addLensParentView();
            }
        });
    }

    /**
     * Blocks until the pending LensliteApi onPause is done or the timeout expires.
     */
    public void waitingLensliteApiOnPause() {
        if (!FunctionProperties.isSupportedLensViewfinder()) {
            return;
        }

        // The 1 s default is replaced by 3 s when a resumed SDK must be waited for; states 0 to 2
        // return at once.
        long startTime = System.currentTimeMillis(), timeOut = 1000; // --1s

        // The check and close run under the handler lock: if the pause runnable already ran, the
        // state is 2 and there is no wait; otherwise the runnable cannot open the variable before
        // it is closed here.
        synchronized (mSyncHandler) {
            if (mLensliteApiState <= 2) {
                mLastWaitingOnPauseDur = System.currentTimeMillis() - startTime;
                return;
            } else if (mLensliteApiState == 3) {
                mWaitingOnPause.close();
                timeOut = 3000; // --3s
            }
        }

        if (mWaitingOnPause != null) {
            // Waits up to the timeout; if no pause was queued, the full 3 s pass before this
            // returns.
            mWaitingOnPause.block(timeOut);
        }

        mLastWaitingOnPauseDur = System.currentTimeMillis() - startTime;
    }

    private void waitDoneLensliteApiOnPause() {
        if (mWaitingOnPause != null) {
            mWaitingOnPause.open();
        }
    }

    /**
     * Returns the last measured wait once and then zeroes it, so later calls return 0 until
     * another wait is measured.
     */
    public long waitingOnPauseDur() {
        long waitingTime = 0;
        if (mLastWaitingOnPauseDur > 0) {
            waitingTime = mLastWaitingOnPauseDur;
            mLastWaitingOnPauseDur = 0;
        }
        return waitingTime;
    }

    /**
     * The watchdog sleeps WAITING_TIME_TO_KILL (10 s) and then kills this process; an interrupt
     * from stopPausingKiller during the sleep ends the thread without a kill.
     */
    private void waitingTimeoutAndKillProcess() {
        // If the SDK doesn't finish onPause in 10s, it keeps living and prevents
        // subsequent sdk use. Ensuring cleanup by killing the process is necessary
        mPausingKiller = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(WAITING_TIME_TO_KILL);
                    if (!isInterrupted()) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        };
        mPausingKiller.start();
    }

    /**
     * Interrupts only a live watchdog, so a call after the thread has ended, or before any pause,
     * does nothing.
     */
    private void stopPausingKiller() {
        if (mPausingKiller != null && mPausingKiller.isAlive()) {
            mPausingKiller.interrupt();
        }
    }

    /**
     * Requires the attached container and UI controller; the listener added to the oobe_view_stub
     * tree runs on every layout pass.
     */
    private void setOobeViewtreeObserver() {
        if (mLensliteApi == null || mLensliteParentView == null || mLensliteUiController == null) {
            return;
        }

        // get ViewTree Observer object
        View oobeParents = mInf.getSCInf().getAct().findViewById(R.id.oobe_view_stub);
        if (oobeParents == null) {
            return;
        }
        ViewTreeObserver vt = oobeParents.getViewTreeObserver();
        if (vt == null) {
            return;
        }

        vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mLensliteParentView == null) {
                    return;
                }

                View oobeViewContents = mLensliteParentView.findViewById(R.id.oobe_contents);
                if (oobeViewContents != null) {
                    int curVisible = oobeViewContents.getVisibility();
                    // Acts only on the change to visible; mLastOobeVisibility is never set back
                    // here, so the mask listener is installed once until onDestroyLensliteApi
                    // resets it to GONE.
                    if (curVisible == View.VISIBLE && curVisible != mLastOobeVisibility) {

                        View oobeMaskView = mLensliteParentView.findViewById(R.id.oobe_mask_view);
                        if (oobeMaskView != null) {
                            // Returning true consumes every touch on the mask while the first-run
                            // overlay is shown, so the touch does not reach views beneath it.
                            oobeMaskView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });
                        }

                        mLastOobeVisibility = curVisible;
                    }
                }
            }
        });
    }

    public boolean isOobeViewVisibility() {

        boolean isOOBEVisible = false;

        if (mLensliteApi == null || mLensliteParentView == null || mLensliteUiController == null) {
            return isOOBEVisible;
        }

        // Both the outer oobe_view and its oobe_contents must be visible; any missing view or
        // unmet precondition gives false.
        View oobeView = mLensliteParentView.findViewById(R.id.oobe_view);
        View oobeViewContents = mLensliteParentView.findViewById(R.id.oobe_contents);
        if (oobeView == null || oobeViewContents == null) {
            return isOOBEVisible;
        }

        if (oobeViewContents.getVisibility() == View.VISIBLE && oobeView.getVisibility() == View.VISIBLE) {
            isOOBEVisible = true;
        }
        return isOOBEVisible;
    }

    /**
     * Sets the overlay's title, body, expandable, cancel and continue texts from this app's string
     * resources, skipping each missing view on its own.
     */
    public void updateOobeTexts() {
        if (mLensliteParentView == null) {
            return;
        }

        View oobeView = mLensliteParentView.findViewById(R.id.oobe_view);
        if (oobeView == null) {
            return;
        }
        TextView oobeVHeadline = (TextView) oobeView.findViewById(R.id.oobe_title);
        if (oobeVHeadline != null) {
            oobeVHeadline.setText(R.string.oobe_headline);
        }

        TextView oobeVBody = (TextView) oobeView.findViewById(R.id.oobe_body);
        if (oobeVBody != null) {
            oobeVBody.setText(R.string.oobe_body);
        }

        TextView oobeVExpandable = (TextView) oobeView.findViewById(R.id.expandable);
        if (oobeVExpandable != null) {
            oobeVExpandable.setText(R.string.oobe_expandable);
        }

        TextView oobeVCancel = (TextView) oobeView.findViewById(R.id.oobe_cancel);
        if (oobeVCancel != null) {
            oobeVCancel.setText(R.string.cancel);
        }

        TextView oobeVContinue = (TextView) oobeView.findViewById(R.id.oobe_continue);
        if (oobeVContinue != null) {
            oobeVContinue.setText(R.string.oobe_continue);
        }
    }

    private void setChipsViewLocation() {
        if (mLensliteApi == null || mLensliteParentView == null || mLensliteUiController == null) {
            return;
        }
        int bottomMargin = getBottomMargin();

        View chipsView = mLensliteParentView.findViewById(R.id.chip_view);
        if (chipsView == null) {
            CamLog.w("CameraApp", "[LENSLITEAPI] chipView is null, return.");
            return;
        }

        FrameLayout.LayoutParams chipsLayoutParams = (FrameLayout.LayoutParams) chipsView.getLayoutParams();
        if (chipsLayoutParams == null) {
            CamLog.w("CameraApp", "[LENSLITEAPI] LayoutParams is null, return.");
            return;
        }
        // Centres the chips horizontally at the bottom of their FrameLayout, raised by
        // getBottomMargin.
        chipsLayoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        chipsLayoutParams.bottomMargin = bottomMargin;
        chipsView.setLayoutParams(chipsLayoutParams);
    }

    /**
     * Adds a fixed 9 dp gap to the preview bottom margin from RC; for example, a 300 px margin on
     * a screen where 9 dp is 27 px gives 327 px.
     */
    private int getBottomMargin() {
        int chipsBottomMargin = RC.get(mInf).getSizeByPercentage(true, RC.get(mInf).getPreviewBottomMarginRatio());
        float gap = 9.0f;
        int deltaY = (int) Utils.dpToPx(mInf.getSCInf().getAct().getApplicationContext(), gap);

        return chipsBottomMargin + deltaY;
    }

    /**
     * Sizes and rotates the gleaming view over the preview; the view is looked up here if the
     * start runnable has not found it yet.
     */
    private void setLensliteGleamingView(int w, int h, int topM, int angle) {
        if (mLensliteGleamingView == null) {
            if (mLensliteParentView != null) {
                mLensliteGleamingView = mLensliteParentView.findViewById(R.id.gleaming_view);
            }
            if (mLensliteGleamingView == null) {
                return;
            }
        }

        FrameLayout.LayoutParams gleamLayoutParams = (FrameLayout.LayoutParams) mLensliteGleamingView.getLayoutParams();
        if (gleamLayoutParams != null) {
            // For ±90° the width and height are swapped and the view is shifted by half their
            // difference, so its centre matches the preview centre; w=1080, h=1440 gives 1440x1080
            // with translation (-180, 180).
            if (Math.abs(angle) == 90) {
                gleamLayoutParams.width = h;
                gleamLayoutParams.height = w;
                gleamLayoutParams.topMargin = topM;
                gleamLayoutParams.setMarginStart(0);
                mLensliteGleamingView.setTranslationX((w - h) / 2);
                mLensliteGleamingView.setTranslationY((h - w) / 2);
            } else {
                gleamLayoutParams.width = w;
                gleamLayoutParams.height = h;
                gleamLayoutParams.topMargin = topM;
                gleamLayoutParams.setMarginStart(0);
                mLensliteGleamingView.setTranslationX(0);
                mLensliteGleamingView.setTranslationY(0);
            }
            mLensliteGleamingView.setLayoutParams(gleamLayoutParams);
        }
        // Rotation applies in both branches, so angles 0 and -180 rotate without resizing.
        mLensliteGleamingView.setRotation(angle);
    }

    /**
     * Posted to the UI thread; the container and the SDK UI are shown or hidden together.
     */
    public void setLensliteVisibility(final int visibility) {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {

                if (mLensliteParentView != null) {
                    mLensliteParentView.setVisibility(visibility);
                }
                if (mLensliteUiController != null) {
                    mLensliteUiController.setLensliteUiVisibility(visibility == View.VISIBLE ? true : false);
                }
            }
        });
    }

    /**
     * Reads only the container's own visibility, which onNewImageLensliteApi requires before
     * sending frames.
     */
    private boolean isLensliteVisible() {
        if (mLensliteParentView == null) {
            return false;
        }

        int visibility = mLensliteParentView.getVisibility();
        if (visibility == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * True only in state 3, which a successful onResume sets and the start of a pause drops to 2.
     */
    public boolean isAvailableLensliteResumed() {
        if (mLensliteApi == null) {
            return false;
        }

        return mLensliteApiState == 3 ? true : false;
    }

    /**
     * Returns true when a frame was passed on and false when it was dropped; the image is closed
     * here only when the SDK call throws.
     */
    public boolean onNewImageLensliteApi(Image image, int orientationSensor) {
        if (mLensliteApi == null || image == null) {
            CamLog.w("CameraApp", "[LENSLITEAPI] lensliteApi is not available or image is null, return.");
            return false;
        }

        boolean isResult = false;

        synchronized (mSyncNewImage) {
            // Sends only when the app state is valid, the SDK is resumed and visible, camera
            // conditions allow it and more than SKIP_CNT frames were rejected since the last
            // resume or failure: after a resume, calls 1 to 7 raise mSkipCnt from 0 to 7 and
            // return false, and call 8 is sent.
            if (ST.get().isValid(StateDirector.VAL.FINISH) && isAvailableLensliteResumed() && isLensliteVisible() && isAllowSendingImage2LIV() && mSkipCnt > SKIP_CNT) {
                long timeStamp = TimeUnit.NANOSECONDS.toMillis(image.getTimestamp());
                // Timestamps are truncated to milliseconds, so two frames stamped 1000.2 ms and
                // 1000.7 ms both map to 1000 and the second is dropped.
                if (timeStamp <= mLastTimeStamp) {
                    mSkipCnt++;
                    return false;
                }

                try {
                    mLensliteApi.onNewImage(LinkImage.create(image, orientationSensor));
                } catch (Exception e) {
                    CamLog.w("CameraApp", "[LENSLITEAPI] LensliteApi.onNewImage exception : ", e);
                    // A failed send resets the counter, so the next seven frames are dropped
                    // again.
                    mSkipCnt = 0;
                    try {
                        image.close();
                    } catch (Exception e1) {
                        CamLog.w("CameraApp", "[LENSLITEAPI] image.close() exception : ", e1);
                    }
                }
                // The result is true and the timestamp recorded even when the SDK call threw.
                isResult = true;
                mLastTimeStamp = timeStamp;
            } else {
                mSkipCnt++;
            }
        }

        return isResult;
    }

    public void setContentFrameLayoutParam(int w, int h, int topMargin) {
        if (mLensliteApi == null) {
            CamLog.w("CameraApp", "[LENSLITEAPI] lensliteApi is not available, return.");
            return;
        }

        // Stores the preview area used by touch normalization and hit testing, then fits the
        // gleaming view at angle 90 minus the LIV orientation; orientation 0 gives 90, which swaps
        // width and height.
        mPrevAreaWidth = w;
        mPrevAreaHeight = h;
        mStartMargin = topMargin;

        setLensliteGleamingView(w, h, topMargin, 90 - getOrientationForLIV());
    }

    /**
     * Returns true while a hold is active and for the move that ends one; it does nothing in
     * multi-window mode.
     */
    public boolean onTouchEventForLensVFinder(MotionEvent event) {
        if (mLensliteApi == null || mLensliteUiController == null || AppControlUtil.isMultiwindowMode()) {
            return false;
        }

        if (event == null) {
            return false;
        }

        float posX = event.getX();
        float posY = event.getY();
        boolean needReturn = false;

        switch (event.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A down only records the start point and time; the hold is detected on later move
                // events.
                mTouchStartX = posX;
                mTouchStartY = posY;
                mPrevTouchDownTime = System.currentTimeMillis();
                mLongClickSent = false;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up and cancel send the release only for an active hold, then clear the start
                // point.
                if (mLongClickSent) {
                    releaseUserSelection(posX, posY, getOrientationForLIV());
                }

                mTouchStartX = 0;
                mTouchStartY = 0;
                mLongClickSent = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves outside the preview rectangle neither start nor end a hold.
                if (!checkIsInPreview((int) posX, (int) posY)) {
                    break;
                }

                // A zero start point means no down was recorded, so a down exactly at (0, 0) never
                // starts a hold.
                if (mTouchStartX != 0 || mTouchStartY != 0) {
                    int xDiff = (int) Math.abs(mTouchStartX - posX);
                    int yDiff = (int) Math.abs(mTouchStartY - posY);

                    // A hold starts on the first move more than 200 ms after the down while the
                    // finger is under 100 px from the start on both axes; moving 100 px or more on
                    // either axis afterwards releases it.
                    if (System.currentTimeMillis() - mPrevTouchDownTime > TAB_AND_HOLD_START_DELAY) {
                        if (xDiff < 100 && yDiff < 100) {
                            if (!mLongClickSent) {
                                mLongClickSent = true;
                                // Clears the focus and zoom controls, shows the lens views, gives
                                // haptic feedback and sends the focus-down, once per hold.
                                onTapAndHoldActionBefore();

                                setLensliteVisibility(View.VISIBLE);

                                AudioUtil.performHapticFeedback(mLensliteParentView, 65576);
                                onUserSelection(posX, posY, getOrientationForLIV());
                            }
                        } else if (mLongClickSent) {
                            releaseUserSelection(posX, posY, getOrientationForLIV());
                            mLongClickSent = false;
                            // Returns true directly because mLongClickSent is now false and the
                            // end of the method would return false.
                            return true;
                        }
                    }
                }
                break;

            default:
                mTouchStartX = 0;
                mTouchStartY = 0;
                break;
        }
        if (mLongClickSent) {
            needReturn = true;
        }

        return needReturn;
    }

    private boolean onUserSelection(float x, float y, int orientation) {
        if (mLensliteApi == null || mLensliteUiController == null) {
            return false;
        }
        if (!isAvailableLensliteResumed()) {
            CamLog.w("CameraApp", "[LENSLITEAPI] lensliteApi is not available, return.");
            return false;
        }

        // The gleaming view is refitted for the current orientation before the point is sent.
        setLensliteGleamingView(mPrevAreaWidth, mPrevAreaHeight, mStartMargin, 90 - orientation);

        float[] convertedPos = getNormalizedPoint(x, y, orientation);
        float normX = convertedPos[0];
        float normY = convertedPos[1];
        // A coordinate outside 0 to 1 means the touch fell outside the preview area, so no
        // focus-down is sent.
        if (normX < 0 || normX > 1 || normY < 0 || normY > 1) {
            return false;
        }

        boolean retValue = false;
        try {
            // Code 0 is passed here for the press and code 1 for the release in
            // releaseUserSelection.
            retValue = mLensliteUiController.onFocusChange(0, new PointF(normX, normY));
        } catch (Exception e) {
            CamLog.w("CameraApp", "[LENSLITEAPI] onUserSelection:onFocusChange exception : ", e);
        }

        return retValue;
    }

    private boolean releaseUserSelection(float x, float y, int orientation) {
        if (mLensliteApi == null || mLensliteUiController == null) {
            return false;
        }
        if (!isAvailableLensliteResumed()) {
            CamLog.w("CameraApp", "[LENSLITEAPI] lensliteApi is not available, return.");
            return false;
        }

        float[] convertedPos = getNormalizedPoint(x, y, orientation);
        float normX = convertedPos[0];
        float normY = convertedPos[1];
        // Unlike onUserSelection, an out-of-range point is replaced by (0, 0), so the release is
        // always sent.
        if (normX < 0 || normX > 1 || normY < 0 || normY > 1) {
            normX = 0;
            normY = 0;
        }

        boolean retValue = false;
        try {
            retValue = mLensliteUiController.onFocusChange(1, new PointF(normX, normY));
        } catch (Exception e) {
            CamLog.w("CameraApp", "[LENSLITEAPI] releaseUserSelection:onFocusChange exception : ", e);
        }

        return retValue;
    }

    /*
    getNormalizedPoint
    - Input
        posX : touch X on preview frame
        posY : touch Y on preview frame
        rotation : current sensor rotation

        mPrevAreaWidth, mPrevAreaHeight, mStartMargin : preview frame resolution
    - Out : normalized coord (x, y)
     */
    private float[] getNormalizedPoint(float posX, float posY, int rotation) {

        int w = mPrevAreaWidth;
        int h = mPrevAreaHeight;
        int m = mStartMargin;

        float normX, normY;

        // Removes m from y and maps the touch per rotation, with unknown rotations using the 90
        // mapping. With w=1080, h=1440, m=200: at 90, (540, 920) gives (0.5, 0.5); at 0, (270,
        // 560) gives ((560-200)/1440, (1080-270)/1080) = (0.25, 0.75).
        switch (rotation) {
            case 90:
            default:
                normX = (posX / w);
                normY = (posY - m) / h;
                break;

            case 0:
                normX = (posY - m) / h;
                normY = (w - posX) / w;
                break;

            // With the same sizes, (270, 560) gives ((1640-560)/1440, 270/1080) = (0.75, 0.25).
            case 180:
                normX = (h + m - posY) / h;
                normY = posX / w;
                break;

            // Both axes are mirrored: (540, 920) gives ((1080-540)/1080, (1640-920)/1440) = (0.5,
            // 0.5).
            case 270:
                normX = (w - posX) / w;
                normY = (h + m - posY) / h;
                break;

        }

        float[] centerPoints = new float[2];
        centerPoints[0] = normX;
        centerPoints[1] = normY;

        return centerPoints;
    }

    private boolean checkIsInPreview(int x, int y) {
        int[] mLCDSize = Utils.getLCDsize(mInf.getSCInf().getAct().getApplicationContext(), true);
        // The preview is taken as centred within the value at index 1 of the LCD size; for
        // example, 1200 and a width of 1080 give startPos 60, so x must lie in 60..1140 and y in
        // mStartMargin..mStartMargin + height.
        int startPos = (mLCDSize[1] - mPrevAreaWidth) / 2;
        return x >= startPos && x <= startPos + mPrevAreaWidth && y >= mStartMargin && y <= mPrevAreaHeight + mStartMargin;
    }

    /**
     * False unless the SDK is resumed, even when a hold flag is still set.
     */
    public boolean isLongClickSending() {
        if (mLensliteApi == null) {
            return false;
        }
        return isAvailableLensliteResumed() ? mLongClickSent : false;
    }

    /**
     * Null before createLensliteApi succeeds and after the stop runnable has run.
     */
    public LensApi getLensApi() {
        return mLensliteApi == null ? null : mLensliteApi.getLensApi();
    }

    /**
     * Adds display orientation and device orientation degree modulo 360, so 90 + 270 gives 0; the
     * result drives getNormalizedPoint and the gleaming angle.
     */
    public int getOrientationForLIV() {
        return (mInf.getSCInf().getCamCtx().getDisplayOrientation() + mInf.getSCInf().getOrientationDegree()) % 360;
    }

    public void onTapAndHoldActionBefore() {
        if (mInf.getSCInf().getFocusMgr() != null) {
            // In manual focus mode its AE bar button is hidden and manual focus turned off;
            // otherwise touch focus is released and the AE bar hidden.
            if (mInf.getSCInf().getFocusMgr().isManualFocusMode()) {
                mInf.getSCInf().getFocusMgr().hideAeBarMFBtn(true);
                mInf.getSCInf().getFocusMgr().setManualFocus(false);
            } else {
                mInf.getSCInf().getFocusMgr().releaseTouch();
                mInf.getSCInf().getFocusMgr().setAeBarVisibility(false);
            }
        }
        // The wheel zoom control is hidden as well when it is shown.
        if (mInf.getSCInf().getWheelZoom() != null && mInf.getSCInf().getWheelZoom().isVisible()) {
            mInf.getSCInf().getWheelZoom().setVisible(View.GONE, false);
        }
    }

    public boolean isAllowSendingImage2LIV() {
        // Every condition must hold: valid state, shutter available, no zoom, gesture zoom,
        // zooming or timer, no menu from the given set shown, focus state not 2, no volume key
        // pressed and no rotate dialog.
        return ST.get().isValidAll() &&
                ST.get().isShutterAvailExtra() &&
                !StateDirector.FUNC.ZOOM_TOUCH.isSet() &&
                !StateDirector.FUNC.GESTURE_ZOOMING.isSet() &&
                !StateDirector.FUNC.ZOOMING.isSet() &&
                !StateDirector.FUNC.TIMER.isSet() &&
                !mInf.getSCInf().isMenuVisible(3071) &&
                mInf.getSCInf().getFocusMgr().getFocusState() != 2 &&
                !mInf.getSCInf().isVolumeKeyPressed() &&
                !mInf.getSCInf().isRotateDialogVisible();
    }

    public boolean isSupportedLensVFinderModule() {
        // Allowed only in normal shot mode, when the camera was launched neither for an attach
        // intent nor as a video camera intent.
        return !mInf.getSCInf().getAct().isAttachIntent() &&
                !mInf.getSCInf().getAct().isVideoCameraIntent() &&
                "mode_normal".equals(mInf.getSCInf().getCurShotMode());
    }

    /**
     * Withdraws the given runnable through removePostRunnable when a HandlerRunnable owned by this
     * manager asks for removal.
     */
    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }
}
