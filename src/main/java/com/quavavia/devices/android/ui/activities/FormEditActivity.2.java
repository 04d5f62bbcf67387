package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import com.quavavia.device.common.dto.DevicePrinterTemplateDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PreFilledObjectInterface;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFieldLookup;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormEditActivity extends BaseActivity {
	
	private List<ParcelableMobiForm> workOrderForms = null;
	private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
	
	private ParcelableFilledForm filledForm = null;
	private ParcelableFilledForm superFilledForm = null;
    private boolean finishOnSave = true;
    private boolean refresh = false;

	/**
	 * Cleared on every filled-form reload.
	 */
	private Set<String> removeKeySet = new HashSet<String>();
	
	/**
	 * Input views keyed by form field id. Lookup results are routed to a view through this map by
	 * getMobiFormFieldId().
	 */
	private Map<Long, View> mobiFormFields = new HashMap<Long, View>();
	/**
	 * Value to reselect when a lookup spinner's choices are rebuilt, keyed by form field id.
	 */
	private Map<Long, String> existingLookupFieldValues = new HashMap<Long, String>();

	private ParcelableGenericEntity genericEntity;
	private List<ParcelableInstalledProduct> customerAssetList = null;
	private List<ParcelableRecipient> userList;
	ParcelableRecipient user;
	private List<ParcelableProject> projectList;
	private ParcelableCustomer customer;
	private ParcelableActionItem actionItem;
	private ParcelableCheckListItem checkListItem;
	private long entityActionId;
	private ParcelableActionItemResult actionItemResult;
	private ParcelableCheckListItemResult checkListItemResult;
	private boolean inGetWorkOrderProject = false;
	private ParcelableProject project;
	private String superFieldKey;
	private boolean loadEventFormFlag = false;
	/**
	 * Prefills keyed by field key. Entries of generic-entity type are re-applied when the generic
	 * entity arrives.
	 */
	private Map<String, PreFilledObjectInterface> prefillObjectMapToRunAfterRendering = new HashMap<String, PreFilledObjectInterface>();

	/**
	 * Click handler for the multiple-choice dialog. It copies the chosen display value into the
	 * target EditText.
	 */
	private class DialogButtonClickHandler implements DialogInterface.OnClickListener
	{
		private final List<String> valueList;
		private EditText editText;
		public DialogButtonClickHandler(List<String> valueList, EditText editText)
		{
		  this.valueList = valueList;
		  this.editText = editText;
		}

		public void onClick(DialogInterface dialog, int clicked)
		{
		  // List items report a position of 0 or more, while dialog buttons report negative
		  // constants. So the Cancel button, which shares this handler, changes nothing.
		  if (clicked >= 0)
		  {
			  if (valueList != null && valueList.size() > 0) {
				  final String selectedItem = this.valueList.get(clicked);
				  if (selectedItem != null) {
					  editText.setText(selectedItem);
				  }
			  }
		  }
		}

	}

	/*
	 * Rebuilds the lookup maps of forms and fields, including nested subforms
	 */
	private void generateFormAndFieldMaps() {
		// Both maps are cleared first, so forms removed from workOrderForms do not linger.
		formMap.clear();
		fieldMap.clear();

		if (workOrderForms != null) {
			for (ParcelableMobiForm mobiForm : workOrderForms) {
				addFormAndFieldsToMap(mobiForm);
			}
		}
	}

	private void addFormAndFieldsToMap(ParcelableMobiForm mobiForm) {
		// Forms are keyed by id and fields by form field id. If an id repeats across nested
		// subforms, the later entry replaces the earlier one.
		formMap.put(mobiForm.getId(), mobiForm);
		if (mobiForm.getFieldList() != null) {
			for (ParcelableMobiField mobiField : mobiForm.getFieldList()) {
				fieldMap.put(mobiField.getFormFieldId(), mobiField);

				// field types 9, 12 and 37 carry a nested subform
				if((mobiField.getFieldTypeId() == 9 ||
						mobiField.getFieldTypeId() == 12 ||
						mobiField.getFieldTypeId() == 37) &&
						mobiField.getSubForm() != null)
				{
					// Subforms are added depth-first, so their fields are found by id like
					// top-level fields.
					addFormAndFieldsToMap(mobiField.getSubForm());
				}

			}
		}
	}	

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)FormEditActivity.this
				.getApplication();

		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_USER_INVENTORY) {
			// nothing to refresh
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			userList = ((ListQueryResultsDTO<ParcelableRecipient>) queryResult).getList();
			// Responses can arrive in any order. The form is only re-rendered once both the form
			// definitions and the top-level filled form are loaded; until then this list waits for
			// a later response to trigger rendering.
			if((userList != null) && (workOrderForms != null) && (superFilledForm != null))
			{
				updateFields();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_USER) {
			user = ((ObjectQueryResultsDTO<ParcelableRecipient>) queryResult).getObj();
			updateFields();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST) {
			this.queryResult = queryResult;
			customerAssetList = ((ListQueryResultsDTO<ParcelableInstalledProduct>) queryResult).getList();
			if(customerAssetList != null && customerAssetList.size() > 0)
			{
				if(workOrderForms != null && superFilledForm != null)
					updateFields();

			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PROJECT) {
			projectList = ((ListQueryResultsDTO<ParcelableProject>) queryResult).getList();
			if((projectList != null) && projectList.size() > 0)
			{
				if(workOrderForms != null && superFilledForm != null)
					updateFields();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_GENERIC_ENTITY) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				final ObjectQueryResultsDTO<ParcelableGenericEntity> lookupQueryResult = (ObjectQueryResultsDTO<ParcelableGenericEntity>) queryResult;
				// The result is taken only when an entity is already held. Pending prefills of
				// generic-entity type are then re-applied with it.
				if (genericEntity != null) {
					genericEntity = lookupQueryResult.getObj();

					if(this.prefillObjectMapToRunAfterRendering != null &&
							!this.prefillObjectMapToRunAfterRendering.keySet().isEmpty())
					{
						for(String fieldKey : this.prefillObjectMapToRunAfterRendering.keySet())
						{
							PreFilledObjectInterface pfoi = this.prefillObjectMapToRunAfterRendering.get(fieldKey);
							if((pfoi != null) && (pfoi instanceof ParcelableGenericEntity))
							{
								this.updatePreFilledFields(fieldKey,
										genericEntity,
										EntityType.GENERIC_ENTITY.getId());
							}
						}
					}
				}
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				final ObjectQueryResultsDTO<ParcelableFieldLookup> lookupQueryResult = (ObjectQueryResultsDTO<ParcelableFieldLookup>) queryResult;
				final ParcelableFieldLookup fieldLookup = lookupQueryResult.getObj();

				if (fieldLookup == null) {
					return;
				}

				final long fieldId = fieldLookup.getMobiFormFieldId();
				final View view = mobiFormFields.get(fieldId);

				if (view != null) {
					if (view instanceof Spinner) {
						final Spinner spinner = (Spinner)view;
						final ArrayAdapter<AdapterItem> valueAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
						valueAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

						//Get existing value or select default 
						String selectValue = this.existingLookupFieldValues.get(fieldId);

						// A stored value for this field wins. Otherwise the spinner's current
						// selection is kept across the adapter rebuild.
						if ((selectValue == null || selectValue.trim().length() <= 0)) {
							final AdapterItem selectedItem = (AdapterItem)spinner.getSelectedItem();

							if (selectedItem != null) {
								selectValue = selectedItem.getName();
							}
						}

						int selectedPos = 0;

						final List<String> displayValues = fieldLookup.getDisplayValues();

						if (displayValues != null && displayValues.size() > 0) {
							int count = 0;
							for (String displayValue : displayValues) {
								valueAdapter.add(new AdapterItem(count++, displayValue));

								if (displayValue.equals(selectValue)) {
									// count was already incremented, so count-1 is the index of
									// the item just added. If values repeat, the last match wins;
									// with no match, position 0 is selected.
									selectedPos = (count-1);
								}
							}
						}

						spinner.setAdapter(valueAdapter);

						// With an empty or null list, no selection is set on the new adapter.
						if (displayValues != null && selectedPos < displayValues.size()) {
							spinner.setSelection(selectedPos);
						}
					} else if (view instanceof CheckBox) {
						final CheckBox checkBox = (CheckBox)view;
						final String value = fieldLookup.getSingleValue();
						if (value != null) {
							// parseBoolean treats any value other than "true" (ignoring case) as
							// false, so such values uncheck the box.
							checkBox.setChecked(Boolean.parseBoolean(value));
						}
					} else if (view instanceof DatePicker) {
						// date pickers are not filled from lookups
					} else if (view instanceof EditText) {
						final EditText editText = (EditText)view;
						final String value = fieldLookup.getSingleValue();
						if (value != null && value.trim().length() > 0) {
							editText.setText(value);
						} else {
							// A blank or whitespace-only lookup result clears the field instead of
							// keeping the old text.
							editText.setText("");
						}
					}
				}
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				final ObjectQueryResultsDTO<ParcelableCustomer> customerQueryResult = (ObjectQueryResultsDTO<ParcelableCustomer>) queryResult;

				if (customerQueryResult.getObj() != null) {
					customer = customerQueryResult.getObj();
				}
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO<ParcelableFieldLookup> multiSelectQueryResult = (ObjectQueryResultsDTO<ParcelableFieldLookup>) queryResult;
				ParcelableFieldLookup fieldLookup = multiSelectQueryResult.getObj();

				if (fieldLookup != null) {
					long mobiFormFieldId = fieldLookup.getMobiFormFieldId();

					// The view registered for a multiple-choice search is cast to EditText.
					EditText editText = (EditText)mobiFormFields.get(Long.valueOf(mobiFormFieldId));
					List<String> displayValues = fieldLookup.getDisplayValues();
					if (displayValues != null && displayValues.size() > 0) {
						if (displayValues.size() > 1) {
							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FormEditActivity.this);
							dialogBuilder.setTitle(getResources().getString(R.string.search_results));
							ArrayAdapter<AdapterItem> valueAdapter = new ArrayAdapter<AdapterItem>(FormEditActivity.this, android.R.layout.select_dialog_item);
							valueAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

							if (displayValues.size() > 0) {
								int count = 0;
								for (String displayValue : displayValues) {
									valueAdapter.add(new AdapterItem(count++, displayValue));
								}
							}

							dialogBuilder.setAdapter(valueAdapter, new DialogButtonClickHandler(displayValues, editText)).
							setPositiveButton(getResources().getString(R.string.general_cancel), new DialogButtonClickHandler(displayValues, editText)).create();
							dialogBuilder.show();
						} else {
							Toast.makeText(FormEditActivity.this, getResources().getString(R.string.search_results_single), Toast.LENGTH_SHORT).show();
							// A single match is written straight into the field without a dialog.
							editText.setText(displayValues.get(0));
						}
					} else {
						Toast.makeText(FormEditActivity.this, getResources().getString(R.string.search_results_empty), Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM || queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_FILLED_FORM) {

			// When finishOnSave is false, a save keeps the screen open with no toast or result.
			if(finishOnSave) {
				if (queryResult.isFromSync()) {
					showToast(1, 
							getResources().getString(R.string.form_saved_msg_offline));
				} else {
					showToast(1, 
							getResources().getString(R.string.form_saved_msg));
				}

				ParcelableFilledForm updatedFilledForm = null;
				if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM) {
					ObjectQueryResultsDTO<ParcelableFilledForm> obj = (ObjectQueryResultsDTO<ParcelableFilledForm>)queryResult;
					updatedFilledForm =  obj.getObj();
					// superFilledForm is replaced so that both print dialog buttons act on the
					// saved form. A delete leaves updatedFilledForm null, so nothing is printed
					// and the activity does not finish here.
					superFilledForm = updatedFilledForm;
				}

				// The print template is looked up by the form id of the form being edited.
				final DevicePrinterTemplateDTO printerForm = app.getFormDevicePrinterTemplate(filledForm.getFormId());

				if (updatedFilledForm == null) {
					// nothing was saved to print or return
				} else if (printerForm != null) {
					new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.form_print)
							.setMessage(R.string.form_print_dlg_message)
							.setPositiveButton(R.string.general_yes,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															int whichButton) {
											final Intent newIntent = new Intent(FormEditActivity.this, DOPrintMainActivity.class);
											newIntent.putExtra("filledForm", superFilledForm);
											newIntent.putExtra("mobiForm", formMap.get(superFilledForm.getFormId()));
											startActivityForResult(newIntent, 1971);
										}
									})
							.setNegativeButton(R.string.general_cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															int whichButton) {
											finishOnSave(superFilledForm);
										}
									}).show();
				} else {
					finishOnSave(updatedFilledForm);
				}
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM) {
			final Intent resultIntent = new Intent(); 
			resultIntent.putExtra("BACKTO_RESULT", true);
			// setResult keeps the Intent object, so extras added after this call still reach the
			// caller when finish() runs.
			setResult(Activity.RESULT_OK, resultIntent);
			resultIntent.putExtra("actionItem", this.actionItem);
			resultIntent.putExtra("actionItemResult", this.actionItemResult);
			resultIntent.putExtra("actionItemUpdated", true);
			finish();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION) {
			final ObjectQueryResultsDTO<ParcelableInstalledProduct> asset = (ObjectQueryResultsDTO<ParcelableInstalledProduct>)queryResult;

			final Intent resultIntent = new Intent(); 
			resultIntent.putExtra("BACKTO_RESULT", true);
			setResult(Activity.RESULT_OK, resultIntent);
			resultIntent.putExtra("asset", (Parcelable) asset.getObj());
			resultIntent.putExtra("entityActionId", this.entityActionId);
			resultIntent.putExtra("entityActionUpdate", true);
			finish();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_PROJECT) {
			final ObjectQueryResultsDTO<ParcelableProject> projectResult = (ObjectQueryResultsDTO<ParcelableProject>)queryResult;
			this.inGetWorkOrderProject = false;
			this.project = projectResult.getObj();
			updateFields();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS || queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_FORM) {
			this.queryResult = queryResult;
			workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO<ParcelableMobiForm>) queryResult).getList();

			//Get filled_in form, if there is one
			if(superFilledForm != null && filledForm != null)
			{
				updateFields();
			}
			else
			{
				getFilledForm();
			}

		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_FILLED_FORM || queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_FILLED_FORM_BY_ID) {
			this.queryResult = queryResult;
			superFilledForm = ((ObjectQueryResultsDTO<ParcelableFilledForm>) queryResult).getObj();
			MobiWorkAndroidApplication app_2 = (MobiWorkAndroidApplication) getApplication();
			if (superFilledForm != null) {
				app_2.setFilledForm(getApplicationFilledFormMapKey(), superFilledForm);
			}

			// On the first load the top-level form is also the edited form. On a reload, a
			// different object with a saved id (> 0) is replaced through checkAndUpdateFilledForm,
			// while an unsaved form (id <= 0) keeps the local copy.
			if (filledForm == null) {
				filledForm = superFilledForm;
			} else if (filledForm != null) {
				removeKeySet.clear();

				if(superFilledForm == filledForm)
				{
					filledForm = superFilledForm;
				}
				else if(filledForm.getFilledFormId() > 0)
				{
					checkAndUpdateFilledForm(superFilledForm);
				}
				refresh = false;
			}

			// The form definitions are fetched only if missing. The project list is requested on
			// every filled-form response.
			if(workOrderForms == null)
				getWorkOrderForms();
			else
				updateFields();
			
			this.getProjectList();
		}
	}

	private void finishOnSave(ParcelableFilledForm form) {
		final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
		// All cached filled forms are dropped before returning, so a later edit reloads its form.
		app.removeAllFilledForms();

		Intent resultIntent = new Intent();
		resultIntent.putExtra("BACKTO_RESULT", true);        			
		setResult(Activity.RESULT_OK, resultIntent);

		// Only the first matching context goes into the result: action item, then checklist item,
		// then entity action (id > 0), then event form.
		if(actionItem != null)
		{
			resultIntent.putExtra("actionItem", actionItem);	        		
			// Status 3 is set even when no form was saved.
			actionItem.setActionItemStatusId(3);
			
			// The result is created once, so its timestamp records the first finish.
			if (actionItemResult == null) {
				actionItemResult = new ParcelableActionItemResult();
				actionItemResult.setTimestamp(System.currentTimeMillis());
				actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
				actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
			}

			if (form != null) {
				actionItemResult.setEntityId(form.getFilledFormId());
				actionItemResult.setEntityTypeId(actionItem.getEntityTypeId());
				actionItem.setActionItemStatusId(3);
			}
			
			resultIntent.putExtra("actionItemResult", actionItemResult);	        		
		}
		else if(checkListItem != null)
		{
			resultIntent.putExtra("checkListItem", checkListItem);	        		
			// The checklist result is returned only when a form was saved and a result object
			// already exists.
			if (form != null && checkListItemResult != null) {
				checkListItemResult.setResultEntityId(form.getFilledFormId());
				checkListItemResult.setResultEntityTypeId(EntityType.FORMS.getId());
				resultIntent.putExtra("checkListItemResult", checkListItemResult);
			}
		}
		else if (this.entityActionId > 0) {
			resultIntent.putExtra("entityActionId", this.entityActionId);
			
			if (form != null) {
				resultIntent.putExtra("filledFormId", form.getFilledFormId());
			}
		} else if (this.loadEventFormFlag) {
			if (form != null) {
				resultIntent.putExtra("filledFormId", form.getFilledFormId());
			}
		}

		final MobiWorkAndroidApplication mwaa = (MobiWorkAndroidApplication) getApplication();
		mwaa.setSubFilledForm(null);
		finish();
	}

	private long getMaxFilledFormIdForForm(long tempId, long formId,
			ParcelableFilledForm tempForm) {
		// Keeps the largest filled-form id among tempForm and its nested filled subforms whose
		// form id equals the edited filledForm's form id. For example, with tempId 0, a matching
		// root with id 5 and a matching subform with id 8, the result is 8.
		if (tempForm.getFormId() == this.filledForm.getFormId() && tempForm.getFilledFormId() > tempId) {
			tempId = tempForm.getFilledFormId();
		}

		if (tempForm.getFieldList() != null) {
			for (ParcelableFilledField tempField : tempForm.getFieldList()) {
				if (tempField.getFilledSubForm() != null) {
					tempId = getMaxFilledFormIdForForm(tempId, formId,
							tempField.getFilledSubForm());
				}
			}
		}

		return tempId;
	}
	
	/**
	 * Walks a filled form tree, including subforms and row lists, to find the subform at
	 * superFieldKey and make it the edited filledForm. Returns silently on a null form or a null
	 * field list.
	 */
	private void checkAndUpdateFilledFormWithMax(ParcelableFilledForm filledFormToUpdate, String filledFormPrefix) {
		if (filledFormToUpdate == null) {
			return;
		}
		List<ParcelableFilledField> fieldList = filledFormToUpdate.getFieldList();
		if (fieldList == null) {
			return;
		}

		for (ParcelableFilledField field : fieldList) {			
			String key;
			if (filledFormPrefix != null && filledFormPrefix.trim().length() > 0) {
				// Builds the path key for a field. With no prefix, form field 12 at index 0 gives
				// "12i0"; under that prefix, field 34 at index 1 gives "12i0_34i1". Row entries
				// extend it as prefix_formId i position, such as "12i0_7i2".
				key = filledFormPrefix + "_" + field.getFormFieldId() + "i" + field.getIndex();
			} else {
				key = field.getFormFieldId() + "i" + field.getIndex();
			}

			// The key is compared to superFieldKey ignoring case. The subform is adopted only if
			// its form id also equals the current filledForm's, and it is marked filled before it
			// replaces filledForm.
			if (key.equalsIgnoreCase(this.superFieldKey)
					&& field.getFilledSubForm() != null && field.getFilledSubForm().getFormId() == this.filledForm.getFormId()) {
				final ParcelableFilledForm newFilledForm = field.getFilledSubForm();
				newFilledForm.setFilled(true);
				this.filledForm = newFilledForm;					
				break;
			} else if (field.getFilledSubForm() != null) {
				checkAndUpdateFilledFormWithMax(field.getFilledSubForm(), key);
			} else if (field.getFilledRowList() != null) {					
				int count = 0;
				for (ParcelableFilledForm filledForm : field.getFilledRowList()) {
					checkAndUpdateFilledFormWithMax(filledForm, key + "_" + filledForm.getFormId() + "i" + count);
					count++;
				}
			}
		}
	}
}
