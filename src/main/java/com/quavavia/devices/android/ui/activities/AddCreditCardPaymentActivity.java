package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCreditCard;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.util.HashMap;

/**
 * Allows users to add a CreditCard Payment to their work order in order to pay
 * for it, using the work order's invoice and payment details.
 */
public class AddCreditCardPaymentActivity extends BaseActivity {
    /********************************************************************
     * CONSTANT VARIABLES
     ********************************************************************/
    /** The log service. */
    private final static LogService log = AndroidLogFactory.getLogService();

    /**
     * the tag to use for logging info with the android logging service
     */
    private static final String LOG_TAG = AddCreditCardPaymentActivity.class
            .getName();

    /********************************************************************
     * PRIVATE VARIABLES
     ********************************************************************/

    /** the first name */
    private EditText firstName;

    /** the last name */
    private EditText lastName;

    /** the address 1 */
    private EditText address1;

    /** the address 2 */
    private EditText address2;

    /** the city */
    private EditText city;

    /** the state */
    private EditText state;

    /** the zip code */
    private EditText zip;

    /** the credit card number */
    private EditText ccNumber;

    /** the credit card cid */
    private EditText cid;

    /** the credit card expiration month */
    private Spinner ccExpDateMonth;

    /** the credit card expiration year */
    private Spinner ccExpDateYear;

    /** the scan credit card button */
    private ImageView scanCreditCard;

    /** array of supported credit card types */
    private String[] creditCardTypes;

    /** the credit card type */
    private Spinner ccType;

    /** the country ID */
    private Spinner countryId;

    /** the country Map */
    private HashMap<Long, String> countryMap = new HashMap<Long, String>();

    /** the work order */
    private ParcelableWorkOrder workOrder;

    /** the invoice ID */
    private long invoiceId;

    /** the amount to charge */
    private EditText amount;

    /** the account balance */
    private double balance;

    @Override
    public void createUI() {
        layoutId = R.layout.add_cc_payment;
        setContentView(layoutId);

        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras, and the title below reads workOrder unconditionally, so
        // the "workOrder" extra is effectively required.
        if (bundle.containsKey("workOrder")) {
            workOrder = (ParcelableWorkOrder) bundle
                    .getParcelable("workOrder");
        }
        // When "invoiceId" is absent the field keeps its default of 0.
        if (bundle.containsKey("invoiceId")) {
            invoiceId = bundle.getLong("invoiceId");
        }
        // When "balance" is absent the balance stays 0.0.
        if (bundle.containsKey("balance")) {
            balance = bundle.getDouble("balance");
        }

        // update title
        title = getResources()
                .getString(R.string.work_order_short_title)
                + " "
                + workOrder.getWorkOrderId()
                + ":"
                + getResources().getString(R.string.add_cc_payment_title);

        // load supported credit card types
        creditCardTypes = getResources().getStringArray(R.array.creditcard_types);

        // hard-coded countries
        countryMap.put(1L, "United States");
        // Keys are country IDs, not list positions, so they are sparse and a country is looked up
        // by its ID.
        countryMap.put(4L, "Argentina");
        countryMap.put(5L, "Australia");
        countryMap.put(12L, "Brazil");
        countryMap.put(14L, "Canada");
        countryMap.put(16L, "China");
        countryMap.put(29L, "France");
        countryMap.put(30L, "Germany");
        countryMap.put(37L, "India");
        countryMap.put(91L, "United Kingdom");

        // Runs the shared update path once with an empty QUERY_NONE result, since no query has
        // been made yet.
        updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));

        useNaturalOrientation = true;
    }

    /**
     * Performs the AsyncTask to add a credit card payment to a work order.
     *
     * @param cc
     *            the credit card payment to be added.
     * @param workOrderId
     *            the id of the work order used for the payment.
     */
    protected void addCreditCardPayment(final ParcelableCreditCard cc,
                                        final long workOrderId) {
        // The request names the query type and carries the work order ID and card as named
        // attributes; the task runs it off the calling thread.
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_ADD_CREDITCARD_PAYMENT);
        query.addAttribute("workOrderId", workOrderId);
        query.addAttribute("payment", cc);
        // A new task is built on every call, so each payment submission gets its own task.
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(query);

    }

    @Override
    public void updateFields(BaseQueryResultsDTO results) {
    }

    /**
     * Convenience method to prepend a 0 for values < 10.
     *
     * @param i
     *            the integer to prepend a 0 to if necessary.
     * @return a string representation of the value with a 0 prepended if
     *         necessary.
     */
    private String prependZero(int i) {
        // Pads single digits to two characters, e.g. 7 becomes "07", 0 becomes "00" and 12 stays
        // "12".
        if (i < 10) {
            return "0" + i;
        }
        return "" + i;
    }

    /**
     * Verifies if the given ParcelableCreditCard has a valid address.
     *
     * @param cc
     *            the ParcelableCreditCard for which the address needs to get verified.
     * @return whether or not the address is valid.
     */
    public boolean isValidAddress(ParcelableCreditCard cc) {
        // Only address line 1, city, state and country are required; address line 2 and zip are
        // not checked.
        if (cc == null)
            return false;
        // An empty string fails the same way as null.
        if (cc.getAddress1() == null || cc.getAddress1().length() <= 0)
            return false;
        if (cc.getCity() == null || cc.getCity().length() <= 0)
            return false;
        if (cc.getState() == null || cc.getState().length() <= 0)
            return false;
        // The country ID is checked here as a non-empty string, while countryMap keys are Long
        // values.
        if (cc.getCountryId() == null
                || cc.getCountryId().length() <= 0)
            return false;
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request codes are handled here; every result is passed to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
