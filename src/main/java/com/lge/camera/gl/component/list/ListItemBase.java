/*
 * Holds the layout and per-item state of one entry in a GL list. The state covers screen
 * coordinates derived from margins, item size, gaps and rotation, the entry strings, image
 * sources, and an accessibility virtual view. setPosition and updatePosition store an index and
 * recompute mX/mY through getCoordinate, while movePosition returns a scaled step toward another
 * index's coordinates. build turns mX into mPosition once, until checkrebuild clears the flag. The
 * virtual view created by setContentDesc takes its position from build and
 * updateVirtualViewPosition, and unbind drops it and recycles the bitmap.
 */
package com.lge.camera.gl.component.list;

import android.graphics.Bitmap;
import android.view.View;

import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.VirtualView;

public abstract class ListItemBase {
    /**
     * Guards build so the Position math runs only once; checkrebuild and updateVirtualViewPosition
     * clear it.
     */
    private boolean mIsBuilded = false;

    public int mItemPosition = 0;
    protected int mX = 0;
    protected int mY = 0;
    /**
     * Index 0 feeds the vertical coordinate and index 1 the horizontal one, in both getCoordinate
     * and build.
     */
    protected int[] mLcdSize = null;
    protected int mTopMargin = 0;
    protected int mMenuBottomMargin = 0;
    protected int mEndMargin = 0;
    protected int mStartMargin = 0;
    protected int mWidth = 0;
    protected int mHeight = 0;
    protected int mVerticalGap = 0;
    protected int mHorizontalGap = 0;

    protected String mEntryValue = null;
    protected String mEntry = null;
    protected String mContentDesc = null;

    protected int mDegree = 0;
    /**
     * Used as a modulus in movePosition, so it must be nonzero there; setDegree overwrites the
     * constructor's value with 7 or 1.
     */
    protected int mItemCntPerRow = 0;

    protected boolean mIsRTL = false;
    protected boolean mIsHapticDone = false;
    protected Position mPosition = new Position();
    protected VirtualView mVirtualView = null;
    protected int mVirtualViewId = 0;
    private int mTextureHandle;
    public String mImagePath = null;
    public int mImageResId = -1;
    public int mSelectedImgId = -1;
    public Bitmap mBitmap = null;
    public boolean mIsCenterFocus = false;

    public ListItemBase() {
    }

    public ListItemBase(int[] lcdSize, int topMargin, int startMargin,
                        int endMargin, int width, int height,
                        int verticalGap, int horizontalGap, int menuBottomMargin, boolean isRTL,
                        int itemCntPerRow) {
        mLcdSize = lcdSize;
        mTopMargin = topMargin;

        // Offset that centers an item of the given width on the screen
        int actionBarHeight = lcdSize[1] / 2 - width / 2;

        // With RTL the centering offset becomes the end margin; otherwise it is added to the start
        // margin. For example, lcdSize[1] 1080, width 100 and startMargin 10 in LTR give 490 and
        // mStartMargin 500.
        if (isRTL) {
            mStartMargin = startMargin;
            mEndMargin = actionBarHeight;
        } else {
            mStartMargin = actionBarHeight + startMargin;
            mEndMargin = endMargin;
        }
        mWidth = width;
        mHeight = height;
        mVerticalGap = verticalGap;
        mHorizontalGap = horizontalGap;
        mMenuBottomMargin = menuBottomMargin;
        mIsRTL = isRTL;
        mItemCntPerRow = itemCntPerRow;
    }

    /**
     * Degrees 0 and 180 give seven items per row and any other value gives one. mX/mY are not
     * recomputed here, so updatePosition must follow for the new layout to apply.
     */
    public void setDegree(int deg) {
        mDegree = deg;
        if (mDegree == 0 || mDegree == 180) {
            mItemCntPerRow = 7;
        } else {
            mItemCntPerRow = 1;
        }
    }

