package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderStatusEvent;
import com.quavavia.devices.android.ui.controls.WorkOrderContextMenuControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for the ParcelableWorkOrder held in workOrder. Each section is shown, hidden or
 * linked according to the user's permissions and the work order's contents.
 */
public class WorkOrderActivity extends FormViewBaseActivity {
    protected ParcelableWorkOrder workOrder = null;
    protected ParcelableActionItem currentActionItem = null;
    /**
     * Set by the closest-action-item navigation button right before a location request.
     */
    private boolean inClosestActionItemNavigation = false;

    private LinearLayout actionItemListLayout;
    private TableLayout actionItemHeaderTable;
    private TextView actionItemHeaderText;
    private LinearLayout timeTrackingItemListLayout;
    private TableLayout timeTrackingItemHeaderTable;
    private TextView timeTrackingItemHeaderText;
    private ImageView actionItemScan;
    private TableLayout statusEventTable;
    private TableLayout genericEntityTableLayout;
    private ImageView actionItemNavigation;

    private LinearLayout deliveryItemListLayout;
    private TableLayout deliveryItemHeaderTable;
    private TextView deliveryItemHeaderText;
    private ImageView deliveyItemScan;
    private LinearLayout partListLayout;
    private TableLayout partHeaderTable;
    private TextView partHeaderText;
    private ImageView partScan;
    private LinearLayout assetListLayout;
    private TableLayout assetListHeaderTable;
    private TextView assetListHeaderText;

    private List<ParcelableIdName> customStatusList;
    private ParcelableProject project;
    private TextView projectLabelView;
    private TableRow projectRow;
    private TextView projectView;
    private TableRow woAppointmentRow;
    private TextView woAppointmentView;
    private TableRow woAssignedToRow;
    private TextView woAssignedToView;
    private TableRow woContactRow;
    private TextView woContactView;
    private TextView woCustomStatusLabel;
    private TextView woCustomStatusView;
    private TextView woCustomerNameView;
    private TextView woCustomerView;
    private TableRow woInvoiceRow;
    private TextView woInvoiceView;
    private TableRow woLocationRow;
    private TextView woLocationTitle;
    private TextView woLocationView;
    private TextView woNotes;
    private TableLayout woNotesTable;
    private TextView woPoiCategoryName;
    private TextView woPoiLocationView;
    private TableRow woPoiRow;
    private TableRow woServiceRow;
    private TextView woServiceTypeView;
    private TableRow woStatusRow;
    private TextView woStatusView;
    private TextView woTitleView;
    private TableRow workOrderViewTitleRow;

    protected WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();

