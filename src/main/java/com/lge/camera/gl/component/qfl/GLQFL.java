/*
 * Lays out and draws a horizontal row of quick-function item buttons with OpenGL and animates the
 * row whenever its item set changes. Each frame, onPreDraw spaces the current items evenly across
 * the drawn width and creates any missing textures, then onDraw renders each item as one textured
 * square using that item's alpha, scale and translate-X animators. changeModeAnimation works on
 * the previous items stored by setPreItemList and the new ones stored by setItemList: it pairs
 * them up to slide, fades unmatched new items in and leftover previous items out. While outgoing
 * items remain, both sets are drawn from mAllList. Most public methods lock the instance, and
 * texture lookup or creation also locks mSyncTex.
 */
package com.lge.camera.gl.component.qfl;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.gl.UIGLSurfaceView;
import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.gl.utils.animator.GLAnimatorUtil;
import com.lge.camera.ui.qfl.QFLUtil;
import com.lge.camera.util.CamLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GLQFL extends GLViewBase {
    /**
     * Duration passed to the alpha animators started by showByMagnet.
     */
    public static final int QFL_MOVE_DUR = 160;

    /**
     * Items currently laid out; an item's index here is its slot, counted left to right.
     */
    private Vector<GLQFLItem> mCurrItemList = new Vector<GLQFLItem>();
    /**
     * Current items followed by outgoing previous items; rebuilt only while mPreItemMap is
     * non-empty and cleared once the last outgoing item finishes its fade-out.
     */
    private Vector<GLQFLItem> mAllList = new Vector<GLQFLItem>();
    /**
     * Previous items keyed by QFL type. An entry is removed when it is paired with a new item or
     * when its fade-out scale animation ends, and the draw paths use mAllList while any entry
     * remains.
     */
    private HashMap<Integer, GLQFLItem> mPreItemMap = new HashMap<Integer, GLQFLItem>();

    /**
     * Alpha component is overwritten with each item's current alpha in onDraw before upload.
     */
    private final float[] mDefaultColor = new float[]{1f, 1f, 1f, 1f};
    /**
     * Shared array whose alpha slot onDraw overwrites per item, like mDefaultColor.
     */
    private final float[] mAccentColor;
    private Interpolator mInterpolator = new DecelerateInterpolator(1.5f);
    /**
     * Growth of the drawn width per timestamp tick during the expand effect, set in setPosParam as
     * screen width / 150; for example a 1440-wide screen gives 9.6, so full width is reached after
     * about 150 ticks.
     */
    private float mWidthPerMillis = 0f;
    /**
     * While true, onPreDraw widens mViewDrawWidth each frame and resets this flag once the width
     * reaches the screen width.
     */
    private boolean mExpandEffectOn = false;
    /**
     * Width the items are spread over; equals the view width except while the expand effect runs.
     */
    private float mViewDrawWidth = 0f;
    /**
     * Timestamp of the previous expand step, used to compute the elapsed ticks.
     */
    private long mBefore = 0;
    public static final int QFL_REC_HIDE_DUR = 300;
    public static final int QFL_MODE_CHANGE_ANI_DUR = 500;

    /**
     * Side of each item's square; stays 0 until setBtnSize is called, and is subtracted from the
     * draw width when spacing items.
     */
    private float mBtnSize = 0f;
    /**
     * Guards the shared QFL texture table between texture creation in layout and texture binding
     * in the draw paths.
     */
    private Object mSyncTex = new Object();

    public void setBtnSize(float btnSize) {
        mBtnSize = btnSize;
    }

    /**
     * Distance between neighbouring item centres, set by calculateFirstPosDelta.
     */
    private float mDelta = 0f;
    /**
     * Centre X of the first item's slot, set by calculateFirstPosDelta.
     */
    private float mFirstPos = 0f;

    public GLQFL(GLViewBaseInf inf) {
        super(inf);
        // The accent colour is read once here from the activity context; later theme changes are
        // not picked up.
        mAccentColor = CameraGLUtils.getAccentColorForGL(inf.getSCInf().getActCtx());
    }

    @Override
    public void onInitialize() {
        // Matrices are reset to identity before the base initialisation runs.
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        super.onInitialize();
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
    }

    @Override
    public synchronized void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);

        // With no items the frame ends here, before the rendering duration, draw width and
        // positions are updated.
        if (mCurrItemList.size() == 0) {
            return;
        }
        // mDurationForRendering only grows here: it becomes the largest item animation duration,
        // so rendering continues while any item animates.
        long aniDur = 0;
        for (int i = 0; i < mCurrItemList.size(); i++) {
            GLQFLItem item = mCurrItemList.get(i);
            aniDur = Math.max(mDurationForRendering, item.getAniDur());
            mDurationForRendering = aniDur;
        }

        if (mExpandEffectOn) {
            long currTime = UIGLSurfaceView.sTIME_STAMP;
            long delta = currTime - mBefore;
            mBefore = currTime;
            // Width advances by elapsed ticks times mWidthPerMillis but is clamped to the screen
            // width; e.g. 16 ticks at 9.6 adds 153.6.
            mViewDrawWidth = Math.min(mViewDrawWidth + (delta * mWidthPerMillis), mInf.getSCInf().getGLCtx()
                    .getScreenBound().width);
            if (mViewDrawWidth >= mInf.getSCInf().getGLCtx().getScreenBound().width) {
                mExpandEffectOn = false;
            }
        } else {
            mViewDrawWidth = mMyPosition.width;
        }

        // Spacing and first position must be known before calculateItemsPos uses them.
        calculateFirstPosDelta();

        for (int i = 0; i < mCurrItemList.size(); i++) {
            GLQFLItem item = mCurrItemList.get(i);
            calculateItemsPos(item, i);
        }
    }

    /**
     * Spacing spreads n items over the draw width less one button; e.g. width 600, button 120 and
     * 5 items give delta (600-120)/4 = 120. With a single item delta is 0.
     */
    private void calculateFirstPosDelta() {
        mDelta = (mCurrItemList.size() > 1) ? (mViewDrawWidth - mBtnSize) / (mCurrItemList.size() - 1) : 0f;
        // Right-aligned rows end at the right edge: with right 1000, height 120 and the delta
        // above, first = 1000-120-480+60 = 460, so the last centre is 940 = right - height/2.
        if (getPosParam().hasRule(GLPosParam.ALIGN.PARENT_RIGHT)) {
            mFirstPos = mMyPosition.getRight() - mMyPosition.height - ((mCurrItemList.size() - 1) * mDelta)
                    + (mMyPosition.height / 2f);
        } else {
            // Left-aligned rows start half a view height in from the left edge.
            mFirstPos = mMyPosition.left + (mMyPosition.height / 2f);
        }
    }

    private void calculateItemsPos(GLQFLItem item, int index) {
        // The item's left edge is its slot centre minus half the view height; its size is mBtnSize
        // in both directions.
        float left = mFirstPos + index * mDelta - (mMyPosition.height / 2f);
        float top = mMyPosition.top;
        item.setPosition(left, top, mBtnSize, mBtnSize);
        synchronized (mSyncTex) {
            try {
                // A texture is made only when the resource id is positive and the GL context has
                // no handle for it yet (-1). Handles are cached per resource id, so items sharing
                // a resource share one texture.
                if (mInf.getSCInf().getGLCtx().getQFLTextureHandle(item.mResId) == -1 && item.mResId > 0) {
                    int videcTextureId = GLTextureUtils.makeVeoctorImageToTexture(mInf, item.mResId, 0);
                    // A returned id of 0 means creation failed; nothing is cached, so creation is
                    // retried on the next layout pass.
                    if (videcTextureId != 0) {
                        mInf.getSCInf().getGLCtx().addQFLTexture(item.mResId, videcTextureId);
                    } else {
                        CamLog.d("CameraApp", "can not make vector image : " + item.getQFLType());
                    }
                } else if (item.mResId <= 0) {
                    CamLog.d("CameraApp", "not defined resource id : " + item.getQFLType());
                }
            } catch (Resources.NotFoundException e) {
                CamLog.i("CameraApp", "Resources NotFoundException " + item.getQFLType());
            }
        }
    }

    /**
     * checkZeroOnly forces blend type 1; otherwise type 2 is chosen when the view tint alpha or
     * the item alpha is not exactly 1, or when the item or the view is disabled, and in every
     * other case the parent's type is used.
     */
    protected void setBlendFunc(GLQFLItem item, float alpha, boolean checkZeroOnly) {
        int blendFuncType = getParentBlendFuncType();
        if (checkZeroOnly) {
            blendFuncType = 1;
        } else {
            if (Float.compare(mViewTintColor[3], 1f) != 0 || Float.compare(alpha, 1f) != 0 || !item.mIsEnabled
                    || !mIsEnabled) {
                blendFuncType = 2;
            }
        }
        setBlendFuncForcely(blendFuncType);
    }

    @Override
    public synchronized void onDraw(float[] parentVPMatrix, final float parentRotateDegree, RenderProgram prog,
                                    RenderProgramStencil progStencil) {

        if (!isVisible()) {
            return;
        }

        // While previous items are still fading out, the outgoing items are drawn together with
        // the current ones.
        final Vector<GLQFLItem> list = (mPreItemMap.size() > 0) ? mAllList : mCurrItemList;
        if (list.size() == 0) {
            return;
        }

        // The view-projection matrix is shared, so it is uploaded once for all items.
        glUniformMatrix4fv(prog.uVPMatrix, 1, false, parentVPMatrix, 0);

        for (int i = 0; i < list.size(); i++) {
            // The attribute pointers read from the buffers' current positions, so each buffer is
            // rewound before every item.
            mVertexBuffer.position(0);
            mIndexBuffer.position(0);
            mTextureBuffer.position(0);
            GLQFLItem item = list.get(i);
            GLAnimator alphaAni = item.getAnimatorMap().get(GLAnimatorCreator.TYPE.ALPHA);
            float alphaVal = GLAnimatorUtil.getCurrValue(alphaAni, GLAnimatorCreator.TYPE.ALPHA);

            setBlendFunc(item, alphaVal, false);

            // set Rotate Matrix
            Matrix.setIdentityM(mRotateMatrix, 0);

            // rotation
            final float rot = (parentRotateDegree + item.getRotDegree()) % 360.0f;
            // The item's own rotation is added to the parent's and wrapped to below 360 degrees;
            // e.g. 270 + 180 gives 90.
            Matrix.setRotateM(mRotateMatrix, 0, rot, 0.0f, 0.0f, 1.0f);

            GLAnimator xAni = item.getAnimatorMap().get(GLAnimatorCreator.TYPE.TRANSLATE_X);
            // Called before the position's centre is read, so the translate matrix follows the
            // running translate-X animator.
            GLAnimatorUtil.moveByCenterPoint(xAni, GLAnimatorCreator.TYPE.TRANSLATE_X,
                    item.getOriginalPosition());
            Matrix.setIdentityM(mTranslateMatrix, 0);
            Matrix.setIdentityM(mScaleMatrix, 0);
            Matrix.translateM(mTranslateMatrix, 0, item.getOriginalPosition().centerX(),
                    item.getOriginalPosition().centerY(), 0);
            // Any remaining translate or scale time keeps the view rendering until that animation
            // completes.
            long dur = (xAni != null) ? xAni.getRemainDur() : 0;
            mDurationForRendering = Math.max(mDurationForRendering, dur);

            GLAnimator scaleAni = item.getAnimatorMap().get(GLAnimatorCreator.TYPE.SCALE);
            float scaleVal = GLAnimatorUtil.getCurrValue(scaleAni, GLAnimatorCreator.TYPE.SCALE);

            // A running scale animator decides the scale; otherwise it is 1 plus the item's own
            // scale offset.
            if (scaleAni != null) {
                Matrix.scaleM(mScaleMatrix, 0, scaleVal, scaleVal, 1f);
            } else {
                Matrix.scaleM(mScaleMatrix, 0, 1f + item.getScale(), 1f + item.getScale(), 1f);
            }

            dur = (scaleAni != null) ? scaleAni.getRemainDur() : 0;
            mDurationForRendering = Math.max(mDurationForRendering, dur);

            glUniformMatrix4fv(prog.uRotateMatrix, 1, false, mRotateMatrix, 0);
            glUniformMatrix4fv(prog.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
            glUniformMatrix4fv(prog.uScaleMatrix, 1, false, mScaleMatrix, 0);
            glUniform1f(prog.uColorDecision, 1.0f);
            glUniform1fv(prog.uAfterEffectArray, 6, mAfterEffectArray, 0);
            glUniform1f(prog.uMorphRatio, 0);

            glActiveTexture(GLES20.GL_TEXTURE0);
            glUniform1i(prog.uTexture, 0);

            synchronized (mSyncTex) {
                glBindTexture(GLES20.GL_TEXTURE_2D, mInf.getSCInf().getGLCtx().getQFLTextureHandle(item.mResId));
            }

            // Disabled view or disabled item draws in the disable colour with no alpha applied;
            // only enabled items carry their current alpha.
            if (!mIsEnabled) {
                glVertexAttrib4fv(prog.aColor, mDisableColor, 0);
            } else if (!item.isEnabled()) {
                glVertexAttrib4fv(prog.aColor, mDisableColor, 0);
            } else if (item.drawWithAccentColor()) {
                mAccentColor[3] = alphaVal;
                glVertexAttrib4fv(prog.aColor, mAccentColor, 0);
            } else {
                mDefaultColor[3] = alphaVal;
                glVertexAttrib4fv(prog.aColor, mDefaultColor, 0);
            }

            if (FunctionProperties.isSupportedLottie() && item.hasLottieAnimation()) {
                // For a hidden item with a Lottie animation, rendering is kept alive for the
                // remaining scale time (or QFL_REC_HIDE_DUR) until its Lottie drawing starts; from
                // then on the quad is skipped after restoring the blend type.
                if (!item.isVisible()) {
                    if (!item.isAnimDrawingStarted()) {
                        mDurationForRendering = Math.max(mDurationForRendering, (scaleAni != null) ? scaleAni.getRemainDur() : QFL_REC_HIDE_DUR);
                    }else {
                        setBlendFunc(item, 0f, true);
                        continue;
                    }
                }
            }
            glVertexAttribPointer(prog.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
            glEnableVertexAttribArray(prog.aCoord);

            glVertexAttribPointer(prog.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
            glEnableVertexAttribArray(prog.aTexCoord);

            glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES20.GL_UNSIGNED_SHORT,
                    mIndexBuffer);

            glDisableVertexAttribArray(prog.aCoord);
            glDisableVertexAttribArray(prog.aTexCoord);

            // Blend type 1 is restored after each item so the next item or view starts from a
            // known blend state.
            setBlendFunc(item, 0f, true);
        }
    }

    @Override
    protected void makeVertexBuffer() {
        // A square one view height wide, centred on the origin; the translate and scale matrices
        // place and size it per item.
        float vertices[] = {
                mMyPosition.height * -0.5f, mMyPosition.height * 0.5f, 0.0f,
                mMyPosition.height * -0.5f, mMyPosition.height * -0.5f, 0.0f,
                mMyPosition.height * 0.5f, mMyPosition.height * -0.5f, 0.0f,
                mMyPosition.height * 0.5f, mMyPosition.height * 0.5f, 0.0f
        };

        if (mVertexBuffer == null) {
            // Sized from SQUARE_VERTICES at 4 bytes per float and reused afterwards; the draw
            // paths rewind it, since the put leaves its position at the end.
            mVertexBuffer = ByteBuffer.allocateDirect(CameraGLUtils.SQUARE_VERTICES.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();

        } else {
            mVertexBuffer.clear();
        }

        mVertexBuffer.put(vertices);
    }

    @Override
    public void setPosParam(GLPosParam posParam) {
        super.setPosParam(posParam);

        // The expand rate is derived from the screen width, so the expand effect takes the same
        // time on any screen size.
        mWidthPerMillis = (float) mInf.getSCInf().getGLCtx().getScreenBound().width / 150f;

        // The hover highlight texture is a square whose side is the layout height.
        makeHoverTexture(mPosParam.mHeight, mPosParam.mHeight);
        // Re-registers each current item's accessibility node for the new layout.
        setContentsDescription(-1, null);
    }

    /**
     * A null list keeps the current items; otherwise the old items are unbound and cleared before
     * the new ones are added in order.
     */
    public synchronized void setItemList(List<GLQFLItem> list) {
        if (list == null) {
            return;
        }

        resetItems();

        if (list != null) {
            mCurrItemList.addAll(list);
        }
    }

    /**
     * Every item with the matching type is updated, so duplicate types all change together.
     */
    public synchronized void setEnabled(int qflType, boolean enable) {
        if (mCurrItemList != null) {
            for (int i = 0; i < mCurrItemList.size(); i++) {
                GLQFLItem item = mCurrItemList.get(i);
                if (qflType == item.getQFLType()) {
                    item.setEnabled(enable);
                }
            }
        }
    }

    public synchronized void updateQFL(int qflType, int qflIconType) {
        if (mCurrItemList != null) {
            for (int i = 0; i < mCurrItemList.size(); i++) {
                GLQFLItem item = mCurrItemList.get(i);
                if (qflType == item.getQFLType()) {
                    item.updateIconIdx(qflIconType);
                }
            }
        }
    }

    /**
     * Same matching as updateQFL, but the icon change goes through the item's animated update.
     */
    public synchronized void updateQFLWithAni(int qflType, int qflIconType) {
        if (mCurrItemList != null) {
            for (int i = 0; i < mCurrItemList.size(); i++) {
                GLQFLItem item = mCurrItemList.get(i);
                if (qflType == item.getQFLType()) {
                    item.updateIconIdxWithAni(qflIconType);
                }
            }
        }
    }

    public synchronized void updateQFL(int qflType) {
        if (mCurrItemList != null) {
            for (int i = 0; i < mCurrItemList.size(); i++) {
                GLQFLItem item = mCurrItemList.get(i);
                if (qflType == item.getQFLType()) {
                    item.update();
                }
            }
        }
    }

    public synchronized void updateQFLAll() {
        if (mCurrItemList != null) {
            for (int i = 0; i < mCurrItemList.size(); i++) {
                GLQFLItem item = mCurrItemList.get(i);
                item.update();
            }
        }
    }

    /**
     * Only the first item is checked, and a row of one item never counts as an expanded sub list.
     */
    public synchronized boolean isSubListExpanded() {
        if (mCurrItemList == null || mCurrItemList.size() <= 1) {
            return false;
        }
        return mCurrItemList.get(0).mExpand == GLQFLItem.EXPAND.SUB;
    }

    public synchronized boolean isSubListExpanded(int parentType) {
        if (mCurrItemList == null || mCurrItemList.size() <= 1) {
            return false;
        }
        GLQFLItem item = mCurrItemList.get(0);
        // Also requires the first item's group type to equal parentType.
        return item.mGroupType == parentType && item.mExpand == GLQFLItem.EXPAND.SUB;
    }

    /**
     * Returns the internal vector itself, so changes made through it affect what is laid out and
     * drawn.
     */
    public synchronized Vector<GLQFLItem> getQFLItem() {
        return mCurrItemList;
    }

    /**
     * First item of the given type, or null when none matches.
     */
    public synchronized GLQFLItem getQFLItem(int type) {
        for (GLQFLItem item : mCurrItemList) {
            if (item.getQFLType() == type) {
                return item;
            }
        }
        return null;
    }

    public synchronized HashMap<Integer, GLQFLItem> getPreItemList() {
        return mPreItemMap;
    }

    /**
     * Replaces the stored previous items; for duplicate types the later list entry overwrites the
     * earlier one.
     */
    public synchronized void setPreItemList(List<GLQFLItem> preItemList) {
        if (mPreItemMap == null) {
            return;
        }

        if (mPreItemMap.size() > 0) {
            mPreItemMap.clear();
        }

        for (int i = 0; i < preItemList.size(); i++) {
            GLQFLItem item = preItemList.get(i);
            mPreItemMap.put(item.getQFLType(), item);
        }
    }

    public synchronized void resetPreItemList() {
        if (mPreItemMap == null) {
            return;
        }

        if (mPreItemMap.size() > 0) {
            mPreItemMap.clear();
        }

    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event, float[] coords) {
        // A disabled view consumes every touch without passing it to the items.
        if (!mIsEnabled) {
            return true;
        }

        boolean response = false;
        for (GLQFLItem item : mCurrItemList) {
            // The non-short-circuit OR hands the event to every item, and the result is true if
            // any item handled it.
            response |= item.onTouchEvent(event, coords);
        }
        return response;
    }

    @Override
    public void onDebugDraw(DebugShader prog, final float rotateDegree) {
        // Debug outline is always drawn without rotation.
        super.onDebugDraw(prog, 0.0f);
    }

    @Override
    public synchronized void onHoverDraw(float[] parentVPMatrix, float parentRotateDegree, RenderProgram prog,
                                         RenderProgramStencil progStencil, int touchedVirtualViewId) {

        // Unlike onDraw, only View.VISIBLE counts here.
        if (mVisibility != View.VISIBLE) {
            return;
        }

        Matrix.setIdentityM(mRotateMatrix, 0);
        Matrix.setRotateM(mRotateMatrix, 0, parentRotateDegree, 0.0f, 0.0f, 1.0f);
        glUniformMatrix4fv(prog.uRotateMatrix, 1, false, mRotateMatrix, 0);
        glUniformMatrix4fv(prog.uVPMatrix, 1, false, parentVPMatrix, 0);

        final Vector<GLQFLItem> list = (mPreItemMap.size() > 0) ? mAllList : mCurrItemList;
        for (int i = 0; i < list.size(); i++) {
            // Only the item whose virtual view id matches the touched id gets the hover texture,
            // with identity scale and only the parent's rotation.
            if (touchedVirtualViewId == list.get(i).getVirtualViewId()) {
                mVertexBuffer.position(0);
                mIndexBuffer.position(0);
                mTextureBuffer.position(0);
                GLQFLItem item = list.get(i);

                // set translate Matrix
                Matrix.setIdentityM(mTranslateMatrix, 0);
                Matrix.setIdentityM(mScaleMatrix, 0);
                GLAnimator xAni = item.getAnimatorMap().get(GLAnimatorCreator.TYPE.TRANSLATE_X);
                GLAnimatorUtil.moveByCenterPoint(xAni, GLAnimatorCreator.TYPE.TRANSLATE_X,
                        item.getOriginalPosition());
                Matrix.translateM(mTranslateMatrix, 0, item.getOriginalPosition().centerX(),
                        item.getOriginalPosition().centerY(), 0);

                glUniformMatrix4fv(prog.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
                glUniformMatrix4fv(prog.uScaleMatrix, 1, false, mScaleMatrix, 0);
                glUniform1f(prog.uColorDecision, 1.0f);
                glUniform1fv(prog.uAfterEffectArray, 6, mAfterEffectArray,
                        0);
                glUniform1f(prog.uMorphRatio, 0);

                glActiveTexture(GLES20.GL_TEXTURE0);
                glUniform1i(prog.uTexture, 0);
                synchronized (mSyncTex) {
                    glBindTexture(GLES20.GL_TEXTURE_2D, mHoverCache.mTextureHandle);
                }

                glVertexAttribPointer(prog.aCoord, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
                glEnableVertexAttribArray(prog.aCoord);

                glVertexAttribPointer(prog.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
                glEnableVertexAttribArray(prog.aTexCoord);

                glDrawElements(GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length,
                        GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);

                glDisableVertexAttribArray(prog.aCoord);
                glDisableVertexAttribArray(prog.aTexCoord);
            }
        }
    }

    public synchronized void changeModeAnimation(final boolean modeChanging) {
        // Positions are computed at the full view width, ignoring any expand effect, so the
        // animations target the final layout.
        mViewDrawWidth = mMyPosition.width;

        calculateFirstPosDelta();

        boolean clearAll = false;

        for (int i = 0; i < mCurrItemList.size(); i++) {
            GLQFLItem item = mCurrItemList.get(i);
            calculateItemsPos(item, i);
            GLQFLItem preItem = null;

            // Types 5 and 10 are paired with each other: a new item of one type takes over the
            // previous item of the other type.
            if (item.getQFLType() == 5
                    && mPreItemMap.get(10) != null) {
                preItem = mPreItemMap.get(10);
                mPreItemMap.remove(10);
            } else if (item.getQFLType() == 10
                    && mPreItemMap.get(5) != null) {
                preItem = mPreItemMap.get(5);
                mPreItemMap.remove(5);
            }

            // item is sub, pre -(qfl_parent)-> item(selected)
            if (item.mExpand == GLQFLItem.EXPAND.SUB) {
                // A sub item pairs with the previous item of its group type only when its first
                // message equals that item's selected message; otherwise it stays unpaired.
                preItem = mPreItemMap.get(item.mGroupType);

                if (preItem != null && item.mMessages[0] == preItem.mMessages[preItem.mSelectIndex]) {
                    mPreItemMap.remove(item.mGroupType);
                } else {
                    preItem = null;
                }
            }
            // select item is parent, pre -> item
            else if (item.mExpand == GLQFLItem.EXPAND.GROUP) {
                // A group item pairs with the previous sub item whose first message matches the
                // group's selected message; the loop breaks right after the removal.
                for (Map.Entry<Integer, GLQFLItem> entry : mPreItemMap.entrySet()) {
                    GLQFLItem pre = entry.getValue();
                    if (pre.mExpand == GLQFLItem.EXPAND.SUB
                            && QFLUtil.isSameMsg(pre.mMessages[0], item.mMessages[item.mSelectIndex])) {
                        preItem = mPreItemMap.get(pre.getQFLType());
                        mPreItemMap.remove(pre.getQFLType());
                        break;
                    }
                }
            }

            // An unmatched item grows and fades in from 0 unless a previous item of the same type
            // exists, in which case that one is used as its pair.
            if (preItem == null) {
                if (mPreItemMap.get(item.getQFLType()) == null) {
                    GLAnimator alphaAni = item.startAnimator(0f, 1f, GLAnimatorCreator.TYPE.ALPHA,
                            QFL_MODE_CHANGE_ANI_DUR, null);
                    alphaAni.setInterpolator(mInterpolator);
                    GLAnimator scaleAni = item.startAnimator(0f, 1f, GLAnimatorCreator.TYPE.SCALE,
                            QFL_MODE_CHANGE_ANI_DUR, null);
                    scaleAni.setInterpolator(mInterpolator);
                    mPreItemMap.remove(item.getQFLType());
                } else {
                    preItem = mPreItemMap.get(item.getQFLType());
                    mPreItemMap.remove(item.getQFLType());
                }
            }

            if (preItem != null) {
                // Centres are rounded to three decimals before comparing so float noise does not
                // start a slide; e.g. 240.0004 and 240.0 are treated as equal.
                float preCenterX = Math.round(preItem.getOriginalPosition().centerX() * 1000f) / 1000f;
                float currCenterX = Math.round(item.getOriginalPosition().centerX() * 1000f) / 1000f;
                if (Float.compare(preCenterX, currCenterX) != 0) {
                    final GLQFLItem finalPreItem = preItem;
                    // The item slides from the paired item's centre to its own. Outside a mode
                    // change, the scale pulse is deferred to the slide's start.
                    GLAnimator transXAni = item.startAnimator(preCenterX, currCenterX,
                            GLAnimatorCreator.TYPE.TRANSLATE_X, QFL_MODE_CHANGE_ANI_DUR, new AnimatorListener(){
                                @Override
                                public void onAnimationEnd(GLAnimator animator) {
                                }

                                @Override
                                public void onAnimationStart(GLAnimator animator) {
                                    if (!modeChanging) {
                                        // sub->parent select 되는 경우
                                        if (item.mExpand == GLQFLItem.EXPAND.GROUP && finalPreItem != null
                                                && item.mMessages.length > item.mSelectIndex
                                                && item.mMessages[item.mSelectIndex] == finalPreItem.mMessages[0]) {
                                            item.startScaleAnimation();
                                        }
                                        // sub 이 selected 또는 pressed 상태인 경우
                                        else if (item.mExpand == GLQFLItem.EXPAND.SUB && (item.isSelected()
                                                || item.isPressed())) {
                                            item.startScaleAnimation();
                                        }
                                    }
                                }
                            });
                    transXAni.setInterpolator(mInterpolator);
                } else {
                    // No movement is needed, so the same scale pulse conditions are applied at
                    // once.
                    if (!modeChanging) {
                        // sub->parent select 되는 경우
                        if (item.mExpand == GLQFLItem.EXPAND.GROUP && preItem != null
                                && item.mMessages.length > item.mSelectIndex
                                && item.mMessages[item.mSelectIndex] == preItem.mMessages[0]) {
                            item.startScaleAnimation();
                        }
                        // pos 변화 없이 sub 이 selected 또는 pressed 상태인 경우
                        else if (item.mExpand == GLQFLItem.EXPAND.SUB && (item.isSelected() || item.isPressed())) {
                            item.startScaleAnimation();
                        }
                    }
                }
            }
        }

        // Previous items left unpaired here are the outgoing ones and fade and shrink away.
        for (Map.Entry<Integer, GLQFLItem> entry : mPreItemMap.entrySet()) {
            final GLQFLItem preItem = entry.getValue();
            final int qflType = preItem.getQFLType();
            // A leftover at centre Y exactly 0 stops this loop and clears the whole map below, so
            // no later leftovers fade out; items already processed keep their started animators.
            if (Float.compare(preItem.getOriginalPosition().centerY(), 0f) == 0) {
                clearAll = true;
                break;
            }

            // Outgoing items are still drawn from mAllList, so their textures must exist too.
            synchronized (mSyncTex) {
                try {
                    if (mInf.getSCInf().getGLCtx().getQFLTextureHandle(preItem.mResId) == -1
                            && preItem.mResId > 0) {
                        int residTextureId = GLTextureUtils.makeVeoctorImageToTexture(mInf, preItem.mResId, 0);
                        if (residTextureId != 0) {
                            mInf.getSCInf().getGLCtx().addQFLTexture(preItem.mResId, residTextureId);
                        } else {
                            CamLog.i("CameraApp", "can not make vector image : " + qflType);
                        }
                    } else if (preItem.mResId <= 0) {
                        CamLog.d("CameraApp", "not defined resource id : " + qflType);
                    }
                } catch (Resources.NotFoundException e) {
                    CamLog.i("CameraApp", "Resources NotFoundException preitem " + qflType);
                }
            }

            GLAnimator alphaAni = preItem.startAnimator(1f, 0f, GLAnimatorCreator.TYPE.ALPHA,
                    QFL_MODE_CHANGE_ANI_DUR, null);
            alphaAni.setInterpolator(mInterpolator);
            GLAnimator scaleAni = preItem.startAnimator(1f, 0f, GLAnimatorCreator.TYPE.SCALE,
                    QFL_MODE_CHANGE_ANI_DUR, new AnimatorListener() {
                        @Override
                        public void onAnimationEnd(GLAnimator animator) {
                            // When the last outgoing item finishes, mAllList is emptied and the
                            // draw paths return to mCurrItemList.
                            mPreItemMap.remove(qflType);
                            if (mPreItemMap.size() < 1) {
                                mAllList.clear();
                            }
                        }

                        @Override
                        public void onAnimationStart(GLAnimator animator) {
                        }
                    });
            scaleAni.setInterpolator(mInterpolator);
        }

        if (clearAll) {
            mPreItemMap.clear();
        }

        // Outgoing items are appended after the current ones, so they are drawn last and appear on
        // top during the crossfade.
        if (mPreItemMap.size() > 0) {
            mAllList.clear();
            mAllList.addAll(mCurrItemList);
            for (Map.Entry<Integer, GLQFLItem> entry : mPreItemMap.entrySet()) {
                mAllList.add(entry.getValue());
            }
        }
    }

    public synchronized void showByMagnet(boolean show) {
        // Only alpha is animated, with the animator's default interpolation, and view visibility
        // is not changed.
        for (int i = 0; i < mCurrItemList.size(); i++) {
            GLQFLItem item = mCurrItemList.get(i);
            float startAlpha = show ? 0f : 1f;
            float endAlpha = show ? 1f : 0f;
            item.startAnimator(startAlpha, endAlpha, GLAnimatorCreator.TYPE.ALPHA, QFL_MOVE_DUR, null);
        }
    }

    public synchronized void showAllani(boolean show) {
        Vector<GLQFLItem> list = mCurrItemList;
        float startAlpha = show ? 0f : 1f;
        float endAlpha = show ? 1f : 0f;
        for (int i = 0; i < list.size(); i++) {
            GLQFLItem item = list.get(i);
            GLAnimator alphaAni = item.startAnimator(startAlpha, endAlpha, GLAnimatorCreator.TYPE.ALPHA,
                    QFL_REC_HIDE_DUR, null);
            alphaAni.setInterpolator(mInterpolator);
            // Scale follows the same 0/1 range as alpha; this scale animator's listener is the
            // only one that changes visibility.
            GLAnimator scaleAni = item.startAnimator(startAlpha, endAlpha, GLAnimatorCreator.TYPE.SCALE,
                    QFL_REC_HIDE_DUR, new AnimatorListener() {
                        @Override
                        public void onAnimationEnd(GLAnimator animator) {
                            // Becomes GONE only when the animation ended with target 0, i.e. for a
                            // hide.
                            if ((animator.getType() == GLAnimatorCreator.TYPE.SCALE || animator.getType() == GLAnimatorCreator.TYPE.ALPHA)
                                    && Float.compare(animator.getTargetVale(), 0.0f) == 0) {
                                setVisible(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationStart(GLAnimator animator) {
                            // Shown as soon as the animation starts, so a show animation is
                            // visible from its first frame.
                            setVisible(View.VISIBLE);
                        }
                    });
            scaleAni.setInterpolator(mInterpolator);
        }
    }

    /**
     * Drops every animator of the current items; outgoing items in mPreItemMap keep theirs.
     */
    public void clearAllAnimators() {
        for (GLQFLItem item : mCurrItemList) {
            item.getAnimatorMap().clear();
        }
    }

    /**
     * Each item's virtual view is hidden, its Lottie animation cancelled and the item unbound
     * before the list is cleared; mPreItemMap and mAllList are left unchanged.
     */
    public synchronized void resetItems() {
        if (mCurrItemList != null) {
            for (GLQFLItem item : mCurrItemList) {
                if (item != null) {
                    item.setVirtualViewVisibility(View.INVISIBLE);
                    item.cancelLottieAnimation();
                    item.unbind();
                }
            }
            mCurrItemList.clear();
        }
    }

    @Override
    public synchronized void setContentsDescription(int orientation, String title) {
        // Both arguments are ignored; each item's node is removed and re-added so the
        // accessibility map holds the current virtual view.
        for (GLQFLItem item : mCurrItemList) {
            if (item == null) continue;
            item.setContentsDesc();
            getSCInf().getGLCtx().removeAccessibilityItem(item.getVirtualViewId());
            getSCInf().getGLCtx().addAccessibilityMap(item.getVirtualViewId(), item.getVirtualView());
        }
    }

    @Override
    public synchronized void setVirtualViewVisibility(boolean isVisibility, int anotherState) {
        for (GLQFLItem item : mCurrItemList) {
            if (item == null) continue;
            // Visible maps to View.VISIBLE; otherwise the caller's anotherState is applied as
            // given.
            item.setVirtualViewVisibility(isVisibility? View.VISIBLE : anotherState);
        }
    }

    public synchronized void cancelLottieAnimation(){
        for (GLQFLItem item : mCurrItemList) {
            if (item == null) continue;
            item.cancelLottieAnimation();
        }
    }

    public boolean checkDualDisplayAnimDrawing() {
        // Reports false when no item of type 45 is present.
        GLQFLItem item = getQFLItem(45);
        if (item != null) {
            return item.isLottieAnimDrawing();
        }
        return false;
    }
}
