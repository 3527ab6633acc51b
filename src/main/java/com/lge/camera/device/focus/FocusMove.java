/*
 * Reacts to the camera's continuous autofocus movement. registerCallback sets up focus areas and
 * installs a new CameraAutoFocusMoveCallback on the shot handler. Each start or stop of lens
 * movement becomes a focus state in the manager. When no face is detected, both the manager's
 * indicator and this class's indicator update. The local indicator shows an icon and queues
 * mHideMoveFocusRunnable as command 154 after 1000 ms, but only on devices with macro focus and
 * without MWAF.
 */
package com.lge.camera.device.focus;

import android.graphics.Rect;

import com.lge.camera.device.CameraManager;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.focusUi.FocusMoveUi;
import com.lge.camera.util.CamLog;

/**
 * Focus move (continuous AF) handling.
 */
public class FocusMove extends FocusBaseImpl {
	
	/**
	 * When true, the start of lens movement leaves the current focus UI visible instead of hiding
	 * it.
	 */
	protected boolean mIsManual = false;
    protected Rect mFocusRect = new Rect();
	

	public FocusMove(FocusMgrInf inf) {
		super(inf);
	}

	@Override
    public void init() {
		mFocusUi = new FocusMoveUi(this);
		super.init();
	}
	
	@Override
	public void load() {
		super.load();
	}

	@Override
    public void unload() {
		super.unload();
	}
	
    public void hideTouchMove() {
		// nothing to do
	}

	@Override
    public void stop() {
		super.stop();
		setFaceDetected(false);
		unregisterCallback();
	}

	@Override
    public void addGLBaseViewGroup(GLViewGroup viewGroup) {
		viewGroup.addView(((FocusMoveUi) mFocusUi).getGLView());
	}

	@Override
    public void removeGLBaseViewGroup(GLViewGroup viewGroup) {
		viewGroup.removeView(((FocusMoveUi) mFocusUi).getGLView());
	}

    @Override
    public void initLayout(Position pos) {
		((FocusMoveUi) mFocusUi).initMoveFocusLayout();
	}
    
    /**
     * Returns false without showing anything in "mode_rear_outfocus"; other modes use the base
     * result.
     */
    @Override
	public boolean showFocus() {
		if("mode_rear_outfocus".equals(mInf.getSCInf().getCurShotMode())) {
			return false;
		}
		return super.showFocus();
	}
    
	public void setManualMoveFocus(boolean b) {
		mIsManual = b;
	}

	public void registerCallback() {
        if (CamLog.sLogOn) CamLog.d("CameraApp", "### registerCallback move callback");
        
        CameraManager.CameraProxy camera = mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera == null) return;