    /**
     * Looks up every view, clears the list containers and refills each section from workOrder.
     * Permission checks decide which rows appear. When newDelete is true, a scan starts at the
     * end. A null workOrder past the notes icon setup leads to showError().
     */
    public void updateFields(boolean newDelete) {
        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) this.getApplication();
        woTitleView = (TextView) findViewById(R.id.wo_view_title);
        woStatusView = (TextView) findViewById(R.id.wo_view_status);
        woCustomStatusView = (TextView) findViewById(R.id.wo_view_custom_status);
        TableRow woCustomStatusRow = (TableRow) findViewById(R.id.wo_view_custom_status_row);
        woStatusRow = (TableRow) findViewById(R.id.wo_view_status_row);
        woAssignedToView = (TextView) findViewById(R.id.wo_view_assignedTo);
        woAppointmentView = (TextView) findViewById(R.id.wo_view_appointment);
        woCustomerNameView = (TextView) findViewById(R.id.wo_view_customer_title);
        woCustomerView = (TextView) findViewById(R.id.wo_view_customer);
        woContactView = (TextView) findViewById(R.id.wo_view_contact);
        woLocationTitle = (TextView) findViewById(R.id.wo_view_location_title);
        woLocationView = (TextView) findViewById(R.id.wo_view_location);
        woAssignedToRow = (TableRow) findViewById(R.id.wo_view_assignedTo_row);
        woContactRow = (TableRow) findViewById(R.id.wo_view_contact_row);
        woLocationRow = (TableRow) findViewById(R.id.wo_view_location_row);
        woAppointmentRow = (TableRow) findViewById(R.id.wo_view_appointment_row);
        woServiceRow = (TableRow) findViewById(R.id.wo_view_service_row);
        woInvoiceView = (TextView) findViewById(R.id.wo_view_invoiceId);
        woInvoiceRow = (TableRow) findViewById(R.id.wo_view_invoice_row);
        projectView = (TextView) findViewById(R.id.wo_view_project_view);
        projectLabelView = (TextView) findViewById(R.id.wo_view_project_label_view);
        projectRow = (TableRow) findViewById(R.id.wo_view_project_row);
        woServiceTypeView = (TextView) findViewById(R.id.wo_view_service_type);
        woNotesTable = (TableLayout) findViewById(R.id.wo_notes_table);
        woNotes = (TextView) findViewById(R.id.wo_view_notes);
        statusEventTable = (TableLayout) findViewById(R.id.wo_status_events_table);
        deliveryItemListLayout = (LinearLayout) findViewById(R.id.delivery_item_list_layout);
        deliveryItemHeaderTable = (TableLayout) findViewById(R.id.wo_delivery_item_table);
        deliveryItemHeaderText = (TextView) findViewById(R.id.wo_delivery_item_header);
        deliveyItemScan = (ImageView) findViewById(R.id.delivery_item_scan);
        woCustomStatusLabel = (TextView) findViewById(R.id.wo_view_custom_status_label);
        workOrderViewTitleRow = (TableRow) findViewById(R.id.wo_view_title_row);
        partListLayout = (LinearLayout) findViewById(R.id.part_list_layout);
        partHeaderTable = (TableLayout) findViewById(R.id.wo_part_table);
        partHeaderText = (TextView) findViewById(R.id.wo_part_header);
        partScan = (ImageView) findViewById(R.id.part_scan);
        assetListLayout = (LinearLayout) findViewById(R.id.wo_asset_list_layout);
        assetListHeaderTable = (TableLayout) findViewById(R.id.wo_asset_list_table);
        assetListHeaderText = (TextView) findViewById(R.id.wo_asset_list_header);
        actionItemListLayout = (LinearLayout) findViewById(R.id.action_item_list_layout);
        actionItemHeaderTable = (TableLayout) findViewById(R.id.wo_action_item_table);
        actionItemHeaderText = (TextView) findViewById(R.id.wo_action_item_header);
        actionItemScan = (ImageView) findViewById(R.id.action_item_scan);
        actionItemNavigation = (ImageView) findViewById(R.id.action_item_navigation);
        timeTrackingItemListLayout = (LinearLayout) findViewById(R.id.time_tracking_list_layout);
        timeTrackingItemHeaderTable = (TableLayout) findViewById(R.id.time_tracking_item_table);
        timeTrackingItemHeaderText = (TextView) findViewById(R.id.time_tracking_item_header);
        woPoiRow = (TableRow) findViewById(R.id.wo_poi_row);
        woPoiCategoryName = (TextView) findViewById(R.id.wo_poi_category_name);
        woPoiLocationView = (TextView) findViewById(R.id.wo_poi_location_view);
        genericEntityTableLayout = (TableLayout) findViewById(R.id.wo_generic_entity_table);
        // These containers are emptied first because this method rebuilds the screen on every
        // call, and new rows would otherwise be appended to old ones.
        actionItemListLayout.removeAllViews();
        deliveryItemListLayout.removeAllViews();
        timeTrackingItemListLayout.removeAllViews();
        partListLayout.removeAllViews();

