/*
 * Renders a read-only view of filled forms as rows in a TableLayout, for the activities that
 * extend this class. generateFormAndFieldMaps walks workOrderForms, including sub forms nested in
 * FORM-type fields, and fills two lookup maps keyed by form id and by form field id.
 * createDefaultForm then adds a header row with the form's name and passes each filled field, with
 * the definition found in fieldMap, to createDefaultField. That method picks a row layout from the
 * field type and appends one or more rows. The maps must be built first: without them the header
 * is blank and every field is skipped.
 */
package com.quavavia.devices.android.ui.activities;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.dto.MobiFieldDTO;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.widget.media.BitmapResizer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for form-viewing activities. workOrderForms starts as null, and while it stays
 * null generateFormAndFieldMaps leaves both lookup maps empty, so nothing beyond the header is
 * drawn.
 */
public abstract class FormViewBaseActivity extends BaseActivity {

	/**
	 * Used only by the image branch, to report local image files that were found, missing or not
	 * decodable.
	 */
	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = FormViewBaseActivity.class.getName();

	protected static final int BACKTO_REQUEST_CODE = 1314;
	protected static final int BACKTO_REFRESH_CODE = 1315;

	protected static final int DEFAULT_INDENTATION = 10;
	
	/**
	 * The rendering methods take a TableLayout parameter with this same name, which shadows this
	 * field inside them, so rows go to whichever layout the caller passes.
	 */
	protected TableLayout customPropertiesTableLayout;

	// Forms used to build the form and field maps.
	protected List<ParcelableMobiForm> workOrderForms = null;
	
	//used to store drawables/images retrieved from URLs in an AsyncTasks.
	protected DrawableManager drawableManager = new DrawableManager();


	
	
	/**
	 * formMap is keyed by form id and fieldMap by form field id, and both are filled only through
	 * addFormAndFieldsToMap. On a duplicate key, the entry added last replaces the earlier one.
	 */
	protected Map<Long,ParcelableMobiForm> formMap = new HashMap<Long,ParcelableMobiForm>();
	protected  Map<Long,ParcelableMobiField> fieldMap = new  HashMap<Long,ParcelableMobiField>();
	/**
	 * Label and value weights sum to 1, matching the row weightSum, so a default row splits 30/70.
	 * Only the default branch of createDefaultField reads these two fields.
	 */
	protected float formFieldLabelWidth = 0.30f;
	protected float formFieldValueWidth = 0.7f;
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	
	
	
	/**
	 * Creates the form field id to field object and form id to form object
	 * maps.
	 */
	protected void generateFormAndFieldMaps() {

		// Clearing first makes each call a full rebuild, so forms removed from workOrderForms
		// leave no stale entries behind.
		formMap.clear();
		fieldMap.clear();

		// With a null list both maps stay empty, and createDefaultForm will then skip every filled
		// field.
		if(workOrderForms  != null){
			for (ParcelableMobiForm form : workOrderForms) {
				addFormAndFieldsToMap(form);
			}
		}
	}


		/**
		 * Recursively gets the fields and associated sub forms for a given form.
		 * Places form in the formMap and its fields in the fieldMap.
		 */
		protected void addFormAndFieldsToMap(ParcelableMobiForm form) {
			// The form is stored before its fields, and each sub form found below is stored by the
			// same recursive call. Sub forms are therefore reachable by id exactly like top-level
			// forms.
			formMap.put(form.getId(), form);

			// add fields to the fields map
			List<ParcelableMobiField> fields = form.getFieldList();
			ParcelableMobiField field;
			if (fields != null) {
				for (int i = 0; i < fields.size(); i++) {
					field = fields.get(i);
					// Every field goes into the map, including FORM-type fields and other types
					// that createDefaultField later draws nothing for.
					fieldMap.put(field.getFormFieldId(), field);

					// check for sub forms on this form field
					if (field.getFieldTypeId() == MobiFieldDTO.FORM) {
						// Only FORM-type fields are checked for a sub form, and a null sub form is
						// skipped rather than stopping the walk.
						ParcelableMobiForm subForm = field.getSubForm();
						if (subForm != null) {
							// recursively add subforms and their fields.
							addFormAndFieldsToMap(subForm);
						}
					}
				}
			}

		}

		

		
	
	/**
	 * Creates the default label value pair display for the fields of a filled form.
	 */

