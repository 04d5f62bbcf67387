package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderStatusEvent;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WorkOrderActivity extends FormViewBaseActivity {

    private long workOrderId = 0;
    private LinearLayout tableLayout = null;
    protected ParcelableWorkOrder workOrder = null;
    private ParcelableCustomer customer;
    private ParcelableProject project;
    private TableLayout formsHeaderLayout;
    private long workOrderFormsTime = 0;

    /**
     * Ends the given activity, or picks one when null is passed, and sends it as a status change
     * with statusType 2. The task shows no progress dialog and processes no errors. The
     * current-job flag is cleared locally as soon as the task is queued, before any result comes
     * back.
     */
    public void stopTimeTracking(ParcelableActivity activity) {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
        if (activity == null) {
            activity = workOrder.getActiveActivity();
            // when you stop time tracking you want to stop the other activities in progress as well
            // so check if there is an activity with actualendtime as not updated and use that
            if (activity != null && activity.getActualEndTime() > 0) {
                activity = workOrder.getStoppableActivity();
            }
        }

        // no activity found. To stop time tracking we have to start a new one
        if (activity == null) {
            // No activity to stop, so one is built: it is planned from now to now plus the
            // expected duration, and its actual start is backdated by that same duration. With an
            // expected duration of 0, the default 3,600,000 ms gives an actual start one hour ago
            // and an actual end of about now, so about one hour is recorded.
            activity = new ParcelableActivity();
            activity.setStartTime(System.currentTimeMillis());
            long expectedDuration = workOrder.getExpectedDuration();
            if (expectedDuration == 0) {
                expectedDuration = 3600000;
            }
            activity.setEndTime(System.currentTimeMillis() + expectedDuration);
            activity.setActualStartTime(System.currentTimeMillis() - expectedDuration);
        }

        // Every activity sent from here gets type 1, including one passed in by the caller.
        activity.setActivityTypeId(1);
        queryRequestDTO.addAttribute("activity", activity);
        activity.setWorkOrderId(workOrder.getWorkOrderId());
        activity.setActualEndTime(System.currentTimeMillis());
        activity.setCurrentActivityFlag(false);
        queryRequestDTO.addAttribute("statusType", 2);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(queryRequestDTO);
        workOrder.setCurrentJob(false);
    }

    private String getAppointmentText(){
        return workOrder.getAppointmentText(this);
    }

    /**
     * Reloads the work order every time the screen comes back, including on return from the form
     * and entity screens started here.
     */
    @Override
    public void onResume() {
        super.onResume();
        getWorkOrder(workOrderId, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.wo_view_root));
    }

    public void showDirections(ParcelableAddress address, ParcelableActionItem actionItem) {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        if (address != null) {
            String destiationText;
            // Coordinates are used unless both are exactly 0; only then does the text address
            // become the destination. A null text address gets the same alert as a null address.
            if(address.getLatitude() == 0 && address.getLongitude() == 0){
                destiationText = address.getAddress();
            }else{
                destiationText = address.getLatitude() + "," + address.getLongitude();
            }
            if(destiationText != null) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + destiationText));
                startActivityForResult(i, 1976);
            }else{
                new AlertDialog.Builder(WorkOrderActivity.this)
                        .setTitle(getResources().getString(R.string.directions_to_no_address_title))
                        .setMessage(getResources().getString(R.string.directions_to_no_address))
                        .setNegativeButton(R.string.general_cancel, null)
                        .show();
            }
        } else {
            new AlertDialog.Builder(WorkOrderActivity.this)
                    .setTitle(getResources().getString(R.string.directions_to_no_address_title))
                    .setMessage(getResources().getString(R.string.directions_to_no_address))
                    .setNegativeButton(R.string.general_cancel, null)
                    .show();
        }
    }

    public void showInMap(ParcelableAddress address) {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        if (address != null) {
            try {
                String locationText;
                // If either coordinate is 0, the geo point becomes "0,0" and the location comes
                // from the q= address text alone.
                if(address.getLatitude() == 0 || address.getLongitude() == 0){
                    locationText = "0,0";
                }else{
                    locationText = address.getLatitude() + "," + address.getLongitude();
                }
                Uri gmmIntentUri = Uri.parse("geo:" + locationText + "?q=" + address.getAddress());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Pinned to the Google Maps app. If it is not installed, startActivity throws, and
                // the catch below turns that into a toast.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }catch (Throwable ex){
                Toast.makeText(WorkOrderActivity.this, "Navigation Failed " + ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            new AlertDialog.Builder(WorkOrderActivity.this)
                    .setTitle(getResources().getString(R.string.map_to_no_address_title))
                    .setMessage(getResources().getString(R.string.map_to_no_address))
                    .setNegativeButton(R.string.general_cancel, null)
                    .show();
        }
    }

    /**
     * The row is always added to the tableLayout field. The parent argument only supplies layout
     * params for inflation.
     */
    private void createForm(final ParcelableMobiForm mobiForm, LinearLayout parent, int rowIndex) {
        if (mobiForm != null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.wo_form_list_item, parent, false);
            // Even row indices get the action item background and odd ones get white.
            if (rowIndex % 2 == 0) {
                v.setBackgroundColor(getResources().getColor(R.color.action_item_background));
            } else {
                v.setBackgroundColor(getResources().getColor(R.color.white));
            }
            TextView tv = (TextView) v.findViewById(R.id.wo_form_item_name);
            ImageView iv = (ImageView) v.findViewById(R.id.wo_form_item_img);
            tv.setText(mobiForm.getName());
            // The edit icon shows for a form already filled on this work order, and the add icon
            // otherwise.
            if (workOrder.isFormFilled(mobiForm.getId())) {
                iv.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit)));
            } else {
                iv.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add)));
            }

            final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Status 3 blocks editing unless the user has EDIT_CLOSED_WORKORDER access.
                	if(workOrder.getWorkOrderStatus() == 3 && !mApp.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER)){
                        Toast.makeText(WorkOrderActivity.this, getResources().getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
                    } else {
                		Intent intent = new Intent(WorkOrderActivity.this, FormEditActivity.class);
                        intent.putExtra("formId", mobiForm.getId());
                        ((MobiWorkAndroidApplication)getApplication()).setFormList(workOrderForms);
                        intent.putExtra("workOrder", workOrder);
                        if(customer != null){
                            intent.putExtra("customer", customer);
                        }
                        if(project != null){
                            intent.putExtra("project", project);
                        }
                        if(workOrder.getActiveActivity() != null && project != null){
                            project.setCurrentCrew(workOrder.getActiveActivity().getUserId());
                        }
                        startActivityForResult(intent, 1981);
                	}
                }
            });

            tableLayout.addView(v);
        }
    }

    private void createHeaderTableRow(TableLayout mainTable, String value){
        TableRow tableRow = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);
        tableRow.setLayoutParams(layoutParams);
        tableRow.setWeightSum(1.0f);

        TextView rowHeaderLabel = new TextView(this);
        rowHeaderLabel.setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 out of a sum of 1.0 lets the single label span the whole row.
        rowHeaderLabel.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        rowHeaderLabel.setText(value);
        rowHeaderLabel.setTextAppearance(this, R.style.workOrderHeaderAppearance);
        tableRow.addView(rowHeaderLabel);
        mainTable.addView(tableRow);
    }

    private void createGenericEntityRow(final ParcelableGenericEntity parcelableGenericEntity, TableLayout tableLayout){
        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        TableRow tableRow = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15, 10, 15, 10);
        tableRow.setLayoutParams(layoutParams);
        tableRow.setWeightSum(1.0f);
        TextView rowHeaderLabel = new TextView(this);
        rowHeaderLabel.setGravity(Gravity.CENTER_VERTICAL);
        // The header and value cells split the row 30/70 by weight.
        rowHeaderLabel.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f));
        ParcelableGenericEntityOption parcelableGenericEntityOption = mApp.getGenericEntityOption(parcelableGenericEntity.getGenericEntityOptionId());
        if(parcelableGenericEntityOption != null){
            // The header stays blank when the app has no option for this entity.
            rowHeaderLabel.setText(parcelableGenericEntityOption.getTextSingular());
        }
        tableRow.addView(rowHeaderLabel);

        TextView rowValueLabel = new TextView(this);
        rowValueLabel.setGravity(Gravity.CENTER_VERTICAL);
        rowValueLabel.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f));
        StringBuilder sb = new StringBuilder();
        sb.append(parcelableGenericEntity.getName());
        if(parcelableGenericEntity.getContact() != null){
            sb.append("\n");
            sb.append(parcelableGenericEntity.getContact().getContactString(false, false));
        }
        rowValueLabel.setText(sb.toString());
        SpannableString content = new SpannableString(sb.toString());
        // The whole text is underlined to mark it as tappable; a tap opens the entity view.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        rowValueLabel.setText(content);
        rowValueLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WorkOrderActivity.this, GenericEntityViewActivity.class);
                if(workOrder != null){
                    intent.putExtra("workOrder", workOrder);
                }
                if(parcelableGenericEntity != null){
                    intent.putExtra("genericEntity", parcelableGenericEntity);
                }
                startActivityForResult(intent, 1315);
            }
        });
        tableRow.addView(rowValueLabel);
        tableLayout.addView(tableRow);
        Log.e("MobiDebug", "Adding generic entity row " + parcelableGenericEntity.getGenericEntityId());
    }

    private void createStatusEventRow(final ParcelableWorkOrderStatusEvent parcelableWorkOrderStatusEvent, TableLayout tableLayout){
        TableRow tableRow = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15, 10, 15, 10);
        tableRow.setLayoutParams(layoutParams);
        tableRow.setWeightSum(1.0f);
        TextView rowHeaderLabel = new TextView(this);
        rowHeaderLabel.setGravity(Gravity.CENTER_VERTICAL);
        // The label and the event time split the row evenly.
        rowHeaderLabel.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
        rowHeaderLabel.setText(parcelableWorkOrderStatusEvent.getLable());
        tableRow.addView(rowHeaderLabel);

        TextView rowValueLabel = new TextView(this);
        rowValueLabel.setGravity(Gravity.CENTER_VERTICAL);
        rowValueLabel.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
        rowValueLabel.setText(SimpleDateUtil.formatTime(this, parcelableWorkOrderStatusEvent.getEventTime()));
        tableRow.addView(rowValueLabel);
        tableLayout.addView(tableRow);
    }

    /**
     * Unlike stopping, this shows a progress dialog and processes errors.
     */
    private void startWorkOrderTimeTracking(final ParcelableTimeTrackingTransaction pTimeTrackingTransaction) {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);
        queryRequestDTO.addAttribute("timeTrackingTransaction", pTimeTrackingTransaction);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(true);
        task.setProcessError(true);
        task.execute(queryRequestDTO);
    }

    public void getCurrentLocation() {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LOCATION);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(queryRequestDTO);
    }
    
    public void updateActionItem(ParcelableActionItem pParcelableActionItem, ParcelableActionItemResult pParcelableActionItemResult) {
        BaseAsyncTask task = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);
        queryRequestDTO.addAttribute("actionItem", pParcelableActionItem);
        queryRequestDTO.addAttribute("actionItemResult", pParcelableActionItemResult);
        task.execute(queryRequestDTO);
    }
    
    /**
     * 3 is completed and 2 is started; 1 and every other value show as open.
     */
    public String getActionItemStatusString(int status)
    {
        if (status == 3){
            return getResources().getString(R.string.action_item_status_completed);
        } else if (status == 1){
            return getResources().getString(R.string.action_item_status_open);
        } else if (status == 2){
            return getResources().getString(R.string.action_item_status_started);
        } else {
            return getResources().getString(R.string.action_item_status_open);
        }
    }

    /**
     * Marks this work order as read (entity type 1) without a dialog or error handling.
     */
    public void sendEntityReadEvent(){
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_ENTITY_READ);
        queryRequestDTO.addAttribute("entityType", 1);

        queryRequestDTO.addAttribute("entityId", workOrder.getWorkOrderId());
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(false);
        task.setProcessError(false);
        task.execute(queryRequestDTO);
    }
    /**
     * When the app holds no form list, this only queues a server request and draws nothing in that
     * branch. workOrderFormsTime records when that request was made.
     */
    public void getWorkOrderForms(boolean pUseCachedValue) {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        if(mApp.getWorkOrderFormList() == null || mApp.getWorkOrderFormList().size() <= 0){
            if(workOrder != null && workOrder.isServiceConnectionWorkOrder()){
                getLinkedAccountWorkOrderForms(pUseCachedValue);
            } else {
                workOrderFormsTime = System.currentTimeMillis();

                Log.e("MobiDebug", "Attempting to get work order forms ");
                BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
                queryRequestDTO.addAttribute("formHolderType", 3);
                queryRequestDTO.addAttribute("getFromCache", pUseCachedValue);
                BaseAsyncTask task = new BaseAsyncTask(this);
                task.setProcessError(false);
                task.execute(queryRequestDTO);
            }
        } else {
            Log.e("MobiDebug", "WorkOrder Forms found " + mApp.getWorkOrderFormList().size());
            if(workOrder != null && mApp.getWorkOrderFormList() != null){
                workOrderForms = new ArrayList<ParcelableMobiForm>();
                for(ParcelableMobiForm f: mApp.getWorkOrderFormList()){
                    // A holderRefId of 0 keeps the form for every work order type. For type 5,
                    // forms with holderRefId 0 or 5 are kept.
                    if(f.getHolderRefId() == 0 || f.getHolderRefId() == workOrder.getWorkOrderTypeId()){
                        workOrderForms.add(f);
                    }
                }
            } else {
                // Without a work order nothing is filtered, and the app's own list object is used
                // as it is.
                workOrderForms = mApp.getWorkOrderFormList();
            }
            if(workOrderForms != null){
                updateForms();
                updateDefaultForms();
            }
        }

    }
    
    /**
     * Same request as the regular form fetch, sent for linked-account work orders.
     */
    public void getLinkedAccountWorkOrderForms(boolean pUseCachedValue) {
        workOrderFormsTime = System.currentTimeMillis();

        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS);
        queryRequestDTO.addAttribute("formHolderType", 3);
        queryRequestDTO.addAttribute("getFromCache", pUseCachedValue);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.execute(queryRequestDTO);
    }

    public void getWorkOrderFilledForms() {
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
        queryRequestDTO.addAttribute("formHolderType", 3);
        queryRequestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(false);
        task.setProcessError(false);
        task.execute(queryRequestDTO);
    }

    public void updateForms() {
        MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
        tableLayout = (LinearLayout) findViewById(R.id.wo_properties_table);
        LinearLayout noteDummyLayout = (LinearLayout) findViewById(R.id.noteDummyLayout);
        formsHeaderLayout = (TableLayout) findViewById(R.id.wo_forms_header_table);
        if (tableLayout != null) {
            // Mode values seen here: 1 or 3 hide the list, 0 shows every non-default form for this
            // work order type, and 2 also drops forms used by type 8 action items. Any other value
            // shows an empty list.
            if (application.getHideFormsInWorkOrderScreen() == 1 || application.getHideFormsInWorkOrderScreen() == 3) {
                // hide the layout if no forms are to be shown
                tableLayout.setVisibility(View.GONE);
                formsHeaderLayout.setVisibility(View.GONE);
                noteDummyLayout.setVisibility(View.VISIBLE);
            } else {
                tableLayout.setVisibility(View.VISIBLE);
                formsHeaderLayout.setVisibility(View.VISIBLE);
                noteDummyLayout.setVisibility(View.GONE);

                // Cleared first because this runs again on every reload, which would otherwise add
                // duplicate rows.
                tableLayout.removeAllViews();
                generateFormAndFieldMaps();
                if (workOrderForms != null) {
                    int index = 0;
                    if (application.getHideFormsInWorkOrderScreen() == 0) {
                        Log.e("MobiDebug", "workOrderForms found in show all " + workOrderForms.size());
                        for (final ParcelableMobiForm mobiForm : workOrderForms) {
                            // The index only counts rows actually added, so the stripes still
                            // alternate when forms are skipped.
                            if(!mobiForm.isDefaultFlag() && (mobiForm.getHolderRefId() == 0 || mobiForm.getHolderRefId() == workOrder.getWorkOrderTypeId())) {
                                createForm(mobiForm, tableLayout, index++);
                            }
                        }
                    } else if (application.getHideFormsInWorkOrderScreen() == 2) {
                        // forms already referenced by mobile form action items are left out
                        Set<Long> usedActionItems = new HashSet<Long>();
                        if(workOrder.getActionItemList() != null){
                            for(ParcelableActionItem actionItem : workOrder.getActionItemList()){
                                if(actionItem.getActionItemTypeId() == 8){
                                    usedActionItems.add(actionItem.getEntityId());
                                }
                            }
                        }
                        for (final ParcelableMobiForm mobiForm : workOrderForms) {
                            if(!mobiForm.isDefaultFlag() && (mobiForm.getHolderRefId() == 0 || mobiForm.getHolderRefId() == workOrder.getWorkOrderTypeId()) && !usedActionItems.contains(mobiForm.getId())){
                                createForm(mobiForm, tableLayout,index++);
                            }
                        }
                    }
                } else {
                    Log.e("MobiDebug", "workOrderForms are empty ");
                }
            }
        }
    }  
    
    /**
     * Default-flag forms are drawn in the custom properties table, which is cleared before rows
     * are added.
     */
    public void updateDefaultForms() {
    	customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
            generateFormAndFieldMaps();
            if (workOrderForms != null) {
            	for (final ParcelableMobiForm mobiForm : workOrderForms) {
            		if(mobiForm.isDefaultFlag()) {
            			// Only the first filled form with a matching form id is drawn. A default
            			// form that has no filled form adds no row.
            			for(ParcelableFilledForm f : workOrder.getDefaultFilledFormList()){
                            if(f.getFormId() == mobiForm.getId()){
                                createDefaultForm(f, customPropertiesTableLayout);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
