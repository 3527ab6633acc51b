/*
 * A settings screen for swivel-model devices that keeps a still image of itself on a second
 * display and follows the swivel state reported by DisplayManagerHelper. onCreate backs up the
 * window's system UI. onStart syncs mSwivelMode with the helper, registers the state callback, and
 * then either finishes or schedules the setting presentation. Each state change reaches
 * onCoverStateChanged on the UI thread; a real mode change shows the front cover and a move
 * presentation, then posts a task move to the other display and finishes. setScreenAttrForSwivel
 * toggles navigation-bar swipe blocking, a dummy activity and forced rotation whenever
 * presentations start or end, and onStop and onDestroy undo registrations, presentations and
 * bitmaps.
 */
package com.lge.camera.app.swivel;

import android.app.Activity;
import android.app.ActivityManagerEx;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.IWindowManager;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.settings.SettingActivity;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.IntentBroadcastUtil;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.SystemBarUtil;
import com.lge.camera.util.Utils;
import com.lge.display.DisplayManagerHelper;

public class SwivelSettingActivity extends SettingActivity implements ISwivelDummyActivityInf {
    /**
     * Static, so one move presentation is shared by every instance of this activity; it is created
     * in createMoveDummyPresentationDisplay, flagged for timeout termination when the task moves
     * away, and nulled only by dismissMoveDummyPresentation.
     */
    public static SwivelSettingDummyPresentation sMoveDummyPresentation = null;
    protected RelativeLayout mFrontCover = null;
    /**
     * Main-looper handler for every delayed post here; it is created in onCreate and nulled in
     * onDestroy, so each poster checks it for null first.
     */
    protected Handler mHandler = null;
    /**
     * Prevents double registration of the swivel callback, and lets the callback drop events that
     * arrive after releaseSwivelCallback has cleared it.
     */
    protected boolean mSwivelCbRegistered = false;
    protected SwivelSettingDummyPresentation mSwivelSettingUiPresentation = null;
    protected DisplayManagerHelper mDisplayMgrHelper = null;
    /**
     * Bitmap read once from the launch intent; mCopyBitmap below is its mutable ARGB_8888 copy
     * that feeds the move presentation, and both are recycled in onDestroy.
     */
    protected Bitmap mBitmap = null;
    protected Bitmap mCopyBitmap = null;
    /**
     * 1 in swivel mode and 0 otherwise, as written by setSwivelState; onCoverStateChanged compares
     * decoded states against it.
     */
    public int mSwivelMode = 0;
    /**
     * -1 means backupSystemUI has not run yet, and restoreSystemUI does nothing until it has.
     */
    private int mBackupSystemUIVisibility = -1;
    private int mBackupWinAttrFlag = -1;
    private int mBackupColor = 0;
    protected int mPreCoverState = -1;
    protected DisplayManagerHelper.SwivelStateCallback mSwivelStateCallback = null;
    private Runnable mCoverHide = new CoverHideRunnable();
    private Runnable mMoveDisplay = new MoveDisplayRunnable();
    private Runnable mSettingUIPresentationDismiss = new SettingUIPresentationDismissRunnable();
    public Runnable mSwivelSettingDummyShowRunnable = new SettingDummyShowRunnable();

    /**
     * Hides the front cover and restores the backed-up system UI, the same cleanup that
     * onCoverStateChanged does inline for an unchanged state.
     */
    class CoverHideRunnable implements Runnable {
        CoverHideRunnable() {
        }

        public void run() {
            if (SwivelSettingActivity.this.mFrontCover != null) {
                SwivelSettingActivity.this.mFrontCover.setVisibility(8);
                SwivelSettingActivity.this.setNavigationBarTransparent(false);
            }
        }
    }

    /**
     * Moves this task to the other display and finishes the activity. The target id is 0 when
     * mSwivelMode is 1 and 1 otherwise; for example, right after switching into swivel mode (1)
     * the task goes to display 0. Outside swivel mode, the setting presentation is dismissed first
     * and the shared move presentation is told to terminate on timeout, because this activity is
     * about to finish.
     */
    class MoveDisplayRunnable implements Runnable {
        MoveDisplayRunnable() {
        }

