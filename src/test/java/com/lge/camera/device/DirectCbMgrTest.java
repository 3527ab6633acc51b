/*
 * Makes two threads set, check, clear and check their own callback bit 300000 times each on one
 * DirectCbMgr, and counts every check that does not match the call just made. Any count above zero
 * fails the test. After both threads are joined, the flags must be fully cleared: the preview test
 * reads the enable field, and the meta test checks both bits.
 */
package com.lge.camera.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Two features (sticker 8 and gesture 2) turn their preview (or metadata) callbacks on and off
 * from two threads at once; each keeps seeing its own bit as it left it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class DirectCbMgrTest {

    /** Counts the times a thread found its own bit not as it had just set it. */
    private static int lostFromTwoThreads(DirectCbMgr mgr, boolean meta) throws Exception {
        AtomicInteger lost = new AtomicInteger();
        Thread[] threads = new Thread[2];
        // Each thread gets a different bit, so either one can only see a wrong result if the other
        // thread's update disturbs its own bit.
        int[] bits = {DirectCbMgr.TYPE_STICKER, DirectCbMgr.TYPE_GESTURE};
        for (int t = 0; t < 2; t++) {
            int bit = bits[t];
            // The lambda captures the bit and the meta flag; one loop body serves both kinds of
            // callback.
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 300000; i++) {
                    if (meta) {
                        mgr.setEnableMetaCallback(bit);
                    } else {
                        mgr.setEnableCallback(bit);
                    }
                    // Checked right after setting, before this thread clears the bit again.
                    if (!(meta ? mgr.isMetaEnabled(bit) : mgr.isEnabled(bit))) {
                        lost.incrementAndGet();
                    }
                    if (meta) {
                        mgr.setDisableMetaCallback(bit);
                    } else {
                        mgr.setDisableCallback(bit);
                    }
                    // Checked right after clearing; a bit still set here means a set was lost or
                    // replayed.
                    if (meta ? mgr.isMetaEnabled(bit) : mgr.isEnabled(bit)) {
                        lost.incrementAndGet();
                    }
                }
            });
        }
        for (Thread thread : threads) {
            thread.start();
        }
        // The count is read only after both threads have joined, so it includes every increment.
        for (Thread thread : threads) {
            thread.join();
        }
        return lost.get();
    }

    @Test
    public void previewCallbackFlagsFromTwoThreadsLoseNoUpdate() throws Exception {
        DirectCbMgr mgr = new DirectCbMgr();
        assertEquals("flag updates lost", 0, lostFromTwoThreads(mgr, false));
        // With every bit cleared, the whole value must equal TYPE_NONE.
        assertEquals(DirectCbMgr.TYPE_NONE, (int) mgr.mEnableFuntion);
    }

    @Test
    public void metaCallbackFlagsFromTwoThreadsLoseNoUpdate() throws Exception {
        DirectCbMgr mgr = new DirectCbMgr();
        assertEquals("flag updates lost", 0, lostFromTwoThreads(mgr, true));
        // Both threads clear their bit last, so neither meta bit may remain set.
        assertFalse(mgr.isMetaEnabled(DirectCbMgr.TYPE_STICKER) || mgr.isMetaEnabled(DirectCbMgr.TYPE_GESTURE));
    }
}
