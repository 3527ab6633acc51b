/*
 * Plain holder for version numbers and text fields, with no behavior.
 */
package com.arcsoft.arcsoftjni;

public class ArcSoftVersion {
    public long Major;
    public long Minor;
    public long Build;
    public long Codebase;
    public String Version;
    public String BuildDate;
    public String CopyRight;
}
