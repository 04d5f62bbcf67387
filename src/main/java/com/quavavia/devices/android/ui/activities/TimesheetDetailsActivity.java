/*
 * Shows one timesheet passed in through the intent extra "timesheet". It builds a two-column table
 * of type, date, time, duration, POI, customer and distance, draws a map marker or a route, and
 * lets the user reassign the matched POI. createUI reads the extra, sets the layout and requests
 * the map asynchronously. Both createUI and the map-ready callback call
 * updateFields(BaseQueryResultsDTO), which dispatches on the query type and rebuilds the table
 * through the private updateFields(). Client settings and POI updates are fetched with
 * BaseFragmentAsyncTask, and their result types are handled in that same dispatcher. The fields
 * timesheet, clientSettings and googleMap are shared across these calls and may still be null
 * while the table is being built.
 */
package com.quavavia.devices.android.ui.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRawLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.services.model.util.MathUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseFragmentAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.List;

public class TimesheetDetailsActivity extends BaseFragmentActivity{

    private ParcelableTimesheet timesheet = null;
    private ParcelableClientSettings clientSettings = null;
    private TableLayout table;
    private TableLayout updateTable; 
    /**
     * Stays null until onMapReady runs, or for good when Play Services are unavailable. Every
     * drawing path checks it first.
     */
    GoogleMap googleMap;
    private int defaultZoom = 17;
    
    public TimesheetDetailsActivity() {
        super();
    }
    /**
     * Starts an asynchronous client-settings query. updateFields handles the
     * QUERY_GET_CLIENT_SETTINGS result by storing the settings and rebuilding the table.
     */
    public void getClientSettings(){
        QueryTypeEnum queryType = QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS;
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(queryType);
        BaseFragmentAsyncTask task = new BaseFragmentAsyncTask(this);
        task.execute(query);
      }

