// Stand-in for com.nexstreaming.scmbsdk.nxSCMBSDK of the slow-motion editor SDK (a native
// library), which writes the slow parts of a recording into its file as metadata. The stand-in
// opens only an existing file and keeps the parts it is given; the file is left unchanged.
package com.nexstreaming.scmbsdk;

import java.io.File;

public class nxSCMBSDK {
    private nxSCMBEntry[] mEntries = new nxSCMBEntry[0];

    private nxSCMBSDK() {
    }

    /** Returns null when the file does not exist. */
    public static nxSCMBSDK createInstance(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return new nxSCMBSDK();
    }

    public int setEntries(nxSCMBEntry[] entries) {
        mEntries = entries == null ? new nxSCMBEntry[0] : entries.clone();
        return 0;
    }

    public void destroyInstance() {
        mEntries = new nxSCMBEntry[0];
    }
}
