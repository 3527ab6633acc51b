/*
 * Holds one process-wide RatioCalculator, created lazily by whichever get overload runs first. The
 * subclass is chosen from ModelProperties.getLCDType(). Only the RatioCalcInf overload rebinds an
 * existing instance, while the Context and CtxInf overloads return it as is. unbind releases and
 * drops the instance so the next get builds a fresh one, and on the swivel LCD type a swivel flag
 * saved by backupValues(true) beforehand is reapplied by restoreBackupValue at creation. get and
 * unbind are synchronized on the class, but the backup methods and updateDisplayValue are not.
 */
package com.lge.camera.util.gui;

import android.content.Context;

import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.util.CamLog;

import java.util.ArrayList;

public class RC {
    /**
     * Null until the first get and again after unbind; every method here checks or replaces it.
     */
    public static RatioCalculator sRatioCalculator;
    /**
     * backupValues leaves at most one Boolean here, and restoreBackupValue reads only index 0.
     */
    public static ArrayList<Object> sBackupValues = new ArrayList<>();

    public static synchronized RatioCalculator get(RatioCalcInf ratioCalcInf) {
        if (sRatioCalculator == null) {
            // LCD types 6, 2 and 7 pick subclasses and any other value uses the base calculator;
            // the three get overloads must keep this switch identical.
            switch (ModelProperties.getLCDType()) {
                case 6:
                    sRatioCalculator = new RatioCalcFullVisionTIME(ratioCalcInf);
                    break;
                case 2:
                    sRatioCalculator = new RatioCalcFullVisionLong(ratioCalcInf);
                    break;
                case 7:
                    sRatioCalculator = new RatioCalcFullVisionSwivel(ratioCalcInf);
                    // Must run after the assignment, because restoreBackupValue casts
                    // sRatioCalculator to the swivel subclass.
                    restoreBackupValue();
                    break;
                default:
                    sRatioCalculator = new RatioCalculator(ratioCalcInf);
                    break;
            }
        } else {
            // Only this overload swaps the interface on an existing instance; the other two keep
            // whatever binding the first creator supplied.
            sRatioCalculator.updateInf(ratioCalcInf);
        }
        return sRatioCalculator;
    }

    public static synchronized RatioCalculator get(Context context) {
        if (sRatioCalculator == null) {
            switch (ModelProperties.getLCDType()) {
                case 6:
                    sRatioCalculator = new RatioCalcFullVisionTIME(getInf(context));
                    break;
                case 2:
                    sRatioCalculator = new RatioCalcFullVisionLong(getInf(context));
                    break;
                case 7:
                    sRatioCalculator = new RatioCalcFullVisionSwivel(getInf(context));
                    restoreBackupValue();
                    break;
                default:
                    sRatioCalculator = new RatioCalculator(getInf(context));
                    break;
            }
        }
        return sRatioCalculator;
    }

    /**
     * The wrapper keeps a reference to the given context for as long as the calculator holds it.
     */
    public static RatioCalcInf getInf(final Context context) {
        return new RatioCalcInf() {
            @Override
            public Context getActCtx() {
                return context;
            }
        };
    }

    public static synchronized RatioCalculator get(CtxInf ctxInf) {
        if (sRatioCalculator == null) {
            switch (ModelProperties.getLCDType()) {
                case 6:
                    sRatioCalculator = new RatioCalcFullVisionTIME(getInf(ctxInf));
                    break;
                case 2:
                    sRatioCalculator = new RatioCalcFullVisionLong(getInf(ctxInf));
                    break;
                case 7:
                    sRatioCalculator = new RatioCalcFullVisionSwivel(getInf(ctxInf));
                    restoreBackupValue();
                    break;
                default:
                    sRatioCalculator = new RatioCalculator(getInf(ctxInf));
                    break;
            }
        }
        return sRatioCalculator;
    }

    /**
     * Resolves the context through ctxInf on every call, so it follows whatever activity context
     * the CtxInf currently exposes.
     */
    public static RatioCalcInf getInf(final CtxInf ctxInf) {
        return new RatioCalcInf() {
            @Override
            public Context getActCtx() {
                return ctxInf.getSCInf().getActCtx();
            }
        };
    }

    /**
     * Clearing mInf drops the calculator's context reference before the static field is nulled, so
     * a caller still holding the old instance cannot reach the context.
     */
    public static synchronized void unbind() {
        if (sRatioCalculator != null) {
            sRatioCalculator.release();
            sRatioCalculator.mInf = null;
            sRatioCalculator = null;
        }
    }

    /**
     * Keeps the same instance and binding and only calls release on it; no-op when nothing is
     * bound.
     */
    public static void updateDisplayValue() {
        if(sRatioCalculator != null) {
            sRatioCalculator.release();
        }
    }

    /**
     * Backs up the swivel display state when isBackup is set,
     * otherwise clears any backed up value.
     */
    public static void backupValues(boolean isBackup) {
        // With no calculator, even the clearing branch is skipped, so stale entries survive;
        // clearBackupValue clears regardless.
        if (null == sRatioCalculator) {
            return;
        }
        if (isBackup) {
            if (sRatioCalculator instanceof RatioCalcFullVisionSwivel) {
                if (sBackupValues.size() > 0) {
                    sBackupValues.clear();
                }

                // Only a true flag is stored; false leaves the list empty, which
                // restoreBackupValue treats as nothing to restore, so a new swivel calculator
                // keeps its default false.
                if (((RatioCalcFullVisionSwivel) sRatioCalculator).mIsSwivelDisplay) {
                    sBackupValues.add(new Boolean(((RatioCalcFullVisionSwivel) sRatioCalculator).mIsSwivelDisplay));
                }
            }
        } else {
            // clear unexpected value
            if (sBackupValues.size() > 0) {
                sBackupValues.clear();
            }
        }
    }

    /**
     * If Backup values exist, restore it
     */
    public static void restoreBackupValue() {
        // E.g. backupValues(true) with the swivel display on stores [TRUE]; after unbind, a get on
        // LCD type 7 builds a new swivel calculator, sets its flag to true and empties the list.
        if (sBackupValues.size() > 0) {
            Object value = sBackupValues.get(0);
            if (value instanceof Boolean) {
                ((RatioCalcFullVisionSwivel) sRatioCalculator).setSwivelDisplay((Boolean) value);
                CamLog.d("CameraApp", "##[SWIVEL] restoreBackupValue : " + ((Boolean) value).booleanValue());
            }
            // Cleared after one use so a later recreation does not reapply a stale flag.
            sBackupValues.clear();
        }
    }

    /**
     * If Backup values exist, clear it
     */
    public static void clearBackupValue() {
        if (sBackupValues.size() > 0) {
            sBackupValues.clear();
        }
    }
}
