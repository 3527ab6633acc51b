/*
 * Renders a horizontally scrolling row of textured items with OpenGL and animates the chosen item
 * to the screen center. One of the public init overloads loads per-item textures into
 * index-aligned caches, then the protected init derives the layout lines from the screen width and
 * the first item's size. Each frame, onPreDraw builds the textures and binds each item's handle,
 * and onDraw advances any running scroll animation before drawing every item shifted by the scroll
 * offset. Touch drags set a live offset (mDx), taps and flings start a timed centering animation,
 * and the final offset is folded into mScrollPosition. mListSync guards the item list and caches
 * while they are drawn or while their haptic flags are reset.
 */
package com.lge.camera.gl.glbase;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.gl.component.list.GLListInterface;
import com.lge.camera.gl.component.list.ListItemBase;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.ExpoEaseOutInterpolator;
import com.lge.camera.util.CamLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Implements OnRemoveHandler so that the HandlerRunnable posted by init to create the gesture
 * detector can be removed through the owner's post queue.
 */
public class GLHorizontalList extends GLViewBase implements HandlerRunnable.OnRemoveHandler {
    /**
     * SCROLL_TYPE_* records whether the latest scroll came from a drag or a fling; SCROLL_STATE_*
     * tells calculateScrollPosition whether an animated scroll is running.
     */
    protected static final int SCROLL_TYPE_NONE = 0;
    protected static final int SCROLL_TYPE_TOUCH = 1;
    protected static final int SCROLL_TYPE_FLING = 2;
    protected static final int SCROLL_STATE_IDLE = 0;
    protected static final int SCROLL_STATE_SCROLLING = 1;

    /**
     * The item list and each texture cache share indexes, and onPreDraw binds textures only when
     * mNormalCaches has exactly mList.size() entries.
     */
    protected ArrayList<ListItemBase> mList = null;
    protected GLTextureWrapper[] mNormalCaches = null;
    protected GLTextureWrapper[] mSelectedCaches = null;
    protected GLTextureWrapper[] mTextCaches = null;
    protected GLListInterface mListInf = null;

    /**
     * mInterpolator shapes the animated scroll in calculateScrollPosition; mTransitionInterpolator
     * only has its factor set on touch down and reset on fling.
     */
    protected DecelerateInterpolator mInterpolator = new DecelerateInterpolator();
    protected ExpoEaseOutInterpolator mTransitionInterpolator = new ExpoEaseOutInterpolator();
    protected GestureDetector mGLListGestureDetector = null;

    protected boolean mIsRTL = false;
    protected int mItemCntPerRow = 7;
    /**
     * Lists with this many items or fewer never scroll: checkMenuBoundary rejects every offset and
     * pins mScrollPosition to 0.
     */
    protected int mMinimumItemCntForCenterFocus = 2;
    protected int mCurListIndex = 0;
    protected int mLcdWidth = 0;
    protected int mLcdHeight = 0;
    protected int mMenuHeight = 0;
    protected int mMenuStartMargin = 0;
    protected int mMenuEndMargin = 0;
    protected int mItemWidth = 0;
    protected int mItemHeight = 0;
    protected int mItemGap = 0;
    protected boolean mIsScrolled = false;
    protected boolean mIsIgnoreTouchEvent = false;

    /**
     * Touch coordinates are screen pixels; mDx and mDy are the live drag offsets from the down
     * point, positive when the finger has moved left or up.
     */
    protected int mDownX = 0;
    protected int mDownY = 0;
    protected int mPrevX = 0;
    protected int mPrevY = 0;
    protected int mX = 0;
    protected int mY = 0;
    protected int mDx = 0;
    protected int mDy = 0;
    protected long mTouchDownTime = 0;

    /**
     * The total pixel offset (mScrollPosition + mDx) converted into view units by scaling by
     * mMyPosition.width / mLcdWidth.
     */
    protected float mXPosDiff = 0;

    /**
     * Set in init from the screen and item widths, e.g. screen 1080 and item 120 give center 540,
     * left baseline 420, right baseline 540 and a focus band from 480 to 600.
     */
    protected int mCenterPosition = 0;
    protected int mLeftBaseLine = 0;
    protected int mRightBaseLine = 0;
    protected int mCenterFocusLeft = 0;
    protected int mCenterFocusRight = 0;

    /**
     * mScrollPosition is the committed pixel offset; an animation moves mDx from
     * mScrollStartPosition by mMovePosition over mScrollDuration ms, and the result is committed
     * when it ends.
     */
    protected int mScrollPosition = 0;
    protected int mScrollState = SCROLL_STATE_IDLE;
    protected int mMovePosition = 0;
    protected int mScrollDuration = 0;
    protected long mScrollStartTime = 0L;
    protected long mScrollEndTime = 0L;
    protected int mScrollStartPosition = 0;
    protected int mScrollType = SCROLL_TYPE_NONE;
    public int mListType = -1;

    private boolean mIsItemClicked = false;
    protected Object mListSync = new Object();

    /**
     * 1 when the finger last moved right, 2 when it moved left, 0 after a tap; doHapticEffect
     * fires only for 1 or 2.
     */
    protected int mScrollDirection = 0;

