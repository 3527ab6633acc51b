/*
 * GL preview surface used for the swivel display. It installs a SwivelGLPreviewRenderer, and its
 * second-preview and dual-recording methods cast the renderer to that type and delegate to it.
 * Surface-initialization and edit-mode events are forwarded to the SwivelShotCtx. Work that must
 * run on the GL thread goes through queueEvent, and mSyncRendererSync keeps unbind and direct
 * component removal from overlapping.
 */
package com.lge.camera.app.swivel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;

import com.lge.camera.app.swivel.dualRecording.DualRecordingUtils;
import com.lge.camera.gl.PrevGLSurfaceView;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.preview.GLPreviewRenderer;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

public class SwivelPrevGLSurfaceView extends PrevGLSurfaceView {
    /**
     * Lock shared by unbind and removePreviewComponentDirect.
     */
    protected Object mSyncRendererSync = new Object();

    public SwivelPrevGLSurfaceView(Context context) {
        super(context);
    }

    public SwivelPrevGLSurfaceView(Context context, AttributeSet set) {
        super(context, set);
    }

    public void initRenderer() {
        // Every later cast to SwivelGLPreviewRenderer depends on this assignment. The
        // setRenderMode call below passes through this class's override.
        this.mPreviewRenderer = new SwivelGLPreviewRenderer();
        setRenderer(this.mPreviewRenderer);
        setRenderMode(0);
    }

    protected void onPrevSurfaceInitialized(Position surfBound) {
        ((SwivelShotCtx) this.mInf.getSCInf()).onSwivelPrevSurfaceInitialized(this.mScreenBound);
    }

    public void onPreviewSurfaceChanged(int width, int height) {
        super.onPreviewSurfaceChanged(width, height);
        // The swivel starting animation begins after the superclass has handled the new size.
        this.mInf.getSCInf().getAct().startingSwivelAnimation();
    }

    public void reInitUi() {
        // Queues the notification only when mIsGLThreadAlive is 2. On the GL thread it is skipped
        // while either surface dimension is still 0.
        if (this.mIsGLThreadAlive == 2) {
            queueEvent(new Runnable() {
                public void run() {
                    if (SwivelPrevGLSurfaceView.this.mSurfaceW != 0 && SwivelPrevGLSurfaceView.this.mSurfaceH != 0) {
                        ((SwivelShotCtx) SwivelPrevGLSurfaceView.this.mInf.getSCInf()).onSwivelPrevSurfaceInitialized(SwivelPrevGLSurfaceView.this.mScreenBound);
                    }
                }
            });
        }
    }

    public void unbind() {
        synchronized (this.mSyncRendererSync) {
            super.unbind();
        }
    }

    /**
     * Adjusts the requested mode before passing it on. If the pending mode is 3 and 1 is
     * requested, 0 is used instead, and camera-position edit mode forces 1. For example, pending 3
     * with a request of 1 gives 0 outside edit mode and 1 inside it.
     */
    public void setRenderMode(int renderMode) {
        int toBeMode = renderMode;
        if (this.mToBeRenderMode == 3 && renderMode == 1) {
            toBeMode = 0;
        }
        if (isDualRecordingCameraEditMode()) {
            toBeMode = 1;
        }
        super.setRenderMode(toBeMode);
    }

    public void removePreviewComponentDirect(GLViewBase view) {
        synchronized (this.mSyncRendererSync) {
            super.removePreviewComponentDirect(view);
        }
    }

    public void checkTimeStamp() {
        // Refreshes the shared static timestamp only in mode 0 and only when it is more than 100
        // ms old. A stamp of 1000 is replaced at 1150 but kept at 1050.
        if (this.mCurrentRenderMode == 0 && System.currentTimeMillis() - GLPreviewRenderer.sTIME_STAMP > 100) {
            GLPreviewRenderer.sTIME_STAMP = System.currentTimeMillis();
        }
    }

    /**
     * Consumes the event only if the renderer handles it. The superclass touch handling is never
     * called.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mPreviewRenderer != null && this.mPreviewRenderer.onTouchEventLocal(event)) {
            return true;
        }
        return false;
    }

    public SurfaceTexture getSecondPreviewSurfaceTexture() {
        if (this.mPreviewRenderer == null) {
            return null;
        }
        return ((SwivelGLPreviewRenderer) this.mPreviewRenderer).getSecondPreviewSurfaceTexture();
    }

    /**
     * Applied on the GL thread, and the renderer is checked for null when the event runs.
     */
    public void setSecondPreviewPosition(final int leftOffset, final int topOffset) {
        queueEvent(new Runnable() {
            public void run() {
                if (SwivelPrevGLSurfaceView.this.mPreviewRenderer != null) {
                    ((SwivelGLPreviewRenderer) SwivelPrevGLSurfaceView.this.mPreviewRenderer).setSecondPreviewPosition(leftOffset, topOffset);
                }
            }
        });
    }

