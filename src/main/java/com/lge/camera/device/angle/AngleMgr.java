/*
 * Combines several angle bitmasks. mDeviceAngle comes from the open side's lenses, mSupportedAngle
 * and mUnsupportedAngle come from the mode, and mDisabledAngle removes angles from clicks only.
 * setupSupportedAngle also binds each GLAngleBtn.ANGLE to a camera id and a crop flag, which later
 * decide whether a change reopens a camera or crops the open one. The button's selection follows
 * the open camera id unless setForceButtonsSelected pinned an angle. The pin lasts until an angle
 * change, a side swap or unbind. The wide-angle hint and the bottom margin act on the same button.
 */
package com.lge.camera.device.angle;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.gl.component.angle.GLAngleBtn;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.DP;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;

/**
 * Which lens angles the open side offers (bits: 1 normal, 2 wide, 4 tele, as GLAngleBtn.ANGLE
 * types), which of them the current mode allows, and the angle button that steps through them:
 * each click moves to the next allowed angle and opens its camera, or crops the wide lens when the
 * angle is a crop angle.
 */
public class AngleMgr {
    public static final int ANGLE_NORMAL = 1;
    public static final int ANGLE_WIDE = 2;
    public static final int ANGLE_TELE = 4;
    /**
     * The three bits together, 1 | 2 | 4; as the starting mSupportedAngle it lets a mode that
     * never calls setSupportedAngle use every angle the device has.
     */
    public static final int ANGLE_ALL = 7;

    public interface AngleMgrInf extends CtxInf {
    }

    private final AngleMgrInf mInf;
    private boolean mSupported = true;
    /**
     * Holds only the normal bit until setupSupportedAngle runs from init, load or a swap.
     */
    private int mDeviceAngle = ANGLE_NORMAL;
    private int mSupportedAngle = ANGLE_ALL;
    private int mUnsupportedAngle = 0;
    /**
     * Angles skipped by clicks; unlike mUnsupportedAngle they still count in
     * getSupportedAngleCount and isSupported.
     */
    private int mDisabledAngle = 0;
    /**
     * Nonzero pins setButtonsSelected to this angle; cleared by unbind, a swap in
     * detectCameraChanged, or any changeAngle.
     */
    private int mForcedAngle = 0;
    private int mBottomMargin = 0;
    /**
     * Remembered so initLayout can reapply the last placement after reloading the margin.
     */
    private boolean mLayoutAtBottom = true;

    public AngleMgr(AngleMgrInf inf) {
        mInf = inf;
    }

    public void init() {
        setupSupportedAngle();
    }

    public void load() {
        setupSupportedAngle();
        loadAngleBottomMargin();
        setButtonsSelected();
    }

    public void unload() {
        AngleBtn btn = getAngleBtn();
        if (btn != null) {
            btn.stopRecoWideAngle();
        }
    }

    public void unbind() {
        mForcedAngle = 0;
    }

    private AngleBtn getAngleBtn() {
        return (mInf == null || mInf.getSCInf() == null) ? null : mInf.getSCInf().getAngleBtn();
    }

    private int getCameraId() {
        // Falls back to camera id 0 when any link of the context chain is null.
        return (mInf == null || mInf.getSCInf() == null || mInf.getSCInf().getCamCtx() == null) ? 0 : mInf.getSCInf().getCamCtx().getCameraId();
    }

    // ---------------------------------------------------------------- supported angles

