/*
 * Drives manual focus. An MF button toggles between locking the current lens position and
 * returning to automatic focus, and an MF bar sets explicit focus steps. load builds ManualDataMF
 * once, and unload clears the flag so the next load rebuilds it. UI events come back through
 * onMfBtnClicked and onMfBarValueChanged into setMFparams. That method writes "focus-mode" and
 * "manualfocus_step" into the camera parameters, applies them, optionally saves the value as a
 * setting, and turns tracking focus off. Most UI methods do nothing while mFocusUi is null, that
 * is, before init.
 */
package com.lge.camera.device.focus;

import android.view.View;

import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.manual.ManualDataMF;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.ui.focusUi.FocusManualUi;
import com.lge.camera.util.CamLog;

public class FocusManual extends FocusBaseImpl {

    /**
     * The current manual focus value. It is null until load, and setMFparams returns false while
     * it is null.
     */
    private ManualDataMF mMFManualData = null;
    /**
     * Guards loadManualData so that repeated load calls keep the same data object until unload.
     */
    private boolean mLoadDone = false;

    public FocusManual(FocusMgrInf inf) {
        super(inf);
    }

    @Override
    public void init() {
        mFocusUi = new FocusManualUi(this);
        super.init();
    }

    @Override
    public void load() {
        loadManualData();
        super.load();
    }

    @Override
    public void unload() {
        super.unload();
		mLoadDone = false;
    }

    /**
     * Swivel view groups receive no MF views.
     */
    @Override
    public void addGLBaseViewGroupForSwivel(GLViewGroup viewGroup) {
    }

    @Override
    public void removeGLBaseViewGroupForSwivel(GLViewGroup viewGroup) {
    }

    @Override
    public void addGLBaseViewGroup(GLViewGroup viewGroup) {
    	 if(mFocusUi != null){
    		 ((FocusManualUi) mFocusUi).addMF(viewGroup);
    	 }
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup viewGroup) {
		if(mFocusUi != null){
			((FocusManualUi) mFocusUi).removeMF(viewGroup);
		}
    }

    @Override
    public void initLayout(Position pos) {
        // The MF views start hidden, using the onOff value 2.
        if(mFocusUi != null){
        	((FocusManualUi) mFocusUi).initMFLayout(pos);
	        ((FocusManualUi) mFocusUi).setMfVisible(2, View.GONE);
        }
    }

    /**
     * Showing the views first syncs the bar to the stored value. Hiding with onOff other than 1
     * and setParamFlag set also switches the camera back to auto focus. For example,
     * setMfVisible(0, View.GONE, true) calls setMFparams("auto", false) before hiding.
     */
    public void setMfVisible(int onOff, int visibility, boolean setParamFlag) {
    	if(mFocusUi != null ){
    		if (visibility == View.VISIBLE) {
    			if(mFocusUi != null){
    				((FocusManualUi) mFocusUi).setMfBarValue(mMFManualData.getCurBarValue());
    			}
    		}
    		else if(onOff != 1 && setParamFlag) setMFparams("auto", false);
	        ((FocusManualUi) mFocusUi).setMfVisible(onOff, visibility);
        }
    }

    public void setMfBtnSelected(boolean selected) {
		if(mFocusUi != null){
			((FocusManualUi) mFocusUi).setMfBtnSelected(selected);
		}
	}

	public void initMfBarValue() {
		if(mFocusUi != null){
			((FocusManualUi) mFocusUi).initMfBarValue();
		}
	}

	public boolean isMfBarVisible() {
		if(mFocusUi != null){
			return ((FocusManualUi) mFocusUi).isMfBarVisible();
		}
		return false;
	}

	public boolean isMFbtnVisible() {
		if(mFocusUi != null){
			return ((FocusManualUi) mFocusUi).isMFbtnVisible();
		}
		return false;
	}

	public void setMfBtnEnable(boolean enabled) {
		if(mFocusUi != null){
			((FocusManualUi) mFocusUi).setMfBtnEnable(enabled);
		}
	}

