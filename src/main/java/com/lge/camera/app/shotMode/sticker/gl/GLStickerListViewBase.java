/*
 * Base for a horizontally scrolling OpenGL sticker list. It keeps view holders, with one
 * accessibility VirtualView registered for each. A StickerDataContributor loads items in the
 * background, and each result is moved onto the UI GL thread before it replaces or extends the
 * list. setPosParam derives item size, window size, touch slop, the texture pool and the vertex
 * buffers from the view bounds. Touches go first to a GestureDetector whose scroll and fling
 * callbacks call the subclass hooks checkScroll and doFling, and a finished touch goes to
 * actionForTouchUp. Subclasses own selection, windowing, per-frame layout and removal.
 */
package com.lge.camera.app.shotMode.sticker.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lge.camera.R;
import com.lge.camera.app.shotMode.sticker.contents.db.StickerDataContributor;
import com.lge.camera.app.shotMode.sticker.contents.db.StickerDataLoadListener;
import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLTextureWrapper;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.VirtualView;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.gl.utils.animator.GLAnimatorUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * E is the holder type stored in mViewHolderList, and it is also the type that the contributor's
 * untyped results are cast to.
 */
public abstract class GLStickerListViewBase<E extends GLStickerListViewHolder> extends GLViewBase implements StickerDataLoadListener {


    public static final int FLING = 1500;
    public static final int LIST_POISTION_DEFAULT = 0;
    public static final int LIST_POISTION_UPSIDE = 1;
    protected static final long FORCE_SCROLL_CLICK = 350;

    protected static final long FORCE_SCROLL_DRAG_END = 150;

    /**
     * Index-aligned with mVirtualViewList, because every add or clear path changes both lists
     * together.
     */
    protected CopyOnWriteArrayList<E> mViewHolderList = new CopyOnWriteArrayList<>();

    protected ArrayList<VirtualView> mVirtualViewList = new ArrayList<>();
    protected GLAnimator mListFlingUpDownAni = null;
    private GestureDetector mGestureDetector = null;
    protected StickerListInterface mListInterface = null;
    /**
     * A value of -1 in mWindowStart or mWindowEnd means no visible window has been computed yet,
     * and onHoverDraw and onDebugDraw skip their work in that state.
     */
    protected int mWindowStart = -1;
    protected int mWindowEnd = -1;
    protected int mForceScrollTo = -1;
    /**
     * When mWindowSize is -1, setWindowAndItemParams derives the window size from the bounds
     * instead of the item size.
     */
    protected int mWindowSize;
    protected int mCurrentSelected = 0;
    protected int mIsListMoved = 0;
    protected int mItemSizeWidthInt = 0;
    protected int mItemSizeHeightInt = 0;
    protected float mPositionYGap = 0.0f;
    protected float mScrolledX = 0;
    protected float mItemSize = -1;
    protected float mItemImageSize = -1;
    protected float mPadding = 0;
    protected float mTouchSlop = 0;
    protected long mAniDuration = 0;
    protected boolean mForceScroll = false;
    protected boolean mIsEditMode = false;
    protected boolean mUseFlingGesture = false;
    protected boolean mIsDrag = false;
    /**
     * Holds the point where ACTION_DOWN landed; unlike mTouchedPoint, it is not updated by moves
     * or scrolls.
     */
    protected float[] mClickChecker = new float[2];
    protected float[] mTouchedPoint = new float[2];

    protected GLTextureWrapper mDeleteIconTexture;
    protected float[] mDeleteIconScaleMatrix = new float[16];
    protected FloatBuffer mBadgeVertexBuffer = null;
    /**
     * Sized to mWindowSize + 2 in setPosParam; its textures are deleted before each reallocation
     * and again in onUnbind.
     */
    protected StickerListItemTexture[] mDrawPool;

    protected StickerDataContributor mContributor;

    protected int mPoolDelta = 0;
    protected int mBufferIndex = 0;
    /**
     * Computed once at construction through calcBadgeSizeScale, so a subclass changes the badge
     * size by overriding that method.
     */
    protected final float BADGE_SIZE_SCALE = calcBadgeSizeScale();

