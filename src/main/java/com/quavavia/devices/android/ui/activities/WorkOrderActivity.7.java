package com.quavavia.devices.android.ui.activities;
import android.content.Intent;
import android.widget.Toast;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;

/**
 * Shows one work order and handles the results of the screens it launches. onActivityResult tells
 * those results apart only by request code.
 */
public class WorkOrderActivity extends FormViewBaseActivity {

    /**
     * onActivityResult branches on request codes alone, so each code must stay distinct from the
     * others and from the literal 1984 handled below.
     */
    private static final int ACTION_ITEM_REQ_CODE = 1960;
    private static final int SIMPLE_SCAN_CODE_WO = 1961;
    private static final int SIMPLE_SCAN_CODE_DELIVERY_ITEM = 1957;

    private static final int MOBI_FORM_FILL_CODE_WO = 1962;
    public static final int WORKORDER_COPY_TO_REQUEST_CODE = 1969;

    private static final int SCAN_MODE = 1958;
    private static final int CHECKLIST_CODE = 1970;
    private static final int OVERRIDE_USE_PREVIOUS_CHECKLIST_CODE = 1971;

    public static final int WORKORDER_GET_REQUEST_CODE = 1963;
    public static final int CHECKLIST_APPROVED_REQUEST_CODE = 1976;
    protected static final int SCAN_NO_ACTION_ITEM_CODE = 1964;
    private static final int ACTION_ITEM_NESTED_QTREQ_CODE = 1967;
    private static final int ACTION_ITEM_NESTED_INVREQ_CODE = 1968;
    protected static final int PICKUP_REQUEST_CODE = 1974;
    protected static final int CONFIRM_PICKUP_REQUEST_CODE = 1977;
    protected static final int MATERIALS_USED_REQUEST_CODE = 1975;
    protected static final int MATERIALS_USED_CLOSE_REQUEST_CODE = 1983;
    protected static final int SIGNATURE_REQUEST_CODE = 1982;
    protected static final int NEW_SIGNATURE_REQUEST_CODE = 1985;
    public static final int CREATE_EDIT_ESTIMATE_REQ_CODE = 1315;
    public static final int CREATE_EDIT_SALES_RETURN_REQ_CODE = 1314;
    public static final int EDIT_PURCHASE_REQUEST_REQ_CODE = 1981;
    public static final int CREATE_PURCHASE_REQUEST_REQ_CODE = 1986;
    public static final int LAUNCH_PERSON_SEARCH_CHECKOUT_REQ_CODE = 5000;
    private String scanNoActionItemFoundText = null;

    protected ParcelableWorkOrder workOrder = null;

    protected ParcelableActionItem currentActionItem = null;
    private boolean scanMode = false;
    private long workOrderId = 0;

    ParcelableEstimate estimate = null;
    ParcelableSalesReturn salesReturn = null;
    private ParcelablePurchaseRequest purchaseRequest = null;

