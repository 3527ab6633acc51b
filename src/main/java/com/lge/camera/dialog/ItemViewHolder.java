/*
 * Public fields only: whoever builds the row sets and reads them directly.
 */
package com.lge.camera.dialog;

import android.widget.RadioButton;
import android.widget.TextView;

/**
 * The views of one row of a single-choice list dialog.
 */
public class ItemViewHolder {
    public TextView mTextView;
    public RadioButton mRadioButton;
}
