/*
 * Shows a recording icon next to elapsed-time text, with a smaller line of extra text, in a GL
 * view. init creates the view and picks the default time text by type. load draws the record icon
 * into a bitmap, sets the texts and their sizes, and measures the layout size that getLayoutSize
 * reports. setPauseResume swaps the icon between pause and record, and hiding always resets it to
 * record. Except for load and getRect, methods that reach the GL view check it for null, so they
 * do nothing after unbind.
 */
package com.lge.camera.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.recordingui.GLRecordingTimeView;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class RecordingTimeView implements UiGLBase, GLViewBaseInf {
    public final CtxInf mInf;
    public GLRecordingTimeView mGLRecTimeView = null;
    /**
     * load measures these; 0 means not yet loaded, and getLayoutSize uses that to load on demand.
     */
    public int mLayoutH = 0;
    public int mLayoutW = 0;
    public String mDefaultTimeText = "00:00:00";
    /**
     * Type 1 selects the "00:00 / 00:00" default text in init; any other value uses the string
     * resource.
     */
    protected int mType = 0;

    public RecordingTimeView(CtxInf inf) {
        this.mInf = inf;
    }

    public RecordingTimeView(CtxInf inf, int type) {
        this.mInf = inf;
        this.mType = type;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    @Override
    public void init() {
        // The view is kept across repeated init calls, but the default text is reset each time, so
        // a value set through setDefaultTimeText before init is overwritten.
        if (this.mGLRecTimeView == null) {
            this.mGLRecTimeView = new GLRecordingTimeView(this);
        }
        if (this.mType != 1) {
            this.mDefaultTimeText = this.mInf.getSCInf().getActCtx().getString(R.string.video_rec_time);
        } else {
            this.mDefaultTimeText = "00:00 / 00:00";
        }
    }

    @Override
    public void load() {
        Drawable comp = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.ic_camera_rec);
        // Draws the drawable at its intrinsic size into an ARGB_8888 bitmap so the GL view can
        // take it as an image; setPauseResume repeats the same steps.
        Bitmap bitmap = Bitmap.createBitmap(comp.getIntrinsicWidth(), comp.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        comp.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        comp.draw(canvas);
        this.mGLRecTimeView.setImageBitmap(bitmap);
        this.mGLRecTimeView.setText(this.mDefaultTimeText, false);
        this.mGLRecTimeView.setTextSize(16.0f);
        int margin = Utils.getPx(this.mInf.getSCInf().getActCtx(), R.dimen.recording_indicator_status_icon_marginEnd);
        int icW = comp.getIntrinsicWidth();
        String extraText = this.mGLRecTimeView.getExtraTextString();
        // A null or empty extra text falls back to the R.string.hdr10 resource, which is then also
        // used to measure the height.
        if (extraText == null || "".equals(extraText)) {
            extraText = this.mInf.getSCInf().getActCtx().getString(R.string.hdr10);
        }
        this.mGLRecTimeView.setTextExtra(extraText, false);
        this.mGLRecTimeView.setTextSizeExtra(14.0f);
        int[] textLayoutSize = GLTextureUtils.getGLTextLayoutSize(this.mInf.getSCInf().getActCtx(), this.mDefaultTimeText, 16.0f, Layout.Alignment.ALIGN_NORMAL);
        int[] extraTextLayoutSize = GLTextureUtils.getGLTextLayoutSize(this.mInf.getSCInf().getActCtx(), extraText, 14.0f, Layout.Alignment.ALIGN_NORMAL);
        // Width counts only the time text plus margin plus icon, e.g. 120 + 8 + 24 = 152, while
        // the two text heights stack, e.g. 40 + 30 = 70.
        this.mLayoutW = textLayoutSize[0] + margin + icW;
        this.mLayoutH = textLayoutSize[1] + extraTextLayoutSize[1];
        CamLog.d("CameraApp", "mDefaulTimeText : " + this.mDefaultTimeText + " mLayoutW : " + this.mLayoutW + " mLayoutH : " + this.mLayoutH);
        Rect rect = new Rect(0, 0, this.mLayoutW, this.mLayoutH);
        this.mGLRecTimeView.setRect(rect);
    }

    @Override
    public void unload() {
    }

    @Override
    public void unbind() {
        GLRecordingTimeView gLRecordingTimeView = this.mGLRecTimeView;
        if (gLRecordingTimeView != null) {
            gLRecordingTimeView.onUnbind();
            this.mGLRecTimeView = null;
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public void onClick() {
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onPressed(boolean pressed) {
    }

    public void deleteTexture() {
    }

    @Override
    public GLViewBase getGLView() {
        return this.mGLRecTimeView;
    }

    public void setVisible(int visibility) {
        if (getGLView() != null) {
            getGLView().setVisible(visibility);
            // Any value other than 0 resets the icon to the record image, so the view reappears
            // showing it.
            if (visibility != 0) {
                setPauseResume(false);
            }
        }
    }

    public void setPauseResume(boolean state) {
        if (getGLView() != null) {
            // true shows the pause icon and forces the view visible; false switches back to the
            // record icon without changing visibility.
            int resId = state ? R.drawable.ic_camera_pause : R.drawable.ic_camera_rec;
            Drawable comp = this.mInf.getSCInf().getActCtx().getDrawable(resId);
            Bitmap bitmap = Bitmap.createBitmap(comp.getIntrinsicWidth(), comp.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            comp.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            comp.draw(canvas);
            getGLView().setImageBitmap(bitmap);
            if (state) {
                getGLView().setVisible(0);
            }
        }
    }

    public Rect getRect() {
        // No null check, so this needs init to have run and unbind not to have run.
        return this.mGLRecTimeView.getRect();
    }

    public int[] getLayoutSize() {
        // A 0 in either dimension counts as not loaded and triggers load, which needs the GL view
        // from init.
        if (this.mLayoutW == 0 || this.mLayoutH == 0) {
            CamLog.w("CameraApp", "#RecordingTimeView was not loaded, load.");
            load();
        }
        return new int[]{this.mLayoutW, this.mLayoutH};
    }

    /**
     * The casts in this and the following methods hold because getGLView returns the
     * GLRecordingTimeView field.
     */
    public void setTimeString(String timeString, boolean invalidate) {
        if (getGLView() != null) {
            ((GLRecordingTimeView) getGLView()).setText(timeString, invalidate);
        }
    }

    public void setToggleRecImg(long interval, boolean isRecording) {
        if (getGLView() != null) {
            ((GLRecordingTimeView) getGLView()).setToggleRecImg(interval, isRecording);
        }
    }

    public boolean isRecImgVisible() {
        if (getGLView() != null) {
            return ((GLRecordingTimeView) getGLView()).isRecImgVisible();
        }
        return false;
    }

    public void setTextExtraString(String timeString, boolean invalidate) {
        if (getGLView() != null) {
            ((GLRecordingTimeView) getGLView()).setTextExtra(timeString, invalidate);
        }
    }

    /**
     * The view resizes itself for the new extra text; the stored mLayoutW and mLayoutH are not
     * updated here.
     */
    public void setTextExtraStringAndResize(String timeString) {
        if (getGLView() != null) {
            ((GLRecordingTimeView) getGLView()).setTextExtraAndResize(timeString);
        }
    }

    public void setExtraInfoEnable(boolean enable) {
        if (getGLView() != null) {
            ((GLRecordingTimeView) getGLView()).setExtraInfoEnable(enable);
        }
    }

    public void showAnimation(AnimatorListener lis) {
        if (getGLView() != null) {
            // Alpha fade only, from 0 to 1 over 200 ms; hideAnimation runs the reverse.
            getGLView().startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.ALPHA, 200L, lis);
        }
    }

    public void hideAnimation(AnimatorListener lis) {
        if (getGLView() != null) {
            getGLView().startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 200L, lis);
        }
    }

    public int getRectimeTopMargin() {
        // The notch height from RC plus 9 dp converted to pixels and truncated to int.
        return RC.get(this.mInf).getNotchDisplayHeight() + ((int) Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 9.0f));
    }

    public void setDefaultTimeText(String timeText) {
        // Takes effect at the next load, but a later init call overwrites it.
        this.mDefaultTimeText = timeText;
    }
}
