/*
 * Runs the "usp_more" mode, which shows the mode menu handled by mMoreViewMgr in place of a
 * capture screen. On the GL side, init creates two images: a snapshot of the previous mode's UI
 * and a solid background. load fills their bitmaps, and createGLcomponent groups them.
 * onGLSurfaceViewInitialized sizes the images, adds the group to the GL context and fades the
 * snapshot out. UI-side lifecycle calls post their work to the UI thread and drive the manager's
 * start, show, hide and stop. Most capture-related hooks return null or false, or do nothing.
 * unbind releases the manager and every GL object.
 */
package com.lge.camera.app.shotMode.more;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.ShotModeWrapper;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequesters;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLImageBlendFunc;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.moreview.ModeItem;
import com.lge.camera.moreview.ModeMenuManager;
import com.lge.camera.moreview.MoreViewInf;
import com.lge.camera.state.PropMgr;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.ui.uspzone.UspZoneMgr;
import com.lge.camera.ui.wheel.WheelZoom;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;

public class MoreViewMode extends ShotModeWrapper implements MoreViewInf {
    /**
     * Created with the mode and kept for its whole life; unbind releases its resources but does
     * not replace it.
     */
    protected final ModeMenuManager mMoreViewMgr = new ModeMenuManager(this);
    /**
     * Holds the snapshot and the background. It is null until createGLcomponent and again after
     * unbind or unbindGLcomponent.
     */
    public GLViewGroup mBaseGrp = null;
    private GLImage mBg = null;
    private GLImageBlendFunc mPrevModeCapture = null;

    public MoreViewMode(ShotCtxInf sc) {
        super(sc);
        mShotModeName = "usp_more";
    }

