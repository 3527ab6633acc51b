/*
 * Maps AI scene indexes to display names and button drawables through two parallel arrays that
 * share the same index. getPos turns a name back into that index as a string, and getBtn parses it
 * to pick the drawable. The repeated "Sunset" name is split into the sunrise slot 5 or the sunset
 * slot 6, depending on the current AM/PM.
 */
package com.lge.camera.app.shotMode.ai;

import com.lge.camera.R;

import java.util.Calendar;

public class AIScene {
    /**
     * The order must match AI_BTN entry for entry; both arrays hold 22 entries.
     */
    private static final String[] AI_SCENE = {"Unknown", "Auto", "Person", "Pet", "Food", "Sunset", "Sunset",
            "Landscape", "City", "Flower", "Star", "Silhouette","Text"
                ,"People","Baby","Animal","beverage","Fruit","Snow","Sky","Beach","Low light"};

    private static final int [] AI_BTN = {
            R.drawable.btn_aicam_auto_button,
            R.drawable.btn_aicam_auto_button,
            R.drawable.btn_aicam_person_button,
            R.drawable.btn_aicam_pet_button,
            R.drawable.btn_aicam_food_button,
            R.drawable.btn_aicam_sunrise_button,
            R.drawable.btn_aicam_sunset_button,
            R.drawable.btn_aicam_landscape_button,
            R.drawable.btn_aicam_city_button,
            R.drawable.btn_aicam_flower_button,
            R.drawable.btn_aicam_nightsky_button,
            R.drawable.btn_aicam_silhoutte_button,
            R.drawable.btn_aicam_text_button,
            R.drawable.btn_aicam_people_button,
            R.drawable.btn_aicam_baby_button,
            R.drawable.btn_aicam_animal_button,
            R.drawable.btn_aicam_beverage_button,
            R.drawable.btn_aicam_fruit_button,
            R.drawable.btn_aicam_snow_button,
            R.drawable.btn_aicam_sky_button,
            R.drawable.btn_aicam_beach_button,
            R.drawable.btn_aicam_nightlight_button,
    };

    /**
     * Any index outside 0..21, including a negative one, returns "Unknown".
     */
    public static String getScene(int pos) {
        if(pos< AI_SCENE.length && pos>=0) {
            return AI_SCENE[pos];
        }else {
            return "Unknown";
        }
    }

    public static String getPos(String name) {
        // "Sunset" maps to the sunrise slot in the morning, the sunset slot otherwise
        if ("Sunset".equals(name)) {
            if(isAMTime()) return "5";
            else return "6";
        }
        // Linear search that is exact and case-sensitive, so name must not be null. A name not in
        // the table gives "0", the "Unknown" slot, which maps to the auto button.
        for (int i = 0; i < AI_SCENE.length; i++) {
            if (name.equals(AI_SCENE[i])) {
                return Integer.toString(i);
            }
        }
        return Integer.toString(0);
    }

    public static int getBtn(String scene) {
        int index = Integer.parseInt(AIScene.getPos(scene));
        // Clamps to slot 0 as a guard, although getPos only returns 0..21.
        if(index < 0 || index >= AI_BTN.length) {
            index = 0;
        }
        return AI_BTN[index];
    }

    private static boolean isAMTime() {
        boolean isAMTime = true;
        Calendar cal = Calendar.getInstance();
        // Reads the AM_PM field in the default time zone, so hour holds AM or PM rather than an
        // hour: 11:59 counts as AM and 12:00 as PM.
        int hour = cal.get(Calendar.AM_PM);
        if (hour == Calendar.AM)
            isAMTime = true;
        else
            isAMTime = false;
        return isAMTime;
    }
}
