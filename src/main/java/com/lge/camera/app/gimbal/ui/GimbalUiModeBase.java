/*
 * Manages three mutually exclusive gimbal mode buttons. Each button's tag holds the mode string
 * passed to onModeClicked, and a click selects only the buttons whose tag equals the clicked one.
 * The FPV button starts selected. Rotation, visibility and enabled state are always applied to all
 * three buttons together.
 */
package com.lge.camera.app.gimbal.ui;

import android.view.View;
import android.view.ViewGroup;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.components.RotateView;
import com.lge.camera.util.AnimationUtil;

import java.util.ArrayList;

public class GimbalUiModeBase implements GimbalUiAreaInf {
    public interface GimbalUiModeInf extends CtxInf {
        void onModeClicked(String servoMode);
    }

    protected GimbalUiModeInf mInf = null;

    protected ArrayList<RotateView> mGimbalModeBtns = new ArrayList<>();

    public GimbalUiModeBase(GimbalUiModeInf inf, ViewGroup parent) {
        mInf = inf;

        View.OnClickListener clickListener = makeClickListener();

        RotateView fpvModeBtn = (RotateView) parent.findViewById(R.id.gimbal_mode_fpv);
        // Tags must be distinct Strings: the click listener casts the tag to String for the
        // callback and picks the selected button by tag equality.
        fpvModeBtn.setTag("0");
        fpvModeBtn.setSelected(true);
        fpvModeBtn.setOnClickListener(clickListener);
        mGimbalModeBtns.add(fpvModeBtn);

        RotateView followModeBtn = (RotateView) parent.findViewById(R.id.gimbal_mode_follow);
        followModeBtn.setTag("1");
        followModeBtn.setSelected(false);
        followModeBtn.setOnClickListener(clickListener);
        mGimbalModeBtns.add(followModeBtn);

        RotateView panFollowModeBtn = (RotateView) parent.findViewById(R.id.gimbal_mode_pan_follow);
        panFollowModeBtn.setTag("3");
        panFollowModeBtn.setSelected(false);
        panFollowModeBtn.setOnClickListener(clickListener);
        mGimbalModeBtns.add(panFollowModeBtn);
    }

    @Override
    public void release() {
        // After clearing, setDegree, show and setEnable become no-ops, and clicks no longer change
        // any selection.
        mGimbalModeBtns.clear();
    }

    @Override
    public void setDegree(int degree) {
        for (RotateView modeBtn : mGimbalModeBtns) {
            modeBtn.setDegree(degree, true);
        }
    }

    @Override
    public void show(boolean isShow, boolean withAnim) {
        if (withAnim) {
            for (RotateView btn : mGimbalModeBtns) {
                AnimationUtil.startShowingAnimation(btn, isShow, 300l, null, false);
            }
        } else {
            // INVISIBLE keeps the buttons' space in the layout while they are hidden.
            int visibleFlag = ViewGroup.INVISIBLE;
            if (isShow) {
                visibleFlag = ViewGroup.VISIBLE;
            }
            for (RotateView btn : mGimbalModeBtns) {
                btn.setVisibility(visibleFlag);
            }
        }
    }

    @Override
    public void setEnable(boolean isEnabled) {
        for (View btn : mGimbalModeBtns) {
            btn.setEnabled(isEnabled);
        }
    }

    protected View.OnClickListener makeClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before the selection is updated, so it sees the previous
                // button still selected.
                mInf.onModeClicked((String) view.getTag());
                for (View btn : mGimbalModeBtns) {
                    btn.setSelected(btn.getTag().equals(view.getTag()));
                }
            }
        };
    }
}
