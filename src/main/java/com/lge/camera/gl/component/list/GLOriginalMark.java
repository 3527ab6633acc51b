/*
 * Draws a single textured square, the original mark, shifted horizontally by the last value given
 * to movePosition. initOriginalMark must run before drawing, because it builds the bitmap texture
 * and sets the size the caller reads through getOriginalMarkSize. onDraw uploads the matrices and
 * attributes for the given program and draws the indexed square with blending switched over for
 * the draw.
 */
package com.lge.camera.gl.component.list;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.opengl.Matrix;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.util.gui.RC;

public class GLOriginalMark extends GLImage {
    private float mXPosDiff = 0.0f;
    private int mOriginalMarkSize = 0;

    public GLOriginalMark(GLViewBaseInf inf) {
        super(inf);
    }

    /**
     * Only the x offset is stored; yPos has no effect on where the mark is drawn.
     */
    public void movePosition(float xPos, float yPos) {
        this.mXPosDiff = xPos;
    }

    @Override
    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram pgm, RenderProgramStencil pgmStencil) {
        if (isVisible() && this.mVertexBuffer != null) { // not drawn before its buffers exist
            setBlendFunc(false);
            Matrix.rotateM(this.mRotateMatrix, 0, this.mIsRotatable ? zRotation : 0.0f, 0.0f, 0.0f, 1.0f);
            // The x offset is applied negated, so a positive xPos moves the mark toward negative
            // x.
            Matrix.translateM(this.mTranslateMatrix, 0, -this.mXPosDiff, 0.0f, 0.0f);
            glUniformMatrix4fv(pgm.uTranslateMatrix, 1, false, this.mTranslateMatrix, 0);
            glUniformMatrix4fv(pgm.uScaleMatrix, 1, false, this.mScaleMatrix, 0);
            glUniformMatrix4fv(pgm.uVPMatrix, 1, false, vpMatrix, 0);
            glUniformMatrix4fv(pgm.uRotateMatrix, 1, false, this.mRotateMatrix, 0);
            glUniform1f(pgm.uColorDecision, 1.0f);
            glUniform1fv(pgm.uAfterEffectArray, 6, this.mAfterEffectArray, 0);
            glUniform1f(pgm.uMorphRatio, 0.0f);
            glActiveTexture(33984);
            glUniform1i(pgm.uTexture, 0);
            glBindTexture(3553, getTextureHandle());
            glVertexAttrib4fv(pgm.aColor, this.mViewTintColor, 0);
            glVertexAttribPointer(pgm.aCoord, 3, 5126, false, 0, this.mVertexBuffer);
            glEnableVertexAttribArray(pgm.aCoord);
            glVertexAttribPointer(pgm.aTexCoord, 2, 5126, false, 0, this.mTextureBuffer);
            glEnableVertexAttribArray(pgm.aTexCoord);
            glDrawElements(4, CameraGLUtils.SQUARE_INDICES.length, 5123, this.mIndexBuffer);
            glDisableVertexAttribArray(pgm.aCoord);
            glDisableVertexAttribArray(pgm.aTexCoord);
            // Blending is switched back after the draw so that later views are not affected by
            // this mark's setting.
            setBlendFunc(true);
        }
    }

    public void initOriginalMark() {
        // The bitmap is the screen-relative size plus 4 px, and the drawable is inset 2 px on
        // every side, which leaves a transparent 2 px margin around the icon.
        this.mOriginalMarkSize = RC.get(this.mInf).getSizeP(true, 0.0068f) + 4;
        Drawable d = this.mInf.getSCInf().getActCtx().getDrawable(R.drawable.ic_selfie_beauty_original_mark);
        Bitmap originalMark = Bitmap.createBitmap(this.mOriginalMarkSize, this.mOriginalMarkSize, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(originalMark);
        d.setBounds(2, 2, c.getWidth() - 2, c.getHeight() - 2);
        d.draw(c);
        setImageBitmap(originalMark);
    }

    public int getOriginalMarkSize() {
        return this.mOriginalMarkSize;
    }
}
