/*
 * Binds a list of UspItem entries to item views inflated from drum_usp_item, and styles each view
 * by its value string. "usp_dummy" entries become non-clickable spacers, "usp_edit" entries get a
 * fixed-height boxed title, and every other entry gets a wrap-content title whose side margins
 * depend on the title's length. In edit mode the adapter also dims auto-mode and "usp_more"
 * entries and draws a grid background. An entry flagged for animation grows its title from zero to
 * full height, and isViewAnimating reports whether that is running. Both the title and the item
 * view carry their adapter position as an Integer tag, so listeners and the animation callback can
 * map a view back to its item.
 */
package com.lge.camera.moreview;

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
import com.lge.camera.ui.uspzone.UspItem;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each bind resets every visual property it touches, because RecyclerView reuses holders and would
 * otherwise keep state from a previous position.
 */
public class UspRecyclerViewAdapter extends RecyclerView.Adapter<UspRecyclerViewAdapter.UspViewHolder> {
    private Context mContext = null;
    private ArrayList<UspItem> mDataSet = null;
    private View.OnTouchListener mTouchListener = null;
    private View.OnClickListener mClickListener = null;
    /**
     * Set only by the expand animation's listener: true when it starts, false when it ends.
     */
    private boolean mIsViewAnimating = false;
    private boolean mIsEditing = false;
    /**
     * When true, each item bound afterwards is drawn at 0.1 alpha; views already bound keep their
     * alpha until they are rebound.
     */
    private boolean mIsSetAlpha = false;
    /**
     * Fixed title height in pixels from RC for 33.0f. Edit items always use it, regular items use
     * it for the title, and dummy spacers use it for the whole item view.
     */
    private int mUspHeight = 0;

    /**
     * Caches the five child views looked up by id once per inflated view, so binding does not
     * repeat findViewById.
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

    /**
     * The list is kept by reference, not copied. The edit flag is fixed for this adapter's
     * lifetime because nothing else assigns it.
     */
    public UspRecyclerViewAdapter(Context context, ArrayList<UspItem> items, boolean isEditing) {
        this.mContext = context;
        this.mDataSet = items;
        this.mIsEditing = isEditing;
        this.mUspHeight = RC.get(this.mContext).getSize(true, 33.0f);
    }

    /**
     * Returns null only after unBind has cleared the data set; a position outside the list throws
     * from ArrayList.get.
     */
    public UspItem getItem(int position) {
        return this.mDataSet == null ? null : (UspItem) this.mDataSet.get(position);
    }

