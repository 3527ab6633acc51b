/*
 * Shows one guide bubble at a time above the preview, chosen by an integer id. show(true, id)
 * records the id, lazily inflates bubble_popup into bubble_parent_layout, then positions the
 * bubble and sets its message and pointer background for that id before making it visible.
 * show(false, id) hides it only if that same id is on screen. Rotation is applied on the UI thread
 * through a HandlerRunnable, and release drops the views so the next show inflates them again.
 */
package com.lge.camera.ui.msg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class Bubble implements HandlerRunnable.OnRemoveHandler {
    /**
     * Stays -1 until the first show. release leaves it unchanged, but isVisible(id) is still false
     * afterwards because the view is gone.
     */
    private int mId = -1;
    private RelativeLayout mBubble = null;
    private final CtxInf mInf;
    private ViewGroup mRoot = null;
    private View mView = null;

    public Bubble(CtxInf inf) {
        this.mInf = inf;
    }

    public void show(boolean show, int id, boolean useAni) {
        if (show) {
            this.mId = id;
            init();
            setVisibility(0, useAni);
        } else if (this.mId == id && isVisible(id)) {
            setVisibility(8, useAni);
        }
    }

    /**
     * Expects bubble_parent_layout to exist in the activity. The view is inflated once and reused
     * across shows, while position, text and rotation are reapplied on every call.
     */
    private void init() {
        int msgID;
        if (this.mRoot == null) {
            this.mRoot = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.bubble_parent_layout);
        }
        if (this.mView == null) {
            this.mView = this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.bubble_popup, null);
            this.mRoot.addView(this.mView);
        }
        this.mRoot.setVisibility(0);
        // mBubble must be set before getLayoutParam, which returns null without it.
        this.mBubble = (RelativeLayout) this.mView.findViewById(R.id.bubble_popup);
        RelativeLayout.LayoutParams params = getLayoutParam();
        int resourceID2 = R.drawable.camera_bubble_under;
        // Default placement is horizontally centred at the parent's bottom, raised by the size RC
        // returns for 0.2f.
        Utils.resetLayoutParameter(params);
        setGravity(1);
        params.addRule(14);
        params.addRule(12);
        int bottom_p = RC.get(this.mInf).getSizeByPercentage(true, 0.2f);
        params.setMargins(0, 0, 0, bottom_p);
        switch (this.mId) {
            case 1:
                msgID = R.string.camera_quick_video_initial_bubble;
                break;
            // Id 2 instead aligns to the parent's left past the gallery margin and uses the
            // left-pointing background. It sits lower by the size RC returns for 14.
            case 2:
                msgID = R.string.quickview_guide_bubble;
                resourceID2 = R.drawable.camera_bubble_under_left;
                setGravity(3);
                Utils.resetLayoutParameter(params);
                params.addRule(9);
                params.addRule(12);
                params.setMargins(RC.get(this.mInf).getGalleryLeftMargin() + RC.get(this.mInf).getSizeByPercentage(false, 0.022f), 0, 0, bottom_p - RC.get(this.mInf).getSize(false, 14.0f));
                break;
            default:
                msgID = R.string.sticker_recording_init_guide;
                break;
        }
        setText(this.mInf.getSCInf().getActCtx().getString(msgID));
        // In the swivel state the orientation is read with getOrientationDegree(false).
        setDegree(this.mInf.getSCInf().isSwivelState() ? this.mInf.getSCInf().getOrientationDegree(false) : this.mInf.getSCInf().getOrientationDegree());
        this.mBubble.setBackgroundResource(resourceID2);
    }

    public void release() {
        if (this.mRoot != null) {
            if (this.mView != null) {
                this.mView.setVisibility(8);
                this.mRoot.removeView(this.mView);
            }
            this.mRoot.setVisibility(8);
            this.mRoot = null;
        }
        this.mView = null;
        this.mBubble = null;
    }

    public int getId() {
        return this.mId;
    }

    public boolean isVisible() {
        return this.mView != null && this.mView.getVisibility() == 0;
    }

    public boolean isVisible(int id) {
        return getId() == id && isVisible();
    }

    public void setVisibility(int visibility) {
        setVisibility(visibility, true);
    }

    public void setVisibility(final int visibility, final boolean useAni) {
        if (this.mView != null) {
            CamLog.d("CameraApp", "bubble visible : " + visibility + " in " + this.mInf.getSCInf().getCurShotMode());
            // The animated path runs only while ST reports StateDirector.VAL.FINISH as valid;
            // otherwise the request is dropped and the visibility stays as it was.
            if (useAni) {
                if (ST.get().isValid(StateDirector.VAL.FINISH)) {
                    AnimationUtil.startShowingAnimation(this.mView, visibility == 0, 250L, null);
                }
            } else {
                this.mView.setVisibility(visibility);
            }
        }
    }

    public void setText(String text) {
        if (this.mView != null) {
            ((TextView) this.mView.findViewById(R.id.bubble_popup_message)).setText(text);
        }
    }

    public RelativeLayout.LayoutParams getLayoutParam() {
        return this.mBubble != null ? (RelativeLayout.LayoutParams) this.mBubble.getLayoutParams() : null;
    }

    public void setLayoutParam(RelativeLayout.LayoutParams params) {
        if (this.mBubble != null) {
            this.mBubble.setLayoutParams(params);
        }
    }

    public void setGravity(int gravity) {
        if (this.mBubble != null) {
            this.mBubble.setGravity(gravity);
        }
    }

    public void setDegree(final int degree) {
        // Posted to the UI thread. mBubble is checked again when the task runs, because release
        // may have cleared it in between.
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (Bubble.this.mBubble != null) {
                    ((RotateLayout) Bubble.this.mBubble.findViewById(R.id.bubble_popup_rotate)).setAngle(degree);
                }
            }
        });
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable run) {
        // Removes the given runnable's pending post through getSCInf.
        this.mInf.getSCInf().removePostRunnable(run);
    }

    public void unbind() {
        release();
    }
}
