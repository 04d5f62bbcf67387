package com.quavavia.devices.android.ui.asyncTasks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.widget.media.BitmapResizer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * Shows a private-label image in an ImageView. params are the file name, the directory it is kept
 * in (the app's files directory) and the private label. A file not yet kept is downloaded from
 * /img/privateLabel/{label}/{name} and stored first. The view keeps its image when neither works.
 */
public class UpdatePrivateLabelImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

	private static final String LOG_TAG = UpdatePrivateLabelImageAsyncTask.class.getName();
	protected static final LogService logService = AndroidLogFactory.getLogService();

	private final WeakReference<ImageView> imageView;
	protected final WeakReference<Activity> activity;

	public UpdatePrivateLabelImageAsyncTask(ImageView imageView, Activity activity) {
		this.imageView = new WeakReference<ImageView>(imageView);
		this.activity = new WeakReference<Activity>(activity);
	}

	/** Where a missing image is downloaded from. */
	protected String getImageUrl(MobiWorkAndroidApplication application, String... params) {
		return application.getHttpProtocol() + application.getServerIp() + "/img/privateLabel/" + params[2] + "/" + params[0];
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Activity act = activity.get();
		if (act == null || params == null || params.length < 3) {
			return null;
		}
		File file = new File(params[1] + "/" + params[0]);
		if (file.exists()) {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		Bitmap bitmap = BitmapResizer.loadBitmap(getImageUrl((MobiWorkAndroidApplication) act.getApplication(), params), 0, true);
		if (bitmap != null) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
				FileOutputStream os = act.openFileOutput(file.getName(), Context.MODE_PRIVATE);
				try {
					os.write(bytes.toByteArray());
				} finally {
					os.close();
				}
			} catch (Throwable t) {
				logService.error(LOG_TAG, "failed to keep image " + params[0], t);
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView view = imageView.get();
		Activity act = activity.get();
		if (bitmap != null && view != null && act != null && !act.isFinishing()) {
			view.setImageBitmap(bitmap);
		}
	}
}
