/*
 * Builds a rotatable two-button dialog that offers to install an external app. The OK button opens
 * the app's store page through a VIEW intent, and the cancel button only closes the dialog. create
 * must be called before the dialog is used. Its flag decides whether the "don't show again"
 * checkbox appears and whether the cancel button reads "later" or "cancel".
 */
package com.lge.camera.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;

public class SKTARInstallDialog extends RotateDialog {
    /**
     * Set from create's argument and copied into the inherited mDoNotShowAgain.
     */
    private boolean mCheckBoxActivated;

    public SKTARInstallDialog(DialogMgrInf _inf) {
        super(_inf);
        this.mCheckBoxActivated = false;
    }

    public void create(boolean checkboxActivated) {
        this.mCheckBoxActivated = checkboxActivated;
        View viewRl = mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.rotate_dialog, null);
        setView(viewRl, this.mCheckBoxActivated, false);
        TextView mTitleText = (TextView) viewRl.findViewById(R.id.title_text);
        TextView mTextview = (TextView) viewRl.findViewById(16908308);
        Button mOKButton = (Button) viewRl.findViewById(R.id.ok_button);
        Button mCancelButton = (Button) viewRl.findViewById(R.id.cancel_button);
        setFocus(mOKButton, mCancelButton, true);
        mTitleText.setText(R.string.skt_ar_app);
        mTextview.setText(R.string.skt_ar_app_desc);
        mTextview.setPaddingRelative(0, 0, 0, 0);
        mTextview.setTextAppearance(R.style.type_d03_dp);
        mOKButton.setText(R.string.download);
        if (this.mCheckBoxActivated) {
            mCancelButton.setText(R.string.later_button);
        } else {
            mCancelButton.setText(R.string.cancel);
        }
        // When the checkbox is offered it starts checked (true); otherwise the do-not-show flag
        // stays false.
        this.mDoNotShowAgain = this.mCheckBoxActivated;
        setCheckBox(viewRl, this.mCheckBoxActivated);
        super.create(viewRl, false, false, checkboxActivated);
        // The listeners are attached after super.create has set up the dialog with the finished
        // view.
        mOKButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CamLog.d("CameraApp", "install button click....");
                AppControlUtil.setGooglePlayStoreLaunched(true);
                Intent i = new Intent("android.intent.action.VIEW");
                i.addFlags(268435456);
                i.setData(Uri.parse("market://details?id=com.skt.massivear"));
                SKTARInstallDialog.this.mInf.getSCInf().getActCtx().startActivity(i);
                // Dismissal comes after startActivity, so if that call throws, the dialog stays
                // open.
                SKTARInstallDialog.this.onDismiss();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CamLog.d("CameraApp", "cancel button click....");
                SKTARInstallDialog.this.onDismiss();
            }
        });
    }
}
