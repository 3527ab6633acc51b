/*
 * Feeds raw frames into an Android MediaCodec and moves its encoded output into a shared
 * MuxerWrapper; codec setup is left to subclasses through prepare. A caller first calls
 * startRecording, which clears the end-of-stream flag. It then alternates encode, which queues
 * input buffers, with drain, which pulls encoded buffers, adds the muxer track on the first format
 * change and writes samples with timestamps rebuilt by getPTSUs. Passing a null buffer to encode
 * queues end of stream, and drain stops recording once that flag comes back out. The first encoder
 * to see its output format starts the muxer if it is not yet running, and release tears down codec
 * and muxer and resets the flags.
 */
package com.arcsoft.libanimalavatarapi.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import com.arcsoft.libanimalavatarapi.api.RecordingListener;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public abstract class BaseEncoder {
    private static final int DEFAULT_I_FRAME_INTERVAL = 1000000;
    private static final long FRAME_DURATION_MIN_LIMITS = 20000;
    private static final int RESUME_FIRST_FRAME_DELTA = 50564;
    private static final String TAG = "Arc_BaseEncoder";
    private static final int THREAD_HOLD_INTERVAL_AS_PAUSE = 1000000;
    /**
     * Timeout in microseconds passed to dequeueOutputBuffer in drain.
     */
    protected long WAIT_TIME = 500;
    private long last = 0;
    protected Condition mCondition;
    protected MediaCodec mEncoder;
    protected FrameQueue mFrameQueue;
    protected int mFrameIndex;
    /**
     * Starts true, so encode does nothing until startRecording clears it; set again when a null
     * buffer queues end of stream.
     */
    protected boolean mIsEOS;
    protected boolean mIsMuxerStarted;
    protected boolean mIsRecording;
    protected volatile boolean mIsRequestPause;
    protected boolean mIsRequestStop;
    protected boolean mIsVideoFirstResume;
    protected long mLastRecordTime;
    private long mLastKeyFrameTimestamp = 0;
    private long mLastEncodeBufferInfoTimestamep = 0;
    private long mEncodeTimelineDelta = 0;
    protected Lock mLock;
    protected MuxerWrapper mMuxer;
    private long mPrevOutputPTSUs = 0;
    /**
     * Each getPTSUs call polls one entry, using it in place of mTotalPauseTimePassed; values are
     * in nanoseconds, like System.nanoTime.
     */
    protected Queue<Long> mPauseTimeQueue;
    protected Object mPauseMonitor;
    protected RecordingListener mRecordingListener;
    private long mEncodeTime = 0;
    protected int mTrackIndex;
    /**
     * Nanoseconds of pause subtracted from System.nanoTime in getPTSUs; volatile so a write from
     * another thread is seen by the draining thread.
     */
    protected volatile long mTotalPauseTimePassed;

    public abstract void notifyNewFrameAvailable();

    public abstract void prepare(boolean useSurf);

    public BaseEncoder(MuxerWrapper muxerWrapper, Object pauseMonitor, RecordingListener callback) {
        this.mRecordingListener = callback;
        this.mMuxer = muxerWrapper;
        this.mIsMuxerStarted = false;
        this.mIsRecording = false;
        this.mIsEOS = true;
        this.mIsRequestPause = false;
        this.mIsRequestStop = false;
        // -1 marks that no track has been added yet; drain sets the real index on the first format
        // change.
        this.mFrameIndex = -1;
        this.mTrackIndex = -1;
        this.mPauseMonitor = pauseMonitor;
        this.mTotalPauseTimePassed = 0;
        this.mIsVideoFirstResume = false;
        this.mLastRecordTime = 0;
        this.mPauseTimeQueue = new LinkedList<>();
        CodecLog.d(TAG, "BaseEncoder constructor out");
    }

    public void setFrameQueue(FrameQueue queue) {
        this.mFrameQueue = queue;
    }

    /**
     * Waits up to 500 microseconds per try for a free input buffer. After three empty tries, the
     * fourth failure drops the frame and returns.
     */
    public void encode(ByteBuffer encodeBuffer, long timestamp) {
        if (this.mEncoder == null) {
            CodecLog.e(TAG, "encode()->Encoder is not ready.");
            return;
        }
        CodecLog.d(TAG, "encode()->Encoder one frame. threadName in=" + Thread.currentThread().getName());
        int waitCount = 0;
        if (!this.mIsRecording) {
            return;
        }
        // The loop runs only between startRecording and end of stream; once mIsEOS is true later
        // calls return without touching the codec.
        while (this.mIsRecording && !this.mIsEOS) {
            int inBufferIndex = this.mEncoder.dequeueInputBuffer(500);
            if (-1 == inBufferIndex) {
                if (waitCount < 3) {
                    waitCount++;
                    CodecLog.d(TAG, "encode()->Encoder is busy, wait ... waitCount = " + waitCount);
                } else {
                    CodecLog.d(TAG, "encode()->Encoder is busy, wait time out.");
                    return;
                }
            } else if (inBufferIndex >= 0) {
                ByteBuffer frameBuffer = this.mEncoder.getInputBuffer(inBufferIndex);
                if (encodeBuffer == null) {
                    // A null buffer signals end of stream to the encoder
                    this.mIsEOS = true;
                    // Flag 4 is MediaCodec's end-of-stream flag; the buffer is queued empty with
                    // size 0.
                    this.mEncoder.queueInputBuffer(inBufferIndex, 0, 0, timestamp, 4);
                    CodecLog.d(TAG, "encode()->Encoder meets end of stream.");
                } else {
                    ((Buffer) frameBuffer).clear();
                    CodecLog.d(TAG, "encode()->Encoder frameBuffer.limit() = " + frameBuffer.limit());
                    CodecLog.d(TAG, "encode()->Encoder buffer.limit() = " + encodeBuffer.limit());
                    // put copies all remaining bytes of encodeBuffer and advances its position;
                    // the flip then sets the input size to exactly those bytes.
                    frameBuffer.put(encodeBuffer);
                    ((Buffer) frameBuffer).flip();
                    this.mEncoder.queueInputBuffer(inBufferIndex, 0, frameBuffer.remaining(), timestamp, 0);
                    CodecLog.d(TAG, "encode()->Encoder is fed a new frame.");
                }
                return;
            }
        }
    }

    /**
     * Pulls encoded buffers until the codec has nothing ready for three tries of WAIT_TIME, or
     * until end of stream is seen.
     */
    public void drain() {
        if (this.mEncoder == null) {
            CodecLog.e(TAG, "drain()->Encoder is not ready.");
            return;
        }
        String name = Thread.currentThread().getName();
        CodecLog.d(TAG, "drain()->Encoder one frame. threadName in=" + Thread.currentThread().getName());
        if (this.mMuxer == null) {
            CodecLog.e(TAG, "drain()->Muxer is not ready.");
            return;
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int waitCount = 0;
        while (this.mIsRecording) {
            int encoderStatus = this.mEncoder.dequeueOutputBuffer(bufferInfo, this.WAIT_TIME);
            // -1 is MediaCodec's try-again-later status; the third consecutive one ends this drain
            // pass.
            if (-1 == encoderStatus) {
                if (waitCount < 2) {
                    waitCount++;
                    CodecLog.d(TAG, "drain()->Encoded frame is preparing, wait ... waitCount = " + waitCount);
                } else {
                    CodecLog.d(TAG, "drain()->Encoded frame is preparing, wait time out.");
                    break;
                }
            } else if (-2 == encoderStatus) {
                if (this.mIsMuxerStarted) {
                    CodecLog.e(TAG, "drain()->Encoder format change twice.");
                    throw new RuntimeException("Format only allow change once, but Encoder meet twice!");
                }
                MediaFormat newOutputFormat = this.mEncoder.getOutputFormat();
                this.mTrackIndex = this.mMuxer.addTrack(newOutputFormat);
                this.mIsMuxerStarted = true;
                // If another encoder sharing the muxer already started it, this branch is skipped
                // and the start time is left as that encoder set it.
                if (!this.mMuxer.isStarted()) {
                    this.mMuxer.startMuxer();
                    CodecLog.d(TAG, "Muxer started: threadName =" + Thread.currentThread().getName());
                    synchronized (this.mMuxer) {
                        // Polls in 100 ms slices on the muxer's monitor; a stop request also ends
                        // the wait, so a stopped recording cannot hang here.
                        while (!this.mMuxer.isStarted() && !this.mIsRequestStop) {
                            try {
                                this.mMuxer.wait(100);
                            } catch (InterruptedException e) {
                                CodecLog.e(TAG, "drain()->Wait for muxer started, but be interrupted : " + e.getMessage());
                                this.mIsMuxerStarted = false;
                                break;
                            }
                        }
                        // getPTSUs also consumes one queued pause value, so the start time and
                        // later samples share the same pause accounting.
                        this.mEncodeTime = getPTSUs();
                        this.mMuxer.setStartTime(this.mEncodeTime);
                        CodecLog.i(TAG, "Muxer start time =" + this.mEncodeTime);
                    }
                }
            } else if (encoderStatus < 0) {
                CodecLog.i(TAG, "drain()->Encoder meet bufferStatus =" + encoderStatus);
            } else {
                ByteBuffer encodedData = this.mEncoder.getOutputBuffer(encoderStatus);
                // Flag 2 marks codec config data; zeroing the size keeps it from being written as
                // a sample, since the muxer already has the format from addTrack.
                if ((bufferInfo.flags & 2) != 0) {
                    bufferInfo.size = 0;
                    CodecLog.i(TAG, "drain()->Encoder meet bufferStatus : BUFFER_FLAG_CODEC_CONFIG ");
                }
                if (!this.mIsMuxerStarted) {
                    CodecLog.e(TAG, "drain()->Encoder muxer has not started ");
                }
                if (bufferInfo.size != 0) {
                    ((Buffer) encodedData).position(bufferInfo.offset);
                    ((Buffer) encodedData).limit(bufferInfo.offset + bufferInfo.size);
                    CodecLog.d(TAG, "drain()->Encoder one frame. " + ("threadName=" + Thread.currentThread().getName()) + " timestamp original buffer info =" + bufferInfo.presentationTimeUs);
                    // The encoder's own timestamp is replaced, so output spacing comes only from
                    // getPTSUs.
                    bufferInfo.presentationTimeUs = getPTSUs();
                    CodecLog.d(TAG, "time_diff _" + name + "= " + (bufferInfo.presentationTimeUs - this.last));
                    this.last = bufferInfo.presentationTimeUs;
                    // Request a key frame at least once per second
                    if (bufferInfo.presentationTimeUs - this.mLastKeyFrameTimestamp >= 1000000) {
                        this.mLastKeyFrameTimestamp = bufferInfo.presentationTimeUs;
                        Bundle params = new Bundle();
                        params.putInt("request-sync", 1);
                        this.mEncoder.setParameters(params);
                    }
                    this.mMuxer.writeSampleData(this.mTrackIndex, encodedData, bufferInfo);
                    // Stored before the next getPTSUs call, which keeps each written timestamp at
                    // least FRAME_DURATION_MIN_LIMITS after this one.
                    this.mPrevOutputPTSUs = bufferInfo.presentationTimeUs;
                    this.mMuxer.setCurrentTime(bufferInfo.presentationTimeUs);
                    CodecLog.d(TAG, "drain()->Encoder one frame. threadName=" + Thread.currentThread().getName() + " timestamp=" + bufferInfo.presentationTimeUs);
                }
                // Released whether or not anything was written, so config and empty buffers are
                // returned to the codec too.
                this.mEncoder.releaseOutputBuffer(encoderStatus, false);
                // Flag 4 is end of stream; recording ends even if encode never queued it, which is
                // logged as unexpected.
                if ((bufferInfo.flags & 4) != 0) {
                    if (!this.mIsEOS) {
                        CodecLog.e(TAG, "drain()->Encoder meet unexpected end of stream.");
                    } else {
                        CodecLog.d(TAG, "drain()->Encoder meet end of stream.");
                    }
                    this.mIsRecording = false;
                    break;
                }
            }
        }
        CodecLog.d(TAG, "drain()->Encoder one frame. threadName out=" + Thread.currentThread().getName());
    }

    public String getEncoderType() {
        if (this.mEncoder != null) {
            // A codec whose name contains "google" in any case is reported as software; any other
            // name is reported as hardware.
            if (this.mEncoder.getName().toLowerCase().contains("google")) {
                return "Software Encoder";
            }
            return "Hardware Encoder";
        }
        return "No Encoder";
    }

    public void startRecording() {
        if (this.mIsRecording) {
            CodecLog.i(TAG, "startRecording()-> encoder is started, you can not start it again");
            return;
        }
        this.mIsRecording = true;
        this.mIsRequestStop = false;
        // Clearing mIsEOS is what lets encode feed frames again.
        this.mIsEOS = false;
        CodecLog.d(TAG, "startRecording()-> encoder is started.");
    }

    public void pauseRecording() {
        // Only sets the volatile flag; reading it and pausing the frame flow is left to other
        // code.
        this.mIsRequestPause = true;
        CodecLog.d(TAG, "Log_mIsRequestPause_Vaule_pauseRecording ->mIsRequestPause=" + this.mIsRequestPause);
    }

    public void resumeRecording() {
        this.mIsRequestPause = false;
        CodecLog.d(TAG, "Log_mIsRequestPause_Vaule_resumeRecording ->mIsRequestPause=" + this.mIsRequestPause);
    }

    /**
     * Only raises the request flag, which breaks drain's wait for the muxer to start; the codec is
     * not touched here.
     */
    public void stopRecording() {
        if (this.mIsRequestStop) {
            CodecLog.i(TAG, "stopRecording()-> stop encoder request command is received,you can not send stop command again.");
        } else {
            this.mIsRequestStop = true;
        }
    }

    /**
     * noMuxer selects which listener code is reported when stop or release of the codec throws.
     * Failures are reported and then swallowed, so teardown always continues to the muxer and the
     * flags.
     */
    public void release(boolean noMuxer) {
        if (this.mEncoder != null) {
            try {
                this.mEncoder.stop();
            } catch (Exception stopFail) {
                stopFail.printStackTrace();
                if (noMuxer) {
                    if (this.mRecordingListener != null) {
                        this.mRecordingListener.onRecordingListener(564, Integer.valueOf(0));
                    }
                } else if (this.mRecordingListener != null) {
                    this.mRecordingListener.onRecordingListener(548, Integer.valueOf(0));
                }
            }
            try {
                this.mEncoder.release();
            } catch (Exception e) {
                e.printStackTrace();
                if (noMuxer) {
                    if (this.mRecordingListener != null) {
                        this.mRecordingListener.onRecordingListener(565, Integer.valueOf(0));
                    }
                } else if (this.mRecordingListener != null) {
                    this.mRecordingListener.onRecordingListener(549, Integer.valueOf(0));
                }
            }
            this.mEncoder = null;
        }
        if (this.mMuxer != null) {
            this.mMuxer.stopMuxer();
            this.mMuxer = null;
        }
        this.mIsRecording = false;
        this.mIsRequestPause = false;
        this.mIsRequestStop = false;
        this.mIsEOS = true;
        this.mPauseMonitor = null;
        // With the lock, condition and monitor cleared, lock, unLock and sinalCondition become
        // no-ops after release.
        this.mLock = null;
        this.mCondition = null;
    }

    public void lock() {
        if (this.mLock != null) {
            this.mLock.lock();
        }
    }

    public void unLock() {
        if (this.mLock != null) {
            this.mLock.unlock();
        }
    }

    public void sinalCondition() {
        if (this.mCondition != null) {
            this.mCondition.signalAll();
        }
    }

    /**
     * The base version returns null, so callers must check for null.
     */
    public Surface getInputSurface() {
        return null;
    }

    public FrameQueue getFrameQueue() {
        return null;
    }

    /**
     * Returns the current presentation time in microseconds, minus pause time, kept at least
     * FRAME_DURATION_MIN_LIMITS apart from the previous output timestamp.
     */
    protected long getPTSUs() {
        // Clock example with FRAME_DURATION_MIN_LIMITS of 20000 µs and a previous output of
        // 100000. A raw result of 110000 becomes 120000. A raw 95000 is behind by 5000 and becomes
        // 115000. A raw 50000 is behind by 50000 and becomes 120000. Any value at least 20000 past
        // the previous output is kept as is.
        long now = System.nanoTime();
        long pauseTime = this.mTotalPauseTimePassed;
        if (this.mPauseTimeQueue.size() != 0) {
            pauseTime = this.mPauseTimeQueue.poll().longValue();
        }
        long result = (now - pauseTime) / 1000;
        CodecLog.d(TAG, "getPTSUs TotalPauseTime=" + (this.mTotalPauseTimePassed / 1000));
        CodecLog.d(TAG, "getPTSUs preTime=" + this.mPrevOutputPTSUs + " ,currentTime=" + (now / 1000) + " , result=" + result);
        if (result < this.mPrevOutputPTSUs) {
            long delta = this.mPrevOutputPTSUs - result;
            if (delta < FRAME_DURATION_MIN_LIMITS) {
                result = ((this.mPrevOutputPTSUs + FRAME_DURATION_MIN_LIMITS) - delta) + 0;
            } else {
                result = (FRAME_DURATION_MIN_LIMITS + this.mPrevOutputPTSUs) + 0;
            }
        } else if (0 != this.mPrevOutputPTSUs) {
            long delta2 = result - this.mPrevOutputPTSUs;
            if (delta2 < FRAME_DURATION_MIN_LIMITS) {
                result = (0 + (result + FRAME_DURATION_MIN_LIMITS)) - delta2;
            }
        }
        return result;
    }

    /**
     * Returns the smallest power of two not below sz. For example, 5 gives 8 (res goes 1, 2, 4,
     * 8), 4 gives 4, and 0 gives 1.
     */
    int roundUpPowOf2(int sz) {
        int res = 1;
        int sz2 = sz;
        while (true) {
            sz2 >>= 1;
            if (sz2 == 0 && res >= sz) {
                return res;
            }
            res <<= 1;
        }
    }
}
