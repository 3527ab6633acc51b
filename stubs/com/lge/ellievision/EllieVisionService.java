// Stand-in for the scene-recognition service of another app (com.lge.ellievision), bound by the
// camera for AI scenes and AI tips. It answers through the registered callbacks from the mean
// colour of the frame it gets: a mean luma below 40 is low light; otherwise it is the scene of
// SCENES (one for each scene the camera handles) whose key colour lies within 24 of the mean
// colour (distance in RGB), and any other frame is unknown, which the camera shows as auto. A tips
// request is answered a picture's analysis (TIPS_ANALYSIS_MS) after it returns, for the scene of
// the last frame: a group of people gets the tip to look at the lens, low light the tip on a
// blurry picture, a silhouette the HDR tip, any other scene none. Nothing is learned or detected
// beyond that.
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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EllieVisionService extends Service {
    private static final int LOW_LIGHT_LUMA = 40;
    private static final int KEY_DISTANCE = 24;
    private static final long TIPS_ANALYSIS_MS = 100;
    /** Category, display name and key colour (0xRRGGBB) of each scene. */
    private static final Object[][] SCENES = {
            {"portrait", "Person", 0xEBAF8C},
            {"group of people", "People", 0xB46E50},
            {"baby", "Baby", 0xFABEE6},
            {"flower", "Flower", 0xDC28A0},
            {"city", "City", 0x5A5A6E},
            {"desert", "Landscape", 0xDCC85A},
            {"tree", "Landscape", 0x288C28},
            {"food", "Food", 0xDC640A},
            {"text", "Text", 0xFFFFFF},
            {"sky", "Sky", 0x5AA0F0},
            {"sky", "Landscape", 0xA0D2FF},
            {"sea", "Landscape", 0x0A50B4},
            {"lake", "Landscape", 0x3C8C8C},
            {"landscape", "Landscape", 0x78B43C},
            {"animal", "Animal", 0x785028},
            {"pet", "Pet", 0xB4A078},
            {"star", "Star", 0x3C2896},
            {"sunset/sunrise", "Sunset", 0xFF5A3C},
            {"silhouette", "Silhouette", 0x64285A},
            {"beach", "Beach", 0xF0E6AA},
            {"beverage", "beverage", 0x6E280A},
            {"fruit", "Fruit", 0xFADC00},
            {"snow", "Snow", 0xC8E6DC},
    };

    private final List<IRemoteServiceCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private boolean mAICamEnabled = true;
    private int mUnknownCount = 0;
    private volatile String mLastCategory = "Unknown";
    private final ScheduledExecutorService mWorker = Executors.newSingleThreadScheduledExecutor();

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
            mLastCategory = scene.category;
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
        public void requestTips(String uri) {
            String category = mLastCategory;
            String tip = "group of people".equals(category) ? "tip_gop" : "low light".equals(category) ? "blur"
                    : "silhouette".equals(category) ? "tip_hdr" : "none";
            final List<IRecognition> tips = new ArrayList<>();
            tips.add(new IRecognition(tip));
            // The answer comes once the picture is analysed, well after the request returns, as from
            // the other app (answered at once, it could come before the camera marked it sent).
            mWorker.schedule(new Runnable() {
                @Override
                public void run() {
                    for (IRemoteServiceCallback callback : mCallbacks) {
                        try {
                            callback.onTipsComplete(new IRecognitionResults(tips));
                        } catch (RemoteException e) {
                            mCallbacks.remove(callback);
                        }
                    }
                }
            }, TIPS_ANALYSIS_MS, TimeUnit.MILLISECONDS);
        }
    };

    /** Classifies RGBA pixels by their mean brightness and colour. */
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
        if ((299 * r + 587 * g + 114 * b) / 1000 < LOW_LIGHT_LUMA) {
            return new ISceneCategory("low light", "Low light");
        }
        for (Object[] scene : SCENES) {
            int key = (Integer) scene[2];
            long dr = r - (key >> 16);
            long dg = g - ((key >> 8) & 0xFF);
            long db = b - (key & 0xFF);
            if (dr * dr + dg * dg + db * db <= KEY_DISTANCE * KEY_DISTANCE) {
                return new ISceneCategory((String) scene[0], (String) scene[1]);
            }
        }
        return new ISceneCategory("Unknown", "Unknown");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mWorker.shutdown();
        super.onDestroy();
    }
}
