/*
 * Keeps two engine lists behind one lock: constant engines, which init creates, and shot-mode
 * engines, which load builds from the current shot mode and unload trims. Shot-mode instances come
 * from an EngineProvider cache, so switching modes reuses an engine and its earlier init instead
 * of building it again. Each fan-out call (start, stop, setDegree, layout, view-group and
 * lazyload) walks the shot-mode engines first, then the constant ones, with the lock held. unbind
 * empties the cache and both lists, so init and load must run again before get can find any
 * engine.
 */
package com.lge.camera.app.engine;

import com.lge.camera.app.engine.voiceShutter.CheeseShutterMgr;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;

import java.util.ArrayList;

// GIF, Shutterless Selfie, Gesture Shutter, Live photo, QR code, Jumpcut GIF, AI tips and top guide text are shot mode engines.
// Shot mode engines are loaded and unloaded depending on the current shot mode.
// Voice shutter is a constant engine.

public class EngineLoader implements EngineBase {
    public static final String ENGINE_NONE = "ENGINE_NONE";
    public static final String ENGINE_VOICESHUTTER = "VOICE_SHUTTER";
    public static final String ENGINE_GIF = "GIF";
    public static final String ENGINE_JUMPCUT_GIF = "JUMPCUT_GIF";
    public static final String ENGINE_SHUTTERLESS_SELFIE = "SHUTTERLESS_SELFIE";
    public static final String ENGINE_GESTURE = "GESTURE";
    public static final String ENGINE_LIVE_PHOTO = "LIVE_PHOTO";
    public static final String ENGINE_QR = "QR_CODE";
    public static final String ENGINE_AI_TIPS = "AI_TIPS";
    public static final String ENGINE_TOP_GUIDE_TEXT = "TOP_GUIDE_TEXT";

    /**
     * Type codes passed to engine constructors; the loader itself reports ENGINE_TYPE_CONST.
     */
    public static final int ENGINE_TYPE_SHOTMODE = 0;
    public static final int ENGINE_TYPE_CONST = 1;

    /**
     * State codes; EngineBaseImpl.load stores 1 and unload stores 0, matching these values.
     */
    public static final int ENGINE_ST_NONE = 0;
    public static final int ENGINE_ST_STARTED = 1;

    /**
     * Guards both engine lists; each method that reads or changes them takes it, apart from the
     * provider call in unbind.
     */
    private Object mSyncEngine = new Object();

    public final EngineLoaderInf mInf;

    /**
     * Cache that creates each shot-mode engine once and hands back the same instance on later
     * loads.
     */
    public EngineProvider mEngineProvider = new EngineProvider();
    /**
     * Engines for the current shot mode; load appends to it and unload removes from it.
     */
    public ArrayList<EngineBaseImpl> mShotModeEngines = new ArrayList<EngineBaseImpl>();
    /**
     * Engines kept across shot modes; filled only by init.
     */
    public ArrayList<EngineBaseImpl> mConstEngines = new ArrayList<EngineBaseImpl>();

    public EngineLoader(EngineLoaderInf inf) {
        mInf = inf;
    }

    @Override
    public void init() {
        synchronized (mSyncEngine) {
            // Creates the voice shutter engine, appends it to the constant list, then runs init on
            // each constant engine.
            mConstEngines.add(new CheeseShutterMgr(mInf, ENGINE_VOICESHUTTER, ENGINE_TYPE_CONST));
            for (EngineBaseImpl engine : mConstEngines) {
                engine.init();
            }
        }
    }

