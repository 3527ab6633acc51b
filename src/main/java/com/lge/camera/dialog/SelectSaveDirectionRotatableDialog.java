/*
 * Shows the save-direction setting as a single-choice radio list in a rotatable dialog.
 * setListItem copies the ListPreference's labels and values into an ArrayAdapter. getView checks
 * the row whose value equals the current "key_save_direction" setting and stores its index in
 * mSelectedPos. A row click writes that row's value to the setting and calls notifyDataSetChanged,
 * so the redraw moves the check mark. onDismiss empties and drops the adapter, so setListItem has
 * to run again before the list is reused.
 */
package com.lge.camera.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;

public class SelectSaveDirectionRotatableDialog extends RotateSelectListDialog {
    /**
     * Null until setListItem runs and null again after onDismiss; setListViewAdapter and
     * onListItemClick expect it to be set.
     */
    private SaveDirectionSettingAdapter mAdapter = null;

    /**
     * Pairs the label shown to the user with the value stored in the setting.
     */
    class SaveDirectionItem {
        String entry;
        String entryValue;

        SaveDirectionItem() {
        }
    }

    class SaveDirectionSettingAdapter extends ArrayAdapter<SaveDirectionItem> {
        public SaveDirectionSettingAdapter(Context context, int textViewResourceId, ArrayList<SaveDirectionItem> items) {
            super(context, textViewResourceId, items);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ItemViewHolder itemViewHolder;
            // Rows are recycled: a view is inflated only when none is passed in, and its child
            // views are cached in the tag holder so later binds skip findViewById.
            if (v == null) {
                v = SelectSaveDirectionRotatableDialog.this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.rotate_dialog_listview_single_select_item, null);
                if (v == null) {
                    CamLog.w("CameraApp", "SaveDirectionSettingAdapter error. view is null.");
                    return null;
                }
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.mTextView = (TextView) v.findViewById(R.id.item_key);
                itemViewHolder.mRadioButton = (RadioButton) v.findViewById(R.id.item_radio_button);
                // The radio button only displays state; selection goes through the list's row
                // click and onListItemClick.
                itemViewHolder.mRadioButton.setClickable(false);
                v.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) v.getTag();
            }
            itemViewHolder.mTextView.setText(((SaveDirectionItem) getItem(position)).entry);
            // Each bind compares against the live setting, so the check follows the stored value,
            // not the last tap. mSelectedPos changes only when the matching row is bound: with
            // values {"0","1","2"} and setting "2", it becomes 2 once row 2 is drawn.
            if (SelectSaveDirectionRotatableDialog.this.mInf.getSCInf().getSettingValue("key_save_direction").equals(((SaveDirectionItem) getItem(position)).entryValue)) {
                itemViewHolder.mRadioButton.setChecked(true);
                SelectSaveDirectionRotatableDialog.this.mSelectedPos = position;
            } else {
                itemViewHolder.mRadioButton.setChecked(false);
            }
            return v;
        }
    }

    public SelectSaveDirectionRotatableDialog(DialogMgrInf _inf) {
        super(_inf);
    }

    protected String getDialogTitle() {
        return this.mInf.getSCInf().getActCtx().getString(R.string.sp_save_as_flipped_NORMAL);
    }

    protected void setListItem() {
        ArrayList<SaveDirectionItem> itemList = new ArrayList();
        ListPreference lp = this.mInf.getSCInf().getListPreference("key_save_direction");
        String[] entry = (String[]) lp.getEntries();
        String[] entryValue = (String[]) lp.getEntryValues();
        // The loop is bounded by the values array, so entries must hold at least as many items.
        for (int i = 0; i < entryValue.length; i++) {
            SaveDirectionItem dItem = new SaveDirectionItem();
            dItem.entry = entry[i];
            dItem.entryValue = entryValue[i];
            itemList.add(dItem);
        }
        this.mAdapter = new SaveDirectionSettingAdapter(this.mInf.getSCInf().getActCtx(), R.layout.rotate_dialog_listview_single_select_item, itemList);
    }

    protected void onListItemClick(int position) {
        SaveDirectionItem item = (SaveDirectionItem) this.mAdapter.getItem(position);
        // The setting is saved before the adapter is notified, so the rebind in getView reads the
        // new value and moves the check.
        this.mInf.getSCInf().setSetting("key_save_direction", item.entryValue, true);
        this.mAdapter.notifyDataSetChanged();
    }

    protected void setListViewAdapter(ListView listView) {
        listView.setAdapter(this.mAdapter);
    }

    public boolean onDismiss() {
        // The null check lets onDismiss run before setListItem or more than once.
        if (this.mAdapter != null) {
            this.mAdapter.clear();
            this.mAdapter = null;
        }
        return super.onDismiss();
    }
}
