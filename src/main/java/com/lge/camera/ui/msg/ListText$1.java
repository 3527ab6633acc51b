/*
 * Task that, when run, logs and calls ListText.hideAndShowAni with the text captured at
 * construction. That call shrinks the message, swaps in the text and expands it again.
 */
package com.lge.camera.ui.msg;

import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;

class ListText$1 extends HandlerRunnable {
    final ListText this$0;
    final String val$text;

    ListText$1(ListText listText, HandlerRunnable.OnRemoveHandler handler, String str) {
        super(handler);
        this.this$0 = listText;
        this.val$text = str;
    }

    @Override
    public void handleRun() {
        CamLog.d("CameraApp", "start post hideAndShowAni msg");
        this.this$0.hideAndShowAni(this.val$text);
        CamLog.d("CameraApp", "end post hideAndShowAni msg");
    }
}
