/*
 * Shows a form to create a task list and, once the server adds it, opens the new list. createUI
 * calls updateFields with the inherited queryResult, and a QUERY_NONE result binds the name field
 * and private checkbox and builds a cancel and add footer. The add button sends QUERY_ADD_TASKLIST
 * through BaseAsyncTask, and that result in updateFields leads to updateAddTaskList, which starts
 * TaskListActivity.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

public class NewTaskListActivity extends BaseActivity {

    private EditText taskListNameText;
    private CheckBox taskListPrivate;


    @Override
    protected void createUI(){
        title = getResources().getString( R.string.new_task_list_title );
        layoutId = R.layout.new_task_list;
        setContentView(layoutId);
        useNaturalOrientation=true;

        updateFields(queryResult);
    }

    /**
     * The QUERY_ADD_TASKLIST branch of updateFields handles the result of this request.
     */
    protected void addTaskList(final ParcelableTaskList m){
        final BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_TASKLIST);
        query.addAttribute("taskList", m);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(query);
    }

    protected void updateAddTaskList( final BaseQueryResultsDTO queryResult ){
        final ObjectQueryResultsDTO results = (ObjectQueryResultsDTO)queryResult;

        // TaskListActivity is started even when no result object or list came back, in which case
        // no taskListId extra is set; this activity is not finished.
        final Intent intent = new Intent(this, TaskListActivity.class);
        if ( results != null ){
            final ParcelableTaskList taskList = (ParcelableTaskList)results.getObj();
            if ( taskList != null ){
                intent.putExtra("taskListId", taskList.getTaskListId() );
            }
        }
        startActivity(intent);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult){
        // Only a QUERY_NONE result builds the form; other query types apart from
        // QUERY_ADD_TASKLIST are ignored.
        if ( queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE ){
            taskListNameText = (EditText) findViewById( R.id.new_task_list_name );
            taskListPrivate = (CheckBox) findViewById( R.id.new_task_private );
            // New lists default to private.
            taskListPrivate.setChecked( true );

            footerItems = new FooterItem[2];
            footerItems[0] = new FooterItem( getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel,
                    OnClickListenerUtil.createBackViewOnClickListener(this));

            footerItems[1] = new FooterItem( getDrawableId("ok_selector", R.drawable.ok_selector), R.string.icon_text_add,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        //hide keyboard
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        if ( getCurrentFocus() != null ){
                            inputManager.hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(),
                                    0);
                        }

                        final ParcelableTaskList taskList = new ParcelableTaskList();
                        String nameString = taskListNameText.getText().toString();
                        boolean isPrivate = taskListPrivate.isChecked();

                        taskList.setName(nameString);
                        taskList.setPrivateFlag( isPrivate );

                        // An empty name is rejected with a toast; a name of only spaces passes
                        // this length check.
                        if ( nameString.length()>0 ){
                            addTaskList( taskList );
                        }else{
                            Toast toast = Toast.makeText(getBaseContext(),
                                    getResources().getString( R.string.task_list_invalid_input ),
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });

            createFooter();
        }
        else if ( queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_TASKLIST ){
            updateAddTaskList(queryResult);
        }

    }
}
