// Stand-in for ArcSoft's native animal-avatar engine (com.arcsoft.arcsoftjni.ArcSoftAvatarEngine, JNI).
// There is no face tracker or renderer here: templates load (progress 0 then 100) when their file exists,
// process finds no face (non-zero return) and render draws nothing.
package com.arcsoft.arcsoftjni;

import android.content.Context;

import java.io.File;

public class ArcSoftAvatarEngine {
    private static final long OK = 0;
    private static final long ERR_NOT_INIT = 5;
    private static final long ERR_FILE = 4098;
    private static final long NO_FACE = 1;

    public interface LoadProgressCallBack {
        void callBack(int process);
    }

    private LoadProgressCallBack mLoadProgressCallBack;
    private boolean mInitialized = false;

    public ArcSoftAvatarEngine(Context context) {
    }

    public long initialize(String workDir, String animalDir, int maxFaceCount) {
        mInitialized = true;
        return OK;
    }

    public void setLoadProgressCallBack(LoadProgressCallBack callBack) {
        mLoadProgressCallBack = callBack;
    }

    public long setTemplate(String templatePath) {
        if (!mInitialized) {
            return ERR_NOT_INIT;
        }
        if (templatePath == null || !new File(templatePath).exists()) {
            return ERR_FILE;
        }
        if (mLoadProgressCallBack != null) {
            mLoadProgressCallBack.callBack(0);
            mLoadProgressCallBack.callBack(100);
        }
        return OK;
    }

    public void setDevicesOrientation(int orientation) {
    }

    public long process(ArcSoftOffscreen frame, int orientation, boolean mirror) {
        return mInitialized ? NO_FACE : ERR_NOT_INIT;
    }

    public void setRenderScene(boolean autoMode, float scale) {
    }

    public long render(int width, int height, int degree, boolean clear, Object extra0, Object extra1) {
        return mInitialized ? OK : ERR_NOT_INIT;
    }

    public void releaseRender() {
    }

    public void uninitialize() {
        mInitialized = false;
    }
}
