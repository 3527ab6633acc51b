/*
 * Shows the camera UI on a second display as a fullscreen, portrait-shaped Presentation window
 * that hosts a GL surface preview module, forwarding lifecycle, orientation and configuration
 * events to it. On creation a worker thread takes the activity's swivel cover bitmap, blurs it,
 * recycles the source and shows the blur in the cover ImageView. That view is tagged as a dummy
 * cover, so setCoverVisibility leaves it alone until releaseCoverTag clears the tag. Touch and key
 * events go to the activity interface first. Dismiss, hide and cancel each wait briefly for the
 * bitmap thread before acting.
 */
package com.lge.camera.app.swivel;

import android.app.Presentation;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.CameraActivity;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;

public class SwivelUiPresentation extends Presentation implements ISwivelPresentationBridge {
    public static final boolean DBG_PRESENTATION = false;
    protected Display mDisplay = null;
    protected ISwivelActivityInf mInf = null;
    /**
     * Worker that builds the blurred cover. It clears this field itself when it finishes normally,
     * and stopBmpMakingThread clears it too.
     */
    private Thread mBmpMakingThread = null;
    protected SwivelPresentationModuleBase mSwivelModule = null;
    protected RelativeLayout mSwivelAppUiBase = null;
    protected RelativeLayout mSwivelBaseView = null;
    protected RelativeLayout mSwivelPresentationModuleBaseView;

