/*
 * Drives the night-capture overlay: it inflates a guide layout with a hint text view and a
 * countdown text view into the shot-mode parent, and places both for each device orientation.
 * While a shot runs, it shows a frozen preview bitmap in two GL view groups and animates the
 * cover's alpha. setRect fixes the preview region that startNightViewAni captures on a worker
 * thread, and doStartNightViewAni then shows it on the UI thread for the duration stored by
 * setTime. startAINightTimer drives the countdown text through a 500 ms Timer.
 * setAINightVisibility also hides or restores the focus, angle and AI controls around the overlay.
 * Every UI step is a HandlerRunnable owned by this object, and onRemoveRunnable unposts it.
 */
package com.lge.camera.app.shotMode.ai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.components.RotateTextView;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.PropMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.util.Timer;
import java.util.TimerTask;

public class AINightMgr implements HandlerRunnable.OnRemoveHandler {
    protected CtxInf mInf;
    /**
     * Root of the inflated guide layout; it is null until initLayout runs and again after
     * destoryLayout, and updateAINightDegree does nothing while it is null.
     */
    protected View mNightModeBaseView = null;
    protected RotateTextView mNightTextView = null;
    protected RotateTextView mNightTakingTimeView = null;
    /**
     * mTakenView holds the captured preview bitmap and mTakenViewCover shares its position; both
     * stay hidden (GONE) until doStartNightViewAni.
     */
    protected GLViewGroup mTakenView = null;
    protected GLViewGroup mTakenViewCover = null;
    /**
     * Preview region captured for the frozen frame; it stays empty (0,0,0,0) until setRect
     * succeeds.
     */
    protected Rect mRect = new Rect();
    /**
     * Duration handed to the cover's alpha animator; startNightViewAni does nothing unless this is
     * above 0.
     */
    protected int mTimeCountDown = 0;
    /**
     * Remember whether the AE bar and MF button were showing when an AE-locked overlay hid them,
     * so that hiding the overlay restores only those.
     */
    boolean mWasAEbarVisible = false;
    boolean mWasMFBtnVisible = false;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Remaining countdown in half-second ticks; the shown text is this value divided by 2.
     */
    private int mCurTime = 0;

    public AINightMgr(CtxInf inf) {
        this.mInf = inf;
        // Both GL groups ignore clicks, long clicks and presses, and they resolve the shot context
        // lazily through mInf, giving null when mInf is null.
        this.mTakenViewCover = new GLViewGroup(new GLViewBaseInf() {
            public void onClick() {
            }

            public boolean onLongClick() {
                return false;
            }

            public void onPressed(boolean pressed) {
            }

            public ShotCtxInf getSCInf() {
                return AINightMgr.this.mInf == null ? null : AINightMgr.this.mInf.getSCInf();
            }
        });
        this.mTakenView = new GLViewGroup(new GLViewBaseInf() {
            public void onClick() {
            }

            public boolean onLongClick() {
                return false;
            }

            public void onPressed(boolean pressed) {
            }

            public ShotCtxInf getSCInf() {
                return AINightMgr.this.mInf == null ? null : AINightMgr.this.mInf.getSCInf();
            }
        });
    }

    public void addGLBaseViewGroup(GLViewGroup glViewGroup) {
        if (glViewGroup != null) {
            // Each view is inserted at index 0, so after both calls mTakenView is at index 0 and
            // the cover is at index 1.
            glViewGroup.addView(0, this.mTakenViewCover);
            glViewGroup.addView(0, this.mTakenView);
        }
    }

    public void removeGLBaseViewGroup(GLViewGroup glViewGroup) {
        if (glViewGroup != null) {
            glViewGroup.removeView(this.mTakenViewCover);
            glViewGroup.removeView(this.mTakenView);
        }
    }

    /**
     * Called back when a HandlerRunnable created here is removed; it takes the runnable off the
     * shot context's post queue.
     */
    public void onRemoveRunnable(HandlerRunnable runnable) {
        this.mInf.getSCInf().removePostRunnable(runnable);
    }

    public void setTime(int time) {
        CamLog.d("CameraApp", "AINight-setTime " + time);
        this.mTimeCountDown = time;
    }

    public int getTime() {
        return this.mTimeCountDown;
    }

