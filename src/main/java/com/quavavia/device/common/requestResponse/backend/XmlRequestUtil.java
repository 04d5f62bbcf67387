/*
 * Turns the app's data objects into XML fragments for backend requests, building them by hand with
 * string builders rather than an XML library. Several builders come in pairs: a getSync...Xml
 * method writes only the child elements, and a getCompleteSync...Xml method wraps that output in
 * one root element. Free text goes through xmlEncodeString, which calls replaceAll once per
 * special character and maps null to an empty string through getStringValue; ids, numbers and
 * dates are appended as they are. buildEntityRequest joins the common entity fields with an
 * estimate or purchase request section chosen by entity type id.
 */
package com.quavavia.device.common.requestResponse.backend;

import com.quavavia.device.common.dto.ActionItemDTO;
import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.ContactDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.DeliveryItemDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.EstimateDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.PlanogramAuditCellDTO;
import com.quavavia.device.common.dto.PlanogramAuditDTO;
import com.quavavia.device.common.dto.PurchaseRequestDTO;
import com.quavavia.device.common.dto.SearchEntityDTO;
import com.quavavia.device.common.dto.SignatureDTO;
import com.quavavia.device.common.dto.StockAuditItemDTO;
import com.quavavia.device.common.dto.StoreAuditDTO;
import com.quavavia.device.common.dto.TimeTrackingTransactionDTO;

import java.util.List;

/**
 * Has only static methods and no fields, so no call depends on an earlier call.
 */
public class XmlRequestUtil {

	/**
	 * Escapes the five XML special characters so free text can sit inside element bodies and
	 * inside the double-quoted attributes the builders write; escaping the quote keeps a value
	 * like O"Neil from ending an attribute early. A null input returns an empty string, so a
	 * missing text field becomes an empty element or attribute instead of the text null.
	 */
	public static String xmlEncodeString(String xmlValue) {
	    if(xmlValue != null){
	        // Ampersands must be replaced first. If this step ran after the others, it would also
	        // catch the & of each entity they insert, turning "<" into "&amp;lt;". Example:
	        // a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
	        xmlValue = replaceAll(xmlValue,"&","&amp;");
	        xmlValue = replaceAll(xmlValue,"<","&lt;");
	        xmlValue = replaceAll(xmlValue,">","&gt;");
	        xmlValue = replaceAll(xmlValue,"'","&apos;");
	        xmlValue = replaceAll(xmlValue,"\"","&quot;");
	    }
	    // getStringValue only matters for a null input here, since every replaceAll result is
	    // already non-null.
	    return getStringValue(xmlValue);
	}
	
	/**
	 * Replaces every non-overlapping occurrence of key from left to right, resuming the search
	 * just past each match, so inserted text is never scanned again. Example: text "a&b&c" with
	 * key "&" and value "&amp;" finds index 1, copies "a" and appends "&amp;", resumes at 2, finds
	 * index 3, copies "b" and appends "&amp;", then copies the tail "c". A null text or key
	 * returns text unchanged.
	 */
	public static String replaceAll(String text, String key, String value){
        if(text == null || key == null){
            return text;
        }

        StringBuffer textWithValues = new StringBuffer();
        int start = 0;
        int index = text.indexOf(key);

        while (index != -1){
            textWithValues.append(text.substring(start, index));
            textWithValues.append(value);
            start = index + key.length();
            index = text.indexOf(key, start);

        }
        // Copies what follows the last match; when key never occurs this is the whole text, so the
        // result equals the input.
        textWithValues.append(text.substring(start));
        return textWithValues.toString();
    }
	
	/**
	 * Wraps the fields from getSyncFilledFormXml in one filledForm root element.
	 */
	public static String getCompleteSyncFilledFormXml(FilledFormDTO filledForm){ 
    	return "<filledForm>" + getSyncFilledFormXml(filledForm) + "</filledForm>";
    }
	
