/*
 * Wraps a lens shortcut as a GL button and forwards its clicks to the owner through LensBtnInf.
 * init and load set its drawables, and init also hides it. onGLSurfaceViewInitialized places the
 * button, makes it rotatable, gives it an accessibility label and adds it to the GL context.
 * setLensBtnPosParam anchors the square button to the bottom-right corner, uses a bottom margin
 * that depends on front or back camera, and fades it in for dual view.
 */
package com.lge.camera.ui.uspzone;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.glbase.GLBtnBlendFunc;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.gui.RC;

public class LensBtn implements UiGLBase, GLViewBaseInf, HandlerRunnable.OnRemoveHandler {

    private LensBtnInf mInf;
    GLBtnBlendFunc mLensBtn = new GLBtnBlendFunc(this);

    interface LensBtnInf extends CtxInf {
        void onLensBtnClicked();
    }

    public LensBtn(LensBtnInf inf) {
        mInf = inf;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        getSCInf().removePostRunnable(runnable);
    }

    @Override
    public GLViewBase getGLView() {
        return mLensBtn;
    }

    @Override
    public void init() {
        setLensBtn();

        mLensBtn.setVisible(View.GONE);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void load() {
        setLensBtn();
    }

    @Override
    public void unload() {

    }

    @Override
    public void unbind() {
        mLensBtn.onUnbind();
    }

    @Override
    public void onClick() {
        // A click sound plays before the owner is notified; long clicks are not consumed, since
        // onLongClick returns false.
        mInf.getSCInf().playSoundEffect(0);
        mInf.onLensBtnClicked();
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void onPressed(boolean pressed) {
        mLensBtn.setPressed(pressed);
    }

    @Override
    public void setDegree(int degree) {

    }

    public void onGLSurfaceViewInitialized(Position root) {
        setLensBtnPosParam(false, false);
        mLensBtn.setRotatable(true);
        mLensBtn.setContentsDescription(R.id.acc_lens_btn, getSCInf().getActCtx().getResources().getString(R.string.google_lens));

        mInf.getSCInf().getGLCtx().addComponentDirect(mLensBtn);
    }

    public void setVisibility(int visibility) {
        mLensBtn.setVisible(visibility);
    }

    public boolean isVisible() {
        return mLensBtn.isVisible();
    }

    public void setLensBtn() {
        int normal = R.drawable.btn_camera_googlelens_normal;
        int press = R.drawable.btn_camera_googlelens_pressed;
        // The pressed image serves for both the pressed and the selected state.
        int select = R.drawable.btn_camera_googlelens_pressed;
        int disable = 0;

        mLensBtn.setImageSrcAndBg(disable, normal, press, select);
    }

    public void setLensBtnPosParam(boolean isFrontCamera, boolean isDualView) {
        GLPosParam plp = mLensBtn.getPosParam();
        // The button is square and sized from the normal drawable's intrinsic height, so the
        // margins follow that asset.
        final int size = getBtnSize();
        final int vBottomPos = isFrontCamera ? getUpPos(size) : getDownPos(size);
        final int rightPos = RC.get(mInf).getSizeByPercentage(false, 0.050F);

        plp.setSize(size, size);
        plp.addRule(GLPosParam.ALIGN.PARENT_BOTTOM, GLPosParam.ALIGN.PARENT_RIGHT);
        plp.setMargin(0, 0, rightPos, vBottomPos);
        mLensBtn.setPosParam(plp);

        // Only dual view fades the button in, from alpha 0 to 1 over 300 ms; other calls only move
        // it.
        if (isDualView) {
            mLensBtn.startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.ALPHA, 300L, null);
        }
    }

    public int getBtnSize() {
        return mInf.getSCInf().getActCtx().getDrawable(R.drawable.btn_camera_googlelens_normal).getIntrinsicHeight();
    }

    /**
     * Preview bottom margin plus half of what getSizeP(true, 0.068F) exceeds the size: with margin
     * 200, that value 150 and size 100, 200 + 25 = 225.
     */
    public int getUpPos(int size) {
        return RC.get(mInf.getSCInf().getActCtx()).getSizeByPercentage(true, RC.get(mInf.getSCInf().getActCtx()).getPreviewBottomMarginRatio())
                + (RC.get(mInf.getSCInf().getActCtx()).getSizeP(true, 0.068F) - size) / 2;
    }

    /**
     * With margin 200, getSizeP(true, 0.061F) at 130 and size 100, this gives 200 - 15 - 100 = 85.
     */
    public int getDownPos(int size) {
        return RC.get(mInf.getSCInf().getActCtx()).getSizeByPercentage(true, RC.get(mInf.getSCInf().getActCtx()).getPreviewBottomMarginRatio())
                - (RC.get(mInf.getSCInf().getActCtx()).getSizeP(true, 0.061F) - size) / 2 - size;
    }
}
