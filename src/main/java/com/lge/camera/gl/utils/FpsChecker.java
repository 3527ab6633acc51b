/*
 * Logs frame rates keyed by name. get returns one shared checker per name from a static map,
 * creating it on first use, and unbind empties the map. Each checkFps call counts a frame, and
 * once at least a second of nanoTime has passed it logs the frames per second and starts a new
 * window.
 */
package com.lge.camera.gl.utils;

import com.lge.camera.util.CamLog;

import java.util.HashMap;

public class FpsChecker {
    public static HashMap<String, FpsChecker> sMap = new HashMap<String, FpsChecker>();

	private int mFrameCnt = 0;
	private long mStartTick = -1L;
	private String mName = "FPS";

	private final static long NANO = 1000000000L;
	
	public FpsChecker(String name) {
		mName = name;
	}

	public static synchronized FpsChecker get(String name) {
		FpsChecker fpsChecker = sMap.get(name);
		if (fpsChecker == null) {
			fpsChecker = new FpsChecker(name);
			sMap.put(name, fpsChecker);
		}
		return fpsChecker;
	}

	public static void unbind() {
		sMap.clear();
	}

	public void checkFps() {
		// The first call only opens the window and is not counted as a frame.
		if (mStartTick < 0) {
			// new
			mStartTick = System.nanoTime();
			mFrameCnt = 0;
		} else {
			// measuring
			mFrameCnt++;
			long cur = System.nanoTime();
			long delta = cur - mStartTick;
			if (delta >= NANO) {
				// will report...
				double fps = (((double) mFrameCnt) * ((double) NANO)) / ((float) delta);
				CamLog.i("CameraApp", String.format(
						"###FPSChecker - name : %s, fps = %.2f --------------------------------------------------", mName, fps));
				mFrameCnt = 0;
				// The next window starts at this tick, so no time is lost between reports.
				mStartTick = cur;
			}
		}
	}

}
