/*
 * Runs the sticker shot mode. It lays out a GL shutter, a horizontal sticker list, a tab list and
 * an expand button, passes camera frames to StickerMgr, and turns the sticker engine's output into
 * saved photos and videos. A tap on the shutter takes a picture through the AutoMode shutter path.
 * A long press or the record button starts a recording, timed by the inner RecordingTimer, while
 * StickerMgr calls back through the StickerMgrInf methods for guide text, tab loading and captured
 * content. The usual order is init, createGLcomponent, onGLSurfaceViewInitialized for layout, then
 * load and start, with stop, unload and unbind undoing them; the expand state kept in StickerMgr
 * decides whether the list sits raised with the tab list and utility buttons shown, and ST video
 * state 512 (set on start) and 768 (set on pause) drive the recording UI.
 */
package com.lge.camera.app.shotMode.sticker;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Image;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.engine.gestureShot.GestureShutterMgr;
import com.lge.camera.app.shotMode.AutoMode;
import com.lge.camera.app.shotMode.cmd.CmdOnPictureSizeChanged;
import com.lge.camera.app.shotMode.cmd.CmdPictureCallbackAfter;
import com.lge.camera.app.shotMode.cmd.CmdQFLCAF;
import com.lge.camera.app.shotMode.cmd.CmdQFLChangeShotmode;
import com.lge.camera.app.shotMode.cmd.CmdQFLRatio;
import com.lge.camera.app.shotMode.cmd.CmdQFLTimer;
import com.lge.camera.app.shotMode.cmd.DoAfterSaveImageSaversCmd;
import com.lge.camera.app.shotMode.cmd.SaveStickerImageCmd;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersSticker;
import com.lge.camera.app.shotMode.sticker.contents.db.StickerDataProvider;
import com.lge.camera.app.shotMode.sticker.contents.db.StickerItemContributor;
import com.lge.camera.app.shotMode.sticker.contents.db.TabItemContributor;
import com.lge.camera.app.shotMode.sticker.gl.GLStickerButton;
import com.lge.camera.app.shotMode.sticker.gl.ItemSticker;
import com.lge.camera.app.shotMode.sticker.gl.ItemStickerTab;
import com.lge.camera.app.shotMode.sticker.gl.ResizableTabListView;
import com.lge.camera.app.shotMode.sticker.gl.StickerListExpendedInterface;
import com.lge.camera.app.shotMode.sticker.gl.StickerListInterface;
import com.lge.camera.app.shotMode.sticker.gl.StickerListView;
import com.lge.camera.app.shotMode.sticker.solutions.ContentsInformation;
import com.lge.camera.app.shotMode.sticker.solutions.SolutionBase;
import com.lge.camera.app.shotMode.sticker.ui.StickerExpandBtn;
import com.lge.camera.app.shotMode.sticker.ui.StickerShutterBtn;
import com.lge.camera.app.shotMode.sticker.utils.SmartWorldCheckTask;
import com.lge.camera.app.shotMode.sticker.utils.StickerInformationPreferenceUtils;
import com.lge.camera.app.shotMode.sticker.utils.StickerModeSizeCalculator;
import com.lge.camera.app.shotMode.sticker.utils.StickerPreloadPackageUtil;
import com.lge.camera.app.shotMode.sticker.utils.StickerUtil;
import com.lge.camera.components.RotateImageButton;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.constants.MultimediaProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.file.FileManager;
import com.lge.camera.file.MediaSaveService;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemCAF;
import com.lge.camera.gl.component.qfl.GLQFLItemRatio;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemTimer;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.preview.GLPreviewRenderer;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.InstanceMgr;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.SSC;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.RecordingTimeView;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.LoadingBtn;
import com.lge.camera.ui.shutter.RecPauseResumeBtn;
import com.lge.camera.ui.timer.TimerMgr;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.FileUtil;
import com.lge.camera.util.IntentBroadcastUtil;
import com.lge.camera.util.PackageUtil;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.TelephonyUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;
import com.lge.camera.util.ldb.LdbSender;
import com.lge.camera.util.ldb.LdbUtil;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the callbacks of the sticker shutter, the expand button, the record-pause button,
 * StickerMgr and the GL preview animation, so each of these widgets reports back to this mode.
 */
