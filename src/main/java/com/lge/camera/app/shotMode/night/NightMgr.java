/*
 * Runs the on-screen controls of the night shooting mode. These are a slider bar that sets camera
 * exposure compensation, a button, a rotating guide text and countdown label inflated into the
 * activity layout, and two GL views that show a grabbed preview frame under a fading cover.
 * Lifecycle calls arrive as init, load, start, stop, unload and unbind. load inflates the guide
 * layout, and unbind sets the bar and button to null, after which their null checks turn most
 * calls into no-ops. View changes are wrapped in HandlerRunnable objects and sent to the UI
 * thread, while the countdown is driven by a java.util.Timer ticking every 500 ms.
 */
package com.lge.camera.app.shotMode.night;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;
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
import com.lge.camera.ctx.ExGLCompBase;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraManagerFactory;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.PropMgr;
import com.lge.camera.ui.NightBar;
import com.lge.camera.ui.btns.NightBtn;
import com.lge.camera.ui.wheel.WheelZoom;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ColorConverter;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class NightMgr implements ExGLCompBase, NightBar.NightBarBaseInf,
        HandlerRunnable.OnRemoveHandler {
    protected NightBar mNightBar = new NightBar(this);
    protected NightBtn mNightBtn = new NightBtn(this);
    /**
     * Set true by onNightBarDown and false by onNightBarUp or by disabling the bar; read through
     * isNightControlBarTouching.
     */
    boolean isTouchingNightControlBar = false;
    protected View mNightModeBaseView = null;
    protected RotateTextView mNightTextView = null;
    protected RotateTextView mNightTakingTimeView = null;
    protected GLViewGroup mTakenView = null;
    protected GLViewGroup mTakenViewCover = null;
    /**
     * Crop rectangle for the preview grab; it stays empty until setRect fills it from the camera's
     * preview size.
     */
    protected Rect mRect = new Rect();
    /**
     * Duration handed to the fade animation in doStartNightViewAni; startNightViewAni does nothing
     * while it is 0 or negative.
     */
    protected int mTimeCountDown = 0;
    /**
     * Merge buffer filled by onImageData; it is reallocated only when the total plane size,
     * tracked in mSize, changes.
     */
    private byte[] mData = null;
    private Bitmap bitmap = null;
    private int mSize = 0;
    /**
     * Width and height of the last Image passed to onImageData.
     */
    private int mWid = 0;
    private int mHei = 0;
    /**
     * Created by startTimer and cleared by stopTimer; the timer task checks that both are still
     * non-null before each tick.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Remaining countdown in ticks; calTime decrements it and setTime shows half of it, so two
     * ticks make one displayed second.
     */
    private int mCurTime = 0;
    protected CtxInf mInf;

    public NightMgr(CtxInf ctxInf) {
        this.mInf = ctxInf;
        // Both GL views ignore presses and clicks, return false for long clicks and only expose
        // the shot context, or null without a context interface. mTakenView holds the grabbed
        // preview frame and mTakenViewCover is faded over it by doStartNightViewAni.
        this.mTakenViewCover = new GLViewGroup(new GLViewBaseInf() {
            @Override
            public void onPressed(boolean pressed) {
            }

            @Override
            public void onClick() {
            }

            @Override
            public boolean onLongClick() {
                return false;
            }

            @Override
            public ShotCtxInf getSCInf() {
                return NightMgr.this.mInf == null ? null : NightMgr.this.mInf.getSCInf();
            }
        });
        this.mTakenView = new GLViewGroup(new GLViewBaseInf() {
            @Override
            public void onPressed(boolean pressed) {
            }

            @Override
            public void onClick() {
            }

            @Override
            public boolean onLongClick() {
                return false;
            }

            @Override
            public ShotCtxInf getSCInf() {
                return NightMgr.this.mInf == null ? null : NightMgr.this.mInf.getSCInf();
            }
        });
    }

    @Override
    public void init() {
        // The null checks matter because unbind sets the bar and button to null; an init after
        // unbind skips them.
        if (this.mNightBar != null) {
            this.mNightBar.init();
        }
        if (this.mNightBtn != null) {
            this.mNightBtn.init();
        }
    }

    @Override
    public void load() {
        if (this.mNightBar != null) {
            this.mNightBar.load();
        }
        if (this.mNightBtn != null) {
            this.mNightBtn.load();
        }
        // The guide layout work is posted to the UI thread, so the guide views may not exist yet
        // when load returns.
        initLayout();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // Puts the bar back on its middle step, which convertAndSetEVParam would map to exposure
        // 0, though no camera parameter is written here; then hides the guide text and the
        // countdown label (8 is View.GONE).
        initCurValue();
        showText(false);
        setTimeVisibility(8);
    }

    @Override
    public void unload() {
        initCurValue();
        if (this.mNightBar != null) {
            this.mNightBar.unload();
        }
        if (this.mNightBtn != null) {
            this.mNightBtn.unload();
        }
        // Removes the inflated guide from the shot-mode parent on the UI thread and clears all
        // three references, so later showText, setTimeVisibility and updateNightViewDegree find
        // null views and change nothing.
        HandlerRunnable run = new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                ViewGroup parent = (ViewGroup) NightMgr.this.mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout);
                if (parent != null && NightMgr.this.mNightModeBaseView != null) {
                    parent.removeView(NightMgr.this.mNightModeBaseView);
                    NightMgr.this.mNightModeBaseView = null;
                    NightMgr.this.mNightTextView = null;
                    NightMgr.this.mNightTakingTimeView = null;
                }
            }
        };
        this.mInf.getSCInf().runOnUiThread(run);
    }

    @Override
    public void unbind() {
        // After this, getCurValue returns 0 and convertAndSetEVParam sends an exposure offset of 0
        // whatever step it is given.
        if (this.mNightBar != null) {
            this.mNightBar.unbind();
            this.mNightBar = null;
        }
        if (this.mNightBtn != null) {
            this.mNightBtn.unbind();
            this.mNightBtn = null;
        }
    }

    @Override
    public void deleteTexture() {
    }

    @Override
    public void setDegree(int degree) {
        // Only the guide text and countdown views are re-laid out for the new orientation; the GL
        // bar and button are not touched here.
        updateNightViewDegree(degree);
    }

    /**
     * Inflates night_mode_guide into the shot-mode parent on the UI thread and caches its text and
     * countdown views; a guide view from an earlier call is removed first, so repeated loads keep
     * a single copy.
     */
    public void initLayout() {
        HandlerRunnable run = new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                ViewGroup parent = (ViewGroup) NightMgr.this.mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout);
                if (!(NightMgr.this.mNightModeBaseView == null || parent == null)) {
                    parent.removeView(NightMgr.this.mNightModeBaseView);
                }
                NightMgr.this.mNightModeBaseView = NightMgr.this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.night_mode_guide, (ViewGroup) null);
                // -1, -1 are LayoutParams.MATCH_PARENT, so the guide overlay spans the whole
                // parent and its children position themselves inside it.
                parent.addView(NightMgr.this.mNightModeBaseView, new RelativeLayout.LayoutParams(-1, -1));
                NightMgr.this.mNightTextView = (RotateTextView) NightMgr.this.mNightModeBaseView.findViewById(R.id.night_mode_guide_layout_textview);
                NightMgr.this.mNightTakingTimeView = (RotateTextView) NightMgr.this.mNightModeBaseView.findViewById(R.id.night_mode_guide_layout_takingtimeview);
                // Applies the current orientation at once so the new views start with rules and
                // margins that match the device rotation.
                NightMgr.this.updateNightViewDegree(NightMgr.this.mInf.getSCInf().getOrientationDegree());
                // The captured-frame views start hidden until doStartNightViewAni shows them.
                if (NightMgr.this.mTakenView != null) {
                    NightMgr.this.mTakenView.setVisible(8);
                }
                if (NightMgr.this.mTakenViewCover != null) {
                    NightMgr.this.mTakenViewCover.setVisible(8);
                }
            }
        };
        this.mInf.getSCInf().runOnUiThread(run);
    }

    public void setTime(int time) {
        CamLog.d("CameraApp", "Night-setTime " + time);
        this.mTimeCountDown = time;
    }

    public int getTime() {
        return this.mTimeCountDown;
    }

    /**
     * Fills mRect from the preview size with width and height swapped, so a 1920x1080 preview
     * gives a rectangle 1080 wide and 1920 high; a null anywhere along the chain leaves the
     * previous rectangle in place.
     */
    public void setRect(CameraManager.CameraProxy camera) {
        if (camera != null) {
            CameraParameters parameters = camera.getParameters();
            if (parameters != null) {
                Size previewSize = parameters.getPreviewSize();
                if (previewSize != null) {
                    this.mRect.set(0, 0, previewSize.getHeight(), previewSize.getWidth());
                }
            }
        }
    }

    /**
     * Grabs the preview on a new background thread, then hands the bitmap to doStartNightViewAni,
     * which posts the view work to the UI thread. Nothing happens when getTime is 0 or less, when
     * no GL context exists or when the grab returns null.
     */
    public void startNightViewAni() {
        if (getTime() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap take = getAniBitmap();
                    if (take != null) {
                        // getTime is read again here, so a setTime call between the start check
                        // and the grab changes the fade duration.
                        NightMgr.this.doStartNightViewAni(take, NightMgr.this.getTime());
                    }
                }

                private Bitmap getAniBitmap() {
                    if (NightMgr.this.mInf.getSCInf().getGLCtx() != null) {
                        return NightMgr.this.mInf.getSCInf().getGLCtx().getPrevScreenDirect(NightMgr.this.mRect);
                    }
                    return null;
                }
            }).start();
        }
    }

    /**
     * Shows the grabbed frame in mTakenView with an opaque cover sharing the same position
     * parameter, then animates the cover's alpha from 1 to 0 over the given time.
     */
    public void doStartNightViewAni(final Bitmap bmp, final int time) {
        HandlerRunnable run = new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (bmp != null && NightMgr.this.mTakenView != null && NightMgr.this.mTakenViewCover != null) {
                    GLPosParam glPosParam = NightMgr.this.mTakenView.getPosParam();
                    if (glPosParam != null) {
                        // Both views are sized from the two LCD entries in swapped order and
                        // pushed down by the same top margin the guide uses, taken from
                        // getPreviewMarginRatio.
                        int[] lcdSize = Utils.getLCDsize(NightMgr.this.mInf.getSCInf().getActCtx(), true);
                        glPosParam.setSize(lcdSize[1], lcdSize[0]);
                        glPosParam.setMargin(0, NightMgr.this.getPreviewMarginRatio(), 0, 0);
                        NightMgr.this.mTakenView.setPosParam(glPosParam);
                        NightMgr.this.mTakenView.setImageBitmap(bmp);
                        NightMgr.this.mTakenView.setRotatable(false);
                        NightMgr.this.mTakenView.setDrawBackground(true);
                        NightMgr.this.mTakenView.setVisible(0);
                        // Clearing earlier animations first lets a repeated call restart the fade
                        // from full opacity.
                        NightMgr.this.mTakenView.clearAnimation();
                        NightMgr.this.mTakenViewCover.setPosParam(glPosParam);
                        NightMgr.this.mTakenViewCover.setRotatable(false);
                        NightMgr.this.mTakenViewCover.setBackgroundAlpha(1.0f);
                        NightMgr.this.mTakenViewCover.setDrawBackground(true);
                        NightMgr.this.mTakenViewCover.setVisible(0);
                        NightMgr.this.mTakenViewCover.clearAnimation();
                        NightMgr.this.mTakenViewCover.startAnimator(1.0f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, time, null);
                    }
                }
            }
        };
        this.mInf.getSCInf().postOnUiThread(run, 0);
    }

    /**
     * Hides both captured-frame views on the UI thread; doStartNightViewAni clears the animation
     * and shows them again on its next run.
     */
    public void clearNightViewAni() {
        HandlerRunnable run = new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (NightMgr.this.mTakenView != null) {
                    NightMgr.this.mTakenView.setVisible(8);
                }
                if (NightMgr.this.mTakenViewCover != null) {
                    NightMgr.this.mTakenViewCover.setVisible(8);
                }
            }
        };
        this.mInf.getSCInf().postOnUiThread(run, 0);
    }

    /**
     * Copies the three planes of a YUV Image into one byte array via ColorConverter. If the planes
     * report 12,000,000, 3,000,000 and 3,000,000 remaining bytes, an 18,000,000-byte buffer is
     * allocated once and reused while later frames keep that total.
     */
    public void onImageData(Image image, byte[] data, CameraManager.CameraProxy camera) {
        if (image != null) {
            this.mWid = image.getWidth();
            this.mHei = image.getHeight();
            ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
            ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();
            ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();
            // The Y plane's row stride is the only stride passed to the merge, together with the
            // frame width and height.
            int rowStride = image.getPlanes()[0].getRowStride();
            int size = yBuffer.remaining() + uBuffer.remaining() + vBuffer.remaining();
            if (this.mData == null || this.mSize != size) {
                this.mData = new byte[size];
                this.mSize = size;
            }
            ColorConverter.mergeYuvChannels(this.mData, yBuffer, uBuffer, vBuffer, this.mWid, this.mHei, rowStride);
        }
    }

    /**
     * Returns a bitmap at half the source size in each dimension, so a 4000x3000 YUV frame gives a
     * 2000x1500 ARGB_8888 bitmap filled by ColorConverter.
     */
    private Bitmap makeBitmapFromYUV(byte[] data, int width, int height) {
        Bitmap mImage = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_8888);
        ColorConverter.yuv420spToBitmap(mImage, data, width, height);
        return mImage;
    }

    /**
     * Re-lays out the guide text and countdown label for one of four right-angle orientations.
     * Every rule and margin edited below is reset first, then only the case for the given degree
     * sets new ones. Any other degree leaves both rotate layouts with zero width and height.
     */
    public void updateNightViewDegree(int degree) {
        View parent;
        RotateTextView textView;
        // All guide views must exist; before load's UI work has run or after unload, the call
        // changes nothing.
        if (this.mNightModeBaseView != null && (parent = this.mNightModeBaseView) != null && (textView = this.mNightTextView) != null && this.mNightTakingTimeView != null) {
            RotateLayout nightGuide = (RotateLayout) parent.findViewById(R.id.night_mode_guide_layout_rotate);
            RotateLayout takingTime = (RotateLayout) this.mNightModeBaseView.findViewById(R.id.night_mode_time_layout_rotate);
            if (nightGuide != null && takingTime != null) {
                nightGuide.rotateLayout(degree);
                takingTime.rotateLayout(degree);
                Context context = this.mInf.getSCInf().getActCtx();
                RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                RelativeLayout.LayoutParams guideLayout = (RelativeLayout.LayoutParams) nightGuide.getLayoutParams();
                RelativeLayout.LayoutParams takingTimeViewLayout = (RelativeLayout.LayoutParams) this.mNightTakingTimeView.getLayoutParams();
                RelativeLayout.LayoutParams takingTimeLayout = (RelativeLayout.LayoutParams) takingTime.getLayoutParams();
                if (textLayout != null && guideLayout != null && takingTimeViewLayout != null && takingTimeLayout != null) {
                    // RC turns screen fractions into pixel sizes; dpToPx turns 14 dp into pixels
                    // for the current density.
                    int textHeight = RC.get(this.mInf).getSizeP(true, 0.061f);
                    int preview_margin_ratio = RC.get(this.mInf).getSizeByPercentage(true, RC.get(this.mInf).getPreviewBottomMarginRatio());
                    int dpToPx = (int) Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 14.0f);
                    // Rule ids 10 and 12 are ALIGN_PARENT_TOP and ALIGN_PARENT_BOTTOM, 9 and 11
                    // are ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT. Removing them first keeps a
                    // rule from the previous orientation from surviving the switch.
                    textLayout.removeRule(10);
                    textLayout.removeRule(12);
                    takingTimeViewLayout.removeRule(10);
                    takingTimeViewLayout.removeRule(12);
                    takingTimeViewLayout.removeRule(9);
                    takingTimeViewLayout.removeRule(11);
                    guideLayout.bottomMargin = 0;
                    guideLayout.topMargin = 0;
                    guideLayout.rightMargin = 0;
                    guideLayout.leftMargin = 0;
                    guideLayout.height = 0;
                    guideLayout.width = 0;
                    textLayout.rightMargin = 0;
                    textLayout.leftMargin = 0;
                    textLayout.bottomMargin = 0;
                    textLayout.topMargin = 0;
                    takingTimeLayout.bottomMargin = 0;
                    takingTimeLayout.topMargin = 0;
                    takingTimeLayout.rightMargin = 0;
                    takingTimeLayout.leftMargin = 0;
                    takingTimeLayout.height = 0;
                    takingTimeLayout.width = 0;
                    takingTimeViewLayout.rightMargin = 0;
                    takingTimeViewLayout.leftMargin = 0;
                    takingTimeViewLayout.bottomMargin = 0;
                    takingTimeViewLayout.topMargin = 0;
                    // 0 and 180 mirror each other: the text sits on the bottom or top edge at the
                    // preview margin less half of text height plus 14 dp, with 50 dp side margins.
                    // 90 and 270 also mirror each other: the countdown is pinned top-left or
                    // bottom-right at 20.8% and 38% of the screen, and the guide takes the preview
                    // height, shifted down by the preview margin.
                    switch (degree) {
                        case 0:
                            textLayout.addRule(12);
                            // With a 300 px margin, 60 px text and 14 dp at 3x density (42 px),
                            // bottomMargin is 300 - 102 / 2 = 249, centring the text on the margin
                            // line.
                            textLayout.bottomMargin = preview_margin_ratio - ((textHeight + dpToPx) / 2);
                            textLayout.rightMargin = (int) Utils.dpToPx(context, 50.0f);
                            textLayout.leftMargin = (int) Utils.dpToPx(context, 50.0f);
                            guideLayout.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            guideLayout.height = RC.get(this.mInf).getSizeByPercentage(true, 1.0f);
                            guideLayout.setMarginEnd(0);
                            takingTimeViewLayout.addRule(12);
                            takingTimeViewLayout.bottomMargin = preview_margin_ratio - RC.get(this.mInf).getSizeP(true, 0.1f);
                            takingTimeViewLayout.rightMargin = (int) Utils.dpToPx(context, 50.0f);
                            takingTimeViewLayout.leftMargin = (int) Utils.dpToPx(context, 50.0f);
                            takingTimeLayout.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            takingTimeLayout.height = RC.get(this.mInf).getSizeByPercentage(true, 1.0f);
                            break;
                        case 90:
                            textLayout.addRule(10);
                            textLayout.topMargin = RC.get(this.mInf).getSizeByPercentage(false, 0.032f);
                            guideLayout.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            guideLayout.height = getPreviewHeightRatio();
                            guideLayout.topMargin = getPreviewMarginRatio();
                            guideLayout.setMarginEnd(0);
                            takingTimeViewLayout.addRule(10);
                            takingTimeViewLayout.addRule(9);
                            takingTimeViewLayout.topMargin = RC.get(this.mInf).getSizeByPercentage(true, 0.208f);
                            takingTimeViewLayout.leftMargin = RC.get(this.mInf).getSizeByPercentage(false, 0.38f);
                            takingTimeLayout.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            takingTimeLayout.height = RC.get(this.mInf).getSizeByPercentage(true, 1.0f);
                            break;
                        case 180:
                            textLayout.addRule(10);
                            textLayout.topMargin = preview_margin_ratio - ((textHeight + dpToPx) / 2);
                            textLayout.rightMargin = (int) Utils.dpToPx(context, 50.0f);
                            textLayout.leftMargin = (int) Utils.dpToPx(context, 50.0f);
                            guideLayout.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            guideLayout.height = RC.get(this.mInf).getSizeByPercentage(true, 1.0f);
                            guideLayout.setMarginEnd(0);
                            takingTimeViewLayout.addRule(10);
                            takingTimeViewLayout.topMargin = preview_margin_ratio - RC.get(this.mInf).getSizeP(true, 0.1f);
                            takingTimeViewLayout.rightMargin = (int) Utils.dpToPx(context, 50.0f);
                            takingTimeViewLayout.leftMargin = (int) Utils.dpToPx(context, 50.0f);
                            takingTimeLayout.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            takingTimeLayout.height = RC.get(this.mInf).getSizeByPercentage(true, 1.0f);
                            break;
                        case 270:
                            textLayout.addRule(12);
                            textLayout.bottomMargin = RC.get(this.mInf).getSizeByPercentage(false, 0.032f);
                            guideLayout.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            guideLayout.height = getPreviewHeightRatio();
                            guideLayout.topMargin = getPreviewMarginRatio();
                            guideLayout.setMarginEnd(0);
                            takingTimeViewLayout.addRule(12);
                            takingTimeViewLayout.addRule(11);
                            takingTimeViewLayout.bottomMargin = RC.get(this.mInf).getSizeByPercentage(true, 0.208f);
                            takingTimeViewLayout.rightMargin = RC.get(this.mInf).getSizeByPercentage(false, 0.38f);
                            takingTimeLayout.width = RC.get(this.mInf).getSizeByPercentage(false, 1.0f);
                            takingTimeLayout.height = RC.get(this.mInf).getSizeByPercentage(true, 1.0f);
                            break;
                    }
                    // The edited params are set back on each view so the new rules and margins
                    // apply in the next layout pass.
                    this.mNightTextView.setLayoutParams(textLayout);
                    nightGuide.setLayoutParams(guideLayout);
                    this.mNightTakingTimeView.setLayoutParams(takingTimeViewLayout);
                    takingTime.setLayoutParams(takingTimeLayout);
                }
            }
        }
    }

    /**
     * Scales the second LCD entry by the ratio RC gives for the current picture-size setting; 1440
     * with a ratio of 1.333 gives 1919.5, truncated to 1919.
     */
    private int getPreviewHeightRatio() {
        int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        return (int) (((float) lcdSize[1]) * RC.get(this.mInf).getRatio(this.mInf.getSCInf().getSettingValue(PropMgr.get(this.mInf).getPictureSizeKey())));
    }

    /**
     * Picks a top offset from the preview's long-to-short ratio. Long-LCD models use RC's own
     * margin. Otherwise ratios strictly between 1.1 and 1.5, such as 4:3 (1.333), use the quick
     * button width, and ratios strictly between 0.9 and 1.1 centre a near-square preview. Every
     * other ratio gives 0, for example 16:9 (1.778) or exactly 1.1.
     */
    private int getPreviewMarginRatio() {
        int previewMargin = 0;
        int[] previewSize = getPreviewScreenSize();
        // Without a picture-size preference there is no size to measure, so no margin is applied.
        if (previewSize == null) {
            return 0;
        }
        int[] lcdSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        float previewSizeRatio = ((float) previewSize[1]) / ((float) previewSize[0]);
        if (ModelProperties.isLongLCDModel()) {
            previewMargin = RC.get(this.mInf).getLongLCDModelTopMargin(previewSize[0], previewSize[1], 0);
        } else if (previewSizeRatio < 1.5f && previewSizeRatio > 1.1f) {
            previewMargin = RC.get(this.mInf).getQuickButtonWidth();
        } else if (previewSizeRatio < 1.1f && previewSizeRatio > 0.9f) {
            // A first LCD entry of 1440 and a short preview side of 1080 give (1440 - 1080) / 2 =
            // 180.
            previewMargin = (lcdSize[0] - previewSize[0]) / 2;
        }
        return previewMargin;
    }

    /**
     * Parses extra info 2 of the picture-size preference and orders the two numbers short side
     * first, so 1920x1080 and 1080x1920 give the same array.
     */
    private int[] getPreviewScreenSize() {
        ListPreference previewPref = this.mInf.getSCInf().getListPreference("picture-size");
        if (previewPref == null) {
            return null;
        }
        int[] previewScreenSize = Utils.sizeStringToArray(previewPref.getExtraInfo(2));
        return new int[]{Math.min(previewScreenSize[0], previewScreenSize[1]), Math.max(previewScreenSize[0], previewScreenSize[1])};
    }

    /**
     * Making the countdown visible also hides the zone from getUspZoneMgr, through
     * setTimeVisibility.
     */
    public void showTime() {
        setTimeVisibility(0);
    }

    /**
     * The label is hidden only while the guide text is visible, but the tick count is always
     * zeroed, so a timer that is still running stops updating the label.
     */
    public void hideTime() {
        if (isTextShowing()) {
            setTimeVisibility(8);
        }
        this.mCurTime = 0;
    }

    /**
     * Runs on the UI thread and keeps the zone from getUspZoneMgr opposite to the countdown:
     * showing the time (0, View.VISIBLE) hides the zone, and any other value shows it. Without the
     * countdown view nothing changes.
     */
    public void setTimeVisibility(final int visible) {
        HandlerRunnable run = new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (NightMgr.this.mNightTakingTimeView != null) {
                    NightMgr.this.mNightTakingTimeView.setVisibility(visible);
                    if (visible == 0) {
                        NightMgr.this.mInf.getSCInf().getUspZoneMgr().setUspZoneVisibility(8);
                    } else {
                        NightMgr.this.mInf.getSCInf().getUspZoneMgr().setUspZoneVisibility(0);
                    }
                }
            }
        };
        this.mInf.getSCInf().runOnUiThread(run);
    }

    /**
     * An input of 3000 gives (3000 + 300) / 500 = 6 ticks, shown as 3. 2700 also gives 6 but 2699
     * gives 5, so the count rounds up once the remainder reaches 200. The start value is then
     * shown, the label made visible and calTime scheduled after 1 ms and then every 500 ms.
     */
    public void startTimer(long timeCountDown) {
        // Countdown is kept in half-second ticks
        this.mCurTime = ((int) timeCountDown + 300) / 500;
        setTime();
        showTime();
        this.mTimer = new Timer();
        this.mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // stopTimer nulls both fields, so a tick already running on the timer thread skips
                // calTime after the stop.
                if (NightMgr.this.mTimer != null && NightMgr.this.mTimerTask != null) {
                    NightMgr.this.calTime();
                }
            }
        };
        this.mTimer.schedule(this.mTimerTask, 1, 500);
    }

    /**
     * Cancels the task, drops cancelled tasks with purge and ends the timer thread; each step
     * checks for null, so a second call does nothing.
     */
    public void stopTimer() {
        if (this.mTimerTask != null) {
            this.mTimerTask.cancel();
            this.mTimerTask = null;
        }
        if (this.mTimer != null) {
            this.mTimer.purge();
            this.mTimer.cancel();
            this.mTimer = null;
        }
    }

    /**
     * Runs on the timer thread every 500 ms. The label is refreshed only on even counts, once per
     * second, and the count drops by one per tick. Starting at 6, it shows 3, then 2 at count 4
     * and 1 at count 2, and it stops at 0 with the label still showing 1.
     */
    public void calTime() {
        if (this.mCurTime > 0) {
            // Without the countdown label the count is not decremented and stays where it is.
            if (this.mNightTakingTimeView != null) {
                if (this.mCurTime % 2 == 0) {
                    setTime();
                }
                this.mCurTime--;
            }
        }
    }

    private void setTime() {
        // Copied before posting, so the UI runnable shows the count as it was when scheduled even
        // if the timer thread has since decremented it.
        final int curTime = this.mCurTime;
        HandlerRunnable run = new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // Integer halving turns ticks into seconds, so 6 and 7 both show 3.
                StringBuilder time = new StringBuilder().append(Integer.toString(curTime / 2));
                if (NightMgr.this.mNightTakingTimeView != null) {
                    NightMgr.this.mNightTakingTimeView.setText(time.toString());
                }
            }
        };
        this.mInf.getSCInf().runOnUiThread(run);
    }

    public boolean isTimeShowing() {
        return this.mNightTakingTimeView != null && this.mNightTakingTimeView.getVisibility() == 0;
    }

    /**
     * Shows or hides the bar and button together. A show request while isQFLMagnet is true returns
     * early and leaves both as they are. Showing the bar also hides the guide text and the
     * countdown. Without a bar only the button changes.
     */
    public void setVisibility(boolean visibility) {
        if (this.mNightBar != null) {
            if (!visibility || !this.mInf.getSCInf().isQFLMagnet()) {
                this.mNightBar.setVisible(visibility ? 0 : 8);
            } else {
                return;
            }
            if (visibility) {
                HandlerRunnable run = new HandlerRunnable(this) {
                    @Override
                    public void handleRun() {
                        if (NightMgr.this.mNightTextView != null) {
                            NightMgr.this.mNightTextView.setVisibility(8);
                        }
                    }
                };
                this.mInf.getSCInf().runOnUiThread(run);
                setTimeVisibility(8);
            }
        }
        setBtnVisibility(visibility);
    }

    public void setBtnVisibility(boolean visibility) {
        if (this.mNightBtn != null) {
            this.mNightBtn.setVisible(visibility ? 0 : 8);
        }
    }

    /**
     * Re-lays out for the current orientation before revealing the text so it is not shown with
     * old rules. Showing the text also hides the bar and button, but hiding it does not bring them
     * back.
     */
    public void showText(final boolean visible) {
        HandlerRunnable run = new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (NightMgr.this.mNightTextView != null) {
                    if (visible) {
                        NightMgr.this.updateNightViewDegree(NightMgr.this.mInf.getSCInf().getOrientationDegree());
                    }
                    NightMgr.this.mNightTextView.setVisibility(visible ? 0 : 8);
                }
            }
        };
        this.mInf.getSCInf().runOnUiThread(run);
        if (visible) {
            if (this.mNightBar != null) {
                this.mNightBar.setVisible(8);
            }
            setBtnVisibility(false);
        }
    }

    public boolean isTextShowing() {
        return this.mNightTextView != null && this.mNightTextView.getVisibility() == 0;
    }

    public boolean isNightControlBarShowing() {
        if (this.mNightBar != null) {
            return this.mNightBar.isBarVisible();
        }
        return false;
    }

    public boolean isNightControlBarTouching() {
        return this.isTouchingNightControlBar;
    }

    /**
     * Disabling also clears the touch flag, so isNightControlBarTouching returns false even if no
     * onNightBarUp follows.
     */
    public void setNightBarEnable(boolean enable) {
        if (this.mNightBar != null) {
            this.mNightBar.setEnable(enable);
        }
        if (!enable) {
            this.isTouchingNightControlBar = false;
        }
    }

    /**
     * Puts the given string on the night button as its label.
     */
    public void updateTime(String value) {
        if (this.mNightBtn != null) {
            this.mNightBtn.setText(value);
        }
    }

    /**
     * Centres the bar at half its max step with integer division: 8 gives 4 and 7 gives 3. Only
     * the bar moves; no camera parameter is written.
     */
    public void initCurValue() {
        if (this.mNightBar != null) {
            this.mNightBar.setCurValue(this.mNightBar.getMaxStep() / 2);
        }
    }

    public int getCurValue() {
        if (this.mNightBar != null) {
            return this.mNightBar.getCurValue();
        }
        return 0;
    }

    public void setCurValue(int value) {
        if (this.mNightBar != null) {
            this.mNightBar.setCurValue(value);
        }
    }

    /**
     * Adds the bar, then the button background, button and button text in that order. It then
     * inserts the cover and the frame at index 0, so the frame ends up first and the cover second
     * in the child list, ahead of all other children.
     */
    @Override
    public void addGLBaseViewGroup(GLViewGroup parent) {
        if (parent != null) {
            parent.addView(this.mNightBar.getGLView());
            parent.addView(this.mNightBtn.getGLBg());
            parent.addView(this.mNightBtn.getGLView());
            parent.addView(this.mNightBtn.getGLText());
            parent.addView(0, this.mTakenViewCover);
            parent.addView(0, this.mTakenView);
        }
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup parent) {
        if (parent != null) {
            parent.removeView(this.mNightBar.getGLView());
            parent.removeView(this.mNightBtn.getGLBg());
            parent.removeView(this.mNightBtn.getGLView());
            parent.removeView(this.mNightBtn.getGLText());
            parent.removeView(this.mTakenViewCover);
            parent.removeView(this.mTakenView);
        }
    }

    /**
     * Lays out the GL bar and button for the given position and then shows the button; the bar's
     * visibility is left unchanged.
     */
    @Override
    public void initLayout(Position pos) {
        if (this.mNightBar != null) {
            this.mNightBar.initBarLayout(pos);
        }
        if (this.mNightBtn != null) {
            this.mNightBtn.initLayout(pos);
            setBtnVisibility(true);
        }
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    @Override
    public void onNightBarDown() {
        this.isTouchingNightControlBar = true;
    }

    @Override
    public void onNightBarUp() {
        this.isTouchingNightControlBar = false;
    }

    /**
     * A visible zoom wheel is hidden first, then the new bar step is applied as exposure
     * compensation.
     */
    @Override
    public void onNightBarValueChanged(int value) {
        WheelZoom zoom = this.mInf.getSCInf().getWheelZoom();
        if (zoom != null && zoom.isVisible()) {
            zoom.hideAnimation();
        }
        convertAndSetEVParam(value);
    }

    /**
     * Moves the bar to its default step and writes that step to the camera at once, unlike
     * initCurValue, which only moves the bar.
     */
    public void resetEVVal() {
        if (this.mNightBar != null) {
            int value = this.mNightBar.getDefValue();
            setCurValue(value);
            convertAndSetEVParam(value);
        }
    }

    /**
     * Maps the bar step to a signed offset around the bar's middle. With a max step of 8, step 6
     * gives +2 and step 2 gives -2. Without a bar the offset is 0.
     */
    protected void convertAndSetEVParam(int curValue) {
        int evValue = 0;
        if (this.mNightBar != null) {
            evValue = curValue - (this.mNightBar.getMaxStep() / 2);
        }
        setEVParam(evValue);
    }

    /**
     * Changes the camera parameters by reading, editing and writing them back; nothing is set when
     * there is no camera device or no parameters.
     */
    protected void setEVParam(int evValue) {
        CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
        CameraParameters parameters = null;
        if (camera != null) {
            parameters = camera.getParameters();
        }
        if (camera != null && parameters != null) {
            ParamUpdater paramUpdater = this.mInf.getSCInf().getParamUpdater();
            parameters.setExposureCompensation(evValue);
            // Zoom, jog-zoom and its max value are re-applied from ParamUpdater, so the parameters
            // written back carry the zoom values it tracks along with the new exposure.
            parameters.setZoom(paramUpdater.getParamValue("zoom"));
            parameters.set("jog-zoom", paramUpdater.getParamValue("jog-zoom"));
            parameters.set("app_jog_zoom_max_value", paramUpdater.getParamValue("app_jog_zoom_max_value"));
            camera.setParameters(parameters);
            CameraManager cameraManager = CameraManagerFactory.getAndroidCameraManager(this.mInf.getSCInf().getActCtx());
            if (cameraManager != null) {
                // After setParameters returns, the exposure value is also stored in the camera
                // manager's backup under "exposure-compensation".
                cameraManager.setParamToBackup("exposure-compensation", evValue);
            }
        }
    }

    /**
     * HandlerRunnable reports itself here for removal, and the request is passed on to
     * removePostRunnable on the shot context.
     */
    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        this.mInf.getSCInf().removePostRunnable(runnable);
    }
}
