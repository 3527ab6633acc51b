/*
 * Draws overlay views around the display's front-camera cutout: a swap-to-front-camera animation,
 * a timer countdown ring, a timer-complete ring and a text label. createUi inflates a layout into
 * the shot-mode parent layout, sizes and positions the views from
 * ConfigurationUtil.sHoleInDisplayHwSize and caches them in fields, while destroyUi detaches it
 * and nulls every field. All view work is posted through runOnUiThread inside a HandlerRunnable
 * that names this class as its remove handler, and onRemoveRunnable drops such runnables from the
 * poster. load, start and onConfigurationChanged build the views, unload and stop tear them down,
 * and each show, hide or rotate call returns quietly if the fields it needs are null.
 */
package com.lge.camera.ui.hole;

import android.content.res.Configuration;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.util.CamLog;

/**
 * Lifecycle hooks come from UiBase; the remove-handler callback lets each posted HandlerRunnable
 * be withdrawn through the shared poster.
 */
public class HoleAreaMgr implements UiBase, HandlerRunnable.OnRemoveHandler {
    private View mHoleLayout = null;
    private RelativeLayout mHoleAreaLayout = null;
    private RotateLayout mHoleCameraAnimationLayout = null;
    private RotateLayout mHoleTimerAnimationLayout = null;
    private RotateLayout mHoleTimerCompleteAnimationLayout = null;
    private TextView mHoleAreaTextView = null;
    private ImageView mTimerAnimationImageView = null;
    private ImageView mTimerCompleteAnimationImageView = null;
    private ImageView mSwapFrontCameraAnimationView = null;
    private final int HOLE_DRAWABLE_GAP = 20;
    /**
     * Countdown drawables indexed by timerCount - 1, so a count of 1 selects index 0 and 10
     * selects index 9; the usable counts are 1 to 10.
     */
    private Integer[] timerDrawable = new Integer[]{R.drawable.avd_hole_timer_progress_1sec, R.drawable.avd_hole_timer_progress_2sec, R.drawable.avd_hole_timer_progress_3sec, R.drawable.avd_hole_timer_progress_4sec, R.drawable.avd_hole_timer_progress_5sec, R.drawable.avd_hole_timer_progress_6sec, R.drawable.avd_hole_timer_progress_7sec, R.drawable.avd_hole_timer_progress_8sec, R.drawable.avd_hole_timer_progress_9sec, R.drawable.avd_hole_timer_progress_10sec};
    /**
     * Source of the activity, the UI-thread poster, the resource context and the current
     * orientation for every operation.
     */
    public final CtxInf mInf;

    public HoleAreaMgr(CtxInf holder) {
        this.mInf = holder;
    }

    public void init() {
    }

    public void unbind() {
    }

    /**
     * The destroy is posted ahead of the create; onCreateUi returns early while mHoleLayout is
     * still set, so the old layout must be released first for a fresh one to be inflated with the
     * new configuration.
     */
    public void onConfigurationChanged(Configuration config) {
        CamLog.d("CameraApp", "[IntervalShotMgr] onConfigurationChanged. ");
        destroyUi();
        createUi();
    }

    public void load() {
        createUi();
    }

    /**
     * The hide requests are posted before the teardown, so they find the views still present and
     * stop the running drawables before the fields are nulled.
     */
    public void unload() {
        showHoleAnimationForFrontCamera(false);
        showHoleTimerAnimation(false, false);
        destroyUi();
    }

    public void start() {
        createUi();
    }

    public void stop() {
        destroyUi();
    }

