/*
 * Runs the sticker shot mode. It sits between the camera context (CtxInf), a sticker engine
 * manager (StickerSolutionMgr) and a UI callback (StickerMgrInf). One shared instance is kept and
 * rebound through setInterface. Engine init, uninit, sticker changes and recording starts are
 * queued onto the preview GL view's event thread, and button visibility updates run on the UI
 * thread. Engine events arrive in infoListener, which drives a small face-count state machine.
 * That state machine posts show and hide requests for the guide and action texts to a Handler. A
 * ContentObserver on the sticker provider reacts to downloads, deletions, preload readiness and
 * storage errors while a sticker mode is active.
 */
package com.lge.camera.app.shotMode.sticker;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.media.Image;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.arcsoft.content.provider.AvatarProfile;
import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.sticker.contents.db.StickerDBHelper;
import com.lge.camera.app.shotMode.sticker.contents.db.StickerDataProvider;
import com.lge.camera.app.shotMode.sticker.contents.db.TabItemContributor;
import com.lge.camera.app.shotMode.sticker.contents.scheduler.TabBuilder;
import com.lge.camera.app.shotMode.sticker.gl.ItemSticker;
import com.lge.camera.app.shotMode.sticker.solutions.ContentsInformation;
import com.lge.camera.app.shotMode.sticker.solutions.SolutionBase;
import com.lge.camera.app.shotMode.sticker.solutions.StickerSolutionMgr;
import com.lge.camera.app.shotMode.sticker.utils.StickerInformationPreferenceUtils;
import com.lge.camera.app.shotMode.sticker.utils.StickerPreloadPackageUtil;
import com.lge.camera.app.shotMode.sticker.utils.StickerUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.device.CameraManager;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.InstanceMgr;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.StorageUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.ViewUtil;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.ldb.LdbUtil;

public class StickerMgr implements UiGLBase, GLViewBaseInf, HandlerRunnable.OnRemoveHandler, StickerSolutionMgr.StickerSolutionInf, GLPosParam.GLPosParamInf {
    /**
     * Message codes for mGuideTextHandler. The handler's switch uses the literal values 1 to 5,
     * which match the SHOW/HIDE constants here.
     */
    private static final int MSG_CLEAR_RENDERING = 6;
    private static final int MSG_REQUEST_HIDE_ACTION_TEXT = 4;
    private static final int MSG_REQUEST_HIDE_ALL_TEXT = 5;
    private static final int MSG_REQUEST_HIDE_GUIDE_TEXT = 2;
    private static final int MSG_REQUEST_SHOW_ACTION_TEXT = 3;
    private static final int MSG_REQUEST_SHOW_GUIDE_TEXT = 1;
    private static final int MSG_SET_STICKER_DELAYED = 7;
    /**
     * Public key for the "sticker updated" notice. Nothing in this class reads or writes it.
     */
    public static final String PREFERENCE_KEY_STICKER_UPDATED_NOTI = "sticker_updated";
    /**
     * Process-wide instance created by getInstance and cleared in unbind when only one instance
     * info remains.
     */
    private static StickerMgr sInstance;
    /**
     * Sticker last passed to setSticker; it is assigned on the GL thread. The button helpers,
     * isAvatarCreateSelected, launchEditAvatar and onEngineStateChanged read it.
     */
    private ItemSticker mCurrentContentsItem;
    /**
     * Expanded state of the sticker panel. When true, processDisplayMoved hides the drum UI.
     */
    private boolean mIsExpand;
    /**
     * Set once a face first appears for the two face-guided sticker types. It is cleared only when
     * a sticker change starts (infoListener action 102 with state 0).
     */
    private boolean mDetectedFace;
    /**
     * Last reported face count. The value -1 means nothing has been reported yet, so
     * processDisplayMoved hides the guide text rather than showing it.
     */
    private int mPreviousFaceCount;
    /**
     * The values 1500 and 500 assigned in the constructor equal the delays, in milliseconds,
     * posted literally in infoListener.
     */
    private final int GUIDE_TEXT_DISPLAY_TIME;
    private final int GUIDE_TEXT_DISPLAY_TIME_CHANGED_FACECOUNT;
    CtxInf mInf;
    /**
     * Becomes true on the first one-shot preview callback and false when the engine is
     * uninitialised. isStickerAvailable and onEngineStateChanged require it.
     */
    private boolean mIsOneShotReady;
    private boolean mIsARCameraBubblePopupShownInstant;
    private Handler mGuideTextHandler;
    private ContentObserver mDBObserver;
    /**
     * User's sound choice. It is passed to the engine only when the current sticker is a sound
     * sticker; otherwise sound is forced off.
     */
    private boolean mSoundOnOff;
    /**
     * hashCode of the preview GL view at the time the engine was last initialised, or -1 when no
     * engine is initialised. checkPrevHashAndUninit uses it to spot a new view.
     */
    private int mPrevHashAct;
    public StickerMgrInf mStickerMgrInf;
    public StickerSolutionMgr mStickerSolutionMgr;
    private TabItemContributor mTabContributor;

    /**
     * Callbacks into the sticker UI. They receive guide and action text requests, recording and
     * content events, download and tab events, and button visibilities as View visibility ints.
     */
    public interface StickerMgrInf {
        void hideActionText();

        void hideAllText();

        void hideGuideText();

        void onContentTaken(ContentsInformation contentsInformation);

        void onEditBtnClicked(boolean isEnabled);

        void onStartRecording(boolean isAudioOn, String videoTempFolder, String videoFileName);

        void onStickerDecompressing();

        void onStickerDownloadComplete(long id);

        void onStickerRecordingMaxFileSizeReached();

        void onStickerTabDeleted(String tabPath);

        void onStickerTabLoadComplete();

        void onStopRecording();

        void setVisibilityAvatarEditIcon(int visibility);

        void setVisibilitySoundOnOffButton(int visibility);

        void showActionText(String text);

        void showErrorToast(String message, int duration);

        void showGuideText();
    }

