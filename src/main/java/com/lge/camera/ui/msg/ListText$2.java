/*
 * Task that shows the message with an animation: when run, it sets the captured text and text size
 * on ListText's text view and starts the grow-in animation.
 */
package com.lge.camera.ui.msg;

import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.gui.RC;

class ListText$2 extends HandlerRunnable {
    final ListText this$0;
    final String val$text;

    ListText$2(ListText listText, HandlerRunnable.OnRemoveHandler handler, String str) {
        super(handler);
        this.this$0 = listText;
        this.val$text = str;
    }

    @Override
    public void handleRun() {
        CamLog.d("CameraApp", "start post msg");
        // Does nothing if the layout was removed before the task ran.
        if (this.this$0.mTextView != null) {
            this.this$0.mTextView.setText(this.val$text);
            this.this$0.mTextView.setTextSize((float) RC.get(this.this$0.mInf).getSizeByPercentage(false, 0.032f));
            this.this$0.setAnimation(true);
        }
        CamLog.d("CameraApp", "end post msg");
    }
}
