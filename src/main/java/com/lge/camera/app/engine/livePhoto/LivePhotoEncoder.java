/*
 * Turns the buffered NV21 frames of a live photo into an H.264 MP4 once start is called. Setters
 * must configure size, rates, color format, bitrate, path and frames before start. start runs
 * encode on a handler thread named for this instance and stops that thread afterward. encode feeds
 * one frame per loop turn, with times relative to the first frame, and drains output into the
 * muxer, which starts when the codec reports its format. close ends the loop and silences
 * callbacks. A codec error deletes the file and calls onError. Any other ending still calls
 * onEncodeAfter, having deleted the file unless the end of stream was reached.
 */
package com.lge.camera.app.engine.livePhoto;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;

import com.lge.camera.util.CamLog;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Encodes the buffered NV21 preview frames of a live photo into an H.264 MP4 with MediaCodec and
 * MediaMuxer, on a handler thread of its own. The file is dir + fileName + ".mp4"; the listener
 * gets dir + fileName and the presentation time (us) of the last frame.
 */
public class LivePhotoEncoder {
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Each dequeue waits at most 10 ms.
     */
    private static final long TIMEOUT_US = 10000;

    public interface LivePhotoEncoderListener {
        void onError(MediaCodec.CodecException e);

        void onEncodeAfter(String path, long lastFrameTimeStamp);
    }

    private String mDirPath = "";
    private String mFileName = "";
    private ArrayList<LivePhotoFrame> mFrames = new ArrayList<LivePhotoFrame>();
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Passed unchanged as KEY_I_FRAME_INTERVAL, the number of seconds between sync frames.
     */
    private int mKeyFramePerSec = 1;
    private int mFPS = 30;
    private int mOrientationHint = 0;
    private int mColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
    /**
     * Stays 0 unless setBitrate is called; it goes into KEY_BIT_RATE unchanged.
     */
    private int mBitrate = 0;
    private int mBitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
    private LivePhotoEncoderListener mListener;
    /**
     * Derived from the identity hash code, so encoders do not normally share a thread name.
     */
    private final String mThreadName = "LivePhotoEncoder_" + System.identityHashCode(this);
    /**
     * Written by close on the caller's thread and read by the encode loop on the handler thread.
     */
    private volatile boolean mClosed = false;

    public void setDirPath(String dirPath) {
        // The path is plain concatenation, so dir "a/" and name "b" give "a/b.mp4"; the directory
        // needs its trailing separator.
        mDirPath = dirPath == null ? "" : dirPath;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * The frames are copied, so the caller may clear its list afterwards.
     */
    public void setBuffer(LinkedList<LivePhotoFrame> buffer) {
        // Only the list is new; the LivePhotoFrame objects and their data arrays are still shared
        // with the caller.
        mFrames = new ArrayList<LivePhotoFrame>(buffer);
    }

    public void setSize(int[] size) {
        // Chroma planes use width / 2 and height / 2, so odd sizes lose their last chroma column
        // or row.
        mWidth = size[0];
        mHeight = size[1];
    }

    public void setKeyFramePerSec(int sec) {
        mKeyFramePerSec = sec;
    }

    public void setFPS(int fps) {
        mFPS = fps;
    }

    public void setOrientationHint(int degree) {
        mOrientationHint = degree;
    }

    public void setColorFormat(int colorFormat) {
        mColorFormat = colorFormat;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setBitrateMode(int mode) {
        mBitrateMode = mode;
    }

    public void setListener(LivePhotoEncoderListener listener) {
        mListener = listener;
    }

    public void start() {
        // Resetting the flag lets an instance that was closed run again.
        mClosed = false;
        Handler handler = HandlerThreadManager.start(mThreadName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                encode();
                // encode catches its own exceptions, so the thread is always stopped after it
                // returns.
                HandlerThreadManager.stop(mThreadName, true);
            }
        });
    }

    /**
     * Stops a running encode after its current frame; no callback follows.
     */
    public void close() {
        mClosed = true;
    }

