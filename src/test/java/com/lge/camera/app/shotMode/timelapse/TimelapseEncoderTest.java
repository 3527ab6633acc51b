/*
 * Runs the timelapse encoder against a Robolectric codec and checks what its listener reports. A
 * frame buffer is handed to the encoder, which is started and at once asked to stop. The test then
 * waits on a latch that either listener callback releases. With frames, the encoder drains the
 * buffer into a non-empty file and reports it; with none, the file is reported without a texture
 * and is gone afterwards. The shot context is a dynamic proxy that answers only the settings and
 * storage calls the encoder makes.
 */
package com.lge.camera.app.shotMode.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The timelapse encoder takes the frames from the shared buffer, writes them to the file and then
 * reports the file; a file with no frame is reported as empty and removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TimelapseEncoderTest {
    private static final int W = 64;
    private static final int H = 48;
    /**
     * A YUV 4:2:0 frame holds 1.5 bytes per pixel: 64 * 48 * 3 / 2 = 4608 bytes.
     */
    private static final int FRAME_SIZE = W * H * 3 / 2;

    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();

    /**
     * The lock is handed to the encoder; the test itself never takes it.
     */
    private final Object mLock = new Object();
    /**
     * Either onError or onEncodeAfter counts down, so a codec error ends the wait instead of
     * leaving it to time out.
     */
    private final CountDownLatch mDone = new CountDownLatch(1);
    private String mPath;
    private String mFilePath;
    private boolean mIsMax;
    private boolean mIsSetTexture;

    private final TimelapseEncoder.TimelapseEncoderListener mListener = new TimelapseEncoder.TimelapseEncoderListener() {
        @Override
        public void onError(MediaCodec.CodecException e) {
            mDone.countDown();
        }

        @Override
        public void onEncodeAfter(String path, String filePath, boolean isMax, boolean isSetTexture) {
            mPath = path;
            mFilePath = filePath;
            mIsMax = isMax;
            mIsSetTexture = isSetTexture;
            mDone.countDown();
        }

        @Override
        public void clearBuffer() {
        }

        @Override
        public void initFrameState() {
        }

        @Override
        public void sendRecBtnClicked() {
        }

        @Override
        public void showStorageFullToast() {
        }

        @Override
        public void loop() {
        }
    };

    private final TimelapseMgrInterface mMgr = new TimelapseMgrInterface() {
        @Override
        public int getVideoRate() {
            // The rate the manager reports to the encoder.
            return 1000000;
        }

        @Override
        public void setWaitStatus(int status) {
        }
    };

    /** A shot context that only answers what the encoder asks: hevc off, storage not full. */
    private static CtxInf ctx() {
        // Besides the three named methods, boolean methods answer false, other non-void primitive
        // methods an int 0, and the rest null.
        final ShotCtxInf sc = (ShotCtxInf) Proxy.newProxyInstance(ShotCtxInf.class.getClassLoader(),
                new Class<?>[]{ShotCtxInf.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getSettingValue":
                            return "off";
                        case "isStorageFull":
                            return false;
                        case "getCurStorage":
                            return 0;
                        default:
                            Class<?> r = method.getReturnType();
                            return r == boolean.class ? false : r.isPrimitive() && r != void.class ? 0 : null;
                    }
                });
        // The lambda implements CtxInf by returning the proxy.
        return () -> sc;
    }

    @Before
    public void setUp() {
        // The stand-in codec passes each frame through as its output sample.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(FRAME_SIZE, FRAME_SIZE, (in, out) -> out.put(in)));
    }

    private TimelapseEncoder encoder(LinkedList<TimelapseFrame> buffer) throws Exception {
        TimelapseEncoder encoder = new TimelapseEncoder(ctx(), mLock, mMgr);
        // The report is expected to give this directory plus TL_test.mp4, so the directory path
        // ends with a separator.
        encoder.setDirPath(mDir.getRoot().getAbsolutePath() + "/");
        encoder.setFileName("TL_test");
        encoder.setSaveBuffer(buffer);
        encoder.setSize(new int[]{W, H});
        encoder.setOrientationHint(90);
        encoder.setListener(mListener);
        encoder.setUUID("uuid");
        return encoder;
    }

    @Test
    public void encodesTheBufferedFramesIntoTheFile() throws Exception {
        LinkedList<TimelapseFrame> buffer = new LinkedList<>();
        for (int i = 0; i < 5; i++) {
            byte[] nv21 = new byte[FRAME_SIZE];
            // The first byte differs in each frame, and the timestamps step by 33333 from 1000000
            // up to 1133332.
            nv21[0] = (byte) i;
            buffer.add(new TimelapseFrame(nv21, 1000000L + i * 33333L));
        }
        TimelapseEncoder encoder = encoder(buffer);
        encoder.start();
        // Stop is requested right after start; the report still covers all five frames, because
        // the buffer ends up empty.
        encoder.stopEncoder(true);
        assertTrue("no report from the encoder", mDone.await(20, TimeUnit.SECONDS));

        // The report gives the bare file name and, separately, the full file path.
        assertEquals("TL_test.mp4", mPath);
        assertEquals(new File(mDir.getRoot(), "TL_test.mp4").getAbsolutePath(), new File(mFilePath).getAbsolutePath());
        assertFalse(mIsMax);
        assertTrue(mIsSetTexture);
        assertTrue(encoder.isPutBuffer());
        assertTrue(encoder.isMuxerCreated());
        // The encoder takes the frames out of the shared buffer as it encodes them.
        assertTrue(buffer.isEmpty());
        assertTrue(new File(mFilePath).length() > 0);
    }

    @Test
    public void aFileWithoutFramesIsReportedEmptyAndRemoved() throws Exception {
        // An empty buffer means no frame ever reaches the codec.
        TimelapseEncoder encoder = encoder(new LinkedList<>());
        encoder.start();
        encoder.stopEncoder(true);
        assertTrue("no report from the encoder", mDone.await(20, TimeUnit.SECONDS));

        assertFalse(mIsSetTexture);
        assertFalse(encoder.isPutBuffer());
        // The empty file is deleted before the report arrives.
        assertFalse(new File(mFilePath).exists());
    }
}
