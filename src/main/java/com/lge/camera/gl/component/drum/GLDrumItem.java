/*
 * Renders one localized mode label into a bitmap and describes the flat mesh that shows it in GL.
 * build() resolves the string and widens a StaticLayout until the text fits on one line. It then
 * sizes the item in units where the viewport height spans 2, fills an 11-column vertex strip with
 * matching texture coordinates, and hands the drawn bitmap to mDrumItemCache. mIsBuilded makes
 * build() a one-time step until checkrebuild() clears it; GLModeDrum then moves mItemPosition and
 * draws from the two float arrays.
 */
package com.lge.camera.gl.component.drum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.lge.camera.gl.glbase.GLTextureWrapper;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.util.Utils;

public class GLDrumItem {
	/**
	 * Receives the label bitmap at the end of build(); GLModeDrum binds its mTextureHandle when
	 * drawing and deletes the texture when its list is cleared or unbound.
	 */
	public GLTextureWrapper mDrumItemCache = new GLTextureWrapper(this.toString());
	private Rect mTextBound = new Rect();
	private String mLocaledString = "";
	private float mWidthMargin = 0.0f;
	private float mHeightMargin = 0.0f;
	private StaticLayout mTextLayout = null;
	public float[] mVertexList;
	public float[] mTextureList;
	private String mModeString = "";
	private final int mDrumItemNameStringId;
	public boolean mIsBuilded = false;
	public Position mItemPosition = new Position();

	public GLDrumItem(int mNameStringId, String modeString) {
		mDrumItemNameStringId = mNameStringId;
		mModeString = modeString;
	}

	/**
	 * Only clears the flag, so the next build() call re-reads the string and recomputes geometry
	 * and bitmap, for example with new viewport sizes.
	 */
	public void checkrebuild() {
		mIsBuilded = false;
	}

	public String getModeString() {
		return mModeString;
	}

