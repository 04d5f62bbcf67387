/*
 * Shows one document attached to a work order, task, customer, installed product or product, and
 * lets the user view, stream or delete it. createUI reads the parcelled entities from the intent
 * extras and then sends an API-token query. updateFields handles that result: it stores the server
 * address, binds the views and builds the action menu, so every URL built by getUrl depends on
 * that result having arrived first. Images load inline, audio streams through
 * StreamingMediaPlayer, and other files go to outside apps through VIEW intents or are downloaded
 * to external storage and opened in a PDF reader.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.ServerData;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.widget.media.StreamingMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers as a MediaPlayer error listener only through onError below; all view fields stay null
 * until the token result reaches updateFields.
 */
public class ImageViewActivity extends BaseActivity implements MediaPlayer.OnErrorListener {
	private static final String LOG_TAG = ImageViewActivity.class.getName();
	private ParcelableDocument document = null;
	private String apiToken;
	/**
	 * Stays null until updateFields receives the server data; getUrl prefixes it, so document URLs
	 * are only meaningful after that point.
	 */
	private String serverIp = null;
	private DrawableManager drawableManager = new DrawableManager();
	private Bitmap bitmap;
	private TextView nameView = null;
	private TextView commentView = null;
	private ImageView imgView = null;
	private LinearLayout audioView = null;
	private ParcelableWorkOrder workOrder = null;
	private ParcelableCustomer customer = null;
	private ParcelableGenericEntity genericEntity = null;
	private ParcelableInstalledProduct installedProduct = null;
	private ParcelableProduct product = null;
	private ParcelableTask task = null;
	private TextView errorView = null;
	private TextView audioText = null;
	private ImageView audioPlay = null;
	/**
	 * Request code passed to startActivityForResult when the downloaded PDF is handed to the
	 * reader app.
	 */
	private static final int OPEN_XODO_FILE = 1956;
	MediaPlayer player = null;
	private SeekBar audioStreamingProgressBar;
	/**
	 * Current streamer; startStreaming replaces it and onStop releases and nulls it.
	 */
	private StreamingMediaPlayer audioStreamer;