	/**
	 * Writes the form's ids, fill duration and filled date as elements, then one self-closing
	 * field element per updated name and value pair. Only names and values are escaped; ids and
	 * the date go in through their string form. A null field list just gives no field elements,
	 * but a null filledForm is dereferenced at once and throws NullPointerException.
	 */
	public static String getSyncFilledFormXml(FilledFormDTO filledForm){ 
    	StringBuilder sb = new StringBuilder();
    	
    	sb.append("<filledFormId>").append(filledForm.getFilledFormId()).append("</filledFormId>");
    	sb.append("<formHolderTypeId>").append(filledForm.getFormHolderType()).append("</formHolderTypeId>");
    	sb.append("<formId>").append(filledForm.getFormId()).append("</formId>");
    	sb.append("<filledDuration>").append(filledForm.getTimeTookToFill()).append("</filledDuration>");
        sb.append("<filledDate>").append(filledForm.getFilledDate()).append("</filledDate>");
    	
    	if(filledForm.getUpdatedFieldList()!= null){
    		for(int fx = 0; fx < filledForm.getUpdatedFieldList().size(); fx++){
    			// Entries are read by index with elementAt and cast to NameValueDTO, so any other
    			// type in the list throws ClassCastException.
    			NameValueDTO fieldData = (NameValueDTO) filledForm.getUpdatedFieldList().elementAt(fx);
                sb.append("<field name=\"").append(xmlEncodeString(fieldData.getName()));
                sb.append("\" value=\"").append(xmlEncodeString(fieldData.getValue()));
                sb.append("\"/>");
            }
    	}
    	return sb.toString();
    }
	
    /**
     * Wraps getSyncCustomerXml in a customer root element.
     */
    public static String getCompleteSyncCustomerXml(CustomerDTO _customer){
    	return "<customer>" + getSyncCustomerXml(_customer) + "</customer>";
    }
    
    /**
     * Identifies the customer, then writes contact, company, status, an optional location and any
     * default filled forms. An existing customer sends customerId and, when the contact id is
     * above zero, contactId. getContact() is read without a null check, so the contact must be
     * set.
     */
    public static String getSyncCustomerXml(CustomerDTO _customer){
    	StringBuilder sb = new StringBuilder();
    	
    	if(!_customer.isNewCustomer()){
	    	sb.append("<customerId>").append(_customer.getCustomerId()).append("</customerId>");
	    	if(_customer.getContact().getContactId() > 0){
	    		sb.append("<contactId>").append(_customer.getContact().getContactId()).append("</contactId>");
	    	}
	    }else{
	    	// For a new customer the same getCustomerId value is sent under extId instead of
	    	// customerId.
	    	sb.append("<extId>").append(_customer.getCustomerId()).append("</extId>");
	    }
    	sb.append("<fName>").append(xmlEncodeString(_customer.getContact().getFirstName())).append("</fName>");
    	sb.append("<lName>").append(xmlEncodeString(_customer.getContact().getLastName())).append("</lName>");
    	sb.append("<phone>").append(xmlEncodeString(_customer.getContact().getPhoneNumber())).append("</phone>");
    	sb.append("<email>").append(xmlEncodeString(_customer.getContact().getEmail())).append("</email>");
    	sb.append("<cName>").append(xmlEncodeString(_customer.getCompanyName())).append("</cName>");
    	sb.append("<sType>").append(_customer.getCustomerStatusTypeId()).append("</sType>");
    	AddressDTO address = _customer.getAddress();
    	// Unlike the estimate and purchase request builders, this loc element always carries the
    	// full address, and adds id only when the address id is above zero. Latitude and longitude
    	// become text through string concatenation.
    	if(address != null){
    		sb.append("<loc");
    		if(address.getAddressId()>0){
    			sb.append(" id=\"").append(address.getAddressId()).append("\" ");
    		}
    		sb.append(" add1=\"").append(xmlEncodeString(address.getAddress1())).append("\" ");
            sb.append(" add2=\"").append(xmlEncodeString(address.getAddress2())).append("\" ");
            sb.append(" city=\"").append(xmlEncodeString(address.getCity())).append("\" ");
            sb.append(" st=\"").append(xmlEncodeString(address.getState())).append("\" ");
            sb.append(" zip=\"").append(xmlEncodeString(address.getZipCode())).append("\" ");
            sb.append(" cnId=\"").append(address.getCountryId()).append("\" ");
            sb.append(" nm=\"").append(xmlEncodeString(address.getName())).append("\" ");
            sb.append(" lt=\"").append(""+address.getLatitude()).append("\" ");
            sb.append(" ln=\"").append(""+address.getLongitude()).append("\"");
            sb.append(" />");
    	}
    	
    	//filled form
    	if(_customer.getDefaultFilledFormList()!=null && _customer.getDefaultFilledFormList().size()>0){
    		// Each default form becomes a DefaultFilledForm element with its ids and changed
    		// fields, the same shape buildEntityCommonRequest writes; filledDuration and
    		// filledDate are not sent here, unlike getSyncFilledFormXml. Entries are cast to
    		// FilledFormDTO.
    		for(int ix = 0; ix < _customer.getDefaultFilledFormList().size(); ix++){
    			FilledFormDTO filledForm = (FilledFormDTO) _customer.getDefaultFilledFormList().get(ix);
    			sb.append("<DefaultFilledForm>");
		    	sb.append("<filledFormId>").append(filledForm.getFilledFormId()).append("</filledFormId>");
		    	sb.append("<formHolderTypeId>").append(filledForm.getFormHolderType()).append("</formHolderTypeId>");
		    	sb.append("<formId>").append(filledForm.getFormId()).append("</formId>");
		    	if(filledForm.getUpdatedFieldList()!= null){
		    		for(int fx = 0; fx < filledForm.getUpdatedFieldList().size(); fx++){
		    			NameValueDTO fieldData = (NameValueDTO) filledForm.getUpdatedFieldList().elementAt(fx);
		                sb.append("<field name=\"").append(xmlEncodeString(fieldData.getName()));
		                sb.append("\" value=\"").append(xmlEncodeString(fieldData.getValue()));
		                sb.append("\"/>");
		            }
		    	}
		    	sb.append("</DefaultFilledForm>");
    		}    		
    	}
    	
    	return sb.toString();
    }
    
