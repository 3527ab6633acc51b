/*
 * The manager sets the folder, name, size, colour format, orientation and listener, then calls
 * start; the new thread reads these once at the top of encode. The shared save buffer is polled
 * under the shared lock on every pass. stopEncoder and close only set volatile flags that the
 * encode loop checks. drain moves codec output to the muxer, and release frees both at the end.
 * Each start writes one file and ends with at most one onEncodeAfter, or with onError for a codec
 * failure.
 */
package com.lge.camera.app.shotMode.timelapse;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;

import com.lge.camera.app.CtxInf;
import com.lge.camera.util.CamLog;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * Encodes the timelapse frames into an MP4 while recording goes on: a thread of its own takes the
 * NV21 frames the manager puts in the shared save buffer (under the shared lock) and feeds them to
 * MediaCodec, and MediaMuxer writes the file dir + fileName + ".mp4". Each frame carries its
 * presentation time (us); the first frame of a file starts at 0.
 *
 * A file that grows past MAX_FILE_SIZE is closed and the listener is asked to loop on to a new
 * one; when the storage fills up the file is closed, and the listener shows the toast and stops
 * the recording.
 */
public class TimelapseEncoder {
    /**
     * Each input-buffer wait lasts at most 10 ms.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * The size is checked only every CHECK_INTERVAL_FRAMES frames, so a file can pass this limit
     * by up to that many frames.
     */
    private static final long MAX_FILE_SIZE = 4000000000L;
    private static final int CHECK_INTERVAL_FRAMES = 30;
    /**
     * Only the configured rate; the real timing comes from the frame stamps.
     */
    private static final int FRAME_RATE = 30;
    private static final int I_FRAME_INTERVAL = 1;

    public interface TimelapseEncoderListener {
        void onError(MediaCodec.CodecException e);

        /**
         * @param path the file name, filePath the full path
         * @param isMax the file reached the size limit and the recording goes on in a new one
         * @param isSetTexture at least one frame was written to the file
         */
        void onEncodeAfter(String path, String filePath, boolean isMax, boolean isSetTexture);

        void clearBuffer();

        void initFrameState();

        void sendRecBtnClicked();

        void showStorageFullToast();

        void loop();
    }

    private final CtxInf mInf;
    private final Object mSaveBufferLock;
    private final TimelapseMgrInterface mMgr;
    private LinkedList<TimelapseFrame> mSaveBuffer = null;
    private String mDirPath = "";
    private String mFileName = "";
    private int mWidth = 0;
    private int mHeight = 0;
    private int mOrientationHint = 0;
    private int mColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
    private String mUUID = null;
    private TimelapseEncoderListener mListener = null;

    /**
     * Published so changeVideoBitrate on another thread can reach the running codec. It is null
     * before the codec starts and after release.
     */
    private volatile MediaCodec mCodec = null;
    private Thread mThread = null;
    private volatile boolean mStopRequested = false;
    private volatile boolean mDrainOnStop = true;
    private volatile boolean mClosed = false;
    private volatile boolean mMuxerCreated = false;
    private volatile boolean mPutBuffer = false;
    /**
     * -1 means no request. A value set before start becomes the starting bitrate of the next file.
     */
    private volatile int mPendingBitrate = -1;

    public TimelapseEncoder(CtxInf inf, Object saveBufferLock, TimelapseMgrInterface mgr) {
        mInf = inf;
        mSaveBufferLock = saveBufferLock;
        mMgr = mgr;
    }

    public void setDirPath(String dirPath) {
        mDirPath = dirPath == null ? "" : dirPath;
    }

