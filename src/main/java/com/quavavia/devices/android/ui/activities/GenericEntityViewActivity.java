/*
 * Shows one generic entity: it reads the entity and its option from the intent extras, fills the
 * detail rows at once from the parcelled copy, and then asks for a fresh copy and the option's
 * forms in the background. Each background result comes back through
 * updateFields(BaseQueryResultsDTO), which picks a branch by query type: entity fetch, forms
 * fetch, entity action, or a plain redraw. Every call to updateFields() also rebuilds the action
 * menu from access rights on the option id, a directions item and the entity's own action list.
 * The forms table lists the option's non-default forms, and the custom properties table draws the
 * entity's filled copies of the default forms. Notes and form edits come back from child screens
 * through onActivityResult.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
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

/**
@Description : Activity for the resource view screen
*/
public class GenericEntityViewActivity extends FormViewBaseActivity {
    /**
     * The entity on show. It starts as the parcelled copy from the extras, is replaced by the
     * fetched copy on a successful entity query, and gains notes in place when AddNoteActivity
     * returns one.
     */
    private ParcelableGenericEntity genericEntity;

    /**
     * The option id used to request forms and to filter them by holder reference id. It stays 0
     * until createUI finds a positive id in the extras or on the entity.
     */
    private long genericEntityOptionId;
    /**
     * When this is null, all five option-gated menu items are skipped, because each access check
     * needs the option id.
     */
    private ParcelableGenericEntityOption genericEntityOption;

    /**
     * These view references are looked up again on every updateFields() call rather than once, so
     * they always point into the current content view.
     */
    private TextView nameView;
    private TextView customStatusTypeView;
    private TextView categoryView;
    private TextView primaryContactView;
    private TextView primaryAddressView;

    private TableRow customStatusRow;
    private TableRow categoryRow;
    private TableRow contactRow;
    private TableRow addressRow;

    private TableLayout notesTable;
    private TextView notesText;

    /**
     * Set only by updateForms and removeForms, so onDestroy clears it only if one of those ran.
     */
    private TableLayout tableLayout = null;

    // Add additional activity request codes here
    public static final int ADD_NOTE_REQUEST = 56;

    /**
     * This method reads the generic entity from the extras and initializes the UI for the related fields
     */
    @Override
    public void createUI() {
        // The base class keeps the layout id, so it is stored before the content view is set.
        super.layoutId = R.layout.generic_entity_view;
        setContentView(super.layoutId);

        // The launching intent must carry extras; every branch below calls containsKey on this
        // bundle.
        Bundle extras = getIntent().getExtras();

        // The entity is optional. Without it, no fields are filled and no fetch is issued below.
        if (extras.containsKey("genericEntity")) {
            this.genericEntity = extras.getParcelable("genericEntity");
        }

        final MobiWorkAndroidApplication mobiApp = (MobiWorkAndroidApplication) getApplication();
        // get/set the resource option
        if (extras.containsKey("genericEntityOption")) {
            // A parcelled option takes priority, and any genericEntityOptionId extra is then
            // ignored. This branch takes the id from the option but leaves title unchanged.
            this.genericEntityOption = extras.getParcelable("genericEntityOption");

            if (this.genericEntityOption != null) {
                this.genericEntityOptionId = this.genericEntityOption.getGenericEntityOptionId();
            }
        } else if (extras.containsKey("genericEntityOptionId")) {
            // With only an id, the option is looked up from the application. title becomes the
            // option's plural text only when the lookup returns one.
            this.genericEntityOptionId = extras.getLong("genericEntityOptionId");
            if (this.genericEntityOptionId > 0) {
        		this.genericEntityOption = mobiApp.getGenericEntityOption(this.genericEntityOptionId);
        		if (this.genericEntityOption != null) {
        			title = this.genericEntityOption.getTextPlural();
        			}
        	}
        }
        // if the resource option was missing, set it from the entity
	 	if (genericEntityOptionId <= 0 && this.genericEntity != null) {
	 		// Fallback for when the extras gave no usable id, for example a genericEntityOption
	 		// extra that was null. The entity's own option id is then used, and the option and
	 		// title are resolved the same way.
	 		this.genericEntityOptionId = this.genericEntity.getGenericEntityOptionId();
			if (this.genericEntityOptionId > 0) {
	    		this.genericEntityOption = mobiApp.getGenericEntityOption(this.genericEntityOptionId);
	    		if (this.genericEntityOption != null) {
	    			title = this.genericEntityOption.getTextPlural();
	    			}
	    	}
	 	}
        // The parcelled copy is drawn first so the screen is not empty, and then getGenericEntity
        // starts the refresh, whose result redraws through updateFields(BaseQueryResultsDTO).
        if (this.genericEntity != null) {
            updateFields();
            getGenericEntity(genericEntity.getGenericEntityId());
        }
    }