    /**
     * Wraps getSyncImageXml in an image root element; a null document still yields an empty image
     * element.
     */
    public static String getCompleteSyncImageXml(DocumentDTO _syncImage){ 
    	return "<image>" + getSyncImageXml(_syncImage) + "</image>";
    }
    
    /**
     * Writes an upload's content, name, type, note, extension and one link target. Whatever
     * getDocumentContent returns is appended through its string form without escaping, so it must
     * not contain XML markup characters. A null document yields an empty string.
     */
    public static String getSyncImageXml(DocumentDTO _syncImage){
    	StringBuilder sb = new StringBuilder();
    	
    	if(_syncImage != null){
	    	sb.append("<content>").append(_syncImage.getDocumentContent()).append("</content>");
	    	sb.append("<name>").append(xmlEncodeString(_syncImage.getName())).append("</name>");
	    	sb.append("<type>").append(_syncImage.getDocumentType()).append("</type>");
	    	sb.append("<note>").append(xmlEncodeString(_syncImage.getNote())).append("</note>");
	    	// Example: formFieldId 7 gives formFieldId plus the unique id as syncRefId and no
	    	// workOrderId; formFieldId 0 gives only workOrderId.
	    	if(_syncImage.getFormFieldId() > 0){
	    		sb.append("<formFieldId>").append(_syncImage.getFormFieldId()).append("</formFieldId>");
	    		sb.append("<syncRefId>").append(_syncImage.getUniqueId()).append("</syncRefId>");
	    	}else{
	    		sb.append("<workOrderId>").append(_syncImage.getWorkOrderId()).append("</workOrderId>");
	    	}
	    	sb.append("<ext>").append(_syncImage.getExtension()).append("</ext>");
    	}
    	return sb.toString();
    }
    
    public static String getCompleteSyncActionItemXml(ActionItemDTO actionItem){
    	return "<actionItem>" + getSyncActionItemXml(actionItem) + "</actionItem>";
    }
    
    /**
     * Writes the action item's ids and status, and adds the result id, timestamp, entity id and
     * escaped result text only when getCurrentActionItemResult is non-null; a null action item
     * yields an empty string.
     */
    public static String getSyncActionItemXml(ActionItemDTO actionItem){
    	StringBuilder sb = new StringBuilder();
    	if(actionItem != null){
	    	sb.append("<actionItemId>").append(actionItem.getActionItemId()).append("</actionItemId>");
	    	sb.append("<typeActionItemTypeId>").append(actionItem.getTypeActionItemTypeId()).append("</typeActionItemTypeId>");
	    	sb.append("<typeActionItemId>").append(actionItem.getTypeActionItemId()).append("</typeActionItemId>");
	    	sb.append("<actionItemStatusId>").append(actionItem.getActionItemStatusId()).append("</actionItemStatusId>");
	    	if(actionItem.getCurrentActionItemResult() != null){
	    		sb.append("<actionItemResultId>").append(actionItem.getCurrentActionItemResult().getActionItemResultId()).append("</actionItemResultId>");
		    	sb.append("<actionItemResultDate>").append(actionItem.getCurrentActionItemResult().getTimestamp()).append("</actionItemResultDate>");
		    	sb.append("<actionItemResultEntityId>").append(actionItem.getCurrentActionItemResult().getEntityId()).append("</actionItemResultEntityId>");
		    	sb.append("<actionItemResultString>").append(xmlEncodeString(actionItem.getCurrentActionItemResult().getActionItemResultString())).append("</actionItemResultString>");
	    	}
    	}
    	return sb.toString();
    }
    
