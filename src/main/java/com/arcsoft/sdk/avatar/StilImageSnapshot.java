/*
 * Renders the avatar once into an offscreen framebuffer of the requested size and reads the result
 * back as RGBA bytes. doSnapshot builds the framebuffer and binds it, lets drawToFramebuffer
 * render and read the pixels, passes the wrapped image to the callback and then tears the
 * framebuffer down. All of this runs synchronously on the calling thread, which must own the GL
 * context. In thumbnail mode, the alpha of pixels that are not near black is forced to opaque.
 */
package com.arcsoft.sdk.avatar;

import android.opengl.GLES30;
import android.util.Log;

import com.arcsoft.sdk.gl.FBOUtil;
import com.arcsoft.sdk.util.ASVLOFFSCREEN;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StilImageSnapshot
{
	private static final String TAG = "ArcSoft_"+StilImageSnapshot.class.getSimpleName();
	private Avatar mAvatar;
	private FBOUtil	mFbo;
	
	private boolean mIsThumbnail;
	
	private ASVLOFFSCREEN mResultOffscreen = null;

	public interface SnapshotCallback
	{
		public void onSnapshot(ASVLOFFSCREEN frame);
	}
	
	public StilImageSnapshot(Avatar avatar)
	{
		mAvatar = avatar;
		mFbo = new FBOUtil();
		mIsThumbnail = false;
	}
	
	public StilImageSnapshot(Avatar avatar, boolean isThumbnail)
	{
		mAvatar = avatar;
		mFbo = new FBOUtil();
		mIsThumbnail = isThumbnail;
	}

	public int doSnapshot(int width, int height, SnapshotCallback callback)
	{
		if(null == mAvatar)
		{
			Log.e(TAG, "initFramebuffer input error, mAvatar = null");
            return 5;
		}
		
		if(width <= 0 || height <= 0 || callback == null)
		{
			return 2;
		}
		
		// The framebuffer is built afresh for each snapshot and released before returning.
		mFbo.initFramebuff(width, height);
		mFbo.bindFramebuff();

		drawToFramebuffer(width, height);
		// The callback runs while the framebuffer is still bound, before teardown.
		callback.onSnapshot(mResultOffscreen);

		mFbo.unBindFramebuff();
		mFbo.uninitFramebuff();
		return 0;
	}

	private void drawToFramebuffer(int outputWidth, int outputHeight)
	{
		
		boolean isSnapshot = true;
		
		mAvatar.doRender(isSnapshot);
		// glFinish makes sure rendering is complete before glReadPixels reads the framebuffer.
		GLES30.glFinish();

		// Four bytes per pixel for RGBA. Rows arrive bottom row first, as glReadPixels reads from
		// the lower-left origin.
		ByteBuffer outputBuff = ByteBuffer.wrap(new byte[outputWidth * outputHeight * 4]);
		outputBuff.order(ByteOrder.nativeOrder());
		GLES30.glReadPixels(0, 0, outputWidth, outputHeight, GLES30.GL_RGBA,
				GLES30.GL_UNSIGNED_BYTE, outputBuff);

		byte[] rgbData = outputBuff.array();
		if (mIsThumbnail)
		{
			rgbData =fixThumbnailAlpha(rgbData, outputWidth, outputHeight);
		}
		
		mResultOffscreen = new ASVLOFFSCREEN(outputWidth, outputHeight, rgbData);
	}
	
	// 非透明且不接近黑色的像素，alpha 设为不透明
	private byte[] fixThumbnailAlpha(byte[] rgba, int width, int length)
	{
		int nValue = 160;
		
		// Starts at the alpha byte of the first pixel and steps one pixel (four bytes) at a time.
		for(int i = 3 ; i < width * length * 4; i+=4)//rgba
		{
			if(rgba[i] != 0)
			{
				// A pixel keeps its alpha only when all three colour bytes are at most 160. Fully
				// transparent pixels are never changed.
				if(isBlackColor(rgba[i-1], nValue) && 
				   isBlackColor(rgba[i-2], nValue) && 
				   isBlackColor(rgba[i-3], nValue))//black
				{
					continue;
				}
				else
				{
					rgba[i] = (byte) 255;
				}
			}
		}
		return rgba;
	}
	
	private boolean isBlackColor(byte color, int nValue)
	{
		// Java bytes are signed, so a value of -96 becomes 160 here and counts as black, while -1
		// becomes 255.
		int value = color;
		if (value < 0)
		{
			value += 256;
		}
		return value <= nValue;
	}
}
