/*
 * Ties the camera activity to the swivel hardware of a device with display 0 and display 4. It
 * reads the device swivel state through DisplayManagerHelper, keeps a separate UI swivel mode in
 * mSwivelMode, and on each state callback decides whether the task must move between displays. A
 * move is staged on the UI thread: dummy presentations and cover views are shown, screenshots are
 * taken on worker threads, and then moveTaskToDisplayAsDisplayId relocates the task while the
 * static sIsMovingDisplay records the direction. Static bitmaps, dummy presentations and move
 * state outlive an activity instance, so the lifecycle callbacks read them to finish a move, open
 * the swivel effect or tear everything down. Bitmaps shared with worker threads are guarded by
 * mSyncCaptureBmp, and each presentation slot has its own lock.
 */
package com.lge.camera.app.swivel;

import android.app.ActivityManagerEx;
import android.app.ActivityManagerNative;
import android.app.ActivityOptions;
import android.app.ActivityTaskManager;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.IWindowManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManagerGlobal;
import android.widget.Toast;

import com.lge.camera.R;
import com.lge.camera.app.BaseActivity;
import com.lge.camera.app.CameraActivity;
import com.lge.camera.app.DualDisplayActivity;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.state.InstanceMgr;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.CheckStatusManager;
import com.lge.camera.util.IntentBroadcastUtil;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.gui.RatioCalcFullVisionSwivel;
import com.lge.display.DisplayManagerHelper;

@SuppressWarnings("deprecation")
public class SwivelDisplayActivity extends DualDisplayActivity implements ISwivelActivityInf {
	/**
	 * Bundle key for the attach intent; onSaveInstanceState writes it only for attach launches,
	 * and onRestoreInstanceState reads it back under the same condition.
	 */
	public static final String ATTACH_INTENT_KEY = "attach_intent_key";
	public static final boolean DBG_ANI = true;
	protected static final boolean DBG_WAIT = false;
	/**
	 * Targets for moveDisplay, which passes the value unchanged to moveTaskToDisplayAsDisplayId as
	 * the display id; moveDisplay then sets sIsMovingDisplay to 1 for target 0 and to 2 for target
	 * 1.
	 */
	public static final int MOVE_TO_MAIN_DISPLAY = 1;
	public static final int MOVE_TO_SWIVEL_DISPLAY = 0;
	/**
	 * Saved as 1 on every onSaveInstanceState call, whatever the launch type.
	 */
	public static final String RE_LAUNCHED_KEY = "re_launched_key";
	public static final String SHOT_MODE_LAST_KEY = "shot_mode_last_key";
	/**
	 * Delays in milliseconds; the code below passes the same values as literals, 3000 to
	 * postHideNaviRunnable and 200 to the swivel restart reposts.
	 */
	public static final int SWIVEL_NAVI_BAR_HIDE_STATUS_RECOVER_TIME = 3000;
	public static final int SWIVEL_RESTART_POST_DELAY = 200;
	/**
	 * Static capture bitmaps that outlive one activity instance. mCaptureThread fills both only
	 * for swivel state 100, prepareSwivelAnimation blurs and replaces them, and
	 * startingSwivelAnimation hands them to the GL effect and then recycles and nulls them.
	 * clearCaptureBitmap and onPause also recycle them, so readers check isRecycled before use.
	 */
	public static Bitmap sCapturePrevBmp = null;
	public static Bitmap sCapturedCoverBmp = null;
	/**
	 * Raw value of the most recent swivel callback, written in the callback's finally block even
	 * when the callback returns early; finishByAbnormalState and an abnormal onDestroy reset it to
	 * 0.
	 */
	public static int sLastSwivelState = 0;
	/**
	 * Dummy presentations kept static so they stay on screen while the task moves and another
	 * instance takes over; onRestoreInstanceState hands that instance to each one that exists, and
	 * the cleanup methods null them under their locks.
	 */
	protected static SwivelSecureDummyPresentation sSecureDummyPresentation = null;
	protected static SwivelSubDummyPresentation sSubDummyPresentation = null;
	protected static SwivelUiDummyPresentation sSwivelUiDummyPresentation = null;
	/**
	 * Copy of sIsMovingDisplay taken in onResume before that static is cleared, so
	 * checkSwivelDisplayState can still tell which move just ended (1 or 2); onPause and
	 * checkSwivelDisplayState reset it to 0.
	 */
	public int mLastMovingDisplayValue = 0;
	protected SwivelStartDummyPresentation mStartDummyPresentation = null;
	/**
	 * One lock per presentation slot: mSyncUiDummy for sSwivelUiDummyPresentation,
	 * mSyncSecureDummy for sSecureDummyPresentation, mSyncSubDummy for sSubDummyPresentation and
	 * mSyncUiPresentation for mSwivelUiPresentation.
	 */
	protected Object mSyncUiDummy = new Object();
	protected Object mSyncSecureDummy = new Object();
	protected Object mSyncSubDummy = new Object();
	protected Object mSyncUiPresentation = new Object();
	protected SwivelUiPresentation mSwivelUiPresentation = null;
	protected DisplayManagerHelper mDisplayMgrHelper = null;
	protected DisplayManagerHelper.SwivelStateCallback mSwivelStateCallback = null;
	/**
	 * True between registerSwivelCallback and unregisterSwivelCallback; it stops a second
	 * registration on repeated onStart calls, and isAvaialbleSwivelcallback rejects callbacks that
	 * arrive after it is cleared.
	 */
	protected boolean mSwivelCbRegistered = false;
	/**
	 * Raw callback value from the previous call; onAttachSwivelStateChanged compares it to spot
	 * transitions such as 200 followed by 201, and onCoverStateChanged uses a nonzero value to
	 * decide that dummies from an earlier transition need cleanup.
	 */
	public int mPreviousSwivelState = 0;
	private boolean mSkipOpenCamera = false;
	/**
	 * Set when startDummyActivityForSwivel launches the dummy activity while the device reports
	 * state 0; onPause then stops the camera context if a move is under way. Every lifecycle entry
	 * point and a request to show the main navigation bar clear it.
	 */
	protected boolean mSendingIntentForDummyAct = false;
	/**
	 * Posted by onSwivelDummyDismissedForcelyAfter for the sub_cover tag after
	 * mCleanUpSubDummyDelay; startSwivelEffectOpen removes it when pending, since that method
	 * removes the sub dummy itself.
	 */
	private HandlerRunnable mCleanUpSubDummyPresent = new HandlerRunnable(this) {
		public void handleRun() {
			if (sSubDummyPresentation != null)
				cleanUpSubDummyPresentation(true);
		}
	};
	/**
	 * Delay in milliseconds for that post, put back to 300 after each use.
	 */
	private long mCleanUpSubDummyDelay = 300L;
	/**
	 * Restarts the camera on the swivel path. While getCamSt() returns 3 it requeues itself as
	 * command 1004 after 200 ms, removing any queued copy first so at most one waits; otherwise it
	 * stops the current camera device, sets mSwivelStarted and starts the swivel device through
	 * SwivelShotCtx.
	 */
	public Runnable mSwivelRestartRunnable = new Runnable() {
		public void run() {
			if (isFinishing())
				return;
			if (ST.get().getCamSt() == 3) {
				mShotCtx.removeCmd(1004, mSwivelRestartRunnable);
				mShotCtx.sendCmd(1004, mSwivelRestartRunnable, 200L);
			} else {
				mShotCtx.stopCamDevice(false);
				mSwivelStarted = true;
				((SwivelShotCtx) mShotCtx).onSwivelPrevGLSurfaceViewStarted();
				((SwivelShotCtx) mShotCtx).startSwivelCamDevice();
			}
		}
	};
	private boolean mIsFinishByAbnormalState = false;
	private Bitmap mPreCapturedBmp = null;
	private Thread mPreCaptureThread = null;
	/**
	 * Tells SwivelShotCtx the current mSwivelMode. onCoverStateChanged either runs it at once when
	 * a UI dummy is already showing or posts it 200 ms after movingDisplayTo;
	 * removeSwivelStateChangedRunnable cancels a pending post.
	 */
	protected HandlerRunnable mSwivelStateChangedRunnable = new HandlerRunnable(this) {
		public void handleRun() {
			if (mShotCtx != null)
				((SwivelShotCtx) mShotCtx).onSwivelStateChanged(mSwivelMode);
		}
	};
	/**
	 * Creates mSwivelUiPresentation on demand and shows it; setShowOnly must be called before each
	 * run to choose between showOnly and a full show.
	 */
	protected SwivelPresentationRunnable mSwivelPresentationRunnable = new SwivelPresentationRunnable(this);
	/**
	 * Lock for mPreCapturedBmp, sCapturedCoverBmp and sCapturePrevBmp, which the capture and
	 * preparation threads and the UI thread all touch.
	 */
	public Object mSyncCaptureBmp = new Object();
	public Thread mCaptureThread = null;
	/**
	 * Built anew by each showSwivelDummyPresentationDisplay call; onCoverStateChanged removes a
	 * still-queued instance and runs it at once at the end of a mode change.
	 */
	public HandlerRunnable mSwivelUiDummyRunnable = null;
	/**
	 * Full show of the swivel presentation, but only while the UI is in swivel mode:
	 * setScreenAttrForSwivel(true) runs first, then mSwivelPresentationRunnable runs synchronously
	 * with showOnly cleared.
	 */
	public HandlerRunnable mSwivelShowRunnable = new HandlerRunnable(this) {
		@Override
		public void handleRun() {
			if (isFinishing())
				return;
			int curDisplayId = getWindowManager().getDefaultDisplay().getDisplayId();
			CamLog.i("CameraApp", "##[SWIVEL] mSwivelRunnable, isSwivelState : " + isSwivelState()
					+ ", display id : " + curDisplayId + ", sIsMovingDisplay : " + sIsMovingDisplay
					+ ", curDeviceSwivel : " + getSwivelState());
			if (isSwivelState() && !isFinishing()) {
				setScreenAttrForSwivel(true);
				mSwivelPresentationRunnable.setShowOnly(false);
				mSwivelPresentationRunnable.run();
			}
		}
	};
	/**
	 * Hides every cover at once; 8 is View.GONE.
	 */
	public HandlerRunnable mHideCoverRunnable = new HandlerRunnable(this) {
		public void handleRun() {
			setAllCoverVisibility(8);
		}
	};
	/**
	 * Fades the UI cover out instead of hiding it at once; posted by postHideCoverRunnable when a
	 * hiding animation is requested.
	 */
	public HandlerRunnable mUiCoverHidingRunnable = new HandlerRunnable(this) {
		public void handleRun() {
			setUiCoverHidingAnim();
		}
	};
	/**
	 * Posted 3000 ms after entering or resuming swivel mode; it launches the dummy activity on
	 * display 0 through setMainNaviBarForSwivel(false), unless the activity has stopped or is
	 * finishing by then.
	 */
	public HandlerRunnable mHideNaviRunnable = new HandlerRunnable(this) {
		public void handleRun() {
			if ((!isActStop()) && (!isFinishing()))
				setMainNaviBarForSwivel(false);
		}
	};
	/**
	 * One shared instance whose flag is set by init just before each post. With the flag set, as
	 * onWindowFocusChanged posts it, the effect opens only if the window still has focus when it
	 * runs, and the cover tag and capture bitmaps are released too; with the flag cleared, as
	 * checkSwivelDisplayState posts it, the effect opens unconditionally.
	 */
	public StartSwivelEffectOpenRunnable mStartSwivelEffectOpenRunnable = new StartSwivelEffectOpenRunnable(this) {
		public void handleRun() {
			CamLog.i("CameraApp", "##[SWIVEL] mStartSwivelEffectOpenRunnable, mCheckWindowFocused : "
					+ this.mCheckWindowFocused + ", isWindowFocused : " + ST.get().isWindowFocused());
			if (this.mCheckWindowFocused) {
				if (ST.get().isWindowFocused()) {
					if (mSwivelUiPresentation != null)
						mSwivelUiPresentation.releaseCoverTag();
					startSwivelEffectOpen();
					clearCaptureBitmap();
				}
			} else {
				startSwivelEffectOpen();
			}
		}
	};
	/**
	 * Posted 500 ms after a secure swivel change; it requests keyguard dismissal only if the
	 * device still reports state 2 when it runs, so a quick swivel back does nothing.
	 */
	private HandlerRunnable mRequestKeyguardRunnable = new HandlerRunnable(this) {
		public void handleRun() {
			CamLog.e("CameraApp", "##[SWIVEL-secure] request keyguard runnable");
			if (getSwivelState() == 2)
				requestSwivelDismissKeyguard();
		}
	};
	/**
	 * Worker that blurs the capture bitmaps in prepareSwivelAnimation; it nulls this field itself
	 * when done, and a live thread blocks a second start.
	 */
	protected Thread mPrepareSwivelBmpThread = null;
	/**
	 * True from the moment startingSwivelAnimation hands the bitmaps to the GL effect until
	 * onSwivelEffectEnd.
	 */
	public boolean mIsSwivelEffectRunning = false;

