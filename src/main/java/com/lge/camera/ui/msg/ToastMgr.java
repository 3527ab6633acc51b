/*
 * Keeps one app-wide instance that shows toasts built from a rotatable layout around a dark
 * rounded text view. Callers on any thread go through show, which posts to the UI thread. There
 * the previous toast is cancelled, a new layout is built and turned to the last degree given to
 * setRotateDegree, and the toast is shown centred. The current toast and its layout are replaced
 * as a pair and cleared together by cancelToast. get and initialize swap in the newest context so
 * later toasts use it.
 */
package com.lge.camera.ui.msg;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.camera.app.CtxInf;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;

/**
 * Shows the app's toasts, one at a time: a new toast cancels the one showing. The toast text turns
 * with the device orientation unless the caller asks for a fixed one. One instance for the app,
 * re-pointed at the latest context on every get().
 */
public class ToastMgr implements HandlerRunnable.OnRemoveHandler {
    private static final long SHORT_DURATION = 2000;
    private static ToastMgr sToastMgr = null;

    private CtxInf mInf;
    private Toast mToast = null;
    private RotateLayout mToastLayout = null;
    private boolean mRotatable = true;
    private int mDegree = 0;

    private ToastMgr(CtxInf inf) {
        mInf = inf;
    }

    /**
     * Unlike get, this replaces the context even with null, after which show does nothing.
     */
    public static synchronized void initialize(CtxInf inf) {
        if (sToastMgr == null) {
            sToastMgr = new ToastMgr(inf);
        } else {
            sToastMgr.mInf = inf;
        }
    }

    public static synchronized ToastMgr get(CtxInf inf) {
        if (sToastMgr == null) {
            sToastMgr = new ToastMgr(inf);
        } else if (inf != null) {
            sToastMgr.mInf = inf;
        }
        return sToastMgr;
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        if (mInf != null && mInf.getSCInf() != null) {
            mInf.getSCInf().removePostRunnable(runnable);
        }
    }

    public void showShortToast(String msg) {
        showShortToast(msg, true);
    }

    public void showShortToast(String msg, boolean rotatable) {
        show(msg, SHORT_DURATION, rotatable);
    }

    public void showLongToast(String msg) {
        // One millisecond over the short duration is enough to select the platform's long length
        // in show.
        show(msg, SHORT_DURATION + 1, true);
    }

    public void showToast(String msg, long duration) {
        show(msg, duration, true);
    }

    private void show(final String msg, final long duration, final boolean rotatable) {
        // Null text or a missing shot context drops the request without a toast.
        if (msg == null || mInf == null || mInf.getSCInf() == null) {
            return;
        }
        CamLog.d("CameraApp", "showToast : " + msg + ", duration = " + duration);
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // Cancels the showing toast first, so only one is on screen at a time.
                cancelToast();
                Context context = mInf.getSCInf().getActCtx();
                // The rotatable choice stays with the current layout, so later setRotateDegree
                // calls skip a fixed toast.
                mRotatable = rotatable;
                mToastLayout = makeToastLayout(context, msg);
                // A fixed toast is drawn at 0 degrees whatever the device orientation.
                mToastLayout.rotateLayout(mRotatable ? mDegree : 0);
                mToast = new Toast(context);
                mToast.setView(mToastLayout);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                // The platform has two toast lengths; anything over the short one shows long.
                mToast.setDuration(duration > SHORT_DURATION ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    private RotateLayout makeToastLayout(Context context, String msg) {
        RotateLayout layout = new RotateLayout(context);
        TextView text = new TextView(context);
        // 12 dp in pixels, used for the side padding, half of it for top and bottom, and for the
        // corner radius; at a density of 3 that is 36 px and 18 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        text.setPadding(padding, padding / 2, padding, padding / 2);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setText(msg);
        GradientDrawable bg = new GradientDrawable();
        // Black at alpha 0xCC, about 80 percent opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(padding);
        text.setBackground(bg);
        layout.addView(text);
        return layout;
    }

    public void setRotateDegree(int degree, boolean animation) {
        // The degree is kept even with no toast showing, so the next toast starts already turned.
        mDegree = degree;
        if (mToastLayout != null && mRotatable) {
            mToastLayout.rotateLayout(degree);
        }
    }

    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        // Dropping the layout as well stops setRotateDegree from turning a cancelled view.
        mToastLayout = null;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mInf == null || mInf.getSCInf() == null) {
            return;
        }
        // A configuration change cancels the showing toast rather than laying it out again.
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                cancelToast();
            }
        });
    }

    /**
     * Cancels the toast but keeps the references, unlike unbind.
     */
    public void unload() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public void unbind() {
        cancelToast();
    }
}
