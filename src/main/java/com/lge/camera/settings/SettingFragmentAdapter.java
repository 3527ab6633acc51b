package com.lge.camera.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lge.camera.R;

import java.util.List;

/**
 * Single-choice list of the values of one setting, shown in a SettingFragment: the row at the
 * selected index is checked, disabled values are dimmed and do not take clicks.
 */
public class SettingFragmentAdapter extends RecyclerView.Adapter<SettingFragmentAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private String mKey;
    private List<SettingValueItem> mData;
    private SettingRecyclerAdapter.SettingListInf mSettingListInf;
    private ItemClickListener mClickListener;
    private int mSelectIndex;
    private boolean mIsEnableAll = true;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public SettingFragmentAdapter(Context context, String key, List<SettingValueItem> data, SettingRecyclerAdapter.SettingListInf settingListInf, int selectedIndex) {
        this.mInflater = LayoutInflater.from(context);
        this.mKey = key;
        this.mData = data;
        this.mSettingListInf = settingListInf;
        this.mSelectIndex = selectedIndex;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextView;
        public ImageView mImageView;
        public CheckBox mCheckBox;
        public View mHorizontalDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mTextView = itemView.findViewById(R.id.simple_text_view);
            this.mImageView = itemView.findViewById(R.id.simple_image_view);
            this.mCheckBox = itemView.findViewById(R.id.simple_check_box);
            this.mHorizontalDivider = itemView.findViewById(R.id.simple_horizontal_divider);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            SettingValueItem item = getItem(position);
            if (item == null || !item.isEnable() || !mIsEnableAll) {
                return;
            }
            int oldIndex = mSelectIndex;
            mSelectIndex = position;
            notifyItemChanged(oldIndex);
            notifyItemChanged(position);
            if (mClickListener != null) {
                v.performHapticFeedback(65542);
                mClickListener.onItemClick(v, position);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.mInflater.inflate(R.layout.simple_item_view, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SettingValueItem item = getItem(position);
        if (item == null) {
            return;
        }
        boolean enable = this.mIsEnableAll && item.isEnable();
        holder.mTextView.setText(item.getName());
        holder.mTextView.setVisibility(View.VISIBLE);
        holder.mImageView.setVisibility(View.GONE);
        holder.mCheckBox.setVisibility(position == this.mSelectIndex ? View.VISIBLE : View.GONE);
        holder.mCheckBox.setChecked(position == this.mSelectIndex);
        holder.mHorizontalDivider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        holder.itemView.setEnabled(enable);
        holder.itemView.setAlpha(enable ? 1.0f : 0.4f);
        String description = item.getDescription();
        holder.itemView.setContentDescription((description == null || description.isEmpty()) ? item.getName() : description);
    }

    @Override
    public int getItemCount() {
        return this.mData == null ? 0 : this.mData.size();
    }

    public SettingValueItem getItem(int position) {
        if (this.mData == null || position < 0 || position >= this.mData.size()) {
            return null;
        }
        return this.mData.get(position);
    }

    public void setClickListener(ItemClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Greys out (or brings back) every row, as when the switch of a toggle-select screen is off.
     */
    public void setEnableAll(boolean enable) {
        this.mIsEnableAll = enable;
        notifyDataSetChanged();
    }
}
