/*
 * Accessibility service that logs events and gestures and, when accessibility focus lands on a
 * node from the system UI package, asks the listener to clear the camera's own focus. The listener
 * is a static field set through setListener and cleared in onUnbind, so the activity can reach it
 * while the system owns the service instance.
 */
package com.lge.camera.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.lge.camera.util.CamLog;

public class CamAccessibilityService extends AccessibilityService {
	public static CamAccessibilityListener mListener;

	public static void setListener(CamAccessibilityListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate() {
		CamLog.i("CameraApp", "[AccessibilityService] onCreate ");
	}

	@Override
	protected void onServiceConnected(){
		CamLog.i("CameraApp", "[AccessibilityService] onServiceConnected ");
		setServiceInfo(getServiceInfo());
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent e){
		// Concatenating onto an empty string turns a null package name into "null", which never
		// equals the system UI name, so no separate null check is needed.
		String pkgName = "";
		int type = e.getEventType();
		CamLog.i("CameraApp", String.format("[AccessibilityService] event.getEventType() : 0x%04X", type));

		// Focus moving to the system UI clears the camera's own accessibility focus
		if (type == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && e.getSource() != null) {
			pkgName += e.getSource().getPackageName();
			CamLog.i("CameraApp", "[AccessibilityService] getPackageName : " + pkgName);
			if(mListener != null && "com.android.systemui".equals(pkgName)){
				mListener.clearAccessibilityFocus();
			}
		}
	}

	@Override
	protected boolean onGesture(int gestureId) {
		CamLog.i("CameraApp", "[AccessibilityService] onGesture, gestureId : " + gestureId);
		return super.onGesture(gestureId);
	}

	@Override
	public void onInterrupt() {
		CamLog.i("CameraApp", "[AccessibilityService] onInterrupt ");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		CamLog.i("CameraApp", "[AccessibilityService] onUnbind ");
		mListener = null;
		return super.onUnbind(intent);
	}
}