public class StickerMode extends AutoMode
        implements CmdPictureCallbackAfter.CmdPictureCallbackAfterInf, StickerShutterBtn.StickerBtnInf,
        StickerExpandBtn.StickerTabExpandBtnInf, RecPauseResumeBtn.RecPauseResumeBtnInf, StickerMgr.StickerMgrInf,
        GLPreviewRenderer.GLAnimationListener {

    /**
     * SECOND is only compared with mTimeUnit to pick the hh:mm:ss text format. MILLISECOND
     * supplies the 1000 ms period of the recording timer.
     */
    protected static final long SECOND = 1L;
    protected static final long MILLISECOND = 1000L;

    /**
     * Obtained through StickerMgr.getInstance in init. unbind releases it only for the last
     * finishing instance, so many methods here guard against it being null.
     */
    public StickerMgr mStickerMgr = null;
    public StickerExpandBtn mStickerExpandBtn = null;
    protected StickerShutterBtn mStickerShutterBtn = null; // shutter
    public GLViewGroup mStickerShutterGroup = null;
    public RecordingTimeView mTimeView = null;
    public RecPauseResumeBtn mRecPauseResumeBtn = null;

    /**
     * mTimeUnit stays SECOND in this class, so updateRecTimeText and setRecTime take the hh:mm:ss
     * branch unless the MMS rule applies.
     */
    protected long mTimeUnit = SECOND;
    protected long mTimerInterval = MILLISECOND;
    /**
     * mTimer and mRecTimer are created together in setRecTime and dropped together in
     * stopRecTimer. mTimerStopSync guards both, so a stop and a restart don't interleave.
     */
    protected RecordingTimer mRecTimer = null;
    protected Timer mTimer = null;
    protected Object mTimerStopSync = new Object();

    protected RotateImageButton mAvatarEditButton;

    protected RotateImageButton mStickerSoundOnOffButton;

    protected ResizableTabListView mTabListView = null;
    protected StickerListView mStickerListView = null;
    protected GLImage mStickerAreaBG = null;
    protected GLImage mStickerShutterAnimation = null;
    protected LoadingBtn mLoadingView = null;
    /**
     * Tab path and index, and avatar id and index, are captured when the user picks an item for
     * deletion; deleteSticker and deleteAvatar read them later, and -1 means nothing was picked.
     */
    private String mDeletedTabPath = "";
    private String mDeletedAvatarId = "";
    private int mIndexToDeleteAvatar = -1;
    private int mIndexToDeleteStickerTab = -1;
    /**
     * True while the swap and gallery buttons are shrunk for the AE bar. It keeps onShowAEBar and
     * onHideAEBar from applying their animations twice, and unloadGLcomponent resets it.
     */
    private boolean mIsSwapBtnResized = false;

    /**
     * Set when the previous mode used shutter layout type 5, the type this mode returns. The list,
     * tab list, expand button and shutter then stay hidden until the first sticker is selected.
     */
    boolean lazyShowShutters = false;
    /**
     * Index 0 holds the button's laid-out position; index 1 holds the 80% size used while the AE
     * bar is visible.
     */
    private Position[] mGallerySizeLimit = new Position[2];
    private Position[] mSwapSizeLimit = new Position[2];
    /**
     * Vertical distance between the collapsed list and the raised list. initGLViewLayout
     * recomputes it, so this literal only applies before layout.
     */
    private float UI_EXPAND_GAP = 0.09600001f;
    /**
     * Expand button center Y minus shutter center Y, measured once in layout so the expand button
     * can follow the shutter as the list moves.
     */
    private float mDeltaCenterYBetweenShutterAndExpandBtn = 0;

    /**
     * Media store URI registered when recording starts and handed to addVideo when the file is
     * saved.
     */
    protected Uri mUri = null;

    //layout for additional UI
    private RelativeLayout mStickerMenu = null;
    /**
     * Looked up in createUi's UI-thread runnable and null until it has run, which is why the show
     * and hide helpers null-check them.
     */
    private RotateLayout mGuideLayout = null;
    private RotateLayout mActionLayout = null;
    private RelativeLayout mBubblePopup = null;
    private RelativeLayout mArCameraPopup = null;

    /**
     * mShotModeName is what onAnimationDone compares with the current shot mode to tell whether
     * this mode is still active.
     */
    public StickerMode(ShotCtxInf shotCtxInf) {
        super(shotCtxInf);
        CamLog.i("CameraApp", "[sticker] create StickerMode");
        mShotModeName = "mode_sticker";
    }

    @Override
    public void init() {
        // StickerMgr receives this twice, as mode and as callback interface. load and start set
        // the same pair again because the manager can outlive one instance of this mode.
        mStickerMgr = StickerMgr.getInstance(this, this);

        mTimeView = new RecordingTimeView(this);
        mRecPauseResumeBtn = new RecPauseResumeBtn(this);

        mStickerExpandBtn = new StickerExpandBtn(this);
        mStickerShutterBtn = new StickerShutterBtn(this);
        mLoadingView = new LoadingBtn(getSCInf());

        // The manager itself is registered in mBtnBases alongside the widgets before super.init()
        // runs.
        mBtnBases.add(mStickerMgr);
        mBtnBases.add(mTimeView);
        mBtnBases.add(mRecPauseResumeBtn);
        mBtnBases.add(mStickerExpandBtn);
        mBtnBases.add(mStickerShutterBtn);
        mBtnBases.add(mLoadingView);

        super.init();
    }

    @Override
    public void unbind() {
        super.unbind();

        // onOneShotPreviewCallback may have left this mode as the GL animation listener, so the
        // listener is cleared before the fields below are nulled.
        if (getSCInf().getGLCtx() != null) {
            getSCInf().getGLCtx().setAnimationListner(null);
        }

        // Only when a single instance remains and the activity is finishing is the shared manager
        // unbound and dropped; otherwise it stays for the instance still using it.
        if (InstanceMgr.sInstanceInfos.size() == 1 && getSCInf().getAct().isFinishing()) {
            // release only when the last instance is finishing
            if (mStickerMgr != null) {
                mStickerMgr.unbind();
                mStickerMgr = null;
            }
        }

        // The timer is stopped under the same lock that setRecTime holds while creating it.
        synchronized (mTimerStopSync) {
            stopRecTimer();
        }

        mTimeView = null;
        mStickerShutterGroup = null;
        mRecPauseResumeBtn = null;
        mStickerExpandBtn = null;
        mStickerShutterBtn = null;
        mStickerAreaBG = null;
        mStickerShutterAnimation = null;

        // The queue is cleared and nulled; onContentTaken creates a new one if a picture still
        // arrives.
        mImageSaveQueue.clear();
        mImageSaveQueue = null;

        mLoadingView = null;
    }

    @Override
    public void load() {
        super.load();

        // Coming back from mode_front_sticker keeps the expand state and the list position as the
        // swap left them. From any other mode, the list is collapsed and edit mode is turned off.
        mStickerMgr.setInterface(this, this);
        if (!"mode_front_sticker".equals(mSCInf.getPrevShotMode())) {
            mStickerMgr.setExpand(false);
            onEditBtnClicked(false);
            if (mStickerListView != null) {
                mStickerListView.clearListViewMoved();
            }
        }

        // Direct callback 8 is enabled while the mode is loaded or started, and disabled again in
        // unload and stop.
        mSCInf.getCamCtx().getDirectCbMgr().setEnableCallback(8);
    }

    @Override
    public void unload() {
        // For secure-camera intents, onPause leaves a recording running, so unload stops it here.
        if (SecureImageUtil.isSecureCameraIntent(mSCInf.getAct().getIntent())) {
            if (mStickerMgr != null && mStickerMgr.isRecording()) {
                stopRecording();
            }
        }

        // Fling is turned off here. afterOneshotCallback turns it back on once the preview has
        // delivered a frame.
        if (mStickerListView != null) {
            mStickerListView.setUseFlingGesture(false);
        }

        super.unload();
        // The USP zone is hidden while the list is expanded, so only a collapsed mode shows it
        // again on unload.
        if (!isExpandMode()) {
            getSCInf().getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
        }

        mSCInf.getCamCtx().getDirectCbMgr().setDisableCallback(8);
        setStickerUtilBtnVisibility(false);
        // Cancels the delayed voice-shutter restore posted by onStopRecording, so it can't fire
        // after the mode leaves.
        mSCInf.removePostRunnable(mCheeseShutterSettingRunnable);

        synchronized (mTimerStopSync) {
            stopRecTimer();
        }
    }

    @Override
    public void unloadGLcomponent() {
        super.unloadGLcomponent();
        mSCInf.getGLCtx().removeComponent(mStickerShutterGroup);
        // Reset so that the next onShowAEBar shrinks the buttons again from their fresh layout.
        mIsSwapBtnResized = false;
    }

    @Override
    public void onSwivelStateChangedBefore(int swivelState) {
        super.onSwivelStateChangedBefore(swivelState);

        // A recording in progress is stopped before the swivel state changes.
        if (mStickerMgr != null && mStickerMgr.isRecording()) {
            stopRecording();
        }
    }

    @Override
    public void start() {
        super.start();
        // A normal launch collapses the list and, if it was left raised, moves the list, shutter,
        // expand button and record-pause button back down. A secure-camera launch keeps the
        // current expand state and only adjusts the drum UI and the utility buttons.
        mSCInf.getCamCtx().getDirectCbMgr().setEnableCallback(8);
        if (!SecureImageUtil.isSecureCameraIntent(mSCInf.getAct().getIntent())) {
            if (mStickerMgr != null) {
                mStickerMgr.setInterface(this, this);
                mStickerMgr.setExpand(false);
                onEditBtnClicked(false);
            }

            if (mStickerListView != null) {
                // The bounce is stopped while the buttons are repositioned and started again
                // afterwards.
                mStickerExpandBtn.stopBounce();
                if (mStickerListView.isListMoved()) {
                    mStickerListView.clearListViewMoved();
                    // Translating by -UI_EXPAND_GAP reverses the +UI_EXPAND_GAP applied when the
                    // list was raised. The shutter then snaps to the list center, the expand
                    // button keeps its measured offset from the shutter, and the record-pause
                    // button takes the shutter's center Y.
                    mStickerListView.getPosition().translate(0.0f, -UI_EXPAND_GAP);
                    Position position = mStickerListView.getPosition();
                    mStickerShutterBtn.getGLView().getPosition().moveByCenterPoint(position.centerX(), position.centerY());
                    Position btnPos = mStickerExpandBtn.getGLView().getPosition();
                    mStickerExpandBtn.getGLView().getPosition().moveByCenterPoint(btnPos.centerX(), position.centerY() + mDeltaCenterYBetweenShutterAndExpandBtn);
                    mStickerExpandBtn.setExpand(mStickerMgr.isExpand());
                    btnPos = mRecPauseResumeBtn.getGLView().getPosition();
                    mRecPauseResumeBtn.getGLView().getPosition().moveByCenterPoint(btnPos.centerX(), mStickerShutterBtn.getGLView().getPosition().centerY());
                    // With the list collapsed, the tab list is hidden and the USP zone comes back.
                    mTabListView.setVisible(View.GONE);
                    mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
                } else {
                    mStickerListView.clearListViewMoved();
                }
                mStickerExpandBtn.startBounce();
            }

        } else {
            // For a secure launch with the list raised, the drum UI stays hidden, and so does the
            // close button in more mode.
            if (mStickerListView != null
                    && mStickerListView.isListMoved()) {
                mSCInf.getUspZoneMgr().setDrumUIVisibility(View.GONE);
                if (mSCInf.getUspZoneMgr().isUspMoreMode()){
                    mSCInf.getUspZoneMgr().setModeCloseBtnVisibility(View.GONE);
                }
            }
            if (mStickerMgr != null) {
                setStickerUtilBtnVisibility(mStickerMgr.isExpand());
            }
        }
        // showArCameraButton returns early while the AE bar is visible.
        showArCameraButton();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Face detection restarts only when the ST camera state is 4 and a focus manager exists.
        if (ST.get().getCamSt() == 4 && mSCInf.getFocusMgr() != null) {
            mSCInf.getFocusMgr().startFaceDetection();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Secure-camera launches keep recording through pause; stop and unload end the recording
        // for them instead.
        if (!SecureImageUtil.isSecureCameraIntent(mSCInf.getAct().getIntent())) {
            if (mStickerMgr != null && mStickerMgr.isRecording()) {
                stopRecording();
            }
        }
    }

    @Override
    public void stop() {
        // For secure-camera launches, edit mode is cleared without animation and any recording is
        // stopped before the base stop runs.
        if (SecureImageUtil.isSecureCameraIntent(mSCInf.getAct().getIntent())) {
            if (mStickerMgr != null) {
                onEditButtonClicked(false, false);
                if (mStickerMgr.isRecording()) {
                    stopRecording();
                }
            }
        }

        super.stop();
        setStickerUtilBtnVisibility(false);
        mSCInf.removePostRunnable(mCheeseShutterSettingRunnable);
        mSCInf.getCamCtx().getDirectCbMgr().setDisableCallback(8);

        // The record-pause button is reset to its non-paused form and hidden, so the next
        // recording starts from a clean state.
        mRecPauseResumeBtn.changePauseResumeState(false);
        mRecPauseResumeBtn.setVisibility(View.GONE);
    }

    @Override
    public void makeSettingMenuList(ArrayList<String> menuList) {
        if (menuList == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        menuList.clear();
        menuList.add("section_resolution");
        menuList.add("key_sticker_picture_size"); //picture size
        menuList.add("key_ultra_wide_correction");
        menuList.add("section_function");
        menuList.add("key_shutter_sound");
        menuList.add("key_frame_grid");
        menuList.add("key_voiceshutter");
        menuList.add("key_signature"); // signature
        menuList.add("key_tag_location");
        menuList.add("key_storage");
        menuList.add("help"); // help
    }

    @Override
    public void createGLcomponent() {
        if (mBaseGrp != null) {
            return;
        }

        //create Shotmode & Shutter  Layout
        mShutterGrpBg = new GLViewGroup(this);

        mBaseGrp = new GLViewGroup(this);

        // shutter button and loading view
        mStickerShutterGroup = new GLViewGroup(this);
        mStickerShutterGroup.addView(mStickerShutterBtn.getGLView());
        mStickerShutterGroup.addView(mLoadingView.getGLView());
        mStickerShutterGroup.setVisible(View.VISIBLE);

        // A dim background behind the sticker area, and a full-screen layer that onShutterCallback
        // fades as a capture flash. Neither rotates with the device.
        mStickerAreaBG = new GLImage(this);
        mStickerAreaBG.setRotatable(false);

        mStickerShutterAnimation = new GLImage(this);
        mStickerShutterAnimation.setRotatable(false);

        mBaseGrp.addView(mStickerShutterAnimation);
        mBaseGrp.addView(mStickerAreaBG);
        mBaseGrp.addView(mShutterGrpBg);

        // no wheel zoom when the AR camera package is enabled
        if (!StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
            mBaseGrp.addView(mWheelZoom.getGLView());
        }

        mBaseGrp.addView(mQfls.getGLQFLBgView());
        mBaseGrp.addView(mQfls.getGLView());
        mBaseGrp.addView(mIndi.getGLView());

        // no angle button when the AR camera package is enabled
        if (!StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
            mBaseGrp.addView(mAngleBtn.getGLView());
        }
        mBaseGrp.addView(mTimeView.getGLView());

        mBaseGrp.addView(mSwapCameraBtn.getGLView());
        mBaseGrp.addView(mGalleryBtn.getGLView());

        // Both lists are built with 5 as their window argument. Sticker list events go to
        // mStickerListInterface and tab list events go to mTabListInterface.
        mStickerListView = new StickerListView(this, mStickerListInterface, 5);
        mStickerListView.setUseFlingGesture(true);
        mTabListView = new ResizableTabListView(this, mTabListInterface, 5);
        mBaseGrp.addView(mStickerListView);
        mBaseGrp.addView(mTabListView);

        mBaseGrp.addView(mStickerExpandBtn.getGLView());
        mBaseGrp.addView(mRecPauseResumeBtn.getGLView());
    }

    /**
     * Sizes and places every GL widget of the mode from the screen size and RC ratios; lcdSize[0]
     * is used as the height and lcdSize[1] as the width. Later blocks read positions set by
     * earlier ones (the expand offset, UI_EXPAND_GAP, the record-pause button and the loading view
     * all use the shutter's position), so the order of the blocks matters.
     */
    private void initGLViewLayout(int[] lcdSize) {
        int targetHeight = lcdSize[0];
        int targetWidth = lcdSize[1];

        float objectRatio = RC.get(mSCInf.getActCtx()).getPreviewBottomMarginRatio();

        int preview_bottom_height = RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, objectRatio);
        int objectBasePixel = RC.get(mSCInf.getActCtx()).getSizeP(true, 0.061f);

        int indiHeight = RC.get(mSCInf.getActCtx()).getNavibarHeightOnly();

        int shutterSize = StickerModeSizeCalculator.getShutterSize(mSCInf.getActCtx());

        int shutter_group_bg_height = RC.get(mSCInf.getActCtx()).getSizeByPercentage(false, 0.23f);

        int btn_height = RC.get(mSCInf.getActCtx()).getCommandButtonHeight(true);

        int shutterbuttonGap = RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, 0.066f);

        //init UI layout
        // for shutter
        GLPosParam glpp = mStickerShutterBtn.getGLView().getPosParam();
        glpp.setSize(shutterSize, shutterSize);
        glpp.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        glpp.setMargin(0, 0, 0, shutterbuttonGap);
        mStickerShutterBtn.getGLView().setPosParam(glpp);
        mStickerShutterBtn.setVisibility(View.VISIBLE);
        mStickerShutterGroup.setVisible(View.VISIBLE);

        //for background of shutter area (shutter, swap, gallery btn)
        int shutter_button_group_height = RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, objectRatio);

        glpp = mShutterGrpBg.getPosParam();
        glpp.setSize(targetWidth, shutter_button_group_height);
        glpp.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        mShutterGrpBg.setPosParam(glpp);

        // gallery
        int clipSize = RC.get(mSCInf.getActCtx()).getSize(false, 55.0f);

        glpp = mGalleryBtn.getGLView().getPosParam();
        glpp.setSize(clipSize, clipSize);
        glpp.addRule(GLPosParam.ALIGN.PARENT_LEFT, GLPosParam.ALIGN.PARENT_BOTTOM);
        // The bottom margin puts the button's center objectBasePixel/2 below
        // preview_bottom_height. For example, 400 - (120 + 160) / 2 = 260 px, and the 160 px
        // button's center lands at 260 + 80 = 340 = 400 - 60.
        int gabBetweenClipAndShutter = preview_bottom_height - (objectBasePixel + clipSize) / 2;

        glpp.setMargin(RC.get(mSCInf.getActCtx()).getSizeP(false, 0.08f), 0, 0, gabBetweenClipAndShutter);
        mGalleryBtn.getGLView().setPosParam(glpp);
        // Slot 0 keeps the laid-out position. Slot 1 is a copy at 80% of the width and height,
        // with its center x shifted by -0.013 (the swap button uses +0.013): a width of 0.2
        // becomes 0.16.
        mGallerySizeLimit[0] = mGalleryBtn.getGLView().getPosition().clone();
        mGallerySizeLimit[1] = mGallerySizeLimit[0].clone();
        mGallerySizeLimit[1].width = mGallerySizeLimit[0].width * 0.8f;
        mGallerySizeLimit[1].height = mGallerySizeLimit[0].height * 0.8f;
        mGallerySizeLimit[1].moveByCenterPoint(mGallerySizeLimit[0].centerX() - 0.013f,
                mGallerySizeLimit[1].centerY());

        // swap camera btn
        clipSize = RC.get(mSCInf.getActCtx()).getSize(false, 55.0f);

        glpp = mSwapCameraBtn.getGLView().getPosParam();
        glpp.setSize(clipSize, clipSize);
        glpp.addRule(GLPosParam.ALIGN.PARENT_RIGHT, GLPosParam.ALIGN.PARENT_BOTTOM);
        gabBetweenClipAndShutter = preview_bottom_height - (objectBasePixel + clipSize) / 2;

        glpp.setMargin(0, 0, RC.get(mSCInf.getActCtx()).getSizeP(false, 0.08f),
                gabBetweenClipAndShutter);
        mSwapCameraBtn.getGLView().setPosParam(glpp);
        // A swap rotation requested before layout starts once the button has its position.
        if (mNeedToSwapAnimation) {
            mNeedToSwapAnimation = false;
            mSwapCameraBtn.startRotateAnimation();
        }
        mSwapSizeLimit[0] = mSwapCameraBtn.getGLView().getPosition().clone();
        mSwapSizeLimit[1] = mSwapSizeLimit[0].clone();
        mSwapSizeLimit[1].width = mSwapSizeLimit[0].width * 0.8f;
        mSwapSizeLimit[1].height = mSwapSizeLimit[0].height * 0.8f;
        mSwapSizeLimit[1].moveByCenterPoint(mSwapSizeLimit[0].centerX() + 0.013f,
                mSwapSizeLimit[1].centerY());

        // The recording time view is centered at the top and stays hidden until recording starts.
        int timeWidth = mTimeView.getLayoutSize()[0];
        int timeHeight = mTimeView.getLayoutSize()[1];
        glpp = mTimeView.getGLView().getPosParam();
        glpp.setSize(timeWidth, timeHeight);
        glpp.addRule(GLPosParam.ALIGN.CENTER_HORI);
        glpp.setMargin(0, mTimeView.getRectimeTopMargin(), 0, 0);
        mTimeView.getGLView().setPosParam(glpp);
        mTimeView.setVisible(View.GONE);

        Drawable tabExpandArrowBitmap = mSCInf.getActCtx().getDrawable(R.drawable.ic_arrow_expand);
        int btnwidth = StickerModeSizeCalculator.getExpandBtnWidth(mSCInf.getActCtx());
        int btnheight = StickerModeSizeCalculator.getExpandBtnHeight(mSCInf.getActCtx());
        // Places the expand button on top of the shutter, overlapping it by getSize(true, 2f). For
        // example, a gap of 100 plus a shutter of 240 minus 6 gives a bottom margin of 334.
        int btnMarginBottom = shutterbuttonGap + shutterSize - RC.get(mSCInf.getActCtx()).getSize(true, 2f);

        glpp = mStickerExpandBtn.getGLView().getPosParam();
        glpp.setSize(btnwidth, btnheight);
        glpp.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        glpp.setMargin(0, 0, 0, btnMarginBottom);
        mStickerExpandBtn.getGLView().setPosParam(glpp);
        mStickerExpandBtn.getGLView().setRotatable(false);
        mStickerExpandBtn.setVisible(View.VISIBLE);
        mStickerExpandBtn.setContentDescription();
        // Measured after both buttons have their positions. Every list move uses it to keep the
        // expand button at the same vertical offset from the shutter.
        mDeltaCenterYBetweenShutterAndExpandBtn = mStickerExpandBtn.getGLView().getPosition().centerY() - mStickerShutterBtn.getGLView().getPosition().centerY();

        int tabListGap = RC.get(mSCInf.getActCtx()).getSizeP(true, 0.066f);
        int tabListMarginBottom;
        if(ModelProperties.getLCDType() < 6){
            tabListMarginBottom = RC.get(mSCInf.getActCtx()).getSizeP(true, 0.066f);
        }else{
            tabListMarginBottom = tabListGap;
        }
        glpp = mTabListView.getPosParam();
        int tabListWidth = StickerModeSizeCalculator.getTabListWidth(mSCInf.getActCtx());
        int tabListHeight = StickerModeSizeCalculator.getTabListHeight(mSCInf.getActCtx());
        glpp.setSize(tabListWidth, tabListHeight);
        glpp.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        glpp.addRule(GLPosParam.ALIGN.CENTER_HORI);
        glpp.setMargin(0, 0, 0, tabListMarginBottom);
        mTabListView.setPosParam(glpp);
        mTabListView.setVisible(View.GONE);

        // The dim drawable is rendered once into an ARGB_8888 bitmap, as wide as the screen and as
        // tall as the drawable's intrinsic height, so GLImage can draw it from a bitmap.
        Drawable bg_sticker_dim = getSCInf().getActCtx().getDrawable(R.drawable.bg_sticker_dim);

        glpp = mStickerAreaBG.getPosParam();
        glpp.setSize(targetWidth, bg_sticker_dim.getIntrinsicHeight());
        glpp.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        glpp.setMargin(0, 0, 0, 0);
        // draw shotmode dim bg
        Bitmap bitmap = Bitmap.createBitmap(targetWidth, bg_sticker_dim.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bg_sticker_dim.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        bg_sticker_dim.draw(canvas);
        mStickerAreaBG.setImageBitmap(bitmap);
        mStickerAreaBG.setPosParam(glpp);
        mStickerAreaBG.setVisible(View.VISIBLE);

        // The flash layer covers the whole screen and starts hidden.
        glpp = mStickerShutterAnimation.getPosParam();
        glpp.setSize(targetWidth, targetHeight);
        mStickerShutterAnimation.setPosParam(glpp);
        mStickerShutterAnimation.setVisible(View.GONE);

        glpp = mStickerListView.getPosParam();
        // The distance from the expand button's top to the USP area's top. Raising the list by
        // this amount is what onGLSurfaceViewInitialized applies and start undoes.
        UI_EXPAND_GAP =
                mStickerMgr.getUSPPosition(mSCInf.getGLCtx().getScreenBound()).top
                        - mStickerExpandBtn.getGLView().getPosition().top;
        // The height is one window slot, targetWidth divided by getWindowSize(): for example 1440
        // / 5 = 288 px with a window of 5.
        glpp.setSize(targetWidth, targetWidth / mStickerListView.getWindowSize());
        glpp.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        glpp.addRule(GLPosParam.ALIGN.CENTER_HORI);
        glpp.setMargin(0, 0, 0, shutterbuttonGap);
        mStickerListView.setPosParam(glpp);
        // The list's center item is lined up vertically with the shutter. Moved value 0 marks the
        // list as collapsed; onGLSurfaceViewInitialized sets 1 when it restores expand mode.
        mStickerListView.moveCenterItemYtoGiven(mStickerShutterBtn.getGLView().getPosition());
        mStickerListView.setPositionYGap(UI_EXPAND_GAP);
        mStickerListView.setVisible(View.GONE);
        mStickerListView.setCurrentMovedValue(0);

        int recPauseBtnSize = RC.get(mSCInf.getActCtx()).getSize(false, 43.0f);
        glpp = mRecPauseResumeBtn.getGLView().getPosParam();
        glpp.setSize(recPauseBtnSize, recPauseBtnSize);
        glpp.addRule(GLPosParam.ALIGN.PARENT_RIGHT);

        // This right margin places the record-pause button just right of the shutter. With a width
        // of 1440, a shutter of 240, a small gap of 18 and a button of 120: (720 - 120) - 18 - 120
        // = 462. The button then spans 858 to 978, starting 18 px past the shutter's right edge at
        // 840.
        gabBetweenClipAndShutter = (targetWidth / 2 - shutterSize / 2)
                - RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, 0.0125f) - recPauseBtnSize;
        glpp.setMargin(0, 0, gabBetweenClipAndShutter, 0);
        mRecPauseResumeBtn.getGLView().setPosParam(glpp);
        Position rickpauseResumePosition = mRecPauseResumeBtn.getGLView().getPosition();
        // The button's center Y is then snapped to the shutter's center Y.
        mRecPauseResumeBtn.getGLView().getPosition()
                .moveByCenterPoint(rickpauseResumePosition.centerX(), mStickerShutterBtn.getGLView().getPosition().centerY());
        mRecPauseResumeBtn.setVisibility(View.GONE);

        // The expand arrow shows the manager's state, or false if the manager is gone.
        mStickerExpandBtn.setExpand(isExpandMode());

        glpp = mLoadingView.getGLView().getPosParam();
        glpp.setSize(shutterSize, shutterSize);
        mLoadingView.getGLView().setPosParam(glpp);
        // The loading view copies the shutter's final position, so the spinner covers the shutter
        // during decompression.
        mLoadingView.getGLView().getPosition().set(mStickerShutterBtn.getGLView().getPosition());

        mLoadingView.getGLView().setVisible(View.GONE);
        ((GLStickerButton) mStickerShutterBtn.getGLView()).showHideStroke(true);
    }

    @Override
    public void unbindGLcomponent() {
        // The shutter group is unbound and emptied before its reference is dropped.
        super.unbindGLcomponent();
        if (mStickerShutterGroup != null) {
            mStickerShutterGroup.onUnbind();
            mStickerShutterGroup.removeAllViews();
            mStickerShutterGroup = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a touch down, the plain bubble is dismissed only when the AR bubble isn't showing. A
        // showing AR bubble is dismissed instead, and hideArCameraBubblePopup may then bring up
        // the plain bubble. The event always goes on to the base class.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isBubblePopupVisible() && !isArCameraBubblePopupVisible()) {
                hideBubblePopup();
            }

            if (isArCameraBubblePopupVisible()) {
                hideArCameraBubblePopup();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSupportedMode() {
        // Starts from the base set, then turns off the features listed as false and keeps EV
        // shutter and the front-face timer on. onStartRecording and onStopRecording switch
        // EV_SHUTTER later.
        super.setSupportedMode();

        PropMgr.SUPPORT.MACRO_FOCUS.mSpt = false;
        PropMgr.SUPPORT.FRONT_FACE_UI.mSpt = false;
        PropMgr.SUPPORT.FRONT_FACE_TIMER_ONLY.mSpt = true;
        PropMgr.SUPPORT.EV_SHUTTER.mSpt = true;
        PropMgr.SUPPORT.MWAF.mSpt = false;
        PropMgr.SUPPORT.FLASH.mSpt = false;
        PropMgr.SUPPORT.MF.mSpt = false;
        PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt = false;
        PropMgr.SUPPORT.HDR_VIDEO.mSpt = false;
        PropMgr.SUPPORT.LOOP_REC.mSpt = false;
        PropMgr.SUPPORT.INITIAL_HELP.mSpt = false;
        PropMgr.SUPPORT.TRACKING_AF.mSpt = false;
        PropMgr.SUPPORT.LIVE_PHOTO.mSpt = false;
    }

    @Override
    public void updateSupportedMode() {
        // Face detection, AF and AE/AF lock follow the current camera's reported capabilities
        // instead of fixed values.
        PropMgr.SUPPORT.FACE_DETECTION.mSpt = CameraDeviceUtils.isFaceDetectionSupported(mSCInf.getCamCtx().getCameraId());
        PropMgr.SUPPORT.AF.mSpt = CameraDeviceUtils.isAFSupported(mSCInf.getCamCtx().getCameraId());
        PropMgr.SUPPORT.AEAF_LOCK.mSpt = CameraDeviceUtils.isAutoExposureLockSupported(mSCInf.getCamCtx().getCameraId());
    }

    protected void checkOrClearLastSelectedInformation() {
        // The last selected sticker info is cleared when coming from a mode with a different
        // shutter layout. The values -1 (no previous layout) and 5 (this mode's layout) keep it.
        if (mPreviousShuttterLayoutType != 5 &&
                mPreviousShuttterLayoutType != -1) {
            StickerInformationPreferenceUtils.clearLastSelectedAll(getSCInf().getActCtx());
        }
    }

    @Override
    public void onGLSurfaceViewInitialized(Position pos) {
        // Nothing is laid out until createGLcomponent has built the groups and a surface position
        // is given.
        if (mBaseGrp == null || pos == null || mStickerShutterGroup == null) {
            return;
        }

        CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-s");

        // Both groups cover the whole surface. The shutter group gets its own position because it
        // is added to the GL context on its own.
        mBaseGrp.setPosition(pos.left, pos.top, pos.width, pos.height);
        mStickerShutterGroup.setPosition(pos.left, pos.top, pos.width, pos.height);

        int[] lcdSize = Utils.getLCDsize(mSCInf.getActCtx(), true);
        int targetWidth = lcdSize[1];

        initGLViewLayout(lcdSize);

        mQfls.initLayout();
        mQfls.changeModeAnimation(true);

        int indi_margin = Utils.getPx(getSCInf().getActCtx(), R.dimen.quick_button_margin);
        int indi_top_margin = mIndi.getTopMargin();
        int indi_item_size = mIndi.getItemSize();

        GLPosParam glpp = mIndi.getGLView().getPosParam();
        // The indicator column is one item wide and half the screen width tall, anchored right,
        // and then shifted up by 0.05.
        glpp.setSize(indi_item_size, targetWidth / 2);
        glpp.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
        glpp.setMargin(0, indi_top_margin, indi_margin, 0);
        mIndi.getGLView().setPosParam(glpp);

        mIndi.getGLView().getPosition().translate(0.0f, -0.05f);

        // no wheel zoom when the AR camera package is enabled
        if (!StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
            mWheelZoom.initLayout();
        }

        mSCInf.getAngleMgr().initLayout(pos);

        // no angle button when the AR camera package is enabled
        if (StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
            doHideAngleBtn(false);
        }

        mSCInf.getFocusMgr().initLayout(pos);
        mSCInf.getEngineLdr().initLayout(pos);
        mSCInf.getTimerMgr().initLayout(pos);

        CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-e");

        // The base group goes in first and the shutter group second, so both are in the GL context
        // before the lists start loading.
        mSCInf.getGLCtx().addComponentDirect(mBaseGrp);
        mStickerShutterGroup.reInit();

        mSCInf.getGLCtx().addComponentDirect(mStickerShutterGroup);
        // The lists are emptied before loading so earlier contents aren't shown. startLoadList
        // either fills the tabs at once or starts decompression and shows the loading view.
        mTabListView.clearList();
        mStickerListView.clearList();

        checkOrClearLastSelectedInformation();
        startLoadList();

        // Restores a raised list. The list moves by +UI_EXPAND_GAP and is marked as moved (1), and
        // the shutter, expand button and record-pause button follow it as
        // onListCenterPositionMoved would make them. The tab list and utility buttons show and the
        // USP zone hides.
        if (isExpandMode()) {
            mStickerExpandBtn.stopBounce();
            mStickerListView.setCurrentMovedValue(1);
            mStickerListView.getPosition().translate(0.0f, UI_EXPAND_GAP);
            Position position = mStickerListView.getPosition();
            mStickerShutterBtn.getGLView().getPosition().moveByCenterPoint(position.centerX(), position.centerY());
            Position btnPos = mStickerExpandBtn.getGLView().getPosition();
            mStickerExpandBtn.getGLView().getPosition().moveByCenterPoint(btnPos.centerX(), position.centerY() + mDeltaCenterYBetweenShutterAndExpandBtn);
            mStickerExpandBtn.setExpand(mStickerMgr.isExpand());
            btnPos = mRecPauseResumeBtn.getGLView().getPosition();
            mRecPauseResumeBtn.getGLView().getPosition().moveByCenterPoint(btnPos.centerX(), mStickerShutterBtn.getGLView().getPosition().centerY());

            mTabListView.setVisible(View.VISIBLE);
            mSCInf.getUspZoneMgr().setUspZoneVisibility(View.GONE);
            if (mSCInf.getUspZoneMgr().isUspMoreMode()){
                mSCInf.getUspZoneMgr().setModeCloseBtnVisibility(View.GONE);
            }
            setStickerUtilBtnVisibility(true);
            // Edit mode follows the edit button's selected state if the button exists; otherwise
            // it is off.
            if (mEditButton != null) {
                onEditBtnClicked(mEditButton.isSelected());
            } else {
                onEditBtnClicked(false);
            }
        } else {
            onEditBtnClicked(false);
        }

        // Layout type 5 means the previous mode used this mode's shutter layout. The sticker
        // widgets are hidden, and lazyShowShutters leaves showing them to the first
        // onItemSelected.
        if (mPreviousShuttterLayoutType == 5) {
            mStickerListView.setVisible(View.GONE);
            mTabListView.setVisible(View.GONE);
            mStickerExpandBtn.setVisible(View.GONE);
            mStickerShutterBtn.setVisibility(View.GONE);
            lazyShowShutters = true;
        } else {
            mStickerShutterBtn.setVisibility(View.VISIBLE);
            mStickerShutterGroup.setVisible(View.VISIBLE);
            mStickerListView.setVisible(View.VISIBLE);

            if (!isExpandMode()) {
                mStickerExpandBtn.startBounce();
            }
        }
        CamLog.e("CameraApp", "[lazyShowShutters] onGLSurfaceViewInitialized : lazyShowShutters = " + lazyShowShutters);

        if (mGalleryBtn!= null) {
            mGalleryBtn.setVisible(View.VISIBLE);
        }

        if (mSwapCameraBtn!= null) {
            mSwapCameraBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean takePicture() {
        boolean isTakeSuccess = false;
        if (mStickerMgr != null && !mStickerMgr.isDecompressing()) {
            mSCInf.runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    hideAllBubblePopup();
                }
            });
            isTakeSuccess = mStickerMgr.doTakePicture();
        }
        return  isTakeSuccess;
    }

    @Override
    public SolutionBase getStickerSolutionEngine(){
        // The engine is withheld (null is returned) while contents decompress or while the plain
        // bubble popup is visible.
        if (mStickerMgr != null && !mStickerMgr.isDecompressing() && !isBubblePopupVisible()) {
            return mStickerMgr.getStickerSolutionEngine();
        }
        return null;
    }

    @Override
    public boolean onQFLExpand(final GLQFLItem.EXPAND type, final int qType, final int id, String title) {
        // The title is shown as a message text. SUB expansions also act as a click on the item id,
        // and the expansion itself runs through command 66.
        mSCInf.showMsgText(title, 1);

        if (type == GLQFLItem.EXPAND.SUB) {
            onQFLClicked(id);
        }

        mSCInf.sendCmd(66,
                new Runnable() {
                    @Override
                    public void run() {
                        mQfls.expand(type, qType, id);
                    }
                });
        return true;
    }

    @Override
    public boolean onQFLClicked(int id) {
        switch (id) {
            case 30:
            case 32:
                setSettingMenu();
                mSCInf.getAct().switchSettingActivity(mSCInf.getCamCtx().getCameraId(), getShotModeName(),
                        mSettingList, mSCInf.getSettingCtx().getSettingMenu());
                break;

            case 212:
                mSCInf.sendCmd(67, new CmdQFLCAF(this));
                break;

            case 200:
            case 201:
            case 202:
            case 203:
                mSCInf.sendCmd(63, new CmdQFLTimer(this).set(id));
                break;

            case 351:
            case 352:
            case 353:
            case 354:
                mSCInf.sendCmd(68, new CmdQFLRatio(this).set(id, true));
                break;
            case 34:
            case 36:
                mSCInf.sendCmd(61,
                        new CmdQFLChangeShotmode(this).set("mode_manual_camera", false));
                break;

        }
        return true;
    }

    @Override
    public void createQFLcomponents(ArrayList<GLQFLItem> components, int expandType, QFLBtns.QflBtnInf qflBtnInf) {
        if (components == null) {
            return;
        }

        components.add(new GLQFLItemSetting(qflBtnInf));
        components.add(new GLQFLItemRatio(qflBtnInf));
        components.add(new GLQFLItemTimer(qflBtnInf));
    }

    @Override
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy cameraProxy) {
        super.onOneShotPreviewCallback(data, cameraProxy);
        if (getSCInf().getGLCtx() != null && getSCInf().getGLCtx().isScaleAnimationRunning()) {
            CamLog.d("CameraApp", "wait animation done");
            getSCInf().getGLCtx().setAnimationListner(StickerMode.this);
        } else {
            afterOneshotCallback();
        }
    }

    /**
     * Second half of the first-preview handling. It tells StickerMgr that a preview frame arrived,
     * shows the utility buttons if the list is expanded, and turns back on the list fling that
     * unload turned off.
     */
    private void afterOneshotCallback() {
        CamLog.d("CameraApp", "");
        if (mStickerMgr != null) {
            mStickerMgr.onOneShotPreviewCallback();
            setStickerUtilBtnVisibility(isExpandMode());
        }
        if (mStickerListView != null) {
            mStickerListView.setUseFlingGesture(true);
        }
    }

    @Override
    public void cleanViewForTimerShot(boolean doClean) {
        CamLog.i("CameraApp", "doClean : " + doClean);
        super.cleanViewForTimerShot(doClean);
        mStickerMgr.showAvatarEditBtnIfNeeded();
        mStickerMgr.showStickerSoundOnOffBtnIfNeeded();
        if (doClean) {
            cleanViewforList(true, true);

            mGalleryBtn.setVisible(View.GONE);

            mSwapCameraBtn.getGLView().setVisible(View.GONE);
            mStickerExpandBtn.setVisible(View.GONE);
            mStickerShutterBtn.getGLView().setVisible(View.GONE);
            mStickerAreaBG.setVisible(View.GONE);
            // The utility buttons exist only in expand mode, so they are hidden or shown again
            // only then.
            if (isExpandMode()) {
                setStickerUtilBtnVisibility(false);
            }
            hideArCameraButton();
        } else {
            mGalleryBtn.showAnimation(null);
            mSwapCameraBtn.showAnimation(null);
            mStickerExpandBtn.showAnimation(null);
            mStickerShutterBtn.getGLView().setVisible(View.VISIBLE);
            mStickerAreaBG.setVisible(View.VISIBLE);
            if (isExpandMode()) {
                setStickerUtilBtnVisibility(true);
                if (mSCInf.getUspZoneMgr().isUspMoreMode()){
                    mSCInf.getUspZoneMgr().setModeCloseBtnVisibility(View.GONE);
                }
            } else {
                mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
            }
            cleanViewforList(false, true);
            // The AR jump button returns only when the AE bar isn't visible.
            if (!mSCInf.getFocusMgr().isAeBarVisible()) {
                showArCameraButton();
            }
        }
    }

    @Override
    public void addRequesters(CameraParameters param) {
        // Camera parameter requesters come from CmdAddRequestersSticker, which runs at once on the
        // calling thread.
        new CmdAddRequestersSticker(this).set(param).run();
    }

    /**
     * If preloaded contents are ready, the tab contributor is injected at once. Otherwise
     * decompression starts and the loading look is applied, and onStickerTabLoadComplete injects
     * the tabs when StickerMgr reports completion.
     */
    private void startLoadList() {
        if (mStickerMgr != null) {
            if (mStickerMgr.isPreloadReadyToUse()) {
                TabItemContributor helper = mStickerMgr.getTabContributor();
                mTabListView.injectContributor(helper);
            } else {
                mStickerMgr.Decompress();
                onStickerDecompressing();
            }
        }
    }

    @Override
    public void startShutterLayoutAnimation() {
        // Animates the change from the previous mode's shutter layout. Type 4 first shows the
        // shutter, swap and gallery buttons, then falls through to types 0 to 3, which slide swap
        // and gallery out and vertically relative to the shutter and drop the shutter and list by
        // the manager's deltaY. Any other type, including this mode's own 5, gets no animation.
        switch (mPreviousShuttterLayoutType) {
            case 4:
                mStickerShutterBtn.showAnimation(null);
                mSwapCameraBtn.showAnimation(null);
                mGalleryBtn.showAnimation(null);
                // falls through to the move animations
            case 0:
            case 1:
            case 2:
            case 3:
                mSwapCameraBtn.startAnimationMoveToOut();
                mGalleryBtn.startAnimationMoveToOut();

                mSwapCameraBtn.startAnimationMoveUpDown(mStickerShutterBtn.getGLView().getPosition().centerY(), mSwapCameraBtn.getGLView().getPosition().centerY());
                mGalleryBtn.startAnimationMoveUpDown(mStickerShutterBtn.getGLView().getPosition().centerY(), mGalleryBtn.getGLView().getPosition().centerY());

                float deltaY = mStickerMgr.getFromYonShutterAnimation(mStickerShutterBtn.getGLView().getPosition());
                mStickerShutterBtn.startAnimationMoveToDown(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(GLAnimator animator) {
                        ((GLStickerButton) mStickerShutterBtn.getGLView()).setBackgroundDraw(true);
                    }

                    @Override
                    public void onAnimationEnd(GLAnimator animator) {
                    }
                }, deltaY);

                mStickerListView.startAnimationMoveToDown(null, deltaY);
                break;

            default:
                break;
        }
    }

    @Override
    public void changePictureSize(String key, String value, boolean restartPreview) {
        CamLog.d("CameraApp", "#[RATIO], key = " + key + ", value = " + value + ", save = " + restartPreview);
        ListPreference pref = mSCInf.getListPreference(key);
        if (pref == null) {
            return;
        }

        if (value != null && value.equals(pref.getValue())) {
            CamLog.d("CameraApp", "#[RATIO], picture size is same, return");
            return;
        }
        String mPrevPreviewSize = pref.getExtraInfo(2);                            //get before resolution
        mSCInf.setSetting(key, value, restartPreview);
        pref = mSCInf.getListPreference(key);
        if (pref == null)
            return;
        String mNextPreviewSize = pref.getExtraInfo(2);                            //get next resolution

        // #1 restart engine
        mStickerMgr.initStickerEngine(false);
        // #2 stop cam device
        stopCamDevice(true);
        // #3. start preview
        mSCInf.changePreviewSizeAnimation(mPrevPreviewSize, mNextPreviewSize, true, false);
        mSCInf.getZoomMgr().resetZoomRatio();
        updateOtherCamerasSetting(key, value, restartPreview);
        // #4.set preview margin
        setPrevMargin();
        // #5.set UI area margin
        setUiAreaMargin();
        // #6.start camera device
        startCamDevice();
        mSCInf.sendCmd(356,
                new CmdOnPictureSizeChanged(this).set(key));
    }


    /**
     * Does nothing when the AR camera package is enabled, since no wheel zoom was added then. The
     * shutter background follows the zoom, and during recording the gallery and swap buttons are
     * left alone. Otherwise they hide while the zoom shows and reappear when it hides, unless a
     * timer is set.
     */
    public void onWheelZoomVisibleChanged(boolean isShow) {
        CamLog.i("CameraApp", "isShow : " + isShow);

        // no wheel zoom when the AR camera package is enabled
        if (StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
            CamLog.i("CameraApp", "no WheelZoom");
            return;
        }

        if (mShutterGrpBg!= null) {
            mShutterGrpBg.setVisible(isShow ? View.VISIBLE : View.GONE);
            mShutterGrpBg.setDrawBackground(isShow);
        }
        if (mStickerMgr.isRecording()) {
            return;
        }
        if (isShow) {
            mGalleryBtn.setVisible(View.GONE);
            mSwapCameraBtn.getGLView().setVisible(View.GONE);
        } else {
            if (!StateDirector.FUNC.TIMER.isSet()) {
                mGalleryBtn.showAnimation(null);
                mSwapCameraBtn.showAnimation(null);
            }
        }
        mStickerMgr.showAvatarEditBtnIfNeeded();
    }

    @Override
    public void onZoomBarShow() {
        super.onZoomBarShow();
        onWheelZoomVisibleChanged(true);
    }

    @Override
    public void onZoomBarHide() {
        super.onZoomBarHide();
        onWheelZoomVisibleChanged(false);
    }

    @Override
    public void createUi() {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                ViewGroup contentView = (ViewGroup) mSCInf.getAct().findViewById(R.id.shotmode_parent_layout);
                mStickerView = mSCInf.getAct().getLayoutInflater().inflate(R.layout.sticker_view, null);
                if (contentView != null && mStickerView != null) {
                    contentView.addView(mStickerView, 0, new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));

                    mStickerUtilBtnLayout = (LinearLayout) mStickerView.findViewById(R.id.sticker_util_buttons);
                    mGuideLayout = (RotateLayout) mStickerView.findViewById(R.id.sticker_guide_layout);
                    mActionLayout = (RotateLayout) mStickerView.findViewById(R.id.sticker_action_layout);
                    mBubblePopup = (RelativeLayout) mStickerView.findViewById(R.id.bubble_popup_layout);
                    RelativeLayout.LayoutParams glpp = (RelativeLayout.LayoutParams) mBubblePopup.getLayoutParams();
                    // The bubble sits above the navigation bar plus 7% of the reference size.
                    int navibarHeight = RC.get(mSCInf.getActCtx()).getNavibarHeight();
                    int bubbleMarginBottom = RC.get(mSCInf.getActCtx())
                            .getSizeByPercentage(true, 0.070f);
                    glpp.setMargins(0, 0, 0, navibarHeight + bubbleMarginBottom);
                    mBubblePopup.setLayoutParams(glpp);
                    mEditButton = (RotateImageButton) mStickerView.findViewById(R.id.sticker_edit_button);
                    mEditButton.setRotateButtonAnimationDrawableId(R.drawable.avd_edit_to_done);
                    // The edit button starts dimmed and disabled; setEditStatus enables it once
                    // the list has editable items.
                    mEditButton.setAlpha(0.35f);
                    mEditButton.setEnabled(false);
                    RelativeLayout.LayoutParams editBtnLayoutParams = (RelativeLayout.LayoutParams) mEditButton.getLayoutParams();
                    // The edit and download buttons are both sized to the download icon's
                    // intrinsic width.
                    int buttonSize = mSCInf.getActCtx().getDrawable(R.drawable.btn_quickbutton_download_normal).getIntrinsicWidth();

                    editBtnLayoutParams.width = buttonSize;
                    editBtnLayoutParams.height = buttonSize;
                    mEditButton.setLayoutParams(editBtnLayoutParams);

                    mDownloadButton = (RotateImageButton) mStickerView.findViewById(R.id.sticker_download_button);
                    mDownloadButton.setRotateButtonAnimationDrawableId(R.drawable.avd_download);
                    RelativeLayout.LayoutParams downloadBtnLayoutParams = (RelativeLayout.LayoutParams) mDownloadButton.getLayoutParams();
                    downloadBtnLayoutParams.width = buttonSize;
                    downloadBtnLayoutParams.height = buttonSize;
                    mDownloadButton.setLayoutParams(downloadBtnLayoutParams);

                    // Without the sticker store package, the download button is hidden, and the
                    // edit button too when avatars aren't supported.
                    if (!PackageUtil.isLGSmartWorldInstalled(mSCInf.getActCtx())) {
                        mDownloadButton.setVisibility(View.GONE);
                        if (!FunctionProperties.isSupportedAvatar()) {
                            mEditButton.setVisibility(View.GONE);
                        }
                    }
                    mActionText = (TextView) mStickerView.findViewById(R.id.sticker_action_text);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mStickerUtilBtnLayout.getLayoutParams();
                    Utils.resetLayoutParameter(params);
                    // RTL direction with START gravity lines the utility buttons up from the right
                    // edge at the top. The top padding moves them down by 11.9% of the reference
                    // size.
                    mStickerUtilBtnLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    mStickerUtilBtnLayout.setGravity(Gravity.START | Gravity.TOP);
                    int utilBtnLayoutMargin = RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, 0.119f);
                    mStickerUtilBtnLayout.setPaddingRelative(0, utilBtnLayoutMargin, 0, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mStickerUtilBtnLayout.setLayoutParams(params);
                    // Visible only while expanded; setStickerUtilBtnVisibility keeps it in step
                    // after this.
                    mStickerUtilBtnLayout.setVisibility(mStickerMgr.isExpand() ? View.VISIBLE : View.GONE);

                    setButtonListener();

                    mAvatarEditButton = (RotateImageButton) mSCInf.getAct().findViewById(R.id.avatar_icon_button);
                    if (mAvatarEditButton != null) {
                        RelativeLayout.LayoutParams avatarEditBtnlayoutParams = (RelativeLayout.LayoutParams) mAvatarEditButton.getLayoutParams();
                        avatarEditBtnlayoutParams.setMargins(0, utilBtnLayoutMargin, 0, 0);
                        mAvatarEditButton.setLayoutParams(avatarEditBtnlayoutParams);
                        mAvatarEditButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Avatar editing is blocked while recording.
                                if (mStickerMgr != null && mStickerMgr.isRecording()) {
                                    CamLog.d("CameraApp", "isRecording state");
                                    return;
                                }

                                if (mStickerMgr != null) {
                                    mStickerMgr.launchEditAvatar();
                                }
                            }
                        });
                    }

                    mStickerSoundOnOffButton = (RotateImageButton) mSCInf.getAct().findViewById(R.id.sound_on_off_button);
                    if (mStickerSoundOnOffButton != null) {
                        mStickerSoundOnOffButton.setContentDescription(mStickerMgr.getSoundOnOffDescription());
                        RelativeLayout.LayoutParams soundOnOffBtnlayoutParams = (RelativeLayout.LayoutParams) mStickerSoundOnOffButton.getLayoutParams();
                        soundOnOffBtnlayoutParams.setMargins(0, utilBtnLayoutMargin, 0, 0);
                        mStickerSoundOnOffButton.setLayoutParams(soundOnOffBtnlayoutParams);
                        mStickerSoundOnOffButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clicks during a running animation are ignored. The toggle
                                // happens in onAnimationEnd, after which the description and the
                                // resting icon match the new state: starting from on ends with the
                                // sound-off icon, and starting from off ends with the sound-on
                                // icon.
                                if (mStickerSoundOnOffButton.isAvdRunning()) {
                                    CamLog.e("CameraApp", "sound on off anim running return");
                                    return;
                                }

                                if (mStickerMgr.getSoundOnOff()) {
                                    mStickerSoundOnOffButton.setRotateButtonAnimationDrawableId(R.drawable.avd_sound_on_off);
                                    mStickerSoundOnOffButton.readyRotateButtonAnimationOnSource();
                                    mStickerSoundOnOffButton.startRotateButtonAnimation(new Animatable2.AnimationCallback() {
                                        @Override
                                        public void onAnimationEnd(Drawable drawable) {
                                            mStickerMgr.toggleSoundOnOff();
                                            mStickerSoundOnOffButton.setContentDescription(mStickerMgr.getSoundOnOffDescription());
                                            mStickerSoundOnOffButton.restorRotateButtonAnimationDrwableOnSource(R.drawable.btn_quickbutton_sound_off);
                                            CamLog.d("CameraApp", "sound state = " + mStickerMgr.getSoundOnOff());
                                        }
                                    });
                                } else {
                                    mStickerSoundOnOffButton.setRotateButtonAnimationDrawableId(R.drawable.avd_sound_off_on);
                                    mStickerSoundOnOffButton.readyRotateButtonAnimationOnSource();
                                    mStickerSoundOnOffButton.startRotateButtonAnimation(new Animatable2.AnimationCallback() {
                                        @Override
                                        public void onAnimationEnd(Drawable drawable) {
                                            mStickerMgr.toggleSoundOnOff();
                                            mStickerSoundOnOffButton.setContentDescription(mStickerMgr.getSoundOnOffDescription());
                                            mStickerSoundOnOffButton.restorRotateButtonAnimationDrwableOnSource(R.drawable.btn_quickbutton_sound_on);
                                            CamLog.d("CameraApp", "sound state = " + mStickerMgr.getSoundOnOff());
                                        }
                                    });
                                }
                            }
                        });
                    }

                    // AR camera jump button and bubble when the AR camera package is enabled
                    if (StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
                        // The container is objectBasePixel square with a bottom margin of
                        // preview_bottom_height - objectBasePixel, so its top edge lands at
                        // preview_bottom_height.
                        mArCameraJumpButtonLayout = (RelativeLayout) mSCInf.getAct().findViewById(R.id.ar_camera_jump_btn_view);
                        if (mArCameraJumpButtonLayout != null) {
                            int preview_bottom_height = RC.get(mSCInf.getActCtx()).getSizeByPercentage(true,
                                    RC.get(mSCInf.getActCtx()).getPreviewBottomMarginRatio());

                            int objectBasePixel = RC.get(mSCInf.getActCtx()).getSizeP(true, 0.061f);
                            RelativeLayout.LayoutParams arCameraBtnlayoutParams = (RelativeLayout.LayoutParams) mArCameraJumpButtonLayout.getLayoutParams();
                            arCameraBtnlayoutParams.width = objectBasePixel;
                            arCameraBtnlayoutParams.height = objectBasePixel;

                            arCameraBtnlayoutParams.setMargins(0, 0, 0, preview_bottom_height - objectBasePixel);
                            mArCameraJumpButtonLayout.setLayoutParams(arCameraBtnlayoutParams);
                        }

                        mArCameraJumpButton = (RotateImageButton) mSCInf.getAct().findViewById(R.id.ar_camera_jump_btn);
                        if (mArCameraJumpButton != null) {
                            int arCameraBtnSize = RC.get(mSCInf.getActCtx()).getSizeByPercentage(false, 0.1213f);
                            RelativeLayout.LayoutParams arCameraBtnlayoutParams = (RelativeLayout.LayoutParams) mArCameraJumpButton.getLayoutParams();
                            arCameraBtnlayoutParams.width = arCameraBtnSize;
                            arCameraBtnlayoutParams.height = arCameraBtnSize;
                            mArCameraJumpButton.setLayoutParams(arCameraBtnlayoutParams);

                            mArCameraJumpButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Clicks are ignored while the drum UI scrolls. A click
                                    // records the AR bubble as shown for good, hides it and
                                    // launches the AR camera.
                                    if (getSCInf().getUspZoneMgr().isDrumScrolling()) {
                                        CamLog.d("CameraApp", "drum ui is scrolling");
                                        return;
                                    }

                                    if (mStickerMgr != null) {
                                        SharedPreferenceUtil.setStickerArCameraBubbleShown(mSCInf.getActCtx(), true);
                                        hideArCameraBubblePopup();
                                        mStickerMgr.launchARCamera();
                                    }
                                }
                            });
                        }
                        showArCameraButton();

                        // The AR bubble sits at the preview bottom margin height. At creation only
                        // one bubble is offered: the AR bubble when the package is enabled, the
                        // plain one otherwise.
                        mArCameraPopup = (RelativeLayout) mStickerView.findViewById(R.id.bubble_popup_for_arcamera_layout);
                        RelativeLayout.LayoutParams glpp2 = (RelativeLayout.LayoutParams) mArCameraPopup.getLayoutParams();
                        int bubbleMarginBottom2 = RC.get(mSCInf.getActCtx())
                                .getSizeByPercentage(true,
                                        RC.get(mSCInf.getActCtx()).getPreviewBottomMarginRatio());
                        glpp2.setMargins(0, 0, 0, bubbleMarginBottom2);
                        mArCameraPopup.setLayoutParams(glpp2);
                        showArCameraBubblePopup();
                    } else {
                        showBubblePopup();
                    }
                }
            }
        });
        createQuickViewLayout();
        setStickerUtilBtnVisibility(false);
    }

    /**
     * Shows the plain bubble at most once across launches. The shared preference flag is set
     * before the bubble becomes visible, so later calls return early.
     */
    private void showBubblePopup() {
        if (!SharedPreferenceUtil.getStickerBubbleShown(mSCInf.getActCtx())) {
            if (mBubblePopup != null) {
                CamLog.i("CameraApp", "show bubble popup");
                SharedPreferenceUtil.setStickerBubbleShown(mSCInf.getActCtx(), true);
                setBubblePopupLayout(mSCInf.getOrientationDegree());
                mBubblePopup.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Falls back to the plain bubble when the AR package is disabled. Otherwise the AR bubble
     * shows only if it hasn't shown this session (StickerMgr's instant flag, set in
     * setArCameraPopupLayout) and the jump button hasn't been used (the preference flag).
     */
    private void showArCameraBubblePopup() {

        if (!StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
            CamLog.d("CameraApp", "Check AR Camera");
            showBubblePopup();
            return;
        }

        if (mStickerMgr != null && !mStickerMgr.getIsARCameraBubblePopupShownInstant()) {
            if (!SharedPreferenceUtil.getStickerArCameraBubbleShown(mSCInf.getActCtx())) {
                if (mArCameraPopup != null) {
                    setArCameraPopupLayout(mSCInf.getOrientationDegree());
                    mArCameraPopup.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setButtonListener() {
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the edit state with animation; a null button would give false.
                boolean isSelected = (mEditButton != null) ? !mEditButton.isSelected() : false;
                onEditButtonClicked(isSelected, true);
            }
        });

        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CamLog.i("CameraApp", "[sticker] download button click");
                // The animation runs only if the button is ready for it, and the new-sticker
                // marker preference is reset to -1 at once.
                if (mDownloadButton != null && mDownloadButton.readyRotateButtonAnimation()) {
                    SharedPreferenceUtil.setNewStickerUpdated(mSCInf.getAct(), -1L);
                    mDownloadButton.startRotateButtonAnimation(new Animatable2.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            if (mDownloadButton != null)
                                mDownloadButton.restorRotateButtonAnimationDrwableOnSource(R.drawable.btn_quickbutton_download_normal);
                            // After the animation, a missing store package starts a check task and
                            // a disabled one shows dialog 20. Both cases reset the button and
                            // launch nothing.
                            if (!PackageUtil.isLGSmartWorldInstalled(mSCInf.getActCtx())) {
                                SmartWorldCheckTask checkTask = new SmartWorldCheckTask(mSCInf.getActCtx());
                                checkTask.execute();
                                mDownloadButton.setSelected(false);
                                mDownloadButton.setImageResource(R.drawable.btn_quickbutton_download_normal);
                                mDownloadButton.setRotateButtonAnimationDrawableId(R.drawable.avd_download);
                                return;
                            } else if (!PackageUtil.isLGSmartWorldEnabled(mSCInf.getActCtx())) {
                                mSCInf.showDialog(20);
                                mDownloadButton.setSelected(false);
                                mDownloadButton.setImageResource(R.drawable.btn_quickbutton_download_normal);
                                mDownloadButton.setRotateButtonAnimationDrawableId(R.drawable.avd_download);
                                return;
                            }

                            // mIsDownloadBtnClicked blocks a second launch while one is in
                            // progress; in screen pinning state it is not set.
                            if (mIsDownloadBtnClicked) {
                                return;
                            }

                            if (!mSCInf.getAct().isScreenPinningState()) {
                                mIsDownloadBtnClicked = true;
                            }
                            mDownloadButton.setSelected(false);
                            mDownloadButton.setImageResource(R.drawable.btn_quickbutton_download_normal);
                            mDownloadButton.setRotateButtonAnimationDrawableId(R.drawable.avd_download);
                            try {
                                final KeyguardManager keyguardMgr =
                                        (KeyguardManager)mSCInf.getActCtx().getSystemService(Context.KEYGUARD_SERVICE);
                                final Intent intent = new Intent("com.lge.lgworld.intent.action.VIEW");
                                intent.putExtra("lgworld.receiver", "LGSW_INVOKE_CATEGORY");
                                intent.putExtra("CATEGORY_ID", "143");
                                // On a secure camera with a screen lock, the keyguard must be
                                // dismissed first, and the store activity starts only on success;
                                // error and cancel clear the launch flags. Otherwise the activity
                                // starts directly.
                                if (SecureImageUtil.isSecureCamera() &&
                                        SecureImageUtil.getScreenLock(mSCInf.getActCtx())
                                        && (keyguardMgr != null)) {
                                    keyguardMgr.requestDismissKeyguard(mSCInf.getAct(),
                                            new KeyguardManager.KeyguardDismissCallback() {
                                                @Override
                                                public void onDismissError() {
                                                    mIsDownloadBtnClicked = false;
                                                    AppControlUtil.setLaunchingSmartworldDownload(false);
                                                    mDownloadButton.restorRotateButtonAnimationDrwableOnSource(
                                                            R.drawable.btn_quickbutton_download_normal);
                                                }

                                                @Override
                                                public void onDismissSucceeded() {
                                                    AppControlUtil.setLaunchingSmartworldDownload(true);
                                                    mSCInf.getAct().startActivity(intent);
                                                    mDownloadButton.restorRotateButtonAnimationDrwableOnSource(
                                                            R.drawable.btn_quickbutton_download_normal);
                                                }

                                                @Override
                                                public void onDismissCancelled() {
                                                    mIsDownloadBtnClicked = false;
                                                    AppControlUtil.setLaunchingSmartworldDownload(false);
                                                    mDownloadButton.restorRotateButtonAnimationDrwableOnSource(
                                                            R.drawable.btn_quickbutton_download_normal);
                                                }
                                            });
                                } else {
                                    AppControlUtil.setLaunchingSmartworldDownload(true);
                                    mSCInf.getAct().startActivity(intent);
                                    mDownloadButton.restorRotateButtonAnimationDrwableOnSource(
                                            R.drawable.btn_quickbutton_download_normal);
                                }
                            } catch (ActivityNotFoundException exception) {
                                CamLog.e("CameraApp", "[sticker] smartwolrd not found");
                                AppControlUtil.setLaunchingSmartworldDownload(false);
                            }
                            mIsDownloadBtnClicked = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Rotates the plain bubble to the given degree and sets its guide text.
     */
    private void setBubblePopupLayout(int degree) {
        if (mBubblePopup == null || mStickerView == null) {
            return;
        }

        RelativeLayout bubble_popup_bg = (RelativeLayout) mStickerView.findViewById(R.id.bubble_popup_bg);
        RotateLayout rotate_layout = (RotateLayout) mStickerView.findViewById(R.id.bubble_popup_rotate);
        rotate_layout.rotateLayout(degree);

        TextView message = (TextView) mStickerView.findViewById(R.id.bubble_popup_msg);

        int textWidth = Utils.getPx(mSCInf.getAct(), R.dimen.bubble_popup_max_width);
        String wholeText = mSCInf.getAct().getString(R.string.sticker_recording_init_guide);
        message.setText(R.string.sticker_recording_init_guide);
        Paint paint = message.getPaint();
        float[] maxWidthArray = new float[1];
        paint.breakText(wholeText, true, textWidth, maxWidthArray);
        if (maxWidthArray[0] > 0) {
            textWidth = (int) maxWidthArray[0];
        }
    }

    /**
     * Rotates the AR bubble and sizes it to its text. breakText measures how much of the guide
     * fits in bubble_popup_max_width, and that width replaces the maximum: a 600 px cap with text
     * measuring 420 px gives 420. At 0 or 180 degrees the width takes this value; at other degrees
     * the height does. Each call also marks the bubble as shown for this session in StickerMgr.
     */
    private void setArCameraPopupLayout(int degree) {
        if (mArCameraPopup == null || mStickerView == null) {
            return;
        }
        RelativeLayout bubble_popup_bg = (RelativeLayout) mStickerView.findViewById(R.id.bubble_popup_for_arcamera_bg);
        RotateLayout rotate_layout = (RotateLayout) mStickerView.findViewById(R.id.bubble_popup_for_arcamera_rotate);
        rotate_layout.rotateLayout(degree);

        TextView message = (TextView) mStickerView.findViewById(R.id.bubble_popup_for_arcamera_msg);
        int textWidth = Utils.getPx(mSCInf.getAct(), R.dimen.bubble_popup_max_width);
        String wholeText = mSCInf.getAct().getString(R.string.ar_camera_function_bubble_guide_desc);
        message.setText(wholeText);
        Paint paint = message.getPaint();
        float[] maxWidthArray = new float[1];
        paint.breakText(wholeText, true, textWidth, maxWidthArray);
        if (maxWidthArray[0] > 0) {
            textWidth = (int) maxWidthArray[0];
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mArCameraPopup.getLayoutParams();
        int paddingTop = Utils.getPx(mSCInf.getAct(), R.dimen.sticker_init_guide_bg_padding);
        int paddingSide = Utils.getPx(mSCInf.getAct(), R.dimen.sticker_init_guide_bg_padding_side);
        int paddingBottom = Utils.getPx(mSCInf.getAct(), R.dimen.sticker_init_guide_bg_bottom_padding);
        if (degree == 0 || degree == 180) {
            params.width = textWidth;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            bubble_popup_bg.setPaddingRelative(paddingSide, paddingTop, paddingSide, paddingBottom);
        } else {
            params.height = textWidth;
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            bubble_popup_bg.setPaddingRelative(paddingSide, paddingTop, paddingSide, paddingBottom);
        }
        mArCameraPopup.setLayoutParams(params);

        if (mStickerMgr != null) {
            mStickerMgr.setIsARCameraBubblePopupShownInstant(true);
        }
    }

    /**
     * Sets the edit state on the button and on both lists. With animation, the drawable swap waits
     * for the end of the rotate animation; if the button isn't ready to animate, only the selected
     * state and the lists change. The next animation is prepared as the reverse of the new state,
     * so selected gets done-to-edit.
     */
    public void onEditButtonClicked(final boolean isSelected, boolean animation) {
        CamLog.i("CameraApp", "[sticker] edit button click isSeclted : " + isSelected);
        if (mEditButton == null) {
            return;
        }
        mEditButton.setSelected(isSelected);
        if (animation) {
            if (mEditButton.readyRotateButtonAnimation()) {
                mEditButton.startRotateButtonAnimation(new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        if (mEditButton == null)
                            return;

                        mEditButton.setRotateButtonAnimationDrawableId(isSelected ? R.drawable.avd_done_to_edit : R.drawable.avd_edit_to_done);
                        mEditButton.setImageResource(isSelected ? R.drawable.btn_quickbutton_edit_done : R.drawable.btn_quickbutton_edit);
                        onEditBtnClicked(isSelected);
                    }
                });
            }
        } else {
            mEditButton.setRotateButtonAnimationDrawableId(isSelected ? R.drawable.avd_done_to_edit : R.drawable.avd_edit_to_done);
            mEditButton.setImageResource(isSelected ? R.drawable.btn_quickbutton_edit_done : R.drawable.btn_quickbutton_edit);
        }
        // The lists switch edit mode at once, whether or not the button animates.
        onEditBtnClicked(isSelected);
    }

    public void hideAllBubblePopup() {
        // Records the plain bubble as shown before hiding both bubbles, so it won't reappear after
        // a capture or recording.
        SharedPreferenceUtil.setStickerBubbleShown(mSCInf.getActCtx(), true);

        if (mArCameraPopup != null) {
            mArCameraPopup.setVisibility(View.GONE);
        }

        if (mBubblePopup != null) {
            mBubblePopup.setVisibility(View.GONE);
        }
    }

    public void hideArCameraBubblePopup() {
        CamLog.i("CameraApp", "hide arcamera popup");

        // Does nothing unless the AR bubble is showing. Hiding it gives the plain bubble its one
        // chance to appear.
        if (mArCameraPopup == null || mArCameraPopup.getVisibility() != View.VISIBLE) {
            return;
        }
        mArCameraPopup.setVisibility(View.GONE);
        showBubblePopup();
    }

    public void hideBubblePopup() {
        CamLog.i("CameraApp", "hide bubble popup");
        if (mBubblePopup == null || mBubblePopup.getVisibility() != View.VISIBLE) {
            return;
        }
        mBubblePopup.setVisibility(View.GONE);
    }

    public boolean isBubblePopupVisible() {
        return mBubblePopup != null && mBubblePopup.getVisibility() == View.VISIBLE;
    }

    public boolean isArCameraBubblePopupVisible() {
        return mArCameraPopup != null && mArCameraPopup.getVisibility() == View.VISIBLE;
    }

    @Override
    public void destroyUi() {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                ViewGroup contentView = (ViewGroup) mSCInf.getAct().findViewById(R.id.shotmode_parent_layout);
                if (contentView != null && mStickerView != null) {
                    contentView.removeView(mStickerView);
                    mStickerView = null;
                }
            }
        });
        destroyQuickViewLayout();
    }

    @Override
    public void showActionText(final String text) {

        int deviceState = ST.get().getDevSt();
        if (deviceState != 4) {
            return;
        }

        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mGuideLayout != null && mGuideLayout.getVisibility() == View.VISIBLE) {
                    mGuideLayout.setVisibility(View.GONE);
                }

                if (mActionLayout != null) {
                    mActionLayout.setAngle(mSCInf.getOrientationDegree());

                    if (text != null) {
                        mActionText.setVisibility(View.VISIBLE);
                        mActionText.setText(text);
                    }
                    mActionLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hideActionText() {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mActionLayout != null) {
                    mActionLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showGuideText() {
        int deviceState = ST.get().getDevSt();
        if (deviceState != 4) {
            return;
        }

        if (mStickerMgr != null && !mStickerMgr.mStickerSolutionMgr.isNeedFaceGuideUI()) {
            CamLog.d("CameraApp", "is no need guide UI");
            return;
        }

        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (!(StickerMode.this.isBubblePopupVisible()) && (StickerMode.this.mStickerMgr == null || !StickerMode.this.mStickerMgr.isAvatarCreateSelected())) {
                    if (StickerMode.this.mActionLayout != null && StickerMode.this.mActionLayout.getVisibility() == View.VISIBLE) {
                        StickerMode.this.mActionLayout.setVisibility(View.GONE);
                    }
                    if (StickerMode.this.mGuideLayout != null) {
                        if (StickerMode.this.mStickerMenu != null
                                && StickerMode.this.mStickerMenu.getVisibility() == View.GONE) {
                            StickerMode.this.mStickerMenu.setVisibility(View.VISIBLE);
                        }
                        StickerMode.this.mGuideLayout.setAngle(StickerMode.this.mSCInf.getOrientationDegree());
                        StickerMode.this.mGuideLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void hideGuideText() {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mGuideLayout != null) {
                    mGuideLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void hideAllText() {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mActionLayout != null) {
                    mActionLayout.setVisibility(View.GONE);
                }
                if (mGuideLayout != null) {
                    mGuideLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void setVisibilityAvatarEditIcon(final int visibility) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mAvatarEditButton == null) {
                    return;
                }

                mAvatarEditButton.setVisibility(visibility);
            }
        });
    }

    @Override
    public void setVisibilitySoundOnOffButton(final int visibility) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mStickerSoundOnOffButton == null) {
                    return;
                }
                mStickerSoundOnOffButton.setImageResource(mStickerMgr.getSoundOnOff()
                        ? R.drawable.btn_quickbutton_sound_on : R.drawable.btn_quickbutton_sound_off);
                mStickerSoundOnOffButton.setVisibility(visibility);
            }
        });
    }

    @Override
    public void showErrorToast(final String msg, final int duration) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                ToastMgr.get(StickerMode.this).showToast(msg, duration);
            }
        });
    }

    @Override
    public void setDegree(int degree) {

        super.setDegree(degree);

        if (mStickerMgr != null) {
            mStickerMgr.setDegree(degree);
        }

        if (mDownloadButton != null) {
            mDownloadButton.setDegree(degree, true);
        }

        if (mEditButton != null) {
            mEditButton.setDegree(degree, true);
        }

        if (mActionLayout != null) {
            mActionLayout.rotateLayout(degree);
        }

        if (mGuideLayout != null) {
            mGuideLayout.rotateLayout(degree);
        }

        if (isBubblePopupVisible()) {
            setBubblePopupLayout(degree);
        }

        if (isArCameraBubblePopupVisible()) {
            setArCameraPopupLayout(degree);
        }

        if (mAvatarEditButton != null) {
            mAvatarEditButton.setDegree(degree, true);
        }

        if (mStickerSoundOnOffButton != null) {
            mStickerSoundOnOffButton.setDegree(degree, true);
        }

        if (mArCameraJumpButton != null) {
            mArCameraJumpButton.setDegree(degree, true);
        }
    }

    /**
     * The edit and download buttons and the action text belong to mStickerView and are set in
     * createUi. mIsDownloadBtnClicked is the flag that blocks a second download launch.
     */
    private RotateImageButton mEditButton = null;
    private RotateImageButton mDownloadButton = null;
    private TextView mActionText = null;
    protected View mStickerView = null;
    protected boolean mIsDownloadBtnClicked = false;

    // AR camera jump button
    protected RotateImageButton mArCameraJumpButton = null;
    protected RelativeLayout mArCameraJumpButtonLayout = null;

    /**
     * Edit mode is the edit button's selected state, and false before createUi has run.
     */
    public boolean isEditing() {
        if (mEditButton == null) {
            return false;
        }
        return mEditButton.isSelected();
    }

    /**
     * Enabling brings the button to full opacity. Disabling leaves edit mode without animation and
     * dims the button to 0.35, the starting look from createUi.
     */
    public void setEditStatus(final boolean enable) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mEditButton != null) {
                    if (enable) {
                        mEditButton.setAlpha(1.0f);
                    } else {
                        onEditButtonClicked(false, false);
                        mEditButton.setAlpha(0.35f);
                    }
                    mEditButton.setEnabled(enable);
                }
            }
        });

    }

    private LinearLayout mStickerUtilBtnLayout;

    /**
     * Hiding also ends edit mode. The layout shows only when show is true and the manager exists
     * and is expanded, so asking to show it in collapsed mode still hides it.
     */
    public void setStickerUtilBtnVisibility(final boolean show) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (!show) {
                    onEditButtonClicked(false, false);
                }
                if (mStickerUtilBtnLayout != null) {
                    if (mStickerMgr == null || !mStickerMgr.isExpand() || !show) {
                        mStickerUtilBtnLayout.setVisibility(View.GONE);
                    } else {
                        mStickerUtilBtnLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public boolean checkAvailableSwapCamera() {
        boolean retVal = super.checkAvailableSwapCamera();
        if (mStickerListView != null) {
            return retVal && !mStickerListView.isUpDownAnimationRunning();
        }
        return retVal;
    }

    @Override
    public boolean onSwapCameraBtnClicked() {
        if (checkAvailableSwapCamera()) {
            mSCInf.changeShotMode("mode_front_sticker", true);
            mStickerListView.setVisible(View.GONE);
            mTabListView.setVisible(View.GONE);
            mStickerExpandBtn.setVisible(View.GONE);
            mStickerShutterBtn.setVisibility(View.GONE);
            mStickerMgr.initStickerEngine(false);
            CamLog.e("CameraApp", "[lazyShowShutters] onSwapBtnClicked : hide components");
            return true;
        }
        return false;
    }

    @Override
    public void onTakePictureAfter() {
        if (!StateDirector.FUNC.TIMER.isSet() && !isExpandMode()) {
            getSCInf().getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
        }

        mQfls.setEnabled(true);
        mAngleBtn.setEnabled(true);
        setShutterBtnEnable(true);
        if (mSCInf.getFocusMgr() != null) {
            mSCInf.getFocusMgr().setFocusUiEnable(true);
        }
    }

    @Override
    public void onImageData(Image image) {
        if (mSCInf.getCamCtx().getDirectCbMgr().isEnabled(2)) {
            GestureShutterMgr gestureShutterMgr = (GestureShutterMgr) mSCInf.getEngine("GESTURE");
            if (gestureShutterMgr != null) {
                gestureShutterMgr.onImageData(image);
            }
        }

        if (mStickerMgr != null)
            mStickerMgr.onImageData(image);
    }

    @Override
    public void onPreviewFrame(byte[] image, CameraManager.CameraProxy camera) {
        if (mStickerMgr != null)
            mStickerMgr.onPreviewFrame(image, camera);
    }

    @Override
    public void onContentTaken(final ContentsInformation ci) {
        mSCInf.sendCmd(47, new Runnable() {
            @Override
            public void run() {
                CamLog.i("CameraApp", "ci : " + ci.toString());
                if (ci.isPicture()) {
                    onShutterCallback(null);
                    SaveStickerImageCmd saveStickerImageCmd = new SaveStickerImageCmd(StickerMode.this);
                    saveStickerImageCmd.setImageSize(ci.getPictureSize());
                    saveStickerImageCmd.setCameraId(mSCInf.getCamCtx().getCameraId());
                    if (mImageSaveQueue == null) {
                        mImageSaveQueue = new ArrayDeque<SaveStickerImageCmd>();
                    }
                    mImageSaveQueue.offer(saveStickerImageCmd);
                    onPictureTakenCallback(ci.getPictureData(), null, ci.getJpepOrientation(), null);
                }
            }
        });
    }

    @Override
    protected boolean onShutterCallback(CameraManager.CameraProxy cameraProxy) {
        if (mStickerShutterAnimation != null) {
            mStickerShutterAnimation.startAnimator(0.7f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 300L, null).
                    setInterpolator(new DecelerateInterpolator(1.5f));
        }
        return super.onShutterCallback(cameraProxy);
    }


    /**
     * Resets the picture callback lock, then gives up if the camera device is gone or SSC reports
     * no capture in progress. Otherwise command 46 registers EV callbacks again, the image is
     * saved and the base post-picture runnable is handled.
     */
    protected boolean onPictureTakenCallback(byte[] data, byte[] extraData, int exifDegree, CameraManager.CameraProxy cameraProxy) {
        CamLog.d("CameraApp", "onPictureTaken " + String.format("0x%04X", ST.get().getPicSt()));

        SSC.get(this).initPictureCallbackLock();

        if (mSCInf.getCamCtx().getCameraDevice() == null) {
            return false;
        }
        if (SSC.get(this).isNotTaking()) {
            return false;
        }

        mSCInf.sendCmd(46, new Runnable() {
            @Override
            public void run() {
                mSCInf.getFocusMgr().registerEVCallback(true, true);
            }
        });

        doSaveImage(data, extraData, exifDegree);
        handlePicCBRunnable();
        return true;
    }

    @Override
    public void onStickerRecordingMaxFileSizeReached() {
        onStickerShutterBtnClicked();
    }

    /**
     * FIFO of save commands waiting for their picture data; unbind nulls it.
     */
    private ArrayDeque<SaveStickerImageCmd> mImageSaveQueue = new ArrayDeque<SaveStickerImageCmd>();

    /**
     * Takes the oldest queued command, fills in the data, extra EXIF and degree, and runs it on
     * the calling thread. With an empty or null queue, the data is dropped.
     */
    protected void doSaveImage(byte[] data, byte[] extraData, int exifDegree) {
        if (mImageSaveQueue != null) {
            SaveStickerImageCmd saveStickerImageCmd = mImageSaveQueue.poll();
            if (saveStickerImageCmd != null) {
                saveStickerImageCmd.setData(data);
                saveStickerImageCmd.setExtraExif(extraData);
                saveStickerImageCmd.setExifDegree(exifDegree);
                saveStickerImageCmd.run();
            }
        }
    }


    @Override
    public void onStickerTabLoadComplete() {
        CamLog.i("CameraApp", "onStickerTabLoadComplete");
        mLoadingView.getGLView().setVisible(View.GONE);
        ((GLStickerButton) mStickerShutterBtn.getGLView()).showHideStroke(true);
        mStickerExpandBtn.setVisible(View.VISIBLE);
        if (!isExpandMode()) {
            mStickerExpandBtn.stopBounce();
            mStickerExpandBtn.startBounce();
        }
        TabItemContributor tabHelper = mStickerMgr.getTabContributor();
        mTabListView.injectContributor(tabHelper);
    }

    @Override
    public void onStickerDownloadComplete(long id) {
        mTabListView.getContributor().getOneAsync(mSCInf.getActCtx(), id);
    }

    @Override
    public void onStickerDecompressing() {
        CamLog.i("CameraApp", "sticker contents Decomprssing");
        mLoadingView.getGLView().setVisible(View.VISIBLE);
        ((GLStickerButton) mStickerShutterBtn.getGLView()).showHideStroke(false);
        ((GLStickerButton) mStickerShutterBtn.getGLView()).setIconDraw(true);
        ((GLStickerButton) mStickerShutterBtn.getGLView()).setBackgroundDraw(true);
        mStickerExpandBtn.setVisible(View.GONE);
    }

    @Override
    public void onStickerTabDeleted(String tabPath) {
        mTabListView.removeItem(tabPath);
    }

    @Override
    public GLStickerButton getStickerShutterBtn() {
        if (mStickerShutterBtn != null) {
            return (GLStickerButton) mStickerShutterBtn.getGLView();
        }
        return null;
    }

    /**
     * With bClean true, hides the sticker list and, in expand mode, the tab list, animated or at
     * once.
     */
    private void cleanViewforList(boolean bClean, boolean bAnimation) {
        CamLog.i("CameraApp", "cleanViewForList clean : " + bClean + " / useAni : " + bAnimation);
        if (bClean) {
            mStickerListView.setVisible(View.GONE);
            if (isExpandMode()) {
                if (bAnimation) {
                    mTabListView.startAnimationShowHide(false);
                } else {
                    mTabListView.setVisible(View.GONE);
                }
            }
        } else {
            mStickerListView.setVisible(View.VISIBLE);
            if (isExpandMode()) {
                if (bAnimation) {
                    mTabListView.startAnimationShowHide(true);
                } else {
                    mTabListView.setVisible(View.GONE);
                }
            }
        }
    }

    /**
     * Deletes the tab chosen through mTabListInterface. The contributor's table is dropped through
     * the content provider URI from BuildDropTable, then the manager removes the tab's files.
     */
    public void deleteSticker() {
        CamLog.i("CameraApp", "delete StickerTab :  " + mDeletedTabPath);

        ItemStickerTab item = mTabListView.getItem(mIndexToDeleteStickerTab);
        StickerItemContributor itemHelper = (StickerItemContributor) item.mHelper;
        mSCInf.getActCtx().getContentResolver().delete(StickerDataProvider.BuildDropTable(itemHelper.getTableName()), null, null);//delete db

        if (mStickerMgr != null)
            mStickerMgr.deleteRealContentFiles(item.mTabPath);
    }

    /**
     * Removes the avatar at the index stored when it was picked for deletion.
     */
    public void deleteAvatar() {
        CamLog.i("CameraApp", "delete Avatar : " + mDeletedAvatarId);
        mStickerListView.removeItem(mIndexToDeleteAvatar);
    }

    public boolean isExpandMode() {
        if (mStickerMgr == null) {
            return false;
        }
        return mStickerMgr.isExpand();
    }

    /**
     * Callbacks from the sticker list. Moves keep the shutter, expand button and record-pause
     * button tied to the list center, flings switch expand mode, and selection feeds the manager
     * and the shutter.
     */
    private StickerListInterface mStickerListInterface = new StickerListExpendedInterface() {

        @Override
        public void onListCenterPositionMoved(float xMove, float yMove) {
            // The shutter centers on the list center, the expand button keeps its measured offset,
            // and the record-pause button takes the shutter's Y.
            mStickerShutterBtn.getGLView().getPosition().moveByCenterPoint(xMove, yMove);

            Position position = mStickerShutterBtn.getGLView().getPosition();

            mStickerExpandBtn.getGLView().getPosition().moveByCenterPoint(position.centerX(), position.centerY() + mDeltaCenterYBetweenShutterAndExpandBtn);
            Position btnPos = mRecPauseResumeBtn.getGLView().getPosition();
            mRecPauseResumeBtn.getGLView().getPosition().moveByCenterPoint(btnPos.centerX(), position.centerY());
        }

        // While the list scrolls, the shutter hides its icon; onListFlingUpAndDown turns it back
        // on.
        @Override
        public void onListScrolling() {
            ((GLStickerButton) mStickerShutterBtn.getGLView()).setIconDraw(false);
        }

        @Override
        public void onListFlingUpAndDown(boolean expand, int frameCount) {
            // Flings are ignored without a manager or while contents decompress.
            if (mStickerMgr == null || (mStickerMgr != null && mStickerMgr.isDecompressing())) {
                return;
            }
            CamLog.i("CameraApp", "onListFlingUpAndDown up : " + expand + " / duration : " + frameCount);
            ((GLStickerButton) mStickerShutterBtn.getGLView()).setIconDraw(true);
            // Expanding shows the tab list and hides the drum UI, the close button in more mode,
            // and the indicators; collapsing reverses this and shows the USP zone. Either way edit
            // mode ends, and the arrow and utility buttons follow the new state.
            if (expand) {
                mStickerMgr.setExpand(true);
                mTabListView.startAnimationShowHide(true);
                mStickerExpandBtn.stopBounce();
                mSCInf.getUspZoneMgr().setDrumUIVisibility(View.GONE);
                if (mSCInf.getUspZoneMgr().isUspMoreMode()){
                    mSCInf.getUspZoneMgr().setModeCloseBtnVisibility(View.GONE);
                }
                if (mIndi!= null) {
                    mIndi.setIndicatorLayoutVisibility(View.INVISIBLE);
                }
            } else {
                mStickerMgr.setExpand(false);
                mTabListView.startAnimationShowHide(false);
                mStickerExpandBtn.stopBounce();
                mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
                if (mIndi!= null) {
                    mIndi.setIndicatorLayoutVisibility(View.VISIBLE);
                }
            }

            if (isEditing()) {
                onEditButtonClicked(false, false);
            }
            mStickerExpandBtn.setExpand(isExpandMode());
            setStickerUtilBtnVisibility(isExpandMode());
        }

        // A forced scroll stops the shutter drawing its sticker until onForceScrollEnd sets the
        // selected sticker again.
        @Override
        public void onForceScrollStart() {
            mStickerShutterBtn.setStickerBtnDraw(false);
        }

        @Override
        public void onForceScrollEnd() {
            ItemSticker sticker = mStickerListView.getSelectedItem();
            if (sticker != null) {
                mStickerShutterBtn.setStickerItem(sticker);
            }
        }

        @Override
        public void onItemSelected(int position, boolean completeSelectionMove) {
            CamLog.i("CameraApp", "[sticker] onItemSelected : " + position + " / touchUp : " + completeSelectionMove);
            ItemSticker sticker = mStickerListView.getItem(position);
            if (sticker != null) {
                mStickerListView.getContributor().setSelectedIndex(position);
                mStickerMgr.setSticker(sticker);
                mStickerShutterBtn.setStickerItem(sticker);
                CamLog.e("CameraApp", "[lazyShowShutters] lazyShowShutters = " + lazyShowShutters);
                if (lazyShowShutters) {
                    CamLog.e("CameraApp", "[lazyShowShutters] show shutter components");

                    mStickerListView.setVisible(View.VISIBLE);
                    mStickerShutterBtn.setVisibility(View.VISIBLE);
                    mStickerExpandBtn.setVisible(View.VISIBLE);
                    if (mStickerMgr.isExpand()) mTabListView.setVisible(View.VISIBLE);

                    lazyShowShutters = false;
                }
            }
        }

        @Override
        public void onItemChanged() {
            ItemStickerTab tab = mTabListView.getSelectedItem();
            if (tab != null && tab.mTabType == 10) {
                setEditStatus(mStickerListView.hasEditableItem());
            }
        }

        @Override
        public void onSelectAvatarItemToBeDeleted(int position) {
            ItemSticker sticker = mStickerListView.getItem(position);
            if (sticker.mSolutionType == 4) {
                if (!isEditing() || "create_avatar".equals(sticker.mStickerId)) {
                    return;
                }

                mDeletedAvatarId = sticker.mStickerId;
                mIndexToDeleteAvatar = position;
                CamLog.i("CameraApp", "delete avatar mDeletedAvatarId : " + mDeletedAvatarId);
                StickerMode.this.showDeleteDialog(152);
            }
        }
    };

    /**
     * Callbacks from the tab list; only selection and item changes do anything.
     */
    private StickerListInterface mTabListInterface = new StickerListInterface() {
        @Override
        public void onItemSelected(int position, boolean completeSelectionMove) {
            CamLog.i("CameraApp", "onItemSelected : " + position + " / touchUp : " + completeSelectionMove);
            ItemStickerTab item = mTabListView.getItem(position);
            if (item == null) {
                return;
            }

            // In edit mode a deletable tab opens delete dialog 151 instead of being selected, and
            // its path and index are kept for deleteSticker. A tab that launches another app does
            // so for type 0; any other tab becomes current.
            if (isEditing() && item.mCanDelete) {
                CamLog.i("CameraApp", "delete path : " + mDeletedTabPath);
                mDeletedTabPath = item.mTabPath;
                mIndexToDeleteStickerTab = position;
                showDeleteDialog(151);
            } else if (item.mLaunchOtherApp) {
                if (item.mTabType == 0) {
                    PackageUtil.launchISPARApp(getSCInf(), PackageUtil.checkISPARAppInstalled(StickerMode.this.mSCInf.getActCtx()));
                }
            } else {
                mTabListView.setSelectedIndex(position);
                int tabType = ((ItemStickerTab) mTabListView.getItem(position)).mTabType;
                // The solution switches to the tab's type. A tab with no selection yet (-1) starts
                // at index 1 for type 10 and at 0 otherwise, then its contributor fills the
                // sticker list.
                mStickerMgr.useSolution(tabType);
                if (item.mHelper.getSelectedIndex() == -1) {
                    if (tabType == 10) {
                        item.mHelper.setSelectedIndex(1);
                    } else {
                        item.mHelper.setSelectedIndex(0);
                    }
                }
                mStickerListView.injectContributor(item.mHelper);
                setEditStatus(mTabListView.hasEditableItem());
            }
        }

        @Override
        public void onListScrolling() {

        }

        @Override
        public void onListFlingUpAndDown(boolean up, int duration) {
        }

        @Override
        public void onForceScrollStart() {
        }

        @Override
        public void onForceScrollEnd() {
        }

        @Override
        public void onItemChanged() {
            setEditStatus(mTabListView.hasEditableItem());
        }

        @Override
        public void onSelectAvatarItemToBeDeleted(int position) {
        }
    };

    @Override
    public void onEditBtnClicked(boolean isEnabled) {
        if (mStickerListView != null) {
            mStickerListView.setEditMode(isEnabled);
        }
        if (mTabListView != null) {
            mTabListView.setEditMode(isEnabled);
        }
    }

    /**
     * Sets the preview fps range to 24000,24000, which is 24 fps in the camera API's units of fps
     * times 1000. It plays the start sound before muting system sounds, blocks alarms, and warns
     * when the headset state is 2. It returns false and changes nothing if the device or its
     * parameters are missing.
     */
    private boolean setParamForStartRecording() {
        CameraManager.CameraProxy cameraDevice = mSCInf.getCamCtx().getCameraDevice();
        if (cameraDevice == null) {
            return false;
        }

        CameraParameters param = cameraDevice.getParameters();
        if (param == null) {
            return false;
        }

        param.set("preview-fps-range", "24000,24000");
        mSCInf.getCamCtx().setParameters(param);

        playRecordingSound(true);
        AudioUtil.setAllSoundCaseMute(mSCInf.getActCtx(), true);
        IntentBroadcastUtil.blockAlarmInRecording(mSCInf.getAct(), true);

        if (AudioUtil.getHeadsetState() == 2) {
            showHeadsetRecordingToastPopup();
        }
        return true;
    }

    /**
     * Restores the preview fps range that StickerUtil picks for this camera. The mute is lifted,
     * the mic path reset, the heating warning stopped and audio focus released before the end
     * sound plays, and then alarms are unblocked.
     */
    private boolean setParamForStopRecording() {
        CameraManager.CameraProxy cameraDevice = mSCInf.getCamCtx().getCameraDevice();
        if (cameraDevice == null) {
            return false;
        }

        CameraParameters param = cameraDevice.getParameters();
        if (param == null) {
            return false;
        }

        param.set("preview-fps-range", StickerUtil.getStickerPreviewFPSRange(CameraDeviceUtils.getPreviewFpsSupport(mSCInf.getCamCtx().getCameraId())));
        mSCInf.getCamCtx().setParameters(param);

        AudioUtil.setAllSoundCaseMute(mSCInf.getActCtx(), false);
        AudioUtil.resetMicPath(mSCInf.getAct());
        mSCInf.startHeatingWarning(false);
        AudioUtil.setAudioFocus(mSCInf.getActCtx(), false);
        playRecordingSound(false);

        IntentBroadcastUtil.blockAlarmInRecording(mSCInf.getAct(), false);
        return true;
    }

    @Override
    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_film_emulator",
                "0_film.dat", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_sw_pixel_binning",
                "off", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_steady",
                "off", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hdr-mode",
                "0", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("flash-mode",
                "off", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_lens_selection",
                mSCInf.getSettingValue("key_lens_selection"), false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("tracking-af", "off", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_live_photo", "off", false);
    }

    @Override
    public void restoreSettingMenus() {
        super.restoreSettingMenus();
        mSCInf.getSettingCtx().restoreSettingValue("tracking-af");
        mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
        mSCInf.getSettingCtx().restoreSettingValue("key_qr");
        mSCInf.getSettingCtx().restoreSettingValue("key_sw_pixel_binning");
        mSCInf.getSettingCtx().restoreSettingValue("key_video_steady");
        mSCInf.getSettingCtx().restoreSettingValue("hdr-mode");
        mSCInf.getSettingCtx().restoreSettingValue("flash-mode");

        // If HDR ends up as "1" after restoring, flash is set to off instead of restoring the
        // flash setting.
        if ("1".equals(mSCInf.getSettingCtx().getSettingValue("hdr-mode"))) {
            if (mSCInf.getSettingCtx().getListPreference("flash-mode") != null) {
                mSCInf.getSettingCtx().setSetting("flash-mode", "off",
                        false);
            }
        } else {
            mSCInf.getSettingCtx().restoreFlashSetting();
        }
        mSCInf.getSettingCtx().restoreSettingValue("key_lens_selection");
        mSCInf.getSettingCtx().restoreSettingValue("key_live_photo");
    }

    /**
     * Timer task that counts recording time in mTimerInterval steps while mRunning is true and
     * writes the time to the time view. Start, pause, end and recorded times are stored under type
     * numbers 1 to 4 through updateVideoTime and getVideoTime.
     */
    private class RecordingTimer extends TimerTask {
        public long mRecTime = 0;
        public boolean mRunning = true;
        public boolean mAllowPause = true;
        public long mStartTime = 0;
        public long mPauseTime = 0;
        public long mEndTime = 0;

        /**
         * Pausing stops the count. mAllowPause turns false on a pause and stays false.
         */
        public void pauseRecTime(boolean pause) {
            mRunning = !pause;

            if (pause) {
                mAllowPause = false;
            }
        }

        /**
         * Elapsed time is measured from the start time (type 1), and next_update_delay is what
         * remains to the next whole second: 2300 ms elapsed gives a delay of 700 ms and cur_second
         * 2. While the ST video state is 512, it also logs and checks the cache.
         */
        public void updateRecordingTime() {
            long elapsed = SystemClock.uptimeMillis() - getVideoTime(1);
            long next_update_delay = 1000 - elapsed % 1000;
            long cur_second = Math.round(elapsed / 1000.0f);

            // check recording state
            if (ST.get().getVidSt() == 512) {
                CamLog.i("CameraApp", "RecTime : " + 1000 * cur_second + ", TIMER TASK : " + mRecTime + ", next_update_delay : " + next_update_delay);
                checkCacheSize();
                Log.i("CameraApp", "###[VIDEO]-updateRecordingTime : " + cur_second);
            }
        }

        /**
         * With storage type 2 while recording, the cache check runs when the recorded seconds plus
         * 1 is a multiple of 5, that is at 4, 9, 14 seconds and so on.
         */
        public void checkCacheSize() {
            // check the cache storage every 5 seconds of recording
            if (VideoRecorder.getStorageType() == 2 &&
                    ST.get().getVidSt() == 512) {
                long recTime = getVideoTime(4) / 1000;
                if (((recTime + 1) % 5) == 0) {
                    mSCInf.checkCNasCacheStorage(0, true);
                }
            }
        }

        public void updateVideoTime(int type, long time) {
            switch (type) {
                case 1:
                    mStartTime = time;
                    break;
                case 2:
                    mPauseTime = time;
                    break;
                case 3:
                    mEndTime = time;
                    break;
                case 4:
                    mRecTime = time;
                    break;
            }
        }

        public long getVideoTime(int type) {
            switch (type) {
                case 1:
                    return mStartTime;
                case 2:
                    return mPauseTime;
                case 3:
                    return mEndTime;
                case 4:
                    return mRecTime;
                default:
                    return 0;
            }
        }

        /**
         * Splits milliseconds into hours, minutes and seconds: 3725000 ms gives 1 h, 2 min and 5
         * s, shown as "01:02:05". With an MMS intent and carrier code 6, seconds out of 60 are
         * shown instead, and exactly 60000 ms shows "60/60" instead of wrapping to 00.
         */
        public void updateRecTimeText(long recTime) {
            if (mTimeView != null) {
                String curTime = "00";
                long hour = recTime / (60000 * 60);
                long min = recTime / 60000 % 60;
                long sec = recTime % 60000 / 1000;

                if (getSCInf().getAct().isMMSIntent()
                        && ModelProperties.getCarrierCode() == 6) {
                    if (recTime == 60000) {
                        sec = 60;
                    }

                    curTime = String.format("%02d/%d", sec, 60);

                } else if (mTimeUnit == SECOND) {
                    curTime = String.format("%02d:%02d:%02d", hour, min, sec);
                }
                CamLog.i("CameraApp", "###[VIDEO]-updateRecTimeText, timeStr : " + curTime);
                mTimeView.setTimeString(curTime, false);
                mTimeView.setToggleRecImg(sec, true);
                updateRecordingTimeForPresentation(curTime);
            }
        }

        /**
         * Each tick adds the interval only while running, so paused time isn't counted.
         */
        @Override
        public void run() {
            if (mRunning) {
                mRecTime += mTimerInterval;
                updateRecTimeText(mRecTime);
            }
        }

        /**
         * Returns false until the counted time reaches the minimum recording time; stop and pause
         * are refused until then.
         */
        public boolean checkMinRecTime() {
            if (mRecTime < MultimediaProperties.getMinRecordingTime()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Stamps the start time with uptime and runs the first time check before refreshing the
     * indicators.
     */
    public void updateRecordingUi() {
        if (mRecTimer != null) {
            mRecTimer.updateVideoTime(1, SystemClock.uptimeMillis());
            mRecTimer.updateRecordingTime();
        }
        initIndicator();
    }

    /**
     * Cancels and purges the Timer and drops the task. Java locks are reentrant, so callers that
     * already hold mTimerStopSync can call this.
     */
    @Override
    public void stopRecTimer() {
        synchronized (mTimerStopSync) {
            CamLog.i("CameraApp", "###[VIDEO]-stopRecTimer");
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
            mRecTimer = null;
        }
    }

    @Override
    public void onStartRecording(boolean isAudioOn, String videoTempFolder, String videoFileName) {
        if (isExpandMode()) {
            mStickerListView.flingListUpDown(false, 150);
        }

        mUri = FileManager.registerVideoUri(mSCInf.getActCtx(),
                mSCInf.getActCtx().getContentResolver(),
                videoTempFolder + videoFileName + ".mp4", videoFileName,
                "1920x1080", -1L, -1L,
                1);

        mStickerShutterBtn.getGLView().setVisible(View.VISIBLE);
        mStickerShutterBtn.changeRecBtnState(true);

        mRecPauseResumeBtn.showAnimation(new AnimatorListener() {
            @Override
            public void onAnimationStart(GLAnimator animator) {
                if (mRecPauseResumeBtn != null) {
                    mRecPauseResumeBtn.setMorphedForm();
                    mRecPauseResumeBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(GLAnimator animator) {
            }
        });

        ST.get().setVidSt(512);
        PropMgr.SUPPORT.EV_SHUTTER.mSpt = false;
        mGalleryBtn.setVisible(View.GONE);
        mSwapCameraBtn.setVisibility(View.GONE);
        mStickerExpandBtn.setVisible(View.GONE);
        mStickerAreaBG.setVisible(View.GONE);
        cleanViewforList(true, false);
        setStickerUtilBtnVisibility(false);
        if (!mQfls.isVisible()) {
            mQfls.resetItems();
            mQfls.setVisible(View.VISIBLE);
        }
        changeQFLDuringRecording(mSCInf.getFocusMgr().getIsOnlyTAF());
        getSCInf().getUspZoneMgr().setUspZoneVisibility(View.GONE);
        if (mSCInf.getFocusMgr() != null) {
            mSCInf.getFocusMgr().setAeBarVisibility(false);
            mSCInf.getFocusMgr().setFocusUiEnable(true);
        }

        // start recording timer
        stopRecTimer();
        setRecTime();
        updateRecordingUi();
        mSCInf.keepScreenOn();

        // Angle button setup and bubble cleanup run 50 ms later on the UI thread.
        mSCInf.postOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                mSCInf.getAngleMgr().setLayoutParam(true);
                doShowAngleBtn(true);
                hideAllBubblePopup();
            }
        }, 50L);
        hideArCameraButton();
    }

    @Override
    public void setRecTime() {
        String curTime = null;
        if (getSCInf().getAct().isMMSIntent()
                && ModelProperties.getCarrierCode() == 6) {
            curTime = String.format("%02d/%d", 0, 60);
            mTimeView.setTimeString(curTime, true);
        } else if (mTimeUnit == SECOND) {
            curTime = mSCInf.getActCtx().getString(R.string.video_rec_time);
            mTimeView.setTimeString(curTime, true);
        }

        updateRecordingTimeForPresentation(curTime);

        mTimeView.showAnimation(null);

        if (mTimer != null) {
            stopRecTimer();
        }
        synchronized (mTimerStopSync) {
            mTimer = new Timer();
            mRecTimer = new RecordingTimer();
            mTimer.schedule(mRecTimer, mTimerInterval, mTimerInterval);
        }
    }

    @Override
    public boolean doShowAngleBtn(boolean withAnim) {
        if (mArCameraJumpButtonLayout != null
                && mArCameraJumpButtonLayout.getVisibility() == View.VISIBLE) {
            CamLog.d("CameraApp", "ArCamera btn visible");
            return false;
        }

        return super.doShowAngleBtn(withAnim);
    }

    /**
     * Restores camera and audio settings, then asks StickerMgr to stop and saves the file unless
     * the result is null or flagged as an error. Finally the pause button is reset and EV
     * callbacks are registered again.
     */
    private void stopRecording() {
        CamLog.i("CameraApp", "");
        setParamForStopRecording();
        // stop recording
        ContentsInformation ci = mStickerMgr.stopRecording();
        if (ci != null && !ci.isVideoError()) {
            saveVideoFile(true, ci.getVideoResolution(), ci.getVideoFileName(),
                    ci.getVideoFileFullPath(), ci.getVideoDuration());
        }

        mRecPauseResumeBtn.changePauseResumeState(false);
        mRecPauseResumeBtn.setVisibility(View.GONE);
        mSCInf.getFocusMgr().registerEVCallback(true, true);
    }

    @Override
    public void onStopRecording() {
        mStickerShutterBtn.changeRecBtnState(false);
        mRecPauseResumeBtn.changePauseResumeState(false);

        mSCInf.removePostRunnable(mCheeseShutterSettingRunnable);
        mSCInf.postOnUiThread(mCheeseShutterSettingRunnable, 500L);
        PropMgr.SUPPORT.EV_SHUTTER.mSpt = true;

        ST.get().setVidSt(0);

        if (mWheelZoom.isVisible()) {
            mWheelZoom.hideAnimation();
        }
        mTimeView.hideAnimation(null);

        mRecPauseResumeBtn.hideAnimation(null);
        mGalleryBtn.showAnimation(null);
        mSwapCameraBtn.showAnimation(null);
        mStickerExpandBtn.showAnimation(null);
        mStickerAreaBG.setVisible(View.VISIBLE);
        if (isExpandMode()) {
            setStickerUtilBtnVisibility(true);
            if (mSCInf.getUspZoneMgr().isUspMoreMode()){
                mSCInf.getUspZoneMgr().setModeCloseBtnVisibility(View.GONE);
            }
        } else {
            mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
        }

        if (!mQfls.isVisible()) {
            mQfls.resetItems();
            mQfls.setVisible(View.VISIBLE);
        }
        changeQFLAfterRecording();

        synchronized (mTimerStopSync) {
            stopRecTimer();
        }

        cleanViewforList(false, true);

        mSCInf.getAngleMgr().setLayoutParam(true);
        initIndicator();

        mSCInf.keepScreenOnAwhile();
        IntentBroadcastUtil.unblockAlarmInRecording(mSCInf.getAct());
        if (mSCInf.getFocusMgr() != null) {
            mSCInf.getFocusMgr().setAeBarVisibility(false);
            mSCInf.getFocusMgr().setIsOnlyTAF(false);

        }
        showArCameraButton();

        LdbSender.get(this).sendLDBIntentOnAfterStopRecording(false);
    }

    @Override
    public void changeQFLDuringRecording(boolean showTafOnly) {
        moveQflMagnet(false, false);
        ArrayList<GLQFLItem> items = new ArrayList<>();
        if (PropMgr.SUPPORT.AF.mSpt && showTafOnly) {
            items.add(new GLQFLItemCAF(this));
        }
        mQfls.changeQFLItems(items, true);
    }

    @Override
    public void changeQFLAfterRecording() {
        // The normal items from createQFLcomponents come back.
        moveQflMagnet(false, false);
        ArrayList<GLQFLItem> items = new ArrayList<>();
        createQFLcomponents(items, 0, this);
        mQfls.changeQFLItems(items, false);
    }

    @Override
    public void onRecPauseResumeBtnClicked() {
        if (mRecTimer != null && !mRecTimer.checkMinRecTime()) {
            return;
        }
        if (ST.get().getVidSt() == 512) {
            mStickerMgr.pauseRecording();
            mRecTimer.pauseRecTime(true);
            ST.get().setVidSt(768);
            mRecPauseResumeBtn.changePauseResumeState(false);
            mTimeView.setPauseResume(true);
            LdbUtil.sendLDBIntent(mSCInf.getActCtx(), "Camera_Recording_Pause");
            setRecIconForPresentation(true);
        } else if (ST.get().getVidSt() == 768) {
            mStickerMgr.resumeRecording();

            if (!"0_film.dat".equals(mSCInf.getSettingValue("key_film_emulator"))) {
                mSCInf.getGLCtx().resumeAndPauseRecording(true);
            }
            mRecTimer.pauseRecTime(false);
            mTimeView.setPauseResume(false);
            ST.get().setVidSt(512);
            mRecPauseResumeBtn.changePauseResumeState(true);
            setRecIconForPresentation(false);
        }
    }

    @Override
    public void onStickerExpandBtnClicked() {
        mStickerMgr.toggleExpand();
        mStickerListView.flingListUpDown(isExpandMode(), 100);
    }

    @Override
    public void playRecordingSound(boolean isStart) {
        if (!isStart) {
            AudioUtil.camcorderEndSound(mSCInf.getActCtx());
        }
        mSCInf.playSound(3, isStart, 0);
        if (isStart) {
            AudioUtil.setSleepForRecordSound();
        }
    }

    @Override
    public boolean onStickerShutterBtnClicked() {
        CamLog.i("CameraApp", "onStickerShutterBtnClicked");
        if (mStickerMgr == null || !mStickerMgr.isStickerAvailable()) {
            CamLog.i("CameraApp", "[sticker] sticker not available return");
            return false;
        }
        if (mStickerMgr.isDecompressing()) {
            return false;
        }
        if (mStickerListView == null) {
            return false;
        }
        if (mStickerListView.isDrag()) {
            CamLog.i("CameraApp", "sticker list drag");
            return false;
        }

        ItemSticker sticker = mStickerListView.getSelectedItem();
        if (isEditing() && sticker != null && sticker.mSolutionType == 4
                && !"create_avatar".equals(sticker.mStickerId)) {
            mDeletedAvatarId = sticker.mStickerId;
            mIndexToDeleteAvatar = mStickerListView.getCurrentSelected();
            CamLog.i("CameraApp", "delete avatar mDeletedAvatarId : " + mDeletedAvatarId);
            showDeleteDialog(152);
            return true;
        }

        if (mStickerMgr.isRecording()) {
            if (mRecTimer != null && mRecTimer.checkMinRecTime()) {
                stopRecording();
                return true;
            }
            CamLog.i("CameraApp", "min time check.");
            return false;
        }

        if (mStickerMgr.isAvatarCreateSelected()) {
            mStickerMgr.launchCreateAvatar(getSCInf().getAct());
            return true;
        }
        return super.onShutterClicked();
    }

    @Override
    public boolean onRecBtnClicked() {
        onStickerShutterBtnLongClicked();
        return true;
    }

    @Override
    public void onStickerShutterBtnLongClicked() {
        if (mStickerMgr == null || !mStickerMgr.isStickerAvailable()) {
            CamLog.i("CameraApp", "[sticker] sticker not available return");
            return;
        }
        if (!checkBeforeRecording()) {
            return;
        }
        CamLog.i("CameraApp", "[sticker] onShutterLongClicked");
        if (mStickerMgr == null) {
            return;
        }

        if (mStickerMgr.isAvatarCreateSelected()) {
            mStickerMgr.launchCreateAvatar(getSCInf().getAct());
            return;
        }

        if (mStickerMgr.isRecording()) {
            if (mRecTimer != null && mRecTimer.checkMinRecTime()) {
                stopRecording();
            } else {
                CamLog.i("CameraApp", "min time check.");
            }
            return;
        }

        if (mWheelZoom != null && mWheelZoom.isVisible()) {
            mWheelZoom.hideAnimation();
        }
        if (ST.get().checkVidSt(0) && isTimerActivated()
                && doStartTimerShot(new TimerMgr.TimerTypeCamcorder())) {
            return;
        }

        // The voice shutter is turned off for the recording and audio focus is taken. If audio is
        // already being recorded, the check repeats after 300 ms: if still busy a toast shows,
        // otherwise recording starts through GL command 1000.
        mSCInf.setCheeseShutterSetting(false, false);
        AudioUtil.setAudioFocus(mSCInf.getActCtx(), true, false);
        if (AudioUtil.isAudioRecording(mSCInf.getActCtx())) {
            // check again after a short delay whether audio is still being recorded
            mSCInf.postOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (AudioUtil.isAudioRecording(mSCInf.getActCtx())) {
                        ToastMgr.get(mSCInf.getAct()).showShortToast(
                                mSCInf.getAct().getString(R.string.error_cannot_start_recording_with_audio));
                    } else if (mSCInf.getGLCtx() != null) {
                        mSCInf.getGLCtx().sendCmd(1000, new Runnable() {
                            @Override
                            public void run() {
                                setParamForStartRecording();
                                mStickerMgr.startRecording(false);
                            }
                        });
                    }
                }
            }, 300L);
        } else {
            setParamForStartRecording();
            mStickerMgr.startRecording(false);
        }
    }

    /**
     * Refuses while editing, during a phone call (with a 2 s toast), and while a timer is set.
     */
    private boolean checkBeforeRecording() {
        if (isEditing()) {
            CamLog.d("CameraApp", "isEditing");
            return false;
        }
        if (TelephonyUtil.phoneInCall(mSCInf.getActCtx())) {
            ToastMgr.get(this).showToast(
                    mSCInf.getActCtx().getString(R.string.error_video_recording_during_call), 2000L);
            return false;
        }
        return !StateDirector.FUNC.TIMER.isSet();
    }

    /**
     * Turns the voice shutter back on if key_voiceshutter is "on". onStopRecording posts it, and
     * stop and unload remove it.
     */
    private final HandlerRunnable mCheeseShutterSettingRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            mSCInf.setCheeseShutterSetting("on".equals(mSCInf.getSettingValue("key_voiceshutter")), true);
        }
    };

    /**
     * Files shorter than the minimum recording time are deleted. Otherwise, when isQuiteExit is
     * true, the file is added through MediaSaveService with the URI registered at start; with
     * false nothing happens, and a null path skips both.
     */
    protected void saveVideoFile(boolean isQuiteExit, String videoSize, String videoName,
                                 String fullPathName, long durationMs) {
        boolean isRecordTooShort = durationMs < MultimediaProperties.getMinRecordingTime();
        String path = FileUtil.getDirFromFullName(fullPathName);

        CamLog.d("CameraApp", "###[VIDEO]-file save start.");

        if (fullPathName != null) {
            File f = new File(fullPathName);
            if (isRecordTooShort) {
                CamLog.d("CameraApp", "###[VIDEO]-The recording time is too short, delete the file.");
                f.delete();
            } else if (isQuiteExit) {
                mSCInf.getMediaSaveService().addVideo(mSCInf.getActCtx(),
                        mSCInf.getActCtx().getContentResolver(), path,
                        videoName, videoSize, durationMs, f.length(),
                        mSCInf.getCurrentLocation(), 1,
                        mOnMediaSavedListener, "",
                        mUri);
            }
        }
    }

    /**
     * On save, the thumbnail is updated and the post-save commands run; a null URI is ignored.
     */
    MediaSaveService.OnMediaSavedListener mOnMediaSavedListener =
            new MediaSaveService.OnMediaSavedListener() {
                @Override
                public void onMediaSaved(Uri uri) {
                    if (uri != null) {
                        mSCInf.updateThumbnail(uri, true, false);
                        new DoAfterSaveImageSaversCmd(StickerMode.this, uri, false).run();
                        CamLog.i("CameraApp", "###[VIDEO]-add Video Thumb.");
                    }
                }
            };

    @Override
    protected int checkOtherCameraPictureSizeIndexForRawSensor(int curSizeIndex, int matchedIndex) {
        return matchedIndex;
    }

    @Override
    public void updateRecordingTimeForPresentation(final String recordingFormatedTime) {
        if (!FunctionProperties.isSupportedDualDisplay()) return;
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mSCInf.getAct().checkHidePresentationAndStopRec()) {
                    stopRecording();
                    return;
                }
                if (!mSCInf.getAct().isRecordingGuideEnabled()) return;
                if (mSCInf.getAct().getPresentationMode() == 0) {
                    if (!IntentBroadcastUtil.isGamePadRunning(mSCInf.getActCtx())) {
                        mSCInf.getAct().showPresentation(true);
                    }
                }
                if (mSCInf.getAct().getPresentationMode() == 8) {
                    mSCInf.getAct().updateRecordingTimeForPresentation(recordingFormatedTime, mTimeView.isRecImgVisible());
                }
            }
        });
    }

    /**
     * In presentation mode 8, pause and resume are forwarded to the activity.
     */
    protected void setRecIconForPresentation(final boolean isPause) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mSCInf.getAct().getPresentationMode() == 8) {
                    if (isPause) {
                        mSCInf.getAct().onRecordingPause();
                    } else {
                        mSCInf.getAct().onRecordingResume();
                    }
                }
            }
        });
    }

    @Override
    public int getShutterLayoutType() {
        return 5;
    }

    @Override
    public void onDegreeChanged(int degree) {
        if (mStickerMgr != null)
            mStickerMgr.onDegreeChanged(degree);
    }

    @Override
    public void onPreviewSurfaceChanged(int width, int height) {
        if (mStickerMgr != null)
            mStickerMgr.onPreviewSurfaceChanged(width, height);

    }

    @Override
    public void onShowAEBar() {
        super.onShowAEBar();
        if (ST.get().getVidSt() != 512 &&
                ST.get().getVidSt() != 768) {
            hideArCameraButton();
            if (mIsSwapBtnResized)
                return;
            Position pos = mSwapCameraBtn.getGLView().getPosition();
            mSwapCameraBtn.cancelAllAnimation();
            mSwapCameraBtn.getGLView().startAnimator(pos.centerX(), mSwapSizeLimit[1].centerX(), GLAnimatorCreator.TYPE.TRANSLATE_X, 300L, null);
            mSwapCameraBtn.getGLView().startAnimator(pos.width, mSwapSizeLimit[1].width, GLAnimatorCreator.TYPE.RESIZE_X, 300L, null);
            mSwapCameraBtn.getGLView().startAnimator(pos.height, mSwapSizeLimit[1].height, GLAnimatorCreator.TYPE.RESIZE_Y, 300L, null);

            pos = mGalleryBtn.getGLView().getPosition();
            mGalleryBtn.startAnimationOfStickerAEBarOnShow(pos, mGallerySizeLimit[1]);
            mIsSwapBtnResized = true;
        }
    }

    @Override
    public void onHideAEBar() {
        super.onHideAEBar();
        if (ST.get().getVidSt() != 512 &&
                ST.get().getVidSt() != 768 &&
                StateDirector.FUNC.TIMER.isSet() == false) {
            showArCameraButton();
            if (!mIsSwapBtnResized)
                return;
            Position pos = mSwapCameraBtn.getGLView().getPosition();
            mSwapCameraBtn.cancelAllAnimation();
            mSwapCameraBtn.getGLView().startAnimator(pos.centerX(), mSwapSizeLimit[0].centerX(), GLAnimatorCreator.TYPE.TRANSLATE_X, 300L, null);
            mSwapCameraBtn.getGLView().startAnimator(pos.width, mSwapSizeLimit[0].width, GLAnimatorCreator.TYPE.RESIZE_X, 300L, null);
            mSwapCameraBtn.getGLView().startAnimator(pos.height, mSwapSizeLimit[0].height, GLAnimatorCreator.TYPE.RESIZE_Y, 300L, null);

            pos = mGalleryBtn.getGLView().getPosition();
            mGalleryBtn.startAnimationOfStickerAEBarOnHide(pos, mGallerySizeLimit[0]);
            mIsSwapBtnResized = false;
        }
    }

    /**
     * In this class, dialog 151 is used for tabs and 152 for avatars.
     */
    private void showDeleteDialog(final int dialogType) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                mSCInf.showDialog(dialogType);
            }
        });
    }

    @Override
    public void setShutterBtnEnable(boolean enabled) {
        mStickerShutterBtn.setEnabled(enabled);
        mSwapCameraBtn.setEnabled(enabled);
        mGalleryBtn.setEnabled(enabled);
    }

    @Override
    public void takePictureByTimer(int timerType) {
        if (timerType == 1) {
            setParamForStartRecording();
            mStickerMgr.startRecording(true);
        } else {
            super.takePictureByTimer(timerType);
        }
    }

    @Override
    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        if (!super.onQFLMagnetMoved(isQflMagnet)) return false;
        if (mStickerMgr != null && mStickerMgr.isRecording()) {
            CamLog.d("CameraApp", "");
            return false;
        }

        if (isQflMagnet) {
            if (mSwapCameraBtn != null) {
                mSwapCameraBtn.setVisibility(View.INVISIBLE);
            }
            if (mGalleryBtn != null) {
                mGalleryBtn.setVisible(View.INVISIBLE);
            }
            hideArCameraButton();
        } else {
            if (mSwapCameraBtn != null) {
                mSwapCameraBtn.setVisibility(View.VISIBLE);
            }
            if (mGalleryBtn != null) {
                mGalleryBtn.setVisible(View.VISIBLE);
            }
            showArCameraButton();
        }
        return true;
    }

    @Override
    public boolean doBackKey() {
        if (mStickerMgr != null && mStickerMgr.isRecording()) {
            onStickerShutterBtnClicked();
            return true;
        }
        return super.doBackKey();
    }

    @Override
    public boolean onShutterClicked() {
        if (mStickerMgr != null && mStickerMgr.isRecording()) {
            return onStickerShutterBtnClicked();
        } else {
            return super.onShutterClicked();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 10:
            case 11:
                break;
        }
    }

    /**
     * Tells StickerMgr whether the activity is on the dual display. In expand mode it enables
     * editing when the tab list has editable items or the selected sticker is an avatar (solution
     * type 4). It then reapplies the current edit state without animation.
     */
    private void processAfterConfigurationChangedOrHideMenu() {
        mStickerMgr.processDisplayMoved(isActivityOnDualDisplay());
        if (mStickerMgr.isExpand()) {
            if (mTabListView.hasEditableItem()) {
                setEditStatus(true);
            } else {
                ItemSticker sticker = mStickerListView.getSelectedItem();
                if (sticker != null && sticker.mSolutionType == 4) {
                    setEditStatus(true);
                } else {
                    setEditStatus(false);
                }
            }
        }
        onEditButtonClicked(isEditing(), false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        processAfterConfigurationChangedOrHideMenu();
    }

    @Override
    public void onHideMenu(int menuResId) {
        super.onHideMenu(menuResId);
        processAfterConfigurationChangedOrHideMenu();
    }

    @Override
    public boolean doVolumeDownKey(boolean longKey, KeyEvent event) {
        if (mStickerMgr != null && mStickerMgr.mStickerSolutionMgr.isSoundSticker() && mStickerMgr.getSoundOnOff()) {
            CamLog.d("CameraApp", "support sound");
            AudioManager audioManager = (AudioManager) mSCInf.getAct().getSystemService(Context.AUDIO_SERVICE);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            CamLog.d("CameraApp", "currenVolume : " + volume);
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                volume++;
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (volume >= maxVolume) {
                    volume = maxVolume;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                volume--;
                if (volume < 0) {
                    volume = 0;
                }
            }
            CamLog.d("CameraApp", "currenVolume : " + volume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            return false;
        }

        if (!longKey && event.getRepeatCount() == 0) { // do not activated when long pressing
            onStickerShutterBtnClicked();
        }
        return true;
    }

    @Override
    public boolean onVolumeKeyLongPressed(int keyCode, KeyEvent e) {
        return false;
    }

    @Override
    public void onAnimationDone() {
        CamLog.d("CameraApp", "");
        if (getSCInf().getGLCtx() != null) {
            getSCInf().getGLCtx().setAnimationListner(null);
        }
        if (!"mode_sticker".equals(getSCInf().getCurShotMode())) {
            CamLog.w("CameraApp", "Changed shotMode");
            return;
        }
        afterOneshotCallback();
    }

    @Override
    public String getLDBNonSettingString(String ldbData) {
        if (mStickerMgr != null)
            ldbData += "sticker_solution_type=" + mStickerMgr.getCurrentStickerType() + ";";
        if (mStickerListView != null && mStickerListView.getItem(mStickerListView.getCurrentSelected()) != null)
            ldbData += "sticker_name=" + ((ItemSticker) mStickerListView.getItem(mStickerListView.getCurrentSelected())).mStickerName + ";";
        return ldbData;
    }

    /**
     * Not shown while the AE bar is visible. With the AR package enabled, the button is made
     * visible and its container fades in over 500 ms, set to VISIBLE when the animation ends.
     */
    private void showArCameraButton() {
        if (mSCInf.getFocusMgr().isAeBarVisible()) {
            CamLog.i("CameraApp", "return by aeBar");
            return;
        }

        if (StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
            mSCInf.runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (mArCameraJumpButton != null) {
                        mArCameraJumpButton.setVisibility(View.VISIBLE);
                    }

                    AnimationUtil.startDetailViewShowAnimation(
                            mArCameraJumpButtonLayout, 500L, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (mArCameraJumpButtonLayout != null) {
                                        mArCameraJumpButtonLayout.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                }
            });
        }
    }

    /**
     * Hides the button and its container at once, without animation, and only when the AR package
     * is enabled.
     */
    private void hideArCameraButton() {
        if (StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
            mSCInf.runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (mArCameraJumpButton != null) {
                        mArCameraJumpButton.setVisibility(View.GONE);
                    }

                    if (mArCameraJumpButtonLayout != null) {
                        mArCameraJumpButtonLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onLazyInitializeDone(boolean initStickerEngine) {
        if(mStickerMgr != null && initStickerEngine) {
            setStickerUtilBtnVisibility(mStickerMgr.isExpand());
        }
        super.onLazyInitializeDone(initStickerEngine);
    }

    /**
     * This mode has no work to do for preview surface init, shutter presses or the snapshot
     * animation.
     */
    @Override
    public void onPrevSurfaceInitialized(Position pos) {}

    @Override
    public void onStickerShutterBtnPressed(boolean isPressed) {}

    @Override
    public void doSnapshotAnimation() {
    }
}
