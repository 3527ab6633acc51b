// Stand-in for the vendor framework class android.media.AudioManagerEx (the phone's platform):
// the vendor's AudioManager. The app calls only what AudioManager already has (setParameters).
// The host's audio service hands out a plain AudioManager, not this class.
package android.media;

import android.content.Context;

public class AudioManagerEx extends AudioManager {
    public AudioManagerEx(Context context) {
        super(context);
    }
}
