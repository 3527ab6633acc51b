/*
 * Draws a button whose texture follows an expanded flag and which can play a bounce. Over four
 * cycles of 700 ms each, onPreDraw moves the button's center along Y from a stored original by up
 * to 0.03 and ramps the tint alpha, then restores both. startBounce arms the cycle counter and
 * timestamp, and stopBounce and setVisible clear them. startFlingAnimation stops any bounce before
 * it runs a translate animator. A larger touch area is built in setPosParam and realigned to the
 * button on every pre-draw.
 */
package com.lge.camera.app.shotMode.sticker.gl;

import android.view.animation.DecelerateInterpolator;

import com.lge.camera.gl.UIGLSurfaceView;
import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;

public class GLExpandHandler extends GLBtn {

    private static final long BOUNCE_ANIMATION_DURATION_ONE_CYCLE = 700L;

    /**
     * Largest Y offset of the bounce, reached when the interpolated ratio reaches 1.
     */
    private static final float SCALE = 0.03f;

    private boolean mIsExpand = false;

    /**
     * Center that the bounce and stopBounce return to; it is captured only in setPosParam.
     */
    private Position mOriginal;     // original area
    private Position mTouchPosition;    // touched area


    private boolean mAnimationStarted = false;
    /**
     * Frame timestamp at which the current cycle started, and the cycles left; both are -1 when no
     * bounce runs.
     */
    private long mStartTimeStamp = -1;
    private int mCurrentCycle = -1;
    private int mCycleCount = 4;

    private DecelerateInterpolator mColorInterpolator = new DecelerateInterpolator(1.0f);


    public GLExpandHandler(GLViewBaseInf baseInf) {
        super(baseInf);
    }

    public void setExpand(boolean isExpand) {
        mIsExpand = isExpand;
    }

    public boolean getExpand() {
        return mIsExpand;
    }

    @Override
    public void setPosParam(GLPosParam glPosParam) {
        super.setPosParam(glPosParam);

        mOriginal = mMyPosition.clone();
        mTouchPosition = mMyPosition.clone();
        // The touch area is twice as wide and 1.6 times as tall as the button. The second move
        // shifts its center by the gap between the two bottom edges, so those edges meet and the
        // extra height lies only on the far side. For example, a height of 100 gives a 160 tall
        // area whose bottom is 30 off after centering, and the shift removes that gap.
        mTouchPosition.width = mMyPosition.width * 2.0f;
        mTouchPosition.height = mMyPosition.height * 1.6f;
        mTouchPosition.moveByCenterPoint(mMyPosition.centerX(), mMyPosition.centerY());
        mTouchPosition.moveByCenterPoint(mMyPosition.centerX()
                , mMyPosition.centerY() - (mTouchPosition.getBottom() - mMyPosition.getBottom()));
    }

    @Override
    public void setVisible(int isVisible) {
        super.setVisible(isVisible);
        // Any change of visibility cancels a running bounce.
        stopBounce();
    }

    @Override
    public void onPreDraw(AniInfo ani) {
        super.onPreDraw(ani);

        if (mAnimationStarted) {
            if (mCurrentCycle > 0) {    // in progress
                long diff = UIGLSurfaceView.sTIME_STAMP - mStartTimeStamp;
                // A cycle ends once more than 700 ms of frame time has passed. That frame only
                // decrements the counter and resets the timestamp, so four cycles last about 2.8
                // s.
                if (diff > BOUNCE_ANIMATION_DURATION_ONE_CYCLE) {   // finished one cycle
                    mCurrentCycle--;
                    mStartTimeStamp = UIGLSurfaceView.sTIME_STAMP;
                } else {
                    // The decelerate curve with factor 1 is 1-(1-r)^2. At 350 ms, r=0.5 gives
                    // 0.75, so the center sits 0.0225 from the original and alpha is 0.75. Each
                    // cycle starts again from offset 0 and alpha 0.
                    float ratio = diff / (float) BOUNCE_ANIMATION_DURATION_ONE_CYCLE;
                    
                    float move = mColorInterpolator.getInterpolation(ratio);
                    
                    mMyPosition.moveByCenterPoint(mOriginal.centerX(), mOriginal.centerY() + move * SCALE);
                    mViewTintColor[3] = mColorInterpolator.getInterpolation(ratio);
                }
            } else {   // ended
                // The counter has reached zero: clear the flags, put the button back on its
                // original center and take alpha from the animation info.
                mCurrentCycle = -1;
                mAnimationStarted = false;

                mMyPosition.moveByCenterPoint(mOriginal.centerX(), mOriginal.centerY());
                mViewTintColor[3] = mAniInfo.mAlpha;
            }
        }

        // Runs on every frame, bouncing or not, so the touch area follows any movement of the
        // button, including the fling animator.
        mTouchPosition.moveByCenterPoint(mMyPosition.centerX(), mMyPosition.centerY());
        mTouchPosition.moveByCenterPoint(mMyPosition.centerX()
                , mMyPosition.centerY() - (mTouchPosition.getBottom() - mMyPosition.getBottom()));
    }

    public void startBounce() {
        // Ignored while already bouncing or expanded, so a second call does not restart the
        // cycles.
        if (!mAnimationStarted && !mIsExpand) {
            mStartTimeStamp = UIGLSurfaceView.sTIME_STAMP;
            mCurrentCycle = mCycleCount;
            mAnimationStarted = true;
        }
    }

    public void stopBounce() {
        if (mAnimationStarted) {
            mAnimationStarted = false;

            mMyPosition.moveByCenterPoint(mOriginal.centerX(), mOriginal.centerY());

            mStartTimeStamp = -1;
            mCurrentCycle = -1;
        }
    }

    @Override
    public int getTextureHandle() {
        if (mIsExpand) {
            return mSelectedCache.mTextureHandle;
        } else {
            return mNormalCache.mTextureHandle;
        }
    }

    @Override
    public void onDraw(float[] VPMatrix, float zRotation, RenderProgram program, RenderProgramStencil stencilShader) {
        // While bouncing, blend mode 2 is forced for this draw, and setBlendFunc(true) is called
        // afterward so the forced mode covers only this draw.
        if (mAnimationStarted) {
            setBlendFuncForcely(2);
            super.onDraw(VPMatrix, zRotation, program, stencilShader);
            setBlendFunc(true);
        } else {
            super.onDraw(VPMatrix, zRotation, program, stencilShader);
        }
    }

    @Override
    public Position getTouchPosition() {
        return mTouchPosition;
    }

    @Override
    public void onDebugDraw(DebugShader debugShader, float zRotation) {
        super.onDebugDraw(debugShader, zRotation);
        debugShader.drawViewBound(mTouchPosition, 0);
    }

    public void startFlingAnimation(float ratio, long totalTime) {
        // Stopping the bounce first keeps onPreDraw from overwriting the animated Y. The animator
        // then moves the center from its current Y by ratio over totalTime.
        stopBounce();
        float amount = mMyPosition.centerY() + ratio;
        startAnimator(mMyPosition.centerY(), amount, GLAnimatorCreator.TYPE.TRANSLATE_Y, totalTime, null);
    }

    public boolean isBouncing() {
        return mAnimationStarted;
    }
}
