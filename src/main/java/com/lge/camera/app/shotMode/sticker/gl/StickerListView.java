/*
 * Draws a horizontally scrolling OpenGL list of sticker items whose selected entry snaps to the
 * view's horizontal center. Touch-up, fling and select calls only record a target index and a
 * duration; onPreDrawList then runs the decelerating scroll frame by frame. It lays out the items
 * that overlap the view, refreshes their pooled textures and accessibility nodes, and finally
 * reports the chosen item. onDraw renders exactly the window that onPreDrawList computed. A
 * separate vertical animation moves the whole list between a default and an upside position and
 * reports its center while it moves.
 */
package com.lge.camera.app.shotMode.sticker.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.app.shotMode.sticker.contents.db.AvatarItemContributor;
import com.lge.camera.gl.UIGLSurfaceView;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.VirtualView;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.CamLog;

/**
 * Item centers are mScrolledX plus index times mItemSize, offset by the view center. Textures come
 * from a ring of mWindowSize + 1 pooled slots indexed by position within the visible window.
 */
public class StickerListView extends GLStickerListViewBase<ItemSticker> {

    /**
     * Minimum vertical fling speed, in the units MotionEvent velocities are given in, for the list
     * to move up or down.
     */
    private static final float MIN_FLING_VELOCITY = 500.0f;

    /**
     * Life cycle of the vertical list move: the animator sets START and END, and onPreDrawList
     * turns START into MOVING and END into IDLE after one more frame. Every state except IDLE
     * counts as running.
     */
    public enum UpDownAnimationRunningState {
        IDLE(0), START(1), MOVING(2), END(3);

        private int mVal = 0;

        UpDownAnimationRunningState(int val) {
            mVal = val;
        }

        public int getVal() {
            return mVal;
        }

        public boolean isRunning() {
            return getVal() > 0 ? true : false;
        }

        public boolean isIdle() {
            return getVal() == 0 ? true : false;
        }

        public boolean isStart() {
            return getVal() == 1 ? true : false;
        }

        public boolean isMoving() {
            return getVal() == 2 ? true : false;
        }

        public boolean isEnd() {
            return getVal() == 3 ? true : false;
        }
    }

    /**
     * Scroll animation state: mTarget is the final mScrolledX, mDelta the distance to cover,
     * mFirstScrollX the value at the start. mIsScrollAniStarted is false until the first frame
     * captures these.
     */
    private float mTarget = 0.0f;
    private float mDelta, mFirstScrollX;
    private boolean mIsScrollAniStarted = false;

    /**
     * Scale applied to an item away from the center; centered items add up to 1 - mItemImageSize
     * on top of it.
     */
    protected float mBaseScale = 0.8f;
    /**
     * Frame time stamp taken from UIGLSurfaceView.sTIME_STAMP when the scroll animation began.
     */
    private long mStartTimeStamp = 0;
    /**
     * A factor of 2 gives 1 - (1 - t)^4, so at half the duration 93.75% of the distance is already
     * covered.
     */
    private DecelerateInterpolator mInterpolator = new DecelerateInterpolator(2.0f);

    public StickerListView(GLViewBaseInf inf, StickerListInterface listInteface, int size) {
        super(inf, true);

        mListInterface = listInteface;
        mWindowSize = size;
        // One slot more than the window, so the ring of textures can shift by one item without
        // overwriting a slot still on screen.
        mBufferIndex = mWindowSize + 1;
        mItemImageSize = 0.6791f;
    }

    /**
     * True when the running scroll must end by making mForceScrollTo the selected item and calling
     * onItemSelected.
     */
    private boolean mNeedToPopulate = false;
    /**
     * mDefault and mUpside are the two vertical resting positions of the list, captured in
     * setPositionYGap; flingListUpDown needs them to be set.
     */
    private Position mUpside = null;
    private Position mDefault = null;

