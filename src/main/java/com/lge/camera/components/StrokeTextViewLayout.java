/*
 * Renders outlined text by stacking two TextViews built from the same attributes: a stroke-painted
 * view underneath and a plain view on top. The text, appearance and selection setters forward to
 * both views so they stay aligned. Text color goes only to the plain view, because the stroke view
 * takes its color from attributes. Text size is read from the plain view and line height from the
 * stroke view.
 */
package com.lge.camera.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;

public class StrokeTextViewLayout extends RelativeLayout {
    private final TextView mTextView;
    private final StrokeTextView mStrokeTextView;

    private class StrokeTextView extends TextView {
        public StrokeTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Rotatable);
            // If no attributes are obtained, this view keeps its default fill paint and color.
            if (typedArray == null) {
                return;
            }
            // Stroke color and stroke width entries of the Rotatable attributes
            int color = typedArray.getColor(27, 0);
            // Both values default to 0, so with no values set the stroke is transparent and has
            // zero width.
            float strokeWidth = typedArray.getDimension(28, 0.0f);
            getPaint().setStyle(Paint.Style.STROKE);
            setTextColor(color);
            getPaint().setStrokeWidth(strokeWidth);
            // Returns the TypedArray to the shared pool, so it must not be read after this.
            typedArray.recycle();
        }
    }

    public StrokeTextViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mStrokeTextView = new StrokeTextView(context, attrs);
        this.mTextView = new TextView(context, attrs);
        // The order matters: the plain view is added last, so it draws over the outline.
        addView(this.mStrokeTextView);
        addView(this.mTextView);
    }

    public float getTextSize() {
        return this.mTextView.getTextSize();
    }

    public void setText(int resid) {
        this.mStrokeTextView.setText(resid);
        this.mTextView.setText(resid);
    }

    public void setText(String text) {
        this.mStrokeTextView.setText(text);
        this.mTextView.setText(text);
    }

    public void setText(SpannableString text) {
        this.mStrokeTextView.setText(text);
        this.mTextView.setText(text);
    }

    /**
     * Only the fill layer changes; the outline keeps the color read from attributes.
     */
    public void setTextColor(int color) {
        this.mTextView.setTextColor(color);
    }

    public void setTextAppearance(int resId) {
        this.mStrokeTextView.setTextAppearance(resId);
        this.mTextView.setTextAppearance(resId);
    }

    public int getLineHeight() {
        return this.mStrokeTextView.getLineHeight();
    }

    @Override
    public void setSelected(boolean selected) {
        this.mStrokeTextView.setSelected(selected);
        this.mTextView.setSelected(selected);
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        super.setContentDescription(contentDescription);
        // May be called from the super constructor before the child views exist
        if (!(this.mStrokeTextView == null || this.mTextView == null)) {
            this.mStrokeTextView.setContentDescription(contentDescription);
            this.mTextView.setContentDescription(contentDescription);
        }
    }
}