    @Override
    public void load() {
        synchronized (mSyncEngine) {
            // Each supported engine is fetched from the provider, which returns its cached
            // instance or creates and initialises a new one; a null return is skipped so the list
            // never holds null.
            if (isSupportedEngine(ENGINE_GIF)) {
                EngineBaseImpl gifManager = mEngineProvider.addEngine(ENGINE_GIF, mInf);
                if (gifManager != null) {
                    mShotModeEngines.add(gifManager);
                }
            }
            if (isSupportedEngine(ENGINE_SHUTTERLESS_SELFIE)) {
                EngineBaseImpl shutterlessManager = mEngineProvider.addEngine(ENGINE_SHUTTERLESS_SELFIE, mInf);
                if (shutterlessManager != null) {
                    mShotModeEngines.add(shutterlessManager);
                }
            }
            if (isSupportedEngine(ENGINE_GESTURE)) {
                EngineBaseImpl gestureManager = mEngineProvider.addEngine(ENGINE_GESTURE, mInf);
                if (gestureManager != null) {
                    mShotModeEngines.add(gestureManager);
                }
            }
            if (isSupportedEngine(ENGINE_LIVE_PHOTO)) {
                EngineBaseImpl livePhotoManager = mEngineProvider.addEngine(ENGINE_LIVE_PHOTO, mInf);
                if (livePhotoManager != null) {
                    mShotModeEngines.add(livePhotoManager);
                }
            }
            if (isSupportedEngine(ENGINE_QR)) {
                EngineBaseImpl QRCodeManager = mEngineProvider.addEngine(ENGINE_QR, mInf);
                if (QRCodeManager != null) {
                    mShotModeEngines.add(QRCodeManager);
                }
            }
            if (isSupportedEngine(ENGINE_JUMPCUT_GIF)) {
                EngineBaseImpl gifManager = mEngineProvider.addEngine(ENGINE_JUMPCUT_GIF, mInf);
                if (gifManager != null) {
                    mShotModeEngines.add(gifManager);
                }
            }
            // Modes that support AI tips also get the top guide text engine;
            // loadTopGuideTextEngine checks the list first, so the gimbal-video branch below
            // cannot add it a second time.
            if (isSupportedEngine(ENGINE_AI_TIPS)) {
                EngineBaseImpl AITipsManager = mEngineProvider.addEngine(ENGINE_AI_TIPS, mInf);
                if (AITipsManager != null) {
                    mShotModeEngines.add(AITipsManager);
                }
                loadTopGuideTextEngine();
            }
            if (isSupportedEngine(ENGINE_TOP_GUIDE_TEXT)) {
                loadTopGuideTextEngine();
            }
            // load runs only after every engine is collected, setting each state to 1; an engine
            // reused from the provider cache gets load again but not init.
            for (EngineBaseImpl engine : mShotModeEngines) {
                engine.load();
            }
        }
    }

    /**
     * Adds the top guide text engine unless get already finds it. Java monitors are reentrant, so
     * taking the lock again while load holds it does not block.
     */
    private void loadTopGuideTextEngine() {
        synchronized (mSyncEngine) {
            if (get(ENGINE_TOP_GUIDE_TEXT) == null) {
                EngineBaseImpl engine = mEngineProvider.addEngine(ENGINE_TOP_GUIDE_TEXT, mInf);
                if (engine != null) {
                    mShotModeEngines.add(engine);
                }
            }
        }
    }

    /**
     * Every shot-mode engine is unloaded before any is removed. Removal then asks
     * isSupportedEngine again against the shot mode current at this call and takes out only the
     * engines that mode supports; remove(null) on an ArrayList changes nothing. Removed engines
     * stay in the provider cache, so the next load reuses them.
     */
    @Override
    public void unload() {
        synchronized (mSyncEngine) {
            for (EngineBaseImpl engine : mShotModeEngines) {
                engine.unload();
            }
            if (isSupportedEngine(ENGINE_GIF)) {
                EngineBaseImpl gifManager = get(ENGINE_GIF);
                mShotModeEngines.remove(gifManager);
            }
            if (isSupportedEngine(ENGINE_SHUTTERLESS_SELFIE)) {
                EngineBaseImpl shutterlessManager = get(ENGINE_SHUTTERLESS_SELFIE);
                mShotModeEngines.remove(shutterlessManager);
            }
            if (isSupportedEngine(ENGINE_GESTURE)) {
                EngineBaseImpl gestureManager = get(ENGINE_GESTURE);
                mShotModeEngines.remove(gestureManager);
            }
            if (isSupportedEngine(ENGINE_LIVE_PHOTO)) {
                EngineBaseImpl livePhotoManager = get(ENGINE_LIVE_PHOTO);
                mShotModeEngines.remove(livePhotoManager);
            }
            if (isSupportedEngine(ENGINE_QR)) {
                EngineBaseImpl QRCodeManager = get(ENGINE_QR);
                mShotModeEngines.remove(QRCodeManager);
            }
            if (isSupportedEngine(ENGINE_JUMPCUT_GIF)) {
                EngineBaseImpl jumpcutGifManager = get(ENGINE_JUMPCUT_GIF);
                mShotModeEngines.remove(jumpcutGifManager);
            }
            if (isSupportedEngine(ENGINE_AI_TIPS)) {
                EngineBaseImpl aiTipsManager = get(ENGINE_AI_TIPS);
                mShotModeEngines.remove(aiTipsManager);
                // The text engine added for AI tips is removed together with it; one added only
                // for gimbal video is removed in the branch below.
                mShotModeEngines.remove(get(ENGINE_TOP_GUIDE_TEXT));
            }
            // In gimbal video mode this removes the text engine that load added through
            // loadTopGuideTextEngine.
            if (isSupportedEngine(ENGINE_TOP_GUIDE_TEXT)) {
                mShotModeEngines.remove(get(ENGINE_TOP_GUIDE_TEXT));
            }
        }
    }

