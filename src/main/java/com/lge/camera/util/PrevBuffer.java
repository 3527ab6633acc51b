/*
 * Pairs one byte array with a state flag that callers step through: available at construction,
 * requested via requestBuffer, ready via readyBuffer, and back to available via releaseBuffer or
 * unbind. The setters do not check the current state, so any call order is accepted.
 */
package com.lge.camera.util;

public class PrevBuffer {
	public static final int BUFFER_STATE_AVAILABLE = 0;
	public static final int BUFFER_STATE_REQUESTED = 1;
	public static final int BUFFER_STATE_READY = 2;
	private byte[] mOutRGBArray = null;
	private int mState = 0;
	private boolean mIsNeedNewAlloc = false;
	
	public PrevBuffer() {
		mState = BUFFER_STATE_AVAILABLE;
	}
	
	public PrevBuffer(boolean isNeedNewAlloc) {
		mIsNeedNewAlloc = isNeedNewAlloc;
		mState = BUFFER_STATE_AVAILABLE;
	}
	
	public boolean isNeedNewAllocation() {
		return mIsNeedNewAlloc;
	}
	
	public void setBuffer(byte[] buffer) {
		mOutRGBArray = buffer;
	}
	
	public byte[] getBuffer() {
		return mOutRGBArray;
	}
	
	public boolean isAvailable() {
		return mState == BUFFER_STATE_AVAILABLE;
	}
	
	/**
	 * The state alone is not enough: a buffer marked ready with no array set still reports false.
	 */
	public boolean isReady() {
		return mState == BUFFER_STATE_READY && mOutRGBArray != null;
	}
	
	public boolean isRequested() {
		return mState == BUFFER_STATE_REQUESTED;
	}

	public void requestBuffer() {
		mState = BUFFER_STATE_REQUESTED;
	}

	public void readyBuffer() {
		mState = BUFFER_STATE_READY;
	}

	public void releaseBuffer() {
		mState = BUFFER_STATE_AVAILABLE;
	}

	/**
	 * Unlike releaseBuffer, this also drops the array, so isReady stays false until setBuffer is
	 * called again.
	 */
	public void unbind() {
		mOutRGBArray = null;
		mState = BUFFER_STATE_AVAILABLE;
	}
}
