/*
 * Drives the shutter buttons of a dual-display full preview: a small top button and a large bottom
 * button in one base layout, plus two overlay image views that exist only to play transition
 * animations over those buttons. initLayout binds and sizes the views, then picks a photo or video
 * shutter through changeShutterButton, which acts as the state machine. mShutterType holds the
 * current DualShutterType, and a switch rewires listeners, images and accessibility text,
 * sometimes handing off to a scale animation whose end callback finishes the swap. Button taps are
 * forwarded to the controller returned by mInf.getSCInf(); most are ignored while quick view is
 * visible. onDestroy resets the stored type so the next changeShutterButton call is not skipped.
 */
package com.lge.camera.app.dualDisplay;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lge.camera.R;
import com.lge.camera.components.RotateImageView;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.TelephonyUtil;
import com.lge.camera.util.gui.RC;

public class DualDisplayCaptureButtonManager {
    /**
     * Source of the module view tree, the presentation rect and the shot controller reached
     * through getSCInf().
     */
    protected PresentationFullViewInterface mInf;
    private RelativeLayout mBaseLayout;

    /**
     * Current DualShutterType value; -1 matches none of the constants, so the first
     * changeShutterButton call always proceeds.
     */
    private int mShutterType = -1;
    private RotateImageView mTopButton;
    private RelativeLayout mTopButtonLayout;
    private ImageView mTopButtonBackground;

    private RotateImageView mBottomButton;
    private RelativeLayout mBottomButtonLayout;
    private ImageView mBottomButtonBackground;
    /**
     * Shown while a finger is down on the video shutter and hidden on ACTION_UP by
     * mDualVideoTouchListener.
     */
    private RotateImageView mBottomButtonRecDummy;

    /**
     * Overlay views that are animated in place of the real buttons during transitions and set to
     * GONE when each animation ends.
     */
    private ImageView mTopAnimView;
    private ImageView mBottomAnimView;

    /**
     * Pixel sizes taken from the intrinsic widths of the camera and small video shutter drawables
     * in initLayout; they stay 0 until then.
     */
    private int mLargeButtonSize;
    private int mSmallButtonSize;

    public DualDisplayCaptureButtonManager(PresentationFullViewInterface inf) {
        this.mInf = inf;
    }

    /**
     * Returns without binding anything if there is no presentation rect or base view; every view
     * field then stays null and the null guards in the other methods turn them into no-ops.
     */
    public void initLayout() {
        if (mInf.getPresentationRect() == null) {
            return;
        }

        View baseView = mInf.getModuleBaseView();
        if (baseView == null) {
            return;
        }

        // control size
        mLargeButtonSize = mInf.getSCInf().getActCtx().getDrawable(R.drawable.shutter_camera_normal).getIntrinsicWidth();
        mSmallButtonSize = mInf.getSCInf().getActCtx().getDrawable(R.drawable.shutter_change_video_normal).getIntrinsicWidth();

        // control height of shutter layout
        int captureButtonHeight = RC.get(mInf.getSCInf().getActCtx()).getCommandButtonHeight();
        int navigationBarHeight = RC.get(mInf.getSCInf().getActCtx()).getNavibarHeight();
        mBaseLayout = baseView.findViewById(R.id.dual_display_shutter_button_layout);
        RelativeLayout.LayoutParams baseLp = (RelativeLayout.LayoutParams) mBaseLayout.getLayoutParams();
        // The layout gets the command button height minus the navigation bar and is lifted by that
        // bar, so it sits just above it; for example 300 and 120 give a height of 180 with a
        // bottom margin of 120.
        baseLp.height = captureButtonHeight - navigationBarHeight;
        baseLp.bottomMargin = navigationBarHeight;
        mBaseLayout.setLayoutParams(baseLp);

        mTopButton = baseView.findViewById(R.id.dual_display_top_button);
        mTopButtonLayout = baseView.findViewById(R.id.dual_display_shutter_top_button_layout);
        mTopButtonBackground = baseView.findViewById(R.id.dual_display_top_button_background);

        mBottomButton = baseView.findViewById(R.id.dual_display_bottom_button);
        mBottomButtonLayout = baseView.findViewById(R.id.dual_display_shutter_bottom_button_layout);
        mBottomButtonBackground = baseView.findViewById(R.id.dual_display_bottom_button_background);
        mBottomButtonRecDummy = baseView.findViewById(R.id.dual_display_bottom_button_rec_dummy);

        mTopAnimView = baseView.findViewById(R.id.dual_display_top_animation_view);
        mBottomAnimView = baseView.findViewById(R.id.dual_display_bottom_animation_view);

        // The top slot is a square of the small size, pushed in from the left by 1.3 percent of a
        // size that RC computes.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTopButtonLayout.getLayoutParams();
        lp.width = mSmallButtonSize;
        lp.height = mSmallButtonSize;
        lp.leftMargin = RC.get(mInf).getSizeByPercentage(false, 0.013f);
        mTopButtonLayout.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) mBottomButtonLayout.getLayoutParams();
        lp.width = mLargeButtonSize;
        lp.height = mLargeButtonSize;
        mBottomButtonLayout.setLayoutParams(lp);

