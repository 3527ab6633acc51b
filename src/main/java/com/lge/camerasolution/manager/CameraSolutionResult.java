/*
 * Carries one result from the camera solution service across a Parcel, in one of two layouts
 * chosen by mMode. A value of 0 sends the HDR indicator, EV bracketing and input collecting time;
 * any other value sends the snapshot fields. The snapshot layout writes a flag or length before
 * each optional group, and the reader checks the same value before reading that group.
 * writeToParcel and readFromParcel must keep exactly the same field order, since Parcel values
 * carry no names.
 */
package com.lge.camerasolution.manager;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class CameraSolutionResult implements Parcelable {

    final String TAG = "LGCS_Result";

    /**
     * Any value other than 0, not just 1, selects the snapshot layout on both sides.
     */
    public int mMode = 0; //0 : preview result, 1 : snapshot result

    public int mHdrIndicator = 0;
    /**
     * May stay null: Parcel writes a null array as length -1, and createIntArray turns that back
     * into null.
     */
    public int[] mEvBracketing = null;
    public int mInputCollectingTime = 0;
    public byte[] mExtraExif = null;

    public boolean mIsOutfocusResult = false;
    /**
     * Only zero versus nonzero matters to the Parcel: any nonzero value, negative included, sends
     * and expects the whole depth and region block.
     */
    public int mOutfocusExtraLength = 0;
    public int mDepthWidth = 0;
    public int mDepthHeight = 0;
    public int mDepthNear = 0;
    public int mDepthFar = 0;
    public int mDepthOffset = 0;
    public int mOutfocusStyleMode = 0;
    public int mOutfocusHwMode = 0;

    public int mOutfocusResult = 0;
    public int mOutfocusType = 0;

    public float mFaceRatio = 0;
    public Rect[] mFocusROI = null;
    public Rect[] mAEROI = null;
    public Rect[] mFaceROI = null;

    /**
     * Set by setISO and setExposureTime; decides whether ISO and exposure time are sent.
     */
    public boolean mIsNeedUpdateExif = false;
    public int mISO = 0;
    public long mExposureTime = 0;

    public final static Creator<CameraSolutionResult> CREATOR = new Creator<CameraSolutionResult>() {

        @Override
        public CameraSolutionResult createFromParcel(Parcel source) {			// create an instance of parcelable class from parcel
            return new CameraSolutionResult(source);
        }

        @Override
        public CameraSolutionResult[] newArray(int size) {						// create a new array of parcelable class
            return new CameraSolutionResult[size];
        }
    };

    /**
     * Sent first in every Parcel; readFromParcel stores the received value, but no read path
     * depends on it.
     */
    private static final int VERSION = 2;
    public int mVersion = VERSION;

    public CameraSolutionResult() {}

    public CameraSolutionResult(int mode){
        this.mMode = mode;
    }

    public CameraSolutionResult(Parcel src) {	// re-create parcelable class from parcel
        readFromParcel(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mVersion);
        dest.writeInt(mMode);
        if(mMode == 0)
            writePreviewResult(dest, flags);
        else
            writeSnapshotResult(dest, flags);
    }

    /**
     * Each field is read in the same position it was written, so adding a field on only one side
     * shifts every later read.
     */
    private void readFromParcel(Parcel src) {
        mVersion = src.readInt();
        mMode = src.readInt();

        if(mMode == 0)
            readPreviewResult(src);
        else
            readSnapshotResult(src);
    }

    public void writePreviewResult(Parcel dest, int flags) {
        dest.writeInt(mHdrIndicator);
        dest.writeIntArray(mEvBracketing);
        dest.writeInt(mInputCollectingTime);
    }

    /**
     * Example: with no EXIF update and a zero extra length, the body is the EXIF bytes, two
     * booleans and one int; calling setISO(100) adds an int and a long after the second boolean.
     */
    public void writeSnapshotResult(Parcel dest, int flags) {

        dest.writeByteArray(mExtraExif);

        dest.writeBoolean(mIsOutfocusResult);

        dest.writeBoolean(mIsNeedUpdateExif);
        if(mIsNeedUpdateExif) {
            dest.writeInt(mISO);
            dest.writeLong(mExposureTime);
        }

        dest.writeInt(mOutfocusExtraLength);
        if(mOutfocusExtraLength != 0) {
            dest.writeInt(mDepthWidth);
            dest.writeInt(mDepthHeight);
            dest.writeInt(mDepthNear);
            dest.writeInt(mDepthFar);
            dest.writeInt(mDepthOffset);
            dest.writeInt(mOutfocusStyleMode);
            dest.writeInt(mOutfocusHwMode);
            dest.writeInt(mOutfocusResult);
            dest.writeInt(mOutfocusType);
            dest.writeFloat(mFaceRatio);
            // writeParcelableArray records each element's class name, which lets the reader
            // rebuild the Rect arrays with Rect's class loader.
            dest.writeParcelableArray(mFocusROI, flags);
            dest.writeParcelableArray(mAEROI, flags);
            dest.writeParcelableArray(mFaceROI, flags);
        }
    }

    public void readPreviewResult(Parcel src) {
        mHdrIndicator = src.readInt();
        mEvBracketing = src.createIntArray();
        mInputCollectingTime = src.readInt();
    }

    public void readSnapshotResult(Parcel src) {
        mExtraExif = src.createByteArray();

        mIsOutfocusResult = src.readBoolean();

        mIsNeedUpdateExif = src.readBoolean();
        if(mIsNeedUpdateExif) {
            mISO = src.readInt();
            mExposureTime = src.readLong();
        }

        mOutfocusExtraLength = src.readInt();
        // Fields skipped here keep their defaults of 0 or null, since an object built from a
        // Parcel starts from the field initializers.
        if(mOutfocusExtraLength != 0) {
            mDepthWidth = src.readInt();
            mDepthHeight = src.readInt();

            mDepthNear = src.readInt();
            mDepthFar = src.readInt();
            mDepthOffset = src.readInt();
            mOutfocusStyleMode = src.readInt();
            mOutfocusHwMode = src.readInt();

            mOutfocusResult = src.readInt();
            mOutfocusType = src.readInt();

            mFaceRatio = src.readFloat();
            mFocusROI = (Rect[]) src.readParcelableArray(Rect.class.getClassLoader(), Rect.class);
            mAEROI = (Rect[]) src.readParcelableArray(Rect.class.getClassLoader(), Rect.class);
            mFaceROI = (Rect[]) src.readParcelableArray(Rect.class.getClassLoader(), Rect.class);
        }
    }

    /**
     * These two only pick the layout that writeToParcel uses; they do not clear the fields of the
     * other layout.
     */
    public void setPreviewResult() {this.mMode = 0;}

    public void setSnapshotResult() {this.mMode = 1;}

    public int getHdrIndicator() {return this.mHdrIndicator;}

    public void setHdrIndicator(int hdrIndicator) {this.mHdrIndicator = hdrIndicator;}

    public int[] getEvBracketing() {return this.mEvBracketing;}

    public void setEvBracketing(int[] evBracketing) {this.mEvBracketing = evBracketing;}

    public int getInputCollectingTime() {return this.mInputCollectingTime;}

    public void setInputCollectingTime(int inputCollectingTime) {this.mInputCollectingTime = inputCollectingTime;}

    public byte[] getExtraExif() {return this.mExtraExif;}

    public void setExtraExif(byte[] exif) {this.mExtraExif = exif;}

    public int getOutfocusExtraLength() {return this.mOutfocusExtraLength;}

    public void setOutfocusExtraLength(int length) {this.mOutfocusExtraLength = length;}

    public boolean isNeedUpdateExif() { return mIsNeedUpdateExif;}

    public int getISO() {return mISO;}
    /**
     * Raising the flag here means both ISO and exposure time are sent: calling setISO alone sends
     * an exposure time of 0.
     */
    public void setISO(int iso) {this.mIsNeedUpdateExif = true; this.mISO = iso;}

    public long getExposureTime() {return mExposureTime;}
    public void setExposureTime(long exposureTime) {this.mIsNeedUpdateExif = true; this.mExposureTime = exposureTime;}
}
