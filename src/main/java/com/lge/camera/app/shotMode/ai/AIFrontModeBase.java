/*
 * Runs a front-camera shot mode that feeds preview frames and lux metadata to an AI scene manager
 * and keeps it in step with the mode's lifecycle, UI and user input. The constructor picks AIMgr
 * or AIModeMgr, and each later call is null-guarded and forwarded to it. Frames reach the manager
 * only after onOneShotPreviewCallback enables direct-callback flag 32, and unload disables that
 * flag again before stopping the manager. mDoSkip, read through isSkipAI, is raised for two
 * seconds around each capture.
 */
package com.lge.camera.app.shotMode.ai;

import android.content.res.Configuration;
import android.media.Image;
import android.view.MotionEvent;
import android.view.View;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.FrontMode;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CamCtx;
import com.lge.camera.device.CameraManager.CameraProxy;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.DirectCbMgr;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.gl.component.angle.GLAngleBtn.ANGLE;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

public class AIFrontModeBase extends FrontMode implements AIMgrBase.AIMgrInf {
    protected AIMgr mAIMgr;
    protected String mCurrentSceneDisplayName = "Unknown";
    protected int mBinningRefreshCnt = 0;
    /**
     * Lux samples above this value are treated as low light by updateLowLightStateFromMetadata.
     */
    private static float LOW_LIGHT_AICAM_LUX_NORMAL = 350f;
    /**
     * True from onTakePictureBefore until mSetSkipRunnable clears it 2000 ms later; init, load and
     * start also clear it.
     */
    public boolean mDoSkip = false;

    public AIFrontModeBase(ShotCtxInf sc) {
        super(sc);
        // AIModeMgr is stored in the AIMgr field, so the rest of the class treats both managers
        // the same way.
        if (FunctionProperties.isAutoModeSmartCamSupported()) {
            mAIMgr = new AIMgr(this);
        } else {
            mAIMgr = new AIModeMgr(this);
        }
    }