    /**
     * Writes the audit header as elements, then one auditCell element per cell, with grid
     * position, spans, types, product and quantity as attributes and an empty body. No value here
     * goes through xmlEncodeString, so each getter must give markup-free text such as numbers. A
     * null audit gives an empty string and a null cell list gives the header only; no root element
     * is added.
     */
    public static String getSyncPlanogramAuditXml(PlanogramAuditDTO planogramAudit){
        StringBuilder sb = new StringBuilder();
        if(planogramAudit != null){
            sb.append("<planogramId>").append(planogramAudit.getPlanogramId()).append("</planogramId>");
            sb.append("<planogramAuditId>").append(planogramAudit.getPlanogramAuditId()).append("</planogramAuditId>");
            sb.append("<auditDate>").append(planogramAudit.getCreatedDate()).append("</auditDate>");
            sb.append("<auditBy>").append(planogramAudit.getCreatedBy()).append("</auditBy>");
            sb.append("<storeId>").append(planogramAudit.getStoreId()).append("</storeId>");
            
            if(planogramAudit.getPlanogramAuditCellList()!= null){
                for(PlanogramAuditCellDTO cell: planogramAudit.getPlanogramAuditCellList()){
                    sb.append("<auditCell ");
                    sb.append(" auditCellId=\"").append(cell.getPlanogramAuditCellId()).append("\"");
                    sb.append(" cellId=\"").append(cell.getPlanogramCellId()).append("\"");
                    sb.append(" qty=\"").append(cell.getQty()).append("\"");
                    sb.append(" columnId=\"").append(cell.getColumnId()).append("\"");
                    sb.append(" rowId=\"").append(cell.getRowId()).append("\"");
                    sb.append(" rowSpan=\"").append(cell.getRowSpan()).append("\"");
                    sb.append(" colSpan=\"").append(cell.getColSpan()).append("\"");
                    sb.append(" cellTypeId=\"").append(cell.getPlanogramCellTypeId()).append("\"");
                    sb.append(" productTypeId=\"").append(cell.getPlanogramProductTypeId()).append("\"");
                    sb.append(" productId=\"").append(cell.getProductId()).append("\" ");
                    
                    sb.append(" >");
                    sb.append("</auditCell>");
                }
            }
        }
        return sb.toString();
    }
    
    /**
     * Same layout as the planogram audit: header elements, including the linked work order,
     * customer, product category and filled form ids, then one auditItem element per stock line.
     * The out-of-stock flag is sent as Y or N rather than true or false.
     */
    public static String getSyncStoreAuditXml(StoreAuditDTO storeAudit){
        StringBuilder sb = new StringBuilder();
        if(storeAudit != null){
            sb.append("<storeAuditId>").append(storeAudit.getStoreAuditId()).append("</storeAuditId>");
            sb.append("<auditDate>").append(storeAudit.getAuditedDate()).append("</auditDate>");
            sb.append("<auditedBy>").append(storeAudit.getAuditedBy()).append("</auditedBy>");
            sb.append("<storeId>").append(storeAudit.getStoreId()).append("</storeId>");
            sb.append("<workOrderId>").append(storeAudit.getWorkOrderId()).append("</workOrderId>");
            sb.append("<customerId>").append(storeAudit.getCustomerId()).append("</customerId>");
            sb.append("<productCategoryId>").append(storeAudit.getProductCategoryId()).append("</productCategoryId>");
            sb.append("<filledFormId>").append(storeAudit.getFilledFormId()).append("</filledFormId>");
            
            if(storeAudit.getAuditItemList()!= null){
                for(StockAuditItemDTO item: storeAudit.getAuditItemList()){
                    sb.append("<auditItem ");
                    sb.append(" auditItemId=\"").append(item.getStockAuditItemId()).append("\"");
                    sb.append(" qty=\"").append(item.getQty()).append("\"");
                    sb.append(" price=\"").append(item.getPrice()).append("\"");
                    sb.append(" outOfStock=\"").append(item.isOutOfStock() ? "Y" : "N").append("\"");
                    sb.append(" productId=\"").append(item.getProductId()).append("\" ");
                    
                    sb.append(" >");
                    sb.append("</auditItem>");
                }
            }
        }
        return sb.toString();
    }
    
