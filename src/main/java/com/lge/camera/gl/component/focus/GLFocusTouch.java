/*
 * Groups the touch-focus indicator: an inner circle, an outer circle, the loading sweep, a focus
 * button and the AeAf text, each created hidden and added once as a child. Setup runs
 * createLayoutComp, initDrawables and initLayout first, because setPosParamLocal sizes the
 * children from the stored sizes and button size. setPosition turns a touch point into a top-left
 * margin and lays the children out again, after which makeBuffers can rebuild the sweep for its
 * new size. onDraw pre-draws and draws each child in add order, moving only the text around the
 * button centre. updateTexture maps focus-state codes to circle animations and starts the sweep
 * when the inner circle's animation ends.
 */
package com.lge.camera.gl.component.focus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;

import com.lge.camera.R;
import com.lge.camera.gl.component.btns.GLFocusBtn;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLText;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.gl.utils.AniListener;
import com.lge.camera.state.PropMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

public class GLFocusTouch extends GLViewGroup {
    /**
     * Focus button centre set by setPosParamLocal; onDraw moves the text around it.
     */
    protected float[] mRotateCenter = new float[2];
    protected GLViewBase mFocusBtn = null;
    protected GLViewBase mAeAfText = null;
    protected GLScalableImg mInCircle = null;
    protected GLFocusOutCircleImage mOutCircle = null;
    protected GLFocusStrokeLayerEffect mLoading = null;
    protected int mLayoutW = 0;
    protected int mLayoutH = 0;
    protected int mTextH = 0;
    protected int mFocusW = 0;
    protected int mFocusH = 0;
    protected int mFocusBtnW = 0;
    protected int mFocusBtnH = 0;
    /**
     * While true, setVisible passes the group's visibility on to the text.
     */
    protected boolean mAeLock = false;
    /**
     * Last state recorded by updateTexture; states 3 and 4 return before recording, so after them
     * it still holds the earlier state.
     */
    public int mPrevFocusState = 0;

    public GLFocusTouch(GLViewBaseInf inf) {
        super(inf);
    }

    /**
     * Every child starts hidden with 8; setParent attaches them and setVisible or updateTexture
     * shows them.
     */
    public GLFocusTouch createLayoutComp() {
        this.mFocusBtn = new GLFocusBtn(this.mInf);
        this.mFocusBtn.setVisible(8);
        this.mInCircle = new GLScalableImg(this.mInf);
        this.mInCircle.setVisible(8);
        this.mOutCircle = new GLFocusOutCircleImage(this.mInf);
        this.mOutCircle.setVisible(8);
        this.mLoading = new GLFocusStrokeLayerEffect(this.mInf);
        this.mLoading.setVisible(8);
        this.mAeAfText = new GLText(this.mInf);
        this.mAeAfText.setVisible(8);
        return this;
    }

    /**
     * Rebuilds the sweep geometry, whose radius comes from the loading view's current size, so
     * this belongs after layout.
     */
    public void makeBuffers() {
        if (this.mLoading != null) {
            this.mLoading.makeVertexBufferOnInitiailzed();
            this.mLoading.makeTextureBufferOnInitiailzed();
        }
    }

