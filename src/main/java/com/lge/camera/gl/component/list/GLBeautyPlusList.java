/*
 * Extends the horizontal GL list with a text label drawn over each item, and with a timed,
 * interpolated scroll that centers the chosen item. For list types other than 1, label strings are
 * kept in mTextString. makeBitmapWithTextAndSize renders them to bitmaps in mTextCaches, from
 * setPosParam or setImageSrcAndTextColor. onPreDraw uploads the bitmaps and hands each item its
 * handle, and onDraw binds and draws them per item, so init must run before drawing. Touch-up and
 * showBeautyList start a scroll through moveSelectedPosition, calculateScrollPosition advances it
 * each frame, and checkSelectedItemAfterFling reports the centered item at the end. List type 2
 * skips centering, selection updates and haptics.
 */
package com.lge.camera.gl.component.list;

import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.GL_UNSIGNED_SHORT;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.Matrix;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.lge.camera.R;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLHorizontalList;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLTextureWrapper;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

import java.util.ArrayList;

public class GLBeautyPlusList extends GLHorizontalList implements HandlerRunnable.OnRemoveHandler {
	/**
	 * Starts at -1 so the first setTextSize call, which stores a positive density-scaled size,
	 * always differs and flags a texture rebuild.
	 */
	protected float mTextSize = -1.0f;
	/**
	 * Text area inside an item, 5 px in from each side, set in setPosParam;
	 * makeBitmapWithTextAndSize uses its width as the smallest line width.
	 */
	protected Rect mMaximum = new Rect();
	protected int mTextColor = Color.WHITE;
	protected ArrayList<String> mTextString = null;
	/**
	 * Set by setText and setTextSize, and consumed by setPosParam, which rebuilds every label
	 * bitmap once and clears it.
	 */
	protected boolean mNeedMakeTexture = false;
	protected GLListInterface mListInf;

	public GLBeautyPlusList(GLViewBaseInf inf, GLListInterface listener, int listType) {
		super(inf, listener);
		mListInf = listener;
		mListType = listType;
		if (mListType == 2) {
			mMinimumItemCntForCenterFocus = 6;
		}
	}

	public void init(ArrayList<ListItemBase> list, int lcdWidth, int listWidth, int listHeight, int screenTopMargin,
					 int itemOverlapMagin, int itemScaleDiff, boolean enableFling, ArrayList<String> textString) {
		super.init(list, lcdWidth, listWidth, listHeight, screenTopMargin, itemOverlapMagin, itemScaleDiff, enableFling);
		// Type 1 never creates mTextCaches or mTextString, which is why the other overrides return
		// early for that type.
		if (mListType == 1) {
			return;
		}

		// The caches are sized from the list at the first init only; a later init with a longer
		// list keeps the old array, so the loops that use it are bounded by mTextCaches.length.
		if (mTextCaches == null) {
			mTextCaches = new GLTextureWrapper[mList.size()];
			for (int i = 0; i < mTextCaches.length; i++) {
				mTextCaches[i] = new GLTextureWrapper(this.toString());
			}
		}

		setTextList(textString);
	}

	protected void setTextList(ArrayList<String> textString) {
		// textString may be null; the log reports 0 entries and the check below skips it.
		CamLog.i("CameraApp", "[GLList] setTextList - start : " + (textString != null ? textString.size() : 0) + ", mItemWidth : " + mItemWidth + ", mItemHeight : " + mItemHeight);

		// 12 is scaled by screen density, so a density of 3 gives a 36 px text size.
		setTextSize(12f);

		// mTextString is created only once, so later calls with new strings are ignored; it must
		// exist before the loop because setText returns early while it is null.
		if (textString != null && textString.size() > 0 && mTextString == null) {
			mTextString = new ArrayList<String>(textString.size());
			for (int i = 0; i < textString.size(); i++) {
				setText(textString.get(i), i);
			}
		}
		CamLog.i("CameraApp", "[GLList] setTextList - end");
	}

	public void onPreDraw(AniInfo aniInfo) {
		super.onPreDraw(aniInfo);

		if (!isVisible()) {
			return;
		} else if (mListType == 1) {
			return;
		}

		if (mTextCaches != null) {

			// Textures are uploaded here on the GL thread, then each item gets its handle. This
			// assumes every list entry is a BeautyPlusEffectItem, and stops at the end of the
			// shorter of mList and the caches.
			for (int i = 0; i < mTextCaches.length && i < mList.size(); i++) {
				mTextCaches[i].buildTexture();
				BeautyPlusEffectItem item = (BeautyPlusEffectItem) mList.get(i);
				item.setTextTextureHandle(mTextCaches[i].mTextureHandle);
				item.build(mMyPosition);
			}
		}
	}

