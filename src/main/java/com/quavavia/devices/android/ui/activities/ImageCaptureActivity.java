package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.util.Base64;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Takes a photo with the camera app (captureType 1) or picks one from the gallery (captureType 2,
 * not offered with doNotAllowFromGallery), shows it and uploads it as a JPEG:
 * <ul>
 * <li>for a form field ("formFieldId") as a form image; the result carries IMAGE_RESULT (image
 * id, or the offline sync id), IMAGE_PATH (server path) and IMAGE_LOCAL_PATH (a copy on the
 * device);</li>
 * <li>with "entityImage" as the picture of the installed product or product;</li>
 * <li>otherwise as a document of the work order, task, customer, sales order, or of the sales
 * return, generic entity, installed product, product, project, expense or entity passed.</li>
 * </ul>
 * The screen closes with RESULT_OK once the upload is answered.
 */
public class ImageCaptureActivity extends BaseActivity {

	private static final int CAMERA_REQUEST = 1;
	private static final int GALLERY_REQUEST = 2;
	private static final int DOC_SAVE_DIALOG_ID = 8;
	private static final int MAX_SIDE = 1024;

	private Bundle extras;
	private Uri cameraUri;
	private Bitmap bitmap;
	private byte[] jpeg;
	private ImageView imgView;

