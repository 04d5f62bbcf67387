/*
 * Shows one reminder passed in the launching intent under the extra "reminder": its time as a
 * medium date and time, its description, and its id appended to the title. The query result handed
 * to updateFields is ignored, and each refresh re-reads the two text views and fills them from the
 * stored reminder.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class ReminderActivity extends BaseActivity {
    private ParcelableReminder reminder =  null;

    private TextView dateView;
    private TextView messageView;

    @Override
    public void createUI() {
        Bundle extras = getIntent().getExtras();
        // getExtras is dereferenced directly, so the activity expects to be started with extras,
        // as ReminderListActivity does; a missing "reminder" entry leaves the fields empty.
        reminder = (ParcelableReminder) extras.getParcelable("reminder");
        title = this.getResources().getString(R.string.reminder_title);
        if (reminder != null) {
        	title += " ("+reminder.getReminderId()+")";
        }
        layoutId = R.layout.reminder_view;
        setContentView(layoutId);

        updateFields(queryResult);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        updateFields();
    }

    /**
     * Opens the alarm list rather than an editor; the query result is not used.
     */
    public void updateEdit(BaseQueryResultsDTO queryResult) {
        Intent i = new Intent(this, AlarmListActivity.class);
        startActivity(i);
    }

    private void updateFields() {
        dateView = (TextView) this.findViewById(R.id.reminder_view_date);
        messageView = (TextView) this.findViewById(R.id.reminder_view_description);

        if (reminder != null) {
            createActionMenu();

            dateView.setText(SimpleDateUtil.formatMediumDateAndTime(this, reminder.getReminderTime()));
            messageView.setText(reminder.getDescription());

            linkifyPhone(messageView);
        }
    }

    @Override
    public void createActionMenu() {
        // Three slots are allocated but none is filled here before the base class builds the menu.
        actionMenuItems = new ActionMenuItem[3];
        super.createActionMenu();
    }
}
