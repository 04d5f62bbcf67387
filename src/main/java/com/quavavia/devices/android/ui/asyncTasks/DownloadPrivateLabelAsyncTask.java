/*
 * Downloads every image named in PrivateLabelConstantsBO from the server into the activity's
 * private files, and shows progress in a horizontal dialog. Images already on disk are skipped
 * unless overwrite is asked for. params[0] is the path segment placed in each URL after
 * /img/privateLabel/, and a params[1] equal to "true", in any case, turns on overwrite. The
 * activity is held weakly, so work and UI updates are skipped once it has been collected. When the
 * task ends, onPostExecute calls the activity's updateFields with an empty query result to refresh
 * it.
 */
package com.quavavia.devices.android.ui.asyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.activities.BaseActivity;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadPrivateLabelAsyncTask extends AsyncTask<String, Integer, Boolean> {
	private final static String LOG_TAG = DownloadPrivateLabelAsyncTask.class.getName();
	protected static final LogService logService = AndroidLogFactory.getLogService();
	
	private ProgressDialog progressDialog;

    /**
     * Weak, so the running task does not keep a finished activity alive; each use checks get() for
     * null.
     */
    private WeakReference<BaseActivity> activity = null;

    /**
     * Read only in onPreExecute, so setShowProgressDialog takes effect only when called before
     * execute.
     */
    private boolean showProgressDialog = true;
	
	public DownloadPrivateLabelAsyncTask(final BaseActivity activity) {
		this.activity = new WeakReference<BaseActivity>(activity);
	}

    public BaseActivity getActivity() {
        return activity.get();
    }

    public void setActivity(final BaseActivity activity) {
        this.activity = new WeakReference<BaseActivity>(activity);
    }

    @Override
	protected void onPreExecute() {
		if (activity.get() != null && showProgressDialog) {
			progressDialog = new ProgressDialog(activity.get());
			progressDialog.setMessage("Downloading your custom logos and icons. Please wait.");
	      	progressDialog.setIndeterminate(false);
	      	progressDialog.setMax(100);
	      	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	       	progressDialog.show();
		}
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// The task returns true on every path, including when every download failed.
		final Boolean finished = true;
		
		if (activity != null && activity.get() != null) {
			final String activityName = activity.get().getLocalClassName();
			final String fileDir = activity.get().getFilesDir().getAbsolutePath();
			final Context ctx = activity.get().getApplicationContext();

			final PrivateLabelConstantsBO[] privateLabels = PrivateLabelConstantsBO.values();
			
			boolean overwrite = false;
			if (params != null && params.length > 1) {
				if ("true".equalsIgnoreCase(params[1])) {
					overwrite = true;
				}
			}

			MobiWorkAndroidApplication appInstance = (MobiWorkAndroidApplication)activity.get().getApplication();
            String serverIp = appInstance.getServerIp();
            int privateLabelSize = privateLabels.length;
            int counter = 0;
			
			for (final PrivateLabelConstantsBO privateLabel : privateLabels) {
				final String fileName = privateLabel.getName();

				final File file = new File(fileDir + "/" + fileName);

				counter += 1;
				
				try {
					// A missing file is fetched; an existing one only when overwrite is set.
					if (!file.exists() || overwrite) {
						// The URL is the app's protocol, the server, "/img/privateLabel/",
						// params[0], then the label's name, which is also the saved file name.
						final String url = appInstance.getHttpProtocol() + serverIp + "/img/privateLabel/" + params[0] + "/" + fileName;
						
						final URL httpUrl = new URL(url);
						final HttpURLConnection connection = (HttpURLConnection) httpUrl.openConnection();
						connection.setDoInput(true);
						connection.setInstanceFollowRedirects(true);
						connection.setReadTimeout(90000);
						connection.setConnectTimeout(60000);

                        InputStream inputStream = null;
                        FileOutputStream os = null;
                        try {
                            connection.connect();
                            inputStream = connection.getInputStream();
                            // The decoded image is re-encoded as PNG at quality 100 before saving,
                            // so the file holds PNG bytes whatever format the server sent; a
                            // stream that does not decode gives null and fails at compress, which
                            // the catch logs.
                            final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                            os = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
                            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            os.write(outputStream.toByteArray());
                        } finally {
                            if (os != null) {
                                os.close();
                            }

                            if (inputStream != null) {
                                inputStream.close();
                            }

                            connection.disconnect();
                        }
					}
				} catch (Throwable t) {
                    // Each label has its own try, so a failed download is logged and the loop
                    // moves on to the next label, still publishing progress.
                    String error = "Throwable in doInBackground() for activity " + activityName;
                    logService.error(LOG_TAG, error, t);
				}
				
				// Progress is the share of labels handled so far, truncated by the int cast: with
				// 3 labels it goes 33, 66, 100.
				int percentComplete = (int) ((counter / (float)privateLabelSize) * 100);
		       	publishProgress(percentComplete);
			}
		} else {
            String error = "Activity does not exist ";
            logService.error(LOG_TAG, error);
		}
		
		return finished;
	}
	
	@Override
    public void onProgressUpdate(Integer... progress) {
		if (progressDialog != null) {
			progressDialog.setProgress(progress[0]);
       	}
    }
	 
   @Override
    protected void onPostExecute(Boolean result) {
	   if (result != null) {
		   if (activity != null && activity.get() != null) {
			   final BaseActivity entryActivity = activity.get();
			   
			   // The dialog is dismissed and the fields refreshed only while the activity is alive
			   // and not finishing; a throw from dismiss is logged so the refresh still runs.
			   if (entryActivity != null && !entryActivity.isFinishing())  {
				   if (progressDialog != null && progressDialog.isShowing()) {
					   try {
						   progressDialog.dismiss();
					   } catch (Throwable t) {
						   Log.e("MobiDebug", "Error in dismissing progress dialog", t);
					   }
				   }

                   entryActivity.updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
			   }
		   }
	   }
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }
}