    public GLStickerListViewBase(GLViewBaseInf i) {
        super(i);
        // ListGestureDetector is the listener that turns scroll and fling gestures into
        // checkScroll and doFling calls.
        mGestureDetector = new GestureDetector(getSCInf().getActCtx(), new ListGestureDetector());
    }

    public GLStickerListViewBase(GLViewBaseInf i, boolean isUse) {
        this(i);
        setUseFlingGesture(isUse);
    }

    public void setUseFlingGesture(boolean useFling) {
        mUseFlingGesture = useFling;
    }

    /**
     * The listener is registered before the asynchronous load starts, so completion is reported
     * back to this view. A null contributor is only stored.
     */
    public void injectContributor(StickerDataContributor c) {
        mContributor = c;
        if (mContributor != null) {
            mContributor.setStickerDataLoadListener(this);
            mContributor.getListAsync(getSCInf().getActCtx());
        }
    }

    public StickerDataContributor getContributor() {
        return mContributor;
    }

    public void setPositionYGap(float gap) {
        mPositionYGap = gap;
    }

    /**
     * Each holder gets its own VirtualView with a fresh view id in the accessibility map.
     * onItemChanged is posted to the shot handler, so it runs later rather than inline, and
     * mListInterface must be set by then.
     */
    public synchronized void addList(final List<E> items) {
        mViewHolderList.addAll(items);
        for (int i = 0; i < items.size(); i++) {
            VirtualView item = new VirtualView(View.generateViewId(), "item");
            mVirtualViewList.add(item);
            mInf.getSCInf().getGLCtx().addAccessibilityMap(item.mId, item);
        }
        mInf.getSCInf().getShotCtxHandler().post(new Runnable() {
            @Override
            public void run() {
                mListInterface.onItemChanged();
            }
        });
    }

    /**
     * addList sends the single change notification. The window is then reset to -1 so the subclass
     * recomputes it from the new items before setSelect applies the requested index.
     */
    public synchronized void changeList(List<E> items, int selectIndex) {
        clearListNotNotify();
        addList(items);
        mWindowStart = -1;
        mWindowEnd = -1;
        setSelect(selectIndex, true);
    }

    /**
     * Leaves mCurrentSelected at -1, so getSelectedItem returns null until a later setSelect call.
     */
    public synchronized void clearListNotNotify() {
        mViewHolderList.clear();
        mCurrentSelected = -1;
        mWindowStart = -1;
        mWindowEnd = -1;
        for (VirtualView item : mVirtualViewList) {
            mInf.getSCInf().getGLCtx().removeAccessibilityItem(item.mId);
        }
        mVirtualViewList.clear();
    }

    /**
     * Same clearing as clearListNotNotify, followed by a posted onItemChanged.
     */
    public synchronized void clearList() {
        mViewHolderList.clear();
        mCurrentSelected = -1;
        mWindowStart = -1;
        mWindowEnd = -1;
        for (VirtualView item : mVirtualViewList) {
            mInf.getSCInf().getGLCtx().removeAccessibilityItem(item.mId);
        }
        mVirtualViewList.clear();
        mInf.getSCInf().getShotCtxHandler().post(new Runnable() {
            @Override
            public void run() {
                mListInterface.onItemChanged();
            }
        });
    }

    public synchronized void addItem(final E item) {
        mViewHolderList.add(item);
        VirtualView vitem = new VirtualView(View.generateViewId(), "item");
        mVirtualViewList.add(vitem);
        mInf.getSCInf().getGLCtx().addAccessibilityMap(vitem.mId, vitem);
        mInf.getSCInf().getShotCtxHandler().post(new Runnable() {
            @Override
            public void run() {
                mListInterface.onItemChanged();
            }
        });
    }

    /**
     * An index out of range, including a negative one, returns null instead of throwing.
     */
    public synchronized E getItem(int idx) {
        if (mViewHolderList != null && mViewHolderList.size() > idx && idx >= 0) {
            return mViewHolderList.get(idx);
        }
        return null;
    }

