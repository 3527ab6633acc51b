/*
 * Runs the ASMR recording toggle: a GL button, the "key_rec_asmr_video" setting, a copy of it in
 * shared preferences, and an audio preset parameter. load creates the button and then restores
 * state through onResumeBefore. start does the same restore, while stop and unload save through
 * onPauseBefore. Resume lazily acquires the audio manager and reloads the setting from shared
 * preferences. Pause hides the button, writes the setting with sync, stores it in shared
 * preferences and drops the audio manager. Clicks come back from AudioControlBtn through
 * oAudioControlBtnClicked and flip the stored setting.
 */
package com.lge.camera.device.audio;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManagerEx;
import android.view.View;
import android.view.ViewGroup;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.ExGLCompBase;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.gui.RC;

public class ASMRMgr implements ExGLCompBase, HandlerRunnable.OnRemoveHandler, AudioControlBtn.AudioControlBtnInf {
    protected AudioControlBtn mASMRBtn = null;
    private ViewGroup mBaseView = null;
    public final ASMRMgrInf mInf;
    protected AudioManagerEx mAudioManager = null;
    /**
     * Mirrors the setting value between resume and pause; onPauseBefore persists whatever it
     * holds.
     */
    public boolean mIsASMRSettingOn = false;
    /**
     * Starts true and changes only through setButtonEnable when the button exists.
     */
    private boolean mIsASMREnabled = true;