    /**
     * The parent layout is looked up when the runnable runs, not when createUi is called.
     */
    private void createUi() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                HoleAreaMgr.this.onCreateUi((ViewGroup) HoleAreaMgr.this.mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout));
            }
        });
    }

    private void destroyUi() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                HoleAreaMgr.this.onDestroyUi();
            }
        });
    }

    /**
     * Returns false and leaves the UI as it is when a layout already exists, the parent is
     * missing, or inflation or any required lookup fails; once addView has run, a later failure
     * leaves mHoleLayout set, so further create calls return early until releaseView clears it.
     */
    private boolean onCreateUi(ViewGroup rootLayout) {
        if (this.mHoleLayout != null) {
            return false;
        }
        if (rootLayout == null) {
            return false;
        }
        // mHoleLayout is null at this point, so this only clears any child references left from an
        // earlier partial setup.
        releaseView();
        this.mHoleLayout = this.mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.hole_area_in_display, null);
        if (this.mHoleLayout == null) {
            return false;
        }
        rootLayout.addView(this.mHoleLayout);
        CamLog.d("CameraApp", "[hole] setupViews.");
        this.mHoleAreaLayout = (RelativeLayout) this.mHoleLayout.findViewById(R.id.hole_area_layout);
        if (this.mHoleAreaLayout == null) {
            return false;
        }
        this.mHoleCameraAnimationLayout = (RotateLayout) this.mHoleAreaLayout.findViewById(R.id.hole_camera_animation_rotateview);
        this.mHoleTimerAnimationLayout = (RotateLayout) this.mHoleAreaLayout.findViewById(R.id.hole_camera_timer_animation_rotateview);
        this.mHoleAreaTextView = (TextView) this.mHoleAreaLayout.findViewById(R.id.hole_area_text);
        this.mHoleTimerCompleteAnimationLayout = (RotateLayout) this.mHoleAreaLayout.findViewById(R.id.hole_camera_timer_complete_animation_rotateview);
        this.mTimerAnimationImageView = (ImageView) this.mHoleAreaLayout.findViewById(R.id.hole_camera_timer_spinner);
        this.mTimerCompleteAnimationImageView = (ImageView) this.mHoleAreaLayout.findViewById(R.id.hole_camera_timer_complete_spinner);
        this.mSwapFrontCameraAnimationView = (ImageView) this.mHoleAreaLayout.findViewById(R.id.hole_start_front_camera_animation);
        if (this.mHoleCameraAnimationLayout == null || this.mHoleTimerAnimationLayout == null || this.mHoleTimerCompleteAnimationLayout == null || this.mTimerAnimationImageView == null || this.mSwapFrontCameraAnimationView == null || this.mTimerCompleteAnimationImageView == null) {
            return false;
        }
        // Despite its name, timerCompleteAnimLp holds the params of the camera-swap rotate layout;
        // completeLp belongs to the timer-complete layout.
        RelativeLayout.LayoutParams timerCompleteAnimLp = (RelativeLayout.LayoutParams) this.mHoleCameraAnimationLayout.getLayoutParams();
        RelativeLayout.LayoutParams swapFrontCameraLp = (RelativeLayout.LayoutParams) this.mSwapFrontCameraAnimationView.getLayoutParams();
        RelativeLayout.LayoutParams timerAnimLp = (RelativeLayout.LayoutParams) this.mHoleTimerAnimationLayout.getLayoutParams();
        RelativeLayout.LayoutParams completeLp = (RelativeLayout.LayoutParams) this.mHoleTimerCompleteAnimationLayout.getLayoutParams();
        RelativeLayout.LayoutParams imageLp = (RelativeLayout.LayoutParams) this.mTimerAnimationImageView.getLayoutParams();
        RelativeLayout.LayoutParams completeImageLp = (RelativeLayout.LayoutParams) this.mTimerCompleteAnimationImageView.getLayoutParams();
        // Position the animation views around the hole-in-display camera cutout
        int markDrawableWidth = ConfigurationUtil.sHoleInDisplayHwSize[0] - 20;
        // Entries 0 and 1 become the left and top margins of all three rotate layouts, each
        // reduced by 20; for example a hardware size of {100, 40, 60} gives margins of 80 and 20.
        int markDrawableHeight = ConfigurationUtil.sHoleInDisplayHwSize[1] - 20;
        // The three spinner images get a square side of entry 2 plus 40, so with entry 2 = 60 each
        // becomes 100 by 100.
        swapFrontCameraLp.height = ConfigurationUtil.sHoleInDisplayHwSize[2] + 40;
        swapFrontCameraLp.width = ConfigurationUtil.sHoleInDisplayHwSize[2] + 40;
        imageLp.height = ConfigurationUtil.sHoleInDisplayHwSize[2] + 40;
        imageLp.width = ConfigurationUtil.sHoleInDisplayHwSize[2] + 40;
        completeImageLp.height = ConfigurationUtil.sHoleInDisplayHwSize[2] + 40;
        completeImageLp.width = ConfigurationUtil.sHoleInDisplayHwSize[2] + 40;
        CamLog.i("CameraApp", "[hole] swapFrontCameraLp.width  : " + swapFrontCameraLp.width + ", imageLP.witdh : " + imageLp.width + ", completeLP : " + completeImageLp.width);
        completeLp.leftMargin = markDrawableWidth;
        timerAnimLp.leftMargin = markDrawableWidth;
        timerCompleteAnimLp.leftMargin = markDrawableWidth;
        completeLp.topMargin = markDrawableHeight;
        timerAnimLp.topMargin = markDrawableHeight;
        timerCompleteAnimLp.topMargin = markDrawableHeight;
        this.mSwapFrontCameraAnimationView.setLayoutParams(swapFrontCameraLp);
        this.mHoleCameraAnimationLayout.setLayoutParams(timerCompleteAnimLp);
        this.mTimerAnimationImageView.setLayoutParams(imageLp);
        this.mTimerCompleteAnimationImageView.setLayoutParams(completeImageLp);
        this.mHoleTimerAnimationLayout.setLayoutParams(timerAnimLp);
        this.mHoleTimerCompleteAnimationLayout.setLayoutParams(completeLp);
        LinearLayout.LayoutParams paramText = (LinearLayout.LayoutParams) this.mHoleAreaTextView.getLayoutParams();
        // The text's left margin clears the camera animation's left margin plus the spinner width,
        // and the right margin mirrors it; in the example above both margins are 80 + 100 = 180.
        paramText.leftMargin = timerCompleteAnimLp.leftMargin + swapFrontCameraLp.width;
        paramText.rightMargin = paramText.leftMargin;
        this.mHoleAreaTextView.setLayoutParams(paramText);
        // Rotation is reapplied because a newly inflated text view starts unrotated, for example
        // after a configuration change.
        rotateHoleAreaTextView(this.mInf.getSCInf().getOrientationDegree());
        return true;
    }

    /**
     * Removes the inflated layout only when both the parent and the layout are found; the child
     * fields are always cleared, but if the parent is missing mHoleLayout stays set and onCreateUi
     * keeps returning early.
     */
    private void releaseView() {
        ViewGroup container = (ViewGroup) this.mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout);
        if (!(container == null || this.mHoleLayout == null)) {
            container.removeView(this.mHoleLayout);
            this.mHoleLayout = null;
        }
        this.mHoleAreaLayout = null;
        this.mHoleCameraAnimationLayout = null;
        this.mHoleTimerAnimationLayout = null;
        this.mHoleAreaTextView = null;
        this.mHoleTimerCompleteAnimationLayout = null;
        this.mTimerAnimationImageView = null;
        this.mTimerCompleteAnimationImageView = null;
        this.mSwapFrontCameraAnimationView = null;
    }

    /**
     * Runs directly on the calling thread; destroyUi posts it to the UI thread.
     */
    public void onDestroyUi() {
        releaseView();
    }

    /**
     * Visibility 0 is View.VISIBLE and 8 is View.GONE. The image must hold an
     * AnimatedVectorDrawable because of the cast; a null drawable still toggles the layout but
     * animates nothing.
     */
    public void showHoleAnimationForFrontCamera(final boolean show) {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (HoleAreaMgr.this.mSwapFrontCameraAnimationView == null || HoleAreaMgr.this.mHoleCameraAnimationLayout == null) {
                    CamLog.d("CameraApp", "[hole] layout is null. return showHoleAnimationForFrontCamera.");
                    return;
                }
                AnimatedVectorDrawable animationDrawable = (AnimatedVectorDrawable) HoleAreaMgr.this.mSwapFrontCameraAnimationView.getDrawable();
                CamLog.d("CameraApp", "[hole] Swap front camera animation : " + show);
                if (show) {
                    HoleAreaMgr.this.mHoleCameraAnimationLayout.setVisibility(0);
                    if (animationDrawable != null) {
                        animationDrawable.start();
                        return;
                    }
                    return;
                }
                HoleAreaMgr.this.mHoleCameraAnimationLayout.setVisibility(8);
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
            }
        });
    }

    /**
     * Called only when a timer animation is hidden with needCompleteAnim set. It shows the
     * completion layout and starts its drawable only if that drawable exists; no method here hides
     * this layout again, so it goes away only when the views are released.
     */
    private void completeTimerAnimation() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (HoleAreaMgr.this.mHoleTimerCompleteAnimationLayout != null && HoleAreaMgr.this.mTimerCompleteAnimationImageView != null) {
                    AnimatedVectorDrawable animationDrawable = (AnimatedVectorDrawable) HoleAreaMgr.this.mTimerCompleteAnimationImageView.getDrawable();
                    if (animationDrawable != null) {
                        HoleAreaMgr.this.mHoleTimerCompleteAnimationLayout.setVisibility(0);
                        CamLog.d("CameraApp", "[hole] timer Complete animation start.");
                        animationDrawable.start();
                    }
                }
            }
        });
    }

    /**
     * Showing the timer also posts a request to hide the front-camera swap animation so the two
     * rings do not overlap. Hiding stops the countdown and, when needCompleteAnim is true, posts
     * the completion animation; unload passes false so nothing new starts during teardown.
     */
    public void showHoleTimerAnimation(final boolean show, final boolean needCompleteAnim) {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (HoleAreaMgr.this.mHoleTimerAnimationLayout == null || HoleAreaMgr.this.mTimerAnimationImageView == null) {
                    CamLog.d("CameraApp", "[hole] layout is null. return showHoleTimerAnimation.");
                    return;
                }
                CamLog.d("CameraApp", "[hole] set Hole timer animation show : " + show + ", needCompleteAnim : " + needCompleteAnim);
                AnimatedVectorDrawable animationDrawable = (AnimatedVectorDrawable) HoleAreaMgr.this.mTimerAnimationImageView.getDrawable();
                if (show) {
                    HoleAreaMgr.this.mHoleTimerAnimationLayout.setVisibility(0);
                    HoleAreaMgr.this.showHoleAnimationForFrontCamera(false);
                    if (animationDrawable != null) {
                        animationDrawable.start();
                        return;
                    }
                    return;
                }
                HoleAreaMgr.this.mHoleTimerAnimationLayout.setVisibility(8);
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                if (needCompleteAnim) {
                    HoleAreaMgr.this.completeTimerAnimation();
                }
            }
        });
    }

    /**
     * The text is set and made visible before the optional swap animation is posted, and that
     * animation checks its own views, so the label still shows if they are missing.
     */
    public void showHoleAreaTextView(final CharSequence text, final boolean showAnim) {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (HoleAreaMgr.this.mHoleAreaTextView == null) {
                    CamLog.w("CameraApp", "[hole] mHoleAreaTextView is null. return");
                    return;
                }
                CamLog.d("CameraApp", "[hole] showHoleAreaTextView text ? " + String.valueOf(text) + ", showAnim ? " + showAnim);
                HoleAreaMgr.this.mHoleAreaTextView.setText(text);
                HoleAreaMgr.this.mHoleAreaTextView.setVisibility(0);
                if (showAnim) {
                    HoleAreaMgr.this.showHoleAnimationForFrontCamera(true);
                }
            }
        });
    }

    /**
     * Only the label is hidden; any running swap animation keeps running until
     * showHoleAnimationForFrontCamera(false) is called.
     */
    public void hideHoleAreaTextView() {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (HoleAreaMgr.this.mHoleAreaTextView == null) {
                    CamLog.w("CameraApp", "[hole] mHoleAreaTextView is null. return");
                    return;
                }
                CamLog.d("CameraApp", "[hole] hideHoleAreaTextView");
                HoleAreaMgr.this.mHoleAreaTextView.setVisibility(8);
            }
        });
    }

    public void setDegree(int degree) {
        rotateHoleAreaTextView(degree);
    }

    /**
     * Only 0 and 180 are applied, so the label flips upright for portrait and upside-down
     * portrait; 90 or 270 leaves the last applied rotation in place.
     */
    private void rotateHoleAreaTextView(final int degree) {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (HoleAreaMgr.this.mHoleAreaTextView != null && (degree == 0 || degree == 180)) {
                    HoleAreaMgr.this.mHoleAreaTextView.setRotation((float) degree);
                }
            }
        });
    }

    /**
     * Swaps the countdown drawable so its length matches the timer; for timerCount 3 it loads the
     * entry at index 2. Counts below 1 are ignored, and this should run before
     * showHoleTimerAnimation(true) so the new drawable is the one started.
     */
    public void setTimerAnimationDuration(final int timerCount) {
        this.mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            public void handleRun() {
                if (HoleAreaMgr.this.mTimerAnimationImageView == null) {
                    CamLog.e("CameraApp", "[hole] mTimerAnimationImageView null.");
                } else if (timerCount >= 1) {
                    int timerDrawableId = HoleAreaMgr.this.timerDrawable[timerCount - 1].intValue();
                    AnimatedVectorDrawable animationdrawable = (AnimatedVectorDrawable) HoleAreaMgr.this.mInf.getSCInf().getActCtx().getResources().getDrawable(timerDrawableId);
                    CamLog.i("CameraApp", "[hole] timerCount = " + timerCount + ", timerDrawableId : " + timerDrawableId + ", animationDrawable is null ? " + (animationdrawable == null));
                    HoleAreaMgr.this.mTimerAnimationImageView.setImageResource(timerDrawableId);
                }
            }
        });
    }

    /**
     * Called through HandlerRunnable so a pending posted runnable can be taken off the shared
     * poster's queue.
     */
    public void onRemoveRunnable(HandlerRunnable runnable) {
        this.mInf.getSCInf().removePostRunnable(runnable);
    }
}