        public void run() {
            SwivelSettingActivity.this.mIsActivityResultSend = false;
            CamLog.i("CameraApp", "-swivel- moveDisplay : " + SwivelSettingActivity.this.moveDisplay(SwivelSettingActivity.this.mSwivelMode != 1 ? 1 : 0));
            if (SwivelSettingActivity.this.mSwivelMode != 1) {
                SwivelSettingActivity.this.dismissSettingUIPresentation();
                if (SwivelSettingActivity.sMoveDummyPresentation != null) {
                    SwivelSettingActivity.sMoveDummyPresentation.setTimeOutTerminate(true);
                }
            }
            SwivelSettingActivity.this.finish();
        }
    }

    class SettingUIPresentationDismissRunnable implements Runnable {
        SettingUIPresentationDismissRunnable() {
        }

        public void run() {
            SwivelSettingActivity.this.dismissSettingUIPresentation();
        }
    }

    /**
     * Runs after a delay, so it checks again that the activity is not finishing before it creates
     * or shows the setting presentation.
     */
    class SettingDummyShowRunnable implements Runnable {
        SettingDummyShowRunnable() {
        }

        public void run() {
            if (!SwivelSettingActivity.this.isFinishing()) {
                SwivelSettingActivity.this.createSwivelDummyPresentationDisplay();
            }
        }
    }

    /**
     * Forwards swivel state changes to onCoverStateChanged on the UI thread, but only while
     * mSwivelCbRegistered is true, so an event that comes after unregistration is logged and
     * dropped.
     */
    class SwivelCoverStateCallback implements DisplayManagerHelper.SwivelStateCallback {

        class CoverStateChangedRunnable implements Runnable {
            private final int mState;

            /**
             * Each posted runnable carries its own state value, so several quick events are
             * handled in order with their own values.
             */
            CoverStateChangedRunnable(int state) {
                mState = state;
            }

            public void run() {
                SwivelSettingActivity.this.onCoverStateChanged(mState);
            }
        }

        SwivelCoverStateCallback() {
        }

        public void onSwivelStateChanged(int state) {
            if (SwivelSettingActivity.this.mSwivelCbRegistered) {
                CamLog.i("CameraApp", "##[SWIVEL] onSwivelStateChanged : " + state);
                SwivelSettingActivity.this.runOnUiThread(new CoverStateChangedRunnable(state));
                return;
            }
            CamLog.i("CameraApp", "##[SWIVEL] onSwivelStateChanged, SwivelStateCallback had already unregistered, return. state :" + state);
        }
    }

