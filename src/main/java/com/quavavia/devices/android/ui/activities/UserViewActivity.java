/*
 * Shows one recipient's details, built from a parcel passed in the launching intent and optionally
 * refreshed by a full-record query. createUI reads the intent, starts a query for the form
 * definitions and, if asked, one for the full record, then passes the current queryResult to
 * updateFields. updateFields takes a result of either query type, stores the form list or the new
 * recipient, and always finishes with updateScreen. updateScreen fills the detail rows, rebuilds
 * the maintenance table and its work-order buttons from application-wide lists, re-renders the
 * default forms and rebuilds the action menu. The user field and workOrderForms are the state
 * these steps share, and both must be set before default forms can be drawn.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.EntityActionTypeBO;
import com.quavavia.device.common.dto.MaintenanceServiceDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityMaintenance;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class UserViewActivity extends FormViewBaseActivity {
    /**
     * Request code checked in onActivityResult; a RESULT_OK reply that carries a "note" extra
     * makes the screen fetch the full record again.
     */
    public static final int ADD_NOTE_REQUEST = 56;

    /**
     * Recipient on screen: taken from the "user" extra in createUI and replaced only by a
     * successful QUERY_GET_USER result. Button click handlers read it when clicked, not when
     * built, so they always send the id of the latest record.
     */
    private ParcelableRecipient user;

    /**
     * Text views are looked up again on every updateFields call and filled by updateScreen.
     */
    private TextView nameView;
    private TextView companyNameView;
    private TextView emailView;
    private TextView phoneNumberView;
    private TextView commentsView;
    private TextView reportsToNameView;
    private TextView jobTitleView;
    private TextView addressView;

    /**
     * Rows that updateScreen switches between VISIBLE and GONE, so an empty field leaves no blank
     * line on screen.
     */
    private TableRow companyRow;
    private TableRow emailRow;
    private TableRow phoneRow;
    private TableRow commentsRow;
    private TableRow reportsToRow;
    private TableRow jobTitleRow;
    private TableRow addressRow;

    /**
     * Rebuilt from scratch on every updateScreen call; rows from the previous record are removed
     * first.
     */
    private TableLayout assetMaintenanceTable;

    @Override
    public void createUI() {
        // The launching intent must carry extras with a "user" parcel, because the title line
        // below reads user.getName() with no null check.
        Bundle extras = getIntent().getExtras();
        // Defaults to false, so without a "getUser" extra only the passed parcel is shown and no
        // user query is started.
        boolean getCompleteRecord = false;

        if (extras.containsKey("user")) {
            user = (ParcelableRecipient)extras.getParcelable("user");
        }

        if (extras.containsKey("getUser")) {
            getCompleteRecord = extras.getBoolean("getUser");
        }

        layoutId = R.layout.user_view;
        setContentView(layoutId);

        // Title is the localized label, a colon, then the name passed through
        // StringUtil.shortenString with a limit of 13.
        title = getResources().getString(R.string.user_view_title) + ":" + StringUtil.shortenString(user.getName(), 13);

        // Form definitions are requested only when no list is held yet; once updateFields stores a
        // list, later createUI runs skip this query.
        if (workOrderForms == null) {
            getInstalledProductForms();
        }

        if (getCompleteRecord) {
            getUserView();
        }
        // The inherited queryResult is drawn right away; updateFields reads its query type at
        // once, so queryResult must be set when createUI runs.
        updateFields(queryResult);
    }

    /**
     * Requests the form definitions with formHolderType 13, with no progress dialog and with error
     * processing turned off on the task. The outcome is handled in the QUERY_GET_WORKORDER_FORMS
     * branch of updateFields, which shows a toast on failure.
     */
    public void getInstalledProductForms() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        requestDTO.addAttribute("formHolderType", 13);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setShowProgressDialog(false);
        asyncTask.setProcessError(false);
        asyncTask.execute(requestDTO);
    }

    /**
     * Requests the full record by the current user id; unlike the form query, the task keeps its
     * default progress dialog and error handling. It is also called by the refresh menu item and
     * by onActivityResult.
     */
    protected void getUserView() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_USER);
        requestDTO.addAttribute("userId", user.getId());

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.execute(requestDTO);
    }

    /**
     * Binds every view again, then branches on the query type: a successful forms result stores
     * the list and draws default forms, a successful user result replaces user, and a failed one
     * of either shows a toast and keeps the old state. Any other query type changes nothing. In
     * every case updateScreen runs last, so the screen always reflects the current user.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO resultsDTO) {
        nameView = (TextView)findViewById(R.id.user_name_view);
        companyNameView = (TextView)findViewById(R.id.user_company_name_view);
        emailView = (TextView)findViewById(R.id.email_view);
        phoneNumberView = (TextView)findViewById(R.id.phone_view);
        commentsView = (TextView)findViewById(R.id.comments_view);
        reportsToNameView = (TextView)findViewById(R.id.reports_to_view);
        jobTitleView = (TextView)findViewById(R.id.job_title_view);
        addressView = (TextView)findViewById(R.id.address_view);

        companyRow = (TableRow)findViewById(R.id.company_name_view_row);
        emailRow = (TableRow)findViewById(R.id.email_view_row);
        phoneRow = (TableRow)findViewById(R.id.phone_view_row);
        commentsRow = (TableRow)findViewById(R.id.comments_view_row);
        reportsToRow = (TableRow)findViewById(R.id.reports_to_view_row);
        jobTitleRow = (TableRow)findViewById(R.id.job_title_view_row);
        addressRow = (TableRow)findViewById(R.id.address_view_row);

        TableLayout installedProductNotesTable = (TableLayout)findViewById(R.id.installed_product_notes_table);
        assetMaintenanceTable = (TableLayout)findViewById(R.id.installed_product_maintenance_table);

        if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
            if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ListQueryResultsDTO results = (ListQueryResultsDTO)resultsDTO;
                // Unchecked cast: the list in the result must really be an ArrayList of
                // ParcelableMobiForm or this line throws ClassCastException.
                workOrderForms = (ArrayList<ParcelableMobiForm>)results.getList();
                if (workOrderForms != null) {
                    // updateDefaultForms reads user.getDefaultFilledFormList(), so this needs a
                    // recipient already set from the intent.
                    updateDefaultForms();
                }
            } else {
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_customer_forms_failed));
            }
        } else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_USER) {
            if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ObjectQueryResultsDTO results = (ObjectQueryResultsDTO)resultsDTO;
                // On failure user keeps its earlier value, so the screen goes on showing the
                // parcel from the intent or the last fetched record.
                user = (ParcelableRecipient)results.getObj();
            } else {
                showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_user_failed));
            }
        }
        updateScreen();
    }

    /**
     * Redraws everything from user: detail rows first, then the maintenance table and work-order
     * buttons, then default forms. With no user it calls showError instead. The action menu is
     * rebuilt in both cases.
     */
    public void updateScreen() {

        if (user != null) {
            nameView.setText(user.getName());

            // Each optional text field follows the same rule: a null or empty value hides its row,
            // any other value shows the row and sets the text. For example, an email of "" hides
            // emailRow even though the field is not null.
            if (user.getEmail() != null && !user.getEmail().isEmpty()) {
                emailRow.setVisibility(View.VISIBLE);
                emailView.setText(user.getEmail());
            } else {
                emailRow.setVisibility(View.GONE);
            }

            if (user.getPhoneNumber() != null && !user.getPhoneNumber().isEmpty()) {
                phoneRow.setVisibility(View.VISIBLE);
                phoneNumberView.setText(user.getPhoneNumber());
            } else {
                phoneRow.setVisibility(View.GONE);
            }

            if (user.getCompanyName() != null && !user.getCompanyName().isEmpty()) {
                companyRow.setVisibility(View.VISIBLE);
                companyNameView.setText(user.getCompanyName());
            } else {
                companyRow.setVisibility(View.GONE);
            }

            if (user.getReportsToName() != null && !user.getReportsToName().isEmpty()) {
                reportsToRow.setVisibility(View.VISIBLE);
                reportsToNameView.setText(user.getReportsToName());
            } else {
                reportsToRow.setVisibility(View.GONE);
            }

            if (user.getJobTitle() != null && !user.getJobTitle().isEmpty()) {
                jobTitleRow.setVisibility(View.VISIBLE);
                jobTitleView.setText(user.getJobTitle());
            } else {
                jobTitleRow.setVisibility(View.GONE);
            }

            if (user.getComments() != null && !user.getComments().isEmpty()) {
                commentsRow.setVisibility(View.VISIBLE);
                commentsView.setText(user.getComments());
            } else {
                commentsRow.setVisibility(View.GONE);
            }

            // Address is only checked for null, not for emptiness, and is rendered with
            // getAddress(false).
            if (user.getAddress() != null) {
                addressRow.setVisibility(View.VISIBLE);
                addressView.setText(user.getAddress().getAddress(false));
            } else {
                addressRow.setVisibility(View.GONE);
            }

            // Application-wide action list, shared by the per-maintenance button loop and the
            // general button loop below.
            final MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();
            Vector<EntityActionDTO> entityActionList = application.getEntityActionList();

            // Cleared before the null check so rows from an earlier record are removed even when
            // the new record has no maintenance list.
            assetMaintenanceTable.removeAllViews();
            if (user.getEntityMaintenanceList() != null) {
                assetMaintenanceTable.removeAllViews();

                // Indexes the recipient's maintenance records by maintenance service type id; if
                // two records share an id, the later one in the list wins.
                final Map<Long, ParcelableEntityMaintenance> entityMaintenanceMap = new HashMap<Long, ParcelableEntityMaintenance>();
                List<ParcelableEntityMaintenance> list = user.getEntityMaintenanceList();
                ParcelableEntityMaintenance entityMaintenance;
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        entityMaintenance = list.get(i);
                        entityMaintenanceMap.put(entityMaintenance.getMaintenanceServiceTypeId(), entityMaintenance);
                    }
                }

                // Service definitions for the USER entity type, queried with 0L as the second
                // argument. Rows are drawn in this list's order, and a maintenance record whose
                // type id matches no service here is never shown.
                Vector<MaintenanceServiceDTO> maintenanceServiceList = application.getEntityMaintenanceServiceList(MobiWorkEntityType.USER.getId(), 0L);
                if (maintenanceServiceList != null) {
                    for (int i = 0; i < maintenanceServiceList.size(); i++) {
                        final MaintenanceServiceDTO maintenanceService = maintenanceServiceList.get(i);
                        if (maintenanceService != null) {
                            // Join step: a service's maintenanceServiceId is matched against the
                            // records' maintenanceServiceTypeId keys.
                            if (entityMaintenanceMap.containsKey(maintenanceService.getMaintenanceServiceId())) {

                                final ParcelableEntityMaintenance selectedAssetMaintenance = entityMaintenanceMap.get(maintenanceService.getMaintenanceServiceId());

                                // Add Asset Maintenance row for the type name
                                TableRow tableRow = new TableRow(this);
                                // Each matched service adds a header row, a last-date row, a
                                // status row, and then zero or more action button rows.
                                TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
                                layoutParams.setMargins(5, 5, 5, 5);
                                tableRow.setLayoutParams(layoutParams);
                                tableRow.setWeightSum((float) 1.0);

                                TextView label = new TextView(this);
                                label.setGravity(Gravity.CENTER_VERTICAL);
                                // Width 0 with weight 1.0 against the row's weight sum of 1.0 lets
                                // the label take the full row width.
                                label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) 1.0));
                                label.setText(maintenanceService.getMaintenanceName());
                                if (maintenanceService.getShortName() != null && !maintenanceService.getShortName().isEmpty()) {
                                    // The short name is appended with no space; a name "Oil
                                    // Change" with short name "OC" shows as "Oil Change(OC)".
                                    label.append("(" + maintenanceService.getShortName() + ")");
                                }
                                label.setTextAppearance(this, R.style.propertyHeaderAppearance);

                                tableRow.addView(label);
                                assetMaintenanceTable.addView(tableRow);

                                // Add Last Maintenance Date row
                                tableRow = new TableRow(this);
                                layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(5, 5, 5, 5);
                                tableRow.setLayoutParams(layoutParams);
                                tableRow.setWeightSum((float) 1.0);

                                label = new TextView(this);
                                label.setGravity(Gravity.CENTER_VERTICAL);
                                // Weights 0.3 and 0.7 against a sum of 1.0 split the row into a
                                // 30% label column and a 70% value column.
                                label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) 0.3));
                                label.setText(getResources().getString(R.string.last_maintenance_date));
                                tableRow.addView(label);

                                label = new TextView(this);
                                label.setGravity(Gravity.CENTER_VERTICAL);
                                label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) 0.7));
                                // The date is shown only when daysSinceMaintenance is above 0;
                                // otherwise the cell is added blank so the row keeps its two
                                // columns.
                                if (selectedAssetMaintenance.getDaysSinceMaintenance() > 0) {
                                    label.setText(SimpleDateUtil.formatShortDate(this, selectedAssetMaintenance.getLastMaintenanceDate()));
                                }
                                tableRow.addView(label);
                                assetMaintenanceTable.addView(tableRow);

                                // Add Maintenance Status row
                                tableRow = new TableRow(this);
                                layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(5, 5, 5, 5);
                                tableRow.setLayoutParams(layoutParams);
                                tableRow.setWeightSum((float) 1.0);

                                label = new TextView(this);
                                label.setGravity(Gravity.CENTER_VERTICAL);
                                label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) 0.3));
                                label.setText(getResources().getString(R.string.maintenance_status));
                                tableRow.addView(label);

                                LinearLayout linearLayout = new LinearLayout(this);
                                // Sizes set in code are raw pixels: this cell is 120 high and
                                // holds a 60 by 60 icon.
                                linearLayout.setLayoutParams(new TableRow.LayoutParams(0, 120, (float) 0.7));
                                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                                ImageView icon = new ImageView(this);
                                icon.setLayoutParams(new LinearLayout.LayoutParams(60, 60));
                                linearLayout.addView(icon);

                                // Status 1, 2 and 3 choose the ok, warning and error drawables;
                                // any other value leaves the icon empty.
                                switch (selectedAssetMaintenance.getStatus()) {
                                    case 1:
                                        icon.setImageDrawable(getResources().getDrawable(R.drawable.assets_ok));
                                        break;
                                    case 2:
                                        icon.setImageDrawable(getResources().getDrawable(R.drawable.assets_warning));
                                        break;
                                    case 3:
                                        icon.setImageDrawable(getResources().getDrawable(R.drawable.assets_error));
                                        break;
                                }
                                tableRow.addView(linearLayout);
                                assetMaintenanceTable.addView(tableRow);

                                // For this record, scans actions with entity type 10 and the
                                // generic maintenance work order action type and adds a button for
                                // each one whose options fit.
                                if (entityActionList != null) {
                                    for (int z = 0; z < entityActionList.size(); z++) {
                                        final EntityActionDTO option = entityActionList.get(z);
                                        if (option != null && (option.getEntityTypeId() == 10)) {
                                            Map<String, String> optionsMap = new HashMap<String, String>();
                                            // Options arrive as a JSON object string parsed by
                                            // Gson into a String map; a null or empty string
                                            // leaves the map empty, so the lookups below get the
                                            // defaults they are given.
                                            if (option.getOptions() != null && option.getOptions().length() > 0) {
                                                Type type = new TypeToken<HashMap<String, String>>(){}.getType();
                                                optionsMap = new Gson().fromJson(option.getOptions(), type);
                                            }
                                            if (option.getEntityActionTypeId() == EntityActionTypeBO.ADD_GENERIC_MAINTENANCE_WORK_ORDER.getId()) {
                                                long option_maintenanceTypeId = EntityActionDTO.getLongOption(optionsMap, "MAINT_TYPE_ID", -1);
                                                String option_maintenanceStatus = EntityActionDTO.getStringOption(optionsMap, "MAINT_STATUS_LIST", "");
                                                boolean findMatch = false;
                                                // An empty status list or one containing "ALL"
                                                // matches any status. Otherwise status 2 needs
                                                // "yellow" and status 3 needs "red", both as
                                                // substring checks, and status 1 never matches. For
                                                // example, a list "yellow,red" gives a button for
                                                // status 2 but none for status 1.
                                                if (option_maintenanceStatus != null && option_maintenanceStatus.length() > 0 && !option_maintenanceStatus.contains("ALL")) {
                                                    switch (selectedAssetMaintenance.getStatus()) {
                                                        case 2:
                                                            if (option_maintenanceStatus.contains("yellow")) {
                                                                findMatch = true;
                                                            }
                                                            break;
                                                        case 3:
                                                            if (option_maintenanceStatus.contains("red")) {
                                                                findMatch = true;
                                                            }
                                                            break;
                                                    }
                                                } else {
                                                    findMatch = true;
                                                }

                                                if (findMatch) {
                                                    // The action must also name this record's
                                                    // maintenance type; a status match alone adds no
                                                    // button.
                                                    if (option_maintenanceTypeId == selectedAssetMaintenance.getMaintenanceServiceTypeId()) {
                                                        tableRow = new TableRow(this);
                                                        // Button rows are 150 pixels high with 10 pixel
                                                        // margins, larger than the 5 pixel margins of the
                                                        // info rows.
                                                        layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 150);
                                                        layoutParams.setMargins(10, 10, 10, 10);
                                                        tableRow.setLayoutParams(layoutParams);
                                                        tableRow.setWeightSum((float) 1.0);

                                                        Button actionButton = new Button(this);
                                                        actionButton.setBackgroundResource(R.drawable.button_small);
                                                        actionButton.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 150));
                                                        actionButton.setText(option.getName());
                                                        actionButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                // Sets the entity id on the shared record object at
                                                                // click time, then opens the work order screen with
                                                                // that record, the action id and the work order type
                                                                // from the matched service.
                                                                Intent mIntent = new Intent(UserViewActivity.this, WorkOrderAddActivity.class);
                                                                selectedAssetMaintenance.setEntityId(user.getId());
                                                                mIntent.putExtra("entityMaintenance", selectedAssetMaintenance);
                                                                mIntent.putExtra("entityActionId", option.getEntityActionId());
                                                                mIntent.putExtra("workOrderTypeId", maintenanceService.getWorkOrderTypeId());
                                                                startActivity(mIntent);
                                                            }
                                                        });
                                                        tableRow.addView(actionButton);
                                                        assetMaintenanceTable.addView(tableRow);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Second pass for actions not tied to one maintenance type: a button appears only when
            // MAINT_TYPE_ID is 0 or less and WO_TYPE_ID is above 0. If the lookups return -1 and
            // 7, a button opens a type 7 work order. These buttons are added whether or not the
            // record has a maintenance list.
            if (entityActionList != null) {
                for (int i = 0; i < entityActionList.size(); i++) {
                    EntityActionDTO option = entityActionList.get(i);
                    if (option != null && (option.getEntityTypeId() == 10)) {
                        Map<String, String> optionsMap = new HashMap<String, String>();
                        if (option.getOptions() != null && option.getOptions().length() > 0) {
                            Type type = new TypeToken<HashMap<String, String>>(){}.getType();
                            optionsMap = new Gson().fromJson(option.getOptions(), type);
                        }
                        if (option.getEntityActionTypeId() == EntityActionTypeBO.ADD_GENERIC_MAINTENANCE_WORK_ORDER.getId()) {
                            long option_maintenanceTypeId = EntityActionDTO.getLongOption(optionsMap, "MAINT_TYPE_ID", -1);
                            final long workOrderTypeId = EntityActionDTO.getLongOption(optionsMap, "WO_TYPE_ID", -1);

                            if (option_maintenanceTypeId <= 0 && workOrderTypeId > 0) {
                                TableRow tableRow = new TableRow(this);
                                TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 150);
                                layoutParams.setMargins(10, 10, 10, 10);
                                tableRow.setLayoutParams(layoutParams);
                                tableRow.setWeightSum((float) 1.0);

                                // Copied into a final local because the anonymous click listener
                                // must capture it and option is not final in this loop.
                                final EntityActionDTO entityAction = option;
                                Button actionButton = new Button(this);
                                actionButton.setBackgroundResource(R.drawable.button_small);
                                actionButton.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 150));
                                actionButton.setText(entityAction.getName());
                                actionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Unlike the maintenance buttons, this passes only the
                                        // user id as entityId and takes the work order type from
                                        // the action's options.
                                        Intent mIntent = new Intent(UserViewActivity.this, WorkOrderAddActivity.class);
                                        mIntent.putExtra("entityId", user.getId());
                                        mIntent.putExtra("entityActionId", entityAction.getEntityActionId());
                                        mIntent.putExtra("workOrderTypeId", workOrderTypeId);
                                        startActivity(mIntent);
                                    }
                                });
                                tableRow.addView(actionButton);
                                assetMaintenanceTable.addView(tableRow);

                            }
                        }
                    }
                }
            }

            // Default forms are drawn again after each redraw so the filled forms follow the
            // current user.
            if (workOrderForms != null) {
                updateDefaultForms();
            }
        } else {
            showError();
        }
        // Runs whether or not a user was found, so the refresh item is always there.
        createActionMenu();
    }

    /**
     * Fetches the full record again only for RESULT_OK replies: request 1314 needs a true
     * BACKTO_RESULT extra, and ADD_NOTE_REQUEST needs a "note" extra. Other request codes and
     * results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1314) {
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("BACKTO_RESULT", false)) {
                    getUserView();
                }
            }
        } else if (requestCode == ADD_NOTE_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("note")) {
                    getUserView();
                }
            }
        }
    }

    /**
     * Clears the custom properties table, builds the form and field maps, then for each default
     * form draws the first filled form of the user with the same id. A default form with no filled
     * form draws nothing, and break keeps a form from being drawn twice. It needs a non-null user
     * with a non-null filled form list. If the layout has no such table, nothing happens.
     */
    public void updateDefaultForms() {
        customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_custom_properties_table);
        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
            generateFormAndFieldMaps();

            if (workOrderForms != null) {
                for (ParcelableMobiForm form : workOrderForms) {
                    if (form.isDefaultFlag()) {
                        for (ParcelableFilledForm filledForm : user.getDefaultFilledFormList()) {
                            if (filledForm.getFormId() == form.getId()) {
                                createDefaultForm(filledForm, customPropertiesTableLayout);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills only slot 0 of a new 15-slot array with the refresh item and leaves the rest null
     * before handing over to super.createActionMenu.
     */
    @Override
    public void createActionMenu() {
        actionMenuItems = new ActionMenuItem[15];
        final MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)getApplication();

        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh),
                PrivateLabelConstantsBO.REFRESH.getName(),
                R.string.icon_text_refresh,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Refresh always runs the full-record query, even when the screen was
                        // opened without the "getUser" flag.
                        getUserView();
                    }
                });

        super.createActionMenu();
    }
}
