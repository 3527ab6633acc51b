/*
 * Loads the manual camera's preset list from app resources on a worker thread and hands it to the
 * UI. init rebuilds the list under the instance lock and marks it ready. It then posts a refresh
 * to the UI thread, along with the button click a setIsFromAssistant call left pending before the
 * list was ready. getGraphyItems returns the live list, not a copy, and stop empties it and marks
 * it not ready.
 */
package com.lge.camera.ui.manual.graphy;

import android.content.Context;
import android.content.res.TypedArray;

import com.lge.camera.R;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;

/**
 * Builds the graphy preset list of the manual camera: index 0 is the original (all auto), the
 * presets that ship with the app (res/values/arrays.xml graphy_presets) follow. When init() is
 * done the list UI is refreshed, and a button click the assistant asked for is performed.
 */
public class GraphyDataMgr implements HandlerRunnable.OnRemoveHandler {
    private final GraphyDataInf mInf;
    private final ArrayList<GraphyItem> mGraphyItems = new ArrayList<>();
    /**
     * volatile because init sets it on a worker thread while isInit and setIsFromAssistant read it
     * on other threads without the lock.
     */
    private volatile boolean mIsInit = false;
    private boolean mIsFromAssistant = false;

    public GraphyDataMgr(GraphyDataInf inf) {
        mInf = inf;
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        // Forwards removal of a runnable posted here to the shot context.
        mInf.getSCInf().removePostRunnable(runnable);
    }

    /**
     * Runs on a worker thread.
     */
    public synchronized void init() {
        // Clearing first keeps a repeated init from doubling the list.
        mGraphyItems.clear();
        Context context = mInf.getSCInf().getActCtx();
        // Item 0 carries only its id, so its other values read as null or 0.
        mGraphyItems.add(new GraphyItem(context).put("_id", 0));
        // Each preset is "category;iso;shutter speed;white balance;aperture;illuminance".
        String[] presets = context.getResources().getStringArray(R.array.graphy_presets);
        TypedArray images = context.getResources().obtainTypedArray(R.array.graphy_preset_images);
        for (int i = 0; i < presets.length; i++) {
            // Each entry needs six fields; a shorter one throws out of init before mIsInit is set.
            String[] v = presets[i].split(";");
            // Ids start at 1 so each equals its list index: the third preset gets id 3 and sits at
            // index 3. A missing image resource gives a resource id of 0.
            mGraphyItems.add(new GraphyItem(context).put("_id", i + 1).put("_category_prefix", v[0]).put("_iso", v[1])
                    .put("_shutter_speed", v[2]).put("_wb", v[3]).put("_aperture", v[4]).put("illuminance", v[5])
                    .put("_res_id", images.getResourceId(i, 0)));
        }
        // The typed array has to be recycled once it has been read.
        images.recycle();
        CamLog.d("CameraApp", "[Graphy] items : " + mGraphyItems.size());
        // Set before the UI post, so a setIsFromAssistant arriving from now on clicks directly
        // instead of queuing.
        mIsInit = true;
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                mInf.refreshGraphyItems();
                if (mIsFromAssistant) {
                    mIsFromAssistant = false;
                    mInf.onGraphyBtnClicked();
                }
            }
        });
    }

    public boolean isInit() {
        return mIsInit;
    }

    public synchronized ArrayList<GraphyItem> getGraphyItems() {
        return mGraphyItems;
    }

    /**
     * The assistant's graphy request: clicks the button now if the list is ready, else once it is.
     */
    public void setIsFromAssistant(boolean fromAssistant) {
        // When the list is ready this clicks at once and leaves the flag alone; otherwise it
        // records the request, or withdraws it with false, for init's UI step.
        if (fromAssistant && mIsInit) {
            mInf.onGraphyBtnClicked();
            return;
        }
        mIsFromAssistant = fromAssistant;
    }

    public synchronized void stop() {
        mIsInit = false;
        mGraphyItems.clear();
    }
}
