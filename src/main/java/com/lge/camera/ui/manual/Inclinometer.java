/*
 * Shows a tilt indicator over the preview: a view group holds a background image and a
 * GLInclinometer arrow, sized as a square from the preview aspect ratio and centred vertically in
 * the preview area. init builds the views, computes the size, renders the level-mark bitmaps and
 * creates an orientation listener that re-renders the arrow and passes it each new device angle.
 * load and start enable that listener, unload and stop disable it and apply visibility value 8,
 * and unbind tears everything down. Showing is gated by the key_inclinometer setting in
 * setVisibility.
 */
package com.lge.camera.ui.manual;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.OrientationEventListener;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.manual.GLInclinometer;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.util.gui.RC;

public class Inclinometer implements UiGLBase, GLViewBaseInf {
    public interface InclinometerInf extends CtxInf {
    }

    /**
     * Shared paint used when drawing the level-mark bitmaps onto the composed canvases.
     */
    public Paint mPaint;
    /**
     * Side length set by setInclinometerSize; width and height are equal and stay zero until init
     * runs.
     */
    public int mBgHeight;
    public int mBgWidth;
    public GLInclinometer mGLArrow;
    public GLImage mGLBg;
    public GLViewGroup mGLViewGroup;
    public final InclinometerInf mInf;
    /**
     * Last valid orientation in degrees, reused when the listener reports a negative value.
     */
    public int mOrientationDegree;
    public OrientationEventListener mOrientationListener;

    public Inclinometer(InclinometerInf inf) {
        this.mGLViewGroup = null;
        this.mGLArrow = null;
        this.mGLBg = null;
        this.mPaint = new Paint();
        this.mBgWidth = 0;
        this.mBgHeight = 0;
        this.mOrientationListener = null;
        this.mOrientationDegree = 0;
        this.mInf = inf;
    }

