/*
 * Builds a bottom-anchored, non-cancelable alert from string resource ids and announces its title,
 * message and OK label to accessibility services. The constructor resolves and stores the title
 * and message, which getTalkBackDescription later joins. onShow posts a delayed announcement
 * runnable on a main-looper handler, and dismiss removes any pending post before closing. The
 * handler is created last in the constructor and is set to null in dismiss.
 */
package com.lge.camera.dialog.SettingDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.lge.camera.R;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ViewUtil;

public class LGThemeAlertDialog extends AlertDialog implements DialogInterface.OnShowListener {
    private static final int DELAY_TALK_BACK = 500;
    private Context mContext;
    private String mTitle = "";
    private String mMessage = "";
    private Handler mMainHandler = null;
    /**
     * Runs on the main handler about half a second after the dialog shows. It sends a
     * TYPE_ANNOUNCEMENT event only when the accessibility manager reports itself enabled, so
     * otherwise nothing is sent.
     */
    Runnable accessibilityRunnable = new Runnable() {
        @Override
        public void run() {
            AccessibilityManager accessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);

            if (accessibilityManager.isEnabled() == true) {
                AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                event.getText().add(getTalkBackDescription());
                accessibilityManager.sendAccessibilityEvent(event);
            }
        }
    };

    /**
     * An icon, ok or nok argument of -1 skips that icon attribute or button. titleId and messageId
     * are always resolved, so both must be valid string ids. Back presses do not close the dialog
     * because it is set non-cancelable.
     */
    public LGThemeAlertDialog(Context context, int iconRsrc, int titleId, int messageId, int ok, int nok, DialogInterface.OnClickListener okEventListener, DialogInterface.OnClickListener nokEventListener, DialogInterface.OnDismissListener dismissListener) {
        super(context, 34210251);
        mContext = context;
        CamLog.d("CameraApp", "[AlertDialog] create");
        setCancelable(false);
        setOnShowListener(this);
        setOnDismissListener(dismissListener);
        if (iconRsrc != -1) {
            setIconAttribute(iconRsrc);
        }
        getWindow().setGravity(Gravity.BOTTOM);
        mTitle = mContext.getString(titleId);
        mMessage = mContext.getString(messageId);
        setTitle(mTitle);
        setMessage(mMessage);
        if (ok != -1) {
            setButton(BUTTON_POSITIVE, mContext.getString(ok), okEventListener);
        }
        if (nok != -1) {
            setButton(BUTTON_NEGATIVE, mContext.getString(nok), nokEventListener);
        }
        // Bound to the context's main looper so the announcement runs on the UI thread, whichever
        // thread built the dialog.
        mMainHandler = new Handler(context.getMainLooper());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strips padding from the view with this id, but only when the layout contains it.
        View wv = findViewById(16908906);
        if (wv != null) {
            wv.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Adds the same combined text used by the delayed announcement, so accessibility events
        // from the dialog carry the title, message and OK label.
        event.getText().add(getTalkBackDescription());
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    public void onShow(DialogInterface dialog) {
        // The hasCallbacks check keeps a repeated show from queuing a second announcement while
        // one is still pending.
        if (ViewUtil.isAccessibilityServiceEnabled(mContext) && mMainHandler.hasCallbacks(accessibilityRunnable) == false) {
            mMainHandler.postDelayed(accessibilityRunnable, 500);
        }
    }

    public void dismiss() {
        // Drops an announcement that has not run yet, so it is not sent after the dialog has
        // closed.
        if (mMainHandler != null && mMainHandler.hasCallbacks(accessibilityRunnable) == true) {
            mMainHandler.removeCallbacks(accessibilityRunnable);
        }
        mMainHandler = null;
        super.dismiss();
    }

    /**
     * Joins the parts with a blank line between each: a title T and a message M give T, blank
     * line, M, blank line, then the sp_ok_NORMAL string.
     */
    private String getTalkBackDescription() {
        return new StringBuilder().append(mTitle).append("\n\n").append(mMessage).append("\n\n").append(mContext.getString(R.string.sp_ok_NORMAL)).toString();
    }
}