	@Override
	protected void createUI() {
		layoutId = R.layout.image_capture;
		setContentView(layoutId);
		title = getResources().getString(R.string.image_capture_title);
		extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		findViewById(R.id.image_cap_surface).setVisibility(View.GONE);
		imgView = (ImageView) findViewById(R.id.image_cap_image);
		boolean galleryAllowed = !extras.getBoolean("doNotAllowFromGallery", false);
		footerItems = new FooterItem[3];
		footerItems[0] = new FooterItem(getDrawableId("start_selector", R.drawable.start_selector), R.string.icon_text_capture,
				new View.OnClickListener() {
					public void onClick(View v) {
						takePicture();
					}
				});
		if (galleryAllowed) {
			footerItems[1] = new FooterItem(getDrawableId("doc_image_over", R.drawable.gallery), R.string.icon_text_add_image_from_gallery,
					new View.OnClickListener() {
						public void onClick(View v) {
							pickPicture();
						}
					});
		}
		footerItems[2] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save,
				new View.OnClickListener() {
					public void onClick(View v) {
						save();
					}
				});
		createFooter();
		createActionMenuWithFooterItems();
		int captureType = extras.getInt("captureType", 0);
		if (captureType == 1) {
			takePicture();
		} else if (captureType == 2 && galleryAllowed) {
			pickPicture();
		}
	}

	private void takePicture() {
		cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, CAMERA_REQUEST);
	}

	private void deleteCameraRow() {
		if (cameraUri != null) {
			getContentResolver().delete(cameraUri, null, null);
			cameraUri = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraUri", cameraUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cameraUri = savedInstanceState.getParcelable("cameraUri");
	}

	private void pickPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, GALLERY_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || (requestCode != CAMERA_REQUEST && requestCode != GALLERY_REQUEST)) {
			if (requestCode == CAMERA_REQUEST) {
				deleteCameraRow();
			}
			return;
		}
		Uri uri = requestCode == CAMERA_REQUEST ? cameraUri : (data != null ? data.getData() : null);
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, read);
				}
			} finally {
				in.close();
			}
			byte[] raw = bytes.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(raw, 0, raw.length, options);
			int sample = 1;
			while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length, options);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
			jpeg = out.toByteArray();
			imgView.setImageBitmap(bitmap);
			imgView.setVisibility(View.VISIBLE);
		} catch (Throwable t) {
			logService.error(ImageCaptureActivity.class.getName(), "failed to read the picture", t);
			if (requestCode == CAMERA_REQUEST) {
				deleteCameraRow();
			}
			showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.icon_text_add_image));
		}
	}

	private void save() {
		if (jpeg == null) {
			showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.icon_text_add_image));
		} else if (extras.containsKey("formFieldId")) {
			String name = extras.getString("name");
			upload(name != null ? name : "image", "");
		} else {
			showDialog(DOC_SAVE_DIALOG_ID);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != DOC_SAVE_DIALOG_ID) {
			return super.onCreateDialog(id);
		}
		final Dialog dialog = new Dialog(this, R.style.searchDlgTheme);
		dialog.setContentView(R.layout.doc_save_dialog);
		final EditText nameText = (EditText) dialog.findViewById(R.id.doc_save_name);
		final EditText commentText = (EditText) dialog.findViewById(R.id.doc_save_comment);
		((Button) dialog.findViewById(R.id.doc_save_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameText.getText().toString();
				String comment = commentText.getText().toString();
				dialog.dismiss();
				upload(name.length() > 0 ? name : "image", comment.length() > 0 ? comment : "image captured from device");
			}
		});
		((Button) dialog.findViewById(R.id.doc_save_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	private void upload(String name, String note) {
		ParcelableDocument doc = new ParcelableDocument();
		doc.setDocumentContent(Base64.encodeBytes(jpeg));
		doc.setDocumentType(1);
		doc.setExtension("jpg");
		doc.setName(name);
		doc.setNote(note);
		doc.setVisibleByCustomer(false);
		ParcelableWorkOrder workOrder = extras.getParcelable("workOrder");
		if (workOrder != null) {
			doc.setServiceConnection(workOrder.isServiceConnectionWorkOrder());
		}
		BaseQueryRequestDTO request;
		Parcelable installedProduct = extras.getParcelable("installedProduct");
		Parcelable product = extras.getParcelable("product");
		if (extras.containsKey("formFieldId")) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_FORM_IMAGE);
			doc.setFormFieldId(extras.getLong("formFieldId"));
			request.addAttribute("formId", Long.valueOf(extras.getLong("formId", 0)));
		} else if (extras.getBoolean("entityImage", false) && (installedProduct != null || product != null)) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY_IMAGE);
			if (installedProduct != null) {
				doc.setEntityId(((ParcelableInstalledProduct) installedProduct).getInstalledProductId());
				doc.setEntityTypeId(EntityType.INSTALLED_PRODUCT.getId());
			} else {
				doc.setEntityId(((ParcelableProduct) product).getProductId());
				doc.setEntityTypeId(EntityType.PRODUCT.getId());
			}
		} else if (workOrder != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WORKORDER_DOCUMENT);
			request.addAttribute("workOrderId", workOrder.getWorkOrderId());
		} else if (extras.containsKey("task")) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_TASK_DOCUMENT);
			request.addAttribute("taskId", ((ParcelableTask) extras.getParcelable("task")).getTaskId());
		} else if (extras.containsKey("customer")) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_DOCUMENT);
			request.addAttribute("customerId", ((ParcelableCustomer) extras.getParcelable("customer")).getCustomerId());
		} else if (extras.containsKey("salesOrder")) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALESORDER_DOCUMENT);
			request.addAttribute("salesOrderId", ((ParcelableSalesOrder) extras.getParcelable("salesOrder")).getSalesOrderId());
		} else {
			long entityId;
			int entityTypeId;
			if (extras.containsKey("salesReturn")) {
				entityId = ((ParcelableSalesReturn) extras.getParcelable("salesReturn")).getSalesOrderReturnId();
				entityTypeId = EntityType.SALES_ORDER_RETURN.getId();
			} else if (extras.containsKey("genericEntity")) {
				entityId = ((ParcelableGenericEntity) extras.getParcelable("genericEntity")).getGenericEntityId();
				entityTypeId = EntityType.GENERIC_ENTITY.getId();
			} else if (installedProduct != null) {
				entityId = ((ParcelableInstalledProduct) installedProduct).getInstalledProductId();
				entityTypeId = EntityType.INSTALLED_PRODUCT.getId();
			} else if (product != null) {
				entityId = ((ParcelableProduct) product).getProductId();
				entityTypeId = EntityType.PRODUCT.getId();
			} else if (extras.containsKey("project")) {
				entityId = ((ParcelableProject) extras.getParcelable("project")).getProjectId();
				entityTypeId = EntityType.PROJECT.getId();
			} else if (extras.containsKey("expense")) {
				entityId = ((ParcelableExpense) extras.getParcelable("expense")).getExpenseId();
				entityTypeId = EntityType.EXPENSE.getId();
			} else if (extras.containsKey("entity")) {
				entityId = ((ParcelableBaseEntity) extras.getParcelable("entity")).getEntityId();
				entityTypeId = extras.getInt("entityTypeId");
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.icon_text_add_image));
				return;
			}
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY_DOCUMENT);
			request.addAttribute("entityId", Long.valueOf(entityId));
			request.addAttribute("entityTypeId", Integer.valueOf(entityTypeId));
		}
		request.addAttribute("document", doc);
		new BaseAsyncTask(this).execute(request);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		QueryTypeEnum type = results.getQueryType();
		if (type == QueryTypeEnum.QUERY_NONE) {
			return;
		}
		if (results.getStatus() != QueryResultStatusType.STATUS_SUCCESS) {
			showError(results);
			return;
		}
		Intent result = new Intent();
		if (type == QueryTypeEnum.QUERY_ADD_FORM_IMAGE) {
			ParcelableDocument doc = (ParcelableDocument) ((ObjectQueryResultsDTO) results).getObj();
			String imageId = "0";
			String path = "";
			if (doc != null) {
				imageId = results.isFromSync() ? doc.getUniqueId() : "" + doc.getDocumentId();
				path = doc.getPath() != null ? doc.getPath() : "";
			}
			result.putExtra("IMAGE_RESULT", imageId);
			result.putExtra("IMAGE_PATH", path);
			result.putExtra("IMAGE_LOCAL_PATH", saveLocally());
		} else if (type == QueryTypeEnum.QUERY_ADD_WORKORDER_DOCUMENT) {
			Toast.makeText(this, getResources().getString(R.string.workOrder_image_added), Toast.LENGTH_SHORT).show();
		} else if (type == QueryTypeEnum.QUERY_ADD_TASK_DOCUMENT) {
			Toast.makeText(this, getResources().getString(R.string.task_image_added), Toast.LENGTH_SHORT).show();
		}
		setResult(RESULT_OK, result);
		finish();
	}

	/** Keeps a copy of the picture in the app's files, for the form to show while offline. */
	private String saveLocally() {
		try {
			File file = new File(getFilesDir(), "image_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(jpeg);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Throwable t) {
			logService.error(ImageCaptureActivity.class.getName(), "failed to keep the picture", t);
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		if (bitmap != null) {
			imgView.setImageBitmap(null);
			bitmap.recycle();
		}
		super.onDestroy();
	}
}
