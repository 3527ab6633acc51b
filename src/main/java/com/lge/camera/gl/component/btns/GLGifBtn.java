/*
 * Keeps a GIF button's accessibility label in step with layout.
 */
package com.lge.camera.gl.component.btns;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;

public class GLGifBtn extends GLBtn {
    public GLGifBtn(GLViewBaseInf inf) {
        super(inf);
    }

    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);
        // Each layout update resets the description to the GIF label, a space, then the localised
        // word for button.
        setContentsDescription(R.id.acc_btn_gif, getSCInf().getActCtx().getString(R.string.sp_create_gif_SHORT) + " " + getSCInf().getActCtx().getString(R.string.button));
    }
}
