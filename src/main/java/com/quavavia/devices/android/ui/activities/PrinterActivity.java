package com.quavavia.devices.android.ui.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/***
 * The Class PrinterActivity.
 */
public class PrinterActivity extends BaseActivity {

	/**
	 * Log tag for every message from this activity and its connect thread.
	 */
	private static final String TAG = PrinterActivity.class.getName();
	private static final int REQUEST_ENABLE_BT = 123;

	TextView printerStatusText;
	EditText printerText;
	EditText printerConnectionText;
	Spinner printerList;
	private BluetoothDevice printerDevice;
	// Member fields
	BluetoothAdapter bluetoothAdapter = null;

	// Constants that indicate the current connection state
	public static final int STATE_NONE = 0; // we're doing nothing
	/**
	 * mState only ever takes the values NONE, CONNECTING and CONNECTED, all written through
	 * setState().
	 */
	public static final int STATE_LISTEN = 1; // now listening for incoming connections
	public static final int STATE_CONNECTING = 2; // now initiating an outgoing connection
	public static final int STATE_CONNECTED = 3; // now connected to a remote device

	// Serial Port Profile UUID
	private static final UUID MY_UUID_SECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final UUID MY_UUID_INSECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// Member fields
	private int mState;
	/**
	 * Guarded by the activity's monitor: every read or write here is in a synchronized method or a
	 * synchronized (PrinterActivity.this) block.
	 */
	private ConnectThread mConnectThread;
	/**
	 * The socket of the established connection, handed on by connected() and closed by stop().
	 */
	private BluetoothSocket mConnectedSocket;
	boolean m_IsThermalPrinter = false;
	int m_PrinterWidth;
	/**
	 * Each ACTION_FOUND broadcast appends the device as it arrives, so a device reported twice
	 * appears twice in the list.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				blueToothDeviceList.add(device);
			}
		}
	};
	// Set of the available ports
	String[] ports = { "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9" };
	// Set the list of blue tooth device
	List<BluetoothDevice> blueToothDeviceList = new ArrayList<BluetoothDevice>();
	String m_FontEZ1 = "MF107";
	String m_FontLP1;
	String m_FontLP2;

	/***
	 * Sets the state.
	 * 
	 * @param state
	 *            the new state
	 */
	private synchronized void setState(int state) {
		// Synchronized with getState() so a reader on another thread sees the latest state.
		Log.d(TAG, "setState() " + mState + " -> " + state);
		mState = state;
	}

	/***
	 * Gets the state.
	 * 
	 * @return the state
	 */
	public synchronized int getState() {
		return mState;
	}

	/***
	 * Cancels any pending connection attempt and resets the state.
	 */
	public synchronized void start() {
		Log.d(TAG, "start");
		// Closing the socket makes a pending connect() in run() throw, so that thread takes its
		// failure path.
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		setState(STATE_NONE);
	}

	/***
	 * Start the ConnectThread to initiate a connection to a remote device.
	 * 
	 * @param device
	 *            The BluetoothDevice to connect
	 * @param secure
	 *            Socket Security type - Secure (true) , Insecure (false)
	 */
	public synchronized void connect(BluetoothDevice device, boolean secure) {
		Log.d(TAG, "connect to: " + device);

		// Cancel any thread attempting to make a
		// connection
		if (mState == STATE_CONNECTING) {
			if (mConnectThread != null) {
				mConnectThread.cancel();
				mConnectThread = null;
			}
		}
		// Start the thread to connect with the
		// given device
		try {
			mConnectThread = new ConnectThread(device, secure);
			mConnectThread.start();
			// The thread may already be running here, but connected() is synchronized on this
			// activity and waits until this method returns, so CONNECTED always lands after
			// CONNECTING.
			setState(STATE_CONNECTING);
		} catch (Exception e) {
		}
	}

	/***
	 * Marks the connection as established.
	 * 
	 * @param socket
	 *            The BluetoothSocket on which the connection was made
	 * @param device
	 *            The BluetoothDevice that has been connected
	 */
	public synchronized void connected(BluetoothSocket socket, BluetoothDevice device, final String socketType) {
		Log.d(TAG, "connected, Socket Type:" + socketType);
		mConnectedSocket = socket;
		setState(STATE_CONNECTED);
	}