    /**
     * The angles of the open side: normal always, wide with a wide lens, tele with a narrow one;
     * and the camera behind each angle.
     */
    public void setupSupportedAngle() {
        boolean isRear = CameraIdProperties.isRearCamera(getCameraId());
        int angles = ANGLE_NORMAL;
        if (isRear) {
            // On the rear side normal is always camera 0; wide and tele take the widest and
            // narrowest rear lenses, all set without the crop flag.
            GLAngleBtn.ANGLE.NORMAL.setCameraId(0, false);
            if (CameraIdProperties.isSupportRearWideAngle()) {
                angles |= ANGLE_WIDE;
                GLAngleBtn.ANGLE.WIDE.setCameraId(widestOf(CameraIdProperties.getRearCameraIds()), false);
            }
            if (CameraIdProperties.isSupportRearNarrowAngle()) {
                angles |= ANGLE_TELE;
                GLAngleBtn.ANGLE.TELE.setCameraId(narrowestOf(CameraIdProperties.getRearCameraIds()), false);
            }
        } else {
            ArrayList<Integer> fronts = CameraIdProperties.getFrontCameraIds();
            // The front normal angle is the narrowest front lens, so with two front lenses the
            // wider one becomes the wide angle.
            int normal = narrowestOf(fronts);
            GLAngleBtn.ANGLE.NORMAL.setCameraId(normal, false);
            if (CameraIdProperties.isSupportFrontWideAngle()) {
                angles |= ANGLE_WIDE;
                int wide = widestOf(fronts);
                // With one front lens the wide angle is that lens uncropped.
                GLAngleBtn.ANGLE.WIDE.setCameraId(wide, wide == normal);
            }
        }
        // Replaces the whole mask, so angles of the other side do not remain after a swap.
        mDeviceAngle = angles;
    }

    private static int widestOf(ArrayList<Integer> ids) {
        // Starts from the first id (0 for a null or empty list) and keeps any non-optic id with a
        // larger field of view. For example, fovs 78, 107 and 45 return the 107 one.
        int best = ids == null || ids.isEmpty() ? 0 : ids.get(0);
        if (ids != null) {
            for (Integer id : ids) {
                if (!CameraIdProperties.isOpticCamera(id) && CameraIdProperties.getCameraFov(id) > CameraIdProperties.getCameraFov(best)) {
                    best = id;
                }
            }
        }
        return best;
    }

    private static int narrowestOf(ArrayList<Integer> ids) {
        int best = ids == null || ids.isEmpty() ? 0 : ids.get(0);
        if (ids != null) {
            for (Integer id : ids) {
                double fov = CameraIdProperties.getCameraFov(id);
                // A field of view of 0 or less is skipped, so an unknown value never wins; for
                // example, fovs 78, 0 and 45 return the 45 one.
                if (!CameraIdProperties.isOpticCamera(id) && fov > 0 && fov < CameraIdProperties.getCameraFov(best)) {
                    best = id;
                }
            }
        }
        return best;
    }

    public void setSupported(boolean supported) {
        mSupported = supported;
        AngleBtn btn = getAngleBtn();
        // Only turning support off touches the button; turning it back on leaves visibility as it
        // is.
        if (btn != null && !supported) {
            btn.setVisible(8);
        }
    }

    public boolean isSupported() {
        // Needs at least two available angles, so one usable angle reports unsupported even while
        // mSupported is true.
        return mSupported && getSupportedAngleCount() > 1;
    }

    /**
     * Angles the mode allows; setunSupportedAngle takes angles away again.
     */
    public void setSupportedAngle(int angles) {
        mSupportedAngle = angles;
        // Re-allowing angles also clears them from the unsupported mask: with unsupported 2,
        // setSupportedAngle(3) leaves it 0.
        mUnsupportedAngle &= ~angles;
    }

    public void setunSupportedAngle(int angles) {
        // Replaces the mask rather than adding to it.
        mUnsupportedAngle = angles;
    }

    int getAvailableAngle() {
        return availableAngle(mDeviceAngle, mSupportedAngle, mUnsupportedAngle);
    }

    static int availableAngle(int deviceAngle, int supportedAngle, int unsupportedAngle) {
        // Example: device 7, supported 4 and unsupported 4 give 0, so the fallback returns 1; with
        // unsupported 5 the fallback is 0 as well, and the count drops to zero.
        int angles = deviceAngle & supportedAngle & ~unsupportedAngle;
        // The normal angle stays whenever the device offers it and the mode does not refuse it.
        return angles == 0 ? (deviceAngle & ANGLE_NORMAL & ~unsupportedAngle) : angles;
    }

    public int getSupportedAngleCount() {
        return Integer.bitCount(getAvailableAngle());
    }

    public boolean isSupportAngleChanged() {
        return getSupportedAngleCount() > 1;
    }

    public boolean isSupportedRearCropAngle(boolean isRear) {
        // Requires the rear side, a rear wide lens, and the wide ANGLE carrying the crop flag.
        return isRear && CameraIdProperties.isSupportRearWideAngle() && GLAngleBtn.ANGLE.WIDE.isCropAngle();
    }

