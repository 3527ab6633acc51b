/*
 * Draws a resizable focus frame around detected rectangles, such as faces, inside a GL view group.
 * The frame is built from four fixed-size corner images and four edge borders that are stretched
 * to fill the space between the corners. init and setPressedImageRes render drawable resources
 * into bitmaps for the normal and pressed looks, and record the piece sizes that the layout reads.
 * updateInfo stores a new set of rectangles, keeps the previous set, lines the old rectangles up
 * with the new ones and starts a 150 ms move animation. onDraw holds the same lock, interpolates
 * each rectangle, repositions the group through drawMovingPosition and draws it once per
 * rectangle.
 */
package com.lge.camera.gl.component.focus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.gui.RC;

public class GLFocusResizable extends GLViewGroup {
    private static final boolean DBG = false;
    /**
     * Corner pieces are laid out at the size of the left-top drawable and pinned to the group's
     * corners by setPosParamLocal; drawMovingPosition never scales them.
     */
    private GLImage mLeftTop = null;
    private GLImage mLeftBottom = null;
    private GLImage mRightTop = null;
    private GLImage mRightBottom = null;
    /**
     * Top and bottom borders are built with 0, left and right with 1; drawMovingPosition scales
     * each one along its length so it spans the gap between two corners.
     */
    private GLFocusBorder mTop = null;
    private GLFocusBorder mBottom = null;
    private GLFocusBorder mLeft = null;
    private GLFocusBorder mRight = null;
    /**
     * Size of the left-top corner drawable, used for all four corners. mMinW and mMinH are twice
     * that, so the smallest frame drawn is two corners wide and two corners high.
     */
    private int mBaseW = 0;
    private int mBaseH = 0;
    private int mMinW = 0;
    private int mMinH = 0;
    /**
     * Intrinsic sizes of the top and left edge drawables; the bottom and right pieces are laid out
     * and scaled with these same values.
     */
    private int mBaseTopBottomWidth = 0;
    private int mBaseTopBottomHeight = 0;
    private int mBaseLeftRightWidth = 0;
    private int mBaseLeftRightHeight = 0;
    /**
     * Each array has five slots: current targets, animation start points, and scratch space for
     * decideFaces. An all-zero Rect means an empty slot everywhere in this class; copyRects
     * refuses counts larger than these arrays.
     */
    private Rect[] mRectInfo = {new Rect(), new Rect(), new Rect(), new Rect(), new Rect()};
    private Rect[] mPrevRectInfo = {new Rect(), new Rect(), new Rect(), new Rect(), new Rect()};
    private Rect[] mTempRectInfo = {new Rect(), new Rect(), new Rect(), new Rect(), new Rect()};
    /**
     * Number of leading valid entries in mRectInfo; mPrevDetectedCnt holds the count from before
     * the latest accepted update and drives the branch chosen in decideFaces.
     */
    private int mDetectCnt = 0;
    private int mPrevDetectedCnt = 0;
    private int mBaseWidth = 0;
    /**
     * Preview geometry copied in by updateInfo, which drawMovingPosition reads to turn rectangle
     * coordinates into the group's margins.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    private int mPreviewTopMargin = 0;
    private int mPreviewStartMargin = 0;
    /**
     * Chooses whether drawMovingPosition maps a rectangle's left edge directly or mirrored across
     * mPreviewHeight.
     */
    private boolean mIsRearCamera = true;
    /**
     * True while a move animation runs. While it is set, updateInfo ignores new rectangles and
     * geometry and only takes the largest index; onDraw clears it once FOCUS_ANI_DUR has passed.
     */
    private boolean mIsAniUpdate = false;
    private long mStartTime = 0;
    private final long FOCUS_ANI_DUR = 150;
    /**
     * Index of the rectangle drawn with the pressed look; -1 draws every rectangle unpressed.
     */
    private int mLargestIndex = -1;
    /**
     * Lock shared by updateInfo and onDraw, so a draw never reads a set of rectangles that is half
     * copied or half reordered.
     */
    private Object mSync = new Object();
    
    /**
     * Builds the eight pieces at once; they become children only when a non-null parent is set.
     */
    public GLFocusResizable(GLViewBaseInf inf) {
        super(inf);
        createLayoutComp(inf);
        setTouchSkip(true);
    }

    /**
     * Turns rotation off on each piece; no bitmaps are set here, init and setPressedImageRes
     * supply them.
     */
    public void createLayoutComp(GLViewBaseInf inf) {
        mLeftTop = new GLImage(inf);
        mLeftTop.setRotatable(false);
        mLeftBottom = new GLImage(inf);
        mLeftBottom.setRotatable(false);
        mRightTop = new GLImage(inf);
        mRightTop.setRotatable(false);
        mRightBottom = new GLImage(inf);
        mRightBottom.setRotatable(false);
        mTop = new GLFocusBorder(inf, 0);
        mTop.setRotatable(false);
        mBottom = new GLFocusBorder(inf, 0);
        mBottom.setRotatable(false);
        mLeft = new GLFocusBorder(inf, 1);
        mLeft.setRotatable(false);
        mRight = new GLFocusBorder(inf, 1);
        mRight.setRotatable(false);
    }

