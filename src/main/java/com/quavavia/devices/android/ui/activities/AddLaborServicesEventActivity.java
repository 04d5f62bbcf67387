/*
 * A screen for recording travel distance, travel time and on-site time against a work order, then
 * submitting them as one load event. createUI reads the intent extras, binds the views and calls
 * updateFields. Any result other than an add-labor result goes on to update(). update() shows one
 * row per labor preference the application holds, pre-fills each row and wires the buttons. Save
 * builds a ParcelableLoadEvent with one item per shown row, using the three flags set by update().
 * sendLoadEvent then either sends the event at once or opens a form first and sends it from
 * onActivityResult. A successful send hands the action item back to the caller and closes the
 * screen.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.LaborPreferenceDTO;
import com.quavavia.device.common.dto.LaborPreferenceType;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.dto.TravelDistanceCalculationTypeBO;
import com.quavavia.device.common.dto.TravelTimeCalculationTypeBO;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderLaborService;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.Set;

/**
 * The fields below keep state between steps: the intent extras are read once in createUI, the
 * flags are set by update(), and loadEvent waits between opening the form and the form's result.
 */
public class AddLaborServicesEventActivity extends BaseActivity {

	/**
	 * Optional. When present, its description becomes the title, its entity id decides whether a
	 * form must be filled first, and it is returned to the caller after a successful save.
	 */
	private ParcelableActionItem actionItem;

	private long entityActionId;
	private long entityActionMobiFormId;
	/**
	 * Title used when no action item was passed in.
	 */
	String workOrdersTitle = "";
	private Spinner travelTimeHour;
	private Spinner travelTimeMinute;
	private Spinner onsiteTimeHour;
	private Spinner onsiteTimeMinute;
	private TextView travelTimeLbl;
	private TextView onsiteTimeLbl;
	private TextView travelDistanceLbl;

	private TableRow travelDistanceRow;
	private TableRow travelTimeRow;
	private TableRow onsiteTimeRow;

	private EditText travelDistance;

	private Button cancelButton;
	private Button saveButton;
	/**
	 * Supplies the saved labor services, the time tracking, the travel estimates and the work
	 * order id stamped on the event and its items. When it is null, every row starts empty.
	 */
	private ParcelableWorkOrder workOrder;

	/**
	 * Passed in by the caller; on success it is filled in and returned, or created if it was
	 * absent.
	 */
	private ParcelableActionItemResult actionItemResult;

	@Override
	public void createUI() {

		layoutId = R.layout.add_labor_services_event;
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		workOrdersTitle = getResources().getString(R.string.add_labor_services);

		// Every key is optional; a missing key leaves the field at null or 0.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("actionItem")) {
				actionItem = b.getParcelable("actionItem");
			}
			if (b.containsKey("actionItemResult")) {
				actionItemResult = b.getParcelable("actionItemResult");
			}
			if (b.containsKey("entityActionId")) {
				entityActionId = b.getLong("entityActionId");
			}
			if (b.containsKey("entityActionMobiFormId")) {
				entityActionMobiFormId = b.getLong("entityActionMobiFormId");
			}
			if (b.containsKey("workOrder")) {
				workOrder = b.getParcelable("workOrder");
			}

