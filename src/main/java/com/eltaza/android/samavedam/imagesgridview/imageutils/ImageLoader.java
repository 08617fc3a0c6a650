package com.eltaza.android.samavedam.imagesgridview.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image in the background and shows it in an ImageView; a failed download leaves the
 * view as it was.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	/**
	 * The download runs off the UI thread and only onPostExecute touches the view. Any exception,
	 * including a malformed url, gives null and leaves the view unchanged.
	 */
	public void DisplayImage(String url, final ImageView imageView) {
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... f_url) {
				try {
					InputStream in = new URL(f_url[0]).openStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						// The stream is closed even when decoding throws.
						in.close();
					}
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null)
					imageView.setImageBitmap(bitmap);
			}
		}.execute(url);
	}
}
