/*
 * Builds the screen for adding or editing an entity. It sends asynchronous queries for categories,
 * custom statuses and entity forms through BaseAsyncTask, and handles their results in
 * updateFields(BaseQueryResultsDTO), which branches on the query type to fill the spinners and the
 * custom-field table. fillEntity copies the description, the selected status and the selected
 * category into an entity and saves the default forms. addEntity sends that entity, and the add
 * result closes the screen and returns the entity. editMode and entity must be set before createUI
 * so the title, the preselected items and the custom fields come from the existing entity.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.List;

public class AddEntityActivity extends FormEditBaseActivity {

	

	protected long entityStatusId;
	protected long entityCategoryId;
	protected String entitySingularName;
	protected String entityPluralName;

	/**
	 * Sent as "entityTypeId" with the category list, add and delete queries; it stays 0 unless a
	 * subclass sets it.
	 */
	protected int entityTypeId = 0;


	/**
	 * Sent as "formHolderType" when fetching entity forms; customStatusTypeId below is sent as
	 * "customStatusType" for the status list.
	 */
	protected int mobiFormHolderTypeId = 0;
	protected int customStatusTypeId = 0;

	protected TableRow descriptionRow;
	protected EditText descriptionText;


	protected TableRow statusRow;
	protected Spinner statusSpinner;
	protected TableRow categoryRow;
	protected Spinner categorySpinner;

	protected List<ParcelableIdName> categoryList;
	protected List<ParcelableIdName> customStatusList;

	/**
	 * When true, the edit title is used, the entity's name, category, status and custom fields are
	 * shown, and fillEntity keeps the entity's creation date and creator.
	 */
	protected boolean editMode = false;

	protected ParcelableBaseEntity entity;

	/**
	 * Rebuilt by updateDefaultForms each time forms or recipients arrive, and handed to saveForms
	 * by fillEntity.
	 */
	protected List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
	protected ParcelableFilledForm entityCustomFields;

	@Override
	public void createUI() {
		// The add title is the default and is replaced when editMode is already true.
		title = getResources().getString(R.string.add_entity_screen_title);
		if (editMode){
			title = getResources().getString(R.string.edit_entity_screen_title);
		}
		// Subclasses build their layout here, before any query is sent, so the view ids looked up
		// later can exist.
		createEntityUI();
		getCategoryList();
		getStatusList();
		getEntityForms();
		// Binds the row, spinner and text fields that updateCategory, updateCustomStatus and
		// fillEntity use.
		this.updateFields();
		useNaturalOrientation = true;
	}

	// Hook for subclasses to build their own entity UI
	public void createEntityUI(){

	}

	public void getEntityForms() {
		final BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_ENTITY_FORMS);
		requestDTO.addAttribute("formHolderType", mobiFormHolderTypeId);

		final BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		// Runs without a progress dialog and with setProcessError(false); a failed result is
		// reported by the toast in updateFields instead.
		asyncTask.setShowProgressDialog(false);
		asyncTask.setProcessError(false);
		asyncTask.execute(requestDTO);
	}

	public void getCategoryList() {
		final BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST);
		requestDTO.addAttribute("entityTypeId",
				entityTypeId);
		// The option id is always sent as 0L.
		requestDTO.addAttribute("optionId", 0L);

		final BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(true);
		asyncTask.execute(requestDTO);
	}

	public void getStatusList() {
		final BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		requestDTO.addAttribute("customStatusType", customStatusTypeId);

		final BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(requestDTO);
	}

	/**
	 * No branch in updateFields handles QUERY_GET_CLIENT_SETTINGS, so its result falls to the
	 * final else branch and only rebinds the views.
	 */
	public void getClientSettings() {
		final BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);

		final BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(true);
		asyncTask.execute(requestDTO);
	}

	/**
	 * The recipient list is stored in customFieldUserList, and when it is not null the default
	 * forms are rebuilt.
	 */
	protected void getAssignableUserList() {
		final BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_RECIPIENTS);

		final BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(requestDTO);
	}

	protected void addEntity(ParcelableBaseEntity entity) {
		final BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_ENTITY);
		requestDTO.addAttribute("entity", entity);
		requestDTO.addAttribute("entityTypeId",
				entityTypeId);

		final BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		// Unlike the list queries, this task keeps BaseAsyncTask's default dialog and error
		// settings.
		asyncTask.execute(requestDTO);
	}

	protected void deleteEntity(ParcelableBaseEntity entity) {
		final BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_DELETE_ENTITY);
		requestDTO.addAttribute("entity", entity);
		requestDTO.addAttribute("entityTypeId",
				entityTypeId);

		final BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(requestDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {

		// Each branch only acts on STATUS_SUCCESS, except the forms query, which also shows a
		// toast on failure, and the add query, which never checks status.
		if (result.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				final ListQueryResultsDTO results = (ListQueryResultsDTO) result;
				customStatusList = results.getList();
				updateCustomStatus();
			}
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				final ListQueryResultsDTO results = (ListQueryResultsDTO) result;
				customFieldUserList = results.getList();
				if (customFieldUserList != null) {
					updateDefaultForms();
				}
			}
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST
				|| result.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			// Search and lookup results for form fields are handled by the base form activity.
			super.updateFields(result);
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_FORMS) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				final ListQueryResultsDTO results = (ListQueryResultsDTO) result;
				// Raw cast, because workOrderForms is declared in the base class as a list of
				// ParcelableMobiForm.
				workOrderForms = (ArrayList) results.getList();
				if (workOrderForms != null) {
					updateDefaultForms();
				}
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_workorder_forms_failed));
			}
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_CATEGORY_LIST) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				final ListQueryResultsDTO results = (ListQueryResultsDTO) result;
				categoryList = results.getList();
				updateCategory();
			}
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY){
			// The added entity is put into the result Intent as "entity" with RESULT_OK, then the
			// activity finishes. The extra is added to the same Intent object that was passed to
			// setResult.
			ObjectQueryResultsDTO obj = (ObjectQueryResultsDTO) result;
			ParcelableBaseEntity entity = (ParcelableBaseEntity) obj.getObj();
			Intent data = new Intent();
			setResult(Activity.RESULT_OK, data);
			data.putExtra("entity", entity);
			this.finish();
		}
		else{
			// Any other query type, such as client settings, only rebinds the views.
			updateFields();
		}
	}

	@Override
	public void updateFields() {
		// Views are looked up on every call; in edit mode with an entity, the description is also
		// reset to the entity's name.
		descriptionText = (EditText) findViewById(R.id.add_entity_desc);

		descriptionRow = (TableRow) findViewById(R.id.add_entity_desc_row);
		statusRow = (TableRow) findViewById(R.id.add_entity_status_row);
		statusSpinner = (Spinner) findViewById(R.id.add_entity_status_spinner);
		categoryRow = (TableRow) findViewById(R.id.add_entity_category_row);
		categorySpinner = (Spinner) findViewById(R.id.add_entity_category_spinner);
		if (editMode){
			if (entity!=null){
				descriptionText.setText(entity.getName());
			}
		}
	}

	/**
	 * Returns the result of saveForms for the default filled forms; the entity itself is changed
	 * in place.
	 */
	public String fillEntity(ParcelableBaseEntity entity){

		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

		// Created date and creator are set on a new entity; an edited one keeps its own.
		entity.setName(descriptionText.getText().toString());
		if (!editMode) {
			entity.setCreatedDate(System.currentTimeMillis());
			entity.setCreatedBy(application.getUserName());
		}


		// Both spinners hold AdapterItem values. A null selection, such as from an empty or hidden
		// spinner, leaves the entity's status or category unchanged.
		AdapterItem item = (AdapterItem) statusSpinner.getSelectedItem();
		if (item!=null){
			entity.setCustomStatusId(item.getId());
			entity.setCustomStatus(item.getName());
		}

		item = (AdapterItem) categorySpinner.getSelectedItem();
		if (item!=null){
			entity.setCategoryId(item.getId());
			entity.setCategoryName(item.getName());
		}
		return saveForms(defaultFilledFormList);
	}

	/**
	 * Hides the category row and stops when the list is null or empty. Otherwise it fills a new
	 * adapter and selects the entity's category in edit mode.
	 */
	private void updateCategory() {
		if (categoryList != null && categoryList.size() > 0) {
			categoryRow.setVisibility(View.VISIBLE);
		} else {
			categoryRow.setVisibility(View.GONE);
			return;
		}

		if (categorySpinner != null) {
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(
					this, android.R.layout.select_dialog_item);
			adapter
					.setDropDownViewResource(android.R.layout.simple_list_item_1);
			categorySpinner.setAdapter(adapter);
			// The selection is the index of the last category whose id equals selectedId. For
			// example, with ids 5, 8, 12 and an entity category of 8, the selection is 1. With no
			// match, or outside edit mode (selectedId 0), it stays on index 0.
			long selectedId = 0;
			int selection = 0;
			if (categoryList != null && categoryList.size() > 0) {
				if (editMode){
					if (entity!=null){
						selectedId = entity.getCategoryId();
					}
				}
				AdapterItem adapterItem;
				int index = 0;
				for (ParcelableIdName category : categoryList) {
					adapterItem = new AdapterItem(category.getId(),
							category.getName());
					adapter.add(adapterItem);
					if (category.getId() == selectedId) {
						selection = index;
					}
					index++;
				}
				categorySpinner.setSelection(selection);
			}
		}
	}

	/**
	 * Does nothing when statusRow is null. Otherwise it hides the row for a null or empty list, or
	 * builds the adapter and preselects the status by id in the same way as the category spinner.
	 */
	public void updateCustomStatus() {
		long selectedId = 0;
		int selection = 0;
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		if (statusRow != null) {
			if (customStatusList != null && customStatusList.size() > 0) {
				statusRow.setVisibility(View.VISIBLE);
			} else {
				statusRow.setVisibility(View.GONE);
				return;
			}
			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(
					this, android.R.layout.simple_spinner_item);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			if (editMode){
				if (entity!=null){
					selectedId = entity.getCustomStatusId();
				}
			}
			int index = 0;
			for (ParcelableIdName status : customStatusList) {
				adapter.add(new AdapterItem(status
						.getId(), status.getName()));
				if (status.getId() == selectedId) {
					selection = index;
				}
				index++;
			}
			// Here the items are added before the adapter is attached, while updateCategory
			// attaches the adapter first.
			statusSpinner.setAdapter(adapter);
			statusSpinner.setSelection(selection);

		}
	}

	/**
	 * Clears the saved form list and the custom-properties table, then recreates one filled form
	 * for each form flagged as default and renders it with createForm.
	 */
	public void updateDefaultForms() {
		defaultFilledFormList.clear();
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
		if (customPropertiesTableLayout != null){
			customPropertiesTableLayout.removeAllViews();
			generateFormAndFieldMaps();
			if (workOrderForms != null) {
				ParcelableFilledForm filledForm;
				for (ParcelableMobiForm form : workOrderForms) {
					if (form.isDefaultFlag()) {
						filledForm = form.createEmptyFilledForm();
						// In edit mode, the entity's stored custom fields replace the empty form
						// whenever they are not null, so every default form gets that same
						// filled-form object.
						if (editMode){
							if (entity.getCustomFields()!=null){
								filledForm = entity.getCustomFields();
							}
						}
						defaultFilledFormList.add(filledForm);
						createForm(filledForm, customPropertiesTableLayout, "", this);
					}
				}
			}
		}
	}

	/**
	 * Zero-pads the hour and the minute to two digits and joins them with a colon; for example, 7
	 * and 5 give "07:05", and 14 and 30 give "14:30".
	 */
	private String getTimeString(int hour, int minute) {
		StringBuilder buffer = new StringBuilder();
		if (hour <= 9) {
			buffer.append("0");
		}
		buffer.append(hour);
		buffer.append(":");
		if (minute <= 9) {
			buffer.append("0");
		}
		buffer.append(minute);
		return buffer.toString();
	}
}
