/*
 * Lays out and draws a list of indicator icons as equal squares, each with its own texture and
 * alpha fade. Items are added, looked up and cleared under mSyncIndi. onPreDraw places each item
 * in a row or column starting at the view's top-left, starts any pending fade, and creates or
 * rebuilds textures kept in mTextureMap by item index. onDraw then draws each visible item from
 * one shared square vertex buffer translated to the item's center, using the accent color when it
 * is enabled and selected and white otherwise. onUnbind and deleteAllTexture delete the mapped
 * textures; onUnbind also drops the items.
 */
package com.lge.camera.gl.component.indicator;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.AlphaAni;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.gl.utils.animator.AniInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Row of indicator icons
 */

public class GLIndicator extends GLViewBase {

    /**
     * Shared by every item; only slot 3 (alpha) is overwritten per item just before upload.
     */
    private final float[] mDefaultColor = {1f, 1f, 1f, 1f};
    /**
     * Accent RGBA from the activity context; its alpha slot is likewise rewritten per item.
     */
    private final float[] mAccentColor;


    private ArrayList<GLIndicatorItem> mIndiList = new ArrayList<GLIndicatorItem>();
    /**
     * Texture ids keyed by GLIndicatorItem.getIdx(), not resId, so items with the same index share
     * one entry.
     */
    private HashMap<Integer, Integer> mTextureMap = new HashMap<Integer, Integer>();

    /**
     * Guards mIndiList between add/get/removeAll and the pre-draw and draw loops.
     */
    private Object mSyncIndi = new Object();

    public GLIndicator(GLViewBaseInf p) {
        super(p);
        mAccentColor = CameraGLUtils.getAccentColorForGL(p.getSCInf().getActCtx());
    }

    @Override
    public void onInitialize() {
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);

