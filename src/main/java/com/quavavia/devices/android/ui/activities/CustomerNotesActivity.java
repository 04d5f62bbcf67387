/*
 * Shows the notes of either a customer or a project passed in the intent. For a customer, notes
 * come from a background QUERY_GET_CUSTOMER_NOTES request. For a project, they are first taken
 * from the project object, then the whole project is fetched again with QUERY_GET_PROJECT. Both
 * kinds of result arrive in updateFields(results), which stores the note list and calls the
 * no-argument updateFields to switch between the list and the "no note" view. onResume and a
 * RESULT_OK return from the note screen both reload the notes, and the add and edit actions depend
 * on the user's access rights.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerNotesActivity  extends BaseActivity  {


    /**
     * Request code for NoteActivity; onActivityResult reloads customer notes only for this code.
     */
    private static final int BACKTO_REQUEST_CODE = 23;


    private ListView listView = null;
    private ParcelableCustomer customer = null;
    private ParcelableProject project;
    private List<ParcelableNote> customerNotes = null;


    @Override
    public void createUI() {
        layoutId = R.layout.wo_view_notes;
        setContentView(layoutId);
        // Looked up before any data arrives, because the no-argument updateFields uses it on both
        // branches.
        listView = (ListView) findViewById(R.id.wo_notes_list);
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("customer")) {
            customer = (ParcelableCustomer)bundle.getParcelable("customer");

        }
        if (bundle.containsKey("project")) {
            project = (ParcelableProject) bundle.getParcelable("project");
            // Project notes are used straight from the parcelable, with no query, until onResume
            // fetches the project.
            customerNotes = project.getNoteList();
        }

        if (customer != null) {
            // The name is passed through StringUtil.shortenString with a limit of 15 and wrapped
            // in quotes, giving a title such as ` "Name":` followed by the notes string.
            title = " \"" + StringUtil.shortenString(customer.getCustomerName(), 15) + "\"";
        } else {
            title = getResources().getString(R.string.customer_short_title);
        }
        title = title + ":" + getResources().getString(R.string.notes_title);
        // A project title replaces the customer-based title completely.
        if (project != null) {
            title = getResources().getString(R.string.project_view) + ":" + getResources().getString(R.string.notes_title);
        }


        // Without a customer there is nothing to query at this point, so the project notes (or the
        // empty view) are rendered right away.
        if (customer != null) {
            getCustomerNotes(customer.getCustomerId());
        } else {
            updateFields();
        }
    }

    private void getCustomerNotes(long customerId) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_NOTES);
        request.addAttribute("customerId", customerId);
        asyncTask.execute(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after the first creation, so the queries are issued again then, and
        // each time the screen comes back to the front.
        if (customer != null) {
            getCustomerNotes(customer.getCustomerId());
        }
        if (project != null) {
            getProject(project.getProjectId());
        }
    }


    public void getProject(long projectId) {
        BaseQueryRequestDTO getProjectRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PROJECT);
        getProjectRequest.addAttribute("projectId", projectId);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.execute(getProjectRequest);
    }


    @Override
    public void updateFields(BaseQueryResultsDTO queryResults) {
        // Both branches keep the result whatever its status; only a successful result with a
        // non-null list changes what is displayed.
        if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_NOTES) {
            queryResult = queryResults;
            if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ListQueryResultsDTO results = (ListQueryResultsDTO) queryResults;
                customerNotes = (ArrayList<ParcelableNote>) results.getList();
                if (customerNotes != null) {
                    updateFields();
                }
            }
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT) {
            queryResult = queryResults;
            if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ObjectQueryResultsDTO results = (ObjectQueryResultsDTO)queryResults;
                project = (ParcelableProject) results.getObj();
                // Replaces the notes from the intent with the notes of the freshly loaded project.
                customerNotes = project.getNoteList();
                if (customerNotes != null) {
                    updateFields();
                }
            }
        }
        // The menu is rebuilt after every query result, whether it succeeded or not.
        createActionMenu();
    }

    @Override
    public void createActionMenu() {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
        // Three slots: refresh always, add only with access.
        actionMenuItems = new ActionMenuItem[3];
        actionMenuItems[0] = new ActionMenuItem(
                getDrawableId("refresh", R.drawable.refresh),
                PrivateLabelConstantsBO.REFRESH.getName(),
                R.string.icon_text_refresh,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refresh reloads customer notes only; in project mode it does nothing.
                        if (customer != null) {
                            getCustomerNotes(customer.getCustomerId());
                        }
                    }
                }
        );
        if (customer != null && customer.getCustomerStatusTypeId() > 0) {
            mApp.canEditCustomerWithStatus(customer.getCustomerStatusTypeId());
        }

        // The add item appears only when the user has ADD_CUSTOMER_NOTE access; its intent carries
        // the customer, which is null in project mode.
        if (mApp.hasAccessTo(ActionTypeBO.ADD_CUSTOMER_NOTE)) {
            Intent addCustomerNoteIntent = new Intent(this, AddNoteActivity.class);
            addCustomerNoteIntent.putExtra("customer", customer);
            actionMenuItems[1] = new ActionMenuItem(
                    getDrawableId("add", R.drawable.add),
                    PrivateLabelConstantsBO.ADD.getName(),
                    R.string.icon_text_add,
                    OnClickListenerUtil.createViewOnClickListener(addCustomerNoteIntent, this)
            );
        }

        super.createActionMenu();
    }

    /**
     * Shows the list when there is at least one note; otherwise hides it and shows the
     * no_note_view text.
     */
    public void updateFields() {
        TextView noteView = (TextView) findViewById(R.id.no_note_view );
        if (customerNotes!=null && customerNotes.size() > 0 ) {
            final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)getApplication();
            listView.setVisibility(View.VISIBLE);
            noteView.setVisibility(View.GONE);
            final ListAdapter adapter = new NotesListAdapter(customerNotes, this);
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
            listView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Edit access is checked on each tap, so a user without it sees the
                            // list but taps do nothing.
                            if (mApp.hasAccessTo(ActionTypeBO.EDIT_CUSTOMER_NOTE)) {
                                ParcelableNote selectedNote = (ParcelableNote)adapter.getItem(position);
                                Intent intent = new Intent(CustomerNotesActivity.this, NoteActivity.class);
                                intent.putExtra("note", selectedNote);
                                intent.putExtra("customer", customer);
                                startActivityForResult(intent,BACKTO_REQUEST_CODE);
                            }
                        }
                    }
            );

        } else {
            listView.setVisibility(View.GONE);
            noteView.setVisibility(View.VISIBLE);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == BACKTO_REQUEST_CODE) {
            // A note screen closed with RESULT_OK may have changed notes, so customer notes are
            // fetched again; other results and project mode leave the list as it is.
            if(resultCode == Activity.RESULT_OK && customer != null){
                getCustomerNotes(customer.getCustomerId());
            }
        }
    }




}