	@Override
	protected void createUI() {
		layoutId = R.layout.doc_img_view;
		setContentView(layoutId);
		// Every extra is optional; whichever owner entities are present decide later which delete
		// query and which menu items apply.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("document")) {
				document = (ParcelableDocument) extras.getParcelable("document");

			}
			if (extras.containsKey("workOrder")) {
				workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
				// Only a work order changes the title, which is built from the short work-order
				// label, its display number, a colon and the view title.
				title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":" + getResources().getString(R.string.doc_view_title);
			}
			if (extras.containsKey("task")) {
				task = (ParcelableTask) extras.getParcelable("task");
			}
			if (extras.containsKey("customer")) {
				customer = (ParcelableCustomer) extras.getParcelable("customer");
			}
			if (extras.containsKey("genericEntity")) {
				genericEntity = (ParcelableGenericEntity) extras.getParcelable("genericEntity");
			}
			if (extras.containsKey("installedProduct")) {
				installedProduct = (ParcelableInstalledProduct) extras.getParcelable("installedProduct");
			}
			if (extras.containsKey("product")) {
				product = (ParcelableProduct) extras.getParcelable("product");
			}

		}

		// Sent after all extras are read, because the result handler reads document and the owner
		// fields to fill the views and the menu.
		getApiToken();
	}

	/**
	 * Picks the delete query from the first owner present, in the order work order, task,
	 * customer, installed product, product. The last two share one entity query that is told apart
	 * by entityTypeId.
	 */
	private void deleteDocument() {
		BaseQueryRequestDTO mainQueryRequestDTO = null;
		if (workOrder != null) {
			mainQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_WORKORDER_DOCUMENT);
			mainQueryRequestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
		} else if (task != null) {
			mainQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_TASK_DOCUMENT);
			mainQueryRequestDTO.addAttribute("taskId", task.getTaskId());
		} else if (customer != null) {
			mainQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_CUSTOMER_DOCUMENT);
			mainQueryRequestDTO.addAttribute("customerId", customer.getCustomerId());
		} else if (this.installedProduct != null) {
			mainQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ENTITY_DOCUMENT);
			mainQueryRequestDTO.addAttribute("entityTypeId", Integer.valueOf(EntityType.INSTALLED_PRODUCT.getId()));
			mainQueryRequestDTO.addAttribute("entityId", installedProduct.getInstalledProductId());
		} else if (this.product != null) {
			mainQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ENTITY_DOCUMENT);
			mainQueryRequestDTO.addAttribute("entityTypeId", Integer.valueOf(EntityType.PRODUCT.getId()));
			mainQueryRequestDTO.addAttribute("entityId", product.getProductId());
		}

		// Nothing is sent when no owner matched or no document was passed in.
		if (mainQueryRequestDTO != null && document != null) {
			mainQueryRequestDTO.addAttribute("document", document);
			BaseAsyncTask asyncTask = new BaseAsyncTask(this);
			asyncTask.execute(mainQueryRequestDTO);

		}

	}

	protected void getApiToken() {
		BaseQueryRequestDTO mainQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_API_TOKEN);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(mainQueryRequestDTO);
	}

	/**
	 * Dispatches on the query type of a finished async query: delete results leave the screen, and
	 * the token result builds the whole view.
	 */
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if ((queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_WORKORDER_DOCUMENT) || (queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_TASK_DOCUMENT) || (queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_CUSTOMER_DOCUMENT)
				|| (queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_ENTITY_DOCUMENT)) {
			// After a delete, work-order and task documents return to a fresh document list for
			// that owner.
			Intent myIntent = new Intent(this, DocumentListActivity.class);

			if (workOrder != null) {
				myIntent.putExtra("workOrder", workOrder);
				startActivity(myIntent);
			} else if (task != null) {
				myIntent.putExtra("task", task);
				startActivity(myIntent);
			} else {
				// Customer and entity documents just close this screen.
				finish();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_API_TOKEN) {
			// Assumes the token result is an ObjectQueryResultsDTO that wraps a ServerData.
			ServerData sData = (ServerData) ((ObjectQueryResultsDTO) queryResult).getObj();
			apiToken = sData.getApiToken();
			serverIp = sData.getServerIp();
			nameView = (TextView) findViewById(R.id.doc_img_view_name);
			commentView = (TextView) findViewById(R.id.doc_img_view_comment);
			imgView = (ImageView) findViewById(R.id.doc_img_view_img);
			Display display = getWindowManager().getDefaultDisplay();
			@SuppressWarnings("deprecation")
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, display.getHeight());
			imgView.setLayoutParams(params);
			errorView = (TextView) findViewById(R.id.doc_img_view_error);
			audioView = (LinearLayout) findViewById(R.id.doc_img_audio_view);
			audioText = (TextView) findViewById(R.id.doc_img_audio_text);
			audioPlay = (ImageView) findViewById(R.id.doc_img_audio_play);
			audioStreamingProgressBar = (SeekBar) findViewById(R.id.doc_img_audio_progress_bar);
			ImageView imageView = (ImageView) findViewById(R.id.imgView);
			// Disabled here; the play button is handed to the StreamingMediaPlayer once
			// startStreaming runs.
			audioPlay.setEnabled(false);

			audioPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					playAudio();
				}
			});

			if (document != null) {
				nameView.setText(document.getName());
				commentView.setText(document.getNote());
			}
			this.queryResult = queryResult;
			// Built only now, because serverIp was set just above.
			String imageUrl = getUrl();

			// if image
			if (document.getDocumentType() == 1) {
				imgView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				Toast.makeText(ImageViewActivity.this, getResources().getString(R.string.fetch_image_wait), Toast.LENGTH_SHORT).show();
				// Loads the image off the UI thread and passes no_image as the fallback drawable.
				drawableManager.fetchDrawableOnThread(imageUrl, imgView, 500, getResources().getDrawable(R.drawable.no_image));
			}

			// The second image view acts as an open button. Type 5 streams audio into the audio
			// panel, and any other type hides the inline views and opens the document externally.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (document.getDocumentType() == 5) {
						startStreaming();
						audioView.setVisibility(View.VISIBLE);
					} else {
						audioView.setVisibility(View.GONE);
						imgView.setVisibility(View.GONE);

						showWeb();
					}

				}
			});
			createActionMenu();
		}

	}

	public void createActionMenu() {
		// Three slots are filled in order. A type-2 document on a work order with delete access
		// gets info at 0 and delete at 1, while a type-1 document gets delete at 0.
		actionMenuItems = new ActionMenuItem[3];

		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		int totalIndex = 0;
		// audio and image documents get no info item
		if (document.getDocumentType() == 5 || document.getDocumentType() == 1) {
			totalIndex = 0;
		} else {
			actionMenuItems[0] = new ActionMenuItem(getDrawableId("info", R.drawable.info), PrivateLabelConstantsBO.INFO.getName(), R.string.icon_text_view, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPdf();
				}
			});
			totalIndex = 1;
		}

		// Delete is offered only for work-order or customer documents with the matching
		// permission, although deleteDocument can build queries for more owners.
		if ((workOrder != null && app.hasAccessTo(ActionTypeBO.DELETE_WORKORDER_DOCUMENT)) || (customer != null && app.hasAccessTo(ActionTypeBO.DELETE_CUSTOMER_DOCUMENT))) {
			actionMenuItems[totalIndex] = new ActionMenuItem(getDrawableId("delete", R.drawable.delete), PrivateLabelConstantsBO.DELETE.getName(), R.string.icon_text_delete, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteDocument();
				}
			});
		}
		// Called after the array is filled so the base class sees these items.
		super.createActionMenu();
	}

	/**
	 * Only the last path segment is encoded, and the directory part is kept as is. For "/docs/a
	 * b.pdf", pos is 5, so "/docs/" is kept and "a b.pdf" is encoded. A path with no slash gives
	 * pos -1, so the whole path is encoded.
	 */
	public String getUrl() {

		String imageUrl = document.getPath();
		int pos = imageUrl.lastIndexOf("/");
		int strPos = pos + 1;
		String startUrlPart = imageUrl.substring(0, strPos);
		String endUrlPart = StringUtil.urlEncode(imageUrl.substring(strPos));
		String url = startUrlPart + endUrlPart;
		return "https://" + serverIp + url;
	}

	/**
	 * Applies the same last-segment split as getUrl but drops the directory part.
	 */
	public String getName() {
		String name = document.getPath();
		name = name.substring(name.lastIndexOf("/") + 1);
		return StringUtil.urlEncode(name);
	}

	public void startStreaming() {
		String media_url = getUrl();

		// Any earlier streamer is cleared first so that two streams never play at once.
		if (audioStreamer != null) {
			audioStreamer.clear();
		}
		audioStreamer = new StreamingMediaPlayer(this, audioText, audioPlay, audioStreamingProgressBar);
		try {
			audioStreamer.startStreaming(media_url);
		} catch (IOException e) {
			// A failed start is only logged; the play button keeps whatever state the streamer
			// left it in.
			logService.error(LOG_TAG, "error in streaming", e);

		}
	}

	/**
	 * Toggles the current stream between playing and paused and swaps the button icon to match.
	 */
	public void playAudio() {

		try {
			if (audioStreamer.getMediaPlayer().isPlaying()) {
				audioStreamer.getMediaPlayer().pause();
				audioPlay.setImageResource(R.drawable.start);

			} else {

				audioStreamer.getMediaPlayer().start();
				// Set on every start, replacing the earlier listener; on completion the icon
				// resets and the progress updater runs once more to show the final position.
				audioStreamer.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						audioPlay.setImageResource(R.drawable.start);
						audioStreamer.startPlayProgressUpdater();
					}
				});
				audioStreamer.startPlayProgressUpdater();
				audioPlay.setImageResource(R.drawable.stop);

			}
		} catch (Exception e) {
			// any failures
			errorView.setText("Failed to play the auido");
			errorView.setVisibility(View.VISIBLE);
		}

	}

	public void openInXodo() {

		try {
			// The timestamp gives each download a fresh file name. The reader is launched later in
			// onPostExecute, which has its own not-found handler.
			getPdfFileContent(document.getName() + System.currentTimeMillis() + ".pdf");
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(ImageViewActivity.this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
			showPdf();
		}
	}

	/**
	 * Opens the document through a web viewer page that takes the document URL as a query
	 * parameter, and falls back to showWeb when no app can handle the VIEW intent.
	 */
	public void showPdf() {

		try {
			String imageUrl = getUrl();

			String xodoDoc = null;
			try {
				// The whole URL is encoded so its own slashes, ampersands and question marks stay
				// inside the single url parameter.
				String encodeUrl = URLEncoder.encode(imageUrl, "UTF-8");
				xodoDoc = ("http://docs.google.com/viewer?url=" + encodeUrl + "&embedded=true");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Uri pdfUri = Uri.parse(xodoDoc);

			Intent viewIntent = new Intent("android.intent.action.VIEW", pdfUri);
			startActivity(viewIntent);

		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(ImageViewActivity.this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
			showWeb();

		}

	}

	/**
	 * Documents of the URL type carry a complete link in their path, which is opened directly;
	 * every other type opens the server URL from getUrl.
	 */
	public void showWeb() {

		String imageUrl = getUrl();

		Uri imageUri;

		if (document.getDocumentType() == ParcelableDocument.getDocumentTypeUrl()) {
			Log.e("imageUrl", String.valueOf(Uri.parse(document.getPath())));
			imageUri = Uri.parse(document.getPath());
		} else {
			Log.e("imageUrl", imageUrl);
			imageUri = Uri.parse(imageUrl);
		}

		try {
			Intent viewIntent = new Intent("android.intent.action.VIEW", imageUri);
			startActivity(viewIntent);

		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(ImageViewActivity.this, "No Application Available to View Document", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Releasing the stream on stop keeps audio from playing while the screen is hidden;
		// startStreaming builds a new one when needed.
		if (audioStreamer != null) {
			audioStreamer.clear();
			audioStreamer = null;
		}

	}

	@Override
	public boolean onError(MediaPlayer what, int arg1, int arg2) {
		logService.error(LOG_TAG, "mediaPlayer error");
		// Returning false reports the error as unhandled, so MediaPlayer goes on to call its
		// completion listener.
		return false;
	}

	/**
	 * Downloads the document on a background thread to a file named filename at the root of
	 * external storage. On the UI thread it then asks one reader package to open the file as a
	 * PDF.
	 */
	public void getPdfFileContent(final String filename) {

		AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... filename) {

				try {

					Log.e("MobiDebug", "In pdf file creation ");
					String fileLoc = filename[0];
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileLoc);
					// Removes a stale copy so the download always starts with an empty file.
					if (file.exists()) {
						file.delete();
					}
					String url = getUrl();
					Log.e("MobiDebug", "Getting the file content for " + getUrl());
					URL getUrl = new URL(url);
					HttpURLConnection urlConnection = (HttpURLConnection) getUrl.openConnection();
					urlConnection.setDoInput(true);
					urlConnection.connect();
					InputStream is = urlConnection.getInputStream();
					FileOutputStream fos = null;

					try {
						// The bytes are written to external storage under the given name, where the
						// reader app can open them.
						fos = new FileOutputStream(file);

						byte[] buff = new byte[1024];
						int len;

						// Copies in 1024-byte chunks until read returns -1 at the end of the
						// stream.
						while ((len = is.read(buff)) != -1) {
							fos.write(buff, 0, len);
						}

						urlConnection.disconnect();
						Log.e("MobiDebug", "creating the file " + fileLoc);
						// The finally block still runs after this return and closes both streams.
						return fileLoc;
					} finally {
						if (fos != null)
							fos.close();
						is.close();
						urlConnection.disconnect();
					}
				} catch (Exception e) {
					// Any download or write failure is logged and leads to the null return, so
					// onPostExecute does nothing.
					Log.e("MobiDebug", filename[0], e);
				}
				return null;
			}

			// Runs on the UI thread, where starting an activity is allowed.
			protected void onPostExecute(String fileLoc) {

				if (fileLoc != null) {
					Log.e("MobiDebug", "in onPostExecute() for pdf document " + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileLoc);
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileLoc);
					if (file.exists()) {
						Intent intent = null;

						try {
							intent = new Intent();
							// Tying the intent to one package makes startActivityForResult throw
							// ActivityNotFoundException when that app is absent, and the catch
							// then falls back to showPdf.
							intent.setPackage("com.xodo.pdf.reader");
							Uri uri = Uri.fromFile(file);

							// The grant flags let the receiving app read and write the file behind
							// the URI.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Log.e("MobiDebug", "url for pdf document " + file.getAbsolutePath() + "/" + file.getName());
							intent.setDataAndType(uri, "application/pdf");

							startActivityForResult(intent, OPEN_XODO_FILE);

						} catch (ActivityNotFoundException e1) {
							Log.e("MobiDebug", " error in xodo opening pdf document " + file.getAbsolutePath() + "/" + file.getName());
							showPdf();
						}
					}
				}

			};

		};
		asyncTask.execute(filename);
	}

}
