/*
 * Groups child renderables in a synchronized list and forwards lifecycle, state and draw calls to
 * them, holding the list's lock while it iterates. Each frame, onPreDraw(AniInfo) folds the
 * parent's animation into this group and its background alpha. onDraw then draws an optional
 * flat-colored quad, passes this group's animation info to each initialized child, and keeps the
 * longest child rendering duration. For touch, ACTION_DOWN finds the topmost child under the
 * coordinates with a depth-first search that runs from the end of the list. Later moves and the
 * final up or cancel go to that child until the gesture ends.
 */
package com.lge.camera.gl.glbase;

import android.opengl.GLES30;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *  뷰 그룹.
 */
public class GLViewGroup extends GLViewBase {
    /**
     * Passed to the position parameters; isRTLDirection can be true only when the group was built
     * with RTL_ABLE.
     */
    public static final int RTL_ABLE = 0;
    public static final int RTL_NOT_ABLE = 1;
    protected int mRTLableness = RTL_NOT_ABLE;
    /**
     * Cap on recursiveFindViewByCoords calls per touch search, counted in mTouchCnt; once the
     * count passes 200, each further call returns null.
     */
    protected static final int LIMIT_RECURSE = 200;
    /**
     * Index order is draw order: later children are drawn over earlier ones and are hit-tested
     * first. Iterating a synchronized list still needs the list's own lock, so every loop here
     * holds it.
     */
    public List<RenderingInterface> mChildren = Collections.synchronizedList(new ArrayList<RenderingInterface>());
    protected int mTouchCnt = 0;

    protected boolean mDrawBackground = false;
    protected final float BG_GREY_ALPHA = 0.2f;
    /**
     * Scaled by the animation alpha each frame; for example, 0.2 with an animation alpha of 0.5
     * stores 0.1 into the color's alpha slot.
     */
    protected float mBackgroundAlpha = BG_GREY_ALPHA;

    /**
     * RGBA sent as one constant vertex color; slot 3 is rewritten by onPreDraw(AniInfo) and
     * setBackGround.
     */
    protected float[] mBackgroundColor = {0, 0, 0, mBackgroundAlpha};

    public GLViewGroup(GLViewBaseInf baseInf){
        super(baseInf);
        mRTLableness = RTL_NOT_ABLE;
        mPosParam.setRTLAbleness(mRTLableness);
    }

    public GLViewGroup(GLViewBaseInf baseInf, int rtlAbleness) {
        this(baseInf);
        // Runs after the delegated constructor has already pushed RTL_NOT_ABLE, so the position
        // parameters are updated a second time with the caller's value.
        mRTLableness = rtlAbleness;
        mPosParam.setRTLAbleness(mRTLableness);
    }

    public void setDrawBackground(boolean draw) {
        mDrawBackground = draw;
    }

    @Override
    public void setPosition(float left, float top, float width, float height) {
        super.setPosition(left, top, width, height);
    }

    @Override
    public void onInitialize() {
        // Children are initialized before the group itself, and only those not yet initialized, so
        // calling this again does not re-run a child's setup.
        synchronized (mChildren) {
            for (RenderingInterface child : mChildren) {
                if (!child.isInitialized()) {
                    child.onInitialize();
                }
            }
        }
        super.onInitialize();
    }

    @Override
    public void reInit() {
        synchronized (mChildren) {
            for (RenderingInterface child : mChildren) {
                child.reInit();
            }
        }
        super.reInit();
    }

    @Override
    public void onPreDraw() {
        // Only resets the duration; unlike the overload below, it neither updates the animation
        // info nor the background alpha.
        mDurationForRendering = 0;
    }

    @Override
    public void onPreDraw(AniInfo parentAniInfo) {
        mDurationForRendering = 0;

        updateAniInfo(parentAniInfo);
        if (mDrawBackground) {
            // Skipped when no background is drawn, so the stored alpha can be stale until drawing
            // is enabled again.
            mBackgroundColor[3] = mBackgroundAlpha * mAniInfo.mAlpha;
        }
    }

    @Override
    public void onUnbind() {
        synchronized (mChildren) {
            for (RenderingInterface child : mChildren) {
                child.onUnbind();
            }
        }
        super.onUnbind();
    }