    /**
     * The picture size key depends on both the mode name and the current camera id.
     * restoreSettingMenus computes the same key, so a camera change in between would restore a
     * different key.
     */
    public void initializeSettingMenusDirect() {
        super.initializeSettingMenusDirect();
        getSCInf().getSettingCtx().setDefaultSettingValueAndDisable(SettingKeyWrapper.getPictureSizeKey(getShotModeName(), getSCInf().getCamCtx().getCameraId()), false);
    }

    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        getSCInf().getSettingCtx().setDefaultSettingValueAndDisable("key_film_emulator", false);
        // The frame grid is forced off and disabled. restoreSettingMenus restores it together with
        // the film emulator and picture size.
        getSCInf().getSettingCtx().setSpecificSettingValueAndDisable("key_frame_grid", "off", false);
    }

    public void restoreSettingMenus() {
        super.restoreSettingMenus();
        getSCInf().getSettingCtx().restoreSettingValue(SettingKeyWrapper.getPictureSizeKey(getShotModeName(), getSCInf().getCamCtx().getCameraId()));
        getSCInf().getSettingCtx().restoreSettingValue("key_film_emulator");
        getSCInf().getSettingCtx().restoreSettingValue("key_frame_grid");
    }

    public void setSupportedMode() {
        super.setSupportedMode();
        PropMgr.SUPPORT.ZOOM.mSpt = false;
    }

    public void addRequesters(CameraParameters param) {
        new CmdAddRequesters(this).set(param).run();
    }

    public void init() {
        // Both images are created before super.init(); load and createGLcomponent expect them to
        // exist.
        this.mBg = new GLImage(this);
        this.mPrevModeCapture = new GLImageBlendFunc(this);
        this.mPrevModeCapture.setBlendFuncType(2);
        super.init();
    }

    public void load() {
        if (this.mBg != null) {
            // A 5x5 bitmap is filled with the mode_bg color. Its on-screen size is set later in
            // onGLSurfaceViewInitialized.
            Bitmap b = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            Paint paint = new Paint();
            paint.setColor(getSCInf().getActCtx().getColor(R.color.mode_bg));
            canvas.drawRect(0.0f, 0.0f, 5.0f, 5.0f, paint);
            this.mBg.setImageBitmap(b);
        }
        // The previous UI is captured only when the app tier is 4 or higher. A null or recycled
        // bitmap is dropped, and the snapshot keeps no image.
        if (this.mPrevModeCapture != null && ModelProperties.getAppTier() >= 4) {
            int[] surfaceSize = this.mSCInf.getGLCtx().getSurfaceSize();
            int[] lcdsize = Utils.getLCDsize(this.mSCInf.getActCtx(), true);
            // The x offset is the surface width multiplied by lcdsize[0] minus a size taken from
            // the preview bottom margin ratio. The last request argument scales the surface width
            // by the size for 0.118 in the same way.
            int offsetX = surfaceSize[0] * (lcdsize[0] - RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(true, RC.get(this.mSCInf.getActCtx()).getPreviewBottomMarginRatio()));
            Bitmap capturedBitmap = this.mSCInf.getGLCtx().requestBitmapFromUiGL(surfaceSize[0], surfaceSize[1], offsetX, surfaceSize[0] * RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(true, 0.118f));
            if (!(capturedBitmap == null || capturedBitmap.isRecycled())) {
                this.mPrevModeCapture.setImageBitmap(capturedBitmap);
            }
        }
        // The parent load runs only after both bitmaps have been set.
        super.load();
    }

    public void unbind() {
        // Each GL object is unbound and then set to null, so a second unbind, or later
        // null-checked calls, skip it.
        super.unbind();
        this.mMoreViewMgr.unbind();
        if (this.mBaseGrp != null) {
            this.mBaseGrp.onUnbind();
            this.mBaseGrp = null;
        }
        if (this.mBg != null) {
            this.mBg.onUnbind();
            this.mBg = null;
        }
        if (this.mPrevModeCapture != null) {
            this.mPrevModeCapture.onUnbind();
            this.mPrevModeCapture = null;
        }
    }

    public void createGLcomponent() {
        // The group is built only once. The snapshot is added before the background.
        if (this.mBaseGrp == null) {
            this.mBaseGrp = new GLViewGroup(this);
            this.mBaseGrp.addView(this.mPrevModeCapture);
            this.mBaseGrp.addView(this.mBg);
        }
    }

    /**
     * Unlike unbind, this releases only the group and its child list. mBg and mPrevModeCapture
     * stay alive, so createGLcomponent can regroup them.
     */
    public void unbindGLcomponent() {
        if (this.mBaseGrp != null) {
            this.mBaseGrp.onUnbind();
            this.mBaseGrp.removeAllViews();
            this.mBaseGrp = null;
        }
    }

    public void loadGLcomponent() {
        this.mSCInf.getGLCtx().reInitUi();
    }

    public void unloadGLcomponent() {
        this.mSCInf.getGLCtx().removeComponent(this.mBaseGrp);
    }

    public void onGLSurfaceViewInitialized(Position pos) {
        // Does nothing unless the group, both images and pos are all present. The group takes the
        // bounds of pos, and each image is sized to lcdsize[1] by lcdsize[0] and set not to
        // rotate.
        if (this.mBaseGrp != null && this.mPrevModeCapture != null && this.mBg != null && pos != null) {
            this.mBaseGrp.setPosition(pos.left, pos.top, pos.width, pos.height);
            int[] lcdsize = Utils.getLCDsize(getSCInf().getActCtx(), true);
            GLPosParam posParam = this.mPrevModeCapture.getPosParam();
            posParam.setSize(lcdsize[1], lcdsize[0]);
            this.mPrevModeCapture.setPosParam(posParam);
            this.mPrevModeCapture.setVisible(0);
            this.mPrevModeCapture.setRotatable(false);
            GLPosParam bgPosParam = this.mBg.getPosParam();
            bgPosParam.setSize(lcdsize[1], lcdsize[0]);
            this.mBg.setPosParam(bgPosParam);
            this.mBg.setVisible(0);
            this.mBg.setRotatable(false);
            this.mSCInf.getGLCtx().addComponentDirect(this.mBaseGrp);
            // Fades the snapshot's alpha from 1 to 0 over 300 ms, revealing the background behind
            // it.
            this.mPrevModeCapture.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 300L, new AnimatorListener() {
                public void onAnimationStart(GLAnimator ani) {
                    if (MoreViewMode.this.mPrevModeCapture != null) {
                        MoreViewMode.this.mPrevModeCapture.setVisible(0);
                    }
                }

                // When the fade ends, the snapshot is set to 8 and the GL context drops its
                // captured bitmap. The null checks cover an unbind that happens during the
                // animation.
                public void onAnimationEnd(GLAnimator ani) {
                    if (MoreViewMode.this.mPrevModeCapture != null) {
                        MoreViewMode.this.mPrevModeCapture.setVisible(8);
                    }
                    if (MoreViewMode.this.mSCInf.getGLCtx() != null) {
                        MoreViewMode.this.mSCInf.getGLCtx().resetCapturedBmp();
                    }
                }
            }, null);
        }
    }

    public void loadExternalGLcomponent() {
    }

    public void unloadExternalGLcomponent() {
    }

    public void createUi() {
        // Menu start and show run on the UI thread. The init guide's mode button layout is removed
        // if a guide manager exists.
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                MoreViewMode.this.mMoreViewMgr.start();
                MoreViewMode.this.mMoreViewMgr.show(true, false);
                if (MoreViewMode.this.mSCInf.getInitGuideMgr() != null) {
                    MoreViewMode.this.mSCInf.getInitGuideMgr().removeModeInitButtonLayout();
                }
            }
        });
    }

    public void destroyUi() {
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                MoreViewMode.this.mMoreViewMgr.hide(true, true);
                MoreViewMode.this.mMoreViewMgr.stop();
            }
        });
    }

    public void start() {
        super.start();
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                // Before the menu is shown, the key_mode setting is written as "usp_more" so the
                // stored mode matches this view.
                MoreViewMode.this.getSCInf().setSetting("key_mode", "usp_more", false);
                MoreViewMode.this.mMoreViewMgr.start();
                MoreViewMode.this.mMoreViewMgr.show(true, false);
            }
        });
    }

    public void stop() {
        super.stop();
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                MoreViewMode.this.mMoreViewMgr.stop();
            }
        });
    }

    /**
     * The wheel zoom, angle button and gallery button are all absent in this mode.
     */
    public WheelZoom getWheelZoom() {
        return null;
    }

    public AngleBtn getAngleBtn() {
        return null;
    }

    public GalleryBtn getGalleryBtn() {
        return null;
    }

    public UspZoneMgr getUspZoneMgr() {
        return getSCInf().getUspZoneMgr();
    }

    public void setDegree(int degree) {
        super.setDegree(degree);
        this.mMoreViewMgr.setDegree(degree, false);
    }

    /**
     * The hooks from here down to isNeedToShowInitGuideButton return fixed values or do nothing,
     * so shutter, zoom toast and quick-function behavior are switched off here.
     */
    public int getShutterLayoutType() {
        return 4;
    }

    public void startShutterLayoutAnimation() {
    }

    public String getZoomUnAvailableToast() {
        return null;
    }

    public void createQFLcomponents(ArrayList<GLQFLItem> qflComp, int expandType, QFLBtns.QflBtnInf btnInf) {
    }

    public void setShutterBtnEnable(boolean enable) {
    }

    public boolean isRenderStopImmediatelyMode() {
        return false;
    }

    public boolean isNeedToShowInitGuideButton() {
        return false;
    }

    public boolean doBackKey() {
        // While the menu is in edit mode, back only leaves editing and consumes the key. Otherwise
        // the parent handles it.
        if (this.mMoreViewMgr.isEditing()) {
            this.mMoreViewMgr.onEditButtonClicked(false, false);
            return true;
        }
        return super.doBackKey();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The parent sees the event first. After that, only ACTION_UP (1) and ACTION_CANCEL (3)
        // reach the manager and are consumed. Any other action returns false.
        if (super.onTouchEvent(event)) {
            return true;
        }
        if (event.getAction() != 1 && event.getAction() != 3) {
            return false;
        }
        this.mMoreViewMgr.onTouchEvent(event);
        return true;
    }

    public void deleteMode(ModeItem item) {
        this.mMoreViewMgr.deleteMode(item);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.mMoreViewMgr != null) {
            // After a configuration change, the extra button is set back to 0.
            this.mMoreViewMgr.extraButtonVisibility(0);
        }
    }

    public void refreshMoreViewMenu() {
        if (this.mMoreViewMgr != null) {
            this.mMoreViewMgr.updateMoreViewList();
        }
    }

    /**
     * index is final so the runnable can read it on the UI thread. The extra button gets 0 when
     * index equals the USP zone index and 8 otherwise; for example, drum index 2 with zone index 2
     * gives 0.
     */
    public void onDrumIndexChanged(final int index) {
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (MoreViewMode.this.mMoreViewMgr != null && MoreViewMode.this.getUspZoneMgr() != null) {
                    MoreViewMode.this.mMoreViewMgr.extraButtonVisibility(index == MoreViewMode.this.getUspZoneMgr().getUspZoneIndex() ? 0 : 8);
                }
            }
        });
    }

    public boolean isMoreViewModeEditing() {
        return this.mMoreViewMgr != null && this.mMoreViewMgr.isEditing();
    }
}
