/*
 * Extends the timelapse recording time view with a second GL view for swivel mode. init creates
 * it. load fills it only in swivel state: the record icon and arrow drawables become bitmaps, the
 * texts and sizes are set, and mLayoutW and mLayoutH become its rect. setRectimeSwivelMode decides
 * which GL view getGLView returns, and unbind releases the swivel one.
 */
package com.lge.camera.app.swivel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.shotMode.timelapse.TimelapseRecordingTimeView;
import com.lge.camera.gl.component.recordingui.GLTimelapseRecordingTimeView;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.util.Utils;

public class SwivelTimelapseRecordingTimeView extends TimelapseRecordingTimeView{

    public GLTimelapseRecordingTimeView mGLTLRecTimeView_swivel = null;
    /**
     * When true, getGLView returns the swivel view instead of the base one; false by default.
     */
    protected boolean mRectimeSwivelState = false;

    public SwivelTimelapseRecordingTimeView(CtxInf inf) {
        super(inf);
    }

    @Override
    public void init() {
        super.init();

        mGLTLRecTimeView_swivel = new GLTimelapseRecordingTimeView(this);
    }

    @Override
    public void load() {
        super.load();

        // Outside swivel state the swivel view keeps no bitmaps, texts or rect.
        if(!mInf.getSCInf().isSwivelState()) {
            return;
        }

        // Each drawable is drawn at its intrinsic size into an ARGB_8888 bitmap, because the GL
        // view takes bitmaps.
        Drawable d4rec = mInf.getSCInf().getActCtx().getDrawable(R.drawable.ic_camera_rec);
        Bitmap bmp4rec = Bitmap.createBitmap(d4rec.getIntrinsicWidth(), d4rec.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas4rec = new Canvas(bmp4rec);
        d4rec.setBounds(0, 0, canvas4rec.getWidth(), canvas4rec.getHeight());
        d4rec.draw(canvas4rec);

        mGLTLRecTimeView_swivel.setImageBitmap(bmp4rec);
        mGLTLRecTimeView_swivel.setText(mDefaultTimeText, false);
        mGLTLRecTimeView_swivel.setTextSize(16);
        // recwidth is the icon's end margin plus the icon width, the space the record icon takes
        // before the time text.
        int recwidth = Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.recording_indicator_status_icon_marginEnd);

        recwidth += d4rec.getIntrinsicWidth();

        Drawable darrow = mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_timelapse_arrow);
        Bitmap bmparrow = Bitmap.createBitmap(darrow.getIntrinsicWidth(), darrow.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasarrow = new Canvas(bmparrow);
        darrow.setBounds(0, 0, canvasarrow.getWidth(), canvasarrow.getHeight());
        darrow.draw(canvasarrow);
        mGLTLRecTimeView_swivel.setArrowImageBitmap(bmparrow);

        mGLTLRecTimeView_swivel.setTLText(mDefaultTimeText, false);
        mGLTLRecTimeView_swivel.setTLTextSize(16);

        String extraText = mGLTLRecTimeView_swivel.getExtraTextString();
        // An absent or empty extra text falls back to the hdr10 string.
        if(extraText == null || "".equals(extraText)) {
            extraText = mInf.getSCInf().getActCtx().getString(R.string.hdr10);
        }
        mGLTLRecTimeView_swivel.setTextExtra(extraText, false);
        mGLTLRecTimeView_swivel.setTextSizeExtra(14);

        int timelapse_margin = Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.rec_timelapse_timeview_margin);

        int arrow_width = darrow.getIntrinsicWidth();

        // For example, a 60 px time text, recwidth 30, margin 8 and arrow 12 give mLayoutW = 60 +
        // 30 + 60 + 16 + 12 = 178.
        int[] leftTime_size = GLTextureUtils.getGLTextLayoutSize(mInf.getSCInf().getActCtx(), mDefaultTimeText,
                16, Layout.Alignment.ALIGN_NORMAL);//rec time
        int[] extraTime_size = GLTextureUtils.getGLTextLayoutSize(mInf.getSCInf().getActCtx(), extraText,
                14, Layout.Alignment.ALIGN_NORMAL);//extra text

        // Both time texts are measured with the default time text
        mLayoutW = leftTime_size[0] + recwidth + leftTime_size[0] + (timelapse_margin * 2) + arrow_width;
        // The height stacks the time-text line above the extra-text line.
        mLayoutH = leftTime_size[1] + extraTime_size[1];

        Rect rect = new Rect(0, 0, mLayoutW, mLayoutH);
        mGLTLRecTimeView_swivel.setRect(rect);
    }

    @Override
    public void unbind() {
        super.unbind();

        // After this, init must run again before load can use the swivel view.
        if (mGLTLRecTimeView_swivel != null) {
            mGLTLRecTimeView_swivel.onUnbind();
            mGLTLRecTimeView_swivel = null;
        }
    }

    public void setRectimeSwivelMode(boolean state) {
        mRectimeSwivelState = state;
    }

    @Override
    public GLViewBase getGLView() {
        return (mRectimeSwivelState) ? mGLTLRecTimeView_swivel : mGLTLRecTimeView;
    }

    /**
     * Only the swivel view's textures are deleted here.
     */
    @Override
    public void deleteTexture() {
        if (mGLTLRecTimeView_swivel != null) {
            mGLTLRecTimeView_swivel.deleteAllTexture();
        }
    }
}
