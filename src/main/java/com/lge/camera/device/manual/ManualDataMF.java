/*
 * Builds the step lists that the ManualData base keeps under "key_manual_focus_step". The lists
 * are the same for every camera, so cameraId is never read. loadData therefore works even without
 * camera parameters.
 */
package com.lge.camera.device.manual;

import com.lge.camera.app.CtxInf;
import com.lge.camera.device.focus.FocusBaseImpl;

/**
 * Manual focus steps 0 to 60 (the focus bar's 0 to 20, three steps each), labelled every ten.
 * "-1" is automatic focus.
 */
public class ManualDataMF extends ManualData {
    public static final int MAX_STEP = 60;

    public ManualDataMF(FocusBaseImpl focus) {
        // A null focus passes a null context interface on to the base class.
        this(focus == null ? null : focus.mInf);
    }

    ManualDataMF(CtxInf inf) {
        super(inf, "key_manual_focus_step", "-1");
    }

    /**
     * Steps carry no label of their own, so the button shows the step number.
     */
    @Override
    public String getUserInfoValue() {
        // The default "-1" shows the automatic label; any other step shows its own value string,
        // for example "25".
        return isDefaultValue() ? getAutoInfoValue() : mValueString;
    }

    @Override
    public String getAutoInfoValue() {
        return AUTO_INFO;
    }

    @Override
    protected void makeList(int cameraId) {
        mValueArray = new String[MAX_STEP + 1];
        mEntryArray = new String[MAX_STEP + 1];
        for (int i = 0; i <= MAX_STEP; i++) {
            mValueArray[i] = Integer.toString(i);
            // For example, i = 30 gets the label "30" and i = 31 an empty label, while every step
            // keeps a numeric value.
            mEntryArray[i] = i % 10 == 0 ? Integer.toString(i) : "";
        }
    }

    /**
     * Without parameters only the lists are built; the focus screen has no saved step.
     */
    @Override
    public void loadData(com.lge.camera.device.CameraParameters param) {
        if (param == null) {
            makeList(0);
            return;
        }
        super.loadData(param);
    }
}
