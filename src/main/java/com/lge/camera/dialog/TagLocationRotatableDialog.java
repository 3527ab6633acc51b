/*
 * Declares an abstract create(boolean) for subclasses and otherwise inherits all dialog behaviour
 * from RotateDialog.
 */
package com.lge.camera.dialog;

/**
 * Base of the tag-location dialogs; create(listChanged) builds the dialog.
 */
public abstract class TagLocationRotatableDialog extends RotateDialog {
    public TagLocationRotatableDialog(DialogMgrInf inf) {
        super(inf);
    }

    public abstract void create(boolean listChanged);
}
