/*
 * Draws one textured quad with the image's current blend-function type, which setBlendFuncType
 * sets and returns this for chaining. onDraw wraps the whole draw between setBlendFunc(false) and
 * setBlendFunc(true), so the GL blend state is only changed while this image is drawn.
 */
package com.lge.camera.gl.glbase;

import android.opengl.Matrix;

import com.lge.camera.gl.utils.CameraGLUtils;

public class GLImageBlendFunc extends GLImage {

    public GLImageBlendFunc(GLViewBaseInf inf) {
        super(inf);
    }

    @Override
    public GLImageBlendFunc setBlendFuncType(int type) {
        // Stores the type in the inherited field; the covariant return type keeps chained calls
        // typed as this subclass.
        mCurBlendFuncType = type;
        return this;
    }

    @Override
    public void onDraw(float[] vpMatrix, float ctxRotate, RenderProgram renderProgram, RenderProgramStencil renderProgramStencil) {
        // An invisible image returns before setBlendFunc(false), so the blend state is left
        // untouched and no restore is needed.
        if (!isVisible()) {
            return;
        }

        // Must stay paired with setBlendFunc(true) at the end; any return added between the two
        // would leave the blend state switched for later draws.
        setBlendFunc(false);

        float myAngle = 0;
        if (mIsRotatable) {
            myAngle = ctxRotate;
        }

        // Matrix.rotateM multiplies the rotation into the current contents of mRotateMatrix in
        // place; with mIsRotatable false the angle is 0 and the matrix is left unchanged.
        Matrix.rotateM(mRotateMatrix, 0, myAngle, 0.0f, 0.0f, 1.0f);
        // Link model
        glUniformMatrix4fv(renderProgram.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
        glUniformMatrix4fv(renderProgram.uScaleMatrix, 1, false, mScaleMatrix, 0);

        glUniformMatrix4fv(renderProgram.uVPMatrix, 1, false, vpMatrix, 0);

        glUniformMatrix4fv(renderProgram.uRotateMatrix, 1, false, mRotateMatrix, 0);

        glUniform1f(renderProgram.uColorDecision, 1.0f);
        // Link after effect
        glUniform1fv(renderProgram.uAfterEffectArray, 6, mAfterEffectArray, 0);
        glUniform1f(renderProgram.uMorphRatio, 0.0f);

        // Add texture unit
        glActiveTexture(GL_TEXTURE0);
        glUniform1i(renderProgram.uTexture, 0);
        glBindTexture(GL_TEXTURE_2D, getTextureHandle());

        // aColor is set as a constant attribute because its array is never enabled; a disabled
        // image uses mDisableColor in place of the tint.
        if (!mIsEnabled) {
            glVertexAttrib4fv(renderProgram.aColor, mDisableColor, 0);
        } else {
            glVertexAttrib4fv(renderProgram.aColor, mViewTintColor, 0);
        }
        // Link vertex coordinates
        glVertexAttribPointer(renderProgram.aCoord, 3, GL_FLOAT, false, 0, mVertexBuffer);
        glEnableVertexAttribArray(renderProgram.aCoord);

        // Link texture coordinates
        glVertexAttribPointer(renderProgram.aTexCoord, 2, GL_FLOAT, false, 0, mTextureBuffer);
        glEnableVertexAttribArray(renderProgram.aTexCoord);

        // Draw texture
        glDrawElements(GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length, GL_UNSIGNED_SHORT, mIndexBuffer);

        // Disable vertex array
        glDisableVertexAttribArray(renderProgram.aCoord);
        glDisableVertexAttribArray(renderProgram.aTexCoord);

        setBlendFunc(true);

    }
}