    @Override
    public void deleteAllTexture() {
        synchronized (mChildren) {
            for (RenderingInterface child : mChildren) {
                child.deleteAllTexture();
            }
        }

        super.deleteAllTexture();
    }

    /**
     * Draws one color-only quad centered on this group's position, using the base class's vertex
     * and index buffers.
     */
    protected void drawBackground(float[] vpMatrix, RenderProgram shader) {
        Matrix.setIdentityM(mTranslateMatrix, 0);
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);

        // The GL pointer and draw calls read from the buffers' current position, so both are
        // rewound first.
        mVertexBuffer.position(0);
        mIndexBuffer.position(0);

        Matrix.translateM(mTranslateMatrix, 0, mMyPosition.centerX(), mMyPosition.centerY(), 0f);
        Matrix.scaleM(mScaleMatrix, 0, 1, 1, 1);
        Matrix.rotateM(mRotateMatrix, 0, 0, 0, 0f, 1f);

        glUniformMatrix4fv(shader.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
        glUniformMatrix4fv(shader.uScaleMatrix, 1, false, mScaleMatrix, 0);
        glUniformMatrix4fv(shader.uVPMatrix, 1, false, vpMatrix, 0);
        glUniformMatrix4fv(shader.uRotateMatrix, 1, false, mRotateMatrix, 0);


        glUniform1f(shader.uColorDecision, RenderProgram.COLOR_DECISION_COLOR_ONLY);
        glUniform1fv(shader.uAfterEffectArray, RenderProgram.AFTER_EFFECT_COUNT, mAfterEffectArray, 0);
        glUniform1f(shader.uMorphRatio, 0.0f);

        // This sets the constant value that aColor reads while its attribute array is not enabled,
        // giving every vertex the same color.
        glVertexAttrib4fv(shader.aColor, mBackgroundColor, 0);

        GLES30.glVertexAttribPointer(shader.aCoord, 3, GL_FLOAT, false, 0, mVertexBuffer);
        glEnableVertexAttribArray(shader.aCoord);
        glDrawElements(GLES30.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES30.GL_UNSIGNED_SHORT, mIndexBuffer);

        glDisableVertexAttribArray(shader.aCoord);
        // Both the coordinate and texture-coordinate arrays are left disabled for whatever draws
        // next.
        glDisableVertexAttribArray(shader.aTexCoord);
    }

    @Override
    public void onDraw(float[] vpMatrix, float parentRotate, RenderProgram shader, RenderProgramStencil stencilShader) {
        // The background is drawn before any child, so children appear on top of it.
        if (isVisible() && mDrawBackground) {
            drawBackground(vpMatrix, shader);
        }

        synchronized (mChildren) {
            for (RenderingInterface child : mChildren) {
                if (child.isInitialized()) {
                    // Each initialized child gets this group's animation info even when the group
                    // is hidden, so its animation state keeps advancing; drawing itself waits for
                    // visibility.
                    child.onPreDraw(mAniInfo);
                    if (isVisible()) {
                        // Non-rotatable children get a rotation of 0 instead of the parent's. The
                        // cast requires every child to be a GLViewBase.
                        child.onDraw(vpMatrix, ((GLViewBase) child).isRotatable() ? parentRotate : 0, shader, stencilShader);
                        // The group reports the longest child duration; for example, children with
                        // 120 and 300 leave 300.
                        mDurationForRendering = Math.max(mDurationForRendering, ((GLViewBase) child).mDurationForRendering);
                    }
                } else {
                    // An uninitialized child adds no duration; this only lifts a negative value to
                    // 0.
                    mDurationForRendering = Math.max(0, mDurationForRendering);
                }
            }
        }
    }

    /**
     * Returns -1 for null or for a child that is not in the list.
     */
    public int getIdx(final RenderingInterface child) {
        if (child == null) {
            return -1;
        }
        synchronized (mChildren) {
            return mChildren.indexOf(child);
        }
    }

    public int getChildSize() {
        return mChildren.size();
    }

    /**
     * Null is ignored. The parent is set before the append, so the new child is drawn last and is
     * hit-tested first.
     */
    public void addView(final RenderingInterface viewChange) {
        if (viewChange == null) {
            return;
        }
        viewChange.setParent(this);
        synchronized (mChildren) {
            mChildren.add(viewChange);
        }
    }

