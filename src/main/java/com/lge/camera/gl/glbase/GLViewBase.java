/*
 * Draws, animates and handles touch for one rectangular UI element in a GLES 3.0 scene.
 * setPosParam fixes the element's rectangle and builds the quad's vertex, index and
 * texture-coordinate buffers. On each frame, onPreDraw(AniInfo) uploads any pending state
 * textures. updateAniInfo then merges values passed down by the parent with this view's own
 * running animators into mAniInfo, and keeps the longest remaining animation time in
 * mDurationForRendering. Animators started here go into mAnimatorMap, which holds one animator per
 * type. onTouchEvent turns down, move and up events into press, long-click and click callbacks on
 * mInf.
 */
package com.lge.camera.gl.glbase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.NinePatchDrawable;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.gl.UIGLSurfaceView;
import com.lge.camera.gl.component.focus.GLFocusInf;
import com.lge.camera.gl.component.shutter.GLRecButton;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorAddable;
import com.lge.camera.gl.utils.animator.GLAnimatorAlpha;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.gl.utils.animator.GLAnimatorUtil;
import com.lge.camera.util.DP;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extending GLES30 lets every GL call below be written without the GLES30 prefix; natural ordering
 * sorts views by Z_ORDER.
 */
public class GLViewBase extends GLES30 implements Comparable<GLViewBase>, RenderingInterface, GLPosParam.GLPosParamInf, GLAnimatorAddable {
    /**
     * Default long-press threshold in milliseconds, since it is compared with differences of
     * System.currentTimeMillis().
     */
    public final static int LONGCLICK_DURATION = 500;
    /**
     * Draw order key read by compareTo; subclasses overwrite the default of -1.
     */
    protected int Z_ORDER = -1;
    protected Position mScreenBoundary;
    protected Position mMyPosition = new Position();
    /**
     * Five per-state texture holders, each labelled with this view's toString() value;
     * getTextureHandle picks among the first four by state, and onHoverDraw binds the hover one.
     */
    protected GLTextureWrapper mNormalCache = new GLTextureWrapper(toString());
    protected GLTextureWrapper mPressedCache = new GLTextureWrapper(toString());
    protected GLTextureWrapper mSelectedCache = new GLTextureWrapper(toString());
    protected GLTextureWrapper mDisabledCache = new GLTextureWrapper(toString());
    protected GLTextureWrapper mHoverCache = new GLTextureWrapper(toString());
    protected int mVisibility = View.VISIBLE;
    /**
     * Per-view transform uniforms uploaded by onHoverDraw; the rotation matrix is rotated in place
     * there by the frame's zRotation.
     */
    protected float[] mTranslateMatrix = new float[16];
    protected float[] mScaleMatrix = new float[16];
    protected float[] mRotateMatrix = new float[16];
    /**
     * RGBA tint sent as the aColor attribute; setBlendFunc switches to alpha blending when its
     * alpha is not 1.
     */
    protected float[] mViewTintColor = {1.f, 1.f, 1.f, 1.f};
    protected final float[] mDisableColor = {1.f, 1.f, 1.f, 0.4f};
    /**
     * Quad geometry in direct native-order buffers; created by the make*Buffer methods and dropped
     * to null by onUnbind.
     */
    protected FloatBuffer mVertexBuffer = null;
    protected ShortBuffer mIndexBuffer = null;
    protected FloatBuffer mTextureBuffer = null;
    /**
     * Owner in the render tree; getParentView casts it to GLViewBase, and getParentBlendFuncType
     * inherits the blend type only from a GLViewGroup parent.
     */
    protected RenderingInterface mParent = null;
    protected boolean mIsInitialized = false;
    protected boolean mIsEnabled = true;
    protected boolean mIsTouched = false;
    protected boolean mIsSelected = false;
    protected boolean mIsRotatable = true;
    /**
     * Center of the rectangle as laid out by the last setPosParam call; animations move
     * mMyPosition but not this copy.
     */
    private float[] mDeployedCenterPoint = new float[2];
    /**
     * Six floats cleared at the start of every onPreDraw and uploaded as uAfterEffectArray in
     * onHoverDraw.
     */
    protected final float[] mAfterEffectArray = new float[6];
    /**
     * The translate, scale and alpha this view uses for the current frame, rebuilt by
     * updateAniInfo.
     */
    protected AniInfo mAniInfo = new AniInfo();
    protected String mContentsDescription = "VirtualView";
    /**
     * Accessibility id, -1 while no VirtualView is bound; volatile because other threads may read
     * it through getVirtualViewId.
     */
    protected volatile int mVirtualViewId = -1;
    public VirtualView mVirtualView = null;
    /**
     * Milliseconds of further rendering this view asks for, reset to 0 in onPreDraw and raised to
     * the largest remaining animator duration.
     */
    public long mDurationForRendering = 0L;
    protected final GLViewBaseInf mInf;
    final protected GLPosParam mPosParam;
    ////////////////////////////Touch Events///////////////////////////
    protected float[] mTouched = new float[2];
    /**
     * Time of the ACTION_DOWN that started the current touch; used to measure the long-press
     * delay.
     */
    private long mTouchDurTime = 0;
    /**
     * True once onLongClick returned true for this touch, which suppresses onClick on release.
     */
    private boolean mLongClickSent = false;
    protected int mLongClickDuration = LONGCLICK_DURATION;
    /**
     * When set, findViewByCoords reports no hit, so this view is skipped in hit testing.
     */
    private boolean mIsTouchSkip = false;
    ////////////////////////////////////////////////////////////////
    //뷰단위만큼의 사각형 버퍼를 받으므로 멀티쓰레드 접근 지역이 동시에 발생해서는 안되므로 동기화가 필요
    protected Object mSyncVertexBuf = new Object();
    /**
     * Running animators keyed by type, so starting a second animator of a type replaces the first
     * in the map.
     */
    public ConcurrentHashMap<GLAnimatorCreator.TYPE, GLAnimator> mAnimatorMap = new ConcurrentHashMap<>();

