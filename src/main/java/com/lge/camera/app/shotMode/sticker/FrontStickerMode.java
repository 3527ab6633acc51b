/*
 * Runs the front-camera sticker shot mode. It builds the GL shutter, sticker list, tab list,
 * expand button and pause button, plus an inflated Android overlay holding popups and utility
 * buttons. Preview frames, picture results and recording commands go to the shared StickerMgr. The
 * lifecycle hooks create, lay out, show and tear down these pieces in order: init,
 * createGLcomponent, onGLSurfaceViewInitialized, load/start, stop/unload, unbind. Much of the UI
 * state is read back from StickerMgr.isExpand() and from the edit button's selected flag. Photos
 * pass from onContentTaken through a FIFO of save commands to doSaveImage, and video runs from the
 * long-press handler to stopRecording while RecordingTimer ticks the on-screen clock.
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
import com.lge.camera.app.engine.gestureShot.ShutterlessSelfieMgr;
import com.lge.camera.app.shotMode.FrontMode;
import com.lge.camera.app.shotMode.cmd.CmdOnPictureSizeChanged;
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
import com.lge.camera.solution.SolutionProperties;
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
 * Serves as the listener for the sticker shutter, expand and pause buttons, for StickerMgr events
 * and for the GL renderer's end-of-animation signal, so each of those components calls back into
 * this one object.
 */
