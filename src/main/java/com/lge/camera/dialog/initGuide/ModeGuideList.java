/*
 * Builds the ordered pages of a camera mode's first-use guide. getID maps a shot-mode string to a
 * guide ID, and getGuideList turns that ID into pages by checking device feature flags and, for
 * the auto guide, the activity's dual-display state reached through mInf. Most pages are fields
 * built once per instance, so every list shares the same item objects, and the constructor may
 * change the portrait description before any list is built. Swivel gimbal pages are built new on
 * each call from text resolved at that moment. getGuideItemCount rebuilds the list just to count
 * it.
 */
package com.lge.camera.dialog.initGuide;

import android.content.res.Resources;

import com.lge.camera.R;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;

import java.util.ArrayList;

public class ModeGuideList {


	//ID_MANUAL_MODE_INITIAL_GUIDE = 0 이다. 이후부터 mode Initial guide 적용.
	public static final int ID_MANUAL_MODE_INITIAL_GUIDE = 0;

	/**
	 * IDs 7 and 11 are skipped. AICAM, PENTA, TRIPLE, CINEMA and STEADY_CAM have no case in
	 * getGuideList, so asking for them gives an empty list.
	 */
	public static final int ID_INIT_GUIDE_AUTO = 1;
	public static final int ID_INIT_GUIDE_OUTFOCUS = 2;
	public static final int ID_INIT_GUIDE_NIGHT = 3;
	public static final int ID_INIT_GUIDE_AICAM = 4;
	public static final int ID_INIT_GUIDE_PENTA = 5;
	public static final int ID_INIT_GUIDE_TRIPLE = 6;
	public static final int ID_INIT_GUIDE_SLOMO = 8;
	public static final int ID_INIT_GUIDE_CINEMA = 9;
	public static final int ID_INIT_GUIDE_STORYSHOT = 10;
	public static final int ID_INIT_GUIDE_DD_MIRROR_MODE = 12;
	public static final int ID_INIT_GUIDE_DD_REFLECTOR = 13;
	public static final int ID_INIT_GUIDE_STEADY_CAM = 14;
	public static final int ID_INIT_GUIDE_AUTO_VIDEO = 15;
    public static final int ID_INIT_GUIDE_QUAD_MIC = 16;
	public static final int ID_INIT_GUIDE_FLASH_JUMPCUT = 17;
	public static final int ID_INIT_GUIDE_TIMELAPSE = 18;
	public static final int ID_INIT_GUIDE_DUAL_RECORDING = 19;
	public static final int ID_INIT_GUIDE_SWIVEL_GIMBAL_VIDEO = 20;
	public static final int ID_INIT_GUIDE_DOP_GIMBAL_VIDEO = 21;
	public static final int ID_INIT_GUIDE_MACRO = 22;


	public static final int TYPE_A = 0;
	public static final int TYPE_B = 1;

	/**
	 * This one object is added by both the AUTO and OUTFOCUS cases. A description changed by
	 * feature() therefore shows in both guides.
	 */
	private ModeGuidePageItem mOutfocus = new ModeGuidePageItem(
			 R.drawable.camera_initial_image_outfocus,
			 R.string.portrait,
			 R.string.portrait_color_effect_init);


	private ModeGuidePageItem mStoryShot = new ModeGuidePageItem(R.drawable.camera_initial_image_story_shot, R.string.story_shot, R.string.story_shot_help_image_insert_supported);
	private ModeGuidePageItem mNight = new ModeGuidePageItem(R.drawable.camera_initial_image_night_light, R.string.camera_night_view, R.string.help_guide_night2);
	/**
	 * Used by the AUTO guide when dual display is on, and alone by the two dual-display IDs.
	 */
	protected ModeGuidePageItem mMirrorMode = new ModeGuidePageItem(
			R.drawable.camera_initial_image_mirror_mode,R.string.dd_Mirror_mode,R.string.dd_init_guide_mirror_mode_desc
	);
	protected ModeGuidePageItem mReflector = new ModeGuidePageItem(
			R.drawable.camera_initial_image_reflector,R.string.dd_init_guide_reflector_title,R.string.dd_init_guide_reflector_desc2
	);

