/*
 * Builds the settings help page in code: a scroll view with a white background, pushed down by the
 * action bar's height, that holds a recycler view. The fragment's arguments give the shot mode,
 * the swivel flag and the bar's title. onCreateView hands the mode, the flag and the scroll view
 * to a new HelpMgr and has it show its list before the view is returned. onDestroyView unbinds
 * that manager and drops it, so every view the fragment creates has a manager of its own.
 */
package com.lge.camera.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.lge.camera.R;
import com.lge.camera.ui.help.HelpMgr;

/**
 * In-app help shown from the settings screen when QHelp is not available. The list is filled by
 * HelpMgr for the shot mode given in the arguments and scrolled to that mode's entry.
 */
public class SettingHelpFragment extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null between a destroyed view and
     * the next one.
     */
    private HelpMgr mHelpMgr;

    /**
     * A scroll view holding the help list, with the ids HelpMgr looks for.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NestedScrollView scrollView = new NestedScrollView(getActivity());
        scrollView.setId(R.id.help_nested_scroll_view);
        // Below the activity's bar, which shows the help's title (set below) and its up button.
        TypedValue bar = new TypedValue();
        getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, bar, true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // complexToDimensionPixelSize turns the resolved dimension into pixels for this display,
        // so the margin equals the bar's height in pixels.
        params.topMargin = TypedValue.complexToDimensionPixelSize(bar.data, getResources().getDisplayMetrics());
        scrollView.setLayoutParams(params);
        scrollView.setBackgroundColor(0xFFFFFFFF);
        RecyclerView list = new RecyclerView(getActivity());
        list.setId(R.id.help_recycler_view);
        // Nested scrolling is off so that only the outer NestedScrollView scrolls. The list's
        // height wraps its content inside it.
        list.setNestedScrollingEnabled(false);
        scrollView.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Bundle args = getArguments();
        // Without arguments, or without a key, the mode is "mode_normal" and swivel is false. The
        // title stays null, and then the bar keeps the title it already has.
        String mode = args == null ? "mode_normal" : args.getString("fragment-mode", "mode_normal");
        boolean isSwivel = args != null && args.getBoolean("fragment-swivel", false);
        String title = args == null ? null : args.getString("fragment-item-title");
        if (title != null && getActivity().getActionBar() != null) {
            getActivity().getActionBar().setTitle(title);
        }
        // The manager is made only after the views and the title are in place, and showHelpList is
        // called at once, so the list is filled before the view is returned.
        this.mHelpMgr = new HelpMgr(getActivity(), mode, scrollView, isSwivel);
        this.mHelpMgr.showHelpList();
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With no manager held, this does nothing; otherwise the manager is unbound once and
        // released.
        if (this.mHelpMgr != null) {
            this.mHelpMgr.unbind();
            this.mHelpMgr = null;
        }
    }
}
