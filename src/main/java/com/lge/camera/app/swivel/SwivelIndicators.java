/*
 * Keeps two parallel GL indicator containers built from the same indicator id list: the inherited
 * mGLIndi and mGLIndi_swivel. A boolean flag decides which container getGLView hands out. Hide,
 * visibility and unbind calls go first to the superclass and then to the swivel container.
 */
package com.lge.camera.app.swivel;

import com.lge.camera.gl.component.indicator.GLIndicator;
import com.lge.camera.gl.component.indicator.GLIndicatorItem;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.ui.Indicators;
import com.lge.camera.util.DP;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class SwivelIndicators extends Indicators {
    /**
     * The second indicator container, which mirrors mGLIndi item for item. It is null before init
     * and after unbind, which is why the methods below check it.
     */
    protected GLIndicator mGLIndi_swivel = null;
    /**
     * Set only through setIndicatorSwivelMode. While it is false, getGLView returns mGLIndi.
     */
    protected boolean mIndicatorSwivelState = false;

    public SwivelIndicators(IndicatorsInf inf) {
        super(inf);
    }

    public void init() {
        // Both containers are created before initIndicatorListAndLayout. initIndicatorItems calls
        // removeAll on both of them without a null check.
        this.mGLIndi = new GLIndicator(this);
        this.mGLIndi_swivel = new GLIndicator(this);
        initIndicatorListAndLayout();
    }

    public void unbind() {
        super.unbind();
        if (this.mGLIndi_swivel != null) {
            this.mGLIndi_swivel.onUnbind();
            this.mGLIndi_swivel = null;
        }
    }

    public void setIndicatorSwivelMode(boolean enable) {
        this.mIndicatorSwivelState = enable;
    }

    public GLViewBase getGLView() {
        return this.mIndicatorSwivelState ? this.mGLIndi_swivel : this.mGLIndi;
    }

    protected void initIndicatorItems() {
        int indi_size = this.mIndicatorIdList.size();
        int defaultIconSize = RC.get(this.mInf).getSizeByPercentage(true, 0.008f);
        Position bound = this.mInf.getSCInf().getGLCtx().getScreenBound();
        int reverseSize = Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), true, this.mInf.getSCInf().isSwivelState())[1];
        // Scales the default icon size by the screen bound width over the second LCD dimension.
        // For example, a default of 20, a width of 1080 and an LCD value of 2160 give 10.0.
        float deviceIconSize = (((float) defaultIconSize) * bound.width) / ((float) reverseSize);
        this.mGLIndi.removeAll();
        this.mGLIndi_swivel.removeAll();
        // Each id gets two separate items with the same index, id, texture and size, and both
        // start hidden. The texture is registered once per id, even though two items use it.
        for (int i = 0; i < indi_size; i++) {
            int textureId = getIndiDefaultDrawable(((Integer) this.mIndicatorIdList.get(i)).intValue());
            DP.get(this.mInf).regDrawable(textureId);
            GLIndicatorItem item = new GLIndicatorItem(i, ((Integer) this.mIndicatorIdList.get(i)).intValue(), textureId, deviceIconSize);
            item.setVisible(false);
            this.mGLIndi.addItem(item);
            GLIndicatorItem item_swivel = new GLIndicatorItem(i, ((Integer) this.mIndicatorIdList.get(i)).intValue(), textureId, deviceIconSize);
            item_swivel.setVisible(false);
            this.mGLIndi_swivel.addItem(item_swivel);
        }
    }

    public void hideAllIndicator() {
        super.hideAllIndicator();
        if (this.mGLIndi_swivel != null) {
            this.mGLIndi_swivel.hideAllItems();
        }
    }

    public void setIndicatorLayoutVisibility(int visibility) {
        super.setIndicatorLayoutVisibility(visibility);
        if (this.mGLIndi_swivel != null) {
            this.mGLIndi_swivel.setVisible(visibility);
        }
    }

    /**
     * Deletes textures only in the swivel container and does not call the superclass.
     */
    public void deleteTexture() {
        if (this.mGLIndi_swivel != null) {
            this.mGLIndi_swivel.deleteAllTexture();
        }
    }
}
