/*
 * Wraps a GL expand/close arrow for the sticker list and reports its use to
 * StickerTabExpandBtnInf. init creates the GL handler, load sets its arrow images and start makes
 * it visible. unbind releases the handler, after which each helper that has a null check does
 * nothing. A click or long click sends command 601 with a sound-effect callback, stops any bounce
 * and then tells the listener. setExpand keeps the accessibility text in step with the expanded
 * state.
 */
package com.lge.camera.app.shotMode.sticker.ui;

import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.sticker.gl.GLExpandHandler;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;

public class StickerExpandBtn implements UiGLBase, GLViewBaseInf{

	public GLExpandHandler mGLBtn = null;
	public final StickerTabExpandBtnInf mInf;

	public interface StickerTabExpandBtnInf extends CtxInf {
		 void onStickerExpandBtnClicked();
	}

	public StickerExpandBtn(StickerTabExpandBtnInf inf) {
		mInf = inf;
	}

	//For UiGLBase
	@Override
	public void init() {
		// The handler gets this object as its GLViewBaseInf, so its touch events come back to
		// onClick and onLongClick.
		mGLBtn = new GLExpandHandler(this);
	}

	@Override
	public void load() {
		// Runs without a null check, so init must come first.
		mGLBtn.setImageSrcAndBg(0, R.drawable.ic_arrow_expand, R.drawable.ic_arrow_close, R.drawable.ic_arrow_close);
	}

	@Override
	public void unload() {

	}

	@Override
	public void unbind() {
		if(mGLBtn != null){
			mGLBtn.onUnbind();
			mGLBtn = null;
		}
	}

	@Override
	public void start() {
		setVisible(View.VISIBLE);
	}

	@Override
	public void stop() {
	}

	@Override
	public void setDegree(int degree) {
	}

	@Override
	public ShotCtxInf getSCInf() {
		return mInf.getSCInf();
	}

	//For GLViewBaseInf
	@Override
	public void onClick() {
		// Clicks are dropped while the drum is scrolling; the long-click path below has no such
		// check.
		if(getSCInf().getUspZoneMgr().isDrumScrolling()) {
			return;
		}
		mInf.getSCInf().sendCmd(601, new Runnable() {
			@Override
			public void run() {
				mInf.getSCInf().playSoundEffect(0);
			}
		});
		// The bounce is stopped before the listener runs, in both the click and long-click paths.
		stopBounce();
		mInf.onStickerExpandBtnClicked();
	}

	@Override
	public boolean onLongClick() {
		mInf.getSCInf().sendCmd(601, new Runnable() {
			@Override
			public void run() {
				mInf.getSCInf().playSoundEffect(0);
			}
		});
		stopBounce();
		mInf.onStickerExpandBtnClicked();
		return true;
	}

	@Override
	public void onPressed(boolean pressed) {
	}

	// Custom Methods
	public GLViewBase getGLView() {
		return mGLBtn;
	}

	public boolean isVisible() {
		if(mGLBtn == null) {
			return false;
		}
		return mGLBtn.isVisible();
	}

	public void setVisible(int visibility) {
		if(mGLBtn != null) {
			mGLBtn.setVisible(visibility);
		}
	}

	public void setEnabled(boolean enable) {
		if(mGLBtn != null) {
			mGLBtn.setEnabled(enable);
		}
	}

	public void setExpand(boolean expand) {
		if (mGLBtn != null) {
			mGLBtn.setExpand(expand);
			// The text names the action the next tap would take: when expanded it gives the fold
			// description, and when collapsed it gives the expand one.
			if(expand) {
				mGLBtn.mVirtualView.updateText(mInf.getSCInf().getAct().getString(R.string.sticker_expand_btn_description_fold));
			} else {
				mGLBtn.mVirtualView.updateText(mInf.getSCInf().getAct().getString(R.string.sticker_expand_btn_description_expand));
			}
		}
	}

	public boolean getExpand() {
		if(mGLBtn != null) {
			return mGLBtn.getExpand();
		}
		return false;
	}

	public void showAnimation(AnimatorListener listener) {
		if (mGLBtn != null) {
			// Scales from 0 to full size over 150 ms; hideAnimation runs the same scale in
			// reverse.
			mGLBtn.startAnimator(0.0F, 1.0F, GLAnimatorCreator.TYPE.SCALE, 150L, listener);
		}
	}

	public void hideAnimation(AnimatorListener listener) {
		if (mGLBtn != null) {
			mGLBtn.startAnimator(1.0F, 0.0F, GLAnimatorCreator.TYPE.SCALE, 150L, listener);
		}
	}

	public void setContentDescription() {
		if (mGLBtn != null) {
			// Registers the accessibility id with a plain label, then replaces that text with the
			// one for the current state as read by getExpand.
			mGLBtn.setContentsDescription(R.id.acc_btn_sticker_list_expand, "expand");
			if(getExpand()) {
				mGLBtn.mVirtualView.updateText(mInf.getSCInf().getAct().getString(R.string.sticker_expand_btn_description_fold));
			} else {
				mGLBtn.mVirtualView.updateText(mInf.getSCInf().getAct().getString(R.string.sticker_expand_btn_description_expand));
			}
		}
	}

	public void startBounce() {
		if (mGLBtn != null) {
			mGLBtn.startBounce();
		}
	}

	public void stopBounce() {
		if (mGLBtn != null) {
			mGLBtn.stopBounce();
		}
	}

	public void startFlingAnimation(float start, long duration) {
		if (mGLBtn != null) {
			// A running bounce is stopped first so the fling animation runs on its own.
			if(mGLBtn.isBouncing()) {
				mGLBtn.stopBounce();
			}
			mGLBtn.startFlingAnimation(start, duration);
		}
	}
}
