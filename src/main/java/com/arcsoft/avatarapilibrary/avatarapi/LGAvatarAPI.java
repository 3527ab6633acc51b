/*
 * Wraps a native avatar engine behind one object whose public methods share its lock. init creates
 * the engine, a worker HandlerThread and an expression callback. setTemplate unpacks and loads a
 * template on that worker. Each camera frame goes to startProcess, which updates the face count
 * and tells the listener. A startRender overload then draws background and avatar with OpenGL on
 * the caller's GL thread. Expression events play background image sequences on the worker and hand
 * frames to the renderer through mBackground and mIsRequestUpdateBackground. The engine must be
 * initialised, and startProcess called once, before startRender succeeds. uninit tears everything
 * down.
 */
package com.arcsoft.avatarapilibrary.avatarapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.arcsoft.sdk.avatar.Avatar;
import com.arcsoft.sdk.avatar.AvatarJni;
import com.arcsoft.sdk.gl.FBOUtil;
import com.arcsoft.sdk.gl.GLRender;
import com.arcsoft.sdk.gl.TextureHelper;
import com.arcsoft.sdk.util.ASVLOFFSCREEN;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * Avatar相关功能的API封装
 * 一个LGAvatarAPI对应一个跟SDK交互的接口的类
 */
public class LGAvatarAPI {

    private static String TAG = LGAvatarAPI.class.getSimpleName();

    /**
     * SDK当前状态不能支持当前正在进行的动作，典型的例如没有init就进行setScene等操作，都属于BAD_STATE，需要调用者进行自检（比如说是否需要先init）
     */
    private static final int BAD_STATE = 5;

    /**
     * Uses the class tag and starts enabled; enableLog toggles it later, but its error messages
     * are written either way.
     */
    private LogUtil logUtil = new LogUtil(TAG);
    public LGAvatarAPI() {
        logUtil.setEnabled(true);
    }

    private String mResourcePath; //库的数据路径
    private int mBackgroundTextureID = 0;//背景纹理id
    private TextureHelper mBackgroundTextureHelper = null; //背景TextureHelper
    private boolean mIsRequestUpdateBackground; //标记背景数据是否被来源更新
    private HandlerThread mHandlerThread;
    private Handler mHandler;//用于处理异步逻辑的Handler在一个独立的线程
    private boolean mIsFaceDrive; //模板是否为人脸驱动
    /**
     * Only read for log output in the shown code.
     */
    private boolean mIsFirstNoFaceRender = true; //首次没有人脸的情况
    /**
     * Holds the path of the last extracted template for a second face-drive load in startProcess,
     * which clears it after that load.
     */
    private String mPreviousTemplate = null; //前一个模板存储
    /**
     * Set by either public startProcess and cleared by init and uninit; both startRender overloads
     * return BAD_STATE while it is false.
     */
    private boolean mIsProcessed = false;//是否调用过processPreview
    private Avatar.ExpressionCallback mCallback; //情绪数据回调
    /**
     * Suffixes for expression frame files: index i selects the i-th entry, e.g. i = 2 gives
     * "_bg_002".
     */
    private String[] mNameNum = {"000", "001", "002", "003", "004", "005", "006", "007", "008", "009", "010", "011", "012", "013", "014", "015"};
    /**
     * Refreshed from GL_VIEWPORT on each call of the texture-array startRender and copied out by
     * getViewport.
     */
    private int[] mViewport = new int[4];//视口


    private Context mContext = null; //上下文保存
    private Avatar mAvatar = null;

    private int mFrameWidth = 0; //原始数据宽度
    private int mFrameHeight = 0; //原始数据高度
    /**
     * Serves drawBackground; mBackgroundTextureHelper is a separate texture that holds the
     * background handed to the engine.
     */
    private TextureHelper mTextureHelper = null; //背景Helper
    private DrawTexture mDrawTexture = null; //纹理渲染族
    /**
     * Set true only by drawBackground. It also picks the FBO compositing branch in the
     * texture-array startRender.
     */
    private boolean mIsInitBackgroudTools = false; //是否初始化背景工具
    /**
     * Frame to upload next: setAvatarBg sets it and mDefaultBg together, while expression frames
     * replace only this one, so mDefaultBg can be restored when an animation ends.
     */
    private Bitmap mBackground = null; //构建背景
    private Bitmap mDefaultBg = null; //默认背景
    private InfoListener mInfoListener = null; //信息回调
    /**
     * Written under the lock by startProcess and read unlocked by getFaceResult; volatile makes
     * the latest write visible to that reader.
     */
    private volatile int mCurrentFaceCount = 0; //人脸数量
    private GLRender mGLRender = null; //渲染库
    private FBOUtil mFboTool = null; //封FBO 的工具
    /**
     * Guard checked by almost every public method; only a 0 result from the engine's init sets it.
     */
    private boolean mIsEngineInited = false;//标识引擎是否调用初始化接口

