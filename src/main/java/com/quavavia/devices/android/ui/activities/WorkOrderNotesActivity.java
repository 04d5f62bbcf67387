/*
 * Lists the notes of the current work order. When there are notes the list is shown; otherwise a
 * no-data label is shown instead. Tapping a note opens NoteActivity for editing, but only with the
 * EDIT_WORKORDER_NOTE right. That activity is started for a result, and on RESULT_OK
 * onActivityResult reloads the work order. The footer always offers a refresh, and it offers an
 * add action only with the ADD_WORKORDER_NOTES right.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

public class WorkOrderNotesActivity extends WorkOrderBaseActivity
{

    /**
     * The same code is used by startActivityForResult and onActivityResult, so a result is matched
     * to the edit screen.
     */
    private static final int BACKTO_REQUEST_CODE = 23;
    private ListView listView = null;

    @Override
    public void createUI()
    {
        layoutId = R.layout.wo_view_notes;
        setContentView(layoutId);

        super.createUI();

        title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":"
                + getResources().getString(R.string.notes_title);
    }

    public void updateFields()
    {

        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

        listView = (ListView) findViewById(R.id.wo_notes_list);
        TextView noData = (TextView) findViewById(R.id.no_note_view);

        // getNoteList() must not return null here. A null work order or an empty list hides the
        // list and shows the no-data label.
        if (workOrder != null && workOrder.getNoteList().size() > 0)
        {

            noData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            final ListAdapter adapter = new NotesListAdapter(workOrder.getNoteList(), this);

            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
                {

                    // The right is checked on each tap, so without it the notes are still listed
                    // but tapping does nothing.
                    if (mApp.hasAccessTo(ActionTypeBO.EDIT_WORKORDER_NOTE))
                    {
                        final ParcelableNote result = (ParcelableNote) adapter.getItem(position);

                        Intent intent = new Intent(WorkOrderNotesActivity.this, NoteActivity.class);

                        intent.putExtra("note", result);
                        // NoteActivity receives the tapped note and only the work order's id, not
                        // the whole work order.
                        intent.putExtra("workOrderId", workOrder.getWorkOrderId());

                        WorkOrderNotesActivity.this.startActivityForResult(intent, BACKTO_REQUEST_CODE);
                    }

                }
            });

        }
        else
        {
            noData.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        footerItems = new FooterItem[3];
        // Slot 0 always holds refresh, which reloads the work order with the refresh flag set.
        footerItems[0] = new FooterItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        getWorkOrder(workOrder.getWorkOrderId(), true);
                    }
                });

        // Slot 1 is filled only with the add right; without it, the slot stays null.
        if (mApp.hasAccessTo(ActionTypeBO.ADD_WORKORDER_NOTES))
        {
            // The add intent is built when the footer is built and passed to OnClickListenerUtil
            // together with this activity.
            Intent intent = new Intent(this, AddNoteActivity.class);
            intent.putExtra("workOrderId", workOrder.getWorkOrderId());
            footerItems[1] = new FooterItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add,
                    OnClickListenerUtil.createViewOnClickListener(intent, this));
        }

        createActionMenuWithFooterItems();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Results with any other request code are ignored here.
        if (requestCode == BACKTO_REQUEST_CODE)
        {
            if (resultCode == RESULT_OK)
            {
                // The work order is reloaded only when the edit screen returns RESULT_OK, so a
                // cancelled edit leaves the list as it was.
                getWorkOrder(workOrder.getWorkOrderId(), true);
            }
        }

    }

}
