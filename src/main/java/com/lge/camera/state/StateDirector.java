/*
 * Holds the camera app's shared control state and decides whether an action may run right now. The
 * low 16 bits of mCamSt pack a device, picture, video and reserve field, and each field is written
 * through its own masked setter. Quick video, pause and window focus are kept in separate fields.
 * Counters in BLOCKER and FUNC constants and flags in SYS_R restrict actions, and isValid combines
 * them with ValidateListener queries into yes/no checks. Enum constants are single objects, so
 * their counts are shared by every instance, and initialize() resets the groups in a fixed order.
 */
package com.lge.camera.state;

import com.lge.camera.util.CamLog;

/**
 * About State Control in App...
 * <p>
 * 1. CamState : CAMERA device / PICTURE / VIDEO recording state, kept as bit fields in one value.
 * <p>
 * - Quick video recording state is kept separately.
 *
 * 2. Activity State : Activity Lifecycle(Foreground / Background) .
 * <p>
 * - Activity LifeCycle State : Paused state.
 * - Activity Window State : Window focus.
 *
 * 3. Blockers and function flags which restrict actions while set.
 */
public class StateDirector {
    /**
     * Lock taken only by initChecker, checker and removeChecker around the blocker counters.
     */
    private Object mSyncChk = new Object();

    /**
     * Supplies activity and capture facts that isValid cannot read from this class; while
     * mValListener is null, every check that needs it passes.
     */
    public interface ValidateListener {
        boolean isFinishing();
        boolean isSnapShotProcessing();
        boolean isPicCBwait();
        boolean isFastShotAvailable();
        boolean isCameraOpened();
    }

    /**
     * Packed camera state: bits 0-3 device, 4-7 picture, 8-11 video, 12-15 reserve. Each field
     * holds one code from its ST_CAM_* group, not a set of flags.
     */
    public int mCamSt = ST_CAM_NONE;

    /**
     * Kept apart from mCamSt, so quick recording changes never touch the packed fields.
     */
    public int mQuickVideoSt = ST_QUICK_REC_NONE;

    // Activity State
    public boolean mPaused = false;
    /**
     * Read by the WINDOW_FOCUSED case of isValid, which none of the composite checks below
     * include.
     */
    public boolean mWindowFocused = false;

    /**
     * Stays null until setActStateListener is called.
     */
    public ValidateListener mValListener = null;
    public static final boolean DBG = true;

    /**
     * Bit set of special mode types, changed only through setCameraChangingOnSpecialMode.
     */
    public int mCameraChangingOnSpecialModeType = 0;

    public enum SHOTCTX_ST {
        INIT(0), START(1), STOP(2);
        private int mVal = 0;
        SHOTCTX_ST(int val) {mVal = val;}
        public int getVal() {return mVal;}
    }

    // for checker and lock.
    public enum BLOCKER {
        /**
         * Each constant keeps a use count, and a blocker is available only while its count is
         * zero. END is not a blocker but the bound used to cap how many may be passed at once.
         */
        SNAPSHOT(0), VID_RECORD(1), CAM_SWITCHING(2), MODULE_CHANGING(3), END(4);
        private int mValue = 0;
        private int mCnt = 0;
        BLOCKER(int value) {
            mValue = value;
        }
        public void init() {
            mCnt = 0;
        }
        public int getValue() {
            return mValue;
        }
        public void addCnt() {
            ++mCnt;
        }
        public void removeCnt() {
            // Clamps at zero, so an extra remove cannot leave a negative count; from 0, remove
            // then add gives 1, which blocks.
            mCnt = Math.max(0, mCnt-1);
        }
        public boolean isAvail() {
            return mCnt == 0;
        }
    }

    /**
     * Checks that isValid can run; END (11) caps how many may be passed in one call.
     */
    public enum VAL {
        FINISH(0),
        OPENED(1),
        PREV(2),
        IDLE(3),
        SWAPCAM(4),
        MODECHANGE(5),
        CAPTURE_PROG(6),
        CAPTURE_PROG_BEFORE_CB(7),
        REC_WAIT(8),
        REC(9),
        WINDOW_FOCUSED(10),
        END(11);
        private int mValue = 0;
        VAL(int value) {
            mValue = value;
        }
        public int getValue() {
            return mValue;
        }
    }

