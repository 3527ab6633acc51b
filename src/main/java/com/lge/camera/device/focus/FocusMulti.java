/*
 * Shows multi-window AF areas. init creates the FocusMultiUI, and the GL and layout calls forward
 * to it when it exists. showMWAF posts a task as command 157 with a 50 ms delay. That task reads
 * the device's multi-window focus areas and gives them to the UI together with the preview size.
 * hideFocus only sets the UI to GONE and returns true without calling the base.
 */
package com.lge.camera.device.focus;

import android.hardware.Camera;
import android.view.View;

import com.lge.camera.device.CameraManager;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.focusUi.FocusMultiUI;

import java.util.List;

public class FocusMulti extends FocusBaseImpl {

	public FocusMulti(FocusMgrInf inf) {
		super(inf);
	}

	@Override
    public void init() {
		mFocusUi = new FocusMultiUI(this);
		super.init();
	}
	
	@Override
	public void load() {
		super.load();
	}


	/**
	 * Touch focus button clicks do nothing in this mode.
	 */
	@Override
    public void onTouchFocusBtnClicked() {

	}

	@Override
    public void unload() {
		super.unload();
	}

	@Override
    public void stop() {
		super.stop();
	}

	@Override
    public void unbind() {
		super.unbind();
	}

	@Override
	public boolean hideFocus() {
		if (mFocusUi != null) {
			((FocusMultiUI) mFocusUi).setVisibility(View.GONE);
		}
		return true;
	}
	@Override
    public void addGLBaseViewGroup(GLViewGroup viewGroup) {
		if (mFocusUi != null) {
			((FocusMultiUI) mFocusUi).addMW(viewGroup);
		}
	}

	@Override
    public void removeGLBaseViewGroup(GLViewGroup viewGroup) {
		if (mFocusUi != null) {
			((FocusMultiUI) mFocusUi).removeMW(viewGroup);
		}
	}	

	@Override
    public void initLayout(Position pos) {
		if (mFocusUi != null) {
			((FocusMultiUI) mFocusUi).initMWLayout(pos);
		}
	}
    
    /**
     * Shows the multi-window AF areas after a short delay.
     */
    public void showMWAF(final boolean isAFcallback){
    	mInf.getSCInf().getCamCtx().sendCmd(157, new Runnable(){

			@Override
			public void run() {
				// The posted task rechecks the state, the context and the camera device when it
				// runs, since any of them can change during the 50 ms delay.
				if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
					return;
				}
				if (mInf.getSCInf().getCamCtx() == null)return;
				CameraManager.CameraProxy cameraProxy = mInf.getSCInf().getCamCtx().getCameraDevice();
		        if (cameraProxy == null) {
		            return;
		        }
		        List<Camera.Area> mMWareaList = cameraProxy.getMultiWindowFocusArea();
		        // Outside an AF callback, every area weight in the list read from the device is
		        // set to 0 before display.
		        if (!isAFcallback) {
		        	for (int i = 0; i < mMWareaList.size(); i++) {
		        		mMWareaList.get(i).weight = 0;
		        	}
		        }
		        if(mFocusUi != null){
		        	((FocusMultiUI)mFocusUi).setAreaList(mMWareaList, mInf.getSCInf().getCamCtx().getPreviewSize());
				}
			}
    		
    	}, 50);
	}
}
