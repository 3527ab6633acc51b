/*
 * Shows or hides one warning TextView in response to messages handled on the main looper. The view
 * is looked up once, at construction: first under the given view, then from its root. If no
 * TextView is found, every message is ignored. unbind drops any queued messages, posts one final
 * hide and forgets the view, so messages sent after it do nothing.
 */
package com.lge.camera.app.shotMode.panorama.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lge.camera.R;

/**
 * Shows and hides the panorama speed warning text on the UI thread. Message 1 shows the string
 * whose id is in arg1; message 2 hides the text.
 */
public class SpeedWarningHandler extends Handler {
    public static final int MSG_SHOW_WARNING = 1;
    public static final int MSG_HIDE_WARNING = 2;

    private TextView mWarningText = null;

    public SpeedWarningHandler(View baseView) {
        // Binding to the main looper means handleMessage always runs on the UI thread, whichever
        // thread builds the handler or sends to it.
        super(Looper.getMainLooper());
        if (baseView != null) {
            View text = baseView.findViewById(R.id.panorama_warning_text);
            // The warning layout sits beside the panorama layout, under the same root.
            if (text == null) {
                text = baseView.getRootView().findViewById(R.id.panorama_warning_text);
            }
            if (text instanceof TextView) {
                mWarningText = (TextView) text;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (mWarningText == null) {
            return;
        }
        switch (msg.what) {
            case MSG_SHOW_WARNING:
                // An arg1 of zero or below carries no string id, so the message is dropped and the
                // current text and visibility stay as they are.
                if (msg.arg1 > 0) {
                    mWarningText.setText(msg.arg1);
                    mWarningText.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_HIDE_WARNING:
                mWarningText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void unbind() {
        // Queued show messages are removed first, so one of them cannot show the text again after
        // the hide below.
        removeCallbacksAndMessages(null);
        if (mWarningText != null) {
            // The mode unloads on the camera's command thread; the text is hidden on the UI thread.
            final TextView warningText = mWarningText;
            post(new Runnable() {
                @Override
                public void run() {
                    warningText.setVisibility(View.GONE);
                }
            });
            mWarningText = null;
        }
    }
}