	private ModeGuidePageItem mSlowMo1 = new ModeGuidePageItem(
			R.drawable.slowmo_init_help_ani, R.string.slo_mo_help_title, R.string.initial_guide_slomo1);
	private ModeGuidePageItem mSlowMo2 = new ModeGuidePageItem(
			R.drawable.camera_initial_image_slow_motion_01, R.string.slow_motion_type_part_slo_mo, R.string.initial_guide_slomo4);
	private ModeGuidePageItem mSlowMo3 = new ModeGuidePageItem(
			R.drawable.slowmo_all_init_help_ani,R.string.slow_motion_btn_type_all, R.string.initial_guide_slomo3);

	private ModeGuidePageItem mASMRVideo = new ModeGuidePageItem(
			R.drawable.camera_initial_image_asmr, R.string.camera_function_asmr_video, R.string.asmr_video_mode_help_description);

	/**
	 * The four-argument items carry an animation ahead of the still image. mQuadMic and
	 * mQuadMicBasic share both drawables and differ only in title and description.
	 */
	private ModeGuidePageItem mQuadMic = new ModeGuidePageItem(
			R.drawable.camera_initial_image_quadmic_ani, R.drawable.camera_initial_image_4mic_basic_01,
			R.string.camera_function_video_4ch_microphones, R.string.initial_guide_quad_mic_description_2);

	private ModeGuidePageItem mQuadMicBasic = new ModeGuidePageItem(
			R.drawable.camera_initial_image_quadmic_ani, R.drawable.camera_initial_image_4mic_basic_01,
			R.string.beautyplus_makeup_preset_basic, R.string.initial_guide_mic_recording_basic);

	private ModeGuidePageItem mQuadMic360Surround = new ModeGuidePageItem(
			R.drawable.camera_initial_image_quadmic_360surround_ani, R.drawable.camera_initial_image_4mic_360surround_01,
			R.string.initial_guide_mic_recording_360_audio_title, R.string.initial_guide_mic_recording_360_surround);

	private ModeGuidePageItem mQuadMicASMR = new ModeGuidePageItem(
			R.drawable.camera_initial_image_quadmic_asmr_ani, R.drawable.camera_initial_image_4mic_asmr_01,
			R.string.camera_function_video_4ch_mic_asmr_recording, R.string.initial_guide_mic_recording_asmr_2);

	private ModeGuidePageItem mQuadMicVoiceOutfocus = new ModeGuidePageItem(
			R.drawable.camera_initial_image_quadmic_voiceoutfocus_ani, R.drawable.camera_initial_image_4mic_voicebokeh_01,
			R.string.initial_guide_mic_recording_voice_bokeh_title, R.string.initial_guide_mic_recording_voice_bokeh);
	private ModeGuidePageItem mFlashJumpcut = new ModeGuidePageItem(
			R.drawable.camera_initial_image_flash_jumpcut, R.string.mode_flash_jump_cut, R.string.help_flash_jump_cut);

	private ModeGuidePageItem mTimelapse = new ModeGuidePageItem(
			R.drawable.camera_initial_image_timelapse, R.string.time_lapse_video, R.string.timelapse_auto_init_guide);
	private ModeGuidePageItem mTimelapse2 = new ModeGuidePageItem(
			R.drawable.night_time_lapse_init_help_ani, R.string.night_time_lapse_video, R.string.night_time_lapse_init_guide);

	private ModeGuidePageItem mDualRecording = new ModeGuidePageItem(R.drawable.swivel_camera_initial_image_dual_recording, R.string.dual_recording, R.string.dual_recording_help_desc);
	private ModeGuidePageItem mMacro = new ModeGuidePageItem(
			R.drawable.camera_initial_image_macro, R.string.camera_macro1, R.string.camera_macro_init_guide_eu);

	/**
	 * Supplies dual-display state and activity resources. It must be non-null for the AUTO guide
	 * on dual-display hardware and for the swivel gimbal guide.
	 */
	InitialGuideManagerBase.InitGuideInf mInf;

	public ModeGuideList(InitialGuideManagerBase.InitGuideInf inf){
		mInf = inf;
		// Runs here so the 3D-photo description is set before the first getGuideList call.
		feature();
	}

	private void feature(){
		if(FunctionProperties.isSupported3DPhoto()){
			mOutfocus.setDescId(R.string.three_d_photo_help);
		}
	}

