/*
 * Builds the outfocus parameters for the camera device and applies them. OutfocusUtil.getType
 * picks the studio set (lighting or background) or the effect set. The set not in use is cleared
 * first, the chosen one is filled, and "outfocus_level" gets mLevel. The collected mParams are
 * then passed to updateAllParameters and set on the camera context. setParamValue writes only keys
 * that ParamUpdater already holds.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.shotMode.cmd.requester.CmdAddRequestersOutfocus;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.OutfocusUtil;

public class CmdSetOutfocusParam extends CmdAddRequestersOutfocus {
    public CmdSetOutfocusParam(CtxInf inf) {
        super(inf);
    }

    @Override
    public void run() {
        if (this.mInf.getSCInf().getCamCtx() == null) {
            return;
        }
        ParamUpdater paramUp = this.mInf.getSCInf().getParamUpdater();
        if (paramUp != null) {
            // Types 0 and 1 clear the effect set and fill the studio set, and every other type
            // does the reverse.
            switch (OutfocusUtil.getType()) {
                case 0:
                case 1:
                    setOutfocusParam(paramUp, false);
                    setStudioParam(paramUp, true);
                    setParamValue(paramUp, "outfocus_level", "" + this.mLevel);
                    break;
                default:
                    setStudioParam(paramUp, false);
                    setOutfocusParam(paramUp, true);
                    setParamValue(paramUp, "outfocus_level", "" + this.mLevel);
                    break;
            }
            // mParams is inherited, and it is updated through ParamUpdater before it is handed to
            // the camera context.
            paramUp.updateAllParameters(this.mParams);
            this.mInf.getSCInf().getCamCtx().setParameters(this.mParams);
        }
    }

    @Override
    protected void setOutfocusParam(ParamUpdater paramUp, boolean isSet) {
        // Runs only when effect kind 14 is supported for the current facing.
        if (FunctionProperties.isSupportedOutfocusEffect(14, this.mInf.getSCInf().isRearCamera())) {
            setParamValue(paramUp, "app-outfocus_effect_type", isSet ? OutfocusUtil.getParamValue() : "0");
            // A level is written only when isSet is true and OutfocusUtil.getValue is not "0".
            // Otherwise "0" is written.
            setParamValue(paramUp, "app-outfocus_effect_level", !"0".equals(OutfocusUtil.getValue()) && isSet ? "" + this.mLevel : "0");
        }
    }

    @Override
    protected void setStudioParam(ParamUpdater paramUp, boolean isSet) {
        // Runs only when effect kind 13 is supported for the current facing.
        if (FunctionProperties.isSupportedOutfocusEffect(13, this.mInf.getSCInf().isRearCamera())) {
            String paramValue;
            if (isSet) {
                paramValue = OutfocusUtil.getParamValue();
                // An empty parameter value leaves both studio keys unchanged.
                if (!"".equals(paramValue)) {
                    // Type 0 writes lighting and resets background to "0". Type 1 writes
                    // background and clears lighting. Other types write nothing.
                    switch (OutfocusUtil.getType()) {
                        case 0:
                            setParamValue(paramUp, "outfocus_lighting", paramValue);
                            setParamValue(paramUp, "outfocus_background", "0");
                            CamLog.i("CameraApp", " KEY_OUTFOCUS_LIGHTING : " + paramValue);
                            return;
                        case 1:
                            setParamValue(paramUp, "outfocus_lighting", "");
                            setParamValue(paramUp, "outfocus_background", paramValue);
                            CamLog.i("CameraApp", " KEY_OUTFOCUS_BACKGROUND : " + paramValue);
                            return;
                        default:
                            return;
                    }
                }
                return;
            }
            // Clearing sets lighting to empty and background to "0".
            setParamValue(paramUp, "outfocus_lighting", "");
            setParamValue(paramUp, "outfocus_background", "0");
        }
    }

    /**
     * A key that is absent from the ParamUpdater is skipped without any error.
     */
    public void setParamValue(ParamUpdater paramUp, String key, String value) {
        if (paramUp.containsKey(key)) {
            paramUp.setParamValue(key, value);
        }
    }
}