	public void onDraw(final float[] vMatrix, float zRotation, RenderProgram program,
					   RenderProgramStencil stencilProgram) {
		super.onDraw(vMatrix, zRotation, program, stencilProgram);
		if (mListType == 1) {
			return;
		}

		// Iterates under mListSync, the same lock doTouchMoveAction holds while resetting haptic
		// flags.
		synchronized (mListSync) {
			for (int i = 0; i < mList.size(); i++) {

				Matrix.setIdentityM(mTranslateMatrix, 0);
				Matrix.setIdentityM(mRotateMatrix, 0);
				Matrix.rotateM(mRotateMatrix, 0, zRotation, 0, 0, 1);
				// Each label quad is centered on its item, shifted left by mXPosDiff, and spun
				// about the z axis by zRotation; the scale matrix is shared by all items.
				Matrix.translateM(mTranslateMatrix, 0, mList.get(i).getPosition().centerX() - mXPosDiff, mList.get(i).getPosition().centerY(), 0);
				glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);

				glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);
				glUniformMatrix4fv(program.uVPMatrix, 1, false, vMatrix, 0);
				glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);

				glUniform1f(program.uMorphRatio, 0.0f);

				glActiveTexture(GL_TEXTURE0);
				glUniform1i(program.uTexture, 0);
				// Uses the handle that onPreDraw stored on the item, so a label drawn before any
				// onPreDraw has no texture of its own.
				glBindTexture(GL_TEXTURE_2D,
						((BeautyPlusEffectItem) mList.get(i)).getTextTextureHandle());

				glVertexAttrib4fv(program.aColor, mViewTintColor, 0);

				glVertexAttribPointer(program.aCoord, 3, GL_FLOAT, false, 0, mVertexBuffer);
				glEnableVertexAttribArray(program.aCoord);

				glVertexAttribPointer(program.aTexCoord, 2, GL_FLOAT, false, 0, mTextureBuffer);
				glEnableVertexAttribArray(program.aTexCoord);

