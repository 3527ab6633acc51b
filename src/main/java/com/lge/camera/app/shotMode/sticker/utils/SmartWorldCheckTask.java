/*
 * Runs PackageUtil.checkLGSmartWorldUpdated off the calling thread as an AsyncTask, passing the
 * context stored at construction; the task takes no input and yields no result.
 */
package com.lge.camera.app.shotMode.sticker.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.lge.camera.util.PackageUtil;

public class SmartWorldCheckTask extends AsyncTask<Void, Void, Void> {
    Context mContext;

    /**
     * Instantiates a new task
     *
     * @param context Context
     */
    public SmartWorldCheckTask(Context context) {
        super();
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        PackageUtil.checkLGSmartWorldUpdated(mContext);
        return null;
    }
}
