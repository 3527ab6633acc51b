/*
 * Holds the owner interface and the current degree that subclasses read; setDegree here only
 * stores the value, and subclasses such as InitGuideMgr add the turning of their views.
 */
package com.lge.camera.dialog.initGuide;

import com.lge.camera.app.CtxInf;

/**
 * Base of the guide managers: the owner they report to and the degree the guides turn to.
 */
public class InitialGuideManagerBase {
    /**
     * The owner of the guides: told which guide page the user selected, and asked whether the
     * current mode wants its guide button.
     */
    public interface InitGuideInf extends CtxInf {
        void onPageSelected(int nextIndex);

        boolean isNeedToShowInitGuideButton();
    }

    protected final InitGuideInf mInf;
    /**
     * Stays 0 until the first setDegree.
     */
    protected int mDegree = 0;

    public InitialGuideManagerBase(InitGuideInf inf) {
        mInf = inf;
    }

    public void setDegree(int degree) {
        mDegree = degree;
    }
}