    /**
     * Completes invoice-related action items that have no results yet. This happens only when the
     * work order holds at least one invoice, and the result always points to the first invoice.
     * workOrder must not be null. Items that already have a result are left unchanged, so calling
     * this again adds nothing to them.
     */
    public void updateInvoiceActionItemList() {
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        if (workOrder.getActionItemList() != null)
            for (ParcelableActionItem item : workOrder.getActionItemList()) {
                // Type 10 is completed as soon as any invoice exists, whatever its amounts.
                if (item.getActionItemTypeId() == 10 && workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0 && (item.getActionResultList() == null || item.getActionResultList().size() <= 0)) {
                    ParcelableActionItemResult result = new ParcelableActionItemResult();
                    result.setTimestamp(System.currentTimeMillis());
                    result.setTypeActionItemId(item.getTypeActionItemId());
                    result.setTypeActionItemTypeId(item.getTypeActionItemTypeId());
                    if (workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0)
                        result.setEntityId(workOrder.getInvoiceList().get(0).getInvoiceId());
                    result.setEntityTypeId(item.getEntityTypeId());
                    item.setActionItemStatusId(3);
                    updateActionItem(item, result);
                }
                if (item.getActionItemTypeId() == 11 && workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0) {
                    ParcelableInvoice parcInvoice = workOrder.getInvoiceList().get(0);
                    // Type 11 also needs the first invoice to be settled. A total of 100 with a
                    // balance of 0 completes the item, and a balance of 20 leaves it open. A total
                    // of 0, whether stored or calculated with the default tax rate, leaves it open
                    // even with a zero balance.
                    if (parcInvoice != null && (item.getActionResultList() == null || item.getActionResultList().size() <= 0) && (parcInvoice.getTotalAmount() > 0 || parcInvoice.getTotalCalc(app.getDefaultTaxRate()) > 0.0) && parcInvoice.getBalanceCalc(app.getDefaultTaxRate()) <= 0.0) {
                        ParcelableActionItemResult result = new ParcelableActionItemResult();
                        result.setTimestamp(System.currentTimeMillis());
                        result.setTypeActionItemId(item.getTypeActionItemId());
                        result.setTypeActionItemTypeId(item.getTypeActionItemTypeId());
                        if (workOrder.getInvoiceList() != null && workOrder.getInvoiceList().size() > 0)
                            result.setEntityId(workOrder.getInvoiceList().get(0).getInvoiceId());
                        result.setEntityTypeId(item.getEntityTypeId());
                        item.setActionItemStatusId(3);
                        updateActionItem(item, result);
                    }
                }
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

        if (requestCode == CREATE_EDIT_SALES_RETURN_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                data.getBooleanExtra("BACKTO_RESULT", false);
            }
        } else if (requestCode == EDIT_PURCHASE_REQUEST_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                data.getBooleanExtra("BACKTO_RESULT", false);
                getWorkOrder(workOrder.getWorkOrderId(), true);
            }
        } else if (requestCode == LAUNCH_PERSON_SEARCH_CHECKOUT_REQ_CODE) {
            // This is not gated on the result code. The returned work order replaces the current
            // one before it is refetched by its own id.
            if (data != null && data.hasExtra("workOrder")) {
                workOrder = data.getParcelableExtra("workOrder");
                getWorkOrder(workOrder.getWorkOrderId(), true);
            }
        } else if (requestCode == WORKORDER_COPY_TO_REQUEST_CODE) {
            if (data != null && data.hasExtra("copyToWorkOrderId")) {
                // Switches the screen to the copied work order. A missing id or an id of 0 keeps
                // the current one.
                long procCopyToId = data.getLongExtra("copyToWorkOrderId", 0);
                if (procCopyToId > 0) {
                    workOrderId = procCopyToId;
                    getWorkOrder(procCopyToId, true);
                }
            }
        } else if (requestCode == WORKORDER_GET_REQUEST_CODE) {
            // Refreshes for any result code, and is skipped when no work order is loaded.
            if (workOrder != null) {
                getWorkOrder(workOrder.getWorkOrderId(), false);
            }
        } else if (requestCode == CONFIRM_PICKUP_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Assumes a work order is loaded; only a confirmed pickup triggers the refresh.
                getWorkOrder(workOrder.getWorkOrderId(), false);
            }
        } else if (requestCode == NEW_SIGNATURE_REQUEST_CODE || requestCode == MATERIALS_USED_CLOSE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                getWorkOrder(workOrder.getWorkOrderId(), false);
            }
        } else if (requestCode == PICKUP_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    // A returned action item means work order data may have changed, so the whole
                    // work order is reloaded. Without one, only the visible fields are redrawn.
                    if (data.getExtras().containsKey("actionItem")) {
                        getWorkOrder(workOrder.getWorkOrderId(), true);
                    } else {
                        updateFields(false);
                    }
                }
            }

        } else if (requestCode == MATERIALS_USED_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("actionItem")) {
                        // The action item is completed only when the child returned the item, an
                        // estimate and a result together. The result is re-stamped with the
                        // current time and pointed at the estimate as a quote, whatever entity it
                        // carried before.
                        ParcelableActionItem actionItem = data.getExtras().getParcelable("actionItem");
                        if (data.getExtras().containsKey("estimate")) {
                            estimate = data.getExtras().getParcelable("estimate");
                            if (estimate != null) {
                                ParcelableActionItemResult actionItemResult = data.getExtras().getParcelable("actionItemResult");
                                if (actionItemResult != null) {
                                    actionItem.setActionItemStatusId(3);
                                    actionItemResult.setTimestamp(System.currentTimeMillis());
                                    actionItemResult.setEntityId(estimate.getEntityId());
                                    actionItemResult.setEntityTypeId(MobiWorkEntityType.QUOTE.getId());
                                    updateActionItem(actionItem, actionItemResult);
                                }
                            }
                        }

                    }
                }
            }
        } else if (requestCode == ACTION_ITEM_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("actionItem")) {
                        ParcelableActionItem returnActionItem = data.getExtras().getParcelable("actionItem");
                        // Type 27 is handled differently from other returned items. The returned
                        // item only triggers completion, while the result is built for
                        // currentActionItem and points to the work order's address. That happens
                        // only if currentActionItem has no results yet. currentActionItem and the
                        // work order address must not be null here.
                        if (returnActionItem != null && returnActionItem.getActionItemTypeId() != 27) {
                            ParcelableActionItemResult returnActionItemResult = data.getExtras().getParcelable("actionItemResult");
                            if (returnActionItem != null && returnActionItemResult != null) {
                                updateActionItem(returnActionItem, returnActionItemResult);
                            }
                        } else {
                            if (returnActionItem != null) {
                                if (currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0) {
                                    ParcelableActionItemResult result = new ParcelableActionItemResult();
                                    result.setTimestamp(System.currentTimeMillis());
                                    result.setTypeActionItemId(currentActionItem.getTypeActionItemId());
                                    result.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
                                    result.setEntityId(workOrder.getAddress().getAddressId());
                                    result.setEntityTypeId(currentActionItem.getEntityTypeId());
                                    currentActionItem.setActionItemStatusId(3);
                                    updateActionItem(currentActionItem, result);
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == ACTION_ITEM_NESTED_INVREQ_CODE || requestCode == ACTION_ITEM_NESTED_QTREQ_CODE) {
            if (resultCode == RESULT_OK) {
                // data is read only on RESULT_OK. The refresh below runs for any result code as
                // long as a work order is loaded.
                ParcelableWorkOrder retWorkOrder = data.getParcelableExtra("workOrder");
                if (retWorkOrder != null) {
                    workOrder = retWorkOrder;
                }
            }
            if (workOrder != null) {
                getWorkOrder(workOrder.getWorkOrderId(), false);
            }
        } else if (requestCode == CREATE_PURCHASE_REQUEST_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("actionItem")) {
                        // This follows the same rule as the materials-used branch, with the result
                        // pointed at the returned purchase request.
                        ParcelableActionItem actionItem = data.getExtras().getParcelable("actionItem");
                        if (data.getExtras().containsKey("purchaseRequest")) {
                            purchaseRequest = data.getExtras().getParcelable("purchaseRequest");
                            if (purchaseRequest != null) {
                                ParcelableActionItemResult actionItemResult = data.getExtras().getParcelable("actionItemResult");
                                if (actionItemResult != null) {
                                    actionItem.setActionItemStatusId(3);
                                    actionItemResult.setTimestamp(System.currentTimeMillis());
                                    actionItemResult.setEntityId(purchaseRequest.getEntityId());
                                    actionItemResult.setEntityTypeId(MobiWorkEntityType.PURCHASE_REQUEST.getId());
                                    updateActionItem(actionItem, actionItemResult);
                                }
                            }
                        }

                    }
                }
            }

        } else if (requestCode == 1984) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("actionItem")) {
                        ParcelableActionItem actionItem = data.getExtras().getParcelable("actionItem");
                        if (data.getExtras().containsKey("salesReturn")) {
                            salesReturn = data.getExtras().getParcelable("salesReturn");
                            if (salesReturn != null) {
                                ParcelableActionItemResult actionItemResult = data.getExtras().getParcelable("actionItemResult");
                                if (actionItemResult != null) {
                                    actionItem.setActionItemStatusId(3);
                                    actionItemResult.setTimestamp(System.currentTimeMillis());
                                    actionItemResult.setEntityId(salesReturn.getSalesOrderReturnId());
                                    actionItemResult.setEntityTypeId(MobiWorkEntityType.SALES_RETURN.getId());
                                    updateActionItem(actionItem, actionItemResult);
                                }
                            }
                        }

                    }
                }
            }
        } else if (requestCode == OVERRIDE_USE_PREVIOUS_CHECKLIST_CODE) {
            if (resultCode == RESULT_OK) {
                // The returned work order replaces the current one only when present. The refresh
                // runs even when the checklist screen was cancelled.
                ParcelableWorkOrder retWorkOrder = data.getParcelableExtra("workOrder");
                if (retWorkOrder != null) {
                    workOrder = retWorkOrder;
                }
            }
            if (workOrder != null) {
                getWorkOrder(workOrder.getWorkOrderId(), false);
            }
        } else if (requestCode == CHECKLIST_APPROVED_REQUEST_CODE) {
            // This completes only a type 25 current item that has no results, and links the result
            // to the work order's address id.
            if (currentActionItem != null && currentActionItem.getActionItemTypeId() == 25) {
                if (currentActionItem.getActionResultList() == null || currentActionItem.getActionResultList().size() <= 0) {
                    ParcelableActionItemResult result = new ParcelableActionItemResult();
                    result.setTimestamp(System.currentTimeMillis());
                    result.setTypeActionItemId(currentActionItem.getTypeActionItemId());
                    result.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
                    result.setEntityId(workOrder.getAddress().getAddressId());
                    result.setEntityTypeId(currentActionItem.getEntityTypeId());
                    currentActionItem.setActionItemStatusId(3);
                    updateActionItem(currentActionItem, result);
                }
            }
        } else if (requestCode == CHECKLIST_CODE || requestCode == SIGNATURE_REQUEST_CODE) {
            // These screens need only the visible fields redrawn, whatever their result code.
            updateFields(false);
        } else {

            // The form and estimate screens trigger a reload for any result code.
            if (requestCode == MOBI_FORM_FILL_CODE_WO || requestCode == CREATE_EDIT_ESTIMATE_REQ_CODE) {
                if (workOrder != null) {
                    getWorkOrder(workOrder.getWorkOrderId(), true);
                }
            } else if (requestCode == SCAN_MODE) {
                // maybeFound is set when any action item links to an installed product, even if no
                // scan code matches. It decides whether the not-found form dialog may be offered.
                boolean maybeFound = false;
                if (resultCode == RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    data.getStringExtra("SCAN_RESULT_FORMAT");
                    ParcelableActionItem returnActionItem = null;
                    if (contents != null && contents.trim().length() > 0) {
                        contents = contents.trim();
                        if (workOrder.getActionItemList() != null && workOrder.getActionItemList().size() > 0) {
                            for (ParcelableActionItem checkAi : workOrder.getActionItemList()) {
                                if (checkAi.getLinkEntityTypeId() == EntityType.INSTALLED_PRODUCT.getId()) {
                                    maybeFound = true;
                                }
                                // This is a substring match on the item's scan code. A scan of
                                // "AB" matches a scan code of "XAB1". When several items match,
                                // the last one in the list wins.
                                if (checkAi.getScanCode() != null && !checkAi.getScanCode().isEmpty() && checkAi.getScanCode().contains(contents)) {
                                    returnActionItem = checkAi;
                                }

                            }
                            if (returnActionItem != null) {
                                currentActionItem = returnActionItem;
                                // Items flagged for no dialog are executed at once; all others go
                                // through dialog 1959. Either way, currentActionItem is set first
                                // so that the handlers for later results act on this item.
                                if (returnActionItem.isNoDialogLaunch()) {
                                    executeActionItem(false, null);
                                } else {
                                    showDialog(1959);
                                }
                            }
                        }
                    }
                    // A blank scan, or a work order with no action items, also reaches this
                    // branch. The text passed to the not-found form is then the trimmed scan, the
                    // blank scan or null.
                    if (returnActionItem == null) {
                        if (maybeFound) {
                            // The not-found form dialog is offered only when a form id greater
                            // than zero is configured. Every other miss leaves scan mode and shows
                            // a toast.
                            if (app.getScanActionItemNotFoundtMobiFormId() > 0) {
                                scanNoActionItemFoundText = contents;
                                showDialog(SCAN_NO_ACTION_ITEM_CODE);
                            } else {
                                scanMode = false;
                                Toast.makeText(this, getResources().getString(R.string.action_item_not_found), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            scanMode = false;
                            Toast.makeText(this, getResources().getString(R.string.action_item_not_found), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A cancelled scan always leaves scan mode.
                    scanMode = false;
                }
            } else if (requestCode == SIMPLE_SCAN_CODE_WO) {
                if (resultCode == RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    data.getStringExtra("SCAN_RESULT_FORMAT");
                    if (contents != null && contents.trim().length() > 0) {
                        contents = contents.trim();

                        ParcelableActionItemResult result = null;

                        // An item that cannot be launched more than once reuses its first stored
                        // result, so a rescan overwrites the earlier value. Other items get a
                        // fresh result for each scan. currentActionItem must be set before this
                        // scan is started.
                        if (!currentActionItem.isLaunchMultipleTimesFlag() && currentActionItem.getActionResultList() != null && !currentActionItem.getActionResultList().isEmpty()) {
                            result = currentActionItem.getActionResultList().get(0);
                        }
                        if (result == null) {
                            result = new ParcelableActionItemResult();
                            result.setTimestamp(System.currentTimeMillis());
                            result.setTypeActionItemId(currentActionItem.getTypeActionItemId());
                            result.setTypeActionItemTypeId(currentActionItem.getTypeActionItemTypeId());
                        }
                        result.setActionItemResultString(contents);
                        currentActionItem.setActionItemStatusId(3);
                        updateActionItem(currentActionItem, result);
                    }
                }
            } else if (requestCode == SIMPLE_SCAN_CODE_DELIVERY_ITEM) {
                if (resultCode == RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    data.getStringExtra("SCAN_RESULT_FORMAT");
                    if (contents != null && contents.trim().length() > 0) {
                        contents = contents.trim();

                        //match on serial number
                        if (workOrder.getDeliveryItemList() != null && workOrder.getDeliveryItemList().size() > 0) {
                            boolean itemMatch = false;
                            for (ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()) {
                                // The flag is cleared for every item, so after the loop it is true
                                // only when the loop ended through the break below.
                                itemMatch = false;
                                if (deliveryItem.getSerialNumbersTotal().contains(contents) && !deliveryItem.getSerialNumbersDelivered().contains(contents)) {
                                    itemMatch = true;
                                    // The scanned serial is appended to the delivered list with a
                                    // comma between entries. For example, "S1" plus a scan of "S2"
                                    // gives "S1,S2", and "S1," plus "S2" gives "S1,S2" without a
                                    // doubled comma.
                                    StringBuilder sb = new StringBuilder();
                                    if (deliveryItem.getSerialNumbersDelivered() != null) {
                                        sb.append(deliveryItem.getSerialNumbersDelivered());
                                    }
                                    if (sb.toString().length() > 0 && !sb.toString().endsWith(",")) {
                                        sb.append(",");
                                    }
                                    sb.append(contents);
                                    deliveryItem.setSerialNumbersDelivered(sb.toString());

                                } else if (deliveryItem.getGeId() > 0) {
                                    itemMatch = false;
                                    if (deliveryItem.getGeName() != null && contents.equalsIgnoreCase(deliveryItem.getGeName())) {
                                        itemMatch = true;
                                    } else if (deliveryItem.getCustomFields() != null) {
                                        for (ParcelableFilledField field : deliveryItem.getCustomFields().getFieldList()) {
                                            if (field.getValue() != null && field.getValue().equalsIgnoreCase(contents)) {
                                                itemMatch = true;
                                                break;
                                            }
                                        }
                                    }
                                } else if (deliveryItem.getModel() != null && contents.equalsIgnoreCase(deliveryItem.getModel())) {
                                    itemMatch = true;
                                } else if (deliveryItem.getSku() != null && contents.equalsIgnoreCase(deliveryItem.getSku())) {
                                    itemMatch = true;
                                } else if (deliveryItem.getName() != null && deliveryItem.getName().contains(contents)) {
                                    itemMatch = true;
                                } else if (deliveryItem.getDesc() != null && deliveryItem.getDesc().contains(contents)) {
                                    itemMatch = true;
                                }
                                if (itemMatch) {
                                    // Each match adds exactly one unit and never goes past the
                                    // ordered quantity. With quantity 3 and 1 delivered, the count
                                    // becomes 2 and the status 3; a further scan makes it 3 and
                                    // the status 2. An item that is already full gets no update,
                                    // but it still counts as found, so the not-found toast is not
                                    // shown.
                                    double qtyDelivered = deliveryItem.getQuantityDelivered();
                                    if (qtyDelivered < deliveryItem.getQuantity()) {
                                        qtyDelivered++;
                                        deliveryItem.setQuantityDelivered(qtyDelivered);
                                        if (deliveryItem.getQuantityDelivered() == deliveryItem.getQuantity()) {
                                            deliveryItem.setStatusId(2);
                                        } else {
                                            deliveryItem.setStatusId(3);
                                        }
                                        scanMode = true;
                                        // scanMode is set before the update is sent. The update
                                        // receives a copy of the item, not the element held in the
                                        // work order's list.
                                        updateDeliveryItem(deliveryItem.copy());
                                    }
                                    break;
                                }
                            }
                            // This is reached only when the delivery list has entries. With an
                            // empty or missing list, nothing is shown and scanMode keeps its
                            // value.
                            if (!itemMatch) {
                                scanMode = false;
                                Toast.makeText(this, getResources().getString(R.string.delivery_item_not_found), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A blank scan leaves scan mode in the same way as an unmatched one.
                        scanMode = false;
                        Toast.makeText(this, getResources().getString(R.string.delivery_item_not_found), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    scanMode = false;
                }
            }
        }
    }
}
