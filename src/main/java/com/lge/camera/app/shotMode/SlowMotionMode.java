/*
 * Runs the camera's slow-motion video shot mode on top of the ordinary video mode, in two types:
 * the whole clip slowed down, or only the moments the user marks with a part button while
 * recording. Each camera's capability (frame rate, fps range, record size, batch size, zoom
 * support) is probed once from a chipset-specific source and cached. That cached info then feeds
 * the capture requesters, the persistent recorder surface and the video-size setting. In part
 * mode, taps and long presses append millisecond timestamps to a flat start/end list, and when the
 * recorder stops those pairs are written into the saved file as nxSCMBSDK entries. A guide text
 * and a part counter are inflated into the shot-mode parent layout, shown or hidden on the UI
 * thread as the AE bar, zoom wheel, QFL magnet, mode guide, timer and recording state change, and
 * removed by releaseSlowMotionResource on unbind.
 */
package com.lge.camera.app.shotMode;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.camera2.utils.SurfaceUtils;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.VideoRecorder;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersSlowMotion;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.components.RotateTextView;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.component.qfl.GLQFLItemCAF;
import com.lge.camera.gl.component.qfl.GLQFLItemFlashVideo;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.gl.component.qfl.GLQFLItemSlowMotionType;
import com.lge.camera.gl.component.shutter.GLFrameRateRecButton;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.shutter.FrameRateRecBtn;
import com.lge.camera.ui.shutter.SlowMotionPartBtn;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;
import com.lge.camera.util.HelpUtils;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.ViewUtil;
import com.lge.camera.util.gui.RC;
import com.lge.media.CamcorderProfileEx;
import com.nexstreaming.scmbsdk.nxSCMBEntry;
import com.nexstreaming.scmbsdk.nxSCMBSDK;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import lombok.SneakyThrows;

/**
 * Acts as the listener of its own SlowMotionPartBtn, so the button's click and long-click
 * callbacks land in onSlowMotionPartBtnClicked and onSlowMotionPartBtnLongClicked below.
 */
public class SlowMotionMode extends VideoMode implements SlowMotionPartBtn.SlowMotionPartBtnInf {
    /**
     * true means the whole clip is slow motion, false means part mode. It is loaded from
     * preferences in init, changed by the QFL type item, and written back in unbind and
     * releaseSlowMotionResource.
     */
    protected boolean mIsSlowMotionTypeAll = true;
    /**
     * Cache of SlowMotionInfo keyed by camera id, filled lazily by getSlowMotionInfo so each
     * camera is probed at most once per mode instance.
     */
    protected SparseArray<SlowMotionInfo> mInfoMap = new SparseArray();
    protected SlowMotionPartBtn mSlowMotionPartBtn = null;
    /**
     * Flat list of timestamps in milliseconds since recording start: even indexes are part starts,
     * odd indexes are part ends, kept non-decreasing by addTimeToPartList. Ten entries are five
     * complete parts, which is why several checks compare its size with 10.
     */
    protected ArrayList<Long> mPartList = new ArrayList();
    /**
     * Extra text appended by getLDBNonSettingString. It is emptied when recording starts and set
     * in stopRecorder to describe the slow type and, in part mode, the part count.
     */
    protected String mLdbExtraString = "";
    protected RelativeLayout mSlowMotionRootLayout = null;
    protected RelativeLayout mGuideTextRotateLayoutWrapper = null;
    protected RotateLayout mGuideTextRotateLayout = null;
    protected TextView mPartProgressTextView = null;
    protected TextView mGuideTextView = null;
    protected RelativeLayout mPartCountWrapper = null;
    protected RotateTextView mPartCountRotateTextView = null;
    protected SpannableString mSpannableStringPartRecording = null;
    /**
     * Placeholder replaced by a drawable in the spannable guide text, and by the part-mode name in
     * that text's content description.
     */
    protected final String TOBE_REPLACED_STRING = "(###)";
    /**
     * Posted one second after a part is marked; it hides the progress text and brings the guide
     * back while fewer than five parts exist.
     */
    protected HandlerRunnable mPartCaptureInProgressGuideRunnable = null;
    /**
     * Posted after a part is marked to re-enable the part button and clear its selected state, but
     * only while still recording.
     */
    protected HandlerRunnable mEnablePartBtnRunnable = null;
    /**
     * Upper bound on parts; the code uses the literal 5 in the counter text and 10 (5 × 2
     * timestamps) in list-size checks.
     */
    protected final int MAX_PART_COUNT = 5;
    /**
     * Matches the literal 200 ms subtracted from the tap time in onSlowMotionPartBtnClicked; the
     * 300 ms below matches the amount added.
     */
    protected final int CLICK_AHEAD_DURATION = 200;
    protected final int CLICK_BEHIND_DURATION = 300;
    protected final int BLINKING_DURATION = 100;
    /**
     * Lock that serializes createVideoRecorderSurface, so two callers cannot both see a missing or
     * mismatched surface and create it twice.
     */
    protected final Object mCreateSurfaceSync = new Object();

    /**
     * Slow-motion capability of one camera. support is false only when built through the
     * camera-id-only constructor; zoomSupported depends on the device's fps zoom limit.
     */
    public static class SlowMotionInfo {
        int cameraId;
        String fpsRange;
        double fps;
        String videoSize;
        int batchSize;
        public boolean zoomSupported = false;
        boolean support = true;

        /**
         * Marks the camera as having no slow motion; fps, range and size stay at their defaults,
         * so callers must check support before using them.
         */
        SlowMotionInfo(int cameraId) {
            this.cameraId = cameraId;
            this.support = false;
        }

        SlowMotionInfo(int cameraId, double fps, String fpsRange, String videoSize) {
            boolean zoomLimited = false;
            this.cameraId = cameraId;
            this.fps = fps;
            this.fpsRange = fpsRange;
            this.videoSize = videoSize;
            // The device reports the frame rate from which zoom is not allowed, or -1 when there
            // is no limit.
            int fpsZoomNotSupported = CameraDeviceUtils.getFPSZoomNotSupported(cameraId);
            if (fpsZoomNotSupported != -1) {
                // Zoom is turned off when the requested fps reaches that limit. For example, a
                // limit of 240 disables zoom at 240 fps but keeps it at 120 fps. A -1 limit always
                // leaves zoom enabled.
                if (((double) fpsZoomNotSupported) <= fps) {
                    zoomLimited = true;
                }
                if (zoomLimited) {
                    return;
                }
            }
            this.zoomSupported = true;
        }

        /**
         * Used by the MTK path, which also knows the batch size; the QCT path leaves batchSize at
         * 0.
         */
        SlowMotionInfo(int cameraId, double fps, String fpsRange, String videoSize, int batch_size) {
            this(cameraId, fps, fpsRange, videoSize);
            this.batchSize = batch_size;
        }

        public String toString() {
            if (this.support) {
                return "cameraId : " + this.cameraId + ", FPS : " + this.fps + ", FPS Range : " + this.fpsRange + ", VideoSize : " + this.videoSize + ", Zoom Supported : " + this.zoomSupported + ", batch size : " + this.batchSize;
            }
            return "cameraId : " + this.cameraId + " not support Slow Motion";
        }
    }

    public SlowMotionMode(ShotCtxInf shotCtxInf) {
        super(shotCtxInf);
        this.mShotModeName = "mode_slow_motion";
    }

