/*
 * start refreshes the list and, the first time, builds a hidden frame holding a three-column grid
 * and an edit button, which it adds to the activity's content view. show and hide only change that
 * frame's visibility. stop detaches it and drops every view reference, so a later start builds it
 * again. The adapter reads mModeList directly, so every change to the list is followed by
 * notifyDataSetChanged. Edit mode is a single flag switched through onEditButtonClicked, which
 * also swaps the button icon and redraws the cells.
 */
package com.lge.camera.moreview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.lge.camera.R;
import com.lge.camera.app.shotMode.cmd.CmdDrumChangeShotMode;
import com.lge.camera.components.RotateImageButton;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ui.uspzone.UspZoneMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.gui.RC;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The mode list behind the more view: every supported mode that is not on the mode drum, in the
 * order of the mode setting, without downloadable modes that are not downloaded. A click changes
 * to the mode (command 58, as the drum does); in edit mode a click on a downloaded mode asks to
 * delete it.
 */
public class ModeMenuManager implements HandlerRunnable.OnRemoveHandler {
    private static final int COLUMNS = 3;
    /**
     * Fractions handed to getSizeByPercentage for the cell height and the label text size.
     */
    private static final float ITEM_SIZE = 0.175f;
    private static final float TEXT_SIZE = 0.029f;

    private final MoreViewInf mInf;
    private final ArrayList<ModeItem> mModeList = new ArrayList<>();
    private FrameLayout mBaseView = null;
    private GridView mGridView = null;
    private RotateImageButton mEditButton = null;
    private ModeAdapter mAdapter = null;
    private boolean mIsEditing = false;
    /**
     * Kept so that cells created later by getView start at the current rotation.
     */
    private int mDegree = 0;

    public ModeMenuManager(MoreViewInf inf) {
        mInf = inf;
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }

    /**
     * The more-view list: the modes of moreViewModes in the order of allModes, without the
     * downloadable modes not downloaded. A downloaded mode may be deleted; the current mode is
     * selected.
     */
    public static ArrayList<ModeItem> makeModeList(List<ModeItem> allModes, List<String> moreViewModes, String curMode) {
        // Null input gives an empty list, never null.
        ArrayList<ModeItem> list = new ArrayList<>();
        if (allModes == null || moreViewModes == null) {
            return list;
        }
        // Iterating allModes sets the order. With allModes a, b, c, moreViewModes c, a and current
        // mode a, the result is a (selected) followed by c.
        for (ModeItem item : allModes) {
            String value = item.getValue();
            if (value == null || !moreViewModes.contains(value)) {
                continue;
            }
            boolean downloadable = ModeUtil.isDownloadableMode(value);
            if (downloadable && !ModeUtil.checkDownloadedMode(value)) {
                continue;
            }
            // The flags are written on the items of allModes themselves, not on copies, so the
            // caller's list sees the change too.
            item.setDeletable(downloadable);
            item.setSelected(value.equals(curMode));
            list.add(item);
        }
        return list;
    }

