// Stand-in for the scene-recognition service of another app (com.lge.ellievision), bound by the
// camera for AI scenes and AI tips. It answers every request through the registered callbacks:
// a frame is classified by its brightness and dominant colour (dark: low light, blue: sky,
// green: landscape, otherwise unknown, which the camera shows as auto); a tips request finds no
// tip. Nothing is learned or detected beyond that.
package com.lge.ellievision;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.lge.ellievision.parceldata.IBitmap;
import com.lge.ellievision.parceldata.IRecognition;
import com.lge.ellievision.parceldata.IRecognitionResults;
import com.lge.ellievision.parceldata.ISceneCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EllieVisionService extends Service {
    private static final int LOW_LIGHT_LUMA = 40;

    private final List<IRemoteServiceCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private boolean mAICamEnabled = true;
    private int mUnknownCount = 0;

    private final IEllieVision.Stub mBinder = new IEllieVision.Stub() {
        @Override
        public void registerCallback(IRemoteServiceCallback callback) {
            if (callback != null && !mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }

        @Override
        public void unregisterCallback(IRemoteServiceCallback callback) {
            mCallbacks.remove(callback);
        }

        @Override
        public void notifyAICAMEnabled(boolean enabled) {
            mAICamEnabled = enabled;
        }

        @Override
        public void resetUnknownCount() {
            mUnknownCount = 0;
        }

        @Override
        public void requestRecognizeByte(IBitmap bitmap, int width, int height, int orientation)
                throws RemoteException {
            if (!mAICamEnabled || bitmap == null || bitmap.getImage() == null) {
                return;
            }
            ISceneCategory scene = classify(bitmap.getImage());
            if ("Unknown".equals(scene.category)) {
                mUnknownCount++;
            } else {
                mUnknownCount = 0;
            }
            List<IRecognition> recognitions = new ArrayList<>();
            recognitions.add(new IRecognition(scene.displayName));
            for (IRemoteServiceCallback callback : mCallbacks) {
                callback.onSceneChanged(new ISceneCategory(scene.category, scene.displayName));
                callback.onRecognitionComplete(new IRecognitionResults(recognitions));
            }
        }

        @Override
        public void requestTips(String uri) throws RemoteException {
            for (IRemoteServiceCallback callback : mCallbacks) {
                callback.onTipsComplete(new IRecognitionResults(null));
            }
        }
    };

    /** Classifies RGBA pixels by their mean brightness and dominant channel. */
    static ISceneCategory classify(byte[] rgba) {
        long r = 0;
        long g = 0;
        long b = 0;
        int pixels = rgba.length / 4;
        if (pixels == 0) {
            return new ISceneCategory("Unknown", "Unknown");
        }
        for (int i = 0; i < pixels * 4; i += 4) {
            r += rgba[i] & 0xFF;
            g += rgba[i + 1] & 0xFF;
            b += rgba[i + 2] & 0xFF;
        }
        r /= pixels;
        g /= pixels;
        b /= pixels;
        long luma = (299 * r + 587 * g + 114 * b) / 1000;
        if (luma < LOW_LIGHT_LUMA) {
            return new ISceneCategory("low light", "Low light");
        }
        if (b > r + 20 && b > g + 20) {
            return new ISceneCategory("sky", "Sky");
        }
        if (g > r + 20 && g > b + 20) {
            return new ISceneCategory("tree", "Landscape");
        }
        return new ISceneCategory("Unknown", "Unknown");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
