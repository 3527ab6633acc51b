/*
 * Tests HandlerRunnable's owner check and HandlerMgr's UI-thread posting. A CountingRunnable
 * counts how often its handleRun body actually executes. Each test calls run, directly or through
 * a post, and reads mRuns to see whether the owner check let the body through. The activity test
 * moves an OwnerActivity through its lifecycle with ActivityController, and the posting test
 * advances the main looper by hand, because posted jobs run only when the looper is idled.
 */
package com.lge.camera.ctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The owner rule every posted UI job rests on: a HandlerRunnable runs its handleRun while its
 * owner is alive, and skips it once the owner has been removed (no owner, or a destroyed
 * activity, which is what the activities pass as owner). HandlerMgr keys each post by its
 * runnable, so a post can be looked up and taken back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandlerRunnableTest {

    /**
     * An owner that is also an activity; the callback does nothing, since these tests only look at
     * whether handleRun runs.
     */
    public static class OwnerActivity extends Activity implements HandlerRunnable.OnRemoveHandler {
        @Override
        public void onRemoveRunnable(HandlerRunnable runnable) {
        }
    }

    private static class CountingRunnable extends HandlerRunnable {
        int mRuns = 0;

        CountingRunnable(OnRemoveHandler owner) {
            super(owner);
        }

        @Override
        public void handleRun() {
            // The only effect of handleRun, so mRuns equals the number of times the owner check
            // passed.
            mRuns++;
        }
    }

    @Test
    public void runsWhileTheActivityOwnerLivesAndSkipsOnceItIsDestroyed() {
        ActivityController<OwnerActivity> controller = Robolectric.buildActivity(OwnerActivity.class).setup();
        CountingRunnable runnable = new CountingRunnable(controller.get());

        // run is called rather than handleRun, so the owner check decides whether the body
        // executes.
        runnable.run();
        assertEquals(1, runnable.mRuns);

        // Destroying the activity is what makes the next run skip, so the count stays at 1.
        controller.pause().stop().destroy();
        runnable.run();
        assertEquals(1, runnable.mRuns);
    }

    @Test
    public void skipsWithoutOwner() {
        // A null owner fails the check at once, so the body never runs.
        CountingRunnable runnable = new CountingRunnable(null);
        runnable.run();
        assertEquals(0, runnable.mRuns);
    }

    @Test
    public void postedRunnableRunsOnTheUiThreadAndCanBeRemoved() {
        HandlerMgr mgr = new HandlerMgr();
        HandlerRunnable.OnRemoveHandler owner = new HandlerRunnable.OnRemoveHandler() {
            @Override
            public void onRemoveRunnable(HandlerRunnable runnable) {
            }
        };
        CountingRunnable posted = new CountingRunnable(owner);
        CountingRunnable removed = new CountingRunnable(owner);

        mgr.postOnUiThread(posted);
        // Delayed by 100 ms, so it is still queued when it is removed below.
        mgr.postOnUiThread(removed, 100);
        assertTrue(mgr.hasUiRunnable(posted));
        assertTrue(mgr.hasUiRunnable(removed));

        mgr.removePostRunnable(removed);
        assertFalse(mgr.hasUiRunnable(removed));

        // Idling 200 ms covers the 100 ms delay, so any job still queued would have run: posted
        // runs once and removed never does.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(1, posted.mRuns);
        assertEquals(0, removed.mRuns);
        // Once it has run, the job is no longer reported as pending.
        assertFalse(mgr.hasUiRunnable(posted));

        // On the UI thread runOnUiThread runs at once.
        mgr.runOnUiThread(posted);
        // The count reaches 2 without idling the looper, because the test runs on the main thread
        // and the job runs inline.
        assertEquals(2, posted.mRuns);
    }
}
