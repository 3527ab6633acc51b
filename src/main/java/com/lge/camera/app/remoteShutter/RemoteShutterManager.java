/*
 * Bridges the camera activity and a paired wearable through the Wearable MessageClient, so the
 * watch can act as a remote shutter and viewfinder. Incoming messages are dispatched by path in
 * mMessageListener to start or finish a session, start or stop a timed capture, or acknowledge a
 * preview. Outgoing messages go through SendMessageTask, which resolves the peer node lazily and
 * blocks on Tasks.await off the main thread. Preview frames are throttled by a skip count,
 * converted from YUV to a small WEBP and sent one at a time, and each watch acknowledgement
 * retunes that skip count. start() must run before messages arrive, and stop() or unbind() removes
 * the listener.
 */
package com.lge.camera.app.remoteShutter;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.Image;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraManager;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ColorConverter;
import com.lge.camera.util.FileUtil;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.QuickWindowUtils;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

public class RemoteShutterManager implements HandlerRunnable.OnRemoveHandler {
    public static final int CAPTURE_IMG_QUALITY = 50;
    public static final int IMG_HEIGHT_WATCH = 320;
    public static final int IMG_WIDTH_WATCH = 320;
    public static final int LCD_HEIGHT_WATCH = 320;
    public static final int LCD_WIDTH_WATCH = 320;
    public static final int MAXIMUM_DELAY = 1500;
    public static final float MAX_FPS = 10.0f;
    public static final float MIN_FPS = 1.0f;
    public static final float PREVIEW_FPS_ON_PHONE = 30.0f;
    public static final float PREVIEW_FPS_ON_WATCH = 4.0f;
    public static final int PREVIEW_IMG_QUALITY = 30;
    /**
     * Lock only for the check-and-set of mIsCaptureRequestedByWatch in startCaptureMessage, so two
     * capture requests cannot both get past the check.
     */
    private final Object syncObject = new Object();
    /**
     * Set when the watch itself sent finish; stop() then skips echoing a finish message back to
     * it.
     */
    private boolean mFinishedByRemoteShutter;
    private RemoteShutterInterface mInf = null;
    private boolean mIsCaptureRequestedByWatch = false;
    private boolean mIsGoogleApiConnected = false;
    private boolean mIsModuleChaningByWatch = false;
    private boolean mIsRemoteShutterEnabled = false;
    private boolean mIsStartedFromWatch = false;
    /**
     * Running count of eligible preview frames; a frame is sent only when this count modulo
     * getSkippedFrame() is zero.
     */
    private int mNumPreviewFrame = 0;
    private boolean mPauseSendingPreview = false;
    /**
     * Starts at 0, which getSkippedFrame() raises to 1, so every frame is eligible until the first
     * watch acknowledgement sets a real value.
     */
    private int mPreviewSkippedFrame;
    /**
     * Peer node id, looked up on the first send that finds it null and then reused by every later
     * send.
     */
    private String mRemoteShutterNode;
    /**
     * Single-flight guard for the preview encoding thread; a frame that arrives while another is
     * still being encoded and sent is dropped.
     */
    private AtomicBoolean mStart = new AtomicBoolean(false);
    /**
     * Timer value from the first byte of a capture request; -1 before any request, reset to 0
     * after the count of 1 is sent, and countdowns are only sent while it is nonzero.
     */
    private int mTimerValueFromWatch = -1;
    private long mTimeAckFromWatch = 0;
    /**
     * Time at which the last preview started encoding; the watch's preview acknowledgement
     * measures elapsed time from here.
     */
    private long mTimePreviewSentFromPhone = 0;
    private final boolean FPS_LOG_ENALBED = false;
    /**
     * Runs for every message from any node and dispatches on the exact path string; unknown paths
     * and messages arriving after unbind() are ignored.
     */
    private MessageClient.OnMessageReceivedListener mMessageListener = new MessageClient.OnMessageReceivedListener() {
        @Override
        public void onMessageReceived(MessageEvent messageEvent) {
            if (RemoteShutterManager.this.mInf == null || messageEvent == null) {
                return;
            }
            String path = messageEvent.getPath();
            byte[] data = messageEvent.getData();
            if (path == null) {
                return;
            }
            CamLog.d("CameraApp", "onMessageReceived: " + path);
            if ("/remoteshutter-start".equals(path)) {
                RemoteShutterManager.this.startAcivityMessage();
            } else if ("/remoteshutter-finish".equals(path)) {
                RemoteShutterManager.this.finishAcivityMessage();
            } else if ("/remoteshutter-capture".equals(path)) {
                RemoteShutterManager.this.startCaptureMessage(data);
            } else if ("/remoteshutter-stopcapture".equals(path)) {
                RemoteShutterManager.this.stopCaptureMessage(data);
            } else if ("/remoteshutter-preview".equals(path)) {
                // A preview acknowledgement turns the time since the last preview was started into
                // a target rate and from that into a frame skip count.
                RemoteShutterManager.this.setSkippedFrame(RemoteShutterManager.this.getCurFps(RemoteShutterManager.this.mTimePreviewSentFromPhone));
            }
        }
    };