    /**
     * Unlike setSecondPreviewPosition, this and the swap and restore calls below run on the
     * caller's thread.
     */
    public void setDrawSecondPreview(boolean draw) {
        if (this.mPreviewRenderer != null) {
            ((SwivelGLPreviewRenderer) this.mPreviewRenderer).setDrawSecondPreview(draw);
        }
    }

    public void swapDualRecordingCameraId() {
        if (this.mPreviewRenderer != null) {
            ((SwivelGLPreviewRenderer) this.mPreviewRenderer).swapDualRecordingCameraId();
        }
    }

    public void restoreDualRecordingTextureId() {
        if (this.mPreviewRenderer != null) {
            ((SwivelGLPreviewRenderer) this.mPreviewRenderer).restoreDualRecordingTextureId();
        }
    }

    /**
     * Queued so that recording is prepared on the GL thread.
     */
    public void prepareGLRecording(final Surface surface, final int flipMode) {
        queueEvent(new Runnable() {
            public void run() {
                SwivelPrevGLSurfaceView.this.mPreviewRenderer.prepareRecording(surface, flipMode);
            }
        });
    }

    public void onDualRecordingReady() {
        if (this.mPreviewRenderer != null) {
            ((SwivelGLPreviewRenderer) this.mPreviewRenderer).onDualRecordingReady();
        }
    }

    public boolean isDualRecordingCameraEditMode() {
        if (this.mPreviewRenderer != null) {
            return ((SwivelGLPreviewRenderer) this.mPreviewRenderer).isCameraPositionEditMode();
        }
        return false;
    }

    public void onDualRecordingEditBegin() {
        ((SwivelShotCtx) this.mInf.getSCInf()).onDualRecordingEditBegin();
    }

    public void onDualRecordingEditEnd() {
        ((SwivelShotCtx) this.mInf.getSCInf()).onDualRecordingEditEnd();
    }

    /**
     * Applies when either the current or the previous shot mode is dual recording. A size whose
     * two parsed values are equal, such as {1080, 1080}, is converted through DualRecordingUtils
     * before the animation, and other sizes pass unchanged.
     */
    public void setupPreviewSizeChangeAnimation(String fromSize, String toSize) {
        if ("mode_swivel_dual_recording".equals(this.mInf.getSCInf().getCurShotMode()) || "mode_swivel_dual_recording".equals(this.mInf.getSCInf().getPrevShotMode())) {
            int[] fromArray = Utils.sizeStringToArray(fromSize);
            int[] toArray = Utils.sizeStringToArray(toSize);
            String beforeSize = fromSize;
            if (fromArray[0] == fromArray[1]) {
                beforeSize = DualRecordingUtils.changeVideoSizeToDualRecording(fromSize);
            }
            String afterSize = toSize;
            if (toArray[0] == toArray[1]) {
                afterSize = DualRecordingUtils.changeVideoSizeToDualRecording(toSize);
            }
            CamLog.i("CameraApp", "[dual] fromSize : " + fromSize + " / for dual : " + beforeSize + " / toSize : " + toSize + " / for dual : " + afterSize);
            super.setupPreviewSizeChangeAnimation(beforeSize, afterSize);
            return;
        }
        super.setupPreviewSizeChangeAnimation(fromSize, toSize);
    }

    public void doStartingSwivelEffectAnimation(Bitmap frontBitmap, Bitmap rearBitmap) {
        if (this.mPreviewRenderer != null) {
            this.mPreviewRenderer.doStartingSwivelEffectAnimation(frontBitmap, rearBitmap);
        }
    }

    public void cancelSwivelFlipCoverEffect() {
        if (this.mPreviewRenderer != null) {
            this.mPreviewRenderer.cancelSwivelFlipCoverEffect();
        }
    }

    /**
     * Forwards both boxes to the SwivelShotCtx without changing them.
     */
    public void setSecondPreviewArea(Position leftBox, Position rightBox) {
        ((SwivelShotCtx) this.mInf.getSCInf()).setSecondPreviewArea(leftBox, rightBox);
    }

    public boolean isDualRecordingSwapCameraId() {
        if (this.mPreviewRenderer != null) {
            return ((SwivelGLPreviewRenderer) this.mPreviewRenderer).isDualRecordingSwapCameraId();
        }
        return false;
    }
}
