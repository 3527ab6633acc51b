/*
 * Wraps the GL sticker shutter button and forwards its click, long-click and press events to
 * StickerBtnInf. init creates the GL button and must come before load and setEffectImage, which
 * use it without a null check. The other helpers do nothing once unbind has cleared it. The id of
 * the last sticker set is kept so the accessibility text can go back to the right default when
 * recording stops.
 */
package com.lge.camera.app.shotMode.sticker.ui;

import android.graphics.Bitmap;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.sticker.gl.GLStickerButton;
import com.lge.camera.app.shotMode.sticker.gl.ItemSticker;
import com.lge.camera.ctx.UiGLBase;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.CamLog;

public class StickerShutterBtn implements UiGLBase, GLViewBaseInf{

    private GLStickerButton mStickerBtn = null;
    /**
     * Id of the sticker last passed to setStickerItem; it stays null until then, which selects the
     * default description.
     */
    private String mLastStickerId = null;
    public final StickerBtnInf mInf;

	public interface StickerBtnInf extends CtxInf {
		 boolean onStickerShutterBtnClicked();
		 void onStickerShutterBtnLongClicked();
		 void onStickerShutterBtnPressed(boolean pressed);
	}

	public StickerShutterBtn(StickerBtnInf inf) {
		mInf = inf;
	}

	@Override
	public ShotCtxInf getSCInf() {
		return mInf.getSCInf();
	}

	@Override
	public GLViewBase getGLView() {
		return mStickerBtn;
	}

	@Override
	public void init() {
		mStickerBtn = new GLStickerButton(this);
	}

	@Override
	public void load() {
		mStickerBtn.setImageSrc(0, 0, 0, 0);
	}

	public void setEffectImage(Bitmap bitmap) {
		mStickerBtn.setEffectImage(bitmap);
	}

	@Override
	public void unload() {

	}

	@Override
	public void unbind() {
        if(mStickerBtn != null) {
            mStickerBtn.onUnbind();
            mStickerBtn = null;
        }
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void setDegree(int degree) {
	}

	@Override
	public void onClick() {
	    CamLog.i("CameraApp", "StickerShutterBtn onClick");
		// The listener call is wrapped in a Runnable and sent with command 602, and its boolean
		// result is not used.
		mInf.getSCInf().sendCmd(602, new Runnable() {
			@Override
			public void run() {
				mInf.onStickerShutterBtnClicked();
			}
		});
	}

	@Override
	public boolean onLongClick() {
		// Long click and press go straight to the listener, without a command.
		mInf.onStickerShutterBtnLongClicked();
		return true;
	}

	@Override
	public void onPressed(boolean pressed) {
		mInf.onStickerShutterBtnPressed(pressed);
	}

	// custom method

	public void changeRecBtnState(boolean recording) {
		if(mStickerBtn != null){
			mStickerBtn.changeRecBtnState(recording);
			// While recording, the description is the stop-recording one. Afterwards it goes back
			// to the create-avatar text only if that was the last sticker id, and otherwise to the
			// default.
			if (recording) {
				mStickerBtn.setContentDescriptionStopRecording();
			} else {
			    if("create_avatar".equals(mLastStickerId)){
			        mStickerBtn.setContentDescriptionCreateAvatar();
			    } else {
			        mStickerBtn.setContentDescriptionDefault();
			    }
			}
		}
	}

	public void setStickerItem(ItemSticker item) {
		if(mStickerBtn != null){
		    // item must not be null. Its id is stored before the button is updated so that a later
		    // changeRecBtnState can restore the matching description.
		    mLastStickerId = item.mStickerId;
			mStickerBtn.setShutterItem(item);
			// Setting an item also turns icon drawing back on, undoing an earlier
			// setStickerBtnDraw(false).
			mStickerBtn.setIconDraw(true);
			if("create_avatar".equals(mLastStickerId)){
			    mStickerBtn.setContentDescriptionCreateAvatar();
			} else {
			    mStickerBtn.setContentDescriptionDefault();
			}
		}
	}

	public void setStickerBtnDraw(boolean isDraw) {
		if(mStickerBtn != null) {
			mStickerBtn.setIconDraw(isDraw);
		}
	}

	public void showAnimation(AnimatorListener listener) {
		if(mStickerBtn != null) {
			// Scales from 0 to full size over 500 ms; hideAnimation runs the same scale in
			// reverse.
			mStickerBtn.startAnimator(0.0F, 1.0F, GLAnimatorCreator.TYPE.SCALE, 500L, listener);
		}
	}

	public void startAnimationMoveToDown(AnimatorListener listener, float start) {
		if (mStickerBtn != null) {
			Position position = mStickerBtn.getPosition();
            // Animates the button's Y from start to its current layout center over 500 ms.
            mStickerBtn.startAnimator(start, position.centerY(), GLAnimatorCreator.TYPE.TRANSLATE_Y, 500L, listener);
		}
	}

	public void hideAnimation(AnimatorListener listener) {
		if(mStickerBtn != null) {
			mStickerBtn.startAnimator(1.0F, 0.0F, GLAnimatorCreator.TYPE.SCALE, 500L, listener);
		}
	}

	public void setEnabled(boolean Enabled) {
		if(mStickerBtn != null) {
			mStickerBtn.setEnabled(Enabled);
		}
	}

	public void setVisibility(int visible) {
		if (mStickerBtn != null) {
			mStickerBtn.setVisible(visible);
		}
	}
}
