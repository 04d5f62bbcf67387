/*
 * Shows a project's crews, with their users and assets, and the project's unassigned users and
 * assets as rows in one vertical table, with each edit, delete and add control shown only when the
 * application grants the matching action. createUI reads the project from the intent extras, then
 * hands the base class's query result to updateFields: a QUERY_NONE result binds the views and
 * builds the table, while time-tracking and crew-update results store new data and rebuild it.
 * Edits open AddProjectCrewActivity for a result with a numeric crewTransactionType (1 new crew, 2
 * edit crew, 4 unassigned users, 5 unassigned assets), and a returned project replaces the field
 * before the screen is rebuilt. Deleting a crew sends a type-3 transaction as a
 * QUERY_UPDATE_PROJECT_CREW request. The no-argument updateFields must bind the views before
 * updateList can add any rows.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCrewTransaction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.List;

public class ProjectCrewActivity extends BaseActivity {

	private static final int BACKTO_REQUEST_CODE = 10;
	public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;
	/**
	 * Every AddProjectCrewActivity launch uses this one code, so onActivityResult treats all four
	 * transaction types the same way.
	 */
	private static final int EDIT_CREW_REQUEST_CODE = 12;

	/**
	 * Single source for every row drawn; it is replaced by an edit result or by a crew-update
	 * query result, and it is passed along on each AddProjectCrewActivity launch.
	 */
	private ParcelableProject project;
	private List<ParcelableEntityTimeTracking> timeTrackingList;
	private List<ParcelableCustomActivityType> customActivityTypeList;

	/**
	 * Container that receives every row; it is bound in updateFields() and emptied at the start of
	 * each updateList.
	 */
	private LinearLayout timeTrackingTableLayout;
	private Button addCrewButton;
	private LinearLayout addCrewRow;

	/**
	 * Project entity plural read once in createUI; when non-empty it replaces the default wording
	 * of both unassigned-section headers.
	 */
	private String projectPlural;

	@Override
	public void createUI() {
		layoutId = R.layout.project_crew_list;
		setContentView(layoutId);

		title = getResources().getString(R.string.crew_header);

		// Get the project out of the intent.
        Bundle extras = getIntent().getExtras();
        // If the extra is absent, project stays null: updateList then adds no rows and the title
        // stays the plain crew header.
        if (extras.containsKey("project")) {
        	project = (ParcelableProject) extras.getParcelable("project");
        }

		MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();

        projectPlural = mobiWorkAndroidApplication.getEntityPlural(MobiWorkEntityType.PROJECT.getId());

        // The project name prefixes the header, for example name "North Site" gives "North Site" +
        // " " + the crew header string.
        if (project != null)
        	title = project.getName() + " " + getResources().getString(R.string.crew_header);

		// Load values from the query results
		updateFields(queryResult);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// Only the QUERY_NONE branch binds the views; the other branches call updateList and so
		// rely on a QUERY_NONE pass having run first.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			updateFields();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST) {
			ListQueryResultsDTO results = (ListQueryResultsDTO)queryResult;
			@SuppressWarnings("unchecked")
			List<ParcelableEntityTimeTracking> list = (List<ParcelableEntityTimeTracking>) results.getList();
			// A null or empty list leaves the previous timeTrackingList in place rather than
			// clearing it.
			if (list != null && list.size() > 0) {
				timeTrackingList = list;
			}

			updateList();
		}  else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_PROJECT_CREW) {
			ObjectQueryResultsDTO results = (ObjectQueryResultsDTO)queryResult;
			// The object returned by the crew update becomes the project, so the rebuilt table
			// shows the updated crews.
			project = (ParcelableProject) results.getObj();

			updateList();
		}
		// add the menu for the bottom of the screen
		createActionMenu();
	}

	/**
	 * Rebuilds the whole table from project: each visible crew as a name row followed by its users
	 * and assets, then the unassigned-users section, then the unassigned-assets section.
	 */
	private void updateList() {

		// The stripe counter restarts for each crew and each unassigned section; within a crew,
		// assets keep counting after users, so 3 users take indices 0, 1, 2 and the first asset
		// takes 3 and gets the white background.
		int index = 0;

		updateTitleText(title);

        MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();

		if (project != null) {
			List<ParcelableCrew> crewList = project.getCrewList();

			// Clearing first keeps a rebuild from appending duplicate rows; the two unassigned
			// headers are still added below even when crewList is null.
			timeTrackingTableLayout.removeAllViews();
			if (crewList != null) {
				// A crew is shown if any one of five checks passes; three of them look only at the
				// project leader and service managers, so when one of those holds every crew is
				// listed.
				for (ParcelableCrew crew : crewList) {
					// Only show crews the user leads, supervises or manages
			        if (crew.getCrewLeaderId() == mobiWorkAndroidApplication.getUserId() ||
			        	mobiWorkAndroidApplication.hasAccessToUser(crew.getCrewLeaderId()) ||
			        	mobiWorkAndroidApplication.getUserId() == project.getProjectLeaderId() ||
			        	mobiWorkAndroidApplication.hasAccessToUser(project.getProjectLeaderId()) ||
			        	project.isServiceManager(mobiWorkAndroidApplication.getUserId())) {

						// The name row comes first so the user and asset rows that follow read as
						// belonging to this crew.
						createCrewNameRow(crew);
						index = 0;
						if (crew.getCrewUserList() != null) {
							for (ParcelableIdName user : crew.getCrewUserList()) {
								createUserRow(crew, user, index);
								index++;
						    }
						}
						// Asset rows continue the crew's stripe counter instead of restarting, so
						// stripes alternate across the whole crew block.
						if (crew.getCrewAssetList() != null && crew.getCrewAssetList().size() > 0) {
							for (ParcelableIdName asset : crew.getCrewAssetList()) {
								createAssetRow(crew, asset, index);
								index++;
						    }
						}
					}
				}
			}

			// The header is always added, but the names are listed only with EDIT_PROJECT_CREW
			// access and a non-empty list; otherwise the placeholder row is shown, including when
			// unassigned users exist but access is missing.
			createProjectUnassignedUserHeaderRow();
			if (mobiWorkAndroidApplication.hasAccessTo(ActionTypeBO.EDIT_PROJECT_CREW) && project.getUnassignedUserList() != null && project.getUnassignedUserList().size() > 0) {
				index = 0;
				for (ParcelableIdName user : project.getUnassignedUserList()) {
					createUserRow(null, user, index);
					index++;
			    }
			} else {
				createNoUsersRow();
			}
			// Same rule as the users section: EDIT_PROJECT_CREW access and a non-empty list are
			// both required, otherwise the no-assets placeholder appears.
			createProjectUnassignedAssetHeaderRow();
			if (mobiWorkAndroidApplication.hasAccessTo(ActionTypeBO.EDIT_PROJECT_CREW) && project.getUnassignedAssetList() != null && project.getUnassignedAssetList().size() > 0) {
				index = 0;
				for (ParcelableIdName asset : project.getUnassignedAssetList()) {
					createAssetRow(null, asset, index);
					index++;
			    }
			} else {
				createNoAssetsRow();
			}
		}
	}
	
	/**
	 * Reuses the user row layout with fixed text and sets no click listener, so tapping the
	 * placeholder does nothing.
	 */
	public void createNoUsersRow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Create the placeholder row.
		View row = inflater.inflate(R.layout.project_crew_user_row, timeTrackingTableLayout, false);

		TextView name = (TextView)row.findViewById(R.id.crew_user_name);

		name.setText(getResources().getString(R.string.no_unassigned_project_users_found));

		// Add row to the table
		timeTrackingTableLayout.addView(row);		
	}

	public void createNoAssetsRow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Create the placeholder row.
		View row = inflater.inflate(R.layout.project_crew_user_row, timeTrackingTableLayout, false);

		TextView name = (TextView)row.findViewById(R.id.crew_user_name);

		name.setText(getResources().getString(R.string.no_unassigned_project_assets_found));

		// Add row to the table
		timeTrackingTableLayout.addView(row);		
	}
	
	
	/**
	 * Reuses the crew name row layout as a section header; delete is always hidden, and edit
	 * appears only with EDIT_PROJECT_ASSETS access.
	 */
	public void createProjectUnassignedAssetHeaderRow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Create crew header row.
		View row = inflater.inflate(R.layout.project_crew_view_name_row, timeTrackingTableLayout, false);

		TextView name = (TextView)row.findViewById(R.id.crew_name);

        MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();

		// Use the custom project plural if one is set
        String defaultProjectPlural = getResources().getString(R.string.project_unassigned_assets_header);
        
        // A null or empty plural keeps the default header; otherwise the plural, for example
        // "Jobs", is formatted into the projectSingularUnassignedAssets string.
        if (projectPlural != null && (!projectPlural.isEmpty())) {
        	defaultProjectPlural = String.format(getResources().getString(R.string.projectSingularUnassignedAssets), projectPlural);
        } 
		
		name.setText(defaultProjectPlural);

		ImageView edit = (ImageView)row.findViewById(R.id.crew_edit);

		// Check if user has access to Edit Project Assets.
		if (mobiWorkAndroidApplication.hasAccessTo(ActionTypeBO.EDIT_PROJECT_ASSETS)) {

			edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			        Intent intent = new Intent(ProjectCrewActivity.this, AddProjectCrewActivity.class);
					intent.putExtra("project", project);
					// Type 5 selects editing of the project's unassigned assets; no crew is sent.
					intent.putExtra("crewTransactionType", 5);

			        startActivityForResult(intent, EDIT_CREW_REQUEST_CODE);
				}

			});
			edit.setVisibility(View.VISIBLE);
		} else {
			edit.setVisibility(View.GONE);
		}
		
		ImageView delete = (ImageView)row.findViewById(R.id.crew_delete);
		delete.setVisibility(View.GONE);

		// Add row to the table
		timeTrackingTableLayout.addView(row);		
	}

	/**
	 * Header for the unassigned-users section; edit appears only with EDIT_PROJECT_USERS access,
	 * opens the editor with type 4, and delete is always hidden.
	 */
	public void createProjectUnassignedUserHeaderRow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Create the header row.
		View row = inflater.inflate(R.layout.project_crew_view_name_row, timeTrackingTableLayout, false);

		TextView name = (TextView)row.findViewById(R.id.crew_name);

        MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();

		// Use the custom project plural if one is set
        String defaultProjectPlural = getResources().getString(R.string.project_unassigned_users_header);
        
        if (projectPlural != null && (!projectPlural.isEmpty())) {
        	defaultProjectPlural = String.format(getResources().getString(R.string.projectSingularUnassignedUsers), projectPlural);
        } 
		
		name.setText(defaultProjectPlural);

		ImageView edit = (ImageView)row.findViewById(R.id.crew_edit);

		// Check if user has access to Edit Project Users.
		if (mobiWorkAndroidApplication.hasAccessTo(ActionTypeBO.EDIT_PROJECT_USERS)) {

			edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			        Intent intent = new Intent(ProjectCrewActivity.this, AddProjectCrewActivity.class);
			        intent.putExtra("crewTransactionType", 4);
					intent.putExtra("project", project);

			        startActivityForResult(intent, EDIT_CREW_REQUEST_CODE);
				}
			});
			edit.setVisibility(View.VISIBLE);
		} else {
			edit.setVisibility(View.GONE);
		}
		
		ImageView delete = (ImageView)row.findViewById(R.id.crew_delete);
		delete.setVisibility(View.GONE);

		// Add row to the table
		timeTrackingTableLayout.addView(row);		
	}

	public void createAssetsHeaderRow(ParcelableCrew crew) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Create crew header row.
		View row = inflater.inflate(R.layout.project_crew_asset_header_row, timeTrackingTableLayout, false);
		
		// Add row to the table
		timeTrackingTableLayout.addView(row);		
	}
	
	/**
	 * Wraps the transaction under the "crewTransaction" attribute in a QUERY_UPDATE_PROJECT_CREW
	 * request and runs it on a BaseAsyncTask with a progress dialog and error processing turned
	 * on; updateFields handles results of that query type.
	 */
	public void updateCrew(ParcelableCrewTransaction crewTransaction) {
		// Send the crew transaction with a progress dialog.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_PROJECT_CREW);
		queryRequest.addAttribute("crewTransaction", crewTransaction);

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(ProjectCrewActivity.this);
		baseAsyncTask.setProcessError(true);
		baseAsyncTask.setShowProgressDialog(true);
		baseAsyncTask.execute(queryRequest); 
	}

	/**
	 * crew is final so the edit and delete listeners can capture it; both buttons are shown only
	 * with the matching EDIT_PROJECT_CREW or DELETE_PROJECT_CREW access.
	 */
	public void createCrewNameRow(final ParcelableCrew crew) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Create crew header row.
		View row = inflater.inflate(R.layout.project_crew_view_name_row, timeTrackingTableLayout, false);

		TextView name = (TextView)row.findViewById(R.id.crew_name);
		name.setText(crew.getName());

		ImageView edit = (ImageView)row.findViewById(R.id.crew_edit);

		MobiWorkAndroidApplication appState = (MobiWorkAndroidApplication) getApplication();

        // Check if user has access to Edit Project Crew.
        if (appState.hasAccessTo(ActionTypeBO.EDIT_PROJECT_CREW)) {

			edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			        Intent intent = new Intent(ProjectCrewActivity.this, AddProjectCrewActivity.class);
					intent.putExtra("project", project);
					intent.putExtra("projectCrew", crew);
					// Type 2 edits an existing crew, so unlike the header actions the crew itself
					// is sent along with the project.
					intent.putExtra("crewTransactionType", 2);

			        startActivityForResult(intent, EDIT_CREW_REQUEST_CODE);
				}
			});
			edit.setVisibility(View.VISIBLE);
        } else {
        	edit.setVisibility(View.GONE);
        }

		ImageView delete = (ImageView)row.findViewById(R.id.crew_delete);

        // Check if user has access to Delete Project Crew.
        if (appState.hasAccessTo(ActionTypeBO.DELETE_PROJECT_CREW)) {

			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(ProjectCrewActivity.this)
			        .setIcon(android.R.drawable.ic_dialog_alert)
			        .setTitle(getResources().getString(R.string.delete_project_crew))
			        .setMessage(getResources().getString(R.string.delete_project_crew_confirm_message) + " " + crew.getName())
			        .setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Built only after the user confirms; the negative button has a null
							// listener, so it just dismisses the dialog and nothing is sent.
							ParcelableCrewTransaction crewTransaction = new ParcelableCrewTransaction();
							crewTransaction.setProjectId(project.getProjectId());
							// The transaction is stamped with the device clock in milliseconds at
							// the moment of confirmation.
							crewTransaction.setTimeStamp(System.currentTimeMillis());
							crewTransaction.setCrewId(crew.getCrewId());
							// Type 3 marks removal of the crew identified by crewId within
							// projectId.
							crewTransaction.setCrewTransactionType(3);
							updateCrew(crewTransaction);

						}
					})
			        .setNegativeButton(getResources().getString(R.string.general_no), null)
			        .show();
				}
			});

			delete.setVisibility(View.VISIBLE);
        } else {
        	delete.setVisibility(View.GONE);
        }

		// Add row to the table
		timeTrackingTableLayout.addView(row);		
	}

	/**
	 * A null crew marks an unassigned user, so no leader marker is possible; even indices get the
	 * action_item_background colour and odd ones white.
	 */
	public void createUserRow(final ParcelableCrew crew, final ParcelableIdName user, int index) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Create each user row.
		View row = inflater.inflate(R.layout.project_crew_user_row, timeTrackingTableLayout, false);

		if (index % 2 == 0) {
			row.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		} else {
			row.setBackgroundColor(getResources().getColor(R.color.white));			
		}
		TextView name = (TextView)row.findViewById(R.id.crew_user_name);

		// Mark the crew leader
		String text = user.getName();
		// The leader is found by comparing ids, and a match appends " * ", so "name" becomes "name
		// * ".
		if (crew != null && user.getId() == crew.getCrewLeaderId()) {
			text = text + " * ";
		}
		name.setText(text);
		
		// Tapping opens UserViewActivity with a recipient built from just the id and name, and
		// getUser set to true.
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ProjectCrewActivity.this, UserViewActivity.class);
				ParcelableRecipient recipient = new ParcelableRecipient();
				recipient.setId(user.getId());
				recipient.setName(user.getName());
				intent.putExtra("user", recipient);
				intent.putExtra("getUser", true);
				startActivity(intent);
			}
		});
		
		// Add row to the table
		timeTrackingTableLayout.addView(row);		
	}
	
	/**
	 * Same striping as user rows; there is no leader marker, and tapping opens
	 * InstalledProductActivity with an installed product built from the asset's id and name, and
	 * getInstalledProduct set to true.
	 */
	public void createAssetRow(ParcelableCrew crew, final ParcelableIdName asset, int index) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Create each asset row.
		View row = inflater.inflate(R.layout.project_crew_user_row, timeTrackingTableLayout, false);

		if (index % 2 == 0) {
			row.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		} else {
			row.setBackgroundColor(getResources().getColor(R.color.white));			
		}
		TextView name = (TextView)row.findViewById(R.id.crew_user_name);

		String text = asset.getName();

		name.setText(text);

		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ProjectCrewActivity.this, InstalledProductActivity.class);
				ParcelableInstalledProduct installedProduct = new ParcelableInstalledProduct();
				installedProduct.setInstalledProductId(asset.getId());
				installedProduct.setName(asset.getName());
				intent.putExtra("installedProduct", installedProduct);
				intent.putExtra("getInstalledProduct", true);
				startActivity(intent);
			}
		});
		

		// Add row to the table
		timeTrackingTableLayout.addView(row);		
	}

	/**
	 * Runs for a QUERY_NONE result and again after each successful edit result, so the views and
	 * the add-crew listener are rebound and the footer and table rebuilt every time.
	 */
	private void updateFields() {
		// Initialize controls on screen.
		timeTrackingTableLayout = (LinearLayout)findViewById(R.id.crew_list_table);
		addCrewButton = (Button)findViewById(R.id.add_new_crew);
		addCrewRow = (LinearLayout)findViewById(R.id.add_new_crew_row);

		MobiWorkAndroidApplication appState = (MobiWorkAndroidApplication) getApplication();

        // Check if user has access to Add Project Crew.
        if (appState.hasAccessTo(ActionTypeBO.ADD_PROJECT_CREW)) {
			addCrewRow.setVisibility(View.VISIBLE);
			addCrewButton.setText(getResources().getString(R.string.add_crew));

			addCrewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			        Intent intent = new Intent(ProjectCrewActivity.this, AddProjectCrewActivity.class);
					intent.putExtra("project", project);
					ParcelableCrew crew = new ParcelableCrew();
					// Type 1 creates a new crew; only the project is passed to the editor.
					intent.putExtra("crewTransactionType", 1);

			        startActivityForResult(intent, EDIT_CREW_REQUEST_CODE);
				}
			});
        } else {
			addCrewRow.setVisibility(View.GONE);
        }
		
		// setup footer
		footerItems = new FooterItem[3];

		// add the menu for the bottom of the screen
		createActionMenuWithFooterItems();

		// Build the crew list.
		updateList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only an edit launch that returns RESULT_OK with a "project" extra changes the screen; a
	    // cancel or a result without that extra leaves the current table as it is.
	    if (requestCode == EDIT_CREW_REQUEST_CODE) {
	        if(resultCode == RESULT_OK){

	            if( data!=null && data.hasExtra("project")){
	            	project = (ParcelableProject) data.getParcelableExtra("project");
	                // Calls the full rebind rather than updateList alone, which also rebuilds the
	                // footer and re-checks the add-crew permission.
	                updateFields();
	            }
	        }
	    }
	}		
}