    /**
     * Must run before layout: the button size read here from the normal drawable's intrinsic size
     * is what setPosParamLocal gives the button.
     */
    public void initDrawables() {
        this.mOutCircle.setImageResource(R.drawable.camera_focus_out_white);
        this.mInCircle.setImageResource(R.drawable.camera_focus_in_white);
        this.mLoading.setImageResource(R.drawable.camera_focus_loading);
        ((GLFocusBtn) this.mFocusBtn).setImageSrcAndBg(0, R.drawable.btn_focus_camera_normal, R.drawable.btn_focus_camera_pressed, 0);
        Drawable drawable = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.btn_focus_camera_normal);
        this.mFocusBtnW = drawable.getIntrinsicWidth();
        this.mFocusBtnH = drawable.getIntrinsicHeight();
    }

    public void initLayout(int focusW, int focusH, int textH, int layoutW, int layoutH) {
        CamLog.d("CameraApp", "initLayout, this : " + this);
        this.mFocusW = focusW;
        this.mFocusH = focusH;
        this.mLayoutW = layoutW;
        this.mLayoutH = layoutH;
        this.mTextH = textH;
    }

    protected void setRotationCenter(float x, float y) {
        this.mRotateCenter[0] = x;
        this.mRotateCenter[1] = y;
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap; the tint is applied
     * only when isCircle is set.
     */
    public Bitmap createBitmap(int resId, boolean isCircle, int tintColor) {
        Drawable drawable = this.mInf.getSCInf().getActCtx().getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        if (isCircle) {
            drawable.setTint(tintColor);
        }
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A null parent detaches every child. Otherwise each child is added only if absent, so
     * repeated calls add no duplicates, and the add order becomes the draw order in onDraw.
     */
    public void setParent(RenderingInterface view) {
        super.setParent(view);
        if (view == null) {
            removeAllViews();
            return;
        }
        if (!this.mChildren.contains(this.mInCircle)) {
            addView(this.mInCircle);
        }
        if (!this.mChildren.contains(this.mOutCircle)) {
            addView(this.mOutCircle);
        }
        if (!this.mChildren.contains(this.mLoading)) {
            addView(this.mLoading);
        }
        if (!this.mChildren.contains(this.mFocusBtn)) {
            addView(this.mFocusBtn);
        }
        if (!this.mChildren.contains(this.mAeAfText)) {
            addView(this.mAeAfText);
        }
    }

    public void setPosParam(GLPosParam posParam, Position pos, boolean swivelState) {
        super.setPosParam(posParam, pos, swivelState);
        setPosParamLocal(posParam, pos, swivelState);
    }

    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam, this.mInf.getSCInf().getGLCtx().getCheckScreenBound(), false);
        setPosParamLocal(posParam, this.mInf.getSCInf().getGLCtx().getCheckScreenBound(), false);
    }

    /**
     * The loading view takes the outer circle's centre, so the outer circle has to be laid out
     * before it, as it is here.
     */
    public void setPosParamLocal(GLPosParam posParam, Position pos, boolean swivelState) {
        GLPosParam glPosParam = this.mInCircle.getPosParam();
        glPosParam.setSize(this.mFocusW, this.mFocusH);
        glPosParam.addRule(GLPosParam.ALIGN.CENTER);
        this.mInCircle.setPosParam(glPosParam, pos, swivelState);
        glPosParam = this.mOutCircle.getPosParam();
        glPosParam.setSize(this.mFocusW, this.mFocusH);
        glPosParam.addRule(GLPosParam.ALIGN.CENTER);
        this.mOutCircle.setPosParam(glPosParam, pos, swivelState);
        glPosParam = this.mLoading.getPosParam();
        glPosParam.setSize(this.mFocusW, this.mFocusH);
        glPosParam.addRule(GLPosParam.ALIGN.CENTER);
        this.mLoading.setPosParam(glPosParam, pos, swivelState);
        this.mLoading.setPosition(this.mOutCircle.getPosition().centerX(), this.mOutCircle.getPosition().centerY());
        glPosParam = this.mAeAfText.getPosParam();
        glPosParam.setSize(this.mFocusW, this.mTextH);
        glPosParam.addRule(GLPosParam.ALIGN.PARENT_TOP);
        glPosParam.addRule(GLPosParam.ALIGN.CENTER_HORI);
        this.mAeAfText.setPosParam(glPosParam, pos, swivelState);
        glPosParam = this.mFocusBtn.getPosParam();
        glPosParam.setSize(this.mFocusBtnW, this.mFocusBtnH);
        glPosParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.CENTER);
        this.mFocusBtn.setPosParam(glPosParam, pos, swivelState);
        // Centre of the button: left plus half the width, and top minus half the height.
        setRotationCenter(this.mFocusBtn.getPosition().left + (this.mFocusBtn.getPosition().width / 2.0f), this.mFocusBtn.getPosition().top - (this.mFocusBtn.getPosition().height / 2.0f));
    }

    /**
     * Treats (x, y) as the group's centre: the margin is the point minus half the layout size,
     * clamped at 0. With mLayoutW = 300, x = 100 gives a left margin of 0 and x = 500 gives 350.
     * The LCD size feeds only the log line.
     */
    public void setPosition(int x, int y) {
        int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true, this.mInf.getSCInf().isSwivelState());
        int lcdH = lcdSize[1];
        int lcdW = lcdSize[0];
        Position rectPos = this.mInf.getSCInf().getGLCtx().getCheckScreenBound();
        int tempX = Math.max(x - (this.mLayoutW / 2), 0);
        int tempY = Math.max(y - (this.mLayoutH / 2), 0);
        CamLog.d("CameraApp", "##[GLFocusTouch]-setPosition, (x, y) = " + x + ", " + y + ", (left, top) = " + (((((float) tempX) * rectPos.width) / ((float) lcdH)) + rectPos.left) + ", " + ((rectPos.height / 2.0f) - ((((float) tempY) * rectPos.height) / ((float) lcdW))));
        GLPosParam glPosParam = getPosParam();
        glPosParam.setMargin(tempX, tempY, 0, 0);
        setPosParam(glPosParam, rectPos, this.mInf.getSCInf().isSwivelState());
    }

    @Override
    public void onDraw(float[] vpMatrix, float rotationDegree, RenderProgram shader, RenderProgramStencil renderProgramStencil) {
        // Children are drawn under the lock on mChildren, so code holding the same lock cannot
        // change the list during the loop.
        synchronized (this.mChildren) {
            if (this.mChildren != null) {
                if (this.mChildren.size() > 0) {
                    for (RenderingInterface child : this.mChildren) {
                        GLViewBase v = (GLViewBase) child;
                        if (v == this.mAeAfText) {
                            // Only the text is moved: the offset of its deployed centre from
                            // mRotateCenter goes with rotationDegree and mRotateCenter to
                            // getRotatedAndMovedPoint, and the text is re-centred on the result.
                            float[] centerPoint = getRotatedAndMovedPoint(new float[]{v.getDeployedCenterPoint()[0] - this.mRotateCenter[0], v.getDeployedCenterPoint()[1] - this.mRotateCenter[1]}, rotationDegree, this.mRotateCenter);
                            v.getPosition().moveByCenterPoint(centerPoint[0], centerPoint[1]);
                        }
                        // Each child gets the group's animation info before drawing, and the group
                        // keeps the largest child duration.
                        child.onPreDraw(this.mAniInfo);
                        child.onDraw(vpMatrix, rotationDegree, shader, renderProgramStencil);
                        this.mDurationForRendering = Math.max(this.mDurationForRendering, v.mDurationForRendering);
                    }
                }
            }
        }
    }

    /**
     * Each call resets the text alpha to 255; setAeAfTextAlpha changes it afterwards.
     */
    public void setAeAfText(String text, int textColor, float size) {
        ((GLText) this.mAeAfText).setText(text);
        ((GLText) this.mAeAfText).setTextColor(textColor);
        ((GLText) this.mAeAfText).setTextSize(size);
        ((GLText) this.mAeAfText).setTextAlign(Layout.Alignment.ALIGN_CENTER);
        ((GLText) this.mAeAfText).setTextAlpha(255);
    }

    public void setAeAfTextAlpha(int alpha) {
        ((GLText) this.mAeAfText).setTextAlpha(alpha);
    }

    public void setVisible(int visible) {
        super.setVisible(visible);
        GLViewBase focusBtn = this.mFocusBtn;
        // The button follows the group only when EV_SHUTTER is supported; otherwise it stays
        // hidden.
        int btnVisible = PropMgr.SUPPORT.EV_SHUTTER.mSpt ? visible : 8;
        focusBtn.setVisible(btnVisible);
        focusBtn = this.mFocusBtn;
        // Hiding clears the pressed state; any other value keeps the current one.
        boolean pressed = visible != 8 ? this.mFocusBtn.isPressed() : false;
        focusBtn.setPressed(pressed);
        this.mInCircle.setVisible(visible);
        this.mOutCircle.setVisible(visible);
        // The sweep is only hidden here; within this class it is shown only from updateTexture's
        // animation callbacks.
        if (visible == 8) {
            this.mLoading.setVisible(visible);
        }
        if (this.mAeLock) {
            this.mAeAfText.setVisible(visible);
        }
    }

    public void setTouchBtnEnable(boolean enable) {
        if (this.mFocusBtn != null) {
            this.mFocusBtn.setEnabled(enable);
        }
    }

    public void setAeLock(boolean aeLock) {
        this.mAeLock = aeLock;
        // 0 shows the text and 8 hides it.
        this.mAeAfText.setVisible(aeLock ? 0 : 8);
    }

    public void updateTexture(int focusState) {
        CamLog.d("CameraApp", "##[GLFocusTouch]-updateTexture, focusState : " + focusState);
        switch (focusState) {
            // Hides the sweep, resets the outer circle and cancels the inner circle's animation.
            case 0:
                this.mLoading.setVisible(8);
                this.mOutCircle.setFocused(false);
                this.mInCircle.cancelAnimation();
                break;
            // Starts inner animation 0 with the sweep hidden and the outer circle not focused.
            case 1:
                this.mLoading.setVisible(8);
                this.mOutCircle.setFocused(false);
                this.mInCircle.startAnimation(0, true);
                break;
            // Marks the outer circle focused. When inner animation 1 ends and the inner circle is
            // still visible, the sweep starts in mode 1 at 5.6 (33.6 per frame) for one turn.
            // Returns without recording the state or resetting fill-after.
            case 3:
                this.mOutCircle.setFocused(true);
                this.mInCircle.startAnimation(1, true, new AniListener() {
                    public void onAniEnd() {
                        if (GLFocusTouch.this.mInCircle.isVisible()) {
                            CamLog.d("CameraApp", "##[GLFocusTouch]-updateTexture, mLoading start ");
                            GLFocusTouch.this.mLoading.setVisible(0);
                            GLFocusTouch.this.mLoading.setEffectMode(1, 5.6f, true);
                        }
                    }
                });
                return;
            case 4:
                // Sets the failure tint on the outer circle and the sweep before the sweep is
                // shown, then hands off to the sweep as state 3 does, using the four-argument
                // startAnimation.
                this.mOutCircle.setFocusFailed();
                this.mLoading.setFocusFailed();
                this.mInCircle.startAnimation(1, true, true, new AniListener() {
                    public void onAniEnd() {
                        if (GLFocusTouch.this.mInCircle.isVisible()) {
                            GLFocusTouch.this.mLoading.setVisible(0);
                            GLFocusTouch.this.mLoading.setEffectMode(1, 5.6f, true);
                        }
                    }
                });
                return;
            // Fades the sweep and both circles only when the recorded previous state is 1 or 3;
            // without EV_SHUTTER support a visible button is hidden as well.
            case 30:
                if (this.mPrevFocusState == 1 || this.mPrevFocusState == 3) {
                    this.mLoading.doFadeEffect();
                    this.mInCircle.doFadeEffect();
                    this.mOutCircle.doFadeEffect();
                }
                if (!PropMgr.SUPPORT.EV_SHUTTER.mSpt && this.mFocusBtn.isVisible()) {
                    this.mFocusBtn.setVisible(8);
                }
                break;
        }
        // Reached by states 0, 1 and 30 and by any unlisted code.
        this.mPrevFocusState = focusState;
        this.mInCircle.resetFillAfter();
    }

    /**
     * Each child is null-checked because createLayoutComp may not have created it yet.
     */
    public void deleteAllTexture() {
        super.deleteAllTexture();
        if (this.mFocusBtn != null) {
            this.mFocusBtn.deleteAllTexture();
        }
        if (this.mInCircle != null) {
            this.mInCircle.deleteAllTexture();
        }
        if (this.mOutCircle != null) {
            this.mOutCircle.deleteAllTexture();
        }
        if (this.mAeAfText != null) {
            this.mAeAfText.deleteAllTexture();
        }
        if (this.mLoading != null) {
            this.mLoading.deleteAllTexture();
        }
    }
}
