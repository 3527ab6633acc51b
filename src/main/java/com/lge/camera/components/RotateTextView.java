/*
 * Keeps the text in a cached StaticLayout that is rebuilt when its width differs, or when a change
 * of text, size, style or swap state clears it. Measuring works in the text's own axes, wrapping
 * to the width the spec allows and swapping the result when the target degree is 90 or 270.
 * drawContent rebuilds the same box from the view size and centres the text in it.
 */
package com.lge.camera.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A text view that turns its text with the device orientation. The text is wrapped to the width it
 * has after the turn and drawn centred; at 90 and 270 degrees width and height swap.
 */
public class RotateTextView extends RotateView {
    /**
     * Indexes 0, 1 and 2 are read as size, colour and text by both the attribute constructor and
     * setStyle.
     */
    private static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text};

    protected TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    protected CharSequence mText = "";
    protected StaticLayout mLayout = null;

    public RotateTextView(Context context) {
        super(context);
        mTextPaint.setColor(Color.WHITE);
        // Defaults are white text at 14 sp, the same as the attribute constructor's fallbacks.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        mTextPaint.setTextSize(a.getDimension(0,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
        mTextPaint.setColor(a.getColor(1, Color.WHITE));
        CharSequence text = a.getText(2);
        // Null text is stored as empty, so the layout code never sees null.
        mText = text == null ? "" : text;
        a.recycle();
    }

    public void setText(CharSequence text) {
        mText = text == null ? "" : text;
        // New text changes wrapping and size, so the layout is dropped and the view remeasured.
        mLayout = null;
        requestLayout();
        invalidate();
    }

    public CharSequence getText() {
        return mText;
    }

    public void setStyle(int styleId) {
        TypedArray a = getContext().obtainStyledAttributes(styleId, TEXT_ATTRS);
        mTextPaint.setTextSize(a.getDimension(0, mTextPaint.getTextSize()));
        mTextPaint.setColor(a.getColor(1, mTextPaint.getColor()));
        a.recycle();
        mLayout = null;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        // Colour does not change line breaks, so the cached layout is kept and only redrawn.
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        mTextPaint.setTextSize(size);
        mLayout = null;
        requestLayout();
        invalidate();
    }

    protected boolean isSwapped() {
        // Uses the target degree, so while a turn animates the layout already matches the
        // orientation being turned to.
        int degree = mRotationInfo.getTargetDegree();
        return degree == 90 || degree == 270;
    }

    @Override
    public void setDegree(int degree, boolean animation) {
        // Rebuilt only when the swap state flips; e.g. 0 to 90 rebuilds, 90 to 270 does not.
        boolean swapped = isSwapped();
        super.setDegree(degree, animation);
        if (swapped != isSwapped()) {
            mLayout = null;
            requestLayout();
        }
    }

    protected StaticLayout makeLayout(int width) {
        // Rebuilt only when missing or wrapped to another width; a negative width is clamped to 0.
        if (mLayout == null || mLayout.getWidth() != width) {
            mLayout = StaticLayout.Builder.obtain(mText, 0, mText.length(), mTextPaint, Math.max(width, 0))
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        }
        return mLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean swapped = isSwapped();
        int wSpec = swapped ? heightMeasureSpec : widthMeasureSpec;
        int hSpec = swapped ? widthMeasureSpec : heightMeasureSpec;
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        // One-line width of the whole text plus horizontal padding.
        int desired = (int) Math.ceil(Layout.getDesiredWidth(mText, mTextPaint)) + padH;
        // An unspecified spec takes that width, AT_MOST caps it and EXACTLY forces it; e.g. 300 px
        // of text with 20 px of padding under AT_MOST 200 gives 200 and wraps at 180.
        int width = MeasureSpec.getMode(wSpec) == MeasureSpec.UNSPECIFIED
                ? desired : resolveSize(desired, wSpec);
        StaticLayout layout = makeLayout(width - padH);
        // Height is the wrapped text height plus vertical padding, resolved against the other
        // spec.
        int height = resolveSize(layout.getHeight() + padV, hSpec);
        if (swapped) {
            // Reported swapped, so the view's box is the text box turned.
            setMeasuredDimension(height, width);
        } else {
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        boolean swapped = isSwapped();
        int contentW = swapped ? getHeight() : getWidth();
        int contentH = swapped ? getWidth() : getHeight();
        // Wraps to the content width less padding, matching the width onMeasure built.
        StaticLayout layout = makeLayout(contentW - getPaddingLeft() - getPaddingRight());
        // Centres the content box in the view, then centres the text block vertically within it;
        // e.g. unswapped, 100 px high with a 40 px layout gives a 30 px top offset.
        canvas.translate((getWidth() - contentW) / 2.0f + getPaddingLeft(),
                (getHeight() - contentH) / 2.0f + (contentH - layout.getHeight()) / 2.0f);
        layout.draw(canvas);
    }
}
