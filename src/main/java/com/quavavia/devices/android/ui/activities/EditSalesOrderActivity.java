/*
 * Edits an existing sales order or prepares a new one, on a form screen with a custom-status
 * spinner, an order-type spinner and a table of default custom-field forms. createUI reads the
 * order, any preloaded forms and the checkout flag from the intent. It then requests the forms
 * (when none were passed) and the status list. Results come back through
 * updateFields(BaseQueryResultsDTO), which dispatches on query type and rebuilds the matching part
 * of the screen. updateFields() looks up the rows and spinners, fills them from the lists held in
 * fields and builds the footer, whose save button either sends an edit request or hands the order
 * back to the caller.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.List;

public class EditSalesOrderActivity extends FormEditBaseActivity {
	private ParcelableSalesOrder salesOrder;
	private ParcelableSettings settings;
	/**
	 * Filled by a successful QUERY_GET_CUSTOM_STATUS_LIST result. While it is empty or null, the
	 * status row is hidden and the save button leaves the order's status untouched.
	 */
	private List<ParcelableIdName> salesOrderStatusList = new ArrayList<ParcelableIdName>();
	/**
	 * Read by updateSalesOrderType and the save button; while it is empty or null, the type row is
	 * hidden.
	 */
	private List<ParcelableIdName> salesOrderTypeList = new ArrayList<ParcelableIdName>();
	private TableRow statusRow;
	private Spinner statusTypeSpinner;
	private TableRow typeRow;
	private Spinner typeSpinner;
	/**
	 * Filled forms that the save button writes back; when the list is non-empty, its first entry
	 * becomes the order's custom fields. It is seeded in createUI from an existing order and
	 * otherwise rebuilt by updateDefaultForms.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<>();
	/**
	 * Set once the order's current status is absent from the accessible list. Nothing resets it,
	 * so every later rebuild of the status spinner keeps the spinner disabled.
	 */
	private boolean cannotModifyStatus = false;
	/**
	 * When true, saving returns the order to the calling activity with RESULT_OK instead of
	 * sending an edit request.
	 */
	private boolean checkoutFlag = false;

	@Override
	public void createUI() {
		layoutId = R.layout.sales_order_edit;
		setContentView(layoutId);
		Bundle b = getIntent().getExtras();
		
		if (b != null) {
			if (b.containsKey("salesOrder")) {
				salesOrder = (ParcelableSalesOrder) b.getParcelable("salesOrder");
				// A fresh list replaces the field's initial one, so it holds at most the order's
				// own custom-field form. An order without custom fields leaves it empty for
				// updateDefaultForms to fill.
				defaultFilledFormList = new ArrayList<>();
				if (salesOrder.getCustomFields() != null) {
					defaultFilledFormList.add(salesOrder.getCustomFields());
				}
			}
			// Forms handed in by the caller let the forms request below be skipped.
			if (b.containsKey("salesOrderForms")) {
				workOrderForms = b.getParcelableArrayList("salesOrderForms");
			}
			if (b.containsKey("checkoutFlag")) {
				checkoutFlag = b.getBoolean("checkoutFlag");
			}
		}
		
		title = getResources()
		.getString(R.string.edit_sales_screen_title);

		// Only the forms and the status list are requested here. The spinners and footer are built
		// when updateFields() runs, and updateCustomStatus has no effect until then because
		// statusRow is still null.
		if (workOrderForms == null) {
			getSalesOrderForms();
		}
		getSalesOrderStatusList();
	}

	protected void getSettings() {
		BaseQueryRequestDTO baseRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_SETTINGS);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(true);
		asyncTask.execute(baseRequest);
	}

	/**
	 * Sends the order to be saved; the result arrives as QUERY_EDIT_SALES_ORDER in updateFields.
	 * Unlike the lookup requests, this task keeps its default error and progress settings.
	 */
	protected void editSalesOrder(ParcelableSalesOrder salesOrder) {
		BaseQueryRequestDTO baseRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_EDIT_SALES_ORDER);
		baseRequest.addAttribute("salesOrder", salesOrder);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(baseRequest);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO baseQueryResult) {
		// Each branch casts the result to the DTO its query returns: ListQueryResultsDTO for lists
		// and ObjectQueryResultsDTO for single objects.
		if (baseQueryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_SALES_ORDER) {
			ObjectQueryResultsDTO objectQueryResult = (ObjectQueryResultsDTO) baseQueryResult;
			ParcelableSalesOrder order = (ParcelableSalesOrder) objectQueryResult.getObj();
			
			// isFromSync picks the "saved locally" message over the plain "saved" one. Either way,
			// the order returned in the result, not the edited field, is passed to
			// SalesOrderActivity.
			if (baseQueryResult.isFromSync()) {
				showToast(Toast.LENGTH_LONG, 
						getResources().getString(R.string.sales_order_saved_local_msg));
			} else {
				showToast(Toast.LENGTH_LONG, 
						getResources().getString(R.string.sales_order_saved_msg));
			}

				Intent salesOrderScreen = new Intent(this, SalesOrderActivity.class);
				salesOrderScreen.putExtra("salesOrder", order);
				startActivity(salesOrderScreen);
		} else if (baseQueryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
			// On failure the status list keeps its previous value and the spinner is not rebuilt.
			if (baseQueryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO) baseQueryResult;
				salesOrderStatusList = listQueryResult.getList();
				updateCustomStatus();
			}
		} else if (baseQueryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			// Recipient users feed the custom-field forms, so the forms are redrawn once a
			// non-null list arrives.
			ListQueryResultsDTO customFieldUserListQueryResult = (ListQueryResultsDTO) baseQueryResult;
			customFieldUserList = customFieldUserListQueryResult.getList();
			if (customFieldUserList != null) {
				updateDefaultForms();
			}
		} else if (baseQueryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST
				|| baseQueryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			super.updateFields(baseQueryResult);

		} else if (baseQueryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SETTINGS) {
			// settings is only replaced on success, but the screen is rebuilt in either case.
			if (baseQueryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objectQueryResult = (ObjectQueryResultsDTO) baseQueryResult;
				settings = (ParcelableSettings) objectQueryResult.getObj();
			}
			updateFields();
		}
		else if (baseQueryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ORDER_FORMS) {
			if (baseQueryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listQueryResult = (ListQueryResultsDTO) baseQueryResult;
				workOrderForms = (ArrayList<ParcelableMobiForm>) listQueryResult.getList();
				
				if (workOrderForms != null) {
					updateDefaultForms();
				}
			} else {
				// A failed forms fetch shows a short toast and leaves workOrderForms as it was.
				showToast(Toast.LENGTH_SHORT, 
					getResources().getString(R.string.get_sales_order_forms_failed));
			}
		} else {
			// Any other query type rebuilds the whole screen through updateFields().
			updateFields();
		}
	}

    public void getSalesOrderForms() {
        BaseQueryRequestDTO baseRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALES_ORDER_FORMS);
        // The holder type is sent as the fixed value 7; the result is handled in the
        // QUERY_GET_SALES_ORDER_FORMS branch of updateFields.
        baseRequest.addAttribute("formHolderType", 7);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setShowProgressDialog(true);
        asyncTask.setProcessError(false);
        asyncTask.execute(baseRequest);
    }
	
	public void getSalesOrderStatusList() {
		BaseQueryRequestDTO baseRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		
		// The list is requested for custom status type 3; a successful result replaces
		// salesOrderStatusList and refreshes the spinner.
		baseRequest.addAttribute("customStatusType", 3);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(true);
		asyncTask.execute(baseRequest);
	}
	
	public void getSalesOrderTypeList() {
		BaseQueryRequestDTO baseRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_SALES_ORDER_TYPE_LIST);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(true);
		asyncTask.execute(baseRequest);
	}
	
	@Override
	public void updateFields() {
		// Views are looked up on every call. From then on, updateCustomStatus and
		// updateSalesOrderType, which skip all work while their rows are null, can fill their
		// spinners.
		statusRow = (TableRow) findViewById(R.id.edit_sales_order_status_row);
		statusTypeSpinner = (Spinner) findViewById(R.id.edit_sales_order_status);
		typeRow = (TableRow) findViewById(R.id.edit_sales_order_type_row);
		typeSpinner = (Spinner) findViewById(R.id.edit_sales_order_type);
		
				updateCustomStatus();
				
		updateSalesOrderType();
		
		// Forms are drawn here only when a non-empty list is already held; otherwise the drawing
		// waits for the forms result.
		if(workOrderForms != null && workOrderForms.size() > 0){
			updateDefaultForms();
		}
		
		// Slot 0 is cancel and slot 1 is add or save.
		footerItems = new FooterItem[2];

		footerItems[0] = new FooterItem(getDrawableId("back_selector",
								R.drawable.back_selector),
								R.string.icon_text_cancel, OnClickListenerUtil
										.createBackViewOnClickListener(this));

		int textId = R.string.icon_text_add;
		// Each branch looks up its own drawable with a matching fallback. Text and
		// icon switch to "save" when an order was passed in.
		int iconId = getDrawableId("add_selector", R.drawable.add_selector);

		if (salesOrder != null) {
			textId = R.string.icon_text_save;
			iconId = getDrawableId("save_selector", R.drawable.save_selector);
		}

		footerItems[1] = new FooterItem(iconId, textId,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
								// The selected spinner item carries the status id and name. Both
								// are copied so the order shows the chosen status without another
								// lookup.
								if(salesOrderStatusList != null && salesOrderStatusList.size() > 0) {
									AdapterItem adapterItem = (AdapterItem) statusTypeSpinner.getSelectedItem();
									salesOrder.setCustomStatusId(adapterItem.getId());
									salesOrder.setCustomStatus(adapterItem.getName());
								}
								if(salesOrderTypeList != null && salesOrderTypeList.size() > 0) {
									AdapterItem adapterItem = (AdapterItem) typeSpinner.getSelectedItem();
								}
						
						// saveForms runs on the list before its first entry is attached as the
						// order's custom fields.
						if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
							saveForms(defaultFilledFormList);
							salesOrder.setCustomFields(defaultFilledFormList.get(0));
						}
						// Checkout mode skips the server edit: the order goes back to the caller
						// in the result intent and this screen closes.
						if(!checkoutFlag) {
							editSalesOrder(salesOrder);
						} else {
							Intent intent = new Intent();
							intent.putExtra("salesOrder", salesOrder);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}
				});

		createFooter();
	}

	
	/**
	 * Rebuilds the status spinner from salesOrderStatusList and selects the order's current
	 * status. It needs statusRow and statusTypeSpinner from updateFields(); until then it returns
	 * without effect.
	 */
	private void updateCustomStatus() {
		if (statusRow != null) {
			if(salesOrderStatusList != null && salesOrderStatusList.size() > 0) {
				statusRow.setVisibility(View.VISIBLE);
				ArrayAdapter<AdapterItem> salesOrderStatusAdapter = new ArrayAdapter<AdapterItem>(
						this, android.R.layout.simple_spinner_item);

				salesOrderStatusAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				// A new order keeps statusId 0, so no entry matches unless one has id 0, and the
				// first entry is selected.
				long statusId = 0;
				if(salesOrder != null) {
					statusId = salesOrder.getCustomStatusId();
				}
				
				int index = 0;
				int i = 0;
				boolean statusFound = false;
				for (ParcelableIdName salesOrderStatus : salesOrderStatusList) {
					AdapterItem adapterItem = new AdapterItem(
							salesOrderStatus.getId(), salesOrderStatus.getName());
					salesOrderStatusAdapter.add(adapterItem);
					i++;
					// index records the position of the last matching entry. Example: for ids 5, 9
					// and 12 with statusId 9, i is 2 at the match, so index is 1.
					if (salesOrderStatus.getId() == statusId) {
						index = i - 1;
						statusFound = true;
					}
				}
				
				// Status not in the accessible list: show it as an extra, read-only entry
				if (salesOrder != null 
						&& statusId > 0 
						&& !statusFound) {
					String customStatusText = getResources().getString(R.string.unaccessible_custom_status);
					if(salesOrder.getCustomStatus() != null &&
							salesOrder.getCustomStatus().length() > 0) {
						customStatusText = salesOrder.getCustomStatus();
					}
					AdapterItem adapterItem = new AdapterItem(
							salesOrder.getCustomStatusId(), customStatusText);	
					
					salesOrderStatusAdapter.add(adapterItem);
					// The extra entry sits after all i list entries, so its position is i.
					// Example: three statuses and a statusId of 7 that none of them has append one
					// entry at position 3, select it and lock the spinner.
					index = i;
					cannotModifyStatus = true;
				}
					
				statusTypeSpinner.setAdapter(salesOrderStatusAdapter);
				statusTypeSpinner.setSelection(index);
				
				if(cannotModifyStatus) {
					statusTypeSpinner.setEnabled(false);
				}
			} else {
				statusRow.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Fills the type spinner from salesOrderTypeList and redraws the default forms whenever an
	 * item is selected. Like updateCustomStatus, it does nothing before updateFields() has found
	 * typeRow.
	 */
	public void updateSalesOrderType() {
		if (typeRow != null) {
			if(salesOrderTypeList != null && salesOrderTypeList.size() > 0) {
				typeRow.setVisibility(View.VISIBLE);
				ArrayAdapter<AdapterItem> customTypeAdapter = new ArrayAdapter<AdapterItem>(
						this, android.R.layout.simple_spinner_item);

				customTypeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				for (ParcelableIdName fieldValue : salesOrderTypeList) {
					AdapterItem adapterItem = new AdapterItem(fieldValue.getId(),
							fieldValue.getName());
					customTypeAdapter.add(adapterItem);
				}
				
				typeSpinner.setAdapter(customTypeAdapter);
				typeSpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int pos, long id) {
								// Each type selection redraws the custom-field forms from scratch.
								updateDefaultForms();								
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								// Do nothing.
							}
						});
			} else {
				typeRow.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * For a new order, or one without custom fields, the list is cleared first so that repeated
	 * calls (type change, recipients, forms result) don't pile up empty forms. An existing order
	 * with custom fields keeps the list seeded in createUI.
	 */
	public void updateDefaultForms() {
		if(salesOrder == null || salesOrder.getCustomFields() == null) {
			defaultFilledFormList.clear();
		}
		// The table is emptied before drawing, so repeated calls replace the forms instead of
		// stacking them. If the layout has no such table, nothing is drawn and the list stays as
		// cleared above.
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			
			generateFormAndFieldMaps();
			
			if (workOrderForms != null) {
				for (ParcelableMobiForm mobiForm : workOrderForms) {
					// Only default forms that are not tied to a holder (holderRefId 0) are shown.
					if (mobiForm.isDefaultFlag()
							&& mobiForm.getHolderRefId() == 0) {
						
						// An order with saved custom fields shows only the form whose id matches
						// them, filled with its values, and the loop stops at that first match.
						// Other orders get an empty filled form for every qualifying form, each
						// added to defaultFilledFormList so the save button can collect it.
						if(salesOrder != null && salesOrder.getCustomFields() != null) {
							if (salesOrder.getCustomFields().getFormId() 
									== mobiForm.getId()) {
								createForm(salesOrder.getCustomFields(),
										customPropertiesTableLayout, "", this);
								break;
							}
						} else {
							ParcelableFilledForm filledForm = mobiForm
									.createEmptyFilledForm();
							defaultFilledFormList.add(filledForm);

							createForm(filledForm,
									customPropertiesTableLayout, "", this);
						}
					}
				}
			} 
		}
	}

}
