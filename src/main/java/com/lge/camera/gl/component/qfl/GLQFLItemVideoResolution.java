/*
 * Drives the video resolution quick button. On each update it builds the list of sizes to offer
 * from the video-size preference, maps each one to a fixed IDX_ slot, and rebuilds the per-item
 * messages, icons and descriptions in list order. The selection is the list entry equal to the
 * preference value. The expand style depends on how many sizes survive, and 8K selections are
 * accented.
 */
package com.lge.camera.gl.component.qfl;

import android.content.Context;

import com.lge.camera.R;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.MathUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.Utils;

import java.util.ArrayList;

public class GLQFLItemVideoResolution extends GLQFLItem {
	/**
	 * Sizes offered in the current state, rebuilt by initVideoSizeList, in the order of the
	 * preference's entry values.
	 */
	private ArrayList<String> mSupportedSizeList = new ArrayList<String>();
	private int mSupportedSizeCount = 0;

	final private int IDX_8K = 0;
	final private int IDX_UHD_60 = 1;
	final private int IDX_UHD = 2;
	final private int IDX_FHD_60 = 3;
	final private int IDX_FHD = 4;
	final private int IDX_HD = 5;
	final private int IDX_VGA = 6;
	final private int IDX_QVGA = 7;
	final private int IDX_QCIF = 8;

	private int[] mDrawableIds;
	/**
	 * The three mAll arrays share the IDX_ order, so one index from findIndex picks the matching
	 * icon, message and description.
	 */
	private int[] mAllDrawableIds = { R.drawable.selector_qfl_resolution_8k,
			R.drawable.selector_qfl_resolution_uhd_60,
			R.drawable.selector_qfl_resolution_uhd,
			R.drawable.selector_qfl_resolution_fhd_60,
			R.drawable.selector_qfl_resolution_fhd,
			R.drawable.selector_qfl_resolution_hd,
			R.drawable.selector_qfl_resolution_vga,
			R.drawable.selector_qfl_resolution_qvga,
			R.drawable.selector_qfl_resolution_qcif };
	// message ids in the same order as the IDX_* indices
	private static int[] mAllMessages = {
			400,
			401,
			402,
			403,
			404,
			405,
			406,
			407,
			408,

	};
	private static int[] mAllDescs = { R.string.qfl_resolution_8k,
			R.string.qfl_resolution_uhd_60, R.string.qfl_resolution_uhd,
			R.string.qfl_resolution_fhd_60, R.string.qfl_resolution_fhd,
			R.string.qfl_resolution_hd, R.string.qfl_resolution_vga,
			R.string.qfl_resolution_qvga, R.string.qfl_resolution_qcif,

	};

	public GLQFLItemVideoResolution(QFLBtns.QflBtnInf qflBtnInf) {
		super(0, 39, qflBtnInf, mAllMessages,
				mAllDescs, EXPAND.GROUP, R.id.acc_qfl_resolution,
				null);

		update();
	}

	@Override
	public void update() {
		CamLog.i("CameraApp", "#[RESOLUTION] update");
		String key = SettingKeyWrapper.getVideoSizeKey(mQflBtnInf.getSCInf()
				.getCurShotMode(), mQflBtnInf.getSCInf().getCamCtx()
				.getCameraId());
		ListPreference pref = mQflBtnInf.getSCInf().getListPreference(key);
		if (pref == null)
			return;

		initVideoSizeList(pref);
		mSupportedSizeCount = mSupportedSizeList.size();

		if (mSupportedSizeCount == 0) {
			CamLog.e("CameraApp",
					"#[RESOLUTION] mSupportedSizeList is empty, return!!!!!!");
			return;
		}

		// One or two sizes switch the button to EXPAND.NONE; three or more open a group.
		mExpand = (mSupportedSizeList.size() > 2) ? EXPAND.GROUP
				: EXPAND.NONE;
		mMessages = new int[mSupportedSizeCount];
		mDrawableIds = new int[mSupportedSizeCount];
		mDescription = new String[mSupportedSizeCount];

		// Stays 0 if no entry equals the preference value, so the first size is then selected. On
		// duplicates the last match wins.
		int Index = 0;
		Context context = mQflBtnInf.getSCInf().getActCtx();
		for (int i = 0; i < mSupportedSizeList.size(); i++) {
			int idx = findIndex(mSupportedSizeList.get(i));
			mMessages[i] = mAllMessages[idx];
			mDrawableIds[i] = mAllDrawableIds[idx];

			if (pref.getValue().equals(mSupportedSizeList.get(i))) {
				Index = i;
			}
			String format = context.getString(R.string.qfl_video_message);
			String resolution = context.getString(R.string.sp_resolution);
			String ratio = context.getString(mAllDescs[idx]);
			// Fills qfl_video_message with the resolution label first and the size name second.
			mDescription[i] = String.format(format, resolution, ratio);
		}

		mSelectIndex = Index;
		mResId = mDrawableIds[Index];
		setContentsDesc();
	}

