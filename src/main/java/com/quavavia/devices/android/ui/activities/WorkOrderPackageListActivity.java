/*
 * Shows a work order's packages in a list and sums their weight and volume into two total fields,
 * each rounded to two decimals. createUI sets the layout and builds the title from the inherited
 * workOrder; updateFields binds the views, fills the list and totals, and sets up a single refresh
 * footer action. Both the refresh action and onResume call getWorkOrder with the current work
 * order id and true.
 */
package com.quavavia.devices.android.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePackage;
import com.quavavia.devices.android.services.model.util.MathUtil;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;

public class WorkOrderPackageListActivity extends WorkOrderBaseActivity {

	private ListView listView = null;
	private TextView totalWeight;
	private TextView totalVolume;

	@Override
	public void createUI() {
		layoutId = R.layout.wo_view_packagelist;
		setContentView(layoutId);
		super.createUI();
		// The title reads as the short work order title, a space, the display number, a colon,
		// then the package list title, with no space after the colon.
		title = this.getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":" +  this.getResources().getString(R.string.package_list_title);
	}

	@Override
	public void updateFields() {

		listView = (ListView) findViewById(R.id.wo_package_list);
		totalWeight = (TextView) findViewById(R.id.package_weight_total);
		totalVolume = (TextView) findViewById(R.id.package_volume_total);
		if (workOrder != null) {
			// The adapter gets the package list as returned, so the list and the totals below read
			// the same packages.
			PackageListAdapter packageListAdapter = new PackageListAdapter(workOrder.getPackageList(), this);
			listView.setAdapter(packageListAdapter);
			listView.setTextFilterEnabled(true);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				}
			});

			double totalWeightValue = 0;
			double totalVolumeValue = 0;
			// A null package list leaves both totals at zero, so the fields show the rounded value
			// of 0.
			if (workOrder.getPackageList() != null) {
				for (ParcelablePackage pack  : workOrder.getPackageList()) {
					// Plain double sums, e.g. weights 1.25 and 2.5 give 3.75 before rounding.
					totalWeightValue = totalWeightValue + pack.getWeight();
					totalVolumeValue =  totalVolumeValue + pack.getVolume();
				}
			}
			// MathUtil.round is called with 2 places, and the empty-string prefix turns the number
			// into text.
			totalWeight.setText("" + MathUtil.round(totalWeightValue, 2));
			totalVolume.setText("" + MathUtil.round(totalVolumeValue, 2));

		}

		// The array has three slots, and this screen fills only the first with the refresh action.
		footerItems = new FooterItem[3];
		footerItems[0] = new FooterItem(
				getDrawableId("refresh", R.drawable.refresh),
				PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_refresh,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getWorkOrder(workOrder.getWorkOrderId(), true);
					}
				});
		createActionMenuWithFooterItems();
	}

	@Override
	protected void onResume() {
		// getWorkOrder is called before super.onResume.
		getWorkOrder(workOrder.getWorkOrderId(), true);
		super.onResume();
	}

}
