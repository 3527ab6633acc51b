/*
 * Turns a list of UspItem rows into title items for a RecyclerView, one inflated item layout per
 * row. Each bind restyles a recycled holder based on edit mode, the alpha flag and the row's value
 * ("usp_dummy", "usp_edit", "usp_more" or an auto mode). It sizes the holder from screen and RC
 * metrics and attaches the shared click and touch listeners, with the position stored as a tag.
 * Rows flagged for animation play a one-shot expand, and the animator's listener keeps
 * mIsViewAnimating up to date for isViewAnimating(). The setters change fields that are only read
 * during binding, so they affect items the next time those items are bound, and unBind() empties
 * the adapter.
 */
package com.lge.camera.dialog.initGuide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lge.camera.R;
import com.lge.camera.components.ExpandableRotateTextView;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;
import java.util.Iterator;

public class UspRecyclerViewAdapter extends RecyclerView.Adapter<UspRecyclerViewAdapter.UspViewHolder> {
    private Context mContext = null;
    /**
     * Holds the caller's list reference as given, so later changes to that list appear when items
     * are next bound.
     */
    private ArrayList<UspItem> mDataSet = null;
    private View.OnClickListener mClickListener = null;
    private boolean mIsEditing = false;
    /**
     * When true, every bound item is drawn at 0.1 alpha instead of fully opaque.
     */
    private boolean mIsSetAlpha = false;
    private boolean mIsViewAnimating = false;
    private View.OnTouchListener mTouchListener = null;
    /**
     * Fallback height for "usp_edit" rows whose own width or height is -1; it stays 0 until
     * setUspItemHeight is called.
     */
    private int mUspHeight = 0;

    /**
     * Caches the five child views, which are looked up once when the layout is inflated and reused
     * on every later bind.
     */
    class UspViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout editBgLayout;
        public LinearLayout itemViewLayout;
        public LinearLayout titleViewLayout;
        public LinearLayout uspMarginLayout;
        public ExpandableRotateTextView uspTitle;

