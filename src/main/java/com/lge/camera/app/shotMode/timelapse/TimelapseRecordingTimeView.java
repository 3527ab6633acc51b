/*
 * Wraps a GL recording-time view for timelapse: init() creates the GL view and reads the default
 * time text, load() fills it with bitmaps and text and measures the whole layout, and the setters
 * forward later updates. Every setter checks for the GL view first, so calls made before init() or
 * after unbind() do nothing. The measured size lives in mLayoutW and mLayoutH, and getLayoutSize()
 * runs load() while either is still zero. Drawables pass through toBitmap() because the GL view
 * takes bitmaps.
 */
package com.lge.camera.app.shotMode.timelapse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.component.recordingui.GLTimelapseRecordingTimeView;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

/**
 * The timelapse recording time: the record icon and the time recorded so far, an arrow, the length
 * of the resulting video, and an extra line with the speed.
 */
public class TimelapseRecordingTimeView implements UiGLBase, GLViewBaseInf {
    private static final float TEXT_SIZE = 16.0f;
    private static final float EXTRA_TEXT_SIZE = 14.0f;

    public final CtxInf mInf;
    public GLTimelapseRecordingTimeView mGLTLRecTimeView = null;
    /**
     * Stays zero until load() measures; getLayoutSize() treats a zero side as not loaded.
     */
    public int mLayoutH = 0;
    public int mLayoutW = 0;
    /**
     * init() replaces this with the string resource, and load() measures both time fields with it.
     */
    public String mDefaultTimeText = "00:00:00";