    /**
     * Returns the stored camera id if it supports slow motion. Otherwise it chooses a fallback and
     * writes it back to preferences, so later reads agree with the chosen camera.
     */
    public int getCameraIdFromPref() {
        int cameraId = SharedPreferenceUtil.getCameraId(this.mSCInf.getAct());
        if (getSlowMotionInfo(cameraId).support) {
            return cameraId;
        }
        int newCameraId;
        // Falls back to camera 0 when the stored id is a rear camera, is already camera 1, or
        // camera 1 lacks slow motion. Only an unsupported non-rear id other than 1, with camera 1
        // supported, moves to camera 1.
        if (CameraIdProperties.isRearCamera(cameraId) || cameraId == 1 || !getSlowMotionInfo(1).support) {
            newCameraId = 0;
        } else {
            newCameraId = 1;
        }
        SharedPreferenceUtil.setCameraId(this.mSCInf.getAct(), newCameraId);
        return newCameraId;
    }

    public String getRecordingType() {
        return "LGSM";
    }

    public void setSupportedMode() {
        super.setSupportedMode();
        setSlowMotionSupportedMode();
    }

    public void updateSupportedMode() {
        super.updateSupportedMode();
        setSlowMotionSupportedMode();
    }

    /**
     * Disables features this mode does not offer. It runs after the base in both setSupportedMode
     * and updateSupportedMode, so the base cannot turn them back on. Zoom support follows camera
     * 0's info whatever camera is active.
     */
    protected void setSlowMotionSupportedMode() {
        PropMgr.SUPPORT.OPTIC_SUPPORT.mSpt = false;
        PropMgr.SUPPORT.LIVE_SNAPSHOT.mSpt = false;
        PropMgr.SUPPORT.TRACKING_AF.mSpt = false;
        PropMgr.SUPPORT.HDR_VIDEO.mSpt = false;
        PropMgr.SUPPORT.HDR10.mSpt = false;
        PropMgr.SUPPORT.LOOP_REC.mSpt = false;
        PropMgr.SUPPORT.ZOOM.mSpt = getSlowMotionInfo(0).zoomSupported;
    }

    /**
     * The part button must be added to mBtnBases before super.init, presumably so the base
     * initialization covers it together with the other buttons.
     */
    public void init() {
        this.mIsSlowMotionTypeAll = SharedPreferenceUtil.getSlowMotionTypeAll(this.mSCInf.getActCtx());
        this.mSlowMotionPartBtn = new SlowMotionPartBtn(this);
        this.mBtnBases.add(this.mSlowMotionPartBtn);
        super.init();
    }

    public boolean isAvailableSteadyCam() {
        return false;
    }

    protected void initBeautyRecording() {
    }

    /**
     * Uses the frame-rate variant of the record button; showShutterAnimation,
     * onSlowMotionPartBtnClicked and restoreFromVideoRec cast mRecBtn to this type.
     */
    public void initRecBtn() {
        this.mRecBtn = new FrameRateRecBtn(this, true);
    }

