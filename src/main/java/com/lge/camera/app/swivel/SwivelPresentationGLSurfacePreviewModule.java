/*
 * Shows the camera preview on a presentation display through its own GL surface. onCreate inflates
 * the layout into the presentation base view. onShow hides the main preview and attaches the
 * presentation's SwivelPrevGLSurfaceView to the GL context. onDestroy reverses this: it hides that
 * view, shows the main preview again, restarts the preview and unbinds the swivel view.
 */
package com.lge.camera.app.swivel;

import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.gl.PrevGLSurfaceView;
import com.lge.camera.util.CamLog;

public class SwivelPresentationGLSurfacePreviewModule extends SwivelPresentationModuleBase {
    /**
     * Set in onCreate. It stays null if inflation fails and is cleared again at the end of
     * onDestroy.
     */
    private ViewGroup mPresentationViewGroup = null;

    public SwivelPresentationGLSurfacePreviewModule(RelativeLayout parent, ISwivelActivityInf inf, ISwivelPresentationBridge presentBridge, LayoutInflater inflater, Display dis) {
        super(parent, inf, presentBridge, inflater, dis);
    }

    public void onCreate() {
        super.onCreate();
        CamLog.d("CameraApp", "PresentationGLSurface onCreate-s");
        this.mModuleViewBase = this.mInflater.inflate(R.layout.dual_display_swivel_glsurface, null);
        if (this.mPresentationBaseView == null || this.mModuleViewBase == null) {
            CamLog.d("CameraApp", "fail inflate view");
            return;
        }
        // Index 0 places the module view first among the base view's children.
        this.mPresentationBaseView.addView(this.mModuleViewBase, 0);
        this.mPresentationViewGroup = (ViewGroup) findViewById(R.id.dd_swivel_glsurface_layout);
    }

    public void initGLSurfaceLayout() {
        // Runs only while the main preview visibility is 0 (View.VISIBLE). Because the visibility
        // is set to 8 (View.GONE) at once, a repeated onShow does not switch the preview twice.
        if (this.mInf.getSCInf() != null && this.mInf.getSCInf().getGLCtx() != null && this.mInf.getSCInf().getGLCtx().getPrevVisibility() == 0) {
            this.mInf.getSCInf().getGLCtx().setPrevVisibility(8);
            SwivelPrevGLSurfaceView prevGlSurfaceView = (SwivelPrevGLSurfaceView) this.mPresentationViewGroup.findViewById(R.id.dd_preview_gl_view);
            if (prevGlSurfaceView != null) {
                // The swivel view is bound only when the GL context is a SwivelGLCtx; the preview
                // restart below runs either way.
                if (this.mInf.getSCInf().getGLCtx() instanceof SwivelGLCtx) {
                    ((SwivelGLCtx) this.mInf.getSCInf().getGLCtx()).initSwivelGLView(prevGlSurfaceView);
                }
                // The preview restarts with true here and with false in onDestroy. The command's
                // runnable then posts back to the UI thread to show the view and request a layout.
                this.mInf.restartSwivelPreview(true);
                this.mInf.getSCInf().sendCmd(1006, new Runnable() {
                    public void run() {
                        // The HandlerRunnable is owned by this module, so onRemoveRunnable in the
                        // base class can take it off the post queue.
                        SwivelPresentationGLSurfacePreviewModule.this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(SwivelPresentationGLSurfacePreviewModule.this) {
                            public void handleRun() {
                                // onDestroy may clear the view group before this runnable runs;
                                // the check returns early in that case.
                                if (SwivelPresentationGLSurfacePreviewModule.this.mPresentationViewGroup == null) {
                                    return;
                                }
                                SwivelPrevGLSurfaceView prevGlSurfaceView = (SwivelPrevGLSurfaceView) SwivelPresentationGLSurfacePreviewModule.this.mPresentationViewGroup.findViewById(R.id.dd_preview_gl_view);
                                prevGlSurfaceView.setVisibility(0);
                                prevGlSurfaceView.requestLayout();
                            }
                        });
                    }
                });
            }
        }
    }

    public void onShow() {
        CamLog.d("CameraApp", "PresentationGLSurface onShow");
        super.onShow();
        initGLSurfaceLayout();
    }

    public void onDestroy() {
        CamLog.d("CameraApp", "PresentationGLSurface onDestroy");
        // mPresentationViewGroup may be null here. It is null if onCreate failed, or after a
        // previous onDestroy.
        PrevGLSurfaceView glSurfView = this.mPresentationViewGroup == null ? null : (PrevGLSurfaceView) this.mPresentationViewGroup.findViewById(R.id.dd_preview_gl_view);
        if (glSurfView != null) {
            glSurfView.setVisibility(8);
        }
        if (!(this.mInf.getSCInf() == null || this.mInf.getSCInf().getGLCtx() == null)) {
            // The main preview is made visible again only while the activity is not finishing. The
            // preview restart and unbind still run in both cases.
            if (!this.mInf.getSCInf().getAct().isFinishing()) {
                this.mInf.getSCInf().getGLCtx().setPrevVisibility(0);
            }
            this.mInf.restartSwivelPreview(false);
            if (this.mInf.getSCInf().getGLCtx() instanceof SwivelGLCtx) {
                ((SwivelGLCtx) this.mInf.getSCInf().getGLCtx()).unbindSwivelPrevGLView();
            }
        }
        // super.onDestroy removes the module view from the base view, so the view group is cleared
        // only after that.
        super.onDestroy();
        this.mPresentationViewGroup = null;
    }

    public void onHide() {
        CamLog.d("CameraApp", "PresentationGLSurface onHide");
        super.onHide();
    }

    public void setDegree(int degree, boolean animate) {
        super.setDegree(degree, animate);
    }
}
