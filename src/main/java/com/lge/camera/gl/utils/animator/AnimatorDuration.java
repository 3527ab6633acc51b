/*
 * Central table of animation durations shared across the UI; most are 300, which also matches
 * GLAnimator's default mDuration. Every value is positive, so GLAnimator.setDuration, which
 * rejects only negatives, accepts each one.
 */
package com.lge.camera.gl.utils.animator;

public class AnimatorDuration {
    public static final long ROTATE_DUR = 300;
    public static final long ANGLE_SHOW_MODE_CHANGE = 300  ;
    public static final long ANGLE_SHOW_SCALE = 300;
    public static final long SHUTTER_MODE_CHANGE = 500;
    public static final long WHEEL_SHOW = 300;

    public static final long BTN_SHOW = 200;

    /**
     * These are int rather than long; they widen to long without a cast when passed to a long
     * duration parameter such as GLAnimator.setDuration or RotationAni.start.
     */
    public static final int FADE_DUR_BTNS_VISIBLE = 300;
    public static final int MANUAL_BTNS_SHOW = 300;
    
    public static final int SHUTTER_BG_ANI = 300;
    public static final int SNAPSHOT_CAPTURE = 300;
    public static final int SHUTTER_UP_DOWN = 300;
    public static final int HIDE_PREV_SHOTMODE = 300;
    public static final int LIST_TRANSLATE_Y	= 200;
    public static final int TRANSITION_OPTION_LIST_REMAIN_TIME	= 100;
    public static final int TRANSITION_OPTION_LIST_DUR = 650;
    public static final int OPTION_LIST_SCROLL_DUR = 500;

    public static final long  FADE_DUR_CENTER_BOX_VISIBLE = 100;
    public static final long  FADE_DUR_MODE_LIST_HIDE = 350;
    
    /**
     * At 850, the longest duration in this table.
     */
    public static final int TIMER_ANI_DURATION = 850;
    public static final int TIMER_FACE_TRANS_DUR = 150;
    
    public static final long TIMER_SHUTTER = 300;

    
    public static final int VIDEO_OUTFOCUS_SCALE = 300;
    public static final int VIDEO_OUTFOCUS_TRANSLATE = 150;
    
    
    public static final long FACE_FOCUS = 150;
    public static final long TRACKING_FOCUS = 160;
    public static final long SHUTTER_SHOW_ANI = 300;
	
	public static final int BAR_TEXT_SHOW = 300;
    
    //Animation for Sticker
	public static final int STICKER_TAB_SHOW      = 100;
    public static final int STICKER_ITEM_UP       = 300;
    public static final int STICKER_CMD_BUTTON    = 300;

}
