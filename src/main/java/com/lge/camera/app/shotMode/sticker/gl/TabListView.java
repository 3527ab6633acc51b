/*
 * Shows sticker category tabs as a horizontal strip drawn with OpenGL ES 2.0, with a nine-patch
 * background, a cursor on the selected tab, delete icons in edit mode and a download badge on tabs
 * of type 0. Selection and scrolling work through mScrolledX. setSelect slides a window of
 * mWindowSize tabs to reach the selected index, and checkScroll clamps the result. On each frame
 * onPreDrawList lays out the tabs from mScrolledX, finds the visible index range
 * mWindowStart..mWindowEnd and fills the rotating texture pool mDrawPool. onDraw and checkClick
 * then use only that range. addItem and removeItem keep mViewHolderList and the accessibility list
 * mVirtualViewList aligned by index, and post onItemChanged to the shot handler.
 */
package com.lge.camera.app.shotMode.sticker.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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

public class TabListView extends GLStickerListViewBase<ItemStickerTab> {
    /**
     * Badge texture for tab type 0, created lazily in onPreDrawList, drawn at each such tab's
     * delete-button corner and released in onUnbind.
     */
    protected GLTextureWrapper mDownloadBadge;
    /**
     * Background drawn behind the tabs in onDraw. It is re-centred on this view every frame, and
     * setVisible keeps its visibility in step with the list.
     */
    private GLImage mStickerTabBG = null;

    public TabListView(GLViewBaseInf inf, StickerListInterface listInterface, int windowSize) {
        super(inf, false);
        this.mListInterface = listInterface;
        this.mWindowSize = windowSize;
        this.mItemImageSize = 1.0f;
        this.mStickerTabBG = new GLImage(inf);
    }

