package com.solmelor.ad.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solmelor.ad.network.Error;
import com.solmelor.ad.network.Request;
import com.solmelor.ad.network.Response;

/**
 * A GET request for an image.
 */
public class BitmapRequest extends Request<Bitmap> {

	public BitmapRequest(String url) {
		super(url, null, null, null);
	}

	@Override
	public Response<Bitmap> parseResponse(byte[] result) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length, ImageLoader.getDefaultOptions());
		return bitmap == null ? Response.<Bitmap>error(new Error(Error.PARSE_ERROR, "not an image"))
				: Response.success(bitmap);
	}

	/** An image request has no listener; its reply is read through parseResponse. */
	@Override
	public void parseResponseWithListenerType(byte[] result) {
	}
}
