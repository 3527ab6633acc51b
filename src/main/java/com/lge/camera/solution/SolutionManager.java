package com.lge.camera.solution;

/**
 * Holds the solution parameters of each solution index (snapshot, preview, video, live
 * snapshot; SolutionConstants.SOLUTION_INDEX_*).
 */
public class SolutionManager {
    private final SolutionParameters[] mSolutionParameters =
            new SolutionParameters[SolutionConstants.SOLUTION_INDEX_MAX];

    public SolutionManager() {
        for (int i = 0; i < mSolutionParameters.length; i++) {
            mSolutionParameters[i] = new SolutionParameters();
        }
    }

    /**
     * Returns null for an index outside 0 to SOLUTION_INDEX_MAX - 1.
     */
    public SolutionParameters getSolutionParameters(int index) {
        if (index < 0 || index >= mSolutionParameters.length) {
            return null;
        }
        return mSolutionParameters[index];
    }
}
