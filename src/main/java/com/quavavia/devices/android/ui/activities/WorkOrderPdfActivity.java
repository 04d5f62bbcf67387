/*
 * Shows a work order document from the url passed in the intent. When the fileType extra equals 1,
 * it downloads the file on a background task instead. The download has a progress dialog and is
 * then handed to an external PDF viewer. In every other case, including a missing fileType extra,
 * it loads the url in an in-app WebView. createUI reads the extras, starts the download when
 * needed and then calls updateFields, which wires the buttons in both modes and sets up the
 * WebView only in the non-download mode. The download task, the managed dialog id and
 * mProgressDialog work together: onPreExecute shows the dialog, onProgressUpdate moves it, and
 * onPostExecute dismisses it and opens or deletes the file.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class WorkOrderPdfActivity extends BaseActivity {

    /**
     * This id is the one passed to showDialog and dismissDialog and handled in onCreateDialog.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private String url;
	/**
	 * Set only in onCreateDialog, and read by the download task's progress callback.
	 */
	private ProgressDialog mProgressDialog;
	private ParcelableWorkOrder workOrder;
	private WebView webView;
	private ParcelableActionItem actionItem;
	private LogService log = AndroidLogFactory.getLogService();
	private boolean salesOrderFlowFlag = false;

	/**
	 * The default of 0 selects the WebView path.
	 */
	private int fileType = 0; 
	private static final int PDF_FILE_TYPE_MIMECONTENT = 1;

	private static final String LOG_TAG = WorkOrderPdfActivity.class.getName();

	private static final int NEW_CAPTURE_SIGNATURE = 56;
	private static final int SALES_ORDER_PAY = 57;
	private static final int SALES_ORDER_PRINT = 58;

	@Override
	protected void createUI() {

		layoutId = R.layout.invoice_pdf_view;
		setContentView(layoutId);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("workOrder")) {
				workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
				// The title is cleared only when a work order was passed in.
				title = "";
			}
			if (extras.containsKey("actionItem")) {
				actionItem = extras.getParcelable("actionItem");
			}
			if (extras.containsKey("url")) {
				this.url = extras.getString("url");
			}
			if (extras.containsKey("fileType")) {
				this.fileType = extras.getInt("fileType");
			}
		}
		
		// The download starts before updateFields, so the buttons are wired while the file is
		// still downloading.
		if (this.fileType == PDF_FILE_TYPE_MIMECONTENT) {
			startDownload();
		}
		
		updateFields(queryResult);

	}
	
	private void startDownload() {
		new DownloadFileAsync().execute(url);
	}
	
	/**
	 * onCreateDialog returns the progress dialog for the download id and null for any other id.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_DOWNLOAD_PROGRESS:
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("Downloading file..");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// Not cancelable, so the dialog stays until onPostExecute dismisses it, whether
				// the download succeeds or fails.
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				return mProgressDialog;
			default:
				return null;
		}
	}

	@Override
	public void updateFields(BaseQueryResultsDTO results) {

		boolean canViewPrice = true;
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) (getApplication());
		if (app.hasAccessTo(ActionTypeBO.CANNOT_VIEW_PRODUCT_PRICE)) {
			canViewPrice = false;
		}

		// button1 acts as cancel and button3 as next.
		Button cancelBtn = (Button) findViewById(R.id.button1);
		final Button nextBtn = (Button) findViewById(R.id.button3);
		cancelBtn.setText(getResources().getString(R.string.cancel));
		nextBtn.setText(getResources().getString(R.string.next));

        // The next button is hidden, but it still gets a listener that returns RESULT_OK with
        // refreshSalesOrder set to true.
        nextBtn.setVisibility(View.GONE);

		if (cancelBtn != null) {
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					// The action item goes back to the caller only if one came in with the intent.
					if (actionItem != null) {
						returnIntent.putExtra("actionItem", actionItem);
					}
					finish();
				}
			});
		}
		if (nextBtn != null) {
			nextBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					returnIntent.putExtra("refreshSalesOrder", true);
					finish();
				}
			});
		}
	
		
		if (this.fileType != PDF_FILE_TYPE_MIMECONTENT) {

			webView = (WebView) findViewById(R.id.invoice_web_view);
	        webView.setInitialScale(150);
	        webView.getSettings().setBuiltInZoomControls(true);

	        // The dialog opened here is closed in onPageFinished.
	        showProgressDialog();
	        webView.setWebViewClient(new WebViewClient() {

	        	@Override              
	        	public boolean shouldOverrideUrlLoading(WebView view, String url)  {
	        		view.loadUrl(url);                 
	        		return true;             
	        	}     

	        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        		// A load error shows both a short toast and an alert with the WebView's
	        		// description, whose OK button only dismisses it.
	        		Toast.makeText(WorkOrderPdfActivity.this, getResources().getString(R.string.sales_order_pdf_failed) + description, Toast.LENGTH_SHORT).show();
	        		AlertDialog alertDialog = new AlertDialog.Builder(WorkOrderPdfActivity.this).create();
	        		alertDialog.setTitle(getResources().getString(R.string.invoice_pdf_error));
	        		alertDialog.setMessage(description);
	        		alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {	public void onClick(DialogInterface dialog, int which) {
	        		}});
	        		alertDialog.show();         
	        	}
	        	public void onPageFinished(WebView view, String url) {
	        		closeProgressDialog();
	        	}
	        });

	        webView.loadUrl(this.url);
		}
	}

    /**
     * The task takes url strings, reports progress as percentage strings and returns null on
     * success or "failed" on any exception.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

    	@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... aurl) {
			int count;
			boolean failed = false;

			try {

				// Only the first url argument is used.
				URL url = new URL(aurl[0]);
				URLConnection conexion = url.openConnection();
				conexion.connect();

				// The content length reported by the server is the divisor for the progress
				// percentage.
				int lenghtOfFile = conexion.getContentLength();
				Log.e("MobiDebug","Lenght of file: " + lenghtOfFile);

				InputStream input = null;
				OutputStream output = null;
				try {

					input = new BufferedInputStream(conexion.getInputStream());
					// The file always has the same name in the app's external files directory, so
					// each download overwrites the last one.
					output = new FileOutputStream(new File(getExternalFilesDir(null), "myworkorderpdf.pdf"));

					byte data[] = new byte[1024];

					long total = 0;

					while ((count = input.read(data)) != -1) {
						total += count;
						// publishing the progress....
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
						output.write(data, 0, count);
					}

					output.flush();

				}
				catch (Exception e) {
					// A failure while streaming is recorded, and the streams are still closed
					// below.
					failed = true;
				}
				// Each stream is closed in its own try, so a failed close of the output doesn't
				// skip closing the input, and close errors don't mark the download failed.
				try {
					if (output != null) {
						output.close();
					}
				}
				catch (Exception e) {
				}
				try {
					if (input != null) {
						input.close();
					}
				}
				catch (Exception e) {
				}

			}
			catch (Exception e) {
				// This catches errors from the URL or the connection before streaming starts.
				failed = true;
			}

			return failed ? "failed" : null;

		}

		protected void onProgressUpdate(String... progress) {
			Log.e("MobiDebug",progress[0]);
			// AsyncTask runs this on the UI thread, so the dialog can be updated directly.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}


		@Override
		protected void onPostExecute(String unused) {

			// The dialog is dismissed before the result is checked, so it closes on both success
			// and failure.
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			File pdfFile = new File(getExternalFilesDir(null), "myworkorderpdf.pdf");
			if (unused != null) {
				// A failed download deletes any partial file, so a broken file is never handed to
				// a viewer.
				pdfFile.delete();
				Toast.makeText(WorkOrderPdfActivity.this, getResources().getString(R.string.sales_order_pdf_failed), Toast.LENGTH_SHORT).show();
				return;
			}
			if (pdfFile.exists()) {
				Uri path = Uri.fromFile(pdfFile);
				Log.e("MobiDebug","opening ile with pdf viewer");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The local file is passed to any activity that handles application/pdf.
				intent.setDataAndType(path, "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try {
					startActivity(intent);
				}
				catch (ActivityNotFoundException e) {
					// With no installed viewer that handles PDF, only a toast is shown and this
					// screen stays open.
					Toast.makeText(WorkOrderPdfActivity.this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

}
