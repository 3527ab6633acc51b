// Stand-in for the SDK's frame queue between the GL thread and the encoder thread
// (com.arcsoft.libanimalavatarapi.codec.FrameQueue): a plain FIFO of filled frames
// (its producer side lives in the SDK's encoder manager, which is not here).
package com.arcsoft.libanimalavatarapi.codec;

import java.util.LinkedList;

public class FrameQueue {
    private final LinkedList<FrameItem> mFilled = new LinkedList<>();

    public synchronized int queueSize() {
        return mFilled.size();
    }

    public synchronized FrameItem getFrameForConsumer() {
        return mFilled.peek();
    }

    public synchronized void addEmptyFrameForConsumer() {
        FrameItem item = mFilled.poll();
        if (item != null) {
            item.mIsEmpty = true;
        }
    }
}