    /**
     * Tasks.await blocks and may not be called on the main thread, so every outgoing message is
     * sent from this AsyncTask's background thread.
     */
    private class SendMessageTask extends AsyncTask<Void, Void, Void> {
        byte[] data;
        String key;

        public SendMessageTask(String _key, byte[] data) {
            this.key = _key;
            this.data = data;
        }

        protected Void doInBackground(Void... args) {
            // When no node is connected the message is dropped without error, and the lookup is
            // tried again on the next send.
            if (RemoteShutterManager.this.mRemoteShutterNode == null) {
                RemoteShutterManager.this.mRemoteShutterNode = RemoteShutterManager.this.getRemoteShutterNode();
                CamLog.d("CameraApp", "RemoteShutterNode = " + RemoteShutterManager.this.mRemoteShutterNode);
            }
            if (RemoteShutterManager.this.mRemoteShutterNode != null) {
                RemoteShutterManager.this.sendMessage(RemoteShutterManager.this.mRemoteShutterNode, this.key, this.data);
            }
            return null;
        }
    }

    public RemoteShutterManager(RemoteShutterInterface inf) {
        this.mInf = inf;
    }

    public void init() {
        CamLog.d("CameraApp", "init");
    }

    public void start() {
        CamLog.d("CameraApp", "start");
        startConnection();
    }

    /**
     * Unless the watch ended the session itself, the watch is told to finish so it does not keep
     * showing a dead viewfinder.
     */
    public void stop() {
        CamLog.d("CameraApp", "stop");
        if (this.mInf != null) {
            Wearable.getMessageClient(this.mInf.getSCInf().getAct()).removeListener(this.mMessageListener);
        }
        if (!this.mFinishedByRemoteShutter) {
            terminateRemoteShutter();
        }
    }

