/*
 * Time is measured with System.nanoTime, so a written duration is the wall time spent recording
 * minus the paused time. The file written holds headers only, with an empty mdat box and no
 * samples.
 */
package com.lge.camera.app;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the phone's media recorder (the encoder behind android.media.MediaRecorder). The
 * host has no encoder, so Robolectric's recorder writes nothing. This shadow keeps the recording
 * clock (pause and resume leave out the paused time) and, on stop (or on a reset or release while
 * recording, which stop it as the phone's recorder does), writes the output file (a path, a File
 * or a descriptor) as an MP4 whose header holds what the recorder was given: the duration, and the
 * video size of its one track; no frames are encoded. MediaMetadataRetriever then reads that
 * duration back from the file (by its path or its file uri). A test's reachMaxFileSize stands for
 * the encoder reaching the size limit: the next file queued by setNextOutputFile takes over.
 */
@Implements(MediaRecorder.class)
public class ShadowMediaRecorderStandIn extends ShadowMediaRecorder {
    private String mPath = null;
    private FileDescriptor mFd = null;
    private long mStartedNs = 0;
    private long mRecordedNs = 0;
    private boolean mPaused = false;
    private String mNextPath = null;
    @RealObject
    private MediaRecorder mRecorder;

    @Implementation
    @Override
    protected void setOutputFile(String path) {
        super.setOutputFile(path);
        mPath = path;
        mFd = null;
    }

    @Implementation
    protected void setOutputFile(File file) {
        setOutputFile(file.getPath());
    }

    @Implementation
    @Override
    protected void setOutputFile(FileDescriptor fd) {
        super.setOutputFile(fd);
        mFd = fd;
        mPath = null;
    }

    @Implementation
    protected void setNextOutputFile(File file) {
        mNextPath = file.getPath();
    }

    /**
     * The file reaches its size limit, as the phone's encoder tells it: 802 asks for the next
     * file; once one is queued, this file is written and the recording goes on in the next (803).
     */
    public void reachMaxFileSize() {
        // With no next file queued, only 802 is sent here and recording goes on into the same file
        // with no limit. The platform's recorder would stop at the size limit instead.
        getInfoListener().onInfo(mRecorder, 802, 0);
        if (mNextPath != null) {
            endRecording();
            mPath = mNextPath;
            mNextPath = null;
            mRecordedNs = 0;
            mPaused = false;
            mStartedNs = System.nanoTime();
            getInfoListener().onInfo(mRecorder, 803, 0);
        }
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        mRecordedNs = 0;
        mPaused = false;
        mStartedNs = System.nanoTime();
    }

    @Implementation
    protected void pause() {
        // Pausing is ignored when already paused and never checks the recorder's state. The
        // platform throws IllegalStateException when pause is called before start or after stop.
        if (!mPaused) {
            mRecordedNs += System.nanoTime() - mStartedNs;
            mPaused = true;
        }
    }

    @Implementation
    protected void resume() {
        if (mPaused) {
            mStartedNs = System.nanoTime();
            mPaused = false;
        }
    }

    @Implementation
    @Override
    protected void stop() {
        endRecording();
        super.stop();
    }

    /** A reset or a release while recording ends the recording first, as the phone's recorder does. */
    @Implementation
    @Override
    protected void reset() {
        endRecording();
        super.reset();
    }

    @Implementation
    @Override
    protected void release() {
        endRecording();
        super.release();
    }

    private void endRecording() {
        if (getState() != STATE_RECORDING) {
            return;
        }
        pause();
        long durationMs = mRecordedNs / 1000000;
        byte[] mp4 = mp4(durationMs, getVideoWidth(), getVideoHeight());
        try {
            if (mPath != null) {
                try (OutputStream out = new FileOutputStream(mPath)) {
                    out.write(mp4);
                }
                String duration = Long.toString(durationMs);
                ShadowMediaMetadataRetriever.addMetadata(mPath, MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
                ShadowMediaMetadataRetriever.addMetadata(Uri.fromFile(new File(mPath)).toString(), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
            } else if (mFd != null) {
                new FileOutputStream(mFd).write(mp4);
                ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(mFd), MediaMetadataRetriever.METADATA_KEY_DURATION, Long.toString(durationMs));
            }
        } catch (IOException e) {
            throw new IllegalStateException("stop: output not written", e);
        }
    }

    /** An MP4 header: ftyp, and moov with the movie's duration (ms) and one track of the video size. */
    private static byte[] mp4(long durationMs, int width, int height) {
        try {
            ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(mvhd);
            d.writeInt(0); // version, flags
            d.writeInt(0); // creation time
            d.writeInt(0); // modification time
            d.writeInt(1000); // timescale: ms
            d.writeInt((int) durationMs);
            d.writeInt(0x00010000); // rate 1.0
            d.writeShort(0x0100); // volume 1.0
            d.write(new byte[10]);
            writeMatrix(d);
            d.write(new byte[24]);
            d.writeInt(2); // next track id
            ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
            d = new DataOutputStream(tkhd);
            d.writeInt(3); // version 0, enabled and in movie
            d.writeInt(0);
            d.writeInt(0);
            d.writeInt(1); // track id
            d.writeInt(0);
            d.writeInt((int) durationMs);
            d.write(new byte[8]);
            d.writeShort(0); // layer
            d.writeShort(0); // alternate group
            d.writeShort(0); // volume: a video track
            d.writeShort(0);
            writeMatrix(d);
            d.writeInt(width << 16);
            d.writeInt(height << 16);
            byte[] moov = box("moov", concat(box("mvhd", mvhd.toByteArray()), box("trak", box("tkhd", tkhd.toByteArray()))));
            byte[] ftyp = box("ftyp", concat("mp42".getBytes("US-ASCII"), new byte[]{0, 0, 0, 0}, "isommp42".getBytes("US-ASCII")));
            return concat(ftyp, moov, box("mdat", new byte[0]));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeMatrix(DataOutputStream d) throws IOException {
        int[] identity = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int v : identity) {
            d.writeInt(v);
        }
    }

    private static byte[] box(String type, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(8 + body.length);
        d.writeBytes(type);
        d.write(body);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
