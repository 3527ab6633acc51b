// Stand-in for ArcSoft's sticker SDK capture callback (com.arcsoft.stickerlibrary.api.StickerCaptureCallback):
// gets the rendered frame as RGBA bytes.
package com.arcsoft.stickerlibrary.api;

import java.nio.ByteBuffer;

public interface StickerCaptureCallback {
    int GetCaptureResult(ByteBuffer data);
}
