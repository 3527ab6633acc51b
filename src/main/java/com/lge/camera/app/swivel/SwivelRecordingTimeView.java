/*
 * Recording-time display that adds a second GL time view for swivel use, and setRectimeSwivelMode
 * picks which view getGLView returns. init creates the swivel view and load fills it with the
 * record icon, default text, extra text and layout rect, so init must run before load. unbind
 * releases the view, and deleteTexture frees only its textures.
 */
package com.lge.camera.app.swivel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.gl.component.recordingui.GLRecordingTimeView;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.ui.RecordingTimeView;

public class SwivelRecordingTimeView extends RecordingTimeView {
    public GLRecordingTimeView mGLRecTimeView_swivel = null;
    protected boolean mRectimeSwivelState = false;

    public SwivelRecordingTimeView(CtxInf inf) {
        super(inf);
    }

    public SwivelRecordingTimeView(CtxInf inf, int viewType) {
        super(inf, viewType);
    }

    @Override
    public void init() {
        super.init();
        // The null check keeps one instance across repeated init calls.
        if (mGLRecTimeView_swivel == null) {
            mGLRecTimeView_swivel = new GLRecordingTimeView(this);
        }
    }

    @Override
    public void load() {
        super.load();

        Drawable drawable = mInf.getSCInf().getActCtx().getDrawable(R.drawable.ic_camera_rec);
        // Draws the record drawable into an ARGB bitmap of its intrinsic size so the GL view can
        // use it as an image.
        Bitmap bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        mGLRecTimeView_swivel.setImageBitmap(bm);

        mGLRecTimeView_swivel.setText(this.mDefaultTimeText, false);
        mGLRecTimeView_swivel.setTextSize(16f);
        String ext = mGLRecTimeView_swivel.getExtraTextString();
        // When no extra text is set, the hdr10 string resource is used.
        if (ext == null || "".equals(ext)) {
            ext = mInf.getSCInf().getActCtx().getString(R.string.hdr10);
        }
        mGLRecTimeView_swivel.setTextExtra(ext, false);
        mGLRecTimeView_swivel.setTextSizeExtra(14f);
        // The view covers the full layout size inherited from the parent class.
        Rect myRect = new Rect(0, 0, mLayoutW, mLayoutH);
        mGLRecTimeView_swivel.setRect(myRect);
    }

    @Override
    public void unbind() {
        super.unbind();
        if (mGLRecTimeView_swivel != null) {
            mGLRecTimeView_swivel.onUnbind();
            // Setting this to null lets the next init build a new view.
            mGLRecTimeView_swivel = null;
        }
    }

    public void setRectimeSwivelMode(boolean isSwivel) {
        mRectimeSwivelState = isSwivel;
    }

    @Override
    public GLViewBase getGLView() {
        // The view returned follows the last setRectimeSwivelMode call, and is the non-swivel view
        // by default.
        return mRectimeSwivelState ? mGLRecTimeView_swivel : mGLRecTimeView;
    }

    @Override
    public void deleteTexture() {
        if (mGLRecTimeView_swivel != null) {
            mGLRecTimeView_swivel.deleteAllTexture();
        }
    }
}