    /**
     * Set while startAnimationMoveToDown runs; doFling ignores gestures during that time.
     */
    private boolean isShutterAnimating = false;
    private float mItemImageScaleSize = 0f;

    private UpDownAnimationRunningState mUpDownAnimationRunningState = UpDownAnimationRunningState.IDLE;

    public boolean isUpDownAnimationRunning() {
        return mUpDownAnimationRunningState.isRunning();
    }

    public void setPosParam(GLPosParam param) {
        super.setPosParam(param);

        // Size of the delete button: for example, an item size of 0.2 gives 0.2 × 0.6791 ≈ 0.136.
        mItemImageScaleSize = mItemSize * mItemImageSize;
    }

    @Override
    public void setPositionYGap(float posYGap) {
        super.setPositionYGap(posYGap);
        // Both positions are cloned from the current position, so this must run after the position
        // is set. The upside copy is shifted by posYGap on y.
        mDefault = this.mMyPosition.clone();
        mUpside = this.mMyPosition.clone();
        mUpside.moveByCenterPoint(mUpside.centerX(), mUpside.centerY() + posYGap);
    }

    @Override
    protected void setSelect(int toWhat, boolean anim) {
        // Out-of-range indexes, including -1, and a missing list are ignored.
        if (toWhat < 0 || mViewHolderList == null || mViewHolderList.size() <= toWhat) {
            return;
        }

        if (anim) {
            // With animation the selection changes only when the scroll ends; onPreDrawList then
            // calls onItemSelected.
            mAniDuration = 350;
            mForceScrollTo = toWhat;
            mIsScrollAniStarted = false;
            mNeedToPopulate = true;
            mForceScroll = true;
        } else {
            mCurrentSelected = toWhat;
            // Example: with a view center x of 0 and an item size of 0.2, selecting 3 gives
            // mScrolledX = -0.6. Item 3's center is then 0 - 0.6 + 3 × 0.2 = 0, which is the view
            // center.
            mScrolledX = mMyPosition.centerX() - (mCurrentSelected * mItemSize);
            mForceScrollTo = -1;
            mNeedToPopulate = false;
            mForceScroll = false;
            mAniDuration = 0;

            mListInterface.onItemSelected(mCurrentSelected, true);
        }
    }

    @Override
    protected void setSelectNotPopulate(int toWhat, boolean anim) {
        if (toWhat < 0 || mViewHolderList == null || mViewHolderList.size() <= toWhat) {
            return;
        }

        // Unlike setSelect, this variant never calls onItemSelected and updates mCurrentSelected
        // at once, even when it animates.
        mNeedToPopulate = false;

        if (anim) {
            mAniDuration = 350;
            mForceScrollTo = toWhat;
            mIsScrollAniStarted = false;
            mForceScroll = true;
            mCurrentSelected = toWhat;
        } else {
            mCurrentSelected = toWhat;
            mScrolledX = mMyPosition.centerX() - (mCurrentSelected * mItemSize);
            mNeedToPopulate = false;
            mIsScrollAniStarted = false;
            mAniDuration = 0;
            mForceScrollTo = -1;
            mForceScroll = false;
        }
    }

