/*
 * Loads the recipient list and the last known locations through BaseFragmentAsyncTask queries,
 * then draws the locations as markers on a map fragment. Each query result comes back through
 * updateFields, which branches on the query type: location results redraw the markers and fit the
 * camera, and recipient results rebuild the user spinner. The map arrives asynchronously, so
 * results handled before onMapReady draw nothing, and onMapReady replays the stored queryResult
 * once googleMap is set. Picking a spinner entry replaces lklSearch and issues a new location
 * query. This redraws the map.
 */
package com.quavavia.devices.android.ui.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLastKnownLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLklSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseFragmentAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.List;

/**
 * Shows the last known locations of all users, or of the single user selected in the spinner, on a map.
 */
public class LKLMapActivity extends BaseFragmentActivity {
	private static final LogService	log				= AndroidLogFactory.getLogService();
	private static final String		LOG_TAG			= LKLMapActivity.class.getName();
	private static final int		MIN_RADIUS		= 100;
	private GoogleMap				googleMap;
	private int						defaultZoom		= 17;
	DisplayMetrics					metrics			= null;
	private TextView				poiContent;
	private List<ParcelableLastKnownLocation>			lastKnownLocationList	= null;
	private Spinner					userSpinner;
	private List<ParcelableRecipient>	userList;
	/**
	 * Stays null until the user picks a spinner entry, so the location query started from createUI
	 * carries a null lklSearch attribute; each pick replaces it with a new search object.
	 */
	private ParcelableLklSearch 					lklSearch;
	private ParcelableStatus		status;


