/*
 * Turns a presentation on the cover display into a front light: its background is filled with a
 * white-balance colour chosen on a seek bar, and its brightness is pushed to the maximum. onCreate
 * saves the user's cover-display brightness and sync mode, then forces full brightness. Touches on
 * the view, status-bar collapse broadcasts and onShow apply full brightness again. onHide and
 * onDestroy write the saved brightness and sync mode back. Brightness is applied through
 * IDisplayManagerEx by reflection and mirrored into a Settings.Secure key.
 */
package com.lge.camera.app.dualDisplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.display.IDisplayManagerEx;
import android.os.Handler;
import android.os.ServiceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.components.RotateImageView;
import com.lge.camera.components.ValueSeekBar;
import com.lge.camera.device.api2.Camera2Util;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;

import java.lang.reflect.Method;

public class PresentationFrontFlashModule extends PresentationModuleBase {
	/**
	 * Values written to GLOBAL_SCREEN_BRIGHTNESS_MODE; 1 means the cover display follows the main
	 * display's brightness.
	 */
	private static final int	BRIGHTNESS_MODE_NOT_SYNC = 0;
	private static final int	BRIGHTNESS_MODE_SYNC = 1;
	/**
	 * Upper bound for brightness values on the integer path, returned by getMaxBrightness and used
	 * as the "max" request.
	 */
	private static final int MAXIMUM_BACKLIGHT = 255;
	/**
	 * Fraction of the display size used as the seek bar's bottom margin, so 0.146 gives about 14.6
	 * percent.
	 */
	private static final float SEEK_BAR_BOTTOM_MARGIN = 0.146f;
	public static final String GLOBAL_SCREEN_BRIGHTNESS_MODE = "global_screen_brightness_mode";
	public static final String SCREEN_BRIGHTNESS_FOR_COVERDISPLAY = "screen_brightness_for_coverdisplay";
	private static final int DEFAULT_DIVIDE_VALUE = 1;
	private ViewGroup mPresentationViewGroup = null;

	protected static final String STATUS_BAR_EXPANDED = "com.lge.statusbar.expanded";
	protected static final String STATUS_BAR_COLLAPSED = "com.lge.statusbar.collapsed";
	private ValueSeekBar mWBSB = null;
	private RotateImageView mReflectorIcon = null;
	/**
	 * Guards registerStatusBarReceiver against double registration, since both onCreate and onShow
	 * call it. unRegisterStatusBarReceiver clears it only after a successful unregister.
	 */
	private boolean mCheckReceiverRegister = false;
	/**
	 * Seek bar position 0..100 loaded from preferences in onCreate and used for both the bar and
	 * the starting background colour.
	 */
	protected int mInitWB;
	protected boolean mDisplayBrightnessSync = false;
	/**
	 * User brightness written back on hide or destroy. The 127 default is used only if a restore
	 * runs before saveBrightnessInfo has read the real value.
	 */
	protected int mDualDisplayInitBrightness = 127;
	private int mScreenBrightnessDim = 0;

	private IDisplayManagerEx mDisplayManagerEx = null;
	private StatusBarReceiver mStatusBarReceiver = null;
	/**
	 * Runs the delayed full-brightness request that setDualDisplayBrightnessMax posts when it has
	 * just switched sync mode off.
	 */
	final Handler mBrightnessHandler = new Handler();

