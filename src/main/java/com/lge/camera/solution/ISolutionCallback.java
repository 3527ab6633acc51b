/*
 * Callback interface passed along with post-processing image info to the solution service.
 */
package com.lge.camera.solution;

public interface ISolutionCallback {
    void OnSolutionWorkFinish();
}
