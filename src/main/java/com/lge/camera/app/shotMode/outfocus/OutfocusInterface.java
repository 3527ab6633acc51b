/*
 * Base for outfocus managers: holds the blur level, pushes it to the camera and picks the
 * on-screen status message from a state bit mask. The level is cached in mBlurLevel and loaded
 * lazily from shared preferences per front or rear camera. It is sent to the camera as ten times
 * its value. Subclasses reach the app context through OutfocusMgrInf and receive a manager type at
 * construction. The picture-taken and clean-UI hooks are empty here.
 */
package com.lge.camera.app.shotMode.outfocus;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

public abstract class OutfocusInterface implements HandlerRunnable.OnRemoveHandler {
    /**
     * -1 means not loaded yet; getLevel then reads the saved value for the current camera side.
     */
    protected int mBlurLevel = -1;
    protected OutfocusMgrInf mInf = null;
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    protected int mManagerType = 0;

    public interface OutfocusMgrInf extends CtxInf {
        void doShutterUpDownAnimation(boolean isDown);

        int getOutfocusState();

        void resetQFLSelected(int qflBtn);
    }

    public OutfocusInterface(OutfocusMgrInf inf, int type) {
        this.mInf = inf;
        this.mManagerType = type;
    }

    public OutfocusInterface(OutfocusMgrInf inf) {
        this.mInf = inf;
    }

    protected void setLevel(int level) {
        // With no camera device or no parameters the method returns early, so the level is neither
        // cached nor saved. Otherwise it caches and saves the level, then writes the scaled value
        // into both the parameters and the param updater before applying them.
        CameraManager.CameraProxy camera = this.mInf.getSCInf().getCamCtx().getCameraDevice();
        if (camera == null) {
            return;
        }
        CameraParameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }
        CamLog.d("CameraApp", " : " + level);
        this.mBlurLevel = level;
        SharedPreferenceUtil.saveOutFocusEffectLevel(this.mInf.getSCInf().getActCtx(), this.mBlurLevel, this.mInf.getSCInf().getCamCtx().isRearCamera());
        parameters.set("outfocus_level", "" + getLevelForParam());
        this.mInf.getSCInf().getParamUpdater().setParamValue("outfocus_level", "" + getLevelForParam());
        camera.setParameters(parameters);
    }

    public int getLevel() {
        if (this.mBlurLevel == -1) {
            this.mBlurLevel = SharedPreferenceUtil.getOutFocusEffectLevel(this.mInf.getSCInf().getActCtx(), this.mInf.getSCInf().getCamCtx().isRearCamera());
        }
        return this.mBlurLevel;
    }

    public int getLevelForParam() {
        // Example: a level of 5 becomes 50, used both for outfocus_level and the LDB extra string.
        return getLevel() * 10;
    }

    public void removeParamUpdater(ParamUpdater paramUpdater, CameraParameters parameter) {
        // Nothing is removed when no param updater is given, even if parameters are passed.
        if (paramUpdater != null) {
            paramUpdater.removeRequester("outfocus");
            paramUpdater.removeRequester("outfocus_level");
            if (parameter != null) {
                parameter.remove("outfocus");
                parameter.remove("outfocus_level");
            }
        }
    }

    public String getStateMessage(int state) {
        boolean dualCamera = ConfigurationUtil.isDualOutfocus(this.mInf.getSCInf().getCamCtx().isRearCamera());
        // When ST.isValid(REC, REC_WAIT) is false the recording message is built; otherwise the
        // preview message.
        if (!ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
            return getStateMessageForRecording(state, dualCamera);
        }
        return getStateMessageForPreview(state, dualCamera);
    }

    protected String getStateMessageForPreview(int state, boolean dualCamera) {
        int id = dualCamera ? R.string.outfocus_recognize_error_subject : R.string.outfocus_recognize_error_face;
        // Checks run in order, so the first match wins: 0, then bit 8, 4, 2 and 16. Example: state
        // 12 has bits 8 and 4 and gives the lens-covered message. A state with none of these bits
        // keeps the subject or face default.
        if (state == 0) {
            id = R.string.portrait_effect_ready;
        } else if ((state & 8) != 0) {
            id = R.string.outfocus_lens_covered_error;
        } else if ((state & 4) != 0) {
            id = R.string.outfocus_low_light_error2;
        } else if ((state & 2) != 0) {
            // The near-distance text is chosen by rear camera first, then dual outfocus, then the
            // face variant.
            if (this.mInf.getSCInf().getCamCtx().isRearCamera()) {
                id = R.string.outfocus_distance_near_error_back;
            } else if (dualCamera) {
                id = R.string.outfocus_distance_near_error_front;
            } else {
                id = R.string.outfocus_distance_near_error_front_face;
            }
        } else if ((state & 16) != 0) {
            id = R.string.outfocus_distance_far_error;
        }
        return this.mInf.getSCInf().getAct().getString(id);
    }

    private String getStateMessageForRecording(int state, boolean dualCamera) {
        int id = this.mInf.getSCInf().getCamCtx().isRearCamera() ? R.string.outfocus_recording_guide_msg : R.string.outfocus_recognize_error_face;
        // Focus state 14 with any non-zero state gives the out-of-preview message; bits 4 or 8
        // reuse the preview messages; anything else gets the rear recording guide or the face
        // error.
        if (this.mInf.getSCInf().getFocusMgr().getFocusState() == 14 && state != 0) {
            return this.mInf.getSCInf().getAct().getString(R.string.outfocus_recording_subject_out_of_preview);
        } else if ((state & 4) != 0 || (state & 8) != 0) {
            return getStateMessageForPreview(state, dualCamera);
        } else {
            return this.mInf.getSCInf().getAct().getString(id);
        }
    }

    public String getLDBExtraString() {
        return "outfocus_depth=" + getLevelForParam();
    }

    public int getManagerType() {
        return this.mManagerType;
    }

    /**
     * Empty hooks that subclasses can override.
     */
    public void onPictureTakenCallback() {
    }

    public void doCleanUI(boolean isCallback) {
    }
}
