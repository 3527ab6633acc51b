/*
 * Hosts the camera preview as an OpenGL ES 3 surface and owns the GLPreviewRenderer that draws it,
 * forwarding filter, animation, recording, overlay and screenshot requests to the renderer, mostly
 * by posting them to the GL thread with queueEvent. Surface callbacks move mIsGLThreadAlive from 0
 * (no surface) to 1 (created) and 2 (sized), recompute a normalized screen bound and tell the shot
 * context about margins and layout. Render mode is tracked twice: mCurrentRenderMode mirrors what
 * was last handed to GLSurfaceView, while mToBeRenderMode is a lock-guarded target that other code
 * reads through getToBeRenderMode. setGLCtxPrevInf must run before any surface callback, since
 * those dereference mInf.
 */
package com.lge.camera.gl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.preview.GLCtxPreviewInf;
import com.lge.camera.gl.preview.GLPreviewRenderer;
import com.lge.camera.gl.preview.ScreenshotInfo;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.PropMgr;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class PrevGLSurfaceView extends GLSurfaceView implements GLCtxPreviewInf {
    /**
     * Local render-mode codes: 0 and 1 match GLSurfaceView's when-dirty and continuous modes, and
     * 3 is an extra value used only as a target in mToBeRenderMode.
     */
    public static final int LOCAL_RENDERMODE_60fps = 3;
    public static final int LOCAL_RENDERMODE_CONTINUOUSLY = 1;
    public static final int LOCAL_RENDERMODE_WHEN_DIRTY = 0;
    public CtxInf mInf;
    public int mToBeRenderMode = 1;
    public int mCurrentRenderMode = 0;
    /**
     * GL thread state: 0 after destroy or unbind, 1 after surface creation, 2 once the surface has
     * a size; reInitUi acts only in state 2.
     */
    public int mIsGLThreadAlive = 0;
    /**
     * Screen rectangle in normalized units, rebuilt by setScreenBound and returned by reference,
     * so callers holding it see later updates.
     */
    protected Position mScreenBound = new Position();
    protected float mViewportHeight = 0.0f;
    protected float mViewportRatio = 0.0f;
    protected float mViewportWidth = 0.0f;
    public GLPreviewRenderer mPreviewRenderer = null;
    public int mSurfaceH = 0;
    public int mSurfaceW = 0;
    protected long mBefore = 0;
    protected long mDur = 0;

    /**
     * Lock for mToBeRenderMode, which is written from GL-thread runnables and read from other
     * threads.
     */
    protected Object mSyncRenderMode = new Object();

    public PrevGLSurfaceView(Context context) {
        super(context);
        setEglConfig();
        initRenderer();
    }

    public PrevGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEglConfig();
        initRenderer();
    }


	/**
	 * setRenderer must come before setRenderMode, because GLSurfaceView has no render thread until
	 * a renderer is set.
	 */
	public void initRenderer() {
        this.mPreviewRenderer = new GLPreviewRenderer();
        setRenderer(this.mPreviewRenderer);
        setRenderMode(0);
    }

    /**
     * Runs before initRenderer in both constructors because GLSurfaceView rejects these settings
     * once a renderer is set. Requests RGBA 8-8-8-8 with no depth buffer and an 8-bit stencil
     * buffer, and keeps the EGL context across pause.
     */
    public void setEglConfig() {
        setEGLContextClientVersion(3);
        setPreserveEGLContextOnPause(true);
        setEGLConfigChooser(8, 8, 8, 8, 0, 8);
    }

    public void setGLCtxPrevInf(CtxInf inf) {
        CamLog.d("CameraApp", "PrevGLSurfaceView-setGLCtxPrevInf : initRenderer");
        this.mInf = inf;
        // In maximum power-save mode the fixed film filter is used instead of the last filter the
        // user picked.
        String filterTitle = "0_film.dat";
        if (!AppControlUtil.isPowerSaveMaximumModeOn(this.mInf.getSCInf().getActCtx())) {
            filterTitle = SharedPreferenceUtil.getLastSelectFilter(getSCInf().getActCtx());
        }
        this.mPreviewRenderer.initRenderer(this, filterTitle);
    }

    /**
     * Maps the surface to a box whose height spans 2 units (top at 1) and whose width scales by
     * the aspect ratio. Example: w=1080, h=2160 gives ratio 0.5, left -0.5, width 1.0, top 1.0,
     * height 2.0. A zero width or height returns null and leaves the previous bound and viewport
     * fields unchanged.
     */
    public Position setScreenBound(int w, int h) {
        CamLog.d("CameraApp", "##UI-setScreenBound, (width, height) = " + w + ", " + h);
        if (w == 0 || h == 0) {
            CamLog.e("CameraApp", "##UI-setScreeBound, input screen width, height might be 0. error.");
            return null;
        }
        this.mViewportWidth = (float) w;
        this.mViewportHeight = (float) h;
        this.mViewportRatio = this.mViewportWidth / this.mViewportHeight;
        this.mScreenBound.top = 1.0f;
        this.mScreenBound.height = 2.0f;
        this.mScreenBound.left = -this.mViewportRatio;
        this.mScreenBound.width = Math.abs(this.mViewportRatio) * 2.0f;
        CamLog.d("CameraApp", "##UI-setScreenBound, ScreenBound-(left, top, width, height) = " + this.mScreenBound.left + ", " + this.mScreenBound.top + ", " + this.mScreenBound.width + ", " + this.mScreenBound.height);
        return this.mScreenBound;
    }

    public Position getScreenBound() {
        return this.mScreenBound;
    }

    public void stop() {
        if (this.mPreviewRenderer != null) {
            this.mPreviewRenderer.clearSurfaceTextureBuffer();
        }
    }

    /**
     * After this the renderer reference is null, so the null-guarded methods become no-ops and the
     * state reads 0 until the surface is created again.
     */
    public void unbind() {
        CamLog.d("CameraApp", "###GLCtx-PrevGLSurfaceView unbind, mIsGLThreadAlive : " + this.mIsGLThreadAlive);
        this.mIsGLThreadAlive = 0;
        setRenderMode(0);
        if (this.mPreviewRenderer != null) {
            this.mPreviewRenderer.unbind();
            this.mPreviewRenderer = null;
            return;
        }
        CamLog.w("CameraApp", "PrevGLSurfaceView is not init.");
    }

    /**
     * Dereferences the renderer without a check, so it may only be called between initRenderer and
     * unbind.
     */
    public SurfaceTexture getPreviewSurfaceTexture(boolean isNewTexture) {
        return this.mPreviewRenderer.getPreviewSurfaceTexture(isNewTexture);
    }

    public boolean unLockSurfaceTextureForcely() {
        return this.mPreviewRenderer.unLockSurfaceTextureForcely();
    }

    public void notifyConfigChanged(Configuration newConfig) {
        if (this.mPreviewRenderer != null) {
            this.mPreviewRenderer.notifyConfigChanged(newConfig);
        }
    }

    /**
     * Posts work only when the surface is sized. The runnable checks the size again on the GL
     * thread because a destroy can happen before it runs.
     */
    public void reInitUi() {
        if (this.mIsGLThreadAlive == 2) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (PrevGLSurfaceView.this.mSurfaceW != 0 && PrevGLSurfaceView.this.mSurfaceH != 0) {
                        PrevGLSurfaceView.this.mInf.getSCInf().onPrevSurfaceInitialized(PrevGLSurfaceView.this.mScreenBound);
                    }
                }
            });
        }
    }

    /**
     * Marks the surface as created; the viewport bound stays unknown until
     * onPreviewSurfaceChanged.
     */
    @Override
    public void onPreviewSurfaceCreated() {
        CamLog.d("CameraApp", "###GLCtx-onPreviewSurfaceCreated");
        this.mIsGLThreadAlive = 1;
        this.mInf.getSCInf().onPrevCreated();
    }

    /**
     * Order matters here: the state and size are stored and the bound is rebuilt first, then the
     * preview and UI margins are set, and only after that are the PREV_MARGIN values read for the
     * renderer layout. The bound is then published and the mirror layout refreshed.
     */
    @Override
    public void onPreviewSurfaceChanged(final int width, final int height) {
        CamLog.d("CameraApp", "###GLCtx-onPreviewSurfaceChanged, (width, height) = " + width + ", " + height);
        this.mIsGLThreadAlive = 2;
        this.mSurfaceW = width;
        this.mSurfaceH = height;
        setScreenBound(width, height);
        this.mInf.getSCInf().setPrevMargin();
        this.mInf.getSCInf().setUiAreaMargin();
        this.mInf.getSCInf().onPreviewSurfaceChanged(width, height);
        if (this.mPreviewRenderer != null) {
            this.mPreviewRenderer.changePreviewLayout(MarginProvider.PREV_MARGIN.START.val(), MarginProvider.PREV_MARGIN.TOP.val(), MarginProvider.PREV_MARGIN.WIDTH.val(), MarginProvider.PREV_MARGIN.HEIGHT.val());
        }
        onPrevSurfaceInitialized(this.mScreenBound);
        this.mInf.getSCInf().getAct().changeMirrorModeLayout();
    }

    protected void onPrevSurfaceInitialized(Position naturalBound) {
        this.mInf.getSCInf().onPrevSurfaceInitialized(naturalBound);
    }

    /**
     * Drops the state to 0 before GLSurfaceView tears down the surface, so reInitUi posts no new
     * work while the GL thread is releasing it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CamLog.d("CameraApp", "###GLCtx-surfaceDestroyed, mIsGLThreadAlive : " + this.mIsGLThreadAlive);
        this.mIsGLThreadAlive = 0;
        super.surfaceDestroyed(holder);
        this.mInf.getSCInf().onPrevDestroyed();
    }

    @Override
    public Context getActCtx() {
        return this.mInf.getSCInf().getActCtx();
    }

    /**
     * Cancels any render request the GL context already has pending. A redraw is requested only in
     * when-dirty mode, because continuous modes draw every frame anyway.
     */
    @Override
    public void onFrameAvailable() {
        if (this.mPreviewRenderer != null) {
            getSCInf().getGLCtx().removeRequestedRenderMessage();
            if (this.mCurrentRenderMode == 0) {
                requestRender();
            }
        }
    }

    /**
     * Does nothing when the mode already matches; otherwise the GL context carries out the actual
     * switch.
     */
    @Override
    public void requestModeChange(int mode) {
        if (this.mCurrentRenderMode != mode) {
            getSCInf().getGLCtx().changePreviewRenderMode(mode);
        }
    }

    @Override
    public int getPrevGLThreadState() {
        return this.mIsGLThreadAlive;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    /**
     * After preview stops, both the target and the requested mode become continuous.
     */
    public void onStopPreviewDone() {
        setToBeRenderMode(1);
        requestModeChange(1);
    }

    /**
     * The layout runnable is queued first, so the GL thread updates the layout before the one-shot
     * handling below. If the camera's max preview fps is 60 or more, or the variable-FPS60
     * property is set, the target becomes 3 and no mode change is requested. Otherwise the target
     * is 0 and continuous mode is requested. Example: max fps 30 and the property off gives target
     * 0 and requestModeChange(1).
     */
    public void onOneShotCallbackDone() {
        changePreviewLayout();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (PrevGLSurfaceView.this.mPreviewRenderer != null) {
                    PrevGLSurfaceView.this.mPreviewRenderer.onOneShotCallback();
                    boolean mode60fps = PrevGLSurfaceView.this.mInf.getSCInf().getCamCtx().getPreviewMaxFps() >= 60;
                    if (mode60fps || PropMgr.get(PrevGLSurfaceView.this).isVideoVariableFPS60() || (ModeUtil.isPreview60FpsSupportedMode(PrevGLSurfaceView.this.mInf.getSCInf().getCurShotMode()) && mode60fps)) {
                        PrevGLSurfaceView.this.setToBeRenderMode(3);
                        return;
                    }
                    PrevGLSurfaceView.this.setToBeRenderMode(0);
                    PrevGLSurfaceView.this.requestModeChange(1);
                }
            }
        });
    }

    /**
     * onPreviewLayoutChanged is notified even when the renderer is gone, so UI listeners still
     * hear about the layout change.
     */
    public void changePreviewLayout() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (PrevGLSurfaceView.this.mPreviewRenderer != null) {
                    PrevGLSurfaceView.this.mPreviewRenderer.changePreviewLayout(MarginProvider.PREV_MARGIN.START.mVal, MarginProvider.PREV_MARGIN.TOP.mVal, MarginProvider.PREV_MARGIN.WIDTH.mVal, MarginProvider.PREV_MARGIN.HEIGHT.mVal);
                    CamLog.d("CameraApp", "###GLCtx-changePreviewLayout, MarginProvider, (START, WIDTH, HEIGHT) = (" + MarginProvider.PREV_MARGIN.START.mVal + ", " + MarginProvider.PREV_MARGIN.WIDTH.mVal + ", " + MarginProvider.PREV_MARGIN.HEIGHT.mVal + ")");
                }
                PrevGLSurfaceView.this.mInf.getSCInf().onPreviewLayoutChanged();
            }
        });
    }

    public void onOffFilterPreview(boolean isEnableFilter) {
        CamLog.d("CameraApp", "Enable filter : " + isEnableFilter);
        if (this.mPreviewRenderer != null) {
            this.mPreviewRenderer.onOffFilterEffect(isEnableFilter);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        boolean isProcessed = false;
        if (this.mPreviewRenderer != null) {
            isProcessed = this.mPreviewRenderer.onTouchEventLocal(evt);
        }
        return isProcessed;
    }

    public void setScreenOrientation(float degree) {
        if (this.mPreviewRenderer != null) {
            this.mPreviewRenderer.setScreenOrientation(degree, true);
        }
    }

    public void doSwitchingCameraAnimation(final int delayTime, final int duration) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (PrevGLSurfaceView.this.mPreviewRenderer != null) {
                    PrevGLSurfaceView.this.mPreviewRenderer.doSwitchingCameraAnimation(delayTime, duration);
                }
            }
        });
    }

    public void showPreviewBlurCover(final boolean overlap) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (PrevGLSurfaceView.this.mPreviewRenderer != null) {
                    PrevGLSurfaceView.this.mPreviewRenderer.doPreviewBlurAnimation(overlap);
                }
            }
        });
    }

    public void showPreviewBlurCover(final boolean overlap, final int startLevel, final int endLevel) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (PrevGLSurfaceView.this.mPreviewRenderer != null) {
                    PrevGLSurfaceView.this.mPreviewRenderer.doPreviewBlurAnimation(overlap, startLevel, endLevel);
                }
            }
        });
    }

    public void doRecordingScaleAnimation() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (PrevGLSurfaceView.this.mPreviewRenderer != null) {
                    PrevGLSurfaceView.this.mPreviewRenderer.doRecordingScaleAnimation();
                }
            }
        });
    }

    /**
     * The parsed size arrays are passed as element 1 and then element 0, after the top margin
     * computed for each size; the source size comes first, then the target.
     */
    public void setupPreviewSizeChangeAnimation(final String prevSize, final String targetSize) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (PrevGLSurfaceView.this.mPreviewRenderer == null) {
                    CamLog.w("CameraApp", "mPreviewRenderer is null, return.");
                    return;
                }
                int[] srcPreviewSize = Utils.sizeStringToArray(prevSize);
                int[] dstPreviewSize = Utils.sizeStringToArray(targetSize);
                PrevGLSurfaceView.this.mPreviewRenderer.notifyPreviewSizeForAnimation(RC.get(PrevGLSurfaceView.this.mInf).getLongLCDModelTopMargin(srcPreviewSize[0], srcPreviewSize[1], 0, PrevGLSurfaceView.this.mInf.getSCInf().isSwivelState()), srcPreviewSize[1], srcPreviewSize[0], RC.get(PrevGLSurfaceView.this.mInf).getLongLCDModelTopMargin(dstPreviewSize[0], dstPreviewSize[1], 0, PrevGLSurfaceView.this.mInf.getSCInf().isSwivelState()), dstPreviewSize[1], dstPreviewSize[0]);
            }
        });
    }

    /**
     * The recording calls do not check for a null renderer, so they must be queued while the
     * renderer exists and before unbind runs.
     */
    public void prepareGLRecording(final Surface surface, final int isReverse, final String profile, final Bitmap watermark, final int[] watermarkSize, final int effect) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                PrevGLSurfaceView.this.mPreviewRenderer.prepareRecording(surface, isReverse, profile, watermark, watermarkSize, effect);
            }
        });
    }

    public void prepareGLRecording(final Surface surface, final int isReverse) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                PrevGLSurfaceView.this.mPreviewRenderer.prepareRecording(surface, isReverse);
            }
        });
    }

    public void startGLRecording() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                PrevGLSurfaceView.this.mPreviewRenderer.startRecording();
            }
        });
    }

    /**
     * Left empty; this view has no second preview area.
     */
    @Override
    public void setSecondPreviewArea(Position secondVideoPosition, Position secondscreenPosition) {
    }

    public void resumeAndPauseRecording(final boolean isResume) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                PrevGLSurfaceView.this.mPreviewRenderer.resumeAndPauseRecording(isResume);
            }
        });
    }

    public void stopGLRecording() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                PrevGLSurfaceView.this.mPreviewRenderer.stopRecording();
            }
        });
    }

    public void setRecordingFrameBlock(final boolean isBlock) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                PrevGLSurfaceView.this.mPreviewRenderer.setRecordingFrameBlock(isBlock);
            }
        });
    }

    public void setRecordingFlip(final int reversedFlag) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                PrevGLSurfaceView.this.mPreviewRenderer.setRecordingFlip(reversedFlag);
            }
        });
    }

    /**
     * Without a renderer these getters fall back to defaults: flag 0, texture id -1, and
     * zero-filled arrays of length 107, so the arrays are never null.
     */
    public int getRecordingReverseFlag() {
        if (this.mPreviewRenderer != null) {
            return this.mPreviewRenderer.getRecordingReverseFlag();
        }
        return 0;
    }

    public int getCameraPreviewTextureId() {
        if (this.mPreviewRenderer != null) {
            return this.mPreviewRenderer.getCameraPreviewTextureId();
        }
        return -1;
    }

    public int[] getLutTextureIds() {
        if (this.mPreviewRenderer != null) {
            return this.mPreviewRenderer.getLutTextureIds();
        }
        return new int[107];
    }

    public int[] getFilterTitleTextureIds() {
        if (this.mPreviewRenderer != null) {
            return this.mPreviewRenderer.getFilterTitleTextureIds();
        }
        return new int[107];
    }

    public boolean isEnableFilter() {
        if (this.mPreviewRenderer != null) {
            return this.mPreviewRenderer.isEnableFilter();
        }
        return false;
    }

    /**
     * The plain add and remove methods post their Direct counterparts to the GL thread; the Direct
     * forms run on whichever thread calls them.
     */
    public void addPreviewComponent(final GLViewBase control) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                PrevGLSurfaceView.this.addPreviewComponentDirect(control);
            }
        });
    }

    /**
     * Controls that are already initialized are skipped, so adding the same initialized control
     * twice has no effect.
     */
    public void addPreviewComponentDirect(GLViewBase control) {
        if (control != null && !control.isInitialized() && this.mPreviewRenderer != null) {
            control.onInitialize();
            this.mPreviewRenderer.addPreviewComponent(control);
        }
    }

    public void removePreviewComponent(final GLViewBase control) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                PrevGLSurfaceView.this.removePreviewComponentDirect(control);
            }
        });
    }

    /**
     * reInit runs on the control before it is detached from the renderer.
     */
    public void removePreviewComponentDirect(GLViewBase control) {
        if (this.mPreviewRenderer != null && control != null) {
            control.reInit();
            this.mPreviewRenderer.removePreviewComponent(control);
        }
    }

    public void initLutFilterList(final String[] lutList) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (PrevGLSurfaceView.this.mPreviewRenderer != null) {
                    PrevGLSurfaceView.this.mPreviewRenderer.initLutList(lutList);
                }
            }
        });
    }

    public void updateLutFilterList(final String[] titleList) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (PrevGLSurfaceView.this.mPreviewRenderer != null) {
                    PrevGLSurfaceView.this.mPreviewRenderer.updateFilterNameTexture(titleList);
                }
            }
        });
    }

    /**
     * Only the index and value reach the renderer; duration is not forwarded.
     */
    public void changeFilterValue(final int index, final float value, final float duration) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (PrevGLSurfaceView.this.mPreviewRenderer != null) {
                    PrevGLSurfaceView.this.mPreviewRenderer.changeFilterTexture(index, value);
                }
            }
        });
    }

    public void initFilterValue(final String currentTitle) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (PrevGLSurfaceView.this.mPreviewRenderer != null) {
                    PrevGLSurfaceView.this.mPreviewRenderer.initFilterTexture(currentTitle);
                }
            }
        });
    }


    public void doSnapshotAnimation(final int duration) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (PrevGLSurfaceView.this.mPreviewRenderer != null) {
                    PrevGLSurfaceView.this.mPreviewRenderer.doSnapshotAnimation(duration);
                }
            }
        });
    }

    /**
     * Caches the mode and calls GLSurfaceView only when it changes, so repeated requests for the
     * same mode do not reach the render thread.
     */
    @Override
    public void setRenderMode(int mode) {
        if (this.mCurrentRenderMode != mode) {
            this.mCurrentRenderMode = mode;
            CamLog.i("CameraApp", "##[GL-FRAME-DEBUG] mCurrentRenderMode : " + this.mCurrentRenderMode);
            super.setRenderMode(mode);
        }
    }

    /**
     * These screenshot calls run on the caller's thread rather than through queueEvent.
     */
    public ScreenshotInfo getScreenshot() {
        if (this.mPreviewRenderer == null) {
            return null;
        }
        return this.mPreviewRenderer.getScreenShot();
    }

    public void setPrepareScreenshot(boolean isSnapPreview, int outputTextureId, GLPreviewRenderer.GLScreenshotListener l) {
        if (this.mPreviewRenderer != null) {
            this.mPreviewRenderer.setPrepareScreenshot(isSnapPreview, outputTextureId, l);
        }
    }

    /**
     * Adding and flipping the extra surface are queued to the GL thread, but removeExtraSurface
     * below runs directly on the caller's thread.
     */
    public void addExtraSurace(final Surface extraSurface) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (PrevGLSurfaceView.this.mPreviewRenderer != null) {
                    PrevGLSurfaceView.this.mPreviewRenderer.addExtraSurface(extraSurface);
                }
            }
        });
    }

    public void flipExtraSurface(final boolean isFlip) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (PrevGLSurfaceView.this.mPreviewRenderer != null) {
                    PrevGLSurfaceView.this.mPreviewRenderer.flipExtraSurface(isFlip);
                }
            }
        });
    }

    public void removeExtraSurface() {
        if (this.mPreviewRenderer != null) {
            this.mPreviewRenderer.removeExtraSurface();
        }
    }

    public Bitmap getPrevScreenDirect() {
        if (this.mPreviewRenderer == null) {
            return null;
        }
        return this.mPreviewRenderer.requestScreenShot();
    }

    /**
     * Stores only the target mode; the actual GLSurfaceView mode changes through setRenderMode.
     */
    public void setToBeRenderMode(int toBeRenderMode) {
        synchronized (this.mSyncRenderMode) {
            this.mToBeRenderMode = toBeRenderMode;
        }
    }

    @Override
    public int getToBeRenderMode() {
        int i;
        synchronized (this.mSyncRenderMode) {
            i = this.mToBeRenderMode;
        }
        return i;
    }

    public void setAnimationListener(GLPreviewRenderer.GLAnimationListener l) {
        if (this.mPreviewRenderer != null) {
            this.mPreviewRenderer.setAnimationListner(l);
        }
    }

    public boolean isScaleAnimationRunning() {
        if (this.mPreviewRenderer != null) {
            return this.mPreviewRenderer.isScaleAnimationRunning();
        }
        return false;
    }

    public int[] getGLRenderingPreviewSize() {
        if (this.mPreviewRenderer != null) {
            return this.mPreviewRenderer.getGLRenderingPreviewSize();
        }
        return null;
    }

    /**
     * Passes the release-at-flush choice through; stop() calls the renderer's clear without an
     * argument.
     */
    public void clearSurfaceTextureBuffer(boolean isReleaseAtFlush) {
        if (this.mPreviewRenderer != null) {
            this.mPreviewRenderer.clearSurfaceTextureBuffer(isReleaseAtFlush);
        }
    }

    /**
     * The dual-recording edit callbacks are left empty in this view.
     */
    @Override
    public void onDualRecordingEditBegin() {
    }

    @Override
    public void onDualRecordingEditEnd() {
    }
}
