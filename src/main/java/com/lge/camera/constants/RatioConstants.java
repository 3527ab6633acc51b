/*
 * Holds only public static final float constants, with no methods, instance state or required call
 * order. Most values are fractions between 0 and 1. A smaller set are whole or larger numbers such
 * as 10.0, 15.0, 40.0, 83.0 and 1.984, so the two kinds are on different scales and cannot be
 * swapped. Several values are sums or reciprocals of others written out as literals, so those
 * relations hold only while the related fields are edited together.
 */
package com.lge.camera.constants;

/**
 * Every field is a compile-time constant, so Java copies its value into each class that reads it
 * when that class is compiled. After changing a value, recompile every such class, or it keeps the
 * old number. No instance is needed to read any field, since all are static.
 */
public class RatioConstants {
    /**
     * Zero, unlike the other ratios, so any product with this value is zero whatever the other
     * operand.
     */
    public static final float ANGLE_BTN_BETWEEN_MARGIN = 0.0f;
    public static final float ANGLE_BTN_SIZE = 0.133f;
    public static final float AUDIO_CONTROL_BAR_HEIGHT = 0.419f;
    /**
     * 0.093333334f is the float nearest to the repeating decimal 0.0933…, so it is not exact.
     */
    public static final float AUDIO_CONTROL_BAR_WIDTH = 0.093333334f;
    public static final float AUDIO_DIRECTIVITY_BAR_HEIGHT = 0.377f;
    public static final float AUDIO_DIRECTIVITY_BAR_WIDTH = 0.094f;
    public static final float AE_CONTROL_BAR_SIDE_MARGIN = 0.018f;
    public static final float AE_CONTROL_BAR_WIDTH = 0.52f;
    /**
     * Smaller than AE_CONTROL_BAR_WIDTH above by 0.031 (0.52 - 0.489).
     */
    public static final float AE_CONTROL_BAR_WIDTH_FOR_STICKER_MODE = 0.489f;
    public static final float BAR_AREAR_HEIGHT = 0.064f;
    /**
     * 15.0f is a whole-number value, not a fraction like its neighbours. It must not enter the
     * same formula as the ratios without converting one scale to the other.
     */
    public static final float BAR_POGRESS_TEXT_SIZE_DP = 15.0f;
    public static final float BAR_TITLE_TEXT_SIZE_DP = 15.0f;
    public static final float BAR_TITLE_TEXT_SIZE_PERCENTAGE = 0.0365f;
    public static final float BUBBLE_BOTTOM = 0.2f;
    public static final float BUTTON_BOTTOM_RIGHT_RATIO = 0.05f;
    public static final float CMD_BTN_START_MARGIN = 0.129f;
    public static final float CMD_BTN_VID_PAUSE_LEFT_MARGIN = 0.0125f;
    public static final float CMD_BTN_VID_START_MARGIN = 0.075f;
    public static final float CMD_BTN_VID_START_MARGIN_MAX = 0.045f;
    public static final float COMPONENT_BTN_MOVE_POSITION = 0.068f;
    /**
     * Offset shared by the *_TIME fields below. For example, 0.173 + 0.03002 = 0.20302 for
     * VIDEO_MODE_ANGLE_BOTTOM_TIME, and 0.183 + 0.03002 = 0.21302 for VIDEO_ANGLE_REC_BOTTOM_TIME.
     * Those sums are separate literals, so changing this number alone leaves them on the old
     * offset.
     */
    public static final float DIFF_4BY3_LONG_WITH_TIME = 0.03002f;
    /**
     * These five widths (40, 55, 83, 55, 55) are whole numbers, not fractions. The 83.0 value is
     * the largest of them.
     */
    public static final float DP_CONTENT_AREA_BTN_WIDTH = 40.0f;
    public static final float DP_GALLERY_BTN_WIDTH = 55.0f;
    public static final float DP_SHUTTER_BTN_WIDTH = 83.0f;
    public static final float DP_SNAPSHOT_BTN_WIDTH = 55.0f;
    public static final float DP_SWAP_BTN_WIDTH = 55.0f;
    public static final float DRUM_UI_AREA_HEIGHT = 0.11f;
    /**
     * The two suffixed heights, 0.0874 and 0.0884, are separate literals and are not derived from
     * the 0.11 value above.
     */
    public static final float DRUM_UI_AREA_HEIGHT_2248x1080 = 0.0874f;
    public static final float DRUM_UI_AREA_HEIGHT_2310x1080 = 0.0884f;
    public static final float DRUM_UI_HEIGHT = 0.025f;
    /**
     * 16.0f is on the whole-number scale, like the values ending in DP, not the fractional one.
     */
    public static final float DD_REC_LAND_TOP_MARGIN = 16.0f;
    public static final float EXTRA_BUTTON_AREA_HEIGHT = 0.068f;
    public static final float EXTRA_BUTTON_END_MARGIN = 0.0375f;
    public static final float GIF_BTN_GAP = 0.009f;
    public static final float GL_CMD_AREA = 0.102f;
    public static final float GL_CONTENT_AREA_1 = 0.061f;
    public static final float GL_CONTENT_AREA_1_2 = 0.0585f;
    public static final float GL_CONTENT_AREA_2 = 0.0725f;
    public static final float GL_CONTENT_AREA_3 = 0.068f;
    public static final float GL_CONTENT_AREA_START_END_MARGIN = 0.05f;
    public static final float GL_MODE_AREA = 0.057f;
    public static final float GRIDVIEW_HORIZONTAL_SPACING = 0.0872f;
    public static final float GRIDVIEW_PADDING_START = 0.023f;
    public static final float GRIDVIEW_VERTICAL_SPACING = 0.024f;
    public static final float GUIDE_TEXT_BOTTOM_MARGIN_LANDSCAPE = 0.035f;
    public static final float GUIDE_TEXT_HORIZONTAL_MARGIN_LANDSCAPE = 0.062f;
    public static final float GUIDE_TEXT_HORIZONTAL_MARGIN_PORTRAIT = 0.044f;
    public static final float INIT_DIALOG_BUTTON_SIZE = 0.1509f;
    public static final float LEFT_SWIPE_FILTER_STRENGTH_BAR_BOTTOM = 0.41f;
    public static final float LEFT_SWIPE_FILTER_STRENGTH_BAR_BOTTOM_NO_STICKER = 0.353f;
    public static final float LEFT_SWIPE_FILTER_STRENGTH_BAR_BOTTOM_REVERSE = 0.324f;
    public static final float LIST_ITEM_WIDTH = 0.135f;
    public static final float LIST_ORIGINAL_MARK_MARGIN = 0.0017f;
    /**
     * 0.0068 is exactly four times the 0.0017 margin above.
     */
    public static final float LIST_ORIGINAL_MARK_SIZE = 0.0068f;
    public static final float LIST_TRANSLATE_Y_DISTANCE = 0.065f;
    public static final float MF_CONTROL_BAR_WIDTH = 0.45f;
    public static final float MODE_CLOSE_BTN_HEIGHT = 0.0275f;
    public static final float MODE_GRIDVIEW_COLUMN_HEIGHT = 0.10466f;
    public static final float MODE_GRIDVIEW_COLUMN_WIDTH = 0.25828f;
    public static final float MODE_GRIDVIEW_ITEM_START_END_PADDING = 0.0398f;
    public static final float OUTFOCUS_BAR_WIDTH = 0.5f;
    public static final float OUTFOCUS_BG_ITEM_GAP = 0.05f;
    public static final float OUTFOCUS_BG_ITEM_SIZE = 0.0942f;
    /**
     * The three diameters are currently ordered 0.4 (MIN) < 0.6 (BITMAP) < 0.7. A change to one
     * can break that order.
     */
    public static final float OUTFOCUS_CIRCLE_DIAMETER = 0.7f;
    public static final float OUTFOCUS_CIRCLE_DIAMETER_BITMAP = 0.6f;
    public static final float OUTFOCUS_CIRCLE_DIAMETER_MIN = 0.4f;
    public static final float OUTFOCUS_CIRCLE_HEIHGT_RATIO = 0.415f;
    public static final float OUTFOCUS_CIRCLE_TOP_MARGIN_RATIO = 0.1236f;
    public static final float OUTFOCUS_GUIDE_WIDTH_PORT = 0.775f;
    public static final float OUTFOCUS_LIGHT_ITEM_SIZE = 0.1094f;
    public static final float OUTFOCUS_SWITCH_HEIGHT = 0.0975f;
    public static final float OUTFOCUS_SWITCH_SELECTED_VIEW_WIDTH = 0.0958f;
    public static final float OUTFOCUS_SWITCH_START = 0.036f;
    public static final float OUTFOCUS_SWITCH_WIDTH = 0.1834f;
    public static final float PREVIEW_21BY9_DOUBLE_BUTTON_END_MARGIN = 0.03022f;
    public static final float PREVIEW_BOTTOM_MARGIN_4_3_1520x720 = 0.2908f;
    public static final float PREVIEW_BOTTOM_MARGIN_4_3_18BY9 = 0.2773f;
    public static final float PREVIEW_BOTTOM_MARGIN_4_3_2248x1080 = 0.2727f;
    public static final float PREVIEW_BOTTOM_MARGIN_4_3_2460x1080 = 0.32967f;
    public static final float PREVIEW_BOTTOM_MARGIN_4_3_3120x1080 = 0.2649f;
    public static final float PREVIEW_BOTTOM_MARGIN_4_3_LONG_LCD = 0.2983f;
    public static final float PREVIEW_BOTTOM_MARGIN_4_3_1920x1200 = 0.1667f;
    public static final float PREVIEW_BOTTOM_MARGIN_SWIVEL = 0.283f;
    public static final float PREVIEW_BUTTON_TOP = 0.119f;
    public static final float PREVIEW_GUIDE_TOP = 0.123f;
    /**
     * The height and width ratios leave 0.025 and 0.128 of the span. The two position ratios below
     * are half of each: (1 - 0.975) / 2 = 0.0125 and (1 - 0.872) / 2 = 0.064, which places a box
     * of that size centrally. The trailing digits in 0.06400001f and 0.012499988f come from float
     * rounding of those differences.
     */
    public static final float PRESENTATION_DISPLAY_HEIGHT_RATIO = 0.975f;
    public static final float PRESENTATION_DISPLAY_WIDTH_RATIO = 0.872f;
    public static final float PRESENTATION_DISPLAY_XPOS_RATIO = 0.06400001f;
    public static final float PRESENTATION_DISPLAY_YPOS_RATIO = 0.012499988f;
    public static final float QUICK_BUTTON_RATIO = 0.056f;
    public static final float QUICK_BUTTON_RATIO_FULLVISION_LONG = 0.0533f;
    public static final float QUICK_BUTTON_TEXT_TOP = 0.075f;
    public static final float REAR_BAR_AE_MF_HEIGT = 0.067f;
    public static final float REAR_BAR_MARGIN_BOTTOM_LONG_LCD = 0.289f;
    public static final float REAR_BAR_MARGIN_BOTTOM_LONG_LCD_3 = 0.2842f;
    public static final float REAR_BAR_MARGIN_BOTTOM_LONG_LCD_HOLE = 0.2727f;
    public static final float REAR_BAR_MARGIN_BOTTOM_LONG_LCD_HOLE_FOOD = 0.3385f;
    public static final float REAR_BAR_MARGIN_BOTTOM_NOTCH = 0.2426f;
    public static final float REAR_BAR_MARGIN_BOTTOM_NOTCH_MANUAL = 0.3124f;
    public static final float REAR_BAR_MARGIN_BOTTOM_NOTCH_TIME = 0.2737f;
    public static final float REAR_BAR_MARGIN_BOTTOM_NOTCH_SWIVEL = 0.228f;
    /**
     * A factor of 0.9 scales whatever it multiplies to nine tenths, for example 83.0 × 0.9 = 74.7.
     */
    public static final float SHUTTER_REDUCE_RATIO = 0.9f;
    public static final float SLOMO_GUIDE_TEXT_BOTTOM_MARGIN = 0.317f;
    public static final float SLOMO_GUIDE_TEXT_BOTTOM_MARGIN_SWIVEL = 0.30202f;
    /**
     * 0.317 + 0.03002 = 0.34702, following DIFF_4BY3_LONG_WITH_TIME. The SWIVEL value above
     * differs from its base by another amount (0.317 - 0.30202 = 0.01498).
     */
    public static final float SLOMO_GUIDE_TEXT_BOTTOM_MARGIN_TIME = 0.34702f;
    public static final float SLOMO_GUIDE_TEXT_HORI_MARGIN = 0.153f;
    public static final float SLOMO_GUIDE_TEXT_VERTICAL_PAD = 0.013f;
    public static final float STICKER_BUBBLE_BOTTOM_MARGIN = 0.07f;
    /**
     * 2.0f is larger than one, unlike the surrounding fractions.
     */
    public static final float STICKER_EXPAND_EXTRA = 2.0f;
    public static final float STICKER_LIST_BOTTOM_MARGIN = 0.066f;
    public static final float STICKER_LIST_BOTTOM_MARGIN_EXPAND = 0.101f;
    public static final float STICKER_TAB_BOTTOM_MARGIN = 0.053f;
    public static final float STICKER_VIDEO_ANGLE_REC_BOTTOM = 0.157f;
    /**
     * 0.157 + 0.03002 = 0.18702, the same offset as the other *_TIME fields.
     */
    public static final float STICKER_VIDEO_ANGLE_REC_BOTTOM_TIME = 0.18702f;
    public static final float SWIVELMODE_QUICK_BUTTON_TEXT_TOP = 0.053f;
    public static final float SWIVELMODE_SUB_AREA1_POS = 0.425f;
    public static final float SWIVELMODE_SUB_AREA2_POS = 0.542f;
    public static final float SWIVELMODE_SUB_DRUM_UI_HEIGHT = 0.116f;
    public static final float SWIVELMODE_SUB_NAVIBAR_HEIGHT = 0.091f;
    public static final float SWIVELMODE_SUB_SHUTTER_GAP_HEIGHT = 0.029f;
    public static final float SWIVELMODE_SUB_SHUTTER_GR_HEIGHT = 0.189f;
    public static final float SWIVEL_DRUM_TOP_MARGIN = 0.216f;
    public static final float SWIVEL_DUAL_RECORDING_16_9_SECOND_PREVIEW_HEIGHT = 0.375f;
    public static final float SWIVEL_DUAL_RECORDING_SECOND_PREVIEW_BOTTOM = 0.0361f;
    public static final float SWIVEL_DUAL_RECORDING_SECOND_PREVIEW_RIGHT = 0.0158f;
    public static final float SWIVEL_DUAL_RECORDING_VIDEO_ROLL_TOP_MARGIN = 0.0556f;
    public static final float SWIVEL_DUAL_RECORDING_VIDEO_ROLL_WIDTH = 0.722f;
    /**
     * 0.504 is 1 / 1.984 rounded to three places (1 / 1.984 ≈ 0.50403). This field and
     * SWIVEL_LCD_RATIO are reciprocals only approximately and need to be updated together.
     */
    public static final float SWIVEL_LCD_INV_RATION = 0.504f;
    public static final float SWIVEL_LCD_RATIO = 1.984f;
    public static final float SWIVEL_SUB_CMD_AREA = 0.202f;
    public static final float SWIVEL_SUB_CONTENT_AREA_1 = 0.121f;
    public static final float SWIVEL_SUB_MODE_AREA = 0.1145f;
    public static final float SWIVEL_SUB_NAVIBAR_AREA_1 = 0.093f;
    public static final float SWIVEL_SUB_NAVIBAR_AREA_2 = 0.11f;
    public static final float SWIVEL_ZOOM_TEXT_BOTTOM_MARGIN = 0.064f;
    public static final float THUMBNAIL_RADIUS = 0.95f;
    public static final float VIDEO_ANGLE_REC_BOTTOM = 0.183f;
    public static final float VIDEO_ANGLE_REC_BOTTOM_INTERVAL = 0.018f;
    /**
     * 0.183 + 0.018 = 0.201, which is VIDEO_ANGLE_REC_BOTTOM plus VIDEO_ANGLE_REC_BOTTOM_INTERVAL,
     * written out as a literal.
     */
    public static final float VIDEO_ANGLE_REC_BOTTOM_LONG = 0.201f;
    public static final float VIDEO_ANGLE_REC_BOTTOM_SWIVEL = 0.16602f;
    /**
     * 0.183 + 0.03002 = 0.21302, using the DIFF_4BY3_LONG_WITH_TIME offset.
     */
    public static final float VIDEO_ANGLE_REC_BOTTOM_TIME = 0.21302f;
    public static final float VIDEO_MODE_ANGLE_BOTTOM = 0.173f;
    public static final float VIDEO_MODE_ANGLE_BOTTOM_SWIVEL = 0.17802f;
    /**
     * 0.20301999f is the float nearest to 0.173 + 0.03002 = 0.20302.
     */
    public static final float VIDEO_MODE_ANGLE_BOTTOM_TIME = 0.20301999f;
    public static final float VIDEO_OUTFOCUS_AREA = 0.45f;
    public static final float VIDEO_SHUTTER_BG_HEIGHT_REC = 0.18f;
    public static final float VIDEO_SHUTTER_BG_HEIGHT_REC2_LONG = 0.23915f;
    public static final float VIDEO_SHUTTER_BG_HEIGHT_REC2_SWIVEL = 0.2315f;
    /**
     * Does not follow the 0.03002 offset from REC2_LONG: 0.269835 - 0.23915 = 0.030685.
     */
    public static final float VIDEO_SHUTTER_BG_HEIGHT_REC2_TIME = 0.269835f;
    public static final float VIDEO_SHUTTER_BG_HEIGHT_REC_SWIVEL = 0.18402f;
    /**
     * 0.18 + 0.03002 = 0.21002, the same offset as the other *_TIME fields.
     */
    public static final float VIDEO_SHUTTER_BG_HEIGHT_REC_TIME = 0.21002f;
    public static final float WAVE_VIEW_HEIGHT = 0.184f;
    public static final float WAVE_VIEW_WIDTH = 0.28f;
    public static final float WIND_NOISE_FILTER_TEXT_LINE_SPACING = 0.027f;
    public static final float WIND_NOISE_FILTER_TEXT_SIZE = 0.0063f;
    /**
     * 10.0f is on the whole-number scale, not a fraction. Multiplied as if it were a ratio, it
     * would make a result ten times its input.
     */
    public static final float ZOOM_BAR_TOUCH_MARGIN = 10.0f;
}
