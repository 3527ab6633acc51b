/*
 * Draws the timelapse recording indicator as a GL view group with five children: a blinking record
 * icon, the elapsed-time text, an arrow image, the timelapse time text and an optional extra-info
 * line. setPosParamLocal lays these children out inside mRectimerRect, so the rect is set with
 * setRect before positioning. The layout step also stores pivot centers for portrait and landscape
 * and each child's center offset from the group center. On every frame, onDraw picks a rotation
 * angle from the device degree and swivel state, rotates those offsets around the chosen pivot,
 * moves each child and then draws the group. setParent attaches the children to the group or
 * detaches them.
 */
package com.lge.camera.gl.component.recordingui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

/**
 * Builds its children once in the constructor. They become real child views only when setParent
 * receives a non-null parent.
 */
public class GLTimelapseRecordingTimeView extends GLViewGroup {
    /**
     * Copies of each child's position, taken at the end of setPosParamLocal after that layout
     * pass.
     */
    private Position mImageIconBasePosition;
    private Position mTimeViewBasePosition;
    private Position mArrowImageIconBasePosition;
    private Position mTLTimeViewBasePosition;

    private GLRecText mTimeView = null;
    private GLTLRecText mTLTimeView = null;
    private GLRecImg mImageIcon = null;
    private GLImage mArrowImageIcon = null;
    private GLRecTextExtraInfo mExtraInfoView = null;

    /**
     * Offset of each child's center from the group center in the unrotated layout. onDraw rotates
     * these offsets each frame to place the children.
     */
    private float[] mImageIconCenterVector = new float[2];
    private float[] mTimeViewCenterVector = new float[2];
    private float[] mArrowImageIconCenterVector = new float[2];
    private float[] mTLTimeViewCenterVector = new float[2];
    private float[] mExtraInfoViewCenterVector = new float[2];

    /**
     * Pivot points that onDraw chooses between: the group's own center, the rotated landscape
     * center, and the landscape center used when the extra info is hidden.
     */
    private float[] mPortraitCenter = new float[2];
    private float[] mLandscapeCenter = new float[2];
    private float[] mLandscapeCenterWithoutExtra = new float[2];

    /**
     * Area the indicator occupies. The layout reads it for the available width and for the row
     * height, so a zero rect gives zero or negative sizes.
     */
    public Rect mRectimerRect = new Rect();
    
    /**
     * Decides whether the extra-info child can be shown, and also which landscape pivot onDraw
     * uses.
     */
    private boolean mSupportExtraInfo = false;
    /**
     * Last start time given to setToggleRecImg. Repeated values are ignored until setVisible
     * resets it to zero.
     */
    private long mCurrTime = 0L;

    public GLTimelapseRecordingTimeView(GLViewBaseInf inf) {
        super(inf);
        createLayoutComp();
    }

    public void createLayoutComp() {
        mTimeView = new GLRecText(mInf);

        mImageIcon = new GLRecImg(mInf);
        mImageIcon.setTouchSkip(true);

        mArrowImageIcon = new GLImage(mInf);

        mTLTimeView = new GLTLRecText(mInf);

        mExtraInfoView = new GLRecTextExtraInfo(mInf);
    }

    /**
     * Runs the base group layout first, so mMyPosition is current before the children are placed
     * relative to it.
     */
    @Override
    public void setPosParam(GLPosParam posParam, Position basePosition, boolean animation) {
        super.setPosParam(posParam, basePosition, animation);

        setPosParamLocal(posParam, basePosition, animation);
    }

    @Override
    public void setPosParam(GLPosParam posParam) {
        // Uses the context's screen-bound position as the base and turns animation off.
        super.setPosParam(posParam, mInf.getSCInf().getGLCtx().getCheckScreenBound(), false);

        setPosParamLocal(posParam, mInf.getSCInf().getGLCtx().getCheckScreenBound(), false);
    }

