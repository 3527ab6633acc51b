/*
 * Draws a horizontal, scrollable list of item titles. The titles are painted onto one bitmap,
 * wrapped around a 36-segment cylinder, rendered with OpenGL ES 3.0 and rotated about the vertical
 * axis by mRotDegree. Item positions are laid out in texture pixels, converted to degrees relative
 * to the first item's center, and projected back to screen offsets; touch x values are mapped onto
 * the cylinder the same way. Drags rotate the drum directly, while taps, snaps and flings set a
 * target angle that calculateScroll, called from onDraw, eases toward frame by frame with a
 * friction factor. A selection change sets a flag that makes the next onPreDraw repaint the
 * bitmap, and the DrumScrollListener receives scroll-state, scroll-delta and item-selection
 * callbacks. Touch handling and layout read the item list that init supplies.
 */
package com.lge.camera.ui.uspzone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.VirtualView;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class GLDrumUI extends GLViewBase {
    private static final int SIZE_OF_SHORT = 2;
    private static final int SIZE_OF_FLOAT = 4;
    /**
     * The ratio of these two values (about 20.4 to 1) sets the texture height from the surface
     * height in setCylinderRadius; the texture width itself is replaced there by a
     * circumference-based value.
     */
    private static int TEXTURE_WIDTH = 1511;
    private static int TEXTURE_HEIGHT = 74;

    private ArrayList<UspItem> mItemList;
    /**
     * Ratio of the cylinder radius to half the surface width; init sets it to 1.2, so the radius
     * used for touch and display mapping is 0.6 of the surface width.
     */
    private float mCylinderRadiusFactor = 0.9f;
    /**
     * Set by setCylinderRadius to the second entry of Utils.getLCDsize(..., true) times the radius
     * factor, and only read through getDiameter.
     */
    private int mDiameter = 1080;
    private VelocityTracker mVelocityTracker;
    private int mDrumPaddingTop = 0;
    /**
     * Width in pixels of the text bitmap and the span that equals 360 degrees; for example, 1080 ×
     * π × 1.2 gives about 4071.
     */
    private float mTextureWidth = TEXTURE_WIDTH;
    private float mTextureHeight = TEXTURE_HEIGHT;
    private int mMinTextWidth = 0;
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    /**
     * Absolute rotation about the Y axis used by onDraw; onTouchEvent(float, float, boolean)
     * subtracts each rotation step from it.
     */
    private float mRotDegree = 0;
    private TextPaint mNormalPaint = null;
    private TextPaint mSelectedPaint = null;
    private boolean mInitializeData = false;
    /**
     * Set when the painted bitmap no longer matches the selection; onPreDraw repaints and then
     * clears it, so the texture work happens on the drawing side.
     */
    private boolean mUpdateDialData = false;
    /**
     * Item that the running fling selects when it settles.
     */
    private int mTargetIndex = 0;
    /**
     * getRotDegree() minus this value is the drum's offset in texture degrees; an item is centered
     * exactly when that offset equals its center degree.
     */
    private float mCorrectionDegree = 0;
    /**
     * Last selected index seen by setBitmap; a haptic effect can play only when the selection
     * differs from it.
     */
    private int mHapticIndex = -1;
    private boolean mIsDrumTouched = false;

    private ArrayList<VirtualView> mDrumVirtualViewList = new ArrayList<VirtualView>();
    /**
     * Accessibility ids for five virtual views, each covering one fifth of the drum width; slot i
     * stands for the item at selected index minus 2 plus i.
     */
    private int[] mDrumVirtualViewIdList = {
            R.id.acc_drum_item_1, R.id.acc_drum_item_2, R.id.acc_drum_item_3, R.id.acc_drum_item_4, R.id.acc_drum_item_5
    };

    /*SCROLL & FLING*/
    private float mTargetScrollDegree = 0;
    private float mTargetVelocityDegree = 0;
    /**
     * mScrollDegree and mVelocityDegree hold the angle still to rotate for the tap/snap and fling
     * animations; the matching target fields hold the starting total and, while non-zero, mark the
     * animation as running.
     */
    private float mScrollDegree = 0;
    private float mVelocityDegree = 0;
    private float mScrollFrictionFactor = 0;
    private float mVelocityFrictionFactor = 0;
    /**
     * Horizontal velocity in pixels per millisecond, because computeCurrentVelocity is called with
     * 1.
     */
    private float mVelocity = 0;
    private float mPrevX = 0;
    private float mDownX = 0;
    /**
     * Largest horizontal distance from the down point during a gesture; a slow release under 10 px
     * counts as a tap.
     */
    private float mMoveDistance = 0;
    /**
     * Scroll state reported to the listener: 1 while a finger drags, 2 while an animation rotates
     * the drum, 0 when idle or reset; the listener is called only when the value changes.
     */
    private int mCurState = 0;
    /**
     * When false, a tap animation has zero friction and jumps straight to its target, and onDraw
     * runs calculateScroll once more before drawing.
     */
    private boolean mUseScroll = true;
    private int mSelectedIndex = 0;

    private DrumScrollListener mScrollListener;
    private GLImage mGLHoverView;

    /**
     * The hover highlight image is created here but only sized and filled in setPosParam.
     */
    public GLDrumUI(GLViewBaseInf baseInf, DrumScrollListener scrollListener) {
        super(baseInf);
        mScrollListener = scrollListener;
        mGLHoverView = new GLImage(baseInf);
    }

    public int getDiameter() {
        return mDiameter;
    }

    /**
     * Order matters here. The radius must be set before initList because it fixes mTextureWidth,
     * which the degree layout divides by. initList must finish before scrollToList reads the
     * items' center degrees. scrollToList with false jumps to selectIndex without easing, and
     * mHapticIndex is then reset so later changes compare against the initial item.
     */
    public void init(ArrayList<UspItem> itemList, int surfaceWidth, int surfaceheight, int selectIndex) {
        CamLog.d("CameraApp", "GLDrum UI init");
        mItemList = itemList;
        mNormalPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mNormalPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        mNormalPaint.setColor(Color.WHITE);
        // drum text font size 16dp
        mNormalPaint.setTextSize(2 * Utils.dpToPx(mInf.getSCInf().getActCtx(), 8));
        mNormalPaint.setAlpha(230);
        mNormalPaint.setShadowLayer(2f, 0.0f, 0.0f, Color.BLACK);

        mSelectedPaint = new TextPaint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mSelectedPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(Color.WHITE);
        // drum text font size 19dp
        mSelectedPaint.setTextSize(2 * Utils.dpToPx(mInf.getSCInf().getActCtx(), 9.5f));
        mSelectedPaint.setShadowLayer(2f, 0.0f, 0.0f, Color.BLACK);
        mSelectedPaint.setAlpha(255);

        mMinTextWidth = RC.get(mInf).getSizeByPercentage(false, 0.11f);
        mSurfaceHeight = surfaceheight;
        mSurfaceWidth = surfaceWidth;
        setSelectedIndex(selectIndex);

        // Derives mDiameter, mTextureWidth, mTextureHeight and mDrumPaddingTop from the surface
        // size, so it must follow the two assignments above.
        setCylinderRadius(1.2f);
        initList(false);
        scrollToList(selectIndex, false);
        mHapticIndex = selectIndex;
        mIsDrumTouched = false;
        mCurState = 0;
    }

    /**
     * On the first run, or after requestUpdateList, this measures and paints every title, lays out
     * texture positions and degrees, and resets the rotation to mCorrectionDegree so the offset is
     * 0 with item 0 centered. Later runs only repaint using the cached widths.
     */
    public void initList(boolean bPlayEffect) {
        CamLog.d("CameraApp", "Init GL drum List : " + this.mInitializeData + ", getSelectedIndex : " + getSelectedIndex());

        if (!this.mInitializeData) {
            this.mInitializeData = true;
            setBitmap(true, bPlayEffect);
            setPosAtTexture(mItemList);
            setDegreeAtTexture(mItemList);
            // Example: if item 0 starts at -12 degrees, the correction is -180 + 12 = -168; the
            // rotation is set to -168, so the offset starts at 0, equal to item 0's center degree.
            mCorrectionDegree = (-180) + Math.abs(mItemList.get(0).getStartDegreeAtTexture());
            setRotDegree(mCorrectionDegree);
            // Display positions depend on the rotation, so they are computed after setRotDegree.
            setPosAtDisplay();
        } else {
            setBitmap(false, bPlayEffect);
        }
    }

    /**
     * The repaint reads each item's stored normal and selected widths, which only
     * buildBitmapTextureFromText sets; a list that was never built through it is painted with
     * whatever widths its items carry.
     */
    public void updateList(ArrayList<UspItem> itemList) {
        CamLog.d("CameraApp", "updateList GL drum List, mInitializeData : " + this.mInitializeData);
        mItemList = itemList;
        initList(true);
    }

    public boolean isUpdateDialData() {
        return mUpdateDialData;
    }

    public void setUpdateDialData(boolean isupdated) {
        mUpdateDialData = isupdated;
    }

    public boolean isInitializeData() {
        return this.mInitializeData;
    }

    /**
     * Makes the next initList re-measure, lay out again and reset the rotation to the correction
     * angle.
     */
    public void requestUpdateList() {
        this.mInitializeData = false;
    }

    /**
     * With bPlayEffect the nearest item is re-evaluated and a repaint is flagged only if it
     * changed; without it a repaint is always flagged, which the last step of a tap animation
     * uses.
     */
    public void onTouchEvent(float diffRot, float touchPosX, boolean bPlayEffect) {
        mRotDegree -= diffRot;
        if (bPlayEffect) {
            changedPaintInCenter();
        } else {
            setUpdateDialData(true);
        }
    }

    /**
     * Rebuilds the cylinder mesh for the new size, the five accessibility views and the hover
     * highlight. The highlight is one fifth of the drum width and full height, with a nine-patch
     * painted into a new bitmap.
     */
    @Override
    public void setPosParam(GLPosParam pos) {
        super.setPosParam(pos);
        createCylinder();
        updateDescListForDrumUI(mScrollListener.getUspZoneIndex());

        GLPosParam posParam = mGLHoverView.getPosParam();
        posParam.mWidth = (int) (mPosParam.mWidth / 5f);
        posParam.mHeight = mPosParam.mHeight;
        posParam.addRule(GLPosParam.ALIGN.CENTER_HORI);
        mGLHoverView.setPosParam(posParam);

        NinePatchDrawable hover = (NinePatchDrawable) getSCInf().getActCtx().getDrawable(R.drawable.lge_hover_focused);
        Bitmap overlayBtnImg = Bitmap.createBitmap(posParam.mWidth, mPosParam.mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlayBtnImg);
        hover.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        hover.draw(canvas);
        mGLHoverView.setImageBitmap(overlayBtnImg);

        // The arguments are ignored; the override registers every virtual view with the GL
        // context's accessibility map.
        setContentsDescription(-1, null);
    }

    /**
     * Views are created only on the first call, side by side from mMyPosition.left; later calls
     * only rewrite their titles, so their rectangles stay as first laid out. Slots outside the
     * list get an empty title; for example, nSelectIndex 0 leaves slots 0 and 1 blank.
     */
    public void updateDescListForDrumUI(int nSelectIndex){
        if(mDrumVirtualViewList != null){
            CamLog.d("CameraApp", "[usp] selectedIndex : " + mScrollListener.getUspZoneIndex());
            int nNewIndex = 0;
            String strTitle = "";
            if(mDrumVirtualViewList.size() == 0){
                float width = (float) mMyPosition.width / 5f;
                for(int i = 0; i < mDrumVirtualViewIdList.length;i++){
                    nNewIndex = nSelectIndex - 2 + i;
                    strTitle = "";
                    if(nNewIndex >= 0 && nNewIndex < mItemList.size()){
                        strTitle = mItemList.get(nNewIndex).getTitle();
                    }
                    VirtualView desc = new VirtualView(mDrumVirtualViewIdList[i], strTitle);
                    Position pos = new Position();
                    pos.set(mMyPosition.left + 0f + ((float) width * (float) i), mMyPosition.top, width, mMyPosition.height);
                    desc.setPosition(pos);
                    mDrumVirtualViewList.add(desc);
                }
            }else{
                for (int i = 0; i < mDrumVirtualViewList.size(); i++) {
                    nNewIndex = nSelectIndex - 2 + i;
                    strTitle = "";
                    if(nNewIndex >= 0 && nNewIndex < mItemList.size()){
                        strTitle = mItemList.get(nNewIndex).getTitle();
                    }
                    mDrumVirtualViewList.get(i).updateText(strTitle);
                }
            }
        }
    }

    /**
     * Repaints the bitmap when flagged, then rebuilds the per-frame matrices from identity:
     * translate to the view center and scale by the animation values. The rotation is added later
     * in onDraw.
     */
    @Override
    public void onPreDraw(AniInfo aniInfo) {
        if (!isVisible()) {
            return;
        }

        if(isUpdateDialData()){
            updateList(mItemList);
            setUpdateDialData(false);
        }

        super.onPreDraw(aniInfo);

        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);

        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0);
        Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1.0f);

        mViewTintColor[3] = mAniInfo.mAlpha;
        // glVertexAttribPointer and glDrawElements read client buffers from their current
        // position, so all three buffers are rewound every frame.
        mVertexBuffer.position(0);
        mIndexBuffer.position(0);
        mTextureBuffer.position(0);
    }

    @Override
    public void onDraw(float[] matrix, float angle, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        if (!isVisible()) {
            return;
        }

        // With zero friction, this pass rotates by the full target, so the frame drawn below
        // already shows the new position; the pass after drawing then clears the target.
        if(!mUseScroll){
            calculateScroll();
        }

        setBlendFuncForcely(2);
        GLES30.glEnable(GLES30.GL_CULL_FACE);
        // Front-facing triangles are culled, so of the tube's near and far walls only the one with
        // the other winding is drawn.
        GLES30.glCullFace(GLES30.GL_FRONT);
        // mRotateMatrix was reset to identity in onPreDraw, so this gives an absolute rotation of
        // mRotDegree about Y rather than an accumulating one.
        Matrix.rotateM(mRotateMatrix, 0, mRotDegree, 0, 1, 0);
        glUniformMatrix4fv(program.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
        glUniformMatrix4fv(program.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
        glUniformMatrix4fv(program.uVPMatrix, 1, false, matrix, 0);
        glUniformMatrix4fv(program.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
        glUniform1f(program.uColorDecision, 1.0f);


        mAfterEffectArray[5] = isVisible() ? 1.0f : 0.0f;
        glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);
        glUniform1f(program.uMorphRatio, 0);

        glActiveTexture(GLES30.GL_TEXTURE0);
        glUniform1i(program.uTexture, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mNormalCache.mTextureHandle);
        if (!mIsEnabled) {
            glVertexAttrib4fv(program.aColor, mDisableColor, 0);
        } else {
            glVertexAttrib4fv(program.aColor, mViewTintColor, 0);
        }
        // Three floats per vertex and two per texture coordinate, matching the strides used in
        // createCylinder.
        GLES30.glVertexAttribPointer(program.aCoord, 3, GLES30.GL_FLOAT, false, 0, mVertexBuffer);
        GLES30.glEnableVertexAttribArray(program.aCoord);

        GLES30.glVertexAttribPointer(program.aTexCoord, 2, GLES30.GL_FLOAT, false, 0, mTextureBuffer);
        GLES30.glEnableVertexAttribArray(program.aTexCoord);

        // Draws all 216 indices: 36 segments × 2 triangles × 3 indices.
        GLES30.glDrawElements(GLES30.GL_TRIANGLES, mIndexBuffer.capacity(), GLES30.GL_UNSIGNED_SHORT, mIndexBuffer);
        GLES30.glDisableVertexAttribArray(program.aCoord);
        GLES30.glDisableVertexAttribArray(program.aTexCoord);
        GLES30.glDisable(GLES30.GL_CULL_FACE);
        // Advances any running animation after drawing; each step requests another render, so
        // frames keep coming until both targets are zero.
        calculateScroll();
        setBlendFuncForcely(1);
    }

    /**
     * Moves the shared hover image onto the rectangle of the virtual view whose id matches and
     * whose visibility value is 0, then draws it.
     */
    @Override
    public void onHoverDraw(float[] matrix, float angle, RenderProgram program, RenderProgramStencil renderProgramStencil, int id) {
        if (isVisible()) {
            for(int i = 0; i < mDrumVirtualViewList.size(); i++){
                VirtualView drumVirtualView = mDrumVirtualViewList.get(i);
                if (drumVirtualView != null && drumVirtualView.getVisibility() == 0 && id == drumVirtualView.mId) {
                    mGLHoverView.setPosition(drumVirtualView.mPosition.left, drumVirtualView.mPosition.top,
                            drumVirtualView.mPosition.width, drumVirtualView.mPosition.height);

                    mGLHoverView.onPreDraw(null);
                    mGLHoverView.onDraw(matrix, angle, program, renderProgramStencil);
                }
            }
        }
    }

    @Override
    public void setContentsDescription(int id, String desc) {
        for(VirtualView drumVirtualView : mDrumVirtualViewList){
            if(drumVirtualView != null){
                getSCInf().getGLCtx().addAccessibilityMap(drumVirtualView.mId, drumVirtualView);
            }
        }
    }

    /**
     * Any non-zero value clears the touch flag and reports state 0; every value is passed on to
     * the virtual views.
     */
    @Override
    public void setVisible(int isVisible) {
        super.setVisible(isVisible);

        if (isVisible != 0) {
            CamLog.d("CameraApp", "reset scroll state");
            mIsDrumTouched = false;
            mCurState = 0;
            mScrollListener.onScrollStateChanged(0);
        }

        if(mDrumVirtualViewList != null){
            for(VirtualView drumVirtualView : mDrumVirtualViewList){
                if(drumVirtualView != null){
                    drumVirtualView.setVisibility(isVisible);
                }
            }
        }
    }

    /**
     * Example with factor 1.2 and a 1080 × 1920 surface: texture width ≈ 1080 × π × 1.2 ≈ 4071 px,
     * so 360 degrees span the whole painted strip, and texture height ≈ 1920 / 20.4 ≈ 94 px.
     */
    private void setCylinderRadius(float factor) {
        this.mCylinderRadiusFactor = factor;
        this.mDiameter = (int) (Utils.getLCDsize(mInf.getSCInf().getActCtx(), true)[1] * mCylinderRadiusFactor);
        float scale = (float) TEXTURE_WIDTH / (float) TEXTURE_HEIGHT;
        mTextureWidth = (float) mSurfaceWidth * 3.1415927f * factor;
        mTextureHeight = (float) mSurfaceHeight / scale;
        mDrumPaddingTop = RC.get(mInf).getSizeByPercentage(true, 0.0097f);
    }

    /**
     * Builds an open tube centered on the origin, with radius half the view width and the view's
     * full height. It has 37 columns 10 degrees apart, each a bottom and top vertex; the last
     * column repeats the first position so u can run from 0 to 1 without wrapping.
     */
    private void createCylinder() {
        int stack = 36;
        float r = mMyPosition.width / 2f;
        float PHI = 3.141592f;
        int mVertexStride = 3;
        int mTextureStride = 2;
        int edgedVertexCount = (stack + 1) * 2;
        int indexCount = stack * 2 * 3;

        float[] texCoord = new float[edgedVertexCount * mTextureStride];
        float[] vertices = new float[edgedVertexCount * mVertexStride];
        short[] indices = new short[indexCount];

        int vi = 0;
        int ti = 0;
        int ii = 0;

        // Each step around the cylinder adds a bottom and a top vertex
        for (int i = 0; i <= stack; ++i) {
            float V = (float) i / stack;
            float phi = V * PHI * 2f;

            // At phi 0 the column sits at z = r with u = 0, so the start of the bitmap faces +z;
            // the minus sign on x makes u grow as the angle turns toward -x.
            float x = -r * (float) Math.sin(phi);
            float z = r * (float) Math.cos(phi);

            texCoord[ti++] = V;
            texCoord[ti++] = 1;
            vertices[vi++] = x;
            vertices[vi++] = -1 * mMyPosition.height / 2f;
            vertices[vi++] = z;
            texCoord[ti++] = V;
            texCoord[ti++] = 0;
            vertices[vi++] = x;
            vertices[vi++] = 1 * mMyPosition.height / 2f;
            vertices[vi++] = z;
        }

        ii = 0;
        for (int i = 0; i < stack; ++i) {
            // Segment i becomes two triangles: bottom(i), top(i), top(i+1) and bottom(i),
            // top(i+1), bottom(i+1). Their winding decides which wall survives the culling in
            // onDraw.
            indices[ii * 6 + 0] = (short) ((i + 0) * 2 + 0);
            indices[ii * 6 + 1] = (short) ((i + 0) * 2 + 1);
            indices[ii * 6 + 2] = (short) ((i + 1) * 2 + 1);
            indices[ii * 6 + 3] = (short) ((i + 0) * 2 + 0);
            indices[ii * 6 + 4] = (short) ((i + 1) * 2 + 1);
            indices[ii * 6 + 5] = (short) ((i + 1) * 2 + 0);
            ii++;
        }

        // Direct buffers in native byte order are needed to pass client-side arrays to
        // glVertexAttribPointer and glDrawElements.
        mVertexBuffer = ByteBuffer.allocateDirect(vertices.length * SIZE_OF_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBuffer.put(vertices).position(0);

        mTextureBuffer = ByteBuffer.allocateDirect(texCoord.length * SIZE_OF_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureBuffer.put(texCoord).position(0);

        mIndexBuffer = ByteBuffer.allocateDirect(indices.length * SIZE_OF_SHORT)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        mIndexBuffer.put(indices).position(0);
    }

    public Bitmap buildBitmapTextureFromText(ArrayList<UspItem> itemList, int margin, TextPaint p1,
                                             TextPaint p2, float width, float height, int selectedItemIndex) {
        int textSpacing = margin;
        int textPosY = 0;
        int textPosX = 0;
        TextPaint presentPaint = null;
        int textWidth = 0;
        int normalWidth = 0;
        int selectedWidth = 0;
        int mBitmapWidth = (int) width;
        int mBitmapHeight = (int) height;

        try {

            Bitmap mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(mBitmap);
            if(itemList != null && itemList.size() > 0) {
                for(int i = 0; i < itemList.size(); i++) {
                    String _name = itemList.get(i).getTitle();
                    if (i == 0) {
                        // Item 0 is padded with three spaces on each side, both here and in
                        // updateBitmapTextureFromText, so its measured and stored widths include
                        // the padding.
                        _name = "   " + _name + "   ";
                    }

                    normalWidth = (int) p1.measureText(_name);
                    // Widths are clamped to mMinTextWidth so short titles still get a minimum
                    // slot.
                    normalWidth = Math.max(normalWidth, mMinTextWidth);
                    selectedWidth = (int) p2.measureText(_name);
                    selectedWidth = Math.max(selectedWidth, mMinTextWidth);

                    if (i == selectedItemIndex) {
                        presentPaint = p2;
                        textWidth = selectedWidth;
                    } else {
                        presentPaint = p1;
                        textWidth = normalWidth;
                    }

                    // Every slot keeps the normal width: the selected item is shifted left by half
                    // its extra width, and the next start subtracts the other half. Example:
                    // normal 200 and selected 240 give a gap of 40, so the text starts 20 px left
                    // of its slot. The next slot then starts at slot + 240 + 100 - 40 = slot +
                    // 300, as for a normal item, up to rounding.
                    int textGapWidth = Math.abs(textWidth - normalWidth);

                    if (i == 0) {
                       textPosX = textPosX - (textGapWidth/2);
                    } else {
                       textPosX = textPosX - (textGapWidth/2);
                    }

                    int mesText = (int)presentPaint.measureText(_name);
                    // Text narrower than its clamped width is centered inside it; the same offset
                    // is taken back after drawing.
                    textPosX += ((Math.abs(textWidth - mesText))/2);

                    // The baseline puts the glyph midpoint, baseline plus (ascent + descent)/2, at
                    // one quarter of the bitmap height, then moves it down by mDrumPaddingTop.
                    textPosY = (int)((mCanvas.getHeight()/4 - ((presentPaint.descent() + presentPaint.ascent())/2))) + mDrumPaddingTop;

                    mCanvas.drawText(_name, textPosX, textPosY, presentPaint);

                    textPosX = (int) (textPosX + textWidth + (float) textSpacing - (textGapWidth/2));
                    textPosX -= ((Math.abs(textWidth - mesText))/2);

                    // Stores the widths that setPosAtTexture and updateBitmapTextureFromText read
                    // later; the layout width is the normal width, so selection never moves item
                    // positions.
                    itemList.get(i).setTextWidth(normalWidth);
                    itemList.get(i).setNormalPaintWidth(normalWidth);
                    itemList.get(i).setSelectedPaintWidth(selectedWidth);
                }
            }
            return mBitmap;

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while creating or drawing the bitmap is rethrown as an AssertionError.
            throw new AssertionError("Failed to load mBitmap : " + itemList);
        }

    }

    /**
     * Uses the same layout as buildBitmapTextureFromText but reads each item's stored widths
     * instead of measuring them, and stores nothing back. It only matches the texture layout after
     * a build of the same list, and it has no exception wrapping.
     */
    public Bitmap updateBitmapTextureFromText(ArrayList<UspItem> list, int margin, Paint p1, Paint p2, float width,
                                              float height, int selectedIndex) {
        int textSpacing = margin;
        int textPosX = 0;
        int textPosY = 0;
        int normalWidth = 0;
        int selectedWidth = 0;
        int textWidth = 0;
        int mBitmapWidth = (int) width;
        int mBitmapHeight = (int) height;
        Paint presentPaint = null;

        Bitmap mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);

        if(list != null && list.size() > 0) {

           for (int i = 0; i < list.size(); i++) {
                String _name = list.get(i).getTitle();
                if (i == 0) {
                    _name = "   " + _name + "   ";
                }
                normalWidth = list.get(i).getNormalPaintWidth();
                selectedWidth = list.get(i).getSelectedPaintWidth();

                if (i == selectedIndex) {
                    presentPaint = p2;
                    textWidth = selectedWidth;
                } else {
                    presentPaint = p1;
                    textWidth = normalWidth;
                }

                int textGapWidth = Math.abs(textWidth - normalWidth);
                if (i == 0) {
                    textPosX = textPosX - (textGapWidth/2);
                } else {
                    textPosX = textPosX - (textGapWidth/2);
                }

                int mesText = (int)presentPaint.measureText(_name);
                textPosX += ((Math.abs(textWidth - mesText))/2);

                textPosY = (int)((mCanvas.getHeight()/4 - ((presentPaint.descent() + presentPaint.ascent())/2))) + mDrumPaddingTop;

                mCanvas.drawText(_name, textPosX, textPosY , presentPaint);

                textPosX = (int) (textPosX + textWidth + (float) textSpacing - (textGapWidth/2));
                textPosX -= ((Math.abs(textWidth - mesText))/2);
            }
        }
        return mBitmap;
    }

    /**
     * mHapticIndex is updated even when no effect is requested, so a change made silently cannot
     * trigger a haptic later. The margin 100 matches the one in setPosAtTexture, which keeps
     * texture degrees aligned with the painted text.
     */
    public void setBitmap(boolean isBuildTex, boolean bPlayEffect) {
        if (mHapticIndex != getSelectedIndex()) {
            mHapticIndex = getSelectedIndex();
            if(bPlayEffect){
                getSCInf().getGLCtx().doHapticEffect();
            }
        }
        if (isBuildTex) {
            mNormalCache.setBitmap(buildBitmapTextureFromText(mItemList, 100, mNormalPaint, mSelectedPaint,
                    mTextureWidth, mTextureHeight, getSelectedIndex()));
        } else {
            mNormalCache.setBitmap(updateBitmapTextureFromText(mItemList, 100, mNormalPaint, mSelectedPaint,
                    mTextureWidth, mTextureHeight, getSelectedIndex()));
        }
    }

    /**
     * Both animations may step in the same call, and each step requests another frame.
     */
    public void calculateScroll() {
        if(getTargetScrollDegree() != 0){
            scrollWithTouch();
            requestRender();
        }
        if(getTargetVelocityDegree() != 0){
            scrollWithVelocity();
            requestRender();
        }
    }

    public void setDrumScrollListener(DrumScrollListener scrollListener){
        mScrollListener = scrollListener;
    }

    /**
     * The target is the current offset minus the item's center degree, and onTouchEvent subtracts
     * it, so the drum ends with that item centered. Example: offset 40 and center 10 give a target
     * of 30; with friction 0.84 the first frame rotates 4.8 degrees and 25.2 remain. Negative
     * indexes are logged and ignored.
     */
    public void setOptionForTouch(int index, boolean isUseScroll){
        if(index < 0){
            CamLog.i("CameraApp", "return position : " + index);
        } else {
            setUseScroll(isUseScroll);
            setTargetScrollDegree(getRotDegree() - mCorrectionDegree - mItemList.get(index).getCenterDegreeAtTexture());
            mScrollDegree = getTargetScrollDegree();
            mScrollFrictionFactor = getUseScroll() ? 0.84f : 0;
        }
    }

    /**
     * When mUseScroll is set, friction drops from 0.84 to 0.82 once less than 30% of the target
     * remains, so each frame covers 18% of the rest instead of 16%. Below one degree the remainder
     * is applied at once, the target is cleared, display positions are refreshed and the state
     * returns to 0. The selected index is not changed here.
     */
    private void scrollWithTouch(){
        if(getUseScroll()){
            mScrollFrictionFactor = Math.abs(mScrollDegree) < Math.abs(getTargetScrollDegree() * 0.3f)
                    ? 0.82f : 0.84f;
        }
        if(Math.abs(mScrollDegree) >= 1){
            onTouchEvent(mScrollDegree * (1f - mScrollFrictionFactor), 0, true);
            mScrollDegree = mScrollDegree * mScrollFrictionFactor;
            if(mCurState != 2){
                mCurState = 2;
                mScrollListener.onScrollStateChanged(mCurState);
            }
        }else {
            onTouchEvent(mScrollDegree, 0, false);
            setTargetScrollDegree(0);
            setPosAtDisplay();
            if(mCurState != 0){
                mCurState = 0;
                mScrollListener.onScrollStateChanged(mCurState);
            }
        }
    }

    /**
     * Uses the same target formula as setOptionForTouch; mUseScroll is forced true, so the
     * starting friction is 0.88.
     */
    public void setOptionForVelocity(int index){
        setUseScroll(true);
        setTargetVelocityDegree(getRotDegree() - mCorrectionDegree - mItemList.get(index).getCenterDegreeAtTexture());
        mTargetIndex = index;
        mVelocityDegree = getTargetVelocityDegree();
        mVelocityFrictionFactor = getUseScroll() ? 0.88f : 0;
    }

    /**
     * Friction is 0.88 until less than 30% of the target remains, then 0.82. Below half a degree
     * the rest is applied, and only then does the selection move to mTargetIndex and onItemClicked
     * fire, followed by state 0.
     */
    private void scrollWithVelocity(){
        mVelocityFrictionFactor = Math.abs(mVelocityDegree) < Math.abs(getTargetVelocityDegree() * 0.3f)
                ? 0.82f : 0.88f;
        if(Math.abs(mVelocityDegree) >= 0.5f){
            onTouchEvent(mVelocityDegree * (1f - mVelocityFrictionFactor), 0, true);
            mVelocityDegree = mVelocityDegree * mVelocityFrictionFactor;
            if(mCurState != 2){
                mCurState = 2;
                mScrollListener.onScrollStateChanged(mCurState);
            }
        }else {
            onTouchEvent(mVelocityDegree, 0, true);
            CamLog.d("CameraApp", "isUpdateDialData : " + isUpdateDialData());
            setTargetVelocityDegree(0);
            setPosAtDisplay();
            setSelectedIndex(mTargetIndex);
            mItemList.get(mTargetIndex).isSelected();
            mScrollListener.onItemClicked(getSelectedIndex());
            if(mCurState != 0){
                mCurState = 0;
                mScrollListener.onScrollStateChanged(mCurState);
            }
        }
    }

    /**
     * Events are handled only while the view is enabled and visible, the listener allows scrolling
     * and no mode change by flicking is active. Otherwise the drag flag is dropped and state 0 is
     * reported.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event, float[] viewPos) {
        boolean bResult = false;
        if (mScrollListener != null && mIsEnabled && isVisible() && mScrollListener.isAvailableScroll() && !mScrollListener.isChangedModeByFlicking()) {
            bResult = false;
            int action = event.getActionMasked();
            float x = (int) event.getX();

            // In hover mode, events other than up only report whether the touch lies in the drum's
            // vertical range. An up inside one of the five virtual views selects the item that
            // slot stands for; any other up falls through to the normal logic below.
            if(mInf.getSCInf().getGLCtx().isHoverEnabled()){
                if(action != MotionEvent.ACTION_UP){
                    return mMyPosition.containsOnlyYPos(viewPos[1]);
                }
                for(int i = 0; i < mDrumVirtualViewList.size();i++){
                    if(mDrumVirtualViewList.get(i).getPosition().containsOnlyXPos(viewPos[0]) && mDrumVirtualViewList.get(i).getPosition().containsOnlyYPos(viewPos[1])){
                        int nNewIndex = mSelectedIndex - 2 + i;
                        if(nNewIndex >= 0 && nNewIndex < mItemList.size()){
                            CamLog.d("CameraApp", "#[Accessibility] new uspzone index : " + nNewIndex);
                            itemClicked(nNewIndex);
                            return true;
                        }
                    }
                }
            }

            // Touches horizontally outside the cylinder's span snap the drum and are not consumed.
            // With factor 1.2 the span runs from -0.1 to 1.1 surface widths, so an on-screen x
            // never falls outside it.
            if(x < ((float)mSurfaceWidth/2f * (1f - getCylinderRadiusFactor())) ||
                    x > ((float)mSurfaceWidth/2f * (getCylinderRadiusFactor() + 1f))){
                setItemToCenter();
                return false;
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (mMyPosition.contains(viewPos[0], viewPos[1])) {
                        mIsDrumTouched = true;
                        // A touch during an animation stops the drum where it is and selects the
                        // item nearest the finger.
                        if(getTargetScrollDegree() != 0 ||
                                getTargetVelocityDegree() != 0){
                            setPosAtDisplay();
                            setTargetScrollDegree(0);
                            setTargetVelocityDegree(0);
                            setSelectedIndex(getSelectingIndex(x));
                        }
                        mVelocityTracker = VelocityTracker.obtain();
                        mPrevX = x;
                        mDownX = x;
                        bResult = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if(mIsDrumTouched){
                        if (mVelocityTracker != null) {
                            // The up event is added before the velocity is computed, and the
                            // tracker is recycled at once; if no tracker exists, mVelocity keeps
                            // its earlier value.
                            mVelocityTracker.addMovement(event);
                            mVelocityTracker.computeCurrentVelocity(1);
                            mVelocity = mVelocityTracker.getXVelocity();
                            mVelocityTracker.recycle();
                            mVelocityTracker = null;
                        }
                        // A release at up to 1 px/ms is a tap if the finger never moved 10 px,
                        // selecting the item under the down point; otherwise the drum snaps to the
                        // nearest item. Faster releases start a fling.
                        if(Math.abs(mVelocity) <= 1){
                            if(mMoveDistance < 10.0f){
                                itemClicked(getSelectingIndex(mDownX));
                            }else {
                                setItemToCenter();
                            }
                        }else {
                            itemScrolledWithVelocity();
                            // If the fling target equals the current offset, no animation will
                            // run, so the state is reset here.
                            if(Float.compare(mVelocityDegree, 0) == 0){
                                if(mCurState != 0){
                                    mCurState = 0;
                                    mScrollListener.onScrollStateChanged(mCurState);
                                }
                            }
                        }
                        bResult = true;
                    }
                    // Reset on every up or cancel, even an unhandled one, so the next gesture
                    // measures from zero.
                    mMoveDistance = 0;
                    mIsDrumTouched = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(mIsDrumTouched){
                        if(mCurState != 1){
                            mCurState = 1;
                            mScrollListener.onScrollStateChanged(mCurState);
                        }
                        if (mVelocityTracker != null) {
                            mVelocityTracker.addMovement(event);
                        }
                        // Rotates by the angle between the previous and current x, unless blocked
                        // at a list end.
                        itemScrolled(mPrevX, x);
                        mPrevX = x;

                        if(mMoveDistance < Math.abs(mDownX - x)) {
                            mMoveDistance = Math.abs(mDownX - x);
                        }

                        bResult = true;
                    } else {
                        mIsDrumTouched = false;
                    }
            }
        } else {
            mIsDrumTouched = false;
            if(mCurState != 0){
                mCurState = 0;
                mScrollListener.onScrollStateChanged(mCurState);
            }
        }
        return bResult;
    }

    private boolean isScrollEnabled() {
        boolean isEnabled = false;
        float firstDegreeGap = getRotDegree();
        float lastDegreeGap = getRotDegree() - mItemList.get(mItemList.size() - 1).getCenterDegreeAtTexture();
        isEnabled = (firstDegreeGap < 0) || (lastDegreeGap > 0) ? false : true;
        return isEnabled;
    }

    public boolean isScrolling(){
        return mIsDrumTouched;
    }

    /**
     * Lays items out along the texture using their stored widths. Item 0 gets its own width, and
     * each later item gets the previous center plus half the previous width, the 100 px margin and
     * half its own width. Example: previous center 500, widths 200 and 180 give 500 + 100 + 100 +
     * 90 = 790.
     */
    public void setPosAtTexture(ArrayList<UspItem> list) {
        float tempX = 0f;
        final int margin = 100;

        for (int i = 0; i < list.size(); i++) {
            UspItem item = list.get(i);
            if (i == 0) {
                tempX = item.getTextWidth();
            } else {
                UspItem pre = list.get(i - 1);
                tempX = pre.getCenterPosAtTexture() + pre.getTextWidth() / 2
                        + margin + item.getTextWidth() / 2;
            }
            item.setPosAtTexture(tempX); // Default textPos
        }
    }

    /**
     * Converts texture positions to degrees relative to item 0's center, with mTextureWidth pixels
     * equal to 360 degrees. Example: a texture width of 4071 and a center 407 px past item 0's
     * give about 36 degrees.
     */
    public void setDegreeAtTexture(ArrayList<UspItem> list) {
        for (int i = 0; i < list.size(); i++) {
            float degreeStart = 0, degreeCenter = 0;
            UspItem item = list.get(i);
            degreeStart = 360f * (item.getStartPosAtTexture() - list.get(0).getCenterPosAtTexture()) / mTextureWidth;
            degreeCenter = 360f * (item.getCenterPosAtTexture() - list.get(0).getCenterPosAtTexture()) / mTextureWidth;
            item.setStartDegreeAtTexture(degreeStart);
            item.setCenterDegreeAtTexture(degreeCenter);
        }
    }

    /**
     * Caches each item's start, center and end screen offsets for the current rotation; runs after
     * layout and whenever an animation ends or is interrupted.
     */
    private void setPosAtDisplay() {
        for (int i = 0; i < mItemList.size(); i++) {
            UspItem item = mItemList.get(i);
            item.setStartPosAtDisplay(getPosAtDisplay(item.getStartPosAtTexture()));
            item.setCenterPosAtDisplay(getPosAtDisplay(item.getCenterPosAtTexture()));
            item.setEndPosAtDisplay(getPosAtDisplay(item.getEndPosAtTexture()));
        }
    }

    /**
     * Turns a texture position's angle from the front of the drum into sin(angle) × radius, a
     * horizontal offset from the drum center. Example: a radius of 648 (1080/2 × 1.2) and 30
     * degrees from the front give 324 px.
     */
    private float getPosAtDisplay(float posAtTexture) {
        float displayPos = 0;

        double posDegree = (360f * (posAtTexture - mItemList.get(0).getCenterPosAtTexture())) / mTextureWidth;
        double degreeGap = posDegree - (double) (getRotDegree() - mCorrectionDegree);
        double theta = Math.toRadians(degreeGap);
        float radius = mSurfaceWidth / 2f * getCylinderRadiusFactor();

        displayPos = (float) Math.sin(theta) * radius;

        return displayPos;
    }

    /**
     * Dragging right is blocked once the offset is at or below 0, and dragging left once it
     * reaches the last item's center; when blocked, onScrolled gets a delta of 0. Both x values
     * are mapped onto the cylinder, so an equal finger move rotates more near the drum's edges.
     */
    private void itemScrolled(float startPos, float endPos) {
        float posI = 0;
        boolean canScroll = true;

        float lastDegreeAtTexture = mItemList.get(mItemList.size() - 1).getCenterDegreeAtTexture();

        posI = endPos - startPos;
        if ((getRotDegree() - mCorrectionDegree) <= 0 && posI > 0) {
            canScroll = false;
        } else if ((getRotDegree() - mCorrectionDegree) >= lastDegreeAtTexture && posI < 0) {
            canScroll = false;
        }

        if (canScroll) {
            float originPos = getDegreeFromPosition(startPos);
            float newPos = getDegreeFromPosition(endPos);
            float diffDegree = newPos - originPos;
            onTouchEvent(diffDegree, 0, true);
        } else {
            endPos = startPos;
        }
        mScrollListener.onScrolled(((int) (endPos - startPos)), 0);
    }

    /**
     * Selects the item and notifies the listener at once, then eases the item to the center.
     */
    private void itemClicked(int position) {
        setSelectedIndex(position);
        mItemList.get(getSelectedIndex()).isSelected();
        mScrollListener.onItemClicked(getSelectedIndex());
        setOptionForTouch(getSelectedIndex(), true);
    }

    /**
     * The fling angle is velocity × 0.3 below 5 px/ms and velocity × 1.1 otherwise. The target is
     * the item whose center is nearest the current offset minus that angle; for example, -3 px/ms
     * gives -0.9, so the target lies 0.9 degrees beyond the current offset. If that lands back on
     * the selected item, the target moves one item in the fling direction, except at either end of
     * the list, when the item is already off center that way.
     */
    private void itemScrolledWithVelocity() {
        int targetPos = 0;
        float degree = 0;
        float vFactor;
        float tempTarget = 0;

        if(Math.abs(mVelocity) < 5){
            vFactor = 0.3f;
        }else {
            vFactor = 1.1f;
        }

        degree = mVelocity * vFactor;
        tempTarget = getRotDegree() - mCorrectionDegree - degree;
        targetPos = getTargetingIndex(tempTarget);

        UspItem curItem = mItemList.get(getSelectedIndex());
        if (Math.abs(getSelectedIndex() - getTargetingIndex(tempTarget)) == 0) {
            if (mVelocity > 0) {
                if(getSelectedIndex() == 0){
                    targetPos = getSelectedIndex();
                }else {
                    if (getDegreeFromCenter(curItem.getCenterDegreeAtTexture()) > 0) {
                        targetPos--;
                    }
                }
            } else {
                if(getSelectedIndex() == mItemList.size() - 1){
                    targetPos = getSelectedIndex();
                }else{
                    if (getDegreeFromCenter(curItem.getCenterDegreeAtTexture()) < 0) {
                        targetPos++;
                    }
                }
            }
        }
        setOptionForVelocity(targetPos);
    }

    /**
     * Finds the item whose angle from the front is closest to the angle under screen x, starting
     * from the selected item so ties keep it. An out-of-range selected index is logged and 0 is
     * returned.
     */
    private int getSelectingIndex(float x) {
        int tempPos = getSelectedIndex();
        if(tempPos >= 0 && tempPos < mItemList.size()){
            UspItem item = mItemList.get(getSelectedIndex());
            UspItem itemI = null;
            float beforeGap = 0;
            float afterGap = 0;

            for (int i = 0; i < mItemList.size(); i++) {
                itemI = mItemList.get(i);
                beforeGap = Math.abs(getDegreeFromCenter(item.getCenterDegreeAtTexture())
                        - getDegreeFromPosition(x));
                afterGap = Math.abs(getDegreeFromCenter(itemI.getCenterDegreeAtTexture())
                        - getDegreeFromPosition(x));
                item = afterGap < beforeGap ? itemI : item;
            }
            tempPos = item.getIndex();
        }else {
            CamLog.e("CameraApp", "getSelectingIndex(), selected index is error, selIdx : " + tempPos + ", return zero !!!!");
            tempPos = 0;
        }

        return tempPos;
    }

    /**
     * Returns the item whose center degree is closest to the given offset, starting from the
     * selected item; the result is that item's own getIndex value.
     */
    private int getTargetingIndex(float degree) {
        int tempPos = getSelectedIndex();
        UspItem item = mItemList.get(tempPos);
        UspItem itemI = null;
        float beforeGap = 0;
        float afterGap = 0;

        for (int i = 0; i < mItemList.size(); i++) {
            itemI = mItemList.get(i);
            beforeGap = Math.abs(item.getCenterDegreeAtTexture() - degree);
            afterGap = Math.abs(itemI.getCenterDegreeAtTexture() - degree);
            item = afterGap < beforeGap ? itemI : item;
        }
        return item.getIndex();
    }

    /**
     * Picks the item closest to the front, marks it selected, notifies the listener and eases it
     * to the exact center.
     */
    private void setItemToCenter() {
        UspItem selItem = mItemList.get(getSelectedIndex());
        UspItem itemI = null;
        float beforeGap = 0;
        float afterGap = 0;
        for (int i = 0; i < mItemList.size(); i++) {
            itemI = mItemList.get(i);
            beforeGap = Math.abs(getDegreeFromCenter(selItem.getCenterDegreeAtTexture()));
            afterGap = Math.abs(getDegreeFromCenter(itemI.getCenterDegreeAtTexture()));
            selItem = afterGap < beforeGap ? itemI : selItem;
        }

        setSelectedIndex(selItem.getIndex());
        mItemList.get(getSelectedIndex()).setSelected(true);
        mScrollListener.onItemClicked(getSelectedIndex());
        setOptionForTouch(getSelectedIndex(), true);
    }

    /**
     * Runs on each dragged or animated step. If the item nearest the front differs from the
     * selection, the selection follows it and a repaint is flagged so the bold paint moves with
     * the drum; no listener is called here.
     */
    private void changedPaintInCenter() {
        int prevIndex = 0;
        int tempPos = getSelectedIndex();

        if(mItemList == null || tempPos >= mItemList.size() || tempPos < 0){
            CamLog.e("CameraApp", "selected fail : " + tempPos + " , " + (mItemList == null ? mItemList : mItemList.size()));
            return;
        }

        UspItem item = mItemList.get(tempPos);
        UspItem itemI = null;
        float beforeGap = 0;
        float afterGap = 0;
        prevIndex = getSelectedIndex();
        for (int i = 0; i < mItemList.size(); i++) {
            itemI = mItemList.get(i);
            beforeGap = Math.abs(getDegreeFromCenter(item.getCenterDegreeAtTexture()));
            afterGap = Math.abs(getDegreeFromCenter(itemI.getCenterDegreeAtTexture()));
            item = afterGap < beforeGap ? itemI : item;
        }

        if (prevIndex != item.getIndex()) {
            setSelectedIndex(item.getIndex());
            setUpdateDialData(true);
        }
    }

    /**
     * A result of 0 means the given degree is at the front of the drum; the sign tells which side
     * of the front it is on.
     */
    private float getDegreeFromCenter(float degree) {
        return degree - (getRotDegree() - mCorrectionDegree);
    }

    /**
     * Inverts getPosAtDisplay: 90 minus acos(u) in degrees equals asin(u), where u is the offset
     * from screen center divided by the radius. Example: a surface of 1080 and factor 1.2 give
     * radius 648, so x = 864 gives u = 0.5 and 30 degrees. Math.acos returns NaN for |u| > 1,
     * which with factor 1.2 cannot occur for x between 0 and the surface width.
     */
    private float getDegreeFromPosition(float posI) {
        float degree = 0;
        float targetRadius = (float) mSurfaceWidth / 2f * getCylinderRadiusFactor();
        degree = (float) (90 - ((Math.acos((posI - (float) mSurfaceWidth / 2f) / targetRadius) * 180) / Math.PI));
        return degree;
    }

    /**
     * With isScroll false the drum jumps to the index on the next frame; with true it eases there.
     */
    public void scrollToList(int index, boolean isScroll) {
        setOptionForTouch(index, isScroll);
    }


    /* GETTER & SETTER */
    public float getCylinderRadiusFactor() {
        return mCylinderRadiusFactor;
    }

    /**
     * Only the stored factor changes; texture width and diameter are not recomputed, so texture
     * degrees stay based on the earlier circumference.
     */
    public void setCylinderRadiusFactor(float factor) {
        mCylinderRadiusFactor = factor;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    private void setUseScroll(boolean isScroll){
        mUseScroll = isScroll;
    }

    private boolean getUseScroll(){
        return mUseScroll;
    }

    public float getRotDegree() {
        return mRotDegree;
    }

    public void setRotDegree(float degree) {
        mRotDegree = degree;
    }

    public float getTargetScrollDegree() {
        return mTargetScrollDegree;
    }

    public void setTargetScrollDegree(float degree) {
        mTargetScrollDegree = degree;
    }

    public float getTargetVelocityDegree() {
        return mTargetVelocityDegree;
    }

    public void setTargetVelocityDegree(float degree) {
        mTargetVelocityDegree = degree;
    }
}