    /**
     * Must run before any layout, because it sets mBaseW, mBaseH and the edge sizes that
     * setPosParamLocal and drawMovingPosition read. Each drawable is rasterised at its intrinsic
     * size into an ARGB_8888 bitmap and handed to its piece. A drawable with no intrinsic size
     * reports -1, and Bitmap.createBitmap then throws.
     */
    public void init(int idLT, int idLB, int idRT, int idRB, int idL, int idR, int idT, int idB) {
        Drawable drawableLT = mInf.getSCInf().getActCtx().getDrawable(idLT);
        Drawable drawableLB = mInf.getSCInf().getActCtx().getDrawable(idLB);
        Drawable drawableRT = mInf.getSCInf().getActCtx().getDrawable(idRT);
        Drawable drawableRB = mInf.getSCInf().getActCtx().getDrawable(idRB);
        Drawable drawableL = mInf.getSCInf().getActCtx().getDrawable(idL);
        Drawable drawableR = mInf.getSCInf().getActCtx().getDrawable(idR);
        Drawable drawableT = mInf.getSCInf().getActCtx().getDrawable(idT);
        Drawable drawableB = mInf.getSCInf().getActCtx().getDrawable(idB);

        mBaseW = drawableLT.getIntrinsicWidth();
        mBaseH = drawableLT.getIntrinsicHeight();
        // Example: a 12x12 left-top drawable gives mBaseW = mBaseH = 12 and a minimum frame of
        // 24x24.
        mMinW = mBaseW * 2;
        mMinH = mBaseH * 2;
        mBaseTopBottomWidth = drawableT.getIntrinsicWidth();
        mBaseTopBottomHeight = drawableT.getIntrinsicHeight();
        mBaseLeftRightWidth = drawableL.getIntrinsicWidth();
        mBaseLeftRightHeight = drawableL.getIntrinsicHeight();
        
        Bitmap bitmapLT = Bitmap.createBitmap(drawableLT.getIntrinsicWidth(),
                drawableLT.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapLT);
        // Bounding the drawable to the whole canvas makes it fill its bitmap exactly.
        drawableLT.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableLT.draw(canvas);
        mLeftTop.setImageBitmap(bitmapLT);
        
        Bitmap bitmapLB = Bitmap.createBitmap(drawableLB.getIntrinsicWidth(),
                drawableLB.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapLB);
        drawableLB.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableLB.draw(canvas);
        mLeftBottom.setImageBitmap(bitmapLB);
        
        Bitmap bitmapRT = Bitmap.createBitmap(drawableRT.getIntrinsicWidth(),
                drawableRT.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapRT);
        drawableRT.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableRT.draw(canvas);
        mRightTop.setImageBitmap(bitmapRT);
        
        Bitmap bitmapRB = Bitmap.createBitmap(drawableRB.getIntrinsicWidth(),
                drawableRB.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapRB);
        drawableRB.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableRB.draw(canvas);
        mRightBottom.setImageBitmap(bitmapRB);

        bitmapRB = Bitmap.createBitmap(drawableRB.getIntrinsicWidth(),
                drawableRB.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapRB);
        drawableRB.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableRB.draw(canvas);
        mRightBottom.setImageBitmap(bitmapRB);
        
        Bitmap bitmapL = Bitmap.createBitmap(drawableL.getIntrinsicWidth(),
                drawableL.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapL);
        drawableL.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableL.draw(canvas);
        mLeft.setImageBitmap(bitmapL);
        
        Bitmap bitmapR = Bitmap.createBitmap(drawableR.getIntrinsicWidth(),
                drawableR.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapR);
        drawableR.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableR.draw(canvas);
        mRight.setImageBitmap(bitmapR);

        Bitmap bitmapT = Bitmap.createBitmap(drawableT.getIntrinsicWidth(),
                drawableT.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapT);
        drawableT.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableT.draw(canvas);
        mTop.setImageBitmap(bitmapT);

        Bitmap bitmapB = Bitmap.createBitmap(drawableB.getIntrinsicWidth(),
                drawableB.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapB);
        drawableB.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableB.draw(canvas);
        mBottom.setImageBitmap(bitmapB);
    }

