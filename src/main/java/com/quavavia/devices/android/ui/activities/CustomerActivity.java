/*
 * Shows one customer that arrives in the launching intent. createUI takes that parcel, draws it at
 * once with updateFields(), and asks BaseAsyncTask for a fresh copy; the answer comes back through
 * updateFields(BaseQueryResultsDTO). That callback routes each result by query type: it can
 * replace the customer, load the list of forms for the customer form holder, or simply redraw.
 * Every redraw looks up the views again, rebuilds the entity-action rows and rebuilds the footer
 * action menu from the application's permissions. Non-default forms become rows that open the form
 * editor, while default forms are drawn from the customer's matching filled forms. Screens started
 * for a result (form edit, credit edit, asset delivery or pickup) report back through
 * onActivityResult, which may replace the customer or send an asset entity-action update.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.EntityActionTypeBO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterUtil;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CustomerActivity extends FormViewBaseActivity {

    /**
     * Every click listener below reads this field when it is tapped, not when it was built, so a
     * customer replaced by a refresh or a credit edit is the one passed to the next screen.
     */
    private ParcelableCustomer customer;
    private LinearLayout actionListLayout;
    private TextView actionListHeader;
    private ParcelableWorkOrder workOrder;
    private TextView customerNameView;
    private TableLayout formsHeaderLayout;

    private ParcelableClientSettings clientSettings;

    /**
     * Indexed directly by the customer business type id: 0 gives the unknown string, 1 residential
     * and 2 business.
     */
    private Integer[] statusStrings = {
            R.string.customer_type_unknown,
            R.string.customer_type_residential,
            R.string.customer_type_business,
    };

    private String[] countryList;

    /**
     * Left false, so customer and contact names are asked for in their normal order here; the
     * asset action below asks for the last-first form by passing true.
     */
    private boolean lastFirst = false;
    private LinearLayout formsLayout = null;

    private TextView customerTypeView;
    private TextView customerStatusTypeView;
    private String[] customerStatusTypeList;
    private TextView customerContactView;
    private TextView customerAddressView;
    private TextView customerAssignedTo;
    private TextView customerActivityView;
    private TextView customerPreviousActivityView;
    private String customerNameSingular;
    /**
     * Request code for the credit edit screen; onActivityResult matches it to take back the edited
     * customer.
     */
    private static final int EDIT_CUSTOMER_CREDIT_CODE = 1234;

    /**
     * Request code shared by the pickup and delivery screens, both of which are expected to return
     * an "entityActionUpdate" extra.
     */
    private static final int CUSTOMER_ASSET_CHECKOUT_ENTITY_ACTION = 1235;

    @Override
    public void createUI() {
        layoutId = R.layout.customer_view;
        setContentView(layoutId);
        Bundle extras = this.getIntent().getExtras();
        // lets see if a customer was passed in
        if (extras.containsKey("customer")) {
            customer = (ParcelableCustomer) extras.getParcelable("customer");
        }

        if (customer != null) {
            // The customer's name, shortened through StringUtil.shortenString to a length of 15,
            // becomes the screen title.
            title = StringUtil.shortenString(customer.getCustomerName(), 15);
        } else {
            // fall back to the default title, or the configured customer entity name
            title = this.getResources().getString(R.string.customer_short_title);
            // A configured singular name for the customer entity replaces the resource title, but
            // only when it is non-null and non-empty.
            String customerNameSingularTemp = ((MobiWorkAndroidApplication) this.getApplication()).getEntitySingular(MobiWorkEntityType.CUSTOMER.getId());
            if (customerNameSingularTemp != null) {
                if (customerNameSingularTemp.length() > 0) {
                    title = customerNameSingularTemp;
                }
            }
        }
        // Load customer completely
        if (customer != null) {
            // now lets go get the customer
            getCustomer(customer.getCustomerId());

            /**
             * Lets update our form with what we currently know
             */
            updateFields();
        }

    }

    public void getCustomer(long customerId) {

        // Builds a QUERY_GET_CUSTOMER request keyed by "customerId"; its answer is handled in the
        // first branch of updateFields(BaseQueryResultsDTO).
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);
        queryRequest.addAttribute("customerId", customerId);
        BaseAsyncTask getCustomerTask = new BaseAsyncTask(this);
        // Error processing on the task is turned off; the non-success branches of
        // updateFields(BaseQueryResultsDTO) report the failure with toasts instead.
        getCustomerTask.setProcessError(false);
        getCustomerTask.execute(queryRequest);
    }

    public void getCachedCustomer(long customerId) {

        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);
        queryRequest.addAttribute("customerId", customerId);

        // Same request as getCustomer with an added "cache" attribute set to true; the result
        // still returns as QUERY_GET_CUSTOMER and takes the same path.
        queryRequest.addAttribute("cache", true);
        BaseAsyncTask getCustomerTask = new BaseAsyncTask(this);
        getCustomerTask.setProcessError(false);
        getCustomerTask.execute(queryRequest);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // Results are routed by query type. Any type not named here, such as filled forms or the
        // asset entity-action update, falls to the last branch and only redraws the screen.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // Cast it.
                ObjectQueryResultsDTO customerResult = (ObjectQueryResultsDTO) queryResult;
                // The fresh object replaces the customer only when one was already held, which is
                // always the case once createUI has started getCustomer.
                if (customer != null)
                    customer = (ParcelableCustomer) customerResult.getObj();

                // Stored on the base class as the latest customer result.
                this.queryResult = customerResult;

                updateFields();
                // Default forms are redrawn because they come from the new customer's filled
                // forms.
                updateDefaultForms();
                // Footer item 1 is shown on success and hidden on a general failure below.
                FooterUtil.setVisibility(this, 1, View.VISIBLE);

            } else {
                // Error code 26 gets the sync-in-progress message and closes the screen. Any other
                // failure keeps the screen open, empties the form rows and hides footer item 1.
                if (queryResult.getErrorCode() == 26) {
                    showToast(Toast.LENGTH_LONG, this.getResources().getString(R.string.get_customer_sync_in_progress));
                    finish();
                } else {
                    showToast(Toast.LENGTH_LONG, this.getResources().getString(R.string.get_customer_failed));
                    removeForms();
                    FooterUtil.setVisibility(this, 1, View.GONE);
                }
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {

                ListQueryResultsDTO parsedForms = (ListQueryResultsDTO) queryResult;
                // The list is kept in the shared workOrderForms field. updateFields() checks this
                // field to avoid fetching again, and the edit and form-editor actions pass it on.
                workOrderForms = (ArrayList) parsedForms.getList();

                // A null list leaves the rows already drawn untouched.
                if (workOrderForms != null) {
                    updateForms();
                    updateDefaultForms();
                }

            } else {
                showToast(Toast.LENGTH_SHORT, this.getResources().getString(R.string.get_customer_forms_failed));
            }
        } else {
            // Any other result type, such as the asset entity-action update, just redraws the
            // labels, rows and menu.
            updateFields();
        }
    }

    public void updateFields() {
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();
        // Views and resource arrays are looked up again on every call, so this method works both
        // before and after the customer query returns.
        customerStatusTypeList = this.getResources().getStringArray(R.array.customer_status_type_list);

        customerNameView = (TextView) findViewById(R.id.wo_view_customer_name);
        customerTypeView = (TextView) findViewById(R.id.wo_view_customer_type);
        customerStatusTypeView = (TextView) findViewById(R.id.wo_view_customer_status_type);
        customerContactView = (TextView) findViewById(R.id.wo_view_customer_contact);
        customerAddressView = (TextView) findViewById(R.id.wo_view_customer_address);
        customerAssignedTo = (TextView) findViewById(R.id.wo_view_customer_assignedTo);
        customerActivityView = (TextView) findViewById(R.id.wo_view_customer_activity);
        customerPreviousActivityView = (TextView) findViewById(R.id.wo_view_customer_previous_activity);

        countryList = this.getResources().getStringArray(R.array.country_list);

        actionListLayout = (LinearLayout) findViewById(R.id.action_list_layout);
        actionListHeader = (TextView) findViewById(R.id.action_list_header);
        formsLayout = (LinearLayout) findViewById(R.id.customer_forms_table);
        formsHeaderLayout = (TableLayout) findViewById(R.id.customer_forms_header_table);
        // Set the name
        if (this.customer != null) {
            customerNameView.setText(customer.getCustomerName(lastFirst));
            // The business type id is mapped through statusStrings; for example, id 2 shows the
            // business string.
            customerTypeView.setText(this.getResources().getString(this.getResourceStringForCustomerType(customer.getCustomerBusinessTypeId())));
            // Users with HIDE_CUSTOMER_DETAILS_DEVICE get the else branch, which hides each detail
            // value together with its label; only the name and type stay visible.
            if (!app.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_DETAILS_DEVICE)) {
                if (customer.getCustomerStatusName() != null) {
                    customerStatusTypeView.setText(customer.getCustomerStatusName());
                }
                // The HIDE_CUSTOMER_CONTACT permission is passed to getCustomerContact, which then
                // leaves out the email and hands the flag on to the contact string.
                boolean hideContactInfo = app.hasAccessTo(ActionTypeBO.HIDE_CUSTOMER_CONTACT);
                customerContactView.setText(getCustomerContact(hideContactInfo));
                linkifyPhone(customerContactView);

                // With an address, the text is underlined and a tap opens directions. Without one,
                // the view shows the empty string from getCustomerAddress and gets no listener in
                // this branch.
                if (customer.getAddress() != null) {
                    customerAddressView.setText(getCustomerAddress());

                    //underline
                    SpannableString content = new SpannableString(getCustomerAddress());
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    customerAddressView.setText(content);
                    customerAddressView.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reads the customer field when tapped, so the directions use
                                    // the current customer's address.
                                    showDirections(customer.getAddress());
                                }
                            });
                } else {
                    customerAddressView.setText(getCustomerAddress());
                }

                customerAssignedTo.setText(customer.getAssignedUserName());
                // With no active activity the view keeps whatever text it already had.
                if (customer.getActiveActivity() != null) {
                    // The text is the long day date of the start time, a space, the activity's own
                    // time text, and the user name on a second line when one is known.
                    String activityText = SimpleDateUtil.formatLongDayDate(this, customer.getActiveActivity().getStartTime()) + " " + customer.getActiveActivity().getTimeText(this);
                    if (customer.getActiveActivity().getUserName() != null) {
                        activityText = activityText + "\n" + customer.getActiveActivity().getUserName();
                    }
                    customerActivityView.setText(activityText);
                }

                if (customer.getPreviousActivity() != null) {
                    // Built the same way as the active activity text, from the previous activity.
                    String activityText = SimpleDateUtil.formatLongDayDate(this, customer.getPreviousActivity().getStartTime()) + " " + customer.getPreviousActivity().getTimeText(this);
                    if (customer.getPreviousActivity().getUserName() != null) {
                        activityText = activityText + "\n" + customer.getPreviousActivity().getUserName();
                    }
                    customerPreviousActivityView.setText(activityText);
                }
            } else {
                customerStatusTypeView.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.wo_view_customer_status_type_l)).setVisibility(View.GONE);

                customerContactView.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.wo_view_customer_contact_l)).setVisibility(View.GONE);

                customerAddressView.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.wo_view_customer_address_l)).setVisibility(View.GONE);

                customerAssignedTo.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.wo_view_customer_assignedTo_l)).setVisibility(View.GONE);

                customerActivityView.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.wo_view_customer_activity_l)).setVisibility(View.GONE);

                customerPreviousActivityView.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.wo_view_customer_previous_activity_l)).setVisibility(View.GONE);
            }

            // The first drawing starts the form-list query. Once workOrderForms is filled, later
            // redraws rebuild the rows from it without a new query.
            if (workOrderForms == null) {
                getWorkOrderForms();
            } else {
                updateForms();
            }

            // The rows are cleared first so that repeated redraws do not stack duplicate action
            // rows.
            actionListLayout.removeAllViews();
            Vector entityActionList = app.getEntityActionList();
            boolean entityActions = false;
            if (entityActionList != null) {
                // k counts only the customer actions handed on, so row shading alternates among
                // them rather than over the whole application list.
                int k = 0;
                for (int i = 0; i < entityActionList.size(); i++) {
                    EntityActionDTO entityAction = (EntityActionDTO) entityActionList.get(i);
                    if (entityAction != null) {
                        // entity type 2 marks customer entity actions
                        if (entityAction.getEntityTypeId() == 2) {
                            //lets add the entity action item
                            entityActions = true;
                            // Every customer action sets the header flag and advances k, although
                            // createEntityActionItem attaches a row only for the asset checkout
                            // type.
                            createEntityActionItem(entityAction, actionListLayout, k);
                            k++;
                        }
                    }
                }
            }
            // The header is shown only when at least one customer action was found.
            if (entityActions) {
                actionListHeader.setVisibility(View.VISIBLE);
            } else {
                actionListHeader.setVisibility(View.GONE);
            }
        } else {
            // A null customer shows the base class error instead of the details.
            showError();
        }

        // The menu is rebuilt on every redraw, after the customer has been set, because the edit
        // item depends on the customer's status.
        createActionMenu();
    }

    /**
     * Builds one row for a customer entity action. Only the asset checkout type is attached to
     * root; other types are inflated and then dropped.
     */
    public void createEntityActionItem(EntityActionDTO entityAction, ViewGroup root, int index) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against root so it gets its layout parameters, but not attached; addView at the
        // end attaches it only in the checkout case.
        View actionItemView = inflater.inflate(R.layout.action_item_list_item, root, false);
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();
        // An even index gets the shaded colour and an odd index white, so indexes 0, 1 and 2 come
        // out shaded, white, shaded.
        if (index % 2 == 0) {
            actionItemView.setBackgroundColor(getResources().getColor(R.color.action_item_background));
        } else {
            actionItemView.setBackgroundColor(getResources().getColor(R.color.white));
        }
        TextView actionItemIndexView = (TextView) actionItemView.findViewById(R.id.action_item_index);
        TextView actionItemDescView = (TextView) actionItemView.findViewById(R.id.action_item_desc_view);
        ImageView actionItemStatusImg = (ImageView) actionItemView.findViewById(R.id.action_item_status_img);
        if (entityAction != null) {
            if (entityAction.getEntityTypeId() == 2) {
                // Starts empty so that the option lookups below fall back to their defaults when
                // the action has no options text.
                Map<String, String> optionMap = new HashMap<String, String>();

                if (entityAction.getOptions() != null && entityAction.getOptions().length() > 0) {
                    // The options text is JSON with string keys and values; Gson turns it into a
                    // HashMap through the TypeToken's type.
                    Type type1 = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    optionMap = new Gson().fromJson(entityAction.getOptions(), type1);
                }
                if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.CUSTOMER_ASSET_CHECKOUT.getId()) {
                    actionItemDescView.setText(entityAction.getName());
                    updatePrivateLabelImageOrId(actionItemStatusImg, PrivateLabelConstantsBO.ADD.getName(), R.drawable.add);

                    // Missing keys give the defaults: form id 0, new status 0 and CHECK_IN false.
                    // These values are read once when the row is built and kept by the listener.
                    final long entityActionMobiFormId = EntityActionDTO.getLongOption(optionMap, "MOBIFORM_ID", 0L);
                    final long newCustomStatusId = EntityActionDTO.getLongOption(optionMap, "NEW_STATUS", 0L);
                    final boolean checkinFlag = EntityActionDTO.getBooleanOption(optionMap, "CHECK_IN", false);
                    // Only the status image reacts to taps, not the whole row.
                    actionItemStatusImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ParcelableEntityActionUpdate entityActionUpdate = new ParcelableEntityActionUpdate();
                            // The customer id is used both as the entity id and as the
                            // installation customer id, and the filled form id starts at 0.
                            entityActionUpdate.setEntityId(customer.getCustomerId());
                            entityActionUpdate.setEntityActionId(entityAction.getEntityActionId());
                            entityActionUpdate.setEntityTypeId(MobiWorkEntityType.CUSTOMER.getId());
                            entityActionUpdate.setCustomStatusId(newCustomStatusId);
                            entityActionUpdate.setFilledFormId(0L);
                            entityActionUpdate.setInstallationCustomerId(customer.getCustomerId());
                            // Passing true asks for the last-first form of the name.
                            entityActionUpdate.setCustomerName(customer.getCustomerName(true));

                            // CHECK_IN true opens the pickup screen and false opens the delivery
                            // screen. Both get the same extras and request code, so
                            // onActivityResult handles their results the same way.
                            if (checkinFlag) {
                                Intent intent = new Intent(CustomerActivity.this, PickupEventActivity.class);
                                intent.putExtra("entityActionMobiFormId", entityActionMobiFormId);
                                intent.putExtra("entityActionId", entityAction.getEntityActionId());
                                intent.putExtra("entityActionUpdate", entityActionUpdate);
                                intent.putExtra("customer", customer);
                                intent.putExtra("customerId", customer.getCustomerId());
                                startActivityForResult(intent, CUSTOMER_ASSET_CHECKOUT_ENTITY_ACTION);
                            } else {
                                Intent intent = new Intent(CustomerActivity.this, DeliveryEventActivity.class);
                                intent.putExtra("entityActionMobiFormId", entityActionMobiFormId);
                                intent.putExtra("entityActionId", entityAction.getEntityActionId());
                                intent.putExtra("entityActionUpdate", entityActionUpdate);
                                intent.putExtra("customer", customer);
                                intent.putExtra("customerId", customer.getCustomerId());
                                startActivityForResult(intent, CUSTOMER_ASSET_CHECKOUT_ENTITY_ACTION);
                            }
                        }
                    });
                    root.addView(actionItemView);
                }
            }
        }
    }


    @Override
    public void createActionMenu() {
        // set up the actions
        this.actionMenuItems = new ActionMenuItem[20];
        // Slots are filled in order through menuIndex. With panel type 2 and every permission, 16
        // of the 20 slots are used (three order entries plus 13 later ones); other panel types use
        // at most 15, and the rest stay null.
        int menuIndex = 0;
        final MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();
        // panel type 2 puts the sales order actions first
        if (app.getDeviceWoAddPanelType() == 2) {
            // Panel type 2 puts add sales order and sales return first, both gated by
            // ADD_SALESORDER, then add work order. Other panel types put add work order first and
            // add sales order second.
            if (app.hasAccessTo(ActionTypeBO.ADD_SALESORDER)) {
                this.actionMenuItems[menuIndex] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add),
                        PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_salesorder_add,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ParcelableSalesOrder salesOrder = new ParcelableSalesOrder();
                                salesOrder.setCustomer(customer);
                                // New sales orders start with type id 1, an empty type name and
                                // the current customer.
                                salesOrder.setTypeId(1);
                                salesOrder.setTypeName("");
                                Intent intent = new Intent(CustomerActivity.this, SalesOrderActivity.class);
                                intent.putExtra("salesOrder", salesOrder);
                                CustomerActivity.this.startActivity(intent);
                            }
                        });
                menuIndex++;
            }
            if (app.hasAccessTo(ActionTypeBO.ADD_SALESORDER)) {
                this.actionMenuItems[menuIndex] = new ActionMenuItem(this.getDrawableId("sales_over", R.drawable.nav_shopping_cart),
                        PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_salesreturn_add,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(CustomerActivity.this, CustomerSalesOrderListActivity.class);
                                intent.putExtra("customer", customer);
                                // The sales return entry opens the customer's sales order list
                                // with salesReturnFlag set to true.
                                intent.putExtra("salesReturnFlag", true);
                                CustomerActivity.this.startActivity(intent);
                            }
                        });
                menuIndex++;
            }
        } else {
            if (app.hasAccessTo(ActionTypeBO.ADD_WORKORDER)) {
                this.actionMenuItems[menuIndex] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add),
                        PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_workorder_add,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(CustomerActivity.this, WorkOrderAddActivity.class);
                                intent.putExtra("customer", customer);
                                CustomerActivity.this.startActivity(intent);
                            }
                        });
                // A configured singular work order name changes the icon text to the general_add
                // text, a space and that name; a null or empty name keeps the resource text.
                String singularWorkOrderName = app.getEntitySingular(MobiWorkEntityType.WORKORDER.getId());
                if (singularWorkOrderName != null && singularWorkOrderName.isEmpty() == false) {
                    this.actionMenuItems[menuIndex].setIconText(this.getResources().getString(R.string.general_add) + " " + singularWorkOrderName);
                }
                menuIndex++;
            }
        }
        if (app.getDeviceWoAddPanelType() == 2) {
            if (app.hasAccessTo(ActionTypeBO.ADD_WORKORDER)) {
                // The index is post-incremented here, so the item just added sits at menuIndex -
                // 1, which the icon text change below uses.
                this.actionMenuItems[menuIndex++] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add),
                        PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_workorder_add,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(CustomerActivity.this, WorkOrderAddActivity.class);
                                intent.putExtra("customer", customer);
                                CustomerActivity.this.startActivity(intent);
                            }
                        });
                String singularWorkOrderName = app.getEntitySingular(MobiWorkEntityType.WORKORDER.getId());
                if (singularWorkOrderName != null && singularWorkOrderName.isEmpty() == false) {
                    this.actionMenuItems[menuIndex - 1].setIconText(this.getResources().getString(R.string.general_add) + " " + singularWorkOrderName);
                }
            }
        } else {
            if (app.hasAccessTo(ActionTypeBO.ADD_SALESORDER)) {
                this.actionMenuItems[menuIndex++] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add),
                        PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_salesorder_add,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ParcelableSalesOrder salesOrder = new ParcelableSalesOrder();
                                salesOrder.setCustomer(customer);
                                salesOrder.setTypeId(1);
                                salesOrder.setTypeName("");
                                Intent intent = new Intent(CustomerActivity.this, SalesOrderActivity.class);
                                intent.putExtra("salesOrder", salesOrder);
                                CustomerActivity.this.startActivity(intent);
                            }
                        });
            }
        }

        if (app.hasAccessTo(ActionTypeBO.ADD_CUSTOMER_DOCUMENT)) {
            this.actionMenuItems[menuIndex++] = new ActionMenuItem(this.getDrawableId("doc_image_over", R.drawable.image),
                    PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CustomerActivity.this, ImageCaptureActivity.class);
                            intent.putExtra("customer", customer);
                            CustomerActivity.this.startActivity(intent);
                        }
                    });
        }

        if (app.hasAccessTo(ActionTypeBO.ADD_CUSTOMER_NOTE)) {
            this.actionMenuItems[menuIndex++] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add),
                    PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_note,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CustomerActivity.this, AddNoteActivity.class);
                            intent.putExtra("customer", customer);
                            CustomerActivity.this.startActivity(intent);
                        }
                    });
        }

        if (app.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER_NOTES)) {
            this.actionMenuItems[menuIndex++] = new ActionMenuItem(this.getDrawableId("notes", R.drawable.notes),
                    PrivateLabelConstantsBO.NOTES.getName(), R.string.icon_text_notes,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CustomerActivity.this, CustomerNotesActivity.class);
                            intent.putExtra("customer", customer);
                            CustomerActivity.this.startActivity(intent);
                        }
                    });
        }

        // The reminder item is also gated by ADD_CUSTOMER_NOTE. It passes the customer id and the
        // customer entity type id instead of the customer parcel.
        if (app.hasAccessTo(ActionTypeBO.ADD_CUSTOMER_NOTE)) {
            this.actionMenuItems[menuIndex++] = new ActionMenuItem(this.getDrawableId("add", R.drawable.add),
                    PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_reminder,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CustomerActivity.this, AddReminderActivity.class);
                            intent.putExtra("entityId", customer.getCustomerId());
                            intent.putExtra("entityTypeId", EntityType.CUSTOMER.getId());
                            CustomerActivity.this.startActivity(intent);
                        }
                    });
        }

        // Worked out once per menu build. A status id above 0 that the application does not allow
        // editing makes the edit item show a toast instead of opening the editor, and status 0
        // always allows editing. The value is refreshed each time updateFields() rebuilds the
        // menu.
        final boolean cannotEditThisCustomerWithStatus = customer.getCustomerStatusTypeId() > 0 && !app.canEditCustomerWithStatus(customer.getCustomerStatusTypeId());
        if (app.hasAccessTo(ActionTypeBO.EDIT_CUSTOMER)) {
            this.actionMenuItems[menuIndex++] = new ActionMenuItem(this.getDrawableId("edit", R.drawable.edit),
                    PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_customer_edit,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cannotEditThisCustomerWithStatus) {
                                Toast.makeText(CustomerActivity.this, CustomerActivity.this.getResources().getString(R.string.cannot_edit_customer_with_status), Toast.LENGTH_LONG).show();
                            } else {
                                Intent intent = new Intent(CustomerActivity.this, AddCustomerActivity.class);
                                intent.putExtra("customer", customer);
                                // The customer's form definitions go to the editor only when the
                                // list holds at least one form.
                                if (workOrderForms != null && workOrderForms.size() > 0) {
                                    intent.putExtra("customerForms", (ArrayList) workOrderForms);
                                }
                                CustomerActivity.this.startActivity(intent);
                            }
                        }
                    });
        }

        if (app.hasAccessTo(ActionTypeBO.EDIT_CUSTOMER_BILLING)) {
            this.actionMenuItems[menuIndex++] = new ActionMenuItem(this.getDrawableId("edit", R.drawable.documents),
                    PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit_customer_credit,
                       new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CustomerActivity.this, EditCustomerCreditActivity.class);
                                    intent.putExtra("customer", customer);
                                    // Started for a result so onActivityResult can take back the
                                    // edited customer under EDIT_CUSTOMER_CREDIT_CODE.
                                    startActivityForResult(intent, EDIT_CUSTOMER_CREDIT_CODE);
                                }
                            });
        }

        if (app.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER_DOCUMENTS)) {
            this.actionMenuItems[menuIndex++] = new ActionMenuItem(this.getDrawableId("doc_generic_over", R.drawable.documents),
                    PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents,
                       new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CustomerActivity.this, DocumentListActivity.class);
                                    intent.putExtra("customer", customer);
                                    CustomerActivity.this.startActivity(intent);
                                }
                            });
        }
        // The forms item is added with no permission check, and it passes the customer only when
        // one is set.
        this.actionMenuItems[menuIndex++] = new ActionMenuItem(this.getDrawableId("form", R.drawable.form),
                PrivateLabelConstantsBO.FORMS.getName(), R.string.icon_text_forms,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CustomerActivity.this, FormListActivity.class);
                        if (customer != null) {
                            intent.putExtra("customer", customer);
                        }
                        CustomerActivity.this.startActivity(intent);
                    }
                });
        // The location and contacts items each need both a customer and their own permission.
        if (customer != null) {
            if (app.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER_LOCATION)) {
                this.actionMenuItems[menuIndex++] = new ActionMenuItem(this.getDrawableId("location", R.drawable.location),
                        PrivateLabelConstantsBO.NAV_POI.getName(), R.string.icon_text_locations,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(CustomerActivity.this, CustomerLocationListActivity.class);
                                if (customer != null) {
                                    intent.putExtra("customer", customer);
                                }
                                CustomerActivity.this.startActivity(intent);
                            }
                        });
            }
        }
        if (customer != null) {
            if (app.hasAccessTo(ActionTypeBO.VIEW_CUSTOMER_CONTACTS)) {
                this.actionMenuItems[menuIndex++] = new ActionMenuItem(this.getDrawableId("list", R.drawable.list),
                        PrivateLabelConstantsBO.NAV_CUSTOMERS.getName(), R.string.icon_text_contacts,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(CustomerActivity.this, CustomerContactListActivity.class);
                                if (customer != null) {
                                    intent.putExtra("customer", customer);
                                }
                                CustomerActivity.this.startActivity(intent);
                            }
                        });
            }
        }

        // The invoice and sales order list items are added with no permission check.
        this.actionMenuItems[menuIndex++] = new ActionMenuItem(this.getDrawableId("doc_generic_over", R.drawable.documents),
                PrivateLabelConstantsBO.LIST.getName(), R.string.icon_text_customer_invoices,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CustomerActivity.this, InvoiceListActivity.class);
                        intent.putExtra("customer", customer);
                        CustomerActivity.this.startActivity(intent);
                    }
                });

        this.actionMenuItems[menuIndex++] = new ActionMenuItem(this.getDrawableId("doc_generic_over", R.drawable.documents),
                PrivateLabelConstantsBO.LIST.getName(), R.string.icon_text_customer_salesorders,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CustomerActivity.this, CustomerSalesOrderListActivity.class);
                        intent.putExtra("customer", customer);
                        CustomerActivity.this.startActivity(intent);
                    }
                });
        // VIEW_WORKORDER_EQUIPMENT gates the installed product list.
        if (app.hasAccessTo(ActionTypeBO.VIEW_WORKORDER_EQUIPMENT)) {
            this.actionMenuItems[menuIndex++] = new ActionMenuItem(this.getDrawableId("nav_assets", R.drawable.nav_assets),
                    PrivateLabelConstantsBO.NAV_ASSETS.getName(), R.string.icon_text_installed_products,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CustomerActivity.this, CustomerInstalledProductActivity.class);
                            if (customer != null) {
                                intent.putExtra("customer", customer);
                            }
                            CustomerActivity.this.startActivity(intent);
                        }
                    });
        }
        // Called last, once every slot this method fills has been set.
        super.createActionMenu();
    }

    private int getResourceStringForCustomerType(int customerBusinessTypeId) {
        // The id must be 0, 1 or 2; any other value lies outside statusStrings and throws
        // ArrayIndexOutOfBoundsException.
        return statusStrings[customerBusinessTypeId];
    }

    /**
     * @return the customerContact
     */
    private String getCustomerContact(boolean hideContactInfo) {
        // Returns an empty string when the customer has no contact. The email is added on a new
        // line only when contact info is not hidden and the email is non-empty.
        StringBuilder builder = new StringBuilder();
        if (customer.getContact() != null) {
            builder.append(customer.getContact().getContactString(lastFirst, hideContactInfo));
            if (!hideContactInfo) {
                if (customer.getContact().getEmail() != null && customer.getContact().getEmail().length() > 0) {
                    builder.append("\n" + customer.getContact().getEmail());
                }
            }
        }

        return builder.toString();
    }

    /**
     * @return the customerAddress
     */
    private String getCustomerAddress() {
        // Returns an empty string when the customer has no address, and updateFields shows it as
        // is.
        StringBuilder builder = new StringBuilder();

        if (customer.getAddress() != null) {

            builder.append(customer.getAddress().getAddress());
        }

        return builder.toString();
    }

    /**
     * A null form adds nothing. Otherwise one row is added to formsLayout, shaded by the parity of
     * k in the same way as the action rows.
     */
    private void createForm(final ParcelableMobiForm mobiForm, int k) {
        boolean addField = (mobiForm != null);

        if (addField) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View formItemView = inflater.inflate(R.layout.wo_form_list_item, formsLayout, false);
            if (k % 2 == 0) {
                formItemView.setBackgroundColor(getResources().getColor(R.color.action_item_background));
            } else {
                formItemView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            TextView formNameView = (TextView) formItemView.findViewById(R.id.wo_form_item_name);
            ImageView formEditImg = (ImageView) formItemView.findViewById(R.id.wo_form_item_img);
            formNameView.setText(mobiForm.getName());
            formEditImg.setImageDrawable(getResources().getDrawable(this.getDrawableId("edit_selector", R.drawable.edit)));
            final MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) this.getApplication();
            formEditImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent formIntent = new Intent(CustomerActivity.this, FormEditActivity.class);
                    formIntent.putExtra("formId", mobiForm.getId());
                    // The editor gets the whole list of form definitions along with the id of the
                    // chosen form.
                    formIntent.putParcelableArrayListExtra("workOrderForms", (ArrayList) workOrderForms);
                    if (workOrder != null) {
                        formIntent.putExtra("workOrder", workOrder);
                    }
                    if (customer != null) {
                        formIntent.putExtra("customer", customer);
                    }
                    // Request code 1314 is the one onActivityResult checks for form edits.
                    CustomerActivity.this.startActivityForResult(formIntent, 1314);
                }
            });
            formsLayout.addView(formItemView);
        }
    }

    /**
     * Asks, without a progress dialog, for the form definitions of form holder type 2. The result
     * is handled in the QUERY_GET_WORKORDER_FORMS branch of updateFields(BaseQueryResultsDTO),
     * where a failure shows a short toast.
     */
    public void getWorkOrderForms() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        // form holder type 2 is the customer
        queryRequest.addAttribute("formHolderType", 2);

        BaseAsyncTask getFormTask = new BaseAsyncTask(this);
        getFormTask.setShowProgressDialog(false);
        getFormTask.setProcessError(false);
        getFormTask.execute(queryRequest);
    }

    public void getWorkOrderFilledForms() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
        queryRequest.addAttribute("formHolderType", 2);
        // The customer id is sent under the "workOrderId" key. This result type has no branch of
        // its own in updateFields(BaseQueryResultsDTO), so it only triggers a redraw.
        queryRequest.addAttribute("workOrderId", customer.getCustomerId());

        BaseAsyncTask getFormTask = new BaseAsyncTask(this);
        getFormTask.setShowProgressDialog(false);
        getFormTask.setProcessError(false);
        getFormTask.execute(queryRequest);
    }

    public void removeForms() {
        // formsLayout is bound only once updateFields() has run, so before that this does nothing.
        if (formsLayout != null) {
            formsLayout.removeAllViews();
        }
    }

    public void updateForms() {
        if (formsLayout != null) {
            formsLayout.removeAllViews();
            // The form and field maps are rebuilt before any row is drawn.
            this.generateFormAndFieldMaps();
            boolean forms = false;
            if (workOrderForms != null) {
                int k = 0;
                // Only non-default forms become rows, and k counts the rows added, so default
                // forms do not break the shading. The header is shown only when at least one row
                // was added.
                for (ParcelableMobiForm form : workOrderForms) {
                    if (!form.isDefaultFlag()) {
                        createForm(form, k);
                        forms = true;
                        k++;
                    }
                }
            }
            if (forms) {
                formsHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                formsHeaderLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1314) {
            if (resultCode == RESULT_OK) {
                data.getBooleanExtra("BACKTO_RESULT", false);
            }
        } else if (requestCode == EDIT_CUSTOMER_CREDIT_CODE) {
            // Takes the edited customer back and redraws the labels and the menu; any other result
            // code, or a missing extra, keeps the current customer.
            if (resultCode == RESULT_OK && data.hasExtra("customer")) {
                customer = data.getParcelableExtra("customer");
                updateFields();
            }
        } else if (requestCode == CUSTOMER_ASSET_CHECKOUT_ENTITY_ACTION) {
            // Back from the delivery or pickup screen: its entity action update is sent.
            if (resultCode == RESULT_OK && data != null && data.hasExtra("entityActionUpdate")) {
                // The returned update is sent as QUERY_UPDATE_ASSET_ENTITY_ACTION. Its result has
                // no branch of its own, so updateFields(BaseQueryResultsDTO) only redraws.
                BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);
                request.addAttribute("entityActionUpdate", data.getParcelableExtra("entityActionUpdate"));
                new BaseAsyncTask(this).execute(request);
            }
        }
    }

    public void updateDefaultForms() {
        // The table is looked up on each call; if the layout has none, default forms are not
        // drawn.
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
            this.generateFormAndFieldMaps();
            if (workOrderForms != null) {
                for (ParcelableMobiForm mobiForm : workOrderForms) {
                    if (mobiForm.isDefaultFlag()) {
                        // For each default form definition, the first of the customer's filled
                        // forms with the same form id is drawn; a definition with no filled form
                        // draws nothing. Needs a customer whose default filled form list is set.
                        for (ParcelableFilledForm defaultForm : customer.getDefaultFilledFormList()) {
                            if (defaultForm.getFormId() == mobiForm.getId()) {
                                createDefaultForm(defaultForm, customPropertiesTableLayout);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The base class is torn down first, then each form container and the root view are passed
        // to unbindDrawables and cleared.
        super.onDestroy();

        if (formsLayout != null) {
            unbindDrawables(formsLayout);
            formsLayout.removeAllViews();
        }
        if (customPropertiesTableLayout != null) {
            unbindDrawables(customPropertiesTableLayout);
            customPropertiesTableLayout.removeAllViews();
        }
        unbindDrawables(findViewById(R.id.customer_view_root));
        // The drawable manager reference is dropped along with the views.
        if (drawableManager != null) {
            drawableManager = null;
        }
    }

    public void showDirections(final ParcelableAddress address) {
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();

        if (address != null) {
            String directionsDestination = null;
            // When both coordinates are exactly 0.0, the text address is used. Otherwise the
            // destination is "lat,lng"; for example, 40.5 and -73.25 give "40.5,-73.25".
            if (address.getLatitude() == 0.0d && address.getLongitude() == 0.0d) {
                directionsDestination = address.getAddress();
            } else {
                directionsDestination = address.getLatitude() + "," + address.getLongitude();
            }

            // The destination can be null only when there are no coordinates and the address text
            // is null; that case shows the no-address alert.
            if (directionsDestination != null) {
                // The destination is URI-encoded into the daddr parameter and opened with
                // ACTION_VIEW; Uri.encode turns "40.5,-73.25" into "40.5%2C-73.25".
                Intent directionsIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + Uri.encode(directionsDestination)));

                this.startActivity(directionsIntent);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(this.getResources().getString(R.string.directions_to_no_address_title))
                        .setMessage(this.getResources().getString(R.string.directions_to_no_address))
                        .setNegativeButton(R.string.general_cancel, null)
                        .show();
            }
        } else {
            // A null address shows the same no-address alert as a missing address text.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(this.getResources().getString(R.string.directions_to_no_address_title))
                    .setMessage(this.getResources().getString(R.string.directions_to_no_address))
                    .setNegativeButton(R.string.general_cancel, null)
                    .show();
        }
    }

}
