/*
 * Keeps one shared cache of drawables keyed by resource id, loading each through the context of
 * the current DrawableProviderInf, either inline or as tasks on a cached thread pool. get() builds
 * the static instance or reuses it, handing it the newest interface; checkDensity and
 * validateInstance drop it, and unbind clears the maps and stops the executor. A one-time preload
 * moves mStep off STEP_0, either by submitted tasks or by inline loads. mSyncDrawable guards the
 * drawable map and mStep, while mTaskWaitMap has its own lock because task completion runs on
 * executor threads.
 */
package com.lge.camera.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.ctx.ReturnableBase;
import com.lge.camera.ctx.TaskWait;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DrawableProvider {
	public static final boolean DBG = false;
	/**
	 * The shared instance; unbind and validateInstance set it back to null so the next get()
	 * builds a new one.
	 */
	public static DrawableProvider sDp = null;
	public static DrawableProviderInf sDPInf = null;
	public DrawableProviderInf mInf = null;
	public ExecutorService mExecutor = null;
	public Object mSyncDrawable = new Object();
	public static final int STEP_0 = 0;
	public static final int STEP_1 = 1;
	public static final int STEP_2 = 2;
	/**
	 * Leaves STEP_0 once per instance and returns to it only in unbind, so each preload method
	 * does its work once per instance.
	 */
	public int mStep = STEP_0;

	public static void validateInstance() {
		if (sDp != null) {
			sDp.unbind();
			sDp = null;
		}
	}

	protected HashMap<Integer, DrawableWrapper> mDrawableMap = new HashMap<Integer, DrawableWrapper>();
	protected HashMap<Integer, TaskWait> mTaskWaitMap = new HashMap<Integer, TaskWait>();

	public static float sSavedDensity;

	/**
	 * Acts only when an instance exists; e.g. a saved density of 2.0 against a current 3.0
	 * discards the instance so drawables reload at the new density.
	 */
	public static void checkDensity(Context c) {
		if (sDp != null) {
			DisplayMetrics m = c.getResources().getDisplayMetrics();
			if (Float.compare(sSavedDensity, m.density) != 0) {
				validateInstance();
			}
		}
	}

	public DrawableProvider(DrawableProviderInf inf) {
		mInf = inf;
		mExecutor = Executors.newCachedThreadPool();
		Resources res = mInf.getActCtx().getResources();
		DisplayMetrics m = res.getDisplayMetrics();
		// Static, so the density recorded by the latest constructed instance is what checkDensity
		// compares against.
		sSavedDensity = m.density;
	}

	/**
	 * The adapter is built once and keeps the first CtxInf it got until unlinkInf or unbind clears
	 * sDPInf; it reads the context anew on each call.
	 */
	public static DrawableProviderInf getDPInf(final CtxInf inf) {
		if (sDPInf == null)
			sDPInf = new DrawableProviderInf() {
				@Override
				public Context getActCtx() {
					return inf.getSCInf().getActCtx();
				}
			};
		return sDPInf;
	}

	public synchronized static DrawableProvider get(CtxInf inf) {
		DrawableProviderInf dpif = getDPInf(inf);

		if (sDp == null)
			sDp = new DrawableProvider(dpif);
		else
			sDp.updateInterface(dpif);

		return sDp;
	}

	public synchronized static DrawableProvider get(DrawableProviderInf inf) {

		if (sDp == null)
			sDp = new DrawableProvider(inf);
		else
			sDp.updateInterface(inf);

		// Unlike the CtxInf overload, this one also replaces the static interface with the
		// caller's.
		sDPInf = inf;
		return sDp;
	}

	public synchronized static void unlinkInf() {
		sDPInf = null;
	}

	/**
	 * shutdownNow interrupts loads still running; density is reset to 0 along with the step.
	 */
	public synchronized void unbind() {
		sDp = null;
		sDPInf = null;
		mDrawableMap.clear();
		synchronized (mTaskWaitMap) {
			mTaskWaitMap.clear();
		}

		if (mExecutor != null) {
			mExecutor.shutdownNow();
			mExecutor = null;
		}

		mStep = STEP_0;
		sSavedDensity = 0f;
	}

	public void updateInterface(DrawableProviderInf inf) {
		mInf = inf;
	}

	/**
	 * The context is only checked for null, and a null context leaves mStep at STEP_0; the loads
	 * use mInf's context, on the calling thread.
	 */
	public DrawableProvider registerPreloadDrawableOnBoostService(
			Context context) {
		if (context == null)
			return this;

		synchronized (mSyncDrawable) {
			if (mStep != STEP_0)
				return this;

			regDrawableUnChecked(R.drawable.shutter_stroke_camera);
			regDrawableUnChecked(R.drawable.lge_hover_focused);
			regDrawableUnChecked(R.drawable.bg_preview_round);
			regDrawableUnChecked(R.drawable.shutter_gallery_normal);

			regDrawableUnChecked(R.drawable.ic_camera_zoom_wide);
			regDrawableUnChecked(R.drawable.ic_camera_zoom_normal);
			regDrawableUnChecked(R.drawable.ic_camera_zoom_tele);

			regDrawableUnChecked(R.drawable.ic_camera_zoom_super_wide);
			regDrawableUnChecked(R.drawable.ic_camera_zoom_front_wide);
			regDrawableUnChecked(R.drawable.ic_camera_zoom_front_normal);

			regDrawableUnChecked(R.drawable.btn_camera_zoom);

			regDrawableUnChecked(R.drawable.camera_dual_view_icon_angle_circle_induce);

			regDrawableUnChecked(R.drawable.btn_manual_selected);

			regDrawableUnChecked(R.drawable.btn_quickbutton_flash_on_normal);

			regDrawableUnChecked(R.drawable.timer_num_1);

			regDrawableUnChecked(R.drawable.shutter_stop_panorama_normal);
			regDrawableUnChecked(R.drawable.shutter_stop_panorama_pressed);

			regDrawableUnChecked(R.drawable.bg_camera_progress);

			regDrawableUnChecked(R.drawable.modelist_left);
			regDrawableUnChecked(R.drawable.modelist_right);
			regDrawableUnChecked(R.drawable.modelist_center);
			regDrawableUnChecked(R.drawable.modelist_left_right);

			mStep = STEP_2;
		}
		return this;
	}

	/**
	 * Each entry is in the map at once but stays unloaded until its task runs, after which mStep
	 * is STEP_1.
	 */
	public void registerPreloadDrawable() {
		synchronized (mSyncDrawable) {
			if (mStep != STEP_0)
				return;

			regDrawableByTask(R.drawable.shutter_stroke_camera);
			regDrawableByTask(R.drawable.lge_hover_focused);
			regDrawableByTask(R.drawable.bg_preview_round);
			mStep = STEP_1;
		}
	}

	/**
	 * Skips any id that still has a TaskWait entry; otherwise it loads inline and replaces
	 * whatever entry the map holds.
	 */
	public void regDrawable(int resId) {
		synchronized (mSyncDrawable) {
			TaskWait wait = getTaskWait(resId);
			if (wait != null)
				return;

			regDrawableUnChecked(resId);
		}
	}

	private TaskWait getTaskWait(int resId) {
		synchronized (mTaskWaitMap) {
			return mTaskWaitMap.get(resId);
		}
	}

	/**
	 * Loads on the calling thread and overwrites the map entry for resId.
	 */
	private Drawable regDrawableUnChecked(int resId) {
		DrawableWrapper drawwrap;
		drawwrap = new DrawableWrapper(resId);
		drawwrap.returnable();
		mDrawableMap.put(resId, drawwrap);
		return drawwrap.mDrawable;
	}

	/**
	 * Callers are expected to hold mSyncDrawable; the drawable map write here takes no lock of its own.
	 */
	public void regDrawableByTask(int resId) {
		DrawableWrapper drawwrap = new DrawableWrapper(resId)
				.setListener(new DrawableCompleteListener() {
					@Override
					public void completed(int resId) {
						// Runs on an executor thread, outside mSyncDrawable, so mTaskWaitMap is
						// guarded by its own lock.
						synchronized (mTaskWaitMap) {
							mTaskWaitMap.remove(resId);
						}
					}
				});
		// The entry goes in before the task is submitted, so lookups meanwhile find it with
		// mLoaded false.
		mDrawableMap.put(resId, drawwrap);

		TaskWait wait = createDrawableWaitTask(drawwrap, mExecutor);

		synchronized (mTaskWaitMap) {
			mTaskWaitMap.put(resId, wait);
		}
	}

	public Drawable getDrawable(int resId) {
		synchronized (mSyncDrawable) {
			DrawableWrapper wrap = mDrawableMap.get(resId);
			// A missing or unloaded entry, such as a preload still pending, is loaded inline and
			// replaces the map entry.
			if (wrap == null || wrap.mLoaded == false) {
				Drawable d = regDrawableUnChecked(resId);
				return d;
			}

			return wrap.mDrawable;
		}
	}

	public Drawable getDrawableWithCheck(int resId) {
		synchronized (mSyncDrawable) {
			TaskWait wait = getTaskWait(resId);
			// Wait until a pending preload task for this resource has finished
			while (wait != null && !wait.isDone()) {
				try {
					Thread.sleep(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			DrawableWrapper wrap = mDrawableMap.get(resId);
			if (wrap == null || wrap.mLoaded == false) {
				Drawable ret = regDrawableUnChecked(resId);
				return ret;
			}
			return wrap.mDrawable;
		}
	}

	/**
	 * The task's result is returnable() cast to Boolean, which a DrawableWrapper gives as its
	 * mLoaded value.
	 */
	protected TaskWait createDrawableWaitTask(final ReturnableBase returnable,
			ExecutorService executor) {
		return new TaskWait(executor.submit(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return (Boolean) returnable.returnable();
			}
		}));
	}

	private interface DrawableCompleteListener {
		void completed(int resId);
	}

	public interface DrawableProviderInf {
		Context getActCtx();
	}

	/**
	 * An inner class, so each load uses whichever interface the provider holds when the load runs.
	 */
	public class DrawableWrapper implements ReturnableBase {
		public DrawableCompleteListener mListener = null;
		public Drawable mDrawable = null;
		public int mResId = 0;
		public boolean mLoaded = false;

		public DrawableWrapper(int resId) {
			mResId = resId;
		}

		public DrawableWrapper setListener(DrawableCompleteListener listener) {
			mListener = listener;
			return this;
		}

		public void reset() {
			mDrawable = null;
			mResId = 0;
			mLoaded = false;
		}

		@Override
		public void unbind() {
			mListener = null;
		}

		@Override
		public Object returnable() {
			// mLoaded is set only after the drawable is assigned; the listener fires once and is
			// then cleared.
			mDrawable = mInf.getActCtx().getDrawable(mResId);
			mLoaded = true;
			if (mListener != null) {
				mListener.completed(mResId);
				mListener = null;
			}
			unbind();
			return mLoaded;
		}
	}
}
