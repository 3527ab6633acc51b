/*
 * Adds access to a UspZoneMgr on top of the CtxInf context interface.
 */
package com.lge.camera.moreview;

import com.lge.camera.app.CtxInf;
import com.lge.camera.ui.uspzone.UspZoneMgr;

public interface MoreViewInf extends CtxInf {
    UspZoneMgr getUspZoneMgr();
}
