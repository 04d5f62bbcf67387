/*
 * Shows and edits the device settings. createUI queues a QUERY_GET_SETTINGS request, and
 * updateFields(BaseQueryResultsDTO) stores the returned ParcelableSettings in the settings field,
 * then calls updateFields() to find the views, fill them and build the footer. The Save footer
 * action copies the checkbox, spinner and text values back into that same settings object. It also
 * pushes the scan type, scan mode and printer values to the application object, then sends the
 * settings in a QUERY_SET_SETTINGS request. The only effect of that request's result here is a
 * toast.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavavia.device.common.dto.PrinterTypeBO;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNotificationSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SettingsActivity extends BaseActivity {
	Spinner scanTypeSpinner;
	CheckBox locationTracking;
	TextView bluetoothPrinterMaxAddress;
	Spinner printerTypeSpinner;
	/**
	 * Set only from a QUERY_GET_SETTINGS result. While it is null, updateFields() fills no view
	 * and leaves out the Save footer item.
	 */
	ParcelableSettings settings;
	CheckBox soundCheck;
	CheckBox vibrateCheck;
	CheckBox lightsCheck;
	CheckBox notificationPanel;
	Spinner scanModeSpinner;
	TextView locationModeText;
	TextView businessHoursText;
	TextView networkLocationModeText;
	/**
	 * Display names indexed directly by the location mode's getLocationModeType().
	 */
	String[] locationModeArray;
	/**
	 * String resource ids indexed by getNetworkLocationMode(): indices 0 and 1 both show the
	 * no-location text, 2 shows continuous and 3 shows on-demand.
	 */
	int[] networkLocationModeArray;

	@Override
	public void createUI() {
		title = getResources().getString(R.string.settings_title);
		layoutId = R.layout.settings;
		setContentView(layoutId);

		BaseQueryRequestDTO qr = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_SETTINGS);
		// The views are not filled here. They are filled only when a QUERY_GET_SETTINGS result
		// reaches updateFields(BaseQueryResultsDTO).
		new BaseAsyncTask(this).execute(qr);

		// updateFields() indexes both arrays, so they must be set before a settings result is
		// bound.
		locationModeArray = getResources().getStringArray(R.array.location_modes);
		networkLocationModeArray = new int[] {R.string.network_location_no_location, 
				R.string.network_location_no_location, R.string.network_location_continuous,
				R.string.network_location_on_demand};
		
		useNaturalOrientation = true;
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		// Dispatches on query type: a get result is kept and bound to the views, a set result only
		// shows the saved toast, and any other type is ignored.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SETTINGS) {
			this.queryResult = queryResult;
			// Relies on a get-settings result being an ObjectQueryResultsDTO whose object is a
			// ParcelableSettings.
			settings = (ParcelableSettings) ((ObjectQueryResultsDTO) queryResult)
					.getObj();
			updateFields();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SET_SETTINGS) {
			super.showToast(0, getResources().getString(R.string.settings_saved));
		}
	}

	/**
	 * Binds the loaded settings to the views and builds the footer.
	 */
	public void updateFields() {
		// The views are looked up on every call, even when settings is still null, because the
		// footer code below runs in both cases.
		locationTracking = 
			(CheckBox) findViewById(R.id.settings_location_tracking_id);

		soundCheck = (CheckBox) findViewById(R.id.settings_notification_sound);
		vibrateCheck = (CheckBox) findViewById(R.id.settings_notification_vibrate);
		lightsCheck = (CheckBox) findViewById(R.id.settings_notification_lights);
		notificationPanel = 
			(CheckBox) findViewById(R.id.settings_notification_panel);
		
		locationModeText = (TextView) findViewById(R.id.settings_location_mode);
		businessHoursText = (TextView) findViewById(R.id.settings_business_hours);
		
		networkLocationModeText = 
			(TextView) findViewById(R.id.settings_network_location_mode);
		
		scanTypeSpinner = (Spinner) findViewById(R.id.settings_scan_type);
		printerTypeSpinner = (Spinner) findViewById(R.id.settings_printer_type);

		scanModeSpinner = (Spinner) findViewById(R.id.settings_scan_mode);

		bluetoothPrinterMaxAddress = (EditText) findViewById(R.id.settings_printer_mac_address);

		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

		if (settings != null) {
			// Holders of the CANNOT_EDIT_DEVICE_SETTINGS action see location tracking disabled,
			// and the Save footer item is also left out further down.
			if (application.hasAccessTo(ActionTypeBO.CANNOT_EDIT_DEVICE_SETTINGS))
				locationTracking.setEnabled(false);
			
			locationTracking.setChecked(settings.isLocationTracking());

			// When no notification settings are stored, all four notification checkboxes default
			// to checked.
			if (settings.getNotificationSettings() != null) {
				notificationPanel.setChecked(settings.getNotificationSettings()
						.isNotificationPanel());

				soundCheck.setChecked(settings.getNotificationSettings()
						.isNotificationSound());

				vibrateCheck.setChecked(settings.getNotificationSettings()
						.isNotificationVibrate());

				lightsCheck.setChecked(settings.getNotificationSettings()
						.isNotificationLights());
			} else {
				notificationPanel.setChecked(true);
				soundCheck.setChecked(true);
				vibrateCheck.setChecked(true);
				lightsCheck.setChecked(true);
			}

			if (settings.getLocationMode() != null) {
				// Both mode values are used as raw array indices and must fall within the arrays'
				// bounds. For example, a network location mode of 2 shows the continuous text.
				locationModeText.setText(locationModeArray[
				      settings.getLocationMode().getLocationModeType()]);
				
				networkLocationModeText.setText(getResources().getString(
						networkLocationModeArray[settings.getLocationMode().
						                		getNetworkLocationMode()]));
			}

			// Business hours text appears only when hours exist and the location mode both exists
			// and uses them. Every other case, including a null location mode, shows the
			// no-business-hours text.
			if (settings.getBusinessHours() != null && 
					(settings.getLocationMode() != null && 
					settings.getLocationMode().isUseBusinessHours()))
			{
				// The text is today's hours string, then a newline, then the in-hours or
				// out-of-hours label.
				StringBuilder builder = new StringBuilder();
				builder.append(settings.getBusinessHours().getBusinessHoursStringPerToday());
				
				if (settings.getBusinessHours().isInBusinessHours())
					builder.append("\n").
						append(getResources().getString(R.string.in_business_hours_text));
				else 
					builder.append("\n").
				append(getResources().getString(R.string.out_of_business_hours_text));
					
				businessHoursText.setText(builder.toString());
			} else {
				businessHoursText.setText(
						getResources().getString(R.string.no_business_hours));
			}
			
			// Each row is an AdapterItem that pairs a numeric id with a label. Save reads the id
			// of the selected row back, so these ids are the values stored in settings.
			ArrayAdapter<AdapterItem> adapter = 
				new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			adapter.add(new AdapterItem(1, getResources().getString(R.string.scanner_type_zebra)));
			adapter.add(new AdapterItem(2, getResources().getString(R.string.scanner_type_pidion)));
			adapter.add(new AdapterItem(3, getResources().getString(R.string.scanner_type_motorola_tc55)));
			adapter.add(new AdapterItem(4, getResources().getString(R.string.scanner_type_unitech)));
			adapter.add(new AdapterItem(5, getResources().getString(R.string.scanner_type_honeywell)));
			adapter.add(new AdapterItem(6, getResources().getString(R.string.scanner_type_alien)));
			
			scanTypeSpinner.setAdapter(adapter);

			// Codes 2 to 6 select their own row. Code 1 and any other value select position 0,
			// which is id 1.
			if (settings.getScanType() == 2) {
				scanTypeSpinner.setSelection(1);
			} else if (settings.getScanType() == 3) {
				scanTypeSpinner.setSelection(2);
			} else if (settings.getScanType() == 4) {
				scanTypeSpinner.setSelection(3);
			} else if (settings.getScanType() == 5) {
				scanTypeSpinner.setSelection(4);
			} else if (settings.getScanType() == 6) {
				scanTypeSpinner.setSelection(5);
			} else {
				scanTypeSpinner.setSelection(0);
			}

			adapter =
				new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Rows follow PrinterTypeBO declaration order. selectedIndex ends as the last row
			// whose id equals the stored printer type, or 0 when no row matches.
			PrinterTypeBO[] printerTypes = PrinterTypeBO.values();

			int selectedIndex = 0;

			for (int i = 0; i < printerTypes.length; i++) {
				adapter.add(new AdapterItem(printerTypes[i].getId(), printerTypes[i].toString()));
				
				if (printerTypes[i].getId() == settings.getPrinterType())
				{
					selectedIndex = i;
				}
			}

			printerTypeSpinner.setAdapter(adapter);
			printerTypeSpinner.setSelection(selectedIndex);

			
			adapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter.add(new AdapterItem(1, getResources().getString(R.string.scanner_mode_qrcode)));
			adapter.add(new AdapterItem(2, getResources().getString(R.string.scanner_mode_pdf417)));
			adapter.add(new AdapterItem(3, getResources().getString(R.string.scanner_mode_aztec)));
			adapter.add(new AdapterItem(4, getResources().getString(R.string.scanner_mode_datamatrix)));
			
			scanModeSpinner.setAdapter(adapter);
			
			// Scan mode ids 1 to 4 map to positions 0 to 3; for example, mode 3 (aztec) selects
			// position 2. Zero, negative values and values above 4 fall back to position 0, which
			// is QR code.
			if (settings.getScanMode() > 0 && settings.getScanMode() < 5) {
				scanModeSpinner.setSelection(settings.getScanMode() - 1);
			} else {
				scanModeSpinner.setSelection(0);
			}

			bluetoothPrinterMaxAddress.setText(settings.getPrinterMacAdddress());
		}

		/** Set the footer items. */
		footerItems = new FooterItem[3];
		// Cancel closes the activity without saving. Only index 0 and, conditionally, index 1 of
		// the three footer slots are assigned here.
		footerItems[0] = new FooterItem(
				getDrawableId("back_selector", R.drawable.back_selector),
				R.string.icon_text_cancel, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SettingsActivity.this.finish();
					}
				});

		// Save is offered only once settings have loaded and the user lacks the
		// CANNOT_EDIT_DEVICE_SETTINGS action.
		if (settings != null && !application.hasAccessTo(ActionTypeBO.CANNOT_EDIT_DEVICE_SETTINGS)) {
			footerItems[1] = new FooterItem(
					getDrawableId("save_selector", R.drawable.save_selector),
					R.string.icon_text_save, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ParcelableNotificationSettings nSettings;

							// An existing notification settings object is reused, so only its four
							// flags change. Otherwise a new object is created and attached.
							if (settings.getNotificationSettings() != null) {
								nSettings = settings.getNotificationSettings();
							} else {
								nSettings = new ParcelableNotificationSettings();
							}

							nSettings.setNotificationLights(lightsCheck.isChecked());
							nSettings.setNotificationSound(soundCheck.isChecked());
							nSettings.setNotificationVibrate(vibrateCheck.isChecked());
							nSettings.setNotificationPanel(notificationPanel.isChecked());
							settings.setNotificationSettings(nSettings);

							// The loaded settings object is edited in place and then sent, so the
							// activity's copy already holds the new values.
							settings.setLocationTracking(locationTracking.isChecked());

							// The AdapterItem casts rely on each spinner's adapter holding
							// AdapterItem rows, as built in updateFields().
							int scanType = (int) ((AdapterItem) scanTypeSpinner
									.getSelectedItem()).getId();
							settings.setScanType(scanType);

							int printerType = (int) ((AdapterItem) printerTypeSpinner
									.getSelectedItem()).getId();
							settings.setPrinterType(printerType);
							settings.setPrinterMacAdddress(bluetoothPrinterMaxAddress
									.getText().toString());
							MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();

							int scanMode = (int) ((AdapterItem) scanModeSpinner
									.getSelectedItem()).getId();
							settings.setScanMode(scanMode);

							// The application copies are updated before the save request is sent,
							// whatever that request's outcome.
							application.setScanType(scanType);
							application.setScanMode(scanMode);
							application.setPrinterType(printerType);
							application.setPrinterAddress(bluetoothPrinterMaxAddress
									.getText().toString());

							saveSettings(settings);
						}
					});
		}

		// Also runs while settings is null, which gives a footer with Cancel only.
		createFooter();
	}

	/**
	 * Toggles mobile data through the hidden connectivity service via reflection.
	 */
	private void setMobileDataEnabled(Context context, boolean enabled) 
		throws Exception  
	{  
	    try {  
	        final ConnectivityManager conman = (ConnectivityManager) 
	        	context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	        final Class<?> conmanClass = Class.forName(conman.getClass().getName());  
	        final Field iConnectivityField = conmanClass.getDeclaredField("mService");  
	        iConnectivityField.setAccessible(true);
	        final Object iConnectivity = iConnectivityField.get(conman);  
	        final Class<?> iConnectivityClass = Class.forName(iConnectivity.getClass().getName());  
	        final Method setMobileDataEnabledMethod = iConnectivityClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);  
	        setMobileDataEnabledMethod.setAccessible(true);   
	        setMobileDataEnabledMethod.invoke(iConnectivity, enabled);  

	    } catch (Throwable e) {  
	        throw new IllegalArgumentException(e);  
	    }  
	} 

	/**
	 * Save settings.
	 * 
	 * @param settings
	 *            the settings
	 */
	private void saveSettings(ParcelableSettings settings) {
		// The whole settings object goes under the "settings" attribute. The QUERY_SET_SETTINGS
		// result comes back through updateFields(BaseQueryResultsDTO), which shows the saved
		// toast.
		BaseQueryRequestDTO qr = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SET_SETTINGS);
		qr.addAttribute("settings", settings);
		new BaseAsyncTask(this).execute(qr);
	}

	public TextView getLocationModeText() {
		return locationModeText;
	}

	public void setLocationModeText(TextView locationModeText) {
		this.locationModeText = locationModeText;
	}

	public TextView getBusinessHoursText() {
		return businessHoursText;
	}

	public void setBusinessHoursText(TextView businessHoursText) {
		this.businessHoursText = businessHoursText;
	}

}
