package com.lge.camera.gl.component.shutter;

import android.content.Context;
import android.graphics.Bitmap;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;

/**
 * Shutter layer drawn through the GLImage path; it only routes image sources into the normal,
 * pressed and selected caches and adjusts blending around the draw.
 */
public class ShutterRecLayerEffect extends GLImage implements ShutterLayerEffect {

    /**
     * ShutterRecLayerEffect
     * @param v View
     */
    public ShutterRecLayerEffect(GLViewBaseInf v) {
        super(v);
    }

    /**
     * set ImageResource
     * @param id id
     * @param context Context
     * */
    @Override
    public void setImageResource(int id, Context context) {
        mNormalCache.setDrawable(id, context);
    }

    /**
     * set PressedResource
     * @param id id
     * @param context Context
     * */
    @Override
    public void setImagePressedResource(int id, Context context) {
        mPressedCache.setDrawable(id, context);
    }

    /**
     * set ImageSelectedResource
     * @param id id
     * @param context Context
     * */
    @Override
    public void setImageSelectedResource(int id, Context context) {
        mSelectedCache.setDrawable(id, context);
    }

    /**
     * set Bitmap
     * @param bm Bitmap
     * */
    @Override
    public void setIamge(Bitmap bm) {
        mNormalCache.setBitmap(bm);
    }

    /**
     * set PressedResource
     * @param bm Bitmap
     * */
    @Override
    public void setImagePressedResource(Bitmap bm) {
        mPressedCache.setBitmap(bm);
    }

    @Override
    public void onDraw(float[] mvpMatrix, float zRotation, RenderProgram program, RenderProgramStencil stencilProgram) {
        // Blending is switched by the flag only for this layer's draw and restored right after, so
        // later views keep the default blend state.
        setBlendFunc(false);
        super.onDraw(mvpMatrix, zRotation, program, stencilProgram);
        setBlendFunc(true);
    }

    @Override
    public GLViewBase getGLViewInstance() {
        // Exposes this layer as the GLViewBase the shutter button adds to its view tree.
        return this;
    }
}
