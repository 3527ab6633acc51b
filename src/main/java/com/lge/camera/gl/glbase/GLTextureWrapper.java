/*
 * Renders drawable resources or takes bitmaps, queues the result as a pending ARGB_8888 bitmap,
 * and later uploads it into an OpenGL texture. The setter methods build or accept a bitmap, call
 * checkJobQueue to recycle whatever was still waiting, then enqueue the new one, so a newer image
 * replaces one that has not been uploaded yet. buildTexture issues GLES30 calls, so it must run on
 * the thread owning the GL context. It takes one pending bitmap and either updates the existing
 * texture in place or replaces it. Cached resource ids let repeated requests for the same resource
 * skip rendering, and deleteTexture resets all state.
 */
package com.lge.camera.gl.glbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.opengl.GLES30;

import com.lge.camera.app.CtxInf;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;

import java.util.concurrent.ConcurrentLinkedQueue;

public class GLTextureWrapper {

    /**
     * Resource id of the last drawable or composite foreground rendered; zero after a bitmap
     * setter, and setDrawable rejects zero, so zero never matches a skip check.
     */
    private int mDrawableResourceId = 0;
    /**
     * Background id from the last resource-based composite; other setters zero it so the composite
     * skip check matches only a real composite.
     */
    private int mCompositeBackgroundResourceId = 0;
    /**
     * Size of the last uploaded bitmap, compared in buildTexture to decide whether the current
     * texture can be updated in place.
     */
    private int mBitmapWidth = 0;
    private int mBitmapHeight = 0;
    /**
     * Pending bitmaps, filled by setters and drained by buildTexture; the concurrent queue lets
     * those run on different threads.
     */
    private ConcurrentLinkedQueue<Bitmap> mJobQueue = new ConcurrentLinkedQueue<>();

    /**
     * GL texture name, zero while no texture exists.
     */
    public int mTextureHandle = 0;
    public String mParentInfo = null;


    public GLTextureWrapper(String info) {
        this.mParentInfo = info;
    }

    /**
     * Polls the count taken on entry, recycling each live bitmap, so an image replaced before
     * upload never reaches the GPU.
     */
    public synchronized void checkJobQueue() {
        if (mJobQueue == null) {
            return;
        }
        int dataSize = mJobQueue.size();
        if (dataSize > 0) {
            for (int i = 0; i < dataSize; i++) {
                Bitmap currentData = mJobQueue.poll();
                if (currentData != null && !currentData.isRecycled()) {
                    currentData.recycle();
                }
            }
            mJobQueue.clear();
        }
    }

