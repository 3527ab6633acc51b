/*
 * Extends the base preview renderer with a second SurfaceTexture, made in onSurfaceCreated() on
 * mCamTextures[1] and drawn in onDrawFrame() after the main frame. The box geometry in mSecondX,
 * mSecondY, mSecondWidth and mSecondHeight is set by setSecondPreviewPosition() and changed by
 * drags in onTouchEventLocal(). Each settled change is reported to mGLInf through
 * notifySecondPreviewArea(). mSyncPreview is held both while drawing the box and while swapping
 * texture ids, so a swap never falls in the middle of a box draw.
 */
package com.lge.camera.app.swivel;

import android.graphics.SurfaceTexture;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.preview.GLPreviewRenderer;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.gui.RC;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Preview renderer of the swivel screen. Besides the main preview it holds the second camera's
 * preview for dual recording: a second SurfaceTexture on the second camera texture, drawn as a
 * rounded box in the lower end corner of the preview (or its lower half when it is as wide as the
 * preview). A touch on the box drags it (edit mode); swapping exchanges which camera fills the
 * preview.
 */
public class SwivelGLPreviewRenderer extends GLPreviewRenderer {
    private SurfaceTexture mSecondPreviewSurfaceTexture = null;
    private final float[] mSecondTransformMatrix = new float[16];
    private final float[] mSecondMvpMatrix = new float[16];
    /**
     * Read on every frame; volatile, so a change made on another thread is seen by the next frame.
     */
    private volatile boolean mDrawSecondPreview = false;
    /**
     * Records whether mCamTextures holds the two ids in exchanged order;
     * restoreDualRecordingTextureId() relies on it.
     */
    private boolean mIsSwapCameraId = false;
    private boolean mCameraPositionEditMode = false;
    /** The second preview box in surface pixels, GL origin at the bottom left. */
    private int mSecondX = 0;
    private int mSecondY = 0;
    private int mSecondWidth = 0;
    private int mSecondHeight = 0;
    /**
     * The last touch point in GL coordinates, so each move applies only the change since the
     * previous event.
     */
    private float mTouchX = 0.0f;
    private float mTouchY = 0.0f;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Without mGLInf no second SurfaceTexture is made, so onDrawFrame() skips the box and
        // getSecondPreviewSurfaceTexture() returns null.
        if (this.mGLInf == null) {
            return;
        }
        // The second id from initCameraTexture carries the second camera's frames.
        GLES30.glBindTexture(36197, this.mCamTextures[1]);
        GLES30.glTexParameteri(36197, 10242, 33071);
        GLES30.glTexParameteri(36197, 10243, 33071);
        GLES30.glTexParameteri(36197, 10241, 9729);
        GLES30.glTexParameteri(36197, 10240, 9729);
        this.mSecondPreviewSurfaceTexture = new SurfaceTexture(this.mCamTextures[1]);
        // Frames on the second texture wake the same listener as the main preview, on the GL
        // context handler.
        this.mSecondPreviewSurfaceTexture.setOnFrameAvailableListener(this.mFrameAvailableListener, this.mGLInf.getSCInf().getGLCtx().getCtxHandler());
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        synchronized (this.mSyncPreview) {
            // The box is skipped until drawing is on, the texture and round shape exist and a size
            // has been set.
            if (!this.mDrawSecondPreview || this.mSecondPreviewSurfaceTexture == null || this.mRoundPreview == null
                    || this.mSecondWidth <= 0 || this.mSecondHeight <= 0 || this.mGLInf.getPrevGLThreadState() == 0) {
                return;
            }
            // updateTexImage() runs on this GL thread with the context current, before the
            // transform matrix for the same frame is read.
            this.mSecondPreviewSurfaceTexture.updateTexImage();
            this.mSecondPreviewSurfaceTexture.getTransformMatrix(this.mSecondTransformMatrix);
            Matrix.setIdentityM(this.mSecondMvpMatrix, 0);
            // Narrowing the viewport to the box lets the round shape fill it with an identity MVP;
            // the full viewport is set back afterwards for later drawing.
            GLES30.glViewport(this.mSecondX, this.mSecondY, this.mSecondWidth, this.mSecondHeight);
            // mCamTextures[1] is the second camera, or the main one once the ids are swapped.
            this.mRoundPreview.draw(this.mSecondMvpMatrix, this.mSecondTransformMatrix, this.mCamTextures[1], false, false);
            GLES30.glViewport(0, 0, this.mWidth, this.mHeight);
        }
    }

    @Override
    public void unbind() {
        super.unbind();
        if (this.mSecondPreviewSurfaceTexture != null) {
            // Released after the base unbind; setting it to null lets onDrawFrame() and the getter
            // see that it is gone.
            this.mSecondPreviewSurfaceTexture.release();
            this.mSecondPreviewSurfaceTexture = null;
        }
    }

    public SurfaceTexture getSecondPreviewSurfaceTexture() {
        return this.mSecondPreviewSurfaceTexture;
    }

    /**
     * Size of the second preview box in pixels. A box as wide as the preview fills its lower half;
     * a smaller one sits in the lower end corner with a margin.
     */
    public void setSecondPreviewPosition(int width, int height) {
        CamLog.d("CameraApp", "[dual] setSecondPreviewPosition : " + width + "x" + height);
        this.mSecondWidth = width;
        this.mSecondHeight = height;
        // In GL y, mTopMargin is the preview's lower edge, so the box is placed from the bottom
        // up.
        int bottom = this.mTopMargin;
        // With a 1080 px preview at start margin 0, a 360 px wide box and a margin of 17, the box
        // sits at x = 1080 - 360 - 17 = 703 and y = mTopMargin + 17.
        if (width >= this.mPreviewWidth) {
            this.mSecondX = this.mStartMargin;
            this.mSecondY = bottom;
        } else {
            int margin = this.mGLInf == null ? 0 : RC.get(this.mGLInf.getActCtx()).getSizeByPercentage(true, 0.0158f);
            this.mSecondX = this.mStartMargin + this.mPreviewWidth - width - margin;
            this.mSecondY = bottom + margin;
        }
        if (this.mRoundPreview != null && this.mGLInf != null) {
            // The corner radius is recomputed from RC on every resize.
            this.mRoundPreview.setupRound(width, height, RC.get(this.mGLInf.getActCtx()).getSizeByPercentage(true, 0.0127f));
        }
        notifySecondPreviewArea();
    }

    public void setDrawSecondPreview(boolean draw) {
        this.mDrawSecondPreview = draw;
        // Turning drawing off also ends any drag, so a hidden box cannot stay in edit mode.
        if (!draw) {
            this.mCameraPositionEditMode = false;
        }
        if (this.mGLInf != null) {
            this.mGLInf.requestModeChange(1);
        }
    }

    public void onDualRecordingReady() {
        setDrawSecondPreview(true);
        // Reports the current area once the box is shown, even if its position has not changed.
        notifySecondPreviewArea();
    }

    /**
     * Exchanges the two camera texture ids, so the second camera fills the preview and the main
     * one is drawn in the box; a second call brings them back.
     */
    public void swapDualRecordingCameraId() {
        synchronized (this.mSyncPreview) {
            int mainId = this.mCamTextures[0];
            this.mCamTextures[0] = this.mCamTextures[1];
            this.mCamTextures[1] = mainId;
            // Each call toggles the flag, so an even number of swaps leaves the ids as they
            // started.
            this.mIsSwapCameraId = !this.mIsSwapCameraId;
        }
    }

    public void restoreDualRecordingTextureId() {
        synchronized (this.mSyncPreview) {
            // Swaps back only while the ids are exchanged, so a second call does nothing.
            if (this.mIsSwapCameraId) {
                int mainId = this.mCamTextures[0];
                this.mCamTextures[0] = this.mCamTextures[1];
                this.mCamTextures[1] = mainId;
                this.mIsSwapCameraId = false;
            }
        }
    }

    public boolean isDualRecordingSwapCameraId() {
        return this.mIsSwapCameraId;
    }

    public boolean isCameraPositionEditMode() {
        return this.mCameraPositionEditMode;
    }

    /**
     * A touch that starts on the second preview box drags it inside the preview; other touches go
     * to the preview components.
     */
    @Override
    public boolean onTouchEventLocal(MotionEvent event) {
        // Only a box narrower than the preview can be dragged; while it is full width, every touch
        // goes to the base handler.
        if (this.mDrawSecondPreview && this.mSecondWidth > 0 && this.mSecondWidth < this.mPreviewWidth) {
            // Touch y grows downwards, GL viewport y upwards.
            float x = event.getX();
            // With a 2000 px surface, a touch at y 1900 becomes GL y 100.
            float y = this.mHeight - event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a down inside the box, edges included, starts edit mode; a down outside
                    // falls through to the base handler.
                    if (x >= this.mSecondX && x <= this.mSecondX + this.mSecondWidth
                            && y >= this.mSecondY && y <= this.mSecondY + this.mSecondHeight) {
                        this.mCameraPositionEditMode = true;
                        this.mTouchX = x;
                        this.mTouchY = y;
                        this.mGLInf.onDualRecordingEditBegin();
                        this.mGLInf.requestModeChange(1);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.mCameraPositionEditMode) {
                        // Each delta is truncated to whole pixels before the box moves.
                        moveSecondPreview((int) (x - this.mTouchX), (int) (y - this.mTouchY));
                        this.mTouchX = x;
                        this.mTouchY = y;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (this.mCameraPositionEditMode) {
                        this.mCameraPositionEditMode = false;
                        // The area is reported once on release, not on every move.
                        notifySecondPreviewArea();
                        this.mGLInf.onDualRecordingEditEnd();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEventLocal(event);
    }

    private void moveSecondPreview(int dx, int dy) {
        int minX = this.mStartMargin;
        // A 360 px box in a 1080 px preview at start margin 0 can sit from x 0 to 720; moving from
        // 700 by +50 stops at 720.
        int maxX = this.mStartMargin + this.mPreviewWidth - this.mSecondWidth;
        int minY = this.mTopMargin;
        int maxY = this.mTopMargin + this.mPreviewHeight - this.mSecondHeight;
        this.mSecondX = Math.max(minX, Math.min(maxX, this.mSecondX + dx));
        this.mSecondY = Math.max(minY, Math.min(maxY, this.mSecondY + dy));
    }

    /**
     * Reports the preview and the box in GL units (height 2, top 1, width 2 * ratio).
     */
    private void notifySecondPreviewArea() {
        // Skipped until the surface has a size, because toGLPosition() divides by mHeight.
        if (this.mGLInf == null || this.mWidth == 0 || this.mHeight == 0) {
            return;
        }
        Position main = toGLPosition(this.mStartMargin, this.mTopMargin, this.mPreviewWidth, this.mPreviewHeight);
        Position second = toGLPosition(this.mSecondX, this.mSecondY, this.mSecondWidth, this.mSecondHeight);
        this.mGLInf.setSecondPreviewArea(main, second);
    }

    private Position toGLPosition(int x, int glY, int w, int h) {
        // One pixel is 2 / mHeight units; with mHeight 2000, a box at x 0 and GL y 0 that is 500
        // high gets left = -mViewportRatio and top = -1 + 500 × 0.001 = -0.5.
        float unit = 2.0f / this.mHeight;
        float left = -this.mViewportRatio + x * unit;
        float top = -1.0f + (glY + h) * unit;
        return new Position().set(left, top, w * unit, h * unit);
    }
}
