/*
 * Draws a horizontal strip of sticker-category tabs with OpenGL. The strip widens with the tab
 * count up to a fixed maximum, then stays that wide and scrolls. relayout rebuilds the geometry
 * and bitmaps: strip width, hit boundary, nine-patch background, arrow indicators, stencil
 * viewport and selection-cursor bitmap. It runs after addList, setPosParam, addItem and
 * removeItem(String). Each frame onPreDrawList places every tab from mScrolledX, records the
 * window of tabs overlapping mBoundary in mWindowStart/mWindowEnd, and loads their icons into the
 * texture pool. onDraw and checkClick then work only on that window, and onDraw uses the same
 * pool-slot formula so each tab binds the texture loaded for it.
 */
package com.lge.camera.app.shotMode.sticker.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.shotMode.sticker.utils.StickerModeSizeCalculator;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLTextureWrapper;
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
import com.lge.camera.util.PackageUtil;
import com.lge.camera.util.Utils;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * Tab list built on GLStickerListViewBase; adds a background image, left/right arrow images and a
 * square selection cursor around the base list's holders and texture pool.
 */
public class ResizableTabListView extends GLStickerListViewBase<ItemStickerTab> {
    protected GLImage mStickerTabBG = null;
    protected GLTextureWrapper mDownloadBadge;
    protected Position mBoundary = null;
    protected GLImage mIndicatorLeft = null;
    protected GLImage mIndicatorRight = null;
    /**
     * Offset in layout units that moves each arrow's center inward from the background's left or
     * right edge.
     */
    private final float INDICATOR_SIDE_MARGIN_SIZE = 0.025f;
    /**
     * Second element of the LCD size from relayout; used as the right end of the stencil rectangle
     * mCenter.
     */
    private int mViewportWidth = 0;
    /**
     * Pixel rectangle given to glViewport while the stencil shape is drawn; inset on both sides to
     * match mBoundary's horizontal extent.
     */
    private Rect mCenter;
    /**
     * Kept as identity because the stencil shape is positioned by the mCenter viewport, not by a
     * transform.
     */
    protected float[] mStencilMVPMatrix = new float[16];

    /**
     * Square with the background's height; moved to the selected tab's center each time
     * drawListCursor runs.
     */
    protected Position mListCursorPosition = new Position();
    /**
     * Opaque gray passed as the vertex color when drawBackground draws mBgBuffer at mBoundary's
     * center.
     */
    private float[] mBGColor = {0.662745f, 0.662745f, 0.662745f, 1.0f};
    private FloatBuffer mBgBuffer = null;
    /**
     * True when there are more tabs than MAX_RESIZABLE_ITEM_COUNT; onDraw then clips tab drawing
     * with the stencil.
     */
    protected boolean mCutSide = false;
    /**
     * Equals the constructor's size. The strip grows with the tab count up to this many tabs and
     * keeps that width for longer lists.
     */
    private final int MAX_RESIZABLE_ITEM_COUNT;
    /**
     * Tab gap in pixels, read once; setWindowAndItemParams converts it to layout units.
     */
    private final int mPaddingInt;

    public ResizableTabListView(GLViewBaseInf inf, StickerListInterface listener, int size) {
        super(inf, false);
        // A zero or negative window would make the pool modulus and the width formulas
        // meaningless, so construction fails fast.
        if (size <= 0) {
            throw new RuntimeException("Max Window size must be greater than ZERO!");
        }

        mListInterface = listener;
        mWindowSize = size;
        // Pool modulus is one more than the window. A partly scrolled strip can overlap
        // mWindowSize + 1 tabs, and (i - wStart + delta) % (size + 1) gives each of them its own
        // slot.
        mBufferIndex = mWindowSize + 1;
        mItemImageSize = 1.0f;

        mStickerTabBG = new GLImage(inf);
        mPaddingInt = StickerModeSizeCalculator.getTabItemPadding(inf.getSCInf().getActCtx());

        MAX_RESIZABLE_ITEM_COUNT = size;

        mIndicatorLeft = new GLImage(inf);
        mIndicatorLeft.setRotatable(false);

        mIndicatorRight = new GLImage(inf);
        mIndicatorRight.setRotatable(false);
    }

    @Override
    protected void setWindowAndItemParams() {
        // Tabs take 90% of the view height, leaving vertical room inside the strip.
        mItemSize = mMyPosition.height * 0.9f;

        float layoutWidth = getSCInf().getGLCtx().getScreenBound().width;
        float viewportWidth = getSCInf().getGLCtx().getUIGLViewViewPortSize()[0];
        // The viewport can still be zero before the GL view is sized; padding falls back to 0
        // instead of dividing by zero.
        if (viewportWidth > 0f) {
            // Scales pixels to layout units by layoutWidth / viewportWidth, e.g. 20 px with a
            // 2.0-wide layout on a 1080 px viewport gives 2.0*20/1080 ≈ 0.037.
            mPadding = (layoutWidth * mPaddingInt) / viewportWidth;
        } else {
            mPadding = 0f;
        }

        // Delete and download badges are anchored at each tab's right edge. Keeping the gap at
        // least half a badge width stops a badge from overlapping the next tab.
        mPadding = Math.max((mItemSize * BADGE_SIZE_SCALE) / 2f, mPadding);
    }