    /**
     * Writes the entity link, transaction type, activity type, start, stop and transaction times,
     * id and escaped note, then the assigned users as one comma-separated list. There is no null
     * check, so a null transaction throws NullPointerException.
     */
    public static String getSyncTimeTrackingXml(TimeTrackingTransactionDTO timeTracking){
        StringBuffer sb = new StringBuffer();
        sb.append("<entityId>").append(timeTracking.getEntityId()).append("</entityId>");
        sb.append("<entityTypeId>").append(timeTracking.getEntityTypeId()).append("</entityTypeId>");
        
        sb.append("<transactionType>").append(timeTracking.getTimeTransactionType()).append("</transactionType>");
        sb.append("<customActivityTypeId>").append(timeTracking.getCustomActivityTypeId()).append("</customActivityTypeId>");
        sb.append("<startTime>").append(timeTracking.getStartTime()).append("</startTime>");
        sb.append("<stopTime>").append(timeTracking.getStopTime()).append("</stopTime>");
        sb.append("<transactionTime>").append(timeTracking.getTimeStamp()).append("</transactionTime>");
        sb.append("<timeTrackingId>").append(timeTracking.getTimeTrackingId()).append("</timeTrackingId>");
        sb.append("<note>").append(xmlEncodeString(timeTracking.getNotes())).append("</note>");
        // Adds a comma after every id but the last. Example: ids 5, 9 and 12 give "5,9,12"; one id
        // 5 gives "5"; a null or empty list gives an empty userIdList element. Each entry is cast
        // to IdNameDTO.
        StringBuilder sb1 = new StringBuilder();
        if(timeTracking.getUserIdList() != null){
            for(int u = 0; u < timeTracking.getUserIdList().size(); u++){
                sb1.append(((IdNameDTO) timeTracking.getUserIdList().get(u)).getId());
                if(u < timeTracking.getUserIdList().size()-1){
                    sb1.append(",");
                }
            }
        }
        
        // The joined ids also pass through xmlEncodeString.
        sb.append("<userIdList>").append(xmlEncodeString(sb1.toString())).append("</userIdList>");
        return sb.toString();
    }
    
    /**
     * Writes a delivery line's work order, item id, quantity delivered, escaped serial numbers and
     * status; a null delivery yields an empty string.
     */
    public static String getSyncDeliveryItemXml(DeliveryItemDTO delivery){
    	StringBuilder sb = new StringBuilder();
    	
    	if(delivery != null){
	    	sb.append("<woId>").append(delivery.getWorkOrderId()).append("</woId>");
	    	sb.append("<deliveryItemId>").append(delivery.getDeliveryItemId()).append("</deliveryItemId>");
	    	sb.append("<qtyDelivered>").append(delivery.getQuantityDelivered()).append("</qtyDelivered>");
	    	sb.append("<snDelivered>").append(xmlEncodeString(delivery.getSerialNumbersDelivered())).append("</snDelivered>");
	    	sb.append("<statusId>").append(delivery.getStatusId()).append("</statusId>");
    	}
    	return sb.toString();
    }
    
    /**
     * Wraps getSyncSignatureXml in a signature root element.
     */
    public static String getCompleteSyncSignatureXml(SignatureDTO signature){
    	return "<signature>" + getSyncSignatureXml(signature) + "</signature>";
    }
    
    /**
     * Writes the signature content without escaping, the form and form field ids, the escaped
     * property name and the unique id as syncRefId; a null signature yields an empty string.
     */
    public static String getSyncSignatureXml(SignatureDTO signature){
    	StringBuilder sb = new StringBuilder();
    	if(signature != null){
	    	sb.append("<content>").append(signature.getContent()).append("</content>");
	    	sb.append("<formId>").append(signature.getFormId()).append("</formId>");
	    	sb.append("<property>").append(xmlEncodeString(signature.getPropertyName())).append("</property>");
	    	sb.append("<workOrderId>").append(signature.getSignatureId()).append("</workOrderId>");
	    	sb.append("<formFieldId>").append(signature.getFormFieldId()).append("</formFieldId>");
	    	sb.append("<syncRefId>").append(signature.getUniqueId()).append("</syncRefId>");
    	}
    	return sb.toString();
    }
    
