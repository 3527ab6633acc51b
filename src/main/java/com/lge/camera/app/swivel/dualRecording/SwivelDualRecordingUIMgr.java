/*
 * Builds and drives the on-screen overlay for swivel dual recording: a zoom-ratio label, two roll
 * panels showing title, resolution, recording icon and elapsed time, a ratio guide popup, and a
 * pair of 1:1 and 16:9 ratio buttons. createUi must run before the update methods, because
 * setupView inflates the layout once and stores the child views in fields that every later update
 * reads. Nearly every update is wrapped in a HandlerRunnable posted through runOnUiThread, and
 * this class, as the runnables' remove handler, withdraws a pending one through
 * removePostRunnable. Ratio, save-as and blocking state are read from the
 * SwivelDualRecordingUIMgrInf passed in, and ratio taps are sent to the camera context as a
 * command. stop hides every part and then detaches both inflated layouts.
 */
package com.lge.camera.app.swivel.dualRecording;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.shotMode.cmd.CmdDualRecordingRatioChange;
import com.lge.camera.components.RotateImageView;
import com.lge.camera.components.RotateLayout;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.state.ST;
import com.lge.camera.util.AnimationUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;
import com.lge.camera.util.gui.RC;

public class SwivelDualRecordingUIMgr implements HandlerRunnable.OnRemoveHandler{
	/**
	 * Context used to reach the activity, the layout inflater, settings, zoom and the camera
	 * command queue.
	 */
	private CtxInf mInf = null;

	/**
	 * Root of the inflated dual recording layout. It is null until setupView runs and again after
	 * destroyUi, and setupView only inflates when it is null, so the child fields below are
	 * re-resolved only then.
	 */
	private RelativeLayout mDualRecordingView = null;

	/**
	 * Container of the two ratio buttons; it is the view that is animated when the list is shown
	 * or hidden.
	 */
	private RelativeLayout mRatioListBG = null;
	
	private LinearLayout mOneByOneRatio = null;
	private LinearLayout m16By9Ratio = null;
	
	private RotateImageView mOneByOneImageView = null;
	private RotateImageView m16by9ImageView = null;

	/**
	 * Zoom label container, inflated into the swivel base layout rather than into
	 * mDualRecordingView, so destroyUi removes it separately.
	 */
	private RotateLayout mZoomTextRotateLayout = null;
	private TextView mZoomText = null;

	private RelativeLayout mVideoRollLayout = null;
	private RelativeLayout mFrontRollLayout = null;
	private RelativeLayout mRearRollLayout = null;
	
	private TextView mFrontCameraTitle = null;
	private TextView mFrontCameraResolutionText = null;
	private ImageView mFrontCameraRecIcon= null;
	private TextView mFrontCameraRecTime = null;
	
	private TextView mRearCameraTitle = null;
	private TextView mRearCameraResolutionText = null;
	private ImageView mRearCameraRecIcon=null;
	private TextView mRearCameraRecTime = null;
	
	/**
	 * Source of the state queries (blocking state, 1:1 ratio, save-as showing) and of the ratio
	 * change callback.
	 */
	private SwivelDualRecordingUIMgrInf mSwivelDualRecordingUIMgrInf = null;
	private RelativeLayout mDualRatioPopupLayout = null;
	private TextView mDualRatioText = null;
	
	private static final String CAM_TAG = "CameraApp";

	/**
	 * Only stores both references; no view is touched until createUi posts setupView.
	 */
	public SwivelDualRecordingUIMgr(CtxInf ctx, SwivelDualRecordingUIMgrInf inf) {
		this.mInf = ctx;
		mSwivelDualRecordingUIMgrInf = inf;
	}
	
