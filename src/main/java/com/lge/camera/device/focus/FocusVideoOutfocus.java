/*
 * Positions and animates a focus cue over the video preview from camera callbacks that each carry
 * a point in video coordinates and a state. registerCallback attaches the callback, reads the
 * video size from the property manager, centres the cue and builds the listener that tracks move
 * animations; unregisterCallback detaches it and hides the cue. Each callback goes through
 * setVideoOutFocusLayout, which maps the point to view coordinates with convertFocusViewPosition
 * and then chooses between a scale-in, a translate or a plain reposition. init must run first,
 * because getFocusView casts the UI object it creates.
 */
package com.lge.camera.device.focus;

import android.graphics.Point;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.device.CameraManager;
import com.lge.camera.device.ICameraCallback;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.ui.focusUi.FocusVideoOutfocusUI;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

public class FocusVideoOutfocus extends FocusBaseImpl {
    /**
     * Gates the callback, so events that arrive after unregisterCallback are dropped.
     */
    private boolean mIsCallbackRegistered = false;
    private int mVideoHeight;
    private AnimatorListener mMoveAnimationListener;
    /**
     * Set and cleared by mMoveAnimationListener while a translate animation plays.
     */
    private boolean mMoveAnimationRunning = false;
    /**
     * True once a failed result has centred the cue and played its scale-in, so repeated failures
     * don't replay it; any success or unregister resets it.
     */
    private boolean mIsCenterFocus = false;

    public FocusVideoOutfocus(FocusMgrInf inf) {
        super(inf);
    }

    private ICameraCallback.VideoOutfocusCallback mVideoOutfocusFocusCallback = new ICameraCallback.VideoOutfocusCallback() {
        @Override
        public void onVideoOutfocusCallback(int x, int y, int state) {
            if (mFocusUi == null || !mIsCallbackRegistered) {
                return;
            }
            // When the manager's focus state is 14, any nonzero callback state hides the cue
            // instead of moving it.
            if (mInf.getFocusState() == 14 && state != 0) {
                hideFocus();
                return;
            }
            getFocusView().setState(state);
            setVideoOutFocusLayout(state, x, y);
            showFocus();
        }
    };

    @Override
    public void init() {
        // Every other method reaches this object through getFocusView's cast, so it must exist
        // before anything else is called.
        mFocusUi = new FocusVideoOutfocusUI(this);
        super.init();
    }

    @Override
    public void addGLBaseViewGroup(GLViewGroup baseRoot) {
        baseRoot.addView(0, getFocusView().getGLView());
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup baseRoot) {
        baseRoot.removeView(getFocusView().getGLView());
    }

    @Override
    public void initLayout(Position parentPosition) {
        GLImage image = (GLImage)getFocusView().getGLView();
        GLPosParam param = image.getPosParam();
        // The GL image takes the cue's layout size, index 0 as width and index 1 as height.
        param.setSize(getFocusView().getLayoutSize()[0], getFocusView().getLayoutSize()[1]);
        image.setPosParam(param);
        image.onInitialize();
    }

    @Override
    public boolean hideFocus() {
        getFocusView().hideFocus();
        return super.hideFocus();
    }

    private int mVideoWidth;

    /**
     * Until this runs, width and height stay 0 and convertFocusViewPosition returns (0, 0).
     */
    private void setFocusCuePositionValue() {
        String size = PropMgr.get(this).getVideoSizeStr();
        int[] sizeArr = Utils.sizeStringToArray(size);
        mVideoWidth = sizeArr[0];
        mVideoHeight = sizeArr[1];
        CamLog.i("CameraApp", "video width : " + mVideoWidth + " / video height : " + mVideoHeight);
    }

