/*
 * Rear video mode that also keeps the shot context as a SwivelShotCtxInf when it is one.
 */
package com.lge.camera.app.swivel;

import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.app.shotMode.RearVideoMode;

public class SwivelRearVideoMode extends RearVideoMode {

	protected SwivelShotCtxInf mSwShotCtxInf = null;

	public SwivelRearVideoMode(ShotCtxInf inf) {
		super(inf);
		// When the check fails, mSwShotCtxInf stays null.
		if (inf instanceof SwivelShotCtxInf) {
			mSwShotCtxInf = (SwivelShotCtxInf) inf;
		}
	}
}
