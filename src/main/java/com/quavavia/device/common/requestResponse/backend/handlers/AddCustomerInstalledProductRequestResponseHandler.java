/*
 * Builds the request that adds an installed product to a customer. buildSubRequest writes one
 * empty installedProduct element that carries the product properties as attributes. It then
 * appends one DefaultFilledForm element per default filled form, holding the form's ids and
 * updated name/value fields, and sets a URL built from the id passed as jobId. The class extends
 * GetInstalledProductRequestResponseHandler and overrides only request building, the error event,
 * the request element name and the type, so all other behaviour comes from that parent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;

public class AddCustomerInstalledProductRequestResponseHandler extends GetInstalledProductRequestResponseHandler {

	private static final String LOG_TAG = AddCustomerInstalledProductRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext request, String sessionToken, BaseDTO data, long jobId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// A payload of another type fails this cast; null passes it and is handled just below.
		InstalledProductDTO installedProductDTO = (InstalledProductDTO) data;
		StringBuffer str = new StringBuffer();

		// For a null DTO the body stays empty, but the URL is still set and an empty string is
		// returned.
		if (installedProductDTO != null) {
			// installed product
			str.append("<").append("installedProduct").append(" ");
			// The numeric ids (id, catgId, subCatgId, typeId, statusId, addressId) are appended as
			// is. Every text property goes through xmlEncodeString before it is placed inside its
			// quotes.
			str.append("id").append("=\"").append(installedProductDTO.getInstalledProductId()).append("\" ");
			str.append("model").append("=\"").append(xmlEncodeString(installedProductDTO.getModelNumber())).append("\" ");
			str.append("sn").append("=\"").append(xmlEncodeString(installedProductDTO.getSerialNumber())).append("\" ");
			str.append("assetTag").append("=\"").append(xmlEncodeString(installedProductDTO.getAssetTag())).append("\" ");
			str.append("beaconTag").append("=\"").append(xmlEncodeString(installedProductDTO.getBeaconTag())).append("\" ");
			str.append("barcodeTag").append("=\"").append(xmlEncodeString(installedProductDTO.getBarcodeTag())).append("\" ");
			str.append("rfidTag").append("=\"").append(xmlEncodeString(installedProductDTO.getRfidTag())).append("\" ");
			str.append("sku").append("=\"").append(xmlEncodeString(installedProductDTO.getSku())).append("\" ");
			str.append("name").append("=\"").append(xmlEncodeString(installedProductDTO.getName())).append("\" ");
			str.append("desc").append("=\"").append(xmlEncodeString(installedProductDTO.getDescription())).append("\" ");
			str.append("catgName").append("=\"").append(xmlEncodeString(installedProductDTO.getCategoryName())).append("\" ");
			str.append("subCatgName").append("=\"").append(xmlEncodeString(installedProductDTO.getSubCategoryName())).append("\" ");
			str.append("catgId").append("=\"").append(installedProductDTO.getCategoryId()).append("\" ");
			str.append("subCatgId").append("=\"").append(installedProductDTO.getSubCategoryId()).append("\" ");
			str.append("typeId").append("=\"").append(installedProductDTO.getTypeId()).append("\" ");
			str.append("typeName").append("=\"").append(xmlEncodeString(installedProductDTO.getTypeName())).append("\" ");
			str.append("statusId").append("=\"").append(installedProductDTO.getStatusId()).append("\" ");
			str.append("status").append("=\"").append(xmlEncodeString(installedProductDTO.getStatus())).append("\" ");
			// The last attribute has no trailing space, so the > follows its closing quote
			// directly.
			str.append("addressId").append("=\"").append(installedProductDTO.getAddressId()).append("\"");
			str.append(">");
			// The product element is closed immediately, so the DefaultFilledForm elements that
			// follow are its siblings, not its children.
			str.append("</").append("installedProduct").append(">");

			// Forms are written only when the list is non-null and non-empty. Each form yields
			// filledFormId, formHolderTypeId and formId children, followed by its updated fields.
			if ((installedProductDTO.getDefaultFilledFormList() != null) && (installedProductDTO.getDefaultFilledFormList().size() > 0)) {
				for (int i = 0; i < installedProductDTO.getDefaultFilledFormList().size(); i++) {
					FilledFormDTO filledFormDTO = (FilledFormDTO) installedProductDTO.getDefaultFilledFormList().get(i);
					str.append("<").append("DefaultFilledForm").append(">");
					// filled form id
					str.append("<").append("filledFormId").append(">");
					str.append(filledFormDTO.getFilledFormId());
					str.append("</").append("filledFormId").append(">");
					// form holder type id
					str.append("<").append("formHolderTypeId").append(">");
					str.append(filledFormDTO.getFormHolderType());
					str.append("</").append("formHolderTypeId").append(">");
					// form id
					str.append("<").append("formId").append(">");
					str.append(filledFormDTO.getFormId());
					str.append("</").append("formId").append(">");
				
					// A null updated-field list leaves the form with just its three id elements.
					// This list is read with elementAt, as a Vector, while the form list above is
					// read with get.
					if (filledFormDTO.getUpdatedFieldList() != null) {
						for (int j = 0; j < filledFormDTO.getUpdatedFieldList().size(); j++) {
							// Each field becomes one self-closing element with encoded name and
							// value attributes. For example, name a and value b give <field
							// name="a" value="b"/>.
							NameValueDTO nameValueDTO = (NameValueDTO) filledFormDTO.getUpdatedFieldList().elementAt(j);
							str.append("<").append("field").append(" ");
							str.append("name").append("=\"").append(xmlEncodeString(nameValueDTO.getName())).append("\" ");
							str.append("value").append("=\"").append(xmlEncodeString(nameValueDTO.getValue())).append("\"");
							str.append("/>");
						}
					}
					str.append("</").append("DefaultFilledForm").append(">");
				}
			}
		}
		// set URL
		String urlStr = getUrl("/api/device/customer/" + jobId + "/installedProduct/add.html");
		// The jobId argument is used as the customer id in the path: for 15 the URL ends in
		// /api/device/customer/15/installedProduct/add.html.
		request.setUrl(urlStr);

		return str.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int resultCode, int errorCode, String errorMessage) {
		// Error results are wrapped in an InstalledProductBackendResponseEvent rather than the
		// plain base event, tagged with type 1622.
		return new InstalledProductBackendResponseEvent(this.getType(), resultCode, errorCode, errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "addInstalledProduct";
	}

	@Override
	protected int getType() {
		return 1622;
	}
}