    @Override
    protected float calcBadgeSizeScale() {
        // Badge scale specific to this tab list, replacing the base class value.
        return 0.6f;
    }

    @Override
    public synchronized void addList(List<ItemStickerTab> list) {
        // The base adds the holders; relayout must follow so the strip width matches the new
        // count.
        super.addList(list);
        relayout();
    }

    private void relayout() {
        // Width only grows up to the maximum count; more tabs than that scroll inside the fixed
        // width.
        int visibleCount = Math.min(mViewHolderList.size(), MAX_RESIZABLE_ITEM_COUNT);
        float totalListWidth = mItemSize;
        if (visibleCount > 0) {
            // n tabs and n-1 gaps, e.g. 3 tabs of 0.2 with 0.05 padding gives 0.7. With no tabs
            // the width stays one item wide.
            totalListWidth = (visibleCount * mItemSize + (visibleCount - 1) * mPadding);
        }
        // Keeps the strip centered where it was while its width changes.
        float cx = mMyPosition.centerX();
        float cy = mMyPosition.centerY();
        mMyPosition.width = totalListWidth;
        mMyPosition.moveByCenterPoint(cx, cy);

        // The boundary adds one badge width to the strip, so badges on the outermost tabs still
        // count as inside for visibility and clipping.
        mBoundary = mMyPosition.clone();
        mBoundary.width = mMyPosition.width + mItemSize * BADGE_SIZE_SCALE;
        mBoundary.moveByCenterPoint(mMyPosition.centerX(), mMyPosition.centerY());

        {
            int[] lcdSize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);

            int newTabBGHeight = StickerModeSizeCalculator.getTabListBackgroundHeight(getSCInf().getActCtx());
            float layoutWidth = getSCInf().getGLCtx().getScreenBound().width;
            float viewportWidth = getSCInf().getGLCtx().getUIGLViewViewPortSize()[0];
            // Background width in pixels: strip width converted with the same layout-to-viewport
            // ratio, plus indicator padding on both sides. E.g. 0.7/2.0*1080 = 378 px plus twice
            // the padding.
            int newTabBGWidth = (int) ((totalListWidth / layoutWidth) * viewportWidth + (StickerModeSizeCalculator.getTabIndicatorPadding(getSCInf().getActCtx()) * 2));

            GLPosParam posParam = mStickerTabBG.getPosParam();
            posParam.setSize(newTabBGWidth, newTabBGHeight);
            posParam.setMargin(0, 0, 0, 0);
            mStickerTabBG.setPosParam(posParam);
            mStickerTabBG.updateVertexBuffer();

            mStickerTabBG.getPosition().moveByCenterPoint(mMyPosition.centerX(), mMyPosition.centerY());

            // The nine-patch is rendered into a bitmap of exactly the target size, so its corners
            // keep their size while the middle stretches.
            NinePatchDrawable drawable = (NinePatchDrawable) getSCInf().getActCtx().getDrawable(R.drawable.bg_sticker_category);
            Bitmap bitmap = Bitmap.createBitmap(newTabBGWidth, newTabBGHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, newTabBGWidth, newTabBGHeight);
            drawable.draw(canvas);

            mStickerTabBG.setImageBitmap(bitmap);

            // The cursor is a square as tall as the background. mVertexBuffer holds this same
            // square, so onDraw also draws tab icons at that size.
            mListCursorPosition = mStickerTabBG.getPosition().clone();
            mListCursorPosition.width = mListCursorPosition.height;

            float vertices[] = {-mListCursorPosition.width * 0.5f, mListCursorPosition.height * 0.5f, 0.0f, //Top left
                    -mListCursorPosition.width * 0.5f, -mListCursorPosition.height * 0.5f, 0.0f,      //Bottom left
                    mListCursorPosition.width * 0.5f, -mListCursorPosition.height * 0.5f, 0.0f,        //Bottom right
                    mListCursorPosition.width * 0.5f, mListCursorPosition.height * 0.5f, 0.0f          //Top right
            };
            // Rewinds so the four corners overwrite the buffer from its start instead of following
            // an earlier write.
            if (mVertexBuffer != null) {
                mVertexBuffer.position(0);
            }

            mVertexBuffer.put(vertices);

            int indicatorWidth = StickerModeSizeCalculator.getTabIndicatorWidth(getSCInf().getActCtx());
            int indicatorHeight = StickerModeSizeCalculator.getTabIndicatorHeight(getSCInf().getActCtx());
            // Both arrows share the strip's vertical center and sit just inside the background's
            // side edges.
            float indicatorY = mMyPosition.centerY();

            GLPosParam indicatorPosParam = mIndicatorLeft.getPosParam();
            indicatorPosParam.setSize(indicatorWidth, indicatorHeight);
            indicatorPosParam.setMargin(0, 0, 0, 0);
            mIndicatorLeft.setPosParam(indicatorPosParam);
            mIndicatorLeft.setImageResource(R.drawable.ic_sticker_category_arrow_left);
            mIndicatorLeft.getPosition().moveByCenterPoint(mStickerTabBG.getPosition().left + INDICATOR_SIDE_MARGIN_SIZE, indicatorY);

            indicatorPosParam = mIndicatorRight.getPosParam();
            indicatorPosParam.setSize(indicatorWidth, indicatorHeight);
            indicatorPosParam.setMargin(0, 0, 0, 0);
            mIndicatorRight.setPosParam(indicatorPosParam);
            mIndicatorRight.setImageResource(R.drawable.ic_sticker_category_arrow_right);
            mIndicatorRight.getPosition().moveByCenterPoint(mStickerTabBG.getPosition().getRight() - INDICATOR_SIDE_MARGIN_SIZE, indicatorY);

            mViewportWidth = lcdSize[1];

            // Clipping is needed only when tabs exist beyond the ones the strip width holds.
            if (mViewHolderList.size() > MAX_RESIZABLE_ITEM_COUNT) {
                mCutSide = true;
            } else {
                mCutSide = false;
            }

            if (mCenter == null) {
                mCenter = new Rect();
            }

            float h = getSCInf().getGLCtx().getUIGLViewViewPortSize()[1];
            // Pixels from each viewport side to the boundary edge, e.g. layout 2.0, boundary 0.82,
            // viewport 1080: ((2.0-0.82)/2/2.0)*1080 = 318.6, truncated to 318.
            int neededSize = (int) ((((layoutWidth - mBoundary.width) / 2f) / layoutWidth) * viewportWidth);
            mCenter.set(neededSize, 0, mViewportWidth - neededSize, (int) h);

            Matrix.setIdentityM(mStencilMVPMatrix, 0);

            mStickerTabBG.setRotatable(false);
            // 0 is View.VISIBLE; the background stays shown and fixed in orientation.
            mStickerTabBG.setVisible(0);

            // The cursor bitmap is built only once the viewport has a width. Until then
            // mNormalCache keeps its previous bitmap.
            if (viewportWidth > 0) {
                float round = 3;
                // Integer division before the float store, e.g. height 90 gives a corner radius of
                // 30. The 3 px inset keeps the stroke inside the bitmap.
                float roundRate = newTabBGHeight / 3;
                int selectionSize = StickerModeSizeCalculator.getTabListCursorStrokeSize(mInf.getSCInf().getActCtx());

                Bitmap b = Bitmap.createBitmap(newTabBGHeight, newTabBGHeight, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(selectionSize);
                paint.setColor(Color.argb(0.5f, 1f, 1f, 1f));
                // First pass fills the rounded square with half-transparent white; the second pass
                // outlines it in opaque white with the cursor stroke width.
                c.drawRoundRect(round, round, newTabBGHeight - round, newTabBGHeight - round, roundRate, roundRate, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(selectionSize);
                paint.setColor(Color.WHITE);
                c.drawRoundRect(round, round, newTabBGHeight - round, newTabBGHeight - round, roundRate, roundRate, paint);

                // drawListCursor binds this texture, so the cursor shows the rounded square just
                // drawn.
                mNormalCache.setBitmap(b);
            }
        }
    }

    @Override
    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);
        // Size and position changes invalidate the strip width, background, boundary and stencil
        // rectangle, so all are rebuilt.
        relayout();
    }

    @Override
    protected void setSelect(int selected, boolean itemClicked) {
        // Out-of-range or negative indices, or no list, are ignored without notifying the
        // listener.
        if (!(selected < 0 || mViewHolderList == null || mViewHolderList.size() <= selected)) {
            mCurrentSelected = selected;

            int startIndex = 0;
            int endIndex = startIndex + mWindowSize - 1;
            // Slides a window of mWindowSize tabs forward until it holds the selection, stopping
            // before it runs past the last tab. E.g. 10 tabs, window 4: selection 6 gives start 3
            // (3..6), selection 9 gives start 6. With fewer tabs than the window the loop never
            // runs and start stays 0.
            while (endIndex <= mViewHolderList.size() - 1) {
                if (mCurrentSelected < startIndex || mCurrentSelected > endIndex) {
                    startIndex++;
                    endIndex = startIndex + mWindowSize - 1;
                } else {
                    break;
                }
            }

            // Scrolls the window's first tab to the strip's left end; startIndex is never
            // negative, so this is -startIndex*(item+padding). checkScroll then clamps it.
            float destX = -(mItemSize * startIndex + (Math.max(0, startIndex) * mPadding));
            checkScroll(destX);

            // Reports the change with false as the second argument; actionForTouchUp reports taps
            // with true.
            mListInterface.onItemSelected(mCurrentSelected, false);
        }
    }

    @Override
    protected void setSelectNotPopulate(int selected, boolean itemClicked) {
        if (!(selected < 0 || mViewHolderList == null || mViewHolderList.size() <= selected)) {
            mCurrentSelected = selected;

            int startIndex = 0;
            int endIndex = startIndex + mWindowSize - 1;
            while (endIndex <= mViewHolderList.size() - 1) {
                if (mCurrentSelected < startIndex || mCurrentSelected > endIndex) {
                    startIndex++;
                    endIndex = startIndex + mWindowSize - 1;
                } else {
                    break;
                }
            }

            float destX = -(mItemSize * startIndex + (Math.max(0, startIndex) * mPadding));
            checkScroll(destX);
        }
    }

    @Override
    protected void actionForTouchUp(float[] point) {
        // -1 means the touch did not stay on one tab, so nothing happens.
        int selected = checkClick(point, mClickChecker);
        if (selected < 0) return;

        // When an AR app is supported and the first tab has type 0, a tap on it is always reported
        // as index 0, even if already selected. mCurrentSelected is left unchanged.
        if ((FunctionProperties.isSupportedUplusARApp() || FunctionProperties.isSupportedSKTARApp()) && selected == 0 && mViewHolderList.get(0) != null && mViewHolderList.get(0).mTabType == 0) {
            mInf.getSCInf().playSoundEffect(0);
            mInf.getSCInf().getGLCtx().doHapticEffect();
            mListInterface.onItemSelected(0, true);
            return;
        }

        mInf.getSCInf().playSoundEffect(0);
        mInf.getSCInf().getGLCtx().doHapticEffect();

        // In edit mode a tap on a deletable tab is reported without moving the selection. Other
        // tabs become selected and are reported even if they already were.
        if (mIsEditMode) {
            if (mViewHolderList.get(selected).mCanDelete) {
                mListInterface.onItemSelected(selected, true);
            } else {
                mCurrentSelected = selected;
                mListInterface.onItemSelected(mCurrentSelected, true);
            }
        } else {
            // Outside edit mode the listener hears only about taps that change the selection.
            if (mCurrentSelected != selected) {
                mCurrentSelected = selected;
                mListInterface.onItemSelected(mCurrentSelected, true);
            }
            mCurrentSelected = selected;
        }
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        // The background and arrows own their own GL resources, so they are initialized alongside
        // the list.
        mStickerTabBG.onInitialize();
        mIndicatorLeft.onInitialize();
        mIndicatorRight.onInitialize();
    }

    @Override
    protected void drawDeleteIcon(ItemStickerTab holder, RenderProgram program) {
        // Only deletable tabs get a delete badge.
        if (!holder.mCanDelete) {
            return;
        }

        Matrix.setIdentityM(mDeleteIconScaleMatrix, 0);
        Matrix.scaleM(mDeleteIconScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1f);
        GLES20.glUniformMatrix4fv(program.uScaleMatrix, 1, false, mDeleteIconScaleMatrix, 0);

        mBadgeVertexBuffer.position(0);
        mIndexBuffer.position(0);
        mTextureBuffer.position(0);

        Matrix.setIdentityM(mRotateMatrix, 0);
        // Rotation angle 0, so the delete badge stays upright whatever rotation onDraw uses for
        // the tab icons.
        Matrix.rotateM(mRotateMatrix, 0, 0f, 0f, 0f, 1f);
        GLES20.glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);

        GLES20.glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);

        Matrix.setIdentityM(mTranslateMatrix, 0);
        // Centered on the position set by setDeleteBtnPosition in onPreDrawList, drawn with the
        // badge-sized quad and the delete icon texture.
        Matrix.translateM(mTranslateMatrix, 0, holder.getDeleteBtnPosition().centerX(), holder.getDeleteBtnPosition().centerY(), 0f);
        GLES20.glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(program.uTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDeleteIconTexture.mTextureHandle);
        GLES20.glVertexAttrib4fv(program.aColor, mViewTintColor, 0);

        GLES20.glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mBadgeVertexBuffer);
        GLES20.glEnableVertexAttribArray(program.aCoord);

        GLES20.glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(program.aTexCoord);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);

        GLES20.glDisableVertexAttribArray(program.aCoord);
        GLES20.glDisableVertexAttribArray(program.aTexCoord);
    }

    public void setShowCurrentSelected() {
        // Scrolls so the current selection is in view without reporting it as a new selection.
        setSelectNotPopulate(mCurrentSelected, false);
    }

    private boolean isShowLeftIndicator() {
        // A negative offset means the list is shifted left, so earlier tabs are out of view.
        if (mScrolledX < 0) {
            return true;
        }
        return false;
    }

    private boolean isShowRightIndicator() {
        if (mViewHolderList != null) {
            // List end computed from the boundary's left edge with one padding per tab; the right
            // arrow shows while that end, shifted by the scroll, passes the boundary's right edge.
            float listRight = (mItemSize * mViewHolderList.size() + ((float) mViewHolderList.size()) * mPadding) + mBoundary.left;
            if ((mScrolledX + listRight) > (mBoundary.getRight())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPreDrawList() {
        // Arrows start hidden each frame and are shown again below only when needed.
        mIndicatorRight.setVisible(View.GONE);
        mIndicatorLeft.setVisible(View.GONE);

        if (mViewHolderList.size() > 0) {
            // Previous frame's window start, used to work out how far the window moved for
            // pool-slot reuse.
            int startIndex = mWindowStart;
            // Tab i's left edge is i*(item+padding) plus this value: the scroll offset relative to
            // half the strip width, the same origin checkScroll compares with mMyPosition.left.
            float scrolledX = mScrolledX - mMyPosition.width / 2f;

            int wStart = -1;
            int wEnd = -1;

            for (int i = 0; i < mViewHolderList.size(); i++) {
                float startX = (mItemSize * i) + scrolledX + (mPadding * i);
                float endX = startX + mItemSize;

                // A tab joins the window if either edge lies horizontally inside the boundary, so
                // partly visible tabs count.
                if (mBoundary.containsOnlyXPos(startX) || mBoundary.containsOnlyXPos(endX)) {
                    if (wStart == -1) {
                        wStart = i;
                    }
                    wEnd = i;
                } else {
                    // The first tab outside after the window has started ends the scan. Tabs
                    // before the window are skipped and keep their old positions.
                    if (wStart != -1 && wEnd != -1) {
                        break;
                    }
                    continue;
                }

                ItemStickerTab holder = mViewHolderList.get(i);
                if (holder != null) {
                    holder.setPosition(startX + (mItemSize / 2f), getPosition().centerY(), mItemSize);
                    holder.setDeleteBtnPosition(holder.getPosition().getRight(), holder.getPosition().top, mItemSize * BADGE_SIZE_SCALE);
                    if (holder.mTabType == 0) {
                        holder.setDownloadBadgePosition(holder.getPosition().getRight(), holder.getPosition().top, mItemSize * BADGE_SIZE_SCALE);
                    }
                    // 0 is passed to setScaleOver for every tab placed in the window.
                    holder.setScaleOver(0f);

                    if (wStart >= 0) {
                        // A start of -1 means the window was reset, so slots restart at 0. A
                        // previous start of 0 keeps the existing delta.
                        if (startIndex == -1) {
                            mPoolDelta = 0;
                        } else if (startIndex != 0) {
                            // Shift of the window since the last frame, wrapped into
                            // 0..mWindowSize-1; a jump of a whole window or more resets it to 0.
                            mPoolDelta = wStart - startIndex;
                            if (mPoolDelta >= mWindowSize || mPoolDelta <= -mWindowSize) {
                                mPoolDelta = 0;
                            }
                            if (mPoolDelta < 0) {
                                mPoolDelta += mWindowSize;
                            }
                        }

                        // Slot for tab i, e.g. window size 4 (modulus 5), wStart 3, delta 1: tab 3
                        // uses slot 1 and tab 6 uses slot 4. onDraw uses the same formula.
                        int index = ((i - wStart + mPoolDelta) % mBufferIndex);
                        if (mDrawPool[index] == null) {
                            mDrawPool[index] = new StickerListItemTexture(this.toString());
                        }

                        String uniqueKey = holder.getUniqueKey();
                        // The icon is uploaded only when the slot holds another tab's texture.
                        // mDurationForRendering is raised to at least 33 whenever an upload
                        // happens.
                        if (!mDrawPool[index].isSameKey(uniqueKey)) {
                            mDrawPool[index].setBitmap(holder.getCopiedIcon());
                            mDrawPool[index].buildTexture();
                            mDurationForRendering = Math.max(mDurationForRendering, 33L);
                            mDrawPool[index].setListItemUniqueKey(uniqueKey);
                        }
                    }

                    // Keeps the accessibility node for tab i on the tab's current position and
                    // description, and visible only while the list is.
                    VirtualView virtualView = mVirtualViewList.get(i);
                    if (virtualView != null) {
                        virtualView.setPosition(holder.getPosition().clone());
                        virtualView.updateText(holder.mContentDesc);
                        virtualView.setVisibility(isVisible() ? View.VISIBLE : View.GONE);
                    }
                }
            }

            // Stays -1 when no tab overlaps the boundary; onDraw and checkClick then do nothing.
            mWindowStart = wStart;
            mWindowEnd = wEnd;

            // Arrows appear only when the list is visible and has more tabs than the window.
            if (isVisible() && mViewHolderList.size() > mWindowSize) {
                mIndicatorRight.setVisible(isShowRightIndicator() ? View.VISIBLE : View.GONE);
                mIndicatorLeft.setVisible(isShowLeftIndicator() ? View.VISIBLE : View.GONE);
            }
        }

        // The download badge texture is created on the first pre-draw and reused afterwards.
        if (mDownloadBadge == null) {
            mDownloadBadge = new GLTextureWrapper(this.toString());
            mDownloadBadge.setDrawable(R.drawable.btn_sticker_edit_download_normal, mInf.getSCInf().getActCtx());
        }

        if (mDownloadBadge != null) {
            // A build that happened this frame raises mDurationForRendering to at least 33, as for
            // tab icons.
            mDurationForRendering = Math.max(mDurationForRendering, mDownloadBadge.buildTexture() ? 33L : 0L);
        }
    }

    @Override
    public void removeItem(int idx) {
        // not implement
    }

    @Override
    protected void checkScroll(float destX) {
        // A target that would put the first tab right of the strip's left edge pins the list to
        // offset 0.
        if ((destX - mMyPosition.width / 2f) > mMyPosition.left) {
            // Don't move anymore
            mScrolledX = 0f;
        } else {
            // Full list width, n tabs and n-1 gaps.
            float totalListWidth = (mItemSize * mViewHolderList.size() + (((float) mViewHolderList.size() - 1) * mPadding));
            if (totalListWidth >= mMyPosition.width) {
                // Stops the list's end from moving left of the strip's right edge. E.g. strip 0.7
                // centered at 0, 10 tabs of 0.2 with 0.05 gaps (total 2.45), destX -2.25:
                // -2.6+2.45 < 0.35, so the offset becomes 0.35-2.45+0.35 = -1.75 and the last tab
                // ends exactly at 0.35.
                if ((destX - mMyPosition.width / 2f) + totalListWidth < mMyPosition.getRight()) {
                    mScrolledX = (mMyPosition.getRight() - totalListWidth) + mMyPosition.width / 2f;
                } else {
                    mScrolledX = destX;
                }
            } else {
                // A list narrower than the strip never scrolls.
                mScrolledX = 0f;
            }
        }
    }

    @Override
    public void removeItem(String key) {
        int index = -1;
        // Matches on mTableName; only the first match is removed. An unknown key changes nothing.
        for (int i = 0; i < mViewHolderList.size(); i++) {
            if (mViewHolderList.get(i).mTableName.equals(key)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            // Posted to the handler, so the listener runs after this method has finished changing
            // the list.
            mInf.getSCInf().getShotCtxHandler().post(new Runnable() {
                @Override
                public void run() {
                    mListInterface.onItemChanged();
                }
            });
            mViewHolderList.remove(index);

            // Holders and accessibility nodes are index-aligned, so the node at the same index is
            // unregistered and removed.
            VirtualView virtualView = mVirtualViewList.get(index);
            mInf.getSCInf().getGLCtx().removeAccessibilityItem(virtualView.mId);
            mVirtualViewList.remove(index);

            // Removing the selected tab lets the contributor choose a default. The window is reset
            // to -1 so pool slots restart from 0 on the next pre-draw.
            if (mCurrentSelected == index) {
                mContributor.setDefaultIndex(true);
                mCurrentSelected = mContributor.getSelectedIndex();
                mWindowStart = -1;
                mWindowEnd = -1;
                setSelect(mCurrentSelected, false);
            } else if (index < mCurrentSelected) {
                mCurrentSelected--;
                mContributor.setSelectedIndex(mCurrentSelected);
            }

            // The strip may need to shrink for the lower count.
            relayout();
        }
    }

    @Override
    public synchronized void addItem(ItemStickerTab item) {
        int index = -1;
        // Keeps tabs sorted by mTabOrder: insert before the first tab with a larger order, or
        // append when there is none. Equal orders go after existing ones.
        for (int i = 0; i < mViewHolderList.size(); i++) {
            if (mViewHolderList.get(i).mTabOrder > item.mTabOrder) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            VirtualView virtualView = new VirtualView(View.generateViewId(), "item");
            mVirtualViewList.add(virtualView);
            mInf.getSCInf().getGLCtx().addAccessibilityMap(virtualView.mId, virtualView);
            mViewHolderList.add(item);
        } else {
            VirtualView virtualView = new VirtualView(View.generateViewId(), "item");
            mVirtualViewList.add(index, virtualView);
            mInf.getSCInf().getGLCtx().addAccessibilityMap(virtualView.mId, virtualView);
            mViewHolderList.add(index, item);
        }

        // Inserting at or before the selection pushes the selected tab right, so the index is
        // raised to follow it, e.g. selection 2 with insert at 2 becomes 3. Appending when
        // mCurrentSelected is -1 selects tab 0. The result is clamped to the list.
        if (mCurrentSelected == index || (index != -1 && index < mCurrentSelected)) {
            mCurrentSelected = Math.max(0, Math.min((mCurrentSelected + 1), mViewHolderList.size() - 1));
            mContributor.setSelectedIndex(mCurrentSelected);
            mContributor.setSelectedUniqueKey(mViewHolderList.get(mCurrentSelected).getUniqueKey());

            // The window is reset so setSelect's scroll starts pool slots from 0.
            mWindowStart = -1;
            mWindowEnd = -1;

            setSelect(mCurrentSelected, false);
        }

        relayout();

        // Posted so the listener sees the list only after relayout.
        mInf.getSCInf().getShotCtxHandler().post(new Runnable() {
            @Override
            public void run() {
                mListInterface.onItemChanged();
            }
        });
    }

    @Override
    public synchronized void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        mIndicatorLeft.onPreDraw(mAniInfo);
        mIndicatorRight.onPreDraw(mAniInfo);

        // The background is re-centered every frame so it follows any position change.
        mStickerTabBG.getPosition().moveByCenterPoint(mMyPosition.centerX(), mMyPosition.centerY());
        mStickerTabBG.onPreDraw(mAniInfo);
    }

    protected void enableStencil(RenderProgram program, RenderProgramStencil stencilProgram) {
        // The stencil shape is drawn with its own program inside the mCenter viewport. The tab
        // program and full UI viewport are restored afterwards so later draws are not confined to
        // mCenter.
        GLES20.glUseProgram(0);
        GLES20.glViewport(mCenter.left, mCenter.top, mCenter.width(), mCenter.height());
        stencilProgram.draw(mStencilMVPMatrix);
        GLES20.glUseProgram(program.program);
        mInf.getSCInf().getGLCtx().resetUIGLViewPort();
    }

    protected void disableStencil(RenderProgramStencil stencilProgram) {
        stencilProgram.disableStencilBuffer();
    }

    protected void drawBackground(float[] mvpMatrix, RenderProgram program) {
        // Rotates mRotateMatrix by 0 degrees, so its current contents are reused unchanged.
        Matrix.rotateM(mRotateMatrix, 0, 0f, 0f, 0f, 1f);

        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1f);
        GLES20.glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);

        GLES20.glUniformMatrix4fv(program.uVPMatrix, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);

        mBgBuffer.position(0);
        mIndexBuffer.position(0);
        mTextureBuffer.position(0);

        Matrix.setIdentityM(mTranslateMatrix, 0);
        // The gray quad is drawn at the boundary's center using mBgBuffer, which must already hold
        // vertices.
        Matrix.translateM(mTranslateMatrix, 0, mBoundary.centerX(), mBoundary.centerY(), 0.0f);
        GLES20.glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);

        GLES20.glUniform1f(program.uColorDecision, 0.0f);
        GLES20.glVertexAttrib4fv(program.aColor, mBGColor, 0);

        GLES20.glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);

        GLES20.glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mBgBuffer);
        GLES20.glEnableVertexAttribArray(program.aCoord);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);

        GLES20.glDisableVertexAttribArray(program.aCoord);
        GLES20.glDisableVertexAttribArray(program.aTexCoord);
    }

    @Override
    public synchronized void onDraw(float[] mvpMatrix, float rotate, RenderProgram program, RenderProgramStencil stencilProgram) {
        if (!isVisible()) {
            return;
        }

        // No window was found in pre-draw, so there is nothing to draw.
        if (mWindowStart == -1 || mWindowEnd == -1) {
            return;
        }

        if (mViewHolderList.size() <= 0) {
            return;
        }

        // The background goes first so the cursor, icons and badges draw over it.
        mStickerTabBG.onDraw(mvpMatrix, rotate, program, stencilProgram);

        GLES20.glUniformMatrix4fv(program.uVPMatrix, 1, false, mvpMatrix, 0);

        Matrix.rotateM(mRotateMatrix, 0, rotate, 0f, 0f, 1f);
        GLES20.glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);

        GLES20.glUniform1f(program.uColorDecision, 1.0f);

        // Clipping wraps only the tab loop; the arrows are drawn after it is disabled so they stay
        // visible outside the clipped band.
        if (mCutSide) {
            enableStencil(program, stencilProgram);
        }

        for (int i = mWindowStart; i <= mWindowEnd; i++) {
            ItemStickerTab holder = null;
            try {
                // The list can shrink between pre-draw and draw; in that case another frame is
                // requested and this one stops.
                holder = mViewHolderList.get(i);
            } catch (Exception e) {
                mInf.getSCInf().getGLCtx().requestRender();
                return;
            }

            if (holder == null) continue;

            // Tabs entirely outside the boundary are skipped even when inside the window.
            if (holder.getPosition().left >= mBoundary.getRight()) {
                continue;
            }

            if (holder.getPosition().getRight() < mBoundary.left) {
                continue;
            }

            // The viewport is restored to the full UI view before each tab.
            mInf.getSCInf().getGLCtx().resetUIGLViewPort();
            if (mCurrentSelected == i) {
                // The cursor is drawn before the selected tab's icon, so the icon sits on top of
                // it.
                drawListCursor(program, mViewHolderList.get(mCurrentSelected).getPosition());
            }

            Matrix.setIdentityM(mRotateMatrix, 0);
            Matrix.rotateM(mRotateMatrix, 0, rotate, 0f, 0f, 1f);
            GLES20.glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);

            Matrix.setIdentityM(mScaleMatrix, 0);
            Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1f);
            GLES20.glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);

            mVertexBuffer.position(0);
            mIndexBuffer.position(0);
            mTextureBuffer.position(0);

            Matrix.setIdentityM(mTranslateMatrix, 0);
            Matrix.translateM(mTranslateMatrix, 0, holder.getPosition().centerX(), holder.getPosition().centerY(), 0.0f);
            GLES20.glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);

            GLES20.glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);

            GLES20.glVertexAttrib4fv(program.aColor, mViewTintColor, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Same slot formula as onPreDrawList, so each tab binds the texture it was loaded
            // into.
            int index = ((i - mWindowStart + mPoolDelta) % mBufferIndex);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDrawPool[index].mTextureHandle);
            GLES20.glUniform1i(program.uTexture, 0);

            GLES20.glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
            GLES20.glEnableVertexAttribArray(program.aCoord);

            GLES20.glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
            GLES20.glEnableVertexAttribArray(program.aTexCoord);

            GLES20.glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);

            GLES20.glDisableVertexAttribArray(program.aCoord);
            GLES20.glDisableVertexAttribArray(program.aTexCoord);

            if (mIsEditMode) {
                drawDeleteIcon(holder, program);
            }

            if (holder.mTabType == 0) {
                drawDownloadIcon(holder, program, rotate);
            }
        }

        if (mCutSide) {
            disableStencil(stencilProgram);
        }

        if (mIndicatorRight.isVisible()) {
            mIndicatorRight.onDraw(mvpMatrix, rotate, program, stencilProgram);
        }
        if (mIndicatorLeft.isVisible()) {
            mIndicatorLeft.onDraw(mvpMatrix, rotate, program, stencilProgram);
        }
    }

    protected void drawDownloadIcon(ItemStickerTab holder, RenderProgram program, float rotate) {
        // Drawn only for type-0 tabs, and only when PackageUtil.checkISPARAppInstalled returns
        // false.
        if (holder.mTabType != 0 || PackageUtil.checkISPARAppInstalled(mInf.getSCInf().getActCtx())) {
            return;
        }

        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1f);
        GLES20.glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);

        mBadgeVertexBuffer.position(0);
        mIndexBuffer.position(0);
        mTextureBuffer.position(0);

        GLES20.glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);

        Matrix.setIdentityM(mRotateMatrix, 0);
        // Unlike the delete badge, this badge turns with the rotation passed to onDraw.
        Matrix.rotateM(mRotateMatrix, 0, rotate, 0, 0, 1.f);
        GLES20.glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);

        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.translateM(mTranslateMatrix, 0, holder.getDownloadBadgePosition().centerX(), holder.getDownloadBadgePosition().centerY(), 0.0f);
        GLES20.glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(program.uTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDownloadBadge.mTextureHandle);
        GLES20.glVertexAttrib4fv(program.aColor, mViewTintColor, 0);

        GLES20.glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mBadgeVertexBuffer);
        GLES20.glEnableVertexAttribArray(program.aCoord);

        GLES20.glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(program.aTexCoord);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);

        GLES20.glDisableVertexAttribArray(program.aCoord);
        GLES20.glDisableVertexAttribArray(program.aTexCoord);
    }

    protected void drawListCursor(RenderProgram program, Position position) {
        // Moves the cursor square to the given tab's center. The angle is 0, so the cursor stays
        // upright.
        mListCursorPosition.moveByCenterPoint(position.centerX(), position.centerY());

        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1f);
        GLES20.glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);


        Matrix.setIdentityM(mRotateMatrix, 0);
        Matrix.rotateM(mRotateMatrix, 0, 0f, 0, 0, 1.f);
        GLES20.glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);

        mVertexBuffer.position(0);
        mIndexBuffer.position(0);
        mTextureBuffer.position(0);

        GLES20.glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);

        GLES20.glVertexAttrib4fv(program.aColor, mViewTintColor, 0);

        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.translateM(mTranslateMatrix, 0, mListCursorPosition.centerX(), mListCursorPosition.centerY(), 0.0f);
        GLES20.glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(program.uTexture, 0);
        // Binds the rounded-square texture relayout stored in mNormalCache; mVertexBuffer holds
        // the matching square.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mNormalCache.mTextureHandle);
        GLES20.glVertexAttrib4fv(program.aColor, mViewTintColor, 0);

        GLES20.glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(program.aCoord);

        GLES20.glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(program.aTexCoord);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);

        GLES20.glDisableVertexAttribArray(program.aCoord);
        GLES20.glDisableVertexAttribArray(program.aTexCoord);
    }

    @Override
    protected boolean doFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returns false, declining to handle flings in this list.
        return false;
    }

    private int checkClick(float[] point, float[] clickChecker) {
        // No usable window means no tab can be hit.
        if (mWindowStart < 0 || mWindowEnd < mWindowStart) {
            return -1;
        }

        for (int i = mWindowStart; i <= mWindowEnd; i++) {
            GLStickerListViewHolder holder = mViewHolderList.get(i);
            // Only x is tested. The first tab containing point[0] is returned only if
            // clickChecker[0] falls inside the same tab; otherwise the tap is rejected.
            if (holder.getPosition().containsOnlyXPos(point[0])) {
                if (holder.getPosition().containsOnlyXPos(clickChecker[0])) {
                    return i;
                } else {
                    return -1;
                }
            }
        }

        return -1;
    }

    @Override
    public void onUnbind() {
        // Releases the background, download badge texture, gray buffer and arrow images along with
        // the base list's resources.
        super.onUnbind();
        mStickerTabBG.onUnbind();
        if (mDownloadBadge != null) {
            mDownloadBadge.deleteTexture();
        }
        if (mBgBuffer != null) {
            mBgBuffer.clear();
            mBgBuffer = null;
        }

        mIndicatorLeft.onUnbind();
        mIndicatorRight.onUnbind();
    }

    @Override
    public void setVisible(int visible) {
        super.setVisible(visible);
        mStickerTabBG.setVisible(visible);
        // Hiding also hides the arrows. Showing leaves them to onPreDrawList, which decides by
        // scroll state.
        if (visible != View.VISIBLE) {
            mIndicatorRight.setVisible(visible);
            mIndicatorLeft.setVisible(visible);
        }
    }

    public void startAnimationShowHide(boolean show) {
        // Hiding scales Y from 1 to 0 over 100 ms. Showing does the reverse, and only when the
        // list is not visible yet.
        if (isVisible() && !show) {
            startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.SCALE_Y, 100L, null);
        } else if (!isVisible() && show) {
            startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.SCALE_Y, 100L, new AnimatorListener() {
                @Override
                public void onAnimationStart(GLAnimator animator) {
                    // The selection is scrolled into view and the list made visible at the start,
                    // so the animation shows the right tabs.
                    setShowCurrentSelected();
                    setVisible(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(GLAnimator animator) {
                    // In render-stop-immediately mode a render is requested on the UI GL view when
                    // the animation ends.
                    if (getSCInf().isRenderStopImmediatelyMode()) {
                        getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
                            @Override
                            public void run() {
                                requestRender();
                            }
                        });
                    }
                }
            });
        }
    }

    public void setSelectedIndex(int index) {
        // Updates only the contributor's index and key; mCurrentSelected and the scroll are
        // unchanged. -1 clears the key.
        mContributor.setSelectedIndex(index);
        if (index == -1) {
            mContributor.setSelectedUniqueKey(null);
        } else {
            String uniqueKey = mViewHolderList.get(index).getUniqueKey();
            mContributor.setSelectedUniqueKey(uniqueKey);
        }

    }

}
