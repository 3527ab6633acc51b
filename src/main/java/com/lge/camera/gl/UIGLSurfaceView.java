/*
 * Draws the camera app's OpenGL ES 3 user interface on a translucent overlay surface, and exposes
 * its drawn controls to TalkBack as virtual accessibility views. Components are added, removed and
 * drawn on the GL thread through queueEvent, and the shared list is guarded by mSyncObj because
 * touch and hover handling read it from the UI thread. Surface callbacks build the shader
 * programs, then the view-projection matrix and screen bound. After that, each onDrawFrame draws
 * every component and decides whether to keep rendering. Touch and hover coordinates are
 * normalized into the same GL space, and the virtual views registered in mChildrenMap back both
 * hover hit-testing and the AccessibilityNodeProvider.
 */
package com.lge.camera.gl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.animation.AccelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.gl.component.drum.GLDrumUI;
import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLCtxUIInf;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.gl.glbase.VirtualView;
import com.lge.camera.gl.utils.GLShaderUtil;
import com.lge.camera.gl.utils.LinearRotation;
import com.lge.camera.util.CamLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class UIGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * The vertical GL extent matches the orthographic range of -1 to 1 built in onSurfaceChanged:
     * the top is at 1 and the full height is 2 units.
     */
    public static final float GL_SCREEN_HEIGHT = 2.f;
    public static final float GL_SCREEN_TOP = 1.f;
    public static final boolean DBG_CAPTURE = false;
    /**
     * Milliseconds that sendAccessibilityEventForVirtualView waits before posting a hover event.
     */
    private final int GL_TALK_BACK_DELAY = 100;
    /**
     * One shared instance is handed to every component by setScreenBoundary and updated in place
     * by setScreenBound, so components see a new surface size without being handed the bound
     * again.
     */
    private Position mScreenBound = new Position();
    private GLCtxUIInf mInf;
    private float mViewportWidth = 0.f;
    private float mViewportHeight = 0.f;
    private float mViewportRatio = 0.f;
    /**
     * Maps an item id to a GL texture handle. The handles are deleted in surfaceDestroyed only
     * when the activity is finishing.
     */
    private HashMap<Integer, Integer> mQFLTextureMap = new HashMap<Integer, Integer>();
    private float[] mViewProjectionMatrix = new float[16];
    /**
     * Draw order is list order, so later entries are drawn over earlier ones. addComponentDirect
     * keeps a GLDrumUI in the last slot. The list is guarded by mSyncObj.
     */
    private ArrayList<GLViewBase> mComponentList = new ArrayList<GLViewBase>();
    /**
     * Surface lifecycle state: 0 means no surface or destroyed, 1 means onSurfaceCreated has built
     * the programs, and 2 means onSurfaceChanged has set the size and the UI is ready.
     */
    private int mIsGLThreadAlive = 0;
    private Object mSyncObj = new Object();
    public RenderProgram mRenderProgram = null;
    public RenderProgramStencil mStencilProgram = null;
    private DebugShader mDebugShader = null;
    /**
     * Animates orientation changes. onDrawFrame adds its per-frame delta to mScreenOrientation
     * until the remaining duration reaches zero.
     */
    protected LinearRotation mRotation = new LinearRotation();
    protected float mScreenOrientation = 0.0f;
    /**
     * Last orientation target passed to setScreenOrientation, unrounded. The next call restarts
     * from it rather than from the mid-animation value.
     */
    protected float mCalibratedScreenOrientation = 0.0f;
    public int mSurfaceW = 0;
    public int mSurfaceH = 0;
    /**
     * Wall-clock time of the current frame. The previous frame's value is kept in
     * sTIME_STAMP_BEFORE_FRAME, and checkTimeStamp may move it forward before rendering resumes.
     */
    public static long sTIME_STAMP = 0;
    public static long sTIME_STAMP_BEFORE_FRAME = 0;
    private boolean mIsHoverEnabled = false;
    /**
     * Id of the virtual view whose highlight onHoverDraw should draw. Zero means none is
     * highlighted.
     */
    private int mCurrentHoverId = 0;
    /**
     * Cached copy of the mode last passed to setRenderMode, read by the touch and draw paths. It
     * is guarded by mSyncRenderMode when written.
     */
    private int mCurrentRenderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;
    /**
     * Pending update requests, guarded by mSyncRequested. increaseUpdateRequest adds one, and each
     * drawn frame removes one. While the count is above zero, onDrawFrame will not ask to stop
     * continuous rendering.
     */
    public int mUpdateRequestedCnt = 0;
    public Object mSyncRequested = new Object();
    private AccessibilityManager mAccessibilityManager = null;
    /**
     * Virtual accessibility children keyed by caller-chosen ints. Access goes through methods
     * synchronized on this view.
     */
    private final HashMap<Integer, VirtualView> mChildrenMap = new HashMap<Integer, VirtualView>();
    private VirtualView mLastHoveredChild = null;
    /**
     * Id of the last virtual view left by a hover exit. convertTouchEvent redirects touches to it.
     * -1 means it was cleared by clearAccessibilityFocus.
     */
    private int mLastVirtualViewId = 0;
    private VirtualView mChildVirtualView = null;
    private AccessibilityNodeProvider mAccessibilityNodeProvider = null;
    private boolean mIsDispatchHovering = false;
    /**
     * When run, it announces accessibility focus through the activity, but only if no hover
     * gesture is in progress.
     */
    private Runnable mSendAccessibilityEventRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDispatchHovering() && mInf.getSCInf().getAct() != null) {
                mInf.getSCInf().getAct().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        }
    };
    protected Object mSyncRenderMode = new Object();
    /**
     * Result slot written on the GL thread by requestBitmap's queued read and returned to the
     * waiting caller.
     */
    private Bitmap mUiCapturedBmp = null;

    public UIGLSurfaceView(Context context) {
        super(context);
        init();
        // Consulted by sendAccessibilityEventForVirtualView so that events are only sent while
        // touch exploration is on.
        mAccessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public UIGLSurfaceView(Context context, AttributeSet attribute) {
        super(context, attribute);
        init();
        mAccessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public void setGLCtxUIInf(GLCtxUIInf cameraSurfaceInf) {
        mInf = cameraSurfaceInf;
        // If the surface is already ready, onSurfaceChanged has run, possibly while mInf was still
        // null, so UI initialization is queued on the GL thread now instead.
        if (mIsGLThreadAlive == 2) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mInf.onUiInitialize();
                }
            });
        }
    }

    private void init() {
        // Requests an ES 3 context kept across pause, with an 8-bit RGBA color buffer, 16-bit
        // depth and 8-bit stencil. The stencil bits serve RenderProgramStencil.
        setEGLContextClientVersion(3);
        setPreserveEGLContextOnPause(true);
        setEGLConfigChooser(8, 8, 8, 8, 16, 8);

        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // A translucent format plus media-overlay z-order lets this surface sit above another
        // SurfaceView, such as a preview, while clear pixels show it through.
        setZOrderMediaOverlay(true);

        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void unbind() {
        synchronized(mSyncObj) {
            // Each component gets onUnbind under the lock before the list is emptied, so a
            // concurrent draw never sees a half-released component.
            for (GLViewBase c : mComponentList) {
                c.onUnbind();
            }
            mComponentList.clear();
        }
        mSendAccessibilityEventRunnable = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Records the GL thread's identity for CamLog before anything else runs on this thread.
        CamLog.setUiGLHashCode(Thread.currentThread().hashCode());
        Log.i("CameraApp", "##UI-onSurfaceCreated - start");

        // Programs are built here because a current GL context exists only on the renderer thread
        // inside this callback.
        mIsGLThreadAlive = 1;
        mRenderProgram = new RenderProgram();
        mRenderProgram.build(getContext(), 
                GLShaderUtil.readTextFileFromResource(getContext(), R.raw.vertex_shader),
                GLShaderUtil.readTextFileFromResource(getContext(), R.raw.fragment_shader));

        mStencilProgram = new RenderProgramStencil(getContext());

        Log.i("CameraApp", "##UI-onSurfaceCreated - end");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // While in screen pinning, a repeated callback with an unchanged size is ignored once the
        // UI is already ready. This avoids re-running onUiInitialize and resetting coordinates for
        // nothing.
        if (mInf != null && mInf.getSCInf().getAct().isScreenPinningState()) {
            if (mIsGLThreadAlive == 2) {
                if (mSurfaceW == width && mSurfaceH == height) {
                    CamLog.i("CameraApp", "##UI-already surfaceChanged!");
                    return;
                }
            }
        }

        Log.i("CameraApp", "##UI-onSurfaceChanged-start");
        // Marks the UI as ready before onUiInitialize runs, so isUiSurfaceReady and reInitUi
        // already treat the surface as usable.
        mIsGLThreadAlive = 2;
        mSurfaceW = width;
        mSurfaceH = height;

        setScreenBound(width, height);

        float[] projectionMatrix = new float[16];
        float[] viewMatrix = new float[16];
        GLES30.glViewport(0, 0, width, height);

        // The camera sits at z=5 looking at the origin with +y up. Together with the orthographic
        // projection, this makes z only a depth value, with no perspective.
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 5.0f, // eye position
                0.0f, 0.0f, 0.0f, // center of view
                0.0f, 1.0f, 0.0f); // up vector

        // The horizontal range spans plus or minus the aspect ratio while the vertical range stays
        // -1 to 1. For a 1080x1920 surface the ratio is 0.5625, so x runs from -0.5625 to 0.5625,
        // matching mScreenBound.
        Matrix.orthoM(projectionMatrix, 0, -1f * mViewportRatio,
                1f * mViewportRatio, -1f, 1f, -1f, 5000f);

        // get viewprojection matrix
        Matrix.multiplyMM(mViewProjectionMatrix, 0, projectionMatrix, 0,
                viewMatrix, 0);
        if (mInf != null) {
            mInf.onUiInitialize();
        }

        // GL view groups recompute their coordinates against the new bound after onUiInitialize
        // has run.
        synchronized(mSyncObj) {
            for (GLViewBase c : mComponentList) {
                if (c instanceof GLViewGroup) {
                    ((GLViewGroup)c).resetCoordView();
                }
            }
        }

        if (mInf != null) {
            mInf.getSCInf().getGLCtx().requestRender();
        }
        Log.i("CameraApp", "##UI-onSurfaceChanged-end");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CamLog.i("CameraApp", "##UI-surfaceDestroyed-s");
        super.surfaceDestroyed(holder);
        // GPU resources are freed only when the activity is finishing. Otherwise init asked for
        // the EGL context to be kept, so the programs and textures stay valid for the next
        // surface.
        if (mInf.getSCInf().getAct().isFinishing()) {
            if(mRenderProgram != null) {
                GLES30.glDeleteProgram(mRenderProgram.program);
                mRenderProgram = null;
            }
            if(mStencilProgram != null) {
                mStencilProgram.release();
                mStencilProgram = null;
            }
            if (mQFLTextureMap != null && mQFLTextureMap.size() > 0) {
                Iterator<Integer> keyList = mQFLTextureMap.keySet().iterator();
                while (keyList.hasNext()) {
                    int textureId = mQFLTextureMap.get(keyList.next());
                    if (textureId != 0) {
                        final int[] textures = new int[1];
                        textures[0] = textureId;
                        GLES30.glDeleteTextures(1, textures, 0);
                    }
                }

                mQFLTextureMap.clear();
            }
        }
        // Drops back to the not-ready state and clears the hover highlight and any captured
        // bitmap, whether or not resources were freed.
        mIsGLThreadAlive = 0;
        mCurrentHoverId = 0;
        resetCapturedBmp();
        CamLog.i("CameraApp", "##UI-surfaceDestroyed-e");
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Shifts the stamps so the previous and current frame times bracket this frame.
        sTIME_STAMP_BEFORE_FRAME = sTIME_STAMP;
        sTIME_STAMP = System.currentTimeMillis();
        // Applies the rotation delta and wraps into 0..360. For example, 350 + 20 gives 370 % 360
        // = 10, and a result of -10 becomes 350 through the next line.
        mScreenOrientation = (mScreenOrientation + mRotation.getRotatedDelta()) % 360;
        if (mScreenOrientation < 0) mScreenOrientation += 360;
        // Starts from the rotation's remaining time. The loop raises it to the largest component
        // demand, and any positive value keeps frames coming.
        long duration = mRotation.getRemainDur();
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT | GLES30.GL_STENCIL_BUFFER_BIT);
        // The color set here is used by the next glClear, so a fully transparent clear lets
        // content beneath the translucent surface show.
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        /*For Alpha Blending*/
        GLES30.glEnable(GLES30.GL_BLEND);
        // ONE and ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending, so the shaders must output
        // colors already multiplied by alpha.
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);

        GLES30.glUseProgram(mRenderProgram.program);
        synchronized(mSyncObj) {
            for (RenderingInterface c : mComponentList) {
                c.onPreDraw(null);
                // Every component is drawn with the shared view-projection matrix and the current
                // animated orientation.
                c.onDraw(mViewProjectionMatrix, mScreenOrientation, mRenderProgram, mStencilProgram);
                // With TalkBack hover enabled, a second pass lets each component draw the
                // highlight for mCurrentHoverId.
                if (mIsHoverEnabled) {
                    c.onHoverDraw(mViewProjectionMatrix, 0.0f,mRenderProgram, mStencilProgram,mCurrentHoverId);
                }

                // keep rendering as long as any component still needs it
                final GLViewBase component = (GLViewBase)c;
                duration = Math.max(duration, component.mDurationForRendering);
            }
        }
        GLES30.glUseProgram(0);
        GLES30.glDisable(GLES30.GL_BLEND);
        synchronized (mSyncRequested) {
            // Each frame consumes one pending request, and the count never goes below zero.
            mUpdateRequestedCnt = Math.max(0, --mUpdateRequestedCnt);
            // Another frame is requested while any animation time remains. Otherwise continuous
            // mode is stopped only in stop-immediately mode, with no drum scrolling and no pending
            // requests.
            if (duration > 0) {
                mInf.getSCInf().getGLCtx().requestRender();
            } else if (mInf.getSCInf().isRenderStopImmediatelyMode()
                    && !mInf.getSCInf().getUspZoneMgr().isDrumScrolling()
                    && this.mCurrentRenderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY
                    && mUpdateRequestedCnt == 0) {
                mInf.getSCInf().getGLCtx().requestStopRender();
            }
        }
    }

    public void increaseUpdateRequest() {
        synchronized (mSyncRequested) {
            mUpdateRequestedCnt++;
        }
    }

    public int getUpdateRequestedCnt() {
        synchronized (mSyncRequested) {
            return mIsGLThreadAlive > 0 ? mUpdateRequestedCnt : 0;
        }
    }

    /**
     * Maps pixels into GL coordinates matching mScreenBound. On 1080x1920, x=540 gives
     * ((1080/1080)-1)*0.5625 = 0, x=0 gives -0.5625, and y=0 gives 1.
     */
    public float[] normalizeTouch(MotionEvent event) {
        float[] normalizedXY = new float[2];
        normalizedXY[0] = ((event.getX() * 2f / mViewportWidth) - 1f) * mViewportRatio;
        normalizedXY[1] = 1f - event.getY() * 2f / mViewportHeight;
        return normalizedXY;
    }

    public boolean onTouchEventDrum(MotionEvent event) {
        boolean isDrumUpdate = false;
        float[] xy = normalizeTouch(event);
        synchronized(mSyncObj) {
            // The conversion happens under the lock so the coordinates are replaced before any
            // drum sees them when TalkBack redirects touches.
            convertTouchEvent(xy);

            for (GLViewBase c : mComponentList) {
                if (c instanceof GLDrumUI) {
                    final boolean isUpdate = c.onTouchEvent(event, xy);
                    if (isUpdate)
                        isDrumUpdate = true;
                }
            }
            return isDrumUpdate;
        }
    }

    public boolean onTouchEventLocal(MotionEvent event) {
        final float[] xy = normalizeTouch(event);
        boolean result = false;
        // A press switches to continuous rendering at once so feedback appears without waiting for
        // a component to ask. checkTimeStamp first moves the frame stamp past the idle gap.
        if (event.getAction() == MotionEvent.ACTION_DOWN
				&& mCurrentRenderMode == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
			checkTimeStamp();
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        synchronized(mSyncObj) {
            convertTouchEvent(xy);
            for (GLViewBase c : mComponentList) {
                final boolean isUpdateRequested = c.onTouchEvent(event, xy);
                result |= isUpdateRequested;
            }
        }

        // Every component sees every event, and result is true if any asked for an update. A move
        // switches to continuous rendering only when something changed. Up or cancel requests one
        // more frame so the final state is drawn.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mInf.getSCInf().getGLCtx().requestRender();
            break;
        case MotionEvent.ACTION_MOVE:
            if (result && mCurrentRenderMode == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                checkTimeStamp();
                setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            }
            break;
        }
        return result;
    }

    public Position setScreenBound(int width, int height) {
    	CamLog.d("CameraApp",
				"##UI-setScreenBound, (width, height) = " + width + ", " + height);
    	// A zero size would make the ratio infinite or NaN, so the stored bound is left untouched
    	// and null is returned.
    	if (width == 0 || height == 0) {
			CamLog.e("CameraApp",
					"##UI-setScreeBound, input screen width, height might be 0. error.");
			return null;
		}
        mViewportWidth = width;
        mViewportHeight = height;
        // The bound spans from -ratio to +ratio horizontally and from 1 down to -1 vertically. For
        // 1080x1920, left is -0.5625 and width is 1.125.
        mViewportRatio = mViewportWidth / mViewportHeight;
    
        mScreenBound.top = GL_SCREEN_TOP;
        mScreenBound.height = GL_SCREEN_HEIGHT;
        mScreenBound.left = -mViewportRatio;
        mScreenBound.width = Math.abs(mViewportRatio) * 2.0f;

        CamLog.d("CameraApp",
        		"##UI-setScreenBound, ScreenBound-(left, top, width, bottom) = "
                        + mScreenBound.left + ", " + mScreenBound.top + ", " + mScreenBound.width
        				+ ", " + mScreenBound.height);
        return mScreenBound;
    }

    public Position getScreenBound() {
        return mScreenBound;
    }

    public void reInitUi() {
    	if (mIsGLThreadAlive == 2) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					if (mInf != null) {
						mInf.onUiInitialize();
					}
				}
			});
		}
    }
    
    /**
     * Queued so that initialization and the list change happen on the GL thread between frames.
     */
    public void addGLComponent(final GLViewBase componentBase) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                addComponentDirect(componentBase);
            }
        });
    }

    /**
     * Runs on the caller's thread. A component that reports itself already initialized is neither
     * initialized nor added, so adding it twice has no effect.
     */
    public void addComponentDirect(GLViewBase component) {
        if (component == null) return;
        component.setScreenBoundary(mScreenBound);
        if (!component.isInitialized()) {
            component.onInitialize();

            synchronized(mSyncObj) {
                if(mComponentList.size() == 0) {
                    mComponentList.add(component);
                } else {
                    // drum add need drum view shows always top index
                    if (mComponentList.get(mComponentList.size() - 1) instanceof GLDrumUI) {
                        // With a drum in the last slot, any earlier copy of this component is
                        // removed and the new one is inserted just before the drum. This keeps the
                        // drum drawn last, on top.
                        mComponentList.remove(component);
                        mComponentList.add(mComponentList.size() - 1, component);
                    } else {
                        // Removes an existing entry with the same hashCode so the component is not
                        // listed twice.
                        checkComponent(component);
                        mComponentList.add(component);
                    }
                }
            }
        }
    }

    /**
     * Removes only the first entry whose hashCode equals glView's. The caller in
     * addComponentDirect already holds mSyncObj.
     */
    public void checkComponent(GLViewBase glView) {
        if (glView != null && mComponentList != null && mComponentList.size() > 0) {
            GLViewBase testView;
            for (int i = 0; i < mComponentList.size(); i++) {
                testView = mComponentList.get(i);
                if (testView != null && testView.hashCode() == glView.hashCode()) {
                    CamLog.i("CameraApp", "##[GL-UI] checkComponent, has same view : " + testView.toString() + ", glView : " + glView.toString() + ", remove.");
                    mComponentList.remove(testView);
                    return;
                }
            }
        }
    }

    /**
     * Queued to the GL thread. The view is reset with reInit before it leaves the list, while
     * removeComponentForce below skips the reset.
     */
    public void removeComponent(final GLViewBase glView) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (glView == null) {
                    return;
                }

                glView.reInit();
                synchronized(mSyncObj) {
                    mComponentList.remove(glView);
                }
            }
        });
    }

    public void removeComponentForce(final GLViewBase glView) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (glView == null) {
                    return;
                }
                synchronized(mSyncObj) {
                    boolean result = mComponentList.remove(glView);
                    CamLog.i("CameraApp", "removeComponentForce result : " + result);
                }
            }
        });
    }

    /**
     * Empties the list on the GL thread without calling onUnbind, unlike unbind.
     */
    public void removeAllComponents() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                synchronized(mSyncObj) {
                    mComponentList.clear();
                }
            }
        });
    }

    /**
     * Compares glView's hashCode only with the first list entry, so a component found elsewhere in
     * the list still yields false.
     */
    public boolean hasComponent(GLViewBase glView) {
        boolean result = false;
        if (glView == null || mComponentList == null
                || mComponentList.size() <= 0) {
            return result;
        }

        synchronized(mSyncObj) {
            if (mComponentList.size() > 0) {
                GLViewBase testView = mComponentList.get(0);
                if (testView != null && testView.hashCode() == glView.hashCode()) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * When idle in on-demand mode for over 100 ms, the stamp is reset to now. The first continuous
     * frame then measures its interval from this moment rather than across the idle gap.
     */
    public void checkTimeStamp() {
        if (mCurrentRenderMode == GLSurfaceView.RENDERMODE_WHEN_DIRTY
                && (System.currentTimeMillis() - sTIME_STAMP) > 100) {
			sTIME_STAMP = System.currentTimeMillis();
        }
    }

    public void setScreenOrientation(float orientation, boolean animate) {
        CamLog.d("CameraApp", "mScreenOrientation : " + mScreenOrientation
                + ", mCalibratedScreenOrientation : " + mCalibratedScreenOrientation);
        // Restarts from the last requested target, which discards any in-progress animation
        // position.
        mScreenOrientation = mCalibratedScreenOrientation;
        if (animate) {
            if (Float.compare(mScreenOrientation, orientation) != 0) {
                mInf.getSCInf().getGLCtx().requestRender();
            }
            // Rounds the start and folds 360 to 0. For example, a calibrated 359.7 starts the
            // animation at 0 rather than at 360.
            mScreenOrientation = Math.round(mScreenOrientation);
            if (Float.compare(mScreenOrientation, 360f) == 0) mScreenOrientation = 0f;
            mRotation.stop();
            // Runs a 300 ms accelerating rotation from the start to the new orientation, which
            // onDrawFrame applies frame by frame.
            mRotation.start(mScreenOrientation, orientation, 300).setInterpolator(
                    new AccelerateInterpolator());
        } else {
            // Without animation the orientation snaps to the rounded target, and a render is
            // requested only if that changes the value.
            if (Float.compare(mScreenOrientation, Math.round(orientation)) != 0) {
        		mInf.getSCInf().getGLCtx().requestRender();
            }
            mScreenOrientation = Math.round(orientation);
        }
        mCalibratedScreenOrientation = orientation;
    }

    /**
     * The first handle stored for an id wins, and later ones for the same id are ignored.
     */
    public void addQFLTextureItem(int id, int textureHandle) {
        if (mQFLTextureMap == null) {
            return;
        }

        if (!mQFLTextureMap.containsKey(id)) {
            mQFLTextureMap.put(id, textureHandle);
        }
    }

    /**
     * Returns -1 for an unknown id, which keeps it apart from real texture names.
     */
    public int getQFLTextureHandle(int id) {
        if (mQFLTextureMap == null) {
            return -1;
        }

        if (mQFLTextureMap.containsKey(id)) {
            return mQFLTextureMap.get(id);
        }
        return -1;
    }

    public boolean isUiSurfaceReady() {
        return (mIsGLThreadAlive == 2);
    }

    /** For Talkback feature **/
    public boolean isDispatchHovering() {
        return mIsDispatchHovering;
    }

    /**
     * Runs only when TalkBack hover is enabled and no quick view covers the surface. It hit-tests
     * the normalized point against components and virtual views, converts movement between
     * children into exit and enter events, and always ends by requesting accessibility focus for
     * this view.
     */
    @Override
    public synchronized boolean dispatchHoverEvent(MotionEvent event) {
        if (mIsHoverEnabled && !isOtherViewOverlay()) {
            int action = event.getAction();
            float []normalizedXY = normalizeTouch(event);
            boolean returnValue = false;
            CamLog.w("CameraApp", "#[Accessibility] dispatchHoverEvent, child count : " + mChildrenMap.size());
			// The target is recomputed from scratch for each hover event.
			mChildVirtualView = null;
            ArrayList<GLViewBase> componentList;
            synchronized(mSyncObj) {
                // Iterates a snapshot so the lock is not held during hit-testing and the GL thread
                // can still change the list.
                componentList = new ArrayList<GLViewBase>(mComponentList);
            }
            for (GLViewBase glViewBase : componentList) {
                if (glViewBase == null) {
                    continue;
                }

                GLViewBase foundView = null;
				if (glViewBase instanceof GLViewGroup) {
                    GLViewGroup glViewGroup = (GLViewGroup) glViewBase;
                    // Searches the group's tree for the view under the point, then resets the
                    // group's touch count.
                    foundView = (GLViewBase) glViewGroup.recursiveFindViewByCoords(glViewGroup, normalizedXY);
                    glViewGroup.resetTouchCnt();

					if (foundView != null && glViewBase.isVisible() && foundView.isVisible()
                            && foundView.mVirtualView != null && foundView.mVirtualView.mVisibility == View.VISIBLE) {

                        VirtualView virtualView = foundView.mVirtualView;
                        // A match inside a group counts only if the virtual view's own rectangle
                        // contains the point. That match ends the search over all components.
                        if (virtualView.mPosition != null && virtualView.mPosition.contains(normalizedXY[0], normalizedXY[1])) {
                            mChildVirtualView = virtualView;
                            CamLog.e("CameraApp", "#[Accessibility] found in viewgourp - foundView : " + foundView.toString());
                            break;
                        }
                    }
                }

                // For a visible plain component, or a group where some view was hit, the
                // registered virtual children are searched. Only the inner loop breaks, so a later
                // component can still replace the choice.
                if (((glViewBase instanceof GLViewGroup) == false && glViewBase.isVisible())
						|| foundView != null) {
                	VirtualView child;
                    for (Integer key : mChildrenMap.keySet()) {
                        child = mChildrenMap.get(key);
                        if (child == null || child.mPosition == null) {
                            CamLog.w("CameraApp", "#[Accessibility] child is null");
                            continue;
						}

						if (child.mPosition.contains(normalizedXY[0], normalizedXY[1])) {
							if (child.getVisibility() != View.VISIBLE) {
								CamLog.w("CameraApp", "#[Accessibility] child.mId :" + child.mId + ", child.getVisibility() : " + child.getVisibility());
								continue;
							}

							CamLog.e("CameraApp", "#[Accessibility] found in keymap child.mText : " + child.mText);
							mChildVirtualView = child;
							break;
						}
                    }
                }
            }

            // The found child becomes the highlighted id, and the event action decides which hover
            // events are synthesized.
            if (mChildVirtualView != null) {
                mCurrentHoverId = mChildVirtualView.mId;
                CamLog.i("CameraApp", "#[Accessibility] mCurrentHoverId : " + mCurrentHoverId + ", action : " + action);
				if (action == MotionEvent.ACTION_HOVER_MOVE) {
                    MotionEvent moveEvent = null;
                    // Moving within the same child just reports handled. Moving onto a new child
                    // sends an exit to the old one and an enter to the new one, then a move.
                    if (mChildVirtualView == mLastHoveredChild) {
                        returnValue |= onHoverVirtualView(mChildVirtualView, event);
                        event.setAction(action);
                    } else {
                        // A history-free copy is changed when the event has history, and recycled
                        // afterwards. Otherwise the original event's action is changed and
                        // restored.
                        if (event.getHistorySize() > 0) {
                            moveEvent = MotionEvent.obtainNoHistory(event);
                        } else {
                            moveEvent = event;
                        }
                        moveEvent.setAction(MotionEvent.ACTION_HOVER_EXIT);
                        onHoverVirtualView(mLastHoveredChild, moveEvent);
                        moveEvent.setAction(MotionEvent.ACTION_HOVER_ENTER);
                        onHoverVirtualView(mChildVirtualView, moveEvent);
                        mLastHoveredChild = mChildVirtualView;
                        moveEvent.setAction(MotionEvent.ACTION_HOVER_MOVE);
                        returnValue |= onHoverVirtualView(mChildVirtualView, moveEvent);
                        if (moveEvent != event) {
                            moveEvent.recycle();
                        } else {
                            event.setAction(action);
                        }
                    }

				} else if (action == MotionEvent.ACTION_HOVER_ENTER) {
					// Entering announces focus through the activity and marks that a hover gesture
					// is in progress.
					if (mInf.getSCInf().getAct() != null) {
						mInf.getSCInf().getAct().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
					}
                    mLastHoveredChild = mChildVirtualView;
                    returnValue |= onHoverVirtualView(mChildVirtualView, event);
                    event.setAction(action);
                    mIsDispatchHovering = true;

                } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                    // The exited child's id is remembered so a later tap can be redirected to it
                    // by convertTouchEvent.
                    mLastVirtualViewId = mCurrentHoverId;
                    mLastHoveredChild = null;
                    returnValue |= onHoverVirtualView(mChildVirtualView, event);
                    event.setAction(action);
                    mIsDispatchHovering = false;
                }

            }

            boolean needRender = returnValue;
            // If no virtual view handled the event, the normal View hover handling runs, and any
            // highlight is dropped with a render to erase it. If still unhandled, the remembered
            // id is reset to 0.
            if (returnValue == false) {
                returnValue |= onHoverEvent(event);
                if (mCurrentHoverId != 0) {
                    mCurrentHoverId = 0;
                    needRender = true;
                }
                if (returnValue == false) {
                    mLastVirtualViewId = 0;
                }
            }

            if (needRender) {
                mInf.getSCInf().getGLCtx().requestRender();
            }
			// Focus is requested on every handled hover so TalkBack keeps this view as the focused
			// host.
			requestFocus();
            performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            return returnValue;
		}
        return super.dispatchHoverEvent(event);
    }

	/**
	 * A move reports handled without sending anything. An enter or exit sends the matching
	 * accessibility hover event. Other actions return false.
	 */
	private boolean onHoverVirtualView(VirtualView virtualView, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
			case MotionEvent.ACTION_HOVER_MOVE:
                return true;

			case MotionEvent.ACTION_HOVER_ENTER:
                return sendAccessibilityEventForVirtualView(virtualView, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);

			case MotionEvent.ACTION_HOVER_EXIT:
                return sendAccessibilityEventForVirtualView(virtualView, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
        }

        return false;
    }

    public boolean sendAccessibilityEventForVirtualView(VirtualView virtualView, int evenType) {
        if (virtualView == null) {
            CamLog.w("CameraApp", "virtual view is null");
            return false;
        }

        // Events are built only while touch exploration is on. The return value means the event
        // was scheduled, not delivered.
        if (mAccessibilityManager.isTouchExplorationEnabled()) {
            
            // Posted 100 ms later on the view's handler. The source pairs this view with the
            // virtual id so the node provider can resolve it.
            postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    final AccessibilityEvent event = AccessibilityEvent.obtain(evenType);
                    event.setPackageName(getContext().getPackageName());
                    event.setClassName(virtualView.getClass().getName());
                    event.setSource(UIGLSurfaceView.this, virtualView.mId);
                    event.getText().add(virtualView.mText);
                    getParent().requestSendAccessibilityEvent(UIGLSurfaceView.this, event);                
                }
            }, GL_TALK_BACK_DELAY);

            return true;
        }
        return false;
    }

    public boolean sendAccessibilityEventForVirtualView() {
		return sendAccessibilityEventForVirtualView(mChildVirtualView, AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }

    /**
     * A linear search matching each value's mId rather than the map key. Returns null when no
     * child has the id.
     */
    private synchronized VirtualView findVirtualViewById(int id) {
        VirtualView child;
        int virtualViewId = 0;
        for (Integer key : mChildrenMap.keySet()) {
            child = mChildrenMap.get(key);
            virtualViewId = child.mId;
            if (virtualViewId == id) {
                return child;
            }
        }
        return null;
    }

    public synchronized VirtualView getLastVirtualView() {
        VirtualView child = null;
        CamLog.i("CameraApp", "#[Accessibility] getLastVirtualView : " + mLastVirtualViewId);
        // -1 means focus was cleared, so no view is looked up and touches are not redirected.
        if (mLastVirtualViewId != -1) {
            child = findVirtualViewById(mLastVirtualViewId);
        }
        return child;
	}

    /**
     * If no child is currently hovered, the highlight is erased. The remembered id is always
     * cleared, which stops touch redirection.
     */
    public void clearAccessibilityFocus() {
        if (mLastHoveredChild == null) {
            mCurrentHoverId = 0;
            if (mInf.getSCInf() != null && mInf.getSCInf().getGLCtx() != null) {
                mInf.getSCInf().getGLCtx().requestRender();
            }
        }
        mLastVirtualViewId = -1;
    }

    /**
     * With TalkBack hover on, a touch is moved to the center of the last exited virtual view. For
     * left -0.5, width 0.4, top 0.8 and height 0.2, xy becomes (-0.3, 0.7).
     */
    public void convertTouchEvent(float[] xy) {
        if (!mIsHoverEnabled) {
			return;
        }

        VirtualView virtualView = getLastVirtualView();
        if (virtualView != null) {
            Position pos = virtualView.mPosition;
            if (pos != null) {
                float convertX = pos.left + (pos.width / 2f);
                float convertY = pos.top - (pos.height / 2f);
                CamLog.i("CameraApp", "#[Accessibility], onTouchEventLocal, org (x, y) = " + xy[0] + ", " + xy[1] + ", convert (x, y) = " + convertX + ", " + convertY);
                xy[0] = convertX;
                xy[1] = convertY;
            }
		}
    }

    /** Override methods for Accessibility **/
    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        // Created lazily once and reused for every later query.
        if (mAccessibilityNodeProvider == null) {
            CamLog.d("CameraApp", "#[Accessibility] new getAccessibilityNodeProvider");
            mAccessibilityNodeProvider = new VirtualDescendantsProvider();
        }
        return mAccessibilityNodeProvider;
    }

    /**
     * Lists every registered virtual child as a child of this host node, in map iteration order.
     */
    private synchronized void addAccessNodeInfo(AccessibilityNodeInfo info) {
        onInitializeAccessibilityNodeInfo(info);
        VirtualView virtualView = null;
        for (Integer key : mChildrenMap.keySet()) {
            virtualView = mChildrenMap.get(key);
            info.addChild(this, virtualView.mId);
        }
    }

    public synchronized void addAccessibilityMap(int key, VirtualView value) {
        if (mChildrenMap == null) {
            return;
        }

        // An existing entry for a key is kept, and a duplicate key is ignored.
        if (!mChildrenMap.containsKey(key)) {
            mChildrenMap.put(key, value);
        }
    }
    
    public synchronized void removeAccessibilityItem(int id) {
        if (mChildrenMap == null) {
            return;
        }

        if (mChildrenMap.containsKey(id)) {
            mChildrenMap.remove(id);
        }
    }

    public synchronized void removeAllAccessibilityMap() {
        if (mChildrenMap == null) {
            return;
        }

        mChildrenMap.clear();
    }

    public boolean isOtherViewOverlay() {
        return mInf.getSCInf().isQuickViewVisible();
    }

    /**
     * Repeating the current mode returns early. Otherwise the cached mode and the GLSurfaceView
     * mode are updated together under mSyncRenderMode.
     */
    @Override
    public void setRenderMode(int pMode) {
        synchronized(mSyncRenderMode) {
            if (mCurrentRenderMode == pMode) {
                return;
            }
            CamLog.i("CameraApp", "##[GL-UI-DEBUG] setRenderMode, renderMode : " + pMode + ", mCurrentRenderMode : " + mCurrentRenderMode);
            mCurrentRenderMode = pMode;
            super.setRenderMode(pMode);
        }
    }

    public int getCurrentRenderModeUi() {
        return mCurrentRenderMode;
    }

    public void debugComponents() {
    }

    public void notifyConfigChanged(Configuration newConfig) {
    }

    /**
     * Must run on the GL thread with the context current, since it reads the framebuffer with
     * glReadPixels.
     */
    public Bitmap getReadBitmap(int surfaceW, int surfaceH, int skip_offset_s, int skip_length) {
        int[] colors;

        final int bufSize = surfaceW * surfaceH;
        colors = new int[bufSize];

        // A direct buffer in native byte order receives the RGBA bytes, which are then read as one
        // int per pixel.
        IntBuffer buffer = ByteBuffer.allocateDirect(colors.length * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
        GLES30.glReadPixels(0, 0, surfaceW, surfaceH, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buffer);
        buffer.get(colors);
        
        int color;
        // The skipped range is counted back from the end of the GL buffer, whose last rows form
        // the top of the final image. For 100 pixels, an offset of 10 and a length of 20, indices
        // 70 to 89 are zeroed.
        final int skipOffsetE = bufSize - skip_offset_s - skip_length;
        for (int i = 0; i < skipOffsetE; i++) {
            color = colors[i];
            // Swaps the lowest and third bytes of each int, exchanging the red and blue channels,
            // so the native-order RGBA read becomes the ARGB layout Bitmap expects.
            colors[i] = (color & 0xff000000) | ((color & 0x00ff0000) >> 16) | (color & 0x0000ff00) | ((color & 0x000000ff) << 16);
        }

        for (int i = skipOffsetE; i < skipOffsetE + skip_length; i++) {
            colors[i] = 0x0;
        }

        for (int i = skipOffsetE + skip_length; i < bufSize; i++) {
            color = colors[i];
            // Applies the same channel swap to the pixels after the zeroed range.
            colors[i] = (color & 0xff000000) | ((color & 0x000000ff) << 16) | ((color & 0x00ff0000) >> 16) | (color & 0x0000ff00);
        }

        // GL rows are bottom-up, so write them with a negative stride
        Bitmap tempBitmap = Bitmap.createBitmap(surfaceW, surfaceH, Bitmap.Config.ARGB_8888);
        tempBitmap.setPixels(colors, (surfaceH - 1) * surfaceW, -surfaceW, 0, 0, surfaceW, surfaceH);

        return tempBitmap;
    }
   
    /**
     * Queues the read and then a notifier on the GL thread. Events run in order, so the notifier
     * fires only after the read finishes. The caller waits at most 500 ms.
     */
    public Bitmap requestBitmap(final int surfaceW, final int surfaceH, final int skip_offset_s, final int skip_length) {
        final Object syncLock = new Object();

        queueEvent(new Runnable() {
            @Override
            public void run() {
            	mUiCapturedBmp = getReadBitmap(surfaceW, surfaceH, skip_offset_s, skip_length);
            }
        });

        // The lock is held before the notifier is queued, so notifyAll cannot run before wait has
        // released it and started waiting.
        synchronized (syncLock) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    synchronized (syncLock) {
                        syncLock.notifyAll();
                    }
                }
            });

            try {
                syncLock.wait(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // After a timeout this returns whatever the slot already holds, which may be null or an
        // earlier capture.
        return mUiCapturedBmp;
    }

    /**
     * Recycles the captured bitmap and clears the slot, so a later capture starts from empty.
     */
    public void resetCapturedBmp() {
        if (mUiCapturedBmp != null) {
            if (!mUiCapturedBmp.isRecycled()) {
            	mUiCapturedBmp.recycle();
            }
            mUiCapturedBmp = null;
        }
    }

    public float[] getViewportSize() {
        final float[] viewportSize = {
                mViewportWidth, mViewportHeight
        };
        return viewportSize;
    }

    public int[] getSurfaceSize() {
        final int[] viewportSize = {
                mSurfaceW, mSurfaceH
        };
        return viewportSize;
    }

    public void setHoverEnable(boolean enable) {
        CamLog.d("CameraApp", "#[Accessibility] setHoverEnable : " + enable);
        mIsHoverEnabled = enable;
    }

    public boolean isHoverEnabled() {
        return mIsHoverEnabled;
    }

    /**
     * Restores the full-surface viewport after drawing code has narrowed it.
     */
    public void resetGLViewPort() {
        GLES30.glViewport(0, 0, mSurfaceW, mSurfaceH);
    }

    /**
     * Serves TalkBack's queries and actions for the virtual views in mChildrenMap, using this view
     * as host.
     */
    private class VirtualDescendantsProvider extends AccessibilityNodeProvider {
        @Override
        public synchronized AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            AccessibilityNodeInfo info = null;
            // NO_ID asks for the host node itself, which lists every virtual child.
            if (virtualViewId == View.NO_ID) {
                info = AccessibilityNodeInfo.obtain(UIGLSurfaceView.this);
                onInitializeAccessibilityNodeInfo(info);
                addAccessNodeInfo(info);
            } else {
                VirtualView virtualView = findVirtualViewById(virtualViewId);

				CamLog.i("CameraApp", "#[Accessibility] createAccessibilityNodeInfo, virtualViewId : " + virtualViewId + ", found : " + virtualView);
                // An unknown or unplaced id yields null while hover is on. While it is off, an
                // empty node is returned instead.
                if (virtualView == null || virtualView.mBounds == null) {
                    if (mIsHoverEnabled) {
						return null;
                    } else {
                        CamLog.i("CameraApp", "#[Accessibility] virtualView.mBounds is null, but talkback is disabled. So return dummy node info");
                        info = AccessibilityNodeInfo.obtain();
                        return info;
                    }
                }

                info = AccessibilityNodeInfo.obtain();
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_SELECTION);
                info.setPackageName(getContext().getPackageName());
                info.setClassName(virtualView.getClass().getName());
                info.setSource(UIGLSurfaceView.this, virtualViewId);
                // The bounds come from the virtual view's mBounds in screen pixels, not from its
                // normalized GL position.
                info.setBoundsInScreen(virtualView.mBounds);
                info.setParent(UIGLSurfaceView.this);
                info.setText(virtualView.mText);
            }
            return info;
        }

        @Override
        public synchronized List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int virtualViewId) {
            if (TextUtils.isEmpty(text)) {
                return Collections.emptyList();
            }
            // Matching is a case-insensitive substring test on each child's text. Empty text
            // yields an empty list.
            String searchedText = text.toLowerCase();
            List<AccessibilityNodeInfo> result = null;
            if (virtualViewId == View.NO_ID) {
                VirtualView child = null;
                for (Integer key : mChildrenMap.keySet()) {
                    child = mChildrenMap.get(key);
                    String contentText = child.mText.toLowerCase();
                    if (contentText.contains(searchedText)) {
                        if (result == null) {
                            result = new ArrayList<AccessibilityNodeInfo>();
                        }
                        result.add(createAccessibilityNodeInfo(child.mId));
                    }
                }
            } else {
                VirtualView child = findVirtualViewById(virtualViewId);
                if (child != null) {
                    String contentText = child.mText.toLowerCase();
                    if (contentText.contains(searchedText)) {
                        result = new ArrayList<AccessibilityNodeInfo>();
                        result.add(createAccessibilityNodeInfo(virtualViewId));
                    }
                }
            }
            if (result == null) {
                return Collections.emptyList();
            }
            return result;
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            CamLog.d("CameraApp", "#[Accessibility]  performAction : " + virtualViewId + ", action : " + action);
            if (virtualViewId == View.NO_ID) {
                switch (action) {
                    case AccessibilityNodeInfo.ACTION_SELECT:
                        // For the host, select and clear selection toggle the View's selected
                        // state, returning true only when the state actually changed.
                        if (!isSelected()) {
                            setSelected(true);
                            return isSelected();
                        }
                        break;
                        
                    case AccessibilityNodeInfo.ACTION_CLEAR_SELECTION:
                        if (isSelected()) {
                            setSelected(false);
                            return !isSelected();
                        }
                }
            } else {
                VirtualView virtualView = findVirtualViewById(virtualViewId);
                if (virtualView == null) {
                    return false;
                }

                switch (action) {
                    case AccessibilityNodeInfo.ACTION_SELECT:
                        // Selecting a virtual view highlights it by setting the hover id and
                        // requesting a frame, and onHoverDraw then draws it.
                        mCurrentHoverId = virtualView.mId;
                        mInf.getSCInf().getGLCtx().requestRender();
                        return true;

                    case AccessibilityNodeInfo.ACTION_CLEAR_SELECTION:
                        // Clearing selection clears focus from this host view and always reports
                        // success.
                        clearFocus();
                        return true;
                }
            }
            return false;
        }
    };
}