	/**
	 * Only a collapse reapplies full brightness. An expand, or any other action, does nothing.
	 */
	public class StatusBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			CamLog.d("CameraApp", "PresentationFrontFlash onReceive  : " + intent.getAction());
			switch (intent.getAction()) {
			case STATUS_BAR_EXPANDED:
				break;
			case STATUS_BAR_COLLAPSED:
				setDualDisplayBrightnessMax();
				break;
			default:
				break;
			}
		}
	}

	public PresentationFrontFlashModule(RelativeLayout frameLayout,
										IPresentationActivityBridge presentationActivity,
										IPresentationBridge presentationBridge,
										LayoutInflater layoutInflater,
										Display display) {
		super(frameLayout, presentationActivity, presentationBridge, layoutInflater, display);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInitWB = SharedPreferenceUtil.getDualDisplayColor(mInf.getSCInf().getActCtx());
		mDisplayManagerEx = IDisplayManagerEx.Stub.asInterface(ServiceManager.getService(Context.DISPLAY_SERVICE));
		// framework resource holding the dim offset added to every requested brightness
		mScreenBrightnessDim = mInf.getSCInf().getActCtx().getResources().getInteger(17694901);
		CamLog.d("CameraApp", "PresentationFrontFlash onCreate brightnessDim : "+mScreenBrightnessDim);
		mModuleViewBase = mInflater.inflate(R.layout.dual_presentation_front_flash,null);
		if(mPresentationBaseView != null && mModuleViewBase != null) {
			mPresentationBaseView.addView(mModuleViewBase, 0);
			// saveBrightnessInfo must run before setDualDisplayBrightnessMax, which turns sync off
			// and overwrites the cover-display brightness setting. In the other order, the values
			// saved for restore would be the forced ones.
			saveBrightnessInfo();
			setDualDisplayBrightnessMax();
			mPresentationViewGroup = (ViewGroup) findViewById(R.id.dual_screen_light_frame);
            mWBSB = new ValueSeekBar(mInf.getSCInf().getActCtx(), 0, mPresentationViewGroup);
			mReflectorIcon = (RotateImageView)findViewById(R.id.dual_screen_light_frame_reflector_icon);
			initLayout();
			setListener();
			registerStatusBarReceiver();
		} else {
			CamLog.d("CameraApp","fail inflate view");
		}
	}

	/**
	 * onProgressChanged recolours only for user changes, so the saved colour is applied here
	 * directly with setBGColor after setProgress.
	 */
	private void initLayout() {
		int margin = getSizeByPercentage(mDisplay, true, SEEK_BAR_BOTTOM_MARGIN);

		mWBSB.setBarMargins(0,0,0,margin);
		mWBSB.setDivideValue(DEFAULT_DIVIDE_VALUE);

		mWBSB.setSeekBarDescription(mInf.getSCInf().getActCtx().getString(R.string.white_balance));
		mWBSB.setLabel("  WB  ");
		mWBSB.setRotation(mInf.getSCInf().getOrientationDegree());
		mWBSB.setTextVisibility(android.view.View.INVISIBLE);
		mWBSB.setMax(100);
		mWBSB.setProgress(mInitWB);
		setBGColor(mInitWB);
		mWBSB.setProgressDrawable(mInf.getSCInf().getActCtx().getDrawable(R.drawable.bg_camera_food_progressbar));
		mWBSB.setLabelDrawableReflector(mInf.getSCInf().getActCtx().getDrawable(R.drawable.seekbar_textview_round_corner));
		mReflectorIcon.setDegree(mInf.getSCInf().getOrientationDegree(), false);
	}

	public void setListener(){
		mWBSB.setOnValueSeekBarChangeListener(mWBSeekBarChangeListener);
		// Any touch on the presentation reapplies full brightness. Returning false leaves the
		// event unconsumed, so other handlers still receive it.
		mModuleViewBase.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CamLog.d("CameraApp","PresentationFrontFlash view touch ");
				setDualDisplayBrightnessMax();
				return false;
			}
		});
	}

	private ValueSeekBar.OnValueSeekBarChangeListener mWBSeekBarChangeListener = new ValueSeekBar.OnValueSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(ValueSeekBar seekBar) {
			// The colour is saved only when the drag ends, not on every progress step.
			SharedPreferenceUtil.saveDualDisplayColor(mInf.getSCInf().getActCtx(),
					seekBar.getProgress());
		}

		@Override
        public void onStartTrackingTouch(ValueSeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(ValueSeekBar seekBar, int progress,
				boolean fromTouch, boolean fromUser) {
			if (seekBar == null) {
				return;
			}
			// Progress events from a hidden bar are ignored. The label text is cleared after 1.5 s
			// on each change.
			if (seekBar.getVisibility() != View.VISIBLE) {
				return;
			}
			seekBar.removeTextDelayed(1500);
			if (fromUser) {
				// With a divide value of 1, the showing value is expected to match progress. The
				// background follows the finger live, while only the final value is saved.
				int progressValue = seekBar.getShowingValueByProgress(progress);
				setBGColor(progressValue);
			}
		}
	};

	public void onShow() {
		CamLog.d("CameraApp","PresentationFrontFlash onShow");
		setDualDisplayBrightnessMax();
		registerStatusBarReceiver();
		super.onShow();
	}

	public void onDestroy() {
		CamLog.d("CameraApp","PresentationFrontFlash onDestroy");
		if (mBrightnessHandler != null) {
			// A full-brightness runnable posted 10 ms earlier is removed first. Otherwise it could
			// run after the restore below and leave the display at maximum.
			mBrightnessHandler.removeCallbacks(runnableBrightnessMax);
		}
		dualDisplayRestoreBrightness(true);
		unRegisterStatusBarReceiver();
	}

	public void onHide() {
		CamLog.d("CameraApp","PresentationFrontFlash onHide");
		dualDisplayRestoreBrightness(true);
		unRegisterStatusBarReceiver();
		super.onHide();
	}

	public void dualDisplayRestoreBrightness(boolean restoreSync) {
		setDualDisplayBrightness(mDualDisplayInitBrightness);
		// setDualDisplayBrightness stores the dim offset plus the value. Writing the saved value
		// again here leaves the setting exactly as it was read in saveBrightnessInfo.
		Settings.Secure.putInt(mInf.getSCInf().getActCtx().getContentResolver(), SCREEN_BRIGHTNESS_FOR_COVERDISPLAY, mDualDisplayInitBrightness);
		// Sync mode is put back only when the caller asks for it. onHide and onDestroy pass true,
		// so the user's sync mode saved in onCreate is put back.
		if (restoreSync) {
			setSyncWithMainDisplayBrightness(mInf.getSCInf().getActCtx(), mDisplayBrightnessSync);
		}
		CamLog.d("CameraApp","PresentationFrontFlash Restore Brightness " + mDualDisplayInitBrightness + " sync " + mDisplayBrightnessSync);
	}

	protected void saveBrightnessInfo() {
		// isSyncedWithMainDisplayBrightness reports true when the mode setting is missing, so a
		// missing setting is restored as sync on.
		mDisplayBrightnessSync = isSyncedWithMainDisplayBrightness(mInf.getSCInf().getActCtx());
		mDualDisplayInitBrightness = getDualDisplayBrightness(mInf.getSCInf().getActCtx());
		CamLog.d("CameraApp","PresentationFrontFlash Save Brightness " + mDualDisplayInitBrightness + " sync " + mDisplayBrightnessSync);
	}

	@Override
	public int getPresentationMode() {
		return 1;
	}

	public void setBGColor(int progress){
		// progress 0..100 maps to a colour temperature of 5800K..3300K
		int inputColorTemperatureValue = ((100-progress) * 25) + 3300;
		try {
			Integer [] xyz = new Integer [3];
			Camera2Util.getWhiteBalancedColor(xyz, inputColorTemperatureValue);
			CamLog.d("CameraApp", "color Temperature : " + inputColorTemperatureValue);
			CamLog.d("CameraApp", "color r ,g, b : " + xyz[0] +"," + xyz[1] +"," + xyz[2]);
			// Camera2Util.getWhiteBalancedColor fills xyz with the r, g, b components used here.
			// Any exception, including a missing frame view, is only logged, and the background
			// stays unchanged.
			mPresentationViewGroup.setBackgroundColor(Color.rgb(xyz[0], xyz[1], xyz[2]));
		} catch (Exception e) {
			CamLog.d("CameraApp","Fail to set bg : ", e);
		}
	}

	@Override
	protected void saveLastPresnetationMode() {
	}

	@Override
	public void setDegree(int degree , boolean animation) {
		super.setDegree(degree, animation);
		// The seek bar and icon are null when inflation failed in onCreate, so rotation is applied
		// only to what exists.
		if(mWBSB != null) {
			mWBSB.setRotation(degree);
		}
		if (mReflectorIcon != null) {
			mReflectorIcon.setDegree(degree, animation);
		}
	}

	/**
	 * Returns -1 for a null context and 0 when the setting has never been written.
	 */
	public int getDualDisplayBrightness(Context context) {
		if (context == null)
			return -1;
		int brightnessVal = Settings.Secure.getInt(context.getContentResolver(),
				SCREEN_BRIGHTNESS_FOR_COVERDISPLAY, 0);
		return brightnessVal;
	}

	public void setSyncWithMainDisplayBrightness(Context context, boolean sync) {
		if (context == null)
			return;
		int brightnessVal = BRIGHTNESS_MODE_NOT_SYNC;
		if (sync)
			brightnessVal = BRIGHTNESS_MODE_SYNC;
		Settings.Secure.putInt(context.getContentResolver(),
				GLOBAL_SCREEN_BRIGHTNESS_MODE, brightnessVal);
	}

	public boolean isSyncedWithMainDisplayBrightness(Context context) {
		if (context == null)
			return false;

		boolean sync = false;
		int brightnessVal = Settings.Secure.getInt(context.getContentResolver(),
				GLOBAL_SCREEN_BRIGHTNESS_MODE, BRIGHTNESS_MODE_SYNC);

		if (brightnessVal == BRIGHTNESS_MODE_SYNC)
			sync = true;
		return sync;
	}

	/**
	 * On the float path, the dim offset plus the request is scaled to 0..1 and clamped. With an
	 * offset of 0, a request of 255 gives 1.0. On the integer path, the sum is clamped to
	 * 1..getMaxBrightness. Either way, the setter is looked up by reflection. Any failure, such as
	 * the method not existing, is logged, and the Settings mirror below is then skipped.
	 */
	public void setDualDisplayBrightness(int brightness) {
		if (mDisplayManagerEx == null)
			return;
		try {
			if(Utils.checkROS()) {
				Method setBrightness;
				float maxBrightness = (mScreenBrightnessDim + brightness) / 255.0f;
				if (maxBrightness  < 0) {
					maxBrightness = 0.0f;
				}
				else if (maxBrightness > 1.0f) {
					maxBrightness = 1.0f;
				}
				setBrightness = IDisplayManagerEx.class.getMethod("setTemporaryBrightnessForCoverDisplay", float.class);
				setBrightness.invoke(mDisplayManagerEx, maxBrightness);
				CamLog.d("CameraApp", "setDualDisplayBrightness :" + maxBrightness);
			}
			else {
				Method setBrightness = IDisplayManagerEx.class.getMethod("setTemporaryBrightnessForCoverDisplay", int.class);
				int maxBrightness = mScreenBrightnessDim + brightness;
				if (maxBrightness < 1) {
					maxBrightness = 1;
				} else if (maxBrightness > getMaxBrightness()) {
					maxBrightness = getMaxBrightness();
				}
				setBrightness.invoke(mDisplayManagerEx, maxBrightness);
				CamLog.d("CameraApp", "setDualDisplayBrightness :" + maxBrightness);
			}

			// The mirrored value keeps the dim offset and is capped only at the top, so it can
			// differ from what was sent to the display.
			int brightnessVal = mScreenBrightnessDim + brightness;
			if (brightnessVal > getMaxBrightness()) brightnessVal = getMaxBrightness();
			Settings.Secure.putInt(mInf.getSCInf().getActCtx().getContentResolver(),
					SCREEN_BRIGHTNESS_FOR_COVERDISPLAY, brightnessVal);
		} catch (Exception e) {
			CamLog.d("CameraApp", "fail to call setTemporaryBrightnessForDualDisplay :", e);
		}
	}

	public void registerStatusBarReceiver() {
		if (!mCheckReceiverRegister) {
			CamLog.d("CameraApp","PresentationFrontFlash register statusbar receiver");
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(STATUS_BAR_EXPANDED);
			intentFilter.addAction(STATUS_BAR_COLLAPSED);
			if (mStatusBarReceiver == null) {
				mStatusBarReceiver = new StatusBarReceiver();
			}
			// The receiver is created once and reused across register and unregister cycles.
			mInf.getSCInf().getActCtx().registerReceiver(mStatusBarReceiver, intentFilter);
			mCheckReceiverRegister = true;
		} else {
			CamLog.d("CameraApp","PresentationFrontFlash already registered");
		}
	}

	public void unRegisterStatusBarReceiver() {
		if (mCheckReceiverRegister) {
			try {
				if (mStatusBarReceiver != null) {
					CamLog.d("CameraApp", "PresentationFrontFlash unregister statusbar receiver");
					mInf.getSCInf().getActCtx().unregisterReceiver(mStatusBarReceiver);
					mCheckReceiverRegister = false;
				}
			} catch (IllegalArgumentException e) {
				CamLog.e("CameraApp", "Can not unregister : " + mStatusBarReceiver + " " + e.toString());
			}
		} else {
			CamLog.d("CameraApp","PresentationFrontFlash no register to unregister");
		}
	}

	private final Runnable runnableBrightnessMax = new Runnable() {
		@Override
		public void run() {
			setDualDisplayBrightness(getMaxBrightness());
		}
	};

	/**
	 * If sync is on, it is switched off and the maximum is posted 10 ms later on
	 * mBrightnessHandler. Any earlier pending post is removed first, so repeated calls produce a
	 * single request. When sync is already off, the maximum is applied at once.
	 */
	public void setDualDisplayBrightnessMax(){
		CamLog.d("CameraApp","PresentationFrontFlash set brightness Max");
		if (mBrightnessHandler != null
				&& isSyncedWithMainDisplayBrightness(mInf.getSCInf().getActCtx())) {
			CamLog.d("CameraApp","PresentationFrontFlash sync change");
			setSyncWithMainDisplayBrightness(mInf.getSCInf().getActCtx(), false);
			mBrightnessHandler.removeCallbacks(runnableBrightnessMax);
			mBrightnessHandler.postDelayed(runnableBrightnessMax, 10);
		} else {
			setDualDisplayBrightness(getMaxBrightness());
		}
	}

	/**
	 * Both the clamp in setDualDisplayBrightness and the full-brightness requests use this value,
	 * so an override changes the ceiling and the "max" target together.
	 */
	protected int getMaxBrightness() {
		return MAXIMUM_BACKLIGHT;
	}

	@Override
	protected boolean shouldShowCommonUi() {
		return false;
	}

}