    /**
     * Places each child with margins relative to the rect, then records pivots and offsets for
     * onDraw. Worked example for the icon: a parent height of 100 gives a center of 50, and an
     * icon 40 high gets a top margin of (50-40)/2 = 5.
     */
    public void setPosParamLocal(GLPosParam pp, Position p, boolean animation) {
        // Get Resource
        int indicator_status_icon_margin = Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.recording_indicator_status_icon_marginEnd);
        Drawable rec_icon = mInf.getSCInf().getActCtx().getDrawable(R.drawable.ic_camera_rec);
        int width_camera_rec = rec_icon.getIntrinsicWidth();
        int height_camera_rec = rec_icon.getIntrinsicHeight();
        // Width left after the icon and its gap. For example, a rect 300 wide with a 40 px icon
        // and a 10 px margin leaves 250.
        int availWidth = mRectimerRect.right - mRectimerRect.left - width_camera_rec - indicator_status_icon_margin;
        int parentHeight = mRectimerRect.bottom - mRectimerRect.top;
        int centerOfParentHeight = parentHeight / 2;
        int gl_margin_16 = RC.get(mInf).getSize(false, 16f);

        // Initialize ImageIcon pos params
        GLPosParam iconPosParam = mImageIcon.getPosParam();

        iconPosParam.setSize(width_camera_rec, height_camera_rec);

        // Center of image align parent
        if(height_camera_rec < centerOfParentHeight) {
            int margin_top = (centerOfParentHeight - height_camera_rec) / 2;
            iconPosParam.setMargin(0, margin_top, 0, 0);
        }

        iconPosParam.addRule(GLPosParam.ALIGN.PARENT_TOP, GLPosParam.ALIGN.PARENT_LEFT);

        mImageIcon.setPosParam(iconPosParam, p, animation);
        
