/*
 * Shows the camera's accessibility base layout and attaches a logging delegate to it while touch
 * exploration or an accessibility service is on, and hides it otherwise. init looks up the layout
 * and the AccessibilityManager, start registers for touch-exploration changes and applies the
 * current service state, stop undoes both, and unbind drops all references. The delegate forwards
 * focus-cleared signals to the listener and swallows events while hover is being dispatched.
 */
package com.lge.camera.accessibility;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lge.camera.R;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ViewUtil;

public class CamAccessibilityMgr implements UiBase {
	public static final boolean DBG = true;
	private final CamAccessibilityListener mInf;
	private View mCamAccessBase = null;
    private AccessibilityManager mAccManager = null;

    /**
     * Ignores its enabled argument and re-reads the manager's state, also toggling hover handling
     * on the listener; it does nothing before init or after unbind because of the null check.
     */
    private TouchExplorationStateChangeListener mTalkbackStateReceiver = new TouchExplorationStateChangeListener() {
		@Override
		public void onTouchExplorationStateChanged(boolean enabled) {
			if(mAccManager != null && mCamAccessBase != null) {
				if (mAccManager.isTouchExplorationEnabled()) {
					CamLog.d("CameraApp", "#[Accessibility] touch exploration enabled");
					mInf.setHoverEnable(true);
					mCamAccessBase.setVisibility(View.VISIBLE);
					mCamAccessBase.setAccessibilityDelegate(new CamAccessibilityDelegate());
				} else {
					CamLog.d("CameraApp", "#[Accessibility] touch exploration disabled");
					mInf.setHoverEnable(false);
					mCamAccessBase.setVisibility(View.GONE);
					mCamAccessBase.setAccessibilityDelegate(null);
				}
			}
		}
	};

	public CamAccessibilityMgr(CamAccessibilityListener inf) {
		mInf = inf;
	}

	@Override
	public void init() {
		// init must run before start: otherwise both fields stay null, start registers no listener
		// and shows nothing.
		mCamAccessBase = mInf.getAct().findViewById(R.id.cam_accessibility_base_layout);
		mAccManager = (AccessibilityManager) mInf.getAct().getSystemService(Context.ACCESSIBILITY_SERVICE);
	}

	@Override
	public void load() {
	}

	@Override
	public void unbind() {
		if(mCamAccessBase != null) {
			mCamAccessBase.setVisibility(View.GONE);
			mCamAccessBase.setAccessibilityDelegate(null);
			mCamAccessBase = null;
		}
		mAccManager = null;
		// With mAccManager null, any later start or stop skips listener registration and removal.
		mTalkbackStateReceiver = null;
	}

	@Override
	public void setDegree(int degree) {
	}

	@Override
	public void start() {
        if (mAccManager != null) {
            // The same instance is removed in stop, pairing each start with one stop.
            mAccManager.addTouchExplorationStateChangeListener(mTalkbackStateReceiver);
        }
        // The change listener only fires on later changes, so the service state is checked here to
        // set the initial visibility.
        if (ViewUtil.isAccessibilityServiceEnabled(mInf.getActCtx())) {
			if(mCamAccessBase != null){
				mCamAccessBase.setVisibility(View.VISIBLE);
				mCamAccessBase.setAccessibilityDelegate(new CamAccessibilityDelegate());
			}
        }
	}

	@Override
	public void stop() {
        if (ViewUtil.isAccessibilityServiceEnabled(mInf.getActCtx())) {
			if(mCamAccessBase != null){
				mCamAccessBase.setVisibility(View.GONE);
				mCamAccessBase.setAccessibilityDelegate(null);
			}
        }
        if (mAccManager != null) {
            mAccManager.removeTouchExplorationStateChangeListener(mTalkbackStateReceiver);
        }
	}

	@Override
	public void unload() {
	}


	/**
	 * Sends through the base view, so when a delegate is attached it sees the event first; nothing
	 * is sent before init or after unbind.
	 */
	public void sendAccessibilityEvent(int eventType){
		if (mCamAccessBase != null) {
			mCamAccessBase.sendAccessibilityEvent(eventType);
		}
	}

	/**
	 * Logs each accessibility callback with its code as four hex digits, for example 128 prints as
	 * 0x0080, and otherwise defers to the default behaviour.
	 */
	private class CamAccessibilityDelegate	extends View.AccessibilityDelegate {
		public void sendAccessibilityEvent(View host, int eventType) {
			CamLog.i("CameraApp", "#[Accessibility] sendAccessibilityEvent, eventType : " + String.format(", action : 0x%04X", eventType));
			// A focus-cleared event both clears the camera's focus through the listener and is
			// dropped below instead of being sent.
			if(eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED){
				mInf.clearAccessibilityFocus();
			}
			// Suppressed while hovering is being dispatched
			if(mInf.isDispatchHovering() || eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED){
				CamLog.i("CameraApp", "#[Accessibility] sendAccessibilityEvent return");
				return;
			}
			super.sendAccessibilityEvent(host, eventType);
		}

		public boolean performAccessibilityAction(View host, int action, Bundle args){
			CamLog.i("CameraApp", "#[Accessibility] performAccessibilityAction, even : " + String.format(", action : 0x%04X", action));
			// Clearing focus is reported to the listener and the action still runs through the
			// default handling.
			if(action == AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS){
				mInf.clearAccessibilityFocus();
			}
			return super.performAccessibilityAction(host, action, args);
		}

		public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event){
			// These log messages print event.getAction(), not the event type.
			CamLog.i("CameraApp", "#[Accessibility] sendAccessibilityEventUnchecked, even : " + String.format(", action : 0x%04X", event.getAction()));
			super.sendAccessibilityEventUnchecked(host, event);
		}

		public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event){
			CamLog.i("CameraApp", "#[Accessibility] dispatchPopulateAccessibilityEvent, even : " + String.format(", action : 0x%04X", event.getAction()));
			return super.dispatchPopulateAccessibilityEvent(host, event);
		}

		public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event){
			CamLog.i("CameraApp", "#[Accessibility] onPopulateAccessibilityEvent, even : " + String.format(", action : 0x%04X", event.getAction()));
			super.onPopulateAccessibilityEvent(host, event);
		}

		public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event){
			CamLog.i("CameraApp", "#[Accessibility] onInitializeAccessibilityEvent, even : " + String.format(", action : 0x%04X", event.getAction()));
			super.onInitializeAccessibilityEvent(host, event);
		}

		public void onInitializeAccessibilityNodeInfo(android.view.View host, AccessibilityNodeInfo info){
			super.onInitializeAccessibilityNodeInfo(host, info);
		}

		@Override
		public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
			CamLog.i("CameraApp", "#[Accessibility] onRequestSendAccessibilityEvent, even : " + String.format(", action : 0x%04X", event.getAction()));
			return super.onRequestSendAccessibilityEvent(host, child, event);
		}
	}
}
