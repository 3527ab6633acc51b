/*
 * Renders animated avatar GIFs. A dedicated thread owns an EGL context and runs the GL work queued
 * to it, while an AsyncTask walks the action list and produces one GIF per action. load must run
 * first: it builds the native engine on the GL thread and fills the action list. execute then
 * starts the task, which for each action opens an encoder, has the GL thread draw every frame from
 * a background PNG, the native avatar render and a foreground PNG, reads the pixels back and
 * encodes them, then closes the encoder. Callers hand work to the GL thread with runAndWait, which
 * blocks on mLock until the event notifies it. When the task ends, finished or cancelled, it stops
 * the GL thread, which releases GL and the engine, so one instance serves a single run.
 */
package com.arcsoft.sdk.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.os.AsyncTask;

import com.arcsoft.libgif.ArcBuffer;
import com.arcsoft.libgif.GifEncoder;
import com.arcsoft.sdk.gl.EGLWrapper;
import com.arcsoft.sdk.gl.GLRender;
import com.arcsoft.sdk.gl.TextureHelper;
import com.arcsoft.sdk.util.ERRORDEF;
import com.arcsoft.sdk.util.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Itself the GL thread: the constructor starts it, and every GL call runs as an event queued to it,
 * taken from the queue under mThreadManager and executed after that lock is released.
 */
public class GifMakerImp extends Thread implements GifMaker, ERRORDEF {
    private static String TAG = GifMakerImp.class.getSimpleName();
    /**
     * Frame each GIF starts from: doInBackground offsets frame numbers by it and wraps, and
     * renderFrame uses it to pick the end flag.
     */
    public static final int GIF_FIRST_FRAME_INDEX = 8;
    /**
     * Size of the EGL surface, viewport, encoder frames and read-back buffer; 1440 x 1440 RGBA is
     * 8,294,400 bytes per frame.
     */
    static int DEF_EGL_WIDTH = 1440;
    static int DEF_EGL_HEIGHT = 1440;

    private LogUtil mLog = new LogUtil(TAG);

    /**
     * Pending GL events, guarded by mThreadManager and taken oldest first by guardedRun.
     */
    private ArrayList<Runnable> mEventQueue = new ArrayList<Runnable>();
    private ArrayList<Avatar.ActionInfo> mGIFInfoList = new ArrayList<>();
    private EGLWrapper mEGL;
    private GLRender mTexRenderer;
    private TextureHelper mTexUtil;
    private Avatar mEngine;
    private ByteBuffer mPixelBuff;
    private ArcBuffer mArcBuff;

    /**
     * Monitor guarding mEventQueue, mShouldExit and mExited; guardedRun, requestExit and
     * queueEvent wait or notify on it.
     */
    private final ThreadManager mThreadManager = new ThreadManager();
    private boolean mShouldExit;
    private boolean mExited;

    private GifEncoder mEncoder;
    private int mIntervalTime = 100;
    private String mSavePath;
    private MakerCallback mCallback;
    private GenerateGifTask mFileTask;
    /**
     * One path per started action, in the order of mGIFInfoList; load creates it and the callbacks
     * receive it.
     */
    private ArrayList<String> mGifPaths;

    static{
        // Loaded at class init so the three native methods at the end can bind.
        System.loadLibrary("arcsoft_human_avatar_jni");
    }

    public GifMakerImp() {
        super(TAG);
        long begin = System.currentTimeMillis();
        mShouldExit = false;
        mExited = false;
        // Launches run() on the new thread, which sets up EGL there; events queued before that
        // finishes stay in mEventQueue. The timing below covers only this call.
        start();

        long end = System.currentTimeMillis();
        long cost = end - begin;
        mLog.d("GifMakerImp, gif maker cost time = " + cost);
    }

