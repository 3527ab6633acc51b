/*
 * Keeps a process-wide registry of named HandlerThreads and their Handlers, so callers share one
 * background looper per name. start() returns the Handler already registered under a name, or
 * creates, starts and registers a new thread. stop() quits that thread and removes the name, so a
 * later start() makes a fresh thread. Both methods are synchronized on the class, which serializes
 * every access to the lazily created map.
 */
package com.lge.camera.app.engine.livePhoto;

import android.os.Handler;
import android.os.HandlerThread;

import com.lge.camera.util.CamLog;

import java.util.HashMap;

public class HandlerThreadManager {
    private static HashMap<String, HandlerThreadItem> sThreadMap;

    /**
     * A repeated name returns the existing Handler and logs a warning rather than starting a
     * second thread.
     */
    public static synchronized Handler start(String threadName) {
        if (sThreadMap == null) {
            sThreadMap = new HashMap<>();
        }
        HandlerThreadItem threadItem = sThreadMap.get(threadName);
        if (threadItem != null) {
            CamLog.w("CameraApp", "thread name = " + threadName + " is already running, return");
            return threadItem.getHandler();
        }
        HandlerThread newThreadItem = new HandlerThread(threadName);
        // start() must come before getLooper(), which waits until the new thread has prepared its
        // looper.
        newThreadItem.start();
        Handler newHandler = new Handler(newThreadItem.getLooper());
        sThreadMap.put(threadName, new HandlerThreadItem(newThreadItem, newHandler));
        CamLog.d("CameraApp", "Start new HandlerThread, name = " + threadName);
        return newHandler;
    }

    public static synchronized void stop(String threadName, boolean force) {
        if (sThreadMap == null) {
            return;
        }
        HandlerThreadItem thread = sThreadMap.get(threadName);
        if (thread == null) {
            CamLog.w("CameraApp", "no HandlerThread found matching with name = " + threadName + ", return");
            return;
        }
        // An unknown name only logs; a known one is quit and then removed, so the name can be
        // reused.
        thread.release(force);
        sThreadMap.remove(threadName);
    }

    private static class HandlerThreadItem {
        private Handler mHandler;
        private HandlerThread mThread;

        public HandlerThreadItem(HandlerThread handlerThread, Handler handler) {
            this.mThread = handlerThread;
            this.mHandler = handler;
        }

        public HandlerThread getHandlerThread() {
            return this.mThread;
        }

        public Handler getHandler() {
            return this.mHandler;
        }

        /**
         * force=true calls quitSafely(), which still runs messages already due; force=false calls
         * quit(), which drops all pending messages.
         */
        public void release(boolean force) {
            if (this.mThread == null) {
                return;
            }
            if (force) {
                this.mThread.quitSafely();
            } else {
                this.mThread.quit();
            }
            // Clearing both fields makes a second release() return early.
            this.mThread = null;
            this.mHandler = null;
        }
    }
}
