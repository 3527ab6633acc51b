/*
 * Holds the string constants for the camera widget: button-click actions, the activity actions
 * each click maps to, and keys plus an action for setting the widget's colors.
 */
package com.lge.camera.systeminput.smartbulletin;

public class CameraSmartbulletinConstants {
    /**
     * Every ACTION_BUTTON_CLICK_* value below starts with this prefix followed by an underscore,
     * so a prefix test matches all of them.
     */
    public static final String ACTION_BUTTON_CLICK_PREFIX = "com.lge.camera.widget.action.button_click";
    public static final String ACTION_BUTTON_CLICK_PHOTO = "com.lge.camera.widget.action.button_click_photo";
    public static final String ACTION_BUTTON_CLICK_SELFIE = "com.lge.camera.widget.action.button_click_selfie";
    public static final String ACTION_BUTTON_CLICK_VIDEO = "com.lge.camera.widget.action.button_click_video";
    public static final String ACTION_BUTTON_CLICK_OUTFOCUS = "com.lge.camera.widget.action.button_click_outfocus";
    public static final String ACTION_BUTTON_CLICK_SLOWMOTION = "com.lge.camera.widget.action.button_click_slowmotion";
    public static final String ACTION_BUTTON_CLICK_STORY_SHOT = "com.lge.camera.widget.action.button_click_story_shot";
    public static final String ACTION_BUTTON_CLICK_TRIPLESHOT = "com.lge.camera.widget.action.button_click_triple_shot";
    public static final String ACTION_BUTTON_CLICK_AI_CAM = "com.lge.camera.widget.action.button_click_ai_cam";
    public static final String ACTION_BUTTON_CLICK_BRIGHT = "com.lge.camera.widget.action.button_click_bright";
    public static final String ACTION_BUTTON_CLICK_STUDIO = "com.lge.camera.widget.action.button_click_studio";
    public static final String ACTION_BUTTON_CLICK_STICKER = "com.lge.camera.widget.action.button_click_sticker";
    /**
     * A SmartbulletinItem in CameraSmartbulletinItemManager pairs one of these with one click
     * action, for example ACTION_PHOTO with ACTION_BUTTON_CLICK_PHOTO; these activity strings lack
     * the ".action." segment that the click strings carry.
     */
    public static final String ACTION_PHOTO = "com.lge.camera.widget.photo";
    public static final String ACTION_SELFIE = "com.lge.camera.widget.selfie";
    public static final String ACTION_VIDEO = "com.lge.camera.widget.video";
    public static final String ACTION_OUTFOCUS = "com.lge.camera.widget.outfocus";
    public static final String ACTION_SLOWMOTION = "com.lge.camera.widget.slowmotion";
    public static final String ACTION_STORYSHOT = "com.lge.camera.widget.storyshot";
    public static final String ACTION_TRIPLESHOT = "com.lge.camera.widget.triple_shot";
    public static final String ACTION_AI_CAM = "com.lge.camera.widget.ai_cam";
    public static final String ACTION_BRIGHT_CAMERA = "com.lge.camera.widget.bright_camera";
    public static final String ACTION_STUDIO = "com.lge.camera.widget.studio";
    public static final String ACTION_STICKER = "com.lge.camera.widget.sticker";

    /**
     * Short unqualified key names, grouped with the color-configuration action below rather than
     * with the widget actions.
     */
    public static final String SMARTBULLETIN_COMPONENT_NAME = "component_name";
    public static final String SMARTBULLETIN_TITLE_COLOR = "title_color";
    public static final String SMARTBULLETIN_BACKGROUND_COLOR = "background_color";
    /**
     * Action string for color configuration; unlike the others it sits outside the camera's own
     * action namespace.
     */
    public static final String SMARTBULLETIN_CONFIGURATION_SET_COLOR_INTENT = "com.lge.launcher2.smartbulletin.configuration.color";
}
