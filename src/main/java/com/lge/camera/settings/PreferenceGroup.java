/*
 * Holds an ordered list of camera preferences plus a key index of its ListPreference children.
 * addChild feeds both structures and hands each child this group's shared-preference name. Key
 * lookups go through the map, and positional lookups go through the list. reloadValue and close
 * walk the children. The group can be written to and rebuilt from a Parcel, the same mechanism
 * that produces deep copies of list preferences.
 */
package com.lge.camera.settings;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.lge.camera.util.CamLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PreferenceGroup extends CameraPreference implements Parcelable {
	
	private static final boolean DBG_PERF = false;
    private static final boolean USE_HASH = true;
    
	/**
	 * Keeps insertion order and allows duplicates.
	 */
	private ArrayList<CameraPreference> list = new ArrayList<>();
    /**
     * Only ListPreference children go here, keyed by getKey; a later child with the same key
     * replaces the earlier one in the map while both stay in the list.
     */
    private HashMap<String, CameraPreference> mMap = new HashMap<>();
    
    /**
     * These counters are only carried through Parcel writes and reads.
     */
    private long mCnt = 1;
    private long mTotal = 0;
    private double mMean = 0;
	
	public PreferenceGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected PreferenceGroup(Parcel in) {
		super(in);
		list = in.createTypedArrayList(CameraPreference.CREATOR);
		mCnt = in.readLong();
		mTotal = in.readLong();
		mMean = in.readDouble();
	}

	/**
	 * Null is ignored. The shared-preference name is set before the child is added, so the child
	 * uses this group's file.
	 */
	public void addChild(CameraPreference pref) {
        if (pref == null) {
            return;
        }
        if (pref instanceof ListPreference) {
            String key = ((ListPreference) pref).getKey();
            mMap.put(key, pref);
        }
		pref.setSharedPreferenceName(getSharedPreferenceName());
		list.add(pref);
	}

	public CameraPreference get(int index) {
		return list.get(index);
	}

    /**
     * Returns a deep copy of each keyed ListPreference; the result order follows HashMap
     * iteration, not the order of addChild calls.
     */
    public ArrayList<ListPreference> copyListPreferenceList() {
        ArrayList<ListPreference> result = new ArrayList<>();
        String key;
        for (Iterator<String> iterator = mMap.keySet().iterator(); iterator
                .hasNext();) {
            key = iterator.next();
            ListPreference lp = copyData(
                    (ListPreference) mMap.get(key));
            result.add(lp);
        }
        return result;
    }

    /**
     * Round-trips the preference through a Parcel: write it, rewind to position 0 so the
     * constructor reads from the start, then build a separate instance.
     */
    public ListPreference copyData(ListPreference pref) {
        Parcel parcel = Parcel.obtain();
        pref.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return new ListPreference(parcel);
    }
	
	public int size() {
		return list.size();
	}
	
	@Override
	public void reloadValue() {
		for (CameraPreference cp : list) {
			cp.reloadValue();
		}
	}

	/**
	 * Does a single map lookup and returns null when the key is absent or the stored preference's
	 * key does not equal maybeKey.
	 */
	public ListPreference findPreference(String maybeKey) {
        System.nanoTime();
        CameraPreference preference = mMap.get(maybeKey);
        if (preference instanceof ListPreference) {
            if (((ListPreference) preference).getKey().equals(maybeKey))
                return ((ListPreference) preference);
        }
        else if (preference instanceof PreferenceGroup) {
            CamLog.i("CameraApp", "###[ListPreference]-This preference is PreferenceGroup to find by recursive.");
            ListPreference pref = ((PreferenceGroup) preference).findPreference(maybeKey);
            if (pref != null)
                return pref;
        }
        return null;
	}
	
    /**
     * An out-of-range index is caught and yields null, as does a child that is neither type; a
     * nested group is queried with the same index.
     */
    public ListPreference getListPreference(int index) {
        try {
            CameraPreference cp = list.get(index);
            if (cp instanceof ListPreference) {
                return (ListPreference) cp;
            } else if (cp instanceof PreferenceGroup) {
                PreferenceGroup ppg = (PreferenceGroup) cp;
                return ppg.getListPreference(index);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Restores values only on direct ListPreference children, without descending into nested
     * groups, and then runs the base close.
     */
    @Override
    public void close() {
        for (int i = 0; i < list.size(); i++) {
            CameraPreference cp = list.get(i);
            if (cp instanceof ListPreference) {
                ListPreference lstp = (ListPreference) cp;
                lstp.restoreValue();
            }
        }
        super.close();
    }

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor's read order: list, mCnt, mTotal, mMean.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(list);
		dest.writeLong(mCnt);
		dest.writeLong(mTotal);
		dest.writeDouble(mMean);
	}

	public static final Parcelable.Creator<PreferenceGroup> CREATOR = new Parcelable.Creator<PreferenceGroup>() {
		@Override
		public PreferenceGroup createFromParcel(Parcel in) {
			return new PreferenceGroup(in);
		}

		@Override
		public PreferenceGroup[] newArray(int size) {
			return new PreferenceGroup[size];
		}
	};
}
