// Stand-in for the animal-avatar SDK's capture callback (com.arcsoft.libanimalavatarapi.api.CaptureCallback):
// gets the rendered frame as RGBA bytes.
package com.arcsoft.libanimalavatarapi.api;

import java.nio.ByteBuffer;

public interface CaptureCallback {
    int GetCaptureResult(ByteBuffer buffer);
}
