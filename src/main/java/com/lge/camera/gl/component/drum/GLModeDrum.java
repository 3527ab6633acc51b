/*
 * Draws a horizontal strip of mode labels in GL and lets the user drag or tap to pick one. Items
 * sit edge to edge: the first is centred at mXTranslate and each later one starts at the right
 * edge of the one before, a chain rebuilt in onPreDraw when untouched and in onTouchEvent during a
 * drag. Selecting means shifting mXTranslate so the chosen item's centre lands on x = 0; touch
 * selections are reported through onModeSelected, while setCurrentMode only updates state. onDraw
 * binds each item's texture and draws its 22-vertex strip through shared buffers, tinting the
 * selected item with the accent color.
 */
package com.lge.camera.gl.component.drum;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.LinkedList;

public class GLModeDrum extends GLViewBase {

    /**
     * Centre x of the first item; every other item's position follows from it, so changing this
     * value scrolls the whole strip.
     */
    private float mXTranslate = 0.0f;
    private float[] mTouchedPoint = new float[2];
    private GLModeDrumInterface mDinf;
    private LinkedList<GLDrumItem> mGLDrumItemList;
    /**
     * Stays -1 until a mode is selected; otherwise an index into mGLDrumItemList.
     */
    private int mSelectedIndex = -1;
    private float mViewportHeight = 0.0f;
    private float mViewportWidth = 0.0f;
    private boolean mIsDrag = false;
    /**
     * Sum of absolute horizontal moves since ACTION_DOWN; once above 0.01 the gesture counts as a
     * drag rather than a tap.
     */
    private float xTransDelta = 0.0f;
    private float[] mDrumItemSelectedColor;

    public interface GLModeDrumInterface extends GLViewBaseInf {
        void onModeSelected(String mode);
    }

    public GLModeDrum(GLModeDrumInterface inf, float width, float height) {
        super(inf);
        mDinf = inf;
        mGLDrumItemList = new LinkedList<GLDrumItem>();
        mSelectedIndex = -1;
        mViewportHeight = height;
        mViewportWidth = width;
        mDrumItemSelectedColor = CameraGLUtils.getAccentColorForGL(mDinf.getSCInf().getActCtx());
    }

    @Override
    protected void makeVertexBuffer() {
        // 66 floats of 4 bytes, the size of one GLDrumItem vertex list; allocated once and
        // refilled for every item in onDraw.
        if (mVertexBuffer == null) {
            mVertexBuffer = ByteBuffer.allocateDirect(4 * (11 * 6))
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
    }

    @Override
    protected void makeTextureBuffer() {
        // 44 floats of 4 bytes, matching one item's texture list.
        if (mTextureBuffer == null) {
            mTextureBuffer = ByteBuffer.allocateDirect(4 * (11 * 4))
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
    }

    /**
     * Only stores the sizes; items already built keep their geometry because build() returns early
     * until checkrebuild() clears mIsBuilded.
     */
    public void setDatas(float width, float height) {
        mViewportHeight = height;
        mViewportWidth = width;
    }

    public void addMode(GLDrumItem item) {
        if (mGLDrumItemList != null) {

            mGLDrumItemList.add(item);
            item.build(mInf.getSCInf().getActCtx(), mViewportWidth, mViewportHeight, mMyPosition.height);
            // The first item is centred horizontally on 0 and vertically on this view's centre.
            if (mGLDrumItemList.size() == 1) {
                item.mItemPosition.moveByCenterPoint(0.0f, mMyPosition.centerY());
            } else {
                float newCenterX = mGLDrumItemList.getLast().mItemPosition.getRight() + item.mItemPosition.width / 2.0f;
                item.mItemPosition.moveByCenterPoint(newCenterX, mMyPosition.centerY());
            }
        }
    }

    /**
     * Replaces the whole list: clearDrumList deletes the old textures, then each item is built and
     * chained to its predecessor's right edge. Example: widths 0.6 and 0.4 put the first centre at
     * 0 (right edge 0.3) and the second at 0.3 + 0.2 = 0.5.
     */
    public void addDrumList(Collection<GLDrumItem> list) {

        clearDrumList();
        mGLDrumItemList.addAll(list);
        for (int i = 0; i < mGLDrumItemList.size(); i++) {
            GLDrumItem item = mGLDrumItemList.get(i);
            item.build(mInf.getSCInf().getActCtx(), mViewportWidth, mViewportHeight, mMyPosition.height);
            if (i == 0) {
                item.mItemPosition.moveByCenterPoint(0.0f, mMyPosition.centerY());
            } else {
                float newCenterX = mGLDrumItemList.get(i - 1).mItemPosition.getRight() + item.mItemPosition.width / 2.0f;
                item.mItemPosition.moveByCenterPoint(newCenterX, mMyPosition.centerY());
            }
        }


    }

    /**
     * Deletes each item's cached texture before the items are removed from the list.
     */
    public void clearDrumList() {

        if (mGLDrumItemList != null) {
            for (GLDrumItem item : mGLDrumItemList) {
                item.mDrumItemCache.deleteTexture();
            }
            mGLDrumItemList.clear();
        }
    }

    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        for (int i = 0; i < mGLDrumItemList.size(); ++i) {
            GLDrumItem childItem = mGLDrumItemList.get(i);
            childItem.mDrumItemCache.buildTexture();
            // While touched, ACTION_MOVE lays items out itself; otherwise the chain is rebuilt
            // from mXTranslate so shifts made by setCurrentMode or by snapping on release show up.
            if (!mIsTouched) {
                if (i == 0) {
                    childItem.mItemPosition.moveByCenterPoint(mXTranslate, mMyPosition.centerY());
                } else {
                    float newCenterX = mGLDrumItemList.get(i - 1).mItemPosition.getRight() + childItem.mItemPosition.width / 2.0f;
                    childItem.mItemPosition.moveByCenterPoint(newCenterX, mMyPosition.centerY());
                }
            }
        }
        // onDraw rotates these by 0 degrees and scales by 1, so rotation and scale stay identity
        // and only the per-item translation moves the meshes.
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);
    }

