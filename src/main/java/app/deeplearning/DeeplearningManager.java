/*
 * Holds one Deeplearning SDK object in sdk and forwards each public call to it unchanged,
 * returning its result where there is one.
 */
package app.deeplearning;

import android.content.Context;

import com.valleto.deeplearning.sdk.Deeplearning;
import com.valleto.deeplearning.session.config.ARGDLResultInfo;
import com.valleto.deeplearning.session.config.a_2;
import com.valleto.deeplearning.session.config.b;

import java.util.ArrayList;

public class DeeplearningManager {

    private Deeplearning sdk;

    public DeeplearningManager(Context context, boolean isDebugMode) {
        // initSdk must run first: setEnabled and every other method use sdk, which stays null
        // until initSdk assigns it.
        initSdk(context);
        // The flag passed to setEnabled is the constructor's isDebugMode value.
        setEnabled(isDebugMode);
    }

    private void initSdk(Context ctx) {
        sdk = Deeplearning.c();
        sdk.a(ctx);
    }

    public void release() {
        this.sdk.a();
    }

    public void setConfig(a_2 settings) {
        sdk.a(settings);
    }

    public void setEnabled(boolean enable) {
        sdk.a(enable);
    }

    public boolean hasModel(b processType) {
        return sdk.a(processType);
    }

    public boolean processImage(b processType, int frameWidth, int frameHeight) {
        return sdk.a(processType, frameWidth, frameHeight);
    }

    public void start() {
        sdk.b();
    }

    public void submit(b processType) {
        sdk.b(processType);
    }

    public ArrayList<ARGDLResultInfo> getResults(b processType) {
        return sdk.c(processType);
    }
}