    /**
     * The system UI is backed up in onCreate, before anything changes it, so that
     * setNavigationBarTransparent(false) can later return to the starting look.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mFrontCover = (RelativeLayout) findViewById(R.id.setting_cover);
        backupSystemUI();
        this.mHandler = new Handler(getMainLooper());
    }

    public void onPause() {
        super.onPause();
        // When the activity is paused on the swivel display but is not finishing, the setting
        // presentation is dropped at once and the screen attributes leave presentation mode;
        // onResume creates the presentation again.
        if (isActivityOnSwivelDisplay() && !isFinishing()) {
            this.mSettingUIPresentationDismiss.run();
            setScreenAttrForSwivel(false);
        }
    }

    public void onResume() {
        super.onResume();
        // The presentation is recreated only if onPause dropped it; runSettingDummyPresentation
        // cancels any pending show first, so a show already scheduled from onStart is replaced
        // rather than doubled.
        if (isActivityOnSwivelDisplay() && this.mSwivelSettingUiPresentation == null && this.mHandler != null && this.mSwivelSettingDummyShowRunnable != null) {
            runSettingDummyPresentation(100);
        }
    }

    public void onStart() {
        super.onStart();
        if (ModelProperties.isSwivelModel()) {
            // stateCur is the cached mode and stateNew is what the helper reports now; the cache
            // is refreshed before the callback is registered, so later events compare against the
            // current state.
            boolean stateCur = isSwivelState();
            boolean stateNew = getSwivelState();
            boolean isActSwivel = isActivityOnSwivelDisplay();
            CamLog.d("CameraApp", "onStart state : " + stateNew + " , " + stateCur + " , isActivitySwivel " + isActSwivel);
            if (stateNew != stateCur) {
                setSwivelState(stateNew);
            }
            registerCoverCallback();
            // There are three outcomes: not swivel does nothing more; swivel while on the swivel
            // display shows the presentation after 100 ms; swivel while on another display
            // switches the screen attributes to presentation mode and finishes.
            if (!stateNew || isActSwivel) {
                if (stateNew) {
                    runSettingDummyPresentation(100);
                }
            } else {
                this.mIsActivityResultSend = false;
                setScreenAttrForSwivel(true);
                finish();
            }
        }
    }

    public void onStop() {
        super.onStop();
        // Paired with registerCoverCallback in onStart, so a visible activity holds exactly one
        // registration.
        releaseSwivelCallback();
    }

    public void onDestroy() {
        this.mPreCoverState = -1;
        // The setting presentation is flagged to terminate on timeout and its dismiss is posted
        // 100 ms later instead of run now; setting mHandler to null below does not remove that
        // message from the main looper's queue.
        if (!(this.mHandler == null || this.mSwivelSettingUiPresentation == null)) {
            this.mSwivelSettingUiPresentation.setTimeOutTerminate(true);
            this.mHandler.removeCallbacks(this.mSettingUIPresentationDismiss);
            this.mHandler.postDelayed(this.mSettingUIPresentationDismiss, 100);
        }
        dismissMoveDummyPresentation();
        releaseSwivelCallback();
        // A bitmap is recycled only if it exists and is not already recycled, and the field is
        // then cleared.
        if (!(this.mBitmap == null || this.mBitmap.isRecycled())) {
            this.mBitmap.recycle();
            this.mBitmap = null;
        }
        if (!(this.mCopyBitmap == null || this.mCopyBitmap.isRecycled())) {
            this.mCopyBitmap.recycle();
            this.mCopyBitmap = null;
        }
        if (this.mHandler != null) {
            this.mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * when is a delay in milliseconds. The screen attributes switch to presentation mode at once
     * while the show waits on the handler; removing any pending show first makes repeated calls
     * within the delay give a single show.
     */
    public void runSettingDummyPresentation(int when) {
        if (this.mHandler != null && this.mSwivelSettingDummyShowRunnable != null) {
            CamLog.d("CameraApp", "runSettingDummyPresentation");
            setScreenAttrForSwivel(true);
            this.mHandler.removeCallbacks(this.mSwivelSettingDummyShowRunnable);
            this.mHandler.postDelayed(this.mSwivelSettingDummyShowRunnable, (long) when);
        }
    }

    /**
     * The helper and callback are created lazily and kept across restarts; releaseSwivelCallback
     * undoes only the registration itself.
     */
    private void registerCoverCallback() {
        if (ModelProperties.isSwivelModel()) {
            if (this.mDisplayMgrHelper == null) {
                this.mDisplayMgrHelper = new DisplayManagerHelper(getApplicationContext());
            }
            if (this.mSwivelStateCallback == null) {
                this.mSwivelStateCallback = new SwivelCoverStateCallback();
            }
            if (this.mSwivelCbRegistered) {
                CamLog.w("CameraApp", "-swivel- mSwivelStateCallback already registered. mSwivelCbRegistered : " + this.mSwivelCbRegistered);
                return;
            }
            CamLog.i("CameraApp", "-swivel- mSwivelStateCallback register. mSwivelCbRegistered : " + this.mSwivelCbRegistered);
            this.mSwivelCbRegistered = true;
            this.mDisplayMgrHelper.registerSwivelStateCallback(this.mSwivelStateCallback);
        }
    }