    /**
     * Private so that instances come only from getInstance. Later calls to getInstance ignore
     * their arguments, so new contexts must go through setInterface.
     */
    private StickerMgr(CtxInf inf, StickerMgrInf inf2) {
        this.mIsExpand = false;
        this.mDetectedFace = false;
        this.mPreviousFaceCount = -1;
        this.GUIDE_TEXT_DISPLAY_TIME_CHANGED_FACECOUNT = 500;
        this.GUIDE_TEXT_DISPLAY_TIME = 1500;
        this.mIsOneShotReady = false;
        this.mSoundOnOff = false;
        this.mIsARCameraBubblePopupShownInstant = false;
        this.mPrevHashAct = -1;
        // Handler bound to the looper of the constructing thread. Each message maps to one text
        // show or hide call on mStickerMgrInf. Code 3 carries the action text in msg.obj, and code
        // 5 hides both texts. Returning false lets the Handler's own handleMessage run as well.
        this.mGuideTextHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                CamLog.d("CameraApp", "[sticker] what : " + msg.what);
                switch (msg.what) {
                    case 1:
                        StickerMgr.this.mStickerMgrInf.showGuideText();
                        break;
                    case 2:
                        StickerMgr.this.mStickerMgrInf.hideGuideText();
                        break;
                    case 3:
                        String text = (String) msg.obj;
                        StickerMgr.this.mStickerMgrInf.showActionText(text);
                        break;
                    case 4:
                        StickerMgr.this.mStickerMgrInf.hideActionText();
                        break;
                    case 5:
                        StickerMgr.this.mStickerMgrInf.hideGuideText();
                        StickerMgr.this.mStickerMgrInf.hideActionText();
                        break;
                }
                return false;
            }
        });
        // Observer for changes under the sticker provider. It is registered in setInterface with
        // descendants included, so it sees each sub-URI the provider notifies, and its callbacks
        // run on the constructing thread's looper.
        this.mDBObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                CamLog.e("CameraApp", "onChange = " + uri.toString());
                String mode = StickerMgr.this.mInf.getSCInf().getCurShotMode();
                // Provider notifications are ignored unless the current shot mode is the rear or
                // front sticker mode.
                if ("mode_sticker".equals(mode) || "mode_front_sticker".equals(mode)) {
                    if (StickerDataProvider.matchCompleteDownloadedTab(uri)) {
                        // The last path segment must be a numeric tab id; Long.parseLong throws
                        // NumberFormatException otherwise.
                        StickerMgr.this.mStickerMgrInf.onStickerDownloadComplete(Long.parseLong(uri.getLastPathSegment()));
                    }
                    if (StickerDataProvider.matchDeleteTable(uri)) {
                        StickerMgr.this.mStickerMgrInf.onStickerTabDeleted(uri.getLastPathSegment());
                    }
                    // A preload-ready notice forces a full loadSticker unless the device state
                    // equals 1.
                    if (StickerDataProvider.matchNotifyPreloadReadyToUse(uri) && ST.get().getDevSt() != 1) {
                        StickerMgr.this.loadSticker(true);
                    }
                    if (StickerDataProvider.matchTriggerErrorCheck(uri)) {
                        CamLog.e("CameraApp", "[sticker] [Error] : toast call");
                        // The last path segment is parsed as an integer id. If TabBuilder recorded
                        // an ENOSPC failure for it, the storage-full toast is shown at once.
                        // Otherwise the toast appears only when a fresh storage check of the
                        // current storage fails.
                        if (TabBuilder.hasENOSPC(Integer.valueOf(uri.getLastPathSegment()))) {
                            StickerMgr.this.mStickerMgrInf.showErrorToast(StickerMgr.this.mInf.getSCInf().getActCtx().getString(R.string.storage_full_msg_1_internal), 3000);
                        } else if (!StickerMgr.this.mInf.getSCInf().checkStorage(0, StickerMgr.this.getSCInf().getCurStorage(), true)) {
                            StickerMgr.this.mStickerMgrInf.showErrorToast(StickerMgr.this.mInf.getSCInf().getActCtx().getString(R.string.storage_full_msg_1_internal), 3000);
                        }
                    }
                }
            }
        };
        this.mInf = inf;
        // This instance is passed as the engine's callback, so engine events come back through
        // infoListener, onContentTaken and onEngineStateChanged.
        this.mStickerSolutionMgr = new StickerSolutionMgr(inf, this);
        this.mStickerMgrInf = inf2;
        this.mTabContributor = new TabItemContributor(this.mInf.getSCInf().getActCtx());
    }

    /**
     * Lazily creates the shared instance under the class lock. Once it exists, inf and inf2 are
     * not applied, so a caller with a new context must follow up with setInterface.
     */
    public static synchronized StickerMgr getInstance(CtxInf inf, StickerMgrInf inf2) {
        StickerMgr stickerMgr;
        synchronized (StickerMgr.class) {
            if (sInstance == null) {
                sInstance = new StickerMgr(inf, inf2);
            }
            stickerMgr = sInstance;
        }
        return stickerMgr;
    }

    /**
     * Rebinds the shared instance to a new context and UI callback. It recreates the engine
     * manager if unbind cleared it, then flags a re-init when the preview GL view has changed. It
     * finally moves the provider observer to the new context's resolver.
     */
    public void setInterface(CtxInf inf, StickerMgrInf inf2) {
        this.mInf = inf;
        if (this.mStickerSolutionMgr == null) {
            this.mStickerSolutionMgr = new StickerSolutionMgr(inf, this);
        }
        if (this.mStickerSolutionMgr != null) {
            this.mStickerSolutionMgr.setInterface(this.mInf);
            // Must run after setInterface on the engine manager, because the hash comparison reads
            // the preview GL view through mInf.
            checkPrevHashAndUninit();
        }
        this.mStickerMgrInf = inf2;
        // Unregistering before registering keeps repeated setInterface calls from leaving more
        // than one registration of the same observer.
        this.mInf.getSCInf().getActCtx().getContentResolver().unregisterContentObserver(this.mDBObserver);
        this.mInf.getSCInf().getActCtx().getContentResolver().registerContentObserver(StickerDataProvider.CONTENT_URI, true, this.mDBObserver);
    }

    /**
     * Only flags a re-init; the actual teardown and re-init happen later inside initStickerEngine
     * on the GL thread. Example: the engine was initialised with view hash 42 and the preview view
     * is now a different object with hash 77, so needReInit becomes true. A stored hash of -1
     * never triggers it.
     */
    private void checkPrevHashAndUninit() {
        if (this.mStickerSolutionMgr != null && this.mStickerSolutionMgr.isInited() && this.mPrevHashAct != -1 && this.mPrevHashAct != this.mInf.getSCInf().getGLCtx().getPrevGLView().hashCode()) {
            this.mStickerSolutionMgr.setNeedReInit(true);
        }
    }

    @Override
    public ShotCtxInf getSCInf() {
        return this.mInf.getSCInf();
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable run) {
        this.mInf.getSCInf().removePostRunnable(run);
    }

    /**
     * The synchronized modifier guards only the queuing. The work itself runs later on the GL
     * thread, where engine calls must be made. A pending re-init is applied first, with
     * setWaitReady then setReinit, before the requested init or uninit.
     */
    public synchronized void initStickerEngine(final boolean isInit) {
        this.mInf.getSCInf().getGLCtx().getPrevGLView().queueEvent(new Runnable() {
            @Override
            public void run() {
                if (StickerMgr.this.mStickerSolutionMgr != null) {
                    if (StickerMgr.this.mStickerSolutionMgr.needReInit()) {
                        StickerMgr.this.mStickerSolutionMgr.setWaitReady();
                        StickerMgr.this.mStickerSolutionMgr.setReinit();
                    }
                    if (isInit) {
                        // The view hash is recorded before init, so checkPrevHashAndUninit can
                        // later detect a replaced preview view.
                        StickerMgr.this.mPrevHashAct = StickerMgr.this.mInf.getSCInf().getGLCtx().getPrevGLView().hashCode();
                        StickerMgr.this.mStickerSolutionMgr.initStickerEngine();
                        StickerMgr.this.mStickerSolutionMgr.setNeedReInit(false);
                    } else {
                        // Resetting the hash to -1 and the one-shot flag means isStickerAvailable
                        // stays false until the next one-shot preview callback.
                        StickerMgr.this.mPrevHashAct = -1;
                        StickerMgr.this.mIsOneShotReady = false;
                        StickerMgr.this.mStickerSolutionMgr.setWaitReady();
                        StickerMgr.this.mStickerSolutionMgr.unInitStickerEngine();
                    }
                }
            }
        });
    }

    /**
     * Engine init is deferred while the initial content decompression runs. loadSticker performs
     * it once content is ready. Otherwise the engine is initialised if it is not already.
     */
    public void onPreviewSurfaceChanged(int width, int height) {
        CamLog.i("CameraApp", "[sticker] onPreviewSurfaceChanged width : " + width + " / height : " + height);
        if (isDecompressing()) {
            CamLog.i("CameraApp", "[sticker] sticker engine lazy init");
            return;
        }
        checkPrevHashAndUninit();
        if (this.mStickerSolutionMgr != null && !this.mStickerSolutionMgr.isInited()) {
            initStickerEngine(true);
        }
    }

    @Override
    public void load() {
    }

    @Override
    public void start() {
    }

    @Override
    public void unload() {
        // unload and stop both queue an engine uninit and clear the avatar resource flag.
        initStickerEngine(false);
        StickerUtil.clearAvatarResourceFlag();
    }

    @Override
    public void unbind() {
        // Releases the shared instance, engine manager, tab map and observer only when exactly one
        // instance info remains. With more, everything is kept so another camera instance can keep
        // using the sticker engine.
        if (InstanceMgr.sInstanceInfos.size() == 1) {
            this.mStickerSolutionMgr = null;
            sInstance = null;
            if (this.mTabContributor != null) {
                this.mTabContributor.clearMap();
            }
            this.mInf.getSCInf().getActCtx().getContentResolver().unregisterContentObserver(this.mDBObserver);
            return;
        }
        CamLog.e("CameraApp", "do not unbind sticker must go on ");
    }

    @Override
    public void stop() {
        initStickerEngine(false);
        StickerUtil.clearAvatarResourceFlag();
    }

    @Override
    public void setDegree(int degree) {
        if (this.mStickerSolutionMgr != null) {
            this.mStickerSolutionMgr.setDegree(degree);
        }
    }

    protected void startRecording(boolean isAudioOn) {
        if (this.mStickerSolutionMgr != null) {
            int storage;
            String path;
            // Before recording it starts the heating warning, selects the external mic path for
            // the current orientation, and resolves the target storage.
            this.mInf.getSCInf().startHeatingWarning(true);
            AudioUtil.setUseBuiltInMicForRecording(this.mInf.getSCInf().getActCtx(), false);
            AudioUtil.setMicPath(this.mInf.getSCInf().getActCtx(), this.mInf.getSCInf().getOrientationDegree());
            int storageType = StorageUtil.convertStorageNameToType(this.mInf.getSCInf().getSettingValue("key_storage"));
            boolean isRecordingLimit = PropMgr.get(this).isCNASrecordingLimit(storageType);
            // When the recording limit applies to the chosen storage type, recording goes to
            // storage 0 and its directory. Otherwise it goes to the chosen storage and the current
            // directory.
            if (isRecordingLimit) {
                storage = 0;
            } else {
                storage = storageType;
            }
            if (isRecordingLimit) {
                path = this.mInf.getSCInf().getDir(storage);
            } else {
                path = this.mInf.getSCInf().getCurDir();
            }
            final String strOutputPath = path;
            final String strFileName = this.mInf.getSCInf().makeFileName(1, storage, strOutputPath, false, this.mInf.getSCInf().getSettingValue("key_mode"));
            // Maximum file size is the free space minus 1 MiB, capped at 2^32 − 1 bytes. Example:
            // 2 GiB free gives 2 GiB − 1 MiB, while 10 GiB free gives the cap of 4294967295.
            final long maxSize = Math.min(this.mInf.getSCInf().getFreeSpace(storage) - 1048576L, 4294967295L);
            // The engine's recording starts on the GL thread. The UI is notified right away,
            // before that queued call has run.
            this.mInf.getSCInf().getGLCtx().getPrevGLView().queueEvent(new Runnable() {
                @Override
                public void run() {
                    StickerMgr.this.mStickerSolutionMgr.startRecording(strOutputPath, strFileName, maxSize, 0L);
                }
            });
            this.mStickerMgrInf.onStartRecording(isAudioOn, strOutputPath, strFileName);
            showAvatarEditBtnIfNeeded();
            showStickerSoundOnOffBtnIfNeeded();
        }
    }

    /**
     * Returns the engine's result to the caller. Only an error result is forwarded here through
     * onContentTaken. A null result is replaced by an empty ContentsInformation, so the UI always
     * receives a content callback on failure. The UI is then told recording stopped, buttons are
     * refreshed, and presentation mode 8 is dismissed on the UI thread.
     */
    protected ContentsInformation stopRecording() {
        ContentsInformation ci = null;
        if (this.mStickerSolutionMgr != null) {
            ci = this.mStickerSolutionMgr.stopRecording();
            CamLog.d("CameraApp", "stopRecording ci = " + ci);
            if (ci != null && ci.isVideoError()) {
                onContentTaken(ci);
            } else if (ci == null) {
                onContentTaken(new ContentsInformation());
            }
        }
        this.mStickerMgrInf.onStopRecording();
        showAvatarEditBtnIfNeeded();
        showStickerSoundOnOffBtnIfNeeded();
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (StickerMgr.this.mInf.getSCInf().getAct().getPresentationMode() == 8) {
                    StickerMgr.this.mInf.getSCInf().getAct().dismissPresentation();
                }
            }
        });
        return ci;
    }

    protected void pauseRecording() {
        if (this.mStickerSolutionMgr != null) {
            this.mStickerSolutionMgr.pauseRecording();
        }
    }

    protected void resumeRecording() {
        if (this.mStickerSolutionMgr != null) {
            this.mStickerSolutionMgr.resumeRecording();
        }
    }

    /**
     * When the provider reports content ready, it initialises the engine if needed and reports tab
     * loading complete. Otherwise it only reports that decompression is in progress. forceReload
     * only affects the log line.
     */
    public void loadSticker(boolean forceReload) {
        CamLog.i("CameraApp", "[sticker] forceLoad : " + forceReload);
        if (StickerDBHelper.isContentReady(this.mInf.getSCInf().getActCtx())) {
            checkPrevHashAndUninit();
            if (this.mStickerSolutionMgr != null && !this.mStickerSolutionMgr.isInited()) {
                initStickerEngine(true);
            }
            this.mStickerMgrInf.onStickerTabLoadComplete();
            return;
        }
        this.mStickerMgrInf.onStickerDecompressing();
    }

    /**
     * Runs on the GL thread, and data must be non-null. When the new item uses a different
     * solution type than the current one and the engine is initialised, the old solution's sticker
     * is cleared first so two solutions do not draw at once. The selection is saved as the last
     * selected sticker even when the engine is not yet initialised.
     */
    public void setSticker(final ItemSticker data) {
        this.mInf.getSCInf().getGLCtx().getPrevGLView().queueEvent(new Runnable() {
            @Override
            public void run() {
                if (!(StickerMgr.this.mCurrentContentsItem == null || StickerMgr.this.mCurrentContentsItem.mSolutionType == data.mSolutionType || StickerMgr.this.mStickerSolutionMgr == null || !StickerMgr.this.mStickerSolutionMgr.isInited())) {
                    StickerMgr.this.mStickerSolutionMgr.setStickerNullBeforeAnotherStickerSet(StickerMgr.this.mCurrentContentsItem.mSolutionType);
                }
                StickerMgr.this.mCurrentContentsItem = data;
                StickerInformationPreferenceUtils.saveLastSelectedSticker(StickerMgr.this.getSCInf().getActCtx(), StickerMgr.this.mCurrentContentsItem.getUniqueKey());
                if (StickerMgr.this.mStickerSolutionMgr != null && StickerMgr.this.mStickerSolutionMgr.isInited()) {
                    // The "create_avatar" item is a placeholder entry, so the engine receives a
                    // null sticker instead of it.
                    if (StickerMgr.this.mCurrentContentsItem.mStickerId.equals("create_avatar")) {
                        StickerMgr.this.mStickerSolutionMgr.setSticker(null);
                    } else if (StickerMgr.this.mStickerSolutionMgr != null) {
                        StickerMgr.this.mStickerSolutionMgr.setSticker(data);
                    }
                }
            }
        });
    }

    /**
     * Camera frames are passed to the engine only while the engine manager exists. Image frames
     * and byte-array preview frames use separate feedFrame overloads.
     */
    public void onImageData(Image image) {
        if (this.mStickerSolutionMgr != null) {
            this.mStickerSolutionMgr.feedFrame(image);
        }
    }

    public void onPreviewFrame(byte[] previewData, CameraManager.CameraProxy camera) {
        if (this.mStickerSolutionMgr != null) {
            this.mStickerSolutionMgr.feedFrame(previewData, camera);
        }
    }

    /**
     * Capture needs an initialised engine with the sticker fully loaded. If not, the snapshot
     * state is reset to 0 and false is returned. Otherwise the pre-capture hook runs and the state
     * is set to 2 before the engine takes the picture.
     */
    public boolean doTakePicture() {
        if (this.mStickerSolutionMgr == null || !this.mStickerSolutionMgr.isInited() || !this.mStickerSolutionMgr.isStickerLoadComplete()) {
            SSC.get(this.mInf).setSnapShotState(0);
            return false;
        }
        this.mInf.getSCInf().onTakePictureBefore();
        SSC.get(this.mInf).setSnapShotState(2);
        return this.mStickerSolutionMgr.doTakePicture();
    }

    protected boolean isExpand() {
        return this.mIsExpand;
    }

    protected void setExpand(boolean mIsExpand) {
        this.mIsExpand = mIsExpand;
    }

    protected void toggleExpand() {
        this.mIsExpand = !this.mIsExpand;
    }

    @Override
    public void onClick() {
    }

    /**
     * Only logs the URI and always returns null.
     */
    public ItemSticker applyAvatar(String uri) {
        CamLog.i("CameraApp", "avatar uri : " + uri);
        return null;
    }

    public boolean isStickerAvailable() {
        // True only after a one-shot preview callback since the last uninit, with an initialised
        // engine.
        return this.mIsOneShotReady && this.mStickerSolutionMgr != null && this.mStickerSolutionMgr.isInited();
    }

    /**
     * Marks the preview as delivering frames and sets render mode 0 on the preview view. It then
     * follows the same deferred-init rule as onPreviewSurfaceChanged.
     */
    public void onOneShotPreviewCallback() {
        this.mIsOneShotReady = true;
        this.mInf.getSCInf().getGLCtx().getPrevGLView().setRenderMode(0);
        if (isDecompressing()) {
            CamLog.i("CameraApp", "[sticker] sticker engine lazy init");
            return;
        }
        checkPrevHashAndUninit();
        if (this.mStickerSolutionMgr != null && !this.mStickerSolutionMgr.isInited()) {
            initStickerEngine(true);
        }
    }

    public SolutionBase getStickerSolutionEngine() {
        if (this.mStickerSolutionMgr != null) {
            return this.mStickerSolutionMgr.getStickerSolutionEngine();
        }
        return null;
    }

    @Override
    public int getOrientation() {
        return this.mInf.getSCInf().getCamCtx().getDisplayOrientation();
    }

    @Override
    public void onContentTaken(ContentsInformation ci) {
        this.mStickerMgrInf.onContentTaken(ci);
    }

    /**
     * Joins the engine's non-empty action strings, each followed by a newline. Example: {"Smile",
     * "", "Blink"} gives "Smile\nBlink\n". It posts that text as message 3 only when
     * showActionGuide is set. It returns true whenever at least one action exists, shown or not.
     * The engine manager and its engine must be non-null.
     */
    private boolean processActionGuide(boolean showActionGuide) {
        String[] actions = this.mStickerSolutionMgr.getStickerSolutionEngine().getActionStringList();
        if (actions != null) {
            String str = "";
            for (String action : actions) {
                if (!TextUtils.isEmpty(action)) {
                    str = str + action + "\n";
                }
            }
            if (!TextUtils.isEmpty(str)) {
                if (showActionGuide) {
                    Message msg = this.mGuideTextHandler.obtainMessage(3);
                    msg.obj = str;
                    this.mGuideTextHandler.sendMessage(msg);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches engine events by code; the log labels name them. 100 is a face count change, 101
     * a face action done, 102 a sticker change start (state 0) or done (state 100), and 103 sets
     * the face count. 104 is sticker change completed and 106 is max recording file size reached.
     * 105 and 107 are ignored.
     */
    @Override
    public void infoListener(int action, Object obj) {
        switch (action) {
            case 100:
                // The two face-guided sticker types use mDetectedFace as a latch. Example: the
                // previous count is 0, the latch is off and 1 face arrives. The latch turns on,
                // pending show-guide and show-action messages are cancelled, and the action guide
                // is shown if the sticker is loaded. If it has no actions, the guide is hidden.
                if (this.mStickerSolutionMgr.getCurrentStickerType() == StickerSolutionMgr.SOLUTION_INDEX_ARC_STICKER || this.mStickerSolutionMgr.getCurrentStickerType() == StickerSolutionMgr.SOLUTION_INDEX_ALRARO_STICKER) {
                    int count = 0;
                    if (obj != null) {
                        count = ((Integer) obj).intValue();
                    }
                    if (!this.mDetectedFace) {
                        if (this.mPreviousFaceCount < 1 && count > 0) {
                            this.mDetectedFace = true;
                            this.mGuideTextHandler.removeMessages(1);
                            this.mGuideTextHandler.removeMessages(3);
                            boolean isProcessed = processActionGuide(this.mStickerSolutionMgr.getStickerSolutionEngine().isStickerLoadCompleted());
                            CamLog.d("CameraApp", "[sticker] Action list : " + isProcessed);
                            if (!isProcessed) {
                                this.mGuideTextHandler.sendEmptyMessage(2);
                            }
                        } else if (count == 0 && this.mStickerSolutionMgr.getCurrentStickerType() == StickerSolutionMgr.SOLUTION_INDEX_ALRARO_STICKER) {
                            this.mGuideTextHandler.sendEmptyMessageDelayed(1, 500);
                        }
                    } else if (count == 0) {
                        this.mGuideTextHandler.sendEmptyMessageDelayed(1, 500);
                    } else {
                        this.mGuideTextHandler.removeMessages(1);
                        this.mGuideTextHandler.sendEmptyMessage(2);
                    }
                    this.mPreviousFaceCount = count;
                    CamLog.d("CameraApp", "[sticker] faceCount : " + count);
                } else if (this.mStickerSolutionMgr.getCurrentStickerType() != -1) {
                    int detectedFaceCount = ((Integer) obj).intValue();
                    this.mGuideTextHandler.removeMessages(1);
                    this.mGuideTextHandler.removeMessages(4);
                    this.mGuideTextHandler.removeMessages(5);
                    this.mGuideTextHandler.removeMessages(3);
                    this.mGuideTextHandler.removeMessages(2);
                    if (detectedFaceCount == 0) {
                        this.mGuideTextHandler.sendEmptyMessage(1);
                    } else {
                        this.mGuideTextHandler.sendEmptyMessage(2);
                    }
                    this.mPreviousFaceCount = detectedFaceCount;
                    CamLog.d("CameraApp", "[sticker] face count : " + detectedFaceCount);
                }
                CamLog.d("CameraApp", "[sticker] INFO_FACE_COUNT_CHANGED ");
                return;
            case 101:
                CamLog.d("CameraApp", "[sticker] INFO_FACE_ACTION_DONE");
                // Cancels any pending guide or action text and hides both texts, since the
                // required action has been performed.
                this.mGuideTextHandler.removeMessages(1);
                this.mGuideTextHandler.removeMessages(3);
                this.mGuideTextHandler.sendEmptyMessage(5);
                return;
            case 102:
                if (obj != null) {
                    int state = ((Integer) obj).intValue();
                    // State 0 (change start) resets the face latch and hides all texts. State 100
                    // (change done) shows the guide after 1500 ms only when no face has been seen
                    // and the last count is below 1. Other states are ignored.
                    if (state != 0) {
                        if (100 == state) {
                            CamLog.d("CameraApp", "[sticker] INFO_STICKER_CHANGE done");
                            if (!(this.mDetectedFace || this.mPreviousFaceCount >= 1)) {
                                this.mGuideTextHandler.sendEmptyMessageDelayed(1, 1500);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    this.mDetectedFace = false;
                    this.mGuideTextHandler.removeMessages(1);
                    this.mGuideTextHandler.removeMessages(3);
                    this.mGuideTextHandler.sendEmptyMessage(5);
                    CamLog.d("CameraApp", "[sticker] INFO_STICKER_CHANGE start");
                    return;
                }
                return;
            case 103:
                if (obj != null) {
                    this.mPreviousFaceCount = ((Integer) obj).intValue();
                    CamLog.d("CameraApp", "[sticker] INFO_SET_FACE_COUNT : " + this.mPreviousFaceCount);
                    return;
                }
                return;
            case 104:
                CamLog.d("CameraApp", "[sticker] INFO_STICKER_CHANGE_COMPLETED");
                // The action guide is shown only when faces are already present. The sound setting
                // is then applied, and the buttons are refreshed for the newly loaded sticker.
                processActionGuide(this.mPreviousFaceCount > 0);
                if (this.mStickerSolutionMgr.isSoundSticker()) {
                    this.mStickerSolutionMgr.setSoundOnOff(this.mSoundOnOff);
                } else {
                    this.mStickerSolutionMgr.setSoundOnOff(false);
                }
                showStickerSoundOnOffBtnIfNeeded();
                showAvatarEditBtnIfNeeded();
                return;
            case 105:
                return;
            case 106:
                this.mStickerMgrInf.onStickerRecordingMaxFileSizeReached();
                return;
            case 107:
                return;
            default:
                CamLog.d("CameraApp", "[sticker] action : " + action);
                return;
        }
    }

    @Override
    public void onEngineStateChanged(boolean isValidPrevGL) {
        // Re-applies the current sticker after the engine changes state. This happens only when
        // the preview has delivered frames, the preview GL view is valid, and the item is still
        // the last saved selection.
        if (this.mIsOneShotReady && isValidPrevGL && this.mCurrentContentsItem != null && this.mCurrentContentsItem.getUniqueKey().equals(StickerInformationPreferenceUtils.getLastSelectedStickerUniqueKey(getSCInf().getActCtx()))) {
            setSticker(this.mCurrentContentsItem);
        }
    }

    public void onDegreeChanged(int degree) {
        if (this.mStickerSolutionMgr != null) {
            this.mStickerSolutionMgr.setCurrentOrientationDegree(degree);
        }
    }

    /**
     * Starts the avatar app in create mode with request code 10. On a secure camera over a screen
     * lock, the keyguard must be dismissed first, and the activity starts only from the success
     * callback. A missing activity on the direct path is logged and ignored.
     */
    public void launchCreateAvatar(final Activity curActivity) {
        try {
            CamLog.i("CameraApp", "launchCreateAvatar");
            AppControlUtil.setAvatarActivityLaunched(true);
            final Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setClassName("com.arcsoft.app.humanavatar", "com.arcsoft.app.humanavatar.ui.MainActivity");
            intent.putExtra("mode", "create_avatar");
            KeyguardManager km = (KeyguardManager) curActivity.getSystemService("keyguard");
            if (SecureImageUtil.isSecureCamera() && SecureImageUtil.getScreenLock(curActivity) && km != null) {
                km.requestDismissKeyguard(curActivity, new KeyguardManager.KeyguardDismissCallback() {
                    @Override
                    public void onDismissSucceeded() {
                        curActivity.startActivityForResult(intent, 10);
                    }
                });
            } else {
                curActivity.startActivityForResult(intent, 10);
            }
        } catch (ActivityNotFoundException e) {
            CamLog.e("CameraApp", "My avatar App is not inatalled.");
        }
    }

    public void launchEditAvatar() {
        // The current item's sticker id must be numeric; Integer.parseInt throws
        // NumberFormatException otherwise. mCurrentContentsItem must also be non-null.
        Uri uri = AvatarProfile.buildAvatarRowUri(Integer.parseInt(this.mCurrentContentsItem.mStickerId));
        CamLog.i("CameraApp", "launch Avatar Edit uri : " + uri);
        if (uri != null) {
            try {
                AppControlUtil.setAvatarActivityLaunched(true);
                // Edit mode with request code 11 passes the avatar row URI as a string extra. It
                // uses the same keyguard-dismiss rule as launchCreateAvatar.
                final Intent intent = new Intent("android.intent.action.EDIT");
                intent.setClassName("com.arcsoft.app.humanavatar", "com.arcsoft.app.humanavatar.ui.MainActivity");
                intent.putExtra("mode", "edit_avatar");
                intent.putExtra("edit_avatar_uri", uri.toString());
                KeyguardManager km = (KeyguardManager) this.mInf.getSCInf().getActCtx().getSystemService("keyguard");
                if (SecureImageUtil.isSecureCamera() && SecureImageUtil.getScreenLock(this.mInf.getSCInf().getActCtx()) && km != null) {
                    km.requestDismissKeyguard(this.mInf.getSCInf().getAct(), new KeyguardManager.KeyguardDismissCallback() {
                        @Override
                        public void onDismissSucceeded() {
                            StickerMgr.this.mInf.getSCInf().getAct().startActivityForResult(intent, 11);
                        }
                    });
                } else {
                    this.mInf.getSCInf().getAct().startActivityForResult(intent, 11);
                }
            } catch (ActivityNotFoundException e) {
                CamLog.e("CameraApp", "My avatar App is not inatalled.");
            }
        }
    }

    public void launchARCamera() {
        Context context = this.mInf.getSCInf().getActCtx();
        // With an accessibility service enabled, a short toast is shown instead of launching. A
        // disabled AR camera package only logs.
        if (ViewUtil.isAccessibilityServiceEnabled(context)) {
            Toast.makeText(context, String.format(context.getString(R.string.unavailable_talkback_cineshot), new Object[]{context.getString(R.string.ar_camera_function_name)}), 0).show();
        } else if (StickerPreloadPackageUtil.isEnabledARCameraPackage(context)) {
            try {
                CamLog.i("CameraApp", "launch ARCamera");
                AppControlUtil.setArCameraActivityLaunched(true);
                int i;
                final Intent intent = new Intent();
                intent.setClassName("com.lge.arcamera", "com.lge.arcamera.MainActivity");
                intent.setFlags(4194304);
                String str = "ARCameraDirection";
                // The direction extra is 0 for the rear camera and 1 for the front camera.
                if (this.mInf.getSCInf().getCamCtx().isRearCamera()) {
                    i = 0;
                } else {
                    i = 1;
                }
                intent.putExtra(str, i);
                KeyguardManager km = (KeyguardManager) this.mInf.getSCInf().getAct().getSystemService("keyguard");
                if (SecureImageUtil.isSecureCamera() && SecureImageUtil.getScreenLock(this.mInf.getSCInf().getAct()) && km != null) {
                    km.requestDismissKeyguard(this.mInf.getSCInf().getAct(), new KeyguardManager.KeyguardDismissCallback() {
                        @Override
                        public void onDismissSucceeded() {
                            // The contents-added flag and the LDB intent are sent just before
                            // startActivity, on both the keyguard and the direct path.
                            StickerMgr.this.mInf.getSCInf().setContentsAddedAvailable();
                            LdbUtil.sendLDBIntent(StickerMgr.this.mInf.getSCInf().getActCtx(), "3d_ar_effect");
                            StickerMgr.this.mInf.getSCInf().getAct().startActivity(intent);
                        }
                    });
                } else {
                    this.mInf.getSCInf().setContentsAddedAvailable();
                    LdbUtil.sendLDBIntent(this.mInf.getSCInf().getActCtx(), "3d_ar_effect");
                    this.mInf.getSCInf().getAct().startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                CamLog.e("CameraApp", "ARCamera App is not installed.");
            }
        } else {
            CamLog.e("CameraApp", "ARCamera App is not enabled!!!!!.");
        }
    }

    protected boolean isRecording() {
        // Recording counts when the video state equals 512 or the engine itself reports recording.
        // It is false whenever the engine manager or its engine is missing.
        return this.mStickerSolutionMgr != null && this.mStickerSolutionMgr.getStickerSolutionEngine() != null && (ST.get().getVidSt() == 512 || this.mStickerSolutionMgr.getStickerSolutionEngine().isRecording());
    }

    /**
     * Posted to the UI thread and skipped when no sticker is selected. The avatar edit icon is
     * visible (0) only for solution type 4 with no recording, no timer set and no create
     * placeholder selected. In every other case it is hidden (8).
     */
    public void showAvatarEditBtnIfNeeded() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (StickerMgr.this.mCurrentContentsItem != null) {
                    if (StickerMgr.this.mCurrentContentsItem.mSolutionType != 4) {
                        StickerMgr.this.mStickerMgrInf.setVisibilityAvatarEditIcon(8);
                    } else if (StickerMgr.this.isRecording() || StateDirector.FUNC.TIMER.isSet() || "create_avatar".equals(StickerMgr.this.mCurrentContentsItem.mStickerId)) {
                        StickerMgr.this.mStickerMgrInf.setVisibilityAvatarEditIcon(8);
                    } else {
                        StickerMgr.this.mStickerMgrInf.setVisibilityAvatarEditIcon(0);
                    }
                }
            }
        });
    }

    /**
     * Same pattern as the avatar icon. The sound button is visible only for solution type 1 when
     * the engine reports a sound sticker, nothing is recording and no timer is set.
     */
    public void showStickerSoundOnOffBtnIfNeeded() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (StickerMgr.this.mCurrentContentsItem != null) {
                    if (StickerMgr.this.mCurrentContentsItem.mSolutionType != 1) {
                        StickerMgr.this.mStickerMgrInf.setVisibilitySoundOnOffButton(8);
                    } else if (StickerMgr.this.isRecording() || StateDirector.FUNC.TIMER.isSet() || !StickerMgr.this.mStickerSolutionMgr.isSoundSticker()) {
                        StickerMgr.this.mStickerMgrInf.setVisibilitySoundOnOffButton(8);
                    } else {
                        StickerMgr.this.mStickerMgrInf.setVisibilitySoundOnOffButton(0);
                    }
                }
            }
        });
    }

    public boolean isAvatarCreateSelected() {
        // False on devices without avatar support even if the placeholder is selected.
        if (FunctionProperties.isSupportedAvatar() && this.mCurrentContentsItem != null) {
            return "create_avatar".equals(this.mCurrentContentsItem.mStickerId);
        }
        return false;
    }

    public void useSolution(int type) {
        if (this.mStickerSolutionMgr != null) {
            this.mStickerSolutionMgr.setDrawingSolution(type);
        }
    }

    public void deleteRealContentFiles(String deletedStickerId) {
        // Delegates to the tab contributor's editable-item check.
        this.mTabContributor.checkEditableItems();
    }

    /**
     * Starts the initial decompression through a provider call unless it is already running. The
     * provider's getType for the trigger URI returns a ';'-separated string whose first token is
     * the call method name.
     */
    public void Decompress() {
        if (isDecompressing()) {
            CamLog.d("CameraApp", "now decompress running...");
            return;
        }
        ContentResolver contentResolver = this.mInf.getSCInf().getActCtx().getContentResolver();
        String[] p1List = contentResolver.getType(StickerDataProvider.TRIGGER_START_INITIAL_DECOMPRESS).split(";");
        contentResolver.call(StickerDataProvider.CONTENT_URI, p1List[0], null, null);
    }

    /**
     * Uses the same getType convention. The first token is the call method and the second is the
     * Bundle key holding the boolean result.
     */
    public boolean isDecompressing() {
        ContentResolver contentResolver = this.mInf.getSCInf().getActCtx().getContentResolver();
        String[] p1List = contentResolver.getType(StickerDataProvider.QUERY_IS_INITIAL_DECOMPRESSING).split(";");
        return contentResolver.call(StickerDataProvider.CONTENT_URI, p1List[0], null, null).getBoolean(p1List[1]);
    }

    /**
     * Works in normalised GL coordinates. The bar height is the navigation bar plus the command
     * button height, divided by the first LCD dimension and halved, then shifted by −1 and by the
     * centre Y. Example: bars 300, dds[0] 2400 and centre Y 0.5 give |0.0625 − 1 − 0.5| = 1.4375,
     * and 0.5 + 1.4375 = 1.9375.
     */
    public float getFromYonShutterAnimation(Position pos) {
        int cbHeight = RC.get(this.mInf.getSCInf().getActCtx()).getCommandButtonHeight();
        int barsHeight = RC.get(this.mInf.getSCInf().getActCtx()).getNavibarHeight() + cbHeight;
        int[] dds = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true);
        float fromY = Math.abs((float) barsHeight / dds[0] / 2.0f - 1.0f - pos.centerY());
        return pos.centerY() + fromY;
    }

    public TabItemContributor getTabContributor() {
        return this.mTabContributor;
    }

    /**
     * Same getType and call convention as isDecompressing, applied to preload readiness.
     */
    public boolean isPreloadReadyToUse() {
        ContentResolver contentResolver = this.mInf.getSCInf().getActCtx().getContentResolver();
        String[] p1List = contentResolver.getType(StickerDataProvider.QUERY_READY_TO_USE_PRELOAD).split(";");
        return contentResolver.call(StickerDataProvider.CONTENT_URI, p1List[0], null, null).getBoolean(p1List[1]);
    }

    /**
     * When the panel is expanded, the drum UI and, in more-mode, the mode close button are hidden.
     * With a sticker selected, the buttons are refreshed and the guide text is shown only when the
     * last face count is exactly 0. A count of -1 hides it.
     */
    public void processDisplayMoved(boolean isDrum) {
        if (this.mIsExpand) {
            this.mInf.getSCInf().getUspZoneMgr().setDrumUIVisibility(8);
            if (this.mInf.getSCInf().getUspZoneMgr().isUspMoreMode()) {
                this.mInf.getSCInf().getUspZoneMgr().setModeCloseBtnVisibility(8);
            }
        }
        if (this.mCurrentContentsItem != null) {
            if (this.mCurrentContentsItem.mSolutionType == 4) {
                showAvatarEditBtnIfNeeded();
            }
            showStickerSoundOnOffBtnIfNeeded();
            if (this.mPreviousFaceCount == 0) {
                this.mGuideTextHandler.sendEmptyMessage(1);
            } else {
                this.mGuideTextHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Builds a full-width box sized from the second LCD dimension. Its height is the close-button
     * background height in more-mode, otherwise 2.5% of the size. The box is centred horizontally
     * at the parent bottom and lifted by the mode area's bottom margin.
     */
    public Position getUSPPosition(Position pos) {
        Position result = new Position();
        GLPosParam param = new GLPosParam(this);
        int wcolumn = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true)[1];
        int hcolumn;
        if (this.mInf.getSCInf().getUspZoneMgr().isUspMoreMode()) {
            hcolumn = this.mInf.getSCInf().getAct().getDrawable(R.drawable.camera_icon_modeclose_text_bg_normal).getIntrinsicHeight();
        } else {
            hcolumn = RC.get(this.mInf).getSizeByPercentage(true, 0.025f);
        }
        int bottomModeArea = this.mInf.getSCInf().getUspZoneMgr().getBottomMarginModeArea(hcolumn);
        param.setSize(wcolumn, hcolumn);
        param.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        param.setMargin(0, 0, 0, bottomModeArea);
        result.set(param.glPosParam(pos));
        return result;
    }

    @Override
    public void init() {

    }

    /**
     * Returns -1 when the engine manager has been released.
     */
    public int getCurrentStickerType() {
        if (this.mStickerSolutionMgr != null) {
            return this.mStickerSolutionMgr.getCurrentStickerType();
        }
        return -1;
    }

    public boolean getSoundOnOff() {
        return this.mSoundOnOff;
    }

    /**
     * The engine manager must be non-null; unlike most methods here, this one does not check for
     * null.
     */
    public void setSoundOnOff(boolean soundOnOff) {
        this.mSoundOnOff = soundOnOff;
        this.mStickerSolutionMgr.setSoundOnOff(this.mSoundOnOff);
    }

    public String getSoundOnOffDescription() {
        Resources resources = getSCInf().getActCtx().getResources();
        // The on or off format string receives the localised sticker sound label as its argument.
        // The ByState variant below does the same for a given state rather than the stored one.
        return resources.getString(this.mSoundOnOff ? R.string.camera_feature_on : R.string.camera_feature_off, new Object[]{resources.getString(R.string.description_sticker_sound)});
    }

    public String getSoundOnOffDescriptionByState(boolean soundOnOff) {
        Resources resources = getSCInf().getActCtx().getResources();
        return resources.getString(soundOnOff ? R.string.camera_feature_on : R.string.camera_feature_off, new Object[]{resources.getString(R.string.description_sticker_sound)});
    }

    @Override
    public void onPressed(boolean down) {
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    /**
     * Flips the stored choice and forwards it to the engine through setSoundOnOff.
     */
    public void toggleSoundOnOff() {
        setSoundOnOff(!getSoundOnOff());
    }

    public boolean getIsARCameraBubblePopupShownInstant() {
        return this.mIsARCameraBubblePopupShownInstant;
    }

    public void setIsARCameraBubblePopupShownInstant(boolean isARCameraBubblePopupShownInstant) {
        this.mIsARCameraBubblePopupShownInstant = isARCameraBubblePopupShownInstant;
    }

    /**
     * This manager draws no GL view of its own, so both view getters return null.
     */
    @Override
    public GLViewBase getGLView() {
        return null;
    }

    @Override
    public GLViewBase getParentView() {
        return null;
    }
}
