/*
 * Secure-cover variant of SwivelUiDummyPresentation that shows the given bitmap and tags itself
 * "secure_cover".
 */
package com.lge.camera.app.swivel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;

public class SwivelSecureDummyPresentation extends SwivelUiDummyPresentation {

	public SwivelSecureDummyPresentation(Display display, ISwivelDummyActivityInf dummyActivity, Bitmap secureBitmap) {
        // -1 is passed as the parent constructor's last argument.
        super(display, dummyActivity, secureBitmap, -1);
        setTag("secure_cover");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
