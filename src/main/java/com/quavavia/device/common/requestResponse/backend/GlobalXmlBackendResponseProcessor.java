/*
 * Parses a kXML backend response into a status, error details and a set of DTO and list fields,
 * then turns those fields into request and UI events. Call parseGenericElements first. It walks
 * the root's element children once, sets the status from an "st" element and fills a field for
 * each recognised element name. It also returns the child whose name matches the caller's root
 * name, so the caller can parse its own payload. createEvents then reads the same instance state
 * and, only when the status is OK, builds events from the filled fields and from the "cmd" list.
 * The attribute and text helpers replace missing or unparseable values with the caller's defaults.
 */
package com.quavavia.device.common.requestResponse.backend;

import android.util.Log;

import com.quavavia.device.common.BusinessHoursDTO;
import com.quavavia.device.common.BusinessHoursDay;
import com.quavavia.device.common.ObjectCacheListDTO;
import com.quavavia.device.common.dto.AlarmDTO;
import com.quavavia.device.common.dto.BranchListDTO;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.EntityPreferenceDTO;
import com.quavavia.device.common.dto.FeaturesDTO;
import com.quavavia.device.common.dto.LaborPreferenceDTO;
import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.dto.MessageDTO;
import com.quavavia.device.common.dto.NotificationDTO;
import com.quavavia.device.common.dto.OpenTokCallDTO;
import com.quavavia.device.common.dto.PoiStatusDTO;
import com.quavavia.device.common.dto.UserAccessDTO;
import com.quavavia.device.common.event.backend.request.ActivateDeviceAdminBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.BrickDeviceBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.CrashDeviceBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.CurrentLocationRequestBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.DeActivateDeviceAdminBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.DeleteObjectCacheBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.DisableGpsBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.DisableNetworkBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.DisableSettingsBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.DisableUSBDebuggingBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.EnableGpsBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.EnableNetworkBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.EnableSettingsBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.EnableUSBDebuggingBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.LocationProviderChangeBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.LockDeviceBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.OpenTokCallBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.ReinstallDeviceBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.RemoteLoggingBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.ReregisterGcmBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.SendDeviceInfoBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.SyncDeviceBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UnBrickDeviceBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UnlockDeviceBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UpdateAccessBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UpdateBusinessHoursBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UpdateFeaturesBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UpdateLocationModeBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UpdateObjectCacheBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UpdateServiceConnectionAccessBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UpdateTokenBackendRequestEvent;
import com.quavavia.device.common.event.ui.EntityActionListUpdateUIEvent;
import com.quavavia.device.common.event.ui.EntityPreferenceRequestEvent;
import com.quavavia.device.common.event.ui.LaborPreferencesRequestEvent;
import com.quavavia.device.common.event.ui.NotificationListUpdateUIEvent;
import com.quavavia.device.common.event.ui.PoiStatusRequestEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.kxml.Attribute;
import org.kxml.kdom.Document;
import org.kxml.kdom.Element;

/**
 * One instance holds the result of one parsed response; parseGenericElements writes the fields and
 * the getters and createEvents read them afterwards, so reusing an instance for a second document
 * mixes results, since fields absent from the second document keep their earlier values.
 */
public class GlobalXmlBackendResponseProcessor {

	/**
	 * Numeric status codes kept in status; the "st" element's text maps onto them, e.g. "RELOGIN"
	 * becomes 3 and "ONPREMISE_REDIRECT" becomes 11.
	 */
	public static final int SERVER_RESPONSE_STATUS_OK = 1;
	public static final int SERVER_RESPONSE_STATUS_LOGIN = 2;
	public static final int SERVER_RESPONSE_STATUS_RELOGIN = 3;
	public static final int SERVER_RESPONSE_STATUS_FAILED = 4;
	public static final int SERVER_RESPONSE_STATUS_REDIRECT = 10;
	public static final int SERVER_RESPONSE_STATUS_ONPREMISE_REDIRECT = 11;

	/**
	 * Starts as FAILED, so a document with no "st" element, or with "st" text of "FAILED" or an
	 * unknown word, leaves the status FAILED and createEvents returns no events.
	 */
	private int status = SERVER_RESPONSE_STATUS_FAILED;
	/**
	 * Set only from the errorCode attribute of an "st" element whose text is "FAILED", defaulting
	 * to 0 when that attribute is missing or not an integer.
	 */
	private int errorCode;
	/**
	 * Holds only the most recent problem: the FAILED details, a null document or root, a caught
	 * exception, or a failed business-hours or object-cache parse all overwrite it in turn.
	 */
	private String errorMessage;
	private LocationModeDTO locationModeDTO;
	private PoiStatusDTO poiStatusDTO;
	private BusinessHoursDTO businessHours;
	private OpenTokCallDTO openTokCallDTO;
	private FeaturesDTO featuresDTO;
	private ObjectCacheListDTO objectCacheDeleteList;
	private ObjectCacheListDTO objectCacheUpdateList;
	private UserAccessDTO userAccessDTO;
	/**
	 * Filled only by the "scAccess" and "scWoStatusList" elements; the other access elements go
	 * into userAccessDTO, and the two objects become separate events.
	 */
	private UserAccessDTO serviceConnectionAccessDTO;

	/**
	 * Command names split from the comma-separated text of a "cmd" element, with empty pieces
	 * dropped; createEvents maps the known names to events.
	 */
	private Vector<String> cmdList;
	protected Vector<EntityPreferenceDTO> entityPrefList;
	protected Vector<LaborPreferenceDTO> laborPreferencesList;
	protected Vector<NotificationDTO> notificationList;
	private Vector<EntityActionDTO> entityActionItemList;
	private Vector<BranchListDTO> branchList;
	/**
	 * The redirect values are only stored and exposed through getters; createEvents builds no
	 * events from them, so the caller must check the status for REDIRECT or ONPREMISE_REDIRECT and
	 * read them itself.
	 */
	private String redirectDomain;
	private String onpremiseRedirectDomain;
	private String onpremiseRedirectIp;
	private String onpremiseRedirectPort;

