// Stand-in for the SDK's muxer wrapper (com.arcsoft.libanimalavatarapi.codec.MuxerWrapper): android's
// MediaMuxer for one mp4, with the start and current sample times the encoders report.
package com.arcsoft.libanimalavatarapi.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MuxerWrapper {
    private MediaMuxer mMuxer;
    private boolean mStarted = false;
    private long mStartTime = 0;
    private long mCurrentTime = 0;

    public MuxerWrapper(String path) throws IOException {
        mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public synchronized int addTrack(MediaFormat format) {
        return mMuxer.addTrack(format);
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    public synchronized void startMuxer() {
        if (!mStarted && mMuxer != null) {
            mMuxer.start();
            mStarted = true;
            notifyAll();
        }
    }

    public synchronized void setStartTime(long timeUs) {
        mStartTime = timeUs;
    }

    public synchronized void setCurrentTime(long timeUs) {
        mCurrentTime = timeUs;
    }

    public synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (mStarted) {
            mMuxer.writeSampleData(track, data, info);
        }
    }

    public synchronized void stopMuxer() {
        if (mMuxer == null) {
            return;
        }
        if (mStarted) {
            mMuxer.stop();
            mStarted = false;
        }
        mMuxer.release();
        mMuxer = null;
    }
}
