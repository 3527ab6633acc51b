/*
 * Interpolates a preview viewport's top, left, height and scale over time, using uptime and an
 * optional Interpolator. Each setupAnimation overload pairs with one update method: the top/height
 * overload with updatePosition, the Position overload with updatePositionByPosition, and the
 * scale-only overload with updateScale. Callers poll an update method each frame while the base
 * state is 3 and read results through getters that truncate to int. stopAnimation snaps top, left,
 * right and height to their end fields; unbind also sets scale to mEndScale.
 */
package com.lge.camera.gl.preview;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.lge.camera.gl.glbase.Position;

public class GLPreviewViewportAnimator extends GLPreviewAnimatorBase {

    private float mTopDiff = 0f;
    private float mHeightDiff = 0f;
    private float mRightDiff = 0f;
    private float mLeftDiff = 0f;

    private int mStartTop = 0;
    private int mEndTop = 0;
    private int mStartHeight = 0;
    private int mStartLeft = 0;
    private int mStartRight = 0;
    private int mEndHeight = 0;
    private int mEndRight = 0;
    private int mEndLeft = 0;

    private float mCurTop = 0f;
    private float mCurHeight = 0f;
    private float mCurWidth = 0f;
    private float mCurRight = 0f;
    private float mCurLeft = 0f;

    public void setupAnimation(int duration, Interpolator interpolator, int startTop, int endTop, int startHeight, int endHeight) {
        setupBaseAniInfo(duration, interpolator);

        mStartTop = startTop;
        mEndTop = endTop;
        mStartHeight = startHeight;
        mEndHeight = endHeight;

        // Each diff is end minus start; for example, top 100 to 300 gives mTopDiff 200, so at
        // fraction 0.5 updatePosition yields top 200.
        mTopDiff = mEndTop - mStartTop;
        mHeightDiff = mEndHeight - mStartHeight;
        mLeftDiff = mEndLeft - mStartLeft;
        mRightDiff = mEndRight - mStartRight;

        mCurTop = mStartTop;
        mCurHeight = mStartHeight;
        mCurLeft = mStartLeft;
        mCurRight = mStartRight;
    }

    private Position mStartPos;
    private Position mEndPos;
    private float mScaleDiff = 0.0f;
    private float mStartScale = 0.0f;
    private float mCurScale = 1.0f;
    private float mEndScale = 0.0f;

    /**
     * Both positions are dereferenced here, so they must be non-null. Left and top are truncated
     * to int before the diffs are taken, so a top of 10.8 starts at 10.
     */
    public void setupAnimation(int duration, Interpolator interpolator, Position startPos, Position endPos, float startScale,
            float endScale) {
        setupBaseAniInfo(duration, interpolator);

        mStartPos = startPos;
        mEndPos = endPos;

        mStartLeft = (int) mStartPos.left;
        mStartTop = (int) mStartPos.top;

        mTopDiff = (int) mEndPos.top - mStartTop;
        mLeftDiff = (int) mEndPos.left - mStartLeft;

        mCurTop = mStartTop;
        mCurHeight = mStartHeight;
        mCurLeft = mStartLeft;
        mCurRight = mStartRight;

        mScaleDiff = (float) (endScale - startScale);

        mStartScale = startScale;
        mEndScale = endScale;
        mCurScale = startScale;
    }

    public void setupAnimation(int duration, Interpolator interpolator, float startScale, float endScale) {
        setupBaseAniInfo(duration, interpolator);
        mScaleDiff = (float) (endScale - startScale);
        mStartScale = startScale;
        mEndScale = endScale;
        mCurScale = startScale;
    }

    public void updateScale() {
        // 3: animation running
        if (mAnimationState != 3) return;

        long curTime = SystemClock.uptimeMillis();
        // This uses the same elapsed-time fraction as the other update methods, but only mCurScale
        // moves; for example, scale 1.0 to 2.0 at fraction 0.25 gives 1.25.
        float relativeTime = (float) (curTime - mAnimationStartTime) / mAnimationDuration;

        if (mInterpolator != null) {
            relativeTime = mInterpolator.getInterpolation(relativeTime);
        }
        mCurScale = mStartScale + relativeTime * mScaleDiff;

        if (curTime >= (mAnimationStartTime + mAnimationDuration)) {
            stopAnimation();
        }
    }

    public void updatePositionByPosition() {
        if (mAnimationState != 3) return;
        long curTime = SystemClock.uptimeMillis();
        float relativeTime = (float) (curTime - mAnimationStartTime) / mAnimationDuration;

        if (mInterpolator != null) {
            relativeTime = mInterpolator.getInterpolation(relativeTime);
        }

        // Size jumps straight to the end position's size when one is given
        if ((int) mEndPos.width != 0) {
            // Because of the int cast, a width below 1, such as 0.7, counts as absent and
            // mCurWidth keeps its previous value.
            mCurWidth = mEndPos.width;
        }
        if ((int) mEndPos.height != 0) {
            mCurHeight = mEndPos.height;
            mEndHeight = (int) mCurHeight;
        }

        float top = mStartTop + relativeTime * mTopDiff;
        float left = mStartLeft + relativeTime * mLeftDiff;

        mCurTop = top;
        mCurLeft = left;

        // Copying the current position into the end fields each frame makes stopAnimation settle
        // on the last computed top and left rather than on mEndPos.
        mEndTop = (int) top;
        mEndLeft = (int) left;
        mCurScale = mStartScale + relativeTime * mScaleDiff;
        if (curTime >= (mAnimationStartTime + mAnimationDuration)) {
            stopAnimation();
        }
    }

    public void updatePosition() {
        if (mAnimationState != 3) return;

        long curTime = SystemClock.uptimeMillis();
        float relativeTime = (float) (curTime - mAnimationStartTime) / mAnimationDuration;

        if (mInterpolator != null) {
            relativeTime = mInterpolator.getInterpolation(relativeTime);
        }

        // All four edges share one fraction, so they reach their targets together. A late final
        // frame can push them past the end before stopAnimation snaps them back.
        mCurTop = mStartTop + relativeTime * mTopDiff;
        mCurHeight = mStartHeight + relativeTime * mHeightDiff;
        mCurLeft = mStartLeft + relativeTime * mLeftDiff;
        mCurRight = mStartRight + relativeTime * mRightDiff;

        if (curTime >= (mAnimationStartTime + mAnimationDuration)) {
            stopAnimation();
        }
    }

    /**
     * Scale is not touched here, so after updateScale or updatePositionByPosition it stays at its
     * last interpolated value.
     */
    @Override
    public void stopAnimation() {
        mCurRight = mEndRight;
        mCurLeft = mEndLeft;
        mCurTop = mEndTop;
        mCurHeight = mEndHeight;
        onAnimationDone();
    }

    /**
     * The getters truncate toward zero, so a current top of 199.9 reads as 199.
     */
    public int getCurTop() {
        return (int) mCurTop;
    }

    public int getCurHeight() {
        return (int) mCurHeight;
    }

    public int getCurWidth() {
        return (int) mCurWidth;
    }

    public int getCurLeft() {
        return (int) mCurLeft;
    }

    public float getCurScale() {
        return mCurScale;
    }

    /**
     * After the base unbind, top, height and scale are set to their end values, so the getters
     * report end values even if the animation was cut short.
     */
    @Override
    public void unbind() {
        super.unbind();
        mCurTop = mEndTop;
        mCurHeight = mEndHeight;
        mCurScale = mEndScale;
    }
}
