/*
 * Adds exposure bars to the touch focus UI by keeping a normal AeBar and a StickerAeBar. Both bars
 * go through every lifecycle step after the parent's, and every other call is sent to whichever
 * bar matches the current shot mode. isStickerMode reads the mode again on each call, so the
 * target can change between calls. Value changes from the bars are range-checked and forwarded
 * with the maximum step to the focus manager, while press and release go straight through. Most
 * routing methods use the bars without a null check, so they need init to have run and unbind not
 * to have run yet.
 */
package com.lge.camera.ui.focusUi;

import com.lge.camera.app.shotMode.sticker.ui.StickerAeBar;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;

public class FocusAeUi extends FocusTouchUi implements AeBar.AeBarBaseInf {

    /**
     * Both bars are created in init and set to null in unbind.
     */
    public AeBar mAeBar = null;
    public AeBar mStickerAeBar = null;

    public FocusAeUi(FocusUiInf inf) {
        super(inf);
    }

    @Override
    public void init() {
        super.init();
        mStickerAeBar = new StickerAeBar(this);
        mAeBar = new AeBar(this);
        // Both bars must be initialized before load, since load sizes the GL view that init
        // creates.
        mAeBar.init();
        mStickerAeBar.init();
    }

    @Override
    public void load() {
        super.load();
        mAeBar.load();
        mStickerAeBar.load();
    }

    @Override
    public void unload() {
        super.unload();
        mAeBar.unload();
        mStickerAeBar.unload();
    }

    @Override
    public void unbind() {
        super.unbind();
        if (mAeBar != null) {
            mAeBar.unbind();
            mAeBar = null;
        }
        if (mStickerAeBar != null) {
            mStickerAeBar.unbind();
            mStickerAeBar = null;
        }
    }

    @Override
    public void start() {
        super.start();
        mAeBar.start();
        mStickerAeBar.start();
    }

    @Override
    public void stop() {
        super.stop();
        mAeBar.stop();
        mStickerAeBar.stop();
    }

    public int getAeBarBottomMargin() {
        if (isStickerMode()) {
            if (mStickerAeBar != null) {
                return mStickerAeBar.getBottomMargin();
            } else {
                // Falls back to a fixed 710 when the matching bar has been released.
                return 710;
            }
        } else {
            if (mAeBar != null) {
                return mAeBar.getBottomMargin();
            } else {
                return 710;
            }
        }
    }
    /**
     * Adding and removing must happen under the same shot mode, or the view removed is not the one
     * that was added.
     */
    public void addAeBar(GLViewGroup glView) {
        if (isStickerMode()) {
            glView.addView(mStickerAeBar.getGLView());
        } else {
            glView.addView(mAeBar.getGLView());
        }
    }

    public void removeAeBar(GLViewGroup glView) {
        if (isStickerMode()) {
            glView.removeView(mStickerAeBar.getGLView());
        } else {
            glView.removeView(mAeBar.getGLView());
        }
    }

    public void deleteTexture() {
        if (isStickerMode()) {
            mStickerAeBar.getGLView().deleteAllTexture();
        } else {
            mAeBar.getGLView().deleteAllTexture();
        }
    }

    public void initAeBarLayout(Position pos) {
        if (isStickerMode()) {
            mStickerAeBar.initBarLayout(pos);
        } else {
            mAeBar.initBarLayout(pos);
        }
    }

    public void reInit() {
        if (isStickerMode()) {
            mStickerAeBar.getGLView().reInit();
        } else {
            mAeBar.getGLView().reInit();
        }
    }

    public void setAeBarVisible(int visible) {
        if (isStickerMode()) {
            mStickerAeBar.setVisible(visible);
        } else {
            mAeBar.setVisible(visible);
        }
    }

    public boolean isAeBarVisible() {
        if (isStickerMode()) {
            return mStickerAeBar.isBarVisible();
        } else {
            return mAeBar.isBarVisible();
        }
    }

    public void setAeBarEnable(boolean enable) {
        if (isStickerMode()) {
            mStickerAeBar.setEnable(enable);
        } else {
            mAeBar.setEnable(enable);
        }
    }

    public void initAeBarValue() {
        if (isStickerMode()) {
            mStickerAeBar.initAeBarValue();
        } else {
            mAeBar.initAeBarValue();
        }
    }

    public void setAeBarValue(int value) {
        if (isStickerMode()) {
            mStickerAeBar.setCurValue(value);
        } else {
            mAeBar.setCurValue(value);
        }
    }

    public int getCurAeBarValue() {
        int curValue = 0;
        if (isStickerMode()) {
            curValue = mStickerAeBar.getCurValue();
        } else {
            curValue = mAeBar.getCurValue();
        }
        return curValue;
    }

    public int getMaxStep() {
        int maxStep = 0;
        if (isStickerMode()) {
            maxStep = mStickerAeBar.getMaxStep();
        } else {
            maxStep = mAeBar.getMaxStep();
        }
        return maxStep;
    }

    public void changeAeBarBottomMargin(int margin, boolean animation) {
        // Always moves the normal bar, whatever the shot mode.
        mAeBar.changeBottomMargin(margin, animation);
    }

    @Override
    public void onAeBarDown() {
        mInf.getSCInf().getFocusMgr().onAeBarDown();
    }

    @Override
    public void onAeBarUp() {
        mInf.getSCInf().getFocusMgr().onAeBarUp();
    }

    @Override
    public void onAeBarValueChanged(int value) {
        AeBar aeBar;
        if (isStickerMode()) {
            aeBar = mStickerAeBar;
            if (aeBar == null) {
                return;
            }
            // Values outside 0 to the max step are dropped; with a max of 12, a value of 13 never
            // reaches the focus manager.
            if (value < 0 || value > mAeBar.getMaxStep()) {
                return;
            }
        } else {
            aeBar = mAeBar;
            if (aeBar == null) {
                return;
            }
            if (value < 0 || value > aeBar.getMaxStep()) {
                return;
            }
        }

        // The max step sent is that of the bar picked for the current mode.
        mInf.getSCInf().getFocusMgr().onAeBarValueChanged(value, aeBar.getMaxStep());
    }

    protected boolean isStickerMode() {
        boolean isStickerMode = false;
        // With no owner interface the normal bar is used; only two shot mode keys select the
        // sticker bar.
        if (mInf != null) {
            String curModeKey = mInf.getSCInf().getCurShotMode();
            isStickerMode = ("mode_sticker".equals(curModeKey) || "mode_front_sticker".equals(curModeKey));
        }
        return isStickerMode;
    }
}
