/*
 * Registry of SceneType entries keyed by string, used to resolve the filter name, white-balance
 * name and resource ids for a category and display pair. Each lookup builds the key category + "+"
 * + display, fetches the entry and asks it, through its listener hooks, whether to return the
 * primary or the alternate value. After unbind the map is null, and every method then logs an
 * error and returns null, "Unknown" or 0.
 */
package com.lge.camera.app.shotMode.ai;

import com.lge.camera.util.CamLog;

import java.util.HashMap;

public class SceneTypeAdapter {
    private static final String TAG = "CameraApp";

    public HashMap<String, SceneType> mSceneMap = null;

    public SceneTypeAdapter() {
        mSceneMap = new HashMap<String, SceneType>();
    }

    public void unbind() {
        clearAll();
        mSceneMap = null;
    }

    /**
     * Stores under the key exactly as passed, and the lookups below find it only if it equals
     * category + "+" + display; for example, "A" and "B" give "A+B". A repeated key replaces the
     * earlier entry.
     */
    public void addType(String category, SceneType sceneType) {
        if (mSceneMap == null) {
            CamLog.e(TAG, "[AI]-SceneMap is null, return.");
            return;
        }
        mSceneMap.put(category, sceneType);
    }

    public void clearAll() {
        if (mSceneMap == null) {
            CamLog.e(TAG, "[AI]-SceneMap is null, return.");
            return;
        }
        mSceneMap.clear();
    }

    public SceneType getType(String category, String display) {
        if (mSceneMap == null) {
            CamLog.e(TAG, "[AI]-SceneMap is null, return.");
            return null;
        }
        String key = category + "+" + display;
        return mSceneMap.get(key) ;
    }

    public String getFilterName(String category, String display) {
        if (mSceneMap == null) {
            CamLog.e(TAG, "[AI]-SceneMap is null, return.");
            return "Unknown";
        }
        String key = category + "+" + display;
        SceneType sceneType = mSceneMap.get(key);
        // An unknown key gives "Unknown", the same result as a missing map.
        if (sceneType == null) {
            return "Unknown";
        }

        String Filtername = "Unknown";

        // Priority is extra, then sub, then primary, so if both hooks return true, mFilterNameSub2
        // wins.
        if (sceneType.useFilterNameExtra()) {
            Filtername = sceneType.mFilterNameSub2;
        } else if (sceneType.useFilterNameSub()) {
            Filtername = sceneType.mFilterNameSub;
        } else {
            Filtername = sceneType.mFilterName;
        };
        return Filtername;

    }

    public String getWBname(String category, String display) {
        if (mSceneMap == null) {
            CamLog.e(TAG, "[AI]-SceneMap is null, return.");
            return "Unknown";
        }
        String key = category + "+" + display;
        SceneType sceneType = mSceneMap.get(key);
        if (sceneType == null) {
            return "Unknown";
        }

        // A null listener makes the hook false, which selects the primary name.
        if (sceneType.useWBpropNameSub()) {
            return sceneType.mFilterWBpropNameSub;
        } else {
            return sceneType.mFilterWBpropName;
        }
    }

    public int getResId(String category, String display) {
        if (mSceneMap == null) {
            CamLog.e(TAG, "[AI]-SceneMap is null, return.");
            return 0;
        }
        String key = category + "+" + display;
        SceneType sceneType = mSceneMap.get(key);
        if (sceneType == null) {
            return 0;
        }

        // The single useResourceIdSub hook switches both the icon id here and the text id in
        // getTextId, so the two stay paired.
        if (sceneType.useResourceIdSub()) {
            return sceneType.mResIdSub;
        } else {
            return sceneType.mResId;
        }
    }

    public int getTextId(String category, String display) {
        if (mSceneMap == null) {
            CamLog.e(TAG, "[AI]-SceneMap is null, return.");
            return 0;
        }
        String key = category + "+" + display;
        SceneType sceneType = mSceneMap.get(key);
        if (sceneType == null) {
            return 0;
        }

        if (sceneType.useResourceIdSub()) {
            return sceneType.mTextIdSub;
        } else {
            return sceneType.mTextId;
        }
    }
}
