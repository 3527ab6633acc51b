/*
 * Runs the activity lifecycle around one ShotCtx. onCreate reads the launch intent, checks whether
 * the camera may be entered and whether to stay on this display, and only then initializes the
 * context, the UI, the wake lock and the receivers. Every later callback forwards to the context
 * only while it is non-null and the subclass skip hook returns false. Launch state (attach, video
 * capture, direct-entry path and the mode named by the action) is set once from the intent, and
 * the shot modes read it back through the getters. The settings screen uses request code 8, and
 * its result restores the edited menu before the context sees that result.
 */
package com.lge.camera.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import com.lge.camera.R;
import com.lge.camera.accessibility.CamAccessibilityListener;
import com.lge.camera.accessibility.CamAccessibilityService;
import com.lge.camera.app.swivel.SwivelSettingActivity;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.MmsProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.gl.glbase.VirtualView;
import com.lge.camera.settings.CameraSettingMenu;
import com.lge.camera.settings.SettingActivity;
import com.lge.camera.state.ST;
import com.lge.camera.systeminput.CloseSystemDialogReceiver;
import com.lge.camera.systeminput.FilterAndModeDownloadReceiver;
import com.lge.camera.systeminput.HeadsetReceiver;
import com.lge.camera.systeminput.SKTPhoneLaunchReceiver;
import com.lge.camera.systeminput.UspModeFinishReceiver;
import com.lge.camera.systeminput.smartbulletin.CameraSmartbulletinConstants;
import com.lge.camera.systeminput.smartbulletin.CameraSmartbulletinProvider;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.CheckStatusManager;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.display.DisplayManagerHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Wires the camera: sets the content view, creates the shot context and passes the lifecycle,
 * touch, keys and results on to it. It also answers what the shot modes ask of the activity:
 * how the camera was launched (intent classification, attach limits), the settings screen and
 * the hooks that the subclasses (dual display, swivel, shortcuts) override.
 */
public abstract class BaseActivity extends Activity implements HandlerRunnable.OnRemoveHandler, CamAccessibilityListener, CtxInf {
    /**
     * 0: no move, 1: moving to the swivel display, 2: moving to the main display. Static because
     * the move ends in another instance of the activity.
     */
    public static int sIsMovingDisplay = 0;

    /**
     * Null before onCreate, after a refused entry and after onDestroy. Every forwarding method
     * checks for null, so callbacks that arrive in those windows are dropped.
     */
    protected ShotCtx mShotCtx = null;
    /**
     * Set when this instance only asked for a move to another display; the lifecycle then skips
     * the camera work (isSkipLifeCycleCondition).
     */
    public boolean mIsRelaunchActivity = false;
    /**
     * The attach intent kept across recreation (see SwivelDisplayActivity.onSaveInstanceState).
     */
    public Intent mAttachIntentLocal = null;
    /**
     * -1 not checked yet, 0 not duplicated, 1 another camera of this package is on the other
     * display.
     */
    public int mDuplicatedLaunchedTag = -1;
    /**
     * 1 swivel state, 0 normal.
     */
    public int mSwivelMode = 0;
    public boolean mSwivelStarted = false;
    /**
     * Created in onCreate only when entry succeeds. It is held from onStart to onStop through
     * setWakeLock, so the screen stays bright while the activity is visible.
     */
    protected PowerManager.WakeLock mWakeLock = null;

    /**
     * These flags are reassigned by every call to setFlagsByIntentAction. The attach flag covers
     * the image, video, secure image and OEM capture actions.
     */
    protected boolean mIsAttachIntent = false;
    protected boolean mIsVideoCaptureMode = false;
    protected boolean mIsStillImageCameraIntent = false;
    protected boolean mIsVideoCameraIntent = false;
    protected boolean mIsLGUOEMCameraIntent = false;
    protected boolean mIsFromGraphy = false;
    /**
     * True from onStop until the next onStart; read through isActStop.
     */
    protected boolean mIsActStop = false;
    /**
     * Blocks a second switchSettingActivity until onActivityResult for request 8 clears it.
     */
    protected boolean mIsSettingActivityLaunched = false;
    /**
     * The shot mode that the launch action names (the widget and shortcut actions of this activity
     * and the video camera actions), and how it was entered: 1 shortcut, 2 widget, 0 not directly.
     */
    protected String mActionShotMode = null;
    /**
     * Holds 0, 1 (shortcut) or 2 (smart bulletin). Keeping both in one field makes the two direct
     * entries mutually exclusive.
     */
    private int mDirectEntryPath = 0;