			// The user the labor is recorded for; a value of 0 or less is replaced by the
			// application user further down.
			if (b.containsKey("loadEventUserId")) {
				loadEventUserId = b.getLong("loadEventUserId");
			}

		}

		title = workOrdersTitle;
		if (actionItem != null) {
			title = actionItem.getDesc();
		}
		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(layoutId);

		travelDistance = (EditText) findViewById(R.id.travel_distance);

		travelDistanceLbl = (TextView) findViewById(R.id.travel_distance_lbl);

		travelTimeHour = (Spinner) findViewById(R.id.travel_time_hour);
		travelTimeMinute = (Spinner) findViewById(R.id.travel_time_minute);
		onsiteTimeHour = (Spinner) findViewById(R.id.onsite_time_hour);
		onsiteTimeMinute = (Spinner) findViewById(R.id.onsite_time_minute);
		onsiteTimeLbl = (TextView) findViewById(R.id.onstire_time_lbl);
		travelTimeLbl = (TextView) findViewById(R.id.travel_time_lbl);

		cancelButton = (Button) findViewById(R.id.add_labor_cancel);
		saveButton = (Button) findViewById(R.id.add_labor_save);

		travelDistanceRow = (TableRow) findViewById(R.id.travel_distance_row);
		travelTimeRow = (TableRow) findViewById(R.id.travel_time_row);
		onsiteTimeRow = (TableRow) findViewById(R.id.onsite_time_row);


		// Falls back to the signed-in application user when the caller gave no usable id.
		if (loadEventUserId <= 0) {
			loadEventUserId = application.getUserId_2();
		}

		useNaturalOrientation = true;
		// Going through updateFields means that any result other than an add-labor result leads to
		// update(), which builds the rows.
		updateFields(queryResult);
	}

	/**
	 * Wraps the query under "searchProduct" and runs it on a BaseAsyncTask. The non-add-labor
	 * branch of updateFields only calls update() for such results.
	 */
	private void searchDefaultProductList(ParcelableProductSearch query) {
		BaseAsyncTask dlt = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_DEFAULT_PRODUCT_LIST);
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

		request.addAttribute("searchProduct", query);

		dlt.execute(request);
	}

	private void searchProductList(ParcelableProductSearch query) {
		BaseAsyncTask dlt = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_PRODUCT_LIST);
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		Log.e("MobiDebug", "searching for products with string  " + query.getDesc());

		request.addAttribute("searchProduct", query);

		dlt.execute(request);
	}

	/**
	 * Same request shape as the searches, but the scanned code is used as the description.
	 */
	private void scanProductList(String code) {
		BaseAsyncTask dlt = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_PRODUCT_LIST);
		ParcelableProductSearch query = new ParcelableProductSearch();
		query.setDesc(code);
		Log.e("MobiDebug", "searching for products with string  " + query.getDesc());

		request.addAttribute("searchProduct", query);

		dlt.execute(request);
	}

	/**
	 * Joins the tags with a trailing ';' after each one, in set iteration order; for example {A,
	 * B} may give "A;B;". An empty set gives an empty description.
	 */
	private void scanMultipleTagsFromServer(Set<String> tagList) {
		BaseAsyncTask dlt = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SCAN_MULTIPLE_PRODUCT_LIST);
		StringBuilder searchTags = new StringBuilder();
		for (String tag : tagList) {
			searchTags.append(tag).append(";");
		}
		ParcelableProductSearch query = new ParcelableProductSearch();
		query.setDesc(searchTags.toString());

		request.addAttribute("searchProduct", query);

		dlt.execute(request);
	}

	/**
	 * Request code that onActivityResult uses to recognise the form opened by sendLoadEvent.
	 */
	private static final int LOAD_EVENT_MOBIFORM = 1959;
	/**
	 * Holds the built event while the form is open, so that onActivityResult can send it
	 * afterwards.
	 */
	private ParcelableLoadEvent loadEvent;
	private long loadEventUserId = 0;

	/**
	 * The updateFields branch for QUERY_ADD_LABOR_SERVICES_EVENT deals with the outcome of this
	 * request.
	 */
	private void querySendDeliveryEvent(ParcelableLoadEvent loadEvent) {

		BaseAsyncTask dlt = new BaseAsyncTask(this);
		Log.e("MobiDebug", " send delivery event ");
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_LABOR_SERVICES_EVENT);

		request.addAttribute("loadEvent", loadEvent);

		dlt.execute(request);
	}

	/**
	 * When the action item points at a form (entity id > 0), the event is only kept in the
	 * loadEvent field and the form is opened with LOAD_EVENT_MOBIFORM; onActivityResult sends it
	 * once the form is saved. Otherwise the event is sent straight away.
	 */
	private void sendLoadEvent(ParcelableLoadEvent loadEvent) {
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
		Log.e("MobiDebug", " app loadEventMobiformId " + application.getLoadEventMobiformId());
		if (actionItem != null) {
			if (actionItem.getEntityId() > 0) {
				this.loadEvent = loadEvent;
				Intent intent = new Intent(this, FormEditActivity.class);
				intent.putExtra("formId", actionItem.getEntityId());
				intent.putExtra("loadEventFormFlag", true);
				startActivityForResult(intent, LOAD_EVENT_MOBIFORM);

			} else {
				querySendDeliveryEvent(loadEvent);
			}
		} else {
			querySendDeliveryEvent(loadEvent);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the form is cancelled or returns no extras, the event is not sent and stays in
		// loadEvent. A missing filledFormId is stored as 0.
		if (requestCode == LOAD_EVENT_MOBIFORM) {
			if (resultCode == RESULT_OK && data.getExtras() != null) {
				if (loadEvent != null) {
					loadEvent.setFilledFormId(data.getLongExtra("filledFormId", 0));
					querySendDeliveryEvent(loadEvent);
				}
			}
		}
	}

	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

		// Any other query type re-runs update(), which rebuilds the rows.
		if (results.getQueryType() == QueryTypeEnum.QUERY_ADD_LABOR_SERVICES_EVENT) {
			ObjectQueryResultsDTO result = (ObjectQueryResultsDTO) results;
			if (results.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				Toast toast = Toast
						.makeText(this, getResources().getString(R.string.successful_add_labor_mileage), Toast.LENGTH_LONG);
				toast.show();

				// A result intent is built only when an action item exists. In every branch below
				// the item's status id is set to 3, and the result type is set to the
				// delivery-event type.
				if (actionItem != null) {
					Intent conversationThreadIntent = new Intent();
					this.setResult(RESULT_OK, conversationThreadIntent);
					conversationThreadIntent.putExtra("actionItem", actionItem);
					if (actionItemResult != null) {
						// The returned event's id links the result to the event that was created.
						// When the event is absent or its id is 0 or less, the entity id is set to
						// 0.
						ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) result.getObj();
						if (loadEvent != null && loadEvent.getLoadEventId() > 0) {
							actionItemResult.setEntityTypeId(MobiWorkEntityType.ASSET_DELIVERY_EVENT.getId());
							actionItemResult.setEntityId(loadEvent.getLoadEventId());
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItem.setActionItemStatusId(3);
							conversationThreadIntent.putExtra("actionItemResult", actionItemResult);

						} else {
							actionItemResult.setEntityTypeId(MobiWorkEntityType.ASSET_DELIVERY_EVENT.getId());
							actionItemResult.setEntityId(0);
							actionItemResult.setTimestamp(System.currentTimeMillis());
							actionItem.setActionItemStatusId(3);
							conversationThreadIntent.putExtra("actionItemResult", actionItemResult);
						}
					} else {
						// No result came from the caller, so a new one is made with a single-space
						// result string.
						actionItemResult = new ParcelableActionItemResult();
						actionItemResult.setActionItemResultString(" ");
						actionItemResult.setEntityTypeId(MobiWorkEntityType.ASSET_DELIVERY_EVENT.getId());
						actionItemResult.setEntityId(0);
						actionItem.setActionItemStatusId(3);
						actionItemResult.setTimestamp(System.currentTimeMillis());
						conversationThreadIntent.putExtra("actionItemResult", actionItemResult);
					}

				}

				// The screen closes after any successful send. On failure it stays open so the
				// user can save again.
				finish();

			} else {
				Toast toast = Toast.makeText(this, getResources().getString(R.string.failed_to_add_labor_mileage),
						Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			update();
		}

	}

	/**
	 * Returns the first labor service on the work order that matches both the user and the
	 * preference type. Returns null when there is no work order, no list or no match.
	 */
	ParcelableWorkOrderLaborService getWorkOrderLaborservice(long userId, int laborPreferenceTypeId) {
		ParcelableWorkOrderLaborService laborService = null;
		if (workOrder != null && workOrder.getWorkOrderLaborServiceList() != null) {
			for (ParcelableWorkOrderLaborService workOrderService : workOrder.getWorkOrderLaborServiceList()) {
				Log.e("MobiDebug", "laborService " + workOrderService.getUserId() + " typeId "
						+ workOrderService.getLaborPreferenceTypeId());

				if (workOrderService.getUserId() == userId
						&& workOrderService.getLaborPreferenceTypeId() == laborPreferenceTypeId) {
					laborService = workOrderService;
					break;
				}
			}
		}
		return laborService;
	}

	/**
	 * Set by update() from the application's labor preferences. Save adds an item only for rows
	 * whose flag is true.
	 */
	private boolean travelDistanceFlag = false;
	private boolean travelTimeFlag = false;
	private boolean onsiteTimeFlag = false;

	public void update() {
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

		// These stay at 0 without a work order, and 0 turns off the estimate-based pre-fill below.
		double workTravelDistance = 0.0;
		int workOrderTravelTimeInMin = 0;

		if (workOrder != null) {
			workTravelDistance = workOrder.getTravelDistance();
			workOrderTravelTimeInMin = workOrder.getTravelTimeInMin();
		}

		// The distance row is shown only when the application has a travel-distance preference.
		LaborPreferenceDTO laborPreference = application.getLaborPreference(LaborPreferenceType.TRAVEL_DISTANCE.getId());
		if (laborPreference != null) {
			Log.e("MobiDebug", "Travel Distance LaborPreference " + laborPreference.getOptions());
			travelDistanceRow.setVisibility(View.VISIBLE);
			travelDistanceFlag = true;
			TravelDistanceCalculationTypeBO type = laborPreference.getTravelDistanceType();
			Log.e("MobiDebug", "travelDistanceType " + type + " workOrder distance " + workTravelDistance);
			ParcelableWorkOrderLaborService laborService = getWorkOrderLaborservice(loadEventUserId,
					LaborPreferenceType.TRAVEL_DISTANCE.getId());
			// An already saved labor service quantity takes priority over the work order's
			// distance.
			if (laborService != null) {
				travelDistance.setText(laborService.getQuantity() + "");
			} else {
				// Both office-to-customer types pre-fill from the work order distance, after
				// passing it through StringUtil.getMilesFromMeters. Other types leave the field
				// empty.
				if (type == TravelDistanceCalculationTypeBO.ONCE_DISTANCE_BTW_OFFICE_CUSTOMER
						|| type == TravelDistanceCalculationTypeBO.TWICE_DISTANCE_BTW_OFFICE_CUSTOMER) {
					if (workTravelDistance > 0) {
						double workDistanceInMiles = StringUtil.getMilesFromMeters(workTravelDistance);
						travelDistance.setText(workDistanceInMiles + "");
					}
				}
			}
		} else {
			travelDistanceRow.setVisibility(View.GONE);
			travelDistanceFlag = false;
		}

		// Tracked time is summed for the application user, not for loadEventUserId.
		long currentUserId = application.getUserId_2();
		int timeTrackingTravelTime = 0;
		int timeTrackingOnSiteTime = 0;
		if (workOrder != null && workOrder.getTimeTrackingItemList() != null) {
			Log.e("MobiDebug", "timeTrackingList for workOrder " + workOrder.getTimeTrackingList().size());
			for (ParcelableEntityTimeTracking timeTracker : workOrder.getTimeTrackingList()) {
				if (timeTracker.isBillable() && timeTracker.getUserId() == currentUserId) {
					// Only billable entries count. The API name is checked first and the display
					// name is the fallback, both ignoring case. Entries that are neither on-site
					// nor in-transit are skipped.
					if ((timeTracker.getCustomActivityTypeApiName() != null && timeTracker.getCustomActivityTypeApiName()
							.equalsIgnoreCase("OnSite")) || timeTracker.getCustomActivityTypeName().equalsIgnoreCase("On Site")) {
						timeTrackingOnSiteTime += timeTracker.getDurationInMinutes(1);
					} else if ((timeTracker.getCustomActivityTypeApiName() != null && timeTracker
							.getCustomActivityTypeApiName().equalsIgnoreCase("InTransit"))
							|| timeTracker.getCustomActivityTypeName().equalsIgnoreCase("In Transit")) {
						timeTrackingTravelTime += timeTracker.getDurationInMinutes(1);
					}
				}
			}
		}

		laborPreference = application.getLaborPreference(LaborPreferenceType.TRAVEL_TIME.getId());
		if (laborPreference != null) {
			Log.e("MobiDebug", "Travel Time LaborPreference " + laborPreference.getOptions());
			travelTimeRow.setVisibility(View.VISIBLE);
			travelTimeFlag = true;
			TravelTimeCalculationTypeBO travelType = laborPreference.getTravelTimeType();
			Log.e("MobiDebug", "travelTravelType " + travelType + " workOrder time " + workOrderTravelTimeInMin);
			ParcelableWorkOrderLaborService laborService = getWorkOrderLaborservice(loadEventUserId,
					LaborPreferenceType.TRAVEL_TIME.getId());
			int initHour = 0;
			int initMinute = 0;
			// The pre-fill is chosen in order: first a saved labor service with a positive
			// quantity, then tracked transit time for the in-route type, then the work order
			// estimate for the two time-estimate types. Otherwise the row starts at 00:00.
			if (laborService != null && laborService.getRawQuantity() > 0) {
				Log.e("MobiDebug", "laborService found " + laborService.getRawQuantity());
				// The cast applies before the division, so the quantity is truncated first. For
				// example, 135.7 becomes 135, which gives 2 hours and 15 minutes.
				initHour = (int) laborService.getRawQuantity() / 60;
				initMinute = (int) laborService.getRawQuantity() % 60;
			} else if (travelType == TravelTimeCalculationTypeBO.IN_ROUTE_TIME_TRACKING_TYPE
					&& timeTrackingTravelTime > 0) {
				Log.e("MobiDebug", "no laborService timeTrackingTravelTime found " + timeTrackingTravelTime);
				// For example, 95 tracked minutes give 1 hour and 35 minutes.
				initHour = timeTrackingTravelTime / 60;
				initMinute = timeTrackingTravelTime % 60;
			} else if ((travelType == TravelTimeCalculationTypeBO.TWICE_GOOGLE_TIME_BTW_OFFICE_CUSTOMER || travelType == TravelTimeCalculationTypeBO.ONCE_GOOGLE_TIME_BTW_OFFICE_CUSTOMER)
					&& workOrderTravelTimeInMin > 0) {
				Log.e("MobiDebug", "no laborService workOrderTime found " + workOrderTravelTimeInMin);
				initHour = workOrderTravelTimeInMin / 60;
				initMinute = workOrderTravelTimeInMin % 60;
				Log.e("MobiDebug", "initHour " + initHour + " initMinute  " + initMinute);
			} else {
				Log.e("MobiDebug", "no laborService no prepopulate");
			}

			ArrayAdapter hourAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
			hourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			int initHourIndex = 0;
			// Items are added in order 0 to 23, so each position equals its hour. An hour of 24 or
			// more matches nothing and the selection stays at 00.
			for (int i = 0; i < 24; i++) {
				String value = (i < 10) ? "0" + i : "" + i;
				hourAdapter.add(new AdapterItem(i, value));
				if (initHour == i) {
					initHourIndex = i;
				}
			}
			travelTimeHour.setAdapter(hourAdapter);
			travelTimeHour.setSelection(initHourIndex);

			ArrayAdapter minuteAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
			minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			int initMinuteIndex = 0;
			// Minutes follow the same rule: positions 0 to 59 equal their values.
			for (int i = 0; i < 60; i++) {
				String value = (i < 10) ? "0" + i : "" + i;
				minuteAdapter.add(new AdapterItem(i, value));
				if (initMinute == i) {
					initMinuteIndex = i;
				}
			}
			travelTimeMinute.setAdapter(minuteAdapter);
			travelTimeMinute.setSelection(initMinuteIndex);
		} else {
			travelTimeRow.setVisibility(View.GONE);
			travelTimeFlag = false;
		}

		laborPreference = application.getLaborPreference(LaborPreferenceType.ONSITE_TIME.getId());
		if (laborPreference != null) {
			onsiteTimeRow.setVisibility(View.VISIBLE);
			onsiteTimeFlag = true;
			ParcelableWorkOrderLaborService laborService = getWorkOrderLaborservice(loadEventUserId,
					LaborPreferenceType.ONSITE_TIME.getId());
			int initHour = 0;
			int initMinute = 0;
			// On-site time checks no calculation type. A saved labor service comes first, then the
			// summed on-site tracking time.
			if (laborService != null && laborService.getRawQuantity() > 0) {
				initHour = (int) laborService.getRawQuantity() / 60;
				initMinute = (int) laborService.getRawQuantity() % 60;
			} else if (timeTrackingOnSiteTime > 0) {
				initHour = timeTrackingOnSiteTime / 60;
				initMinute = timeTrackingOnSiteTime % 60;
			}

			ArrayAdapter hourAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
			hourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			int initHourIndex = 0;
			// Same hour list as the travel row; an hour above 23 leaves 00 selected.
			for (int i = 0; i < 24; i++) {
				String value = (i < 10) ? "0" + i : "" + i;
				hourAdapter.add(new AdapterItem(i, value));
				if (initHour == i) {
					initHourIndex = i;
				}
			}
			onsiteTimeHour.setAdapter(hourAdapter);
			onsiteTimeHour.setSelection(initHourIndex);

			ArrayAdapter minuteAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
			minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			int initMinteIndex = 0;
			for (int i = 0; i < 60; i++) {
				String value = (i < 10) ? "0" + i : "" + i;
				minuteAdapter.add(new AdapterItem(i, value));
				if (initMinute == i) {
					initMinteIndex = i;
				}
			}
			onsiteTimeMinute.setAdapter(minuteAdapter);
			onsiteTimeMinute.setSelection(initMinteIndex);
		} else {
			onsiteTimeRow.setVisibility(View.GONE);
			onsiteTimeFlag = false;
		}

		// The listeners are set again on each call to update(), which replaces the earlier ones.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}

		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new event is built on every click and stamped with the current time and
				// loadEventUserId.
				ParcelableLoadEvent loadEvent = new ParcelableLoadEvent();
				loadEvent.setLoadEventDate(System.currentTimeMillis());
				loadEvent.setEventTypeId(4);
				loadEvent.setLoadEventTypeId(1);
				loadEvent.setLoadEventUserId(loadEventUserId);
				if (workOrder != null) {
					loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
				}

				if (travelDistanceFlag == true) {
					String distanceString = travelDistance.getText().toString();
					// The text is parsed with 0 given as the default value.
					double distance = StringUtil.getDoubleValue(distanceString, 0);
					ParcelableLoadEventItem item = new ParcelableLoadEventItem();
					item.setLoadedQty(distance);
					item.setQty(distance);
					if (workOrder != null) {
						item.setWorkOrderId(workOrder.getWorkOrderId());
					}
					item.setLaborPreferenceType(LaborPreferenceType.TRAVEL_DISTANCE.getId());
					loadEvent.getLoadEventItemList().add(item);
				}

				// Minutes are computed as hour × 60 + minute; for example, 01 and 30 give 90. The
				// item is added even when the total is 0.
				if (travelTimeFlag == true) {
					double time = 0;
					AdapterItem timeItem = (AdapterItem) travelTimeHour.getSelectedItem();
					if (timeItem != null) {
						time += timeItem.getId() * 60;
					}
					timeItem = (AdapterItem) travelTimeMinute.getSelectedItem();
					if (timeItem != null) {
						time += timeItem.getId();
					}

					ParcelableLoadEventItem item = new ParcelableLoadEventItem();
					item.setLoadedQty(time);
					item.setQty(time);
					if (workOrder != null) {
						item.setWorkOrderId(workOrder.getWorkOrderId());
					}
					item.setLaborPreferenceType(LaborPreferenceType.TRAVEL_TIME.getId());
					loadEvent.getLoadEventItemList().add(item);

				}
				// Built the same way as travel time, from the on-site spinners.
				if (onsiteTimeFlag == true) {
					double time = 0;
					AdapterItem timeItem = (AdapterItem) onsiteTimeHour.getSelectedItem();
					if (timeItem != null) {
						time += timeItem.getId() * 60;
					}
					timeItem = (AdapterItem) onsiteTimeMinute.getSelectedItem();
					if (timeItem != null) {
						time += timeItem.getId();
					}

					ParcelableLoadEventItem item = new ParcelableLoadEventItem();
					item.setLoadedQty(time);
					item.setQty(time);
					if (workOrder != null) {
						item.setWorkOrderId(workOrder.getWorkOrderId());
					}
					item.setLaborPreferenceType(LaborPreferenceType.ONSITE_TIME.getId());
					loadEvent.getLoadEventItemList().add(item);

				}

				if (workOrder != null) {
					loadEvent.setWorkOrderId(workOrder.getWorkOrderId());
				}
				if (actionItem != null) {
					// The event carries the action item's type action item id, not its description
					// or entity id.
					loadEvent.setActionItemId(actionItem.getTypeActionItemId());
				}

				// sendLoadEvent decides whether a form must be filled before the event is sent.
				sendLoadEvent(loadEvent);
			}
		});

	}
}