    private void encode() {
        // The listener receives this path without the extension.
        String path = mDirPath + mFileName;
        File file = new File(path + ".mp4");
        MediaCodec codec = null;
        MediaMuxer muxer = null;
        long lastPts = 0;
        boolean done = false;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME, mWidth, mHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, mBitrateMode);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, mFPS);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mKeyFramePerSec);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(mOrientationHint);
            // A one-element array lets drain report the muxer track it adds.
            int[] track = {-1};
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // An empty frame list sends end of stream at once with pts 0.
            long firstTs = mFrames.isEmpty() ? 0 : mFrames.get(0).mTimeStamp;
            int index = 0;
            boolean inputDone = false;
            while (!done && !mClosed) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        if (index < mFrames.size()) {
                            LivePhotoFrame frame = mFrames.get(index++);
                            // Frame timestamps are in ns; the codec takes us.
                            lastPts = (frame.mTimeStamp - firstTs) / 1000;
                            int size = fillInput(codec, in, frame.mYuvData);
                            // For example, a frame 33,366,666 ns after the first is queued at pts
                            // 33366.
                            codec.queueInputBuffer(in, 0, size, lastPts, 0);
                        } else {
                            // End of stream carries the last frame's pts on an empty buffer.
                            codec.queueInputBuffer(in, 0, 0, lastPts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        }
                    }
                }
                // done turns true only when the end-of-stream flag comes out of the codec; close
                // ends the loop with done still false.
                done = drain(codec, muxer, info, track);
            }
            // The muxer is stopped only if drain added a track and started it.
            if (track[0] >= 0) {
                muxer.stop();
            }
        } catch (MediaCodec.CodecException e) {
            CamLog.e("CameraApp", "-Live Photo- codec error : " + e.getMessage());
            release(codec, muxer);
            file.delete();
            if (mListener != null && !mClosed) {
                mListener.onError(e);
            }
            return;
        } catch (Exception e) {
            // Without a video the still is saved alone.
            CamLog.e("CameraApp", "-Live Photo- encode fail : " + e);
            // With done false the file is deleted below, but the listener still gets onEncodeAfter
            // with the path and last pts.
            done = false;
        }
        release(codec, muxer);
        if (!done) {
            file.delete();
        }
        CamLog.d("CameraApp", "-Live Photo- encoded " + mFrames.size() + " frames, done : " + done + ", lastPts : " + lastPts);
        // Drops the references to the frames and their data once encoding ends.
        mFrames.clear();
        if (mListener != null && !mClosed) {
            mListener.onEncodeAfter(path, lastPts);
        }
    }

    /**
     * Copies an NV21 frame into the codec's input image, whatever its plane layout.
     */
    private int fillInput(MediaCodec codec, int index, byte[] nv21) {
        // Plane 0 is Y, plane 1 is U and plane 2 is V; NV21 stores Y for width * height bytes and
        // then V,U pairs.
        Image image = codec.getInputImage(index);
        int ySize = mWidth * mHeight;
        if (image == null || nv21 == null) {
            // Without an input image, the raw bytes are copied into the buffer, truncated to
            // whatever fits.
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
            int w = p == 0 ? mWidth : mWidth / 2;
            int h = p == 0 ? mHeight : mHeight / 2;
            // For a packed Y plane, whole rows are copied in bulk, stopping before a row would run
            // past the buffer limit.
            if (p == 0 && pixelStride == 1 && nv21.length >= ySize) {
                for (int row = 0; row < h && row * rowStride + w <= buf.limit(); row++) {
                    buf.position(row * rowStride);
                    buf.put(nv21, row * mWidth, w);
                }
                continue;
            }
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    // Chroma row r starts at ySize + r * width, with V at even and U at odd bytes;
                    // for a 4x2 frame, U(0,0) reads byte 9 and V(0,0) byte 8.
                    int src = p == 0 ? row * mWidth + col
                            : ySize + row * mWidth + col * 2 + (p == 1 ? 1 : 0);
                    int dst = row * rowStride + col * pixelStride;
                    // Bytes outside either buffer are skipped rather than failing.
                    if (src < nv21.length && dst < buf.limit()) {
                        buf.put(dst, nv21[src]);
                    }
                }
            }
        }
        // Always reports a full frame, 1920x1080 giving 3,110,400 bytes, whatever was actually
        // copied.
        return ySize * 3 / 2;
    }

    /**
     * Moves the encoded samples to the muxer; true once the end of stream came out.
     */
    private boolean drain(MediaCodec codec, MediaMuxer muxer, MediaCodec.BufferInfo info, int[] track) {
        // Keeps taking output until the codec has none ready within the timeout or the end of
        // stream appears.
        while (true) {
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track is added and the muxer started when the codec announces its format,
                // before the first sample can be written.
                track[0] = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (out >= 0) {
                ByteBuffer data = codec.getOutputBuffer(out);
                // Codec config buffers are not written, since the muxer takes that data from the
                // output format.
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (data != null && info.size > 0 && !config && track[0] >= 0) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track[0], data, info);
                }
                // Every dequeued buffer is returned to the codec without rendering, even when its
                // data was not written.
                codec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    private void release(MediaCodec codec, MediaMuxer muxer) {
        try {
            // Codec and muxer are released in separate try blocks, so a failure in one still lets
            // the other be released.
            if (codec != null) {
                codec.stop();
                codec.release();
            }
        } catch (RuntimeException e) {
            CamLog.w("CameraApp", "-Live Photo- codec release : " + e.getMessage());
        }
        try {
            if (muxer != null) {
                muxer.release();
            }
        } catch (RuntimeException e) {
            CamLog.w("CameraApp", "-Live Photo- muxer release : " + e.getMessage());
        }
    }
}