	/**
	 * createEvents emits a token event only when this is non-null; the parsing code never assigns
	 * it.
	 */
	private String token;

	/**
	 * Set from a "serverInfo" element, whose port defaults to 80 when the attribute is missing;
	 * without that element it stays 0 and ipAddress stays null.
	 */
	private int port;
	private String ipAddress;

	/**
	 * Returns the root's child named rootElementName, or null if there is none. The name test for
	 * rootElementName sits after the checks for "st" through "cmd" in the chain, so a root name
	 * equal to one of those is parsed as that element and not returned. A root name of
	 * "branchList" or "accessableBranchList" is returned instead of parsed. If several children
	 * share the root name, the last one is returned.
	 */
	public Element parseGenericElements(Document doc, String rootElementName) {
		Element root;
		Element returnRootElement = null;
		try {
			// The three nested null and empty checks each leave a distinct errorMessage but do not
			// change status, which therefore stays at its prior value, FAILED for a new instance.
			if (doc != null) {
				root = doc.getRootElement();
				if (root != null) {
					int childCount = root.getChildCount();
					if (childCount > 0) {
						Element child;
						// Index i is used for both getType and getChild, so text and whitespace
						// nodes between elements are skipped by type without shifting the
						// positions of the elements.
						for (int i = 0; i < childCount; i++) {
							// node type 4 is an element node
							if (root.getType(i) == org.kxml.Xml.ELEMENT) {
								child = (Element) root.getChild(i);
								if (child != null) {
									String name = child.getName();
									// This test is not part of the else-if chain below, so an "st"
									// element is also compared against the remaining names. It
									// sets only the status or error fields.
									if (name.equals("st")) {
										String status = child.getText();
										if (status != null) {
											if (status.equals("LOGIN")) {
												this.status = SERVER_RESPONSE_STATUS_LOGIN;
											}
											else if (status.equals("RELOGIN")) {
												this.status = SERVER_RESPONSE_STATUS_RELOGIN;
											}
											else if (status.equals("REDIRECT")) {
												this.status = SERVER_RESPONSE_STATUS_REDIRECT;
											}
											else if (status.equals("ONPREMISE_REDIRECT")) {
												this.status = SERVER_RESPONSE_STATUS_ONPREMISE_REDIRECT;
											}
											else if (status.equals("OK")) {
												this.status = SERVER_RESPONSE_STATUS_OK;
											}
											else if (status.equals("FAILED")) {
												// The FAILED case leaves status unchanged; the
												// failure is recorded only through errorCode and
												// errorMessage.
												this.errorCode = getAttributeIntValue(child, "errorCode", 0);
												this.errorMessage = getAttributeValue(child, "errorDetails");
											}
										}
									}
									// Start of one else-if chain keyed on the element name; names
									// not listed are ignored without any error.
									if (name.equals("entityPreferences")) {
										Log.d("DEBUG_TAG", "Entity Preferences found");
										// A new list is created for each entityPreferences
										// element, so a second such element replaces the first
										// list instead of extending it, and an element with no
										// entityPreference children still leaves a non-null empty
										// list that createEvents reports.
										this.entityPrefList = new Vector<EntityPreferenceDTO>();
										int entityPrefCount = child.getChildCount();
										for (int a = 0; a < entityPrefCount; a++) {
											if (child.getType(a) == org.kxml.Xml.ELEMENT) {
												Element entityPrefNode = (Element) child.getChild(a);
												if (entityPrefNode != null) {
													if (entityPrefNode.getName().equals("entityPreference")) {
														Log.d("DEBUG_TAG", "Entity Preference found");
														// Missing or non-numeric type and entityPrefFlag
														// become 0. Missing singular or plural names become
														// the empty string through getAttributeValue, never
														// null.
														int type = getAttributeIntValue(entityPrefNode, "type", 0);
														String singularName = getAttributeValue(entityPrefNode, "singular");
														String pluralName = getAttributeValue(entityPrefNode, "plural");
														long entityPrefFlag = getAttributeLongValue(entityPrefNode, "entityPrefFlag", 0);
														EntityPreferenceDTO entityPrefDTO = new EntityPreferenceDTO();
														entityPrefDTO.setType(type);
														entityPrefDTO.setSingular(singularName);
														entityPrefDTO.setPlural(pluralName);
														entityPrefDTO.setEntityPrefencesFlag(entityPrefFlag);
														entityPrefList.add(entityPrefDTO);
													}
												}
											}
										}
									}
									else if (name.equals("laborPreferences")) {
										Log.d("DEBUG_TAG", "Labor Preferences found");
										// Replaced on each laborPreferences element, like the
										// entity preference list; only children named
										// laborPreference are read and other children are skipped.
										this.laborPreferencesList = new Vector<LaborPreferenceDTO>();
										int laborPrefCount = child.getChildCount();
										for (int a = 0; a < laborPrefCount; a++) {
											if (child.getType(a) == org.kxml.Xml.ELEMENT) {
												Element laborPrefNode = (Element) child.getChild(a);
												if (laborPrefNode != null) {
													if (laborPrefNode.getName().equals("laborPreference")) {
														int type = getAttributeIntValue(laborPrefNode, "type", 0);
														String name1 = getAttributeValue(laborPrefNode, "name");
														long aLaborPreferencesId = getAttributeLongValue(laborPrefNode, "laborPreferencesId", 0L);
														long aProductId = getAttributeLongValue(laborPrefNode, "productId", 0L);
														// The invoice and job-costing flags are true only
														// for the exact attribute text "Y"; any other value,
														// including "y" or "true", gives false, and a
														// missing attribute gives false.
														boolean addToInvoice = getAttributeBooleanValue(laborPrefNode, "addToInvoice", false);
														boolean addToJobCosting = getAttributeBooleanValue(laborPrefNode, "addToJobCosting", false);
														String Options = getAttributeValue(laborPrefNode, "options");

														LaborPreferenceDTO laborPrefDTO = new LaborPreferenceDTO();
														laborPrefDTO.setType(type);
														laborPrefDTO.setName(name1);
														laborPrefDTO.setProductId(aProductId);
														laborPrefDTO.setLaborPreferencesId(aLaborPreferencesId);
														laborPrefDTO.setAddToInvoice(addToInvoice);
														laborPrefDTO.setAddToJobCosting(addToJobCosting);
														Log.e("DEBUG_TAG", "LaborPreference options " + Options);
														laborPrefDTO.setOptions(Options);
														laborPreferencesList.add(laborPrefDTO);
													}
												}
											}
										}
									}
									else if (name.equals("nfList")) {
										// Alarms and messages go into one notification list in
										// document order; children named neither "alarm" nor "msg"
										// are dropped.
										this.notificationList = new Vector<NotificationDTO>();
										int alarmList = child.getChildCount();
										for (int a = 0; a < alarmList; a++) {
											if (child.getType(a) == org.kxml.Xml.ELEMENT) {
												Element nfNode = (Element) child.getChild(a);
												if (nfNode != null) {
													if (nfNode.getName().equals("alarm")) {
														AlarmDTO alarm = new AlarmDTO();
														alarm.setAlarmId(getAttributeLongValue(nfNode, "id", 0L));
														// A missing or non-numeric date attribute falls back
														// to the device's current time instead of 0, so the
														// notification is still dated. The same fallback
														// applies to messages.
														long time = getAttributeLongValue(nfNode, "date", System.currentTimeMillis());
														alarm.setCreatedDate(new Date(time));
														// A missing or non-numeric status attribute gives 1
														// here and for messages.
														alarm.setAlarmStatusTypeId(getAttributeIntValue(nfNode, "status", 1));
														// The alarm text comes from a child element named
														// "msg", not an attribute; without that child it is
														// the empty string.
														alarm.setAlarmMessage(getChildsText(nfNode, "msg", ""));
														alarm.setLinkTypeId(getAttributeLongValue(nfNode, "linkTypeId", 0L));
														alarm.setLinkId(getAttributeLongValue(nfNode, "linkId", 0L));
														NotificationDTO notification = new NotificationDTO(alarm);
														notificationList.addElement(notification);
													} else if (nfNode.getName().equals("msg")) {
														MessageDTO message = new MessageDTO();
														message.setMessageId(getAttributeLongValue(nfNode, "id", 0L));
														long time = getAttributeLongValue(nfNode, "date", System.currentTimeMillis());
														message.setSentDate(new Date(time));
														message.setMessageStatusTypeId(getAttributeIntValue(nfNode, "status", 1));
														// A message's subject comes from a child element
														// "sub", while its sender comes from the "from"
														// attribute, which is the empty string when absent.
														message.setSubject(getChildsText(nfNode, "sub", ""));
														message.setFromUser(getAttributeValue(nfNode, "from"));
														NotificationDTO notification = new NotificationDTO(message);
														notificationList.addElement(notification);
													}
												}
											}
										}

									}
									else if (name.equals("bh")) {
										// Any exception inside this block is caught here, so a
										// malformed business-hours element leaves businessHours
										// unset and records errorMessage, while status keeps its
										// value and the loop moves on to later children.
										try {
											int businessHoursDayCount = child.getChildCount();
											List<BusinessHoursDay> businessHoursDayList = new ArrayList<BusinessHoursDay>();
											for (int a = 0; a < businessHoursDayCount; a++) {
												if (child.getType(a) == org.kxml.Xml.ELEMENT) {
													Element wdElement = (Element) child.getChild(a);
													if (wdElement != null) {
														if (wdElement.getName().equals("wd")) {
															BusinessHoursDay bhDay = new BusinessHoursDay();
															bhDay.setDayOfWeek(this.getAttributeIntValue(wdElement, "day", 0));
															// Each time part is the integer text of a child
															// element, and a missing or non-numeric child counts
															// as 0. For example, day="2" with sh 9, sm 30, eh 17
															// and no em gives day 2 from 9:30 to 17:00.
															int sh = getIntValue(wdElement.getElement("sh"), 0);
															bhDay.setStartHour(sh);
															int sm = getIntValue(wdElement.getElement("sm"), 0);
															bhDay.setStartMinute(sm);
															int eh = getIntValue(wdElement.getElement("eh"), 0);
															bhDay.setEndHour(eh);
															int em = getIntValue(wdElement.getElement("em"), 0);
															bhDay.setEndMinute(em);
															businessHoursDayList.add(bhDay);
														}
													}
												}
											}
											// The DTO is built after the loop, so an exception
											// partway through leaves businessHours unset instead
											// of holding a partial day list; a "bh" element with
											// no wd children still produces a DTO with an empty
											// list.
											this.businessHours = new BusinessHoursDTO();
											this.businessHours.setBusinessHoursDayList(businessHoursDayList);
										} catch (Exception e) {
											this.errorMessage = "Error in parsing business hours " + e.getMessage(); 
										}
									}
									else if (name.equals("objCache")) {
										try {
											// The DTO is assigned before fromString runs, so if
											// fromString throws, the field still holds the new
											// object and createEvents will still send an update
											// event for it.
											this.objectCacheUpdateList = new ObjectCacheListDTO();
											this.objectCacheUpdateList.fromString(getStringValue(child, ""));
										} catch (Exception e) {
											this.errorMessage = "Error in parsing object cache update list " + e.getMessage();
										}	
									}
									else if (name.equals("deleteCache")) {
										try {
											// As with the update list, the delete list object
											// stays assigned even if fromString throws, so the
											// delete event is still emitted.
											this.objectCacheDeleteList = new ObjectCacheListDTO();
											this.objectCacheDeleteList.fromString(getStringValue(child, ""));
										} catch (Exception e) {
											this.errorMessage = "Error in parsing object cache delete list " + e.getMessage();
										}
									}
									else if (name.equals("lMode")) {
										// Each attribute defaults when missing or not an integer.
										// type, networkType, analysisType and freq default to 0,
										// usebh defaults to true unless the text is something
										// other than "Y", and hbInterval defaults to 1.
										this.locationModeDTO = new LocationModeDTO();
										int type = getAttributeIntValue(child, "type", 0);
										this.locationModeDTO.setLocationModeType(type);
										int networkType = getAttributeIntValue(child, "networkType", 0);
										this.locationModeDTO.setNetworkLocationMode(networkType);
										int analysisType = getAttributeIntValue(child, "analysisType", 0);
										this.locationModeDTO.setLocationAnalysisMode(analysisType);
										this.locationModeDTO.setUseBusinessHours(getAttributeBooleanValue(child, "usebh", true));

										int freq = getAttributeIntValue(child, "freq", 0);
										this.locationModeDTO.setFrequencyInMinutes(freq);
										int hbInterval = getAttributeIntValue(child, "hbInterval", 1);
										this.locationModeDTO.setHeartbeatInterval(hbInterval);
									}
									else if (name.equals("openTokCall")) {
										// The numeric call fields default to 0 when absent. The
										// two name attributes become the empty string.
										this.openTokCallDTO = new OpenTokCallDTO();
										this.openTokCallDTO.setUserId(getAttributeLongValue(child, "userId", 0));
										this.openTokCallDTO.setCallerId(getAttributeLongValue(child, "callerId", 0));
										this.openTokCallDTO.setCallerName(getAttributeValue(child, "callerName"));
										this.openTokCallDTO.setUserName(getAttributeValue(child, "userName"));
										this.openTokCallDTO.setCallId(getAttributeLongValue(child, "callId", 0));
										this.openTokCallDTO.setCallTime(getAttributeLongValue(child, "callTime", 0));
									}
									else if (name.equals("deviceFeatures")) {
										this.featuresDTO = new FeaturesDTO();
										this.featuresDTO.setDeviceFeatures(getAttributeValue(child, "featureOrder"));
										this.featuresDTO.setPrivateLabel(getAttributeValue(child, "privateLabel"));
									}
									else if (name.equals("access")) {
										// userAccessDTO is created lazily and then shared. All the
										// access-list elements below write into the same object,
										// so their order in the document does not matter and one
										// UpdateAccess event covers them all.
										if(this.userAccessDTO == null)
											this.userAccessDTO = new UserAccessDTO();
										int roleType = getAttributeIntValue(child, "role", 0);
										this.userAccessDTO.setRoleType(roleType);
										String value = getStringValue(child, "");
										this.userAccessDTO.readPermissionsFromString(value);
									}
									else if (name.equals("genericEntityAccess")) {
										if(this.userAccessDTO == null)
											this.userAccessDTO = new UserAccessDTO();
										// optionId is parsed as an int and widened to long, so a
										// value beyond the int range fails parsing and becomes 0.
										long option = getAttributeIntValue(child, "optionId", 0);
										String value = getStringValue(child, "");
										// The parsed generic-entity permissions are stored under
										// the option id. Several genericEntityAccess elements
										// therefore add one list each to the same access object.
										Vector entityAccessesList = this.userAccessDTO.readGePermissionsFromString(value);
										this.userAccessDTO.addGeAccessList(option , entityAccessesList);
									}
									else if (name.equals("scAccess")) {
										// The same lazy creation as for userAccessDTO, but on the
										// service-connection access object, which only scAccess
										// and scWoStatusList fill.
										if(this.serviceConnectionAccessDTO == null)
											this.serviceConnectionAccessDTO = new UserAccessDTO();
										int roleType = getAttributeIntValue(child, "role", 0);
										this.serviceConnectionAccessDTO.setRoleType(roleType);
										String value = getStringValue(child, "");
										this.serviceConnectionAccessDTO.readPermissionsFromString(value);
									}
									else if (name.equals("customerStatusList")) {
										if(this.userAccessDTO == null)
											this.userAccessDTO = new UserAccessDTO();
										String value = getStringValue(child, "");
										this.userAccessDTO.readCustomerStatusListFromString(value);
									}
									else if (name.equals("editCustomersWithStatusList")) {
										if(this.userAccessDTO == null)
											this.userAccessDTO = new UserAccessDTO();
										String value = getStringValue(child, "");
										this.userAccessDTO.readEditCustomersWithStatusListFromString(value);
									}
									else if (name.equals("scWoStatusList")) {
										if(this.serviceConnectionAccessDTO == null)
											this.serviceConnectionAccessDTO = new UserAccessDTO();
										String value = getStringValue(child, "");
										this.serviceConnectionAccessDTO.readScWoStatusListFromString(value);
									}
									else if (name.equals("woStatusList")) {
										if(this.userAccessDTO == null)
											this.userAccessDTO = new UserAccessDTO();
										String value = getStringValue(child, "");
										this.userAccessDTO.readWoStatusListFromString(value);
									}
									else if (name.equals("accessableUserList")) {
										if(this.userAccessDTO == null)
											this.userAccessDTO = new UserAccessDTO();
										String value = getStringValue(child, "");
										this.userAccessDTO.readAccessableUserListFromString(value);
									}
									else if (name.equals("accessableGroupList")) {
										if(this.userAccessDTO == null)
											this.userAccessDTO = new UserAccessDTO();
										String value = getStringValue(child, "");
										this.userAccessDTO.readAccessableGroupListFromString(value);
									}
									else if (name.equals("accessableFormList")) {
										if(this.userAccessDTO == null)
											this.userAccessDTO = new UserAccessDTO();
										String value = getStringValue(child, "");
										this.userAccessDTO.readMobiFormListFromString(value);
									}
									else if (name.equals("entityActionList")) {
										// Delegates to the same helper used for other action
										// lists; an element without entityAction children yields
										// an empty but non-null list, which still produces an
										// event.
										this.entityActionItemList = parseEntityActionList(child);
									}
									else if (name.equals("poiStatus")) {
										this.poiStatusDTO = new PoiStatusDTO();
										this.poiStatusDTO.setPoiStatusType(this.getAttributeIntValue(child, "type", 0));
										this.poiStatusDTO.setPoiLocationId(this.getAttributeLongValue(child, "poiId", 0));
										this.poiStatusDTO.setDistance(this.getAttributeIntValue(child, "dist", 0));
									}
									else if (name.equals("serverInfo")) {
										// Port is parsed as an int with a default of 80. The
										// onpremise redirect port below is kept as raw text, with
										// the empty string when missing.
										this.port = getAttributeIntValue(child, "port", 80);
										this.ipAddress = getAttributeValue(child, "ip");
									}
									else if (name.equals("redirect")) {
										this.redirectDomain = getAttributeValue(child, "domain");
									}
									else if (name.equals("onpremiseRedirect")) {
										this.onpremiseRedirectDomain = getAttributeValue(child, "domain");
										this.onpremiseRedirectIp = getAttributeValue(child, "ip");
										this.onpremiseRedirectPort = getAttributeValue(child, "port");
									}
									else if (name.equals("cmd")) {
										// Text such as "REFRESH_DBG,,SYNC_DEVICE" gives a comma at
										// 11, so the first piece is substring(0,11). The next
										// comma at 12 gives an empty piece, which is skipped. The
										// tail from 13 is "SYNC_DEVICE". Result: two commands.
										String cmd = child.getText();
										if (cmd != null) {
											// The list is recreated for each cmd element with
											// text, so only the last such element's commands
											// survive.
											cmdList = new Vector<String>();
											int nextCmdPos = cmd.indexOf(",");
											int prevCmdPos = 0;
											while (nextCmdPos != -1) {
												String curParam = cmd.substring(prevCmdPos, nextCmdPos);
												if (curParam != null && curParam.length() > 0) {
													cmdList.addElement(curParam);
												}
												// Moves past the comma so the next search starts
												// after it; without the +1, indexOf would find the
												// same comma again and loop forever.
												prevCmdPos = nextCmdPos + 1;
												nextCmdPos = cmd.indexOf(",", prevCmdPos);
											}
											// The loop only emits pieces ending at a comma, so
											// this catches the text after the last comma. When
											// there is no comma at all, it is the whole string.
											String curParam = cmd.substring(prevCmdPos);
											if (curParam != null && curParam.length() > 0) {
												cmdList.addElement(curParam);
											}
										}
									} else if (name.equals(rootElementName)) {
										// The matching element is only remembered, not parsed. Its
										// content is left for the caller, which gets it as the
										// return value.
										returnRootElement = child;
									} else if (name.equals("accessableBranchList")) {
										if(this.userAccessDTO == null)
											this.userAccessDTO = new UserAccessDTO();
										String value = getStringValue(child, "");
										this.userAccessDTO.readBranchListFromString(value);
									}
									else if (name.equals("branchList")) {
										// Branches come from children named "branch". The id is
										// read as an int with a default of 0, and the name and
										// apiName default to the empty string.
										this.branchList = new Vector<BranchListDTO>();
										int alarmList = child.getChildCount();
										for (int a = 0; a < alarmList; a++) {
											if (child.getType(a) == org.kxml.Xml.ELEMENT) {
												Element nfNode = (Element) child.getChild(a);
												if (nfNode != null) {
													if (nfNode.getName().equals("branch")) {
														BranchListDTO branch = new BranchListDTO();
														branch.setId(getAttributeIntValue(nfNode, "id", 0));
														branch.setName(getAttributeValue(nfNode, "name"));
														branch.setApiName(getAttributeValue(nfNode, "apiName"));
														this.branchList.addElement(branch);
													}
												}
											}
										}

									}
								}
							}
						}
					} else {
						errorMessage = "no child elements found for root element";
					}
				} else {
					errorMessage = "root element is null";
				}
			} else {
				errorMessage = "document is null";
			}
		} catch (Exception e) {
			// Any exception escaping the loop forces the status to FAILED, even if an earlier "st"
			// had set OK. This stops createEvents from emitting events from a half-parsed
			// response, though fields filled before the exception keep their values.
			status = SERVER_RESPONSE_STATUS_FAILED;
			errorMessage = "Exception " + e.getClass().getName() + " " + e.getMessage();
		}
		// Null when no child matched rootElementName, when the document or root was null, or when
		// the matching child came after an exception.
		return returnRootElement;
	}

