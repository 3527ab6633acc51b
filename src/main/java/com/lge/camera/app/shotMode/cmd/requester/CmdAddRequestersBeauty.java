/*
 * Adds beauty and makeup requesters on top of the base set. set() supplies the support flags,
 * makeup type and value, and beauty level. run() then does the base setup and the beauty changes,
 * and registers app-ai_scene as 0 when auto-mode smart cam is supported and its setting is on.
 */
package com.lge.camera.app.shotMode.cmd.requester;

import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.state.PropMgr;
import com.lge.camera.util.CamLog;

public class CmdAddRequestersBeauty extends CmdAddRequesters {
    public CameraParameters mParams = null;
    /**
     * These defaults apply only until set() is called, which replaces all of them with whatever is
     * passed.
     */
    private String mMakeupType = "Basic";
    private String mMakeupValue = "[40, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]";
    private String mBeautyLevel = "40";
    private boolean mIsBeautySupported = false;
    private boolean mIsBeautyPlusSupported = false;

    public CmdAddRequestersBeauty(CtxInf inf) {
        super(inf);
    }

    public CmdAddRequestersBeauty set(CameraParameters params, boolean beauty, boolean beautyPlus,
                                      String makeupType, String makeupValue, String beautyLevel) {
        mParams = params;
        mIsBeautySupported = beauty;
        mIsBeautyPlusSupported = beautyPlus;
        mMakeupType = makeupType;
        mMakeupValue = makeupValue;
        mBeautyLevel = beautyLevel;
        return this;
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    @Override
    public void run() {
        super.run();
        changeBeautyRequester();
        if (FunctionProperties.isAutoModeSmartCamSupported()) {
            if ("on".equals(mInf.getSCInf().getSettingValue("key_auto_smart_cam"))) {
                requesterAI();
            }
        }
    }

    protected void changeBeautyRequester() {
        ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
        if (paramUpdater == null) {
            return;
        }

        // Beauty keys are registered only when beauty is supported; otherwise they are left out
        // rather than set off.
        if (mIsBeautySupported) {
            paramUpdater.addRequester("beauty_level", mBeautyLevel);
            paramUpdater.addRequester("beautyshot", "on");
        }
        String filePath = mInf.getSCInf().getSettingValue("key_film_emulator");
        // A filter counts as on when any film other than the default file is chosen, or when
        // isMenuVisible(4) is true.
        boolean isFilterOn = !"0_film.dat".equals(filePath) || mInf.getSCInf().isMenuVisible(4);
        boolean isMakeUpOn = false;
        // Makeup is on only with beauty plus support, no filter and no raw sensor picture size.
        // For example, a non-default film forces makeup off while type and value are still sent.
        if (mIsBeautyPlusSupported && !isFilterOn && !PropMgr.get(mInf).isRawSensorPictureSizeSelected(mInf.getSCInf().getCamCtx().getCameraId())) {
            isMakeUpOn = true;
        }
        if (mIsBeautyPlusSupported) {
            paramUpdater.addRequester("makeup", isMakeUpOn ? "on" : "off");
            paramUpdater.addRequester("beauty_make_up_type", mMakeupType);
            paramUpdater.addRequester("beauty_make_up_value", mMakeupValue);
        }
        CamLog.d("CameraApp", "[beauty] mIsBeautySupported ? " + mIsBeautySupported + ", mIsBeautyPlusSupported ? " + mIsBeautyPlusSupported +
                ", isFilterOn ?  " + isFilterOn + ", isAvailableBeautyPlus ? " + isMakeUpOn);
    }

    protected void requesterAI() {
        ParamUpdater paramUpdater = mInf.getSCInf().getParamUpdater();
        if (paramUpdater == null) {
            return;
        }

        paramUpdater.addRequester("app-ai_scene", "0");
    }
}
