/*
 * Shows one work order that is open for bidding and lets the user place, accept or reject a bid,
 * or ask a question about it. createUI reads the work order from the intent extras and draws it
 * through updateFields with an empty result, which also asks the server for a fresh copy; it also
 * requests the default forms. Every server reply comes back through BaseAsyncTask into
 * updateFields(BaseQueryResultsDTO), which dispatches on the query type. The workOrder and
 * workOrderForms fields are the shared state: each work order reply replaces workOrder, rebuilds
 * the views, action menu and footer buttons, and redraws the default forms. Bid actions change the
 * work order's available-work-order object in place and send it back through
 * changeWorkOrderBidStatus.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAvailableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.List;

public class AvailableWorkOrderActivity extends FormViewBaseActivity {

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog; any other id is handed to the
     * superclass there.
     */
    private static final int BID_DIALOG_ID = 1956;
    private static final int ASK_QUESTION_DIALOG_ID = 1957;

    private TableLayout tableLayout = null;

    /**
     * Null until it arrives in the intent extras or in a server reply; the click listeners read
     * this field at click time, so they always act on the most recent copy.
     */
    protected ParcelableWorkOrder workOrder = null;
    private ParcelableCustomer customer;

    private TextView woTitleView;
    private TextView woStatusView;
    private TextView woCustomerView;
    private TextView woCustomerNameView;
    private TextView woServiceTypeView;
    private TextView woLocationView;
    private TextView woPoiLocationView;
    private TextView woPoiCategoryName;
    private TextView woCustomerPrice;
    private TextView woContractorBid;
    private TableRow woPoiRow;

    /**
     * Sends QUERY_GET_AVAILABLE_WORK_ORDER for the given id; the reply reaches
     * updateFields(BaseQueryResultsDTO), whose first branch replaces workOrder and redraws the
     * screen. The sync flag is not read here.
     */
    protected void getAvailableWorkOrder (long workOrderId, boolean sync) {

        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_AVAILABLE_WORK_ORDER);
        requestDTO.addAttribute("workOrderId", workOrderId);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.execute(requestDTO);
    }

    @Override
    public void createUI () {

        // The layout must be set before updateFields runs, because updateFields looks its views up
        // by id.
        layoutId = R.layout.available_wo_view;
        setContentView(layoutId);

        Bundle b = this.getIntent().getExtras();
        // Label and value column shares read by the inherited form drawing; together they add up
        // to 1.
        formFieldLabelWidth = 0.6f;
        formFieldValueWidth = 0.4f;

        if (b != null && b.containsKey("workOrder")) {
            workOrder = (ParcelableWorkOrder) b.getParcelable("workOrder");
        }

        // QUERY_NONE matches neither of the first two branches of updateFields, so it takes the
        // last one: with a work order from the extras, the screen is drawn at once and a fresh
        // copy is requested. Without one, nothing is drawn.
        BaseQueryResultsDTO baseQueryRiD = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
        updateFields(baseQueryRiD);

        if (workOrder != null) {
            // Passes true, which getWorkOrderForms sends as getFromCache; the form list reply
            // arrives later in updateFields.
            getWorkOrderForms(true);

            // Set after updateFields, so it overrides the customer entity label that
            // updateFields() stores in title.
            title = getResources().getString(R.string.work_order_title) + " " + workOrder.getDisplayNumber();
        }

        useNaturalOrientation = true;
    }

    @Override
    public void updateFields (BaseQueryResultsDTO queryResultsDTO) {

        // Both a full fetch and a bid status change reply with the whole updated work order as an
        // ObjectQueryResultsDTO, so one branch handles both.
        if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_AVAILABLE_WORK_ORDER || queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_WORK_ORDER_CHANGE_BID_STATUS) {

            if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {

                this.queryResult = queryResultsDTO;
                ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) queryResultsDTO;
                if (objectQueryResultsDTO != null && objectQueryResultsDTO.getObj() != null) {

                    // The server copy replaces the local one, including any bid status a listener
                    // changed locally before sending.
                    this.workOrder = (ParcelableWorkOrder) objectQueryResultsDTO.getObj();
                    updateFields();
                    title = getResources().getString(R.string.work_order_title) + " " + workOrder.getDisplayNumber();
                    updateTitle(title);

                    // Redraws the default forms from the new work order's filled forms and the
                    // form list already held in workOrderForms.
                    updateDefaultForms();
                }

            }
            else {
                showToast(0, getResources().getString(R.string.get_workorder_failed));
            }

        }
        else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS || queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS) {
            Log.e("MobiDebug", "GET_WORKORDER_FORMS");

            if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {

                ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) queryResultsDTO;
                List<ParcelableMobiForm> aImapform = null;
                // The cast assumes the reply list is an ArrayList of ParcelableMobiForm.
                aImapform = (ArrayList<ParcelableMobiForm>) listQueryResultsDTO.getList();
                if (aImapform != null) {
                    // Forms without the default flag are dropped here, so workOrderForms holds
                    // only default forms.
                    workOrderForms = new ArrayList<ParcelableMobiForm>();
                    for (ParcelableMobiForm obj : aImapform) {
                        if (obj.isDefaultFlag()) {
                            workOrderForms.add(obj);
                        }
                    }
                    Log.e("MobiDebug","update Custom fields in availableWorkOrder");
                    // If the work order reply has not arrived yet, this draws from whatever
                    // workOrder currently holds.
                    updateDefaultForms();
                }
            }
            else {
                showToast(0, getResources().getString(R.string.get_workorder_forms_failed));
            }
        }
        else if (workOrder != null) {
            getAvailableWorkOrder(workOrder.getWorkOrderId(), true);
            updateFields();

            if (workOrderForms != null) {
                updateDefaultForms();
            }
        }
    }

    /**
     * Looks up every view again on each call and fills it from workOrder. Views whose source value
     * is missing or zero keep the text they already had. Ends by rebuilding the action menu, or
     * shows an error when there is no work order.
     */
    public void updateFields() {

        MobiWorkAndroidApplication android = (MobiWorkAndroidApplication) getApplication();

        woTitleView = (TextView) findViewById(R.id.wo_view_title);
        woStatusView = (TextView) findViewById(R.id.wo_view_status);
        woCustomerNameView = (TextView) findViewById(R.id.wo_view_customer_title);
        woCustomerView = (TextView) findViewById(R.id.wo_view_customer);
        woLocationView = (TextView) findViewById(R.id.wo_view_location);
        woServiceTypeView = (TextView) findViewById(R.id.wo_view_service_type);
        woCustomerPrice = (TextView) findViewById(R.id.customer_price);
        woContractorBid = (TextView) findViewById(R.id.contractor_bid);

        woPoiRow = (TableRow) findViewById(R.id.wo_poi_row);
        woPoiCategoryName = (TextView) findViewById(R.id.wo_poi_category_name);
        woPoiLocationView = (TextView) findViewById(R.id.wo_poi_location_view);

        // A non-empty customer entity label replaces the layout's default caption; title is set to
        // it too, but createUI and the reply branch set title to the work order title afterwards.
        String entityName = android.getEntitySingular(MobiWorkEntityType.CUSTOMER.getId());
        if (entityName != null && entityName.length() > 0) {
            woCustomerNameView.setText(entityName);
            title = entityName;
        }

        if (workOrder != null) {

            addBackButtonHandler();
            Intent intent = new Intent(this, WorkOrderEditActivity.class);
            intent.putExtra("workOrder", workOrder);

            woTitleView.setText(workOrder.getTitle());

            // The bid status text is shown only when the work order carries bid data.
            if (workOrder.getAvailableWorkOrder() != null) {
                woStatusView.setText(workOrder.getWorkOrderBidStatusText(this));
            }

            StringBuilder customerNames = new StringBuilder();
            ParcelableContact c = null;
            List<ParcelableContact> contactList = null;
            // The loop leaves c at the last contact in the list, and only that contact's first
            // name is shown. For contacts [A, B], B's first name appears. An empty or null list
            // falls back to the customer's own contact.
            if (workOrder.getCustomer() != null) {

                if (workOrder.getContactList() != null) {
                    contactList = workOrder.getContactList();
                    for (ParcelableContact contact : contactList) {
                        c = contact;
                    }
                }

                if (c == null && workOrder.getCustomer() != null) {
                    c = workOrder.getCustomer().getContact();
                }

                if (workOrder.getCustomer() != null) {
                    if (c != null) {
                        customerNames.append(c.getFirstName());
                    }
                }

                woCustomerView.setText(customerNames.toString());
                // The customer view is then passed to linkifyPhone.
                linkifyPhone(woCustomerView);
            }

            woServiceTypeView.setText(workOrder.getWorkOrderServiceTypeListString());

            if (workOrder.getAddress() != null) {
                woLocationView.setText(workOrder.getBidWorkOrderLocation(this));
            }

            // A bid or offer of 0 or less leaves the price views unchanged, so a value drawn from
            // an earlier reply stays visible.
            if (workOrder.getAvailableWorkOrder() != null) {
                if (workOrder.getAvailableWorkOrder().getContractorBid() > 0) {
                    woContractorBid.setText("" + android.getFormattedCurrencyString(workOrder.getAvailableWorkOrder().getContractorBid()));
                }
                if (workOrder.getAvailableWorkOrder().getCustomerOfferPrice() > 0) {
                    woCustomerPrice.setText("" + android.getFormattedCurrencyString(workOrder.getAvailableWorkOrder().getCustomerOfferPrice()));
                }
            }

            // The POI row is shown only when the work order has a POI location, and is hidden
            // otherwise.
            if (workOrder.getPoiLocation() != null) {
                woPoiRow.setVisibility(View.VISIBLE);

                // A null or blank category name falls back to the generic POI title string.
                if (workOrder.getPoiLocation().getCategoryName() != null && workOrder.getPoiLocation().getCategoryName().trim().length() > 0) {
                    woPoiCategoryName.setText(workOrder.getPoiLocation().getCategoryName());
                } else {
                    woPoiCategoryName.setText(getResources().getString(R.string.wo_poi_title));
                }

                // Name, then a newline and the address line. When the name is null the text starts
                // with the newline.
                StringBuilder poiLocation = new StringBuilder();
                if (workOrder.getPoiLocation().getName() != null) {
                    poiLocation.append(workOrder.getPoiLocation().getName());
                }
                if (workOrder.getPoiLocation().getAddress() != null) {
                    poiLocation.append("\n");
                    poiLocation.append(workOrder.getPoiLocation().getAddress().getAddress());
                }
                SpannableString hyperlinkableAddressVC = new SpannableString(poiLocation);
                UnderlineSpan us = new UnderlineSpan();
                // Flag 0 is passed; the span covers the whole text so the location looks like a
                // link. No click handler is attached here.
                hyperlinkableAddressVC.setSpan(us, 0, hyperlinkableAddressVC.length(), 0);
                woPoiLocationView.setText(hyperlinkableAddressVC);
            }
            else {
                woPoiRow.setVisibility(View.GONE);
            }

            // Rebuilt on every redraw, because the offered bid actions depend on the bid status in
            // this copy.
            createActionMenu();

        }
        else {

            showError();
        }
    }

    /**
     * Sends the given bid object with the current work order id. The reply,
     * QUERY_WORK_ORDER_CHANGE_BID_STATUS, is handled by the first branch of updateFields, which
     * replaces workOrder and redraws. On failure a toast is shown, and the locally changed status
     * stays in workOrder.
     */
    public void changeWorkOrderBidStatus (ParcelableAvailableWorkOrder parcelableAvailableWorkOrder) {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_WORK_ORDER_CHANGE_BID_STATUS);
        requestDTO.addAttribute("availableWorkOrder", parcelableAvailableWorkOrder);
        requestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.execute(requestDTO);
    }

    /**
     * Sends the note with no check for empty text. The reply falls to the last branch of
     * updateFields, which requests a fresh work order.
     */
    public void askBidQuestion (String note) {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ASK_BID_QUESTION);
        requestDTO.addAttribute("note", note);
        requestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.execute(requestDTO);
    }

    @Override
    public void createActionMenu () {

        // Slots 0 and 1 always hold refresh and ask; bid, accept and reject fill the following
        // slots in that order with no gaps. The footer holds at most those three bid actions.
        actionMenuItems = new ActionMenuItem[6];
        footerItems = new FooterItem[3];

        actionMenuItems[0] =
            new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {

                @Override
                public void onClick (View v) {
                    getAvailableWorkOrder(workOrder.getWorkOrderId(), true);
                }
            });

        actionMenuItems[1] =
            new ActionMenuItem(getDrawableId("notes", R.drawable.notes), PrivateLabelConstantsBO.NOTES.getName(), R.string.icon_text_ask, new View.OnClickListener() {

                @Override
                public void onClick (View v) {
                    showDialog(ASK_QUESTION_DIALOG_ID);
                }
            });

        // Next free menu slot, assuming the bid item takes slot 2. When no bid item is offered it
        // is lowered to 2, so accept and reject move up. Example: status 5 gives accept in slot 2
        // and reject in slot 3; status 1 with a customer offer gives bid 2, accept 3, reject 4.
        int a = 3;
        int f = 0; // placement of footer

        ParcelableAvailableWorkOrder p;
        // p is assigned inside the condition. Without bid data, only refresh and ask are offered.
        if (workOrder != null && (p = workOrder.getAvailableWorkOrder()) != null) {
            // Accept is offered in several states only when the customer has named a price above
            // 0.
            boolean has_customer_bid = p.getCustomerOfferPrice() > 0;

            boolean showBid = false;
            boolean showAcceptBid = false;
            boolean showRejectBid = false;

            int currentBidStatus = p.getBidStatusTypeId();

            // decide which bid actions are offered for the current bid status
            if (currentBidStatus == 1) {
                showBid = true;
                if (has_customer_bid) showAcceptBid = true;
                showRejectBid = true;
            }
            else if (currentBidStatus == 11
                || currentBidStatus == 3) {
                if (has_customer_bid) showAcceptBid = true;
                showRejectBid = true;
            }
            else if (currentBidStatus == 4) {
                showBid = true;
                showAcceptBid = true;
                showRejectBid = true;
            }
            else if (currentBidStatus == 5) {
                showAcceptBid = true;
                showRejectBid = true;
            }
            else if (currentBidStatus == 6) {
                showBid = true;
                if (has_customer_bid) showAcceptBid = true;
                showRejectBid = true;
            }
            else if (currentBidStatus == 8) {
                showAcceptBid = false;
                showRejectBid = true;
            }
            else if (currentBidStatus == 9) {
                showBid = true;
                if (has_customer_bid) {
                    showAcceptBid = true;
                }
            }

            // The place-bid menu item and footer button both open the bid dialog; when they are
            // not offered, the else branch moves the next menu slot back to 2.
            if (showBid) {
                actionMenuItems[2] =
                    new ActionMenuItem(getDrawableId("nav_bids", R.drawable.nav_bids), PrivateLabelConstantsBO.NAV_BIDS.getName(), R.string.icon_text_place_bid,
                        new View.OnClickListener() {

                            @Override
                            public void onClick (View v) {
                                showDialog(BID_DIALOG_ID);
                            }
                        });
                footerItems[f++] =
                    new FooterItem(getDrawableId("nav_bids", R.drawable.nav_bids), R.string.icon_text_place_bid, new View.OnClickListener() {

                        @Override
                        public void onClick (View v) {
                            showDialog(BID_DIALOG_ID);
                        }
                    });
            }
            else a--;

            if (showAcceptBid) {
                actionMenuItems[a] =
                    new ActionMenuItem(getDrawableId("ok", R.drawable.ok), PrivateLabelConstantsBO.OK.getName(), R.string.icon_text_accept_bid, new View.OnClickListener() {

                        @Override
                        public void onClick (View v) {
                            // change bid status to accept and request update
                            ParcelableAvailableWorkOrder parcelableAvailableWorkOrderDTO = workOrder.getAvailableWorkOrder();
                            // Accepting sets status 8 and clears the contractor bid on the shared
                            // object, then sends it. After the reply, status 8 offers only reject.
                            parcelableAvailableWorkOrderDTO.setBidStatusTypeId(8);
                            parcelableAvailableWorkOrderDTO.setContractorBid(0);
                            changeWorkOrderBidStatus(parcelableAvailableWorkOrderDTO);
                        }
                    });

                footerItems[f++] =
                    new FooterItem(getDrawableId("ok", R.drawable.ok), R.string.icon_text_accept_bid, new View.OnClickListener() {

                        @Override
                        public void onClick (View v) {
                            ParcelableAvailableWorkOrder parcelableAvailableWorkOrderDTO = workOrder.getAvailableWorkOrder();
                            parcelableAvailableWorkOrderDTO.setBidStatusTypeId(8);
                            parcelableAvailableWorkOrderDTO.setContractorBid(0);
                            changeWorkOrderBidStatus(parcelableAvailableWorkOrderDTO);
                        }
                    });

                // Moves the slot on, so reject goes right after accept.
                a++;
            }

            if (showRejectBid) {
                actionMenuItems[a] =
                    new ActionMenuItem(getDrawableId("cancel", R.drawable.cancel), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_reject_bid,
                        new View.OnClickListener() {

                            @Override
                            public void onClick (View v) {
                                // change bid status to reject and request update
                                ParcelableAvailableWorkOrder parcelableAvailableWorkOrderDTO = workOrder.getAvailableWorkOrder();
                                // Rejecting sets status 9 and clears the contractor bid. After the
                                // reply, status 9 offers bid, and accept when there is an offer.
                                parcelableAvailableWorkOrderDTO.setBidStatusTypeId(9);
                                parcelableAvailableWorkOrderDTO.setContractorBid(0);
                                changeWorkOrderBidStatus(parcelableAvailableWorkOrderDTO);
                            }
                        });

                // f is not advanced, since reject is always the last footer item.
                footerItems[f] =
                    new FooterItem(getDrawableId("cancel", R.drawable.cancel), R.string.icon_text_reject_bid, new View.OnClickListener() {

                        @Override
                        public void onClick (View v) {
                            ParcelableAvailableWorkOrder parcelableAvailableWorkOrderDTO = workOrder.getAvailableWorkOrder();
                            parcelableAvailableWorkOrderDTO.setBidStatusTypeId(9);
                            parcelableAvailableWorkOrderDTO.setContractorBid(0);
                            changeWorkOrderBidStatus(parcelableAvailableWorkOrderDTO);
                        }
                    });

            }
        }

        // The inherited menu code and addButtons read the arrays filled above, so they must run
        // after them.
        super.createActionMenu();
        addButtons();
    }

    /**
     * Linked-account connections use their own query type; both requests carry the same
     * attributes, and both replies are handled by the same branch of updateFields.
     */
    public void getWorkOrderForms (boolean isSync) {
        if (((MobiWorkAndroidApplication) getApplication()).isServiceConnectionLinkedAccount()) {
            getLinkedAccountWorkOrderForms(isSync);
        }
        else {
            BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
            queryRequestDTO.addAttribute("formHolderType", 3);
            queryRequestDTO.addAttribute("getFromCache", isSync);
            BaseAsyncTask asyncTask = new BaseAsyncTask(this);
            asyncTask.setProcessError(false);
            asyncTask.execute(queryRequestDTO);
        }
    }

    public void getLinkedAccountWorkOrderForms (boolean isSync) {

        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS);
        queryRequestDTO.addAttribute("formHolderType", 3);
        queryRequestDTO.addAttribute("getFromCache", isSync);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.setProcessError(false);
        asyncTask.execute(queryRequestDTO);
    }

    /**
     * Clears the custom properties table and redraws it. For each default form in workOrderForms,
     * it draws the first filled form in the work order whose form id matches. A form with no match
     * draws nothing. Does nothing if the layout has no such table.
     */
    public void updateDefaultForms () {
        Log.e("Bid", "in updateDefaultForms() ");
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);

        if (customPropertiesTableLayout != null) {

            customPropertiesTableLayout.removeAllViews();
            // The form and field maps are regenerated before the forms are drawn.
            generateFormAndFieldMaps();

            if (workOrderForms != null) {
                for (final ParcelableMobiForm iMapform : workOrderForms) {

                    if (iMapform.isDefaultFlag()) {

                        for (final ParcelableFilledForm f : workOrder.getDefaultFilledFormList()) {

                            // Logs on each pass of the inner loop, not once per form.
                            Log.e("Bid", "filledForms for default " + workOrder.getDefaultFilledFormList().size());

                            if (f.getFormId() == iMapform.getId()) {
                                createDefaultForm(f, customPropertiesTableLayout);
                                break;
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * Copies non-null footer items, in order, onto the three fixed buttons and hides the buttons
     * left over. Example: with bid and reject offered, buttons one and two show them and button
     * three is gone. When every item is null, the bar is still made visible but all three buttons
     * are hidden.
     */
    @Override
    protected void addButtons () {

        if (footerItems != null) {

            Button[] buttons = new Button[3];
            LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.buttons);

            Button buttonOne = (Button) findViewById(R.id.buttonOne);
            Button buttonTwo = (Button) findViewById(R.id.buttonTwo);
            Button buttonThree = (Button) findViewById(R.id.buttonThree);

            int ndx = 0;

            buttons[0] = buttonOne;
            buttons[1] = buttonTwo;
            buttons[2] = buttonThree;

            if (footerItems.length > 0) {
                buttonLayout.setVisibility(LinearLayout.VISIBLE);

                for (FooterItem i : footerItems) {
                    if (i != null) {
                        // Items built from a string resource carry no text, so the resource id is
                        // resolved here.
                        String txt = i.getIconText();
                        if (txt == null) {
                            txt = getResources().getString(i.getIconTextId());
                        }
                        buttons[ndx].setText(txt);
                        buttons[ndx].setOnClickListener(i.getOnClickListener());
                        buttons[ndx].setVisibility(Button.VISIBLE);
                        ndx++;
                    }
                }
                if (ndx < 3) {
                    for (int x = ndx; x < 3; x++) {
                        buttons[x].setVisibility(Button.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {

        // Request 1314 refreshes only on RESULT_OK; 1315 refreshes for any result code.
        if (requestCode == 1314) {

            if (resultCode == Activity.RESULT_OK) {

                if (workOrder != null) {
                    getAvailableWorkOrder(workOrder.getWorkOrderId(), true);
                }
            }
        }
        else if (requestCode == 1315) {

            if (workOrder != null) {
                getAvailableWorkOrder(workOrder.getWorkOrderId(), true);
            }
        }
    }

    /**
     * Back first closes an open slide menu and only finishes the activity when none is shown.
     * Returning true marks every key release as handled, including those passed to the superclass.
     */
    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidemenu != null && slidemenu.isMenuIsShown()) {
                slidemenu.hide();
            }
            else {
                finish();
            }
        }
        else {
            super.onKeyUp(keyCode, event);
        }
        return true;
    }

    /**
     * Dropping the cached dialog makes the next showDialog call onCreateDialog again. The bid
     * dialog's status and price are filled only there, so this is how they get refreshed.
     */
    public void removeBidDialog () {
        removeDialog(BID_DIALOG_ID);
    }

    /**
     * Fills the bid dialog from the current work order and wires its buttons. It is called only
     * when the dialog is created, not each time it is shown.
     */
    public void prepareBidDialog (final Dialog dialog) {

        final TextView bidStatusView = (TextView) dialog.findViewById(R.id.bid_status_view);
        final TextView customerPriceView = (TextView) dialog.findViewById(R.id.customer_price_view);
        final EditText bidPriceView = (EditText) dialog.findViewById(R.id.bid_price);
        Button btnCancelBid = (Button) dialog.findViewById(R.id.bid_cancel);
        Button btnSendBid = (Button) dialog.findViewById(R.id.send_bid);

        MobiWorkAndroidApplication android = (MobiWorkAndroidApplication) getApplication();

        ParcelableAvailableWorkOrder availableWorkOrder;
        // Without bid data the status and price views keep their layout text, but the send button
        // still reads workOrder when clicked.
        if ((availableWorkOrder = workOrder.getAvailableWorkOrder()) != null) {

            bidStatusView.setText(workOrder.getWorkOrderBidStatusText(this));
            if (availableWorkOrder.getCustomerOfferPrice() > 0) {
                customerPriceView.setText("" + android.getFormattedCurrencyString(availableWorkOrder.getCustomerOfferPrice()));
            }
        }

        btnSendBid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                ParcelableAvailableWorkOrder parcelableAvailableWorkOrderDTO = workOrder.getAvailableWorkOrder();
                // The status is set to 11 on the shared object before the price is checked, so it
                // is set even when the price is rejected below.
                parcelableAvailableWorkOrderDTO.setBidStatusTypeId(11);

                String priceAsString = bidPriceView.getText().toString();
                // Text that cannot be parsed counts as 0. "abc" or "0" shows the error and keeps
                // the dialog open; "12.5" is stored and sent.
                double price = StringUtil.getDoubleValue(priceAsString, 0);
                if (price <= 0) {
                    bidPriceView.setError(getResources().getString(R.string.bid_price_cannot_be_zero));
                }
                else {
                    parcelableAvailableWorkOrderDTO.setContractorBid(price);
                    // The dialog closes before the request is sent; the reply redraws the screen
                    // through updateFields.
                    dialog.dismiss();
                    changeWorkOrderBidStatus(parcelableAvailableWorkOrderDTO);
                }
            }
        });

        btnCancelBid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Wires the ask-question dialog: send passes the note text, possibly empty, to askBidQuestion
     * and closes the dialog; cancel only closes it.
     */
    public void prepareAskQuestionDialog (final Dialog dialog) {

        final EditText noteDescView = (EditText) dialog.findViewById(R.id.note_desc);
        Button btnCancelBid = (Button) dialog.findViewById(R.id.ask_cancel);
        Button btnSendBid = (Button) dialog.findViewById(R.id.ask_question);

        btnSendBid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {

                String note = noteDescView.getText().toString();

                askBidQuestion(note);
                dialog.dismiss();
            }

        });

        btnCancelBid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the bid and ask dialogs at a fixed share of the screen. Integer division truncates: a
     * 1080 by 1920 display gives 6480 / 7 = 925 wide and 5760 / 5 = 1152 high.
     */
    @Override
    protected Dialog onCreateDialog (int id) {
        Dialog dialog = null;
        switch (id) {
            case BID_DIALOG_ID: {
                dialog = new Dialog(this, R.style.searchDlgTheme);
                dialog.setContentView(R.layout.bid_dialog);

                // getDefaultDisplay, getWidth and getHeight give the full display size in pixels,
                // which sets the dialog size.
                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int screenWidth = display.getWidth();
                int screenHeight = display.getHeight();
                dialog.getWindow().setLayout(screenWidth * 6 / 7, screenHeight * 3 / 5);

                prepareBidDialog(dialog);

                break;
            }
            case ASK_QUESTION_DIALOG_ID: {
                dialog = new Dialog(this, R.style.searchDlgTheme);
                dialog.setContentView(R.layout.ask_bid_dialog);

                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int screenWidth = display.getWidth();
                int screenHeight = display.getHeight();
                dialog.getWindow().setLayout(screenWidth * 6 / 7, screenHeight * 3 / 5);

                prepareAskQuestionDialog(dialog);

                break;
            }
            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;

    }

    /**
     * Click handler for a list dialog of custom statuses. A selected row's id and name are written
     * into workOrder, which is sent as QUERY_UPDATE_WORK_ORDER_STATUS. The reply falls to the last
     * branch of updateFields, which requests a fresh copy.
     */
    private class DialogButtonClickHandler implements DialogInterface.OnClickListener {

        private final List<ParcelableIdName> customStatusList;

        public DialogButtonClickHandler (List<ParcelableIdName> customStatusList) {
            this.customStatusList = customStatusList;
        }

        @Override
        public void onClick (DialogInterface dialog, int which) {

            // Dialog buttons report negative values for which, so only list rows, at index 0 or
            // above, pass.
            if (which >= 0) {

                if (customStatusList != null) {
                    if (customStatusList.size() > 0) {

                        // which is used directly as an index and must be below the list size.
                        ParcelableIdName idName = customStatusList.get(which);
                        if (idName != null) {

                            long statusId = idName.getId();
                            String statusName = idName.getName();

                            workOrder.setCustomStatusTypeId(statusId);
                            workOrder.setCustomStatusName(statusName);

                            BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORK_ORDER_STATUS);
                            requestDTO.addAttribute("workOrder", workOrder);

                            BaseAsyncTask asyncTask = new BaseAsyncTask(AvailableWorkOrderActivity.this);
                            asyncTask.execute(requestDTO);

                            dialog.dismiss();
                        }
                    }
                }
            }
        }
    }
}