    protected boolean mLongPressSupport = false;
    /**
     * View-space coordinates of the last ACTION_DOWN, stored only while long press is enabled and
     * read later by onLongPress.
     */
    private float[] mNormalizedXY;
    private boolean mIsLongPressed = false;

    public GLHorizontalList(GLViewBaseInf inf, GLListInterface listInf) {
        super(inf);
        this.mListInf = listInf;
    }

    @Override
    public void setPosParam(GLPosParam glPosParam) {
        super.setPosParam(glPosParam);
        // The hover highlight texture is rebuilt at item size whenever the position changes; the
        // item size stays zero until init has run.
        makeHoverTexture(mItemWidth, mItemHeight);
    }

	@Override
    public void onInitialize() {
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.setIdentityM(this.mScaleMatrix, 0);

        super.onInitialize();
    }

    @Override
    protected void makeVertexBuffer() {
        // A square whose side equals the view height, centered on the origin; every item reuses
        // this one quad and is placed by translation in onDraw.
        float[] vertexSquareArray = { -0.5f * mMyPosition.height, 0.5f * mMyPosition.height, 0.0f,                   // top left
                -0.5f * mMyPosition.height, -0.5f * mMyPosition.height, 0.0f,                                       // bottom left
                0.5f * mMyPosition.height, -0.5f * mMyPosition.height, 0.0f,                                     // bottom right
                0.5f * mMyPosition.height, 0.5f * mMyPosition.height, 0.0f, };                                   // top right

        if (mVertexBuffer == null) {
            // Allocated once with room for SQUARE_VERTICES floats at 4 bytes each, then cleared
            // and refilled in place on later calls.
            mVertexBuffer = ByteBuffer.allocateDirect(CameraGLUtils.SQUARE_VERTICES.length * 4).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        } else {
            ((Buffer) mVertexBuffer).clear();
        }
        // The put leaves the buffer position at its end; onPreDraw rewinds it to 0 before any
        // draw.
        mVertexBuffer.put(vertexSquareArray);
    }

    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        if (!isVisible()) return;

