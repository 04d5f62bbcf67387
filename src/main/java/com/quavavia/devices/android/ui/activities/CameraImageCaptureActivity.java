/*
 * Captures a still photo from the device camera and uploads it as a JPEG document attached to
 * either a work order or a task. createUI reads the target from the intent extras, and
 * updateFields either builds the preview screen with capture, cancel and save footer buttons or,
 * for an add-document result type, shows a toast and finishes. The surface callbacks own the
 * camera: surfaceCreated opens it, surfaceChanged picks a preview size and starts the preview, and
 * surfaceDestroyed releases it. A capture ends in onPictureTaken, which stores a Base64 JPEG in
 * imgContent, and the save dialog then hands it to sendImageToServer. An orientation listener
 * keeps the last rounded device angle so captureImage can set the picture rotation.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.util.Base64;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraImageCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PictureCallback {

	private static final int DOC_SAVE_DIALOG_ID = 8;
	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = CameraImageCaptureActivity.class
			.getName();
	public boolean audioCaptured = false;
	private File sampleFile = null;
	private MediaRecorder recorder;
	private ParcelableWorkOrder workOrder = null;
	private ParcelableTask task = null;
	private TextView audioTextView;
	/**
	 * Base64 text of the half-size JPEG from the last onPictureTaken call; it stays null until a
	 * picture is taken, and sendImageToServer sends whatever it holds.
	 */
	private String imgContent = null;
	private ImageView imgView = null;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private Camera camera;
	/**
	 * Set true once startPreview has attached the preview display and cleared by cancelImage and
	 * surfaceDestroyed, so startPreview knows whether it must call stopPreview first.
	 */
	private boolean previewRunning;
	private Bitmap bitmap = null;
	private MyOrientationEventListener orientationListener;
	/**
	 * Last device angle rounded to 0, 90, 180 or 270 by the orientation listener; while it is
	 * still ORIENTATION_UNKNOWN, captureImage uses rotation 0.
	 */
	private int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;

	@Override
	protected void createUI() {

		layoutId = com.quavavia.devices.android.R.layout.image_capture;
		setContentView(layoutId);
		// updateFields runs with the inherited queryResult, and its non-document branch is where
		// the surface callback that opens the camera gets registered.
		updateFields(queryResult);
		// The recorder is released again in onDestroy.
		recorder = new MediaRecorder();
		Bundle params = getIntent().getExtras();
		if (params != null) {
			if (params.containsKey("workOrder")) {
				workOrder = (ParcelableWorkOrder) params.getParcelable("workOrder");
			}
			if (params.containsKey("task")) {
				task = (ParcelableTask) params.getParcelable("task");
			}
		}
		// Enabled here and again in onResume; onPause disables it so no readings arrive while the
		// activity is in the background.
		orientationListener = new MyOrientationEventListener(
				CameraImageCaptureActivity.this);
		orientationListener.enable();
	}

	/**
	 * Wraps imgContent in a jpg document and attaches it to the work order if one was passed,
	 * otherwise to the task; with neither extra present no request is built and nothing is sent.
	 */
	private void sendImageToServer(String name, String comment) {
		ParcelableDocument doc = new ParcelableDocument();
		doc.setDocumentContent(imgContent);
		doc.setDocumentType(1);
		doc.setExtension("jpg");
		doc.setName(name);
		doc.setNote(comment);
		doc.setVisibleByCustomer(false);
		BaseQueryRequestDTO requestDTO = null;
		if (workOrder != null) {
			requestDTO = new BaseQueryRequestDTO(
					QueryTypeEnum.QUERY_ADD_WORKORDER_DOCUMENT);
			requestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
		} else if (task != null) {
			requestDTO = new BaseQueryRequestDTO(
					QueryTypeEnum.QUERY_ADD_TASK_DOCUMENT);
			requestDTO.addAttribute("taskId", task.getTaskId());
		}
		if (requestDTO != null) {
			requestDTO.addAttribute("document", doc);
			// The request runs on a BaseAsyncTask that is given this activity.
			new BaseAsyncTask(this).execute(requestDTO);
		}

	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {

		// An add-document query type shows the matching confirmation and closes the activity; any
		// other type builds the capture screen.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_WORKORDER_DOCUMENT) {
			Toast.makeText(getBaseContext(),
					getResources().getString(R.string.workOrder_image_added),
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_TASK_DOCUMENT) {
			Toast.makeText(getBaseContext(),
					getResources().getString(R.string.task_image_added),
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			surfaceView = (SurfaceView) findViewById(R.id.image_cap_surface);
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			imgView = (ImageView) findViewById(R.id.image_cap_image);
			// Footer slots are 0 capture, 1 cancel and 2 save; every setVisibiltyForFooterIcon
			// call in this class uses these indexes.
			footerItems = new FooterItem[3];
			footerItems[0] = new FooterItem(getDrawableId("start_selector",
					R.drawable.start_selector), R.string.icon_text_capture,
					new View.OnClickListener() {
						public void onClick(View v) {
							captureImage();
						}
					});
			footerItems[1] = new FooterItem(getDrawableId("cancel_selector",
					R.drawable.cancel_selector), R.string.icon_text_cancel,
					new View.OnClickListener() {
						public void onClick(View v) {
							cancelImage();
						}
					});
			footerItems[2] = new FooterItem(getDrawableId("save_selector",
					R.drawable.save_selector), R.string.icon_text_save,
					new View.OnClickListener() {
						public void onClick(View v) {
							showDialog(DOC_SAVE_DIALOG_ID);
						}
					});
			createFooter();
			// Only capture is visible until a picture exists; onPictureTaken swaps to cancel and
			// save, and cancelImage swaps back.
			setVisibiltyForFooterIcon(1, View.GONE);
			setVisibiltyForFooterIcon(2, View.GONE);
		}

	}

	/**
	 * Returns from a captured still to live preview by hiding the image, restoring the capture
	 * button and reattaching the preview; an IllegalStateException is logged and gives false.
	 */
	public boolean cancelImage() {
		try {
			imgView.setVisibility(View.GONE);
			surfaceView.setVisibility(View.VISIBLE);
			setVisibiltyForFooterIcon(0, View.VISIBLE);
			setVisibiltyForFooterIcon(1, View.GONE);
			setVisibiltyForFooterIcon(2, View.GONE);
			if (camera != null) {
				camera.stopPreview();
				previewRunning = false;
				// startPreview resets parameters and reattaches the holder but does not call
				// camera.startPreview itself.
				startPreview(surfaceHolder, 0, 0);
			}
			return true;
		} catch (IllegalStateException e) {
			log.error(LOG_TAG, "Error in image capturing" + e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Sets the JPEG rotation from the last known orientation and asks the camera for a picture
	 * with this activity as the JPEG callback; returns false when no camera is open.
	 */
	public boolean captureImage() {
		try {
			int rotation = 0;
			if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
				// Rotate the picture by 180 degrees relative to the device orientation
				int tempOrientation = (orientation + 180);
				// Example: orientation 270 gives (270 + 180) % 360 = 90, and orientation 0 gives
				// 180.
				rotation = tempOrientation % 360;
			}

			if (camera == null) {
				return false;
			}
			Camera.Parameters params = camera.getParameters();
			params.setRotation(rotation); // rotate rotation degrees clock-wise

			camera.setParameters(params);
			// Only the JPEG callback is given, so the result arrives in onPictureTaken.
			camera.takePicture(null, null, this);
			return true;
		} catch (IllegalStateException e) {
			log.error(LOG_TAG, "Error in image capturing" + e.getMessage(), e);
			return false;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Android's managed dialogs call this once per id and then reuse the dialog, so the name
		// and comment fields keep their text between saves.
		if (id == DOC_SAVE_DIALOG_ID) {
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.doc_save_dialog);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			final Dialog saveDialog = dialog;
			final EditText nameText = (EditText) dialog
					.findViewById(R.id.doc_save_name);
			final EditText commentText = (EditText) dialog
					.findViewById(R.id.doc_save_comment);
			Button cancelButton = (Button) dialog
					.findViewById(R.id.doc_save_cancel);
			Button saveButton = (Button) dialog.findViewById(R.id.doc_save_save);
			saveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String name = nameText.getText().toString();
					String comment = commentText.getText().toString();
					// Blank fields fall back to fixed defaults, so the uploaded document always
					// has a name and a note.
					if (name == null || name.length() <= 0) {
						name = "image";
					}
					if (comment == null || comment.length() <= 0) {
						comment = "image captured from device";
					}
					sendImageToServer(name, comment);
					saveDialog.dismiss();
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					saveDialog.dismiss();
				}
			});
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open() returns null when the device has no back-facing camera, which is the case
		// reported by the toast below.
		camera = Camera.open();
		if (camera != null) {
			startPreview(holder, 0, 0);
		} else {
			Toast.makeText(getApplicationContext(), "Camera not available!",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Stops a running preview, writes orientation and rotation keys that match the current
	 * configuration, and attaches the holder as the preview display; an IOException releases the
	 * camera and leaves camera null, which the null checks in the other methods then skip.
	 */
	private void startPreview(SurfaceHolder holder, int orientation,
			int displayOrientationDegrees) {
		if (previewRunning)
			camera.stopPreview();
		Camera.Parameters p = camera.getParameters();

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			p.set("orientation", "portrait");
			p.set("rotation", 90);
		}
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			p.set("orientation", "landscape");
			p.set("rotation", 90);
		}

		try {
			camera.setParameters(p);
			camera.setPreviewDisplay(holder);
			previewRunning = true;
		} catch (IOException e) {
			log.error(LOG_TAG, e.getMessage());
			camera.release();
			camera = null;
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The preview actually starts here, after the supported size closest to the surface's
		// aspect ratio and the screen height has been applied.
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = getOptimalPreviewSize(
				parameters.getSupportedPreviewSizes(), (double) width / height);
		// A null size leaves the current preview size unchanged before the parameters are applied.
		if (size != null) {
			Size currentSize = parameters.getPreviewSize();
			if (!currentSize.equals(size)) {
				parameters.setPreviewSize(size.width, size.height);
			}
			log.debug(LOG_TAG, "Surface size is " + width + "w "+ height + "h");
			log.debug(LOG_TAG, "Optimal size is " + size.width + "w "+ size.height + "h");
			parameters.setPreviewSize(size.width, size.height);
		}
		camera.setParameters(parameters);
		camera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here lets surfaceCreated reopen the camera when the surface comes back.
		if (camera != null) {
			camera.stopPreview();
			previewRunning = false;
			camera.release();
			camera = null;
		}
	}

	/**
	 * Decodes the JPEG, keeps the full bitmap for display, encodes a half-size copy at quality 75
	 * as Base64 into imgContent, then swaps the footer to cancel and save.
	 */
	public void onPictureTaken(byte[] imgData, Camera camera) {
		// The previous bitmap is recycled and detached from the view before a new one is decoded.
		if (bitmap != null) {
			bitmap.recycle();
			imgView.setImageBitmap(null);
		}
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inPurgeable=true;
		bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length, options);
		//scale the image
		Bitmap scaledImage= Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/2, bitmap.getHeight()/2, true);
		ByteArrayOutputStream str = new ByteArrayOutputStream();
		scaledImage.compress(Bitmap.CompressFormat.JPEG, 75, str);
		imgContent = Base64.encodeBytes(str.toByteArray());
		imgView.setImageBitmap(bitmap);
		imgView.setVisibility(View.VISIBLE);
		surfaceView.setVisibility(View.GONE);
		setVisibiltyForFooterIcon(0, View.GONE);
		setVisibiltyForFooterIcon(1, View.VISIBLE);
		setVisibiltyForFooterIcon(2, View.VISIBLE);
		// The scaled copy is only needed for the encoded bytes, so it is recycled once compressed.
		scaledImage.recycle();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (orientationListener != null) {
			orientationListener.disable();
		}
		// The displayed bitmap is recycled and cleared from the view when the activity pauses.
		if (bitmap != null) {
			bitmap.recycle();
			imgView.setImageBitmap(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (orientationListener != null) {
			orientationListener.enable();
		}
	}

	@Override
	public void onDestroy() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}

	/** Determine the size of the preview image to display. */
	private Size getOptimalPreviewSize(List<Size> sizes, double target) {
		// Among sizes whose width/height ratio is within 0.05 of target, picks the one whose
		// height is closest to the shorter display side; if none match the ratio, the closest
		// height of any size wins. A null or empty list gives null, and ties keep the earlier size
		// because the comparison is strict.
		final double ASPECT_TOLERANCE = 0.05;
		if (sizes == null) {
			return null;
		}
		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		Display d = getWindowManager().getDefaultDisplay();
		// Example: an 800x480 display gives targetHeight 480.
		int targetHeight = Math.min(d.getHeight(), d.getWidth());
		if (targetHeight <= 0) {
			// Fall back to the screen height
			targetHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getHeight();
		}
		// Try to find an image size that matches target's aspect ratio
		// and size
		for (Size size : sizes) {
			double ratio = (double) size.width / size.height;
			// Example: for target 1.667, 640x480 (ratio 1.333) is skipped and 800x480 (ratio
			// 1.667) is kept with a height difference of 0.
			if (Math.abs(ratio - target) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
		// Cannot find one that matches the aspect ratio. Ignore the
		// requirement.
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * Writes each known reading, rounded, into the enclosing activity's orientation field.
	 */
	private class MyOrientationEventListener extends OrientationEventListener {
		public MyOrientationEventListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int newOrientation) {
			// We keep the last known orientation. So if the user first
			// orient
			// the camera then point the camera to floor or sky, we
			// still have
			// the correct orientation.
			if (newOrientation == ORIENTATION_UNKNOWN)
				return;
			orientation = roundOrientation(newOrientation);
		}
	}

	/**
	 * Rounds to the nearest multiple of 90 and wraps 360 to 0: 44 gives 0, 100 gives 90 and 330
	 * gives 0.
	 */
	public static int roundOrientation(int orientation) {
		return ((orientation + 45) / 90 * 90) % 360;
	}
}