    /**
     * Repeats the steps of init but stores each bitmap as the piece's pressed image, which it
     * shows after setPressed(true). It also overwrites the base and edge sizes, so pressed
     * drawables of a different size change the layout as well.
     */
    public void setPressedImageRes(int idLT, int idLB, int idRT, int idRB, int idL, int idR,
            int idT, int idB) {
        Drawable drawableLT = mInf.getSCInf().getActCtx().getDrawable(idLT);
        Drawable drawableLB = mInf.getSCInf().getActCtx().getDrawable(idLB);
        Drawable drawableRT = mInf.getSCInf().getActCtx().getDrawable(idRT);
        Drawable drawableRB = mInf.getSCInf().getActCtx().getDrawable(idRB);
        Drawable drawableL = mInf.getSCInf().getActCtx().getDrawable(idL);
        Drawable drawableR = mInf.getSCInf().getActCtx().getDrawable(idR);
        Drawable drawableT = mInf.getSCInf().getActCtx().getDrawable(idT);
        Drawable drawableB = mInf.getSCInf().getActCtx().getDrawable(idB);

        mBaseW = drawableLT.getIntrinsicWidth();
        mBaseH = drawableLT.getIntrinsicHeight();
        mMinW = mBaseW * 2;
        mMinH = mBaseH * 2;
        mBaseTopBottomWidth = drawableT.getIntrinsicWidth();
        mBaseTopBottomHeight = drawableT.getIntrinsicHeight();
        mBaseLeftRightWidth = drawableL.getIntrinsicWidth();
        mBaseLeftRightHeight = drawableL.getIntrinsicHeight();

        Bitmap bitmapLT = Bitmap.createBitmap(drawableLT.getIntrinsicWidth(),
                drawableLT.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapLT);
        drawableLT.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableLT.draw(canvas);
        mLeftTop.setImageBitmapPressed(bitmapLT);

        Bitmap bitmapLB = Bitmap.createBitmap(drawableLB.getIntrinsicWidth(),
                drawableLB.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapLB);
        drawableLB.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableLB.draw(canvas);
        mLeftBottom.setImageBitmapPressed(bitmapLB);

        Bitmap bitmapRT = Bitmap.createBitmap(drawableRT.getIntrinsicWidth(),
                drawableRT.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapRT);
        drawableRT.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableRT.draw(canvas);
        mRightTop.setImageBitmapPressed(bitmapRT);

        Bitmap bitmapRB = Bitmap.createBitmap(drawableRB.getIntrinsicWidth(),
                drawableRB.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapRB);
        drawableRB.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableRB.draw(canvas);
        mRightBottom.setImageBitmapPressed(bitmapRB);

        bitmapRB = Bitmap.createBitmap(drawableRB.getIntrinsicWidth(),
                drawableRB.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapRB);
        drawableRB.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableRB.draw(canvas);
        mRightBottom.setImageBitmapPressed(bitmapRB);

        Bitmap bitmapL = Bitmap.createBitmap(drawableL.getIntrinsicWidth(),
                drawableL.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapL);
        drawableL.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableL.draw(canvas);
        mLeft.setImageBitmapPressed(bitmapL);

        Bitmap bitmapR = Bitmap.createBitmap(drawableR.getIntrinsicWidth(),
                drawableR.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapR);
        drawableR.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableR.draw(canvas);
        mRight.setImageBitmapPressed(bitmapR);

        Bitmap bitmapT = Bitmap.createBitmap(drawableT.getIntrinsicWidth(),
                drawableT.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapT);
        drawableT.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableT.draw(canvas);
        mTop.setImageBitmapPressed(bitmapT);

        Bitmap bitmapB = Bitmap.createBitmap(drawableB.getIntrinsicWidth(),
                drawableB.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapB);
        drawableB.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawableB.draw(canvas);
        mBottom.setImageBitmapPressed(bitmapB);
    }

    @Override
    public void setParent(RenderingInterface parent) {
        // Detaching empties the child list. Attaching adds each piece only when it is missing, so
        // repeated calls never duplicate children; setPressed later walks the children in the
        // order they are added here.
        super.setParent(parent);
        if (parent == null) {
            removeAllViews();
        } else {
            if (mChildren.contains(mLeftTop) == false) {
                addView(mLeftTop);
            }
            if (mChildren.contains(mLeftBottom) == false) {
                addView(mLeftBottom);
            }
            if (mChildren.contains(mRightTop) == false) {
                addView(mRightTop);
            }
            if (mChildren.contains(mRightBottom) == false) {
                addView(mRightBottom);
            }
            if (mChildren.contains(mTop) == false) {
                addView(mTop);
            }
            if (mChildren.contains(mBottom) == false) {
                addView(mBottom);
            }
            if (mChildren.contains(mLeft) == false) {
                addView(mLeft);
            }
            if (mChildren.contains(mRight) == false) {
                addView(mRight);
            }
            // The frame takes no touch (see the constructor); its parts, added only now, skip
            // touches too, so a tap under the frame reaches what lies below it.
            setTouchSkip(true);
        }
    }

