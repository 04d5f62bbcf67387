/*
 * Screen for choosing a location mode. createUI loads the mode labels from resources and starts an
 * asynchronous QUERY_GET_LOCATION_MODE request, and BaseAsyncTask hands the result back through
 * updateFields(BaseQueryResultsDTO). On that result the screen stores the returned mode and builds
 * the spinner, the business-hours toggle and a Cancel/Save footer. Save sends
 * QUERY_SET_LOCATION_MODE, and the reply to that request closes the activity. locationModeList
 * must be loaded before updateFields() runs, because the spinner adapter is built from it.
 */
package com.quavavia.devices.android.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TimePicker;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocationMode;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

public class LocationSettingsActivity extends BaseActivity {

    TableLayout businessHoursLayout;
    Spinner locationModeTypeSpinner;
    TimePicker weekdayStartTime;
    TimePicker weekdayEndTime;
    TimePicker weekendStartTime;
    TimePicker weekendEndTime;
    /**
     * Mode returned by the get query. It stays null until that result arrives, and while it is
     * null the spinner gets no adapter.
     */
    ParcelableLocationMode locationMode;

    @Override
    public void createUI() {
        title = this.getResources().getString(R.string.settings_title);
        this.layoutId = R.layout.location_settings;
        setContentView(this.layoutId);

        // Loaded before the query starts, so updateFields() can build the spinner entries from it
        // when the result comes back.
        locationModeList = this.getResources().getStringArray(R.array.location_modes);
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LOCATION_MODE);
        BaseAsyncTask baseTask = new BaseAsyncTask(this);
        baseTask.execute(queryDTO);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // Both requests this screen sends report back here. Any other query type is ignored.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_LOCATION_MODE) {
            this.queryResult = queryResult;
            // Assumes the get result is an ObjectQueryResultsDTO wrapping a
            // ParcelableLocationMode. Any other result type throws ClassCastException.
            locationMode = (ParcelableLocationMode) ((ObjectQueryResultsDTO) queryResult).getObj();
            updateFields();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SET_LOCATION_MODE) {
            // Any set result closes the screen, and its contents are not inspected.
            finish();
        }
    }

    /**
     * Mode labels from R.array.location_modes. The label at index i gets type id i + 1 in the
     * spinner.
     */
    String[] locationModeList;

    public void updateFields() {
        locationModeTypeSpinner = (Spinner) this.findViewById(R.id.location_settings_mode_spinner);
        weekdayStartTime = (TimePicker) this.findViewById(R.id.location_settings_wd_start);
        weekdayEndTime = (TimePicker) this.findViewById(R.id.location_settings_wd_end);
        weekendStartTime = (TimePicker) this.findViewById(R.id.location_settings_we_start);
        weekendEndTime = (TimePicker) this.findViewById(R.id.location_settings_we_end);
        businessHoursLayout = (TableLayout) this.findViewById(R.id.location_settings_bh);

        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        // Ids are 1-based. With three labels, the items get ids 1, 2 and 3, which match
        // getLocationModeTypeId() values.
        for (int index = 0; index < locationModeList.length; index++) {
            adapter.add(new AdapterItem(index + 1, locationModeList[index]));
        }

        if (locationMode != null) {
            locationModeTypeSpinner.setAdapter(adapter);
            // Converts the 1-based type id back to a 0-based position. For example, type id 2
            // selects position 1.
            locationModeTypeSpinner.setSelection(locationMode.getLocationModeTypeId() - 1);

            // The business hours layout starts hidden.
            businessHoursLayout.setVisibility(View.GONE);
        }

        locationModeTypeSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    public void onItemSelected(
                            final AdapterView<?> adapterView,
                            final View view, final int position, final long id) {
                        // Position 1 is the second label, type id 2, and only that choice shows
                        // the business-hours table.
                        if (position == 1) {
                            businessHoursLayout.setVisibility(View.VISIBLE);
                        } else {
                            businessHoursLayout.setVisibility(View.GONE);
                        }
                    }

                    public void onNothingSelected(
                            final AdapterView<?> adapterView) {
                    }

                });

        // The footer has two entries, Cancel at index 0 and Save at index 1, and createFooter at
        // the end of this method reads them.
        footerItems = new FooterItem[2];
        // Cancel button
        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            public void onClick(final View source) {
                finish();
            }
        };
        footerItems[0] = new FooterItem(getDrawableId("back_selector",
                R.drawable.back_selector), R.string.icon_text_cancel,
                cancelClickListener);
        // Save button
        View.OnClickListener saveClickListener = new View.OnClickListener() {
            public void onClick(final View source) {
                // Builds a new mode object rather than editing the loaded one, and sets only its
                // type id, from the selected item's 1-based id. If nothing is selected, the object
                // is sent with its type id unset.
                ParcelableLocationMode locationMode = new ParcelableLocationMode();
                AdapterItem item = (AdapterItem) locationModeTypeSpinner.getSelectedItem();
                if (item != null) {
                    int position = (int) item.getId();
                    locationMode.setLocationModeTypeId(position);
                }
                saveLocationSettings(locationMode);
            }
        };
        footerItems[1] = new FooterItem(getDrawableId("save_selector",
                R.drawable.save_selector), R.string.icon_text_save,
                saveClickListener);

        this.createFooter();
    }

    /**
     * Sends the mode under the attribute key "locationMode". The reply arrives through
     * updateFields with QUERY_SET_LOCATION_MODE.
     */
    private void saveLocationSettings(ParcelableLocationMode locationMode) {
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SET_LOCATION_MODE);
        queryDTO.addAttribute("locationMode", locationMode);
        BaseAsyncTask baseTask = new BaseAsyncTask(this);
        baseTask.execute(queryDTO);
    }

}