    /**
     * Every constant starts at zero and its int is a counter rather than an id; isSet means at
     * least one set() since the last clear().
     */
    public enum FUNC {
        TIMER(0),
        GESTURE(0),
        JUMPCUT_TIMER(0), // JUMPCUT method on timer.
        GESTURE_ZOOMING(0), // if zooming operation is triggered by gesture.
        ZOOMING(0), // if zooming operation is triggered.
        ZOOM_TOUCH(0), // if zooming operation is triggered by touch
        ZOOMBAR_SWITCHING(0),
        JOG_ZOOM(0), // if zooming operation is triggered by jog key
        CROP_ZOOM(0), // if zooming operation is triggered by crop zoom
        REC_SWITCHING(0),
        POSTVIEW(0),
        SWAP_CAMERA_IN_MODE(0),
        OPTIC_CAMERA_CHANGING(0),
        IN_AND_OUT_CAMERA_CHANGING(0),
        ASSISTANT_DELAYED(0),
        EXTRA_SURFACE_STARTING(0),
        FILTER_SHOWING(0),
        GRAPHY_SHOWING(0);

        private int mValue = 0;

        FUNC(int value) {
            mValue = value;
        }
        public int getVal() {
            return mValue;
        }
        public boolean isSet() {
            return mValue > 0;
        }
        /**
         * Drops the whole count at once, so two set() calls are undone by one clear(); there is no
         * decrement.
         */
        public void clear() {
            mValue = 0;
        }
        public void set() {
            ++mValue;
        }
        /**
         * With false this leaves the count unchanged rather than clearing it.
         */
        public void set(boolean on) {
            if (on) {
                ++mValue;
            }
        }
    };

    /**
     * Resets blockers, camera state, activity state, function flags and system flags in that
     * order; initFuncs leaves some flags untouched.
     */
    public void initialize() {
        initChecker();
        initCamSt();
        initActState();
        initFuncs();
        initSystemRecever();
    }

    public void initChecker() {
        synchronized (mSyncChk) {
            BLOCKER.SNAPSHOT.init();
            BLOCKER.VID_RECORD.init();
            BLOCKER.CAM_SWITCHING.init();
            BLOCKER.MODULE_CHANGING.init();
        }
    }

    public void checker(BLOCKER... blockers) {
        synchronized (mSyncChk) {
            // More than four blockers in one call are ignored as a whole. Duplicates each add one:
            // checker(SNAPSHOT, SNAPSHOT) sets the count to 2 and needs two removals.
            if (blockers.length <= BLOCKER.END.getValue()) {
                for (BLOCKER blocker : blockers) {
                    blocker.addCnt();
                    if (DBG) CamLog.i("CameraApp", "###DEBUG-[BLOCKER]-Checker[" + blocker + "] = " + blocker  + ", cnt = " + blocker.mCnt);
                }
            }
        }
    }

    public void checkerAll() {
        // Pairs with removeAllChecker; each call adds one to all four counts.
        checker(BLOCKER.SNAPSHOT, BLOCKER.VID_RECORD, BLOCKER.CAM_SWITCHING, BLOCKER.MODULE_CHANGING);
    }

    public void removeChecker(BLOCKER... blockers) {
        synchronized (mSyncChk) {
            // Same length guard as checker; each listing takes at most one count away, never below
            // zero.
            if (blockers.length <= BLOCKER.END.getValue()) {
                for (BLOCKER blocker : blockers) {
                    blocker.removeCnt();
                    if (DBG) CamLog.i("CameraApp", "###DEBUG-[BLOCKER]-removeChecker[" + blocker + "] = " + blocker  + ", cnt = " + blocker.mCnt);
                }

            }
        }
    }

