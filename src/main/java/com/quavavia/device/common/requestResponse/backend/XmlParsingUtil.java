package com.quavavia.device.common.requestResponse.backend;

import com.quavavia.device.common.dto.ActionItemDTO;
import com.quavavia.device.common.dto.ActionItemResultDTO;
import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.AssetMaintenanceDTO;
import com.quavavia.device.common.dto.AvailableWorkOrderDTO;
import com.quavavia.device.common.dto.BranchListDTO;
import com.quavavia.device.common.dto.CheckListItemDTO;
import com.quavavia.device.common.dto.CheckListItemResultDTO;
import com.quavavia.device.common.dto.ClientDiscountDTO;
import com.quavavia.device.common.dto.ContactDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.CustomerTypeDTO;
import com.quavavia.device.common.dto.DeliveryItemDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EntityExpenseDTO;
import com.quavavia.device.common.dto.EntityTimeTrackingDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.EstimateDTO;
import com.quavavia.device.common.dto.ExpenseDTO;
import com.quavavia.device.common.dto.ExpenseDashboardDTO;
import com.quavavia.device.common.dto.FilledFieldDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.GenericEntityDTO;
import com.quavavia.device.common.dto.GenericEntityOptionDTO;
import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.InvoiceDTO;
import com.quavavia.device.common.dto.InvoiceDiscountDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.LastKnownLocationDTO;
import com.quavavia.device.common.dto.LoadEventItemDTO;
import com.quavavia.device.common.dto.MobiFieldDTO;
import com.quavavia.device.common.dto.MobiFormDTO;
import com.quavavia.device.common.dto.MobiFormPanelDTO;
import com.quavavia.device.common.dto.MobiPanelFieldDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.NonAvailabilityDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.PlanogramAuditCellDTO;
import com.quavavia.device.common.dto.PlanogramAuditDTO;
import com.quavavia.device.common.dto.PlanogramCellDTO;
import com.quavavia.device.common.dto.PlanogramDTO;
import com.quavavia.device.common.dto.PoiLocationDTO;
import com.quavavia.device.common.dto.PriceListDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.dto.ProductPriceDTO;
import com.quavavia.device.common.dto.ProjectCrewDTO;
import com.quavavia.device.common.dto.ProjectDTO;
import com.quavavia.device.common.dto.PurchaseRequestDTO;
import com.quavavia.device.common.dto.RawLocationDTO;
import com.quavavia.device.common.dto.RelatedEntityDTO;
import com.quavavia.device.common.dto.ReminderDTO;
import com.quavavia.device.common.dto.ReturnItemDTO;
import com.quavavia.device.common.dto.SalesAchievementDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;
import com.quavavia.device.common.dto.SalesRankDTO;
import com.quavavia.device.common.dto.SalesTaxDTO;
import com.quavavia.device.common.dto.StockAuditDTO;
import com.quavavia.device.common.dto.StockAuditItemDTO;
import com.quavavia.device.common.dto.StockReceivalDTO;
import com.quavavia.device.common.dto.StockTransferDTO;
import com.quavavia.device.common.dto.StoreAuditDTO;
import com.quavavia.device.common.dto.StoreDTO;
import com.quavavia.device.common.dto.TimeTrackingExceptionDTO;
import com.quavavia.device.common.dto.TimesheetDTO;
import com.quavavia.device.common.dto.UserDTO;
import com.quavavia.device.common.dto.WarehouseDTO;
import com.quavavia.device.common.dto.WorkOrderAcceptRequestDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderPartDTO;
import com.quavavia.device.common.dto.WorkOrderPartUsedDTO;
import com.quavavia.device.common.dto.WorkOrderServiceTypeDTO;
import com.quavavia.device.common.dto.billing.ClientMobiFormDTO;
import com.quavavia.device.common.dto.billing.LoadEventDTO;
import com.quavavia.device.common.dto.billing.PaymentDTO;
import com.quavavia.device.common.dto.billing.UnitOfMeasureDTO;
import com.quavavia.device.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Turns the item elements of a server reply into DTOs. Every kind is one element whose scalar
 * values are attributes ("id" is always the object's id) and whose parts are child elements:
 * loc (address), ct (contact), note, activity, filledForm (with field name="12i0" value=".."),
 * itemList/item (line items), paymentList/payment, customer. Where a handler already parses a kind
 * inline (work order, customer, product, note, address, payment) the same names are read here;
 * for the other kinds the names are those that the request builders send, so that an object that
 * is added comes back the same way through list and view.
 */
public class XmlParsingUtil {

	private static String s(GlobalXmlBackendResponseProcessor p, Element e, String n) {
		return p.getAttributeValue(e, n);
	}

	private static long l(GlobalXmlBackendResponseProcessor p, Element e, String n) {
		return p.getAttributeLongValue(e, n, 0L);
	}

	private static int i(GlobalXmlBackendResponseProcessor p, Element e, String n) {
		return p.getAttributeIntValue(e, n, 0);
	}

	private static double d(GlobalXmlBackendResponseProcessor p, Element e, String n) {
		return p.getAttributeDoubleValue(e, n, 0);
	}

	private static boolean b(GlobalXmlBackendResponseProcessor p, Element e, String n) {
		return p.getAttributeBooleanValue(e, n, false);
	}

	/**
	 * The direct child elements of e named name, in document order (all of them for a null name).
	 */
	private static Vector<Element> children(Element e, String name) {
		Vector<Element> list = new Vector<Element>();
		if (e != null) {
			for (int x = 0; x < e.getChildCount(); x++) {
				// 4 is an element node
				if (e.getType(x) == org.kxml.Xml.ELEMENT) {
					Element c = (Element) e.getChild(x);
					if (c != null && (name == null || name.equals(c.getName()))) {
						list.addElement(c);
					}
				}
			}
		}
		return list;
	}

	/**
	 * The children named item, either directly under e or under e's wrapper element list.
	 */
	private static Vector<Element> listItems(Element e, String list, String item) {
		Vector<Element> items = children(e, item);
		for (Element w : children(e, list)) {
			items.addAll(children(w, item));
		}
		return items;
	}

	private static Element first(Element e, String name) {
		Vector<Element> v = children(e, name);
		return v.isEmpty() ? null : v.elementAt(0);
	}

	/** "1,4,7" to a list of longs; blank parts are skipped. */
	private static List<Long> ids(String csv) {
		List<Long> list = new ArrayList<Long>();
		Vector parts = StringUtil.getCommaSeparatedValues(csv);
		if (parts != null) {
			for (Object part : parts) {
				long id = StringUtil.getLongValue(((String) part).trim(), 0);
				if (id != 0) {
					list.add(id);
				}
			}
		}
		return list;
	}

	/** loc id add1 add2 city st cn cid zip nm lt ln currentLoc. */
	private static AddressDTO parseAddress(GlobalXmlBackendResponseProcessor p, Element e) {
		if (e == null) {
			return null;
		}
		AddressDTO a = new AddressDTO();
		a.setAddressId(l(p, e, "id"));
		a.setAddress1(s(p, e, "add1"));
		a.setAddress2(s(p, e, "add2"));
		a.setCity(s(p, e, "city"));
		a.setState(s(p, e, "st"));
		a.setCountryName(s(p, e, "cn"));
		a.setCountryId(l(p, e, "cid"));
		a.setZipCode(s(p, e, "zip"));
		a.setName(s(p, e, "nm"));
		a.setLatitude(d(p, e, "lt"));
		a.setLongitude(d(p, e, "ln"));
		a.setCurrentLocation(b(p, e, "currentLoc"));
		return a;
	}

	/** ct id fn ln email ph phExt altPh altPhExt title. */
	public static ContactDTO parseContact(GlobalXmlBackendResponseProcessor p, Element e) {
		if (e == null) {
			return null;
		}
		ContactDTO c = new ContactDTO();
		c.setContactId(l(p, e, "id"));
		c.setFirstName(s(p, e, "fn"));
		c.setLastName(s(p, e, "ln"));
		c.setEmail(s(p, e, "email"));
		c.setPhoneNumber(s(p, e, "ph"));
		c.setPhoneExt(s(p, e, "phExt"));
		c.setAltPhoneNumber(s(p, e, "altPh"));
		c.setAltPhoneExt(s(p, e, "altPhExt"));
		c.setTitle(s(p, e, "title"));
		c.setEnabled(p.getAttributeBooleanValue(e, "enabled", true));
		return c;
	}

	/** note id date desc uname woId internal cust contractor. */
	public static NotesDTO parseNote(GlobalXmlBackendResponseProcessor p, Element e) {
		NotesDTO n = new NotesDTO();
		n.setNotesId(l(p, e, "id"));
		n.setCreatedDate(new Date(p.getAttributeLongValue(e, "date", System.currentTimeMillis())));
		n.setDescription(s(p, e, "desc"));
		n.setUserName(s(p, e, "uname"));
		n.setWorkOrderId(l(p, e, "woId"));
		n.setInternalNote(b(p, e, "internal"));
		n.setCustomerNote(b(p, e, "cust"));
		n.setVisibleByContractor(b(p, e, "contractor"));
		return n;
	}

	private static Vector notes(GlobalXmlBackendResponseProcessor p, Element e) {
		Vector list = new Vector();
		for (Element c : children(e, "note")) {
			list.addElement(parseNote(p, c));
		}
		return list;
	}

	private static Vector filledForms(GlobalXmlBackendResponseProcessor p, Element e) {
		Vector list = new Vector();
		for (Element c : children(e, "filledForm")) {
			list.addElement(parseFilledFormXml(c, p));
		}
		return list;
	}

	private static FilledFormDTO filledForm(GlobalXmlBackendResponseProcessor p, Element e) {
		Element f = first(e, "filledForm");
		return f == null ? null : parseFilledFormXml(f, p);
	}

	/**
	 * filledForm id formId formHolderTypeId refId filledDate filledDuration uId uName formName
	 * apiName, with field name value displayValue (the name of a picked record) children. A field
	 * name is the form field id, "i" and the repeat index ("12i0"), as the form screens write it;
	 * nested names ("12i0_34i1") are kept as the updated values only.
	 */
	public static FilledFormDTO parseFilledFormXml(Element e, GlobalXmlBackendResponseProcessor p) {
		FilledFormDTO f = new FilledFormDTO();
		f.setFilledFormId(l(p, e, "id"));
		f.setFormId(l(p, e, "formId"));
		f.setFormHolderType(i(p, e, "formHolderTypeId"));
		f.setRefId(l(p, e, "refId"));
		f.setFilledDate(l(p, e, "filledDate"));
		f.setTimeTookToFill(l(p, e, "filledDuration"));
		f.setFilledByUserId(l(p, e, "uId"));
		f.setFilledByUserName(s(p, e, "uName"));
		f.setFormName(s(p, e, "formName"));
		f.setApiName(s(p, e, "apiName"));
		Vector fields = new Vector();
		Vector values = new Vector();
		for (Element c : children(e, "field")) {
			String name = s(p, c, "name");
			NameValueDTO nv = new NameValueDTO();
			nv.setName(name);
			nv.setValue(s(p, c, "value"));
			values.addElement(nv);
			int at = name.indexOf('i');
			if (at > 0 && name.indexOf('_') < 0) {
				FilledFieldDTO field = new FilledFieldDTO();
				field.setFormFieldId(StringUtil.getLongValue(name.substring(0, at), 0));
				field.setIndex(StringUtil.getIntValue(name.substring(at + 1), 0));
				field.setValue(nv.getValue());
				field.setApiName(s(p, c, "apiName"));
				if (s(p, c, "displayValue").length() > 0) {
					field.setDisplayValue(s(p, c, "displayValue")); // only a picked record's name: the other fields keep none
				}
				fields.addElement(field);
			}
		}
		f.setFieldList(fields);
		f.setUpdatedFieldList(values);
		f.setFilled(fields.size() > 0 || p.getAttributeBooleanValue(e, "filled", false));
		return f;
	}

	/**
	 * form id name apiName typeId typeRefId catId default standalone super, with field children
	 * (id = form field id, mfId, name, apiName, typeId, required, searchable, longQ, readOnly,
	 * hidden, repeatCount, repeatType, dependantOn, preFill, meta and an optional nested form) and
	 * panel children (id name apiName listOrder, with panelField id formFieldId fieldId
	 * listOrder).
	 */
	public static MobiFormDTO parseFormXml(Element e, GlobalXmlBackendResponseProcessor p) {
		MobiFormDTO f = new MobiFormDTO();
		f.setId(l(p, e, "id"));
		f.setName(s(p, e, "name"));
		f.setApiName(s(p, e, "apiName"));
		f.setTypeId(i(p, e, "typeId"));
		f.setTypeRefId(l(p, e, "typeRefId"));
		f.setFormCategoryId(l(p, e, "catId"));
		f.setDefaultFlag(b(p, e, "default"));
		f.setStandaloneFlag(b(p, e, "standalone"));
		f.setSuperFlag(b(p, e, "super"));
		Vector fields = new Vector();
		for (Element c : children(e, "field")) {
			MobiFieldDTO field = new MobiFieldDTO();
			field.setFormFieldId(l(p, c, "id"));
			field.setMobiFieldId(l(p, c, "mfId"));
			field.setName(s(p, c, "name"));
			field.setApiName(s(p, c, "apiName"));
			field.setFieldTypeId(p.getAttributeIntValue(c, "typeId", MobiFieldDTO.STRING));
			field.setRequired(b(p, c, "required"));
			field.setSearchable(b(p, c, "searchable"));
			field.setLongQuestionType(b(p, c, "longQ"));
			field.setReadOnlyOnDevice(b(p, c, "readOnly"));
			field.setDoNotShowOnDevice(b(p, c, "hidden"));
			field.setRepeatCount(p.getAttributeIntValue(c, "repeatCount", 1));
			field.setRepeatType(p.getAttributeIntValue(c, "repeatType", MobiFieldDTO.REPEAT_TYPE_ONCE));
			field.setDependantOn(s(p, c, "dependantOn"));
			field.setPreFillSource(s(p, c, "preFill"));
			field.setMetaData(s(p, c, "meta"));
			Element sub = first(c, "form");
			if (sub != null) {
				field.setSubForm(parseFormXml(sub, p));
			}
			fields.addElement(field);
		}
		f.setFieldList(fields);
		Vector panels = new Vector();
		for (Element c : children(e, "panel")) {
			MobiFormPanelDTO panel = new MobiFormPanelDTO();
			panel.setMobiFormPanelId(l(p, c, "id"));
			panel.setMobiFormId(f.getId());
			panel.setName(s(p, c, "name"));
			panel.setApiName(s(p, c, "apiName"));
			panel.setListOrder(i(p, c, "listOrder"));
			Vector panelFields = new Vector();
			for (Element pf : children(c, "panelField")) {
				MobiPanelFieldDTO panelField = new MobiPanelFieldDTO();
				panelField.setMobiPanelFieldId(l(p, pf, "id"));
				panelField.setFormFieldId(l(p, pf, "formFieldId"));
				panelField.setFieldId(l(p, pf, "fieldId"));
				panelField.setListOrder(i(p, pf, "listOrder"));
				panelFields.addElement(panelField);
			}
			panel.setPanelFieldList(panelFields);
			panel.setPanelActionList(new Vector());
			panels.addElement(panel);
		}
		f.setPanelList(panels);
		return f;
	}

	/** clientMobiForm id formId formHolderTypeId formHolderRefId options listOrder required. */
	public static ClientMobiFormDTO parseClientMobiFormXml(Element e, GlobalXmlBackendResponseProcessor p) {
		ClientMobiFormDTO f = new ClientMobiFormDTO();
		f.setClientMobiFormId(l(p, e, "id"));
		f.setMobiFormId(l(p, e, "formId"));
		f.setFormHolderTypeId(i(p, e, "formHolderTypeId"));
		f.setFormHolderRefId(l(p, e, "formHolderRefId"));
		f.setOptions(s(p, e, "options"));
		f.setListOrder(i(p, e, "listOrder"));
		f.setRequired(b(p, e, "required"));
		return f;
	}

	/**
	 * activity id uId uName wId woNum tId atId catId catName st et ast aet appt title cust current
	 * planned, with an optional loc and notes.
	 */
	public static ActivityDTO parseActivity(GlobalXmlBackendResponseProcessor p, Element e) {
		ActivityDTO a = new ActivityDTO();
		a.setActivityId(l(p, e, "id"));
		a.setUserId(l(p, e, "uId"));
		a.setUserName(s(p, e, "uName"));
		a.setWorkOrderId(l(p, e, "wId"));
		a.setWorkOrderNumber(s(p, e, "woNum"));
		a.setTaskId(l(p, e, "tId"));
		a.setActivityTypeId(i(p, e, "atId"));
		a.setCustomActivityTypeId(l(p, e, "catId"));
		a.setCustomActivityTypeName(s(p, e, "catName"));
		a.setStartTime(l(p, e, "st"));
		a.setEndTime(l(p, e, "et"));
		a.setActualStartTime(l(p, e, "ast"));
		a.setActualEndTime(l(p, e, "aet"));
		a.setAppointment(b(p, e, "appt"));
		a.setTitle(s(p, e, "title"));
		a.setCustomer(s(p, e, "cust"));
		a.setCurrentActivityFlag(b(p, e, "current"));
		a.setPlanned(b(p, e, "planned"));
		a.setUserIdListString(s(p, e, "userIdList"));
		a.setAddress(parseAddress(p, first(e, "loc")));
		a.setNoteList(notes(p, e));
		return a;
	}

	/**
	 * wo id date number status csId csName title sList ("3:Install,7:Repair", or ids alone)
	 * typeId typeName assignedTo assignedDate assignedTime duration assetId projectId projectName
	 * assetMaintenanceServiceTypeId assetMaintenanceServiceId entityActionId externalId
	 * details; children appt st et, loc, dropoff, cust cn fn ln or a full customer, ct, activity,
	 * note, filledForm, installedProduct, deliveryItem, workOrderPart, workOrderPartUsed, invoice,
	 * actionItem, timeTracking, genericEntity. An offered order carries acceptStatusId, a biddable one
 * bidStatusTypeId bidPrice offerPrice.
	 */
	public static WorkOrderDTO parseWorkOrder(Element e, GlobalXmlBackendResponseProcessor p) {
		WorkOrderDTO wo = new WorkOrderDTO();
		wo.setWorkOrderId(l(p, e, "id"));
		wo.setCreationDate(p.getAttributeLongValue(e, "date", System.currentTimeMillis()));
		wo.setWorkOrderNumber(s(p, e, "number"));
		wo.setStatus(p.getAttributeIntValue(e, "status", 1));
		wo.setCustomStatusTypeId(l(p, e, "csId"));
		wo.setCustomStatusName(s(p, e, "csName"));
		wo.setTitle(s(p, e, "title"));
		wo.setWorkOrderTypeId(l(p, e, "typeId"));
		wo.setWorkOrderTypeName(s(p, e, "typeName"));
		wo.setAssignedTo(l(p, e, "assignedTo"));
		wo.setAssignedDate(s(p, e, "assignedDate"));
		wo.setAssignedTime(s(p, e, "assignedTime"));
		wo.setDuration(s(p, e, "duration"));
		wo.setAssetId(l(p, e, "assetId"));
		wo.setProjectId(l(p, e, "projectId"));
		wo.setProjectName(s(p, e, "projectName"));
		wo.setAssetMaintenanceServiceTypeId(l(p, e, "assetMaintenanceServiceTypeId"));
		wo.setAssetMaintenanceServiceId(l(p, e, "assetMaintenanceServiceId"));
		wo.setEntityActionId(l(p, e, "entityActionId"));
		wo.setExternalId(s(p, e, "externalId"));
		wo.setDetails(b(p, e, "details"));
		String serviceList = s(p, e, "sList");
		if (serviceList.trim().length() > 0) {
			Vector services = new Vector();
			Vector serviceStrings = StringUtil.getCommaSeparatedValues(serviceList);
			for (int x = 0; serviceStrings != null && x < serviceStrings.size(); x++) {
				Vector valString = StringUtil.split((String) serviceStrings.elementAt(x), ":");
				if (valString != null && valString.size() > 0) {
					WorkOrderServiceTypeDTO service = new WorkOrderServiceTypeDTO();
					service.setId(StringUtil.getLongValue(((String) valString.elementAt(0)).trim(), 0));
					service.setName(valString.size() > 1 ? (String) valString.elementAt(1) : "");
					services.addElement(service);
				}
			}
			wo.setServiceList(services);
		}
		Element appt = first(e, "appt");
		if (appt != null && l(p, appt, "st") != 0 && l(p, appt, "et") != 0) {
			wo.setApptStartTime(l(p, appt, "st"));
			wo.setApptEndTime(l(p, appt, "et"));
		}
		wo.setAddress(parseAddress(p, first(e, "loc")));
		wo.setDropoffLocation(parseAddress(p, first(e, "dropoff")));
		Element cust = first(e, "customer");
		if (cust != null) {
			wo.setCustomer(parseCustomerXml(p, cust));
		} else if ((cust = first(e, "cust")) != null) {
			CustomerDTO customer = new CustomerDTO();
			customer.setCustomerId(l(p, cust, "id"));
			customer.setCompanyName(s(p, cust, "cn"));
			ContactDTO contact = new ContactDTO();
			contact.setFirstName(s(p, cust, "fn"));
			contact.setLastName(s(p, cust, "ln"));
			customer.setContact(contact);
			wo.setCustomer(customer);
		}
		Vector contacts = new Vector();
		for (Element c : children(e, "ct")) {
			contacts.addElement(parseContact(p, c));
		}
		wo.setContactList(contacts);
		Vector activities = new Vector();
		for (Element c : children(e, "activity")) {
			ActivityDTO activity = parseActivity(p, c);
			activity.setWorkOrderId(wo.getWorkOrderId());
			activities.addElement(activity);
		}
		wo.setActivityList(activities);
		wo.setNoteList(notes(p, e));
		Vector forms = filledForms(p, e);
		for (Object form : forms) {
			FilledFormDTO filledForm = (FilledFormDTO) form;
			wo.addFormFilledId(filledForm.getFormId(), filledForm.getFilledFormId());
		}
		wo.setDefaultFilledFormList(forms);
		Vector list = new Vector();
		for (Element c : children(e, "installedProduct")) {
			list.addElement(parseInstalledProduct(p, c));
		}
		wo.setInstalledProductList(list);
		list = new Vector();
		for (Element c : children(e, "deliveryItem")) {
			list.addElement(parseDeliveryItem(p, c));
		}
		wo.setDeliveryItemList(list);
		list = new Vector();
		for (Element c : children(e, "workOrderPart")) {
			list.addElement(parseWorkOrderPart(p, c));
		}
		wo.setWorkOrderPartList(list);
		list = new Vector();
		for (Element c : children(e, "workOrderPartUsed")) {
			list.addElement(parseWorkOrderPartUsed(p, c));
		}
		wo.setWorkOrderPartsUsedList(list);
		list = new Vector();
		for (Element c : children(e, "invoice")) {
			list.addElement(parseInvoice(p, c));
		}
		wo.setInvoiceList(list);
		list = new Vector();
		for (Element c : children(e, "actionItem")) {
			list.addElement(parseActionItem(p, c));
		}
		wo.setActionItemList(list);
		list = new Vector();
		for (Element c : children(e, "timeTracking")) {
			list.addElement(parseTimeTracking(p, c));
		}
		wo.setTimeTrackingList(list);
		list = new Vector();
		for (Element c : children(e, "genericEntity")) {
			list.addElement(parseGenericEntityXml(p, c));
		}
		wo.setGenericEntityList(list);
		if (s(p, e, "acceptStatusId").length() > 0) {
			WorkOrderAcceptRequestDTO accept = new WorkOrderAcceptRequestDTO();
			accept.setWorkOrderId(wo.getWorkOrderId());
			accept.setStatusId(i(p, e, "acceptStatusId"));
			wo.setAcceptRequest(accept);
		}
		if (s(p, e, "bidStatusTypeId").length() > 0) {
			AvailableWorkOrderDTO available = new AvailableWorkOrderDTO();
			available.setBidStatusTypeId(i(p, e, "bidStatusTypeId"));
			available.setContractorBid(d(p, e, "bidPrice"));
			available.setCustomerOfferPrice(d(p, e, "offerPrice"));
			wo.setAvailableWorkOrder(available);
		}
		return wo;
	}

	/**
	 * customer id name type sType sName dist clientId createdDate customerTypeId customerTypeName
	 * parentCustomerId parentCustomerName parentCustomerTypeName parentHierarchy maxCreditLimit
	 * creditBalance storeId priceListId assignedUser enabled; children loc (the first is the main
	 * address), ct (the first is the main contact), filledForm, note.
	 */
	public static CustomerDTO parseCustomerXml(GlobalXmlBackendResponseProcessor p, Element e) {
		CustomerDTO c = new CustomerDTO();
		c.setCustomerId(l(p, e, "id"));
		c.setCompanyName(s(p, e, "name"));
		c.setCustomerBusinessTypeId(p.getAttributeIntValue(e, "type", 1));
		c.setCustomerStatusTypeId(l(p, e, "sType"));
		c.setCustomerStatusName(s(p, e, "sName"));
		c.setDistance(d(p, e, "dist"));
		c.setClientId(l(p, e, "clientId"));
		c.setCreatedDate(new Date(p.getAttributeLongValue(e, "createdDate", System.currentTimeMillis())));
		c.setCustomerTypeId(l(p, e, "customerTypeId"));
		c.setCustomerTypeName(s(p, e, "customerTypeName"));
		c.setParentCustomerId(l(p, e, "parentCustomerId"));
		c.setParentCustomerName(s(p, e, "parentCustomerName"));
		c.setParentCustomerTypeName(s(p, e, "parentCustomerTypeName"));
		c.setParentHierarchy(s(p, e, "parentHierarchy"));
		c.setMaxCreditLimit(d(p, e, "maxCreditLimit"));
		c.setCreditBalance(d(p, e, "creditBalance"));
		c.setStoreId(l(p, e, "storeId"));
		c.setPriceListId(l(p, e, "priceListId"));
		c.setAssingedUser(s(p, e, "assignedUser"));
		c.setEnabled(p.getAttributeBooleanValue(e, "enabled", true));
		Vector addresses = new Vector();
		for (Element a : children(e, "loc")) {
			addresses.addElement(parseAddress(p, a));
		}
		c.setAddressList(addresses);
		if (addresses.size() > 0) {
			c.setAddress((AddressDTO) addresses.elementAt(0));
		}
		Vector contacts = new Vector();
		for (Element ct : children(e, "ct")) {
			contacts.addElement(parseContact(p, ct));
		}
		c.setContactList(contacts);
		ContactDTO none = new ContactDTO();
		none.setFirstName("");
		none.setLastName("");
		c.setContact(contacts.size() > 0 ? (ContactDTO) contacts.elementAt(0) : none);
		Vector forms = filledForms(p, e), filled = new Vector();
		for (Object form : forms) {
			FilledFormDTO filledForm = (FilledFormDTO) form;
			c.addFormFilledId(filledForm.getFormId(), filledForm.getFilledFormId());
			if (filledForm.getFilledFormId() > 0) {
				filled.addElement(filledForm); // the view's empty entries (id 0) are the client's forms not filled yet
			}
		}
		c.setFilledFormList(forms);
		c.setDefaultFilledFormList(filled);
		Element note = first(e, "note");
		if (note != null) {
			c.setActiveNote(parseNote(p, note));
		}
		return c;
	}

	/** customerType id singular plural iconName showInMenu listOrder searchable parentTypeId parentHierarchy. */
	public static CustomerTypeDTO parseCustomerType(GlobalXmlBackendResponseProcessor p, Element e) {
		CustomerTypeDTO t = new CustomerTypeDTO();
		t.setTypeId(l(p, e, "id"));
		t.setSingular(s(p, e, "singular"));
		t.setPlural(s(p, e, "plural"));
		t.setIconName(s(p, e, "iconName"));
		t.setShowInMenu(b(p, e, "showInMenu"));
		t.setListOrder(i(p, e, "listOrder"));
		t.setSearchableFlag(b(p, e, "searchable"));
		t.setParentCustomerTypeId(l(p, e, "parentTypeId"));
		t.setParentHierarchy(s(p, e, "parentHierarchy"));
		return t;
	}

	/**
	 * product id name sku qty price taxable priceIncludesTax type productType desc model tax
	 * category catgId subCatgName subCatgId cost supplierId supplierName purchaseRef inventoryType
	 * storeId serialNumbers maxDiscountPercent brand apiName externalId imageUrl salesPoints
	 * preferredStock inventoryStatus competitor canConvertIntoAsset addToStore; children uom (id
	 * name apiName multiplier default) and filledForm.
	 */
	public static ProductDTO parseProduct(GlobalXmlBackendResponseProcessor p, Element e) {
		ProductDTO pr = new ProductDTO();
		pr.setProductId(l(p, e, "id"));
		pr.setName(s(p, e, "name"));
		pr.setSku(s(p, e, "sku"));
		pr.setQuantity(d(p, e, "qty"));
		pr.setPrice(d(p, e, "price"));
		pr.setTaxable(p.getAttributeBooleanValue(e, "taxable", true));
		pr.setTaxIncludedInPrice(p.getAttributeBooleanValue(e, "priceIncludesTax", true));
		pr.setType(i(p, e, "type"));
		pr.setProductType(i(p, e, "productType"));
		pr.setDesc(s(p, e, "desc"));
		pr.setModel(s(p, e, "model"));
		pr.setTax(d(p, e, "tax"));
		pr.setCategoryName(s(p, e, "category"));
		pr.setCategoryId(l(p, e, "catgId"));
		pr.setSubCategoryName(s(p, e, "subCatgName"));
		pr.setSubCategoryId(l(p, e, "subCatgId"));
		pr.setCost(d(p, e, "cost"));
		pr.setSupplierId(l(p, e, "supplierId"));
		pr.setSupplierName(s(p, e, "supplierName"));
		pr.setPurchaseRef(s(p, e, "purchaseRef"));
		pr.setInventoryTypeId(i(p, e, "inventoryType"));
		pr.setStoreId(l(p, e, "storeId"));
		pr.setSerialNumbers(s(p, e, "serialNumbers"));
		pr.setMaxDiscountPercent(p.getAttributeDoubleValue(e, "maxDiscountPercent", -1));
		pr.setBrand(s(p, e, "brand"));
		pr.setApiName(s(p, e, "apiName"));
		pr.setExternalId(s(p, e, "externalId"));
		pr.setImageUrl(s(p, e, "imageUrl"));
		pr.setSalesPoints(i(p, e, "salesPoints"));
		pr.setPreferredStock(i(p, e, "preferredStock"));
		pr.setInventoryStatus(i(p, e, "inventoryStatus"));
		pr.setCompetitorProduct(b(p, e, "competitor"));
		pr.setCanConvertIntoAsset(b(p, e, "canConvertIntoAsset"));
		pr.setAddToStore(b(p, e, "addToStore"));
		Vector uoms = new Vector();
		for (Element u : children(e, "uom")) {
			UnitOfMeasureDTO uom = new UnitOfMeasureDTO();
			uom.setUnitOfMeasureId(l(p, u, "id"));
			uom.setName(s(p, u, "name"));
			uom.setApiName(s(p, u, "apiName"));
			uom.setMultiplier(p.getAttributeIntValue(u, "multiplier", 1));
			uom.setDefaultFlag(b(p, u, "default"));
			uoms.addElement(uom);
		}
		pr.setUnitOfMeasureList(uoms);
		pr.setDefaultFilledFormList(filledForms(p, e));
		return pr;
	}

	/**
	 * installedProduct id sn name desc model sku catgId catgName subCatgId subCatgName typeId
	 * typeName statusId status customerId customerName addressId projectId projectName
	 * warrantyStart warrantyEnd warrantyDesc assetTag rfidTag beaconTag barcodeTag assignedTo
	 * assignedToName imgId createdBy createdByName startDate dueDate productId; children loc
	 * (current address), filledForm, note, assetMaintenance (id maintenanceServiceTypeId
	 * intervalDays warningDayCount tardyDayCount lastMaintenanceDate).
	 */
	public static InstalledProductDTO parseInstalledProduct(GlobalXmlBackendResponseProcessor p, Element e) {
		InstalledProductDTO ip = new InstalledProductDTO();
		ip.setInstalledProductId(l(p, e, "id"));
		ip.setSerialNumber(s(p, e, "sn"));
		ip.setName(s(p, e, "name"));
		ip.setDescription(s(p, e, "desc"));
		ip.setModelNumber(s(p, e, "model"));
		ip.setSku(s(p, e, "sku"));
		ip.setCategoryId(l(p, e, "catgId"));
		ip.setCategoryName(s(p, e, "catgName"));
		ip.setSubCategoryId(l(p, e, "subCatgId"));
		ip.setSubCategoryName(s(p, e, "subCatgName"));
		ip.setTypeId(l(p, e, "typeId"));
		ip.setTypeName(s(p, e, "typeName"));
		ip.setStatusId(l(p, e, "statusId"));
		ip.setStatus(s(p, e, "status"));
		ip.setCustomerId(l(p, e, "customerId"));
		ip.setCustomerName(s(p, e, "customerName"));
		ip.setAddressId(l(p, e, "addressId"));
		ip.setProjectId(l(p, e, "projectId"));
		ip.setProjectName(s(p, e, "projectName"));
		ip.setWarrantyStartDate(l(p, e, "warrantyStart"));
		ip.setWarrantyEndDate(l(p, e, "warrantyEnd"));
		ip.setWarrantyDescription(s(p, e, "warrantyDesc"));
		ip.setAssetTag(s(p, e, "assetTag"));
		ip.setRfidTag(s(p, e, "rfidTag"));
		ip.setBeaconTag(s(p, e, "beaconTag"));
		ip.setBarcodeTag(s(p, e, "barcodeTag"));
		ip.setAssignedToUserId(l(p, e, "assignedTo"));
		ip.setAssignedToUserName(s(p, e, "assignedToName"));
		ip.setImgId(l(p, e, "imgId"));
		ip.setCreatedBy(l(p, e, "createdBy"));
		ip.setCreatedByName(s(p, e, "createdByName"));
		ip.setActualStartDate(l(p, e, "startDate"));
		ip.setDueDate(l(p, e, "dueDate"));
		ip.setProductId(l(p, e, "productId"));
		AddressDTO address = parseAddress(p, first(e, "loc"));
		ip.setCurrentAddress(address);
		ip.setAddress(address);
		if (address != null) {
			ip.setCurrentAddressId(address.getAddressId());
		}
		ip.setDefaultFilledFormList(filledForms(p, e));
		ip.setNotes(notes(p, e));
		Vector maintenances = new Vector();
		for (Element c : children(e, "assetMaintenance")) {
			AssetMaintenanceDTO am = new AssetMaintenanceDTO();
			am.setAssetMaintenanceServiceId(l(p, c, "id"));
			am.setAssetId(ip.getInstalledProductId());
			am.setMaintenanceServiceTypeId(l(p, c, "maintenanceServiceTypeId"));
			am.setIntervalDays(i(p, c, "intervalDays"));
			am.setWarningDayCount(i(p, c, "warningDayCount"));
			am.setTardyDayCount(i(p, c, "tardyDayCount"));
			am.setLastMaintenanceDate(l(p, c, "lastMaintenanceDate"));
			maintenances.addElement(am);
		}
		ip.setMaintenanceServiceList(maintenances);
		return ip;
	}

	/** item invoiceItemId type productId serviceTypeId name desc sku model brand category price cost tax rebate rpercent qty total umQty multiplier umName umId authorizedBy priceInclduesTax taxable serialNumbers addToInvoice productType salesPoints status date. */
	private static InvoiceItemDTO parseInvoiceItem(GlobalXmlBackendResponseProcessor p, Element e) {
		InvoiceItemDTO it = new InvoiceItemDTO();
		it.setInvoiceItemId(l(p, e, "invoiceItemId"));
		it.setInvoiceItemTypeId(i(p, e, "type"));
		it.setProductId(l(p, e, "productId"));
		it.setServiceTypeId(l(p, e, "serviceTypeId"));
		it.setName(s(p, e, "name"));
		String desc = s(p, e, "desc");
		it.setDesc(desc.length() > 0 ? desc : s(p, e, "comments"));
		it.setSku(s(p, e, "sku"));
		it.setModel(s(p, e, "model"));
		it.setBrand(s(p, e, "brand"));
		it.setCategory(s(p, e, "category"));
		it.setPrice(d(p, e, "price"));
		it.setCost(d(p, e, "cost"));
		it.setTax(d(p, e, "tax"));
		it.setRebate(d(p, e, "rebate"));
		it.setRebatePercent(d(p, e, "rpercent"));
		it.setQuantity(d(p, e, "qty"));
		it.setTotal(d(p, e, "total"));
		it.setUmQty(d(p, e, "umQty"));
		it.setMultiplier(p.getAttributeIntValue(e, "multiplier", 1));
		it.setUnitOfMeasure(s(p, e, "umName"));
		it.setUmId(l(p, e, "umId"));
		it.setAuthorizedBy(l(p, e, "authorizedBy"));
		it.setPriceIncludesTax(b(p, e, "priceInclduesTax"));
		it.setTaxable(p.getAttributeBooleanValue(e, "taxable", true));
		it.setSerialNumbers(s(p, e, "serialNumbers"));
		it.setAddToInvoice(b(p, e, "addToInvoice"));
		it.setProductType(i(p, e, "productType"));
		it.setSalesPoints(i(p, e, "salesPoints"));
		it.setLineItemStatus(i(p, e, "status"));
		it.setLineItemDate(l(p, e, "date"));
		return it;
	}

	private static Vector invoiceItems(GlobalXmlBackendResponseProcessor p, Element e) {
		Vector items = new Vector();
		for (Element c : listItems(e, "itemList", "item")) {
			items.addElement(parseInvoiceItem(p, c));
		}
		return items;
	}

	private static Vector payments(GlobalXmlBackendResponseProcessor p, Element e) {
		Vector list = new Vector();
		for (Element c : listItems(e, "paymentList", "payment")) {
			list.addElement(parsePayment(p, c));
		}
		return list;
	}

	private static Vector discounts(GlobalXmlBackendResponseProcessor p, Element e) {
		Vector list = new Vector();
		for (Element c : children(e, "invoiceDiscount")) {
			list.addElement(parseInvoiceDiscount(p, c));
		}
		return list;
	}

	/** A full customer child, or else a customer carrying only the customerId attribute. */
	private static CustomerDTO customer(GlobalXmlBackendResponseProcessor p, Element e) {
		Element c = first(e, "customer");
		if (c != null) {
			return parseCustomerXml(p, c);
		}
		CustomerDTO customer = new CustomerDTO();
		customer.setCustomerId(l(p, e, "customerId"));
		customer.setCompanyName(s(p, e, "customerName"));
		customer.setContact(new ContactDTO());
		return customer;
	}

	/**
	 * payment paymentId (or id) amount custId woId salesOrderId invoiceId typeId date transId
	 * checkNumber bankName balanceSheetTypeId simplifyTokenId, as the payment details handler reads
	 * them.
	 */
	public static PaymentDTO parsePayment(GlobalXmlBackendResponseProcessor p, Element e) {
		PaymentDTO pay = new PaymentDTO();
		pay.setPaymentId(p.getAttributeLongValue(e, "paymentId", l(p, e, "id")));
		pay.setAmount(d(p, e, "amount"));
		pay.setCustomerId(l(p, e, "custId"));
		pay.setWorkOrderId(l(p, e, "woId"));
		pay.setSalesOrderId(l(p, e, "salesOrderId"));
		pay.setInvoiceId(l(p, e, "invoiceId"));
		pay.setPaymentTypeId(i(p, e, "typeId"));
		pay.setDate(p.getAttributeLongValue(e, "date", System.currentTimeMillis()));
		pay.setTransactionId(s(p, e, "transId"));
		pay.setCheckNumber(s(p, e, "checkNumber"));
		pay.setBankName(s(p, e, "bankName"));
		pay.setBalanceSheetTypeId(i(p, e, "balanceSheetTypeId"));
		pay.setSimplifyTokenId(s(p, e, "simplifyTokenId"));
		return pay;
	}

	/** invoiceDiscount id invoiceId entityId entityTypeId discount discountType discountName. */
	public static InvoiceDiscountDTO parseInvoiceDiscount(GlobalXmlBackendResponseProcessor p, Element e) {
		InvoiceDiscountDTO dd = new InvoiceDiscountDTO();
		dd.setInvoiceDiscountId(l(p, e, "id"));
		dd.setInvoiceId(l(p, e, "invoiceId"));
		dd.setEntityId(l(p, e, "entityId"));
		dd.setEntityTypeId(i(p, e, "entityTypeId"));
		dd.setDiscount(d(p, e, "discount"));
		dd.setDiscountType(i(p, e, "discountType"));
		dd.setDiscountName(s(p, e, "discountName"));
		return dd;
	}

	/**
	 * invoice id invoiceNumber workOrderId invoiceDate dueDate createdDate terms netTerms statusId
	 * tax totalAmount paidAmount cost balance salesTaxId salesTaxRate signatureId signatureUrl;
	 * children itemList/item, note, payment, invoiceDiscount, filledForm (custom fields).
	 */
	public static InvoiceDTO parseInvoice(GlobalXmlBackendResponseProcessor p, Element e) {
		InvoiceDTO inv = new InvoiceDTO();
		inv.setInvoiceId(l(p, e, "id"));
		inv.setInvoiceNumber(s(p, e, "invoiceNumber"));
		inv.setWorkOrderId(l(p, e, "workOrderId"));
		inv.setInvoiceDate(l(p, e, "invoiceDate"));
		inv.setDueDate(l(p, e, "dueDate"));
		inv.setCreatedDate(l(p, e, "createdDate"));
		inv.setTerms(s(p, e, "terms"));
		inv.setNetTerms(i(p, e, "netTerms"));
		inv.setStatusId(i(p, e, "statusId"));
		inv.setTax(d(p, e, "tax"));
		inv.setTotalAmount(d(p, e, "totalAmount"));
		inv.setPaidAmount(d(p, e, "paidAmount"));
		inv.setCost(d(p, e, "cost"));
		inv.setBalance(d(p, e, "balance"));
		inv.setSalesTaxId(l(p, e, "salesTaxId"));
		inv.setSalesTaxRate(d(p, e, "salesTaxRate"));
		inv.setSignatureId(l(p, e, "signatureId"));
		inv.setSignatureUrl(s(p, e, "signatureUrl"));
		inv.setInvoiceItemList(invoiceItems(p, e));
		inv.setNoteList(notes(p, e));
		inv.setPaymentList(payments(p, e));
		inv.setDiscountList(discounts(p, e));
		inv.setCustomFields(filledForm(p, e));
		return inv;
	}

	/**
	 * so id createdDate createdBy customerId typeId typeName cStatusId cStatus statusId tax
	 * totalAmount paidAmount balance salesTaxId salesTaxRate externalId signatureId signatureUrl
	 * invoiceId paymentTypeId checkNumber bankName; children customer, itemList/item,
	 * paymentList/payment, invoiceDiscount, filledForm (custom fields).
	 */
	public static SalesOrderDTO parseSalesOrder(Element e, GlobalXmlBackendResponseProcessor p) {
		SalesOrderDTO so = new SalesOrderDTO();
		so.setSalesOrderId(l(p, e, "id"));
		so.setCreatedDate(p.getAttributeLongValue(e, "createdDate", System.currentTimeMillis()));
		so.setCreatedBy(s(p, e, "createdBy"));
		so.setCustomer(customer(p, e));
		so.setTypeId(i(p, e, "typeId"));
		so.setTypeName(s(p, e, "typeName"));
		so.setCustomStatusId(l(p, e, "cStatusId"));
		so.setCustomStatus(s(p, e, "cStatus"));
		so.setStatusId(i(p, e, "statusId"));
		so.setTax(d(p, e, "tax"));
		so.setTotalAmount(d(p, e, "totalAmount"));
		so.setPaidAmount(d(p, e, "paidAmount"));
		so.setBalance(d(p, e, "balance"));
		so.setSalesTaxId(l(p, e, "salesTaxId"));
		so.setSalesTaxRate(d(p, e, "salesTaxRate"));
		so.setExternalId(s(p, e, "externalId"));
		so.setSignatureId(l(p, e, "signatureId"));
		so.setSignatureUrl(s(p, e, "signatureUrl"));
		so.setInvoiceId(l(p, e, "invoiceId"));
		so.setPaymentTypeId(i(p, e, "paymentTypeId"));
		so.setCheckNumber(s(p, e, "checkNumber"));
		so.setBankName(s(p, e, "bankName"));
		so.setInvoiceItemList(invoiceItems(p, e));
		so.setPaymentList(payments(p, e));
		so.setDiscountList(discounts(p, e));
		so.setCustomFields(filledForm(p, e));
		return so;
	}

	/**
	 * salesReturn id salesOrderId customerId totalAmount paidAmount createdDate uId uName
	 * cStatusId cStatus externalId paymentTypeId checkout categoryId categoryName; children
	 * customer, itemList/item (returnItemId invoiceItemId productId productName sku model brand
	 * category comments qty umQty multiplier umName umId updateStock serialNumbers statusId price
	 * tax rebate rpercent priceInclduesTax date), filledForm.
	 */
	public static SalesOrderReturnDTO parseSalesOrderReturn(Element e, GlobalXmlBackendResponseProcessor p) {
		SalesOrderReturnDTO r = new SalesOrderReturnDTO();
		r.setSalesOrderReturnId(l(p, e, "id"));
		r.setSalesOrderId(l(p, e, "salesOrderId"));
		r.setCustomer(customer(p, e));
		r.setTotalAmount(d(p, e, "totalAmount"));
		r.setPaidAmount(d(p, e, "paidAmount"));
		r.setCreatedDate(p.getAttributeLongValue(e, "createdDate", System.currentTimeMillis()));
		r.setUserId(l(p, e, "uId"));
		r.setUserName(s(p, e, "uName"));
		r.setCustomStatusId(l(p, e, "cStatusId"));
		r.setCustomStatus(s(p, e, "cStatus"));
		r.setExternalId(s(p, e, "externalId"));
		r.setPaymentTypeId(i(p, e, "paymentTypeId"));
		r.setCheckout(b(p, e, "checkout"));
		r.setCategoryId(l(p, e, "categoryId"));
		r.setCategoryName(s(p, e, "categoryName"));
		Vector items = new Vector();
		for (Element c : listItems(e, "itemList", "item")) {
			ReturnItemDTO it = new ReturnItemDTO();
			it.setReturnItemId(l(p, c, "returnItemId"));
			it.setInvoiceItemId(l(p, c, "invoiceItemId"));
			it.setProductId(l(p, c, "productId"));
			it.setProductName(s(p, c, "productName"));
			it.setSku(s(p, c, "sku"));
			it.setModel(s(p, c, "model"));
			it.setBrand(s(p, c, "brand"));
			it.setCategory(s(p, c, "category"));
			it.setComments(s(p, c, "comments"));
			it.setDesc(s(p, c, "desc"));
			it.setQuantity(d(p, c, "qty"));
			it.setUmQty(d(p, c, "umQty"));
			it.setMultiplier(p.getAttributeIntValue(c, "multiplier", 1));
			it.setUnitOfMeasure(s(p, c, "umName"));
			it.setUmId(l(p, c, "umId"));
			it.setUpdateStock(b(p, c, "updateStock"));
			it.setSerialNumbers(s(p, c, "serialNumbers"));
			it.setStatusId(i(p, c, "statusId"));
			it.setInvItemQty(d(p, c, "invQty"));
			it.setInvItemPrice(d(p, c, "price"));
			it.setInvItemTax(d(p, c, "tax"));
			it.setInvItemRebate(d(p, c, "rebate"));
			it.setInvItemRebatePercent(d(p, c, "rpercent"));
			it.setInvItemPriceIncludesTax(b(p, c, "priceInclduesTax"));
			it.setCreatedDate(l(p, c, "date"));
			items.addElement(it);
		}
		r.setReturnItemList(items);
		r.setCustomFields(filledForm(p, e));
		return r;
	}

	/** The attributes that every entity kind shares: id entityTypeId name cStatusId cStatus categoryId categoryName createdDate createdBy externalId, notes and the custom fields. */
	private static void parseEntityCommon(GlobalXmlBackendResponseProcessor p, Element e, EntityDTO en) {
		en.setEntityId(l(p, e, "id"));
		en.setEntityTypeId(i(p, e, "entityTypeId"));
		en.setName(s(p, e, "name"));
		en.setCustomStatusId(l(p, e, "cStatusId"));
		en.setCustomStatus(s(p, e, "cStatus"));
		en.setCategoryId(l(p, e, "categoryId"));
		en.setCategoryName(s(p, e, "categoryName"));
		en.setCreatedDate(p.getAttributeLongValue(e, "createdDate", System.currentTimeMillis()));
		en.setCreatedBy(s(p, e, "createdBy"));
		en.setExternalId(s(p, e, "externalId"));
		en.setNoteList(notes(p, e));
		en.setCustomFields(filledForm(p, e));
	}

	/** An entity of the given type: estimates and purchase requests get their own fields. */
	public static EntityDTO parseEntity(GlobalXmlBackendResponseProcessor p, Element e, EntityType type) {
		if (type == EntityType.ESTIMATE) {
			return parseEstimate(p, e);
		} else if (type == EntityType.PURCHASE_REQUEST) {
			return parsePurchaseRequest(p, e);
		}
		EntityDTO en = new EntityDTO();
		parseEntityCommon(p, e, en);
		if (en.getEntityTypeId() == 0 && type != null) {
			en.setEntityTypeId(type.getId());
		}
		return en;
	}

	/**
	 * entity (estimate) with the common entity attributes plus estimateNumber dueDate assignedDate
	 * acceptedDate rejectedDate assignedTo assignedToName invoiceId signatureId salesTaxId
	 * salesTaxRate tax totalAmount checkout; children customer (or customerId), loc, ct,
	 * itemList/item, invoiceDiscount, relatedEntity id entityId entityTypeId.
	 */
	public static EstimateDTO parseEstimate(GlobalXmlBackendResponseProcessor p, Element e) {
		EstimateDTO es = new EstimateDTO();
		parseEntityCommon(p, e, es);
		es.setEntityTypeId(EntityType.ESTIMATE.getId());
		es.setEstimateNumber(s(p, e, "estimateNumber"));
		es.setDueDate(l(p, e, "dueDate"));
		es.setAssignedDate(l(p, e, "assignedDate"));
		es.setAcceptedDate(l(p, e, "acceptedDate"));
		es.setRejectedDate(l(p, e, "rejectedDate"));
		es.setAssignedTo(l(p, e, "assignedTo"));
		es.setAssignedToName(s(p, e, "assignedToName"));
		es.setInvoiceId(l(p, e, "invoiceId"));
		es.setSignatureId(l(p, e, "signatureId"));
		es.setSalesTaxId(l(p, e, "salesTaxId"));
		es.setSalesTaxRate(d(p, e, "salesTaxRate"));
		es.setTax(d(p, e, "tax"));
		es.setTotalAmount(d(p, e, "totalAmount"));
		es.setCheckout(b(p, e, "checkout"));
		es.setCustomer(customer(p, e));
		es.setAddress(parseAddress(p, first(e, "loc")));
		es.setContact(parseContact(p, first(e, "ct")));
		es.setInvoiceItemList(invoiceItems(p, e));
		es.setDiscountList(discounts(p, e));
		List related = new ArrayList();
		for (Element c : children(e, "relatedEntity")) {
			RelatedEntityDTO r = new RelatedEntityDTO();
			r.setId(l(p, c, "id"));
			r.setEntityId(l(p, c, "entityId"));
			r.setEntityTypeId(i(p, c, "entityTypeId"));
			related.add(r);
		}
		es.setRelatedEntityDTOList(related);
		return es;
	}

	/**
	 * entity (purchase request) with the common entity attributes plus purchaseOrderNumber
	 * neededByDate approvedDate deniedDate fulfilledDate approvedBy deniedBy checkoutFlag
	 * checkoutDate invoiceId projectId projectName projectCrewId projectCrewName shipTypeId
	 * shipTypeRefId shipTypeRefName relatedWorkOrderId; children loc and itemList/item.
	 */
	public static PurchaseRequestDTO parsePurchaseRequest(GlobalXmlBackendResponseProcessor p, Element e) {
		PurchaseRequestDTO pr = new PurchaseRequestDTO();
		parseEntityCommon(p, e, pr);
		pr.setEntityTypeId(EntityType.PURCHASE_REQUEST.getId());
		pr.setPurchaseOrderNumber(s(p, e, "purchaseOrderNumber"));
		pr.setNeededByDate(l(p, e, "neededByDate"));
		pr.setApprovedDate(l(p, e, "approvedDate"));
		pr.setDeniedDate(l(p, e, "deniedDate"));
		pr.setFulfilledDate(l(p, e, "fulfilledDate"));
		pr.setApprovedBy(l(p, e, "approvedBy"));
		pr.setDeniedBy(l(p, e, "deniedBy"));
		pr.setCheckoutFlag(b(p, e, "checkoutFlag"));
		pr.setCheckoutDate(l(p, e, "checkoutDate"));
		pr.setInvoiceId(l(p, e, "invoiceId"));
		pr.setProjectId(l(p, e, "projectId"));
		pr.setProjectName(s(p, e, "projectName"));
		pr.setProjectCrewId(l(p, e, "projectCrewId"));
		pr.setProjectCrewName(s(p, e, "projectCrewName"));
		pr.setShipTypeId(i(p, e, "shipTypeId"));
		pr.setShipTypeRefId(l(p, e, "shipTypeRefId"));
		pr.setShipTypeRefName(s(p, e, "shipTypeRefName"));
		pr.setRelatedWorkOrderId(l(p, e, "relatedWorkOrderId"));
		pr.setAddress(parseAddress(p, first(e, "loc")));
		pr.setInvoiceItemList(invoiceItems(p, e));
		return pr;
	}

	/**
	 * expense id categoryId categoryName statusId statusName expenseDate paymentTypeId amount description expenseUserId
	 * expenseUserName createdBy createdDate;
	 * children association entityTypeId entityRefId entityId and
	 * filledForm.
	 */
	public static ExpenseDTO parseExpense(GlobalXmlBackendResponseProcessor p, Element e) {
		ExpenseDTO ex = new ExpenseDTO();
		ex.setExpenseId(l(p, e, "id"));
		ex.setCategoryId(l(p, e, "categoryId"));
		ex.setCategoryName(s(p, e, "categoryName"));
		ex.setStatusId(l(p, e, "statusId"));
		ex.setStatusName(s(p, e, "statusName"));
		ex.setExpenseDate(l(p, e, "expenseDate"));
		ex.setPaymentTypeId(i(p, e, "paymentTypeId"));
		ex.setAmount(d(p, e, "amount"));
		ex.setDescription(s(p, e, "description"));
		ex.setExpenseUserId(l(p, e, "expenseUserId"));
		ex.setExpenseUserName(s(p, e, "expenseUserName"));
		ex.setCreatedBy(s(p, e, "createdBy"));
		ex.setCreatedDate(l(p, e, "createdDate"));
		List<EntityExpenseDTO> associations = new ArrayList<EntityExpenseDTO>();
		for (Element c : children(e, "association")) {
			EntityExpenseDTO a = new EntityExpenseDTO();
			a.setEntityTypeId(i(p, c, "entityTypeId"));
			a.setEntityRefId(l(p, c, "entityRefId"));
			a.setEntityId(l(p, c, "entityId"));
			associations.add(a);
		}
		ex.setAssociationList(associations);
		ex.setCustomFields(filledForm(p, e));
		return ex;
	}

	/**
	 * expenseDashboard timeTypeId timeTypeName startDate endDate associateEntityId
	 * associateEntityName associateEntityTypeId associateRefId associateRefName categoryId
	 * categoryName expenseAmount budgetAmount warningAmount warningTolerance criticalTolerance
	 * reverseTolerance.
	 */
	public static ExpenseDashboardDTO parseExpenseDashboard(GlobalXmlBackendResponseProcessor p, Element e) {
		ExpenseDashboardDTO x = new ExpenseDashboardDTO();
		x.setTimeTypeId(i(p, e, "timeTypeId"));
		x.setTimeTypeName(s(p, e, "timeTypeName"));
		x.setStartDate(l(p, e, "startDate"));
		x.setEndDate(l(p, e, "endDate"));
		x.setAssociateEntityId(l(p, e, "associateEntityId"));
		x.setAssociateEntityName(s(p, e, "associateEntityName"));
		x.setAssociateEntityTypeId(i(p, e, "associateEntityTypeId"));
		x.setAssociateRefId(l(p, e, "associateRefId"));
		x.setAssociateRefName(s(p, e, "associateRefName"));
		x.setCategoryId(l(p, e, "categoryId"));
		x.setCategoryName(s(p, e, "categoryName"));
		x.setExpenseAmount(d(p, e, "expenseAmount"));
		x.setBudgetAmount(d(p, e, "budgetAmount"));
		x.setWarningAmount(d(p, e, "warningAmount"));
		x.setWarningTolerance(i(p, e, "warningTolerance"));
		x.setCriticalTolerance(i(p, e, "criticalTolerance"));
		x.setReverseTolerance(b(p, e, "reverseTolerance"));
		return x;
	}

	/**
	 * genericEntity id name genericEntityOptionId customStatusId customStatus categoryId
	 * categoryName externalId primaryAddressId primaryContactId createdBy createdDate imageId
	 * shortText longText; children loc, ct, note, filledForm, entityAction, customer, wo.
	 */
	public static GenericEntityDTO parseGenericEntityXml(GlobalXmlBackendResponseProcessor p, Element e) {
		GenericEntityDTO g = new GenericEntityDTO();
		g.setGenericEntityId(l(p, e, "id"));
		g.setName(s(p, e, "name"));
		g.setGenericEntityOptionId(l(p, e, "genericEntityOptionId"));
		g.setCustomStatusId(l(p, e, "customStatusId"));
		g.setCustomStatus(s(p, e, "customStatus"));
		g.setCategoryId(l(p, e, "categoryId"));
		g.setCategoryName(s(p, e, "categoryName"));
		g.setExternalId(s(p, e, "externalId"));
		g.setPrimaryAddressId(l(p, e, "primaryAddressId"));
		g.setPrimaryContactId(l(p, e, "primaryContactId"));
		g.setCreatedBy(l(p, e, "createdBy"));
		g.setCreatedDate(p.getAttributeLongValue(e, "createdDate", System.currentTimeMillis()));
		g.setImageId(l(p, e, "imageId"));
		g.setShortText(s(p, e, "shortText"));
		g.setLongText(s(p, e, "longText"));
		g.setAddress(parseAddress(p, first(e, "loc")));
		g.setContact(parseContact(p, first(e, "ct")));
		g.setNoteList(notes(p, e));
		g.setDefaultFilledFormList(filledForms(p, e));
		g.setEntityActionList(p.parseEntityActionList(e));
		Vector list = new Vector();
		for (Element c : children(e, "customer")) {
			list.addElement(parseCustomerXml(p, c));
		}
		g.setCustomerList(list);
		list = new Vector();
		for (Element c : children(e, "wo")) {
			list.addElement(parseWorkOrder(c, p));
		}
		g.setWorkOrderList(list);
		return g;
	}

	/**
	 * genericEntityOption id singular plural iconName clickAction contactType locationType
	 * customerType workOrderType assetType productType userType imageType.
	 */
	public static GenericEntityOptionDTO parseGenericEntityOption(GlobalXmlBackendResponseProcessor p, Element e) {
		GenericEntityOptionDTO o = new GenericEntityOptionDTO();
		o.setTypeId(l(p, e, "id"));
		o.setSingular(s(p, e, "singular"));
		o.setPlural(s(p, e, "plural"));
		o.setIconName(s(p, e, "iconName"));
		o.setDeviceOnClickActionType(i(p, e, "clickAction"));
		o.setContactType(i(p, e, "contactType"));
		o.setLocationType(i(p, e, "locationType"));
		o.setCustomerType(i(p, e, "customerType"));
		o.setWorkOrderType(i(p, e, "workOrderType"));
		o.setAssetType(i(p, e, "assetType"));
		o.setProductType(i(p, e, "productType"));
		o.setUserType(i(p, e, "userType"));
		o.setImageType(i(p, e, "imageType"));
		return o;
	}

	/**
	 * actionItem id uId date orderIndex actionItemStatusId ecDate desc fullDesc entityTypeId
	 * entityId actionItemTypeId frequencyTypeId scanCode active multiple noDialog completeBefore
	 * optional woId typeActionItemTypeId typeActionItemId linkEntityId linkEntityTypeId
	 * linkEntityName locationConstraint timeConstraint radius sh eh sm em lt ln completePrevious
	 * newWoCsId locationType optionData; children actionItemResult id date entityId entityTypeId
	 * uId typeActionItemId typeActionItemTypeId result.
	 */
	public static ActionItemDTO parseActionItem(GlobalXmlBackendResponseProcessor p, Element e) {
		ActionItemDTO a = new ActionItemDTO();
		a.setActionItemId(l(p, e, "id"));
		a.setUserId(l(p, e, "uId"));
		a.setActionItemDate(l(p, e, "date"));
		a.setOrderIndex(i(p, e, "orderIndex"));
		a.setActionItemStatusId(i(p, e, "actionItemStatusId"));
		a.setExpectedCompletionDate(l(p, e, "ecDate"));
		a.setDesc(s(p, e, "desc"));
		a.setFullDesc(s(p, e, "fullDesc"));
		a.setEntityTypeId(i(p, e, "entityTypeId"));
		a.setEntityId(l(p, e, "entityId"));
		a.setActionItemTypeId(i(p, e, "actionItemTypeId"));
		a.setFrequencyTypeId(i(p, e, "frequencyTypeId"));
		a.setScanCode(s(p, e, "scanCode"));
		a.setActive(p.getAttributeBooleanValue(e, "active", true));
		a.setLaunchMultipleTimesFlag(b(p, e, "multiple"));
		a.setNoDialogLaunch(b(p, e, "noDialog"));
		a.setCompleteBeforeNextActionItemFlag(b(p, e, "completeBefore"));
		a.setActionItemOptionalFlag(b(p, e, "optional"));
		a.setWorkOrderId(l(p, e, "woId"));
		a.setTypeActionItemTypeId(i(p, e, "typeActionItemTypeId"));
		a.setTypeActionItemId(l(p, e, "typeActionItemId"));
		a.setLinkEntityId(l(p, e, "linkEntityId"));
		a.setLinkEntityTypeId(i(p, e, "linkEntityTypeId"));
		a.setLinkEntityName(s(p, e, "linkEntityName"));
		a.setLocationConstraint(b(p, e, "locationConstraint"));
		a.setTimeConstraint(b(p, e, "timeConstraint"));
		a.setLocationConstraintRadius(d(p, e, "radius"));
		a.setTimeConstraintStartHour(i(p, e, "sh"));
		a.setTimeConstraintEndHour(i(p, e, "eh"));
		a.setTimeConstraintStartMinute(i(p, e, "sm"));
		a.setTimeConstraintEndMinute(i(p, e, "em"));
		a.setLatitude(d(p, e, "lt"));
		a.setLongitude(d(p, e, "ln"));
		a.setCompletePreviousOneBeforeNextActionItemFlag(b(p, e, "completePrevious"));
		a.setNewWorkOrderCustomStatusId(l(p, e, "newWoCsId"));
		a.setLocationType(i(p, e, "locationType"));
		a.setOptionData(s(p, e, "optionData"));
		Vector results = new Vector();
		for (Element c : children(e, "actionItemResult")) {
			ActionItemResultDTO r = new ActionItemResultDTO();
			r.setActionItemResultId(l(p, c, "id"));
			r.setTimestamp(l(p, c, "date"));
			r.setEntityId(l(p, c, "entityId"));
			r.setEntityTypeId(i(p, c, "entityTypeId"));
			r.setUserId(l(p, c, "uId"));
			r.setTypeActionItemId(l(p, c, "typeActionItemId"));
			r.setTypeActionItemTypeId(i(p, c, "typeActionItemTypeId"));
			r.setActionItemResultString(s(p, c, "result"));
			results.addElement(r);
		}
		a.setActionResultList(results);
		if (results.size() > 0) {
			a.setCurrentActionItemResult((ActionItemResultDTO) results.lastElement());
		}
		return a;
	}

	/**
	 * checkListItem id checkListItemTypeId orderIndex name multiple completeAll completePrevious
	 * locationConstraint timeConstraint radius sh eh sm em optionData lt ln sectionTypeId;
	 * children checkListItemResult id date uId entityId entityTypeId result geoTagId.
	 */
	public static CheckListItemDTO parseCheckListItem(GlobalXmlBackendResponseProcessor p, Element e) {
		CheckListItemDTO c = new CheckListItemDTO();
		c.setCheckListItemId(l(p, e, "id"));
		c.setCheckListItemTypeId(i(p, e, "checkListItemTypeId"));
		c.setOrderIndex(i(p, e, "orderIndex"));
		c.setName(s(p, e, "name"));
		c.setLaunchMultipleTimesFlag(b(p, e, "multiple"));
		c.setCompleteAllBeforeFlag(b(p, e, "completeAll"));
		c.setCompletePreviousOneBeforeFlag(b(p, e, "completePrevious"));
		c.setLocationConstraint(b(p, e, "locationConstraint"));
		c.setTimeConstraint(b(p, e, "timeConstraint"));
		c.setLocationConstraintRadius(d(p, e, "radius"));
		c.setTimeConstraintStartHour(i(p, e, "sh"));
		c.setTimeConstraintEndHour(i(p, e, "eh"));
		c.setTimeConstraintStartMinute(i(p, e, "sm"));
		c.setTimeConstraintEndMinute(i(p, e, "em"));
		c.setOptionData(s(p, e, "optionData"));
		c.setLatitude(d(p, e, "lt"));
		c.setLongitude(d(p, e, "ln"));
		c.setCheckListSectionTypeId(i(p, e, "sectionTypeId"));
		Vector results = new Vector();
		for (Element x : children(e, "checkListItemResult")) {
			CheckListItemResultDTO r = new CheckListItemResultDTO();
			r.setCheckListItemResultId(l(p, x, "id"));
			r.setCheckListItemId(c.getCheckListItemId());
			r.setTimestamp(l(p, x, "date"));
			r.setUserId(l(p, x, "uId"));
			r.setResultEntityId(l(p, x, "entityId"));
			r.setResultEntityTypeId(i(p, x, "entityTypeId"));
			r.setResultString(s(p, x, "result"));
			r.setGeoTagId(l(p, x, "geoTagId"));
			results.addElement(r);
		}
		c.setCheckListResultList(results);
		if (results.size() > 0) {
			c.setCurrentCheckListResult((CheckListItemResultDTO) results.lastElement());
		}
		return c;
	}

	/**
	 * deliveryItem id woId entityTypeId entityId name desc qty qtyDelivered snDelivered snTotal
	 * statusId statusName qtyPickedUp snPickedUp pickupStatusId pickup deliveredDate volume weight
	 * externalId category subCategory model sku uomName uomId geId geName geOptionId
	 * geCategoryName geStatus shortText longText; child filledForm (custom fields).
	 */
	public static DeliveryItemDTO parseDeliveryItem(GlobalXmlBackendResponseProcessor p, Element e) {
		DeliveryItemDTO di = new DeliveryItemDTO();
		di.setDeliveryItemId(l(p, e, "id"));
		di.setWorkOrderId(l(p, e, "woId"));
		di.setEntityTypeId(i(p, e, "entityTypeId"));
		di.setEntityId(l(p, e, "entityId"));
		di.setName(s(p, e, "name"));
		di.setDesc(s(p, e, "desc"));
		di.setQuantity(d(p, e, "qty"));
		di.setQuantityDelivered(d(p, e, "qtyDelivered"));
		di.setSerialNumbersDelivered(s(p, e, "snDelivered"));
		di.setSerialNumbersTotal(s(p, e, "snTotal"));
		di.setStatusId(i(p, e, "statusId"));
		di.setStatusName(s(p, e, "statusName"));
		di.setQuantityPickedUp(d(p, e, "qtyPickedUp"));
		di.setSerialNumbersPickedUp(s(p, e, "snPickedUp"));
		di.setPickupStatusId(i(p, e, "pickupStatusId"));
		di.setPickup(b(p, e, "pickup"));
		di.setDeliveredDate(l(p, e, "deliveredDate"));
		di.setVolume(s(p, e, "volume"));
		di.setWeight(s(p, e, "weight"));
		di.setExternalId(s(p, e, "externalId"));
		di.setCategory(s(p, e, "category"));
		di.setSubCategory(s(p, e, "subCategory"));
		di.setModel(s(p, e, "model"));
		di.setSku(s(p, e, "sku"));
		di.setUomName(s(p, e, "uomName"));
		di.setUomId(l(p, e, "uomId"));
		di.setGeId(l(p, e, "geId"));
		di.setGeName(s(p, e, "geName"));
		di.setGeOptionId(l(p, e, "geOptionId"));
		di.setGeCategoryName(s(p, e, "geCategoryName"));
		di.setGeStatus(s(p, e, "geStatus"));
		di.setShortText(s(p, e, "shortText"));
		di.setLongText(s(p, e, "longText"));
		di.setCustomFields(filledForm(p, e));
		return di;
	}

	/**
	 * workOrderPart id woId pId name productName qtyRec qtyPicked qtyUsed qtyReturned statusId
	 * serialNumbers scanCode addToInvoice model catName subCatName sku catId createdDate
	 * createdBy modifiedDate modifiedBy.
	 */
	public static WorkOrderPartDTO parseWorkOrderPart(GlobalXmlBackendResponseProcessor p, Element e) {
		WorkOrderPartDTO w = new WorkOrderPartDTO();
		w.setWorkOrderPartId(l(p, e, "id"));
		w.setWorkOrderId(l(p, e, "woId"));
		w.setProductId(l(p, e, "pId"));
		w.setName(s(p, e, "name"));
		w.setProductName(s(p, e, "productName"));
		w.setQuantityRecomended(d(p, e, "qtyRec"));
		w.setQuantityPickedUp(d(p, e, "qtyPicked"));
		w.setQuantityUsed(d(p, e, "qtyUsed"));
		w.setQuantityReturned(d(p, e, "qtyReturned"));
		w.setWorkOrderPartStatusTypeId(i(p, e, "statusId"));
		w.setSerialNumbers(s(p, e, "serialNumbers"));
		w.setScanCode(s(p, e, "scanCode"));
		w.setAddToInvoiceOnUsage(b(p, e, "addToInvoice"));
		w.setModel(s(p, e, "model"));
		w.setCategoryName(s(p, e, "catName"));
		w.setSubCategoryName(s(p, e, "subCatName"));
		w.setSku(s(p, e, "sku"));
		w.setCategoryId(l(p, e, "catId"));
		w.setCreatedDate(l(p, e, "createdDate"));
		w.setCreatedBy(l(p, e, "createdBy"));
		w.setModifiedDate(l(p, e, "modifiedDate"));
		w.setModifiedBy(l(p, e, "modifiedBy"));
		return w;
	}

	/**
	 * workOrderPartUsed id woId pId qty serialNumbers addToInvoice model productName catName
	 * subCatName catId sku createdDate createdBy modifiedDate modifiedBy.
	 */
	public static WorkOrderPartUsedDTO parseWorkOrderPartUsed(GlobalXmlBackendResponseProcessor p, Element e) {
		WorkOrderPartUsedDTO w = new WorkOrderPartUsedDTO();
		w.setWorkOrderPartUsedId(l(p, e, "id"));
		w.setWorkOrderId(l(p, e, "woId"));
		w.setProductId(l(p, e, "pId"));
		w.setQuantity(d(p, e, "qty"));
		w.setSerialNumbers(s(p, e, "serialNumbers"));
		w.setAddToInvoiceOnUsage(b(p, e, "addToInvoice"));
		w.setModel(s(p, e, "model"));
		w.setProductName(s(p, e, "productName"));
		w.setCategoryName(s(p, e, "catName"));
		w.setSubCategoryName(s(p, e, "subCatName"));
		w.setCategoryId(l(p, e, "catId"));
		w.setSku(s(p, e, "sku"));
		w.setCreatedDate(l(p, e, "createdDate"));
		w.setCreatedBy(l(p, e, "createdBy"));
		w.setModifiedDate(l(p, e, "modifiedDate"));
		w.setModifiedBy(l(p, e, "modifiedBy"));
		return w;
	}

	/**
	 * user id name fn ln email phone typeId typeName contractor assignable companyName comments
	 * externalId profileImageId heroImageId jobTitle reportsTo reportsToName projectId projectName
	 * projectLeaderId projectLeaderName crewId crewName crewLeaderId crewLeaderName; children loc
	 * and filledForm.
	 */
	public static UserDTO parseUser(GlobalXmlBackendResponseProcessor p, Element e) {
		UserDTO u = new UserDTO();
		u.setId(l(p, e, "id"));
		u.setName(s(p, e, "name"));
		u.setFirstName(s(p, e, "fn"));
		u.setLastName(s(p, e, "ln"));
		u.setEmail(s(p, e, "email"));
		u.setPhoneNumber(s(p, e, "phone"));
		u.setUserTypeId(l(p, e, "typeId"));
		u.setUserTypeName(s(p, e, "typeName"));
		u.setContractor(b(p, e, "contractor"));
		u.setAssignable(p.getAttributeBooleanValue(e, "assignable", true));
		u.setCompanyName(s(p, e, "companyName"));
		u.setComments(s(p, e, "comments"));
		u.setExternalId(s(p, e, "externalId"));
		u.setUserProfileImageId(l(p, e, "profileImageId"));
		u.setUserHeroImageId(l(p, e, "heroImageId"));
		u.setJobTitle(s(p, e, "jobTitle"));
		u.setReportsTo(l(p, e, "reportsTo"));
		u.setReportsToName(s(p, e, "reportsToName"));
		u.setProjectId(l(p, e, "projectId"));
		u.setProjectName(s(p, e, "projectName"));
		u.setProjectLeaderId(l(p, e, "projectLeaderId"));
		u.setProjectLeaderName(s(p, e, "projectLeaderName"));
		u.setProjectCrewId(l(p, e, "crewId"));
		u.setProjectCrewName(s(p, e, "crewName"));
		u.setProjectCrewLeaderId(l(p, e, "crewLeaderId"));
		u.setProjectCrewLeaderName(s(p, e, "crewLeaderName"));
		u.setAddress(parseAddress(p, first(e, "loc")));
		u.setDefaultFilledFormList(filledForms(p, e));
		return u;
	}

	/**
	 * project id name externalId customStatusId customStatus categoryId categoryName customerId
	 * customerName primaryAddressId primaryContactId createdBy createdDate leaderId leaderName
	 * crewId crewName crewLeaderId crewLeaderName; children loc, ct, note, filledForm, entityAction, crew (id
	 * name leaderId leaderName woTypeId with user and asset id name children), user and asset
	 * (not on a crew), serviceManager id name.
	 */
	public static ProjectDTO parseProjectXml(GlobalXmlBackendResponseProcessor p, Element e) {
		ProjectDTO pr = new ProjectDTO();
		pr.setProjectId(l(p, e, "id"));
		pr.setName(s(p, e, "name"));
		pr.setExternalId(s(p, e, "externalId"));
		pr.setCustomStatusId(l(p, e, "customStatusId"));
		pr.setCustomStatus(s(p, e, "customStatus"));
		pr.setCategoryId(l(p, e, "categoryId"));
		pr.setCategoryName(s(p, e, "categoryName"));
		pr.setCustomerId(l(p, e, "customerId"));
		pr.setCustomerName(s(p, e, "customerName"));
		pr.setPrimaryAddressId(l(p, e, "primaryAddressId"));
		pr.setPrimaryContactId(l(p, e, "primaryContactId"));
		pr.setCreatedBy(l(p, e, "createdBy"));
		pr.setCreatedDate(l(p, e, "createdDate"));
		pr.setProjectLeaderId(l(p, e, "leaderId"));
		pr.setProjectLeaderName(s(p, e, "leaderName"));
		pr.setProjectCrewId(l(p, e, "crewId"));
		pr.setProjectCrewName(s(p, e, "crewName"));
		pr.setProjectCrewLeaderId(l(p, e, "crewLeaderId"));
		pr.setProjectCrewLeaderName(s(p, e, "crewLeaderName"));
		pr.setAddress(parseAddress(p, first(e, "loc")));
		pr.setContact(parseContact(p, first(e, "ct")));
		pr.setNoteList(notes(p, e));
		pr.setDefaultFilledFormList(filledForms(p, e));
		pr.setEntityActionList(p.parseEntityActionList(e));
		Vector crews = new Vector();
		for (Element c : children(e, "crew")) {
			ProjectCrewDTO crew = new ProjectCrewDTO();
			crew.setProjectCrewId(l(p, c, "id"));
			crew.setName(s(p, c, "name"));
			crew.setCrewLeaderId(l(p, c, "leaderId"));
			crew.setCrewLeaderName(s(p, c, "leaderName"));
			crew.setWorkOrderTypeId(l(p, c, "woTypeId"));
			crew.setCrewUserList(idNames(p, c, "user"));
			crew.setCrewAssetList(idNames(p, c, "asset"));
			crews.addElement(crew);
		}
		pr.setCrewList(crews);
		pr.setUnassignedUserList(new Vector(idNames(p, e, "user")));
		pr.setUnassignedAssetList(new Vector(idNames(p, e, "asset")));
		pr.setServiceManagerList(new Vector(idNames(p, e, "serviceManager")));
		return pr;
	}

	private static List<IdNameDTO> idNames(GlobalXmlBackendResponseProcessor p, Element e, String name) {
		List<IdNameDTO> list = new ArrayList<IdNameDTO>();
		for (Element c : children(e, name)) {
			list.add(new IdNameDTO(l(p, c, "id"), s(p, c, "name")));
		}
		return list;
	}

	/**
	 * timeTracking id entityId entityTypeId uId uName st et statusId status catId catName
	 * catApiName billable note exceptionFlag; children exception typeId desc.
	 */
	public static EntityTimeTrackingDTO parseTimeTracking(GlobalXmlBackendResponseProcessor p, Element e) {
		EntityTimeTrackingDTO t = new EntityTimeTrackingDTO();
		t.setEntityTimeTrackingId(l(p, e, "id"));
		t.setEntityId(l(p, e, "entityId"));
		t.setEntityTypeId(i(p, e, "entityTypeId"));
		t.setUserId(l(p, e, "uId"));
		t.setUserName(s(p, e, "uName"));
		t.setStartTime(l(p, e, "st"));
		t.setEndTime(l(p, e, "et"));
		t.setStatusId(l(p, e, "statusId"));
		t.setStatus(s(p, e, "status"));
		t.setCustomActivityTypeId(l(p, e, "catId"));
		t.setCustomActivityTypeName(s(p, e, "catName"));
		t.setCustomActivityTypeApiName(s(p, e, "catApiName"));
		t.setBillable(b(p, e, "billable"));
		t.setNotes(s(p, e, "note"));
		t.setExceptionDataFlag(i(p, e, "exceptionFlag"));
		List<TimeTrackingExceptionDTO> exceptions = new ArrayList<TimeTrackingExceptionDTO>();
		for (Element c : children(e, "exception")) {
			TimeTrackingExceptionDTO x = new TimeTrackingExceptionDTO();
			x.setExceptionTypeId(i(p, c, "typeId"));
			x.setDescription(s(p, c, "desc"));
			exceptions.add(x);
		}
		t.setTimeTrackingExceptionList(exceptions);
		return t;
	}

	/** nonAvailability id userId fromDate toDate allDayEvent recurring recurringDays recurringParentId note. */
	public static NonAvailabilityDTO parseNonAvailability(GlobalXmlBackendResponseProcessor p, Element e) {
		NonAvailabilityDTO n = new NonAvailabilityDTO();
		n.setId(l(p, e, "id"));
		n.setUserId(l(p, e, "userId"));
		n.setFromDate(l(p, e, "fromDate"));
		n.setToDate(l(p, e, "toDate"));
		n.setAllDayEvent(b(p, e, "allDayEvent"));
		n.setRecurring(b(p, e, "recurring"));
		n.setRecurringXDays(i(p, e, "recurringDays"));
		n.setRecurringParentId(l(p, e, "recurringParentId"));
		n.setNote(s(p, e, "note"));
		return n;
	}

	/** poi id name category categoryId categoryTypeId radius userId dist; child loc. */
	public static PoiLocationDTO parsePOI(GlobalXmlBackendResponseProcessor p, Element e) {
		PoiLocationDTO poi = new PoiLocationDTO();
		poi.setLocationId(l(p, e, "id"));
		poi.setName(s(p, e, "name"));
		poi.setCategory(s(p, e, "category"));
		poi.setCategoryId(l(p, e, "categoryId"));
		poi.setCategoryTypeId(i(p, e, "categoryTypeId"));
		poi.setRadius(d(p, e, "radius"));
		poi.setUserId(l(p, e, "userId"));
		poi.setDistance(d(p, e, "dist"));
		poi.setAddress(parseAddress(p, first(e, "loc")));
		return poi;
	}

	/**
	 * timesheet id uId typeId st et customerId customerName dist poiName; children poi (the first
	 * is the matched one, all are candidates) and geoLoc lt ln ts (the raw points).
	 */
	public static TimesheetDTO parseTimesheet(Element e, GlobalXmlBackendResponseProcessor p) {
		TimesheetDTO t = new TimesheetDTO();
		t.setTimesheetId(l(p, e, "id"));
		t.setUserId(l(p, e, "uId"));
		t.setTimesheetTypeId(i(p, e, "typeId"));
		t.setStartTime(l(p, e, "st"));
		t.setEndTime(l(p, e, "et"));
		t.setCustomerId(l(p, e, "customerId"));
		t.setCustomerName(s(p, e, "customerName"));
		t.setDistance(d(p, e, "dist"));
		t.setPoiLocationName(s(p, e, "poiName"));
		Vector pois = new Vector();
		for (Element c : children(e, "poi")) {
			pois.addElement(parsePOI(p, c));
		}
		t.setMatchedPoiList(pois);
		if (pois.size() > 0) {
			t.setMatchedPoi((PoiLocationDTO) pois.elementAt(0));
		}
		Vector geo = new Vector();
		for (Element c : children(e, "geoLoc")) {
			RawLocationDTO point = new RawLocationDTO();
			point.setLatitude(d(p, c, "lt"));
			point.setLongitude(d(p, c, "ln"));
			point.setTimestamp(l(p, c, "ts"));
			geo.addElement(point);
		}
		t.setGeoLocationList(geo);
		return t;
	}

	/** warehouse id name entityId entityName typeId userDefault default. */
	public static WarehouseDTO parseWarehouse(GlobalXmlBackendResponseProcessor p, Element e) {
		WarehouseDTO w = new WarehouseDTO();
		w.setWarehouseId(l(p, e, "id"));
		w.setName(s(p, e, "name"));
		w.setWarehouseEntityId(l(p, e, "entityId"));
		w.setWarehouseEntityName(s(p, e, "entityName"));
		w.setWarehouseTypeId(i(p, e, "typeId"));
		w.setUserDefaultWarehouse(b(p, e, "userDefault"));
		w.setDefaultWarehouse(b(p, e, "default"));
		return w;
	}

	/** store id name chainId chain classId class regionId region categoryId category customerId; children loc, ct, note, filledForm. */
	public static StoreDTO parseStore(GlobalXmlBackendResponseProcessor p, Element e) {
		StoreDTO st = new StoreDTO();
		st.setStoreId(l(p, e, "id"));
		st.setName(s(p, e, "name"));
		st.setStoreChainId(l(p, e, "chainId"));
		st.setStoreChain(s(p, e, "chain"));
		st.setStoreClassId(l(p, e, "classId"));
		st.setStoreClass(s(p, e, "class"));
		st.setStoreRegionId(l(p, e, "regionId"));
		st.setStoreRegion(s(p, e, "region"));
		st.setStoreCategoryId(l(p, e, "categoryId"));
		st.setStoreCategory(s(p, e, "category"));
		st.setCustomerId(l(p, e, "customerId"));
		st.setAddress(parseAddress(p, first(e, "loc")));
		st.setContact(parseContact(p, first(e, "ct")));
		st.setNoteList(notes(p, e));
		Vector forms = filledForms(p, e);
		st.setFilledFormList(forms);
		st.setDefaultFilledFormList(forms);
		return st;
	}

	/**
	 * planogram id clientId name description createdDate createdBy rows columns maxPoints
	 * previousVersionId externalId customStatusId customStatus categoryId categoryName storeId;
	 * children cell (id rowId columnId colSpan rowSpan qty points productId cellTypeId
	 * productTypeId productName productImageId competitor), note, filledForm, productCategory id name.
	 */
	public static PlanogramDTO parsePlanogramXml(Element e, GlobalXmlBackendResponseProcessor p) {
		PlanogramDTO pl = new PlanogramDTO();
		pl.setPlanogramId(l(p, e, "id"));
		pl.setClientId(l(p, e, "clientId"));
		pl.setName(s(p, e, "name"));
		pl.setDescription(s(p, e, "description"));
		pl.setCreatedDate(l(p, e, "createdDate"));
		pl.setCreatedBy(l(p, e, "createdBy"));
		pl.setnRows(i(p, e, "rows"));
		pl.setnColumns(i(p, e, "columns"));
		pl.setMaxPoints(i(p, e, "maxPoints"));
		pl.setPreviousVersionId(l(p, e, "previousVersionId"));
		pl.setExternalId(s(p, e, "externalId"));
		pl.setCustomStatusId(l(p, e, "customStatusId"));
		pl.setCustomStatus(s(p, e, "customStatus"));
		pl.setCategoryId(l(p, e, "categoryId"));
		pl.setCategoryName(s(p, e, "categoryName"));
		pl.setStoreId(l(p, e, "storeId"));
		List<PlanogramCellDTO> cells = new ArrayList<PlanogramCellDTO>();
		for (Element c : children(e, "cell")) {
			PlanogramCellDTO cell = new PlanogramCellDTO();
			cell.setPlanogramCellId(l(p, c, "id"));
			cell.setPlanogramId(pl.getPlanogramId());
			cell.setRowId(i(p, c, "rowId"));
			cell.setColumnId(i(p, c, "columnId"));
			cell.setColSpan(p.getAttributeIntValue(c, "colSpan", 1));
			cell.setRowSpan(p.getAttributeIntValue(c, "rowSpan", 1));
			cell.setQty(i(p, c, "qty"));
			cell.setPoints(i(p, c, "points"));
			cell.setProductId(l(p, c, "productId"));
			cell.setPlanogramCellTypeId(i(p, c, "cellTypeId"));
			cell.setPlanogramProductTypeId(i(p, c, "productTypeId"));
			cell.setProductName(s(p, c, "productName"));
			cell.setProductImageId(l(p, c, "productImageId"));
			cell.setCompetitorProduct(b(p, c, "competitor"));
			cells.add(cell);
		}
		pl.setPlanogramCellList(cells);
		pl.setNoteList(new ArrayList<NotesDTO>(notes(p, e)));
		pl.setDefaultFilledFormList(new ArrayList<FilledFormDTO>(filledForms(p, e)));
		pl.setProductCategoryList(idNames(p, e, "productCategory"));
		return pl;
	}

	/**
	 * planogramAudit id planogramId storeId storeName createdDate createdBy createdByName
	 * totalPoints facingPercent compliancePercent basePoints baseFacing; children auditCell
	 * (auditCellId cellId qty columnId rowId rowSpan colSpan cellTypeId productTypeId productId
	 * points productName productImageId competitor, as the audit request sends them) and an
	 * optional planogram.
	 */
	public static PlanogramAuditDTO parsePlanogramAuditXml(Element e, GlobalXmlBackendResponseProcessor p) {
		PlanogramAuditDTO a = new PlanogramAuditDTO();
		a.setPlanogramAuditId(l(p, e, "id"));
		a.setPlanogramId(l(p, e, "planogramId"));
		a.setStoreId(l(p, e, "storeId"));
		a.setStoreName(s(p, e, "storeName"));
		a.setCreatedDate(l(p, e, "createdDate"));
		a.setCreatedBy(l(p, e, "createdBy"));
		a.setCreatedByName(s(p, e, "createdByName"));
		a.setTotalPoints(d(p, e, "totalPoints"));
		a.setFacingPercent(d(p, e, "facingPercent"));
		a.setCompliancePercent(d(p, e, "compliancePercent"));
		a.setBasePoints(d(p, e, "basePoints"));
		a.setBaseFacing(d(p, e, "baseFacing"));
		List<PlanogramAuditCellDTO> cells = new ArrayList<PlanogramAuditCellDTO>();
		for (Element c : children(e, "auditCell")) {
			PlanogramAuditCellDTO cell = new PlanogramAuditCellDTO();
			cell.setPlanogramAuditCellId(l(p, c, "auditCellId"));
			cell.setPlanogramAuditId(a.getPlanogramAuditId());
			cell.setPlanogramCellId(l(p, c, "cellId"));
			cell.setQty(i(p, c, "qty"));
			cell.setColumnId(i(p, c, "columnId"));
			cell.setRowId(i(p, c, "rowId"));
			cell.setRowSpan(p.getAttributeIntValue(c, "rowSpan", 1));
			cell.setColSpan(p.getAttributeIntValue(c, "colSpan", 1));
			cell.setPlanogramCellTypeId(i(p, c, "cellTypeId"));
			cell.setPlanogramProductTypeId(i(p, c, "productTypeId"));
			cell.setProductId(l(p, c, "productId"));
			cell.setCalculatedPoints(i(p, c, "points"));
			cell.setProductName(s(p, c, "productName"));
			cell.setProductImageId(l(p, c, "productImageId"));
			cell.setCompetitorProduct(b(p, c, "competitor"));
			cells.add(cell);
		}
		a.setPlanogramAuditCellList(cells);
		Element planogram = first(e, "planogram");
		if (planogram != null) {
			a.setPlanogramDTO(parsePlanogramXml(planogram, p));
		}
		return a;
	}

	/** auditItem auditItemId auditQty qty price outOfStock productId productName productImageId comments, as the audit requests send them. */
	private static StockAuditItemDTO parseAuditItem(GlobalXmlBackendResponseProcessor p, Element c, long auditId) {
		StockAuditItemDTO it = new StockAuditItemDTO();
		it.setStockAuditItemId(l(p, c, "auditItemId"));
		it.setStockAuditId(auditId);
		it.setAuditQty(d(p, c, "auditQty"));
		it.setQty(d(p, c, "qty"));
		it.setPrice(d(p, c, "price"));
		it.setOutOfStock(b(p, c, "outOfStock"));
		it.setProductId(l(p, c, "productId"));
		it.setProductName(s(p, c, "productName"));
		it.setProductImageId(l(p, c, "productImageId"));
		it.setComments(s(p, c, "comments"));
		return it;
	}

	/**
	 * storeAudit id auditDate auditedBy auditedByName storeId storeName customerId workOrderId
	 * filledFormId productCategoryId productCategoryName name inventoryUpdated; children auditItem.
	 */
	public static StoreAuditDTO parseStoreAuditXml(Element e, GlobalXmlBackendResponseProcessor p) {
		StoreAuditDTO a = new StoreAuditDTO();
		a.setStoreAuditId(l(p, e, "id"));
		a.setAuditedDate(l(p, e, "auditDate"));
		a.setAuditedBy(l(p, e, "auditedBy"));
		a.setAuditedByName(s(p, e, "auditedByName"));
		a.setStoreId(l(p, e, "storeId"));
		a.setStoreName(s(p, e, "storeName"));
		a.setCustomerId(l(p, e, "customerId"));
		a.setWorkOrderId(l(p, e, "workOrderId"));
		a.setFilledFormId(l(p, e, "filledFormId"));
		a.setProductCategoryId(l(p, e, "productCategoryId"));
		a.setProductCategoryName(s(p, e, "productCategoryName"));
		a.setName(s(p, e, "name"));
		a.setInventoryUpdated(b(p, e, "inventoryUpdated"));
		ArrayList<StockAuditItemDTO> items = new ArrayList<StockAuditItemDTO>();
		for (Element c : children(e, "auditItem")) {
			items.add(parseAuditItem(p, c, a.getStoreAuditId()));
		}
		a.setAuditItemList(items);
		return a;
	}

	/**
	 * stockAudit id name auditDate createdBy createdByName cStatusId cStatus warehouseId
	 * inventoryUpdated; children auditItem and filledForm.
	 */
	public static StockAuditDTO parseStockAudit(Element e, GlobalXmlBackendResponseProcessor p) {
		StockAuditDTO a = new StockAuditDTO();
		a.setStockAuditId(l(p, e, "id"));
		a.setName(s(p, e, "name"));
		a.setCreatedDate(l(p, e, "auditDate"));
		a.setCreatedBy(l(p, e, "createdBy"));
		a.setCreatedByName(s(p, e, "createdByName"));
		a.setCustomStatusId(l(p, e, "cStatusId"));
		a.setCustomStatusName(s(p, e, "cStatus"));
		a.setWarehouseId(l(p, e, "warehouseId"));
		a.setInventoryUpdated(b(p, e, "inventoryUpdated"));
		List<StockAuditItemDTO> items = new ArrayList<StockAuditItemDTO>();
		for (Element c : children(e, "auditItem")) {
			items.add(parseAuditItem(p, c, a.getStockAuditId()));
		}
		a.setStockAuditItemList(items);
		a.setCustomFields(filledForm(p, e));
		return a;
	}

	/**
	 * stockReceival id stockTransferId pid productName apiName fromClientId fromClientName
	 * receivedQty receivedUomQty receivedUomName receivedUomId receivedMultiplier acceptedQty
	 * acceptedUomQty acceptedUomName acceptedUomId acceptedMultiplier comments senderComments
	 * supplier statusId warehouseId createdDate createdBy createdByName acceptedDate acceptedBy
	 * acceptedByName; children filledForm.
	 */
	public static StockReceivalDTO parseStockReceival(Element e, GlobalXmlBackendResponseProcessor p) {
		StockReceivalDTO r = new StockReceivalDTO();
		r.setStockReceivalId(l(p, e, "id"));
		r.setStockTransferId(l(p, e, "stockTransferId"));
		r.setProductId(l(p, e, "pid"));
		r.setProductName(s(p, e, "productName"));
		r.setProductApiName(s(p, e, "apiName"));
		r.setFromClientId(l(p, e, "fromClientId"));
		r.setFromClientName(s(p, e, "fromClientName"));
		r.setReceivedQty(d(p, e, "receivedQty"));
		r.setReceivedUomQty(d(p, e, "receivedUomQty"));
		r.setReceivedUomName(s(p, e, "receivedUomName"));
		r.setReceivedUomId(l(p, e, "receivedUomId"));
		r.setReceivedMultiplier(p.getAttributeIntValue(e, "receivedMultiplier", 1));
		r.setAcceptedQty(d(p, e, "acceptedQty"));
		r.setAcceptedUomQty(d(p, e, "acceptedUomQty"));
		r.setAcceptedUomName(s(p, e, "acceptedUomName"));
		r.setAcceptedUomId(l(p, e, "acceptedUomId"));
		r.setAcceptedMultiplier(p.getAttributeIntValue(e, "acceptedMultiplier", 1));
		r.setComment(s(p, e, "comments"));
		r.setSenderComments(s(p, e, "senderComments"));
		r.setSupplierName(s(p, e, "supplier"));
		r.setStockReceivalStatusId(i(p, e, "statusId"));
		r.setWarehouseId(l(p, e, "warehouseId"));
		r.setCreatedDate(l(p, e, "createdDate"));
		r.setCreatedBy(l(p, e, "createdBy"));
		r.setCreatedByName(s(p, e, "createdByName"));
		r.setAcceptedDate(l(p, e, "acceptedDate"));
		r.setAcceptedBy(l(p, e, "acceptedBy"));
		r.setAcceptedByName(s(p, e, "acceptedByName"));
		r.setDefaultFilledFormList(filledForms(p, e));
		return r;
	}

	/**
	 * stockTransfer id pid productName apiName toClientId toClientName transferQty transferUomQty
	 * transferUomName transferUomId transferMultiplier comment statusId createdDate createdBy
	 * createdByName; children filledForm.
	 */
	public static StockTransferDTO parseStockTransfer(Element e, GlobalXmlBackendResponseProcessor p) {
		StockTransferDTO t = new StockTransferDTO();
		t.setStockTransferId(l(p, e, "id"));
		t.setProductId(l(p, e, "pid"));
		t.setProductName(s(p, e, "productName"));
		t.setProductApiName(s(p, e, "apiName"));
		t.setToClientId(l(p, e, "toClientId"));
		t.setToClientName(s(p, e, "toClientName"));
		t.setQty(d(p, e, "transferQty"));
		t.setUomQty(d(p, e, "transferUomQty"));
		t.setUomName(s(p, e, "transferUomName"));
		t.setUomId(l(p, e, "transferUomId"));
		t.setMultiplier(p.getAttributeIntValue(e, "transferMultiplier", 1));
		t.setComment(s(p, e, "comment"));
		t.setStockTransferStatusId(i(p, e, "statusId"));
		t.setCreatedDate(l(p, e, "createdDate"));
		t.setCreatedBy(l(p, e, "createdBy"));
		t.setCreatedByName(s(p, e, "createdByName"));
		t.setDefaultFilledFormList(filledForms(p, e));
		return t;
	}

	/**
	 * loadEvent id loadEventTypeId eventTypeId loadEventDate loadEventUserId deviceLoadEventId
	 * customerId workOrderId actionItemId filledFormId eventRefId dueDate fromWarehouseId
	 * toWarehouseId; children loadEventItemList/loadEventItem.
	 */
	public static LoadEventDTO parseLoadEvent(Element e, GlobalXmlBackendResponseProcessor p) {
		LoadEventDTO le = new LoadEventDTO();
		le.setLoadEventId(l(p, e, "id"));
		le.setLoadEventType(i(p, e, "loadEventTypeId"));
		le.setEventTypeId(i(p, e, "eventTypeId"));
		le.setLoadEventDate(l(p, e, "loadEventDate"));
		le.setLoadEventUserId(l(p, e, "loadEventUserId"));
		le.setDeviceLoadEventId(s(p, e, "deviceLoadEventId"));
		le.setCustomerId(l(p, e, "customerId"));
		le.setWorkOrderId(l(p, e, "workOrderId"));
		le.setActionItemId(l(p, e, "actionItemId"));
		le.setFilledFormId(l(p, e, "filledFormId"));
		le.setEventRefId(l(p, e, "eventRefId"));
		le.setDueDate(l(p, e, "dueDate"));
		le.setFromWarehouseId(l(p, e, "fromWarehouseId"));
		le.setToWarehouseId(l(p, e, "toWarehouseId"));
		Vector items = new Vector();
		for (Element c : listItems(e, "loadEventItemList", "loadEventItem")) {
			LoadEventItemDTO item = parseLoadEventItem(c, p);
			item.setLoadEventId(le.getLoadEventId());
			items.addElement(item);
		}
		le.setLoadEventItemList(items);
		return le;
	}

	/**
	 * loadEventItem id loadEventId entityTypeId entityId qty workOrderId scanId serialNumbers
	 * statusId laborPrefTypeId convertToAsset addToInvoice; children product, installedProduct,
	 * deliveryItem, workOrderPart, workOrderPartUsed.
	 */
	public static LoadEventItemDTO parseLoadEventItem(Element e, GlobalXmlBackendResponseProcessor p) {
		LoadEventItemDTO it = new LoadEventItemDTO();
		it.setLoadEventItemId(l(p, e, "id"));
		it.setLoadEventId(l(p, e, "loadEventId"));
		it.setEntityTypeId(i(p, e, "entityTypeId"));
		it.setEntityId(l(p, e, "entityId"));
		it.setQty(d(p, e, "qty"));
		it.setWorkOrderId(l(p, e, "workOrderId"));
		it.setScanId(s(p, e, "scanId"));
		it.setSerialNumbers(s(p, e, "serialNumbers"));
		it.setStatusId(i(p, e, "statusId"));
		it.setLaborPreferenceType(i(p, e, "laborPrefTypeId"));
		it.setConvertToAsset(b(p, e, "convertToAsset"));
		it.setAddToInvoice(b(p, e, "addToInvoice"));
		Element c = first(e, "product");
		if (c != null) {
			it.setProduct(parseProduct(p, c));
		}
		if ((c = first(e, "installedProduct")) != null) {
			it.setAsset(parseInstalledProduct(p, c));
		}
		if ((c = first(e, "deliveryItem")) != null) {
			it.setDeliveryItem(parseDeliveryItem(p, c));
		}
		if ((c = first(e, "workOrderPart")) != null) {
			it.setWorkOrderPartDTO(parseWorkOrderPart(p, c));
		}
		if ((c = first(e, "workOrderPartUsed")) != null) {
			it.setWorkOrderPartUsedDTO(parseWorkOrderPartUsed(p, c));
		}
		return it;
	}

	/** salesTax id name rate default. */
	public static SalesTaxDTO parseSalesTax(GlobalXmlBackendResponseProcessor p, Element e) {
		SalesTaxDTO t = new SalesTaxDTO();
		t.setSalesTaxId(l(p, e, "id"));
		t.setSalesTaxName(s(p, e, "name"));
		t.setRate(d(p, e, "rate"));
		t.setDefaultTax(b(p, e, "default"));
		return t;
	}

	/** clientDiscount id type name discount. */
	public static ClientDiscountDTO parseClientDiscount(GlobalXmlBackendResponseProcessor p, Element e) {
		ClientDiscountDTO c = new ClientDiscountDTO();
		c.setClientDiscountId(l(p, e, "id"));
		c.setDiscountType(i(p, e, "type"));
		c.setDiscountName(s(p, e, "name"));
		c.setDiscount(d(p, e, "discount"));
		return c;
	}

	/**
	 * priceList id name discountPercent discountAmount priceType productType customerType;
	 * children product id price, productCategory id, customerCategory id, customer id.
	 */
	public static PriceListDTO parsePriceList(GlobalXmlBackendResponseProcessor p, Element e) {
		PriceListDTO pl = new PriceListDTO();
		pl.setPriceListId(l(p, e, "id"));
		pl.setName(s(p, e, "name"));
		pl.setDiscountPercent(d(p, e, "discountPercent"));
		pl.setDiscountAmount(d(p, e, "discountAmount"));
		pl.setPriceListPriceType(i(p, e, "priceType"));
		pl.setPriceListProductType(i(p, e, "productType"));
		pl.setPriceListCustomerType(i(p, e, "customerType"));
		List<ProductPriceDTO> prices = new ArrayList<ProductPriceDTO>();
		for (Element c : children(e, "product")) {
			ProductPriceDTO price = new ProductPriceDTO();
			price.setProductId(l(p, c, "id"));
			price.setPrice(d(p, c, "price"));
			prices.add(price);
		}
		pl.setProductPriceList(prices);
		pl.setProductCategoryIdList(idList(p, e, "productCategory"));
		pl.setCustomerCategoryIdList(idList(p, e, "customerCategory"));
		pl.setCustomerIdList(idList(p, e, "customer"));
		return pl;
	}

	private static List<Long> idList(GlobalXmlBackendResponseProcessor p, Element e, String name) {
		List<Long> list = new ArrayList<Long>();
		for (Element c : children(e, name)) {
			list.add(l(p, c, "id"));
		}
		return list;
	}

	/** branch id name apiName parentId accountingDivision, as the branchList piggy-back reads it. */
	public static BranchListDTO parseBranchList(GlobalXmlBackendResponseProcessor p, Element e) {
		BranchListDTO br = new BranchListDTO();
		br.setId(i(p, e, "id"));
		br.setName(s(p, e, "name"));
		br.setApiName(s(p, e, "apiName"));
		br.setParentId(i(p, e, "parentId"));
		br.setAccountingDivision(s(p, e, "accountingDivision"));
		return br;
	}

	/**
	 * reminder id entityTypeId entityId categoryId reminderTime createdDate uId uName description
	 * userList (comma separated user ids).
	 */
	public static ReminderDTO parseReminder(GlobalXmlBackendResponseProcessor p, Element e) {
		ReminderDTO r = new ReminderDTO();
		r.setReminderId(l(p, e, "id"));
		r.setEntityTypeId(i(p, e, "entityTypeId"));
		r.setEntityId(l(p, e, "entityId"));
		r.setCategoryId(l(p, e, "categoryId"));
		r.setReminderTime(l(p, e, "reminderTime"));
		r.setCreatedDate(l(p, e, "createdDate"));
		r.setUserId(l(p, e, "uId"));
		r.setUserName(s(p, e, "uName"));
		r.setDescription(s(p, e, "description"));
		r.setAddUserList(new Vector(ids(s(p, e, "userList"))));
		return r;
	}

	/**
	 * lkl uId uName lt ln ts net (the last location), vlt vln vts vnet (the last valid one).
	 */
	public static LastKnownLocationDTO parseLkl(GlobalXmlBackendResponseProcessor p, Element e) {
		LastKnownLocationDTO k = new LastKnownLocationDTO();
		k.setUserId(l(p, e, "uId"));
		k.setUserName(s(p, e, "uName"));
		k.setLatitude(d(p, e, "lt"));
		k.setLongitude(d(p, e, "ln"));
		k.setTimestamp(l(p, e, "ts"));
		k.setNetworkLocation(b(p, e, "net"));
		k.setValidLatitude(d(p, e, "vlt"));
		k.setValidLongitude(d(p, e, "vln"));
		k.setValidTimestamp(l(p, e, "vts"));
		k.setValidNetworkLocation(b(p, e, "vnet"));
		return k;
	}

	/** salesAchievement id uId targetId achievement target kpiType timeType fromDate toDate. */
	public static SalesAchievementDTO parseSalesAchievement(Element e, GlobalXmlBackendResponseProcessor p) {
		SalesAchievementDTO a = new SalesAchievementDTO();
		a.setSalesAchievementId(l(p, e, "id"));
		a.setUserId(l(p, e, "uId"));
		a.setSalesTargetId(l(p, e, "targetId"));
		a.setAchievement(d(p, e, "achievement"));
		a.setTarget(d(p, e, "target"));
		a.setKpiType(i(p, e, "kpiType"));
		a.setTimeType(i(p, e, "timeType"));
		a.setFromDate(l(p, e, "fromDate"));
		a.setToDate(l(p, e, "toDate"));
		return a;
	}

	/** salesRanking uId uName achieved target userAttributes imageUrl. */
	public static SalesRankDTO parseSalesRank(Element e, GlobalXmlBackendResponseProcessor p) {
		SalesRankDTO r = new SalesRankDTO();
		r.setUserId(l(p, e, "uId"));
		r.setUserName(s(p, e, "uName"));
		r.setAchieved(d(p, e, "achieved"));
		r.setTarget(d(p, e, "target"));
		r.setUserAttributes(s(p, e, "userAttributes"));
		r.setImageUrl(s(p, e, "imageUrl"));
		return r;
	}
}