	/**
	 * The entityAction children of an element: the login reply's entityActionList, a project's or a
	 * generic entity's own actions.
	 */
	public Vector<EntityActionDTO> parseEntityActionList(Element child) {
		// A new Vector on each call, so callers never share the returned list. Children not named
		// entityAction are skipped, and missing numeric attributes become 0.
		Vector<EntityActionDTO> entityActionItemList = new Vector<EntityActionDTO>();
		int entityActionListCount = child.getChildCount();
		for (int b = 0; b < entityActionListCount; b++) {
			if (child.getType(b) == org.kxml.Xml.ELEMENT) {
				Element entityActionNode = (Element) child.getChild(b);
				if (entityActionNode != null) {
					if (entityActionNode.getName().equals("entityAction")) {
						EntityActionDTO entityActionDTO = new EntityActionDTO();
						entityActionDTO.setEntityActionId(getAttributeLongValue(entityActionNode, "id", 0L));
						entityActionDTO.setEntityActionTypeId(getAttributeIntValue(entityActionNode, "actionTypeId", 0));
						entityActionDTO.setEntityTypeId(getAttributeIntValue(entityActionNode, "typeId", 0));
						entityActionDTO.setEntityRefId(getAttributeIntValue(entityActionNode, "refId", 0));
						entityActionDTO.setName(getAttributeValue(entityActionNode, "name"));
						entityActionDTO.setOptions(getAttributeValue(entityActionNode, "options"));
						// allowMultipleUpdate is true only for the text "Y"; absent or any other
						// value gives false.
						entityActionDTO.setAllowMultipleUpdate(getAttributeBooleanValue(entityActionNode, "allowMultipleUpdate", false));
						entityActionItemList.addElement(entityActionDTO);
					}
				}
			}
		}
		return entityActionItemList;
	}

