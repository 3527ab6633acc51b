/*
 * Shows a rotatable one-button popup about a storage permission. Its button opens the system
 * all-files-access settings screen for the camera package and then dismisses the popup. The body
 * text comes from the resource id passed to the constructor, and create builds and wires the view
 * before handing it to the base class. On keypad-capable models, the two focus hooks move focus
 * onto the sole button, and pin its directional navigation to itself.
 */
package com.lge.camera.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.util.ViewUtil;

public class StoragePermissionRotatableDialog extends RotateDialog {
    /**
     * String resource id shown as the body text; create passes it straight to setText, so it must
     * name a real string resource.
     */
    private int mMessageId = 0;

    public StoragePermissionRotatableDialog(DialogMgrInf dialogMgr, int message) {
        super(dialogMgr);
        this.mMessageId = message;
    }

    public void create() {
        View dialogView = this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.rotate_dialog, null);
        setView(dialogView, false, false);
        TextView title = (TextView) dialogView.findViewById(R.id.title_text);
        TextView text = (TextView) dialogView.findViewById(android.R.id.text1);
        Button mOkButton = (Button) dialogView.findViewById(R.id.ok_button);
        title.setText(R.string.sp_storage_permission_popup);
        text.setText(this.mMessageId);
        text.setPaddingRelative(0, 0, 0, 0);

        mOkButton.setText(R.string.settings);
        setOneButtonLayout(dialogView, true);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.setData(Uri.parse("package:com.lge.camera"));
                StoragePermissionRotatableDialog.this.mInf.getSCInf().getAct().startActivity(intent);
                // Closes the popup as soon as the settings screen is requested, without waiting
                // for any result from it.
                StoragePermissionRotatableDialog.this.onDismiss();
            }
        });
        super.create(dialogView, false, true);
    }

    @Override
    protected void notifyFocusingFinished(final View dialog) {
        if (ModelProperties.isKeyPadSupported(this.mInf.getSCInf().getActCtx())) {
            // Give the accessibility service time to finish announcing before moving focus
            int delay = 0;
            if (ViewUtil.isAccessibilityServiceEnabled(this.mInf.getSCInf().getActCtx())) {
                delay = 5000;
            }
            this.mInf.getSCInf().getUiHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Making the dialog root unfocusable lets the following requestFocus land on
                    // the button instead of the container.
                    dialog.setFocusable(false);
                    Button okBt = (Button) dialog.findViewById(R.id.ok_button);
                    okBt.sendAccessibilityEvent(32768);
                    okBt.requestFocus();
                }
            }, (long) delay);
        }
    }

    @Override
    protected void setNextFocusID(final int viewID) {
        if (!ModelProperties.isKeyPadSupported(this.mInf.getSCInf().getActCtx())) {
            return;
        }
        Button button = (Button) this.mInf.getSCInf().getAct().findViewById(R.id.ok_button);
        if (button == null) {
            return;
        }
        // Every direction points back to the button itself, so keypad navigation cannot move focus
        // off the only control.
        button.setNextFocusLeftId(button.getId());
        button.setNextFocusRightId(button.getId());
        button.setNextFocusUpId(button.getId());
        button.setNextFocusDownId(button.getId());
    }
}
