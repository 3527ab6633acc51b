/*
 * Tests TimerMgr by itself. TimerMgrInf and ShotCtxInf are replaced by dynamic proxies that record
 * calls into lists and serve settings from a map. Runnables passed to postOnUiThread are queued in
 * mPosted, and tick() runs them one at a time, so each countdown step happens only when a test
 * asks for it. runOnUiThread runs its runnable at once, and any other method returns its type's
 * zero or null. StateDirector's TIMER and JUMPCUT_TIMER flags are shared static state, so they are
 * cleared before and after each test.
 */
package com.lge.camera.ui.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.state.StateDirector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The rules of the timer shot's countdown beside the path that TimerShotTest runs: no timer, given
 * seconds, a second start, cancelling, the remote shutter's count and the jump-cut timer's mark.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TimerMgrTest {
    /**
     * Answers getSettingValue by key; a missing key gives null.
     */
    private final HashMap<String, String> mSettings = new HashMap<>();
    // Runnables posted with a delay, run by hand one tick at a time.
    private final List<Object> mPosted = new ArrayList<>();
    /**
     * The type argument of each takePictureByTimer call.
     */
    private final List<Integer> mPictures = new ArrayList<>();
    /**
     * Each count passed to sendCountDownForRemoteShutter, in order.
     */
    private final List<Integer> mRemoteCounts = new ArrayList<>();
    /**
     * Each showHoleTimerAnimation call, recorded as "show <first> <second>".
     */
    private final List<String> mHoleCalls = new ArrayList<>();
    private TimerMgr mTimerMgr;

    /**
     * Proxy methods with primitive return types need a zero rather than null, or unboxing the
     * result would throw NullPointerException.
     */
    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return null;
    }

    @Before
    public void setUp() {
        // The flags are static, so anything left set by an earlier test would change the result of
        // isSet().
        StateDirector.FUNC.TIMER.clear();
        StateDirector.FUNC.JUMPCUT_TIMER.clear();
        InvocationHandler scHandler = (proxy, method, args) -> {
            switch (method.getName()) {
                case "getSettingValue":
                    return mSettings.get((String) args[0]);
                case "postOnUiThread":
                    mPosted.add(args[0]);
                    return null;
                case "removePostRunnable":
                    // Removes the same runnable instance that was queued, which is how a stop
                    // cancels a pending tick.
                    mPosted.remove(args[0]);
                    return null;
                case "runOnUiThread":
                    ((HandlerRunnable) args[0]).run();
                    return null;
                default:
                    return defaultValue(method.getReturnType());
            }
        };
        final ShotCtxInf sc = (ShotCtxInf) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ShotCtxInf.class}, scHandler);
        InvocationHandler infHandler = (proxy, method, args) -> {
            switch (method.getName()) {
                case "getSCInf":
                    return sc;
                case "takePictureByTimer":
                    mPictures.add((Integer) args[0]);
                    return null;
                case "sendCountDownForRemoteShutter":
                    mRemoteCounts.add((Integer) args[0]);
                    return null;
                case "showHoleTimerAnimation":
                    mHoleCalls.add("show " + args[0] + " " + args[1]);
                    return null;
                default:
                    return defaultValue(method.getReturnType());
            }
        };
        TimerMgrInf inf = (TimerMgrInf) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TimerMgrInf.class}, infHandler);
        mTimerMgr = new TimerMgr(inf);
    }

    @After
    public void tearDown() {
        StateDirector.FUNC.TIMER.clear();
        StateDirector.FUNC.JUMPCUT_TIMER.clear();
    }

    private void tick() {
        // Requires exactly one pending runnable: a countdown that queued two steps, or none, fails
        // here.
        assertEquals("one tick pending", 1, mPosted.size());
        HandlerRunnable r = (HandlerRunnable) mPosted.remove(0);
        r.run();
    }

    @Test
    public void timerOffOrNotANumberStartsNothing() {
        mSettings.put("key_camera_timer", "off");
        // With the setting at "off", the camera type starts nothing, and neither does a type given
        // "0" or a non-number. No flag is set and nothing is queued.
        assertFalse(mTimerMgr.doStartTimerShot(new TimerMgr.TimerTypeCamera()));
        assertFalse(mTimerMgr.doStartTimerShot(new TimerMgr.TimerType("0")));
        assertFalse(mTimerMgr.doStartTimerShot(new TimerMgr.TimerType("x")));
        assertFalse(StateDirector.FUNC.TIMER.isSet());
        assertTrue(mPosted.isEmpty());
    }

    @Test
    public void givenSecondsWinOverTheSettingAndASecondStartIsRefused() {
        mSettings.put("key_camera_timer", "10");
        // The camcorder type's "2" takes precedence over the setting's 10.
        assertTrue(mTimerMgr.doStartTimerShot(new TimerMgr.TimerTypeCamcorder("2")));
        assertEquals(2, mTimerMgr.getCount());
        // Refused because TIMER is still set by the running countdown.
        assertFalse(mTimerMgr.doStartTimerShot(new TimerMgr.TimerTypeCamera()));
        tick();
        // Two ticks for two seconds; the picture then carries the camcorder type.
        tick();
        assertEquals(TimerMgr.TYPE_CAMCORDER, (int) mPictures.get(0));
    }

    @Test
    public void stopCancelsTheCountdown() {
        // Stopping with no countdown returns false.
        assertFalse("nothing to stop", mTimerMgr.stopTimerShot());
        assertTrue(mTimerMgr.doStartTimerShot(new TimerMgr.TimerType3Sec()));
        tick();
        assertTrue(mTimerMgr.stopTimerShot());
        assertFalse(StateDirector.FUNC.TIMER.isSet());
        assertTrue(mPosted.isEmpty());
        assertTrue(mPictures.isEmpty());
        // The stop's last hole-timer call has both arguments false.
        assertEquals("show false false", mHoleCalls.get(mHoleCalls.size() - 1));
        assertFalse(mTimerMgr.stopTimerShot());
    }

    @Test
    public void remoteShutterHearsEverySecond() {
        assertTrue(mTimerMgr.doStartTimerShot(new TimerMgr.TimerTypeRemoteShutter()));
        tick();
        tick();
        tick();
        // Three ticks yield four counts, ending at 0 just as the picture is taken with the
        // remote-shutter type.
        assertEquals("[3, 2, 1, 0]", mRemoteCounts.toString());
        assertEquals(TimerMgr.TYPE_REMOTE_SHUTTER, (int) mPictures.get(0));
    }

    @Test
    public void flashJumpCutTimerMarksItsOwnFunction() {
        assertTrue(mTimerMgr.doStartTimerShot(new TimerMgr.TimerTypeFlashJumpCut()));
        // Sets JUMPCUT_TIMER instead of TIMER, and clears it once the third tick takes the
        // picture.
        assertTrue(StateDirector.FUNC.JUMPCUT_TIMER.isSet());
        tick();
        tick();
        tick();
        assertFalse(StateDirector.FUNC.JUMPCUT_TIMER.isSet());
        assertEquals(TimerMgr.TYPE_FLASH_JUMPCUT, (int) mPictures.get(0));
    }
}
