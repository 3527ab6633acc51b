/*
 * Routes each focus-drawing call either to the inherited FocusAeUi behaviour or, when the
 * interface reports swivel focus mode, to a GLFocusTouch that this class owns. The GLFocusTouch is
 * created in init, given textures and sizes in load, positioned in initLayout, and released and
 * nulled in unbind, so calls need that order. Once unbind has run, the guarded swivel branches
 * become no-ops and isVisible returns false. Swivel mode is checked again on each call, so the
 * same object can switch paths without being rebuilt.
 */
package com.lge.camera.app.swivel.focus;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.gl.component.focus.GLFocusTouch;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.PropMgr;
import com.lge.camera.ui.focusUi.FocusAeUi;
import com.lge.camera.ui.focusUi.FocusUiInf;

/**
 * Swivel Mode  Focus Ui layer 모듈
 */

public class SwivelFocusAeUi extends FocusAeUi {
	/**
	 * Null before init and after unbind; while swivel mode is on, getGLView then returns null.
	 */
	public GLFocusTouch mGLFocusT_swivel = null; /**< 실제 감지간 렌더링될 FocusTouch 개체 */

	/**
	 * 생성자
	 *
	 * @param focusUiInf - interface
	 */
	public SwivelFocusAeUi(FocusUiInf focusUiInf) {
		super(focusUiInf);
	}

	@Override
	public void init() {
		super.init();
		// The swivel component is built whether or not swivel mode is active, so a later mode
		// switch needs no re-init.
		mGLFocusT_swivel = new GLFocusTouch(this).createLayoutComp();
	}

	@Override
	public void load() {
		super.load();
		if (mGLFocusT_swivel != null) {
			mGLFocusT_swivel.initDrawables(); // 텍스쳐 생성
			// Runs after super.load, so the inherited size fields hold whatever the base load set;
			// initDrawables runs before initLayout.
			mGLFocusT_swivel.initLayout(mFocusW, mFocusH, mTextH, mLayoutW,
					mLayoutH);
		}
	}

	@Override
	public void initLayout(Position parent_pos) {
		// Outside swivel mode only the base layout runs, and the swivel view stays unpositioned.
		if (!mInf.isFocusSwivelMode()) {
			super.initLayout(parent_pos);
		} else {
			if (mGLFocusT_swivel != null) {
				GLPosParam posParam = mGLFocusT_swivel.getPosParam();

				// The swivel view takes the whole layout size, and setPosParam also receives the
				// current swivel state. Buffers are then built before the GL resources are
				// initialised.
				posParam.setSize(mLayoutW, mLayoutH);
				mGLFocusT_swivel.setPosParam(posParam, parent_pos, mInf
						.getSCInf().isSwivelState());
				mGLFocusT_swivel.makeBuffers();
				/* gl관련 리소스 */
				mGLFocusT_swivel.onInitialize();
			}
		}
	}

	@Override
	protected void setAeAfText() {
		super.setAeAfText();
		// text처리
		if (PropMgr.SUPPORT.AF.mSpt) {
			// The label depends on AF support: the AE/AF lock string when AF is supported, the
			// AE-only lock string otherwise, with the same colour and size arguments in both
			// cases.
			mGLFocusT_swivel.setAeAfText(mInf.getSCInf().getActCtx().getString(R.string.ae_af_lock),
					-3584, 9.0F);
		} else {
			CameraIdProperties.isRearCamera(
					mInf.getSCInf().getCamCtx().getCameraId());
			mGLFocusT_swivel.setAeAfText(
					mInf.getSCInf().getActCtx().getString(R.string.ae_lock), -3584, 9.0F);
		}
	}

	@Override
	public void unload() {
		super.unload();
	}

	@Override
	public void unbind() {
		super.unbind();
		if (mGLFocusT_swivel != null) {
			mGLFocusT_swivel.onUnbind();
			mGLFocusT_swivel = null;
		}
	}

	@Override
	public void start() {
		super.start();
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public GLViewBase getGLView() {
		if (mInf.isFocusSwivelMode()) {
			return mGLFocusT_swivel;
		} else {
			return super.getGLView();
		}
	}

	@Override
	public void showFocusPosition(int x, int y) {
		if (!mInf.isFocusSwivelMode()) {
			super.showFocusPosition(x, y);
		} else {
			if (mGLFocusT_swivel != null) {
				// Moves the indicator, redraws it with texture type 1, then shows it;
				// setVisibility checks the mode again and so reaches the swivel view.
				mGLFocusT_swivel.setPosition(x, y);
				mGLFocusT_swivel.updateTexture(1);
				setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
    public void setVisibility(int visibility) {
		if (!mInf.isFocusSwivelMode()) {
			super.setVisibility(visibility);
		} else {
			if (mGLFocusT_swivel != null) {
				mGLFocusT_swivel.setVisible(visibility);
			}
		}
	}

	@Override
	public void hideFocus() {
		if (!mInf.isFocusSwivelMode()) {
			super.hideFocus();
		} else {
			if (mGLFocusT_swivel != null) {
				// Hides first and then resets the texture to type 0, the reverse of showFocus,
				// which draws the texture before making the view visible.
				setVisibility(View.GONE);
				mGLFocusT_swivel.updateTexture(0);
			}
		}
	}

	@Override
	public void showFocus(int type) {
		if (!mInf.isFocusSwivelMode()) {
			super.showFocus(type);
		} else {
			if (mGLFocusT_swivel != null) {
				mGLFocusT_swivel.updateTexture(type);
				setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean isVisible() {
		if (!mInf.isFocusSwivelMode()) {
			return super.isVisible();
		} else {
			return mGLFocusT_swivel != null ? mGLFocusT_swivel.isVisible(): false;
		}
	}

	@Override
	public void setAeLock(boolean isLock) {
		if (!mInf.isFocusSwivelMode()) {
			super.setAeLock(isLock);
		} else {
			if (mGLFocusT_swivel != null) {
				// Refreshes the lock label text before applying the lock state, so the locked
				// indicator carries the string that matches AF support.
				setAeAfText();
				mGLFocusT_swivel.setAeLock(isLock);
			}
		}
	}

	@Override
	public void setTouchBtnEnable(boolean isEnable) {
		if (!mInf.isFocusSwivelMode()) {
			super.setTouchBtnEnable(isEnable);
		} else {
			if (mGLFocusT_swivel != null) {
				mGLFocusT_swivel.setTouchBtnEnable(isEnable);
			}
		}
	}

	@Override
	public void setAeAfTextAlpha() {
		if (!mInf.isFocusSwivelMode()) {
			super.setAeAfTextAlpha();
		} else {
			if (mGLFocusT_swivel != null) {
				// The swivel path uses a fixed alpha argument instead of one passed in by the
				// caller.
				mGLFocusT_swivel.setAeAfTextAlpha(102);
			}
		}
	}

	@Override
	public void updateTexture(int type) {
		if (!mInf.isFocusSwivelMode()) {
			super.updateTexture(type);
		} else {
			if (mGLFocusT_swivel != null) {
				mGLFocusT_swivel.updateTexture(type);
			}
		}
	}
}
