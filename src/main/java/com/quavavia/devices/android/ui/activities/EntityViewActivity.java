/*
 * Shows one entity's details on a table-based screen and offers actions on it. createUI reads the
 * entity and its type id from the launching intent, then issues three background queries: the
 * entity itself, the custom status list and, if none are loaded yet, the entity forms.
 * updateFields(BaseQueryResultsDTO) handles each result by query type, stores it in a field and
 * redraws. The no-argument updateFields looks up the views and fills the rows, custom status,
 * action menu and default forms from the current entity. Child screens started for a result come
 * back through onActivityResult, which redraws or refetches, and several empty or fixed methods
 * are hooks a subclass can override.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.List;

public class EntityViewActivity extends FormViewBaseActivity {

	/**
	 * Current entity; replaced by each entity query result and by the edit screen's result, and
	 * read by every action menu entry when it is clicked.
	 */
	protected ParcelableBaseEntity entity;
	protected int entityTypeId;
	/**
	 * Fallback id for getEntity, used only while entity is null.
	 */
	protected long entityId;
	protected EntityType entityType;
	protected String entityPluralName;
	protected String entitySingularName;
	protected TextView idView, statusView, descView, categoryView, createdDateView, createdByView;
	protected TableRow statusRow,descRow,categoryRow,createdDateRow,createdByRow, idRow;
	/**
	 * Sent as the formHolderType attribute of the forms query; defaults to 0.
	 */
	protected int mobiFormHolderTypeId;
	protected List<ParcelableIdName> customStatusList;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
	 * child screens' results apart.
	 */
	public static final int ADD_NOTE_REQUEST = 56;
	public static final int ADD_ENTITY = 57;
	public static final int ENTITY_IMAGE_REQUEST = 58;
	public static final int EDIT_ENTITY = 59;
	
	/**
	 * Number of filled slots in actionMenuItems; reset by createActionMenu and advanced after each
	 * entry, so entries added by the subclass hook continue from here.
	 */
	protected int actionMenuIndex = 0;
	/**
	 * Sent as the customStatusType attribute of the status list query; defaults to 0.
	 */
	protected int customStatusTypeId = 0;
	
	
	/**
	 * Sets the layout, then copies the entity and type id out of the intent extras, expecting
	 * extras to exist whenever an intent does. An entity type is resolved only for ids above zero,
	 * so a missing or zero id leaves entityType null.
	 */
	protected void createEntityUI() {
		layoutId = R.layout.entity_view;
		setContentView(layoutId);
		Intent intent = getIntent();
		if (intent!=null) {
			Bundle b = intent.getExtras();
			if (b.containsKey("entity")) {
				entity = b.getParcelable("entity");
			} 
			
			if (b.containsKey("entityTypeId")) {
				entityTypeId = b.getInt("entityTypeId");
				if(entityTypeId > 0){
					entityType = EntityType.findByID(entityTypeId);
				}
			} 

		} 
	}
	
	
	@Override
	public void createUI() {
		createEntityUI();
		// The title joins the singular name and the id with a colon, e.g. "Asset" and id 42 give
		// "Asset:42"; without a name it is just "42".
		if ( entity!=null) {			
			if(entitySingularName != null && !entitySingularName.isEmpty())
				title = entitySingularName +":"+ entity.getEntityId();
			else
				title = ""+ entity.getEntityId();
		} 

		// updateFields(BaseQueryResultsDTO) has a branch for each of these three query types.
		// Forms are requested only when workOrderForms is still null, so a loaded list is not
		// fetched again.
		getEntity();
		getStatusList();
		if(workOrderForms == null)
			getEntityForms();
		// Draws from whatever result is cached in queryResult at this point.
		updateFields(queryResult);
	}
	
	
	/**
	 * Runs with the progress dialog and error processing flags turned off; on a non-success status
	 * the forms branch of updateFields shows its own toast.
	 */
	public void getEntityForms(){
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_FORMS);
		request.addAttribute("formHolderType", mobiFormHolderTypeId);
		 BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		 asyncTask.setShowProgressDialog(false);
		 asyncTask.setProcessError(false);
		 asyncTask.execute(request); 
	}
	
	/**
	 * Uses the loaded entity's id when there is one, else the entityId field, so a refresh after
	 * an edit asks for the edited entity. Unlike the other two queries it keeps the task's default
	 * progress and error settings.
	 */
	protected void getEntity() { 		
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY);
		if(entity != null)
			request.addAttribute("entityId", entity.getEntityId());
		else
			request.addAttribute("entityId", entityId);
		request.addAttribute("entityTypeId", entityTypeId);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(request); 
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult){
		if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY){
			entity = (ParcelableBaseEntity)((ObjectQueryResultsDTO)queryResult).getObj();
			this.queryResult = queryResult;
			updateFields();
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST){
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				customStatusList = ((ListQueryResultsDTO<ParcelableIdName>)queryResult).getList();
				updateCustomStatus();
				Log.d("MobiDebug", " entity customStatusList " + customStatusList.size());
			}
		}else if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_FORMS){
			if(queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS){
				workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO<ParcelableMobiForm>)queryResult).getList();
				
				if(workOrderForms != null){
					updateDefaultForms();
				}
			}else{
				showToast(0, getResources().getString(R.string.get_customer_forms_failed));
			}
			updateFields();
		}else{
			updateFields();
		}
	}
	
	public void getStatusList() {    		
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		request.addAttribute("customStatusType", customStatusTypeId );
		 BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		 asyncTask.setProcessError(false);
		 asyncTask.setShowProgressDialog(false);
		 asyncTask.execute(request);
	}

	/**
	 * Looks the views up again on every call, then fills each row from entity. With no entity it
	 * stops after the lookups and leaves the rows as they were.
	 */
	public void updateFields(){			
		idView = (TextView)findViewById(R.id.entity_id_view);
		statusView = (TextView)findViewById(R.id.entity_status_view);
		descView =  (TextView) findViewById(R.id.entity_desc_view);
		categoryView = (TextView)findViewById(R.id.entity_category_view);
		createdDateView = (TextView)findViewById(R.id.entity_created_date_view);
		createdByView = (TextView)findViewById(R.id.entity_created_by_view);

		statusRow = (TableRow)findViewById(R.id.entity_status_row);
		descRow = (TableRow)findViewById(R.id.entity_desc_row);
		categoryRow = (TableRow)findViewById(R.id.entity_category_row);
		createdDateRow = (TableRow)findViewById(R.id.entity_created_date_row);
		createdByRow = (TableRow)findViewById(R.id.entity_created_by_row);
		idRow = (TableRow)findViewById(R.id.entity_id_row);

		if( entity!=null){	
			createActionMenu();
			updateRowText(idRow,idView,""+entity.getEntityId());
			updateRowText(categoryRow,categoryView,entity.getCategoryName());
			updateCustomStatus();
			updateRowText(descRow,descView,entity.getName());
			// A created date of zero or less leaves this row as it was rather than hiding it.
			if(entity.getCreatedDate() > 0 )
				updateRowText(createdDateRow,createdDateView,SimpleDateUtil.formatShortDate(this, entity.getCreatedDate()));
			updateRowText(createdByRow,createdByView,entity.getCreatedBy());
			// Forms already loaded are drawn here, so an entity that arrives after the forms still
			// gets them.
			if(workOrderForms != null)
				updateDefaultForms();
		}
	}
	
	
	/**
	 * Relies on statusRow and statusView having been looked up by updateFields(). The row is
	 * hidden for a missing entity or an empty status. With EDIT_QUOTE_CUSTOM_STATUS access the
	 * status is underlined and opens a chooser on click; otherwise it is plain text.
	 */
	public void updateCustomStatus(){
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
		if(entity == null || entity.getCustomStatus() == null || entity.getCustomStatus().length() <= 0){
			statusRow.setVisibility(View.GONE);
		}else{
			statusRow.setVisibility(View.VISIBLE);
			if (app.hasAccessTo(ActionTypeBO.EDIT_QUOTE_CUSTOM_STATUS )) {	
				statusRow.setVisibility(View.VISIBLE);
				SpannableString cs = new SpannableString(entity.getCustomStatus());
				cs.setSpan(new UnderlineSpan(), 0, cs.length(), 0);
				statusView.setText(cs);
				statusView.setOnClickListener(new View.OnClickListener(){
					public void onClick(View view){
						// The chooser opens only once the status list has loaded and has at least
						// one entry; otherwise the click does nothing.
						if(customStatusList != null){
							AlertDialog.Builder builder = new AlertDialog.Builder(EntityViewActivity.this);
							builder.setTitle(getResources().getString(R.string.change_custom_status_title));

							ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(EntityViewActivity.this
									, android.R.layout.select_dialog_singlechoice);
							adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
							// selections keeps the statuses in adapter order, so the position the
							// dialog reports indexes straight into it.
							List<ParcelableIdName> selections = new ArrayList<ParcelableIdName>();
							// Preselects the entry whose id equals the entity's status id, or the
							// first when none match; with ids 5, 7, 9 and status 7, selectedIndex
							// becomes 1.
							int selectedIndex = 0;
							int index = 0;
							if(customStatusList.size() > 0){
								for(ParcelableIdName customStatus: customStatusList){	
									adapter.add(new AdapterItem(customStatus.getId(),customStatus.getName()));
									selections.add(customStatus);
									if(customStatus.getId() == entity.getCustomStatusId()){
										selectedIndex=index;
									}
									index++;
								}
								builder.setSingleChoiceItems(adapter, selectedIndex, new DialogButtonClickHandler(selections));
								builder.setCancelable(true);
								// This button only dismisses; tapping a list item applies the
								// status through DialogButtonClickHandler.
								builder.setPositiveButton(R.string.icon_text_close, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton){
										dialog.dismiss();
									}
								});
								builder.show();					
							}
						}
					}
				});
			}else{
				statusView.setText(entity.getCustomStatus());
			}				
		}
	}
	
	
	/**
	 * Turns a single-choice click into a status change. Non-negative values of which are list
	 * positions and dialog buttons pass negative constants, so only item taps reach the lookup
	 * below.
	 */
	private class DialogButtonClickHandler implements DialogInterface.OnClickListener {
		private final List<ParcelableIdName> customStatusList;

		public DialogButtonClickHandler(List<ParcelableIdName> customStatusList) {
			this.customStatusList = customStatusList;
		}

		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE: /* OK button. */
				break;
			default:
				if (which >= 0) { /* A regular item was selected from the list; apply the chosen status. */
					if (customStatusList != null && customStatusList.size() > 0){
						ParcelableIdName status = customStatusList.get(which);
						if(status != null){
							long id = status.getId();
							String name = status.getName();
							// The chosen id and name go to editCustomStatus and then the dialog
							// closes; tapping the already selected item applies it again.
							editCustomStatus(id,name);
							dialog.dismiss();
						}
					}
				}
				break;
			}
		}
	}
 
	
	/**
	 * Empty here; receives the id and name picked in the status chooser.
	 */
	protected void editCustomStatus(long id, String name){
	}
	
	/**
	 * A note result refetches only when it carries a note extra. An image result redraws from the
	 * current entity. An edit result shows the returned entity at once and then refetches it by
	 * that entity's id.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode == 1314){
			if (resultCode == RESULT_OK && data != null) {				
				data.getBooleanExtra("BACKTO_RESULT", false);
			}
		} else if(requestCode == ADD_NOTE_REQUEST){
			if (resultCode == RESULT_OK && data != null && data.hasExtra("note")) {
				getEntity();
			}
		} else if(requestCode == ENTITY_IMAGE_REQUEST){
			if(resultCode == RESULT_OK){
				updateFields();
			}
		}else if(requestCode == EDIT_ENTITY){
			if(resultCode == RESULT_OK && data != null && data.hasExtra("entity")){
				entity = (ParcelableBaseEntity)data.getParcelableExtra("entity");
				updateFields();
				getEntity();
			}
		}
    }


	/**
	 * Rebuilds the custom properties table. createDefaultForm runs once per form flagged as
	 * default, each time with the entity's custom fields, so two default forms draw those fields
	 * twice. Expects entity to be set whenever any form is flagged default.
	 */
	public void updateDefaultForms(){
		customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_custom_properties_table); 
		if(customPropertiesTableLayout != null){
			// Clearing first keeps repeated calls from stacking rows.
			customPropertiesTableLayout.removeAllViews();
			generateFormAndFieldMaps();
			if(workOrderForms != null){
				for(ParcelableMobiForm form: workOrderForms){
					if(form.isDefaultFlag()){
						if(entity.getCustomFields() != null)
							createDefaultForm(entity.getCustomFields(),customPropertiesTableLayout);
					}
				}
			}
		}
	}
	
	
	/**
	 * Returning false drops the Edit entry from the action menu.
	 */
	protected boolean hasEditEntityAccess(){
		return true;
	}
	
	
	/**
	 * Names the screen that the Edit entry opens.
	 */
	protected Class getEditEntityActivityClass(){
		return AddEntityActivity.class;
	}
	
	
	/**
	 * Runs after the standard entries and before super.createActionMenu, so entries it adds
	 * through actionMenuIndex follow the standard ones.
	 */
	protected void createEntitySpecificActionMenu(){ 
	}
	
	public void createActionMenu() {
		// Fifteen slots: the standard entries fill five or six (Edit is optional), leaving nine or
		// ten for the subclass hook. Unused slots stay null, and a sixteenth entry would throw
		// ArrayIndexOutOfBoundsException.
		actionMenuItems = new ActionMenuItem[15];
		actionMenuIndex = 0;
		MobiWorkAndroidApplication app = ((MobiWorkAndroidApplication )getApplication());
		actionMenuItems[actionMenuIndex++] = new ActionMenuItem(this.getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_refresh, new View.OnClickListener() {
			public void onClick(View v) {
				getEntity();
			}
		});
		
		if(hasEditEntityAccess()){
			actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
					this.getDrawableId("edit_over", R.drawable.documents), PrivateLabelConstantsBO.EDIT.getName(),
					R.string.icon_text_edit, new View.OnClickListener() {
						public void onClick(View v) {
							Intent i = new Intent(EntityViewActivity.this,
									getEditEntityActivityClass());
							i.putExtra("entity", entity);
							i.putExtra("entityTypeId",entityTypeId);
							startActivityForResult(i, EDIT_ENTITY);
						}
					});
		}
		
		// The documents and reminder screens are started without a request code, so returning from
		// them does not refresh this screen.
		actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
				this.getDrawableId("doc_generic_over", R.drawable.documents), PrivateLabelConstantsBO.DOCUMENTS.getName(),
				R.string.icon_text_documents, new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(EntityViewActivity.this,
								DocumentListActivity.class);
						i.putExtra("entity", entity);
						i.putExtra("entityTypeId",entityTypeId);
						startActivity(i);
					}
				});

		actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
				this.getDrawableId("doc_image_over", R.drawable.image), 
				PrivateLabelConstantsBO.IMAGE.getName(),
				R.string.icon_text_add_entity_image, new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(EntityViewActivity.this,
								ImageCaptureActivity.class);			
						i.putExtra("entity", entity);
						i.putExtra("entityTypeId",entityTypeId);
						startActivityForResult(i, ENTITY_IMAGE_REQUEST);
					}
				});

		actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
				this.getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(),
				R.string.icon_text_add_note, new View.OnClickListener() {
					public void onClick(View _view) {
						Intent i = new Intent(EntityViewActivity.this,
								AddNoteActivity.class);			
						i.putExtra("entity", entity);
						i.putExtra("entityTypeId",entityTypeId);
						startActivityForResult(i, ADD_NOTE_REQUEST);
					}
				});
		
		actionMenuItems[actionMenuIndex++] = new ActionMenuItem(
				this.getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(),
				R.string.icon_text_add_reminder, new View.OnClickListener() {
					public void onClick(View _view) {
						Intent i = new Intent(EntityViewActivity.this,
								AddReminderActivity.class);		
						// The reminder screen gets only the entity id, not the parcelled entity.
						i.putExtra("entityId", entity.getEntityId());
						i.putExtra("entityTypeId",entityTypeId);
						startActivity(i);
					}
				});

		
		createEntitySpecificActionMenu();
		super.createActionMenu();
	}

	
	/**
	 * Shows the row with the text when it is non-empty; null or empty hides the whole row.
	 */
	public void updateRowText(TableRow langRow,TextView view, String str ) {
		if( str!=null && !str.isEmpty() ) {
			langRow.setVisibility(View.VISIBLE);
			view.setText(str);
		} else {
			langRow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows a formatted date only for positive values; zero or negative hides the row.
	 */
	public void updateDateRowText(TableRow langRow,TextView view, long date ) {
		if( date > 0 ) {
			updateRowText(langRow, view, ""+SimpleDateUtil.formatShortDate(this, date) );
			langRow.setVisibility(View.VISIBLE);
		} else {
			langRow.setVisibility(View.GONE);
		}
	}
	
/**
 * Sends the updated entity as a QUERY_ADD_ENTITY request with the current type id. That query type
 * has no branch of its own in updateFields, so its result only redraws from the existing entity
 * without replacing it.
 */
protected void editEntity(ParcelableBaseEntity updateEntity){
		
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY);
		request.addAttribute("entity", updateEntity);
		request.addAttribute("entityTypeId", entityTypeId);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(request);
	}
	
}
