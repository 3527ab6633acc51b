/*
 * Draws four rounded-corner overlay images, one at each corner of the parent view, as textured
 * quads. setPosParam turns each corner drawable into a square bitmap and works out its screen
 * rectangle from alignment rules. It also creates each texture wrapper the first time and builds
 * one vertex quad that all four corners share. onPreDraw must run after setPosParam, because it
 * builds textures from the wrappers created there. onDraw then binds each corner texture in turn
 * and moves the shared quad to that corner's center, and onUnbind deletes the GL textures.
 */
package com.lge.camera.gl.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.DebugShader;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLTextureWrapper;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.CameraGLUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.util.DP;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GLRoundCornerView extends GLViewBase {
	/**
	 * Gate for makeVertexBuffer: it is true only while setPosParam calls it, after every corner
	 * position is computed, so calls at any other time build nothing.
	 */
	private boolean mIsSetCornerPosition = false;
	/**
	 * The index order decides placement in setPosParam: 0 left-top, 1 right-top, 2 left-bottom, 3
	 * right-bottom.
	 */
	private int[] mPreviewRoundResArray = {
			R.drawable.bg_preview_round_left_top,
			R.drawable.bg_preview_round_right_top,
			R.drawable.bg_preview_round_left_bottom,
			R.drawable.bg_preview_round_right_bottom
	};

	/**
	 * Parallel to mPreviewRoundResArray; slot i holds that corner's texture, created once and kept
	 * across later setPosParam calls.
	 */
	private GLTextureWrapper[] mCornerTextures
			= new GLTextureWrapper[mPreviewRoundResArray.length];

	/**
	 * Screen rectangle of each corner, recomputed on every setPosParam call and used for the
	 * translation in onDraw and for the debug bounds.
	 */
	private Position[] mCornerPosition
			= new Position[mPreviewRoundResArray.length];

	public GLRoundCornerView(GLViewBaseInf inf) {
		super(inf);
	}

	@Override
	public void setPosParam(GLPosParam posParam) {
		super.setPosParam(posParam);
		mIsSetCornerPosition = false;
		for (int i = 0; i < mPreviewRoundResArray.length ; i++) {
            GLPosParam glPosParam = new GLPosParam(this);
			Drawable drawableRes = DP.get(this)
					.getDrawable(mPreviewRoundResArray[i]);
			// The bitmap is square and uses the drawable's intrinsic width for both sides, so a
			// drawable 40 wide becomes a 40x40 bitmap and a 40x40 position.
			int size = drawableRes.getIntrinsicWidth();
			Bitmap bitmap = Bitmap.createBitmap( size , size,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawableRes.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawableRes.draw(canvas);
			glPosParam.setSize(size,size);
			if (i == 0) {
				glPosParam.addRule(GLPosParam.ALIGN.PARENT_LEFT,
						GLPosParam.ALIGN.PARENT_TOP);
			} else if (i == 1) {
				glPosParam.addRule(GLPosParam.ALIGN.PARENT_RIGHT,
						GLPosParam.ALIGN.PARENT_TOP);
			} else if (i == 2) {
				glPosParam.addRule(GLPosParam.ALIGN.PARENT_LEFT,
						GLPosParam.ALIGN.PARENT_BOTTOM);
			} else {
				glPosParam.addRule(GLPosParam.ALIGN.PARENT_RIGHT,
						GLPosParam.ALIGN.PARENT_BOTTOM);
			}
			// Resolves the alignment rules against the GL screen bound to get this corner's
			// rectangle.
			mCornerPosition[i] = glPosParam.glPosParam(
					mInf.getSCInf().getGLCtx().getScreenBound());
			// Only the first call creates a texture for each corner; later calls keep the existing
			// wrapper and the bitmap it was first given.
			if (mCornerTextures[i] == null) {
				mCornerTextures[i] = new GLTextureWrapper(this.toString());
				mCornerTextures[i].setBitmap(bitmap);
			}
		}
		// The flag is raised only around makeVertexBuffer, so the buffer is built from complete
		// positions, and then dropped again.
		mIsSetCornerPosition = true;
		makeVertexBuffer();
		mIsSetCornerPosition = false;
	}

	@Override
	protected void makeVertexBuffer() {
		// The buffer is built only once; if it already exists, later size changes do not rebuild
		// it.
		if (mVertexBuffer == null && mIsSetCornerPosition) {
			// Four bytes per float, sized from CameraGLUtils.SQUARE_VERTICES.
			mVertexBuffer = ByteBuffer.allocateDirect(
					CameraGLUtils.SQUARE_VERTICES.length * 4)
					.order(ByteOrder.nativeOrder())
					.asFloatBuffer();
			// One quad centered on the origin, sized from corner 0 and reused for every corner;
			// for width 40 and height 40 it spans -20 to 20 on both x and y, and onDraw moves it
			// with a translation.
			float []vertex = new float[]{
					mCornerPosition[0].width * -0.5f, mCornerPosition[0].height * 0.5f, 0, //left top
					mCornerPosition[0].width * -0.5f, mCornerPosition[0].height * -0.5f, 0, //left bottom
					mCornerPosition[0].width * 0.5f, mCornerPosition[0].height * -0.5f, 0, //right bottom
					mCornerPosition[0].width * 0.5f, mCornerPosition[0].height * 0.5f, 0 //right top
			};
			// put leaves the buffer position after the last vertex, which is why onDraw rewinds
			// the buffer before each corner.
			mVertexBuffer.put(vertex);
		}
	}

	@Override
	public void onUnbind() {
		super.onUnbind();
		// Only the GL texture handles are deleted; the wrappers stay in the array, so setPosParam
		// will not create new ones.
		if (mCornerTextures != null) {
			for (GLTextureWrapper texture : mCornerTextures) {
				if (texture != null) {
					texture.deleteTexture();
				}
			}
		}
	}

	@Override
	public void onPreDraw(AniInfo aniInfo) {
		super.onPreDraw(aniInfo);
		// The wrappers are still null if setPosParam has not run yet, so this must follow it.
		for (int i = 0; i < mPreviewRoundResArray.length; i++) {
			mCornerTextures[i].buildTexture();
			// mDurationForRendering rises to at least 33 whenever the buildTexture call inside max
			// returns true; it is never lowered here.
			mDurationForRendering = Math.max(mDurationForRendering,
					mCornerTextures[i].buildTexture() ? 33L : 0L);
		}
	}

	@Override
	public void onDraw(float []vpMatrix, float opacity, RenderProgram program,
					   RenderProgramStencil renderProgramStencil) {
		if (!isVisible()) {
			return;
		}

		// Scale and rotation stay identity (a zero-degree rotation), so only the per-corner
		// translation moves the quad; these uniforms are set once for all four corners.
		Matrix.setIdentityM(mTranslateMatrix, 0);
		Matrix.setIdentityM(mScaleMatrix, 0);
		Matrix.setIdentityM(mRotateMatrix, 0);
		Matrix.scaleM(mScaleMatrix, 0, 1.0f, 1.0f, 1.0f);
		Matrix.setRotateM(mRotateMatrix, 0, 0, 1.0f, 1.0f, 1.0f);
		GLES20.glUniformMatrix4fv(program.uScaleMatrix, 1, false, mScaleMatrix, 0);
		GLES20.glUniformMatrix4fv(program.uVPMatrix, 1, false, vpMatrix, 0);
		GLES20.glUniformMatrix4fv(program.uRotateMatrix, 1, false, mRotateMatrix, 0);
		GLES20.glUniform1f(program.uColorDecision, 1.0f);
		GLES20.glUniform1fv(program.uAfterEffectArray, 6, mAfterEffectArray, 0);
		GLES20.glUniform1f(program.uMorphRatio, 0.0f);
		GLES20.glVertexAttrib4fv(program.aColor, mViewTintColor, 0);

		for (int i = 0; i < mPreviewRoundResArray.length; i++) {
			// The shared buffers are rewound before each corner because the GL pointer calls read
			// from each buffer's current position.
			if (mVertexBuffer != null) {
				mVertexBuffer.position(0);
			}
			if (mIndexBuffer != null) {
				mIndexBuffer.position(0);
			}
			if (mTextureBuffer != null) {
				mTextureBuffer.position(0);
			}

			// Moves the origin-centered quad to this corner's center.
			Matrix.setIdentityM(mTranslateMatrix, 0);
			Matrix.translateM(mTranslateMatrix, 0, mCornerPosition[i].centerX(),
					mCornerPosition[i].centerY(), 0.0f);
			GLES20.glUniformMatrix4fv(program.uTranslateMatrix, 1, false, mTranslateMatrix, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glUniform1i(program.uTexture, 0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCornerTextures[i].mTextureHandle);
			GLES20.glVertexAttribPointer(program.aCoord, 3,
					GLES20.GL_FLOAT, false, 0, mVertexBuffer);
			GLES20.glEnableVertexAttribArray(program.aCoord);
			GLES20.glVertexAttribPointer(program.aTexCoord, 2,
					GLES20.GL_FLOAT, false, 0, mTextureBuffer);
			GLES20.glEnableVertexAttribArray(program.aTexCoord);
			GLES20.glDrawElements(
					GLES20.GL_TRIANGLES, CameraGLUtils.SQUARE_INDICES.length,
					GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
			GLES20.glDisableVertexAttribArray(program.aCoord);
			GLES20.glDisableVertexAttribArray(program.aTexCoord);

		}
	}

	@Override
    public void onDebugDraw(DebugShader debugShader, float zRotation) {
        super.onDebugDraw(debugShader, zRotation);
		for (int i = 0; i < mPreviewRoundResArray.length; i++) {
			// Draws each corner's own rectangle, not just the view's bound.
			debugShader.drawViewBound(mCornerPosition[i], 0);
		}
    }
}
