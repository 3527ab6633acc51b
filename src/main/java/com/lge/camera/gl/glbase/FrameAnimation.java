/*
 * Plays a set of textures once, stepping on the shared UIGLSurfaceView.sTIME_STAMP. load turns
 * each resource into a texture and starts at frame 0. getNext moves forward once mFrameInterval
 * has passed since the last step; after the last frame it sets mPtr to -1 and keeps returning the
 * last texture. useAni reports whether playback is still running, reload restarts it, and clean
 * deletes the textures.
 */
package com.lge.camera.gl.glbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.opengl.GLES30;

import com.lge.camera.gl.UIGLSurfaceView;
import com.lge.camera.gl.utils.GLTextureUtils;

public class FrameAnimation extends GLES30 {
    private long mBeforeTimeStamp;
    private long mFrameInterval = 0;
    /**
     * -1 means not playing; otherwise it is the index of the current frame.
     */
    private int mPtr = -1;
    private int[] mTextureList;

    public void load(Context context, int[] resList, long frameInterval) {
        clean();
        this.mTextureList = new int[resList.length];
        this.mFrameInterval = frameInterval;
        for (int i = 0; i < resList.length; i++) {
            Drawable drawable = context.getDrawable(resList[i]);
            if (drawable instanceof VectorDrawable) {
                // Vector drawables have no bitmap, so they are drawn at their intrinsic size into
                // an ARGB bitmap before upload.
                Bitmap bitmapVector = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapVector);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                this.mTextureList[i] = GLTextureUtils.loadTexture(bitmapVector);
            } else {
                this.mTextureList[i] = GLTextureUtils.loadTexture(BitmapFactory.decodeResource(context.getResources(), resList[i]));
            }
        }
        this.mPtr = 0;
        this.mBeforeTimeStamp = UIGLSurfaceView.sTIME_STAMP;
    }

    public void reload(long newFrameInterval) {
        if (this.mTextureList != null && this.mTextureList.length > 0) {
            this.mBeforeTimeStamp = UIGLSurfaceView.sTIME_STAMP;
            this.mFrameInterval = newFrameInterval;
            this.mPtr = 0;
        }
    }

    public void clean() {
        if (this.mTextureList != null && this.mTextureList.length > 0) {
            GLES30.glDeleteTextures(this.mTextureList.length, this.mTextureList, 0);
        }
        this.mTextureList = null;
        this.mPtr = -1;
    }

    public int getNext() {
        long timeStamp = UIGLSurfaceView.sTIME_STAMP;
        // Example: interval 33, last step at 100, now 140; since 40 >= 33, the animation moves one
        // frame and records 140.
        if (this.mPtr != -1 && timeStamp - this.mBeforeTimeStamp >= this.mFrameInterval) {
            int i = this.mPtr + 1;
            this.mPtr = i;
            this.mBeforeTimeStamp = timeStamp;
            // Stepping past the end stops playback instead of looping.
            if (i >= this.mTextureList.length) {
                this.mPtr = -1;
            }
        }
        if (this.mPtr != -1) {
            return this.mTextureList[this.mPtr];
        }
        // Once stopped, the last frame stays on screen.
        return this.mTextureList[this.mTextureList.length - 1];
    }

    public boolean useAni() {
        return this.mPtr != -1;
    }
}
