/*
 * Builds a horizontal seek bar on top of GLBarBase from four children: a background bitmap with
 * tick marks, a button cursor, and two sun icons at the bar ends. The base class sets the call
 * order. createLayoutComp must create the children before initBar, because initBar calls
 * initDrawables and then uses mBarBG and mCursor. setPosParam then places the children and records
 * mDefCurSorPos, and setParent adds them to the group. Visibility and the enabled flag go to every
 * child, so the icons change together with the bar.
 */
package com.lge.camera.gl.component.seekbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.util.gui.RC;

public class GLAeBar extends GLBarBase {
    /**
     * Icons at the bar's two ends; as GLBarImg they draw in the disabled colour when the bar is
     * disabled.
     */
    protected GLBarImg mAeSunPlus = null;
    protected GLBarImg mAeSunMinus = null;

    public GLAeBar(GLSeekBarInf inf) {
        super(inf);
    }

    /**
     * Creates the children that initBar, setBarPosParam and addChildComp later use, so it must run
     * before initBar or those calls hit null fields.
     */
    public GLBarBase createLayoutComp() {
        this.mBarBG = new GLImage(this.mInf);
        this.mCursor = new GLBtn(this.mInf);
        this.mAeSunPlus = new GLBarImg(this.mInf);
        this.mAeSunMinus = new GLBarImg(this.mInf);
        return this;
    }

    public void initBar(int layoutWidth, int layoutHeight, int minValue, int maxValue, int initValue) {
        super.initBar(layoutWidth, layoutHeight, minValue, maxValue, initValue);
    }

    protected void initDrawables() {
        // Renders the background drawable and the tick marks into one bitmap of mBarWidth by the
        // background's intrinsic height, then hands it to mBarBG as a single image.
        Drawable bgProgress = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.bg_camera_progress_black);
        this.mBarHeight = bgProgress.getIntrinsicHeight();
        this.mBgBmp = Bitmap.createBitmap(this.mBarWidth, this.mBarHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.mBgBmp);
        bgProgress.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        bgProgress.draw(canvas);
        NinePatchDrawable dmarkS = (NinePatchDrawable) this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.bg_camera_progress_s_ev);
        NinePatchDrawable dmarkM = (NinePatchDrawable) this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.bg_camera_progress_m);
        int dbgHeight = dmarkS.getIntrinsicHeight();
        int dposX = 0;
        // mBarCount - 1 equals mMaxStep and initBar trimmed mBarWidth to a multiple of it, so the
        // gap is exact: with mMaxStep 4 and width 560 the marks sit at 0, 140, 280, 420 and 560.
        int gap = this.mBarWidth / (this.mBarCount - 1);
        // End marks use the medium drawable, inner marks the small one
        for (int i = 0; i < this.mBarCount; i++) {
            NinePatchDrawable ndD;
            if (i == 0 || i == this.mBarCount - 1) {
                ndD = dmarkM;
            } else {
                ndD = dmarkS;
            }
            dposX = (i * gap) + 0;
            // Marks are centred on their x; the first would start at minus half its width, so it
            // is moved to begin at 0 and stays inside the bitmap.
            int left = (dposX - (ndD.getIntrinsicWidth() / 2)) + 0;
            int right = left + ndD.getIntrinsicWidth();
            if (left < 0) {
                left = 0;
                right = 0 + ndD.getIntrinsicWidth();
            } else if (right > this.mLayoutWidth) {
                right = this.mLayoutWidth;
                left = right - ndD.getIntrinsicWidth();
            }
            // Every mark uses the small drawable's height and is drawn from the top of the bitmap.
            ndD.setBounds(left, 0, right, dbgHeight);
            ndD.draw(canvas);
        }
        this.mBarBG.setImageBitmap(this.mBgBmp);
        ((GLBtn) this.mCursor).setImageSrcAndBg(0, R.drawable.avd_camera_cursor_normal_press, R.drawable.avd_camera_cursor_press_normal, 0);
        this.mAeSunPlus.setImageResource(R.drawable.camera_focus_sun_plus);
        this.mAeSunMinus.setImageResource(R.drawable.camera_focus_sun_minus);
    }

    protected void setBarPosParam(GLPosParam pp) {
        GLPosParam barParam = this.mBarBG.getPosParam();
        barParam.setSize(this.mBarWidth, this.mBarHeight);
        barParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        // The same bottom margin is reused below for the icons so they stack right above the bar.
        int marginBottom = RC.get(this.mInf).getSize(true, 13.0f);
        barParam.setMargin(0, 0, 0, marginBottom);
        this.mBarBG.setPosParam(barParam);
        GLPosParam cursorParam = this.mCursor.getPosParam();
        cursorParam.setSize(this.mCursorWidth, this.mCursorHeight);
        cursorParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        // The left margin centres the cursor on the bar's middle, which is where an mDiff of 0
        // puts it.
        cursorParam.setMargin((this.mBarLeft + (this.mBarWidth / 2)) - (this.mCursorWidth / 2), 0, 0, 0);
        this.mCursor.setPosParam(cursorParam);
        // Saved as the reference position; GLBarBase.onDraw draws nothing until this is set, and
        // each frame replaces only the left edge.
        this.mDefCurSorPos = this.mCursor.getPosition().clone();
        // Both icons are sized from the plus drawable.
        Drawable dSun = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_focus_sun_plus);
        int sunW = dSun.getIntrinsicWidth();
        int sunH = dSun.getIntrinsicHeight();
        GLPosParam sunParam = this.mAeSunPlus.getPosParam();
        sunParam.setSize(sunW, sunH);
        sunParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        // Centres the plus icon on the bar's left end and lifts it by the bar height plus the
        // bar's bottom margin, so it sits on top of the bar.
        sunParam.setMargin(this.mBarLeft - (sunW / 2), 0, 0, this.mBarHeight + marginBottom);
        this.mAeSunPlus.setPosParam(sunParam);
        sunParam = this.mAeSunMinus.getPosParam();
        sunParam.setSize(sunW, sunH);
        sunParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM, GLPosParam.ALIGN.PARENT_RIGHT);
        // The right margin mirrors the left case: the distance from the bar's right end to the
        // layout edge, less half an icon, centres the minus icon on that end.
        sunParam.setMargin(0, 0, ((this.mLayoutWidth - this.mBarWidth) - this.mBarLeft) - (sunW / 2), this.mBarHeight + marginBottom);
        this.mAeSunMinus.setPosParam(sunParam);
    }

    protected void addChildComp(RenderingInterface parent) {
        // Throws if createLayoutComp has not run. The contains checks keep repeated setParent
        // calls from adding a child twice.
        if (this.mBarBG == null) {
            throw new NullPointerException("You MUST create child GL component.");
        }
        if (!this.mChildren.contains(this.mBarBG)) {
            addView(this.mBarBG);
        }
        if (!this.mChildren.contains(this.mCursor)) {
            addView(this.mCursor);
        }
        if (!this.mChildren.contains(this.mAeSunPlus)) {
            addView(this.mAeSunPlus);
        }
        if (!this.mChildren.contains(this.mAeSunMinus)) {
            addView(this.mAeSunMinus);
        }
    }

    protected void setBarCompVisibility(int visibility) {
        this.mBarBG.setVisible(visibility);
        this.mCursor.setVisible(visibility);
        this.mAeSunPlus.setVisible(visibility);
        this.mAeSunMinus.setVisible(visibility);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The icons get the flag too, so GLBarImg switches them to the disabled colour.
        this.mAeSunPlus.setEnabled(enabled);
        this.mAeSunMinus.setEnabled(enabled);
    }
}
