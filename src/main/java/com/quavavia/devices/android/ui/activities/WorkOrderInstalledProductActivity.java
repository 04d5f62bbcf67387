/*
 * Lists the installed products of the current work order and opens one in InstalledProductActivity
 * when it is tapped, passing along both the product and the work order. The footer offers a
 * refresh, which reloads the work order, and an add action, which opens
 * AddInstalledProductActivity. onResume reloads the work order on every return to this screen, so
 * changes made in those screens are picked up.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;

public class WorkOrderInstalledProductActivity extends WorkOrderBaseActivity
{


	private ListView listView = null;

	@Override
	public void createUI()
	{
		layoutId = R.layout.wo_view_installedproduct;
		setContentView(layoutId);

		super.createUI();

		// The title joins the short title, a space, the display number and a colon with no space
		// after it, e.g. "WO 1234:Installed Products".
		title = getResources().getString(R.string.work_order_short_title) 
				+ " " + workOrder.getDisplayNumber() 
				+ ":" + getResources().getString(R.string.installed_product_title);
	}


	public void updateFields()
	{ 

		listView = (ListView) findViewById(R.id.wo_installed_product_list);

		if(this.workOrder!=null)
		{
			// A new adapter is built from the work order's asset list on every call, so a
			// refreshed work order replaces the old rows.
			final ListAdapter adapter =new InstalledProductListAdapter(workOrder.getAssetList(),this);

			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{

				public void onItemClick(AdapterView<?> parent, final View view, int position,
						long id) 
				{

					// The adapter is captured as final so the click handler reads the same adapter
					// that the list shows.
					final ParcelableInstalledProduct result = (ParcelableInstalledProduct) adapter.getItem(position);

					Intent intent = new Intent(WorkOrderInstalledProductActivity.this, InstalledProductActivity.class);

					intent.putExtra("installedProduct", result);
					intent.putExtra("workOrder", workOrder);

					WorkOrderInstalledProductActivity.this.startActivity(intent);
				}
			});

		}


		// The array has three slots, but this method fills only slots 0 and 1.
		footerItems = new FooterItem[3];
		footerItems[0]= new FooterItem(getDrawableId("refresh",R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				getWorkOrder(workOrder.getWorkOrderId(), true);
			}
		});
		footerItems[1]= new FooterItem(getDrawableId("add",R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(WorkOrderInstalledProductActivity.this, AddInstalledProductActivity.class);
				intent.putExtra("workOrder", workOrder);

				WorkOrderInstalledProductActivity.this.startActivity(intent);
			}
		});

		createActionMenuWithFooterItems();

	}

	@Override
	protected void onResume()
	{
		// The refresh runs before super.onResume(), and it reads workOrder without a null check.
		getWorkOrder(workOrder.getWorkOrderId(), true);

		super.onResume();
	}



}
