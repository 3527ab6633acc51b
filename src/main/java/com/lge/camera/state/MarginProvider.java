/*
 * Declares two enums whose constants each carry an int read through val(); every constant uses the
 * no-argument constructor, so each value starts at 0, and mVal is public and can be reassigned.
 */
package com.lge.camera.state;

public class MarginProvider {

    public enum PREV_MARGIN {
        START,
        TOP,
        WIDTH,
        HEIGHT;

        public int mVal = 0;

        private PREV_MARGIN() {
        }

        private PREV_MARGIN(int val) {
            mVal = val;
        }

        public int val() {
            return mVal;
        }
    }

    public enum UI_AREA {
        QUICK_BTN,
        SHUTTER_WIDTH,
        SHUTTER_START;

        public int mVal = 0;

        private UI_AREA() {
        }

        private UI_AREA(int val) {
            mVal = val;
        }

        public int val() {
            return mVal;
        }
    }

}
