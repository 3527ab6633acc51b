/*
 * Connects the camera shot context to two GL surface views: one draws UI components and the other
 * draws the camera preview. Each call is forwarded to the view that owns the feature, and a fixed
 * fallback is returned when that view is absent. initGLView looks the views up in the activity
 * layout, and init creates a message handler on the context's looper that switches render modes
 * asynchronously. requestRender, requestStopRender and changePreviewRenderMode only post messages;
 * the handler later flips a view's render mode and, for the UI view, schedules the switch back.
 * Callers run init and initGLView before start, and unbind cancels pending messages and drops all
 * four references so later calls fall through to the fallbacks.
 */
package com.lge.camera.gl;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.CtxWrapper;
import com.lge.camera.gl.glbase.GLCtxUIInf;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.VirtualView;
import com.lge.camera.gl.preview.GLPreviewRenderer;
import com.lge.camera.gl.utils.FpsChecker;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.TalkBackUtil;
import com.lge.camera.util.Utils;

/**
 * Registers itself on both surface views in initGLView, so each view holds a reference back to
 * this object for the rest of its life.
 */
public class GLCtx extends CtxWrapper implements GLCtxUIInf {
    public static final boolean GL_DEBUG_FLAG = false;
    public static final boolean GL_DEBUG_MEM = false;
    public static final boolean GL_FRAME_DEBUG_FLAG = false;
    /**
     * Milliseconds between switching the UI view to continuous rendering and posting the message
     * that tries to switch it back; the handler uses the literal 1000, which equals this value.
     */
    protected static final int DELAY_TO_RENDERING_STOP = 1000;
    /**
     * Codes 0 and 1 drive the UI view, and codes 2 and 3 drive the preview view; the handler's
     * switch and the request methods use the bare numbers rather than these names.
     */
    protected static final int MSG_RENDER_MODE_TO_CONT = 1;
    protected static final int MSG_RENDER_MODE_TO_CONT_PREV = 3;
    protected static final int MSG_RENDER_MODE_TO_DIRTY = 0;
    protected static final int MSG_RENDER_MODE_TO_DIRTY_PREV = 2;
    /**
     * Parent layout for animation views; unbind casts it to ViewGroup to clear its children, so
     * the layout id must resolve to a ViewGroup.
     */
    public View mAnimBaseView = null;
    public final ShotCtxInf mSCInf;
    public PrevGLSurfaceView mPrevGLView = null;
    /**
     * Runs on the looper of getCtxHandler; it is null before init and after unbind, and the
     * request methods post nothing while it is null.
     */
    public Handler mRenderModeChanger = null;
    public UIGLSurfaceView mUiGLView = null;

    public GLCtx(ShotCtxInf shotCtx) {
        this.mSCInf = shotCtx;
    }

    /**
     * Each view is dereferenced as soon as it is found, so the activity layout holding these ids
     * must already be set when this runs.
     */
    public void initGLView() {
        this.mUiGLView = this.mSCInf.getAct().findViewById(R.id.camera_ui_gl_view);
        this.mUiGLView.setGLCtxUIInf(this);
        this.mPrevGLView = this.mSCInf.getAct().findViewById(R.id.camera_preview_gl_view);
        this.mPrevGLView.setGLCtxPrevInf(this);
        this.mAnimBaseView = this.mSCInf.getAct().findViewById(R.id.ani_base_layout);
    }

    /**
     * The handler is built after super.init because it takes its looper from getCtxHandler.
     */
    public void init(String name) {
        super.init(name);
        setHandler();
    }

    public void start() {
        // Turns hover handling on only when touch exploration is enabled; mUiGLView is used
        // without a check, so initGLView must have run first.
        this.mUiGLView.setHoverEnable(TalkBackUtil.isTouchExplorationEnabled(this.mSCInf.getActCtx()));
    }

    public void stop() {
        super.stop();
        if (this.mPrevGLView != null) {
            this.mPrevGLView.stop();
        }
    }

    public void unbind(boolean isKeepPreview) {
        // The handler is cleared first, so queued render-mode messages are discarded before the
        // views they touch are released.
        super.unbind(isKeepPreview);
        if (this.mRenderModeChanger != null) {
            this.mRenderModeChanger.removeCallbacksAndMessages(null);
            this.mRenderModeChanger = null;
        }
        if (this.mPrevGLView != null) {
            this.mPrevGLView.unbind();
            this.mPrevGLView = null;
        }
        if (this.mUiGLView != null) {
            this.mUiGLView.unbind();
            this.mUiGLView = null;
        }
        if (this.mAnimBaseView != null) {
            ((ViewGroup) this.mAnimBaseView).removeAllViews();
            this.mAnimBaseView = null;
        }
        FpsChecker.unbind();
    }