    public synchronized E getSelectedItem() {
        if (mViewHolderList != null && mCurrentSelected >= 0 && mViewHolderList.size() > mCurrentSelected) {
            return mViewHolderList.get(mCurrentSelected);
        }
        return null;
    }

    protected abstract void setSelectNotPopulate(int position, boolean isNotified);

    public void setEditMode(boolean isEdit) {
        mIsEditMode = isEdit;
    }

    public void clearListViewMoved() {
        mIsListMoved = 0;
    }

    public void setCurrentMovedValue(int currentValue) {
        mIsListMoved = currentValue;
    }

    /**
     * Returns true only when the stored value is exactly 1, even though setCurrentMovedValue
     * accepts any int.
     */
    public boolean isListMoved() {
        return (mIsListMoved == 1) ? true : false;
    }

    protected abstract void setSelect(int position, boolean isNotified);

    protected abstract void actionForTouchUp(float[] touchedPoint);

    public int getCurrentSelected() {
        return mCurrentSelected;
    }

    public int getWindowSize() {
        return mWindowSize;
    }

    /**
     * Example with width 2.0 and height 0.3 and mWindowSize of -1: the item size is 0.3 and the
     * window size is ceil(6.67), which is 7. Example with mWindowSize of 5: the item size is 0.4,
     * which exceeds 0.3, so it is clamped to 0.3 and the leftover 0.5 is shared out as padding of
     * 0.125 between the items.
     */
    protected void setWindowAndItemParams() {
        if (mWindowSize == -1) {
            mItemSize = mMyPosition.height;
            mWindowSize = (int) Math.ceil(mMyPosition.width / mItemSize);
        } else {
            mItemSize = getPosition().width / mWindowSize;
            if (mItemSize > mMyPosition.height) {
                mItemSize = mMyPosition.height;
                mPadding = (mMyPosition.width - (mItemSize * mWindowSize)) / (mWindowSize - 1);
            }
        }
    }

    protected float calcBadgeSizeScale() {
        return 0.35f;
    }

    /**
     * Builds a square centred on the origin whose side is mItemSize * BADGE_SIZE_SCALE, with the
     * corners in top-left, bottom-left, bottom-right, top-right order. For an item size of 0.3 the
     * corners are at ±0.0525. The square is built only while the buffer is null, so it keeps its
     * first size until onUnbind clears it.
     */
    protected void makeBadgeVertexBuffer() {
        if (mBadgeVertexBuffer == null) {
            float[] vertex = {
                    -0.5f * mItemSize * BADGE_SIZE_SCALE, 0.5f * mItemSize * BADGE_SIZE_SCALE, 0.0f,   // top left
                    -0.5f * mItemSize * BADGE_SIZE_SCALE, -0.5f * mItemSize * BADGE_SIZE_SCALE, 0.0f, // bottom left
                    0.5f * mItemSize * BADGE_SIZE_SCALE, -0.5f * mItemSize * BADGE_SIZE_SCALE, 0.0f,  // bottom right
                    0.5f * mItemSize * BADGE_SIZE_SCALE, 0.5f * mItemSize * BADGE_SIZE_SCALE, 0.0f,   // top right
            };

            mBadgeVertexBuffer = ByteBuffer.allocateDirect((vertex.length * 4)).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mBadgeVertexBuffer.put(vertex);

        }

    }

    /**
     * The order of steps matters here. The position must be set before the item parameters are
     * derived, and mItemSize must be known before the vertex buffer, the pixel size and the badge
     * buffer are built.
     */
    @Override
    public void setPosParam(GLPosParam pos) {
        super.setPosParam(pos);
        setWindowAndItemParams();
        makeVertexBuffer();
        // Converts the platform touch slop from pixels to normalized screen units. For example, 24
        // px on a 1080 px viewport with a screen width of 2.0 gives about 0.044.
        mTouchSlop = ViewConfiguration.get(getSCInf().getActCtx()).getScaledTouchSlop() / getSCInf().getGLCtx().getUIGLViewViewPortSize()[0] * getSCInf().getGLCtx().getScreenBound().width;
        if (mDrawPool != null && mDrawPool.length > 0) {
            int lengeth = mDrawPool.length;
            for (int i = 0; i < lengeth; i++) {
                GLTextureWrapper t = mDrawPool[i];
                if (t != null) {
                    t.deleteTexture();
                }
            }
        }
        // The two extra slots beyond mWindowSize give the pool room for partly visible items at
        // each edge while scrolling.
        mDrawPool = new StickerListItemTexture[mWindowSize + 2];

        // Items are square, so the width and height share one pixel size. For example, an item
        // size of 0.3 with a viewport height of 2000 gives 300 px.
        mItemSizeHeightInt = mItemSizeWidthInt = (int) ((mItemSize * getSCInf().getGLCtx().getUIGLViewViewPortSize()[1]) / 2f);

        // Rebuilds the hover texture at the new item pixel size; the arguments are ignored.
        setContentsDescription(0, null);

        makeBadgeVertexBuffer();
    }

