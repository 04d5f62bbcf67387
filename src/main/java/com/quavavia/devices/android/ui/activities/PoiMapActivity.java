/*
 * Shows one POI on a Google map. createUI reads the POI from the 'poi' extra, checks Google Play
 * services and requests the map asynchronously, and the marker, camera move and circle are drawn
 * once the map is ready. The action menu offers editing the POI, switching the map type, and
 * handing directions to an external maps view. googleMap stays null until onMapReady runs, so the
 * menu actions check it before use.
 */
package com.quavavia.devices.android.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quavavia.device.common.api.model.GeoLocation;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class PoiMapActivity extends BaseFragmentActivity {
	
    private static final LogService log = AndroidLogFactory.getLogService();
    private static final String LOG_TAG = PoiMapActivity.class.getName();

	/**
	 * Set only in onMapReady; null before that, and for good when Play services are missing.
	 */
	GoogleMap googleMap;
	
	/**
	 * Zoom level used when the camera moves to the POI.
	 */
	private int defaultZoom = 17;

	private GeoLocation lastGeoLocation;
	private TextView poiContent;
	private ParcelablePoi poi;


	private static final int MIN_RADIUS = 100;
	
	private ImageView satelliteButton;
	private EditText addressBox;
	private ImageView addressSearchButton;
	private SeekBar seekBar;

	DisplayMetrics metrics=null; 




	@Override
	protected void createUI() {
		Bundle extras = getIntent().getExtras();
		// Without this extra the POI stays null, so drawPoi draws nothing and the directions
		// action does nothing.
		if(extras != null && extras.containsKey("poi"))
			poi = extras.getParcelable("poi");
		layoutId = R.layout.poi_map;
		setContentView(layoutId);
		
		int success = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this.getBaseContext());
		// When Play services are unavailable, the error dialog is shown with request code 10 and
		// no map is requested.
		if (success != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(success, this, 10).show();
        } else {   	

        	((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map))
                    .getMapAsync(new OnMapReadyCallback() {

                        @Override
                        public void onMapReady(GoogleMap map) {
                            googleMap = map;
                        	if(googleMap != null) {
                            	// The my-location layer is turned on only if fine location
                            	// permission is already granted; no permission is requested here.
                            	if (ContextCompat.checkSelfPermission(PoiMapActivity.this,
                                        Manifest.permission.ACCESS_FINE_LOCATION)
                                        == PackageManager.PERMISSION_GRANTED) {
                                   googleMap.setMyLocationEnabled(true);
                                }
                                // drawPoi uses googleMap without its own null check, so it is
                                // called only here, after the map is known to be non-null.
                                drawPoi();
                        	}
                        }
                    });
        }
		useNaturalOrientation = true;
		// updateFields ignores its argument here, so this only binds poiContent and builds the
		// menu.
		updateFields(queryResult);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		poiContent = (TextView)findViewById(R.id.poi_content);
		createActionMenu();
	}

	@Override
	public void createActionMenu() {
		// Five entries: edit, three map-type switches sharing the map icon and name, and
		// directions.
		actionMenuItems = new ActionMenuItem[5];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit, new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PoiMapActivity.this, AddPoiActivity.class);
				intent.putExtra("poi", poi);
				startActivity(intent);
			}
		});
		actionMenuItems[1] = new ActionMenuItem(getDrawableId("map", R.drawable.map), PrivateLabelConstantsBO.MAP.getName(), R.string.icon_text_normal, new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The map may not be ready yet when a menu entry is tapped.
				if(googleMap != null) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			}
		});
		actionMenuItems[2] = new ActionMenuItem(getDrawableId("map", R.drawable.map), PrivateLabelConstantsBO.MAP.getName(), R.string.icon_text_satellite, new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(googleMap != null) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				}
			}
		});
		actionMenuItems[3] = new ActionMenuItem(getDrawableId("map", R.drawable.map), PrivateLabelConstantsBO.MAP.getName(), R.string.icon_text_terrain, new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if(googleMap != null) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				}
			}
		});

		actionMenuItems[4] = new ActionMenuItem(getDrawableId("directions", R.drawable.directions), PrivateLabelConstantsBO.DIRECTIONS.getName(), R.string.icon_text_directions, new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if (poi != null && poi.getAddress() != null) {
					String addressString = "";
					// Without valid coordinates the URI-encoded address text is the destination;
					// otherwise 'lat,long' is sent, e.g. 40.7,-74.0.
					if (!poi.getAddress().isValidLatLong()){
						addressString = Uri.encode(poi.getAddress().getAddress());
					}else{
						addressString = poi.getAddress().getLatitude() + "," + poi.getAddress().getLongitude();
					}
					// The destination goes in the daddr parameter of a maps web address opened
					// with ACTION_VIEW, so the system picks the app that handles it.
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
					Uri.parse("http://maps.google.com/maps?daddr=" + addressString));
					startActivity(intent);
				}
			}
		});
		super.createActionMenu();
	}
	
    private void drawPoi() {
		if (poi == null || poi.getAddress() == null)
			return;
    	MarkerOptions options = new MarkerOptions();
    	// The marker sits at the address coordinates; title and snippet are set only when the POI
    	// has a name.
    	options.position(new LatLng(poi.getAddress().getLatitude(), poi.getAddress().getLongitude()));
		if(poi.getName() != null) {
			options.title(poi.getName());
			options.snippet(poi.getAddress().getAddress());
		}
		googleMap.addMarker(options);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(options.getPosition(), defaultZoom));
		// The circle is centred on the same point with the POI's radius, which the Maps API reads
		// as meters.
		googleMap.addCircle(new CircleOptions()
				.center(new LatLng(poi.getAddress().getLatitude(), poi.getAddress().getLongitude()))
				.radius(poi.getRadius())
				.strokeColor(Color.RED)
				.fillColor(Color.BLUE));        	
	}	
    
    
	private void drawMarker(LatLng latLng) {
		// Adds a bare marker with no title or snippet, skipped if the map is not ready.
		MarkerOptions options = new MarkerOptions();
		options.position(latLng);
	    if(googleMap != null) {
			googleMap.addMarker(options);
	    }
	}    
   

	
	public void clearGoogleMap() {
	    if(googleMap != null) {
			// Removes every marker and circle, including those drawn by drawPoi.
			googleMap.clear();
	    }
	}

}
