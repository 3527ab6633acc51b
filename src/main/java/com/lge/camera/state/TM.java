/*
 * Keeps one process-wide TemperatureMgr: get creates it on the first call, and every call repoints
 * it at the caller's context through updateInf.
 */
package com.lge.camera.state;

import com.lge.camera.app.CtxInf;

/**
 * TemperatureMgr Shared.
 */
public class TM extends TemperatureMgr {

    public static TM sTM;

    public TM(CtxInf inf) {
        super(inf);
    }

    public static synchronized TM get(CtxInf inf) {
        if (sTM == null) {
            sTM = new TM(inf);
        }

        return sTM.updateInf(inf);
    }

    public TM updateInf(CtxInf inf) {
        mInf = inf;
        return this;
    }
}
