/*
 * Draws a horizontal list of item titles as text painted into one wide bitmap, which is wrapped as
 * a texture around a 36-sided cylinder spun about the vertical axis by mRotDegree. Each item gets
 * a texture position and an angle on that cylinder, and an item is centered when mRotDegree minus
 * mCorrectionDegree equals its center angle; the item nearest the center is the selection, drawn
 * bold with its two neighbours. Touch turns finger x positions into cylinder angles: drags rotate
 * directly, and a release either selects the tapped item, snaps to the nearest one or flings to a
 * computed target, with calculateScroll advancing each animation by friction from onDraw every
 * frame. A DrumScrollListener receives scroll state (0, 1, 2), scroll distance and item selection,
 * while five accessibility virtual views describe the selected item and two items on each side.
 * init stores the item list, surface size and selection that layout, texturing and touch handling
 * all read later.
 */
package com.lge.camera.gl.component.drum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.glbase.VirtualView;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.ui.uspzone.DrumScrollListener;
import com.lge.camera.ui.uspzone.UspItem;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class GLDrumUI extends GLViewBase {
    /**
     * Byte sizes used to allocate the direct float and short buffers in createCylinder.
     */
    private static final int SIZE_OF_FLOAT = 4;
    private static final int SIZE_OF_SHORT = 2;
    /**
     * Only the ratio TEXTURE_WIDTH / TEXTURE_HEIGHT is used later, to derive the texture height
     * from the surface height in setCylinderRadius, which also replaces the starting texture
     * width.
     */
    private static int TEXTURE_HEIGHT = 74;
    private static int TEXTURE_WIDTH = 1511;
    private ArrayList<UspItem> mItemList;
    private int mBgScaleInterval;
    /**
     * Rotation at which item 0 is centered; it is set in initList from item 0's start angle and
     * subtracted from mRotDegree wherever an angle relative to the list is needed.
     */
    private float mCorrectionDegree;
    private float mCylinderRadiusFactor;
    // Scroll state reported to the listener: 0 idle, 1 dragging, 2 settling
    private int mCurState;
    private int mDiameter;
    private GLImage mGLHoverView;
    /**
     * Selection index recorded by the last setBitmap; -1 before init, so the first texture build
     * always records the index.
     */
    private int mHapticIndex;
    private boolean mInitializeData;
    private boolean mIsDrumTouched;
    /**
     * Long-press marker: -1 when no touch is active, the ACTION_DOWN time while pressed, and 0
     * once onLongPressed has fired, which tells ACTION_UP to call onTouchUp.
     */
    private long mLongTouchTimeStamp;
    /**
     * Largest horizontal distance in pixels from the down point during the current touch; reset to
     * 0 on up or cancel and compared with 10 to tell a tap from a drag.
     */
    private float mMoveDistance;
    private float mPrevX;
    private int mSelectedIndex;
    private int mSurfaceHeight;
    private int mSurfaceWidth;
    private DrumScrollListener mScrollListener;
    /**
     * Current Y-axis rotation of the cylinder in degrees; an item is centered when this minus
     * mCorrectionDegree equals the item's center angle.
     */
    private float mRotDegree;
    /**
     * Total angle of the pending snap, set by setOptionForTouch; nonzero means calculateScroll
     * still has steps to run, and it is cleared to 0 once the remainder drops below 1 degree.
     */
    private float mTargetScrollDegree;
    /**
     * Total angle of the pending fling, set by setOptionForVelocity; cleared once the remainder
     * drops below 0.5 degree.
     */
    private float mTargetVelocityDegree;
    private float mDownX;
    private float mVelocity;
    private VelocityTracker mVelocityTracker;
    private boolean mUpdateDialData;
    /**
     * When false, a snap uses friction 0, so the whole angle is applied in one step, and onDraw
     * also runs calculateScroll before drawing; init uses this to jump straight to its starting
     * item.
     */
    private boolean mUseScroll;
    private TextPaint mNormalPaint;
    private TextPaint mSelectedPaint;
    private float mTextureWidth;
    private float mTextureHeight;
    /**
     * Minimum slot width in pixels for any title, taken from RC in init; shorter titles are
     * centered inside this width on the texture.
     */
    private int mMinTextWidth;
    private ArrayList<VirtualView> mDrumVirtualViewList;
    /**
     * Resource ids of the five accessibility slots, left to right; slot 2 always describes the
     * selected item.
     */
    private int[] mDrumVirtualViewIdList;
    /**
     * Remaining angle of the snap; each step multiplies it by the friction factor while the
     * consumed part is applied to the rotation.
     */
    private float mScrollDegree;
    private float mVelocityDegree;
    private float mScrollFrictionFactor;
    private float mVelocityFrictionFactor;
    private int mDrumPaddingTop;
    private int mTargetIndex;

    /**
     * Sets placeholder geometry and an idle scroll state; the radius, texture size, paints and
     * selection are replaced by init, and the hover highlight image only gets its bitmap in
     * setPosParamLocal.
     */
    public GLDrumUI(GLDrumUIInf inf, DrumScrollListener scrollListener) {
        super(inf);
        mCylinderRadiusFactor = 0.9F;
        mDiameter = 1080;
        mDrumPaddingTop = 0;
        mTextureWidth = TEXTURE_WIDTH;
        mTextureHeight = TEXTURE_HEIGHT;
        mMinTextWidth = 0;
        mSurfaceWidth = 0;
        mSurfaceHeight = 0;
        mRotDegree = 0;
        mNormalPaint = null;
        mSelectedPaint = null;
        mInitializeData = false;
        mUpdateDialData = false;
        mTargetIndex = 0;
        mCorrectionDegree = 0;
        mHapticIndex = -1;
        mIsDrumTouched = false;
        mDrumVirtualViewList = new ArrayList<VirtualView>();
        mDrumVirtualViewIdList = new int[]{R.id.acc_drum_item_1, R.id.acc_drum_item_2, R.id.acc_drum_item_3, R.id.acc_drum_item_4, R.id.acc_drum_item_5};
        mTargetScrollDegree = 0;
        mTargetVelocityDegree = 0;
        mScrollDegree = 0;
        mVelocityDegree = 0;
        mScrollFrictionFactor = 0;
        mVelocityFrictionFactor = 0;
        mVelocity = 0;
        mPrevX = 0;
        mDownX = 0;
        mMoveDistance = 0;
        mCurState = 0;
        mUseScroll = true;
        mSelectedIndex = 0;
        mLongTouchTimeStamp = -1;
        mBgScaleInterval = 300;

        mScrollListener = scrollListener;
        mGLHoverView = new GLImage(inf);
    }

    public int getDiameter() {
        return mDiameter;
    }

    /**
     * Stores the list and surface size, builds the two paints once (bold for selected items; later
     * calls keep the first settings), picks the drum radius, builds the texture and jumps without
     * animation to item hapticCount. It then records hapticCount as the last haptic index and
     * resets touch and scroll state to idle.
     */
    public void init(ArrayList<UspItem> list, int surfaceW, int surfaceH, int hapticCount) {
        CamLog.d("CameraApp", "GLDrum UI init, surface Width, Height) = " + surfaceW + ", " + surfaceH);
        mItemList = list;

        if (mNormalPaint == null) {
            mNormalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
            mNormalPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            mNormalPaint.setColor(Color.WHITE);
            mNormalPaint.setTextSize(Utils.dpToPx(mInf.getSCInf().getActCtx(), 18F));
            mNormalPaint.setAlpha(230);
            mNormalPaint.setShadowLayer(2F, 0, 0, Color.BLACK);
        }
        if (mSelectedPaint == null) {
            mSelectedPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
            mSelectedPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            mSelectedPaint.setStyle(Paint.Style.FILL);
            mSelectedPaint.setColor(Color.WHITE);
            mSelectedPaint.setTextSize(Utils.dpToPx(mInf.getSCInf().getActCtx(), 18F));
            mSelectedPaint.setAlpha(255);
        }
        // Read as the minimum title width by buildBitmapTextureFromText, so it must be set before
        // initList.
        mMinTextWidth = RC.get(mInf).getSizeByPercentage(false, 0.11F);
        mSurfaceHeight = surfaceH;
        mSurfaceWidth = surfaceW;

        // The selection has to be set before initList, because the texture draws the selected item
        // and its neighbours in bold.
        setSelectedIndex(hapticCount);

        // Smaller content size gets a smaller drum radius
        boolean isMin = RatioCalcUtil.getContentSize(mInf.getSCInf().getActCtx()) == RatioCalcUtil.ContentSize.MIN;
        setCylinderRadius(isMin ? 1.25F : 1.45F);
        initList(false);
        // Passing false gives friction 0, so the next calculateScroll applies the whole angle at
        // once.
        scrollToList(hapticCount, false);
        mHapticIndex = hapticCount;
        mIsDrumTouched = false;
        mCurState = 0;
    }

    /**
     * A first call, or the first call after requestUpdateList, measures widths and builds the
     * texture, lays out each item's texture position and angle, and rotates so item 0 is centered.
     * Later calls only redraw the texture from widths cached on the items, so positions, angles
     * and rotation stay as they were. The order matters: positions need the widths stored by the
     * build, and angles need the positions.
     */
    public void initList(boolean updateItems) {
        CamLog.d("CameraApp", "Init GL drum List : " + mInitializeData + ", getSelectedIndex : " + getSelectedIndex());

    if (!mInitializeData) {
        mInitializeData = true;
        setBitmap(true, updateItems);
        setPosAtTexture(mItemList);
        setDegreeAtTexture(mItemList);
        // Item 0's center angle is 0, so rotating to this correction makes the offset rotation
        // minus correction 0, which centers item 0; for example a start angle of -10 gives 10 -
        // 180 = -170.
        mCorrectionDegree = Math.abs(mItemList.get(0).getStartDegreeAtTexture()) - 180.0F;
        setRotDegree(mCorrectionDegree);
        // Display positions depend on the rotation just set, so they are computed last.
        setPosAtDisplay();
    } else {
      setBitmap(false, updateItems);
    }
  }

  /**
   * Replaces the list and redraws the texture. Unless requestUpdateList cleared mInitializeData,
   * the redraw uses the widths cached on the new items instead of measuring them. needHaptic is
   * true here, so a selection change since the last texture fires a haptic effect.
   */
  public void updateList(ArrayList<UspItem> list) {
    CamLog.d("CameraApp", "updateList GL drum List, mInitializeData : " + mInitializeData);

    mItemList = list;
    initList(true);
  }

  public boolean isUpdateDialData() {
    return mUpdateDialData;
  }

  public void setUpdateDialData(boolean updateDialData) {
    mUpdateDialData = updateDialData;
  }

  public boolean isInitializeData() {
    return mInitializeData;
  }

  /**
   * Makes the next initList do a full rebuild: measure widths, recompute positions and angles, and
   * reset the rotation to center item 0.
   */
  public void requestUpdateList() {
    mInitializeData = false;
  }

  /**
   * Rotates the drum by distanceX degrees, where a positive value lowers mRotDegree. With update
   * true the selection follows the item now nearest the center; with false the texture is only
   * flagged for a redraw in the next onPreDraw.
   */
  public void onTouchEvent(float distanceX, float distanceY, boolean update) {
    mRotDegree -= distanceX;
    if (update) {
      changedPaintInCenter();
    } else {
      setUpdateDialData(true);
    }
  }

  @Override
  public void setPosParam(GLPosParam posParam, Position bound, boolean updateSize) {
    super.setPosParam(posParam, bound, updateSize);
    setPosParamLocal(posParam);
  }

  @Override
  public void setPosParam(GLPosParam posParam) {
    Position bound = mInf.getSCInf().getGLCtx().getScreenBound();
    super.setPosParam(posParam, bound, false);
    setPosParamLocal(posParam);
  }

  /**
   * Rebuilds the cylinder mesh for the new bounds, refreshes the five accessibility labels and
   * redraws the hover highlight. The highlight is a nine-patch drawn into a bitmap one fifth of
   * the drum width and its full height, the same fraction as one accessibility slot. It reads
   * mItemList and mScrollListener, so both must be set first.
   */
  public void setPosParamLocal(GLPosParam posParam) {
    createCylinder();
    updateDescListForDrumUI(mScrollListener.getUspZoneIndex());
    GLPosParam hoverParam = mGLHoverView.getPosParam();
    hoverParam.mWidth = (int) (mPosParam.mWidth / 5f);
    hoverParam.mHeight = mPosParam.mHeight;
    hoverParam.addRule(GLPosParam.ALIGN.CENTER_HORI);
    mGLHoverView.setPosParam(hoverParam);
    NinePatchDrawable drawable = (NinePatchDrawable) getSCInf().getActCtx().getDrawable(R.drawable.lge_hover_focused);
    Bitmap bitmap = Bitmap.createBitmap(hoverParam.mWidth, mPosParam.mHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    mGLHoverView.setImageBitmap(bitmap);
    // This override ignores its arguments; the call registers every virtual view in the
    // accessibility map.
    setContentsDescription(-1,null);
  }

  /**
   * Slot i describes item selectedIndex + i - 2, so the selected item sits in the middle slot, and
   * indexes outside the list get an empty description. Example: selectedIndex 0 leaves slots 0 and
   * 1 empty and gives slot 2 item 0. The slots are created once, with positions that split the
   * drum width into five; later calls only change their text, so slot positions keep the bounds
   * from the first call.
   */
  public void updateDescListForDrumUI(int selectedIndex) {
    if (mDrumVirtualViewList == null) {
      return;
    }

    CamLog.d("CameraApp", "[usp] selectedIndex : " + mScrollListener.getUspZoneIndex());
    if (mDrumVirtualViewList.size() == 0) {
      int mRangeCount = 5;
      // Five equal slots across the view: with a width of 1000 each slot is 200 pixels wide and
      // starts at left + 200 * index.
      float itemlevel = mMyPosition.width / (float) mRangeCount;
      for (int index = 0; index < mDrumVirtualViewIdList.length; index++) {
        String description = "";
        int descriptionIndex = selectedIndex + index - 2;
        if (descriptionIndex >= 0 && descriptionIndex < mItemList.size()) {
          description = mItemList.get(descriptionIndex).getTitle();
        }
        VirtualView virtualView = new VirtualView(mDrumVirtualViewIdList[index], description);
        Position position = new Position();
        position.set(mMyPosition.left + (itemlevel * index), mMyPosition.top, itemlevel, mMyPosition.height);
        virtualView.setPosition(position);
        mDrumVirtualViewList.add(virtualView);
      }
    } else{
      for (int index = 0; index < mDrumVirtualViewList.size(); index++) {
        String description = "";
        int descriptionIndex = selectedIndex + index - 2;
        if (descriptionIndex >= 0 && descriptionIndex < mItemList.size()) {
          description = mItemList.get(descriptionIndex).getTitle();
        }
        mDrumVirtualViewList.get(index).updateText(description);
      }
    }
  }

  /**
   * Applies a texture redraw flagged by changedPaintInCenter or onTouchEvent, then resets the
   * matrices to a translation to the view center and the animated scale. Rotation starts as
   * identity here and is added in onDraw. The buffers are rewound because the GL pointer calls
   * read from their current position.
   */
  @Override
  public void onPreDraw(AniInfo aniInfo) {
    if (!isVisible()) {
      return;
    }

    if (isUpdateDialData()) {
      updateList(mItemList);
      setUpdateDialData(false);
    }
    super.onPreDraw(aniInfo);

    Matrix.setIdentityM(mTranslateMatrix, 0);
    Matrix.setIdentityM(mScaleMatrix, 0);
    Matrix.setIdentityM(mRotateMatrix, 0);

    Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0);
    Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1);

    mViewTintColor[3] = mAniInfo.mAlpha;

    mVertexBuffer.position(0);
    mIndexBuffer.position(0);
    mTextureBuffer.position(0);
  }

  /**
   * Draws the textured cylinder rotated by mRotDegree and then advances any snap or fling, so each
   * frame shows the rotation from the previous step and requests another render while an animation
   * runs.
   */
  @Override
  public void onDraw(float[] vpMatrix, float zRotation, RenderProgram program, RenderProgramStencil stencil) {
    if (!isVisible()) {
      return;
    }

    if (!mUseScroll) {

      // For instant jumps the step runs before drawing, so this frame already shows the target
      // rotation; the second calculateScroll after drawing then clears the target and reports
      // idle.
      calculateScroll();
    }

    setBlendFuncForcely(2);
    GLES30.glEnable(GLES30.GL_CULL_FACE);
    // Culling front faces leaves only the back-facing triangles of the cylinder wall to be drawn.
    GLES30.glCullFace(GLES30.GL_FRONT);
    // onPreDraw reset this matrix to identity, so the rotation reflects mRotDegree exactly instead
    // of accumulating across frames.
    Matrix.rotateM(mRotateMatrix, 0, mRotDegree, 0, 1, 0);

    glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
    glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);
    glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrix, 0);
    glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);
    glUniform1f(program.uColorDecision, 1);

    mAfterEffectArray[5] = isVisible() ? 1.0f : 0.0f;
    mAfterEffectArray[1] = (!isVisible()) ? 0.0f : 1.0f;
    glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray,0);
    glUniform1f(program.uMorphRatio, 0);
    glUniform1f(program.uRangeX, ((GLDrumUIInf) mInf).getCurrBgWidth());
    glUniform1f(program.uRangeY, ((GLDrumUIInf) mInf).getCurrBgTop());

    glActiveTexture(GLES30.GL_TEXTURE0);
    glUniform1i(program.uTexture, 0);
    glBindTexture(GLES30.GL_TEXTURE_2D, mNormalCache.mTextureHandle);

    if (!mIsEnabled) {
      glVertexAttrib4fv(program.aColor, mDisableColor, 0);
    } else {
      glVertexAttrib4fv(program.aColor, mViewTintColor, 0);
    }

    glVertexAttribPointer(program.aCoord, 3, GLES30.GL_FLOAT, false, 0, mVertexBuffer);
    glEnableVertexAttribArray(program.aCoord);
    glVertexAttribPointer(program.aTexCoord, 2, GLES30.GL_FLOAT, false, 0, mTextureBuffer);
    glEnableVertexAttribArray(program.aTexCoord);
    // The index count comes from createCylinder: 72 triangles, 216 indices.
    glDrawElements(GLES30.GL_TRIANGLES, mIndexBuffer.capacity(), GLES30.GL_UNSIGNED_SHORT, mIndexBuffer);
    glDisableVertexAttribArray(program.aCoord);
    glDisableVertexAttribArray(program.aTexCoord);

    GLES30.glDisable(GLES30.GL_CULL_FACE);

    calculateScroll();
    setBlendFuncForcely(1);
  }

  /**
   * Draws the highlight image at the position of the visible virtual view whose id matches the
   * hovered id.
   */
  @Override
  public void onHoverDraw(float[] vpMatrix, float zRotation, RenderProgram program, RenderProgramStencil stencil, int virturalViewId) {
    if (!isVisible()) {
      return;
    }

    for (int index = 0; index < mDrumVirtualViewList.size(); index++){
      VirtualView virtualView = mDrumVirtualViewList.get(index);
      if (virtualView != null && virtualView.getVisibility() == View.VISIBLE && virturalViewId == virtualView.mId) {
        mGLHoverView.setPosition(virtualView.mPosition.left, virtualView.mPosition.top, virtualView.mPosition.width, virtualView.mPosition.height);
        mGLHoverView.onPreDraw(null);
        mGLHoverView.onDraw(vpMatrix, zRotation, program, stencil);
      }
    }
  }

  @Override
  public void setContentsDescription(int index, String descrilption) {
    for (VirtualView virtualView : mDrumVirtualViewList) {
      if (virtualView != null){
        getSCInf().getGLCtx().addAccessibilityMap(virtualView.mId, virtualView);
      }
    }
  }

  /**
   * Hiding the drum drops any touch in progress and reports idle to the listener even if it was
   * already idle. The accessibility slots take the same visibility, so hidden slots are skipped by
   * hover drawing.
   */
  @Override
  public void setVisible(int visibility) {
    super.setVisible(visibility);
    if (visibility != View.VISIBLE) {
      CamLog.d("CameraApp", "reset scroll state");
      mIsDrumTouched = false;
      mCurState = 0;
      mScrollListener.onScrollStateChanged(0);
    }
    if (mDrumVirtualViewList != null) {
      for (VirtualView virtualView : mDrumVirtualViewList){
        if (virtualView != null) {
          virtualView.setVisibility(visibility);
        }
      }
    }
  }

  /**
   * Width of the item's title in the bold paint; a negative index or a missing or empty list gives
   * 0.
   */
  public int getModeStringWidth(int index) {
    if (index < 0 || mItemList == null || mItemList.size() == 0) {
      return 0;
    }
    return (int) mSelectedPaint.measureText(mItemList.get(index).getTitle());
  }

  public int getModeSelectedStringWidth() {
    if (getSelectedIndex() < 0 || mItemList == null || mItemList.size() == 0) {
      return 0;
    }
    return (int) mSelectedPaint.measureText(mItemList.get(getSelectedIndex()).getTitle());
  }

  /**
   * Derives the drum geometry from the radius factor: the diameter from the LCD size, and the
   * texture width as the circumference pi * surfaceWidth * factor, so the full texture wraps once
   * around the cylinder. The texture height comes from the surface height at the fixed 1511:74
   * ratio. Example: a 1080 x 2160 surface with factor 1.45 gives about 4920 x 106 pixels.
   */
  private void setCylinderRadius(float mCylinderRadius) {
    mCylinderRadiusFactor = mCylinderRadius;
    mDiameter = (int) (Utils.getLCDsize(mInf.getSCInf().getActCtx(), true)[1] * mCylinderRadiusFactor);
    float textureRatio = TEXTURE_WIDTH / (float) TEXTURE_HEIGHT;
    mTextureWidth = mSurfaceWidth * (float) Math.PI * mCylinderRadiusFactor;
    mTextureHeight = mSurfaceHeight / textureRatio;
    mDrumPaddingTop = RC.get(mInf).getSizeByPercentage(true, 0.0097F);
  }

  // Builds a 36-sided open cylinder: two vertices per side (bottom, top) and two triangles per side
  private void createCylinder() {
    int sides = 36;
    float radius = mMyPosition.width / 2F;
    float texCoord[] = new float[2 * 2 * (sides + 1)];
    float vertices[] = new float[3 * 2 * (sides + 1)];
    int idx = 0;
    // There are sides + 1 columns, and the last repeats the first position with u = 1, so the
    // texture seam closes without wrapping coordinates; angle 0 puts a column at x = 0, z =
    // radius, and each column is 10 degrees further round.
    for (int i = 0; i <= sides; ++i) {
      float u = (float) i / sides;
      double angle = 3.141592f * u * 2f;
      float x = -radius * (float) Math.sin(angle);
      float z = radius * (float) Math.cos(angle);

      // Each column has a bottom vertex with texture v = 1 and a top vertex with v = 0, at half
      // the view height below and above the axis.
      texCoord[idx * 2 + 0] = u;
      texCoord[idx * 2 + 1] = 1;
      vertices[idx * 3 + 0] = x;
      vertices[idx * 3 + 1] = -1f * mMyPosition.height / 2f;
      vertices[idx * 3 + 2] = z;
      idx += 1;

      texCoord[idx * 2 + 0] = u;
      texCoord[idx * 2 + 1] = 0;
      vertices[idx * 3 + 0] = x;
      vertices[idx * 3 + 1] = 1f * mMyPosition.height / 2f;
      vertices[idx * 3 + 2] = z;
      idx += 1;
    }
    int total = 2 * sides;
    short[] triangles = new short[3 * total];
    idx = 0;

    {
      // Side i joins columns i and i + 1, where indices 2i and 2i + 2 are bottoms and 2i + 1 and
      // 2i + 3 are tops; its quad is split into two triangles with the same winding.
      for (int i = 0; i < sides; ++i) {
        triangles[idx * 3 + 0] = (short)(i * 2 + 0);
        triangles[idx * 3 + 1] = (short)(i * 2 + 1);
        triangles[idx * 3 + 2] = (short)((i + 1) * 2 + 1);

        triangles[(idx + 1) * 3 + 0] = (short)(i * 2 + 0);
        triangles[(idx + 1) * 3 + 1] = (short)((i + 1) * 2 + 1);
        triangles[(idx + 1) * 3 + 2] = (short)((i + 1) * 2 + 0);

        idx += 2;
      }
    }

    // Direct buffers in native byte order, as the GL pointer calls need; each is rewound after
    // filling.
    mVertexBuffer = ByteBuffer.allocateDirect(vertices.length * SIZE_OF_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
    mVertexBuffer.put(vertices).position(0);
    mTextureBuffer = ByteBuffer.allocateDirect(texCoord.length * SIZE_OF_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
    mTextureBuffer.put(texCoord).position(0);
    mIndexBuffer = ByteBuffer.allocateDirect(triangles.length * SIZE_OF_SHORT).order(ByteOrder.nativeOrder()).asShortBuffer();
    mIndexBuffer.put(triangles).position(0);
  }

  /**
   * Lays all titles out left to right, in list order, on one bitmap of the texture size, with
   * interval pixels between slots. It caches each item's normal and bold widths (never below
   * mMinTextWidth) on the item for updateBitmapTextureFromText and setPosAtTexture. The selected
   * item and its two neighbours use the bold paint and the others the normal paint. Any exception
   * is printed and the bitmap made so far is returned, which is null when creation itself failed,
   * for example with a zero size.
   */
  public Bitmap buildBitmapTextureFromText(ArrayList<UspItem> items, int interval, TextPaint normalPaint, TextPaint selectedPaint, float width, float height, int selectedIndex) {
    Bitmap bitmap = null;
    int prevWidth = 0;
    int normalWidth = 0;
    int selectedWidth = 0;
    int maxWidth = 0;
    int minWidth = 0;
    Paint paint = null;

    try {
      bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      if (items != null && items.size() > 0) {

        for (int i = 0; i < items.size(); i++) {
          String item = items.get(i).getTitle();
          if (i == 0) {
            // Item 0 is padded with three spaces on each side, which widens its slot.
            item = "   " + item + "   ";
          }
          normalWidth = (int) normalPaint.measureText(item) < mMinTextWidth ? mMinTextWidth : (int) normalPaint.measureText(item);
          selectedWidth = (int) selectedPaint.measureText(item) < mMinTextWidth ? mMinTextWidth : (int) selectedPaint.measureText(item);

          if(i == selectedIndex || i == selectedIndex - 1 || i == selectedIndex + 1) {
            maxWidth = selectedWidth;
            minWidth = normalWidth;
            paint = selectedPaint;
          }
          else {
            maxWidth = normalWidth;
            minWidth = normalWidth;
            paint = normalPaint;
          }
          // difference is the bold slot's extra width over the normal slot, and diffPaintSize is
          // the padding between the slot and the actual text. The start moves back by half of the
          // first and forward by half of the second, so the text is centered on its slot.
          int difference = Math.abs(maxWidth - minWidth);
          int diffPaintSize = Math.abs(maxWidth - (int) paint.measureText(item));

          if(i==0) {
            prevWidth -= (difference/2);
          }
          else {
            prevWidth -= (difference/2);
          }
          prevWidth += Math.abs(diffPaintSize) / 2;
          int startX = prevWidth;
          float y = canvas.getHeight() / 2 - ((paint.descent() + paint.ascent()) / 2);
          canvas.drawText(item, startX, (int)y, paint);
          // When the bold width is at least the normal width, the net advance per item is maxWidth
          // + interval - difference = normalWidth + interval, so a bold selection never shifts the
          // items after it. Example: normal 120, bold 130, text 130: the text starts 5 pixels
          // early and the next item begins 220 pixels after this slot's unshifted start.
          prevWidth += (maxWidth + interval) - (difference/2);
          prevWidth -= (Math.abs(diffPaintSize) / 2);
          // setPosAtTexture and updateBitmapTextureFromText read these cached widths, so the build
          // must run for this list before either of them.
          items.get(i).setTextWidth(normalWidth);
          items.get(i).setNormalPaintWidth(normalWidth);
          items.get(i).setSelectedPaintWidth(selectedWidth);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  /**
   * Redraws the texture like buildBitmapTextureFromText, but takes slot widths from the values
   * cached on the items instead of measuring. Only the bold or normal choice around the new
   * selection changes, and the slots stay aligned with the angles computed at build time.
   */
  public Bitmap updateBitmapTextureFromText(ArrayList<UspItem> items, int interval, Paint normalPaint, Paint selectedPaint, float width, float height, int selectedIndex) {
    int prevWidth = 0;
    int normalWidth = 0;
    int selectedWidth = 0;
    int maxWidth = 0;
    int minWidth = 0;
    Paint paint = null;
    Bitmap bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    if (items != null && items.size() > 0) {
      for (int i = 0; i < items.size(); i++) {
        String item = items.get(i).getTitle();
        if (i == 0) {
          item = "   " + item + "   ";
        }

        normalWidth = items.get(i).getNormalPaintWidth();
        selectedWidth = items.get(i).getSelectedPaintWidth();

        if(i == selectedIndex || i == selectedIndex - 1 || i == selectedIndex + 1) {
          maxWidth = selectedWidth;
          minWidth = normalWidth;
          paint = selectedPaint;
        }
        else {
          maxWidth = normalWidth;
          minWidth = normalWidth;
          paint = normalPaint;
        }
        int difference = Math.abs(maxWidth - minWidth);
        int diffPaintSize = Math.abs(maxWidth - (int) paint.measureText(item));
        if(i==0) {
          prevWidth -= (difference/2);
        }
        else {
          prevWidth -= (difference/2);
        }
        prevWidth += Math.abs(diffPaintSize) / 2;
        int startX = prevWidth;
        float y = canvas.getHeight() / 2 - ((paint.descent() + paint.ascent()) / 2);
        canvas.drawText(item, startX, (int)y, paint);
        prevWidth += (maxWidth + interval) - (difference/2);
        prevWidth -= (Math.abs(diffPaintSize) / 2);
      }
    }
    return bitmap;
  }

  /**
   * Fires a haptic effect only when the selection differs from the last recorded one and
   * needHaptic is set; the index is recorded either way. fromBuild chooses a full measure-and-draw
   * over a redraw from cached widths, both with the 100-pixel gap that setPosAtTexture also uses,
   * and the interface is told the current selection after every call.
   */
  public void setBitmap(boolean fromBuild, boolean needHaptic) {
    if (mHapticIndex != getSelectedIndex()) {
      mHapticIndex = getSelectedIndex();
      if (needHaptic) {
        getSCInf().getGLCtx().doHapticEffect();
      }
    }
    if (fromBuild) {
        mNormalCache.setBitmap(buildBitmapTextureFromText(mItemList, 100, mNormalPaint, mSelectedPaint, mTextureWidth, mTextureHeight, getSelectedIndex()));
    } else {
        mNormalCache.setBitmap(updateBitmapTextureFromText(mItemList, 100, mNormalPaint, mSelectedPaint, mTextureWidth, mTextureHeight, getSelectedIndex()));
    }
    ((GLDrumUIInf) mInf).onDrumIndexChanged(getSelectedIndex());
  }

  /**
   * Advances the snap and the fling by one step each while their targets are nonzero, requesting
   * another render so the animation continues frame by frame; both can step in the same call.
   */
  public void calculateScroll() {
    if (getTargetScrollDegree() != 0) {
      scrollWithTouch();
      requestRender();
    }
    if (getTargetVelocityDegree() != 0) {
      scrollWithVelocity();
      requestRender();
    }
  }

  public void setDrumScrollListener(DrumScrollListener mDrumScrollListener) {
    mScrollListener = mDrumScrollListener;
  }

  /**
   * Starts a snap that centers item center. The target is the current offset minus that item's
   * center angle, which scrollWithTouch then subtracts from the rotation. Example: offset 40 and
   * item center 25 give a target of 15. Friction 0.84 animates it; with scroll false, friction 0
   * jumps in one step. Negative indexes are ignored.
   */
  public void setOptionForTouch(int center, boolean scroll) {
    if (center < 0) {
      CamLog.i("CameraApp", "return position : " + center);
      return;
    }
    setUseScroll(scroll);
    setTargetScrollDegree(getRotDegree() - mCorrectionDegree - mItemList.get(center).getCenterDegreeAtTexture());
    mScrollDegree = getTargetScrollDegree();
    mScrollFrictionFactor = getUseScroll() ? 0.84f : 0.0f;
  }

  /**
   * Each step applies (1 - friction) of the remaining angle and keeps friction times it, so the
   * total applied always equals the target. Example with target 15 and friction 0.84: 2.4 is
   * applied and 12.6 remains, and once less than 30% of the target (4.5) remains the friction
   * drops to 0.82. Below 1 degree the remainder is applied at once, the target is cleared, display
   * positions are refreshed and idle is reported; settling state 2 is reported once.
   */
  private void scrollWithTouch() {
    if (getUseScroll()) {
      mScrollFrictionFactor = Math.abs(mScrollDegree) < Math.abs((getTargetScrollDegree() * 0.3f)) ? 0.82f : 0.84f;
    }
    if (Math.abs(mScrollDegree) >= 1) {
      onTouchEvent((mScrollDegree * (1.0f - mScrollFrictionFactor)), 0, true);
      mScrollDegree = mScrollDegree * mScrollFrictionFactor;
      if (mCurState != 2) {
        mCurState = 2;
        mScrollListener.onScrollStateChanged(2);
      }
    } else {
      // update is false here, so this last step does not reselect the centered item; it only flags
      // the texture for a redraw.
      onTouchEvent(mScrollDegree, 0, false);
      setTargetScrollDegree(0);
      setPosAtDisplay();
      if (mCurState != 0) {
        mCurState = 0;
        mScrollListener.onScrollStateChanged(0);
      }
    }
  }

  /**
   * Starts a fling to item center, computed as in setOptionForTouch but with friction 0.88 and a
   * 0.5 degree stop threshold, and keeps center so that the fling ends by selecting it.
   */
  public void setOptionForVelocity(int center) {
    setUseScroll(true);
    setTargetVelocityDegree((getRotDegree() - mCorrectionDegree - mItemList.get(center).getCenterDegreeAtTexture()));
    mTargetIndex = center;
    mVelocityDegree = getTargetVelocityDegree();
    mVelocityFrictionFactor = getUseScroll() ? 0.88f : 0.0f;
  }

  /**
   * Same geometric decay as scrollWithTouch, switching to 0.82 once less than 30% of the target
   * remains. When the remainder drops below 0.5 degree it is applied, the fling target becomes the
   * selection and the listener gets onItemClicked before idle is reported.
   */
  private void scrollWithVelocity() {
    mVelocityFrictionFactor = Math.abs(mVelocityDegree) < Math.abs((getTargetVelocityDegree() * 0.3f)) ? 0.82f : 0.88f;
    if (Math.abs(mVelocityDegree) >= 0.5) {
      onTouchEvent((mVelocityDegree * (1.0f - mVelocityFrictionFactor)), 0, true);
      mVelocityDegree = mVelocityDegree * mVelocityFrictionFactor;
      if (mCurState != 2) {
        mCurState = 2;
        mScrollListener.onScrollStateChanged(2);
      }
    } else{
      onTouchEvent(mVelocityDegree, 0, true);
      CamLog.d("CameraApp", "isUpdateDialData : " + isUpdateDialData());
      setTargetVelocityDegree(0);
      setPosAtDisplay();
      setSelectedIndex(mTargetIndex);
      mItemList.get(mTargetIndex).isSelected();

      mScrollListener.onItemClicked(getSelectedIndex());
      if (mCurState != 0) {
        mCurState = 0;
        mScrollListener.onScrollStateChanged(0);
      }
    }
  }

  /**
   * Returns false and reports idle when the listener is missing, the drum is disabled or hidden,
   * or the listener refuses scrolling. Otherwise, with hover enabled a tap selects one of the five
   * slots, and a touch outside the band of the cylinder's projected width snaps to the nearest
   * item. ACTION_DOWN inside the bounds starts tracking, MOVE rotates with the finger and may fire
   * a long press, and UP or CANCEL ends the gesture as a tap, a snap or a fling.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event, float[] pos) {
    if (mScrollListener == null || !mIsEnabled || !isVisible() || !mScrollListener.isAvailableScroll() || mScrollListener.isChangedModeByFlicking()) {
      mIsDrumTouched = false;
      if (mCurState != 0) {
        mCurState = 0;
        mScrollListener.onScrollStateChanged(0);
      }
      return false;
    }

    int action = event.getActionMasked();
    boolean isHandled = false;

    // x is truncated to whole pixels before any use.
    float eventX = (int) event.getX();

    // With accessibility hover, a tap on a virtual item selects that item
    if (mInf.getSCInf().getGLCtx().isHoverEnabled()) {
      // Non-up hover events are consumed when y lies within the drum's rows, but they never scroll
      // it.
      if (action != MotionEvent.ACTION_UP) {
        return mMyPosition.containsOnlyYPos(pos[1]);
      } else {
        for (int index = 0; index < mDrumVirtualViewList.size(); index++) {
          if (mDrumVirtualViewList.get(index).getPosition().containsOnlyXPos(pos[0])
                  && mDrumVirtualViewList.get(index).getPosition().containsOnlyYPos(pos[1])) {
            // Slot index maps to item mSelectedIndex - 2 + index, matching
            // updateDescListForDrumUI; slots past either end of the list are ignored.
            int willUpdateIndex = mSelectedIndex - 2 + index;
            if (willUpdateIndex >= 0 && willUpdateIndex < mItemList.size()) {
              CamLog.d("CameraApp", "#[Accessibility] new uspzone index : "
                      + willUpdateIndex);
              itemClicked(willUpdateIndex);
              return true;
            }
          }
        }
      }
    }

    // The band is surfaceWidth / 2 plus or minus the radius surfaceWidth / 2 * factor, which keeps
    // the acos argument in getDegreeFromPosition within -1..1. Example: width 1080 and factor 1.45
    // give -243 to 1323, so the whole screen qualifies.
    float narrowHalf = (mSurfaceWidth / 2.0f) * (1 - getCylinderRadiusFactor());
    float wideHalf = (mSurfaceWidth / 2.0f) * (getCylinderRadiusFactor() + 1);

    if (eventX < narrowHalf || eventX > wideHalf) {
      setItemToCenter();
      return false;
    }

    switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (!mMyPosition.contains(pos[0], pos[1])) {
                return isHandled;
            }
            mIsDrumTouched = true;

            // A touch during a snap or fling stops it at the current rotation, records display
            // positions there and selects the item nearest the finger.
            boolean isAnimating = getTargetScrollDegree() != 0 || getTargetVelocityDegree() != 0;
            if (isAnimating) {
                setPosAtDisplay();
                setTargetScrollDegree(0);
                setTargetVelocityDegree(0);
                setSelectedIndex(getSelectingIndex(eventX));
            }

            // A fresh tracker is obtained for each gesture and recycled when a handled UP or
            // CANCEL ends it.
            mVelocityTracker = VelocityTracker.obtain();
            mPrevX = eventX;
            mDownX = eventX;
            mLongTouchTimeStamp = SystemClock.uptimeMillis();
            isHandled = true;
            break;

        case MotionEvent.ACTION_MOVE:
            if (mItemList.size() == 0) {
                mIsDrumTouched = false;
                mLongTouchTimeStamp = -1;
                return isHandled;
            }

            boolean isPress = mIsDrumTouched;
            if (!isPress) {
                mIsDrumTouched = false;
                mLongTouchTimeStamp = -1;
                return isHandled;
            } else {
                isHandled = true;
            }

            // Dragging state 1 is reported once per drag.
            if (mCurState != 1) {
                mCurState = 1;
                mScrollListener.onScrollStateChanged(1);
            }
            if (mVelocityTracker != null) {
                mVelocityTracker.addMovement(event);
            }

            itemScrolled(mPrevX, eventX);
            mPrevX = eventX;
            if (mMoveDistance < Math.abs(mDownX - eventX)) {
                mMoveDistance = Math.abs(mDownX - eventX);
            }

            // onLongPressed fires once, on the first move more than mBgScaleInterval (300 ms)
            // after the down; setting the stamp to 0 blocks repeats and tells UP to call
            // onTouchUp.
            long currentTimeStamp = SystemClock.uptimeMillis();
            if ((currentTimeStamp - mLongTouchTimeStamp) > mBgScaleInterval && mLongTouchTimeStamp != 0 && mLongTouchTimeStamp != -1) {
                mLongTouchTimeStamp = 0;
                ((GLDrumUIInf) mInf).onLongPressed();
            }
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isHandled = mIsDrumTouched;
            if (isHandled) {
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                    // A unit of 1 ms gives velocity in pixels per millisecond, so the 1.0 test
                    // below means 1000 pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1);
                    mVelocity = mVelocityTracker.getXVelocity();
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                // On a slow release, less than 10 pixels of travel counts as a tap on the item
                // nearest the down point; anything more snaps to the item nearest the center.
                if (Math.abs(mVelocity) <= 1.0f) {
                    if (mMoveDistance < 10.0f) {
                        itemClicked(getSelectingIndex(mDownX));
                    } else {
                        setItemToCenter();
                    }
                } else {
                    itemScrolledWithVelocity();
                    // If the fling target is already centered its angle is 0 and no fling step
                    // will run, so idle is reported here.
                    if (Float.compare(mVelocityDegree, 0) == 0 && mCurState != 0) {
                        mCurState = 0;
                        mScrollListener.onScrollStateChanged(0);
                    }
                }
                if (mLongTouchTimeStamp == 0) {
                    ((GLDrumUIInf) mInf).onTouchUp();
                }
                mLongTouchTimeStamp = -1;
            }
            mIsDrumTouched = false;
            mMoveDistance = 0.0f;
            break;
    }
    return isHandled;
  }

  /**
   * True only when the raw rotation is not negative and not past the last item's center angle.
   */
  private boolean isScrollEnabled() {
    float currentRotatedDegree = getRotDegree();
    int maxIndex = mItemList.size() - 1;
    float startDegreeInMax = mItemList.get(maxIndex).getCenterDegreeAtTexture();
    float minDegreeWithRotate = currentRotatedDegree - startDegreeInMax;
    return !(currentRotatedDegree < 0) && !(minDegreeWithRotate > 0);
  }

  public boolean isScrolling() {
    return mIsDrumTouched;
  }

  /**
   * Passes item 0 its own text width as its position. Each later item gets the previous item's
   * center plus half the previous width, the same 100-pixel gap setBitmap uses, and half its own
   * width. Example: previous center 300 and width 120, own width 80 give 300 + 60 + 100 + 40 =
   * 500.
   */
  public void setPosAtTexture(ArrayList<UspItem> item) {
    float result = 0f;
    for (int index = 0; index < item.size(); index++) {
      UspItem curItem = item.get(index);
      if (index == 0) {
        result = curItem.getTextWidth();
      } else {
        UspItem preItem = item.get(index - 1);
        float prevEndPos = preItem.getCenterPosAtTexture() + (preItem.getTextWidth() / 2.0f) + 100;
        result = prevEndPos + (curItem.getTextWidth() / 2.0f);
      }
      curItem.setPosAtTexture(result);
    }
  }

  /**
   * Converts texture offsets from item 0's center into angles, with mTextureWidth spanning 360
   * degrees, so item 0's center angle is always 0. Example: a texture 4920 wide and an offset of
   * 410 give 30 degrees.
   */
  public void setDegreeAtTexture(ArrayList<UspItem> item) {
    for (int index = 0; index < item.size(); index++) {
      UspItem curItem = item.get(index);
      float startDegreeAtTexture = (curItem.getStartPosAtTexture() - item.get(0).getCenterPosAtTexture()) * 360.0f / mTextureWidth;
      float centerDegreeAtTexture = (curItem.getCenterPosAtTexture() - item.get(0).getCenterPosAtTexture()) * 360.0f / mTextureWidth;
      curItem.setStartDegreeAtTexture(startDegreeAtTexture);
      curItem.setCenterDegreeAtTexture(centerDegreeAtTexture);
    }
  }

  /**
   * Projects each item's start, center and end onto the screen for the current rotation; it runs
   * after the initial layout and whenever an animation finishes or is interrupted.
   */
  private void setPosAtDisplay() {
    for (int index = 0; index < mItemList.size(); index++) {
        UspItem curItem = mItemList.get(index);
        curItem.setStartPosAtDisplay(getPosAtDisplay(curItem.getStartPosAtTexture()));
        curItem.setCenterPosAtDisplay(getPosAtDisplay(curItem.getCenterPosAtTexture()));
        curItem.setEndPosAtDisplay(getPosAtDisplay(curItem.getEndPosAtTexture()));
    }
  }

  /**
   * Horizontal screen offset from the surface center: the radius times the sine of the item's
   * angle minus the current offset. Example: radius 783 and a 30 degree difference give about 392
   * pixels.
   */
  private float getPosAtDisplay(float position) {
    return (mSurfaceWidth / 2.0f) * getCylinderRadiusFactor() * (float) Math.sin(Math.toRadians((double) ((position - mItemList.get(0).getCenterPosAtTexture()) * 360.0f / mTextureWidth) - (getRotDegree() - mCorrectionDegree)));
  }

  /**
   * Rotates by the angle difference between the previous and the current finger x, converting each
   * position through the cylinder geometry. Dragging toward item 0 is blocked once the offset is
   * at or below 0, and past the last item once the offset reaches that item's center angle; a
   * blocked move reports 0 pixels to onScrolled.
   */
  private void itemScrolled(float x1, float x2) {
    if (mItemList.size() == 0) {
      return;
    }

    try {
      float max = mItemList.get(mItemList.size() - 1).getCenterDegreeAtTexture();
      float scrolledDistance = x2 - x1;
      float degreeOffCenter = getRotDegree() - mCorrectionDegree;

      if ((!((degreeOffCenter <= 0) && (scrolledDistance > 0))) && (!((degreeOffCenter >= max) && (scrolledDistance < 0)))) {
          float currentDegree = getDegreeFromPosition(x1);
          onTouchEvent(getDegreeFromPosition(x2) - currentDegree, 0, true);
      } else {
          x2 = x1;
      }
      mScrollListener.onScrolled((int)(x2 - x1), 0);
    } catch (ArrayIndexOutOfBoundsException e) {
      e.printStackTrace();
    }
  }

  /**
   * Selects the item, notifies the listener and starts an animated snap that centers it.
   */
  private void itemClicked(int clicked) {
    setSelectedIndex(clicked);
    mItemList.get(getSelectedIndex()).isSelected();
    mScrollListener.onItemClicked(getSelectedIndex());
    setOptionForTouch(getSelectedIndex(), true);
  }

  /**
   * Projects the release velocity in pixels per ms into an angle, treating pixels as degrees with
   * ratio 1.1, or 0.3 below 5 px/ms, and targets the item nearest the resulting offset. Example:
   * offset 40 and velocity 2 give 40 - 0.6 = 39.4. If that is still the selected item, the target
   * moves one item in the fling's direction when the selected item lies off center on that side,
   * except at either end of the list.
   */
  private void itemScrolledWithVelocity() {
    float ratio = 1.1f;
    if (Math.abs(mVelocity) < 5.0f) {
      ratio = 0.3f;
    }
    float movedVelocityLength = mVelocity * ratio;
    float degree = (getRotDegree() - mCorrectionDegree) - (movedVelocityLength);
    int targetIndex = getTargetingIndex(degree);
    UspItem tempTarget = mItemList.get(getSelectedIndex());
    if (Math.abs(getSelectedIndex() - getTargetingIndex(degree)) == 0) {
      if(mVelocity > 0) {
        if(getSelectedIndex() == 0) {
            targetIndex = getSelectedIndex();
        } else {
          if (getDegreeFromCenter(tempTarget.getCenterDegreeAtTexture()) > 0) {
            targetIndex--;
          }
        }
      } else {
        if (getSelectedIndex() == mItemList.size() - 1) {
            targetIndex = getSelectedIndex();
        } else  {
          if (getDegreeFromCenter(tempTarget.getCenterDegreeAtTexture()) < 0) {
            targetIndex++;
          }
        }
      }
    }
    setOptionForVelocity(targetIndex);
  }

  /**
   * Returns the item whose angle from the center is nearest the angle under screen x startX. The
   * search starts from the selection, so ties keep the current candidate; an out-of-range
   * selection logs an error and yields 0.
   */
  private int getSelectingIndex(float startX) {
    int selIdx = getSelectedIndex();
    if (selIdx < 0 || selIdx >= mItemList.size()) {
      CamLog.e("CameraApp", "getSelectingIndex(), selected index is error, selIdx : " + selIdx + ", return zero !!!!");
      return 0;
    }

    UspItem target = mItemList.get(getSelectedIndex());
    for (int itemIndex = 0; itemIndex < mItemList.size(); itemIndex++) {
      UspItem item = mItemList.get(itemIndex);
      float curTargetCenterDeg = getDegreeFromCenter(target.getCenterDegreeAtTexture()) - getDegreeFromPosition(startX);
      float curItemCenterDeg = getDegreeFromCenter(item.getCenterDegreeAtTexture()) - getDegreeFromPosition(startX);
      if (Math.abs(curItemCenterDeg) < Math.abs(curTargetCenterDeg)) {
          target = item;
      }
    }
    return target.getIndex();
  }

  /**
   * Same nearest-item search as getSelectingIndex, but measured against an offset angle instead of
   * a screen position; the selection must be a valid index.
   */
  private int getTargetingIndex(float degree) {
    UspItem target = mItemList.get(getSelectedIndex());
    for (int index = 0; index < mItemList.size(); index++) {
      UspItem item = mItemList.get(index);
      float curTargetCenterDeg = target.getCenterDegreeAtTexture() - degree;
      float curItemCenterDeg = item.getCenterDegreeAtTexture() - degree;
      if (Math.abs(curItemCenterDeg) < Math.abs(curTargetCenterDeg)) {
        target = item;
      }
    }
    return target.getIndex();
  }

  /**
   * Selects the item nearest the current center, marks it selected, notifies the listener and
   * animates it exactly into the center.
   */
  private void setItemToCenter() {
    UspItem target = mItemList.get(getSelectedIndex());
    for (int index = 0; index < mItemList.size(); index++) {
      UspItem item = mItemList.get(index);
      float curTargetCenterDeg = getDegreeFromCenter(target.getCenterDegreeAtTexture());
      float curItemCenterDeg = getDegreeFromCenter(item.getCenterDegreeAtTexture());
      if (Math.abs(curItemCenterDeg) < Math.abs(curTargetCenterDeg)) {
        target = item;
      }
    }

    setSelectedIndex(target.getIndex());
    mItemList.get(getSelectedIndex()).setSelected(true);
    mScrollListener.onItemClicked(getSelectedIndex());
    setOptionForTouch(getSelectedIndex(), true);
  }

  /**
   * Keeps the selection on the item nearest the center while the drum rotates. When the selection
   * changes, the texture is flagged, so the next onPreDraw redraws the bold items and setBitmap
   * fires the haptic effect.
   */
  private void changedPaintInCenter() {
    int beforeSelectedIndex;
    int lastIndex;
    UspItem target;

    beforeSelectedIndex = getSelectedIndex();
    if (mItemList == null || beforeSelectedIndex >= mItemList.size() || beforeSelectedIndex < 0) {
      CamLog.e("CameraApp", "selected fail : " + beforeSelectedIndex + " , " + ((mItemList != null) ? mItemList.size() : mItemList));
      return;
    }

    lastIndex = beforeSelectedIndex;
    target = mItemList.get(beforeSelectedIndex);
    for (int i = 0; i < mItemList.size(); i++) {
      UspItem item = mItemList.get(i);
      float curTargetCenterDeg = getDegreeFromCenter(target.getCenterDegreeAtTexture());
      float curItemCenterDeg = getDegreeFromCenter(item.getCenterDegreeAtTexture());
      if (Math.abs(curItemCenterDeg) < Math.abs(curTargetCenterDeg)) {
        target = item;
      }
    }

    if (lastIndex != target.getIndex()) {
        setSelectedIndex(target.getIndex());
        setUpdateDialData(true);
    }
  }

  /**
   * Angle of an item's center relative to the drum's current center: 0 means centered, and the
   * sign tells which side the item is on.
   */
  private float getDegreeFromCenter(float centerDeg) {
    return centerDeg - (getRotDegree() - mCorrectionDegree);
  }

  /**
   * Inverse of getPosAtDisplay for a screen x: the asin of the offset from the surface center over
   * the radius, written as 90 minus acos. Example: radius 783 and x 391.5 pixels right of center
   * give 30 degrees.
   */
  private float getDegreeFromPosition(float x) {
    float radius = mSurfaceWidth / 2.0f * getCylinderRadiusFactor();
    return (float) (90.0f - ((Math.acos((x - mSurfaceWidth / 2.0f) / radius)) * 180 / Math.PI));
  }

  /**
   * Centers item position; scroll false jumps there without animation.
   */
  public void scrollToList(int position, boolean scroll) {
    setOptionForTouch(position, scroll);
  }

  public float getCylinderRadiusFactor() {
    return mCylinderRadiusFactor;
  }

  /**
   * Changes only the factor; the diameter and texture size derived in setCylinderRadius are not
   * recomputed.
   */
  public void setCylinderRadiusFactor(float radiusFactor) {
    mCylinderRadiusFactor = radiusFactor;
  }

  public int getSelectedIndex() {
    return mSelectedIndex;
  }

  public void setSelectedIndex(int selectedIndex) {
    mSelectedIndex = selectedIndex;
  }

  private void setUseScroll(boolean useScroll) {
    mUseScroll = useScroll;
  }

  private boolean getUseScroll() {
    return mUseScroll;
  }

  public float getRotDegree() {
    return mRotDegree;
  }

  /**
   * Sets the raw rotation only; display positions and the selection are not updated here.
   */
  public void setRotDegree(float degree) {
    mRotDegree = degree;
  }

  public float getTargetScrollDegree() {
    return mTargetScrollDegree;
  }

  public void setTargetScrollDegree(float degree) {
    mTargetScrollDegree = degree;
  }

  public float getTargetVelocityDegree() {
    return mTargetVelocityDegree;
  }

  public void setTargetVelocityDegree(float degree) {
    this.mTargetVelocityDegree = degree;
  }
}