    public void onCoverStateChanged(int state) {
        CamLog.i("CameraApp", "-swivel- onCoverStateChanged state : " + state + ", mSwivelMode : " + this.mSwivelMode);
        // 100 and 200 are reported while the screen is still swiveling
        if (state != 200 && state != 100) {
            // Only 101 counts as swivel, and every other settled state counts as normal. The
            // checks run in order: a camera already on top of the other display is ignored; an
            // unchanged mode only cleans up the move presentation and the cover; secure and attach
            // cameras are ignored; anything else switches the mode and moves the task. For
            // example, 101 while mSwivelMode is 1 is the unchanged case.
            boolean isSwivel = 101 == state;
            if (checkDuplicatedCameraLaunch() && AppControlUtil.checkAnotherCameraExist()) {
                CamLog.w("CameraApp", "##[SWIVEL] checkDuplicatedCameraLanuch, return.");
            } else if ((isSwivel ? 1 : 0) == this.mSwivelMode) {
                dismissMoveDummyPresentation();
                if (!(this.mFrontCover == null || this.mFrontCover.getVisibility() != 0)) {
                    this.mFrontCover.setVisibility(8);
                    setNavigationBarTransparent(false);
                }
                CamLog.i("CameraApp", "-swivel- onCoverStateChanged return, same state");
            } else if (SecureImageUtil.isSecureCamera()) {
                CamLog.i("CameraApp", "-swivel- onCoverStateChanged return, secure camera.");
            } else if (this.mAttachIntent) {
                CamLog.i("CameraApp", "-swivel- onCoverStateChanged return, attach camera.");
            } else {
                // The mode is stored before mMoveDisplay runs, because that runnable picks the
                // target display and the cleanup from mSwivelMode.
                setSwivelState(isSwivel);
                CamLog.i("CameraApp", "-swivel- onCoverStateChanged mSwivelMode : " + this.mSwivelMode);
                if (this.mHandler != null) {
                    // The front cover is shown over a transparent navigation bar, and the move
                    // presentation is put on the display from getSwivelDisplay, all before the
                    // task move is posted.
                    setNavigationBarTransparent(true);
                    if (!(this.mFrontCover == null || this.mFrontCover.getVisibility() == 0)) {
                        this.mFrontCover.setVisibility(0);
                    }
                    createMoveDummyPresentationDisplay();
                    // Any pending move is removed before posting, so rapid state changes queue
                    // only one move.
                    this.mHandler.removeCallbacks(this.mMoveDisplay);
                    this.mHandler.post(this.mMoveDisplay);
                }
            }
        } else {
            CamLog.i("CameraApp", "-swivel- onCoverStateChanged return, swiveling state");
        }
    }

    protected void releaseSwivelCallback() {
        // It unregisters only while a registration is recorded, so the call from onDestroy after
        // onStop does nothing.
        if (ModelProperties.isSwivelModel() && this.mDisplayMgrHelper != null && this.mSwivelStateCallback != null && this.mSwivelCbRegistered) {
            CamLog.i("CameraApp", "-swivel- mSwivelStateCallback unregister : " + this.mSwivelStateCallback);
            this.mDisplayMgrHelper.unregisterSwivelStateCallback(this.mSwivelStateCallback);
            this.mSwivelCbRegistered = false;
        }
    }

    /**
     * Moves this task by its id to displayId through ActivityManagerEx; if the call throws, the
     * exception is logged and false is returned.
     */
    private boolean moveDisplay(int displayId) {
        boolean result = false;
        try {
            CamLog.i("CameraApp", "##[SWIVEL] moveDisplay, mode : " + displayId);
            result = ((ActivityManagerEx) getSystemService("activity")).moveTaskToDisplayAsDisplayId(getTaskId(), displayId, 0);
        } catch (Exception e) {
            CamLog.e("CameraApp", "##[SWIVEL] moveDisplay error.", e);
        }
        return result;
    }

    public boolean checkDuplicatedCameraLaunch() {
        // True only when dual or swivel display is enabled, the top package on the other display
        // is this camera package, and its top activity is not HighResRecordLimitDummyActivity.
        // Which display counts as the other one depends on whether this activity is on display 0.
        return (getDualDisplayEnabled() || getSwivelDisplayEnabled()) && "com.lge.camera".equals(AppControlUtil.getOtherDisplayTopPackage(!isActivityOnMainDisplay())) && !"com.lge.camera.app.HighResRecordLimitDummyActivity".equals(AppControlUtil.getOtherDisplayTopActivity(!isActivityOnMainDisplay()));
    }

    public boolean getDualDisplayEnabled() {
        if (!FunctionProperties.isSupportedDualDisplay() || SecureImageUtil.isSecureCamera()) {
            return false;
        }
        if (this.mDisplayMgrHelper == null) {
            this.mDisplayMgrHelper = new DisplayManagerHelper(getApplicationContext());
        }
        // A cover display state of 3 counts as enabled; the result is false without dual display
        // support or for a secure camera.
        return this.mDisplayMgrHelper.getCoverDisplayState() == 3;
    }

