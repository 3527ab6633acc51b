/*
 * Draws an arrow image that eases toward the latest orientation on each frame. mIsEnabled is set
 * whenever 360 minus the arrow angle lies within 4 degrees of 90, 180, 270 or 360. setOrientation
 * only stores the target. Each onDraw call advances the easing through rotateHorizontalMeterArrow,
 * rotates mRotateMatrix by the result and draws one textured quad with the given program.
 */
package com.lge.camera.gl.component.manual;

import android.opengl.GLES30;
import android.opengl.Matrix;

import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;

public class GLInclinometer extends GLImage {
    /**
     * Tolerance for every level window; the bounds are exclusive, so the 90 window is 86 to 94.
     */
    private final float mSUCCESS_DEGREE_DELTA_HORIZONTAL = 4f;
    private final float mSUCCESS_DEGREE_90_RANGE_MIN = 90f - mSUCCESS_DEGREE_DELTA_HORIZONTAL;
    private final float mSUCCESS_DEGREE_90_RANGE_MAX = 90f + mSUCCESS_DEGREE_DELTA_HORIZONTAL;
    private final float mSUCCESS_DEGREE_180_RANGE_MIN = 180f - mSUCCESS_DEGREE_DELTA_HORIZONTAL;
    private final float mSUCCESS_DEGREE_180_RANGE_MAX = 180f + mSUCCESS_DEGREE_DELTA_HORIZONTAL;
    private final float mSUCCESS_DEGREE_270_RANGE_MIN = 270f - mSUCCESS_DEGREE_DELTA_HORIZONTAL;
    private final float mSUCCESS_DEGREE_270_RANGE_MAX = 270f + mSUCCESS_DEGREE_DELTA_HORIZONTAL;
    private final float mSUCCESS_DEGREE_360_RANGE_MIN = 360f - mSUCCESS_DEGREE_DELTA_HORIZONTAL;
    /**
     * The window around 360 wraps past zero, so it is tested as above 356 or below 4.
     */
    private final float mSUCCESS_DEGREE_360_RANGE_MAX = 0f + mSUCCESS_DEGREE_DELTA_HORIZONTAL;

    private float mRotate = 0f;
    private int mOrientation = 0;
    private float mHorizontalArrowDegree = 0f;

    public GLInclinometer(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram program, RenderProgramStencil stencil) {
        // When hidden, the easing does not advance either, so the arrow resumes from its old
        // angle.
        if (!isVisible()) {
            return;
        }
        rotateHorizontalMeterArrow(mOrientation);

        // rotateM applies the z-axis rotation on top of whatever mRotateMatrix already holds.
        Matrix.rotateM(mRotateMatrix, 0, mRotate, 0, 0, 1.0f);

        glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
        glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);

        glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrix, 0);
        glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);
        glUniform1f(program.uColorDecision, 1.0f);
        glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);
        glUniform1f(program.uMorphRatio, 0.0f);

        // Texture unit 0 samples this image's texture handle.
        glActiveTexture(GLES30.GL_TEXTURE0);
        glUniform1i(program.uTexture, 0);
        glBindTexture(GLES30.GL_TEXTURE_2D, getTextureHandle());
        glVertexAttrib4fv(program.aColor, mViewTintColor, 0);

        glVertexAttribPointer(program.aCoord, 3, GLES30.GL_FLOAT, false, 0, mVertexBuffer);
        glEnableVertexAttribArray(program.aCoord);
        glVertexAttribPointer(program.aTexCoord, 2, GLES30.GL_FLOAT, false, 0, mTextureBuffer);
        glEnableVertexAttribArray(program.aTexCoord);

        glDrawElements(GLES30.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GLES30.GL_UNSIGNED_SHORT, mIndexBuffer);
        glDisableVertexAttribArray(program.aCoord);
        glDisableVertexAttribArray(program.aTexCoord);
    }

    public void setOrientation(int degree) {
        mOrientation = degree;
    }

    /**
     * Returns early when the arrow already equals the target, leaving mRotate unchanged. A gap
     * under 0.1 degree snaps to the target.
     */
    private void rotateHorizontalMeterArrow(int degree) {
        float orientation = (float)degree;
        float delta = Math.abs(orientation - mHorizontalArrowDegree);

        if (Float.compare(delta, 0f) == 0) {
            return;
        }

        if (delta < 0.1f) {
            mHorizontalArrowDegree = orientation;
        }

        // Unwrap across the 0/360 boundary so the arrow takes the short way round
        if (Float.compare(delta, 90f) > 0){
            if (Float.compare(mHorizontalArrowDegree, 90f) < 0 && degree > 270) {
                mHorizontalArrowDegree += 360;
            } else if (Float.compare(mHorizontalArrowDegree, 270f) > 0 && degree < 90) {
                mHorizontalArrowDegree -= 360;
            } else {
                mHorizontalArrowDegree = orientation;
            }
        }

        // Ease the arrow 10% of the way towards the target each frame
        mHorizontalArrowDegree = mHorizontalArrowDegree + ((orientation - mHorizontalArrowDegree) * 0.1f);
        // The level check uses 360 minus the arrow angle; for example, arrow 358 gives 2, which
        // falls in the window around 360.
        float tmp = 360 - mHorizontalArrowDegree;

        changeHorizontalArrowImage(tmp);
        mRotate = mHorizontalArrowDegree;
    }

    /**
     * Only sets mIsEnabled. For example, 92 lies inside the 86 to 94 window and gives true, while
     * 100 matches no window and gives false.
     */
    private void changeHorizontalArrowImage(float degree) {
        if ((Float.compare(degree, mSUCCESS_DEGREE_90_RANGE_MIN) > 0 &&
                Float.compare(degree, mSUCCESS_DEGREE_90_RANGE_MAX) < 0) ||
                (Float.compare(degree, mSUCCESS_DEGREE_180_RANGE_MIN) > 0 &&
                        Float.compare(degree, mSUCCESS_DEGREE_180_RANGE_MAX) < 0) ||
                (Float.compare(degree, mSUCCESS_DEGREE_270_RANGE_MIN) > 0 &&
                        Float.compare(degree, mSUCCESS_DEGREE_270_RANGE_MAX) < 0) ||
                (Float.compare(degree, mSUCCESS_DEGREE_360_RANGE_MIN) > 0 ||
                        Float.compare(degree, mSUCCESS_DEGREE_360_RANGE_MAX) < 0)) {
            mIsEnabled = true;
        } else {
            mIsEnabled = false;
        }
    }
}
