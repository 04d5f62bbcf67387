/*
 * Shows the customer and site details of a work order: name, customer type, customer contact and
 * address, and the order's own contact and address. The base class supplies the order and calls
 * updateFields(). That method fills the views through small helpers, each returning an empty
 * string when a part is missing. It also builds a one-item footer whose refresh refetches the
 * order.
 */
package com.quavavia.devices.android.ui.activities;

import android.view.View;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;

public class WorkOrderCustomerActivity extends WorkOrderBaseActivity {

	private TextView customerNameView, customerTypeView, customerContactView, customerAddressView, woContactView, woAddressView;
    /**
     * Indexed by customer business type id: 0 unknown, 1 residential, 2 business.
     */
    private Integer[] statusStrings = new Integer[] {R.string.customer_type_unknown, R.string.customer_type_residential, R.string.customer_type_business};
    
	@Override
	public void createUI(){
		
		layoutId = R.layout.wo_view_customer;
		setContentView(layoutId);
		
        super.createUI();

		// The title guards against a missing order, falling back to the customer title alone.
		title = (workOrder != null ? getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":" : "") + this.getResources().getString(R.string.customer_title);
	    
	}

	public void updateFields() {
		
		customerNameView = (TextView)findViewById(R.id.wo_view_customer_name);
		customerTypeView = (TextView)findViewById(R.id.wo_view_customer_type);
		customerContactView = (TextView)findViewById(R.id.wo_view_customer_contact);
		customerAddressView = (TextView)findViewById(R.id.wo_view_customer_address);
		woContactView = (TextView)findViewById(R.id.wo_view_customer_wo_contact);
		woAddressView = (TextView)findViewById(R.id.wo_view_customer_wo_address);

		if (workOrder != null) {
			customerNameView.setText(workOrder.getCustomerName());
			// A missing customer gives an empty type. Otherwise the type id picks the string, so
			// id 1 shows the residential text.
			customerTypeView.setText(workOrder.getCustomer() != null ? getResources().getString(getResourceStringForCustomerType(workOrder.getCustomer().getCustomerBusinessTypeId())) : "");
			customerContactView.setText(getCustomerContact());
			linkifyPhone(customerContactView);
			customerAddressView.setText(getCustomerAddress());
			woAddressView.setText(getWorkOrderAddress());
			woContactView.setText(getWorkOrderContact());
			linkifyPhone(woContactView);
			
		} else {
			// With no order, the fields keep their layout text and an error is shown instead.
			showError();
			
		}

        //footer for customer
        footerItems = new FooterItem[3];

        FooterItem fm = new FooterItem(getDrawableId("refresh_selector", R.drawable.refresh_selector), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
            public void onClick(View v) {
            	// Fetches the full order. The base class redraws through updateFields() only when
            	// the fetch succeeds. Without a work order there is nothing to fetch.
            	if (workOrder != null) {
            		getWorkOrder(workOrder.getWorkOrderId(), true);
            	}
            }
        });
        footerItems[0] = fm;
		
        createActionMenuWithFooterItems();
		
	}

    private int getResourceStringForCustomerType(int typeId){
        return statusStrings[typeId];
    }

    /**
     * Each helper appends text only when every link in the chain is non-null, so a missing
     * customer, contact or address yields an empty string rather than null.
     */
    private String getCustomerContact() {
    	StringBuilder consb = new StringBuilder();
    	if ((workOrder != null) && (workOrder.getCustomer() != null)) {
    		if (workOrder.getCustomer().getContact() != null) {
    			consb.append(workOrder.getCustomer().getContact().getContactString());
    		}
    	}
    	return consb.toString();
    }

    private String getCustomerAddress() {
    	StringBuilder addrb = new StringBuilder();
    	if ((workOrder != null) && (workOrder.getCustomer() != null)) {
    		if (workOrder.getCustomer().getAddress() != null) {	    		
    			addrb.append(workOrder.getCustomer().getAddress().getAddress());
    		}
    	}
    	return addrb.toString();
    }

    private String getWorkOrderAddress() {
    	StringBuilder addrb = new StringBuilder();
    	if ((workOrder != null) && (workOrder.getAddress() != null)) {
    		addrb.append(workOrder.getAddress().getAddress());
    	}
    	return addrb.toString();
    }

    /**
     * Only the first contact in the order's list is shown; an empty or missing list gives an empty
     * string.
     */
    private String getWorkOrderContact() {
    	StringBuilder consb = new StringBuilder();
    	if (workOrder != null) {
    		if ((workOrder.getContactList() != null) && (workOrder.getContactList().size() > 0)) {
    			consb.append(workOrder.getContactList().get(0).getContactString());
    		}
    	}
    	return consb.toString();
    }
    
}