    /**
     * Get the client settings
     */
    public void getClientSettings() {
        // Runs with no progress dialog and with error processing off. Its query type matches none
        // of the named branches in updateFields(BaseQueryResultsDTO), so its result only triggers
        // a plain redraw.
        BaseQueryRequestDTO ltc = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
        BaseAsyncTask ltask = new BaseAsyncTask(this);
        ltask.setProcessError(false);
        ltask.setShowProgressDialog(false);
        ltask.execute(ltc);
    }

    /**
     * Get the details for the resource
     */
    public void getGenericEntity(long pGenericEntityId) {
        // Error processing is turned off so that failures reach the status checks in
        // updateFields(BaseQueryResultsDTO). The progress dialog keeps the task's default.
        BaseQueryRequestDTO ltc = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_GENERIC_ENTITY);
        ltc.addAttribute("genericEntityId", pGenericEntityId);

        BaseAsyncTask ltask = new BaseAsyncTask(this);
        ltask.setProcessError(false);
        ltask.execute(ltc);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO pQueryResults) {
        // Dispatches on the query type, because every background request from this screen is
        // answered through this one callback.
        if (pQueryResults.getQueryType() == QueryTypeEnum.QUERY_GET_GENERIC_ENTITY) {
            // This is the get generic entity call
            if (pQueryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ObjectQueryResultsDTO lResults = (ObjectQueryResultsDTO) pQueryResults;
                // Fetches are issued only while an entity is held (from createUI and after a
                // successful action), so the fetched copy normally replaces it here.
                if(this.genericEntity != null) {
                    this.genericEntity = (ParcelableGenericEntity) lResults.getObj();
                }
                // The raw result is kept in the base class field.
                this.queryResult = pQueryResults;
                // Order matters. updateFields() redraws and may request the forms, and
                // updateDefaultForms uses whatever forms are cached. On the first load the forms
                // are still null, so the default forms are drawn later, when the forms query
                // returns.
                updateFields();
                updateDefaultForms();

                // Footer slot 1 is shown only after a successful fetch, and the failure branch
                // hides it again.
                FooterUtil.setVisibility(this, 1, View.VISIBLE);
            }
            else if (pQueryResults.getErrorCode() == 26) {
                // sync in progress
                showToast(Toast.LENGTH_LONG, getResources().getString(R.string.get_customer_sync_in_progress));
                // A sync in progress closes the screen instead of showing possibly stale data.
                finish();
            }
            else {
                // the initial query failed
                // remove the forms and hide the footer
                showToast(Toast.LENGTH_LONG, getResources().getString(R.string.get_generic_entity_failed))  ;
                // The details drawn from the parcelled copy stay on screen. Only the forms table
                // is emptied and the footer hidden.
                removeForms();
                FooterUtil.setVisibility(this, 1, View.GONE);
            }
        }
        else if (pQueryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
            // This is the get forms call
            if (pQueryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ListQueryResultsDTO lResults = (ListQueryResultsDTO) pQueryResults;
                // The cast assumes the list in the result is an ArrayList.
                workOrderForms = (ArrayList<ParcelableMobiForm>) lResults.getList();
                // A null list leaves both tables as they were. workOrderForms is then still null,
                // so the next updateFields() asks for the forms again.
                if(workOrderForms != null) {
                    // Non-default forms go into the forms table first, and then the default forms
                    // are drawn into the custom properties table.
                    updateForms();
                    updateDefaultForms();
                }
            }
            else {
                // On failure workOrderForms keeps its previous value. If that is null, every later
                // redraw requests the forms again.
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_customer_forms_failed));
            }
        }

        // generic entity action
        else if (pQueryResults.getQueryType() == QueryTypeEnum.QUERY_EXECUTE_ENTITY_ACTION) {
            if (pQueryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.entity_action_success));
                // The entity is fetched again after an action so that any change the action made
                // appears on screen.
                getGenericEntity(genericEntity.getGenericEntityId());
            } else {
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.entity_action_failed));
            }
        }
        else {
            // Any other query type, such as client settings or filled forms, only redraws from the
            // current state.
            updateFields();
        }
    }

    /**
     * This method updates the UI fields based on data in the BO
     */
    public void updateFields() {
        final MobiWorkAndroidApplication mobiApp = (MobiWorkAndroidApplication) getApplication();

        // Grab the various references to the text and rows in the screen
        nameView = (TextView) findViewById(R.id.generic_entity_name);
        // findViewById returns null when the layout lacks an id, and the setText and setVisibility
        // calls below would then throw.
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

        // With no entity, the base error display is shown, but the action menu is still built
        // below.
        if (this.genericEntity != null) {
            // Populate individual Views with data from the above Views and other
            // data in the BOs. Set visibilities as needed.

            nameView.setText(genericEntity.getName());

            // A null or empty status hides the whole row instead of showing a blank value. The
            // category row follows the same rule.
            if (genericEntity.getCustomStatus() != null && !genericEntity.getCustomStatus().isEmpty()) {
                customStatusTypeView.setText(genericEntity.getCustomStatus());
                customStatusRow.setVisibility(View.VISIBLE);
            } else {
                customStatusRow.setVisibility(View.GONE);
            }

            if (genericEntity.getCategoryName() != null && !genericEntity.getCategoryName().isEmpty()) {
                categoryView.setText(genericEntity.getCategoryName());
                categoryRow.setVisibility(View.VISIBLE);
            } else {
                categoryRow.setVisibility(View.GONE);
            }

            // The contact row is shown whenever a contact object exists, even if the built string
            // is empty.
            if (genericEntity.getContact() != null) {
                // Passing false appends the contact's e-mail on its own line when one exists.
                primaryContactView.setText(this.getGenericEntityContact(false));
                contactRow.setVisibility(View.VISIBLE);
            } else {
                contactRow.setVisibility(View.GONE);
            }

            if (genericEntity.getAddress() != null) {
                primaryAddressView.setText(this.getGenericEntityAddress());
                addressRow.setVisibility(View.VISIBLE);
            } else {
                addressRow.setVisibility(View.GONE);
            }

            StringBuilder lNotes = new StringBuilder();

            // Notes are joined with newlines, so notes "A" and "B" give "A\nB". If every note text
            // is empty, the notes table keeps whatever visibility it had before.
            if (genericEntity.getNoteList() != null && genericEntity.getNoteList().size() > 0) {

                for (ParcelableNote note : genericEntity.getNoteList()) {
                    // The separator goes in only once some text exists, so a leading empty note
                    // adds no blank line.
                    if (lNotes.toString().length() > 0) {
                        lNotes.append("\n");
                    }
                    lNotes.append(note.getNote());
                }

                if (lNotes.toString().length() > 0) {
                    notesText.setText(lNotes.toString());
                    notesTable.setVisibility(View.VISIBLE);
                }

            } else {
                notesTable.setVisibility(View.GONE);
            }


        // Done with the generic entity population
            if(workOrderForms == null) {
                // The forms are fetched only while none are cached. Later redraws rebuild the
                // table from the cached list without a new request.
                getWorkOrderForms();
            } else {
                updateForms();
            }
        } else {
            showError();
        }

        //now build the menu action contents
        createActionMenu();
    }

    /**
     * This method creates the contents of the menu based on user access rights.
     */
    @Override
    public void createActionMenu() {
        // Items are packed from index 0 in the order below, and this method fills at most six of
        // the 15 slots. Unused slots stay null.
        actionMenuItems = new ActionMenuItem[15];
        final MobiWorkAndroidApplication mobiApp = (MobiWorkAndroidApplication) getApplication();
        int itemCount = 0;

        // The edit, documents, image, note and reminder items each need the option and pass its id
        // to hasAccessToGenericEntity.
        if (this.genericEntityOption != null) {

            // Editing passes the entity, its option and, when any are cached, the forms list, so
            // the edit screen can show the same forms.
            if (mobiApp.hasAccessToGenericEntity(ActionTypeBO.EDIT_GENERIC_ENTITY, this.genericEntityOption.getGenericEntityOptionId())) {
                actionMenuItems[itemCount++] = new ActionMenuItem(
                        getDrawableId("edit", R.drawable.edit),
                        PrivateLabelConstantsBO.EDIT.getName(),
                        R.string.icon_text_customer_edit,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View pView) {
                                Intent lView = new Intent(GenericEntityViewActivity.this, AddGenericEntityActivity.class);

                                lView.putExtra("genericEntity", genericEntity);
                                lView.putExtra("genericEntityOption", genericEntityOption);
                                if (workOrderForms != null && workOrderForms.size() > 0) {
                                    lView.putExtra("genericEntityForms", (ArrayList<ParcelableMobiForm>) workOrderForms);
                                }

                                startActivity(lView);
                            }
                        }
                );
            }

            // The documents list receives the whole entity as an extra.
            if (mobiApp.hasAccessToGenericEntity(ActionTypeBO.VIEW_GENERIC_ENTITY_DOCUMENTS, this.genericEntityOption.getGenericEntityOptionId())) {
                actionMenuItems[itemCount++] = new ActionMenuItem(
                        getDrawableId("doc_generic_over", R.drawable.documents),
                        PrivateLabelConstantsBO.DOCUMENTS.getName(),
                        R.string.icon_text_documents,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View pView) {
                                Intent lView = new Intent(GenericEntityViewActivity.this, DocumentListActivity.class);

                                lView.putExtra("genericEntity", genericEntity);
                                startActivity(lView);
                            }
                        }
                );
            }
            // Image capture receives the whole entity, just as the documents item does.
            if (mobiApp.hasAccessToGenericEntity(ActionTypeBO.ADD_GENERIC_ENTITY_DOCUMENT,this.genericEntityOption.getGenericEntityOptionId())) {
                actionMenuItems[itemCount++] = new ActionMenuItem(
                        getDrawableId("doc_image_over", R.drawable.image),
                        PrivateLabelConstantsBO.IMAGE.getName(),
                        R.string.icon_text_add_image,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View pView) {
                                Intent lView = new Intent(GenericEntityViewActivity.this, ImageCaptureActivity.class);
                                lView.putExtra("genericEntity", genericEntity);
                                startActivity(lView);
                            }
                        }
                );
            }
            // Started for a result with ADD_NOTE_REQUEST, so the new note comes back through
            // onActivityResult and is drawn without a refetch.
            if (mobiApp.hasAccessToGenericEntity(ActionTypeBO.ADD_GENERIC_ENTITY_NOTES, this.genericEntityOption.getGenericEntityOptionId())) {
                actionMenuItems[itemCount++] = new ActionMenuItem(
                        getDrawableId("add", R.drawable.add),
                        PrivateLabelConstantsBO.ADD.getName(),
                        R.string.icon_text_add_note,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View pView) {
                                Intent lView = new Intent(GenericEntityViewActivity.this, AddNoteActivity.class);
                                /* Pass generic entity BO as extra*/
                                lView.putExtra("genericEntity", genericEntity);
                                startActivityForResult(lView, ADD_NOTE_REQUEST);
                            }
                        }
                );
            }

            // The reminder item is gated by the same notes right as the note item. It passes only
            // the entity id and the entity type id instead of the whole entity.
            if (mobiApp.hasAccessToGenericEntity(ActionTypeBO.ADD_GENERIC_ENTITY_NOTES, this.genericEntityOption.getGenericEntityOptionId())) {
                actionMenuItems[itemCount++] = new ActionMenuItem(
                        getDrawableId("add", R.drawable.add),
                        PrivateLabelConstantsBO.ADD.getName(),
                        R.string.icon_text_add_reminder,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View pView) {
                                Intent lView = new Intent(GenericEntityViewActivity.this, AddReminderActivity.class);
                             /* Pass generic entity id & entity type id as extra*/
                                lView.putExtra("entityId", genericEntity.getGenericEntityId());
                                lView.putExtra("entityTypeId", EntityType.GENERIC_ENTITY.getId());
                                startActivity(lView);
                            }
                        }
                );
            }
        }

        // Directions are offered only when the entity has an address.
        if (genericEntity != null && genericEntity.getAddress() != null) {
            actionMenuItems[itemCount++] = new ActionMenuItem(
                    getDrawableId("location", R.drawable.location),
                    PrivateLabelConstantsBO.DIRECTIONS.getName(),
                    R.string.icon_text_directions,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View pView) {
                            String destination = null;

                            if (genericEntity.getAddress() != null) {
                                // Coordinates are used when either one is non-zero, giving a
                                // latitude,longitude pair. When both are 0, the text address is
                                // used instead.
                                if (genericEntity.getAddress().getLatitude() != 0 || genericEntity.getAddress().getLongitude() != 0) {
                                    destination = genericEntity.getAddress().getLatitude() + "," + genericEntity.getAddress().getLongitude();
                                } else {
                                    destination = genericEntity.getAddress().getAddress();
                                }
                            }
                            // Uri.encode escapes the comma and any spaces in the destination. The
                            // maps URL is opened with ACTION_VIEW by whichever app handles it.
                            Intent lView = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(destination)));
                            startActivity(lView);
                        }
                    }
            );

        }

        // The base class is called only after this screen's items are in the array.
        super.createActionMenu();
        LinearLayout entityMenuLayout = (LinearLayout) findViewById(R.id.entity_menu_list);

        /* Entity Actions */
        entityMenuLayout.removeAllViews();
        // The entity action container was emptied just above, so repeated redraws do not duplicate
        // rows. There is one row per action in the entity's list.
        if (genericEntity != null) {
            if (genericEntity.getEntityActionList() != null && genericEntity.getEntityActionList().size() > 0) {
                // The action is final so each row's listener captures its own action.
                for (final ParcelableEntityAction entityAction : genericEntity.getEntityActionList()) {

                    EntityMenuItemListViewUtil.createEntityMenuItem(entityAction.getName(), entityMenuLayout,
                            this,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View pView) {
                                    // Tapping a row starts an action request, which is answered in
                                    // the QUERY_EXECUTE_ENTITY_ACTION branch.
                                    executeEntityAction(entityAction);
                                }
                            }, "");
                }
            }
        }
    }

    /**
     * Helper method to take the contact from a generic entity and generate the string to display.
     * @param flip Passed on to the contact string; when false the contact's e-mail is appended
     * @return String representing the contact and possibly the contact's e-mail
     */
    private String getGenericEntityContact(boolean flip) {
        // Returns an empty string when the entity has no contact. The flip flag is passed on to
        // getContactString, and only when it is false is a non-empty e-mail added on a new line.
        StringBuilder lBuffer = new StringBuilder();

        if (this.genericEntity.getContact() != null) {
            lBuffer.append(this.genericEntity.getContact().getContactString(true, flip));
            if(!flip) {
                if(this.genericEntity.getContact().getEmail() != null && this.genericEntity.getContact().getEmail().length() > 0) {
                    lBuffer.append("\n"+this.genericEntity.getContact().getEmail());
                }
            }
        }
        return lBuffer.toString();
    }

    /**
     * Helper method to take the address from a generic entity and generate the string to display.
     * @return String representing the generic entity's address
     */
     private String getGenericEntityAddress() {
        // Returns an empty string when the entity has no address, otherwise the address text
        // unchanged.
        StringBuilder lBuffer = new StringBuilder();

        if (this.genericEntity.getAddress() != null) {
            lBuffer.append(this.genericEntity.getAddress().getAddress());
        }
        return lBuffer.toString();
    }

    /**
     * This method creates a form row for the passed in form
     * @param mobiForm - ParcelableMobiForm
     * @param pLayout TableLayout
     */
    private void createForm (final ParcelableMobiForm mobiForm, TableLayout pLayout){

        // A null form adds nothing. Otherwise the row splits its width 0.8 to the name and 0.2 to
        // the edit button, against a weight sum of 1.
        if (mobiForm != null) {
            // Create a TableRow
            TableRow lTableRow = new TableRow(this);

            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so these margins do not scale with screen density.
            params.setMargins(15, 10, 15, 10);
            lTableRow.setLayoutParams(params);
            lTableRow.setWeightSum(1.0f);

            // Create a TextView to the row
            TextView nameLabel = new TextView(this);
            nameLabel.setGravity(Gravity.CENTER_VERTICAL);
            nameLabel.setLayoutParams(new TableRow.LayoutParams(
                    0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f));
            nameLabel.setText(mobiForm.getName());
            nameLabel.setTextAppearance(GenericEntityViewActivity.this, R.style.propertyHeaderAppearance);


            // Add the TextView to the row
            lTableRow.addView(nameLabel);

            // Create the button
            ImageView lEditButton = new ImageView(this);
            lEditButton.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit_selector)));
            TableRow.LayoutParams lLayoutParam;

            // size the button according to the screen size
            if (ScreenControl.getScreenSize(this) == 3) {
                // When ScreenControl reports size 3, the button is 70 pixels tall; otherwise it is
                // 40. Its width comes from its weight.
                lLayoutParam = new TableRow.LayoutParams(0, 70 ,0.2f);
            } else {
                lLayoutParam = new TableRow.LayoutParams(0, 40 , 0.2f);
            }
            lEditButton.setLayoutParams(lLayoutParam);
            lEditButton.setOnClickListener(new View.OnClickListener() {

                /**
                 * Handles onClick()
                 */
                @Override
                public void onClick(View v) {

                    // The form editor gets the form id plus the full cached list. Request code
                    // 1314 is the one onActivityResult checks for this screen.
                    Intent lView = new Intent(GenericEntityViewActivity.this, FormEditActivity.class);
                    lView.putExtra("formId", mobiForm.getId());
                    lView.putParcelableArrayListExtra("workOrderForms", (ArrayList<ParcelableMobiForm>) workOrderForms);
                    if (genericEntity != null) {
                        lView.putExtra("genericEntity", genericEntity);
                    }
                    if (genericEntityOption != null) {
                        lView.putExtra("genericEntityOption", genericEntityOption);
                    }
                    startActivityForResult(lView, 1314);
                }
            });
            lTableRow.addView(lEditButton);
            // Add the TableRow to the TableLayout
            pLayout.addView(lTableRow);
        }
    }


    /**
     * referenceId is the option id, so this asks for the forms attached to the option. updateForms
     * and updateDefaultForms later filter by holder reference id against the same value.
     */
    public void getWorkOrderForms() {
        /* get the forms for the generic entity option */
        BaseQueryRequestDTO lTask = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        lTask.addAttribute("formHolderType", 18);
        lTask.addAttribute("referenceId", genericEntityOptionId);
        BaseAsyncTask ltask = new BaseAsyncTask(this);
        ltask.setShowProgressDialog(false);
        ltask.setProcessError(false);
        ltask.execute(lTask);
    }


    /**
     * Uses the entity id as workOrderId. Its query type has no branch of its own, so its result
     * only causes a redraw.
     */
    public void getWorkOrderFilledForms() {
        /* get the filled forms for the generic entity */
        BaseQueryRequestDTO lTask = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
        lTask.addAttribute("formHolderType", 18);
        lTask.addAttribute("workOrderId", genericEntity.getGenericEntityId());
        BaseAsyncTask ltask = new BaseAsyncTask(this);
        ltask.setShowProgressDialog(false);
        ltask.setProcessError(false);
        ltask.execute(lTask);
    }

    /**
     * Executes a resource action.
     */
    public void executeEntityAction(ParcelableEntityAction entityAction) {

        // generic entity action call
        BaseQueryRequestDTO lTask = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EXECUTE_ENTITY_ACTION);
        // The option id goes into the action's reference id, and the entity id is sent as a
        // separate attribute. The action object taken from the entity's list is changed in place.
        entityAction.setEntityRefId(genericEntity.getGenericEntityOptionId());
        entityAction.setEntityTypeId(EntityType.GENERIC_ENTITY.getId());
        lTask.addAttribute("entityAction", entityAction);
        lTask.addAttribute("entityId", genericEntity.getGenericEntityId());
        BaseAsyncTask ltask = new BaseAsyncTask(this);
        // Unlike the other requests here, this task keeps its default progress and error settings.
        ltask.execute(lTask);
    }

    public void removeForms() {
        // Looks up the forms table again and empties it if the layout has one. Default forms in
        // the custom properties table are not affected.
        tableLayout = (TableLayout) findViewById(R.id.customer_forms_table);
        if(tableLayout != null) {
            tableLayout.removeAllViews();
        }
    }

    /**
     * Updates the forms for the generic entity view screen.
     */
    public void updateForms() {
        // The table is emptied and the form and field maps rebuilt before rows are added, so each
        // call fully replaces the previous rows.
        tableLayout = (TableLayout) findViewById(R.id.customer_forms_table);

        if (tableLayout != null) {
            //Remove any forms from the prior state before re-populating.
            tableLayout.removeAllViews();
            //Rebuild the maps for the forms and the fields for the forms before creating the dialogs.
            generateFormAndFieldMaps();
            if (workOrderForms != null) {
                for (final ParcelableMobiForm mForm : workOrderForms) {
                    // Only non-default forms held by this option become rows. Default forms are
                    // drawn by updateDefaultForms instead.
                    if (!mForm.isDefaultFlag() && mForm.getHolderRefId() == this.genericEntityOptionId) {
                        createForm(mForm, tableLayout);
                    }

                }
            }
        }
    }

    /**
     * Handle the response from the next activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1314) {
            if (resultCode == RESULT_OK) {
                data.getBooleanExtra("BACKTO_RESULT", false);
            }
        }
        // add note request
        else if (requestCode == ADD_NOTE_REQUEST) {
            // A returned note is appended to the local entity and the screen redrawn, without
            // asking for the entity again.
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("note")) {
                    ParcelableNote note = data.getParcelableExtra("note");
                    // The note item's listener always passes genericEntity, so an entity is
                    // assumed to be present when this result arrives.
                    genericEntity.addNote(note);
                    updateFields();
                }
            }
        }
    }

    /**
     * This method updates the default forms information in the screen with details from the generic entity BO
     */
    public void updateDefaultForms() {

        // The custom properties table is rebuilt from scratch, and the form and field maps are
        // regenerated first, as in updateForms.
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);

        if (customPropertiesTableLayout != null) {
            //Remove any forms from the prior state before re-populating.
            customPropertiesTableLayout.removeAllViews();

            //Rebuild the maps for the forms and the fields for the forms before creating the dialogs.
            generateFormAndFieldMaps();

            if (workOrderForms != null) {
                for (ParcelableMobiForm mForm : workOrderForms) {
                    // For each default form of this option, the first filled form with the same
                    // form id is drawn. Default forms with no matching filled form are skipped.
                    if (mForm.getHolderRefId() ==  genericEntityOptionId && mForm.isDefaultFlag()) {
                        if (genericEntity.getDefaultFilledFormList() != null) {
                            for (ParcelableFilledForm filledForm : genericEntity.getDefaultFilledFormList()) {
                                if (filledForm.getFormId() == mForm.getId()) {
                                    createDefaultForm(filledForm, customPropertiesTableLayout);
                                    break;
                                }
                            }
                        } else {
                            // An entity without a default filled form list only logs this, once
                            // per matching default form.
                            Log.e("MobiDebug", "no defaultFilledFormList found for this genericEntity ");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // After the base teardown, drawables are unbound from both tables and from the root view,
        // and the tables are emptied so their views can be released.
        super.onDestroy();

        if (tableLayout != null) {
            this.unbindDrawables(tableLayout);
            tableLayout.removeAllViews();
        }

        if(customPropertiesTableLayout != null) {
            this.unbindDrawables(customPropertiesTableLayout);
            customPropertiesTableLayout.removeAllViews();
        }

        this.unbindDrawables(this.findViewById(R.id.customer_view_root));

        if (drawableManager != null) {
            drawableManager = null;
        }
    }
}
