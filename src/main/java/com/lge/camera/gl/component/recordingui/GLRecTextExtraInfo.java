/*
 * Text view that keeps one texture wrapper per string it has shown, stored in a map keyed by the
 * string. Every setText variant first calls matchStringNormalCache, which points mNormalCache at
 * the wrapper for the new string, creating and registering one if none exists. Texture building
 * then always writes into that selected wrapper. The map is capped at MAX_CACHE_SIZE: once it is
 * full, all cached textures are deleted and the map is emptied before the next new wrapper is
 * added.
 */
package com.lge.camera.gl.component.recordingui;

import com.lge.camera.gl.glbase.GLText;
import com.lge.camera.gl.glbase.GLTextureWrapper;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.util.CamLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra information text of the recording UI, keeping one texture cache per shown string.
 */
public class GLRecTextExtraInfo extends GLText {

    public static final boolean DBG = false;
    public static final int MAX_CACHE_SIZE = 15;
    protected HashMap<String, GLTextureWrapper> mCaches = new HashMap<String, GLTextureWrapper>();
    protected Object mSyncCaches = new Object();

    public GLRecTextExtraInfo(GLViewBaseInf inf) {
        super(inf);
    }

    /**
     * A string already in the map just reselects its wrapper. An unseen string gets a fresh
     * wrapper unless the map is empty.
     */
    public void matchStringNormalCache(String str) {
        GLTextureWrapper cache = getCache(str);
        if (cache == null) {
            if (mCaches.size() == 0) {
                // the first string reuses the current normal cache
                addCache(str, mNormalCache);
            } else {
                // Example: with 15 strings stored, a 16th new string deletes and clears all 15, so
                // the map then holds only the new wrapper.
                checkCacheSizeStrictly();
                mNormalCache = new GLTextureWrapper(this.toString());
                addCache(str, mNormalCache);
            }
        } else {
            mNormalCache = cache;
        }
    }

    private void checkCacheSizeStrictly() {
        // The test is >=, so a clear happens as soon as the map already holds MAX_CACHE_SIZE
        // entries, before anything is added.
        if (mCaches == null || mCaches.size() >= MAX_CACHE_SIZE) {
            CamLog.w("CameraApp", "#[Debug] checkCacheSizeStrictly, " +
                    "cache size is over MAX cache size, clear all caches.");
            unbindAllCaches();
        }
    }

    private synchronized void addCache(String key, GLTextureWrapper cache) {
        if(mCaches != null) {
            mCaches.put(key, cache);
        }
    }

    private synchronized GLTextureWrapper getCache(String key) {
        if (mCaches != null) {
            return mCaches.get(key);
        }
        return null;
    }

    private synchronized void removeCache(String key) {
        if(mCaches != null) {
            mCaches.remove(mTextString);
        }
    }

    /**
     * Deletes the GL texture of every stored wrapper, skipping null values, then empties the map.
     */
    private synchronized void unbindAllCaches() {
        if(mCaches != null) {
            for (Map.Entry<String, GLTextureWrapper> pair : mCaches.entrySet()) {
                GLTextureWrapper cache = pair.getValue();
                if(cache != null) {
                    cache.deleteTexture();
                }
            }
            mCaches.clear();
        }
    }

    public void setText(String text, boolean render) {
        // The cache switch happens before the equality test. Even an unchanged string reselects
        // its wrapper, while only a changed string forces a texture rebuild.
        matchStringNormalCache(text);
        if (mTextString == null || !mTextString.equals(text)) {
            mTextString = text;
            mNeedMakeTexture = true;
            if (render) {
                requestRender();
            }
        }
    }

    @Override
    public void setText(String text) {
        // The wrapper must be selected before the superclass call so that any texture work it
        // triggers targets the new string's cache.
        matchStringNormalCache(text);
        super.setText(text);
    }

    @Override
    public void setTextAndResize(String text) {
        matchStringNormalCache(text);
        super.setTextAndResize(text);
    }

    @Override
    protected boolean buildNormalCacheTexture(boolean isNeedToNextCache) {
        // Builds into whichever wrapper matchStringNormalCache last selected; isNeedToNextCache is
        // not used.
        boolean result = mNormalCache.buildTexture();
        return result;
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        removeCache(mTextString);
    }

    @Override
    public void deleteAllTexture() {
        super.deleteAllTexture();
        // After the superclass cleanup, the textures of all cached strings are deleted as well,
        // not just the current one.
        unbindAllCaches();
    }
}