    /**
     * 初始化本地算法接口
     *
     * @param context    上下文
     * @param frameWidth 帧宽度
     * @param frameHeight 帧长度
     * @param appId      appId
     * @param key        key
     * @param resourcePath 资源路径
     * @param listener   算法回调
     * @return int       算法返回码，MOK-0表示成功
     */
    public synchronized int init(Context context, int frameWidth, int frameHeight, String appId, String key, final String resourcePath, InfoListener listener) {

        logUtil.d("HumanAvatar SDK version info : ArcSoft_LGAvatarAPI_1.1.0.9");
        logUtil.d("init in");

        // Stays 0 when the engine is already initialised, so a repeated init reports success
        // without touching the engine.
        int res = 0;
        // Only an init that finds no initialised engine creates the engine and stores frame size,
        // context and resource path; a repeated call leaves those alone but still replaces the
        // listener, handler thread and expression callback.
        if (!mIsEngineInited) {
            mFrameWidth = frameWidth;
            mFrameHeight = frameHeight;
            mContext = context;

            long StartTime = System.currentTimeMillis();

            // A fresh engine is created whenever the flag is false, including after uninit or
            // after an init that failed.
            mAvatar = new AvatarJni();
            res = mAvatar.init(appId, key, resourcePath);
            logUtil.i("HumanAvatar performance init cost time  = " + (System.currentTimeMillis() - StartTime) + "ms");

            // Three engine codes are folded into one: a result of 2, -2 or -104 is returned to the
            // caller as 4098.
            if (2 == res  || -2 == res || -104 == res) {
                res = 4098;
            }

            // With any nonzero result mAvatar stays assigned but the flag stays false, so guarded
            // calls keep returning BAD_STATE.
            if (res == 0) {
                mIsEngineInited = true;
            }

            mResourcePath = resourcePath;

            logUtil.d("LGAvatarAPI init resourcePath = " + mResourcePath);
        }

        // Makes drawBackground call initBackgroundResource again on its next pass; that method
        // reuses helpers that still exist.
        mIsInitBackgroudTools = false;
        mInfoListener = listener;
        mIsFaceDrive = false;
        // A new worker thread is started on every init; template loads and expression animations
        // run one after another on its looper.
        mHandlerThread = new HandlerThread("setTemplateThread");
        mHandlerThread.start();
        /*获取Looper对象*/
        mHandler = new Handler(mHandlerThread.getLooper());

        if (mAvatar != null) {
            // The callback is built and registered with the engine here; changeBG hands it to the
            // engine again after each run.
            mCallback = new Avatar.ExpressionCallback() {

                // 表情回回调：express 值含义分别为
                // 0 无
                // 1 生气
                // 2 高兴
                // 3 悲伤
                // 4 惊讶
                public void onUpdateExpress(final int express) {

                    String expression = "express value = " + express;
                    logUtil.d("LGAvatarAPI ExpressionCallback expression = " + expression);

                    // changeBG sleeps between frames, so running it on the worker keeps the
                    // engine's calling thread from waiting out the animation.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                logUtil.d("LGAvatarAPI ExpressionCallback run in ");
                                changeBG(express);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    //0 不切换背景
                    if (express != 0) {
                        mHandler.post(runnable);
                    }
                }
            };
            mAvatar.setExpressionCallback(mCallback);
        }
        // Renders after a re-init wait for a new frame to be processed.
        mIsProcessed = false;

        logUtil.d("init out res = " + res);
        return res;
    }

    /**
     * 启动/关闭日志
     *
     * @param isLogEnable true表示打开日志，false表示关闭日志
     */
    public void enableLog(boolean isLogEnable) {
        logUtil.setEnabled(isLogEnable);
    }

