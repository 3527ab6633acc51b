/*
 * Runs its own looper thread that draws camera preview frames, filtered through a lookup texture,
 * onto an extra output Surface. It uses an EGL context shared with the caller. Callers call start,
 * then frameAvailable and setTextureId from their own threads. Each of these becomes a Message
 * handled on the render thread, which creates and uses all EGL and GL objects. mReadyFence guards
 * the ready and running flags, so start blocks until the thread has built its handler, and frames
 * sent before that are dropped. stop releases GL resources, waits for queued messages to finish,
 * then quits the looper and joins the thread.
 */
package com.lge.camera.gl.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.lge.camera.gl.preview.egl.EglCore;
import com.lge.camera.gl.preview.egl.WindowSurface;
import com.lge.camera.gl.preview.program.PreviewProgramFilter;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.CamLog;

import java.lang.ref.WeakReference;

public class GLExtraPreviewRenderer implements Runnable {
	private static final int MSG_START_RENDERING = 0;
	private static final int MSG_STOP_RENDERING = 1;
	private static final int MSG_FRAME_AVAILABLE = 2;
	private static final int MSG_SET_TEXTURE_ID = 3;
	private static final int MSG_QUIT = 4;
	private GLExtraPreviewInf mInf;
	private int mPreviewTextureId;
	private int mLutTextureId;
	private WindowSurface mInputWindowSurface = null;
	private EglCore mEglCore = null;
	private PreviewProgramFilter mPreview = null;
	private float mStrength = 1.0f;
	private volatile ExtraPreviewRendererHandler mHandler = null;
	/**
	 * Lock and monitor for handing mReady, mRunning and mHandler between the calling thread and
	 * the render thread.
	 */
	private Object mReadyFence = new Object();
	private boolean mReady;
	private boolean mRunning;
	private Thread mEncoderThread = null;
	private Surface mSurface = null;
	/**
	 * One array reused for every frame: frameAvailable fills it and sends this same array object
	 * in the message.
	 */
	private float[] mTransformMatrix = new float[16];
	private float[] mMvpMatrix = new float[16];
	private boolean mFlip = false;
		