    @Override
    public void setPosParam(GLPosParam posParam, Position pos, boolean inSwivel) {
        super.setPosParam(posParam, pos, inSwivel);
        setPosParamLocal(posParam, pos, inSwivel);
    }
    @Override
    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam, mInf.getSCInf().getGLCtx().getCheckScreenBound(), false);
        setPosParamLocal(posParam, mInf.getSCInf().getGLCtx().getCheckScreenBound(), false);
    }

    /**
     * Pins each corner to its group corner at base size and centres each edge on its side at the
     * edge drawable's size. The stretch that fills the gaps is applied later, as a scale, in
     * drawMovingPosition.
     */
    public void setPosParamLocal(GLPosParam p, Position pos, boolean inSwivel) {
        GLPosParam pLT = mLeftTop.getPosParam();
        pLT.mWidth = mBaseW;
        pLT.mHeight = mBaseH;
        pLT.addRule(GLPosParam.ALIGN.PARENT_LEFT, GLPosParam.ALIGN.PARENT_TOP);
        mLeftTop.setPosParam(pLT, pos, inSwivel);

        GLPosParam pLB = mLeftBottom.getPosParam();
        pLB.mWidth = mBaseW;
        pLB.mHeight = mBaseH;
        pLB.addRule(GLPosParam.ALIGN.PARENT_LEFT, GLPosParam.ALIGN.PARENT_BOTTOM);
        mLeftBottom.setPosParam(pLB, pos, inSwivel);

        GLPosParam pRT = mRightTop.getPosParam();
        pRT.mWidth = mBaseW;
        pRT.mHeight = mBaseH;
        pRT.addRule(GLPosParam.ALIGN.PARENT_RIGHT, GLPosParam.ALIGN.PARENT_TOP);
        mRightTop.setPosParam(pRT, pos, inSwivel);

        GLPosParam pRB = mRightBottom.getPosParam();
        pRB.mWidth = mBaseW;
        pRB.mHeight = mBaseH;
        pRB.addRule(GLPosParam.ALIGN.PARENT_RIGHT, GLPosParam.ALIGN.PARENT_BOTTOM);
        mRightBottom.setPosParam(pRB, pos, inSwivel);

        GLPosParam pL = mLeft.getPosParam();
        pL.mWidth = mBaseLeftRightWidth;
        pL.mHeight = mBaseLeftRightHeight;
        pL.addRule(GLPosParam.ALIGN.PARENT_LEFT, GLPosParam.ALIGN.CENTER_VERT);
        mLeft.setPosParam(pL, pos, inSwivel);

        GLPosParam pR = mRight.getPosParam();
        pR.mWidth = mBaseLeftRightWidth;
        pR.mHeight = mBaseLeftRightHeight;
        pR.addRule(GLPosParam.ALIGN.PARENT_RIGHT, GLPosParam.ALIGN.CENTER_VERT);
        mRight.setPosParam(pR, pos, inSwivel);

        GLPosParam pT = mTop.getPosParam();
        pT.mWidth = mBaseTopBottomWidth;
        pT.mHeight = mBaseTopBottomHeight;
        pT.addRule(GLPosParam.ALIGN.PARENT_TOP, GLPosParam.ALIGN.CENTER_HORI);
        mTop.setPosParam(pT, pos, inSwivel);

        GLPosParam pB = mBottom.getPosParam();
        pB.mWidth = mBaseTopBottomWidth;
        pB.mHeight = mBaseTopBottomHeight;
        pB.addRule(GLPosParam.ALIGN.PARENT_BOTTOM, GLPosParam.ALIGN.CENTER_HORI);
        mBottom.setPosParam(pB, pos, inSwivel);
    }

    @Override
    public void onDraw(float[] matrix, float zRotation, RenderProgram program,
            RenderProgramStencil stencil) {
        // A non-zero mVisibility means hidden, so nothing is drawn.
        if (mVisibility != 0) {
            return;
        }
synchronized(mSync){
        // onUnbind sets the arrays to null, so a draw after unbinding stops here.
        if (mRectInfo == null || mRectInfo.length == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        // After more than 150 ms the animation ends and rectangles are drawn at their targets.
        // ratio is the elapsed fraction; for example, 75 ms gives 0.5.
        if (now - mStartTime > FOCUS_ANI_DUR) {
            mIsAniUpdate = false;
        }
        float ratio = (float)(now - mStartTime) / (float)FOCUS_ANI_DUR;
        // One group and its pieces are moved and drawn once per rectangle, so a single frame
        // object shows every detected rectangle in a single pass.
        for (int i = 0; i < mDetectCnt; i++) {
            Rect r = mRectInfo[i];
            if (mIsAniUpdate) {
                r = new Rect();
                // A previous slot with left and right both zero has no start point, so that
                // rectangle shows at its target straight away.
                if (mPrevRectInfo[i].left == 0 && mPrevRectInfo[i].right == 0) {
                    r.set(mRectInfo[i].left
                        , mRectInfo[i].top
                        , mRectInfo[i].right
                        , mRectInfo[i].bottom);
                } else {
                    // Each edge is moved linearly. For example, a start left of 100 and a target
                    // of 200 at ratio 0.5 give 150, and the int cast truncates any fraction.
                    r.set((int)(mPrevRectInfo[i].left
                            + (mRectInfo[i].left - mPrevRectInfo[i].left) * ratio)
                        , (int)(mPrevRectInfo[i].top
                            + (mRectInfo[i].top - mPrevRectInfo[i].top) * ratio)
                        , (int)(mPrevRectInfo[i].right
                            + (mRectInfo[i].right - mPrevRectInfo[i].right) * ratio)
                        , (int)(mPrevRectInfo[i].bottom
                            + (mRectInfo[i].bottom - mPrevRectInfo[i].bottom) * ratio));
                }
            }
            // All-zero rectangles are empty slots and are neither laid out nor drawn.
            if (r.left != 0 || r.top != 0 || r.right != 0 || r.bottom != 0) {
                drawMovingPosition(r);
                // Only the rectangle at mLargestIndex gets the pressed bitmaps; every other
                // rectangle is drawn unpressed.
                if (mLargestIndex == -1) {
                   setPressed(false);
                } else if (mLargestIndex == i) {
                   setPressed(true);
                } else {
                   setPressed(false);
                }
                super.onDraw(matrix, zRotation, program, stencil);
            }
        }
}
    }
    @Override
    public void setVisible(int visible) {
        // Passes the visibility to the group and each piece; hiding also clears every rectangle so
        // the next show starts without old start points.
        super.setVisible(visible);
        mLeftTop.setVisible(visible);
        mLeftBottom.setVisible(visible);
        mRightTop.setVisible(visible);
        mRightBottom.setVisible(visible);
        mLeft.setVisible(visible);
        mRight.setVisible(visible);
        mTop.setVisible(visible);
        mBottom.setVisible(visible);
        if (visible != 0) {
            resetRectangles();
        }
    }
    @Override
    public void onUnbind() {
        super.onUnbind();
        // With the arrays null, onDraw returns early, copyRects returns false, and clearRects does
        // nothing.
        mRectInfo = null;
        mPrevRectInfo = null;
        mTempRectInfo = null;
    }
    /**
     * Turns a rectangle into the group's margins and size, then reapplies each piece's existing
     * params so the pieces follow the new bounds. The top margin is measured back from
     * mPreviewWidth: with mPreviewWidth 1000 and a rectangle whose top is 200 and height is 200,
     * m_top is 1000 - 200 - 200 = 600.
     */
    protected void drawMovingPosition(Rect r) {
        GLPosParam p = getPosParam();

        if (mIsRearCamera) {
            int m_top = mPreviewWidth - r.top - r.height();
            int m_left = mPreviewStartMargin + r.left;

            // When getCurSwivelAttachMode() returns 3, mPreviewTopMargin is added to the top
            // margin and mPreviewStartMargin is left out of the left margin.
            if (RC.get(mInf.getSCInf().getAct().getActCtx())
                .getCurSwivelAttachMode() == 3) {
                m_top = mPreviewTopMargin + (mPreviewWidth - r.top - r.height());
                m_left = r.left;
            }

            p.setMargin(m_top, m_left, 0, 0);
        } else {
            int m_top = mPreviewWidth - r.top - r.height();
            // The left margin is mirrored: with mPreviewHeight 800 and a rectangle spanning left
            // 100 to right 300, the offset is 800 - 100 - 200 = 500 before the start margin is
            // added.
            int m_left = mPreviewStartMargin + (mPreviewHeight - r.left - r.width());

            if (RC.get(mInf.getSCInf().getAct().getActCtx())
                .getCurSwivelAttachMode() == 3) {
                m_top = mPreviewTopMargin + (mPreviewWidth - r.top - r.height());
                m_left = mPreviewHeight - r.left - r.width();
            }

            p.setMargin(m_top, m_left, 0, 0);
        }

        // Size is clamped to at least two corners. For example, a rectangle 10 wide with mMinW 24
        // gets a frame 24 wide.
        int rectWidth = r.width() > mMinW ? r.width() : mMinW;
        int rectHeight = r.height() > mMinH ? r.height() : mMinH;

        p.setSize(rectWidth, rectHeight);
        Position pos = mInf.getSCInf().getGLCtx().getCheckScreenBound();
        boolean swivelState = mInf.getSCInf().isSwivelState();

        super.setPosParam(p, pos, swivelState);

        GLPosParam pLT = mLeftTop.getPosParam();
        mLeftTop.setPosParam(pLT, pos, swivelState);

        GLPosParam pLB = mLeftBottom.getPosParam();
        mLeftBottom.setPosParam(pLB, pos, swivelState);

        GLPosParam pRT = mRightTop.getPosParam();
        mRightTop.setPosParam(pRT, pos, swivelState);

        GLPosParam pRB = mRightBottom.getPosParam();
        mRightBottom.setPosParam(pRB, pos, swivelState);

        float sx = 1.0f;
        // The side edges stretch to fill the height between the corners, from the rectangle's own
        // height. For example, height 200, mBaseH 12 and an edge drawable 16 high give sy = (200 -
        // 24) / 16 = 11.
        float sy = (float)(r.height() - mBaseH * 2) / mBaseLeftRightHeight;

        GLPosParam pL = mLeft.getPosParam();
        mLeft.setPosParam(pL, pos, swivelState);
        mLeft.setScale(sx, sy);
        mLeft.setRectImages(null, null);
        GLPosParam pR = mRight.getPosParam();
        mRight.setPosParam(pR, pos, swivelState);
        mRight.setScale(sx, sy);
        mRight.setRectImages(null, null);

        // The top and bottom edges are scaled the same way across the width: width 200, mBaseW 12
        // and an edge drawable 16 wide give sx = 11.
        sx = (float)(r.width() - mBaseW * 2) / mBaseTopBottomWidth;
        sy = 1.0f;
        GLPosParam pT = mTop.getPosParam();
        mTop.setPosParam(pT, pos, swivelState);
        mTop.setScale(sx, sy);
        mTop.setRectImages(null, null);

        GLPosParam pB = mBottom.getPosParam();
        mBottom.setPosParam(pB, pos, swivelState);
        mBottom.setScale(sx, sy);
        mBottom.setRectImages(null, null);
    }
    /**
     * While an animation runs, new rectangles and preview geometry are dropped and only
     * largestIndex is taken. Otherwise the current rectangles are first saved as start points,
     * then the new ones are copied in, and decideFaces reorders the start points to match them.
     */
    public void updateInfo(Rect[] rectInfo, int detectCnt, int marginRatio
            , int topMargin
            , int previewWidth, int previewHeight
            , int baseWidth, boolean isRearCamera
            , int largestIndex) {
        synchronized(mSync){
            if (mIsAniUpdate == false) {
                // Copies mRectInfo into mPrevRectInfo for the old count. It also zeroes mRectInfo
                // slots from the new count on, so the slots left over after a drop in count end up
                // empty.
                boolean needToClone = copyRects(mRectInfo, mPrevRectInfo, mDetectCnt, detectCnt);
    
                // needToClone is false only when an array is null or empty or the old count
                // exceeds an array's length; then no reordering and no animation happen.
                if (needToClone == true) {
                    mPrevDetectedCnt = mDetectCnt;
                    mDetectCnt = detectCnt;
                    // copyRects also zeroes the caller's rectInfo slots from detectCnt up to the
                    // fifth slot.
                    copyRects(rectInfo, mRectInfo, detectCnt, detectCnt);
                    decideFaces(mPrevRectInfo, mRectInfo);
                } else {
                    mDetectCnt = detectCnt;
                    copyRects(rectInfo, mRectInfo, detectCnt, detectCnt);
                }
    
                mBaseWidth = baseWidth;
                mPreviewWidth = previewWidth;
                mPreviewHeight = previewHeight;
                mPreviewTopMargin = topMargin;
                mPreviewStartMargin = marginRatio;
                mIsRearCamera = isRearCamera;
                // An animation starts only after a successful copy with at least one rectangle.
                // With zero rectangles onDraw's loop does not run, so nothing is drawn.
                mIsAniUpdate = (needToClone == true && mDetectCnt > 0);
                mStartTime = System.currentTimeMillis();
                mDurationForRendering = FOCUS_ANI_DUR;
            }
            mLargestIndex = largestIndex;
        }
    }
    /**
     * Copies the first prevDetectCnt source rectangles into the destination and zeroes the rest of
     * the destination. It also zeroes the source slots from curDetectCnt on, so both arrays are
     * written. For example, with counts 2 and 1 and five slots, destination slots 0 and 1 are
     * copied, destination slots 2 to 4 are zeroed, and source slots 1 to 4 are zeroed. It returns
     * false without writing when an array is null or empty or shorter than prevDetectCnt.
     */
    private boolean copyRects(Rect[] rectInfo, Rect[] prevRectInfo
            , int prevDetectCnt, int curDetectCnt) {
        if (rectInfo == null || rectInfo.length == 0
                || prevRectInfo == null || prevRectInfo.length == 0) {
            CamLog.d("CameraApp", "##[FACE_FOCUS] srcRects : "
                    + rectInfo + ", dstRects : " + prevRectInfo);
            return false;
        }
        if (rectInfo.length < prevDetectCnt || prevRectInfo.length < prevDetectCnt) {
            CamLog.d("CameraApp", "##[FACE_FOCUS] srcRects.length : "
                    + rectInfo.length
                    + ", dstRects.length : "
                    + prevRectInfo.length
                    + ", prevSize : "
                    + prevDetectCnt);
            return false;
        }
        for (int i = 0; i < prevRectInfo.length; i++) {
            if (i < prevDetectCnt) {
                prevRectInfo[i].set(rectInfo[i]);
            } else {
                prevRectInfo[i].set(0, 0, 0, 0);
            }
            if (i >= curDetectCnt) {
               rectInfo[i].set(0, 0, 0, 0);
            }
        }
        return true;
    }
    // Reorders the previous face rectangles so that each one lines up with the
    // newly detected face it is closest to, giving the animation its start points.
    private boolean decideFaces(Rect[] prevRectInfo, Rect[] rectInfo) {
        if (prevRectInfo == null || prevRectInfo.length == 0
                || rectInfo == null || rectInfo.length == 0) {
            return false;
        }
        // Equal counts use a greedy nearest match. Each previous rectangle, in order, takes the
        // closest current rectangle not yet claimed, by squared centre distance; a foundIndex of
        // -1 marks a claimed slot and its default of 0 means free.
        if (mPrevDetectedCnt == mDetectCnt) {
            int[] distanceMinIndex = new int[mPrevDetectedCnt];
            double[] distanceMin = new double[mPrevDetectedCnt];
            int[] foundIndex = new int[mPrevDetectedCnt];
            for (int i = 0; i < mPrevDetectedCnt; i++) {
                double distance = -1;
                for (int j = 0; j < mDetectCnt; j++) {
                    if (foundIndex[j] != -1) {
                       double tempDistance = diff(prevRectInfo[i], rectInfo[j], false);
                       if (distance == -1 || distance > tempDistance) {
                           distance = tempDistance;
                           distanceMinIndex[i] = j;
                       }
                    }
                }
                // distanceMin keeps the true distance, so it can be compared with a width in
                // pixels.
                distanceMin[i] = Math.sqrt(distance);
                foundIndex[distanceMinIndex[i]] = -1;
            }
            for (int i = 0; i < mDetectCnt; i++) {
                // A match is kept only when its distance is below the width of the current
                // rectangle at index i; otherwise that start slot is zeroed and the rectangle
                // appears in place. Example: previous centres (100,100) and (400,100) against
                // current (410,100) and (110,100), each 80 wide: previous 0 matches current 1 at
                // distance 10, so the start of current 1 becomes previous 0.
                if (distanceMin[i] < rectInfo[i].right - rectInfo[i].left) {
                    mTempRectInfo[distanceMinIndex[i]].set(prevRectInfo[i]);
                } else {
                    mTempRectInfo[distanceMinIndex[i]].set(0, 0, 0, 0);
                }
            }
            for (int i = 0; i < mDetectCnt; i++) {
                prevRectInfo[i].set(mTempRectInfo[i]);
            }
            return true;
        }
        // With fewer current rectangles, a window of mDetectCnt consecutive previous rectangles
        // slides along the previous list. The start giving the smallest summed squared distance to
        // the current rectangles, in order, wins; for example, three previous and two current try
        // starts 0 and 1.
        if (mPrevDetectedCnt > mDetectCnt) {
            double[] distanceSum = new double[mPrevDetectedCnt - mDetectCnt + 1];
            double rectangleMin = -1;
            int startIndex = 0;

            for (int i = 0; i < distanceSum.length; i++) {
                for (int j = 0; j < mDetectCnt; j++) {
                    double distance = diff(prevRectInfo[i + j], rectInfo[j], false);
                    distanceSum[i] += distance;
                }
                if (rectangleMin == -1 || rectangleMin > distanceSum[i]) {
                    rectangleMin = distanceSum[i];
                    startIndex = i;
                }
            }
            // Each previous index inside the chosen window is compared with the current rectangle
            // at that same index, by true distance. Kept or zeroed entries are packed from slot 0
            // onward.
            int sameCnt = 0;
            for (int i = 0; i < mPrevDetectedCnt; i++) {
                if (i >= startIndex && i < startIndex + mDetectCnt) {
                    double distance = diff(prevRectInfo[i], rectInfo[i], true);
                    if (distance < rectInfo[i].right - rectInfo[i].left) {
                        mTempRectInfo[sameCnt++].set(prevRectInfo[i]);
                    } else {
                        mTempRectInfo[sameCnt++].set(0, 0, 0, 0);
                    }
                }
            }
            // Start points are written into prevRectInfo here. Slots beyond sameCnt are cleared.
            for (int i = 0; i < mTempRectInfo.length; i++) {
                if (i < sameCnt) {
                    prevRectInfo[i].set(mTempRectInfo[i]);
                } else {
                    prevRectInfo[i].set(0, 0, 0, 0);
                }
            }
            return true;
        } else if (mPrevDetectedCnt < mDetectCnt) {
            double[] distanceSum = new double[mDetectCnt - mPrevDetectedCnt + 1];
            double rectangleMin = -1;
            int startIndex = 0;
            for (int i = 0; i < distanceSum.length; i++) {
                for (int j = 0; j < mPrevDetectedCnt; j++) {
                    double distance = diff(prevRectInfo[j], rectInfo[j + i], false);
                    distanceSum[i] += distance;
                }
                if (rectangleMin == -1 || rectangleMin > distanceSum[i]) {
                    rectangleMin = distanceSum[i];
                    startIndex = i;
                }
            }
            int sameCnt = 0;
            for (int i = 0; i < mDetectCnt; i++) {
                boolean sameFlag =  (i >= startIndex && i < startIndex + mPrevDetectedCnt);
                if (sameFlag) {
                    double distance = diff(prevRectInfo[i], rectInfo[i], true);
                    if (distance < rectInfo[i].right - rectInfo[i].left) {
                        sameFlag = true;
                    } else {
                        sameFlag = false;
                    }
                }
                if (sameFlag == true) {
                    mTempRectInfo[i].set(prevRectInfo[sameCnt]);
                    sameCnt++;
                } else {
                    mTempRectInfo[i].set(rectInfo[i]);
                }
            }
            for (int i = 0; i < mDetectCnt; i++) {
                prevRectInfo[i].set(mTempRectInfo[i]);
            }
            return true;
        }
        return true;
    }
    /**
     * Zeroes every slot of all three arrays but leaves the counts alone, so onDraw still loops
     * mDetectCnt times and skips each empty rectangle.
     */
    public void resetRectangles() {
        clearRects(mRectInfo);
        clearRects(mPrevRectInfo);
        clearRects(mTempRectInfo);
    }

    public void clearRects(Rect[] rects) {
        // A null array, as after onUnbind, is ignored.
        if (rects == null) {
            return;
        }
        for (int i = 0; i < rects.length; i++) {
            rects[i].set(0, 0, 0, 0);
        }
    }
    private void printRects(Rect[] rects, String title) {
        for (int i = 0; i < rects.length; i++) {
            CamLog.d("CameraApp", "##[FACE_FOCUS] " + title + " RECT[" + i
                    + "]-(l, t, r, b) = " + rects[i].left + ", " + rects[i].top + ", "
                    + rects[i].right + ", " + rects[i].bottom);
        }
    }
    /**
     * Distance between centres using integer midpoints, which truncate. It is squared unless
     * rootEnable is true; for example, centres (10,10) and (13,14) give 25, or 5 with the root.
     */
    private double diff(Rect r1, Rect r2, boolean rootEnable) {
        double distance = 0;
        int center1X = (r1.left + r1.right) / 2;
        int center1Y = (r1.top + r1.bottom) / 2;
        int center2X = (r2.left + r2.right) / 2;
        int center2Y = (r2.top + r2.bottom) / 2;
        distance = square(center2X - center1X) + square(center2Y - center1Y);
        if (rootEnable == true) {
           distance = Math.sqrt(distance);
        }
        return distance;
    }
    @Override
    public void setPressed(boolean pressed) {
        // Forwards the state to every child under the children lock, so the pieces switch between
        // their normal and pressed bitmaps together within one draw.
        super.setPressed(pressed);
        synchronized (mChildren) {
            for (RenderingInterface child : mChildren) {
                child.setPressed(pressed);
            }
        }
    }
	@Override
	public void deleteAllTexture() {
		// Frees the group's own textures first, then each piece's, checking every piece field for
		// null.
		super.deleteAllTexture();
        if(mLeftTop != null){
        	mLeftTop.deleteAllTexture();
        }
        if(mLeftBottom != null){
        	mLeftBottom.deleteAllTexture();
        }
        if(mRightTop != null){
        	mRightTop.deleteAllTexture();
        }
        if(mRightBottom != null){
        	mRightBottom.deleteAllTexture();
        }
        if(mTop != null){
        	mTop.deleteAllTexture();
        }
        if(mBottom != null){
        	mBottom.deleteAllTexture();
        }
        if(mLeft != null){
        	mLeft.deleteAllTexture();
        }
        if(mRight != null){
        	mRight.deleteAllTexture();
        }
	}
    private int square(int temp) {
        return (temp * temp);
    }
}
