package com.lge.camera.solution;

import com.lge.camerasolution.manager.CameraSolutionParameters;

/**
 * Parameters that one solution index (SolutionConstants.SOLUTION_INDEX_*) sends to the solution
 * service: one set for preview checks and one for snapshots, plus whether outfocus uses two
 * cameras.
 */
public class SolutionParameters {
    private final CameraSolutionParameters mPreviewParameters = new CameraSolutionParameters();
    private final CameraSolutionParameters mSnapshotParameters = new CameraSolutionParameters();
    private boolean mDualOutFocusEnabled = false;

    public SolutionParameters() {
        mPreviewParameters.setPreviewParameter();
        mSnapshotParameters.setSnapshotParameter();
    }

    public CameraSolutionParameters getPreviewParameters() {
        return mPreviewParameters;
    }

    /**
     * The snapshot set carries the picked solutions, so the service and the parcel layout see the
     * same mask.
     */
    public CameraSolutionParameters getSnapshotParameters(SolutionPickResult pickResult) {
        mSnapshotParameters.setSnapshotParameter();
        mSnapshotParameters.setSolutions(pickResult == null ? 0 : pickResult.getEnabledSolutions());
        return mSnapshotParameters;
    }

    public boolean getDualOutFocusEnabled() {
        return mDualOutFocusEnabled;
    }
}