    public ASMRMgr(ASMRMgrInf asmrMgrInf){
        this.mInf = asmrMgrInf;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void init() {
    }

    @Override
    public void load() {
        // The button has to exist before it loads its drawables, and before onResumeBefore marks
        // it selected.
        setupViews();
        if (mASMRBtn != null) {
            mASMRBtn.load();
        }
        onResumeBefore();
    }

    @Override
    public void unload() {
        onPauseBefore();
    }

    @Override
    public void unbind() {
        if (this.mASMRBtn != null) {
            this.mASMRBtn.unbind();
            this.mASMRBtn = null;
        }
    }

    @Override
    public void start() {
        onResumeBefore();
    }

    @Override
    public void stop() {
        onPauseBefore();
    }

    @Override
    public void deleteTexture() {
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }

    /**
     * Creates the button only once, so repeated loads reuse the same instance.
     */
    private void setupViews() {
        CamLog.i("CameraApp", "[asmr] setupViews. create and init button.");
        if (mASMRBtn == null) {
            mASMRBtn = new AudioControlBtn(this);
            mASMRBtn.init();
        }
    }

    @Override
    public void setDegree(int rotate) {
        if (mASMRBtn != null) {
            mASMRBtn.setDegree(rotate);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void addGLBaseViewGroup(GLViewGroup parent) {
        if (parent == null) {
            return;
        }
        // Needs the button made by load; after unbind the field is null.
        parent.addView(this.mASMRBtn.getGLView());
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup parent) {
        if (parent == null) {
            return;
        }
        parent.removeView(this.mASMRBtn.getGLView());
    }

    /**
     * The button is sized by the drawable's intrinsic height. Outside the swivel state it sits just
     * above the preview bottom, centred in content area 3 (the quad mic button's upper slot, which
     * that button takes only while its list shows and this button is hidden), so the quad mic
     * button keeps the band below the preview.
     */
    @Override
    public void initLayout(final Position position) {
        GLPosParam posParam = this.mASMRBtn.getGLView().getPosParam();
        int height = getSCInf().getActCtx().getDrawable(
                R.drawable.btn_camera_asmr_normal).getIntrinsicHeight();
        // The left margin is a fixed 13.5 size unit, and the bottom margin starts at the preview's
        // bottom margin ratio.
        int leftMargin = RC.get(mInf).getSize(false, 13.5F);
        int bottomMargin = RC.get(mInf).getSizeByPercentage(true,
                RC.get(mInf).getPreviewBottomMarginRatio());

        if (mInf.getSCInf().isSwivelState()) {
            // In the swivel state the margin is replaced outright by a fixed 0.425 screen ratio
            // rather than added to.
            bottomMargin = RC.get(mInf.getSCInf().getActCtx()).getSizeByPercentage(true, 0.425F, true);
        } else {
            // Centres the button vertically in the area. Example: an area 200 tall and a button
            // 120 tall add 40.
            bottomMargin += (RC.get(mInf).getSizeP(true, RC.get(mInf).getContentArea3Ratio()) - height) / 2;
        }
        posParam.setSize(height, height);
        posParam.addRule(GLPosParam.ALIGN.PARENT_LEFT, GLPosParam.ALIGN.PARENT_BOTTOM);
        posParam.setMargin(leftMargin, 0, 0, bottomMargin);
        this.mASMRBtn.getGLView().setPosParam(posParam);
        this.mASMRBtn.getGLView().setContentsDescription(
                R.id.acc_btn_asmr,mInf.getSCInf().getActCtx().getString(
                        R.string.camera_function_asmr_video) +  " "
                        + mInf.getSCInf().getActCtx().getString(R.string.button));
        // Starts as GONE; setVisibility later switches between VISIBLE and INVISIBLE only.
        this.mASMRBtn.setVisible(View.GONE);
    }

    @Override
    public void oAudioControlBtnClicked(boolean isSelected) {
        // The selected flag passed in is ignored. The toggle reads the stored setting instead:
        // "on" becomes off, and any other value, null included, becomes on.
        String currentValue = mInf.getSCInf().getSettingValue("key_rec_asmr_video");

        this.mIsASMRSettingOn = !"on".equals(currentValue);
        CamLog.d("CameraApp", "[ASMR] mASMRButton is clicked. currentValue : " + currentValue + ", mIsASMRSettingOn : " + this.mIsASMRSettingOn);
        // Written without sync; the synced write happens on pause.
        setSettingAndSelected(this.mIsASMRSettingOn, false);
    }

    public void setAudioParameter(String value) {
        // Does nothing before onResumeBefore or after onPauseBefore, since the manager is null
        // outside that window.
        if(this.mAudioManager != null) {
            String paramValue;
            // Any value other than "on", null included, selects the NORMAL preset.
            if("on".equals(value)) {
                paramValue = "ASMR";
            } else {
                paramValue = "NORMAL";
            }

            this.mAudioManager.setParameters("MANUAL_AUDIO_PRESET=" + paramValue);
            CamLog.i("CameraApp", "[ASMR] setAudioParameter, key : MANUAL_AUDIO_PRESET, value : " + value + ", paramValue : " + paramValue);
        }

    }

    public void setVisibility(boolean visible) {
        if (this.mASMRBtn != null) {
            CamLog.d("CameraApp", "[ASMR] setButtonVisibility : " + visible + ", mIsASMRSettingOn : " + this.mIsASMRSettingOn);
            this.mASMRBtn.setVisible(visible ? View.VISIBLE : View.INVISIBLE);
        }

    }

    public void setSettingAndSelected(boolean isOn, boolean isSync) {
        CamLog.d("CameraApp", "[ASMR] setSettingAndSelected : " + isOn + ", save : " + isSync);
        mInf.getSCInf().setSetting("key_rec_asmr_video", isOn ? "on" : "off", isSync);
        setButtonSelected(isOn);
    }

    public void setButtonSelected(boolean selected) {
        CamLog.d("CameraApp", "[ASMR] setButtonSelected, selected = " + selected);
        if (mASMRBtn != null) {
            mASMRBtn.setSelected(selected);
        }
    }

    public void changeASMRbuttonState() {
        CamLog.d("CameraApp", "[ASMR] changeASMRbuttonState. getHeadsetState : " + AudioUtil.getHeadsetState());
        String currentValue;
        // When the headset state is 2, the button is shown unselected and disabled while the
        // stored setting stays untouched. Otherwise it shows the stored setting and is enabled.
        if(AudioUtil.getHeadsetState() != 2) {
            currentValue = mInf.getSCInf().getSettingValue("key_rec_asmr_video");
            setButtonSelected("on".equals(currentValue));
            setButtonEnable(true);
        } else {
            setButtonSelected(false);
            setButtonEnable(false);
        }
    }

    public void setButtonEnable(boolean enable) {
        // Without a button the enabled flag is left as it was.
        if (this.mASMRBtn == null)
            return;

        CamLog.d("CameraApp", "[ASMR] setButtonEnable, enable = " + enable);
        this.mIsASMREnabled = enable;
        this.mASMRBtn.setEnabled(enable);

    }

    public boolean isASMREnabled() {
        return this.mIsASMREnabled;
    }

    public void onResumeBefore() {
        if(this.mAudioManager == null) {
            Object am = mInf.getSCInf().getActCtx().getSystemService(Context.AUDIO_SERVICE);
            // Falls back to building an AudioManagerEx from the context when the system service
            // isn't one.
            this.mAudioManager = am instanceof AudioManagerEx ? (AudioManagerEx) am : new AudioManagerEx(mInf.getSCInf().getActCtx());
        }

        // A missing or non-"on" preference turns the setting off.
        this.mIsASMRSettingOn ="on".equals(SharedPreferenceUtil.getASMRsetting(mInf.getSCInf().getActCtx()));

        setSettingAndSelected(this.mIsASMRSettingOn, false);
        CamLog.d("CameraApp", "[ASMR] onResumeBefore. sharedPref getASMRsetting : " + SharedPreferenceUtil.getASMRsetting(mInf.getSCInf().getActCtx()) + ", set mIsASMRSettingOn ? " + this.mIsASMRSettingOn);

    }

    public void onPauseBefore() {
        CamLog.d("CameraApp", "[ASMR] onPauseBefore. setSetting : " + this.mIsASMRSettingOn);
        setVisibility(false);
        // Written with sync so the value is committed before the app pauses. The shared preference
        // copy below is what onResumeBefore reads back.
        setSettingAndSelected(this.mIsASMRSettingOn, true);
        SharedPreferenceUtil.setASMRsetting(mInf.getSCInf().getActCtx(), this.mIsASMRSettingOn ? "on":"off");
        // Dropped so the next resume fetches the manager again.
        this.mAudioManager = null;
    }


    public interface ASMRMgrInf  extends CtxInf {
    }
}