    public SwivelUiPresentation(Display display, ISwivelActivityInf inf) {
        super(inf.getActCtx(), display, R.style.CameraThemeBase, 2008);
        this.mSwivelPresentationModuleBaseView = null;
        this.mInf = inf;
        this.mDisplay = display;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Sizes the window to the portrait rectangle of the display's real size, so width is
        // always the shorter side whatever rotation the display reports.
        Rect rect = getPresentationRect();
        params.width = rect.width();
        params.height = rect.height();
        // 17 is Gravity.CENTER, so the window is centred on the display.
        params.gravity = 17;
        // 1 is the short-edges cutout mode, letting the window extend into a cutout on the short
        // edges.
        params.layoutInDisplayCutoutMode = 1;
        getWindow().setAttributes(params);
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            // Adds the fullscreen-layout (1024) and fullscreen (4) flags to whatever flags the
            // decor view already has.
            decorView.setSystemUiVisibility((decorView.getSystemUiVisibility() | 1024) | 4);
        }
        getWindow().setType(2008);
    }

    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    public Rect getPresentationRect() {
        return getPresentationRect(true);
    }

    /**
     * Takes the display size, either real or app-usable, and makes a portrait rectangle at the
     * origin. For example, a reported 2460x1080 or 1080x2460 both give Rect(0, 0, 1080, 2460).
     */
    public Rect getPresentationRect(boolean isReal) {
        Point point = new Point();
        Rect roundDefaultViewRect = new Rect();
        if (isReal) {
            this.mDisplay.getRealSize(point);
        } else {
            this.mDisplay.getSize(point);
        }
        roundDefaultViewRect.left = 0;
        roundDefaultViewRect.right = Math.min(point.x, point.y);
        roundDefaultViewRect.top = 0;
        roundDefaultViewRect.bottom = Math.max(point.x, point.y);
        return roundDefaultViewRect;
    }

    /**
     * Waits at most 500 ms for a running worker and does not interrupt it. The reference is
     * dropped even if the thread is still alive. A failed join is logged, not rethrown.
     */
    protected void stopBmpMakingThread() {
        if (this.mBmpMakingThread != null) {
            if (this.mBmpMakingThread.isAlive()) {
                try {
                    this.mBmpMakingThread.join(500);
                } catch (Exception e) {
                    CamLog.e("CameraApp", "stopBmpMakingThread error, ", e);
                }
            }
            this.mBmpMakingThread = null;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swivel_presentation_base);
        initLayout();
        // Any earlier worker is given up to 500 ms before a new one replaces it in the field.
        stopBmpMakingThread();
        this.mBmpMakingThread = new Thread(new Runnable() {
            public void run() {
                if (SwivelUiPresentation.this.mInf.getAct() instanceof CameraActivity) {
                    CamLog.d("CameraApp", "##[SWIVEL] Bmp thread setCoverDummy - s");
                    final Bitmap mCapturedBmp = ((CameraActivity) SwivelUiPresentation.this.mInf.getAct()).getSwivelCoverBitmap();
                    // No cover is shown when the activity has no bitmap or it is already recycled.
                    if (mCapturedBmp == null || mCapturedBmp.isRecycled()) {
                        return;
                    }
                    final Bitmap blurImage = BitmapManagingUtil.makeBlurImage(SwivelUiPresentation.this.mInf.getActCtx(), mCapturedBmp, 0.25f, 20.0f);
                    // The source bitmap is recycled right after blurring, so only blurImage is
                    // used from here on.
                    mCapturedBmp.recycle();
                    CamLog.d("CameraApp", "##[SWIVEL] Bmp thread setCoverDummy, mCapturedBmp : " + mCapturedBmp);
                    Runnable runnable = new Runnable() {
                        public void run() {
                            ImageView coverSwivel = (ImageView) SwivelUiPresentation.this.findViewById(R.id.cover_swivel_display);
                            if (coverSwivel != null) {
                                coverSwivel.setImageBitmap(blurImage);
                                // The tag makes setCoverVisibility skip this view until
                                // releaseCoverTag removes it.
                                coverSwivel.setTag("dummy_cover");
                                coverSwivel.setVisibility(0);
                            }
                        }
                    };
                    // The view update is first tried on this worker thread. If it throws, the same
                    // runnable is posted to the activity's UI thread instead.
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        CamLog.w("CameraApp", "##[SWIVEL] Wrong thread exception occurred. Running on UI thread now.");
                        SwivelUiPresentation.this.mInf.getAct().runOnUiThread(runnable);
                    }
                }
                SwivelUiPresentation.this.mBmpMakingThread = null;
            }
        });
        this.mBmpMakingThread.start();
    }

    public void cancel() {
        stopBmpMakingThread();
    }

    /**
     * Binds the three layout containers. The preview module is created only when none exists,
     * which is also the case after dismiss, but its onCreate runs on every call.
     */
    public void initLayout() {
        this.mSwivelBaseView = (RelativeLayout) findViewById(R.id.swivel_presentation_base);
        this.mSwivelPresentationModuleBaseView = (RelativeLayout) findViewById(R.id.swivel_presentation_module_base);
        this.mSwivelAppUiBase = (RelativeLayout) findViewById(R.id.swivel_app_ui_base);
        if (this.mSwivelModule == null) {
            this.mSwivelModule = new SwivelPresentationGLSurfacePreviewModule(this.mSwivelPresentationModuleBaseView, this.mInf, this, getLayoutInflater(), this.mDisplay);
        }
        this.mSwivelModule.onCreate();
    }

    /**
     * The activity interface gets first refusal; the dialog's own handling runs only when it
     * returns false.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.mInf.onSwivelTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void onOrientationChanged(int degree, boolean isAnimation) {
        if (this.mSwivelModule != null) {
            this.mSwivelModule.setDegree(degree, isAnimation);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (this.mSwivelModule != null) {
            this.mSwivelModule.onConfigurationChanged(configuration);
        }
    }

    /**
     * The module is destroyed and released before the window goes away, and the activity is told
     * only after super.dismiss returns.
     */
    public void dismiss() {
        stopBmpMakingThread();
        if (this.mSwivelModule != null) {
            this.mSwivelModule.onDestroy();
            this.mSwivelModule = null;
        }
        super.dismiss();
        this.mInf.dismissSwivelPresentationDone();
    }

    /**
     * Unlike dismiss, the module is kept and only told to hide, so a later show can resume it
     * through onShow.
     */
    public void hide() {
        stopBmpMakingThread();
        if (this.mSwivelModule != null) {
            this.mSwivelModule.onHide();
        }
        super.hide();
    }

    public void setCoverVisibility(int visibility) {
        View coverSwivel = findViewById(R.id.cover_swivel_display);
        if (coverSwivel != null) {
            Object obj = coverSwivel.getTag();
            CamLog.d("CameraApp", "##[SWIVEL] setCoverVisibility coverSwivel tag : " + obj);
            // Visibility changes only when the tag is not the string "dummy_cover", so the blurred
            // cover set in onCreate stays as it is.
            if (obj == null || !(obj instanceof String) || !"dummy_cover".equals(obj)) {
                coverSwivel.setVisibility(visibility);
            }
        }
    }

    public void releaseCoverTag() {
        ImageView coverSwivel = (ImageView) findViewById(R.id.cover_swivel_display);
        if (coverSwivel != null) {
            coverSwivel.setTag(null);
        }
    }

    /**
     * Back presses are consumed and ignored.
     */
    public void onBackPressed() {
    }

    public void show() {
        super.show();
        if (this.mSwivelModule != null) {
            this.mSwivelModule.onShow();
        }
    }

    /**
     * Shows the window without notifying the module, unlike show.
     */
    public void showOnly() {
        super.show();
    }

    public void onDisplayRemoved() {
        this.mInf.dismissSwivelPresentation();
    }

    /**
     * Whenever the interface exists, its result is returned as is, even false, and the superclass
     * is not consulted.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.mInf != null) {
            return this.mInf.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.mInf != null) {
            return this.mInf.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // 0 is ACTION_DOWN, so user interaction is reported once per gesture rather than for every
        // move event.
        if (event.getAction() == 0) {
            this.mInf.onUserInteraction();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Looks inside the module's views, not this dialog's, and returns null when no module exists.
     */
    public View findViewByPresentation(int id) {
        if (this.mSwivelModule != null) {
            return this.mSwivelModule.findViewById(id);
        }
        return null;
    }

    public boolean isCoverVisible() {
        ImageView coverSwivel = (ImageView) findViewById(R.id.cover_swivel_display);
        // 0 is View.VISIBLE. The result ignores the tag, so a dummy cover counts as visible.
        if (coverSwivel == null || coverSwivel.getVisibility() != 0) {
            return false;
        }
        return true;
    }
}
