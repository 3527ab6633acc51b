/*
 * A Presentation window on a second display that hosts one module at a time. The modules are front
 * flash, preview, full preview and recording guide, selected by the int modes 1, 2, 4 and 8. The
 * constructor sizes the window to a portrait rectangle of the display's real size and makes it
 * fullscreen. onCreate inflates the layout, and initLayout chooses the starting mode from the
 * saved preference and the camera state, then creates and opens the module. Modules are kept in a
 * map by mode. changePresentationModule destroys the current module, removes it from the map, then
 * builds or reuses the next one. Most other methods forward to the current module or the common UI
 * manager when they are non-null.
 */
package com.lge.camera.app.dualDisplay;

import android.app.Presentation;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.liveZoom.LiveZoomPreviewViewBase;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

import java.util.HashMap;

public class DualDisplayPresentation extends Presentation implements IPresentationBridge {
    /**
     * The link back to the hosting activity: it supplies contexts and camera state and receives
     * back-key, touch and dismissal callbacks.
     */
    protected IPresentationActivityBridge mInf = null;
    /**
     * Created only when live zoom is supported, so it can stay null for the whole lifetime. Every
     * use checks for that.
     */
    protected PresentationCommonUiManager mCommonUiManager = null;
    /**
     * The module currently shown. Set only by createPresentationModule and reused through
     * mPresentationModuleMap.
     */
    protected PresentationModuleBase mPresentationModule = null;
    protected RelativeLayout mPresentationBaseView = null;
    protected View mPresentationView = null;
    protected RelativeLayout mPresentationUIBaseView = null;
    protected RelativeLayout mPresentationModuleBaseView = null;
    /**
     * When true, the window and all base views get transparent backgrounds and the starting mode
     * is forced to 8.
     */
    protected boolean mIsRecording = false;
    protected HashMap<Integer, PresentationModuleBase> mPresentationModuleMap = new HashMap<Integer, PresentationModuleBase>();
    protected Display mDisplay = null;

