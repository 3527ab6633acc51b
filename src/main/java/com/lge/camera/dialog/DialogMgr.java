package com.lge.camera.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.moreview.ModeItem;
import com.lge.camera.util.CamLog;

/**
 * Shows one in-app dialog at a time by the id the caller passes, remembers which is up, turns it
 * with the device and closes it when the owner has handled its dismissal. Ids with a dialog here:
 * 7 the location-tag dialog, 5 (and any other progress id) the progress dialog, and the mode
 * delete dialog.
 */
public class DialogMgr {
    public static final int DIALOG_TAG_LOCATION = 7;
    public static final int DIALOG_PROGRESS = 5;
    public static final int DIALOG_MODE_DELETE = 150;

    private final DialogMgrInf mInf;
    private RotateDialog mDialog = null;
    private int mDialogId = -1;
    private boolean mIsProgress = false;
    private int mDegree = 0;

    public DialogMgr(DialogMgrInf inf) {
        mInf = inf;
    }

    public int getDialogID() {
        return mDialogId;
    }

    public boolean isRotateDialogVisible() {
        return mDialog != null && mDialog.isShowing();
    }

    public boolean isRotateDialogVisible(int dialogId) {
        return isRotateDialogVisible() && mDialogId == dialogId;
    }

    public boolean isProgressDialogVisible() {
        return isRotateDialogVisible() && mIsProgress;
    }

    public void showDialog(int id) {
        showDialog(id, true);
    }

    /**
     * With show false, closes the dialog of that id if it is up.
     */
    public void showDialog(int id, boolean show) {
        if (!show) {
            if (mDialogId == id) {
                onDismiss();
            }
            return;
        }
        CamLog.d("CameraApp", "showDialog id = " + id);
        switch (id) {
            case DIALOG_TAG_LOCATION: {
                TagLocationSettingDialog dialog = new TagLocationSettingDialog(mInf);
                setCurrent(dialog, id, false);
                dialog.create(false);
                break;
            }
            default:
                CamLog.w("CameraApp", "showDialog : no dialog for id " + id);
                return;
        }
        mInf.onDialogShowing();
    }

    public void showDialogPopup(int id, boolean show) {
        showDialog(id, show);
    }

    /**
     * Shows (or with show false closes) a progress dialog under the given id with the title
     * string, when titleId is not 0.
     */
    public void showProgressDialog(boolean show, int titleId, int dialogId) {
        if (!show) {
            if (mIsProgress && mDialogId == dialogId) {
                onDismiss();
            }
            return;
        }
        if (isProgressDialogVisible() && mDialogId == dialogId) {
            return;
        }
        Context context = mInf.getSCInf().getActCtx();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (titleId != 0) {
            TextView title = new TextView(context);
            title.setText(titleId);
            layout.addView(title);
        }
        layout.addView(new ProgressBar(context));
        RotateDialog dialog = new RotateDialog(mInf);
        setCurrent(dialog, dialogId, true);
        dialog.create(layout, false, true);
        mInf.onDialogShowing();
    }

    /**
     * Asks whether to delete a downloaded mode; yes hands it to the owner's deleteMode().
     */
    public void showModeDeleteDialog(final ModeItem item) {
        if (item == null) {
            return;
        }
        View view = mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.rotate_dialog, null);
        final RotateDialog dialog = new RotateDialog(mInf);
        TextView title = (TextView) view.findViewById(R.id.title_text);
        Button okButton = (Button) view.findViewById(R.id.ok_button);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
        title.setText(item.getTitle());
        okButton.setText(android.R.string.ok);
        cancelButton.setText(R.string.cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInf.deleteMode(item);
                dialog.onDismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.onDismiss();
            }
        });
        setCurrent(dialog, DIALOG_MODE_DELETE, false);
        dialog.setView(view, false, false);
        dialog.create(view, true, false);
        mInf.onDialogShowing();
    }

    private void setCurrent(RotateDialog dialog, int id, boolean isProgress) {
        if (mDialog != null) {
            mDialog.close();
        }
        mDialog = dialog;
        mDialogId = id;
        mIsProgress = isProgress;
        dialog.setDegree(mDegree);
    }

    /**
     * Closes the dialog that is up; the owner's follow-up has run already.
     */
    public void onDismiss() {
        if (mDialog != null) {
            mDialog.close();
        }
        mDialog = null;
        mDialogId = -1;
        mIsProgress = false;
    }

    /**
     * A dismissal the user asked for (back key): the dialog's own onDismiss.
     */
    public void onDismissRotateDialog() {
        if (mDialog != null) {
            mDialog.onDismiss();
        }
    }

    public void setOrientationDegree(int degree) {
        mDegree = degree;
        if (mDialog != null) {
            mDialog.setDegree(degree);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        setOrientationDegree(mDegree);
    }

    public void unload() {
        onDismiss();
    }
}
