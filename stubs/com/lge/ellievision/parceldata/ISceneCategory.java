// Stand-in for com.lge.ellievision.parceldata.ISceneCategory of the scene-recognition service
// (another app): a recognised scene, as a category key and the name shown for it.
package com.lge.ellievision.parceldata;

public class ISceneCategory {
    public String category;
    public String displayName;

    public ISceneCategory(String category, String displayName) {
        this.category = category;
        this.displayName = displayName;
    }
}