    /**
     * @param state 默认0 描述信息如下
     *              0 无
     *              1 生气
     *              2 高兴
     *              3 悲伤
     *              4 惊讶
     * @throws InterruptedException 中止异步线程异常
     */
    private void changeBG(int state) throws InterruptedException {

        logUtil.d("LGAvatarAPI changeBG in expression = " + state);

        String ssAdsPath;
        if (mAvatar != null) {
            // The callback is detached while the frames play and given back to the engine only
            // after the sequence ends.
            mAvatar.setExpressionCallback(null); //关闭情绪回调
        }
        // States 1 to 4 map to the angry, happy, sad and suprise folders under
        // mResourcePath/Expression; any other value matches no case, and only the callback is
        // toggled.
        switch (state) {
            case 1:
                ssAdsPath = mResourcePath + "/Expression/angry/";
                File f = new File(ssAdsPath);
                sortAndSetBG(f, "angry");
                break;
            case 2:
                ssAdsPath = mResourcePath + "/Expression/happy/";
                f = new File(ssAdsPath);
                sortAndSetBG(f, "happy");
                break;
            case 3:
                ssAdsPath = mResourcePath + "/Expression/sad/";
                f = new File(ssAdsPath);
                sortAndSetBG(f, "sad");
                break;
            case 4:
                ssAdsPath = mResourcePath + "/Expression/suprise/";
                f = new File(ssAdsPath);
                sortAndSetBG(f, "suprise");
                break;
        }

        if (mAvatar != null) {
            mAvatar.setExpressionCallback(mCallback); //开启情绪回调
        }
    }

    private void sortAndSetBG(File f, String name) throws InterruptedException {

        Bitmap bitmapBG;
        String path = f.getAbsolutePath();
        // list() returns null when the folder is missing or cannot be read; the method then
        // returns early and the default background is not restored.
        String[] filename = f.list();

        if (filename == null) {
            logUtil.e("LGAvatarAPI sortAndSetBG error adsPath = " + path);
            return;
        }

        // One pass per directory entry, but the file is picked by index, not by entry name: a
        // folder with 3 entries loads name_bg_000.png, name_bg_001.png and name_bg_002.png in that
        // order, about 300 ms in all. A file that fails to decode is skipped, but its delay still
        // runs.
        for (int i = 0; i < filename.length; i++) {
            bitmapBG = BitmapFactory.decodeFile(mResourcePath + "/Expression/" + name + "/" + name + "_bg_" + mNameNum[i] + ".png");
            logUtil.d("LGAvatarAPI sortAndSetBG path name = " + path + filename[i]);
            logUtil.d("LGAvatarAPI sortAndSetBG bitmapBG = " + bitmapBG);
            if (bitmapBG != null) {
                setExpressionBg(bitmapBG);
            }

            // sleep is static, so this pauses the worker thread running the animation.
            Thread thread = Thread.currentThread();
            thread.sleep(100);
        }

        //循环到头后尝试返回背景
        if (mDefaultBg != null) {
            // Without a default background, the last expression frame stays on screen.
            setExpressionBg(mDefaultBg);
        }
    }

