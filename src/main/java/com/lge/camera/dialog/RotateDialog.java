/*
 * Shows a view as a modal overlay inside the activity's content view. create wraps the view in a
 * RotateLayout, centres it on a full-screen dimmed FrameLayout cover and attaches the cover;
 * setDegree turns the layout now or on the next create; close detaches the cover and clears the
 * references. Dismissal takes two steps: onDismiss only notifies mInf, so the dialog stays on
 * screen until close runs. Subclasses supply the view and use the protected helpers for buttons,
 * focus and the check box.
 */
package com.lge.camera.dialog;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.util.CamLog;

/**
 * Base of the in-app dialogs: the dialog view is shown over the camera screen on a dimmed cover,
 * in a layout that turns with the device. A button ends the dialog through onDismiss(), which asks
 * the owner (DialogMgrInf) to dismiss; DialogMgr then closes the view.
 */
public class RotateDialog {
    /**
     * Owner: create reaches the activity through it, and onDismiss tells it of dismissal.
     */
    protected final DialogMgrInf mInf;
    /**
     * Set by setView and create, and null again after close.
     */
    protected View mView = null;
    /**
     * Follows the box added by setCheckBox; it starts false, so the box starts unchecked unless a
     * subclass sets it first.
     */
    protected boolean mDoNotShowAgain = false;
    /**
     * Full-screen dim layer; isShowing and close both test whether it has a parent.
     */
    private FrameLayout mCover = null;
    private RotateLayout mRotateLayout = null;
    /**
     * Last degree given to setDegree, kept so that a layout built later by create starts at that
     * angle.
     */
    private int mDegree = 0;

    public RotateDialog(DialogMgrInf inf) {
        mInf = inf;
    }

    /**
     * Sets the dialog's view; with a check box it gets a "do not show again" box, with a single
     * button the cancel button is hidden.
     */
    protected void setView(View view, boolean hasCheckBox, boolean oneButton) {
        mView = view;
        if (oneButton) {
            setOneButtonLayout(view, true);
        }
    }

    protected void setOneButtonLayout(View view, boolean oneButton) {
        if (view == null) {
            return;
        }
        // A view without a cancel_button is left as it is; passing false makes a hidden button
        // visible again.
        View cancel = view.findViewById(R.id.cancel_button);
        if (cancel != null) {
            cancel.setVisibility(oneButton ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Adds the "do not show again" box (checked as mDoNotShowAgain) to the dialog view.
     */
    protected void setCheckBox(View view, boolean activated) {
        // Only a LinearLayout gets the box, appended as its last child; any other view, or
        // activated false, leaves the view unchanged.
        if (!activated || !(view instanceof LinearLayout)) {
            return;
        }
        CheckBox checkBox = new CheckBox(view.getContext());
        checkBox.setChecked(mDoNotShowAgain);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mDoNotShowAgain = isChecked;
            }
        });
        ((LinearLayout) view).addView(checkBox);
    }

    /**
     * Keypad focus: the first button takes focus, and the two lead to each other.
     */
    protected void setFocus(Button first, Button second, boolean firstIsDefault) {
        if (first == null || second == null) {
            return;
        }
        // Right from first leads to second and left from second leads back to first; other
        // directions keep their defaults.
        first.setNextFocusRightId(second.getId());
        second.setNextFocusLeftId(first.getId());
        (firstIsDefault ? first : second).requestFocus();
    }

    protected void create(View view, boolean cancelOnOutside, boolean oneButton) {
        create(view, cancelOnOutside, oneButton, false);
    }

    /**
     * Puts the view on screen over a dimmed cover; a touch on the cover dismisses the dialog only
     * when cancelOnOutside.
     */
    protected void create(View view, boolean cancelOnOutside, boolean oneButton, boolean hasCheckBox) {
        if (view == null) {
            return;
        }
        mView = view;
        if (oneButton) {
            setOneButtonLayout(view, true);
        }
        // Attached to the activity's content frame, not a separate window, so it draws over the
        // camera views in the same tree.
        ViewGroup root = (ViewGroup) mInf.getSCInf().getAct().findViewById(android.R.id.content);
        if (root == null) {
            CamLog.w("CameraApp", "RotateDialog no content view");
            // mView is already set here but nothing is attached, so isShowing stays false.
            return;
        }
        mCover = new FrameLayout(view.getContext());
        // Black at alpha 0x99 (153 of 255, about 60 percent) dims the camera screen behind.
        mCover.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        // Clickable, so every touch on the cover is consumed and never reaches the screen below,
        // even when cancelOnOutside is false.
        mCover.setClickable(true);
        final boolean cancelable = cancelOnOutside;
        mCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    onDismiss();
                }
            }
        });
        mRotateLayout = new RotateLayout(view.getContext());
        view.setBackgroundColor(Color.rgb(0x30, 0x30, 0x30));
        // Makes taps inside the dialog stop at its view instead of reaching the cover's click
        // listener, which could dismiss it.
        view.setClickable(true);
        mRotateLayout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mCover.addView(mRotateLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(mCover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Applies a degree that was set before the layout existed.
        mRotateLayout.rotateLayout(mDegree);
        // Hooks for subclasses, run once the view is attached; both are empty here.
        notifyFocusingFinished(view);
        setNextFocusID(view.getId());
    }

    protected void notifyFocusingFinished(View dialog) {
    }

    protected void setNextFocusID(int viewID) {
    }

    public void setDegree(int degree) {
        mDegree = degree;
        // Before create or after close, only the stored degree changes.
        if (mRotateLayout != null) {
            mRotateLayout.rotateLayout(degree);
        }
    }

    public boolean isShowing() {
        return mCover != null && mCover.getParent() != null;
    }

    /**
     * The dialog's end as the user asks it: the owner decides what follows.
     */
    public boolean onDismiss() {
        // Does not close the view; it stays up until the owner's handling ends in close. Always
        // reports the request as handled.
        mInf.onDialogDismiss();
        return true;
    }

    /**
     * Takes the view off the screen.
     */
    public void close() {
        if (mCover != null && mCover.getParent() != null) {
            ((ViewGroup) mCover.getParent()).removeView(mCover);
        }
        // With the fields cleared, a second call does nothing but clear them again.
        mCover = null;
        mRotateLayout = null;
        mView = null;
    }
}
