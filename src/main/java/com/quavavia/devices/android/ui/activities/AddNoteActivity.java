/*
 * Lets the user create or edit a text note attached to one parent record: a work order, project,
 * customer, generic entity, installed product, expense, or an entity whose type id arrives
 * separately. createUI reads the parent and an optional existing note from the intent extras, sets
 * the title, and builds the form by passing a QUERY_NONE result to updateFields. The OK button
 * fills a ParcelableNote, and addNote sends it on a BaseAsyncTask with a query type and id
 * attributes chosen by the parent. updateFields also receives the add-note result types and hands
 * them to processAddNote, which either returns the note to the caller and finishes or shows an
 * error.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

public class AddNoteActivity extends BaseActivity
{
    private EditText content;
    private CheckBox customerVisibility;
    protected TableRow customerVisibilityRow;

    /**
     * Null means a new note is being added, and non-null means an existing note is being edited.
     * The OK button creates an instance when it is null, and that same object is passed to addNote
     * and put in the result intent.
     */
    protected ParcelableNote note;

    /**
     * Zero means no work order. addNote treats only a positive id as a work-order note and checks
     * it before any other parent.
     */
    protected long workOrderId = 0l;
    protected ParcelableCustomer customer;
    protected ParcelableProject project;
    protected ParcelableGenericEntity genericEntity;
    protected ParcelableInstalledProduct installedProduct;
    protected ParcelableExpense expense;
    protected ParcelableBaseEntity entity;
    /**
     * Read and sent only together with entity; the other parents send fixed EntityType ids
     * instead.
     */
    protected int entityTypeId;

    @Override
    public void createUI()
    {
        layoutId = R.layout.wo_add_note;
        setContentView(layoutId);

        // getExtras is used without a null check, so the activity must be started with extras.
        Bundle extras = getIntent().getExtras();
        // The note is read before the parent so that each title branch can tell editing from
        // adding.
        if (extras.containsKey("note"))
            note = (ParcelableNote)extras.getParcelable("note");
        // Only the first matching key in this else-if chain is read, so at most one parent field
        // gets set and addNote finds at most one.
        if (extras.containsKey("workOrderId"))
        {
            workOrderId = extras.getLong("workOrderId");
            if (note != null)
                title = getResources().getString(R.string.work_order_short_title) + " " + workOrderId + ":" + getResources().getString(R.string.wo_edit_note_title);
            else
                title = getResources().getString(R.string.work_order_short_title) + " " + workOrderId + ":" + getResources().getString(R.string.wo_add_note_title);
        }
        else if (extras.containsKey("project"))
        {
            project = (ParcelableProject)extras.getParcelable("project");
            // The parent's name appears only when editing. For example, with a project named
            // "Quarterly site audit" and a note present, the name passes through shortenString
            // with a limit of 15, is wrapped in quotes and a leading space, and is followed by ":"
            // and the edit title.
            if (project != null && note != null)
                title = " \"" + StringUtil.shortenString(project.getName(), 15) + "\":" + getResources().getString(R.string.wo_edit_note_title);
            else
                title = getResources().getString(R.string.wo_add_note_title);
        }
        else if (extras.containsKey("customer"))
        {
            customer = (ParcelableCustomer)extras.getParcelable("customer");
            if (customer != null && note != null)
                title = " \"" + StringUtil.shortenString(customer.getCustomerName(), 15) + "\":" + getResources().getString(R.string.wo_edit_note_title);
            else
                title = getResources().getString(R.string.wo_add_note_title);
        }
        else if (extras.containsKey("genericEntity"))
        {
            genericEntity = (ParcelableGenericEntity)extras.getParcelable("genericEntity");
            if (genericEntity != null && note != null)
                title = " \"" + StringUtil.shortenString(genericEntity.getName(), 15) + "\":" + getResources().getString(R.string.wo_edit_note_title);
            else
                title = getResources().getString(R.string.wo_add_note_title);
        }
        else if (extras.containsKey("installedProduct"))
        {
            installedProduct = (ParcelableInstalledProduct)extras.getParcelable("installedProduct");
            if (installedProduct != null && note != null)
                title = " \"" + StringUtil.shortenString(installedProduct.getName(), 15) + "\":" + getResources().getString(R.string.wo_edit_note_title);
            else
                title = getResources().getString(R.string.wo_add_note_title);
        }
        else if (extras.containsKey("expense"))
        {
            expense = (ParcelableExpense)extras.getParcelable("expense");
            // Expense titles never include a name, even when editing.
            if (expense != null && note != null)
                title = getResources().getString(R.string.wo_edit_note_title);
            else
                title = getResources().getString(R.string.wo_add_note_title);
        }
        else if (extras.containsKey("entity"))
        {
            entity = (ParcelableBaseEntity)extras.getParcelable("entity");
            entityTypeId = extras.getInt("entityTypeId");
            // This branch always uses the entity add title, whether or not a note was passed.
            title = getResources().getString(R.string.entity_add_note_title);
        }

        // A flag kept by BaseActivity; nothing in this class reads it.
        useNaturalOrientation = true;
        // The form is built synchronously through the same updateFields entry that later receives
        // server results.
        updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
    }

    /**
     * The first non-null parent, checked in the order work order, customer, generic entity,
     * project, installed product, expense, entity, decides the request. Customers get their own
     * query type and a customerId. Every other parent shares QUERY_ADD_ENTITY_NOTE with entityId
     * and entityTypeId.
     */
    protected void addNote(ParcelableNote note)
    {
        BaseQueryRequestDTO request = null;

        if (workOrderId > 0)
        {
            request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_NOTE);
            request.addAttribute("workOrderId", workOrderId);
        }
        else if (customer != null)
        {
            request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_NOTE);
            request.addAttribute("customerId", customer.getCustomerId());
        }
        else if (genericEntity != null)
        {
            request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY_NOTE);
            request.addAttribute("entityId", genericEntity.getGenericEntityId());
            request.addAttribute("entityTypeId", EntityType.GENERIC_ENTITY.getId());
        }
        else if (project != null)
        {
            request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY_NOTE);
            request.addAttribute("entityId", project.getProjectId());
            request.addAttribute("entityTypeId", EntityType.PROJECT.getId());
        }
        else if (installedProduct != null)
        {
            request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY_NOTE);
            request.addAttribute("entityId", installedProduct.getInstalledProductId());
            request.addAttribute("entityTypeId", EntityType.INSTALLED_PRODUCT.getId());
        }
        else if (expense != null)
        {
            request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY_NOTE);
            request.addAttribute("entityId", expense.getExpenseId());
            request.addAttribute("entityTypeId", EntityType.EXPENSE.getId());
        }
        else if (entity != null)
        {
            request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY_NOTE);
            request.addAttribute("entityId", entity.getEntityId());
            request.addAttribute("entityTypeId", entityTypeId);
        }

        // When no parent was set, request stays null, so nothing is sent and the user gets no
        // feedback.
        if (request != null)
        {
            request.addAttribute("note", note);

            // The request runs off the UI thread, and its result is handled by updateFields.
            new BaseAsyncTask(this).execute(request);
        }
    }

    /**
     * The cast requires an ObjectQueryResultsDTO. Success with one of the three add-note types
     * returns RESULT_OK and closes the screen. Any other status calls showError, and the screen
     * stays open so the user can press OK again.
     */
    protected void processAddNote(BaseQueryResultsDTO queryResults)
    {
        ObjectQueryResultsDTO queryResultsDTO = (ObjectQueryResultsDTO)queryResults;
        if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS && queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_NOTE)
        {
            // Only the work-order path returns the parent object taken from the result's obj. That
            // object is cast to Parcelable and sent with the note. The intent serves only as
            // result data for setResult.
            Intent intent = new Intent(this, WorkOrderNotesActivity.class);
            intent.putExtra("workOrder", (Parcelable)queryResultsDTO.getObj());
            intent.putExtra("note", note);
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS && queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_NOTE)
        {
            // Customer notes and entity notes return only the note, with no parent object.
            Intent intent = new Intent();
            intent.putExtra("note", note);
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS && queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY_NOTE)
        {
            Intent intent = new Intent();
            intent.putExtra("note", note);
            setResult(RESULT_OK, intent);
            finish();
        }
        else
        {
            // Something wrong has occurred.
            showError();
        }
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResultsDTO)
    {
        // QUERY_NONE arrives only from createUI, so views are looked up and the footer is built
        // once, on the first call.
        if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_NONE)
        {
            customerVisibility = (CheckBox)findViewById(R.id.wo_add_note_customer_visibility);
            customerVisibilityRow = (TableRow)findViewById(R.id.wo_add_note_customer_visibility_row);
            content = (EditText)findViewById(R.id.wo_add_note_content);

            if (note != null)
            {
                customerVisibility.setChecked(note.isVisibleByCustomer());
                String s = String.valueOf(note.getNote());
                // (?s) lets the pattern span newlines, so any text holding something shaped like a
                // tag is taken as HTML and turned into plain text. For example, "a<br />b" becomes
                // "a", a line break, and "b", which reverses the conversion done when the note is
                // saved.
                if (s.matches("(?s).*\\<[^>]+>.*"))
                   s = Html.fromHtml(s).toString();
                content.setText(String.valueOf(s));
            }

            // The visibility row is hidden for customer notes and project notes. The checkbox is
            // still read when saving, so it keeps the edited note's flag or the unchecked default.
            if (customer ==null && project == null)
                customerVisibilityRow.setVisibility(View.VISIBLE);
            else
                customerVisibilityRow.setVisibility(View.GONE);

            // Set the Buttons
            footerItems = new FooterItem[2];

            // Cancel Button
            footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
                    R.string.icon_text_cancel,
                    OnClickListenerUtil.createBackViewOnClickListener(this));

            // Ok Button
            int imageId = getDrawableId("add_selector", R.drawable.add_selector);
            // The OK button shows add icons and text for a new note and edit icons and text when a
            // note was passed in.
            int textStrId = R.string.icon_text_add;
            if (note != null)
            {
                imageId = getDrawableId("edit_selector", R.drawable.edit_selector);
                textStrId = R.string.icon_text_edit;
            }

            footerItems[1] = new FooterItem(imageId,
                    textStrId,
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (note == null)
                                note = new ParcelableNote();

                            // Line breaks are stored as HTML, so "line1\nline2" is saved as
                            // "line1<br />line2".
                            String s = content.getText().toString().replaceAll("\\n", "<br />");
                            // Setting the id to its own value leaves an edited note's id
                            // unchanged, and a new note keeps the default id of a fresh
                            // ParcelableNote.
                            note.setNoteId(note.getNoteId());
                            // Notes written on this screen are always marked as not added by the
                            // customer.
                            note.setAddedByCustomer(false);
                            note.setVisibleByCustomer(customerVisibility.isChecked());
                            note.setNote(s);
                            // Only empty text is rejected, so whitespace-only input is sent. For
                            // empty input, the note object has still been filled in, but no
                            // request is made.
                            if (s.length() > 0)
                                addNote(note);
                            else
                                Toast.makeText(AddNoteActivity.this.getBaseContext(), getResources().getString(R.string.wo_add_note_reply_invalid_input), Toast.LENGTH_SHORT).show();
                        }
                    });

            // Must come after both footer items are assigned, since the footer is built from
            // footerItems.
            createFooter();
        }
        else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_NOTE
                || queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_NOTE
                || queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY_NOTE)
            processAddNote(queryResultsDTO);
    }

}
