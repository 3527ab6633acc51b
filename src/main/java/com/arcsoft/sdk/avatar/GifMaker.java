package com.arcsoft.sdk.avatar;

import java.util.List;

/**
 * Produces animated GIFs, one per action the loaded model enumerates; load must finish before
 * execute.
 */
public interface GifMaker {
    /**
     * Callbacks are delivered on the thread the executing AsyncTask posts results to.
     */
    interface MakerCallback {
        void onUpdateProgress(int progress);
        /**
         * Receives every path started so far, in action order.
         */
        void onTaskComplete(List<String> path);
        void onTaskCanceled(List<String> path);
    }

    /**
     * set animation emoji's frame interval time
     */
    int setFrameIntervalTime(int frameIntervalTime);

    /**
     * @param projectPath   : model path
     * @param initData      : init data
     * @param algorithmCacheDir     : algorithm cache directory
     * @return SUCCESS(0)
     */
    int load(String projectPath, Avatar.InitData initData, String algorithmCacheDir);

    /**
     * start animation emoji generator task, this task will run in worker Thread
     * @param savePath      : emoji save path
     * @return SUCCESS(0)
     */
    int execute(String savePath, MakerCallback makerCallback);

    /**
     * cancel animation emoji generator task
     */
    int cancel();
}
