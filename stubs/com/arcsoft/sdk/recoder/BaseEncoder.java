// Stand-in for the avatar SDK's encoder base (com.arcsoft.sdk.recoder.BaseEncoder): the animal-avatar SDK's
// BaseEncoder, which the tree holds, with the avatar SDK's RecorderListener in place of its RecordingListener.
package com.arcsoft.sdk.recoder;

import com.arcsoft.libanimalavatarapi.codec.MuxerWrapper;

public abstract class BaseEncoder extends com.arcsoft.libanimalavatarapi.codec.BaseEncoder {
    protected RecorderListener mRecorderListener;

    public BaseEncoder(MuxerWrapper muxerWrapper, Object pauseMonitor, RecorderListener listener) {
        super(muxerWrapper, pauseMonitor, null);
        mRecorderListener = listener;
    }
}
