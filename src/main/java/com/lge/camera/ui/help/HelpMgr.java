/*
 * Builds the help list for the current shot mode inside a supplied view and scrolls to the entry
 * for that mode. showHelpList first fills the item list from a HelpItemGroup (the swivel variant
 * when the flag is set). It then attaches that list to the RecyclerView through a linear layout
 * manager, an adapter and a decoration. Last, it asks the group for the page number of the shot
 * mode and scrolls the enclosing NestedScrollView to the matching row once the rows are laid out.
 * isNeedHelpItem can build the group lazily without touching any view.
 */
package com.lge.camera.ui.help;

import android.content.Context;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lge.camera.R;
import com.lge.camera.app.swivel.SwivelHelpItemGroup;
import com.lge.camera.settings.SettingDecoration;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.HelpItemGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class HelpMgr {
    private final static String TAG = "CameraApp";
    /**
     * Supplies both the item list and the page number for a shot mode; a new group replaces it on
     * every initializeHelpItemGroup call.
     */
    private HelpItemGroup mHelpItemGroup;
    /**
     * Starts as an empty list so the first null check in initializeHelpItemGroup passes; after
     * that it refers to the list returned by the group, which the adapter also holds.
     */
    protected ArrayList<HelpItemGroup.HelpItem> mHelpItemList = new ArrayList<HelpItemGroup.HelpItem>();
    protected Context mContext;
    private RecyclerView mHelpListView = null;
    private NestedScrollView mHelpScrollListView = null;
    private HelpRecyclerAdapter mHelpRecyclerAdapter = null;
    protected String mShotMode = "";
    protected View mView = null;
    /**
     * Chooses SwivelHelpItemGroup instead of the plain HelpItemGroup when building the items.
     */
    private boolean mIsSwivel = false;
    private LinearLayoutManager mLinearLayoutManager;

    public HelpMgr(Context context, String shotMode, View helpView, boolean isSwivel) {
        mContext = context;
        mShotMode = shotMode;
        mView = helpView;
        mIsSwivel = isSwivel;
    }

    /**
     * With the context and list nulled, later initHelpListLayout and getHelpListSize calls return
     * early instead of rebuilding.
     */
    public void unbind() {
        mHelpListView = null;
        mHelpRecyclerAdapter = null;
        mHelpItemList = null;
        mHelpItemGroup = null;
        mContext = null;
    }

    private HelpRecyclerAdapter createHelpListAdapter() {
        return new HelpRecyclerAdapter(mContext, mHelpItemList);
    }

    protected void initHelpListLayout() {
        if (mContext == null) {
            CamLog.w(TAG, "mContext is null, return.");
            return;
        }

        // initializeHelpItemGroup returns true even when the group yields no items, so emptiness
        // is checked here as well.
        if (!initializeHelpItemGroup() || mHelpItemList == null || mHelpItemList.size() == 0) {
            CamLog.w(TAG, "Item List is null or empty.");
            return;
        }

        if (mView != null) {
            mHelpScrollListView = mView.findViewById(R.id.help_nested_scroll_view);
            mHelpListView = mView.findViewById(R.id.help_recycler_view);
        }

        // The adapter is built even when no recycler view was found; in that case it is simply
        // never attached.
        mHelpRecyclerAdapter = createHelpListAdapter();
        if (mHelpListView == null) {
            return;
        }
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mHelpListView.setLayoutManager(mLinearLayoutManager);

        mHelpListView.setAdapter(mHelpRecyclerAdapter);

        SettingDecoration decoration = new SettingDecoration(mContext);
        mHelpListView.addItemDecoration(decoration);
        CamLog.d(TAG, "displayHelpListLayout - end");
    }

    public void showHelpList() {
        CamLog.d(TAG, "showHelpList ");
        initHelpListLayout();
        // Runs after the adapter is set, but rows only exist after layout, which is why
        // moveToPosition posts its scroll.
        moveToPosition();
    }

    /**
     * Finds the first item whose mHelpNum equals the group's page for the shot mode. It then
     * scrolls the outer scroll view to the list's offset plus that row's offset, for example a
     * list at y=40 and a row at y=300 give scrollTo(0, 340).
     */
    private void moveToPosition() {
        int helpPage = getHelpPage();
        if (mHelpItemList == null || mHelpListView == null) {
            return;
        }

        // Page 0 means no target entry, so the view stays at the top.
        if (helpPage == 0) {
            return;
        }

        for (HelpItemGroup.HelpItem item : mHelpItemList) {
            if (item.mHelpNum == helpPage) {
                int itemNum = mHelpItemList.indexOf(item);
                mHelpListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // unbind may have cleared the list view before the posted task runs.
                        if (mHelpListView == null) {
                            return;
                        }
                        float position = mHelpListView.getY() + mHelpListView.getChildAt(itemNum).getY();
                        mHelpScrollListView.scrollTo(0, (int) position);
                    }
                });
                break;
            }
        }
    }

    /**
     * Returns 0 when the group has not been built, which moveToPosition treats as no target.
     */
    private int getHelpPage() {
        int helpPage;
        if (mHelpItemGroup == null) {
            CamLog.w(TAG, "mHelpItemGroup is null. return 0");
            return 0;
        }
        helpPage = mHelpItemGroup.getHelpPage(mShotMode);

        return helpPage;
    }

    private boolean initializeHelpItemGroup() {
        if (mHelpItemList == null || mContext == null) {
            return false;
        }
        // Empties the list currently held before the reference is swapped for the group's own
        // list.
        mHelpItemList.clear();
        mHelpItemGroup = mIsSwivel ? new SwivelHelpItemGroup() : new HelpItemGroup();
        mHelpItemGroup.initialize(0, mContext, makeExtraSupportedMap());
        mHelpItemList = mHelpItemGroup.getHelpItemList();
        return true;
    }

    /**
     * Extra settings handed to the group; dual display is always reported as disabled.
     */
    private HashMap<String, String> makeExtraSupportedMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("key_dual_display_enabled", "false");
        return map;
    }

    /**
     * Stays false until initHelpListLayout has found the recycler view.
     */
    public boolean isVisible() {
        if (mHelpListView == null) {
            return false;
        } else {
            return mHelpListView.isShown();
        }
    }

    /**
     * A list with a single entry is not worth showing, so a size of 1 gives false.
     */
    public boolean isNeedHelpItem() {
        return getHelpListSize() > 1;
    }

    /**
     * Builds the group on demand so this works before showHelpList; the count comes from the group
     * rather than from mHelpItemList.size().
     */
    private int getHelpListSize() {
        if (mHelpItemGroup == null) {
            if (!initializeHelpItemGroup()) {
                return 0;
            }
        }
        if (mHelpItemList == null || mHelpItemList.size() == 0) {
            CamLog.w(TAG, "Item List is null or empty.");
            return 0;
        }
        return mHelpItemGroup.getHelpListSize();
    }
}