    /**
     * Shot-mode engines start before constant engines; stop and the other forwarding methods below
     * keep the same order.
     */
    @Override
    public void start() {
        synchronized (mSyncEngine) {
            for (EngineBaseImpl engine : mShotModeEngines) {
                engine.start();
            }
            for (EngineBaseImpl engine : mConstEngines) {
                engine.start();
            }
        }
    }

    @Override
    public void stop() {
        synchronized (mSyncEngine) {
            for (EngineBaseImpl engine : mShotModeEngines) {
                engine.stop();
            }
            for (EngineBaseImpl engine : mConstEngines) {
                engine.stop();
            }
        }
    }

    @Override
    public void setDegree(int degree) {
        synchronized (mSyncEngine) {
            for (EngineBaseImpl engine : mShotModeEngines) {
                engine.setDegree(degree);
            }
            for (EngineBaseImpl engine : mConstEngines) {
                engine.setDegree(degree);
            }
        }
    }

    /**
     * The provider unbinds the shot-mode engines it cached, outside this lock; afterwards both
     * lists are emptied, and constant engines are only dropped from their list here.
     */
    @Override
    public void unbind() {
        mEngineProvider.unbind();
        synchronized (mSyncEngine) {
            mShotModeEngines.clear();
            mConstEngines.clear();
        }
    }

    /**
     * Not forwarded; no engine receives a deleteTexture call from the loader.
     */
    @Override
    public void deleteTexture() {
    }

    @Override
    public void addGLBaseViewGroup(GLViewGroup view) {
        synchronized (mSyncEngine) {
            for (EngineBaseImpl engine : mShotModeEngines) {
                engine.addGLBaseViewGroup(view);
            }
            for (EngineBaseImpl engine : mConstEngines) {
                engine.addGLBaseViewGroup(view);
            }
        }
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup view) {
        synchronized (mSyncEngine) {
            for (EngineBaseImpl engine : mShotModeEngines) {
                engine.removeGLBaseViewGroup(view);
            }
            for (EngineBaseImpl engine : mConstEngines) {
                engine.removeGLBaseViewGroup(view);
            }
        }
    }

    @Override
    public void initLayout(Position position) {
        synchronized (mSyncEngine) {
            for (EngineBaseImpl engine : mShotModeEngines) {
                engine.initLayout(position);
            }
            for (EngineBaseImpl engine : mConstEngines) {
                engine.initLayout(position);
            }
        }
    }

    @Override
    public void lazyload() {
        synchronized (mSyncEngine) {
            for (EngineBaseImpl engine : mShotModeEngines) {
                engine.lazyload();
            }
            for (EngineBaseImpl engine : mConstEngines) {
                engine.lazyload();
            }
        }
    }

    /**
     * The loader is not a named engine and reports ENGINE_NONE.
     */
    @Override
    public String getName() {
        new Throwable(new IllegalAccessException());
        return ENGINE_NONE;
    }

