/*
 * Groups the tinted background and a circle image with a transparent disc, and lays the circle out
 * over the preview area. Attaching to a parent adds both children, background first, and detaching
 * removes them. Layout calls (setPosParam, setUiAreaMargin, setLimitLine) run calcCircleParam. It
 * derives the circle's top and diameter from the preview margins, shrinks them to respect a bottom
 * limit line, applies the portrait layout and caches both a portrait and a landscape position.
 * setDegree animates the circle between those cached positions, so one of the layout calls must
 * come before it.
 */
package com.lge.camera.gl.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.opengl.Matrix;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.nio.Buffer;

public class GLOutfocusCircle extends GLViewGroup {

    private GLOutfocusTransparencyCircleImageView mCircle = null;
    private GLOutfocusBG mBG = null;

    private int mCircleTop = 0;
    private int mCircleDiameter = 0;
    private boolean mIsLand = false;
    /**
     * Only index 0 is read. It is the bottom coordinate that the circle's lower edge is measured
     * against.
     */
    private int[] mLcdsize = new int[0];
    /**
     * Minimum gap kept between the circle's bottom edge and mLcdsize[0]. It stays 0 until
     * setLimitLine changes it.
     */
    private int mLimitLine = 0;

    /**
     * Filled by calcCircleParam and used only as the start and end points of transition
     * animations.
     */
    private Position mLandscapePosition = null;
    private Position mPortraitPosition = null;

    public GLOutfocusCircle(GLViewBaseInf inf) {
        super(inf);
        init();
    }

    private void init() {
        mCircle = new GLOutfocusTransparencyCircleImageView(mInf);
        mCircle.setTouchSkip(true);
        mCircle.setImageResource(R.drawable.img_portrait_focus_off);
        mCircle.setSelectedImageResource(R.drawable.img_portrait_focus_on);
        // Both children start GONE and become visible only through setVisible.
        mCircle.setVisible(View.GONE);

        // Starting values only. calcCircleParam recomputes both before the circle is laid out.
        mCircleDiameter = RC.get(mInf).getSizeByPercentage(false, 0.7f);
        mCircleTop = RC.get(mInf).getSizeByPercentage(true, 0.1236f);

        mBG = new GLOutfocusBG(mInf);
        mBG.setTouchSkip(true);
        mBG.setVisible(View.GONE);

        mLcdsize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
    }

    /**
     * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap. If forTint is set,
     * the tint is applied to the drawable itself before it is drawn.
     */
    public Bitmap createBitmap(int resId, boolean forTint, int tintColor) {
        Drawable textDrawable = (Drawable)mInf.getSCInf().getActCtx().getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(textDrawable.getIntrinsicWidth(),
                textDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        textDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        if (forTint) {
            textDrawable.setTint(tintColor);
        }
        textDrawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void setParent(RenderingInterface renderingInterface) {
        super.setParent(renderingInterface);

        // Null detaches the group and drops its children. Otherwise each child is added only if it
        // is missing, so reattaching adds no duplicates, and mBG is always added before mCircle.
        if(renderingInterface == null) {
            removeAllViews();
        }else {
            if(mChildren.contains(mBG) == false) {
                addView(mBG);
            }

            if(mChildren.contains(mCircle) == false) {
                addView(mCircle);
            }
        }
    }

    @Override
    public void setPosParam(GLPosParam glPosParam) {
        super.setPosParam(glPosParam);

        // The background is laid out to the preview margins before the circle is recalculated
        // against the same margins.
        mBG.setUiAreaMargin();
        calcCircleParam();
    }

    private void checkLimitLine(){
        // If the gap below the circle is smaller than the limit, the diameter shrinks by the
        // shortfall so the bottom edge sits exactly at mLcdsize[0] - mLimitLine. Example: size
        // 2000, top 1200, diameter 700, limit 300 gives a gap of 100, so the diameter becomes 500.
        // If that is below the 0.4 minimum, say 560, the diameter is set to 560 and the top moves
        // up by 60 so the bottom edge stays put.
        if (mLcdsize[0] - (mCircleTop + mCircleDiameter) < mLimitLine) {
            mCircleDiameter = mCircleDiameter - (mLimitLine - (mLcdsize[0] - (mCircleTop + mCircleDiameter)));
            int minDiameter = RC.get(mInf).getSizeByPercentage(false, 0.4f);

            if (mCircleDiameter < minDiameter) {
                mCircleTop -= minDiameter - mCircleDiameter;
                mCircleDiameter = minDiameter;
            }
        }
    }

    private void calcCircleParam() {
        mCircleDiameter = RC.get(mInf).getSizeByPercentage(false, 0.7f);
        // The circle's centre sits 41.5% of the preview height below START, unless the preview is
        // nearly square (height/width within 0.1 of 1), in which case it is centred. Example:
        // height 2000, width 1080 gives a ratio of 1.85; with START 100 and diameter 756, the top
        // is 100 + 830 - 378 = 552.
        int circleTopMargin = (int)(MarginProvider.PREV_MARGIN.HEIGHT.mVal * 0.415f);
        float deviceRatio = (float)MarginProvider.PREV_MARGIN.HEIGHT.mVal /MarginProvider.PREV_MARGIN.WIDTH.mVal;

        if(Math.abs(deviceRatio -1) < 0.1){
            mCircleTop = MarginProvider.PREV_MARGIN.START.mVal + MarginProvider.PREV_MARGIN.HEIGHT.mVal/2 - (mCircleDiameter/2);
        }else{
            mCircleTop = MarginProvider.PREV_MARGIN.START.mVal + circleTopMargin - (mCircleDiameter/2);
        }

        // The limit check may shrink mCircleDiameter, and that shrunken value carries into the
        // landscape layout below.
        checkLimitLine();
        GLPosParam posParam = new GLPosParam(this);
        posParam.setMargin(0, mCircleTop, 0, 0);
        posParam.setSize(mCircleDiameter, mCircleDiameter);
        posParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_TOP);

        // The landscape layout centres the circle vertically in the preview, reuses the diameter
        // from the portrait step and checks the limit again.
        mCircleTop = MarginProvider.PREV_MARGIN.START.mVal + MarginProvider.PREV_MARGIN.HEIGHT.mVal/2 - (mCircleDiameter/2);

        checkLimitLine();
        GLPosParam landPosParam = new GLPosParam(this);
        landPosParam.setMargin(0, mCircleTop, 0, 0);
        landPosParam.setSize(mCircleDiameter, mCircleDiameter);
        landPosParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_TOP);

        // Only the portrait layout is applied to the circle, and its resulting position is cloned
        // into mPortraitPosition. The landscape position is resolved against the screen bound
        // without being applied.
        mCircle.setPosParam(posParam);
        mCircle.updateVertexBuffer();
        mPortraitPosition = mCircle.getPosition().clone();
        mLandscapePosition = landPosParam.glPosParam(mInf.getSCInf().getGLCtx().getScreenBound());

        // When already in landscape, the newly applied portrait layout is animated straight to the
        // landscape position.
        if(mIsLand){
            mCircle.transition(mPortraitPosition, mLandscapePosition);
        }
    }

