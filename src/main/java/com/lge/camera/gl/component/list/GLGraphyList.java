/*
 * Renders a horizontal, snapping strip of graphy items whose textures are rounded thumbnails, with
 * the first slot showing a fixed undo icon as the original. Touch moves drag the list and report
 * each new centred index to the listener; touch up either selects a tapped cell or keeps the
 * current one, then starts a timed scroll. calculateScrollPosition advances that scroll on each
 * frame and hands off to checkSelectedItemAfterFling when the scroll ends. moveSelectedPosition,
 * doTouchUpAction, showGraphyList and calculateScrollPosition share the mScroll*, mDx and
 * mMovePosition fields, so each scroll start must set all of them together.
 */
package com.lge.camera.gl.component.list;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.MotionEvent;

import com.lge.camera.R;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLHorizontalList;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.ui.manual.graphy.GraphyItem;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;

public class GLGraphyList extends GLHorizontalList implements HandlerRunnable.OnRemoveHandler {
    private static final int ITEM_ROUND_RADIUS = 30;
    protected GLListInterface mListInf;
    private boolean[] mRecommand = null;

    /**
     * Long press is switched on here, so the base list may report long presses for these cells.
     */
    public GLGraphyList(GLViewBaseInf inf, GLListInterface listInf) {
        super(inf, listInf);
        this.mListInf = listInf;
        setSupportLongPress(true);
    }

    @Override
    public void init(int[] myPosition, ArrayList<ListItemBase> list, int listType, int myWidth, int myHeight, int cellWidth, int cellHeight, int startMargin, boolean isAutoRequestRender) {
        // Textures are filled only after the base init has built mList and mNormalCaches, which
        // setImageList reads by the same index.
        super.init(myPosition, list, listType, myWidth, myHeight, cellWidth, cellHeight, startMargin, isAutoRequestRender);
        setImageList();
    }

    /**
     * Left empty so that the base class's resource-id image loading does nothing; thumbnails come
     * from setImageList() instead.
     */
    @Override
    protected void setImageList(int[] normalImageIds) {
    }

