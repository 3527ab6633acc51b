package com.lge.camera.app.shotMode;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import com.lge.camera.app.shotMode.cmd.CmdOnVideoSizeChanged;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.audio.ASMRMgr;
import com.lge.camera.device.audio.QuadMicMgr;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.GLViewGroupSrcAlpha;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.Indicators;
import com.lge.camera.ui.RecordingTimeView;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.LiveSnapshotBtn;
import com.lge.camera.ui.shutter.RecBtn;
import com.lge.camera.ui.shutter.RecPauseResumeBtn;
import com.lge.camera.ui.shutter.SwapCameraBtn;
import com.lge.camera.ui.wheel.WheelZoom;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.QuadMicUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.gui.RatioCalculator;

public class RearVideoMode extends ShotModeWrapper implements RecBtn.RecBtnInf,
		SwapCameraBtn.SwapCameraBtnInf, AngleBtn.AngleBtnInf, RecPauseResumeBtn.RecPauseResumeBtnInf, LiveSnapshotBtn.LiveSnapshotBtnInf,
		ASMRMgr.ASMRMgrInf, QuadMicMgr.QuadMicMgrInf, RecordingTimerTask.RecordingTimerInf {
	public GLViewGroup mShutterGrp = null;
	public QFLBtns mQfls = null;
	public Indicators mIndi = null;
	public RecordingTimeView mTimeView = null;
	public GLViewGroupSrcAlpha mShutterGrpBg = null;
	public WheelZoom mWheelZoom = null;
	protected String mSuperSteadyVideoSize = null;	
	protected ASMRMgr mASMRMgr = null;
	protected QuadMicMgr mQuadMicMgr = null;

	/**
	 * The order is reversed between the two directions. When recording starts, the viewport
	 * shrinks before the background fades out. When recording stops, the background and wheel are
	 * placed first so they fade in at their final positions, and the viewport is restored last.
	 */
	public void shutterBgAndZoomPosChanging(boolean isRec) {
		if (isRec) {
			mWheelZoom.changeViewPortBottom(isRec);
			setShutterGrpBgAni(isRec);
			setWheelZoomPos(true, isRec);
		} else {
			setShutterBgPos(true, isRec);
			setWheelZoomPos(true, isRec);
			setShutterGrpBgAni(isRec);
			mWheelZoom.changeViewPortBottom(isRec);
		}
	}
	
	/**
	 * Showing the wheel hides the angle button, and the shutter background is cut straight to
	 * visibility 0 with any running fade cancelled.
	 */
	public void showZoomWheelOnAngleBtnMoved(float x, float y) {
		if (mWheelZoom != null) {
			if (mWheelZoom.showAnimation(mSCInf.isRecZoomWheelPosition())) {
				doHideAngleBtn(false);
			}
			mWheelZoom.onWheelZoomMoved(x, y);
			
			if (mShutterGrpBg != null) {
				mShutterGrpBg.clearAnimation();
				mShutterGrpBg.setVisible(0);
			}
		}
	}
	
	@Override
	public void cleanViewForTimerShot(boolean enable) {
		if (enable) {
			if (mSCInf.getFocusMgr() != null) {
				mSCInf.getFocusMgr().hideFocusUi(true);
				mSCInf.getFocusMgr().registerEVCallback(false, false);
			}
			doHideAngleBtn(true);
			mQfls.showAllani(false);
			mShutterGrp.startAnimator(1.0f, 0f,
					GLAnimatorCreator.TYPE.ALPHA, 300L,
					null);
			mSCInf.getUspZoneMgr().setUspZoneVisibility(View.GONE);
			showASMRbutton(false);
			showQuadButton(false);
			showModeInitGuideButton(false, false);
			mSCInf.getAct().setDualDisplayCaptureButtonVisibility(false, true);
		} else {
			mSCInf.getAngleMgr().setLayoutParam(false);
			doShowAngleBtn(true);
			mQfls.showAllani(true);
			mShutterGrp.startAnimator(0f, 1.0f,
					GLAnimatorCreator.TYPE.ALPHA, 300L,
					null);
			mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
			showASMRbutton(true);
			showQuadButton(true);
			showModeInitGuideButton(true, true);
			mSCInf.getAct().setDualDisplayCaptureButtonVisibility(true, true);
		}
	}
	
	protected void updateTimeViewLayout() {
		CamLog.d("CameraApp", "");
		setDefaultRecTimeText(); 
		mTimeView.load();
		GLPosParam param = mTimeView.getGLView().getPosParam();
		param.setSize(mTimeView.getLayoutSize()[0], mTimeView.getLayoutSize()[1]);
		param.addRule(GLPosParam.ALIGN.CENTER_HORI);
		param.setMargin(0, mTimeView.getRectimeTopMargin(), 0, 0);
		mTimeView.getGLView().setPosParam(param);
	}

	@Override
	public void changeVideoSize(final String key, String value, final boolean saveValue) {
		CamLog.d("CameraApp", "#[RESOLUTION], key = " + key
				+ ", value = " + value
				+ ", save = " + saveValue
				+ " camera id : " + getCameraId());
		
		ListPreference pref = mSCInf.getListPreference(key);
		if (pref == null) {
			return;
		}

		// A null value is not treated as "same", so it always goes on to setSetting and a full
		// device restart.
		if (value != null && value.equals(pref.getValue())) {
			CamLog.d("CameraApp", "#[RESOLUTION], video size is same, return");
			return;
		}

		// Read before setSetting because the value depends on the current resolution; reading it
		// afterwards would always match and skip the time view update.
		int oldLimitation = getTimeLimitationByResolution();
		mSCInf.setSetting(key, value, saveValue);
		
		// A non-null super steady size marks that mode as active; on the rear camera it tracks the
		// new value so the supported angles are recomputed.
		if (mSuperSteadyVideoSize != null && isRearCamera()) {
			mSuperSteadyVideoSize = value;
			setupSupportedAngleSuperSteady();
		}
		
		// The preference is fetched again after setSetting; if it is gone, the method returns
		// before stopping the device, so nothing is restarted.
		pref = mSCInf.getListPreference(key);
		if (pref == null) {
			return;
		}
		
		if (getSCInf().isMenuVisible(4)) {
			doShutterUpDownAnimation(mShutterGrp, true);			
			getSCInf().hideMenu(4, false);
			mQfls.resetQflSelected(3);
		}

		if (getSCInf().isMenuVisible(2048)) {
			getSCInf().hideMenu(2048, false);
		}
		
		pref = getSCInf().getListPreference("key_film_emulator");
		if (pref != null) {
			String value_pref = pref.loadSavedValue();
			CamLog.d("CameraApp", "[Film] saved filter value : " + value_pref);
			
			// With no film filter saved, only the menu enable state follows the limitation; with a
			// filter saved, the filter is stopped or resumed only when its running state disagrees
			// with the limitation.
			if (!"0_film.dat".equals(value_pref)) {
				if (getSCInf().getGLCtx().isEnableFilter() && hasFilterLimitation()) {
					getSCInf().getFilterMgr().stopFilter(false);
					mQfls.setEnabled(3, false);
				} else if (!getSCInf().getGLCtx().isEnableFilter() && !hasFilterLimitation()) {
					getSCInf().getFilterMgr().resumeFilter(value_pref);
					mQfls.setEnabled(3, true);
				}
			} else {
				if (hasFilterLimitation()) {
					mQfls.setEnabled(3, false);
					getSCInf().getSettingCtx().setSettingMenuEnable("key_film_emulator", false);
				} else {
					mQfls.setEnabled(3, true);
					getSCInf().getSettingCtx().setSettingMenuEnable("key_film_emulator", true);
				}
			}
		}
		
		// The device is stopped before the recorder surface, preview margins and setting menus are
		// rebuilt, and started again only after zoom and angle are reloaded, so the new size is
		// applied to a stopped device.
		stopCamDevice(true);

		if (!mSCInf.isSwivelState()) {
			updateOtherVideoSetting(getCameraId(), value, saveValue);
		}

		createVideoRecorderSurface();
		// Margins are captured as "height x width" strings before and after setPrevMargin so the
		// preview resize animation runs from the old to the new margins.
		String before = MarginProvider.PREV_MARGIN.HEIGHT.mVal + "x" + MarginProvider.PREV_MARGIN.WIDTH.mVal;
		setPrevMargin(); 
		String after = MarginProvider.PREV_MARGIN.HEIGHT.mVal + "x" + MarginProvider.PREV_MARGIN.WIDTH.mVal;
		mSCInf.changePreviewSizeAnimation(before, after, true, false);	
		setUiAreaMargin();

		restoreSettingMenuOthers();
		initializeSettingMenusDirect();
		initializeSettingMenus();
		mSCInf.getZoomMgr().resetZoomRatio();
		// Pending device commands are dropped before a new camera is opened, so no queued command
		// runs against the old camera.
		if (needRestartCameraBySetting()) {
			mSCInf.getCamCtx().removeDeviceCmd();
			mSCInf.getCamCtx().openNewCamera(getCameraId());
		}
    	mSCInf.getAngleMgr().load();
    	mSCInf.getZoomMgr().load();
		
		mSCInf.getWheelZoom().refresh();
		startCamDevice();
		
		// Only when the recording time limit for the new size differs from the limit captured
		// before the setting changed is the time view rebuilt, so oldLimitation must be read
		// before setSetting.
		if (oldLimitation != getTimeLimitationByResolution()) {
			updateTimeViewLayout();
		}
		
		// Sent last so listeners see the device already restarted with the new size.
		mSCInf.sendCmd(356, new CmdOnVideoSizeChanged(this).set(key));
	}

	/**
	 * Keeps sibling lenses on the same list index as this camera. With rear camera 0 at index 2,
	 * camera 2 gets its own entry at index 2, and with three rear cameras REAR_CAMERA3 does as
	 * well. Returns without changes when only one camera exists on that side.
	 */
	protected void updateOtherVideoSetting(int camId, String value, boolean saveValue) {
		int camId_other = -1;
		String prefKey = null;

		if (isRearCamera(camId)) {
			// dual camera size settings update
			int camCount = CameraIdProperties.getValidRearCameraCount();
			if (camCount < 2) {
				return;
			}
			prefKey = SettingKeyWrapper.getVideoSizeKey(getShotModeName(), camId);
			int index = mSCInf.getSettingCtx().getSettingIndex(prefKey, true);
			CamLog.d("CameraApp", "video size setting index : " + index);
			
			// set the other rear camera's video size by the same index
			camId_other = camId == 0 ? 2 : 0;
			setSettingByIndex(camId_other, index, saveValue);
			if (camCount > 2) {
				// set the third rear camera's video size by the same index
				camId_other = camId != CameraConstants.REAR_CAMERA3 ? CameraConstants.REAR_CAMERA3 : 2;
				setSettingByIndex(camId_other, index, saveValue);
			}
		} else {
			if (CameraIdProperties.getValidFrontCameraCount() < 2) {
				return;
			}
			
			// dual camera size settings update
			prefKey = SettingKeyWrapper.getVideoSizeKey(getShotModeName(), camId);
			int index = mSCInf.getSettingCtx().getSettingIndex(prefKey, false);
			
			CamLog.d("CameraApp", "video size setting index : " + index);
			camId_other = camId == 1 ? 4 : 1;
			setSettingByIndex(camId_other, index, saveValue);
		}
	}
	
	/**
	 * Only rear camera settings are passed as save=true. If the index is out of range for this
	 * camera's list, or there are no entry values, a null video size is still written.
	 */
	protected void setSettingByIndex(int camId, int index, boolean saveValue) {
		boolean save = CameraIdProperties.isRearCamera(camId);
		String prefKey = SettingKeyWrapper.getVideoSizeKey(getShotModeName(), camId);
		ListPreference pref = mSCInf.getListPreference(prefKey, save);

		String videoSize = null;
		if (pref != null) {
			CharSequence[] entryValues = pref.getEntryValues();
			if (entryValues != null && index >= 0 && entryValues.length > index) {
				videoSize = (String) entryValues[index];
			}
			CamLog.d("CameraApp"," key : " + prefKey + " value : " + videoSize);
			mSCInf.setSetting(prefKey, videoSize, saveValue, save); 
		}
	}
	
	@Override
	protected void updateOtherCamerasSetting(String key, String value, boolean saveValue) {
		mSCInf.getCamCtx().updateOtherCamerasSetting(key, value, saveValue);
	}

	protected float getShutterBgRatio(boolean isRec) {	
		RatioCalculator rc = RC.get(mSCInf.getActCtx());
		if (isRec) {
			return rc.getVideoRecBgHeightWheelRatio();
		} else {
			return rc.getPreviewBottomMarginRatio();
		}
	}

	/**
	 * The background spans the full display width. Its height is the preview bottom margin ratio,
	 * or, while recording, the wheel zoom ratio. A nonzero wheel zoom height overrides the
	 * computed value.
	 */
	public void setShutterBgPos(boolean runOnGlView, final boolean isRec) {		
		Runnable r = new Runnable() {			
			@Override
			public void run() {
				if (mShutterGrpBg == null) {
					return;
				}
				int[] dispSize = Utils.getLCDsize(mSCInf.getActCtx(), true);
				
				//shutter bg height = preview bottom.
				//if wheel zoom is present when Recording, shutter bg height value sets wheel zoom's height.
				float heightRatio = getShutterBgRatio(isRec);
				int h = RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, heightRatio);

				int wheelZoomHeight = getWheelZoomPos(isRec);
				if (wheelZoomHeight != 0) {
					h = wheelZoomHeight;
				}

				GLPosParam param = mShutterGrpBg.getPosParam();
				param.setSize(dispSize[1], h);
				param.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);

				mShutterGrpBg.setPosParam(param, mSCInf.getGLCtx().getPrevScreenBound());
			}
		};
		// With no GL context, or when runOnGlView is false, the layout runs at once on the calling
		// thread.
		if (runOnGlView && mSCInf.getGLCtx() != null) {
			mSCInf.getGLCtx().runOnPrevGLView(r);
		} else {
			r.run();
		}
	}
	
	public void setWheelZoomPos(boolean runOnGlView, final boolean isRec) {	
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (mWheelZoom != null) {
					if (isRec) {
						mWheelZoom.setWheelZoomPos(isRec);
					} else {
						mWheelZoom.initLayout();
					}
				}
			}
		};
		if (runOnGlView && mSCInf.getGLCtx() != null) {
			mSCInf.getGLCtx().runOnUiGLView(r);
		} else {
			r.run();
		}
	}

	/**
	 * Fades out when recording and fades in otherwise, over 300 ms. Visibility is forced to 0 at
	 * the start so the fade-in is drawn. After a fade to alpha 0 it is set to 8 so the group is
	 * not drawn. After the fade-out ends, while recording, the background is repositioned.
	 */
	public void setShutterGrpBgAni(final boolean isRec) {
		if (mShutterGrpBg != null) {
			float from = 1.0f;
			float to = 0.0f;
			if (!isRec) {
				from = 0.0f;
				to = 1.0f;
			}
			mShutterGrpBg.startAnimator(from, to, GLAnimatorCreator.TYPE.ALPHA, 300L, new AnimatorListener() {
				@Override
				public void onAnimationStart(GLAnimator a) {
					mShutterGrpBg.setVisible(0);
				}
	
				@Override
				public void onAnimationEnd(GLAnimator a) {
					if (a.getType() == GLAnimatorCreator.TYPE.ALPHA && Float.compare(a.getTargetVale(), 0f) == 0) {
						mShutterGrpBg.setVisible(8);//not to draw
					}
					if (isRec) {
						setShutterBgPos(true, isRec);
					}
				}	
			});
		}
	}


	/**
	 * Hiding is always applied. Showing is refused outside REC/REC_WAIT, during a timer, while a
	 * menu in mask 7167 is open, or while the wheel, AE bar or MF bar is visible.
	 */
	protected void showASMRbutton(boolean show) {
		if (mASMRMgr == null) {
			return;
		}
		if (show) {
			if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)
				|| StateDirector.FUNC.TIMER.isSet()
				|| (mSCInf.isMenuVisible(7167))) {
				CamLog.d("CameraApp", "[ASMR] Return show ASMR button.");
				return;
			}

			if ((mWheelZoom != null && mWheelZoom.isVisible())
				|| (mSCInf.getFocusMgr() != null && (mSCInf.getFocusMgr().isAeBarVisible() || mSCInf.getFocusMgr().isMfBarVisible()))) {
				CamLog.d("CameraApp", "[ASMR] Return show ASMR button.");
				return;
			}
		}
		mASMRMgr.setVisibility(show);
	}

	protected void showQuadbutton(boolean show) {
		if (mQuadMicMgr == null) {
			return;
		}
		if (show) {
			if (ST.get().isRecState()
				|| isQFLMagnet()
				|| StateDirector.FUNC.TIMER.isSet()
				|| StateDirector.FUNC.FILTER_SHOWING.isSet()
				|| (mSCInf.isMenuVisible(5119))) {
				return;
			}
		}
		mQuadMicMgr.setBtnVisibility(show);
	}
	
	protected void showAndHideVoiceFocusBar(boolean show) {
		if (mQuadMicMgr == null) {
			return;
		}
		// Requests to show are reduced to false unless recording is in progress with no AE/MF bar,
		// no QFL magnet and no expanded wheel; a collapsing wheel still allows the bar.
		if (show) {
			if (ST.get().isRecState()
					&& !mSCInf.getFocusMgr().isAeBarVisible()
					&& !mSCInf.getFocusMgr().isMfBarVisible()
					&& !isQFLMagnet()
					&& (!mWheelZoom.isVisible() || (mWheelZoom.isVisible() && mWheelZoom.isCollapsing()))) {
					show = true;
			} else {
				show = false;
			}
		}
		mQuadMicMgr.showAndHideSeekBar(show);
	}

	private void showQuadMicUIForRecording(boolean isRecordingStart) {
		if (mQuadMicMgr == null) {
			return;
		}

		if (isRecordingStart) {
			QuadMicUtil.setBeforeHeadSet(AudioUtil.getHeadsetState());
			// True when headset state 2 was seen and the headset changed during recording, or when
			// the state is not 2 and it has not changed.
			boolean isNoHeadSet = (AudioUtil.getHeadsetState() == 2)
					&& isHeadSetChangedInRecording()
					|| ((AudioUtil.getHeadsetState() != 2)
					&& !isHeadSetChangedInRecording());
			showQuadbutton(false);
			if (isNoHeadSet) {
				mQuadMicMgr.setAudioExtraParameter();
				showAndHideVoiceFocusBar(true);
			}
		} else {
			mQuadMicMgr.setBtnVisibility(true);
			showAndHideVoiceFocusBar(false);
		}
	}

	@Override
	public void onHideMenu(int type) {
		super.onHideMenu(type);
		showASMRbutton(true);
		if (mIndi != null) {
			mIndi.setIndicatorLayoutVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onShowMenu(int type) {
		super.onShowMenu(type);
		showASMRbutton(false);
		if (mIndi != null) {
			mIndi.setIndicatorLayoutVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void showMenu(int type) {
		super.showMenu(type);

		CamLog.d("CameraApp", "ShowMenu. menuType : " + type
				+ ", MENU_TYPE_QUAD_MIC ? " + ((type & 0x800) != 0)
				+ ", mQuadMicMgr is null ? " + (mQuadMicMgr == null));

		if (mQuadMicMgr != null) {
			// Bit 0x800 selects the quad mic menu. On first use its initial guide is shown once,
			// and QFL and the preset text are disabled until the guide closes.
			if ((type & 0x800) != 0) {
				
				if (getSCInf().getInitGuideMgr() != null
						&& !SharedPreferenceUtil.getQuadMicInitialGuideShown(getSCInf().getActCtx())) {
					getSCInf().getInitGuideMgr().setModeGuideType(16);
					getSCInf().getInitGuideMgr().showQuadMicModeGuide();
					if (mQuadMicMgr != null) {
						mQuadMicMgr.setPresetTextVisibility(false);
						setEnableQFL(false);
					}
					showQuadButton(false);
					onShowQuadMicModeGuide();
				}
				CamLog.d("CameraApp", "[4Mic] call showLayout");
				mQuadMicMgr.setBtnSelected(true);
				mQuadMicMgr.showLayout();
			} else {
				mQuadMicMgr.setBtnSelected(false);
				mQuadMicMgr.setBtnVisibility(false);
			}
		}
	}

	@Override
	public boolean hideMenu(int type, boolean isHideOnly) {
		super.hideMenu(type, isHideOnly);

		CamLog.d("CameraApp", "hideMenu. menuType : " + type
				+ ", MENU_TYPE_QUAD_MIC menu is showing ? "
				+ ((type & 0x800) != 0 && mQuadMicMgr != null && mQuadMicMgr.isListShowing())
				+ ", isHideOnlyMenu ? " + (isHideOnly));

		if (mQuadMicMgr != null) {
			if ((type & 0x800) != 0 && mQuadMicMgr.isListShowing()) {
				// The guide is closed only if it is the quad mic guide, type 16, and QFL is
				// enabled again at the same point. Returns true so the caller knows the quad mic
				// layout consumed the hide.
				if (mSCInf.isMenuVisible(512) && getSCInf().getInitGuideMgr().getModeGuideType() == 16) {
					closeModeGuide(!isHideOnly);
					setEnableQFL(true);
				}
				mQuadMicMgr.setBtnSelected(false);
				mQuadMicMgr.hideLayout();
				return true;
			} else if (!isHideOnly) {
				mQuadMicMgr.setBtnVisibility(true);
			}
		}
		return false;
	}
}