    public void addView(int position, final RenderingInterface view) {
        if (view == null) {
            return;
        }

        view.setParent(this);
        synchronized (mChildren) {
            // The position follows List.add rules; an out-of-range index throws from the list
            // after setParent has already run.
            mChildren.add(position, view);
        }
    }

    public void removeView(final RenderingInterface viewChange) {
        if (viewChange == null) {
            return;
        }
        // The parent link is cleared even when the view is not in this group. The list then drops
        // its first equal element.
        viewChange.setParent(null);
        synchronized (mChildren) {
            if (mChildren instanceof GLViewGroup) {
                ((GLViewGroup) mChildren).removeView(viewChange);
            } else {
                mChildren.remove(viewChange);
            }
        }
    }

    /**
     * Empties nested groups depth-first and detaches every child before clearing this list.
     */
    public void removeAllViews() {
        synchronized (mChildren) {
            for (RenderingInterface child : mChildren) {
                if (child instanceof GLViewGroup && ((GLViewGroup) child).hasChild()) {
                    ((GLViewGroup) child).removeAllViews();
                }
                child.setParent(null);
            }

            mChildren.clear();
        }
    }

    /**
     * Clears the list without clearing parent links or emptying nested groups.
     */
    public void removeAllViewsForcely() {
        synchronized (mChildren) {
            mChildren.clear();
        }
    }

    public boolean hasChild() {
        return mChildren.size() > 0;
    }

    public List<RenderingInterface> getChildren() {
        return mChildren;
    }

    public void resetCoordView() {
        mCoordView = null;
    }

    public void setCoordViewForcely(GLViewBase coordView) {
        mCoordView = coordView;
    }

    /**
     * Target of the current gesture, chosen on ACTION_DOWN; it is null between gestures.
     */
    private GLViewBase mCoordView = null;

    @Override
    public boolean onTouchEvent(MotionEvent event, float[] coords) {
        final int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The recursion budget restarts with each new gesture.
                mTouchCnt = 0;
                mCoordView = (GLViewBase) recursiveFindViewByCoords(this, coords);
                if (mCoordView != null) {
                    // The found view stays the target even if it does not consume the down event,
                    // so the moves and the up still reach it.
                    if (mCoordView.onTouchEvent(event, coords)) {
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mCoordView != null) {
                    if (mCoordView.onTouchEvent(event, coords)) {
                        return true;
                    }
                    // While there is a target, the move is never offered to any other view.
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCoordView != null) {
                    boolean result = mCoordView.onTouchEvent(event, coords);
                    // Clearing the target means the next gesture needs a fresh ACTION_DOWN.
                    mCoordView = null;
                    mTouchCnt = 0;
                    return result;
                }
                break;
        }
        return false;
    }