    /**
     * Blend type 1 falls to the default branch of setBlendFuncForcely: GL_ONE,
     * GL_ONE_MINUS_SRC_ALPHA.
     */
    protected static final int DEFAULT_GL_BLEND_FUNC_TYPE = 1;

    public GLViewBase(GLViewBaseInf inf) {
        mInf = inf;
        // The position rule object receives this view as its callback target.
        mPosParam = new GLPosParam(this);
    }

    public void setScreenBoundary(Position pos) {
        mScreenBoundary = pos;
    }

    @Override
    public int compareTo(GLViewBase o) {
        // Negative when this view has the lower Z_ORDER, so ascending sorts put it first; for
        // example 2 against 5 gives -3.
        return Z_ORDER - o.getZ_ORDER();
    }

    public int getViewZOrder() {
        return Z_ORDER;
    }

    @Override
    public RenderingInterface getParent() {
        return mParent;
    }

    @Override
    public void setParent(RenderingInterface parent) {
        mParent = parent;
    }

    public void setPosition(float left, float top, float right, float bottom) {
        mMyPosition.set(left, top, right, bottom);
    }

    public Position getPosition() {
        return mMyPosition;
    }

    public int getZ_ORDER() {
        return Z_ORDER;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    @Override
    public void onInitialize() {
        mIsInitialized = true;
    }

    public void reInit() {
        mIsInitialized = false;
    }

    /**
     * Called once per frame before drawing; clears the render duration and the after-effect
     * values.
     */
    public void onPreDraw() {
        mDurationForRendering = 0;
        boolean isUpdated = false;
        // Uses |= rather than || so that buildTexture runs for all five caches even after one of
        // them reports an update.
        isUpdated |= mNormalCache.buildTexture();
        isUpdated |= mPressedCache.buildTexture();
        isUpdated |= mSelectedCache.buildTexture();
        isUpdated |= mDisabledCache.buildTexture();
        isUpdated |= mHoverCache.buildTexture();
        isUpdated |= false;
        mAfterEffectArray[0] = mAfterEffectArray[1] = mAfterEffectArray[2] = mAfterEffectArray[3] = mAfterEffectArray[4] = mAfterEffectArray[5] = 0;
        if (isUpdated) {
            // A rebuilt texture asks for at least 33 ms of rendering so the new image is drawn.
            mDurationForRendering = Math.max(mDurationForRendering, 33L);
        }
    }

    @Override
    public void onPreDraw(AniInfo aniInfo) {//(TRANSLATE,SCALE)등2개이상 설정변화시 onPreDraw()를 먼저해야한다.
        // Runs the per-frame reset first so mDurationForRendering starts at 0 before the animators
        // add their remaining times.
        onPreDraw();
        updateAniInfo(aniInfo);
    }

    //자식 view에서 translate 혹은 scale 및 alpha값은 애니메이션중이라면 여기서 수행
    public void updateAniInfo(AniInfo aniInfo) {
        final GLAnimator tranXAni;
        final GLAnimator tranYAni;
        GLAnimator sXAni = null;
        GLAnimator sYAni = null;
        GLAnimator scaleAni;
        GLAnimator rXAni = null;
        GLAnimator rYAni = null;
        GLAnimator alphaAni;
        // A non-zero parent offset shifts mMyPosition by that amount on every call and is stored
        // so the offset can be read back through getAniInfo.
        if (aniInfo != null && Float.compare(aniInfo.mTranslateX, .0f) != 0) {
            mAniInfo.mTranslateX = aniInfo.mTranslateX;
            mMyPosition.translate(mAniInfo.mTranslateX, .0f);
            mDurationForRendering = Math.max(mDurationForRendering, 0);
        } else {
            tranXAni = mAnimatorMap.get(GLAnimatorCreator.TYPE.TRANSLATE_X);
            if (tranXAni != null) {
                // The center is read before and after the animator moves the rectangle, so
                // mAniInfo holds this frame's actual shift; for example a center at 100 moved to
                // 112 stores 12.
                final float oldCenterPosX = mMyPosition.centerX();
                GLAnimatorUtil.moveByCenterPoint(tranXAni, GLAnimatorCreator.TYPE.TRANSLATE_X, mMyPosition);
                mAniInfo.mTranslateX = mMyPosition.centerX() - oldCenterPosX;
                mDurationForRendering = Math.max(mDurationForRendering, tranXAni.getRemainDur());
            } else {
                mAniInfo.mTranslateX = 0.f;
                mDurationForRendering = Math.max(mDurationForRendering, 0);
            }
        }
        if (aniInfo != null && Float.compare(aniInfo.mTranslateY, .0f) != 0) {
            mAniInfo.mTranslateY = aniInfo.mTranslateY;
            mMyPosition.translate(.0f, mAniInfo.mTranslateY);
            mDurationForRendering = Math.max(mDurationForRendering, 0);
        } else {
            tranYAni = mAnimatorMap.get(GLAnimatorCreator.TYPE.TRANSLATE_Y);
            if (tranYAni != null) {
                final float oldCenterPosY = mMyPosition.centerY();
                GLAnimatorUtil.moveByCenterPoint(tranYAni, GLAnimatorCreator.TYPE.TRANSLATE_Y, mMyPosition);
                mAniInfo.mTranslateY = mMyPosition.centerY() - oldCenterPosY;
                mDurationForRendering = Math.max(mDurationForRendering, tranYAni.getRemainDur());
            } else {
                mAniInfo.mTranslateY = 0.f;
                mDurationForRendering = Math.max(mDurationForRendering, 0);
            }
        }
        // Any running resize animator overrides the whole scale path and instead changes the
        // rectangle's real width and height.
        rXAni = mAnimatorMap.get(GLAnimatorCreator.TYPE.RESIZE_X);
        rYAni = mAnimatorMap.get(GLAnimatorCreator.TYPE.RESIZE_Y);
        if (rXAni == null && rYAni == null) {
            // Both parent scales must differ from 1 to take them as a pair; otherwise the uniform
            // SCALE animator sets X and Y together, or both reset to 1.
            if (aniInfo != null && Float.compare(aniInfo.mScaleX, 1.f) != 0
                    && Float.compare(aniInfo.mScaleY, 1.f) != 0) {
                mAniInfo.mScaleX = aniInfo.mScaleX;
                mAniInfo.mScaleY = aniInfo.mScaleY;
                mDurationForRendering = Math.max(mDurationForRendering, 0);
            } else {
                scaleAni = mAnimatorMap.get(GLAnimatorCreator.TYPE.SCALE);
                if (scaleAni != null && scaleAni.isStarted()) {
                    mAniInfo.mScaleX = GLAnimatorUtil.getCurrValue(scaleAni, GLAnimatorCreator.TYPE.SCALE);
                    mAniInfo.mScaleY = mAniInfo.mScaleX;
                    mDurationForRendering = Math.max(mDurationForRendering, scaleAni.getRemainDur());
                } else {
                    mAniInfo.mScaleX = 1f;
                    mAniInfo.mScaleY = 1f;
                    mDurationForRendering = Math.max(mDurationForRendering, 0);
                }
            }

            // Per-axis overrides applied after the uniform value. For example a parent scale of
            // (1, 0.5) skips the pair branch and uses SCALE or 1 for both axes, then SCALE_X or
            // that value for X, and finally Y becomes 0.5 from the parent.
            if (aniInfo != null && Float.compare(aniInfo.mScaleX, 1.f) != 0) {
                mAniInfo.mScaleX = aniInfo.mScaleX;
                mDurationForRendering = Math.max(mDurationForRendering, 0);
            } else {
                sXAni = mAnimatorMap.get(GLAnimatorCreator.TYPE.SCALE_X);
                if (sXAni != null && sXAni.isStarted()) {
                    mAniInfo.mScaleX = GLAnimatorUtil.getCurrValue(sXAni, GLAnimatorCreator.TYPE.SCALE_X);
                    mDurationForRendering = Math.max(mDurationForRendering, sXAni.getRemainDur());
                } else {
                    mDurationForRendering = Math.max(mDurationForRendering, 0);
                }
            }
            if (aniInfo != null && Float.compare(aniInfo.mScaleY, 1.f) != 0) {
                mAniInfo.mScaleY = aniInfo.mScaleY;
                mDurationForRendering = Math.max(mDurationForRendering, 0);
            } else {
                sYAni = mAnimatorMap.get(GLAnimatorCreator.TYPE.SCALE_Y);
                if (sYAni != null && sYAni.isStarted()) {
                    mAniInfo.mScaleY = GLAnimatorUtil.getCurrValue(sYAni, GLAnimatorCreator.TYPE.SCALE_Y);
                    mDurationForRendering = Math.max(mDurationForRendering, sYAni.getRemainDur());
                } else {
                    mDurationForRendering = Math.max(mDurationForRendering, 0);
                }
            }
        } else {
            // Resize keeps the rectangle centered: remember the center, change the size, move back
            // to that center, then rebuild the vertices, because the quad's corners come from
            // width and height.
            final float oldCenterPosX = mMyPosition.centerX();
            final float oldCenterPosY = mMyPosition.centerY();
            if (rXAni != null) {
                final float curr = GLAnimatorUtil.getCurrValue(mAnimatorMap.get(GLAnimatorCreator.TYPE.RESIZE_X), GLAnimatorCreator.TYPE.RESIZE_X);
                mMyPosition.width = curr;
                mDurationForRendering = Math.max(mDurationForRendering, rXAni.getRemainDur());
            }
            if (rYAni != null) {
                final float curr = GLAnimatorUtil.getCurrValue(mAnimatorMap.get(GLAnimatorCreator.TYPE.RESIZE_Y), GLAnimatorCreator.TYPE.RESIZE_Y);
                mMyPosition.height = curr;
                mDurationForRendering = Math.max(mDurationForRendering, rYAni.getRemainDur());
            }
            mMyPosition.moveByCenterPoint(oldCenterPosX, oldCenterPosY);
            updateVertexBuffer();
        }

        // Alpha follows the same order: a parent alpha other than 1 first, then a started ALPHA
        // animator, then the parent's value, which is 1 here, or 1 with no parent info.
        if (aniInfo != null && Float.compare(aniInfo.mAlpha, 1.f) != 0) {
            mAniInfo.mAlpha = aniInfo.mAlpha;
            mDurationForRendering = Math.max(mDurationForRendering, 0);
        } else {
            alphaAni = mAnimatorMap.get(GLAnimatorCreator.TYPE.ALPHA);
            if (alphaAni != null && alphaAni.isStarted()) {
                mAniInfo.mAlpha = GLAnimatorUtil.getCurrValue(alphaAni, GLAnimatorCreator.TYPE.ALPHA);
                mDurationForRendering = Math.max(mDurationForRendering, alphaAni.getRemainDur());
            } else {
                mAniInfo.mAlpha = aniInfo != null ? aniInfo.mAlpha : 1f;
                mDurationForRendering = Math.max(mDurationForRendering, 0);
            }
        }
    }

    /**
     * Releases GL textures, layout rules, the accessibility view and geometry; setPosParam must
     * run again to reallocate the buffers before the view can draw geometry.
     */
    public void onUnbind() {
        deleteAllTexture();
        mIsInitialized = false;
        mPosParam.clearRule();
        unbindVirtualView();
        this.mVertexBuffer = null;
        this.mIndexBuffer = null;
        this.mTextureBuffer = null;
        mParent = null;
    }

    /**
     * Deletes every state texture and clears the initialized flag, so the view counts as not
     * initialized until onInitialize runs again.
     */
    public void deleteAllTexture() {
        mNormalCache.deleteTexture();
        mPressedCache.deleteTexture();
        mSelectedCache.deleteTexture();
        mDisabledCache.deleteTexture();
        mHoverCache.deleteTexture();
        mIsInitialized = false;
    }

    /**
     * The virtual view always gets the new value, but a frame is requested only when the
     * visibility actually changed.
     */
    public void setVisible(int visible) {
        final int old = mVisibility;
        mVisibility = visible;
        if (mVirtualView != null) {
            mVirtualView.setVisibility(visible);
        }
        if (old != mVisibility) {
            requestRender();
        }
    }

    public boolean isVisible() {
        return mVisibility == View.VISIBLE;
    }

    /**
     * pts holds x then y in the same coordinate space as getTouchPosition(); touch-skip and
     * non-visible views never match.
     */
    public boolean findViewByCoords(float[] pts) {
        return !mIsTouchSkip && isVisible() && getTouchPosition().contains(pts[0], pts[1]);
    }

    public Position getTouchPosition() {
        return mMyPosition;
    }

    /**
     * Returns true when this view consumes the event. A disabled view clears its touch state and
     * returns true, swallowing the event; a visible-false but enabled view returns false.
     */
    public boolean onTouchEvent(MotionEvent event, float[] pts) {
        if (mIsEnabled && isVisible()) {
            switch (event.getActionMasked() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A press starts only inside the bounds; a down outside leaves the state
                    // untouched and returns false.
                    if (getTouchPosition().contains(pts[0], pts[1])) {
                        mTouched[0] = pts[0];
                        mTouched[1] = pts[1];
                        mTouchDurTime = System.currentTimeMillis();
                        mLongClickSent = false;
                        mIsTouched = true;
                        if (mInf != null) {
                            mInf.onPressed(true);
                        }
                        return true;
                    }
                    break;
                // Cancel drops the touch and releases the pressed look, but returns false.
                case MotionEvent.ACTION_CANCEL:
                    mTouched[0] = .0f;
                    mTouched[1] = .0f;
                    mLongClickSent = false;
                    mIsTouched = false;
                    if (mInf != null) {
                        mInf.onPressed(false);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mIsTouched && getTouchPosition().contains(pts[0], pts[1])) {
                        // The long press is checked only when move events arrive, with no timer.
                        // With the 500 ms default, a move 600 ms after down calls onLongClick; a
                        // false return lets the next move try again.
                        if (!mLongClickSent) {
                            long def = System.currentTimeMillis() - mTouchDurTime;
                            if (def > mLongClickDuration && mInf != null) {
                                mLongClickSent = mInf.onLongClick();
                            }
                        }
                        return true;
                    } else {
                        mTouched[0] = .0f;
                        mTouched[1] = .0f;
                        mLongClickSent = false;
                        mIsTouched = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    boolean isRespons = false;
                    if (mIsTouched && getTouchPosition().contains(pts[0], pts[1])) {//터치한 시점과 떼는 시점 모두 영역내에 있고 오버 안된 상태
                        // A long press that onLongClick accepted replaces the click on release.
                        if (!mLongClickSent && mInf != null) {
                            mInf.onClick();
                        }
                        isRespons = true;
                    } else {
                        isRespons = false;
                    }
                    mTouched[0] = .0f;
                    mTouched[1] = .0f;
                    mLongClickSent = false;
                    mIsTouched = false;
                    if (mInf != null) {
                        mInf.onPressed(false);
                    }
                    return isRespons;
                default:
                    break;
            }
            return false;
        }
        // Reached when the view is disabled or not visible: any touch in progress is dropped.
        mTouched[0] = .0f;
        mTouched[1] = .0f;
        mLongClickSent = false;
        mIsTouched = false;
        return !mIsEnabled;
    }

    /**
     * Shares the flag used by touch handling, so getTextureHandle shows the pressed texture.
     */
    public void setPressed(boolean pressed) {
        mIsTouched = pressed;
        requestRender();
    }

    public boolean isPressed() {
        return mIsTouched;
    }

    /**
     * The bitmap only goes into the cache here; onPreDraw calls buildTexture on every cache each
     * frame.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mNormalCache.setBitmap(bitmap);
        requestRender();
    }

    public void setImageBitmapPressed(Bitmap bitmap) {
        mPressedCache.setBitmap(bitmap);
        requestRender();
    }

    public void setImageBitmapSelected(Bitmap bitmap) {
        mSelectedCache.setBitmap(bitmap);
        requestRender();
    }

    public void setImageBitmapDisabled(Bitmap bitmap) {
        mDisabledCache.setBitmap(bitmap);
        requestRender();
    }

    /**
     * Disabling also clears the pressed state so the view is not left showing a pressed image.
     */
    public void setEnabled(boolean enable) {
        final boolean old = mIsEnabled;
        mIsEnabled = enable;
        if (!enable) {
            mIsTouched = false;
        }
        if (old != enable) {
            requestRender();
        }
    }

    /**
     * Skipping also drops any current press; the flag only affects findViewByCoords.
     */
    public void setTouchSkip(boolean skip) {
        mIsTouchSkip = skip;
        if (skip) {
            mIsTouched = false;
        }
    }

    public void setSelected(boolean select) {
        final boolean old = mIsSelected;
        mIsSelected = select;
        if (old != select) {
            requestRender();
        }
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setRotatable(boolean rotatable) {
        final boolean old = mIsRotatable;
        mIsRotatable = rotatable;
        if (old != rotatable) {
            requestRender();
        }
    }

    public boolean isRotatable() {
        return mIsRotatable;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public GLPosParam getPosParam() {
        return mPosParam;
    }

    /**
     * A null param keeps the current rectangle but still rebuilds the vertices. The index and
     * texture-coordinate buffers are filled only on first allocation, since they never change.
     */
    public void setPosParam(GLPosParam param, Position wrapContent, boolean fixWithImageRatio) {
        if (param != null) {
            mMyPosition.set(param.glPosParam(wrapContent, fixWithImageRatio));
        }
        makeVertexBuffer();
        makeIndexBuffer();
        makeTextureBuffer();
        // Records the laid-out center before any animation moves the rectangle.
        mDeployedCenterPoint[0] = mMyPosition.centerX();
        mDeployedCenterPoint[1] = mMyPosition.centerY();
    }

    public void setPosParam(GLPosParam param, Position wrapContent) {
        setPosParam(param, wrapContent, false);
    }

    /**
     * Uses the screen bounds from the GL context as the wrap-content area.
     */
    public void setPosParam(GLPosParam param) {
        setPosParam(param, mInf.getSCInf().getGLCtx().getScreenBound());
    }

    /**
     * Builds a quad centered at the origin from width and height only, so position comes from the
     * translate matrix. For example, width 100 and height 40 give corners (-50, 20), (-50, -20),
     * (50, -20) and (50, 20). Four bytes per float are allocated.
     */
    protected void makeVertexBuffer() {
        synchronized (mSyncVertexBuf) {
            if (mVertexBuffer == null) {
                mVertexBuffer = ByteBuffer.allocateDirect(CameraGLUtils.SQUARE_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            } else {
                // Reusing the buffer needs clear() so that put writes again from index 0.
                mVertexBuffer.clear();
            }
            float[] vertices = new float[]{
                    -.5f * mMyPosition.width, .5f * mMyPosition.height, 0.0f, //left-top
                    -.5f * mMyPosition.width, -.5f * mMyPosition.height, 0.0f, //left-bottom
                    .5f * mMyPosition.width, -.5f * mMyPosition.height, 0.0f, //right-bottom
                    .5f * mMyPosition.width, .5f * mMyPosition.height, 0.0f//right-top
            };
            mVertexBuffer.put(vertices);
        }
    }

    protected void makeIndexBuffer() {
        if (mIndexBuffer == null) {
            // Two bytes per short index; filled once, since the quad's topology is fixed.
            mIndexBuffer = ByteBuffer.allocateDirect(CameraGLUtils.SQUARE_INDICES.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
            mIndexBuffer.put(CameraGLUtils.SQUARE_INDICES);
        }
    }

    protected void makeTextureBuffer() {
        if (mTextureBuffer == null) {
            mTextureBuffer = ByteBuffer.allocateDirect(CameraGLUtils.SQUARE_TEXTURE_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mTextureBuffer.put(CameraGLUtils.SQUARE_TEXTURE_VERTICES);
        }
    }

    /**
     * Rewrites the existing vertex buffer in place for a size change during an animation; does
     * nothing before the first setPosParam has allocated it.
     */
    public void updateVertexBuffer() {
        //resize animation update
        if (mVertexBuffer != null) {
            mVertexBuffer.position(0);
            float[] vertices = new float[]{
                    -.5f * mMyPosition.width, .5f * mMyPosition.height, 0.0f, //left-top
                    -.5f * mMyPosition.width, -.5f * mMyPosition.height, 0.0f, //left-bottom
                    .5f * mMyPosition.width, -.5f * mMyPosition.height, 0.0f, //right-bottom
                    .5f * mMyPosition.width, .5f * mMyPosition.height, 0.0f//right-top
            };
            mVertexBuffer.put(vertices);
        }
    }

    @Override
    public GLViewBase getParentView() {
        return (GLViewBase) mParent;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    /**
     * Base views draw nothing; subclasses supply the drawing.
     */
    @Override
    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram prog, RenderProgramStencil renderProgramStencil) {
    }

    public void onDraw(float[] vpMatrix, float zRotation, RenderProgramPreview prog) {
    }

    @Override
    public void onDebugDraw(DebugShader prog, float zRotation) {
        if (isVisible()) {
            prog.drawViewBound(mMyPosition, zRotation);
        }
    }

    /**
     * Draws the hover texture over this view only when it is visible, has a VirtualView, and its
     * id equals the hovered id passed in.
     */
    @Override
    public void onHoverDraw(float[] vpMatrix, float zRotation, RenderProgram prog, RenderProgramStencil renderProgramStencil, int id) {
        if (mVisibility != View.VISIBLE || mVirtualView == null || id != getVirtualViewId()) {
            return;
        }
        // Matrix.rotateM multiplies the current contents of mRotateMatrix by a rotation about Z.
        Matrix.rotateM(mRotateMatrix, 0, zRotation, //Z-rotation
                0.f, 0.f, 1.f);
        glUniformMatrix4fv(prog.uTranslateMatrix, 1, false, mTranslateMatrix, 0);//위치
        glUniformMatrix4fv(prog.uScaleMatrix, 1, false, mScaleMatrix, 0);//크기
        glUniformMatrix4fv(prog.uVPMatrix, 1, false, vpMatrix, 0);
        glUniformMatrix4fv(prog.uRotateMatrix, 1, false, mRotateMatrix, 0);//회전매트릭스 (vertex shader)
        glUniform1f(prog.uColorDecision, 1.0f);
        glUniform1fv(prog.uAfterEffectArray, 6, mAfterEffectArray, 0);
        glUniform1f(prog.uMorphRatio, 0f);
        // Texture unit 0 holds the hover cache for this draw.
        glActiveTexture(GL_TEXTURE0);
        glUniform1i(prog.uTexture, 0); // 0~31까지 TEXTURE0~31을 선별할수있는 값(프래그먼트 쉐이더)
        glBindTexture(GL_TEXTURE_2D, mHoverCache.mTextureHandle);
        glVertexAttrib4fv(prog.aColor, mViewTintColor, 0);//버텍스 쉐이더
        if (mVertexBuffer != null) {
            glVertexAttribPointer(prog.aCoord, 3, GL_FLOAT, false, 0, mVertexBuffer);//정점위치 위치
        }
        glEnableVertexAttribArray(prog.aCoord);
        if (mTextureBuffer != null) {
            glVertexAttribPointer(prog.aTexCoord, 2, GL_FLOAT, false, 0, mTextureBuffer);//정점에 매칭되는 텍스처 위치
        }
        glEnableVertexAttribArray(prog.aTexCoord);
        // Draws the quad as indexed triangles using all of CameraGLUtils.SQUARE_INDICES; skipped
        // while no index buffer exists.
        if (mIndexBuffer != null) {
            glDrawElements(GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GL_UNSIGNED_SHORT, mIndexBuffer);
        }
        // Attribute arrays are disabled again so the next view's draw starts from a clean
        // attribute state.
        glDisableVertexAttribArray(prog.aCoord);
        glDisableVertexAttribArray(prog.aTexCoord);
    }

    public float[] getDeployedCenterPoint() {
        return mDeployedCenterPoint;
    }

    @Override
    public boolean isPreviewProgram() {
        return false;
    }

    public boolean isNeedPrevGLRenderContinuously() {
        return false;
    }

    public boolean isDrawBackground() {
        return false;
    }

    /**
     * Applies the interpolator only when an animator was created; a start equal to end returns
     * null.
     */
    public GLAnimator startAnimator(float start, float end, GLAnimatorCreator.TYPE type, long dur, AnimatorListener animatorListener, Interpolator vi) {
        GLAnimator result = startAnimator(start, end, type, dur, animatorListener);
        if (result != null) {
            result.setInterpolator(vi);
        }
        return result;
    }

    public GLAnimator startAnimatorNotAdd(float start, float end, GLAnimatorCreator.TYPE type, long dur, AnimatorListener animatorListener, Interpolator vi) {
        GLAnimator result = startAnimatorNotAdd(start, end, type, dur, animatorListener);
        if (result != null) {
            result.setInterpolator(vi);
        }
        return result;
    }

    /**
     * Same as startAnimator, but passes null rather than this to GLAnimatorCreator.create and
     * always calls plain start().
     */
    public GLAnimator startAnimatorNotAdd(float start, float end, GLAnimatorCreator.TYPE type, long dur, AnimatorListener animatorListener) {
        if (Float.compare(start, end) == 0) {
            return null;
        }

        // When the UI render mode reads 0, the time stamp is refreshed and a frame is requested so
        // the animation begins drawing.
        if (mInf.getSCInf().getGLCtx().getCurrentRenderModeUi() == 0) {
            UIGLSurfaceView.sTIME_STAMP = System.currentTimeMillis();
            requestRender();
        }
        GLAnimator alphaAni = GLAnimatorCreator.create(null, type);
        alphaAni.startValue(start);
        alphaAni.targetValue(end);
        alphaAni.setDuration(dur);
        final AnimatorListener l;
        // The default listener shows the view on start and sets it GONE when a SCALE, ALPHA,
        // SCALE_X or SCALE_Y animation ends at 0. For example ALPHA from 1 to 0 hides the view.
        if (animatorListener == null) {
            l = new AnimatorListener() {
                @Override
                public void onAnimationStart(GLAnimator animation) {
                    setVisible(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(GLAnimator animation) {
                    if ((animation.getType() == GLAnimatorCreator.TYPE.SCALE
                            || animation.getType() == GLAnimatorCreator.TYPE.ALPHA
                            || animation.getType() == GLAnimatorCreator.TYPE.SCALE_X
                            || animation.getType() == GLAnimatorCreator.TYPE.SCALE_Y)
                            && Float.compare(animation.getTargetVale(), .0f) == 0) {
                        setVisible(View.GONE);
                    }
                    // In render-stop-immediately mode, one more frame is queued on the UI GL view
                    // so the final value is drawn.
                    if (getSCInf().isRenderStopImmediatelyMode()) {
                        getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
                            @Override
                            public void run() {
                                requestRender();
                            }
                        });
                    }
                }
            };
        } else {
            l = animatorListener;
        }
        alphaAni.addListener(l);
        alphaAni.start();
        return alphaAni;
    }

    /**
     * Returns null when start equals end, without creating an animator or changing any state.
     */
    public GLAnimator startAnimator(float start, float end, GLAnimatorCreator.TYPE type, long dur, AnimatorListener animatorListener) {
        if (Float.compare(start, end) == 0) {
            return null;
        }

        if (mInf.getSCInf().getGLCtx().getCurrentRenderModeUi() == 0) {
            UIGLSurfaceView.sTIME_STAMP = System.currentTimeMillis();
            requestRender();
        }

        // The creator receives this view as owner, unlike startAnimatorNotAdd.
        GLAnimator alphaAni = GLAnimatorCreator.create(this, type);
        alphaAni.startValue(start);
        alphaAni.targetValue(end);
        alphaAni.setDuration(dur);
        final AnimatorListener l;
        if (animatorListener == null) {
            l = new AnimatorListener() {
                @Override
                public void onAnimationStart(GLAnimator animation) {
                    setVisible(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(GLAnimator animation) {
                    if ((animation.getType() == GLAnimatorCreator.TYPE.SCALE
                            || animation.getType() == GLAnimatorCreator.TYPE.ALPHA
                            || animation.getType() == GLAnimatorCreator.TYPE.SCALE_X
                            || animation.getType() == GLAnimatorCreator.TYPE.SCALE_Y)
                            && Float.compare(animation.getTargetVale(), .0f) == 0) {
                        setVisible(View.GONE);
                    }
                    if (getSCInf().isRenderStopImmediatelyMode()) {
                        getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
                            @Override
                            public void run() {
                                requestRender();
                            }
                        });
                    }
                }
            };
        } else {
            l = animatorListener;
        }
        alphaAni.addListener(l);
        // Focus views start alpha animators through the GLAnimatorAlpha overload that takes the
        // end value.
        if (this instanceof GLFocusInf && alphaAni.getType() == GLAnimatorCreator.TYPE.ALPHA) {
            ((GLAnimatorAlpha) alphaAni).start(end);
        } else {
            alphaAni.start();
        }
        return alphaAni;
    }

    /**
     * Returns 0 when no animator of the type is registered.
     */
    public long getRemainDur(GLAnimatorCreator.TYPE type) {
        GLAnimator ani = mAnimatorMap.get(type);
        return ani != null ? ani.getRemainDur() : 0L;
    }

    @Override
    public void onAnimatorAdd(GLAnimator animator) {
        // Keyed by type, so a newer animator of the same type replaces the old entry.
        mAnimatorMap.put(animator.getType(), animator);
    }

    @Override
    public void onAnimatorRemove(GLAnimator animator) {
        mAnimatorMap.remove(animator.getType());
    }

    /**
     * Cancels every registered animator and then empties the map; the ConcurrentHashMap iterator
     * does not throw if cancel callbacks remove entries during the loop.
     */
    public void clearAnimation() {
        if (mAnimatorMap == null) {
            return;
        }
        final Iterator entries_i = mAnimatorMap.entrySet().iterator();
        while (entries_i.hasNext()) {
            Map.Entry entry_i = (Map.Entry) entries_i.next();
            GLAnimator me_i = (GLAnimator) entry_i.getValue();
            if (me_i != null) {
                me_i.cancel();
            }
        }
        mAnimatorMap.clear();
    }

    /**
     * Priority: disabled texture when disabled (GLRecButton always counts as enabled), else
     * selected over pressed, and handle 0 falls back to normal. For example, touched and selected
     * gives selected, and disabled with no disabled texture gives normal.
     */
    public int getTextureHandle() {
        int handle = 0;
        boolean recButton = this instanceof GLRecButton;//GLRecButton only
        if (mIsEnabled || recButton) {
            if (mIsTouched) {
                handle = mPressedCache.mTextureHandle;
            }
            if (mIsSelected) {
                handle = mSelectedCache.mTextureHandle;
            }
        } else {
            handle = mDisabledCache.mTextureHandle;
        }
        if (handle == 0) {
            handle = mNormalCache.mTextureHandle;
        }
        return handle;
    }

    public int getVirtualViewId() {
        return mVirtualViewId;
    }

    public String getContentsDesc() {
        return mContentsDescription;
    }

    /**
     * The first call creates the VirtualView with the given id; later calls keep the original id
     * and only update its text. Each call registers it in the accessibility map and redraws the
     * hover texture at the layout size.
     */
    public void setContentsDescription(int virtualViewId, String contentsDescription) {
        mContentsDescription = contentsDescription;
        if (mVirtualView == null) {
            mVirtualViewId = virtualViewId;
            mVirtualView = new VirtualView(mVirtualViewId, mContentsDescription);
        } else {
            mVirtualView.updateText(mContentsDescription);
        }
        mVirtualView.setVisibility(mVisibility);
        mVirtualView.setPosition(mMyPosition);
        getSCInf().getGLCtx().addAccessibilityMap(mVirtualViewId, mVirtualView);
        makeHoverTexture(mPosParam.mWidth, mPosParam.mHeight);
    }

    @Override
    public void setVirtualViewVisibility(boolean keepOwnVisibility, int visibility) {
        if (mVirtualView != null) {
            mVirtualView.setVisibility((keepOwnVisibility ? mVisibility : visibility));
        }
    }

    /**
     * Stretches the hover nine-patch over a new w by h ARGB_8888 bitmap and hands it to the hover
     * cache; a zero or negative size does nothing.
     */
    protected void makeHoverTexture(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        final NinePatchDrawable np = (NinePatchDrawable) DP.get(mInf)
                .getDrawable(R.drawable.lge_hover_focused);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cas = new Canvas(b);
        np.setBounds(0, 0, cas.getWidth(), cas.getHeight());
        np.draw(cas);
        mHoverCache.setBitmap(b);
    }

    /**
     * Resetting the id to -1 means onHoverDraw no longer matches any hovered id.
     */
    public void unbindVirtualView() {
        if (mVirtualView != null) {
            mVirtualView = null;
            mVirtualViewId = -1;
        }
    }

    /**
     * Does nothing while the shot context has no GL context.
     */
    public final void requestRender() {
        if (getSCInf().getGLCtx() != null) {
            getSCInf().getGLCtx().requestRender();
        }
    }

    public AniInfo getAniInfo() {
        return mAniInfo;
    }

    /**
     * Starts from the parent's blend type. withOutGradiation forces the default type 1. Otherwise
     * any transparency forces type 2: tint alpha below 1, animated alpha not equal to 1, or a
     * disabled view that is not a GLRecButton. For example, an alpha of 0.5 selects type 2.
     */
    protected void setBlendFunc(boolean withOutGradiation) {
        int type = getParentBlendFuncType();
        if (withOutGradiation) {
            type = DEFAULT_GL_BLEND_FUNC_TYPE;
        } else {
            if (Float.compare(mViewTintColor[3], 1.f) == 0 && Float.compare(mAniInfo.mAlpha, 1.f) == 0
                    && (mIsEnabled || this instanceof GLRecButton)) {
                //기존 타입 유지
            } else {
                type = 2;//alpha transparency (forward)
            }
        }
        setBlendFuncForcely(type);
    }

    /**
     * Maps a blend type number to GL blend factors; unknown numbers fall back to type 1.
     */
    protected void setBlendFuncForcely(int mBlendFuncType) {
        switch (mBlendFuncType) {
            case 2:
                GLES30.glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);//alpha transparency (forward)
                break;
            case 3:
                GLES30.glBlendFunc(GL_ONE, GL_ONE);
                break;
            case 4:
                GLES30.glBlendFunc(GL_ONE_MINUS_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
                break;
            case 5:
                GLES30.glBlendFunc(GL_CONSTANT_ALPHA, GL_ONE);//source weighted by the constant alpha set below
                // Type 5 weights the source by the constant color's alpha, which is set to the
                // current animated alpha.
                GLES30.glBlendColor(.0f, .0f, .0f, mAniInfo.mAlpha);
                break;
            default://case 1:
                GLES30.glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);//forward
                break;
        }
    }

    public int getBlendFuncType() {
        return mCurBlendFuncType;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public GLViewBase setBlendFuncType(int type) {
        mCurBlendFuncType = type;
        return this;
    }

    /**
     * This view's own blend type; children of a GLViewGroup may inherit it through
     * getParentBlendFuncType.
     */
    public int mCurBlendFuncType = DEFAULT_GL_BLEND_FUNC_TYPE;

    /**
     * A GLViewGroup parent with a non-default type overrides this view's own type; any other
     * parent, or none, keeps this view's type.
     */
    public int getParentBlendFuncType() {
        RenderingInterface parent = getParent();
        if (parent != null) {
            if (parent instanceof GLViewGroup) {
                int type = ((GLViewBase) parent).getBlendFuncType();
                if (type != DEFAULT_GL_BLEND_FUNC_TYPE) {
                    return type;
                }
            }
        }
        return mCurBlendFuncType;
    }

    public int getLongClickDuration() {
        return mLongClickDuration;
    }

    /**
     * Milliseconds a finger must stay down, seen on a move event, before onLongClick is called.
     */
    public void setLongClickDuration(int duration) {
        mLongClickDuration = duration;
    }
}