    @Override
    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);
        int width = StickerModeSizeCalculator.getTabListBackgroundWidth(getSCInf().getActCtx());
        int height = StickerModeSizeCalculator.getTabListBackgroundHeight(getSCInf().getActCtx());
        NinePatchDrawable bgDrawable = (NinePatchDrawable) getSCInf().getActCtx().getDrawable(R.drawable.bg_sticker_category);
        Bitmap tabBGBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tabBGBitmap);
        bgDrawable.setBounds(0, 0, width, height);
        bgDrawable.draw(canvas);
        this.mStickerTabBG.setImageBitmap(tabBGBitmap);
        // The posParam argument is reused here to hold the background's own parameters. Margins
        // are zeroed so the background is placed only by the centre move below.
        posParam = this.mStickerTabBG.getPosParam();
        posParam.setSize(width, height);
        posParam.setMargin(0, 0, 0, 0);
        this.mStickerTabBG.setPosParam(posParam);
        this.mStickerTabBG.getPosition().moveByCenterPoint(this.mMyPosition.centerX(), this.mMyPosition.centerY());
        this.mStickerTabBG.setRotatable(false);
        this.mStickerTabBG.setVisible(0);
        // The viewport width is in pixels and the screen bound is in UI units, so the cursor
        // bitmap is scaled by their ratio. For example, an mItemSize of 120 with a UI width of
        // 1080 and a viewport of 1440 gives a 160-pixel bitmap.
        float screenWidth = getSCInf().getGLCtx().getUIGLViewViewPortSize()[0];
        float uiWidth = (float) getSCInf().getGLCtx().getScreenBound().width;
        // If the viewport size is still 0, the computed size would be 0, and Bitmap.createBitmap
        // rejects a zero width. No cursor bitmap is made in that case.
        if (screenWidth > 0.0f) {
            // Selection cursor: rounded yellow border sized to one item in viewport pixels
            int size = (int) (((float) this.mItemSize) / uiWidth * screenWidth);
            Bitmap borderBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvasBorder = new Canvas(borderBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6.0f);
            paint.setColor(-256);
            // The 3-pixel inset is half the 6-pixel stroke, so the whole stroke stays inside the
            // bitmap.
            canvasBorder.drawRoundRect(3.0f, 3.0f, (float) (size - 3), (float) (size - 3), 10.0f, 10.0f, paint);
            this.mNormalCache.setBitmap(borderBitmap);
        }
    }

    @Override
    protected void setSelect(int index, boolean isPopulate) {
        // An index that is negative or past the end is ignored, and nothing changes.
        if (index >= 0 && this.mViewHolderList != null && this.mViewHolderList.size() > index) {
            this.mCurrentSelected = index;
            // The window covers indices windowStart..windowStart+mWindowSize-1. Example: with
            // mWindowSize 5, 10 tabs and index 7, the window moves from 0..4 to 3..7, so
            // scrollIndex is 3 and the offset is -(3*mItemSize + 3*mPadding). If the list has
            // fewer tabs than the window, the loop never runs and the offset is 0.
            int windowRange = this.mWindowSize - 1;
            int windowStart = 0;
            int windowEnd = windowStart + windowRange;
            int scrollIndex = 0;
            // Slide the window one item at a time until it contains the selection
            while (windowEnd <= this.mViewHolderList.size() - 1 && (this.mCurrentSelected < windowStart || this.mCurrentSelected > windowEnd)) {
                scrollIndex++;
                windowStart++;
                windowEnd = windowStart + windowRange;
            }
            // The negative offset scrolls the content left. checkScroll then clamps it so the
            // content does not leave a gap at either end.
            checkScroll(-(((float) (this.mItemSize * scrollIndex)) + (((float) Math.max(0, scrollIndex)) * this.mPadding)));
            // The listener gets false here, while a tap in actionForTouchUp passes true.
            this.mListInterface.onItemSelected(this.mCurrentSelected, false);
        }
    }

    /**
     * Scrolls to the current selection without notifying the listener. The show animation calls
     * this when it starts.
     */
    public void setShowCurrentSelected() {
        setSelectNotPopulate(this.mCurrentSelected, false);
    }

    @Override
    protected void setSelectNotPopulate(int index, boolean isPopulate) {
        if (index >= 0 && this.mViewHolderList != null && this.mViewHolderList.size() > index) {
            this.mCurrentSelected = index;
            int windowRange = this.mWindowSize - 1;
            int windowStart = 0;
            int windowEnd = windowStart + windowRange;
            int scrollIndex = 0;
            // Slide the window one item at a time until it contains the selection
            while (windowEnd <= this.mViewHolderList.size() - 1 && (this.mCurrentSelected < windowStart || this.mCurrentSelected > windowEnd)) {
                scrollIndex++;
                windowStart++;
                windowEnd = windowStart + windowRange;
            }
            checkScroll(-(((float) (this.mItemSize * scrollIndex)) + (((float) Math.max(0, scrollIndex)) * this.mPadding)));
        }
    }

    @Override
    protected void actionForTouchUp(float[] pos) {
        // checkIndex is the tab under both the first and the second x position, or -1.
        int checkIndex = checkClick(pos, this.mClickChecker);
        if (checkIndex >= 0) {
            // A non-negative checkIndex means the list is not empty, so index 0 exists. With
            // either feature flag on, a tap on a first tab of type 0 reports index 0 and returns
            // without changing mCurrentSelected.
            if (FunctionProperties.isSupportedUplusARApp()) {
                GLStickerListViewHolder holder = (GLStickerListViewHolder) this.mViewHolderList.get(0);
                if (checkIndex == 0 && holder != null && ((ItemStickerTab) holder).mTabType == 0) {
                    this.mInf.getSCInf().playSoundEffect(0);
                    this.mInf.getSCInf().getGLCtx().doHapticEffect();
                    this.mListInterface.onItemSelected(0, true);
                    return;
                }
            }
            if (FunctionProperties.isSupportedSKTARApp()) {
                GLStickerListViewHolder holder2 = (GLStickerListViewHolder) this.mViewHolderList.get(0);
                if (checkIndex == 0 && holder2 != null && ((ItemStickerTab) holder2).mTabType == 0) {
                    this.mInf.getSCInf().playSoundEffect(0);
                    this.mInf.getSCInf().getGLCtx().doHapticEffect();
                    this.mListInterface.onItemSelected(0, true);
                    return;
                }
            }
            // Sound and haptic feedback play for every valid tap that reaches here, even a tap on
            // the tab that is already selected.
            this.mInf.getSCInf().playSoundEffect(0);
            this.mInf.getSCInf().getGLCtx().doHapticEffect();
            // In edit mode a tab that cannot be deleted becomes the selection. A deletable tab is
            // reported by its index while mCurrentSelected stays as it was.
            if (this.mIsEditMode) {
                if (!((ItemStickerTab) this.mViewHolderList.get(checkIndex)).mCanDelete) {
                    this.mCurrentSelected = checkIndex;
                    this.mListInterface.onItemSelected(this.mCurrentSelected, true);
                } else {
                    this.mListInterface.onItemSelected(checkIndex, true);
                }
            } else if (this.mCurrentSelected != checkIndex) {
                this.mCurrentSelected = checkIndex;
                this.mListInterface.onItemSelected(this.mCurrentSelected, true);
            }
        }
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        // The background image needs its own initialise call, because it is not in the tab list.
        this.mStickerTabBG.onInitialize();
    }

    @Override
    protected void drawDeleteIcon(ItemStickerTab itemStickerTab, RenderProgram program) {
        // Only deletable tabs get the icon. It is scaled to 0.6 and its Y scale follows mAniInfo,
        // so it shrinks with the list during the show/hide animation.
        if (itemStickerTab.mCanDelete) {
            Matrix.setIdentityM(this.mDeleteIconScaleMatrix, 0);
            Matrix.scaleM(this.mDeleteIconScaleMatrix, 0, 0.6f, 0.6f * this.mAniInfo.mScaleY, 1.0f);
            GLES20.glUniformMatrix4fv(program.uScaleMatrix, 1, false, this.mDeleteIconScaleMatrix, 0);
            this.mVertexBuffer.position(0);
            this.mIndexBuffer.position(0);
            this.mTextureBuffer.position(0);
            Matrix.setIdentityM(this.mTranslateMatrix, 0);
            // The delete-button position is the item's top-right corner, set in onPreDrawList.
            Matrix.translateM(this.mTranslateMatrix, 0, itemStickerTab.getDeleteBtnPosition().centerX(), itemStickerTab.getDeleteBtnPosition().centerY(), 0.0f);
            GLES20.glUniformMatrix4fv(program.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glUniform1i(program.uTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mDeleteIconTexture.mTextureHandle);
            GLES20.glVertexAttrib4fv(program.aColor, this.mViewTintColor, 0);
            GLES20.glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, this.mVertexBuffer);
            GLES20.glEnableVertexAttribArray(program.aCoord);
            GLES20.glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, this.mTextureBuffer);
            GLES20.glEnableVertexAttribArray(program.aTexCoord);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, this.mIndexBuffer);
            GLES20.glDisableVertexAttribArray(program.aCoord);
            GLES20.glDisableVertexAttribArray(program.aTexCoord);
        }
    }

    @Override
    protected void onPreDrawList() {
        // Item i's left edge is startPos + i*(mItemSize+mPadding). For example, with mItemSize
        // 100, mPadding 20 and startPos -540, item 2 starts at -300 and ends at -200. An item
        // counts as visible if either edge lies within this view's x range.
        if (this.mViewHolderList.size() > 0) {
            int i;
            int prevWindowStart = this.mWindowStart;
            float startPos = this.mScrolledX - (this.mMyPosition.width / 2.0f);
            int visibleWindowStart = -1;
            int visibleWindowEnd = -1;
            for (i = 0; i < this.mViewHolderList.size(); i++) {
                float itemPosLeft = ((((float) i) * this.mItemSize) + startPos) + (((float) i) * this.mPadding);
                float itemPosRight = itemPosLeft + this.mItemSize;
                // Only visible items get new positions and textures. Items outside the view keep
                // their last layout.
                if (getPosition().containsOnlyXPos(itemPosLeft) || getPosition().containsOnlyXPos(itemPosRight)) {
                    if (visibleWindowStart == -1) {
                        visibleWindowStart = i;
                    }
                    if (visibleWindowStart != -1) {
                        visibleWindowEnd = i;
                    }
                    GLStickerListViewHolder holder = (GLStickerListViewHolder) this.mViewHolderList.get(i);
                    if (holder != null) {
                        holder.setPosition(itemPosLeft + (this.mItemSize / 2.0f), getPosition().centerY(), this.mItemSize);
                        holder.setDeleteBtnPosition((float) holder.getPosition().getRight(), holder.getPosition().top, this.mItemSize);
                        holder.setScaleOver(0.0f);
                        if (visibleWindowStart >= 0) {
                            // Rotate the texture pool offset as the visible window shifts
                            if (prevWindowStart == -1) {
                                this.mPoolDelta = 0;
                            } else if (prevWindowStart != 0) {
                                this.mPoolDelta = visibleWindowStart - prevWindowStart;
                                if (this.mPoolDelta >= this.mWindowSize || this.mPoolDelta <= (-this.mWindowSize)) {
                                    this.mPoolDelta = 0;
                                }
                                if (this.mPoolDelta < 0) {
                                    this.mPoolDelta += this.mWindowSize;
                                }
                            }
                            // The slot is picked from the item's offset within the visible window
                            // plus the delta. onDraw uses the same formula, so each tab binds the
                            // texture built for it here.
                            int poolIndex = (((i - visibleWindowStart) + this.mPoolDelta) + 0) % this.mBufferIndex;
                            if (this.mDrawPool[poolIndex] == null) {
                                this.mDrawPool[poolIndex] = new StickerListItemTexture(toString());
                            }
                            String listItemUniqueKey = holder.getUniqueKey();
                            // A slot's texture is rebuilt only when the slot holds a different
                            // item, found by unique key. A rebuild raises mDurationForRendering to
                            // at least 33.
                            if (!this.mDrawPool[poolIndex].isSameKey(listItemUniqueKey)) {
                                this.mDrawPool[poolIndex].setBitmap(holder.getCopiedIcon());
                                this.mDrawPool[poolIndex].buildTexture();
                                this.mDurationForRendering = Math.max(this.mDurationForRendering, 33);
                                this.mDrawPool[poolIndex].setListItemUniqueKey(listItemUniqueKey);
                            }
                        }
                        // The accessibility mirror of each visible tab gets its bounds, its
                        // content description, and VISIBLE (0) or GONE (8) from this view's
                        // visibility.
                        VirtualView eachItem = (VirtualView) this.mVirtualViewList.get(i);
                        if (eachItem != null) {
                            eachItem.setPosition(holder.getPosition().clone());
                            eachItem.updateText(holder.mContentDesc);
                            eachItem.setVisibility(isVisible() ? 0 : 8);
                        }
                    }
                } else if (visibleWindowStart != -1 && visibleWindowEnd != -1) {
                    break;
                }
            }
            // If no item is visible, both values stay -1. onDraw and checkClick treat that as
            // nothing to draw or hit.
            this.mWindowStart = visibleWindowStart;
            this.mWindowEnd = visibleWindowEnd;
        }
        if (this.mDownloadBadge == null) {
            this.mDownloadBadge = new GLTextureWrapper(toString());
            this.mDownloadBadge.setDrawable(R.drawable.btn_sticker_edit_download_normal, this.mInf.getSCInf().getActCtx());
        }
        if (this.mDownloadBadge != null) {
            // buildTexture runs every frame. When it returns true, rendering continues for at
            // least 33.
            this.mDurationForRendering = Math.max(this.mDurationForRendering, this.mDownloadBadge.buildTexture() ? 33 : 0);
        }
    }

    @Override
    protected void checkScroll(float scrollX) {
        // scrollX is a candidate for mScrolledX, and start is where the content's left edge would
        // then be. Any value that would push the content right of the view's left edge snaps back
        // to 0.
        float start = scrollX - (this.mMyPosition.width / 2.0f);
        if (start > this.mMyPosition.left) {
            this.mScrolledX = 0.0f;
            return;
        }
        // Example: a view from -500 to 500 (width 1000) and content 1500 wide. A scrollX of -700
        // gives start -1200 and end 300, which is short of the right edge. It is pinned to
        // 500-1500+500 = -500, so the content ends exactly at 500. An empty list gives a negative
        // size, so the scroll falls back to 0.
        float contentSize = (((float) this.mViewHolderList.size()) * this.mItemSize) + (((float) (this.mViewHolderList.size() - 1)) * this.mPadding);
        if (contentSize >= this.mMyPosition.width) {
            if (start + contentSize < ((float) this.mMyPosition.getRight())) {
                this.mScrolledX = (((float) this.mMyPosition.getRight()) - contentSize) + (this.mMyPosition.width / 2.0f);
                return;
            } else {
                this.mScrolledX = scrollX;
                return;
            }
        }
        // Content no wider than the view is never scrolled.
        this.mScrolledX = 0.0f;
    }

    @Override
    public void removeItem(int index) {
    }

    @Override
    protected boolean doFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void removeItem(String tableName) {
        int index = -1;
        // Only the first tab whose mTableName matches is removed.
        for (int i = 0; i < this.mViewHolderList.size(); i++) {
            if (((ItemStickerTab) this.mViewHolderList.get(i)).mTableName.equals(tableName)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            this.mInf.getSCInf().getShotCtxHandler().post(new Runnable() {
                @Override
                public void run() {
                    TabListView.this.mListInterface.onItemChanged();
                }
            });
            // The holder and its accessibility mirror are removed at the same index, and the
            // mirror's id is unregistered. This keeps both lists aligned for the index-based loops
            // in onPreDrawList.
            this.mViewHolderList.remove(index);
            VirtualView eachItem = (VirtualView) this.mVirtualViewList.get(index);
            this.mInf.getSCInf().getGLCtx().removeAccessibilityItem(eachItem.mId);
            this.mVirtualViewList.remove(index);
            // When the selected tab is removed, the contributor picks the new selection. The
            // window is reset to -1 so the next onPreDrawList starts the texture pool with a delta
            // of 0.
            if (this.mCurrentSelected == index) {
                this.mContributor.setDefaultIndex(true);
                this.mCurrentSelected = this.mContributor.getSelectedIndex();
                this.mWindowStart = -1;
                this.mWindowEnd = -1;
                setSelect(this.mCurrentSelected, false);
            }
        }
    }

    @Override
    public synchronized void addItem(ItemStickerTab item) {
        // Insert before the first tab with a higher order, or append
        int viewHolderIndex = -1;
        for (int i = 0; i < this.mViewHolderList.size(); i++) {
            if (((ItemStickerTab) this.mViewHolderList.get(i)).mTabOrder > item.mTabOrder) {
                viewHolderIndex = i;
                break;
            }
        }
        // Each tab gets a new accessibility mirror with a fresh view id, added at the same list
        // position as the holder.
        if (viewHolderIndex == -1) {
            VirtualView eachList = new VirtualView(View.generateViewId(), "item");
            this.mVirtualViewList.add(eachList);
            this.mInf.getSCInf().getGLCtx().addAccessibilityMap(eachList.mId, eachList);
            this.mViewHolderList.add(item);
        } else {
            VirtualView eachList2 = new VirtualView(View.generateViewId(), "item");
            this.mVirtualViewList.add(viewHolderIndex, eachList2);
            this.mInf.getSCInf().getGLCtx().addAccessibilityMap(eachList2.mId, eachList2);
            this.mViewHolderList.add(viewHolderIndex, item);
        }
        // If the insert lands on the selected index, the selection moves up one so it stays on the
        // same tab. When appending (index -1) with no selection (-1), the clamps give 0, so the
        // first tab becomes selected.
        if (this.mCurrentSelected == viewHolderIndex) {
            this.mCurrentSelected = Math.min(this.mCurrentSelected + 1, this.mViewHolderList.size() - 1);
            this.mCurrentSelected = Math.max(0, this.mCurrentSelected);
            this.mContributor.setSelectedIndex(this.mCurrentSelected);
            // The window reset makes the next layout treat the texture pool as fresh. setSelect
            // then scrolls to the selection and notifies the listener.
            this.mWindowStart = -1;
            this.mWindowEnd = -1;
            setSelect(this.mCurrentSelected, false);
        }
        this.mInf.getSCInf().getShotCtxHandler().post(new Runnable() {
            @Override
            public void run() {
                TabListView.this.mListInterface.onItemChanged();
            }
        });
    }

    @Override
    public synchronized void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        // The background is re-centred every frame so it follows any move of the list. It takes
        // this view's mAniInfo, so it scales with the tabs.
        this.mStickerTabBG.getPosition().moveByCenterPoint(this.mMyPosition.centerX(), this.mMyPosition.centerY());
        this.mStickerTabBG.onPreDraw(this.mAniInfo);
    }

    @Override
    public synchronized void onDraw(float[] VPMatrix, float degree, RenderProgram program, RenderProgramStencil programSt) {
        // Nothing is drawn until onPreDrawList has found a visible range.
        if (isVisible() && this.mWindowStart != -1 && this.mWindowEnd != -1) {
            if (this.mViewHolderList.size() > 0) {
                // The background is drawn first so the tabs appear on top of it. The shared
                // uniforms are set once for all tabs.
                this.mStickerTabBG.onDraw(VPMatrix, degree, program, programSt);
                Matrix.rotateM(this.mRotateMatrix, 0, degree, 0.0f, 0.0f, 1.0f);
                GLES20.glUniformMatrix4fv(program.uVPMatrix, 1, false, VPMatrix, 0);
                GLES20.glUniformMatrix4fv(program.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
                GLES20.glUniform1f(program.uColorDecision, 1.0f);
                GLES20.glUniform1f(program.uMorphRatio, 0.0f);
                for (int start = this.mWindowStart; start <= this.mWindowEnd; start++) {
                    ItemStickerTab holder;
                    // If the list shrank after layout, get throws. This frame then stops and
                    // another render is requested.
                    try {
                        holder = (ItemStickerTab) this.mViewHolderList.get(start);
                    } catch (Exception e) {
                        this.mInf.getSCInf().getGLCtx().requestRender();
                        return;
                    }
                    // Tabs whose centre is outside [left, right) are skipped, even if they lie
                    // inside the window.
                    if (holder != null && !(holder.getPosition().centerX() >= ((float) this.mMyPosition.getRight())) && !(holder.getPosition().centerX() < ((float) this.mMyPosition.left))) {
                        Matrix.setIdentityM(this.mScaleMatrix, 0);
                        Matrix.scaleM(this.mScaleMatrix, 0, this.mAniInfo.mScaleX, this.mAniInfo.mScaleY, 1.0f);
                        GLES20.glUniformMatrix4fv(program.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
                        this.mVertexBuffer.position(0);
                        this.mIndexBuffer.position(0);
                        this.mTextureBuffer.position(0);
                        Matrix.setIdentityM(this.mTranslateMatrix, 0);
                        Matrix.translateM(this.mTranslateMatrix, 0, holder.getPosition().centerX(), holder.getPosition().centerY(), 0.0f);
                        GLES20.glUniformMatrix4fv(program.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glUniform1i(program.uTexture, 0);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mDrawPool[((((start - this.mWindowStart) + this.mPoolDelta) + 0) % this.mBufferIndex)].mTextureHandle);
                        GLES20.glVertexAttrib4fv(program.aColor, this.mViewTintColor, 0);
                        GLES20.glUniform1fv(program.uAfterEffectArray, 6, this.mAfterEffectArray, 0);
                        GLES20.glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, this.mVertexBuffer);
                        GLES20.glEnableVertexAttribArray(program.aCoord);
                        GLES20.glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, this.mTextureBuffer);
                        GLES20.glEnableVertexAttribArray(program.aTexCoord);
                        GLES20.glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, this.mIndexBuffer);
                        GLES20.glDisableVertexAttribArray(program.aCoord);
                        GLES20.glDisableVertexAttribArray(program.aTexCoord);
                        // Draw order per tab is icon, then cursor, then delete icon, then download
                        // badge. The badge shares the delete corner, so it draws over the delete
                        // icon.
                        if (this.mCurrentSelected == start) {
                            drawListCursor(program, ((GLStickerListViewHolder) this.mViewHolderList.get(this.mCurrentSelected)).getPosition());
                        }
                        if (this.mIsEditMode) {
                            drawDeleteIcon(holder, program);
                        }
                        if (holder.mTabType == 0) {
                            drawDownloadIcon(holder, program);
                        }
                    }
                }
            }
        }
    }

    private void drawDownloadIcon(ItemStickerTab itemStickerTab, RenderProgram program) {
        // The badge is drawn only on tabs of type 0, and only when the package check returns
        // false. It uses the same corner and 0.6 scale as the delete icon.
        if (itemStickerTab.mTabType == 0 && !PackageUtil.checkISPARAppInstalled(this.mInf.getSCInf().getActCtx())) {
            Matrix.setIdentityM(this.mScaleMatrix, 0);
            Matrix.scaleM(this.mScaleMatrix, 0, 0.6f, 0.6f * this.mAniInfo.mScaleY, 1.0f);
            GLES20.glUniformMatrix4fv(program.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
            this.mVertexBuffer.position(0);
            this.mIndexBuffer.position(0);
            this.mTextureBuffer.position(0);
            Matrix.setIdentityM(this.mTranslateMatrix, 0);
            Matrix.translateM(this.mTranslateMatrix, 0, itemStickerTab.getDeleteBtnPosition().centerX(), itemStickerTab.getDeleteBtnPosition().centerY(), 0.0f);
            GLES20.glUniformMatrix4fv(program.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glUniform1i(program.uTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mDownloadBadge.mTextureHandle);
            GLES20.glVertexAttrib4fv(program.aColor, this.mViewTintColor, 0);
            GLES20.glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, this.mVertexBuffer);
            GLES20.glEnableVertexAttribArray(program.aCoord);
            GLES20.glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, this.mTextureBuffer);
            GLES20.glEnableVertexAttribArray(program.aTexCoord);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, this.mIndexBuffer);
            GLES20.glDisableVertexAttribArray(program.aCoord);
            GLES20.glDisableVertexAttribArray(program.aTexCoord);
        }
    }

    private void drawListCursor(RenderProgram program, Position cursorPosition) {
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        // Only Y follows the animation scale. The cursor bitmap was sized to one item in
        // setPosParam, so X stays 1.
        Matrix.scaleM(this.mScaleMatrix, 0, 1.0f, this.mAniInfo.mScaleY, 1.0f);
        GLES20.glUniformMatrix4fv(program.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
        this.mVertexBuffer.position(0);
        this.mIndexBuffer.position(0);
        this.mTextureBuffer.position(0);
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.translateM(this.mTranslateMatrix, 0, cursorPosition.centerX(), cursorPosition.centerY(), 0.0f);
        GLES20.glUniformMatrix4fv(program.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(program.uTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mNormalCache.mTextureHandle);
        GLES20.glVertexAttrib4fv(program.aColor, this.mViewTintColor, 0);
        GLES20.glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, this.mVertexBuffer);
        GLES20.glEnableVertexAttribArray(program.aCoord);
        GLES20.glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, this.mTextureBuffer);
        GLES20.glEnableVertexAttribArray(program.aTexCoord);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT, this.mIndexBuffer);
        GLES20.glDisableVertexAttribArray(program.aCoord);
        GLES20.glDisableVertexAttribArray(program.aTexCoord);
    }

    private int checkClick(float[] convertedDownPos, float[] convertedUpPos) {
        // Only the visible window is searched, and only x is compared; y is ignored.
        if (this.mWindowStart < 0 || this.mWindowEnd < this.mWindowStart) {
            return -1;
        }
        for (int i = this.mWindowStart; i <= this.mWindowEnd; i++) {
            GLStickerListViewHolder holder = (GLStickerListViewHolder) this.mViewHolderList.get(i);
            // The first tab containing the first x is decisive. If the second x falls outside that
            // same tab, the gesture is not a click and -1 is returned.
            if (holder.getPosition().containsOnlyXPos(convertedDownPos[0])) {
                if (holder.getPosition().containsOnlyXPos(convertedUpPos[0])) {
                    return i;
                }
                return -1;
            }
        }
        return -1;
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        this.mStickerTabBG.onUnbind();
        // The wrapper is not nulled here. A later onPreDrawList keeps it and calls buildTexture on
        // it again.
        if (this.mDownloadBadge != null) {
            this.mDownloadBadge.deleteTexture();
        }
    }

    @Override
    public void setVisible(int visible) {
        super.setVisible(visible);
        this.mStickerTabBG.setVisible(visible);
    }

    public void startAnimationShowHide(boolean bShow) {
        // A call that matches the current visibility does nothing. Hiding shrinks Y from 1 to 0
        // over 100 with no listener.
        if (isVisible() && !bShow) {
            startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.SCALE_Y, 100, null);
        } else if (!isVisible() && bShow) {
            startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.SCALE_Y, 100, new AnimatorListener() {
                @Override
                public void onAnimationStart(GLAnimator animator) {
                    // Visibility is set when the animation starts so the tabs are drawn as they
                    // grow. The scroll is set first to show the selected tab.
                    TabListView.this.setShowCurrentSelected();
                    TabListView.this.setVisible(0);
                }

                @Override
                public void onAnimationEnd(GLAnimator animator) {
                    // In render-stop-immediately mode, one more render is requested on the UI GL
                    // view so the final frame of the animation is drawn.
                    if (TabListView.this.getSCInf().isRenderStopImmediatelyMode()) {
                        TabListView.this.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
                            @Override
                            public void run() {
                                TabListView.this.requestRender();
                            }
                        });
                    }
                }
            });
        }
    }
}
