// Stand-in for the vendor view com.lge.lgdynamicactionbar.AppBarLayout (the phone's platform UI
// library): a plain app bar that shows a title; it can be hidden and remembers whether it is
// expanded.
package com.lge.lgdynamicactionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppBarLayout extends LinearLayout {
    private final TextView mTitle;
    private boolean mExpanded = true;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitle = new TextView(context);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAppBarTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setAppBarGone(boolean gone) {
        setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }
}
