/*
 * Supplies a RecyclerView with the values of one setting menu item, showing each row as either a
 * text label or an image. The row at the selected index gets an accent text style, a checked box
 * and a "selected" accessibility description; every other row gets the plain style, a hidden
 * unchecked box and "not selected". onBindViewHolder applies the checkbox, the layout, the click
 * listener and the accessibility text in that order, and the accessibility step reads the label
 * that the layout step has just written. Clicks go through the ViewHolder to the registered
 * listener, along with the row position and the menu item's key. After unbind, the adapter reports
 * zero items.
 */
package com.lge.camera.settings;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.lge.camera.R;
import com.lge.camera.util.CamLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SimpleDialogAdapter extends RecyclerView.Adapter<SimpleDialogAdapter.ViewHolder> {
    private LayoutInflater mInflater = null;

    /**
     * Held weakly so the adapter does not keep the context alive; setTalkBackItem reads its
     * strings through it.
     */
    private WeakReference<Context> mContext = null;
    /**
     * The constructor replaces this empty list with the caller's own list, so addItem and unbind
     * change that caller's list directly.
     */
    private ArrayList<SettingValueItem> mData = new ArrayList<>();
    /**
     * Its key is sent with every click, and setCheckBox does nothing while it is null.
     */
    private SettingMenuItem mItem = null;

    private SimpleItemClickListener mClickListener = null;
    /**
     * Position of the chosen value, set only in the constructor; -1 or any index outside the list
     * leaves every row unselected.
     */
    private int mSelectIndex = -1;

    public SimpleDialogAdapter(Context context, SettingMenuItem item, ArrayList<SettingValueItem> data,
            SimpleItemClickListener listener, int selectedIndex) {
        this.mContext = new WeakReference<>(context);
        this.mInflater = LayoutInflater.from(context);
        this.mItem = item;
        this.mData = data;
        this.mClickListener = listener;
        this.mSelectIndex = selectedIndex;
    }

    /**
     * Caches the row's child views and also serves as the row's click listener, which setListener
     * attaches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout mItemWrapper = null;
        public TextView mTextView = null;
        public ImageView mImageView = null;
        public CheckBox mCheckBox = null;
        public View mHorizontalDivider = null;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemWrapper = itemView.findViewById(R.id.simple_item);
            mHorizontalDivider = itemView.findViewById(R.id.simple_horizontal_divider);
            mTextView = itemView.findViewById(R.id.simple_text_view);
            mImageView = itemView.findViewById(R.id.simple_image_view);
            mCheckBox = itemView.findViewById(R.id.simple_check_box);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time instead of being captured at bind time, so it
            // stays right after the list shifts; NO_POSITION means the row has no current adapter
            // position, and the click is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mClickListener != null && v != null) {
                // Haptic feedback is given only when a listener will actually receive the click.
                v.performHapticFeedback(65542);
                mClickListener.onSimpleItemClick(v, position, mItem.getKey());
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies layout params for the inflated XML.
        View view = mInflater.inflate(R.layout.simple_item_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SettingValueItem item = getItem(position);
        // Binding is skipped only for a null entry stored in the list.
        if (item == null) {
            CamLog.d("CameraApp", "simple item null " + position);
            return;
        }
        CamLog.d("CameraApp", "[simple] view position " + position + " , " + mSelectIndex);
        // Order matters for the last step: setTalkBackItem reads the label that setItemViewLayout
        // writes.
        setCheckBox(holder, position);
        setItemViewLayout(item, holder, position);
        setListener(item, holder, position);
        // Setting TalkBack Item
        setTalkBackItem(item, holder, position);
    }

    @Override
    public int getItemCount() {
        // After unbind sets mData to null, this returns 0, so the RecyclerView shows no rows.
        if (mData == null) {
            CamLog.d("CameraApp", "data is null");
            return 0;
        }
        return mData.size();
    }

    /**
     * Appends without notifying the RecyclerView, so the new row appears only after the caller
     * triggers a refresh.
     */
    public void addItem(SettingValueItem item) {
        if (mData != null) {
            mData.add(item);
        }
    }

    public SettingValueItem getItem(int position) {
        return mData.get(position);
    }

    public void setClickListener(SimpleItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface SimpleItemClickListener {
        void onSimpleItemClick(View view, int position, String key);
    }

    /**
     * Clears each value's drawable before emptying the list, so the images are released. The
     * caller's list is emptied as well, because it is the same object.
     */
    public void unbind() {
        if (mData != null) {
            for (SettingValueItem item : mData) {
                item.setDrawable(null);
            }
            mData.clear();
            mData = null;
        }
        mClickListener = null;
        mInflater = null;
    }

    public void setItemAlpha(ViewHolder holder, boolean isEnable) {
    }

    private void setItemViewLayout(SettingValueItem item, ViewHolder holder, int position) {
        if (item == null || holder == null) {
            return;
        }

        // A name that is still non-empty after whitespace is ignored takes priority over a
        // drawable. For example, a name of "  " counts as empty, so the drawable branch runs.
        if (!Strings.isEmptyOrWhitespace(item.getName())) {
            holder.mTextView.setText(item.getName());
            holder.mTextView.setVisibility(View.VISIBLE);
            holder.mTextView.setTextAppearance(
                    position == mSelectIndex ? R.style.setting_list_item_title_textview_accent : R.style.setting_list_item_title_textview);

            holder.mImageView.setVisibility(View.GONE);
        } else {
            if (item.getDrawable() != null) {
                holder.mImageView.setImageDrawable(item.getDrawable());
                // Padding is optional per item; when it is null, the image view keeps whatever
                // padding it already has.
                Rect padding = item.getPadding();
                if (padding != null) {
                    holder.mImageView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mTextView.setVisibility(View.GONE);
            }
        }

        // Setting divider
        if (position == getItemCount() - 1) {
            holder.mHorizontalDivider.setVisibility(View.GONE);
        }

    }

    private void setListener(SettingValueItem item, ViewHolder holder, int position) {
        // Because the holder itself is the listener, onClick can look up the row's current adapter
        // position.
        holder.itemView.setOnClickListener(holder);
    }

    private void setCheckBox(ViewHolder holder, int position) {
        if (holder == null || mItem == null) {
            return;
        }
        // Both branches set visibility and checked state, so a recycled holder never carries over
        // the previous row's selection.
        if (position == mSelectIndex) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mCheckBox.setChecked(false);
        }
    }

    private void setTalkBackItem(SettingValueItem item, ViewHolder holder, int position) {
        if (holder == null || mContext == null || item == null) {
            return;
        }

        String text;
        String kind;
        // The content description has the form "<selection state> , <kind>".
        if (position == mSelectIndex) {
            text = mContext.get().getString(R.string.talkback_btn_selected);
        } else {
            text = mContext.get().getString(R.string.talkback_btn_not_selected);
        }

        // Setting TalkBack kind
        if (item.getDrawable() != null) {
            kind = mContext.get().getString(R.string.setting_watermark_description);
            holder.itemView.setContentDescription(text + " , " + kind);
        } else {
            kind = String.valueOf(holder.mTextView.getText());
            holder.itemView.setContentDescription(text + " , " + kind);
        }
    }
}