        // Initialize TimeView pos params
        GLPosParam timeViewPosParam = mTimeView.getPosParam();
        String timeViewText = mTimeView.getText();
        int timeviewExtraMargin = Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.rec_timelapse_timeview_margin);
        int[] textSize = GLTextureUtils.getGLTextLayoutSizeNoPadding(
                mInf.getSCInf().getActCtx(), timeViewText, mTimeView.getTextSizeDp(), Layout.Alignment.ALIGN_NORMAL);
        // Default width: text plus gap plus icon. The content-size checks below may replace it.
        int width = textSize[0] + indicator_status_icon_margin + width_camera_rec;
        
        // With animation, MAX content size triples the gap and other sizes keep the default.
        // Without animation, MAX and MIDDLE swap the gap for timeviewExtraMargin and other sizes
        // keep the default.
        if (animation) {
            if (RatioCalcUtil.getContentSize(mInf.getSCInf().getActCtx()) == RatioCalcUtil.ContentSize.MAX) {
                width = textSize[0] + indicator_status_icon_margin * 3 + width_camera_rec;
            } else {
                width = textSize[0] + indicator_status_icon_margin + width_camera_rec;
            }
        } else {
            if (RatioCalcUtil.getContentSize(mInf.getSCInf().getActCtx()) == RatioCalcUtil.ContentSize.MAX
                || RatioCalcUtil.getContentSize(mInf.getSCInf().getActCtx()) == RatioCalcUtil.ContentSize.MIDDLE) {
                width = textSize[0] + timeviewExtraMargin + width_camera_rec;
            }
        }
        
        // Height is the taller of the icon and the measured text, so neither one gets clipped.
        timeViewPosParam.setSize(width,
                Math.max(height_camera_rec, textSize[1])
        );

        timeViewPosParam.addRule(GLPosParam.ALIGN.PARENT_TOP);

        // Center of icon align center
        if(height_camera_rec > centerOfParentHeight) {
            int margin_top = (height_camera_rec - centerOfParentHeight) / 2;
            timeViewPosParam.setMargin(0, margin_top, 0, 0);
        }

        // The left margin starts the time view just to the right of the icon and its gap.
        timeViewPosParam.setMargin(width_camera_rec + indicator_status_icon_margin, 0, 0, 0);

        mTimeView.setPosParam(timeViewPosParam, p, animation);

        //Initialize ArrowImageIcon pos params
        Drawable arrow_icon = mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_timelapse_arrow);
        int arrow_width = arrow_icon.getIntrinsicWidth();
        int arrow_height = arrow_icon.getIntrinsicHeight();

        GLPosParam arrowiconPosParam = mArrowImageIcon.getPosParam();

        arrowiconPosParam.setSize(arrow_width, arrow_height);
        arrowiconPosParam.addRule(GLPosParam.ALIGN.PARENT_TOP);
        // The arrow's x follows the gap, the icon and the time view width computed above. Its y
        // centers it in the top half of the row: with a center of 50 and an arrow 20 high, the top
        // margin is 15.
        arrowiconPosParam.setMargin(
                indicator_status_icon_margin + width_camera_rec + width, (centerOfParentHeight - arrow_height) / 2, 0, 0);

        mArrowImageIcon.setPosParam(arrowiconPosParam, p, animation);

        // Initialize TLTimeView pos params
        GLPosParam tl_timeViewPosParam = mTLTimeView.getPosParam();
        String timelapseTimeViewText = mTLTimeView.getText();
        int[] tl_textSize = GLTextureUtils.getGLTextLayoutSizeNoPadding(
                mInf.getSCInf().getActCtx(), timelapseTimeViewText, mTimeView.getTextSizeDp(), Layout.Alignment.ALIGN_NORMAL);
        // The timelapse text width is worked out with the same content-size rules as the time view
        // above.
        int tl_width = tl_textSize[0] + indicator_status_icon_margin + width_camera_rec;
        
        if (animation) {
            if (RatioCalcUtil.getContentSize(mInf.getSCInf().getActCtx()) == RatioCalcUtil.ContentSize.MAX) {
                tl_width = tl_textSize[0] + indicator_status_icon_margin * 3 + width_camera_rec;
            } else {
                tl_width = tl_textSize[0] + indicator_status_icon_margin + width_camera_rec;
            }
        } else {
            if (RatioCalcUtil.getContentSize(mInf.getSCInf().getActCtx()) == RatioCalcUtil.ContentSize.MAX
                    || RatioCalcUtil.getContentSize(mInf.getSCInf().getActCtx()) == RatioCalcUtil.ContentSize.MIDDLE) {
                tl_width = tl_textSize[0] + timeviewExtraMargin + width_camera_rec;
            }
        }

        tl_timeViewPosParam.setSize(
                tl_width,
                Math.max(height_camera_rec, tl_textSize[1])
        );

        tl_timeViewPosParam.addRule(GLPosParam.ALIGN.PARENT_TOP);

        // The left margin stacks the icon gap, the icon, the time view width, the arrow and the
        // extra margin, so this text follows the arrow.
        tl_timeViewPosParam.setMargin(indicator_status_icon_margin + width_camera_rec + width +
                arrow_width + timeviewExtraMargin, 0, 0, 0);

        mTLTimeView.setPosParam(tl_timeViewPosParam, p, animation);

        // Initialize extra info pos params
        GLPosParam extraItemPosParam = mExtraInfoView.getPosParam();

        String text = mExtraInfoView.getText();
        int extraInfoWidth;
        // Null or empty text fills the available width minus another icon and gap. For example,
        // 250 - 40 - 10 = 200.
        if (text == null || "".equals(text)) {
            extraInfoWidth = availWidth - width_camera_rec - indicator_status_icon_margin;
        } else {
            int[] widget = GLTextureUtils.getGLTextLayoutSize(
                    mInf.getSCInf().getActCtx(), text, mExtraInfoView.getTextSizeDp(), Layout.Alignment.ALIGN_NORMAL);
            extraInfoWidth = widget[0];
        }

        // Occupies the bottom half of the row at the bottom-right. The right margin centers it
        // inside availWidth: (250 - 200) / 2 = 25.
        extraItemPosParam.setSize(extraInfoWidth, centerOfParentHeight);
        extraItemPosParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM, GLPosParam.ALIGN.PARENT_RIGHT);
        extraItemPosParam.setMargin(0, 0, (availWidth - extraInfoWidth) / 2, 0);

        mExtraInfoView.setPosParam(extraItemPosParam, p, animation);

        //set portrait view center position
        mPortraitCenter[0] = mMyPosition.centerX();
        mPortraitCenter[1] = mMyPosition.centerY();

        //Init data for landscape view mode
        int[] lcdSize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true, mInf.getSCInf().isSwivelState());
        int lcdWidth = lcdSize[1];
        int y = 0;
        int x = 0;
        
        // In the swivel state, x is a fixed 16-unit margin and y centers the rect's width within
        // the first LCD dimension.
        if (mInf.getSCInf().isSwivelState()) {
            // landscape mode
            x = gl_margin_16;
            y = (lcdSize[0] -  mRectimerRect.width())/2;
        } else {
            // portrait, landscape mode
            x = lcdWidth - gl_margin_16 - (mRectimerRect.bottom - mRectimerRect.top);
            
            // calculated by referring the 4:3 (1440x1080) model's top margin
            y = RC.get(mInf).getLongLCDModelTopMargin(1440, 1080, 0, mInf.getSCInf().isSwivelState()) +
                    (int) (lcdWidth * 2/3f - mMyPosition.width / 2f);
        }
        
        Position rotatePosition = mMyPosition.clone();

        // Converts the pixel x/y into centered GL coordinates: left is shifted by half the base
        // width, and top is flipped because y grows upward. Width and height are swapped for the
        // rotated layout.
        float fLeft = GLPosParam.getScaledValueByWidth(p, x, lcdSize) - (p.width / 2f);
        float fTop = (p.height / 2f) - GLPosParam.getScaledValueByHeight(p, y, lcdSize);
        rotatePosition.set(fLeft, fTop, mMyPosition.height, mMyPosition.width);
        
        mLandscapeCenter[0] = rotatePosition.centerX();
        mLandscapeCenter[1] = rotatePosition.centerY();

        // Same top, but the left edge uses half the row height instead of the full rect height.
        // This matches the single top row left when the bottom-half extra info is not shown.
        Position rotatePositionWithoutExtra = rotatePosition.clone();
        fLeft = GLPosParam.getScaledValueByWidth(p, lcdWidth-gl_margin_16-centerOfParentHeight, lcdSize) - (p.width / 2f);
        rotatePositionWithoutExtra.set(fLeft, fTop, mMyPosition.height, mMyPosition.width);

        mLandscapeCenterWithoutExtra[0] = rotatePositionWithoutExtra.centerX();
        mLandscapeCenterWithoutExtra[1] = rotatePositionWithoutExtra.centerY();

        // Set center position vector
        float iconCenterX = mImageIcon.getPosition().centerX();
        float iconCenterY = mImageIcon.getPosition().centerY();

        mImageIconCenterVector[0] = iconCenterX - mMyPosition.centerX();
        mImageIconCenterVector[1] = iconCenterY - mMyPosition.centerY();

        float timeCenterX = mTimeView.getPosition().centerX();
        float timeCenterY = mTimeView.getPosition().centerY();

        mTimeViewCenterVector[0] = timeCenterX - mMyPosition.centerX();
        mTimeViewCenterVector[1] = timeCenterY - mMyPosition.centerY();

        float arrowIconCenterX = mArrowImageIcon.getPosition().centerX();
        float arrowIconCenterY = mArrowImageIcon.getPosition().centerY();

        mArrowImageIconCenterVector[0] = arrowIconCenterX - mMyPosition.centerX();
        mArrowImageIconCenterVector[1] = arrowIconCenterY - mMyPosition.centerY();

        float timeCenterX_TL = mTLTimeView.getPosition().centerX();
        float timeCenterY_TL = mTLTimeView.getPosition().centerY();

        mTLTimeViewCenterVector[0] = timeCenterX_TL - mMyPosition.centerX();
        mTLTimeViewCenterVector[1] = timeCenterY_TL - mMyPosition.centerY();

        float extraInfoCenterX = mExtraInfoView.getPosition().centerX();
        float extraInfoCenterY = mExtraInfoView.getPosition().centerY();

        mExtraInfoViewCenterVector[0] = extraInfoCenterX - mMyPosition.centerX();
        mExtraInfoViewCenterVector[1] = extraInfoCenterY - mMyPosition.centerY();

        mImageIconBasePosition = mImageIcon.getPosition().clone();
        mTimeViewBasePosition = mTimeView.getPosition().clone();
        mArrowImageIconBasePosition = mArrowImageIcon.getPosition().clone();
        mTLTimeViewBasePosition = mTLTimeView.getPosition().clone();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mImageIcon.setImageBitmap(bitmap);
    }

    public void setArrowImageBitmap(Bitmap bitmap) {
        mArrowImageIcon.setImageBitmap(bitmap);
    }

    /**
     * Copies the values into the existing rect. getRect returns that same instance, so a caller
     * that edits it changes the next layout.
     */
    public void setRect(Rect rect){
        mRectimerRect.set(rect);
    }

    public Rect getRect(){
        return mRectimerRect;
    }

    public void setText(String text, boolean animation) {
        mTimeView.setText(text, animation);
    }

    public void setTLText(String text, boolean animation) {
        mTLTimeView.setText(text, animation);
    }

    public void setTextSize(float textSizeDp) {
        mTimeView.setTextSize(textSizeDp);
    }

    public void setTLTextSize(float textSizeDp) {
        mTLTimeView.setTextSize(textSizeDp);
    }

    public void setTextExtra(String text, boolean animation) {
        mExtraInfoView.setText(text, animation);
    }

    public void setTextExtraAndResize(String text) {
        mExtraInfoView.setTextAndResize(text);
    }

    public void setTextSizeExtra(float textSizeDp) {
        mExtraInfoView.setTextSize(textSizeDp);
    }

    /**
     * 0 shows the extra info and 8 hides it. The flag also makes later setVisible calls keep the
     * extra info hidden.
     */
    public void setExtraInfoEnable(boolean set) {
        mSupportExtraInfo = set;
        mExtraInfoView.setVisible(set ? 0 : 8);
    }

    public String getExtraTextString() {
        if (mExtraInfoView != null) {
            return mExtraInfoView.getText();
        }
        return null;
    }

    /**
     * A null parent removes every child. Otherwise each child is added only if it is not already
     * present, so attaching again does not add duplicates.
     */
    @Override
    public void setParent(RenderingInterface parent) {
        super.setParent(parent);
        if (parent == null) {
            removeAllViews();
        } else {
            if (!mChildren.contains(mTimeView)) {
                addView(mTimeView);
            }

            if(!mChildren.contains(mImageIcon)) {
                addView(mImageIcon);
            }

            if (!mChildren.contains(mTLTimeView)) {
                addView(mTLTimeView);
            }

            if(!mChildren.contains(mArrowImageIcon)) {
                addView(mArrowImageIcon);
            }

            if (!mChildren.contains(mExtraInfoView)) {
                addView(mExtraInfoView);
            }
        }
    }

    /**
     * Passes the visibility to every child except the extra info, which stays hidden unless it is
     * supported. Resetting mCurrTime makes the next setToggleRecImg call always toggle.
     */
    @Override
    public void setVisible(int visible) {
        super.setVisible(visible);

        mTimeView.setVisible(visible);
        mImageIcon.setVisible(visible);
        mTLTimeView.setVisible(visible);
        mArrowImageIcon.setVisible(visible);

        if (mSupportExtraInfo) {
            mExtraInfoView.setVisible(visible);
        } else {
            mExtraInfoView.setVisible(8);
        }

        mCurrTime = 0L;
    }

    /**
     * Blinks the record icon once for each new startTime. For calls with 5, 5 and then 6, it
     * toggles at 5, ignores the second 5 and toggles again at 6.
     */
    public void setToggleRecImg(long startTime, boolean animation) {
        if (mCurrTime == startTime) {
            return;
        }
        mCurrTime = startTime;

        int newVis;

        if (mImageIcon.isVisible()) {
            newVis = 8;
        } else {
            newVis = 0;
        }

        mImageIcon.setVisible(newVis, animation);
    }

    /**
     * Returns false before the icon exists instead of failing.
     */
    public boolean isRecImgVisible() {
        if (mImageIcon == null) {
            return false;
        }

        return mImageIcon.isVisible();
    }

    /**
     * Chooses an angle and pivot, then repositions every child from its stored offset before
     * drawing. Because the offsets never change, repeated frames do not build up drift.
     */
    @Override
    public void onDraw(float[] matrix, final float degree, RenderProgram program, RenderProgramStencil stencil) {
        // Rounds the degree before comparing. For example, 200.4 becomes 200, which falls in the
        // 180 band.
        int degreeVal = Math.round(degree);
        float[] centerPoint = null;
        float angle = 0;
        
        // In the swivel state, the angle is 270 only when the view is rotatable and the degree is
        // strictly between 225 and 275. Every other case uses 90.
        if (mInf.getSCInf().isSwivelState()) {
            // landscape mode
            if (mIsRotatable && degreeVal > 225 && degreeVal < 275) {
                angle = 270;
            } else {
                angle = 90;
            }

            // In the swivel state, the no-extra pivot is used only at 270 when extra info is off.
            if (angle != 90 && !mSupportExtraInfo) {
                centerPoint = mLandscapeCenterWithoutExtra;
            } else {
                centerPoint = mLandscapeCenter;
            }

        } else {
            // portrait, landscape mode
            if (mIsRotatable && degreeVal < 275 && degreeVal > 45) {

                if (degreeVal >= 45 && degreeVal <= 135) {
                    angle = 90;
                } else if (degreeVal >= 135 && degreeVal <= 225) {
                    angle = 180;
                } else {
                    angle = 270;
                }
            } else {
                angle = 0;
            }

            // Outside the swivel state, 0 and 180 use the portrait pivot and 90 and 270 use the
            // landscape pivot.
            if (angle == 0 || angle == 180) {
                centerPoint = mPortraitCenter;
            } else {
                centerPoint = mLandscapeCenter;
            }

            // Here the no-extra pivot applies at 90, not at 270 as it does in the swivel state.
            if (!mSupportExtraInfo && angle == 90) {
                centerPoint = mLandscapeCenterWithoutExtra;
            }
        }
        // Each child's offset and the pivot go to getRotatedAndMovedPoint, and the child is
        // re-centered on the result.
        float[] practicalXY = getRotatedAndMovedPoint(mImageIconCenterVector, angle, centerPoint);
        mImageIcon.getPosition().moveByCenterPoint(practicalXY[0], practicalXY[1]);

        practicalXY = getRotatedAndMovedPoint(mTimeViewCenterVector, angle, centerPoint);
        mTimeView.getPosition().moveByCenterPoint(practicalXY[0], practicalXY[1]);

        practicalXY = getRotatedAndMovedPoint(mArrowImageIconCenterVector, angle, centerPoint);
        mArrowImageIcon.getPosition().moveByCenterPoint(practicalXY[0], practicalXY[1]);

        practicalXY = getRotatedAndMovedPoint(mTLTimeViewCenterVector, angle, centerPoint);
        mTLTimeView.getPosition().moveByCenterPoint(practicalXY[0], practicalXY[1]);

        practicalXY = getRotatedAndMovedPoint(mExtraInfoViewCenterVector, angle, centerPoint);
        mExtraInfoView.getPosition().moveByCenterPoint(practicalXY[0], practicalXY[1]);

        // Passes the chosen angle to the base draw, not the raw degree, so the group rotates in
        // fixed steps.
        super.onDraw(matrix, angle, program, stencil);
    }

    /**
     * Outlines each child's current position and the group's own bounds.
     */
    @Override
    public void onDebugDraw(DebugShader shader, float zRotation) {
        shader.drawViewBound(mImageIcon.getPosition(), zRotation);
        shader.drawViewBound(mTimeView.getPosition(), zRotation);
        shader.drawViewBound(mArrowImageIcon.getPosition(), zRotation);
        shader.drawViewBound(mTLTimeView.getPosition(), zRotation);
        shader.drawViewBound(mExtraInfoView.getPosition(), zRotation);
        shader.drawViewBound(mMyPosition, zRotation);
    }

    /**
     * Null checks allow this to run on a partly built instance.
     */
    @Override
    public void deleteAllTexture() {
        super.deleteAllTexture();

        if (mTimeView != null) {
            mTimeView.deleteAllTexture();
        }

        if (mTLTimeView != null) {
            mTLTimeView.deleteAllTexture();
        }

        if (mImageIcon != null) {
            mImageIcon.deleteAllTexture();
        }

        if (mArrowImageIcon != null) {
            mArrowImageIcon.deleteAllTexture();
        }

        if (mExtraInfoView != null) {
            mExtraInfoView.deleteAllTexture();
        }
    }
}
