package com.lge.camera.solution;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.lge.camera.R;
import com.lge.camera.util.CamLog;

import org.xmlpull.v1.XmlPullParser;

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

    /**
     * Loads the table from the configuration file (res/xml/camera_configuration.xml): each
     * &lt;solution type="N" .../&gt; is an entry of solution index N whose other attributes are its
     * keys and values, each &lt;solution_param .../&gt; a parameter entry.
     */
    public static void setSolutionTable(Context context) {
        ArrayList<ArrayList<HashMap<String, String>>> solutions = new ArrayList<>();
        for (int i = 0; i < SolutionConstants.SOLUTION_INDEX_MAX; i++) {
            solutions.add(new ArrayList<HashMap<String, String>>());
        }
        ArrayList<LinkedHashMap<String, String>> params = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.camera_configuration);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                boolean isSolution = "solution".equals(parser.getName());
                if (!isSolution && !"solution_param".equals(parser.getName())) {
                    continue;
                }
                LinkedHashMap<String, String> entry = new LinkedHashMap<>();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    entry.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                if (isSolution) {
                    solutions.get(Integer.parseInt(entry.remove("type"))).add(entry);
                } else {
                    params.add(entry);
                }
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", "reading the solution table failed : " + e);
        } finally {
            parser.close();
        }
        sSolutionList = solutions;
        sSolutionParamList = params;
    }
}