    public void setSaveBuffer(LinkedList<TimelapseFrame> saveBuffer) {
        mSaveBuffer = saveBuffer;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setSize(int[] size) {
        mWidth = size[0];
        mHeight = size[1];
    }

    public void setOrientationHint(int degree) {
        mOrientationHint = degree;
    }

    public void setListener(TimelapseEncoderListener listener) {
        mListener = listener;
    }

    public void setColorFormat(int colorFormat) {
        mColorFormat = colorFormat;
    }

    public void setUUID(String uuid) {
        mUUID = uuid;
    }

    public boolean isMuxerCreated() {
        return mMuxerCreated;
    }

    /** True once a frame has gone into the codec. */
    public boolean isPutBuffer() {
        return mPutBuffer;
    }

    /**
     * Resets the stop and close flags so a stop from the previous file does not end the new thread
     * at once.
     */
    public void start() {
        mStopRequested = false;
        mClosed = false;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                encode();
            }
        }, "TimelapseEncoder");
        mThread.start();
    }

    /**
     * Asks the encoder to finish its file. With waitForStop the frames still in the buffer are
     * encoded first; without it they are dropped. The listener hears of the file when it is done.
     */
    public void stopEncoder(boolean waitForStop) {
        CamLog.d("CameraApp", "####TimelapseMode stopEncoder, wait : " + waitForStop);
        mDrainOnStop = waitForStop;
        mStopRequested = true;
    }

    /**
     * Ends the encoder at once; no callback follows.
     */
    public void close() {
        // Besides ending the loop, this stops the input-buffer wait, skips the end-of-stream step
        // and suppresses every listener call.
        mClosed = true;
        mStopRequested = true;
        mDrainOnStop = false;
    }

    /**
     * A running codec gets the new rate at once; otherwise it is kept for the next start. An
     * IllegalStateException from a codec stopping meanwhile is only logged.
     */
    public void changeVideoBitrate(int bitrate) {
        mPendingBitrate = bitrate;
        MediaCodec codec = mCodec;
        if (codec != null) {
            try {
                Bundle params = new Bundle();
                params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
                codec.setParameters(params);
            } catch (IllegalStateException e) {
                CamLog.w("CameraApp", "####TimelapseMode changeVideoBitrate : " + e.getMessage());
            }
        }
    }

    private TimelapseFrame pollFrame() {
        // Takes the oldest frame under the lock the manager adds frames under; null when the
        // buffer is absent or empty.
        synchronized (mSaveBufferLock) {
            if (mSaveBuffer == null || mSaveBuffer.isEmpty()) {
                return null;
            }
            return mSaveBuffer.poll();
        }
    }

    private void encode() {
        String fileName = mFileName + ".mp4";
        String filePath = mDirPath + fileName;
        File file = new File(filePath);
        boolean hevc = "on".equals(mInf.getSCInf().getSettingValue("hevc-mode"));
        String mime = hevc ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        // Falls back to four bits per pixel: 1920x1080 gives 8294400.
        int bitrate = mPendingBitrate > 0 ? mPendingBitrate : mMgr.getVideoRate();
        if (bitrate <= 0) {
            bitrate = mWidth * mHeight * 4;
        }
        CamLog.d("CameraApp", "####TimelapseMode encoder start : " + filePath + ", " + mWidth + "x" + mHeight
                + ", bitrate : " + bitrate + ", uuid : " + mUUID);
        MediaCodec codec = null;
        MediaMuxer muxer = null;
        // An array so drain can record the track index it gets when the output format arrives; -1
        // means the muxer has not started.
        int[] track = {-1};
        int written = 0;
        boolean isMax = false;
        boolean storageFull = false;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(mime, mWidth, mHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            codec = MediaCodec.createEncoderByType(mime);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            mCodec = codec;
            muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(mOrientationHint);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstTs = -1;
            long lastPts = 0;
            while (true) {
                // A stop without draining, or a close, leaves at once; the frames left in the
                // buffer are not encoded.
                if (mStopRequested && !mDrainOnStop) {
                    break;
                }
                TimelapseFrame frame = pollFrame();
                if (frame == null) {
                    // With the buffer empty and a stop requested, the loop ends. Otherwise it
                    // keeps draining output and checks the buffer again every 10 ms.
                    if (mStopRequested) {
                        break;
                    }
                    drain(codec, muxer, info, track);
                    Thread.sleep(10);
                    continue;
                }
                int in = codec.dequeueInputBuffer(TIMEOUT_US);
                // Waits for a free input buffer, draining output meanwhile so the codec can free
                // one; only close ends the wait.
                while (in < 0 && !mClosed) {
                    drain(codec, muxer, info, track);
                    in = codec.dequeueInputBuffer(TIMEOUT_US);
                }
                if (in < 0) {
                    break;
                }
                if (firstTs < 0) {
                    firstTs = frame.mTimeStamp;
                }
                // Presentation times must grow, even if two frames carry the same stamp.
                long pts = Math.max(frame.mTimeStamp - firstTs, written == 0 ? 0 : lastPts + 1);
                lastPts = pts;
                int size = fillInput(codec, in, frame.mYuvData);
                codec.queueInputBuffer(in, 0, size, pts, 0);
                mPutBuffer = true;
                written++;
                drain(codec, muxer, info, track);
                // Every 30 frames the size limit is checked before the storage; each one ends the
                // file with its own flag set.
                if (written % CHECK_INTERVAL_FRAMES == 0) {
                    if (file.length() >= MAX_FILE_SIZE) {
                        isMax = true;
                        break;
                    }
                    if (mInf.getSCInf().isStorageFull(mInf.getSCInf().getCurStorage())) {
                        storageFull = true;
                        break;
                    }
                }
            }
            if (!mClosed) {
                // Skipped after close; otherwise an empty buffer flagged end of stream is queued
                // at the last presentation time.
                int in = codec.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    codec.queueInputBuffer(in, 0, 0, lastPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    int tries = 0;
                    // The end of stream comes out once the codec has given out every frame.
                    while (!drain(codec, muxer, info, track) && tries++ < 500) {
                        Thread.sleep(2);
                    }
                }
            }
            // The muxer is stopped only if it was started, that is, once a track was added.
            if (track[0] >= 0) {
                muxer.stop();
            }
        } catch (MediaCodec.CodecException e) {
            CamLog.e("CameraApp", "####TimelapseMode codec error : " + e.getMessage());
            // On a codec failure the partial file is deleted and onEncodeAfter is never called.
            release(codec, muxer);
            file.delete();
            if (mListener != null && !mClosed) {
                mListener.onError(e);
                // A stop may be waiting for this file: it is released the way a finished file
                // releases it.
                mListener.clearBuffer();
            }
            return;
        } catch (Exception e) {
            CamLog.e("CameraApp", "####TimelapseMode encode fail : " + e);
            // Any other failure sets the frame count to 0, so the file is deleted below and
            // reported with isSetTexture false.
            written = 0;
        }
        release(codec, muxer);
        // True only if frames went in and the muxer started; otherwise the empty or unusable file
        // is removed.
        boolean isSetTexture = written > 0 && track[0] >= 0;
        if (!isSetTexture) {
            file.delete();
        }
        CamLog.d("CameraApp", "####TimelapseMode encoded " + written + " frames, max : " + isMax + ", storage full : " + storageFull);
        // A closed encoder ends here without any callback.
        if (mClosed || mListener == null) {
            return;
        }
        mListener.onEncodeAfter(fileName, filePath, isMax, isSetTexture);
        // Hitting the size limit continues in a new file; a full storage shows the toast and then
        // triggers the record button.
        if (isMax) {
            mListener.loop();
        } else if (storageFull) {
            mListener.showStorageFullToast();
            mListener.sendRecBtnClicked();
        }
    }

    /**
     * Copies an NV21 frame into the codec's input image, whatever its plane layout.
     */
    private int fillInput(MediaCodec codec, int index, byte[] nv21) {
        Image image = codec.getInputImage(index);
        int ySize = mWidth * mHeight;
        // With no input image, as many raw NV21 bytes as fit are copied straight into the input
        // buffer.
        if (image == null || nv21 == null) {
            ByteBuffer buf = codec.getInputBuffer(index);
            if (buf == null || nv21 == null) {
                return 0;
            }
            buf.clear();
            int len = Math.min(buf.remaining(), nv21.length);
            buf.put(nv21, 0, len);
            return len;
        }
        Image.Plane[] planes = image.getPlanes();
        for (int p = 0; p < 3; p++) {
            ByteBuffer buf = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            // Plane 0 is Y at full size. Planes 1 and 2 are U and V at half width and height, and
            // both read the same interleaved NV21 rows of mWidth bytes.
            int w = p == 0 ? mWidth : mWidth / 2;
            int h = p == 0 ? mHeight : mHeight / 2;
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    // NV21 holds V before U in each chroma pair.
                    int src = p == 0 ? row * mWidth + col : ySize + row * mWidth + col * 2 + (p == 1 ? 1 : 0);
                    // Row and pixel strides place each byte wherever the codec's layout needs it,
                    // planar or interleaved. For a 4x2 frame, U at row 0, column 1 comes from
                    // source index 8 + 2 + 1 = 11.
                    int dst = row * rowStride + col * pixelStride;
                    // Bytes outside either buffer are skipped, so a frame shorter than expected
                    // leaves gaps instead of throwing.
                    if (src < nv21.length && dst < buf.limit()) {
                        buf.put(dst, nv21[src]);
                    }
                }
            }
        }
        // Always reports a full frame: 4x2 gives 12.
        return ySize * 3 / 2;
    }

    /**
     * Moves the encoded samples to the muxer; true once the end of stream came out.
     */
    private boolean drain(MediaCodec codec, MediaMuxer muxer, MediaCodec.BufferInfo info, int[] track) {
        while (true) {
            // A zero timeout never blocks; the method returns false as soon as no output is ready.
            int out = codec.dequeueOutputBuffer(info, 0);
            if (out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format change arrives once per codec, before any data, so the track is added
                // and the muxer started before the first write.
                track[0] = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                mMuxerCreated = true;
            } else if (out >= 0) {
                ByteBuffer data = codec.getOutputBuffer(out);
                // Codec config data is not written as a sample; the muxer takes it from the output
                // format.
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (data != null && info.size > 0 && !config && track[0] >= 0) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track[0], data, info);
                }
                // Every output buffer goes back to the codec, including skipped ones, or the codec
                // runs out of output buffers.
                codec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    private void release(MediaCodec codec, MediaMuxer muxer) {
        // Cleared first so changeVideoBitrate stops reaching a codec being torn down. The separate
        // try blocks release the muxer even if stopping the codec throws.
        mCodec = null;
        try {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
        } catch (RuntimeException e) {
            CamLog.w("CameraApp", "####TimelapseMode codec release : " + e.getMessage());
        }
        try {
            if (muxer != null) {
                muxer.release();
            }
        } catch (RuntimeException e) {
            CamLog.w("CameraApp", "####TimelapseMode muxer release : " + e.getMessage());
        }
    }
}