    @Override
    public void run() {
        try {
            // The context becomes current on this thread, so every GL call has to reach it through
            // the event queue.
            initGL();
            guardedRun();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        finally {
            // The finally block runs even when initGL or an event throws, so GL is released and
            // mExited is set, which wakes requestExit.
            mLog.d("GifMakerImp threadExiting (A)");
            releaseGL();
            mThreadManager.threadExiting(this);
            mLog.d("GifMakerImp threadExiting (B)");
        }
    }

    // Runs queued events on this GL thread (outside mThreadManager) until exit is requested
    private void guardedRun() throws InterruptedException {
        while(true){
            Runnable event = null;
            synchronized (mThreadManager){
                while(true){
                    // Exit is checked before the queue, so events still pending when exit is
                    // requested are never run.
                    if(mShouldExit){
                        return;
                    }

                    // One event per pass: it is taken under the lock and run after the lock is
                    // released.
                    if(!mEventQueue.isEmpty()){
                        event = mEventQueue.remove(0);
                        break;
                    }

                    // Releases the monitor so queueEvent can add an event and notify;
                    // requestExit's notifyAll also lands here. An interrupt propagates to run,
                    // whose finally still cleans up.
                    mThreadManager.wait();
                }
            }
            if(event != null){
                event.run();
            }
        }
    }

    @Override
    public synchronized int load(String projectPath, Avatar.InitData data, String algorithmCacheDir) {
        mLog.d("init GifMakerImp.this = " + this);
        final String filePath = projectPath;
        final Avatar.InitData initData = data;
        final String cacheDir = algorithmCacheDir;
        mResult = 0;
        // Engine setup runs on the GL thread, where releaseGL later frees it; this call blocks
        // until the event notifies mLock.
        runAndWait(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock){
                    mEngine = new AvatarJni();

                    mEngine.init(initData.defaultOutlinePath, initData.defaultModelData, initData.resourcePath);

                    mEngine.load(filePath, cacheDir);
                    mEngine.setScene(1);

                    mGIFInfoList.clear();
                    // A fresh list per load, so paths from an earlier load are not handed to the
                    // next callback.
                    mGifPaths = new ArrayList<>();
                    // Fills mGIFInfoList with the actions that execute turns into one GIF each.
                    mEngine.enumActions(mGIFInfoList);

                    // The runAndWait caller must already be waiting, because it held mLock while
                    // queuing and releases it only inside wait.
                    mLock.notify();
                }
            }
        });
        return mResult;
    }

    @Override
    public synchronized int execute(final String savePath, final MakerCallback makerCallback){
        mLog.d("startMaker GifMakerImp.this = " + this);
        final String path = savePath;
        mResult = 0;
        mSavePath = path;
        mCallback = makerCallback;
        mFileTask = new GenerateGifTask();
        // Runs on the shared pool, not the GL thread. The task reads mGIFInfoList and appends to
        // mGifPaths, both set by load, so load must come first; the return is the 0 set above, not
        // the task's outcome.
        mFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        return mResult;
    }

    @Override
    public synchronized int cancel(){
        mLog.d("startMaker GifMakerImp.this = " + this);
        if(mFileTask != null){
            // false leaves the worker uninterrupted: the frame loop stops at its next isCancelled
            // check, endMaker and requestExit still run, and AsyncTask then calls onCancelled
            // instead of onPostExecute.
            mFileTask.cancel(false);
        }
        return 0;
    }

    /**
     * Static, so it reaches the maker only through mMaker, taken from the execute argument; the
     * callback methods run on the main thread and do nothing while mMaker is still null.
     */
    private static class GenerateGifTask extends AsyncTask<GifMakerImp, Integer, Integer>{
        private GifMakerImp mMaker;
        private SimpleDateFormat mDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        private String mTimestamp;
        private LogUtil mLog = new LogUtil(TAG);
        private String getCurrentTimestamp(){
            Date date = new Date();
            mTimestamp = mDate.format(date);
            return mTimestamp;
        }

        @Override
        protected Integer doInBackground(GifMakerImp... maker) {

            mLog.i("doInBackground() called");
            mMaker = maker[0];
            int actionListSize = mMaker.mGIFInfoList.size();
            // Taken once, so every GIF of one run ends in the same suffix:
            // savePath/szName_timestamp.gif.
            String timestamp = getCurrentTimestamp();
            StringBuilder paths = new StringBuilder(256);
            // count advances only after endMaker, so a GIF that has been started is always closed
            // before the loop checks for cancel again.
            for(int count=0; !isCancelled() && count<actionListSize; ){
                final Avatar.ActionInfo info = mMaker.mGIFInfoList.get(count);

                paths.setLength(0);
                paths.append(mMaker.mSavePath);
                paths.append("/");
                paths.append(info.szName);
                paths.append("_");
                paths.append(timestamp);
                paths.append(".gif");

                String fileName = paths.toString();
                // Recorded before any frame is encoded, so after a cancel the list also names the
                // GIF that was in progress.
                mMaker.mGifPaths.add(fileName);
                mLog.i("doInbackground fileName = " + fileName);
                mMaker.startMaker(info, fileName);

                for(int frameIndex = 0; !isCancelled() && frameIndex < info.frameCount; ++frameIndex)
                {
                    // Starts at frame 8 and wraps. With frameCount 20, frameIndex 0 gives index 8
                    // and file 9.png, frameIndex 12 gives index 0 and 1.png, and the last one, 19,
                    // gives index 7. PNG names are 1-based.
                    int index = (GIF_FIRST_FRAME_INDEX + frameIndex) % info.frameCount;
                    String foregroundPNG = null;
                    paths.setLength(0);
                    paths.append(info.szForegroundPath);
                    paths.append("/");
                    paths.append((index + 1));
                    paths.append(".png");
                    foregroundPNG = paths.toString();

                    paths.setLength(0);
                    String backgroundPNG = null;
                    paths.append(info.szBackgroundPath);
                    paths.append("/");
                    paths.append((index + 1));
                    paths.append(".png");
                    backgroundPNG = paths.toString();
                    // Blocks until the GL thread has drawn, read back and encoded this frame.
                    mMaker.renderFrame(DEF_EGL_WIDTH, DEF_EGL_HEIGHT, index, foregroundPNG, backgroundPNG);
                }

                mMaker.endMaker();
                ++count;

                // send progress
                int percent = count * 100/actionListSize;
                if(percent > 100){
                    percent = 100;
                }
                publishProgress(percent);
            }

            // Stops the GL thread whether the loop finished or was cancelled, and waits until it
            // has released GL; after this, queueEvent throws, so the maker cannot render again.
            mMaker.requestExit();
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if(mMaker != null && mMaker.mCallback != null){
                mMaker.mCallback.onUpdateProgress(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(Integer value) {
            mLog.i("onPostExecute IN");
            if(mMaker != null && mMaker.mCallback != null){
                mMaker.mCallback.onTaskComplete(mMaker.mGifPaths);
                mLog.i("onPostExecute OUT");
            }
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute after cancel; the list may name a GIF whose frames
            // were cut short.
            if(mMaker != null && mMaker.mCallback != null){
                mMaker.mCallback.onTaskCanceled(mMaker.mGifPaths);
            }
        }
    }

    int mResult = 0;
    private final Object mLock = new Object();
    /**
     * Runs on the AsyncTask thread, not the GL thread; the encoder receives frames at the fixed
     * render size.
     */
    private int startMaker(final Avatar.ActionInfo actionInfo , final String fileName){
        mResult = 0;
        long begin = System.currentTimeMillis();

        mEncoder = new GifEncoder();
        // The interval is read here for each action, so setFrameIntervalTime during a run affects
        // only GIFs started after it.
        mEncoder.init(DEF_EGL_WIDTH, DEF_EGL_HEIGHT, mIntervalTime, fileName);
        mResult = nativeStartMaker(mEngine.getNativeContext(), actionInfo);

        long end = System.currentTimeMillis();
        long cost = end - begin;
        mLog.d("startMaker, gif maker savePath = " + fileName);
        mLog.d("startMaker, gif maker cost time = " + cost);
        return mResult;
    }

    private int renderFrame(final int width, final int height, final int frameIndex, final String foregroundPNG,
                            final String backgroundPNG) {
        mResult = 0;
        mLog.d("renderFrame GifMakerImp.this = " + this);

        // The whole frame runs as one GL event. mResult, returned below, then holds
        // nativeRenderFrame's result, or 0 when there is no engine.
        runAndWait(new Runnable() {
            private void runBody(){
                mLog.d("GifMakerImp@renderFrame threadId = " + Thread.currentThread());
                // An early return still reaches notify in run, so the waiting caller is released.
                if (mEngine == null) {
                    return;
                }
                long begin = System.currentTimeMillis();

                boolean bEnd;
                ArcBuffer buf;
                mLog.d("[DDS] foregroundPNG = " + foregroundPNG);
                mLog.d("[DDS] backgroundPNG = " + backgroundPNG);
                // decodeFile gives null for a missing or unreadable PNG; drawFrame then skips that
                // layer.
                Bitmap BackgroundBMP = BitmapFactory.decodeFile(backgroundPNG);
                Bitmap ForegroundBMP = BitmapFactory.decodeFile(foregroundPNG);
                long decodeFileTime = System.currentTimeMillis();
                mLog.d("decodeFile, gif renderFrame cost time = " + (decodeFileTime - begin));

                // Clears to fully transparent black, so pixels no layer covers keep alpha 0.
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                GLES20.glViewport(0, 0, width, height);
                // With depth testing off, the background writes no depth, so the avatar is
                // depth-tested only against itself.
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);

                drawFrame(width, height, BackgroundBMP);

                long drawBackgroundTime = System.currentTimeMillis();
                mLog.d("draw backgroundBMP, gif renderFrame cost time = " + (drawBackgroundTime - decodeFileTime));

                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                GLES20.glEnable(GLES20.GL_BLEND);
                // Ordinary alpha blending places the avatar over the background.
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                drawFrame(width, height, frameIndex);

                long drawAvatarTime = System.currentTimeMillis();
                mLog.d("draw avatar, gif renderFrame cost time = " + (drawAvatarTime - drawBackgroundTime));

                int err = GLES20.glGetError();
                mLog.d("[DDS] glGetError = " + err);
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                GLES20.glEnable(GLES20.GL_BLEND);
                // The foreground goes on top regardless of depth; GL_ONE as the source factor
                // treats its colours as already multiplied by alpha.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                drawFrame(width, height, ForegroundBMP);
                GLES20.glDisable(GLES20.GL_BLEND);

                long drawForegroundTime = System.currentTimeMillis();
                mLog.d("draw foregroundBMP, gif renderFrame cost time = " + (drawForegroundTime - drawAvatarTime));

                buf = readPixel(width, height);
                long readPixelTime = System.currentTimeMillis();
                mLog.d("readPixel, gif renderFrame cost time = " + (readPixelTime - drawForegroundTime));

                // True only for frameIndex 7, since 8 + 7 + 1 == 16. With frameCount above 8 that
                // is the last frame in the wrapped order, and it is passed to encode as the end
                // flag.
                bEnd = (GIF_FIRST_FRAME_INDEX + frameIndex + 1) == GIF_FIRST_FRAME_INDEX * 2;
                if (null != mEncoder) {
                    mEncoder.encode(buf, bEnd);
                }

                long end = System.currentTimeMillis();
                if (ForegroundBMP != null && !ForegroundBMP.isRecycled()) {
                    ForegroundBMP.recycle();
                }
                if (BackgroundBMP != null && !BackgroundBMP.isRecycled()) {
                    BackgroundBMP.recycle();
                }
                mLog.d("encode, gif renderFrame cost time = " + (end - readPixelTime));
            }
            @Override
            public void run() {
                // Holding mLock here means the runAndWait caller is already inside wait, so the
                // notify below cannot be missed.
                synchronized (mLock){
                    long begin = System.currentTimeMillis();

                    runBody();

                    long end = System.currentTimeMillis();
                    mLog.d("renderFrame, gif maker cost time = " + (end - begin));
                    mLock.notify();
                }
            }
        });

        return mResult;
    }

    /**
     * Runs on the AsyncTask thread. It releases this GIF's encoder and ends the native session
     * that startMaker began; it returns nativeEndMaker's result, or 0 when the context is 0.
     */
    private int endMaker() {
        mResult = 0;
        mLog.d("endMaker GifMakerImp.this = " + this);

        long begin = System.currentTimeMillis();
        if (null != mEncoder) {
            mLog.d("[gif_encode] endMaker path " + mSavePath);
            mEncoder.release();
            // Cleared so a renderFrame event that runs later sees null and skips encoding.
            mEncoder = null;
        }

        if (0 != mEngine.getNativeContext()) {
            mResult = nativeEndMaker(mEngine.getNativeContext());
        }

        long end = System.currentTimeMillis();
        mLog.d("endMaker, gif maker cost time = " + (end - begin));
        return mResult;
    }

    @Override
    public synchronized int setFrameIntervalTime(int frameIntervalTime) {
        mIntervalTime = frameIntervalTime;
        return 0;
    }

    /**
     * Called only from run on this thread; the null check makes setup happen once per instance.
     */
    private void initGL() {
        if(mEGL == null){
            long begin = System.currentTimeMillis();

            mEGL = new EGLWrapper(DEF_EGL_WIDTH, DEF_EGL_HEIGHT);
            mEGL.makeCurrent();

            mTexUtil = new TextureHelper();
            mTexUtil.initTexture();
            mTexRenderer = new GLRender();
            mTexRenderer.initRender(true);

            long end = System.currentTimeMillis();
            long cost = end - begin;
            mLog.d("GifMakerImp init-EGL cost time = " + cost);
        }
    }

    /**
     * Textures, renderer and engine are freed while the EGL context is still current; EGL is
     * unbound and released last, since GL objects are deleted through their current context.
     */
    private int releaseGL(){
        mLog.d("release GifMakerImp.this = " + this);
        long begin = System.currentTimeMillis();

        mLog.d("release, mTexUtil = " + mTexUtil);
        if(mTexUtil != null){
            mTexUtil.deleteTexture();
            mTexUtil = null;
        }

        mLog.d("release, mTexRenderer = " + mTexRenderer);
        if(mTexRenderer != null){
            mTexRenderer.unInitRender();
            mTexRenderer = null;
        }

        mLog.d("release, mEngine = " + mEngine);
        if(mEngine != null){
            mEngine.renderRelease();
            mEngine.release();
            mEngine = null;
        }

        mLog.d("release, mEGL = " + mEGL);
        if(mEGL != null){
            mEGL.makeUnCurrent();
            mEGL.release();
            mEGL = null;
        }

        long end = System.currentTimeMillis();
        long cost = end - begin;
        mLog.d("release, cost time = " + cost);
        return 0;
    }

    private void drawFrame(final int width, final int height, final int frameIndex) {
        // The native engine draws the avatar frame into the current framebuffer; mResult takes its
        // result, which renderFrame returns.
        long object = mEngine.getNativeContext();
        mLog.d("drawFrame nativeContext = " + object);
        mResult = nativeRenderFrame(object, frameIndex);
    }

    private void drawFrame(int width, int height, Bitmap bmp) {
        // A null or recycled bitmap is reported through a printed stack trace and skipped rather
        // than thrown, so one missing layer does not stop the GIF.
        if(bmp == null){
            new NullPointerException("texImage2D can't be used with a null Bitmap")
                    .printStackTrace();
            return;
        }

        if(bmp.isRecycled()){
            new IllegalArgumentException("bitmap is recycled")
                    .printStackTrace();
            return;
        }

        // Uploads the bitmap into the helper's texture, then draws that texture with GLRender.
        mTexUtil.loadTexture(bmp);
        int textureId = mTexUtil.getTextureId();
        mTexRenderer.renderWithTextureId(textureId, false);
    }

    // The pixel buffer and ArcBuffer are allocated once and reused; later calls read into the same array
    private ArcBuffer readPixel(final int width, final int height) {
            if(mArcBuff == null){
                // Sized by the first call's dimensions; later calls assume the same width and
                // height, and every caller here passes 1440 x 1440.
                byte[] data = new byte[width*height*4];
                mPixelBuff = ByteBuffer.wrap(data);
                mPixelBuff.order(ByteOrder.nativeOrder());

                // GL reads rows from the bottom of the framebuffer upward, because its origin is
                // the lower-left corner.
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuff);
                mArcBuff = new ArcBuffer(width, height, 773, mPixelBuff.array());
            }
            else{
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuff);
            }
            return mArcBuff;
        }

    /**
     * Called from the AsyncTask thread; it blocks until run's finally block has released GL and
     * set mExited.
     */
    private void requestExit(){
        synchronized (mThreadManager){
            if (mExited) {
                return;
            }

            mShouldExit = true;
            // Wakes guardedRun, which sees mShouldExit before it takes any further event.
            mThreadManager.notifyAll();
            while (!mExited) {
                try {
                    mThreadManager.wait();
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag and keeps waiting, so the method returns only
                    // once the thread has exited.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private void queueEvent(Runnable r){
        if(r == null){
            throw new IllegalArgumentException("r must not be null");
        }

        synchronized (mThreadManager){
            // Once the GL thread has exited nothing would run the event, so a runAndWait caller
            // gets this exception instead of waiting for it.
            if (mExited) {
                throw new IllegalArgumentException("GifMakerImp thread already exited++++++++++++++++++");
            }

            mEventQueue.add(r);
            mThreadManager.notifyAll();
        }
    }

    /**
     * The event is queued while mLock is held, and the event takes mLock before notifying, so the
     * notify cannot come before this thread is waiting.
     */
    private void runAndWait(Runnable r) {
        try {
            synchronized (mLock){
                queueEvent(r);
                mLock.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A monitor with one method; synchronizing on it shares the lock that guardedRun, requestExit
     * and queueEvent use.
     */
    private static class ThreadManager {
        synchronized void threadExiting(GifMakerImp thread) {
            thread.mExited = true;
            notifyAll();
        }
    }

    /**
     * Each takes the handle from mEngine.getNativeContext().
     */
    private native int nativeStartMaker(long handle, Avatar.ActionInfo info);
    private native int nativeRenderFrame(long handle, int frameIndex);
    private native int nativeEndMaker(long handle);
}
