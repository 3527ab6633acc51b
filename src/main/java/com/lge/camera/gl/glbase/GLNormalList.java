/*
 * Non-scrolling list of image items, each drawn as its own quad at its item position, with the
 * scroll offsets zeroed on every frame. init creates one texture wrapper per item the first time,
 * loads each item's bitmap, then hands over to GLHorizontalList's init. Touch handling records the
 * down point, checks moves against the menu boundary, and on touch-up treats a short, small
 * movement as a click and reports the nearest item to the list interface. Selection moving,
 * post-fling checks and haptic effects are overridden with no-ops.
 */
package com.lge.camera.gl.glbase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.lge.camera.gl.component.list.GLListInterface;
import com.lge.camera.gl.component.list.ListItemBase;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;

/**
 * GLList which support horizontal scroll has more bitmaps than visible bitmaps.
 * GLNormalList doesn't support horizontal scroll
 */
public class GLNormalList extends GLHorizontalList {

    public GLNormalList(GLViewBaseInf inf, GLListInterface listInf, int listType) {
        super(inf, listInf);
        // Passed back to the list interface in onItemClicked, so the receiver can tell which list
        // was clicked.
        mListType = listType;
    }

    @Override
    public void init(ArrayList<ListItemBase> list, int listXPos, int listYPos, int listWidth, int listHeight, int itemWidth, int itemGap, boolean isBottomBar) {
        mList = list;
        // The caches are sized to the list from the first call and reused afterwards; setImageList
        // indexes them by list position, so later lists must be no longer.
        if (mNormalCaches == null) {
            mNormalCaches = new GLTextureWrapper[mList.size()];
            for (int i = 0; i < mNormalCaches.length; i++) {
                mNormalCaches[i] = new GLTextureWrapper(toString());
            }
        }
        // Bitmaps are loaded before super.init runs.
        setImageList();
        super.init(list, listXPos, listYPos, listWidth, listHeight, itemWidth, itemGap, isBottomBar);
    }

    @Override
    public void onPreDraw(AniInfo info) {
        super.onPreDraw(info);
    }