    /**
     * The branch is chosen by mDegree, not the degree argument; a value other than 0, 90, 180 or
     * 270 returns {0,0}. For example, LTR at 0 with mStartMargin 500, width 100, gap 20 and
     * position 2 gives x = 500 + 2*120 = 740.
     */
    public int[] getCoordinate(int position, int degree) {
        int[] coordinate = new int[2];
        if (mDegree == 0) {
            if (!mIsRTL) {
                coordinate[0] = mStartMargin
                        + (position * (mWidth + mHorizontalGap));
                coordinate[1] = (mLcdSize[0]) - mTopMargin - mVerticalGap
                        - (mHeight * 1) - (mVerticalGap * 0);
            } else {
                // Items are laid out leftward from the end margin. With lcdSize[1] 1080,
                // mEndMargin 490, width 100 and position 0, x = 1080 - 490 - 100 = 490.
                coordinate[0] = (mLcdSize[1] - mEndMargin - mWidth * (position + 1))
                        - (position * (mHorizontalGap));
                coordinate[1] = (mLcdSize[0]) - mTopMargin - mVerticalGap
                        - (mHeight * 1) - (mVerticalGap * 0);
            }
        } else if (mDegree == 270) {
            // Rotation 270 uses the right-to-left formula whatever mIsRTL holds.
            coordinate[0] = (mLcdSize[1] - mEndMargin - mWidth * (position + 1)
                    - (position * (mHorizontalGap)));
            coordinate[1] = (mLcdSize[0]) - mTopMargin - mVerticalGap
                    - (mHeight * 1) - (mVerticalGap * 0);

        } else if (mDegree == 180) {
            coordinate[0] = mLcdSize[1] - mEndMargin - mWidth * (position + 1)
                    - (position * (mHorizontalGap));
            // At 180 and 90 the row sits near the bottom edge at menuBottomMargin plus one
            // vertical gap, instead of measuring down from lcdSize[0].
            coordinate[1] = mMenuBottomMargin + mHeight * 0
                    + (mVerticalGap * 1);
        } else if (mDegree == 90) {
            coordinate[0] = mEndMargin
                    + (position * (mWidth + mHorizontalGap));
            coordinate[1] = mMenuBottomMargin + mHeight * 0
                    + (mVerticalGap * 1);
        }
        return coordinate;
    }

    public void setPosition(int position) {
        mItemPosition = position;
        updatePosition();
    }

    public void updatePosition() {
        int[] coordinate = getCoordinate(mItemPosition, mDegree);
        mX = coordinate[0];
        mY = coordinate[1];
    }

    public void setEntryValue(String entryValue) {
        mEntryValue = entryValue;
    }

    public void setEntry(String entry) {
        mEntry = entry;
    }

    /**
     * The first call generates a fresh view id and creates the virtual view; later calls only
     * change its text, so the id stays stable until unbind.
     */
    public void setContentDesc(String ca) {
        mContentDesc = ca;
        if(mVirtualView == null) {
            mVirtualViewId = View.generateViewId();
            mVirtualView = new VirtualView(mVirtualViewId, mContentDesc);
        } else {
            mVirtualView.updateText(ca);
        }
    }