	@Override
	protected void createUI() {

		layoutId = R.layout.lkl_map;
		setContentView(layoutId);
		useNaturalOrientation = true;
		// Both queries start before the map is available; their results may arrive while googleMap
		// is still null, which is why onMapReady calls updateFields again.
		getUserList();
		updateFields(queryResult);
		getLastKnownLocationList();

		// Without Play Services there is no map, and a dialog is shown instead; 10 is the request
		// code passed with that dialog.
		int googlePlayStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
		if (googlePlayStatus != ConnectionResult.SUCCESS) {
			GooglePlayServicesUtil.getErrorDialog(googlePlayStatus, this, 10).show();
		} else {
			SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			supportMapFragment.getMapAsync(new OnMapReadyCallback(){

				@Override
				public void onMapReady(GoogleMap map) {
					Log.e("MobiDebug", "in onMapReady(" + map +")");
					googleMap = map;

					// setMyLocationEnabled requires the fine-location permission. The replay of
					// queryResult sits outside this check, so markers skipped earlier are redrawn
					// whether or not that permission is granted.
					if (googleMap != null
						&& ContextCompat.checkSelfPermission(LKLMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

						googleMap.setMyLocationEnabled(true);
					}
					if (googleMap != null) {
						updateFields(queryResult);
					}
				}

			});
		}

		userSpinner = (Spinner) findViewById(R.id.user_spinner);
	}

	/**
	 * Issues a QUERY_STATUS request with the task's default settings; updateFields has no branch
	 * for that type, so its result only leads to the action menu being rebuilt.
	 */
	public void getStatus() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STATUS);
		new BaseFragmentAsyncTask(this).execute(queryRequestDTO);
	}

	/**
	 * Get the users
	 */
	protected void getUserList() {
		// Error processing and the progress dialog are turned off, so the recipient load runs
		// silently; the location query below keeps the task defaults.
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseFragmentAsyncTask baseTask = new BaseFragmentAsyncTask(this);
		baseTask.setProcessError(false);
		baseTask.setShowProgressDialog(false);
		baseTask.execute(queryRequestDTO);
	}

	/**
	 * Get the last known location
	 */
	public void getLastKnownLocationList() {
		BaseFragmentAsyncTask baseTask = new BaseFragmentAsyncTask(this);
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LAST_KNOWN_LOCATIONS);
		// The current filter travels to the query under the "lklSearch" key; a value of "ALL" or a
		// single user id decides which locations come back.
		queryRequestDTO.addAttribute("lklSearch", lklSearch);
		baseTask.execute(queryRequestDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// The two type checks are independent, and the location branch does not look at the result
		// status. Only this branch stores the result in queryResult, so onMapReady can redraw the
		// latest locations.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_LAST_KNOWN_LOCATIONS) {
			ListQueryResultsDTO listDTO = (ListQueryResultsDTO) queryResult;
			lastKnownLocationList	= listDTO.getList();
			this.queryResult = listDTO;

			// Markers from the previous query are removed first; otherwise each spinner change
			// would pile new markers on top of old ones.
			clearGoogleMap();

			if (lastKnownLocationList != null) {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				// Counts locations that were actually included, because
				// LatLngBounds.Builder.build() throws when no point was added; with three entries
				// of which one is invalid, i ends at 2 and the camera fits those two points.
				int i = 0;

					for (ParcelableLastKnownLocation lastKnownLocation : lastKnownLocationList) {

	                    if (lastKnownLocation.isValidLocation()) {
	                    	builder.include(new LatLng(lastKnownLocation.getValidLatitude(), lastKnownLocation.getValidLongitude()));
		                    drawLastKnownLocation(lastKnownLocation);
	                    	i++;
	                    }
					}
					if (i > 0) {
						LatLngBounds bounds = builder.build();
						if (googleMap != null) {
							// Fits the camera to all drawn markers with 20 pixels of padding;
							// before the map is ready the markers and the camera move are both
							// skipped.
							googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20));

						}
					}
			} else {
				// Only a null list shows this message; an empty list draws nothing and leaves the
				// camera where it was.
				Toast.makeText(this, getResources().getString(R.string.no_lkl_found), Toast.LENGTH_SHORT).show();

			}

		}
		// Recipients are used only on success, so a failed load leaves the previous userList and
		// spinner untouched.
		if ((queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) && (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS)) {
			userList = ((ListQueryResultsDTO) queryResult).getList();
			updateUserSpinner();
		}
		// Runs after every result, whatever its type, so the menu is rebuilt each time a query
		// completes.
		createActionMenu();
	}

	// Handle the Action Menu Items
	@Override
	public void createActionMenu() {
		// Only the first three of the five slots are set here, one per map type; each click is
		// ignored until the map is ready.
		actionMenuItems = new ActionMenuItem[5];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("map", R.drawable.map), PrivateLabelConstantsBO.MAP.getName(), R.string.icon_text_normal,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (googleMap != null) {
							googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						}
					}
				});

		actionMenuItems[1] = new ActionMenuItem(getDrawableId("map", R.drawable.map), PrivateLabelConstantsBO.MAP.getName(), R.string.icon_text_satellite,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (googleMap != null) {
							googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
						}
					}
				});

		actionMenuItems[2] = new ActionMenuItem(getDrawableId("map", R.drawable.map), PrivateLabelConstantsBO.MAP.getName(), R.string.icon_text_terrain,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (googleMap != null) {
							googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
						}
					}
				});

		super.createActionMenu();
	}


	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * The marker gets a title and a timestamp snippet only when the user name is present;
	 * otherwise it is placed with no info text.
	 */
	private void drawLastKnownLocation(final ParcelableLastKnownLocation lastKnownLocation) {
		MarkerOptions markerOptions = new MarkerOptions();

		LatLng markerPoint = new LatLng(lastKnownLocation.getValidLatitude(),
				lastKnownLocation.getValidLongitude());
		markerOptions.position(markerPoint);

		if (lastKnownLocation.getUserName() != null) {
			markerOptions.title(lastKnownLocation.getUserName());
			String timeString = SimpleDateUtil.formatShortDateAndTime(this, lastKnownLocation.getValidTimestamp());
			markerOptions.snippet(getResources().getString(R.string.timestamp) + ": " + timeString);
		}

		if (googleMap != null) {
			googleMap.addMarker(markerOptions);
			Log.e("MobiDebug", " in drawLastKnownLocation ");

		} else {
			Log.e("MobiDebug", "googleMap is null in drawLastKnownLocation");

		}
	}

	private void drawMarker(LatLng point) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(point);
		if (googleMap != null) {
			googleMap.addMarker(markerOptions);
		}
	}

	public void updateUserSpinner() {
		MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();
		final ArrayAdapter<AdapterItem> userAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Position 0 is always the all-users entry, so the recipients start at position 1. The
		// listener maps position 0 to "ALL" and any other position to that recipient's id, for
		// example id 42 becomes "42".
		userAdapter.add(new AdapterItem(0L, getResources().getString(R.string.all_users)));

		if (userList != null && userList.size() > 0) {
			for (ParcelableRecipient recipient : userList) {
				// Recipients the application denies access to are left out, so they can never be
				// selected as a filter.
				if (app.hasAccessToUser(recipient.getId())) {
					userAdapter.add(new AdapterItem(recipient.getId(), recipient.getName()));
				}
			}
		}
		userSpinner.setAdapter(userAdapter);

		userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					// Show them all

					lklSearch = new ParcelableLklSearch();
					lklSearch.setUserIdList("ALL");

				} else {
					AdapterItem item = userAdapter.getItem(position);

					lklSearch = new ParcelableLklSearch();
					lklSearch.setUserIdList("" + item.getId());
				}
				// Every selection, including a re-pick of "all users", sends a new location query,
				// whose result clears and redraws the map in updateFields.
				getLastKnownLocationList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Removes every marker from the map; before onMapReady it does nothing.
	 */
	public void clearGoogleMap() {
		if (googleMap != null) {
			googleMap.clear();
		}
	}
}
