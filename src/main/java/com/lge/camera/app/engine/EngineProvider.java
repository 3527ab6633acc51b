/*
 * Keeps one instance per shot-mode engine name across loads: addEngine returns the cached engine,
 * or builds, caches and initialises a new one, so init runs once per instance. EngineLoader holds
 * its own lock while it calls addEngine; of the methods here only unbind is synchronized. unbind
 * unbinds and drops every cached engine, so the next addEngine for a name creates a fresh object.
 */
package com.lge.camera.app.engine;

import com.lge.camera.app.engine.aitips.AITipsManager;
import com.lge.camera.app.engine.gestureShot.GestureShutterMgr;
import com.lge.camera.app.engine.gestureShot.ShutterlessSelfieMgr;
import com.lge.camera.app.engine.gif.GifMgr;
import com.lge.camera.app.engine.gif.JumpCutGifMgr;
import com.lge.camera.app.engine.livePhoto.LivePhotoMgr;
import com.lge.camera.app.engine.qrcode.QRCodeMgr;
import com.lge.camera.ui.topGuideText.TopGuideTextMgr;

import java.util.ArrayList;

public class EngineProvider {
    /**
     * Each engine addEngine has built since the last unbind, in creation order; names stay unique
     * because addEngine checks here before creating.
     */
    public ArrayList<EngineBaseImpl> mShotModeEnginesBackUp = new ArrayList<EngineBaseImpl>();

    /**
     * Linear search by exact name; a null name or an empty cache gives null, and null entries are
     * skipped.
     */
    public EngineBaseImpl getEngine(String name) {
        if (name != null) {
            for (EngineBaseImpl engine : mShotModeEnginesBackUp) {
                if (engine != null) {
                    if (engine.getName().equals(name)) {
                        return engine;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each known name follows the same steps: look it up in the cache and, only on a miss,
     * construct the engine with ENGINE_TYPE_SHOTMODE, add it to the cache, run init and return it.
     * Example: the first GIF request creates and initialises a GifMgr; a request after
     * EngineLoader.unload returns that same object without init. An unknown name, including
     * ENGINE_VOICESHUTTER, returns null.
     */
    public EngineBaseImpl addEngine(String name, EngineLoaderInf inf) {
        if (EngineLoader.ENGINE_GIF.equals(name)) {
            EngineBaseImpl gifManager = getEngine(EngineLoader.ENGINE_GIF);
            if (gifManager == null) {
                gifManager = new GifMgr(inf, EngineLoader.ENGINE_GIF, EngineLoader.ENGINE_TYPE_SHOTMODE);
                mShotModeEnginesBackUp.add(gifManager);
                gifManager.init();
            }
            return gifManager;
        }
        if (EngineLoader.ENGINE_JUMPCUT_GIF.equals(name)) {
            EngineBaseImpl jumpcutGifManager = getEngine(EngineLoader.ENGINE_JUMPCUT_GIF);
            if (jumpcutGifManager == null) {
                jumpcutGifManager = new JumpCutGifMgr(inf, EngineLoader.ENGINE_JUMPCUT_GIF,
                        EngineLoader.ENGINE_TYPE_SHOTMODE);
                mShotModeEnginesBackUp.add(jumpcutGifManager);
                jumpcutGifManager.init();
            }
            return jumpcutGifManager;
        }
        if (EngineLoader.ENGINE_SHUTTERLESS_SELFIE.equals(name)) {
            EngineBaseImpl shutterlessManager = getEngine(EngineLoader.ENGINE_SHUTTERLESS_SELFIE);
            if (shutterlessManager == null) {
                shutterlessManager = new ShutterlessSelfieMgr(inf, EngineLoader.ENGINE_SHUTTERLESS_SELFIE,
                        EngineLoader.ENGINE_TYPE_SHOTMODE);
                mShotModeEnginesBackUp.add(shutterlessManager);
                shutterlessManager.init();
            }
            return shutterlessManager;
        }

        if (EngineLoader.ENGINE_GESTURE.equals(name)) {
            EngineBaseImpl gestureManager = getEngine(EngineLoader.ENGINE_GESTURE);
            if (gestureManager == null) {
                gestureManager = new GestureShutterMgr(inf, EngineLoader.ENGINE_GESTURE,
                        EngineLoader.ENGINE_TYPE_SHOTMODE);
                mShotModeEnginesBackUp.add(gestureManager);
                gestureManager.init();
            }
            return gestureManager;
        }
        if (EngineLoader.ENGINE_LIVE_PHOTO.equals(name)) {
            EngineBaseImpl livePhotoMgr = getEngine(EngineLoader.ENGINE_LIVE_PHOTO);
            if (livePhotoMgr == null) {
                livePhotoMgr = new LivePhotoMgr(inf, EngineLoader.ENGINE_LIVE_PHOTO,
                        EngineLoader.ENGINE_TYPE_SHOTMODE);
                mShotModeEnginesBackUp.add(livePhotoMgr);
                livePhotoMgr.init();
            }
            return livePhotoMgr;
        }
        if (EngineLoader.ENGINE_QR.equals(name)) {
            EngineBaseImpl qrcodeMgr = getEngine(EngineLoader.ENGINE_QR);
            if (qrcodeMgr == null) {
                qrcodeMgr = new QRCodeMgr(inf, EngineLoader.ENGINE_QR, EngineLoader.ENGINE_TYPE_SHOTMODE);
                mShotModeEnginesBackUp.add(qrcodeMgr);
                qrcodeMgr.init();
            }
            return qrcodeMgr;
        }

        if (EngineLoader.ENGINE_AI_TIPS.equals(name)) {
            EngineBaseImpl aiTipsManager = getEngine(EngineLoader.ENGINE_AI_TIPS);
            if (aiTipsManager == null) {
                aiTipsManager = new AITipsManager(inf, EngineLoader.ENGINE_AI_TIPS, EngineLoader.ENGINE_TYPE_SHOTMODE);
                mShotModeEnginesBackUp.add(aiTipsManager);
                aiTipsManager.init();
            }
            return aiTipsManager;
        }
        // The AI tips path and the gimbal video path in EngineLoader both end here, so they share
        // one text engine.
        if (EngineLoader.ENGINE_TOP_GUIDE_TEXT.equals(name)) {
            EngineBaseImpl textGuideTextMgr = getEngine(EngineLoader.ENGINE_TOP_GUIDE_TEXT);
            if (textGuideTextMgr == null) {
                textGuideTextMgr = new TopGuideTextMgr(inf, EngineLoader.ENGINE_TOP_GUIDE_TEXT,
                        EngineLoader.ENGINE_TYPE_SHOTMODE);
                mShotModeEnginesBackUp.add(textGuideTextMgr);
                textGuideTextMgr.init();
            }
            return textGuideTextMgr;
        }

        return null;
    }

    /**
     * Unbinds each cached engine, skipping nulls, then clears the cache so later addEngine calls
     * build new instances; it holds this provider's monitor, which addEngine does not take.
     */
    public synchronized void unbind() {
        for (EngineBaseImpl engine : mShotModeEnginesBackUp) {
            if (engine != null) {
                engine.unbind();
            }
        }
        mShotModeEnginesBackUp.clear();
    }
}