    /**
     * The loader reports itself as a constant-type component.
     */
    @Override
    public int getType() {
        new Throwable(new IllegalAccessException());
        return ENGINE_TYPE_CONST;
    }

    /**
     * Searches constant engines first, then shot-mode engines, and returns the first whose name
     * equals the argument exactly, or null. Example: after load in mode_gimbal_video,
     * get(ENGINE_TOP_GUIDE_TEXT) returns the text engine and get(ENGINE_GIF) returns null, since
     * GIF needs normal, front or beauty mode.
     */
    public EngineBaseImpl get(String name) {
        synchronized (mSyncEngine) {
            for (EngineBaseImpl engine : mConstEngines) {
                if (engine.getName().equals(name)) {
                    return engine;
                }
            }
            for (EngineBaseImpl engine : mShotModeEngines) {
                if (engine.getName().equals(name)) {
                    return engine;
                }
            }
            return null;
        }
    }

    /**
     * Decides from the current shot mode string plus feature checks, one branch per engine name;
     * any other name returns false. Example: in mode_front with isAttachIntent false and every
     * feature supported, GIF, shutterless selfie, gesture and live photo return true while QR
     * returns false because it needs mode_normal.
     */
    public boolean isSupportedEngine(String name) {
        String shotmode = mInf.getSCInf().getCurShotMode();
        if (ENGINE_GIF.equals(name)) {
            // GIF needs one of three modes, isAttachIntent to be false and model support; all
            // three conditions must hold.
            if (("mode_normal".equals(shotmode)
                    || "mode_front".equals(shotmode)
                    || "mode_beauty".equals(shotmode))
                    && !mInf.getSCInf().getAct().isAttachIntent() && ModelProperties.isGifSupported()) {
                return true;
            }
            return false;
        }
        // When the feature check fails this branch is skipped, no later branch matches the name,
        // and the result falls through to false; live photo and QR behave the same way.
        if (ENGINE_SHUTTERLESS_SELFIE.equals(name)
                && FunctionProperties.isShutterlessSupported(mInf.getSCInf().getActCtx())) {
            if ("mode_front".equals(shotmode)
                    || "mode_front_sticker".equals(shotmode)
                    || "mode_front_outfocus".equals(shotmode)
                    || "mode_smart_cam_front".equals(shotmode))
                return true;
            else
                return false;
        }
        // Gesture has no feature check, only the four front-facing modes.
        if (ENGINE_GESTURE.equals(name)) {
            if ("mode_front".equals(shotmode)
                    || "mode_front_sticker".equals(shotmode)
                    || "mode_front_outfocus".equals(shotmode)
                    || "mode_smart_cam_front".equals(shotmode))
                return true;
            else
                return false;
        }

        // Live photo needs both its feature check and normal, front or beauty mode.
        if (ENGINE_LIVE_PHOTO.equals(name) && FunctionProperties.isLivePhotoSupported(mInf.getSCInf().getActCtx())) {
            if ("mode_normal".equals(shotmode) || "mode_front".equals(shotmode)
                    || "mode_beauty".equals(shotmode))
                return true;
            else
                return false;
        }

        if (ENGINE_QR.equals(name) && FunctionProperties.isSupportedQrCode(mInf.getSCInf().getActCtx())) {
            // QR code is offered only in mode_normal.
            return "mode_normal".equals(shotmode);
        }

        if (ENGINE_JUMPCUT_GIF.equals(name)) {
            // A substring match, so any shot mode whose string contains mode_flash_jumpcut
            // qualifies.
            return shotmode.contains("mode_flash_jumpcut");
        }

        if (ENGINE_AI_TIPS.equals(name)) {
            // Which modes support AI tips is decided by PropMgr, not here.
            return PropMgr.get(mInf).isAITipsSupportedMode(shotmode);
        }
        if (ENGINE_TOP_GUIDE_TEXT.equals(name)) {
            // Only gimbal video enables the text engine by itself; AI tips modes add it through
            // their own branch in load.
            return "mode_gimbal_video".equals(shotmode);
        }

        return false;
    }
}
