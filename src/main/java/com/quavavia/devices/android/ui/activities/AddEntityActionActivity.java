/*
 * Screen for adding an action to a project, picking a name, a work order type, a frequency and an
 * assignee. createUI loads the layout, sets the title, starts background queries for client
 * settings, recipients and work order types, then builds the views and footer through
 * updateFields(). Query results come back through updateFields(BaseQueryResultsDTO), which picks a
 * branch by query type: recipient and type lists refill their spinners, and the add-action result
 * hands the project back to the caller and closes the screen. The add button builds a
 * ParcelableEntityAction from the current spinner choices and sends it with the project id taken
 * from the launching intent.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.quavavia.device.common.dto.EntityActionFrequencyTypeBO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.List;

public class AddEntityActionActivity extends FormEditBaseActivity {

	private EditText nameText;
	private EditText dateText;
	private TableLayout assignTable;
	private Spinner assignedToSpinner;
	private Spinner woTypeSpinner;
	private Spinner frequencyTypeSpinner;
	/**
	 * Stays null until a recipients query succeeds; updateAssignedUser treats null or empty as
	 * "only offer the current user".
	 */
	private List<ParcelableRecipient> assignableUserList;
	private List<ParcelableIdName> typeList;
	private List<ParcelableIdName> frequencyList;
	private TableRow typeRow;
	private TableRow serviceTypeRow;
	private TableRow assignedToRow;
	private ParcelableProject project;
	
	int dYear,dMonth,dDay;
	static final int DATE_DIALOG_ID = 7;
	
	private long entityId = 0;
	private long assetId = 0;
	/**
	 * Nothing in this class sets this above zero, so createUI requests the type list and every
	 * successful type result is applied.
	 */
	private long workOrderTypeId = 0;
	private long entityActionId = 0;
	
	@Override
	public void createUI() { 
        
        layoutId = R.layout.add_entity_action;
        // The layout must be set before updateFields() runs, because that method looks up every
        // view with findViewById.
        setContentView(layoutId);
        
		// check to see if passed in with data
    	Bundle extras = getIntent().getExtras();
    	
		title = getResources().getString(R.string.wo_add_screen_title);
		// If the application has a non-blank singular name for the work order entity, the title
		// becomes "Add" plus that name; otherwise the default screen title stays.
		String woTitle = ((MobiWorkAndroidApplication)getApplication()).getEntitySingular(MobiWorkEntityType.WORKORDER.getId());
		if(woTitle != null && woTitle.trim().length() > 0) {
			title = getResources().getString(R.string.add) + " " + woTitle;
		}
		
		getClientSettings();
		
		if(extras != null){
			if(extras.containsKey("project")){
				project = (ParcelableProject)extras.getParcelable("project");
			}
		}
		
		// These requests report back through updateFields(BaseQueryResultsDTO); the call below
		// builds the views with whatever lists are already set, and the result handlers refresh
		// the spinners later.
		getAssignableUserList();
		if(workOrderTypeId <=0) {
			getWorkOrderTypeList();
		}
		
		updateFields();
		
		useNaturalOrientation = true;
	}
	
	/**
	 * The request carries formHolderType 3, shows no progress dialog and skips error processing;
	 * its result type has no branch of its own, so it would fall to the final branch and rebuild
	 * the fields.
	 */
	public void getWorkOrderForms(){
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		dto.addAttribute("formHolderType",3);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(false);
		asyncTask.setProcessError(false);
		asyncTask.execute(dto);
	}

	public void getWorkOrderTypeList(){
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_TYPE_LIST);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(dto);
	}
	public void getWorkOrderStatusList(){
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		dto.addAttribute("customStatusType",2);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(dto);
	}
	protected void getProductList(){
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_LIST);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(dto);
	}
	
	/**
	 * This is the only lookup here that shows a progress dialog, and its result reaches the final
	 * branch of the dispatcher, which rebuilds every field.
	 */
	public void getClientSettings(){
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(true);
		asyncTask.execute(dto);	
	}
	
	protected void getAssignableUserList() {
		// get list of all users that should be available to be assigned the wo by creator
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(dto);
	}
	/**
	 * Unlike the lookups above, this task keeps BaseAsyncTask's own progress and error settings.
	 */
	protected void addProjectAction(long projectId, ParcelableEntityAction action) {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_PROJECT_ACTION);
		dto.addAttribute("entityAction", action);
		dto.addAttribute("projectId", projectId);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(dto);
	}
		
	@Override
	public void updateFields(BaseQueryResultsDTO dto) {
		if(dto.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS){
			if(dto.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				ListQueryResultsDTO resultsDTO = (ListQueryResultsDTO)dto;
				assignableUserList = resultsDTO.getList();
				updateAssignedUser();
			}
		} else if(dto.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_TYPE_LIST){
			// A successful type result is ignored whenever a work order type id is already set.
			if(dto.getStatus() == QueryResultStatusType.STATUS_SUCCESS && workOrderTypeId <= 0){
				ListQueryResultsDTO resultsDTO = (ListQueryResultsDTO)dto;
				typeList = resultsDTO.getList();
				// An empty result leaves the type row exactly as it was rather than hiding it.
				if(typeList != null && typeList.size() > 0){
					updateWorkOrderType();
				}
			}
		}  else if(dto.getQueryType() == QueryTypeEnum.QUERY_ADD_PROJECT_ACTION) {
			ObjectQueryResultsDTO resultsDTO = (ObjectQueryResultsDTO)dto;
			ParcelableProject projObj = ((ParcelableProject)resultsDTO.getObj());
			Intent result = new Intent();
			// The extra is added after setResult, but to the same Intent object, which is the one
			// finish delivers to the caller.
			setResult(RESULT_OK, result);
			result.putExtra("project", projObj);
			finish();
		} else if(dto.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST || dto.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			super.updateFields(dto);
		} else {
			// Any other query type, such as client settings, rebuilds all views, spinners and the
			// footer, which also resets the user's spinner selections.
			updateFields();
		}
	}
	
	@Override
	public void updateFields() {
		
		nameText = (EditText) findViewById(R.id.action_name);
		woTypeSpinner = (Spinner) findViewById(R.id.action_wo_type);
		assignedToSpinner = (Spinner) findViewById(R.id.action_assigned_to);
		frequencyTypeSpinner = (Spinner) findViewById(R.id.action_freq_type);
		typeRow = (TableRow) findViewById(R.id.action_wo_type_row);
		
		updateFrequencyType();
		updateAssignedUser();
		updateWorkOrderType();

	 	footerItems = new FooterItem[2];
	 	// The footer offers two items: cancel, which goes back, and add, which submits the action.
	 	footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),R.string.icon_text_cancel,OnClickListenerUtil.createBackViewOnClickListener(this));	 	
	 	footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector),R.string.icon_text_add, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ParcelableEntityAction projectAction = new ParcelableEntityAction();
				projectAction.setName(nameText.getText().toString());
				// Each spinner holds AdapterItem entries, and a null selection simply leaves that
				// property unset on the action.
				AdapterItem woRef = (AdapterItem) woTypeSpinner.getSelectedItem();
				if(woRef != null) {
					projectAction.setEntityRefId(woRef.getId());
				}
				AdapterItem typeId = (AdapterItem) frequencyTypeSpinner.getSelectedItem();
				if(typeId != null) {
					// The frequency id is narrowed to int, matching the frequency type setter.
					projectAction.setFrequencyType((int) typeId.getId());
				}
				AdapterItem assignedId = (AdapterItem) assignedToSpinner.getSelectedItem();
				if(assignedId != null) {
					projectAction.setAssignedTo(assignedId.getId());
				}
				projectAction.setEntityTypeId(EntityType.PROJECT.getId());
				// The project comes from the "project" intent extra read in createUI.
				addProjectAction(project.getProjectId(), projectAction);

			}
		});
	 	createFooter();

	}

    /**
     * Position 0 is always "not scheduled" with id 0. Example: users A (assignable), B (not
     * assignable, current user) and C (assignable) produce [not scheduled, A, B, C] with B
     * selected at 2; non-assignable users other than the current one are left out, and if the
     * current user is absent the selection stays 0.
     */
    public void updateAssignedUser(){
    	MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
    	int selected = 0;
    	
    	ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	adapter.add(new AdapterItem(0L,getResources().getString(R.string.general_notscheduled)));
    	int ndx = 0;    	
		if(assignableUserList != null && assignableUserList.size() > 0) {
			for(ParcelableRecipient user : assignableUserList) {
	    		if(user.isAssignable()){
	    			ndx = ndx +1;
	    			adapter.add(new AdapterItem(user.getId(),user.getName()));
	    			if(user.getId() == app.getUserId_2()) {
	    				selected = ndx;
	    			}
	    	    } else if(user.getId() == app.getUserId_2()){
	    	    	 adapter.add(new AdapterItem(user.getId(), user.getName()));
	    	    	 ndx = ndx+1;
	    	    	 selected = ndx;
	    		}
	    	}
		} else if(app.getUserId_2() > 0){// at the very least, add self to list
			String userName = app.getUserName();			
			if(userName == null || userName.length() <= 0) {
				userName = getResources().getString(R.string.general_assignself);
			}
			adapter.add(new AdapterItem(app.getUserId_2(), userName));
			selected = 1;
		}		
		assignedToSpinner.setAdapter(adapter);
		assignedToSpinner.setSelection(selected);
		assignedToSpinner.setEnabled(true);
    }
	
    public void updateWorkOrderType() {
    	// typeRow is null until updateFields() has looked it up; a type result that arrives
    	// earlier only stores typeList, and it is shown on the next updateFields() call.
    	if(typeRow != null) {
    		// A null or empty type list hides the whole row.
    		if(typeList == null || typeList.size() <= 0){
    			typeRow.setVisibility(View.GONE);
    		} else {
    			typeRow.setVisibility(View.VISIBLE);
    			ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
    	    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	    	for(ParcelableIdName type : typeList){
    	    		adapter.add(new AdapterItem(type.getId(), type.getName()));
    	    	}
    	    	// No selection is set, so the spinner starts on the first type in the list.
    	    	woTypeSpinner.setAdapter(adapter);
    		}
    	}
    }
    /**
     * Every frequency value is listed in enum order with its id and localized label, and the
     * spinner preselects the position of DAILY; for example, if DAILY were the third value, ndx
     * would be 2 when it matched, so selection 2 is set.
     */
    public void updateFrequencyType(){
    	ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
   
    	int ndx = 0;
    	int selected=0;
    	for(EntityActionFrequencyTypeBO type : EntityActionFrequencyTypeBO.values()){
    		adapter.add(new AdapterItem(type.getId(),getResources().getString(type.getResId())));
    		if(type == EntityActionFrequencyTypeBO.DAILY) {
    			selected = ndx;
    		}
    		ndx++;
    	}
    	
    	frequencyTypeSpinner.setAdapter(adapter);
    	frequencyTypeSpinner.setSelection(selected);
    }
}