    /**
     * Whether the angle's camera is the open one cropped.
     */
    public boolean isCropAngle(int angle) {
        GLAngleBtn.ANGLE a = toAngle(angle);
        return a != null && a.isCropAngle();
    }

    private static GLAngleBtn.ANGLE toAngle(int angle) {
        switch (angle) {
            case ANGLE_NORMAL:
                return GLAngleBtn.ANGLE.NORMAL;
            case ANGLE_WIDE:
                return GLAngleBtn.ANGLE.WIDE;
            case ANGLE_TELE:
                return GLAngleBtn.ANGLE.TELE;
            default:
                return null;
        }
    }

    /**
     * The next allowed angle after the given one, in the order wide, normal, tele, around.
     */
    static int nextAngle(int current, int available) {
        int[] order = {ANGLE_WIDE, ANGLE_NORMAL, ANGLE_TELE};
        // A current value outside the order, such as 0, leaves start at index 0, so the search
        // begins after wide.
        int start = 0;
        for (int i = 0; i < order.length; i++) {
            if (order[i] == current) {
                start = i;
            }
        }
        // Example: from normal with all three available it goes to tele; from tele with only wide
        // and normal available it wraps to wide.
        for (int i = 1; i <= order.length; i++) {
            int a = order[(start + i) % order.length];
            if ((available & a) != 0) {
                return a;
            }
        }
        // Reached only for a mask without any of the three bits; when current is the only
        // available angle, the loop already returns it at i == 3, and either way changeAngle
        // returns false.
        return current;
    }

    // ---------------------------------------------------------------- button

    public void setButtonsSelected() {
        if (mForcedAngle != 0) {
            select(mForcedAngle);
            return;
        }
        int cameraId = getCameraId();
        int selected = ANGLE_NORMAL;
        // Picks wide or tele when that angle's camera is the open one and not cropped; tele is
        // checked last and wins if both share an id; otherwise normal.
        for (int angle : new int[]{ANGLE_WIDE, ANGLE_TELE}) {
            GLAngleBtn.ANGLE a = toAngle(angle);
            if ((mDeviceAngle & angle) != 0 && a.getCameraId() == cameraId && !a.isCropAngle()) {
                selected = angle;
            }
        }
        // A crop wide angle shares the open camera with normal, so only the stored crop button
        // choice can tell them apart.
        if (GLAngleBtn.ANGLE.WIDE.isCropAngle() && SharedPreferenceUtil.getCropAngleButtonId(mInf.getSCInf().getActCtx()) == ANGLE_WIDE) {
            selected = ANGLE_WIDE;
        }
        select(selected);
    }

    public void setForceButtonsSelected(int angle) {
        mForcedAngle = angle;
        select(angle);
    }

    private void select(int angle) {
        AngleBtn btn = getAngleBtn();
        GLAngleBtn.ANGLE a = toAngle(angle);
        // Silently does nothing without a button, its GL part, or a known angle.
        if (btn != null && btn.mGLAngleBtn != null && a != null) {
            btn.mGLAngleBtn.setCurrentAngle(a);
        }
    }

    public void setButtonEnable(int angle, boolean enable) {
        // Example: with disabled 0, setButtonEnable(4, false) gives 4, and setButtonEnable(4,
        // true) returns it to 0.
        mDisabledAngle = enable ? (mDisabledAngle & ~angle) : (mDisabledAngle | angle);
        AngleBtn btn = getAngleBtn();
        if (btn != null) {
            // Disabled only when normal is the one angle left after removing disabled angles while
            // the button is supported: available 5 with tele disabled leaves 1, so the button is
            // disabled.
            btn.setEnabled((getAvailableAngle() & ~mDisabledAngle) != ANGLE_NORMAL || !isSupported());
        }
    }

    public void setRatioText(String text) {
        AngleBtn btn = getAngleBtn();
        if (btn != null) {
            btn.setRatioText(text);
        }
    }

    /**
     * A click moves to the next allowed angle.
     */
    public boolean onAngleBtnClicked(GLAngleBtn.ANGLE current) {
        if (!isSupported() || mInf == null || mInf.getSCInf() == null) {
            return false;
        }
        // A missing current angle counts as normal, so the click goes to the angle after normal.
        int currentAngle = current == null ? ANGLE_NORMAL : current.getAngleType();
        return changeAngle(currentAngle, nextAngle(currentAngle, getAvailableAngle() & ~mDisabledAngle));
    }

