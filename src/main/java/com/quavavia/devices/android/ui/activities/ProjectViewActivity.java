/*
 * Shows a project's details and the actions available on it. createUI reads the project passed in
 * the intent, renders it at once, and then starts a chain of background queries: project, then
 * customer, then forms. Each result is handled by updateFields(BaseQueryResultsDTO), which
 * branches on the query type and re-renders through updateFields(). The shared state is the
 * project, customer and workOrderForms fields, and every render also rebuilds the action menu.
 * Child screens that return data come back through onActivityResult, which updates the project in
 * place and renders again.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.controls.ScreenControl;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterUtil;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Iterator;

public class ProjectViewActivity extends FormViewBaseActivity {
	
	/**
	 * Request code for AddEntityActionActivity. onActivityResult matches on it to take the updated
	 * project that screen sends back.
	 */
	public final static int ADD_ENTITY_ACTION = 57;
	/**
	 * Request code for AddNoteActivity. onActivityResult matches on it to append the returned note
	 * locally, without fetching the project again.
	 */
	public final static int ADD_NOTE_REQUEST = 56;
	
	/**
	 * The project being shown. It starts as the intent copy and is replaced by the server result
	 * or by a project returned from a child screen. Click listeners read this field at click time,
	 * so they always send the latest copy.
	 */
	private ParcelableProject project;
	/**
	 * Set only when the customer query succeeds. The customer and parent rows are filled only once
	 * it is non-null.
	 */
	private ParcelableCustomer customer;
	
	private TableRow customStatusRow;
	private TableRow categoryRow;
	private TableRow contactRow;
	private TableRow addressRow;
	private TableLayout notesTable;
	
	private TextView customStatusTypeView;
	private TextView categoryView;
	private TextView nameView;
	private TextView primaryContactView;
	private TextView primaryAddressView;
	private TextView notesText;
	/**
	 * The custom-forms table, cached here so onDestroy can release its drawables and views.
	 */
	private TableLayout tableLayout = null;
    /**
     * The configured singular label for projects. Used only to build the crew and expenses
     * subheadings.
     */
    String projectNameSingular;
	
	@Override
	public void createUI() {
		layoutId = R.layout.project_view;
		setContentView(layoutId);
		
		Bundle extras = getIntent().getExtras();
		// Without a "project" extra the field stays null, so nothing is rendered or fetched.
		if (extras.containsKey("project")) {
			project = extras.getParcelable("project");
		}
		
		MobiWorkAndroidApplication application = ((MobiWorkAndroidApplication) getApplication());
        projectNameSingular = application.getEntitySingular(MobiWorkEntityType.PROJECT.getId());
		
		if (project != null) {
			// Renders the intent copy immediately so the screen is filled while the full project
			// is fetched. The fetch then replaces it.
			updateFields();
			
			getProject(project.getProjectId());
		}
	}
	
	/**
	 * Runs quietly, with no progress dialog and no error handling by the task. No branch in
	 * updateFields matches its query type, so its result only triggers a plain re-render.
	 */
	public void getClientSettings() {
		BaseQueryRequestDTO querydto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(querydto);
		
	}
	
	/**
	 * Error processing by the task is turned off because updateFields inspects the status itself
	 * and chooses between a toast with finish and a toast with clearing the forms.
	 */
	public void getProject(long projectId) {
		BaseQueryRequestDTO querydto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PROJECT);
		querydto.addAttribute("projectId", projectId);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.execute(querydto);
	}
	
	public void getCustomer(long customerId) {
		BaseQueryRequestDTO querydto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);
		querydto.addAttribute("customerId", customerId);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.execute(querydto);
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO result) {		
		// A successful project result leads to the customer fetch. The customer result then
		// renders the fields. The forms result fills both form tables.
		if (result.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO resultDTO = (ObjectQueryResultsDTO)result;
				project = (ParcelableProject)resultDTO.getObj();
				// The raw result is kept in the inherited queryResult field alongside the parsed
				// project.
				this.queryResult = result;
				
				// Rendering waits for the customer, so the customer rows and the project fields
				// appear together in one pass.
				getCustomer(project.getCustomerId());
				
				// show menu bar
				FooterUtil.setVisibility(this, 1, View.VISIBLE);
			} else {
				// With this error code the screen shows the sync-in-progress message and closes.
				// Any other failure keeps the screen open but clears the custom forms and hides
				// the footer bar.
				if (result.getErrorCode() == 26) {
					// sync is in progress
					showToast(1, getResources().getString(R.string.get_customer_sync_in_progress));
					finish();
				} else {
					showToast(1, getResources().getString(R.string.get_generic_entity_failed));
					removeForms();
					FooterUtil.setVisibility(this, 1, View.GONE);
				}
			}
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_EXECUTE_ENTITY_ACTION) {
			// An executed entity action can return an id. When that id is positive, a work order
			// is opened that carries only this id plus the current project. For example, id 0 or
			// -1 leaves the screen unchanged.
			ObjectQueryResultsDTO resultDTO = (ObjectQueryResultsDTO) result;
            if(resultDTO != null && resultDTO.getObj() != null) {
                ParcelableIdName parcelableIdName = (ParcelableIdName) resultDTO.getObj();
                long id = parcelableIdName.getId();
                if (id > 0) {
                    ParcelableWorkOrder workOrder = new ParcelableWorkOrder();
                    Intent intent = new Intent(ProjectViewActivity.this, WorkOrderActivity.class);
                    workOrder.setWorkOrderId(id);

                    intent.putExtra("workOrderId", id);
                    intent.putExtra("workOrder", workOrder);
                    intent.putExtra("project", project);
                    startActivity(intent);
                }
            }
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO resultDTO = (ListQueryResultsDTO)result;
				// The list is stored in the inherited workOrderForms field, so the render in
				// updateFields() will not fetch the forms again.
				workOrderForms = (ArrayList<ParcelableMobiForm>)resultDTO.getList();
				
				if (workOrderForms != null) {
					// Both tables are rebuilt from the same list: non-default forms go to the
					// forms table and default forms to the custom properties table.
					updateForms();
					updateDefaultForms();
				}
			} else {
				showToast(0, getResources().getString(R.string.get_customer_forms_failed));
			}
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO resultDTO = (ObjectQueryResultsDTO)result;
				customer = (ParcelableCustomer)resultDTO.getObj();
				// Re-rendering now that customer is set makes the customer rows appear. A failed
				// customer query leaves them as they were, with no message.
				updateFields();
				
				
				updateDefaultForms();
				
				
			}
		} else {
			// Any other query type, such as client settings or filled forms, only re-renders from
			// the current fields.
			updateFields();
		}
	}
	
		/**
		 * Looks the views up again on each call, sets text and visibility for every section from
		 * the project, and then either requests or rebuilds the forms. It ends by rebuilding the
		 * action menu. It is called from createUI, from result handling and after child screens
		 * return.
		 */
		public void updateFields() {
			MobiWorkAndroidApplication application = ((MobiWorkAndroidApplication) getApplication());
			
			nameView = (TextView) findViewById(R.id.generic_entity_name);
			customStatusTypeView = (TextView) findViewById(R.id.generic_entity_status);
			categoryView = (TextView) findViewById(R.id.generic_entity_category);
			primaryContactView = (TextView) findViewById(R.id.generic_entity_contact);
			primaryAddressView = (TextView) findViewById(R.id.generic_entity_address);
			customStatusRow = (TableRow) findViewById(R.id.generic_entity_status_row);
			categoryRow = (TableRow) findViewById(R.id.generic_entity_category_row);
			contactRow = (TableRow) findViewById(R.id.generic_entity_contact_row);
			addressRow = (TableRow) findViewById(R.id.generic_entity_address_row);
			notesTable = (TableLayout) findViewById(R.id.generic_entity_notes_table);
			notesText = (TextView) findViewById(R.id.generic_entity_view_notes);
			
			TableRow customerRow = (TableRow) findViewById(R.id.customer_row);
			TableRow parentRow = (TableRow) findViewById(R.id.parent_customer_row);
			TextView customerNameView = (TextView) findViewById(R.id.customer_name);
			TextView customerTypeNameView = (TextView) findViewById(R.id.customer_type_label);
			TextView parentNameView = (TextView) findViewById(R.id.parent_customer_name);
			TextView parentTypeNameView = (TextView) findViewById(R.id.parent_customer_type_label);
			
			ImageView viewMoreNotes = (ImageView) findViewById(R.id.viewMoreNotes);
			
			// The latest note is already shown inline, so the "more" arrow only appears when there
			// is more than one note and the user may view notes. For example, 1 note hides it and
			// 2 notes show it.
			if (application.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER_NOTES) && project.getNoteList() != null && project.getNoteList().size() > 1) {
				viewMoreNotes.setVisibility(View.VISIBLE);
			} else {
				viewMoreNotes.setVisibility(View.GONE);
			}
			
			// The listener reads the project field at click time, so a project replaced later is
			// still the one that gets passed.
			viewMoreNotes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// go the customers notes activity
					Intent intent = new Intent(ProjectViewActivity.this, CustomerNotesActivity.class);
					intent.putExtra("project", project);
					startActivity(intent);
				}
			});
			
			if (project != null) {
				nameView.setText(project.getName());
	
				// Null and empty strings are treated alike, and the row is hidden in both cases.
				// The same rule applies to the category.
				if (project.getCustomStatus() != null && !project.getCustomStatus().isEmpty()) {
					customStatusTypeView.setText(project.getCustomStatus());
					customStatusRow.setVisibility(View.VISIBLE);
				} else {
					customStatusRow.setVisibility(View.GONE);
				}
	
				if (project.getCategoryName() != null && !project.getCategoryName().isEmpty()) {
					categoryView.setText(project.getCategoryName());
					categoryRow.setVisibility(View.VISIBLE);
				} else {
					categoryRow.setVisibility(View.GONE);
				}
	                
				if (project.getContact() != null) {
					// Passing false keeps the contact name and appends the email on its own line
					// when there is one.
					primaryContactView.setText(getProjectContact(false));
					contactRow.setVisibility(View.VISIBLE);
				} else {
					contactRow.setVisibility(View.GONE);
				}
	
				if (project.getAddress() != null) {
					primaryAddressView.setText(getGenericEntityAddress());
					addressRow.setVisibility(View.VISIBLE);
				} else {
					addressRow.setVisibility(View.GONE);
				}
	
				// The row needs both the customer name on the project and the fetched customer. On
				// the first render from the intent copy the customer is still null, so the row is
				// left untouched.
				if (project.getCustomerName() != null && customer != null) {
					customerRow.setVisibility(View.VISIBLE);
					customerNameView.setText(project.getCustomerName());
					
					// An empty customer type name falls back to the generic customer-name label.
					// The parent type below uses the same fallback.
					if (customer.getCustomerTypeName().length() > 0) {
						customerTypeNameView.setText(customer.getCustomerTypeName());
					} else {
						customerTypeNameView.setText(R.string.wo_search_cname);
					}
					
					// The parent row is shown only when the parent id is positive and the parent
					// name is non-empty. Otherwise its visibility is not changed here.
					if (customer.getParentCustomerId() > 0 && customer.getParentCustomerName().length() > 0) {
						parentRow.setVisibility(View.VISIBLE);
						parentNameView.setText(customer.getParentCustomerName());
						
						if (customer.getParentCustomerTypeName().length() > 0) {
							parentTypeNameView.setText(customer.getParentCustomerTypeName());
						} else {
							parentTypeNameView.setText(R.string.wo_search_cname);
						}
					}					
				}
				
				// show the latest note
				StringBuilder updatedNotes = new StringBuilder();
	
				if (project.getNoteList() != null && project.getNoteList().size() > 0) {
					// The last list element is treated as the latest note. For example, with 3
					// notes, index 2 is shown.
					int length = project.getNoteList().size()-1;
					if (length >= 0) {
						if (updatedNotes.toString().length() > 0) {
		                    updatedNotes.append("\n");
		                }
							
						updatedNotes.append(project.getNoteList().get(length).getNote());
					}
	
					if (updatedNotes.toString().length() > 0) {					
						String notes = "";
						
						// The (?s) flag lets the pattern match across line breaks, so any tag-like
						// text anywhere in a multi-line note is detected. Such notes are converted
						// with Html.fromHtml to plain text. For example, "<b>Hi</b>" is shown as
						// "Hi".
						if (updatedNotes.toString().matches("(?s).*\\<[^>]+>.*")) {
							notes = Html.fromHtml(updatedNotes.toString()).toString();
						} else {
							notes = updatedNotes.toString();
						}
						
						notesText.setText(notes);
						notesTable.setVisibility(View.VISIBLE);
					}
				} else {
					// remove notes if its empty
					notesTable.setVisibility(View.GONE);
				}
				
				// Only the first render requests the forms. Later renders rebuild the table from
				// the cached list, so repeated renders cause no extra queries.
				if (workOrderForms == null) {
					getWorkOrderForms();
				} else {
					updateForms();
				}
			} else {
				showError();
			}
	
			// The menu is rebuilt on every render, so the directions entry and the entity action
			// list follow the current project.
			createActionMenu();
	
		}
		
		@Override
		public void createActionMenu() {
			// Items are placed into consecutive slots, and only where the user has the matching
			// permission. actionMenuIndex counts the filled slots. At most twelve items are added,
			// within the 15 slots, and any unused slots stay null.
			actionMenuItems = new ActionMenuItem[15];
			
			int actionMenuIndex = 0;
			MobiWorkAndroidApplication application = ((MobiWorkAndroidApplication) getApplication());

			if (application.hasAccessTo(ActionTypeBO.ADD_WORKORDER)) {		
				actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("add_over", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_workorder, 
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProjectViewActivity.this, WorkOrderAddActivity.class);
								intent.putExtra("project", project);
								startActivity(intent);
							}
						});
			}
		
			if (application.hasAccessTo(ActionTypeBO.ADD_PURCHASE_REQUEST)) {		
				actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("add_over", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_purchase_order, 
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProjectViewActivity.this, AddPurchaseRequestActivity.class);
								intent.putExtra("project", project);
								startActivity(intent);
							}
						});
			}
			
			// View project documents
			if (application.hasAccessTo(ActionTypeBO.VIEW_PROJECT_DOCUMENTS)) {
				actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents, 
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProjectViewActivity.this, DocumentListActivity.class);
								intent.putExtra("project", project);
								startActivity(intent);
							}
						});
			}
			
			// Add project documents
			if (application.hasAccessTo(ActionTypeBO.ADD_PROJECT_DOCUMENT)) {
				actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image, 
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProjectViewActivity.this, ImageCaptureActivity.class);
								intent.putExtra("project", project);
								startActivity(intent);
							}
						});
			}
			
			if (application.hasAccessTo(ActionTypeBO.ADD_PROJECT_NOTES)) {
				actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_note, 
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProjectViewActivity.this, AddNoteActivity.class);
								intent.putExtra("project", project);
								// Started for a result so the note created there can be appended
								// to this project without a new fetch.
								startActivityForResult(intent, ADD_NOTE_REQUEST);
							}
						});
			}
			
			// View customer notes
			if (application.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER_NOTES)) {
				actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("notes", R.drawable.notes), PrivateLabelConstantsBO.NOTES.getName(), R.string.icon_text_notes, 
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProjectViewActivity.this, CustomerNotesActivity.class);
								intent.putExtra("project", project);
								startActivity(intent);
							}
						});
			}
			
			// The reminder item uses the project-notes permission. It passes the project id and
			// the entity type id instead of the whole project.
			if (application.hasAccessTo(ActionTypeBO.ADD_PROJECT_NOTES)) {
				actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_reminder, 
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProjectViewActivity.this, AddReminderActivity.class);
								intent.putExtra("entityId", project.getProjectId());
								intent.putExtra("entityTypeId", EntityType.PROJECT.getId());
								startActivity(intent);
							}
						});
			}
			
			// Add a Get directions button if applicable
			if (project != null) {
				if (project.getAddress() != null) {
					actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("location", R.drawable.location), PrivateLabelConstantsBO.DIRECTIONS.getName(), R.string.icon_text_directions, 
							new View.OnClickListener() {									
							@Override
							public void onClick(View v) {
								String formattedAddress = null;
								
								if (project.getAddress() != null) {
									// A latitude and longitude that are both exactly 0 are treated
									// as missing coordinates, so the URL-encoded address text
									// becomes the destination instead. Otherwise the destination
									// is "lat,lng". For example, 40.1 and -75.2 give "40.1,-75.2".
									if (project.getAddress().getLatitude() == 0 && project.getAddress().getLongitude() == 0) {
										formattedAddress = Uri.encode(project.getAddress().getAddress());
									} else {
										formattedAddress = project.getAddress().getLatitude() + "," + project.getAddress().getLongitude();
									}
								}
								
								Intent directionsIntent = new Intent(android.content.Intent.ACTION_VIEW,
										Uri.parse("http://maps.google.com/maps?daddr=" + formattedAddress));
								startActivity(directionsIntent);
							}
						});
					
				}
			}
			
			if (application.hasAccessTo(ActionTypeBO.ADD_PROJECT_TIMETRACKING)) {		
				actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("nav_timetracking", R.drawable.nav_timetracking), PrivateLabelConstantsBO.NAV_TIMETRACKING.getName(), R.string.project_time_tracking, 
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProjectViewActivity.this, NewProjectTimeTrackingActivity.class);
								intent.putExtra("project", project);
								startActivity(intent);
							}
						});
			}
		
			//Add Crew
			if (application.hasAccessTo(ActionTypeBO.ADD_PROJECT_CREW)) {
		
		
		    	String subHeading = null; 
		        // The subheading is set only when a singular label exists. It is built by
		        // formatting that label into the crew string resource. Otherwise it stays null.
		        if (projectNameSingular != null && projectNameSingular.length() > 0) {
		        	subHeading = String.format(getResources().getString(R.string.projectCrewSingular), projectNameSingular);
		        }
		
				actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("user_over", R.drawable.nav_users), PrivateLabelConstantsBO.NAV_USERS.getName(), R.string.project_crew, subHeading,
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProjectViewActivity.this, ProjectCrewActivity.class);
								intent.putExtra("project", project);
								startActivity(intent);
							}
						});
			}
			
			// Add a Manage expenses button
			if (application.hasAccessTo(ActionTypeBO.ADD_PROJECT_CREW )) {
				
		        // This item uses the same crew permission as the entry above. Its subheading is
		        // the fixed expenses string, set only when a singular label exists.
		        String subHeading = null; 
		        if (projectNameSingular != null && projectNameSingular.length() > 0) {
		        	subHeading = getResources().getString(R.string.project_expenses);
		        }
		             
				actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("expenses_over", R.drawable.nav_users), PrivateLabelConstantsBO.NAV_EXPENSES.getName(), R.string.project_expenses, subHeading,
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProjectViewActivity.this, ExpenseDashboardActivity.class);
								intent.putExtra("project", project);
								startActivity(intent);
							}
						});
			}
			
			if (application.hasAccessTo(ActionTypeBO.ADD_PROJECT_ENTITY_ACTION)) {
				actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("user_pver", R.drawable.nav_action_item), PrivateLabelConstantsBO.NAV_ACTION_ITEMS.getName(), R.string.project_add_entity_action, 
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProjectViewActivity.this, AddEntityActionActivity.class);
								intent.putExtra("project", project);
								// Started for a result so that a project updated by that screen
								// replaces the field here.
								startActivityForResult(intent, ADD_ENTITY_ACTION);
							}
						});
			}
			
			
			// The base menu build runs only after every permitted item has been placed in
			// actionMenuItems.
			super.createActionMenu();
			
			// list the project's entity actions
			LinearLayout menuLayout = (LinearLayout) findViewById(R.id.entity_menu_list);
			// Clearing first keeps repeated renders from adding the same entity actions again.
			menuLayout.removeAllViews();
			
			if (project.getEntityActionList() != null && project.getEntityActionList().size() > 0) {
				// The final loop variable gives each listener its own action, so each entry
				// executes the action it shows.
				for (final ParcelableEntityAction entityAction : project.getEntityActionList()) {
					EntityMenuItemListViewUtil.createEntityMenuItem(entityAction.getName(),
																		menuLayout,
																		this,
																		new View.OnClickListener() {
																			@Override
																			public void onClick(View view) {
																				executeEntityAction(entityAction);
																			}
																		},
																		"");
				}
			}
		}

		/**
		 * Returns an empty string when there is no contact. When hideName is false the email, if
		 * non-empty, is appended after a newline.
		 */
		private String getProjectContact(boolean hideName) {
	        StringBuilder contactTxt = new StringBuilder();
	    
	        if (project.getContact() != null) {
	            contactTxt.append(project.getContact().getContactString(true, hideName));
	            // check if contact has email id
	            if (!hideName && (project.getContact().getEmail() != null && project.getContact().getEmail().length() > 0)) {
	                contactTxt.append("\n" + project.getContact().getEmail());
	            }
	        }
	    
	        return contactTxt.toString();
	    }

	    /**
	     * Returns the address text, or an empty string when the project has no address.
	     */
	    private String getGenericEntityAddress() {
	        StringBuilder addressTxt = new StringBuilder();
	    
	        if (project.getAddress() != null) {
	            addressTxt.append(project.getAddress().getAddress());
	        }
	    
	        return addressTxt.toString();
	    }
	
	/**
	 * Adds one header row for a form: the form name takes 0.8 of the row width and an edit icon
	 * takes 0.2. Both widths are 0 so the weights, over a weight sum of 1, divide the row. The
	 * icon is 70 high on large screens and 40 otherwise. A null form adds nothing.
	 */
	private void createForm(final ParcelableMobiForm mobiForm, TableLayout tableLayout) {
		if (mobiForm != null) {
			TableRow headerRow = new TableRow(this);
			TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(15, 10, 15, 10);
			
			headerRow.setLayoutParams(rowParams);
			headerRow.setWeightSum(1);
			
			// Create the form field
			TextView formField = new TextView(this);
			formField.setGravity(Gravity.CENTER_VERTICAL);
	
			TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) 0.8);
	
			formField.setLayoutParams(params);
			formField.setText(mobiForm.getName());
			formField.setTextAppearance(this, R.style.propertyHeaderAppearance);
			
			headerRow.addView(formField);
			
			ImageView editFormIcon = new ImageView(this);
			editFormIcon.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit_selector)));
			
			if(ScreenControl.getScreenSize(this) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				editFormIcon.setLayoutParams(new TableRow.LayoutParams(0, 70, (float) 0.2));
			} else {
				editFormIcon.setLayoutParams(new TableRow.LayoutParams(0, 40, (float) 0.2));
			}
			
			editFormIcon.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Intent formEditIntent = new Intent(ProjectViewActivity.this, FormEditActivity.class);
					formEditIntent.putExtra("formId", mobiForm.getId());
					// The full form list is passed along with the form id so the edit screen has
					// every form available.
					formEditIntent.putParcelableArrayListExtra("workOrderForms", (ArrayList<? extends Parcelable>) workOrderForms);
					
					if(project != null) {
						formEditIntent.putExtra("project", project);
					}
					
					// The returned BACKTO_REQUEST_CODE result reaches onActivityResult, which
					// reads the boolean extra only when the result is OK.
					startActivityForResult(formEditIntent, BACKTO_REQUEST_CODE);
				}
	
			});
			
			headerRow.addView(editFormIcon);
			
			tableLayout.addView(headerRow);
		}
	}
	
	public void getWorkOrderForms() {
		BaseQueryRequestDTO querydto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		// Both form requests send the same holder type value. The result of this one fills
		// workOrderForms in updateFields.
		querydto.addAttribute("formHolderType", 20);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(querydto);
	}

	/**
	 * No branch in updateFields matches this query type, so its result only triggers a re-render.
	 */
	public void getWorkOrderFilledForms() {
		BaseQueryRequestDTO querydto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
		querydto.addAttribute("formHolderType", 20);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(querydto);
	}
	
	/**
	 * executeEntityAction
	 * This method creates an async task which executes the entityAction specified.
	 * 
	 * @param parcelableEntityAction
	 */
	public void executeEntityAction(ParcelableEntityAction parcelableEntityAction) {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EXECUTE_ENTITY_ACTION);
		// The passed action object itself is tagged with the project entity type before being sent
		// with the project id. Its result reaches the QUERY_EXECUTE_ENTITY_ACTION branch of
		// updateFields.
		parcelableEntityAction.setEntityTypeId(EntityType.PROJECT.getId());
		queryDTO.addAttribute("entityAction", parcelableEntityAction);
		queryDTO.addAttribute("entityId", project.getProjectId());
		
		(new BaseAsyncTask(this)).execute(queryDTO);
	}
	
	public void removeForms() {
		// Clears only the custom-forms table. The default forms in the custom properties table are
		// left in place.
		tableLayout = (TableLayout) findViewById(R.id.customer_forms_table);
		if (tableLayout != null) {
			tableLayout.removeAllViews();
		}
	}
	
	public void updateForms() {
		// Default-flagged forms are skipped here because updateDefaultForms renders those from the
		// project's filled data. Each remaining form gets a header row through createForm.
		tableLayout = (TableLayout) findViewById(R.id.customer_forms_table);
		if (tableLayout != null) {
			tableLayout.removeAllViews();
			
			generateFormAndFieldMaps();
			
			ParcelableMobiForm currentForm = null;
			if(workOrderForms != null){					
				for (Iterator<ParcelableMobiForm> iterator = workOrderForms.iterator() ; iterator.hasNext();) {
					currentForm = iterator.next();
					if (!currentForm.isDefaultFlag()) {
						createForm(currentForm, tableLayout);
					}
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				data.getBooleanExtra("BACKTO_RESULT", false);
			}
		} else if (requestCode == ADD_NOTE_REQUEST) {
			// The returned note is appended to the local project and the screen is rendered again,
			// so the latest note and the "more" arrow update without a server round trip.
			if (resultCode == Activity.RESULT_OK && data.hasExtra("note")) {
				ParcelableNote note = data.getParcelableExtra("note");
				project.addNote(note);
				this.updateFields();
			}
		} else if (requestCode == ADD_ENTITY_ACTION) {
			// A null returned project keeps the current one, but the screen is rendered again
			// either way.
			if (resultCode == Activity.RESULT_OK && data.hasExtra("project")){
				ParcelableProject returnedProject = data.getParcelableExtra("project");
				if (returnedProject != null) {
					this.project = returnedProject;
				}
				updateFields();
			}
		}
	}
	
	/**
	 * For each default form, finds the first filled form in the project whose form id matches and
	 * renders it into the custom properties table. The break stops the search after that first
	 * match. A default form with no filled entry adds nothing, and nothing is added while the
	 * project's filled list is null.
	 */
	public void updateDefaultForms() {
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();;
			
			generateFormAndFieldMaps();
			
			ParcelableMobiForm currentForm = null;
			ParcelableFilledForm currentFilledForm = null;
			
			if(workOrderForms != null) {
				for (Iterator<ParcelableMobiForm> iterator = workOrderForms.iterator() ; iterator.hasNext();) {
					currentForm = iterator.next();
					if (currentForm.isDefaultFlag() && project.getDefaultFilledFormList() != null) {
						for(Iterator<ParcelableFilledForm> iterator2 = project.getDefaultFilledFormList().iterator(); iterator2.hasNext();) {
							currentFilledForm = iterator2.next();
							if (currentFilledForm.getFormId() == currentForm.getId()) {
								createDefaultForm(currentFilledForm, customPropertiesTableLayout);
								break;
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// After the base teardown, drawables are released and both form tables are emptied. The
		// root view's drawables are released too, and the drawable manager reference is dropped.
		super.onDestroy();
		
		if (tableLayout != null) {
			unbindDrawables(tableLayout);
			tableLayout.removeAllViews();
		}		
		
		if (customPropertiesTableLayout != null) {
			unbindDrawables(customPropertiesTableLayout);
			customPropertiesTableLayout.removeAllViews();
		}
		
		unbindDrawables(this.findViewById(R.id.customer_view_root));	
		
		if (drawableManager != null) {
			drawableManager = null;
		}
	}
}