	/**
	 * Saves what a recreated instance needs: the attach intent for attach launches, the current
	 * shot mode when a shot context exists, and the relaunch marker.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (isAttachIntent())
			outState.putParcelable(ATTACH_INTENT_KEY, mAttachIntentLocal);
		if (mShotCtx != null)
			outState.putString(SHOT_MODE_LAST_KEY, mShotCtx.getCurShotMode());
		outState.putInt(RE_LAUNCHED_KEY, 1);
	}

	/**
	 * Restores the attach intent and reapplies its action flags and capture parameters, then gives
	 * this instance to each static dummy presentation that survived, so their callbacks reach it.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (isAttachIntent()) {
			mAttachIntentLocal = ((Intent) savedInstanceState.getParcelable(ATTACH_INTENT_KEY));
			setFlagsByIntentAction(mAttachIntentLocal);
			if ((mShotCtx != null) && ((mShotCtx instanceof SwivelShotCtx)))
				((SwivelShotCtx) mShotCtx).setupCaptureParamsInShotMode(mAttachIntentLocal);
		}
		if (sSwivelUiDummyPresentation != null)
			sSwivelUiDummyPresentation.updateActivityInf(this);
		if (sSecureDummyPresentation != null)
			sSecureDummyPresentation.updateActivityInf(this);
		if (sSubDummyPresentation != null)
			sSubDummyPresentation.updateActivityInf(this);

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mSendingIntentForDummyAct = false;
		// Only a normal launch on a swivel model, not flagged for relaunch, not secure and not
		// attach, shows the swivel presentation here; with sIsMovingDisplay 2 the system bars are
		// forced visible.
		if ((ModelProperties.isSwivelModel()) && (!isSkipLifeCycleCondition())
				&& (!SecureImageUtil.isSecureCamera()) && (!isAttachIntent())) {
			if (isSwivelState())
				postSwivelShowRunnable();
			if (sIsMovingDisplay == 2)
				showSystemBarsForced();
		}
	}

	/**
	 * Decides how much swivel work a start needs. Each early exit still calls super.onStart, which
	 * Android requires, and resets the duplicate-launch tag. Non-swivel models, relaunches and
	 * duplicate launches skip everything; attach launches only register the callback and freeze
	 * display 4 rotation when off the main display; a sub-display start that fails the enter check
	 * outside secure state 2 skips the rest.
	 */
	protected void onStart() {
		this.mSendingIntentForDummyAct = false;
		if (!ModelProperties.isSwivelModel() || isSkipLifeCycleCondition()
				|| (checkDuplicatedCameraLaunch() && AppControlUtil.checkAnotherCameraExist())) {
			super.onStart();
			resetDuplicatedLaunchedTag();
			return;
		}
		if (AppControlUtil.isGalleryLaunched()) {
			setFreezeOrientationForSwivel(true);
		}
		resetAttachmentState();
		if (isAttachIntent()) {
			super.onStart();
			registerSwivelCallback();
			if (!isActivityOnMainDisplay()) {
				setFreezeOrientationForSwivelAttach(true);
			}
			resetDuplicatedLaunchedTag();
			return;
		}
		if ((!isActivityOnMainDisplay()) && (!CheckStatusManager.checkEnterApplication(this, true))
				&& (CheckStatusManager.getCheckEnterOutSecure() != 2)) {
			CamLog.w("CameraApp", "onStart check status if activity on sub display, if previous state is stop without user leave");
			super.onStart();
			resetDuplicatedLaunchedTag();
			return;
		}
		// Both checks run before super.onStart; checkSwivelChanged may switch the UI to swivel
		// mode, and a true result reposts the presentation show after the base start.
		boolean isSwivelChanged = checkSwivelChanged();
		// Sets the skip flag on a warm start where the device reports 2 but the UI is not yet in
		// swivel mode; see checkSkipOpenCamera.
		if (checkSkipOpenCamera())
			setSkipOpenCamera(true);
		// A shot mode that does not match the display the activity sits on ends the whole task
		// through finishByAbnormalState.
		if (checkAbnormalShotMode()) {
			finishByAbnormalState();
			super.onStart();
			resetDuplicatedLaunchedTag();
			return;
		}
		super.onStart();
		if (isSwivelChanged) {
			removeSwivelShowRunnable();
			postSwivelShowRunnable();
		}
		registerSwivelCallback();
		// While a move is in progress the UI cover is made visible (0 is View.VISIBLE) and the
		// duplicate tag is kept; either way the covers are hidden again after 1000 ms.
		if (sIsMovingDisplay > 0) {
			setUiCoverVisibility(0);
		}else {
			resetDuplicatedLaunchedTag();
		}
		postHideCoverRunnable(false, 1000L);
		getSCInf().showModeGuideOnEnter();
	}

	public void onResume() {
		this.mSendingIntentForDummyAct = false;
		super.onResume();
		// The move value is copied before it is cleared, unless this instance is being relaunched,
		// so a finished move is remembered only by this instance until checkSwivelDisplayState
		// consumes it.
		this.mLastMovingDisplayValue = sIsMovingDisplay;
		if (!mIsRelaunchActivity)
			sIsMovingDisplay = 0;
		// Corner case from checkPresentationShowing: resumed on display 4 while swiveled with no
		// presentation and none queued, so the show is run again.
		if ((checkPresentationShowing()) && (!isAttachIntent()) && (!SecureImageUtil.isSecureCamera())) {
			removeSwivelShowRunnable();
			postSwivelShowRunnable();
		}
		// Swivel mode hides the main navigation bar after 3 s; otherwise the bar is restored,
		// rotation is unfrozen and only the navigation bar is shown.
		if (isSwivelState()) {
			postHideNaviRunnable(3000L);
		} else {
			setMainNaviBarForSwivel(true);
			setFreezeOrientationForSwivel(false);
			showNavibarOnlyForDOPState();
		}
		// An activity on the sub display whose display is off ends the task.
		if (isSubDisplayTurnedOff(false))
			finishByAbnormalState();
		resetDuplicatedLaunchedTag();
	}

	/**
	 * True only when all of these hold: the start did not come from onCreate, no presentation
	 * exists, the device reports 2, a shot context exists with no presentation runnable queued,
	 * and the activity is on display 4.
	 */
	private boolean checkPresentationShowing() {
		int curDisplayId = getWindowManager().getDefaultDisplay().getDisplayId();
		CamLog.i("CameraApp", "##[SWIVEL] onResume" + ", !AppControlUtil.isStartFromOnCreate() : "
				+ (!AppControlUtil.isStartFromOnCreate()) + ", mSwivelUiPresentation == null : "
				+ (this.mSwivelUiPresentation == null) + ", curDeviceSwivel == SWIVEL_SWIVELED : "
				+ (getSwivelState() == 2) + ", !mShotCtx.hasUiRunnable(mSwivelPresentationRunnable) : "
				+ ((this.mShotCtx != null) && (!this.mShotCtx.hasUiRunnable(this.mSwivelPresentationRunnable)))
				+ ", (curDisplayId == SWIVEL_DISPLAY_ID) : " + (curDisplayId == 4));
		if ((!AppControlUtil.isStartFromOnCreate()) && (this.mSwivelUiPresentation == null)
				&& (getSwivelState() == 2) && (this.mShotCtx != null)
				&& (!this.mShotCtx.hasUiRunnable(this.mSwivelPresentationRunnable)) && (curDisplayId == 4)) {
			CamLog.e("CameraApp", "##[SWIVEL]-checkPresentationShowing, corner case");
			return true;
		}
		return false;
	}
	
	/**
	 * Only a normal swivel launch off the main display asks ActivityManagerEx about multi-window;
	 * every other case, and a service that is not an ActivityManagerEx, gives false.
	 */
	public boolean isMultiWindowRunning() {
		if ((ModelProperties.isSwivelModel()) && (!isAttachIntent()) && (!isActivityOnMainDisplay()) && (!SecureImageUtil.isSecureCamera()))
			return getSystemService("activity") instanceof ActivityManagerEx && ((ActivityManagerEx) getSystemService("activity")).inMultiWindowMode();
		return false;
	}

	/**
	 * Launches SwivelBlankDummyActivity on display 0 with the same launch flags used for the other
	 * dummy launches in this class.
	 */
	public void startDummyActForMultiWindow() {
		Intent intent = new Intent();
		intent.setClassName("com.lge.camera", "com.lge.camera.app.swivel.SwivelBlankDummyActivity");
		intent.addFlags(335544320);
		ActivityOptions options = ActivityOptions.makeBasic();
		options.setLaunchDisplayId(0);
		startActivity(intent, options.toBundle());
	}

	public void onPause() {
		if (ModelProperties.isSwivelModel()) {
			CamLog.d("CameraApp", "##[SWIVEL] isMovingDisplay ? " + isMovingDisplay(true) + ", mSendingIntentForDummyAct : " + mSendingIntentForDummyAct);
			// Before the base pause: if a dummy activity was just launched and a move is under way
			// (isMovingDisplay(true)), the camera context is stopped; the flag is cleared either
			// way.
			if (mSendingIntentForDummyAct) {
				if ((isMovingDisplay(true)) && (this.mShotCtx != null) && (this.mShotCtx.mCamCtx != null)) {
					this.mShotCtx.mCamCtx.stop();
				}
				mSendingIntentForDummyAct = false;
			}
		}
		super.onPause();
		if (!ModelProperties.isSwivelModel())
			return;
		// A finishing activity releases the presentation and unregisters the callback here instead
		// of waiting for onStop.
		if (isFinishing())
			releaseSwivelPresentation();
		// Rotation is unfrozen for a gallery launch unless the other display's top activity is the
		// system chooser.
		if ((AppControlUtil.isGalleryLaunched()) && (!"com.android.internal.app.ResolverActivity".equals(AppControlUtil.getOtherDisplayTopActivity(false)))) {
			setFreezeOrientationForSwivel(false);
		}
		this.mLastMovingDisplayValue = 0;
		// Outside a move the static cover bitmap is recycled under the capture lock, so it cannot
		// be recycled while the capture thread is copying into it.
		synchronized (this.mSyncCaptureBmp) {
			if (sIsMovingDisplay == 0) {
				if ((sCapturedCoverBmp != null) && (!sCapturedCoverBmp.isRecycled())) {
					sCapturedCoverBmp.recycle();
					sCapturedCoverBmp = null;
				}
				resetDuplicatedLaunchedTag();
			}
		}
	}

	public void onStop() {
		this.mSendingIntentForDummyAct = false;
		// Before the base stop, a finishing activity passes to RC.backupValues whether another
		// instance is still alive.
		if (isFinishing())
			RC.backupValues(InstanceMgr.checkOtherInstanceAliveOnDestroy(this));
		super.onStop();
		if (!ModelProperties.isSwivelModel() || (checkDuplicatedCameraLaunch() && AppControlUtil.checkAnotherCameraExist()))
		    return;
		// The lock-screen restart flag is cleared and the secure dummy dismissed here, except when
		// the running class is SecureCameraActivity.
		if ((AppControlUtil.isRestartCameraFromLock()) && (!"SecureCameraActivity".equals(getClass().getSimpleName()))) {
			AppControlUtil.setRestartCameraFromLock(false);
			releaseSecureDummyPresentation();
		}
		// Every swivel stop cancels pending shows, unregisters the callback and dismisses the
		// presentation; onStart registers the callback again.
		releaseSwivelPresentation();
		// Attach launch on the sub display: thaw display 4 rotation, and finish if that display is
		// off, using the forced check because attach launches are otherwise exempt.
		if ((isAttachIntent()) && (!isActivityOnMainDisplay())) {
			setFreezeOrientationForSwivelAttach(false);
			if (isSubDisplayTurnedOff(true))
				finish();
		}
		// Without a move in progress nothing has to survive into another instance, so dummies,
		// covers and capture bitmaps are torn down.
		if (sIsMovingDisplay == 0) {
			cleanUpDummyPresentation(true);
			setAllCoverVisibility(8);
			clearCaptureBitmap();
			resetDuplicatedLaunchedTag();
		}
	}

	public void onDestroy() {
		// Drops every runnable field after the base destroy. Non-swivel and attach launches only
		// wait for their own queued work; otherwise the presentation is dismissed, the relaunch
		// flag cleared, an abnormal finish resets the static move state, and capture bitmaps are
		// freed when no move continues into another instance.
		super.onDestroy();
		this.mSwivelPresentationRunnable = null;
		this.mHideCoverRunnable = null;
		this.mHideNaviRunnable = null;
		this.mUiCoverHidingRunnable = null;
		this.mRequestKeyguardRunnable = null;
		this.mStartSwivelEffectOpenRunnable = null;
		this.mSwivelShowRunnable = null;
		this.mSwivelStateChangedRunnable = null;
		this.mSwivelRestartRunnable = null;
		this.mSwivelShowRunnable = null;
		this.mCleanUpSubDummyPresent = null;
		this.mSendingIntentForDummyAct = false;
		if ((!ModelProperties.isSwivelModel()) || (isAttachIntent())) {
			InstanceMgr.waitSelfRunnable(this);
			return;
		}
		this.mDisplayMgrHelper = null;
		dismissSwivelPresentation();
		this.mIsRelaunchActivity = false;
		if (this.mIsFinishByAbnormalState) {
			sLastSwivelState = 0;
			sIsMovingDisplay = 0;
			this.mIsFinishByAbnormalState = false;
		}
		if (sIsMovingDisplay == 0) {
			clearCaptureBitmap();
			resetDuplicatedLaunchedTag();
		}
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if ((!AppControlUtil.isSwivelAttrFreeze()) && (isSwivelState()) && (isSettingActivityLaunched())
				&& ((isVideoCameraIntent()) || (isStillImageCameraIntent()))) {
			CamLog.d("CameraApp", "##[SWIVEL] setting launched before and other app launch camera");
			setScreenAttrForSwivel(true, true);
		}
	}

	/**
	 * Blocks the calling thread for up to 3000 ms until the camera context reaches a notify point,
	 * but only when no move is in progress or command 11 is still queued.
	 */
	public void waitSelfRunnableOnDestroy() {
		if ((this.mShotCtx == null) || (this.mShotCtx.getCamCtx() == null))
			return;
		if ((sIsMovingDisplay == 0) || (this.mShotCtx.getCamCtx().hasCmd(11, null))) {
			// The lock is held while the notify runnable is queued, so that runnable cannot reach
			// notifyAll until wait has released the lock and the signal cannot be lost. It fires
			// either as command 0 or when the camera closer starts.
			final Object syncLock = new Object();
			this.mShotCtx.getCamCtx().printDeviceCmd();
			synchronized (syncLock) {
				Runnable notifyRunnable = new Runnable() {
					public void run() {
						synchronized (syncLock) {
							syncLock.notifyAll();
						}
					}
				};
				this.mShotCtx.getCamCtx().sendCmd(0, notifyRunnable);
				this.mShotCtx.getCamCtx().setNotifyCameraCloserStarted(notifyRunnable);
				try {
					syncLock.wait(3000L);
				} catch (InterruptedException e) {
					CamLog.e("CameraApp", "##waitSelfRunnableOnDestroy mWaitRunnable : ", e);
				}
			}
		}
		// A secure camera that is not restarting from the lock screen no longer needs its dummy.
		if ((SecureImageUtil.isSecureCamera()) && (!AppControlUtil.isRestartCameraFromLock()))
			releaseSecureDummyPresentation();
	}