    /**
     * Returns (current minus target) divided by perCycle and times delta, truncated to int,
     * without changing mItemPosition, mX or mY. For example, mX 740, target x 620, perCycle 200
     * and delta 16 give 9.6, so 9.
     */
    public int[] movePosition(int targetPosition, float perCycle,
                              long delta, int degree) {
        if (mItemPosition == targetPosition) {
            int[] pos = {0,0};
            return pos;
        }
        int[] movement = new int[2];
        int[] coordinate = getCoordinate(targetPosition, degree);

        int[] movementPerCycle = new int[2];
        if (mItemPosition < targetPosition) {
            // Moving forward into the first slot of a row moves both axes. Any other forward move
            // shifts only x at 0/180 and only y otherwise. With one item per row every target
            // matches this case.
            if ((targetPosition) % mItemCntPerRow == 0) {
                movementPerCycle[0] = (int) (((mX - coordinate[0]) / perCycle)
                        * delta);
                movementPerCycle[1] = (int) (((mY - coordinate[1]) / perCycle)
                        * delta);
            } else {
                if (mDegree == 0 || mDegree == 180) {
                    movementPerCycle[0] = (int) (((mX - coordinate[0]) / perCycle)
                            * delta);
                    movementPerCycle[1] = 0;
                } else {
                    movementPerCycle[0] = 0;
                    movementPerCycle[1] = (int) (((mY - coordinate[1]) / perCycle)
                            * delta);
                }
            }
        } else {
            // Moving backward, the both-axes case is landing on the last slot of a row.
            if ((targetPosition) % mItemCntPerRow == mItemCntPerRow - 1) {
                movementPerCycle[0] = (int) (((mX - coordinate[0]) / perCycle)
                        * delta);
                movementPerCycle[1] = (int) (((mY - coordinate[1]) / perCycle)
                        * delta);
            } else {
                if (mDegree == 0 || mDegree == 180) {
                    movementPerCycle[0] = (int) (((mX - coordinate[0]) / perCycle)
                            * delta);
                    movementPerCycle[1] = 0;
                } else {
                    movementPerCycle[0] = 0;
                    movementPerCycle[1] = (int) (((mY - coordinate[1]) / perCycle)
                            * delta);
                }
            }
        }
        movement[0] = movementPerCycle[0];
        movement[1] = movementPerCycle[1];

        return movement;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getHorizontalGap() {
        return mHorizontalGap;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public Position getPosition() {
        return mPosition;
    }

    public String getEntryValue() {
        return mEntryValue;
    }

    public String getEntry(){return mEntry;}

    public void setTextureHandle(int handle) {
        mTextureHandle = handle;
    }
    public int getTextureHandle() {
        return mTextureHandle;
    }

    public void build(Position position) {
        if (mIsBuilded) {
            return;
        }
        // Maps the pixel x into the caller's width units, centred on the screen middle. For
        // example, mX 740, lcdSize[1] 1080 and width 2 give (740-540)*2/1080 ≈ 0.37.
        float left = ((float) mX - (float) mLcdSize[1] / 2) * position.width / mLcdSize[1];
        mPosition.set(left, position.top, position.height, position.height);
        if(mVirtualView != null) {
            // The virtual view is handed a separate Position rather than mPosition itself.
            Position pos = new Position();
            pos.set(mPosition);
            mVirtualView.setPosition(pos);
        }
        mIsBuilded = true;
    }

    public void checkrebuild() {
        mIsBuilded = false;
    }

    public int getVirtualViewId() {
        return mVirtualViewId;
    }

    public VirtualView getVirtualView() {
        return mVirtualView;
    }

    public void setVirtualViewVisibility(int visibility) {
        if(mVirtualView != null) {
            mVirtualView.setVisibility(visibility);
        }
    }

    /**
     * Shifts the accessibility bounds by a scroll offset, relative to the built left edge. A
     * virtual view without a position starts from a clone of mPosition and clears the build flag.
     */
    public void updateVirtualViewPosition(float left, float top) {
        if(mVirtualView != null) {

            Position pos = mVirtualView.getPosition();
            if(pos == null) {
                checkrebuild();
                pos = mPosition.clone();
            }

            pos.left = mPosition.left - left;
            pos.top = top;
            mVirtualView.setPosition(pos);
        }
    }

    public String getImagePath() {
        return mImagePath;
    }

    public int getImageResId() {
        return mImageResId;
    }

    public int getSelectedImgResId() {
        return mSelectedImgId;
    }

    /**
     * A recycled bitmap is reported as null so callers never draw it.
     */
    public Bitmap getBitmap() {
        if(mBitmap != null && !mBitmap.isRecycled()) {
            return mBitmap;
        }
        return null;
    }

    public boolean isHapticDone() {
        return mIsHapticDone;
    }

    public void setHapticDone(boolean haptic) {
        mIsHapticDone= haptic;
    }

    /**
     * After this, setContentDesc would create a new virtual view with a new id.
     */
    public void unbind() {
        mVirtualView = null;
        if(mBitmap != null && !mBitmap.isRecycled()){
            mBitmap.recycle();
        }
        mBitmap = null;
    }
}
