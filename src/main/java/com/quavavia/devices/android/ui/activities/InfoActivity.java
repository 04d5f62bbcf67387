/*
 * Builds the device status screen. createUI loads the info layout and starts a BaseAsyncTask with
 * a QUERY_INFO request. updateFields stores whatever result it is given in queryResult. Only when
 * that result is of type QUERY_INFO does it cast it to InfoQueryResultsDTO, look up the text views
 * and fill them with login, start time, GCM registration, heartbeat interval, GPS and network
 * location, last communication time and backend server address. Several views are set only when
 * their source value is present or positive, so otherwise they keep their earlier text.
 */
package com.quavavia.devices.android.ui.activities;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.InfoQueryResultsDTO;

import java.text.DecimalFormat;

public class InfoActivity extends BaseActivity {
	
	TabHost tabs;
	/**
	 * Looked up again on every QUERY_INFO result in updateFields, not once in createUI.
	 */
	TextView loginText, startTimeText, gpsText, networkText, communicationText, hbIntervalText, backendServerIpAddressText,
		gcmRegText, locationText;

	@Override
	public void createUI() {
		title =  getResources().getString(R.string.info_title);
		layoutId = R.layout.info;
		setContentView(layoutId);
		// Only starts the query; the text views are filled later, when updateFields receives a
		// QUERY_INFO result.
		BaseQueryRequestDTO queryRequestInfoObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_INFO);
        new BaseAsyncTask(this).execute(queryRequestInfoObj);
	}
	
	
	/**
	 * Inflates one tab header from tab_indicator with the given label and icon, then replaces its
	 * layout params with the given width and height. tabs must already be set, because its
	 * TabWidget is used as the inflation parent.
	 */
	private View buildTabIndicator(String string, Drawable drawable, int tabWith, int tabHeight) {
	    View tabIndicatorView = getLayoutInflater().inflate(R.layout.tab_indicator,
	            tabs.getTabWidget(), // tab widget is the parent
	            false); // do not attach to the parent
	    final TextView tv = (TextView) tabIndicatorView.findViewById(R.id.title);
	    final ImageView iconImageView =(ImageView) tabIndicatorView.findViewById(R.id.icon);
	    iconImageView.setImageDrawable(drawable);
	    tv.setText(string);
	    tabIndicatorView.setLayoutParams(new ViewGroup.LayoutParams(tabWith, tabHeight));
	    return tabIndicatorView;
	}
	
	
	public void updateFields(BaseQueryResultsDTO queryResults) {
		this.queryResult = queryResults;
		// Results of any other type are stored but otherwise ignored. The cast below relies on
		// QUERY_INFO results being InfoQueryResultsDTO instances.
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_INFO) {
			InfoQueryResultsDTO infoResults = (InfoQueryResultsDTO)queryResults;
			
			loginText = (TextView)this.findViewById(R.id.info_login);
			startTimeText = (TextView)this.findViewById(R.id.info_up_time);
			gpsText = (TextView)this.findViewById(R.id.info_gps_location_text);
			networkText = (TextView)this.findViewById(R.id.info_network_location_text);
			communicationText = (TextView)this.findViewById(R.id.info_communication);
			backendServerIpAddressText = (TextView)this.findViewById(R.id.info_backendServerIpAddress);
			gcmRegText = (TextView)this.findViewById(R.id.info_gcm_reg);
			
			hbIntervalText = (TextView)this.findViewById(R.id.info_hb_interval);
			
			
			// Builds the login text: the id on one line, then the login date and time, then the
			// time elapsed since login. Each part is added only when present, so with neither
			// present the login view is cleared to an empty string.
			StringBuilder networkStr = new StringBuilder();
			if (infoResults.getLoginId() != null) {
				networkStr.append(infoResults.getLoginId()).append("\n");
			}
			if (infoResults.getLoginTime() > 0) {
				networkStr.append(SimpleDateUtil.formatMediumDateAndTime(this, infoResults.getLoginTime()) +"\n");
				networkStr.append(SimpleDateUtil.creationDurationString(System.currentTimeMillis(), infoResults.getLoginTime(), this, false, false));
			}

			loginText.setText(networkStr.toString());
			
			
			// A start time of zero or less leaves the view untouched.
			if (infoResults.getStartTime() > 0) {
				String str1 = SimpleDateUtil.formatMediumDateAndTime(this, infoResults.getStartTime()) +"\n";
				String str2 = SimpleDateUtil.creationDurationString(System.currentTimeMillis(), infoResults.getStartTime(), this, false, false);
				startTimeText.setText(str1 + str2);
			}

			if (infoResults.getGcmRegId() != null && infoResults.getGcmRegId().length() > 0) {
				gcmRegText.setText(infoResults.getGcmRegId());
			}
			else {
				gcmRegText.setText(getResources().getString(R.string.gcm_not_registered));
			}
				
			// The plural string is used only above 1: an interval of 5 gives 5 followed by the
			// minutes string, while 1 and 0 both take the singular minute string.
			hbIntervalText.setText(infoResults.getHbInterval() + " " + 
					(infoResults.getHbInterval() > 1 ? getResources().getString(R.string.minutes) : getResources().getString(R.string.minute)));
			
			
			ParcelableLocation parcelLoc = infoResults.getLocation();
			
			// With no location object, both location views keep their previous text.
			if (parcelLoc != null) {
			
				// GPS text has two parts. The first is an on/off line, optionally followed by how
				// long GPS has been started. The second is either the coordinates with the fix
				// age, or the unavailable message.
				StringBuilder gpsStr = new StringBuilder();
				
				// onOffStatus
				if (parcelLoc.isGpsOn()) {
					gpsStr.append(getResources().getString(R.string.general_on));
					if (parcelLoc.getGpsStartTime() > 0) {
						gpsStr.append("\n");
						gpsStr.append(getResources().getString(R.string.general_started_since)).append(" ");
						gpsStr.append(SimpleDateUtil.creationDurationString(System.currentTimeMillis(), parcelLoc.getGpsStartTime(), this, false, true));
					}
				}
				else {
					gpsStr.append(getResources().getString(R.string.general_off));
				}
				gpsStr.append("\n");
				//age
				if (parcelLoc.isGpsLocationValid()) {					
			 		// Up to six decimal places with trailing zeros dropped: 45.1234567 prints as
			 		// 45.123457, and 45.5 prints as 45.5.
			 		DecimalFormat df = new DecimalFormat("#.######");					
			 		String str1 = df.format(parcelLoc.getGpsLatitude());
			 		String str2 = df.format(parcelLoc.getGpsLongitude());					
					gpsStr.append(str1+","+str2+"\n");
					String creationStr = SimpleDateUtil.creationDurationString(System.currentTimeMillis(), parcelLoc.getGpsTimestamp(), this, false, true);
					// A null or blank duration is replaced by one second, so the line never reads
					// only the ago word.
					if (creationStr != null && creationStr.trim().length() > 0) {
						gpsStr.append(creationStr);
					}
					else {
						gpsStr.append("1 " + getResources().getString(R.string.general_second));
					}
					gpsStr.append(" " + getResources().getString(R.string.general_ago));
				}
				else {
					gpsStr.append(getResources().getString(R.string.location_unavailable));
				}
				gpsText.setText(gpsStr.toString());
				
				
				// Same layout as the GPS text, except that the start-time duration has no
				// started-since label before it.
				StringBuilder networkLocStr = new StringBuilder();
				
				// onOffStatus
				if (parcelLoc.isNetworkOn()) {
					networkLocStr.append(getResources().getString(R.string.general_on));
					if (parcelLoc.getNetworkStartTime() > 0) {
						networkLocStr.append("\n");
						networkLocStr.append(SimpleDateUtil.creationDurationString(System.currentTimeMillis(), parcelLoc.getNetworkStartTime(), this, false, true));
					}
				}
				else {
					networkLocStr.append(getResources().getString(R.string.general_off));
				}
				networkLocStr.append("\n");
				//age
				if (parcelLoc.isNetworkLocationValid()) {					
			 		DecimalFormat df = new DecimalFormat("#.######");					
			 		String str1 = df.format(parcelLoc.getNetworkLatitude());
			 		String str2 = df.format(parcelLoc.getNetworkLongitude());					
					networkLocStr.append(str1+","+str2+"\n");
					String creationStr = SimpleDateUtil.creationDurationString(System.currentTimeMillis(), parcelLoc.getNetworkTimestamp(), this, false, true);
					if (creationStr != null && creationStr.trim().length() > 0) {
						networkLocStr.append(creationStr);
					}
					else {
						networkLocStr.append("1 " + getResources().getString(R.string.general_second));
					}
					networkLocStr.append(" " + getResources().getString(R.string.general_ago));
				}
				else {
					networkLocStr.append(getResources().getString(R.string.location_unavailable));
				}
				networkText.setText(networkLocStr.toString());
				
			}
			
			// Shown only for a positive timestamp, like the start time, but with the last argument
			// true, as for the location ages.
			if (infoResults.getCommunicationTime() > 0) {
				String str1 = SimpleDateUtil.formatMediumDateAndTime(this, infoResults.getCommunicationTime()) +"\n";
				String str2 = SimpleDateUtil.creationDurationString(System.currentTimeMillis(), infoResults.getCommunicationTime(), this, false, true);
				communicationText.setText(str1+str2);
			}
			
			// A null address leaves the view's earlier text in place.
			if (infoResults.getBackendServerIpAddress() != null) {
				String backendServerIpAddress = infoResults.getBackendServerIpAddress();
				backendServerIpAddressText.setText(""+backendServerIpAddress);	
			}			
		}
	}
	

	
	
}
