/*
 * Base for the focus UI pieces: it holds the owner interface and answers the GL view and lifecycle
 * callbacks with empty bodies for subclasses to override. It also builds nine-patch drawables from
 * resources, either as decoded or rotated by a given degree.
 */
package com.lge.camera.ui.focusUi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.util.BitmapManagingUtil;

public class FocusBaseUiImpl implements GLViewBaseInf, UiBase {

    public final FocusUiInf mInf;

    public FocusBaseUiImpl(FocusUiInf inf) {
        mInf = inf;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void onPressed(boolean pressed) {

    }

    @Override
    public void setDegree(int degree) {

    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onClick() {
    }

    @Override
    public void init() {
    }

    @Override
    public void load() {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void unbind() {
    }

    @Override
    public void unload() {
    }

    protected NinePatchDrawable getNinePatchDrawable(int id) {
        // Decodes the resource and keeps its nine-patch chunk; the new Rect passed is an empty
        // padding rectangle.
        Bitmap b = BitmapFactory.decodeResource(mInf.getSCInf().getActCtx().getResources(), id);
        byte[] chunk = b.getNinePatchChunk();
        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(mInf.getSCInf().getActCtx().getResources(), b, chunk, new Rect(), null);

        return ninePatchDrawable;
    }

    protected NinePatchDrawable getNinePatchRotateDrawable(int id, int degree) {
        Bitmap b = BitmapFactory.decodeResource(mInf.getSCInf().getActCtx().getResources(), id);
        // The chunk is read from the bitmap as decoded and then paired with the rotated bitmap.
        byte[] chunk = b.getNinePatchChunk();
        b = BitmapManagingUtil.getRotatedImage(b, degree, false);
        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(mInf.getSCInf().getActCtx().getResources(), b, chunk, new Rect(), null);

        return ninePatchDrawable;
    }
}
