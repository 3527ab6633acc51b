package com.lge.camera.settings;

public class SizePrefMaker {
    /**
     * Long side over short side of the picture ratios: 4:3, 16:9, 1:1, 18:9 and 19.5:9.
     */
    public static final double[] PICTURE_RATIOS = {4.0d / 3.0d, 16.0d / 9.0d, 1.0d, 2.0d, 19.5d / 9.0d};

    /**
     * Index in PICTURE_RATIOS of the ratio nearest to a "WxH" size; 0 (4:3) when the size cannot
     * be read.
     */
    public static int calculateRatio(String size) {
        if (size == null) {
            return 0;
        }
        String[] parts = size.split("@")[0].split("x");
        if (parts.length != 2) {
            return 0;
        }
        double width;
        double height;
        try {
            width = Double.parseDouble(parts[0].trim());
            height = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        if (width <= 0 || height <= 0) {
            return 0;
        }
        double ratio = Math.max(width, height) / Math.min(width, height);
        int index = 0;
        for (int i = 1; i < PICTURE_RATIOS.length; i++) {
            if (Math.abs(PICTURE_RATIOS[i] - ratio) < Math.abs(PICTURE_RATIOS[index] - ratio)) {
                index = i;
            }
        }
        return index;
    }
}