public class FrontStickerMode extends FrontMode implements StickerShutterBtn.StickerBtnInf,
        StickerExpandBtn.StickerTabExpandBtnInf, RecPauseResumeBtn.RecPauseResumeBtnInf, StickerMgr.StickerMgrInf,
        GLPreviewRenderer.GLAnimationListener {
    /**
     * Milliseconds per second: the divisor that turns mRecTime into seconds and the modulus for
     * the next-update delay in RecordingTimer.
     */
    protected static final long MILLISECOND = 1000;
    /**
     * Marker value compared with mTimeUnit; while mTimeUnit equals it, the time view uses the
     * hours:minutes:seconds format.
     */
    protected static final long SECOND = 1;
    
    /**
     * Content URI registered for the temporary video file in onStartRecording and passed to
     * addVideo in saveVideoFile, so the saved clip fills that same entry.
     */
    protected Uri mUri = null;
    
    
    protected RotateImageButton mAvatarEditButton;
    protected RotateImageButton mStickerSoundOnOffButton;
    private LinearLayout mStickerUtilBtnLayout;
    private RelativeLayout mStickerMenu;
    private RotateLayout mGuideLayout;
    private RotateLayout mActionLayout;
    private RelativeLayout mBubblePopup;
    private RelativeLayout mArCameraPopup;
    private RotateImageButton mDownloadButton;
    private RotateImageButton mEditButton;
    private TextView mActionText;
    
    public StickerMgr mStickerMgr = null;
    public StickerExpandBtn mStickerExpandBtn = null;
    protected StickerShutterBtn mStickerShutterBtn = null;
    public GLViewGroup mStickerShutterGroup = null;
    public RecordingTimeView mTimeView = null;
    public RecPauseResumeBtn mRecPauseResumeBtn = null;
    protected long mTimeUnit = SECOND;
    /**
     * Tick period in milliseconds for RecordingTimer. Each run() adds this amount to mRecTime, so
     * recorded time advances 1000 ms per tick and a pause simply skips ticks.
     */
    protected long mTimerInterval = 1000 ;

    protected RecordingTimer mRecTimer = null;
    protected Timer mTimer = null;
    /**
     * Lock guarding the replacement and cancellation of mTimer and mRecTimer. setRecTime and
     * stopRecTimer both take it, and stopRecTimer can be entered while a caller already holds it
     * because Java monitors are reentrant.
     */
    protected Object mTimerStopSync = new Object();
    
    protected View mStickerView = null;
    protected ResizableTabListView mTabListView = null;
    protected StickerListView mStickerListView = null;
    protected GLImage mStickerAreaBG = null;
    protected GLImage mStickerShutterAnimation = null;
    /**
     * Set while the download flow is about to launch the store activity, so that a second
     * animation end can't launch it again. It is cleared at the end of that callback and on
     * keyguard dismiss error or cancel.
     */
    protected boolean mIsDownloadBtnClicked = false;

    protected RotateImageButton mArCameraJumpButton = null;
    protected RelativeLayout mArCameraJumpButtonLayout = null;

    protected LoadingBtn mLoadingView = null;
    /**
     * The tab path and avatar id picked for deletion. Each is kept with its list index until the
     * delete dialog resolves, and then deleteSticker or deleteAvatar acts on the stored index.
     */
    private String mDeletedTabPath = "";
    private String mDeletedAvatarId = "";
    private int mIndexToDeleteAvatar = -1;
    private int mIndexToDeleteStickerTab = -1;
    
    /**
     * FIFO of save commands. onContentTaken offers one command per captured picture, carrying the
     * size and camera id, and doSaveImage polls the oldest to attach the JPEG bytes, so commands
     * pair with picture data in arrival order.
     */
    private ArrayDeque<SaveStickerImageCmd> mImageSaveQueue = new ArrayDeque<SaveStickerImageCmd>();

    /**
     * True while the swap and gallery buttons are shrunk for the AE bar. It guards onShowAEBar and
     * onHideAEBar so that each resize animation runs only once per state change.
     */
    private boolean mIsSwapBtnResized = false;
    /**
     * Set when this mode is entered from a shutter layout type equal to its own (5). The shutter
     * components then stay hidden until the first sticker item is selected in
     * mStickerListInterface.
     */
    boolean lazyShowShutters = false;
    /**
     * Index 0 holds the button's normal laid-out position and index 1 an 80 percent copy nudged
     * toward the screen edge; the AE bar show/hide animations move the button between the two.
     */
    private Position[] mGallerySizeLimit = new Position[2];
    private Position[] mSwapSizeLimit = new Position[2];
    
    private float UI_EXPAND_GAP = 0.09600001f; // use default value - get exactly at onGLSurfaceViewInitialized
    /**
     * Vertical distance from the shutter centre to the expand button centre, measured once in
     * initGLViewLayout. It is re-added whenever the shutter follows the list, so both buttons keep
     * their spacing.
     */
    private float mDeltaCenterYBetweenShutterAndExpandBtn = 0.0f; // same as above
    
    /**
     * Runs after the media save service writes a video; a null URI skips both the thumbnail update
     * and the post-save command.
     */
    MediaSaveService.OnMediaSavedListener mOnMediaSavedListener = new MediaSaveService.OnMediaSavedListener() {

        @Override
        public void onMediaSaved(Uri uri) {
            if (uri != null) {
                mSCInf.updateThumbnail(uri, true, false);
                // Post-save processing for the new URI runs synchronously inside this callback
                // rather than being queued.
                DoAfterSaveImageSaversCmd cmd = new DoAfterSaveImageSaversCmd(FrontStickerMode.this, uri, false);
                cmd.run();
                CamLog.i("CameraApp", "###[VIDEO]-add Video Thumb.");
            }
        }
    };

    /**
     * Re-applies the voice shutter setting, which is on only when key_voiceshutter reads "on". The
     * long-press recording path turns cheese shutter off. onStopRecording posts this 500 ms later,
     * and stop and unload remove any pending post.
     */
    private final HandlerRunnable mCheeseShutterSettingRunnable = new HandlerRunnable(this) {
        public void handleRun() {
            mSCInf.setCheeseShutterSetting("on".equals(mSCInf.getSettingValue("key_voiceshutter")), true);
        }
    };
    
    /**
     * Listener for the sticker item list. It moves the shutter, expand and pause buttons along
     * with the list, mirrors the selection into StickerMgr and the shutter icon, and drives expand
     * and collapse on vertical flings.
     */
    private StickerListInterface mStickerListInterface = new StickerListExpendedInterface() {

        // Keeps the shutter centred on the list's centre point. The expand button follows at the
        // stored delta, and the pause button keeps its own X but takes the shutter's Y. Example: a
        // list centre at y 0.2 with delta 0.1 puts the expand button centre at y 0.3.
        @Override
        public void onListCenterPositionMoved(float cx, float cy) {

            mStickerShutterBtn.getGLView().getPosition().moveByCenterPoint(cx, cy);
            
            Position shutterPosition = mStickerShutterBtn.getGLView().getPosition();
            
            mStickerExpandBtn.getGLView().getPosition().moveByCenterPoint(shutterPosition.centerX(), shutterPosition.centerY() + mDeltaCenterYBetweenShutterAndExpandBtn);
            
            Position pausePosition = mRecPauseResumeBtn.getGLView().getPosition();
            mRecPauseResumeBtn.getGLView().getPosition().moveByCenterPoint(pausePosition.centerX(), shutterPosition.centerY());
        }

        // Indexes with no item are ignored. The selection goes to StickerMgr, then the shutter
        // icon, then the contributor. The first selection after a lazy start also reveals the
        // hidden shutter components and, when expanded, the tab list; the flag is then cleared so
        // this happens once.
        @Override
        public void onItemSelected(int index, boolean touchUp) {
            CamLog.i("CameraApp", "[sticker] onItemSelected : " + index + " / touchUp : " + touchUp);
            
            ItemSticker item = (ItemSticker)mStickerListView.getItem(index);
            
            if (item == null) {
                return;
            }
            
            mStickerMgr.setSticker(item);
            mStickerShutterBtn.setStickerItem(item);
            mStickerListView.getContributor().setSelectedIndex(index);

            CamLog.e("CameraApp", "[lazyShowShutters] lazyShowShutters = " + lazyShowShutters);
            if (lazyShowShutters) {
                CamLog.e("CameraApp", "[lazyShowShutters] show shutter components");
                mStickerListView.setVisible(View.VISIBLE);
                mStickerShutterBtn.setVisibility(View.VISIBLE);
                mStickerExpandBtn.setVisible(View.VISIBLE);
                
                if (mStickerMgr.isExpand()) {
                    mTabListView.setVisible(View.VISIBLE);
                }
                
                lazyShowShutters = false;
            }
            
        }

        // While the list scrolls, the shutter's sticker icon is hidden; onListFlingUpAndDown turns
        // it back on.
        @Override
        public void onListScrolling() {
            ((GLStickerButton)mStickerShutterBtn.getGLView()).setIconDraw(false);
        }

        // Forced scrolling stops drawing the sticker on the shutter until onForceScrollEnd sets
        // the newly selected item on it.
        @Override
        public void onForceScrollStart() {
            mStickerShutterBtn.setStickerBtnDraw(false);
        }

        @Override
        public void onForceScrollEnd() {
            final ItemSticker item = (ItemSticker)mStickerListView.getSelectedItem();
            
            if (item != null) {
                mStickerShutterBtn.setStickerItem(item);
            }
        }
        
        // A vertical fling expands (up) or collapses (down) the tab panel; it is ignored while
        // content is decompressing or StickerMgr is null. Expanding hides the mode drum, the close
        // button in more mode and the indicators. Collapsing shows the USP zone and the indicators
        // again. Either way, edit mode is left, and the expand button and utility buttons are
        // synced to the new expand state.
        @Override
        public void onListFlingUpAndDown(boolean up, int duration) {
            if (mStickerMgr != null && !mStickerMgr.isDecompressing()) {
                ((GLStickerButton)mStickerShutterBtn.getGLView()).setIconDraw(true);
                CamLog.i("CameraApp", "onListFlingUpAndDown up : " + up + " / duration : " + duration);
                if (up) {
                    mStickerMgr.setExpand(true);
                    mTabListView.startAnimationShowHide(true);
                    mStickerExpandBtn.stopBounce();
                    
                    mSCInf.getUspZoneMgr().setDrumUIVisibility(View.GONE);
                    
                    if (mSCInf.getUspZoneMgr().isUspMoreMode()) {
                        mSCInf.getUspZoneMgr().setModeCloseBtnVisibility(View.GONE);
                    }
                    
                    if (mIndi != null) {
                        mIndi.setIndicatorLayoutVisibility(View.INVISIBLE);
                    }
                } else {
                    mStickerMgr.setExpand(false);
                    mTabListView.startAnimationShowHide(false);
                    mStickerExpandBtn.stopBounce();
                    mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
                    
                    if (mIndi != null) {
                        mIndi.setIndicatorLayoutVisibility(View.VISIBLE);
                    }
                }
                
                if (isEditing()) {
                    onEditButtonClicked(false, false);
                }
                mStickerExpandBtn.setExpand(isExpandMode());
                setStickerUtilBtnVisibility(isExpandMode());
            }
        }

        // When the selected tab's type is 10, edit availability follows whether the sticker list
        // holds editable items; other tab types leave edit status untouched here.
        @Override
        public void onItemChanged() {
            ItemStickerTab item = (ItemStickerTab) mTabListView.getSelectedItem();
            if (item == null) {
                return;
            }

            if (item.mTabType == 10) {
                setEditStatus(mStickerListView.hasEditableItem());
            }
        }

        // Deletion selection applies only to items of solution type 4 while in edit mode, and
        // never to the create_avatar entry. The id and index are stored before dialog 152 is
        // shown, so deleteAvatar can act on them later.
        @Override
        public void onSelectAvatarItemToBeDeleted(int index) {
            ItemSticker item = (ItemSticker) mStickerListView.getItem(index);
            
            if ((item.mSolutionType == 4) && isEditing() && !"create_avatar".equals(item.mStickerId)) {
                mDeletedAvatarId = item.mStickerId;
                mIndexToDeleteAvatar = index;
                CamLog.i("CameraApp", "delete avatar mDeletedAvatarId : " + mDeletedAvatarId);
                showDeleteDialog(152);
            }

        }
    };
    
    /**
     * Listener for the tab strip. Only the selection and item-changed events do work; the scroll,
     * force-scroll and fling hooks are empty.
     */
    private StickerListInterface mTabListInterface = new StickerListInterface() {

        @Override
        public void onListScrolling() {
        }

        @Override
        public void onForceScrollStart() {
        }

        @Override
        public void onForceScrollEnd() {

        }

        // Order matters. In edit mode a deletable tab opens delete dialog 151 instead of being
        // selected. Tabs flagged to launch another app never become selected, and among those only
        // type 0 launches the external app. Otherwise the tab is selected, StickerMgr switches its
        // solution to the tab's type, a default item is chosen if none was picked, and the tab's
        // helper becomes the sticker list's contributor.
        @Override
        public void onItemSelected(int index, boolean touchUp) {
            CamLog.i("CameraApp", "onItemSelected : " + index + " / touchUp : " + touchUp);
            
            ItemStickerTab item = (ItemStickerTab)mTabListView.getItem(index);
            
            if (item == null) {
                return;
            }
            
            if (isEditing() && item.mCanDelete) {
                CamLog.i("CameraApp", "delete path : " + mDeletedTabPath);
                mDeletedTabPath = item.mTabPath;
                mIndexToDeleteStickerTab = index;
                showDeleteDialog(151);
                return;
            }
            
            if (item.mLaunchOtherApp) {
                if (item.mTabType == 0) {
                    PackageUtil.launchISPARApp(getSCInf(), 
                            PackageUtil.checkISPARAppInstalled(mSCInf.getActCtx()));
                }
                
                return;
            }
            
            mTabListView.setSelectedIndex(index);
            
            int tabType = ((ItemStickerTab)mTabListView.getItem(index)).mTabType;
            
            mStickerMgr.useSolution(tabType);
            
            // A selected index of -1 means no item of this tab has been picked yet; type 10 then
            // defaults to index 1, and every other type defaults to 0.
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

        @Override
        public void onItemChanged() {
            setEditStatus(mTabListView.hasEditableItem());
        }

        @Override
        public void onListFlingUpAndDown(boolean up, int duration) {
        }

        @Override
        public void onSelectAvatarItemToBeDeleted(int index) {
            
        }
    };

    /**
     * Only sets the mode name; the components are created later, in init.
     */
    public FrontStickerMode(ShotCtxInf sCInf) {
        super(sCInf);
        CamLog.i("CameraApp", "[sticker] create StickerMode");
        mShotModeName = "mode_front_sticker";
    }

    /**
     * Creates the mode's button components and registers each one in mBtnBases before super.init()
     * runs. StickerMgr comes from getInstance, so the same manager can outlive this mode object;
     * unbind releases it only in the last-instance, finishing case.
     */
    @Override
    public void init() {
        mStickerMgr = StickerMgr.getInstance(this, this);
        mTimeView = new RecordingTimeView(this);
        mRecPauseResumeBtn = new RecPauseResumeBtn(this);
        mStickerExpandBtn = new StickerExpandBtn(this);
        mStickerShutterBtn = new StickerShutterBtn(this);
        mLoadingView = new LoadingBtn(getSCInf());
        mBtnBases.add(mStickerMgr);
        mBtnBases.add(mTimeView);
        mBtnBases.add(mRecPauseResumeBtn);
        mBtnBases.add(mStickerExpandBtn);
        mBtnBases.add(mStickerShutterBtn);
        mBtnBases.add(mLoadingView);
        super.init();
    }

    /**
     * Drops GL and UI references after super.unbind(). The shared StickerMgr is unbound only when
     * a single instance entry remains and the activity is finishing, so switching modes keeps the
     * manager. The recording timer is stopped under its lock before the fields are nulled.
     * mImageSaveQueue becomes null, which onContentTaken and doSaveImage both tolerate.
     */
    @Override
    public void unbind() {
        super.unbind();

        if (getSCInf().getGLCtx() != null) {
            getSCInf().getGLCtx().setAnimationListner(null);
        }
        
        if (InstanceMgr.sInstanceInfos.size() == 1 && getSCInf().getAct().isFinishing()) {
            if (mStickerMgr != null) {
                mStickerMgr.unbind();
                mStickerMgr = null;
            }
        }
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
        mImageSaveQueue.clear();
        mImageSaveQueue = null;
        mLoadingView = null;
    }

    /**
     * Expand and edit state carry over only when the previous mode was mode_sticker; any other
     * origin collapses the panel, leaves edit mode and resets the list's moved flag. Direct
     * callback 8 is enabled here and disabled again in unload and stop.
     */
    @Override
    public void load() {
        super.load();
        
        mStickerMgr.setInterface(this, this);
        
        if (!"mode_sticker".equals(mSCInf.getPrevShotMode())) {
            mStickerMgr.setExpand(false);
            onEditBtnClicked(false);
            
            if (mStickerListView != null) {
                mStickerListView.clearListViewMoved();
            }
        }

        mSCInf.getCamCtx().getDirectCbMgr().setEnableCallback(8);
    }

    /**
     * In a secure-camera intent, an ongoing recording is stopped here because onPause skips that
     * case. Fling gestures are switched off before teardown; afterOneshotCallback turns them on
     * again once the next preview is ready.
     */
    @Override
    public void unload() {
        if (SecureImageUtil.isSecureCameraIntent(mSCInf.getAct().getIntent())) {
            if (mStickerMgr != null && mStickerMgr.isRecording()) {
                stopRecording();
            }
        }
        
        if (mStickerListView != null) {
            mStickerListView.setUseFlingGesture(false);
        }
        
        super.unload();
        
        // In collapsed mode the USP zone is shown again. In expanded mode the fling handler hid
        // the zone, and it is left as it is.
        if (!isExpandMode()) {
            getSCInf().getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
        }
        mSCInf.getCamCtx().getDirectCbMgr().setDisableCallback(8);
        setStickerUtilBtnVisibility(false);
        mSCInf.removePostRunnable(mCheeseShutterSettingRunnable);
        synchronized (mTimerStopSync) {
            stopRecTimer();
        }
    }

    /**
     * Removes the separately added shutter group and resets the AE-bar resize flag, so the next
     * onShowAEBar starts from the unshrunk layout.
     */
    @Override
    public void unloadGLcomponent() {
        super.unloadGLcomponent();
        mSCInf.getGLCtx().removeComponent(mStickerShutterGroup);
        mIsSwapBtnResized = false;
    }

    /**
     * Any recording in progress is stopped before the swivel state changes.
     */
    @Override
    public void onSwivelStateChangedBefore(int swivelState) {
        super.onSwivelStateChangedBefore(swivelState);
        if (mStickerMgr != null && mStickerMgr.isRecording()) {
            stopRecording();
        }
    }

    /**
     * Outside a secure-camera intent, every start collapses the panel and leaves edit mode. If the
     * list is still in its moved-up position, it is shifted back by UI_EXPAND_GAP and the shutter,
     * expand and pause buttons are realigned to it, mirroring the expand branch of
     * onGLSurfaceViewInitialized. In a secure-camera intent the expand state is kept, and only the
     * drum and utility buttons are matched to it.
     */
    @Override
    public void start() {
        super.start();
        mSCInf.getCamCtx().getDirectCbMgr().setEnableCallback(8);

        
        if (!SecureImageUtil.isSecureCameraIntent(mSCInf.getAct().getIntent())) {
            if (mStickerMgr != null) {
                mStickerMgr.setInterface(this, this);
                mStickerMgr.setExpand(false);
                onEditBtnClicked(false);
            }
            
            if (mStickerListView != null) {
                mStickerExpandBtn.stopBounce();

                if (mStickerListView.isListMoved()) {
                    mStickerListView.clearListViewMoved();
                    // The negative gap undoes the +UI_EXPAND_GAP translation applied when the list
                    // was expanded.
                    mStickerListView.getPosition().translate(0, -UI_EXPAND_GAP);
                    final Position shutterPosition = mStickerListView.getPosition();
                    mStickerShutterBtn.getGLView().getPosition().moveByCenterPoint(shutterPosition.centerX(), shutterPosition.centerY());
                    final Position expandBtnPosition = mStickerExpandBtn.getGLView().getPosition();
                    mStickerExpandBtn.getGLView().getPosition().moveByCenterPoint(expandBtnPosition.centerX(), shutterPosition.centerY() + mDeltaCenterYBetweenShutterAndExpandBtn);
                    mStickerExpandBtn.setExpand(mStickerMgr.isExpand());
                    final Position pausePosition = mRecPauseResumeBtn.getGLView().getPosition();
                    mRecPauseResumeBtn.getGLView().getPosition().moveByCenterPoint(pausePosition.centerX(), mStickerShutterBtn.getGLView().getPosition().centerY());

                    mTabListView.setVisible(View.GONE);
                    mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
                } else {
                    mStickerListView.clearListViewMoved();
                }
                mStickerExpandBtn.startBounce();
            }
            
        } else {
            if (mStickerListView != null) {
                if (mStickerListView.isListMoved())  {
                    mSCInf.getUspZoneMgr().setDrumUIVisibility(View.GONE);
                    
                    if (mSCInf.getUspZoneMgr().isUspMoreMode()) {
                        mSCInf.getUspZoneMgr().setModeCloseBtnVisibility(View.GONE);
                    }
                }
            }
            
            if (mStickerMgr != null) {
                boolean isExpand = mStickerMgr.isExpand();
                setStickerUtilBtnVisibility(isExpand);
            }
        }
        showArCameraButton();
    }

    /**
     * Face detection restarts only when the camera state equals 4 and a focus manager exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ((ST.get().getCamSt() == 4) && (mSCInf.getFocusMgr() != null)) {
            mSCInf.getFocusMgr().startFaceDetection();
        }
    }

    /**
     * Recording stops on pause only outside a secure-camera intent; the secure case is handled in
     * stop and unload instead.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!SecureImageUtil.isSecureCameraIntent(mSCInf.getAct().getIntent())) {
            if (mStickerMgr != null && mStickerMgr.isRecording()) {
                stopRecording();
            }
        }
    }
    
    /**
     * For a secure-camera intent, edit mode is left and any recording is stopped before
     * super.stop(). Afterwards the utility buttons are hidden, the pending cheese shutter post is
     * removed, callback 8 is disabled, and the pause button is reset and hidden.
     */
    @Override
    public void stop() {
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
        mRecPauseResumeBtn.changePauseResumeState(false);
        mRecPauseResumeBtn.setVisibility(View.GONE);
    }


    /**
     * Builds the GL tree only once; a non-null mBaseGrp means it already exists. The shutter and
     * loading views go into a separate group, which onGLSurfaceViewInitialized adds to the GL
     * context after mBaseGrp. Wheel zoom and the angle button are left out when the AR camera
     * package is enabled, matching the same check in onGLSurfaceViewInitialized and
     * onWheelZoomVisibleChanged.
     */
    @Override
    public void createGLcomponent() {
        if (mBaseGrp != null) {
            return;
        }
        mShutterGrpBg = new GLViewGroup(this);
        mBaseGrp = new GLViewGroup(this);
        
        mStickerShutterGroup = new GLViewGroup(this);
        mStickerShutterGroup.addView(mStickerShutterBtn.getGLView());
        mStickerShutterGroup.addView(mLoadingView.getGLView());
        mStickerShutterGroup.setVisible(View.VISIBLE);

        mStickerAreaBG = new GLImage(this);
        mStickerAreaBG.setRotatable(false);
        
        mStickerShutterAnimation = new GLImage(this); 
        mStickerShutterAnimation.setRotatable(false);
        
        mBaseGrp.addView(mStickerShutterAnimation);
        mBaseGrp.addView(mStickerAreaBG);
        mBaseGrp.addView(mShutterGrpBg);
        
        if (!StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
            mBaseGrp.addView(mWheelZoom.getGLView());
        }
        
        mBaseGrp.addView(mQfls.getGLQFLBgView());
        mBaseGrp.addView(mQfls.getGLView());
        mBaseGrp.addView(mIndi.getGLView());
        
        if (!StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
            mBaseGrp.addView(mAngleBtn.getGLView());
        }
        
        mBaseGrp.addView(mTimeView.getGLView());
        mBaseGrp.addView(mSwapCameraBtn.getGLView());
        mBaseGrp.addView(mGalleryBtn.getGLView());
        
        // Both lists are created with 5 as their last argument. The sticker list gets fling
        // enabled at once; unload and afterOneshotCallback toggle it later.
        mStickerListView = new StickerListView(this, mStickerListInterface, 5);
        mStickerListView.setUseFlingGesture(true);
        mTabListView = new ResizableTabListView(this, mTabListInterface, 5);
        mBaseGrp.addView(mStickerListView);
        mBaseGrp.addView(mTabListView); 
       
        mBaseGrp.addView(mStickerExpandBtn.getGLView());
        
        mBaseGrp.addView(mRecPauseResumeBtn.getGLView());
    }
    
    /**
     * Rebuilds the caller's list in place; a null list is only logged. Face distortion appears
     * only when solution flag 1048576 is enabled.
     */
    @Override
    public void makeSettingMenuList(ArrayList<String> settingList) {
        if (settingList == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        settingList.clear();
        settingList.add("section_resolution");
        settingList.add("key_sticker_picture_size");
        if (SolutionProperties.isEnabledSolution(1048576)) {
            settingList.add("key_face_distortion");
        }
        settingList.add("section_function");
        settingList.add("key_shutter_sound");
        settingList.add("key_frame_grid");
        settingList.add("key_voiceshutter");
        settingList.add("key_signature");
        settingList.add("key_tag_location");
        settingList.add("key_storage");
        settingList.add("help");
    }
    
    /**
     * Fixes this mode's feature flags: front face timer and EV shutter on; macro, face UI, MWAF,
     * flash, manual focus, live snapshot, HDR video, loop recording and live photo off.
     * onStartRecording and onStopRecording later toggle EV_SHUTTER.
     */
    @Override
    public void setSupportedMode() {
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
        PropMgr.SUPPORT.LIVE_PHOTO.mSpt = false;
    }
    
    /**
     * Face detection, AF and AE lock support are queried for the current camera id each time this
     * runs.
     */
    @Override
    public void updateSupportedMode() {
        PropMgr.SUPPORT.FACE_DETECTION.mSpt = CameraDeviceUtils.isFaceDetectionSupported(mSCInf.getCamCtx().getCameraId());
        PropMgr.SUPPORT.AF.mSpt = CameraDeviceUtils.isAFSupported(mSCInf.getCamCtx().getCameraId());
        PropMgr.SUPPORT.AEAF_LOCK.mSpt = CameraDeviceUtils.isAutoExposureLockSupported(mSCInf.getCamCtx().getCameraId());
    }
    
    /**
     * Lays out every GL control from the LCD size. size[1], named h, serves as the horizontal
     * extent and size[0] as the vertical one, with most sizes taken as RC percentages of the
     * screen. The shutter, the sticker list and the expand button's margin all build on
     * bottomMarginShutter, so the list's centre item lines up with the shutter. UI_EXPAND_GAP and
     * the centre delta derived here are reused whenever the list moves.
     */
    private void initGLViewLayout(int[] size) {

        int w = size[0];
        int h = size[1];
        
        int bottomMargin = RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, RC.get(mSCInf.getActCtx()).getPreviewBottomMarginRatio());
        int sideBtnWidth = RC.get(mSCInf.getActCtx()).getSizeP(true, 0.061f);
        int navibarHeight = RC.get(mSCInf.getActCtx()).getNavibarHeightOnly();
        
        
        // Shutter button size
        int shutterSize = StickerModeSizeCalculator.getShutterSize(mSCInf.getActCtx());
        
        
        int itemListHeight = RC.get(mSCInf.getActCtx()).getSizeByPercentage(false, 0.230f);
        int commandHeight = RC.get(mSCInf.getActCtx()).getCommandButtonHeight(true);
        
        int bottomMarginShutter = RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, 0.066f);
        
        // The shutter is a square of shutterSize, centred horizontally and raised
        // bottomMarginShutter from the bottom.
        GLPosParam param = mStickerShutterBtn.getGLView().getPosParam();
        param.setSize(shutterSize, shutterSize);
        param.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        param.setMargin(0, 0, 0, bottomMarginShutter);
        mStickerShutterBtn.getGLView().setPosParam(param);
        mStickerShutterBtn.setVisibility(View.VISIBLE);
        mStickerShutterGroup.setVisible(View.VISIBLE);
        
        // Shutter group background
        int shutterGrpBgHeight = RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, RC.get(mSCInf.getActCtx()).getPreviewBottomMarginRatio());
        
        param = mShutterGrpBg.getPosParam();
        param.setSize(h, shutterGrpBgHeight);
        param.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        mShutterGrpBg.setPosParam(param);
        
        
        // Gallery button size
        int sizeGallery = RC.get(mSCInf.getActCtx()).getSize(false, 55.0f);
        
        param = mGalleryBtn.getGLView().getPosParam();
        param.setSize(sizeGallery, sizeGallery);
        param.addRule(GLPosParam.ALIGN.PARENT_LEFT, GLPosParam.ALIGN.PARENT_BOTTOM);
        // Centres the gallery button on the same line as a sideBtnWidth-sized button sitting at
        // bottomMargin. For example, bottomMargin 300, gallery 150 and side width 100 give 300 -
        // (150 + 100) / 2 = 175.
        int bottomMarginSide = bottomMargin - (sizeGallery + sideBtnWidth)/2;
        param.setMargin(RC.get(mSCInf.getActCtx()).getSizeP(false, 0.080f),  0, 0, bottomMarginSide);
        
        mGalleryBtn.getGLView().setPosParam(param);
        
        // Records the laid-out position as the normal state and builds an 80 percent copy shifted
        // 0.013 to the left; onShowAEBar and onHideAEBar animate the gallery between the two.
        mGallerySizeLimit[0] = mGalleryBtn.getGLView().getPosition().clone();
        mGallerySizeLimit[1] = mGallerySizeLimit[0].clone();

        mGallerySizeLimit[1].width = mGallerySizeLimit[0].width*0.8f;
        mGallerySizeLimit[1].height = mGallerySizeLimit[0].height*0.8f;
        
        
        mGallerySizeLimit[1].moveByCenterPoint(mGallerySizeLimit[0].centerX()-0.013f, mGallerySizeLimit[1].centerY());
        
        
        // Swap camera button size
        int sizeSwapCamera = RC.get(mSCInf.getActCtx()).getSize(false, 55.0f);
        
        param = mSwapCameraBtn.getGLView().getPosParam();
        param.setSize(sizeSwapCamera, sizeSwapCamera);
        param.addRule(GLPosParam.ALIGN.PARENT_RIGHT, GLPosParam.ALIGN.PARENT_BOTTOM);
        bottomMarginSide = bottomMargin - (sideBtnWidth + sizeSwapCamera)/2;
        param.setMargin(0, 0, RC.get(mSCInf.getActCtx()).getSizeP(false, 0.080f), bottomMarginSide);
        mSwapCameraBtn.getGLView().setPosParam(param);
        // A pending swap rotation runs once here, and its flag is cleared so it doesn't repeat on
        // the next layout.
        if (mNeedToSwapAnimation) {
            mNeedToSwapAnimation = false;
            mSwapCameraBtn.startRotateAnimation();
        }        
        
        mSwapSizeLimit[0] = mSwapCameraBtn.getGLView().getPosition().clone();        
        mSwapSizeLimit[1] = mSwapSizeLimit[0].clone();

        mSwapSizeLimit[1].width = mSwapSizeLimit[0].width*0.8f;
        mSwapSizeLimit[1].height = mSwapSizeLimit[0].height*0.8f;
        
        
        // The shrunk swap state shifts right by 0.013, the mirror of the gallery's left shift.
        mSwapSizeLimit[1].moveByCenterPoint(mSwapSizeLimit[0].centerX()+0.013f, mSwapSizeLimit[1].centerY());

        
        
        int recTimeWidth = mTimeView.getLayoutSize()[0];
        int recTimeHeight = mTimeView.getLayoutSize()[1];
        
        param = mTimeView.getGLView().getPosParam();
        param.setSize(recTimeWidth, recTimeHeight);
        param.addRule(GLPosParam.ALIGN.CENTER_HORI);
        param.setMargin(0, mTimeView.getRectimeTopMargin(), 0, 0);
        mTimeView.getGLView().setPosParam(param);
        mTimeView.setVisible(View.GONE);
        
        mSCInf.getActCtx().getDrawable(R.drawable.ic_arrow_expand);
        
        int expandBtnWidth = StickerModeSizeCalculator.getExpandBtnWidth(mSCInf.getActCtx());
        int expandBtnHeight = StickerModeSizeCalculator.getExpandBtnHeight(mSCInf.getActCtx());
        
        // Places the expand button just above the shutter: its bottom margin is the shutter's top
        // edge minus a two-unit overlap from RC.getSize.
        int mMarginB = bottomMarginShutter + shutterSize - RC.get(mSCInf.getActCtx()).getSize(true, 2.0f);
        
        param = mStickerExpandBtn.getGLView().getPosParam();
        param.setSize(expandBtnWidth, expandBtnHeight);
        param.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        param.setMargin(0, 0, 0, mMarginB);
        mStickerExpandBtn.getGLView().setPosParam(param);
        mStickerExpandBtn.getGLView().setRotatable(false);
        mStickerExpandBtn.setVisible(View.VISIBLE);
        mStickerExpandBtn.setContentDescription();
        
        // Measured after both buttons have positions; onListCenterPositionMoved, start and
        // onGLSurfaceViewInitialized reuse it to keep the expand button at this offset from the
        // shutter.
        mDeltaCenterYBetweenShutterAndExpandBtn = mStickerExpandBtn.getGLView().getPosition().centerY() - mStickerShutterBtn.getGLView().getPosition().centerY();
        
        int tabListHeight = RC.get(mSCInf.getActCtx()).getSizeP(true, 0.066f);

        int tabMarginBottom = ModelProperties.getLCDType() < 6 ? RC.get(mSCInf.getActCtx()).getSizeP(true, 0.066f) : tabListHeight;
        
        // The tab list sits tabMarginBottom above the bottom and starts hidden; it is shown only
        // in expand mode.
        param = mTabListView.getPosParam();
        
        param.setSize(StickerModeSizeCalculator.getTabListWidth(mSCInf.getActCtx()), 
                StickerModeSizeCalculator.getTabListHeight(mSCInf.getActCtx()));
        param.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        param.addRule(GLPosParam.ALIGN.CENTER_HORI);
        param.setMargin(0, 0, 0, tabMarginBottom);
        
        mTabListView.setPosParam(param);
        mTabListView.setVisible(View.GONE);
        
        // The dim background is rendered once into an ARGB bitmap as wide as h and as tall as the
        // drawable's intrinsic height, and that bitmap becomes the GL image.
        Drawable bgDim = getSCInf().getActCtx().getDrawable(R.drawable.bg_sticker_dim);
        
        param = mStickerAreaBG.getPosParam();
        
        param.setSize(h, bgDim.getIntrinsicHeight());
        param.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        param.setMargin(0, 0, 0, 0);
        
        Bitmap b= Bitmap.createBitmap(h, bgDim.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        bgDim.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        bgDim.draw(canvas);
        
        mStickerAreaBG.setImageBitmap(b);
        mStickerAreaBG.setPosParam(param);
        mStickerAreaBG.setVisible(View.VISIBLE);
        
        
        // The flash overlay covers the full h by w area and stays hidden until onShutterCallback
        // fades it.
        param = mStickerShutterAnimation.getPosParam();
        param.setSize(h, w);
        mStickerShutterAnimation.setPosParam(param);
        mStickerShutterAnimation.setVisible(View.GONE);
        
        param = mStickerListView.getPosParam();
        // Distance from the top of the USP area to the top of the expand button. The list is moved
        // by this amount when expanding, and by its negative when start collapses it.
        UI_EXPAND_GAP = mStickerMgr.getUSPPosition(mSCInf.getGLCtx().getScreenBound()).top - mStickerExpandBtn.getGLView().getPosition().top;
        // The list is as tall as h divided by its window size; for example, 1080 / 5 = 216 pixels.
        param.setSize(h, h / mStickerListView.getWindowSize());
        param.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
        param.addRule(GLPosParam.ALIGN.CENTER_HORI);
        param.setMargin(0, 0, 0, bottomMarginShutter);
        
        mStickerListView.setPosParam(param);
        mStickerListView.moveCenterItemYtoGiven(mStickerShutterBtn.getGLView().getPosition());
        mStickerListView.setPositionYGap(UI_EXPAND_GAP);
        mStickerListView.setVisible(View.GONE);
        mStickerListView.setCurrentMovedValue(0);
        
        int recWidth = RC.get(mSCInf.getActCtx()).getSize(false,43.0f);


        // With parent-right alignment, a right margin of h/2 - shutterSize/2 - gap - recWidth puts
        // the button's left edge one gap to the right of the shutter. Example: h 1080, shutter
        // 200, gap 13 and rec 100 give a margin of 327, so the button spans 653 to 753.
        param = mRecPauseResumeBtn.getGLView().getPosParam();
        param.setSize(recWidth, recWidth);
        param.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
        param.setMargin(
                0, 
                0, 
                h/2 - shutterSize/2 - RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, 0.0125f) - recWidth, 
                0);
        mRecPauseResumeBtn.getGLView().setPosParam(param);
        // The vertical centre is then snapped to the shutter's, since the pos param only sets the
        // horizontal placement.
        final Position pausePosition = mRecPauseResumeBtn.getGLView().getPosition();
        mRecPauseResumeBtn.getGLView().getPosition().moveByCenterPoint(pausePosition.centerX(), mStickerShutterBtn.getGLView().getPosition().centerY());
        mRecPauseResumeBtn.setVisibility(View.GONE);
        mStickerExpandBtn.setExpand(isExpandMode());
        
        param = mLoadingView.getGLView().getPosParam();
        param.setSize(shutterSize, shutterSize);
        mLoadingView.getGLView().setPosParam(param);
        // The loading indicator copies the shutter's exact position so it overlays the shutter
        // while content decompresses.
        mLoadingView.getGLView().getPosition().set(mStickerShutterBtn.getGLView().getPosition());
        mLoadingView.getGLView().setVisible(View.GONE);
        
        ((GLStickerButton)mStickerShutterBtn.getGLView()).showHideStroke(true);
    }

    /**
     * Calls onUnbind on the shutter group, empties it and drops it; createGLcomponent makes a new
     * one only when mBaseGrp is also null.
     */
    @Override
    public void unbindGLcomponent() {
        super.unbindGLcomponent();
        if (mStickerShutterGroup != null) {
            mStickerShutterGroup.onUnbind();

            mStickerShutterGroup.removeAllViews();
            mStickerShutterGroup = null;
        }
    }
    
    /**
     * On touch down, the sticker bubble is hidden only when the AR bubble isn't showing. Hiding
     * the AR bubble instead hands over to showBubblePopup, so one tap dismisses the AR hint and
     * can reveal the sticker hint. The event always goes on to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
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

    /**
     * Clears the stored last-selected sticker info unless the previous shutter layout type was 5
     * (this mode's own) or -1.
     */
    protected void checkOrClearLastSelectedInformation() {
        if (mPreviousShuttterLayoutType != 5 && mPreviousShuttterLayoutType != -1) {
            StickerInformationPreferenceUtils.clearLastSelectedAll(getSCInf().getActCtx());
        } 
    }

    /**
     * Runs once the GL surface exists, and returns quietly if the groups aren't built yet or no
     * position is given. The order is: size the groups, lay out every control, place the
     * indicators and managers, attach both groups to the GL context, clear and reload the lists,
     * restore the expanded placement, then show the shutter now or defer it.
     */
    @Override
    public void onGLSurfaceViewInitialized(Position position) {
        if (mBaseGrp == null || position == null || mStickerShutterGroup == null) {
            return;
        }
        CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-s");
        mBaseGrp.setPosition(position.left, position.top, position.width, position.height);
        mStickerShutterGroup.setPosition(position.left, position.top, position.width, position.height);


        int[] size = Utils.getLCDsize(mSCInf.getActCtx(), true);
        int h = size[1];
        initGLViewLayout(size);

        mQfls.initLayout();
        mQfls.changeModeAnimation(true);

        int margin0 = Utils.getPx(getSCInf().getActCtx(), R.dimen.quick_button_margin);
        int marginTop = mIndi.getTopMargin();
        
        int sizeIndi = mIndi.getItemSize();
        GLPosParam param = mIndi.getGLView().getPosParam();

        // The indicator column is half of h tall and anchored to the right, then shifted by -0.05
        // on the Y axis.
        param.setSize(sizeIndi, h/2);
        param.addRule(GLPosParam.ALIGN.PARENT_RIGHT);
        param.setMargin(0, marginTop, margin0, 0);
        mIndi.getGLView().setPosParam(param);
        mIndi.getGLView().getPosition().translate(0, -0.05f);
        

        if (!StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
            mWheelZoom.initLayout();
        }
        
        mSCInf.getAngleMgr().initLayout(position);
        mSCInf.getFocusMgr().initLayout(position);
        mSCInf.getEngineLdr().initLayout(position);
        mSCInf.getTimerMgr().initLayout(position);

        CamLog.i("CameraApp", "####ShotMode-onGLSurfaceViewInitialized-e");
        
        mSCInf.getGLCtx().addComponentDirect(mBaseGrp);
        mStickerShutterGroup.reInit();
        mSCInf.getGLCtx().addComponentDirect(mStickerShutterGroup);

        // Both lists are emptied before startLoadList injects fresh contributors.
        mTabListView.clearList();
        mStickerListView.clearList();

        checkOrClearLastSelectedInformation();
        
        startLoadList();

        // Expanded state survives a surface reset. The list is moved by +UI_EXPAND_GAP with moved
        // value 1, the buttons are realigned to it, the tab list and utility buttons are shown and
        // the USP zone is hidden. The edit button's current selection is then re-applied to the
        // lists.
        if (isExpandMode()) {
            mStickerExpandBtn.stopBounce();
            
            mStickerListView.setCurrentMovedValue(1);
            mStickerListView.getPosition().translate(0, UI_EXPAND_GAP);
            final Position shutterPosition = mStickerListView.getPosition();
            
            mStickerShutterBtn.getGLView().getPosition().moveByCenterPoint(shutterPosition.centerX(), shutterPosition.centerY());
            
            final Position expandBtnPosition = mStickerExpandBtn.getGLView().getPosition();
            mStickerExpandBtn.getGLView().getPosition().moveByCenterPoint(expandBtnPosition.centerX(), shutterPosition.centerY() + mDeltaCenterYBetweenShutterAndExpandBtn);
            mStickerExpandBtn.setExpand(mStickerMgr.isExpand());
            
            final Position pausePosition = mRecPauseResumeBtn.getGLView().getPosition();
            mRecPauseResumeBtn.getGLView().getPosition().moveByCenterPoint(pausePosition.centerX(), mStickerShutterBtn.getGLView().getPosition().centerY());
            
            mTabListView.setVisible(View.VISIBLE);
            mSCInf.getUspZoneMgr().setUspZoneVisibility(View.GONE);
            mSCInf.getUspZoneMgr().setUspZoneVisibility(View.GONE);

            if (mSCInf.getUspZoneMgr().isUspMoreMode()) {
                mSCInf.getUspZoneMgr().setModeCloseBtnVisibility(View.GONE);
            }
            setStickerUtilBtnVisibility(true);
            if (mEditButton != null) {
                onEditBtnClicked(mEditButton.isSelected());
            } else {
                onEditBtnClicked(false);
            }
        } else {
            onEditBtnClicked(false);
        }
        

        // When coming from the same layout type, the shutter components stay hidden and
        // lazyShowShutters defers them to the first onItemSelected. Otherwise they are shown now,
        // and the expand button bounces only while collapsed.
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
        if (mGalleryBtn != null) {
            mGalleryBtn.setVisible(View.VISIBLE);
        }

        if (mSwapCameraBtn != null) {
            mSwapCameraBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false while StickerMgr is null or decompressing. The bubble popups are hidden on the
     * UI thread, and the shutterless engine is notified only when this capture came from it. The
     * result of StickerMgr.doTakePicture is returned; the picture itself comes back later through
     * onContentTaken.
     */
    @Override
    public boolean takePicture() {
        if (mStickerMgr != null && !mStickerMgr.isDecompressing()) {
            mSCInf.runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    hideAllBubblePopup();
                }
            });
            
            ShutterlessSelfieMgr shutterEngine = (ShutterlessSelfieMgr) mSCInf.getEngine("SHUTTERLESS_SELFIE");
            
            if (shutterEngine != null) {
                if (mIsCaptureByShutterless) {
                    shutterEngine.onTakePicture();
                }
            }
            return mStickerMgr.doTakePicture();
        }
        return false;
    }

    /**
     * No engine is handed out while decompressing or while the sticker bubble popup is visible;
     * callers get null in those states.
     */
    @Override
    public SolutionBase getStickerSolutionEngine() {
        if (mStickerMgr != null && !mStickerMgr.isDecompressing()) {
            if (isBubblePopupVisible()) {
                return null;
            } else {
                return mStickerMgr.getStickerSolutionEngine();
            }
        } else {
            return null;
        }
    }
    
    /**
     * Shows the toast text and, for a SUB expansion, handles the item click right away. The actual
     * QFL expand is then queued through sendCmd 66 using final copies of the arguments. Always
     * returns true.
     */
    @Override
    public boolean onQFLExpand(GLQFLItem.EXPAND e, int btn_id, int item_id, String toastT) {
        mSCInf.showMsgText(toastT, 1);
        if (e == GLQFLItem.EXPAND.SUB) {
            onQFLClicked(item_id);
        }
        
        final GLQFLItem.EXPAND expand = e;
        final int qflType = btn_id;
        final int qflId = item_id;
        mSCInf.sendCmd(66, new Runnable() {
            @Override
            public void run() {
                mQfls.expand(expand, qflType, qflId);
            }
        });
        return true;
    }
    
    /**
     * Maps QFL item ids to actions. 30 and 32 open the settings screen after refreshing the menu
     * list; 200 to 203 go to the timer command; 34 and 36 switch to mode_manual_camera; 212 sends
     * the CAF command; 351 to 354 change the ratio. Unknown ids do nothing, yet true is still
     * returned.
     */
    @Override
    public boolean onQFLClicked(int item_id) {
        switch(item_id) {
            case 30:
            case 32:
                setSettingMenu();
                mSCInf.getAct().switchSettingActivity(mSCInf.getCamCtx().getCameraId(), getShotModeName(), mSettingList, mSCInf.getSettingCtx().getSettingMenu());
                break;
            case 200:
            case 201:
            case 202:
            case 203:
                mSCInf.sendCmd(63, new CmdQFLTimer(this).set(item_id));
                break;
            case 34:
            case 36:
                mSCInf.sendCmd(61, new CmdQFLChangeShotmode(this).set("mode_manual_camera", false));
                break;
            case 212:
                mSCInf.sendCmd(67, new CmdQFLCAF(this));
                break;
            case 351:
            case 352:
            case 353:
            case 354:
                mSCInf.sendCmd(68, new CmdQFLRatio(this).set(item_id, true));
                break;
            default:
                break;
        }

        return true;
    } 

    /**
     * Skips when the preference is null or the value is unchanged. The previous ratio (extra info
     * 2) is read before the setting is written, and the new ratio after. Then the sticker engine
     * is reset, the device stopped, the preview animated between the two ratios, the margins
     * updated and the device restarted, in that order, before the size-changed command is sent.
     */
    @Override
    public void changePictureSize(String keyStr, String value, boolean isDefault) {
        CamLog.d("CameraApp", "#[RATIO], key = " + keyStr + ", value = " + value + ", save = " +isDefault);
        
        ListPreference lp = mSCInf.getListPreference(keyStr);
        if(null == lp){
            return;
        }
        if (value != null && value.equals(lp.getValue())) {
            CamLog.d("CameraApp", "#[RATIO], picture size is same, return");
            return;
        }
        
        String prevRatio = lp.getExtraInfo(2);
        
        mSCInf.setSetting(keyStr, value, isDefault);
        lp = mSCInf.getListPreference(keyStr);
        if(null == lp) {
            return;
        }
        
        String curRatio = lp.getExtraInfo(2);

        mStickerMgr.initStickerEngine(false);
        
        stopCamDevice(true);
        mSCInf.changePreviewSizeAnimation(prevRatio, curRatio, true, false);
        updateOtherCamerasSetting(keyStr, value, isDefault);
        setPrevMargin();
        setUiAreaMargin();
        startCamDevice();
        mSCInf.sendCmd(356, new CmdOnPictureSizeChanged(this).set(keyStr));
    }

    /**
     * QFL items in display order: setting, ratio, timer. changeQFLAfterRecording reuses this to
     * restore the bar after recording.
     */
    @Override
    public void createQFLcomponents(ArrayList<GLQFLItem> qflItems, int expandType, QFLBtns.QflBtnInf qflBtnInf) {
        if (qflItems == null) {
            return;
        }
        qflItems.add(new GLQFLItemSetting(qflBtnInf));
        qflItems.add(new GLQFLItemRatio(qflBtnInf));
        qflItems.add(new GLQFLItemTimer(qflBtnInf));
    }

    /**
     * If a preview scale animation is still running, this mode registers itself as the animation
     * listener and onAnimationDone finishes the work later; otherwise the follow-up runs at once.
     */
    @Override
    protected void onOneShotPreviewCallback(byte[] data, CameraManager.CameraProxy camera) {
        super.onOneShotPreviewCallback(data, camera);
        if (getSCInf().getGLCtx() != null && getSCInf().getGLCtx().isScaleAnimationRunning()) {
            CamLog.d("CameraApp", "wait animation done");
            getSCInf().getGLCtx().setAnimationListner(this);
        } else {
            afterOneshotCallback();
        }
    }
    
    /**
     * Tells StickerMgr the one-shot preview has arrived and turns list flinging back on after
     * unload disabled it.
     */
    private void afterOneshotCallback() {
        CamLog.d("CameraApp", "");
        if (mStickerMgr != null) {
            mStickerMgr.onOneShotPreviewCallback();
        }
        if (mStickerListView != null) {
            mStickerListView.setUseFlingGesture(true);
        }
    }

    /**
     * Avatar edit and sound buttons are refreshed first either way. With doClean true, the lists,
     * side buttons, expand button, shutter, background, utility buttons and AR button are hidden
     * for the timer countdown. With false they come back with animations; the utility buttons or
     * the USP zone return according to expand state, and the AR button returns unless the AE bar
     * is up.
     */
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
                if (mSCInf.getUspZoneMgr().isUspMoreMode()) {
                    mSCInf.getUspZoneMgr().setModeCloseBtnVisibility(View.GONE);
                }
            } else {
                mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
            }
            cleanViewforList(false, true);
            if (!mSCInf.getFocusMgr().isAeBarVisible()) {
                showArCameraButton();
            }
        }
    }
    
    /**
     * Camera parameter requesters are added by a sticker-specific command that runs synchronously
     * here.
     */
    @Override
    public void addRequesters(CameraParameters param) {
        new CmdAddRequestersSticker(this).set(param).run();
    }
    
    /**
     * If the preloaded content is ready, the tab contributor is injected now. Otherwise
     * decompression starts and the loading state is shown, and onStickerTabLoadComplete injects
     * the contributor when it finishes.
     */
    private void startLoadList() {

        if (mStickerMgr != null) {
            if (mStickerMgr.isPreloadReadyToUse()) {
                TabItemContributor cont = mStickerMgr.getTabContributor();
                mTabListView.injectContributor(cont);
            } else {
                mStickerMgr.Decompress();
                onStickerDecompressing();
            }
        } 
    }

    /**
     * Nothing animates when coming from layout type 5. From type 4, the shutter and side buttons
     * first play their show animation and then fall through to the moves shared with types 0 to 3.
     * Side buttons move out and slide from the shutter's Y to their own, while the shutter and
     * list slide down from a start Y supplied by StickerMgr. Any other type skips the animation.
     */
    @Override
    public void startShutterLayoutAnimation() {
        if (mPreviousShuttterLayoutType != 5) {
            switch (mPreviousShuttterLayoutType) {
                case 4:
                    mStickerShutterBtn.showAnimation(null);
                    mSwapCameraBtn.showAnimation(null);
                    mGalleryBtn.showAnimation(null);
                    // fall through to the move animation
                case 0:
                case 1:
                case 2:
                case 3:
                    mSwapCameraBtn.startAnimationMoveToOut();
                    mGalleryBtn.startAnimationMoveToOut();
                    mSwapCameraBtn.startAnimationMoveUpDown(mStickerShutterBtn.getGLView().getPosition().centerY(), 
                            mSwapCameraBtn.getGLView().getPosition().centerY());
                    mGalleryBtn.startAnimationMoveUpDown(mStickerShutterBtn.getGLView().getPosition().centerY(), 
                            mGalleryBtn.getGLView().getPosition().centerY());
                    float fromY = mStickerMgr.getFromYonShutterAnimation(mStickerShutterBtn.getGLView().getPosition());
                    mStickerShutterBtn.startAnimationMoveToDown(new AnimatorListener() {
                        // The shutter background is drawn as soon as the slide begins.
                        @Override
                        public void onAnimationStart(GLAnimator animator) {
                            ((GLStickerButton)mStickerShutterBtn.getGLView()).setBackgroundDraw(true);
                        }
                        
                        @Override
                        public void onAnimationEnd(GLAnimator animator) {
                        }
                    }, fromY);
                    mStickerListView.startAnimationMoveToDown(null, fromY);
                    break;
                default: 
                    break;
            }
        }
    }
    
    
    /**
     * When the AR package is enabled there is no wheel zoom, so it returns before touching
     * anything, including the avatar button. Otherwise the shutter background follows zoom
     * visibility, and while recording it stops there. Showing zoom hides gallery and swap; hiding
     * zoom brings them back with animation unless a timer is set.
     */
    public void onWheelZoomVisibleChanged(boolean isShow) {
        CamLog.i("CameraApp", "isShow : " + isShow);

        if (StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
            CamLog.i("CameraApp", "no WheelZoom");
            return;
        } else {
            if (mShutterGrpBg != null) {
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
    
    /**
     * Shows the sticker hint at most once. The shown flag is stored in shared preferences before
     * the popup becomes visible, and hideAllBubblePopup sets the same flag.
     */
    private void showBubblePopup() {
        if (!SharedPreferenceUtil.getStickerBubbleShown(mSCInf.getActCtx()) && mBubblePopup != null) {
            CamLog.i("CameraApp", "show bubble popup");
            SharedPreferenceUtil.setStickerBubbleShown(mSCInf.getActCtx(), true);
            setBubblePopupLayout(mSCInf.getOrientationDegree());
            mBubblePopup.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * With the AR package, the AR hint is shown only if StickerMgr hasn't marked it shown for this
     * session and preferences don't record it as shown. Without the package, the sticker hint is
     * shown instead.
     */
    private void showArCameraBubblePopup() {
        if (StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
            if (mStickerMgr != null && !mStickerMgr.getIsARCameraBubblePopupShownInstant()) {
                if (!SharedPreferenceUtil.getStickerArCameraBubbleShown(mSCInf.getActCtx()) && mArCameraPopup != null) {
                    setArCameraPopupLayout(mSCInf.getOrientationDegree());
                    mArCameraPopup.setVisibility(View.VISIBLE);
                }
            }
        } else {
            CamLog.d("CameraApp", "Check AR Camera");
            showBubblePopup();
        }
    }
    
    /**
     * Wires the edit and download buttons. It must run after createUi has found both views, since
     * it dereferences them directly.
     */
    private void setButtonListener() {
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the selected state and asks for the icon animation.
                onEditButtonClicked(mEditButton != null ? !mEditButton.isSelected() : false, true);
            }
        });
        
        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CamLog.i("CameraApp", "[sticker] download button click");
                // Taps are ignored until the rotate animation is ready. The new-sticker marker is
                // reset to -1 right away, and everything else waits for the animation to end.
                if (mDownloadButton != null && mDownloadButton.readyRotateButtonAnimation()) {
                    SharedPreferenceUtil.setNewStickerUpdated(mSCInf.getAct(), -1L);
                    mDownloadButton.startRotateButtonAnimation(new Animatable2.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            if (mDownloadButton != null) {
                                mDownloadButton.restorRotateButtonAnimationDrwableOnSource(R.drawable.btn_quickbutton_download_normal);
                            }
                            // If the store app is not installed, a check task runs and the button
                            // resets. If it is installed but disabled, dialog 20 shows and the
                            // button resets. Only the installed-and-enabled case continues to the
                            // launch.
                            if (!PackageUtil.isLGSmartWorldInstalled(mSCInf.getActCtx())) {
                                SmartWorldCheckTask task = new SmartWorldCheckTask(mSCInf.getActCtx());
                                task.execute();
                                mDownloadButton.setSelected(false);
                                mDownloadButton.setImageResource(R.drawable.btn_quickbutton_download_normal);
                                mDownloadButton.setRotateButtonAnimationDrawableId(R.drawable.avd_download);
                                return;
                            } else if(!PackageUtil.isLGSmartWorldEnabled(mSCInf.getActCtx())) {
                                mSCInf.showDialog(20);
                                mDownloadButton.setSelected(false);
                                mDownloadButton.setImageResource(R.drawable.btn_quickbutton_download_normal);
                                mDownloadButton.setRotateButtonAnimationDrawableId(R.drawable.avd_download);
                                return;
                            } 
                            
                            // mIsDownloadBtnClicked blocks re-entry. During screen pinning it
                            // isn't set, and the flow still continues.
                            if (!mIsDownloadBtnClicked) {
                                if (!mSCInf.getAct().isScreenPinningState()) {
                                    mIsDownloadBtnClicked = true;
                                }
                            } else {
                                return;
                            }
                            mDownloadButton.setSelected(false);
                            mDownloadButton.setImageResource(R.drawable.btn_quickbutton_download_normal);
                            mDownloadButton.setRotateButtonAnimationDrawableId(R.drawable.avd_download);
                            try {
                                KeyguardManager km = (KeyguardManager) mSCInf.getActCtx().getSystemService(Context.KEYGUARD_SERVICE);
                                final Intent intent = new Intent("com.lge.lgworld.intent.action.VIEW");
                                intent.putExtra("lgworld.receiver", "LGSW_INVOKE_CATEGORY");
                                intent.putExtra("CATEGORY_ID", "143");
                                // On a secure camera with a screen lock, the keyguard must be
                                // dismissed first and the activity starts only on success; error
                                // and cancel clear both the guard and the launching flag.
                                // Otherwise the activity starts directly.
                                if (SecureImageUtil.isSecureCamera() && SecureImageUtil.getScreenLock(mSCInf.getActCtx()) && km != null) {
                                    km.requestDismissKeyguard(mSCInf.getAct(), new KeyguardManager.KeyguardDismissCallback() {
                                        @Override
                                        public void onDismissError() {
                                            mIsDownloadBtnClicked = false;
                                            AppControlUtil.setLaunchingSmartworldDownload(false);
                                            mDownloadButton.restorRotateButtonAnimationDrwableOnSource(R.drawable.btn_quickbutton_download_normal);
                                        }

                                        @Override
                                        public void onDismissSucceeded() {
                                            AppControlUtil.setLaunchingSmartworldDownload(true);
                                            mSCInf.getAct().startActivity(intent);
                                            mDownloadButton.restorRotateButtonAnimationDrwableOnSource(R.drawable.btn_quickbutton_download_normal);
                                        }

                                        @Override
                                        public void onDismissCancelled() {
                                            mIsDownloadBtnClicked = false;
                                            AppControlUtil.setLaunchingSmartworldDownload(false);
                                            mDownloadButton.restorRotateButtonAnimationDrwableOnSource(R.drawable.btn_quickbutton_download_normal);
                                        }
                                    });
                                } else {
                                    AppControlUtil.setLaunchingSmartworldDownload(true);
                                    mSCInf.getAct().startActivity(intent);
                                    mDownloadButton.restorRotateButtonAnimationDrwableOnSource(R.drawable.btn_quickbutton_download_normal);
                                }
                            } catch (ActivityNotFoundException e) {
                                // When no activity handles the intent, it only logs and clears the
                                // launching flag.
                                CamLog.e("CameraApp", "[sticker] smartwolrd not found");
                                AppControlUtil.setLaunchingSmartworldDownload(false);
                            }

                            // The guard is cleared as soon as the launch or dismiss request has
                            // been issued, so a later completed animation can launch again.
                            mIsDownloadBtnClicked = false;
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Rotates the sticker hint to the given degree and sets its message; nothing happens until
     * both the popup and the inflated view exist.
     */
    private void setBubblePopupLayout(int degree) {
        if (mBubblePopup == null || mStickerView == null) {
            return;
        }
        
        RelativeLayout relativeLayout = (RelativeLayout) mStickerView.findViewById(R.id.bubble_popup_bg);
        RotateLayout rotateLayout = (RotateLayout) mStickerView.findViewById(R.id.bubble_popup_rotate);
        rotateLayout.rotateLayout(degree);
        
        TextView textView = (TextView) mStickerView.findViewById(R.id.bubble_popup_msg);
        int maxWidth = Utils.getPx(mSCInf.getAct(), R.dimen.bubble_popup_max_width);
        
        String text = mSCInf.getAct().getString(R.string.sticker_recording_init_guide);
        
        textView.setText(R.string.sticker_recording_init_guide);
        
        Paint paint = textView.getPaint();
        float[] breaktext = new float[1];
        // breakText writes into breaktext[0] the width of the part of the text that fits within
        // maxWidth; a positive result replaces maxWidth.
        paint.breakText(text, true, maxWidth, breaktext);
        
        if (breaktext[0] > 0) {
            maxWidth = (int) breaktext[0];
        }
    }

    /**
     * Rotates and sizes the AR hint. In 0 and 180 degrees the popup is as wide as the measured
     * text, which is at most bubble_popup_max_width; in other orientations that value becomes its
     * height, and the other side matches the parent. Marking it shown in StickerMgr keeps
     * showArCameraBubblePopup from showing it again this session.
     */
    private void setArCameraPopupLayout(int degree) {
        if (mArCameraPopup == null || mStickerView == null) {
            return;
        }
        
        RelativeLayout relativeLayout = (RelativeLayout) mStickerView.findViewById(R.id.bubble_popup_for_arcamera_bg);
        RotateLayout rotateLayout = (RotateLayout) mStickerView.findViewById(R.id.bubble_popup_for_arcamera_rotate);
        rotateLayout.rotateLayout(degree);
        
        TextView textView = (TextView) mStickerView.findViewById(R.id.bubble_popup_for_arcamera_msg);
        int maxWidth = Utils.getPx(mSCInf.getAct(), R.dimen.bubble_popup_max_width);
        
        String text = mSCInf.getAct().getString(R.string.ar_camera_function_bubble_guide_desc);
        
        textView.setText(text);
        
        Paint paint = textView.getPaint();
        float[] breaktext = new float[1];
        paint.breakText(text, true, maxWidth, breaktext);
        
        if (breaktext[0] > 0) {
            maxWidth = (int) breaktext[0];
        }

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mArCameraPopup.getLayoutParams();
        
        int paddingV = Utils.getPx(mSCInf.getAct(), R.dimen.sticker_init_guide_bg_padding);
        int paddingH = Utils.getPx(mSCInf.getAct(), R.dimen.sticker_init_guide_bg_padding_side);
        int paddingBottom = Utils.getPx(mSCInf.getAct(), R.dimen.sticker_init_guide_bg_bottom_padding);
        
        // Example: with a 400 px cap, a message measuring 250 px gives a 250 px wide popup at 0
        // degrees and a 250 px tall one at 90; a longer message stops at 400.
        if (degree == 0 || degree == 180) {
            param.width = maxWidth;
            param.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            relativeLayout.setPaddingRelative(paddingH, paddingV, paddingH, paddingBottom);
        } else {
            param.height = maxWidth;
            param.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            
            relativeLayout.setPaddingRelative(paddingH, paddingV, paddingH, paddingBottom);
        }
        
        mArCameraPopup.setLayoutParams(param);
        
        if (mStickerMgr != null) {
            mStickerMgr.setIsARCameraBubblePopupShownInstant(true);
        }
    }
    
    /**
     * Sets the edit button's selected state, swaps its icon and next animation, and applies edit
     * mode to both lists through onEditBtnClicked. With animation, the icon swap waits for the
     * animation end; onEditBtnClicked runs now and again at that point. If the animation isn't
     * ready, the icon stays but edit mode still changes. Without an edit button nothing happens.
     */
    public void onEditButtonClicked(final boolean selected, boolean needToDoAnimation) {
        if (mEditButton == null) {
            return;
        }
        mEditButton.setSelected(selected);
        if (needToDoAnimation) {
            if (mEditButton.readyRotateButtonAnimation()) {
                mEditButton.startRotateButtonAnimation(new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        if (mEditButton == null) {
                            return;
                        }
                        // Selected means editing: the icon becomes the done icon and the next
                        // animation goes done-to-edit; unselected reverses both.
                        mEditButton.setRotateButtonAnimationDrawableId(selected ? R.drawable.avd_done_to_edit : R.drawable.avd_edit_to_done);
                        mEditButton.setImageResource(selected ? R.drawable.btn_quickbutton_edit_done : R.drawable.btn_quickbutton_edit);
                        onEditBtnClicked(selected);
                    }
                });
            }
        } else {
            mEditButton.setRotateButtonAnimationDrawableId(selected ? R.drawable.avd_done_to_edit : R.drawable.avd_edit_to_done);
            mEditButton.setImageResource(selected ? R.drawable.btn_quickbutton_edit_done : R.drawable.btn_quickbutton_edit);
        }
        onEditBtnClicked(selected);
    }
    
    /**
     * Hiding every bubble also marks the sticker hint as shown in preferences, so it won't appear
     * later.
     */
    public void hideAllBubblePopup() {
        SharedPreferenceUtil.setStickerBubbleShown(mSCInf.getActCtx(), true);
        if (mArCameraPopup != null) {
            mArCameraPopup.setVisibility(View.GONE);
        }
        if (mBubblePopup != null) {
            mBubblePopup.setVisibility(View.GONE);
        }
    }
    
    /**
     * Hiding a visible AR hint hands over to the sticker hint, which itself still shows only once.
     */
    public void hideArCameraBubblePopup() {
        CamLog.i("CameraApp", "hide arcamera popup");
        if (mArCameraPopup != null && mArCameraPopup.getVisibility() == View.VISIBLE) {
            mArCameraPopup.setVisibility(View.GONE);
            showBubblePopup();
        }
    }
    
    public void hideBubblePopup() {
        CamLog.i("CameraApp", "hide bubble popup");
        if (mBubblePopup != null && mBubblePopup.getVisibility() == View.VISIBLE) {
            mBubblePopup.setVisibility(View.GONE);
        }
    }
    
    public boolean isBubblePopupVisible() {
        return mBubblePopup != null ? (mBubblePopup.getVisibility() == View.VISIBLE) : false;
    }
    
    public boolean isArCameraBubblePopupVisible() {
        return mArCameraPopup != null ? (mArCameraPopup.getVisibility() == View.VISIBLE) : false;
    }
    
    /**
     * Inflates sticker_view on the UI thread and inserts it at index 0 of the shot mode parent. It
     * then finds and lays out the popups, utility buttons, avatar and sound buttons, and, with the
     * AR package, the jump button and its hint. Lookups for the avatar, sound and jump buttons are
     * null-checked; the edit, download and utility layout lookups are used directly.
     */
    @Override
    public void createUi() {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                ViewGroup parent = (ViewGroup) mSCInf.getAct().findViewById(R.id.shotmode_parent_layout);
                
                mStickerView = mSCInf.getAct().getLayoutInflater().inflate(R.layout.sticker_view, null);

                if (parent != null && mStickerView != null) {
                    parent.addView(mStickerView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mStickerUtilBtnLayout = (LinearLayout) mStickerView.findViewById(R.id.sticker_util_buttons);
                    mGuideLayout = (RotateLayout) mStickerView.findViewById(R.id.sticker_guide_layout);
                    mActionLayout = (RotateLayout) mStickerView.findViewById(R.id.sticker_action_layout);
                    mBubblePopup = (RelativeLayout) mStickerView.findViewById(R.id.bubble_popup_layout);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mBubblePopup.getLayoutParams();
                    
                    int navibarHeight = RC.get(mSCInf.getActCtx()).getNavibarHeight();
                    // The bubble sits above the navigation bar plus 7 percent of the screen
                    // height.
                    param.setMargins(0, 0, 0, navibarHeight + RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, 0.070f));
                    mBubblePopup.setLayoutParams(param);
                    
                    mEditButton = (RotateImageButton) mStickerView.findViewById(R.id.sticker_edit_button);
                    mEditButton.setRotateButtonAnimationDrawableId(R.drawable.avd_edit_to_done);
                    // Edit starts dim (0.35) and disabled; setEditStatus enables it when editable
                    // items exist.
                    mEditButton.setAlpha(0.35f);
                    mEditButton.setEnabled(false);

                    param = (RelativeLayout.LayoutParams) mEditButton.getLayoutParams();
                    
                    // Both the edit and download buttons are sized to the download icon's
                    // intrinsic width, so they match.
                    int iconSize = mSCInf.getActCtx().getDrawable(R.drawable.btn_quickbutton_download_normal).getIntrinsicWidth();
                    param.width = iconSize;
                    param.height = iconSize;
                    mEditButton.setLayoutParams(param);
                    
                    mDownloadButton = (RotateImageButton) mStickerView.findViewById(R.id.sticker_download_button);
                    mDownloadButton.setRotateButtonAnimationDrawableId(R.drawable.avd_download);
                    
                    param = (RelativeLayout.LayoutParams) mDownloadButton.getLayoutParams();
                    param.width = iconSize;
                    param.height = iconSize;
                    mDownloadButton.setLayoutParams(param);

                    // Without the store app the download button is hidden, and the edit button
                    // stays only when avatars are supported.
                    if (!PackageUtil.isLGSmartWorldInstalled(mSCInf.getActCtx())) {
                        mDownloadButton.setVisibility(View.GONE);
                        
                        if (!FunctionProperties.isSupportedAvatar()) {
                            mEditButton.setVisibility(View.GONE);
                        }
                    }
                    
                    mActionText = (TextView) mStickerView.findViewById(R.id.sticker_action_text);
                    param = (RelativeLayout.LayoutParams) mStickerUtilBtnLayout.getLayoutParams();
                    Utils.resetLayoutParameter(param);
                    // RTL direction with START gravity stacks the utility buttons from the right
                    // edge, padded 11.9 percent from the top. The same margin is reused for the
                    // avatar and sound buttons.
                    mStickerUtilBtnLayout.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
                    mStickerUtilBtnLayout.setGravity(Gravity.START|Gravity.TOP);
                    int magrin = RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, 0.119f);
                    mStickerUtilBtnLayout.setPaddingRelative(0, magrin, 0, 0);
                    param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mStickerUtilBtnLayout.setLayoutParams(param);
                    // Visibility follows StickerMgr's expand state at creation;
                    // setStickerUtilBtnVisibility keeps it in sync later.
                    mStickerUtilBtnLayout.setVisibility(mStickerMgr.isExpand() ? View.VISIBLE : View.GONE);
                    setButtonListener();
                    
                    // Avatar solution
                    mAvatarEditButton = (RotateImageButton) mSCInf.getAct().findViewById(R.id.avatar_icon_button);
                    
                    if (mAvatarEditButton != null) {
                        RelativeLayout.LayoutParams avatarparams = (RelativeLayout.LayoutParams) mAvatarEditButton.getLayoutParams();
                        avatarparams.setMargins(0, magrin, 0, 0);
                        mAvatarEditButton.setLayoutParams(avatarparams);
                        mAvatarEditButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Avatar editing is blocked during recording.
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
                        RelativeLayout.LayoutParams soundOnOffButtonParams = (RelativeLayout.LayoutParams) mStickerSoundOnOffButton.getLayoutParams();
                        soundOnOffButtonParams.setMargins(0, magrin, 0, 0);
                        mStickerSoundOnOffButton.setLayoutParams(soundOnOffButtonParams);
                        mStickerSoundOnOffButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Taps are ignored while the toggle animation runs. The sound
                                // state flips only in onAnimationEnd, after which the content
                                // description and resting icon are updated.
                                if (mStickerSoundOnOffButton.isAvdRunning()) {
                                    CamLog.e("CameraApp", "sound on off anim running return");
                                    return;
                                }
                                
                                // With sound on, the on-to-off animation plays and the button
                                // rests on the sound-off icon; with sound off, the reverse
                                // happens.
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
                    
                    if (StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
                        mArCameraJumpButtonLayout = (RelativeLayout) mSCInf.getAct().findViewById(R.id.ar_camera_jump_btn_view);
                        
                        if (mArCameraJumpButtonLayout != null) {
                            int previewBottomMargin = RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, RC.get(mSCInf.getActCtx()).getPreviewBottomMarginRatio());
                            int sideBtnWidth = RC.get(mSCInf.getActCtx()).getSizeP(true, 0.061f);
                            
                            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mArCameraJumpButtonLayout.getLayoutParams();
                            relativeParams.width = sideBtnWidth;
                            relativeParams.height = sideBtnWidth;
                            // A sideBtnWidth square whose bottom margin is previewBottomMargin
                            // minus its own size, so its top edge lands at previewBottomMargin;
                            // for example, 300 - 100 puts it between 200 and 300 from the bottom.
                            relativeParams.setMargins(0, 0, 0, previewBottomMargin - sideBtnWidth);
                            mArCameraJumpButtonLayout.setLayoutParams(relativeParams);
                        }
                        
                        mArCameraJumpButton = (RotateImageButton) mSCInf.getAct().findViewById(R.id.ar_camera_jump_btn);

                        if (mArCameraJumpButton != null) {
                            int arcameraIconSize = RC.get(mSCInf.getActCtx()).getSizeByPercentage(false, 0.1213f);
                            
                            RelativeLayout.LayoutParams arcameralayoutparams = (RelativeLayout.LayoutParams) mArCameraJumpButton.getLayoutParams();
                            arcameralayoutparams.width = arcameraIconSize;
                            arcameralayoutparams.height = arcameraIconSize;
                            mArCameraJumpButton.setLayoutParams(arcameralayoutparams);
                            
                            mArCameraJumpButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Ignored while the mode drum is scrolling. Otherwise the AR
                                    // hint is marked shown in preferences and hidden, then the AR
                                    // camera is launched.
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
                        
                        mArCameraPopup = (RelativeLayout) mStickerView.findViewById(R.id.bubble_popup_for_arcamera_layout);
                        param = (RelativeLayout.LayoutParams) mArCameraPopup.getLayoutParams();
                        
                        param.setMargins(0, 0, 0, RC.get(mSCInf.getActCtx()).getSizeByPercentage(true, RC.get(mSCInf.getActCtx()).getPreviewBottomMarginRatio()));
                        mArCameraPopup.setLayoutParams(param);
                        
                        showArCameraBubblePopup();
                    } else {
                        showBubblePopup();
                    }
                }
            }
        });
        // The quick view layout is created after the UI work is handed to runOnUiThread, and the
        // utility buttons are requested hidden.
        createQuickViewLayout();
        
        setStickerUtilBtnVisibility(false);
    }
    
    /**
     * Removes the inflated overlay on the UI thread and drops the reference, so createUi can
     * inflate a fresh one.
     */
    @Override
    public void destroyUi() {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                ViewGroup parent = (ViewGroup) mSCInf.getAct().findViewById(R.id.shotmode_parent_layout);
                if (parent != null && mStickerView != null) {
                    parent.removeView(mStickerView);
                    mStickerView = null;
                } 
            }
        });
        destroyQuickViewLayout();
    }
    
    /**
     * Acts only when the device state equals 4. On the UI thread the guide is hidden, and the
     * action layout is rotated to the current orientation and shown. A null message shows the
     * layout without changing its text.
     */
    @Override
    public void showActionText(final String textMsg) {

        if (ST.get().getDevSt() != 4) {
            return;
        }
        
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {

                if (mGuideLayout != null && mGuideLayout.getVisibility() == View.VISIBLE) {
                    mGuideLayout.setVisibility(View.GONE);
                }
                
                if (mActionLayout != null) {
                    mActionLayout.setAngle(mSCInf.getOrientationDegree());
                    if (textMsg != null) {
                        mActionText.setVisibility(View.VISIBLE);
                        mActionText.setText(textMsg);
                    }
                    mActionLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        
    }
    
    @Override
    public void hideActionText() {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (mActionLayout != null) {
                    mActionLayout.setVisibility(View.GONE);
                }
            }
        });
    }
    
    /**
     * Returns early unless the device state equals 4 and the solution manager asks for a face
     * guide. The guide stays hidden while the sticker bubble is visible or avatar creation is
     * selected. When shown, it replaces the action text and reveals the sticker menu if it was
     * gone.
     */
    @Override
    public void showGuideText() {
        if (ST.get().getDevSt() != 4) {
            return;
        }
        
        if (mStickerMgr != null) {
            boolean isNeedFaceGuideUI = mStickerMgr.mStickerSolutionMgr.isNeedFaceGuideUI();
            if (!isNeedFaceGuideUI) {
                CamLog.d("CameraApp", "is no need guide UI");
                return;
            }
        }
        
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (!isBubblePopupVisible()) {
                    if (mStickerMgr == null || (mStickerMgr != null && !mStickerMgr.isAvatarCreateSelected())) {
                        if (mActionLayout != null && mActionLayout.getVisibility() == View.VISIBLE) {
                            mActionLayout.setVisibility(View.GONE);
                        }
                        if (mGuideLayout != null) {
                            if (mStickerMenu != null && mStickerMenu.getVisibility() == View.GONE) {
                                mStickerMenu.setVisibility(View.VISIBLE);
                            }
                            
                            mGuideLayout.setAngle(mSCInf.getOrientationDegree());
                            mGuideLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        
    }

    @Override
    public void hideGuideText() {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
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
            public void handleRun() {
                if (mStickerSoundOnOffButton == null) {
                    return;
                }

                // The icon is refreshed from StickerMgr's current sound state before the
                // visibility is applied.
                mStickerSoundOnOffButton.setImageResource(mStickerMgr.getSoundOnOff() ? R.drawable.btn_quickbutton_sound_on : R.drawable.btn_quickbutton_sound_off);
                mStickerSoundOnOffButton.setVisibility(visibility);
            }
        });        
    }
    
    @Override
    public void showErrorToast(final String message, final int duration) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                ToastMgr.get(FrontStickerMode.this).showToast(message, duration);
            }
        });
    }
    
    /**
     * Passes orientation to StickerMgr and to every overlay button and layout. The popups are laid
     * out again only while visible, since their layout methods also size them.
     */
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
     * Edit mode is the edit button's selected flag; without the button there is no edit mode.
     */
    public boolean isEditing() {
        if (mEditButton == null) {
            return false;
        }
        return mEditButton.isSelected();
    }
    

    
    /**
     * Enabling sets full alpha. Disabling first leaves edit mode, then dims to 0.35. The enabled
     * flag follows in both cases, all on the UI thread.
     */
    public void setEditStatus(final boolean enable) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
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
    
    /**
     * Hiding also leaves edit mode. The layout is shown only when asked and the panel is expanded,
     * so show true while collapsed still hides it.
     */
    public void setStickerUtilBtnVisibility(final boolean show) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (!show) {
                    onEditButtonClicked(false, false);
                }
                if (mStickerUtilBtnLayout != null) {
                    if (mStickerMgr != null && mStickerMgr.isExpand() && show) {
                        mStickerUtilBtnLayout.setVisibility(View.VISIBLE);
                    } else {
                        mStickerUtilBtnLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        
    }
    
    /**
     * Swapping is refused while the sticker list runs its up/down animation.
     */
    @Override
    public boolean checkAvailableSwapCamera() {
        boolean bool = super.checkAvailableSwapCamera();
        
        if (mStickerListView != null) {
            bool = bool && !mStickerListView.isUpDownAnimationRunning();
        }
        
        return bool;
    }
    
    /**
     * When allowed, the mode changes to mode_sticker. The list, tabs, expand button and shutter
     * are hidden at once, and the sticker engine is reset.
     */
    @Override
    public boolean onSwapCameraBtnClicked() {
        if (checkAvailableSwapCamera()) {
            mSCInf.changeShotMode("mode_sticker", true);
            mStickerListView.setVisible(View.GONE);
            mTabListView.setVisible(View.GONE);
            mStickerExpandBtn.setVisible(View.GONE);
            mStickerShutterBtn.setVisibility(View.GONE);
            mStickerMgr.initStickerEngine(false);
            CamLog.e("CameraApp", "[lazyShowShutters] onSwapBtnClicked : hide components");
            return true;
        } else {
            return false;
        }
    }


    /**
     * The value that mPreviousShuttterLayoutType is compared with to tell whether the previous
     * mode used this same layout.
     */
    @Override
    public int getShutterLayoutType() {
        return 5;
    }

    @Override
    public void doSnapshotAnimation() {
    }

    /**
     * Restores controls after a capture. The USP zone comes back only when no timer is set and the
     * panel is collapsed.
     */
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

    
    /**
     * Returns the other camera's size index unchanged.
     */
    @Override
    protected int checkOtherCameraPictureSizeIndexForRawSensor(int cameraId, int otherCamSizeIndex) {
        return otherCamSizeIndex;
    }
    
    @Override
    public void setShutterBtnEnable(boolean enable) {
        mStickerShutterBtn.setEnabled(enable);
        mSwapCameraBtn.setEnabled(enable);
        mGalleryBtn.setEnabled(enable);
    }
    
    /**
     * Frames go to the gesture engine first, and only while direct callback 2 is enabled. Any
     * exception there is logged and swallowed, so the sticker manager still gets the frame.
     */
    @Override
    public void onImageData(Image imageData) {
        try {
            if (mSCInf.getCamCtx().getDirectCbMgr().isEnabled(2)) {
                GestureShutterMgr gestureMgr = (GestureShutterMgr) mSCInf.getEngine("GESTURE");
                if (gestureMgr != null) {
                    gestureMgr.onImageData(imageData);
                }
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", "maybe directCBMGR nulll");
        }
        
        if (mStickerMgr != null) {
            mStickerMgr.onImageData(imageData);
        }
    }

    /**
     * Here the sticker manager gets the frame before the gesture engine, the reverse of
     * onImageData.
     */
    @Override
    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera) {
        if (mStickerMgr != null) {
            mStickerMgr.onPreviewFrame(data, camera);
        }
        try {
            if (mSCInf.getCamCtx().getDirectCbMgr().isEnabled(2)) {
                GestureShutterMgr gestureMgr = (GestureShutterMgr) mSCInf.getEngine("GESTURE");
                if (gestureMgr != null) {
                    gestureMgr.onPreviewFrame(data, camera);
                }
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", "maybe directCBMGR nulll");
        }
    }
    
    /**
     * Queued as command 47, and only picture results are handled. The shutter callback plays the
     * flash, then a save command with size and camera id is queued, recreating the queue if unbind
     * cleared it. onPictureTakenCallback then supplies the JPEG and orientation that doSaveImage
     * attaches to the oldest queued command.
     */
    @Override
    public void onContentTaken(final ContentsInformation ci) {
        mSCInf.sendCmd(47, new Runnable() {
            @Override
            public void run() {
                CamLog.i("CameraApp", "ci : " + ci.toString());
                if (ci.isPicture()) {
                    onShutterCallback(null);
                    SaveStickerImageCmd saveStickerImageCmd = new SaveStickerImageCmd(FrontStickerMode.this);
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
    
    /**
     * The flash overlay fades from 0.7 to 0 alpha over 300 ms with a decelerating curve, then the
     * base shutter handling runs.
     */
    @Override
    protected boolean onShutterCallback(CameraManager.CameraProxy camera) {
        if (mStickerShutterAnimation != null) {
            mStickerShutterAnimation.startAnimator(0.7f, 0.0f, GLAnimatorCreator.TYPE.ALPHA, 300L, null).setInterpolator(new DecelerateInterpolator(1.5f));
        }
        return super.onShutterCallback(camera);
    }
    
    /**
     * Resets the picture callback lock, then returns false when there is no device or no capture
     * in progress. Otherwise EV callback registration is queued, the image saved and the picture
     * callback runnables handled. The shutterless engine is unlocked after its own shot, or
     * restarted otherwise, and its first-shot flag hides the face and guide once.
     */
    protected boolean onPictureTakenCallback(final byte[] data, byte[] tagBytes, final int degree, CameraManager.CameraProxy camera) {
        // %04X prints the picture state as four uppercase hex digits, for example 0x0010.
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
        
        doSaveImage(data, tagBytes, degree);
        
        handlePicCBRunnable();
        
        ShutterlessSelfieMgr shutterEngine = (ShutterlessSelfieMgr) mSCInf.getEngine("SHUTTERLESS_SELFIE");
        
        if (shutterEngine != null) {
           
            if (mIsShutterlessSelfieProgress) {
                mIsShutterlessSelfieProgress = false;
                shutterEngine.unlockEngine();
            } else {
                startSelfieEngine();
            }
            
            if (shutterEngine.getIsFirstShot()) {
                shutterEngine.setIsFirstShot(false);
                shutterEngine.setFaceVisibility(false);
                shutterEngine.setGuideVisibility(false);
            }
        }
        
        return true;
    }
    
    @Override
    public void onStickerRecordingMaxFileSizeReached() {
        onStickerShutterBtnClicked();
    }

    /**
     * Takes the oldest queued command, and the data is dropped when none is queued. If
     * onPictureTakenCallback returned early for a picture, the command queued for it stays in the
     * queue and the next call pairs it with the next data.
     */
    protected void doSaveImage(byte[] data, byte[] extraInfo, int degree) {
        if (mImageSaveQueue != null) {
            SaveStickerImageCmd saveStickerImageCmd = mImageSaveQueue.poll();
            
            if (saveStickerImageCmd != null) {
                saveStickerImageCmd.setData(data);
                saveStickerImageCmd.setExtraExif(extraInfo);
                saveStickerImageCmd.setExifDegree(degree);
                saveStickerImageCmd.run();
            }
        }
    }
    
    /**
     * Decompression has finished: the loading view is hidden, the shutter stroke and expand button
     * are restored, the bounce restarts when collapsed, and the tab contributor is injected.
     */
    @Override
    public void onStickerTabLoadComplete() {
        CamLog.i("CameraApp", "onStickerTabLoadComplete");
        mLoadingView.getGLView().setVisible(View.GONE);
        ((GLStickerButton)mStickerShutterBtn.getGLView()).showHideStroke(true);
        mStickerExpandBtn.setVisible(View.VISIBLE);
        if (!isExpandMode()) {
            mStickerExpandBtn.stopBounce();
            mStickerExpandBtn.startBounce();
        }
        TabItemContributor cont = mStickerMgr.getTabContributor();
        mTabListView.injectContributor(cont);
    }

    /**
     * A downloaded package is loaded asynchronously, by id, into the existing tab contributor.
     */
    @Override
    public void onStickerDownloadComplete(long id) {
        mTabListView.getContributor().getOneAsync(mSCInf.getActCtx(), id);
    }
    
    /**
     * Decompressing state: loading overlay on, stroke off, icon and background drawn, and the
     * expand button hidden until onStickerTabLoadComplete.
     */
    @Override
    public void onStickerDecompressing() {
        CamLog.i("CameraApp", "sticker contents Decomprssing");
        mLoadingView.getGLView().setVisible(View.VISIBLE);
        ((GLStickerButton)mStickerShutterBtn.getGLView()).showHideStroke(false);
        ((GLStickerButton)mStickerShutterBtn.getGLView()).setIconDraw(true);
        ((GLStickerButton)mStickerShutterBtn.getGLView()).setBackgroundDraw(true);
        mStickerExpandBtn.setVisible(View.GONE);
    }

    @Override
    public void onStickerTabDeleted(String path) {
        mTabListView.removeItem(path);
    }

    /**
     * Applies edit mode to both lists; either can still be null before createGLcomponent.
     */
    @Override
    public void onEditBtnClicked(boolean on) {
        if (mStickerListView != null) {
            mStickerListView.setEditMode(on);
        }
        if (mTabListView != null) {
            mTabListView.setEditMode(on);
        }
    }
    
    /**
     * Forces and disables settings this mode doesn't use: film emulator at its default, pixel
     * binning, steady video, HDR, flash, tracking AF and live photo. Lens selection is locked to
     * its current value, and shutterless selfie is set to Gesture shot. restoreSettingMenus
     * restores them.
     */
    @Override
    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_film_emulator", "0_film.dat", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_sw_pixel_binning", "off", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_video_steady", "off", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("hdr-mode", "0", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("flash-mode", "off", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_lens_selection",
                mSCInf.getSettingValue("key_lens_selection"), false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("tracking-af", "off", false);
        mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_live_photo", "off", false);
        mSCInf.getSettingCtx().setSetting("key_shutterless_selfie", "Gesture shot", false);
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
        // After HDR is restored, an HDR value of 1 forces flash off when a flash preference
        // exists; otherwise the saved flash setting is restored.
        if ("1".equals(mSCInf.getSettingCtx().getSettingValue("hdr-mode"))) {
            
            if (mSCInf.getSettingCtx().getListPreference("flash-mode") != null) {
                mSCInf.getSettingCtx().setSetting("flash-mode", "off", false);
            }
        } else {
            mSCInf.getSettingCtx().restoreFlashSetting();
        }
        
        mSCInf.getSettingCtx().restoreSettingValue("key_lens_selection");
        mSCInf.getSettingCtx().restoreSettingValue("key_live_photo");
        mSCInf.getSettingCtx().restoreSettingValue("key_shutterless_selfie");
    }
    
    /**
     * Clips shorter than the minimum recording time are deleted, and longer ones are added to the
     * media store under mUri only when save is true. A null path does nothing. For example, if the
     * minimum were 1000 ms, a 700 ms clip would be deleted.
     */
    protected void saveVideoFile(boolean save, String strResolution, String filePath, String fileFullPath, long durationMs) {
        boolean deleteFile = false;
        
        if (durationMs < MultimediaProperties.getMinRecordingTime()) {
            deleteFile = true;
        }
        
        String fullPath = FileUtil.getDirFromFullName(fileFullPath);
        CamLog.d("CameraApp", "###[VIDEO]-file save start.");
        if (fileFullPath != null) {
            File f = new File(fileFullPath);
            if (deleteFile) {
                CamLog.d("CameraApp", "###[VIDEO]-The recording time is too short, delete the file.");
                f.delete();
            } else if (save) {
                mSCInf.getMediaSaveService().addVideo(mSCInf.getActCtx(), mSCInf.getActCtx().getContentResolver(), 
                        fullPath, filePath, strResolution, durationMs, f.length(), 
                        mSCInf.getCurrentLocation(), 1, mOnMediaSavedListener, "", mUri);
            }
        }
    }
    
    /**
     * Seeds the time view with 00/60 for MMS intents on carrier code 6, or with the standard
     * string resource otherwise. It then replaces any running timer with a new RecordingTimer
     * whose first tick comes after 1000 ms and repeats every 1000 ms.
     */
    @Override
    public void setRecTime() {
        String tempString = null;
        if (getSCInf().getAct().isMMSIntent() && ModelProperties.getCarrierCode() == 6) {
            tempString = String.format("%02d/%d", 0, 60);
            mTimeView.setTimeString(tempString, true);
        } else if (mTimeUnit == SECOND) {
            tempString = mSCInf.getActCtx().getString(R.string.video_rec_time);
            mTimeView.setTimeString(tempString, true);
        }

        updateRecordingTimeForPresentation(tempString);
        mTimeView.showAnimation(null);
        
        // Any earlier timer is cancelled first, so only one task ticks.
        if (mTimer != null) {
            stopRecTimer();
        }
        
        synchronized (mTimerStopSync) {
            mTimer = new Timer();
            mRecTimer = new RecordingTimer();
            mTimer.schedule(mRecTimer, mTimerInterval, mTimerInterval);
        }
    }
    
    /**
     * Stamps the start time with uptimeMillis so updateRecordingTime measures from this moment,
     * then refreshes the indicators.
     */
    public void updateRecordingUi() {
        if (mRecTimer != null) {
            mRecTimer.updateVideoTime(1, SystemClock.uptimeMillis());
            mRecTimer.updateRecordingTime();
        }
        initIndicator();
    }
    
    @Override
    public void stopRecTimer() {
        synchronized (mTimerStopSync) {
            CamLog.i("CameraApp", "###[VIDEO]-stopRecTimer");
            if (mTimer != null) {
                // cancel stops future ticks and purge drops cancelled tasks; both references are
                // cleared so setRecTime can build new ones.
                mTimer.cancel();
                mTimer.purge();
                mTimer = null;
            }
            mRecTimer = null;
        }
    }
    
    /**
     * Called when StickerMgr begins recording. An expanded panel is first flung closed over 150
     * ms, a content URI is registered for the temporary mp4, the shutter switches to its record
     * state and the pause button morphs in. EV shutter is disabled, side controls and lists hide,
     * and the QFL bar shows only CAF. The timer then restarts, and the angle button shows after 50
     * ms on the UI thread.
     */
    @Override
    public void onStartRecording(boolean isAudioOn, String videoTempFolder, String videoFileName) {
        if (isExpandMode()) {
            mStickerListView.flingListUpDown(false, 150);
        }
        
        mUri = FileManager.registerVideoUri(mSCInf.getActCtx(), mSCInf.getActCtx().getContentResolver(), 
                videoTempFolder + videoFileName + ".mp4", videoFileName, "1920x1080", -1, -1, 1);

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
        
        // 512 is the value that onRecPauseResumeBtnClicked treats as running and swaps with 768 on
        // pause; the AE bar hooks test both values.
        ST.get().setVidSt(512);
        
        PropMgr.SUPPORT.EV_SHUTTER.mSpt = false;
        mGalleryBtn.setVisible(View.GONE);
        mSwapCameraBtn.setVisibility(View.GONE);
        mStickerExpandBtn.setVisible(View.GONE);
        mStickerAreaBG.setVisible(View.GONE);
        cleanViewforList(true, false);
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
        stopRecTimer();
        setRecTime();
        updateRecordingUi();
        mSCInf.keepScreenOn();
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
    
    /**
     * The angle button isn't shown while the AR jump layout is visible; false then reports that
     * nothing was shown.
     */
    @Override
    public boolean doShowAngleBtn(boolean withAnim) {
        if (mArCameraJumpButtonLayout != null && mArCameraJumpButtonLayout.getVisibility() == View.VISIBLE) {
            CamLog.d("CameraApp", "ArCamera btn visible");
            return false;
        } 
        return super.doShowAngleBtn(withAnim);
    }
    
    /**
     * Restores camera parameters and audio first, then asks StickerMgr for the clip info and saves
     * the clip when info is present without error. The pause button is reset and hidden, and EV
     * callbacks are registered again.
     */
    private void stopRecording() {
        CamLog.i("CameraApp", "");
        setParamForStopRecording();
        ContentsInformation vi = mStickerMgr.stopRecording();
        
        if (vi != null && !vi.isVideoError()) {
            saveVideoFile(true, vi.getVideoResolution(), vi.getVideoFileName(), vi.getVideoFileFullPath(), vi.getVideoDuration());
        } 
        mRecPauseResumeBtn.changePauseResumeState(false);
        mRecPauseResumeBtn.setVisibility(View.GONE);
        mSCInf.getFocusMgr().registerEVCallback(true, true);
    }

    /**
     * UI side of stopping: restores the shutter and pause states, re-enables EV shutter and resets
     * the video state to 0. Side controls come back, the utility buttons or USP zone return by
     * expand state, and the normal QFL set is restored. The timer is stopped, and the selfie
     * engine and screen timeout are restored.
     */
    @Override
    public void onStopRecording() {
        mStickerShutterBtn.changeRecBtnState(false);
        mRecPauseResumeBtn.changePauseResumeState(false);
        
        // Any earlier post is removed before the 500 ms repost, so the cheese shutter setting is
        // applied once.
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
            if (mSCInf.getUspZoneMgr().isUspMoreMode()) {
                mSCInf.getUspZoneMgr().setModeCloseBtnVisibility(View.GONE);
            }
        } else {
            mSCInf.getUspZoneMgr().setUspZoneVisibility(View.VISIBLE);
        }
        changeQFLAfterRecording();
        if (!mQfls.isVisible()) {
            mQfls.resetItems();
            mQfls.setVisible(View.VISIBLE);
        }
        
        synchronized (mTimerStopSync) {
            stopRecTimer();
        }
        
        cleanViewforList(false, true);
        mSCInf.getAngleMgr().setLayoutParam(true);
        startSelfieEngine();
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
    
    /**
     * During recording the QFL bar holds only the CAF item, and only when AF is supported and
     * available; otherwise it is empty.
     */
    @Override
    public void changeQFLDuringRecording(boolean isAfAvailable) {
        moveQflMagnet(false, false);
        
        ArrayList<GLQFLItem> arr = new ArrayList<GLQFLItem>();
        
        if (PropMgr.SUPPORT.AF.mSpt && isAfAvailable) {
            arr.add(new GLQFLItemCAF(this));
        }
        
        mQfls.changeQFLItems(arr, true);
    }

    /**
     * Unregisters itself first so later animations don't call back here. If the shot mode has
     * changed in the meantime, the deferred one-shot work is dropped.
     */
    @Override
    public void onAnimationDone() {
        
        CamLog.d("CameraApp","");
        
        if (getSCInf().getGLCtx() != null) {
            getSCInf().getGLCtx().setAnimationListner(null);
        }

        if (!"mode_front_sticker".equals(getSCInf().getCurShotMode())) {
            CamLog.w("CameraApp", "Changed shotMode");
            return;
        }
        
        afterOneshotCallback();
    }
    
    /**
     * Appends key=value; pairs: sticker_solution_type=<type>; and, when a selected item exists,
     * sticker_name=<name>;.
     */
    @Override
    public String getLDBNonSettingString(String ldbData) {
        if (mStickerMgr != null) {
            ldbData += "sticker_solution_type=" + mStickerMgr.getCurrentStickerType() + ";";
        }

        if (mStickerListView != null) {
            if (mStickerListView.getItem(mStickerListView.getCurrentSelected()) != null) {
                ldbData += "sticker_name=" + ((ItemSticker)mStickerListView.getItem(mStickerListView.getCurrentSelected())).mStickerName + 
                        ";";
            }
        }
        
        return ldbData;
    }

    /**
     * Rebuilds the standard three-item QFL set through createQFLcomponents.
     */
    @Override
    public void changeQFLAfterRecording() {
        moveQflMagnet(false, false);

        ArrayList<GLQFLItem> arr = new ArrayList<GLQFLItem>();
        
        createQFLcomponents(arr, 0, this);
        
        mQfls.changeQFLItems(arr, false);
    }
    
    /**
     * Skipped while the AE bar is visible. With the AR package, the jump button is made visible
     * and its layout plays a 300 ms show animation, becoming visible when it ends.
     */
    private void showArCameraButton() {
        if (mSCInf.getFocusMgr().isAeBarVisible()) {
            CamLog.i("CameraApp", "return by aeBar");
            return;
        }
        
        if (StickerPreloadPackageUtil.isEnabledARCameraPackage(mSCInf.getActCtx())) {
            mSCInf.runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    if (mArCameraJumpButton != null) {
                        mArCameraJumpButton.setVisibility(View.VISIBLE);
                    }
                    AnimationUtil.startDetailViewShowAnimation(mArCameraJumpButtonLayout, 
                            300L, 
                            new Animation.AnimationListener() {
                        
                        @Override
                        public void onAnimationStart(Animation animation) {
                            
                        }
                        
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            
                        }
                        
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mArCameraJumpButtonLayout != null) {
                                mArCameraJumpButtonLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        }
    }
    
    /**
     * Recording is refused in edit mode, during a phone call (with a 2000 ms toast) or while a
     * timer is set.
     */
    private boolean checkBeforeRecording() {
        boolean doRecording = true;
        
        if (isEditing()) {
            CamLog.d("CameraApp", "isEditing");
            return false;
        }
        
        if (TelephonyUtil.phoneInCall(mSCInf.getActCtx())) {
            ToastMgr.get(this).showToast(mSCInf.getActCtx().getString(R.string.error_video_recording_during_call), 2000L);
            doRecording = false;
        } else if (StateDirector.FUNC.TIMER.isSet()) {
            doRecording = false;
        }
        return doRecording;
    }
    
    /**
     * Hides both jump button views on the UI thread; without the AR package it does nothing.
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
    
    /**
     * Stopping plays the camcorder end sound before the recording sound; starting calls
     * setSleepForRecordSound after it.
     */
    @Override
    public void playRecordingSound(boolean bOn) {
        if (!bOn) {
            AudioUtil.camcorderEndSound(mSCInf.getActCtx());
        }
        mSCInf.playSound(3, bOn, 0);
        if (bOn) {
            AudioUtil.setSleepForRecordSound();
        }
    }

    /**
     * Timer task for the recording clock. Each run adds mTimerInterval to mRecTime while running,
     * so paused periods don't count, and renders the text. Start, pause, end and recorded times
     * are kept in slots 1 to 4 of updateVideoTime and getVideoTime.
     */
    private class RecordingTimer extends TimerTask {
        public long mRecTime = 0;
        public boolean mRunning = true;
        /**
         * Becomes false on the first pause and is never set back on this instance; a new timer
         * from setRecTime starts true again.
         */
        public boolean mAllowPause = true;

        public long mStartTime = 0;
        public long mPauseTime = 0;
        public long mEndTime = 0;
        
        public void pauseRecTime(boolean bPause) {
            mRunning = !bPause;
            if (bPause) {
                mAllowPause = false;
            }
        }
        
        public boolean isAllowPause() {
            return mAllowPause;
        }
        
        /**
         * Only logs, and only while the video state equals 512. Example: an elapsed time of 2300
         * ms gives a next delay of 1000 - 300 = 700 ms and rounds to 2 seconds.
         */
        public void updateRecordingTime() {
            long elapsedTimeMs = SystemClock.uptimeMillis() - getVideoTime(1);
            long delayMs = MILLISECOND - (elapsedTimeMs % MILLISECOND);
            long elapsedTimeS = Math.round((float) elapsedTimeMs / MILLISECOND);
            
            if (ST.get().getVidSt() == 512) {
                CamLog.i("CameraApp", "RecTime : " + elapsedTimeS * MILLISECOND + ", TIMER TASK : " + mRecTime
                        + ", next_update_delay : " + delayMs);
                
                checkCacheSize();
                Log.i("CameraApp", "###[VIDEO]-updateRecordingTime : " + elapsedTimeS);
            }
            
        }
        
        /**
         * With storage type 2 while recording, the cache check runs whenever mRecTime/1000 + 1 is
         * a multiple of 5, that is at 4 s, 9 s and 14 s of recorded time.
         */
        public void checkCacheSize() {
            if (VideoRecorder.getStorageType() == 2) {
                if (ST.get().getVidSt() == 512) {
                    if ((getVideoTime(4) / MILLISECOND + 1) % 5 == 0) {
                        mSCInf.checkCNasCacheStorage(0, true);
                    }
                }
            }
        }
        
        public void updateVideoTime(int inType, long time) {
            
            switch (inType) {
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
            default:
                break;
            }
        }

        public long getVideoTime(int type) {
            long resultTime = 0;
            switch (type) {
            case 1:
                resultTime = mStartTime;  
                break;
            case 2:
                resultTime = mPauseTime;
                break;
            case 3:
                resultTime = mEndTime;  
                break;
            case 4:
                resultTime = mRecTime;
                break;
            }
            return resultTime;
        }
        
        /**
         * Example: 3,725,000 ms gives 3725 s total, seconds 5, minutes 62 and hours 1, printed as
         * 01:02:05. In the carrier MMS case only seconds show, as NN/60, and exactly 60,000 ms
         * prints 60/60 instead of 00/60.
         */
        public void updateRecTimeText(long recTime) {
            if (mTimeView != null) {
                String tempString = "00";
                long allSeconds = recTime / MILLISECOND;
                long seconds = (allSeconds % 60);
                long minutes = (recTime / (60 * MILLISECOND));
                long hours = (minutes / 60);
                if (getSCInf().getAct().isMMSIntent() && ModelProperties.getCarrierCode() == 6) {
                    if ((recTime == 60 * MILLISECOND)) {
                        seconds = 60;
                    }
                    tempString = String.format("%02d/%d", seconds, 60);
                } else if (mTimeUnit == SECOND) {
                    tempString = String.format("%02d:%02d:%02d", hours, minutes % 60, seconds);
                }
                CamLog.i("CameraApp", "###[VIDEO]-updateRecTimeText, timeStr : " + tempString);
                mTimeView.setTimeString(tempString, false);
                mTimeView.setToggleRecImg(seconds, true);
                updateRecordingTimeForPresentation(tempString);
            }
        }
        
        
        @Override
        public void run() {
            // mRecTime grows only while running; a pause skips both the increment and the text
            // refresh.
            if (mRunning) {
                updateRecTimeText(mRecTime += mTimerInterval);
            }
        }
        
        /**
         * Compares recorded time, excluding pauses, with the minimum; stopping and pausing both
         * wait for it.
         */
        public boolean checkMinRecTime() {
            return mRecTime >= MultimediaProperties.getMinRecordingTime();
        }
    }
    
    @Override
    protected boolean isBeautySupportMode() {
        return false;
    }
    
    @Override
    public boolean isAvailableReflector() {
        return false;
    }

    @Override
    public GLStickerButton getStickerShutterBtn() {
        if (mStickerShutterBtn != null) {
            return (GLStickerButton) mStickerShutterBtn.getGLView();
        }
        
        return null;
    }
    
    /**
     * While recording, the generic shutter stops the recording through the sticker path instead of
     * taking a photo.
     */
    @Override
    public boolean onShutterClicked() {
        if (mStickerMgr != null && mStickerMgr.isRecording()) {
            return onStickerShutterBtnClicked();
        } else {
            return super.onShutterClicked();
        }
    }

    /**
     * Ignored before the minimum recording time. State 512 pauses StickerMgr and the timer and
     * moves to 768. State 768 resumes them and moves back to 512, also resuming GL recording when
     * a non-default film emulator is set. The presentation icons follow.
     */
    @Override
    public void onRecPauseResumeBtnClicked() {
        CamLog.i("CameraApp", "");
        
        if (mRecTimer != null) {
            if (!mRecTimer.checkMinRecTime()) {
                return;
            }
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


    /**
     * Toggles expand first, then flings the list toward the new state over 100 ms; the fling
     * listener finishes the tab and button updates.
     */
    @Override
    public void onStickerExpandBtnClicked() {
        
        mStickerMgr.toggleExpand();

        mStickerListView.flingListUpDown(isExpandMode(), 100);
    }

    /**
     * Back while recording stops the recording and consumes the key.
     */
    @Override
    public boolean doBackKey() {
        if (mStickerMgr != null && mStickerMgr.isRecording()) {
            onStickerShutterBtnClicked();
            return true;
        } else {
            return super.doBackKey();
        }
    }
    
    /**
     * Returns false when stickers aren't available, content is decompressing, or the list is null
     * or being dragged. In edit mode, a selected avatar item (solution type 4, not create_avatar)
     * opens delete dialog 152. While recording, it stops only once the minimum time is reached.
     * Otherwise it launches avatar creation if selected, or takes a photo through
     * super.onShutterClicked.
     */
    @Override
    public boolean onStickerShutterBtnClicked() {
        
        CamLog.i("CameraApp", "onStickerShutterBtnClicked");
        
        if (mStickerMgr == null || !mStickerMgr.isStickerAvailable()) {
            CamLog.i("CameraApp", "[sticker] sticker not available return");
            return false;
        }
        
        if (mStickerMgr != null && mStickerMgr.isDecompressing()) {
            return false;
        }

        if (mStickerListView == null) {
            return false;
        }
        
        if (mStickerListView != null && mStickerListView.isDrag()) {
            CamLog.i("CameraApp", "sticker list drag");
            return false;
        }
        
        ItemSticker item = (ItemSticker) mStickerListView.getSelectedItem();
        
        if (isEditing() &&
                (item != null && item.mSolutionType == 4) && !"create_avatar".equals(item.mStickerId)) {
            mDeletedAvatarId = item.mStickerId;
            mIndexToDeleteAvatar = mStickerListView.getCurrentSelected();
            CamLog.i("CameraApp", "delete avatar mDeletedAvatarId : " + mDeletedAvatarId);
            showDeleteDialog(152);
            return true;
        }

        if (mStickerMgr != null && mStickerMgr.isRecording()) {
            if (mRecTimer != null && mRecTimer.checkMinRecTime()) {
                stopRecording();
            } else {
                CamLog.i("CameraApp", "min time check.");
                return false;
            }
        } else {
            if (mStickerMgr != null && mStickerMgr.isAvatarCreateSelected()) {
                mStickerMgr.launchCreateAvatar(getSCInf().getAct());
                
                return true;
            } else {
                return super.onShutterClicked();
            }
        }
        return true;
    }

    /**
     * Starts video. It checks availability and checkBeforeRecording, launches avatar creation
     * instead when selected, and stops a recording already running once past the minimum. If
     * another app is recording audio, it checks again after 300 ms: still busy shows a toast, and
     * otherwise recording starts on the GL thread through command 1000.
     */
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
        
        if (mStickerMgr != null) {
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
            } else {
                if (mWheelZoom != null && mWheelZoom.isVisible()) {
                    mWheelZoom.hideAnimation();
                }
              
                // The timer path applies only with video state 0. A successful timer start returns
                // here, and recording begins later in takePictureByTimer.
                if (ST.get().checkVidSt(0) && isTimerActivated()) {
                    if (doStartTimerShot(new TimerMgr.TimerTypeCamcorder())) {
                        return;
                    }
                }
                
                // Cheese shutter is turned off for recording; onStopRecording re-applies the saved
                // setting later.
                mSCInf.setCheeseShutterSetting(false, false);
                AudioUtil.setAudioFocus(mSCInf.getActCtx(), true, false);
                if (AudioUtil.isAudioRecording(mSCInf.getActCtx())) {
                    mSCInf.postOnUiThread(new HandlerRunnable(this) {
                        @Override
                        public void handleRun() {
                            if (AudioUtil.isAudioRecording(mSCInf.getActCtx())) {
                                ToastMgr.get(mSCInf.getAct()).showShortToast(mSCInf.getAct().getString(R.string.error_cannot_start_recording_with_audio));
                            } else if (mSCInf.getGLCtx() != null) {
                                mSCInf.getGLCtx().sendCmd(1000, new Runnable() {
                                    @Override
                                    public void run() {
                                        setParamForStartRecording();
                                        mStickerMgr.startRecording(false);
                                        stopSelfieEngine();
                                    }
                                });
                            }
                        }
                    }, 300L);
                } else {
                    setParamForStartRecording();
                    mStickerMgr.startRecording(false);
                    stopSelfieEngine();
                }
            }
        }
    }
    
    /**
     * Timer type 1 starts a recording when the countdown ends, passing true to startRecording;
     * other types go to the base photo path.
     */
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
    public void onConfigurationChanged(Configuration arg0) {
        super.onConfigurationChanged(arg0);
        processAfterConfigurationChangedOrHideMenu();
    }
    
    /**
     * With a sound sticker and sound on, either volume key moves music volume one step within 0 to
     * max and returns false; for example, 15 of max 15 stays 15 on up, and 0 stays 0 on down.
     * Otherwise a key release with repeat count 0 acts as a sticker shutter click, and true is
     * returned.
     */
    @Override
    public boolean doVolumeDownKey(boolean isPress, KeyEvent event) {
        if (mStickerMgr != null && mStickerMgr.mStickerSolutionMgr.isSoundSticker()) {
            if (mStickerMgr.getSoundOnOff()) {
                CamLog.d("CameraApp", "support sound");
                AudioManager audioManager =  (AudioManager) mSCInf.getAct().getSystemService(Context.AUDIO_SERVICE);
                int currenVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                
                CamLog.d("CameraApp", "currenVolume : " + currenVolume);
                
                if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                    currenVolume++;
                 
                    int maxValume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    
                    if (currenVolume >= maxValume) {
                        currenVolume = maxValume;
                    }
                    
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    currenVolume--;
                    
                    if (currenVolume < 0) {
                        currenVolume = 0;
                    }
                }

                CamLog.d("CameraApp", "currenVolume : " + currenVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currenVolume, 0);

                return false;
            }
        }

        if (!isPress && event.getRepeatCount() == 0) {
            onStickerShutterBtnClicked();
        }
        
        return true;
    }
    
    /**
     * Long volume presses are not handled in this mode.
     */
    @Override
    public boolean onVolumeKeyLongPressed(final int keyCode, final KeyEvent event) {
        return false;
    }
    

    
    
    @Override
    public void onStickerShutterBtnPressed(boolean isPress) {
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 10:
        case 11:
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onPrevSurfaceInitialized(Position pos) {
    }

    @Override
    public void onHideMenu(int menuType) {
        super.onHideMenu(menuType);
        processAfterConfigurationChangedOrHideMenu();
    }
    
    /**
     * Tells StickerMgr whether the activity is now on the dual display. In expand mode it then
     * works out edit availability again: editable tab items, or a selected item of solution type
     * 4, enable editing. The current edit selection is finally re-applied without animation.
     */
    private void processAfterConfigurationChangedOrHideMenu() {
        mStickerMgr.processDisplayMoved(isActivityOnDualDisplay());
        if (mStickerMgr.isExpand()) {
            if (mTabListView.hasEditableItem()) {
                setEditStatus(true);
            } else {
                ItemSticker selectedItem = (ItemSticker) mStickerListView.getSelectedItem();
                if (selectedItem != null && selectedItem.mSolutionType == 4) {
                    setEditStatus(true);
                } else {
                    setEditStatus(false);
                }
            }
        }
        onEditButtonClicked(isEditing(), false);
    }
    
    /**
     * Defers to super first and refuses while recording. Attaching the magnet hides the swap,
     * gallery and AR buttons; detaching shows them again.
     */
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
    
    /**
     * Treated as collapsed when StickerMgr is null.
     */
    public boolean isExpandMode() {
        if (mStickerMgr == null) {
            return false;
        }
        return mStickerMgr.isExpand();
    }
    
    /**
     * Has no effect while the video state is 512 or 768. It hides the AR button, then, once per
     * show, shrinks the swap button to its 80 percent target with three 300 ms animators and asks
     * the gallery button to do the same.
     */
    @Override
    public void onShowAEBar() {
        super.onShowAEBar();
        
        if ((ST.get().getVidSt() == 512) || (ST.get().getVidSt() == 768)) {
            return;
        }
        
        hideArCameraButton();
        if (mIsSwapBtnResized) {
            return;
        }

        
        Position swap_pos = mSwapCameraBtn.getGLView().getPosition();
        
        mSwapCameraBtn.cancelAllAnimation();
        
        mSwapCameraBtn.getGLView().startAnimator(swap_pos.centerX(), mSwapSizeLimit[1].centerX(), GLAnimatorCreator.TYPE.TRANSLATE_X, 300, null);
        mSwapCameraBtn.getGLView().startAnimator(swap_pos.width, mSwapSizeLimit[1].width, GLAnimatorCreator.TYPE.RESIZE_X, 300, null);
        mSwapCameraBtn.getGLView().startAnimator(swap_pos.height, mSwapSizeLimit[1].height, GLAnimatorCreator.TYPE.RESIZE_Y, 300, null);
        
        
        Position gallery_pos = mGalleryBtn.getGLView().getPosition();
        mGalleryBtn.startAnimationOfStickerAEBarOnShow(gallery_pos, mGallerySizeLimit[1]);
        
        mIsSwapBtnResized = true;
    }
    
    /**
     * Skips during the recording states or while a timer is set. Otherwise it shows the AR button
     * again and, if the buttons were shrunk, animates both back to their stored normal positions.
     */
    @Override
    public void onHideAEBar() {
        super.onHideAEBar();
        if ((ST.get().getVidSt() == 512) || (ST.get().getVidSt() == 768) || StateDirector.FUNC.TIMER.isSet()) {
            return;
        }
        showArCameraButton();
        
        if (!mIsSwapBtnResized) {
            return;
        }
        
        Position swap_pos = mSwapCameraBtn.getGLView().getPosition();
        
        mSwapCameraBtn.cancelAllAnimation();
        
        mSwapCameraBtn.getGLView().startAnimator(swap_pos.centerX(), mSwapSizeLimit[0].centerX(), GLAnimatorCreator.TYPE.TRANSLATE_X, 300, null);
        mSwapCameraBtn.getGLView().startAnimator(swap_pos.width, mSwapSizeLimit[0].width, GLAnimatorCreator.TYPE.RESIZE_X, 300, null);
        mSwapCameraBtn.getGLView().startAnimator(swap_pos.height, mSwapSizeLimit[0].height, GLAnimatorCreator.TYPE.RESIZE_Y, 300, null);
        
        Position gallery_pos = mGalleryBtn.getGLView().getPosition();
        mGalleryBtn.startAnimationOfStickerAEBarOnHide(gallery_pos, mGallerySizeLimit[0]);
        
        mIsSwapBtnResized = false;
        
    }
    
    /**
     * clean hides the sticker list and, when expanded, the tab list, with or without animation.
     * Restoring shows the sticker list; in expand mode the tab list animates in only with
     * useAnimation, and the non-animated path leaves it hidden.
     */
    private void cleanViewforList(boolean clean, boolean useAnimation) {
        CamLog.i("CameraApp", "cleanViewForList clean : " + clean + " / useAni : " + useAnimation);
        if (clean) {
            mStickerListView.setVisible(View.GONE);
            if (isExpandMode()) {
                if (useAnimation) {
                    mTabListView.startAnimationShowHide(false);
                } else {
                    mTabListView.setVisible(View.GONE);
                }
            }
        } else {
            mStickerListView.setVisible(View.VISIBLE);
            if (isExpandMode()) {
                if (useAnimation) {
                    mTabListView.startAnimationShowHide(true);
                } else {
                    mTabListView.setVisible(View.GONE);
                }
            }
        }
    }

    /**
     * Acts on the tab stored in mIndexToDeleteStickerTab. Its contributor's table is dropped
     * through the content provider, then StickerMgr deletes the files under the tab path.
     */
    public void deleteSticker() {
        CamLog.i("CameraApp", "delete StickerTab :  " + mDeletedTabPath);
        ItemStickerTab item = (ItemStickerTab)mTabListView.getItem(mIndexToDeleteStickerTab);

        StickerItemContributor cont = (StickerItemContributor) item.mHelper;
        mSCInf.getActCtx().getContentResolver().delete(StickerDataProvider.BuildDropTable(cont.getTableName()), null, null);

        if (mStickerMgr != null) {
            mStickerMgr.deleteRealContentFiles(item.mTabPath);
        }
    }

    
    /**
     * Removes the avatar at the index saved when the delete dialog was requested.
     */
    public void deleteAvatar() {
        CamLog.i("CameraApp", "delete Avatar : " + mDeletedAvatarId);
        mStickerListView.removeItem(mIndexToDeleteAvatar);
    }

    /**
     * Locks the preview to 24 fps (range 24000,24000, in thousandths) before recording, then plays
     * the start sound, mutes other sounds, blocks alarms and warns on headset state 2. With no
     * device or parameters it returns false and skips the audio steps.
     */
    @SuppressWarnings("deprecation")
    private boolean setParamForStartRecording() {
        CameraManager.CameraProxy cam = mSCInf.getCamCtx().getCameraDevice();

        if (cam == null) {
            return false;
        }
        CameraParameters param = cam.getParameters();
        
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
     * Reverses the start step: the preview range goes back to the sticker range chosen from the
     * camera's supported list, sounds are unmuted, the mic path and audio focus are reset, the
     * heating warning is stopped, the end sound plays and alarms are unblocked.
     */
    @SuppressWarnings("deprecation")
    private boolean setParamForStopRecording() {
        CameraManager.CameraProxy cam = mSCInf.getCamCtx().getCameraDevice();

        if (cam == null) {
            return false;
        }
        CameraParameters param = cam.getParameters();
        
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

    /**
     * Runs only on dual-display devices. On the UI thread it stops recording when the presentation
     * check asks for it. With the guide enabled, it opens the presentation in mode 0 when no
     * gamepad is running, and pushes the time string in mode 8.
     */
    @Override
    public void updateRecordingTimeForPresentation(final String string) {
        if (!FunctionProperties.isSupportedDualDisplay()) {
            return;
        }
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (mSCInf.getAct().checkHidePresentationAndStopRec()) {
                    stopRecording();
                    return;
                }
                if (!mSCInf.getAct().isRecordingGuideEnabled()) {
                    return;
                }
                if (mSCInf.getAct().getPresentationMode() == 0 && !IntentBroadcastUtil.isGamePadRunning(mSCInf.getActCtx())) {
                    mSCInf.getAct().showPresentation(true);
                }
                if (mSCInf.getAct().getPresentationMode() == 8) {
                    mSCInf.getAct().updateRecordingTimeForPresentation(string, mTimeView.isRecImgVisible());
                }
            }
        });
        
    }

    /**
     * Pause and resume are relayed to the presentation only when its mode equals 8.
     */
    protected void setRecIconForPresentation(final boolean isPause) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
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
    public void onDegreeChanged(int degree) {
        if (mStickerMgr != null) {
            mStickerMgr.onDegreeChanged(degree);
        }
    }

    @Override
    public void onPreviewSurfaceChanged(int width, int height) {
        if (mStickerMgr != null) {
            mStickerMgr.onPreviewSurfaceChanged(width, height);
        }
    }
    
    /**
     * Shows the given dialog id on the UI thread; the list listeners pass 151 for tabs and 152 for
     * avatars.
     */
    private void showDeleteDialog(final int dialogId) {
        mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                mSCInf.showDialog(dialogId);
            }
        });
    }

    /**
     * Once lazy init has shown the UI, the utility buttons are matched to the expand state before
     * super runs.
     */
    @Override
    public void onLazyInitializeDone(boolean shown) {
        if (mStickerMgr != null && shown) {
            boolean isExpand = mStickerMgr.isExpand();
            setStickerUtilBtnVisibility(isExpand);
        }
        super.onLazyInitializeDone(shown);
    }
}