	/***
	 * Stop all threads
	 */
	public synchronized void stop() {
		Log.d(TAG, "stop");
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedSocket != null) {
			try {
				mConnectedSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() of connected socket failed", e);
			}
			mConnectedSocket = null;
		}
		setState(STATE_NONE);
	}

	@Override
	protected void createUI() {
		title = getResources().getString(R.string.print_title);
		layoutId = R.layout.print;
		setContentView(layoutId);
		
		// Get the local Bluetooth adapter
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		updateFields(queryResult);
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
	}

	/**
	 * This thread runs while attempting to make an outgoing connection with a device. It runs straight through; the connection either succeeds or fails.
	 */
	private class ConnectThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final BluetoothDevice mmDevice;
		private String mSocketType;

		/**
		 * If socket creation throws, mmSocket stays null and both streams stay null; the error is
		 * only logged.
		 */
		public ConnectThread(BluetoothDevice device, boolean secure) {
			mmDevice = device;
			BluetoothSocket tmp = null;
			mSocketType = secure ? "Secure" : "Insecure";

			// Get a BluetoothSocket for a connection with the
			// given BluetoothDevice
			try {
				if (secure) {
					tmp = device.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
				} else {
					tmp = device.createInsecureRfcommSocketToServiceRecord(MY_UUID_INSECURE);
				}
			} catch (IOException e) {
				Log.e(TAG, "Socket Type: " + mSocketType + "create() failed", e);
			}
			mmSocket = tmp;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// Get the BluetoothSocket input and output streams
			try {
				if (mmSocket != null) {
					tmpIn = mmSocket.getInputStream();
					tmpOut = mmSocket.getOutputStream();
				}
			} catch (IOException e) {
				Log.e(TAG, "temp sockets not created", e);
			}
			// The streams are final, so they are assigned exactly once, after the socket exists.
			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		// Member fields
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;

		@Override
		public void run() {
			Log.i(TAG, "BEGIN mConnectThread SocketType:" + mSocketType);
			setName("ConnectThread" + mSocketType);
			if (mmSocket == null) {
				return;
			}

			// Make a connection to the BluetoothSocket
			try {
				// This is a blocking call and will only return on a
				// successful connection or an exception
				mmSocket.connect();
			} catch (IOException e) {
				// This runs on the connect thread, not the UI thread.
				Log.e(TAG, e.getMessage() + " error in connecting", e);
				try {
					mmSocket.close();
				} catch (IOException e2) {
					Log.e(TAG, "unable to close() " + mSocketType + " socket during connection failure", e2);
				}
				// Every failed connect, including one caused by cancel(), starts a new secure
				// attempt whenever printerDevice is set.
				connectionFailed();
				return;
			}

			// Reset the ConnectThread because we're done
			synchronized (PrinterActivity.this) {
				// Clearing the reference under the activity lock means a later start() no longer
				// closes this now-connected socket; connected() hands it on for stop() to close.
				mConnectThread = null;
			}

			// Report the established connection
			try {
				// Waits for the activity lock; any exception is only logged.
				connected(mmSocket, mmDevice, mSocketType);
			} catch (Exception ex) {
				Log.e(TAG, "", ex);
			}
		}

		/*** Write to the send stream */
		public void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
			} catch (IOException e) {
				Log.e(TAG, "Exception during write", e);
				printerStatusText.append(e.getMessage() + " error in writing");
			}
		}

		/*** Cancel the thread */
		public void cancel() {
			try {
				// Closing the socket is the only way to interrupt a blocking connect(); run() then
				// reaches connectionFailed().
				if (mmSocket != null) {
					mmSocket.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "close() of connect " + mSocketType + " socket failed", e);
			}
		}
	}

	/**
	 * Retries always request a secure socket, whatever the failed attempt used.
	 */
	private void connectionFailed() {
		if (printerDevice != null) {
			connect(printerDevice, true);
		}
	}

	/**
	 * Connect lost
	 */
	private void connectionLost() {
		// Same retry as connectionFailed().
		if (printerDevice != null) {
			connect(printerDevice, true);
		}
	}
}