    @Override
    public void setVisible(int vis) {
        super.setVisible(vis);

        if (mCircle != null) {
            mCircle.setVisible(vis);
        }

        if (mBG != null) {
            mBG.setVisible(vis);
        }
    }

    public void setUiAreaMargin() {
        if (mBG != null) {
            mBG.setUiAreaMargin();
        }

        if (mCircle != null) {
            calcCircleParam();
        }
    }

    /**
     * Recomputes the circle on its current parameters. Landscape or a nearly square preview
     * centres it, and otherwise the 41.5% placement is used. The limit check matches
     * checkLimitLine, but no positions are cached and no transition starts.
     */
    private void moveCircle() {
        mCircleDiameter = RC.get(mInf).getSizeByPercentage(false, 0.7f);
        if(mIsLand){
            centerCircle();
        }else {
            int circleTopMargin = (int) (MarginProvider.PREV_MARGIN.HEIGHT.mVal * 0.415f);

            float deviceRatio = (float) MarginProvider.PREV_MARGIN.HEIGHT.mVal / MarginProvider.PREV_MARGIN.WIDTH.mVal;
            if (Math.abs(deviceRatio - 1) < 0.1) {
                centerCircle();
            } else {
                mCircleTop = MarginProvider.PREV_MARGIN.START.mVal + circleTopMargin - (mCircleDiameter / 2);
            }
        }

        if (mLcdsize[0] - (mCircleTop + mCircleDiameter) < mLimitLine) {
            mCircleDiameter = mCircleDiameter - (mLimitLine - (mLcdsize[0] - (mCircleTop + mCircleDiameter)));
            int minDiameter = RC.get(mInf).getSizeByPercentage(false, 0.4f);

            if (mCircleDiameter < minDiameter) {
                mCircleTop -= minDiameter - mCircleDiameter;
                mCircleDiameter = minDiameter;
            }
        }

        GLPosParam posParam = mCircle.getPosParam();
        posParam.setMargin(0, mCircleTop, 0, 0);
        posParam.setSize(mCircleDiameter, mCircleDiameter);
        posParam.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_TOP);
        mCircle.setPosParam(posParam);
        mCircle.updateVertexBuffer();
    }

    private void centerCircle(){
        mCircleTop = MarginProvider.PREV_MARGIN.START.mVal + MarginProvider.PREV_MARGIN.HEIGHT.mVal/2 - (mCircleDiameter/2);
    }

    public void setLimitLine(int limitLine) {
        // Recalculation runs only when the limit actually changes.
        if (mLimitLine != limitLine) {
            mLimitLine = limitLine;
            calcCircleParam();
        }
    }

    public void setDegree(boolean isLand) {
        boolean wasLand = mIsLand;
        // Does nothing when the orientation is unchanged. Otherwise the circle animates from the
        // cached position of the old orientation to that of the new one.
        if(wasLand != isLand){
            mIsLand = isLand;

            if(!wasLand && isLand){
                mCircle.transition(mPortraitPosition, mLandscapePosition);
            }else if(wasLand && !mIsLand){
                mCircle.transition(mLandscapePosition, mPortraitPosition);
            }
        }
    }

    public void activate(boolean enable) {
        if(mCircle != null){
            // Selecting the circle switches it to its selected image. The circle starts new pulse
            // cycles only while it is unselected.
            mCircle.setSelected(enable);
        }
    }

    public void setColor(int resId) {
        if(mBG != null){
            mBG.setColor(resId);
        }
    }

    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        // Same per-frame matrix reset and buffer rewind as the background, using the group's own
        // position and animation scale.
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);
        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0.0f);
        Matrix.scaleM(mScaleMatrix, 0, mAniInfo.mScaleX, mAniInfo.mScaleY, 1.0f);
        if (mVertexBuffer != null) {
            ((Buffer) mVertexBuffer).position(0);
        }
        if (mIndexBuffer != null) {
            ((Buffer) mIndexBuffer).position(0);
        }
        if (mTextureBuffer != null) {
            ((Buffer) mTextureBuffer).position(0);
        }
    }
}
