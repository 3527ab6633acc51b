/*
 * Builds a two-button rotatable prompt asking the user to allow location for tagging. create
 * inflates the shared rotate_dialog layout and registers it with setView before finding the title,
 * message and buttons. It then hands the view to the parent create and only afterwards attaches
 * the click listeners. The settings button opens a system location screen only when location is
 * off: it tries the location-mode action first and falls back to the location-source action.
 * Cancel stores 1 as the initial tag-location value and switches key_tag_location to off. Both
 * buttons end by dismissing the dialog.
 */
package com.lge.camera.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.CheckStatusManager;
import com.lge.camera.util.SharedPreferenceUtil;

public class TagLocationSettingDialog extends TagLocationRotatableDialog {
    public TagLocationSettingDialog(DialogMgrInf inf) {
        super(inf);
    }

    @Override
    public void create(boolean listChanged) {
        LayoutInflater li = this.mInf.getSCInf().getAct().getLayoutInflater();
        View dialog = li.inflate(R.layout.rotate_dialog, null);
        // setting inflated view
        setView(dialog, false, false);

        View ll = dialog;
        int viewId = R.id.title_text;
        TextView title = (TextView) ll.findViewById(viewId);
        viewId = 16908308;
        TextView message = (TextView) ll.findViewById(viewId);
        viewId = R.id.ok_button;
        Button yesButton = (Button) ll.findViewById(viewId);
        viewId = R.id.cancel_button;
        Button noButton = (Button) ll.findViewById(viewId);

        setFocus(noButton, yesButton, false);
        title.setText(R.string.tag_locations_title2);
        setMessageText(message);
        yesButton.setText(R.string.settings);
        noButton.setText(R.string.cancel);

        super.create(dialog, false, false, listChanged);

        // setting button listener
        yesButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CamLog.d("CameraApp", "yes button click....");

                // When system location is already on, nothing is launched and the click only
                // dismisses the dialog.
                if (!CheckStatusManager.isSystemSettingUseLocation(TagLocationSettingDialog.this.mInf.getSCInf().getAct().getContentResolver())) {
                    Intent locationSettingIntent = new Intent("android.intent.action.MAIN");

                    // This replaces the MAIN action given to the constructor, so the first attempt
                    // targets the location-mode settings screen.
                    locationSettingIntent.setAction("android.settings.LOCATION_MODE_SETTINGS");
                    locationSettingIntent.setFlags(805306368);
                    // Raised before launching and cleared only if both launches fail, so it stays
                    // true whenever either settings screen was started.
                    AppControlUtil.setLaunchingSettingLocation(true);
                    try {
                        TagLocationSettingDialog.this.mInf.getSCInf().getActCtx().startActivity(locationSettingIntent);
                    } catch (ActivityNotFoundException e) {
                        try {
                            // The fallback reuses the same intent and flags and swaps only the
                            // action, for devices without a location-mode screen.
                            locationSettingIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                            TagLocationSettingDialog.this.mInf.getSCInf().getActCtx().startActivity(locationSettingIntent);
                        } catch (ActivityNotFoundException e2) {
                            e2.printStackTrace();
                            AppControlUtil.setLaunchingSettingLocation(false);
                        }
                    }
                }
                TagLocationSettingDialog.this.onDismiss();
            }
        });

        noButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CamLog.d("CameraApp", "no button click....");

                // Declining is remembered as the value 1 and also turns the tag-location setting
                // off, so tagging stays disabled after cancel.
                SharedPreferenceUtil.saveInitialTagLocation(TagLocationSettingDialog.this.mInf.getSCInf().getActCtx(), 1);
                TagLocationSettingDialog.this.mInf.getSCInf().setSetting("key_tag_location", "off", true);
                TagLocationSettingDialog.this.onDismiss();
            }
        });
        // Runs once each time the dialog is built, before any click, so a launch flag left over
        // from an earlier prompt is reset.
        AppControlUtil.setLaunchingSettingLocation(false);
    }

    /**
     * The null check lets this work with a layout that has no message view; the text itself is
     * fixed.
     */
    private void setMessageText(TextView message) {
        if (message != null) {
            message.setText(R.string.tag_location_message_on_china);
        }
    }
}
