/*
 * Wraps a disable-capable GL microphone button that can appear only in manual video mode. Its icon
 * follows the "key_manual_video_audio" setting. init must run first and creates the button hidden.
 * load and start choose the icon, and initLayout pins the button to the parent's bottom-right
 * corner and records its center Y for moveAnimation. setVisible forces GONE in any other shot
 * mode. moveAnimation and showAni do nothing outside manual video mode.
 */
package com.lge.camera.ui.manual;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.gl.glbase.GLDisableBtn;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.ManualUtil;
import com.lge.camera.util.RatioCalcUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class AudioBtn implements ManualExGLCompBase, GLViewBaseInf {

    public interface AudioBtnInf extends CtxInf {
        void onAudioBtnClicked();
    }

    public final AudioBtnInf mInf;
    public GLDisableBtn mGLBtn = null;
    /**
     * Right margin applied by initLayout; set it through setEndMargin before layout.
     */
    private int mEndMargin = 0;
    private float mOriginalPosY;

    public AudioBtn(AudioBtnInf inf) {
        mInf = inf;
    }

    @Override
    public void init() {
        mGLBtn = new GLDisableBtn(this);
        setVisible(View.GONE);
    }

    @Override
    public void load() {
        loadImage();
    }

    /**
     * Clears any selected state before hiding, so the button does not come back selected.
     */
    @Override
    public void unload() {
        if (mGLBtn != null) {
            mGLBtn.setSelected(false);
        }
        setVisible(View.GONE);
    }

    @Override
    public void unbind() {
        if (mGLBtn != null) {
            mGLBtn.onUnbind();
            mGLBtn = null;
        }
    }

    @Override
    public void deleteTexture() {

    }

    /**
     * Clears selection and reloads the icon, so the button reflects any change to the audio
     * setting made while it was stopped.
     */
    @Override
    public void start() {
        if (mGLBtn != null) {
            mGLBtn.setSelected(false);
        }
        loadImage();
    }

    @Override
    public void stop() {

    }

    @Override
    public void addGLBaseViewGroup(GLViewGroup parent) {
        if (parent != null) {
            parent.addView(mGLBtn);
        }
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup parent) {
        if (parent != null) {
            parent.removeView(mGLBtn);
        }
    }

    public void setSelected(boolean selected) {
        if (mGLBtn != null) {
            mGLBtn.setSelected(selected);
        }
    }

    /**
     * Reports false once unbind has released the button, instead of dereferencing null.
     */
    public boolean isSelected() {
        return mGLBtn != null && mGLBtn.isSelected();
    }

    private void loadImage() {
        // The constant comes first, so a null setting value selects the plain microphone icon
        // rather than failing.
        if ("on".equals(mInf.getSCInf().getSettingValue("key_manual_video_audio"))) {
            mGLBtn.setImageSrcAndBg(0, R.drawable.camera_manual_video_mic_hifi_normal,
                    R.drawable.camera_manual_video_mic_hifi_pressed, R.drawable.camera_manual_video_mic_hifi_pressed);
        } else {
            mGLBtn.setImageSrcAndBg(0, R.drawable.camera_manual_video_mic_normal,
                    R.drawable.camera_manual_video_mic_pressed, R.drawable.camera_manual_video_mic_pressed);
        }
    }

    @Override
    public void onPressed(boolean press) {

    }

    public void setEndMargin(int endMargin) {
        mEndMargin = endMargin;
    }

    @Override
    public void initLayout(Position lcdBound) {

        Drawable drawable = mInf.getSCInf().getActCtx().getDrawable(R.drawable.camera_manual_video_mic_normal);
        int width = drawable.getIntrinsicWidth();
        // The same band centering as the all-auto button: the preview bottom margin plus half the
        // band height the icon leaves over.
        int bottomLayoutHeight = (int) (RC.get(mInf).getSizeP(true, 0.068f));
        int marginBottom = (int) (RC.get(mInf).getSizeByPercentage(true,
                RC.get(mInf).getPreviewBottomMarginRatio())) + (bottomLayoutHeight - width) / 2;

        GLPosParam params = mGLBtn.getPosParam();
        params.setSize(width, width);
        // Anchors to the right and bottom edges, so the end margin is the horizontal offset rather
        // than a start margin.
        params.addRule(GLPosParam.ALIGN.PARENT_RIGHT, GLPosParam.ALIGN.PARENT_BOTTOM);
        params.setMargin(0, 0, mEndMargin, marginBottom);

        mGLBtn.setPosParam(params);

        mGLBtn.setContentsDescription(R.id.acc_manual_audio_microphone,
                getSCInf().getActCtx().getString(R.string.manual_audio_microphone));

        // Base position for moveAnimation; it stays 0 until initLayout runs.
        mOriginalPosY = mGLBtn.getPosition().centerY();
    }

    @Override
    public void onClick() {
        // Unlike the all-auto button, this click does not check whether a snapshot is being
        // processed.
        mInf.getSCInf().playSoundEffect(0);
        mInf.onAudioBtnClicked();
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void setDegree(int degree) {

    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public boolean isVisible() {
        return mGLBtn.isVisible();
    }

    @Override
    public void setVisible(int visible) {
        // Any requested visibility is overridden to GONE outside manual video mode, so callers
        // cannot show the button in other modes.
        if (!ManualUtil.isManualVideoMode(mInf.getSCInf().getCurShotMode())) {
            visible = View.GONE;
        }
        mGLBtn.setVisible(visible);
    }

    public void setEnabled(boolean enabled) {
        if (mGLBtn != null) {
            mGLBtn.setEnabled(enabled);
        }
    }

    public void moveAnimation(boolean moveUp) {
        // Skips the animation when the mode is not manual video or the button is hidden, leaving
        // its position unchanged.
        if ((!ManualUtil.isManualVideoMode(mInf.getSCInf().getCurShotMode()))
                || (!isVisible())) {
            return;
        }
        final boolean isMaxContent = RatioCalcUtil.getContentSize(mInf.getSCInf()
                .getActCtx()) == RatioCalcUtil.ContentSize.MAX;

        // Offset of 1.5 button widths on MAX content, otherwise 2, converted to pixels from the
        // dimension resource.
        int termHeight = (int) (Utils.getPx(mInf.getSCInf().getActCtx(),
                R.dimen.manual_auto_button_width) * (isMaxContent ? 1.5f : 2));
        int wh[] = Utils.getLCDsize(getSCInf().getActCtx(), true);
        // Scales the offset by the GL screen height over wh[0]; 2000 / 3000 of a 200 px offset is
        // about 133.
        final float finalPosy = getSCInf().getGLCtx().getScreenBound().height * termHeight
                / wh[0];

        // Moving up adds the offset to the stored center; moving down returns exactly to the
        // stored center.
        float toY = moveUp ? mOriginalPosY + finalPosy : mOriginalPosY;

        // Animates from the current center, so repeated calls do not compound the offset.
        mGLBtn.startAnimator(mGLBtn.getPosition().centerY(), toY, GLAnimatorCreator.TYPE.TRANSLATE_Y, 300, null,
                new DecelerateInterpolator(1.5f));
    }

    public void showAni() {
        // Outside manual video mode the scale-in is skipped, since setVisible keeps the button
        // hidden there anyway.
        if (!ManualUtil.isManualVideoMode(mInf.getSCInf().getCurShotMode())) {
            return;
        }
        mGLBtn.startAnimator(0, 1.0F, GLAnimatorCreator.TYPE.SCALE, 300, null,
                new DecelerateInterpolator(1.5f));
    }
}