        final ImageView viewMoreNotes = (ImageView) findViewById(R.id.viewMoreNotes);
        // Shown only with note access and more than one note, because non-contractors see just the
        // last note inline.
        if (mApp.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_NOTES, workOrder.isServiceConnectionWorkOrder()) && workOrder.getNoteList().size() > 1)
            viewMoreNotes.setVisibility(View.VISIBLE);
        else
            viewMoreNotes.setVisibility(View.GONE);

        viewMoreNotes.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                workOrderContextMenuControl.viewWorkOrderNotes(WorkOrderActivity.this, workOrder);
            }
        });

        String customer_x = mApp.getEntitySingular(MobiWorkEntityType.CUSTOMER.getId());
        String project_x = mApp.getEntitySingular(MobiWorkEntityType.PROJECT.getId());
        mApp.getEntityPlural(MobiWorkEntityType.DELIVERY_ITEM.getId());
        if (customer_x != null && customer_x.length() > 0) {
            woCustomerNameView.setText(customer_x);
        }

        if (workOrder != null) {
            // With the hide permission, customer-related rows are collapsed. The contact row stays
            // hidden in both branches. The custom status row's visibility is set again further
            // down.
            if (mApp.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE)) {
                woAssignedToRow.setVisibility(View.GONE);
                woContactRow.setVisibility(View.GONE);
                woLocationRow.setVisibility(View.GONE);
                woAppointmentRow.setVisibility(View.GONE);
                woServiceRow.setVisibility(View.GONE);
                woCustomStatusRow.setVisibility(View.GONE);
            } else {
                woAssignedToRow.setVisibility(View.VISIBLE);
                woContactRow.setVisibility(View.GONE);
                woLocationRow.setVisibility(View.VISIBLE);
                woAppointmentRow.setVisibility(View.VISIBLE);
                woServiceRow.setVisibility(View.VISIBLE);
            }
            addBackButtonHandler();

            final Intent workOrderEditActivity = new Intent(this, WorkOrderEditActivity.class);
            workOrderEditActivity.putExtra("workOrder", workOrder);

            if (workOrder.getTitle() != null && !workOrder.getTitle().isEmpty()) {
                woTitleView.setText(workOrder.getTitle());
                workOrderViewTitleRow.setVisibility(View.VISIBLE);
            } else {
                workOrderViewTitleRow.setVisibility(View.GONE);
            }
            // Despite its name, this is true when the standard status row should be shown. That
            // happens when the hide setting is off or no custom status name exists.
            final boolean statusHidden = !mApp.isHideWorkOrderStatusIfCustomStatusPresent() || workOrder.getCustomStatusName() == null
                    || workOrder.getCustomStatusName().length() <= 0;
            // The standard row is hidden here, so the custom status label takes over the standard
            // status title string.
            if (!statusHidden) {
                woStatusRow.setVisibility(View.GONE);
                woCustomStatusLabel.setText(getResources().getString(R.string.wo_view_status_title));
            } else {
                woStatusRow.setVisibility(View.VISIBLE);
                woStatusView.setText(getResourceStringForWorkOrderStatus(workOrder.getWorkOrderStatus()));
            }
            if (workOrder.getCustomStatusName() != null && workOrder.getCustomStatusName().length() > 0) {
                woCustomStatusRow.setVisibility(View.VISIBLE);
                // A custom status is clickable only when the user has edit permission, its type id
                // is positive, and the user may access that status or the work order is a service
                // connection one.
                boolean canUpdateCustomStatus = mApp.hasAccessTo(ActionTypeBO.EDIT_WORKORDER_CUSTOM_STATUS, workOrder.isServiceConnectionWorkOrder())
                        && workOrder.getCustomStatusTypeId() > 0
                        && (mApp.hasAccessToWorkOrderStatus(workOrder.getCustomStatusTypeId()) || workOrder.isServiceConnectionWorkOrder());
                if (workOrder.getWorkOrderStatus() == 3
                        && !mApp.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER))
                    canUpdateCustomStatus = true;
                if (!canUpdateCustomStatus) {
                    woCustomStatusView.setText(workOrder.getCustomStatusName());
                } else {

                    woCustomStatusRow.setVisibility(View.VISIBLE);
                    SpannableString content = new SpannableString(workOrder.getCustomStatusName());
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    woCustomStatusView.setText(content);
                    woCustomStatusView.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            // Nothing happens until customStatusList is set and non-empty.
                            if (customStatusList != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderActivity.this);
                                builder.setTitle(getResources().getString(R.string.change_custom_status_title));
                                final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(WorkOrderActivity.this,
                                        android.R.layout.select_dialog_singlechoice);
                                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                                int currentIndex = 0;
                                int i = 0;
                                boolean dialogUsed = false;
                                // statusList is filled in the same order as the adapter, so a
                                // position in the dialog names the same status in both lists.
                                final List<ParcelableIdName> statusList = new ArrayList<ParcelableIdName>();
                                if (customStatusList.size() > 0) {
                                    // Entries are the statuses the user may access, or all of them
                                    // for a service connection work order. The current status is
                                    // always added even without access, so the selection can show
                                    // it. For example, [A (no access), B (current, no access), C
                                    // (access)] gives adapter [B, C] with currentIndex 0.
                                    for (final ParcelableIdName item : customStatusList) {
                                        if (mApp.hasAccessToWorkOrderStatus(item.getId()) || workOrder.isServiceConnectionWorkOrder()) {
                                            dialogUsed = true;
                                            adapter.add(new AdapterItem(item.getId(), item.getName()));
                                            statusList.add(item);
                                            if (item.getId() == workOrder.getCustomStatusTypeId())
                                                currentIndex = i;

                                            i++;
                                        } else if (item.getId() == workOrder.getCustomStatusTypeId()) {
                                            dialogUsed = true;
                                            statusList.add(item);
                                            adapter.add(new AdapterItem(item.getId(), item.getName()));
                                            currentIndex = i;
                                            i++;
                                        }
                                    }
                                    // If no status qualified, the dialog still opens, but only
                                    // with its title and close button.
                                    if (dialogUsed)
                                        builder.setSingleChoiceItems(adapter, currentIndex, new DialogButtonClickHandler(statusList));

                                    builder.setCancelable(true);
                                    builder.setPositiveButton(R.string.icon_text_close, new android.content.DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        }
                    });
                }
            } else {
                woCustomStatusRow.setVisibility(View.GONE);
            }

            // The appointment becomes a link only when both start and end times are positive or a
            // schedule exists. Otherwise the view is left as it is.
            if ((workOrder.getApptStartTime() > 0 && workOrder.getApptEndTime() > 0) || workOrder.getWorkOrderSchedule() != null) {

                SpannableString content = new SpannableString(getAppointmentText());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                woAppointmentView.setText(content);
                woAppointmentView.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        final Intent workOrderAssignActivity = new Intent(WorkOrderActivity.this, WorkOrderAssignActivity.class);
                        workOrderAssignActivity.putExtra("workOrder", workOrder);
                        // An active activity for the current user takes precedence over the
                        // schedule when both exist.
                        ParcelableActivity activity = workOrder.getActiveActivityForUser(mApp.getUserId_2());
                        if (activity != null)
                            workOrderAssignActivity.putExtra("activity", activity);
                        else if (workOrder.getWorkOrderSchedule() != null) {
                            Log.e("MobiDebug", "workOrder schedule " + workOrder.getWorkOrderSchedule().convertToDTO().toJson());
                            workOrderAssignActivity.putExtra("woSchedule", workOrder.getWorkOrderSchedule());
                        }
                        // The appointment and assignee links share request code 1971, so their
                        // results are handled alike.
                        startActivityForResult(workOrderAssignActivity, 1971);
                    }
                });
            }
            SpannableString content1 = new SpannableString(workOrder.getAssingedText(this, mApp.getUserName(), mApp.getUserId_2()));
            content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
            woAssignedToView.setText(content1);
            woAssignedToView.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    final Intent workOrderAssignActivity = new Intent(WorkOrderActivity.this, WorkOrderAssignActivity.class);
                    workOrderAssignActivity.putExtra("workOrder", workOrder);
                    // As with the appointment link, the user's active activity takes precedence
                    // over the assignment.
                    ParcelableActivity activity = workOrder.getActiveActivityForUser(mApp.getUserId_2());
                    if (activity != null)
                        workOrderAssignActivity.putExtra("activity", activity);
                    else if (workOrder.getAssign() != null)
                        workOrderAssignActivity.putExtra("woAssign", workOrder.getAssign());
                    startActivityForResult(workOrderAssignActivity, 1971);
                }
            });

            final StringBuilder builder = new StringBuilder();
            boolean customerNotEmpty = false;
            if (workOrder.getCustomer() != null && workOrder.getCustomer().getCompanyName() != null
                    && workOrder.getCustomer().getCompanyName().trim().length() > 0) {
                builder.append(workOrder.getCustomer().getCompanyName());
                customerNotEmpty = true;
            }
            ParcelableContact contact = null;
            if (workOrder.getCustomer() != null) {
                if (workOrder.getContactList() != null) {
                    // Keeps the last contact in the work order's list. It stays null when the list
                    // is null or empty.
                    for (ParcelableContact tempContact : workOrder.getContactList())
                        contact = tempContact;
                }
                // use contact from customer if no contact availble for WorkOrder
                if (contact == null && workOrder.getCustomer() != null)
                    contact = workOrder.getCustomer().getContact();

                // The text is built as company, then contact string, then phone with " | " and the
                // alternate phone, then email, one per line. A newline goes before the contact
                // only when a company name was written.
                if (workOrder.getCustomer() != null && contact != null) {
                    if (customerNotEmpty)
                        builder.append("\n");

                    ParcelableContact acutalContactTemp = contact;
                    // Contact details are added only when neither hide permission applies.
                    // Otherwise the text holds only the company name, or stays empty.
                    if (!mApp.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE, workOrder.isServiceConnectionWorkOrder()))
                        if (!mApp.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_CONTACT, workOrder.isServiceConnectionWorkOrder())) {
                            builder.append(acutalContactTemp.getContactString(false, true));
                            if (acutalContactTemp.getPhoneNumber() != null && acutalContactTemp.getPhoneNumber().length() > 0) {
                                builder.append("\n");
                                builder.append(PhoneNumberUtils.formatNumber(acutalContactTemp.getPhoneNumber()));
                                if (acutalContactTemp.getAltPhoneNumber() != null && acutalContactTemp.getAltPhoneNumber().length() > 0) {
                                    builder.append(" | ");
                                    builder.append(PhoneNumberUtils.formatNumber(acutalContactTemp.getAltPhoneNumber()));
                                }
                            }
                            if (acutalContactTemp.getEmail() != null && acutalContactTemp.getEmail().length() > 0) {
                                builder.append("\n");
                                builder.append(acutalContactTemp.getEmail());
                            }
                        }
                }
                // Reached only when a customer exists. Without one, the customer view is left
                // unchanged.
                woCustomerView.setText(builder.toString());
                linkifyPhone(woCustomerView);
            }
            // The pickup location row appears only when the work order has a POI location. The
            // name is included only when it is not blank.
            if (workOrder.getPoiLocation() != null) {
                woPoiRow.setVisibility(View.VISIBLE);
                woPoiCategoryName.setText(getResources().getString(R.string.wo_pickup_location));
                StringBuilder poiBuilder = new StringBuilder();
                if (workOrder.getPoiLocation().getName() != null && !workOrder.getPoiLocation().getName().trim().isEmpty())
                    poiBuilder.append(workOrder.getPoiLocation().getName());
                if (workOrder.getPoiLocation().getAddress() != null)
                    poiBuilder.append(workOrder.getPoiLocation().getAddress().getAddress());
                content1 = new SpannableString(poiBuilder);
                content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                woPoiLocationView.setText(content1);
                woPoiLocationView.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        showDirections(workOrder.getPoiLocation().getAddress(), null);
                    }
                });
            } else
                woPoiRow.setVisibility(View.GONE);
            updateDeliveryList();
            updatePartList();
            final List<ParcelableInstalledProduct> assetList = workOrder.getAssetList();
            // the asset list is only shown when no action item refers to an asset
            boolean hasAssetActionItem = false;
            if (workOrder.getActionItemList() != null && workOrder.getActionItemList().size() > 0) {
                for (ParcelableActionItem actionItem : workOrder.getActionItemList()) {
                    // An item counts as asset-related when it links to a positive installed
                    // product entity id, or when its type is 18 or 19.
                    if ((actionItem.getLinkEntityId() > 0 && actionItem.getLinkEntityTypeId() == EntityType.INSTALLED_PRODUCT.getId())
                            || actionItem.getActionItemTypeId() == 18 || actionItem.getActionItemTypeId() == 19) {
                        hasAssetActionItem = true;
                        break;
                    }
                }
            }
            if (assetList != null && assetList.size() > 0 && !hasAssetActionItem) {
                assetListHeaderTable.setVisibility(View.VISIBLE);
                assetListHeaderText.setVisibility(View.VISIBLE);
                String text = getResources().getString(R.string.wo_asset_list_header);
                assetListHeaderText.setText(text);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final OnClickListener editAssetItemClickListener = new OnClickListener() {
                    public void onClick(View v) {
                        // The hidden label holds the asset's position in assetList. Unparsable
                        // text falls back to 0, which selects the first asset. A position past the
                        // end selects nothing, and nothing is launched.
                        TextView assetItemIndex = (TextView) v.findViewById(R.id.asset_index);
                        int index = 0;
                        if (assetItemIndex != null) {
                            String countStr = assetItemIndex.getText().toString();
                            index = StringUtil.getIntValue(countStr, 0);
                        }
                        int i = 0;
                        ParcelableInstalledProduct tmpInstalledProduct = null;
                        for (ParcelableInstalledProduct installedProduct : assetList) {
                            if (i == index) {
                                tmpInstalledProduct = installedProduct;
                                break;
                            }
                            i++;

                        }
                        if (tmpInstalledProduct != null) {
                            Intent intent = new Intent(WorkOrderActivity.this, AddInstalledProductActivity.class);
                            intent.putExtra("installedProduct", tmpInstalledProduct);
                            intent.putExtra("editAssetInWorkOrder", true);
                            startActivityForResult(intent, 1965);
                        }
                    }

                };

                final OnClickListener viewAssetItemClickListener = new OnClickListener() {
                    public void onClick(View v) {
                        // Same position lookup as the edit listener, but this one opens the
                        // read-only asset view.
                        TextView assetItemIndex = (TextView) v.findViewById(R.id.asset_index);
                        int index = 0;
                        if (assetItemIndex != null) {
                            String countStr = assetItemIndex.getText().toString();
                            index = StringUtil.getIntValue(countStr, 0);
                        }
                        int i = 0;
                        ParcelableInstalledProduct tmpInstalledProduct = null;
                        for (ParcelableInstalledProduct installedProduct : assetList) {
                            if (i == index) {
                                tmpInstalledProduct = installedProduct;
                                break;
                            }
                            i++;

                        }
                        if (tmpInstalledProduct != null) {
                            Intent intent = new Intent(WorkOrderActivity.this, InstalledProductActivity.class);
                            intent.putExtra("installedProduct", tmpInstalledProduct);
                            startActivityForResult(intent, 1966);
                        }
                    }

                };

                WorkOrderAssetListViewUtil.createAssetListView(assetList, assetListLayout, this, viewAssetItemClickListener, editAssetItemClickListener);
            } else {
                assetListHeaderTable.setVisibility(View.GONE);
                assetListHeaderText.setVisibility(View.GONE);
            }
            final List<ParcelableActionItem> actionItemList = workOrder.getActionItemList();
            if (actionItemList != null && actionItemList.size() > 0) {
                actionItemHeaderTable.setVisibility(View.VISIBLE);
                actionItemHeaderText.setVisibility(View.VISIBLE);
                actionItemScan.setVisibility(View.VISIBLE);
                actionItemScan.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        scan(1958);
                    }
                });
                actionItemNavigation.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        // The flag is set before requesting the location, so it is already in
                        // place when the location result arrives.
                        inClosestActionItemNavigation = true;
                        getCurrentLocation();
                    }
                });
                String text = getResources().getString(R.string.action_items_text);
                actionItemHeaderText.setText(text);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Invoice-related action items are refreshed before the list view below is built
                // from actionItemList.
                updateInvoiceActionItemList();

                final OnClickListener actionItemClickListener = new OnClickListener() {
                    public void onClick(View v) {
                        // The hidden label holds the action item id, not a list position. It is
                        // parsed as a long, and unparsable text falls back to 0.
                        TextView actionItemIndex = (TextView) v.findViewById(R.id.action_item_index);
                        long index = 0;
                        if (actionItemIndex != null) {
                            String countStr = actionItemIndex.getText().toString();
                            index = StringUtil.getLongValue(countStr, 0);
                        }
                        List<ParcelableActionItem> actionItems = workOrder.getActionItemList();
                        for (ParcelableActionItem actionItem : actionItems) {
                            if (actionItem.getActionItemId() == index) {
                                currentActionItem = actionItem;
                                break;
                            }
                        }

                        if (currentActionItem != null) {
                            boolean justTestScenario = false;
                            String complateAllBeforeActionItemDesc = "";
                            int index1 = 1;
                            // Sequencing rule: every non-optional item with a lower order index
                            // must have left status 1 first. If several still block, the toast
                            // names the last one met in list order. An order index of 1 or less
                            // has nothing before it, so it is never blocked.
                            if (currentActionItem.isCompleteAllBeforeNextActionItemFlag()) {
                                index1 = currentActionItem.getOrderIndex();
                                if (index1 > 1)
                                    for (ParcelableActionItem action : actionItems) {
                                        if (action != currentActionItem) {
                                            if (action.getOrderIndex() < index1 && !action.isActionItemOptionalFlag()) {
                                                if (action.getActionItemStatusId() == 1) {
                                                    complateAllBeforeActionItemDesc = getResources().getString(R.string.complete_action_item) + " "
                                                            + action.getDesc();
                                                    justTestScenario = true;
                                                }
                                            }
                                        }
                                    }
                            } else if (currentActionItem.isCompletePreviousOneBeforeNextActionItemFlag()) {
                                index1 = currentActionItem.getOrderIndex();
                                if (index1 > 1)
                                    for (ParcelableActionItem action : actionItems) {
                                        if (action != currentActionItem) {
                                            if ((action.getOrderIndex() == index1 - 1) && !action.isActionItemOptionalFlag()) {
                                                // previous one
                                                if (action.getActionItemStatusId() == 1) {
                                                    complateAllBeforeActionItemDesc = getResources().getString(R.string.complete_action_item) + " "
                                                            + action.getDesc();
                                                    justTestScenario = true;
                                                }
                                            }
                                        }
                                    }
                            }
                            if (justTestScenario) {
                                Toast.makeText(WorkOrderActivity.this, complateAllBeforeActionItemDesc, Toast.LENGTH_LONG).show();
                            } else {
                                // Both branches end in the same launch path; only this first
                                // branch can go straight to a scan, for type 6. It is taken when
                                // the item may be launched repeatedly, or when it still has status
                                // 1 and no recorded results.
                                if (!(!currentActionItem.isLaunchMultipleTimesFlag()
                                        && (currentActionItem.getActionItemStatusId() != 1
                                                || (currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty())))) {
                                    // show confirm dialog or scan directly
                                    if (currentActionItem.getActionItemTypeId() == 6) {
                                        scan(1961);
                                    } else {
                                        if (currentActionItem.isNoDialogLaunch()) {
                                            executeActionItem(false, null);
                                        } else
                                            showDialog(1959);
                                    }

                                } else {
                                    if (currentActionItem.isNoDialogLaunch()) {
                                        executeActionItem(false, null);
                                    } else
                                        showDialog(1959);
                                }
                            }

                        }
                    }
                };
                int completeActionCount = 0;
                int actionItemCount = 0;
                for (ParcelableActionItem actionItem : actionItemList) {
                    // For client 9689, only items linked to installed products are counted, and
                    // delivery items are not attached. Every other client counts all items.
                    if (mApp.getClientId() == 9689L) {
                        if (actionItem.getLinkEntityTypeId() == EntityType.INSTALLED_PRODUCT.getId()) {
                            actionItemCount++;
                            if (actionItem.getActionItemStatusId() == 3)
                                completeActionCount++;
                        }
                    } else {
                        actionItemCount++;
                        if (actionItem.getActionItemStatusId() == 3)
                            completeActionCount++;
                        // Type 20 items with a positive entity id get the delivery item whose id
                        // matches attached. If several match, the last one wins. This runs before
                        // the list view is built, so the rows already carry it.
                        if (actionItem.getActionItemTypeId() == 20) {
                            if (actionItem.getEntityId() > 0) {
                                long delivertItemId = actionItem.getEntityId();
                                if (workOrder.getDeliveryItemList() != null)
                                    for (ParcelableDeliveryItem item : workOrder.getDeliveryItemList()) {
                                        if (item.getDeliveryItemId() == delivertItemId)
                                            actionItem.setDeliveryItem(item);
                                    }
                            }
                        }
                    }
                }
                if (actionItemList.size() > 0) {
                    // Status 3 items fill the first argument and the counted total fills the
                    // second. For example, 2 of 5 counted items at status 3 passes (2, 5).
                    String actionItemHeader = String.format(getResources().getString(R.string.action_item_count_header), completeActionCount, actionItemCount);
                    actionItemHeaderText.setText(actionItemHeader);
                }
                WorkOrderActionItemListViewUtil.createActionItemListView(actionItemList, actionItemListLayout, this, actionItemClickListener, workOrder);
            } else {
                actionItemHeaderTable.setVisibility(View.GONE);
                actionItemHeaderText.setVisibility(View.GONE);
                actionItemScan.setVisibility(View.GONE);
            }
            final List<ParcelableActivity> timeTrackingItemList = workOrder.getTimeTrackingItemList();
            // The old time tracking list is hidden whenever the new time tracking is enabled, even
            // if items exist.
            if (mApp.isUseNewTimeTracking() || timeTrackingItemList == null || timeTrackingItemList.size() <= 0) {
                timeTrackingItemHeaderTable.setVisibility(View.GONE);
                timeTrackingItemHeaderText.setVisibility(View.GONE);
            } else {
                timeTrackingItemHeaderTable.setVisibility(View.VISIBLE);
                timeTrackingItemHeaderText.setVisibility(View.VISIBLE);
                String text = getResources().getString(R.string.wo_time_tracking_header);
                timeTrackingItemHeaderText.setText(text);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                final OnClickListener timeTrackingItemClickListener = new OnClickListener() {
                    public void onClick(View v) {
                        // The hidden label holds the position in timeTrackingItemList. Unparsable
                        // text falls back to 0. A position past the end stops nothing.
                        TextView actionItemIndex = (TextView) v.findViewById(R.id.time_tracking_item_index);
                        int index = 0;
                        if (actionItemIndex != null) {
                            String countStr = actionItemIndex.getText().toString();
                            index = StringUtil.getIntValue(countStr, 0);
                        }
                        int i = 0;
                        for (ParcelableActivity activity : timeTrackingItemList) {
                            if (i == index) {
                                stopTimeTracking(activity);
                                break;
                            }
                            i++;
                        }

                    }
                };

                TimeTrackingItemListViewUtil.createTimeTrackingItemListView(timeTrackingItemList, timeTrackingItemListLayout, this,
                        timeTrackingItemClickListener);
            }
            if (workOrder.getStatusEventList() != null && workOrder.getStatusEventList().size() > 0) {
                statusEventTable.setVisibility(View.VISIBLE);
                // Cleared before the header and rows are added, so a repeated call does not
                // duplicate them.
                statusEventTable.removeAllViews();
                createHeaderTableRow(statusEventTable, getResources().getString(R.string.wo_view_statusEvents_header));
                for (ParcelableWorkOrderStatusEvent statusEvent : workOrder.getStatusEventList()) {
                    createStatusEventRow(statusEvent, statusEventTable);
                }
            } else {
                statusEventTable.setVisibility(View.GONE);
                statusEventTable.removeAllViews();
            }
            if (workOrder.getGenericEntityList() != null && workOrder.getGenericEntityList().size() > 0) {
                genericEntityTableLayout.setVisibility(View.VISIBLE);
                // Cleared for the same reason before the rows are re-created.
                genericEntityTableLayout.removeAllViews();
                Log.e("MobiDebug", "genericEntity size in work order" + workOrder.getGenericEntityList().size());
                for (ParcelableGenericEntity genericEntity : workOrder.getGenericEntityList()) {
                    createGenericEntityRow(genericEntity, genericEntityTableLayout);
                }
            } else {
                genericEntityTableLayout.setVisibility(View.GONE);
            }
            if (mApp.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_BILLING, workOrder.isServiceConnectionWorkOrder())) {
                if (workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0) {
                    woInvoiceRow.setVisibility(View.VISIBLE);
                    // A single invoice opens its own view. Two or more open the invoice list
                    // instead.
                    if (workOrder.getInvoiceList().size() == 1) {
                        final ParcelableInvoice invoice = workOrder.getInvoiceList().get(0);
                        // A null single entry leaves the row visible, but with no text or listener
                        // set here.
                        if (invoice != null) {
                            content1 = new SpannableString("" + invoice.getInvoiceId());
                            content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                            woInvoiceView.setText(content1);
                            woInvoiceView.setOnClickListener(new OnClickListener() {
                                public void onClick(View arg0) {
                                    Intent intent = new Intent(WorkOrderActivity.this, InvoiceViewActivity.class);
                                    if (workOrder != null)
                                        intent.putExtra("workOrder", workOrder);
                                    intent.putExtra("invoice", invoice);
                                    startActivityForResult(intent, 1315);
                                }
                            });
                        }
                    } else {
                        String invoices = "";
                        // Ids are joined with " , ". For example, invoices 101 and 102 give "101 ,
                        // 102". The text and listener are replaced on each pass, so the final pass
                        // leaves the full list and the list launcher.
                        for (ParcelableInvoice invoice : workOrder.getInvoiceList()) {
                            if (!invoices.isEmpty())
                                invoices = invoices + " , " + invoice.getInvoiceId();
                            else
                                invoices = invoices + invoice.getInvoiceId();

                            content1 = new SpannableString(invoices);
                            content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                            woInvoiceView.setText(content1);
                            woInvoiceView.setOnClickListener(new OnClickListener() {
                                public void onClick(View arg0) {
                                    Intent intent = new Intent(WorkOrderActivity.this, InvoiceListActivity.class);
                                    if (workOrder != null)
                                        intent.putExtra("workOrder", workOrder);
                                    startActivityForResult(intent, 1315);
                                }
                            });
                        }

                    }
                } else {
                    woInvoiceRow.setVisibility(View.GONE);
                }
            } else {
                woInvoiceRow.setVisibility(View.GONE);
            }
            // The row needs both a positive project id and permission to view projects.
            if (workOrder.getProjectId() > 0 && mApp.hasAccessTo(ActionTypeBO.VIEW_PROJECT, workOrder.isServiceConnectionWorkOrder())) {
                projectRow.setVisibility(View.VISIBLE);
                if (workOrder.getProjectId() > 0) {
                    if (project_x != null && !project_x.isEmpty())
                        projectLabelView.setText(project_x);

                    content1 = new SpannableString("" + workOrder.getProjectName());
                    content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                    projectView.setText(content1);
                    projectView.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            Intent intent = new Intent(WorkOrderActivity.this, ProjectViewActivity.class);
                            // Only the name and id are passed. A new project object is built
                            // rather than the work order's own.
                            ParcelableProject projectTemp = new ParcelableProject();
                            projectTemp.setName(workOrder.getProjectName());
                            projectTemp.setProjectId(workOrder.getProjectId());
                            intent.putExtra("project", projectTemp);
                            startActivityForResult(intent, 1315);
                        }
                    });
                }
            } else {
                projectRow.setVisibility(View.GONE);
            }

            final StringBuilder strBuilder = new StringBuilder();

            if (workOrder.getNoteList() != null && workOrder.getNoteList().size() > 0) {
                // Contractors see every note flagged as visible to contractors, joined by
                // newlines. The table is shown only if at least one such note exists.
                if (mApp.isContractor()) {

                    for (ParcelableNote note : workOrder.getNoteList()) {
                        if (note.isVisibleByContractor()) {
                            if (strBuilder.toString().length() > 0) {
                                strBuilder.append("\n");
                            }
                            strBuilder.append(note.getNote());
                        }
                    }
                    if (strBuilder.toString().length() > 0) {
                        woNotesTable.setVisibility(View.VISIBLE);
                    }

                } else {
                    woNotesTable.setVisibility(View.VISIBLE);
                    int size = workOrder.getNoteList().size() - 1;
                    if (size >= 0) {
                        if (strBuilder.toString().length() > 0) {
                            strBuilder.append("\n");
                        }
                        strBuilder.append(workOrder.getNoteList().get(size).getNote());
                    }
                }
            } else {
                woNotesTable.setVisibility(View.GONE);
            }

            String notes = String.valueOf(strBuilder);
            // Text containing something tag-like, such as "<b>", is passed through Html.fromHtml
            // and shown as plain text without the markup.
            if (notes.matches(".*\\<[^>]+>.*")) {
                Spanned span = Html.fromHtml(String.valueOf(strBuilder));
                notes = span.toString();
            }
            woNotes.setText(notes);

            woServiceTypeView.setText(workOrder.getWorkOrderServiceTypeListString());
            if (workOrder.getAddress() != null) {
                woLocationView.setText(workOrder.getAddress().getAddress());
                // With a POI present, the POI row shows the pickup side, so this row is retitled
                // as the delivery location.
                if (workOrder.getPoiLocation() != null)
                    woLocationTitle.setText(getResources().getString(R.string.wo_delivery_location));
                content1 = new SpannableString(workOrder.getAddress().getAddress());
                content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                woLocationView.setText(content1);
                woLocationView.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        showDirections(workOrder.getAddress(), null);
                    }
                });
            }

            createActionMenu();
            // The scan starts only after the action menu is built, so the screen is complete when
            // the scanner returns.
            if (newDelete)
                scan(1957);

        } else
            showError();
    }

}