    public boolean getSwivelDisplayEnabled() {
        if (!ModelProperties.isSwivelModel() || this.mAttachIntent) {
            return false;
        }
        if (this.mDisplayMgrHelper == null) {
            this.mDisplayMgrHelper = new DisplayManagerHelper(getApplicationContext());
        }
        // The same helper check as getSwivelState (state 2), except that this one excludes attach
        // intents where that one excludes the secure camera.
        return this.mDisplayMgrHelper.getSwivelState() == 2;
    }

    public boolean isActivityOnMainDisplay() {
        return getCurDisplayOnActivity() == 0;
    }

    protected int getCurDisplayOnActivity() {
        return getWindowManager().getDefaultDisplay().getDisplayId();
    }

    /**
     * Reads only the cached mode, so it can differ from the helper until setSwivelState refreshes
     * it.
     */
    public boolean isSwivelState() {
        return ModelProperties.isSwivelModel() && this.mSwivelMode == 1;
    }

    public int getSwivelMode() {
        return this.mSwivelMode;
    }

    /**
     * Only caches the mode; the display move and the UI changes happen elsewhere.
     */
    public void setSwivelState(boolean isSwivel) {
        this.mSwivelMode = isSwivel ? 1 : 0;
        CamLog.i("CameraApp", "##[SWIVEL] setSwivelState : " + this.mSwivelMode);
    }

    public boolean getSwivelState() {
        if (!ModelProperties.isSwivelModel() || SecureImageUtil.isSecureCamera()) {
            return false;
        }
        if (this.mDisplayMgrHelper == null) {
            this.mDisplayMgrHelper = new DisplayManagerHelper(getApplicationContext());
        }
        return this.mDisplayMgrHelper.getSwivelState() == 2;
    }

    /**
     * true makes the navigation bar translucent with color 0, and turns off enforced contrast
     * where checkQOS holds; false restores the backed-up flags, visibility and color instead of
     * clearing them.
     */
    public void setNavigationBarTransparent(boolean isTrans) {
        if (isTrans) {
            SystemBarUtil.setTranslucentNavigationBar(this);
            if (Utils.checkQOS()) {
                getWindow().setNavigationBarContrastEnforced(false);
            }
            getWindow().setNavigationBarColor(0);
            return;
        }
        restoreSystemUI();
    }

    public void backupSystemUI() {
        this.mBackupSystemUIVisibility = getWindow().getDecorView().getSystemUiVisibility();
        // The flags, visibility and navigation color are saved together because restoreSystemUI
        // writes all three back.
        this.mBackupWinAttrFlag = getWindow().getAttributes().flags;
        this.mBackupColor = getWindow().getNavigationBarColor();
        CamLog.d("CameraApp", "backupSystemUI " + this.mBackupSystemUIVisibility + " , " + this.mBackupColor + " , " + this.mBackupWinAttrFlag);
    }

    public void restoreSystemUI() {
        if (this.mBackupSystemUIVisibility != -1) {
            WindowManager.LayoutParams winAttrs = getWindow().getAttributes();
            winAttrs.flags = this.mBackupWinAttrFlag;
            getWindow().setAttributes(winAttrs);
            getWindow().getDecorView().setSystemUiVisibility(this.mBackupSystemUIVisibility);
            getWindow().setNavigationBarColor(this.mBackupColor);
        }
    }

    public void setPendingAnimation() {
        // The fade-in transition is used only when the activity is not on the swivel display.
        if (!isActivityOnSwivelDisplay()) {
            overridePendingTransition(R.anim.fade_in, 0);
        }
    }

    public boolean isActivityOnSwivelDisplay() {
        // On swivel models, a window display id of 4 is what this class treats as being on the
        // swivel display.
        return ModelProperties.isSwivelModel() && getWindowManager().getDefaultDisplay().getDisplayId() == 4;
    }

    /**
     * Returns the first non-null display whose id is 0, and only when at least two displays exist;
     * otherwise it returns null, and the callers then show nothing.
     */
    private Display getSwivelDisplay(Display[] displays) {
        if (!(displays == null || displays.length < 2)) {
            for (Display display : displays) {
                if (display != null && display.getDisplayId() == 0) {
                    return display;
                }
            }
        }
        return null;
    }