	protected void createDefaultForm(ParcelableFilledForm form, TableLayout customPropertiesTableLayout) {
		
		// Null when the form id is not in formMap, for example if the maps were never built; the
		// header text then falls back to an empty string.
		ParcelableMobiForm mobiForm = formMap.get(form.getFormId());
		
		TableRow headerTr = new TableRow(this);
		TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		lpt.setMargins(2, 10, 10, 10);
		headerTr.setWeightSum(1f);
		headerTr.setLayoutParams(lpt);

		TextView headerTxt = new TextView(this);
		// Weight 1 out of the row's weightSum of 1 gives the header text the full row width.
		TableRow.LayoutParams headerParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1f);
		headerTxt.setLayoutParams(headerParams);
		headerTxt.setText(mobiForm != null ? mobiForm.getName() : "");
		headerTxt.setTextAppearance(this, R.style.formHeaderAppearance);
		headerTr.addView(headerTxt);
		customPropertiesTableLayout.addView(headerTr);

		List<ParcelableFilledField> filledFields = form.getFieldList();
		if (filledFields != null) {
			for (int i = 0; i < filledFields.size(); i++) {
				ParcelableFilledField filledField = filledFields
						.get(i);

				// Filled fields with no definition in fieldMap are skipped without any message, so
				// a form rendered before the maps are built shows only its header.
				ParcelableMobiField mobiField = fieldMap.get(filledField.getFormFieldId());
				if (mobiField != null) {
					createDefaultField(customPropertiesTableLayout,
							filledField, mobiField);
				}
			}
		}

				
	}
	

	/**
	 * Appends the rows for one filled field, chosen by the definition's field type. Headers,
	 * separators, links, computed values, documents and images each get their own layout. Every
	 * other shown type gets a label/value row, with the value formatted for dates, datetimes,
	 * booleans and entity fields.
	 */
	public void createDefaultField(TableLayout customPropertiesTableLayout, ParcelableFilledField filledField,
				ParcelableMobiField mobiField) {

		// Converts 5 dp to pixels and rounds to the nearest pixel. For example, density 1.5 gives
		// 7.5 + 0.5 = 8 px, and density 2 gives 10.5, which truncates to 10 px.
		int rightPadding = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);

			// these field types are not displayed
			if ( (mobiField.getFieldTypeId() !=  MobiFieldDTO.FORM) && 
					(mobiField.getFieldTypeId() != MobiFieldDTO.PRODUCT) && 
					(mobiField.getFieldTypeId() != MobiFieldDTO.TABLE) &&  
					(mobiField.getFieldTypeId() != MobiFieldDTO.CUSTOMER_STATUS_FIELD ) &&  
					(mobiField.getFieldTypeId() != MobiFieldDTO.WORKORDER_STATUS_FIELD ) &&  
					(mobiField.getFieldTypeId() != MobiFieldDTO.VIEW_FORM )  && 
					(mobiField.getFieldTypeId() != MobiFieldDTO.VIEW_FORM_PRINT_VIEW )){

				// A header row holds one full-width text with the field's name and no value.
				if(mobiField.getFieldTypeId() == MobiFieldDTO.HEADER){
					
					TableRow fieldLabelTr = new TableRow(this);
					TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
					lpt.setMargins(2, 4, 4, 4);
					fieldLabelTr.setWeightSum(1f);
					fieldLabelTr.setLayoutParams(lpt);

					TextView headerTxt = new TextView(this);
					TableRow.LayoutParams headerParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,1f);

					headerTxt.setLayoutParams(headerParams);
					headerTxt.setText(mobiField.getName());
					headerTxt.setTextAppearance(this, R.style.view_name_text);
					fieldLabelTr.addView(headerTxt);
					// Applied after view_name_text, so wherever both styles set the same
					// attribute, this one wins.
					headerTxt.setTextAppearance(this, R.style.tableHeaderAppearance);
					headerTxt.setMovementMethod(LinkMovementMethod.getInstance());
					// Linkify.ALL turns web URLs, emails, phone numbers and map addresses in the
					// header into links, and LinkMovementMethod lets taps on them be handled.
					Linkify.addLinks(headerTxt, Linkify.ALL);

					customPropertiesTableLayout.addView(fieldLabelTr);

				}else if (mobiField.getFieldTypeId() == MobiFieldDTO.VERTICAL_SEPERATOR || mobiField.getFieldTypeId() == MobiFieldDTO.VERTICAL_SPACING) {
					// divider line

					TableRow fieldLabelTr =	new TableRow(this);
					// Both VERTICAL_SEPERATOR and VERTICAL_SPACING draw the same full-width line
					// image; the filled value is ignored.
					TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
					lpt.setMargins(2, 4, 4, 4);
					fieldLabelTr.setWeightSum(1f);
					fieldLabelTr.setLayoutParams(lpt);

					ImageView line = new ImageView(this);
					TableRow.LayoutParams lineParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,1.0f);
					line.setLayoutParams(lineParams);
					line.setImageDrawable(getResources().getDrawable(R.drawable.line_black));
					fieldLabelTr.addView(line);
					customPropertiesTableLayout.addView(fieldLabelTr); 
				}else if(mobiField.getFieldTypeId() == MobiFieldDTO.EXTERNAL_LINK){

					// External links split the row 40/60 instead of 30/70 and keep the default
					// text style. Only web URLs in the stored value become links.
					TableRow fieldCheckBoxValTr = new TableRow(this);
					TableLayout.LayoutParams lptwo = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
					lptwo.setMargins(2, 4, 4, 4);
					fieldCheckBoxValTr.setWeightSum(1f);
					fieldCheckBoxValTr.setLayoutParams(lptwo);

					TextView checkBoxField = new TextView(this);
					TableRow.LayoutParams checkBoxParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.40f);
					checkBoxField.setLayoutParams(checkBoxParams);
					checkBoxField.setText(mobiField.getName());
					fieldCheckBoxValTr.addView(checkBoxField);

					TextView checkBoxVal = new TextView(this);
					TableRow.LayoutParams cbParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.60f);
					checkBoxVal.setLayoutParams(cbParams);
					checkBoxVal.setText(filledField.getValue());
					Linkify.addLinks(checkBoxVal, Linkify.WEB_URLS);
					fieldCheckBoxValTr.addView(checkBoxVal);

					customPropertiesTableLayout.addView(fieldCheckBoxValTr);
				}else if(mobiField.getFieldTypeId() == MobiFieldDTO.COMPUTED_FIELD || mobiField.getFieldTypeId() == MobiFieldDTO.PREVIOUSLY_COLLECTED_VALUE){

					// Computed and previously collected values are shown exactly as stored,
					// without the date or boolean formatting of the default branch.
					TableRow fieldValueTr = new TableRow(this);
					TableLayout.LayoutParams lptwo = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
					lptwo.setMargins(2, 4, 4, 4);
					fieldValueTr.setWeightSum(1f);
					fieldValueTr.setLayoutParams(lptwo);

					TextView fieldNameTxt = new TextView(this);
					TableRow.LayoutParams nameParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.30f);
					fieldNameTxt.setLayoutParams(nameParams);
					fieldNameTxt.setText(mobiField.getName());
					fieldNameTxt.setTextAppearance(this, R.style.view_name_text);
					fieldNameTxt.setPadding(rightPadding, 0, rightPadding, 0);
					fieldValueTr.addView(fieldNameTxt);

					TextView fieldValTxt = new TextView(this);
					TableRow.LayoutParams valueParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.70f);
					fieldValTxt.setLayoutParams(valueParams);
					fieldValTxt.setText(filledField.getValue());
					fieldValTxt.setTextAppearance(this, R.style.view_value_text);
					fieldValTxt.setPadding(rightPadding, 0, rightPadding, 0);
					fieldValueTr.addView(fieldValTxt);

					customPropertiesTableLayout.addView(fieldValueTr);
				}
				else if(mobiField.getFieldTypeId() == MobiFieldDTO.DOCUMENT_FIELD){
								
					// A document row shows the display text and links it to the server's document
					// viewer when the value is a document id.
					TableRow fieldHyperLinkValTr = new TableRow(this);
					TableLayout.LayoutParams lptwo = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
					lptwo.setMargins(2, 4, 4, 4);
					fieldHyperLinkValTr.setWeightSum(1f);
					fieldHyperLinkValTr.setLayoutParams(lptwo);

					TextView fieldNameTxt = new TextView(this);
					TableRow.LayoutParams hyperLinkParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.30f);
					fieldNameTxt.setLayoutParams(hyperLinkParams);
					fieldNameTxt.setText(mobiField.getName());
					fieldNameTxt.setTextAppearance(this, R.style.view_name_text);
					fieldNameTxt.setPadding(rightPadding, 0, rightPadding, 0);
					
					fieldHyperLinkValTr.addView(fieldNameTxt);

					
					MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
					String fieldValue = filledField.getValue();
					String url = null ;
					
					// a positive value is the id of a document on the server
					long documentId = StringUtil.getLongValue(fieldValue, 0);
					// For a value of "42" the URL becomes protocol + serverIp +
					// "/api/device/document/42/view.html?tokenId=" + the application's token.
					// Values that do not yield a positive number leave url null, so no link is
					// made.
					if(documentId > 0){
						url = getHttpProtocol() + serverIp + "/api/device/document/" +  filledField.getValue() + "/view.html?tokenId=" + application.getTokenId();
					}
					
					// The display value only replaces the visible text; the URL above was already
					// built from the raw value.
					if(filledField.getDisplayValue() != null && filledField.getDisplayValue().length() > 0){
						fieldValue = filledField.getDisplayValue();
					}
					
					
					Log.e("MobiDebug", " fieldValue " + fieldValue);
					
					TextView fieldValTxt = new TextView(this);
					TableRow.LayoutParams hpParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.70f);
					fieldValTxt.setLayoutParams(hpParams);
					fieldValTxt.setTextAppearance(this, R.style.view_value_text);
					fieldValTxt.setPadding(rightPadding, 0, rightPadding, 0);
					// A link needs both visible text and a URL. htmlEncode escapes the text so
					// characters such as < or & appear literally inside the anchor instead of
					// being read as markup.
					if(fieldValue != null && fieldValue.length() > 0 && url != null){
						fieldValTxt.setClickable(true);
						fieldValTxt.setMovementMethod(LinkMovementMethod.getInstance());

						String text = "<a href='"+ url + "'> " + TextUtils.htmlEncode(fieldValue) + " </a>";
						fieldValTxt.setText(Html.fromHtml( text));
					}else{
						
						// Falls back to plain text, which may be the display value, the raw value,
						// or null.
						fieldValTxt.setText(fieldValue);
					}
					   
					fieldHyperLinkValTr.addView(fieldValTxt);



					customPropertiesTableLayout.addView(fieldHyperLinkValTr);
					
					
				}  
				else if(mobiField.getFieldTypeId() == MobiFieldDTO.IMAGE || mobiField.getFieldTypeId() == MobiFieldDTO.SIGNATURE  ){
					
					// The label row is added to the table immediately, and the image row, when
					// there is one, is added below it afterwards.
					TableRow fieldImageTr = new TableRow(this);
					TableLayout.LayoutParams lptwo = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
					lptwo.setMargins(2, 4, 4, 4);
					fieldImageTr.setWeightSum(1f);
					fieldImageTr.setLayoutParams(lptwo);
					TextView fieldNameTxt = new TextView(this);
					// Weight 0.80 of the row's 1.0 leaves the rest of the label row empty.
					TableRow.LayoutParams headerParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,0.80f);
					fieldNameTxt.setLayoutParams(headerParams);
					fieldNameTxt.setText(mobiField.getName());
					fieldNameTxt.setTextAppearance(this, R.style.view_name_text);
					fieldNameTxt.setPadding(rightPadding, 0, rightPadding, 0);
					
					fieldImageTr.addView(fieldNameTxt);
					
					ImageView fieldIv = new ImageView(this);
					customPropertiesTableLayout.addView(fieldImageTr);
					
					// if the value is the id of a document, use the stored path instead.
					String fieldValue = filledField.getValue();
					if(StringUtil.getLongValue(fieldValue, 0) > 0 && filledField.getPath() != null && filledField.getPath().trim().length() > 0){
						fieldValue = filledField.getPath();		
					}	
					
					boolean displayImage = false;
					//low res images that are stored on the client
					Bitmap mediaCaptureBitmap = null; 
					// network image uri used for high res images stored remotely on the server
					String networkImageUri = null;
					
					// When the value is blank or serverIp is null, no image row is added at all,
					// not even for a local file.
					if (fieldValue != null &&  fieldValue.trim().length() > 0 && serverIp != null) {

						// A value containing "/clientImages" is a server path and is fetched over
						// the network. Any other value is resolved through the stored path, or
						// used directly as a local file.
						if ((fieldValue.indexOf("/clientImages")) == -1) {
							// track down the image in local storage.
							String clientImageUri = filledField.getPath();
							if (clientImageUri != null
									&& clientImageUri.trim().length() > 0) {

								// get the image, check the server for it first.
								if ((clientImageUri.indexOf("/clientImages") != -1)) {
									// The path can itself point at the server, in which case it is
									// fetched remotely instead of being read from disk.
									networkImageUri = getHttpProtocol() + serverIp
											+ clientImageUri;
								} else {

									File imageFile = new File(clientImageUri);
									if (imageFile.exists()) {
										log.info(LOG_TAG,
												"captured image uri data: "
														+ clientImageUri);
										try {
											// A decode failure is only logged; the bitmap stays
											// null and the placeholder image is shown instead.
											Bitmap bmp = BitmapResizer
													.decodeFile(imageFile, 50);
											mediaCaptureBitmap = bmp;
										} catch (Exception ex) {
											log.error(
													LOG_TAG,
													"failed to retieve the image file: "
															+ clientImageUri);
										}
									} else {
										log.error(
												LOG_TAG,
												"failed to retieve image fiel : "
														+ clientImageUri);
									}
								}
							} else {

								// no path, the value itself is the local image file.
								File imageFile = new File(fieldValue);
								// Used only when the field has no stored path, in which case the
								// value itself is treated as a file path.
								if (imageFile.exists()) {
									log.info(LOG_TAG,
											"captured image uri data: "
													+ fieldValue);
									try {
										mediaCaptureBitmap = BitmapResizer
												.decodeFile(imageFile, 50);
									} catch (Exception ex) {
										log.error(
												LOG_TAG,
												"failed to retieve the image file: "
														+ fieldValue);
									}
								} else {
									log.error(
											LOG_TAG,
											"failed to retieve image fiel : "
													+ fieldValue);
								}
							}

						} else {

							// fetch image from the server
							networkImageUri = getHttpProtocol() + serverIp + fieldValue;
						}
						// Set whenever the value is non-blank and serverIp is known, even if
						// nothing could be loaded, so a missing image still shows the no_image
						// placeholder.
						displayImage = true;
					}

					if (displayImage) {
						
						TableRow imageGapTr = new TableRow(this);
						TableLayout.LayoutParams lptwogp = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
						lptwogp.setMargins(2, 4, 4, 4);
						imageGapTr.setWeightSum(1f);
						imageGapTr.setLayoutParams(lptwogp);
						
						ImageView imageView = new ImageView(this);
						// The height is a fixed 240 pixels rather than dp, and FIT_CENTER scales
						// the image to fit inside it while keeping its aspect ratio.
						TableRow.LayoutParams headerParams1 = new TableRow.LayoutParams(0, 240,1f);
						imageView.setLayoutParams(headerParams1);
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imageGapTr.addView(imageView);

						// A network URI takes precedence over a local bitmap. The view gets the
						// placeholder at once and the downloaded image later, from the drawable
						// manager's thread.
						if (networkImageUri != null) {
							drawableManager.fetchDrawableOnThread(
									networkImageUri, imageView, getResources().getDrawable(R.drawable.no_image));
						} else if (mediaCaptureBitmap != null) {
							imageView.setImageBitmap(mediaCaptureBitmap);
						} else {
							imageView.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
						}
						
						customPropertiesTableLayout.addView(imageGapTr);
					}
					
					
				}else {
						
					// Default label/value row for every remaining field type, split by
					// formFieldLabelWidth and formFieldValueWidth.
					TableRow fieldLabelTr = new TableRow(this);
					TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
					lpt.setMargins(2, 4, 4, 4);
					fieldLabelTr.setLayoutParams(lpt);
					fieldLabelTr.setWeightSum(1f);
					TextView fieldNameTxt = new TextView(this);
					TableRow.LayoutParams headerParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,formFieldLabelWidth);
					fieldNameTxt.setLayoutParams(headerParams);
					fieldNameTxt.setSingleLine(false);
					// The index is zero-based and is shown plus one, so index 0 of a repeated
					// field called "Part" is labelled "Part 1".
					int repeatableIndex = filledField.getIndex();
					// Names longer than 25 characters get a smaller 14sp text size so they wrap
					// less in the narrow label column.
					if(mobiField.getName() != null && mobiField.getName().length() > 25){
						fieldNameTxt.setTextSize(14.0f);	
					}
					
					float viewWidth = formFieldValueWidth;
					// repeated fields show their position after the name
					if(mobiField.getRepeatType() != MobiFieldDTO.REPEAT_TYPE_ONCE){
						fieldNameTxt.setText(mobiField.getName() + " " + (repeatableIndex+1));
					}else{
						fieldNameTxt.setText(mobiField.getName());
					}
					fieldNameTxt.setTextAppearance(this, R.style.view_name_text);
					fieldNameTxt.setPadding(rightPadding, 0, rightPadding, 0);
					fieldLabelTr.addView(fieldNameTxt);
					
					// field value
					Calendar c;
					String fieldValue = filledField.getValue();
					// DATE and DATETIME values that parse to a positive number are formatted as a
					// short date or date-time; any other value is shown unchanged.
					switch (mobiField.getFieldTypeId()) {
					case MobiFieldDTO.DATE:
						c = Calendar.getInstance();
						long dateLongValue = StringUtil.getLongValue(fieldValue,0);
						if(dateLongValue > 0){
							fieldValue = SimpleDateUtil.formatShortDate(this,
									dateLongValue);
						}
						break;
					case MobiFieldDTO.BOOLEAN:
						// Only "1", compared without case, reads as true; anything else, including
						// null or an empty value, shows the false string.
						if (fieldValue != null  && fieldValue.equalsIgnoreCase("1")){
							fieldValue = getResources().getString(R.string.field_value_boolean_true);
						}else{
							fieldValue = getResources().getString(R.string.field_value_boolean_false);
						}
						
						break;
					case MobiFieldDTO.DATETIME:
						c = Calendar.getInstance();
						long dateTimeLongValue = StringUtil.getLongValue(fieldValue,0);
						if(dateTimeLongValue > 0){
							fieldValue = SimpleDateUtil.formatShortDateAndTime(this,
									dateTimeLongValue);
						}
						
						
						break;
					}
					
					// For these entity types the display value replaces whatever the switch
					// produced, and a null display value leaves the value text empty.
					if (mobiField.getFieldTypeId() == MobiFieldDTO.CUSTOMER_FIELD
							|| mobiField.getFieldTypeId() == MobiFieldDTO.USER_FIELD
						|| mobiField.getFieldTypeId() == MobiFieldDTO.ASSET_FIELD
						|| mobiField.getFieldTypeId() == MobiFieldDTO.STORE_FIELD
						|| mobiField.getFieldTypeId() == MobiFieldDTO.GENERIC_ENTITY_FIELD
						) {
						// Types 30 to 33 and 43 always show the display value, which may be null.
						fieldValue = filledField.getDisplayValue();
					} 
					// Text areas and notes with more than 175 characters or any newline are split.
					// The label row is added now at full width, and the value goes on a new row
					// indented by 12. For example, a 200-character note takes two rows, while a
					// short one-line note shares a single 30/70 row.
					if( (mobiField.getFieldTypeId() == MobiFieldDTO.TEXT_AREA || mobiField.getFieldTypeId() == MobiFieldDTO.NOTES_FIELD)){
						// long or multi line values go on their own row below the label
						if(fieldValue != null && (fieldValue.length() > 175 || fieldValue.indexOf("\n") != -1)){
							
							customPropertiesTableLayout.addView(fieldLabelTr);
							// Alone in its row, the label takes the full weight instead of the 30%
							// label width.
							fieldNameTxt.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,1f));
							fieldLabelTr = new TableRow(this);
							// The new value row gets its own layout params with a left margin
							// of 12.
							lpt = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
							lpt.setMargins(12, 4, 4, 4);
							fieldLabelTr.setLayoutParams(lpt);
							fieldLabelTr.setWeightSum(1f);
							viewWidth = 1.0f;
						}
					}
					
					
					
					
					// Added to whichever row fieldLabelTr refers to now: the shared label row, or
					// the separate value row created just above.
					TextView fieldValTxt = new TextView(this);
					TableRow.LayoutParams hpParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,viewWidth);
					fieldValTxt.setLayoutParams(hpParams);
					fieldValTxt.setText(fieldValue);
					fieldValTxt.setTextAppearance(this, R.style.view_value_text);
					fieldValTxt.setPadding(rightPadding, 0, rightPadding, 0);
					
					fieldLabelTr.addView(fieldValTxt);
					
					// Phone-number types are linked through linkifyPhone, and plain STRING values
					// get web-URL links only; every other type stays plain text.
					if (mobiField.getFieldTypeId() == MobiFieldDTO.PHONE_NUMBER
							|| mobiField.getFieldTypeId() == MobiFieldDTO.PHONE_NUMBER_WITH_EXTENSION) {
						linkifyPhone(fieldValTxt);
					}else if(mobiField.getFieldTypeId() == MobiFieldDTO.STRING){
						Linkify.addLinks(fieldValTxt, Linkify.WEB_URLS);
					}
					
					
					// In the split case this adds the value row, because the label row was already
					// added before the split.
					customPropertiesTableLayout.addView(fieldLabelTr);
					
				}
				
		
			} 


		

	
	}
	

		
}
