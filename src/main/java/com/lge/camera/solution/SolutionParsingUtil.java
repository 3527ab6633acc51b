package com.lge.camera.solution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The device's solution table, as SolutionProperties reads it: sSolutionList holds, per solution
 * index (SolutionConstants.SOLUTION_INDEX_*), the solution entries (key to value, keys as in
 * SolutionConstants, e.g. "solutionindex"); sSolutionParamList holds the parameter entries
 * ("night_lux_thrd", "post_process_max_buffer", ...). Both stay null until a table is loaded,
 * which makes every solution read as disabled and every parameter fall back to its default.
 */
public class SolutionParsingUtil {
    public static ArrayList<ArrayList<HashMap<String, String>>> sSolutionList = null;
    public static ArrayList<LinkedHashMap<String, String>> sSolutionParamList = null;
}
