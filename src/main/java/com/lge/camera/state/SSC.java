/*
 * Keeps one shared SSC, built lazily on the first get and pointed at the latest context on each
 * later get; unbind releases its handler and clears it, so the next get builds a new one.
 */
package com.lge.camera.state;

import com.lge.camera.app.CtxInf;

public class SSC extends SnapShotChecker {
    public static SSC sSSC;

    public enum SHOT {
        BURST_CNT(0);
        
        private int mValue = 0;

        private SHOT(int def) {
            this.mValue = def;
        }

        public int getVal() {
            return this.mValue;
        }

        /**
         * Enum constants are single instances, so this changes the burst count for every user.
         */
        public void set(int val) {
            this.mValue = val;
        }
    }

    public static synchronized SSC get(CtxInf inf) {
        if (sSSC == null) {
            sSSC = new SSC(inf);
        }
        return sSSC.updateInf(inf);
    }

    public SSC(CtxInf inf) {
        super(inf);
    }

    public SSC updateInf(CtxInf inf) {
        this.mInf = inf;
        return this;
    }

    public static synchronized void unbind() {
        if (sSSC != null) {
            sSSC.unbindHandler();
            sSSC = null;
        }
    }
}
