package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.controls.WorkOrderContextMenuControl;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterUtil;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderActivity extends FormViewBaseActivity
{

    private ParcelableCustomer customer;

    protected ParcelableWorkOrder workOrder = null;


    protected WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();


    @Override
    public void createActionMenu()
    {
        if (workOrder != null)
        {
            // Items fill the slots in order from index 0, and any unused trailing slots stay null.
            // With every condition true the method fills 21 of the 25 slots (camera and gallery
            // take two, new time tracking takes two), so adding more than four items needs a
            // larger array.
            this.actionMenuItems = new ActionMenuItem[25];

            final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();


            String customerLabel = mApp.getEntitySingular(MobiWorkEntityType.CUSTOMER.getId());
            mApp.getClientId();



            int actionMenuIndex = 0;

            //CLOSE Action (status 3 = closed)
            boolean closeActionFlag = false;
            // Status 3 is treated as closed throughout this menu. Close appears only for a work
            // order that is not yet closed, and only with the close permission for its
            // service-connection flag.
            if(this.workOrder.getWorkOrderStatus() != 3 && mApp.hasAccessTo(ActionTypeBO.CLOSE_WORKORDER,this.workOrder.isServiceConnectionWorkOrder())){

                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("close", R.drawable.close), PrivateLabelConstantsBO.CLOSE.getName(), R.string.icon_text_wo_close, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_WORK_ORDER);
                        // This changes the shared workOrder before the request is queued, so every
                        // other listener in this menu sees status 3 at once, without waiting for
                        // the edit task to finish.
                        workOrder.setWorkOrderStatus(3); //CLOSED
                        queryRequestDTO.addAttribute("workOrder",workOrder);
                        new BaseAsyncTask(WorkOrderActivity.this).execute(queryRequestDTO);
                        FooterUtil.closeFooter(WorkOrderActivity.this);
                    }

                });
                closeActionFlag = true;

                actionMenuIndex++;


            }


            //REFRESH Action
            if(closeActionFlag == false){
                // Refresh takes the slot only when Close was not added, so exactly one of the two
                // always sits at index 0.
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        getWorkOrder(workOrder.getWorkOrderId(), true);
                    }

                });

                actionMenuIndex++;
            }




            //EDIT Action
            if(mApp.hasAccessTo(ActionTypeBO.EDIT_WORKORDER,this.workOrder.isServiceConnectionWorkOrder())){

                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit, new View.OnClickListener()
                {

                    // The test reads as (closed and edit-closed permission) or not closed, because
                    // && binds tighter than ||. Unlike the other closed checks in this menu, the
                    // permission here is asked without the service-connection flag.
                    @Override
                    public void onClick(View v)
                    {

                        //A closed work order may only be edited with the edit-closed permission
                        if(workOrder.getWorkOrderStatus() == 3 && mApp.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER) || workOrder.getWorkOrderStatus() != 3){
                            Intent i = new Intent(WorkOrderActivity.this, WorkOrderEditActivity.class);

                            // The listener reads the field at click time, not when the menu was
                            // built, so it is checked again. When it is null the edit screen still
                            // opens, just without extras.
                            if (workOrder != null)
                            {
                                i.putExtra("workOrder", workOrder);
                                mApp.setFormList(workOrderForms);
                                i.putExtra("activity", workOrder.getActiveActivityForUser(mApp.getUserId_2()));
                            }

                            // The request code 1971 marks the result from the edit screen when it
                            // comes back to this activity.
                            startActivityForResult(i, 1971);
                        }else{
                            Toast.makeText(WorkOrderActivity.this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
                        }



                    }

                });

                actionMenuIndex++;
            }


            //CUSTOMER VIEW Action
            if(mApp.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER,this.workOrder.isServiceConnectionWorkOrder()) && mApp.isContractor() == false && !this.workOrder.isServiceConnectionWorkOrder()){

                // Shown only with the view-customer permission, only for non-contractors, and
                // never for a service-connection work order.
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("customer", R.drawable.customer), PrivateLabelConstantsBO.CUSTOMER.getName(), R.string.icon_text_customer, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        workOrderContextMenuControl.viewWorkOrderCustomer(WorkOrderActivity.this, workOrder);

                    }

                });
                // A missing or blank singular customer name keeps the default icon text.
                if (customerLabel != null && customerLabel.trim().length() > 0)
                {
                    this.actionMenuItems[actionMenuIndex].setIconText(customerLabel);
                }

                actionMenuIndex++;

            }

            //MAP Action
            if(!mApp.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE,this.workOrder.isServiceConnectionWorkOrder())){
                // The hide-customer-details permission works in reverse: holding it removes
                // directions.
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("location", R.drawable.location), PrivateLabelConstantsBO.DIRECTIONS.getName(), R.string.icon_text_map, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        showInMap(workOrder.getAddress());
                    }

                });

                actionMenuIndex++;
            }

            //PROPERTIES Action
            if(mApp.getHideFormsInWorkOrderScreen() != 3){
                // Forms are left out only when the hide setting equals exactly 3; any other value
                // shows them.
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("nav_forms", R.drawable.nav_forms), PrivateLabelConstantsBO.FORMS.getName(), R.string.icon_text_forms, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        workOrderContextMenuControl.viewProperties(WorkOrderActivity.this, workOrder);

                    }

                });

                actionMenuIndex++;
            }

            //VIEW FILLED FORMS Action
            this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("form", R.drawable.nav_forms), PrivateLabelConstantsBO.FORMS.getName(), R.string.icon_text_filled_forms, new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    Intent i = new Intent(WorkOrderActivity.this, FilledFormListActivity.class);
                    i.putExtra("workOrder", workOrder);
                    startActivity(i);

                }

            });

            // Filled forms, copied forms and contacts are added without any condition, so they
            // always take a slot.
            actionMenuIndex++;

            //COPY FILLED FORMS Action
            this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("form", R.drawable.nav_forms), PrivateLabelConstantsBO.FORMS.getName(), R.string.icon_text_copy_forms, new View.OnClickListener()
            {



                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(WorkOrderActivity.this, CopyFilledFormListActivity.class);
                    i.putExtra("workOrder", workOrder);
                    // The request code 1969 marks the result from the copy-forms screen.
                    startActivityForResult(i, 1969);

                }

            });

            actionMenuIndex++;

            //VIEW NOTES List Action
            if(mApp.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_NOTES,this.workOrder.isServiceConnectionWorkOrder())){
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("notes", R.drawable.notes), PrivateLabelConstantsBO.NOTES.getName(), R.string.icon_text_notes, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        workOrderContextMenuControl.viewWorkOrderNotes(WorkOrderActivity.this, workOrder);

                    }

                });

                actionMenuIndex++;
            }


            //ADD NOTE Action
            if(mApp.hasAccessTo(ActionTypeBO.ADD_WORKORDER_NOTES,this.workOrder.isServiceConnectionWorkOrder())){
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_note, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        // Adding a note to a closed work order needs the edit-closed permission;
                        // without it only a message is shown. Reminders and images below apply the
                        // same rule.
                        if(workOrder.getWorkOrderStatus() == 3 && !mApp.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER,workOrder.isServiceConnectionWorkOrder())){
                            Toast.makeText(WorkOrderActivity.this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
                        }else{
                            Intent i = new Intent(WorkOrderActivity.this, AddNoteActivity.class);
                            i.putExtra("workOrder", workOrder);
                            i.putExtra("workOrderId", workOrder.getWorkOrderId());
                            // The request code 5000 marks the result from the add-note screen.
                            startActivityForResult(i, 5000);
                        }

                    }

                });

                actionMenuIndex++;
            }


            //ADD REMINDER Action
            if(mApp.hasAccessTo(ActionTypeBO.ADD_WORKORDER_NOTES,this.workOrder.isServiceConnectionWorkOrder())){
                // Reminders use the add-notes permission, so they appear and disappear together
                // with Add Note.
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_reminder, new View.OnClickListener()
                {


                    @Override
                    public void onClick(View v)
                    {

                        if(workOrder.getWorkOrderStatus() == 3 && !mApp.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER,workOrder.isServiceConnectionWorkOrder())){
                            Toast.makeText(WorkOrderActivity.this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
                        }else{
                            Intent i = new Intent(WorkOrderActivity.this, AddReminderActivity.class);
                            i.putExtra("entityId", workOrder.getWorkOrderId());
                            i.putExtra("entityTypeId", EntityType.WORKORDER.getId());
                            startActivity(i);
                        }


                    }

                });

                actionMenuIndex++;
            }

            //VIEW DOCUMENTS List Action
            if(mApp.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_DOCUMENTS,this.workOrder.isServiceConnectionWorkOrder())){
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        Intent i = new Intent(WorkOrderActivity.this, DocumentListActivity.class);
                        i.putExtra("workOrder", workOrder);
                        startActivity(i);

                    }

                });

                actionMenuIndex++;
            }



            //ADD IMAGE Actions (camera and gallery)
            if(mApp.hasAccessTo(ActionTypeBO.ADD_WORKORDER_DOCUMENT,this.workOrder.isServiceConnectionWorkOrder())){
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("image", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        if(workOrder.getWorkOrderStatus() == 3 && !mApp.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER,workOrder.isServiceConnectionWorkOrder())){
                            Toast.makeText(WorkOrderActivity.this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
                        }else{
                            Intent i = new Intent(WorkOrderActivity.this, ImageCaptureActivity.class);
                            i.putExtra("workOrder", workOrder);
                            // Capture type 1 backs the camera item; the gallery item below sends 2
                            // to the same screen.
                            i.putExtra("captureType", 1);
                            startActivity(i);

                        }

                    }

                });

                actionMenuIndex++;

                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("gallery", R.drawable.gallery), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image_from_gallery, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        if(workOrder.getWorkOrderStatus() == 3 && !mApp.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER,workOrder.isServiceConnectionWorkOrder())){
                            Toast.makeText(WorkOrderActivity.this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
                        }else{
                            Intent i = new Intent(WorkOrderActivity.this, ImageCaptureActivity.class);
                            i.putExtra("workOrder", workOrder);
                            i.putExtra("captureType", 2);
                            startActivity(i);
                        }

                    }

                });

                actionMenuIndex++;

            }

            //VIEW BILLING Action
            if(mApp.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_BILLING,this.workOrder.isServiceConnectionWorkOrder())){
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("payment", R.drawable.payment), PrivateLabelConstantsBO.PAYMENT.getName(), R.string.icon_text_billing, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent i = new Intent(WorkOrderActivity.this, InvoiceListActivity.class);
                        i.putExtra("workOrder", workOrder);
                        startActivity(i);

                    }

                });

                actionMenuIndex++;

            }


            //VIEW LOCATION HISTORY Action
            if(mApp.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_LOC_HISTORY,this.workOrder.isServiceConnectionWorkOrder()) && !mApp.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE,this.workOrder.isServiceConnectionWorkOrder())){
                // Location history also needs the hide-customer-details permission to be absent,
                // as directions do.
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("activity2_over", R.drawable.nav_workorders), PrivateLabelConstantsBO.ACTIVITY.getName(), R.string.icon_text_loc_history, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        Intent i = new Intent(WorkOrderActivity.this, WorkOrderLocationHistoryActivity.class);
                        i.putExtra("workOrder", workOrder);
                        startActivity(i);

                    }

                });

                actionMenuIndex++;

            }

            //VIEW CONTACTS Action
            this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("activity2_over", R.drawable.nav_customers), PrivateLabelConstantsBO.ACTIVITY.getName(), R.string.icon_text_contacts, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        Intent i = new Intent(WorkOrderActivity.this, CustomerContactListActivity.class);
                        i.putExtra("workOrder", workOrder);
                        i.putExtra("customer", workOrder.getCustomer());
                        startActivity(i);

                    }

                });

            actionMenuIndex++;


            //OLD TIME TRACKING
            if(!mApp.isUseNewTimeTracking()){

                //STOP TIME TRACKING
                if(this.workOrder.isCurrentJob()){

                    // Stop replaces Start while the work order is the current job. The single
                    // increment after the if/else covers whichever item was added.
                    this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("stop", R.drawable.stop), PrivateLabelConstantsBO.STOP.getName(), R.string.icon_text_stop, new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            // The time tracking mode is read again at click time, since the
                            // setting may have changed after the menu was built. If it has, only
                            // the footer closes.
                            if(!mApp.isUseNewTimeTracking()){

                                ParcelableActivity activityForStopping = workOrder.getActiveActivity();
                                // The active activity is used only if it has started and not
                                // ended. Otherwise the list is scanned for one in that state, and
                                // the last match wins because the loop does not stop early. If
                                // nothing matches, the value handed on is null or the active
                                // activity as it was.
                                if(activityForStopping == null || activityForStopping.getActualStartTime() <= 0 || activityForStopping.getActualEndTime() > 0){
                                    for(ParcelableActivity activity : workOrder.getActivityList()){
                                        if(activity != null && activity.getActualStartTime() > 0 && activity.getActualEndTime() <= 0){
                                            activityForStopping = activity;
                                        }
                                    }
                                }
                                stopTimeTracking(activityForStopping);
                            }


                            FooterUtil.closeFooter(WorkOrderActivity.this);
                        }

                    });
                }else{

                    this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("start", R.drawable.start), PrivateLabelConstantsBO.START.getName(), R.string.icon_text_start, new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {

                            BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);

                            ParcelableActivity activityForJob = workOrder.getActiveActivity();

                            // With no active activity a new one is planned from now for the
                            // expected duration. An expected duration of 0 falls back to 3600000
                            // ms, so a start at time t plans its end at t + 3,600,000 ms, one hour
                            // later.
                            if(activityForJob == null){
                                activityForJob = new ParcelableActivity();
                                activityForJob.setStartTime(System.currentTimeMillis());
                                long duration = workOrder.getExpectedDuration();
                                if(duration == 0){
                                    //default to one hour
                                    duration = 3600000L;
                                }
                                activityForJob.setEndTime(System.currentTimeMillis()+duration);
                            }
                            else if(activityForJob.getActualStartTime() > 0){
                                // An activity that has already started is copied through its DTO,
                                // and its id and actual times are reset to 0, so the request
                                // carries none of the earlier activity's id or actual times.
                                ActivityDTO clone = activityForJob.convertToDTO();
                                activityForJob = new ParcelableActivity(clone);
                                activityForJob.setActivityId(0);
                                activityForJob.setActualStartTime(0);
                                activityForJob.setActualEndTime(0);
                            }


                            dto.addAttribute("activity",activityForJob);


                            // These values are set on every path, whether the activity is new,
                            // copied or the active one.
                            activityForJob.setWorkOrderId(workOrder.getWorkOrderId());
                            activityForJob.setActualStartTime(System.currentTimeMillis());
                            activityForJob.setCurrentActivityFlag(true);

                            dto.addAttribute("statusType", 1);

                            // The task runs with the progress dialog and error processing turned
                            // off.
                            BaseAsyncTask task = new BaseAsyncTask(WorkOrderActivity.this);
                            task.setShowProgressDialog(false);
                            task.setProcessError(false);
                            task.execute(dto);

                            // The flag is set without waiting for the task, so the next menu build
                            // shows Stop even before the task finishes.
                            workOrder.setCurrentJob(true);
                            FooterUtil.closeFooter(WorkOrderActivity.this);
                        }

                    });
                }
                actionMenuIndex++;
            }else{
                //NEW TIME TRACKING
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("start", R.drawable.start), PrivateLabelConstantsBO.START.getName(), R.string.icon_text_start_time_tracking, new View.OnClickListener()
                {




                    @Override
                    public void onClick(View v)
                    {
                        //Create a start transaction
                        ParcelableTimeTrackingTransaction transaction = new ParcelableTimeTrackingTransaction();
                        // Type 1 marks a start transaction and type 2 a stop one. Both carry the
                        // work order id and entity type, and only the current user in their user
                        // list.
                        transaction.setTimeTrackingTransactionType(1);
                        transaction.setEntityId(workOrder.getWorkOrderId());
                        transaction.setEntityTypeId(MobiWorkEntityType.WORKORDER.getId());
                        transaction.setStartTime(System.currentTimeMillis());
                        transaction.setTimeStamp(System.currentTimeMillis());
                        ParcelableIdName ParcelableIdName = new ParcelableIdName();
                        ParcelableIdName.setId(mApp.getUserId_2());
                        ParcelableIdName.setName(mApp.getUserName());
                        List<ParcelableIdName> userList = new ArrayList<ParcelableIdName>();
                        userList.add(ParcelableIdName);
                        transaction.setUserIdList(userList);
                        startTimeTracking(transaction);


                    }

                });

                // New time tracking always adds both Start and Stop, whatever the work order
                // state.
                actionMenuIndex++;

                //STOP TIME TRACKING
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("stop", R.drawable.stop), PrivateLabelConstantsBO.STOP.getName(), R.string.icon_text_stop_time_tracking, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        //Create a stop transaction
                        ParcelableTimeTrackingTransaction transaction = new ParcelableTimeTrackingTransaction();
                        transaction.setTimeTrackingTransactionType(2);
                        transaction.setEntityId(workOrder.getWorkOrderId());
                        transaction.setEntityTypeId(MobiWorkEntityType.WORKORDER.getId());
                        transaction.setStopTime(System.currentTimeMillis());
                        transaction.setTimeStamp(System.currentTimeMillis());
                        ParcelableIdName ParcelableIdName = new ParcelableIdName();
                        ParcelableIdName.setId(mApp.getUserId_2());
                        ParcelableIdName.setName(mApp.getUserName());
                        List<ParcelableIdName> userList = new ArrayList<ParcelableIdName>();
                        userList.add(ParcelableIdName);
                        transaction.setUserIdList(userList);
                        // Stop transactions also go through startTimeTracking; the transaction
                        // type alone tells them apart.
                        startTimeTracking(transaction);
                    }

                });

                actionMenuIndex++;
            }



            //VIEW INSTALLED PRODUCTS Action
            if(mApp.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_EQUIPMENT,this.workOrder.isServiceConnectionWorkOrder()) && mApp.isContractor() == false && !this.workOrder.isServiceConnectionWorkOrder()){

                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("installed_products", R.drawable.nav_assets), PrivateLabelConstantsBO.INSTALLED_PRODUCTS.getName(), R.string.icon_text_installed_products, new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {

                            Intent i = new Intent(WorkOrderActivity.this, CustomerInstalledProductActivity.class);
                            i.putExtra("workOrder", workOrder);
                            startActivity(i);

                        }

                    });

                actionMenuIndex++;

            }

            //VIEW PACKAGES Action
            if(mApp.hasAccessTo(ActionTypeBO.VIEW_PACKAGE,this.workOrder.isServiceConnectionWorkOrder()) && mApp.isContractor() == false && !this.workOrder.isServiceConnectionWorkOrder()){

                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("packages", R.drawable.packages), PrivateLabelConstantsBO.PACKAGES.getName(), R.string.icon_text_packages, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {

                        Intent i = new Intent(WorkOrderActivity.this, WorkOrderPackageListActivity.class);
                        i.putExtra("workOrder", workOrder);
                        startActivity(i);

                    }

                });

                actionMenuIndex++;

            }

            // Nearby work orders follow the same non-contractor, non-service-connection rule as
            // customer, equipment and packages, but need no permission.
            if(mApp.isContractor() == false && !this.workOrder.isServiceConnectionWorkOrder()){

                //NEARBY WORK ORDERS Action
                this.actionMenuItems[actionMenuIndex] = new ActionMenuItem(getDrawableId("location", R.drawable.location), PrivateLabelConstantsBO.NEARBY.getName(), R.string.icon_text_nearby, new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {

                            Intent i = new Intent(WorkOrderActivity.this, NearByWorkOrderListActivity.class);
                            startActivity(i);

                        }

                    });



            }
        }

        // The base class runs whether or not items were built. With a null work order,
        // actionMenuItems is left as it was.
        super.createActionMenu();

    }


}
