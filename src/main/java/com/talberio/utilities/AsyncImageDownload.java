/*
 * Opens the first URL passed to execute on a background thread and decodes the stream into a
 * Bitmap, logging the message and returning null on any exception. Back on the UI thread, the
 * result is stored on the part before the view check. The part therefore keeps the image even when
 * its row has since moved on to another download.
 */
package com.talberio.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talberio.boxservice.SparePartsActivity;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a part's thumbnail, caches it on the part and shows it in the row's ImageView while
 * that view still waits for this task.
 */
public class AsyncImageDownload extends AsyncTask<String, Void, Bitmap> {
	private static final String TAG = "AsyncImageDownload";
	
	private final ImageView imageView;
	private final SparePartData part;
	
	public AsyncImageDownload(ImageView _imageView, SparePartData _part) {
		imageView = _imageView;
		part = _part;
	}

	@Override
	protected Bitmap doInBackground(String... url) {
		try {
			InputStream is = new URL(url[0]).openStream();
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			return bm;
		} catch (Exception e) {
			MyLog.Log_d(TAG, "Error getting the image from server : " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A failed download reaches here as null and replaces whatever image the part held before.
		part.setImage(bitmap);
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof SparePartsActivity.DownloadedDrawable
				&& ((SparePartsActivity.DownloadedDrawable) drawable).getBitmapDownloaderTask() == this) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
