/*
 * Stores camera settings as an ordered string map guarded by the instance lock, with typed getters
 * and setters that convert to and from text. Integers go through Integer.toString and parseInt,
 * booleans are stored as "true" or "false", sizes are parsed at the first 'x', and areas are
 * written and read as bracketed five-number groups. Missing or unparsable values fall back to
 * null, a default or an empty array rather than throwing. Copies are built from getAll's snapshot,
 * so a copy never shares its map with the source.
 */
package com.lge.camera.device;

import android.hardware.Camera;
import android.util.Size;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Key/value parameter set in the style of Camera.Parameters: values are strings, sizes are
 * "WIDTHxHEIGHT", areas are "(left,top,right,bottom,weight)" lists. CameraProxy turns it into
 * capture requests.
 */
public class CameraParameters implements Cloneable {
    /**
     * Insertion order is kept, so flatten lists keys in the order they were first set, and setting
     * an existing key again keeps its place.
     */
    private final LinkedHashMap<String, String> mMap = new LinkedHashMap<>();

    public CameraParameters() {
    }

    /**
     * Copies through other.getAll(), which holds the other instance's lock, so the snapshot is
     * consistent; a null source gives an empty set.
     */
    public CameraParameters(CameraParameters other) {
        if (other != null) {
            mMap.putAll(other.getAll());
        }
    }

    @Override
    public CameraParameters clone() {
        // Built through the copy constructor instead of super.clone, so the clone gets its own map
        // and later changes to either side stay apart.
        return new CameraParameters(this);
    }

    /**
     * A null key is ignored and a null value removes the key, so the map never holds a null value.
     */
    public synchronized void set(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            mMap.remove(key);
            return;
        }
        mMap.put(key, value);
    }

    public void set(String key, int value) {
        set(key, Integer.toString(value));
    }

    public synchronized String get(String key) {
        return mMap.get(key);
    }

    /**
     * Reads once through get, trims and parses; for example " 30 " gives 30, while a missing key,
     * "3.5" or "auto" gives defValue.
     */
    public int getInt(String key, int defValue) {
        String value = get(key);
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public synchronized void remove(String key) {
        mMap.remove(key);
    }

    public synchronized Map<String, String> getAll() {
        return new LinkedHashMap<>(mMap);
    }

    /**
     * Joins entries as key=value separated by ';', for example zoom=2;flash-mode=off; an empty set
     * gives an empty string.
     */
    public synchronized String flatten() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private Size getSize(String key) {
        String value = get(key);
        if (value == null) {
            return null;
        }
        // Splits at the first 'x'; pos <= 0 rejects a value with no 'x' or one starting with it,
        // so "1920x1080" gives 1920 by 1080 and "x1080" gives null.
        int pos = value.indexOf('x');
        if (pos <= 0) {
            return null;
        }
        try {
            return new Size(Integer.parseInt(value.substring(0, pos).trim()), Integer.parseInt(value.substring(pos + 1).trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Size getPreviewSize() {
        return getSize("preview-size");
    }

    public Size getPictureSize() {
        return getSize("picture-size");
    }

    public String getFlashMode() {
        return get("flash-mode");
    }

    public void setFlashMode(String value) {
        set("flash-mode", value);
    }

    public String getFocusMode() {
        return get("focus-mode");
    }

    public void setFocusMode(String value) {
        set("focus-mode", value);
    }

    public String getSceneMode() {
        return get("scene-mode");
    }

    public void setSceneMode(String value) {
        set("scene-mode", value);
    }

    public int getZoom() {
        return getInt("zoom", 0);
    }

    public void setZoom(int value) {
        set("zoom", value);
    }

    public void setZoom(String value) {
        set("zoom", value);
    }

    public int getExposureCompensation() {
        return getInt("exposure-compensation", 0);
    }

    public void setExposureCompensation(int value) {
        set("exposure-compensation", value);
    }

    public void setRotation(int rotation) {
        set("rotation", rotation);
    }

    public void setAutoExposureLock(boolean toggle) {
        set("auto-exposure-lock", toggle ? "true" : "false");
    }

    public boolean getAutoExposureLock() {
        // Only the exact text "true" counts; a missing key or any other value reads as false.
        return "true".equals(get("auto-exposure-lock"));
    }

    public void setAutoWhiteBalanceLock(boolean toggle) {
        set("auto-whitebalance-lock", toggle ? "true" : "false");
    }

    public boolean getAutoWhiteBalanceLock() {
        return "true".equals(get("auto-whitebalance-lock"));
    }

    public void setFocusAreas(List<Camera.Area> areas) {
        set("focus-areas", areasToString(areas));
    }

    public void setMeteringAreas(List<Camera.Area> areas) {
        set("metering-areas", areasToString(areas));
    }

    /**
     * A null or empty list is written as "(0,0,0,0,0)", which means "let the device choose".
     */
    private static String areasToString(List<Camera.Area> areas) {
        if (areas == null || areas.isEmpty()) {
            return "(0,0,0,0,0)";
        }
        StringBuilder sb = new StringBuilder();
        for (Camera.Area area : areas) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Each area becomes (left,top,right,bottom,weight), for example a rect 0,0,100,100
            // with weight 1 gives (0,0,100,100,1), and the groups are joined by commas.
            sb.append('(').append(area.rect.left).append(',').append(area.rect.top).append(',')
                    .append(area.rect.right).append(',').append(area.rect.bottom).append(',')
                    .append(area.weight).append(')');
        }
        return sb.toString();
    }

    /**
     * Parses an area list written by setFocusAreas; (0,0,0,0,0) gives an empty array.
     */
    public int[][] getAreas(String key) {
        String value = get(key);
        if (value == null) {
            return new int[0][];
        }
        // Spaces are dropped, then the text is split on ')' with an optional comma:
        // "(1,2,3,4,5),(0,0,0,0,0)" gives "(1,2,3,4,5" and "(0,0,0,0,0", and the '(' is stripped
        // below.
        String[] parts = value.replace(" ", "").split("\\),?");
        java.util.ArrayList<int[]> list = new java.util.ArrayList<>();
        for (String part : parts) {
            String p = part.replace("(", "");
            if (p.isEmpty()) {
                continue;
            }
            String[] nums = p.split(",");
            // A group without exactly five numbers, or with a non-number, is skipped on its own
            // rather than failing the whole list.
            if (nums.length != 5) {
                continue;
            }
            try {
                int[] a = new int[5];
                for (int i = 0; i < 5; i++) {
                    a[i] = Integer.parseInt(nums[i]);
                }
                // Only positive weights are kept, which is what drops the (0,0,0,0,0) placeholder.
                if (a[4] > 0) {
                    list.add(a);
                }
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        return list.toArray(new int[0][]);
    }

    @Override
    public String toString() {
        return flatten();
    }
}
