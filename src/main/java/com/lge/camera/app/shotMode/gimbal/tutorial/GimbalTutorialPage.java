/*
 * Base for one tutorial page, tying page content to a shared showcase view: selecting the page
 * hands the subclass's showcase to that view, and leaving or rotating do nothing unless a subclass
 * overrides them.
 */
package com.lge.camera.app.shotMode.gimbal.tutorial;

import com.lge.camera.app.gimbal.tutorial.GimbalShowcase;
import com.lge.camera.app.gimbal.tutorial.GimbalShowcaseView;

public abstract class GimbalTutorialPage {

    protected GimbalShowcaseView mShowcaseView = null;

    public GimbalTutorialPage(GimbalShowcaseView view) {
        mShowcaseView = view;
    }

    public abstract void onBindViewHolder(GimbalPageViewHolder holder);
    public abstract GimbalShowcase getShowcase();

    public void onPageSelected() {
        mShowcaseView.setShowcase(getShowcase());
    }

    public void onPageLeaved(boolean needVisibility) {

    }

    /**
     * Clears the view reference, so onPageSelected must not run after release.
     */
    public void release() {
        mShowcaseView = null;
    }

    public void setDegree(int degree) {

    }
}