    public void startRemoteShutter() {
        if (this.mInf != null) {
            // The notification is sent only in a supported photo mode, outside a video capture
            // launch, when the REC and REC_WAIT states are valid and not in the quick window mode.
            if (!checkShotModeForRemoteShutter() || this.mInf.getSCInf().getAct().isVideoCaptureMode() || !ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT) || QuickWindowUtils.isQuickWindowCameraMode()) {
                return;
            }
            sendMessage("/remoteshutter-notification", null);
        }
    }

    public void terminateRemoteShutter() {
        CamLog.d("CameraApp", "terminateRemoteShutter");
        sendMessage("/remoteshutter-finish", null);
    }

    /**
     * After mInf becomes null, the listener and nearly every method here return early, so this
     * must be the last call.
     */
    public void unbind() {
        CamLog.d("CameraApp", "unbind");
        if (this.mInf != null) {
            Wearable.getMessageClient(this.mInf.getSCInf().getAct()).removeListener(this.mMessageListener);
        }
        this.mInf = null;
    }

    private void startConnection() {
        if (this.mInf != null) {
            CamLog.d("CameraApp", "startConnection()");
            Wearable.getMessageClient(this.mInf.getSCInf().getAct()).addListener(this.mMessageListener);
            if (this.mInf != null) {
                // When the activity was launched from the watch, the session is enabled at once
                // and the module is switched without sending a notification; the enabled check
                // keeps a repeated start() from switching the module again.
                if (AppControlUtil.checkFromRemoteShutter(this.mInf.getSCInf().getAct().getIntent())) {
                    if (!this.mIsRemoteShutterEnabled) {
                        this.mIsStartedFromWatch = true;
                        this.mIsRemoteShutterEnabled = true;
                        this.mIsModuleChaningByWatch = true;
                        this.mInf.changeToDefaultCameraModule();
                        return;
                    }
                    return;
                }
                // A normal launch only offers the remote shutter to the watch through a
                // notification.
                startRemoteShutter();
            }
        }
    }

    private void startAcivityMessage() {
        CamLog.d("CameraApp", "startAcivityMessage");
        // If the camera cannot switch to the auto mode for the watch, the watch is told to finish
        // instead of being left waiting.
        if (!this.mInf.isAvailableToChangeAutoModeByWatch() || this.mInf.getSCInf().getAct().isVideoCaptureMode() || QuickWindowUtils.isQuickWindowCameraMode()) {
            CamLog.d("CameraApp", "is not available to start remoteShutter");
            terminateRemoteShutter();
            return;
        }
        // Preview sending may have been paused during a previous session, so it is resumed before
        // the session is enabled again.
        if (this.mPauseSendingPreview) {
            resumeSendingPreviewToRemoteShutter();
        }
        this.mIsRemoteShutterEnabled = true;
        this.mInf.changeToDefaultCameraModule();
        this.mInf.onRemoteShutterExecute(true);
    }

    private void finishAcivityMessage() {
        CamLog.d("CameraApp", "finishAcivityMessage");
        this.mFinishedByRemoteShutter = true;
        // An activity started by the watch is closed with the session; otherwise the session flags
        // are cleared only when the MODECHANGE state is valid.
        if (this.mIsStartedFromWatch && ST.get().isValid(StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT)) {
            this.mInf.getSCInf().getAct().finish();
        } else if (ST.get().isValid(StateDirector.VAL.MODECHANGE)) {
            this.mIsRemoteShutterEnabled = false;
            this.mIsCaptureRequestedByWatch = false;
        }
        this.mInf.onRemoteShutterExecute(false);
    }

    private void startCaptureMessage(final byte[] data) {
        CamLog.d("CameraApp", "startCaptureMessage");
        // Capture requests are ignored outside the supported shot modes or without at least one
        // payload byte, since that byte carries the timer value.
        if (checkShotModeForRemoteShutter() && data != null && data.length >= 1) {
            // While the SWAPCAM state is not valid the request is cancelled on the watch rather
            // than queued.
            if (!ST.get().isValid(StateDirector.VAL.SWAPCAM)) {
                CamLog.d("CameraApp", "camera is changing~ stopCapture");
                stopRemoteShutterCapture();
                return;
            }
            synchronized (this.syncObject) {
                if (this.mIsCaptureRequestedByWatch) {
                    CamLog.d("CameraApp", "previous START_CAPTURE_REQUEST is not done; just return");
                    return;
                }
                this.mIsCaptureRequestedByWatch = true;
            }
            // checkRotateDialogIsShoiwing() may already have cancelled the capture and cleared the
            // request flag, in which case nothing more is done here.
            if (checkRotateDialogIsShoiwing()) {
                this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
                    public void handleRun() {
                        // The zero count goes out while mTimerValueFromWatch still holds its
                        // previous value, which is what sendRemoteShutterCountDown checks.
                        RemoteShutterManager.this.sendRemoteShutterCountDown(0);
                        // The byte is signed in Java, so payload values above 127 arrive as
                        // negative timer values.
                        RemoteShutterManager.this.mTimerValueFromWatch = data[0];
                        CamLog.d("CameraApp", "count from watch: " + RemoteShutterManager.this.mTimerValueFromWatch);
                        // If the timer shot cannot be started, the watch is told to stop so its UI
                        // does not wait for an image.
                        if (!RemoteShutterManager.this.mInf.doTimershotByRemoteShutter()) {
                            RemoteShutterManager.this.stopRemoteShutterCapture();
                        }
                    }
                });
            }
        }
    }

    private void stopCaptureMessage(byte[] data) {
        CamLog.d("CameraApp", "stopCaptureMessage");
        // The flag is cleared before posting, so a capture that completes meanwhile is not sent to
        // the watch.
        this.mIsCaptureRequestedByWatch = false;
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                // A back key is simulated only while the TIMER function is set; otherwise the stop
                // has no effect on the camera.
                if (StateDirector.FUNC.TIMER.isSet()) {
                    RemoteShutterManager.this.mInf.getSCInf().doBackKey();
                }
            }
        });
    }

    private boolean checkShotModeForRemoteShutter() {
        if (this.mInf == null) {
            return false;
        }
        String shotMode = this.mInf.getSCInf().getCurShotMode();
        CamLog.d("CameraApp", "checkShotModeForRemoteShutter: " + shotMode);
        if (shotMode == null) {
            return false;
        }
        // Supported modes are the auto photo mode and any shot mode whose name contains
        // mode_smart_cam.
        return ModeUtil.isPhotoAutoMode(shotMode) || shotMode.contains("mode_smart_cam");
    }

    public void controlRemoteShutterNotificationOnModuleChanged(boolean on) {
        CamLog.d("CameraApp", "onModuleChanged: " + on);
        // Video capture launches never touch the notification; leaving a module ends the watch
        // session only when the new shot mode is unsupported.
        if (this.mInf != null && !this.mInf.getSCInf().getAct().isVideoCaptureMode()) {
            if (on) {
                startRemoteShutter();
            } else if (!checkShotModeForRemoteShutter()) {
                terminateRemoteShutter();
            }
        }
    }

    public void stopRemoteShutterCapture() {
        CamLog.d("CameraApp", "stopRemoteShutterCapture");
        this.mIsCaptureRequestedByWatch = false;
        sendMessage("/remoteshutter-stopcapture", null);
    }

    /**
     * A null payload is replaced with an empty array so every queued message carries a non-null
     * payload.
     */
    private void sendMessage(String path, byte[] data) {
        if (data == null) {
            data = new byte[0];
        }
        new SendMessageTask(path, data).execute(new Void[0]);
    }

    private void sendMessage(String node, String path, byte[] data) {
        if (this.mInf != null) {
            try {
                // Blocks until the send task finishes; failures are only logged and the message is
                // not retried.
                Tasks.await(Wearable.getMessageClient(this.mInf.getSCInf().getAct()).sendMessage(node, path, data));
            } catch (ExecutionException exception) {
                CamLog.e("CameraApp", "Task failed: " + exception);
            } catch (InterruptedException exception2) {
                CamLog.e("CameraApp", "Interrupt occurred: " + exception2);
            } catch (Exception exception3) {
                CamLog.e("CameraApp", "sendMessage fail: " + exception3);
                exception3.printStackTrace();
            }
        }
    }

    private String getRemoteShutterNode() {
        Collection<String> nodes = getNodes();
        // The ids are held in a HashSet, so when several nodes are connected the one chosen has no
        // defined order.
        if (nodes != null && !nodes.isEmpty()) {
            return (String) nodes.iterator().next();
        }
        return null;
    }

    private Collection<String> getNodes() {
        if (this.mInf == null) {
            // Returns null only when unbound; a failed lookup returns whatever ids were collected,
            // possibly an empty set.
            return null;
        }
        Collection<String> results = new HashSet<>();
        try {
            for (Node node : Tasks.await(Wearable.getNodeClient(this.mInf.getSCInf().getAct()).getConnectedNodes())) {
                results.add(node.getId());
            }
        } catch (ExecutionException exception) {
            CamLog.e("CameraApp", "Task failed: " + exception);
        } catch (InterruptedException exception2) {
            CamLog.e("CameraApp", "Interrupt occurred: " + exception2);
        } catch (Exception exception3) {
            CamLog.e("CameraApp", "getNodes fail: " + exception3);
            exception3.printStackTrace();
        }
        return results;
    }

    public void sendCaptureImageToRemoteShutter(Uri uri) {
        CamLog.d("CameraApp", "sendCaptureImageToRemoteShutter");
        if (this.mInf != null) {
            // Only an image captured for a pending watch request is sent; otherwise the watch is
            // told to stop capturing.
            if (this.mIsCaptureRequestedByWatch) {
                byte[] byteArray = null;
                Bitmap originImg = null;
                try {
                    ContentResolver contentResolver = this.mInf.getSCInf().getAct().getContentResolver();
                    if (contentResolver != null) {
                        originImg = MediaStore.Images.Media.getBitmap(contentResolver, uri);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                int degree = 0;
                if (this.mInf != null) {
                    // The EXIF rotation is read from the saved file so the thumbnail is rotated
                    // after being resized to 320 by 320.
                    degree = getDegreeFromExif(uri);
                }
                if (originImg != null) {
                    CamLog.d("CameraApp", "original image size : " + originImg.getWidth() + "x" + originImg.getHeight());
                    byteArray = createByteArrayFromBitmap(transformBitmap(originImg, degree, 320, 320));
                }
                if (byteArray != null) {
                    sendMessage("/remoteshutter-image", byteArray);
                }
                // The request is cleared whether or not the image could be loaded or sent, so a
                // failed capture does not block the next request.
                this.mIsCaptureRequestedByWatch = false;
                return;
            }
            CamLog.d("CameraApp", "mIsCaptureRequestedByWatch is false");
            stopRemoteShutterCapture();
        }
    }

    // Number of phone preview frames to skip so that the watch receives about curFps frames per second
    public void setSkippedFrame(float curFps) {
        // The integer cast rounds down: 4 fps gives 1 / (4 / 30) = 7.5, so 7; 10 fps gives 3; 1
        // fps gives 30.
        this.mPreviewSkippedFrame = (int) (1.0f / (curFps / PREVIEW_FPS_ON_PHONE));
    }

    public int getSkippedFrame() {
        // Clamping to 1 keeps the modulo in onRemoteShutterPreviewFrame from dividing by zero
        // before any skip count is set.
        if (this.mPreviewSkippedFrame < 1) {
            this.mPreviewSkippedFrame = 1;
        }
        return this.mPreviewSkippedFrame;
    }

    public void pauseSendingPreviewToRemoteShutter() {
        this.mPauseSendingPreview = true;
    }

    public void resumeSendingPreviewToRemoteShutter() {
        this.mPauseSendingPreview = false;
    }

    public void onRemoteShutterPreviewFrame(byte[] data, CameraManager.CameraProxy cameraProxy) {
    }

    public void onRemoteShutterPreviewFrame(final Image image) {
        if (this.mIsRemoteShutterEnabled && image != null) {
            int i = this.mNumPreviewFrame;
            this.mNumPreviewFrame = i + 1;
            // The counter advances on every enabled frame, even frames later dropped by the pause
            // or state checks; with a skip of 3, frames 0, 3, 6 and so on are eligible.
            if (i % getSkippedFrame() == 0 && !this.mPauseSendingPreview) {
                // Frames are skipped unless the FINISH, REC, REC_WAIT and MODECHANGE states are
                // all valid.
                if (this.mInf == null || !ST.get().isValid(StateDirector.VAL.FINISH, StateDirector.VAL.REC, StateDirector.VAL.REC_WAIT, StateDirector.VAL.MODECHANGE)) {
                    return;
                }
                final int width = image.getWidth();
                final int height = image.getHeight();
                ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
                ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();
                ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();
                int Yb = yBuffer.remaining();
                int Ub = uBuffer.remaining();
                int Vb = vBuffer.remaining();
                int rowStride = image.getPlanes()[0].getRowStride();
                // An empty plane means the frame cannot be converted, so it is dropped instead of
                // producing a broken image.
                if (Yb == 0 || Ub == 0 || Vb == 0) {
                    CamLog.d("CameraApp", "Remoteshutter preview abnormal : frame drop");
                    return;
                }
                // The plane buffers belong to the Image, so their contents are merged into a
                // private array before the work moves to another thread.
                final byte[] copiedData = new byte[((Yb + Ub) + Vb)];
                ColorConverter.mergeYuvChannels(copiedData, yBuffer, uBuffer, vBuffer, width, height, rowStride);
                new Thread(new Runnable() {
                    public void run() {
                        // A frame that arrives while another encoding is running is dropped here,
                        // which together with the skip count limits the rate sent to the watch.
                        if (!RemoteShutterManager.this.mStart.get()) {
                            RemoteShutterManager.this.mStart.set(true);
                            // The time is taken before conversion, so the watch's acknowledgement
                            // measures conversion, transfer and the watch's own handling together.
                            RemoteShutterManager.this.mTimePreviewSentFromPhone = System.currentTimeMillis();
                            Bitmap bitmap = RemoteShutterManager.this.makeBitmapFromYUV(copiedData, width, height);
                            // If the camera started switching during conversion, the frame is
                            // discarded and only the guard is released.
                            if (ST.get().isValid(StateDirector.VAL.SWAPCAM)) {
                                byte[] byteArray = RemoteShutterManager.this.createByteArrayFromBitmap(bitmap);
                                if (byteArray != null) {
                                    RemoteShutterManager.this.sendMessage("/remoteshutter-preview-image", byteArray);
                                }
                                RemoteShutterManager.this.mStart.set(false);
                                return;
                            }
                            CamLog.i("CameraApp", "-fps- Camera is switching");
                            RemoteShutterManager.this.mStart.set(false);
                            return;
                        }
                        return;
                    }
                }).start();
            }
        }
    }

    private Bitmap makeBitmapFromYUV(byte[] data, int previewWidth, int previewHeight) {
        // The bitmap is allocated at half the preview size, for example 960 by 540 for a 1920 by
        // 1080 preview.
        Bitmap bitmap = Bitmap.createBitmap(previewWidth / 2, previewHeight / 2, Bitmap.Config.ARGB_8888);
        ColorConverter.yuv420spToBitmap(bitmap, data, previewWidth, previewHeight);
        int orientation = Utils.restoreDegree(this.mInf.getSCInf().getAct().getResources(), this.mInf.getSCInf().getOrientationDegree());
        // The rotation is the JPEG orientation for the current device orientation and camera id,
        // applied after resizing to the 320 by 320 watch screen.
        bitmap = transformBitmap(bitmap, CameraDeviceUtils.getJpegOrientation(this.mInf.getSCInf().getAct(), orientation, SharedPreferenceUtil.getCameraId(this.mInf.getSCInf().getActCtx())), LCD_WIDTH_WATCH, LCD_HEIGHT_WATCH);
        // Frames from any camera other than the rear one are flipped before sending.
        if (bitmap != null && this.mInf.getSCInf().getCamCtx() != null && !this.mInf.getSCInf().getCamCtx().isRearCamera()) {
            bitmap = BitmapManagingUtil.makeFlipBitmap(bitmap, 0);
        }
        return bitmap;
    }

    public void sendRemoteShutterCountDown(int data) {
        CamLog.d("CameraApp", "sendRemoteShutterCountDown");
        if (!FunctionProperties.isSupportedRemoteShutter()) {
            CamLog.d("CameraApp", "Remote Shutter is not supported; do nothing");
        } else if (this.mIsCaptureRequestedByWatch && this.mTimerValueFromWatch != 0) {
            // The count is cast to a single byte, so values outside the byte range wrap.
            sendMessage("/remoteshutter-count", new byte[]{(byte) data});
            if (data == 1) {
                this.mTimerValueFromWatch = 0;
            }
            CamLog.d("CameraApp", "Sent data: " + data);
        }
    }

    private byte[] createByteArrayFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null) {
            // Both preview frames and captured thumbnails use WEBP at quality 30; the input bitmap
            // is recycled, and a null bitmap yields an empty array.
            bitmap.compress(Bitmap.CompressFormat.WEBP, PREVIEW_IMG_QUALITY, baos);
            bitmap.recycle();
        }
        return baos.toByteArray();
    }

    private Bitmap transformBitmap(Bitmap originImg, int degree, int imageWidth, int imageHeight) {
        Bitmap transformImg = null;
        if (originImg != null) {
            // The image is resized before rotating; the caller's bitmap is recycled afterwards, so
            // it must not be used after this call.
            transformImg = BitmapManagingUtil.resizeBitmapImage(originImg, imageWidth, imageHeight);
        }
        if (transformImg != null) {
            transformImg = BitmapManagingUtil.getRotatedImage(transformImg, degree, false);
        }
        originImg.recycle();
        return transformImg;
    }

    private int getDegreeFromExif(Uri uri) {
        CamLog.d("CameraApp", "getDegreeFromExif");
        int degree = 0;
        String filepath = FileUtil.getRealPathFromURI(this.mInf.getSCInf().getAct(), uri);
        // Returns 0 for a null uri or when the content type is not an image type.
        if (uri != null) {
            String mimeType = this.mInf.getSCInf().getActCtx().getContentResolver().getType(uri);
            if (mimeType != null && mimeType.startsWith("image/")) {
                degree = Exif.getOrientation(filepath);
            }
        }
        return degree;
    }

    public int getRemoteShutterTimerValue() {
        CamLog.d("CameraApp", "getRemoteShutterTimerValue: " + this.mTimerValueFromWatch);
        // Returns -1 until the watch has sent a capture request, and 0 after a countdown reached
        // 1.
        return this.mTimerValueFromWatch;
    }

    public void controlRemoteShutterNotification(boolean show) {
        if (this.mInf != null) {
            CamLog.d("CameraApp", "controlRemoteShutterNotification: " + show);
            // Showing requires a supported shot mode outside a video capture launch with a valid
            // FINISH state; hiding ends an active session, or otherwise only withdraws the
            // notification.
            if (show) {
                if (checkShotModeForRemoteShutter() && !this.mInf.getSCInf().getAct().isVideoCaptureMode() && ST.get().isValid(StateDirector.VAL.FINISH)) {
                    sendMessage("/remoteshutter-notification", null);
                }
            } else if (this.mIsRemoteShutterEnabled) {
                sendMessage("/remoteshutter-finish", null);
            } else {
                sendMessage("/remoteshutter-finish-notification", null);
            }
        }
    }

    public boolean getRemoteShutterState() {
        return this.mIsRemoteShutterEnabled;
    }

    public void setRemoteShutterState(boolean enabled) {
        this.mIsRemoteShutterEnabled = enabled;
    }

    private boolean checkRotateDialogIsShoiwing() {
        if (this.mInf == null) {
            return false;
        }
        // With no rotate dialog showing the capture may proceed, so true is returned.
        if (this.mInf.getSCInf().isRotateDialogVisible()) {
            int dialogId = this.mInf.getSCInf().getDialogID();
            CamLog.d("CameraApp", "dialog is showing: " + dialogId);
            // Dialog ids 122 to 128 and ids 2, 7 and 12 cancel the capture and return false; for
            // example id 125 cancels, while id 50 is dismissed on the UI thread and capture goes
            // ahead.
            if ((dialogId < 122 || dialogId > 128) && dialogId != 2 && dialogId != 12 && dialogId != 7) {
                this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
                    public void handleRun() {
                        RemoteShutterManager.this.mInf.getSCInf().onDismissRotateDialog();
                    }
                });
            } else {
                this.mIsCaptureRequestedByWatch = false;
                stopRemoteShutterCapture();
                return false;
            }
        }
        return true;
    }

    private float getCurFps(long timeAckFromWatch) {
        // The argument is the time the last preview started encoding, so this is the full round
        // trip until its acknowledgement.
        long timeTakenFromWatch = System.currentTimeMillis() - timeAckFromWatch;
        float curFps = 0.0f;
        if (timeTakenFromWatch > 0) {
            // Integer division happens before the float conversion: 400 ms gives 1500 / 400 = 3,
            // so 3.0 fps; 100 ms gives 15, clamped to 10; 2000 ms or 0 ms gives 0, raised to 1.
            curFps = 1500 / timeTakenFromWatch;
        }
        if (curFps > MAX_FPS) {
            curFps = MAX_FPS;
        } else if (curFps < MIN_FPS) {
            curFps = MIN_FPS;
        }
        return curFps;
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable run) {
        if (this.mInf != null) {
            this.mInf.getSCInf().removePostRunnable(run);
        }
    }
}
