/*
 * Draws and drives a semicircular zoom dial built from GL views: a wheel image, a ratio label and
 * a fixed center line anchored near the bottom of the screen. init measures the label and derives
 * the circle geometry, load rasterizes the dial, and setInit splits the dial's arc into
 * SectionInfo entries that map angle ranges to zoom-ratio ranges per zoom bar and physical camera.
 * During a drag the GLWheelZoomInf callbacks setRotateAngle and onWheelValueChanged turn touch
 * movement into an angle and the angle into a ratio for the zoom manager, while zoomRatioToAngle
 * does the reverse when the wheel opens. Showing the wheel posts GL command 201, which hides it
 * after two seconds, and each reset replaces that pending command. switchBar moves between zoom
 * bars, either toggling ultra-wide at once or changing the camera under the ZOOMBAR_SWITCHING
 * flag, which notifySwitchingFinished clears.
 */
package com.lge.camera.ui.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.icu.text.DecimalFormat;
import android.icu.text.NumberFormat;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.components.CircleWheelViewItem;
import com.lge.camera.components.RotationInfo;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.angle.ZoomMgr.InAndOutZoomInfo;
import com.lge.camera.gl.component.wheel.GLStencilImage;
import com.lge.camera.gl.component.wheel.GLWheelText;
import com.lge.camera.gl.component.wheel.GLWheelZoom;
import com.lge.camera.gl.component.wheel.GLWheelZoomInf;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLPosParam.ALIGN;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator.TYPE;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class WheelZoom implements UiGLBase, GLWheelZoomInf {
    /**
     * Zoom bar section indices; mCurrentZoomSection holds one of these and indexes both
     * mZoomBarInfo and the zoom manager's in-and-out list.
     */
    public static final int FIRST_SECTION = 0;
    /**
     * Tick and center line sizes in dp, converted with Utils.dpToPx; the center height sizes both
     * the long ticks in setWheelItem and the center line bitmap, which init pads by 2 pixels.
     */
    private static final float LINE_CENTER_HEIGHT = 8.5f;
    private static final float LINE_CENTER_WIDTH = 1.5f;
    private static final float LINE_HEIGHT = 5.5f;
    private static final float LINE_WIDTH = 1.0f;
    public static final int SECOND_SECTION = 1;
    /**
     * Values for mSwitchDirection; changeZoomSection treats 0 as a step to the next section and
     * any other value as a step back.
     */
    public static final int SWITCHING_ZOOMIN = 0;
    public static final int SWITCHING_ZOOMOUT = 1;
    public static final int THIRD_SECTION = 2;
    /**
     * Auto-hide delay in milliseconds; onResetDisappearTime posts its command with the same 2000
     * written as a literal.
     */
    private static final int WHEEL_VISIBLE_TIME = 2000;
    /**
     * Created in init, added to mGLViewGroup in this order, and released and set to null by
     * unbind; setVisible and isVisible check them for null, so those two tolerate calls after
     * unbind.
     */
    public GLViewGroup mGLViewGroup = null;
    public GLWheelZoom mGLWheelImage = null;
    public GLWheelText mGLWheelText = null;
    public GLStencilImage mGLCenterLine = null;
    /**
     * Label size in pixels: the width is measured in init for the sample text "x2.0", the height
     * is the focus button drawable's intrinsic height; load and setWheelZoomPos size the label
     * with both.
     */
    private int mWheelTextW = 0;
    private int mWheelTextH = 0;
    /**
     * Center line bitmap size in pixels, computed once in init.
     */
    private int mCenterLineW = 0;
    private int mCenterLineH = 0;
    /**
     * Bar section the wheel currently maps against; mPrevZoomSection lets onWheelValueChanged push
     * a ratio when only the section changed and the integer ratio stayed the same.
     */
    protected int mCurrentZoomSection = 0;
    protected int mPrevZoomSection = 0;
    /**
     * Screen width used for the geometry, read from index 1 of Utils.getLCDsize in initVariables.
     */
    protected int mWidth = 0;
    protected RotationInfo mRotationInfo = new RotationInfo();
    protected Paint mCenterHolePaint = new Paint();
    protected Paint mDefaultPaint = new Paint();
    protected Paint mLinePaint = new Paint();
    protected Paint mItemPaint = new Paint();
    protected Paint mTextPaint = new Paint();
    protected Paint mMaxDisplayTextPaint = new Paint();
    /**
     * Rotation limits in degrees; setInit replaces them with 90 minus the total item span and 90,
     * and setLimitAngle forwards them to the wheel image.
     */
    protected float mMinAngle = 0.0f;
    protected float mMaxAngle = 180.0f;
    /**
     * Arc of the circle whose chord spans the screen width; 120 gives radius = width / (2 · sin
     * 60°), about width / 1.732.
     */
    protected float mCircularSectorAngle = 120.0f;
    /**
     * Degrees per pixel of touch movement, before the section multiplier and steep-section scaling
     * in getRotateAngle.
     */
    protected float mRotateSpeed = 0.1f;
    /**
     * Outer and inner radius of the ring and the circle center in bitmap coordinates, all set by
     * initVariables; the inner radius is 78 % of the outer.
     */
    protected float mCircleRadius = 0.0f;
    protected float mInnerRadius = 0.0f;
    protected float mCenterX = 0.0f;
    protected float mCenterY = 0.0f;
    /**
     * Height of the visible arc segment, R · (1 − cos 60°), which is half the radius; the show and
     * hide slides scale their travel from it.
     */
    protected int mMaxY = 0;
    protected int mMinY = 0;
    protected int mMaxTextY = 0;
    protected int mMinTextY = 0;
    /**
     * Sum of all item spans from getTotalAngle; it sets the lower rotation limit as 90 minus this
     * value.
     */
    private float mTotalAngle = 0.0f;
    /**
     * −1 means no tick has been felt yet; checkStartPoint resets it at each touch start so the
     * first qualifying ratio vibrates.
     */
    private int mPrevHapticPos = -1;
    /**
     * Rebuilt by initWheelItemDrawing: the drawable items in arc order, the span of each section
     * item, the SectionInfo angle-to-ratio table, and the camera ids that receive an icon. The
     * n-th section span belongs to the n-th SectionInfo because setInit consumes spans in step
     * with the entries it adds.
     */
    private ArrayList<CircleWheelViewItem> mCircleWheelViewItemList = null;
    private ArrayList<Float> mSectionAngleList = null;
    private ArrayList<SectionInfo> mSectionInfoList = null;
    private ArrayList<Integer> mSupportAngleList = null;
    /**
     * Dial overlay of ticks, icons and end label; owned here, recycled by clearCircularBmp and
     * unbind before it is replaced or dropped.
     */
    private Bitmap mCircularItemBitmap = null;
    /**
     * The angleToZoomRatio result, its int copy, and the last ratio pushed to the zoom manager;
     * ratios are in hundredths, as the end label in setWheelItem divides by 100, so 250 reads as
     * x2.5.
     */
    protected float mZoomRatio = 0.0f;
    protected int mToBeValue = 0;
    protected int mRatio = 0;
    /**
     * Hold counts at the x1.0 boundary; setRotateAngle uses the same numbers as literals, 20 when
     * crossing downward and 15 when crossing upward.
     */
    protected final int X1_MAX_COUNT_UP = 15;
    protected final int X1_MAX_COUNT_DOWN = 20;
    /**
     * Consecutive moves held at the x1.0 boundary; reset to 0 by any move that is not held.
     */
    protected int mOpticChangeTryCount = 0;
    /**
     * The x1.0 window: −1 until setInit finds a section whose start displays as 1.0, then that
     * start angle and 1.005 times it; setRotateAngle holds only when mDownResistAngle is above 0.
     */
    protected float mDownResistAngle = -1.0f;
    protected float mUpResistAngle = -1.0f;
    /**
     * True when the current touch began inside the x1.0 window; while true, setRotateAngle does
     * not hold at the boundary.
     */
    protected boolean isZoomStartDefault = false;
    /**
     * Set by initLayout and cleared by unload; setWheelZoomPos does nothing while it is false.
     */
    private boolean mIsInit = false;
    /**
     * Scratch rectangle reused by drawTextCentred for text bounds, so drawing allocates no Rect
     * per label.
     */
    private final Rect textBounds = new Rect();
    /**
     * Bars in the zoom manager's order, refilled by initZoomBarInfo; switchBar reads the
     * ultra-wide flag of the entry at the current section.
     */
    protected ArrayList<ZoomBarInfo> mZoomBarInfo = new ArrayList();
    /**
     * Direction of the switch in progress, set by switchBar before changeZoomSection reads it.
     */
    private int mSwitchDirection = 0;
    /**
     * Context interface through which all camera, GL and zoom managers are reached.
     */
    public final CtxInf mInf;

    /**
     * One contiguous arc of the wheel with its zoom-ratio range. Several entries share one
     * mSectionId when a bar spans several rear physical cameras; mCameraId is the bar's camera id
     * and mPhysicalCameraId the lens that owns this range.
     */
    public class SectionInfo {
        protected int mCameraId;
        protected float mMaxAngle;
        protected int mMaxRatio;
        protected float mMinAngle;
        protected int mMinRatio;
        protected int mPhysicalCameraId;
        protected int mSectionId;

        public SectionInfo(int sectionId, float minAngle, float maxAngle, int minRatio, int maxRatio, int cameraId, int physicalCameraId) {
            this.mSectionId = sectionId;
            this.mMinAngle = minAngle;
            this.mMaxAngle = maxAngle;
            this.mMinRatio = minRatio;
            this.mMaxRatio = maxRatio;
            this.mCameraId = cameraId;
            this.mPhysicalCameraId = physicalCameraId;
        }

        /**
         * Span in degrees; angleToZoomRatio and zoomRatioToAngle divide by it, while
         * isSpeedAdjustmentNeeded checks it for zero first.
         */
        public float getIntervalAngle() {
            return this.mMaxAngle - this.mMinAngle;
        }

        /**
         * Span of ratios, e.g. [200, 499] gives 299; used as the divisor in zoomRatioToAngle and
         * the scale in angleToZoomRatio.
         */
        public int getIntervalZoomRatio() {
            return this.mMaxRatio - this.mMinRatio;
        }

        /**
         * Log text of the section's id and ranges, printed by setInit for each entry.
         */
        public String getString() {
            return "section " + this.mSectionId + " , minAngle " + this.mMinAngle + " , maxAngle " + this.mMaxAngle + " , minRatio " + this.mMinRatio + " , maxRatio " + this.mMaxRatio;
        }
    }

    /**
     * One zoom bar as reported by the zoom manager: its camera id, maximum ratio and whether it is
     * the ultra-wide bar. setInit treats the flag as ultra-wide only on the first entry.
     */
    public class ZoomBarInfo {
        private float mWIDTH_UNIT;
        private Rect mZoomArea;
        protected int mCameraId;
        protected int mMaxZoomRatio;
        protected boolean mUltraWide;
        private Rect mZoomAreaWide;
        private float mWIDTH_UNIT_WIDE;

        /**
         * Without an ultra-wide argument the bar is not ultra-wide and its wide-area fields stay
         * empty.
         */
        public ZoomBarInfo(int cameraId, int maxZoomRatio) {
            this.mCameraId = cameraId;
            this.mMaxZoomRatio = maxZoomRatio;
            this.mUltraWide = false;
            this.mZoomAreaWide = null;
            this.mWIDTH_UNIT_WIDE = 0.0f;
        }

        public ZoomBarInfo(int cameraId, int maxZoomRatio, boolean isUltraWide) {
            this(cameraId, maxZoomRatio);
            this.mUltraWide = isUltraWide;
        }
    }

    /**
     * Keeps the context; no views or geometry exist until init runs.
     */
    public WheelZoom(CtxInf inf) {
        this.mInf = inf;
    }

    /**
     * Delegates to the context so GL components built with this object reach the shot context.
     */
    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    /**
     * Builds the GL view tree and geometry; it must precede load and initLayout, which read the
     * sizes set here. initVariables runs before the label is sized, and the radius it computes
     * feeds getCircleWidth and getOutInRadiusCenter later.
     */
    @Override
    public void init() {
        this.mGLViewGroup = new GLViewGroup(this);
        this.mGLWheelImage = new GLWheelZoom(this);
        this.mGLWheelText = new GLWheelText(this);
        this.mGLCenterLine = new GLStencilImage(this);
        this.mGLViewGroup.addView(this.mGLWheelImage);
        this.mGLViewGroup.addView(this.mGLWheelText);
        this.mGLViewGroup.addView(this.mGLCenterLine);
        this.mGLCenterLine.setRotatable(false);
        initVariables();
        // Sample text used only to measure the label width; updateWheelText replaces it with the
        // real ratio.
        this.mGLWheelText.setText("x2.0");
        this.mGLWheelText.setTextSize(12.0f);
        this.mWheelTextW = this.mGLWheelText.getMeasureText("x2.0", (int) Utils.dpToPx(this.mInf.getSCInf().getActCtx(), 7.0f));
        this.mWheelTextH = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.btn_camera_zoom_focus).getIntrinsicHeight();
        this.mGLWheelText.setImageSize(this.mWheelTextW, this.mWheelTextH);
        // Center line is 1.5dp wide and 8.5dp plus 2 pixels tall; at density 3 that is round(4.5)
        // = 5 by round(25.5) + 2 = 28 pixels.
        this.mCenterLineW = Math.round(Utils.dpToPx(this.mInf.getSCInf().getActCtx().getApplicationContext(), 1.5f));
        this.mCenterLineH = Math.round(Utils.dpToPx(this.mInf.getSCInf().getActCtx().getApplicationContext(), LINE_CENTER_HEIGHT)) + 2;
    }

    /**
     * Rasterizes every bitmap the GL views show and skips all work when zoom is unsupported. It
     * needs init's sizes, and because it rebuilds the section table through initWheelItemDrawing,
     * calling it again (as refresh does) also resets the angle mapping.
     */
    @Override
    public void load() {
        if (!PropMgr.SUPPORT.ZOOM.mSpt) {
            return;
        }
        Bitmap textBgBitmap = getNinePatchDrawable(R.drawable.btn_camera_zoom_focus, this.mInf.getSCInf().getActCtx(), this.mWheelTextW, this.mWheelTextH);
        this.mGLWheelText.setImageBitmap(textBgBitmap);
        this.mGLWheelText.setTextColor(getSCInf().getActCtx().getColor(R.color.camera_black_txt));
        Bitmap centerLineBitmap = getDrawable(R.drawable.ic_camera_zoom_line_center, this.mInf.getSCInf().getActCtx(), this.mCenterLineW, this.mCenterLineH);
        this.mGLCenterLine.setImageBitmap(centerLineBitmap);
        // Must run before the wheel bitmap is composed below, because it produces
        // mCircularItemBitmap and the section table.
        initWheelItemDrawing();
        Drawable circleBg = DP.get(this.mInf).getDrawable(this.mInf.getSCInf().isSwivelState() ? R.drawable.swivel_bg_camera_zoom_circle : R.drawable.bg_camera_zoom_circle);
        // Square canvas of getCircleWidth; a radius of 623.5 truncates to 623 and gives 1246
        // pixels.
        Bitmap wheelBitmap = Bitmap.createBitmap(getCircleWidth(), getCircleWidth(), Config.ARGB_8888);
        Canvas canvas = new Canvas(wheelBitmap);
        circleBg.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        circleBg.draw(canvas);
        // Ticks, icons and the end label are drawn over the background from the same origin, so
        // both share the circle center.
        if (this.mCircularItemBitmap != null) {
            canvas.drawBitmap(this.mCircularItemBitmap, 0.0f, 0.0f, this.mDefaultPaint);
        }
        this.mGLWheelImage.setImageBitmap(wheelBitmap);
    }

    @Override
    public void onPressed(boolean isPressed) {
    }

    @Override
    public void onClick() {
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    /**
     * Marks the layout uninitialized so setWheelZoomPos does nothing until initLayout runs again,
     * hides without animation, which clears the ZOOMING state if the wheel was shown, and cancels
     * any pending auto-hide command.
     */
    @Override
    public void unload() {
        this.mIsInit = false;
        setVisible(8, false);
        if (this.mInf.getSCInf().getGLCtx() != null) {
            this.mInf.getSCInf().getGLCtx().removeCmd(201, null);
        }
    }

    @Override
    public void start() {
    }

    /**
     * Hides at once and cancels the pending auto-hide, but keeps mIsInit, so positioning still
     * works afterwards.
     */
    @Override
    public void stop() {
        setVisible(8, false);
        if (this.mInf.getSCInf().getGLCtx() != null) {
            this.mInf.getSCInf().getGLCtx().removeCmd(201, null);
        }
    }

    /**
     * The pending hide command is dropped first so it cannot run hideAnimation against views being
     * released; the group is emptied before each child is unbound and set to null, and the item
     * bitmap is recycled last.
     */
    @Override
    public void unbind() {
        if (this.mInf.getSCInf().getGLCtx() != null) {
            this.mInf.getSCInf().getGLCtx().removeCmd(201, null);
        }
        if (this.mGLViewGroup != null) {
            this.mGLViewGroup.onUnbind();
            this.mGLViewGroup.removeAllViews();
            this.mGLViewGroup = null;
        }
        if (this.mGLWheelImage != null) {
            this.mGLWheelImage.onUnbind();
            this.mGLWheelImage = null;
        }
        if (this.mGLWheelText != null) {
            this.mGLWheelText.onUnbind();
            this.mGLWheelText = null;
        }
        if (this.mGLCenterLine != null) {
            this.mGLCenterLine.onUnbind();
            this.mGLCenterLine = null;
        }
        // Recycles only a live bitmap; the field is cleared either way.
        if (!(this.mCircularItemBitmap == null || this.mCircularItemBitmap.isRecycled())) {
            this.mCircularItemBitmap.recycle();
        }
        this.mCircularItemBitmap = null;
    }

    @Override
    public void onTouchMoveCanceled() {
    }

    @Override
    public GLViewBase getGLView() {
        return this.mGLViewGroup;
    }

    /**
     * The wheel image alone, distinct from getGLView, which returns the whole group.
     */
    public GLViewBase getGLWheelView() {
        return this.mGLWheelImage;
    }

    /**
     * 0 shows and any other value hides. Hiding without animation while shown ends the ZOOMING
     * state here, whereas the animated hide path does not clear it. Hiding also re-runs
     * setWheelZoomPos with the non-recording layout, so the next show starts from that position
     * until it is laid out again.
     */
    public void setVisible(int visibility, boolean animation) {
        if (isVisible() && visibility != 0 && !animation) {
            CamLog.d("CameraApp", "ST.FUNC.ZOOMING.clear");
            StateDirector.FUNC.ZOOMING.clear();
        }
        if (visibility != 0) {
            setWheelZoomPos(false);
        }
        if (this.mGLViewGroup != null) {
            this.mGLViewGroup.setVisible(visibility);
        }
        if (this.mGLWheelImage != null) {
            this.mGLWheelImage.setVisible(visibility);
        }
        if (this.mGLWheelText != null) {
            this.mGLWheelText.setVisible(visibility);
        }
        if (this.mGLCenterLine != null) {
            this.mGLCenterLine.setVisible(visibility);
        }
    }

    /**
     * False when the wheel image does not exist.
     */
    public boolean isCollapsing() {
        if (this.mGLWheelImage != null) {
            return this.mGLWheelImage.isCollapsing();
        }
        return false;
    }

    /**
     * False after unbind; otherwise the group's visibility stands for the whole wheel.
     */
    public boolean isVisible() {
        boolean visible = false;
        if (this.mGLViewGroup == null) {
            return false;
        }
        if (this.mGLViewGroup.isVisible()) {
            visible = true;
        }
        return visible;
    }

    /**
     * Enables layout, places the views once and starts hidden; the flag must be set before
     * setWheelZoomPos, or that call returns early.
     */
    public void initLayout() {
        this.mIsInit = true;
        setWheelZoomPos(false);
        setVisible(8, false);
    }

    /**
     * Anchors all three views at the bottom center of a screen-sized group. The wheel's bottom
     * margin is negative, so most of the circle lies below the screen edge; the center line and
     * label are raised into the ring band. It logs and returns when not initialized or when the
     * FINISH state is not valid.
     */
    public void setWheelZoomPos(boolean isVideoRecording) {
        if (!this.mIsInit || !ST.get().isValid(StateDirector.VAL.FINISH)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[WheelZoom] setWheelZoomPos init ");
            stringBuilder.append(this.mIsInit);
            stringBuilder.append(" ");
            stringBuilder.append(" isFinish ? ");
            stringBuilder.append(!ST.get().isValid(StateDirector.VAL.FINISH));
            CamLog.w("CameraApp", stringBuilder.toString());
            return;
        }
        int[] lcdsize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        // The preview margin ratio is the default; only outside swivel state does video recording
        // switch to the recording background ratio.
        float percent = RC.get(this.mInf).getPreviewBottomMarginRatio();
        if (!this.mInf.getSCInf().isSwivelState() && isVideoRecording) {
            percent = RC.get(this.mInf).getVideoRecBgHeightWheelRatio();
        }
        int bottomMargin = RC.get(this.mInf).getSizeByPercentage(true, percent);
        // A nonzero position supplied by the shot context overrides the computed margin.
        int preBottom = this.mInf.getSCInf().getWheelZoomPos(isVideoRecording);
        if (preBottom != 0) {
            bottomMargin = preBottom;
        }
        // Example: circle width 1246 and margin 200 give −1046, leaving the top 200 pixels of the
        // circle on screen.
        bottomMargin = -(getCircleWidth() - bottomMargin);
        // Center line margin is round(R + inner − 1) plus the wheel margin; with R 623.5, inner
        // 486.3 and margin −1046 that is 1109 − 1046 = 63.
        int marginRatio = Math.round((this.mCircleRadius + this.mInnerRadius) - 1.0f) + bottomMargin;
        // The label is raised further by getOutInRadiusCenter of its own height, which centers it
        // within the ring between the inner and outer radius.
        int textMarginTop = Math.round(getOutInRadiusCenter((float) this.mWheelTextH)) + marginRatio;
        GLPosParam gLGroupPosParam = this.mGLViewGroup.getPosParam();
        // The group is sized with index 1 of the LCD size first, then index 0, the same index-1
        // width used in initVariables.
        gLGroupPosParam.setSize(lcdsize[1], lcdsize[0]);
        this.mGLViewGroup.setPosParam(gLGroupPosParam);
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("setWheelZoomPos mGLViewGroup ");
        stringBuilder2.append(lcdsize[1]);
        stringBuilder2.append(" , ");
        stringBuilder2.append(lcdsize[0]);
        CamLog.d("CameraApp", stringBuilder2.toString());
        GLPosParam imageParam = this.mGLWheelImage.getPosParam();
        imageParam.setSize(getCircleWidth(), getCircleWidth());
        imageParam.addRule(ALIGN.CENTER_HORI, ALIGN.PARENT_BOTTOM);
        imageParam.setMargin(0, 0, 0, bottomMargin);
        this.mGLWheelImage.setPosParam(imageParam);
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append("setWheelZoomPos mGLWheelImage ");
        stringBuilder3.append(getCircleWidth());
        stringBuilder3.append(" , ");
        stringBuilder3.append(bottomMargin);
        CamLog.d("CameraApp", stringBuilder3.toString());
        GLPosParam textParam = this.mGLWheelText.getPosParam();
        textParam.setSize(this.mWheelTextW, this.mWheelTextH);
        textParam.addRule(ALIGN.CENTER_HORI, ALIGN.PARENT_BOTTOM);
        textParam.setMargin(0, 0, 0, textMarginTop);
        this.mGLWheelText.setPosParam(textParam);
        GLPosParam lineParam = this.mGLCenterLine.getPosParam();
        lineParam.setSize(this.mCenterLineW, this.mCenterLineH);
        lineParam.addRule(ALIGN.CENTER_HORI, ALIGN.PARENT_BOTTOM);
        lineParam.setMargin(0, 0, 0, marginRatio);
        this.mGLCenterLine.setPosParam(lineParam);
    }

    /**
     * Opens the wheel with a 300 ms slide and returns false, changing nothing, while a self-timer
     * runs or the group is already visible. The views are made visible, the auto-hide timer is
     * armed, the angle is restored from the current zoom ratio and the layout is refreshed before
     * the slide starts from the group's current center.
     */
    public boolean showAnimation(boolean isVideoRecording) {
        if (StateDirector.FUNC.TIMER.isSet()) {
            return false;
        } else if (this.mGLViewGroup.isVisible()) {
            return false;
        } else {
            setVisible(0, true);
            onResetDisappearTime();
            int lcdWidth = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true)[0];
            // Travel in pixels: screen height × mMaxY / LCD width, in integer arithmetic; 2160 ×
            // 311 / 1080 gives 622.
            float distance = ((float) ((this.mInf.getSCInf().getGLCtx().getScreenBound().height * this.mMaxY) / lcdWidth)) + 0.0f;
            expandAfterInit();
            setWheelZoomPos(isVideoRecording);
            updateWheelText();
            // onWheelVisibleChanged(true) fires when the slide starts; the opening and collapsing
            // flags are both cleared when it ends.
            AnimatorListener animatorListener = new AnimatorListener() {
                @Override
                public void onAnimationStart(GLAnimator animator) {
                    WheelZoom.this.onWheelVisibleChanged(true);
                }

                @Override
                public void onAnimationEnd(GLAnimator animator) {
                    WheelZoom.this.mGLWheelImage.setOpenning(false);
                    WheelZoom.this.mGLWheelImage.setCollapsing(false);
                }
            };
            this.mGLWheelImage.setOpenning(true);
            this.mGLWheelImage.setCollapsing(false);
            this.mGLViewGroup.startAnimator(this.mGLViewGroup.getPosition().centerY(), this.mGLViewGroup.getPosition().centerY() + distance, TYPE.TRANSLATE_Y, 300, animatorListener).setInterpolator(new DecelerateInterpolator(1.5f));
            return true;
        }
    }

    /**
     * Slides the wheel back by the same distance as showAnimation and only hides the views once
     * the slide ends; does nothing when already hidden. A pending auto-hide is removed first so it
     * cannot start a second slide.
     */
    public void hideAnimation() {
        if (isVisible()) {
            if (this.mInf.getSCInf().getGLCtx().hasCmd(201, null)) {
                this.mInf.getSCInf().getGLCtx().removeCmd(201, null);
            }
            AnimatorListener animatorListener = new AnimatorListener() {
                @Override
                public void onAnimationStart(GLAnimator animator) {
                    WheelZoom.this.onWheelVisibleChanged(false);
                }

                @Override
                public void onAnimationEnd(GLAnimator animator) {
                    WheelZoom.this.setVisible(8, true);
                    WheelZoom.this.mGLWheelImage.setOpenning(false);
                    WheelZoom.this.mGLWheelImage.setCollapsing(false);
                }
            };
            int lcdWidth = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true)[0];
            float distance = ((float) ((this.mInf.getSCInf().getGLCtx().getScreenBound().height * this.mMaxY) / lcdWidth)) + 0.0f;
            this.mGLWheelImage.setOpenning(false);
            this.mGLWheelImage.setCollapsing(true);
            if (this.mInf.getSCInf().getGLCtx().getCurrentRenderModeUi() == 0) {
                this.mInf.getSCInf().getGLCtx().checkTimeStamp();
                this.mInf.getSCInf().getGLCtx().setRenderModeUi(1);
            }
            this.mGLViewGroup.startAnimator(this.mGLViewGroup.getPosition().centerY(), this.mGLViewGroup.getPosition().centerY() - distance, TYPE.TRANSLATE_Y, 300, animatorListener).setInterpolator(new DecelerateInterpolator(1.5f));
        }
    }

    /**
     * Reloads bitmaps only once init has measured the label; before init mWheelTextW is 0 and the
     * GL views do not exist.
     */
    public void refresh() {
        if (this.mWheelTextW != 0) {
            load();
        }
    }

    /**
     * On show it hides the angle buttons and starts a zoom session; on hide the session ends only
     * when no pinch zoom is in progress, so a gesture keeps its session while the wheel closes.
     */
    @Override
    public void onWheelVisibleChanged(boolean visible) {
        if (visible) {
            this.mInf.getSCInf().doHideAngleBtn(false);
            this.mInf.getSCInf().onZoomStart();
            this.mInf.getSCInf().onZoomBarShow();
            return;
        }
        if (!StateDirector.FUNC.GESTURE_ZOOMING.isSet()) {
            this.mInf.getSCInf().onZoomEnd();
        }
        this.mInf.getSCInf().onZoomBarHide();
    }

    /**
     * Maps the wheel angle to a ratio within the current bar section and pushes it to the zoom
     * manager only when the integer ratio or the section changed, so small moves inside one ratio
     * step send nothing.
     */
    @Override
    public void onWheelValueChanged(float angle) {
        this.mZoomRatio = angleToZoomRatio(angle, this.mCurrentZoomSection, this.mInf.getSCInf().getCamCtx().getCameraId());
        this.mToBeValue = (int) this.mZoomRatio;
        if (this.mRatio != this.mToBeValue || this.mCurrentZoomSection != this.mPrevZoomSection) {
            this.mRatio = this.mToBeValue;
            this.mPrevZoomSection = this.mCurrentZoomSection;
            setParameter();
            // Vibrates when the tenths digit is 0, 3, 6 or 9: ratio 230 gives (230 % 100) / 10 = 3
            // and vibrates, 245 gives 4 and does not. mPrevHapticPos stops repeats while the digit
            // stays the same.
            int ratioValue = (this.mRatio % 100) / 10;
            if (ratioValue % 3 == 0 && this.mPrevHapticPos != ratioValue) {
                AudioUtil.performHapticFeedback(this.mInf.getSCInf().getAct().findViewById(R.id.camera_ui_gl_view), 65574);
                this.mPrevHapticPos = ratioValue;
            }
        }
        // The label is refreshed on every call, even when no new ratio was pushed.
        updateWheelText();
    }

    /**
     * Label text comes from the zoom manager, so it reflects the ratio that manager holds rather
     * than mRatio.
     */
    public void updateWheelText() {
        this.mGLWheelText.setText(this.mInf.getSCInf().getZoomMgr().getZoomRatioText());
    }

    /**
     * Restarts the auto-hide timer: any pending command 201 is replaced by a new one that runs
     * hideAnimation after 2000 ms. showAnimation and doBarSwitch call it to keep the wheel open.
     */
    @Override
    public void onResetDisappearTime() {
        if (this.mInf.getSCInf().getGLCtx().hasCmd(201, null)) {
            this.mInf.getSCInf().getGLCtx().removeCmd(201, null);
        }
        this.mInf.getSCInf().getGLCtx().sendCmd(201, new Runnable() {
            @Override
            public void run() {
                WheelZoom.this.hideAnimation();
            }
        }, 2000);
    }

    /**
     * Dispatches to the show or hide slide; both return early when nothing needs to change.
     */
    @Override
    public void showWheel(boolean show, boolean isVideoRecording) {
        if (show) {
            showAnimation(isVideoRecording);
        } else {
            hideAnimation();
        }
    }

    @Override
    public void setDegree(int degree) {
    }

    /**
     * Unless a camera change is under way, copies the zoom manager's ratio text to the angle
     * manager and updates its button selection.
     */
    @Override
    public void onTouchUp(float curAngle) {
        if (!ST.get().isCameraChanging()) {
            this.mInf.getSCInf().getAngleMgr().setRatioText(this.mInf.getSCInf().getZoomMgr().getZoomRatioText());
            this.mInf.getSCInf().getAngleMgr().setButtonsSelected();
        }
    }

    /**
     * Derives the circle geometry from the screen width so the chord of a 120° arc equals that
     * width. For width 1080: R = 1080 / (2 · sin 60°) ≈ 623.5, inner ≈ 486.3, mMaxY = (int)(R ·
     * 0.5) = 311, mMinTextY = (int)(0.7 · 103) = 72, mMaxTextY = 486 − 311 = 175, center (540,
     * 623.5).
     */
    public void initVariables() {
        this.mWidth = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true)[1];
        setCircularSectorAngle(120.0f);
        this.mCircleRadius = ((float) getWidth()) / (((float) Math.sin(Math.toRadians((double) (this.mCircularSectorAngle / 2.0f)))) * 2.0f);
        this.mInnerRadius = this.mCircleRadius * 0.78f;
        this.mMinY = 0;
        this.mMaxY = (int) (this.mCircleRadius * (1.0f - ((float) Math.cos(Math.toRadians((double) (this.mCircularSectorAngle / 2.0f))))));
        this.mMinTextY = (int) (0.7d * ((double) (this.mMaxY / 3)));
        this.mMaxTextY = ((int) this.mInnerRadius) - this.mMaxY;
        this.mCenterX = 0.0f + ((float) (getWidth() / 2));
        this.mCenterY = 0.0f + this.mCircleRadius;
        CamLog.d("CameraApp", " mCircleRadius " + this.mCircleRadius + " center " + this.mCenterX + "," + this.mCenterY + " mMaxY " + this.mMaxY + " mInnerRadius " + this.mInnerRadius);
    }

    /**
     * Screen width captured by initVariables, not the width of any view.
     */
    private int getWidth() {
        return this.mWidth;
    }

    /**
     * Truncates the radius before doubling: 623.5 gives 1246.
     */
    private int getCircleWidth() {
        return ((int) this.mCircleRadius) * 2;
    }

    /**
     * Rebuilds the wheel model from scratch: fresh lists, bar info from the zoom manager, then
     * setInit, which fills the lists and sets the rotation limits. The paints are then configured,
     * and the item bitmap is drawn last because getCircularItemBitmap draws with mLinePaint,
     * mDefaultPaint and mMaxDisplayTextPaint.
     */
    public void initWheelItemDrawing() {
        this.mCircleWheelViewItemList = new ArrayList();
        this.mSectionAngleList = new ArrayList();
        this.mSectionInfoList = new ArrayList();
        this.mSupportAngleList = new ArrayList();
        initZoomBarInfo();
        setInit(this.mZoomBarInfo);
        this.mCenterHolePaint = new Paint();
        // Paint that erases destination pixels wherever it draws (PorterDuff DST_OUT).
        this.mCenterHolePaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
        this.mTextPaint = new Paint();
        int textSize = getSCInf().getActCtx().getResources().getDimensionPixelSize(R.dimen.text_size_14);
        this.mTextPaint.setTextAlign(Align.CENTER);
        this.mTextPaint.setTextSize(((float) textSize) * 1.0f);
        Paint paint = this.mTextPaint;
        // Style 1 is bold.
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        paint = new Paint();
        this.mMaxDisplayTextPaint = paint;
        paint.setTextSize(((float) textSize) * 0.75f);
        paint = this.mMaxDisplayTextPaint;
        // −1 is opaque white in ARGB; the same color is used for the tick lines.
        paint.setColor(-1);
        setPaintAntiAlias(this.mCenterHolePaint, true);
        setPaintAntiAlias(this.mDefaultPaint, true);
        setPaintAntiAlias(this.mLinePaint, true);
        paint = this.mLinePaint;
        paint.setColor(-1);
        setPaintAntiAlias(this.mItemPaint, true);
        setPaintAntiAlias(this.mTextPaint, true);
        setPaintAntiAlias(this.mMaxDisplayTextPaint, true);
        this.mItemPaint.setAlpha(255);
        this.mDefaultPaint.setAlpha(255);
        this.mLinePaint.setAlpha(255);
        this.mTextPaint.setAlpha(255);
        this.mMaxDisplayTextPaint.setAlpha(255);
        clearCircularBmp();
        this.mCircularItemBitmap = getCircularItemBitmap(this.mCircleWheelViewItemList, this.mInnerRadius, this.mCircleRadius, 0.0f, 0);
    }

    /**
     * Recycles a live bitmap and clears the field, so the next build starts without one.
     */
    protected void clearCircularBmp() {
        if (!(this.mCircularItemBitmap == null || this.mCircularItemBitmap.isRecycled())) {
            this.mCircularItemBitmap.recycle();
        }
        this.mCircularItemBitmap = null;
    }

    /**
     * Copies the zoom manager's in-and-out zoom list into mZoomBarInfo in the same order, so a
     * section index refers to the same bar in both lists, as doBarSwitch and switchBar assume.
     */
    protected void initZoomBarInfo() {
        if (this.mZoomBarInfo != null) {
            this.mZoomBarInfo.clear();
        }
        Iterator it = this.mInf.getSCInf().getZoomMgr().getInAndOutZoomInfo().iterator();
        while (it.hasNext()) {
            InAndOutZoomInfo barinfo = (InAndOutZoomInfo) it.next();
            addBarInfo(barinfo.mCameraId, barinfo.mMaxZoomRatio, barinfo.mUltraWide);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[Wheel] mInAndOutZoomBar CameraID : ");
            stringBuilder.append(barinfo.mCameraId);
            stringBuilder.append(" maxRatio : ");
            stringBuilder.append(barinfo.mMaxZoomRatio);
            CamLog.d("CameraApp", stringBuilder.toString());
        }
    }

    /**
     * Creates the list on first use and appends without checking for duplicates.
     */
    public void addBarInfo(int cameraId, int maxZoomRatio, boolean isUltraWide) {
        if (this.mZoomBarInfo == null) {
            this.mZoomBarInfo = new ArrayList();
        }
        this.mZoomBarInfo.add(new ZoomBarInfo(cameraId, maxZoomRatio, isUltraWide));
    }

    /**
     * A BitmapDrawable with a bitmap returns that bitmap directly; any other drawable is drawn
     * into a new bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        // Drawables without an intrinsic size (0 or less) get a 1 × 1 bitmap.
        Bitmap bitmap = drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 ? Bitmap.createBitmap(1, 1, Config.ARGB_8888) : Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a fixed sample dial: wide, normal and tele icons separated by runs of 14, 25 and 34
     * ticks, then an "x10" end label, and sets the rotation limits from its total span.
     */
    public void setInitItemSample() {
        float lineWidth = Utils.dpToPx(this.mInf.getSCInf().getActCtx().getApplicationContext(), 0.5f);
        float lineHeight = Utils.dpToPx(this.mInf.getSCInf().getActCtx().getApplicationContext(), 7.5f);
        this.mCircleWheelViewItemList.add(new CircleWheelViewItem(R.drawable.ic_camera_zoom_wide, 1, 0.0f, 0.0f, 0.0f, true, false));
        this.mCircleWheelViewItemList.add(new CircleWheelViewItem(true, lineWidth, lineHeight, 14, 3.75f, 1.2f, 3.75f, false, true));
        this.mCircleWheelViewItemList.add(new CircleWheelViewItem(R.drawable.ic_camera_zoom_normal, 1, 0.0f, 0.0f, 0.0f, true, false));
        this.mCircleWheelViewItemList.add(new CircleWheelViewItem(true, lineWidth, lineHeight, 25, 3.75f, 1.2f, 3.75f, false, true));
        this.mCircleWheelViewItemList.add(new CircleWheelViewItem(R.drawable.ic_camera_zoom_tele, 1, 0.0f, 0.0f, 0.0f, true, false));
        this.mCircleWheelViewItemList.add(new CircleWheelViewItem(true, lineWidth, lineHeight, 34, 3.75f, 1.2f, 3.75f, false, true));
        // Pattern "0.#" in US format drops a zero fraction, so 10 prints as "10".
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
        df.applyPattern("0.#");
        this.mCircleWheelViewItemList.add(new CircleWheelViewItem("x" + df.format(10L), 1, 0.0f, 0.0f, 0.0f, true, false));
        this.mTotalAngle = getTotalAngle(this.mCircleWheelViewItemList);
        this.mSectionAngleList = getAngleList(this.mCircleWheelViewItemList);
        setLimitAngle(90.0f - this.mTotalAngle, 90.0f);
    }

    /**
     * Sums each item's arc: first gap + interval × (count − 1) + last gap; items with count 0 add
     * nothing. A run of 14 marks with gaps 0, 1.2 and 0 spans 13 × 1.2 = 15.6°, and a single icon
     * with all gaps 0 spans 0°.
     */
    private float getTotalAngle(ArrayList<CircleWheelViewItem> list) {
        float totalAngle = 0.0f;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            CircleWheelViewItem item = (CircleWheelViewItem) it.next();
            totalAngle += item.getNumber() > 0 ? item.getFirstIntervalAngle() + (item.getIntervalAngle() * ((float) (item.getNumber() - 1))) + item.getLastIntervalAngle() : 0.0f;
        }
        return totalAngle;
    }

    /**
     * Same span formula as getTotalAngle, kept only for items flagged as sections and in list
     * order; a null list gives null.
     */
    private ArrayList<Float> getAngleList(ArrayList<CircleWheelViewItem> list) {
        if (list == null) {
            return null;
        }
        ArrayList<Float> sectionAngleList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            CircleWheelViewItem item = (CircleWheelViewItem) list.get(i);
            if (item.isSection()) {
                sectionAngleList.add(Float.valueOf(item.getNumber() > 0 ? item.getFirstIntervalAngle() + (item.getIntervalAngle() * ((float) (item.getNumber() - 1))) + item.getLastIntervalAngle() : 0.0f));
            }
        }
        return sectionAngleList;
    }

    /**
     * The wheel image must exist, as set up by init, because the limits are forwarded to it.
     */
    public void setLimitAngle(float minAngle, float maxAngle) {
        this.mMinAngle = minAngle;
        this.mMaxAngle = maxAngle;
        this.mGLWheelImage.setLimitAngle(minAngle, maxAngle);
        CamLog.d("CameraApp", "mMinAngle " + this.mMinAngle + " mMaxAngle " + this.mMaxAngle);
    }

    /**
     * Only stores the angle; the radius uses it when initVariables runs next.
     */
    public void setCircularSectorAngle(float sectorAngle) {
        this.mCircularSectorAngle = sectorAngle;
    }

    /**
     * Switches anti-aliasing, bitmap filtering and dithering together.
     */
    public void setPaintAntiAlias(Paint paint, boolean state) {
        paint.setAntiAlias(state);
        paint.setFilterBitmap(state);
        paint.setDither(state);
    }

    /**
     * Square bitmap of 2 · radius, so the circle center is (radius, radius), the pivot
     * drawCircularItemOnCanvas rotates around.
     */
    private Bitmap getCircularItemBitmap(ArrayList<CircleWheelViewItem> items, float innerRadius, float radius, float bigInnerStartAngle, int angle) {
        Bitmap output = Bitmap.createBitmap((int) (2.0f * radius), (int) (2.0f * radius), Config.ARGB_8888);
        drawCircularItemOnCanvas(new Canvas(output), items, innerRadius, radius, bigInnerStartAngle, angle);
        return output;
    }

    /**
     * Places items around the circle by accumulating innerCenterAngle across all items, so each
     * item continues where the previous one ended. Each mark is turned −90° (or −90° − angle when
     * it rotates), moved to the inner circle's leftmost point (radius − innerRadius, radius), then
     * rotated about the center by the accumulated angle plus bigInnerStartAngle; on an Android
     * canvas positive angles turn clockwise, so 0° is the left edge and 90° the top.
     */
    private void drawCircularItemOnCanvas(Canvas canvas, ArrayList<CircleWheelViewItem> items, float innerRadius, float radius, float bigInnerStartAngle, int angle) {
        if (items != null) {
            canvas.save();
            float innerCenterAngle = 0.0f;
            for (int j = 0; j < items.size(); j++) {
                int resId = items.get(j).getResID();
                float firstIntervalAngle = items.get(j).getFirstIntervalAngle();
                float intervalAngle = items.get(j).getIntervalAngle();
                float lastIntervalAngle = items.get(j).getLastIntervalAngle();
                int number = items.get(j).getNumber();
                boolean isRotate = items.get(j).isRotate();
                boolean isText = items.get(j).isText();
                boolean isLine = items.get(j).isLine();
                float lineWidth = items.get(j).getLineWidth();
                float lineHeight = items.get(j).getLineHeight();
                float unitLineHeight = items.get(j).getUnitLineHeight();
                this.mLinePaint.setStrokeWidth(lineWidth);
                Drawable drawable;
                Bitmap bitmap;
                // Only icon items load a drawable; text and line items draw without one.
                if (!isText && !isLine) {
                    drawable = DP.get(this.mInf).getDrawable(resId);
                    bitmap = drawableToBitmap(drawable);
                } else {
                    bitmap = null;
                    drawable = null;
                }
                for (int i = 0; i < number; i++) {
                    // The first gap is added before the first mark, and after each mark the angle
                    // advances by the interval, or by the last gap after the final mark. Gaps 0,
                    // 1.2 and 0 starting at 10° put 14 marks at 10° to 25.6°, and the next item
                    // starts at 25.6°.
                    if (i == 0) {
                        innerCenterAngle += firstIntervalAngle;
                    }
                    float drawableWidth = 0.0f;
                    float drawableHeight = 0.0f;
                    if (drawable != null) {
                        drawableWidth = (float) drawable.getIntrinsicWidth();
                        drawableHeight = (float) drawable.getIntrinsicHeight();
                    }
                    if (isLine) {
                        drawableHeight = isUnitLine(i, number) ? unitLineHeight : lineHeight;
                        drawableWidth = 0.0f;
                    }
                    float halfWidth = drawableWidth / 2.0f;
                    // Centers the drawable horizontally on the inner circle's leftmost point; line
                    // items have width 0, so no shift applies.
                    float translationX = radius - innerRadius - halfWidth;
                    Matrix matrix = new Matrix();
                    if (isRotate) {
                        matrix.postRotate((float) (-90 - angle), halfWidth, 0.0f);
                    } else {
                        matrix.postRotate(-90.0f, halfWidth, 0.0f);
                    }
                    matrix.postTranslate(translationX, radius);
                    matrix.postRotate(innerCenterAngle + bigInnerStartAngle, radius, radius);
                    if (isText) {
                        // Text is drawn by concatenating the matrix onto the canvas, so that
                        // transform stays on the canvas for any later item until the restore at
                        // the end.
                        canvas.concat(matrix);
                        drawTextCentred(canvas, this.mMaxDisplayTextPaint, items.get(j).mText, 0.0f, 0.0f);
                    } else if (isLine) {
                        // The line runs from the inner circle outward by its height: the local
                        // segment (0, 0) to (0, −h) becomes radial after the −90° turn.
                        float[] pts = new float[]{0.0f, 0.0f, 0.0f, -(isUnitLine(i, number) ? unitLineHeight : lineHeight)};
                        matrix.mapPoints(pts);
                        // The first and last marks of each run use the unit height at full alpha;
                        // the others use the regular height at 153 of 255, about 60 %.
                        this.mLinePaint.setAlpha(isUnitLine(i, number) ? 255 : 153);
                        canvas.drawLine(pts[0], pts[1], pts[2], pts[3], this.mLinePaint);
                    } else if (bitmap != null) {
                        // Shifts the icon outward in its own frame by its height plus
                        // getOutInRadiusCenter, centering it in the ring band.
                        matrix.preTranslate(0.0f, -(drawableHeight + getOutInRadiusCenter(drawableHeight)));
                        canvas.drawBitmap(bitmap, matrix, this.mDefaultPaint);
                    }
                    innerCenterAngle = i == number - 1 ? innerCenterAngle + lastIntervalAngle : innerCenterAngle + intervalAngle;
                }
            }
            canvas.restore();
        }
    }

    /**
     * Centers text on (cx, cy) using its measured bounds, then offsets it by getOutInRadiusCenter
     * with the character count as the item size.
     */
    public void drawTextCentred(Canvas canvas, Paint paint, String text, float cx, float cy) {
        paint.getTextBounds(text, 0, text.length(), this.textBounds);
        canvas.drawText(text, cx - this.textBounds.exactCenterX(), (cy - this.textBounds.exactCenterY()) - getOutInRadiusCenter((float) text.length()), paint);
    }

    /**
     * Offset that centers an item of the given size in the ring between inner and outer radius,
     * with the band shifted outward by half of 8.5dp: (band − d) / 2 − size / 2 + d. With band
     * 137.2, d 25.5 (density 3) and size 60 this is 55.85 − 30 + 25.5 = 51.35 pixels.
     */
    private float getOutInRadiusCenter(float item_size) {
        return (((this.mCircleRadius - this.mInnerRadius) - Utils.dpToPx(this.mInf.getSCInf().getActCtx().getApplicationContext(), 8.5f)) / 2.0f) - (item_size / 2.0f) + Utils.dpToPx(this.mInf.getSCInf().getActCtx().getApplicationContext(), 8.5f);
    }

    /**
     * Stores mRatio in the zoom manager and then applies it; the order matters because
     * updateZoomParam works from the stored ratio.
     */
    public void setParameter() {
        this.mInf.getSCInf().getZoomMgr().setZoomRatio(this.mRatio);
        this.mInf.getSCInf().getZoomMgr().updateZoomParam(null);
    }

    /**
     * Appends the dial items in arc order: an optional ultra-wide icon with a short run of ticks,
     * then an icon and a tick run per supported camera, then the end label. Three cameras get runs
     * of 14, 25 and 34 ticks, two get 14 and 64, and one gets 64; these counts fix each section's
     * angular span.
     */
    public void setWheelItem(boolean isUltraWide, ArrayList<Integer> supportAngle, float maxAngleZoomRatio) {
        int lineWidth = Math.round(Utils.dpToPx(this.mInf.getSCInf().getActCtx().getApplicationContext(), LINE_WIDTH));
        int lineHeight = Math.round(Utils.dpToPx(this.mInf.getSCInf().getActCtx().getApplicationContext(), LINE_HEIGHT));
        int lineHeightCenter = Math.round(Utils.dpToPx(this.mInf.getSCInf().getActCtx().getApplicationContext(), LINE_CENTER_HEIGHT));
        if (isUltraWide) {
            this.mCircleWheelViewItemList.add(new CircleWheelViewItem(R.drawable.ic_camera_zoom_super_wide, 1, 0.0f, 0.0f, 0.0f, true));
            this.mCircleWheelViewItemList.add(new CircleWheelViewItem(true, lineWidth, Utils.dpToPx(this.mInf.getSCInf().getActCtx().getApplicationContext(), 3.25f), 3, 0.0f, 1.8000001f, 0.0f, false, true));
        }
        // An empty or null camera list leaves only the ultra-wide items, if any, and adds no end
        // label.
        if (supportAngle == null || supportAngle.size() < 1) {
            CamLog.d("CameraApp", "[ArcZoom] fail to set wheel view item");
            return;
        }
        float maxAngleZoomRatio2;
        if (supportAngle.size() == 3) {
            this.mCircleWheelViewItemList.add(getWheelItemIcon(((Integer) supportAngle.get(0)).intValue()));
            this.mCircleWheelViewItemList.add(new CircleWheelViewItem(true, (float) lineWidth, (float) lineHeight, lineHeightCenter, 14, 0.0f, 1.2f, 0.0f, false, true));
            this.mCircleWheelViewItemList.add(getWheelItemIcon(((Integer) supportAngle.get(1)).intValue()));
            this.mCircleWheelViewItemList.add(new CircleWheelViewItem(true, (float) lineWidth, (float) lineHeight, lineHeightCenter, 25, 0.0f, 1.2f, 0.0f, false, true));
            this.mCircleWheelViewItemList.add(getWheelItemIcon(((Integer) supportAngle.get(2)).intValue()));
            this.mCircleWheelViewItemList.add(new CircleWheelViewItem(true, (float) lineWidth, (float) lineHeight, lineHeightCenter, 34, 0.0f, 1.2f, 0.0f, false, true));
        } else if (supportAngle.size() == 2) {
            this.mCircleWheelViewItemList.add(getWheelItemIcon(((Integer) supportAngle.get(0)).intValue()));
            this.mCircleWheelViewItemList.add(new CircleWheelViewItem(true, (float) lineWidth, (float) lineHeight, lineHeightCenter, 14, 0.0f, 1.2f, 0.0f, false, true));
            this.mCircleWheelViewItemList.add(getWheelItemIcon(((Integer) supportAngle.get(1)).intValue()));
            this.mCircleWheelViewItemList.add(new CircleWheelViewItem(true, (float) lineWidth, (float) lineHeight, lineHeightCenter, 64, 0.0f, 1.2f, 0.0f, false, true));
        } else {
            this.mCircleWheelViewItemList.add(getWheelItemIcon(((Integer) supportAngle.get(0)).intValue()));
            this.mCircleWheelViewItemList.add(new CircleWheelViewItem(true, (float) lineWidth, (float) lineHeight, lineHeightCenter, 64, 0.0f, 1.2f, 0.0f, false, true));
        }
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
        df.applyPattern("0.#");
        // The label is capped at 1000 hundredths: 800 prints "x8", 350 prints "x3.5", and 3000
        // prints "x10".
        if (maxAngleZoomRatio > 1000.0f) {
            maxAngleZoomRatio2 = 1000.0f;
        } else {
            maxAngleZoomRatio2 = maxAngleZoomRatio;
        }
        this.mCircleWheelViewItemList.add(new CircleWheelViewItem("x" + df.format((double) (maxAngleZoomRatio2 / 100.0f)), 1, 0.0f, 0.0f, 0.0f, true, false));
    }

    /**
     * Icon per camera id: 2 is wide, 0 is normal and REAR_CAMERA3 is tele; any other id is logged
     * and yields null.
     */
    public CircleWheelViewItem getWheelItemIcon(int cameraId) {
        if (cameraId == 2) {
            return new CircleWheelViewItem(R.drawable.ic_camera_zoom_wide, 1, 0.0f, 0.0f, 0.0f, true);
        }
        if (cameraId == 0) {
            return new CircleWheelViewItem(R.drawable.ic_camera_zoom_normal, 1, 0.0f, 0.0f, 0.0f, true);
        }
        if (cameraId == CameraConstants.REAR_CAMERA3) {
            return new CircleWheelViewItem(R.drawable.ic_camera_zoom_tele, 1, 0.0f, 0.0f, 0.0f, true);
        }
        CamLog.d("CameraApp", "[ArcZoom] fail to get wheelview item " + cameraId);
        return null;
    }

    /**
     * A touch that starts inside the x1.0 window [mDownResistAngle, mUpResistAngle] counts as a
     * default start, which turns off the hold in setRotateAngle until the wheel next crosses a
     * boundary. The haptic position is reset so the first qualifying ratio of this touch vibrates.
     */
    @Override
    public void checkStartPoint(float downX) {
        boolean isDefaultStart = false;
        if (downX <= this.mUpResistAngle && downX >= this.mDownResistAngle) {
            isDefaultStart = true;
        }
        this.isZoomStartDefault = isDefaultStart;
        this.mPrevHapticPos = -1;
    }

    @Override
    public boolean isZoomStartDefault() {
        return this.isZoomStartDefault;
    }

    /**
     * Turns a touch move into a new wheel angle and returns currentAngle unchanged when it lies
     * outside every section. The flags compare the angle before and after the move: isResistAngle
     * is a downward crossing of mDownResistAngle, isUpResistAngle an upward crossing of
     * mUpResistAngle, and isInRange3 an upward crossing of mDownResistAngle, which only vibrates.
     */
    @Override
    public float setRotateAngle(int previousSection, float touchX, float prevX, float currentAngle) {
        int angle_section = getAngleSection(currentAngle);
        if (this.mSectionInfoList == null || angle_section == -1) {
            return currentAngle;
        }
        SectionInfo sectionInfo = (SectionInfo) this.mSectionInfoList.get(angle_section);
        float degree = getRotateAngle(touchX, prevX, previousSection, currentAngle);
        // The degree is subtracted, so a positive touch delta lowers the angle.
        float rotatedAngle = currentAngle - degree;
        boolean isResistAngle = this.mDownResistAngle > currentAngle - degree && currentAngle > this.mDownResistAngle;
        boolean isUpResistAngle = this.mUpResistAngle < currentAngle - degree && currentAngle < this.mUpResistAngle;
        boolean isInRange3 = this.mDownResistAngle < currentAngle - degree && currentAngle < this.mDownResistAngle;
        if (isInRange3 && CameraIdProperties.isOpticCamera(sectionInfo.mCameraId)) {
            AudioUtil.performHapticFeedback(this.mInf.getSCInf().getAct().findViewById(R.id.camera_ui_gl_view), 65631);
        }
        // The wheel holds at the x1.0 boundary for a number of moves before it lets the angle cross it.
        boolean isInsideDownResist = previousSection < 2 && !this.isZoomStartDefault && CameraIdProperties.isOpticCamera(sectionInfo.mCameraId) && (isResistAngle || isUpResistAngle) && this.mDownResistAngle > 0.0f;
        // Example: a downward crossing is held for 20 moves. The first snaps to mDownResistAngle +
        // 0.02, moves 2 to 20 return the incoming angle, the 20th vibrates, and the 21st finds the
        // count at the limit, resets it to 0 and lets the angle pass. Upward crossings pass on the
        // 16th move.
        int maxCount = isResistAngle ? 20 : 15;
        if (isInsideDownResist && this.mOpticChangeTryCount < maxCount) {
            if (this.mOpticChangeTryCount == 0) {
                if (isResistAngle) {
                    currentAngle = this.mDownResistAngle + 0.02f;
                } else if (isUpResistAngle) {
                    currentAngle = this.mUpResistAngle - 0.02f;
                }
            }
            this.mOpticChangeTryCount++;
            if (this.mOpticChangeTryCount == maxCount && isResistAngle) {
                AudioUtil.performHapticFeedback(this.mInf.getSCInf().getAct().findViewById(R.id.camera_ui_gl_view), 65631);
            }
            rotatedAngle = currentAngle;
        } else {
            this.mOpticChangeTryCount = 0;
        }
        // Any crossing ends the default-start exemption, so the next crossing is held again.
        if (isUpResistAngle || isResistAngle) {
            this.isZoomStartDefault = false;
        }
        return rotatedAngle;
    }

    /**
     * Degrees to turn for a touch delta: delta × 0.1 × 1.5 when the previous section is 0, × 3.5
     * otherwise, so 10 pixels in section 0 give 1.5°. In a steep section the first half is scaled
     * by 2.8a² + 0.3, with a the position within the section from 0 to 1: 0.3 at the start, 0.475
     * at a = 0.25 and 1.0 at a = 0.5, where it meets the plain speed.
     */
    public float getRotateAngle(float touchX, float prevTouchX, int previousSection, float currentAngle) {
        float secondSpeed;
        float touchHistory = touchX - prevTouchX;
        if (previousSection == 0) {
            secondSpeed = 1.5f;
        } else {
            secondSpeed = 3.5f;
        }
        int angle_section = getAngleSection(currentAngle);
        if (isSpeedAdjustmentNeeded(angle_section)) {
            SectionInfo sectionInfo = (SectionInfo) this.mSectionInfoList.get(angle_section);
            float a = 0.0f;
            if (sectionInfo.getIntervalAngle() != 0.0f) {
                a = (currentAngle - sectionInfo.mMinAngle) / sectionInfo.getIntervalAngle();
            }
            // Slows the rotation in the first half of a steep section.
            if (((double) a) < 0.5d) {
                return (((2.8f * a) * a) + 0.3f) * ((touchHistory * this.mRotateSpeed) * secondSpeed);
            }
        }
        return (touchHistory * this.mRotateSpeed) * secondSpeed;
    }

    /**
     * A section is steep when it covers more than 25 ratio units per degree: 399 units over 15.6°
     * is about 25.6 and qualifies, while 299 over 28.8° is about 10.4 and does not. A −1 or
     * out-of-range index, a missing table or a zero span gives false.
     */
    private boolean isSpeedAdjustmentNeeded(int section_index) {
        if (section_index == -1 || this.mSectionInfoList == null || this.mSectionInfoList.size() <= section_index) {
            return false;
        }
        SectionInfo sectionInfo = (SectionInfo) this.mSectionInfoList.get(section_index);
        if (sectionInfo.getIntervalAngle() == 0.0f) {
            return false;
        }
        float angleZoomRatio = ((float) sectionInfo.getIntervalZoomRatio()) / sectionInfo.getIntervalAngle();
        if (((double) angleZoomRatio) > 25.0d) {
            return true;
        }
        return false;
    }

    /**
     * Builds the angle-to-ratio table from the bar list. The first pass collects the camera ids
     * that get icons, a non-optic bar adding its own id and an optic bar each rear physical id,
     * and takes the end-label ratio from the last bar. After the dial items and spans exist,
     * SectionInfo entries are chained from angle 0 upward, one per section span, so entry n uses
     * span n.
     */
    public void setInit(ArrayList<ZoomBarInfo> zoomBarInfo) {
        int i;
        float maxAngleZoomRatio = 0.0f;
        boolean isUltraWide = false;
        for (i = 0; i < zoomBarInfo.size(); i++) {
            ZoomBarInfo bar = (ZoomBarInfo) zoomBarInfo.get(i);
            // Only the first bar can be the ultra-wide one; it is noted here and gets its section
            // separately below.
            if (i == 0 && bar.mUltraWide) {
                isUltraWide = true;
            } else {
                ArrayList<Integer> opticList = CameraIdProperties.getOpticPhysicalCameraList(bar.mCameraId);
                // Only the last bar sets the end label; an optic bar converts its max ratio using
                // its last physical camera.
                if (i == zoomBarInfo.size() - 1) {
                    if (opticList == null) {
                        maxAngleZoomRatio = (float) this.mInf.getSCInf().getZoomMgr().getDisplayRatio(((ZoomBarInfo) zoomBarInfo.get(i)).mMaxZoomRatio, ((ZoomBarInfo) zoomBarInfo.get(i)).mCameraId, ((ZoomBarInfo) zoomBarInfo.get(i)).mCameraId);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("[ArcZoom] maxzoomratio not optic ");
                        stringBuilder.append(((ZoomBarInfo) zoomBarInfo.get(i)).mMaxZoomRatio);
                        stringBuilder.append(" , ");
                        stringBuilder.append(((ZoomBarInfo) zoomBarInfo.get(i)).mCameraId);
                        stringBuilder.append(" , ");
                        stringBuilder.append(maxAngleZoomRatio);
                        CamLog.d("CameraApp", stringBuilder.toString());
                    } else {
                        maxAngleZoomRatio = (float) this.mInf.getSCInf().getZoomMgr().getDisplayRatio(((ZoomBarInfo) zoomBarInfo.get(i)).mMaxZoomRatio, ((Integer) opticList.get(opticList.size() - 1)).intValue(), ((ZoomBarInfo) zoomBarInfo.get(i)).mCameraId);
                        CamLog.d("CameraApp", "[ArcZoom] maxzoomratio optic " + ((ZoomBarInfo) zoomBarInfo.get(i)).mMaxZoomRatio + " , " + maxAngleZoomRatio);
                    }
                }
                if (opticList == null) {
                    this.mSupportAngleList.add(Integer.valueOf(bar.mCameraId));
                    CamLog.d("CameraApp", "[ArcZoom] support camera id " + bar.mCameraId);
                } else {
                    for (int j = 0; j < opticList.size(); j++) {
                        int id = ((Integer) opticList.get(j)).intValue();
                        if (CameraIdProperties.isRearCamera(id)) {
                            this.mSupportAngleList.add(Integer.valueOf(id));
                            CamLog.d("CameraApp", "[ArcZoom] support camera id " + id);
                        }
                    }
                }
            }
        }
        CamLog.d("CameraApp", "[ArcZoom] maxzoomratio " + maxAngleZoomRatio);
        setWheelItem(isUltraWide, this.mSupportAngleList, maxAngleZoomRatio);
        this.mTotalAngle = getTotalAngle(this.mCircleWheelViewItemList);
        this.mSectionAngleList = getAngleList(this.mCircleWheelViewItemList);
        StringBuilder stringBuilder2;
        if (this.mSupportAngleList != null) {
            stringBuilder2 = new StringBuilder();
            stringBuilder2.append("[ArcZoom] init ");
            stringBuilder2.append(isUltraWide);
            stringBuilder2.append(" ");
            stringBuilder2.append(this.mSupportAngleList.toString());
            stringBuilder2.append(" Total angle : ");
            stringBuilder2.append(this.mTotalAngle);
            CamLog.d("CameraApp", stringBuilder2.toString());
        }
        // Without section spans the table stays empty and the rotation limits keep their previous
        // values.
        if (this.mSectionAngleList == null || this.mSectionAngleList.isEmpty()) {
            CamLog.i("CameraApp", "[ArcZoom] sectionList null or empty");
            return;
        }
        float minAngle = 0.0f;
        i = 0;
        int index = 0;
        // The ultra-wide section takes the first span from 0°, physical camera 2, and its start
        // ratio from getStartZoomRatio for that pair.
        if (isUltraWide && CameraIdProperties.isRearCamera(((ZoomBarInfo) zoomBarInfo.get(0)).mCameraId)) {
            this.mSectionInfoList.add(new SectionInfo(i, 0.0f, minAngle + ((Float) this.mSectionAngleList.get(index)).floatValue(), this.mInf.getSCInf().getZoomMgr().getStartZoomRatio(((ZoomBarInfo) zoomBarInfo.get(0)).mCameraId, 2), ((ZoomBarInfo) zoomBarInfo.get(0)).mMaxZoomRatio, ((ZoomBarInfo) zoomBarInfo.get(0)).mCameraId, 2));
            i++;
            minAngle = 0.0f + ((Float) this.mSectionAngleList.get(0)).floatValue();
            index = 0 + 1;
        }
        for (int barIndex = 0; barIndex < zoomBarInfo.size(); barIndex++) {
            // The ultra-wide bar already has its section, so the loop steps past it.
            if (isUltraWide && barIndex == 0) {
                barIndex++;
            }
            ZoomBarInfo bar2 = (ZoomBarInfo) zoomBarInfo.get(barIndex);
            ArrayList<Integer> tempList = CameraIdProperties.getOpticPhysicalCameraList(bar2.mCameraId);
            ArrayList<Integer> rearList = new ArrayList();
            if (tempList != null) {
                for (int k = 0; k < tempList.size(); k++) {
                    if (CameraIdProperties.isRearCamera(((Integer) tempList.get(k)).intValue())) {
                        rearList.add(tempList.get(k));
                    }
                }
            }
            // Three rear lenses split the bar into three consecutive entries sharing section id i,
            // each ending one below the next lens's start: starts 100, 200 and 500 with max 1000
            // give [100, 199], [200, 499] and [500, 1000].
            if (rearList.size() == 3) {
                CamLog.d("CameraApp", "[ArcZoom] camera info triple");
                int startRatio1 = this.mInf.getSCInf().getZoomMgr().getStartZoomRatio(bar2.mCameraId, ((Integer) rearList.get(0)).intValue());
                int startRatio2 = this.mInf.getSCInf().getZoomMgr().getStartZoomRatio(bar2.mCameraId, ((Integer) rearList.get(1)).intValue());
                int startRatio3 = this.mInf.getSCInf().getZoomMgr().getStartZoomRatio(bar2.mCameraId, ((Integer) rearList.get(2)).intValue());
                this.mSectionInfoList.add(new SectionInfo(i, minAngle, minAngle + ((Float) this.mSectionAngleList.get(index)).floatValue(), startRatio1, startRatio2 - 1, bar2.mCameraId, ((Integer) rearList.get(0)).intValue()));
                minAngle += ((Float) this.mSectionAngleList.get(index)).floatValue();
                this.mSectionInfoList.add(new SectionInfo(i, minAngle, minAngle + ((Float) this.mSectionAngleList.get(index + 1)).floatValue(), startRatio2, startRatio3 - 1, bar2.mCameraId, ((Integer) rearList.get(1)).intValue()));
                minAngle += ((Float) this.mSectionAngleList.get(index + 1)).floatValue();
                this.mSectionInfoList.add(new SectionInfo(i, minAngle, minAngle + ((Float) this.mSectionAngleList.get(index + 2)).floatValue(), startRatio3, bar2.mMaxZoomRatio, bar2.mCameraId, ((Integer) rearList.get(2)).intValue()));
                minAngle += ((Float) this.mSectionAngleList.get(index + 2)).floatValue();
                i++;
                index += 3;
            } else if (rearList.size() == 2) {
                CamLog.d("CameraApp", "[ArcZoom] camera info optic");
                if (rearList.size() != 2) {
                    CamLog.d("CameraApp", "[ArcZoom] camera info optic fail " + rearList);
                } else {
                    int startRatio4 = this.mInf.getSCInf().getZoomMgr().getStartZoomRatio(bar2.mCameraId, ((Integer) rearList.get(0)).intValue());
                    int startRatio5 = this.mInf.getSCInf().getZoomMgr().getStartZoomRatio(bar2.mCameraId, ((Integer) rearList.get(1)).intValue());
                    this.mSectionInfoList.add(new SectionInfo(i, minAngle, minAngle + ((Float) this.mSectionAngleList.get(index)).floatValue(), startRatio4, startRatio5 - 1, bar2.mCameraId, ((Integer) rearList.get(0)).intValue()));
                    minAngle += ((Float) this.mSectionAngleList.get(index)).floatValue();
                    this.mSectionInfoList.add(new SectionInfo(i, minAngle, minAngle + ((Float) this.mSectionAngleList.get(index + 1)).floatValue(), startRatio5, bar2.mMaxZoomRatio, bar2.mCameraId, ((Integer) rearList.get(1)).intValue()));
                    minAngle += ((Float) this.mSectionAngleList.get(index + 1)).floatValue();
                    i++;
                    index += 2;
                }
            } else {
                // Any other count, including a non-optic bar with an empty rear list, gives a
                // single entry for the bar's own camera.
                CamLog.d("CameraApp", "[ArcZoom] camera info one");
                this.mSectionInfoList.add(new SectionInfo(i, minAngle, minAngle + ((Float) this.mSectionAngleList.get(index)).floatValue(), this.mInf.getSCInf().getZoomMgr().getStartZoomRatio(bar2.mCameraId, bar2.mCameraId), bar2.mMaxZoomRatio, bar2.mCameraId, bar2.mCameraId));
                minAngle += ((Float) this.mSectionAngleList.get(index)).floatValue();
                i++;
                index++;
            }
        }
        // The x1.0 window starts at the first angle of an entry whose start ratio displays as text
        // containing "1.0"; a later match overwrites an earlier one. A start of 15.6° gives a
        // window from 15.6° to 15.678°.
        for (int j = 0; j < this.mSectionInfoList.size(); j++) {
            CamLog.d("CameraApp", "[ArcZoom] Section info " + j + " " + ((SectionInfo) this.mSectionInfoList.get(j)).getString());
            float displayRatio = this.mInf.getSCInf().getZoomMgr().getDisplayRatio(((SectionInfo) this.mSectionInfoList.get(j)).mMinRatio, ((SectionInfo) this.mSectionInfoList.get(j)).mPhysicalCameraId, ((SectionInfo) this.mSectionInfoList.get(j)).mCameraId);
            if (this.mInf.getSCInf().getZoomMgr().getRatioText(displayRatio, ((SectionInfo) this.mSectionInfoList.get(j)).mPhysicalCameraId, ((SectionInfo) this.mSectionInfoList.get(j)).mCameraId).contains("1.0")) {
                this.mDownResistAngle = ((SectionInfo) this.mSectionInfoList.get(j)).mMinAngle;
                this.mUpResistAngle = this.mDownResistAngle * 1.005f;
                stringBuilder2 = new StringBuilder();
                stringBuilder2.append("[ArcZoom] x1.0 find ");
                stringBuilder2.append(j);
                stringBuilder2.append(" , ");
                stringBuilder2.append(this.mDownResistAngle);
                stringBuilder2.append(" , ");
                stringBuilder2.append(this.mUpResistAngle);
                CamLog.d("CameraApp", stringBuilder2.toString());
            }
        }
        // For example, 84° of items gives limits of 6° to 90°.
        setLimitAngle(90.0f - this.mTotalAngle, 90.0f);
    }

    /**
     * Only stores the section; the wheel angle is not recomputed here.
     */
    public void setCurrentBarSection(int section) {
        CamLog.d("CameraApp", "[zoomBar] zoomBarSection : " + section);
        this.mCurrentZoomSection = section;
    }

    /**
     * Converts an angle to a ratio within bar section barSection. Spans of entries in lower
     * sections are subtracted first, never below 0; then entries of this and later sections are
     * walked until the remaining angle fits one, the last entry clamping the angle to its span.
     * Within that entry the fraction is rounded to three decimals and mapped linearly onto its
     * ratio range. Returns −1 without a table and 0 when no entry matches.
     */
    private int angleToZoomRatio(float angle, int barSection, int cameraId) {
        if (this.mZoomBarInfo == null || this.mSectionInfoList == null) {
            return -1;
        }
        int zoomRatio = 0;
        float tempAngle = angle;
        for (int i = 0; i < this.mSectionInfoList.size(); i++) {
            if (((SectionInfo) this.mSectionInfoList.get(i)).mSectionId < barSection) {
                tempAngle -= ((SectionInfo) this.mSectionInfoList.get(i)).getIntervalAngle();
                if (tempAngle < 0.0f) {
                    tempAngle = 0.0f;
                }
            } else {
                if (i == this.mSectionInfoList.size() - 1 && ((SectionInfo) this.mSectionInfoList.get(i)).getIntervalAngle() < tempAngle) {
                    tempAngle = ((SectionInfo) this.mSectionInfoList.get(i)).getIntervalAngle();
                }
                if (!(((SectionInfo) this.mSectionInfoList.get(i)).getIntervalAngle() < tempAngle)) {
                    // Example: spans 15.6° and 28.8° with the second covering [200, 499]; angle 20
                    // leaves 4.4, fraction 0.153, ratio 200 + round(299 × 0.153) = 246.
                    float iSecAnglePer1000 = ((float) Math.round((tempAngle / ((SectionInfo) this.mSectionInfoList.get(i)).getIntervalAngle()) * 1000.0f)) / 1000.0f;
                    // Exactly at the end of an entry that is not the last: its max when cameraId
                    // equals its mCameraId, otherwise max + 1, which within a multi-lens bar is
                    // the next entry's start.
                    if (iSecAnglePer1000 == 1.0f && i < this.mSectionInfoList.size() - 1) {
                        zoomRatio = cameraId == ((SectionInfo) this.mSectionInfoList.get(i)).mCameraId ? ((SectionInfo) this.mSectionInfoList.get(i)).mMaxRatio : ((SectionInfo) this.mSectionInfoList.get(i)).mMaxRatio + 1;
                        CamLog.d("CameraApp", "angleToZoomRatio " + zoomRatio + " , " + cameraId);
                        return zoomRatio;
                    }
                    // The result never exceeds the entry's max ratio.
                    return Math.min(((SectionInfo) this.mSectionInfoList.get(i)).mMinRatio + Math.round(((float) ((SectionInfo) this.mSectionInfoList.get(i)).getIntervalZoomRatio()) * iSecAnglePer1000), ((SectionInfo) this.mSectionInfoList.get(i)).mMaxRatio);
                }
                tempAngle -= ((SectionInfo) this.mSectionInfoList.get(i)).getIntervalAngle();
            }
        }
        return zoomRatio;
    }

    /**
     * Syncs the wheel with the zoom manager before it shows: takes the current ratio and the
     * section of the active device camera, sets mPrevZoomSection equal so the first move is not
     * seen as a section change, sets the angle, then re-evaluates the default start from that
     * angle.
     */
    protected void expandAfterInit() {
        int zoomRatio = this.mInf.getSCInf().getZoomMgr().getZoomRatio();
        this.mRatio = zoomRatio;
        this.mCurrentZoomSection = this.mInf.getSCInf().getZoomMgr().getZoomSectionByCameraID(this.mInf.getSCInf().getCamCtx().getDeviceCameraId());
        this.mPrevZoomSection = this.mCurrentZoomSection;
        setAngleFromZoomRatio(zoomRatio);
        checkStartPoint(this.mGLWheelImage.getCenterAngle());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[ArcZoom] init ratio ");
        stringBuilder.append(zoomRatio);
        stringBuilder.append(" mCurrentZoomSection ");
        stringBuilder.append(this.mCurrentZoomSection);
        CamLog.d("CameraApp", stringBuilder.toString());
    }

    /**
     * Uses mCurrentZoomSection, so the section must be set before calling.
     */
    public void setAngleFromZoomRatio(int ratio) {
        this.mGLWheelImage.setAngle(zoomRatioToAngle(ratio, this.mCurrentZoomSection));
    }

    /**
     * Inverse of angleToZoomRatio for one bar section; a negative section means the current one. A
     * ratio inside an entry's range is interpolated, e.g. 350 in [200, 499] over 15.6° to 44.4°
     * gives 15.6 + 150 / 299 × 28.8 ≈ 30.05°. Otherwise the nearest endpoint of the last matching
     * entry is used; −1 means no table or no entry with that id.
     */
    public float zoomRatioToAngle(int ratio, int barSection) {
        if (this.mSectionInfoList == null) {
            return -1.0f;
        }
        if (barSection < 0) {
            barSection = this.mCurrentZoomSection;
        }
        float calculatedAngle = -1.0f;
        for (int i = 0; i < this.mSectionInfoList.size(); i++) {
            if (((SectionInfo) this.mSectionInfoList.get(i)).mSectionId == barSection) {
                if (isInsideValue(((SectionInfo) this.mSectionInfoList.get(i)).mMinRatio, ((SectionInfo) this.mSectionInfoList.get(i)).mMaxRatio, ratio)) {
                    return ((SectionInfo) this.mSectionInfoList.get(i)).mMinAngle + ((((float) (ratio - ((SectionInfo) this.mSectionInfoList.get(i)).mMinRatio)) / ((float) ((SectionInfo) this.mSectionInfoList.get(i)).getIntervalZoomRatio())) * ((SectionInfo) this.mSectionInfoList.get(i)).getIntervalAngle());
                }
                calculatedAngle = ((SectionInfo) this.mSectionInfoList.get(i)).mMinAngle + ((((float) (getNearValue(((SectionInfo) this.mSectionInfoList.get(i)).mMinRatio, ((SectionInfo) this.mSectionInfoList.get(i)).mMaxRatio, ratio) - ((SectionInfo) this.mSectionInfoList.get(i)).mMinRatio)) / ((float) ((SectionInfo) this.mSectionInfoList.get(i)).getIntervalZoomRatio())) * ((SectionInfo) this.mSectionInfoList.get(i)).getIntervalAngle());
            }
        }
        return calculatedAngle;
    }

    /**
     * Inclusive at both ends and independent of argument order.
     */
    public boolean isInsideValue(int minRatio, int maxRatio, int value) {
        return value >= Math.min(minRatio, maxRatio) && value <= Math.max(minRatio, maxRatio);
    }

    /**
     * Ties go to the max: 150 between 100 and 200 returns 200.
     */
    public int getNearValue(int minRatio, int maxRatio, int value) {
        if (Math.abs(minRatio - value) < Math.abs(maxRatio - value)) {
            return minRatio;
        }
        return maxRatio;
    }

    @Override
    public ArrayList<ZoomBarInfo> getZoomBarInfo() {
        return this.mZoomBarInfo;
    }

    @Override
    public int getCurrZoomSection() {
        return this.mCurrentZoomSection;
    }

    @Override
    public ArrayList<SectionInfo> getSectionInfoList() {
        return this.mSectionInfoList;
    }

    /**
     * Over entries with the given id: the largest max angle when checkMax, otherwise the smallest
     * min angle; −1 when the list is null or nothing matches.
     */
    @Override
    public float getSectionMinMaxAngle(ArrayList<SectionInfo> sectionInfoList, int sectionID, boolean checkMax) {
        float angle = -1.0f;
        if (sectionInfoList == null) {
            return -1.0f;
        }
        Iterator it = sectionInfoList.iterator();
        while (it.hasNext()) {
            SectionInfo info = (SectionInfo) it.next();
            if (info.mSectionId == sectionID) {
                float sectionAngle;
                if (checkMax) {
                    sectionAngle = info.mMaxAngle;
                    angle = (float) Math.max(sectionAngle, angle);
                } else {
                    sectionAngle = info.mMinAngle;
                    if (angle == -1.0f) {
                        angle = sectionAngle;
                    } else {
                        angle = (float) Math.min(sectionAngle, angle);
                    }
                }
            }
        }
        return angle;
    }

    /**
     * Zoom-in steps to the next section, capped at zoom type − 1; zoom-out steps back, capped at
     * 0. From section 2 with zoom type 3 a zoom-in stays at 2.
     */
    protected void changeZoomSection() {
        if (this.mSwitchDirection == 0) {
            this.mCurrentZoomSection = Math.min(this.mCurrentZoomSection + 1, this.mInf.getSCInf().getZoomMgr().getZoomType() - 1);
        } else {
            this.mCurrentZoomSection = Math.max(this.mCurrentZoomSection - 1, 0);
        }
        CamLog.d("CameraApp", "[zoomBar] mCurrentZoomSection : " + this.mCurrentZoomSection + " , " + this.mPrevZoomSection);
    }

    /**
     * Ignored while a switch is in progress. The new section is chosen first; entering the
     * ultra-wide bar or leaving an ultra-wide zoom goes through the zoom manager and finishes at
     * once, while any other change sets ZOOMBAR_SWITCHING and changes the camera through
     * doBarSwitch.
     */
    @Override
    public void switchBar(boolean zoomIn) {
        if (StateDirector.FUNC.ZOOMBAR_SWITCHING.isSet()) {
            CamLog.d("CameraApp", "[zoomBar]already switching.. return");
            return;
        }
        CamLog.d("CameraApp", "[zoomBar] Switching camera starts");
        boolean zoomOut = true;
        if (zoomIn) {
            zoomOut = false;
        }
        this.mSwitchDirection = zoomOut ? SWITCHING_ZOOMOUT : SWITCHING_ZOOMIN;
        changeZoomSection();
        if (((ZoomBarInfo) this.mZoomBarInfo.get(this.mCurrentZoomSection)).mUltraWide) {
            CamLog.d("CameraApp", "[zoomBar] changed to UltraWide section ");
            this.mInf.getSCInf().getZoomMgr().setUltraWide(true);
            this.mInf.getSCInf().getZoomMgr().switchToUltraWide(true);
            notifySwitchingFinished();
        } else if (this.mInf.getSCInf().getZoomMgr().isUltraWideZoom()) {
            this.mInf.getSCInf().getZoomMgr().setUltraWide(false);
            this.mInf.getSCInf().getZoomMgr().switchToUltraWide(false);
            notifySwitchingFinished();
        } else {
            this.mInf.getSCInf().getZoomMgr().setUltraWide(false);
            StateDirector.FUNC.ZOOMBAR_SWITCHING.set();
            doBarSwitch(false);
        }
    }

    /**
     * Starts a camera change for the current section: ratio −1 goes to the zoom manager, the hide
     * timer restarts, and the target is that section's camera from the zoom manager's list, or the
     * first physical camera of an optic camera when optic zoom is supported.
     * notifySwitchingFinished clears the flag set here.
     */
    public void doBarSwitch(boolean isDoSwitch) {
        StateDirector.FUNC.ZOOMBAR_SWITCHING.set();
        this.mInf.getSCInf().getZoomMgr().setZoomRatio(-1);
        onResetDisappearTime();
        CamLog.d("CameraApp", "switch section to  : " + this.mCurrentZoomSection);
        int id = ((InAndOutZoomInfo) this.mInf.getSCInf().getZoomMgr().getInAndOutZoomInfo().get(this.mCurrentZoomSection)).mCameraId;
        if (FunctionProperties.isSupportedOpticZoom(1)) {
            if (CameraIdProperties.isOpticCamera(id)) {
                id = ((Integer) CameraIdProperties.getOpticPhysicalCameraList(id).get(0)).intValue();
            }
        }
        CamLog.d("CameraApp", "switch camera to  : " + id);
        AudioUtil.performHapticFeedback(this.mInf.getSCInf().getAct().findViewById(R.id.camera_ui_gl_view), 65631);
        this.mInf.getSCInf().getCamCtx().changeCamera(id);
    }

    /**
     * Ends a switch by clearing both switching flags, then refreshes the wheel image, pinch state,
     * ratio text, angle buttons and label from the new state.
     */
    public void notifySwitchingFinished() {
        StateDirector.FUNC.ZOOMBAR_SWITCHING.clear();
        StateDirector.FUNC.IN_AND_OUT_CAMERA_CHANGING.clear();
        this.mGLWheelImage.notifySwitchingFinished();
        this.mInf.getSCInf().getZoomMgr().resetPinchZoom();
        this.mInf.getSCInf().getZoomMgr().updateRatioText();
        this.mInf.getSCInf().getAngleMgr().setButtonsSelected();
        updateWheelText();
    }

    /**
     * Forwards the full-screen choice to the wheel image, which adjusts its viewport.
     */
    public void changeViewPortBottom(boolean useFullScreen) {
        this.mGLWheelImage.changeViewPortBottom(useFullScreen);
    }

    /**
     * Renders the nine-patch stretched to width × height; the resource must be a NinePatchDrawable
     * or the cast throws ClassCastException.
     */
    public Bitmap getNinePatchDrawable(int resId, Context context, int width, int height) {
        NinePatchDrawable drawable = (NinePatchDrawable) context.getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Renders any drawable scaled to width × height into a new ARGB bitmap.
     */
    public Bitmap getDrawable(int resId, Context context, int width, int height) {
        Drawable drawable = context.getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Index into mSectionInfoList, not a bar section id, of the first entry whose range contains
     * the angle, ends included; a shared boundary goes to the lower entry. −1 when none or no
     * table.
     */
    public int getAngleSection(float angle) {
        if (this.mSectionInfoList == null) {
            return -1;
        }
        for (int i = 0; i < this.mSectionInfoList.size(); i++) {
            if (isInsideValueF(((SectionInfo) this.mSectionInfoList.get(i)).mMinAngle, ((SectionInfo) this.mSectionInfoList.get(i)).mMaxAngle, angle)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Float form of isInsideValue: inclusive at both ends, argument order free.
     */
    public boolean isInsideValueF(float minRatio, float maxRatio, float value) {
        return value >= Math.min(minRatio, maxRatio) && value <= Math.max(minRatio, maxRatio);
    }

    /**
     * Passes the move to the wheel image and records the angle as its start position.
     */
    public void onWheelZoomMoved(float curAngle, float curXPos) {
        if (this.mGLWheelImage != null) {
            this.mGLWheelImage.onAngleBtnMoved(curAngle, curXPos);
            this.mGLWheelImage.setStartX(curAngle);
        }
    }

    /**
     * First and last mark of a run; a run of one mark is both.
     */
    private boolean isUnitLine(int index, int size) {
        if (index == 0 || index == size - 1) {
            return true;
        }
        return false;
    }
}