    @Override
    public void init() {
        this.mGLViewGroup = new GLViewGroup(this);
        this.mGLArrow = new GLInclinometer(this);
        this.mGLBg = new GLImage(this);
        // All three views exist at this point, so the group and both children each receive the
        // value.
        setVisibility(8);
        this.mGLViewGroup.addView(this.mGLBg);
        this.mGLViewGroup.addView(this.mGLArrow);
        // Size must be computed before the images, because the level bitmaps are allocated at
        // mBgWidth x mBgHeight; a zero size would make Bitmap.createBitmap throw.
        setInclinometerSize();
        setInclinometerImgs();
        // The listener is created disabled; it only starts delivering angles after load or start
        // enables it.
        this.mOrientationListener = new OrientationEventListener(this.mInf.getSCInf().getActCtx(), 3) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (Inclinometer.this.mGLArrow != null) {
                    Inclinometer.this.mGLArrow.requestRender();
                }
                // Keep the last known degree when the orientation is unknown
                if (orientation < 0) {
                    orientation = Inclinometer.this.mOrientationDegree;
                }
                Inclinometer.this.mOrientationDegree = orientation;
                Inclinometer.this.mGLArrow.setOrientation(Inclinometer.this.mOrientationDegree);
            }
        };
    }

    @Override
    public void load() {
        if (this.mOrientationListener != null) {
            this.mOrientationListener.enable();
        }
    }

    @Override
    public void unload() {
        if (this.mOrientationListener != null) {
            this.mOrientationListener.disable();
        }
        setVisibility(8);
    }

    @Override
    public void unbind() {
        if (this.mGLViewGroup != null) {
            this.mGLViewGroup.removeAllViews();
            // Children are removed before the group is unbound; the listener is then disabled and
            // dropped so no further callbacks reach the arrow.
            this.mGLViewGroup.onUnbind();
            this.mGLViewGroup = null;
        }
        if (this.mOrientationListener != null) {
            this.mOrientationListener.disable();
            this.mOrientationListener = null;
        }
    }

    @Override
    public void start() {
        if (this.mOrientationListener != null) {
            this.mOrientationListener.enable();
        }
    }

    @Override
    public void stop() {
        if (this.mOrientationListener != null) {
            this.mOrientationListener.disable();
        }
        setVisibility(8);
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    @Override
    public GLViewBase getGLView() {
        return this.mGLViewGroup;
    }

    public void initLayout(Position nativePos) {
        // Depends on mBgWidth and mBgHeight from init; the group and both children get the same
        // square size so the arrow and background overlap exactly.
        GLPosParam posParam = this.mGLViewGroup.getPosParam();
        posParam.setSize(this.mBgWidth, this.mBgHeight);
        posParam.addRule(GLPosParam.ALIGN.CENTER_HORI);
        // Top margin centres the square in the preview band: preview start plus half the leftover
        // height, e.g. a start of 200, a height of 1440 and a side of 651 give 200 + (1440 - 651)
        // / 2 = 594.
        posParam.setMargin(0, (MarginProvider.PREV_MARGIN.START.mVal + ((MarginProvider.PREV_MARGIN.HEIGHT.mVal - this.mBgHeight) / 2)), 0, 0);
        this.mGLViewGroup.setPosParam(posParam);
        posParam = this.mGLArrow.getPosParam();
        posParam.setSize(this.mBgWidth, this.mBgHeight);
        this.mGLArrow.setPosParam(posParam);
        posParam = this.mGLBg.getPosParam();
        posParam.setSize(this.mBgWidth, this.mBgHeight);
        this.mGLBg.setPosParam(posParam);
    }

    @Override
    public void onPressed(boolean isPressed) {
    }

    @Override
    public void onClick() {
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void setDegree(int degree) {
    }

    private void setInclinometerSize() {
        Size resolution = this.mInf.getSCInf().getCamCtx().getPreviewSize();
        float sizeRatio = 0.603f;
        // Width-to-height ratio of the preview size; tall previews at or below 0.5, such as 1080 x
        // 2400 (0.45), use 0.53 instead of 0.603 as the fraction passed to getSizeByPercentage
        // with its first argument false.
        float size = ((float) resolution.getWidth()) / ((float) resolution.getHeight());
        if (size <= 0.5f) {
            sizeRatio = 0.53f;
        }
        this.mBgWidth = RC.get(this.mInf).getSizeByPercentage(false, sizeRatio);
        this.mBgHeight = this.mBgWidth;
    }

    private void setInclinometerImgs() {
        // First bitmap: the plain level mark drawn flush left and flush right, vertically centred,
        // set as the arrow's disabled image; e.g. a 651 px square with a 40 px tall mark draws it
        // at y = (651 - 40) / 2 = 305.
        Bitmap baseBmp = Bitmap.createBitmap(this.mBgWidth, this.mBgHeight, Bitmap.Config.ARGB_8888);
        Canvas baseCanvas = new Canvas(baseBmp);
        Drawable baseLevelDrawable = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_inclinometer_level);
        Bitmap baseLevelBmp = drawableToBitmap(baseLevelDrawable);
        baseCanvas.drawBitmap(baseLevelBmp, 0.0f, (float) ((this.mBgHeight - baseLevelDrawable.getIntrinsicHeight()) / 2), this.mPaint);
        baseCanvas.drawBitmap(baseLevelBmp, (float) (this.mBgWidth - baseLevelDrawable.getIntrinsicWidth()),
                (float) ((this.mBgHeight - baseLevelDrawable.getIntrinsicHeight()) / 2), this.mPaint);
        this.mGLArrow.setImageBitmapDisabled(baseBmp);
        // A BitmapDrawable's own bitmap is returned directly by drawableToBitmap(), so it is not
        // recycled here.
        if (!(baseLevelDrawable instanceof BitmapDrawable)) {
            baseLevelBmp.recycle();
        }

        // Second bitmap repeats the same layout with the succeed mark and becomes the arrow's
        // normal image.
        baseBmp = Bitmap.createBitmap(this.mBgWidth, this.mBgHeight, Bitmap.Config.ARGB_8888);
        baseCanvas = new Canvas(baseBmp);
        baseLevelDrawable = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_inclinometer_level_succeed);
        baseLevelBmp = drawableToBitmap(baseLevelDrawable);
        baseCanvas.drawBitmap(baseLevelBmp, 0.0f, (float) ((this.mBgHeight - baseLevelDrawable.getIntrinsicHeight()) / 2), this.mPaint);
        baseCanvas.drawBitmap(baseLevelBmp, (float) (this.mBgWidth - baseLevelDrawable.getIntrinsicWidth()),
                (float) ((this.mBgHeight - baseLevelDrawable.getIntrinsicHeight()) / 2), this.mPaint);
        this.mGLArrow.setImageBitmap(baseBmp);
        if (!(baseLevelDrawable instanceof BitmapDrawable)) {
            baseLevelBmp.recycle();
        }
        // The arrow starts disabled, so the plain-mark image is what shows until it is enabled.
        this.mGLArrow.setEnabled(false);

        baseLevelDrawable = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_inclinometer_main_bg);
        // The background bitmap takes the drawable's intrinsic size, not the layout square.
        baseBmp = Bitmap.createBitmap(baseLevelDrawable.getIntrinsicWidth(), baseLevelDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        baseCanvas = new Canvas(baseBmp);
        baseLevelDrawable.setBounds(0, 0, baseCanvas.getWidth(), baseCanvas.getHeight());
        baseLevelDrawable.draw(baseCanvas);
        this.mGLBg.setImageBitmap(baseBmp);
    }

    public void setVisibility(int visibility) {
        // A request with value 0 is ignored unless the key_inclinometer setting is exactly "on";
        // other values are applied unconditionally. Each view is null-checked, so calls before
        // init or after unbind touch only the views that exist.
        if (visibility == 0 && !"on".equals(this.mInf.getSCInf().getSettingValue("key_inclinometer"))) {
            return;
        }
        if (this.mGLViewGroup != null) {
            this.mGLViewGroup.setVisible(visibility);
        }
        if (this.mGLArrow != null) {
            this.mGLArrow.setVisible(visibility);
        }
        if (this.mGLBg != null) {
            this.mGLBg.setVisible(visibility);
        }
    }

    public Bitmap drawableToBitmap(Drawable levelDrawable) {
        Bitmap bmp;
        // Returns the drawable's own backing bitmap when it has one, so the caller must not
        // recycle that result; otherwise it renders into a new bitmap that the caller owns.
        if ((levelDrawable instanceof BitmapDrawable) && ((BitmapDrawable) levelDrawable).getBitmap() != null) {
            return ((BitmapDrawable) levelDrawable).getBitmap();
        }
        // Drawables without a positive intrinsic size, such as those reporting -1, are rendered
        // into a 1 x 1 bitmap so createBitmap never gets a zero or negative dimension.
        if (levelDrawable.getIntrinsicWidth() <= 0 || levelDrawable.getIntrinsicHeight() <= 0) {
            bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bmp = Bitmap.createBitmap(levelDrawable.getIntrinsicWidth(), levelDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas bmpcanvas = new Canvas(bmp);
        levelDrawable.setBounds(0, 0, bmpcanvas.getWidth(), bmpcanvas.getHeight());
        levelDrawable.draw(bmpcanvas);
        return bmp;
    }
}
