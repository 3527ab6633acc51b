/*
 * Holds one entry of the list returned by the native getProcessResult; in debug mode Deeplearning
 * logs only idx and landmark_size from it.
 */
package com.valleto.deeplearning.session.config;

public class ARGDLResultInfo {
    public int idx;
    public float[] landmark;
    public int landmark_size;
    public float[] mesh;

    public int result_tex; //결과 텍스쳐
    public int debug_tex; //디버깅용 텍스쳐

    public double[] rotation_vec;
    public double[] rotation_matrix;
    public double[] translation_vec;
}