    @Override
    public UspViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UspViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.drum_usp_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UspViewHolder holder, int position) {
        UspItem uspItem = getItem(position);
        // Restores full height and the stroke style, because a recycled view may still carry a
        // partial height fraction from an animation or the dim style from an edit-mode bind.
        holder.uspTitle.setHeightFraction(1.0f);
        holder.uspTitle.setStyle(R.style.usp_item_text_stroke);
        int width;
        ViewGroup.LayoutParams lp;
        ViewGroup.LayoutParams params;
        ViewGroup.LayoutParams titleTextParams;
        // Auto-mode and "usp_more" items stay visible but disabled while editing; every other path
        // re-enables the view explicitly, so recycling never leaves a stale disabled state.
        if (this.mIsEditing) {
            if (ModeUtil.isAutoMode(uspItem.getValue()) || "usp_more".equals(uspItem.getValue())) {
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
        int textPx = RC.get(this.mContext).getSizeByPercentage(false, 0.04538f);
        // A literal title takes precedence; otherwise the title comes from the string resource id,
        // and the same text is used as the accessibility description.
        if (uspItem.getTitle() == null) {
            String title = this.mContext.getString(uspItem.getTitleId());
            holder.uspTitle.setText(title);
            holder.uspTitle.setContentDescription(title);
        } else {
            holder.uspTitle.setText(uspItem.getTitle());
            holder.uspTitle.setContentDescription(uspItem.getTitle());
        }
        // With no display, width is -1, so the quarter-width values below become -1 / 4 = 0 in
        // integer division.
        Display display = ((WindowManager) this.mContext.getSystemService("window")).getDefaultDisplay();
        if (display != null) {
            width = display.getWidth();
        } else {
            width = -1;
        }
        // Every item first gets wrap-content width (-2) and a height from the drum ratio; the
        // dummy branch below overrides both values.
        lp = holder.itemViewLayout.getLayoutParams();
        lp.width = -2;
        lp.height = RC.get(this.mContext).getSizeByPercentage(true, RC.get(this.mContext).getDrumRecyclerViewRatio());
        holder.itemViewLayout.setLayoutParams(lp);
        if ("usp_dummy".equals(uspItem.getValue())) {
            // Dummy items are empty spacers a quarter of the screen wide
            params = holder.itemViewLayout.getLayoutParams();
            params.width = width / 4;
            // Replaces the ratio-based height set just above with the fixed height.
            params.height = this.mUspHeight;
            holder.itemViewLayout.setLayoutParams(params);
            holder.editBgLayout.setBackground(null);
        } else if ("usp_edit".equals(uspItem.getValue())) {
            // A width or height of -1 means the edit item carries no size of its own, so the title
            // falls back to a quarter of the screen width. For example, a 1080 px wide display
            // gives a 270 px wide title.
            if (uspItem.getWidth() == -1 || uspItem.getHeight() == -1) {
                titleTextParams = holder.uspTitle.getLayoutParams();
                titleTextParams.width = width / 4;
                titleTextParams.height = this.mUspHeight;
                holder.uspTitle.setLayoutParams(titleTextParams);
                params = holder.editBgLayout.getLayoutParams();
                params.height = this.mUspHeight;
                holder.editBgLayout.setLayoutParams(params);
            } else {
                titleTextParams = holder.uspTitle.getLayoutParams();
                titleTextParams.width = uspItem.getWidth();
                titleTextParams.height = this.mUspHeight;
                holder.uspTitle.setLayoutParams(titleTextParams);
                params = holder.editBgLayout.getLayoutParams();
                params.height = this.mUspHeight;
                holder.editBgLayout.setLayoutParams(params);
            }
            // The edit box is drawn at bind time. If the expand animation runs, it clears this
            // background, and the animation's end callback puts it back.
            holder.editBgLayout.setBackgroundResource(R.drawable.mode_more_selected_box);
        } else {
            LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams) holder.uspTitle.getLayoutParams();
            marginParams.width = -2;
            marginParams.height = this.mUspHeight;
            // A null title (resource-based) or a title of three or more characters gets 9 dp side
            // margins; a one- or two-character title such as "AI" gets the wider 13 dp.
            if (uspItem.getTitle() == null || uspItem.getTitle().length() >= 3) {
                marginParams.leftMargin = (int) Utils.dpToPx(this.mContext, 9.0f);
                marginParams.rightMargin = (int) Utils.dpToPx(this.mContext, 9.0f);
            } else {
                marginParams.leftMargin = (int) Utils.dpToPx(this.mContext, 13.0f);
                marginParams.rightMargin = (int) Utils.dpToPx(this.mContext, 13.0f);
            }
            holder.uspTitle.setLayoutParams(marginParams);
            holder.uspTitle.setBackground(null);
            holder.editBgLayout.setBackground(null);
        }
        // The percentage-based pixel size is divided by the density and truncated to whole dp
        // before Utils.dpToPx converts it back. For example, 49 px at density 2.75 becomes 17 dp,
        // so the final size is a whole-dp multiple.
        holder.uspTitle.setTextSize((float) ((int) Utils.dpToPx(this.mContext, (float) ((int) (((float) textPx) / this.mContext.getResources().getDisplayMetrics().density)))));
        // The end of the expand animation reads this tag to find which item the view shows at that
        // moment.
        holder.uspTitle.setTag(Integer.valueOf(position));
        if (uspItem.isSelected()) {
            holder.uspTitle.setSelected(true);
        } else {
            holder.uspTitle.setSelected(false);
        }
        holder.itemViewLayout.setTag(Integer.valueOf(position));
        // Dummy spacers get no click listener but keep the touch listener, so touches on them
        // still reach the caller.
        View.OnClickListener onClickListener = "usp_dummy".equals(getItem(position).getValue()) ? null : this.mClickListener;
        holder.itemViewLayout.setOnClickListener(onClickListener);
        holder.itemViewLayout.setOnTouchListener(this.mTouchListener);
        // The flag is cleared as soon as the animation starts, so a later rebind of the same
        // position does not replay it.
        if (uspItem.isNeededToBeAnimated()) {
            holder.uspTitle.setBackground(null);
            holder.editBgLayout.setBackground(null);
            expandAnimationHelper(holder.uspTitle, holder.editBgLayout);
            uspItem.setNeedToBeAnimated(false);
        }
    }

    /**
     * Builds the expand effect. ObjectAnimator drives the "heightFraction" property through the
     * view's setHeightFraction(float), with a DecelerateInterpolator over 400 ms, and starts it in
     * a one-element AnimatorSet.
     */
    private void expandAnimationHelper(View item, View editBg) {
        item.clearAnimation();
        ArrayList<Animator> animatorList = new ArrayList<>();
        ObjectAnimator animator = ObjectAnimator.ofFloat(item, "heightFraction", new float[]{0.0f, 1.0f}).setDuration(400);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                UspRecyclerViewAdapter.this.mIsViewAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The item is looked up again by the view's current tag because the view may have
                // been rebound while animating. The edit box is restored only if that position now
                // holds "usp_edit", and nothing is restored when getItem returns null after
                // unBind.
                UspItem endItem = UspRecyclerViewAdapter.this.getItem(((Integer) item.getTag()).intValue());
                if (endItem != null && "usp_edit".equals(endItem.getValue())) {
                    editBg.setBackgroundResource(R.drawable.mode_more_selected_box);
                }
                UspRecyclerViewAdapter.this.mIsViewAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorList.add(animator);
        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(animatorList);
        resultSet.start();
    }

    /**
     * True from the start to the end of an expand animation.
     */
    public boolean isViewAnimating() {
        return this.mIsViewAnimating;
    }

    @Override
    public int getItemCount() {
        return this.mDataSet == null ? 0 : this.mDataSet.size();
    }

    public void setItemTouchListener(View.OnTouchListener listener) {
        this.mTouchListener = listener;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Linear search that returns the first item whose value matches. Returns null for a null or
     * empty value and when nothing matches.
     */
    public UspItem getUspItem(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        Iterator it = this.mDataSet.iterator();
        while (it.hasNext()) {
            UspItem item = (UspItem) it.next();
            if (value.equals(item.getValue())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Clears the context, data set and touch listener. Afterwards getItem returns null and
     * getItemCount returns 0.
     */
    public void unBind() {
        this.mContext = null;
        this.mDataSet = null;
        this.mTouchListener = null;
    }

    /**
     * Affects only items bound after the call, so callers need to rebind for visible items to
     * change.
     */
    public void setAlphaForInitGuide(boolean alpha) {
        this.mIsSetAlpha = alpha;
    }
}