	/**
	 * Returns a new list on each call and never null. Unknown IDs, including -1 from getID, fall
	 * through the switch and give an empty list. For example, AUTO_VIDEO on a device with ASMR and
	 * quad mic but no 360 surround gives [ASMR video, quad-mic ASMR, voice outfocus].
	 */
	public ArrayList<ModeGuidePageItem> getGuideList(int guideID){
		ArrayList<ModeGuidePageItem> list = new ArrayList<>();

		switch (guideID){
			case ID_INIT_GUIDE_AUTO: {
				// Mirror and reflector lead the auto guide only when the hardware supports dual
				// display and it is enabled now. The support check short-circuits, so
				// getDualDisplayEnabled is not called otherwise.
				if(FunctionProperties.isSupportedDualDisplay()
						&& mInf.getSCInf().getAct().getDualDisplayEnabled()) {
					list.add(mMirrorMode);
					list.add(mReflector);
				}
				// OSU models show at most the ASMR page and never portrait. Other models add quad
				// mic (only with 360 surround) before portrait, so a non-OSU device with 360 and
				// no dual display gets [quad mic, portrait].
				if( ModelProperties.isOSU() ){
					if (FunctionProperties.isSupportedASMR()) {
						list.add(mASMRVideo);
					}
				} else {
					if (FunctionProperties.isSupported360Surround()) {
						list.add(mQuadMic);
					}
					list.add(mOutfocus);
				}
			}
				break;
			case ID_INIT_GUIDE_OUTFOCUS: {
				list.add(mOutfocus);
			}
				break;
			case ID_INIT_GUIDE_NIGHT: {
				list.add(mNight);
			}
				break;
			case ID_INIT_GUIDE_MACRO: {
				list.add(mMacro);
			}
			break;
			case ID_INIT_GUIDE_SLOMO: {
				list.add(mSlowMo1);
				list.add(mSlowMo2);
				list.add(mSlowMo3);
			}
			break;
			case ID_INIT_GUIDE_STORYSHOT:{
				list.add(mStoryShot);
			}
			break;

			case ID_INIT_GUIDE_DD_MIRROR_MODE:{
				list.add(mMirrorMode);
			}
				break;
			case ID_INIT_GUIDE_DD_REFLECTOR:{
				list.add(mReflector);
			}
				break;
			case ID_INIT_GUIDE_AUTO_VIDEO: {
				if (FunctionProperties.isSupportedASMR()) {
					list.add(mASMRVideo);
				}
				// Without quad mic support, no mic pages are added even if 360 surround is
				// reported. The 360 pages always come before the ASMR and voice-outfocus pages.
				if (FunctionProperties.isSupportedQuadMic()) {
					if (FunctionProperties.isSupported360Surround()) {
						list.add(mQuadMic);
						list.add(mQuadMic360Surround);
					}
					list.add(mQuadMicASMR);
					list.add(mQuadMicVoiceOutfocus);
				}
			}
			break;
			// This starts with the basic page instead of the standalone quad mic page used by
			// AUTO_VIDEO. Without quad mic support the list is empty.
			case ID_INIT_GUIDE_QUAD_MIC: {
				if (FunctionProperties.isSupportedQuadMic()) {
					list.add(mQuadMicBasic);
					if (FunctionProperties.isSupported360Surround()) {
						list.add(mQuadMic360Surround);
					}
					list.add(mQuadMicASMR);
					list.add(mQuadMicVoiceOutfocus);
				}
			}
				break;
			case ID_INIT_GUIDE_FLASH_JUMPCUT: {
				list.add(mFlashJumpcut);
			}
				break;
			case ID_INIT_GUIDE_TIMELAPSE: {
				list.add(mTimelapse);
				list.add(mTimelapse2);

			}
				break;
			case ID_INIT_GUIDE_DUAL_RECORDING:{
				list.add(mDualRecording);
			}
			break;
			case ID_INIT_GUIDE_SWIVEL_GIMBAL_VIDEO:{
				makeSwivelGimbalGuideList(list);
			}
			break;
			case ID_INIT_GUIDE_DOP_GIMBAL_VIDEO:{
				// A new item is made on each call, so changes to it do not carry over to later
				// lists.
				list.add(new ModeGuidePageItem(
						R.drawable.camera_initial_image_gimbal_video, R.string.gimbal_mode, R.string.gimbal_init_guide2));
			}
			break;
		}

		return list;
	}

