/*
 * Plain holder: public fields, no constructor logic, every field zero, false or null until
 * assigned.
 */
package com.lge.camera.file;

/**
 * One burst frame waiting in ImageSavers; MediaMgrInf.setSaveRequest fills it.
 */
public class SaveRequest {
    public byte[] data;
    public byte[] extraExif;
    public long dateTaken;
    public int degree;
    public boolean updateThumbnail;
    public int countBurstshot;
}
