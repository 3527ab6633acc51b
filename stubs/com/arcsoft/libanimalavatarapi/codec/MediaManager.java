// Stand-in for the animal-avatar SDK's recorder (com.arcsoft.libanimalavatarapi.codec.MediaManager), which
// encodes the rendered texture and the microphone into an mp4 through native GL and codec code. Here no
// encoder exists: it keeps the recording clock (pause time excluded) and writes no file.
package com.arcsoft.libanimalavatarapi.codec;

import android.opengl.EGLContext;

import com.arcsoft.libanimalavatarapi.api.RecordingListener;

public class MediaManager {
    private final String mPath;
    private long mStartTime = 0;
    private long mPauseStart = 0;
    private long mPausedTotal = 0;
    private boolean mStarted = false;

    public MediaManager(String path, int width, int height, int imageOrientation, boolean mirror,
            int screenOrientation, RecordingListener listener) {
        mPath = path;
    }

    public void setEncoderCount(int count) {
    }

    public void initVideoEncoderWithSharedContext(EGLContext sharedContext, int bitrate) {
    }

    public void initAudioEncoder() {
    }

    public void startRecording() {
        mStartTime = System.nanoTime();
        mPausedTotal = 0;
        mPauseStart = 0;
        mStarted = true;
    }

    public int pauseRecording() {
        if (mStarted && mPauseStart == 0) {
            mPauseStart = System.nanoTime();
        }
        return 0;
    }

    public int resumeRecording() {
        if (mStarted && mPauseStart != 0) {
            mPausedTotal += System.nanoTime() - mPauseStart;
            mPauseStart = 0;
        }
        return 0;
    }

    public void stopRecording() {
        mStarted = false;
    }

    public void drawSurfaceWithTextureId(int textureId) {
    }

    /** microseconds recorded so far */
    public long getMuxerTimeElapsed() {
        if (!mStarted) {
            return 0;
        }
        long now = mPauseStart != 0 ? mPauseStart : System.nanoTime();
        return (now - mStartTime - mPausedTotal) / 1000;
    }

    /** bytes written so far: none, no encoder */
    public long getMuxerSizeRecorded() {
        return 0;
    }
}