    /**
     * Rebuilds the guide on the UI thread: it drops any earlier inflated copy so that repeated
     * calls don't stack overlays, applies the current orientation and hides both GL views.
     */
    public void initLayout() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                ViewGroup shotModeParent = (ViewGroup) AINightMgr.this.mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout);
                if (!(AINightMgr.this.mNightModeBaseView == null || shotModeParent == null)) {
                    shotModeParent.removeView(AINightMgr.this.mNightModeBaseView);
                }
                AINightMgr.this.mNightModeBaseView = AINightMgr.this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.night_mode_guide, null);
                // -1 is MATCH_PARENT in both directions, so the guide covers the whole parent.
                shotModeParent.addView(AINightMgr.this.mNightModeBaseView, new RelativeLayout.LayoutParams(-1, -1));
                AINightMgr.this.mNightTextView = (RotateTextView) AINightMgr.this.mNightModeBaseView.findViewById(R.id.night_mode_guide_layout_textview);
                AINightMgr.this.mNightTakingTimeView = (RotateTextView) AINightMgr.this.mNightModeBaseView.findViewById(R.id.night_mode_guide_layout_takingtimeview);
                // This must come after both text views are looked up, because updateAINightDegree
                // returns at once when either is null.
                AINightMgr.this.updateAINightDegree(AINightMgr.this.mInf.getSCInf().getOrientationDegree());
                if (AINightMgr.this.mTakenView != null) {
                    AINightMgr.this.mTakenView.setVisible(8);
                }
                if (AINightMgr.this.mTakenViewCover != null) {
                    AINightMgr.this.mTakenViewCover.setVisible(8);
                }
            }
        });
    }

    public void destoryLayout() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                ViewGroup shotModeParent = (ViewGroup) AINightMgr.this.mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout);
                // References are cleared only when the parent is found, so after a successful call
                // isAINightShowing returns false and updateAINightDegree does nothing.
                if (shotModeParent != null && AINightMgr.this.mNightModeBaseView != null) {
                    shotModeParent.removeView(AINightMgr.this.mNightModeBaseView);
                    AINightMgr.this.mNightModeBaseView = null;
                    AINightMgr.this.mNightTextView = null;
                    AINightMgr.this.mNightTakingTimeView = null;
                }
            }
        });
    }

    public void setRect(CameraManager.CameraProxy cp) {
        if (cp != null) {
            CameraParameters params = cp.getParameters();
            if (params != null) {
                Size previewSize = params.getPreviewSize();
                if (previewSize != null) {
                    // Height and width are swapped: a 1920x1080 preview gives the rect
                    // (0,0,1080,1920).
                    this.mRect.set(0, 0, previewSize.getHeight(), previewSize.getWidth());
                    CamLog.d("CameraApp", "AINight-setRect r " + this.mRect.right + " b " + this.mRect.bottom);
                }
            }
        }
    }

    public void startNightViewAni() {
        // Reading the screen runs on a new thread rather than the UI thread; no animation starts
        // when the time is 0 or less, when there is no GL context, or when the capture returns
        // null.
        if (getTime() > 0) {
            new Thread(new Runnable() {
                public void run() {
                    Bitmap bmp = getAniBitmap();
                    if (bmp != null) {
                        // getTime is read again here rather than captured, so a setTime call made
                        // during the capture changes the duration.
                        AINightMgr.this.doStartNightViewAni(bmp, AINightMgr.this.getTime());
                    }
                }

                private Bitmap getAniBitmap() {
                    if (AINightMgr.this.mInf.getSCInf().getGLCtx() == null) {
                        return null;
                    }
                    Bitmap previewBitmap = AINightMgr.this.mInf.getSCInf().getGLCtx().getPrevScreenDirect(AINightMgr.this.mRect);
                    if (previewBitmap != null) {
                        return previewBitmap;
                    }
                    return null;
                }
            }).start();
        }
    }

    public void doStartNightViewAni(Bitmap bmp, int duration) {
        this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                GLPosParam mPosParam;
                // Both views get the same position param: the size comes from the LCD size with
                // its two elements passed in reverse order, and the top margin comes from
                // getPreviewMarginRatio, so the frozen frame lines up with the live preview.
                if (!(bmp == null || AINightMgr.this.mTakenView == null || AINightMgr.this.mTakenViewCover == null)) {
                    mPosParam = AINightMgr.this.mTakenView.getPosParam();
                    if (mPosParam != null) {
                        int[] lcd_modified = Utils.getLCDsize(AINightMgr.this.mInf.getSCInf().getActCtx(), true);
                        mPosParam.setSize(lcd_modified[1], lcd_modified[0]);
                        mPosParam.setMargin(0, AINightMgr.this.getPreviewMarginRatio(), 0, 0);
                        AINightMgr.this.mTakenView.setPosParam(mPosParam);
                        AINightMgr.this.mTakenView.setImageBitmap(bmp);
                        AINightMgr.this.mTakenView.setRotatable(false);
                        AINightMgr.this.mTakenView.setDrawBackground(true);
                        AINightMgr.this.mTakenView.setVisible(0);
                        // Any earlier animation is cleared before the views are reused; the cover
                        // then starts at alpha 1 and animates to 0 over the duration.
                        AINightMgr.this.mTakenView.clearAnimation();
                        AINightMgr.this.mTakenViewCover.setPosParam(mPosParam);
                        AINightMgr.this.mTakenViewCover.setRotatable(false);
                        AINightMgr.this.mTakenViewCover.setBackgroundAlpha(1.0f);
                        AINightMgr.this.mTakenViewCover.setDrawBackground(true);
                        AINightMgr.this.mTakenViewCover.setVisible(0);
                        AINightMgr.this.mTakenViewCover.clearAnimation();
                        AINightMgr.this.mTakenViewCover.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, duration, null);
                    }
                }
            }
        }, 0);
    }

    public void clearNightViewAni() {
        // Sets both views to GONE without calling clearAnimation; the bitmap stays set on
        // mTakenView until the next start replaces it.
        this.mInf.getSCInf().postOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (AINightMgr.this.mTakenView != null) {
                    AINightMgr.this.mTakenView.setVisible(8);
                }
                if (AINightMgr.this.mTakenViewCover != null) {
                    AINightMgr.this.mTakenViewCover.setVisible(8);
                }
            }
        }, 0);
    }

    public void setAINightDegree(int degree) {
        updateAINightDegree(degree);
    }

    /**
     * Returns early until initLayout has created all three views. Every rule and margin is reset
     * first, so that a rule from the previous orientation (for example top alignment at 90) can't
     * remain alongside the new one (bottom alignment at 0). Any degree other than 0, 90, 180 or
     * 270 leaves all margins at zero and both rotate layouts at 0x0 size.
     */
    public void updateAINightDegree(int degree) {
        if (this.mNightModeBaseView != null && this.mNightTextView != null && this.mNightTakingTimeView != null) {
            RotateLayout nightModeLayout = (RotateLayout) this.mNightModeBaseView.findViewById(R.id.night_mode_guide_layout_rotate);
            RotateLayout nightModeTakingTimeLayout = (RotateLayout) this.mNightModeBaseView.findViewById(R.id.night_mode_time_layout_rotate);
            if (nightModeLayout != null && nightModeTakingTimeLayout != null) {
                nightModeLayout.rotateLayout(degree);
                nightModeTakingTimeLayout.rotateLayout(degree);
                Context context = this.mInf.getSCInf().getActCtx();
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.mNightTextView.getLayoutParams();
                RelativeLayout.LayoutParams paramRotate = (RelativeLayout.LayoutParams) nightModeLayout.getLayoutParams();
                RelativeLayout.LayoutParams timeParam = (RelativeLayout.LayoutParams) this.mNightTakingTimeView.getLayoutParams();
                RelativeLayout.LayoutParams timeParamRotate = (RelativeLayout.LayoutParams) nightModeTakingTimeLayout.getLayoutParams();
                if (param != null && paramRotate != null && timeParam != null && timeParamRotate != null) {
                    // The text height is 6.1% of a screen dimension, the bottom margin follows the
                    // preview's bottom margin ratio, and the quick-button height is 14 dp.
                    int textViewHeight = RC.get(this.mInf).getSizeP(true, 0.061f);
                    int bottomMargin = RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio());
                    int quickButtonHeight = (int) Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 14.0f);
                    // Rule ids are RelativeLayout constants: 9 aligns to the parent's left, 10 to
                    // its top, 11 to its right and 12 to its bottom.
                    param.removeRule(10);
                    param.removeRule(12);
                    timeParam.removeRule(10);
                    timeParam.removeRule(12);
                    timeParam.removeRule(9);
                    timeParam.removeRule(11);
                    paramRotate.bottomMargin = 0;
                    paramRotate.topMargin = 0;
                    paramRotate.rightMargin = 0;
                    paramRotate.leftMargin = 0;
                    paramRotate.height = 0;
                    paramRotate.width = 0;
                    param.rightMargin = 0;
                    param.leftMargin = 0;
                    param.bottomMargin = 0;
                    param.topMargin = 0;
                    timeParamRotate.bottomMargin = 0;
                    timeParamRotate.topMargin = 0;
                    timeParamRotate.rightMargin = 0;
                    timeParamRotate.leftMargin = 0;
                    timeParamRotate.height = 0;
                    timeParamRotate.width = 0;
                    timeParam.rightMargin = 0;
                    timeParam.leftMargin = 0;
                    timeParam.bottomMargin = 0;
                    timeParam.topMargin = 0;
                    switch (degree) {
                        case 0:
                            param.addRule(12);
                            // This centres the text on the preview-bottom line. Example:
                            // bottomMargin 300, text height 90 and quick-button height 42 give 300
                            // - (132 / 2) = 234.
                            param.bottomMargin = bottomMargin - ((textViewHeight + quickButtonHeight) / 2);
                            param.rightMargin = (int) Utils.dpToPx(context, 50.0f);
                            param.leftMargin = (int) Utils.dpToPx(context, 50.0f);
                            paramRotate.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            paramRotate.height = RC.get(this.mInf).getSizeByPercentage(true, 1.0f);
                            paramRotate.setMarginEnd(0);
                            timeParam.addRule(12);
                            timeParam.bottomMargin = bottomMargin - RC.get(this.mInf).getSizeP(true, 0.1f);
                            timeParam.rightMargin = (int) Utils.dpToPx(context, 50.0f);
                            timeParam.leftMargin = (int) Utils.dpToPx(context, 50.0f);
                            timeParamRotate.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            timeParamRotate.height = RC.get(this.mInf).getSizeByPercentage(true, 1.0f);
                            break;
                        case 90:
                            // At 90 the hint sits at the top with a 3.2% margin, and its rotate
                            // layout is limited to the preview height and offset by the preview's
                            // top margin. The time is placed at 20.8% from the top and 42% from
                            // the left.
                            param.addRule(10);
                            param.topMargin = RC.get(this.mInf).getSizeByPercentage(false, 0.032f);
                            paramRotate.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            paramRotate.height = getPreviewHeightRatio();
                            paramRotate.topMargin = getPreviewMarginRatio();
                            paramRotate.setMarginEnd(0);
                            timeParam.addRule(10);
                            timeParam.addRule(9);
                            timeParam.topMargin = RC.get(this.mInf).getSizeByPercentage(true, 0.208f);
                            timeParam.leftMargin = RC.get(this.mInf).getSizeByPercentage(false, 0.42f);
                            timeParamRotate.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            timeParamRotate.height = RC.get(this.mInf).getSizeByPercentage(true, 1.0f);
                            break;
                        case 180:
                            // At 180 the layout mirrors case 0, using top alignment and a top
                            // margin in place of bottom.
                            param.addRule(10);
                            param.topMargin = bottomMargin - ((textViewHeight + quickButtonHeight) / 2);
                            param.rightMargin = (int) Utils.dpToPx(context, 50.0f);
                            param.leftMargin = (int) Utils.dpToPx(context, 50.0f);
                            paramRotate.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            paramRotate.height = RC.get(this.mInf).getSizeByPercentage(true, 1.0f);
                            paramRotate.setMarginEnd(0);
                            timeParam.addRule(10);
                            timeParam.topMargin = bottomMargin - RC.get(this.mInf).getSizeP(true, 0.1f);
                            timeParam.rightMargin = (int) Utils.dpToPx(context, 50.0f);
                            timeParam.leftMargin = (int) Utils.dpToPx(context, 50.0f);
                            timeParamRotate.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            timeParamRotate.height = RC.get(this.mInf).getSizeByPercentage(true, 1.0f);
                            break;
                        case 270:
                            // At 270 the layout mirrors case 90, using bottom and right alignment
                            // in place of top and left.
                            param.addRule(12);
                            param.bottomMargin = RC.get(this.mInf).getSizeByPercentage(false, 0.032f);
                            paramRotate.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            paramRotate.height = getPreviewHeightRatio();
                            paramRotate.topMargin = getPreviewMarginRatio();
                            paramRotate.setMarginEnd(0);
                            timeParam.addRule(12);
                            timeParam.addRule(11);
                            timeParam.bottomMargin = RC.get(this.mInf).getSizeByPercentage(true, 0.208f);
                            timeParam.rightMargin = RC.get(this.mInf).getSizeByPercentage(false, 0.42f);
                            timeParamRotate.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            timeParamRotate.height = RC.get(this.mInf).getSizeByPercentage(true, 1.0f);
                            break;
                    }
                    // All four params are applied only after the switch, so the text views and
                    // their rotate layouts change together.
                    this.mNightTextView.setLayoutParams(param);
                    nightModeLayout.setLayoutParams(paramRotate);
                    this.mNightTakingTimeView.setLayoutParams(timeParam);
                    nightModeTakingTimeLayout.setLayoutParams(timeParamRotate);
                }
            }
        }
    }

    private int getPreviewHeightRatio() {
        // The height comes from the LCD size's element 1 times the RC ratio for the current
        // picture size, truncated; for example 1080 and a ratio of 1.333 give 1439.
        return (int) (((float) Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true)[1]) * RC.get(this.mInf).getRatio(this.mInf.getSCInf().getSettingValue(PropMgr.get(this.mInf).getPictureSizeKey())));
    }

    /**
     * Top offset of the preview on screen, picked by the aspect of the long to short side.
     * Long-LCD models ask RC. Ratios strictly between 1.1 and 1.5 (e.g. 3:4 ≈ 1.33) use the
     * quick-button width. Ratios between 0.9 and 1.1 (square) centre the preview in the screen's
     * first dimension. Exactly 1.1, 1.5 or wider ratios give 0.
     */
    private int getPreviewMarginRatio() {
        int[] previewSize = getPreviewScreenSize();
        int topMargin = 0;
        if (previewSize == null) {
            return 0;
        }
        int[] lcd_modified = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        // getPreviewScreenSize returns the short side first, so this ratio is at least 1 and the
        // square branch below covers only [1, 1.1).
        float previewRatio = ((float) previewSize[1]) / ((float) previewSize[0]);
        if (ModelProperties.isLongLCDModel()) {
            topMargin = RC.get(this.mInf).getLongLCDModelTopMargin(previewSize[0], previewSize[1], 0);
        } else if (previewRatio < 1.5f && previewRatio > 1.1f) {
            topMargin = RC.get(this.mInf).getQuickButtonWidth();
        } else if (previewRatio < 1.1f && previewRatio > 0.9f) {
            // Example: a 1080x1080 preview with LCD element 0 of 1440 gives (1440 - 1080) / 2 =
            // 180.
            topMargin = (lcd_modified[0] - previewSize[0]) / 2;
        }
        return topMargin;
    }

    private int[] getPreviewScreenSize() {
        // Returns null when the picture-size preference is missing. Otherwise extra info 2 is
        // parsed, and the result is ordered short side first, so a parsed {1440,1080} becomes
        // {1080,1440}.
        ListPreference pref = this.mInf.getSCInf().getListPreference("picture-size");
        if (pref == null) {
            return null;
        }
        int[] size = Utils.sizeStringToArray(pref.getExtraInfo(2));
        return new int[]{Math.min(size[0], size[1]), Math.max(size[0], size[1])};
    }

    /**
     * The hint follows show and the countdown follows isTime, independently. Showing hides the USP
     * zone (GONE) and the lens (INVISIBLE); under AE lock it also hides the AE bar and MF button,
     * and without AE lock it hides a visible MF bar. It then hides the angle and AI buttons.
     * Hiding reverses these steps.
     */
    public void setAINightVisibility(final boolean show, final boolean isTime) {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (AINightMgr.this.mNightTextView != null) {
                    AINightMgr.this.mNightTextView.setVisibility(show ? 0 : 8);
                }
                if (AINightMgr.this.mNightTakingTimeView != null) {
                    AINightMgr.this.mNightTakingTimeView.setVisibility(isTime ? 0 : 8);
                }
                if (show) {
                    AINightMgr.this.updateAINightDegree(AINightMgr.this.mInf.getSCInf().getOrientationDegree());
                    AINightMgr.this.mInf.getSCInf().getUspZoneMgr().setUspZoneVisibility(8);
                    AINightMgr.this.mInf.getSCInf().getUspZoneMgr().setLensVisibility(4);
                    if (AINightMgr.this.mInf.getSCInf().getFocusMgr().isAELock()) {
                        // States are recorded before hideAeBarMFBtn runs, so that the hide branch
                        // below can restore exactly what was visible.
                        AINightMgr.this.mWasAEbarVisible = AINightMgr.this.mInf.getSCInf().getFocusMgr().isAeBarVisible();
                        AINightMgr.this.mWasMFBtnVisible = AINightMgr.this.mInf.getSCInf().getFocusMgr().isMfBtnVisible();
                        AINightMgr.this.mInf.getSCInf().getFocusMgr().hideAeBarMFBtn(false);
                    } else if (AINightMgr.this.mInf.getSCInf().getFocusMgr().isMfBarVisible()) {
                        AINightMgr.this.mInf.getSCInf().getFocusMgr().hideMfBar();
                    }
                    AINightMgr.this.mInf.getSCInf().doHideAngleBtn(false);
                    AINightMgr.this.mInf.getSCInf().showAIButton(false);
                    return;
                }
                AINightMgr.this.mInf.getSCInf().getUspZoneMgr().setUspZoneVisibility(0);
                AINightMgr.this.mInf.getSCInf().getUspZoneMgr().setLensVisibility(0);
                if (AINightMgr.this.mInf.getSCInf().getFocusMgr().isAELock()) {
                    // Saved states are restored, and their flags cleared, only while AE lock is
                    // still on; if the lock was released in between, the flags stay set.
                    if (AINightMgr.this.mWasAEbarVisible) {
                        AINightMgr.this.mInf.getSCInf().getFocusMgr().setAeBarVisibility(true);
                        AINightMgr.this.mWasAEbarVisible = false;
                    }
                    if (AINightMgr.this.mWasMFBtnVisible) {
                        AINightMgr.this.mInf.getSCInf().getFocusMgr().setMfVisible(1, 0);
                        AINightMgr.this.mWasMFBtnVisible = false;
                    }
                }
                AINightMgr.this.mInf.getSCInf().getAngleMgr().setLayoutParam(false);
                AINightMgr.this.mInf.getSCInf().doShowAngleBtn(false);
                AINightMgr.this.mInf.getSCInf().showAIButton(true);
            }
        });
    }

    public boolean isAINightShowing() {
        // Only the hint view counts: 0 is VISIBLE, and the countdown view's visibility is ignored.
        if (this.mNightTextView == null || this.mNightTextView.getVisibility() != 0) {
            return false;
        }
        return true;
    }

    public void stopAINightTimer() {
        // The task and timer are nulled so that a tick already inside run sees null and skips
        // calTime. mCurTime is reset, but the shown text is left as it was.
        if (this.mTimerTask != null) {
            this.mTimerTask.cancel();
            this.mTimerTask = null;
        }
        if (this.mTimer != null) {
            this.mTimer.purge();
            this.mTimer.cancel();
            this.mTimer = null;
        }
        this.mCurTime = 0;
    }

    public void hideTime() {
        // Both views are hidden only when the hint is showing, so a countdown shown alone stays
        // visible.
        if (isAINightShowing()) {
            setAINightVisibility(false, false);
        }
    }

    public void startAINightTimer(long time) {
        // Milliseconds become half-second ticks, truncated: 3000 gives 6 and shows 3, and 2500
        // gives 5 and shows 2.
        this.mCurTime = (int) (time / 500);
        setTime();
        this.mTimer = new Timer();
        this.mTimerTask = new TimerTask() {
            public void run() {
                if (AINightMgr.this.mTimer != null && AINightMgr.this.mTimerTask != null) {
                    AINightMgr.this.calTime();
                }
            }
        };
        // The first tick runs after 1 ms, then every 500 ms on the Timer thread, so two ticks make
        // one displayed second.
        this.mTimer.schedule(this.mTimerTask, 1, 500);
    }

    /**
     * Runs on the Timer thread. On even counts it posts a text update, and on every tick it
     * decrements; it stops at 0, so the text never shows 0, and it also does nothing while the
     * countdown view is null.
     */
    public void calTime() {
        if (this.mCurTime > 0 && this.mNightTakingTimeView != null) {
            if (this.mCurTime % 2 == 0) {
                setTime();
            }
            this.mCurTime--;
        }
    }

    private void setTime() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                // mCurTime is read when the runnable runs, not when it is posted; after calTime
                // posts at 6 and decrements, the text may show 6 / 2 = 3 or 5 / 2 = 2.
                int time = AINightMgr.this.mCurTime / 2;
                String temp = Integer.toString(time);
                StringBuilder timerValue = new StringBuilder();
                timerValue.append(temp);
                if (AINightMgr.this.mNightTakingTimeView != null) {
                    AINightMgr.this.mNightTakingTimeView.setText(timerValue.toString());
                }
            }
        });
    }
}
