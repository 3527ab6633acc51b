/*
 * Makes the vertex outlines that a record button morphs between: a small circle, a rounded square,
 * a full circle and a dot with every vertex at the centre. All shapes come from the parent
 * shutter's shorter side and share one vertex count, so buffers can be swapped as morph targets.
 * showMorphingAnimation picks the target, and onPreDraw checks each frame whether a dot morph has
 * ended so it can go back to the square.
 */
package com.lge.camera.gl.component.shutter;

import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class FrameRateMorphingEffect extends RecordingButtonMorphingEffect {
    
    protected FloatBuffer mVertexBufferFull = null;
    protected FloatBuffer mVertexBufferDot = null;

    protected FloatBuffer mCurVertexBuffer = null;

    protected boolean mInitAnim = false;

    public FrameRateMorphingEffect(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public void makeVertexBuffer() {
        // The local quad is built once from this view's size; later calls keep it even if the size
        // changes.
        if (mVertexBufferLocal == null) {
            mVertexBufferLocal = ByteBuffer.allocateDirect(CameraGLUtils.SQUARE_VERTICES.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            float localVertices[] = {
                    mMyPosition.width * -0.5f,  mMyPosition.height * 0.5f, 0.0f,
                    mMyPosition.width * -0.5f, mMyPosition.height * -0.5f, 0.0f,
                    mMyPosition.width * 0.5f, mMyPosition.height * -0.5f, 0.0f,
                    mMyPosition.width * 0.5f,  mMyPosition.height * 0.5f, 0.0f
           };
            mVertexBufferLocal.put(localVertices);
        }

        GLShutterButtonBase parentView = (GLShutterButtonBase) getParent();

        // The shorter side of the parent sets every shape's size; abs guards against negative
        // widths or heights.
        float parentSize = Math.min(Math.abs(parentView.getPosition().width), Math.abs(parentView.getPosition().height));
        float radius = Math.abs(parentSize / 2.0f);
        // smallDiameter is used as the radius of the small circle, one seventh of the parent's
        // size.
        float smallDiameter = Math.abs(parentSize / 7.0f);
        float squareHalfWidth = Math.abs(parentSize / mSquareSizeFactor);

        ArrayList<CameraGLUtils.Vertex> circleVertexList = new ArrayList<CameraGLUtils.Vertex>();
        ArrayList<CameraGLUtils.Vertex> squareVertexList = new ArrayList<CameraGLUtils.Vertex>();
        ArrayList<CameraGLUtils.Vertex> fullVertexList = new ArrayList<CameraGLUtils.Vertex>();
        ArrayList<CameraGLUtils.Vertex> dotVertexList = new ArrayList<CameraGLUtils.Vertex>();

        circleVertexList.add(new CameraGLUtils.Vertex(0.0f, 0.0f, 0.0f));
        squareVertexList.add(new CameraGLUtils.Vertex(0.0f, 0.0f, 0.0f));
        fullVertexList.add(new CameraGLUtils.Vertex(0.0f, 0.0f, 0.0f));
        dotVertexList.add(new CameraGLUtils.Vertex(0.0f, 0.0f, 0.0f));

        // Steps 0° to 361° inclusive, 362 angles, one past a full turn so the outline closes.
        for (float i = 0.0f; i <= 361.0f; i += 1.0f) {
            float cos = (float) Math.cos(Math.toRadians(i));
            float sin = (float) Math.sin(Math.toRadians(i));
            circleVertexList.add(new CameraGLUtils.Vertex(smallDiameter * cos, smallDiameter * sin, 0.0f));

            fullVertexList.add(new CameraGLUtils.Vertex(radius * cos, radius * sin, 0.0f));

            dotVertexList.add(new CameraGLUtils.Vertex(0.0f, 0.0f, 0.0f));

            float Ax = squareHalfWidth * cos;
            float Ay = squareHalfWidth * sin;
            float Bx = Ax;
            // A superellipse point for the exponent mCoefficient, with the sign of Ay. With
            // exponent 2 it gives sqrt(s² − Ax²), a point on a circle.
            float By = (float) (Math.pow(Math.pow(squareHalfWidth, mCoefficient) - Math.pow(Ax, mCoefficient),
                    1.0 / mCoefficient) * (Ay / Math.abs(Ay)));
            squareVertexList.add(new CameraGLUtils.Vertex(Bx, By, 0.0f));

        }
        // The centre vertex plus 362 ring vertices gives 363 for every list.
        mVertexCount = circleVertexList.size();


        // Buffers are allocated once; later calls clear and refill them, so the vertex count must
        // not change between calls.
        if(mVertexBuffer == null) {
            mVertexBuffer = ByteBuffer.allocateDirect(mVertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mVertexBufferSquare = ByteBuffer.allocateDirect(mVertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mCurVertexBuffer = mVertexBufferSquare;
            mVertexBufferFull = ByteBuffer.allocateDirect(mVertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mVertexBufferDot = ByteBuffer.allocateDirect(mVertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else {
            mVertexBuffer.clear();
            mVertexBufferSquare.clear();
            mVertexBufferFull.clear();
            mVertexBufferDot.clear();
        }

        // All four lists have the same length, so one index fills the four buffers in step.
        for (int i = 0; i < circleVertexList.size(); i++) {
            mVertexBuffer.put(((CameraGLUtils.Vertex) circleVertexList.get(i)).data);
            mVertexBufferSquare.put(((CameraGLUtils.Vertex) squareVertexList.get(i)).data);
            mVertexBufferFull.put(((CameraGLUtils.Vertex) fullVertexList.get(i)).data);
            mVertexBufferDot.put(((CameraGLUtils.Vertex) dotVertexList.get(i)).data);
        }
    }

    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);
        setMorphBufferPosition();
    }

    /**
     * While a dot morph runs, the full and dot buffers are rewound each frame. When
     * mDurationForRendering reaches zero, the target returns to the square and the duration to
     * 200.
     */
    protected void setMorphBufferPosition() {
        if(mInitAnim) {
            mVertexBufferFull.position(0);
            mVertexBufferDot.position(0);
            if(mDurationForRendering <= 0) {
                mInitAnim = false;
                mCurVertexBuffer = mVertexBufferSquare;
                mMorphState.setAnimationDuration(200);
            }
        }
    }

    @Override
    protected FloatBuffer getAnimTargetVertexBuffer() {
        return mCurVertexBuffer;
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        mVertexBufferSquare = null;
        mVertexBufferFull  = null;
        mVertexBufferDot = null;
        mCurVertexBuffer = null;
    }

    /**
     * States 1–3 keep the square target and return true without starting a morph; state 0 morphs
     * toward the dot; any other state returns false.
     */
    public boolean showMorphingAnimation(int recState) {
        mCurVertexBuffer = mVertexBufferSquare;
        switch (recState) {
            case 3:
            case 2:
            case 1:
                break;
            case 0:
                mInitAnim = true;
                // Inside case 0, recState is 0, so the dot buffer is chosen.
                mCurVertexBuffer = (recState == 0) ? mVertexBufferDot : mVertexBufferFull;
                mMorphState.setAnimationDuration(200);
                mMorphState.setMorphedForm();
                mMorphState.startMorphing(false);
                break;
            default:
                return false;
        }
        return true;
    }
}
