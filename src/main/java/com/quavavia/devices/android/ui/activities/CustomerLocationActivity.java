/*
 * Shows one customer address from the launching intent as text and as a marker on a map that loads
 * in the background. updateFields fills the text, clears the map, adds the marker and centres the
 * camera. It is called right after layout setup and again from the map-ready callback, because map
 * calls do nothing while googleMap is null. If Google Play services is unavailable, only an error
 * dialog is shown and no map callback is registered, so just the text and action menu appear. The
 * menu has three map-type buttons and a directions button that hands a maps URL to another app.
 */
package com.quavavia.devices.android.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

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
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.asyncTasks.BaseFragmentAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

/**
 * Shows a customer address on a google map, with map type and directions actions.
 */
public class CustomerLocationActivity extends BaseFragmentActivity {

    private static final LogService log = AndroidLogFactory.getLogService();
    private static final String LOG_TAG = CustomerLocationActivity.class.getName();

    private static final int MIN_RADIUS = 100;

    /**
     * Request code given to the Play services error dialog, so its resolution result can be
     * identified when it returns to this activity.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 10;

    private TextView addressText;
    private TextView poiContent;

    /**
     * Zoom level used when updateFields centres the camera on the address.
     */
    private int defaultZoom = 17;

    /**
     * Filled from the "customer" and "address" extras in createUI; address drives everything that
     * is displayed.
     */
    private ParcelableCustomer customer;
    private ParcelableAddress address;
    private ParcelableStatus status;


    /**
     * Null until onMapReady assigns it; every map call in this class checks it first.
     */
    GoogleMap googleMap;

    DisplayMetrics metrics = null;


    @Override
    protected void createUI() {
        layoutId = R.layout.customer_location_map;
        setContentView(layoutId);
        useNaturalOrientation = true;			//  allow various orientations

        Intent myIntent = getIntent(); // gets the previously created intent
        // Without extras, address stays null, so updateFields only rebuilds the action menu.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("customer")) {
                customer = (ParcelableCustomer)bundle.getParcelable("customer");
            }
            if(bundle.containsKey("address")) {
                address = (ParcelableAddress)bundle.getParcelable("address");
            }
        }
        // check if google play services is available
        int googlePlayServiceCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        // Any code other than SUCCESS skips map setup entirely, and the dialog is shown instead.
        if (googlePlayServiceCode != ConnectionResult.SUCCESS) {
            // google play services is not available, give dialog notifying the user that it is unavailable
            GooglePlayServicesUtil.getErrorDialog(googlePlayServiceCode, this, CONNECTION_FAILURE_RESOLUTION_REQUEST).show();
        } else {
            FragmentManager myFragmentManager = getSupportFragmentManager();
            // The map fragment comes from the customer_location_map layout by id; getMapAsync
            // delivers the map later on a callback.
            SupportMapFragment mySupportMapFragment = (SupportMapFragment)myFragmentManager.findFragmentById(R.id.map);
            mySupportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // googleMap is set only here, once the map is ready, so map calls made before
                    // this point are skipped by their null checks; the location is drawn again now.
                    CustomerLocationActivity.this.googleMap = googleMap;
                    if (CustomerLocationActivity.this.googleMap != null) {
                        // The my-location layer is enabled only if fine location permission is
                        // already granted; this code never requests it.
                        if (ContextCompat.checkSelfPermission(CustomerLocationActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            CustomerLocationActivity.this.googleMap.setMyLocationEnabled(true);

                        }
                    }
                    // Second pass through updateFields, now with a map, so the marker and camera
                    // move happen.
                    updateFields(queryResult);
                }
            });
        }
        // Must run before the updateFields call below and before the map callback fires, since
        // updateFields calls setText on this view.
        addressText = (TextView)findViewById(R.id.location_address_text);

        updateFields(queryResult);
    }

    public void getStatus() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STATUS);
        new BaseFragmentAsyncTask(this).execute(queryRequest);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResults) {
        if (address != null) {
            addressText.setText(address.getAddress(true));

            // Clearing first keeps the two updateFields calls (before and after map load) from
            // leaving duplicate markers.
            clearGoogleMap();
            if(address.isValidLatLong()) {
                // A bounds with a single point has that point as its centre, so an address at
                // (40.5, -74.25) centres the camera on (40.5, -74.25) at zoom 17.
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                boundsBuilder.include(new LatLng(address.getLatitude(), address.getLongitude()));
                drawLocation(address);
                if (googleMap != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(boundsBuilder.build().getCenter(), defaultZoom));
                }
            }
        }
        // The menu is rebuilt on every update, including when address is null.
        createActionMenu();
    }

    @Override
    public void createActionMenu() {
        actionMenuItems = new ActionMenuItem[5];


        // The three map-type items share the map icon and label and differ only in their text
        // resource and the map type they set.
        actionMenuItems[0] = new ActionMenuItem(
                getDrawableId("map", R.drawable.map),
                PrivateLabelConstantsBO.MAP.getName(),
                R.string.icon_text_normal,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(googleMap != null) {
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        }
                    }
                }
        );
        actionMenuItems[1] = new ActionMenuItem(
                getDrawableId("map", R.drawable.map),
                PrivateLabelConstantsBO.MAP.getName(),
                R.string.icon_text_satellite,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(googleMap != null) {
                            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        }
                    }
                }
        );

        actionMenuItems[2] = new ActionMenuItem(
                getDrawableId("map", R.drawable.map),
                PrivateLabelConstantsBO.MAP.getName(),
                R.string.icon_text_terrain,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(googleMap != null) {
                            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        }
                    }
                }
        );

        actionMenuItems[3] = new ActionMenuItem(
                getDrawableId("directions", R.drawable.directions),
                PrivateLabelConstantsBO.DIRECTIONS.getName(),
                R.string.icon_text_directions,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // only create Directions (invoke google maps) if we have an address
                        if (address != null) {


                            String location = null;

                            if (address != null) {
                                // Latitude and longitude both exactly zero count as no
                                // coordinates, so the street address is URI-encoded instead; for
                                // example, 40.5 and -74.25 give "40.5,-74.25".
                                if ((address.getLatitude() == 0) && (address.getLongitude() == 0)) {
                                    //  no lat/long so get address
                                    location = Uri.encode(address.getAddress());
                                } else {
                                    location = address.getLatitude() + "," + address.getLongitude();
                                }
                            }

                            // The location goes into the daddr query parameter, and ACTION_VIEW
                            // lets whichever installed app handles the URL show directions.
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+location));
                            CustomerLocationActivity.this.startActivity(intent);

                        }
                    }
                });

        // Called only after the items are assigned, so the inherited menu step works on the filled
        // array.
        super.createActionMenu();
    }

    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Title and snippet are set only when the address has a name; the snippet uses
     * getAddress(false), while the text view uses getAddress(true).
     */
    private void drawLocation(ParcelableAddress address) {
        final MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position(new LatLng(address.getLatitude(), address.getLongitude() ));

        if (address.getName() != null) {
            markerOpt.title(address.getName());
            markerOpt.snippet(address.getAddress(false));
        }

        if (googleMap != null) {
            googleMap.addMarker(markerOpt);
        }
    }

    private void drawMarker(LatLng position) {
        final MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position(position);
        if (googleMap != null) {
            googleMap.addMarker(markerOpt);
        }
    }

    /**
     * Removes everything drawn on the map; does nothing before the map is ready.
     */
    public void clearGoogleMap() {
        if (googleMap != null) {
            googleMap.clear();
        }

    }

}
