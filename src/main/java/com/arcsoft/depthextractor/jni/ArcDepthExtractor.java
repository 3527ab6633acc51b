/*
 * Wraps a native depth-map decoder: the static block loads three native libraries, and the
 * constructor calls native_init. The two public methods pass an input byte array and its length to
 * native code, which fills the given ASVLOFFSCREEN. A handle of 0 means there is no native
 * instance; both getters then return HANDLE_NONE without calling native code. finalize calls
 * native_unInit and resets the handle to 0.
 */
package com.arcsoft.depthextractor.jni;

public class ArcDepthExtractor {
	/**
	 * Image data struct.
	 * 
	 */
	public static class ASVLOFFSCREEN {
        /**
         * plane data
         */ 
        public byte[] plane;
        /**
         * image width.
         */ 
        public int width;
        /**
         * image height.
         */ 
        public int height;
        /**
         * pitch.
         */
        public int pitch;
	}

	private long mHandle;

	private static int HANDLE_NONE = 2;
	static {
		// Runs once when the class is first initialized; a missing library throws
		// UnsatisfiedLinkError and leaves the class unusable.
		System.loadLibrary("depthmapdecoder.arcsoft.jni");
		System.loadLibrary("depthmapdecoder.arcsoft");
		System.loadLibrary("mpbase");
	}

	private native int native_init(long handle);

	private native int native_getDepthInfo(long handle, byte[] in, int length,
			ASVLOFFSCREEN out);

	private native int native_getResult(long handle, byte[] in, int length,
			ASVLOFFSCREEN out);

	private native int native_unInit(long handle);

	public ArcDepthExtractor() {
		mHandle = 0;
		init();
	}

	private int init() {
		return native_init(this.mHandle);
	}

	/**
	 * Runs only when the collector reclaims the object, so callers do not control when
	 * native_unInit runs; uninit is private and is called nowhere else.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		this.uninit();
	}

	public int getDepthInfo(byte[] bytes, int length, ASVLOFFSCREEN info) {
		int i = HANDLE_NONE;
		if (this.mHandle == 0L) {
			return i;
		}
		return native_getDepthInfo(this.mHandle, bytes, length, info);
	}

	public int getResult(byte[] bytes, int length, ASVLOFFSCREEN info) {
		int i = HANDLE_NONE;
		if (this.mHandle == 0L) {
			return i;
		}
		return native_getResult(this.mHandle, bytes, length, info);
	}

	private int uninit() {
		int ret = native_unInit(mHandle);
		// Zeroing the handle makes later getter calls return HANDLE_NONE instead of reaching
		// native code.
		this.mHandle = 0L;
		return ret;
	}
}