    public DualDisplayPresentation(Display display, IPresentationActivityBridge inf, boolean isRecording) {
        // The activity's context, the base camera theme and window type 2008 are passed here. The
        // same type is applied again with setType at the end of the constructor.
        super(inf.getSCInf().getActCtx(), display, R.style.CameraThemeBase, 2008);
        mInf = inf;
        mDisplay = display;
        mIsRecording = isRecording;

        // Size the window to the full real display, portrait-oriented
        WindowManager.LayoutParams param = getWindow().getAttributes();
        // Anchoring at top-left makes x and y plain offsets from the display's top-left corner.
        param.gravity = Gravity.TOP | Gravity.LEFT;
        // Example: a real size of 2460x1080 or 1080x2460 gives the rectangle (0, 0, 1080, 2460),
        // so the window is always portrait.
        Rect displayFrame = getPresentationRect(true);

        param.x = displayFrame.left;
        param.y = displayFrame.top;
        param.width = displayFrame.width();
        param.height = displayFrame.height();
        // SHORT_EDGES lets the window extend into a display cutout on the short edges.
        param.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(param);

        // Layout fullscreen and hide the status bar
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            int uiOption = decorView.getSystemUiVisibility();
            // ORed into the current flags so that flags already set are kept.
            uiOption |= 0x00000400 | 0x00000004; //SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_FULLSCREEN
            decorView.setSystemUiVisibility(uiOption);
        }
        if(isRecording) {
            // ColorDrawable(0) is fully transparent, so only the module's own content shows while
            // recording.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        getWindow().setType(2008);
        CamLog.d("CameraApp", String.format("-Dual display- left = %d, top = %d, width = %d, height = %d", param.x, param.y, param.width, param.height));
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public Rect getPresentationRect() {
        return getPresentationRect(true);
    }

    /**
     * When isRealRect is true, getRealSize returns the full display size. When it is false,
     * getSize returns the size available to apps. Either way the origin is (0,0), the width is the
     * smaller dimension and the height is the larger one.
     */
    public Rect getPresentationRect(boolean isRealRect) {
        Point realSize = new Point();
        Rect  dispRect =  new Rect();

        if(isRealRect)
            mDisplay.getRealSize(realSize);
        else
            mDisplay.getSize(realSize);
        dispRect.left = 0;
        dispRect.right = Math.min(realSize.x, realSize.y);
        dispRect.top = 0;
        dispRect.bottom = Math.max(realSize.x, realSize.y);

        return dispRect;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before initLayout, because initLayout finds every base view by
        // id in it.
        setContentView(R.layout.dual_presentation_base);
        initLayout();

        DisplayMetrics dispMetrics = new DisplayMetrics();
        mDisplay.getMetrics(dispMetrics);
        CamLog.d("CameraApp", "-Dual display- DisplayMetrices = " + dispMetrics.toString());
    }

    public void initLayout() {
        mPresentationBaseView = (RelativeLayout)findViewById(R.id.presentation_base);
        mPresentationModuleBaseView = (RelativeLayout)findViewById(R.id.presentation_module_base);
        mPresentationUIBaseView = (RelativeLayout)findViewById(R.id.presentation_ui_base);
        mPresentationView = (View)findViewById(R.id.presentation_view);
        // The null check keeps a single manager if initLayout runs more than once.
        if(FunctionProperties.isSupportedLiveZoom() && mCommonUiManager == null) {
            mCommonUiManager = new PresentationCommonUiManager(mPresentationUIBaseView, this, getLayoutInflater());
        }

        if(mPresentationModule == null) {
            // The mode is chosen in this order: the saved mode; 4 becomes 2 when live zoom is
            // supported; 1 becomes 2 on the rear camera; recording forces 8. Example: saved 1,
            // rear camera, not recording gives 2.
            int prevmode = SharedPreferenceUtil.getDualDisplayLastModule(mInf.getSCInf().getActCtx());

            if(prevmode == 4 && mInf.isSupportedLiveZoom())
            {
                prevmode = 2;
            }
            if(mInf.getSCInf().getCamCtx().isRearCamera() && prevmode == 1)
            {
                prevmode = 2;
            }
            if(mIsRecording)
            {
                prevmode = 8;
                // Clears every base layer to transparent so the recording guide is drawn over
                // nothing opaque.
                mPresentationBaseView.setBackgroundDrawable(new ColorDrawable(0));
                mPresentationModuleBaseView.setBackgroundDrawable(new ColorDrawable(0));
                mPresentationUIBaseView.setBackgroundDrawable(new ColorDrawable(0));
                mPresentationView.setBackgroundDrawable(new ColorDrawable(0));
            }
            // When entering from the LDU dual display path, the intent extra (default 2) replaces
            // the computed mode, including the recording override.
            createPresentationModule(mInf.isEnteringFromLDUDualDisplay() ?
                        mInf.getSCInf().getAct().getIntent().getIntExtra("com.lge.camera.dual_display_camera_mode", 2) : prevmode);
        }

        // Runs even when a module already existed, so that module's onCreate is called again and
        // the activity's current mode is refreshed.
        openPresentationModule();
    }

    @Override
    public void onBackPressed() {
        mInf.onBackPressed();
    }

    public void onOrientationChanged(int degree, boolean animation) {
        if(mCommonUiManager != null) {
            mCommonUiManager.setDegree(degree, animation);
        }
        if(mPresentationModule != null) {
            mPresentationModule.setDegree(degree, animation);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if(mCommonUiManager != null) {
            mCommonUiManager.onConfigurationChanged(newConfig);
        }
        if(mPresentationModule != null) {
            mPresentationModule.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void dismiss() {
        if(mCommonUiManager != null) {
            mCommonUiManager.onDestroy();
            mCommonUiManager = null;
        }
        if(mPresentationModule != null) {
            mPresentationModule.onDestroy();
            mPresentationBaseView = null;
        }
        mIsRecording = false;
        super.dismiss();
        mInf.dismissPresentationDone();
    }

    @Override
    public void hide() {
        // The module is notified before the window hides. In show() the order is reversed, so the
        // module always sees a visible window.
        if(mPresentationModule != null) {
            mPresentationModule.onHide();
        }
        super.hide();
    }

    @Override
    public void show() {
        super.show();
        if(mPresentationModule != null) {
            mPresentationModule.onShow();
        }
        // The navigation bars are hidden again on every show, because showing the window can bring
        // them back.
        getWindow().getInsetsController().hide(WindowInsets.Type.navigationBars());
    }

    @Override
    public void onDisplayRemoved() {
        mInf.dismissPresentation();
    }

    @Override
    public int getPresentationMode() {
        // Falls back to the saved preference when no module has been created yet.
        if(mPresentationModule != null) {
            return mPresentationModule.getPresentationMode();
        } else {
            return SharedPreferenceUtil.getDualDisplayLastModule(mInf.getSCInf().getActCtx());
        }
    }

    @Override
    public void changePresentationModule(int nextMode) {
        CamLog.d("CameraApp", "curPresentationMode : "+ getPresentationMode() +", changePresentationMode " + nextMode);

        // Order matters: the old module is destroyed before the next one is made current and
        // created. A destroyed module has dropped its views, so it leaves the cache and reopening
        // its mode makes a new one.
        closePresentationModule();
        createPresentationModule(nextMode);
        openPresentationModule();
    }

    public void closePresentationModule() {
        // Destroys the current module and removes its map entry, so reopening this mode later
        // creates a fresh module. Requires mPresentationModule to be non-null.
        mPresentationModule.onDestroy();
        mPresentationModuleMap.values().remove(mPresentationModule);
    }

    public void openPresentationModule() {
        // The mode is recorded on the activity and the UI manager before module onCreate, so both
        // already know it while the module sets itself up.
        mInf.getSCInf().getAct().setCurrentPresentationMode(mPresentationModule.getPresentationMode());
        if (mCommonUiManager != null)
            mCommonUiManager.setCurrentPresentationMode(mPresentationModule.getPresentationMode());
        mPresentationModule.onCreate();
    }

    public void createPresentationModule(int nextMode) {
        if(mPresentationModuleMap == null)
        {
            CamLog.e("CameraApp", "module map is null..");
            return;
        }
        // A module still in the map is reused as is instead of being rebuilt.
        if(mPresentationModuleMap.containsKey(nextMode))
        {
            mPresentationModule = mPresentationModuleMap.get(nextMode);
        }else
        {
            switch(nextMode) {
                case 1:
                    mPresentationModule = new PresentationFrontFlashModule(mPresentationModuleBaseView, mInf, this, getLayoutInflater(), mDisplay);
                    break;
                case 2:
                    mPresentationModule = new PresentationPreviewModule(mPresentationModuleBaseView, mInf, this, getLayoutInflater(), mDisplay);
                    break;
                case 4:
                    mPresentationModule = new PresentationFullPreviewModule(mPresentationModuleBaseView, mInf, this, getLayoutInflater(), mDisplay);
                    break;
                case 8:
                    mPresentationModule = new PresentationRecGuideModule(mPresentationModuleBaseView, mInf, this, getLayoutInflater(), mDisplay);
                    break;
            }
            // Stores the new module so later calls for this mode reuse it until it is closed.
            mPresentationModuleMap.put(nextMode, mPresentationModule);
        }
    }

    public void changeMirrorModeLayout() {
        if(mPresentationModule != null) {
            mPresentationModule.changeMirrorModeLayout();
        }
    }

    public SurfaceHolder getDualDisplaySurfaceHolder() {
        // Returns null when no module exists. Otherwise returns the surface holder of the current
        // module's preview.
        if(mPresentationModule == null)
            return null;
        else
            return mPresentationModule.getSurfaceHolder();
    }

    public void doDualDisplaySnapShotEffect() {
        if(mPresentationModule != null) {
            mPresentationModule.doDualDisplaySnapShotEffect();
        }
    }

    public void setFixedSize(int w, int h) {
        if(mPresentationModule != null) {
            mPresentationModule.setFixedSize(w, h);
        }
    }

    public boolean isDualDisplayPreviewReady() {
        if(mPresentationModule == null)
            return false;
        else
            return mPresentationModule.isDualDisplayPreviewReady();
    }

    public void setDualDisplayCommonUIVisibility(boolean visible) {
        if(mCommonUiManager != null) {
            // INVISIBLE rather than GONE, so hidden buttons keep their layout space.
            mCommonUiManager.setButtonVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setDualDisplayPreviewVisibility(boolean visible) {
        if(mPresentationModule != null) {
            mPresentationModule.setDualDisplayPreviewVisibility(visible);
        }
    }

    public void setPreviewCoverVisibility(Bitmap bitmap, boolean visible, boolean isVideo) {
        if(mPresentationModule != null) {
            mPresentationModule.setPreviewCoverVisibility(bitmap, visible, isVideo);
        }
    }

    public void setScreenCoverVisibility(boolean visible)
    {
        if(mPresentationModule != null) {
            mPresentationModule.setScreenCoverVisibility(visible);
        }
    }

    public void onRecordingPause()
    {
        if(mPresentationModule != null) {
            mPresentationModule.onRecordingPause();
        }
    }

    public void onRecordingResume()
    {
        if(mPresentationModule != null) {
            mPresentationModule.onRecordingResume();
        }
    }

    public void setDualDisplayCaptureButtonVisibility(boolean visible, boolean fromRotation) {
        if(mPresentationModule != null) {
            mPresentationModule.setDualDisplayCaptureButtonVisibility(visible, fromRotation);
        }
    }

    /**
     * Enables or disables the shutter on both the module and the common UI buttons, keeping the
     * two consistent.
     */
    public void setMirrorModeShutterEnable(boolean enable) {
        if(mPresentationModule != null) {
            mPresentationModule.setMirrorModeShutterEnable(enable);
        }
        if(mCommonUiManager != null) {
            mCommonUiManager.setButtonEnable(enable);
        }
    }

    public void setLiveZoomStatus(int status) {
        if(mPresentationModule != null) {
            mPresentationModule.setLiveZoomStatus(status);
        }
    }

    public LiveZoomPreviewViewBase getPresentationLiveZoomView() {
        if(mPresentationModule != null) {
            return mPresentationModule.getPresentationLiveZoomView();
        } else {
            return null;
        }
    }
    public void updateRecordingTimeForPresentation(String textRecording, boolean isVideoRecording) {
        // Passes the recording time text through to the current module.
        mPresentationModule.updateRecordingTimeForPresentation(textRecording, isVideoRecording);
    }

    @Override
    public boolean checkValidateForPresentation(int mode) {
        return mInf.checkValidateForPresentation(mode);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is reported, so each gesture counts as a single interaction. Every
        // event is still dispatched normally.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            mInf.onUserInteraction();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void changeShutterButton(final int shutterMode) {
        if(mPresentationModule != null) {
            mPresentationModule.changeShutterButton(shutterMode);
        }
    }
    public void setModeLayoutVisibility(int visiblity) {
        // Forwards to the common UI manager. Nothing happens when live zoom is unsupported and the
        // manager was never created.
        if(mCommonUiManager != null) {
            mCommonUiManager.setModeLayoutVisibility(visiblity);
        }
    }
}