    /**
     * 设置模板
     *
     * @param templateUri 模板路径
     * @param isFaceDrive 表示是否人脸驱动
     * @return MOK(成功) 其他失败
     */
    public int setTemplate(final Uri templateUri, boolean isFaceDrive) {
        long StartTime = System.currentTimeMillis();
        final long startTimeInner = System.currentTimeMillis();

        if (!mIsEngineInited) {
            return BAD_STATE;
        }

        // Written on the caller's thread before posting; the worker reads it, and startProcess
        // reads it for the face-drive reload.
        mIsFaceDrive = isFaceDrive;
        logUtil.d("setTemplate projectUri  = " + templateUri);

        Runnable setTemplate = new Runnable() {
            @Override
            public void run() {

                // 数据处理
                final long startTimeInner = System.currentTimeMillis();
                String localPath = null;
                logUtil.d("setTemplate isFaceDrive  = " + mIsFaceDrive);

                // With no URI, localPath stays null and null is what reaches load or
                // loadFaceDrive.
                if (templateUri != null ) {
                    final String cacheDir = FileUtil.getCacheDirectoryName();
                    // The cache directory is emptied first, so each extraction replaces the files
                    // of the previous template.
                    FileUtil.clearCache(cacheDir); // clear cache
                    ByteArrayInputStream is = AvatarUtil.getAvatarProjectContentStream(mContext, templateUri);
                    if (is != null) {
                        localPath = ZipUtil.unZipFromSingleStreamToFile(is, cacheDir);
                    }
                }

                logUtil.i("HumanAvatar performance setTemplate 0 cost time  = " + (System.currentTimeMillis() - startTimeInner) + "ms");

                // Replaces any path still waiting for the face-drive reload, even with null.
                mPreviousTemplate = localPath;
                logUtil.d("setTemplate mIsFirstNoFaceRender  = " + mIsFirstNoFaceRender);
                logUtil.d("setTemplate mPreviousTemplate = " + mPreviousTemplate);
                int res = 0;
                // Loading holds the same lock as startProcess, startRender and uninit, so it never
                // overlaps them; after uninit mAvatar is null and the task ends without telling
                // the listener.
                synchronized (LGAvatarAPI.this) {
                    if (mAvatar == null ) {
                        return;
                    }

                    // Listener code 33 brackets the load with 0 and then 100. The 100 is sent even
                    // when loading fails, followed by code 4098 carrying the engine's result.
                    setListenerCallback(33, 0);
                    if (mIsFaceDrive) {
                        res = mAvatar.loadFaceDrive(localPath);
                    } else {
                        res = mAvatar.load(localPath);
                    }
                }

                logUtil.d("setTemplate localProjectPath = " + localPath);
                logUtil.d("setTemplate mCurrentFaceCount = " + mCurrentFaceCount);
                logUtil.i("HumanAvatar performance setTemplate 1 cost time  = " + (System.currentTimeMillis() - startTimeInner) + "ms");

                setListenerCallback(33, 100);

                if (res != 0) {
                    setListenerCallback(4098, res);
                }
            }
        };

        long startTime = System.currentTimeMillis();

        // Drops queued but not started tasks on the worker, older template loads and expression
        // animations alike; a task already running finishes.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(setTemplate);

        long endTime = System.currentTimeMillis();
        logUtil.d("setTemplate post changeProject cost time = " + (endTime - startTime));

        long endTimeTime = System.currentTimeMillis();
        logUtil.d("setTemplate setTemplate(INNER) cost time = " + (endTimeTime - StartTime));

        // Only reports that the task was posted; the load result arrives through the listener.
        return 0;
    }

    /**
     * 执行表情，姿态识别
     *
     * @param yuvImg 图像数据
     * @param cameraOrientation 相机角度
     * @param displayOrientation 显示角度
     * @param isMirror 是否镜像
     * @param deviceOrientation 设备角度
     * @return MOK(成功) 其他失败
     */
    public synchronized int startProcess(Image yuvImg, int cameraOrientation, int displayOrientation, boolean isMirror, int deviceOrientation) {

        if (!mIsEngineInited) {
            return BAD_STATE;
        }

        int res;
        // One-element output array that processPreview fills with the frame status read by the
        // private startProcess.
        int[] nProcessStatusArr = {0};

        long startTimeInner = System.currentTimeMillis();

        ASVLOFFSCREEN Data = null;
        try {
            // An IllegalStateException while copying the image planes is reported as BAD_STATE.
            Data = AvatarUtil.buildNV21(yuvImg);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            logUtil.e("startProcess IllegalStateException");
            return BAD_STATE;
        }

        if (mAvatar == null) {
            logUtil.e("startProcess 2 mAvatar = null");
            return BAD_STATE;
        }

        res = mAvatar.processPreview(Data, null, cameraOrientation, displayOrientation, isMirror, deviceOrientation, nProcessStatusArr);
        logUtil.i("HumanAvatar performance startProcess 2 cost time  = " + (System.currentTimeMillis() - startTimeInner) + "ms");
        logUtil.d("ProcessStatusArr[0] = " + nProcessStatusArr[0]);
        logUtil.d("startProcess cameraRotation = " + cameraOrientation + " displayRotation = " + displayOrientation + " nDeviceRotation = " + deviceOrientation);

        startProcess(nProcessStatusArr);
        // Set whatever processPreview returned, so rendering is allowed after a failed frame too.
        mIsProcessed = true;

        return res;
    }