    public void removeAllChecker() {
        removeChecker(BLOCKER.SNAPSHOT, BLOCKER.VID_RECORD, BLOCKER.CAM_SWITCHING, BLOCKER.MODULE_CHANGING);
    }

    public boolean isAvail(BLOCKER blocker) {
        // Every constant's value is at most END's, so the result comes from the blocker's own
        // count, read without taking mSyncChk.
        if (blocker.getValue() <= BLOCKER.END.getValue()) {
            return blocker.isAvail();
        }

        return true;
    }

    public boolean isAvails(BLOCKER... blockers) {
        // Stops at the first blocker still held; an empty argument list returns true.
        for (BLOCKER blocker : blockers) {
            if (blocker.getValue() <= BLOCKER.END.getValue() && !blocker.isAvail()) {
                return false;
            }
        }

        return true;
    }

    public void debugChecker() {
        // Reads the four counts without the lock, for logging only.
        if (DBG) CamLog.i("CameraApp", "###DEBUG-[BLOCKER:SNAPSHOT, VID_RECORD, CAM_SWITCHING, MODULE_CHANGING] = [" +
                BLOCKER.SNAPSHOT.mCnt + ", " + BLOCKER.VID_RECORD.mCnt + ", " + BLOCKER.CAM_SWITCHING.mCnt + ", " + BLOCKER.MODULE_CHANGING.mCnt + "]");
    }


    // Camera State Values
    public final static int ST_CAM_NONE = 0x0000;

    public final static int ST_CAM_PIC_MASK = 0x00f0;
    public final static int ST_CAM_PIC_READY = 0x0020;
    public final static int ST_CAM_PIC_SHOT_PROGRESS = 0x0060;
    public final static int ST_CAM_PIC_FOCUSING_WAIT = 0x0010;
    public final static int ST_CAM_PIC_SHUTTER_CLICKED = 0x0030;
    public final static int ST_CAM_PIC_TAKE_BEFORE = 0x0040;
    public final static int ST_CAM_PIC_CB_SHUTTER = 0x0050;

    public final static int ST_CAM_DEV_MASK = 0x000f;
    public final static int ST_CAM_DEV_TEX_NOT_AVAIL = 0x0001;
    public final static int ST_CAM_DEV_OPEN = 0x0002;
    public final static int ST_CAM_DEV_START_PREV = 0x0003;
    public final static int ST_CAM_DEV_PREV = 0x0004;
    public final static int ST_CAM_DEV_SNAPSHOT = 0x0005;
    public final static int ST_CAM_DEV_RECORD = 0x0006;

    public final static int ST_CAM_VID_MASK = 0x0f00;
    public final static int ST_CAM_VID_REC_WAIT = 0x0100;
    public final static int ST_CAM_VID_REC = 0x0200;
    public final static int ST_CAM_VID_PAUSE = 0x0300;
    public final static int ST_CAM_VID_STOP_WAIT = 0x0400;
    public final static int ST_CAM_VID_STOP = 0x0500;

    public final static int ST_CAM_RESERVE_MASK = 0xf000;

    // Quick Video Rec Values
    public final static int ST_QUICK_REC_NONE = 0x0000;
    public final static int ST_QUICK_REC_START = 0x0001;
    public final static int ST_QUICK_REC_RECORDING = 0x0002;
    public final static int ST_QUICK_REC_STOP = 0x0003;
    public final static int ST_QUICK_REC_CANCEL = 0x0004;

    public void initCamSt() {
        // Starts with device code 0x0001 and clears the picture, video and reserve fields
        // together, since the whole int is replaced.
        mCamSt = ST_CAM_DEV_TEX_NOT_AVAIL;
        mQuickVideoSt = ST_QUICK_REC_NONE;
    }

    private boolean checkSt(int mask, int st) {
        // Compares only the masked bits, so other fields never affect the result; 0x0224 with the
        // device mask gives 0x0004.
        return ((mCamSt & mask) == st);
    }

    // Get whole camera state
    public int getCamSt() {
        if (DBG) CamLog.d("CameraApp", String.format("###[CAMSTATE] : 0x%04X", mCamSt));
        return mCamSt;
    }

