/*
 * Callbacks that DialogMgr makes to its owner. Through the inherited CtxInf the owner also
 * supplies the activity and context that dialogs are built with.
 */
package com.lge.camera.dialog;

import com.lge.camera.app.CtxInf;
import com.lge.camera.moreview.ModeItem;

/**
 * What the dialogs report to their owner: a dialog came up, a dialog is to be dismissed (the
 * owner does the per-dialog follow-up and then has DialogMgr close it), a mode is to be deleted,
 * a delete confirm dialog (by its id) was answered.
 */
public interface DialogMgrInf extends CtxInf {
    void onDialogShowing();

    void onDialogDismiss();

    void deleteMode(ModeItem item);

    void doOkClickInDeleteConfirmDialog(int dialogId);

    void doCancelClickInDeleteConfirmDialog();
}
