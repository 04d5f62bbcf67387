/*
 * Defines a PayPal-payment activity whose createUI only sets the orientation flag, and whose
 * button, failure, result and updateFields hooks have empty bodies. getPaypalConfig sends a
 * QUERY_GET_PAYPAL_CONFIG request on a BaseAsyncTask. The updateFields override does nothing with
 * any result it receives, so no screen content is built.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;

import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class AddPayPalStandardPaymentActivity extends BaseActivity
{

    public void setupButtons()
    {
    }

    public void showFailure()
    {
    }


    public void updateFields()
    {
    }

    /*
    * This is called when data is returned to this activity
    */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResultsDTO)
    {

    }

    @Override
    public void createUI()
    {


        // This is the only step createUI performs; no layout is set.
        useNaturalOrientation = true;

    }

    protected void getPaypalConfig()
    {
        BaseQueryRequestDTO request = null;
        // The request carries no attributes, only the query type.
        request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PAYPAL_CONFIG);
        new BaseAsyncTask(this).execute(request);

    }

    /**
     * Initialize the library.
     */
    private void initLibrary()
    {

    }

    protected void addPaypalPayment(ParcelablePayment payment)
    {
    }
}