	/**
	 * Appends five pages whose text is resolved now from activity resources. If resources are
	 * null, the list stays empty. These items pass 0 as title and description IDs, so readers must
	 * use getTitle1 and getDesc1.
	 */
	private void makeSwivelGimbalGuideList(ArrayList<ModeGuidePageItem> list){
		Resources res = mInf.getSCInf().getActCtx().getResources();
		if(res == null)
			return;

		//Mode related
		list.add(new ModeSwivelGimbalGuidePageItem(R.drawable.swivel_camera_initial_image_gimbal_video,
				res.getString(R.string.gimbal_mode), //Mode
				res.getString(R.string.gimbal_init_guide2)) //Description
				);

		// Only the joystick page sets a second title and description. Its second title formats the
		// mode-lock name into the postfix_button string.
		list.add(new ModeSwivelGimbalGuidePageItem(R.drawable.swivel_camera_initial_image_gimbal_video_btn,
				res.getString(R.string.gimbal_joystick), // Title
				res.getString(R.string.gimbal_init_joystick)) //Description
				.setSecondContents(
						res.getString(R.string.postfix_button, res.getString(R.string.gimbal_mode_lock)),
						res.getString(R.string.gimbal_init_lock)
						)
		);//Description 2
		// Each of the three gimbal-mode pages formats its mode name into gimbal_mode_changed and
		// carries an animation plus a still frame.
		list.add(new ModeSwivelGimbalGuidePageItem(R.drawable.camera_initial_image_gimbal_first_person_view_ani,
				R.drawable.camera_initial_image_gimbal_first_person_view_01,
				res.getString(R.string.gimbal_mode_changed, res.getString(R.string.gimbal_mode_FPV)),//Title
				res.getString(R.string.gimbal_init_fpv))//Description
		);
		list.add(new ModeSwivelGimbalGuidePageItem(R.drawable.camera_initial_image_gimbal_pan_following_ani,
				R.drawable.camera_initial_image_gimbal_pan_following_01,
				res.getString(R.string.gimbal_mode_changed, res.getString(R.string.gimbal_mode_pan_follow)),//Title
				res.getString(R.string.gimbal_init_pan_follow))//Description
		);
		list.add(new ModeSwivelGimbalGuidePageItem(R.drawable.camera_initial_image_gimbal_following_ani,
				R.drawable.camera_initial_image_gimbal_following_01,
				res.getString(R.string.gimbal_mode_changed, res.getString(R.string.gimbal_mode_follow)),//Title
				res.getString(R.string.gimbal_init_follow))//Description
		);

	}

	/**
	 * Matching is exact and case-sensitive, and null or unmatched strings return -1. Front and
	 * rear outfocus share one guide, as do both flash jump-cut modes. DD_MIRROR_MODE, DD_REFLECTOR
	 * and QUAD_MIC never come from here.
	 */
	public static int getID(String mode){
		if("mode_normal".equals(mode))
			return ID_INIT_GUIDE_AUTO;
		else if("mode_normal_video".equals(mode))
			return ID_INIT_GUIDE_AUTO_VIDEO;
		else if("mode_front_outfocus".equals(mode) || "mode_rear_outfocus".equals(mode))
			return ID_INIT_GUIDE_OUTFOCUS;
		else if("mode_night".equals(mode))
			return ID_INIT_GUIDE_NIGHT;
		else if("mode_storyshot".equals(mode))
			return ID_INIT_GUIDE_STORYSHOT;
		else if("mode_slow_motion".equals(mode))
			return ID_INIT_GUIDE_SLOMO;
		else if("mode_macro".equals(mode))
			return ID_INIT_GUIDE_MACRO;
		else if("mode_flash_jumpcut".equals(mode) || "mode_flash_jumpcut_front".equals(mode))
			return ID_INIT_GUIDE_FLASH_JUMPCUT;
		else if("mode_timelapse_video".equals(mode))
			return ID_INIT_GUIDE_TIMELAPSE;
		else if("mode_swivel_dual_recording".equals(mode))
			return ID_INIT_GUIDE_DUAL_RECORDING;
		else if("mode_swivel_gimbal_video".equals(mode))
			return ID_INIT_GUIDE_SWIVEL_GIMBAL_VIDEO;
		else if("mode_gimbal_video".equals(mode))
			return ID_INIT_GUIDE_DOP_GIMBAL_VIDEO;

		return -1;
	}

	/**
	 * The count follows the current feature flags and dual-display state. For the swivel gimbal ID
	 * it is 5, or 0 when resources are null.
	 */
	public int getGuideItemCount(int guideID){
		ArrayList<ModeGuidePageItem> list = getGuideList(guideID);

		if(list == null)
			return 0;

		return list.size();
	}
}
