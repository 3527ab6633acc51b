/*
 * Wraps the SurfaceView with id dual_display_full_preview and registers itself as its
 * SurfaceHolder callback, so the surface lifecycle passes to a DualDisplaySurfaceViewListener.
 * mHolder is non-null only between surfaceCreated and surfaceDestroyed, and setFixedSize does
 * nothing outside that window. mIsPreviewReady is true only after a surfaceChanged that has not
 * yet been followed by surfaceDestroyed or by a setFixedSize with a different size. With a null
 * root, mSurfaceView stays null, so the layout, visibility and move methods do nothing and
 * isVisible returns false.
 */
package com.lge.camera.components;

import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.util.CamLog;

public class DualDisplayFullSurfaceView implements SurfaceHolder.Callback {
    protected SurfaceHolder mHolder;
    protected DualDisplaySurfaceViewListener mListener;
    protected Size mPreviewSize;
    protected SurfaceView mSurfaceView;
    /**
     * Set to true in surfaceChanged. Set to false on destroy and whenever a new fixed size is
     * requested, so callers wait for the resized surface.
     */
    protected boolean mIsPreviewReady = false;

    public interface DualDisplaySurfaceViewListener {
        void onSurfaceChanged(SurfaceHolder surfaceHolder, int width, int height);

        void onSurfaceCreated();

        void onSurfaceDestroyed(SurfaceHolder surfaceHolder);
    }

    public DualDisplayFullSurfaceView(View root, DualDisplaySurfaceViewListener listener) {
        this.mListener = listener;
        initLayout(root);
    }

    /**
     * Called from the constructor. It must run with a non-null root before any surface callback
     * can arrive.
     */
    public void initLayout(View root) {
        if (root != null) {
            this.mSurfaceView = (SurfaceView) root.findViewById(R.id.dual_display_full_preview);
            this.mHolder = this.mSurfaceView.getHolder();
            this.mHolder.addCallback(this);
        }
    }

    public void setPreviewReady(boolean ready) {
        CamLog.d("CameraApp", "[Full preview] setPreviewReady = " + ready);
        this.mIsPreviewReady = ready;
    }

    public boolean isPreviewReady() {
        return this.mIsPreviewReady;
    }

    /**
     * A null holder clears the stored holder and skips the listener, so setFixedSize does nothing
     * until a real surface exists.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            this.mHolder = null;
            return;
        }
        CamLog.d("CameraApp", "[Full preview] surfaceCreated, sruface = " + holder.getSurface());
        this.mHolder = holder;
        if (this.mListener != null) {
            this.mListener.onSurfaceCreated();
        }
    }

    /**
     * The pixel format is logged nowhere and is not passed on. Only the size reaches the listener.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        CamLog.d("CameraApp", String.format("[Full preview] surfaceChanged, width = %d, height = %d", width, height));
        setPreviewReady(true);
        this.mHolder = holder;
        if (this.mListener != null) {
            this.mListener.onSurfaceChanged(holder, width, height);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        CamLog.d("CameraApp", "[Full preview] surfaceDestroyed");
        setPreviewReady(false);
        this.mHolder = null;
        if (this.mListener != null) {
            this.mListener.onSurfaceDestroyed(holder);
        }
    }

    public SurfaceHolder getHolder() {
        return this.mHolder;
    }

    /**
     * Resizes only when the size differs from the last one applied. For example, 1920x1080
     * followed by 1920x1080 does nothing, while a change to 1280x720 calls setFixedSize and marks
     * the preview not ready until the next surfaceChanged. mPreviewSize is updated only while a
     * holder exists.
     */
    public void setFixedSize(Size size) {
        if (this.mHolder == null || size == null) {
            CamLog.w("CameraApp", "[Full preview] SurfaceHolder is not created yet, return");
            return;
        }
        if (this.mPreviewSize == null || this.mPreviewSize.getWidth() != size.getWidth() || this.mPreviewSize.getHeight() != size.getHeight()) {
            this.mPreviewSize = size;
            CamLog.d("CameraApp", "[Full preview] setFixedSize, width = " + size.getWidth() + ", height = " + size.getHeight());
            this.mHolder.setFixedSize(size.getWidth(), size.getHeight());
            setPreviewReady(false);
        }
    }

    public void setLayoutParam(RelativeLayout.LayoutParams param) {
        if (this.mSurfaceView != null && param != null) {
            CamLog.d("CameraApp", String.format("[Full preview] setLayoutParam, width = %d, height = %d", param.width, param.height));
            this.mSurfaceView.setLayoutParams(param);
        }
    }

    public void setVisibility(int visibility) {
        if (this.mSurfaceView != null) {
            // A value of 0 is View.VISIBLE, so the log shows true only when the view is being
            // shown.
            CamLog.d("CameraApp", "[Full preview] setVisibility, visible = " + (visibility == 0));
            this.mSurfaceView.setVisibility(visibility);
        }
    }

    public boolean isVisible() {
        return this.mSurfaceView != null && this.mSurfaceView.getVisibility() == 0;
    }

    public SurfaceView getSurfaceView() {
        return this.mSurfaceView;
    }

    /**
     * Shifts the view horizontally by the given pixels through translation, without changing
     * layout params. The layout listener is added on every call and is not removed here, so the
     * caller owns its removal.
     */
    public void movePreviewOutOfWindow(int moveXPixel, View.OnLayoutChangeListener l) {
        if (this.mSurfaceView != null) {
            CamLog.d("CameraApp", "[Full preview] movePreviewOutOfWindow, distance = " + moveXPixel);
            if (l != null) {
                this.mSurfaceView.addOnLayoutChangeListener(l);
            }
            this.mSurfaceView.setTranslationX((float) moveXPixel);
        }
    }
}