	public int getStatus() {
		return status;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Returns an empty Vector unless the status is OK. Events are added in a fixed order. The
	 * single-value and list fields come first, in the order of the checks below, and then one
	 * event per command in cmd order, so a repeated command yields repeated events.
	 */
	public Vector createEvents() {
		Vector eventList = new Vector();
		if (this.getStatus() == SERVER_RESPONSE_STATUS_OK) {
			if (this.getLocationModeDTO() != null) {
				UpdateLocationModeBackendRequestEvent updateLocationModeEvent = new UpdateLocationModeBackendRequestEvent();
				// The event receives the same DTO instance held here, not a copy made in this
				// method.
				updateLocationModeEvent.setLocationMode(this.locationModeDTO);
				eventList.addElement(updateLocationModeEvent);
			}
			if (this.openTokCallDTO != null) {
				OpenTokCallBackendRequestEvent openTokCallBackendRequestEvent = new OpenTokCallBackendRequestEvent();
				openTokCallBackendRequestEvent.setOpenTokCall(openTokCallDTO);
				eventList.addElement(openTokCallBackendRequestEvent);
			}
			if (this.businessHours != null) {
				UpdateBusinessHoursBackendRequestEvent updateBusinessHoursBackendRequestEvent = new UpdateBusinessHoursBackendRequestEvent();
				updateBusinessHoursBackendRequestEvent.setBusinessHours(this.businessHours);
				eventList.addElement(updateBusinessHoursBackendRequestEvent);
			}
			if (this.featuresDTO != null) {
				UpdateFeaturesBackendRequestEvent updateFeaturesBackendRequestEvent = new UpdateFeaturesBackendRequestEvent();
				updateFeaturesBackendRequestEvent.setFeaturesDTO(featuresDTO);
				eventList.addElement(updateFeaturesBackendRequestEvent);
			}
			if (this.objectCacheUpdateList != null) {
				UpdateObjectCacheBackendRequestEvent updateObjectCacheBackendRequestEvent = new UpdateObjectCacheBackendRequestEvent();
				updateObjectCacheBackendRequestEvent.setObjectCacheUpdateList(objectCacheUpdateList);
				eventList.addElement(updateObjectCacheBackendRequestEvent);
			}
			if (this.objectCacheDeleteList != null) {
				DeleteObjectCacheBackendRequestEvent deleteObjectCacheBackendRequestEvent = new DeleteObjectCacheBackendRequestEvent();
				deleteObjectCacheBackendRequestEvent.setObjectCacheDeleteList(objectCacheDeleteList);
				eventList.addElement(deleteObjectCacheBackendRequestEvent);
			}

			if (this.userAccessDTO != null) {
				UpdateAccessBackendRequestEvent updateAccessBackendRequestEvent = new UpdateAccessBackendRequestEvent();
				updateAccessBackendRequestEvent.setUserAccess(this.userAccessDTO);
				eventList.addElement(updateAccessBackendRequestEvent);
			}
			if (this.serviceConnectionAccessDTO != null) {
				UpdateServiceConnectionAccessBackendRequestEvent updateServiceConnectionAccessBackendRequestEvent = new UpdateServiceConnectionAccessBackendRequestEvent();
				updateServiceConnectionAccessBackendRequestEvent.setUserAccess(this.serviceConnectionAccessDTO);
				eventList.addElement(updateServiceConnectionAccessBackendRequestEvent);
			}

			if (this.getToken() != null) {
				// Only a non-null token yields this event; its constructor argument is passed as
				// written.
				UpdateTokenBackendRequestEvent tokenBackendRequestEvent = new UpdateTokenBackendRequestEvent(1);
				tokenBackendRequestEvent.setToken(this.getToken());
				eventList.addElement(tokenBackendRequestEvent);
			}
			if (this.notificationList != null) {
				NotificationListUpdateUIEvent notificationUpdateEvent = new NotificationListUpdateUIEvent();
				notificationUpdateEvent.setNotificationList(notificationList);
				// An nfList element with no alarm or msg children still yields this event with the
				// list empty and the new-notifications flag false; any entry makes the flag true.
				notificationUpdateEvent.setNewNotifications(notificationList.size() > 0);
				eventList.addElement(notificationUpdateEvent);
			}

			if (this.entityActionItemList != null) {
				EntityActionListUpdateUIEvent entityActionListEvent = new EntityActionListUpdateUIEvent();
				entityActionListEvent.setEntityActionList(entityActionItemList);
				eventList.addElement(entityActionListEvent);
			}
			if (this.entityPrefList != null) {
				Log.d("DEBUG_TAG", "Got entity preference list");
				EntityPreferenceRequestEvent entityPrefRequestEvent = new EntityPreferenceRequestEvent();
				entityPrefRequestEvent.setEntityPreferenceList(entityPrefList);
				eventList.addElement(entityPrefRequestEvent);
			}

			if (this.laborPreferencesList != null) {
				Log.d("DEBUG_TAG", "Got labor preference list");
				LaborPreferencesRequestEvent laborPrefRequestEvent = new LaborPreferencesRequestEvent();
				laborPrefRequestEvent.setLaborPreferencesList(laborPreferencesList);
				eventList.addElement(laborPrefRequestEvent);
			}

			if (this.poiStatusDTO != null) {
				PoiStatusRequestEvent pr = new PoiStatusRequestEvent();
				pr.setPoiStatus(poiStatusDTO);
				eventList.addElement(pr);
			}

			// Command names are matched exactly and case-sensitively. Unknown names, such as a
			// lower-case "sync_device", are silently skipped.
			if (cmdList != null) {
				for (int x = 0; x < cmdList.size(); x++) {
					String curCmd = cmdList.elementAt(x);
					// "REFRESH_DBG" is answered with a send-device-info event, not a
					// debug-specific one.
					if (curCmd.equals("REFRESH_DBG")) {
						SendDeviceInfoBackendRequestEvent aRequestEvent = new SendDeviceInfoBackendRequestEvent();
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("REREGISTER_GCM")) {
						ReregisterGcmBackendRequestEvent aRequestEvent = new ReregisterGcmBackendRequestEvent();
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("SYNC_DEVICE")) {
						SyncDeviceBackendRequestEvent aRequestEvent = new SyncDeviceBackendRequestEvent();
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("REINSTALL")) {
						Log.d("MobiSoftwareUpdate", "Recieved Reinstall command");
						ReinstallDeviceBackendRequestEvent aRequestEvent = new ReinstallDeviceBackendRequestEvent();
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("ENABLE_GPS")) {
						EnableGpsBackendRequestEvent aRequestEvent = new EnableGpsBackendRequestEvent();
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("ENABLE_NETWORK")) {
						EnableNetworkBackendRequestEvent aRequestEvent = new EnableNetworkBackendRequestEvent();
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("TURN_ON_R_LOG")) {
						RemoteLoggingBackendRequestEvent aRequestEvent = new RemoteLoggingBackendRequestEvent(true);
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("TURN_OFF_R_LOG")) {
						RemoteLoggingBackendRequestEvent aRequestEvent = new RemoteLoggingBackendRequestEvent(false);
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("TURN_ON_GPS_LOC")) {
						// The four location-provider commands and the two restart commands share
						// one event class, told apart only by the constant passed to the
						// constructor.
						LocationProviderChangeBackendRequestEvent aRequestEvent = new LocationProviderChangeBackendRequestEvent(LocationProviderChangeBackendRequestEvent.TURN_ON_GPS);
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("TURN_ON_NETWORK_LOC")) {
						LocationProviderChangeBackendRequestEvent aRequestEvent = new LocationProviderChangeBackendRequestEvent(LocationProviderChangeBackendRequestEvent.TURN_ON_NETWORK);
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("TURN_OFF_GPS_LOC")) {
						LocationProviderChangeBackendRequestEvent aRequestEvent = new LocationProviderChangeBackendRequestEvent(LocationProviderChangeBackendRequestEvent.TURN_OFF_GPS);
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("TURN_OFF_NETWORK_LOC")) {
						LocationProviderChangeBackendRequestEvent aRequestEvent = new LocationProviderChangeBackendRequestEvent(LocationProviderChangeBackendRequestEvent.TURN_OFF_NETWORK);
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("RESTART_GPS_LOC")) {
						LocationProviderChangeBackendRequestEvent aRequestEvent = new LocationProviderChangeBackendRequestEvent(LocationProviderChangeBackendRequestEvent.RESTART_GPS);
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("RESTART_NETWORK_LOC")) {
						LocationProviderChangeBackendRequestEvent aRequestEvent = new LocationProviderChangeBackendRequestEvent(LocationProviderChangeBackendRequestEvent.RESTART_NETWORK);
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("REQUEST_LOC")) {
						CurrentLocationRequestBackendRequestEvent aRequestEvent = new CurrentLocationRequestBackendRequestEvent();
						eventList.addElement(aRequestEvent);
                    } else if (curCmd.equals("DISABLE_GPS")) {
                        DisableGpsBackendRequestEvent aRequestEvent = new DisableGpsBackendRequestEvent();
                        eventList.addElement(aRequestEvent);
                    } else if (curCmd.equals("DISABLE_NETWORK")) {
                        DisableNetworkBackendRequestEvent aRequestEvent = new DisableNetworkBackendRequestEvent();
                        eventList.addElement(aRequestEvent);
                    } else if (curCmd.equals("LOCK_PASSWORD_DEVICE")) {
						// The password lock commands map to the lock and unlock events. The plain
						// LOCK_DEVICE and UNLOCK_DEVICE commands below map to the brick and
						// unbrick events instead.
						LockDeviceBackendRequestEvent aRequestEvent = new LockDeviceBackendRequestEvent();
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("UNLOCK_PASSWORD_DEVICE")) {
						UnlockDeviceBackendRequestEvent aRequestEvent = new UnlockDeviceBackendRequestEvent();
						eventList.addElement(aRequestEvent);
                    } else if (curCmd.equals("LOCK_DEVICE")) {
                        BrickDeviceBackendRequestEvent aRequestEvent = new BrickDeviceBackendRequestEvent();
                        eventList.addElement(aRequestEvent);
                    } else if (curCmd.equals("UNLOCK_DEVICE")) {
                        UnBrickDeviceBackendRequestEvent aRequestEvent = new UnBrickDeviceBackendRequestEvent();
                        eventList.addElement(aRequestEvent);
                    } else if (curCmd.equals("ACTIVATE_DEVICE_ADMIN")) {
						ActivateDeviceAdminBackendRequestEvent aRequestEvent = new ActivateDeviceAdminBackendRequestEvent();
						eventList.addElement(aRequestEvent);
					} else if (curCmd.equals("DEACTIVATE_DEVICE_ADMIN")) {
						DeActivateDeviceAdminBackendRequestEvent aRequestEvent = new DeActivateDeviceAdminBackendRequestEvent();
						eventList.addElement(aRequestEvent);
                    } else if (curCmd.equals("DISABLE_SETTINGS")) {
                        DisableSettingsBackendRequestEvent aRequestEvent = new DisableSettingsBackendRequestEvent();
                        eventList.addElement(aRequestEvent);
                    } else if (curCmd.equals("ENABLE_SETTINGS")) {
						EnableSettingsBackendRequestEvent aRequestEvent = new EnableSettingsBackendRequestEvent();
						eventList.addElement(aRequestEvent);
                    } else if (curCmd.equals("ENABLE_USB_DEBUG")) {
                        EnableUSBDebuggingBackendRequestEvent aRequestEvent = new EnableUSBDebuggingBackendRequestEvent();
                        eventList.addElement(aRequestEvent);
                    } else if (curCmd.equals("DISABLE_USB_DEBUG")) {
                        DisableUSBDebuggingBackendRequestEvent aRequestEvent = new DisableUSBDebuggingBackendRequestEvent();
                        eventList.addElement(aRequestEvent);
                    } else if (curCmd.equals("CRASH_DEVICE")) {
                        CrashDeviceBackendRequestEvent aRequestEvent = new CrashDeviceBackendRequestEvent();
                        eventList.addElement(aRequestEvent);
                    }
				}
			}
		}
		return eventList;
	}

	/**
	 * Produces the numeric status, a space, and "error:" plus the message when there is one. For
	 * example, status 4 with "document is null" gives "4 error:document is null", and status 1
	 * with no message gives "1 ".
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getStatus());
		sb.append(" ");
		if (errorMessage != null) {
			sb.append("error:");
			sb.append(errorMessage);
		}
		return sb.toString();
	}

	/**
	 * Parses the element's text as an int. A null element, null text, or text Integer.parseInt
	 * rejects, including surrounding spaces such as " 9", returns defaultValue.
	 */
	protected int getIntValue(Element node, int defaultValue) {
		if (node != null) {
			String value = node.getText();
			if (value != null) {
				try {
					Integer myInt = Integer.parseInt(value);
					return myInt.intValue();
				} catch (NumberFormatException e) {
					// Nothing to do...
				}
			}
		}
		return defaultValue;
	}

	/**
	 * defaultStr is used only when the element itself is null; for an existing element its text is
	 * returned as is, without trimming or a check for null.
	 */
	public String getStringValue(Element node, String defaultStr) {
		String returnStr = defaultStr;
		if (node != null) {
			returnStr = node.getText();
		}
		return returnStr;
	}

	/**
	 * Looks up the named child with getElement and returns its text, or defaultValue when the node
	 * or the child is missing.
	 */
	public String getChildsText(Element node, String name, String defaultValue) {
		String childStr = defaultValue;
		if (node != null) {
			Element childElement = node.getElement(name);
			if (childElement != null) {
				childStr = getStringValue(childElement, defaultValue);
			} else {
				childStr = defaultValue;
			}
		}
		return childStr;
	}

	/**
	 * Returns the empty string, never null, for a missing attribute. The node must be non-null,
	 * since getAttribute is called on it directly.
	 */
	public String getAttributeValue(Element node, String attName) {
		String returnVal = "";
		Attribute att = node.getAttribute(attName);
		if (att != null) {
			returnVal = att.getValue();
		}
		return returnVal;
	}

	/**
	 * Only the exact text "Y" counts as true. A present attribute with any other text gives false,
	 * even when defaultVal is true. Only a missing attribute or null value returns defaultVal.
	 */
	public boolean getAttributeBooleanValue(Element node, String attName, boolean defaultVal) {
		boolean returnVal = defaultVal;
		Attribute att = node.getAttribute(attName);
		if (att != null) {
			String value = att.getValue();
			if (value != null) {
				returnVal = value.equals("Y");
			}
		}
		return returnVal;
	}

	/**
	 * The int default is widened to double. Unparseable text returns that default instead of
	 * throwing.
	 */
	public double getAttributeDoubleValue(Element node, String attName, int defaultVal) {
		double returnVal = defaultVal;
		Attribute att = node.getAttribute(attName);
		if (att != null) {
			String value = att.getValue();
			if (value != null) {
				try {
					returnVal = Double.parseDouble(value);
				} catch (NumberFormatException e) {
					// Nothing to do
				}
			}
		}
		return returnVal;
	}

	/**
	 * Falls back to defaultVal for a missing attribute, a null value, or text Integer.parseInt
	 * rejects. For example, "12" gives 12, while "12.5" or "3000000000" gives the default.
	 */
	public int getAttributeIntValue(Element node, String attName, int defaultVal) {

		int returnVal = defaultVal;
		Attribute att = node.getAttribute(attName);
		if (att != null) {
			String value = att.getValue();
			if (value != null) {
				try {
					Integer myInt = Integer.parseInt(value);
					returnVal = myInt.intValue();
				} catch (NumberFormatException e) {
					// Nothing to do
				}
			}
		}
		return returnVal;
	}

	/**
	 * The same fallback rules as the int version, but with Long.parseLong. Values such as ids and
	 * millisecond dates beyond the int range therefore parse here.
	 */
	public long getAttributeLongValue(Element node, String attName, long defaultVal) {
		long returnVal = defaultVal;
		Attribute att = node.getAttribute(attName);
		if (att != null) {
			String value = att.getValue();
			if (value != null) {
				try {
					Long myLong = Long.parseLong(value);
					returnVal = myLong.longValue();
				} catch (NumberFormatException e) {
					// Nothing to do
				}
			}
		}
		return returnVal;
	}

	/**
	 * Private and only read inside createEvents, which emits a token event only when this returns
	 * non-null.
	 */
	private String getToken() {
		return token;
	}

	/**
	 * These private accessors reach the values stored from the serverInfo element: the ip
	 * attribute as text (empty when absent) and the port, 80 by default.
	 */
	private String getIpAddress() {
		return ipAddress;
	}

	private void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	private int getPort() {
		return port;
	}

	private void setPort(int port) {
		this.port = port;
	}

	/**
	 * Null unless an "lMode" element was parsed or a caller set it; createEvents uses this getter
	 * to decide whether to emit the location-mode event.
	 */
	public LocationModeDTO getLocationModeDTO() {
		return locationModeDTO;
	}

	public void setLocationModeDTO(LocationModeDTO locationModeDTO) {
		this.locationModeDTO = locationModeDTO;
	}

	/**
	 * The access object that the access-list elements accumulate into; setting it before parsing
	 * makes those elements add to the supplied object instead of creating a new one.
	 */
	public UserAccessDTO getUserAccessDTO() {
		return userAccessDTO;
	}

	public void setUserAccessDTO(UserAccessDTO userAccessDTO) {
		this.userAccessDTO = userAccessDTO;
	}

	/**
	 * The domain attribute of a "redirect" element, empty if the attribute was absent and null if
	 * no such element was parsed.
	 */
	public String getRedirectDomain() {
		return redirectDomain;
	}

	/**
	 * These three values come from one "onpremiseRedirect" element. The port stays text, and each
	 * is the empty string if its attribute was missing.
	 */
	public String getOnpremiseRedirectDomain() {
		return onpremiseRedirectDomain;
	}

	public String getOnpremiseRedirectIp() {
		return onpremiseRedirectIp;
	}

	public String getOnpremiseRedirectPort() {
		return onpremiseRedirectPort;
	}

	public void setOnpremiseRedirectPort(String onpremiseRedirectPort) {
		this.onpremiseRedirectPort = onpremiseRedirectPort;
	}
}