	/**
	 * Posts setupView, so the views exist only once the UI thread has run it.
	 */
	public void createUi() {
		CamLog.d(CAM_TAG, "");
		mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
			@Override
			public void handleRun() {
				setupView();
			}
		});
	}
	
	/**
	 * Runs on the UI thread. The zoom layout is inflated only if no swivel_zoom_view is present
	 * yet, which keeps repeat calls from adding a second copy, and its label is turned 90 degrees
	 * and seeded with the current zoom ratio text.
	 */
	protected void setupView() {
		CamLog.d(CAM_TAG, "");
		ViewGroup swivelAppUi = (ViewGroup)mInf.getSCInf().getAct().findViewByIdPresent(R.id.swivel_app_ui_base);
		if(swivelAppUi != null){
			if(mInf.getSCInf().getAct().findViewByIdPresent(R.id.swivel_zoom_view) == null){
				mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.swivel_zoom_layout, swivelAppUi);
			}
			mZoomTextRotateLayout = (RotateLayout) swivelAppUi.findViewById(R.id.swivel_zoom_view);
			mZoomTextRotateLayout.rotateLayout(90);
			mZoomText = (TextView) mZoomTextRotateLayout.findViewById(R.id.swivel_zoom_textview);
			mZoomText.setText(mInf.getSCInf().getZoomMgr().getZoomRatioText());
		}

		ViewGroup parent = (ViewGroup) mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout);
		if (parent != null) {
			// Inflates only when no root is held. The root is inserted at child index 0, beneath
			// the parent's existing children, and stretched to fill the parent.
			if (mDualRecordingView == null) {
				mDualRecordingView = (RelativeLayout)mInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.dual_recording_view, null);
				parent.addView(mDualRecordingView,0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				mVideoRollLayout = (RelativeLayout)mDualRecordingView.findViewById(R.id.video_roll_layout);
				mFrontRollLayout = (RelativeLayout)mDualRecordingView.findViewById(R.id.front_video_roll);
				mFrontCameraTitle = (TextView)mDualRecordingView.findViewById(R.id.front_camera_title);
				mFrontCameraResolutionText = (TextView)mDualRecordingView.findViewById(R.id.front_camera_resolution);
				mFrontCameraRecIcon = (ImageView)mDualRecordingView.findViewById(R.id.front_camera_recording_icon);
				mFrontCameraRecTime = (TextView)mDualRecordingView.findViewById(R.id.front_camera_recording_time);
				mRearRollLayout = (RelativeLayout)mDualRecordingView.findViewById(R.id.rear_video_roll);
				mRearCameraTitle = (TextView)mDualRecordingView.findViewById(R.id.rear_camera_title);
				mRearCameraResolutionText = (TextView)mDualRecordingView.findViewById(R.id.rear_camera_resolution);
				mRearCameraRecIcon = (ImageView)mDualRecordingView.findViewById(R.id.rear_camera_recording_icon);
				mRearCameraRecTime = (TextView)mDualRecordingView.findViewById(R.id.rear_camera_recording_time);
				mDualRatioPopupLayout = (RelativeLayout)mDualRecordingView.findViewById(R.id.dual_ratio_popup);
				mDualRatioText = (TextView)mDualRecordingView.findViewById(R.id.dual_ratio_popup_text);
				
				mRatioListBG= (RelativeLayout) mDualRecordingView.findViewById(R.id.dual_recording_ratio_layout);
				mOneByOneRatio= (LinearLayout) mDualRecordingView.findViewById(R.id.dual_recording_one_by_one_ratio);
				mOneByOneImageView= (RotateImageView) mDualRecordingView.findViewById(R.id.dual_recording_one_by_one_ratio_image);
				m16By9Ratio= (LinearLayout) mDualRecordingView.findViewById(R.id.dual_recording_16_by_9_ratio);
				m16by9ImageView= (RotateImageView) mDualRecordingView.findViewById(R.id.dual_recording_16_by_9_ratio_image);
				
				// A tap on 1:1 is ignored when the button is already selected, when the host
				// reports a blocking state, or when the ratio is already 1:1. Otherwise it queues
				// the ratio change command and then notifies the host.
				mOneByOneRatio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ((mOneByOneRatio != null)&&(!mOneByOneRatio.isSelected())) {
							if(mSwivelDualRecordingUIMgrInf.isBlockingState()){
								CamLog.d(CAM_TAG, "isBlockingState");
								return;
							}
							
							if (mSwivelDualRecordingUIMgrInf.isDualRecordingOneByOneRatio()) {
								CamLog.d(CAM_TAG, "already 1:1 ratio");
								return;
							}
							// Both buttons queue the same command with the same code, 1003; the
							// ratio check above is what ensures it is only sent when the current
							// ratio differs from the tapped one.
							mInf.getSCInf().getCamCtx().sendCmd(1003, new CmdDualRecordingRatioChange(mInf.getSCInf().getCamCtx()));
							
							mSwivelDualRecordingUIMgrInf.ratioChangedCallback();
						}
					}
				});
				// Mirror of the 1:1 handler: it proceeds only when the current ratio is 1:1, i.e.
				// when switching to 16:9 would be a change.
				m16By9Ratio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ((m16By9Ratio != null)&&(!m16By9Ratio.isSelected())) {
							if(mSwivelDualRecordingUIMgrInf.isBlockingState()){
								CamLog.d(CAM_TAG, "isBlockingState");
								return;
							}
							if (!mSwivelDualRecordingUIMgrInf.isDualRecordingOneByOneRatio()) {
								CamLog.d(CAM_TAG, "already 16:9 ratio");
								return;
							}
							mInf.getSCInf().getCamCtx().sendCmd(1003, new CmdDualRecordingRatioChange(mInf.getSCInf().getCamCtx()));
							mSwivelDualRecordingUIMgrInf.ratioChangedCallback();
						}
					}
				});

				// Sizing is applied before the first show, so the roll and ratio list appear
				// already positioned and without animation.
				setDualRecordingViewLayout();
				
				updateVideoRoll(true, false);
				updateRatioList(true, false);
			}
		}
	}
	/**
	 * Sizes are taken from RC as fractions: the roll width is 0.722 and the top margin 0.0556 of
	 * the sizes that getSizeP returns for its false and true arguments respectively.
	 */
	private void setDualRecordingViewLayout() {
		
		if (mVideoRollLayout != null) {
			RelativeLayout.LayoutParams rollParams =
				(RelativeLayout.LayoutParams) mVideoRollLayout.getLayoutParams();
			if (rollParams != null) {
				rollParams.width = RC.get(mInf.getSCInf().getActCtx()).getSizeP(false, 0.722f);
				rollParams.topMargin = RC.get(mInf.getSCInf().getActCtx()).getSizeP(true, 0.0556f);
				rollParams.addRule(RelativeLayout.ALIGN_TOP);
				mVideoRollLayout.setLayoutParams(rollParams);
			}
		}
		
		// One bottom margin, derived from the preview bottom margin ratio, is shared by the guide
		// popup and the ratio list.
		int marginBottom = RC.get(mInf).getSizeByPercentage(true, RC.get(mInf).getPreviewBottomMarginRatio());
		
		if (mDualRatioPopupLayout !=null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mDualRatioPopupLayout.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.bottomMargin = marginBottom;
				mDualRatioPopupLayout.setLayoutParams(layoutParams);
			}
		}
		if (mRatioListBG !=null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mRatioListBG.getLayoutParams();
			if (layoutParams != null) {
				// The ratio list sits lower than the popup by the angle-area size; for example,
				// with a 300 px margin and a 60 px angle area, its bottom margin is 240 px.
				layoutParams.bottomMargin = marginBottom - RC.get(mInf.getSCInf().getActCtx()).getSizeP(true, RC.get(mInf.getSCInf().getActCtx()).getAngleAreaRatio());
				mRatioListBG.setLayoutParams(layoutParams);
			}
		}
		
		// The buttons are sized to the intrinsic size of the drawable later used as the selected
		// background, so a 120x120 drawable gives two 120x120 buttons. If the drawable is null the
		// method returns and the buttons keep their layout size.
		Drawable bgImg = mInf.getSCInf().getActCtx().getDrawable(R.drawable.swivel_btn_camera_zoom_02);
		if (bgImg == null) return;
		if (mOneByOneRatio != null && m16By9Ratio != null) {
			LinearLayout.LayoutParams oneByoneParams = (LinearLayout.LayoutParams) mOneByOneRatio.getLayoutParams();
			if(oneByoneParams != null){
				oneByoneParams.width = bgImg.getIntrinsicWidth();
				oneByoneParams.height = bgImg.getIntrinsicHeight();
				mOneByOneRatio.setLayoutParams(oneByoneParams);
			}

			LinearLayout.LayoutParams sixteenByNineParams = (LinearLayout.LayoutParams) m16By9Ratio.getLayoutParams();
			if(sixteenByNineParams != null){
				sixteenByNineParams.width = bgImg.getIntrinsicWidth();
				sixteenByNineParams.height = bgImg.getIntrinsicHeight();

				m16By9Ratio.setLayoutParams(sixteenByNineParams);
			}
		}
	}

	/**
	 * Hides the roll, guide text and ratio list without animation, but leaves the views attached;
	 * it does nothing if setupView never inflated the root.
	 */
	public void unbind() {
		if (mDualRecordingView != null) {
			updateVideoRoll(false, false);
			updateRatioGuideText(false, false);
			updateRatioList(false, false);
		}
	}

	/**
	 * Posted like the other updates. It clears mDualRecordingView so that a later setupView
	 * inflates a fresh layout, and it clears the zoom fields so that the zoom methods return
	 * early.
	 */
	public void destroyUi() {
		CamLog.d(CAM_TAG, "");
		mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
			@Override
			public void handleRun() {
				ViewGroup parent = (ViewGroup) mInf.getSCInf().getAct().findViewById(R.id.shotmode_parent_layout);
				if (parent != null && mDualRecordingView != null) {
					mDualRecordingView.setVisibility(View.GONE);
					parent.removeView(mDualRecordingView);
					mDualRecordingView = null;
				}
				ViewGroup swivelAppUi = (ViewGroup)mInf.getSCInf().getAct().findViewByIdPresent(R.id.swivel_app_ui_base);
				
				if(swivelAppUi != null && mZoomTextRotateLayout != null) {
					mZoomTextRotateLayout.setVisibility(View.GONE);
					swivelAppUi.removeView(mZoomTextRotateLayout);
					mZoomTextRotateLayout = null;
					mZoomText = null;
				}
				CamLog.d(CAM_TAG, " destroyUi");
			}
		});
	}

	@Override
	public void onRemoveRunnable(HandlerRunnable runnable) {
		mInf.getSCInf().removePostRunnable(runnable);
	}
	
	/**
	 * Assumes setupView has run: the roll views are used without null checks.
	 */
	public void updateVideoRoll(final boolean show, final boolean withAnimation) {
		mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
			@Override
			public void handleRun() {
				if (show) {
					// In save-as mode only the front panel is used, titled as the video roll; the
					// rear panel is hidden, by animation or at once.
					if (mSwivelDualRecordingUIMgrInf.isSaveAsShowing()) {
						mFrontCameraTitle.setText(mInf.getSCInf().getAct().getString(R.string.dual_recording_video_roll));
						mFrontCameraResolutionText.setText(getCurRollString());
						mFrontRollLayout.setVisibility(View.VISIBLE);
						if (withAnimation) {
							AnimationUtil.startDetailViewHideAnimation(mRearRollLayout,
									300L, mHideListener);
						} else {
							mRearRollLayout.setVisibility(View.INVISIBLE);
						}
					} else {
						mFrontCameraTitle.setText(mInf.getSCInf().getAct().getString(R.string.dual_recording_front_camera));
						// Front and rear panels show the same resolution string, taken from the
						// single dual recording video size setting.
						mFrontCameraResolutionText.setText(getCurRollString());
						mFrontRollLayout.setVisibility(View.VISIBLE);

						mRearCameraTitle.setText(mInf.getSCInf().getAct().getString(R.string.dual_recording_rear_camera));
						mRearCameraResolutionText.setText(getCurRollString());
						if (withAnimation) {
							AnimationUtil.startDetailViewShowAnimation(mRearRollLayout,
									300L, mShowListener);
						} else {
							mRearRollLayout.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// Texts are blanked with a single space rather than an empty string, before
					// both panels are made invisible.
					mFrontCameraTitle.setText(" ");
					mFrontCameraResolutionText.setText(" ");
					mRearCameraTitle.setText(" ");
					mRearCameraResolutionText.setText(" ");
					mFrontRollLayout.setVisibility(View.INVISIBLE);
					mRearRollLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	/**
	 * A fade may not leave the view in its final state, so the rear panel is set INVISIBLE when
	 * the 300 ms hide animation ends.
	 */
	private Animation.AnimationListener mHideListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mRearRollLayout != null) {
				mRearRollLayout.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};
	
	/**
	 * Sets the rear panel VISIBLE once the 300 ms show animation ends.
	 */
	private Animation.AnimationListener mShowListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mRearRollLayout != null) {
				mRearRollLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	/**
	 * The popup text names the mode for the current ratio: PIP mode for 1:1, the split view title
	 * otherwise.
	 */
	public void updateRatioGuideText(final boolean show, final boolean withAnimation) {
		mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
			@Override
			public void handleRun() {
				if(show) {
					String str;
					if (mSwivelDualRecordingUIMgrInf.isDualRecordingOneByOneRatio()) {
						str = mInf.getSCInf().getAct().getString(R.string.dual_recording_pip_mode);
					} else {
						str = mInf.getSCInf().getAct().getString(R.string.split_view_title);
					}
					mDualRatioText.setText(str);
					// Animation is used only when the popup is not already visible; otherwise the
					// text is set again and the popup is shown at once.
					if (mDualRatioPopupLayout.getVisibility() != View.VISIBLE && withAnimation) {
						AnimationUtil.startDetailViewShowAnimation(mDualRatioPopupLayout,
								300L, new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										mDualRatioPopupLayout.setVisibility(View.VISIBLE);
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}
								});
					}else {
						mDualRatioText.setText(str);
						mDualRatioPopupLayout.setVisibility(View.VISIBLE);
					}					
				} else {
					// The hide is animated only if the popup is currently visible; the text is
					// blanked and the popup made invisible when the animation ends or, without
					// animation, immediately.
					if (mDualRatioPopupLayout.getVisibility() == View.VISIBLE && withAnimation) {
						AnimationUtil.startDetailViewHideAnimation(mDualRatioPopupLayout,
								300L, new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										mDualRatioText.setText(" ");
										mDualRatioPopupLayout.setVisibility(View.INVISIBLE);
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}
								});
					} else {
						mDualRatioText.setText(" ");
						mDualRatioPopupLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}
	
	/**
	 * Returns early before setupView, while the button containers are still null.
	 */
	public void updateRatioList(final boolean show, final boolean withAnimation) {
		mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
			@Override
			public void handleRun() {
				if ((mOneByOneRatio == null)||(m16By9Ratio == null)) return;
				if (show) {
					// Exactly one image view gets the selected flag and the highlight drawable;
					// the other is cleared and its background removed.
					if (mSwivelDualRecordingUIMgrInf.isDualRecordingOneByOneRatio()) {
						m16by9ImageView.setSelected(false);
						m16by9ImageView.setBackground(null);
						mOneByOneImageView.setSelected(true);
						mOneByOneImageView.setBackgroundResource(R.drawable.swivel_btn_camera_zoom_02);
					} else {
						m16by9ImageView.setSelected(true);
						m16by9ImageView.setBackgroundResource(R.drawable.swivel_btn_camera_zoom_02);
						mOneByOneImageView.setSelected(false);
						mOneByOneImageView.setBackground(null);
					}
					
					// The buttons are made visible before the animation starts, so only the
					// container fades in.
					mOneByOneRatio.setVisibility(View.VISIBLE);
					m16By9Ratio.setVisibility(View.VISIBLE);
					if (withAnimation) {
						AnimationUtil.startDetailViewShowAnimation(mRatioListBG,
								300L, new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									}
									@Override
									public void onAnimationEnd(Animation animation) {
										mRatioListBG.setVisibility(View.VISIBLE);
									}
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
								});
					} else {
						mRatioListBG.setVisibility(View.VISIBLE);
						mOneByOneRatio.setVisibility(View.VISIBLE);
						m16By9Ratio.setVisibility(View.VISIBLE);
					}
				} else {
					// When animated, the container and both buttons become invisible only at the
					// end of the hide animation.
					if (withAnimation) {
						AnimationUtil.startDetailViewHideAnimation(mRatioListBG,
								300L, new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {
									}
										@Override
									public void onAnimationEnd(Animation animation) {
										mRatioListBG.setVisibility(View.INVISIBLE);
										mOneByOneRatio.setVisibility(View.INVISIBLE);
										m16By9Ratio.setVisibility(View.INVISIBLE);
									}
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
								});
					} else {
						mRatioListBG.setVisibility(View.INVISIBLE);
						mOneByOneRatio.setVisibility(View.INVISIBLE);
						m16By9Ratio.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}
	
	/**
	 * Returns before posting if the zoom label was never inflated or has been destroyed.
	 */
	protected void updateZoomTextLocation(Position rect ,Position secondPrevArea) {
		if (mZoomTextRotateLayout == null) return;
		mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
			@Override
			public void handleRun() {
				RelativeLayout.LayoutParams locationParam =
						(RelativeLayout.LayoutParams) mZoomTextRotateLayout.getLayoutParams();
				if (locationParam == null) return;
				// Earlier rules and margins are cleared first, so alignment from the other ratio
				// does not carry over.
				Utils.resetLayoutParameter(locationParam);
				// The right margin is 6.4 percent of the size that getSizeByPercentage returns for
				// its false argument.
				int rightMargin = RC.get(mInf.getSCInf().getActCtx()).getSizeByPercentage(false, 0.064f);
				if (mSwivelDualRecordingUIMgrInf.isDualRecordingOneByOneRatio()) {
					locationParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					// In 1:1 mode the label is vertically centred on the second preview area. For
					// example, with top 800, height 600 and a 100 px tall label, the top margin is
					// 800 + 300 - 50 = 1050.
					locationParam.setMargins(0, (int)secondPrevArea.top + (int)(secondPrevArea.height / 2.0f) - mZoomTextRotateLayout.getHeight() / 2, rightMargin, 0);
				} else {
					// Outside 1:1 the label is centred vertically in its parent, and the second
					// preview area is not used.
					locationParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					locationParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					locationParam.rightMargin = rightMargin;
				}
				mZoomTextRotateLayout.setLayoutParams(locationParam);
			}
		});
	}
	
	/**
	 * Unlike the posted updates, it changes visibility directly on the calling thread; false gives
	 * INVISIBLE, not GONE.
	 */
	protected void setZoomTextVisibility(boolean visibility) {
		if (mZoomTextRotateLayout == null) return;
		mZoomTextRotateLayout.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Also runs directly on the calling thread, and does nothing after destroyUi has cleared the
	 * label.
	 */
	protected void updateZoomRatioText() {
		if (mZoomText != null) {
			mZoomText.setText(mInf.getSCInf().getZoomMgr().getZoomRatioText());
		}
	}

	/**
	 * Touches only the list container; the two button rows keep their own visibility.
	 */
	public void setRatioListVisibility(int visibility) {
		if (mRatioListBG != null) {
			mRatioListBG.setVisibility(visibility);
		}
	}

	/**
	 * The hides are issued before destroyUi posts the removal, so the views are hidden ahead of
	 * being detached.
	 */
	public void stop() {
		setZoomTextVisibility(false);
		updateVideoRoll(false, false);
		updateRatioGuideText(false, false);
		updateRatioList(false, false);
		destroyUi();
	}

	/**
	 * As in updateVideoRoll, save-as mode uses only the front panel, so only its recording icon is
	 * shown.
	 */
	public void startRecording() {
		mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
			@Override
			public void handleRun() {
				if (mSwivelDualRecordingUIMgrInf.isSaveAsShowing()) {
					mFrontCameraRecIcon.setVisibility(View.VISIBLE);
					mRearCameraRecIcon.setVisibility(View.INVISIBLE);
				} else {
					mFrontCameraRecIcon.setVisibility(View.VISIBLE);
					mRearCameraRecIcon.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void stopRecording() {
		mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
			@Override
			public void handleRun() {
				mFrontCameraRecIcon.setVisibility(View.INVISIBLE);
				mRearCameraRecIcon.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Returns an empty string when the video size preference cannot be found. An entry that is
	 * null or empty falls back to the raw setting value before being converted by
	 * DualRecordingUtils.
	 */
	public String getCurRollString() {
		String rollStr = "";
		ListPreference listPref = mInf.getSCInf().getSettingCtx().getListPreference("key_swivel_dual_recording_video_size");
		if (listPref != null) {
			String title = listPref.getEntry();
			if (title == null || "".equals(title)) {
				title = mInf.getSCInf().getSettingCtx().getSettingValue("key_swivel_dual_recording_video_size");
			}
			rollStr = DualRecordingUtils.getDualRecordingVideoRollStr(title);
		}
		return rollStr;
	}

   	/**
   	 * Writes the same elapsed time to both panels, including the rear one while it is hidden.
   	 */
   	public void updateRecordingTime(final String timeStr) {
		mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
			@Override
			public void handleRun() {
				mFrontCameraRecTime.setText(timeStr);
				mRearCameraRecTime.setText(timeStr);
			}
   		});
   	}

   	/**
   	 * Called repeatedly to blink each icon: a hidden icon is shown, while a visible one is hidden
   	 * unless the video state equals 768, in which case it stays visible.
   	 */
   	public void toggleRecordingRecTime() {
		mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
			@Override
			public void handleRun() {
				if (mFrontCameraRecIcon != null) {
					if (mFrontCameraRecIcon.getVisibility() == View.VISIBLE) {
						if (ST.get().getVidSt() != 768) {
							mFrontCameraRecIcon.setVisibility(View.INVISIBLE);
						}
					} else {
						mFrontCameraRecIcon.setVisibility(View.VISIBLE);
					}
				}

				if (mRearCameraRecIcon != null) {
					if (mRearCameraRecIcon.getVisibility() == View.VISIBLE) {
						if (ST.get().getVidSt() != 768) {
							mRearCameraRecIcon.setVisibility(View.INVISIBLE);
						}
					} else {
						mRearCameraRecIcon.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Only the chosen image view gets the highlight drawable and the selected flag; the other
	 * loses its background but its selected flag is left unchanged.
	 */
	public void updateRatioListState(final boolean isOneByOneRatio) {
		mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
			@Override
			public void handleRun() {
				if ((mOneByOneImageView == null)||(m16by9ImageView==null)) return;
				if (isOneByOneRatio) {
                    mOneByOneImageView.setBackgroundResource(R.drawable.swivel_btn_camera_zoom_02);
					m16by9ImageView.setBackground(null);
					mOneByOneImageView.setSelected(true);
				} else {
					m16by9ImageView.setBackgroundResource(R.drawable.swivel_btn_camera_zoom_02);
					mOneByOneImageView.setBackground(null);
					m16by9ImageView.setSelected(true);
				}
			}
		});
	}
}
