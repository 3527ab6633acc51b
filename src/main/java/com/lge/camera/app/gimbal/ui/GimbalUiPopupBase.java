/*
 * Shows a popup made of a Lottie animation and a text line inside one wrapper view. showModePopup
 * fades the wrapper in, loads and plays the named animation, and sets the text. setDegree turns
 * the wrapper upside down only for 180, keeping it upright at any other angle. release nulls all
 * three views, after which showModePopup and the non-animated show do nothing.
 */
package com.lge.camera.app.gimbal.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lge.camera.R;
import com.lge.camera.util.AnimationUtil;

public class GimbalUiPopupBase implements GimbalUiInf {
    private View mWrapper = null;
    private LottieAnimationView mImg = null;
    private TextView mText = null;

    public GimbalUiPopupBase(ViewGroup parent) {
        mWrapper = parent.findViewById(R.id.gimbal_popup_wrapper);
        mImg = (LottieAnimationView) mWrapper.findViewById(R.id.gimbal_popup_img);
        mText = (TextView) mWrapper.findViewById(R.id.gimbal_popup_text);
    }

    @Override
    public void release() {
        mWrapper = null;
        mImg = null;
        mText = null;
    }

    @Override
    public void setDegree(int degree) {
        if (mWrapper != null) {
            // Only two orientations are used: 90 or 270 give 0, so the popup is never shown
            // sideways.
            mWrapper.setRotation(degree == 180 ? 180 : 0);
        }
    }

    @Override
    public void show(boolean isShow, boolean withAnim) {
        if (withAnim) {
            AnimationUtil.startShowingAnimation(mWrapper, isShow, 300l, null, false);
        } else {
            if (mWrapper != null) {
                mWrapper.setVisibility(isShow ? ViewGroup.VISIBLE : ViewGroup.INVISIBLE);
            }
        }
    }

    /**
     * animName is handed to Lottie as an animation name; text replaces the previous message.
     */
    public void showModePopup(String animName, String text) {
        if (mWrapper == null || mText == null || mImg == null) {
            return;
        }

        // The fade-in starts before the animation is loaded, so it plays while the popup is
        // appearing.
        AnimationUtil.startShowingAnimation(mWrapper, true, 300l, null, false);
        mImg.setAnimation(animName);
        mImg.playAnimation();
        mText.setText(text);
    }
}