    HandlerRunnable mSetSkipRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            mDoSkip = false;
        }
    };

    public void init() {
        super.init();
        if (mAIMgr != null) {
            mAIMgr.init();
        }
        mDoSkip = false;
    }

    public void load() {
        super.load();
        if (mAIMgr != null) {
            mAIMgr.load();
        }
        mDoSkip = false;
    }

    public void unload() {
        // Flag 32 is turned off first, so onImageData and onPreviewFrame stop forwarding frames
        // before the manager is stopped and unloaded.
        DirectCbMgr dcMgr = mSCInf.getCamCtx().getDirectCbMgr();
        if (dcMgr != null) {
            dcMgr.setDisableCallback(32);
        }
        if (mAIMgr != null) {
            mAIMgr.onStopSmartcam(false);
            mAIMgr.unload();
        }

        // Unregisters the lux callback so no low-light updates are posted after unload.
        setLuxDataCallback(false);
        super.unload();
    }

    public void unbind() {
        super.unbind();
        if (mAIMgr != null) {
            mAIMgr.unbind();
        }
    }

    public void start() {
        super.start();

        mDoSkip = false;
    }

    public void stop() {
        super.stop();
    }

    @Override
    public void createUi() {
        super.createUi();
        HandlerRunnable runnable = new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mAIMgr != null) {
                    mAIMgr.onCreateUI();
                }
            }
        };
        // Started from onCreate, the manager's UI is built 200 ms later; otherwise it is built at
        // once on the UI thread.
        if (AppControlUtil.isStartFromOnCreate()) {
            mSCInf.postOnUiThread(runnable, 200);
        } else {
            mSCInf.runOnUiThread(runnable);
        }
    }

    @Override
    public void destroyUi() {
        super.destroyUi();
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mAIMgr != null) {
                    mAIMgr.onDestroyUi();
                }
            }
        });
    }

    @Override
    public void setDegree(int degree) {
        super.setDegree(degree);
        if (mAIMgr != null) {
            mAIMgr.setRotateDegree(degree, false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mAIMgr != null) {
            // Views are destroyed and rebuilt for the new configuration, then the smart-cam state
            // is reset.
            mAIMgr.destroyViews();
            mAIMgr.createViews();
            mAIMgr.doSmartCamReset();
        }
    }

    /**
     * With null parameters the device's current ones are fetched; with apply false the values are
     * only written into the object, so a caller can pass its own parameters and set them later.
     */
    protected void doResetAutoContrastSolution(boolean on, boolean apply, CameraParameters parameters) {
        if (mSCInf.getCamCtx().getCameraDevice() == null) {
            CamLog.w("CameraApp", "AI-mCameraDevice is null. return!");
            return;
        }
        if (parameters == null) {
            parameters = mSCInf.getCamCtx().getCameraDevice().getParameters();
        }

        if (parameters != null) {
            int setVal = 0;
            setVal = ((on) ? 1 : 0);
            parameters.set("app-auto-contrast", setVal);
            // The level is written as 200 whether auto contrast is turned on or off.
            parameters.set("app-auto-contrast-level", 200);
            if (apply) {
                mSCInf.getCamCtx().getCameraDevice().setParameters(parameters);
            }
        } else {
            CamLog.i("CameraApp", "AI-Parameter is null.");
        }
    }

    public void setSupportedMode() {
        super.setSupportedMode();
        PropMgr.SUPPORT.EV_SHUTTER.mSpt = true;
    }

    @Override
    protected void onOneShotPreviewCallback(byte[] data, CameraProxy cameraProxy) {
        super.onOneShotPreviewCallback(data, cameraProxy);
        CamLog.i("CameraApp", "AI-Camera AIModeBase onOneShotPreviewCallback");

        if (mSCInf.getCamCtx() == null) {
            return;
        }
        DirectCbMgr dcMgr = mSCInf.getCamCtx().getDirectCbMgr();
        if (dcMgr != null) {
            CamLog.i("CameraApp", "AI-Camera AIModeBase onOneShotPreviewCallback setEnableCallback");
            // Enables flag 32, which onImageData and onPreviewFrame check before passing frames to
            // the manager.
            dcMgr.setEnableCallback(32);
        }

        if (mAIMgr != null) {
            mAIMgr.getResizedPreviewSize();
        }

        // Lux callbacks start only once the first preview frame has arrived.
        setLuxDataCallback(true);
    }

    @Override
    public void onImageData(Image image) {
        // Frames go to the manager only when no snapshot is processing, the image is non-null,
        // flag 32 is on and the AI animation preference is off; super always gets the frame.
        if (!SSC.get(this).isSnapShotProcessing()) {
            if (image != null) {
                DirectCbMgr dcMgr = mSCInf.getCamCtx().getDirectCbMgr();
                if (dcMgr != null && dcMgr.isEnabled(32)) {
                    if (mAIMgr != null && !SharedPreferenceUtil.getDoShowAIAni(mSCInf.getActCtx())) {
                        mAIMgr.onImageData(image, null, null);
                    }
                }
            }
        }
        super.onImageData(image);
    }

    public void onPreviewFrame(byte[] data, CameraProxy camera) {
        // Null data or camera skips the manager but still reaches super.
        if (data == null || camera == null) {
            super.onPreviewFrame(data, camera);
            return;
        }

        DirectCbMgr dcMgr = mSCInf.getCamCtx().getDirectCbMgr();
        if (dcMgr != null && dcMgr.isEnabled(32)) {
            if (mAIMgr != null) {
                mAIMgr.onImageData(null, data, camera);
            }
        }

        super.onPreviewFrame(data, camera);
    }

    @Override
    public void onTakePictureBefore() {
        super.onTakePictureBefore();
        // Removing the pending runnable first restarts the 2000 ms window, so a second shot within
        // that time extends the skip.
        mSCInf.removePostRunnable(mSetSkipRunnable);
        mDoSkip = true;
        mSCInf.postOnUiThread(mSetSkipRunnable, 2000);
    }

    @Override
    public boolean isSkipAI() {
        return mDoSkip;
    }

    @Override
    public void onAngleBtnClicked(ANGLE angle) {
        boolean needStopPeopleAnim = false;
        // Only angle type 2 also stops the people effect; every click hides the bar and restarts
        // the scene timer.
        if (angle != null && angle.getAngleType() == 2) {
            needStopPeopleAnim = true;
        }
        angleButtonClicked(needStopPeopleAnim);
        super.onAngleBtnClicked(angle);
    }

    @Override
    public void onWideRecoBtnClicked() {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mAIMgr != null) {
                    mAIMgr.hideSmartCamBar();
                    mAIMgr.stopPeopleEffect(true);
                    mAIMgr.startTimerForSmartCamScene();
                }
            }
        });
        mSCInf.onWideRecoBtnClicked();
    }

    protected void angleButtonClicked(boolean stopPeopleEffect) {
        if (mAIMgr != null) {
            mAIMgr.hideSmartCamBar();
            if (stopPeopleEffect)
                mAIMgr.stopPeopleEffect(true);
            mAIMgr.startTimerForSmartCamScene();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The bar is hidden only if the scene button is selected and the bar is shown; the event
        // is never consumed here and always passes to super.
        if (mAIMgr != null && mAIMgr.isSceneBtnSelected() && mAIMgr.isSmartCamBarVisibility()) {
            mAIMgr.hideSmartCamBar();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onShowMenu(int menuval) {
        super.onShowMenu(menuval);
        if (mAIMgr != null) {
            mAIMgr.setSmartCamLayoutVisibility(View.GONE);
        }
    }

    public void onWheelZoomVisibleChanged(boolean show) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // Only show = true does anything, so hiding the zoom bar leaves the people effect
                // as it is.
                if (mAIMgr != null && show) {
                    mAIMgr.stopPeopleEffect(true);
                }
            }
        });
    }

    public void onZoomBarShow() {
        super.onZoomBarShow();
        onWheelZoomVisibleChanged(true);
    }

    public void onZoomBarHide() {
        super.onZoomBarHide();
        onWheelZoomVisibleChanged(false);
    }

    private void setLuxDataCallback(boolean on) {
        // Runs only on devices without binning that support advanced smart cam; elsewhere no lux
        // callback is ever set.
        if (!FunctionProperties.isSupportedBinning() && FunctionProperties.isSupportedSmartCamAdvanced()) {
            CamCtx camCtx = mSCInf.getCamCtx();
            if (camCtx == null) {
                return;
            }
            CameraProxy cameraProxy = camCtx.getCameraDevice();
            if (cameraProxy == null) {
                return;
            }
            // Resetting the counter makes the first sample after each registration be evaluated,
            // then every tenth: counts 0, 10, 20.
            mBinningRefreshCnt = 0;
            // Passing null unregisters the callback.
            cameraProxy.setLuxIndexMetadata(on ? mLuxMetaDataCallback : null);
        }
    }

    private ICameraCallback.LuxDataCallback mLuxMetaDataCallback = new ICameraCallback.LuxDataCallback() {
        @Override
        public void onLuxDataCallback(float lux) {
            // Only every tenth lux sample is evaluated
            if (mBinningRefreshCnt++ % 10 == 0) {
                updateLowLightStateFromMetadata(lux);
            }
        }
    };

    private void updateLowLightStateFromMetadata(float luxValue) {
        // For example, lux 500 gives lowLightOn true and lux 100 gives false.
        final boolean lowLightOn = (luxValue > LOW_LIGHT_AICAM_LUX_NORMAL);
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mAIMgr == null) {
                    return;
                }

                mAIMgr.setLowLightLux(lowLightOn);
                String curScene = mAIMgr.getCurrentSceneDisplayName();
                // Lux updates never change a "Star" scene.
                if ("Star".equals(curScene)) {
                    return;
                }

                // A scene change is applied only on mismatch: lowLightOn true while the scene is
                // "Food" applies it, while "Low light" with lowLightOn false turns it off; a match
                // does nothing.
                if ("Low light".equals(curScene) != lowLightOn) {
                    CamLog.i("CameraApp", "[AI]-lowLightOn : " + lowLightOn);
                    mAIMgr.applyLowLightScene(lowLightOn);
                }
            }
        });
    }
}
