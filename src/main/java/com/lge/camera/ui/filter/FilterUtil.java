/*
 * Static helpers for the filter menu; none of them keep state, so callers pass in every list,
 * preference, size and folder. One group syncs and orders the LUT files whose names end in
 * LUT_EXTENSION. Another rewrites a ListPreference with downloaded filters and restores it from
 * resources. The rest locate and center menu items by LUT number, draw a filter name into a
 * bitmap, read saved strength and order lists from shared preferences, and build the flip flag
 * used for recording.
 */
package com.lge.camera.ui.filter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.lge.camera.R;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.file.FileManager;
import com.lge.camera.gl.component.list.FilterMenuItem;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.SharedPreferenceUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FilterUtil {
	/**
	 * Suffix checked with endsWith and without a dot, both here and in copyDownloadFilterFile.
	 */
	public static final String LUT_EXTENSION = "dat";

	/**
	 * Keeps names ending in LUT_EXTENSION; File.listFiles returns null if the directory is missing
	 * or can't be read, and that null is passed on to the caller.
	 */
	public static File[] searchbyFileFilter(File srcDirectory) {
		File[] list = srcDirectory.listFiles(new FilenameFilter() {
			public boolean accept(File f, String name) {
				return name.endsWith(LUT_EXTENSION);
			}
		});
		return list;
	}

	/**
	 * Sorts names shaped like "<number>_<group>..." by the leading number, then by group, and
	 * sorts in place. For example, "3_abc", "3_10", "1_x", "3_2" and "3_smartcam" end up as "1_x",
	 * "3_smartcam", "3_2", "3_10", "3_abc".
	 */
	protected static void collectionSortForLUTFile(List<String> list) {
		Collections.sort(list, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				String[] lhs_arr = lhs.split("_");
				String[] rhs_arr = rhs.split("_");
				if (lhs_arr == null || rhs_arr == null) {
					return 0;
				}
				// Every name must start with an integer before the first "_"; otherwise parseInt
				// throws NumberFormatException and the whole sort fails.
				int lhs_lutNumber = Integer.parseInt(lhs_arr[0]);
				int rhs_lutNumber = Integer.parseInt(rhs_arr[0]);

				if (lhs_lutNumber < rhs_lutNumber) {
					return -1;
				} else if (lhs_lutNumber > rhs_lutNumber) {
					return 1;
				} else if (lhs_arr[1] != null && rhs_arr[1] != null) {
					// When LUT numbers tie, a "smartcam" group sorts ahead of every other group.
					if ("smartcam".equals(lhs_arr[1])) {
						return -1;
					} else if ("smartcam".equals(rhs_arr[1])) {
						return 1;
					} else {
						// Numeric groups compare by value, so "2" comes before "10", and a numeric
						// group comes before a non-numeric one; two non-numeric groups, or equal
						// numbers, fall through to 0.
						boolean lhs_number = TextUtils.isDigitsOnly(lhs_arr[1]);
						boolean rhs_number = TextUtils.isDigitsOnly(rhs_arr[1]);
						if (lhs_number && rhs_number) {
							int lhs_group = Integer.parseInt(lhs_arr[1]);
							int rhs_group = Integer.parseInt(rhs_arr[1]);
							if (lhs_group < rhs_group) {
								return -1;
							} else if (lhs_group > rhs_group) {
								return 1;
							}
						} else if (lhs_number) {
							return -1;
						} else if (rhs_number) {
							return 1;
						}
					}
				}
				return 0;
			}
		});
	}

	/**
	 * Returns true only for a quick, long swipe in the direction set by the orientation. For
	 * orientation 90, a swipe 350 ms after downTime with totalY of -320 passes, but the same swipe
	 * at 450 ms fails. Orientations other than 0, 90, 180 and 270 always return false.
	 */
	public static boolean checkHideMenuDistance(int currentOrientation, int totalX, int totalY, long downTime) {
		final int HIDE_MENU_SWIPE_DISTANCE = (int) (300);
		final long HIDE_MENU_DURATION = 400;
		// The time limit is checked first, so a slow drag fails however far it went.
		if (System.currentTimeMillis() - downTime > HIDE_MENU_DURATION) {
			return false;
		}

		if (currentOrientation == 0 && totalX >= HIDE_MENU_SWIPE_DISTANCE) {
			// RIGHT
			return true;
		} else if (currentOrientation == 180
				&& totalX <= -HIDE_MENU_SWIPE_DISTANCE) {
			// LEFT
			return true;
		} else if (currentOrientation == 270
				&& totalY >= HIDE_MENU_SWIPE_DISTANCE) {
			// DOWN
			return true;
		} else if (currentOrientation == 90
				&& totalY <= -HIDE_MENU_SWIPE_DISTANCE) {
			// UP
			return true;
		}
		return false;
	}

	/**
	 * Inserts the downloads just before the preference's last entry. With old entries [A, B, Last]
	 * and the download "5_Warm_x.dat", the entries become [A, B, Warm, Last]. The new value is
	 * resourcePath plus the full file name, and Last keeps its own value.
	 */
	public static void updateDownloadFilterPreference(Context context, ArrayList<String> downloadFilter,
			ListPreference listPreference, String resourcePath, boolean useAssetPath) {

		if (downloadFilter == null) {
			CamLog.d("CameraApp", "[Film] Downloaded filters are nothing");
			return;
		}
		if (listPreference != null) {
			String[] oldEntry = (String[]) listPreference.getEntries();
			String[] oldEntryValue = (String[]) listPreference.getEntryValues();

			String[] newEntry = new String[oldEntry.length + downloadFilter.size()];
			String[] newEntryValue = new String[oldEntry.length + downloadFilter.size()];

			int index = 0;
			// Copies all old entries but the last, leaving index at oldEntry.length - 1, which is
			// where the downloads start.
			for (index = 0; index < oldEntry.length - 1; index++) {
				newEntry[index] = oldEntry[index];
				newEntryValue[index] = oldEntryValue[index];
			}
			for (int j = 0; j < downloadFilter.size(); j++) {
				if ("ko_KR".equals(Locale.getDefault().toString())) {
					// Each download name needs at least one "_"; otherwise split()[1] throws
					// ArrayIndexOutOfBoundsException.
					newEntry[index + j] = downloadFilter.get(j).split("_")[1];
				} else {
					newEntry[index + j] = downloadFilter.get(j).split("_")[1];
				}
				newEntryValue[index + j] = resourcePath + downloadFilter.get(j);
			}
			// The preference needs at least one old entry, since with none this reads index -1 and
			// throws.
			newEntry[newEntry.length - 1] = oldEntry[oldEntry.length - 1];
			newEntryValue[newEntryValue.length - 1] = oldEntryValue[oldEntryValue.length - 1];

			listPreference.setEntries(newEntry);
			listPreference.setEntryValues(newEntryValue);

			CamLog.d("CameraApp", "[Film] current value! : " + listPreference.getValue());
		}
	}

	/**
	 * Reloads entries and values from the two resource arrays, which drops any downloads added by
	 * updateDownloadFilterPreference; setValue is not called.
	 */
	public static void restoreFilterPreference(Context context, ListPreference listPreference) {
		if (listPreference == null) {
			return;
		}
		CamLog.d("CameraApp", "[Film] restoreFilterPreference");

		Resources re = context.getResources();
		String[] entry = re.getStringArray(R.array.new_camera_filter_entries);
		String[] entryValue = re.getStringArray(R.array.advanced_selfie_filter_entriyValues);
		listPreference.setEntries(entry);
		listPreference.setEntryValues(entryValue);
	}

	/**
	 * Linear search returning the first item whose mLUTNumber matches; returns -1 for a null list
	 * or when nothing matches.
	 */
	public static int getIndexByLutNumber(ArrayList<FilterMenuItem> filterGroup, int lutNumber) {
		if (filterGroup == null) {
			return -1;
		} else {
			for (int index = 0; index < filterGroup.size(); index++) {
				if (filterGroup.get(index).mLUTNumber == lutNumber) {
					return index;
				}
			}
		}
		return -1;
	}

	/**
	 * Items within lut_extra_no of the start scroll to 0, middle items are centered in the span
	 * dim[1], and the rest pin to the last item. With lut_extra_no 2 and 10 items, index 5 at x
	 * 500 with width 100 and dim[1] 1000 gives 500 + 50 - 500 = 50. Index 8 or higher uses the
	 * last item.
	 */
	public static int getCenterScrollPosition(int indexByLutNumber, int lut_extra_no, ArrayList<FilterMenuItem> filterGroup,
			int[] dim, int savedScrollPosition, boolean isSwipeHintMode) {

		if (indexByLutNumber <= lut_extra_no) {
			// INFO: default scroll position is 0;
			return 0;
		} else if (indexByLutNumber > lut_extra_no && indexByLutNumber < filterGroup.size() - lut_extra_no) {
			FilterMenuItem item = filterGroup.get(indexByLutNumber);
			return item.getX() + (item.getWidth() / 2) - (dim[1] / 2);
		} else {
			FilterMenuItem item = filterGroup.get(filterGroup.size() - 1);
			if (isSwipeHintMode) {
				return item.getX() - savedScrollPosition;
			} else {
				// Lines the last item's right edge up with the end of dim[1], plus the saved
				// offset; x 1800, width 100, dim[1] 1000 and saved 0 give 900.
				return -dim[1] + item.getX() + item.getWidth() + savedScrollPosition;
			}
		}
	}

	/**
	 * Makes deviceFilterFolder match the LUT files in assetFilterFolder by name. It deletes device
	 * files that have no source of the same name, then copies source files missing on the device.
	 * Files present in both are neither compared nor replaced.
	 */
	public static void copyDownloadFilterFile(String assetFilterFolder, String deviceFilterFolder) {
		File[] assetFilterFile = new File(assetFilterFolder).listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(LUT_EXTENSION);
			}
		});
		File[] deviceFilterFile = new File(deviceFilterFolder).listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(LUT_EXTENSION);
			}
		});

		// Both listings are taken before any change. If assetFilterFolder can't be listed, no
		// device file finds a match, so every LUT file on the device is deleted.
		if (deviceFilterFile != null) {
			for (File file : deviceFilterFile) {
				// Folder strings are joined to file names with no separator, so each folder must
				// end with "/".
				if (!new File(assetFilterFolder + file.getName()).exists()) {
					CamLog.i("CameraApp", "[Film], " + file.getName()
							+ " is already deleted in sdcard/LGWorld/Camera/Filter/,  so delete file");
					file.delete();
				}
			}
		}

		if (assetFilterFile != null) {
			for (File file : assetFilterFile) {
				if (!new File(deviceFilterFolder + file.getName()).exists()) {
					CamLog.i("CameraApp", "[Film], " + file.getName()
							+ " is newly added in sdcard/LGWorld/Camera/Filter/,  so copy file");
					FileManager.copyFile(assetFilterFolder + file.getName(), deviceFilterFolder
							+ file.getName());
				}
			}
		}
	}

	/**
	 * Draws filterName as bold white centered text with a black shadow, wrapped to at most two
	 * lines. The bitmap's width is renderbuffer_height and its height is renderbuffer_width.
	 */
	public static Bitmap getFilterNameBitmap(int renderbuffer_height, int renderbuffer_width, int glview_width,
			int glview_height, String filterName) {
		Rect bounds = new Rect();
		Bitmap bitmap = Bitmap.createBitmap(renderbuffer_height, renderbuffer_width,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(75);
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		textPaint.setColor(Color.WHITE);
		textPaint.setAlpha(255);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setShadowLayer(5, 0, 0, Color.BLACK);
		textPaint.getTextBounds(filterName, 0, filterName.length(), bounds);

		float move_x = 0;
		// Starts at the height minus half the difference of the two sizes: 1920 and 1080 give 1920
		// - 420 = 1500. The text offset and then 40 more are subtracted, so a 75 offset draws at
		// 1385.
		float move_y = renderbuffer_height - (renderbuffer_height - renderbuffer_width) / 2;
		int textsize;
		// Text wider than renderbuffer_height at size 75 is moved up 150 instead of 75; the paint
		// size stays 75 either way.
		if (bounds.width() + bounds.left > renderbuffer_height) {
			textsize = (int) (150);
		} else {
			textsize = (int) (75);
		}
		move_y -= textsize;

		canvas.save();
		canvas.translate(move_x, move_y - 40);
		// Wraps at renderbuffer_width with extra spacing 0 and multiplier 1, so lines keep the
		// paint's default height.
		StaticLayout sLayout = StaticLayout.Builder
				.obtain(filterName, 0, filterName.length(), textPaint, renderbuffer_width)
				.setLineSpacing(0, 1)
				.setMaxLines(2)
				.setAlignment(Layout.Alignment.ALIGN_CENTER)
				.build();
		sLayout.draw(canvas);
		canvas.restore();
		return bitmap;
	}

	/**
	 * Same search as getIndexByLutNumber, but falls back to 0 on a null list or no match, so a
	 * miss looks like a match on the first item.
	 */
	public static int getSelectedIndex(ArrayList<FilterMenuItem> mFilterGroup, int mCurrentValue) {
		if (mFilterGroup == null) {
			return 0;
		} else {
			for (int i = 0; i < mFilterGroup.size(); ++i) {
				if (mCurrentValue == mFilterGroup.get(i).mLUTNumber) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Returns the matching item itself, or null for a null list or no match.
	 */
	public static FilterMenuItem getSelectedFilterItem(ArrayList<FilterMenuItem> mFilterGroup,
			int mCurrentValue) {
		if (mFilterGroup == null) {
			return null;
		} else {
			for (int i = 0; i < mFilterGroup.size(); i++) {
				if (mCurrentValue == mFilterGroup.get(i).mLUTNumber) {
					return mFilterGroup.get(i);
				}
			}
		}
		return null;
	}

    /**
     * "film" is checked before "selfie", and any other type gives an empty string; a null
     * filterType throws NullPointerException.
     */
    public static String getFilterDirectory(String filterType) {
        String filterDirectory = "";
        if (filterType.contains("film")) {
            filterDirectory = "vendor/etc/camera/film/";
        } else if (filterType.contains("selfie")) {
            filterDirectory = "vendor/etc/camera/selfie/";
        }
        return filterDirectory;
    }

    /**
     * Returns the comma-separated entry at intensityIndex for the chosen camera. With "0.5,0.8,1",
     * index 1 gives 0.8 and index 3 gives 1. A single-entry list gives 1 at any index, and a
     * non-numeric entry throws NumberFormatException.
     */
    public static float getSavedFilterStrength(Context context, int intensityIndex, boolean isRearCamera) {
        float strength = 0;
        CamLog.d("CameraApp", "index : " + intensityIndex + ", isRearCamera : " + isRearCamera);
        String savedFilterStrength = isRearCamera ? SharedPreferenceUtil.getRearFilterStrength(context)
                : SharedPreferenceUtil.getFrontFilterStrength(context);
        String[] deliStrength = savedFilterStrength.split(",");
        if (deliStrength == null || deliStrength.length == 1) {
            strength = 1;
        } else {
            if (0 <= intensityIndex && intensityIndex < deliStrength.length) {
                strength = Float.parseFloat(deliStrength[intensityIndex]);
            } else {
                strength = 1;
            }
        }
        return strength;
    }

    /**
     * Index of the first exact match in the saved comma-separated order, or -1 if there is none.
     */
    public static int getDownloadFilterIndex(Context context, String currentFilter) {
        int index = -1;
        String entries[] = SharedPreferenceUtil.getFilterMenuListOrder(context).split(",");
        for (int i = 0; i < entries.length; i++) {
            if (currentFilter.equals(entries[i])) {
                index = i;
                CamLog.d("CameraApp", "download filter index : " + index);
                break;
            }
        }
        return index;
    }

    /**
     * Flip is 0 for none, otherwise 2 when outputOrientation is 0 or 180 and 1 for any other
     * orientation. It gains bit 4 when videoFlip is "off". For example, a front camera without
     * video flip support, with "off" at orientation 0, returns 2 | 4 = 6.
     */
    public static int getFilmRecordingFlipFlag(int hwCameraId, int currentCameraId, String videoFlip, int outputOrientation) {
        boolean needFlip;
        int flip = 0;
        // For these hardware ids, only a front camera with videoFlip "on" flips, so bit 4 can't be
        // set on this path.
        if(CameraIdProperties.isOpticCameraRearAndFront(hwCameraId)) {
            needFlip = CameraIdProperties.isFrontCamera(currentCameraId) && "on".equals(videoFlip);
        } else if(CameraIdProperties.isFrontCamera(currentCameraId)) {
            if(CameraDeviceUtils.isVideoFlipSupported()) {
                needFlip = "on".equals(videoFlip);
            } else {
                // A front camera whose device lacks video flip support always flips, even when
                // videoFlip is "off".
                needFlip = true;
            }
        } else {
            needFlip = false;
        }
        if(needFlip) {
            flip = 1;
            if(outputOrientation == 0 || outputOrientation == 180) {
                flip = 2;
            }
            if("off".equals(videoFlip)) {
                // force flip bit
                flip |= 4;
            }
        }
        CamLog.d("CameraApp",  " : "+  flip);
        return flip;
    }

    /**
     * Fixed folder path ending in "/", so file names can be appended directly.
     */
    public static String getFilterDownloadPath() {
        final String FILTER_DOWNLOAD_PATH = "/storage/emulated/0/Download/LGWorld/Camera/Filter/";
        return FILTER_DOWNLOAD_PATH;
    }
}
