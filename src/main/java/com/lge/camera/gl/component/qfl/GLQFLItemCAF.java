/*
 * A plain, non-expanding quick button with one message and one accessibility description, so every
 * tap selects that same message.
 */
package com.lge.camera.gl.component.qfl;

import com.lge.camera.R;
import com.lge.camera.ui.qfl.QFLBtns;

public class GLQFLItemCAF extends GLQFLItem {
    public GLQFLItemCAF(QFLBtns.QflBtnInf btnItf) {
        super(R.drawable.btn_quickbutton_caf_button, 20, btnItf, new int[] {212},
                new int[] {R.string.camera_accessibility_caf_button}, EXPAND.NONE, R.id.acc_qfl_caf, null);
    }
}