    /**
     * 执行表情，姿态识别
     *
     * @param yuvData 图像数据
     * @param cameraOrientation 相机角度
     * @param displayOrientation 显示角度
     * @param isMirror 是否镜像
     * @param deviceOrientation 设备角度
     * @return MOK(成功) 其他失败
     */
    public synchronized int startProcess(byte[] yuvData, int cameraOrientation, int displayOrientation, boolean isMirror, int deviceOrientation) {

        if (!mIsEngineInited) {
            return BAD_STATE;
        }

        int res;
        int[] nProcessStatusArr = {0};

        long startTimeInner = System.currentTimeMillis();
        // Dimensions come from the first successful init, not from the buffer, so the array must
        // hold a frame of that size.
        ASVLOFFSCREEN Data = AvatarUtil.buildNV21(yuvData, mFrameWidth, mFrameHeight);

        if (mAvatar == null) {
            logUtil.e("startProcess 1 mAvatar = null");
            return BAD_STATE;
        }

        res = mAvatar.processPreview(Data, null, cameraOrientation, displayOrientation, isMirror, deviceOrientation, nProcessStatusArr);
        logUtil.i("HumanAvatar performance startProcess 1 cost time  = " + (System.currentTimeMillis() - startTimeInner) + "ms");
        logUtil.d("ProcessStatusArr[0] = " + nProcessStatusArr[0]);


        startProcess(nProcessStatusArr);
        mIsProcessed = true;
        return res;
    }

    /**
     * Turns the frame status into a face count of 0 or 1 and reports only changes. Example: counts
     * 0,1,1,0 send (17,1) and then (17,0) to the listener. It runs under the caller's lock.
     */
    private void startProcess(int[] nProcessStatusArr) {

        long startTimeInner = System.currentTimeMillis();

        int faceCount = 0;

        // 状态 1 表示没有人脸
        if (1 == nProcessStatusArr[0]) {
            faceCount = 0;
            logUtil.d("startProcess sub 0 face ");
        } else {
            logUtil.d("startProcess sub 1 face ProcessStatusArr[0] = " + nProcessStatusArr[0]);
            faceCount = 1;
        }

        logUtil.d("startProcess sub mCurrentFaceCount = " + mCurrentFaceCount + ",faceCount = " + faceCount);

        if (faceCount != mCurrentFaceCount) {
            logUtil.d("startProcess sub OnInfoListener change faceCount = " + faceCount);
            mCurrentFaceCount = faceCount;
            setListenerCallback(17, mCurrentFaceCount);

            logUtil.d("startProcess sub mPreviousTemplate = " + mPreviousTemplate);
            logUtil.d("startProcess sub mIsFirstNoFaceRender = " + mIsFirstNoFaceRender);
            logUtil.d("startProcess sub mCurrentFaceCount = " + mCurrentFaceCount);
            //人脸驱动模板在检测到人脸后再载入一次
            if (mIsFaceDrive == true && mCurrentFaceCount == 1 && mPreviousTemplate != null) {
                logUtil.d("startProcess sub load in");
                setListenerCallback(33, 0);
                int res = mAvatar.loadFaceDrive(mPreviousTemplate);
                if (res != 0) {
                    setListenerCallback(4098, res);
                }
                setListenerCallback(33, 100);
                mPreviousTemplate = null;
            }
        }
        logUtil.i("HumanAvatar performance startProcess inner cost time  = " + (System.currentTimeMillis() - startTimeInner) + "ms");
    }

    /**
     * 渲染人形，并输出到输入的texIds
     *
     * @param isNeedoFlip 图片是否需要翻转
     * @return MOK(成功) 其他失败
     */
    public synchronized int startRender(boolean isNeedoFlip) {

        // Draws into whatever framebuffer is bound on the calling thread, which must have a
        // current GL context.
        logUtil.d("startRender_1  in .res");

        if (!mIsEngineInited || !mIsProcessed) {
            logUtil.d("startRender in mIsProcessed = " + mIsProcessed);
            return BAD_STATE;
        }

        int res;

        long startTimeInner = System.currentTimeMillis();

        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        // Background is drawn unflipped with alpha 1, then the engine draws the avatar over it.
        drawBackground(false);                  //渲染背景，在opengl 缓存区渲染但不刷新

        res = mAvatar.doRender(isNeedoFlip);

        logUtil.i("HumanAvatar performance startRender 1 cost time  = " + (System.currentTimeMillis() - startTimeInner) + "ms");
        logUtil.d("startRender_1  out .res = " + res);

        return res;
    }

