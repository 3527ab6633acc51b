/*
 * Builds a vertical layout of a title text and a ListView, then shows it through the base dialog
 * with cancel on outside touch and no single-button change.
 */
package com.lge.camera.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A single-choice list dialog: a title and a list whose rows the subclass supplies; a row click
 * goes to onListItemClick(). mSelectedPos is the row of the current value.
 */
public abstract class RotateSelectListDialog extends RotateDialog {
    /**
     * Left for subclasses to keep in step with the current value; this class never reads it.
     */
    protected int mSelectedPos = 0;

    public RotateSelectListDialog(DialogMgrInf inf) {
        super(inf);
    }

    protected abstract String getDialogTitle();

    protected abstract void setListItem();

    protected abstract void onListItemClick(int position);

    protected abstract void setListViewAdapter(ListView listView);

    public void create() {
        Context context = mInf.getSCInf().getActCtx();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(getDialogTitle());
        layout.addView(title);
        ListView listView = new ListView(context);
        // Items are prepared before setListViewAdapter so the adapter can be built from them.
        setListItem();
        setListViewAdapter(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
        layout.addView(listView);
        setView(layout, false, false);
        // create sets mView again and attaches the layout; a tap on the dim cover dismisses
        // through onDismiss.
        create(layout, true, false);
    }
}
