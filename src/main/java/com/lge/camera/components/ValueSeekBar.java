/*
 * Builds a horizontal row of label, SeekBar and value text in code, and relays the inner bar's
 * events to one OnValueSeekBarChangeListener. Every progress change rewrites the value text. While
 * the user drags, the text is shown and any hide pending from removeTextDelayed is cancelled, so
 * it stays up during a touch and disappears only after a hide is posted again. setBarMargins needs
 * layout params from a parent, so it works only after the bar has been added.
 */
package com.lge.camera.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar with a label before it and the value it shows (the progress divided by the divide
 * value) after it. It adds itself at the bottom of the parent it is made with.
 */
public class ValueSeekBar extends LinearLayout {
    /**
     * fromTouch is true while a touch on the bar is being tracked; fromUser is the SeekBar's own
     * flag.
     */
    public interface OnValueSeekBarChangeListener {
        void onProgressChanged(ValueSeekBar seekBar, int progress, boolean fromTouch, boolean fromUser);

        void onStartTrackingTouch(ValueSeekBar seekBar);

        void onStopTrackingTouch(ValueSeekBar seekBar);
    }

    private final SeekBar mSeekBar;
    private final TextView mLabel;
    private final TextView mValueText;
    /**
     * Never below 1, so getShowingValueByProgress cannot divide by zero.
     */
    private int mDivideValue = 1;
    private boolean mIsTracking = false;
    private OnValueSeekBarChangeListener mListener = null;
    private final Runnable mHideTextRunnable = new Runnable() {
        @Override
        public void run() {
            mValueText.setVisibility(View.INVISIBLE);
        }
    };

    public ValueSeekBar(Context context, int type, ViewGroup parent) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLabel = new TextView(context);
        mSeekBar = new SeekBar(context);
        mValueText = new TextView(context);
        addView(mLabel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the bar take all the space left between the label and the
        // value text.
        addView(mSeekBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        addView(mValueText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mValueText.setText(String.valueOf(getShowingValueByProgress(progress)));
                // This happens only during a drag: a programmatic setProgress updates the text but
                // leaves its visibility as it is.
                if (mIsTracking) {
                    removeCallbacks(mHideTextRunnable);
                    mValueText.setVisibility(View.VISIBLE);
                }
                if (mListener != null) {
                    mListener.onProgressChanged(ValueSeekBar.this, progress, mIsTracking, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsTracking = true;
                if (mListener != null) {
                    mListener.onStartTrackingTouch(ValueSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsTracking = false;
                if (mListener != null) {
                    mListener.onStopTrackingTouch(ValueSeekBar.this);
                }
            }
        });
        // With a null parent the bar is not attached, and setBarMargins has no effect until it is
        // added elsewhere.
        if (parent != null) {
            parent.addView(this);
        }
    }

    public void setOnValueSeekBarChangeListener(OnValueSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setBarMargins(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof android.widget.RelativeLayout.LayoutParams) {
            ((android.widget.RelativeLayout.LayoutParams) lp).addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (lp instanceof android.widget.FrameLayout.LayoutParams) {
            ((android.widget.FrameLayout.LayoutParams) lp).gravity = Gravity.BOTTOM;
        }
        // RelativeLayout and FrameLayout params are both margin params, so setLayoutParams below
        // also applies the bottom rule or gravity set above. With no params, nothing changes.
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).setMargins(left, top, right, bottom);
            setLayoutParams(lp);
        }
    }

    public void setDivideValue(int divideValue) {
        // A divisor of 0 or below falls back to 1.
        mDivideValue = divideValue <= 0 ? 1 : divideValue;
    }

    public int getShowingValueByProgress(int progress) {
        // Integer division truncates: progress 25 with divide value 10 shows 2.
        return progress / mDivideValue;
    }

    public void setSeekBarDescription(String description) {
        mSeekBar.setContentDescription(description);
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    public void setLabelDrawableReflector(Drawable drawable) {
        mLabel.setBackground(drawable);
    }

    public void setTextVisibility(int visibility) {
        mValueText.setVisibility(visibility);
    }

    /**
     * Hides the value text after the delay, counted from the last call.
     */
    public void removeTextDelayed(int delay) {
        // Removing first keeps only one hide pending, so repeated calls push the hide further out.
        removeCallbacks(mHideTextRunnable);
        postDelayed(mHideTextRunnable, delay);
    }

    public void setMax(int max) {
        mSeekBar.setMax(max);
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    public void setProgressDrawable(Drawable drawable) {
        mSeekBar.setProgressDrawable(drawable);
    }
}