        synchronized (mListSync) {
            // Textures are built here each frame. The item at mCurListIndex gets its selected
            // texture only when a selected cache exists for the whole list; other items fall back
            // to a non-null normal texture. Nothing is bound when the cache size differs from the
            // list size.
            if (mNormalCaches != null && mNormalCaches.length > 0) {
                if (mList != null && mList.size() > 0) {

                    if (mNormalCaches.length == mList.size()) {
                        for (int i = 0; i < mNormalCaches.length; i++) {
                            if (mSelectedCaches != null && mSelectedCaches.length > 0 && mSelectedCaches.length == mList.size() && mCurListIndex == i) {
                                mSelectedCaches[i].buildTexture();
                                mList.get(i).setTextureHandle(mSelectedCaches[i].mTextureHandle);
                            } else if (mNormalCaches[i] != null) {
                                mNormalCaches[i].buildTexture();
                                mList.get(i).setTextureHandle(mNormalCaches[i].mTextureHandle);
                            }
                            mList.get(i).build(mMyPosition);
                        }
                    }
                }
            }
        }

        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.setIdentityM(this.mRotateMatrix, 0);
        // The running animation's alpha becomes the tint alpha shared by all items.
        mViewTintColor[3] = mAniInfo.mAlpha;
        // Rewinds the buffers so the attribute pointers in onDraw start at the first element.
        if (mVertexBuffer != null) ((Buffer) mVertexBuffer).position(0);
        if (mIndexBuffer != null) ((Buffer) mIndexBuffer).position(0);
        if (mTextureBuffer != null) ((Buffer) mTextureBuffer).position(0);
    }

    @Override
    public void onDraw(float[] viewProjMatrix, float rotation, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        if (!isVisible()) return;
        if (mList == null) return;

        synchronized (mListSync) {
            // Advances any running animated scroll first, so mDx is current before the offset is
            // derived.
            calculateScrollPosition();
            // For example, a view width of 2.0 units, a screen of 1080 px and an offset of 270 px
            // give mXPosDiff = 0.5.
            mXPosDiff = ((float) mMyPosition.width) * ((float) (mDx +mScrollPosition)) / mLcdWidth;
            mListInf.drawOriginalMark(mXPosDiff);
            for (int i = 0; i < mList.size(); i++) {
                /* haptic effect.. during touch move */
                doHapticEffect(i);

                Matrix.setIdentityM(this.mTranslateMatrix,0);
                Matrix.setIdentityM(this.mRotateMatrix, 0);
                // Rotation about Z follows the device orientation passed in by the caller.
                Matrix.rotateM(this.mRotateMatrix, 0, rotation, 0.0f, 0.0f, 1.0f);
                // Each item is placed at its own center shifted left by the scroll offset and is
                // vertically centered in the list.
                Matrix.translateM(mTranslateMatrix, 0, mList.get(i).getPosition().centerX() - (mXPosDiff), mMyPosition.centerY(), 0.0f);
                glUniformMatrix4fv(program.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
                glUniformMatrix4fv(program.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
                glUniformMatrix4fv(program.uVPMatrix, 1, false, viewProjMatrix, 0);
                glUniformMatrix4fv(program.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
                glUniform1f(program.uMorphRatio, 0.0f);
                glActiveTexture(GLES20.GL_TEXTURE0);
                glUniform1i(program.uTexture, 0);
                glBindTexture(GLES20.GL_TEXTURE_2D, mList.get(i).getTextureHandle());

                glVertexAttrib4fv(program.aColor, this.mViewTintColor, 0);

                glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
                glEnableVertexAttribArray(program.aCoord);
                glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
                glEnableVertexAttribArray(program.aTexCoord);

                glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);

                glDisableVertexAttribArray(program.aCoord);
                glDisableVertexAttribArray(program.aTexCoord);
            }
        }
    }

    /**
     * Gives one haptic pulse per item as it enters the center focus band during a drag. pos is the
     * item's on-screen left edge after the offset and start margin are applied. When moving left
     * (2), the item fires once its right edge lies between mCenterFocusLeft and the center. When
     * moving right (1), it fires once its left edge lies between the center and mCenterFocusRight.
     * The done flag is re-armed on touch down and on each direction change.
     */
    protected void doHapticEffect(int position) {
        int x = mList.get(position).getX();
        int pos = x - mDx - mScrollPosition - mMenuStartMargin;
        if (!mList.get(position).isHapticDone()) {
            if (mScrollDirection == 2 && pos < mLeftBaseLine) {
                if (pos + mItemWidth < mCenterPosition && pos + mItemWidth > mCenterFocusLeft) {
                    getSCInf().getGLCtx().doHapticEffect();
                    mList.get(position).setHapticDone(true);
                }
            } else if (mScrollDirection == 1 && pos > mRightBaseLine
                    && pos > mCenterPosition && pos < mCenterFocusRight) {
                getSCInf().getGLCtx().doHapticEffect();
                mList.get(position).setHapticDone(true);
            }
        }
    }

    /**
     * First moves each visible item's accessibility virtual view to its scrolled position, then
     * draws the hover texture over the one item whose virtual view id equals id.
     */
    @Override
    public void onHoverDraw(float[] viewProjMatrix, float rotation, RenderProgram program, RenderProgramStencil renderProgramStencil, int id) {
        if (!isVisible()) return;

        synchronized (mListSync) {
            // Recomputes the offset without advancing the animation, so it matches the last
            // onDraw.
            mXPosDiff = ((float) mMyPosition.width) * ((float) (mDx +mScrollPosition)) / mLcdWidth;
            for (int i = 0; i < mList.size(); i++) {
                final ListItemBase item = mList.get(i);
                // Skip if item is null or it's invisible
                if (item == null || item.getVirtualView() == null
                    || item.getVirtualView().mVisibility != 0) {
                    continue;
                }
                mList.get(i).updateVirtualViewPosition(mXPosDiff, mMyPosition.top);
                if (id == item.getVirtualViewId()) {
                    ((Buffer) mVertexBuffer).position(0);
                    ((Buffer) mIndexBuffer).position(0);
                    ((Buffer) mTextureBuffer).position(0);

                    Matrix.setIdentityM(this.mTranslateMatrix, 0);
                    Matrix.setIdentityM(this.mRotateMatrix, 0);
                    Matrix.rotateM(this.mRotateMatrix, 0, rotation, 0.0f, 0.0f, 1.0f);
                    Matrix.translateM(mTranslateMatrix, 0, mList.get(i).getPosition().centerX() - (mXPosDiff), mMyPosition.centerY(), 0.0f);
                    glUniformMatrix4fv(program.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
                    glUniformMatrix4fv(program.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
                    glUniformMatrix4fv(program.uVPMatrix, 1, false, viewProjMatrix, 0);
                    glUniformMatrix4fv(program.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
                    glUniform1f(program.uMorphRatio, 0.0f);
                    glActiveTexture(GLES20.GL_TEXTURE0);
                    glUniform1i(program.uTexture, 0);
                    glBindTexture(GLES20.GL_TEXTURE_2D, this.mHoverCache.mTextureHandle);

                    glVertexAttrib4fv(program.aColor, this.mViewTintColor, 0);

                    glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, this.mVertexBuffer);
                    glEnableVertexAttribArray(program.aCoord);
                    glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, this.mTextureBuffer);
                    glEnableVertexAttribArray(program.aTexCoord);

                    glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT,
                            this.mIndexBuffer);

                    glDisableVertexAttribArray(program.aCoord);
                    glDisableVertexAttribArray(program.aTexCoord);
                }
            }
        }
    }

    /**
     * Shared tail of both public init overloads. It needs a non-empty mList because the item
     * metrics come from item 0. The gesture detector is created later on the UI thread, so touches
     * before that runnable executes get no fling or long-press handling.
     */
    protected void init(int listIndex, int screenW, int screenH, int menuHeight, int menuStartMargin, int menuEndMargin, boolean isRTL) {

        mInf.getSCInf().postOnUiThread(new HandlerRunnable(GLHorizontalList.this) {
        	@Override
            public void handleRun() {
                mGLListGestureDetector = new GestureDetector(getSCInf().getActCtx(), new ListGestureDetector());
            }
        });

        mCurListIndex = listIndex;

        mLcdWidth = screenW;
        mLcdHeight = screenH;
        mMenuHeight = menuHeight;
        // The per-row count is forced to 7 regardless of the arguments.
        mItemCntPerRow = 7;
        mItemWidth = mList.get(0).getWidth();
        mItemHeight = mList.get(0).getHeight();

        mMenuStartMargin = menuStartMargin;
        mMenuEndMargin = menuEndMargin;
        mItemGap = mList.get(0).getHorizontalGap();
        mIsRTL = isRTL;

        // Derives the haptic baselines and the center focus band around half the screen width.
        mCenterPosition = mLcdWidth / 2;
        mLeftBaseLine = mCenterPosition - mItemWidth;
        mRightBaseLine = mCenterPosition;

        mCenterFocusLeft = mCenterPosition - mItemWidth / 2;
        mCenterFocusRight = mCenterPosition + mItemWidth / 2;
        
        // Registers the items' virtual views for accessibility; the arguments are ignored by this
        // class's override.
        setContentsDescription(-1, null);
        
        mIsItemClicked = false;
    }

    /**
     * Normal textures come from each item's image resource id; loading stops at the first id of
     * -1, so later slots stay null. Selected textures are kept only if every item has a selected
     * id; otherwise the whole selected cache is dropped. Caches that already exist are not rebuilt
     * on a later call.
     */
    public void init(ArrayList<ListItemBase> list, int listIndex, int screenW, int screenH, int menuHeight, int menuStartMargin,
            int menuEndMargin, boolean rtl) {
        mList = list;
        if (mNormalCaches == null) {
            mNormalCaches = new GLTextureWrapper[mList.size()];

            CamLog.i("CameraApp", "[GLList] setImageList - start : " + mList.size());
            for (int i = 0; i < mNormalCaches.length; i++) {
                int nor = mList.get(i).getImageResId();
                if (nor == -1)
                    break;
                mNormalCaches[i] = new GLTextureWrapper(toString());
                mNormalCaches[i].setDrawable(nor, getSCInf().getActCtx());
            }
            CamLog.i("CameraApp", "[GLList] setImageList - end");
        }

        if (mList != null && mList.size() > 0) {
            if (mSelectedCaches == null) {
                mSelectedCaches = new GLTextureWrapper[mList.size()];
                for (int i = 0; i < mSelectedCaches.length; i++) {
                    int sel = mList.get(i).getSelectedImgResId();
                    if (sel == -1) {
                        mSelectedCaches = null;
                        break;
                    }
                    mSelectedCaches[i] = new GLTextureWrapper(toString());
                    mSelectedCaches[i].setDrawable(sel, getSCInf().getActCtx());
                }
                CamLog.i("CameraApp", "[GLList] set selected ImageList - end");
            }
        }

        init(listIndex, screenW, screenH, menuHeight, menuStartMargin, menuEndMargin, rtl);
    }

    /**
     * Creates an empty texture wrapper for every item, then loads drawables from imageRes by
     * matching index.
     */
    public void init(int[] imageRes, ArrayList<ListItemBase> list, int listIndex, int screenW, int screenH, int menuHeight,
            int menuStartMargin, int menuEndMargin, boolean rtl) {
        mList = list;
        if (mNormalCaches == null) {
            mNormalCaches = new GLTextureWrapper[mList.size()];

            CamLog.i("CameraApp", "[GLList] setImageList - start : " + mList.size());
            for (int i = 0; i < mNormalCaches.length; i++) {
                mNormalCaches[i] = new GLTextureWrapper(toString());
            }
            CamLog.i("CameraApp", "[GLList] setImageList - end");
        }
        setImageList(imageRes);

        init(listIndex, screenW, screenH, menuHeight, menuStartMargin, menuEndMargin, rtl);
    }

    /**
     * Entries of 0 or below are skipped. imageRes must be no longer than mNormalCaches, because
     * entries are stored at the same indexes.
     */
    protected void setImageList(int[] imageRes) {
        CamLog.i("CameraApp", "[GLList] setImageList - start : " + imageRes.length);
        if (imageRes != null && imageRes.length > 0) {
            for (int i = 0; i < imageRes.length; i++) {
                if (imageRes[i] > 0) {
                    mNormalCaches[i].setDrawable(imageRes[i], getSCInf().getActCtx());
                }
            }
        }
        CamLog.i("CameraApp", "[GLList] setImageList - end");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, float[] xy) {
        // Hidden lists and touches claimed by the bar return false, so other views may handle
        // them.
        if (!isVisible() || mListInf.isBarTouched()) return false;

        // While disabled, only the coordinates are recorded, so a drag that continues after
        // re-enabling starts from the current finger point.
        if (!mIsEnabled) {
            mPrevX = (int) event.getX();
            mPrevY = (int) event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mX = (int) event.getX();
                mY = (int) event.getY();

                mDownX = mX;
                mDownY = mY;

            }
            return false;
        }

        if (mGLListGestureDetector != null) {
            // The detector sees the event first; if it reports the event as handled, the list's
            // own drag and tap handling is skipped.
            if (mGLListGestureDetector.onTouchEvent(event)) {
                return true;
            }
        }

        mPrevX = mX;
        mPrevY = mY;

        mX = (int) event.getX();
        mY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mLongPressSupport) {
                    mNormalizedXY = xy;
                }

                // A touch during an animation stops it where it is: the partial offset in mDx is
                // committed to mScrollPosition before the drag state is cleared.
                if (mScrollState != SCROLL_STATE_IDLE) {
                    mScrollEndTime = 0L;
                    mScrollState = SCROLL_STATE_IDLE;
                    mScrollPosition += mDx;

                    this.releaseTouchUp();
                }

                doTouchDownAction();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                doTouchUpAction(event, xy, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsIgnoreTouchEvent) {
                    doTouchMoveAction(0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts a new gesture at the current point, clears the scroll and click flags, stamps the
     * time for tap detection and re-arms every item's haptic flag.
     */
    protected void doTouchDownAction() {
        CamLog.i("CameraApp", "[GLList] doTouchDownAction");

        mDownX = mX;
        mDownY = mY;
        mIsScrolled = false;
        mIsItemClicked = false;
        mScrollType = SCROLL_TYPE_TOUCH;
        mTransitionInterpolator.setFactor(1.5f);

        mTouchDownTime = System.currentTimeMillis();

        if (mList != null) {
            synchronized (mListSync) {
                for (ListItemBase item : mList) {
                    item.setHapticDone(false);
                }
            }
        }
    }

    /**
     * dx is positive when the finger is left of the down point. A change of direction needs more
     * than 5 px between successive events and re-arms haptics. The selection moves by at most one
     * item per event, and a change is reported as a non-click selection. Offsets outside the
     * bounds are dropped, with checkLandscapeBoundary clamping mScrollPosition; otherwise the
     * offset becomes the live drag. Returns true only when the list actually scrolled.
     */
    public boolean doTouchMoveAction(int rotation) {
        CamLog.i("CameraApp", "[GLList] doTouchMoveAction");

        int dx = mDownX - mX;
        int dy = mDownY - mY;
        int prevIndex = mCurListIndex;
        int direction = (mPrevX - mX) < 0 ? 1 : 2;
        if(Math.abs(mPrevX - mX) > 5 && mScrollDirection != direction) {
            mScrollDirection = direction;

            synchronized (mListSync) {
                for (ListItemBase item : mList) {
                    item.setHapticDone(false);
                }
            }
        }

        mCurListIndex = checkCurrentSelectedIndex(dx, mPrevX - mX);
        if (prevIndex != mCurListIndex) {
            mListInf.onItemClicked(mCurListIndex, this.mListType, false, true);
        }
        mListInf.onListScrolled();
        if (!checkMenuBoundary(dx, dy, rotation)) {
            mDx = 0;
            mDy = 0;
        } else {
            mDx = dx;
            mDy = dy;
            mIsScrolled = true;
            return true;
        }
        return false;
    }

    public boolean doTouchUpAction(MotionEvent event, float[] xy, int rotation) {
        CamLog.i("CameraApp", "[GLList] doTouchUpAction. event.getAction : " + event.getAction());

        // While an animation runs, including one just started by onFling on this same ACTION_UP,
        // tap and centering logic are skipped.
        if (mScrollState == SCROLL_STATE_SCROLLING) return false;

        long touchUpTime = System.currentTimeMillis();
        long touchTime = touchUpTime - mTouchDownTime;

        int dx = (int) event.getX() - mDownX;
        int dy = (int) event.getY() - mDownY;

        // The same pixel-to-view conversion as mXPosDiff, used to hit-test in scrolled view
        // coordinates.
        float normalizedX = (float) (mMyPosition.width * (mDx + mScrollPosition)) / mLcdWidth;
        // A tap moves less than 30 px on both axes and lasts under 300 ms; it selects the item
        // under the finger and reports a real click.
        if (Math.abs(dx) < 30 && Math.abs(dy) < 30) {
            int selIdx = getNearestView(xy[0] + normalizedX, xy[1]);
            if (selIdx != -1 && touchTime < 300L) {
                if (mListInf != null) {
                    mListInf.onItemClicked(selIdx, mListType, true, false);
                    mInf.getSCInf().playSoundEffect(0);
                    // Direction 0 keeps doHapticEffect silent during the centering animation that
                    // follows.
                    mScrollDirection = 0;
                    getSCInf().getGLCtx().doHapticEffect();
                    mIsItemClicked = true;
                }
                mCurListIndex = selIdx;
            }
        }

        // Must come before the commit below, since moveSelectedPosition subtracts the
        // still-pending mDx. Example: item center 700, committed 100, mDx 20, screen 1080 gives a
        // move of 700-100-20-540 = 40; after the commit (120) the final offset is 160, which
        // places 700 at 540.
        moveSelectedPosition(mCurListIndex, mDx);

        mScrollPosition += mDx;

        this.releaseTouchUp();

        return true;
    }

    /**
     * Returns the first item whose horizontal span contains x and whose own or the list's vertical
     * span contains y, or -1. x must already include the scroll offset.
     */
    protected int getNearestView(float x, float y) {
        int ret = -1;
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                Position pos = mList.get(i).getPosition();
                if (pos.containsOnlyXPos(x) && (pos.containsOnlyYPos(y) || mMyPosition.containsOnlyYPos(y))) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Clears only the transient drag state and leaves mScrollPosition alone, so callers must
     * commit mDx before calling this.
     */
    protected void releaseTouchUp() {
        mIsScrolled = false;

        mDownX = 0;
        mDownY = 0;
        mDx = 0;
        mDy = 0;
        mIsIgnoreTouchEvent = false;
        mPrevX = 0;
        mPrevY = 0;
        mIsLongPressed = false;
    }

    public void setSupportLongPress(boolean enable) {
        mLongPressSupport = enable;
    }

    /**
     * Runs every frame from onDraw. While time remains, mDx = start + move × decelerate(progress),
     * and rendering is kept alive until the end time. Example: move 240, duration 300 ms, 150 ms
     * elapsed gives progress 0.5, interpolation 0.75 and mDx 180. Crossing a bound ends the
     * animation early, with mScrollPosition already clamped. When time runs out, the exact final
     * offset is committed.
     */
    protected void calculateScrollPosition() {
        if (mScrollState == SCROLL_STATE_SCROLLING) {
            long currentTime = System.currentTimeMillis();

            if (currentTime <= mScrollEndTime) {
                float progress = Math.min((float) (currentTime - mScrollStartTime) / mScrollDuration, 1.0f);
                double ratio = mMovePosition * mInterpolator.getInterpolation(progress);

                int scrollDx = mScrollStartPosition + (int) ratio;
                if (checkMenuBoundary(scrollDx, 0, 0)) {
                    mDx = scrollDx;
                    mDurationForRendering = Math.max(mDurationForRendering, mScrollEndTime - currentTime);
                } else {
                    mScrollEndTime = 0L;
                    mScrollState = SCROLL_STATE_IDLE;
                    this.releaseTouchUp();
                    checkSelectedItemAfterFling();
                    mDurationForRendering = Math.max(mDurationForRendering, 0);
                    CamLog.d("CameraApp", "[GLList] 1. fling - end");
                }

            } else {
                mScrollEndTime = 0L;
                mScrollState = SCROLL_STATE_IDLE;
                mDx = mMovePosition + mScrollStartPosition;
                mScrollPosition += mDx;
                this.releaseTouchUp();
                checkSelectedItemAfterFling();

                CamLog.d("CameraApp", "[GLList] 2. fling - end");
                mDurationForRendering = Math.max(mDurationForRendering, 0);
            }
        }
    }

    /**
     * Unless a tap already chose an item, picks the first item whose left edge after scrolling
     * lies within one item width left of the center, and reports it as a click. If no item
     * matches, mCurListIndex stays as it was. The click flag is always cleared at the end.
     */
    protected void checkSelectedItemAfterFling() {
        if (!mIsItemClicked) {
            int min, max;
            for (int i = 0; i < mList.size(); i++) {
                min = mList.get(i).getX() - mScrollPosition;
                max = mList.get(i).getX() - mScrollPosition;

                // min and max are equal, so this is a range test on the left edge alone, e.g.
                // between 420 and 540 for screen 1080 and item 120.
                if (min >= (mLcdWidth / 2 - mItemWidth) && max <= (mLcdWidth / 2)) {
                    mCurListIndex = i;
                    break;
                }
            }

            mListInf.onItemClicked(mCurListIndex, mListType, true, true);
            mMovePosition = 0;
            mScrollStartPosition = 0;
        }
        CamLog.d("CameraApp", "[GLList] mIsItemClicked ? " + mIsItemClicked);
        mIsItemClicked = false;
    }

    protected boolean checkMenuBoundary(int dx, int dy, int rotation) {
        // A short list is pinned at offset zero and reports out of bounds, so it never scrolls.
        if (mList != null && mList.size() <= mMinimumItemCntForCenterFocus) {
            mDownX = mX;
            mScrollPosition = 0;
            return false;
        }

        if (mList == null)
            return false;

        // In RTL, or at rotations other than 0 and 90, the last item is treated as the start edge.
        if (mIsRTL || (rotation != 0 && rotation != 90)) {
            return checkLandscapeBoundary(mList.get(mList.size() - 1), mList.get(0), dx, mScrollPosition);
        } else {
            return checkLandscapeBoundary(mList.get(0), mList.get(mList.size() - 1), dx, mScrollPosition);
        }

    }

    /**
     * Returns true when offset dx keeps the start item's center from passing right of the screen
     * center and the end item's right edge from passing left of it. On a violation,
     * mScrollPosition is clamped to the bound and mDownX reset, so the next move measures from the
     * current point. Example: center 540, start x 100, width 120, margin 20, dx -500 gives startX
     * 580 > 480, so the scroll becomes 80-480 = -400.
     */
    public boolean checkLandscapeBoundary(ListItemBase start, ListItemBase end, int dx, int scrollPos) {
        int startX = start.getX() - dx - scrollPos - mMenuStartMargin;

        if (startX > (mCenterPosition - start.getWidth() / 2)) {
            mDownX = mX;
            mScrollPosition = (start.getX() - mMenuStartMargin) - (mCenterPosition - start.getWidth() / 2);
            return false;
        }

        // the end boundary also uses half of the start item's width
        int endX = end.getX() + end.getWidth() - dx - scrollPos;
        if (endX < (mCenterPosition + start.getWidth() / 2)) {
            mDownX = mX;
            mScrollPosition = (end.getX() + end.getWidth()) - (mCenterPosition + start.getWidth() / 2);
            return false;
        }

        return true;
    }

    /**
     * Unbinds and clears the list object passed to init, deletes all cached textures and drops the
     * gesture detector. The caches become null, so the next init builds them fresh.
     */
    @Override
    public void onUnbind() {
        super.onUnbind();

        if (mList != null) {
            for (ListItemBase item : mList) {
                item.unbind();
            }
            mList.clear();
        }

        if (mNormalCaches != null && mNormalCaches.length > 0) {
            for (int i = 0; i < mNormalCaches.length; i++) {
                if (mNormalCaches[i] != null) {
                    mNormalCaches[i].deleteTexture();
                }
            }
            mNormalCaches = null;
        }

        if (mSelectedCaches != null && mSelectedCaches.length > 0) {
            for (int i = 0; i < mSelectedCaches.length; i++) {
                mSelectedCaches[i].deleteTexture();
            }
            mSelectedCaches = null;
        }

        if (mTextCaches != null && mTextCaches.length > 0) {
            for (int i = 0; i < mTextCaches.length; i++) {
                mTextCaches[i].deleteTexture();
            }
            mTextCaches = null;
        }

        mGLListGestureDetector = null;
        mIsItemClicked = false;
    }

    /**
     * Returns a committed offset that centers item selIdx; indices at or below margin give 0. Near
     * the end it aligns the last item with the edge, using lcdSize[1] as the width. Example: item
     * x 400, width 120, center 540 gives 400+60-540 = -80.
     */
    public int getCenterScrollPosition(int selIdx, int margin, int[] lcdSize, int endMargin, boolean rtl) {
        int dx = 0;
        if (mList == null || mList.size() <= 0 || selIdx <= margin) {
            return dx;
        }

        if (selIdx > margin && selIdx < mList.size() - margin) {
            ListItemBase cur = mList.get(selIdx);
            dx = cur.getX() + (cur.getWidth() / 2) - mCenterPosition;
        } else {
            ListItemBase end = mList.get(mList.size() - 1);
            if (rtl) {
                dx = end.getX() - endMargin;
            } else {
                dx = -lcdSize[1] + end.getX() + end.getWidth() + endMargin;
            }
        }
        return dx;
    }

    @Override
    public void setVisible(int visible) {
        mIsItemClicked = false;
        // Any non-zero value hides the list and stops the animation; 0 shows it and recenters the
        // current item.
        if (visible != 0) {
            this.releaseTouchUp();
            mScrollState = SCROLL_STATE_IDLE;
        } else {
            this.releaseTouchUp();

            mScrollPosition = getCenterScrollPosition(mCurListIndex, 0, new int[] { mLcdHeight, mLcdWidth }, mMenuEndMargin,
                    mIsRTL);
        }

        super.setVisible(visible);

        if (mList != null) {
            for (ListItemBase item : mList) {
                if (item != null) {
                    item.setVirtualViewVisibility(visible);
                }
            }
        }
    }

    /**
     * Moves the selection by one item when the current item's left edge crosses a baseline in the
     * drag direction. posDx > 0 means the finger moves left: once the edge passes left of
     * mLeftBaseLine, the next item is chosen, or the previous one in RTL. The result is clamped to
     * the list and also stored in mCurListIndex; a posDx of 0 leaves the selection unchanged.
     */
    public int checkCurrentSelectedIndex(int dx, int posDx) {
        if (mList == null) return 0;
        
        int position = mList.get(mCurListIndex).getX() - dx - mScrollPosition - mMenuStartMargin;

        if (posDx > 0) {
            if (position < mLeftBaseLine) {
                if (mIsRTL) {
                    mCurListIndex--;
                    if (mCurListIndex < 0)
                        mCurListIndex = 0;
                } else {
                    mCurListIndex++;
                    if (mCurListIndex > mList.size() - 1)
                        mCurListIndex = mList.size() - 1;
                }
            }
        } else if (posDx < 0) {
            if (position > mRightBaseLine) {
                if (mIsRTL) {
                    mCurListIndex++;
                    if (mCurListIndex > mList.size() - 1)
                        mCurListIndex = mList.size() - 1;
                } else {
                    mCurListIndex--;
                    if (mCurListIndex < 0)
                        mCurListIndex = 0;
                }
            }
        }
        return mCurListIndex;
    }

    /**
     * Starts a 300 ms animation from offset 0 whose distance brings the center of selIdx to the
     * screen center, given that dx is yet to be committed into mScrollPosition.
     */
    public void moveSelectedPosition(int selIdx, int dx) {
        CamLog.d("CameraApp", "[GLList] moveSelctedPosition to : " + selIdx);
        int fd = 300;
        int baseLine = mLcdWidth / 2;
        int selX = mList.get(selIdx).getX() + mList.get(selIdx).getWidth() / 2;
        int selDx = selX - mScrollPosition - dx;
        mMovePosition = selDx - baseLine;
        CamLog.d("CameraApp", "[GLList] difference  to : " + (selDx - mMovePosition));

        mScrollDuration = fd;
        mScrollState = SCROLL_STATE_SCROLLING;
        mScrollStartTime = System.currentTimeMillis();
        mScrollEndTime = mScrollStartTime + mScrollDuration;
        mScrollStartPosition = 0;
    }

    /**
     * Same as moveSelectedPosition, but with no pending drag offset and a caller-chosen duration
     * in ms.
     */
    public void selectedPosition(int selIdx, int fd) {
        CamLog.d("CameraApp", "[GLList] moveSelctedPosition to : " + selIdx);
        int baseLine = mLcdWidth / 2;
        int selX = mList.get(selIdx).getX() + mList.get(selIdx).getWidth() / 2;
        int selDx = selX - mScrollPosition;
        mMovePosition = selDx - baseLine;
        CamLog.d("CameraApp", "[GLList] difference  to : " + (selDx - mMovePosition));

        mScrollDuration = fd;
        mScrollState = SCROLL_STATE_SCROLLING;
        mScrollStartTime = System.currentTimeMillis();
        mScrollEndTime = mScrollStartTime + mScrollDuration;
        mScrollStartPosition = 0;
    }

    protected class ListGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent ev) {
            if (!mLongPressSupport) {
                CamLog.d("CameraApp", "[GLList] do not support long press.");
                return;
            }

            // Long press is refused until 500 ms past the last animation's duration, counted from
            // its start.
            if (System.currentTimeMillis() - mScrollStartTime < (mScrollDuration + 500)) {
                CamLog.e("CameraApp", "[GLList] not ready to onLongPress");
                return;
            }

            float normalizedX = (float) (mMyPosition.width * (mDx + mScrollPosition)) / mLcdWidth;
            // Hit-tests the saved down point shifted by the current scroll offset in view units.
            int selIdx = getNearestView(mNormalizedXY[0] + normalizedX, mNormalizedXY[1]);

            CamLog.d("CameraApp", "[GLList] onLongPress - selected idx : " + selIdx);
            if (selIdx > -1) {
                mIsLongPressed = true;
                if (mListInf != null) {
                    mListInf.onItemLongClicked(selIdx);
                }
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int delta = 0;
            if (e1 == null || e2 == null) {
                return false;
            }
            if (Math.abs(velocityX) < 900.0f) {
                return false;
            }

            mScrollDuration = 500;
            mMovePosition = (int) ((-1.0f * velocityX / 2000) * mScrollDuration);
            mScrollState = SCROLL_STATE_SCROLLING;
            mScrollType = SCROLL_TYPE_FLING;
            mTransitionInterpolator.resetFactor();
            mScrollStartTime = System.currentTimeMillis();
            mScrollEndTime = mScrollStartTime + mScrollDuration;
            mScrollStartPosition = mDx;

            CamLog.i("CameraApp", "[GLList] onFling - start, mMovePosition : " + mMovePosition + ", mScrollStartPosition : " + mScrollStartPosition + ", total : " + (mMovePosition + mScrollStartPosition));

            int mediator = mItemWidth + mItemGap;
            // With items 120 wide and a gap of 30, 750 px becomes 5 items; integer division drops
            // the remainder.
            int scrollCnt = (mMovePosition + mScrollStartPosition) / mediator;
            if(mIsRTL) {
                scrollCnt *= -1;
            }

            CamLog.i("CameraApp", "[GLList] scroll item cnt : " + scrollCnt);

            int targetIndex = mCurListIndex + scrollCnt;

            targetIndex = targetIndex > mList.size() - 1
                    ? mList.size() - 1 : targetIndex >= 0 ? targetIndex : 0;

            CamLog.i("CameraApp", "[GLList] target scroll item index : " + targetIndex);

            int baseLine = mLcdWidth / 2;
            int selX = mList.get(targetIndex).getX() + mList.get(targetIndex).getWidth() / 2;
            int selDx = selX - mScrollPosition - mDx;

            mMovePosition = selDx - baseLine;

            // A positive distance means the content moves left, which matches direction 2, so the
            // haptics follow the fling.
            mScrollDirection = mMovePosition > 0 ? 2 : 1;
            CamLog.i("CameraApp", "[GLList] onFling - mMovePosition : " + mMovePosition + ", mScrollStartPosition : " + mScrollStartPosition);

            // The superclass returns false, so onTouchEvent still handles the ACTION_UP, which
            // then stops at the SCROLLING check.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
    @Override
    public void setContentsDescription(int index, String text) {
        // Registers every non-null item's virtual view id with the accessibility map; index and
        // text are not used.
        for (ListItemBase item : mList) {
            if (item != null) {
                getSCInf().getGLCtx().addAccessibilityMap(item.getVirtualViewId(), item.getVirtualView());
            }
        }
    }

	@Override
	public void onRemoveRunnable(HandlerRunnable runnable) {
		mInf.getSCInf().removePostRunnable(runnable);
	}

    public void setCurListIndex(int curListIndex) {
        mCurListIndex = curListIndex;
    }

	/**
	 * Sets the item count at or below which the list refuses to scroll.
	 */
	public void setMinItemCount(int cnt) {
		mMinimumItemCntForCenterFocus = cnt;
	}
    
    /**
     * True after a drag within bounds, until the touch is released or the list is hidden.
     */
    public boolean isScrolled() {
        return mIsScrolled;
    }
}