        // Registration is skipped in the same recording check used by FocusMacro.
        if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
            CamLog.w("CameraApp", "prevent registering move callback when recording state");
            return;
        }
        
        // Focus areas are initialized before the device is given the movement callback.
        initFocusAreas();
        
        camera.setAutoFocusMoveCallback(mInf.getSCInf().getShotCtxHandler(), new CameraAutoFocusMoveCallback());
	}
	
	public void unregisterCallback() {
        if (CamLog.sLogOn) CamLog.d("CameraApp", "### unregisterCallback move callback");
                
        CameraManager.CameraProxy camera = mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera == null) return;
        
        // The handler is passed with a null callback to stop movement reports.
        camera.setAutoFocusMoveCallback(mInf.getSCInf().getShotCtxHandler(), null);
    }
	
	/**
	 * A new instance is created on each registerCallback. Checks run in order: module validity,
	 * swivel display motion, busy focus states 1, 2, 12 and 13, and then auto mode.
	 */
	private class CameraAutoFocusMoveCallback implements ICameraCallback.CameraAFMoveCallback {
        @Override
        public void onAutoFocusMoving(boolean start, CameraManager.CameraProxy camera) {
        	if (CamLog.sLogOn) CamLog.w("CameraApp", "onAutoFocusMoving: start = " + start + ", mIsFaceDetected = " + mIsFaceDetected);
            

            if(!mInf.isFocusEnableCondition() || !ST.get().isValidAll()){
        		CamLog.d("CameraApp", "Focusing checkModuleValidate. return");
        		return;
        	}
        	if (mInf.getSCInf().getAct().isMovingDisplay(true) ) {
        		CamLog.d("CameraApp", "SwivelModel-moving display. return");
        		return;
        	}

            if (mInf.getFocusState() == 1
                    || mInf.getFocusState() == 2
                    || mInf.getFocusState() == 13
                    || mInf.getFocusState() == 12){
                 CamLog.d("CameraApp", "Focusing state. return");
                 return;
            }
            if ("auto".equals(mInf.getCameraFocusMode())) {
                CamLog.d("CameraApp", "Focus mode auto. return;");
                return;
            }

            // Movement start maps to state 5, or 8 with MWAF support; movement stop maps to 6, or
            // 9. A start also hides the current focus UI unless manual move focus is set.
            if (start) {
            	if(!mIsManual) {
            		hideFocus();
            	}
                int focusValue = !PropMgr.SUPPORT.MWAF.mSpt ? 5
                        : 8;
                mInf.setFocusState(focusValue);
            } else {
                int focusValue = !PropMgr.SUPPORT.MWAF.mSpt ? 6
                        : 9;
                mInf.setFocusState(focusValue);
            }
            
            // While a face is detected, neither indicator is updated from here.
            if (!mIsFaceDetected) {
                mInf.updateFocusStateIndicator();
				updateFocusStateIndicator();
            }
        }
    }
	
	/**
	 * Picks the mode from the state and the support flags. When isValid(REC) fails the mode is
	 * "continuous-video". Otherwise AF support gives "mw_continuous-picture" or
	 * "continuous-picture", no AF support keeps "fixed", and manual focus mode overrides the
	 * result with "normal". Clears mFocusArea and always returns true.
	 */
	@Override
	public boolean cancelAutoFocus() {
	    String focusModeValue = "fixed";      
	    if (!ST.get().isValid(StateDirector.VAL.REC)) {
	        focusModeValue = "continuous-video";
	    } else {
	        if (PropMgr.SUPPORT.AF.mSpt) {
	            if (PropMgr.SUPPORT.MWAF.mSpt) {
	                focusModeValue = "mw_continuous-picture";
	            } else {
	                focusModeValue = "continuous-picture";
	            }
	        } else {
	            CamLog.d("CameraApp", "-Move focus- moveFocus is alive in AF not supported camera type");
	        }
	        if (mInf.isManualFocusMode()) focusModeValue = "normal";
	    }
        
	    mFocusArea = null;
	    mInf.setCameraFocusMode(focusModeValue);
        if (CamLog.sLogOn) {
            CamLog.d("CameraApp", "## cancelAutoFocus Focus Move : " + focusModeValue);
        }
		return true;
	}
	
	/**
	 * Hides the move indicator only when it is visible; this is the task queued as command 154.
	 */
	private Runnable mHideMoveFocusRunnable = new Runnable() {
        public void run() {
        	boolean isFocusui = ((FocusMoveUi) mFocusUi).isVisible();
            if (CamLog.sLogOn) CamLog.d("CameraApp", "##[FOCUS]-move, mHideMoveFocusRunnable, visible = " + isFocusui);
            if (isFocusui) {
                ((FocusMoveUi) mFocusUi).hideFocus();
            }
        }
    };
    
    @Override
	public boolean hideFocus() {
		// The queued hide is cancelled first, so it cannot fire after this call.
		mInf.getSCInf().removeCmd(154, mHideMoveFocusRunnable);
		((FocusMoveUi) mFocusUi).hideFocus();
		return super.hideFocus();
	}

	protected void updateFocusStateIndicator() {
		CamLog.d("CameraApp",
				"ContinousFocus - updateFocusStateIndicator : " + mInf.getFocusState());
		if (!ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
			CamLog.d("CameraApp", "in recording state");
		}
		// Only states 5 and 6 produce an icon. For example, state 6 shows icon 6 and queues a hide
		// after 1000 ms, while states 8 and 9 stay -1.
		int faceFocusState = -1;
		switch (mInf.getFocusState()) {
		case 5:
			faceFocusState = 5;
			break;
		case 6:
			CamLog.d("CameraApp",
					"show Continuous focus - FOCUS_CONTINUOUS_SUCCESS");
			faceFocusState = 6;
			break;
		}
		// The whole branch runs only without a detected face, with macro focus supported and MWAF
		// unsupported.
		if (!mIsFaceDetected && PropMgr.SUPPORT.MACRO_FOCUS.mSpt && !PropMgr.SUPPORT.MWAF.mSpt) {
			if (faceFocusState > 0) {
				mInf.getSCInf().removeCmd(154, mHideMoveFocusRunnable);
				mInf.getSCInf().sendCmd(154, mHideMoveFocusRunnable, 1000);
				((FocusMoveUi)mFocusUi).showFocus(faceFocusState);
			} else {
				mHideMoveFocusRunnable.run();
			}
		}
	}
}
