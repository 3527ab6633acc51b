/*
 * Takes a selfie without the shutter once the largest face looks at the lens and stays still long
 * enough. The gesture engine's detect drives onFaceDetected with every frame's faces.
 * onFaceDetected first updates ShutterlessFocus's face boxes, then times how long the largest face
 * has stayed frontal and within a small window around where the timing began. When STEADY_MS has
 * passed, the engine locks itself and posts takeShutterlessSelfie to the UI thread. A refused
 * capture unlocks it; otherwise it stays locked until unlockEngine or start. The look-at-lens
 * guide text is made lazily and shown on start only for the first shot with the setting on.
 */
package com.lge.camera.app.engine.gestureShot;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.vision.face.Face;
import com.lge.camera.R;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.EngineLoaderInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.device.FaceCommon;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

/**
 * Shutterless selfie from face data: when the shutterless setting is on and the largest face
 * looks at the lens (yaw and roll within FRONT_ANGLE) and holds still for STEADY_MS, a picture is
 * taken. The engine then stays locked until unlockEngine, after the picture is saved. The faces
 * come from the gesture engine's detection; ShutterlessFocus draws their boxes.
 */
public class ShutterlessSelfieMgr extends EngineBaseImpl implements HandlerRunnable.OnRemoveHandler {
    /**
     * Degrees, applied to both yaw (Euler Y) and roll (Euler Z).
     */
    private static final float FRONT_ANGLE = 10.0f;
    /**
     * Applied per axis as a fraction of the frame: 32 px across and 24 px down in a 640x480 frame.
     */
    private static final float STILL_RATIO = 0.05f;
    private static final long STEADY_MS = 1000;

    private ShutterlessFocus mFocus = null;
    private TextView mGuideText = null;
    private boolean mIsFirstShot = true;
    private boolean mLocked = false;
    /**
     * While false, face boxes are not drawn, but the shot timing still runs.
     */
    private boolean mFaceVisible = true;
    /**
     * 0 means no frontal face is being timed; mSteadyX and mSteadyY hold the face center from when
     * the timing began.
     */
    private long mSteadyStartTime = 0;
    private float mSteadyX = 0;
    private float mSteadyY = 0;

    public ShutterlessSelfieMgr(EngineLoaderInf inf, String name, int type) {
        super(inf, name, type);
    }

    @Override
    public void init() {
        mFocus = new ShutterlessFocus(mInf);
        mFocus.init();
    }

    @Override
    public void load() {
        super.load();
        if (mFocus != null) {
            mFocus.load();
        }
    }

    @Override
    public void start() {
        mLocked = false;
        mSteadyStartTime = 0;
        // The guide appears only before the first shot, and only with the setting on.
        setGuideVisibility(mIsFirstShot && isOn());
    }

    @Override
    public void stop() {
        mSteadyStartTime = 0;
        setGuideVisibility(false);
        if (mFocus != null) {
            // Clears the boxes so none stay on screen after stop.
            mFocus.clearFaceCoordinate();
        }
    }

    @Override
    public void unbind() {
        stop();
        if (mFocus != null) {
            mFocus.unbind();
            mFocus = null;
        }
    }

    @Override
    public void addGLBaseViewGroup(GLViewGroup view) {
        // Nothing is added before init has made the focus, or when the focus has no GL view.
        if (view != null && mFocus != null && mFocus.getGLView() != null) {
            view.addView(mFocus.getGLView());
        }
    }

    @Override
    public void removeGLBaseViewGroup(GLViewGroup view) {
        if (view != null && mFocus != null && mFocus.getGLView() != null) {
            view.removeView(mFocus.getGLView());
        }
    }

    private boolean isOn() {
        return mInf.getSCInf().isShutterlessSettingOn();
    }