        public UspViewHolder(View v) {
            super(v);
            this.itemViewLayout = (LinearLayout) v.findViewById(R.id.drum_usp_item_view);
            this.editBgLayout = (LinearLayout) v.findViewById(R.id.edit_bg_layout);
            this.titleViewLayout = (LinearLayout) v.findViewById(R.id.usp_title_layout);
            this.uspMarginLayout = (LinearLayout) v.findViewById(R.id.margin_layout);
            this.uspTitle = (ExpandableRotateTextView) v.findViewById(R.id.usp_title_view);
        }
    }

    public UspRecyclerViewAdapter(Context context, ArrayList<UspItem> dataset, boolean isEditing) {
        this.mContext = context;
        this.mDataSet = dataset;
        this.mIsEditing = isEditing;
    }

    public UspItem getItem(int position) {
        // Returns null once unBind has cleared the list; otherwise an out-of-range position throws
        // from ArrayList.get.
        return this.mDataSet == null ? null : (UspItem) this.mDataSet.get(position);
    }

    public UspViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes attachToRoot false because the RecyclerView attaches the item view itself.
        return new UspViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.drum_usp_item, parent, false));
    }

    public void onBindViewHolder(UspViewHolder holder, int position) {
        final UspItem row = getItem(position);
        // Height fraction and style are reset on every bind because a recycled holder keeps
        // whatever the previous row or an unfinished expand left on it.
        holder.uspTitle.setHeightFraction(1.0f);
        holder.uspTitle.setStyle(R.style.usp_item_text_stroke);
        if (this.mIsEditing) {
            // In edit mode, auto-mode and "usp_more" rows are dimmed and disabled, while every
            // other row stays enabled.
            if (ModeUtil.isAutoMode(row.getValue()) || "usp_more".equals(row.getValue())) {
                holder.uspTitle.setStyle(R.style.usp_item_text_dim);
                holder.itemViewLayout.setEnabled(false);
            } else {
                holder.itemViewLayout.setEnabled(true);
            }
            holder.titleViewLayout.setBackgroundResource(R.drawable.ic_camera_mode_edit_grid);
        } else {
            holder.titleViewLayout.setBackground(null);
            holder.itemViewLayout.setEnabled(true);
        }
        if (this.mIsSetAlpha) {
            holder.itemViewLayout.setAlpha(0.1f);
        } else {
            holder.itemViewLayout.setAlpha(1.0f);
        }
        // Converts the percentage size from pixels to whole dp, which Utils.dpToPx turns back into
        // pixels before setTextSize. For example, 50 px at density 3.0 gives 16.67, truncated to
        // 16.
        int fontSize = (int) (RC.get(this.mContext).getSizeByPercentage(false, 0.0444f) / this.mContext.getResources().getDisplayMetrics().density);
        // A row without a literal title falls back to its string resource, and the same text is
        // used as the content description.
        if (row.getTitle() == null) {
            String title = this.mContext.getString(row.getTitleId());
            holder.uspTitle.setText(title);
            holder.uspTitle.setContentDescription(title);
        } else {
            holder.uspTitle.setText(row.getTitle());
            holder.uspTitle.setContentDescription(row.getTitle());
        }
        Display display = ((WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Stays -1 without a display, so the quarter-width below becomes 0 through integer
        // division. For a 1440 px wide display it is 360.
        int displayWidth = -1;
        if (display != null) {
            displayWidth = display.getWidth();
        }
        ViewGroup.LayoutParams itemLayoutParams = holder.itemViewLayout.getLayoutParams();
        // -2 is WRAP_CONTENT, and the height comes from RC's recycler-view ratio applied to the
        // screen.
        itemLayoutParams.width = -2;
        itemLayoutParams.height = RC.get(this.mContext).getSizeByPercentage(true, RC.get(this.mContext).getDrumRecyclerViewRatio());
        holder.itemViewLayout.setLayoutParams(itemLayoutParams);
        // Dummy rows take a fixed quarter of the display width, show no background and, further
        // down, get no click listener.
        if ("usp_dummy".equals(row.getValue())) {
            itemLayoutParams = holder.itemViewLayout.getLayoutParams();
            itemLayoutParams.width = displayWidth / 4;
            holder.itemViewLayout.setLayoutParams(itemLayoutParams);
            holder.editBgLayout.setBackground(null);
        } else if ("usp_edit".equals(row.getValue())) {
            // An edit row uses its own size when both dimensions are set; if either is -1, it uses
            // a quarter width and mUspHeight.
            if (row.getWidth() == -1 || row.getHeight() == -1) {
                itemLayoutParams = holder.uspTitle.getLayoutParams();
                itemLayoutParams.width = displayWidth / 4;
                itemLayoutParams.height = this.mUspHeight;
                holder.uspTitle.setLayoutParams(itemLayoutParams);
                itemLayoutParams = holder.editBgLayout.getLayoutParams();
                itemLayoutParams.height = this.mUspHeight;
                holder.editBgLayout.setLayoutParams(itemLayoutParams);
            } else {
                itemLayoutParams = holder.uspTitle.getLayoutParams();
                itemLayoutParams.width = row.getWidth();
                itemLayoutParams.height = row.getHeight();
                holder.uspTitle.setLayoutParams(itemLayoutParams);
                itemLayoutParams = holder.editBgLayout.getLayoutParams();
                itemLayoutParams.height = row.getHeight();
                holder.editBgLayout.setLayoutParams(itemLayoutParams);
            }
            holder.editBgLayout.setBackgroundResource(R.drawable.mode_more_selected_box);
        } else {
            // The cast requires the title's parent to be a LinearLayout. Resource titles and
            // titles of three or more characters get 9 dp side margins, while shorter ones,
            // including empty, get 13 dp.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.uspTitle.getLayoutParams();
            lp.width = -2;
            lp.height = -2;
            if (row.getTitle() == null || row.getTitle().length() >= 3) {
                lp.leftMargin = (int) Utils.dpToPx(this.mContext, 9.0f);
                lp.rightMargin = (int) Utils.dpToPx(this.mContext, 9.0f);
            } else {
                lp.leftMargin = (int) Utils.dpToPx(this.mContext, 13.0f);
                lp.rightMargin = (int) Utils.dpToPx(this.mContext, 13.0f);
            }
            holder.uspTitle.setLayoutParams(lp);
            holder.uspTitle.setBackground(null);
            holder.editBgLayout.setBackground(null);
        }
        holder.uspTitle.setTextSize((int) Utils.dpToPx(this.mContext, (float) fontSize));
        // onAnimationEnd reads this position tag back later.
        holder.uspTitle.setTag(Integer.valueOf(position));
        if (row.isSelected()) {
            holder.uspTitle.setSelected(true);
        } else {
            holder.uspTitle.setSelected(false);
        }
        holder.itemViewLayout.setTag(Integer.valueOf(position));
        // Looks the row up again by position; it is the same object as row.
        holder.itemViewLayout.setOnClickListener("usp_dummy".equals(getItem(position).getValue()) ? null : this.mClickListener);
        holder.itemViewLayout.setOnTouchListener(this.mTouchListener);
        // Backgrounds are cleared before the expand, and the flag is reset so that rebinding the
        // row does not replay the animation.
        if (row.isNeededToBeAnimated()) {
            holder.uspTitle.setBackground(null);
            holder.editBgLayout.setBackground(null);
            expandAnimationHelper(holder.uspTitle, holder.editBgLayout);
            row.setNeedToBeAnimated(false);
        }
    }

    /**
     * ObjectAnimator drives setHeightFraction on the target from 0 to 1 over 400 ms with
     * deceleration. When it ends, the edit box background comes back only if the tagged row is
     * still "usp_edit".
     */
    private void expandAnimationHelper(final View target, final View editBgView) {
        target.clearAnimation();
        ArrayList<Animator> animators = new ArrayList<>();
        Animator widthAnimator = ObjectAnimator.ofFloat(target, "heightFraction", new float[]{0.0f, 1.0f}).setDuration(400);
        widthAnimator.setInterpolator(new DecelerateInterpolator());
        widthAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                // Set here, when the animation starts, rather than when it is scheduled.
                UspRecyclerViewAdapter.this.mIsViewAnimating = true;
            }

            public void onAnimationEnd(Animator animation) {
                // The tag holds the position at bind time. If the view was rebound to another row,
                // this reads that row instead. It is skipped once unBind() has cleared the data
                // set or the list no longer holds that position.
                int pos = ((Integer) target.getTag()).intValue();
                if (pos >= 0 && pos < UspRecyclerViewAdapter.this.getItemCount() && "usp_edit".equals(UspRecyclerViewAdapter.this.getItem(pos).getValue())) {
                    editBgView.setBackgroundResource(R.drawable.mode_more_selected_box);
                }
                UspRecyclerViewAdapter.this.mIsViewAnimating = false;
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        animators.add(widthAnimator);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(animators);
        animSet.start();
    }

    /**
     * True from the start of an expand animation until its end callback runs.
     */
    public boolean isViewAnimating() {
        return this.mIsViewAnimating;
    }

    public int getItemCount() {
        // Reports 0 after unBind, which also makes the end-of-animation check skip its lookup.
        return this.mDataSet == null ? 0 : this.mDataSet.size();
    }

    public void setItemTouchListener(View.OnTouchListener touchListener) {
        this.mTouchListener = touchListener;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
    }

    public UspItem getUspItem(String key) {
        // Null or empty keys return null without a search. Otherwise the list is scanned in order
        // and the first row whose value matches is returned, so duplicates after it are never
        // reached. The list must still be present, since it is iterated directly.
        if (!TextUtils.isEmpty(key)) {
            Iterator<UspItem> it = this.mDataSet.iterator();
            while (it.hasNext()) {
                UspItem item = it.next();
                if (key.equals(item.getValue())) {
                    return item;
                }
            }
        }
        return null;
    }

    public void unBind() {
        // Clears the context, list and touch listener references. getItemCount then reports 0 and
        // getItem returns null.
        this.mContext = null;
        this.mDataSet = null;
        this.mTouchListener = null;
    }

    public void setAlphaForInitGuide(boolean mIsSetAlpha) {
        // Only read during binding, so items already shown change when they are next bound.
        this.mIsSetAlpha = mIsSetAlpha;
    }

    public void setUspItemHeight(int height) {
        // Read only for "usp_edit" rows that have no size of their own, on their next bind.
        this.mUspHeight = height;
    }
}