	public void setMfBarEnable(boolean enabled) {
		if(mFocusUi != null){
			((FocusManualUi) mFocusUi).setMfBarEnable(enabled);
		}
	}

    /**
     * Notifies the manager first. A selected button then locks focus, and an unselected one
     * restores auto.
     */
    @Override
    public void onMfBtnClicked(boolean state) {
    	mInf.onMfBtnClicked(state);
        if (state) {
            setMFparams("lock", false);
        } else {
            setMFparams("auto", false);
        }
    }

    @Override
    public void onMfBarValueChanged(int value) {
        // Bar positions are multiplied by 3 to form the step string, so a bar value of 10 sends
        // "30".
        setMFparams(String.valueOf(value * 3), false);
    }

    @Override
    public int getAeBarBottomMargin() {
        return mInf.getAeBarBottomMargin();
    }

    public void setManualDataMFValue(float value) {
        mMFManualData.setValue(value);
    }

    /**
     * synchronized, so two concurrent loads cannot both build a ManualDataMF.
     */
    private synchronized void loadManualData() {
        if (mLoadDone) {
            return;
        }
        mMFManualData = new ManualDataMF(this);
        mMFManualData.loadData(null);
        mLoadDone = true;
    }

    /**
     * value is "lock", "auto" or a numeric step string. Returns false when the camera device, the
     * manual data or the parameters are missing; otherwise it applies the parameters and returns
     * true.
     */
    public boolean setMFparams(String value, boolean saveValue) {
        if (CamLog.sLogOn) {
            CamLog.i("CameraApp", "onMfBarValueChanged, value : " + value);
        }
        CameraManager.CameraProxy camera = mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera == null || mMFManualData == null) {
            return false;
        }

        CameraParameters mParameters = camera.getParameters();
        if (mParameters == null) {
            return false;
        }

        if ("lock".equals(value)) {
            // Stops any running autofocus before freezing the position. It then stores the matched
            // value and sends focus-mode "normal" with that step.
            camera.cancelAutoFocus();

            mMFManualData.setValue(mMFManualData.matchValue());
            mInf.getSCInf().getCamCtx()
                    .setParamUpdater(mParameters, "focus-mode", "normal");
            mInf.getSCInf()
                    .getCamCtx()
                    .setParamUpdater(mParameters, "manualfocus_step",
                            mMFManualData.mValueString);

        } else if ("auto".equals(value)) {
            // "auto" is stored as the step. The focus mode is then chosen: MWAF support wins over
            // continuous-picture support, which wins over plain "auto".
            mMFManualData.setValue(value);
            mInf.getSCInf().getCamCtx()
                    .setParamUpdater(mParameters, "manualfocus_step", value);
            String focusMode = "auto";
            if (PropMgr.SUPPORT.MWAF.mSpt) {
                focusMode = "mw_continuous-picture";
            } else if (CameraDeviceUtils.isContinousFocusSupported(mInf.getSCInf().getCamCtx()
                    .getCameraId())) {
                focusMode = "continuous-picture";
            }
            mInf.setCameraFocusMode(focusMode);
            mInf.getSCInf().getCamCtx()
                    .setParamUpdater(mParameters, "focus-mode", focusMode);
        } else {
            // Any other string is taken as an explicit step and passed on unchanged.
            mMFManualData.setValue(value);
            mInf.getSCInf().getCamCtx()
                    .setParamUpdater(mParameters, "manualfocus_step", value);
        }

        // None of the parameter changes above reach the device until this single call.
        camera.setParameters(mParameters);

        // Saves mValueString under the data object's setting key, after the parameters have been
        // applied.
        if (saveValue) {
            mInf.getSCInf().setSetting(mMFManualData.getSettingKey(), mMFManualData.mValueString,
                    true);
        }
        mInf.setTrackingFocusState(false);
        return true;
    }
}
