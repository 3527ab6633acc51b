/*
 * Holds a single current RotateDialog together with its id and a progress flag. Every show path
 * goes through setCurrent, which closes whatever dialog was up, so a new dialog replaces the old
 * one. Show requests from other threads are posted again to the UI thread. Closing has two steps:
 * onDismissRotateDialog starts the dialog's own dismissal, the owner does its follow-up, and the
 * owner then calls onDismiss here to clear the state. The last orientation degree is kept and
 * applied to every new dialog.
 */
package com.lge.camera.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.moreview.ModeItem;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.PackageUtil;
import com.lge.camera.util.SharedPreferenceUtil;

/**
 * Shows one in-app dialog at a time by the id the caller passes, remembers which is up, turns it
 * with the device and closes it when the owner has handled its dismissal. Ids with a dialog here:
 * 7 the location-tag dialog, 8 the storage permission asked on the first start with an SD card,
 * 2, 149, 151 and 152 the delete confirms (quick view, filter, sticker, avatar), 4, 11 and 20 an
 * app that is turned off (gallery, Photos, content store), 148 the manual mode's first start,
 * 5 (and any other progress id) the progress dialog, and the mode delete dialog.
 */
public class DialogMgr {
    public static final int DIALOG_TAG_LOCATION = 7;
    public static final int DIALOG_STORAGE_INIT = 8;
    public static final int DIALOG_MANUAL_MODE_INIT = 148;
    public static final int DIALOG_PROGRESS = 5;
    public static final int DIALOG_MODE_DELETE = 150;

    private final DialogMgrInf mInf;
    /**
     * The dialog that is up, or null. setCurrent replaces it; only onDismiss clears it.
     */
    private RotateDialog mDialog = null;
    /**
     * -1 when no dialog is up. The close paths match against it, so they close only the dialog
     * with the given id.
     */
    private int mDialogId = -1;
    /**
     * Set only for dialogs made by showProgressDialog, so plain dialogs never count as progress.
     */
    private boolean mIsProgress = false;
    /**
     * Last orientation, applied to each new dialog in setCurrent so it opens already turned.
     */
    private int mDegree = 0;

    public DialogMgr(DialogMgrInf inf) {
        mInf = inf;
    }

    public int getDialogID() {
        return mDialogId;
    }

    public boolean isRotateDialogVisible() {
        // Visible means the held dialog reports that it is showing, not merely that one is held.
        return mDialog != null && mDialog.isShowing();
    }

