/*
 * Turns a mode picked on the shot-mode drum into the concrete mode to switch to, choosing a front
 * or rear variant from the mode currently in use. The caller builds the command, calls set to fill
 * the three public fields, and then executes it. Executing it pushes the drum position to the zone
 * manager and asks for the shot-mode change, passing the camera-swap flag.
 */
package com.lge.camera.app.shotMode.cmd;

import com.lge.camera.app.CtxInf;

public class CmdDrumChangeShotMode extends CommandWrapper {

    public String mShotMode = "mode_normal";
    /**
     * Set by every call to set; it is true only for a direct switch between "mode_normal" and
     * "mode_front".
     */
    public boolean mIsSwapCamera = false;
    public int mSelectedPosition = 0;

    public CmdDrumChangeShotMode(CtxInf inf) {
        super(inf);
    }

    /**
     * Checks whether the given mode belongs to the front camera. "mode_normal_video" and
     * "mode_slow_motion" count as front only while the camera context reports a non-rear camera,
     * so the same name can give either answer.
     */
    private boolean isFrontMode(String mode){
        return "mode_front".equals(mode)
                || "mode_smart_cam_front".equals(mode)
                || "mode_front_outfocus".equals(mode)
                || "mode_flash_jumpcut_front".equals(mode)
                || "mode_front_sticker".equals(mode)
                || "mode_front_video".equals(mode)
                || ("mode_normal_video".equals(mode) && !mInf.getSCInf().getCamCtx().isRearCamera())
                || ("mode_slow_motion".equals(mode) && !mInf.getSCInf().getCamCtx().isRearCamera());
    }

    /**
     * Starts from the selected mode and rewrites it to match the current camera's side. For
     * example, current "mode_front" with selected "mode_sticker" yields "mode_front_sticker".
     * Because each check uses selectedMode rather than the already rewritten value, the blocks do
     * not interfere with each other.
     */
    public CmdDrumChangeShotMode set(String currentMode, String selectedMode, int selectedPos) {
        this.mShotMode = selectedMode;
        this.mSelectedPosition = selectedPos;
        if ("mode_rear_outfocus".equals(selectedMode) || "mode_front_outfocus".equals(selectedMode)) {
            if (isFrontMode(currentMode)) {
                this.mShotMode = "mode_front_outfocus";
            }else{
                this.mShotMode = "mode_rear_outfocus";
            }
        }
        if("mode_normal".equals(selectedMode)) {
            if(isFrontMode(currentMode)){
                this.mShotMode = "mode_front";
            }else{
                this.mShotMode = "mode_normal";
            }
        }
        if("mode_smart_cam".equals(selectedMode)){
            if(isFrontMode(currentMode)){
                this.mShotMode = "mode_smart_cam_front";
            }else{
                this.mShotMode = "mode_smart_cam";
            }
        }
        // Video stays the same name on both sides; isFrontMode tells them apart later through the
        // camera context.
        if("mode_normal_video".equals(selectedMode)){
            this.mShotMode = "mode_normal_video";
        }
        if("mode_sticker".equals(selectedMode)){
            if(isFrontMode(currentMode)){
                this.mShotMode = "mode_front_sticker";
            }else{
                this.mShotMode = "mode_sticker";
            }
        }
        if("mode_flash_jumpcut".equals(selectedMode)){
            if(isFrontMode(currentMode)){
                this.mShotMode = "mode_flash_jumpcut_front";
            }else{
                this.mShotMode = "mode_flash_jumpcut";
            }
        }
        // currentMode must be non-null here, or equals throws. Current "mode_front" with selected
        // "mode_normal" gives mShotMode "mode_front" and mIsSwapCamera true.
        if(currentMode.equals("mode_normal") && selectedMode.equals("mode_front")){
            mIsSwapCamera = true;
        }else if(currentMode.equals("mode_front") && selectedMode.equals("mode_normal")){
            mIsSwapCamera = true;
        }else{
            mIsSwapCamera = false;
        }

        return this;
    }

    @Override
    public Object returnableExecute() {
        run();
        return null;
    }

    @Override
    public void run() {
        // The drum index is applied first, and then the mode change runs with the values that set
        // stored.
        mInf.getSCInf().getUspZoneMgr().setSelectedIndex(mSelectedPosition);
        mInf.getSCInf().changeShotMode(mShotMode, mIsSwapCamera);
    }
}
