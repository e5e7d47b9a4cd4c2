package com.solmelor.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * An asset image drawn stretched over its bounds; width and height are its own size, 0 for the image's.
 */
public class LanveriaInputBitmap extends Drawable {

	private final Bitmap mBitmap;
	private final int mWidth;
	private final int mHeight;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public LanveriaInputBitmap(Context context, int width, int height, String assetPath) {
		// A missing asset leaves mBitmap null: nothing is drawn and the sizes stay as passed.
		mBitmap = JSONParseLayout.getImageFromAssetsFile(context, assetPath);
		// A size of 0 takes the image's own; e.g. width 0 on a 120-pixel-wide image gives 120.
		mWidth = width != 0 || mBitmap == null ? width : mBitmap.getWidth();
		mHeight = height != 0 || mBitmap == null ? height : mBitmap.getHeight();
	}

	@Override
	public void draw(Canvas canvas) {
		if (mBitmap != null) {
			// A null source rect draws the whole image, scaled to fill the bounds.
			canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter filter) {
		mPaint.setColorFilter(filter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