    // check gl viewport size
    private void debugViewports(int texW, int texH){
        EGLDisplay eglDisplay = EGL14.eglGetCurrentDisplay();
        EGLSurface surface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        int[] sw= new int[1];
        int[] sh= new int[1];
        EGL14.eglQuerySurface(eglDisplay, surface, EGL14.EGL_WIDTH, sw, 0);
        EGL14.eglQuerySurface(eglDisplay, surface, EGL14.EGL_HEIGHT, sh, 0);


        int[] viewports = new int[4];
        GLES30.glGetIntegerv(GLES30.GL_VIEWPORT, viewports, 0);

        android.util.Log.d(TAG, "debugViewports texW="+texW+",texH="+texH);
        android.util.Log.d(TAG, "debugViewports sfaceW="+sw[0]+",sffaceH="+sh[0]);

        android.util.Log.d(TAG, "debugViewports viewports=["+viewports[0]+","+viewports[1]+","+viewports[2]+","+viewports[3]);

    }

    /**
     * Copies the viewport captured by the last texture-array render; before any such render it is
     * all zeros. The target needs at least four slots.
     */
    public void getViewport(int[] viewport){

        for(int i = 0 ;i < mViewport.length ; i++){
            viewport[i] = mViewport[i];
        }

        android.util.Log.d(TAG, "getViewport viewports=["+viewport[0]+","+viewport[1]+","+viewport[2]+","+viewport[3]);

    }

    /**
     * 渲染人形，并输出到输入的texIds
     *
     * @param texIds 渲染输出的texid数组
     * @param width  图片宽
     * @param height 图片高
     * @return MOK(成功) 其他失败
     */
    public synchronized int startRender(int[] texIds, int width, int height) {

        long threadId = Thread.currentThread().getId();
        logUtil.d("startRender in. glError = " + GLES30.glGetError() + ",this = " + this + " ,threadId = " + threadId);


        if (!mIsEngineInited || !mIsProcessed) {
            logUtil.d("startRender in mIsProcessed = " + mIsProcessed);
            return BAD_STATE;
        }


        // Captured before this method changes GL state, so getViewport reports the caller's
        // viewport.
        GLES30.glGetIntegerv(GLES30.GL_VIEWPORT, mViewport, 0);
        logUtil.d("startRender viewports=["+mViewport[0]+","+mViewport[1]+","+mViewport[2]+","+mViewport[3]);

        long startTimeInner = System.currentTimeMillis();

        int res;
        int faceTexId[] = {0};


        // The FBO is built once at the first call's size; later calls with other sizes reuse it
        // unchanged.
        if (mFboTool == null) {
            mFboTool = new FBOUtil();      //背景渲染适配设置
            mFboTool.initFramebuff(width, height);
        }

        //每次都清理
        GLES30.glClearColor(0, 0, 0, 0);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);

        // This path consumes the shared update flag itself, so drawBackground, used by the other
        // overload, will not upload the same bitmap again.
        if (mIsRequestUpdateBackground) {
            //需要更新背景
            mBackgroundTextureID = LoadBackgroundTexture(mBackground);
            mIsRequestUpdateBackground = false; //背景被更新后则重置
        }

        // Composited branch: the engine renders the avatar into faceTexId, which is drawn into the
        // FBO over its earlier content, and the FBO texture becomes texIds[0]. Otherwise the
        // engine writes straight into texIds.
        if (mIsInitBackgroudTools) {  //如果存在背景因素

            long startTime = System.currentTimeMillis();
            res = mAvatar.doRender(faceTexId, width, height, mBackgroundTextureID);
            logUtil.i("HumanAvatar performance startRender alg cost time  = " + (System.currentTimeMillis() - startTime) + "ms");
            //绑定到监视 不清除 FBO 中。可以保持之前的 内容，如背景
            mFboTool.bindFramebuffWithoutClear();

            // Depth testing stays off after this method returns.
            GLES30.glDisable(GLES30.GL_DEPTH_TEST); //do not depth test
            if (mDrawTexture != null) {
                int oldBlendEquation[] = {0};
                // The blend equation is saved, forced to GL_FUNC_ADD for the avatar draw and
                // restored afterwards, so the caller's blend state survives.
                GLES30.glGetIntegerv(GLES30.GL_BLEND_EQUATION_RGB, oldBlendEquation, 0);
                logUtil.d("startRender oldBlendE = " + oldBlendEquation[0] + " , newBlendE = " + GLES30.GL_FUNC_ADD + ", glError =  " + GLES30.glGetError());
                GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
                mDrawTexture.flipTexCoords(true);
                mDrawTexture.DrawSurfaceWithTex(faceTexId[0], true, 0);
                GLES30.glBlendEquation(oldBlendEquation[0]);

            }
            mFboTool.unBindFramebuff();
            texIds[0] = mFboTool.getTextureId();
            logUtil.d("startRender use background. glError =  " + GLES30.glGetError());

        } else {
            //offScreen render
            long startTime = System.currentTimeMillis();
            res = mAvatar.doRender(texIds, width, height, mBackgroundTextureID);
            logUtil.i("HumanAvatar performance startRender alg cost time  = " + (System.currentTimeMillis() - startTime) + "ms");
            logUtil.d("startRender no background");
        }

