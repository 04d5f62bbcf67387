/*
 * Shows the categories of stand-alone forms and opens the stand-alone form list for the category
 * tapped. createUI starts a server IP query and a form category query, each through a
 * BaseAsyncTask, and updateFields handles each result by its query type. A non-empty category list
 * gets an extra "no category" entry with id 0 and is bound to the ListView. An empty or null list
 * sends the user straight to StandAloneFormListActivity with category 0. Form definitions can also
 * be flattened, together with their sub forms, into maps keyed by id.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;

import com.quavavia.device.common.dto.MobiFieldDTO;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormCategoryListActivity extends BaseActivity {

	private ParcelableWorkOrder workOrder;
	
	private ParcelableCustomer customer;
	
	/**
	 * Set to 1 in createUI, the same value that the stand-alone form query sends as
	 * formHolderType.
	 */
	private int formHolderTypeId;

	private ListView listView;
	
	private TableLayout tableLayout = null;
	private TableLayout formCategoryTableLayout = null;
	
	private List<ParcelableMobiForm> workOrderForms = null;
	
	private List<ParcelableFilledForm> workOrderFilledForms = null;
	
	private static final int BACKTO_REQUEST_CODE = 1313;
	
	private String serverIp = null;
	private DrawableManager drawableManager = new DrawableManager();
	
	/**
	 * Flat lookups by form id and by form field id, rebuilt from workOrderForms by
	 * generateFormAndFieldMaps.
	 */
	private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
	private List<ParcelableIdName> formCategoryList = null;
	
	@Override
	public void createUI() {
		
		layoutId = R.layout.form_list;

		// Set the content view  
		setContentView(layoutId);	
		
		getIntent().getExtras();
		
		// The server IP comes back as a separate result, which updateFields stores in serverIp.
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SERVER_IP);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(query);
		
		// Set the form holder type to stand-alone
		this.formHolderTypeId = 1;
		
		title = getResources().getString(R.string.form_category_title);

		
		getFormCategoryList();
		
		// updateFields is called with the inherited queryResult field, and its query type picks
		// which branch runs.
		updateFields(queryResult);
		
		useNaturalOrientation = true;
	}
	

	/**
	 * Gets the list of form categories.
	 */
	public void getFormCategoryList() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_FORM_CATEGORY_LIST);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(query);
	}
	
	/**
	 * Gets the stand-alone forms.
	 */
	public void getWorkOrderForms(boolean newWorkOrder) {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		query.addAttribute("formHolderType", 1);
		// The caller's flag is sent as getFromCache.
		query.addAttribute("getFromCache", newWorkOrder);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(query);
	}
	
	
	/**
	 * Generates map of forms work order has access to, also gets fields
	 * for each form and caches in a map.
	 */
	private void generateFormAndFieldMaps() {
		// Both maps are cleared first so that forms dropped from workOrderForms do not linger;
		// with a null list, the maps end up empty.
		formMap.clear();
		fieldMap.clear();
		
		if(workOrderForms != null) {
			for(ParcelableMobiForm form : workOrderForms) {
				addFormAndFieldsToMap(form);
			}
		}
	}
	
	
	/**
	 * Adds the form and all the sub form fields recursively. 
	 * 
	 * @param form Form to add to map.
	 */
	private void addFormAndFieldsToMap(ParcelableMobiForm form) {
		// Entries are keyed by id, so a form or field seen twice keeps only the last one put.
		// Recursing into each sub form puts nested forms and their fields into the same flat maps.
		// For example, form A holding a form field whose sub form is B leaves both A and B in
		// formMap and the fields of both in fieldMap.
		formMap.put(form.getId(), form);
		
		if (form.getFieldList() != null) {
			for(ParcelableMobiField field : form.getFieldList()) {
				fieldMap.put(field.getFormFieldId(), field);
				// Field type 9 holds a sub form
				if (field.getFieldTypeId() == MobiFieldDTO.FORM) {
					if (field.getSubForm() != null) {
						addFormAndFieldsToMap(field.getSubForm());
					}
				}
			}
		}
	}

	
	/**
	 * Update the fields based on the query results
	 * 
	 * @param queryResult - the query results
	 */
	@SuppressWarnings("unchecked")
	public void updateFields(BaseQueryResultsDTO queryResult) {
		
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SERVER_IP) {
			serverIp = ((ObjectQueryResultsDTO<String>)queryResult).getObj();;
		} else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_FORM_CATEGORY_LIST) {
			this.queryResult = queryResult;
			formCategoryList = ((ListQueryResultsDTO<ParcelableIdName>)queryResult).getList();
			
			// The no-category entry is appended to the list from the result, so it is shown last;
			// the list must accept additions.
			if(formCategoryList != null && formCategoryList.size() > 0) {
			
				ParcelableIdName noCategoryId = new ParcelableIdName(0, getResources().getString(R.string.no_form_category));
				formCategoryList.add(noCategoryId);
				
				updateFields();
			} else {
				// With no categories there is nothing to choose, so the stand-alone list opens
				// directly with category 0, the same id the no-category entry carries.
				Intent i = new Intent(this, StandAloneFormListActivity.class);
				i.putExtra("formCategoryId", 0);
		    	startActivity(i);
			}
		} else {
			// Any other result type, such as work order forms, is not stored; it only rebuilds the
			// category list and the menu.
			updateFields();
		}
	}
	
	
	/**
	 * Displays a list of forms.
	 */
	public void updateFormCategoryList() {
		listView = (ListView) findViewById(R.id.form_list);
		
		// Binding waits for both the view and the category list, but the action menu is rebuilt
		// either way.
		if(listView != null && formCategoryList != null) {
        	// Set the adapter for the ListView
			final MobiWorkAndroidApplication mobiWorkApp = (MobiWorkAndroidApplication) getApplication();
			final ListAdapter adapter = new FormCategoryListAdapter(formCategoryList, this);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			
			// Set the onItemClickListener so we can open the forms of the selected category.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					ParcelableIdName formCategory = (ParcelableIdName) adapter.getItem(pos);
					Intent i = new Intent(FormCategoryListActivity.this, StandAloneFormListActivity.class);
					
					// Picking the no-category entry sends id 0.
					i.putExtra("formCategoryId", formCategory.getId());
		    	
					startActivity(i);
				}
			});
			registerForContextMenu(listView);
			
		}
		
		createActionMenu();
	}
	
	/**
	 * Update all the fields
	 */
	public void updateFields() {
		updateFormCategoryList();
		
		createActionMenu();
	}
	
	@Override
	public void createActionMenu() {
		// Slot 0 holds refresh, which re-runs the category query rather than rebinding stored
		// data; the items are set before super.createActionMenu is called.
		actionMenuItems = new ActionMenuItem[3];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), 
				PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_refresh, new View.OnClickListener(){
			public void onClick(View v)
			{
				getFormCategoryList();
			}
		});
		
		// Call the super Activity create action menu
		super.createActionMenu();
	}
	
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case BACKTO_REQUEST_CODE:
			if(resultCode == RESULT_OK) {
				data.getBooleanExtra("BACKTO_RESULT", false);
			}
			break;
		}
		
	}

}
