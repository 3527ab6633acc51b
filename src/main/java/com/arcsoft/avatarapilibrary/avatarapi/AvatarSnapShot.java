/*
 * Reads back the pixels that the avatar renderer has drawn into the current EGL surface and hands
 * them to a caller's callback. doSnapshot checks its inputs and then calls drawToFramebuffer2.
 * That method takes the viewport from LGAvatarAPI, reads that rectangle with glReadPixels into a
 * new direct buffer kept in mResultByteBuffer, and the buffer then goes to the callback. A GL
 * context must be current on the calling thread, because the read targets whatever surface is
 * bound.
 */
package com.arcsoft.avatarapilibrary.avatarapi;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import com.arcsoft.sdk.gl.FBOUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AvatarSnapShot {
    private com.arcsoft.avatarapilibrary.avatarapi.LGAvatarAPI mAvatar;
    private FBOUtil mFbo;

    private static final String TAG = "ArcSoft_" + AvatarSnapShot.class.getSimpleName();
    private com.arcsoft.avatarapilibrary.avatarapi.LogUtil logUtil = new LogUtil(TAG);

    /**
     * Replaced with a freshly allocated direct buffer on each capture, so a buffer already handed
     * to a callback is not refilled by a later snapshot.
     */
    ByteBuffer mResultByteBuffer = null;

    public interface AvatarCaptureCallback{
        void onCaptureResult(ByteBuffer byteBuffer);
    }

    public AvatarSnapShot(LGAvatarAPI api){
        mAvatar = api;
        mFbo = new FBOUtil();
    }

    /**
     * Returns 5 without an avatar and 2 for a non-positive size or a missing callback; otherwise
     * the callback runs synchronously and 0 is returned. The read size comes from the avatar
     * viewport, not from width and height.
     */
    public int doSnapshot(int width, int height, AvatarCaptureCallback callback){
        if(mAvatar==null){
            Log.e(TAG,"initFramebuffer input error, mAvatar = null");
            return 5;
        }

        if(width<=0 || height<=0 || callback==null){
            return 2;
        }

        drawToFramebuffer2(width, height);
        callback.onCaptureResult(mResultByteBuffer);

        return 0;
    }

    private void drawToFramebuffer(int width, int height) {
        int[] vt = new int[4];
        GLES30.glViewport(0, 0, width, height);
        mAvatar.startRender(true);
        GLES30.glFinish();
        mResultByteBuffer = ByteBuffer.allocateDirect(width * height * 4);
        mResultByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        GLES30.glReadPixels(0, 0, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, mResultByteBuffer);
        GLES30.glViewport(vt[0], vt[1], vt[2], vt[3]);
    }

    private void drawToFramebuffer2(int width, int height) {
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLSurface surface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        int[] sfaceW = new int[1];
        int[] sffaceH = new int[1];
        // The surface size is only logged; the readback rectangle is the viewport filled in by
        // getViewport.
        EGL14.eglQuerySurface(display,surface, EGL14.EGL_WIDTH,sfaceW,0);
        EGL14.eglQuerySurface(display,surface, EGL14.EGL_HEIGHT,sffaceH,0);

        int vt[] = new int[4];
        mAvatar.getViewport(vt);
        logUtil.d("drawToFramebuffer2 sfaceW=" + sfaceW[0] + ",sffaceH=" + sffaceH[0]);
        logUtil.d("drawToFramebuffer2 viewports=["+vt[0]+","+vt[1]+","+vt[2]+","+vt[3]);

        // read back the current viewport area of the bound surface
        mResultByteBuffer = ByteBuffer.allocateDirect(vt[2] * vt[3] * 4);
        mResultByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Four bytes per RGBA pixel, so a 100x50 viewport needs 100*50*4 = 20000 bytes; rows
        // arrive bottom-up because GL's origin is the lower-left corner.
        GLES20.glReadPixels(vt[0], vt[1], vt[2], vt[3], GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, mResultByteBuffer);
    }

}
