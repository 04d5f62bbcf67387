/*
 * The beacons list and the string beaconAdapter are kept index for index, so a tap on row i maps
 * to beacons.get(i). The scan callback adds or refreshes rows, and a tap remembers the beacon and
 * sends an equipment query through BaseAsyncTask. updateFields then handles the reply for that
 * remembered beacon. The scan starts in createUI only after beaconAdapter exists, since results
 * write into it, and stops in onDestroy.
 */
package com.quavavia.devices.android.ui.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBeacon;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for Bluetooth LE beacons nearby and lists them with their signal strength. Tapping a
 * beacon looks up the assets carrying its tag; found assets are listed and open on a tap, and a
 * beacon no asset carries yet opens the asset search to register it to one.
 */
public class ScanBeaconActivity extends BaseActivity {

	private final List<ParcelableBeacon> beacons = new ArrayList<ParcelableBeacon>();
	private ArrayAdapter<String> beaconAdapter;
	private ListView assetList;
	private TextView assetTitle;
	private BluetoothLeScanner scanner;
	private ParcelableBeacon selectedBeacon;
	private final DrawableManager drawableManager = new DrawableManager();

	/**
	 * Treats the device address as the tag id. A known address has its signal updated and its row
	 * string replaced at the same index, so rows stay aligned with beacons; a beacon at index 2
	 * heard again at -70 gets row 2 rewritten with -70 dBm. An unknown address is appended to
	 * both.
	 */
	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			String tagId = result.getDevice().getAddress();
			for (int i = 0; i < beacons.size(); i++) {
				if (beacons.get(i).getTagId().equals(tagId)) {
					beacons.get(i).setRssi(result.getRssi());
					beaconAdapter.remove(beaconAdapter.getItem(i));
					beaconAdapter.insert(tagId + "  (" + result.getRssi() + " dBm)", i);
					return;
				}
			}
			ParcelableBeacon beacon = new ParcelableBeacon();
			beacon.setTagId(tagId);
			beacon.setRssi(result.getRssi());
			beacons.add(beacon);
			beaconAdapter.add(tagId + "  (" + result.getRssi() + " dBm)");
		}
	};

	@Override
	protected void createUI() {
		title = getResources().getString(R.string.icon_text_beacon_scan);
		// The drawable manager takes the inherited server address and SSL flag and is then passed
		// on to the asset list adapter in updateFields.
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ListView beaconList = new ListView(this);
		beaconAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		beaconList.setAdapter(beaconAdapter);
		beaconList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				searchAssets(beacons.get(position));
			}
		});
		// The beacon and asset lists each take weight 1 with zero height, splitting the remaining
		// height evenly around the title.
		layout.addView(beaconList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		assetTitle = new TextView(this);
		layout.addView(assetTitle);
		assetList = new ListView(this);
		layout.addView(assetList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		BluetoothAdapter bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// The scanner is null without an adapter or while Bluetooth is off. In that case only a
		// toast is shown and scanning is not retried.
		scanner = bluetoothAdapter != null ? bluetoothAdapter.getBluetoothLeScanner() : null;
		if (scanner != null) {
			scanner.startScan(scanCallback);
		} else {
			showToast(Toast.LENGTH_LONG, getResources().getString(R.string.icon_text_beacon_scan) + ": Bluetooth off");
		}
	}

	/**
	 * The tag id travels in the desc field of the equipment search form, and the beacon is kept so
	 * the reply can be tied back to it.
	 */
	private void searchAssets(ParcelableBeacon beacon) {
		selectedBeacon = beacon;
		ParcelableEquipmentSearch search = new ParcelableEquipmentSearch();
		search.setDesc(beacon.getTagId());
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_NFC_LIST);
		query.addAttribute("searchEquipment", search);
		new BaseAsyncTask(this).execute(query);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		// Other query types, and replies arriving before any beacon was tapped, are ignored.
		if (results.getQueryType() != QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_NFC_LIST || selectedBeacon == null) {
			return;
		}
		final List<ParcelableInstalledProduct> assets = ((ListQueryResultsDTO<ParcelableInstalledProduct>) results).getList();
		// A null or empty list means no asset carries the tag, so the equipment search opens with
		// the beacon under beaconTag.
		if (assets == null || assets.isEmpty()) {
			showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.no_equipment_found));
			Intent intent = new Intent(this, SearchEquipmentActivity.class);
			intent.putExtra("beaconTag", selectedBeacon);
			startActivity(intent);
			return;
		}
		assetTitle.setText(selectedBeacon.getTagId());
		assetList.setAdapter(new BeaconAssetListAdapter(assets, this, drawableManager,
				((MobiWorkAndroidApplication) getApplication()).getTokenId()));
		assetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ScanBeaconActivity.this, InstalledProductActivity.class);
				intent.putExtra("installedProduct", assets.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// scanner is non-null only when the scan was started, and stopping needs the same callback
		// object.
		if (scanner != null) {
			scanner.stopScan(scanCallback);
		}
		super.onDestroy();
	}
}
