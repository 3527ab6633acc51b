/*
 * Extends the shared GL context so that an optional swivel preview surface view can take over
 * preview work. Most methods forward to mSwivelPrevGLView when it is set; otherwise they do
 * nothing, return a fallback value or defer to the base class. Some methods choose by
 * isSwivelState() instead of by whether the view is attached. The view is attached through
 * initSwivelGLView and dropped in unbind, after which the base-class paths apply again. A
 * render-mode handler built on the context handler's looper sends preview render-mode changes to
 * the swivel view while in swivel state.
 */
package com.lge.camera.app.swivel;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Surface;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.gl.GLCtx;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

public class SwivelGLCtx extends GLCtx implements SwivelGLCtxUIInf {
    /**
     * Set only when the shot context also implements SwivelShotCtxInf; otherwise it stays null.
     */
    public SwivelShotCtxInf mSwSCInf = null;
    /**
     * Null until initSwivelGLView receives a non-null view, and null again after
     * unbindSwivelPrevGLView; every forwarding method checks it for null first.
     */
    public SwivelPrevGLSurfaceView mSwivelPrevGLView = null;

    public SwivelGLCtx(ShotCtxInf shotContext) {
        super(shotContext);
        if (shotContext instanceof SwivelShotCtxInf) {
            this.mSwSCInf = (SwivelShotCtxInf) shotContext;
        }
    }

    /**
     * In swivel state the toggle goes only to the swivel view and is dropped if no view is
     * attached; the base preview is not touched.
     */
    public void onOffFilterPreview(boolean isOn) {
        if (this.mSCInf.isSwivelState()) {
            if (this.mSwivelPrevGLView != null) {
                this.mSwivelPrevGLView.onOffFilterPreview(isOn);
            }
        } else {
            super.onOffFilterPreview(isOn);
        }
    }

    /**
     * A null argument is ignored, so any view already attached stays. The view gets this context
     * as its preview interface so it can call back into it.
     */
    public void initSwivelGLView(SwivelPrevGLSurfaceView swivelView) {
        CamLog.d("CameraApp", "##[SWIVEL] initSwivelGLView, swivelView : " + swivelView);
        if (swivelView != null) {
            this.mSwivelPrevGLView = swivelView;
            this.mSwivelPrevGLView.setGLCtxPrevInf(this);
        }
    }

    /**
     * Refreshes the UI surface, then the main preview, then the swivel preview; each step is
     * skipped when its view is null.
     */
    public void reInitUi() {
        reInitUIGLSurfaceOnly();
        reInitPrevGLSurfaceOnly();
        reInitSwivelPrevGLSurfaceOnly();
    }

    public void reInitUIGLSurfaceOnly() {
        if (this.mUiGLView != null) {
            this.mUiGLView.reInitUi();
        }
    }

    public void reInitPrevGLSurfaceOnly() {
        if (this.mPrevGLView != null) {
            this.mPrevGLView.reInitUi();
        }
    }