    @Override
    public void onDraw(float[] vpMatrix, float ctxRotate, RenderProgram renderProgram, RenderProgramStencil renderProgramStencil) {
        if(!isVisible()) {
            return;
        }
        // The scroll position is computed and then zeroed, so each item draws at its own center
        // with no horizontal offset.
        calculateScrollPosition();
        mScrollPosition = 0;
        mXPosDiff = 0;

        for (int i = 0; i < mList.size(); i++) {
            // Set transform matrix
            Matrix.setIdentityM(mTranslateMatrix, 0);

            // Unlike the single-image draw, the rotation is reset to identity for each item, so
            // every item rotates by exactly ctxRotate, whatever the value of mIsRotatable.
            Matrix.setIdentityM(mRotateMatrix, 0);
            Matrix.rotateM(mRotateMatrix, 0, ctxRotate, 0.0f, 0.0f, 1.0f);

            // mXPosDiff was just set to 0, so x is the item's centerX; all items share the list's
            // scale matrix.
            Matrix.translateM(mTranslateMatrix, 0,
                    mList.get(i).getPosition().centerX() - mXPosDiff,
                    mList.get(i).getPosition().centerY(),
                    0f);

            // pass model parameters
            glUniformMatrix4fv(renderProgram.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
            glUniformMatrix4fv(renderProgram.uScaleMatrix, 1, false, mScaleMatrix, 0);

            // pass view * projection matrix.
            glUniformMatrix4fv(renderProgram.uVPMatrix, 1, false, vpMatrix, 0);

            // pass rotate Matrix
            glUniformMatrix4fv(renderProgram.uRotateMatrix, 1, false, mRotateMatrix, 0);

            glUniform1f(renderProgram.uMorphRatio, 0.0f);

            // Add texture unit
            glActiveTexture(GL_TEXTURE0);
            glUniform1i(renderProgram.uTexture, 0);
            // Each item binds its own texture, and the buffers and uniforms are set again for
            // every item.
            glBindTexture(GL_TEXTURE_2D, mList.get(i).getTextureHandle());

            glVertexAttrib4fv(renderProgram.aColor, mViewTintColor, 0);

            // Link vertex coordinates
            glVertexAttribPointer(renderProgram.aCoord, 3, GL_FLOAT, false, 0, mVertexBuffer);
            glEnableVertexAttribArray(renderProgram.aCoord);

            // Link texture coordinates
            glVertexAttribPointer(renderProgram.aTexCoord, 2, GL_FLOAT, false, 0, mTextureBuffer);
            glEnableVertexAttribArray(renderProgram.aTexCoord);

            // Draw texture
            glDrawElements(GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GL_UNSIGNED_SHORT, mIndexBuffer);

            // Disable vertex array
            glDisableVertexAttribArray(renderProgram.aCoord);
            glDisableVertexAttribArray(renderProgram.aTexCoord);

        }
    }


    /*
        Loads the bitmaps of mList into the texture caches.
        Items with an image path are decoded from the file, others are loaded from their resource id.
     */
    protected void setImageList() {
        CamLog.i("CameraApp", "[GLList] setImageList - start : from ListItemBase");
        // A null or empty list loads nothing and leaves the caches unchanged.
        if (mList == null || mList.size() == 0) return;

        Bitmap bmp;
        for(int i = 0; i < mList.size(); i++) {
            // An item with an image path is decoded from that file. decodeFile returns null when
            // the file can't be decoded, and that null is passed to setBitmap. Items without a
            // path load from their resource id.
            if (mList.get(i).getImagePath() != null){
                bmp = BitmapFactory.decodeFile(mList.get(i).getImagePath());
                mNormalCaches[i].setBitmap(bmp);
            } else {
                mNormalCaches[i].setDrawable(mList.get(i).getImageResId(), getSCInf().getActCtx());
            }
        }
        CamLog.i("CameraApp", "[GLList] setImageList - end : from ListItemBase");
    }

    @Override
    public void setVisible(int newVisible) {
        // Hiding the list releases any touch in progress, so a later show does not continue a
        // stale gesture.
        if (newVisible != View.VISIBLE) {
            releaseTouchUp();
        }
        super.setVisible(newVisible);
        mScrollPosition = 0;
        // The new visibility is passed to each item's virtual view, and null entries are skipped.
        if (mList != null) {
            for(ListItemBase itemBase: mList) {
                if (itemBase != null) {
                    itemBase.setVirtualViewVisibility(newVisible);
                }
            }
        }
    }

    @Override
    protected void doHapticEffect(int state) {

    }

    @Override
    public void moveSelectedPosition(int index, int deltaX) {
        // Selection moves are ignored, so the list never shifts toward an item; doTouchUpAction
        // still calls this.
        return;
    }

    @Override
    protected void checkSelectedItemAfterFling() {

    }

    @Override
    public boolean doTouchMoveAction(int scrollPos) {
        CamLog.i("CameraApp", "[GLList] doTouchMoveAction");
        // The differences are measured from the down point and are positive when the finger moves
        // left or up; for example, down at x 200 and now at 150 gives diffX 50.
        int diffX = mDownX - mX;
        int diffY = mDownY - mY;

        mListInf.onListScrolled();
        // A move outside the menu boundary zeroes the deltas, so no drag is recorded and no scroll
        // is flagged.
        if (!checkMenuBoundary(diffX, diffY, scrollPos)) {
            mDx = 0;
            mDy = 0;
            return false;
        } else {
            mDx = diffX;
            mDy = diffY;
            mIsScrolled = true;

            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, float[] coords) {
        // When the list is disabled, hidden, or the bar is touched, the event is not consumed and
        // can reach other views.
        if (!mIsEnabled || !isVisible() || mListInf.isBarTouched()) {
            return false;
        }
        // The gesture detector sees the event first; an event it consumes skips all the manual
        // tracking below.
        if (mGLListGestureDetector != null && mGLListGestureDetector.onTouchEvent(event)) {
            return true;
        }

        // The previous coordinates are saved before the current ones are overwritten.
        mPrevX = mX;
        mPrevY = mY;
        mX = (int) event.getX();
        mY = (int) event.getY();

        // Always 0, because this list never scrolls; it is passed on as the scroll position.
        int xPos = 0;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // stop a running scroll before handling the new touch
                if (mScrollState != 0) {
                    mScrollEndTime = 0;
                    mScrollState = 0;
                    releaseTouchUp();
                }
                doTouchDownAction();
                break;
            case MotionEvent.ACTION_MOVE:
                // While mIsIgnoreTouchEvent is set, moves are not tracked, so mDx and mDy keep
                // their last values.
                if (!mIsIgnoreTouchEvent) {
                    doTouchMoveAction(xPos);
                }
                break;

            case MotionEvent.ACTION_UP:
                doTouchUpAction(event, coords, xPos);
                break;

        }

        // Every event that reaches the switch is consumed, including actions it does not handle,
        // such as cancel.
        return true;
    }

    @Override
    protected void doTouchDownAction() {
        CamLog.i("CameraApp", "[GLList] doTouchDownAction");
        mDownX = mX;
        mDownY = mY;
        mIsScrolled = false;
        // Saved for the click-duration test on touch-up.
        mTouchDownTime = System.currentTimeMillis();
    }

    @Override
    public boolean doTouchUpAction(MotionEvent event, float[] offset, int xPos) {
        CamLog.i("CameraApp", "[GLList] doTouchUpAction");
        // While mScrollState is 1, the up event is not handled and releaseTouchUp is not called.
        if (mScrollState == 1) {
            return false;
        }
        long duration = System.currentTimeMillis() - mTouchDownTime;
        float scrollRatio = 0.0f;
        int distX = (int) ((int) event.getX() - mDownX);
        int distY = (int) ((int) event.getY() - mDownY);
        // Example: with mDx 20, mScrollPosition 0 and mLcdWidth 1080, the ratio is about 0.0185,
        // which is added to offset[0] before the hit test.
        scrollRatio = (float) (mDx + mScrollPosition) / (float) mLcdWidth;
        int index = -1;
        // a short touch without much movement counts as a click
        if (Math.abs(distX) < 30 && Math.abs(distY) < 30) {
            index = getNearestView(offset[0] + scrollRatio, offset[1]);
            if (index != -1 && duration < 300L) {
                if (mListInf != null) {
                    mListInf.onItemClicked(index, mListType, true, false);
                    // Click feedback is sound, scroll-direction reset and haptics; these only
                    // happen when mListInf is non-null, but mCurListIndex is updated in either
                    // case.
                    mInf.getSCInf().playSoundEffect(0);
                    mScrollDirection = 0;
                    getSCInf().getGLCtx().doHapticEffect();
                }
                mCurListIndex = index;
            }
        }

        // moveSelectedPosition is a no-op here; releaseTouchUp then ends the touch.
        moveSelectedPosition(mCurListIndex, mDx);
        releaseTouchUp();

        return true;
    }


}
