/*
 * Shows a macro-focus indicator driven by camera callbacks. init must run before the GL view and
 * layout methods, because it creates the FocusMacroUi that they cast mFocusUi to. registerCallback
 * hands mMacroFocusCallback to the camera device on the shot handler. Each reported state either
 * shows the indicator with a matching UI state and queues mHideMacroFocusRunnable as command 154,
 * or hides it at once. stop detaches the device callback, and hideFocus cancels the queued hide
 * before hiding the UI.
 */
package com.lge.camera.device.focus;

import com.lge.camera.device.CameraManager;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.focusUi.FocusMacroUi;
import com.lge.camera.util.CamLog;

/**
 * Macro focus handling.
 */

public class FocusMacro extends FocusBaseImpl {

	public FocusMacro(FocusMgrInf inf) {
		super(inf);
	}

	@Override
    public void init() {
		// Assigned before super.init, so mFocusUi is already set when the base initialization
		// runs.
		mFocusUi = new FocusMacroUi(this);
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

	@Override
    public void stop() {
		super.stop();
		// The device callback is cleared only after the base stop, so no later macro states reach
		// this object.
		unregisterCallback();
	}

	@Override
    public void addGLBaseViewGroup(GLViewGroup viewGroup) {
		viewGroup.addView(((FocusMacroUi) mFocusUi).getGLView());
	}

	@Override
    public void removeGLBaseViewGroup(GLViewGroup viewGroup) {
		viewGroup.removeView(((FocusMacroUi) mFocusUi).getGLView());
	}

	@Override
    public void initLayout(Position pos) {
		((FocusMacroUi) mFocusUi).initMacroFocusLayout(pos);
	}

    /**
     * The listener installed by registerCallback. The early returns for busy focus states, zoom or
     * auto mode also hide the indicator, so an old macro icon does not stay on screen during those
     * operations. Only the validity check returns without hiding.
     */
    private ICameraCallback.MacroFocusCallback mMacroFocusCallback = new ICameraCallback.MacroFocusCallback() {
        @Override
        public void onMacroFocusStateChanged(int state) {
            if(!mInf.isFocusEnableCondition()
            		|| !ST.get().isValidAll()){
                CamLog.d("CameraApp", "##[FOCUS]-macro, Focusing checkModuleValidate. return");
                return;
            }
            // Focus states 1, 2, 12 and 13, and an active zoom, take precedence over the macro
            // hint.
            if(mInf.getFocusState() == 1
                    || mInf.getFocusState() == 2
                    || mInf.getFocusState() == 13
                    || mInf.getFocusState() == 12
                    || StateDirector.FUNC.ZOOMING.isSet()){
                CamLog.d("CameraApp", "##[FOCUS]-macro, Focusing state. return");
                mHideMacroFocusRunnable.run();
                return;
            }
            if ("auto".equals(mInf.getCameraFocusMode())) {
                CamLog.d("CameraApp", "##[FOCUS]-macro, Focus mode auto. return;");
                mHideMacroFocusRunnable.run();
                return;
            }
            
            if (CamLog.sLogOn) {
                CamLog.i("CameraApp", "##[FOCUS]-macro, focusState : "+ state);
            }
            // The hide delay defaults to 1000 ms and is shortened to 500 ms only for state 4. For
            // example, state 2 maps to UI state 18 and hides after 1000 ms. An unlisted state such
            // as 0 leaves -1 and hides immediately.
            long delay = 1000;
            int faceFocusState = -1;
            // map the reported macro focus state to the UI focus state
            switch (state) {
                case 1:
                	faceFocusState = 17;
                	break;
    			case 2:
    				faceFocusState = 18;
    				break;
    			case 3:
    				faceFocusState = 19;
    				break;
    			case 4:
    				faceFocusState = 20;
    				delay = 500;
    				break;
            }
            
            // While a face is detected, this callback neither shows nor hides the macro indicator.
            if (!mIsFaceDetected) {
				if (faceFocusState > 0) {
					// Any queued hide is removed before a new one is sent, so each new state
					// restarts the delay instead of adding a second hide.
					mInf.getSCInf().removeCmd(154, mHideMacroFocusRunnable);
					mInf.getSCInf().sendCmd(154, mHideMacroFocusRunnable, delay);
					((FocusMacroUi) mFocusUi).showFocus(faceFocusState);
				} else {
					mHideMacroFocusRunnable.run();
				}
			}
        }
    };

    /**
     * Hides only when the UI reports itself visible, so running it with nothing shown only logs.
     */
    private Runnable mHideMacroFocusRunnable = new Runnable() {
        public void run() {
        	boolean isFocusui = ((FocusMacroUi) mFocusUi).isVisible();
            if (CamLog.sLogOn) CamLog.d("CameraApp", "##[FOCUS]-macro, mHideMacroFocusRunnable, visible = " + isFocusui);
            if (isFocusui) {
                ((FocusMacroUi) mFocusUi).hideFocus();
            }
        }
    };

	public void registerCallback() {
		if (CamLog.sLogOn) CamLog.d("CameraApp", "###[FOCUS]-macro, registerCallback Macro focus callback");

		// On devices without macro focus support the callback is never installed, and this class
		// never shows the indicator.
		if (!PropMgr.SUPPORT.MACRO_FOCUS.mSpt) {
			CamLog.d("CameraApp", "### MacroFocus is not supported mode, return");
			return;
		}
		CameraManager.CameraProxy cameradevice = mInf.getSCInf().getCamCtx().getCameraDevice();
		if (cameradevice == null)
			return;

		// When isValid(REC, REC_WAIT) fails, the code treats it as recording and skips
		// registration.
		if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
			CamLog.w("CameraApp", "##[FOCUS]-macro, prevent registering macro focus callback when recording state");
			return;
		}
		cameradevice.setMacroFocusCallback(mInf.getSCInf().getShotCtxHandler(), mMacroFocusCallback);
	}
	
	public void unregisterCallback() {
		if (CamLog.sLogOn) CamLog.d("CameraApp", "##[FOCUS]-macro, unregisterCallback Macro focus callback");
		CameraManager.CameraProxy cameradevice = mInf.getSCInf().getCamCtx().getCameraDevice();
		if (cameradevice == null) {
			return;
		}
		// A null handler and a null callback detach the listener; registerCallback must run again
		// to resume.
		cameradevice.setMacroFocusCallback(null, null);

	}
	
	/**
	 * Cancels the queued hide so it cannot fire later, then hides the UI and returns the base
	 * result.
	 */
	@Override
	public boolean hideFocus() {
		mInf.getSCInf().removeCmd(154, mHideMacroFocusRunnable);
		((FocusMacroUi) mFocusUi).hideFocus();
		return super.hideFocus();
	}
}