    /**
     * Faces of one preview frame, the largest of them, and the frame size.
     */
    public void onFaceDetected(FaceCommon[] faces, Face largest, int[] frameSize) {
        // With the setting off, neither the boxes nor the timing are updated.
        if (!isOn()) {
            return;
        }
        if (mFocus != null && mFaceVisible) {
            mFocus.mLayoutW = frameSize[0];
            mFocus.mLayoutH = frameSize[1];
            // The box is marked as detected while a steady timing is running.
            mFocus.setIsFaceDetected(mSteadyStartTime != 0);
            mFocus.drawFaceBox(faces, frameSize);
        }
        // While locked, or with no face, the timing is reset, so a new shot needs a full new
        // steady period.
        if (mLocked || largest == null) {
            mSteadyStartTime = 0;
            return;
        }
        long now = System.currentTimeMillis();
        // Face center in frame pixels: the top-left position plus half the size.
        float x = largest.getPosition().x + largest.getWidth() / 2f;
        float y = largest.getPosition().y + largest.getHeight() / 2f;
        boolean front = Math.abs(largest.getEulerY()) <= FRONT_ANGLE && Math.abs(largest.getEulerZ()) <= FRONT_ANGLE;
        // Stillness is measured against the center where the timing began, not against the
        // previous frame, so slow drift also restarts the timing.
        boolean still = Math.abs(x - mSteadyX) <= frameSize[0] * STILL_RATIO
                && Math.abs(y - mSteadyY) <= frameSize[1] * STILL_RATIO;
        // Any failed check restarts: a frontal face starts a new timing at its current center, and
        // a turned face stops the timing. For example, a face frontal and still from 0 ms triggers
        // at the first sample at or after 1000 ms; a 40 px move at 500 ms in a 640-wide frame
        // restarts the clock at 500 ms.
        if (!front || mSteadyStartTime == 0 || !still) {
            mSteadyStartTime = front ? now : 0;
            mSteadyX = x;
            mSteadyY = y;
            return;
        }
        if (now - mSteadyStartTime >= STEADY_MS) {
            mSteadyStartTime = 0;
            // The lock is set before posting, so frames arriving before the capture cannot trigger
            // it again.
            mLocked = true;
            mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    CamLog.i("CameraApp", "[Shutterless] take shutterless selfie");
                    if (!mInf.takeShutterlessSelfie()) {
                        // A refused capture unlocks at once, so the next steady period can try
                        // again.
                        mLocked = false;
                    }
                }
            });
        }
    }

    /**
     * A capture started by this engine; no other capture is started until unlockEngine.
     */
    public void onTakePicture() {
        mLocked = true;
        mSteadyStartTime = 0;
        setGuideVisibility(false);
    }

    public void unlockEngine() {
        mLocked = false;
        mSteadyStartTime = 0;
    }

    public boolean getIsFirstShot() {
        return mIsFirstShot;
    }

    public void setIsFirstShot(boolean firstShot) {
        mIsFirstShot = firstShot;
    }

    public void setFaceVisibility(boolean visible) {
        mFaceVisible = visible;
        if (mFocus != null) {
            // 0 and 4 are View.VISIBLE and View.INVISIBLE.
            mFocus.setVisibility(visible ? 0 : 4);
        }
        mInf.showFaceViewVisible(visible);
    }

    public boolean isGuideTextVisible() {
        return mGuideText != null && mGuideText.getVisibility() == View.VISIBLE;
    }

    public void setGuideVisibility(final boolean visible) {
        // Every view change is posted to the UI thread, whatever thread calls this.
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // The text view is created on the first show only; hiding before that does
                // nothing.
                if (visible && mGuideText == null) {
                    createGuideText();
                }
                if (mGuideText != null) {
                    mGuideText.setVisibility(visible ? View.VISIBLE : View.GONE);
                    if (visible) {
                        setGuideTextLayoutParam(mInf.getSCInf().getOrientationDegree());
                    }
                }
            }
        });
    }

    /**
     * Keeps the guide above the bottom guide area and turned with the device.
     */
    public void setGuideTextLayoutParam(int degree) {
        if (mGuideText == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        lp.bottomMargin = mInf.getGuideHeight();
        mGuideText.setLayoutParams(lp);
        // Rotated against the device orientation so it stays upright: at 90 degrees it turns by
        // -90.
        mGuideText.setRotation(-degree);
    }

    private void createGuideText() {
        View base = mInf.getSCInf().getAct().findViewById(R.id.and_widget_base);
        // Without the base view group no text is made and mGuideText stays null, so the next
        // request to show it tries again.
        if (!(base instanceof ViewGroup)) {
            return;
        }
        mGuideText = new TextView(mInf.getSCInf().getActCtx());
        mGuideText.setText(R.string.hole_display_tips_look_at_lens);
        mGuideText.setTextColor(Color.WHITE);
        mGuideText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.gesture_guide_text_textSize));
        ((ViewGroup) base).addView(mGuideText);
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }
}