    protected abstract boolean doFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    /**
     * The callback can arrive off the GL thread, so the list is replaced inside runOnUiGLView,
     * using the contributor's selected index.
     */
    @Override
    public void onStickerDataLoadComplete(final List<? extends GLStickerListViewHolder> viewHolderList) {
        mInf.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
            @Override
            public void run() {
                changeList((List<E>) viewHolderList, mContributor.getSelectedIndex());
            }
        });
    }

    @Override
    public void onOneStickerDataLoadComplete(final GLStickerListViewHolder viewHolder) {
        mInf.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
            @Override
            public void run() {
                addItem((E) viewHolder);
            }
        });
    }

    @Override
    public void onInitialize() {
        // The matrices are reset before super.onInitialize runs.
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);

        super.onInitialize();
    }

    /**
     * Quad side is mItemSize * mItemImageSize. Nothing is allocated until the item size is
     * positive. The buffer is sized from CameraGLUtils.SQUARE_VERTICES but filled with the twelve
     * floats written here.
     */
    @Override
    protected void makeVertexBuffer() {
        float itemRatio = mItemSize * mItemImageSize;
        if (mVertexBuffer == null && mItemSize > 0) {
            mVertexBuffer = ByteBuffer.allocateDirect(CameraGLUtils.SQUARE_VERTICES.length * Float.BYTES)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            float[] vertex = {
                    -0.5f * itemRatio, 0.5f * itemRatio, 0.0f,   // top left
                    -0.5f * itemRatio, -0.5f * itemRatio, 0.0f, // bottom left
                    0.5f * itemRatio, -0.5f * itemRatio, 0.0f,  // bottom right
                    0.5f * itemRatio, 0.5f * itemRatio, 0.0f,   // top right
            };
            mVertexBuffer.put(vertex);
        }
    }

    @Override
    public void updateVertexBuffer() {
        if (mVertexBuffer != null && mItemSize > 0) {
            ((Buffer) mVertexBuffer).position(0);
            float itemRatio = mItemSize * mItemImageSize;
            float[] vertex = {
                    -0.5f * itemRatio, 0.5f * itemRatio, 0.0f,   // top left
                    -0.5f * itemRatio, -0.5f * itemRatio, 0.0f, // bottom left
                    0.5f * itemRatio, -0.5f * itemRatio, 0.0f,  // bottom right
                    0.5f * itemRatio, 0.5f * itemRatio, 0.0f,   // top right
            };
            mVertexBuffer.put(vertex);
        }
    }

    @Override
    public void setVisible(int visible) {
        // Visibility is copied to every VirtualView, and onHoverDraw skips any VirtualView that is
        // not VISIBLE.
        super.setVisible(visible);
        if (mVirtualViewList.size() > 0) {
            for (VirtualView v : mVirtualViewList) {
                v.setVisibility(visible);
            }
        }
    }

    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        if (mUseFlingGesture) {
            if (mListFlingUpDownAni != null && mListFlingUpDownAni.isStarted()) {
                GLAnimatorUtil.moveByCenterPoint(mListFlingUpDownAni, GLAnimatorCreator.TYPE.TRANSLATE_Y, mMyPosition);
            }
        }
        if (mDeleteIconTexture == null) {
            mDeleteIconTexture = new GLTextureWrapper(toString());
            mDeleteIconTexture.setDrawable(R.drawable.btn_camera_edit_deleted_normal, mInf.getSCInf().getActCtx());
        }
        if (mDeleteIconTexture.buildTexture()) {
            mDurationForRendering = Math.max(mDurationForRendering, 33L);
        }

        onPreDrawList();

        // The matrices are reset after the subclass draws, so the next user of these shared
        // matrices starts from identity.
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);
    }

    protected abstract void onPreDrawList();

    @Override
    public boolean onTouchEvent(MotionEvent event, float[] mapped) {
        if (!mIsEnabled || !isVisible() || mForceScroll || getSCInf().getUspZoneMgr().isDrumScrolling()) {
            return false;
        }
        if (mViewHolderList.size() < 0) {
            mScrolledX = 0;
            return false;
        }
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        final int action = event.getActionMasked() & MotionEvent.ACTION_MASK;

        switch (action) {
            // Only a down inside the list's bounds starts a touch. Each holder's haptic flag is
            // set to true for the selected index and false for every other index.
            case MotionEvent.ACTION_DOWN:
                if (!mMyPosition.contains(mapped[0], mapped[1])) {
                    return false;
                }
                mIsTouched = true;
                mTouchedPoint[0] = mapped[0];
                mTouchedPoint[1] = mapped[1];
                mClickChecker[0] = mapped[0];
                mClickChecker[1] = mapped[1];

                for (int i = 0; i < mViewHolderList.size(); i++) {
                    mViewHolderList.get(i).setHapticDone(i == mCurrentSelected ? true : false);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsTouched) {
                    return false;
                }
                mTouchedPoint[0] = mapped[0];
                mTouchedPoint[1] = mapped[1];
                return true;
            // ACTION_CANCEL is routed like ACTION_UP, so actionForTouchUp also runs for a
            // cancelled gesture that had started inside the list.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsTouched) {
                    actionForTouchUp(mapped);
                    mIsTouched = false;
                    mIsDrag = false;
                    return true;
                }
                mIsTouched = false;
                mIsDrag = false;
                break;
            default:
                return false;
        }
        return false;
    }

    protected abstract void checkScroll(float scrollToX);

    protected abstract void drawDeleteIcon(E item, RenderProgram shader);

    @Override
    public void onHoverDraw(float[] viewProjectionMatrix, float rotateTheta, RenderProgram shader, RenderProgramStencil renderProgramStencil, int targetViewId) {
        if (!isVisible()) {
            return;
        }

        if (mWindowStart == -1 || mWindowEnd == -1) {
            return;
        }

        if (mViewHolderList.size() <= 0) {
            return;
        }

        if (mVirtualViewList.size() <= 0) {
            return;
        }

        mHoverCache.buildTexture();

        for (VirtualView v : mVirtualViewList) {
            if (v.getVisibility() != View.VISIBLE || v.mId != targetViewId) {
                continue;
            }
            ((Buffer) mVertexBuffer).position(0);
            ((Buffer) mIndexBuffer).position(0);
            ((Buffer) mTextureBuffer).position(0);

            Matrix.setIdentityM(mTranslateMatrix, 0);
            Matrix.setIdentityM(mRotateMatrix, 0);
            Matrix.rotateM(mRotateMatrix, 0, rotateTheta, 0.0f, 0.0f, 1.0f);
            Matrix.translateM(mTranslateMatrix, 0, v.getPosition().centerX(), v.getPosition().centerY(), 0.0f);
            glUniformMatrix4fv(shader.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
            glUniformMatrix4fv(shader.uScaleMatrix, 1, false, mScaleMatrix, 0);
            glUniformMatrix4fv(shader.uVPMatrix, 1, false, viewProjectionMatrix, 0);
            glUniformMatrix4fv(shader.uRotateMatrix, 1, false, mRotateMatrix, 0);
            glUniform1f(shader.uMorphRatio, 0.f);
            glActiveTexture(GLES20.GL_TEXTURE0);
            glUniform1i(shader.uTexture, 0);
            glBindTexture(GLES20.GL_TEXTURE_2D, mHoverCache.mTextureHandle);
            glVertexAttrib4fv(shader.aColor, mViewTintColor, 0);
            glVertexAttribPointer(shader.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
            glEnableVertexAttribArray(shader.aCoord);
            glVertexAttribPointer(shader.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
            glEnableVertexAttribArray(shader.aTexCoord);
            glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
            glDisableVertexAttribArray(shader.aCoord);
            glDisableVertexAttribArray(shader.aTexCoord);
        }
    }

    @Override
    public void setContentsDescription(int stringIdx, String ext) {
        makeHoverTexture(mItemSizeWidthInt, mItemSizeHeightInt);
    }

    /**
     * Moves the list centre onto the given position on both axes, whereas the two methods below
     * change only Y and keep the current X.
     */
    public void matchCenterToGiven(Position position) {
        mMyPosition.moveByCenterPoint(position.centerX(), position.centerY());
    }

    public void moveCenterToGiven(Position position) {
        mMyPosition.moveByCenterPoint(mMyPosition.centerX(), position.centerY());
    }

    public void moveCenterItemYtoGiven(Position position) {
        mMyPosition.moveByCenterPoint(mMyPosition.centerX(), position.centerY());
    }

    public abstract void removeItem(int position);

    public abstract void removeItem(String mountPath);

    public boolean hasEditableItem() {
        if (mContributor != null) {
            return mContributor.hasEditableItems();
        }
        return false;
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        if (mDrawPool != null && mDrawPool.length > 0) {
            int lengeth = mDrawPool.length;
            for (int i = 0; i < lengeth; i++) {
                GLTextureWrapper t = mDrawPool[i];
                if (t != null) {
                    t.deleteTexture();
                }
            }
        }
        mDrawPool = null;
        if (mDeleteIconTexture != null) {
            mDeleteIconTexture.deleteTexture();
            mDeleteIconTexture = null;
        }
        if (mBadgeVertexBuffer != null) {
            ((Buffer) mBadgeVertexBuffer).clear();
            mBadgeVertexBuffer = null;
        }
    }

    @Override
    public void onDebugDraw(DebugShader debugShader, float rotateTheta) {
        super.onDebugDraw(debugShader, rotateTheta);
        debugShader.drawViewBound(mMyPosition, 0);
        if (mWindowStart != -1 && mWindowEnd != -1) {
            for (int i = mWindowStart; i <= mWindowEnd; i++) {
                debugShader.drawViewBound(mViewHolderList.get(i).getPosition(), 0);
            }
        }
    }

    /**
     * Turns horizontal drags and flings into list movement, but only while a touch that began
     * inside the list is active.
     */
    private class ListGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            if (mIsTouched) {
                if (mViewHolderList.size() <= 0) {
                    return false;
                }

                if (!mUseFlingGesture) {
                    return false;
                }

                if (getSCInf().getUspZoneMgr().isDrumScrolling()) {
                    return true;
                }

                return doFling(e1, e2, velocityX, velocityY);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null || e2 == null) {
                return false;
            }

            if (mIsTouched) {
                if (Math.abs(distanceX) < Math.abs(distanceY * 2)) {
                    return false;
                }
                if (Math.abs(distanceX) <= mTouchSlop) {
                    return false;
                }

                // The move is measured in normalized coordinates from the last recorded point and
                // added to mScrolledX. For example, mScrolledX 0.2 with x moving from 0.5 to 0.45
                // asks checkScroll for 0.15. The stored point is then updated, so the next step is
                // incremental.
                float[] cur = getSCInf().getGLCtx().getUIGLViewNormalizedTouche(e2);
                float val = cur[0] - mTouchedPoint[0];
                float movedTo = mScrolledX + val;
                checkScroll(movedTo);
                mListInterface.onListScrolling();
                mTouchedPoint[0] = cur[0];
                mTouchedPoint[1] = cur[1];
                mIsDrag = true;
                return true;
            }
            return false;
        }
    }

    /**
     * True from the first accepted scroll step until the touch ends through UP or CANCEL in
     * onTouchEvent.
     */
    public boolean isDrag() {
        return mIsDrag;
    }
}
