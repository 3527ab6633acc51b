/*
 * Runs one viewport animation against elapsed time: the animator is readied, set up for a 300 ms
 * run from top 100 to top 300 at left 0, started, and sampled by updatePositionByPosition after
 * each sleep.
 */
package com.lge.camera.gl.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.lge.camera.gl.glbase.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A position animation of a viewport at the left edge (left 0) moves its top through the run and
 * ends where the run ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class GLPreviewViewportAnimatorTest {

    @Test
    public void positionAnimationAtTheLeftEdgeMovesAndEndsAtItsEnd() {
        GLPreviewViewportAnimator animator = new GLPreviewViewportAnimator();
        animator.readyAnimation();
        animator.setupAnimation(300, null, new Position().set(0, 100, 0, 0), new Position().set(0, 300, 0, 0), 1f, 1f);
        animator.startAnimation();

        // Half of the 300 ms run gives 100 + (300 - 100) × 150 / 300 = 200, which holds only if
        // the sleep moves the clock by exactly 150 ms.
        SystemClock.sleep(150);
        animator.updatePositionByPosition();
        assertEquals("half way", 200, animator.getCurTop());
        assertEquals(0, animator.getCurLeft());

        // At 300 ms the run is over, so the top must sit at its end value and the animation must
        // report its end.
        SystemClock.sleep(150);
        animator.updatePositionByPosition();
        assertTrue(animator.isAnimationEnd());
        assertEquals("end", 300, animator.getCurTop());
        assertEquals(0, animator.getCurLeft());
    }
}
