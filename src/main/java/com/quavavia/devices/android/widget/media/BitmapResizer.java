package com.quavavia.devices.android.widget.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Decodes images scaled down by a power of two, so that thumbnails of large photos fit in memory.
 */
public class BitmapResizer {

	private static final String LOG_TAG = BitmapResizer.class.getName();
	private static final LogService logService = AndroidLogFactory.getLogService();

	/**
	 * Decodes the file so that both sides stay at least requiredSize pixels. Null when it cannot
	 * be read.
	 */
	public static Bitmap decodeFile(File file, int requiredSize) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, requiredSize);
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * Downloads the image at url and decodes it scaled to at least maxSize pixels a side, or at
	 * full size when fullSize is true. Null when the download or the decoding fails.
	 */
	public static Bitmap loadBitmap(String url, int maxSize, boolean fullSize) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setInstanceFollowRedirects(true);
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(90000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (!fullSize) {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
				options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxSize);
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Throwable t) {
			logService.error(LOG_TAG, "failed to load image " + url, t);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Largest power of two that keeps both sides at or above the required size. */
	private static int sampleSize(int width, int height, int requiredSize) {
		int scale = 1;
		while (requiredSize > 0 && width / 2 >= requiredSize && height / 2 >= requiredSize) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		return scale;
	}
}