    /**
     * Depth-first search that goes from the last child to the first; a nested group's descendants
     * are tried before the group itself, so the deepest hit among the last-added children wins.
     * Returns null for a non-group, an empty group, a null entry or an exhausted budget. Every
     * call counts against this group's mTouchCnt, even when curView is another group.
     */
    public RenderingInterface recursiveFindViewByCoords(RenderingInterface curView, float[] coords) {
        if (curView == null || !(curView instanceof GLViewGroup)) {
            return null;
        }
        GLViewGroup viewGroup = (GLViewGroup) curView;
        if (!viewGroup.hasChild()) {
            return null;
        }
        if (mTouchCnt > LIMIT_RECURSE) {
            return null;
        }
        mTouchCnt++;
        List<RenderingInterface> children = viewGroup.getChildren();
        RenderingInterface child;
        synchronized (children) {
            for (int i = children.size() - 1; i >= 0; i--) {
                child = children.get(i);
                if (child == null) {
                    // A null entry ends the whole search at this level instead of skipping to the
                    // next child.
                    return null;
                }

                RenderingInterface findView = recursiveFindViewByCoords(child, coords);

                if (findView != null) {
                    return findView;
                }

                if (child instanceof GLViewBase) {
                    // A leaf is tested with its own hit check only after no descendant matched.
                    if (((GLViewBase) child).findViewByCoords(coords)) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    public void resetTouchCnt() {
        mTouchCnt = 0;
    }

    @Override
    public void onDebugDraw(DebugShader shader, float parentRotation) {
        synchronized (mChildren) {
            for (RenderingInterface child : mChildren) {
                child.onDebugDraw(shader, parentRotation);
            }
        }
    }

    @Override
    public void onHoverDraw(float[] vpMatrix, float parentRotate, RenderProgram shader,
                            RenderProgramStencil stencilShader, int id) {
        synchronized (mChildren) {
            for (RenderingInterface child : mChildren) {
                child.onHoverDraw(vpMatrix, parentRotate, shader, stencilShader, id);
            }
        }
    }

    private float[] mRMatrix = new float[16];
    private float[] mTMatrix = new float[16];

    /**
     * Rotates the point about the origin by degree around z, then translates it. Example: (1, 0),
     * 90 degrees and movement (2, 3) give (0, 1), then (2, 4). The scratch matrices are reused by
     * every call.
     */
    protected float[] getRotatedAndMovedPoint(float[] point, float degree, float[] movement) {
        float resultVector[] = new float[2];
        Matrix.setIdentityM(mTMatrix, 0);
        Matrix.setIdentityM(mRMatrix, 0);

        Matrix.setRotateM(mRMatrix, 0, degree, 0, 0, 1);
        Matrix.translateM(mTMatrix, 0, movement[0], movement[1], 0);

        float[] pointToVector = {point[0], point[1], 0f, 1f};
        float[] rotatedCoords = new float[4];
        Matrix.multiplyMV(rotatedCoords, 0, mRMatrix, 0, pointToVector, 0);
        Matrix.multiplyMV(rotatedCoords, 0, mTMatrix, 0, rotatedCoords, 0);
        resultVector[0] = rotatedCoords[0];
        resultVector[1] = rotatedCoords[1];

        return resultVector;
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // These three setters walk the list under its lock and require every child to be
        // a GLViewBase.
        synchronized (mChildren) {
            if (mChildren.size() > 0) {
                for (RenderingInterface child : mChildren) {
                    GLViewBase childView = (GLViewBase) child;
                    childView.setEnabled(enable);
                }
            }
        }
    }

    @Override
    public void setTouchSkip(boolean skip) {
        super.setTouchSkip(skip);
        synchronized (mChildren) {
            if (mChildren.size() > 0) {
                for (RenderingInterface child : mChildren) {
                    GLViewBase childView = (GLViewBase) child;
                    childView.setTouchSkip(skip);
                }
            }
        }
    }

    @Override
    public void setRotatable(boolean able) {
        super.setRotatable(able);
        synchronized (mChildren) {
            if (mChildren.size() > 0) {
                for (RenderingInterface child : mChildren) {
                    GLViewBase childView = (GLViewBase) child;
                    childView.setRotatable(able);
                }
            }
        }
    }

    /**
     * Only forwarded to the children; the group's own state is not changed here.
     */
    @Override
    public void setVirtualViewVisibility(boolean value, int owner) {
        synchronized (mChildren) {
            for (RenderingInterface child : mChildren) {
                child.setVirtualViewVisibility(value, owner);
            }
        }
    }

    public boolean isRTLDirection() {
        // Requires both RTL_ABLE and a right-to-left layout direction in the activity's current
        // configuration.
        return mRTLableness == RTL_ABLE && getSCInf().getActCtx().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public void setBackgroundAlpha(float alpha) {
        // Applied on the next onPreDraw(AniInfo), not right away.
        mBackgroundAlpha = alpha;
    }

    public void restoreBackgroundAlpha() {
        mBackgroundAlpha = BG_GREY_ALPHA;
    }

    @Override
    public boolean isDrawBackground() {
        return mDrawBackground;
    }

    public void setBackGround(float[] color) {
        if (color == null || color.length != 4) {
            return;
        }
        // Keeps the caller's array itself, so later alpha writes in onPreDraw(AniInfo) change that
        // array. Arrays that are null or not exactly 4 long are ignored.
        mBackgroundColor = color;
        mBackgroundAlpha = color[3];
    }
}