    protected void createSwivelDummyPresentationDisplay() {
        if (ModelProperties.isSwivelModel()) {
            Display swivelDisplay = getSwivelDisplay(((DisplayManager) getApplicationContext().getSystemService("display")).getDisplays());
            if (swivelDisplay != null) {
                CamLog.d("CameraApp", "createSwivelDummyPresentationDisplay");
                if (this.mSwivelSettingUiPresentation == null) {
                    // The intent bitmap is loaded at most once. Any earlier copy is recycled
                    // before a new mutable copy is made for the move presentation, and if the
                    // extra is missing or recycled, no new copy is made.
                    if (this.mBitmap == null) {
                        this.mBitmap = (Bitmap) getIntent().getParcelableExtra("setting_swivel_bitmap");
                        if (!(this.mCopyBitmap == null || this.mCopyBitmap.isRecycled())) {
                            this.mCopyBitmap.recycle();
                        }
                        if (!(this.mBitmap == null || this.mBitmap.isRecycled())) {
                            this.mCopyBitmap = this.mBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        }
                    }
                    // The presentation object is reused across calls, and only showOnly repeats
                    // each time.
                    this.mSwivelSettingUiPresentation = new SwivelSettingDummyPresentation(swivelDisplay, this, this.mBitmap);
                    this.mSwivelSettingUiPresentation.setTag("setting_main_cover");
                }
                this.mSwivelSettingUiPresentation.showOnly();
            }
        }
    }

    protected void createMoveDummyPresentationDisplay() {
        if (ModelProperties.isSwivelModel()) {
            Display swivelDisplay = getSwivelDisplay(((DisplayManager) getApplicationContext().getSystemService("display")).getDisplays());
            if (swivelDisplay != null) {
                // Built from mCopyBitmap, so it has no image if that copy was never made. It is
                // shown only when not already showing, and the screen attributes switch to
                // presentation mode at that moment.
                if (sMoveDummyPresentation == null) {
                    sMoveDummyPresentation = new SwivelSettingDummyPresentation(swivelDisplay, this, this.mCopyBitmap);
                    sMoveDummyPresentation.setTag("setting_dismiss_cover");
                }
                if (!sMoveDummyPresentation.isShowing()) {
                    CamLog.d("CameraApp", "createMoveDummyPresentationDisplay show");
                    setScreenAttrForSwivel(true);
                    sMoveDummyPresentation.showOnly();
                }
            }
        }
    }

    protected void dismissMoveDummyPresentation() {
        if (sMoveDummyPresentation != null) {
            CamLog.d("CameraApp", "dismissMoveDummyPresentation");
            // The screen attributes follow the current mode: they stay in presentation mode in
            // swivel mode and are restored otherwise.
            setScreenAttrForSwivel(isSwivelState());
            sMoveDummyPresentation.dismiss();
            sMoveDummyPresentation = null;
        }
    }

    /**
     * true starts the dummy activity on display 0, turns off swipe blocking and freezes rotation.
     * false finishes the dummy by broadcast and blocks swipes, unless a game pad app is running,
     * and then unfreezes rotation; onPause on the swivel display is one caller that passes false.
     */
    protected void setScreenAttrForSwivel(boolean isPresentationStart) {
        CamLog.i("CameraApp", "##[SWIVEL] setScreenAttrForSwivel, isPresentationStart : " + isPresentationStart);
        if (isPresentationStart) {
            setMainNaviBarForSwivel(!isPresentationStart);
        } else if (!IntentBroadcastUtil.isGamePadRunning(getApplicationContext())) {
            setMainNaviBarForSwivel(!isPresentationStart);
        }
        setFreezeOrientationForSwivel(isPresentationStart);
    }