    public void reInitSwivelPrevGLSurfaceOnly() {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.reInitUi();
        }
    }

    /**
     * The base unbind runs first, and the swivel view is then released. Later calls take their
     * fallback paths until initSwivelGLView runs again. The flag reaches only the base class.
     */
    public void unbind(boolean neesGLSleep) {
        super.unbind(neesGLSleep);
        unbindSwivelPrevGLView();
    }

    public void unbindSwivelPrevGLView() {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.unbind();
            this.mSwivelPrevGLView = null;
        }
    }

    public void addSwivelPrevComponent(GLViewBase component) {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.addPreviewComponent(component);
        }
    }

    public void addSwivelPrevComponentDirect(GLViewBase component) {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.addPreviewComponentDirect(component);
        }
    }

    public void removeSwivelPrevComponent(GLViewBase component) {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.removePreviewComponent(component);
        }
    }

    /**
     * The branch depends on whether the view is attached, not on swivel state, so an attached
     * swivel view receives the cover even outside swivel state.
     */
    public void showPreviewBlurCover(boolean show) {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.showPreviewBlurCover(show);
        } else {
            super.showPreviewBlurCover(show);
        }
    }

    public void setupPreviewSizeChangeAnimation(String type, String nextPrevInfo) {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.setupPreviewSizeChangeAnimation(type, nextPrevInfo);
        } else {
            super.setupPreviewSizeChangeAnimation(type, nextPrevInfo);
        }
    }

    public Position getCheckScreenBound() {
        if (this.mSCInf.isSwivelState()) {
            return getSwivelPrevScreenBound();
        }
        return getScreenBound();
    }

    /**
     * Without a view, ratio = arr[1] / arr[0]. For example, arr {1000, 2000} gives ratio 2, and
     * the call becomes set(-2, 1, 4, 2).
     */
    public Position getSwivelPrevScreenBound() {
        if (this.mSwivelPrevGLView != null) {
            return this.mSwivelPrevGLView.getScreenBound();
        }
        int[] arr = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
        float ratio = ((float) arr[1]) / ((float) arr[0]);
        return new Position().set(-ratio, 1.0f, Math.abs(ratio) * 2.0f, 2.0f);
    }

    /**
     * Without a view, returns a new SurfaceTexture on texture name 0 rather than null, so callers
     * always get an object.
     */
    public SurfaceTexture getSwivelPreviewSurfaceTexture(boolean isVtMode) {
        if (this.mSwivelPrevGLView != null) {
            return this.mSwivelPrevGLView.getPreviewSurfaceTexture(isVtMode);
        }
        return new SurfaceTexture(0);
    }

    /**
     * False when no swivel view is attached; otherwise the view's own result.
     */
    public boolean unLockSwivelSurfaceTextureForcely() {
        return this.mSwivelPrevGLView != null && this.mSwivelPrevGLView.unLockSurfaceTextureForcely();
    }

    /**
     * In swivel state the base class gets the degree turned by 270 modulo 360, so 90 becomes 0 and
     * 0 becomes 270. The swivel view always gets the unmodified degree.
     */
    public void setScreenOrientation(float orientationDegree) {
        super.setScreenOrientation(this.mSCInf.isSwivelState() ? (270.0f + orientationDegree) % 360.0f : orientationDegree);
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.setScreenOrientation(orientationDegree);
        }
    }

    /**
     * The handler is created only once; later calls keep the existing one.
     */
    protected void setHandler() {
        if (this.mRenderModeChanger == null) {
            this.mRenderModeChanger = new Handler(getCtxHandler().getLooper()) {
                // 0: drop UI view back to render-when-dirty once pending requests are done,
                // 2/3: set preview render mode (when-dirty / continuous), other: continuous UI rendering
                public void handleMessage(Message msg) {
                    // Any message is dropped while the UI view or the main preview view is
                    // missing, including the swivel cases 2 and 3.
                    if (SwivelGLCtx.this.mUiGLView == null || SwivelGLCtx.this.mPrevGLView == null
                            || SwivelGLCtx.this.mRenderModeChanger == null) {
                        return;
                    }
                    switch (msg.what) {
                        case 0:
                            // While the UI view still has pending update requests, this re-checks
                            // every 30 ms instead of switching back yet.
                            if (SwivelGLCtx.this.mUiGLView.getUpdateRequestedCnt() > 0) {
                                SwivelGLCtx.this.mRenderModeChanger.sendEmptyMessageDelayed(0, 30L);
                            } else {
                                SwivelGLCtx.this.mUiGLView.setRenderMode(0);
                            }
                            break;
                        case 2:
                            // In swivel state only the swivel view changes mode, and nothing
                            // happens if it is not attached; the main preview is left as it was.
                            if (SwivelGLCtx.this.mSCInf.isSwivelState()) {
                                if (SwivelGLCtx.this.mSwivelPrevGLView != null) {
                                    SwivelGLCtx.this.mSwivelPrevGLView.setRenderMode(0);
                                }
                            } else {
                                SwivelGLCtx.this.mPrevGLView.setRenderMode(0);
                            }
                            break;
                        case 3:
                            if (SwivelGLCtx.this.mSCInf.isSwivelState()) {
                                if (SwivelGLCtx.this.mSwivelPrevGLView != null) {
                                    SwivelGLCtx.this.mSwivelPrevGLView.setRenderMode(1);
                                }
                            } else {
                                SwivelGLCtx.this.mPrevGLView.setRenderMode(1);
                            }
                            break;
                        default:
                            // Switches the UI to continuous rendering and schedules message 0 one
                            // second later to fall back to when-dirty. The request count is then
                            // raised, so message 0 keeps waiting until the count is cleared.
                            SwivelGLCtx.this.mUiGLView.checkTimeStamp();
                            SwivelGLCtx.this.mUiGLView.setRenderMode(1);
                            SwivelGLCtx.this.mRenderModeChanger.sendEmptyMessageDelayed(0, 1000L);
                            SwivelGLCtx.this.mUiGLView.increaseUpdateRequest();
                            break;
                    }
                }
            };
        }
    }

    /**
     * In swivel state this also calls changePreviewRenderMode(1) after the base request.
     */
    public void requestRender() {
        super.requestRender();
        if (this.mSCInf.isSwivelState()) {
            changePreviewRenderMode(1);
        }
    }

    public void onOneShotCallbackDone() {
        super.onOneShotCallbackDone();
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.onOneShotCallbackDone();
        }
    }

    public void doSnapshotAnimation(int effectType) {
        if (this.mSCInf.isSwivelState()) {
            if (this.mSwivelPrevGLView != null) {
                this.mSwivelPrevGLView.doSnapshotAnimation(effectType);
            }
        } else {
            super.doSnapshotAnimation(effectType);
        }
    }

    /**
     * The UI view is always checked; the swivel view is checked only in swivel state.
     */
    public void checkTimeStamp() {
        if (this.mUiGLView != null) {
            this.mUiGLView.checkTimeStamp();
        }
        if (this.mSCInf.isSwivelState() && this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.checkTimeStamp();
        }
    }

    /**
     * Uses the same texture-0 fallback as getSwivelPreviewSurfaceTexture when no view is attached.
     */
    public SurfaceTexture getSecondPreviewSurfaceTexture() {
        if (this.mSwivelPrevGLView != null) {
            return this.mSwivelPrevGLView.getSecondPreviewSurfaceTexture();
        }
        return new SurfaceTexture(0);
    }

    public void setDrawSecondPreview(boolean isDraw) {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.setDrawSecondPreview(isDraw);
        }
    }

    public void setSecondPreviewPosition(int x, int y) {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.setSecondPreviewPosition(x, y);
        }
    }

    /**
     * The recording methods route by attachment, so the base recording path runs only when no
     * swivel view exists.
     */
    public void prepareGLRecording(Surface encoderSurface, int id) {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.prepareGLRecording(encoderSurface, id);
        } else {
            super.prepareGLRecording(encoderSurface, id);
        }
    }

    public void startGLRecording() {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.startGLRecording();
        } else {
            super.startGLRecording();
        }
    }

    public void resumeAndPauseRecording(boolean isResume) {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.resumeAndPauseRecording(isResume);
        } else {
            super.resumeAndPauseRecording(isResume);
        }
    }

    public void stopGLRecording() {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.stopGLRecording();
        } else {
            super.stopGLRecording();
        }
    }

    /**
     * True only when a swivel view is attached and it consumed the event.
     */
    public boolean onTouchEventForSwivelUi(MotionEvent motionEvent) {
        if (this.mSwivelPrevGLView == null || !this.mSwivelPrevGLView.onTouchEvent(motionEvent)) {
            return false;
        }
        return true;
    }

    public void swapDualRecordingCameraId() {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.swapDualRecordingCameraId();
        }
    }

    public void restoreDualRecordingTextureId() {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.restoreDualRecordingTextureId();
        }
    }

    public void onDualRecordingReady() {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.onDualRecordingReady();
        }
    }

    public boolean isDualRecordingCameraEditMode() {
        if (this.mSwivelPrevGLView != null) {
            return this.mSwivelPrevGLView.isDualRecordingCameraEditMode();
        }
        return false;
    }

    public boolean isDualRecordingSwapCameraId() {
        if (this.mSwivelPrevGLView != null) {
            return this.mSwivelPrevGLView.isDualRecordingSwapCameraId();
        }
        return false;
    }

    /**
     * Returns the view's capture as is, with no rotation, unlike the overload that takes a Rect.
     */
    public Bitmap getSwivelPrevScreenDirect() {
        if (this.mSwivelPrevGLView != null) {
            return this.mSwivelPrevGLView.getPrevScreenDirect();
        }
        return null;
    }

    /**
     * Returns null when there is no capture, when the bitmap is recycled, or when rect.right or
     * rect.bottom exceeds the bitmap size. For example, a 1080-wide bitmap with rect.right 1100
     * gives null. Otherwise the bitmap is rotated 180 degrees, and cropped to rect when one is
     * given.
     */
    public Bitmap getSwivelPrevScreenDirect(Rect rect) {
        Bitmap bmp = null;
        if (this.mSwivelPrevGLView != null) {
            bmp = this.mSwivelPrevGLView.getPrevScreenDirect();
        }
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        if (rect != null) {
            CamLog.i("CameraApp", "##[GL-DEBUG] - getPrevScreenDirect rect.right : " + rect.right + " bmp.getWidth() : " + bmp.getWidth());
            if (rect.right > bmp.getWidth() || rect.bottom > bmp.getHeight()) {
                return null;
            }
        }
        return rect != null ? BitmapManagingUtil.getRotatedCropImage(bmp, 180, true, rect) : BitmapManagingUtil.getRotatedImage(bmp, 180, true);
    }

    public void doStartingSwivelEffectAnimation(Bitmap endImage, Bitmap startImage) {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.doStartingSwivelEffectAnimation(endImage, startImage);
        }
    }

    public void cancelSwivelFlipCoverEffect() {
        if (this.mSwivelPrevGLView != null) {
            this.mSwivelPrevGLView.cancelSwivelFlipCoverEffect();
        }
    }
}
