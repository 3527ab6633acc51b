/*
 * Builds a GL button group from a nine-patch background button and a centred multi-line label
 * showing the peaking title. Both children are created in the constructor but joined to the group
 * only when a parent is set, and removed when the parent is cleared. setPosParam sizes the
 * background to the whole group and the label to 80% of its width. The pressed and selected states
 * switch the label between the pressed and white text colours.
 */
package com.lge.camera.gl.component.manual;

import android.graphics.Bitmap;
import android.text.Layout;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLMultiLineText;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.RenderingInterface;
import com.lge.camera.util.Utils;

public class  GLFocusPeakButton extends GLViewGroup {
    private GLBtn mBgImg = null;
    private GLMultiLineText mItemName = null;

    public GLFocusPeakButton(GLViewBaseInf inf) {
        super(inf);
        createLayoutComp();
    }

    /**
     * The label starts at text size 11; setItemNameTextSize can change it later.
     */
    protected void createLayoutComp() {
        mBgImg = new GLBtn(mInf);
        mItemName = new GLMultiLineText(mInf);
        mItemName.setText(mInf.getSCInf().getActCtx().getString(R.string.manual_peaking_title));
        mItemName.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        mItemName.setTextColor(getSCInf().getActCtx().getColor(R.color.camera_white_txt));
        mItemName.setTextSize(11);
    }

    @Override
    public void setParent(RenderingInterface p) {
        super.setParent(p);
        // A null parent detaches both children; a non-null one adds them to the group.
        if (p == null) {
            removeAllViews();
        } else {
            addView(mBgImg);
            addView(mItemName);
        }
    }

    @Override
    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);

        // The background fills the group with no margins and carries the accessibility id and the
        // peaking title as its description.
        GLPosParam param = mBgImg.getPosParam();
        param.setSize(getPosParam().mWidth, getPosParam().mHeight);
        param.setMargin(0, 0, 0, 0);
        mBgImg.setPosParam(param);
        mBgImg.setContentsDescription(R.id.acc_manual_focus_peaking, getSCInf().getActCtx().getString(R.string.manual_peaking_title));

        GLPosParam param2 = mItemName.getPosParam();
        // For example, a 200-pixel-wide group gives a 160-pixel label, centred over the
        // background.
        param2.setSize(((int) (getPosParam().mWidth * 0.8f)),
                getPosParam().mHeight);
        param2.addRule(GLPosParam.ALIGN.CENTER);
        param2.setMargin(0, 0, 0, 0);
        mItemName.setPosParam(param2);
    }

    /**
     * The normal and selected states use the same drawable, sized 54.5 by 31 dp and converted to
     * pixels.
     */
    public void setBgBtns() {
        mBgImg.setNinePatchImgSrc(R.drawable.btn_manual_drum_wheel_peak_normal,
                (int) Utils.dpToPx(mInf.getSCInf().getActCtx(), 54.5f),
                (int) Utils.dpToPx(mInf.getSCInf().getActCtx(), 31));
        mBgImg.setNinePatchSelectedImgSrc(R.drawable.btn_manual_drum_wheel_peak_normal,
                (int) Utils.dpToPx(mInf.getSCInf().getActCtx(), 54.5f),
                (int) Utils.dpToPx(mInf.getSCInf().getActCtx(), 31));
    }

    @Override
    public void setVisible(int vis) {
        super.setVisible(vis);
        if (mBgImg != null) {
            mBgImg.setVisible(vis);
        }
        if (mItemName != null) {
            mItemName.setVisible(vis);
        }
    }

    /**
     * The bitmap goes to the background button, not to the group.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        mBgImg.setImageBitmap(bm);
    }

    public void setItemNameTextSize(float value) {
        mItemName.setTextSize(value);
    }

    @Override
    public void setPressed(boolean isPressed) {
        // While selected, the button keeps its pressed look even after the touch is released.
        if (isPressed || isSelected()) {
            isPressed = true;
        } else {
            isPressed = false;
        }
        super.setPressed(isPressed);

        mItemName.setTextColor(getSCInf().getActCtx().getColor(isPressed ? R.color.camera_pressed_txt : R.color.camera_white_txt));
    }

    /**
     * Only the label colour follows here; the pressed state is not touched.
     */
    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        mItemName.setTextColor(getSCInf().getActCtx().getColor(isSelected ? R.color.camera_pressed_txt : R.color.camera_white_txt));
    }
}