    /**
     * Writes the fields all entity types share, then, when custom fields are present, one
     * DefaultFilledForm element in the shape getSyncCustomerXml uses. Only creator and name are
     * escaped. The entity must not be null; buildEntityRequest checks this before calling.
     */
    public static String buildEntityCommonRequest(EntityDTO entity){
		StringBuilder sb = new StringBuilder();
        sb.append("<entityTypeId>").append(entity.getEntityTypeId()).append("</entityTypeId>");
        sb.append("<entityId>").append(entity.getEntityId()).append("</entityId>");
        sb.append("<cStatusId>").append(entity.getCustomStatusId()).append("</cStatusId>");
        sb.append("<categoryId>").append(entity.getCategoryId()).append("</categoryId>");
        sb.append("<createdDate>").append(entity.getCreatedDate()).append("</createdDate>");
        sb.append("<createdBy>").append(xmlEncodeString(entity.getCreatedBy())).append("</createdBy>");
        sb.append("<name>").append(xmlEncodeString(entity.getName())).append("</name>");
        if(entity.getCustomFields()!= null){
        	FilledFormDTO fForm = entity.getCustomFields();
        	sb.append("<DefaultFilledForm>");
	    	sb.append("<filledFormId>").append(fForm.getFilledFormId()).append("</filledFormId>");
	    	sb.append("<formHolderTypeId>").append(fForm.getFormHolderType()).append("</formHolderTypeId>");
	    	sb.append("<formId>").append(fForm.getFormId()).append("</formId>");
	    	if(fForm.getUpdatedFieldList()!= null){
	    		for(int fx = 0; fx < fForm.getUpdatedFieldList().size(); fx++){
	    			NameValueDTO fieldData = (NameValueDTO) fForm.getUpdatedFieldList().elementAt(fx);
	                sb.append("<field name=\"").append(xmlEncodeString(fieldData.getName()));
	                sb.append("\" value=\"").append(xmlEncodeString(fieldData.getValue()));
	                sb.append("\"/>");
	            }
	    	}
	    	sb.append("</DefaultFilledForm>");
        }
		return sb.toString();
    }
    
    /**
     * Writes the estimate section that buildEntityRequest appends after the common fields: due
     * date, optional customer id, optional location and contact, and for some estimate ids the
     * item list.
     */
    public static String buildEstimateRequest(EstimateDTO estimate){
    	StringBuilder sb = new StringBuilder();
    	
    	AddressDTO address = estimate.getAddress();
    	CustomerDTO customer = estimate.getCustomer();
        sb.append("<dueDate>").append(estimate.getDueDate()).append("</dueDate>");
        
        if(customer!=null){
        	sb.append("<customerId>").append(customer.getCustomerId()).append("</customerId>");
        }  
        
        //Add the address         
        if(address!=null){
        	// A saved address is sent by id alone; the full address goes out only when the id is
        	// zero or below. Example: address id 12 gives a loc with only id="12", while id 0
        	// gives street lines, city, state, zip, country, name, latitude and longitude.
        	sb.append("<loc");
        	if(address.getAddressId()>0){
        		sb.append(" id=\"").append(address.getAddressId()).append("\" />");
        	} else {
        		sb.append(" add1=\"").append(xmlEncodeString(address.getAddress1())).append("\" ");
                sb.append(" add2=\"").append(xmlEncodeString(address.getAddress2())).append("\" ");
                sb.append(" city=\"").append(xmlEncodeString(address.getCity())).append("\" ");
                sb.append(" st=\"").append(xmlEncodeString(address.getState())).append("\" ");
                sb.append(" zip=\"").append(xmlEncodeString(address.getZipCode())).append("\" ");
                sb.append(" cnId=\"").append(address.getCountryId()).append("\" ");
                sb.append(" nm=\"").append(xmlEncodeString(address.getName())).append("\" ");
                sb.append(" lt=\"").append(""+address.getLatitude()).append("\" ");
                sb.append(" ln=\"").append(""+address.getLongitude()).append("\" />");
        	}
        } 
        
        ContactDTO contact = estimate.getContact();
        if(contact!=null){
        	// Same rule as the address: a contact id above zero is sent alone, otherwise phone,
        	// first and last name, email and alternate phone are sent.
        	sb.append("<contact");
        	if(contact.getContactId()>0){
        		sb.append(" id=\"").append(contact.getContactId()).append("\" />");
        	} else {
        		sb.append(" phone=\"").append(xmlEncodeString(contact.getPhoneNumber())).append("\" ");
        		sb.append(" fname=\"").append(xmlEncodeString(contact.getFirstName())).append("\" ");
        		sb.append(" lname=\"").append(xmlEncodeString(contact.getLastName())).append("\" ");
        		sb.append(" email=\"").append(xmlEncodeString(contact.getEmail())).append("\" ");
        		sb.append(" altPhone=\"").append(xmlEncodeString(contact.getAltPhoneNumber())).append("\" />");
        	}
        }
        
        //Now, add the list of items
         
        if(estimate.getEstimateId()<=0 || estimate.getEstimateId()>0x7fffffff80000000L){
            // The item list is written only when the estimate id is zero or below, or above
            // 0x7fffffff80000000L; any id in between skips the whole itemList element. Example: id
            // 0 or -3 includes the items, id 42 leaves them out. A null item list still writes an
            // empty itemList element.
            sb.append("<itemList>");
            List<InvoiceItemDTO> items = estimate.getInvoiceItemList();
          
            if(items != null){
                for(int ii = 0; ii < items.size(); ii++){
                	InvoiceItemDTO item = items.get(ii);
    	            // Each item is a self-closing element whose attributes carry product, serial
    	            // numbers, description as comments, invoice item id, unit of measure quantity,
    	            // multiplier, unit name and id, and quantity; only the text values are
    	            // escaped.
    	            sb.append("<item ");
    	            sb.append(" productId=\"").append(item.getProductId()).append("\" ");
    	            sb.append(" serialNumbers=\"").append(xmlEncodeString(item.getSerialNumbers())).append("\" ");
    	            sb.append(" comments=\"").append(xmlEncodeString(item.getDesc())).append("\" ");
                   
                    sb.append(" invoiceItemId=\"").append(item.getInvoiceItemId()).append("\" ");
                    sb.append(" umQty=\"").append(item.getUmQty()).append("\" ");
                    sb.append(" multiplier=\"").append(item.getMultiplier()).append("\" ");
                    sb.append(" umName=\"").append(xmlEncodeString(item.getUnitOfMeasure())).append("\" ");
                    sb.append(" umId=\"").append(item.getUmId()).append("\" ");
    	            sb.append(" qty=\"").append(item.getQuantity()).append("\" />");
	            }
	        }
	        sb.append("</itemList>");
        }
    	return sb.toString();
    }
    