        super.onInitialize();
    }

    @Override
    public void onPreDraw(AniInfo info) {
        super.onPreDraw(info);
        synchronized (mSyncIndi) {
            for (int idx = 0; idx < mIndiList.size(); idx++) {
                GLIndicatorItem i = mIndiList.get(idx);

                // Each item is a square as wide as the view, and item idx is offset by
                // idx*(width+gap). For example, width 40 and gap 8 put idx 2 at 96: left+96 in
                // swivel state, top-96 otherwise.
                final float ww = mMyPosition.width;
                float top, left;

                // Lay items out horizontally in swivel state, vertically otherwise
                if (mInf.getSCInf().isSwivelState()) {
                    top = mMyPosition.top;
                    left = mMyPosition.left + (idx * ww) + (idx * i.gap());
                } else {
                    left = mMyPosition.left;
                    top = mMyPosition.top - (idx * ww) - (idx * i.gap());
                }

                i.setPosition(left, top, ww, ww);

                // True when a texture already exists for this index.
                boolean needUpdateTexture = mTextureMap.containsKey(i.getIdx());

                // A queued fade is started once over 300 and then cleared so the next frame does
                // not restart it.
                if (i.getAniType().getVal() > AlphaAni.ALPHA_ANI.NONE.getVal()) {
                    i.mAlpha.start(i.getAniType(), 300);
                    i.resetAniType();
                }

                int texId;

                // A texture is built when the index has no map entry yet (passing 0) or when the
                // item was flagged by updateTexture (passing the existing id); a created item with
                // an entry is skipped.
                if (!i.isTextureCreated() || !needUpdateTexture) {
                    if (needUpdateTexture) {
                        texId = mTextureMap.get(i.getIdx());
                        mTextureMap.remove(i.getIdx());
                        texId = GLTextureUtils.makeVeoctorImageToTexture(mInf, i.getDrawableId(), texId);
                    } else {
                        texId = GLTextureUtils.makeVeoctorImageToTexture(mInf, i.getDrawableId(), 0);
                    }
                    mTextureMap.put(i.getIdx(), texId);
                    i.textureCreated();
                }
                // Keeps frames coming while any item's fade still has time left.
                mDurationForRendering = Math.max(mDurationForRendering, i.getRemainDur());
            }
        }
    }

    @Override
    protected void makeVertexBuffer() {
        // One square of side width centered on the origin, shared by all items; per-item placement
        // comes only from the translate matrix.
        float[] point = {mMyPosition.width * -0.5f, mMyPosition.width * 0.5f, 0.0f
            , mMyPosition.width * -0.5f, mMyPosition.width * -0.5f, 0.0f
            , mMyPosition.width * 0.5f, mMyPosition.width * -0.5f, 0.0f
            , mMyPosition.width * 0.5f, mMyPosition.width * 0.5f, 0.0f};
        if (mVertexBuffer == null) {
            mVertexBuffer = ByteBuffer
                .allocateDirect(CameraGLUtils.SQUARE_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        } else {
            // clear() resets position and limit so the put overwrites the old vertices in the same
            // direct buffer.
            mVertexBuffer.clear();
        }

        mVertexBuffer.put(point);
    }

    @Override
    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram prog, RenderProgramStencil renderProgramStencil) {
        if (!isVisible()) {
            return;
        }

        Matrix.setIdentityM(mRotateMatrix, 0);
        // setRotateM overwrites the whole matrix; one rotation is shared by every item.
        Matrix.setRotateM(mRotateMatrix, 0, zRotation, 0f, 0f, 1f);

        glUniformMatrix4fv(prog.uRotateMatrix, 1, false, mRotateMatrix, 0);
        glUniform1f(prog.uColorDecision, 1.0f);

        glUniform1f(prog.uMorphRatio, 0.0f);

        synchronized (mSyncIndi) {
            for (int idx = 0; idx < mIndiList.size(); idx++) {
                // If any buffer is missing, the whole draw is abandoned, including the blend reset
                // at the end of the loop.
                if (mVertexBuffer == null || mIndexBuffer == null || mTextureBuffer == null) {
                    return;
                }
                // Rewound for each item because each draw reads the buffers from their current
                // position.
                mVertexBuffer.position(0);
                mIndexBuffer.position(0);
                mTextureBuffer.position(0);

                GLIndicatorItem i = mIndiList.get(idx);

                // Blend mode 2 is used only while a visible item is fading, and mode 1 is restored
                // after each item.
                setBlendFuncForcely(i.isVisible() && i.mAlpha.drawing() ? 2 : 1);

                if (i.isVisible()) {

                    Matrix.setIdentityM(mTranslateMatrix, 0);
                    Matrix.setIdentityM(mScaleMatrix, 0);

                    glUniformMatrix4fv(prog.uVPMatrix, 1, false, vpMatrix, 0);

                    glActiveTexture(GLES20.GL_TEXTURE0);
                    glUniform1i(prog.uTexture, 0);
                    glBindTexture(GLES20.GL_TEXTURE_2D, mTextureMap.get(i.getIdx()));

                    // Once the fade is over, alpha is held at 1 and both the item's queued type
                    // and the animator's type return to NONE.
                    if (i.mAlpha.drawing()) {
                        i.mAlphaValue = i.mAlpha.getAlpha();
                    } else {
                        i.mAlphaValue = 1.0f;
                        i.resetAniType();
                        i.mAlpha.mAniType = AlphaAni.ALPHA_ANI.NONE;
                    }


                    // Disabled and unselected items both use white; only enabled and selected
                    // items use the accent color.
                    if (!i.isEnabled()) {
                        mDefaultColor[3] = i.mAlphaValue;
                        glVertexAttrib4fv(prog.aColor, mDefaultColor, 0);
                    } else if (i.isSelected()) {
                        mAccentColor[3] = i.mAlphaValue;
                        glVertexAttrib4fv(prog.aColor, mAccentColor, 0);
                    } else {
                        mDefaultColor[3] = i.mAlphaValue;
                        glVertexAttrib4fv(prog.aColor, mDefaultColor, 0);
                    }

                    Position pos = i.getPosition();

                    Matrix.translateM(mTranslateMatrix, 0, pos.centerX(), pos.centerY(), 0f);
                    // Scale stays 1 because the item size is already baked into the vertex buffer.
                    Matrix.scaleM(mScaleMatrix, 0, 1f, 1f, 1f);

                    glUniformMatrix4fv(prog.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
                    glUniformMatrix4fv(prog.uScaleMatrix, 1, false, mScaleMatrix, 0);

                    glVertexAttribPointer(prog.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
                    glEnableVertexAttribArray(prog.aCoord);

                    glVertexAttribPointer(prog.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
                    glEnableVertexAttribArray(prog.aTexCoord);

                    glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length,
                            GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);

                    glDisableVertexAttribArray(prog.aCoord);
                    glDisableVertexAttribArray(prog.aTexCoord);
                }

                setBlendFuncForcely(1);
            }
        }

    }

    /**
     * Appends without a duplicate check; draw order follows insertion order.
     */
    public void addItem(GLIndicatorItem item) {
        synchronized (mSyncIndi) {
            mIndiList.add(item);
        }
    }

    /**
     * Matches on resId and returns the first hit, or null when none matches.
     */
    public GLIndicatorItem getItem(int item) {
        synchronized (mSyncIndi) {
            for (GLIndicatorItem i : mIndiList) {
                if (i.getResId() == item) {
                    return i;
                }
            }
        }

        return null;
    }

    public void removeAll() {
        synchronized (mSyncIndi) {
            mIndiList.clear();
        }
    }

    /**
     * Only clears visibility; positions, textures and fades are kept.
     */
    public void hideAllItems() {
        for (GLIndicatorItem i : mIndiList) {
            i.setVisible(false);
        }
    }

    @Override
    public void onUnbind() {
        // Deletes every nonzero mapped texture, then empties both the map and the item list, so
        // items must be added again after a rebind.
        int texId;

        for (int id : mTextureMap.keySet()) {
            texId = mTextureMap.get(id);
            if (texId != 0) {
                glDeleteTextures(1, new int[]{texId}, 0);
            }
        }

        mTextureMap.clear();
        mIndiList.clear();
        super.onUnbind();
    }

    @Override
    public void deleteAllTexture() {
        // Items stay, but with the map emptied the next onPreDraw finds no entry for any index and
        // builds each texture again from 0.
        super.deleteAllTexture();
        int texId;
        for (int id : mTextureMap.keySet()) {
            texId = mTextureMap.get(id);
            if (texId != 0) {
                glDeleteTextures(1, new int[]{texId}, 0);
            }
        }
        mTextureMap.clear();
    }

    @Override
    public void onDebugDraw(DebugShader shader, float zRotation) {
        // Debug outline is drawn with zero rotation whatever zRotation is passed.
        super.onDebugDraw(shader, 0f);
    }
}
