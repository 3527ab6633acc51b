/*
 * Groups integer constants for zoom into four nested interfaces (commands, zoom types, statuses
 * and speeds), with no logic of its own.
 */
package com.lge.camera.device;

public class Zoom {

    public interface Command {
        public static final int CROP = 0;
        public static final int IN = 1;
        public static final int OUT = 2;
        public static final int PAUSE = 3;
        public static final int RESET = 4;
        public static final int SEND_DATA = 5;
    }

    public interface Type {
        /**
         * Values cover 0 to 3 but are declared out of numeric order.
         */
        public static final int CENTER_POINT = 3;
        public static final int PINCH = 0;
        public static final int POINT = 2;
        public static final int SHUTTER = 1;
    }

    public interface Status {
        /**
         * Status codes start at 100, so they never overlap the 0 to 5 command codes.
         */
        public static final int IDLE = 100;
        public static final int IN = 101;
        public static final int IN_DONE = 102;
        public static final int OUT = 103;
        public static final int OUT_DONE = 104;
        public static final int PAUSED = 105;
    }

    public interface Speed {
        /**
         * Values fall as the suffix number rises: X1 is 300, X3 is 100.
         */
        public static final int X1 = 300;
        public static final int X2 = 200;
        public static final int X3 = 100;
    }
}