    /**
     * Writes the purchase request section that buildEntityRequest appends: the needed-by date and
     * shipping fields always, and project, project crew and related work order ids only when each
     * is above zero, so a zero id produces no element rather than a zero.
     */
    public static String buildPurchaseOrderRequest(PurchaseRequestDTO purchaseRequest){
        StringBuilder sb = new StringBuilder();
        
        sb.append("<neededByDate>").append(purchaseRequest.getNeededByDate()).append("</neededByDate>");
        sb.append("<shipTypeId>").append(purchaseRequest.getShipTypeId()).append("</shipTypeId>");
        sb.append("<shipTypeRefId>").append(purchaseRequest.getShipTypeRefId()).append("</shipTypeRefId>");
        if(purchaseRequest.getProjectId()>0){
        	sb.append("<projectId>").append(purchaseRequest.getProjectId()).append("</projectId>");
        }
        if(purchaseRequest.getProjectCrewId()>0){
        	sb.append("<projectCrewId>").append(purchaseRequest.getProjectCrewId()).append("</projectCrewId>");
        }
        if(purchaseRequest.getRelatedWorkOrderId()>0){
        	sb.append("<relatedWorkOrderId>").append(purchaseRequest.getRelatedWorkOrderId()).append("</relatedWorkOrderId>");
        }
        
        AddressDTO address = purchaseRequest.getAddress();
        if(address!=null){
        	// As in buildEstimateRequest, an address id above zero is sent alone, otherwise the
        	// full address fields.
        	sb.append("<loc");
        	if(address.getAddressId()>0){
        		sb.append(" id=\"").append(address.getAddressId()).append("\" />");
        	} else {
        		sb.append(" add1=\"").append(xmlEncodeString(address.getAddress1())).append("\" ");
                sb.append(" add2=\"").append(xmlEncodeString(address.getAddress2())).append("\" ");
                sb.append(" city=\"").append(xmlEncodeString(address.getCity())).append("\" ");
                sb.append(" st=\"").append(xmlEncodeString(address.getState())).append("\" ");
                sb.append(" zip=\"").append(xmlEncodeString(address.getZipCode())).append("\" ");
                sb.append(" cnId=\"").append(address.getCountryId()).append("\" ");
                sb.append(" nm=\"").append(xmlEncodeString(address.getName())).append("\" ");
                sb.append(" lt=\"").append(""+address.getLatitude()).append("\" ");
                sb.append(" ln=\"").append(""+address.getLongitude()).append("\" />");
        	}
        }

        //Now, add the list of items
         
        if(purchaseRequest.getPurchaseOrderId()<=0 || purchaseRequest.getPurchaseOrderId()>0x7fffffff80000000L){
            // Gated like the estimate item list: written only when the purchase order id is zero
            // or below, or above 0x7fffffff80000000L, so id 42 omits it. Items carry the estimate
            // item attributes plus addToInvoice as Y or N.
            sb.append("<itemList>");
            List<InvoiceItemDTO> items = purchaseRequest.getInvoiceItemList();
          
            if(items != null){
                for(int ii = 0; ii < items.size(); ii++){
                	InvoiceItemDTO item = items.get(ii);
    	            sb.append("<item ");
    	            sb.append(" productId=\"").append(item.getProductId()).append("\" ");
    	            sb.append(" serialNumbers=\"").append(xmlEncodeString(item.getSerialNumbers())).append("\" ");
    	            sb.append(" comments=\"").append(xmlEncodeString(item.getDesc())).append("\" ");
                   
                    sb.append(" invoiceItemId=\"").append(item.getInvoiceItemId()).append("\" ");
                    sb.append(" umQty=\"").append(item.getUmQty()).append("\" ");
                    sb.append(" multiplier=\"").append(item.getMultiplier()).append("\" ");
                    sb.append(" umName=\"").append(xmlEncodeString(item.getUnitOfMeasure())).append("\" ");
                    sb.append(" umId=\"").append(item.getUmId()).append("\" ");
                    sb.append(" addToInvoice=\"").append(item.isAddToInvoice() ? "Y" : "N").append("\" ");
    	            sb.append(" qty=\"").append(item.getQuantity()).append("\" />");
	            }
	        }
	        sb.append("</itemList>");
        }
    	return sb.toString();
    }

