// Stand-in for the vendor class com.lge.media.MediaRecorderEx (the phone's platform library):
// android.media.MediaRecorder with the vendor's public setParameter for "key=value" recorder
// parameters. The host's recorder has no vendor parameters, so they are only kept.
package com.lge.media;

import android.media.MediaRecorder;

import java.util.ArrayList;
import java.util.List;

public class MediaRecorderEx extends MediaRecorder {
    private final List<String> mParameters = new ArrayList<>();

    public void setParameter(String nameValuePair) {
        mParameters.add(nameValuePair);
    }
}
