/*
 * Shared constants for the auto-framing classes: field-of-view bounds, region indices, state and
 * location codes, camera kinds and sensor sizes. The framing subclasses read BASE_FOV and
 * TARGET_FOV as the start and floor of their field-of-view search, and read
 * FIRST_SHARED_RECT_INDEX to pick the first face rectangle.
 */
package app.lge.com.autoframing;

public class AFConstants {

    public static final String VERSION_NAME = "Version 1.0.7";

    public static final boolean IMAGE = false;
    public static final boolean PREVIEW = true;

    public static final String PREFIX = "[AI] ";
    /**
     * The framing search starts one step below this value. With 78 here and TARGET_FOV at 55, the
     * side-and-center class tries 77 down to 55, which is 23 frames, and gives up at 54.
     */
    public static final int BASE_FOV = 78;
    public static final int TARGET_FOV = 55;
    /**
     * Works out to 68, ten below BASE_FOV.
     */
    public static final int START_FOV = (BASE_FOV - 10);

    public static final float FACE_ORIENTATION_THRESHOLD = 15f;

    public static final int LEFT_RECT_INDEX = 0;
    public static final int CENTER_RECT_INDEX = 1;
    public static final int RIGHT_RECT_INDEX = 2;
    public static final int SIZE_OF_ALIGNED_REGION = 4;
    /**
     * Evaluates to 1; callers subtract 1 from it to reach index 0, the first face rectangle.
     */
    public static final int FIRST_SHARED_RECT_INDEX = LEFT_RECT_INDEX + 1;
    public static final int SECOND_SHARED_RECT_INDEX = 3;
    public static final int SIZE_OF_SHARED_REGION_AND_ALIGNED_REGION = 6;
    public static final int THE_NUMBER_OF_DIVIDED_TOTAL_REGION = 14;
    /**
     * These are truncated decimal approximations of one third and two thirds, not exact fractions.
     */
    public static final float ONE_THIRD = 0.33333f;
    public static final float TWO_THIRD = 0.66666f;
    public static final int ROUND_BIT_CNT = 2;
    public static final int EXPAND_RATIO = 2;

    public static final int MULTI_ROI_STATE = 1;
    public static final int SINGLE_ROI_STATE = 0;
    public static final int NONE_STATE = -1;

    public static final int FACE_IS_LOCATED_IN_THE_CENTER = 0;
    public static final int FACE_IS_LOCATED_ON_THE_LEFT = 1;
    public static final int FACE_IS_LOCATED_ON_THE_RIGHT = 2;
    public static final int NORMAL_CAMERA = 0;
    public static final int WIDE_CAMERA = 1;
    public static final int TELE_CAMERA = 2;

    public static final int FIRST_CAMERA_PRIORITY = 3;
    public static final int SECOND_CAMERA_PRIORITY = 2;
    public static final int THIRD_CAMERA_PRIORITY = 1;

    public static final int FIRST_SUB_ALGO = 2;
    public static final int SECOND_SUB_ALGO = 3;
    public static final int ONLY_SINGLE_ALGO = 4;
    public static final int SINGLE_ONLY_50MM = 5;
    public static final int SINGLE_ONLY_85MM = 6;

    public static final int MAX_FACE_NUM = 3; // set the maximum number of faces recognized

    public static final int NORMAL_ANGLE_MAX_WIDTH = 4656; // Normal Max Size (4656x3492, 4656x2620)
    /**
     * 3492 is exactly three quarters of 4656, while 2620 is one more than 9/16 of 4656, which is
     * 2619.
     */
    public static final int NORMAL_ANGLE_MAX_4_3_HEIGHT = 3492; //4:3
    public static final int NORMAL_ANGLE_MAX_16_9_HEIGHT = 2620; //16:9

    public static final int WIDE_ANGLE_MAX_WIDTH = 4160; // Wide Max Size (4160x3120, 4160x2340)
    /**
     * For the wide sensor both heights divide exactly: 4160 × 3/4 = 3120 and 4160 × 9/16 = 2340.
     */
    public static final int WIDE_ANGLE_MAX_4_3_HEIGHT = 3120; //4:3
    public static final int WIDE_ANGLE_MAX_16_9_HEIGHT = 2340; //16:9

    public static final float WIDE_TO_NORMAL_WIDTH_RATIO = 2.064414f;
    public static final float WIDE_TO_NORMAL_HEIGHT_RATIO = 2.06367f;

    public static final float NORMAL_TO_WIDE_WIDTH_RATIO = 0.485039f;
    public static final float NORMAL_TO_WIDE_HEIGHT_RATIO = 0.485075f;

    public static final float NORMAL_TO_WIDE_WIDTH_OFFSET_RATIO = 0.259843f;
    public static final float NORMAL_TO_WIDE_HEIGHT_OFFSET_RATIO = 0.235075f;

    public static final float WIDT_TO_NORMAL_LEFT_RATIO = 0.43956f;
    public static final float WIDT_TO_NORMAL_RIGHT_RATIO = 0.50495f;
    public static final float WIDT_TO_NORMAL_TOP_RATIO = 0.452632f;
    public static final float WIDT_TO_NORMAL_BOTTOM_RATIO = 0.474576f;

}