    public void onUiInitialize() {
        if (this.mUiGLView != null) {
            // The static timestamp is set before the bound is read and reported to the shot
            // context.
            UIGLSurfaceView.sTIME_STAMP = System.currentTimeMillis();
            Position sb = this.mUiGLView.getScreenBound();
            this.mSCInf.onGLSurfaceViewInitialized(sb);
        }
    }

    public void reInitUi() {
        CamLog.d("CameraApp", "##[GL-DEBUG] - reInitUi");
        if (this.mUiGLView != null) {
            this.mUiGLView.reInitUi();
        }
        if (this.mPrevGLView != null) {
            this.mPrevGLView.reInitUi();
        }
    }

    public ShotCtxInf getSCInf() {
        return this.mSCInf;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.mPrevGLView != null) {
            this.mPrevGLView.notifyConfigChanged(newConfig);
        }
        if (this.mUiGLView != null) {
            this.mUiGLView.notifyConfigChanged(newConfig);
        }
    }

    public void notifyingFinish() {
    }

    public void onStopPreviewDone() {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.onStopPreviewDone();
        }
    }

    public void onOneShotCallbackDone() {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.onOneShotCallbackDone();
        }
    }

    public void changePreviewLayout() {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.changePreviewLayout();
        }
    }

    public void setScreenOrientation(float degree) {
        if (this.mUiGLView != null) {
            this.mUiGLView.setScreenOrientation(degree, true);
        }
        if (this.mPrevGLView != null) {
            this.mPrevGLView.setScreenOrientation(degree);
        }
    }

    /**
     * The UI view gets the first chance at the event, and the preview view sees it only when the
     * UI view does not consume it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mUiGLView != null && this.mUiGLView.onTouchEventLocal(event)) {
            return true;
        }
        if (this.mPrevGLView != null) {
            return this.mPrevGLView.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Bypasses the UI view entirely, so swivel UI gestures reach only the preview view.
     */
    public boolean onTouchEventForSwivelUi(MotionEvent event) {
        if (this.mPrevGLView != null) {
            return this.mPrevGLView.onTouchEvent(event);
        }
        return false;
    }

    public boolean onTouchEventDrum(MotionEvent event) {
        if (this.mUiGLView != null) {
            return this.mUiGLView.onTouchEventDrum(event);
        }
        return false;
    }

    public View getAniView() {
        return this.mAnimBaseView;
    }

    public void addComponent(GLViewBase component) {
        if (this.mUiGLView != null) {
            this.mUiGLView.addGLComponent(component);
        }
    }

    public void addComponentDirect(GLViewBase component) {
        if (this.mUiGLView != null) {
            this.mUiGLView.addComponentDirect(component);
        }
    }

    public void removeComponent(GLViewBase component) {
        if (this.mUiGLView != null) {
            this.mUiGLView.removeComponent(component);
        }
    }

    public void removeComponentForce(GLViewBase component) {
        if (this.mUiGLView != null) {
            this.mUiGLView.removeComponentForce(component);
        }
    }

    /**
     * component is re-initialised only when the UI view exists; with no UI view the call does
     * nothing at all.
     */
    public void removeAllComponents(GLViewBase component) {
        if (this.mUiGLView != null) {
            this.mUiGLView.removeAllComponents();
            if (component != null) {
                component.reInit();
            }
        }
    }

    public boolean hasComponent(GLViewBase component) {
        if (this.mUiGLView != null) {
            return this.mUiGLView.hasComponent(component);
        }
        return false;
    }

    /**
     * Without a preview view, the bound is derived from the LCD size: for sizes {1000, 2000} the
     * ratio is 2.0, giving Position values -2.0, 1.0, 4.0, 2.0.
     */
    public Position getPrevScreenBound() {
        if (this.mPrevGLView != null) {
            return this.mPrevGLView.getScreenBound();
        }
        int[] sizes = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
        float ratio = (((float) sizes[1]) / ((float) sizes[0])) * 1.0f;
        return new Position().set(-ratio, 1.0f, Math.abs(ratio) * 2.0f, 2.0f);
    }

    public Position getCheckScreenBound() {
        return getScreenBound();
    }

    /**
     * Uses the same LCD-based fallback as getPrevScreenBound when the UI view is gone.
     */
    public Position getScreenBound() {
        if (this.mUiGLView != null) {
            return this.mUiGLView.getScreenBound();
        }
        int[] sizes = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
        float ratio = (((float) sizes[1]) / ((float) sizes[0])) * 1.0f;
        return new Position().set(-ratio, 1.0f, Math.abs(ratio) * 2.0f, 2.0f);
    }

    /**
     * Returns -1 as the "no texture" value when the UI view is absent.
     */
    public int getQFLTextureHandle(int qfIdx) {
        if (this.mUiGLView != null) {
            return this.mUiGLView.getQFLTextureHandle(qfIdx);
        }
        return -1;
    }

    public void addQFLTexture(int qfIdx, int textureHandle) {
        if (this.mUiGLView != null) {
            this.mUiGLView.addQFLTextureItem(qfIdx, textureHandle);
        }
    }

    /**
     * The runnable is queued to the UI view's GL thread; with no view it is silently dropped and
     * never runs.
     */
    public void runOnUiGLView(Runnable event) {
        if (this.mUiGLView != null) {
            this.mUiGLView.queueEvent(event);
        }
    }

    public boolean isUiSurfaceReady() {
        if (this.mUiGLView != null) {
            return this.mUiGLView.isUiSurfaceReady();
        }
        return false;
    }

    /**
     * Reports 0 when there is no UI view, the same code the handler uses for on-demand rendering.
     */
    public int getCurrentRenderModeUi() {
        if (this.mUiGLView != null) {
            return this.mUiGLView.getCurrentRenderModeUi();
        }
        return 0;
    }

    public void setRenderModeUi(int mode) {
        if (this.mUiGLView != null) {
            this.mUiGLView.setRenderMode(mode);
        }
    }

    public void checkTimeStamp() {
        if (this.mUiGLView != null) {
            this.mUiGLView.checkTimeStamp();
        }
    }

    /**
     * Idempotent: a second call keeps the existing handler, so messages already queued on it
     * survive.
     */
    protected void setHandler() {
        if (this.mRenderModeChanger == null) {
            this.mRenderModeChanger = new Handler(getCtxHandler().getLooper()) {
                public void handleMessage(Message msg) {
                    // Messages arriving after unbind, or before both views are found, are ignored
                    // because any null reference skips the switch.
                    if (!(GLCtx.this.mUiGLView == null || GLCtx.this.mPrevGLView == null
                            || GLCtx.this.mRenderModeChanger == null)) {
                        switch (msg.what) {
                            case 0:
                                // While the UI view still counts outstanding update requests, the
                                // stop is retried every 30 ms; for example, a count of 2 at the
                                // first attempt keeps continuous rendering and polls again 30 ms
                                // later.
                                if (GLCtx.this.mUiGLView.getUpdateRequestedCnt() > 0) {
                                    GLCtx.this.mRenderModeChanger.sendEmptyMessageDelayed(0, 30);
                                    return;
                                } else {
                                    GLCtx.this.mUiGLView.setRenderMode(0);
                                    return;
                                }
                            // The preview view is a GLSurfaceView, so mode 0 is
                            // RENDERMODE_WHEN_DIRTY and draws only on request.
                            case 2:
                                GLCtx.this.mPrevGLView.setRenderMode(0);
                                return;
                            // Mode 1 is GLSurfaceView.RENDERMODE_CONTINUOUSLY, so the preview
                            // redraws every frame.
                            case 3:
                                GLCtx.this.mPrevGLView.setRenderMode(1);
                                return;
                            // any other message switches the UI view to continuous rendering
                            case 1:
                            default:
                                // The timestamp is checked before rendering goes continuous, then
                                // the stop message is scheduled one second out and the request
                                // counter is raised.
                                GLCtx.this.mUiGLView.checkTimeStamp();
                                GLCtx.this.mUiGLView.setRenderMode(1);
                                GLCtx.this.mRenderModeChanger.sendEmptyMessageDelayed(0, 1000);
                                GLCtx.this.mUiGLView.increaseUpdateRequest();
                                return;
                        }
                    }
                }
            };
        }
    }

    /**
     * Cancels any pending stop and posts a start unless one is already queued. For example, a call
     * at 0 ms schedules a stop at 1000 ms; a second call at 500 ms removes that stop, and the new
     * start pushes the stop to about 1500 ms.
     */
    public void requestRender() {
        if (this.mRenderModeChanger != null) {
            if (this.mRenderModeChanger.hasMessages(0)) {
                this.mRenderModeChanger.removeMessages(0);
            }
            if (!this.mRenderModeChanger.hasMessages(1)) {
                this.mRenderModeChanger.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Posts the stop immediately, but the handler still defers it in 30 ms steps while update
     * requests are outstanding.
     */
    public void requestStopRender() {
        if (this.mRenderModeChanger != null) {
            this.mRenderModeChanger.sendEmptyMessage(0);
        }
    }

    /**
     * Keeps the two preview mode messages mutually exclusive: posting one removes any queued
     * opposite message, and a duplicate of the requested one is not posted again.
     */
    public void changePreviewRenderMode(int renderingMode) {
        if (this.mRenderModeChanger != null) {
            if (renderingMode == 1) {
                if (this.mRenderModeChanger.hasMessages(2)) {
                    this.mRenderModeChanger.removeMessages(2);
                }
                if (!this.mRenderModeChanger.hasMessages(3)) {
                    this.mRenderModeChanger.sendEmptyMessage(3);
                    return;
                }
                return;
            }
            if (this.mRenderModeChanger.hasMessages(3)) {
                this.mRenderModeChanger.removeMessages(3);
            }
            if (!this.mRenderModeChanger.hasMessages(2)) {
                this.mRenderModeChanger.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Cancels only a queued switch of the preview to mode 0; the handler is used without a null
     * check, so this must run between init and unbind.
     */
    public void removeRequestedRenderMessage() {
        if (this.mRenderModeChanger.hasMessages(2)) {
            this.mRenderModeChanger.removeMessages(2);
        }
    }

    public Bitmap requestBitmapFromUiGL(int left, int top, int width, int height) {
        // Returns null when the UI view is gone, so callers must handle a missing bitmap.
        return this.mUiGLView != null ? this.mUiGLView.requestBitmap(left, top, width, height) : null;
    }

    public void resetCapturedBmp() {
        if (this.mUiGLView != null) {
            this.mUiGLView.resetCapturedBmp();
        }
    }

    /**
     * {-1, -1} is returned as a sentinel when no UI view exists, which no real viewport size
     * matches.
     */
    public float[] getUIGLViewViewPortSize() {
        if (this.mUiGLView != null) {
            return this.mUiGLView.getViewportSize();
        }
        return new float[]{-1.0f, -1.0f};
    }

    /**
     * {-100, -100} marks "no UI view", which lets callers tell a missing view from a real
     * normalized touch.
     */
    public float[] getUIGLViewNormalizedTouche(MotionEvent event) {
        if (this.mUiGLView != null) {
            return this.mUiGLView.normalizeTouch(event);
        }
        return new float[]{-100.0f, -100.0f};
    }

    /**
     * Falls back to the LCD size, which may differ from the size the surface would have.
     */
    public int[] getSurfaceSize() {
        if (this.mUiGLView != null) {
            return this.mUiGLView.getSurfaceSize();
        }
        return Utils.getLCDsize(this.mSCInf.getActCtx(), true);
    }

    public void resetUIGLViewPort() {
        if (this.mUiGLView != null) {
            this.mUiGLView.resetGLViewPort();
        }
    }

    public void addAccessibilityMap(int viewID, VirtualView virtualView) {
        // A null virtual view is never registered.
        if (virtualView != null && this.mUiGLView != null) {
            this.mUiGLView.addAccessibilityMap(viewID, virtualView);
        }
    }

    public void removeAllAccessibilityMap() {
        if (this.mUiGLView != null) {
            this.mUiGLView.removeAllAccessibilityMap();
        }
    }

    public void removeAccessibilityItem(int viewID) {
        if (this.mUiGLView != null) {
            this.mUiGLView.removeAccessibilityItem(viewID);
        }
    }

    public boolean sendAccessibilityEventForVirtualView() {
        return this.mUiGLView != null && this.mUiGLView.sendAccessibilityEventForVirtualView();
    }

    public VirtualView getLastVirtualView() {
        if (this.mUiGLView != null) {
            return this.mUiGLView.getLastVirtualView();
        }
        return null;
    }

    /**
     * Focus is cleared only when a last virtual view exists; the log line prints its visibility
     * first.
     */
    public void clearVirtualViewFocused() {
        VirtualView virtualView = getLastVirtualView();
        if (this.mUiGLView != null && virtualView != null) {
            CamLog.i("CameraApp", "#[Accessibility] clearVirtualViewFocused, virtualView.mVisibility : " + virtualView.mVisibility);
            this.mUiGLView.clearAccessibilityFocus();
        }
    }

    public void setHoverEnable(boolean enabled) {
        if (this.mUiGLView != null) {
            this.mUiGLView.setHoverEnable(enabled);
        }
    }

    public boolean isHoverEnabled() {
        if (this.mUiGLView != null) {
            return this.mUiGLView.isHoverEnabled();
        }
        return false;
    }

    public boolean isDispatchHovering() {
        if (this.mUiGLView != null) {
            return this.mUiGLView.isDispatchHovering();
        }
        return false;
    }

    /**
     * Haptic feedback runs as a task submitted through submitThreadPool, and mUiGLView is read
     * when the task runs rather than when it is submitted.
     */
    public void doHapticEffect() {
        submitThreadPool(new Runnable() {
            public void run() {
                AudioUtil.performHapticFeedback(GLCtx.this.mUiGLView, 65583);
            }
        });
    }

    public void doSwitchHapticEffect() {
        submitThreadPool(new Runnable() {
            public void run() {
                AudioUtil.performHapticFeedback(GLCtx.this.mUiGLView, 65631);
            }
        });
    }

    /**
     * Without a preview view, a new SurfaceTexture on texture name 0 is returned so callers always
     * receive an object.
     */
    public SurfaceTexture getPreviewSurfaceTexture(boolean recordingMode) {
        if (this.mPrevGLView != null) {
            return this.mPrevGLView.getPreviewSurfaceTexture(recordingMode);
        }
        return new SurfaceTexture(0);
    }

    public boolean unLockSurfaceTextureForcely() {
        if (this.mPrevGLView != null) {
            return this.mPrevGLView.unLockSurfaceTextureForcely();
        }
        return false;
    }

    public void onOffFilterPreview(boolean isOn) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.onOffFilterPreview(isOn);
        }
    }

    public void doSwitchingCameraAnimation(int switchingDirection) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.doSwitchingCameraAnimation(switchingDirection, 400);
        }
    }

    public void doSwitchingCameraAnimation(int switchingDirection, int animDuration) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.doSwitchingCameraAnimation(switchingDirection, animDuration);
        }
    }

    public void showPreviewBlurCover(boolean showHide) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.showPreviewBlurCover(showHide);
        }
    }

    public void showPreviewBlurCover(boolean showHide, int alphaAniDurationFadeIn, int alphaAniDurationFadeOut) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.showPreviewBlurCover(showHide, alphaAniDurationFadeIn, alphaAniDurationFadeOut);
        }
    }

    public void doRecordingScaleAnimation() {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.doRecordingScaleAnimation();
        }
    }

    public void setupPreviewSizeChangeAnimation(String oldPreviewSize, String newPreviewSize) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.setupPreviewSizeChangeAnimation(oldPreviewSize, newPreviewSize);
        }
    }

    public void prepareGLRecording(Surface extraSurface, int reverseFlag, String targetSize, Bitmap cachedCaptureBitmap, int[] backupShootingMode, int imageBufferFormat) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.prepareGLRecording(extraSurface, reverseFlag, targetSize, cachedCaptureBitmap, backupShootingMode, imageBufferFormat);
        }
    }

    public void prepareGLRecording(Surface extraSurface, int reverseFlag) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.prepareGLRecording(extraSurface, reverseFlag);
        }
    }

    public void startGLRecording() {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.startGLRecording();
        }
    }

    public void resumeAndPauseRecording(boolean pauseMode) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.resumeAndPauseRecording(pauseMode);
        }
    }

    public void stopGLRecording() {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.stopGLRecording();
        }
    }

    public void setRecordingFrameBlock(boolean blocked) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.setRecordingFrameBlock(blocked);
        }
    }

    public void setRecordingFlip(int frontFlag) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.setRecordingFlip(frontFlag);
        }
    }

    public int getRecordingReverseFlag() {
        if (this.mPrevGLView != null) {
            return this.mPrevGLView.getRecordingReverseFlag();
        }
        return 0;
    }

    public int getCameraPreviewTextureId() {
        if (this.mPrevGLView != null) {
            return this.mPrevGLView.getCameraPreviewTextureId();
        }
        return -1;
    }

    /**
     * The fallback is a zero-filled array rather than null, so callers can index it without a null
     * check.
     */
    public int[] getLutTextureIds() {
        if (this.mPrevGLView != null) {
            return this.mPrevGLView.getLutTextureIds();
        }
        return new int[107];
    }

    public int[] getFilterTitleTextureIds() {
        if (this.mPrevGLView != null) {
            return this.mPrevGLView.getFilterTitleTextureIds();
        }
        return new int[107];
    }

    public boolean isEnableFilter() {
        if (this.mPrevGLView != null) {
            return this.mPrevGLView.isEnableFilter();
        }
        return false;
    }

    public void addPreviewComponent(GLViewBase component) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.addPreviewComponent(component);
        }
    }

    public void addPreviewComponentDirect(GLViewBase component) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.addPreviewComponentDirect(component);
        }
    }

    public void removePreviewComponent(GLViewBase component) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.removePreviewComponent(component);
        }
    }

    public void initLutFilterList(String[] filterList) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.initLutFilterList(filterList);
        }
    }

    public void updateLutFilterList(String[] filterList) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.updateLutFilterList(filterList);
        }
    }

    /**
     * The shot context is notified of the filter change even when no preview view exists to apply
     * it.
     */
    public void changeFilterValue(int filterValueType, float value1, float value2) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.changeFilterValue(filterValueType, value1, value2);
        }
        this.mSCInf.onFilterValueChanged(filterValueType);
    }

    public void initFilterValue(String filterName) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.initFilterValue(filterName);
        }
    }

    public void doSnapshotAnimation(int aniMode) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.doSnapshotAnimation(aniMode);
        }
    }

    public GLSurfaceView getPrevGLView() {
        return this.mPrevGLView;
    }

    public void addExtraSurface(Surface surface) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.addExtraSurace(surface);
        }
    }

    public void flipExtraSurface(boolean isFront) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.flipExtraSurface(isFront);
        }
    }

    public void removeExtraSurface() {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.removeExtraSurface();
        }
    }

    public void runOnPrevGLView(Runnable event) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.queueEvent(event);
        }
    }

    /**
     * Returns null when there is no preview view, the bitmap is null or recycled, or the rect
     * extends past the bitmap's right or bottom edge; for example, rect.right 1200 on a 1080-wide
     * bitmap gives null.
     */
    public Bitmap getPrevScreenDirect(Rect supportingRect) {
        if (this.mPrevGLView == null) {
            return null;
        }
        Bitmap bmp = this.mPrevGLView.getPrevScreenDirect();
        if (bmp == null) {
            return null;
        }
        if (bmp.isRecycled()) {
            return null;
        }
        if (supportingRect != null) {
            CamLog.i("CameraApp", "##[GL-DEBUG] - getPrevScreenDirect rect.right : " + supportingRect.right + " bmp.getWidth() : " + bmp.getWidth());
            if (supportingRect.right > bmp.getWidth() || supportingRect.bottom > bmp.getHeight()) {
                return null;
            }
        }
        // The result is rotated by 180 degrees; with a rect it is also cropped to that rect.
        if (supportingRect != null) {
            return BitmapManagingUtil.getRotatedCropImage(bmp, 180, true, supportingRect);
        }
        return BitmapManagingUtil.getRotatedImage(bmp, 180, true);
    }

    public int[] getGLRenderingPreviewSize() {
        if (this.mPrevGLView != null) {
            return this.mPrevGLView.getGLRenderingPreviewSize();
        }
        // Unlike the other getters, this one returns null rather than a default size when the
        // preview view is gone.
        return null;
    }

    public void clearSurfaceTextureBuffer(boolean unbind) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.clearSurfaceTextureBuffer(unbind);
        }
    }

    public boolean isScaleAnimationRunning() {
        if (this.mPrevGLView != null) {
            return this.mPrevGLView.isScaleAnimationRunning();
        }
        return false;
    }

    public void setAnimationListner(GLPreviewRenderer.GLAnimationListener listener) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.setAnimationListener(listener);
        }
    }

    public void setPrevVisibility(int visibility) {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.setVisibility(visibility);
        }
    }

    public int getPrevVisibility() {
        if (this.mPrevGLView != null) {
            return this.mPrevGLView.getVisibility();
        }
        // 8 is View.GONE, so an absent preview view reads as gone.
        return 8;
    }
}
