package com.quavavia.devices.android.ui.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Printer picker of the print screen: the paired Bluetooth devices, then the ones found nearby.
 * Picking one returns its address and name under the print screen's keys.
 */
public class BluetoothDeviceListActivity extends BaseActivity {

	private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private ArrayAdapter<String> adapter;
	private BluetoothAdapter bluetoothAdapter;

	private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device != null && !devices.contains(device)) {
				addDevice(device);
			}
		}
	};

	@Override
	protected void createUI() {
		title = getResources().getString(R.string.select_printer);
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BluetoothDevice device = devices.get(position);
				if (bluetoothAdapter != null) {
					bluetoothAdapter.cancelDiscovery();
				}
				Intent result = new Intent();
				result.putExtra(DOPrintMainActivity.BLUETOOTH_DEVICE_ADDR_KEY, device.getAddress());
				result.putExtra(DOPrintMainActivity.BLUETOOTH_DEVICE_NAME_KEY, device.getName());
				setResult(RESULT_OK, result);
				finish();
			}
		});
		setContentView(listView);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			showToast(1, getResources().getString(R.string.printer_not_configured));
			return;
		}
		for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
			addDevice(device);
		}
		registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		bluetoothAdapter.startDiscovery();
	}

	private void addDevice(BluetoothDevice device) {
		devices.add(device);
		adapter.add((device.getName() != null ? device.getName() : "") + "\n" + device.getAddress());
	}

	@Override
	protected void onDestroy() {
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
			unregisterReceiver(foundReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
	}
}