    public void createUi() {
        super.createUi();
        // The guide views are inflated on the UI thread after the base UI exists; initSlowMotionUI
        // returns early if the layout is already attached, so repeated createUi calls do not
        // inflate twice.
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                SlowMotionMode.this.initSlowMotionUI();
            }
        });
    }

    public void onResume() {
        super.onResume();
        // The views are null before createUi has run on the UI thread, or after
        // releaseSlowMotionResource.
        if (this.mSlowMotionRootLayout == null || this.mGuideTextView == null) {
            CamLog.w("CameraApp", "slow motion view is null");
            return;
        }
        // Outside recording, restores the root layout and guide text without animation when
        // returning to the activity.
        if (!this.mGuideTextView.isShown() && !ST.get().isRecState()) {
            this.mSlowMotionRootLayout.setVisibility(0);
            showGuideTextView(false);
            CamLog.i("CameraApp", "Set guide text visible");
        }
    }

    public void load() {
        super.load();
        // Fades in the whole slow-motion layout over 200 ms after showing the guide text
        // immediately.
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                SlowMotionMode.this.showGuideTextView(false);
                AnimationUtil.startShowingAnimation(SlowMotionMode.this.mSlowMotionRootLayout, true, 200, null, false);
            }
        });
        // Partial update is switched off while this mode is loaded and switched back on in unload.
        ViewUtil.setPatialUpdate(this.mSCInf.getActCtx(), false);
    }

    public void unload() {
        super.unload();
        getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (SlowMotionMode.this.mSlowMotionRootLayout != null) {
                    SlowMotionMode.this.mSlowMotionRootLayout.setVisibility(8);
                }
            }
        });
        ViewUtil.setPatialUpdate(this.mSCInf.getActCtx(), true);
    }

    public void unbind() {
        super.unbind();
        // Persists the chosen type before the views and part button are released.
        SharedPreferenceUtil.setSlowMotionTypeAll(this.mSCInf.getActCtx(), this.mIsSlowMotionTypeAll);
        releaseSlowMotionResource();
    }

    public void stop() {
        super.stop();
        this.mSlowMotionPartBtn.onStop();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.mSlowMotionRootLayout == null) {
            return;
        }
        // While recording the whole clip, the guide layout stays hidden. In part mode, or when not
        // recording, it is shown after a configuration change.
        if (ST.get().isRecState() && this.mIsSlowMotionTypeAll) {
            this.mSlowMotionRootLayout.setVisibility(8);
        } else {
            this.mSlowMotionRootLayout.setVisibility(0);
        }
    }

    public void createGLcomponent() {
        super.createGLcomponent();
        this.mSlowMotionPartBtn.createGLcomponent(this.mShutterGrp);
    }

    public void onGLSurfaceViewInitialized(Position glPosition) {
        // Enables the time view's extra info before the base GL initialization runs.
        if (this.mTimeView != null) {
            this.mTimeView.setExtraInfoEnable(true);
        }
        super.onGLSurfaceViewInitialized(glPosition);
        this.mSlowMotionPartBtn.onGLSurfaceViewInitialized();
    }

    protected void initSlowMotionUI() {
        Activity act = this.mSCInf.getAct();
        View parent = act.findViewById(R.id.shotmode_parent_layout);
        if (parent == null) {
            CamLog.e("CameraApp", "baseParent is null");
            return;
        }
        // The inflated layout id doubles as an "already attached" marker, which keeps a second
        // inflate from adding duplicate views.
        if (parent.findViewById(R.id.slow_motion_guide_layout) != null) {
            CamLog.i("CameraApp", "slow motion view is already attached");
            return;
        }
        // The runnables are created here rather than in the constructor. releaseSlowMotionResource
        // nulls them, and each new UI creation rebuilds them.
        this.mPartCaptureInProgressGuideRunnable = new HandlerRunnable(this) {
            public void handleRun() {
                if (ST.get().isRecState() && SlowMotionMode.this.mPartProgressTextView != null) {
                    SlowMotionMode.this.mPartProgressTextView.setVisibility(8);
                    // 10 timestamps means all five parts are used, so the guide stays hidden.
                    if (SlowMotionMode.this.mPartList.size() < 10) {
                        SlowMotionMode.this.showGuideTextView(true);
                    }
                }
            }
        };
        this.mEnablePartBtnRunnable = new HandlerRunnable(this) {
            public void handleRun() {
                if (ST.get().isRecState()) {
                    SlowMotionMode.this.mSlowMotionPartBtn.setEnable(true);
                    SlowMotionMode.this.mSlowMotionPartBtn.setSelected(false);
                }
            }
        };
        // Inflating into the parent attaches the layout, so the findViewById calls below find the
        // new views through the parent.
        act.getLayoutInflater().inflate(R.layout.slow_motion_guide, (ViewGroup) parent);
        this.mSlowMotionRootLayout = (RelativeLayout) parent.findViewById(R.id.slow_motion_guide_layout);
        this.mGuideTextRotateLayoutWrapper = (RelativeLayout) parent.findViewById(R.id.slow_motion_guide_rotate_layout_wrapper);
        this.mGuideTextRotateLayout = (RotateLayout) parent.findViewById(R.id.slow_motion_guide_rotate_layout);
        this.mGuideTextView = (TextView) parent.findViewById(R.id.slow_motion_guide_text_view);
        this.mPartProgressTextView = (TextView) parent.findViewById(R.id.part_slow_motion_progress_text_view);
        this.mPartCountWrapper = (RelativeLayout) parent.findViewById(R.id.slow_motion_part_count_wrapper);
        this.mPartCountRotateTextView = (RotateTextView) parent.findViewById(R.id.slow_motion_part_count);
        initSlowMotionGuideUI();
        // Builds the recording-time guide with the placeholder swapped for the moment icon; it is
        // shown once recording starts in part mode.
        this.mSpannableStringPartRecording = HelpUtils.makeSpannableString(null, "(###)", act.getDrawable(R.drawable.camera_guide_spannable_moment), 0, 0, act.getString(R.string.slow_motion_type_moment_recording2), 0);
        updateGuideTextBySlowMotionType();
        setRotateLayout(this.mSCInf.getOrientationDegree(false));
        // If the UI is rebuilt while a part-mode recording is running, this restores the recording
        // guide and the current part count. For example, 6 timestamps show as 3 of 5.
        if (ST.get().isRecState()) {
            if (!this.mIsSlowMotionTypeAll) {
                this.mGuideTextView.setText(this.mSpannableStringPartRecording);
                this.mGuideTextView.setContentDescription(this.mSpannableStringPartRecording.toString().replace("(###)", this.mSCInf.getActCtx().getString(R.string.slow_motion_type_part_slo_mo)));
                Resources resources = this.mSCInf.getActCtx().getResources();
                RotateTextView rotateTextView = this.mPartCountRotateTextView;
                Object[] countArgs = new Object[2];
                // A pending start without its end is not counted, because integer division drops
                // it. For example, 5 entries give 2 parts.
                countArgs[0] = Integer.valueOf(this.mPartList == null ? 0 : this.mPartList.size() / 2);
                countArgs[1] = Integer.valueOf(5);
                rotateTextView.setText(resources.getString(R.string.slow_motion_count, countArgs));
                showPartCountWrapper(false);
            }
        } else if (this.mSCInf.getFocusMgr().isAeBarVisible()) {
            this.mGuideTextView.clearAnimation();
            this.mGuideTextView.setVisibility(8);
        }
    }

    protected void initSlowMotionGuideUI() {
        RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) this.mSlowMotionRootLayout.getLayoutParams();
        // Places the root below a 16:9 preview top margin that depends on the long-LCD model and
        // swivel state.
        rootParams.topMargin = RC.get(this.mSCInf.getActCtx()).getLongLCDModelTopMargin(16, 9, 0, this.mSCInf.isSwivelState());
        this.mSlowMotionRootLayout.setLayoutParams(rootParams);
        RelativeLayout.LayoutParams partCountParams = (RelativeLayout.LayoutParams) this.mPartCountWrapper.getLayoutParams();
        partCountParams.height = RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(true, 0.067f);
        // Lifts the part counter above the zoom button drawable plus the video angle button area,
        // both measured in pixels.
        partCountParams.bottomMargin = DP.get(this).getDrawable(R.drawable.btn_camera_zoom).getIntrinsicHeight() + RC.get(this.mSCInf.getActCtx()).getSizeByPercentage(true, RC.get(this.mSCInf.getActCtx()).getVideoAngleBtnRecRatio());
        this.mPartCountWrapper.setLayoutParams(partCountParams);
    }

    protected void setRotateLayout(int degree) {
        if (this.mGuideTextRotateLayoutWrapper == null || this.mGuideTextRotateLayout == null || this.mPartCountRotateTextView == null) {
            return;
        }
        this.mGuideTextRotateLayout.rotateLayout(degree);
        this.mPartCountRotateTextView.setDegree(degree, true);
        RelativeLayout.LayoutParams wrapperParams = (RelativeLayout.LayoutParams) this.mGuideTextRotateLayoutWrapper.getLayoutParams();
        RelativeLayout.LayoutParams rotateParams = (RelativeLayout.LayoutParams) this.mGuideTextRotateLayout.getLayoutParams();
        Context actCtx = this.mSCInf.getActCtx();
        if (degree != 0 && degree != 180) {
            // landscape: guide text sits vertically centered on the side
            rotateParams.removeRule(14);
            rotateParams.removeRule(12);
            rotateParams.addRule(15, -1);
            // The wrapper's bottom margin is the preview's bottom margin plus the same top margin,
            // so the rotated text has the same inset above and below within the preview area.
            int previewBottomMargin = RC.get(actCtx).getSizeByPercentage(true, RC.get(actCtx).getPreviewBottomMarginRatio());
            int leftMargin = RC.get(actCtx).getSizeByPercentage(false, 0.035f);
            int topMargin = RC.get(actCtx).getSizeByPercentage(true, 0.125f);
            wrapperParams.setMargins(leftMargin, topMargin, 0, previewBottomMargin + topMargin);
            this.mGuideTextView.setPadding(0, 0, 0, 0);
        } else {
            // portrait: guide text sits centered at the bottom
            rotateParams.removeRule(15);
            rotateParams.addRule(12, -1);
            rotateParams.addRule(14, -1);
            int sideMargin = RC.get(actCtx).getSizeByPercentage(false, 0.153f);
            wrapperParams.setMargins(sideMargin, 0, sideMargin, RC.get(actCtx).getSizeByPercentage(true, RC.get(actCtx).getSlomoGuideTextBottomRatio()));
            int verticalPadding = RC.get(actCtx).getSizeByPercentage(true, 0.013f);
            this.mGuideTextView.setPadding(0, verticalPadding, 0, verticalPadding);
        }
        this.mGuideTextRotateLayout.setLayoutParams(rotateParams);
        this.mGuideTextRotateLayoutWrapper.setLayoutParams(wrapperParams);
    }

    protected void updateGuideTextBySlowMotionType() {
        if (this.mGuideTextView == null) {
            return;
        }
        // Chooses the idle guide for the current type and shows it animated. showGuideTextView may
        // still keep it hidden because of the AE bar, magnet, mode guide or timer.
        this.mGuideTextView.setText(getSCInf().getActCtx().getString(this.mIsSlowMotionTypeAll ? R.string.slow_motion_type_all_guide : R.string.slow_motion_type_moment_guide2));
        showGuideTextView(true);
    }

    public void setDegree(int degree) {
        super.setDegree(degree);
        setRotateLayout(degree);
    }

    protected void releaseSlowMotionResource() {
        Activity act = this.mSCInf.getAct();
        // Saves the type again here, so the preference is also written if this is reached without
        // going through unbind.
        SharedPreferenceUtil.setSlowMotionTypeAll(act, this.mIsSlowMotionTypeAll);
        ViewGroup parent = (ViewGroup) act.findViewById(R.id.shotmode_parent_layout);
        if (parent != null) {
            parent.removeView(this.mSlowMotionRootLayout);
        }
        // Pending runnables are removed before the fields are nulled, so none of them runs later
        // against released views.
        this.mSCInf.removeCallbacks(this.mPartCaptureInProgressGuideRunnable);
        this.mSCInf.removeCallbacks(this.mEnablePartBtnRunnable);
        this.mPartCaptureInProgressGuideRunnable = null;
        this.mEnablePartBtnRunnable = null;
        this.mSlowMotionRootLayout = null;
        this.mGuideTextRotateLayoutWrapper = null;
        this.mGuideTextRotateLayout = null;
        this.mPartProgressTextView = null;
        this.mGuideTextView = null;
        this.mPartCountWrapper = null;
        this.mPartCountRotateTextView = null;
        this.mSpannableStringPartRecording = null;
        // The part button is also dropped. stop and restoreFromVideoRec dereference it, so they
        // assume this has not run yet.
        this.mSlowMotionPartBtn = null;
    }

    /**
     * Adds the slow-motion summary built in stopRecorder to the base string. It is empty until a
     * recording has stopped.
     */
    public String getLDBNonSettingString(String base) {
        return base + this.mLdbExtraString;
    }

    /**
     * The frame rate of the active camera's slow-motion profile. It is 0 for a camera without
     * support, because the unsupported constructor sets no fps.
     */
    public double getVideoFPS() {
        return getSlowMotionInfo(this.mSCInf.getCamCtx().getCameraId()).fps;
    }

    /**
     * Configures capture with the active camera's fps range, size and batch size, then makes sure
     * the recorder surface matches that size.
     */
    public void addRequesters(CameraParameters cameraParameter) {
        SlowMotionInfo info = getSlowMotionInfo(this.mSCInf.getCamCtx().getCameraId());
        new CmdAddRequestersSlowMotion(this).set(cameraParameter, info.fpsRange, info.videoSize, info.batchSize).run();
        createVideoRecorderSurface();
    }

    protected void createVideoRecorderSurface() {
        synchronized (this.mCreateSurfaceSync) {
            SlowMotionInfo info = getSlowMotionInfo(this.mSCInf.getCamCtx().getCameraId());
            String videoSizeSettingKey = SettingKeyWrapper.getVideoSizeKey(this.mShotModeName, info.cameraId);
            String recordSizeString = info.videoSize;
            Surface surface = VideoRecorder.getSurface(false, 0);
            // The surface is rebuilt when none exists or when its width does not appear in the
            // size string. For example, a 1280-wide surface against "1920x1080" forces a new one.
            if (surface == null || !recordSizeString.contains(String.valueOf(SurfaceUtils.getSurfaceSize(surface).getWidth()))) {
                CamLog.d("CameraApp", "Create VideoRecorder Surface. cameraId : " + info.cameraId + ", videoSize : " + recordSizeString);
                // Also records the size in the mode's video-size setting, so the recorder setting
                // matches the surface just created.
                VideoRecorder.createPersistentSurface(recordSizeString, 0, getMimeType(), false);
                this.mSCInf.setSetting(videoSizeSettingKey, recordSizeString, false);
            }
        }
    }

    public void createQFLcomponents(ArrayList<GLQFLItem> qflList, int expandType, QFLBtns.QflBtnInf listener) {
        if (qflList != null) {
            // For video states 512 and 768 the list gets only the CAF item, when focus is touch-AF
            // only, and the flash item on a rear camera. The settings and type items are left out.
            if (ST.get().getVidSt() == 512 || ST.get().getVidSt() == 768) {
                if (this.mSCInf.getFocusMgr().getIsOnlyTAF()) {
                    qflList.add(new GLQFLItemCAF(this));
                }
                if (this.mSCInf.isRearCamera()) {
                    qflList.add(new GLQFLItemFlashVideo(listener));
                    return;
                }
                return;
            }
            qflList.add(new GLQFLItemSetting(listener));
            // A two-choice type item: ids 316 (whole clip) and 317 (part), with matching labels.
            // The icon reflects the current type.
            GLQFLItemSlowMotionType slow_motion_type = new GLQFLItemSlowMotionType(this.mIsSlowMotionTypeAll ? R.drawable.btn_quickbutton_slomo_all_normal : R.drawable.btn_quickbutton_slomo_part_normal, 35, listener, new int[]{316, 317}, new int[]{R.string.slow_motion_btn_type_all, R.string.slow_motion_type_part_slo_mo}, GLQFLItem.EXPAND.NONE, R.id.acc_qfl_slow_motion_type);
            // Selection index 0 is whole clip and 1 is part, the same order as the id arrays
            // above.
            int i = 0;
            if (!this.mIsSlowMotionTypeAll) {
                i = 1;
            }
            qflList.add(slow_motion_type.updateSelIdx(i));
            if (this.mSCInf.isRearCamera()) {
                qflList.add(new GLQFLItemFlashVideo(listener));
            }
        }
    }

    public boolean onQFLClicked(int id) {
        // Only the two type ids are handled here; every other QFL id goes to the base.
        if (id == 316 || id == 317) {
            return onSlowMotionTypeClicked(id);
        }
        return super.onQFLClicked(id);
    }

    public boolean onQFLMagnetMoved(boolean isQflMagnet) {
        if (super.onQFLMagnetMoved(isQflMagnet)) {
            // When the magnet takes the screen, recording hides only the part counter in part
            // mode, and idle hides the guide. When it leaves, both are brought back, and each is
            // still filtered by its own show checks.
            if (isQflMagnet) {
                this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                    public void handleRun() {
                        if (ST.get().isRecState()) {
                            if (!SlowMotionMode.this.mIsSlowMotionTypeAll) {
                                SlowMotionMode.this.mPartCountWrapper.clearAnimation();
                                SlowMotionMode.this.mPartCountWrapper.setVisibility(8);
                            }
                            return;
                        }
                        SlowMotionMode.this.mGuideTextView.clearAnimation();
                        SlowMotionMode.this.mGuideTextView.setVisibility(8);
                    }
                });
            } else {
                showGuideTextView(true);
                if (ST.get().isRecState() && !this.mIsSlowMotionTypeAll) {
                    showPartCountWrapper(true);
                }
            }
            return true;
        }
        return false;
    }

    protected boolean onSlowMotionTypeClicked(int id) {
        // Ignores the click if the base reports the QFL unavailable, leaving type, icon and guide
        // unchanged.
        if (!checkQFLAvail(id)) {
            CamLog.i("CameraApp", "checkQFLAvail is false. return");
            return false;
        }
        boolean typeAll;
        if (316 == id) {
            typeAll = true;
        } else {
            typeAll = false;
        }
        // Any id other than 316 selects part mode, because the caller passes only 316 or 317.
        this.mIsSlowMotionTypeAll = typeAll;
        QFLBtns qflBtns = this.mQfls;
        int i = this.mIsSlowMotionTypeAll ? R.drawable.btn_quickbutton_slomo_all_normal : R.drawable.btn_quickbutton_slomo_part_normal;
        qflBtns.updateQFL(35, i);
        this.mSCInf.getGLCtx().sendAccessibilityEventForVirtualView();
        Resources res = getSCInf().getActCtx().getResources();
        // Shows a toast naming the selected type; the extra format argument is filled only if the
        // chosen string uses it.
        this.mSCInf.showMsgText(res.getString(this.mIsSlowMotionTypeAll ? R.string.slow_motion_btn_type_all : R.string.slow_motion_type_part_slo_mo, new Object[]{res.getString(R.string.mode_steady_cam_donottranslate)}), 1);
        updateGuideTextBySlowMotionType();
        return true;
    }

    public void initializeSettingMenusDirect() {
        super.initializeSettingMenusDirect();
        int cameraId = this.mSCInf.getCamCtx().getCameraId();
        // Writes the active camera's slow-motion size into the video-size setting directly, so the
        // setting does not keep a size this mode cannot record.
        this.mSCInf.setSetting(SettingKeyWrapper.getVideoSizeKey(this.mShotModeName, cameraId), getSlowMotionInfo(cameraId).videoSize, false);
    }

    public void initializeSettingMenus() {
        super.initializeSettingMenus();
        // Forces the film emulator to its default file and disables it for this mode;
        // restoreSettingMenus restores it with the record sizes.
        this.mSCInf.getSettingCtx().setSpecificSettingValueAndDisable("key_film_emulator", "0_film.dat", false);
    }

    public void restoreSettingMenus() {
        super.restoreSettingMenus();
        this.mSCInf.getSettingCtx().restoreSettingValue("key_video_recordsize");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_video_recordsize_sub");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_video_recordsize_sub2");
        this.mSCInf.getSettingCtx().restoreSettingValue("key_film_emulator");
    }

    public void makeSettingMenuList(ArrayList<String> settingMenuList) {
        if (settingMenuList == null) {
            CamLog.d("CameraApp", "[Setting] menu list null return");
            return;
        }
        // Replaces the caller's list entirely; save direction is offered only on a front camera.
        settingMenuList.clear();
        settingMenuList.add("hevc-mode");
        if (!this.mSCInf.isRearCamera()) {
            settingMenuList.add("key_save_direction");
        }
        settingMenuList.add("section_function");
        settingMenuList.add("key_shutter_sound");
        settingMenuList.add("key_frame_grid");
        settingMenuList.add("key_tag_location");
        settingMenuList.add("key_storage");
        settingMenuList.add("help");
    }

    public int getShutterLayoutType() {
        return 3;
    }

    protected int getVideoModeColumn() {
        return 12;
    }

    /**
     * Only when the base returns 1, and recording state is on by the time the UI thread runs, does
     * it switch to the recording UI.
     */
    public int doStartStopRecording() {
        int result = super.doStartStopRecording();
        // Clears the previous clip's summary so getLDBNonSettingString does not report it during
        // the new recording.
        if (result == 1) {
            this.mLdbExtraString = "";
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    if (ST.get().isRecState()) {
                        if (SlowMotionMode.this.mIsSlowMotionTypeAll) {
                            // In whole-clip mode the guide layout is hidden for the whole
                            // recording and the frame-rate button animation starts.
                            SlowMotionMode.this.mSlowMotionRootLayout.setVisibility(8);
                            if (SlowMotionMode.this.mRecBtn instanceof FrameRateRecBtn) {
                                ((FrameRateRecBtn) SlowMotionMode.this.mRecBtn).startAnim(true);
                            }
                        } else {
                            // In part mode the recording guide replaces the idle guide, the
                            // counter is reset to 0 of 5 and the layout is re-rotated to the
                            // current orientation.
                            SlowMotionMode.this.mSlowMotionPartBtn.updateRecordingUi();
                            SlowMotionMode.this.mGuideTextView.setText(SlowMotionMode.this.mSpannableStringPartRecording);
                            SlowMotionMode.this.mGuideTextView.setContentDescription(SlowMotionMode.this.mSpannableStringPartRecording.toString().replace("(###)", SlowMotionMode.this.mSCInf.getActCtx().getString(R.string.slow_motion_type_part_slo_mo)));
                            SlowMotionMode.this.showGuideTextView(true);
                            // The root stays hidden if the zoom wheel is visible;
                            // onWheelZoomVisibleChanged shows it again when the wheel closes.
                            if (!SlowMotionMode.this.mSCInf.getWheelZoom().isVisible()) {
                                SlowMotionMode.this.mSlowMotionRootLayout.setVisibility(0);
                            }
                            SlowMotionMode.this.mPartCountRotateTextView.setText(SlowMotionMode.this.mSCInf.getActCtx().getResources().getString(R.string.slow_motion_count, new Object[]{Integer.valueOf(0), Integer.valueOf(5)}));
                            SlowMotionMode.this.showPartCountWrapper(true);
                            SlowMotionMode.this.setRotateLayout(SlowMotionMode.this.mSCInf.getOrientationDegree(false));
                        }
                        return;
                    }
                    CamLog.i("CameraApp", "return slow motion UI update for recording");
                }
            });
        }
        return result;
    }

    protected String getRecordingTextExtra() {
        return this.mSCInf.getActCtx().getString(this.mIsSlowMotionTypeAll ? R.string.slow_motion_btn_type_all : R.string.slow_motion_type_part_slo_mo);
    }

    /**
     * The button animation stops in both types. Part mode also removes the pending guide runnable
     * and hides the guide and progress text, so they do not reappear while paused.
     */
    protected void onRecPaused() {
        super.onRecPaused();
        if (this.mRecBtn instanceof FrameRateRecBtn) {
            ((FrameRateRecBtn) this.mRecBtn).stopAnim();
        }
        if (!this.mIsSlowMotionTypeAll) {
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    SlowMotionMode.this.mSlowMotionPartBtn.hideAnimation(null);
                    SlowMotionMode.this.mSCInf.removeCallbacks(SlowMotionMode.this.mPartCaptureInProgressGuideRunnable);
                    SlowMotionMode.this.mGuideTextView.clearAnimation();
                    SlowMotionMode.this.mGuideTextView.setVisibility(8);
                    SlowMotionMode.this.mPartProgressTextView.setVisibility(8);
                }
            });
        }
    }

    /**
     * Whole-clip mode only restarts the button animation. Part mode shows the part button again
     * and the guide, unless all five parts are used.
     */
    protected void onRecResumed() {
        super.onRecResumed();
        if (this.mIsSlowMotionTypeAll) {
            if (this.mRecBtn instanceof FrameRateRecBtn) {
                ((FrameRateRecBtn) this.mRecBtn).startAnim(true);
            }
            return;
        }
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                SlowMotionMode.this.mSlowMotionPartBtn.showAnimation(null);
                if (SlowMotionMode.this.mPartList.size() < 10) {
                    SlowMotionMode.this.showGuideTextView(true);
                }
            }
        });
    }

    protected void updateStopRecordingUi() {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                // Part-only cleanup cancels pending runnables, hides progress and counter, and
                // resets the counter text to 0 of 5 for the next recording.
                if (!SlowMotionMode.this.mIsSlowMotionTypeAll) {
                    SlowMotionMode.this.mSCInf.removeCallbacks(SlowMotionMode.this.mPartCaptureInProgressGuideRunnable);
                    SlowMotionMode.this.mSCInf.removeCallbacks(SlowMotionMode.this.mEnablePartBtnRunnable);
                    SlowMotionMode.this.mPartProgressTextView.setVisibility(8);
                    SlowMotionMode.this.mPartCountWrapper.clearAnimation();
                    SlowMotionMode.this.mPartCountWrapper.setVisibility(8);
                    SlowMotionMode.this.mPartCountRotateTextView.setText(SlowMotionMode.this.mSCInf.getActCtx().getResources().getString(R.string.slow_motion_count, new Object[]{Integer.valueOf(0), Integer.valueOf(5)}));
                }
                // Both types then return to the idle guide and show the root layout again.
                SlowMotionMode.this.updateGuideTextBySlowMotionType();
                SlowMotionMode.this.setRotateLayout(SlowMotionMode.this.mSCInf.getOrientationDegree(false));
                SlowMotionMode.this.mSlowMotionRootLayout.setVisibility(0);
            }
        });
    }

    public void restoreFromVideoRec() {
        super.restoreFromVideoRec();
        // Only part mode shows the part button, so only then is there an animation to hide.
        if (!this.mIsSlowMotionTypeAll) {
            this.mSlowMotionPartBtn.hideAnimation(null);
        }
        ((FrameRateRecBtn) this.mRecBtn).stopAnim();
    }

    /**
     * A tap marks a fixed window around the tap: 200 ms before it and 300 ms after. For example, a
     * tap 5000 ms into recording adds 4800 and 5300.
     */
    public void onSlowMotionPartBtnClicked() {
        long startTime = getRecTimerVideoTime(1);
        // A start time of 0 means the recording timer has not started, so no timestamp can be
        // computed and the tap is dropped.
        if (startTime == 0) {
            CamLog.i("CameraApp", "Recording UI not shown yet. return");
            return;
        }
        // Converts to milliseconds since recording start by using the same uptime clock as the
        // timer's start.
        long curTime = SystemClock.uptimeMillis() - startTime;
        CamLog.d("CameraApp", "part slow button clicked. curTime = " + curTime);
        addTimeToPartList(curTime - 200);
        addTimeToPartList(curTime + 300);
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                SlowMotionMode.this.updateUIByPartSlowButtonClicked();
            }
        });
        ((FrameRateRecBtn) this.mRecBtn).startAnim(false);
    }

    protected void updateUIByPartSlowButtonClicked() {
        // Runs only with a non-empty part list and all part views present, so it does nothing
        // after release or if the add was rejected.
        if (this.mPartCountRotateTextView != null && !this.mPartList.isEmpty() && this.mGuideTextView != null && this.mPartProgressTextView != null) {
            // A progress text that is already shown gets a 100 ms blink so that back-to-back taps
            // are visible.
            if (this.mPartProgressTextView.isShown()) {
                AnimationUtil.startShowingAnimation(this.mPartProgressTextView, false, 100, null, false);
            }
            this.mGuideTextView.clearAnimation();
            this.mGuideTextView.setVisibility(8);
            this.mPartProgressTextView.setVisibility(0);
            this.mPartCountRotateTextView.setText(this.mSCInf.getActCtx().getResources().getString(R.string.slow_motion_count, new Object[]{Integer.valueOf(this.mPartList.size() / 2), Integer.valueOf(5)}));
            this.mSlowMotionPartBtn.setEnable(false);
            this.mSCInf.removeCallbacks(this.mPartCaptureInProgressGuideRunnable);
            this.mSCInf.removeCallbacks(this.mEnablePartBtnRunnable);
            // Guide returns after 1000 ms. The button is re-enabled after 500 ms only while fewer
            // than five parts exist, so at five parts it stays disabled.
            this.mSCInf.postOnUiThread(this.mPartCaptureInProgressGuideRunnable, 1000);
            if (this.mPartList.size() < 10) {
                this.mSCInf.postOnUiThread(this.mEnablePartBtnRunnable, 500);
            }
        }
    }

    /**
     * touchDown true adds the part start at the press moment, and false adds its end at release.
     * The two calls together form one pair in mPartList.
     */
    public boolean onSlowMotionPartBtnLongClicked(final boolean touchDown) {
        long startTime = getRecTimerVideoTime(1);
        if (startTime == 0) {
            CamLog.i("CameraApp", "Recording UI not shown yet. return");
            return false;
        }
        long curTime = SystemClock.uptimeMillis() - startTime;
        CamLog.d("CameraApp", "part slow button long clicked. touchDown ? " + touchDown + ", curTime = " + curTime);
        // No window is added here, unlike a tap: the part spans exactly press to release.
        addTimeToPartList(curTime);
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                SlowMotionMode.this.updateUIByPartSlowButtonLongClicked(touchDown);
            }
        });
        // The button animation runs for as long as the finger is held.
        if (this.mRecBtn instanceof FrameRateRecBtn) {
            if (touchDown) {
                ((FrameRateRecBtn) this.mRecBtn).startAnim(true);
            } else {
                ((FrameRateRecBtn) this.mRecBtn).stopAnim();
            }
        }
        return true;
    }

    protected void updateUIByPartSlowButtonLongClicked(boolean touchDown) {
        // The guide runnable is removed on both press and release, so a pending one from an
        // earlier tap cannot bring the guide back during the hold.
        if (!(this.mPartCountRotateTextView == null || this.mPartList.isEmpty() || this.mGuideTextView == null || this.mPartProgressTextView == null)) {
            this.mSCInf.removeCallbacks(this.mPartCaptureInProgressGuideRunnable);
            Resources res;
            if (touchDown) {
                if (this.mPartProgressTextView.isShown()) {
                    AnimationUtil.startShowingAnimation(this.mPartProgressTextView, false, 100, null, false);
                }
                this.mPartProgressTextView.setVisibility(0);
                res = this.mSCInf.getActCtx().getResources();
                Object[] countArgs = new Object[2];
                // The start of this part is already in the list, so the shown count adds one for
                // the part in progress. For example, 3 entries show 2 of 5.
                countArgs[0] = Integer.valueOf((this.mPartList.size() / 2) + 1);
                countArgs[1] = Integer.valueOf(5);
                this.mPartCountRotateTextView.setText(res.getString(R.string.slow_motion_count, countArgs));
                this.mGuideTextView.clearAnimation();
                this.mGuideTextView.setVisibility(8);
                this.mSlowMotionPartBtn.setSelected(true);
                return;
            }
            // On release the button is disabled; it is re-enabled after 200 ms only while fewer
            // than five parts exist.
            this.mPartProgressTextView.setVisibility(8);
            this.mSlowMotionPartBtn.setEnable(false);
            this.mSlowMotionPartBtn.setSelected(false);
            this.mSCInf.removeCallbacks(this.mEnablePartBtnRunnable);
            if (this.mPartList.size() < 10) {
                this.mGuideTextView.setVisibility(0);
                this.mSCInf.postOnUiThread(this.mEnablePartBtnRunnable, 200);
            }
        }
    }

    /**
     * Appends one timestamp, kept non-decreasing. A negative time, such as a tap within the first
     * 200 ms, is clamped to 0.
     */
    protected void addTimeToPartList(long timeMs) {
        CamLog.d("CameraApp", "add slow motion part time : " + timeMs);
        // A timestamp earlier than the last entry is not added, and the last entry is also
        // removed. For example, [4800, 5300] followed by 5000 leaves [4800], with that part's end
        // missing.
        if (!(this.mPartList.isEmpty() || ((Long) this.mPartList.get(this.mPartList.size() - 1)).longValue() <= timeMs)) {
            CamLog.w("CameraApp", "Wrong timestamp! current : " + timeMs + ", last : " + this.mPartList.get(this.mPartList.size() - 1));
            this.mPartList.remove(this.mPartList.size() - 1);
            return;
        }
        this.mPartList.add(Long.valueOf(Math.max(timeMs, 0)));
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the metadata retriever leave this method
     * without a throws clause.
     */
    @SneakyThrows
    public void stopRecorder() {
        // The base stop runs first, so the file at VideoRecorder.getFilePath() is examined only
        // after recording has ended.
        super.stopRecorder();
        updateStopRecordingUi();
        // Whole-clip mode writes no entries to the file; it only records the type for the summary.
        if (this.mIsSlowMotionTypeAll) {
            this.mLdbExtraString = "slow_type=all;";
            return;
        }
        // Part mode reads the clip length, then writes part entries into the file. Every exit path
        // below clears mPartList, so the next recording starts empty.
        File file = new File(VideoRecorder.getFilePath());
        if (file.exists()) {
            long duration;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this.mSCInf.getActCtx(), Uri.fromFile(file));
            // Key 9 of MediaMetadataRetriever is the duration in milliseconds, returned as a
            // string, or null when missing.
            String durationStr = retriever.extractMetadata(9);
            try {
                retriever.release();
            } catch (IOException e) {
                CamLog.w("CameraApp", "retriever release : " + e.getMessage());
            }
            // A null or non-numeric duration throws NumberFormatException; the parts are discarded
            // and no entries are written.
            try {
                duration = Long.parseLong(durationStr);
            } catch (NumberFormatException e) {
                CamLog.e("CameraApp", "Fail to get Metadata duration. e : " + e.getMessage());
                this.mPartList.clear();
                return;
            }
            // 30 fps applies only when no part was marked, which makes the single whole-length
            // entry below play at the factor 3000 / 30 = 100.
            double fps = 30.0d;
            // No marked part becomes one entry from 0 to the full duration.
            if (this.mPartList.isEmpty()) {
                CamLog.d("CameraApp", "add 1x Metadata");
                this.mPartList.add(Long.valueOf(0));
                this.mPartList.add(Long.valueOf(duration));
            } else {
                // With marked parts, the real capture fps sets the factor, and an end past the
                // clip length is cut to the duration. For example, an end of 10300 in a 10000 ms
                // clip becomes 10000.
                fps = getVideoFPS();
                Long entryLastTime = (Long) this.mPartList.get(this.mPartList.size() - 1);
                if (entryLastTime.longValue() > duration) {
                    CamLog.i("CameraApp", "change last value from " + entryLastTime + " to " + duration);
                    this.mPartList.set(this.mPartList.size() - 1, Long.valueOf(duration));
                }
            }
            CamLog.d("CameraApp", "create nxSCMBSDK instance");
            // A null instance means the file could not be opened by the SDK; the parts are dropped
            // and no summary is set.
            nxSCMBSDK SDKcore = nxSCMBSDK.createInstance(file.getPath());
            if (SDKcore == null) {
                CamLog.e("CameraApp", "create nxSCMBSDK instance failed");
                this.mPartList.clear();
                return;
            }
            CamLog.d("CameraApp", "set nxSCMBEntries start");
            // Integer division ignores an unmatched trailing start. For example, 5 timestamps give
            // 2 entries, and a press still held at stop is not saved.
            int entryCount = this.mPartList.size() / 2;
            nxSCMBEntry[] scmb_entries = new nxSCMBEntry[entryCount];
            // Speed factor is 3000 divided by the capture fps: 240 fps gives 12, 120 fps gives 25.
            int speedFactor = (int) (3000.0d / fps);
            // Entry i takes timestamps 2i and 2i+1 as its start and end.
            for (int i = 0; i < entryCount; i++) {
                scmb_entries[i] = new nxSCMBEntry(speedFactor, ((Long) this.mPartList.get(i * 2)).longValue(), ((Long) this.mPartList.get((i * 2) + 1)).longValue());
            }
            SDKcore.setEntries(scmb_entries);
            SDKcore.destroyInstance();
            CamLog.d("CameraApp", "set nxSCMBEntries end. entries size : " + entryCount + ", speed : " + speedFactor);
            // Summary such as "slow_type=part;part_count=2;", read later through
            // getLDBNonSettingString.
            this.mLdbExtraString = "slow_type=part;part_count=" + entryCount + ";";
            this.mPartList.clear();
            return;
        }
        CamLog.i("CameraApp", "file not exist");
        this.mPartList.clear();
    }

    /**
     * Probes a camera on first use and caches the result, even when unsupported, so a failed probe
     * is not repeated.
     */
    protected SlowMotionInfo getSlowMotionInfo(int cameraId) {
        SlowMotionInfo info = (SlowMotionInfo) this.mInfoMap.get(cameraId);
        if (info == null) {
            // MTK devices report slow-motion modes through a device query; other devices are
            // probed through camcorder profiles.
            if (ModelProperties.isMTKChipset()) {
                info = getSlowMotionInfoMTK(cameraId);
            } else {
                info = getSlowMotionInfoQCT(cameraId);
            }
            CamLog.d("CameraApp", "Init Slow Motion Information. info : " + info);
            this.mInfoMap.put(cameraId, info);
        }
        return info;
    }

    /**
     * Profiles are checked in a fixed order and the first match wins: 240 fps 1080p, 120 fps
     * 1080p, 240 fps 720p, then 120 fps 720p. No match means unsupported.
     */
    private SlowMotionInfo getSlowMotionInfoQCT(int cameraId) {
        SlowMotionInfo info;
        if (CamcorderProfileEx.hasProfile(cameraId, 10014)) {
            info = new SlowMotionInfo(cameraId, 240.0d, "240000,240000", "1920x1080");
        } else if (CamcorderProfileEx.hasProfile(cameraId, 10013)) {
            info = new SlowMotionInfo(cameraId, 120.0d, "120000,120000", "1920x1080");
        } else if (CamcorderProfileEx.hasProfile(cameraId, 10018)) {
            info = new SlowMotionInfo(cameraId, 240.0d, "240000,240000", "1280x720");
        } else if (CamcorderProfileEx.hasProfile(cameraId, 10017)) {
            info = new SlowMotionInfo(cameraId, 120.0d, "120000,120000", "1280x720");
        } else {
            info = new SlowMotionInfo(cameraId);
        }
        return info;
    }

    private SlowMotionInfo getSlowMotionInfoMTK(int cameraId) {
        SlowMotionInfo info;
        int[] MTKSMVRModes = CameraDeviceUtils.getAvailableMTKSMVRModes(cameraId);
        // A null mode array marks the camera unsupported.
        if (MTKSMVRModes == null) {
            info = new SlowMotionInfo(cameraId);
        } else {
            // The array is read in groups of four: width, height, max fps and batch size. Every
            // group is logged, but only the first is used below.
            for (int i = 0; i < MTKSMVRModes.length; i += 4) {
                CamLog.d("CameraApp", "cameraId : " + cameraId + " [mode " + ((i / 4) + 1) + "] : width = " + MTKSMVRModes[i] + ", height = " + MTKSMVRModes[i + 1] + ", maxFps = " + MTKSMVRModes[i + 2] + ", batch size = " + MTKSMVRModes[i + 3]);
            }
            // Builds the info from the first group. The fps range string is the 120 fps range when
            // max fps is 120 and the 240 fps range for any other value.
            info = new SlowMotionInfo(cameraId, (double) MTKSMVRModes[2], MTKSMVRModes[2] == 120 ? "120000,120000" : "240000,240000", MTKSMVRModes[0] + "x" + MTKSMVRModes[1], MTKSMVRModes[3]);
        }
        return info;
    }

    public void onWheelZoomVisibleChanged(final boolean isShow) {
        // Hiding is posted with no delay, while showing waits 150 ms. The show is skipped while
        // recording the whole clip, since that keeps the guide hidden, and once the mode state is
        // past LOAD.
        this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (isShow) {
                    if (SlowMotionMode.this.mSlowMotionRootLayout != null) {
                        SlowMotionMode.this.mSlowMotionRootLayout.setVisibility(8);
                    }
                } else if (ST.get().isRecState() && SlowMotionMode.this.mIsSlowMotionTypeAll) {
                    // the guide stays hidden while recording the whole clip in slow motion
                } else if (SlowMotionMode.this.mModeState.getVal() > ShotModeWrapper.MODE.LOAD.getVal()) {
                    CamLog.i("CameraApp", "return by mModeState : " + SlowMotionMode.this.mModeState);
                } else {
                    AnimationUtil.startShowingAnimation(SlowMotionMode.this.mSlowMotionRootLayout, true, 200, null);
                }
            }
        }, isShow ? 0 : 150);
    }

    public void onZoomBarShow() {
        super.onZoomBarShow();
        onWheelZoomVisibleChanged(true);
    }

    public void onZoomBarHide() {
        super.onZoomBarHide();
        onWheelZoomVisibleChanged(false);
    }

    public void onShowAEBar() {
        super.onShowAEBar();
        // While recording, only part mode has the counter to hide. When idle, the guide is hidden
        // unless the device is in swivel state.
        if (ST.get().isRecState()) {
            if (!this.mIsSlowMotionTypeAll) {
                this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                    public void handleRun() {
                        if (SlowMotionMode.this.mPartCountWrapper != null) {
                            SlowMotionMode.this.mPartCountWrapper.clearAnimation();
                            SlowMotionMode.this.mPartCountWrapper.setVisibility(8);
                        }
                    }
                });
            }
        } else if (!this.mSCInf.isSwivelState()) {
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    if (SlowMotionMode.this.mGuideTextView != null) {
                        SlowMotionMode.this.mGuideTextView.clearAnimation();
                        SlowMotionMode.this.mGuideTextView.setVisibility(8);
                    }
                }
            });
        }
    }

    /**
     * Mirrors onShowAEBar: during part recording the counter comes back animated, and when idle
     * and not in swivel state the guide returns after 150 ms.
     */
    public void onHideAEBar() {
        super.onHideAEBar();
        if (ST.get().isRecState()) {
            if (!this.mIsSlowMotionTypeAll) {
                showPartCountWrapper(true);
            }
        } else if (!this.mSCInf.isSwivelState()) {
            this.mSCInf.postOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    SlowMotionMode.this.showGuideTextView(true);
                }
            }, 150);
        }
    }

    /**
     * Runs on the UI thread. It stays hidden while the AE bar is visible or the QFL magnet is
     * active, and otherwise fades in over 200 ms or appears at once.
     */
    protected void showPartCountWrapper(final boolean animated) {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (SlowMotionMode.this.mPartCountWrapper == null) {
                    return;
                }
                if (SlowMotionMode.this.mSCInf.getFocusMgr().isAeBarVisible()) {
                    CamLog.d("CameraApp", "return by AE bar is visible");
                } else if (SlowMotionMode.this.isQFLMagnet()) {
                    CamLog.d("CameraApp", "return by QFL Magnet");
                } else if (animated) {
                    AnimationUtil.startShowingAnimation(SlowMotionMode.this.mPartCountWrapper, true, 200, null);
                } else {
                    SlowMotionMode.this.mPartCountWrapper.setVisibility(0);
                }
            }
        });
    }

    protected void showShutterAnimation() {
        ((GLFrameRateRecButton) this.mRecBtn.getGLView()).showRecBtnAnimation(this.mPreviousShuttterLayoutType);
    }

    /**
     * If camera 1 supports slow motion, the base swap keeps this mode. Otherwise, when a swap is
     * allowed, it resets the mode drum and changes to the front shot mode.
     */
    public boolean onSwapCameraBtnClicked() {
        if (getSlowMotionInfo(1).support) {
            return super.onSwapCameraBtnClicked();
        }
        if (!checkAvailableSwapCamera()) {
            return false;
        }
        // In the "more" view the zone is switched back to the drum first; otherwise the drum
        // selection is set to normal mode before the change.
        if (this.mSCInf.getUspZoneMgr().isUspMoreMode()) {
            this.mSCInf.getUspZoneMgr().setMoreViewMode(false);
            this.mSCInf.getUspZoneMgr().changeToUspZoneMode();
        } else {
            this.mSCInf.getUspZoneMgr().setCurrentModeToDrum("mode_normal");
        }
        this.mSCInf.changeShotMode("mode_front", true);
        return true;
    }

    /**
     * Sets the init guide to action 0 and guide type 8 for this mode, when an init guide manager
     * exists.
     */
    public void setModeGuideType() {
        if (this.mSCInf.getInitGuideMgr() != null) {
            this.mSCInf.getInitGuideMgr().setActionType(0);
            this.mSCInf.getInitGuideMgr().setModeGuideType(8);
        }
    }

    /**
     * The guide text is hidden only when the base actually shows the mode guide; closeModeGuide
     * shows it again without animation.
     */
    public boolean showModeGuide(boolean check, int action, int type) {
        if (super.showModeGuide(check, action, type)) {
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    if (SlowMotionMode.this.mGuideTextView != null) {
                        SlowMotionMode.this.mGuideTextView.clearAnimation();
                        SlowMotionMode.this.mGuideTextView.setVisibility(8);
                    }
                }
            });
            return true;
        }
        return false;
    }

    public boolean closeModeGuide(boolean isAnimated) {
        if (super.closeModeGuide(isAnimated)) {
            showGuideTextView(false);
            return true;
        }
        return false;
    }

    /**
     * Single gate for showing the guide text; it returns without change if the view is null or
     * already visible.
     */
    protected void showGuideTextView(final boolean animated) {
        this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (SlowMotionMode.this.mGuideTextView == null) {
                    CamLog.d("CameraApp", "return. mGuideTextView is null");
                } else if (SlowMotionMode.this.mGuideTextView.getVisibility() == 0) {
                    CamLog.d("CameraApp", "return. mGuideTextView is already visible");
                } else {
                    // During recording, the only block is part mode with all five parts (10
                    // timestamps) used. The AE bar, magnet, mode guide and timer checks apply only
                    // when not recording.
                    if (ST.get().isRecState()) {
                        if (!(SlowMotionMode.this.mIsSlowMotionTypeAll || SlowMotionMode.this.mPartList == null || SlowMotionMode.this.mPartList.size() < 10)) {
                            CamLog.d("CameraApp", "return by Max Part Count");
                            return;
                        }
                    } else if (!SlowMotionMode.this.mSCInf.isSwivelState() && SlowMotionMode.this.mSCInf.getFocusMgr().isAeBarVisible()) {
                        CamLog.d("CameraApp", "return by AE bar is visible");
                        return;
                    } else if (SlowMotionMode.this.isQFLMagnet()) {
                        CamLog.d("CameraApp", "return by QFL Magnet");
                        return;
                    } else if (SlowMotionMode.this.mSCInf.getInitGuideMgr().isModeGuideVisible()) {
                        CamLog.d("CameraApp", "return by Mode Guide");
                        return;
                    } else if (StateDirector.FUNC.TIMER.isSet()) {
                        CamLog.d("CameraApp", "return by Timer");
                        return;
                    }
                    if (animated) {
                        AnimationUtil.startShowingAnimation(SlowMotionMode.this.mGuideTextView, true, 200, null);
                    } else {
                        SlowMotionMode.this.mGuideTextView.setVisibility(0);
                    }
                }
            }
        });
    }

    /**
     * Hides the guide when a timer shot starts and asks for it again when the timer ends. The base
     * cleanup runs afterwards in both cases.
     */
    public void cleanViewForTimerShot(boolean timerStart) {
        if (timerStart) {
            this.mSCInf.runOnUiThread(new HandlerRunnable(this) {
                public void handleRun() {
                    if (SlowMotionMode.this.mGuideTextView != null) {
                        SlowMotionMode.this.mGuideTextView.clearAnimation();
                        SlowMotionMode.this.mGuideTextView.setVisibility(8);
                    }
                }
            });
        } else {
            showGuideTextView(false);
        }
        super.cleanViewForTimerShot(timerStart);
    }

    /**
     * Angles whose cameras lack slow motion are marked unsupported. If at most one angle is left
     * and zoom is unavailable, angle 7 is removed and angle switching is turned off.
     */
    public void setupSupportedAngle() {
        super.setupSupportedAngle();
        if (!getSlowMotionInfo(2).support) {
            this.mSCInf.getAngleMgr().setunSupportedAngle(2);
        }
        // Angle 4 stays available when the angle manager treats it as a crop angle, even if
        // REAR_CAMERA3 has no slow motion.
        if (!getSlowMotionInfo(CameraConstants.REAR_CAMERA3).support && !this.mSCInf.getAngleMgr().isCropAngle(4)) {
            this.mSCInf.getAngleMgr().setunSupportedAngle(4);
        }
        if (this.mSCInf.getAngleMgr().getSupportedAngleCount() <= 1 && !isZoomAvailable()) {
            this.mSCInf.getAngleMgr().setunSupportedAngle(7);
            this.mSCInf.getAngleMgr().setSupported(false);
        }
    }

    /**
     * Zoom requires both camera 0's slow-motion zoom support and the base's own conditions.
     */
    public boolean isZoomAvailable() {
        return getSlowMotionInfo(0).zoomSupported && super.isZoomAvailable();
    }

    /**
     * Beauty recording is never used in this mode; initBeautyRecording is likewise empty.
     */
    protected boolean isBeautyRecording() {
        return false;
    }
}
