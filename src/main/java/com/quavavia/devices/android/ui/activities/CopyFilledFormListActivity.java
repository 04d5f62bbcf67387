/*
 * Lets the user tick filled forms that belong to a work order, customer, asset or user, then pick
 * a work order to copy them into. createUI reads the entity from the intent extras and queues two
 * async queries. Each result comes back through updateFields, which stores its list and rebuilds
 * the checkbox table from both lists. The copy button collects the ticked form ids, opens
 * WorkOrderListActivity for a result, and onActivityResult passes any chosen target id back to the
 * caller before finishing.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityCopyForms;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyFilledFormListActivity extends BaseActivity {
	
	/**
	 * Ties the launch of WorkOrderListActivity to its reply in onActivityResult; replies carrying
	 * any other request code are ignored there.
	 */
	private static final int BACKTO_REQUEST_CODE=1313;
	/**
	 * May stay null; the date listener writes the picked date into it only when it is set.
	 */
	protected ParcelableFormSearch search = null;
	private ListView listView = null;
	List<ParcelableFilledForm> filledFormList = null;
	List<ParcelableFilledForm> associatedFormList = null;
	private Parcelable listState = null;
	private static final String LIST_STATE = "listState";
	private List<ParcelableMobiForm> workOrderForms = null;
	private long formId = 0;
	private LinearLayout listPanel;
	private LinearLayout searchPanel;
    private Button searchButton;
    private Button cancelButton;
    private Button addNewButton;
    private EditText nameText;
    private EditText dateText;
    private CheckBox allFormsCheckbox;
    private Spinner createdBySpinner;
    private Spinner rowCount;

    static final int DATE_DIALOG_ID = 3;
    int dYear;
    int dMonth;
    int dDay;
    
    private List<ParcelableRecipient> recipientList;
    
	private ParcelableWorkOrder workOrder;
	private ParcelableCustomer customer;
	private ParcelableRecipient user;
	private ParcelableEquipment asset;
	/**
	 * Keyed by filled form id and cleared on every rebuild, so it holds only the checkboxes of the
	 * rows now on screen; both the select-all box and the copy button read it.
	 */
	private Map<Long,CheckBox> filledFormCheckboxMap = new HashMap<Long, CheckBox>();
	private TableLayout filledFormListLayout;
	
	/**
	 * Extras are read before the queries are built, because both queries take their entity ids
	 * from the fields filled here.
	 */
	public void createUI() {
		layoutId = R.layout.copy_filled_form_list;
		title = getResources().getString(R.string.form_search_title);
		Bundle extras = getIntent().getExtras();  
		if (extras != null) {  
			if(extras.containsKey("workOrderForms")){
				workOrderForms = extras.getParcelableArrayList("workOrderForms");
			}
			if(extras.containsKey("workOrder")){
				workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
			}
			if(extras.containsKey("customer")){
				customer = (ParcelableCustomer) extras.getParcelable("customer");
			}
			if(extras.containsKey("user")){
				user = (ParcelableRecipient) extras.getParcelable("user");
			}
			
			
			if(extras.containsKey("asset")){
				asset = (ParcelableEquipment) extras.getParcelable("asset");
			}
		}

		title = getResources().getString(R.string.copy_filled_form_list_title);
		setTitle(title);
		setContentView(layoutId);
		// Both queries run asynchronously, and their results arrive later through updateFields in
		// either order.
		getEntityFilledFormList();
		getAssociatedFilledFormList();
		// Draws the panel and action menu at once from whatever result the base activity already
		// holds, before the new queries reply.
		updateFields(queryResult);
	}
	
	/**
	 * Asks for forms with holder type 1; the reply lands in the third branch of updateFields and
	 * replaces workOrderForms.
	 */
	public void getStandaloneForms() {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		request.addAttribute("formHolderType", 1);
		baseAsyncTask.execute(request);
	}
	
	/**
	 * When several entities were passed, the later checks win: user over asset over customer over
	 * work order. For example, a work order and a customer together query the customer id with the
	 * CUSTOMER type. With none, id 0 and type 0 are sent.
	 */
	private void getEntityFilledFormList() {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_FILLED_FORM_LIST);
		long entityId = 0;
		int entityTypeId = 0;
		if(workOrder!=null){
			entityId = workOrder.getWorkOrderId();
			entityTypeId = MobiWorkEntityType.WORKORDER.getId();
		}
		if(customer!=null){
			entityId = customer.getCustomerId();
			entityTypeId = MobiWorkEntityType.CUSTOMER.getId();
		}
		if(asset!=null){
			entityId = asset.getEquipmentId();
			entityTypeId = MobiWorkEntityType.ASSET.getId();
		}
		
		if(user!=null){
			entityId = user.getId();
			entityTypeId = MobiWorkEntityType.USER.getId();
		}
		
		request.addAttribute("entityId", entityId);
		request.addAttribute("entityTypeId", entityTypeId);
		request.addAttribute("optionId", 0);
		baseAsyncTask.execute(request);
	}
	
	/**
	 * Without a work order the request goes out with no attributes at all.
	 */
	private void getAssociatedFilledFormList() {
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
		if(workOrder!=null){
			long entityId = workOrder.getWorkOrderId();
			request.addAttribute("workOrderId", workOrder.getWorkOrderId());
			request.addAttribute("formHolderType", 3);
		}
		
		baseAsyncTask.execute(request);
	}
	
	/**
	 * Dispatches on the query type, so each reply fills only its own list; the panel is rebuilt
	 * from scratch each time, showing whichever lists have arrived so far.
	 */
	public void updateFields(BaseQueryResultsDTO queryResult) {
		
		if(queryResult.getQueryType()==QueryTypeEnum.QUERY_GET_ENTITY_FILLED_FORM_LIST){
			this.queryResult = queryResult;
			filledFormList = ((ListQueryResultsDTO) queryResult).getList();
			showFormListPanel();
		} else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS){
			this.queryResult = queryResult;
			associatedFormList = ((ListQueryResultsDTO) queryResult).getList();
			showFormListPanel();
		} else if(queryResult.getQueryType()==QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			this.queryResult = queryResult;
			workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO)queryResult).getList();
			showFormListPanel();
		}
		
		// Five slots are allocated, but only the first one is filled here.
		actionMenuItems = new ActionMenuItem[5];

		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

		// Refresh Option
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh),PrivateLabelConstantsBO.REFRESH.getName(),R.string.icon_text_refresh,new View.OnClickListener() {
			public void onClick(View v) {
				refresh();
			}
		});

		createActionMenu();
	}
	
	/**
	 * Joins entity forms first and associated forms after them, one row each. The copy button row
	 * is added only when at least one form exists.
	 */
	public void showFormListPanel() {
		allFormsCheckbox = (CheckBox)findViewById(R.id.copy_forms_all);
		filledFormListLayout = (TableLayout)findViewById(R.id.filled_form_list_table);
		filledFormListLayout.removeAllViews();
		filledFormCheckboxMap.clear();
		List<ParcelableFilledForm> inputList = new ArrayList<ParcelableFilledForm>();
		if(filledFormList!=null){
			inputList.addAll(filledFormList);
		}
		if(associatedFormList!=null){
			inputList.addAll(associatedFormList);
		}
		if (inputList.size() > 0 && filledFormListLayout != null)  {
			for (ParcelableFilledForm formData : inputList) {
				createRow(formData);
			}
			createButtonRow();
		}
		// Ticking or clearing the master box sets every checkbox in the map to the same state.
		allFormsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
				for(Long id:filledFormCheckboxMap.keySet()){
					CheckBox cb = filledFormCheckboxMap.get(id);
					cb.setChecked(flag);
				}
				
			}
			
		});
	}
	
	/**
	 * Width 0 with weights 0.10 and 0.90 splits the row 10/90 between checkbox and label, against
	 * the weight sum of 1.0.
	 */
	public void createRow(ParcelableFilledForm formData) {
		TableRow row = new TableRow(this);
		TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		tableParams.setMargins(4, 4, 4, 4);
		row.setWeightSum(1.0f);
		row.setLayoutParams(tableParams);
		CheckBox checkBox = new CheckBox(this);
		TableRow.LayoutParams param1 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.10f);
		checkBox.setLayoutParams(param1);
		row.addView(checkBox);
		TextView label = new TextView(this);
		TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.90f);
		label.setLayoutParams(param2);
		StringBuilder strBuilder = new StringBuilder();
		
		String fieldName = formData.getFirstColumnValueText(this);
		String formName = formData.getFormName();
		// Builds "Form - field - date" when the first column has text, or "Form - date" otherwise;
		// for example "Inspection - Pump 3 - " followed by the short date and time.
		if (null != fieldName) {
			strBuilder.append(formName).append(" - ").append(fieldName);
		} else {
			strBuilder.append(formName);
		}
		strBuilder.append(" - ").append(SimpleDateUtil.formatShortDateAndTime(this, formData.getFilledDate()));
		label.setText(strBuilder.toString());
		row.addView(label);
		// The id key lets the copy button turn ticked boxes back into form ids.
		filledFormCheckboxMap.put(formData.getFilledFormId(), checkBox);
		filledFormListLayout.addView(row);
	}
	
	/**
	 * The 0.20, 0.60 and 0.20 weights put the button in the middle, with an empty label on each
	 * side as padding.
	 */
	public void createButtonRow() {
		TableRow row = new TableRow(this);
		TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		tableParams.setMargins(4, 4, 4, 4);
		row.setWeightSum(1.0f);
		row.setLayoutParams(tableParams);
		TextView label = new TextView(this);
		TableRow.LayoutParams param1 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.20f);
		label.setLayoutParams(param1);
		row.addView(label);
		Button copyFormsButton = new Button(this); 
		TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.60f);
		copyFormsButton.setLayoutParams(param2);
		copyFormsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_small));
		copyFormsButton.setText(getResources().getString(R.string.button_text_select_target_wo));
		copyFormsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ParcelableEntityCopyForms entityCopyForms = new ParcelableEntityCopyForms();
				entityCopyForms.setAssociatedForms(false);
				// The work order is the copy source when one was passed in. Without it the
				// source stays unset and the forms are named by the id list alone.
				if(workOrder!=null){
					entityCopyForms.setFromEntityId(workOrder.getWorkOrderId());
					entityCopyForms.setEntityTypeId(EntityType.WORKORDER.getId());
				}
				StringBuilder strBuilder = new StringBuilder();
				// Ids come out in the HashMap's key order, not the on-screen order. For example,
				// ticking 12 and 40 gives "12,40," before trimming.
				for(Long id:filledFormCheckboxMap.keySet()){
					CheckBox cb = filledFormCheckboxMap.get(id);
					if(cb.isChecked()){
						strBuilder.append(id).append(",");
					}
				}
				String str = strBuilder.toString();//remove last comma
				// With nothing ticked the string stays empty and is passed on as it is.
				str = str.endsWith(",")? str.substring(0,str.length()-1):str;
				entityCopyForms.setFormIdList(str);
				Intent copyIntent = new Intent(CopyFilledFormListActivity.this, WorkOrderListActivity.class);
				// Puts the work order in even when it is null, so the list activity can tell which
				// entity the copy came from.
				copyIntent.putExtra("fromCopyWorkOrder", workOrder);
				copyIntent.putExtra("entityCopyForms", entityCopyForms);
				startActivityForResult(copyIntent, BACKTO_REQUEST_CODE);
			}
		});
		
		row.addView(copyFormsButton);
		
		label = new TextView(this);
		param1 = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.20f);
		label.setLayoutParams(param1);
		row.addView(label);
		
		filledFormListLayout.addView(row);
	}
	
	private void getUserList() {
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        baseAsyncTask.execute(request);
	}
    
    /**
     * Reruns only the entity query; the associated list already loaded is kept and merged again on
     * rebuild.
     */
    private void refresh() {
    	getEntityFilledFormList();
    }
	
	@Override
    protected Dialog onCreateDialog(int id) {
       switch (id) {
       case DATE_DIALOG_ID:
          // The picker starts from dYear, dMonth and dDay, which hold the last picked date or zero
          // before any pick.
          return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
       }
       return super.onCreateDialog(id);
    }
	
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){
	public void onDateSet(DatePicker datePicker, int displayedYear, int displayedMonth, int displayedDay) {
		dYear = displayedYear;
        dMonth = displayedMonth;
        dDay    = displayedDay;
        // Calendar.set changes only year, month and day, so the current time of day is kept in the
        // stored millis; the month is zero-based, as the picker supplies it.
        Calendar newDate = Calendar.getInstance();
        newDate.set(dYear, dMonth, dDay);
        if (search != null) {
        	search.setCreatedDate(newDate.getTimeInMillis());
        }
        dateText.setText(SimpleDateUtil.formatShortDate(CopyFilledFormListActivity.this, newDate.getTimeInMillis()));
        
      }
   };
	
	/**
	 * Any reply under BACKTO_REQUEST_CODE closes this screen, whatever its result code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent)  
	{ 
	  if( requestCode == BACKTO_REQUEST_CODE ){
		  boolean closeAll = false;
		  if(intent!=null && intent.hasExtra("copyToWorkOrderId")){
			  long copyToWOID = intent.getLongExtra("copyToWorkOrderId", 0);
			  // Only a positive target id is passed upward; a missing or zero id falls through to
			  // the plain RESULT_OK with no data.
			  if(copyToWOID>0){
				  closeAll = true;
				  Intent resultIntent = new Intent();
				  resultIntent.putExtra("copyToWorkOrderId", copyToWOID);
				  setResult(RESULT_OK, resultIntent);
				  finish();
			  }
		  }
		  if(!closeAll){
			  setResult(RESULT_OK, null);
			  finish();
		  }
	  }
	  
	} 

}