    @Override
    protected void actionForTouchUp(float[] position) {
        // A touch-up during a running scroll is ignored, so a new target cannot replace one
        // already in flight.
        if (mForceScroll) {
            return;
        }

        int clickedItem;

        if (mIsDrag) {
            // After a drag the list settles on whichever item is at the center, with a shorter 150
            // ms snap.
            clickedItem = checkSelectedItem();
            mAniDuration = 150;
        } else {
            // After a tap, the item whose x range contains the touch point is chosen.
            clickedItem = checkClickedItem(mClickChecker);

            // solution type 4 marks an avatar item
            if (mIsEditMode && clickedItem >= 1) {
                // In edit mode a tap on an avatar item at index 1 or above asks for deletion and
                // does not scroll.
                if (mViewHolderList.get(clickedItem).mSolutionType == 4) {
                    mListInterface.onSelectAvatarItemToBeDeleted(clickedItem);
                    return;
                }
            }

            mAniDuration = 350;
        }

        if (clickedItem >= 0) {
            // A new item plays a click sound (taps only) and a haptic effect. Choosing the same
            // item only re-centers it, without another onItemSelected.
            if (mCurrentSelected != clickedItem) {
                if (!mIsDrag) {
                    mInf.getSCInf().playSoundEffect(0);
                }
                mInf.getSCInf().getGLCtx().doHapticEffect();
                mNeedToPopulate = true;
            } else {
                mCurrentSelected = clickedItem;
                mNeedToPopulate = false;
            }
            mIsScrollAniStarted = false;
            mForceScrollTo = clickedItem;
            mForceScroll = true;
        }
    }

    /**
     * Draws the delete badge at the button position that onPreDrawList stored on the item, scaled
     * only by the view's animation scale. The item sitting exactly at the view's center gets no
     * badge.
     */
    protected void drawDeleteIcon(ItemSticker viewHolder, RenderProgram program) {
        if (viewHolder.mCanDelete) {
            if (mMyPosition.hasSameCenter(viewHolder.getPosition())) {
                return;
            }

            Matrix.setIdentityM(mDeleteIconScaleMatrix, 0);
            Matrix.scaleM(mDeleteIconScaleMatrix, 0, this.mAniInfo.mScaleX, this.mAniInfo.mScaleY, 1f);
            glUniformMatrix4fv(program.uScaleMatrix, 1, false, mDeleteIconScaleMatrix, 0);

            // The buffers are shared with item drawing, so their read positions are rewound before
            // GL reads them.
            mBadgeVertexBuffer.position(0);
            mIndexBuffer.position(0);
            mTextureBuffer.position(0);

            Matrix.setIdentityM(mTranslateMatrix, 0);
            Matrix.translateM(mTranslateMatrix, 0, viewHolder.getDeleteBtnPosition().centerX(), viewHolder.getDeleteBtnPosition().centerY(), 0.0f);
            glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);

            glActiveTexture(GLES20.GL_TEXTURE0);
            glUniform1i(program.uTexture, 0);
            glBindTexture(GLES20.GL_TEXTURE_2D, mDeleteIconTexture.mTextureHandle);

            glVertexAttrib4fv(program.aColor, mViewTintColor, 0);
            glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mBadgeVertexBuffer);
            glEnableVertexAttribArray(program.aCoord);
            glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
            glEnableVertexAttribArray(program.aTexCoord);

            glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
            glDisableVertexAttribArray(program.aCoord);
            glDisableVertexAttribArray(program.aTexCoord);
        }
    }

    protected void onPreDrawList() {
        // The first animated frame only captures the target, distance and start time. Later frames
        // interpolate until mAniDuration has passed.
        if (mForceScroll) {
            if (!mIsScrollAniStarted) {
                float posCenter = mMyPosition.centerX();
                // Same formula as setSelect, so the target puts mForceScrollTo at the center.
                mTarget = posCenter - (mItemSize * mForceScrollTo);
                mDelta = mTarget - mScrolledX;
                mListInterface.onForceScrollStart();
                mFirstScrollX = mScrolledX;
                mStartTimeStamp = UIGLSurfaceView.sTIME_STAMP;
                mIsScrollAniStarted = true;

                // Zero distance means the list is already in place. The duration drops to 0 so the
                // next frame with a later time stamp ends the scroll.
                if (Float.compare(Math.abs(mDelta), 0.0f) == 0) {
                    mAniDuration = 0;
                    // for prevent drawing fail, always give limit
                    mDurationForRendering = Math.max(mDurationForRendering, 33);
                } else {
                    // mDurationForRendering keeps rendering going long enough to play the whole
                    // animation.
                    mDurationForRendering = Math.max(mDurationForRendering, mAniDuration);
                }
            } else {
                long now = UIGLSurfaceView.sTIME_STAMP;
                long time = now - mStartTimeStamp;

                if (time > mAniDuration) {
                    // Snapping exactly to mTarget removes any rounding left by the last
                    // interpolated frame.
                    mScrolledX = mTarget;
                    mListInterface.onForceScrollEnd();

                    if (mNeedToPopulate) {
                        mCurrentSelected = mForceScrollTo;
                        mListInterface.onItemSelected(mCurrentSelected, true);
                        mNeedToPopulate = false;
                    }
                    mForceScrollTo = -1;
                    mTarget = 0;
                    mIsScrollAniStarted = false;
                    mForceScroll = false;
                    // for prevent drawing fail, always give limit
                    mDurationForRendering = Math.max(mDurationForRendering, 33);
                } else {
                    // Example: delta -0.6, duration 350 and 175 ms elapsed give t = 0.5,
                    // interpolation 0.9375, and a move of -0.5625.
                    float offset = (float) time / (float) mAniDuration;
                    float val = mInterpolator.getInterpolation(offset);
                    mScrolledX = mFirstScrollX + (mDelta * val);

                    // Requests rendering for at least the time still left in the animation.
                    mDurationForRendering = Math.max(mDurationForRendering, Math.max(0, mAniDuration - time));
                }
            }
        }

        if (mViewHolderList.size() > 0) {
            // The window start from the previous frame is needed to shift the texture ring by the
            // items that scrolled past.
            int previousWindowStart = mWindowStart;
            int drawPoolIndex;
            int start = -1;
            int end = -1;

            float myCenterX = mMyPosition.centerX();
            // listX is the left edge of item 0; item i spans listX + i × mItemSize to that plus
            // mItemSize.
            float listX = myCenterX + mScrolledX - mItemSize / 2;
            float dx = mItemImageScaleSize / 5;
            // Starts one item before the first item estimated to be visible instead of walking the
            // whole list.
            int offset = Math.max(0, ((int) (listX / mItemSize)) - 1);

            for (int i = offset; i < mViewHolderList.size(); i++) {
                float itemX = listX + (mItemSize * i);
                float itemXend = itemX + mItemSize;
                // An item belongs to the window when either of its horizontal edges lies inside
                // the view.
                if (getPosition().containsOnlyXPos(itemX) || getPosition().containsOnlyXPos(itemXend)) {
                    if (start == -1) start = i;
                    if (start != -1) end = i;

                    ItemSticker viewHolder = mViewHolderList.get(i);

                    if (viewHolder == null) {
                        continue;
                    }

                    viewHolder.setPosition(itemX + mItemSize / 2, getPosition().centerY(), mItemSize);
                    // The delete button sits one fifth of the button size away from the item
                    // center on both axes: plus on x, minus on y.
                    viewHolder.setDeleteBtnPosition(viewHolder.getPosition().centerX() + dx, viewHolder.getPosition().centerY() - dx, mItemImageScaleSize);
                    if (viewHolder.getPosition().containsOnlyXPos(mMyPosition.centerX())) {
                        // Extra scale falls linearly from 1 - mItemImageSize at the exact center
                        // to 0 half an item away. For example, a quarter item away gives about
                        // 0.32 × 0.5 = 0.16.
                        float distance = Math.abs(mMyPosition.centerX() - viewHolder.getPosition().centerX());
                        float scale = 1 - mItemImageSize;
                        scale = (mItemSize - distance * 2) * scale / mItemSize;
                        viewHolder.setScaleOver(scale);
                    } else {
                        viewHolder.setScaleOver(0);
                    }

                    if (start >= 0) {
                        // The first layout starts the ring at offset 2. When the previous start
                        // was 0, mPoolDelta keeps its old value.
                        if (previousWindowStart == -1) {
                            mPoolDelta = 2;
                        } else if (previousWindowStart != 0) {
                            int delta = start - previousWindowStart;

                            // A jump of a whole window or more reuses no slots, so the offset
                            // resets. Negative shifts wrap into the range 0 to mWindowSize - 1.
                            if (delta >= mWindowSize || delta <= -mWindowSize) {
                                delta = 0;
                            }
                            mPoolDelta = delta;
                            if (delta < 0) mPoolDelta = delta + mWindowSize;
                        }

                        // onDraw uses the same formula with mWindowStart, so each item is drawn
                        // with the slot filled for it here. Example: buffer 6, delta 1, start 4:
                        // item 5 goes to slot 2.
                        drawPoolIndex = ((i - start) + mPoolDelta) % mBufferIndex;

                        if (mDrawPool[drawPoolIndex] == null) {
                            mDrawPool[drawPoolIndex] = new StickerListItemTexture(this.toString());
                        }

                        String newKey = viewHolder.getUniqueKey();

                        // A texture is rebuilt only when the slot holds a different item's key, so
                        // steady frames upload nothing.
                        if (!mDrawPool[drawPoolIndex].isSameKey(newKey)) {
                            mDrawPool[drawPoolIndex].setCompositeDrawable(viewHolder.getCopiedIcon(), viewHolder.mBackgroundResourceId, mInf);
                            mDrawPool[drawPoolIndex].buildTexture();

                            // for prevent drawing fail, always give limit
                            mDurationForRendering = Math.max(mDurationForRendering, 33);

                            mDrawPool[drawPoolIndex].setListItemUniqueKey(newKey);
                        }
                    }

                    VirtualView vv = mVirtualViewList.get(i);

                    if (vv != null) {
                        // Keeps the accessibility node for this item aligned with where it is
                        // drawn.
                        vv.setPosition(viewHolder.getPosition().clone());
                        vv.updateText(viewHolder.mContentDesc);
                        vv.setVisibility(isVisible() ? View.VISIBLE : View.GONE);
                    }
                } else {
                    // The window is contiguous, so the first item outside the view after a found
                    // window ends the scan.
                    if (start != -1 && end != -1) {
                        break;
                    }
                }
            }

            // Both stay -1 when no item overlaps the view, and then onDraw draws nothing.
            mWindowStart = start;
            mWindowEnd = end;
        }

        if (mUpDownAnimationRunningState.isRunning()) {
            // While a vertical move runs, mListInterface must also implement
            // StickerListExpendedInterface, or this cast fails.
            StickerListExpendedInterface listener = (StickerListExpendedInterface) mListInterface;
            listener.onListCenterPositionMoved(getPosition().centerX(), getPosition().centerY());

            if (mUpDownAnimationRunningState.isStart()) {
                mUpDownAnimationRunningState = UpDownAnimationRunningState.MOVING;
            } else if (mUpDownAnimationRunningState.isEnd()) {
                // END lasts one frame, so the listener also receives the final resting center.
                mUpDownAnimationRunningState = UpDownAnimationRunningState.IDLE;
            }
        }
    }

    /**
     * Shares the instance lock with onDraw and removeItem, so the list cannot change during a
     * frame's layout.
     */
    public synchronized void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
    }

    protected void checkScroll(float newScrollX) {
        // Clamps a drag: if item 0's left edge would pass the view center, or the last item's end
        // would fall short of it, mScrolledX is pinned to a fixed bound.
        float begin = newScrollX - (mItemSize / 2);
        float size = (mViewHolderList.size() * mItemSize) - (mItemSize / 2);
        float end = newScrollX + size;

        if (begin > mMyPosition.centerX()) {
            newScrollX = mItemSize / 2;
        } else if (end < mMyPosition.centerX()) {
            newScrollX = -size;
        }

        mScrolledX = newScrollX;
    }

    private boolean checkFlingListUpDown(MotionEvent e1, MotionEvent e2, float velocityY) {
        // Positive y means the finger moved up the screen.
        float x = e1.getRawX() - e2.getRawX();
        float y = e1.getRawY() - e2.getRawY(); // ( _ ) - ( ^ )

        // A gesture counts as vertical only if its horizontal travel is at most 1.5 times the
        // vertical one. For example, 30 across and 100 up qualifies.
        if (Math.abs(x) > (Math.abs(y) * 1.5)) {
            return false;
        }

        // fling-up
        if ((mIsListMoved == 0) && (y > 0) && (Math.abs(velocityY) > MIN_FLING_VELOCITY)) {
            return true;
        }

        // fling-down
        if ((mIsListMoved == 1) && (y < 0) && (Math.abs(velocityY) > MIN_FLING_VELOCITY)) {
            return true;
        }

        return false;
    }

    protected boolean doFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (isShutterAnimating) {
            CamLog.e("CameraApp", "now shutterAnimating so skip fling action");
            return false;
        }

        if (checkFlingListUpDown(e1, e2, velocityY)) {
            // A vertical fling moves the list in 100 ms and snaps back to the current item without
            // reselecting it.
            boolean isUp = e1.getRawY() > e2.getRawY();
            int duration = 100;

            flingListUpDown(isUp, duration);

            setSelectNotPopulate(mCurrentSelected, false);

            mIsDrag = false;
            mIsTouched = false;

            return true;
        } else {
            // Horizontal flings slower than 1500 are left to normal drag handling.
            if (Math.abs(velocityX) < 1500) {
                return false;
            }

            // Each 1500 of speed skips one item against the fling direction. For example, -3200
            // gives +2 and 1600 gives -1.
            int moreItemCount = (int) ((velocityX * -1) / 1500);

            // Flinging past either end of the list does nothing. Other targets are clamped into
            // the list.
            if ((mCurrentSelected == 0 && moreItemCount < 0) || (mCurrentSelected == mViewHolderList.size() - 1 && moreItemCount > 0)) {
                return false;
            }

            mForceScrollTo = mCurrentSelected + moreItemCount;

            if (mForceScrollTo > mViewHolderList.size() - 1) {
                mForceScrollTo = mViewHolderList.size() - 1;
            } else if (mForceScrollTo < 0) {
                mForceScrollTo = 0;
            }

            mAniDuration = 350;
            mNeedToPopulate = true;
            mIsScrollAniStarted = false;
            mForceScroll = true;
            mIsDrag = false;
            mIsTouched = false;

            return true;
        }
    }

    private int checkClickedItem(float[] position) {
        // Only items laid out in the current window can be hit; an empty window gives -1.
        if (mWindowStart < 0 || mWindowEnd < mWindowStart) {
            return -1;
        }

        for (int i = mWindowStart; i <= mWindowEnd; i++) {
            if (mViewHolderList.get(i).getPosition().containsOnlyXPos(position[0])) {
                return i;
            }
        }

        return -1;
    }

    private int checkSelectedItem() {
        if (mWindowStart == -1 || mWindowEnd == -1) {
            return -1;
        }

        // Returns the item covering the view center. If none does, it takes the neighbour just
        // outside the window, chosen by the sign of mScrolledX and clamped to the list.
        for (int i = mWindowStart; i <= mWindowEnd; i++) {
            if (mViewHolderList.get(i).getPosition().containsOnlyXPos(mMyPosition.centerX())) {
                return i;
            }
        }

        if (mScrolledX > 0) {
            return Math.max(0, mWindowStart - 1);
        } else {
            return Math.min(mWindowEnd + 1, mViewHolderList.size() - 1);
        }
    }

    public synchronized void removeItem(String key) {
    }

    public synchronized void removeItem(int index) {
        // The item is read before removal because the indexes shift afterwards.
        ItemSticker viewHolder = mViewHolderList.get(index);

        if (!(mContributor instanceof AvatarItemContributor)) {
            // Posted to the shot context handler so onItemChanged runs outside this lock.
            mInf.getSCInf().getShotCtxHandler().post(new Runnable() {
                @Override
                public void run() {
                    mListInterface.onItemChanged();
                }
            });
        } else {
            // For avatars, the current item's sticker id is passed on before removal, while
            // mCurrentSelected still points to it.
            if (index != mCurrentSelected) {
                ((AvatarItemContributor) mContributor).setUseItOnceId(mViewHolderList.get(mCurrentSelected).mStickerId);
            }
        }

        mContributor.deleteData(viewHolder.mStickerId);

        mViewHolderList.remove(index);
        VirtualView vv = mVirtualViewList.get(index);
        // The item's accessibility node is removed as well, so both lists stay index-aligned with
        // mViewHolderList.
        mInf.getSCInf().getGLCtx().removeAccessibilityItem(vv.mId);
        mVirtualViewList.remove(index);

        if (mContributor instanceof AvatarItemContributor) {
            // Avatar lists are reloaded asynchronously rather than adjusted in place.
            mContributor.getListAsync(mInf.getSCInf().getActCtx());
        } else {
            // When the removed item was the selected one, the selection moves to the previous
            // index and is re-centered. The window reset forces the next layout to rebuild the
            // texture ring.
            if (mCurrentSelected == index) {
                mCurrentSelected--;
                mContributor.setSelectedIndex(mCurrentSelected);
                mWindowStart = -1;
                mWindowEnd = -1;
                setSelect(mCurrentSelected, false);
            }
        }
    }

    public synchronized void onDraw(float[] vpMatrix, float viewRotation, RenderProgram program, RenderProgramStencil programStencil) {
        if (!isVisible()) {
            return;
        }

        if (mWindowStart == -1 || mWindowEnd == -1) {
            return;
        }

        if (mViewHolderList.size() <= 0) {
            return;
        }

        Matrix.rotateM(mRotateMatrix, 0, viewRotation, 0.0f, 0.0f, 1.0f);
        glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrix, 0);
        glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);

        glUniform1f(program.uColorDecision, 1.0f);
        glUniform1f(program.uMorphRatio, 0.0f);

        for (int i = mWindowStart; i <= mWindowEnd; i++) {

            ItemSticker viewHolder;

            // The list may have shrunk since layout; in that case another frame is requested and
            // this one stops.
            try {
                viewHolder = mViewHolderList.get(i);
            } catch (Exception e) {
                mInf.getSCInf().getGLCtx().requestRender();
                return;
            }

            // Skips items fully outside the view. While a vertical move is not idle, it also skips
            // the selected item when it is touched but not dragged.
            if (viewHolder == null || viewHolder.getPosition().left >= mMyPosition.getRight() || viewHolder.getPosition().getRight() < mMyPosition.left
                    || (mIsTouched && !mIsDrag && i == mCurrentSelected) && !mUpDownAnimationRunningState.isIdle()) {
                continue;
            }

            float listScale = viewHolder.getScaleOver();
            // For example, the exact center gives 0.8 + 0.3209 ≈ 1.12.
            float scale = mBaseScale + listScale;

            Matrix.setIdentityM(mScaleMatrix, 0);
            Matrix.scaleM(mScaleMatrix, 0, this.mAniInfo.mScaleX * scale, this.mAniInfo.mScaleY * scale, 1f);

            // During a drag, each item gives one haptic tick when it enters the center zone (scale
            // above base). The flag clears when it leaves, or when no drag is active.
            if (mIsDrag) {
                if (Float.compare(scale, mBaseScale) > 0) {
                    if (!viewHolder.isHapticDone()) {
                        mInf.getSCInf().getGLCtx().doHapticEffect();
                        viewHolder.setHapticDone(true);
                    }
                } else {
                    viewHolder.setHapticDone(false);
                }
            } else {
                viewHolder.setHapticDone(false);
            }

            glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);
            mVertexBuffer.position(0);
            mIndexBuffer.position(0);
            mTextureBuffer.position(0);

            Matrix.setIdentityM(mTranslateMatrix, 0);
            Matrix.translateM(mTranslateMatrix, 0, viewHolder.getPosition().centerX(), viewHolder.getPosition().centerY(), 0.0f);
            glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);

            glActiveTexture(GLES20.GL_TEXTURE0);
            glUniform1i(program.uTexture, 0);
            // Must match the slot chosen in onPreDrawList for the same item.
            int displayIndex = (i - mWindowStart + mPoolDelta) % mBufferIndex;

            glBindTexture(GLES20.GL_TEXTURE_2D, mDrawPool[displayIndex].mTextureHandle);

            glVertexAttrib4fv(program.aColor, mViewTintColor, 0);

            glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);

            glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
            glEnableVertexAttribArray(program.aCoord);
            glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
            glEnableVertexAttribArray(program.aTexCoord);

            glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
            glDisableVertexAttribArray(program.aCoord);
            glDisableVertexAttribArray(program.aTexCoord);

            // Badges are drawn after each item so they appear on top of it.
            if (mIsEditMode) {
                drawDeleteIcon(viewHolder, program);
            }
        }
    }

    public void startAnimationMoveToDown(AnimatorListener listener, float startY) {
        // Slides the list on y from startY to its current center in 500 ms while blocking flings.
        float endY = this.mMyPosition.centerY();

        startAnimator(startY, endY, GLAnimatorCreator.TYPE.TRANSLATE_Y, 500, new AnimatorListener() {
            @Override
            public void onAnimationStart(GLAnimator animator) {
                isShutterAnimating = true;
            }

            @Override
            public void onAnimationEnd(GLAnimator animator) {
                isShutterAnimating = false;
            }
        });
    }

    public void flingListUpDown(boolean isUp, int duration) {
        CamLog.i("CameraApp", "[sticker] direction : " + isUp + " / duration : " + duration);

        // Vertical moves are off unless fling gestures are enabled. A request during a running
        // move is only logged.
        if (!mUseFlingGesture) {
            return;
        }

        if (mUpDownAnimationRunningState.isRunning()) {
            CamLog.i("CameraApp", "[sticker] direction : " + isUp + " running");
        } else {
            AnimatorListener animationListener = new AnimatorListener() {
                @Override
                public void onAnimationStart(GLAnimator animator) {
                    mUpDownAnimationRunningState = UpDownAnimationRunningState.START;
                }

                @Override
                public void onAnimationEnd(GLAnimator animator) {
                    // mIsListMoved flips only when the animation ends, so the next fling checks
                    // the new resting side.
                    mUpDownAnimationRunningState = UpDownAnimationRunningState.END;

                    if (mIsListMoved == 0) {
                        mIsListMoved = 1;
                    } else {
                        mIsListMoved = 0;
                    }
                }
            };

            if (isUp) {
                if (mIsListMoved == 0) {
                    // Each direction is accepted only from its matching side, and the interface is
                    // told about the move as soon as it starts.
                    mListFlingUpDownAni = startAnimatorNotAdd(mDefault.centerY(), mUpside.centerY(), GLAnimatorCreator.TYPE.TRANSLATE_Y, duration, animationListener);
                    mListInterface.onListFlingUpAndDown(true, duration);
                }
            } else {
                if (mIsListMoved == 1) {
                    mListFlingUpDownAni = startAnimatorNotAdd(mUpside.centerY(), mDefault.centerY(), GLAnimatorCreator.TYPE.TRANSLATE_Y, duration, animationListener);
                    mListInterface.onListFlingUpAndDown(false, duration);
                }
            }
        }
    }

    @Override
    protected float calcBadgeSizeScale() {
        // Fixed scale for badges in this list.
        return 0.35f;
    }

}