    @Override
    public void onDraw(float[] mvpMatrix, float zRotation, RenderProgram program, RenderProgramStencil programStencil) {
        if (!isVisible()) {
            return;
        }
        Matrix.rotateM(mRotateMatrix, 0, 0.0f, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(mScaleMatrix, 0, 1.0f, 1.0f, 1.0f);
        glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);
        glUniformMatrix4fv(program.uVPMatrix, 1, false, mvpMatrix, 0);
        glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);

        glUniform1f(program.uColorDecision, 1.0f);
        glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);
        glUniform1f(program.uMorphRatio, 0.0f);
        for (int i = 0; i < mGLDrumItemList.size(); ++i) {
            Matrix.setIdentityM(mTranslateMatrix, 0);
            GLDrumItem childItem = mGLDrumItemList.get(i);
            // Vertices are centred on the origin, so translating by the item's centre x and the
            // view's centre y places the label.
            Matrix.translateM(mTranslateMatrix, 0, childItem.mItemPosition.centerX(), mMyPosition.centerY(), 0.0f);
            glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);

            glActiveTexture(GLES20.GL_TEXTURE0);
            glUniform1i(program.uTexture, 0);
            glBindTexture(GLES20.GL_TEXTURE_2D, childItem.mDrumItemCache.mTextureHandle);
            // The accent color marks the selection only while no touch is in progress; during a
            // drag every item uses mViewTintColor.
            if (i == mSelectedIndex && !mIsTouched) {
                glVertexAttrib4fv(program.aColor, mDrumItemSelectedColor, 0);
            } else {
                glVertexAttrib4fv(program.aColor, mViewTintColor, 0);
            }
            // All items share these buffers, so each is refilled here: clear restores the full
            // limit before put, and position 0 afterwards lets GL read from the start.
            mVertexBuffer.position(0);
            mVertexBuffer.clear();
            mVertexBuffer.put(childItem.mVertexList);
            mVertexBuffer.position(0);
            mTextureBuffer.position(0);
            mTextureBuffer.clear();
            mTextureBuffer.put(childItem.mTextureList);
            mTextureBuffer.position(0);
            glVertexAttribPointer(program.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
            glEnableVertexAttribArray(program.aCoord);
            glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
            glEnableVertexAttribArray(program.aTexCoord);
            // 22 vertices are the 11 columns of two, giving 20 triangles across the label.
            glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 22);

            glDisableVertexAttribArray(program.aCoord);
            glDisableVertexAttribArray(program.aTexCoord);
        }

    }

    @Override
    public void onDebugDraw(DebugShader debugShader, float zRotation) {
        if (!isVisible()) {
            return;
        }
        for (int i = 0; i < mGLDrumItemList.size(); ++i) {
            debugShader.drawViewBound(mGLDrumItemList.get(i).mItemPosition, 0.0f);
        }
        super.onDebugDraw(debugShader, 0.0f);
    }

    /**
     * If the first item with an equal mode string is not already selected, its centre is
     * subtracted from mXTranslate so the next onPreDraw centres it on 0; a centre of 0.8 with
     * mXTranslate 0 gives -0.8. No listener is called, and an unknown mode changes nothing.
     */
    public void setCurrentMode(String modeString) {
        for (int i = 0; i < mGLDrumItemList.size(); ++i) {
            GLDrumItem childitem = mGLDrumItemList.get(i);
            if (childitem.getModeString().equals(modeString)) {
                if (i == mSelectedIndex) {
                    return;
                }
                mSelectedIndex = i;
                mXTranslate += -childitem.mItemPosition.centerX();
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, float[] point) {
        if (!mIsEnabled || !isVisible()) {
            return false;
        }
        boolean consumed = false;
        switch (event.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A touch starts only inside this view's bounds, and drag tracking is reset for
                // the new gesture.
                if (mMyPosition.contains(point[0], point[1])) {
                    mIsTouched = true;
                    mTouchedPoint[0] = point[0];
                    mTouchedPoint[1] = point[1];
                    consumed = true;
                    xTransDelta = 0.0f;
                    mIsDrag = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsTouched) {
                    break;
                }
                consumed = true;
                // Delta since the previous event, because mTouchedPoint is updated after each
                // move; adding it keeps the strip under the finger.
                float xTrans = point[0] - mTouchedPoint[0];
                xTransDelta += Math.abs(xTrans);
                if (xTransDelta > 0.01f) {
                    mIsDrag = true;
                }
                mXTranslate += xTrans;
                mTouchedPoint[0] = point[0];
                mTouchedPoint[1] = point[1];

                // Layout is redone right here because onPreDraw skips it while mIsTouched is set.
                for (int i = 0; i < mGLDrumItemList.size(); ++i) {
                    GLDrumItem childItem = mGLDrumItemList.get(i);

                    if (i == 0) {
                        childItem.mItemPosition.moveByCenterPoint(mXTranslate, mMyPosition.centerY());
                    } else {
                        float newCenterX = mGLDrumItemList.get(i - 1).mItemPosition.getRight() + childItem.mItemPosition.width / 2.0f;
                        childItem.mItemPosition.moveByCenterPoint(newCenterX, mMyPosition.centerY());
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                if (mIsTouched) {
                    consumed = true;

                    if (mIsDrag) {

                        int index = 0;
                        // After a drag, the item covering x = 0 at the view's centre height is
                        // snapped to the centre by subtracting its centre x.
                        for (index = 0; index < mGLDrumItemList.size(); ++index) {
                            GLDrumItem childItem = mGLDrumItemList.get(index);
                            if (childItem.mItemPosition.contains(0.0f, mMyPosition.centerY())) {
                                mXTranslate -= childItem.mItemPosition.centerX();
                                break;
                            }
                        }
                        // no item covers the center
                        if (index == mGLDrumItemList.size()) {
                            index = -1;
                        }
                        // If the last item's centre lies left of 0, the strip was dragged past its
                        // end and the last item is centred; if the first item's centre lies right
                        // of 0, resetting mXTranslate to 0 centres the first item.
                        if (index == -1) {
                            if (mGLDrumItemList.getLast().mItemPosition.centerX() < 0.0f) {
                                mXTranslate -= (mGLDrumItemList.getLast().mItemPosition.centerX());
                                index = mGLDrumItemList.size() - 1;
                            } else if (mGLDrumItemList.getFirst().mItemPosition.centerX() > 0.0f) {
                                mXTranslate = 0.0f;
                                index = 0;
                            }
                        }
                        // After a drag the listener hears only a change of selection.
                        if (index != mSelectedIndex) {
                            mSelectedIndex = index;
                            mDinf.onModeSelected(mGLDrumItemList.get(index).getModeString());
                        }
                    } else {
                        // A tap selects and centres the item under the touch point and always
                        // notifies the listener, even for the item already selected.
                        for (int i = 0; i < mGLDrumItemList.size(); ++i) {
                            GLDrumItem childItem = mGLDrumItemList.get(i);
                            if (childItem.mItemPosition.contains(point[0], point[1])) {
                                mSelectedIndex = i;
                                mXTranslate -= childItem.mItemPosition.centerX();
                                mDinf.onModeSelected(childItem.getModeString());
                                break;
                            }
                        }
                    }
                }
                // Cleared on every ACTION_UP, even when the touch began outside, so onPreDraw
                // resumes layout from mXTranslate.
                mIsTouched = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsTouched = false;
                break;
        }

        return consumed;
    }


    /**
     * Deletes every item's texture and drops both buffers, whose null checks in makeVertexBuffer
     * and makeTextureBuffer then allow fresh allocation; mIsInitialized is cleared too.
     */
    @Override
    public void onUnbind() {
        for (GLDrumItem item : mGLDrumItemList) {
            item.mDrumItemCache.deleteTexture();
        }
        if (mVertexBuffer != null) {
            mVertexBuffer.clear();
            mVertexBuffer.compact();
            mVertexBuffer = null;
        }
        if (mTextureBuffer != null) {
            mTextureBuffer.clear();
            mTextureBuffer.compact();
            mTextureBuffer = null;
        }
        mIsInitialized = false;
        mPosParam.clearRule();
    }

}