    public TimelapseRecordingTimeView(CtxInf inf) {
        this.mInf = inf;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    @Override
    public void init() {
        // An existing GL view is kept, so a repeated init() only rereads the text.
        if (this.mGLTLRecTimeView == null) {
            this.mGLTLRecTimeView = new GLTimelapseRecordingTimeView(this);
        }
        this.mDefaultTimeText = this.mInf.getSCInf().getActCtx().getString(R.string.video_rec_time);
    }

    @Override
    public void load() {
        Drawable recIcon = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.ic_camera_rec);
        // Needs init() first, because mGLTLRecTimeView is used here without a null check.
        this.mGLTLRecTimeView.setImageBitmap(toBitmap(recIcon));
        this.mGLTLRecTimeView.setText(this.mDefaultTimeText, false);
        this.mGLTLRecTimeView.setTextSize(TEXT_SIZE);
        // recWidth is the record icon with its end margin.
        int recWidth = Utils.getPx(this.mInf.getSCInf().getActCtx(), R.dimen.recording_indicator_status_icon_marginEnd)
                + recIcon.getIntrinsicWidth();
        Drawable arrow = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_timelapse_arrow);
        this.mGLTLRecTimeView.setArrowImageBitmap(toBitmap(arrow));
        this.mGLTLRecTimeView.setTLText(this.mDefaultTimeText, false);
        this.mGLTLRecTimeView.setTLTextSize(TEXT_SIZE);
        // Text the mode has already set is kept, so a reload does not overwrite the extra line.
        String extraText = this.mGLTLRecTimeView.getExtraTextString();
        // The layout is measured with an extra line even before the mode sets its text.
        if (extraText == null || "".equals(extraText)) {
            extraText = this.mInf.getSCInf().getActCtx().getString(R.string.hdr10);
        }
        this.mGLTLRecTimeView.setTextExtra(extraText, false);
        this.mGLTLRecTimeView.setTextSizeExtra(EXTRA_TEXT_SIZE);
        int margin = Utils.getPx(this.mInf.getSCInf().getActCtx(), R.dimen.rec_timelapse_timeview_margin);
        int[] timeSize = GLTextureUtils.getGLTextLayoutSize(this.mInf.getSCInf().getActCtx(), this.mDefaultTimeText,
                TEXT_SIZE, Layout.Alignment.ALIGN_NORMAL);
        int[] extraSize = GLTextureUtils.getGLTextLayoutSize(this.mInf.getSCInf().getActCtx(), extraText,
                EXTRA_TEXT_SIZE, Layout.Alignment.ALIGN_NORMAL);
        // Both times are measured with the default time text.
        this.mLayoutW = timeSize[0] + recWidth + timeSize[0] + (margin * 2) + arrow.getIntrinsicWidth();
        // The height stacks the time line over the extra line; the icon heights are not counted.
        this.mLayoutH = timeSize[1] + extraSize[1];
        this.mGLTLRecTimeView.setRect(new Rect(0, 0, this.mLayoutW, this.mLayoutH));
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // Draws the drawable at its intrinsic size into a new ARGB bitmap, and does so on every
        // call, including each pause or resume toggle.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void unload() {
    }

    @Override
    public void unbind() {
        // Dropping the GL view makes every later setter skip its work until init() creates a new
        // one.
        if (this.mGLTLRecTimeView != null) {
            this.mGLTLRecTimeView.onUnbind();
            this.mGLTLRecTimeView = null;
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
        if (this.mGLTLRecTimeView != null) {
            this.mGLTLRecTimeView.deleteAllTexture();
        }
    }

    @Override
    public GLViewBase getGLView() {
        return this.mGLTLRecTimeView;
    }

    private GLTimelapseRecordingTimeView getTLView() {
        return (GLTimelapseRecordingTimeView) getGLView();
    }

    public void setVisible(int visibility) {
        if (getGLView() != null) {
            getGLView().setVisible(visibility);
            // A hidden view comes back with the record icon, not the pause icon.
            if (visibility != 0) {
                setPauseResume(false);
            }
        }
    }

    public void setPauseResume(boolean pause) {
        if (getGLView() != null) {
            int resId = pause ? R.drawable.ic_camera_pause : R.drawable.ic_camera_rec;
            // Only the icon bitmap changes; a pause also sets the view's visibility to 0, the one
            // value for which setVisible() does not reset the icon.
            getGLView().setImageBitmap(toBitmap(this.mInf.getSCInf().getActCtx().getDrawable(resId)));
            if (pause) {
                getGLView().setVisible(0);
            }
        }
    }

    public int[] getLayoutSize() {
        // A zero side means load() never ran; running it here still needs init() to have made the
        // GL view.
        if (this.mLayoutW == 0 || this.mLayoutH == 0) {
            CamLog.w("CameraApp", "#TimelapseRecordingTimeView was not loaded, load.");
            load();
        }
        return new int[]{this.mLayoutW, this.mLayoutH};
    }

    /** The time recorded so far. */
    public void setTimeString(String timeString, boolean invalidate) {
        if (getGLView() != null) {
            // setTimeString() changes the time before the arrow and setTLTimeString() the video
            // length after it; both pass invalidate through unchanged.
            getTLView().setText(timeString, invalidate);
        }
    }

    /** The length of the timelapse video made so far. */
    public void setTLTimeString(String timeString, boolean invalidate) {
        if (getGLView() != null) {
            getTLView().setTLText(timeString, invalidate);
        }
    }

    public void setToggleRecImg(long interval, boolean animation) {
        if (getGLView() != null) {
            getTLView().setToggleRecImg(interval, animation);
        }
    }

    public boolean isRecImgVisible() {
        // False while no GL view exists.
        return getGLView() != null && getTLView().isRecImgVisible();
    }

    public void setTextExtraStringAndResize(String text) {
        if (getGLView() != null) {
            getTLView().setTextExtraAndResize(text);
        }
    }

    public void setExtraInfoEnable(boolean enable) {
        if (getGLView() != null) {
            getTLView().setExtraInfoEnable(enable);
        }
    }

    public void showAnimation(AnimatorListener lis) {
        if (getGLView() != null) {
            // Fades alpha from 0 to 1 over 200 ms; hideAnimation() runs the same fade in reverse.
            getGLView().startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.ALPHA, 200L, lis);
        }
    }

    public void hideAnimation(AnimatorListener lis) {
        if (getGLView() != null) {
            getGLView().startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 200L, lis);
        }
    }

    public int getRectimeTopMargin() {
        // 9 dp below the notch area, as the plain recording time.
        return RC.get(this.mInf).getNotchDisplayHeight() + ((int) Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 9.0f));
    }
}