    /**
     * Both swipe-block methods are called by reflection for display 0 with the given flag; a
     * missing method or a failed call is logged rather than thrown.
     */
    protected void setMainNaviBarForSwivel(boolean set) {
        if (ModelProperties.isSwivelModel()) {
            CamLog.d("CameraApp", "setMainNaviBar : " + set);
            if (set) {
                sendFinishDummySwivelDisplayBroadcast();
            } else {
                startDummyActivityForSwivel(0);
            }
            IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
            try {
                if (wm == null) {
                    CamLog.w("CameraApp", "setBlockSwipeNavigationbarFromApps(): cannot get WindowManagerService");
                } else {
                    wm.getClass().getMethod("setBlockSwipeNavigationbarFromApps", int.class, boolean.class).invoke(wm, 0, set);
                    wm.getClass().getMethod("setBlockSwipeStatusbarFromApps", int.class, boolean.class).invoke(wm, 0, set);
                }
            } catch (Exception e) {
                CamLog.w("CameraApp", "setBlockSwipeNavigationbarFromApps() : invalid display");
            }
        }
    }

    public void setFreezeOrientationForSwivel(boolean freeze) {
        if (ModelProperties.isSwivelModel()) {
            IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
            // Rotation 0 is forced while frozen, and -2 is passed along with false when releasing.
            int rotation = freeze ? 0 : -2;
            CamLog.d("CameraApp", "setFreezeOrientation : freeze ? " + freeze + ", rotation : " + rotation);
            // The freeze flag is recorded before the window manager call, so it stays set even if
            // the reflective call fails.
            AppControlUtil.setSwivelAttrFreeze(freeze);
            try {
                wm.getClass().getMethod("setForcedDisplayRotationForUser", int.class, boolean.class).invoke(wm, rotation, freeze);
            } catch (Exception e) {
                CamLog.w("CameraApp", "setForcedDisplayRotationForUser(): Exception - orientation change failed");
            }
        }
    }

    /**
     * Hiding keeps the presentation object for later reuse, while dismissSettingUIPresentation
     * releases it.
     */
    public void hideSettingUIPresentation() {
        if (this.mSwivelSettingUiPresentation != null) {
            this.mSwivelSettingUiPresentation.hide();
        }
    }

    public void dismissSettingUIPresentation() {
        if (this.mSwivelSettingUiPresentation != null) {
            CamLog.d("CameraApp", "dismissSettingUIPresentation");
            this.mSwivelSettingUiPresentation.dismiss();
            this.mSwivelSettingUiPresentation = null;
        }
    }

    public boolean isActivityStopped() {
        return isDestroyed();
    }

    /**
     * Only logs on swivel models; no state changes here.
     */
    public void onSwivelDummyDismissedForcelyAfter(String tag) {
        if (ModelProperties.isSwivelModel()) {
            CamLog.i("CameraApp", "##[SWIVEL] setting-onSwivelDummyDismissedForcelyAfter, tag : " + tag + ", isSwivelState : " + isSwivelState() + ", isActivityStopped : " + isActivityStopped());
        }
    }

    public ShotCtxInf getSCInf() {
        // The settings screen has no shot context, so callers of this interface get null.
        return null;
    }

    public Context getActCtx() {
        // The application context is handed out; the setting presentation uses it to get resources
        // for its drawable.
        return getApplicationContext();
    }

    public Activity getAct() {
        return this;
    }

    public void startDummyActivityForSwivel(int displayMode) {
        // The launch is skipped when SwivelDisplayDummyActivity is already on top of the other
        // display, as queried with false. displayMode is both the launch display and the
        // "launched_display_id" extra.
        if (!"com.lge.camera.app.swivel.SwivelDisplayDummyActivity".equals(AppControlUtil.getOtherDisplayTopActivity(false))) {
            CamLog.i("CameraApp", "##[SWIVEL] Setting dummy activity");
            Intent i = new Intent(getActCtx(), SwivelDisplayDummyActivity.class);
            i.setFlags(335544320);
            i.putExtra("launched_display_id", displayMode);
            ActivityOptions options = ActivityOptions.makeBasic();
            options.setLaunchDisplayId(displayMode);
            startActivity(i, options.toBundle());
        }
    }

    public void sendFinishDummySwivelDisplayBroadcast() {
        CamLog.i("CameraApp", "##[SWIVEL] Setting dummy activity finish broadcast");
        // setPackage limits delivery of the finish broadcast to this app's own package.
        Intent i = new Intent("com.lge.camera.finish_swivel_dummy");
        i.setPackage("com.lge.camera");
        sendBroadcast(i);
    }
}