    /**
     * Every mList entry must be a GraphyListItem, and mNormalCaches must have a slot for each
     * index.
     */
    public void setImageList() {
        if (this.mList != null && this.mList.size() > 0) {
            CamLog.i("CameraApp", "[GLList] setImageList - start : " + this.mList.size());
            for (int i = 0; i < this.mList.size(); i++) {
                GraphyListItem listItem = (GraphyListItem) this.mList.get(i);
                GraphyItem item = listItem.getGraphyRawItem();
                // Index 0 is the original entry: it gets a drawable and a localized description
                // instead of a thumbnail.
                if (i == 0) {
                    this.mNormalCaches[i].setDrawable((int) R.drawable.btn_selfie_beauty_undo_normal, getSCInf().getActCtx());
                    listItem.setContentDesc(this.mInf.getSCInf().getActCtx().getResources().getString(R.string.camera_list_item_original));
                } else {
                    int resId = item.getIntValue("_res_id");
                    Bitmap bitmap = BitmapManagingUtil.getBitmap(item.getContext(), resId);
                    // Each thumbnail is cropped to the cell size and then given corner rounding of
                    // 30.
                    Bitmap extractThumbnail = ThumbnailUtils.extractThumbnail(bitmap, listItem.getWidth(), listItem.getHeight(), 2);
                    extractThumbnail = BitmapManagingUtil.getRoundedCornerBitmap(extractThumbnail, 30);
                    this.mNormalCaches[i].setBitmap(extractThumbnail);
                    // The full-size source is only needed to make the thumbnail, so it is recycled
                    // once the cache holds the rounded copy.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            CamLog.i("CameraApp", "[GLList] setImageList - end");
        }
    }

    /**
     * The array is kept by reference and indexed by list position; setRecommandImageList reads it
     * from index 1 upward.
     */
    public void setRecommandItem(boolean[] array) {
        this.mRecommand = array;
    }

    /**
     * Rebuilds each thumbnail except the original slot at 0; flagged items get the recommend badge
     * composited on top. With fewer than two items there is nothing to rebuild.
     */
    public void setRecommandImageList() {
        if (this.mList == null || this.mList.size() <= 1) {
            return;
        }
        for (int i = 1; i < this.mList.size(); i++) {
            GraphyListItem listItem = (GraphyListItem) this.mList.get(i);
            GraphyItem item = listItem.getGraphyRawItem();
            int resId = item.getIntValue("_res_id");
            Bitmap compositeImgBmp = null;
            Bitmap sourceBitmap = BitmapManagingUtil.getBitmap(item.getContext(), resId);
            Bitmap bitmap = BitmapManagingUtil.getRoundedCornerBitmap(ThumbnailUtils.extractThumbnail(sourceBitmap, listItem.getWidth(), listItem.getHeight(), 2), 30);
            if (this.mRecommand[i]) {
                compositeImgBmp = BitmapManagingUtil.getBitmap(item.getContext(), (int) R.drawable.ic_graphy_recommend, listItem.getWidth(), listItem.getHeight());
                this.mNormalCaches[i].setCompositeDrawable(bitmap, compositeImgBmp);
            } else {
                this.mNormalCaches[i].setBitmap(bitmap);
            }
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            // The badge bitmap is recycled right after setCompositeDrawable, so the cache must not
            // keep using that bitmap object.
            if (compositeImgBmp != null && !compositeImgBmp.isRecycled()) {
                compositeImgBmp.recycle();
            }
            listItem.setContentDesc(item.getCategory(item.getStringValue("_category_prefix")));
        }
    }

    @Override
    protected void checkSelectedItemAfterFling() {
        float posX;
        for (int i = 0; i < this.mList.size(); i++) {
            posX = (float) (this.mList.get(i).getX() - this.mScrollPosition);
            if (posX >= ((float) ((this.mLcdWidth / 2) - this.mItemWidth)) && posX <= ((float) (this.mLcdWidth / 2))) {
                this.mCurListIndex = i;
                break;
            }
        }
        if (!this.mListInf.isShowingCenterBox()) {
            this.mListInf.onAnimationEndBefore();
        }
        CamLog.i("CameraApp", "[GLList] checkSelectedItemAfterFling. onItemClicked");
        this.mListInf.onItemClicked(this.mCurListIndex, this.mListType, true, false);
        this.mMovePosition = 0;
        this.mScrollStartPosition = 0;
    }

    @Override
    protected void calculateScrollPosition() {
        if (this.mScrollState == 1) {
            long curTime = System.currentTimeMillis();
            if (curTime <= this.mScrollEndTime) {
                float percent = (float) Math.min((float) (curTime - this.mScrollStartTime) / ((float) this.mScrollDuration), 1.0f);
                double tmpX;
                int testX;
                tmpX = (double) (this.mMovePosition * this.mTransitionInterpolator.getInterpolation(percent));
                // When a type 0 scroll has 100 ms or less left, the listener gets its pre-end
                // callback early, unless the center box is already showing.
                if (this.mScrollType == 0 && this.mScrollEndTime - curTime <= 100 && !this.mListInf.isShowingCenterBox()) {
                    this.mListInf.onAnimationEndBefore();
                }
                testX = this.mScrollStartPosition + ((int) tmpX);
                if (this.mScrollType == 1) {
                    // For scroll type 1 the offset is checked against the menu bounds; a move past
                    // them ends the scroll at once, without adding the offset to mScrollPosition.
                    if (checkMenuBoundary(testX, 0, 0)) {
                        this.mDx = testX;
                        this.mDurationForRendering = Math.max(this.mDurationForRendering, this.mScrollEndTime - curTime);
                    } else {
                        this.mScrollEndTime = 0;
                        this.mScrollState = 0;
                        this.mScrollType = 0;
                        releaseTouchUp();
                        checkSelectedItemAfterFling();
                        this.mDurationForRendering = Math.max(this.mDurationForRendering, 0);
                        CamLog.d("CameraApp", "[GLList] fling - end");
                    }
                } else {
                    this.mDx = testX;
                }
            } else {
                this.mScrollEndTime = 0;
                this.mScrollState = 0;
                this.mScrollType = 0;
                // When time runs out, the full move is applied and committed into mScrollPosition,
                // so the final position does not depend on the interpolator reaching exactly 1.
                this.mDx = this.mMovePosition + this.mScrollStartPosition;
                this.mScrollPosition += this.mDx;
                releaseTouchUp();
                checkSelectedItemAfterFling();
                CamLog.d("CameraApp", "[GLList] fling - end");
                this.mDurationForRendering = Math.max(this.mDurationForRendering, 0);
            }
        }
    }

    @Override
    public boolean doTouchUpAction(MotionEvent event, float[] pos, int animType) {
        CamLog.i("CameraApp", "[GLList] doTouchUpAction");
        // A release during a running scroll is ignored and returns false, leaving the scroll to
        // finish on its own.
        if (this.mScrollState == 1) {
            return false;
        }
        long touchUpTime = System.currentTimeMillis() - this.mTouchDownTime;
        int diffX = ((int) event.getX()) - this.mDownX;
        int diffY = ((int) event.getY()) - this.mDownY;
        // Converts the scroll offset from screen pixels to view units before hit-testing. For
        // example, a width of 540, an offset of 200 and an lcdWidth of 1080 give 100.
        float scrollOffset = (((float) this.mMyPosition.width) * ((float) (this.mDx + this.mScrollPosition))) / ((float) this.mLcdWidth);
        // A tap is a movement under 30 px on both axes that is released within 300 ms; anything
        // else keeps mCurListIndex and only re-centres it.
        if (Math.abs(diffX) < 30 && Math.abs(diffY) < 30) {
            int tempIndex = getNearestView(pos[0] + scrollOffset, pos[1]);
            if (tempIndex != -1 && touchUpTime < 300) {
                if (this.mListInf != null) {
                    CamLog.i("CameraApp", "[GLList] doTouchUpAction. onItemClicked");
                    this.mInf.getSCInf().playSoundEffect(0);
                    this.mScrollDirection = 0;
                    getSCInf().getGLCtx().doHapticEffect();
                }
                this.mCurListIndex = tempIndex;
            }
        }
        // The pending drag offset is added to mScrollPosition only after moveSelectedPosition has
        // used it to compute the move distance.
        moveSelectedPosition(this.mCurListIndex, this.mDx);
        this.mScrollPosition += this.mDx;
        releaseTouchUp();
        return true;
    }

    @Override
    public void moveSelectedPosition(int index, int dx) {
        if (this.mScrollType == 0) {
            this.mScrollDuration = 650;
        } else {
            this.mScrollDuration = 500;
        }
        this.mMovePosition = (this.mList.size() == 0 ? 0 : (this.mList.get(index).getX() + (this.mList.get(index).getWidth() / 2)) - this.mScrollPosition - dx) - (this.mLcdWidth / 2);
        this.mScrollState = 1;
        this.mScrollStartTime = System.currentTimeMillis();
        this.mScrollEndTime = this.mScrollStartTime + ((long) this.mScrollDuration);
        this.mScrollStartPosition = 0;
    }

    @Override
    public boolean doTouchMoveAction(int parentY) {
        // The drag distance is measured from the touch-down point, while direction comes from the
        // last movement (mPrevX - mX): a positive rightward movement gives 1, anything else gives
        // 2.
        int dX = this.mDownX - this.mX;
        int dY = this.mDownY - this.mY;
        int tempIndex = this.mCurListIndex;
        int tempDir = 2;
        if (this.mPrevX - this.mX < 0) {
            tempDir = 1;
        }
        // A direction change of more than 5 px clears every item's haptic flag under mListSync, so
        // each cell can fire haptics again while the drag goes the other way.
        if (Math.abs(this.mPrevX - this.mX) > 5 && this.mScrollDirection != tempDir) {
            this.mScrollDirection = tempDir;
            synchronized (this.mListSync) {
                for (ListItemBase item : this.mList) {
                    item.setHapticDone(false);
                }
            }
        }
        this.mCurListIndex = checkCurrentSelectedIndex(dX, this.mPrevX - this.mX);
        // Listeners hear of index changes during a drag with selectDone false and scrolling true,
        // and only when the index actually changed.
        if (tempIndex != this.mCurListIndex) {
            this.mListInf.onItemClicked(this.mCurListIndex, this.mListType, false, true);
            this.mListInf.onListScrolled();
        }
        if (checkMenuBoundary(dX, dY, parentY)) {
            this.mDx = dX;
            this.mDy = dY;
            this.mIsScrolled = true;
            return true;
        }
        this.mDx = 0;
        this.mDy = 0;
        return false;
    }

    public void showGraphyList() {
        // Starts a type 0 scroll from an offset of minus (centre position + half an item width),
        // then glides to mCurListIndex using the reset interpolator.
        this.mScrollType = 0;
        this.mTransitionInterpolator.resetFactor();
        this.mDx = -(this.mCenterPosition + (this.mItemWidth / 2));
        moveSelectedPosition(this.mCurListIndex, this.mDx);
        this.mScrollPosition += this.mDx;
        releaseTouchUp();
    }

    @Override
    public void setVisible(int visibility) {
        super.setVisible(visibility);
        // A visibility of 0 (View.VISIBLE) replays the entry scroll each time the list is shown.
        if (visibility == 0) {
            showGraphyList();
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Textures are deleted before the array is dropped, and a null mNormalCaches stops a
        // second unbind from running the loop again.
        if (this.mNormalCaches != null && this.mNormalCaches.length > 0) {
            for (int i = 0; i < this.mNormalCaches.length; i++) {
                this.mNormalCaches[i].deleteTexture();
            }
            this.mNormalCaches = null;
        }
    }

    @Override
    public void onDebugDraw(DebugShader shader, float zRotation) {
        if (isVisible()) {
            for (int i = 0; i < this.mList.size(); i++) {
                shader.drawViewBound(this.mList.get(i).getPosition(), 0.0f);
            }
        }
    }
}