        // Starts on the photo shutter only when the current shot mode is photo auto; any other
        // mode gets the video shutter. If mShutterType already holds that value, the call below
        // does nothing.
        int type = ModeUtil.isPhotoAutoMode(mInf.getSCInf().getCurShotMode())
                ? DualShutterType.PHOTO : DualShutterType.VIDEO;
        changeShutterButton(type);
    }

    private boolean isQuickViewVisible() {
        if (mInf != null && mInf.getSCInf() != null) {
            return mInf.getSCInf().isQuickViewVisible();
        }
        return false;
    }

    /**
     * Skips the switch when the views are unbound or the type is unchanged. Both buttons are
     * hidden first, and each branch makes visible only the ones the new type uses.
     */
    public void changeShutterButton(int shutterType) {
        if (mTopButton == null || mBottomButton == null || mShutterType == shutterType) {
            return;
        }

        CamLog.d("CameraApp", "-Full preview- changeShutterButton, from = " + mShutterType + ", to = " + shutterType);

        mTopButton.setVisibility(View.INVISIBLE);
        mBottomButton.setVisibility(View.INVISIBLE);

        // Recording states use the top button for pause or resume and the bottom one for stop; the
        // stop listener makes the same controller call as the start listener.
        if (shutterType == DualShutterType.VIDEO_RECORDING_PAUSE || shutterType == DualShutterType.VIDEO_RECODING_RESUME) {
            mTopButton.setVisibility(View.VISIBLE);
            mBottomButton.setVisibility(View.VISIBLE);

            mTopButton.setOnClickListener(mDualRecordingPauseClickListener);
            mBottomButton.setOnClickListener(mDualRecordingClickListener);

            mBottomButton.setImageResource(R.drawable.btn_shutter_mode_video_stop);
            mBottomButton.setContentDescription(mInf.getSCInf().getActCtx().getString(R.string.accessiblity_stop_recording));

            if (shutterType == DualShutterType.VIDEO_RECORDING_PAUSE) {
                mTopButton.setImageResource(R.drawable.btn_shutter_mode_video_pause);
                mTopButton.setContentDescription(mInf.getSCInf().getActCtx().getString(R.string.accessiblity_pause_recording));
            } else {
                mTopButton.setImageResource(R.drawable.btn_shutter_mode_video_resume);
                mTopButton.setContentDescription(mInf.getSCInf().getActCtx().getString(R.string.accessiblity_start_recording));
            }

            // Only the step from VIDEO into VIDEO_RECORDING_PAUSE animates; entering a recording
            // state from any other type just swaps the images above.
            if (mShutterType == DualShutterType.VIDEO && shutterType == DualShutterType.VIDEO_RECORDING_PAUSE) {
                doRecordingShutterAnimation(DualShutterType.VIDEO, DualShutterType.VIDEO_RECORDING_PAUSE);
            }
        } else {
            mBottomButton.setVisibility(View.VISIBLE);

            if (shutterType == DualShutterType.PHOTO) {
                mBottomButton.setOnClickListener(mDualPhotoClickListener);
                mBottomButton.setOnTouchListener(null);

                // The mode switch animates only when coming from the other mode while ST reports
                // FINISH as valid; otherwise the final image is set at once.
                if (mShutterType == DualShutterType.VIDEO && ST.get().isValid(StateDirector.VAL.FINISH)) {
                    doModeChangeShutterAnimation(DualShutterType.VIDEO, DualShutterType.PHOTO);
                } else {
                    mBottomButton.setImageResource(R.drawable.btn_shutter_mode_camera);
                    mBottomButton.setContentDescription(mInf.getSCInf().getActCtx().getString(R.string.accessibility_shutter_button));
                }
            } else if (shutterType == DualShutterType.VIDEO) {
                mBottomButton.setOnClickListener(mDualVideoClickListener);
                mBottomButton.setOnTouchListener(mDualVideoTouchListener);

                if (mShutterType == DualShutterType.PHOTO && ST.get().isValid(StateDirector.VAL.FINISH)) {
                    doModeChangeShutterAnimation(DualShutterType.PHOTO, DualShutterType.VIDEO);
                } else {
                    // Returning to VIDEO from either recording state plays the recording animation
                    // in reverse, shrinking the overlays.
                    if (mShutterType == DualShutterType.VIDEO_RECORDING_PAUSE || mShutterType == DualShutterType.VIDEO_RECODING_RESUME) {
                        doRecordingShutterAnimation(mShutterType, DualShutterType.VIDEO);
                    } else {
                        mBottomButton.setImageResource(R.drawable.btn_shutter_mode_video);
                        mBottomButton.setContentDescription(mInf.getSCInf().getActCtx().getString(R.string.accessiblity_start_recording));
                    }
                }

                // During a phone call the video shutter is disabled, which also shrinks it to 90
                // percent in setShutterButtonEnable.
                if (TelephonyUtil.phoneInCall(mInf.getSCInf().getActCtx())) {
                    setShutterButtonEnable(false);
                }
            } else {
                // Any type value not handled above shows both buttons, with a small video button
                // on top and the camera shutter below.
                mTopButton.setVisibility(View.VISIBLE);

                mTopButton.setOnClickListener(mDualVideoClickListener);
                mBottomButton.setOnClickListener(mDualPhotoClickListener);

                mTopButton.setImageResource(R.drawable.btn_shutter_mode_video_small);
                mBottomButton.setImageResource(R.drawable.btn_shutter_mode_camera);
            }
        }

        // Stored only after the branches, because they compare the old value against the new one
        // to choose an animation.
        mShutterType = shutterType;
    }

    /**
     * Scales both overlays about their centres over 200 ms, growing from 0 to 1 when going to
     * VIDEO_RECORDING_PAUSE and shrinking from 1 to 0 otherwise; for example toType VIDEO gives
     * start false and a scale from 1.0 to 0.0.
     */
    private void doRecordingShutterAnimation(int fromType, int toType) {
        if (mTopButton == null || mBottomButton == null || mTopAnimView == null || mBottomAnimView == null) {
            return;
        }

        CamLog.d("CameraApp", "-Full preview- doRecordingShutterAnimation, from = " + fromType +
                ", to = " + toType);

        mTopButton.setVisibility(View.INVISIBLE);
        // Any animation still running on the overlays is cancelled first, so the new transition
        // replaces it instead of overlapping it.
        Animation TopOldAnim = mTopAnimView.getAnimation();
        if (TopOldAnim != null) {
            TopOldAnim.cancel();
        }

        Animation BottomOldAnim = mBottomAnimView.getAnimation();
        if (BottomOldAnim != null) {
            BottomOldAnim.cancel();
        }

        if (toType == DualShutterType.VIDEO) {
            if (fromType == DualShutterType.VIDEO_RECORDING_PAUSE) {
                mTopAnimView.setImageResource(R.drawable.shutter_change_pause_normal);
            } else {
                mTopAnimView.setImageResource(R.drawable.shutter_change_video_normal);
            }
            mBottomAnimView.setImageResource(R.drawable.btn_shutter_mode_video_stop);
        } else if (toType == DualShutterType.VIDEO_RECORDING_PAUSE) {
            mTopAnimView.setImageResource(R.drawable.shutter_change_pause_normal);
            mBottomAnimView.setImageResource(R.drawable.btn_shutter_mode_video_stop);
        }

        // The plain video image sits under the overlays while they animate; the bottom button's
        // visibility is left as the caller set it.
        mBottomButton.setImageResource(R.drawable.btn_shutter_mode_video);

        // Only the bottom overlay is resized, so it matches the large bottom button it covers.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomAnimView.getLayoutParams();
        lp.width = mLargeButtonSize;
        lp.height = mLargeButtonSize;
        mBottomAnimView.setLayoutParams(lp);

        final boolean start = toType == DualShutterType.VIDEO_RECORDING_PAUSE;
        float fromX = start ? 0.0f : 1.0f;
        float toX = start ? 1.0f : 0.0f;
        float fromY = start ? 0.0f : 1.0f;
        float toY = start ? 1.0f : 0.0f;
        Animation topAnim = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        topAnim.setDuration(200);
        topAnim.setInterpolator(new DecelerateInterpolator());
        topAnim.setFillAfter(true);

        topAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing fillAfter keeps the final scale from persisting the next time this view
                // is reused.
                if (animation != null) {
                    animation.setFillAfter(false);
                }

                if (mTopAnimView != null) {
                    mTopAnimView.setVisibility(View.GONE);
                }

                if (mTopButton != null) {
                    // After growing, the real pause button replaces the overlay; after shrinking,
                    // the top button is removed with GONE.
                    if (start) {
                        mTopButton.setVisibility(View.VISIBLE);
                        mTopButton.setImageResource(R.drawable.btn_shutter_mode_video_pause);
                        mTopButton.setContentDescription(mInf.getSCInf().getActCtx().getString(R.string.accessiblity_pause_recording));
                    } else {
                        mTopButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        Animation bottomAnim = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        bottomAnim.setDuration(200);
        bottomAnim.setInterpolator(new AccelerateInterpolator());
        bottomAnim.setFillAfter(true);

        bottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animation != null) {
                    animation.setFillAfter(false);
                }

                if (mBottomAnimView != null) {
                    mBottomAnimView.setVisibility(View.GONE);
                }

                // The bottom button is always shown again, with the stop image after growing and
                // the start-recording image after shrinking.
                if (mBottomButton != null) {
                    mBottomButton.setVisibility(View.VISIBLE);

                    if (start) {
                        mBottomButton.setImageResource(R.drawable.btn_shutter_mode_video_stop);
                        mBottomButton.setContentDescription(mInf.getSCInf().getActCtx().getString(R.string.accessiblity_stop_recording));
                    } else {
                        mBottomButton.setImageResource(R.drawable.btn_shutter_mode_video);
                        mBottomButton.setContentDescription(mInf.getSCInf().getActCtx().getString(R.string.accessiblity_start_recording));
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mTopAnimView.setVisibility(View.VISIBLE);
        mBottomAnimView.setVisibility(View.VISIBLE);

        // Both animations start together with the same 200 ms duration; the top one decelerates
        // and the bottom one accelerates.
        mTopAnimView.startAnimation(topAnim);
        mBottomAnimView.startAnimation(bottomAnim);
    }

    /**
     * The camera image is set under the overlay first. For the PHOTO and VIDEO pair, a video-image
     * overlay grows over it over 400 ms when going to VIDEO, or shrinks away to reveal it when
     * going to PHOTO. Any other pair leaves only the camera image and a hidden top button.
     */
    private void doModeChangeShutterAnimation(int fromType, int toType) {
        if (mTopButton == null || mBottomButton == null || mBottomAnimView == null) {
            return;
        }

        mTopButton.setVisibility(View.INVISIBLE);
        mBottomButton.setVisibility(View.VISIBLE);
        mBottomButton.setImageResource(R.drawable.btn_shutter_mode_camera);

        // A running overlay animation is cancelled before the new one starts on the same view.
        Animation oldAnim = mBottomAnimView.getAnimation();
        if (oldAnim != null) {
            oldAnim.cancel();
        }

        if ((fromType == DualShutterType.PHOTO && toType == DualShutterType.VIDEO) ||
                (fromType == DualShutterType.VIDEO && toType == DualShutterType.PHOTO)) {

            mBottomAnimView.setVisibility(View.VISIBLE);
            mBottomAnimView.setImageResource(R.drawable.btn_shutter_mode_video);

            final boolean start = toType == DualShutterType.VIDEO;
            float fromX = start ? 0.0f : 1.0f;
            float toX = start ? 1.0f : 0.0f;
            float fromY = start ? 0.0f : 1.0f;
            float toY = start ? 1.0f : 0.0f;

            Animation anim = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(400);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setFillAfter(true);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animation != null) {
                        animation.setFillAfter(false);
                    }

                    if (mBottomAnimView != null) {
                        mBottomAnimView.setVisibility(View.GONE);
                    }

                    if (mBottomButton != null) {
                        mBottomButton.setVisibility(View.VISIBLE);
                        // The final image and description follow toType, not the animation
                        // direction.
                        if (toType == DualShutterType.PHOTO) {
                            mBottomButton.setImageResource(R.drawable.btn_shutter_mode_camera);
                            mBottomButton.setContentDescription(mInf.getSCInf().getActCtx().getString(R.string.accessibility_shutter_button));
                        } else {
                            mBottomButton.setImageResource(R.drawable.btn_shutter_mode_video);
                            mBottomButton.setContentDescription(mInf.getSCInf().getActCtx().getString(R.string.accessiblity_start_recording));
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mBottomAnimView.startAnimation(anim);
        }
    }

    /**
     * Entry point for a recording start or stop coming from outside. It moves to the new shutter
     * type, sets the overlay images, then plays a 150 ms top scale and the bottom drawable's own
     * animation.
     */
    public void onRecordingAnimation(boolean start) {
        CamLog.d("CameraApp", "[Full preview] onRecordingAnimation, start = " + start);

        if (mTopAnimView == null || mBottomAnimView == null) {
            return;
        }

        // Captured before changeShutterButton overwrites mShutterType, because the stop branch
        // below needs the state being left.
        int prevType = mShutterType;

        // changeShutterButton may start its own animations on these views, so the overlay images
        // are set after it. The buttons are hidden again afterwards because the overlays animate
        // over them.
        changeShutterButton(start ? DualShutterType.VIDEO_RECORDING_PAUSE : DualShutterType.VIDEO);

        if (start) {
            mTopAnimView.setImageResource(R.drawable.btn_shutter_mode_video_pause);
            mBottomAnimView.setImageResource(R.drawable.shutter_video_rec_stop);
        } else {
            // prevType is the recording state that is being left.
            if (prevType == DualShutterType.VIDEO_RECORDING_PAUSE) {
                mTopAnimView.setImageResource(R.drawable.btn_shutter_mode_video_pause);
            } else {
                mTopAnimView.setImageResource(R.drawable.btn_shutter_mode_video_resume);
            }
            mBottomAnimView.setImageResource(R.drawable.shutter_video_stop_rec);
        }

        if (mTopButton != null && mBottomButton != null) {
            mTopButton.setVisibility(View.INVISIBLE);
            mBottomButton.setVisibility(View.INVISIBLE);
        }

        mTopAnimView.setVisibility(View.VISIBLE);
        mBottomAnimView.setVisibility(View.VISIBLE);

        // The top overlay grows from 0 to 1 on start and shrinks from 1 to 0 on stop, about its
        // centre, in 150 ms.
        float fromX = start ? 0.0f : 1.0f;
        float toX = start ? 1.0f : 0.0f;
        float fromY = start ? 0.0f : 1.0f;
        float toY = start ? 1.0f : 0.0f;

        Animation anim = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(150);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setFillAfter(true);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animation != null) {
                    animation.setFillAfter(false);
                    // The listener is detached as well, so this callback does not run again if the
                    // animation object is reused.
                    animation.setAnimationListener(null);
                }

                if (mTopAnimView != null) {
                    mTopAnimView.setVisibility(View.GONE);
                }

                if (mTopButton != null) {
                    // Reads mShutterType when the animation ends, not when it started, so a later
                    // switch to PHOTO or VIDEO leaves the top button invisible.
                    if (mShutterType != DualShutterType.PHOTO && mShutterType != DualShutterType.VIDEO) {
                        mTopButton.setVisibility(View.VISIBLE);
                    } else {
                        mTopButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mTopAnimView.startAnimation(anim);

        // The cast assumes the image set on the bottom overlay above is an AnimatedVectorDrawable;
        // its end callback restores the bottom button.
        AnimatedVectorDrawable avd = (AnimatedVectorDrawable) mBottomAnimView.getDrawable();
        avd.registerAnimationCallback(mBottomAnimCallback);
        avd.start();
    }

    /**
     * Rotates both buttons; does nothing before initLayout has bound them.
     */
    public void setDegree(int degree, boolean animation) {
        if (mTopButton != null && mBottomButton != null) {
            mTopButton.setDegree(degree, animation);
            mBottomButton.setDegree(degree, animation);
        }
    }

    public void setDualDisplayCaptureButtonVisibility(final boolean show, boolean useAnim) {
        CamLog.d("CameraApp", "[Full preview] setCaptureButtonVisibility, show = " + show + ", useAnim = " + useAnim);

        if (mBaseLayout == null) {
            return;
        }

        // With animation, the layout fades over 500 ms and its visibility is set only in the end
        // callback; without it, visibility changes at once.
        if (useAnim) {
            float start = show ? 0.0f : 1.0f;
            float end = show ? 1.0f : 0.0f;

            AnimationUtil.startAlphaAnimation(mBaseLayout, start, end, 500, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mBaseLayout != null) {
                        mBaseLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            mBaseLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Enables or disables both buttons, their backgrounds and the bottom overlay, and resizes the
     * bottom button to 90 percent of the large size when disabled; for example, 213 pixels become
     * round(191.7), which is 192.
     */
    public void setShutterButtonEnable(boolean enable) {
        if (mTopButton != null && mBottomButton != null) {
            CamLog.d("CameraApp", "-Full preview- setShutterButtonEnable, enable = " + enable);

            mTopButton.setEnabled(enable);
            mTopButtonBackground.setEnabled(enable);
            mBottomButton.setEnabled(enable);
            mBottomButtonBackground.setEnabled(enable);

            if (mBottomAnimView != null) {
                mBottomAnimView.setEnabled(enable);
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomButton.getLayoutParams();
            float percent = enable ? 1.0f : 0.9f;
            lp.height = lp.width = Math.round(mLargeButtonSize * percent);
            mBottomButton.setLayoutParams(lp);
        }
    }

    /**
     * Resets only the stored type; bound views and sizes are kept, so a later changeShutterButton
     * call always applies its type.
     */
    public void onDestroy() {
        mShutterType = -1;
    }

    /**
     * Bottom photo shutter; taps made while quick view is visible are dropped.
     */
    private View.OnClickListener mDualPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CamLog.d("CameraApp", "-Full preview- onShutterClicked");
            if (isQuickViewVisible()) {
                CamLog.d("CameraApp", "-Full preview- return cause by quick view is visible");
                return;
            }

            mInf.getSCInf().onShutterClicked();
        }
    };

    /**
     * Start-recording button, used on the bottom in VIDEO and on the top in the two-button layout.
     */
    private View.OnClickListener mDualVideoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CamLog.d("CameraApp", "-Full preview- onRecBtnClicked, start = true");
            if (isQuickViewVisible()) {
                CamLog.d("CameraApp", "-Full preview- return cause by quick view is visible");
                return;
            }

            mInf.getSCInf().onRecBtnClicked();
        }
    };

    /**
     * Returning true consumes the event, so no click follows while quick view is visible or the
     * dummy view is missing. Otherwise it returns false, so the click listener still runs. Any
     * action other than ACTION_UP shows the dummy view.
     */
    private View.OnTouchListener mDualVideoTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            CamLog.d("CameraApp", "-Full preview- onTouch, start = true");
            if (isQuickViewVisible()) {
                CamLog.d("CameraApp", "-Full preview- return cause by quick view is visible");
                return true;
            }

            if (mBottomButtonRecDummy == null) {
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                mBottomButtonRecDummy.setVisibility(View.GONE);
            } else {
                mBottomButtonRecDummy.setVisibility(View.VISIBLE);
            }

            return false;
        }
    };

    /**
     * Bottom stop button while recording; it makes the same onRecBtnClicked call as the start
     * listener, and only the log text differs.
     */
    private View.OnClickListener mDualRecordingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CamLog.d("CameraApp", "-Full preview- onRecBtnClicked, start = false");
            if (isQuickViewVisible()) {
                CamLog.d("CameraApp", "-Full preview- return cause by quick view is visible");
                return;
            }

            mInf.getSCInf().onRecBtnClicked();
        }
    };

    /**
     * Top pause or resume button; unlike the other listeners, it has no quick-view check and logs
     * the current video state from ST.
     */
    private View.OnClickListener mDualRecordingPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CamLog.d("CameraApp", "-Full preview- onRecPauseResumeBtnClicked = " +
                    ST.get().getVidSt());
            mInf.getSCInf().onRecPauseResumeBtnClicked();
        }
    };

    /**
     * Registered on the bottom overlay's vector animation in onRecordingAnimation; when it ends,
     * the overlay is hidden and the real bottom button is shown.
     */
    private Animatable2.AnimationCallback mBottomAnimCallback = new Animatable2.AnimationCallback() {
        @Override
        public void onAnimationEnd(Drawable drawable) {
            super.onAnimationEnd(drawable);

            if (mBottomAnimView != null) {
                mBottomAnimView.setVisibility(View.GONE);
            }

            if (mBottomButton != null) {
                mBottomButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Integer codes stored in mShutterType and passed to changeShutterButton; the -1 start value
     * lies outside them.
     */
    private class DualShutterType {
        public static final int PHOTO = 0;
        public static final int VIDEO = 1;
        public static final int VIDEO_RECORDING_PAUSE = 2;
        public static final int VIDEO_RECODING_RESUME = 3;

        public int mType;
        public View.OnClickListener mClickRunnable;

        public DualShutterType(int type, View.OnClickListener runnable) {
            mType = type;
            mClickRunnable = runnable;
        }
    }
}