	/**
	 * Emits the common fields, then a section chosen by entity type id: estimates and purchase
	 * requests get their own, any other type gets the common fields only. The cast assumes the
	 * object's class matches its type id; an estimate type id on an object that is not an
	 * EstimateDTO throws ClassCastException. A null entity returns an empty string.
	 */
	public static String buildEntityRequest(EntityDTO entity) {
		StringBuffer sb = new StringBuffer();
        if(entity != null){
        	sb.append(buildEntityCommonRequest(entity));
        	if(entity.getEntityTypeId() == EntityType.ESTIMATE.getId()){
            	sb.append(buildEstimateRequest((EstimateDTO) entity));
            }else if(entity.getEntityTypeId() == EntityType.PURCHASE_REQUEST.getId()){
            	sb.append(buildPurchaseOrderRequest((PurchaseRequestDTO) entity));
            }
        }
		return sb.toString();
	}
	
	/**
	 * Writes the search filters: entity type, escaped free-text search string, status, category,
	 * time type, and the from and to dates, which are strings and are escaped.
	 */
	public static String buildEntitySearchCommonRequest(SearchEntityDTO entity){
		StringBuilder sb = new StringBuilder();
        sb.append("<entityTypeId>").append(entity.getEntityTypeId()).append("</entityTypeId>");
        sb.append("<openSearchStr>").append(xmlEncodeString(entity.getOpenSearchString())).append("</openSearchStr>");
        sb.append("<statusId>").append(entity.getStatusId()).append("</statusId>");
        sb.append("<categoryId>").append(entity.getCategoryId()).append("</categoryId>");
        sb.append("<timeType>").append(entity.getTimeType()).append("</timeType>");
        sb.append("<fromDate>").append(xmlEncodeString(entity.getFromDate())).append("</fromDate>");
        sb.append("<toDate>").append(xmlEncodeString(entity.getToDate())).append("</toDate>");
		return sb.toString();
    }

	/**
	 * A null search object returns an empty string; otherwise the result is exactly the common
	 * search fields.
	 */
	public static String buildEntitySearchRequest(SearchEntityDTO entity) {
		StringBuffer sb = new StringBuffer();
        if(entity != null){
        	sb.append(buildEntitySearchCommonRequest(entity));
        }
		return sb.toString();
	}

	/**
	 * Maps null to an empty string and returns any other value, an empty one included, unchanged.
	 */
	public static String getStringValue(String stringValue){
        return(stringValue == null ? "" : stringValue);
    }

}
