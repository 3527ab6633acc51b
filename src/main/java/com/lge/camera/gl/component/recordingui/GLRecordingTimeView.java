/*
 * Draws the recording indicator as a group of three children: a blinking recording icon,
 * elapsed-time text and an optional extra-info text. setRect supplies the bounding rectangle, and
 * setPosParam lays the children out inside it. It then records each child's center offset from the
 * group center and three anchor centers: portrait, landscape, and landscape without extra info. On
 * each onDraw the current rotation selects an angle and an anchor, each offset is rotated and
 * moved onto that anchor, and the group is drawn at that angle. setRect must therefore precede
 * setPosParam, and setPosParam must precede the first onDraw.
 */
package com.lge.camera.gl.component.recordingui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class GLRecordingTimeView extends GLViewGroup {
	
	private GLRecText mTimeView = null;
	private GLRecImg mImageIcon = null;
	private GLRecTextExtraInfo mExtraInfoView = null;
	
	private Position mImageIconBasePosition = null;
	private Position mTimeViewBasePosition = null;	
	
	/**
	 * Offsets of each child's center from the group's center, captured at layout time and rotated
	 * in onDraw.
	 */
	private float[] mImageIconCenterVector = new float[2];
	private float[] mTimeViewCenterVector = new float[2];
	private float[] mExtraInfoViewCenterVector = new float[2];
	
	/**
	 * Anchor points in screen space; onDraw picks one of these three as the group's center for the
	 * current angle.
	 */
	private float[] mPortraitCenter = new float[2];
	private float[] mLandscapeCenter = new float[2];
	private float[] mLandscapeCenterWithoutExtra = new float[2];
	
	/**
	 * Rectangle copied in by setRect; its width and height size all three children during layout.
	 */
	public Rect mRectimerRect = new Rect();
	
	private boolean mSupportExtraInfo = false;
	/**
	 * Last time value passed to setToggleRecImg, used to flip the icon at most once per distinct
	 * value.
	 */
	private long mCurrTime = 0;
	
	public GLRecordingTimeView(GLViewBaseInf inf) {
		super(inf);
		createLayoutComp();
	}
	
	/**
	 * The children are only created here; setParent is what adds them to the group.
	 */
	public void createLayoutComp() {
		mTimeView = new GLRecText(mInf);
		mImageIcon = new GLRecImg(mInf);
		mImageIcon.setTouchSkip(true);
		mExtraInfoView = new GLRecTextExtraInfo(mInf);
	}
	
	@Override
	public void setPosParam(GLPosParam posParam, Position screenPosition, boolean keepLCDsize) {
		super.setPosParam(posParam, screenPosition, keepLCDsize);
		setPosParamLocal(posParam, screenPosition, keepLCDsize);
	}
	
	@Override
	public void setPosParam(GLPosParam posParam) {
		// Without an explicit screen position, the context's checked screen bound is used for both
		// the group and its children.
		Position cPosition = mInf.getSCInf().getGLCtx().getCheckScreenBound();
		super.setPosParam(posParam, cPosition, false);
		setPosParamLocal(posParam, cPosition, false);
	}		
	
	// lays out the children and precomputes the portrait/landscape centers used in onDraw
	public void setPosParamLocal(GLPosParam posParam, Position screenPosition, boolean keepLCDsize) {
		
		Context activityContext = mInf.getSCInf().getActCtx();
		int rightShotDistance = Utils.getPx(activityContext, R.dimen.recording_indicator_status_icon_marginEnd);
		Drawable recordingIcon = activityContext.getDrawable(R.drawable.ic_camera_rec);
		int recordingIconWidth = recordingIcon.getIntrinsicWidth();
		int recordingIconHeight = recordingIcon.getIntrinsicHeight();
		// The time text gets the rectangle's width minus the icon and its end margin, and half the
		// rectangle's height. Example: with a 300x100 rect, a 40px icon and a 12px margin, it is
		// 248x50.
		int timeViewWidth = mRectimerRect.right - mRectimerRect.left - recordingIconWidth - rightShotDistance;
		int viewHeight = mRectimerRect.bottom - mRectimerRect.top;
		int timeViewHeight = (mRectimerRect.bottom - mRectimerRect.top)/2;
		int modeSelMarginEnd = RC.get(mInf).getSize(false, 16.0F); // 16dp
				
		GLPosParam imageIconPosParam = mImageIcon.getPosParam();
		imageIconPosParam.setSize(recordingIconWidth, recordingIconHeight);
		// Centers the shorter of icon and text vertically against the other. Example: a 30px icon
		// beside 50px text gets a 10px top margin.
		if(recordingIconHeight < timeViewHeight) {
			imageIconPosParam.setMargin(0, (timeViewHeight - recordingIconHeight)/2, 0, 0);
		}
		mImageIcon.setPosParam(imageIconPosParam, screenPosition, keepLCDsize);
		
		GLPosParam timeViewPosParam = mTimeView.getPosParam();
		timeViewPosParam.setSize(timeViewWidth , timeViewHeight);
		timeViewPosParam.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
		if(recordingIconHeight > timeViewHeight) {
			timeViewPosParam.setMargin(0, (recordingIconHeight - timeViewHeight)/2, 0, 0);
		}
		mTimeView.setPosParam(timeViewPosParam, screenPosition, keepLCDsize);
		
		GLPosParam extraInfoParam = mExtraInfoView.getPosParam();
		int extraInfoWidth;
		String str = mExtraInfoView.getText();
		// An empty extra text falls back to a width derived from the time text's width; otherwise
		// the measured layout width of the string is used.
		if(str == null || "".equals(str)) {
			extraInfoWidth = timeViewWidth - recordingIconWidth - rightShotDistance;
		} else {
			extraInfoWidth = GLTextureUtils.getGLTextLayoutSize(mInf.getSCInf().getActCtx(), str, mExtraInfoView.getTextSizeDp(), Layout.Alignment.ALIGN_NORMAL)[0];
		}
		extraInfoParam.setSize(extraInfoWidth , timeViewHeight);
		extraInfoParam.addRule(GLPosParam.ALIGN.PARENT_BOTTOM, GLPosParam.ALIGN.PARENT_RIGHT);
		// Half the leftover width as a right margin centers the extra text under the time text.
		// Example: 248 minus 100, halved, gives 74.
		extraInfoParam.setMargin(0, 0, (timeViewWidth - extraInfoWidth)/2 , 0);
		mExtraInfoView.setPosParam(extraInfoParam, screenPosition, keepLCDsize);
		
		// In portrait the group keeps its laid-out center.
		mPortraitCenter[0] = mMyPosition.centerX();
		mPortraitCenter[1] = mMyPosition.centerY();

		int [] LCDSize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true, mInf.getSCInf().isSwivelState());
		int LCDTop = LCDSize[1];
				
		Position rotateImagePosition = this.mMyPosition.clone();
		float bodyRatioX;
		float bodyRatioY;
		
		// In swivel state the landscape anchor is centered across the LCD width and offset by the
		// 16dp margin. Otherwise it is placed relative to two thirds of the LCD height plus the
		// top-margin value returned by RC for the long LCD model.
		if(mInf.getSCInf().isSwivelState()) {
			bodyRatioX =(LCDSize[0] - mRectimerRect.width())/2;
			bodyRatioY = modeSelMarginEnd;
		} else {
			bodyRatioX = RC.get(mInf).getLongLCDModelTopMargin(
									1440,
									1080,
									0,
									mInf.getSCInf().isSwivelState()) 
							 + (int) (LCDTop * 2.0F / 3.0F - rotateImagePosition.width / 2.0F);
			bodyRatioY = LCDTop - modeSelMarginEnd - viewHeight;
		}		
		float bottomDeltaX = GLPosParam.getScaledValueByWidth(screenPosition, (int) bodyRatioY, LCDSize) - screenPosition.width / 2.0F;		
		float bottomDeltaY = screenPosition.height / 2.0F - GLPosParam.getScaledValueByHeight(screenPosition, (int) bodyRatioX, LCDSize); // switch X and Y for target displays 
				
		// Width and height are swapped because this box is the group turned by 90 degrees.
		rotateImagePosition.set(bottomDeltaX, bottomDeltaY, this.mMyPosition.height, this.mMyPosition.width);
		
		mLandscapeCenter[0] = rotateImagePosition.centerX();
		mLandscapeCenter[1] = rotateImagePosition.centerY();
		
		// center used in landscape when the extra info is not shown
		Position rotateImagePositionWithoutExtra = rotateImagePosition.clone();
		// Same as the landscape anchor, except the X input is offset by half the view height
		// instead of the full height in normal state, and the margin is reduced by half the view
		// height in swivel state.
		float withoutExtraDeltaX = GLPosParam.getScaledValueByWidth(screenPosition,
				mInf.getSCInf().isSwivelState() ? modeSelMarginEnd - viewHeight / 2
						: LCDTop - modeSelMarginEnd - viewHeight / 2,
				LCDSize) - screenPosition.width / 2.0F;
		rotateImagePositionWithoutExtra.set(withoutExtraDeltaX, bottomDeltaY, this.mMyPosition.height, this.mMyPosition.width);
		mLandscapeCenterWithoutExtra[0] = rotateImagePositionWithoutExtra.centerX();
		mLandscapeCenterWithoutExtra[1] = rotateImagePositionWithoutExtra.centerY();
		
		// These offsets must be taken after all three children have their positions from the
		// setPosParam calls above.
		mImageIconCenterVector[0] = mImageIcon.getPosition().centerX() - mMyPosition.centerX();
		mImageIconCenterVector[1] = mImageIcon.getPosition().centerY() - mMyPosition.centerY();
		
		mTimeViewCenterVector[0] = mTimeView.getPosition().centerX() - mMyPosition.centerX();
		mTimeViewCenterVector[1] = mTimeView.getPosition().centerY() - mMyPosition.centerY();
		
		mExtraInfoViewCenterVector[0] = mExtraInfoView.getPosition().centerX() - mMyPosition.centerX();
		mExtraInfoViewCenterVector[1] = mExtraInfoView.getPosition().centerY() - mMyPosition.centerY();
		
		mImageIconBasePosition = mImageIcon.getPosition().clone();
		mTimeViewBasePosition = mTimeView.getPosition().clone();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		mImageIcon.setImageBitmap(bitmap);
	}

	/**
	 * The copied rect only affects layout once setPosParam runs again.
	 */
	public void setRect(Rect rect) {
		mRectimerRect.set(rect);
	}
	
	public Rect getRect() {
		return mRectimerRect;
	}

	public void setText(String text , boolean requestRender) {
		mTimeView.setText(text, requestRender);
	}
	
	public void setTextSize(float dp) {
		mTimeView.setTextSize(dp);
	}
	
	/**
	 * A new string may switch the extra view to a different cached texture before anything is
	 * drawn.
	 */
	public void setTextExtra(String text , boolean requestRender) {
		mExtraInfoView.setText(text, requestRender);
	}
	
	public void setTextExtraAndResize(String text) {
		mExtraInfoView.setTextAndResize(text);
	}
	
	public void setTextSizeExtra(float dp) {
		mExtraInfoView.setTextSize(dp);
	}

	/**
	 * When disabled, the extra text stays GONE even through later setVisible calls on the group.
	 */
	public void setExtraInfoEnable(boolean isEnable) {
		mSupportExtraInfo = isEnable;
		mExtraInfoView.setVisible(isEnable ? View.VISIBLE : View.GONE);
	}
	
	public String getExtraTextString() {
		return mExtraInfoView != null ? mExtraInfoView.getText() : null;
	}
	
	@Override
	public void setRotatable(boolean isRotatable) {
		super.setRotatable(isRotatable);
	}	
	
	@Override
	public void setParent(RenderingInterface parent) {
		super.setParent(parent);
		// A null parent detaches all children; otherwise each child is added only if it is absent,
		// so repeated calls never add duplicates.
		if(parent == null) {
			removeAllViews();
		} else {
			if(!mChildren.contains(mTimeView)) {
				addView(mTimeView);
			}
			if(!mChildren.contains(mImageIcon)) {
				addView(mImageIcon);
			}
			if(!mChildren.contains(mExtraInfoView)) {
				addView(mExtraInfoView);
			}
		}
	}
	
	@Override
	public void setVisible(int visibility) {
		super.setVisible(visibility);
		mTimeView.setVisible(visibility);
		mImageIcon.setVisible(visibility);
		if (mSupportExtraInfo) mExtraInfoView.setVisible(visibility);
		else mExtraInfoView.setVisible(View.GONE);
		
		// Resetting the stored time makes the next setToggleRecImg call flip the icon, whatever
		// time it passes.
		mCurrTime = 0;
	}

	/**
	 * Flips the icon between VISIBLE and GONE on each new time value. Example: calls with 5, 5, 6
	 * flip at 5, ignore the second 5, and flip again at 6.
	 */
	public void setToggleRecImg(long time , boolean requestRender) {
		if(mCurrTime == time) { // Don't need to toggle frequently. 
			return;
		}
		mCurrTime = time;
		int visibility = mImageIcon.isVisible() ? View.GONE : View.VISIBLE;
		
		mImageIcon.setVisible(visibility, requestRender);
	}

	public boolean isRecImgVisible() {
		if(mImageIcon == null) return false;
		
		return mImageIcon.isVisible();
	}
	
	@Override
	public void onDraw(float[] MVPMatrix, float zRotation, RenderProgram program,
				RenderProgramStencil stencil) {
		// The zRotation argument carries the rotation angle in degrees here, and super.onDraw
		// receives the chosen angle in that same parameter.
		int angle = Math.round(zRotation);
		int rotateLandscapeAngle = 270;		
		float[] ImagePosition;
		
		// In swivel state only angles 226 to 274 count as rotatable landscape; otherwise 46 to 274
		// do, and nothing applies unless mIsRotatable is set.
		boolean rotatable_landscape = mInf.getSCInf().isSwivelState() ? 
                mIsRotatable && (angle > 225) && (angle < 275) : mIsRotatable && (angle < 275) && (angle > 45);
		
		if(mInf.getSCInf().isSwivelState()) {
			// Swivel state always uses a landscape angle, 270 when in range and 90 otherwise. The
			// reduced anchor is used only at 270 without extra info.
			rotateLandscapeAngle = rotatable_landscape ? 270 : 90;			
			ImagePosition = (rotateLandscapeAngle == 90 || mSupportExtraInfo) ? mLandscapeCenter : mLandscapeCenterWithoutExtra;
		} else {
			if (rotatable_landscape) {
                // Example: angle 100 maps to 90, angle 200 to 180, and angle 250 to 270. A
                // boundary value of 135 goes to 90 because that test runs first.
                if (angle >= 45 && angle <= 135) rotateLandscapeAngle = 90;
                else if (angle >= 135 && angle <= 225) rotateLandscapeAngle = 180;
                else rotateLandscapeAngle = 270;
            } else rotateLandscapeAngle = 0;
			// Angles 0 and 180 use the portrait center, and 90 and 270 use the landscape center.
			// Only 90 switches to the reduced anchor when extra info is off.
			ImagePosition = (rotateLandscapeAngle == 0 || rotateLandscapeAngle == 180) ? mPortraitCenter : mLandscapeCenter;
			ImagePosition = !mSupportExtraInfo && rotateLandscapeAngle == 90 ? mLandscapeCenterWithoutExtra : ImagePosition;
		}
		
		// Each child's stored offset is rotated by the chosen angle about the anchor, and the
		// returned point becomes that child's new center.
		float[] result = getRotatedAndMovedPoint(mImageIconCenterVector, rotateLandscapeAngle, ImagePosition);
		mImageIcon.getPosition().moveByCenterPoint(result[0], result[1]);
		
		result = getRotatedAndMovedPoint(mTimeViewCenterVector, rotateLandscapeAngle, ImagePosition);
		mTimeView.getPosition().moveByCenterPoint(result[0], result[1]);
		
		result = getRotatedAndMovedPoint(mExtraInfoViewCenterVector, rotateLandscapeAngle, ImagePosition);
		mExtraInfoView.getPosition().moveByCenterPoint(result[0], result[1]);

		// The group is drawn with the snapped angle rather than the incoming rotation.
		super.onDraw(MVPMatrix, rotateLandscapeAngle, program, stencil);
	}

	@Override
	public void onDebugDraw(DebugShader debugShader, float zRotation) {
		
		// Outlines each child's current bounds for debugging, using the rotation passed in.
		debugShader.drawViewBound(mImageIcon.getPosition(), zRotation);
		debugShader.drawViewBound(mTimeView.getPosition(), zRotation);
		debugShader.drawViewBound(mExtraInfoView.getPosition(), zRotation);
	}

	@Override
	public void deleteAllTexture() {
		// The children are cleaned up explicitly here as well, each one guarded against null.
		super.deleteAllTexture();
		if(mTimeView != null) {
			mTimeView.deleteAllTexture();
		}
		if(mImageIcon != null) {
			mImageIcon.deleteAllTexture();
		}
		if(mExtraInfoView != null) {
			mExtraInfoView.deleteAllTexture();
		}
	}

}
