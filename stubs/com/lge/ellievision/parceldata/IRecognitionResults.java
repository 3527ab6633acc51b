// Stand-in for com.lge.ellievision.parceldata.IRecognitionResults of the scene-recognition service
// (another app): the list of recognitions for one request.
package com.lge.ellievision.parceldata;

import java.util.ArrayList;
import java.util.List;

public class IRecognitionResults {
    private final List<IRecognition> mRecognitions;

    public IRecognitionResults(List<IRecognition> recognitions) {
        mRecognitions = recognitions == null ? new ArrayList<IRecognition>() : recognitions;
    }

    public List<IRecognition> getIRecognitions() {
        return mRecognitions;
    }
}
