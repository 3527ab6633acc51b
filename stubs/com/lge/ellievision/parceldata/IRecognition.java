// Stand-in for com.lge.ellievision.parceldata.IRecognition of the scene-recognition service
// (another app): one recognition (or tip), named by its title.
package com.lge.ellievision.parceldata;

public class IRecognition {
    private final String mTitle;

    public IRecognition(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
