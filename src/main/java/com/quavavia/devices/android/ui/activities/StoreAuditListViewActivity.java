/*
 * Lists a store's audits, newest first, and lets users who may add store audits open the audit
 * form to create a new audit or edit an existing one. createUI reads the store, customer and
 * action item from the launching intent, then starts background queries for the audit list and the
 * product categories. Their results come back through updateFields(BaseQueryResultsDTO), which
 * keeps them in fields and redraws through updateFields(). A new audit needs a product category,
 * taken from the action item's option or else picked in a dialog. When an action item is present,
 * the form is started for a result, and a successful result is passed back to this screen's
 * caller.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStoreAudit;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StoreAuditListViewActivity extends FormViewBaseActivity {
    private static final String SAVED_STORE = "savedStore";
	/**
	 * Request code for audit forms started on behalf of an action item; onActivityResult matches
	 * it to forward the form's result.
	 */
	private static final int LAUNCH_ACTION_ITEM_REQUEST = 57;

	private ImageView storeNewAuditButton;
  	private TextView descView;

  	private ParcelableStore store;
  	private ParcelableCustomer customer;
  	private ParcelableActionItem actionItem;

	private LinearLayout storeAuditListLayout = null;
	/**
	 * Filled from a successful audit list query and sorted in place by updateStoreAuditList; while
	 * it is null no rows are drawn.
	 */
	private List<ParcelableStoreAudit> storeAuditList = null;
	public static final int ADD_NOTE_REQUEST = 56;
	
	/**
	 * Set from the customer only when no store was passed, and overwritten by an explicit
	 * "storeId" extra if one is present.
	 */
	private long storeId = 0;

	/**
	 * Stays null until the category query succeeds; the new-audit button uses null to decide
	 * whether to fetch categories or show the picker.
	 */
	private List<ParcelableProductCategory> productCategoryList;

	@Override
	public void createUI(){
		
		layoutId = R.layout.store_audit_list_view;
		this.setContentView(layoutId);

        Bundle extras = getIntent().getExtras();

		if (extras != null){
			if (extras.containsKey("store")){
				store = extras.getParcelable("store");
			}
			if (extras.containsKey("actionItem")){
				actionItem = extras.getParcelable("actionItem");
			}
			if (extras.containsKey("customer")){
				customer = extras.getParcelable("customer");
				// A passed store takes precedence, so the customer only supplies an id when no
				// store came with the intent. A customer with no store id falls back to its
				// customer id; for example, store id 0 and customer id 42 give 42.
				if (store == null){
					if (customer.getStoreId() > 0){
						storeId = customer.getStoreId();
					} else {
						storeId = customer.getCustomerId();
					}
				}
			}
			if (extras.containsKey("storeId")){
				storeId = extras.getLong("storeId");
			}
		}

		// Runs before any query result exists, so it wires the views and the button, but draws no
		// rows yet.
		updateFields();
		title = getResources().getString(R.string.store_audit_list_title);

		// The audit query takes its id from the store or the customer, not from the storeId field,
		// so a bare "storeId" extra does not change which audits are requested here.
		long auditStoreId = 0;
		if (store != null){
			auditStoreId = store.getStoreId();
			title = StringUtil.shortenString( store.getName() , 20) + " " + getResources().getString(R.string.audit_list_title);
		} 
		else if (customer != null){
			if (customer.getStoreId() > 0){
				auditStoreId = customer.getStoreId();
			} else {
				auditStoreId = customer.getCustomerId();
			}
		}
		
		getStoreAuditList(auditStoreId);
		getProductCategoryList();
		
		useNaturalOrientation = true;
	}
	
	
	public void getClientSettings(){
		
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(queryRequestDTO);
	}

	
	/**
	 * The request carries the store id as its only attribute; the list arrives later through
	 * updateFields(BaseQueryResultsDTO).
	 */
	public void getStoreAuditList(long storeId){
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_STORE_AUDIT_LIST);
		queryRequestDTO.addAttribute("storeId", storeId);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(queryRequestDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO){
		
		// Results are told apart only by query type. A failed audit query shows a toast but still
		// redraws, so any list already loaded stays on screen.
		if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_STORE_AUDIT_LIST){
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				storeAuditList = ((ListQueryResultsDTO)queryResultsDTO).getList();

				this.queryResult = queryResultsDTO;
			} else {
				showToast(Toast.LENGTH_LONG, getResources().getString(R.string.get_store_planogram_audit_list_failed));
			}

			updateFields();

		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST){
			// A failed category query is ignored, leaving the list null so the next tap on the
			// new-audit button asks for it again.
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				productCategoryList = ((ListQueryResultsDTO)queryResultsDTO).getList();
				updateFields();
			}
		}
		else {
			updateFields();
		}
	}

	/**
	 * Looks up the views again and re-attaches the button listener on every call, so it can be
	 * called after each query result and on resume.
	 */
	public void updateFields(){

		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

		descView = (TextView) findViewById(R.id.store_audit_list_title);
		storeAuditListLayout = (LinearLayout) findViewById(R.id.store_audit_list_layout);

		storeNewAuditButton = (ImageView) findViewById(R.id.store_new_audit);

		// Without the add-audit permission the button gets no listener, so tapping it does
		// nothing.
		if (app.hasAccessTo(ActionTypeBO.ADD_STORE_AUDIT)) {
			storeNewAuditButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					long productCategoryId = 0;
					if (actionItem != null){
						productCategoryId = actionItem.getIntOption("ProductCategoryType", 0);
						Log.e("MobiDebug", "ProductCategoryType: " + productCategoryId);
					}
					
					// An action item's "ProductCategoryType" option greater than zero skips the
					// picker. With no categories loaded yet, the tap only starts the query, and
					// the picker appears only after a later tap once the list has arrived.
					if (productCategoryId > 0){
						addNewStoreAudit(productCategoryId);
					} else {
						
						if (productCategoryList == null){
							getProductCategoryList();
						} else {
							showProductCategoryDialog();
						}
					}
				}
			});
		}

		if (store != null){
			descView.setText(store.getName() + " " + getResources().getString(R.string.store_audit_list));
		}

		if (storeAuditList != null){
			updateStoreAuditList();
		}

		createActionMenu();
	}
	
	
    public void getProductCategoryList(){
    	
    	BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PRODUCT_CATEGORY_LIST);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(queryRequest);
    }


	/**
	 * Builds the picker from the category list as it is at this moment: an "all product
	 * categories" row first, then one row per category in list order.
	 */
	protected void showProductCategoryDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.pick_product_category));

		final ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

		arrayAdapter.add( new AdapterItem( -1 , getResources().getString(R.string.all_product_categories)));

		if (productCategoryList != null && productCategoryList.size() > 0 ){

			for ( ParcelableProductCategory productCategory : productCategoryList ){
				arrayAdapter.add( new AdapterItem( productCategory.getProductCategoryId() , productCategory.getName()));
			}
		}

		// The same handler serves both the list rows and the cancel button, which the handler
		// tells apart by the sign of which.
		builder.setAdapter(arrayAdapter, new ProductCategoryDialogButtonClickHandler())
		.setPositiveButton(getResources().getString(R.string.general_cancel), new ProductCategoryDialogButtonClickHandler())
		.create();

		builder.show();

	}


	private class ProductCategoryDialogButtonClickHandler implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
			// The cancel button is set as the positive button, whose which is negative, so this
			// return closes the dialog without starting an audit; list rows report 0 or above.
			if (which < 0){
				return;
			}
			int i = 0;
			long productCategoryId = 0;

			// position 0 is the "all product categories" entry, so categories start at 1
			if ( which > 0 ){
				if (productCategoryList != null && productCategoryList.size() > 0 ){
					for (ParcelableProductCategory productCategory : productCategoryList) {

						if (which == ++i) {
							productCategoryId = productCategory.getProductCategoryId();
						}
					}
				}
			} 
			addNewStoreAudit(productCategoryId);
		}
	}


	/**
	 * A product category id of 0 stands for all categories. With an action item, only the first
	 * result in its result list is passed along, and the form is started for a result so that
	 * onActivityResult can hand the outcome back.
	 */
	private void addNewStoreAudit(long productCategoryId){

		Intent addStoreAuditActivity = new Intent(StoreAuditListViewActivity.this , AddStoreAuditActivity.class);
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

		addStoreAuditActivity.putExtra("store", store);
		addStoreAuditActivity.putExtra("customer", customer);
		addStoreAuditActivity.putExtra("productCategoryId", productCategoryId);
		if (actionItem != null){
			addStoreAuditActivity.putExtra("actionItem", actionItem);
			if ( actionItem.getActionResultList() != null && actionItem.getActionResultList().size() > 0){
				addStoreAuditActivity.putExtra("actionItemResult", (Parcelable) actionItem.getActionResultList().get(0));
			}
			startActivityForResult(addStoreAuditActivity, LAUNCH_ACTION_ITEM_REQUEST);
		} else {
			startActivity(addStoreAuditActivity);
		}
	}


	public void updateStoreAuditList(){

		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
		
		// Clears earlier rows first, because this runs again after every redraw and would
		// otherwise show duplicate rows.
		storeAuditListLayout.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (storeAuditList != null){

			// newest audits first
			Collections.sort(storeAuditList, new Comparator<ParcelableStoreAudit>() {

				@Override
				public int compare(ParcelableStoreAudit s1, ParcelableStoreAudit s2) {

					// Null entries compare as equal to everything, so they are not moved relative
					// to their neighbours.
					if (s1 != null && s2 != null){
						if (s1.getAuditedDate() > s2.getAuditedDate()){
							return -1;
						}
						if (s1.getAuditedDate() < s2.getAuditedDate()){
							return 1;
						}
					}
					return 0;
				}
			});

			int i = 0;
			for (final ParcelableStoreAudit audit : storeAuditList){

				View view = inflater.inflate(R.layout.store_audit_list_item, storeAuditListLayout, false);
				// Rows alternate starting at index 0, so the first (newest) row gets the action
				// item background and the second gets white.
				if (i % 2 == 0){
					view.setBackgroundColor(getResources().getColor(R.color.action_item_background));
				} else {
					view.setBackgroundColor(getResources().getColor(R.color.white));
				}

				TextView auditUserView = (TextView)view.findViewById(R.id.store_audit_user);
				TextView auditDateView = (TextView)view.findViewById(R.id.store_audit_date);
				TextView auditIdView = (TextView)view.findViewById(R.id.store_audit_id);
				TextView auditStoreView = (TextView)view.findViewById(R.id.store_audit_store_name);
				TextView auditProductCategoryView = (TextView)view.findViewById(R.id.store_audit_product_category);

				i++;

				auditUserView.setText(audit.getAuditedByName());
				auditDateView.setText(SimpleDateUtil.formatShortDateAndTime(this, audit.getAuditedDate()));
				auditIdView.setText(""+audit.getStoreAuditId());
				// The store name row is hidden when the name is null or empty and otherwise
				// shortened to 50 characters; the category name is shortened to 30 characters.
				if (audit.getStoreName() != null && !audit.getStoreName().isEmpty()){
					auditStoreView.setVisibility(View.VISIBLE);
					auditStoreView.setText(StringUtil.shortenString(audit.getStoreName(), 50));
				} else {
					auditStoreView.setVisibility(View.GONE);
				}
				if (audit.getProductCategoryName() != null){
					auditProductCategoryView.setText(StringUtil.shortenString(audit.getProductCategoryName(), 30));
				}


				// Editing uses the same permission and form as adding; the tapped audit is passed
				// as "storeAudit" so that the form opens it instead of starting a new one.
				if (app.hasAccessTo(ActionTypeBO.ADD_STORE_AUDIT)) {
					view.setOnClickListener(

							new View.OnClickListener(){

								@Override
								public void onClick(View view) {

									Intent editStoreAuditActivity = new Intent(StoreAuditListViewActivity.this , AddStoreAuditActivity.class);
									editStoreAuditActivity.putExtra("store", store);
									editStoreAuditActivity.putExtra("customer", customer);
									editStoreAuditActivity.putExtra("storeAudit", audit);
									if (actionItem != null){
										editStoreAuditActivity.putExtra("actionItem", actionItem);
										if ( actionItem.getActionResultList() != null && actionItem.getActionResultList().size() > 0){
											editStoreAuditActivity.putExtra("actionItemResult", (Parcelable) actionItem.getActionResultList().get(0));
										}
										startActivityForResult(editStoreAuditActivity, LAUNCH_ACTION_ITEM_REQUEST);
									} else {
										startActivity(editStoreAuditActivity);
									}
								}
							});

				}

				storeAuditListLayout.addView(view);
			}
		}
	}


	/**
	 * Requests form holder type 21; the result reaches only the catch-all branch of
	 * updateFields(BaseQueryResultsDTO), which just redraws.
	 */
	public void getWorkOrderForms(){

		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		queryRequestDTO.addAttribute("formHolderType", 21);

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(queryRequestDTO);
	}

	public void getWorkOrderFilledForms(){
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
		queryRequestDTO.addAttribute("formHolderType", 21);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(queryRequestDTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 

		if ( requestCode == 1314 ) {
			if (resultCode == RESULT_OK){
				data.getBooleanExtra("BACKTO_RESULT", false);
			}

		} else if (requestCode == LAUNCH_ACTION_ITEM_REQUEST){ 

			Intent data2 = new Intent();  

			if (resultCode == RESULT_OK){
				if (data.getExtras() != null && data.getExtras().containsKey("actionItem") && data.getExtras().containsKey("actionItemUpdated")){
					data2.putExtra("actionItem", (ParcelableActionItem)data.getExtras().getParcelable("actionItem"));
					data2.putExtra("actionItemResult", (ParcelableActionItemResult)data.getExtras().getParcelable("actionItemResult"));
				}

				// A successful audit for an action item closes this list and returns to the
				// caller. The child's result intent is passed straight back, set before finish() so
				// that the caller receives it.
				setResult(RESULT_OK, data);
				finish();
			}
		}   
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only the store is saved; the other values from the intent are not put in the bundle.
		if (store != null){
			savedInstanceState.putParcelable(SAVED_STORE, store);
		}
	}


	@Override
	public void onResume() 
	{
		super.onResume();
		// Refreshes the list each time the screen returns, for example after the audit form
		// closes, so new or edited audits show up. In the customer-only case nothing is fetched
		// here, and the list requested in createUI is redrawn as it is.
		if (store != null){
			getStoreAuditList(store.getStoreId());
		}
		updateFields();
	}    

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Replaces the store with the saved one, which is null if none was saved, and fetches that
		// store's audits again.
		store = savedInstanceState.getParcelable(SAVED_STORE);
		if (store != null){
			getStoreAuditList(store.getStoreId()); 
		}

	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();

		// Detaches drawables from the inherited views before they are released; dropping the
		// drawable manager reference afterwards leaves nothing further for it to serve here.
		if (customPropertiesTableLayout != null){
			unbindDrawables(customPropertiesTableLayout);
			customPropertiesTableLayout.removeAllViews();
		}

		unbindDrawables(findViewById(R.id.customer_view_root));

		if (drawableManager != null){ 
			drawableManager = null;
		}
	}



}
