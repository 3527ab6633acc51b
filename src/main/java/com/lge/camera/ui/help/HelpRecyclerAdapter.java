/*
 * Binds help entries to rows inflated from setting_help_item_view. Each row gets the theme's
 * selectable background and a foreground chosen by its place in the list (single, first, middle or
 * last). It also gets a title, an optional image and a description built from string resources.
 * Context and items are held through weak references, so the count and lookups fall back to 0 or
 * null once unbind has run or the list is gone. Gimbal video modes get a fixed multi-section
 * description instead of the item's own strings.
 */
package com.lge.camera.ui.help;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lge.camera.R;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ColorUtil;
import com.lge.camera.util.HelpItemGroup;
import com.lge.camera.util.SettingUtil;
import com.lge.camera.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HelpRecyclerAdapter extends RecyclerView.Adapter<HelpRecyclerAdapter.ViewHolder> {
    final static String TAG = "CameraApp";
    private LayoutInflater mInflater = null;

    /**
     * Weak, so the adapter does not keep the context alive; callers still expect it to be present
     * while binding.
     */
    private WeakReference<Context> mContext = null;
    /**
     * Shares the list owned by HelpMgr; getItemCount returns 0 once this reference is cleared or
     * collected.
     */
    private WeakReference<ArrayList<HelpItemGroup.HelpItem>> mHelpItems;
    // Foreground drawables: 0 single item, 1 first, 2 middle, 3 last
    private Drawable[] mItemFgDrawables = new Drawable[4];

    public HelpRecyclerAdapter(Context context, ArrayList<HelpItemGroup.HelpItem> helpItem) {
        mContext = new WeakReference<>(context);
        mHelpItems = new WeakReference<>(helpItem);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.setting_help_item_view, parent, false);

        TypedValue outValue = new TypedValue();
        // Passing true resolves references, so outValue.resourceId holds the drawable behind
        // selectableItemBackground.
        mContext.get().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        view.setBackgroundResource(outValue.resourceId);
        // The four foreground drawables are loaded again for every new holder into one array
        // shared by all holders.
        mItemFgDrawables[0] = mContext.get().getDrawable(33687110);
        mItemFgDrawables[1] = mContext.get().getDrawable(33687113);
        mItemFgDrawables[2] = mContext.get().getDrawable(33687112);
        mItemFgDrawables[3] = mContext.get().getDrawable(33687111);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder == null) {
            CamLog.d(TAG, "[SettingFragmentAdapter] holder return " + holder + " , " + position);
            return;
        }
        // Example with 3 items: position 0 gets the first foreground and a divider, 1 the middle
        // one and a divider, and 2 the last one with no divider. A lone item gets neither divider
        // nor an inner shape.
        if (getItemCount() == 1) {
            holder.mHorizontalDivider.setVisibility(View.GONE);
            holder.itemView.setForeground(SettingUtil.getMutableDrawable(mItemFgDrawables[0]));
        } else if (getItemCount() > 1) {
            if (position == 0) {
                holder.mHorizontalDivider.setVisibility(View.VISIBLE);
                holder.itemView.setForeground(SettingUtil.getMutableDrawable(mItemFgDrawables[1]));
            } else if (position == getItemCount() - 1) {
                holder.mHorizontalDivider.setVisibility(View.GONE);
                holder.itemView.setForeground(SettingUtil.getMutableDrawable(mItemFgDrawables[3]));
            } else {
                holder.mHorizontalDivider.setVisibility(View.VISIBLE);
                holder.itemView.setForeground(SettingUtil.getMutableDrawable(mItemFgDrawables[2]));
            }
        }
        setResourceOnHolder(position, holder);
    }

    private void setResourceOnHolder(int pos, ViewHolder holder) {
        HelpItemGroup.HelpItem item = getItem(pos);
        if (holder == null || holder.mHelpItemTitle == null || item == null) {
            return;
        }

        // A title id of -1 marks an item without a title, so the text and its color are left
        // unchanged.
        if (item.mHelpTitleId != -1) {
            int textColor =
                ColorUtil.getTextColorPrimaryFromTheme(mContext.get());
            holder.mHelpItemTitle.setTextColor(textColor);
            holder.mHelpItemTitle.setText(item.mHelpTitleId);
        }

        // An image id of 0 means no image is set.
        if (item.mHelpImageId != 0) {
            holder.mHelpItemImage.setImageResource(item.mHelpImageId);
        }

        // Only a non-empty description list is rendered into the wrapper.
        if (!item.mHelpDescription.isEmpty()) {
            setHelpDesc(holder, item);
        }

    }

    private void setHelpDesc(ViewHolder holder, HelpItemGroup.HelpItem item) {
        if (item == null || holder == null
                || holder.mHelpDescWrapper == null || item.mHelpDescription == null) {
            return;
        }
        // Removes views added by an earlier bind of this holder before new ones are added.
        holder.mHelpDescWrapper.removeAllViews();
        StringBuilder description = new StringBuilder();
        // Both gimbal video keys ignore mHelpDescription and use the fixed text from
        // makeGimbalHelpDesc.
        if ("mode_swivel_gimbal_video".equals(item.key) || "mode_gimbal_video".equals(item.key)) {
            makeGimbalHelpDesc(description);
        } else {
            for (Integer desc : item.mHelpDescription) {
                String desp = mContext.get().getString(desc);
                // Each resource string may contain a format slot. The Lens help gets the
                // suggestions label, steady cam and normal video get the steady cam name, and
                // normal mode gets the photo mode name. Other strings are appended unchanged and
                // without separators.
                if (desc == R.string.google_lens_vfinder_help) {
                    desp = String.format(desp, mContext.get().getString(R.string.google_lens_suggestions));
                } else if ("mode_steady_cam".equals(item.key) || "mode_normal_video".equals(item.key)) {
                    desp = String.format(desp, mContext.get().getString(R.string.mode_steady_cam_donottranslate));
                } else if ("mode_normal".equals(item.key)) {
                    desp = String.format(desp, mContext.get().getString(R.string.photo_mode));
                }
                description.append(desp);
            }
        }
        // The same text is set as the content description so accessibility reads the whole
        // description at once.
        Utils.addTabToNumberedDescription(holder.mHelpDescWrapper, description.toString(), mContext.get(),
                false, R.style.setting_list_item_guide_textview);
        holder.mHelpDescWrapper.setContentDescription(description.toString());
    }

    /**
     * Writes an intro, then three sections for FPV, pan follow and follow. Each section has a
     * "mode changed" header and a dot-prefixed guide line, and two enter strings make a blank line
     * between sections.
     */
    private void makeGimbalHelpDesc(StringBuilder description) {
        Context context = mContext.get();
        String enter = context.getString(R.string.help_enter_once);
        String dot = context.getString(R.string.help_dot);
        description.append(context.getString(R.string.gimbal_init_guide));
        description.append(enter);
        description.append(enter);
        description.append(context.getString(R.string.gimbal_mode_changed,
                context.getString(R.string.gimbal_mode_FPV)));
        description.append(enter);
        description.append(dot).append(context.getString(R.string.gimbal_init_fpv));
        description.append(enter);
        description.append(enter);
        description.append(context.getString(R.string.gimbal_mode_changed,
                context.getString(R.string.gimbal_mode_pan_follow)));
        description.append(enter);
        description.append(dot).append(context.getString(R.string.gimbal_init_pan_follow));
        description.append(enter);
        description.append(enter);
        description.append(context.getString(R.string.gimbal_mode_changed,
                context.getString(R.string.gimbal_mode_follow)));
        description.append(enter);
        description.append(dot).append(context.getString(R.string.gimbal_init_follow));
    }


    @Override
    public int getItemCount() {
        // Returns 0 both after unbind and when the list has been collected.
        if (mHelpItems == null) {
            return 0;
        }
        ArrayList<HelpItemGroup.HelpItem> helpItems = mHelpItems.get();

        if (helpItems == null) {
            return 0;
        }
        return helpItems.size();
    }

    /**
     * Returns null for an unbound or empty list; otherwise position must lie between 0 and size -
     * 1.
     */
    public HelpItemGroup.HelpItem getItem(int position) {
        if (mHelpItems == null) {
            return null;
        }

        ArrayList<HelpItemGroup.HelpItem> helpItems = mHelpItems.get();

        if (helpItems == null) {
            return null;
        }

        if (helpItems.size() <= 0) {
            return null;
        }

        return helpItems.get(position);
    }

    /**
     * Clears only the weak reference; the list itself stays with its owner.
     */
    public void unbind() {
        if (mHelpItems != null) {
            mHelpItems.clear();
            mHelpItems = null;
        }
        mContext = null;
    }

    /**
     * Caches the four child views of a row so binding avoids repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mHelpItemImage;
        private TextView mHelpItemTitle;
        private LinearLayout mHelpDescWrapper;
        private View mHorizontalDivider;

        ViewHolder(View itemView) {
            super(itemView);
            mHelpItemImage = itemView.findViewById(R.id.help_item_image);
            mHelpItemTitle = itemView.findViewById(R.id.help_item_title);
            mHelpDescWrapper = itemView.findViewById(R.id.help_desc_wrapper);
            mHorizontalDivider = itemView.findViewById(R.id.help_horizontal_divider);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned for a holder no longer tied to an item; otherwise a click
            // only rebinds every row.
            final int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                notifyDataSetChanged();
            }
        }
    }
}
