/*
 * Builds a half-visible circular value wheel drawn with GL components: a view group holding the
 * wheel image, a value label, a centre marker line and an auto button. Geometry comes from the LCD
 * width, so a 120 degree arc of the circle spans the screen. initValues fills the parallel arrays
 * mValueFloatArray and mAngleArr, which turn wheel angles into values (onWheelValueChanged,
 * onTouchUp) and values back into angles (expandAfterInit). The calls must run in this order: init
 * (creates components and sizes), initValues, load and addGLBaseViewGroup, then
 * setImageBitmapWheel, which reads the value arrays and the wheel image. Value changes, touches,
 * visibility and auto clicks go to the WheelInf with mType.
 */
package com.lge.camera.ui.manual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.icu.text.DecimalFormat;
import android.icu.text.NumberFormat;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.components.CircleWheelViewItem;
import com.lge.camera.components.RotationInfo;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.gl.component.wheel.GLStencilBtn;
import com.lge.camera.gl.component.wheel.GLStencilImage;
import com.lge.camera.gl.component.wheel.GLWheel;
import com.lge.camera.gl.component.wheel.GLWheelInf;
import com.lge.camera.gl.component.wheel.GLWheelText;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.MathUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ManualWheel implements ManualExGLCompBase, GLWheelInf {
    /**
     * Sizes in dp, turned into pixels with Utils.dpToPx. The centre height sets the marker line
     * height and the tick band used by getOutInRadiusCenter. The plain width and height size the
     * tick marks.
     */
    private static final float LINE_CENTER_HEIGHT = 8.5f;
    private static final float LINE_CENTER_WIDTH = 1.5f;
    private static final float LINE_HEIGHT = 5.5f;
    private static final float LINE_WIDTH = 1.0f;
    /**
     * Labels drawn at unit ticks, indexed by tick position or by textPos in
     * drawCircularItemOnCanvas.
     */
    String[] mEntryArray;
    /**
     * Last value set by setValue or picked in onWheelValueChanged. onTouchUp and expandAfterInit
     * turn it back into an angle.
     */
    private float mCurrValue;
    /**
     * Selects per-type behaviour: 8 snaps on touch up, 16 draws end icons instead of labels and
     * has no value label, 1 uses a bracket that is open at the bottom in isInsideValue.
     */
    private int mType;
    private int mWheelTextW = 0, mWheelTextH = 0;
    private int mCenterLineW = 0, mCenterLineH = 0;
    String[] mValueArray;
    public GLViewGroup mGLViewGroup = null;
    public GLWheel mGLWheelImage = null;
    public GLWheelText mGLWheelText = null;
    public GLStencilImage mGLCenterLine = null;
    public GLStencilBtn mGLAutoBtn = null;
    /**
     * Receives every wheel event and supplies the activity context used for resources and sizes.
     */
    public final WheelInf mInf;
    protected Paint mCenterHolePaint;
    protected Paint mDefaultPaint;
    protected Paint mLinePaint;
    protected Paint mItemPaint;
    /**
     * Screen width in pixels (index 1 of Utils.getLCDsize), the chord the visible arc must span.
     */
    protected int mWidth = 0;
    protected RotationInfo mRotationInfo = new RotationInfo();

    protected Paint mTextPaint;
    protected Paint mMaxDisplayTextPaint;
    /**
     * Rotation limits. The defaults are replaced by setLimitAngle during initWheelItemDrawing.
     */
    protected float mMinAngle = 0, mMaxAngle = 180;

    /* internal data */
    protected float mCircularSectorAngle = 120f;
    /**
     * Outer radius. initVariables derives it from mWidth and mCircularSectorAngle.
     */
    protected float mCircleRadius = 0.0f;
    /**
     * Inner ring at 77% of the outer radius. Ticks start here and labels sit in the band out to
     * mCircleRadius.
     */
    protected float mInnerRadius = 0.0f;
    protected float mCenterX = 0.0f;
    protected float mCenterY = 0.0f;
    /**
     * mMaxY is the height of the visible arc above its chord, used for layout offsets and the
     * show/hide slide distance.
     */
    protected int mMaxY = 0, mMinY = 0;
    protected int mMaxTextY = 0, mMinTextY = 0;
    /**
     * Sum of all item spans in degrees. It sets the lower rotation limit as 90 minus this value.
     */
    private float mTotalAngle = 0;
    private ArrayList<CircleWheelViewItem> mCircleWheelViewItemList = null;
    /**
     * Rendered ticks and labels. setImageBitmapWheel draws it over the background, and unbind
     * recycles it.
     */
    private Bitmap mCircularItemBitmap = null;
    private Bitmap mAngleBitmap[] = new Bitmap[4];
    /**
     * Defaults until initValues replaces them. A zero mStepValue makes expandAfterInit interpolate
     * between entries instead of snapping.
     */
    private int mStepValue = 100;
    private float mStepAngle = 3.6f;
    private float mIntervalAngle = mStepAngle;
    private int mIntervalCnt = 1;
    /**
     * How many label indices to move per unit tick when ticks are finer than value steps.
     * setWheelItem computes it.
     */
    private int mTextIncrease = 0;
    /**
     * Angle of each value entry, stepAngle * index. It stays null until initValues, and
     * onWheelValueChanged ignores events until then.
     */
    float[] mAngleArr = null;

    /**
     * Reused by drawTextCentred for every label so drawing needs no new Rect per tick.
     */
    private final Rect textBounds = new Rect();

    /**
     * Only the paints are created here. The GL components stay null until init(), and
     * setLimitAngle, layout and drawing all need them.
     */
    public ManualWheel(WheelInf inf, int type) {
        mInf = inf;
        mCenterHolePaint = new Paint();
        mDefaultPaint = new Paint();
        mLinePaint = new Paint();
        mItemPaint = new Paint();
        mTextPaint = new Paint();
        mMaxDisplayTextPaint = new Paint();
        mType = type;
    }

    @Override
    public void onTouchMoveCanceled() {
        mInf.onWheelTouchMoveCanceled(mType);
    }

    @Override
    public void onTouchUp(float angle) {
        // Type 8 snaps the wheel to the stored angle of the current value. The match uses exact
        // float equality, so a value not in the array leaves the angle as is.
        if (mType == 8) {
            for (int i = 0; i < mValueFloatArray.length; i++) {
                if (mCurrValue == mValueFloatArray[i]) {
                    mGLWheelImage.setAngle(mAngleArr[i]);
                    break;
                }
            }
        }
        mInf.onWheelTouchUp(mType);
    }

    @Override
    public void onWheelValueChanged(float angle) {
        // Before initValues there is no angle table, so the event is dropped without notifying.
        if (mAngleArr == null) {
            return;
        }
        float value = 0;
        // Finds the bracket mAngleArr[i] <= angle < mAngleArr[i+1] and picks the nearer end, with
        // ties going to the lower index. With angles {0, 3.6, 7.2}, angle 5 gives distances 1.4
        // and 2.2, so index 1; angle 6 gives 2.4 and 1.2, so index 2. An angle outside every
        // bracket, before the first or at or past the last, reaches the last index and takes the
        // last value.
        for (int i = 0; i < mAngleArr.length; i++) {
            if (i == mAngleArr.length - 1) {
                value = mValueFloatArray[i];
            } else if (mAngleArr[i] <= angle && angle < mAngleArr[i + 1]) {
                if (Math.abs(mAngleArr[i] - angle) <= Math.abs(mAngleArr[i + 1] - angle)) {
                    value = mValueFloatArray[i];
                } else {
                    value = mValueFloatArray[i + 1];
                }
                break;
            }
        }
        mCurrValue = value;
        mInf.onWheelValueChanged(value, mType);
        CamLog.d("CameraApp", "onWheelValueChanged angle " + angle + " value " + value + " mType " + mType);
    }

    @Override
    public void onWheelVisibleChanged(boolean visible) {
        mInf.onWheelVisibleChanged(visible);

    }

    @Override
    public void init() {
        // All five GL components take this object as their callback interface. Everything that
        // touches them has to run after this.
        mGLViewGroup = new GLViewGroup(this);
        mGLWheelImage = new GLWheel(this);
        mGLWheelText = new GLWheelText(this);
        mGLCenterLine = new GLStencilImage(this);
        mGLAutoBtn = new GLStencilBtn(this);

        // Geometry must exist before layout: moveToOriginalPos and getOutInRadiusCenter read the
        // radii set here.
        initVariables();
        mGLWheelText.setTextSize(12);

        // The label width comes from measuring a per-type sample string, so the widest expected
        // text fits. The height is the intrinsic height of the focus background drawable.
        mWheelTextW = mGLWheelText.getMeasureText(getTextMeasureString(),
                (int) Utils.dpToPx(mInf.getSCInf().getActCtx(), 7));
        mWheelTextH = mInf.getSCInf().getActCtx().getDrawable(R.drawable.btn_camera_zoom_focus)
                .getIntrinsicHeight();

        mGLWheelText.setImageSize(mWheelTextW, mWheelTextH);

        // The marker height is rounded up from dp and gets 2 extra pixels.
        mCenterLineW = Math.round(Utils.dpToPx(mInf.getSCInf().getActCtx().getApplicationContext(),
                LINE_CENTER_WIDTH));

        mCenterLineH = Math.round(Utils.dpToPx(mInf.getSCInf().getActCtx().getApplicationContext(),
                LINE_CENTER_HEIGHT)) + 2;

    }

    @Override
    public void load() {

        // The nine-patch background is drawn at the label size measured in init(), so this must
        // follow init().
        Bitmap wheelText = getNinePatchDrawable(R.drawable.btn_camera_zoom_focus,
                mInf.getSCInf().getActCtx(), mWheelTextW, mWheelTextH);

        mGLWheelText.setImageBitmap(wheelText);
        mGLWheelText.setTextColor(getSCInf().getActCtx().getColor(R.color.camera_black_txt));

        // The marker drawable is drawn to a bitmap at exactly mCenterLineW x mCenterLineH.
        Bitmap bm = getDrawable(R.drawable.ic_camera_zoom_line_center, mInf.getSCInf()
                .getActCtx(), mCenterLineW, mCenterLineH);

        mGLCenterLine.setImageBitmap(bm);

        mGLAutoBtn.setImageSrcAndBg(0, R.drawable.btn_manual_drum_wheel_auto_normal,
                R.drawable.btn_manual_drum_wheel_auto_pressed,
                R.drawable.btn_manual_drum_wheel_auto_pressed);

    }

    @Override
    public void unload() {
        // Hiding also resets positions, because setVisible lays components out again for any
        // non-visible state.
        setVisible(View.GONE);

    }

    @Override
    public void setDegree(int degree) {

    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onResetDisappearTime() {

    }

    @Override
    public void deleteTexture() {

    }

    @Override
    public void showWheel(boolean show, boolean animation) {

    }

    @Override
    public void unbind() {
        // Each component is unbound and set to null. setVisible and setEnabled check for null, so
        // they become no-ops until init() runs again.
        if (mGLViewGroup != null) {
            mGLViewGroup.onUnbind();
            mGLViewGroup.removeAllViews();
            mGLViewGroup = null;
        }

        if (mGLWheelImage != null) {
            mGLWheelImage.onUnbind();
            mGLWheelImage = null;
        }

        if (mGLWheelText != null) {
            mGLWheelText.onUnbind();
            mGLWheelText = null;
        }
        if (mGLCenterLine != null) {
            mGLCenterLine.onUnbind();
            mGLCenterLine = null;
        }

        if (mGLAutoBtn != null) {
            mGLAutoBtn.onUnbind();
            mGLAutoBtn = null;
        }

        // Recycled bitmaps must not be drawn again. setImageBitmapWheel builds a new one.
        if (mCircularItemBitmap != null && !mCircularItemBitmap.isRecycled()) {
            mCircularItemBitmap.recycle();
        }
        mCircularItemBitmap = null;
        for (Bitmap bitm : mAngleBitmap) {
            if (bitm != null && !bitm.isRecycled()) {
                bitm.recycle();
            }
        }
    }

    @Override
    public void setVisible(int visible) {
        // Before any hide, the layout goes back to rest so a later showAnimation slides from the
        // resting positions.
        if (visible != View.VISIBLE) {
            moveToOriginalPos();
        }
        if (mGLViewGroup != null) {
            mGLViewGroup.setVisible(visible);
        }
        if (mGLWheelImage != null) {
            mGLWheelImage.setVisible(visible);
        }
        if (mGLWheelText != null) {
            mGLWheelText.setVisible(visible);
        }
        if (mGLCenterLine != null) {
            mGLCenterLine.setVisible(visible);
        }
        if (mGLAutoBtn != null) {
            mGLAutoBtn.setVisible(visible);
        }

    }

    @Override
    public boolean isVisible() {
        return mGLViewGroup.isVisible();
    }

    public void setEnabled(boolean show) {
        if (mGLViewGroup != null) {
            mGLViewGroup.setEnabled(show);
        }
    }

    /**
     * Parses each value string with MathUtil.parseStringToFloat and gives entry i the angle
     * stepAngle * i. For example {"100","200","400"} with 3.6 gives angles {0, 3.6, 7.2}. name and
     * names should have matching lengths, because labels are indexed by tick.
     */
    public void initValues(
            String[] name, String[] names, final int stepValue, float stepAngle,
            int intervalSize, float intervalAngle) {

        mEntryArray = name;
        mValueArray = names;
        mStepValue = stepValue;
        mStepAngle = stepAngle;
        mIntervalCnt = intervalSize;
        mIntervalAngle = intervalAngle;
        mValueFloatArray = new float[mValueArray.length];

        for (int i = 0; i < mValueArray.length; i++) {
            mValueFloatArray[i] = MathUtil.parseStringToFloat(mValueArray[i]);
        }

        mAngleArr = new float[mValueArray.length];
        for (int i = 0; i < mValueArray.length; i++) {
            mAngleArr[i] = mStepAngle * i;
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Rebuilds items and the tick bitmap, then draws the background (swivel or normal variant)
     * stretched over a square of the circle width, with the ticks on top. mValueFloatArray must
     * already be set, because setWheelItem reads its length.
     */
    public void setImageBitmapWheel() {
        initWheelItemDrawing();
        Drawable drawable = mInf.getSCInf().getActCtx().getDrawable(
                mInf.getSCInf().isSwivelState() ? R.drawable.swivel_bg_camera_zoom_circle
                        : R.drawable.bg_camera_zoom_circle);

        Bitmap bitmap = Bitmap.createBitmap(
                getCircleWidth(), getCircleWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        canvas.drawBitmap(mCircularItemBitmap, 0f, 0f, mDefaultPaint);

        mGLWheelImage.setImageBitmap(bitmap);
    }

    public void moveToOriginalPos() {
        // Sizes are in LCD pixels with index 0 as height and 1 as width; the group is sized to the
        // whole screen.
        int[] sizeUnit = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        int previewBottomMargin = RC.get(mInf).getSizeByPercentage(
                true, RC.get(mInf).getPreviewBottomMarginRatio());
        // The negative margin pushes the circle below the bottom edge so only previewBottomMargin
        // of its top shows. With width 1440, R is about 831.4, the circle width is 1662, and P =
        // 300 gives -1362.
        int circleBottomMargin = -(getCircleWidth() - previewBottomMargin);
        // Lifts the marker to the inner ring top: circle centre (margin + R) plus inner radius,
        // less 1 px. For the numbers above: round(831.4 + 640.2 - 1) - 1362 = 109.
        int lineBottomMargin = Math.round(mCircleRadius + mInnerRadius - 1) + circleBottomMargin;
        // The label sits above the marker, centred in the band between the tick height and the
        // outer rim (see getOutInRadiusCenter).
        int textBottomMargin = Math.round(getOutInRadiusCenter(mWheelTextH)) + lineBottomMargin;

        GLPosParam posParam = mGLViewGroup.getPosParam();
        posParam.setSize(sizeUnit[1], sizeUnit[0]);
        mGLViewGroup.setPosParam(posParam);

        posParam = mGLWheelImage.getPosParam();
        posParam.setSize(getCircleWidth(), getCircleWidth());
        posParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        posParam.setMargin(0, 0, 0, circleBottomMargin);
        mGLWheelImage.setPosParam(posParam);

        posParam = mGLWheelText.getPosParam();
        posParam.setSize(mWheelTextW, mWheelTextH);
        posParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        posParam.setMargin(0, 0, 0, textBottomMargin);
        mGLWheelText.setPosParam(posParam);

        posParam = mGLCenterLine.getPosParam();
        posParam.setSize(mCenterLineW, mCenterLineH);
        posParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        posParam.setMargin(0, 0, 0, lineBottomMargin);
        mGLCenterLine.setPosParam(posParam);

        posParam = mGLAutoBtn.getPosParam();
        int autoW = getSCInf().getActCtx().getDrawable(R.drawable.btn_manual_panel_button_auto)
                .getIntrinsicWidth();
        int autoH = getSCInf().getActCtx().getDrawable(R.drawable.btn_manual_panel_button_auto)
                .getIntrinsicHeight();
        // The button offset mixes the arc height with the tick band width. With R 831.4, mMaxY 415
        // and band 191.2, it is P + 112 - autoH/2 - 415.
        int autoMarginBottom = previewBottomMargin + ((Math.round(mMaxY - (mCircleRadius - mInnerRadius))) / 2)
                - autoH / 2 - mMaxY;

        posParam.setSize(autoW, autoH);
        posParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        posParam.setMargin(0, 0, 0, autoMarginBottom);
        mGLAutoBtn.setPosParam(posParam);
        mGLAutoBtn.setContentsDescription(R.id.acc_manual_each_auto_btn,
                getSCInf().getActCtx().getString(R.string.auto));
    }

    public void showAnimation() {
        // Already showing: this avoids restarting the slide and a second visibility callback.
        if (mGLViewGroup.isVisible()) {
            return;
        }
        setVisible(View.VISIBLE);
        int lcdHeight = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true)[0];
        // Converts the arc height from LCD pixels to GL screen units, so the slide distance
        // matches the arc on any resolution.
        float screenBound = mInf.getSCInf().getGLCtx().getScreenBound().height * mMaxY / lcdHeight;
        // Sets the wheel angle from mCurrValue before it appears, so it opens at the current
        // value.
        expandAfterInit();
        moveToOriginalPos();

        AnimatorListener listener = new AnimatorListener() {
            @Override
            public void onAnimationStart(GLAnimator animation) {
                ManualWheel.this.onWheelVisibleChanged(true);
            }

            @Override
            public void onAnimationEnd(GLAnimator animation) {
                mGLWheelImage.setOpenning(false);
                mGLWheelImage.setCollapsing(false);
            }
        };
        // The opening flag lasts for the 300 ms decelerating slide. The listener clears both flags
        // at the end and reports visibility at the start.
        mGLWheelImage.setOpenning(true);
        mGLWheelImage.setCollapsing(false);
        mGLViewGroup
                .startAnimator(mGLViewGroup.getPosition().centerY(), mGLViewGroup.getPosition().centerY()
                        + screenBound, GLAnimatorCreator.TYPE.TRANSLATE_Y, 300, listener)
                .setInterpolator(new DecelerateInterpolator(1.5f));
    }

    /**
     * Slides the group back by the same distance as showAnimation. It hides only when the
     * animation ends, which also restores the layout through setVisible. There is no visibility
     * guard here.
     */
    public void hideAnimation() {
        AnimatorListener listener = new AnimatorListener() {
            @Override
            public void onAnimationStart(GLAnimator animation) {
                ManualWheel.this.onWheelVisibleChanged(false);
            }

            @Override
            public void onAnimationEnd(GLAnimator animation) {
                mGLWheelImage.setOpenning(false);
                mGLWheelImage.setCollapsing(false);
                setVisible(View.GONE);
            }
        };
        int lcdHeight = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true)[0];
        float screenBound = mInf.getSCInf().getGLCtx().getScreenBound().height * mMaxY / lcdHeight;
        mGLWheelImage.setOpenning(false);
        mGLWheelImage.setCollapsing(true);
        mGLViewGroup
                .startAnimator(mGLViewGroup.getPosition().centerY(), mGLViewGroup.getPosition().centerY()
                        - screenBound, GLAnimatorCreator.TYPE.TRANSLATE_Y, 300, listener)
                .setInterpolator(new DecelerateInterpolator(1.5f));
    }

    /**
     * Callback contract. Each type argument echoes the wheel's mType so one listener can serve
     * several wheels.
     */
    public interface WheelInf extends CtxInf {
        public void onWheelVisibleChanged(boolean show);

        public void onWheelValueChanged(float value, int type);

        public void onWheelTouchUp(int type);

        public void onWheelTouchMoveCanceled(int type);

        public void onAutoBtnClicked(int type);

    }

    @Override
    public void onClick() {
        mInf.getSCInf().playSoundEffect(0);
        hideAnimation();
        mInf.onAutoBtnClicked(mType);
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void onPressed(boolean pressed) {

    }

    public void initVariables() {
        mWidth = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true)[1];
        setCircularSectorAngle(120f);
        // Chord formula: R = width / (2 sin(sector/2)), so the 120 degree arc spans the screen. A
        // width of 1440 gives 1440 / (2 * 0.866) ≈ 831.4.
        mCircleRadius = getWidth() / ((float) Math.sin(Math
                .toRadians(mCircularSectorAngle / 2)) * 2);
        mInnerRadius = 0.77f * mCircleRadius;
        mMinY = 0;
        // Arc height R(1 - cos 60°) = 0.5R, truncated: 831.4 gives 415.
        mMaxY = (int) (mCircleRadius * (1 - (float) Math.cos(Math
                .toRadians(mCircularSectorAngle / 2))));
        // mMaxY / 3 is integer division before the 0.7 factor: 415 / 3 = 138, then 96.6 truncates
        // to 96.
        mMinTextY = (int) (mMaxY / 3 * 0.7);
        // With R 831.4 this is (int)640.2 - 415 = 225.
        mMaxTextY = (int) mInnerRadius - mMaxY;
        mCenterX = 0 + getWidth() / 2;
        mCenterY = 0 + mCircleRadius;
        CamLog.d("CameraApp", " mCircleRadius " + mCircleRadius + " center " + mCenterX + ","
                + mCenterY + " mMaxY " + mMaxY + " mInnerRadius " + mInnerRadius);

    }

    private int getWidth() {
        return mWidth;
    }

    private int getCircleWidth() {
        // The cast applies to mCircleRadius before doubling, so 831.4 gives 831 * 2 = 1662, always
        // an even width.
        return (int) mCircleRadius * 2;
    }

    public void initWheelItemDrawing() {
        // A fresh list each time, so repeated calls do not stack ticks from the previous build.
        mCircleWheelViewItemList = new ArrayList<>();
        setWheelItem();
        mTotalAngle = getTotalAngle(mCircleWheelViewItemList);
        // Angle 90 puts an item at top centre (see drawCircularItemOnCanvas). So the range 90 -
        // total to 90 lets each part of the scale reach the marker. mGLWheelImage must exist.
        setLimitAngle(90f - mTotalAngle, 90f);
        mCenterHolePaint = new Paint();
        mCenterHolePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        mTextPaint = new Paint();
        // Label text size is a percentage of a screen dimension, so labels scale with the display.
        int ExpousureTextSize = RC.get(mInf).getSizeByPercentage(false, 0.02916f);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(ExpousureTextSize);
        mTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mMaxDisplayTextPaint = new Paint();
        mMaxDisplayTextPaint.setTextSize(ExpousureTextSize);
        mMaxDisplayTextPaint.setColor(Color.WHITE);
        setPaintAntiAlias(mCenterHolePaint, true);
        setPaintAntiAlias(mDefaultPaint, true);
        setPaintAntiAlias(mLinePaint, true);
        mLinePaint.setColor(Color.WHITE);
        setPaintAntiAlias(mItemPaint, true);
        setPaintAntiAlias(mTextPaint, true);
        setPaintAntiAlias(mMaxDisplayTextPaint, true);

        mItemPaint.setAlpha(255);
        mDefaultPaint.setAlpha(255);
        mLinePaint.setAlpha(255);
        mTextPaint.setAlpha(255);
        mMaxDisplayTextPaint.setAlpha(255);

        // The item bitmap is drawn once here and reused until the next rebuild.
        mCircularItemBitmap = getCircularItemBitmap(mCircleWheelViewItemList, mInnerRadius, mCircleRadius, 0, 0);
    }

    /**
     * A BitmapDrawable returns its own backing bitmap, so callers must not recycle it. Other
     * drawables are drawn at intrinsic size, or at 1x1 when they report none.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a sample scale of icons alternating with tick groups, ending in a text label
     * formatted "0.#" in en-US so 10 prints as "10". It then recomputes the total span and the
     * limits as initWheelItemDrawing does.
     */
    public void setInitItemSample() {
        float uint_LINE_WIDTH = Utils.dpToPx(mInf.getSCInf().getActCtx().getApplicationContext(),
                LINE_WIDTH / 2);
        float uint_LINE_HEIGHT = Utils.dpToPx(mInf.getSCInf().getActCtx().getApplicationContext(),
                7.5f);
        mCircleWheelViewItemList.add(new CircleWheelViewItem(
                R.drawable.ic_camera_zoom_wide, 1, 0, 0, 0, true, false));
        mCircleWheelViewItemList.add(new CircleWheelViewItem(
                true, uint_LINE_WIDTH, uint_LINE_HEIGHT,
                14, 3.75F, 1.2F, 3.75F, false, true));

        mCircleWheelViewItemList.add(new CircleWheelViewItem(R.drawable.ic_camera_zoom_normal,
                1, 0, 0, 0, true, false));

        mCircleWheelViewItemList.add(new CircleWheelViewItem(
                true, uint_LINE_WIDTH, uint_LINE_HEIGHT,
                25, 3.75F, 1.2F, 3.75F, false, true));

        mCircleWheelViewItemList.add(new CircleWheelViewItem(R.drawable.ic_camera_zoom_tele,
                1, 0, 0, 0, true, false));

        mCircleWheelViewItemList.add(new CircleWheelViewItem(
                true, uint_LINE_WIDTH, uint_LINE_HEIGHT,
                34, 3.75F, 1.2F, 3.75F, false, true));

        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
        formatter.applyPattern("0.#");
        mCircleWheelViewItemList.add(new CircleWheelViewItem("x"
                + formatter.format(10L), 1, 0, 0, 0, true, false));

        mTotalAngle = getTotalAngle(mCircleWheelViewItemList);
        setLimitAngle(90f - mTotalAngle, 90f);

    }

    /**
     * Each item with at least one tick spans first + interval * (count - 1) + last degrees. Items
     * with zero ticks add nothing. For example 3 ticks, first 0, interval 1.2, last 0 span 2.4.
     */
    private float getTotalAngle(ArrayList<CircleWheelViewItem> items) {
        float angle = 0;
        Iterator<CircleWheelViewItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            CircleWheelViewItem item = iterator.next();
            angle += (item.getNumber() > 0 ? (item.getFirstIntervalAngle() + item
                    .getIntervalAngle()
                    * (item.getNumber() - 1) + item.getLastIntervalAngle())
                    : 0);
        }
        return angle;
    }

    /**
     * Same span formula, but only section items are counted, giving one entry per section in list
     * order. A null list gives null.
     */
    private ArrayList<Float> getAngleList(ArrayList<CircleWheelViewItem> items) {
        if (items == null)
            return null;

        ArrayList<Float> angleList = new ArrayList<Float>();
        for (int i = 0; i < items.size(); i++) {
            CircleWheelViewItem item = items.get(i);
            if (!item.isSection()) {
                continue;
            }
            angleList.add(item.getNumber() > 0 ? (item.getFirstIntervalAngle() + item.getIntervalAngle() * (item.getNumber() - 1) + item
                    .getLastIntervalAngle()) : 0);
        }

        return angleList;
    }

    /**
     * Stores the limits and passes them to the wheel image, which enforces them during drags.
     */
    public void setLimitAngle(float minAngle, float maxAngle) {
        mMinAngle = minAngle;
        mMaxAngle = maxAngle;
        mGLWheelImage.setLimitAngle(minAngle, maxAngle);
        CamLog.d("CameraApp", "mMinAngle " + mMinAngle + " mMaxAngle " + mMaxAngle);
    }

    public void setCircularSectorAngle(float cirAngle) {
        mCircularSectorAngle = cirAngle;
    }

    public void setPaintAntiAlias(Paint paint, boolean bool) {
        paint.setAntiAlias(bool);
        paint.setFilterBitmap(bool);
        paint.setDither(bool);
    }

    private Bitmap getCircularItemBitmap(ArrayList<CircleWheelViewItem> items, float innRadius,
                                         float cirRadius, float sweepAngle, int dir) {
        // The bitmap is the circle's bounding square, so (cirRadius, cirRadius) is the centre used
        // for rotation.
        int bitmapWidth = (int) (2 * cirRadius);
        int bitmapHeight = (int) (2 * cirRadius);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawCircularItemOnCanvas(canvas, items, innRadius, cirRadius, sweepAngle, dir);
        return bitmap;
    }

    private void drawCircularItemOnCanvas(Canvas canvas, ArrayList<CircleWheelViewItem> items,
                                          float innRadius, float cirRadius, float sweepAngle, int dir) {

        // tempAngle accumulates across items, so each item continues where the previous one ended.
        // The first interval comes before its first tick, the interval sits between ticks, and the
        // last interval follows the last tick.
        if (items == null)
            return;
        int textPos = 0;
        float tempAngle = 0;
        for (int i = 0; i < items.size(); i++) {
            int resID = items.get(i).getResID();
            float fAngle = items.get(i).getFirstIntervalAngle();
            float iAngle = items.get(i).getIntervalAngle();
            float lAngle = items.get(i).getLastIntervalAngle();
            int number = items.get(i).getNumber();
            boolean isRotate = items.get(i).isRotate();
            boolean isText = items.get(i).isText();
            boolean isLine = items.get(i).isLine();
            float lineWidth = items.get(i).getLineWidth();
            float lineHeight = items.get(i).getLineHeight();
            float lineUnitHeight;
            mLinePaint.setStrokeWidth(lineWidth);
            for (int j = 0; j < number; j++) {
                canvas.save();
                lineUnitHeight = isUnitLine(j, number) ? items.get(i)
                        .getUnitLineHeight() : items.get(i).getLineHeight();
                if (j == 0) {
                    tempAngle += fAngle;
                }

                // The tick anchor is on the inner ring, left of centre: x = R - r, y = R, before
                // rotation.
                float left = cirRadius - innRadius - 0;

                Matrix matrix = new Matrix();
                // The -90 turn makes a local line towards negative y point left, outward from the
                // ring. Rotating items turn a further dir degrees.
                if (isRotate) {
                    matrix.postRotate(-90 - dir, 0, 0);
                } else {
                    matrix.postRotate(-90, 0, 0);
                }
                matrix.postTranslate(left, cirRadius);
                // Rotation about the centre puts angle 0 at the left side and 90 at the top.
                matrix.postRotate(tempAngle + sweepAngle, cirRadius, cirRadius);
                if (isLine) {
                    float[] line = {0, 0, 0, -lineUnitHeight};
                    matrix.mapPoints(line);
                    // Unit ticks are opaque; others use alpha 153 (60%) so major marks stand out.
                    mLinePaint.setAlpha(isUnitLine(j, number) ? 255 : 153);
                    canvas.drawLine(line[0], line[1], line[2], line[3], mLinePaint);
                }
                if (isUnitLine(j, number)) {
                    // Type 16 draws an icon at each unit tick instead of a label: the first tick
                    // gets one drawable and the other unit ticks get the second. preTranslate
                    // centres the icon sideways and lifts it into the outer band.
                    if (mType == 16) {
                        Drawable drawable;
                        if (j == 0) {
                            drawable = mInf.getSCInf().getActCtx().getResources()
                                    .getDrawable(R.drawable.camera_drum_wheel_focus_icon_macro, null);
                        } else {
                            drawable = mInf.getSCInf().getActCtx().getResources()
                                    .getDrawable(R.drawable.camera_drum_wheel_focus_icon_infinity, null);
                        }
                        Bitmap bm = drawableToBitmap(drawable);
                        float focusWidth = drawable.getIntrinsicWidth();
                        float focusHeight = drawable.getIntrinsicHeight();
                        matrix.preTranslate(-focusWidth / 2,
                                -(focusHeight + getOutInRadiusCenter(focusHeight)));
                        canvas.drawBitmap(bm, matrix, mDefaultPaint);

                    } else {
                        // Concatenating the tick matrix makes (0,0) the tick anchor, so the label
                        // is drawn in rotated local space. restore() below undoes it.
                        canvas.concat(matrix);
                        if (mEntryArray != null) {
                            // When ticks are finer than value steps, tick j no longer matches
                            // label j. textPos then moves by mTextIncrease at each unit tick.
                            if (mIntervalAngle != mStepAngle) {
                                drawTextCentred(canvas, mMaxDisplayTextPaint, mEntryArray[textPos], 0, 0);
                                textPos += mTextIncrease;
                            } else {
                                drawTextCentred(canvas, mMaxDisplayTextPaint, mEntryArray[j], 0, 0);
                            }
                        }
                    }
                }
                // The gap after the item's final tick is its last interval rather than the regular
                // one, which keeps spacing right when the next item starts.
                tempAngle = j == number - 1 ? (tempAngle + lAngle) : (tempAngle + iAngle);
                canvas.restore();
            }
        }
    }

    private boolean isUnitLine(int j, int number) {
        // Type 16 marks only the two end ticks. Other types mark every mIntervalCnt-th tick,
        // starting at 0, so mIntervalCnt must be nonzero.
        if (mType == 16) {
            return (j == 0 || j == number - 1) ? true : false;
        } else {
            return (j % mIntervalCnt == 0) ? true : false;
        }
    }

    public void drawTextCentred(Canvas canvas, Paint paint, String text, float cx, float cy) {

        // Centres the text on (cx, cy) using its measured bounds, then moves it up in the local
        // frame by getOutInRadiusCenter. In rotated space that points outward from the inner ring.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, cx - textBounds.exactCenterX(), cy - textBounds.exactCenterY()
                - getOutInRadiusCenter(text.length()), paint);
    }

    /**
     * Offset from the inner ring that centres an item of height size in the band between the tick
     * height L and the outer rim: (R - r - L) / 2 - size / 2 + L. With a band of 191.2 px and L =
     * 25.5 px (8.5 dp at density 3), size 0 gives 108.35.
     */
    private float getOutInRadiusCenter(float size) {
        return ((mCircleRadius - mInnerRadius - Utils.dpToPx(mInf.getSCInf().getActCtx()
                .getApplicationContext(), LINE_CENTER_HEIGHT)) / 2) - size / 2
                + Utils.dpToPx(mInf.getSCInf().getActCtx().getApplicationContext(),
                LINE_CENTER_HEIGHT);
    }

    /**
     * Parsed values in the same order as mEntryArray and mAngleArr. It is set only by initValues.
     */
    float[] mValueFloatArray;

    public void setWheelItem() {
        // The angle between unit ticks. With step 3.6, interval 1.2 and count 3 it is 3.6, so
        // mTextIncrease = 1.
        float intervalAngle = mIntervalAngle * mIntervalCnt;

        float lineWidth = mIntervalAngle;
        mTextIncrease = (int) (intervalAngle / mStepAngle);
        // Tick spaces per value step, rounded by the +0.5, times the number of steps. For the
        // numbers above with 5 values: (int)(3 + 0.5) * 4 = 12, so 13 ticks in one item. An empty
        // value array gives a negative count.
        int lineCount = ((int) ((mStepAngle / mIntervalAngle) + 0.5f)) * (mValueFloatArray.length - 1);
        int LINE_WIDTH_TO_PIXEL = Math.round(Utils.dpToPx(mInf.getSCInf().getActCtx()
                .getApplicationContext(), LINE_WIDTH));
        int LINE_HEIGHT_TO_PIXEL = Math.round(Utils.dpToPx(mInf.getSCInf().getActCtx()
                .getApplicationContext(), LINE_HEIGHT));
        int LINE_CENTER_HEIGHT_TO_PIXEL = Math.round(Utils.dpToPx(mInf.getSCInf().getActCtx()
                .getApplicationContext(), LINE_CENTER_HEIGHT));

        mCircleWheelViewItemList.add(new CircleWheelViewItem(
                true, LINE_WIDTH_TO_PIXEL, LINE_HEIGHT_TO_PIXEL,
                LINE_CENTER_HEIGHT_TO_PIXEL, lineCount + 1, 0, lineWidth, 0, false,
                true));

    }

    public CircleWheelViewItem getWheelItemIcon(int type) {
        // Picks an icon item for the given camera identifier. Any other identifier is logged and
        // gives null, so callers must handle null.
        if (type == 2) {
            return new CircleWheelViewItem(
                    R.drawable.ic_camera_zoom_wide, 1, 0, 0, 0, true);
        } else if (type == 0) {
            return new CircleWheelViewItem(
                    R.drawable.ic_camera_zoom_normal, 1, 0, 0, 0, true);
        } else if (type == CameraConstants.REAR_CAMERA3) {
            return new CircleWheelViewItem(
                    R.drawable.ic_camera_zoom_tele, 1, 0, 0, 0, true);
        } else {
            CamLog.d("CameraApp", "[ArcZoom] fail to get wheelview item " + type);
            return null;
        }

    }

    /**
     * Stores the value and label only. The wheel angle follows when expandAfterInit runs in
     * showAnimation.
     */
    public void setValue(float value, String CurrentString) {
        mCurrValue = value;
        mGLWheelText.setText(CurrentString);
        CamLog.d("CameraApp", "mCurrValue : " + mCurrValue);
    }

    public void setText(String CurrentString) {
        mGLWheelText.setText(CurrentString);
    }

    protected void expandAfterInit() {
        // Turns mCurrValue into a wheel angle. Before initValues there is nothing to map and the
        // angle is left unchanged.
        if (mValueFloatArray == null) {
            return;
        }
        float angle = 0;
        int INDEX = 0;
        int currValueArrayindex = 0;
        // A nonzero step snaps to the start angle of the bracket holding the value. A value
        // outside every bracket leaves INDEX at the last entry, so the last angle.
        if (mStepValue != 0) {

            for (INDEX = 0; INDEX < mValueFloatArray.length; INDEX++) {
                if (INDEX == mValueFloatArray.length - 1) {
                    break;
                }
                if (isInsideValue(mValueFloatArray[INDEX],
                        mValueFloatArray[INDEX + 1], mCurrValue))
                    break;
            }
            currValueArrayindex = INDEX;
            angle = mStepAngle * currValueArrayindex;

        } else {
            // A zero step is continuous. A value before the first entry parks the wheel one
            // interval below zero.
            if (isLowerThanValueArr(mCurrValue, mValueFloatArray)) {
                angle = -mIntervalAngle;
            } else {
                for (INDEX = 0; INDEX < mValueFloatArray.length; INDEX++) {
                    if (INDEX == mValueFloatArray.length - 1) {
                        break;
                    }
                    if (isInsideValue(mValueFloatArray[INDEX],
                            mValueFloatArray[INDEX + 1], mCurrValue))
                        break;
                }
                currValueArrayindex = INDEX;
                angle = mStepAngle * currValueArrayindex;
                // Linear interpolation inside the bracket. Values {100,200,400} with step 3.6 and
                // value 300 give index 1, so 3.6 + 3.6 * 100 / 200 = 5.4.
                if (currValueArrayindex != mValueFloatArray.length - 1) {
                    angle = angle
                            + (mStepAngle * (mCurrValue - mValueFloatArray[currValueArrayindex]) / (mValueFloatArray[currValueArrayindex + 1] - mValueFloatArray[currValueArrayindex]));
                }
            }
        }
        mGLWheelImage.setAngle(angle);

    }

    /**
     * Order-independent bracket test using min/max, so both ascending and descending arrays work.
     * Type 1 accepts (low, high]; others accept [low, high). 100 in {100,200} is true for others,
     * false for type 1.
     */
    public boolean isInsideValue(float currIndexValue, float afterIndexValue, float currValue) {

        if (mType == 1) {
            if (currValue > Math.min(currIndexValue, afterIndexValue) &&
                    currValue <= Math.max(currIndexValue, afterIndexValue))
                return true;
        } else {
            if (currValue >= Math.min(currIndexValue, afterIndexValue) &&
                    currValue < Math.max(currIndexValue, afterIndexValue))
                return true;
        }

        return false;
    }

    /**
     * True when the value lies beyond the first entry against the array's direction: above it for
     * descending arrays, below it for ascending. Fewer than two entries, or equal first entries,
     * give false.
     */
    public boolean isLowerThanValueArr(float currValue, float[] valueArr) {

        if (valueArr != null && valueArr.length >= 2) {
            if ((valueArr[0] > valueArr[1])
                    && (currValue > valueArr[0])) {
                return true;
            } else if ((valueArr[0] < valueArr[1])
                    && (currValue < valueArr[0])) {
                return true;
            }
        }

        return false;
    }

    /**
     * On equal distances num2 wins, because the test is strict.
     */
    public int getNearValue(int num1, int num2, int currentValue) {
        if (Math.abs(num1 - currentValue) < Math.abs(num2 - currentValue)) {
            return num1;
        }
        return num2;
    }

    @Override
    public void addGLBaseViewGroup(GLViewGroup baseView) {
        // The components join the group here, so init() must have run. Type 16 leaves out the
        // value label. The group goes in at index 0 of the base group, and the auto button gets
        // the base group reference.
        if (baseView != null) {

            mGLViewGroup.addView(mGLWheelImage);
            if (mType != 16) {
                mGLViewGroup.addView(mGLWheelText);
            }
            mGLViewGroup.addView(mGLCenterLine);
            mGLViewGroup.addView(mGLAutoBtn);
            baseView.addView(0, mGLViewGroup);
            mGLAutoBtn.setBaseGroup(baseView);
            mGLViewGroup.setRotatable(false);
        }
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup baseView) {
        // Detaches the children and the group but does not unbind them; unbind does that.
        if (baseView != null) {
            if (mGLViewGroup != null) {
                mGLViewGroup.removeAllViews();
                baseView.removeView(mGLViewGroup);
            }
        }

    }

    @Override
    public void initLayout(Position pos) {
        // The position argument is ignored. Layout comes from the screen size, and the wheel
        // starts hidden.
        moveToOriginalPos();
        setVisible(View.GONE);

    }

    public boolean isCollapsing() {
        return mGLWheelImage.isCollapsing();
    }

    /**
     * The resource must be a nine-patch, or the cast throws ClassCastException. It is drawn
     * stretched to exactly width x height.
     */
    public Bitmap getNinePatchDrawable(int resId, Context context, int width, int height) {
        NinePatchDrawable patchyDrawable = (NinePatchDrawable) context.getDrawable(resId);
        Bitmap btnDefaultBg = Bitmap.createBitmap(
                width, height, Bitmap.Config.ARGB_8888);
        Canvas cb = new Canvas(btnDefaultBg);
        patchyDrawable.setBounds(0, 0, width, height);
        patchyDrawable.draw(cb);
        return btnDefaultBg;
    }

    /**
     * Any drawable, stretched to exactly width x height with no aspect correction.
     */
    public Bitmap getDrawable(int resId, Context context, int width, int height) {
        Drawable patchyDrawable = context.getDrawable(resId);
        Bitmap btnDefaultBg = Bitmap.createBitmap(
                width, height, Bitmap.Config.ARGB_8888);
        Canvas cb = new Canvas(btnDefaultBg);
        patchyDrawable.setBounds(0, 0, width, height);
        patchyDrawable.draw(cb);
        return btnDefaultBg;
    }

    private String getTextMeasureString() {
        // A sample string per type that sets the label width measured in init(). Types not listed
        // keep the default.
        String g = "4800K";
        switch (mType) {
            case 1:
                g = "1/4000";
                break;
            case 8:
                g = "3200";
                break;
            case 16:
                g = "MF";
                break;
            case 2:
                g = "+2.0";
                break;
            case 4:
                g = "4800K";
                break;
            default:
                break;
        }
        return g;
    }
}
