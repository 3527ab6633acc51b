/*
 * Shows a choice list whose "Off" entry is replaced by an on/off switch above the list.
 * onCreateView copies the full item list into a backup, drops the "Off" row from the displayed
 * list, and maps the incoming selection so the adapter highlights the right row. Row clicks look
 * the chosen name up in the backup to recover its full-list index. The switch goes through
 * setEnableLayout, which sends either that index or the "Off" index to mFragmentInterface and
 * enables or disables the rows. mSelectedIdx and mOffPosition are both full-list indices shared by
 * these paths.
 */
package com.lge.camera.settings;

import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lge.camera.R;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ColorUtil;
import com.lge.lgdynamicactionbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class SettingSelectToggleFragment extends SettingFragment {
    /**
     * Index of the "Off" entry in the full argument list, or -1 when the list has none. It is also
     * the value sent when the switch is turned off.
     */
    private int mOffPosition = -1;
    private RelativeLayout mOnOffLayout;
    private Switch mOnOffSwitch;
    private TextView mOnOffTextView;
    /**
     * True when the stored selection was the "Off" entry; it decides the switch's first state.
     */
    private boolean isSettingOff = false;
    /**
     * Full list including "Off". Row clicks search it by name, so the index sent out matches the
     * caller's list rather than the shortened one.
     */
    private List<SettingValueItem> mBackupData = new ArrayList();

    // Deep-copies the items through a Parcel so the full list survives removal of the "off" entry.
    private void backupData(List<SettingValueItem> data) {
        this.mBackupData.clear();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            Parcel in = Parcel.obtain();
            data.get(i).writeToParcel(in, 0);
            // Rewinds the parcel so the constructor reads from the start of what writeToParcel
            // just wrote; without this the reads would begin after the written data.
            in.setDataPosition(0);
            this.mBackupData.add(new SettingValueItem(in));
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_toggle_select_view, container, false);
        if (getArguments() != null) {
            this.mTitle = getArguments().getString("fragment-item-title");
            this.mData = new ArrayList();
            this.mData = new ArrayList(getArguments().getParcelableArrayList("fragment-item"));
            backupData(this.mData);
            // "Off" is found by a case-insensitive match against the localized off string, so item
            // names must use the same text as that string resource.
            this.mOffPosition = findIndexByValue(this.mData, getString(R.string.off));
            CamLog.d("CameraApp", "[SettingToggle] off position " + this.mOffPosition);
            if (this.mOffPosition > -1) {
                // Removing the entry shifts every later item down one place; for example, the full
                // list [Off, Low, High] with "Off" at 0 becomes [Low, High].
                this.mData.remove(this.mOffPosition);
            }
            // Example: with full list [Off, Low, High], off position 0 and stored index 2, the
            // adapter highlights row 1 (High). A stored index of 0 means the setting is off, so
            // the highlight comes from fragment-select-value instead.
            this.mSelectedIdx = getArguments().getInt("fragment-select-index", -1);
            if (this.mSelectedIdx == this.mOffPosition) {
                this.isSettingOff = true;
                // When the stored setting is "Off", the row to highlight is taken from the
                // "fragment-select-value" index into the full list.
                this.mSelectedIdx = getArguments().getInt("fragment-select-value");
            }
            // mSelectedIdx stays a full-list index; the adapter gets its position in the reduced list.
            int listIdx = (this.mOffPosition > -1 && this.mSelectedIdx > this.mOffPosition) ? this.mSelectedIdx - 1 : this.mSelectedIdx;
            this.mRListView = (RecyclerView) rootView.findViewById(R.id.setting_child_list);
            this.mLinearLayoutManager = new LinearLayoutManager(getActivity());
            this.mRListView.setLayoutManager(this.mLinearLayoutManager);
            this.mRAdapter = new SettingFragmentAdapter(this.mContext, this.mKey, this.mData, this.mSettingListInf, listIdx);
            this.mRAdapter.setClickListener(new SettingFragmentAdapter.ItemClickListener() {
                public void onItemClick(View view, int position) {
                    CamLog.d("CameraApp", "[SettingToggle] fragment item click " + position + " , " + SettingSelectToggleFragment.this.mRAdapter.getItem(position));
                    if (SettingSelectToggleFragment.this.mRAdapter != null && SettingSelectToggleFragment.this.mRAdapter.getItem(position) != null) {
                        // Converts the clicked row back to its full-list index by name, keeping
                        // mSelectedIdx in full-list terms. A later switch-on in setEnableLayout
                        // resends this last clicked value.
                        SettingSelectToggleFragment.this.mSelectedIdx = SettingSelectToggleFragment.this.findIndexByValue(SettingSelectToggleFragment.this.mBackupData, SettingSelectToggleFragment.this.mRAdapter.getItem(position).getName());
                        SettingSelectToggleFragment.this.mFragmentInterface.onDataTransfer(SettingSelectToggleFragment.this.mSelectedIdx);
                    }
                }
            });
            this.mRListView.setAdapter(this.mRAdapter);
            this.mRListView.addItemDecoration(new SettingDecoration(getActivity()));
            ((SimpleItemAnimator) this.mRListView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        this.mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // Installs the layout's toolbar as the activity action bar so the up arrow shows; its own
        // title is hidden because the title is set on the app bar below.
        getActivity().setActionBar(this.mToolbar);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        this.mDynamicActionBar = (AppBarLayout) (Object) rootView.findViewById(R.id.app_bar);
        if (this.mDynamicActionBar != null) {
            this.mDynamicActionBar.setAppBarTitle(this.mTitle);
            this.mDynamicActionBar.setAppBarGone(false);
            this.mDynamicActionBar.setExpanded(false);
        }
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CamLog.d("CameraApp", "[Toolbar] setting fragment pop");
                if (SettingSelectToggleFragment.this.getFragmentManager() != null) {
                    // Up navigation only pops this fragment. The pop sends nothing, because each
                    // choice was already sent when it was made.
                    SettingSelectToggleFragment.this.getFragmentManager().popBackStack();
                }
            }
        });
        this.mOnOffTextView = (TextView) rootView.findViewById(R.id.setting_toggle_text);
        this.mOnOffSwitch = (Switch) rootView.findViewById(R.id.setting_switch);
        this.mOnOffLayout = (RelativeLayout) rootView.findViewById(R.id.setting_switch_wrapper);
        // Tapping anywhere in the wrapper flips the switch. setChecked then fires the
        // checked-change listener, which does the real work in setEnableLayout.
        this.mOnOffLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked;
                if (SettingSelectToggleFragment.this.mOnOffSwitch.isChecked()) {
                    checked = false;
                } else {
                    checked = true;
                }
                SettingSelectToggleFragment.this.mOnOffSwitch.setChecked(checked);
                v.performHapticFeedback(65542);
            }
        });
        // The switch is set before its listener is attached below, so this setChecked does not
        // reach setEnableLayout; that method is called directly instead, which also sends the
        // current value once on creation. This runs only when arguments built an adapter and the
        // index is not -1.
        if (this.mSelectedIdx > -1 && this.mRAdapter != null) {
            boolean isOn;
            if (this.isSettingOff) {
                isOn = false;
            } else {
                isOn = true;
            }
            this.mOnOffSwitch.setChecked(isOn);
            if (!this.isSettingOff) {
                isOn = true;
            } else {
                isOn = false;
            }
            setEnableLayout(isOn);
        }
        this.mOnOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingSelectToggleFragment.this.setEnableLayout(isChecked);
            }
        });
        return rootView;
    }

    /**
     * Returns the first index whose name equals value ignoring case, or -1 for a null list or no
     * match. value and every item name must be non-null, because toLowerCase is called on both.
     */
    public int findIndexByValue(List<SettingValueItem> list, String value) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (value.toLowerCase().equals(((SettingValueItem) list.get(i)).getName().toLowerCase())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Applies the switch state to the label text and colour, to the value sent to
     * mFragmentInterface, and to whether the list rows are enabled. Turning off sends
     * mOffPosition, or nothing when the list has no "Off" entry. Example: with "Off" at 0 and last
     * choice 2, switching off sends 0 and switching back on sends 2.
     */
    private void setEnableLayout(boolean enable) {
        int i;
        this.mOnOffTextView.setText(getString(enable ? R.string.on : R.string.off));
        TextView textView = this.mOnOffTextView;
        if (enable) {
            // The enabled label uses the theme's accent colour; the disabled label uses a fixed
            // colour resource resolved against the activity theme.
            i = ColorUtil.getColorAccentFromTheme(getContext());
        } else {
            i = getResources().getColor(34078917, getActivity().getTheme());
        }
        textView.setTextColor(i);
        if (enable) {
            // This relies on mSelectedIdx being a full-list index.
            if (this.mSelectedIdx > -1) {
                this.mFragmentInterface.onDataTransfer(this.mSelectedIdx);
            }
        } else if (this.mOffPosition > -1) {
            this.mFragmentInterface.onDataTransfer(this.mOffPosition);
        }
        if (this.mRAdapter != null) {
            this.mRAdapter.setEnableAll(enable);
        }
        CamLog.d("CameraApp", "[SettingToggle] onCheckedChanged " + enable);
    }
}