    // Set device state
    public void setDevSt(int state) {
        // Clears the device nibble and ORs in the new code. The argument is not masked, so it must
        // come from the ST_CAM_DEV_* group or it leaks into other fields; 0x0224 with
        // ST_CAM_DEV_SNAPSHOT gives 0x0225.
        mCamSt = (state | (mCamSt & ~ST_CAM_DEV_MASK));
        if (DBG) CamLog.d("CameraApp", String.format("###[CAMSTATE] : 0x%04X", mCamSt));
    }

    public int getPicSt() {
        return (mCamSt & ST_CAM_PIC_MASK);
    }

    public boolean checkDevSt(int state) {
        return checkSt(ST_CAM_DEV_MASK, state);
    }

    // Set device PIC state
    public void setPicSt(int state) {
        // Same replace-one-field step for bits 4-7; 0x0204 with ST_CAM_PIC_READY gives 0x0224.
        mCamSt = (state | (mCamSt & ~ST_CAM_PIC_MASK));
        if (DBG) CamLog.d("CameraApp", String.format("###[CAMSTATE] : 0x%04X", mCamSt));
    }

    // Get device state
    public int getDevSt() {
        return (mCamSt & ST_CAM_DEV_MASK);
    }

    public boolean checkPicSt(int state) {
        return checkSt(ST_CAM_PIC_MASK, state);
    }

    // Set device VIDEO state
    public void setVidSt(int state) {
        // Same for bits 8-11; passing ST_CAM_NONE clears the video field only.
        mCamSt = (state | (mCamSt & ~ST_CAM_VID_MASK));
        if (DBG) CamLog.d("CameraApp", String.format("###[CAMSTATE] : 0x%04X", mCamSt));
    }

    // Get device Video state
    public int getVidSt() {
        return (mCamSt & ST_CAM_VID_MASK);
    }

    public boolean checkVidSt(int state) {
        return checkSt(ST_CAM_VID_MASK, state);
    }

    // Get device RESERVE state
    public int getRsvSt() {
        // Bits 12-15, which none of the setters above change.
        return (mCamSt & ST_CAM_RESERVE_MASK);
    }

    public boolean checkRsvSt(int state) {
        return checkSt(ST_CAM_RESERVE_MASK, state);
    }

    // Check State

    // Preview running with no picture or video state set.
    public boolean isPrevIdle() {
        // True only when the device code is preview and the picture and video fields are both
        // zero, with reserve bits ignored: 0x0004 and 0x1004 pass, 0x0024 fails.
        return checkSt(ST_CAM_DEV_MASK | ST_CAM_PIC_MASK | ST_CAM_VID_MASK, StateDirector.ST_CAM_DEV_PREV);
    }

    public boolean isRecState() {
        final int st = getVidSt();
        // STOP_WAIT and STOP count as not recording, so a stop in progress already reads false.
        return (st == StateDirector.ST_CAM_VID_REC_WAIT || st == StateDirector.ST_CAM_VID_REC || st == StateDirector.ST_CAM_VID_PAUSE);
    }

    // Quick Video Rec State Flow.
    public boolean isQuickRecState(final int state) {
        return (mQuickVideoSt == state);
    }

    public boolean isQuickRecording() {
        // NONE, STOP and CANCEL all read false.
        return (mQuickVideoSt == StateDirector.ST_QUICK_REC_RECORDING || mQuickVideoSt == StateDirector.ST_QUICK_REC_START);
    }

    public void setQuickRecState(final int state) {
        // Logs on every call, unlike the DBG-gated logs elsewhere.
        CamLog.i("CameraApp", " quickRecState : " + state);
        mQuickVideoSt = state;
    }

    public void debugStateLog() {
        if (DBG) CamLog.i("CameraApp", String.format("###DEBUG-[CAMSTATE] : 0x%04X", mCamSt));
    }

    ///////////////
    // ACTIVITY STATE
    ///////////////

    public void setActStateListener(final ValidateListener listener) {
        // Until this is set, the listener-based checks in isValid are skipped and pass.
        mValListener = listener;
    }

