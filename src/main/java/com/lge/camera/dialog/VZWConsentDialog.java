/*
 * Shows a one-button location consent notice using its own consent layout. create inflates and
 * registers the view, then fills in the title, message and OK label. It then calls the
 * three-argument parent create before attaching the listener, and OK only dismisses.
 */
package com.lge.camera.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lge.camera.R;

public class VZWConsentDialog extends RotateDialog {
    public VZWConsentDialog(DialogMgrInf inf) {
        super(inf);
    }

    public void create() {
        LayoutInflater li = this.mInf.getSCInf().getAct().getLayoutInflater();
        View dialog = li.inflate(R.layout.rotate_vzw_consent_dialog, null);
        // setting inflated view
        setView(dialog, false, false);

        View ll = dialog;
        int viewId = R.id.title_text;
        TextView title = (TextView) ll.findViewById(viewId);
        viewId = 16908308;
        TextView message = (TextView) ll.findViewById(viewId);
        viewId = R.id.ok_button;
        Button yesButton = (Button) ll.findViewById(viewId);

        // With a single button, OK is passed as both focus targets.
        setFocus(yesButton, yesButton, false);
        title.setText(R.string.location_consent_title);
        message.setText(R.string.location_consent_msg);
        message.setPaddingRelative(0, 0, 0, 0);
        yesButton.setText(R.string.sp_ok_NORMAL);
        // Unlike the other prompts, this uses the parent create without a list-changed argument
        // and passes true for both flags.
        super.create(dialog, true, true);

        // setting button listener
        yesButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                VZWConsentDialog.this.onDismiss();
            }
        });
    }
}