    /**
     * A crop angle zooms the open lens; any other angle opens its camera.
     */
    private boolean changeAngle(int currentAngle, int next) {
        if (next == currentAngle) {
            return false;
        }
        // Any change of angle drops a forced selection.
        mForcedAngle = 0;
        GLAngleBtn.ANGLE a = toAngle(next);
        GLAngleBtn.ANGLE from = toAngle(currentAngle);
        CamLog.d("CameraApp", "[Angle] " + currentAngle + " -> " + next + ", camera " + a.getCameraId());
        // The button shows the new angle before the camera context acts on it.
        select(next);
        // Cropping is used going to a crop angle, or leaving one for an angle on the same open
        // camera, since both share one lens; every other change reopens the target camera id.
        if (a.isCropAngle() || (from != null && from.isCropAngle() && a.getCameraId() == getCameraId())) {
            mInf.getSCInf().getCamCtx().changeCropAngle(next);
        } else {
            mInf.getSCInf().getCamCtx().changeCamera(a.getCameraId());
        }
        return true;
    }

    /**
     * The wide-angle hint was tapped: go to the wide angle.
     */
    public void onWideRecoBtnClicked() {
        if ((getAvailableAngle() & ANGLE_WIDE) == 0 || mInf == null || mInf.getSCInf() == null) {
            return;
        }
        AngleBtn btn = getAngleBtn();
        // The current angle is read from the button only when its GL part exists; otherwise normal
        // is assumed.
        int current = (btn == null || btn.mGLAngleBtn == null) ? ANGLE_NORMAL : btn.getCurrentAngle().getAngleType();
        changeAngle(current, ANGLE_WIDE);
    }

    /**
     * Shows or hides the hint that suggests the wide angle (scene recognition found a wide view).
     */
    public void doRecoWideAngle(boolean enable) {
        AngleBtn btn = getAngleBtn();
        if (btn == null) {
            return;
        }
        // Starts the hint only while wide is available and not already selected; every other case
        // stops it.
        if (enable && (getAvailableAngle() & ANGLE_WIDE) != 0 && btn.getCurrentAngle() != GLAngleBtn.ANGLE.WIDE) {
            btn.startRecoWideAngle();
        } else {
            btn.stopRecoWideAngle();
        }
    }

    public void detectCameraChanged(int newCameraId, boolean isSwap) {
        // Only a swap redoes the lens setup and drops the forced angle; a change on the same side
        // just reselects by the new camera id.
        if (isSwap) {
            mForcedAngle = 0;
            setupSupportedAngle();
        }
        setButtonsSelected();
    }

    // ---------------------------------------------------------------- layout

    public void loadAngleBottomMargin() {
        if (mInf == null || mInf.getSCInf() == null) {
            return;
        }
        mBottomMargin = RC.get(mInf).getSizeByPercentage(true, RC.get(mInf).getPreviewBottomMarginRatio());
    }

    public int getAngleBtnBottomMargin() {
        return mBottomMargin;
    }

    /**
     * Where the button sits: above the shutter area (bottom), or at the preview's edge.
     */
    public void setLayoutParam(boolean atBottom) {
        mLayoutAtBottom = atBottom;
        AngleBtn btn = getAngleBtn();
        if (btn == null || btn.getGLView() == null) {
            return;
        }
        GLViewBase view = btn.getGLView();
        GLPosParam param = view.getPosParam();
        int size = DP.get(mInf).getDrawable(R.drawable.btn_camera_zoom).getIntrinsicWidth();
        param.setSize(size, size);
        param.addRule(GLPosParam.ALIGN.CENTER_HORI, GLPosParam.ALIGN.PARENT_BOTTOM);
        // Away from the bottom the button uses half the margin; for example, a margin of 200 gives
        // 100.
        param.setMargin(0, 0, 0, atBottom ? mBottomMargin : mBottomMargin / 2);
        view.setPosParam(param);
    }

    public void initLayout(Position pos) {
        loadAngleBottomMargin();
        // Reapplies the last placement with the fresh margin; pos is not used.
        setLayoutParam(mLayoutAtBottom);
    }
}