	public void build(Context context, float viewportWidth, float viewportHeight, float contentBottomBoundary) {

		if (mIsBuilded)
			return;

		mLocaledString = context.getResources().getString(mDrumItemNameStringId);
		TextPaint TPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		// drum item font size dimension
		TPaint.setTextSize(context.getResources().getDimensionPixelSize(34341242));
		TPaint.setTextAlign(Paint.Align.CENTER);
		TPaint.setStyle(Paint.Style.FILL);
		TPaint.setColor(Color.WHITE);
		TPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		TPaint.getTextBounds(mLocaledString, 0, mLocaledString.length(), mTextBound);
		mTextBound.offsetTo(0, 0);

			// Width starts at the measured ink width of the string; with no line limit, the loop
			// below widens it one pixel at a time until the layout reports a single line.
			mTextLayout = StaticLayout.Builder.obtain(mLocaledString, 0, mLocaledString.length(), TPaint, mTextBound.width())
					.setAlignment(Layout.Alignment.ALIGN_CENTER)
					.setLineSpacing(0, 0)
					.setIncludePad(false)
					.setMaxLines(Integer.MAX_VALUE).build();

		// widen the layout until the text fits on one line
		while (mTextLayout.getLineCount() > 1) {
			mTextBound.right += 1;

				mTextLayout = StaticLayout.Builder.obtain(mLocaledString, 0, mLocaledString.length(), TPaint, mTextBound.width())
						.setAlignment(Layout.Alignment.ALIGN_CENTER)
						.setLineSpacing(0, 0)
						.setIncludePad(false)
						.setMaxLines(Integer.MAX_VALUE).build();

		}

		final float view_ratio = viewportWidth / viewportHeight;

		float item_left_right_padding;
		item_left_right_padding = Utils.dpToPx(context, 40.0f);
		mWidthMargin = item_left_right_padding;
		float item_top_bottom_padding;
		item_top_bottom_padding = Utils.dpToPx(context, 12.5f);
		mHeightMargin = item_top_bottom_padding;

		// Paddings and layout size are converted to units where the viewport height is 2, since
		// the width factor 2 * (w / h) / w reduces to 2 / h. Example: h = 1000, w = 2000, a 100 px
		// margin and a 200 px layout width give 0.2 + 0.4 = 0.6 total width.
		float padding_ratio_width = mWidthMargin / viewportWidth;
		float padding_ratio_height = mHeightMargin / viewportHeight;

		padding_ratio_width = padding_ratio_width * 2.0f * view_ratio;
		padding_ratio_height = padding_ratio_height * 2.0f;

		float text_ratio_width = mTextLayout.getWidth() / viewportWidth;
		float text_ratio_height = mTextLayout.getHeight() / viewportHeight;

		text_ratio_width = text_ratio_width * 2.0f * view_ratio;
		text_ratio_height = text_ratio_height * 2.0f;

		float totalWidth = padding_ratio_width + text_ratio_width;
		float totalHeight = padding_ratio_height + text_ratio_height;

		// The rectangle gets a left of minus half the width, so the item starts centred on x = 0;
		// GLModeDrum later moves it by its centre.
		mItemPosition.set(0.0f - totalWidth / 2.0f,
				totalHeight / 2.0f,
				totalWidth, totalHeight);

		float gap = mItemPosition.width * -0.5f;
		float offset = totalWidth / (float) 10.0f;

		// Eleven columns of two vertices, x running from -width/2 to +width/2 in width/10 steps,
		// each column a bottom then a top vertex, so the 22 points form a triangle strip; only
		// every sixth index writes, filling six floats at once.
		mVertexList = new float[11 * 6];

		for (int i = 0; i < (11 * 6); i++) {
			if (i % 6 == 0)
			{
				mVertexList[i + 0] = gap;      // The vertices for this mesh point
				mVertexList[i + 1] = mItemPosition.height * -0.5f;
				mVertexList[i + 2] = 0.0f;
				mVertexList[i + 3] = gap;      // The vertex for the mesh point below
				mVertexList[i + 4] = mItemPosition.height * 0.5f;
				mVertexList[i + 5] = 0.0f;
				gap += offset;
			}
		}

		// u rises from 0 to 1 in 0.1 steps across the 11 columns; the bottom vertex of each column
		// takes v = 1 and the top v = 0, written at every fourth index.
		mTextureList = new float[11 * 4];
		gap = 0.0f;

		for (int i = 0; i < (11 * 4); i++) {
			if (i % 4 == 0) {
				mTextureList[i + 0] = gap;       // Texture coordinate for the mesh point
				mTextureList[i + 1] = 1.0f;
				mTextureList[i + 2] = gap;       // Texture coordinate for the mesh point below
				mTextureList[i + 3] = 0.0f;
				gap += 0.1f;
			}
		}
		// The bitmap is the layout size plus one width margin and one height margin; translateY
		// below splits the extra height evenly above and below the text.
		Bitmap closeButtonImage = Bitmap.createBitmap((int) (mTextLayout.getWidth() + mWidthMargin),
				(int) (mTextLayout.getHeight() + mHeightMargin), Bitmap.Config.ARGB_8888);

		if (closeButtonImage == null) {
			return;
		}

		float translateY = ((float) closeButtonImage.getHeight() - ((float) mTextLayout.getHeight())) / 2.0f;
		float translateX = ((float) closeButtonImage.getWidth() / 2.0f);
		Canvas c = new Canvas(closeButtonImage);
		closeButtonImage.eraseColor(Color.TRANSPARENT);

		c.save();
		c.translate(translateX, translateY);
		mTextLayout.draw(c);
		c.restore();
		mDrumItemCache.setBitmap(closeButtonImage);
		mIsBuilded = true;

	}

	/**
	 * Only the name string id is compared, so items with the same label but different mode strings
	 * count as equal.
	 */
	@Override
	public boolean equals(Object compare) {
		return compare instanceof GLDrumItem && this.mDrumItemNameStringId == ((GLDrumItem) compare).mDrumItemNameStringId;
	}

}