	/**
	 * Groups camera texture, lookup texture and strength so one message can carry all three.
	 */
	public static class FilterInfo {
	    public final int mCamTextureId;
	    public final int mFilterTextureId;
	    public final float mStrength;
	    public FilterInfo(int camTextureId, int filterTextureId,
	            float strength) {
	        mCamTextureId = camTextureId;
	        mFilterTextureId = filterTextureId;
	        mStrength = strength;
	    }
	}
	public interface GLExtraPreviewInf {
		Context getCtx();		
	}
	public GLExtraPreviewRenderer(GLExtraPreviewInf inf, Surface surfarce) {
		mSurface = surfarce;
		mInf = inf;
	}
	/**
	 * Returns at once if a thread is already running. Otherwise it starts the thread and waits
	 * until run sets mReady, so mHandler exists before the start message is sent. Interrupts are
	 * ignored and the wait loop simply continues.
	 */
	public void start(EGLContext sharedContext) {
		CamLog.d("CameraApp", "###[GL-EXTRAPREV]-start()");
		synchronized (mReadyFence) {
			if (mRunning) {
				CamLog.w("CameraApp", "###[GL-EXTRAPREV]-thread is already running");
				return;
			}
			mRunning = true;
			mEncoderThread = new Thread(this, "GLExtraPreviewRenderer");
			mEncoderThread.start();
			while (!mReady) {
				try {
					mReadyFence.wait();
				} catch (InterruptedException ie) {
				}
			}
		}
		if (null != mHandler) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_START_RENDERING, sharedContext));
		}
	}

	/**
	 * Order matters: STOP_RENDERING releases EGL objects, waitDone blocks until that message and
	 * all earlier ones are handled, and only then does QUIT end Looper.loop. The join waits at
	 * most 300 ms.
	 */
	public void stop() {
		if (null != mHandler) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP_RENDERING));
			CamLog.i("CameraApp", "###[GL-EXTRAPREV]-waitDone START");
			mHandler.waitDone();
			CamLog.i("CameraApp", "###[GL-EXTRAPREV]-waitDone END");
			mHandler.sendMessage(mHandler.obtainMessage(MSG_QUIT));			
		}
		if (mEncoderThread.isAlive()) {
			try {
				mEncoderThread.join(300L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mEncoderThread = null;			
		}
	}
	public boolean isRecording() {
		synchronized (mReadyFence) {
			return mRunning;
		}
	}
	public void frameAvailable(SurfaceTexture st) {
		synchronized (mReadyFence) {
			if (!mReady) {
				return;
			}
		}
		st.getTransformMatrix(mTransformMatrix);
		long timestamp = st.getTimestamp();
		// Frames with a zero timestamp are skipped, not drawn.
		if (timestamp == 0) {
			CamLog.d("CameraApp", "###[GL-EXTRAPREV]-got SurfaceTexture with timestamp of zero");
			return;
		}
		if (null != mHandler) {
			// A 64-bit timestamp does not fit one int argument, so it travels as the high 32 bits
			// in arg1 and the low 32 bits in arg2.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_FRAME_AVAILABLE, (int) (timestamp >> 32), (int) timestamp, mTransformMatrix));
		}
	}
	public void setTextureId(int cameraTextureId, int lutTextureId, float strength) {
		synchronized (mReadyFence) {
			if (!mReady) {
				return;
			}
		}
		if (null != mHandler) {
			mHandler.obtainMessage(MSG_SET_TEXTURE_ID, new FilterInfo(cameraTextureId, lutTextureId, strength)).sendToTarget();
		}
	}
	private static class ExtraPreviewRendererHandler extends Handler {
		private WeakReference<GLExtraPreviewRenderer> mWeakEncoder;
		
		public ExtraPreviewRendererHandler(GLExtraPreviewRenderer encoder) {
			mWeakEncoder = new WeakReference<GLExtraPreviewRenderer>(encoder);
		}
		
		@Override
		public void handleMessage(Message inputMessage) {
			int what = inputMessage.what;
			Object obj = inputMessage.obj;
			GLExtraPreviewRenderer renderer = mWeakEncoder.get();
			if (null == renderer) {
				CamLog.d("CameraApp", "###[GL-EXTRAPREV]-renderer is null");
				return;
			}
			switch (what) {
			case MSG_START_RENDERING:
				renderer.prepare((EGLContext) obj);
				break;
			case MSG_STOP_RENDERING:
				renderer.release();
				break;
			case MSG_FRAME_AVAILABLE:
				// Masking the low half stops sign extension. For example, arg2 = -1 becomes
				// 0x00000000FFFFFFFF rather than all ones, so the high bits from arg1 survive the
				// OR.
				long timestamp = (((long) inputMessage.arg1) << 32) | (((long) inputMessage.arg2) & 0xffffffffL);
				renderer.handleFrameAvailable((float[]) obj, timestamp);
				break;
			case MSG_SET_TEXTURE_ID:
			    if (null != obj) {
			        renderer.handleSetTexture((FilterInfo) obj);
			    }
			    break;
			case MSG_QUIT:
				Looper.myLooper().quit();
				break;
			default:
				throw new RuntimeException("Unhandled msg what=" + what);
			}
		}
		/**
		 * Posts a runnable behind every queued message and blocks until the render thread runs it.
		 * Posting while holding the lock means the notify cannot happen before the wait begins.
		 * Called on the render thread itself, it would block forever.
		 */
		public void waitDone() {
			final Object waitDoneLock = new Object();
			final Runnable unlockRunnable = new Runnable() {
				@Override
				public void run() {
					synchronized (waitDoneLock) {
						waitDoneLock.notifyAll();
					}
				}
			};
			synchronized (waitDoneLock) {
				post(unlockRunnable);
				try {
					waitDoneLock.wait();
				} catch (InterruptedException ex) {
					CamLog.v("CameraApp", "waitDone interrupted");
				}
			}
		}
	}

	/**
	 * Looper.prepare must come before the handler is created so the handler binds to this thread's
	 * looper. After the loop quits, the flags are reset so start can launch a new thread.
	 */
	@Override
	public void run() {
		CamLog.d("CameraApp", "###[GL-EXTRAPREV]-renderer thread start");
		Looper.prepare();
		synchronized (mReadyFence) {
			mHandler = new ExtraPreviewRendererHandler(this);
			mReady = true;
			mReadyFence.notify();
		}
		CamLog.d("CameraApp", "###[GL-EXTRAPREV]-loop start");
		Looper.loop();
		CamLog.d("CameraApp", "###[GL-EXTRAPREV]-loop end");
		synchronized (mReadyFence) {
			mReady = false;
			mRunning = false;
			mHandler = null;
		}
	}
	/**
	 * Draws only after prepare has built the program and surface. The MVP starts as identity, and
	 * mirroring is a 180 degree rotation about the Y axis. The frame timestamp is set as the
	 * presentation time before the buffers are swapped.
	 */
	private void handleFrameAvailable(float[] transformMatrix, long timestamp) {
		if (null == mPreview) return;
		if (null == mInputWindowSurface) return;
		Matrix.setIdentityM(mMvpMatrix, 0);
		GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
		if (mFlip) Matrix.rotateM(mMvpMatrix, 0, 180.0f, 0.0f, 1.0f, 0.0f);
		mPreview.draw(mMvpMatrix, transformMatrix, mPreviewTextureId, mLutTextureId, false, mStrength, 1.0f, false);
		mInputWindowSurface.setPresentationTime(timestamp);
		mInputWindowSurface.swapBuffers();
	}
	public void handleSetTexture(FilterInfo filterInfo) {
	    if (null != filterInfo) {
	        mPreviewTextureId = filterInfo.mCamTextureId;
	        mLutTextureId = filterInfo.mFilterTextureId;
	        mStrength = filterInfo.mStrength;	        
	    }
	}
	/**
	 * Runs on the render thread. The EGL core shares sharedContext, so texture IDs from the
	 * caller's context are valid here. The surface is made current before the shader program is
	 * built, because GL calls need a current context.
	 */
	private void prepare(EGLContext sharedContext) {
		CamLog.d("CameraApp", "###[GL-EXTRAPREV]-prepare()");
		mEglCore = new EglCore(sharedContext, 1);
		mInputWindowSurface = new WindowSurface(mEglCore, mSurface, true);
		mInputWindowSurface.makeCurrent();
		mPreview = new PreviewProgramFilter(mInf.getCtx());
		StateDirector.FUNC.EXTRA_SURFACE_STARTING.clear();
	}
	/**
	 * The window surface and program are released before the EGL core they depend on.
	 */
	private void release() {
		CamLog.d("CameraApp", "###[GL-EXTRAPREV]-release()");
		if (null != mInputWindowSurface) {
			mInputWindowSurface.release();
			mInputWindowSurface = null;
		}
		if (null != mPreview) {
			mPreview.release();
			mPreview = null;
		}		
		if (null != mEglCore) {
			mEglCore.release();
			mEglCore = null;
		}
		if (null != mSurface) {
			mSurface = null;
		}
	}
	/**
	 * The render thread reads this on its next frame.
	 */
	public void flipExtraSurface(boolean isFlip) {
		mFlip = isFlip;	
	}
}