    public void initActState() {
        mPaused = false;
        mWindowFocused = false;
    }

    // Camera APP Pause / Resume
    public void setPaused(boolean value) {
        mPaused = value;
    }

    protected boolean isActPaused() {
        return mPaused;
    }

    // Activity Window Focus
    public void setWindowFocused(final boolean value) {
        CamLog.i("CameraApp", "####onWindowFocusChanged() hasFocus ? =" + value);
        mWindowFocused = value;
    }

    public boolean isWindowFocused() {
        return mWindowFocused;
    }

    public boolean isValidAll() {
        // Runs every check except PREV and WINDOW_FOCUSED.
        return isValid(VAL.FINISH, VAL.IDLE, VAL.OPENED, VAL.SWAPCAM, VAL.MODECHANGE, VAL.CAPTURE_PROG, VAL.CAPTURE_PROG_BEFORE_CB, VAL.REC_WAIT, VAL.REC);
    }

    public boolean isShutterAvail() {
        // Same as isValidAll but without CAPTURE_PROG_BEFORE_CB, so a pending picture callback
        // does not block the shutter.
        return isValid(VAL.FINISH, VAL.IDLE, VAL.OPENED, VAL.SWAPCAM, VAL.MODECHANGE, VAL.CAPTURE_PROG, VAL.REC_WAIT, VAL.REC);
    }

    public boolean isRecordStartAvail() {
        // Drops both capture checks, so recording may start while a snapshot is being processed.
        return isValid(VAL.FINISH, VAL.IDLE, VAL.OPENED, VAL.SWAPCAM, VAL.MODECHANGE, VAL.REC_WAIT, VAL.REC);
    }

    public boolean isOpticSwapButtonAvail() {
        // Skips IDLE, REC_WAIT and REC, so it needs no idle preview and ignores the video field,
        // but it keeps both capture checks.
        return isValid(VAL.FINISH, VAL.OPENED, VAL.SWAPCAM, VAL.MODECHANGE, VAL.CAPTURE_PROG, VAL.CAPTURE_PROG_BEFORE_CB);
    }

