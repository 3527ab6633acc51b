/*
 * Builds and drives one rotatable guide label near the top of the camera preview. The constructor
 * inflates the label layout into the given parent and caches the root, rotating container and text
 * view. It then fixes the side and bottom margins and applies the starting orientation through
 * setDegree. setDegree switches the top margin, centering rule and maximum text width between a
 * portrait set and a landscape set. removeView detaches the root and drops every cached view.
 */
package com.lge.camera.ui.topGuideText;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class TopGuideText {
    private ViewGroup mParent;
    private RelativeLayout mRoot;
    private RotateLayout mRotateLayout;
    private TextView mTextView;

    private final int mColorPositive;
    private final int mColorInduce;


    /**
     * Limits picked per orientation by setDegree; portrait values come from RC, and the landscape
     * width comes from the real window size.
     */
    private final int mMaxWidthPort;
    private final int mMaxWidthLand;

    private final int mMarginTopPort;
    private final int mMarginTopLand;

    public TopGuideText(Context context, ViewGroup parent, int degree) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mParent = parent;
        inflater.inflate(R.layout.top_guide_text, parent);
        mRoot = (RelativeLayout) mParent.findViewById(R.id.top_guide_text_root);
        mRotateLayout = (RotateLayout) mRoot.findViewById(R.id.top_guide_text_rotate_layout);
        mTextView = (TextView) mRoot.findViewById(R.id.top_guide_text_view);

        mMaxWidthPort = RC.get(context).getSizeByPercentage(false, 0.600F);

        DisplayMetrics dm = Utils.getWindowRealMetrics(context);
        // Landscape limit is two thirds of the real window width: for widthPixels 1440, 1440 * 4 *
        // 0.5 / 3 = 960 pixels.
        mMaxWidthLand = (int)(dm.widthPixels * 4 * 0.5F / 3.0F);

        mMarginTopPort = RC.get(context).getSizeByPercentage(true, 0.136F);
        mMarginTopLand = RC.get(context).getLongLCDModelTopMargin(3, 4, 0);
        mColorInduce = context.getColor(R.color.camera_white_txt);
        mColorPositive = context.getColor(R.color.camera_black_txt);

        // Margins are set before setDegree, because setDegree reads these same params and changes
        // only the top margin.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRoot.getLayoutParams();
        params.leftMargin = RC.get(context).getSizeByPercentage(false, 0.016F);
        params.rightMargin = RC.get(context).getSizeByPercentage(false, 0.016F);
        params.bottomMargin = RC.get(context).getSizeByPercentage(true, RC.get(context).getPreviewBottomMarginRatio());
        mRoot.setLayoutParams(params);

        setDegree(degree);
    }

    public void setDegree(int degree) {
        mRotateLayout.rotateLayout(degree);
        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) mRoot.getLayoutParams();
        RelativeLayout.LayoutParams rotateLayoutParams = (RelativeLayout.LayoutParams) mRotateLayout.getLayoutParams();
        // Only 0 and 180 count as portrait; 90, 270 or any other value take the landscape branch.
        if (degree == 0 || degree == 180) {
            rootLayoutParams.topMargin = mMarginTopPort;
            // The opposite centering rule is removed first, so turning the device never leaves
            // both rules active on the container.
            rotateLayoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            rotateLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            mTextView.setMaxWidth(mMaxWidthPort);
        } else {
            rootLayoutParams.topMargin = mMarginTopLand;
            rotateLayoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            rotateLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            mTextView.setMaxWidth(mMaxWidthLand);
        }
        mRoot.setLayoutParams(rootLayoutParams);
        mRotateLayout.setLayoutParams(rotateLayoutParams);
    }

    /**
     * The manager passes the same flag here and to setTextColor, so the background drawable and
     * the text color stay paired.
     */
    public void setBackgroundResource(boolean induceViewState) {
        mTextView.setBackgroundResource(induceViewState ? R.drawable.bg_camera_lable_popup_black : R.drawable.bg_camera_lable_popup_yellow);
    }

    public void setTextColor(boolean isInduce) {
        mTextView.setTextColor(isInduce ? mColorInduce : mColorPositive);
    }

    public void setText(int resId) {
        mTextView.setText(resId);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    public void setVisibility(int visibility) {
        mRoot.setVisibility(visibility);
    }

    public int getVisibility() {
        return mRoot.getVisibility();
    }

    /**
     * Afterwards every cached view is null, so no other method may be called; the null check lets
     * removeView itself run twice.
     */
    public void removeView() {
        if (mParent != null && mRoot != null) {
            mParent.removeView(mRoot);
        }
        mParent = null;
        mRoot = null;
        mRotateLayout = null;
        mTextView = null;
    }
}
