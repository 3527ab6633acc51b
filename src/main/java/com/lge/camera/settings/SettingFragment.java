/*
 * Shows the value list of one setting from its fragment arguments and reports each tapped row to
 * the host activity. While its view exists, it installs its own toolbar as the action bar and sets
 * the app bar title. When the view is destroyed, it hands the activity's toolbar back. Host
 * references are taken in onAttach and dropped in onDetach, so nothing keeps the activity alive
 * after detach.
 */
package com.lge.camera.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lge.camera.R;
import com.lge.camera.util.CamLog;
import com.lge.lgdynamicactionbar.AppBarLayout;

import java.util.ArrayList;

/**
 * Screen listing the values of one setting (arguments from SettingActivity.launchFragment). A
 * picked value is sent to the activity through FragmentInterface.onDataTransfer with its index.
 */
public class SettingFragment extends Fragment {
    protected Context mContext;
    protected String mKey;
    protected String mTitle;
    /**
     * Replaced by the list from the arguments when one is given. Otherwise it stays empty.
     */
    protected ArrayList<SettingValueItem> mData = new ArrayList<>();
    /**
     * -1 is also the value used when the arguments give no selected index.
     */
    protected int mSelectedIdx = -1;
    protected RecyclerView mRListView;
    protected LinearLayoutManager mLinearLayoutManager;
    protected SettingFragmentAdapter mRAdapter;
    protected SettingRecyclerAdapter.SettingListInf mSettingListInf;
    protected FragmentInterface mFragmentInterface;
    protected Toolbar mToolbar;
    protected AppBarLayout mDynamicActionBar;

    public interface FragmentInterface {
        void onDataTransfer(int position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Both host casts are optional. Without FragmentInterface, taps only update mSelectedIdx
        // and reach no one.
        if (context instanceof FragmentInterface) {
            this.mFragmentInterface = (FragmentInterface) context;
        }
        if (context instanceof SettingActivity) {
            // The activity's field is read once at attach time and handed to the adapter in
            // onCreateView.
            this.mSettingListInf = ((SettingActivity) context).mSettingListInf;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only the key is read this early. The title, list and selection are read in
            // onCreateView.
            this.mKey = getArguments().getString("fragment-item-key");
        }
    }

    /**
     * Uses the toggle-select layout with its on/off row hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_toggle_select_view, container, false);
        View switchRow = rootView.findViewById(R.id.setting_switch_wrapper);
        if (switchRow != null) {
            switchRow.setVisibility(View.GONE);
        }
        // Without arguments, no list is set up, mRListView stays null and the title stays null.
        // Only the toolbar and app bar are configured.
        if (getArguments() != null) {
            this.mTitle = getArguments().getString("fragment-item-title");
            ArrayList<SettingValueItem> data = getArguments().getParcelableArrayList("fragment-item");
            // A missing list keeps the empty one, so the adapter never gets null.
            if (data != null) {
                this.mData = data;
            }
            this.mSelectedIdx = getArguments().getInt("fragment-select-index", -1);
            this.mRListView = (RecyclerView) rootView.findViewById(R.id.setting_child_list);
            this.mLinearLayoutManager = new LinearLayoutManager(getActivity());
            this.mRListView.setLayoutManager(this.mLinearLayoutManager);
            this.mRAdapter = new SettingFragmentAdapter(this.mContext, this.mKey, this.mData, this.mSettingListInf, this.mSelectedIdx);
            this.mRAdapter.setClickListener(new SettingFragmentAdapter.ItemClickListener() {
                public void onItemClick(View view, int position) {
                    CamLog.d("CameraApp", "[SettingFragment] item click " + position);
                    // This records the tapped row only in the fragment. The adapter is not told
                    // about it here.
                    SettingFragment.this.mSelectedIdx = position;
                    if (SettingFragment.this.mFragmentInterface != null) {
                        SettingFragment.this.mFragmentInterface.onDataTransfer(position);
                    }
                }
            });
            this.mRListView.setAdapter(this.mRAdapter);
            // Each onCreateView inflates a new RecyclerView, so decorations do not pile up when
            // the view is recreated.
            this.mRListView.addItemDecoration(new SettingDecoration(getActivity()));
            ((SimpleItemAnimator) this.mRListView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        this.mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        if (this.mToolbar != null) {
            // The fragment's toolbar replaces the activity's action bar while this screen shows.
            // onDestroyView switches back.
            getActivity().setActionBar(this.mToolbar);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setDisplayShowTitleEnabled(false);
            this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The back arrow pops this fragment off the back stack instead of finishing
                    // the activity. The null check covers a tap arriving after the fragment is
                    // detached.
                    if (SettingFragment.this.getFragmentManager() != null) {
                        SettingFragment.this.getFragmentManager().popBackStack();
                    }
                }
            });
        }
        this.mDynamicActionBar = (AppBarLayout) (Object) rootView.findViewById(R.id.app_bar);
        if (this.mDynamicActionBar != null) {
            // The title from the arguments, which is null when there were none.
            this.mDynamicActionBar.setAppBarTitle(this.mTitle);
            this.mDynamicActionBar.setAppBarGone(false);
            this.mDynamicActionBar.setExpanded(false);
        }
        return rootView;
    }

    /**
     * Gives the activity its own toolbar back when the screen closes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Activity activity = getActivity();
        if (activity != null) {
            Toolbar activityToolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            // The activity's lookup by the same id can find this fragment's own toolbar, which is
            // still attached at this point. The reference check keeps the soon-to-be-removed
            // toolbar from being installed again.
            if (activityToolbar != null && activityToolbar != this.mToolbar) {
                activity.setActionBar(activityToolbar);
            }
        }
        if (this.mRListView != null) {
            // Removing the adapter lets the RecyclerView let go of its item views before the view
            // is thrown away.
            this.mRListView.setAdapter(null);
        }
        this.mRAdapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the activity through these
        // callbacks.
        this.mFragmentInterface = null;
        this.mSettingListInf = null;
    }
}