    // About VALIDATION Action.
    public boolean isValid(VAL... vals) {
        // Counts failed conditions instead of returning early, so every failing check is logged
        // before the result is formed; true only when the count stays zero.
        boolean rtn = false;
        int cnt = 0;
        // More than 11 arguments skip the loop and leave the count at zero.
        if (vals.length <= VAL.END.getValue()) {
            for (VAL val : vals) {
                switch (val) {
                    case FINISH : {
                        // Pause state is consulted only when a listener is set.
                        if (mValListener != null && (mPaused || mValListener.isFinishing())) {
                            if (DBG) CamLog.w("CameraApp", "FINISH invalid, mPaused : " + mPaused + ", finishing : " + mValListener.isFinishing());
                            ++cnt;
                        }

                        break;
                    }

                    case OPENED : {
                        if (mValListener != null && !mValListener.isCameraOpened()) {
                            if (DBG) CamLog.w("CameraApp", "OPENED invalid - " + String.format("###[CAMSTATE] : 0x%04X", mCamSt) + ", isCameraOpened() ? " + mValListener.isCameraOpened());
                            ++cnt;
                        }

                        break;
                    }

                    case PREV: {
                        if (StateDirector.ST_CAM_DEV_PREV != getDevSt()) {
                            if (DBG) CamLog.w("CameraApp", "PREV invalid - " + String.format("###[CAMSTATE] : 0x%04X", mCamSt));
                            ++cnt;
                        }

                        break;
                    }

                    case IDLE : {
                        if (!isPrevIdle()) {
                            if (DBG) CamLog.w("CameraApp", "IDLE invalid - " + String.format("###[CAMSTATE] : 0x%04X", mCamSt));
                            ++cnt;
                        }

                        break;
                    }

                    case SWAPCAM : {
                        if (!isAvail(BLOCKER.CAM_SWITCHING)) {
                            if (DBG) CamLog.w("CameraApp", "SWAPCAM invalid - " + String.format("###[CAMSTATE] : 0x%04X", mCamSt));
                            ++cnt;
                        }

                        break;
                    }

                    case MODECHANGE : {
                        if (!isAvail(BLOCKER.MODULE_CHANGING)) {
                            if (DBG) CamLog.w("CameraApp", "MODECHANGE invalid - " + String.format("###[CAMSTATE] : 0x%04X", mCamSt));
                            ++cnt;
                        }

                        break;
                    }

                    case CAPTURE_PROG : {
                        // Fails only when fast shot is off and a snapshot is still being
                        // processed.
                        if (mValListener != null && !mValListener.isFastShotAvailable() &&
                            mValListener.isSnapShotProcessing()) {
                            if (DBG) CamLog.w("CameraApp", "CAPTURE_PROG invalid - " + String.format("###[CAMSTATE] : 0x%04X", mCamSt));
                            ++cnt;
                        }

                        break;
                    }

                    case CAPTURE_PROG_BEFORE_CB : {
                        // Fails only while the video field is non-zero, fast shot is off and a
                        // picture callback is awaited.
                        if (mValListener != null && !mValListener.isFastShotAvailable() && !checkVidSt(ST_CAM_NONE) &&
                            mValListener.isPicCBwait()) {
                            if (DBG) CamLog.w("CameraApp", "CAPTURE_PROG_BEFORE_CB invalid - " + String.format("###[CAMSTATE] : 0x%04X", mCamSt));
                            ++cnt;
                        }

                        break;
                    }

                    case REC_WAIT : {
                        // Fails while waiting to record or while stopping; active REC or PAUSE
                        // passes here and is caught by the REC case.
                        if (checkVidSt(ST_CAM_VID_REC_WAIT) || checkVidSt(ST_CAM_VID_STOP_WAIT) || checkVidSt(ST_CAM_VID_STOP)) {
                            if (DBG) CamLog.w("CameraApp", "REC_WAIT invalid - " + String.format("###[CAMSTATE] : 0x%04X", mCamSt));
                            ++cnt;
                        }

                        break;
                    }

                    case REC : {
                        if (checkVidSt(ST_CAM_VID_REC) || checkVidSt(ST_CAM_VID_PAUSE)) {
                            if (DBG) CamLog.w("CameraApp", "REC invalid - " + String.format("###[CAMSTATE] : 0x%04X", mCamSt));
                            ++cnt;
                        }

                        break;
                    }

                    case WINDOW_FOCUSED : {
                        if (!mWindowFocused) {
                            if (DBG) CamLog.w("CameraApp", "WINDOW_FOCUSED - mWindowFocused : " + mWindowFocused + String.format(", ###[CAMSTATE] : 0x%04X", mCamSt));
                            ++cnt;
                        }
                        break;
                    }

                    default: {
                        break;
                    }
                } // switch
            }
        }

        rtn = (cnt == 0) ? true : false;

        return rtn;
    }

    public void initFuncs() {
        // Clears 14 of the 18 flags. ZOOMBAR_SWITCHING, SWAP_CAMERA_IN_MODE, OPTIC_CAMERA_CHANGING
        // and IN_AND_OUT_CAMERA_CHANGING keep their counts, so initialize() does not reset
        // isCameraChanging.
        initFunc(FUNC.TIMER, FUNC.GESTURE, FUNC.JUMPCUT_TIMER,
                FUNC.GESTURE_ZOOMING, FUNC.ZOOMING, FUNC.ZOOM_TOUCH, FUNC.JOG_ZOOM, FUNC.CROP_ZOOM,
                FUNC.REC_SWITCHING, FUNC.POSTVIEW, FUNC.ASSISTANT_DELAYED,
                FUNC.EXTRA_SURFACE_STARTING, FUNC.FILTER_SHOWING, FUNC.GRAPHY_SHOWING);
    }

    public void initFunc(FUNC... funcs) {
        for (FUNC func : funcs) {
            func.clear();
        }
    }

