/*
 * Fills a shutter progress thumb over a fixed capture time. showAni sets the total time, and each
 * no-argument onPreDraw runs checkTime to turn elapsed uptime into progress from 0 to 1. The
 * AniInfo onPreDraw keeps asking for a render time of at least 33 while a capture time is set.
 */
package com.lge.camera.gl.component.shutter;

import android.os.SystemClock;

import com.lge.camera.gl.glbase.GLProgressThumb;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.animator.AniInfo;

public class GLShutterBtnProgress extends GLProgressThumb {
    /**
     * Set on the first checkTime after showAni, not when showAni is called; calling showAni again
     * while a capture runs keeps the earlier start.
     */
    private long mStartTime = 0;
    private long mTakingTime = 0;

    public GLShutterBtnProgress(GLViewBaseInf inf) {
        super(inf);
    }

    public void onPreDraw() {
        checkTime();
        super.onPreDraw();
    }

    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        if (this.mTakingTime > 0) {
            this.mDurationForRendering = Math.max(this.mDurationForRendering, 33);
        }
    }

    public void onDraw(float[] VPMatrix, float zRotation, RenderProgram program, RenderProgramStencil renderProgramStencil) {
        if (isVisible()) {
            super.onDraw(VPMatrix, zRotation, program, renderProgramStencil);
        }
    }

    public void setThumb(int backgroundImageDrawable, int pressedDrawable, int disabledDrawable, int backMaskResID, int backMaskPressedResID) {
        setImageAndMaksResource(backgroundImageDrawable, pressedDrawable, disabledDrawable, backMaskResID, backMaskPressedResID);
    }

    public void showAni(long timeTaken) {
        this.mTakingTime = timeTaken;
    }

    public void checkTime() {
        if (this.mTakingTime > 0) {
            if (this.mStartTime == 0) {
                this.mStartTime = SystemClock.uptimeMillis();
            }
            // Example: a capture time of 2000 checked 500 after the start gives 0.25. Past the end
            // the ratio goes above 1, so progress is pinned at 1 and the timer resets, and later
            // checks leave progress as it is.
            float ani_ratio_img_progress = ((float) (SystemClock.uptimeMillis() - this.mStartTime)) / ((float) this.mTakingTime);
            if (ani_ratio_img_progress < 0.0f || ani_ratio_img_progress > 1.0f) {
                setProgress(1.0f);
                reset();
                return;
            }
            setProgress(ani_ratio_img_progress);
            return;
        }
        // With no capture time set, checkTime only clears the start time.
        reset();
    }

    public void reset() {
        this.mTakingTime = 0;
        this.mStartTime = 0;
    }
}
