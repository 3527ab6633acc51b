/*
 * Callbacks and layout queries that the focus widgets need from their host context.
 */
package com.lge.camera.ui.focusUi;

import com.lge.camera.app.CtxInf;

public interface FocusUiInf extends CtxInf {
    int getAeBarBottomMargin();

    boolean isFocusSwivelMode();

    void onMfBarValueChanged(int value);

    void onMfBtnClicked(boolean isStart);

    void onTouchFocusBtnClicked();
}