    public boolean isRotateDialogVisible(int dialogId) {
        // True only when the visible dialog has this id.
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
    public void showDialog(final int id, final boolean show) {
        // The call returns before the dialog exists, so callers cannot check visibility straight
        // afterwards.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // A gallery tap asks from the shot thread; the dialog is made on the UI thread.
            mInf.getSCInf().getAct().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(id, show);
                }
            });
            return;
        }
        if (!show) {
            // Goes through the dialog's own dismissal so the owner's follow-up still runs. If
            // another dialog or none is up, nothing happens.
            if (mDialogId == id) {
                onDismissRotateDialog();
            }
            return;
        }
        CamLog.d("CameraApp", "showDialog id = " + id);
        switch (id) {
            case DIALOG_TAG_LOCATION: {
                TagLocationSettingDialog dialog = new TagLocationSettingDialog(mInf);
                // setCurrent runs before create, so the old dialog is closed and the degree set
                // before the new one is built.
                setCurrent(dialog, id, false);
                dialog.create(false);
                break;
            }
            case DIALOG_STORAGE_INIT: {
                // Asked once; the owner's follow-up then saves to the SD card.
                SharedPreferenceUtil.setNeedShowStorageInitDialog(mInf.getSCInf().getActCtx(), 1);
                StoragePermissionRotatableDialog dialog = new StoragePermissionRotatableDialog(mInf,
                        R.string.sp_storage_permission_sd_card);
                setCurrent(dialog, id, false);
                dialog.create();
                break;
            }
            // All delete confirms share one layout; the id goes back to the owner when the user
            // confirms.
            case 2:
            case 149:
            case 151:
            case 152:
                showDeleteConfirmDialog(id);
                break;
            case 4:
                showAppDisabledDialog(id, "com.android.gallery3d");
                break;
            case 11:
                showAppDisabledDialog(id, "com.google.android.apps.photos");
                break;
            case 20:
                showAppDisabledDialog(id, PackageUtil.SMART_WORLD_PACKAGE);
                break;
            case DIALOG_MANUAL_MODE_INIT: {
                Context context = mInf.getSCInf().getActCtx();
                showPlainDialog(id, context.getString(R.string.shortcuts_title_manual_camera),
                        context.getString(R.string.manual_mode_initial_msg), R.string.sp_ok_NORMAL, 0, null, null);
                break;
            }
            // Unknown ids return before onDialogShowing, leaving the current dialog and state as
            // they were.
            default:
                CamLog.w("CameraApp", "showDialog : no dialog for id " + id);
                return;
        }
        // Every case above reaches this line, so each dialog shown here is reported to the owner
        // once.
        mInf.onDialogShowing();
    }

    public void showDialogPopup(int id, boolean show) {
        // Same as showDialog(id, show), with the same threading and id rules.
        showDialog(id, show);
    }

    /**
     * Delete or keep what the caller marked: the owner does the delete (or the cancel) by the id.
     */
    private void showDeleteConfirmDialog(final int id) {
        showPlainDialog(id, mInf.getSCInf().getActCtx().getString(R.string.sp_delete_confirm), null,
                R.string.sp_delete, R.string.cancel, new Runnable() {
                    @Override
                    public void run() {
                        // The id tells the owner which kind of item the confirm was for.
                        mInf.doOkClickInDeleteConfirmDialog(id);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // Cancel passes no id to the owner.
                        mInf.doCancelClickInDeleteConfirmDialog();
                    }
                });
    }

    /**
     * The app the camera hands over to is turned off: Settings opens its app page, where the user
     * can turn it on.
     */
    private void showAppDisabledDialog(int id, final String pkg) {
        final Activity act = mInf.getSCInf().getAct();
        PackageManager pm = act.getPackageManager();
        // Falls back to the package name when no installed app matches.
        CharSequence name = pkg;
        try {
            name = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0));
        } catch (PackageManager.NameNotFoundException e) {
            CamLog.w("CameraApp", "showAppDisabledDialog : no package " + pkg);
        }
        // Cancel has no action, so it only ends the dialog.
        showPlainDialog(id, name, act.getString(R.string.sp_app_disabled_msg, name), R.string.settings,
                R.string.cancel, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Opens the system app-details screen for the package.
                            act.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + pkg)));
                        } catch (ActivityNotFoundException e) {
                            CamLog.w("CameraApp", "no app settings screen : " + e.getMessage());
                        }
                    }
                }, null);
    }

    /**
     * A dialog of the rotate_dialog layout: each button runs its action (when given) and ends the
     * dialog. With cancelText 0 only the ok button shows.
     */
    private void showPlainDialog(int id, CharSequence title, CharSequence message, int okText, int cancelText,
            final Runnable onOk, final Runnable onCancel) {
        // Must run on the UI thread, because it inflates and builds views directly; showDialog
        // ensures this.
        View view = mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.rotate_dialog, null);
        final RotateDialog dialog = new RotateDialog(mInf);
        ((TextView) view.findViewById(R.id.title_text)).setText(title);
        ((TextView) view.findViewById(android.R.id.text1)).setText(message);
        Button okButton = (Button) view.findViewById(R.id.ok_button);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
        okButton.setText(okText);
        // With 0 the cancel button keeps its layout text, but its listener below is still set.
        if (cancelText != 0) {
            cancelButton.setText(cancelText);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs before the dismissal, so the owner handles the choice first and
                // the dismissal follow-up after.
                if (onOk != null) {
                    onOk.run();
                }
                dialog.onDismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancel != null) {
                    onCancel.run();
                }
                dialog.onDismiss();
            }
        });
        // Does not report onDialogShowing itself; showDialog does that after its switch.
        setCurrent(dialog, id, false);
        dialog.create(view, false, cancelText == 0);
    }

    /**
     * Shows (or with show false closes) a progress dialog under the given id with the title
     * string, when titleId is not 0.
     */
    public void showProgressDialog(final boolean show, final int titleId, final int dialogId) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The shutter and save threads ask too; the dialog is made on the UI thread.
            mInf.getSCInf().getAct().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog(show, titleId, dialogId);
                }
            });
            return;
        }
        // Closes only a progress dialog with this id; a plain dialog or a different id stays up.
        if (!show) {
            if (mIsProgress && mDialogId == dialogId) {
                onDismissRotateDialog();
            }
            return;
        }
        // A repeated request for the same visible progress dialog is ignored instead of replacing
        // it.
        if (isProgressDialogVisible() && mDialogId == dialogId) {
            return;
        }
        Context context = mInf.getSCInf().getActCtx();
        // Built in code: an optional title above a spinner, stacked vertically.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (titleId != 0) {
            TextView title = new TextView(context);
            title.setText(titleId);
            layout.addView(title);
        }
        layout.addView(new ProgressBar(context));
        RotateDialog dialog = new RotateDialog(mInf);
        // Any other dialog that is up, plain or progress, is closed here and replaced.
        setCurrent(dialog, dialogId, true);
        dialog.create(layout, false, true);
        mInf.onDialogShowing();
    }

    /**
     * Asks whether to delete a downloaded mode; yes hands it to the owner's deleteMode().
     */
    public void showModeDeleteDialog(final ModeItem item) {
        // A null item shows nothing and leaves the current dialog up.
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
                // The owner deletes first; the dismissal follows.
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
        // Uses the fixed id DIALOG_MODE_DELETE, which has no case in showDialog, so
        // showDialog(150) only logs. showDialog(DIALOG_MODE_DELETE, false) still closes it,
        // because the false path only compares ids.
        setCurrent(dialog, DIALOG_MODE_DELETE, false);
        dialog.setView(view, false, false);
        dialog.create(view, true, false);
        mInf.onDialogShowing();
    }

    private void setCurrent(RotateDialog dialog, int id, boolean isProgress) {
        if (mDialog != null) {
            // The replaced dialog is closed directly, not through its own onDismiss path.
            mDialog.close();
        }
        mDialog = dialog;
        mDialogId = id;
        mIsProgress = isProgress;
        // New dialogs start at the current degree.
        dialog.setDegree(mDegree);
    }

    /**
     * Closes the dialog that is up; the owner's follow-up has run already.
     */
    public void onDismiss() {
        // Also works with nothing up; all three fields return to their empty values.
        if (mDialog != null) {
            mDialog.close();
        }
        mDialog = null;
        mDialogId = -1;
        mIsProgress = false;
    }

    /**
     * A dismissal the user (back key) or the code asked for: the dialog's own onDismiss.
     */
    public void onDismissRotateDialog() {
        if (mDialog != null) {
            // Only starts the dismissal; the state here is cleared when onDismiss is called
            // afterwards.
            mDialog.onDismiss();
        }
    }

    public void setOrientationDegree(int degree) {
        // Kept even with no dialog up, for the next dialog that setCurrent makes.
        mDegree = degree;
        if (mDialog != null) {
            mDialog.setDegree(degree);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Applies the saved degree again, so the current dialog lays itself out afresh after the
        // configuration change.
        setOrientationDegree(mDegree);
    }

    public void unload() {
        // Closes through onDismiss directly, skipping the dialog's own dismissal.
        onDismiss();
    }
}