	/**
	 * Starts the popup camera service in its own package with a flag telling whether this is an
	 * attach launch; called from onOneShotCallbackAct.
	 */
	private void sendAttachInfoToPopupService() {
		CamLog.d("CameraApp", "sendAttachInfoToPopupService");
		Intent i = new Intent("com.lge.popupcamera.start_service");
		i.putExtra("isAttachIntent", isAttachIntent());
		i.setPackage("com.lge.popupcamera");
		startService(i);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// When focus returns while the presentation shows its cover in swivel mode, the
		// effect-open runnable is rescheduled 700 ms out with the focus check on, replacing any
		// pending post.
		if ((hasFocus) && (this.mShotCtx != null) && (isSwivelState()) && (this.mSwivelUiPresentation != null)
				&& (this.mSwivelUiPresentation.isCoverVisible()) && (this.mSwivelUiPresentation.isShowing())) {
			CamLog.d("CameraApp", "##[SWIVEL] onWindowFocusChanged - presentation cover hide");
			this.mShotCtx.removePostRunnable(this.mStartSwivelEffectOpenRunnable);
			this.mShotCtx.postOnUiThread(this.mStartSwivelEffectOpenRunnable.init(true), 700L);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The configuration reaches the presentation only while
		// ST.get().isValid(StateDirector.VAL.FINISH) holds; an attach launch on the sub display
		// reapplies the display 4 rotation freeze.
		if ((ST.get().isValid(StateDirector.VAL.FINISH)) && (this.mSwivelUiPresentation != null))
			this.mSwivelUiPresentation.onConfigurationChanged(newConfig);
		if ((isAttachIntent()) && (!isActivityOnMainDisplay()))
			setFreezeOrientationForSwivelAttach(true);
	}

	public void onOrientationChanged(int orientation) {
		super.onOrientationChanged(orientation);
		if (this.mSwivelUiPresentation != null)
			this.mSwivelUiPresentation.onOrientationChanged(orientation, true);
	}

	public boolean isActivityStopped() {
		return isActStop();
	}

	/**
	 * Called after a dummy presentation was dismissed by force. For ui_cover, a stopped activity
	 * or one no longer in swivel mode gets its screen attributes and sub navigation bar back, and
	 * sIsMovingDisplay returns to 0, ending the move. For sub_cover, the sub dummy cleanup is
	 * posted after mCleanUpSubDummyDelay and the delay is reset.
	 */
	public void onSwivelDummyDismissedForcelyAfter(String tag) {
		if ((ModelProperties.isSwivelModel())) {
			CamLog.i("CameraApp", "##[SWIVEL] onSwivelDummyDismissedForcelyAfter, tag : " + tag
					+ ", isSwivelState : " + isSwivelState() + ", isActivityStopped : " + isActivityStopped()
					+ ", sIsMovingDisplay : " + sIsMovingDisplay);
			if ("ui_cover".equals(tag)) {
				if ((isActivityStopped()) || (!isSwivelState())) {
					setScreenAttrForSwivel(false);
					setSubNaviBarForSwivel(true);
				}
				sIsMovingDisplay = 0;
			} else if ("sub_cover".equals(tag))
				if (sSubDummyPresentation != null) {
					this.mShotCtx.postOnUiThread(this.mCleanUpSubDummyPresent, this.mCleanUpSubDummyDelay);
					this.mCleanUpSubDummyDelay = 300L;
				}
		}
	}

	/**
	 * true starts the swivel preview: if the current mode was not set up for swivel it switches to
	 * the swivel gimbal video mode and queues the surface-started notice as command 1004;
	 * otherwise it queues mSwivelRestartRunnable, 200 ms later while getCamSt() returns 3. false
	 * stops the device, reports the surface destroyed and reopens the normal device unless
	 * finishing. Only a SwivelShotCtx gets any of this.
	 */
	public void restartSwivelPreview(boolean restart) {
		if (this.mShotCtx == null)
			return;
		CamLog.i("CameraApp", "##[SWIVEL] restartSwivelPreview - s, on : " + restart);
		if (this.mShotCtx instanceof SwivelShotCtx) {
			if (restart) {
				if (!isCurModeInitOnSwivel()) {
					this.mShotCtx.changeShotMode("mode_swivel_gimbal_video", false);
					this.mSwivelStarted = true;
					this.mShotCtx.sendCmd(1004, new Runnable() {
						public void run() {
							((SwivelShotCtx) mShotCtx).onSwivelPrevGLSurfaceViewStarted();
						}
					});
				} else if (ST.get().getCamSt() == 3)
					this.mShotCtx.sendCmd(1004, this.mSwivelRestartRunnable, 200L);
				else {
					this.mShotCtx.sendCmd(1004, this.mSwivelRestartRunnable);
				}
			} else {
				this.mShotCtx.stopCamDevice(false);
				((SwivelShotCtx) this.mShotCtx).onSwivelPrevGLSurfaceViewDestroyed();
				this.mSwivelStarted = false;
				if (!isFinishing())
					this.mShotCtx.startCamDevice();
			}
			keepDualDisplayOn(restart);
		}
		CamLog.i("CameraApp", "##[SWIVEL] restartSwivelPreview - e");
	}

	/**
	 * Forwards touches from the swivel presentation; the shot context is assumed to be a
	 * SwivelShotCtx.
	 */
	public boolean onSwivelTouchEvent(MotionEvent event) {
		if (this.mShotCtx == null)
			return false;
		return ((SwivelShotCtx) this.mShotCtx).onTouchEventForSwivelUi(event);
	}

	/**
	 * Part of the start check; false means the normal start must stop. A failed enter check clears
	 * the lock restart and secure dummy, runs the camera-out check, broadcasts the dummy finish
	 * and returns false; a secure camera returns true at once. Missing display helper classes
	 * raise NoClassDefFoundError, which is logged and treated as a normal start.
	 */
	protected boolean checkSwivelDisplay(boolean isStartOK) {
		try {
			if ((ModelProperties.isSwivelModel())) {
				if (!isStartOK) {
					CamLog.d("CameraApp", "checkSwivelDisplay(), checkEnterApplication fail.");
					AppControlUtil.setStartFromOnCreate(false);
					if (AppControlUtil.isRestartCameraFromLock()) {
						AppControlUtil.setRestartCameraFromLock(false);
						releaseSecureDummyPresentation();
					}
					CheckStatusManager.checkCameraOut(this, null, true);
					sendFinishDummySwivelDisplayBroadcast();
					return false;
				}
				if (SecureImageUtil.isSecureCamera())
					return true;
				int curDisplayId = getWindowManager().getDefaultDisplay().getDisplayId();
				int curDeviceSwivel = getSwivelState();
				CamLog.i("CameraApp", "##[SWIVEL] isSwivelState : " + isSwivelState() + ", display id : "
						+ curDisplayId + ", sIsMovingDisplay : " + sIsMovingDisplay + ", curDeviceSwivel : "
						+ curDeviceSwivel);
				// Attach mode follows the display: 3 on display 4; on display 0, 2 when the device
				// reports 2 and 1 otherwise; other display ids leave it unchanged.
				if (isAttachIntent()) {
					if (curDisplayId == 4)
						setCurSwivelAttachMode(3);
					else if (curDisplayId == 0) {
						if (curDeviceSwivel == 2)
							setCurSwivelAttachMode(2);
						else
							setCurSwivelAttachMode(1);
					}
				} else {
					setCurSwivelAttachMode(0);
					// With no move in progress the UI mode follows the device (state 2 means
					// swivel); during a move it is swivel only when the move value is 1 and the
					// activity already sits on display 4. Example: sIsMovingDisplay 2 on display 4
					// gives non-swivel.
					if (sIsMovingDisplay == 0)
						setSwivelState(curDeviceSwivel == 2);
					else {
						setSwivelState((sIsMovingDisplay == 1) && (curDisplayId == 4));
					}
					if (isSwivelState()) {
						// Swivel mode on display 0: a move already in progress lets the start go
						// on. Otherwise, unless a presentation show is queued, it sets screen
						// attributes, shows the start dummy on a cold start, marks the move, shows
						// covers and calls moveDisplay(0); it then flags a relaunch, which makes
						// isSkipLifeCycleCondition true, and stops this start.
						if (curDisplayId == 0) {
							if (sIsMovingDisplay > 0)
								return true;
							if ((this.mShotCtx != null) && (!this.mShotCtx.hasUiRunnable(this.mSwivelPresentationRunnable))) {
								setScreenAttrForSwivel(true);
								if (AppControlUtil.isStartFromOnCreate())
									createStartDummyPresentation();
								sIsMovingDisplay = 1;
								setAllCoverVisibility(0);
								moveDisplay(0);
							}
							this.mIsRelaunchActivity = true;
							return false;
						}
						// Already on display 4 in swivel mode: the presentation is created if
						// needed and shown with showOnly.
						this.mSwivelPresentationRunnable.setShowOnly(true);
						this.mSwivelPresentationRunnable.run();
					}
				}
			}
		} catch (NoClassDefFoundError e) {
			CamLog.e("CameraApp", "##[SWIVEL]-checkSwivelDisplay, error : ", e);
		}
		return true;
	}

	/**
	 * True only when no move is in progress, the UI is not in swivel mode, the device reports 2
	 * and the activity is not on display 0; that case also switches the UI to swivel mode. Every
	 * other case, including secure cameras and non-swivel models, gives false.
	 */
	protected boolean checkSwivelChanged() {
		if (!ModelProperties.isSwivelModel())
			return false;
		if (SecureImageUtil.isSecureCamera())
			return false;
		int curDisplayId = getWindowManager().getDefaultDisplay().getDisplayId();
		CamLog.i("CameraApp", "##[SWIVEL] onStart, isSwivelState : " + isSwivelState() + ", display id : "
				+ curDisplayId + ", sIsMovingDisplay : " + sIsMovingDisplay + ", curDeviceSwivel : " + getSwivelState());
		boolean isSwivelFlip = (getSwivelState() == 2);
		if ((sIsMovingDisplay == 0) && (!isSwivelState()) && (isSwivelFlip)) {
			if (curDisplayId != 0) {
				setSwivelState(true);
				return true;
			}
			if ((this.mShotCtx != null) && (this.mShotCtx.isScreenPinningState())) {
				return false;
			}
		}
		return false;
	}

	/**
	 * After the base display values are recomputed, SwivelShotCtx is told the current UI mode.
	 */
	protected void checkDisplayValues() {
		super.checkDisplayValues();
		if ((this.mShotCtx != null) && (ModelProperties.isSwivelModel()))
			((SwivelShotCtx) this.mShotCtx).onSwivelStateChanged(this.mSwivelMode);
	}

	/**
	 * Applies the same attach-mode mapping as checkSwivelDisplay at each full onStart; normal
	 * launches get mode 0.
	 */
	private void resetAttachmentState() {
		int curDisplayId = getWindowManager().getDefaultDisplay().getDisplayId();
		int curDeviceSwivel = getSwivelState();
		if (isAttachIntent()) {
			if (curDisplayId == 4)
				setCurSwivelAttachMode(3);
			else if (curDisplayId == 0) {
				if (curDeviceSwivel == 2)
					setCurSwivelAttachMode(2);
				else
					setCurSwivelAttachMode(1);
			}
		} else {
			setCurSwivelAttachMode(0);
		}
	}

	/**
	 * Moves this task to display moveTarget; a refused move closes the task instead. A move to
	 * display 0 is posted to the UI thread when a shot context exists, otherwise it runs at once.
	 * sIsMovingDisplay is set right after scheduling, before a posted move runs, and existing
	 * static dummies are told to end on their own timeout.
	 */
	protected void moveDisplay(final int moveTarget) {
		if (!isAvailableMoveDisplay(moveTarget)) {
			finishByAbnormalState();
			return;
		}
		HandlerRunnable moveRunner = new HandlerRunnable(this) {
			public void handleRun() {
				try {
					Log.i("CameraApp", "##[SWIVEL] moveDisplay, mode : " + moveTarget);
					// Uses the system service when it already is an ActivityManagerEx, else builds
					// one on the main thread handler.
					Object service = getSystemService("activity");
					ActivityManagerEx am = service instanceof ActivityManagerEx ? (ActivityManagerEx) service
							: new ActivityManagerEx(SwivelDisplayActivity.this, getMainThreadHandler());

					if (isSubDisplayTurnedOff(false)) {
						finishByAbnormalState();
					}
					// A false result ends the task through finishByAbnormalState; on success the
					// wake lock is turned off through BaseActivity.setWakeLock.
					boolean isSuccess = am.moveTaskToDisplayAsDisplayId(getTaskId(), moveTarget, 0);
					CamLog.i("CameraApp", "##[SWIVEL] move display isSuccess : " + isSuccess);
					if (!isSuccess) {
						finishByAbnormalState();
					} else {
						BaseActivity.setWakeLock(mWakeLock, false);
					}
				} catch (Exception e) {
					CamLog.e("CameraApp", "##[SWIVEL] moveDisplay error.", e);
				}
			}
		};
		if ((this.mShotCtx != null) && (moveTarget == 0)) {
			CamLog.i("CameraApp", "##[SWIVEL] moveDisplay, mode : " + moveTarget + ", by postOnUiThread");
			this.mShotCtx.postOnUiThread(moveRunner);
		} else {
			moveRunner.run();
		}
		if (moveTarget == 0)
			sIsMovingDisplay = 1;
		else if (moveTarget == 1)
			sIsMovingDisplay = 2;
		if (sSwivelUiDummyPresentation != null)
			sSwivelUiDummyPresentation.setTimeOutTerminate(true);
		if (sSubDummyPresentation != null)
			sSubDummyPresentation.setTimeOutTerminate(true);
	}

	/**
	 * A move to display 0 is refused while the device reports state 1; any move is refused once
	 * the activity has stopped.
	 */
	private boolean isAvailableMoveDisplay(int moveTarget) {
		if ((moveTarget == 0) && (getSwivelState() == 1))
			return false;
		return !isActStop();
	}

	/**
	 * Reports whether display 4 is off (state 1 is Display.STATE_OFF). Without needForce, an
	 * activity on the main display or an attach launch gets false; non-swivel models always get
	 * false.
	 */
	private boolean isSubDisplayTurnedOff(boolean needForce) {
		if ((!needForce) && ((isActivityOnMainDisplay()) || (isAttachIntent())))
			return false;
		if (!ModelProperties.isSwivelModel())
			return false;
		
		DisplayManager dm = (DisplayManager) getApplicationContext().getSystemService("display");
		Display[] displays = dm.getDisplays();
		Display subDisplay = getSubDisplay(displays);
		int subDisplayState = subDisplay.getState();
		CamLog.i("CameraApp", "##[SWIVEL] sub display state (1 is off) : "
				+ subDisplayState);

		return subDisplayState == 1;
	}

	/**
	 * True when the shot mode does not fit the display: a non-swivel mode on display 4, or a
	 * swivel mode on display 0. Attach launches, activities on the main display and a missing shot
	 * context give false.
	 */
	private boolean checkAbnormalShotMode() {
		if ((this.mShotCtx == null) || (isAttachIntent()) || (isActivityOnMainDisplay()))
			return false;
		int checkDisplayId = getWindowManager().getDefaultDisplay().getDisplayId();
		boolean isSwivelCurrentMode = isCurModeInitOnSwivel();
		CamLog.i("CameraApp", "##[SWIVEL] curMode : " + this.mShotCtx.getCurShotMode()
				+ ", isSwivelShotMode : " + isSwivelCurrentMode + ", curDisplayId : " + checkDisplayId);
		return ((checkDisplayId == 4) && (!isSwivelCurrentMode)) || ((checkDisplayId == 0) && (isSwivelCurrentMode));
	}

	/**
	 * Closes every activity of the task's affinity after undoing swivel side effects: the lock
	 * restart flag and secure dummy, screen attributes, the sub navigation bar and all dummies.
	 * The static move state is reset here and again in onDestroy, which sees
	 * mIsFinishByAbnormalState.
	 */
	private void finishByAbnormalState() {
		CamLog.w("CameraApp", "##[SWIVEL] abnormal display state, so finish camera.");
		this.mIsFinishByAbnormalState = true;
		if (AppControlUtil.isRestartCameraFromLock()) {
			AppControlUtil.setRestartCameraFromLock(false);
			releaseSecureDummyPresentation();
		}
		setScreenAttrForSwivel(false);
		setSubNaviBarForSwivel(true);
		cleanUpDummyPresentation(true);
		cleanUpSubDummyPresentation(true);
		sLastSwivelState = 0;
		sIsMovingDisplay = 0;
		finishAffinity();
	}

	/**
	 * True when any non-null display has a rotation other than 0; checkSwivelDisplayState uses it
	 * to wait 700 ms instead of 200 ms before opening the effect.
	 */
	public boolean checkDisplayRotated() {
		DisplayManager dm = (DisplayManager) getApplicationContext().getSystemService("display");
		Display[] displays = dm.getDisplays();
		boolean result = false;
		for (Display display : displays) {
			if ((display == null) || (display.getRotation() == 0))
				continue;
			result = true;
			break;
		}
		return result;
	}

	protected boolean isFinishOnSwivelState(int swivelState) {
		// State 101 with maximum power saving on, outside attach launches, shows a toast and
		// finishes on the UI thread; the true result makes the callback stop before anything else
		// runs.
		if ((swivelState == 101) && (AppControlUtil.isPowerSaveMaximumModeOn(getApplicationContext())) && (!isAttachIntent())) {
			CamLog.i("CameraApp", "##[SWIVEL] isFinishOnSwivelState powerSaveMode finish ");
			this.mShotCtx.runOnUiThread(new HandlerRunnable(this) {
				public void handleRun() {
					Toast.makeText(SwivelDisplayActivity.this, getString(R.string.swivel_power_saving_mode2), Toast.LENGTH_LONG).show();
					finish();
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Gate shared by the callback, startCaptureSurface and onCoverStateChanged. It refuses a move
	 * in progress, a missing shot context, a finishing activity, screen pinning, an unregistered
	 * callback and maximum power saving, checked in that order, and logs only the first failure.
	 */
	protected boolean isAvaialbleSwivelcallback() {
		if (sIsMovingDisplay > 0) {
			CamLog.e("CameraApp", "##[SWIVEL] onCoverStateChanged return, mIsMovingDisplay!!!!!!!!!!");
			return false;
		}
		if (this.mShotCtx == null) {
			CamLog.e("CameraApp", "##[SWIVEL] onCoverStateChanged return, mShotCtx is null.");
			return false;
		}
		if (isFinishing()) {
			CamLog.e("CameraApp", "##[SWIVEL] onCoverStateChanged return, App is finishing.");
			return false;
		}
		if (this.mShotCtx.isScreenPinningState()) {
			CamLog.i("CameraApp", "##[SWIVEL] screen pinning state, return.");
			return false;
		}
		if (!this.mSwivelCbRegistered) {
			CamLog.i("CameraApp", "##[SWIVEL] onCoverStateChanged, SwivelStateCallback had already unregistered, return.");
			return false;
		}
		if (AppControlUtil.isPowerSaveMaximumModeOn(getApplicationContext())) {
			CamLog.i("CameraApp", "##[SWIVEL] onCoverStateChanged return, isPowerSaveMaximumModeOn");
			return false;
		}
		return true;
	}

	/**
	 * Creates the helper and the callback once per instance and registers the callback at most
	 * once until unregisterSwivelCallback clears mSwivelCbRegistered.
	 */
	protected void registerSwivelCallback() {
		if (!ModelProperties.isSwivelModel())
			return;
		if (this.mDisplayMgrHelper == null)
			this.mDisplayMgrHelper = new DisplayManagerHelper(getApplicationContext());
		if (this.mSwivelStateCallback == null) {
			this.mSwivelStateCallback = new DisplayManagerHelper.SwivelStateCallback() {
				public void onSwivelStateChanged(final int swivelState) {
					try {
						// Order per callback: the power-save finish check, the availability gate,
						// onCoverStateChanged handed to runOnUiThread, then the screenshot thread
						// started; the finally block records the raw state in sLastSwivelState on
						// every path, early returns and exceptions included.
						Log.i("CameraApp", "##[SWIVEL] onSwivelStateChanged : " + swivelState);
						if (isFinishOnSwivelState(swivelState)) {
							return;
						}
						if (!isAvaialbleSwivelcallback()) {
							CamLog.w("CameraApp", "##[SWIVEL] onSwivelStateChanged return, NOT AVAILABLE!");
							return;
						}
						mShotCtx.runOnUiThread(new HandlerRunnable(SwivelDisplayActivity.this) {
							public void handleRun() {
								onCoverStateChanged(swivelState);
							}
						});
						startCaptureSurface(swivelState);
					} finally {
						sLastSwivelState = swivelState;
						CamLog.i("CameraApp", "##[SWIVEL] onSwivelStateChanged, sLastSwivelState : " + sLastSwivelState);
					}
				}
			};
		}
		if (this.mSwivelCbRegistered) {
			CamLog.w("CameraApp", "-swivel- mSwivelStateCallback already registered. mSwivelCbRegistered : "
					+ this.mSwivelCbRegistered);
			return;
		}
		CamLog.i("CameraApp", "-swivel- mSwivelStateCallback register. mSwivelCbRegistered : "
				+ this.mSwivelCbRegistered);
		this.mSwivelCbRegistered = true;
		this.mDisplayMgrHelper.registerSwivelStateCallback(this.mSwivelStateCallback);
	}

	/**
	 * Starts a screenshot into mPreCapturedBmp on a worker thread, for swivel states 200 and 100
	 * only. Attach and secure launches, a pending secure intent not paused by the home key, and
	 * recording all skip it. A still-running capture thread is joined first, so at most one
	 * capture runs at a time.
	 */
	public void startCaptureSurface(final int swivelState) {
		if ((!isAvaialbleSwivelcallback()) || (isAttachIntent()) || (SecureImageUtil.isSecureCamera()))
			return;
		boolean isSecureCamera = (SecureImageUtil.isSecureCameraIntent(getIntent())) && (!AppControlUtil.isPauseByHomeKey());
		if ((isSecureCamera) || ((swivelState != 200) && (swivelState != 100))
				|| (ST.get().isRecState()))
			return;
		if ((this.mPreCaptureThread != null) && (this.mPreCaptureThread.isAlive())) {
			try {
				this.mPreCaptureThread.join();
				this.mPreCaptureThread = null;
			} catch (Exception e) {
				CamLog.e("CameraApp", "##[SWIVEL] startCaptureSurface e : ", e);
			}
		}
		// The worker drops the previous bitmap, then captures under the capture lock, so a reader
		// holding that lock never sees a half-set field; states 200 and 100 size the shot with
		// different getLCDsize calls.
		this.mPreCaptureThread = new Thread() {
			public void run() {
				releasePreCapturedBmp();
				synchronized (mSyncCaptureBmp) {
					long s = System.currentTimeMillis();
					if (swivelState == 200) {
						int[] real = Utils.getLCDsize(getActCtx(), true, true);
						mPreCapturedBmp = Utils.getScreenShot(getActCtx(), real[1], real[0], true, null, 0);
					} else if (swivelState == 100) {
						int[] real = Utils.getLCDsize(getActCtx(), true);
						mPreCapturedBmp = Utils.getScreenShot(getActCtx(), real[1], real[0], true, null, 0);
					}
					CamLog.i("CameraApp",
							"##[SWIVEL] Screen capture done - " + (System.currentTimeMillis() - s)
									+ ", mPreCapturedBmp : " + mPreCapturedBmp);
				}
			}
		};
		this.mPreCaptureThread.start();
	}

	/**
	 * Recycles and clears mPreCapturedBmp under the capture lock; does nothing when it is already
	 * null.
	 */
	public void releasePreCapturedBmp() {
		synchronized (this.mSyncCaptureBmp) {
			if (this.mPreCapturedBmp != null) {
				if (!this.mPreCapturedBmp.isRecycled()) {
					this.mPreCapturedBmp.recycle();
				}
				this.mPreCapturedBmp = null;
			}
		}
	}

	/**
	 * Handles a swivel state on the UI thread. It first finds which app tops another display to
	 * detect a duplicate camera, then routes attach and secure launches to their own handlers; for
	 * normal launches it shows the transition dummies, works out the new UI mode and, if that mode
	 * changed, starts the display move.
	 */
	public void onCoverStateChanged(int swivelState) {
		String topActivityName = "";
		String topActivityPackage = "";
		CamLog.i("CameraApp", "##[SWIVEL] onCoverStateChanged state : " + swivelState + ", mSwivelMode : "
				+ this.mSwivelMode + ", SecureImageUtil.isSecureCamera() : " + SecureImageUtil.isSecureCamera());
		if (!isAvaialbleSwivelcallback()) {
			CamLog.w("CameraApp", "##[SWIVEL] onCoverStateChanged return, NOT AVAILABLE!");
			return;
		}
		CamLog.i("CameraApp", "##[SWIVEL] onCoverStateChanged : checkDuplicatedCameraLaunch-s");
		try {
			// Own display: 0 on the main display, otherwise 1 when isSupportedDualDisplay is true,
			// else 4. The loop takes the first visible root task on any other display except 2; a
			// failure is printed and leaves both names empty.
			int displayId = FunctionProperties.isSupportedDualDisplay() ? 1 : 4;
			if (isActivityOnMainDisplay()) {
				displayId = 0;
			}
			// Find the top activity visible on another display
			for (ActivityTaskManager.RootTaskInfo taskInfo : ActivityManagerNative.getDefault().getAllRootTaskInfos()) {
				if ((taskInfo.visible) && (taskInfo.displayId != displayId) && (taskInfo.displayId != 2)) {
					topActivityName = taskInfo.topActivity.getClassName();
					topActivityPackage = taskInfo.topActivity.getPackageName();
					break;
				}
			}
			CamLog.i("CameraApp", "##[SWIVEL] onCoverStateChanged : checkDuplicatedCameraLaunch getActivityName() ==>> "
							+ topActivityName + ", getPkgName() ==>> " + topActivityPackage);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A duplicate needs an active dual or swivel display without a secure intent, and a top
		// activity on the other display from this camera package that is none of the four dummy
		// activities. The tag is stored either way, but a duplicate stops here only if another
		// camera instance exists.
		boolean isDuplicateLaunc = ((getDualDisplayEnabled()) || ((getSwivelDisplayEnabled()) && (!SecureImageUtil.isSecureCameraIntent(getIntent()))))
				&& ("com.lge.camera".equals(topActivityPackage))
				&& (!"com.lge.camera.app.HighResRecordLimitDummyActivity".equals(topActivityName))
				&& (!"com.lge.camera.app.swivel.SwivelBlankDummyActivity".equals(topActivityName))
				&& (!"com.lge.camera.app.dualDisplay.DualDisplayDummyActivity".equals(topActivityName))
				&& (!"com.lge.camera.app.swivel.SwivelDisplayDummyActivity".equals(topActivityName));
		mDuplicatedLaunchedTag = isDuplicateLaunc ? 1 : 0;
		if ((isDuplicateLaunc) && (AppControlUtil.checkAnotherCameraExist())) {
			CamLog.w("CameraApp", "##[SWIVEL] checkDuplicatedCameraLanuch, return.");
			return;
		}
		if (isAttachIntent()) {
			onAttachSwivelStateChanged(swivelState);
			return;
		}
		if (SecureImageUtil.isSecureCamera()) {
			onSecureSwivelStateChanged(swivelState);
		} else if ((SecureImageUtil.isSecureCameraIntent(getIntent())) && (!AppControlUtil.isPauseByHomeKey())) {
			// A pending secure intent not paused by the home key freezes rotation, launches the
			// dummy on display 0, finishes all activities and relaunches CameraActivity on display
			// 0.
			CamLog.i("CameraApp", "##[SWIVEL] exist secure intent, so handle exceptional case and return");
			setFreezeOrientationForSwivel(true);
			setMainNaviBarForSwivel(false);
			AppControlUtil.setRestartCameraFromLock(true);
			InstanceMgr.allActFinishRunnable();
			handleCameraProcessAfterSecureCameraResumed();
		} else {
			int curSwivelState;
			// Transitional states 200 and 100: the UI dummy is removed while the sub dummy stays,
			// and covers are hidden. While recording only state 100 brings the sub dummy back;
			// otherwise both dummies and, for 200, the UI cover appear, the flip cover effect is
			// cancelled, and the UI dummy sets screen attributes knowing whether the dummy
			// activity already tops the other display.
			if ((swivelState == 200) || (swivelState == 100)) {
				cleanUpDummyPresentation(false);
				setAllCoverVisibility(8);
				if (ST.get().isRecState()) {
					if (swivelState == 100)
						showSubDummyPresentationDisplay();
				} else {
					if (swivelState == 200)
						setUiCoverVisibility(0);
					showSubDummyPresentationDisplay();
					((SwivelGLCtx) this.mShotCtx.getGLCtx()).cancelSwivelFlipCoverEffect();
					final boolean isTopDummyActivity = "com.lge.camera.app.swivel.SwivelDisplayDummyActivity"
							.equals(topActivityName);
					showSwivelDummyPresentationDisplay(swivelState, new Runnable() {
						public void run() {
							setScreenAttrForSwivel(true, false, isTopDummyActivity);
						}
					});
					// A move that starts in state 100 while paused but not stopped is noted, so
					// onOneShotCallbackAct can drop the presentation cover later.
					if ((!isActStop()) && (ST.get().mPaused)
							&& (swivelState == 100)) {
						AppControlUtil.setStartMovingInPause(true);
					}
				}
				CamLog.i("CameraApp", "##[SWIVEL] onCoverStateChanged, swiveling state");
				this.mPreviousSwivelState = swivelState;
				// New UI mode is 1 when the callback is 101, the device reports 2, or the device
				// reports 0 with callback 100 and display 4 on; anything else gives 0. Example:
				// callback 100, device 0, display 4 on gives 1; callback 200 with device 1 gives
				// 0.
				curSwivelState = getSwivelState();
				if ((swivelState != 101) && (curSwivelState != 2) && ((curSwivelState != 0) || (isSubDisplayTurnedOff(true)) || (swivelState != 100)))
					curSwivelState = 0;
				else
					curSwivelState = 1;
			} else {
				// Steady states use the same rule without touching dummies or mPreviousSwivelState
				// first.
				curSwivelState = getSwivelState();
				if ((swivelState != 101) && (curSwivelState != 2) && ((curSwivelState != 0) || (isSubDisplayTurnedOff(true)) || (swivelState != 100)))
					curSwivelState = 0;
				else {
					curSwivelState = 1;
				}
			}
			// Unchanged mode: dummies left from an earlier transitional state are removed, the
			// main navigation bar follows the mode, its delayed hide is rescheduled or cancelled,
			// and nothing moves.
			if (curSwivelState == this.mSwivelMode) {
				if (this.mPreviousSwivelState != 0) {
					cleanUpDummyPresentation(isSwivelState());
					setAllCoverVisibility(8);
				}
				setMainNaviBarForSwivel(!isSwivelState());
				CamLog.i("CameraApp", "##[SWIVEL] onCoverStateChanged return, same state, mPreviousSwivelState : "
								+ this.mPreviousSwivelState);
				this.mPreviousSwivelState = swivelState;
				if (isSwivelState()) {
					postHideNaviRunnable(3000L);
				} else {
					removeHideNaviRunnable();
				}
				return;
			}
			((SwivelShotCtx) this.mShotCtx).onSwivelStateChangedBefore(this.mSwivelMode);
			// From here the mode has changed; pending show, presentation and state-changed
			// runnables are cancelled so none from the old mode fires after the new one is set.
			setSwivelState(curSwivelState != 0);
			CamLog.i("CameraApp", "##[SWIVEL] onCoverStateChanged mSwivelMode : " + this.mSwivelMode);
			removeSwivelShowRunnable();
			removeSwivelPresentationRunnable();
			removeSwivelStateChangedRunnable();
			// Entering swivel mode: without a UI dummy the staged movingDisplayTo(1) runs and the
			// shot context learns the mode 200 ms later; with a dummy already up it learns it now,
			// covers show and moveDisplay(0) runs at once.
			if (this.mSwivelMode == 1) {
				if (sSwivelUiDummyPresentation == null) {
					movingDisplayTo(1);
					this.mShotCtx.postOnUiThread(this.mSwivelStateChangedRunnable, 200L);
				} else {
					this.mSwivelStateChangedRunnable.run();
					setAllCoverVisibility(0);
					if ((swivelState == 200) || (swivelState == 100)) {
						sIsMovingDisplay = 1;
					}
					setScreenAttrForSwivel(true);
					sIsMovingDisplay = 1;
					moveDisplay(0);
				}
			} else if (sSwivelUiDummyPresentation == null) {
				// Leaving swivel mode mirrors this with movingDisplayTo(2), or an immediate move
				// to display 1 plus the main navigation bar.
				movingDisplayTo(2);
				this.mShotCtx.postOnUiThread(this.mSwivelStateChangedRunnable, 200L);
			} else {
				this.mSwivelStateChangedRunnable.run();
				sIsMovingDisplay = 2;
				moveDisplay(MOVE_TO_MAIN_DISPLAY);
				setMainNaviBarForSwivel(true);
			}
			this.mPreviousSwivelState = swivelState;
			// A UI dummy update still queued from the transition is pulled from the queue and run
			// now.
			if ((this.mShotCtx != null) && (this.mShotCtx.hasUiRunnable(this.mSwivelUiDummyRunnable))) {
				this.mShotCtx.removePostRunnable(this.mSwivelUiDummyRunnable);
				this.mSwivelUiDummyRunnable.run();
			}
		}
	}

	public void removeSwivelStateChangedRunnable() {
		if (this.mShotCtx != null)
			this.mShotCtx.removePostRunnable(this.mSwivelStateChangedRunnable);
	}

	/**
	 * Creates the presentation once, on the display getSwivelDisplay returns (id 0) and only when
	 * at least two displays exist; the lock keeps two callers from creating two.
	 */
	protected void createSwivelPresentationDisplay() {
		if (!ModelProperties.isSwivelModel())
			return;
		CamLog.d("CameraApp", "createSwivelPresentationDisplay create ");

		DisplayManager dm = (DisplayManager) getApplicationContext().getSystemService("display");
		Display[] displays = dm.getDisplays();
		if (displays != null) {
			Display swivelDisplay = getSwivelDisplay(displays);
			if (swivelDisplay == null)
				return;
			synchronized (this.mSyncUiPresentation) {
				if (this.mSwivelUiPresentation == null)
					this.mSwivelUiPresentation = new SwivelUiPresentation(swivelDisplay, this);
			}
		}
	}

	/**
	 * Shows a start dummy on display 0 once per instance with timeout termination on;
	 * SwivelPresentationRunnable removes it after the real presentation shows.
	 */
	protected void createStartDummyPresentation() {
		if ((!ModelProperties.isSwivelModel()) && (AppControlUtil.isStartFromOnCreate()))
			return;
		CamLog.d("CameraApp", "createStartDummyPresentation create ");

		DisplayManager dm = (DisplayManager) getApplicationContext().getSystemService("display");
		Display[] displays = dm.getDisplays();
		if (displays != null) {
			Display swivelDisplay = getSwivelDisplay(displays);
			if (swivelDisplay == null)
				return;
			if (this.mStartDummyPresentation == null) {
				this.mStartDummyPresentation = new SwivelStartDummyPresentation(swivelDisplay, this);
				this.mStartDummyPresentation.setTimeOutTerminate(true);
				this.mStartDummyPresentation.show();
			}
		}
	}

	/**
	 * Returns the display with id 0, or null when fewer than two displays exist or none has that
	 * id.
	 */
	protected Display getSwivelDisplay(Display[] displays) {
		if ((displays != null) && (displays.length >= 2)) {
			for (Display display : displays) {
				if ((display != null) && (display.getDisplayId() == 0)) {
					return display;
				}
			}
		}
		return null;
	}

	/**
	 * Same search, for display id 4.
	 */
	protected Display getSubDisplay(Display[] displays) {
		if ((displays != null) && (displays.length >= 2)) {
			for (Display display : displays) {
				if ((display != null) && (display.getDisplayId() == 4)) {
					return display;
				}
			}
		}
		return null;
	}

	/**
	 * Does nothing during a move; otherwise looks up the top activity on the other display so the
	 * dummy is not launched again when it already tops it.
	 */
	public void startDummyActivityForSwivel(int displayId) {
		if (sIsMovingDisplay > 0)
			return;
		String otherDisplayClassName = AppControlUtil.getOtherDisplayTopActivity(!isActivityOnMainDisplay());
		boolean isTopDummyActivity = "com.lge.camera.app.swivel.SwivelDisplayDummyActivity".equals(otherDisplayClassName);

		startDummyActivityForSwivel(displayId, isTopDummyActivity);
	}

	/**
	 * Launches SwivelDisplayDummyActivity on the given display and passes that id as
	 * launched_display_id. mSendingIntentForDummyAct is set only when the device reports state 0,
	 * which lets onPause stop the camera context mid-move.
	 */
	public void startDummyActivityForSwivel(int displayId, boolean isTopDummyActivity) {
		if (sIsMovingDisplay > 0)
			return;
		if (!isTopDummyActivity) {
			Intent intent = new Intent(getActCtx(), SwivelDisplayDummyActivity.class);
			intent.setFlags(335544320);
			intent.putExtra("launched_display_id", displayId);
			ActivityOptions options = ActivityOptions.makeBasic();
			options.setLaunchDisplayId(displayId);
			startActivity(intent, options.toBundle());
			
			if (getSwivelState() == 0)
				this.mSendingIntentForDummyAct = true;
			CamLog.d("CameraApp", "##[SWIVEL] startDummyActivityForSwivel, displayId : " + displayId + ", mSendingIntentForDummyAct : " + mSendingIntentForDummyAct);
		}
	}

	/**
	 * Sends the finish_swivel_dummy broadcast; setPackage limits delivery to receivers in the
	 * camera package.
	 */
	public void sendFinishDummySwivelDisplayBroadcast() {
		Intent intent = new Intent("com.lge.camera.finish_swivel_dummy");
		intent.setPackage("com.lge.camera");
		sendBroadcast(intent);
	}

	/**
	 * Nothing happens while the move value is 2. Showing sends the finish broadcast and clears
	 * mSendingIntentForDummyAct; hiding launches the dummy activity on display 0.
	 */
	protected void setMainNaviBarForSwivel(boolean show) {
		if (!ModelProperties.isSwivelModel())
			return;
		if (sIsMovingDisplay == 2)
			return;
		CamLog.d("CameraApp", "##[SWIVEL] setMainNaviBar : " + show);
		if (show) {
			this.mSendingIntentForDummyAct = false;
			sendFinishDummySwivelDisplayBroadcast();
		}
		else
			startDummyActivityForSwivel(0);
	}

	/**
	 * Same as the one-argument form, but a known dummy-on-top result is passed on so the other
	 * display's top activity is not looked up again.
	 */
	protected void setMainNaviBarForSwivel(boolean show, boolean isTopDummyActivity) {
		if (!ModelProperties.isSwivelModel())
			return;
		if (sIsMovingDisplay == 2)
			return;
		CamLog.d("CameraApp", "-swivel-setMainNaviBar : " + show + ", isTopDummyActivity : "
				+ isTopDummyActivity);
		if (show) {
			this.mSendingIntentForDummyAct = false;
			sendFinishDummySwivelDisplayBroadcast();
		}
		else
			startDummyActivityForSwivel(0, isTopDummyActivity);
	}

	/**
	 * Calls setBlockSwipeStatusbarFromApps and setBlockSwipeNavigationbarFromApps on the window
	 * manager by reflection for display 0 with true; a missing service or method is only logged.
	 * It then shows both bars of this window and lets a swipe reveal them transiently.
	 */
	protected void showSystemBarsForced() {
		IWindowManager mWM = WindowManagerGlobal.getWindowManagerService();
		try {
			if (mWM == null) {
				CamLog.w("CameraApp", "-swivel-setBlockSwipeNavigationbarFromApps(): cannot get WindowManagerService");
			} else {
				mWM.getClass().getMethod("setBlockSwipeStatusbarFromApps", int.class, boolean.class).invoke(mWM, 0, true);
				mWM.getClass().getMethod("setBlockSwipeNavigationbarFromApps", int.class, boolean.class).invoke(mWM, 0, true);
			}
		} catch (Exception e) {
			CamLog.w("CameraApp", "-swivel-setBlockSwipeNavigationbarFromApps() : invalid display");
		}
		WindowInsetsController insetsController = getWindow().getInsetsController();
		insetsController.show(WindowInsets.Type.navigationBars());
		insetsController.show(WindowInsets.Type.statusBars());
		insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
	}

	/**
	 * Shows this window's navigation bar and hides its status bar.
	 */
	protected void showNavibarOnlyForDOPState() {
		WindowInsetsController insetsController = getWindow().getInsetsController();
		insetsController.show(WindowInsets.Type.navigationBars());
		insetsController.hide(WindowInsets.Type.statusBars());
		insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
	}

	/**
	 * Skipped when Utils.checkROS() is true or off swivel models. The reflective swipe-block call
	 * targets display 4 with isShow, then this window's navigation bar is shown or hidden to
	 * match.
	 */
	protected void setSubNaviBarForSwivel(boolean isShow) {
		if (Utils.checkROS())
			return;

		if (!ModelProperties.isSwivelModel()) {
			return;
		}

		CamLog.d("CameraApp", "##[SWIVEL] setSubNaviBarForSwivel : " + isShow);
		IWindowManager mWM = WindowManagerGlobal.getWindowManagerService();
		try {
			if (mWM == null) {
				CamLog.w("CameraApp", "##[SWIVEL] windowManagerService is null.");
			} else {
				mWM.getClass().getMethod("setBlockSwipeNavigationbarFromApps", int.class, boolean.class).invoke(mWM, 4, isShow);
			} 
		} catch (Exception e) {
			CamLog.w("CameraApp", "##[SWIVEL] windowManagerService() : invalid display");
		}
		WindowInsetsController insetsController = getWindow().getInsetsController();
		if (isShow) {
			insetsController.show(WindowInsets.Type.navigationBars());
		} else {
			insetsController.hide(WindowInsets.Type.navigationBars());
		}
		insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
	}

	/**
	 * Freezes display 4 at rotation 0 or thaws it through reflective window manager calls. It
	 * skips while the settings activity runs, during a lock-screen restart, and when the device
	 * reports 2 with another instance alive; failures are logged.
	 */
	private void setFreezeOrientationForSwivelAttach(boolean freeze) {
		if (isSettingActivityLaunched())
			return;
		if (AppControlUtil.isRestartCameraFromLock()) {
			CamLog.i("CameraApp", "##[SWIVEL] setFreezeOrientationForSwivelAttach, return cause by launching from lockscreen");
			return;
		}
		if ((getSwivelDisplayEnabled()) && (InstanceMgr.checkOtherInstanceAliveOnDestroy(this))) {
			CamLog.i("CameraApp", "##[SWIVEL] setFreezeOrientationForSwivelAttach, return cause by preview state");
			return;
		}
		CamLog.d("CameraApp", "##[SWIVEL] freezeDisplayRotation, isFreeze = " + freeze);
		try {
			IWindowManager mWM = WindowManagerGlobal.getWindowManagerService();
			if (freeze)
				mWM.getClass().getMethod("freezeDisplayRotation", int.class, int.class).invoke(mWM, 4, 0);
			else
				mWM.getClass().getMethod("thawDisplayRotation", int.class).invoke(mWM, 4);
		} catch (Exception e) {
			CamLog.e("CameraApp", e.toString());
		}
	}

	/**
	 * Forces the display rotation, 0 to freeze and -2 to release, through reflection. The freeze
	 * state lives in AppControlUtil, so a repeat call with the same value returns early; it is
	 * stored before the reflective call, so a failed call still leaves the new value recorded.
	 */
	public void setFreezeOrientationForSwivel(boolean freeze) {
		if (!ModelProperties.isSwivelModel())
			return;
		IWindowManager mWM = WindowManagerGlobal.getWindowManagerService();
		int rotation = freeze ? 0 : -2;
		CamLog.d("CameraApp", "-swivel-setFreezeOrientation : freeze ? " + freeze + ", rotation : "
				+ rotation);
		if (AppControlUtil.isSwivelAttrFreeze() == freeze) {
			CamLog.d("CameraApp",
					"-swivel-setFreezeOrientation : freeze ? " + freeze + ", rotation : " + rotation
							+ ", is same freeze state, return.");
			return;
		}
		AppControlUtil.setSwivelAttrFreeze(freeze);
		try {
			mWM.getClass().getMethod("setForcedDisplayRotationForUser", int.class, boolean.class).invoke(mWM, rotation, freeze);
		} catch (Exception e) {
			CamLog.w("CameraApp", "-swivel-setForcedDisplayRotationForUser(): Exception - orientation change failed");
		}
	}

	/**
	 * Pending show and presentation runnables are removed first, because a queued
	 * SwivelPresentationRunnable creates a new presentation when none exists; then the callback is
	 * unregistered and the presentation dismissed.
	 */
	protected void releaseSwivelPresentation() {
		if (ModelProperties.isSwivelModel()) {
			removeSwivelShowRunnable();
			removeSwivelPresentationRunnable();
			unregisterSwivelCallback();
			dismissSwivelPresentation();
		}
	}

	/**
	 * Unregisters only a registered callback; clearing the flag also makes
	 * isAvaialbleSwivelcallback reject callbacks already under way.
	 */
	protected void unregisterSwivelCallback() {
		if ((this.mDisplayMgrHelper != null) && (this.mSwivelStateCallback != null) && (this.mSwivelCbRegistered)) {
			CamLog.i("CameraApp", "##[SWIVEL] mSwivelStateCallback unregister : " + this.mSwivelStateCallback);
			this.mDisplayMgrHelper.unregisterSwivelStateCallback(this.mSwivelStateCallback);
			this.mSwivelCbRegistered = false;
		}
	}

	public void dismissSwivelPresentationDone() {
		CamLog.d("CameraApp", "##[SWIVEL] dismissSwivelPresentationDone, dismiss done!");
	}
	
	/**
	 * Dismisses and forgets the presentation under its lock, leaving swivel mode only if one
	 * existed; screen attributes are restored only when no move is in progress.
	 */
	public void dismissSwivelPresentation() {
		synchronized (this.mSyncUiPresentation) {
			if (this.mSwivelUiPresentation != null) {
				setSwivelState(false);
				this.mSwivelUiPresentation.dismiss();
				this.mSwivelUiPresentation = null;
				CamLog.d("CameraApp", "##[SWIVEL] Presentation dismissed.. ");
			}
		}
		if (sIsMovingDisplay == 0)
			setScreenAttrForSwivel(false);
	}

	/**
	 * Brings up the UI dummy on display 0 for a swivel transition. makNaviRunnable runs first; the
	 * static dummy is created once, and finalShowOnly records whether it already existed so a
	 * second call uses showOnly. The dummy gets the screenshot either from the capture thread or,
	 * if none ever started, from a capture made here on the calling thread.
	 */
	protected void showSwivelDummyPresentationDisplay(final int swivelState, final Runnable makNaviRunnable) {
		if (!ModelProperties.isSwivelModel())
			return;
		if (isSettingActivityLaunched())
			return;

		DisplayManager dm = (DisplayManager) getApplicationContext().getSystemService("display");
		Display[] displays = dm.getDisplays();
		if (displays != null) {
			Display swivelDisplay = getSwivelDisplay(displays);
			if (swivelDisplay == null)
				return;
			makNaviRunnable.run();
			final boolean finalShowOnly = sSwivelUiDummyPresentation != null;
			if (sSwivelUiDummyPresentation == null)
				sSwivelUiDummyPresentation = new SwivelUiDummyPresentation(swivelDisplay, this, swivelState);
			this.mSwivelUiDummyRunnable = new HandlerRunnable(this) {
				public void handleRun() {
					CamLog.d("CameraApp", "##[SWIVEL] mSwivelRunnable handleRun- finalShowOnly : " + finalShowOnly);

					// Waits for the screenshot thread, then gives the dummy a copy of the bitmap,
					// so recycling mPreCapturedBmp later does not touch what the dummy shows; a
					// missing or recycled capture gives null.
					if ((mPreCaptureThread != null) && (mPreCaptureThread.isAlive())) {
						try {
							mPreCaptureThread.join();
							mPreCaptureThread = null;
						} catch (Exception e) {
							CamLog.e("CameraApp", "##[SWIVEL] startCaptureSurface e : ", e);
						}
					}
					synchronized (mSyncUiDummy) {
						if (sSwivelUiDummyPresentation != null) {
							synchronized (mSyncCaptureBmp) {
								Bitmap bitmap = (mPreCapturedBmp != null) && (!mPreCapturedBmp.isRecycled()) ? mPreCapturedBmp
										.copy(Bitmap.Config.ARGB_8888, true) : null;
								sSwivelUiDummyPresentation.updateSwivelState(bitmap);
							}
							if (finalShowOnly)
								sSwivelUiDummyPresentation.showOnly();
							else
								sSwivelUiDummyPresentation.show();
						}
					}
					// Only one follow-up capture thread runs. For state 100 it copies the
					// screenshot into sCapturedCoverBmp and grabs the GL preview into
					// sCapturePrevBmp under the lock; in every state it then frees the screenshot.
					if ((mCaptureThread != null) && (mCaptureThread.isAlive())) {
						CamLog.d("CameraApp", "##[SWIVEL] mCaptureThread is alive, return.");
						return;
					}
					mCaptureThread = new Thread(new Runnable() {
						public void run() {
							CamLog.d("CameraApp", "##[SWIVEL] mCaptureThread is started, swivelState : "
									+ swivelState);
							if (swivelState == 100) {
								synchronized (mSyncCaptureBmp) {
									if ((mPreCapturedBmp != null) && (!mPreCapturedBmp.isRecycled())) {
										sCapturedCoverBmp = mPreCapturedBmp.copy(Bitmap.Config.ARGB_8888, true);
										sCapturePrevBmp = mShotCtx.getGLCtx().getPrevScreenDirect(null);
									}
								}
							}
							releasePreCapturedBmp();
							mCaptureThread = null;
							CamLog.d("CameraApp", "##[SWIVEL] mCaptureThread end");
						}
					});
					mCaptureThread.start();
				}
			};
			long s = System.currentTimeMillis();
			// While the screenshot thread runs for state 100 or 101, the dummy update is posted to
			// the UI thread and the method returns; in other states the thread is joined here
			// before the update runs.
			if ((this.mPreCaptureThread != null) && (this.mPreCaptureThread.isAlive())) {
				CamLog.d("CameraApp", "##[SWIVEL] mPreCaptureThread alive, swivelState : " + swivelState);
				if ((this.mShotCtx != null)
						&& ((swivelState == 100) || (swivelState == 101))) {
					this.mShotCtx.postOnUiThread(this.mSwivelUiDummyRunnable);
					return;
				}
				if ((this.mPreCaptureThread != null) && (this.mPreCaptureThread.isAlive())) {
					try {
						this.mPreCaptureThread.join();
						this.mPreCaptureThread = null;
					} catch (Exception e) {
						CamLog.e("CameraApp", "##[SWIVEL] startCaptureSurface e : ", e);
					}
				}
			} else if (this.mPreCaptureThread == null) {
				// No screenshot thread was ever started: capture now unless a usable bitmap
				// already exists; states other than 200 and 100 capture nothing.
				synchronized (this.mSyncCaptureBmp) {
					if ((this.mPreCapturedBmp == null) || (this.mPreCapturedBmp.isRecycled())) {
						if (swivelState == 200) {
							int[] real = Utils.getLCDsize(getActCtx(), true, true);
							this.mPreCapturedBmp = Utils.getScreenShot(getActCtx(), real[1], real[0], true, null, 0);
						} else if (swivelState == 100) {
							int[] real = Utils.getLCDsize(getActCtx(), true);
							this.mPreCapturedBmp = Utils.getScreenShot(getActCtx(), real[1], real[0], true, null, 0);
						}
					}
				}
			}
			CamLog.i("CameraApp", "##[SWIVEL] Screen capture done - " + (System.currentTimeMillis() - s)
					+ ", mPreCapturedBmp : " + this.mPreCapturedBmp);
			// On this path the dummy update runs synchronously.
			this.mSwivelUiDummyRunnable.run();
		}
	}

	/**
	 * Hides the sub navigation bar first, then creates and shows the static sub dummy on display 4
	 * once; later calls use showOnly.
	 */
	protected void showSubDummyPresentationDisplay() {
		if (!ModelProperties.isSwivelModel()) {
			return;
		}
		setSubNaviBarForSwivel(false);
		synchronized (this.mSyncSubDummy) {
			if (sSubDummyPresentation == null) {

				DisplayManager dm = (DisplayManager) getApplicationContext().getSystemService("display");
				Display[] displays = dm.getDisplays();

				sSubDummyPresentation = new SwivelSubDummyPresentation(getSubDisplay(displays), this);
				sSubDummyPresentation.show();
			} else {
				sSubDummyPresentation.showOnly();
			}
		}
	}

	/**
	 * Always removes the UI dummy and the start dummy; the sub dummy and its navigation bar are
	 * handled only when needCleanUpSubDummy is true.
	 */
	public void cleanUpDummyPresentation(boolean needCleanUpSubDummy) {
		synchronized (this.mSyncUiDummy) {
			CamLog.d("CameraApp", "##[SWIVEL] cleanUpDummyPresentation, cleanUpSub : " + needCleanUpSubDummy
					+ ", ui dummy : " + sSwivelUiDummyPresentation);
			if (sSwivelUiDummyPresentation != null) {
				sSwivelUiDummyPresentation.cleanUpDummyPresentation();
				sSwivelUiDummyPresentation = null;
			}
		}
		cleanUpSubDummyPresentation(needCleanUpSubDummy);
		cleanUpStartDummyPresentation();
	}

	/**
	 * Removes the static sub dummy under its lock and shows the sub navigation bar again; false
	 * does nothing.
	 */
	public void cleanUpSubDummyPresentation(boolean needCleanUpSubDummy) {
		if (needCleanUpSubDummy) {
			synchronized (this.mSyncSubDummy) {
				if (sSubDummyPresentation != null) {
					sSubDummyPresentation.cleanUpDummyPresentation();
					sSubDummyPresentation = null;
				}
			}
			setSubNaviBarForSwivel(true);
		}
	}

	public void cleanUpStartDummyPresentation() {
		if (this.mStartDummyPresentation != null) {
			CamLog.d("CameraApp", "##[SWIVEL] cleanUpStartDummyPresentation");
			this.mStartDummyPresentation.cleanUpDummyPresentation();
			this.mStartDummyPresentation = null;
		}
	}

	protected void setScreenAttrForSwivel(boolean isPresentationStarted) {
		setScreenAttrForSwivel(isPresentationStarted, false);
	}

	/**
	 * Applies or undoes the swivel screen setup. It returns early while the settings activity runs
	 * (unless needForce), during a lock-screen restart, or when the device reports 2 with another
	 * instance alive. Starting hides the main navigation bar unless finishing and freezes
	 * rotation; stopping shows the bar unless a game pad app runs, and unfreezes.
	 */
	protected void setScreenAttrForSwivel(boolean isPresentationStarted, boolean needForce) {
		if ((isSettingActivityLaunched()) && (!needForce)) {
			CamLog.i("CameraApp", "##[SWIVEL] setScreenAttrForSwivel, return cause by setting activity ");
			return;
		}
		if (AppControlUtil.isRestartCameraFromLock()) {
			CamLog.i("CameraApp", "##[SWIVEL] setScreenAttrForSwivel, return cause by launching from lockscreen");
			return;
		}
		if ((getSwivelDisplayEnabled()) && (InstanceMgr.checkOtherInstanceAliveOnDestroy(this))) {
			CamLog.i("CameraApp", "##[SWIVEL] setScreenAttrForSwivel, return cause by preview state");
			return;
		}
		CamLog.i("CameraApp", "##[SWIVEL] setScreenAttrForSwivel, isPresentationStart : " + isPresentationStarted);
		if (isPresentationStarted) {
			if (!isFinishing())
				setMainNaviBarForSwivel(false);
			setFreezeOrientationForSwivel(true);
		} else {
			if (!IntentBroadcastUtil.isGamePadRunning(getApplicationContext()))
				setMainNaviBarForSwivel(true);
			setFreezeOrientationForSwivel(false);
		}
	}
	
	/**
	 * Same rules, with isTopDummyActivity passed on to setMainNaviBarForSwivel so the other
	 * display's top activity is not looked up again.
	 */
	protected void setScreenAttrForSwivel(boolean isPresentationStarted, boolean needForce, boolean isTopDummyActivity) {
		if ((isSettingActivityLaunched()) && (!needForce)) {
			CamLog.i("CameraApp", "##[SWIVEL] setScreenAttrForSwivel, return cause by setting activity ");
			return;
		}
		if (AppControlUtil.isRestartCameraFromLock()) {
			CamLog.i("CameraApp", "##[SWIVEL] setScreenAttrForSwivel, return cause by launching from lockscreen");
			return;
		}
		if ((getSwivelDisplayEnabled()) && (InstanceMgr.checkOtherInstanceAliveOnDestroy(this))) {
			CamLog.i("CameraApp", "##[SWIVEL] setScreenAttrForSwivel, return cause by preview state");
			return;
		}
		CamLog.i("CameraApp", "##[SWIVEL] setScreenAttrForSwivel, isPresentationStart : " + isPresentationStarted);
		if (isPresentationStarted) {
			if (!isFinishing())
				setMainNaviBarForSwivel(false, isTopDummyActivity);
			setFreezeOrientationForSwivel(true);
		} else {
			if (!IntentBroadcastUtil.isGamePadRunning(getApplicationContext()))
				setMainNaviBarForSwivel(true, isTopDummyActivity);
			setFreezeOrientationForSwivel(false);
		}
	}

	/**
	 * True only on swivel models when the device reports state 2.
	 */
	public boolean getSwivelDisplayEnabled() {
		if (!ModelProperties.isSwivelModel())
			return false;
		int curDeviceSwivel = getSwivelState();
		return curDeviceSwivel == 2;
	}

	/**
	 * Reads the device state fresh on each call and creates the helper on first use, so it works
	 * before registerSwivelCallback; non-swivel models get -1.
	 */
	public int getSwivelState() {
		if (!ModelProperties.isSwivelModel())
			return -1;
		if (this.mDisplayMgrHelper == null)
			this.mDisplayMgrHelper = new DisplayManagerHelper(getApplicationContext());
		int curDeviceSwivelState = this.mDisplayMgrHelper.getSwivelState();
		CamLog.e("CameraApp", "##[SWIVEL]current DisplayMgrHelper.getSwivelState() : " + curDeviceSwivelState);
		return curDeviceSwivelState;
	}

	/**
	 * UI mode set by setSwivelState; it can differ from the device state during a move.
	 */
	public boolean isSwivelState() {
		return (ModelProperties.isSwivelModel()) && (this.mSwivelMode == 1);
	}

	/**
	 * Sets the UI mode and updates the swipe gesture area. Leaving swivel clears the RC backup
	 * unless finishing; a finishing activity with another instance alive returns before the ratio
	 * update, which otherwise tells a RatioCalcFullVisionSwivel the new mode.
	 */
	public void setSwivelState(boolean uiSwivelState) {
		this.mSwivelMode = (uiSwivelState ? 1 : 0);
		CamLog.i("CameraApp", "##[SWIVEL] setSwivelState : " + this.mSwivelMode);
		if (this.mShotCtx != null)
			((SwivelShotCtx) this.mShotCtx).setSwipeGestureAreaForSwivel();
		if ((!uiSwivelState) && (!isFinishing()))
			RC.clearBackupValue();
		if ((!uiSwivelState) && (isFinishing()) && (InstanceMgr.checkOtherInstanceAliveOnDestroy(this))) {
			CamLog.i("CameraApp", "##[SWIVEL] isFinishing and other activity is resumed, return. setSwivelState : " + this.mSwivelMode);
			return;
		}
		if ((RC.get(getActCtx()) instanceof RatioCalcFullVisionSwivel))
			((RatioCalcFullVisionSwivel) RC.get(getActCtx())).setSwivelDisplay(uiSwivelState);
	}

	/**
	 * Views are looked up in the presentation while it exists, so callers reach the swivel UI
	 * rather than the activity layout.
	 */
	public View findViewByIdPresent(int id) {
		if (this.mSwivelUiPresentation != null)
			return this.mSwivelUiPresentation.findViewById(id);
		return super.findViewByIdPresent(id);
	}

	/**
	 * Runs the show runnable at once rather than posting it, and only when the activity is on
	 * display 4.
	 */
	public void postSwivelShowRunnable() {
		if ((this.mShotCtx != null) && (!isFinishing())) {
			int curDisplayId = getWindowManager().getDefaultDisplay().getDisplayId();
			if (curDisplayId == 4)
				this.mSwivelShowRunnable.run();
		}
	}

	public void removeSwivelShowRunnable() {
		if (this.mShotCtx != null)
			this.mShotCtx.removePostRunnable(this.mSwivelShowRunnable);
	}

	public void removeSwivelPresentationRunnable() {
		if (this.mShotCtx != null)
			this.mShotCtx.removePostRunnable(this.mSwivelPresentationRunnable);
	}

	/**
	 * True after checkSwivelDisplay flagged a relaunch; onCreate and onStart then skip their
	 * swivel handling.
	 */
	protected boolean isSkipLifeCycleCondition() {
		return this.mIsRelaunchActivity;
	}

	protected void setSwivelCoverVisibility(int visibility) {
		if (this.mSwivelUiPresentation != null)
			this.mSwivelUiPresentation.setCoverVisibility(visibility);
	}

	/**
	 * Returns a fresh copy the caller owns, or null when the cover bitmap is missing or recycled.
	 */
	public Bitmap getSwivelCoverBitmap() {
		Bitmap result = null;
		if ((sCapturedCoverBmp != null) && (!sCapturedCoverBmp.isRecycled()))
			result = sCapturedCoverBmp.copy(Bitmap.Config.ARGB_8888, true);
		return result;
	}

	/**
	 * Cancels any fade started by setUiCoverHidingAnim, so it no longer changes the cover after
	 * this call.
	 */
	protected void setUiCoverVisibility(int visibility) {
		View cover = findViewById(R.id.cover_ui_display);
		if (cover != null) {
			cover.setVisibility(visibility);
			cover.animate().cancel();
		}
	}

	/**
	 * Pending hide runnables are removed first, so a delayed hide cannot undo this call.
	 */
	public void setAllCoverVisibility(int visibility) {
		removeHideCoverRunnable();
		setSwivelCoverVisibility(visibility);
		setUiCoverVisibility(visibility);
	}

	/**
	 * Keeps at most one hide queued by removing any previous one. A fade is always posted; a plain
	 * hide with delay 0 runs through runOnUiThread, otherwise it is posted.
	 */
	public void postHideCoverRunnable(boolean needHidingAnim, long delay) {
		if (this.mShotCtx != null) {
			removeHideCoverRunnable();
			if (needHidingAnim)
				this.mShotCtx.postOnUiThread(this.mUiCoverHidingRunnable, delay);
			else if (delay == 0L)
				this.mShotCtx.runOnUiThread(this.mHideCoverRunnable);
			else
				this.mShotCtx.postOnUiThread(this.mHideCoverRunnable, delay);
		}
	}

	public void removeHideCoverRunnable() {
		if (this.mShotCtx != null) {
			this.mShotCtx.removePostRunnable(this.mHideCoverRunnable);
			this.mShotCtx.removePostRunnable(this.mUiCoverHidingRunnable);
		}
	}

	/**
	 * Replaces any pending navigation hide with one due after delay ms.
	 */
	public void postHideNaviRunnable(long delay) {
		if (this.mShotCtx != null) {
			removeHideNaviRunnable();
			this.mShotCtx.postOnUiThread(this.mHideNaviRunnable, delay);
		}
	}

	public void removeHideNaviRunnable() {
		if (this.mShotCtx != null)
			this.mShotCtx.removePostRunnable(this.mHideNaviRunnable);
	}

	/**
	 * False when the shot context is not a SwivelShotCtx.
	 */
	public boolean isCurModeInitOnSwivel() {
		if ((this.mShotCtx instanceof SwivelShotCtx))
			return ((SwivelShotCtx) this.mShotCtx).isCurModeInitOnSwivel();
		return false;
	}

	/**
	 * Runs once the camera is up. On swivel models it hides the settings move dummy, checks the
	 * display against the device state for normal launches, ends a lock-screen restart, informs
	 * the popup service, and drops the presentation cover when a move began during pause.
	 */
	public void onOneShotCallbackAct() {
		if (!ModelProperties.isSwivelModel()) {
			super.onOneShotCallbackAct();
			return;
		}
		if (SwivelSettingActivity.sMoveDummyPresentation != null) {
			SwivelSettingActivity.sMoveDummyPresentation.hideSelf(0L);
			SwivelSettingActivity.sMoveDummyPresentation = null;
		}
		if ((!isAttachIntent()) && (!SecureImageUtil.isSecureCamera()))
			checkSwivelDisplayState();
		if (AppControlUtil.isRestartCameraFromLock()) {
			AppControlUtil.setRestartCameraFromLock(false);
			releaseSecureDummyPresentation();
		}
		sendAttachInfoToPopupService();
		if (AppControlUtil.isStartMovingInPause()) {
			if ((this.mShotCtx != null) && (isSwivelState()) && (this.mSwivelUiPresentation != null)
					&& (this.mSwivelUiPresentation.isCoverVisible()) && (this.mSwivelUiPresentation.isShowing())) {
				this.mSwivelUiPresentation.releaseCoverTag();
				this.mSwivelUiPresentation.setCoverVisibility(8);
			}
			AppControlUtil.setStartMovingInPause(false);
		}
		super.onOneShotCallbackAct();
	}

	/**
	 * Matches the display to the device state after a start and finishes any move recorded in
	 * mLastMovingDisplayValue. It does nothing during a move, without a shot context, or under
	 * screen pinning on display 0.
	 */
	protected void checkSwivelDisplayState() {
		if ((this.mShotCtx == null) || (sIsMovingDisplay > 0)) {
			CamLog.i("CameraApp", "##[SWIVEL] checkSwivelDisplayState return, mShotCtx is null or sIsMovingDisplay is not NONE : "
					+ sIsMovingDisplay);
			return;
		}
		int curDeviceSwivel = getSwivelState();
		int curDisplayId = getWindowManager().getDefaultDisplay().getDisplayId();
		CamLog.i("CameraApp", "##[SWIVEL] checkSwivelDisplayState, isSwivelState : " + isSwivelState()
				+ ", sLastSwivelState : " + sLastSwivelState + ", display id : " + curDisplayId
				+ ", sIsMovingDisplay : " + sIsMovingDisplay + ", mLastMovingDisplayValue : "
				+ this.mLastMovingDisplayValue + ", curDeviceSwivel : " + getSwivelState());
		if ((curDisplayId == 0) && (this.mShotCtx != null) && (this.mShotCtx.isScreenPinningState())) {
			return;
		}
		// 1 : moving to swivel display, 2 : moving to main display
		int moveTarget = 0;
		switch (curDeviceSwivel) {
		// Device 2: on display 0 the task must move (target 1). On display 4, after move 2 the
		// presentation shows and the effect opens 700 ms later if any display is rotated, else 200
		// ms; after move 1 the effect opens at once; with no move the dummies and covers are
		// cleared.
		case 2:
			if (curDisplayId == 0) {
				cleanUpDummyPresentation(true);
				setAllCoverVisibility(8);
				moveTarget = 1;
			} else if (curDisplayId == 4) {
				if (this.mLastMovingDisplayValue == 2) {
					postSwivelShowRunnable();
					long delay = checkDisplayRotated() ? 700L : 200L;
					this.mShotCtx.removePostRunnable(this.mStartSwivelEffectOpenRunnable);
					this.mShotCtx.postOnUiThread(this.mStartSwivelEffectOpenRunnable.init(false), delay);
				} else if (this.mLastMovingDisplayValue == 1) {
					startSwivelEffectOpen();
				} else {
					cleanUpDummyPresentation(true);
					setAllCoverVisibility(8);
				}
			}
			break;
		// Device 1: on display 4 the task must move (target 2); on display 0 right after move 1
		// the presentation is dismissed; dummies and covers are cleared in every case.
		case 1:
			if (curDisplayId == 4)
				moveTarget = 2;
			else if ((curDisplayId == 0) && (this.mLastMovingDisplayValue == 1))
				dismissSwivelPresentation();
			cleanUpDummyPresentation(true);
			setAllCoverVisibility(8);
			break;
		// Device 0 hides covers and returns below without moving; any other state opens the
		// effect.
		case 0:
			setAllCoverVisibility(8);
			break;
		default:
			startSwivelEffectOpen();
		}
		// The remembered move is consumed, so a second call acts only on the device state;
		// movingDisplayTo(0) does nothing.
		this.mLastMovingDisplayValue = 0;
		if (curDeviceSwivel == 0)
			return;
		movingDisplayTo(moveTarget);
	}

	/**
	 * Stages a move on the UI thread in a fixed order: dummies first, covers 50 ms later, the task
	 * move at 100 ms, so the screens are covered before the task leaves. sIsMovingDisplay is set
	 * immediately, which makes isAvaialbleSwivelcallback ignore callbacks meanwhile.
	 */
	protected void movingDisplayTo(int moveTarget) {
		if (this.mShotCtx == null) {
			CamLog.i("CameraApp", "##[SWIVEL] checkSwivelDisplayState return, mShotCtx is null.");
			return;
		}
		switch (moveTarget) {
		// Case 1 shows the UI dummy for state 100 and the sub dummy right away, then moves to
		// display 0.
		case 1:
			sIsMovingDisplay = 1;
			this.mShotCtx.postOnUiThread(new HandlerRunnable(this) {
				public void handleRun() {
					removeHideCoverRunnable();
					showSwivelDummyPresentationDisplay(100, new Runnable() {
						public void run() {
							setScreenAttrForSwivel(true);
						}
					});
					showSubDummyPresentationDisplay();
				}
			});
			this.mShotCtx.postOnUiThread(new HandlerRunnable(this) {
				public void handleRun() {
					setAllCoverVisibility(0);
				}
			}, 50L);
			this.mShotCtx.postOnUiThread(new HandlerRunnable(this) {
				public void handleRun() {
					setScreenAttrForSwivel(true);
					moveDisplay(MOVE_TO_SWIVEL_DISPLAY);
				}
			}, 100L);
			CamLog.e("CameraApp", "##[SWIVEL] checkSwivelDisplayState, moving to swivel.");
			break;
		// Case 2 shows the sub dummy and then the UI dummy for state 200 after 33 ms, then moves
		// to display 1 and shows the main navigation bar.
		case 2:
			sIsMovingDisplay = 2;
			this.mShotCtx.postOnUiThread(new HandlerRunnable(this) {
				public void handleRun() {
					removeHideCoverRunnable();
					showSubDummyPresentationDisplay();
					showSwivelDummyPresentationDisplay(200, new Runnable() {
						public void run() {
							setScreenAttrForSwivel(true);
						}
					});
				}
			}, 33L);
			this.mShotCtx.postOnUiThread(new HandlerRunnable(this) {
				public void handleRun() {
					setAllCoverVisibility(0);
				}
			}, 50L);
			this.mShotCtx.postOnUiThread(new HandlerRunnable(this) {
				public void handleRun() {
					moveDisplay(MOVE_TO_MAIN_DISPLAY);
					setMainNaviBarForSwivel(true);
				}
			}, 100L);
			CamLog.e("CameraApp", "##[SWIVEL] checkSwivelDisplayState, moving to main.");
		}
	}

	/**
	 * true looks only at sIsMovingDisplay; false also counts a move remembered in
	 * mLastMovingDisplayValue. Example: after onResume cleared sIsMovingDisplay with
	 * mLastMovingDisplayValue 1, isMovingDisplay(false) is true and isMovingDisplay(true) is
	 * false.
	 */
	public boolean isMovingDisplay(boolean isIncludeLast) {
		return (ModelProperties.isSwivelModel()) && ((sIsMovingDisplay > 0) || ((!isIncludeLast) && (this.mLastMovingDisplayValue > 0)));
	}

	/**
	 * Ends the transition: a pending sub cleanup is cancelled because every dummy, the sub one
	 * included, is removed here, then covers are hidden at once, since delay 0 runs through
	 * runOnUiThread.
	 */
	public void startSwivelEffectOpen() {
		CamLog.i("CameraApp", "##[SWIVEL] startSwivelEffectOpen");
		if ((this.mShotCtx != null) && (this.mShotCtx.hasUiRunnable(this.mCleanUpSubDummyPresent)))
			this.mShotCtx.removePostRunnable(this.mCleanUpSubDummyPresent);
		cleanUpDummyPresentation(true);
		postHideCoverRunnable(false, 0L);
	}

	/**
	 * Fades a visible UI cover from alpha 1 to 0 over 500 ms, then sets it GONE, restores alpha 1
	 * and clears its tag so a later setUiCoverVisibility(0) shows it opaque.
	 */
	protected void setUiCoverHidingAnim() {
		final View coverUi = findViewById(R.id.cover_ui_display);
		if ((coverUi == null) || (coverUi.getVisibility() != 0))
			return;
		coverUi.setAlpha(1.0F);
		coverUi.animate().alpha(0.0F).setDuration(500L).withStartAction(new Runnable() {
			public void run() {
				CamLog.i("CameraApp", "##[SWIVEL] setUiCoverHidingAnim-s");
			}
		}).withEndAction(new Runnable() {
			public void run() {
				CamLog.i("CameraApp", "##[SWIVEL] setUiCoverHidingAnim-e");
				if (coverUi != null) {
					coverUi.setVisibility(8);
					coverUi.setAlpha(1.0F);
					coverUi.setTag(null);
				}
			}
		}).start();
	}

	public void setCurSwivelAttachMode(int mode) {
		RC.get(getSCInf().getActCtx()).setCurSwivelAttachMode(mode);
	}

	/**
	 * Attach launches never move; they only track the mode. On display 4, device 1 after 200 then
	 * 201 finishes the sub attach; on display 0, 100 then 101 with device 2 gives mode 2, and 200
	 * then 201 with device 1 gives mode 1. The raw state is recorded in every case.
	 */
	public void onAttachSwivelStateChanged(int swivelState) {
		if (this.mShotCtx == null) {
			CamLog.e("CameraApp", "##[SWIVEL-attach] onAttachSwivelStateChanged return, mShotCtx is null.");
			return;
		}
		int curDisplayId = getWindowManager().getDefaultDisplay().getDisplayId();
		int curDeviceSwivel = getSwivelState();
		CamLog.i("CameraApp", "##[SWIVEL-attach] onAttachSwivelStateChanged, swivelState : " + swivelState
				+ ", mPreviousSwivelState : " + this.mPreviousSwivelState + ", display id : " + curDisplayId
				+ ", curDeviceSwivel : " + curDeviceSwivel);
		if (curDisplayId == 4) {
			if ((curDeviceSwivel == 1) && (this.mPreviousSwivelState == 200) && (swivelState == 201)) {
				CamLog.w("CameraApp", "##[SWIVEL-attach] Sub attach must be finished.");
				finish();
			}
		} else if (curDisplayId == 0) {
			if ((curDeviceSwivel == 2) && (this.mPreviousSwivelState == 100) && (swivelState == 101)) {
				setCurSwivelAttachMode(2);
			} else if ((curDeviceSwivel == 1) && (this.mPreviousSwivelState == 200) && (swivelState == 201)) {
				setCurSwivelAttachMode(1);
			}
		}
		this.mPreviousSwivelState = swivelState;
	}

	/**
	 * Callback 101 or device 2 schedules a keyguard request 500 ms out; anything else cancels it
	 * and undoes the secure setup: the dummy, the rotation freeze and the lock-screen restart
	 * flag.
	 */
	public void onSecureSwivelStateChanged(int swivelState) {
		if (this.mShotCtx == null) {
			CamLog.e("CameraApp", "##[SWIVEL-secure] onSecureSwivelStateChanged return, mShotCtx is null.");
			return;
		}
		int curDeviceSwivel = getSwivelState();
		CamLog.i("CameraApp", "##[SWIVEL-secure] onSecureSwivelStateChanged, swivelState : " + swivelState
				+ ", curDeviceSwivel : " + curDeviceSwivel);
		if ((swivelState == 101) || (curDeviceSwivel == 2)) {
			postRequestKeyguardRunnable();
		} else {
			removeRequestKeyguardRunnable();
			releaseSecureDummyPresentation();
			setFreezeOrientationForSwivel(false);
			AppControlUtil.setRestartCameraFromLock(false);
		}
	}

	/**
	 * Replaces any pending request, so only the latest change counts.
	 */
	private void postRequestKeyguardRunnable() {
		if (this.mShotCtx != null) {
			removeRequestKeyguardRunnable();
			this.mShotCtx.postOnUiThread(this.mRequestKeyguardRunnable, 500L);
		}
	}

	private void removeRequestKeyguardRunnable() {
		if (this.mShotCtx != null) {
			CamLog.e("CameraApp", "##[SWIVEL-secure] remove request keyguard runnable");
			this.mShotCtx.removePostRunnable(this.mRequestKeyguardRunnable);
		}
	}

	/**
	 * Freezes rotation, takes a screenshot and shows it through the static secure dummy on display
	 * 0, created once and shown on every call. Dismissal is requested only for a secure camera
	 * with a screen lock. Error and cancel undo the setup; success, unless the activity has
	 * stopped, marks a lock-screen restart, finishes all activities and relaunches CameraActivity
	 * on display 4.
	 */
	public void requestSwivelDismissKeyguard() {
		setFreezeOrientationForSwivel(true);

		DisplayManager dm = (DisplayManager) getApplicationContext().getSystemService("display");
		Display[] displays = dm.getDisplays();
		Display swivelDisplay = getSwivelDisplay(displays);

		int[] real = Utils.getLCDsize(getActCtx(), true);
		Bitmap secureCameraBlurBmp = Utils.getScreenShot(getActCtx(), real[1], real[0], false, null, 0);
		synchronized (this.mSyncSecureDummy) {
			if (sSecureDummyPresentation == null)
				sSecureDummyPresentation = new SwivelSecureDummyPresentation(swivelDisplay, this, secureCameraBlurBmp);
			sSecureDummyPresentation.show();
		}
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService("keyguard");
		if ((keyguardManager != null) && (SecureImageUtil.isSecureCamera())
				&& (SecureImageUtil.getScreenLock(getActCtx()))) {
			CamLog.e("CameraApp", "##[SWIVEL-secure] request keyguard.");
			keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
				public void onDismissError() {
					CamLog.d("CameraApp", "dismiss error");
					releaseSecureDummyPresentation();
					setFreezeOrientationForSwivel(false);
					AppControlUtil.setRestartCameraFromLock(false);
				}

				public void onDismissSucceeded() {
					if (isActStop()) {
						return;
					}
					CamLog.d("CameraApp", "dismiss success");
					setFreezeOrientationForSwivel(true);
					setMainNaviBarForSwivel(false);
					AppControlUtil.setRestartCameraFromLock(true);
					InstanceMgr.allActFinishRunnable();
					handleCameraProcessAfterDismissKeyguard();
				}

				public void onDismissCancelled() {
					CamLog.d("CameraApp", "dismiss cancel");
					releaseSecureDummyPresentation();
					setFreezeOrientationForSwivel(false);
					AppControlUtil.setRestartCameraFromLock(false);
				}
			});
		}
	}

	private void releaseSecureDummyPresentation() {
		synchronized (this.mSyncSecureDummy) {
			if (sSecureDummyPresentation != null) {
				sSecureDummyPresentation.dismiss();
				sSecureDummyPresentation = null;
			}
		}
	}

	/**
	 * Starts CameraActivity on display 4 and asks the secure dummy to hide itself with 5000 ms.
	 */
	public void handleCameraProcessAfterDismissKeyguard() {
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.setFlags(335544320);
		intent.setClassName("com.lge.camera", CameraActivity.class.getName());
		ActivityOptions options = ActivityOptions.makeBasic();
		options.setLaunchDisplayId(4);
		startActivity(intent, options.toBundle());
		synchronized (this.mSyncSecureDummy) {
			if (sSecureDummyPresentation != null)
				sSecureDummyPresentation.hideSelf(5000L);
		}
	}

	/**
	 * Same relaunch on display 0, used when a pending secure intent meets a swivel change.
	 */
	public void handleCameraProcessAfterSecureCameraResumed() {
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.setFlags(335544320);
		intent.setClassName("com.lge.camera", CameraActivity.class.getName());
		ActivityOptions options = ActivityOptions.makeBasic();
		options.setLaunchDisplayId(0);
		startActivity(intent, options.toBundle());
		synchronized (this.mSyncSecureDummy) {
			if (sSecureDummyPresentation != null)
				sSecureDummyPresentation.hideSelf(5000L);
		}
	}

	public void setSkipOpenCamera(boolean on) {
		CamLog.d("CameraApp", "setSkipOpenFrontCamera = " + on);
		this.mSkipOpenCamera = on;
	}

	public boolean isSkipOpenCamera() {
		return this.mSkipOpenCamera;
	}

	/**
	 * True only for a warm start (not from onCreate) of a non-secure swivel launch outside screen
	 * pinning, with a camera context, while the device reports 2 but the UI is not yet in swivel
	 * mode.
	 */
	public boolean checkSkipOpenCamera() {
		return (ModelProperties.isSwivelModel()) && (!AppControlUtil.isStartFromOnCreate())
				&& (!SecureImageUtil.isSecureCamera()) && (!isScreenPinningState()) && (this.mShotCtx != null)
				&& (this.mShotCtx.getCamCtx() != null) && (getSwivelState() == 2) && (!isSwivelState());
	}

	/**
	 * Swivel mode always uses the video_bg layout for the dummy command buttons.
	 */
	public String getDummyCmdButtonsLayout() {
		if (isSwivelState())
			return "video_bg";
		return super.getDummyCmdButtonsLayout();
	}

	/**
	 * Under the capture lock recycles and clears both static bitmaps and the screenshot; a live
	 * capture thread is waited on for at most 300 ms, and any exception from that wait is only
	 * logged.
	 */
	public void clearCaptureBitmap() {
		synchronized (this.mSyncCaptureBmp) {
			if ((this.mCaptureThread != null) && (this.mCaptureThread.isAlive())) {
				try {
					this.mCaptureThread.wait(300L);
				} catch (Exception e) {
					CamLog.e("CameraApp", "clearCaptureBitmap prepare wait : ", e);
				}
			}
			if (sCapturedCoverBmp != null) {
				if (!sCapturedCoverBmp.isRecycled()) {
					sCapturedCoverBmp.recycle();
				}
				sCapturedCoverBmp = null;
			}
			if (sCapturePrevBmp != null) {
				if (!sCapturePrevBmp.isRecycled()) {
					sCapturePrevBmp.recycle();
				}
				sCapturePrevBmp = null;
			}
			releasePreCapturedBmp();
		}
	}

	/**
	 * Prepares the effect bitmaps on a worker thread, only during a move in swivel mode with a
	 * usable preview bitmap and no preparation running. The preview is blurred with arguments 0.25
	 * and 20, laid into a full-screen bitmap by preparePreviewBmp at the preview margins and
	 * replaces sCapturePrevBmp; the cover is blurred and rotated 180 degrees at its own size.
	 * Intermediates are recycled.
	 */
	public void prepareSwivelAnimation() {
		if ((sCapturePrevBmp == null) || (sCapturePrevBmp.isRecycled()) || (sIsMovingDisplay == 0)
				|| (!isSwivelState()))
			return;
		if ((this.mPrepareSwivelBmpThread != null) && (this.mPrepareSwivelBmpThread.isAlive())) {
			return;
		}
		this.mPrepareSwivelBmpThread = new Thread(new Runnable() {
			public void run() {
				synchronized (mSyncCaptureBmp) {
					if ((sCapturePrevBmp == null) || (sCapturePrevBmp.isRecycled())) {
						CamLog.w("CameraApp", "##[SWIVEL] prepareSwivelAnimation, sCapturePrevBmp is null or recycled, return.");
						return;
					}
					long s = System.currentTimeMillis();

					Bitmap blur = BitmapManagingUtil.makeBlurImage(getApplicationContext(), sCapturePrevBmp, 0.25F, 20.0F);

					int[] real = Utils.getLCDsize(getActCtx(), true, true);
					Bitmap preparedBmp = preparePreviewBmp(blur, real[1], real[0],
							MarginProvider.PREV_MARGIN.START.val(), MarginProvider.PREV_MARGIN.TOP.val(),
							MarginProvider.PREV_MARGIN.WIDTH.val(), MarginProvider.PREV_MARGIN.HEIGHT.val());
					blur.recycle();
					sCapturePrevBmp.recycle();
					sCapturePrevBmp = preparedBmp;
					if ((sCapturedCoverBmp != null) && (!sCapturedCoverBmp.isRecycled())) {
						preparedBmp = BitmapManagingUtil.makeBlurImage(getApplicationContext(), sCapturedCoverBmp, 0.25F,
								20.0F);
						Bitmap rotatedBmp = BitmapManagingUtil.getScaledAndRotatedBitmap(preparedBmp,
								sCapturedCoverBmp.getWidth(), sCapturedCoverBmp.getHeight(), 180, true);
						preparedBmp.recycle();
						sCapturedCoverBmp.recycle();
						sCapturedCoverBmp = rotatedBmp;
					}
					CamLog.w("CameraApp", "##[SWIVEL] prepareSwivelAnimation, dur : " + (System.currentTimeMillis() - s));
					mPrepareSwivelBmpThread = null;
				}
			}
		});
		this.mPrepareSwivelBmpThread.start();
	}

	/**
	 * Builds an mWidth by mHeight bitmap holding the source turned 90 degrees, center-cropped to
	 * the preview aspect, scaled to the preview size and rounded with radius argument 30. Null or
	 * recycled input is returned as is; mPreviewHeight must be nonzero.
	 */
	public Bitmap preparePreviewBmp(Bitmap srcBmp, int mWidth, int mHeight, int prevStartM, int prevTopM, int mPreviewWidth, int mPreviewHeight) {
		if ((srcBmp == null) || (srcBmp.isRecycled()))
			return srcBmp;
		CamLog.d("CameraApp", "###[GL-PREV] preparePreviewBmp-s, captured (width, height) = " + srcBmp.getWidth() + ", " + srcBmp.getHeight() + ", (mWidth, mHeight) = " + mWidth + ", " + mHeight + ", (prevStartM, prevTopM) = " + prevStartM + ", " + prevTopM + ", (mPreviewWidth, mPreviewHeight) = " + mPreviewWidth + ", " + mPreviewHeight);

		Bitmap result = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Canvas resultCanvas = new Canvas(result);

		int mCapturedWidth = srcBmp.getWidth();
		int mCapturedHeight = srcBmp.getHeight();
		// The crop keeps the preview aspect on the rotated image, whose width is the source
		// height. Example: source 1080 by 2340, preview 1080 by 1440: cropWidth = 1080*1080/1440 =
		// 810, offset = (2340-810)/2 = 765, so the crop spans x 765 to 1575 and y 0 to 1080.
		// Integer division truncates.
		int cropWidth = mCapturedWidth * mPreviewWidth / mPreviewHeight;

		Rect sRect = new Rect();
		int offset = (mCapturedHeight - cropWidth) / 2;
		sRect.set(offset, 0, offset + cropWidth, 0 + mCapturedWidth);
		// Drawn at x = prevTopM and y = mHeight - prevStartM - mPreviewHeight, clamped at 0.
		// Example: mHeight 2340, prevStartM 200, preview height 1440 gives y 700.
		resultCanvas.drawBitmap(
				BitmapManagingUtil.getRoundedCornerBitmap(
						BitmapManagingUtil.getScaledAndRotatedBitmap(
								BitmapManagingUtil.getRotatedCropImage(
										BitmapManagingUtil.rotateBitmap(srcBmp, 90, true)
										, 0, true, sRect)
										, mPreviewWidth, mPreviewHeight, 0, false)
										, 30)
						, prevTopM, Math.max(0, mHeight - prevStartM - mPreviewHeight), null);
		return result;
	}

	/**
	 * Starts the opening effect. The sub dummy animation runs at the front of the UI queue and
	 * hides itself with 1000 ms; 50 ms later the presentation cover and UI dummy go while the sub
	 * dummy stays. The prepared bitmaps are handed to the GL effect once and recycled, so a second
	 * call finds them gone and returns.
	 */
	public void startingSwivelAnimation() {
		if (this.mShotCtx != null) {
			this.mShotCtx.runOrPostAtFrontOfQueue(new HandlerRunnable(this) {
				public void handleRun() {
					if (sSubDummyPresentation != null) {
						sSubDummyPresentation.startAnimation();
						sSubDummyPresentation.hideSelf(1000L);
					}
				}
			});
			this.mShotCtx.postOnUiThread(new HandlerRunnable(this) {
				public void handleRun() {
					if (mSwivelUiPresentation != null) {
						mSwivelUiPresentation.releaseCoverTag();
						mSwivelUiPresentation.setCoverVisibility(8);
					}
					cleanUpDummyPresentation(false);
				}
			}, 50L);
		}
		synchronized (this.mSyncCaptureBmp) {
			// A running preparation thread is waited on for at most 500 ms; a missing bitmap skips
			// the effect and leaves the flag false.
			if ((this.mPrepareSwivelBmpThread != null) && (this.mPrepareSwivelBmpThread.isAlive())) {
				try {
					this.mPrepareSwivelBmpThread.wait(500L);
				} catch (Exception e) {
					CamLog.e("CameraApp", "##[SWIVEL] startingSwivelAnimation prepare wait : ", e);
				}
			}
			if ((sCapturePrevBmp == null) || (sCapturePrevBmp.isRecycled())) {
				CamLog.e("CameraApp", "##[SWIVEL] startingSwivelAnimation sCapturePrevBmp is null or recycled");
				return;
			}
			if ((sCapturedCoverBmp == null) || (sCapturedCoverBmp.isRecycled())) {
				CamLog.e("CameraApp", "##[SWIVEL] startingSwivelAnimation sCapturedCoverBmp is null or recycled");
				return;
			}
			this.mIsSwivelEffectRunning = true;
			((SwivelGLCtx) this.mShotCtx.getGLCtx()).doStartingSwivelEffectAnimation(sCapturePrevBmp, sCapturedCoverBmp);
			sCapturePrevBmp.recycle();
			sCapturePrevBmp = null;
			sCapturedCoverBmp.recycle();
			sCapturedCoverBmp = null;
		}
	}

	/**
	 * Clears the flag set when the effect started.
	 */
	public void onSwivelEffectEnd() {
		this.mIsSwivelEffectRunning = false;
	}

	/**
	 * Shows the swivel presentation: it creates one if missing, stops when the activity is
	 * finishing or creation fails, then removes the start dummy and shows the mode guide button.
	 */
	protected class SwivelPresentationRunnable extends HandlerRunnable {
		private boolean mIsShowOnly = false;

		public SwivelPresentationRunnable(HandlerRunnable.OnRemoveHandler handler) {
			super(handler);
		}

		public void setShowOnly(boolean showOnly) {
			this.mIsShowOnly = showOnly;
		}

		public void handleRun() {
			if (isFinishing()) {
				CamLog.w("CameraApp", "##[SWIVEL] app is finishing, return");
				return;
			}
			if (mSwivelUiPresentation == null)
				createSwivelPresentationDisplay();
			if (mSwivelUiPresentation == null)
				return;
			CamLog.i("CameraApp", "##[SWIVEL] swivel presentation show..");
			if (!this.mIsShowOnly)
				mSwivelUiPresentation.show();
			else
				mSwivelUiPresentation.showOnly();
			cleanUpStartDummyPresentation();
			if (getSCInf().getInitGuideMgr() != null) {
				getSCInf().getInitGuideMgr().showModeGuideButton(true);
			}
		}
	}

	/**
	 * init stores the focus-check flag on the shared instance and returns it, so callers write
	 * postOnUiThread(runnable.init(flag), delay); a queued run reads the flag as last set, and
	 * callers remove any pending post before calling init.
	 */
	public abstract class StartSwivelEffectOpenRunnable extends HandlerRunnable {
		public boolean mCheckWindowFocused = false;

		public StartSwivelEffectOpenRunnable(HandlerRunnable.OnRemoveHandler handler) {
			super(handler);
		}

		public StartSwivelEffectOpenRunnable init(boolean checkWindowFocused) {
			this.mCheckWindowFocused = checkWindowFocused;
			return this;
		}
	}
}