    @Override
    public void createUI() {
        //get the timesheet passed in the intent
        Bundle extras = getIntent().getExtras();
        // Without the extra, timesheet stays null, and the table is cleared but left empty with no
        // footer.
        if(extras != null && extras.containsKey("timesheet")){
        	timesheet = (ParcelableTimesheet)extras.getParcelable("timesheet");
        }
        // title and layoutId are inherited fields, and both are set before setContentView.
        title = getResources().getString(R.string.timesheet_view_title);
        layoutId = R.layout.timesheet_view;
        setContentView(layoutId);
        // When Play Services are missing, an error dialog is shown and the map is never requested.
        // The table is still built, but no marker or route is drawn.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if(status !=ConnectionResult.SUCCESS){ // Google Play Services are not available
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            dialog.show();
        }else { // Google Play Services are available
            // Requires a fragment with id map in the timesheet_view layout; otherwise fm is null
            // and the next call throws.
            SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            fm.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap gMap) {
                    googleMap = gMap;
                    // The my-location layer is turned on only when fine-location permission is
                    // already granted. Without it the map still shows the timesheet overlays.
                    if (ContextCompat.checkSelfPermission(TimesheetDetailsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        googleMap.setMyLocationEnabled(true);
                    }
                    // A second rebuild is needed here, because the first one ran while googleMap
                    // was still null and skipped the marker or route.
                    updateFields(queryResult);
                }
            });
        }
        this.useNaturalOrientation = true;
        // This first build usually runs before the map is ready. Repeated builds do not stack
        // content, since the table is emptied and the map is cleared on each one.
        updateFields(queryResult);   //update the fields at the end after we know that the edit query fields are set
    }   
    
    /**
     * Sends the timesheet id and the chosen POI id. The QUERY_UPDATE_MATCHED_POI result replaces
     * timesheet with the returned object and redraws the screen.
     */
    public void updateMatchedPoi(final long timesheetId, final long poiId){
    	QueryTypeEnum queryType = QueryTypeEnum.QUERY_UPDATE_MATCHED_POI;	
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(queryType);
        query.addAttribute("timesheetId", timesheetId);
        query.addAttribute("poiId", poiId);
        BaseFragmentAsyncTask task = new BaseFragmentAsyncTask(this);
        task.execute(query);
    }
    
    /**
     * Query types other than the three handled here are ignored.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResults) {
        if(queryResults.getQueryType() == QueryTypeEnum.QUERY_NONE) {
            updateFields();
        }
        else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS){
            // The cast assumes settings and POI-update results always arrive as
            // ObjectQueryResultsDTO.
            ObjectQueryResultsDTO objectGlobalResults = (ObjectQueryResultsDTO) queryResults;
            this.clientSettings = (ParcelableClientSettings)objectGlobalResults.getObj();
            updateFields();  
        }
        else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_MATCHED_POI){
            ObjectQueryResultsDTO objectGlobalResults = (ObjectQueryResultsDTO) queryResults;
            this.timesheet = (ParcelableTimesheet)objectGlobalResults.getObj();
            updateFields();
        }
    }
    
    private void updateFields(){
    	table = (TableLayout)findViewById(R.id.timesheet_view_table);
    	updateTable = (TableLayout)findViewById(R.id.timesheet_update_table);
    	// Clearing first keeps repeated calls, from createUI, the map callback and query results,
    	// from piling up duplicate rows.
    	table.removeAllViews();
    	if(timesheet != null) {
    		// footerItems is an inherited array given three slots before createFooter runs.
    		footerItems = new FooterItem[3];
	        createFooter();    		
	    	createNormalRow(table, R.string.timesheet_type_text, timesheet.getType(this));
	    	createNormalRow(table, R.string.timesheet_view_date, SimpleDateUtil.formatShortDate(this, timesheet.getStartTime()));
	    	createNormalRow(table, R.string.timesheet_view_time, timesheet.getTimeText(this));
	    	// Duration is end minus start, so a start of 1000 and an end of 4600 passes 2600 to
	    	// the formatter.
	    	createNormalRow(table, R.string.timesheet_view_duration, SimpleDateUtil.creationDurationString(timesheet.getEndTime() - timesheet.getStartTime(), this, true, false));
	    	
	    	if(googleMap != null){
	    	    // Removes the previous marker or route so a rebuild redraws a single overlay.
	    	    googleMap.clear();
	    	}
	    	if(timesheet.getGeoLocationList() != null && timesheet.getGeoLocationList().size() > 0){
                Drawable dr = getResources().getDrawable(R.drawable.marker);
                dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                // Only the first recorded location is used for a single marker.
                ParcelableRawLocation timesheetLoc = timesheet.getGeoLocationList().get(0);
                // Type ids 2, 6 and 4 get one marker, and type id 3 gets a route through every
                // location. Any other id draws nothing on the map.
                if(timesheet.getTimesheetTypeId() == 2 || 
                		timesheet.getTimesheetTypeId() == 6
                		|| timesheet.getTimesheetTypeId() == 4){
                	drawMarker(timesheetLoc);
                }
                else if(timesheet.getTimesheetTypeId() == 3){
                	addPolylines();
                }
            }
	    	// The POI row appears only for a non-empty name. The matched POI's address is added on
	    	// a second line when it exists.
	    	if(timesheet.getPoiLocationName() != null && timesheet.getPoiLocationName().length() > 0){
                StringBuilder poiNameAddress = new StringBuilder();
                poiNameAddress.append(timesheet.getPoiLocationName());
	    	    if(timesheet.getMatchedPoi() != null && timesheet.getMatchedPoi().getAddress() != null){
	    	        poiNameAddress.append("\n");
	    	        poiNameAddress.append(timesheet.getMatchedPoi().getAddress().getAddress(false));	    	        
	    	    }
	    		createNormalRow(table, R.string.timesheet_view_poi, poiNameAddress.toString());
	    	}	    	
	    	if(timesheet.getCustomerName() != null && timesheet.getCustomerName().length() > 0){
	    		createNormalRow(table, R.string.timesheet_view_customer, timesheet.getCustomerName());
	    	}
	    	if(timesheet.getTimesheetTypeId() == 3){
	    	    // Defaults to 2 until settings arrive. Every value except 4 renders in miles, so
	    	    // the first build of a type-3 timesheet shows miles.
	    	    int distanceTypeId = 2;
		    	if(this.clientSettings != null){
	                distanceTypeId = this.clientSettings.getDistanceTypeId();
                }
		    	else{
		    	    //settings load asynchronously; the fields are refreshed when they arrive
		    	    getClientSettings();
		    	}
		    	String distance = "";
		    	// Only distance type 4 selects kilometres, through MathUtil.convertToKms.
		    	if(distanceTypeId == 4){
			    	distance = MathUtil.convertToKms(timesheet.getDistance()) + " " + getResources().getString(R.string.general_km);	    		    			    		
		    	}
		    	else{
			    	distance = MathUtil.convertToMiles(timesheet.getDistance()) + " " + getResources().getString(R.string.general_miles);	    		
		    	}		    	
	    		createNormalRow(table, R.string.timesheet_view_distance, distance);
	    	}
	    	List<ParcelablePoi> poiList = timesheet.getMatchedPoiList();	    	
	    	// The reassign button is offered only when a POI is already matched and there are
	    	// candidates to choose from.
	    	if(timesheet.getMatchedPoi() != null && poiList != null && poiList.size() > 0){	
	    		TableRow tableRow = new TableRow(this);
	    		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(2, 2, 10, 2);
				tableRow.setLayoutParams(layoutParams);
	    		//empty leading label
	    	    TextView textLabel = new TextView(this);
	    	    TableRow.LayoutParams lp = new TableRow.LayoutParams(
	    	    		0, TableRow.LayoutParams.WRAP_CONTENT, .20f);
	    	    textLabel.setLayoutParams(lp);
	    	    textLabel.setText("");    	    	
	    	    tableRow.addView(textLabel);
	    	    Button updateBtn = new Button(this);
	    	    TableRow.LayoutParams lp2 = new TableRow.LayoutParams(
	    	    		0, TableRow.LayoutParams.WRAP_CONTENT, .60f);
	    	    updateBtn.setLayoutParams(lp2);
	    	    updateBtn.setText(R.string.timesheet_update_poi);
	    	    updateBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_small));
	    		updateBtn.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				// Fills and shows the candidate table below the main one.
	    				updatePoiTable();
	    			}
	    		});
	    		tableRow.addView(updateBtn);
	    		TextView textLabel2 = new TextView(this);
	    	    TableRow.LayoutParams lp3 = new TableRow.LayoutParams(
	    	    		0, TableRow.LayoutParams.WRAP_CONTENT, .20f);
	    	    textLabel2.setLayoutParams(lp3);
	    	    textLabel2.setText("");	    	    
	    	    tableRow.addView(textLabel2);
	    		table.addView(tableRow);
	    	}	    	
	    }
    }
    
    /**
     * Lists every matched candidate except the current POI, each with its own update button.
     * currentPoiId is 0 when nothing is matched, so then only a candidate whose id is 0 is
     * skipped.
     */
    public void updatePoiTable(){    	
    	List<ParcelablePoi> poiList = timesheet.getMatchedPoiList();
	    updateTable.setVisibility(View.VISIBLE);
	    // Cleared on every tap so that repeated taps do not add duplicate rows.
	    updateTable.removeAllViews();
	    long currentPoiId = 0;
	    if(timesheet.getMatchedPoi() != null){
            currentPoiId = timesheet.getMatchedPoi().getPoiId();
        }
	    if(poiList != null && poiList.size() > 0){

            // The header is added only when candidates exist. With an empty list the table becomes
            // visible but stays empty.
            createRow(getResources().getString(R.string.timesheet_matched_poi_list), updateTable, true);
            for (ParcelablePoi poi : poiList) {
                if(poi.getPoiId() != currentPoiId){
                    StringBuilder poiNameAddress = new StringBuilder();
                    if(poi.getTitle() != null){
                        poiNameAddress.append(poi.getTitle());
                    }
                    if(poi.getAddress() != null){
                        // A newline separates title and address only when there is a title, and an
                        // address is always followed by a newline. For example, title "A" and
                        // address "B" give "A\nB\n".
                        if(poiNameAddress.toString().length() > 0){
                            poiNameAddress.append("\n");
                        }
                        poiNameAddress.append(poi.getAddress().getAddress(false));
                        poiNameAddress.append("\n");
                    }
                    createMatchedPoiRow(poi.getPoiId(), poiNameAddress.toString(), updateTable);
                }
            }
        }
    }    
    
    /**
     * Width 0 with weights of 0.40 and 0.60 lets the weights alone split the row between label and
     * value.
     */
    private void createNormalRow(TableLayout table, int labelTextResourceId, String text){
    	TableRow tableRow = new TableRow(this);
    	TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 10, 2);
		tableRow.setLayoutParams(layoutParams);
	    TextView textLabel = new TextView(this);
	    TableRow.LayoutParams lp = new TableRow.LayoutParams(
	    		0, TableRow.LayoutParams.WRAP_CONTENT, .40f);
	    textLabel.setLayoutParams(lp);
	    textLabel.setText(getResources().getString(labelTextResourceId));
	    tableRow.addView(textLabel);
	    TextView textItem = new TextView(this);
	    TableRow.LayoutParams lpValue = new TableRow.LayoutParams(
	    		0, TableRow.LayoutParams.WRAP_CONTENT, .60f);
	    textItem.setLayoutParams(lpValue);
	    textItem.setText(text);
	    tableRow.addView(textItem);
	    table.addView(tableRow);        
    }
    
    /**
     * A single cell spanning the whole row. The header flag applies propertyHeaderAppearance.
     */
    private void createRow(String text, TableLayout table, boolean header){
    	TableRow tableRow = new TableRow(this);
    	TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 10, 2);
		tableRow.setLayoutParams(layoutParams);
	    TextView textLabel = new TextView(this);
	    TableRow.LayoutParams lp = new TableRow.LayoutParams(
	    		0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
	    textLabel.setLayoutParams(lp);
	    textLabel.setText(text);
	    if(header){
	    	textLabel.setTextAppearance(this, R.style.propertyHeaderAppearance);
	    }	    
	    tableRow.addView(textLabel);
	    table.addView(tableRow);        
    }
    
    /**
     * Text takes 65% and the button 35%. The final poiId is captured so that each button sends its
     * own row's POI.
     */
    private void createMatchedPoiRow(final long poiId, String text, TableLayout table){
    	TableRow tableRow = new TableRow(this);
    	TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 2, 2);
		tableRow.setLayoutParams(layoutParams);
	    TextView textLabel = new TextView(this);
	    TableRow.LayoutParams lp = new TableRow.LayoutParams(
	    		0, TableRow.LayoutParams.WRAP_CONTENT, .65f);
	    textLabel.setLayoutParams(lp);
	    textLabel.setGravity(Gravity.TOP);
	    textLabel.setText(text);
	    tableRow.addView(textLabel);
	    Button confirmAssignedUserBtn = new Button(this);
	    TableRow.LayoutParams lp2 = new TableRow.LayoutParams(
	    		0, TableRow.LayoutParams.WRAP_CONTENT, .35f);
	    confirmAssignedUserBtn.setLayoutParams(lp2);
	    confirmAssignedUserBtn.setText(getResources().getString(R.string.update_poi));
	    confirmAssignedUserBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads timesheet at click time, so the id comes from the timesheet currently
				// shown.
				updateMatchedPoi(timesheet.getTimesheetId(), poiId);				
			}
	    });	    
	    confirmAssignedUserBtn.setGravity(Gravity.CENTER_VERTICAL);
	    tableRow.addView(confirmAssignedUserBtn);	    
	    table.addView(tableRow);        
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(table != null) {
            unbindDrawables(table);
            table.removeAllViews();
        }
        unbindDrawables(findViewById(R.id.form_edit_root));
    }

    /**
     * Places one marker at the given location. When a POI is matched, its name becomes the title
     * and its address the snippet, or an empty snippet when there is no address. Nothing is drawn
     * when the location or the map is null.
     */
    private void drawMarker(ParcelableRawLocation location){
            if(location != null && googleMap != null) {
                // Setting the position for the marker
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(location.getLatitude(), location.getLongitude()));
                if(timesheet.getMatchedPoi() != null) {
                    options.title(timesheet.getMatchedPoi().getName());
                    options.snippet((timesheet.getMatchedPoi().getAddress() != null)? timesheet.getMatchedPoi().getAddress().getAddress() : "");
                }
                // Add the marker to the map/layer
                googleMap.addMarker(options);
            }
    }

    /**
     * Joins every geolocation, in list order, into one red polyline 10 pixels wide. Nothing is
     * drawn while googleMap is null.
     */
    public void addPolylines(){
        if(googleMap != null) {
            ArrayList<LatLng> points = new ArrayList<>();
            PolylineOptions options = new PolylineOptions();
            for (ParcelableRawLocation geoLoc : timesheet.getGeoLocationList()) {
                points.add(new LatLng(geoLoc.getLatitude(), geoLoc.getLongitude()));
                options.add(points.get(points.size() - 1));
                options.width(10);
                options.color(Color.RED);
                Log.d("onPostExecute", "onPostExecute lineoptions decoded");
            }
            googleMap.addPolyline(options);
        }
    }
}
