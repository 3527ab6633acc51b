/*
 * Shows a download prompt for another app, optionally with a "do not show again" check box. create
 * stores its argument in mCheckBoxActivated, and that one flag drives several things. It decides
 * whether setView shows the check box, whether the negative button reads "later" or "cancel", the
 * starting mDoNotShowAgain value, the check box state, and the value passed to the parent create.
 * The download button records that the store was launched, opens the market details page for the
 * package in the URI, then dismisses. The other button only dismisses.
 */
package com.lge.camera.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;

public class UPlusARInstallDialog extends RotateDialog {
    /**
     * Copy of the create argument, overwritten on every create call; false until create runs.
     */
    private boolean mCheckBoxActivated = false;

    public UPlusARInstallDialog(DialogMgrInf inf) {
        super(inf);
    }

    public void create(boolean doNotShowAgain) {
        this.mCheckBoxActivated = doNotShowAgain;
        LayoutInflater li = this.mInf.getSCInf().getAct().getLayoutInflater();
        View dialog = li.inflate(R.layout.rotate_dialog, null);
        // setting inflated view
        setView(dialog, this.mCheckBoxActivated, false);

        View ll = dialog;
        int viewId = R.id.title_text;
        TextView title = (TextView) ll.findViewById(viewId);
        viewId = 16908308;
        TextView message = (TextView) ll.findViewById(viewId);
        viewId = R.id.ok_button;
        Button yesButton = (Button) ll.findViewById(viewId);
        viewId = R.id.cancel_button;
        Button noButton = (Button) ll.findViewById(viewId);

        setFocus(yesButton, noButton, true);
        title.setText(R.string.uplus_ar_app);
        message.setText(R.string.uplus_ar_app_desc);
        message.setPaddingRelative(0, 0, 0, 0);
        message.setTextAppearance(R.style.type_d03_dp);
        yesButton.setText(R.string.download);
        if (this.mCheckBoxActivated) {
            noButton.setText(R.string.later_button);
        } else {
            noButton.setText(R.string.cancel);
        }
        // Seeds the inherited mDoNotShowAgain from the same flag so it starts out matching the box
        // that setCheckBox shows.
        this.mDoNotShowAgain = this.mCheckBoxActivated;
        setCheckBox(dialog, this.mCheckBoxActivated);
        super.create(dialog, false, false, doNotShowAgain);

        // setting button listener
        yesButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CamLog.d("CameraApp", "install button click....");
                // Set before startActivity, so the flag is already true by the time the store
                // activity opens.
                AppControlUtil.setGooglePlayStoreLaunched(true);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addFlags(268435456);
                intent.setData(Uri.parse("market://details?id=co.kr.uplus.arent"));
                UPlusARInstallDialog.this.mInf.getSCInf().getActCtx().startActivity(intent);
                UPlusARInstallDialog.this.onDismiss();
            }
        });

        noButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CamLog.d("CameraApp", "cancel button click....");
                UPlusARInstallDialog.this.onDismiss();
            }
        });
    }
}
