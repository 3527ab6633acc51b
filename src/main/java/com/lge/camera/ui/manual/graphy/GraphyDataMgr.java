package com.lge.camera.ui.manual.graphy;

import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;

/**
 * Builds the graphy preset list of the manual camera: index 0 is the original (all auto), the
 * presets follow. The presets come from the graphy content, which this device does not carry, so
 * the list holds the original alone. When init() is done the list UI is refreshed, and a button
 * click the assistant asked for is performed.
 */
public class GraphyDataMgr implements HandlerRunnable.OnRemoveHandler {
    private final GraphyDataInf mInf;
    private final ArrayList<GraphyItem> mGraphyItems = new ArrayList<>();
    private volatile boolean mIsInit = false;
    private boolean mIsFromAssistant = false;

    public GraphyDataMgr(GraphyDataInf inf) {
        mInf = inf;
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }

    /**
     * Runs on a worker thread.
     */
    public synchronized void init() {
        mGraphyItems.clear();
        GraphyItem original = new GraphyItem(mInf.getSCInf().getActCtx());
        original.put("_id", 0);
        mGraphyItems.add(original);
        CamLog.d("CameraApp", "[Graphy] items : " + mGraphyItems.size());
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