    /**
     * The float products are truncated by the casts: a 48x24 drawable at scale 1.5 gives 72x36,
     * while a result of 0 makes createBitmap throw.
     */
    public void setDrawable(int resourceId, Context context, float scale) {
        if (resourceId == 0) {
            throw new RuntimeException("Resource Id must be not zero");
        }
        // The cache key is the id alone, so calling again with the same id but a different scale
        // is skipped.
        if (mDrawableResourceId == resourceId) {
            return;
        }
        mDrawableResourceId = resourceId;
        // Cleared so a later composite call with a matching foreground id is not mistaken for
        // already rendered.
        mCompositeBackgroundResourceId = 0;

        final Drawable drawable = context.getDrawable(resourceId);
        final Bitmap bitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * scale), (int) (drawable.getIntrinsicHeight() * scale), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        // Bounds cover the whole bitmap so the drawable is stretched to the scaled size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        checkJobQueue();
        mJobQueue.offer(bitmap);
    }

    /**
     * Unscaled variant that renders at the drawable's intrinsic size.
     */
    public void setDrawable(int resourceId, Context context) {
        if (resourceId == 0) {
            throw new RuntimeException("Resource Id must be not zero");
        }
        if (mDrawableResourceId == resourceId) {
            return;
        }
        mDrawableResourceId = resourceId;
        mCompositeBackgroundResourceId = 0;

        final Drawable drawable = context.getDrawable(resourceId);
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        checkJobQueue();
        mJobQueue.offer(bitmap);
    }

    /**
     * Same as the Context version, but the drawable comes from DP.get(interfaceObj).getDrawable.
     */
    public void setDrawable(int resourceId, CtxInf interfaceObj, float scale) {
        if (resourceId == 0) {
            throw new RuntimeException("Resource Id must be not zero");
        }
        if (mDrawableResourceId == resourceId) {
            return;
        }
        mDrawableResourceId = resourceId;
        mCompositeBackgroundResourceId = 0;

        final Drawable drawable = DP.get(interfaceObj).getDrawable(resourceId);
        final Bitmap bitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * scale), (int) (drawable.getIntrinsicHeight() * scale), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        checkJobQueue();
        mJobQueue.offer(bitmap);
    }

    /**
     * Unscaled variant using DP.get(interfaceObj) for the drawable.
     */
    public void setDrawable(int resourceId, CtxInf interfaceObj) {
        if (resourceId == 0) {
            throw new RuntimeException("Resource Id must be not zero");
        }
        if (mDrawableResourceId == resourceId) {
            return;
        }
        mDrawableResourceId = resourceId;
        mCompositeBackgroundResourceId = 0;

        final Drawable drawable = DP.get(interfaceObj).getDrawable(resourceId);
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        checkJobQueue();
        mJobQueue.offer(bitmap);
    }

    /**
     * The caller's bitmap is queued without a copy, and checkJobQueue or buildTexture may later
     * recycle it; null leaves all state unchanged.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mCompositeBackgroundResourceId = 0;
            mDrawableResourceId = 0;

            checkJobQueue();
            mJobQueue.offer(bitmap);
        }
    }

    /**
     * Draws the background at its intrinsic size, then centers the foreground: a 100x60 background
     * with a 40x20 foreground gives left 30 and top 20. A larger foreground gets negative offsets
     * and is clipped.
     */
    public void setCompositeDrawable(int backgroundResource, int textResource, CtxInf interfaceObj) {
        if (backgroundResource == 0 || textResource == 0) {
            throw new RuntimeException("Resource Id must be not zero");
        }
        // Skips only when both ids match the last composite.
        if (backgroundResource == mCompositeBackgroundResourceId && textResource == mDrawableResourceId) {
            return;
        }
        mCompositeBackgroundResourceId = backgroundResource;
        mDrawableResourceId = textResource;

        final Drawable bgDrawable = DP.get(interfaceObj).getDrawable(backgroundResource);
        final Bitmap bitmap = Bitmap.createBitmap(bgDrawable.getIntrinsicWidth(), bgDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        bgDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        bgDrawable.draw(canvas);

        final Drawable tDrawable = DP.get(interfaceObj).getDrawable(textResource);
        final int left = (bgDrawable.getIntrinsicWidth() - tDrawable.getIntrinsicWidth()) / 2;
        final int top = (bgDrawable.getIntrinsicHeight() - tDrawable.getIntrinsicHeight()) / 2;

        tDrawable.setBounds(left, top, left + tDrawable.getIntrinsicWidth(), top + tDrawable.getIntrinsicHeight());
        tDrawable.draw(canvas);

        checkJobQueue();
        mJobQueue.offer(bitmap);
    }

    /**
     * Stretches the resource drawable to the bitmap's size as a backdrop, then draws the bitmap
     * over it at the origin. The input bitmap is recycled afterwards, so callers must not reuse
     * it.
     */
    public void setCompositeDrawable(Bitmap bitmap, int textResource, CtxInf interfaceObj) {
        // Rejects negative ids as well as zero, logs one reason and throws.
        if (bitmap == null || (bitmap != null && bitmap.isRecycled()) || textResource <= 0 || interfaceObj == null) {
            if (bitmap != null) {
                if ((bitmap != null && bitmap.isRecycled())) {
                    CamLog.e("GLTextureUtils", "upper is recycled");
                } else if (textResource <= 0) {
                    CamLog.e("GLTextureUtils", "background resource id under 0");
                } else {
                    if (interfaceObj == null) {
                        CamLog.e("GLTextureUtils", "interface is null");
                    }
                }
            } else {
                CamLog.e("GLTextureUtils", "upper is null");
            }
            throw new RuntimeException("use valid bitmap please");
        }

        final Bitmap textureBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(textureBitmap);

        final Drawable bgDrawable = DP.get(interfaceObj).getDrawable(textResource);
        bgDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bgDrawable.draw(canvas);

        // Drawn after the backdrop so the bitmap's opaque pixels cover it.
        canvas.drawBitmap(bitmap, 0, 0, null);

        // Safe to recycle only because its pixels were already copied into textureBitmap.
        bitmap.recycle();

        // The result cannot be rebuilt from ids, so both ids are cleared and the next resource
        // call always renders.
        mCompositeBackgroundResourceId = 0;
        mDrawableResourceId = 0;
        checkJobQueue();
        mJobQueue.offer(textureBitmap);
    }

    /**
     * Centers overLay on background: a 200x100 background with a 50x50 overlay puts it at (75,
     * 25). Both inputs are recycled afterwards.
     */
    public void setCompositeDrawable(Bitmap background, Bitmap overLay) {
        if (background == null || overLay == null || (background != null && background.isRecycled()) || (overLay != null && overLay.isRecycled())) {
            if (overLay != null) {
                if (overLay != null && overLay.isRecycled()) {
                    CamLog.e("GLTextureUtils", "upper is recycled");
                } else if (background != null) {
                    if (background != null && background.isRecycled()) {
                        CamLog.e("GLTextureUtils", "background is recycled");
                    }
                } else {
                    CamLog.e("GLTextureUtils", "background is null");
                }
            } else {
                CamLog.e("GLTextureUtils", "upper is null");
            }
            throw new RuntimeException("use valid bitmap please");
        }
        // Keeps the centering offsets non-negative so the overlay stays fully inside.
        if (background.getWidth() < overLay.getWidth()
                || background.getHeight() < overLay.getHeight()) {
            throw new RuntimeException("background must be greater than upper image");
        }

        final Bitmap textureBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(textureBitmap);
        final Matrix matrix = new Matrix();

        // An identity matrix draws the background at the origin, unscaled.
        canvas.drawBitmap(background, matrix, null);
        canvas.drawBitmap(overLay, (background.getWidth() - overLay.getWidth()) / 2, (background.getHeight() - overLay.getHeight()) / 2, null);

        background.recycle();
        overLay.recycle();

        mCompositeBackgroundResourceId = 0;
        mDrawableResourceId = 0;
        checkJobQueue();
        mJobQueue.offer(textureBitmap);
    }

    /**
     * Takes one pending bitmap and returns true if a texture was updated or created. Returns false
     * when the queue is empty, or the bitmap is recycled or rejected. Any later queued bitmaps
     * wait for the next call.
     */
    public synchronized boolean buildTexture() {
        if (mJobQueue != null) {
            final Bitmap currentData = mJobQueue.poll();
            if (currentData != null && !currentData.isRecycled()) {
                // Same size as the existing texture, so its storage is reused through
                // changeTextureImage rather than reallocated.
                if (mTextureHandle != 0 && currentData.getHeight() == mBitmapHeight && currentData.getWidth() == mBitmapWidth) {
                    mBitmapWidth = currentData.getWidth();
                    mBitmapHeight = currentData.getHeight();
                    GLTextureUtils.changeTextureImage(mTextureHandle, currentData, false);
                    return true;
                } else {
                    // A new texture is created only from a non-empty ARGB_8888 bitmap; anything
                    // else is logged and recycled.
                    if (currentData.getWidth() != 0 && currentData.getHeight() != 0 && currentData.getConfig() != null &&
                            currentData.getConfig() == Bitmap.Config.ARGB_8888) {
                        mBitmapWidth = currentData.getWidth();
                        mBitmapHeight = currentData.getHeight();
                        // The previous handle is deleted before being replaced here.
                        if (mTextureHandle != 0) {
                            GLES30.glDeleteTextures(1, new int[]{mTextureHandle}, 0);
                        }
                        // loadTexture supplies the new handle, which replaces the deleted one.
                        mTextureHandle = GLTextureUtils.loadTexture(currentData);
                        return true;
                    } else {
                        CamLog.e("CameraApp", "width = " + currentData.getWidth() +
                                ", height = " + currentData.getHeight() + ", config = " +
                                currentData.getConfig());
                        currentData.recycle();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Must run on the GL thread; afterwards the next setter renders again and buildTexture creates
     * a fresh texture.
     */
    public void deleteTexture() {
        if (mTextureHandle != 0) {
            GLES30.glDeleteTextures(1, new int[]{mTextureHandle}, 0);
            mTextureHandle = 0;
        }

        if (mJobQueue != null) {
            mJobQueue.clear();
        }

        mDrawableResourceId = 0;
        mCompositeBackgroundResourceId = 0;
        mBitmapWidth = 0;
        mBitmapHeight = 0;
    }
}
