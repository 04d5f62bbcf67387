package com.quavavia.devices.android.ui.activities;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductInventory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.widget.SignatureCaptureView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormEditActivity extends BaseActivity {

	private TableLayout tableLayout = null;

	private HashMap<String, View> customFields = new HashMap<String, View>();
	private HashMap<String, EditText> otherFieldMap = new HashMap<String, EditText>();
	private long startTime;
	private ParcelableWorkOrder workOrder;
	private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();

	private ParcelableFilledForm filledForm = null;
	private ParcelableFilledForm superFilledForm = null;
	private HashMap<String, String> hiddenFields = new HashMap<String, String>();
	private HashMap<String, String> productHiddenFields = new HashMap<String, String>();
	final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
	private ParcelableCustomer customer;
	private String superFieldKey;
	private long filledFormFieldId;
	private int formHolderTypeId;
	private Map<String, String> requiredFieldMap = new HashMap<String, String>();
	private Map<String, String> fieldParamRealValueMap = new HashMap<String, String>();
	private Map<String, String> fieldParamRealDisplayValueMap = new HashMap<String, String>();
	private Map<String, String> parentValueUsedMap = new HashMap<String, String>();
	private String parentKey;
	private int fIndex = 0;
	private long formFieldId = 0;
	private ParcelableGenericEntity genericEntity;
	private Map<String, ParcelableFormFilledProduct> inlineProductFieldMap = new HashMap<String, ParcelableFormFilledProduct>();


	/**
	 * Reads every input view into a map keyed by field key, marks empty required text fields with
	 * an error, then writes the map into superFilledForm and, if it is a different object, into
	 * filledForm. The views' values are written even when a required field is empty; only the
	 * hidden, product and query values are held back then.
	 */
	private void updatFilledFormsBeforeTransitionToSubForm() {
		boolean errorFound = false;
		HashMap<String, String> updateMap = new HashMap<String, String>();

		if (customFields != null) {
			for (String fieldKey : customFields.keySet()) {
				ParcelableNameValue nameValue = new ParcelableNameValue();
				nameValue.setName(fieldKey);

				View fieldView = customFields.get(fieldKey);
				if (fieldView instanceof EditText) {
					EditText fieldTextView = (EditText) fieldView;
					String value = fieldTextView.getText().toString();
					updateMap.put(fieldKey, value);
					if (requiredFieldMap.containsKey(fieldKey)) {
						// Check if value has been provided for this key
						if (value == null || value.trim().length() == 0) {
							errorFound = true;
							fieldTextView.setError(getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(fieldKey) + " " + getResources().getString(R.string.required_field_missing));
						}
					}
					if (inlineProductFieldMap.containsKey(fieldKey) && fieldKey.contains("_qty")) {
						// Drops the last four characters, which are "_qty" when the key ends with
						// it, e.g. "12i0_qty" becomes "12i0", the base that the product's hidden
						// fields are stored under.
						String fieldKeyBase = fieldKey.substring(0, fieldKey.length() - 4);
						double qty = StringUtil.getDoubleValue(value, 0);
						ParcelableFormFilledProduct filledProduct = inlineProductFieldMap.get(fieldKey);
						filledProduct.setQty(qty);

						// Now update hidden fields that are used to save product field values
						addFilledProductFieldToHiddenFields(filledProduct, fieldKeyBase, null);
					}
				} else if (fieldView instanceof CheckBox) {
					String val = "0";
					CheckBox checkbox = (CheckBox) fieldView;
					if (checkbox.isChecked()) {
						val = "1";
					}
					updateMap.put(fieldKey, val);
				} else if (fieldView instanceof DatePicker) {
					DatePicker dp = (DatePicker) fieldView;
					Calendar ci = Calendar.getInstance();
					// The Calendar keeps the current time of day, but only the date part reaches
					// the map through format.
					ci.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());

					Date date = ci.getTime();

					updateMap.put(fieldKey, format.format(date));
				} else if (fieldView instanceof Spinner) {
					Spinner spinner = (Spinner) fieldView;
					// Set this value using name instead of id. We will match
					// values in the selected entity
					AdapterItem adaptItem = (AdapterItem) spinner.getSelectedItem();
					if (adaptItem != null) {
						// A negative id marks the "other" entry, whose text comes from the paired
						// EditText. With no paired EditText the key stays out of updateMap, so
						// updateForm leaves that field's old value.
						if (adaptItem.getId() >= 0) {
							updateMap.put(fieldKey, adaptItem.getName() + "");
						} else if (otherFieldMap.containsKey(fieldKey)) {
							EditText et = otherFieldMap.get(fieldKey);
							updateMap.put(fieldKey, et.getText().toString());
						}						
						
						// Now since this field value is selected from superFilledForm then store info about this, so that if on later stage this value is changed then update superForm which provided this value
						if(superFilledForm != null && superFilledForm != filledForm) {
							if (parentValueUsedMap.containsKey(fieldKey)) {
								String fieldInSuperForm = parentValueUsedMap.get(fieldKey);
								String fieldInSelectedForm = updateMap.get(fieldKey);
								Map<String,Set<String>> parentValueUsedMap = superFilledForm.getParentValueUsedMap();
								if(parentValueUsedMap == null) {
									parentValueUsedMap = new HashMap<String, Set<String>>();
								}
								Set<String> valueSet;
								if(parentValueUsedMap.containsKey(fieldInSuperForm)) {
									valueSet = parentValueUsedMap.get(fieldInSuperForm);
								} else {
									valueSet = new HashSet<String>();
								}
								// The set collects every value in the selected form that was taken
								// from this super form field. A repeated value is kept once.
								valueSet.add(fieldInSelectedForm);
								parentValueUsedMap.put(fieldInSuperForm, valueSet);
								superFilledForm.setParentValueUsedMap(parentValueUsedMap);
							}
						}


					} else {
						// With nothing selected the field is cleared to an empty string rather
						// than left unchanged.
						updateMap.put(fieldKey, "");
					}
				}
			}
		}

		// These entries are added after the views, so a hidden, product or query value replaces a
		// view value under the same key.
		if (!errorFound) {
			// Now save hidden fields map. In case of any error, we do not add
			// hidden fields as we are showing error to user and asking user to
			// fill missing fields. So it is obvious that if there is any empty
			// field we will not save hidden fields information in this case
			if (hiddenFields != null) {
				Iterator<String> iterator = hiddenFields.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					updateMap.put(key, hiddenFields.get(key));
				}
			}

			// Put product values in updateMap. We will use this later to
			// update filled product
			if (productHiddenFields != null) {
				Iterator<String> iterator = productHiddenFields.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					updateMap.put(key, productHiddenFields.get(key));
				}
			}

			// Now add fields in map that have been used in selected query by
			// user
			if (fieldParamRealValueMap != null) {
				Iterator<String> iterator = fieldParamRealValueMap.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Log.e("MobiDebug", "fieldKey " + key + " realValueMap " + fieldParamRealValueMap.get(key));
					updateMap.put(key, fieldParamRealValueMap.get(key));
				}
			}
		}

		// The super form is keyed from the root with no prefix. filledForm is keyed under
		// superFieldKey so its keys match those its fields get as a sub form of superFilledForm.
		updateForm(updateMap, superFilledForm, null);
		if (filledForm != superFilledForm) {
			updateForm(updateMap, filledForm, superFieldKey);
		}
	}

	/**
	 * Writes values from updateMap into the form tree, recursing into sub forms and row forms. A
	 * field whose key is absent keeps its value.
	 */
	private void updateForm(Map<String, String> updateMap, ParcelableFilledForm parcelableForm, String superFieldKey) {
		if (parcelableForm != null) {
			List<ParcelableFilledField> fieldList = parcelableForm.getFieldList();

			if (fieldList != null) {
				for (ParcelableFilledField field : fieldList) {

					String fieldKey = null;
					if (superFieldKey != null && superFieldKey.trim().length() > 0) {
						// Key scheme shared with fillAllFields and the view maps: prefix, "_",
						// formFieldId, "i", index. For example, field 12 at index 1 under "5i0"
						// gives "5i0_12i1", and at top level gives "12i1".
						fieldKey = superFieldKey + "_" + field.getFormFieldId() + "i" + field.getIndex();
					} else {
						fieldKey = field.getFormFieldId() + "i" + field.getIndex();
					}

					// Now first set value of field based on updated info
					if (updateMap.containsKey(fieldKey)) {
						Log.e("MobiDebug", "Setting field value for field fieldKey  " + field.getApiName() + " value " + updateMap.get(fieldKey));
						field.setValue(updateMap.get(fieldKey));
						if (fieldParamRealDisplayValueMap.containsKey(fieldKey)) {
							field.setDisplayValue(fieldParamRealDisplayValueMap.get(fieldKey));
						}
					}

					// Update value of this field in sub form
					ParcelableFilledForm filledSubForm = field.getFilledSubForm();
					if (filledSubForm != null) {
						// If this sub form is of same type as passed filledForm, then fill its value from filledForm
						if (field.getFilledSubForm().getFormId() == filledForm.getFormId() && filledFormFieldId == 0 && field.getFilledFormFieldId() == 0 && formFieldId == field.getFormFieldId() && field.getIndex() == fIndex) {
							boolean ignoreFillSubform = false;
							if (fieldKey != null && parentKey != null) {
								// This is a substring test, so any key that contains parentKey
								// anywhere passes.
								if (!fieldKey.contains(parentKey)) {
									ignoreFillSubform = true;
								}
							}
							Log.e("MobiDebug", "Filling formFieldId " + formFieldId + " fIndex " + fIndex + " field key " + fieldKey + " parentKey " + parentKey + " ignoreFillSubform " + ignoreFillSubform);
							if (!ignoreFillSubform) {
								field.setFilledSubForm(filledForm);
								field.getFilledSubForm().setFilled(true);
							}
						}
						updateForm(updateMap, field.getFilledSubForm(), fieldKey);
						// A field holding a sub form is handled only by recursion. Its row list
						// and product are not looked at.
						continue;
					}

					// In case of repeating form, we create row form. Save form
					// field value for each row form. Update fields of row forms
					if (field.getFilledRowList() != null) {
						int index = 0;
						// Save value of fields in each row
						for (ParcelableFilledForm rowForm : field.getFilledRowList()) {
							// Row keys use the row's position in the list, not field.getIndex().
							// For example, the third row of form 40 under "12i0" is "12i0_40i2".
							String updatedRowKey = fieldKey + "_" + rowForm.getFormId() + "i" + index;
							updateForm(updateMap, rowForm, updatedRowKey);
							index++;
						}
						continue;
					}

					if (field.getFilledProduct() != null) {
						field.setFilledProduct(field.getFilledProduct());

						long productId = StringUtil.getLongValue(updateMap.get(fieldKey + "_productId") , 0);
						// The product is changed only when the map holds a positive productId.
						// Otherwise it keeps its stored values.
						if(productId > 0) {
							field.getFilledProduct().setId(StringUtil.getLongValue(updateMap.get(fieldKey + "_id") , 0));
							field.getFilledProduct().setPrice(StringUtil.getDoubleValue(updateMap.get(fieldKey + "_price"), 0.0));
							field.getFilledProduct().setRebate(StringUtil.getDoubleValue(updateMap.get(fieldKey + "_rebate"), 0.0));
							field.getFilledProduct().setRebatePercent(StringUtil.getDoubleValue(updateMap.get(fieldKey + "_rebatePercent"), 0.0));
							field.getFilledProduct().setQty(StringUtil.getDoubleValue(updateMap.get(fieldKey + "_qty"), 0.0));
							field.getFilledProduct().setSerialNumbers(updateMap.get(fieldKey + "_sn"));
							field.getFilledProduct().setProductId(productId);
						}
					}
				}
			}
		}
	}

	/**
	 * The reverse of updateForm: it flattens the form tree into updateMap using the same key
	 * scheme.
	 */
	private void fillAllFields(Map<String, String> updateMap, ParcelableFilledForm parcelableForm, String superFieldKey) { 
		if (parcelableForm != null) {
			List<ParcelableFilledField> fieldList = parcelableForm.getFieldList();

			if (fieldList != null) {
				for (ParcelableFilledField field : fieldList) {

					String fieldKey = null;
					if (superFieldKey != null && superFieldKey.trim().length() > 0) {
						fieldKey = superFieldKey + "_" + field.getFormFieldId() + "i" + field.getIndex();
					} else {
						fieldKey = field.getFormFieldId() + "i" + field.getIndex();
					}

					// Put value of field in map unless it is already there
					if (!updateMap.containsKey(fieldKey)) {
						ParcelableMobiField mobiField = fieldMap.get(field.getFormFieldId());
						// For type 3, a value that parses as a long is read as epoch milliseconds
						// and formatted as MM/dd/yyyy. A value that does not parse, such as a date
						// already formatted, is kept as it is.
						if (mobiField != null && mobiField.getFieldTypeId() == 3){
							if (field.getValue() != null && field.getValue().trim().length() > 0) {
								try {
									long time = Long.parseLong(field.getValue());
									Date date = new Date(time);
									updateMap.put(fieldKey, format.format(date));
								} catch (Throwable t) {
									updateMap.put(fieldKey, field.getValue());
								}
							} else {
								updateMap.put(fieldKey, field.getValue());
							}
						} else {
							updateMap.put(fieldKey, field.getValue());
						}
					}

					// Fill values of fields in sub form
					if (field.getFilledSubForm() != null) {
						fillAllFields(updateMap, field.getFilledSubForm(), fieldKey);
					}

					// In case of repeating form, fill values of fields of each row form
					if (field.getFilledRowList() != null) {
						int index = 0;
						for (ParcelableFilledForm rowForm : field.getFilledRowList()) {
							String updatedRowKey = fieldKey + "_" + rowForm.getFormId() + "i" + index;
							fillAllFields(updateMap, rowForm, updatedRowKey);
							index++;
						}
					}

					// Writes the product under the suffixes that updateForm reads back. The keys
					// must stay the same in both methods.
					if (field.getFilledProduct() != null) {
						updateMap.put(fieldKey + "_id", field.getFilledProduct().getId() + "");
						updateMap.put(fieldKey + "_price", field.getFilledProduct().getPrice() + "");
						updateMap.put(fieldKey + "_rebate", field.getFilledProduct().getRebate() + "");
						updateMap.put(fieldKey + "_rebatePercent", field.getFilledProduct().getRebatePercent() + "");
						updateMap.put(fieldKey + "_qty", field.getFilledProduct().getQty() + "");
						updateMap.put(fieldKey + "_sn", field.getFilledProduct().getSerialNumbers() + "");
						updateMap.put(fieldKey + "_productId", field.getFilledProduct().getProductId() + "");
					}
				}
			}
		}
	}

	public void createEditForm() {
		// The old views are cleared first so a rebuild does not show every row twice.
		tableLayout.removeAllViews();
		createForm(filledForm, tableLayout, superFieldKey);
	}

	public void updateWorkOrderForm(ParcelableFilledForm filledForm) {
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM);
		requestDTO.addAttribute("formHolderType", formHolderTypeId);

		long timeTook = System.currentTimeMillis() - startTime;
		// The duration and the filled date are set only when not yet set, so saving again keeps
		// the first values.
		if (filledForm.getTimeTookToFill() <= 0) {
			filledForm.setTimeTookToFill(timeTook);
		}

		if (filledForm.getFilledDate() <= 0) {
			filledForm.setFilledDate(startTime);
		}
		if (filledForm.getFormName() == null || filledForm.getFormName().isEmpty()) {
			ParcelableMobiForm mobiForm = formMap.get(filledForm.getFormId());
			if (mobiForm != null) {
				filledForm.setFormName(mobiForm.getName());
			}
		}

		// formHolderTypeId decides which id is sent as "workOrderId": customer for 2, work order
		// for 3, generic entity for 18. For any other type, or a missing holder, no id is sent.
		if (formHolderTypeId == 2 && customer != null) {
			requestDTO.addAttribute("workOrderId", customer.getCustomerId());
		} else if (formHolderTypeId == 3 && workOrder != null) {
			requestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
		} else if (formHolderTypeId == 18 && genericEntity != null) {
			requestDTO.addAttribute("workOrderId", genericEntity.getGenericEntityId());
		}
		requestDTO.addAttribute("filledForm", filledForm);

		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		boolean canEdit = true;
		if (formHolderTypeId == 3 && workOrder != null) {
			// A work order with status 3 can be saved only with EDIT_CLOSED_WORKORDER. Without it,
			// neither the form nor the inventory is sent.
			if (workOrder.getWorkOrderStatus() == 3) {
				if (!application.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER)) {
					canEdit = false;
				}
			}
		}

		if (canEdit) {
			new BaseAsyncTask(this).execute(requestDTO);
			updateUserInventory(filledForm);
		} else {
			Toast.makeText(this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
		}
	}

	public void updateUserInventory(ParcelableFilledForm filledForm) {
		BaseQueryRequestDTO userInventoryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_USER_INVENTORY);
		ParcelableProductInventory prodInventory = new ParcelableProductInventory();
		List<ParcelableProduct> productList = getUserInventoryProductList(filledForm);
		// With no products the inventory still goes out, just without a product list set.
		if (productList != null && productList.size() > 0) {
			prodInventory.setProductList(productList);
		}
		userInventoryRequestDTO.addAttribute("userInventory", prodInventory);
		BaseAsyncTask userInventoryAT = new BaseAsyncTask(this);
		// Runs in the background without a progress dialog, and its errors are not processed.
		userInventoryAT.setProcessError(false);
		userInventoryAT.setShowProgressDialog(false);
		userInventoryAT.execute(userInventoryRequestDTO);
	}

	public List<ParcelableProduct> getUserInventoryProductList(ParcelableFilledForm filledForm) {
		List<ParcelableProduct> productList = new ArrayList<ParcelableProduct>();
		List<ParcelableFilledField> fieldList = filledForm.getFieldList();
		for (ParcelableFilledField field : fieldList) {
			productList.addAll(getUserInventoryProductList(field));
		}
		return productList;
	}

	public List<ParcelableProduct> getUserInventoryProductList(ParcelableFilledField field) {
		List<ParcelableProduct> productList = new ArrayList<ParcelableProduct>();
		ParcelableMobiField mobiField = fieldMap.get(field.getFormFieldId());
		if (mobiField != null) {
			// Only type 26 fields with inventoryType "2" add a product. Type 9 adds products only
			// from a sub form marked filled.
			if (mobiField.getFieldTypeId() == 26) {
				if ("2".equalsIgnoreCase(mobiField.getOption("inventoryType"))) {
					if (field.getFilledProduct() != null) {
						ParcelableProduct product = new ParcelableProduct();
						product.setProductId(field.getFilledProduct().getProductId());
						// The quantity is truncated to int, e.g. 2.7 is sent as 2.
						product.setQty((int) field.getFilledProduct().getQty());
						productList.add(product);
					}
				}
			} else if (mobiField.getFieldTypeId() == 9 && field.getFilledSubForm() != null && field.getFilledSubForm().isFilled()) {
				productList.addAll(getUserInventoryProductList(field.getFilledSubForm()));
			}
		}
		return productList;
	}

	public void createSignatureRow(TableLayout tableLayout) {
		TableRow tr = new TableRow(this);

		// Add margins
		TableLayout.LayoutParams tlpParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		// Left, top, right and bottom margins, in pixels.
		tlpParams.setMargins(2, 4, 4, 2);

		tr.setLayoutParams(tlpParams);
		tr.setWeightSum(1);

		SignatureCaptureView signatureCaptureView = new SignatureCaptureView(this, null);
		// Width 0 with weight 1 lets the view fill the row. The height is 250 pixels.
		signatureCaptureView.setLayoutParams(new TableRow.LayoutParams(0, 250, 1));
		tr.addView(signatureCaptureView);
		tableLayout.addView(tr);
	}
	
	/**
	 * Builds "name : value" for the first field not skipped by type. A type 12 field gives its
	 * first row's text and the scan then goes on, so that text can be followed by the next
	 * field's. Fields with a sub form are skipped.
	 */
	private String getFirstColumnValueText (ParcelableFilledForm form)
	{
		
		StringBuilder sb = new StringBuilder();
		if(form != null)
		{
			List <ParcelableFilledField> fields = form.getFieldList();
			if(fields != null && fields.size()>0)
			{
				for(ParcelableFilledField field : fields)
				{
					if(field.getFilledSubForm() != null)
					{
						continue;
					}
					ParcelableMobiField currentField = fieldMap.get(field.getFormFieldId());
					if(currentField != null)
					{
						if(currentField.getFieldTypeId() == 12)
						{
							// Only the first row is used
							if(field.getFilledRowList() != null)
							{
								for(ParcelableFilledForm row : field.getFilledRowList())
								{
									sb.append(getFirstColumnValueText(row));
									break;
								}
							}
							continue;
						}
						else if(currentField.getFieldTypeId() == 13 ||
							currentField.getFieldTypeId() == 39 ||
							currentField.getFieldTypeId() == 11 || 
							currentField.getFieldTypeId() == 10 || 
							currentField.getFieldTypeId() == 16 || 
							currentField.getFieldTypeId() == 19 || 
							currentField.getFieldTypeId() == 24)
						{
							continue;
						}
						sb.append(currentField.getName()).append(" : ");
						sb.append(field.getStringValue(currentField.getFieldTypeId(), this));
						break;
					}
				}
			}
		}
		return sb.toString();
	}
	
	private String getFilledProductValueText (ParcelableFormFilledProduct product)
	{
		StringBuilder sb = new StringBuilder();
		if(product != null)
		{
			// The quantity is a double, so it prints as e.g. "Bolt 3.0".
			sb.append(product.getName()).append(" ").append(product.getQty());
		}
		return sb.toString();
	}

}
