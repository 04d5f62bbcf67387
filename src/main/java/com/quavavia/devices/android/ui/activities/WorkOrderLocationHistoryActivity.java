/*
 * Fetches the location notes of the current work order with an async query and lists them. The
 * query result comes back through updateFields(BaseQueryResultsDTO), which stores the list in
 * noteList and rebuilds the screen. Tapping a note stores it in the note field and shows a dialog
 * through showDialog, so onCreateDialog builds the dialog once and onPrepareDialog refills it from
 * note on each later show. The dialog can open the note's own work order in WorkOrderActivity. The
 * footer refresh runs the same query again.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderLocationHistoryActivity extends WorkOrderBaseActivity
{
    private static final int BACKTO_REQUEST_CODE = 23;
    /**
     * This id ties showDialog to its branches in onCreateDialog and onPrepareDialog.
     */
    private static final int VIEW_NOTE_DIALOG_ID = 26;
    private ListView listView = null;
    private List<ParcelableNote> noteList = null;

    /**
     * Holds the note last tapped in the list; prepareNoteDialgo reads it, so it must be set before
     * the dialog is shown.
     */
    private ParcelableNote note;

    @Override
    public void createUI()
    {
        layoutId = R.layout.wo_loc_notes;
        setContentView(layoutId);

        super.createUI();

        title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":"
                + getResources().getString(R.string.location_history_title);

        // The query starts only after the title is built, and its result arrives later through
        // updateFields(BaseQueryResultsDTO).
        getWorkOrderLocationNotes(workOrder.getWorkOrderId());
    }

    private void getWorkOrderLocationNotes(long workOrderId)
    {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        final BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_LOCATION_NOTES);
        queryRequest.addAttribute("workOrderId", workOrderId);
        asyncTask.execute(queryRequest);
    }

    public void updateFields(BaseQueryResultsDTO queryResult)
    {
        // Only a location-notes result is stored in queryResult. Any other query type skips
        // straight to rebuilding the screen with the noteList already held.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_LOCATION_NOTES)
        {

            this.queryResult = queryResult;

            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
            {
                ListQueryResultsDTO resultsDTO = (ListQueryResultsDTO) queryResult;
                // The list from the result must be an ArrayList, or this cast throws a
                // ClassCastException.
                noteList = (ArrayList<ParcelableNote>) resultsDTO.getList();

                // A successful result with a null list leaves the old list and footer as they
                // were, because updateFields() is not called.
                if (noteList != null)
                {
                    updateFields();
                }
            }
        }
        else
        {
            updateFields();
        }
    }

    public void updateFields()
    {

        // When noteList is still null, for example before the first result arrives, only the
        // footer is built.
        listView = (ListView) findViewById(R.id.wo_loc_notes_list);

        if (noteList != null)
        {

            final ListAdapter adapter = new LocNotesListAdapter(noteList, this);

            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
                {

                    final ParcelableNote note = (ParcelableNote) adapter.getItem(position);

                    // The local variable shadows the field, so the field is assigned explicitly
                    // before showDialog, which makes the dialog read this note.
                    WorkOrderLocationHistoryActivity.this.note = note;
                    // On the first show, prepareNoteDialgo runs from both onCreateDialog and
                    // onPrepareDialog; on later shows it runs only from onPrepareDialog.
                    showDialog(VIEW_NOTE_DIALOG_ID);
                }
            });

        }

        footerItems = new FooterItem[3];
        footerItems[0] = new FooterItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        getWorkOrderLocationNotes(workOrder.getWorkOrderId());
                    }
                });

        createActionMenuWithFooterItems();

    }

    /**
     * Fills the dialog from the note field and sets both button listeners again each time,
     * replacing the ones from the last show. If note is null, the texts keep their previous
     * values.
     */
    public void prepareNoteDialgo(final Dialog dialog)
    {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

        TextView date = (TextView) dialog.findViewById(R.id.note_view_date);
        TextView userName = (TextView) dialog.findViewById(R.id.note_view_user);
        TextView noteDescription = (TextView) dialog.findViewById(R.id.note_view_desc);
        TextView workOrderId = (TextView) dialog.findViewById(R.id.note_view_woId);

        if (note != null)
        {
            date.setText(SimpleDateUtil.formatShortDateAndTime(this, note.getDate()));
            noteDescription.setText(note.getNote());
            // The line reads the workOrder string, a space and the note's own work order id, e.g.
            // "Work Order 42".
            workOrderId.setText(getResources().getString(R.string.workOrder) + " " + note.getWorkOrderId());
            userName.setText(note.getUserName()); 
        }

        Button closeButton = (Button) dialog.findViewById(R.id.notes_dlg_close);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });

        Button viewWO = (Button) dialog.findViewById(R.id.notes_dlg_view_wo);
        viewWO.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // WorkOrderActivity receives a work order that has only its id set, not the full
                // record.
                ParcelableWorkOrder workOrderToView = new ParcelableWorkOrder();
                workOrderToView.setWorkOrderId(note.getWorkOrderId());

                Intent intent = new Intent(WorkOrderLocationHistoryActivity.this, WorkOrderActivity.class);
                intent.putExtra("workOrder", workOrderToView);
                WorkOrderLocationHistoryActivity.this.startActivity(intent);

                // The dialog is cancelled after the activity is started, so it is closed when the
                // user comes back.
                dialog.cancel();
            }
        });
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
            case VIEW_NOTE_DIALOG_ID:
                prepareNoteDialgo(dialog);
                break;
            default:
                // Ids other than the note dialog are handled by the base class.
                super.onPrepareDialog(id, dialog);
        }

    }

    @Override
    protected Dialog onCreateDialog(int id)
    {

        Dialog dialog = null;

        switch (id)
        {
            case VIEW_NOTE_DIALOG_ID:
                dialog = new Dialog(this, R.style.addProductDlgTheme);
                dialog.setContentView(R.layout.note_view_dialog);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                // The dialog window wraps its content in both directions.
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

                prepareNoteDialgo(dialog);

                break;
            default:
                // Any other id is handled by the base class.
                dialog = super.onCreateDialog(id);

        }

        return dialog;

    }

}