        logUtil.d("startRender out . texId = " + texIds[0] + " res = " + res);

        logUtil.i("HumanAvatar performance startRender 2 cost time  = " + (System.currentTimeMillis() - startTimeInner) + "ms");

        return res;
    }

    /**
     * 由相机回来的数据决定渲染人类的视频区域
     *
     * @param modeType 模式
     * @return MOK(成功) 其他失败
     */
    public synchronized int setScene(int modeType) {
        if (!mIsEngineInited) {
            return BAD_STATE;
        }
        // Passes the mode straight to the engine; its result is returned unchanged.
        return mAvatar.setScene(modeType);
    }

    /**
     * 设置形象矫正，避免裁切
     *
     * @param offsetX    偏移X
     * @param offsetY    偏移Y
     * @param scale      缩放
     * @param adjustRate 调整速率
     * @return MOK(成功) 其他失败
     */
    public synchronized int setTransform(float offsetX, float offsetY, float scale, float adjustRate) {
        if (!mIsEngineInited) {
            return BAD_STATE;
        }
        // Forwarded unchanged to the engine once initialised.
        return mAvatar.setTransform(offsetX, offsetY, scale, adjustRate);
    }

    /**
     * avatar反初始化接口
     *
     * @return MOK(成功) 其他失败
     */
    public synchronized int uninit() {
        long threadId = Thread.currentThread().getId();
        logUtil.d("uninit in. glError = " + GLES30.glGetError() + ",this = " + this + " ,threadId = " + threadId);

        // Returns 0 without releasing anything when no successful init is in effect.
        if (!mIsEngineInited) {
            return 0;
        }

        int res = 0;

        long startTimeInner = System.currentTimeMillis();

        // Cleared first so a queued render or setTemplate task finds the engine gone.
        mIsEngineInited = false;

        if (mAvatar != null) {
            res = mAvatar.release();
            logUtil.d("uninit release out res = " + res);
            mAvatar = null;
        }


        // Deletes GL objects, so uninit has to run on the thread that owns the GL context.
        releaseBackgroundResources();
        if (mFboTool != null) {
            mFboTool.uninitFramebuff();
            mFboTool = null;
        }
        // Pending worker tasks are dropped and the looper quits; the next init starts a new
        // thread.
        mHandler.removeCallbacksAndMessages(null);
        mHandlerThread.getLooper().quit();
        if (mBackgroundTextureHelper != null) {
            mBackgroundTextureHelper.deleteTexture();
            mBackgroundTextureHelper = null;
        }

        mIsProcessed = false;

        logUtil.d("uninit out. glError = " + GLES30.glGetError());

        logUtil.i("HumanAvatar performance uninit cost time  = " + (System.currentTimeMillis() - startTimeInner) + "ms");

        return res;
    }


    /**
     * Returns 0 or 1 as last set by startProcess, without taking the lock.
     */
    public int getFaceResult() {
        return mCurrentFaceCount;
    }

    /**
     * 设置Avatar 背景（可用于Avatar初始化后，随机化 默认背景）
     *
     * @param avatarBg 背景bitmap对象
     */
    public synchronized void setAvatarBg(Bitmap avatarBg) {
        if (!mIsEngineInited) {
            return ;
        }
        // Passing null clears the background; drawBackground then frees its tools on the next
        // pass.
        mBackground = mDefaultBg = avatarBg;  //mBackground是上层的显示的bitmap,所以两个相同
        mIsRequestUpdateBackground = true;
        return ;
    }

    /**
     * 特效背景的设置
     *
     * @param avatarBg 背景Bitmap
     */
    private synchronized void setExpressionBg(Bitmap avatarBg) {

        if (!mIsEngineInited) {
            return ;
        }
        // Called from the worker during expression animations; only the displayed bitmap changes,
        // mDefaultBg stays.
        mBackground = avatarBg;
        mIsRequestUpdateBackground = true;
        return ;
    }

    /**
     * 背景渲染环境搭建
     */
    private void initBackgroundResource() {
        // Each helper is created once and reused until releaseBackgroundResources drops it.
        if (mDrawTexture == null) {
            logUtil.d("initBackgroundResource _ thread_name = " + Thread.currentThread().getName());
            mDrawTexture = new DrawTexture(); //背景渲染
            mDrawTexture.initGLFun(true);
        }
        if (mTextureHelper == null) { //纹理载入
            mTextureHelper = new TextureHelper();
            mTextureHelper.initTexture();
        }

        logUtil.d("initBackgroundResource out");
    }

    /**
     * 背景渲染
     */
    private void drawBackground(boolean isRequestDirectOut) {

        logUtil.d("startRender drawBackground in. mBackground = null ? " + (mBackground == null) + " , inited = " + mIsInitBackgroudTools + " , " + " update=" + mIsRequestUpdateBackground);

        long startTimeInner = System.currentTimeMillis();
        // Helpers are built lazily on the first frame with a background, and the bitmap is
        // uploaded once per update request.
        if (mBackground != null) {
            if (!mIsInitBackgroudTools) {
                initBackgroundResource();
                mIsInitBackgroudTools = true;
            }

            if (mIsRequestUpdateBackground) {
                //需要在渲染前立刻载入 更新后的bitMap 资源
                mTextureHelper.loadTexture(mBackground);
                mIsRequestUpdateBackground = false; //这里直接重置，背景被更新后仅需要更新一次
            }

            float alpha = 1.0f;
            // When drawing into the FBO, the quad is flipped and drawn with alpha 0; otherwise it
            // goes unflipped, at alpha 1, to the bound framebuffer.
            if (isRequestDirectOut) {
                mFboTool.bindFramebuff();
                mDrawTexture.flipTexCoords(true);
                alpha = 0;//当输出到FBO时 a 通道必须设置为 0
            } else {
                mDrawTexture.flipTexCoords(false);
            }
            mDrawTexture.DrawSurfaceWithTex(mTextureHelper.getTextureId(), alpha);

            if( isRequestDirectOut){
                mFboTool.unBindFramebuff();
            }

            logUtil.d("startRender drawBackground , bm_w = " + mBackground.getWidth() + " ,bm_h = " + mBackground.getHeight());
        } else {

            //背景置空,释放直接相关资源
            if (mIsInitBackgroudTools) {
                // A null background frees the drawing helpers and clears the flag so a later
                // bitmap rebuilds them.
                releaseBackgroundResources();
                mIsInitBackgroudTools = false;
            }

            mIsRequestUpdateBackground = false;//没背景就不用更新了
        }
        logUtil.i("HumanAvatar performance drawBackground cost time  = " + (System.currentTimeMillis() - startTimeInner) + "ms");

        logUtil.d("startRender drawBackground out. glError = " + GLES30.glGetError());
    }

    /**
     * 纹理载入
     *
     * @param myBitmap bitmap对象
     * @return int id
     */
    private int LoadBackgroundTexture(Bitmap myBitmap) {

        int BackgroundTextureId = 0;
        if (mBackgroundTextureHelper == null) {
            mBackgroundTextureHelper = new TextureHelper();
            mBackgroundTextureHelper.initTexture();
        }

        // Tests mBackground rather than the argument; callers pass mBackground, and a null one
        // yields texture id 0 for the engine.
        if (mBackground != null) {
            mBackgroundTextureHelper.loadTexture(myBitmap);
            BackgroundTextureId = mBackgroundTextureHelper.getTextureId();
        }

        return BackgroundTextureId;
    }

    /**
     * 背景释放
     */
    private void releaseBackgroundResources() {

        // Also used by uninit; any GL objects here must be deleted on the context's thread.
        if (mDrawTexture != null) { //背景渲染
            mDrawTexture.unInitGLFun();//gl 相关资源
            mDrawTexture = null;
        }
        if (mTextureHelper != null) {//背景纹理释放
            mTextureHelper.deleteTexture();
            mTextureHelper = null;
        }
        mIsInitBackgroudTools = false; //释放工具后设置无
    }

    /**
     * Forwards a (code, value) pair to the listener; with no listener the event is logged as an
     * error and dropped.
     */
    private void setListenerCallback(int what, int extra) {
        if (mInfoListener != null) {
            mInfoListener.OnInfoListener(what, extra);
        } else {
            logUtil.e("setListenerCallback fail mInforListener = null");
        }

    }

}