	private int findIndex(String size) {
		if (size == null) {
			return 0;
		}
		int videoHeight = Utils.sizeStringToArray(size)[1];
		switch (videoHeight) {
		case 144:
			return IDX_QCIF;
		case 240:
			return IDX_QVGA;
		case 480:
			return IDX_VGA;
		case 720:
			return IDX_HD;
		case 1080:
			if (size.endsWith("@60")) {
				return IDX_FHD_60;
			} else {
                return IDX_FHD;
            }
		case 2160:
			if (size.endsWith("@60")) {
				return IDX_UHD_60;
			} else {
                return IDX_UHD;
            }
		case 4320:
			return IDX_8K;
		default:
			CamLog.e("CameraApp", "Unknown video size = " + size);
			return 0;
		}
	}

	private void initVideoSizeList(ListPreference pref) {
		mSupportedSizeList.clear();
		if(pref == null){
			CamLog.w("CameraApp", "#[RESOLUTION], ListPreference is null, return");
			return;
		}

		// In an MMS intent only the current value is offered, and an empty or null value leaves
		// the list empty.
		if(mQflBtnInf.getSCInf().getAct().isMMSIntent()){
			// MMS only offers the current size
			String value = pref.getValue();
			if (value != null && !"".equals(value)) {
				mSupportedSizeList.add(value);
			}
		} else {
			CharSequence[] videoList = pref.getEntryValues();
			// The current size's ratio is the reference every entry is compared against.
			int[] selectedResolution = Utils.sizeStringToArray(pref.getValue());
			float standardRatio = (float) selectedResolution[1]
					/ (float) selectedResolution[0];

			for (CharSequence seq : videoList) {
				int[] cur = Utils.sizeStringToArray(seq.toString());
				float videoSizeRatio = (float) cur[1] / (float) cur[0];
				boolean unsupported = !mQflBtnInf.getSCInf().getSettingCtx().getSettingChildMenuEnable(pref.getKey(), seq.toString());
				// Very wide sizes, with both ratios under 0.43, are kept even when their menu
				// entry is disabled.
				if( standardRatio < (0.43f) && videoSizeRatio < (0.43f) ){
					mSupportedSizeList.add(seq.toString());
				} else if (!unsupported) {
					// Entries must be enabled and match the reference ratio within 0.003. With
					// values 1920 and 1080 the reference is 0.5625, so 1280 and 720 match, while
					// 640 and 480 give 0.75 and are dropped.
					if (MathUtil.compare(standardRatio, videoSizeRatio, 0.003f) == 0) {
						// Sizes with a second value of 480 or less appear only in video capture
						// mode, and then only at exactly 480.
						if (cur[1] <= 480) {
							if (mQflBtnInf.getSCInf().getAct().isVideoCaptureMode()) {
								if (cur[1] == 480)
									mSupportedSizeList.add(seq.toString());
							}
						} else {
							mSupportedSizeList.add(seq.toString());
						}
					}
				}
			}
		}

		CamLog.d("CameraApp", "#[RESOLUTION] mSupportedSizeList = " + mSupportedSizeList);
	}

	/**
	 * Count from the most recent list build; it stays unchanged when update returns early because
	 * the preference is missing.
	 */
	public int getSupportedSizeCount() {
		return mSupportedSizeCount;
	}

	@Override
	public boolean drawWithAccentColor() {
	    int selectedHeight = 0;
	    // Guards against a selection index left beyond a shorter, rebuilt list.
	    if (mSupportedSizeList.size() > mSelectIndex) {
            selectedHeight = Utils.sizeStringToArray(mSupportedSizeList.get(mSelectIndex))[1];
        }
        boolean isStandardAccent = selectedHeight == 4320;
		return (super.drawWithAccentColor() || isStandardAccent);
	}
}