    public boolean isShutterAvailExtra() {
        // True only when none of the five flags is set; a single set() on any of them blocks the
        // shutter until clear().
        return (!FUNC.TIMER.isSet() && !FUNC.CROP_ZOOM.isSet() && !FUNC.REC_SWITCHING.isSet() && !FUNC.POSTVIEW.isSet() && !FUNC.ASSISTANT_DELAYED.isSet());
    }


    public boolean isLongShutterAvailExtra() {
        // Adds GESTURE to the shutter conditions, so a gesture blocks a long press but not a
        // normal shot.
        return (!FUNC.TIMER.isSet() && !FUNC.CROP_ZOOM.isSet() && !FUNC.REC_SWITCHING.isSet() && !FUNC.POSTVIEW.isSet() && !FUNC.GESTURE.isSet() && !FUNC.ASSISTANT_DELAYED.isSet());
    }

    public boolean isCameraChanging() {
        // True if any one of the three counters is above zero.
        return (FUNC.OPTIC_CAMERA_CHANGING.isSet() || FUNC.IN_AND_OUT_CAMERA_CHANGING.isSet() || FUNC.ZOOMBAR_SWITCHING.isSet());
    }

    public boolean isRecShutterAvailExtra() {
        // Only ASSISTANT_DELAYED blocks the record shutter; the timer and zoom flags do not.
        return (!FUNC.ASSISTANT_DELAYED.isSet());
    }

    /**
     * Set the using special mode state when swap camera
     * @param modeType : using modeType as a flag type,because there are special modes supported simultaneously
     * @param changingOnSpecialMode true to set the mode flag, false to clear it
     */
    public void setCameraChangingOnSpecialMode (int modeType, boolean changingOnSpecialMode) {
        if (changingOnSpecialMode) {
            // Bits are set or cleared independently: with 0x1 stored, setting 0x2 gives 0x3, and
            // clearing 0x1 then leaves 0x2.
            mCameraChangingOnSpecialModeType |= modeType;
        } else {
            mCameraChangingOnSpecialModeType &= ~modeType;
        }

        if (DBG)CamLog.d("CameraApp", "-swap- modeType : " + modeType + ", isChanging : " + changingOnSpecialMode + ", mCameraChangingOnSpecialModeType : " + mCameraChangingOnSpecialModeType);
    }

    /**
     * Check the mode state is swapping.
     * @param modeType mode flag bits to check
     * @return true if any of the given flag bits is set
     */
    public boolean isCameraChangingOnSpecialMode (int modeType) {

        // Any shared bit counts: with 0x2 stored, asking for 0x3 returns true.
        if (DBG)CamLog.d("CameraApp", "-swap- modeType : " + modeType + ", isCameraChangingOnSpecialMode = " + ((mCameraChangingOnSpecialModeType & modeType) != 0));
        // CHECK THE FLAG BITS EXIST
        return (mCameraChangingOnSpecialModeType & modeType) != 0;
    }

    ///////////////
    // SYSTEM RECEVIER
    ///////////////

    public enum SYS_R {
        CALL_POPUP_SHOWING(false),
        CALL_ANSWERING(false),
        NEED_TO_CHECK_FLASH_TEMP(false),
        RETURN_FROM_HELP(false);

        /**
         * Plain flag, not a counter: set(true) twice is undone by one clear().
         */
        private boolean mValue = false;

        SYS_R(boolean value) {
            mValue = value;
        }

        public boolean isSet() {
            return mValue;
        }
        public void set(boolean value) {
            mValue = value;
        }
        public void clear() {
            mValue = false;
        }
    }

    public void initSystemRecever() {
        // Clears all four system flags.
        initSysRs();
    }

    public void initSysRs() {
        initSysR(SYS_R.CALL_POPUP_SHOWING, SYS_R.CALL_ANSWERING, SYS_R.NEED_TO_CHECK_FLASH_TEMP, SYS_R.RETURN_FROM_HELP);
    }

    public void initSysR(SYS_R... srs) {
        for (SYS_R sr : srs) {
            sr.clear();
        }
    }


}