    /**
     * Every receiver that registerCameraReceiver registered, so unregisterReceivers can undo all
     * of them.
     */
    private final ArrayList<BroadcastReceiver> mReceivers = new ArrayList<BroadcastReceiver>();
    private TelephonyManager mTelephonyManager = null;
    private PhoneStateListener mPhoneStateListener = null;
    private DisplayManagerHelper mDisplayHelper = null;

    /**
     * Acquires or releases only when the held state differs. WakeLock is reference counted by
     * default, so this keeps one onStart from counting twice, and it makes the extra release in
     * onDestroy do nothing after onStop.
     */
    public static void setWakeLock(PowerManager.WakeLock wakeLock, boolean acquire) {
        if (wakeLock == null) {
            return;
        }
        if (acquire && !wakeLock.isHeld()) {
            wakeLock.acquire();
        } else if (!acquire && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so a subclass can change the theme before the window is
        // built.
        changeThemeForActionBar();
        super.onCreate(savedInstanceState);
        CamLog.i("CameraApp", "BaseActivity onCreate : " + getClass().getSimpleName());
        // Marks a start from onCreate; onPause and onOneShotCallbackAct clear it again.
        AppControlUtil.setStartFromOnCreate(true);
        SecureImageUtil.setSecureCamera(this);
        // The intent flags are set before the entry check and before createShotCtx, so both can
        // already read the attach and video state.
        setFlagsByIntentAction(getIntent());
        boolean isStartOK = CheckStatusManager.checkEnterApplication(this, true);
        setContentView(R.layout.camera_base_layout);
        // The context is created even when entry is refused; the refusal branch below sets it back
        // to null.
        mShotCtx = createShotCtx();
        // The swivel model may move the task to the other display here; this instance then only
        // waits to be replaced, and its shot context is never initialized.
        boolean stay = checkSwivelDisplay(isStartOK);
        // An instance that is only relaunching returns here with its context created but never
        // initialized. Every later callback tests the same hook and does nothing.
        if (isSkipLifeCycleCondition()) {
            return;
        }
        // Example: entry refused while staying on this display (stay true, isStartOK false)
        // reports the exit through checkCameraOut and then finishes. An instance leaving the
        // display (stay false) only finishes.
        if (!stay || !isStartOK) {
            CamLog.w("CameraApp", "BaseActivity onCreate : camera cannot be entered, finish.");
            if (stay) {
                CheckStatusManager.checkCameraOut(this, "checkEnterApplication", true);
            }
            mShotCtx = null;
            finish();
            return;
        }
        // The placeholder shutter background appears before the heavier initialization below;
        // getDummyCmdButtonsLayout picks which one.
        showDummyCmdButtonsLayout(getDummyCmdButtonsLayout());
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // The lock is only created here; onStart acquires it.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "CameraApp:BaseActivity");
        }

        // initialize runs before initUi, and both run before the guide and the receivers, which
        // are given this context.
        mShotCtx.initialize();
        mShotCtx.initUi();
        // The start is confirmed (the camera may be entered): the first-start guide follows.
        mShotCtx.onInitialGuideConfirm(0);
        checkDisplayValues();
        // Receivers are registered only on a successful entry; onDestroy unregisters them under
        // the matching condition.
        registerReceivers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isSkipLifeCycleCondition() || mShotCtx == null) {
            return;
        }
        mIsActStop = false;
        mShotCtx.start();
        setWakeLock(mWakeLock, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSkipLifeCycleCondition() || mShotCtx == null) {
            return;
        }
        // The global paused state is cleared before the context resumes and set again only after
        // it pauses, so the context never runs while marked paused.
        ST.get().setPaused(false);
        CamAccessibilityService.setListener(this);
        mShotCtx.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isSkipLifeCycleCondition() || mShotCtx == null) {
            return;
        }
        mShotCtx.onPause();
        ST.get().setPaused(true);
        // Leaving the foreground ends the start-from-onCreate state, so a later resume is not
        // treated as a fresh start.
        AppControlUtil.setStartFromOnCreate(false);
        // The smart bulletin processing flag is cleared here and again in onDestroy.
        CameraSmartbulletinProvider.sIsWidgetActionProcessing = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isSkipLifeCycleCondition() || mShotCtx == null) {
            return;
        }
        mIsActStop = true;
        // Call states stop reaching the context once the activity is stopped.
        setPhoneStateListener(false);
        mShotCtx.stop();
        setWakeLock(mWakeLock, false);
    }

    @Override
    public void onDestroy() {
        // Only an instance that got past the checks in onCreate registered receivers, so only such
        // an instance unregisters them here.
        if (!isSkipLifeCycleCondition() && mShotCtx != null) {
            unregisterReceivers();
            setPhoneStateListener(false);
            // The camera work still queued on the device thread is waited on before the contexts
            // are unbound.
            waitSelfRunnableOnDestroy();
            mShotCtx.unbind(false);
            // After this, every remaining callback becomes a no-op.
            mShotCtx = null;
        }
        // Runs for every instance. It does nothing when no lock was created or the lock is not
        // held.
        setWakeLock(mWakeLock, false);
        // Clears the service listener only if it still points at this activity, so a newer
        // instance that has already registered keeps its registration.
        if (CamAccessibilityService.mListener == this) {
            CamAccessibilityService.setListener(null);
        }
        CameraSmartbulletinProvider.sIsWidgetActionProcessing = false;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CamLog.d("CameraApp", "onActivityResult requestCode : " + requestCode + ", resultCode : " + resultCode);
        // Request 8 is the code that switchSettingActivity uses.
        if (requestCode == 8) {
            // The settings screen returns the menu it edited; the values themselves are already
            // in the preferences.
            mIsSettingActivityLaunched = false;
            AppControlUtil.setReturingFromSettingActivity(true);
            // -1 is Activity.RESULT_OK. The menu is applied only when the context and its setting
            // context both exist.
            if (resultCode == -1 && data != null && mShotCtx != null && mShotCtx.getSettingCtx() != null) {
                CameraSettingMenu menu = (CameraSettingMenu) data.getParcelableExtra("setting_camera_menu");
                if (menu != null) {
                    mShotCtx.getSettingCtx().setSettingMenu(menu);
                }
            }
        }
        // Every result, including request 8, reaches the context, and only after the menu has been
        // updated.
        if (mShotCtx != null) {
            mShotCtx.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mShotCtx != null) {
            mShotCtx.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mShotCtx != null) {
            mShotCtx.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Records the multi-window state globally in AppControlUtil rather than on this instance.
        AppControlUtil.setMultiwindowMode(isInMultiWindowMode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The context sees the touch first; the framework default runs only when the context does
        // not consume it.
        if (mShotCtx != null && mShotCtx.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mShotCtx != null && mShotCtx.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && mShotCtx != null) {
            // The open layers (mode guide, quick view, dialogs) take back first; the mode finishes
            // the activity when none of them did.
            if (event.getRepeatCount() == 0) {
                mShotCtx.doBackKey();
            }
            // Back is consumed even on key repeats, and doBackKey runs only on the first press, so
            // holding the key neither repeats the action nor finishes the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mShotCtx != null && mShotCtx.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (mShotCtx != null) {
            mShotCtx.onUserInteraction();
        }
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        if (mShotCtx != null) {
            // Called when a HandlerRunnable is removed; it is dropped from the context's posted
            // work.
            mShotCtx.removePostRunnable(runnable);
        }
    }

    // ---------------------------------------------------------------- hooks for the subclasses

    public ShotCtx createShotCtx() {
        // Subclasses override this to supply their own context type.
        return new ShotCtx(this);
    }

    protected void changeThemeForActionBar() {
    }

    /**
     * Subclasses return true for an instance that is only moving displays, and every lifecycle
     * method then skips the camera work.
     */
    protected boolean isSkipLifeCycleCondition() {
        return false;
    }

    /**
     * The swivel model decides here whether this instance may stay on its display.
     */
    protected boolean checkSwivelDisplay(boolean isStartOK) {
        // Returning false finishes this instance in onCreate without reporting through
        // checkCameraOut.
        return true;
    }

    /**
     * Called before the shot context is unbound on destroy.
     */
    public void waitSelfRunnableOnDestroy() {
    }

    protected void checkDisplayValues() {
    }

    public ShotCtxInf getSCInf() {
        return mShotCtx;
    }

    public CameraActivity getAct() {
        // The cast throws ClassCastException unless the runtime object is a CameraActivity.
        return (CameraActivity) this;
    }

    public Context getActCtx() {
        // Returns the application context, which outlives this activity.
        return getApplicationContext();
    }

    public View findViewByIdPresent(int id) {
        return findViewById(id);
    }

    public void onOneShotCallbackAct() {
        CamLog.d("CameraApp", "onOneShotCallbackAct");
        // The first preview frame ends the start from onCreate (the drum scrolls from now on).
        AppControlUtil.setStartFromOnCreate(false);
    }

    public void onOrientationChanged(int orientation) {
    }

    public void onModeChange(boolean changed) {
        CamLog.d("CameraApp", "onModeChange : " + changed + ", mode : " + (mShotCtx != null ? mShotCtx.getCurShotMode() : null));
    }

    // ---------------------------------------------------------------- shortcut and smart bulletin

    public boolean isEnteringDirectFromShortcut() {
        // setFlagsByIntentAction sets path 1 when the action names a mode and the launch path
        // extra is not 2.
        return mDirectEntryPath == 1;
    }

    public void setEnteringDirectFromShortcut(boolean enabled) {
        // Passing false clears either path, not only the shortcut one; the same holds for the
        // smart bulletin setter.
        mDirectEntryPath = enabled ? 1 : 0;
    }

    public boolean isEnteringDirectFromSmartbulletin() {
        return mDirectEntryPath == 2;
    }

    public void setEnteringDirectFromSmartbulletin(boolean enabled) {
        mDirectEntryPath = enabled ? 2 : 0;
    }

    public int checkCameraIdForShortcut(int cameraId) {
        return cameraId;
    }

    public void selectShortcutModuleOnCreate() {
        if (mShotCtx != null) {
            String mode = getShortcutInitCameraMode();
            if (mode == null) {
                // With no named mode, the stored camera id decides: a rear id opens mode_normal,
                // and any other id opens mode_front.
                mode = CameraIdProperties.isRearCamera(SharedPreferenceUtil.getCameraId(this)) ? "mode_normal" : "mode_front";
            }
            mShotCtx.selectShotMode(mode);
        }
    }

    public String getShortcutInitCameraMode() {
        return mActionShotMode;
    }

    public void setSettingByShortcut() {
        if (mShotCtx != null && mActionShotMode != null) {
            // Writes the mode setting only when the launch action named a mode.
            mShotCtx.setSetting("key_mode", mActionShotMode, false);
        }
    }

    public String getShortcutDummyCmdButtonLayout() {
        return "photo_bg";
    }

    /**
     * The shutter background shown until the GL UI is ready: photo_bg, video_bg or
     * photo_video_bg.
     */
    public String getDummyCmdButtonsLayout() {
        // Example: any direct entry returns getShortcutDummyCmdButtonLayout, which here is
        // photo_bg even for a video action. A plain VIDEO_CAPTURE attach returns video_bg.
        if (isEnteringDirectFromShortcut() || isEnteringDirectFromSmartbulletin()) {
            return getShortcutDummyCmdButtonLayout();
        }
        if (isVideoCaptureMode() || isVideoCameraIntent()) {
            return "video_bg";
        }
        return "photo_bg";
    }

    protected void showDummyCmdButtonsLayout(String layout) {
        View dummy = findViewById(R.id.dummy_cmd_buttons_layout);
        if (dummy != null) {
            dummy.setTag(layout);
            dummy.setVisibility(View.VISIBLE);
        }
    }

    public void hideDummyCmdButtonsLayoutVisibility() {
        View dummy = findViewById(R.id.dummy_cmd_buttons_layout);
        if (dummy != null) {
            dummy.setVisibility(View.GONE);
        }
    }

    // ---------------------------------------------------------------- intent classification

    /**
     * Reads the launch intent once: attach (image or video capture), still or video camera, and
     * the carrier OEM capture.
     */
    public void setFlagsByIntentAction(Intent intent) {
        // A null intent gives a null action, which matches none of the actions, so every flag ends
        // false. It also leaves mActionShotMode null, so the intent is never dereferenced below.
        String action = intent == null ? null : intent.getAction();
        mIsAttachIntent = MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
                || MediaStore.ACTION_VIDEO_CAPTURE.equals(action)
                || "android.media.action.IMAGE_CAPTURE_SECURE".equals(action)
                || "com.lguplus.media.action.IMAGE_CAPTURE_OEM_MODE".equals(action);
        // Each call replaces the flags completely. mAttachIntentLocal is the exception: it keeps
        // its earlier value when the new intent is not an attach.
        mIsVideoCaptureMode = MediaStore.ACTION_VIDEO_CAPTURE.equals(action);
        mIsStillImageCameraIntent = MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(action)
                || MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE.equals(action);
        mIsVideoCameraIntent = MediaStore.INTENT_ACTION_VIDEO_CAMERA.equals(action)
                || "android.media.action.VIDEO_CAMERA_SECURE".equals(action);
        mIsLGUOEMCameraIntent = "com.lguplus.media.action.IMAGE_CAPTURE_OEM_MODE".equals(action);
        if (mIsAttachIntent) {
            mAttachIntentLocal = intent;
        }
        // A mode that the action names opens directly, as from the widget (launch path 2) or a
        // shortcut; the assistant's own choice of mode comes first.
        mActionShotMode = getActionShotMode(action);
        if (mActionShotMode == null || intent.getBooleanExtra("android.intent.extra.VOICE_ASSISTANT", false)) {
            mDirectEntryPath = 0;
        } else {
            // Example: an action that names slow motion, with shortcut_launch_path 2, gives path
            // 2. With the extra missing or set to any other value, it gives path 1.
            mDirectEntryPath = intent.getIntExtra("shortcut_launch_path", 0) == 2 ? 2 : 1;
        }
        CamLog.i("CameraApp", "setFlagsByIntentAction : " + action + ", attach : " + mIsAttachIntent
                + ", videoCapture : " + mIsVideoCaptureMode + ", mode : " + mActionShotMode);
    }

    /**
     * The shot mode that a launch action names, when this model has it; null for other actions.
     */
    public static String getActionShotMode(String action) {
        // The table is rebuilt on every call. A lookup with a null or unlisted action yields null.
        HashMap<String, String> modes = new HashMap<String, String>();
        modes.put(MediaStore.INTENT_ACTION_VIDEO_CAMERA, CameraConstants.SHORTCUT_ID_VIDEO);
        modes.put("android.media.action.VIDEO_CAMERA_SECURE", CameraConstants.SHORTCUT_ID_VIDEO);
        modes.put(CameraSmartbulletinConstants.ACTION_VIDEO, CameraConstants.SHORTCUT_ID_VIDEO);
        modes.put(CameraSmartbulletinConstants.ACTION_SLOWMOTION, CameraConstants.SHORTCUT_ID_SLOWMOTION);
        modes.put(CameraSmartbulletinConstants.ACTION_STORYSHOT, CameraConstants.SHORTCUT_ID_STORY_SHOT);
        modes.put(CameraSmartbulletinConstants.ACTION_TRIPLESHOT, CameraConstants.SHORTCUT_ID_TRIPLE_SHOT);
        modes.put(CameraSmartbulletinConstants.ACTION_STUDIO, CameraConstants.MODE_STUDIO);
        modes.put(CameraSmartbulletinConstants.ACTION_STICKER, CameraConstants.SHORTCUT_ID_STICKER);
        modes.put(CameraConstants.SHORTCUT_ACTION_VIDEO, CameraConstants.SHORTCUT_ID_VIDEO);
        modes.put(CameraConstants.SHORTCUT_ACTION_SLOWMOTION, CameraConstants.SHORTCUT_ID_SLOWMOTION);
        modes.put(CameraConstants.SHORTCUT_ACTION_STORY_SHOT, CameraConstants.SHORTCUT_ID_STORY_SHOT);
        modes.put(CameraConstants.SHORTCUT_ACTION_TRIPLE_SHOT, CameraConstants.SHORTCUT_ID_TRIPLE_SHOT);
        modes.put(CameraConstants.SHORTCUT_ACTION_STICKER, CameraConstants.SHORTCUT_ID_STICKER);
        modes.put(CameraConstants.SHORTCUT_ACTION_MANUAL_CAMERA, CameraConstants.SHORTCUT_ID_MANUAL_CAMERA);
        modes.put(CameraConstants.SHORTCUT_ACTION_MANUAL_VIDEO, CameraConstants.SHORTCUT_ID_MANUAL_VIDEO);
        String mode = modes.get(action);
        // A mode this model does not support becomes null, so the launch falls back to a normal
        // entry.
        return FunctionProperties.isSupportedMode(mode) ? mode : null;
    }

    public boolean isAttachIntent() {
        return mIsAttachIntent;
    }

    public boolean isVideoCaptureMode() {
        return mIsVideoCaptureMode;
    }

    public boolean isStillImageCameraIntent() {
        return mIsStillImageCameraIntent;
    }

    public boolean isVideoCameraIntent() {
        return mIsVideoCameraIntent;
    }

    public boolean isLGUOEMCameraIntent() {
        return mIsLGUOEMCameraIntent;
    }

    /**
     * A video attach whose size limit fits a message attachment.
     */
    public boolean isMMSIntent() {
        long limit = getAttachRecordingSize();
        // Example: a video attach whose size limit is positive and no larger than the
        // MmsProperties limit counts as a message attach. A limit of 0, which is what a missing
        // extra gives, never does.
        return mIsAttachIntent && mIsVideoCaptureMode && limit > 0
                && limit <= MmsProperties.getMmsVideoSizeLimit(getContentResolver());
    }

    private int getLaunchingPath() {
        Intent intent = getIntent();
        // Path 6 means the camera key and path 4 the volume key; 0 when the extra is absent.
        return intent == null ? 0 : intent.getIntExtra("com.lge.camera.launchingPath", 0);
    }

    public boolean isFromCameraKey() {
        return getLaunchingPath() == 6;
    }

    public boolean isFromVolumeKey() {
        return getLaunchingPath() == 4;
    }

    public boolean isFromFloatingBar() {
        Intent intent = getIntent();
        return intent != null && intent.getBooleanExtra("startFromConeShort", false);
    }

    public void setFromGraphyFlag(boolean fromGraphy) {
        mIsFromGraphy = fromGraphy;
    }

    // ---------------------------------------------------------------- attach

    public Intent getAttachIntentLocal() {
        // Falls back to the current intent when no attach intent was kept.
        return mAttachIntentLocal != null ? mAttachIntentLocal : getIntent();
    }

    /**
     * True when the caller wants one picture back with no output location of its own.
     */
    public boolean isAttachSingleRequest() {
        Intent intent = getAttachIntentLocal();
        // A video attach, or one that supplies EXTRA_OUTPUT, is not a single request.
        return mIsAttachIntent && !mIsVideoCaptureMode && intent != null
                && intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) == null;
    }

    public long getAttachRecordingSize() {
        Intent intent = getAttachIntentLocal();
        // 0 means no limit was given.
        return intent == null ? 0 : intent.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0);
    }

    public int getAttachRecordingDuration() {
        Intent intent = getAttachIntentLocal();
        return intent == null ? 0 : intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0);
    }

    public boolean isAttachFromGallery(Intent intent) {
        // Decided only by the calling package, which the platform reports only when the launch was
        // for a result.
        return mIsAttachIntent && "com.android.gallery3d".equals(getCallingPackage());
    }

    /**
     * The gallery names the side it wants; the stored id of that side is returned.
     */
    public int getCameraIdOnAttachFromGallery(Intent intent) {
        // Any facing other than 1, including a missing extra, selects the rear camera.
        boolean front = intent != null && intent.getIntExtra("android.intent.extras.CAMERA_FACING", 0) == 1;
        return front ? SharedPreferenceUtil.getFrontCameraId(this) : SharedPreferenceUtil.getRearCameraId(this);
    }

    // ---------------------------------------------------------------- settings and processes

    /**
     * Opens the settings screen for the current camera and mode; the result comes back with
     * request code 8.
     */
    public void switchSettingActivity(int cameraId, String shotMode, ArrayList<String> settingList, CameraSettingMenu settingMenu) {
        // A second request before the result arrives, or one made while finishing, is dropped.
        if (mIsSettingActivityLaunched || isFinishing()) {
            return;
        }
        Class<?> target = ModelProperties.isSwivelModel() ? SwivelSettingActivity.class : SettingActivity.class;
        Intent intent = new Intent(this, target);
        intent.putExtra("setting_camera_id", cameraId);
        intent.putExtra("setting_current_mode", shotMode);
        intent.putExtra("setting_from_attach", isAttachIntent());
        intent.putExtra("setting_video_capture_mode", isVideoCaptureMode());
        // Sent as true only when the setting reads exactly "on"; false when there is no context.
        intent.putExtra("setting_super_steady", mShotCtx != null && "on".equals(mShotCtx.getSettingValue("key_super_steady")));
        intent.putStringArrayListExtra("setting_menu_map", settingList);
        intent.putExtra("setting_camera_menu", settingMenu);
        if (ModelProperties.isSwivelModel() && mSwivelMode == 1) {
            // The settings screen covers the other display with this picture of the camera.
            int[] lcd = Utils.getLCDsize(getActCtx(), true);
            intent.putExtra("setting_swivel_bitmap", Utils.getScreenShot(getActCtx(), lcd[1], lcd[0], false, null, 0));
        }
        // Set just before the start, so only onActivityResult for request 8 clears it.
        mIsSettingActivityLaunched = true;
        CamLog.i("CameraApp", "switchSettingActivity : " + target.getSimpleName() + ", camera : " + cameraId + ", mode : " + shotMode);
        startActivityForResult(intent, 8);
    }

    public boolean isSettingActivityLaunched() {
        return mIsSettingActivityLaunched;
    }

    /**
     * A recording at a size above the device limit shows the notice screen of
     * HighResRecordLimitDummyActivity over the camera.
     */
    public void startRecLimitProcess(boolean start) {
        // Only a start call opens the notice screen; nothing is closed here.
        if (!start) {
            return;
        }
        Intent intent = new Intent(this, HighResRecordLimitDummyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public View inflateStub(int viewId) {
        View view = findViewById(viewId);
        if (view instanceof ViewStub) {
            // Only a ViewStub is inflated. Any other view, or null, is returned unchanged.
            return ((ViewStub) view).inflate();
        }
        return view;
    }

    /**
     * Keeps the side edges of the screen for the camera's own swipes instead of the back gesture.
     */
    public void blockBackGesture(boolean block) {
        View base = findViewById(R.id.cam_base);
        if (base == null) {
            return;
        }
        if (block) {
            // The rect is taken from the current size, so a call made before layout (width 0)
            // excludes nothing.
            base.setSystemGestureExclusionRects(Collections.singletonList(new Rect(0, 0, base.getWidth(), base.getHeight())));
        } else {
            base.setSystemGestureExclusionRects(Collections.<Rect>emptyList());
        }
    }

    /**
     * Call states go to the shot context while the preview runs.
     */
    @SuppressWarnings("deprecation")
    public void setPhoneStateListener(boolean listen) {
        if (mTelephonyManager == null) {
            // Looked up lazily and kept. Without the service the method returns silently.
            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        if (mTelephonyManager == null) {
            return;
        }
        try {
            if (listen) {
                if (mPhoneStateListener == null) {
                    // Bound to the main thread; the preview may start on the camera thread.
                    mPhoneStateListener = new PhoneStateListener(getMainExecutor()) {
                        @Override
                        public void onCallStateChanged(int state, String phoneNumber) {
                            if (mShotCtx != null) {
                                mShotCtx.onCallStateChanged(state);
                            }
                        }
                    };
                    // Registered only once; a second listen(true) keeps the existing listener.
                    mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } else if (mPhoneStateListener != null) {
                mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                // Setting it to null lets the next listen(true) register again.
                mPhoneStateListener = null;
            }
        } catch (SecurityException e) {
            // A missing phone permission ends in a log entry instead of an exception.
            CamLog.w("CameraApp", "setPhoneStateListener : " + e);
        }
    }

    public ICameraCallback.CameraOpenErrorCallback getCameraOpenErrorCallback() {
        return new ICameraCallback.CameraOpenErrorCallback() {
            @Override
            public void onCameraDisabled(int cameraId) {
                CamLog.e("CameraApp", "onCameraDisabled : " + cameraId);
                // Both failures show an error and finish through CameraDeviceUtils; only the
                // message differs.
                CameraDeviceUtils.showErrorAndFinish(BaseActivity.this, R.string.camera_error_title, R.string.camera_disabled);
            }

            @Override
            public void onDeviceOpenFailure(int cameraId) {
                CamLog.e("CameraApp", "onDeviceOpenFailure : " + cameraId);
                CameraDeviceUtils.showErrorAndFinish(BaseActivity.this, R.string.camera_error_title, R.string.cannot_open_camera);
            }
        };
    }

    // ---------------------------------------------------------------- state

    /**
     * True while Google Lens is being launched with the camera permission granted: Lens takes the
     * camera, so the camera is not opened.
     */
    public boolean checkLaunchGoogleLensWithPermission() {
        return AppControlUtil.isGoogleLensLaunched()
                && checkSelfPermission(android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public boolean isActStop() {
        return mIsActStop;
    }

    public boolean isScreenPinningState() {
        return mShotCtx != null && mShotCtx.isScreenPinningState();
    }

    public boolean isActivityOnMainDisplay() {
        // Display id 0 is Display.DEFAULT_DISPLAY.
        return getWindowManager().getDefaultDisplay().getDisplayId() == 0;
    }

    protected DisplayManagerHelper getDisplayHelper() {
        if (mDisplayHelper == null) {
            // Created lazily with the application context and reused afterwards.
            mDisplayHelper = new DisplayManagerHelper(getApplicationContext());
        }
        return mDisplayHelper;
    }

    public boolean getDualDisplayEnabled() {
        // The secure camera never counts as dual display.
        if (!FunctionProperties.isSupportedDualDisplay() || SecureImageUtil.isSecureCamera()) {
            return false;
        }
        // Cover display state 3 counts as dual display enabled.
        return getDisplayHelper().getCoverDisplayState() == 3;
    }

    public boolean getSwivelDisplayEnabled() {
        if (!ModelProperties.isSwivelModel() || isAttachIntent()) {
            return false;
        }
        // Swivel state 2 counts as enabled; attach launches never do.
        return getDisplayHelper().getSwivelState() == 2;
    }

    /**
     * True when the other display is active and its top activity is this camera (the notice
     * screen of HighResRecordLimitDummyActivity excepted). The result is kept until the lifecycle
     * resets the tag.
     */
    public boolean checkDuplicatedCameraLaunch() {
        if (mDuplicatedLaunchedTag == -1) {
            // Both lookups ask about the side given by the negation of isActivityOnMainDisplay.
            boolean duplicated = (getDualDisplayEnabled() || getSwivelDisplayEnabled())
                    && "com.lge.camera".equals(AppControlUtil.getOtherDisplayTopPackage(!isActivityOnMainDisplay()))
                    && !"com.lge.camera.app.HighResRecordLimitDummyActivity".equals(AppControlUtil.getOtherDisplayTopActivity(!isActivityOnMainDisplay()));
            // Cached as 1 or 0 so later calls skip the display lookups until
            // resetDuplicatedLaunchedTag sets it back to -1.
            mDuplicatedLaunchedTag = duplicated ? 1 : 0;
        }
        return mDuplicatedLaunchedTag == 1;
    }

    public void resetDuplicatedLaunchedTag() {
        mDuplicatedLaunchedTag = -1;
    }

    // ---------------------------------------------------------------- receivers

    protected void registerReceivers() {
        // All receivers share the shot context, so this must run after mShotCtx is created.
        ShotCtx inf = mShotCtx;
        HeadsetReceiver headset = new HeadsetReceiver(inf);
        CloseSystemDialogReceiver closeDialog = new CloseSystemDialogReceiver(inf);
        UspModeFinishReceiver uspFinish = new UspModeFinishReceiver(inf);
        FilterAndModeDownloadReceiver download = new FilterAndModeDownloadReceiver(inf);
        SKTPhoneLaunchReceiver tPhone = new SKTPhoneLaunchReceiver(inf);
        // The first four keep getIntentFilter protected; their actions are the same here.
        registerCameraReceiver(headset, new IntentFilter("android.intent.action.HEADSET_PLUG"));
        registerCameraReceiver(closeDialog, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        registerCameraReceiver(uspFinish, new IntentFilter("com.lge.camera.action.USP_ZONE_FINISH"));
        registerCameraReceiver(download, new IntentFilter("com.lge.camera.intent.action.FILTER_MODE_DOWNLOAD"));
        // Only this receiver supplies its own filter; a null filter skips its registration.
        registerCameraReceiver(tPhone, tPhone.getIntentFilter());
    }

    private void registerCameraReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (filter == null) {
            return;
        }
        // RECEIVER_EXPORTED lets broadcasts from other apps reach these receivers. A receiver is
        // tracked only after registerReceiver has returned.
        registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        mReceivers.add(receiver);
    }

    protected void unregisterReceivers() {
        for (BroadcastReceiver receiver : mReceivers) {
            try {
                // A receiver that is already unregistered throws IllegalArgumentException; logging
                // it lets the rest still be unregistered.
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                CamLog.w("CameraApp", "unregisterReceiver : " + e);
            }
        }
        // Clearing the list makes a second call do nothing.
        mReceivers.clear();
    }

    // ---------------------------------------------------------------- accessibility

    @Override
    public void setHoverEnable(boolean enable) {
        // The accessibility calls go to the GL context; without it they do nothing or return false
        // or null.
        if (mShotCtx != null && mShotCtx.getGLCtx() != null) {
            mShotCtx.getGLCtx().setHoverEnable(enable);
        }
    }

    @Override
    public boolean isDispatchHovering() {
        return mShotCtx != null && mShotCtx.getGLCtx() != null && mShotCtx.getGLCtx().isDispatchHovering();
    }

    @Override
    public VirtualView getLastFocusedVirtualView() {
        return mShotCtx != null && mShotCtx.getGLCtx() != null ? mShotCtx.getGLCtx().getLastVirtualView() : null;
    }

    @Override
    public void clearAccessibilityFocus() {
        if (mShotCtx != null && mShotCtx.getGLCtx() != null) {
            mShotCtx.getGLCtx().clearVirtualViewFocused();
        }
    }
}