				// draw the text texture of the item
				glDrawElements(GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GL_UNSIGNED_SHORT, mIndexBuffer);
				glDisableVertexAttribArray(program.aCoord);
				glDisableVertexAttribArray(program.aTexCoord);
			}
		}

	}

	protected void checkSelectedItemAfterFling() {
        if (mListType == 2) {
		    return; // Do not need update for effect
        }

		// Picks the first item whose scrolled left edge lies within one item width left of screen
		// center: with mLcdWidth 1080 and mItemWidth 200, x must be in 340..540. If none matches,
		// mCurListIndex keeps its value.
		for (int i = 0; i < mList.size(); i++) {
			int x = mList.get(i).getX() - mScrollPosition;
			if (x >= mLcdWidth / 2 - mItemWidth && x <= mLcdWidth / 2) {
				mCurListIndex = i;
				break;
			}
		}

		if (!mListInf.isShowingCenterBox() && (mListType != 2)) {
			mListInf.onAnimationEndBefore();
		}

		mListInf.onItemClicked(mCurListIndex, mListType, /* boolean buttonClick = */true, /* boolean direct = */true);

		// Cleared so the next scroll animation starts from a zero offset.
		mMovePosition = 0;
		mScrollStartPosition = 0;
	}

	protected void calculateScrollPosition() {

		// State 1 means a timed scroll is running; each frame sets mDx from elapsed time until
		// mScrollEndTime passes.
		if (mScrollState == 1) {
			long now = System.currentTimeMillis();
			if (now > mScrollEndTime) {
				// Scrolling is finished
				mScrollEndTime = 0L;
				mScrollState = 0;
				mScrollType = 0;

				// For types other than 2, the last step jumps to the full distance, so the list
				// lands exactly on the target whatever the last frame's interpolation gave. mDx is
				// then folded into mScrollPosition.
				if (mListType != 2) {
					mDx = mMovePosition + mScrollStartPosition;
				}
				mScrollPosition += mDx;
				releaseTouchUp();
				checkSelectedItemAfterFling();
				CamLog.d("CameraApp", "[GLList] fling - end");
				mDurationForRendering = Math.max(mDurationForRendering, 0L);

			} else {
				// Progress is elapsed time over duration, capped at 1: after 325 ms of a 650 ms
				// scroll it is 0.5, and the offset is mMovePosition times the interpolated value.
				float currentProgress = Math.min((float) (now - mScrollStartTime) / mScrollDuration, 1.0f);

				double r = mMovePosition * mTransitionInterpolator.getInterpolation(currentProgress);
				if (mScrollType == 0) {
					if (mScrollEndTime - now <= 100 && !mListInf.isShowingCenterBox()) {
						mListInf.onAnimationEndBefore();
					}
				}
				int scrollOffset = mScrollStartPosition + (int) r;

                // For scroll type 1 or list type 2, each offset is checked against the menu
                // boundary; once it fails, the scroll ends early and mDx keeps its last accepted
                // value.
                if (mScrollType == 1 || mListType == 2) {
                    if (checkMenuBoundary(scrollOffset, 0, 0)) {
						mDx = scrollOffset;
                        // Keeps frames coming for the rest of the animation.
                        mDurationForRendering = Math.max(mDurationForRendering, mScrollEndTime - now);
                    } else {
						// Boundary condition
						mScrollEndTime = 0L;
						mScrollState = 0;
						mScrollType = 0;
						releaseTouchUp();
						checkSelectedItemAfterFling();
						CamLog.d("CameraApp", "[GLList] fling - end");
						mDurationForRendering = Math.max(mDurationForRendering, 0L);
					}
				} else {
					mDx = scrollOffset;
				}

			}
		}
	}

	@Override
	public boolean doTouchUpAction(MotionEvent ev, float matrix[], int pointerIndex) {

		CamLog.i("CameraApp", "[GLList] doTouchUpAction");
		// A touch-up during a running scroll is ignored and reports false.
		if (mScrollState == 1) {
			return false;
		}

		long now = System.currentTimeMillis();
		long touchDiff = now - mTouchDownTime;
		int touchUpX = (int) ev.getX();
		int touchUpY = (int) ev.getY();
		int diffX = touchUpX - mDownX;
		int diffY = touchUpY - mDownY;
		// Converts the pending scroll from screen pixels to view units by mMyPosition.width /
		// mLcdWidth: a width of 2.0, a scroll of 540 and an LCD width of 1080 add 1.0 to the
		// hit-test x.
		float nearCapture = mMyPosition.width * (mDx + mScrollPosition) / mLcdWidth;
		// A tap needs under 30 px of travel on both axes; it is only reported if released within
		// 300 ms, and getNearestView returns -1 when no item is hit.
		if (Math.abs(diffX) < 30 && Math.abs(diffY) < 30) {
			// Only click
			int clickedViewIndex = getNearestView(matrix[0] + nearCapture, matrix[1]);
			if (clickedViewIndex != -1) {
				if (touchDiff < 300L) {
					if (mListInf != null) {
						CamLog.i("CameraApp", "[GLList] doTouchUpAction. onItemClicked");
						mListInf.onItemClicked(clickedViewIndex, mListType, /*buttonClick*/true, /*direct*/false);
						mScrollDirection = 0;
						mInf.getSCInf().playSoundEffect(0);
						getSCInf().getGLCtx().doHapticEffect();
					}
					mCurListIndex = clickedViewIndex;
				}
			}
		}
		// Every accepted touch-up starts a centering scroll toward mCurListIndex (a no-op for type
		// 2) and then commits mDx into mScrollPosition.
		moveSelectedPosition(mCurListIndex, mDx);
		mScrollPosition += mDx;
		releaseTouchUp();

		return true;
	}

	/**
	 * For types other than 1, it stops the drag when the first item's left edge would sit at or
	 * beyond mMenuStartMargin, or the last item's right edge at or inside the screen width. It
	 * then pins mScrollPosition to that edge and resets mDownX to mX, so the next move is measured
	 * from here.
	 */
	public boolean checkLandscapeBoundary(ListItemBase firstItem, ListItemBase lastItem, int maxDx, int minDx) {
        if (mListType == 1) {
            return super.checkLandscapeBoundary(firstItem, lastItem, maxDx, minDx);
		}

		if (firstItem.getX() - maxDx - minDx - mMenuStartMargin >= 0) {
			// scrolling to right direction (rtl)
			mDownX = mX;
            mScrollPosition = firstItem.getX() - mMenuStartMargin - 0;
			return false;
		} else if (lastItem.getX() + lastItem.getWidth() - maxDx - minDx <= mLcdWidth) {
			// scrolling to left direction (rtl)
			mDownX = mX;
            mScrollPosition = -mLcdWidth + lastItem.getX() + lastItem.getWidth() + 0;
			return false;
		}

		return true;
	}

	@Override
	public void moveSelectedPosition(int listIndex, int dx) {
		CamLog.d("CameraApp","[beautyPlus] mListType == EFFECT ?  "+(mListType == 2));
		if (mListType == 2) {
			return;
		}

		// Type 0 scrolls take 650 ms; others take 500 ms.
		if (mScrollType == 0) {
			mScrollDuration = 650;
		} else {
			mScrollDuration = 500;
		}

		final int halfLcdWidth = mLcdWidth / 2;
		// Distance from the item's center to screen center after the pending dx: an item at x 700,
		// width 200, scroll 0, dx 0 and LCD 1080 gives 700 + 100 - 540 = 260.
		mMovePosition = mList.get(listIndex).getX() + (mList.get(listIndex).getWidth() / 2) - mScrollPosition - dx - halfLcdWidth;

		mScrollState = 1;
		mScrollStartTime = System.currentTimeMillis();
		mScrollEndTime = mScrollStartTime + mScrollDuration;
		mScrollStartPosition = 0;
	}

	public boolean doTouchMoveAction(int pointerIndex) {
		// diffX is positive when the finger moves left of where it went down.
		int diffX = mDownX - mX;
		int diffY = mDownY - mY;
		if (mListType != 2) {
			int oldIndex = mCurListIndex;
			// Direction 1 is a rightward finger move and 2 a leftward one; a change of direction
			// over more than 5 px clears every item's haptic flag so feedback can fire again.
			int scrollDirection = mPrevX - mX < 0 ? 1 : 2;
			if (Math.abs(mPrevX - mX) > 5 && mScrollDirection != scrollDirection) {
				mScrollDirection = scrollDirection;
				synchronized (mListSync) {
					for (ListItemBase item : mList) {
						item.setHapticDone(false);
					}
				}
			}

			// The selection follows the drag live, and the listener hears of each change with
			// buttonClick false.
			mCurListIndex = checkCurrentSelectedIndex(diffX, mPrevX - mX);
			if (oldIndex != mCurListIndex) {
				mListInf.onItemClicked(mCurListIndex, mListType, /*buttonClick = */false, /*direct = */true);
				mListInf.onListScrolled();
			}
		}

		// When the boundary check fails, the drag offset is dropped and the move reports false.
		if (!checkMenuBoundary(diffX, diffY, pointerIndex)) {
			mDx = 0;
			mDy = 0;
			return false;
		} else {
			mDx = diffX;
			mDy = diffY;
			mIsScrolled = true;

			return true;
		}
	}

	/**
	 * Move current selected view to center
	 */
	public void showBeautyList() {
		if (mListType == 2) {
			return; // don't need scroll in effect type
		}
		mScrollType = 0;
		mTransitionInterpolator.resetFactor();
		// With mCenterPosition 440 and mItemWidth 200, mDx becomes -540: moveSelectedPosition adds
		// 540 to mMovePosition, then mScrollPosition drops by 540.
		int centerPos = mCenterPosition + mItemWidth / 2;
		mDx = -centerPos;
		moveSelectedPosition(mCurListIndex, mDx);
		mScrollPosition += mDx;
		releaseTouchUp();
	}

	public void setVisible(int isVisible) {
		super.setVisible(isVisible);
		// Passing 0 recenters the list on the current item.
		if (isVisible == 0) {
			showBeautyList();
		}
	}

	public void clearList() {
		if (mList != null) {
			// Items are unbound before removal; mTextString and mTextCaches are left as they are.
			for (ListItemBase item : mList) {
				item.unbind();
			}
			mList.clear();
		}
	}

	public void setImageSrcAndTextColor(int index) {
		if (mList != null && mList.size() > 0) {
			// mTextString and mTextCaches are dereferenced without null checks, so this needs a
			// list type other than 1 after init.
			for (int i = 0; i < mList.size() && i < mTextString.size() && i < mTextCaches.length; i++) {
				// Rebuilds every label, drawing the item at index in the accent color, up to the
				// shortest of mList, mTextString and mTextCaches.
				Bitmap bitmap = makeBitmapWithTextAndSize(mTextString.get(i), (index == i), mTextSize, mItemWidth, mItemHeight, Layout.Alignment.ALIGN_CENTER);
				mTextCaches[i].setBitmap(bitmap);
			}
		}
	}

	public void setPosParam(GLPosParam posParam) {
		super.setPosParam(posParam);

		if (mListType == 1) {
			return;
		}

		final int textPadding = 5;
		// Five px of padding per side: a 200 x 100 item gives a 190 x 90 text area.
		mMaximum.set(0, 0, mItemWidth - 2 * textPadding, mItemHeight - 2 * textPadding);
		if (mNeedMakeTexture) {
			mNeedMakeTexture = false;
			if (mTextString != null && mTextString.size() > 0) {
				// Indexes mTextCaches by string position, so there must be at least as many caches
				// as strings.
				for (int i = 0; i < mTextString.size(); i++) {
					mTextCaches[i].setBitmap(makeBitmapWithTextAndSize(mTextString.get(i), false,
							mTextSize, mItemWidth, mItemHeight, Layout.Alignment.ALIGN_CENTER));
				}
			}
		}
	}

	private Bitmap makeBitmapWithTextAndSize(String text, boolean selected, float textSize, int width,
											 int height, Layout.Alignment alignment) {
		TextPaint textPaint = GLTextureUtils.getTextPaint(textSize, Utils.getWindowRealMetrics(mInf.getSCInf().getActCtx()).widthPixels);
		textPaint.setColor(mInf.getSCInf().getActCtx().getColor(selected ? R.color.camera_accent_txt : R.color.camera_white_txt));
		float expectLineWidth = (float) textPaint.measureText(text);

		// The line is at least mMaximum wide. When wider than the item, it wraps to lineWidth /
		// width + 1 lines at item width: a 450 px text in a 200 px item gives 3 lines.
		int lineWidth = mMaximum.width() > (int) expectLineWidth ? mMaximum.width() : (int) expectLineWidth;
		float lineSpacingExtra = 0.0f;
		int maxLine = 1;
		if (lineWidth > width) {
			lineSpacingExtra = 1.0f;
			maxLine = (lineWidth / width) + 1;
			lineWidth = width;
		}
		StaticLayout.Builder staticLayoutBuilder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, lineWidth)
				.setLineSpacing(0.0f, lineSpacingExtra)
				.setMaxLines(maxLine);

		if (alignment == Layout.Alignment.ALIGN_CENTER) {
			staticLayoutBuilder.setAlignment(Layout.Alignment.ALIGN_CENTER);
		}

		StaticLayout tempStaticLayout = staticLayoutBuilder.build();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (bitmap == null) {
			return null;
		}

		float offsetY;
		// One line is placed with its top at height minus 1.5 layout heights (100 and 30 give 55);
		// wrapped text sits flush with the bottom.
		if (maxLine < 2) {
			offsetY = height - tempStaticLayout.getHeight() * 1.5f;
		} else {
			offsetY = (float) ((height - tempStaticLayout.getHeight()) * 1.0);
		}

		Canvas canvas = new Canvas(bitmap);
		// Cleared to transparent so only the glyphs are visible over the item.
		bitmap.eraseColor(Color.TRANSPARENT);
		canvas.save();
		canvas.translate(0, offsetY);
		tempStaticLayout.draw(canvas);
		canvas.restore();
		return bitmap;
	}

	public void setText(String text, int index) {
		if (mTextString == null) return;

		// Duplicate strings are skipped, which shifts later indices. An index past the current
		// size appends.
		if (mTextString.indexOf(text) == -1) {
			mTextString.add(Math.min(index, mTextString.size()), text);
		}

		// The new string is only drawn to a bitmap at the next setPosParam.
		mNeedMakeTexture = true;
		requestRender();
	}

	public void setTextSize(float size) {
		// Converts the size to pixels by screen density, and flags a rebuild only when the result
		// changes.
		float adjustedSize = size * Utils.getWindowRealMetrics(mInf.getSCInf().getActCtx()).density;
		if (mTextSize != adjustedSize) {
			mTextSize = adjustedSize;
			mNeedMakeTexture = true;
			requestRender();
		}
	}

	public void onDebugDraw(DebugShader shader, float zRotation) {
		if (!isVisible()) {
			return;
		}
		for (int i = 0; i < mList.size(); i++) {
			shader.drawViewBound(mList.get(i).getPosition(), 0);
		}
	}
	protected void doHapticEffect(int effectId) {
		// Effect lists (type 2) give no haptic feedback.
		if (mListType == 2) return;

		super.doHapticEffect(effectId);
	}
}