    public void updateMoreViewList() {
        UspZoneMgr uspZoneMgr = mInf.getUspZoneMgr();
        // Cleared first, so with no UspZoneMgr the grid shows nothing rather than stale modes.
        mModeList.clear();
        if (uspZoneMgr != null) {
            mModeList.addAll(makeModeList(uspZoneMgr.getAllSupportModes(), uspZoneMgr.getDefaultMoreViewModeList(),
                    mInf.getSCInf().getCurShotMode()));
        }
        CamLog.d("CameraApp", "[moreview] mode list size = " + mModeList.size());
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void start() {
        updateMoreViewList();
        // The list is refreshed on every start, but the views are built only once until stop.
        if (mBaseView != null) {
            return;
        }
        Context context = mInf.getSCInf().getActCtx();
        ViewGroup root = (ViewGroup) mInf.getSCInf().getAct().findViewById(android.R.id.content);
        if (root == null) {
            CamLog.w("CameraApp", "[moreview] no content view, return");
            return;
        }
        mBaseView = new FrameLayout(context);
        // Stays hidden until show is called.
        mBaseView.setVisibility(View.GONE);
        mGridView = new GridView(context);
        mGridView.setNumColumns(COLUMNS);
        mGridView.setGravity(Gravity.CENTER);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mAdapter = new ModeAdapter();
        mGridView.setAdapter(mAdapter);
        FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The grid starts below the edit button, which sits at the top right.
        gridParams.topMargin = context.getDrawable(R.drawable.btn_quickbutton_edit).getIntrinsicHeight();
        mBaseView.addView(mGridView, gridParams);
        mEditButton = new RotateImageButton(context);
        mEditButton.setImageResource(R.drawable.btn_quickbutton_edit);
        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditButtonClicked(!mIsEditing, true);
            }
        });
        mBaseView.addView(mEditButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        root.addView(mBaseView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void stop() {
        if (mIsEditing) {
            // Edit mode is ended while the button still exists, so its icon is reset and the next
            // start begins outside edit mode.
            onEditButtonClicked(false, false);
        }
        if (mBaseView != null && mBaseView.getParent() != null) {
            ((ViewGroup) mBaseView.getParent()).removeView(mBaseView);
        }
        // Dropping the references lets the next start build a fresh view tree.
        mBaseView = null;
        mGridView = null;
        mEditButton = null;
        mAdapter = null;
    }

    public void unbind() {
        stop();
        mModeList.clear();
    }

    public void show(boolean useAnim, boolean keepEditing) {
        if (mBaseView == null) {
            return;
        }
        // Unless asked to keep it, showing the list leaves edit mode.
        if (!keepEditing && mIsEditing) {
            onEditButtonClicked(false, false);
        }
        mBaseView.setVisibility(View.VISIBLE);
        if (useAnim) {
            // Fades in from fully transparent over 300 ms.
            mBaseView.setAlpha(0.0f);
            mBaseView.animate().alpha(1.0f).setDuration(300L).start();
        }
    }

    public void hide(boolean useAnim, boolean endEditing) {
        // Edit mode ends even when no view exists.
        if (endEditing && mIsEditing) {
            onEditButtonClicked(false, false);
        }
        if (mBaseView == null) {
            return;
        }
        // The end action works on this captured view, so it still applies if stop clears mBaseView
        // during the fade.
        final View view = mBaseView;
        if (useAnim) {
            view.animate().alpha(0.0f).setDuration(300L).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                    // Alpha is restored after the fade so that a later show without animation is
                    // visible.
                    view.setAlpha(1.0f);
                }
            }).start();
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public boolean isEditing() {
        return mIsEditing;
    }

    public void onEditButtonClicked(boolean editing, boolean useAnim) {
        mIsEditing = editing;
        if (mEditButton != null) {
            mEditButton.setImageResource(editing ? R.drawable.btn_quickbutton_edit_done : R.drawable.btn_quickbutton_edit);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void extraButtonVisibility(int visibility) {
        if (mEditButton != null) {
            mEditButton.setVisibility(visibility);
        }
    }

    public void setDegree(int degree, boolean useAnim) {
        mDegree = degree;
        if (mEditButton != null) {
            mEditButton.setDegree(degree, useAnim);
        }
        if (mGridView != null) {
            // Only the cells that currently exist are rotated here; cells made later take mDegree
            // in getView.
            for (int i = 0; i < mGridView.getChildCount(); i++) {
                View child = mGridView.getChildAt(i);
                if (child instanceof RotateImageButton) {
                    ((RotateImageButton) child).setDegree(degree, useAnim);
                }
            }
        }
    }

    /**
     * A touch that ends outside the list ends edit mode.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsEditing && event.getAction() == MotionEvent.ACTION_UP) {
            onEditButtonClicked(false, true);
            return true;
        }
        return false;
    }

    /**
     * Removes a downloaded mode's files and takes it off the list.
     */
    public void deleteMode(ModeItem item) {
        if (item == null || !item.isDeletable()) {
            return;
        }
        // Every file in the download folder whose name contains the mode's file key is deleted. A
        // file that cannot be deleted is logged, and the remaining files are still processed.
        String fileKey = ModeUtil.getModeDownloadFile(item.getValue());
        List<File> files = ModeUtil.getFileList(ModeUtil.getModeDownloadPath());
        if (files != null && fileKey != null) {
            for (File file : files) {
                if (file.getName().contains(fileKey) && !file.delete()) {
                    CamLog.w("CameraApp", "[moreview] cannot delete " + file.getName());
                }
            }
        }
        // The item leaves the list even when some of its files could not be deleted.
        mModeList.remove(item);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void onModeItemClicked(ModeItem item, int position) {
        // In edit mode a click never changes the mode, and a click on a non-deletable mode does
        // nothing.
        if (mIsEditing) {
            if (item.isDeletable()) {
                mInf.getSCInf().showModeDeleteDialog(item);
            }
            return;
        }
        CamLog.d("CameraApp", "[moreview] mode clicked : " + item.getValue());
        // The command carries the current mode, the clicked mode and the item's index in this
        // grid, not in the full mode list.
        CmdDrumChangeShotMode cmd = new CmdDrumChangeShotMode(mInf)
                .set(mInf.getSCInf().getCurShotMode(), item.getValue(), position);
        mInf.getSCInf().sendCmd(58, cmd);
    }

    private class ModeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mModeList.size();
        }

        @Override
        public Object getItem(int position) {
            return mModeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // A recycled cell is reused only when it is a RotateImageButton; otherwise a new one
            // is made.
            RotateImageButton view = convertView instanceof RotateImageButton
                    ? (RotateImageButton) convertView : new RotateImageButton(context);
            final ModeItem item = mModeList.get(position);
            int size = RC.get(mInf).getSizeByPercentage(false, ITEM_SIZE);
            if (item.getImageResourceId() != 0) {
                view.setImageResource(item.getImageResourceId());
            }
            view.setTextSize(RC.get(mInf).getSizeByPercentage(false, TEXT_SIZE));
            // The label layout is derived from the cell size: for a size of 200 px, the text
            // starts 118 px down and may be 186 px wide.
            view.setTextPaddingTop((int) (size * 0.59f));
            view.setTextWidth((int) (size * 0.93f));
            view.setText(item.getTitle());
            view.setTextColor(item.isSelected() ? context.getColor(R.color.camera_pressed_txt) : Color.WHITE);
            // In edit mode, modes that cannot be deleted are dimmed to 35 percent.
            view.setAlpha(mIsEditing && !item.isDeletable() ? 0.35f : 1.0f);
            view.setContentDescription(item.getTitle());
            view.setMinimumHeight(size);
            // Each cell takes the stored angle at once, without animation.
            view.setDegree(mDegree, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this item and position, and a recycled cell gets a new
                    // listener on every bind.
                    onModeItemClicked(item, position);
                }
            });
            return view;
        }
    }
}
