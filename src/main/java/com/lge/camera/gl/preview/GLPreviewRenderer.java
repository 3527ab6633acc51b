/*
 * Renders the camera preview with OpenGL ES 3.0 on a GLSurfaceView thread. Camera frames arrive on
 * an external-OES texture through a SurfaceTexture. Each frame is drawn through a normal or 3D-LUT
 * filter program into a framebuffer texture, optionally blurred by FXBlurRenderer, then covered
 * with rounded-corner masks and registered UI components. onSurfaceCreated must run first, because
 * it creates the textures, programs and SurfaceTexture that resizing, drawing, recording and the
 * extra surface all use; unbind frees them under the same lock that guards drawing. Public
 * animation starters only arm an animator and store an animation type; onDrawFrame dispatches on
 * that type each frame, and the effect methods advance it to the next type or back to none. The
 * same frames also feed a video encoder, an extra output surface and screenshots decoded on a
 * thread pool.
 */
package com.lge.camera.gl.preview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.opengl.EGL14;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.ConditionVariable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.animation.DecelerateInterpolator;

import com.lge.blurengine.FXBlurRenderer;
import com.lge.blurengine.Global;
import com.lge.camera.R;
import com.lge.camera.app.shotMode.sticker.solutions.SolutionBase;
import com.lge.camera.file.FileManager;
import com.lge.camera.gl.UIGLSurfaceView;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramPreview;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.preview.program.PreviewProgram2DTex;
import com.lge.camera.gl.preview.program.PreviewProgramBase;
import com.lge.camera.gl.preview.program.PreviewProgramBlur;
import com.lge.camera.gl.preview.program.PreviewProgramColor;
import com.lge.camera.gl.preview.program.PreviewProgramFilter;
import com.lge.camera.gl.preview.program.PreviewProgramNormal;
import com.lge.camera.gl.preview.program.PreviewProgramRound;
import com.lge.camera.gl.utils.GLShaderUtil;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.gl.utils.LinearRotation;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.filter.FilterUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLPreviewRenderer implements GLSurfaceView.Renderer {
    /**
     * Same value as the literal 70 passed as the blur level in onSurfaceCreated, doSwitchEffect
     * and doPreviewBlurAnimation.
     */
    protected static final int DEFAULT_BLUR_AMOUNT = 70;
    /**
     * The reverse flags are the distinct bits 4, 2 and 1, so they can be ORed together into one
     * flag value.
     */
    public static final int FLAG_REVERSE_OFF_SAVE_DIRECTION = 4;
    public static final int FLAG_REVERSE_REC_HOR = 2;
    public static final int FLAG_REVERSE_REC_VER = 1;
    protected static final int FRAME_BUFFER_CNT = 2;
    protected static final int MULTIBLUR_ANI_DURATION = 300;
    /**
     * Animation type codes stored in mPreviewAnimationType. onDrawFrame switches on the raw
     * numbers, so each case there is the constant of the same value here; for example, case 7 is
     * PREVIEW_ANI_SNAPSHOT.
     */
    protected static final int PREVIEW_ANI_BLUR_COVER_MULTILEVEL = 3;
    protected static final int PREVIEW_ANI_BLUR_COVER_NORMAL = 2;
    protected static final int PREVIEW_ANI_CHANGE_FRONT_REAR = 1;
    protected static final int PREVIEW_ANI_DUAL_RECORDING_MOVE_EFFECT = 10;
    protected static final int PREVIEW_ANI_DUAL_RECORDING_SCALE_EFFECT = 11;
    protected static final int PREVIEW_ANI_FADE_EFFECT = 4;
    protected static final int PREVIEW_ANI_FLIP = 12;
    protected static final int PREVIEW_ANI_FLIP_FADE = 13;
    protected static final int PREVIEW_ANI_NONE = 0;
    protected static final int PREVIEW_ANI_NO_BLUR_SCALE_DOWN_EFFECT = 9;
    protected static final int PREVIEW_ANI_NO_BLUR_SCALE_UP_EFFECT = 8;
    protected static final int PREVIEW_ANI_SCALE_DOWN_EFFECT = 6;
    protected static final int PREVIEW_ANI_SCALE_UP_EFFECT = 5;
    protected static final int PREVIEW_ANI_SNAPSHOT = 7;
    /**
     * Values of mRenderingStatus. Only state 1 feeds frames to the encoder in updateVideoEncoder,
     * so pause (2) keeps the encoder alive but sends it nothing.
     */
    protected static final int RENDER_STATE_PREVIEW = 0;
    protected static final int RENDER_STATE_RECORDING = 1;
    protected static final int RENDER_STATE_RECORDING_PAUSE = 2;
    /**
     * Scale-up gives the viewport animator this value plus 50 ms, so the viewport finishes after
     * the 200 ms scale.
     */
    protected static final int SCALE_ANI_DURATION = 200;
    /**
     * Wall-clock times of the current and previous UI pass, written in drawPreviewUIComponent.
     * They are static, so every renderer instance shares them; in swivel state the current one is
     * also copied into UIGLSurfaceView.
     */
    public static long sTIME_STAMP;
    public static long sTIME_STAMP_BEFORE_FRAME;
    /**
     * Minimum milliseconds between interval-checked screenshots, derived from the frame rate in
     * setPrepareScreenshot.
     */
    protected long SCREENSHOT_FRAME_INTERVAL;
    protected PreviewProgram2DTex m2DTextureProgram;
    protected PreviewProgramBlur mBlurPreview;
    protected PreviewProgramColor mColorProgram;
    protected GLExtraPreviewRenderer mExtraPreview;
    protected PreviewProgramFilter mFilterPreview;
    protected int mFromHeight;
    protected int mFromWidth;
    protected GLCtxPreviewInf mGLInf;
    protected PreviewProgramNormal mPreview;
    protected PreviewProgram2DTex mPreviewRound;
    protected RenderProgramPreview mPreviewUIProgram;
    protected RenderProgram mPreviewUIProgramNormal;
    protected RenderProgramStencil mPreviewUIProgramStencil;
    protected PreviewProgramRound mRoundPreview;
    protected SurfaceTexture mPreviewSurfaceTexture = null;
    /**
     * Passed to the preview and filter programs on every draw. Only the clearSurfaceTextureBuffer
     * overloads change it.
     */
    protected boolean mIsClearBuffer = false;
    protected float[] mMvpMatrix = new float[16];
    protected float[] mTransformMatrix = new float[16];
    protected float[] mViewProjectionMatrix = new float[16];
    /**
     * Two ids are generated, but only index 0 is configured and attached to the SurfaceTexture.
     * Index 0 is also what the encoder, the extra surface and the blur renderer sample.
     */
    protected int[] mCamTextures = new int[2];
    /**
     * 107 LUT slots filled by initLutList (one 36-per-side 3D LUT per name) and 107 label textures
     * filled by updateFilterNameTexture. Longer name lists would overrun these arrays.
     */
    protected int[] mFilterTextures = new int[107];
    protected int[] mFilterTitleTextures = new int[107];
    /**
     * Id of the 3D LUT used by the filter pass. changeFilterTexture overwrites it with an id taken
     * from mFilterTextures, so both arrays can hold the same id.
     */
    protected int[] mPreloadedFilterTextures = new int[1];
    /**
     * Holds the last frame read back by getReadBitmap. Cover animations draw it over the live
     * preview, and it is created and deleted under mSyncPrevCapture.
     */
    protected int[] mPreviewCaptureTextureId = new int[1];
    protected int[] mSwivelCaptureTextureId = new int[1];
    protected int[] mPreviewRoundTextureId = new int[4];
    /**
     * Corner mask drawables. Their index order must match the four placements in
     * drawPreviewRoundBG.
     */
    protected int[] mPreviewRoundResArray = new int[]{R.drawable.bg_preview_round_left_top, R.drawable.bg_preview_round_right_top, R.drawable.bg_preview_round_left_bottom, R.drawable.bg_preview_round_right_bottom};
    protected int mWidth = 0;
    protected int mHeight = 0;
    /**
     * Side of the square corner textures in pixels, taken from the first drawable's intrinsic
     * width. It stays 0 until onSurfaceChanged builds the corners.
     */
    protected int mPreviewRoundBGItemWidth = 0;
    /**
     * Surface width divided by height. The orthographic projection spans -ratio..ratio
     * horizontally and -1..1 vertically, so touch x is scaled by this ratio too.
     */
    protected float mViewportRatio = 0.0f;
    protected int mPreviewWidth = 0;
    protected int mPreviewHeight = 0;
    /**
     * Viewport y of the preview rectangle, computed in changePreviewLayout as surface height minus
     * bottom margin minus preview height. It goes straight to glViewport and glReadPixels, whose
     * origin is the lower-left corner.
     */
    protected int mTopMargin = 0;
    protected int mStartMargin = 0;
    protected String mPreloadedLutPath = null;
    protected boolean mEnableFilter = false;
    protected float mStrength = 1.0f;
    /**
     * Current PREVIEW_ANI_* code, where 0 means plain preview. It is written by the public
     * animation starters and by the effect methods during drawing, and isAnimationRunning reports
     * any nonzero value.
     */
    protected int mPreviewAnimationType = 0;
    protected GLPreviewSwitchingAnimator mSwitchingAnimator = new GLPreviewSwitchingAnimator();
    protected GLPreviewBlurAnimator mBlurAnimator = new GLPreviewBlurAnimator();
    protected GLPreviewAlphaAnimator mAlphaAnimator = new GLPreviewAlphaAnimator();
    protected GLPreviewViewportAnimator mViewportAnimator = new GLPreviewViewportAnimator();
    protected GLPreviewScaleAnimator mScaleAnimator = new GLPreviewScaleAnimator();
    protected GLPreviewTranslateYAnimator mTranslateYAnimator = new GLPreviewTranslateYAnimator();
    protected GLPreviewFlipAnimator mFlipAnimator = new GLPreviewFlipAnimator();
    protected GLPreviewEncoder mVideoEncoder = null;
    protected int mRenderingStatus = 0;
    /**
     * Every preview program created in onSurfaceCreated is added here, so unbind can release them
     * all in one loop.
     */
    protected ArrayList<PreviewProgramBase> mProgramList = new ArrayList();
    /**
     * UI views drawn after the preview in list order, and given touch events in the same order.
     * Guarded by mSyncObj.
     */
    protected ArrayList<GLViewBase> mComponentList = new ArrayList();
    protected Position mScreenBound = new Position();
    /**
     * Angle in degrees passed to non-preview components, kept in [0, 360) and advanced each frame
     * by mRotation. mCalibratedScreenOrientation holds the last requested target angle.
     */
    protected float mScreenOrientation = 0.0f;
    protected float mCalibratedScreenOrientation = 0.0f;
    protected LinearRotation mRotation = new LinearRotation();
    /**
     * Opened once the SurfaceTexture exists, so getPreviewSurfaceTexture callers can stop waiting.
     * unLockSurfaceTextureForcely can also open it.
     */
    protected final ConditionVariable mSurfaceTextureReady = new ConditionVariable();
    /**
     * Lock roles: mSyncObj guards mComponentList, mSyncPreview keeps drawing and unbind apart,
     * mSyncPrevCapture guards the captured textures, and mSyncScreenshot guards mScreenshotInfo.
     */
    protected Object mSyncObj = new Object();
    protected Object mSyncPreview = new Object();
    protected Object mSyncPrevCapture = new Object();
    protected Object mSyncScreenshot = new Object();
    /**
     * Latest decoded screenshot. The thread-pool task in prepareScreenshot replaces it, and
     * getScreenShot reads it.
     */
    protected ScreenshotInfo mScreenshotInfo = null;
    protected boolean mPrepareScreenshot = false;
    protected GLScreenshotListener mScreenshotListener = null;
    protected GLAnimationListener mGLAnimationListener = null;
    /**
     * Direct RGBA buffer of previewWidth*previewHeight*4 bytes, reallocated by
     * changePreviewLayout. prepareScreenshot reads into it only while its capacity still matches
     * the current preview size.
     */
    protected ByteBuffer mScreenBuffer = null;
    protected boolean DBG = false;
    protected FXBlurRenderer mBlurRender = null;
    /**
     * Number of camera frames announced but not yet latched. The listener increments it and
     * updateTexImages drains it, both under mSyncFrameBuffer.
     */
    public int mUpdateFrameRequestCnt = 0;
    protected Object mSyncFrameBuffer = new Object();
    /**
     * Runs on the handler given in onSurfaceCreated, not on the GL thread. That is why mGLInf is
     * notified and the count raised together inside mSyncFrameBuffer.
     */
    public SurfaceTexture.OnFrameAvailableListener mFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            synchronized (GLPreviewRenderer.this.mSyncFrameBuffer) {
                GLPreviewRenderer.this.mGLInf.onFrameAvailable();
                GLPreviewRenderer.this.mUpdateFrameRequestCnt = GLPreviewRenderer.this.mUpdateFrameRequestCnt + 1;
            }
        }
    };
    /**
     * Whether any component was visible on the previous UI pass. A change between two frames
     * forces another render request.
     */
    protected boolean mUIVisible = false;
    /**
     * Set by requestScreenShot and cleared by the thread-pool task once a screenshot bitmap is
     * stored. The requesting thread polls it.
     */
    protected boolean mRequested = false;
    protected long mPrevScreenshotTime = 0;
    /**
     * False only while requestScreenShot runs. That makes prepareScreenshot capture on every frame
     * and skip the listener callback.
     */
    protected boolean mIsCheckScreenshotInterval = true;
    /**
     * -1 means no starting preview size is remembered. notifyPreviewSizeForAnimation records one
     * and onOneShotCallback clears it.
     */
    protected int mFromTop = -1;

    /**
     * The listener is told when a scale cover effect finishes its fade; doScaleUpDownEffect calls
     * it on the GL thread.
     */
    public void setAnimationListner(GLAnimationListener listner) {
        this.mGLAnimationListener = listner;
    }

    /**
     * Must be called before the surface is created: onSurfaceCreated returns early while mGLInf is
     * null, and the LUT path computed here is loaded there.
     */
    public void initRenderer(GLCtxPreviewInf ctx, String filterCheckText) {
        this.mGLInf = ctx;
        initFilterVariable(filterCheckText);
    }

    /**
     * Builds the LUT path from the name's directory plus the name. Filtering is enabled unless
     * either the given name or the stored film setting equals 0_film.dat. Strength is looked up
     * per front or rear camera, using the name's index in the preference list or the
     * downloaded-filter index when the list lacks the name.
     */
    protected void initFilterVariable(String filterCheckText) {
        this.mPreloadedLutPath = FilterUtil.getFilterDirectory(filterCheckText) + filterCheckText;
        this.mEnableFilter = !"0_film.dat".equals(filterCheckText) && !"0_film.dat".equals(this.mGLInf.getSCInf().getSettingValue("key_film_emulator"));
        // When the preference is missing or filtering is off, mStrength keeps its previous value,
        // which starts at 1.0.
        ListPreference listPref = this.mGLInf.getSCInf().getListPreference("key_film_emulator");
        if (listPref != null) {
            if (this.mEnableFilter) {
                int index = listPref.findIndexOfValue(filterCheckText);
                if (index == -1) {
                    index = FilterUtil.getDownloadFilterIndex(this.mGLInf.getActCtx(), filterCheckText);
                }
                this.mStrength = FilterUtil.getSavedFilterStrength(this.mGLInf.getActCtx(), index, this.mGLInf.getSCInf().isRearCamera());
                CamLog.d("CameraApp", "[Film] mPreloadedLutPath : " + this.mPreloadedLutPath + ", index : " + index + ", mStrength : " + this.mStrength);
            }
        }
    }

    /**
     * Runs on the GL thread with a fresh context. The camera texture must exist before the
     * SurfaceTexture that writes into it, and mPreview must exist before the blur renderer, which
     * takes mPreview's render texture as input. Every per-context object made here is freed again
     * by unbind.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        CamLog.setPrevGLHashCode(Thread.currentThread().hashCode());
        Log.d("CameraApp", "###[GL-PREV]-onSurfaceCreated-s");
        if (this.mGLInf == null) {
            CamLog.e("CameraApp", "###[GL-PREV]-onSurfaceCreated, error, return.");
            return;
        }
        // Index 0 becomes the external-OES texture that every later step samples as the camera
        // frame.
        initCameraTexture(0);
        this.mPreviewSurfaceTexture = new SurfaceTexture(this.mCamTextures[0]);
        // Releases any thread blocked in getPreviewSurfaceTexture(true).
        this.mSurfaceTextureReady.open();
        this.mPreview = new PreviewProgramNormal(this.mGLInf.getActCtx());
        this.mProgramList.add(this.mPreview);
        this.mRoundPreview = new PreviewProgramRound(this.mGLInf.getActCtx());
        this.mProgramList.add(this.mRoundPreview);
        this.mFilterPreview = new PreviewProgramFilter(this.mGLInf.getActCtx());
        this.mProgramList.add(this.mFilterPreview);
        this.m2DTextureProgram = new PreviewProgram2DTex(this.mGLInf.getActCtx());
        this.mProgramList.add(this.m2DTextureProgram);
        this.mPreviewRound = new PreviewProgram2DTex(this.mGLInf.getActCtx());
        this.mProgramList.add(this.mPreviewRound);
        this.mBlurPreview = new PreviewProgramBlur(this.mGLInf.getActCtx());
        this.mProgramList.add(this.mBlurPreview);
        this.mColorProgram = new PreviewProgramColor(this.mGLInf.getActCtx());
        this.mProgramList.add(this.mColorProgram);
        this.mPreviewUIProgram = new RenderProgramPreview();
        // The UI programs are compiled from raw shader resources and are not in mProgramList, so
        // unbind deletes them one by one.
        this.mPreviewUIProgram.build(this.mGLInf.getActCtx(), GLShaderUtil.readTextFileFromResource(this.mGLInf.getActCtx(), R.raw.preview_vertex_shader), GLShaderUtil.readTextFileFromResource(this.mGLInf.getActCtx(), R.raw.preview_filter_item_fragment_shader));
        this.mPreviewUIProgramNormal = new RenderProgram();
        this.mPreviewUIProgramNormal.build(this.mGLInf.getActCtx(), GLShaderUtil.readTextFileFromResource(this.mGLInf.getActCtx(), R.raw.vertex_shader), GLShaderUtil.readTextFileFromResource(this.mGLInf.getActCtx(), R.raw.fragment_shader));
        this.mPreviewUIProgramStencil = new RenderProgramStencil(this.mGLInf.getActCtx());
        this.mGLInf.onPreviewSurfaceCreated();
        // initFilterVariable always sets this path, so after initRenderer the chosen LUT is loaded
        // here as a 36-per-side 3D texture.
        if (this.mPreloadedLutPath != null) {
            GLES30.glGenTextures(this.mPreloadedFilterTextures.length, this.mPreloadedFilterTextures, 0);
            init3DTex(this.mPreloadedLutPath, this.mPreloadedFilterTextures[0], 36);
        }
        this.mRenderingStatus = 0;
        // Frame callbacks arrive on the GL context handler, which is why mUpdateFrameRequestCnt is
        // locked.
        this.mPreviewSurfaceTexture.setOnFrameAvailableListener(this.mFrameAvailableListener, this.mGLInf.getSCInf().getGLCtx().getCtxHandler());
        this.mBlurRender = new FXBlurRenderer(this.mGLInf.getActCtx());
        // The blur input is sized by the Global full-HD constants, not by the surface. drawPreview
        // later switches the blur input to whichever program rendered the frame.
        this.mBlurRender.prepareRenderTexture(Global.FHD_WIDTH, Global.FHD_HEIGHT, this.mPreview.getRenderTexture(), this.mCamTextures[0]);
        this.mBlurRender.setBlurLevel(70);
        // Ids for every LUT slot and filter-name label are reserved up front; initLutList and
        // updateFilterNameTexture fill them later.
        GLES30.glGenTextures(this.mFilterTextures.length, this.mFilterTextures, 0);
        GLES30.glGenTextures(this.mFilterTitleTextures.length, this.mFilterTitleTextures, 0);
        Log.d("CameraApp", "###[GL-PREV]-onSurfaceCreated-e");
    }

    /**
     * Rebuilds the size-dependent state. The guard skips a repeat call with the same size while
     * the activity reports screen pinning and the GL thread state is 2, so framebuffers and
     * matrices stay intact.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        float[] viewMatrix;
        float[] projectionMatrix;
        if (this.mGLInf == null) {
            CamLog.e("CameraApp", "###[GL-PREV]-onSurfaceChanged, error, return.");
        } else if (this.mGLInf.getSCInf().getAct().isScreenPinningState() && this.mGLInf.getPrevGLThreadState() == 2 && this.mWidth == width && this.mHeight == height) {
            CamLog.i("CameraApp", "###[GL-PREV]-already surfaceChanged!");
        } else {
            Log.d("CameraApp", "###[GL-PREV]-onSurfaceChanged, (width, height) = (" + width + "x" + height + ")-s");
            this.mWidth = width;
            this.mHeight = height;
            // Example: a 1080x2340 surface gives a ratio of about 0.4615, so the visible x range
            // is -0.4615..0.4615.
            this.mViewportRatio = ((float) this.mWidth) / ((float) this.mHeight);
            GLES30.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            Matrix.setIdentityM(this.mMvpMatrix, 0);
            this.mGLInf.onPreviewSurfaceChanged(width, height);
            viewMatrix = new float[16];
            projectionMatrix = new float[16];
            GLES30.glViewport(0, 0, this.mWidth, this.mHeight);
            // The camera sits at z=5, looks at the origin and has y up. Combined with the
            // orthographic projection, it forms mViewProjectionMatrix, which the non-preview UI
            // components use.
            Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 5.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
            Matrix.orthoM(projectionMatrix, 0, this.mViewportRatio * -1.0f, this.mViewportRatio, -1.0f, 1.0f, -1.0f, 5000.0f);
            Matrix.multiplyMM(this.mViewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
            // Corner textures are created once per context, using the first drawable's intrinsic
            // width for all four squares. unbind deletes them and resets the first id to 0, so
            // they are rebuilt in the next context.
            if (this.mPreviewRoundTextureId[0] == 0) {
                for (int i = 0; i < this.mPreviewRoundTextureId.length; i++) {
                    Drawable bgImgDrawable = DP.get(this.mGLInf).getDrawable(this.mPreviewRoundResArray[i]);
                    if (this.mPreviewRoundBGItemWidth == 0) {
                        this.mPreviewRoundBGItemWidth = bgImgDrawable.getIntrinsicWidth();
                    }
                    Bitmap bitmapBgImg = Bitmap.createBitmap(this.mPreviewRoundBGItemWidth, this.mPreviewRoundBGItemWidth, Bitmap.Config.ARGB_8888);
                    Canvas bgImgcanvas = new Canvas(bitmapBgImg);
                    bgImgDrawable.setBounds(0, 0, bgImgcanvas.getWidth(), bgImgcanvas.getHeight());
                    bgImgDrawable.draw(bgImgcanvas);
                    this.mPreviewRoundTextureId[i] = GLTextureUtils.loadTexture(bitmapBgImg);
                }
            }
            // The three preview framebuffers match the surface size, so each accepted size change
            // rebuilds them.
            this.mPreview.prepareFrameBufferObject(this.mWidth, this.mHeight);
            this.mRoundPreview.prepareFrameBufferObject(this.mWidth, this.mHeight);
            this.mFilterPreview.prepareFrameBufferObject(this.mWidth, this.mHeight);
            Log.d("CameraApp", "###[GL-PREV]-onSurfaceChanged -e");
        }
    }

    /**
     * Frees per-context GL objects under mSyncPreview, so onDrawFrame cannot run halfway through.
     * The GL deletes need this context current on the calling thread. Afterwards mProgramList is
     * empty and mPreviewSurfaceTexture is null until onSurfaceCreated runs again.
     */
    public void unbind() {
        synchronized (this.mSyncPreview) {
            CamLog.d("CameraApp", "###[GL-PREV] unbind - s");
            if (this.mPreviewUIProgramNormal != null) {
                GLES30.glDeleteProgram(this.mPreviewUIProgramNormal.program);
                this.mPreviewUIProgramNormal = null;
            }
            if (this.mPreviewUIProgram != null) {
                GLES30.glDeleteProgram(this.mPreviewUIProgram.program);
                this.mPreviewUIProgram = null;
            }
            if (this.mPreviewUIProgramStencil != null) {
                this.mPreviewUIProgramStencil.release();
                this.mPreviewUIProgramStencil = null;
            }
            deleteCapturedTexture();
            // Components are only told to drop their GL state; they remain in mComponentList.
            for (GLViewBase component : this.mComponentList) {
                component.onUnbind();
            }
            for (PreviewProgramBase item : this.mProgramList) {
                item.release();
            }
            this.mProgramList.clear();
            GLES30.glDeleteTextures(this.mCamTextures.length, this.mCamTextures, 0);
            GLES30.glDeleteTextures(this.mFilterTitleTextures.length, this.mFilterTitleTextures, 0);
            GLES30.glDeleteTextures(this.mFilterTextures.length, this.mFilterTextures, 0);
            GLES30.glDeleteTextures(this.mPreloadedFilterTextures.length, this.mPreloadedFilterTextures, 0);
            GLES30.glDeleteTextures(this.mPreviewRoundTextureId.length, this.mPreviewRoundTextureId, 0);
            this.mPreviewRoundTextureId[0] = 0;
            this.mPreviewSurfaceTexture = null;
            // An encoder that is still attached is stopped here, even if stopRecording was never
            // called.
            if (this.mVideoEncoder != null) {
                this.mVideoEncoder.stopRecording();
                this.mVideoEncoder = null;
            }
            CamLog.d("CameraApp", "###[GL-PREV] unbind - e");
        }
    }

    /**
     * Generates both camera ids but configures only the given index. It sets clamp-to-edge
     * wrapping and linear filtering on the external-OES target (36197) that a SurfaceTexture
     * requires.
     */
    protected void initCameraTexture(int id) {
        GLES30.glGenTextures(this.mCamTextures.length, this.mCamTextures, 0);
        GLES30.glBindTexture(36197, this.mCamTextures[id]);
        GLES30.glTexParameteri(36197, 10242, 33071);
        GLES30.glTexParameteri(36197, 10243, 33071);
        GLES30.glTexParameteri(36197, 10241, 9729);
        GLES30.glTexParameteri(36197, 10240, 9729);
    }

    /**
     * Uploads a LUT file as a dim x dim x dim RGB8 3D texture with linear filtering and clamping
     * on all three axes. For dim 36 the direct buffer holds 46,656 texels times 3 = 139,968 bytes;
     * a longer file would make put throw BufferOverflowException.
     */
    protected void init3DTex(String filterName, int textureId, int dim) {
        byte[] strLutFile = FileManager.readLutFile(filterName, dim);
        ByteBuffer mLutBuffer = ByteBuffer.allocateDirect(dim * dim * dim * 3);
        mLutBuffer.put(strLutFile).position(0);
        GLES30.glBindTexture(32879, textureId);
        GLES30.glTexImage3D(32879, 0, 32849, dim, dim, dim, 0, 6407, 5121, mLutBuffer);
        GLES30.glTexParameteri(32879, 10241, 9729);
        GLES30.glTexParameteri(32879, 10240, 9729);
        GLES30.glTexParameteri(32879, 10242, 33071);
        GLES30.glTexParameteri(32879, 10243, 33071);
        GLES30.glTexParameteri(32879, 32882, 33071);
    }

    /**
     * Stops and unbinds the alpha animation only while it has not ended; once it has ended, the
     * call does nothing.
     */
    public void endAlphaAnimation() {
        if (!this.mAlphaAnimator.isAnimationEnd()) {
            this.mAlphaAnimator.stopAnimation();
            this.mAlphaAnimator.unbind();
        }
    }

    public void endViewportAnimation() {
        if (!this.mViewportAnimator.isAnimationEnd()) {
            this.mViewportAnimator.stopAnimation();
            this.mViewportAnimator.unbind();
        }
    }

    public void endScaleAnimation() {
        if (!this.mScaleAnimator.isAnimationEnd()) {
            this.mScaleAnimator.stopAnimation();
            this.mScaleAnimator.unbind();
        }
    }

    /**
     * Covers only the alpha, viewport and scale animators; the switching, blur, translate and flip
     * animators keep running.
     */
    public void stopAllAnimation() {
        endAlphaAnimation();
        endViewportAnimation();
        endScaleAnimation();
    }

    /**
     * Latches camera frames into the OES texture. With no pending callbacks it still latches once.
     * With a backlog it latches once per callback until the count is zero; for example, 3 pending
     * frames give three updateTexImage calls and the last image is shown.
     */
    public void updateTexImages() {
        synchronized (this.mSyncFrameBuffer) {
            if (this.mUpdateFrameRequestCnt == 0) {
                this.mPreviewSurfaceTexture.updateTexImage();
            } else {
                while (this.mUpdateFrameRequestCnt > 0) {
                    this.mPreviewSurfaceTexture.updateTexImage();
                    this.mUpdateFrameRequestCnt--;
                }
            }
        }
    }

    /**
     * Draws one frame under mSyncPreview. If a sticker solution is ready and no animation other
     * than the snapshot flash is active, the solution draws the frame and the normal path is
     * skipped. Otherwise frames are latched first, so the encoder and extra surface get the same
     * image as the screen; the animation type then picks the effect, and UI components are drawn
     * on top.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this.mSyncPreview) {
            if (this.mGLInf.getPrevGLThreadState() == 0) {
                CamLog.w("CameraApp", "PrevGLSurfaceView not ready");
                return;
            }
            SolutionBase solution = this.mGLInf.getSCInf().getStickerSolutionEngine();
            if (solution != null && (this.mPreviewAnimationType == 0 || this.mPreviewAnimationType == 7) && solution.isStickerRenderingReady()) {
                GLES30.glViewport(this.mStartMargin, this.mTopMargin, this.mPreviewWidth, this.mPreviewHeight);
                // Mode 0 is requested before the solution draws, and drawPreviewUIComponent(true)
                // then leaves the mode as set here.
                this.mGLInf.requestModeChange(0);
                prepareScreenshot();
                solution.onDrawFrame();
                drawPreviewUIComponent(true);
                return;
            }
            // 17664 clears the colour, depth and stencil buffers together; the colour program uses
            // the stencil during the scale effects.
            GLES30.glClear(17664);
            GLES30.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            updateTexImages();
            updateVideoEncoder();
            // The extra surface gets no frames during the front/rear switch animation or before
            // the dual-display preview is ready.
            if (!(this.mExtraPreview == null || this.mPreviewAnimationType == 1 || !this.mGLInf.getSCInf().getAct().isDualDisplayPreviewReady())) {
                this.mExtraPreview.frameAvailable(this.mPreviewSurfaceTexture);
            }
            // Types 2/3, 5/6 and 8/9 each share one method; only 2/3 pass their difference on, as
            // the multi-level flag.
            switch (this.mPreviewAnimationType) {
                case 1:
                    doSwitchEffect();
                    break;
                case 2:
                case 3:
                    doBlurCoverEffect(this.mPreviewAnimationType == 3);
                    break;
                case 4:
                    doFadeEffect();
                    break;
                case 5:
                case 6:
                    doScaleUpDownEffect(true);
                    break;
                case 7:
                    doSnapshotEffect(true);
                    break;
                case 8:
                case 9:
                    doScaleUpDownEffect(false);
                    break;
                case 10:
                    doViewPortMovingEffect();
                    break;
                case 11:
                    doViewPortScaleEffect();
                    break;
                case 12:
                    doSwivelFlipCoverEffect();
                    break;
                case 13:
                    doSwivelFlipFadeEffect();
                    break;
                default:
                    drawPreview(this.mEnableFilter, false, 0, true);
                    break;
            }
            // UI is drawn last, so it sits above every effect.
            drawPreviewUIComponent(false);
        }
    }

    /**
     * Only state 1 forwards the frame, so a paused recording keeps its encoder but skips frames.
     */
    protected void updateVideoEncoder() {
        if (this.mVideoEncoder != null && this.mRenderingStatus == 1) {
            this.mVideoEncoder.frameAvailable(this.mPreviewSurfaceTexture);
        }
    }

    /**
     * Draws the live preview, then blends the captured cover over the whole surface at the
     * animator's alpha. The effect ends only when the alpha animator ends; for type 4 that
     * animator is armed by onOneShotCallback.
     */
    protected void doFadeEffect() {
        if (this.mAlphaAnimator.isAnimationSetup()) {
            this.mAlphaAnimator.startAnimation();
        }
        drawPreview(this.mEnableFilter, false, 0, true);
        GLES30.glEnable(3042);
        GLES30.glBlendFunc(770, 771);
        Matrix.setIdentityM(this.mMvpMatrix, 0);
        GLES30.glViewport(0, 0, this.mWidth, this.mHeight);
        this.mAlphaAnimator.updateAlpha();
        this.m2DTextureProgram.draw(this.mMvpMatrix, this.mPreviewCaptureTextureId[0], this.mAlphaAnimator.getCurAlpha());
        GLES30.glDisable(3042);
        if (this.mAlphaAnimator.isAnimationEnd()) {
            this.mPreviewAnimationType = 0;
            this.mAlphaAnimator.unbind();
        }
    }

    /**
     * On the first frame after setup, it renders the preview blurred at level 70 over the full
     * surface, reads that back as the cover and starts the animator. Later frames redraw only that
     * still cover under the animator's matrix, without the live preview. At the end it hands over
     * to fade type 4, which fades the cover out over the live preview.
     */
    protected void doSwitchEffect() {
        if (this.mSwitchingAnimator.isAnimationSetup()) {
            drawPreview(this.mEnableFilter, true, 70, true);
            this.mPreviewCaptureTextureId[0] = getReadBitmap();
            this.mSwitchingAnimator.startAnimation();
        }
        if (this.mPreviewAnimationType == 1) {
            this.mSwitchingAnimator.updateMvpMatrix(this.mMvpMatrix);
        } else {
            Matrix.setIdentityM(this.mMvpMatrix, 0);
        }
        GLES30.glViewport(0, 0, this.mWidth, this.mHeight);
        this.m2DTextureProgram.draw(this.mMvpMatrix, this.mPreviewCaptureTextureId[0], 1.0f);
        if (this.mSwitchingAnimator.isAnimationEnd()) {
            this.mPreviewAnimationType = 4;
        }
    }

    /**
     * Each frame advances the blur level and draws the blurred preview. At the end, the blurred
     * frame is read back as the cover. The next type depends on the scale animator armed by
     * notifyPreviewSizeForAnimation: armed with only a pivot-Y move gives 6, not armed gives 4
     * (fade only), and armed otherwise gives 5.
     */
    protected void doBlurCoverEffect(boolean isMultiLevel) {
        if (this.mBlurAnimator.isAnimationSetup()) {
            this.mBlurAnimator.startAnimation();
        }
        this.mBlurAnimator.updateBlurLevel();
        drawPreview(this.mEnableFilter, true, this.mBlurAnimator.getBlurLevel(), true);
        if (this.mBlurAnimator.isAnimationEnd()) {
            this.mPreviewCaptureTextureId[0] = getReadBitmap();
            if (this.mScaleAnimator.isAnimationSetup() && this.mScaleAnimator.isOnlyMovePivotY()) {
                this.mPreviewAnimationType = 6;
            } else if (!this.mScaleAnimator.isAnimationSetup() || this.mScaleAnimator.isOnlyMovePivotY()) {
                this.mPreviewAnimationType = 4;
            } else {
                this.mPreviewAnimationType = 5;
            }
        }
    }

    /**
     * Shared by the cover types 5/6 (isBlurEffect true) and the recording types 8/9. The scale and
     * viewport animators start on their first frame. The cover fade starts only after the viewport
     * animation ends and onOneShotCallback has armed the alpha animator. The live preview is drawn
     * in the animated viewport, the cover is scaled over the whole surface, and the corner masks
     * follow the animated rectangle.
     */
    protected void doScaleUpDownEffect(boolean isBlurEffect) {
        boolean alphaAnimationSetup = false;
        if (this.mScaleAnimator.isAnimationSetup()) {
            this.mScaleAnimator.startAnimation();
            alphaAnimationSetup = true;
        }
        if (this.mViewportAnimator.isAnimationSetup()) {
            this.mViewportAnimator.startAnimation();
        }
        if (this.mViewportAnimator.isAnimationEnd() && this.mAlphaAnimator.isAnimationSetup()) {
            this.mAlphaAnimator.startAnimation();
        }
        this.mViewportAnimator.updatePosition();
        // Viewport y and height come from the animator; for example, a scale-up may go from bottom
        // 600 and height 1440 to bottom 420 and height 1920.
        GLES30.glViewport(this.mStartMargin, this.mViewportAnimator.getCurTop(), this.mWidth, this.mViewportAnimator.getCurHeight());
        Matrix.setIdentityM(this.mMvpMatrix, 0);
        // The true argument pairs with the disableStencilBuffer call at the end of this method.
        this.mColorProgram.draw(this.mMvpMatrix, true);
        drawPreview(this.mEnableFilter, false, 0, false);
        GLES30.glEnable(3042);
        GLES30.glBlendFunc(770, 771);
        // Recording types get no blurred cover from doBlurCoverEffect. So on the frame the scale
        // animation starts, the preview just drawn is read back to serve as the cover.
        if (!isBlurEffect && alphaAnimationSetup) {
            this.mPreviewCaptureTextureId[0] = getReadBitmap();
        }
        Matrix.setIdentityM(this.mMvpMatrix, 0);
        GLES30.glViewport(0, 0, this.mWidth, this.mHeight);
        // After the scale ends, the cover keeps its final transform while the fade goes on.
        if (this.mScaleAnimator.isAnimationEnd()) {
            this.mScaleAnimator.updateMatrixAfterAnimationEnd(this.mMvpMatrix);
        } else {
            this.mScaleAnimator.updateMatrix(this.mMvpMatrix);
        }
        this.mAlphaAnimator.updateAlpha();
        this.m2DTextureProgram.draw(this.mMvpMatrix, this.mPreviewCaptureTextureId[0], this.mAlphaAnimator.getCurAlpha());
        drawPreviewRoundBG(this.mStartMargin, this.mViewportAnimator.getCurTop(), this.mWidth, this.mViewportAnimator.getCurHeight());
        GLES30.glDisable(3042);
        this.mColorProgram.disableStencilBuffer();
        // Only the end of the fade finishes the effect, so the listener fires once per effect and
        // all three animators are unbound together.
        if (this.mAlphaAnimator.isAnimationEnd()) {
            if (this.mGLAnimationListener != null) {
                this.mGLAnimationListener.onAnimationDone();
            }
            this.mPreviewAnimationType = 0;
            this.mAlphaAnimator.unbind();
            this.mScaleAnimator.unbind();
            this.mViewportAnimator.unbind();
        }
    }

    /**
     * Blends a black overlay over the preview at the animator's alpha, which doSnapshotAnimation
     * sets to run from 0.7 to 0. It reuses mMvpMatrix as drawPreview left it.
     */
    protected void doSnapshotEffect(boolean drawPreview) {
        if (drawPreview) {
            drawPreview(this.mEnableFilter, false, 0, true);
        }
        if (this.mAlphaAnimator.isAnimationSetup()) {
            this.mAlphaAnimator.startAnimation();
        }
        GLES30.glEnable(3042);
        GLES30.glBlendFunc(770, 771);
        this.mAlphaAnimator.updateAlpha();
        this.mColorProgram.changeColor(new float[]{0.0f, 0.0f, 0.0f, this.mAlphaAnimator.getCurAlpha()});
        this.mColorProgram.draw(this.mMvpMatrix, false);
        if (this.mAlphaAnimator.isAnimationEnd()) {
            this.mPreviewAnimationType = 0;
            this.mAlphaAnimator.onAnimationDone();
            this.mAlphaAnimator.unbind();
        }
        GLES30.glDisable(3042);
    }

    /**
     * Draws every registered component over the frame and decides whether another frame is needed.
     * A frame is needed if any component has a rendering duration, visibility changed since the
     * last frame, an animation is running, or a visible component asks for continuous rendering.
     * drawPICButton is true on the sticker path, where the mode stays as onDrawFrame set it.
     */
    protected void drawPreviewUIComponent(boolean drawPICButton) {
        long maxDuration = 0;
        boolean isUIVisible = false;
        boolean isNeedRenderContinuously = false;
        sTIME_STAMP_BEFORE_FRAME = sTIME_STAMP;
        sTIME_STAMP = System.currentTimeMillis();
        if (this.mGLInf.getSCInf().isSwivelState()) {
            UIGLSurfaceView.sTIME_STAMP = sTIME_STAMP;
        }
        // Java % keeps the sign, so negative results are lifted: 350 + 20 gives 370 % 360 = 10,
        // and 5 - 15 gives -10, which becomes 350.
        this.mScreenOrientation = (this.mScreenOrientation + this.mRotation.getRotatedDelta()) % 360.0f;
        if (this.mScreenOrientation < 0.0f) {
            this.mScreenOrientation += 360.0f;
        }
        GLES30.glEnable(3042);
        GLES30.glBlendFunc(770, 771);
        synchronized (this.mSyncObj) {
            for (GLViewBase component : this.mComponentList) {
                GLES30.glViewport(0, 0, this.mWidth, this.mHeight);
                // Preview-program components draw with mMvpMatrix and no rotation. The others use
                // the scene view-projection and the current screen angle, with the stencil program
                // passed in. The viewport is reset before each component, so each one starts from
                // the full surface.
                if (component == null || !component.isPreviewProgram()) {
                    GLES30.glUseProgram(this.mPreviewUIProgramNormal.program);
                    component.onPreDraw(null);
                    component.onDraw(this.mViewProjectionMatrix, this.mScreenOrientation, this.mPreviewUIProgramNormal, this.mPreviewUIProgramStencil);
                    GLES30.glUseProgram(0);
                } else {
                    GLES30.glUseProgram(this.mPreviewUIProgram.program);
                    component.onPreDraw(null);
                    component.onDraw(this.mMvpMatrix, 0.0f, this.mPreviewUIProgram);
                    GLES30.glUseProgram(0);
                }
                maxDuration = Math.max(maxDuration, component.mDurationForRendering);
                isUIVisible |= component.isVisible();
                isNeedRenderContinuously |= component.isNeedPrevGLRenderContinuously() && component.isVisible();
            }
        }
        boolean reqRender = maxDuration > 0 || this.mUIVisible != isUIVisible || isAnimationRunning() || isNeedRenderContinuously;
        synchronized (this.mSyncFrameBuffer) {
            if (!drawPICButton) {
                // Mode 1 is requested while anything needs redrawing or camera frames are still
                // pending. Otherwise mode 1 is kept only if the context already plans it, else
                // mode 0 is requested.
                if (reqRender || this.mUpdateFrameRequestCnt > 0) {
                    this.mGLInf.requestModeChange(1);
                } else {
                    this.mGLInf.requestModeChange(this.mGLInf.getToBeRenderMode() == 1 ? 1 : 0);
                }
            }
            this.mUIVisible = isUIVisible;
        }
        GLES30.glDisable(3042);
    }

    /**
     * Draws the camera frame through the filter program (LUT at mStrength) or the normal program
     * into that program's render texture, then optionally blurs it and overlays corner masks. With
     * no camera frame yet (timestamp 0), capture and blur are turned off. A capture draw covers
     * the full surface and any other draw the preview rectangle; the filter flag does not change
     * this choice.
     */
    protected void drawPreview(boolean bEnableFilter, boolean bIsCapture, int capturedBitmapBlurLevel, boolean bIsMiniature) {
        if (this.mPreviewSurfaceTexture.getTimestamp() == 0) {
            bIsCapture = false;
            capturedBitmapBlurLevel = 0;
        }
        if (bEnableFilter) {
            if (bIsCapture) {
                GLES30.glViewport(0, 0, this.mWidth, this.mHeight);
            } else {
                GLES30.glViewport(this.mStartMargin, this.mTopMargin, this.mPreviewWidth, this.mPreviewHeight);
            }
        } else if (bIsCapture) {
            GLES30.glViewport(0, 0, this.mWidth, this.mHeight);
        } else {
            GLES30.glViewport(this.mStartMargin, this.mTopMargin, this.mPreviewWidth, this.mPreviewHeight);
        }
        Matrix.setIdentityM(this.mMvpMatrix, 0);
        this.mPreviewSurfaceTexture.getTransformMatrix(this.mTransformMatrix);
        if (bEnableFilter) {
            this.mFilterPreview.draw(this.mMvpMatrix, this.mTransformMatrix, this.mCamTextures[0], this.mPreloadedFilterTextures[0], this.mIsClearBuffer, this.mStrength, 1.0f, bIsCapture);
            this.mBlurRender.setInputResizedTex(this.mFilterPreview.getRenderTexture());
            this.mBlurRender.setBlurLevel(capturedBitmapBlurLevel);
        } else {
            this.mPreview.draw(this.mMvpMatrix, this.mTransformMatrix, this.mCamTextures[0], this.mIsClearBuffer, bIsCapture);
            this.mBlurRender.setInputResizedTex(this.mPreview.getRenderTexture());
            this.mBlurRender.setBlurLevel(capturedBitmapBlurLevel);
        }
        // Screenshots read the unblurred, unmasked preview drawn just above.
        prepareScreenshot();
        // For captures, the blur output is drawn into the preview rectangle under the scale
        // animator's current matrix in mMvpMatrix.
        if (bIsCapture) {
            this.mBlurRender.renderToTexture();
            this.mBlurRender.setOriTexture(this.mCamTextures[0]);
            Matrix.setIdentityM(this.mMvpMatrix, 0);
            this.mScaleAnimator.updateMatrix(this.mMvpMatrix);
            GLES30.glViewport(this.mStartMargin, this.mTopMargin, this.mPreviewWidth, this.mPreviewHeight);
            this.mBlurRender.render();
        }
        // Miniature draws blend the corner masks over the preview rectangle. The scale effects
        // pass false and draw the masks themselves at the animated rectangle.
        if (bIsMiniature) {
            GLES30.glEnable(3042);
            GLES30.glBlendFunc(770, 771);
            drawPreviewRoundBG(this.mStartMargin, this.mTopMargin, this.mPreviewWidth, this.mPreviewHeight);
            GLES30.glDisable(3042);
        }
    }

    /**
     * Draws the four corner textures as squares of side mPreviewRoundBGItemWidth, in array order
     * at (x, y), (x+w-side, y), (x, y+h-side) and (x+w-side, y+h-side), then restores the viewport
     * to the whole rectangle. Example: x 0, y 700, w 1080, h 1440 and side 48 give squares at
     * (0,700), (1032,700), (0,2092) and (1032,2092).
     */
    public void drawPreviewRoundBG(int x, int y, int w, int h) {
        Matrix.setIdentityM(this.mMvpMatrix, 0);
        GLES30.glViewport(x, y, this.mPreviewRoundBGItemWidth, this.mPreviewRoundBGItemWidth);
        this.mPreviewRound.draw(this.mMvpMatrix, this.mPreviewRoundTextureId[0], -1.0f);
        GLES30.glViewport((x + w) - this.mPreviewRoundBGItemWidth, y, this.mPreviewRoundBGItemWidth, this.mPreviewRoundBGItemWidth);
        this.mPreviewRound.draw(this.mMvpMatrix, this.mPreviewRoundTextureId[1], -1.0f);
        GLES30.glViewport(x, (y + h) - this.mPreviewRoundBGItemWidth, this.mPreviewRoundBGItemWidth, this.mPreviewRoundBGItemWidth);
        this.mPreviewRound.draw(this.mMvpMatrix, this.mPreviewRoundTextureId[2], -1.0f);
        GLES30.glViewport((x + w) - this.mPreviewRoundBGItemWidth, (y + h) - this.mPreviewRoundBGItemWidth, this.mPreviewRoundBGItemWidth, this.mPreviewRoundBGItemWidth);
        this.mPreviewRound.draw(this.mMvpMatrix, this.mPreviewRoundTextureId[3], -1.0f);
        GLES30.glViewport(x, y, w, h);
    }

    /**
     * Sets the flag the preview programs receive on every later draw; the no-argument form always
     * sets it to true.
     */
    public void clearSurfaceTextureBuffer(boolean isNeedClear) {
        this.mIsClearBuffer = isNeedClear;
    }

    public void clearSurfaceTextureBuffer() {
        this.mIsClearBuffer = true;
    }

    /**
     * Opens the wait latch only while no SurfaceTexture exists, and then returns true. Once a
     * SurfaceTexture exists, it does nothing and returns false.
     */
    public boolean unLockSurfaceTextureForcely() {
        CamLog.w("CameraApp", "###[GL-PREV]-SurfaceTexture is not ready, so unlock forcely.");
        if (this.mPreviewSurfaceTexture != null) {
            return false;
        }
        this.mSurfaceTextureReady.open();
        return true;
    }

    /**
     * Returns at once if the SurfaceTexture exists. Otherwise, with needWait, it closes the latch
     * and blocks up to 5000 ms for onSurfaceCreated or unLockSurfaceTextureForcely to open it; the
     * result can still be null after a timeout or a forced unlock. Without needWait it returns
     * null straight away.
     */
    public SurfaceTexture getPreviewSurfaceTexture(boolean needWait) {
        if (this.mPreviewSurfaceTexture == null) {
            if (needWait) {
                this.mSurfaceTextureReady.close();
            }
            if (!needWait || this.mSurfaceTextureReady.block(5000)) {
                return this.mPreviewSurfaceTexture;
            }
            CamLog.w("CameraApp", "###[GL-PREV]-SurfaceTexture is not ready.. time out!");
        }
        return this.mPreviewSurfaceTexture;
    }

    /**
     * Ignores a zero width or height, and needs mHeight already set by onSurfaceChanged. Example
     * on a 2340-high surface: a bottom margin of 200 and preview height of 1440 give mTopMargin
     * 700, and a 1080x1440 preview gets a 6,220,800-byte screenshot buffer.
     */
    public void changePreviewLayout(int bottomMargin, int startMargin, int previewWidth, int previewHeight) {
        if (previewWidth == 0 || previewHeight == 0) {
            CamLog.w("CameraApp", "###[GL-PREV]-changePreviewLayout, width or height is 0, return.");
            return;
        }
        this.mPreviewWidth = previewWidth;
        this.mPreviewHeight = previewHeight;
        this.mTopMargin = (this.mHeight - bottomMargin) - previewHeight;
        this.mStartMargin = startMargin;
        this.mScreenBuffer = ByteBuffer.allocateDirect((this.mPreviewWidth * this.mPreviewHeight) * 4);
        this.mScreenBuffer.order(ByteOrder.nativeOrder());
        CamLog.d("CameraApp", "###[GL-PREV]-changePreviewLayout, input mTopMargin : " + this.mTopMargin + ", mStartMargin : " + this.mStartMargin + ", mPreviewWidth : " + this.mPreviewWidth + ", mPreviewHeight : " + this.mPreviewHeight);
    }

    /**
     * Restarts the front/rear switch: other animations are stopped, the switch animator is
     * re-armed with the given duration and type, and doSwitchEffect captures the cover on the next
     * frame.
     */
    public void doSwitchingCameraAnimation(int type, int duration) {
        CamLog.d("CameraApp", "###[GL-PREV]-doSwitchingCameraAnimation");
        this.mGLInf.getSCInf().getGLCtx().doSwitchHapticEffect();
        stopAllAnimation();
        if (!this.mSwitchingAnimator.isAnimationEnd()) {
            this.mSwitchingAnimator.stopAnimation();
        }
        this.mPreviewAnimationType = 1;
        this.mSwitchingAnimator.readyAnimation();
        this.mSwitchingAnimator.setupAnimation(duration, null, type);
        this.mGLInf.requestModeChange(1);
    }

    /**
     * The multi-level blur ramps from 40 to 70; the single-level cover stays at 70.
     */
    public void doPreviewBlurAnimation(boolean multiBlur) {
        doPreviewBlurAnimation(multiBlur, multiBlur ? 40 : 70, 70);
    }

    /**
     * Multi-level runs for 300 ms as type 3 and single-level for 50 ms as type 2.
     * doBlurCoverEffect then chains into the fade or scale types.
     */
    public void doPreviewBlurAnimation(boolean multiBlur, int startBlurLevel, int endBlurLevel) {
        CamLog.d("CameraApp", "###[GL-PREV]-doPreviewBlurAnimation, useMultiLvel : " + multiBlur);
        if (!this.mBlurAnimator.isAnimationEnd()) {
            this.mBlurAnimator.stopAnimation();
        }
        if (multiBlur) {
            this.mBlurAnimator.readyAnimation();
            this.mBlurAnimator.setupAnimation(300, null, startBlurLevel, endBlurLevel);
            this.mPreviewAnimationType = 3;
        } else {
            this.mBlurAnimator.readyAnimation();
            this.mBlurAnimator.setupAnimation(50, null, startBlurLevel, endBlurLevel);
            this.mPreviewAnimationType = 2;
        }
        this.mGLInf.requestModeChange(1);
    }

    /**
     * Chooses the effect for a recording size change armed by notifyPreviewSizeForAnimation. It
     * picks type 8 whenever the scale animator is armed, which is true in both directions there,
     * and type 9 only when just the viewport animator is. If neither is armed, the type is
     * unchanged.
     */
    public void doRecordingScaleAnimation() {
        if (this.mScaleAnimator.isAnimationSetup()) {
            CamLog.d("CameraApp", "###[GL-PREV]-doRecordingScaleAnimation - scale up animation ");
            this.mPreviewAnimationType = 8;
        } else if (this.mViewportAnimator.isAnimationSetup()) {
            CamLog.d("CameraApp", "###[GL-PREV]-doRecordingScaleAnimation - scale down animation ");
            this.mPreviewAnimationType = 9;
        }
        this.mGLInf.requestModeChange(1);
    }

    /**
     * Returns early while command 11 or 13 (logged as closer and stopper) is queued. The
     * fade-capable types get a 150 ms cover fade from 1 to 0, and the swivel types a 100 ms fade
     * unless one is already running. Every other type, including switch and blur covers still in
     * progress, is reset to none. The remembered starting size is then cleared, so the next size
     * change starts fresh.
     */
    public void onOneShotCallback() {
        CamLog.d("CameraApp", "###[GL-PREV]-onOneShotCallback, has Openner : " + this.mGLInf.getSCInf().getCamCtx().hasCmd(10, null) + ", closer : " + this.mGLInf.getSCInf().getCamCtx().hasCmd(11, null) + ", stopper : " + this.mGLInf.getSCInf().getCamCtx().hasCmd(13, null) + ", starter : " + this.mGLInf.getSCInf().getCamCtx().hasCmd(12, null));
        if (this.mGLInf.getSCInf().getCamCtx().hasCmd(11, null) || this.mGLInf.getSCInf().getCamCtx().hasCmd(13, null)) {
            CamLog.w("CameraApp", "###[GL-PREV]-onOneShotCallback, it has closer/stopper, return.");
            return;
        }
        this.mGLInf.getSCInf().getGLCtx().clearSurfaceTextureBuffer(this.mGLInf.getSCInf().getAct().isSwivelState());
        CamLog.d("CameraApp", "###[GL-PREV]-onOneShotCallback, mPreviewAnimationType : " + this.mPreviewAnimationType);
        switch (this.mPreviewAnimationType) {
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
                this.mAlphaAnimator.readyAnimation();
                this.mAlphaAnimator.setupAnimation(150, null, 1.0f, 0.0f);
                break;
            case 12:
            case 13:
                if (!this.mAlphaAnimator.isAnimationRunning()) {
                    this.mAlphaAnimator.readyAnimation();
                    this.mAlphaAnimator.setupAnimation(100, null, 1.0f, 0.0f);
                }
                break;
            default:
                this.mPreviewAnimationType = 0;
                break;
        }
        this.mFromTop = -1;
        this.mFromHeight = -1;
        this.mFromWidth = 1;
    }

    /**
     * Deletes both captured textures and zeroes their ids, so stale ids are not drawn or reloaded
     * later.
     */
    protected void deleteCapturedTexture() {
        synchronized (this.mSyncPrevCapture) {
            CamLog.i("CameraApp", "###[GL-PREV]-deleteCapturedTexture-s");
            GLES30.glDeleteTextures(this.mPreviewCaptureTextureId.length, this.mPreviewCaptureTextureId, 0);
            this.mPreviewCaptureTextureId[0] = 0;
            GLES30.glDeleteTextures(this.mSwivelCaptureTextureId.length, this.mSwivelCaptureTextureId, 0);
            this.mSwivelCaptureTextureId[0] = 0;
        }
    }

    /**
     * Reads the whole surface as RGBA into a new bitmap and uploads it into the captured texture,
     * passing the previous id to loadTexture. With no camera frame yet, it returns the existing id
     * unchanged. Example: a 1080x2340 surface needs a new 10,108,800-byte buffer on each call.
     */
    protected int getReadBitmap() {
        if (this.mPreviewSurfaceTexture.getTimestamp() == 0) {
            CamLog.w("CameraApp", "###[GL-PREV]-Time stamp is 0");
            return this.mPreviewCaptureTextureId[0];
        }
        int texId;
        synchronized (this.mSyncPrevCapture) {
            ByteBuffer previewDataBuffer;
            CamLog.d("CameraApp", "###[GL-PREV]-getReadBitmap - start");
            previewDataBuffer = ByteBuffer.allocateDirect((this.mWidth * this.mHeight) * 4);
            previewDataBuffer.order(ByteOrder.nativeOrder());
            GLShaderUtil.checkGlErrorNoException("glReadPixels - before");
            GLES30.glReadPixels(0, 0, this.mWidth, this.mHeight, 6408, 5121, previewDataBuffer);
            GLShaderUtil.checkGlErrorNoException("glReadPixels - after");
            Bitmap bitmap = Bitmap.createBitmap(this.mWidth, this.mHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(previewDataBuffer);
            texId = GLTextureUtils.loadTexture(this.mPreviewCaptureTextureId[0], bitmap);
            CamLog.d("CameraApp", "###[GL-PREV]-getReadBitmap - end, textureId : " + texId);
        }
        return texId;
    }

    /**
     * Runs only when capture is enabled, the preview size is known and mScreenBuffer still matches
     * it. Interval-checked captures are throttled by SCREENSHOT_FRAME_INTERVAL, and
     * requestScreenShot turns that check off. Pixels are read on the GL thread and copied into a
     * byte array so the shared buffer can be reused at once; decoding into a bitmap happens on the
     * pool.
     */
    protected void prepareScreenshot() {
        if (this.mPreviewWidth != 0 && this.mPreviewHeight != 0 && this.mPrepareScreenshot && this.mScreenBuffer != null && this.mScreenBuffer.capacity() == (this.mPreviewWidth * this.mPreviewHeight) * 4) {
            final boolean isCheckInterval = this.mIsCheckScreenshotInterval;
            final long time = System.currentTimeMillis();
            if (isCheckInterval) {
                if (time - this.mPrevScreenshotTime < this.SCREENSHOT_FRAME_INTERVAL) {
                    return;
                }
                this.mPrevScreenshotTime = time;
            }
            // Reads mPreviewWidth x mPreviewHeight pixels from the currently bound framebuffer,
            // starting at x 0 and y mTopMargin.
            GLES30.glReadPixels(0, this.mTopMargin, this.mPreviewWidth, this.mPreviewHeight, 6408, 5121, this.mScreenBuffer);
            final byte[] bufArr = new byte[this.mScreenBuffer.capacity()];
            this.mScreenBuffer.get(bufArr);
            this.mScreenBuffer.clear();
            this.mGLInf.getSCInf().getGLCtx().submitThreadPool(new Runnable() {
                @Override
                public void run() {
                    synchronized (GLPreviewRenderer.this.mSyncScreenshot) {
                        // The preview may be resized between read and decode. A mismatched array
                        // is dropped and mRequested stays set, so requestScreenShot keeps waiting
                        // until it times out.
                        if (bufArr.length != (GLPreviewRenderer.this.mPreviewWidth * GLPreviewRenderer.this.mPreviewHeight) * 4) {
                            CamLog.w("CameraApp", "###[GL-PREV]-prepareScreenshot, length = " + bufArr.length + ", width = " + GLPreviewRenderer.this.mPreviewWidth + ", height = " + GLPreviewRenderer.this.mPreviewHeight);
                            CamLog.w("CameraApp", "###[GL-PREV]-prepareScreenshot, preview size has changed, return");
                            return;
                        }
                        Bitmap bitmap = Bitmap.createBitmap(GLPreviewRenderer.this.mPreviewWidth, GLPreviewRenderer.this.mPreviewHeight, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bufArr));
                        GLPreviewRenderer.this.mScreenshotInfo = null;
                        GLPreviewRenderer.this.mScreenshotInfo = new ScreenshotInfo(bitmap, time);
                        GLPreviewRenderer.this.mRequested = false;
                    }
                    // Forced captures from requestScreenShot skip the listener; the caller reads
                    // the result through getScreenShot.
                    if (GLPreviewRenderer.this.mScreenshotListener != null && isCheckInterval) {
                        GLPreviewRenderer.this.mScreenshotListener.onScreenshotPrepared(GLPreviewRenderer.this.mScreenshotInfo);
                    }
                }
            });
        }
    }

    /**
     * Example: 30 fps gives 1000/30, truncated to 33 ms. An fps of 0 divides to infinity, which
     * casts to Long.MAX_VALUE.
     */
    public void setPrepareScreenshot(boolean prepareScreenshot, int framePerSecond, GLScreenshotListener l) {
        CamLog.d("CameraApp", "###[GL-PREV] setPrepareScreenshot = " + prepareScreenshot + ", fps = " + framePerSecond + ", listener = " + l);
        this.SCREENSHOT_FRAME_INTERVAL = (long) (1000.0f / ((float) framePerSecond));
        this.mScreenshotListener = l;
        this.mPrepareScreenshot = prepareScreenshot;
    }

    /**
     * Blocks the calling thread. Called on the GL thread, it would prevent the very frame that
     * clears mRequested and so would always wait out the timeout. It forces capture on every frame
     * without interval checks, then restores both flags. On timeout it returns the last stored
     * screenshot, which may be older, or null if none was ever made.
     */
    public Bitmap requestScreenShot() {
        boolean cachedPrepareScreenshot = this.mPrepareScreenshot;
        boolean cachedCheckInterval = this.mIsCheckScreenshotInterval;
        int i = 0;
        this.mPrepareScreenshot = true;
        this.mIsCheckScreenshotInterval = false;
        this.mRequested = true;
        // Wait up to about half a second for the GL thread to capture a frame
        while (this.mRequested && i <= 100) {
            try {
                Thread.sleep(5);
                i++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.mPrepareScreenshot = cachedPrepareScreenshot;
        this.mIsCheckScreenshotInterval = cachedCheckInterval;
        ScreenshotInfo info = getScreenShot();
        if (info == null) {
            return null;
        }
        return info.mScreenshot;
    }

    /**
     * Reads the field under the same lock the pool task writes it under.
     */
    public ScreenshotInfo getScreenShot() {
        ScreenshotInfo screenshotInfo;
        synchronized (this.mSyncScreenshot) {
            screenshotInfo = this.mScreenshotInfo;
        }
        return screenshotInfo;
    }

    /**
     * Arms the scale and viewport animators for a preview size change; top values are distances
     * from the surface top. The first call after a reset remembers the from size, and later calls
     * reuse it, so chained changes start from the original size. Example on a 1080x2340 surface,
     * from top 300 at 1080x1440 to top 0 at 1080x1920: centres 1020 and 960, scale ratio 1080/810
     * = 1.333, translateY 60/2340*2 = 0.051, viewport bottoms 600 to 420.
     */
    public void notifyPreviewSizeForAnimation(int fromTop, int fromWidth, int fromHeight, int toTop, int toWidth, int toHeight) {
        CamLog.d("CameraApp", "###[GL-PREV]-fromTop : " + fromTop + ", fromWidth : " + fromWidth + ", fromHeight : " + fromHeight + ", toTop : " + toTop + ", toWidth : " + toWidth + ", toHeight : " + toHeight);
        if (this.mFromTop == -1) {
            this.mFromTop = fromTop;
            this.mFromWidth = fromWidth;
            this.mFromHeight = fromHeight;
        } else {
            fromTop = this.mFromTop;
            fromWidth = this.mFromWidth;
            fromHeight = this.mFromHeight;
            CamLog.d("CameraApp", "###[GL-PREV]- changed fromTop : " + fromTop + ", fromWidth : " + fromWidth + ", fromHeight : " + fromHeight + ", toTop : " + toTop + ", toWidth : " + toWidth + ", toHeight : " + toHeight);
        }
        int llHeight = (int) (((float) fromTop) + (((float) fromHeight) / 2.0f));
        int rrHeight = (int) (((float) toTop) + (((float) toHeight) / 2.0f));
        int halfScreenHeight = this.mHeight / 2;
        int scalefactor = (int) ((((float) this.mWidth) * ((float) fromHeight)) / ((float) fromWidth));
        int liveScaleFactor = (int) ((((float) scalefactor) * ((float) toWidth)) / ((float) toHeight));
        float scaleRatioFactor = ((float) fromWidth) / ((float) liveScaleFactor);
        float translateY = (((float) (llHeight - rrHeight)) / ((float) this.mHeight)) * 2.0f;
        // Square sources with a ratio between 1.3 and 1.4 get a centre-relative offset instead.
        // Example: from top 400 at 1080x1080 to top 300 at 1080x1440 gives centres 940 and 1020,
        // ratio 1.333, and translateY = (150 - 306)/2340*2 = -0.133.
        if (fromWidth == fromHeight && scaleRatioFactor < 1.4f && scaleRatioFactor > 1.3f) {
            translateY = ((((float) ((halfScreenHeight - rrHeight) - ((int) (((float) (halfScreenHeight - llHeight)) * scaleRatioFactor)))) / ((float) this.mHeight)) * 2.0f);
        }
        stopAllAnimation();
        // Converts top-based positions into lower-left viewport y; for example, 2340 - 300 - 1440
        // = 600.
        int top = (this.mHeight - fromTop) - fromHeight;
        int toBottom = (this.mHeight - toTop) - toHeight;
        // A growing preview scales the cover up and runs the viewport 50 ms longer. A shrinking
        // preview moves the viewport and only translates the cover. Equal heights arm nothing but
        // still request mode 1.
        if (toHeight > fromHeight) {
            this.mScaleAnimator.readyAnimation();
            this.mScaleAnimator.setupAnimation(200, new DecelerateInterpolator(), 1.0f, scaleRatioFactor, 0.0f, translateY);
            this.mViewportAnimator.readyAnimation();
            this.mViewportAnimator.setupAnimation(SCALE_ANI_DURATION + 50, new DecelerateInterpolator(), top, toBottom, fromHeight, toHeight);
        } else if (toHeight < fromHeight) {
            this.mViewportAnimator.readyAnimation();
            this.mViewportAnimator.setupAnimation(200, new DecelerateInterpolator(), top, toBottom, fromHeight, toHeight);
            this.mScaleAnimator.readyAnimation();
            this.mScaleAnimator.setupAnimation(200, new DecelerateInterpolator(), 1.0f, 1.0f, 0.0f, translateY);
        }
        this.mGLInf.requestModeChange(1);
    }

    /**
     * Every component shares mScreenBound. An entry with the same hash code is removed first, so
     * re-adding a view moves it to the end of the draw and touch order.
     */
    public void addPreviewComponent(GLViewBase glView) {
        synchronized (this.mSyncObj) {
            glView.setScreenBoundary(this.mScreenBound);
            checkComponent(glView);
            this.mComponentList.add(glView);
        }
    }

    public void removePreviewComponent(GLViewBase glView) {
        synchronized (this.mSyncObj) {
            this.mComponentList.remove(glView);
        }
    }

    /**
     * Removes at most one entry: the first whose hashCode equals the given view's. Matching is by
     * hash code, not by identity or equals.
     */
    public void checkComponent(GLViewBase glView) {
        if (glView != null && this.mComponentList != null && this.mComponentList.size() > 0) {
            for (int i = 0; i < this.mComponentList.size(); i++) {
                GLViewBase view = (GLViewBase) this.mComponentList.get(i);
                if (view != null && view.hashCode() == glView.hashCode()) {
                    CamLog.i("CameraApp", "##[GL-PREV] checkComponent, has same view : " + view.toString() + ", glView : " + glView.toString() + ", remove.");
                    this.mComponentList.remove(view);
                    return;
                }
            }
        }
    }

    /**
     * Creates the encoder on the current EGL context, so this must be called on the GL thread. The
     * encoder samples the camera texture and the preloaded LUT at the current strength, and gets
     * an optional signature overlay and the flip value w. Frames reach it only after
     * startRecording sets state 1.
     */
    public void prepareRecording(Surface videoEncoderSurface, int w, String resolution, Bitmap signatureBmp, int[] rect, int configChage) {
        CamLog.d("CameraApp", "###[GL-PREV]-prepareRecording, surface : " + videoEncoderSurface + ", mCamTextures[0] : " + this.mCamTextures[0] + ", mPreloadedFilterTextures[0] : " + this.mPreloadedFilterTextures[0] + " , videoSize : " + resolution);
        this.mVideoEncoder = new GLPreviewEncoder(new GLPreviewEncoder.GLPreviewEncoderInf() {
            @Override
            public Context getCtx() {
                return GLPreviewRenderer.this.mGLInf.getActCtx();
            }
        }, videoEncoderSurface);
        this.mVideoEncoder.startRecording(EGL14.eglGetCurrentContext());
        this.mVideoEncoder.handleSetTexture(this.mCamTextures[0], this.mPreloadedFilterTextures[0], this.mStrength);
        if (signatureBmp != null) {
            this.mVideoEncoder.handleSetSignature(signatureBmp, resolution, rect, configChage);
        }
        this.mVideoEncoder.sendRecordingFlip(w);
    }

    /**
     * Same setup, without the signature overlay.
     */
    public void prepareRecording(Surface videoEncoderSurface, int w) {
        CamLog.d("CameraApp", "###[GL-PREV]-prepareRecording, surface : " + videoEncoderSurface + ", mCamTextures[0] : " + this.mCamTextures[0] + ", mPreloadedFilterTextures[0] : " + this.mPreloadedFilterTextures[0]);
        this.mVideoEncoder = new GLPreviewEncoder(new GLPreviewEncoder.GLPreviewEncoderInf() {
            @Override
            public Context getCtx() {
                return GLPreviewRenderer.this.mGLInf.getActCtx();
            }
        }, videoEncoderSurface);
        this.mVideoEncoder.startRecording(EGL14.eglGetCurrentContext());
        this.mVideoEncoder.handleSetTexture(this.mCamTextures[0], this.mPreloadedFilterTextures[0], this.mStrength);
        this.mVideoEncoder.sendRecordingFlip(w);
    }

    public void startRecording() {
        CamLog.i("CameraApp", "###[GL-PREV]-startRecording");
        this.mRenderingStatus = 1;
    }

    /**
     * Pause keeps the encoder but stops feeding it frames; resume sets state 1 again.
     */
    public void resumeAndPauseRecording(boolean isRecording) {
        if (isRecording) {
            CamLog.i("CameraApp", "###[GL-PREV]-resumeRecording");
            this.mRenderingStatus = 1;
            return;
        }
        CamLog.i("CameraApp", "###[GL-PREV]-pauseRecording");
        this.mRenderingStatus = 2;
    }

    /**
     * The encoder is stopped only if recording had started; the state returns to preview either
     * way.
     */
    public void stopRecording() {
        CamLog.i("CameraApp", "###[GL-PREV]-stopRecording");
        if (!(this.mRenderingStatus <= 0 || this.mVideoEncoder == null)) {
            this.mVideoEncoder.stopRecording();
            this.mVideoEncoder = null;
            CamLog.i("CameraApp", "###[GL-PREV]-stopRecording is done!");
        }
        this.mRenderingStatus = 0;
    }

    public void setRecordingFrameBlock(boolean block) {
        if (this.mVideoEncoder != null) {
            this.mVideoEncoder.sendRecordingFrameBlock(block);
        }
    }

    public void setRecordingFlip(int flip) {
        if (this.mVideoEncoder != null) {
            this.mVideoEncoder.sendRecordingFlip(flip);
        }
    }

    /**
     * Returns 0 when no encoder exists.
     */
    public int getRecordingReverseFlag() {
        if (this.mVideoEncoder != null) {
            return this.mVideoEncoder.getRecordingReverseFlag();
        }
        return 0;
    }

    public int getCameraPreviewTextureId() {
        return this.mCamTextures[0];
    }

    /**
     * Returns the live id arrays, not copies.
     */
    public int[] getLutTextureIds() {
        return this.mFilterTextures;
    }

    public int[] getFilterTitleTextureIds() {
        return this.mFilterTitleTextures;
    }

    /**
     * The extra surface gets the preloaded LUT when filtering is on, otherwise the first LUT slot.
     * The preview itself picks the filter or normal program from mEnableFilter on the next frame.
     */
    public void onOffFilterEffect(boolean enableFilter) {
        this.mEnableFilter = enableFilter;
        if (this.mExtraPreview != null) {
            if (this.mEnableFilter) {
                this.mExtraPreview.setTextureId(this.mCamTextures[0], this.mPreloadedFilterTextures[0], this.mStrength);
            } else {
                this.mExtraPreview.setTextureId(this.mCamTextures[0], this.mFilterTextures[0], this.mStrength);
            }
        }
    }

    public boolean isEnableFilter() {
        return this.mEnableFilter;
    }

    /**
     * Loads the i-th name into mFilterTextures[i], so more than 107 names exceed the slots. Needs
     * the GL context current.
     */
    public void initLutList(String[] list) {
        if (list != null) {
            CamLog.d("CameraApp", "[Film] initLutList, list.size : " + list.length);
        }
        int i = 0;
        for (String strFilterName : list) {
            init3DTex(strFilterName, this.mFilterTextures[i], 36);
            i++;
        }
    }

    /**
     * Maps view pixels to the projection's scene coordinates: x to -ratio..ratio, and y flipped to
     * 1..-1. Example on 1080x2340: (540, 1170) gives (0, 0), and (1080, 0) gives (0.4615, 1).
     */
    public float[] normalizeTouch(MotionEvent event) {
        float touch_X = (((event.getX() * 2.0f) / ((float) this.mWidth)) - 1.0f) * this.mViewportRatio;
        float touch_Y = 1.0f - ((event.getY() * 2.0f) / ((float) this.mHeight));
        return new float[]{touch_X, touch_Y};
    }

    /**
     * On ACTION_DOWN (0), the UI render mode is raised from 0 to 1. Every component gets the
     * event, with preview-program views getting no coordinates, and the results are ORed, so one
     * consumer does not stop the others. Up (1) and cancel (3) request a render; move (2) raises
     * the mode again only if some component handled it.
     */
    public boolean onTouchEventLocal(MotionEvent event) {
        float[] floArray = normalizeTouch(event);
        if (event.getAction() == 0 && this.mGLInf.getSCInf().getGLCtx() != null) {
            this.mGLInf.getSCInf().getGLCtx().checkTimeStamp();
            if (this.mGLInf.getSCInf().getGLCtx().getCurrentRenderModeUi() == 0) {
                this.mGLInf.getSCInf().getGLCtx().setRenderModeUi(1);
            }
        }
        boolean res = false;
        synchronized (this.mSyncObj) {
            for (GLViewBase component : this.mComponentList) {
                res = component.isPreviewProgram() ? res | component.onTouchEvent(event, null) : res | component.onTouchEvent(event, floArray);
            }
        }
        switch (event.getActionMasked() & 255) {
            case 1:
            case 3:
                this.mGLInf.getSCInf().getGLCtx().requestRender();
                break;
            case 2:
                if (res && this.mGLInf.getSCInf().getGLCtx().getCurrentRenderModeUi() == 0) {
                    this.mGLInf.getSCInf().getGLCtx().checkTimeStamp();
                    this.mGLInf.getSCInf().getGLCtx().setRenderModeUi(1);
                    break;
                }
        }
        return res;
    }

    /**
     * Switches the active LUT to slot texIndex with the given strength. If that slot's id is 0,
     * the LUT named by the stored film setting is reloaded into that id; otherwise the extra
     * surface is pointed at the new LUT.
     */
    public void changeFilterTexture(int texIndex, float strength) {
        this.mPreloadedFilterTextures[0] = this.mFilterTextures[texIndex];
        CamLog.d("CameraApp", "###[GL-PREV]-texIndex : " + texIndex + ", mPreloadedFilterTextures : " + this.mPreloadedFilterTextures[0] + ", strength : " + strength);
        this.mStrength = strength;
        if (this.mPreloadedFilterTextures[0] == 0) {
            String settingFilterName = this.mGLInf.getSCInf().getSettingValue("key_film_emulator");
            this.mPreloadedLutPath = FilterUtil.getFilterDirectory(settingFilterName) + settingFilterName;
            init3DTex(this.mPreloadedLutPath, this.mPreloadedFilterTextures[0], 36);
            CamLog.d("CameraApp", "###[GL-PREV]-update texture : " + this.mPreloadedFilterTextures[0] + ", strength : " + strength);
        } else if (this.mExtraPreview != null) {
            this.mExtraPreview.setTextureId(this.mCamTextures[0], this.mPreloadedFilterTextures[0], strength);
        }
    }

    /**
     * Recomputes the path, enable flag and strength for the name, then uploads that LUT into the
     * current preloaded id. After changeFilterTexture, that id may be shared with mFilterTextures.
     */
    public void initFilterTexture(String name) {
        initFilterVariable(name);
        init3DTex(this.mPreloadedLutPath, this.mPreloadedFilterTextures[0], 36);
    }

    /**
     * Renders each name into a 360x360 bitmap and uploads it to mFilterTitleTextures[i] with
     * linear filtering and mipmaps. The bitmap is recycled after texImage2D has copied it. Names
     * beyond 107 exceed the slots.
     */
    public void updateFilterNameTexture(String[] text) {
        if (text != null) {
            int[] wh = new int[2];
            wh[0] = 360;
            wh[1] = 360;
            CamLog.i("CameraApp", "###[GL-PREV]-updateFilterNameTexture - START, textWidth : " + wh[0] + ", textHeight : " + wh[1]);
            for (int i = 0; i < text.length; i++) {
                GLES30.glBindTexture(3553, this.mFilterTitleTextures[i]);
                GLES30.glTexParameterf(3553, 10241, 9729.0f);
                GLES30.glTexParameterf(3553, 10240, 9729.0f);
                Bitmap bitmapText = FilterUtil.getFilterNameBitmap(wh[0], wh[1], 0, 0, text[i]);
                GLUtils.texImage2D(3553, 0, bitmapText, 0);
                GLES30.glGenerateMipmap(3553);
                bitmapText.recycle();
                GLES30.glBindTexture(3553, 0);
            }
            CamLog.i("CameraApp", "###[GL-PREV]-updateFilterNameTexture - END");
        }
    }

    /**
     * Starts from the previous target, not from the angle currently being animated. With rotation,
     * the start is rounded, 360 becomes 0, and mRotation animates to the new angle over 300 ms
     * while drawPreviewUIComponent adds its deltas each frame. Without rotation, the angle jumps
     * at once.
     */
    public void setScreenOrientation(float orientation, boolean useRotation) {
        this.mScreenOrientation = this.mCalibratedScreenOrientation;
        if (useRotation) {
            this.mScreenOrientation = (float) Math.round(this.mScreenOrientation);
            if (this.mScreenOrientation == 360.0f) {
                this.mScreenOrientation = 0.0f;
            }
            this.mRotation.stop();
            this.mRotation.start(this.mScreenOrientation, orientation, 300);
        } else {
            this.mScreenOrientation = orientation;
        }
        this.mCalibratedScreenOrientation = orientation;
    }

    /**
     * A black flash fading from alpha 0.7 to 0 on a decelerating curve, drawn by doSnapshotEffect.
     */
    public void doSnapshotAnimation(int duration) {
        CamLog.d("CameraApp", "###[GL-PREV]-doSnapshotAnimation, duration : " + duration);
        this.mPreviewAnimationType = 7;
        this.mAlphaAnimator.readyAnimation();
        this.mAlphaAnimator.setupAnimation(duration, new DecelerateInterpolator(1.5f), 0.7f, 0.0f);
        this.mGLInf.requestModeChange(1);
    }

    public boolean isAnimationRunning() {
        return this.mPreviewAnimationType != 0;
    }

    /**
     * True only for the blur-cover scale types; the recording scale types 8 and 9 return false.
     */
    public boolean isScaleAnimationRunning() {
        if (this.mPreviewAnimationType == 6 || this.mPreviewAnimationType == 5) {
            return true;
        }
        return false;
    }

    /**
     * Allows only one extra surface at a time; a second call while one exists does nothing. The
     * new renderer shares the current EGL context, so this must run on the GL thread. It gets the
     * same LUT choice as onOffFilterEffect, and onDrawFrame feeds it frames.
     */
    public void addExtraSurface(Surface mediaSurface) {
        CamLog.d("CameraApp", "###[GL-EXTRAPREV]-addExtraSurface, surface : " + mediaSurface + ", mCamTextures[0] : " + this.mCamTextures[0] + ", mPreloadedFilterTextures[0] : " + this.mPreloadedFilterTextures[0] + ", mExtraPreview = " + this.mExtraPreview);
        if (this.mExtraPreview == null) {
            StateDirector.FUNC.EXTRA_SURFACE_STARTING.set();
            this.mExtraPreview = new GLExtraPreviewRenderer(new GLExtraPreviewRenderer.GLExtraPreviewInf() {
                @Override
                public Context getCtx() {
                    return GLPreviewRenderer.this.mGLInf.getActCtx();
                }
            }, mediaSurface);
            this.mExtraPreview.start(EGL14.eglGetCurrentContext());
            if (this.mEnableFilter) {
                this.mExtraPreview.handleSetTexture(new GLExtraPreviewRenderer.FilterInfo(this.mCamTextures[0], this.mPreloadedFilterTextures[0], this.mStrength));
                return;
            } else {
                this.mExtraPreview.handleSetTexture(new GLExtraPreviewRenderer.FilterInfo(this.mCamTextures[0], this.mFilterTextures[0], this.mStrength));
                return;
            }
        }
    }

    public void flipExtraSurface(boolean velocity) {
        if (this.mExtraPreview != null) {
            this.mExtraPreview.flipExtraSurface(velocity);
        }
    }

    /**
     * After the extra renderer stops, the field is null, so onDrawFrame stops feeding it.
     */
    public void removeExtraSurface() {
        if (this.mExtraPreview != null) {
            this.mExtraPreview.stop();
            this.mExtraPreview = null;
        }
    }

    public int[] getGLRenderingPreviewSize() {
        return new int[]{this.mPreviewWidth, this.mPreviewHeight};
    }

    public void notifyConfigChanged(Configuration newConfig) {
    }

    /**
     * Returns 0 in this class; being protected, it can be overridden by a subclass.
     */
    protected int getCapturedTexture(Bitmap currentBitmap) {
        return 0;
    }

    protected int getSwivelCapturedTexture(Bitmap previewBitmap) {
        return 0;
    }

    public void cancelSwivelFlipCoverEffect() {
        this.mPreviewAnimationType = 0;
    }

    /**
     * Swivel flip types 12 and 13 end immediately in this class, so that frame draws nothing but
     * the UI.
     */
    protected void doSwivelFlipCoverEffect() {
        this.mPreviewAnimationType = 0;
    }

    protected void doSwivelFlipFadeEffect() {
        this.mPreviewAnimationType = 0;
    }

    /**
     * The swivel opening effect draws nothing here and ends at once.
     */
    public void doStartingSwivelEffectAnimation(Bitmap beforeBitmap, Bitmap afterBitmap) {
        this.mGLInf.getSCInf().getAct().onSwivelEffectEnd();
    }

    /**
     * The dual-recording types 10 and 11 draw no preview in this class.
     */
    public void doViewPortMovingEffect() {
    }

    public void doViewPortScaleEffect() {
    }

    /**
     * Fired on the GL thread when a scale cover effect finishes its fade.
     */
    public interface GLAnimationListener {
        void onAnimationDone();
    }

    /**
     * Called on a thread-pool thread after an interval-checked screenshot has been decoded.
     */
    public interface GLScreenshotListener {
        void onScreenshotPrepared(ScreenshotInfo screenshotInfo);
    }
}