    public void registerCallback() {
        // Nothing is registered until the state director reports FINISH as valid.
        if (!ST.get().isValid(StateDirector.VAL.FINISH)) {
            CamLog.i("CameraApp", " -return");
            return;
        }
        CamLog.d("CameraApp", "[VideoOutfocus] RegisterCallback ");
        CameraManager.CameraProxy cam = mInf.getSCInf().getCamCtx().getCameraDevice();
        // With no camera device the flag stays false, so no callback can be acted on.
        if (cam == null) {
            return;
        }
        cam.setVideoOutfocusCallback(mInf.getSCInf().getShotCtxHandler(), mVideoOutfocusFocusCallback);
        mIsCallbackRegistered = true;
        setFocusCuePositionValue();
        // The cue starts at the centre of the video frame, the same point failures fall back to.
        Point pos = convertFocusViewPosition(mVideoWidth / 2, mVideoHeight / 2);
        getFocusView().setCoordinate(pos.x, pos.y);
        // A new listener is built on each registration and dropped on unregister; only translate
        // uses it.
        mMoveAnimationListener = new AnimatorListener() {
            @Override
            public void onAnimationStart(GLAnimator animator) {
                mMoveAnimationRunning = true;
            }

            @Override
            public void onAnimationEnd(GLAnimator animator) {
                mMoveAnimationRunning = false;
            }

        };
    }

    public void unregisterCallback() {
        CamLog.d("CameraApp", "[VideoOutfocus] unregisterCallback ");
        CameraManager.CameraProxy cam = mInf.getSCInf().getCamCtx().getCameraDevice();
        if (cam == null) {
            return;
        }
        mIsCenterFocus = false;
        // Passing null for both handler and callback detaches the device callback before the local
        // state is reset.
        cam.setVideoOutfocusCallback(null, null);
        mIsCallbackRegistered = false;
        mMoveAnimationListener = null;
        hideFocus();
    }

    private void setVideoOutFocusLayout(int state, int x, int y) {
        CamLog.i("CameraApp", "[VideoOutfocus] x : " + x + " /  y : " + y + " / result : " + state);
        // Only state 0 counts as a hit; any other state recentres the cue on the video frame.
        boolean isSuccess = state == 0;
        if (!isSuccess) {
            x = mVideoWidth / 2;
            y = mVideoHeight / 2;
        }
        Point pos = convertFocusViewPosition(x, y);
        // A hidden cue only gets the 300 ms scale-in here, at the new coordinate.
        if (!getFocusView().isVisible()) {
            getFocusView().setCoordinate(pos.x, pos.y);
            getFocusView().getGLView().startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.SCALE,
                    300L, null, new DecelerateInterpolator((float)1.5));
            return;
        }

        // While a translate is running, a success is not applied as a new move, and a failure
        // replays the scale-in at the current spot without repositioning.
        if (mMoveAnimationRunning) {
            if (isSuccess) {
                mIsCenterFocus = false;
            } else {
                getFocusView().getGLView().startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.SCALE,
                        300L, null, new DecelerateInterpolator((float)1.5));
            }
            return;
        }

        if (isSuccess) {
            mIsCenterFocus = false;
            getFocusView().translate(pos.x, pos.y, mMoveAnimationListener);
        } else {
            // The first failure in a row scales in; later ones only reposition at the centre.
            if (!mIsCenterFocus) {
                mIsCenterFocus = true;
                getFocusView().getGLView().startAnimator(0.0f, 1.0f, GLAnimatorCreator.TYPE.SCALE,
                        300L, null, new DecelerateInterpolator((float)1.5));
            }
            getFocusView().setCoordinate(pos.x, pos.y);
        }
    }

    private Point convertFocusViewPosition(int centerX, int centerY) {
        // Guards against division by zero before registerCallback has read the video size.
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            return new Point(0, 0);
        }

        int left = MarginProvider.PREV_MARGIN.WIDTH.mVal;
        int right = MarginProvider.PREV_MARGIN.HEIGHT.mVal;

        // The product and the division are done in int before the float conversion, so fractions
        // are truncated; for example, 1000 * 1920 / 1920 gives 1000.
        float x = centerX * right / mVideoWidth;
        float y = centerY * left / mVideoHeight;
        // For a camera other than the rear one, the horizontal axis is mirrored.
        if (!mInf.getSCInf().isRearCamera()) {
            x = right - x;
        }
        int[] focusSize = getFocusView().getLayoutSize();

        // Both axes are shifted by half the cue size so the cue is centred on the point, and y is
        // flipped against the WIDTH margin.
        x = x - focusSize[1] / 2;
        y = left - y - focusSize[0] / 2;
        // The axes are swapped on return: the computed y becomes the point's x and the computed x
        // becomes its y.
        return new Point((int)y, (int)x);
    }

    private FocusVideoOutfocusUI getFocusView() {
        return (FocusVideoOutfocusUI) mFocusUi;
    }
}
