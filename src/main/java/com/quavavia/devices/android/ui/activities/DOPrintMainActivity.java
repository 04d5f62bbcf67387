/*
 * Builds a printable document from the records passed in the launching intent and sends it over
 * Bluetooth as Datamax-O'Neil line-printer text, Apex ExPCL text or ZPL. createUI copies the
 * intent extras into fields, then updateFields resolves the printer address, and updatePrintButton
 * makes the main button either open printer selection or start a print. A print tap runs
 * connectAndSendLabel, which opens a Zebra BluetoothConnection and calls preparePrintData.
 * preparePrintData picks one builder by printer type, client id and the printForm and
 * printerTemplateType flags, and that builder fills the shared printData array, which printData()
 * writes on a pool thread before closing the connection. When a signature image must be downloaded
 * first, hasImage and imagesToStore hold the send back until the download callbacks finish, and
 * Cancel and Done return refresh flags to the caller, optionally through the e-mail screen.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.dto.DevicePrinterTemplateDTO;
import com.quavavia.device.common.dto.DevicePrinterTemplateType;
import com.quavavia.device.common.dto.InvoiceTermsType;
import com.quavavia.device.common.dto.PrinterTypeBO;
import com.quavavia.device.common.util.DevicePrintingTemplateUtil;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.services.model.util.MathUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;
import com.zebra.sdk.printer.PrinterLanguage;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;

import datamaxoneil.connection.ConnectionBase;
import datamaxoneil.connection.Connection_Bluetooth;
import datamaxoneil.connection.Connection_TCP;
import datamaxoneil.printer.DocumentDPL;
import datamaxoneil.printer.DocumentEZ;
import datamaxoneil.printer.DocumentExPCL_LP;
import datamaxoneil.printer.DocumentExPCL_PP;
import datamaxoneil.printer.DocumentLP;
import datamaxoneil.printer.ParametersDPL;
import datamaxoneil.printer.ParametersEZ;
import datamaxoneil.printer.ParametersExPCL_LP;
import datamaxoneil.printer.ParametersExPCL_PP;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * run() is the Runnable body of this activity: it opens a Datamax-O'Neil connection of its own,
 * chosen by connectionType, and sends printData over it. This is separate from the Zebra
 * connection that connectAndSendLabel opens for the print button.
 */
public class DOPrintMainActivity extends BaseActivity implements Runnable {

    
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so each handled
     * code must differ from the others. REQUEST_ENABLE_BT has no case there, so the result of the
     * enable-Bluetooth prompt changes nothing on this screen.
     */
    private final static int REQUEST_PICK_FILE = 1;
    private final static int REQUEST_ENABLE_BT = 1956;
    final static int CONFIG_CONNECTION_REQUEST = 0;
    private final static int INVOICE_EMAIL = 1958;
    /**
     * onActivityResult reads FOLDER_PATH_KEY from the REQUEST_PICK_FILE result and
     * BLUETOOTH_DEVICE_ADDR_KEY from the CONFIG_CONNECTION_REQUEST result, so those two keys must
     * match what the called screens put into their result extras.
     */
    final static String FOLDER_PATH_KEY = "com.datamaxoneil.doprint.Folder_Path_Key";
    final static  String FOLDER_NAME_KEY = "com.datamaxoneil.doprint.Folder_Name_Key";
    final static String PRINTER_TCPIPPORT_KEY = "com.datamaxoneil.doprint.PRINTER_TCPIPPort_Key";
    final static String PRINTER_IPADDRESS_KEY = "com.datamaxoneil.doprint.PRINTER_IPAddress_Key";
    final static String CONNECTION_MODE_KEY = "com.datamaxoneil.doprint.Connection_Mode_Key";
    final static String BLUETOOTH_DEVICE_ADDR_KEY = "com.datamaxoneil.doprint.PRINTER_Bluetooth_Device_Addr_Key";
    final static String BLUETOOTH_DEVICE_NAME_KEY = "com.datamaxoneil.doprint.PRINTER_Bluetooth_Device_Name_Key";
    final static String PRINTERMODE = "com.datamaxoneil.PrinterMode_Key";
    
    TextView m_connectionInfoStatus;
    Button m_printButton;
    Button m_cancelButton;
    Button  m_doneButton;
    /**
     * Static, so it is shared by every instance of the activity. discoverDevices assigns the
     * default adapter to it and checks whether Bluetooth is switched on.
     */
    private static BluetoothAdapter mBtAdapter =null;
    private DocumentLP docLP;
    private String m_selectedPath;
    /**
     * Printer MAC address. updateFields replaces it with the address stored in the application, or
     * with an empty string, and updatePrintButton treats an empty value, one with a dot, or one
     * containing "null" as no printer configured.
     */
    private String m_printerAddress="Unknown";
    /**
     * Port used only by the TCP/IP branch of run(). onActivityResult also copies it into
     * g_appSettings when a printer is chosen.
     */
    private int m_printerPort=515;
    /**
     * Compared with "Bluetooth" and "TCP/IP" in run() to choose the Datamax-O'Neil connection
     * class.
     */
    private String connectionType;

    /**
     * Datamax-O'Neil connection owned by run(). It is reset to null at the start of each run and
     * closed at the end, or in the catch block when it is still open after an error.
     */
    ConnectionBase conn = null;
    Button m_configConnectionButton;
    Button m_configListButton;
    TextView m_actionTextView;
    private int m_printHeadWidth=220;
    /**
     * Zebra connection shared by connectAndSendLabel, connectAndPrint, the download callback of
     * getBitmapFromURL and printData(). Each new print replaces it, so printData() copies the
     * current reference into a final local before its background write.
     */
    Connection printerConnection=null;
    ArrayAdapter<CharSequence> adapter = null;
    List<String> filesList = new ArrayList<String>();
    /**
     * Created while the activity object is constructed on the UI thread, so Runnables posted to it
     * from worker threads update views on the UI thread.
     */
    private Handler m_handler = new Handler();
    Spinner m_printHeadSpinner;

    /**
     * Zebra printer object for the open connection. The ZPL builders call storeImage on it to put
     * signature images on the printer before the label that recalls them is sent.
     */
    private ZebraPrinter printer;
    Spinner m_connectionSpinner;
    /**
     * Signature image for the receipt. getBitmapFromURL assigns it from a background thread;
     * createZplReceiptForUsOil stores it on the printer and then recycles it.
     */
    private Bitmap bitmap;
    /**
     * Latest status text. DisplayPrintingStatusMessage writes it before posting, and the posted
     * Runnable reads it when it runs, not when it was posted.
     */
    private String g_PrintStatusStr;
    private String m_printerMode = "";
    private int selectedItemIndex = 0;

    //EZ
    private DocumentEZ docEZ;
    private ParametersEZ paramEZ;

    //APEX3 EX PCL_LP
    private DocumentExPCL_LP docExPCL_LP;
    private ParametersExPCL_LP paramExPCL_LP;

    //DLP
    private DocumentDPL docDPL;
    private ParametersDPL paramDPL;

    //APEX2_PP
    private DocumentExPCL_PP docExPCL_PP;
    private ParametersExPCL_PP paramExPCL_PP;

    //Byte arrays
    byte[] fileData={0};
    /**
     * Bytes sent to the printer. Each builder assigns it. It starts as a single zero byte, and
     * createPrintData and createPrintDataApex3 reset it to that before building, so a branch that
     * builds nothing leaves one zero byte, whose length of 1 still passes the check in
     * printData().
     */
    byte[] printData={0};

    //Config file names
    String TCPIPConfigFilename = "tcpipconfig.dat";
    /**
     * App-private file name read by ReadApplicationSettingFromFile and written by
     * SaveApplicationSettingToFile.
     */
    String ApplicationConfigFilename = "applicationconfig.dat";

    
    /**
     * In-memory settings that SaveApplicationSettingToFile serialises. updateFields writes a
     * matching bonded printer's address into it, and onActivityResult writes the chosen address
     * and port.
     */
    DOPrintSettings g_appSettings = new DOPrintSettings("",0,"/","",0,0,0,0);
    /**
     * Records from the launching intent; any of them may be null. The builders test them in a
     * fixed order, so when several are passed the earlier one wins; createPrintData, for example,
     * uses salesOrder first, then invoice, then customerCredit.
     */
    private ParcelableSalesOrder salesOrder = null;
    private ParcelableInvoice invoice = null;
    private ParcelableEstimate estimate = null;
    private ParcelableWorkOrder workOrder = null;

    private ParcelableFilledForm filledForm = null;
    private ParcelableMobiForm mobiForm = null;
    private ParcelableCustomer customer = null;
    
    /**
     * Credit update printed by the customer-credit branches. Those branches also read the separate
     * customer field for the current balance line.
     */
    private ParcelableCustomerCreditUpdate customerCredit = null;
    
    /**
     * Set when a filledForm extra arrives. On the ZPL path it makes preparePrintData print the
     * form template ahead of any work-order template or plain receipt.
     */
    private boolean printForm = false;
    
    /**
     * Template type id from the work-order extras, compared in preparePrintData with
     * DevicePrinterTemplateType.WORKORDER to choose the work-order template.
     */
    private int printerTemplateType = 0;
    /**
     * Forms searched by api name for __FORM.<apiName>.<field> variables. It starts empty, but
     * createUI replaces it with the bundle value, which can be null, and createZplWorkOrderPrint
     * tests it for null.
     */
    private ArrayList<ParcelableFilledForm> workOrderFilledFormList = new ArrayList<ParcelableFilledForm>();
    
    /**
     * True while a print waits for an image download. preparePrintData clears it first, and a
     * builder that starts a download sets it so that the immediate send is skipped.
     */
    private boolean hasImage = false;
    /**
     * Number of pending signature downloads for a form print. Each saveBitmapToPrinter callback
     * decrements it, and the callback that brings it to zero sends the label.
     */
    private int imagesToStore = 0;

    /**
     * Which checkout flow opened this screen. Cancel and Done test them in the order invoice,
     * sales order, estimate, and the first true one decides the result extras and which
     * e-mail-after-checkout option is consulted.
     */
    private boolean invoiceFlowFlag = false;
    private boolean salesOrderFlowFlag = false;
    private boolean estimateFlowFlag = false;

    /**
     * Registered by discoverDevices for device-found, discovery-started and discovery-finished
     * broadcasts. The two discovery broadcasts fail the action test and have no effect, and any
     * exception raised while handling a broadcast is logged instead of propagating.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A found device is taken only while no printer is configured, so a printer chosen
                // or stored is kept. This reaches neither g_appSettings nor the button text.
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction()) && m_printerAddress.length() == 0) {
                    BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    device.getName();
                    m_printerAddress = device.getAddress();
                }
            } catch (Exception e) {
                Log.e("MobiDebug", " print Broadcast Error : " + e.toString(), e);
            }
        }
    };
    

    /**
     * Maps a code point to the text written in its place inside ZPL field values; code points
     * without an entry are copied unchanged.
     */
    private static Map<Integer, String> zplCharacterSet = new HashMap<Integer, String>();
    
    /**
     * Payment type id to the string resource of its display name, used for the payment-method
     * lines. An id with no entry, for example 0, prints no payment-method line at all; id 4 prints
     * the cash label.
     */
    static final Map<Integer, Integer> paymentTypeMap = new HashMap<Integer, Integer>();
    static {
        paymentTypeMap.put(4, R.string.payment_method_cash);
        paymentTypeMap.put(5, R.string.payment_method_check);
        paymentTypeMap.put(6, R.string.payment_method_creditcard);
        paymentTypeMap.put(3, R.string.payment_method_creditcard_noprocess);
        paymentTypeMap.put(2, R.string.payment_method_paypal);
        paymentTypeMap.put(1, R.string.payment_method_retainer);
        paymentTypeMap.put(7, R.string.payment_method_eft);
        paymentTypeMap.put(99, R.string.payment_method_paylater);
        paymentTypeMap.put(8, R.string.payment_method_wiretransfer);
        paymentTypeMap.put(9, R.string.payment_method_customer_credit);
        paymentTypeMap.put(10, R.string.payment_method_voucher);
    }
    
    static {
        zplCharacterSet.put((int) 'Á', "_b5");
        zplCharacterSet.put((int) 'É', "_90");
        zplCharacterSet.put((int) 'Í', "_d6");
        zplCharacterSet.put((int) 'Ó', "_e0");
        zplCharacterSet.put((int) 'Ú', "_e9");
        zplCharacterSet.put((int) 'á', "_a0");
        zplCharacterSet.put((int) 'é', "_82");
        zplCharacterSet.put((int) 'í', "_a1");
        zplCharacterSet.put((int) 'ó', "_a2");
        zplCharacterSet.put((int) 'ú', "_a3");
      }
    
    /**
     * Copies each known extra into its field; a key that is absent leaves the field at its default
     * value. The invoice extra also switches the screen title, and a workOrder extra brings the
     * template type and the filled-form list with it. Bluetooth setup and updateFields run only
     * after all extras are read.
     */
    @Override
    protected void createUI() {
        setContentView(R.layout.activity_doprint_main);
        
        title = getResources().getString(R.string.print_title);
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("salesOrder")) {
                salesOrder = (ParcelableSalesOrder) bundle.getParcelable("salesOrder");
            }
            if (bundle.containsKey("invoice")) {
                invoice = (ParcelableInvoice) bundle.getParcelable("invoice");
                title = getResources().getString(R.string.invoice_print_title);
            }
            if (bundle.containsKey("workOrder")) {
                workOrder = (ParcelableWorkOrder) bundle.getParcelable("workOrder");
                // getInt gives 0 when the printerTemplateType key is absent.
                printerTemplateType  = bundle.getInt("printerTemplateType");
                // getParcelableArrayList returns null when the key is absent, and that null
                // replaces the initial empty list.
                workOrderFilledFormList = bundle.getParcelableArrayList("workOrderFilledForms");
            }
            if (bundle.containsKey("filledForm")) {
                filledForm = (ParcelableFilledForm) bundle.getParcelable("filledForm");
                // Marks the form path that preparePrintData checks on the ZPL branch.
                printForm = true;
            }
            if (bundle.containsKey("mobiForm")) {
                mobiForm = (ParcelableMobiForm) bundle.getParcelable("mobiForm");
            }
            if (bundle.containsKey("customerCredit")) {
                customerCredit = (ParcelableCustomerCreditUpdate) bundle.getParcelable("customerCredit");
            }
            if (bundle.containsKey("customer")) {
                customer = (ParcelableCustomer) bundle.getParcelable("customer");
            }
            if (bundle.containsKey("estimate")) {
                estimate = (ParcelableEstimate) bundle.getParcelable("estimate");
            }
            

            if (bundle.containsKey("invoiceFlowFlag")) {
                invoiceFlowFlag = bundle.getBoolean("invoiceFlowFlag");
            }
            if (bundle.containsKey("salesOrderFlowFlag")) {
                salesOrderFlowFlag = bundle.getBoolean("salesOrderFlowFlag");
            }
            
            if (bundle.containsKey("estimateFlowFlag")) {
                estimateFlowFlag = bundle.getBoolean("estimateFlowFlag");
            }
        }
        useNaturalOrientation = true;
        
        
        // Bluetooth device setup
        discoverDevices();
        
        // The override of updateFields below ignores this argument and rebuilds the screen from
        // application state.
        updateFields(queryResult);
    }

    /**
     * Registers mReceiver for the device-found, discovery-started and discovery-finished
     * broadcasts, then asks the user to turn Bluetooth on when it is off. This method starts no
     * discovery itself, so found-device broadcasts arrive only from a discovery started elsewhere.
     * The answer to the enable prompt comes back under REQUEST_ENABLE_BT.
     */
    public void discoverDevices() {
        // Register the BroadcastReceiver
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        this.registerReceiver(mReceiver, filter);

        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(mReceiver, filter);

        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        this.registerReceiver(mReceiver, filter);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBtAdapter.isEnabled()) {
            // Bluetooth is not enabled
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }


    }
    
    /**
     * Resolves the printer address, binds the views and installs the Cancel and Done handlers.
     * When the application has no stored address, the bonded devices are scanned for the device
     * name tested below, compared case-insensitively; a match is written into g_appSettings only,
     * so m_printerAddress stays empty and the button still offers printer selection.
     */
    protected void updateFields() {
        final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication)
                getApplication();
        
        String currencyCode = mApp.getIsoCurrencyCode();
        double defaultTax = mApp.getDefaultTaxRate();
        
        m_printerAddress  = mApp.getPrinterAddress();
        
        if(m_printerAddress==null || m_printerAddress.isEmpty())
        {

            Set<BluetoothDevice> pairedDevices=null;
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            pairedDevices = mBluetoothAdapter.getBondedDevices();
            List<String> pairedDeviceNames = new ArrayList<String>();
            for(BluetoothDevice bt : pairedDevices)
            {
                pairedDeviceNames.add(bt.getName());
                if(bt.getName().equalsIgnoreCase("D-O PRINTER"))
                {
                    g_appSettings.setPrinterAddress(bt.getAddress());
                }

            }
        }
        
        // Turns null into an empty string so updatePrintButton can call length() and contains() on
        // it.
        if(m_printerAddress==null)
            m_printerAddress ="";

        // The views must be bound before updatePrintButton, which writes to the status view and
        // the print button.
        m_connectionInfoStatus = (TextView)findViewById(R.id.communication_status_information);
        m_printButton = (Button)findViewById(R.id.print_button);
        m_cancelButton = (Button)findViewById(R.id.cancel_button);
        m_doneButton = (Button)findViewById(R.id.done_button);

        updatePrintButton();

        // Returns RESULT_OK with a refresh flag for the active flow, chosen in the order invoice,
        // sales order, estimate; with no flow set, only salesOrderFlowFlag is returned. setResult
        // keeps a reference to the same Intent and the result reaches the caller on finish(), so
        // extras added after setResult are still delivered.
        m_cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(invoiceFlowFlag) {

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    intent.putExtra("refreshInvoice", true);
                    intent.putExtra("salesOrderFlowFlag",salesOrderFlowFlag);

                    finish();
                } else if (salesOrderFlowFlag) {

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    intent.putExtra("refreshSalesOrder", true);
                    intent.putExtra("salesOrderFlowFlag",salesOrderFlowFlag);

                    finish();
                }else if (estimateFlowFlag) {

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    intent.putExtra("refreshEstimate", true);
                    intent.putExtra("salesOrderFlowFlag",salesOrderFlowFlag);

                    finish();
                } else {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    intent.putExtra("salesOrderFlowFlag",salesOrderFlowFlag);

                    finish();
                }
            }
        });
        
        // When the active flow's e-mail-after-checkout option is on, this opens
        // EntityEmailActivity with the record and waits under INVOICE_EMAIL, and onActivityResult
        // later forwards the e-mail screen's refresh flag. Otherwise it finishes with
        // refreshWorkOrder, whichever flow was active. The log line records the invoice flag and
        // the invoice e-mail option on each tap.
        m_doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("MobiDebug", "InvoiceFlowFlag " + invoiceFlowFlag + " mApp.isSendInvoiceEmailOptionAfterCheckout() " + mApp.isSendInvoiceEmailOptionAfterCheckout());
                if (invoiceFlowFlag) {
                    if (mApp.isSendInvoiceEmailOptionAfterCheckout()) {
                        Intent intent = new Intent(DOPrintMainActivity.this, EntityEmailActivity.class);
                        intent.putExtra("workOrder", workOrder);
                        intent.putExtra("invoice", invoice);
                        intent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
                        intent.putExtra("salesOrderFlowFlag",salesOrderFlowFlag);

                        startActivityForResult(intent, INVOICE_EMAIL);
                    } else {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        intent.putExtra("refreshWorkOrder", true);
                        intent.putExtra("salesOrderFlowFlag",salesOrderFlowFlag);

                        finish();
                    }
                } else if (salesOrderFlowFlag){

                    if (mApp.isSendSalesOrderEmailOptionAfterCheckout()) {

                        Intent intent = new Intent(DOPrintMainActivity.this, EntityEmailActivity.class);
                        intent.putExtra("salesOrder", salesOrder);
                        intent.putExtra("salesOrderFlowFlag",salesOrderFlowFlag);

                        startActivityForResult(intent, INVOICE_EMAIL);
                    } else {

                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        intent.putExtra("refreshWorkOrder", true);
                        intent.putExtra("salesOrderFlowFlag",salesOrderFlowFlag);

                        finish();
                    }
                }
                else if(estimateFlowFlag) {

                    if (mApp.isSendEstimateEmailOptionAfterCheckout()) {

                        Intent intent = new Intent(DOPrintMainActivity.this, EntityEmailActivity.class);
                        intent.putExtra("estimate", estimate);
                        intent.putExtra("estimateFlowFlag",estimateFlowFlag);

                        startActivityForResult(intent, INVOICE_EMAIL);
                    } else {

                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        intent.putExtra("refreshWorkOrder", true);
                        finish();
                    }
                }
                else{

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    intent.putExtra("refreshWorkOrder", true);
                    finish();
                }
            }
        });
    }

    public void updatePrintButton() {
        if(m_printerAddress.length()==0 || m_printerAddress.contains(".") || m_printerAddress.contains("null")) {
            m_connectionInfoStatus.setText(getResources().getString(R.string.printer_not_configured));
            m_printButton.setText(getResources().getString(R.string.select_printer));
            m_printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent configConnection = new Intent(DOPrintMainActivity.this, BluetoothDeviceListActivity.class);
                    startActivityForResult(configConnection, CONFIG_CONNECTION_REQUEST);
                }
            });
        } else {
            m_connectionInfoStatus.setText("Printer's MAC Address: "+m_printerAddress);
            m_printButton.setText(getResources().getString(R.string.print));
            m_printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The argument false is passed; connectAndSendLabel does not read it.
                    connectAndSendLabel(false);
                }
            });
        }
    }
    
    // Customer block for the Apex (ExPCL_LP) layout
    public void printCustomerDataApex(ParcelableCustomer customer) {
        
        // Writes the customer block into docExPCL_LP using paramExPCL_LP, so createPrintDataApex3
        // must have created both first. The Ref, Sales Person, VAT and payment-method lines come
        // from the salesOrder field, not from the argument, and appear only when a sales order was
        // passed. A null customer writes nothing.
        if (customer != null) {
            paramExPCL_LP.setIsBold(false);
            paramExPCL_LP.setFontIndex(3);
            docExPCL_LP.writeText("   Customer:   " + customer.getCustomerName(true), paramExPCL_LP);
            paramExPCL_LP.setIsBold(false);
            if (salesOrder != null) {
                docExPCL_LP.writeText("   Ref:   " + salesOrder.getInvoiceId(), paramExPCL_LP);
               
                
                // The sales person line, taken from the application's user name, needs an invoice
                // id above zero.
                if (salesOrder.getInvoiceId() > 0) {
                    
                    MobiWorkAndroidApplication mApplication = (MobiWorkAndroidApplication) getApplication();
                    String userName = mApplication.getUserName();
                    docExPCL_LP.writeText(("   Sales Person:   " + userName), paramExPCL_LP);
                }
                
                // Read from the customer's custom fields; a null or empty value prints no VAT
                // line.
                String vatNumber = customer.getCustomFieldsFieldValue("VATNumber");
                
                if (vatNumber != null && !vatNumber.isEmpty()) {
                    docExPCL_LP.writeText("   VAT:   " + vatNumber, paramExPCL_LP);
                }
            }
            docExPCL_LP.writeText("   Customer Id:   " + customer.getCustomerId(), paramExPCL_LP);
            
            
            // A null address skips all three address lines.
            if (customer.getAddress() != null) {
                docExPCL_LP.writeText("   Address:   " + customer.getAddress().getAddress(), paramExPCL_LP);
                docExPCL_LP.writeText("   City:   " + customer.getAddress().getCity(), paramExPCL_LP);
                docExPCL_LP.writeText("   Zip Code:   " + customer.getAddress().getZipCode(), paramExPCL_LP);
            }
            
            if (salesOrder != null && salesOrder.getPaymentList() != null && salesOrder.getPaymentList().size() > 0) {
                
                // Only the first payment's type is printed, after a blank line; a type missing
                // from paymentTypeMap prints no line.
                ParcelablePayment payment = salesOrder.getPaymentList().get(0);
                String paymentMethod = null;
                if (paymentTypeMap.containsKey(payment.getPaymentTypeId())) {
                    paymentMethod = getResources().getString(paymentTypeMap.get(payment.getPaymentTypeId()));
                    
                    docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
                    docExPCL_LP.writeText("   Payment Method:   " + paymentMethod , paramExPCL_LP);
                }
            }
            
            // Blank line closing the customer block before the item table.
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
        }
    }
    
    /**
     * Numbered item table used by the client-name branch of createPrintDataApex3: a header in font
     * 3, then two lines per item in font 2. The first line joins the running number ("1.", "2."
     * with width 4), the name (width 27), the quantity (width 6) and the unit price; the second
     * holds the line total from getTotalCalc at the application's default tax rate. Both amounts
     * pass through replaceCurrencySymbol. A null list writes nothing.
     */
    public void printInvoiceItemsApexSN(List<ParcelableInvoiceItem> invoiceItemList, String currencyCode, int decimalPrecision) {
        
        double taxRate = ((MobiWorkAndroidApplication) getApplication()).getDefaultTaxRate();
        
        if (invoiceItemList != null) {
            paramExPCL_LP.setIsBold(false);
            paramExPCL_LP.setFontIndex(3);
            paramExPCL_LP.setIsUnderline(false);
            
            docExPCL_LP.writeText("SN        PRODUCT                    QTY      PRICE    ", paramExPCL_LP);
            
            // A blank line and then "  VALUE" underlined complete the header, matching the two
            // lines each item takes.
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 57), paramExPCL_LP);
            
            paramExPCL_LP.setIsUnderline(true);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("  VALUE", 57), paramExPCL_LP);
            paramExPCL_LP.setIsUnderline(false);
            
            int i = 0;
            
            paramExPCL_LP.setIsBold(false);
            paramExPCL_LP.setFontIndex(2);
            
            for (ParcelableInvoiceItem invoiceItem : invoiceItemList) {
                
                StringBuilder builder = new StringBuilder();
                
                // The pre-increment numbers items from 1.
                builder.append(StringUtil.shortenStringOrPadString(++i + ".", 4));
                builder.append(StringUtil.shortenStringOrPadString(invoiceItem.getName(), 27));
                builder.append(" " + StringUtil.shortenStringOrPadString(invoiceItem.getQuantity() + "", 6));
                builder.append(" " + replaceCurrencySymbol(StringUtil.getFormattedCurrencyString(currencyCode, invoiceItem.getPrice(), decimalPrecision)) + "");
                
                docExPCL_LP.writeText(builder.toString(), paramExPCL_LP);
                
                StringBuilder builder2 = new StringBuilder();
                
                builder2.append(" " + replaceCurrencySymbol(StringUtil.getFormattedCurrencyString(currencyCode, invoiceItem.getTotalCalc(taxRate), decimalPrecision)) + "");
                
                docExPCL_LP.writeText(builder2.toString(), paramExPCL_LP);
            }
        }
    }
    
    // Puts a colon after the ZMW currency code
    private String replaceCurrencySymbol(String formatedCurrency) {
        
        String zmw = "ZMW";
        
        // A null input is returned as null. Every occurrence is replaced, so "ZMW 1,250.00"
        // becomes "ZMW: 1,250.00", and any text without the code comes back unchanged.
        if (formatedCurrency != null && formatedCurrency.contains(zmw)) {
            return formatedCurrency.replace(zmw, zmw + ":");
        }
        else {
            return formatedCurrency;
        }
    }
    
    /**
     * Item table for the default Apex layout: an underlined header in font 3, then per item one
     * line in font 2 with the running number, name (width 27), quantity (width 6) and unit price,
     * plus an optional model/SKU line given width 60. Amounts are printed as formatted, without
     * replaceCurrencySymbol. A null list writes nothing, not even the header.
     */
    public void printInvoiceItemsApex(List<ParcelableInvoiceItem> invoiceItemList, String currencyCode, int decimalPrecision) {
        
        if (invoiceItemList != null) {
            paramExPCL_LP.setIsBold(false);
            paramExPCL_LP.setFontIndex(3);
            paramExPCL_LP.setIsUnderline(true);
            
            docExPCL_LP.writeText("SN        PRODUCT                    QTY      AMT      ", paramExPCL_LP);
            paramExPCL_LP.setIsUnderline(false);
            
            int i = 0;
            
            paramExPCL_LP.setIsBold(false);
            paramExPCL_LP.setFontIndex(2);
            
            for (ParcelableInvoiceItem invoiceItem : invoiceItemList) {
                
                StringBuilder builder = new StringBuilder();
                
                builder.append(StringUtil.shortenStringOrPadString(++i + ".", 4));
                builder.append(StringUtil.shortenStringOrPadString(invoiceItem.getName(), 27));
                builder.append(" " + StringUtil.shortenStringOrPadString(invoiceItem.getQuantity() + "", 6));
                builder.append(" " + StringUtil.getFormattedCurrencyString(currencyCode, invoiceItem.getPrice(), decimalPrecision) + "");
                
                docExPCL_LP.writeText(builder.toString(), paramExPCL_LP);
                
                
                // Joins model and SKU: model "X1" with SKU "A7" gives " (X1/A7) ", only SKU "A7"
                // gives " (/A7) ", only model "X1" gives " (X1) ", and neither gives no line.
                StringBuilder SKUBuilder = new StringBuilder();
                
                if (invoiceItem.getModel() != null && !invoiceItem.getModel().isEmpty()) {
                    SKUBuilder.append(invoiceItem.getModel());
                }
                
                if (invoiceItem.getSku() != null && !invoiceItem.getSku().isEmpty()) {
                    SKUBuilder.append("/" + invoiceItem.getSku());
                }
                
                if (SKUBuilder.toString().length() > 0) {
                    docExPCL_LP.writeText(StringUtil.shortenStringOrPadString(" (" + SKUBuilder + ") ", 60), paramExPCL_LP);
                }
            }
        }
    }
    
    /**
     * Customer block for the line-printer layout. Unlike the Apex block, the VAT line depends only
     * on the customer's VATNumber custom field, not on a sales order being present. A null
     * customer writes nothing, and a null address skips the three address lines.
     */
    public void printCustomerData(ParcelableCustomer customer, DocumentLP label) {
        if (customer != null) {
            label.writeText(" Customer: " + customer.getCustomerName(true));
            
            String vatNumber = customer.getCustomFieldsFieldValue("VATNumber");
            
            if (vatNumber != null && !vatNumber.isEmpty()) {
                label.writeText(" VAT: " + vatNumber);
            }
            label.writeText(" Customer Id: " + customer.getCustomerId());
            if (customer.getAddress() != null) {
                label.writeText(" Address: " + customer.getAddress().getAddress());
                label.writeText(" City: " + customer.getAddress().getCity());
                label.writeText(" Zip Code: " + customer.getAddress().getZipCode());
            }
        }
    }
    
    /**
     * Line-printer item table: per item the name (width 19), the quantity (width 3) and the
     * formatted unit price on one line, then the same optional model/SKU line as the Apex table,
     * given width 30. A null list writes nothing, not even the header.
     */
    public void printInvoiceItems(List<ParcelableInvoiceItem> invoiceItemList, DocumentLP label, String currencyCode, int decimalPrecision) {
        if (invoiceItemList != null) {
            label.writeText("   PRODUCT         QTY  AMT   ");
            label.writeText("-------------     ---- -------");
            for (ParcelableInvoiceItem invoiceItem : invoiceItemList) {
                
                StringBuilder builder = new StringBuilder();
                
                builder.append(StringUtil.shortenStringOrPadString(invoiceItem.getName(), 19));
                builder.append(" " + StringUtil.shortenStringOrPadString(invoiceItem.getQuantity() + "", 3));
                builder.append(" " + StringUtil.getFormattedCurrencyString(currencyCode, invoiceItem.getPrice(), decimalPrecision) + "");
                
                label.writeText(builder.toString());
                
                StringBuilder SKUBuilder = new StringBuilder();
                
                if (invoiceItem.getModel() != null && !invoiceItem.getModel().isEmpty()) {
                    SKUBuilder.append(invoiceItem.getModel());
                }
                
                if (invoiceItem.getSku() != null && !invoiceItem.getSku().isEmpty()) {
                    SKUBuilder.append("/" + invoiceItem.getSku());
                }
                
                if (SKUBuilder.toString().length() > 0) {
                    label.writeText(StringUtil.shortenStringOrPadString(" (" + SKUBuilder + ") ", 30));
                }
            }
        }
    }
    
    /**
     * Totals row for the Apex layout: 24 spaces, the label given width 10 and the amount given
     * width 24, in plain font 3. Callers pass labels already given width 6 or 12, and the width 10
     * here is applied to that result.
     */
    public void printAmountApex(double amount, String amountName, String currencyCode, int decimalPrecision) {
        StringBuilder builder = new StringBuilder();
        builder.append("");
        builder.append(StringUtil.shortenStringOrPadString("", 24));
        builder.append(StringUtil.shortenStringOrPadString(amountName, 10));
        builder.append(StringUtil.shortenStringOrPadString(StringUtil.getFormattedCurrencyString(currencyCode, amount, decimalPrecision), 24));
        
        paramExPCL_LP.setIsBold(false);
        paramExPCL_LP.setFontIndex(3);
        
        docExPCL_LP.writeText(builder.toString(), paramExPCL_LP);
    }
    
    /**
     * The four line-printer totals rows share one layout: 12 blank characters, the label with
     * width 6 and the amount with width 12, 30 in all, the same width the receipt uses for its
     * blank lines.
     */
    public void printTax(double salesOrderTax, DocumentLP label, String currencyCode, int decimalPrecision) {
        StringBuilder builder = new StringBuilder();
        builder.append("");
        builder.append(StringUtil.shortenStringOrPadString("", 12));
        builder.append(StringUtil.shortenStringOrPadString(getResources().getString(R.string.sales_order_tax), 6));
        builder.append(StringUtil.shortenStringOrPadString(StringUtil.getFormattedCurrencyString(currencyCode, salesOrderTax, decimalPrecision), 12));
        label.writeText(builder.toString());
    }
    
    public void printTotal(double total, DocumentLP label, String currencyCode, int decimalDigits) {
        label.writeText(StringUtil.shortenStringOrPadString("",12)+StringUtil.shortenStringOrPadString(getResources().getString(R.string.sales_order_total),6)+StringUtil.shortenStringOrPadString(StringUtil.getFormattedCurrencyString(currencyCode, total, decimalDigits),12));
    }
    
    public void printPaid(double paidAmount, DocumentLP label, String currencyCode, int decimalDigits) {
        label.writeText(StringUtil.shortenStringOrPadString("",12)+StringUtil.shortenStringOrPadString(getResources().getString(R.string.sales_order_paid),6)+StringUtil.shortenStringOrPadString(StringUtil.getFormattedCurrencyString(currencyCode, paidAmount, decimalDigits),12));
    }
    
    /**
     * Only a positive balance is printed: a total of 100.00 with 60.00 paid prints 40.00, while a
     * fully paid order prints no balance row.
     */
    public void printBalance(double balance, DocumentLP label, String currencyCode, int decimalPrecision) {
        if (balance > 0) {
            label.writeText(StringUtil.shortenStringOrPadString("",12)+StringUtil.shortenStringOrPadString(getResources().getString(R.string.sales_order_balance),6)+StringUtil.shortenStringOrPadString(StringUtil.getFormattedCurrencyString(currencyCode, balance, decimalPrecision),12));
        }
    }
    
    /**
     * Ignores the query result and rebuilds the screen from application state.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
       updateFields();
    }

    // Update Printing Status Message
    public void DisplayPrintingStatusMessage(String message) {
        // Callable from worker threads because the view update is posted to m_handler. The text is
        // kept in g_PrintStatusStr rather than captured, so when two messages are posted before
        // the first Runnable runs, both Runnables display the second message.
        g_PrintStatusStr = message;
        m_handler.post(new Runnable() {
            public void run() {
                TextView tv = (TextView)findViewById(R.id.printing_status_textview);
                tv.setText(g_PrintStatusStr);
            }
        });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.doprint_main, menu);
        return true;
    }

    /**
     * Saves the chosen printer's MAC address through the app's query layer: a
     * QUERY_SET_PRINTER_SETTINGS request carrying the settings object, run on a BaseAsyncTask with
     * its progress dialog and error processing switched off. Only the MAC address is set on the
     * settings passed.
     */
    private void saveSettings(ParcelableSettings settings) {
          BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SET_PRINTER_SETTINGS);
          baseQueryRequestDTO.addAttribute("settings", settings);
          BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
          baseAsyncTask.setShowProgressDialog(false);
          baseAsyncTask.setProcessError(false);
          baseAsyncTask.execute(new BaseQueryRequestDTO[]{baseQueryRequestDTO});
    }
    
    /**
     * Only the About item is handled; any other item returns false so that it can be handled
     * elsewhere.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_about:
                DisplayABoutDialog();
                return true;
    
            default:
                return false;
        }
    }
    
    /**
     * Builds the About dialog from the doabout layout and fills in the version code and name from
     * the package info. The dialog is shown only after every view is filled; if looking up the
     * package info throws, the stack trace is printed and no dialog appears.
     */
    void DisplayABoutDialog() {
        final Dialog aboutDialog;
        aboutDialog = new Dialog(this);
        
        aboutDialog.setContentView(R.layout.doabout);
        aboutDialog.setTitle("About..");
        aboutDialog.setCancelable(true);
        
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0 );
            if (pinfo != null)
            {
                
                TextView tv = (TextView) aboutDialog.findViewById(R.id.AboutDescription);
                
                tv.setText(" "+ getString(R.string.app_name) +" by Example Labs\n Version Code:"+String.valueOf(pinfo.versionCode)+"\n Version Name:"+pinfo.versionName+"\n Copyright: 2014"+"\n Company: Datamax-O'Neil"+"\r\n D-O Print is a sample application that allows users to print to a Datamax-O'Neil printer.");
                
                ImageView imageView = (ImageView) aboutDialog.findViewById(R.id.AboutImageView);
                imageView.setImageResource(R.drawable.dologo94x85);
                
                Button btn_close = (Button) aboutDialog.findViewById(R.id.AboutCloseButton);
                
                btn_close.setOnClickListener(new View.OnClickListener()  {
                    @Override
                    public void onClick(View v)  {
                        aboutDialog.dismiss();
                    }
                });
                
                aboutDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Handles three request codes. REQUEST_PICK_FILE adds the returned path to filesList once;
     * CONFIG_CONNECTION_REQUEST installs and saves the chosen printer address; INVOICE_EMAIL
     * forwards the e-mail screen's refresh flag to this screen's caller and finishes. A result
     * other than RESULT_OK, or one with no extras, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras;
        
        switch (requestCode) {
            case REQUEST_PICK_FILE:
                if (resultCode == RESULT_OK) {
                    extras = data.getExtras();
                    if (extras != null) {
                        m_selectedPath = extras.getString(FOLDER_PATH_KEY);
                        
                        // The contains check keeps each path in the list at most once.
                        if(!filesList.contains(m_selectedPath)){
                            filesList.add(m_selectedPath);
                        }
                    }
                }
                break;
            case CONFIG_CONNECTION_REQUEST:
                if (resultCode == RESULT_OK) {
                    extras = data.getExtras();
                    if (extras != null) {
    
                        m_printerAddress  = extras.getString(BLUETOOTH_DEVICE_ADDR_KEY);
                        // Upper-cased with Locale.US so the stored address does not depend on the
                        // device's locale.
                        m_printerAddress = m_printerAddress .toUpperCase(Locale.US);
                        // An address that does not match the 17-character pattern is treated as
                        // bare characters and given colons by formatBluetoothAddress, so
                        // "001122AABBCC" becomes "00:11:22:AA:BB:CC".
                        if(!m_printerAddress.matches("[0-9A-fa-f:]{17}")){
                         m_printerAddress = formatBluetoothAddress(m_printerAddress);
                        }
                        
                        // Called before saving so the button switches to Print at once; the save
                        // itself runs asynchronously.
                        updatePrintButton();
                        
                        g_appSettings.setPrinterAddress(m_printerAddress);
                        g_appSettings.setPrinterPort(m_printerPort);
                        ParcelableSettings settings = new ParcelableSettings();
                        settings.setPrinterMacAdddress(m_printerAddress);
                        saveSettings(settings);
                    }
                }
                break;
    
            case INVOICE_EMAIL:
                if (resultCode == RESULT_OK) {
                    extras = data.getExtras();
                    if (extras != null) {
                        // Checked in this order, and the first refresh extra found is the only one
                        // passed on; if none is present the screen stays open.
                        if (data.hasExtra("refreshInvoice")) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            intent.putExtra("refreshInvoice", true);
                            finish();
                        } else if (data.hasExtra("refreshWorkOrder")) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            intent.putExtra("refreshWorkOrder", true);
                            finish();
                        } else if (data.hasExtra("refreshSalesOrder")) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            intent.putExtra("refreshSalesOrder", true);
                            finish();
                        }else if (data.hasExtra("refreshEstimate")) {

                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            intent.putExtra("refreshEstimate", true);
                            finish();
                        }
                    }
                }
        }
    }
    
    /**
     * Asks to enable Bluetooth, then deserialises a DOPrintSettings object from the app-private
     * settings file. Returns null when the file does not exist (with a toast), when the stream is
     * corrupt or unreadable, or when the class is unknown; each failure is logged. Both streams
     * are closed in finally, and errors while closing are ignored.
     */
    DOPrintSettings ReadApplicationSettingFromFile()  {
        FileInputStream fis = null;
        ObjectInputStream is = null;
        DOPrintSettings settings = null;
        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        try    {
            fis = openFileInput(ApplicationConfigFilename);
            
            is = new ObjectInputStream(fis);
            try {
                settings = (DOPrintSettings)is.readObject();
            }  catch (ClassNotFoundException e) {
                Log.e("DOPrint", e.getMessage(), e);
            }
        }  catch (FileNotFoundException e)  {
            Log.e("DOPrint", e.getMessage(), e);
            showToast("No configuration loaded");
        }  catch (StreamCorruptedException e)    {
            Log.e("DOPrint", e.getMessage(), e);
        }  catch (IOException e)    {
            Log.e("DOPrint", e.getMessage(), e);
        }  finally    {
            try  {
                if (fis != null)
                    fis.close();
            }  catch (Throwable t)  { } // ignore
            try  {
                if (is != null)
                    is.close();
            }  catch (Throwable t)  { } // ignore
        }
        return settings;
    }
    
    /**
     * Serialises g_appSettings into memory first, then writes the bytes to the private settings
     * file, replacing earlier contents because MODE_PRIVATE does not append. Returns false, with
     * the message in a toast, on an IOException while serialising or writing; an error while
     * closing shows a toast but leaves the result true.
     */
    public boolean SaveApplicationSettingToFile() {
      
        boolean rc = true;
        ObjectOutputStream os = null;
        FileOutputStream fos = null;
        ByteArrayOutputStream outToStream = new ByteArrayOutputStream();
        byte[] settingsToSave ;
            try  { os = new ObjectOutputStream(outToStream);
            os.writeObject(g_appSettings);
            settingsToSave = outToStream.toByteArray();
            
            fos = openFileOutput(ApplicationConfigFilename, Context.MODE_PRIVATE);
            fos.write(settingsToSave);
            Log.e("DOPrint", "Save Application settings to file: " +    getDir(ApplicationConfigFilename, Context.MODE_PRIVATE).getName());
            showToast("Application Settings saved");
        } catch (IOException e) {
            Log.e("DOPrint", "error", e);
            showToast(e.getMessage());
            rc = false;
        }  finally    {
            try  {
                if (fos != null)
                    fos.close(); }
            catch (IOException e)    {
                showToast(e.getMessage());
            }
        }
        return rc;
    }
    
    
    public void showToast(String toast) {
        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
    }
    
    //-----------------------------------------------------
    public String formatBluetoothAddress(String raw) {
        
        // Inserts a colon after every two characters. For "001122334455" colons go in at indexes
        // 2, 5, 8, 11 and 14, each insert lengthening the builder by one, which gives
        // "00:11:22:33:44:55"; the loop stops once i passes the length minus 2, so no trailing
        // colon is added. Input that already has colons gets extra ones.
        StringBuilder sb = new StringBuilder(raw);
        for (int i = 2; i <= sb.length() - 2; i += 3) {
            sb.insert(i, ":");
        }
        return sb.toString();
    }
    // ---------------------------------------------------------------------------------------------------------------------
    
    public void ShowMessageBox(final String message, final String title) {
        // Posts to m_handler so run()'s worker thread can call it. The dialog cannot be dismissed
        // by back or by an outside touch; only Close cancels it. message and title are final so
        // the posted Runnable can read them.
        m_handler.post(new Runnable() {
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(DOPrintMainActivity.this);
                
                final View layout = inflater.inflate(R.layout.messagebox, null);
                
                TextView tv = (TextView)layout.findViewById(R.id.textmsg);
                tv.setText(message);
                
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DOPrintMainActivity.this);
                alertDialogBuilder.setTitle(title).setCancelable(false).setNegativeButton("Close", new DialogInterface.OnClickListener()  {
                    public void onClick(DialogInterface dialog, int id)  {
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.setView(layout);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }
    
    /**
     * Enables or disables only the print button, posted to the UI thread so worker threads can
     * call it.
     */
    public void EnableControls(final boolean yes) {
        m_handler.post(new Runnable() {
            public void run() {
                m_printButton.setEnabled(yes);
            }
        });
    }
    
    /**
     * Datamax-O'Neil send path: it chooses a Bluetooth or TCP/IP client by connectionType, opens
     * it with retries, writes printData and closes it. The print button is disabled for the whole
     * attempt and enabled again both on success and on error.
     */
    @Override
    public void run() {
        
        try {
            EnableControls(false);
            
            // Open connection to printer
            conn = null;
            
            if (connectionType.equals("Bluetooth")) {
                // Looper.prepare throws when the thread already has a looper, so run() must
                // execute on a thread without one, such as a newly started Thread.
                Looper.prepare();
                conn = Connection_Bluetooth.createClient(m_printerAddress);
            } else if (connectionType.equals("TCP/IP")) {
                conn = Connection_TCP.createClient(m_printerAddress, m_printerPort);
            }
            
            // The connection is opened only when it is not already open.
            DisplayPrintingStatusMessage("Establishing connection..");
            if (!conn.getIsOpen()) {
                boolean connected = false;
                // Two attempts one second apart; if both fail, a third open() runs outside any
                // inner try, so its exception reaches the outer catch and is reported. Against a
                // printer that never answers this makes three attempts with two seconds of sleep
                // between them, plus connect time.
                for (int i = 0; i < 2; i++) {
                    try {
                        conn.open();
                        connected = true;
                        break;
                    } catch (Throwable e) {
                        Log.e("MobiDebug", "error in connecting to printer " + e);
                    }
                    Thread.sleep(1000);
                }
                
                if (!connected) {
                    conn.open();
                }
            }
            
            createTitle();
            
            DisplayPrintingStatusMessage("Sending data to printer.." + (conn != null ? conn.getName() : ""));
            
            // Send the data to printer as a byte array.
            conn.write(printData);
            
            // Make sure the data got to the printer before closing the connection
            Thread.sleep(2000);
            
            // Close the connection to release resources.
            conn.close();
            
            EnableControls(true);
        }
        catch (Exception e) {
            // Handle communications error here.
            if (conn != null && conn.getIsOpen()) {
                // Closes only a connection that was created and is still open, so a failure before
                // or during open() does not close it again.
                conn.close();
            }
            
            e.printStackTrace();
            DisplayPrintingStatusMessage("Error: " + e.getMessage());
            ShowMessageBox(e.getMessage(), "Application Error");
            EnableControls(true);
        }
    }
    
    /**
     * Returns six fixed sample items mapped to price strings. The result is a HashMap, so
     * iterating it does not follow the order of the arrays.
     */
    private Map<String, String> createListOfItems() {
        String[] itemNames = { "Microwave Oven", "Sneakers (Size 7)",
            "XL T-Shirt", "Socks (3-pack)", "Blender", "DVD Movie" };
        String[] prices = { "79.99", "69.99", "39.99", "12.99", "34.99",
            "16.99" };
        Map<String, String> items = new HashMap<String, String>();
        for (int i = 0; i < itemNames.length; i += 1) {
            items.put(itemNames[i], prices[i]);
        }
        return items;
    }
    
    // **************************************************************
    private void createPrintData() {
        // Builds the line-printer receipt into docLP and copies its bytes to printData. It prints
        // the first of salesOrder, invoice and customerCredit that is set; with none of them,
        // printData stays the single zero byte assigned at the start.
        MobiWorkAndroidApplication mApplication = (MobiWorkAndroidApplication) getApplication();
        
        String isoCurrencyCode = mApplication.getIsoCurrencyCode();
        double defaultTax = mApplication.getDefaultTaxRate();
        
        StringBuilder builder = new StringBuilder();
        
        printData = new byte[]{0};
        
        String clientName = mApplication.getPrinterClientName();
        
        int currencyDecimalDigits = mApplication.getCurrencyDecimalPrecision();
        
        // "!" is the line terminator of the line printer document
        docLP = new DocumentLP("!");
        
        if (salesOrder != null) {
            
            docLP.writeText("------------------------");
            docLP.writeText(StringUtil.shortenStringOrPadString("", 30));
            if (clientName != null && !clientName.isEmpty()) {
                docLP.writeText(clientName);
            }
            docLP.writeText(StringUtil.shortenStringOrPadString("", 30));
            // A created date of zero or less prints the current phone time instead.
            if (salesOrder.getCreatedDate() > 0) {
                docLP.writeText(" Date: " + SimpleDateUtil.formatLongDateAndTime(this, salesOrder.getCreatedDate()));
            } else {
                docLP.writeText(" Date: " + SimpleDateUtil.formatLongDateAndTime(this, System.currentTimeMillis()));
            }
            docLP.writeText(" Sales Order Id: " + salesOrder.getSalesOrderId());
            
            // The customer block comes from the sales order itself; printCustomerData writes
            // nothing when it is null.
            printCustomerData(salesOrder.getCustomer(), docLP);
            
            printInvoiceItems(salesOrder.getInvoiceItemList(), docLP, isoCurrencyCode, currencyDecimalDigits);
            
            docLP.writeText(StringUtil.shortenStringOrPadString("", 30));
            // Tax and total both use the application's default tax rate, so the printed figures
            // follow that rate rather than any rate stored on the order.
            printTax(salesOrder.getCalcTax(defaultTax), docLP, isoCurrencyCode, currencyDecimalDigits);
            printTotal(salesOrder.getTotal(defaultTax), docLP, isoCurrencyCode, currencyDecimalDigits);
            
            // Rounded to the currency's decimal places before printing, so floating-point noise
            // such as 1e-15 left after a full payment rounds to 0 and printBalance prints no row.
            double balance = MathUtil.round(salesOrder.getTotal(mApplication.getDefaultTaxRate()) - salesOrder.getPaidAmount(), currencyDecimalDigits);
            
            printPaid(salesOrder.getPaidAmount(), docLP, isoCurrencyCode, currencyDecimalDigits);
            printBalance(balance, docLP, isoCurrencyCode, currencyDecimalDigits);
            
            docLP.writeText("-------------------------------");
            
            printData = docLP.getDocumentData();
        } else if (invoice != null) {
            
            docLP.writeText("------------------------");
         
            if (invoice.getCreatedDate() > 0) {
                docLP.writeText(" Date: " + SimpleDateUtil.formatLongDateAndTime(this, invoice.getCreatedDate()));
            } else {
                docLP.writeText(" Date: " + SimpleDateUtil.formatLongDateAndTime(this, System.currentTimeMillis()));
            }
            
            if (invoice.getInvoiceId() > 0) {
                docLP.writeText(" Invoice Id : " + invoice.getInvoiceId());
            }
            
            // The job id and customer block appear only when a workOrder was also passed; an
            // invoice alone prints no customer.
            if (workOrder != null) {
                docLP.writeText(" Job Id : " + workOrder.getWorkOrderNumber());
                
                printCustomerData(workOrder.getCustomer(), docLP);
            }
            
            printInvoiceItems(invoice.getInvoiceItemList(), docLP, isoCurrencyCode, currencyDecimalDigits);
            
            printTax(invoice.getTaxCalc(defaultTax), docLP, isoCurrencyCode, currencyDecimalDigits);
            printTotal(invoice.getTotalCalc(defaultTax), docLP, isoCurrencyCode, currencyDecimalDigits);
            
            docLP.writeText("-------------------------------");
            
            printData = docLP.getDocumentData();
        } else if (customerCredit != null) {
            
            // The client name line is skipped when the application has none.
            docLP.writeText("------------------------");
            if (clientName != null && !clientName.isEmpty()) {
                docLP.writeText(clientName);
            }
            
            if (customerCredit.getCreatedDate() > 0) {
                docLP.writeText(" Date: " + SimpleDateUtil.formatLongDateAndTime(this, customerCredit.getCreatedDate()));
            } else {
                docLP.writeText(" Date: " + SimpleDateUtil.formatLongDateAndTime(this, System.currentTimeMillis()));
            }
            docLP.writeText(StringUtil.shortenStringOrPadString("", 30));
            
            if (customer != null) {
                printCustomerData(customer, docLP);
                docLP.writeText(StringUtil.shortenStringOrPadString("", 30));
            }
            
            String userName = mApplication.getUserName();
            
            // The empty-string prefix makes a null user name print as "null" text rather than
            // throw.
            docLP.writeText("" + userName);
            
            docLP.writeText(StringUtil.shortenStringOrPadString("", 30));
            docLP.writeText(" TRANSACTION        AMT   ");
            docLP.writeText("-------------      -------");
            
            // A positive balance payment is labelled a deposit; zero or a negative amount is
            // labelled a withdrawal. The amount itself is formatted as given.
            if (customerCredit.getBalancePayment() > 0) {
            
                builder.append(StringUtil.shortenStringOrPadString(getResources().getString(R.string.credit_depost), 19));
            } else {
            
                builder.append(StringUtil.shortenStringOrPadString(getResources().getString(R.string.credit_withdrawl), 19));
            }
            builder.append(" " + StringUtil.shortenStringOrPadString("", 7));
            builder.append(" " + StringUtil.getFormattedCurrencyString(isoCurrencyCode, customerCredit.getBalancePayment(), currencyDecimalDigits) + "");
            docLP.writeText(builder.toString());
            
            docLP.writeText(StringUtil.shortenStringOrPadString("", 30));
            
            String encName = StringUtil.shortenStringOrPadString(getResources().getString(R.string.credit_current_balance), 19);
            String sp = StringUtil.shortenStringOrPadString("", 7);
            // The current balance is read from the customer extra, which this branch requires.
            String encBalance = StringUtil.getFormattedCurrencyString(isoCurrencyCode, customer.getCreditBalance(), currencyDecimalDigits);
            
            docLP.writeText(encName + sp + encBalance);
            docLP.writeText(StringUtil.shortenStringOrPadString("", 30));
            
            printData = docLP.getDocumentData();
        }
    }
    
    /**
     * Builds the Apex ExPCL receipt into docExPCL_LP with one shared paramExPCL_LP, whose bold,
     * underline and font settings carry over from one write to the next, so each block sets the
     * style it needs. Sales orders get one of two layouts chosen by client name, while invoices
     * and customer credits each have their own. With none of the three records set, printData
     * stays the single zero byte.
     */
    private void createPrintDataApex3() {

        MobiWorkAndroidApplication mApplication = (MobiWorkAndroidApplication) getApplication();
        
        String isoCurrencyCode = mApplication.getIsoCurrencyCode();
        double defaultTax = mApplication.getDefaultTaxRate();
        
        StringBuilder builder = new StringBuilder();
        
        printData = new byte[]{0};
        
        String clientName = mApplication.getPrinterClientName();

        docExPCL_LP = new DocumentExPCL_LP(3);
        
        paramExPCL_LP = new ParametersExPCL_LP();
        
        int currencyDecimalDigits = mApplication.getCurrencyDecimalPrecision();
        
        if (salesOrder != null) {
            
            // Client names containing the tested text get the logo layout with the numbered
            // two-line item table; all other sales orders use the layout in the else block.
            if(mApplication.getPrinterClientName() != null &&  mApplication.getPrinterClientName().contains("ETG") )
            {
                ParametersEZ param = new ParametersEZ();
                // The logo is decoded from app resources on every print.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.etg_logo);
                paramExPCL_LP.setIsUnderline(true);
                docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 57), paramExPCL_LP);
                paramExPCL_LP.setIsUnderline(false);
                DisplayPrintingStatusMessage("Processing image...");
                docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 22), paramExPCL_LP);
                docExPCL_LP.writeImage(bitmap, 64*12);
                paramExPCL_LP.setIsBold(true);
                paramExPCL_LP.setFontIndex(2);
                builder = new StringBuilder();

                builder.append("");
                builder.append(StringUtil.shortenStringOrPadString("", 16));
                builder.append("");
                builder.append("SAMPLE INPUTS LTD");

                docExPCL_LP.writeText(builder.toString(), paramExPCL_LP);
                paramExPCL_LP.setIsBold(false);
                paramExPCL_LP.setFontIndex(3);

               
                if(mApplication.getPrinterClientName() != null) {
                    builder = new StringBuilder();

                    builder.append("");
                    builder.append(StringUtil.shortenStringOrPadString("", 20));
                    builder.append("");
                    builder.append(mApplication.getPrinterClientName());

                    docExPCL_LP.writeText(builder.toString(), paramExPCL_LP);
                }

                paramExPCL_LP.setIsUnderline(true);
                docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 57), paramExPCL_LP);
                paramExPCL_LP.setIsUnderline(false);
                docExPCL_LP.writeText("CUSTOMER NAME  : " + salesOrder.getCustomer().getCustomerName());
                // The city line is printed only for an address whose city is not empty.
                if(salesOrder.getCustomer().getAddress() != null  && !salesOrder.getCustomer().getAddress().getCity().isEmpty()) {
                    docExPCL_LP.writeText("CITY           : " + salesOrder.getCustomer().getAddress().getCity());
                }

                docExPCL_LP.writeText("SALES ORDER ID : " + salesOrder.getSalesOrderId());
                if (salesOrder.getCreatedDate() > 0) {
                    docExPCL_LP.writeText("DATE           : " + SimpleDateUtil.formatLongDateAndTime(this, salesOrder.getCreatedDate()), paramExPCL_LP);
                } else {
                    docExPCL_LP.writeText("DATE           : " + SimpleDateUtil.formatLongDateAndTime(this, System.currentTimeMillis()), paramExPCL_LP);
                }

                // The underline set here is cleared by printInvoiceItemsApexSN before it writes
                // its header.
                paramExPCL_LP.setIsUnderline(true);
                docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 57), paramExPCL_LP);

                paramExPCL_LP.setIsBold(false);
                paramExPCL_LP.setFontIndex(3);

                printInvoiceItemsApexSN(salesOrder.getInvoiceItemList(), isoCurrencyCode, currencyDecimalDigits);

                docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 57), paramExPCL_LP);

                //Prints Tax amount
                builder = new StringBuilder();
                builder.append("");
                builder.append(StringUtil.shortenStringOrPadString("", 10));
                builder.append("");
                builder.append(StringUtil.shortenStringOrPadString("VAT / TAX", 10));
                builder.append("");
                builder.append(StringUtil.shortenStringOrPadString("", 17));

                // Tax, total, paid and balance rows each come to 57 characters, the width of the
                // underlined rules: 10 blank, the tax label with width 10 and 17 blank, or a label
                // with width 20 and 17 blank, then the amount with width 20, passed through
                // replaceCurrencySymbol.
                builder.append(StringUtil.shortenStringOrPadString(replaceCurrencySymbol(StringUtil.getFormattedCurrencyString(isoCurrencyCode, salesOrder.getCalcTax(defaultTax), currencyDecimalDigits)), 20));

                paramExPCL_LP.setIsBold(false);
                paramExPCL_LP.setFontIndex(3);
                docExPCL_LP.writeText(builder.toString(), paramExPCL_LP);

                //Prints Total value
                paramExPCL_LP.setIsUnderline(true);
                docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 57), paramExPCL_LP);
                paramExPCL_LP.setIsUnderline(false);

                builder = new StringBuilder();

                builder.append("");
                builder.append(StringUtil.shortenStringOrPadString("TOTAL INVOICE VALUE", 20));
                builder.append("");
                builder.append(StringUtil.shortenStringOrPadString("", 17));
                builder.append(StringUtil.shortenStringOrPadString(replaceCurrencySymbol(StringUtil.getFormattedCurrencyString(isoCurrencyCode, salesOrder.getTotal(defaultTax), currencyDecimalDigits)), 20));

                docExPCL_LP.writeText(builder.toString(), paramExPCL_LP);

                //Prints Paid Amount
                builder = new StringBuilder();

                builder.append("");
                builder.append(StringUtil.shortenStringOrPadString("PAID AMOUNT", 20));
                builder.append("");
                builder.append(StringUtil.shortenStringOrPadString("", 17));
                builder.append(StringUtil.shortenStringOrPadString(replaceCurrencySymbol(StringUtil.getFormattedCurrencyString(isoCurrencyCode, salesOrder.getPaidAmount(), currencyDecimalDigits)), 20));

                docExPCL_LP.writeText(builder.toString(), paramExPCL_LP);

                //Prints Balance

                builder = new StringBuilder();

                // Rounded to two decimal places: a total of 150.00 with 49.999 paid gives 100.0.
                double balance = MathUtil.round(salesOrder.getTotal(mApplication.getDefaultTaxRate()) - salesOrder.getPaidAmount(), 2);

                builder.append("");
                builder.append(StringUtil.shortenStringOrPadString("BALANCE", 20));
                builder.append("");
                builder.append(StringUtil.shortenStringOrPadString("", 17));
                builder.append(StringUtil.shortenStringOrPadString(replaceCurrencySymbol(StringUtil.getFormattedCurrencyString(isoCurrencyCode, balance, currencyDecimalDigits)), 20));

                docExPCL_LP.writeText(builder.toString(), paramExPCL_LP);

                //Payment Method

                String paymentMethod = null;
                // salesOrder is known to be set in this branch, so the test is really on the
                // payment list; only the first payment's mode is printed, and an unmapped type
                // prints no row.
                if (salesOrder != null && salesOrder.getPaymentList() != null && salesOrder.getPaymentList().size() > 0) {

                    ParcelablePayment payment = salesOrder.getPaymentList().get(0);

                    if (paymentTypeMap.containsKey(payment.getPaymentTypeId())) {
                        paymentMethod = getResources().getString(paymentTypeMap.get(payment.getPaymentTypeId()));

                    }
                }

                if (paymentMethod != null) {

                    builder = new StringBuilder();

                    builder.append("");
                    builder.append(StringUtil.shortenStringOrPadString("MODE OF PAYMENT", 20));
                    builder.append("");
                    builder.append(StringUtil.shortenStringOrPadString("", 17));

                    builder.append(StringUtil.shortenStringOrPadString("" + paymentMethod, 20));

                    docExPCL_LP.writeText(builder.toString(), paramExPCL_LP);
                }

                paramExPCL_LP.setIsUnderline(true);
                docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 57), paramExPCL_LP);
                paramExPCL_LP.setIsUnderline(false);

                builder = new StringBuilder();

                builder.append("");
                // Two labelled rows followed by an underlined rule and blank lines close this
                // layout.
                builder.append(StringUtil.shortenStringOrPadString("SAMPLE ", 10));
                builder.append("");
                builder.append(StringUtil.shortenStringOrPadString("", 47));

                docExPCL_LP.writeText(builder.toString(), paramExPCL_LP);

                builder = new StringBuilder();

                builder.append("");
                builder.append(StringUtil.shortenStringOrPadString("CUSTOMER ", 10));
                builder.append("");
                builder.append(StringUtil.shortenStringOrPadString("", 47));

                docExPCL_LP.writeText(builder.toString(), paramExPCL_LP);
                paramExPCL_LP.setIsUnderline(true);

                docExPCL_LP.writeText(StringUtil.shortenStringOrPadString(" ", 57), paramExPCL_LP);
                paramExPCL_LP.setIsUnderline(false);
                docExPCL_LP.writeText(StringUtil.shortenStringOrPadString(" ", 57), paramExPCL_LP);
                paramExPCL_LP.setIsUnderline(false);
                docExPCL_LP.writeText(StringUtil.shortenStringOrPadString(" ", 57), paramExPCL_LP);
                docExPCL_LP.writeText(StringUtil.shortenStringOrPadString(" ", 57), paramExPCL_LP);

                printData = docExPCL_LP.getDocumentData();
            }
            else
            {
            // Default sales-order layout: the client name in bold font 1 after 8 spaces, then the
            // date, the sales order id, the customer block, the numbered items and four totals
            // rows written by printAmountApex.
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60));

            paramExPCL_LP.setFontIndex(1);
            paramExPCL_LP.setIsBold(true);
            paramExPCL_LP.setIsUnderline(false);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 8) + clientName, paramExPCL_LP);

            paramExPCL_LP.setFontIndex(3);
            paramExPCL_LP.setIsBold(false);
            paramExPCL_LP.setIsUnderline(false);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);

            if (salesOrder.getCreatedDate() > 0) {
                docExPCL_LP.writeText("   Date: " + SimpleDateUtil.formatLongDateAndTime(this, salesOrder.getCreatedDate()), paramExPCL_LP);
            } else {
                docExPCL_LP.writeText("   Date: " + SimpleDateUtil.formatLongDateAndTime(this, System.currentTimeMillis()), paramExPCL_LP);
            }
            paramExPCL_LP.setFontIndex(3);
            docExPCL_LP.writeText("   Sales Order Id: " + salesOrder.getSalesOrderId(), paramExPCL_LP);
            
            printCustomerDataApex(salesOrder.getCustomer());
            
            printInvoiceItemsApex(salesOrder.getInvoiceItemList(), isoCurrencyCode, currencyDecimalDigits);
            
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
            
            double salesOrderTax = salesOrder.getCalcTax(defaultTax);
            // The tax label is given width 6 and the other labels width 12 before printAmountApex
            // applies its own width of 10.
            printAmountApex(salesOrderTax, StringUtil.shortenStringOrPadString(getResources().getString(R.string.sales_order_tax), 6), isoCurrencyCode, currencyDecimalDigits);
            
            double total = salesOrder.getTotal(defaultTax);
            printAmountApex(total, StringUtil.shortenStringOrPadString(getResources().getString(R.string.sales_order_total), 12), isoCurrencyCode, currencyDecimalDigits);
            
            // Rounded to the currency's decimal places, like the line-printer receipt.
            double balance = MathUtil.round(salesOrder.getTotal(mApplication.getDefaultTaxRate()) - salesOrder.getPaidAmount(), currencyDecimalDigits);
            
            printAmountApex(salesOrder.getPaidAmount(), StringUtil.shortenStringOrPadString(getResources().getString(R.string.sales_order_paid), 12), isoCurrencyCode, currencyDecimalDigits);
            printAmountApex(balance, StringUtil.shortenStringOrPadString(getResources().getString(R.string.sales_order_balance), 12), isoCurrencyCode, currencyDecimalDigits);
            
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
            paramExPCL_LP.setIsUnderline(true);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 55), paramExPCL_LP);
            paramExPCL_LP.setIsUnderline(false);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);

            printData = docExPCL_LP.getDocumentData();
            }
         }
        else if (invoice != null) {
           
            // Invoice layout: date, invoice id when positive, the job and customer block only with
            // a work order, the items, then tax and total; no paid or balance rows are printed for
            // invoices.
            if (invoice.getCreatedDate() > 0) {
              
                
                docExPCL_LP.writeText("   Date: " + SimpleDateUtil.formatLongDateAndTime(DOPrintMainActivity.this, invoice.getCreatedDate()), paramExPCL_LP);
                
            } else {
                docExPCL_LP.writeText("   Date: " + SimpleDateUtil.formatLongDateAndTime(DOPrintMainActivity.this, System.currentTimeMillis()), paramExPCL_LP);
            }
            
            if (invoice.getInvoiceId() > 0) {
                docExPCL_LP.writeText("   Invoice Id : " + invoice.getInvoiceId(), paramExPCL_LP);
            }
            
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
            
            if (workOrder != null) {
                
                docExPCL_LP.writeText("   Job Id : " + workOrder.getWorkOrderNumber(), paramExPCL_LP);
                
                printCustomerDataApex(workOrder.getCustomer());
            }
            
            printInvoiceItemsApex(invoice.getInvoiceItemList(), isoCurrencyCode, currencyDecimalDigits);
            
            double InvoiceTax = invoice.getTaxCalc(defaultTax);
            printAmountApex(InvoiceTax, StringUtil.shortenStringOrPadString(getResources().getString(R.string.sales_order_tax), 6), isoCurrencyCode, currencyDecimalDigits);
            
            double InvoiceTotal = invoice.getTotalCalc(defaultTax);
            printAmountApex(InvoiceTotal, StringUtil.shortenStringOrPadString(getResources().getString(R.string.sales_order_total), 12), isoCurrencyCode, currencyDecimalDigits);
            
            paramExPCL_LP.setIsUnderline(true);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 55), paramExPCL_LP);
            paramExPCL_LP.setIsUnderline(false);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
           
            printData = docExPCL_LP.getDocumentData();
        } else if (customerCredit != null) {
            
            // Same content as the line-printer credit slip, with width 30 for the transaction
            // labels and a labelled sales-person line.
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
            if (customerCredit.getCreatedDate() > 0) {
                docExPCL_LP.writeText("   Date: " + SimpleDateUtil.formatLongDateAndTime(DOPrintMainActivity.this, customerCredit.getCreatedDate()), paramExPCL_LP);
            } else {
                docExPCL_LP.writeText("   Date: " + SimpleDateUtil.formatLongDateAndTime(DOPrintMainActivity.this, System.currentTimeMillis()), paramExPCL_LP);
            }
            if (customer != null) {
                
                printCustomerDataApex(customer);
            }
            
            String userName = mApplication.getUserName();
            docExPCL_LP.writeText("   Sales Person: " + userName, paramExPCL_LP);
            
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
            paramExPCL_LP.setIsUnderline(true);
            docExPCL_LP.writeText("    TRANSACTION                               AMT            ", paramExPCL_LP);
            paramExPCL_LP.setIsUnderline(false);
            // Positive is a deposit; zero or negative is a withdrawal.
            if(customerCredit.getBalancePayment() > 0) {
                
                builder.append(StringUtil.shortenStringOrPadString(getResources().getString(R.string.credit_depost), 30));
            } else {

                builder.append(StringUtil.shortenStringOrPadString(getResources().getString(R.string.credit_withdrawl), 30));
            }
            builder.append(" " + StringUtil.shortenStringOrPadString("", 7));
            builder.append(" " + StringUtil.getFormattedCurrencyString(isoCurrencyCode, customerCredit.getBalancePayment(), currencyDecimalDigits) + "");
            docExPCL_LP.writeText(builder.toString(), paramExPCL_LP);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
            
            String encName = StringUtil.shortenStringOrPadString(getResources().getString(R.string.credit_current_balance), 30);
            String sp = StringUtil.shortenStringOrPadString("", 7);
            // The current balance comes from the customer extra, which this branch requires.
            String encBalance = StringUtil.getFormattedCurrencyString(isoCurrencyCode, customer.getCreditBalance(), currencyDecimalDigits);
            docExPCL_LP.writeText(encName + sp + encBalance, paramExPCL_LP);
            
            paramExPCL_LP.setIsUnderline(true);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 55), paramExPCL_LP);
            paramExPCL_LP.setIsUnderline(false);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);
            docExPCL_LP.writeText(StringUtil.shortenStringOrPadString("", 60), paramExPCL_LP);

            printData = docExPCL_LP.getDocumentData();
        }
    }
    
    /**
     * Fills the printer template registered for the filled form's form id: every variable found in
     * the template gets a value, accented characters are escaped through zplCharacterSet, and
     * DevicePrintingTemplateUtil substitutes the values into the template. Returns null when no
     * template exists for the form. A signature variable starts an image download and counts it in
     * imagesToStore, so the label is sent only after those downloads.
     */
    private String createZplFormPrint() {

        String zplFile = null;
        MobiWorkAndroidApplication mApplication = (MobiWorkAndroidApplication) getApplication();
        String isoCurrencyCode = mApplication.getIsoCurrencyCode();
        double defaultTax = mApplication.getDefaultTaxRate();
        DevicePrinterTemplateDTO devicePrinterTemplateDTO = mApplication.getFormDevicePrinterTemplate(filledForm.getFormId());
        if (devicePrinterTemplateDTO != null) {
            zplFile = devicePrinterTemplateDTO.getContent();
            
            Map<String, String> variableToValueMap = new HashMap<String, String>();
            // getVariables lists the placeholders found in the template text; a null list leaves
            // the template as loaded.
            List<String> variableList = DevicePrintingTemplateUtil.getVariables(zplFile);
            if (variableList != null) {
                for (String var : variableList) {
                    String value = "";
                    Log.e("MobiDebug", "print variable  " + var);
                    // The form's filled date in short format.
                    if (var.equalsIgnoreCase("__FORM.createdDate")) {
                        value = SimpleDateUtil.formatShortDate(DOPrintMainActivity.this, filledForm.getFilledDate());
                    } else if (var.startsWith("__SIGNATURE.")) {
                        
                        // For "__SIGNATURE.sig1" the field name is "sig1": the downloaded image is
                        // stored on the printer as E:sig1.GRF, and the template variable becomes
                        // "sig1.GRF".
                        int dotIndex = var.indexOf('.');
                        
                        if (dotIndex != -1) {
                            String fieldvar = null;
                            if (var.length() > dotIndex) {
                                fieldvar = var.substring(dotIndex + 1);
                            }
                            ParcelableFilledField filledField = filledForm.getFilledField(fieldvar);
                            if (filledField != null) {
                                // The image is fetched over HTTPS from serverIp joined with the
                                // field's stored path.
                                String urlToGetImage = "https://" + serverIp + filledField.getPath();
                                if (bitmap != null) {
                                    bitmap.recycle();
                                    bitmap = null;
                                }
                                if (urlToGetImage != null) {
                                    try {
                                        // hasImage makes preparePrintData skip the immediate send,
                                        // and imagesToStore counts this download so that the last
                                        // saveBitmapToPrinter callback sends the label.
                                        hasImage = true;
                                        imagesToStore++;
                                        saveBitmapToPrinter(urlToGetImage, fieldvar);
                                        value = fieldvar + ".GRF";
                                        try {
                                            ZebraImageAndroid zebraImageAndroidTest = new ZebraImageAndroid(bitmap);
                                            printer.storeImage("E:" + fieldvar + ".GRF", zebraImageAndroidTest, 300, 200);
                                        } catch (Throwable t) {
                                            Log.e("MobiDebug", "storeImage failed with zpl printer ", t);
                                        } finally {
                                            if (bitmap != null) {
                                                bitmap.recycle();
                                            }
                                        }
                                    } catch (Throwable t) {
                                    }
                                }
                            }
                        }
                    } else {
                        // Any other variable names a field of this form; the display value is
                        // preferred, then the raw value, and otherwise the value stays empty.
                        ParcelableFilledField filledField = filledForm.getFilledField(var);
                        if (filledField != null) {
                            if (filledField.getDisplayValue() != null && filledField.getDisplayValue().length() > 0) {
                                value = filledField.getDisplayValue();
                            } else if (filledField.getValue() != null && filledField.getValue().length() > 0) {
                                value = filledField.getValue();
                            }
                        }
                    }

                    
                    if (value != null && value.length() > 0) {
                        
                        // Replace accented characters with their ZPL escape codes
                        StringBuilder sb = new StringBuilder();
                        
                        for (int n = 0; n < value.length(); n++) {
                            // "José" becomes "Jos_82" because é is the only one of its characters
                            // found in the map.
                            int c = value.codePointAt(n);
                            
                            if (zplCharacterSet.containsKey(c)) {
                                
                                sb.append(zplCharacterSet.get(c));
                            } else {
                               
                                sb.appendCodePoint(c);
                            }
                        }

                        // Every listed variable gets a map entry, empty when no value was found.
                        variableToValueMap.put(var, sb.toString());
                    } else {
                        variableToValueMap.put(var, "");
                    }
                }
                
                // Substitution uses the map built above; because the variables were collected from
                // the template itself, each one found has a key here.
                zplFile = DevicePrintingTemplateUtil.substituteVariables(zplFile, variableToValueMap);
            }
        }

        
        Log.e("MobiDebug", "The form data to be printed: " + zplFile);
        return zplFile;
    }
    
    /**
     * Fills the printer template registered for the work order's type. Supported variables are the
     * current date and time, __FORM.<apiName>.<field> taken from the work order's filled forms,
     * workOrderObj.deliveryItems.<y>, which becomes a ZPL table starting at y, and
     * workOrderObj.<path>, read through getFieldValue. Returns null when no template exists for
     * the type.
     */
    private String createZplWorkOrderPrint() {
        String zplFile = null;
        MobiWorkAndroidApplication mApplication = (MobiWorkAndroidApplication) getApplication();
        String isoCurrencyCode = mApplication.getIsoCurrencyCode();
        double defaultTax = mApplication.getDefaultTaxRate();
        DevicePrinterTemplateDTO devicePrinterTemplateDTO = mApplication.getWorkOrderDevicePrinterTemplate(workOrder.getWorkOrderTypeId());
        if (devicePrinterTemplateDTO != null) {
            zplFile = devicePrinterTemplateDTO.getContent();
            Map<String, String> variableToValueMap = new HashMap<String, String>();
            List<String> variableList = DevicePrintingTemplateUtil.getVariables(zplFile);

            if (variableList != null) {
                for (String var : variableList) {
                    // The date and time variables use the phone's current time in the app's short
                    // formats.
                    if (var.equalsIgnoreCase("__CURRENT_DATE_TIME__")) {
                        variableToValueMap.put(var, SimpleDateUtil.formatShortDateAndTime(getApplicationContext(), System.currentTimeMillis()));
                    } else if (var.equalsIgnoreCase("__CURRENT_DATE__")) {
                        variableToValueMap.put(var, SimpleDateUtil.formatShortDate(getApplicationContext(), System.currentTimeMillis()));
                    } else if (var.equalsIgnoreCase("__CURRENT_TIME__")) {
                        variableToValueMap.put(var, SimpleDateUtil.formatTime(getApplicationContext(), System.currentTimeMillis()));
                    } else if (var.startsWith("__FORM.")) {
                        
                        String apiName = null;
                        String fieldvar = null;
                        
                        // For "__FORM.inspection.notes" the api name is "inspection" and the field
                        // "notes"; without a second dot both stay null, no form is looked up and
                        // the variable gets no map entry.
                        String tmpStr = var.substring("__FORM.".length());
                        
                        int dotIndex = tmpStr.indexOf('.');
                        
                        if (dotIndex != -1) {
                            apiName = tmpStr.substring(0, dotIndex);
                            fieldvar = tmpStr.substring(dotIndex + 1);
                        }
                        
                        ParcelableFilledForm filledForm = null;
                        
                        if (apiName != null && workOrderFilledFormList != null) {
                            // The first form whose api name matches is used.
                            for (ParcelableFilledForm form : workOrderFilledFormList) {
                                if (apiName.equals(form.getApiName())) {
                                    filledForm = form;
                                    break;
                                }
                            }
                        }
                        
                        if (filledForm != null && fieldvar != null) {
                            ParcelableFilledField filledField = filledForm.getFilledField(fieldvar);
                            
                            if (filledField != null) {
                                String value = null;
                                
                                if (filledField.getDisplayValue() != null && filledField.getDisplayValue().length() > 0) {
                                    value = filledField.getDisplayValue();
                                } else if (filledField.getValue() != null && filledField.getValue().length() > 0) {
                                    value = filledField.getValue();
                                } else {
                                    variableToValueMap.put(var, "");
                                }
                                
                                
                                if (value != null && value.length() > 0) {
                                    
                                    StringBuilder builder = new StringBuilder();
                                    
                                    for (int i = 0; i < value.length(); i++) {
                                        int cpt = value.codePointAt(i);
                                        
                                        // The same accent escaping as in the form path.
                                        if (zplCharacterSet.containsKey(cpt)) {
                                            builder.append(zplCharacterSet.get(cpt));
                                        } else {
                                            builder.appendCodePoint(cpt);
                                        }
                                    }
                                    
                                    variableToValueMap.put(var, builder.toString());
                                } else {
                                    variableToValueMap.put(var, "");
                                }
                            }
                        }
                    } else if (var.startsWith("workOrderObj.")) {
                        
                        // Everything after the "workOrderObj." prefix is a property path on the
                        // work order.
                        String fieldvar = var.substring(("workOrderObj.").length());

                        
                        if (fieldvar != null && fieldvar.startsWith("deliveryItems")) {
                            // the suffix after "deliveryItems." is the y coordinate of the table
                            String sYcoord = fieldvar.substring(("deliveryItems.").length());
                            // A suffix that getIntValue turns into 0 or less yields no table and
                            // no map entry for the variable.
                            int yCoord = StringUtil.getIntValue(sYcoord,0);
                            if (yCoord > 0) {
                                StringBuilder builder = new StringBuilder();
                                
                                // A header row at y with the SKU label at x 10 and the quantity
                                // label at x 260, then a 350-dot bar 22 dots lower; for y = 300
                                // the bar sits at 322, the rows start from 327, and the first item
                                // lands at 367.
                                builder.append("^FO" + 10 + "," + yCoord + "\r\n" + "^A0,N,20,20\r\n^FD" + getResources().getString(R.string.delivery_item_print_sku) + "^FS\r\n");
                                builder.append("^FO" + 260 + "," + yCoord + "\r\n" + "^A0,N,20,20\r\n^FD" + getResources().getString(R.string.delivery_item_print_qty) + "^FS\r\n");
                                yCoord += 22;
                                builder.append("^FO" + 10 + "," + yCoord + "\r\n" + "^GB" + 350 + "," + 5 + "," + 5 + ",B,0^FS");
                                yCoord += 5;
                                
                                if (workOrder.getDeliveryItemList() != null) {
                                    for (ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()) {
                                        // Only items with a delivered quantity above zero are
                                        // listed, each 40 dots below the previous row.
                                        if (deliveryItem.getQuantityDelivered() > 0) {
                                            yCoord += 40;
                                            
                                            String name = deliveryItem.getName();
                                            String qty = "" + deliveryItem.getQuantityDelivered();
                                            
                                            // A non-empty SKU is appended to the name after a
                                            // slash, and a non-empty unit name follows the
                                            // quantity after two spaces.
                                            if (deliveryItem.getSku() != null && !deliveryItem.getSku().isEmpty()) {
                                                name += "/" + deliveryItem.getSku();
                                            }
                                            
                                            if (deliveryItem.getUomName() != null && !deliveryItem.getUomName().isEmpty()) {
                                                qty += "  " + deliveryItem.getUomName();
                                            }
                                            
                                            String overflowName = null;
                                            if (name.length() > 20) {
                                                overflowName = name.substring(20);
                                                name = name.substring(0, 20);
                                            }
                                            
                                            builder.append("^FO" + 10 + "," + yCoord + "\r\n" + "^A0,N,20,20\r\n^FD" + name + "^FS\r\n");
                                            builder.append("^FO" + 260 + "," + yCoord + "\r\n" + "^A0,N,20,20\r\n^FD" + qty + "^FS\r\n");
                                            
                                            if (overflowName != null && overflowName.length() > 0) {
                                                yCoord += 25;
                                                builder.append("^FO" + 10 + "," + yCoord + "\r\n" + "^A0,N,20,20\r\n^FD" + overflowName + "^FS\r\n");
                                            }
                                        }
                                    }
                                }
                                
                                // A closing bar 50 dots below the last row ends the table; this
                                // ZPL replaces the variable as it is, without accent escaping.
                                yCoord += 50;
                                builder.append("^FO" + 10 + "," + yCoord + "\r\n" + "^GB" + 350 + "," + 5 + "," + 5 + ",B,0^FS");
                                
                                variableToValueMap.put(var, builder.toString());
                            }
                        } else {
                            
                            // Other paths, such as "customer.customerName", are resolved by
                            // reflection on the work order; an empty result maps to an empty
                            // string.
                            String value = getFieldValue(fieldvar, ParcelableWorkOrder.class, workOrder);
                            
                            if (value != null && value.length() > 0) {
                                variableToValueMap.put(var, value);
                            } else {
                                variableToValueMap.put(var, "");
                            }
                        }
                    }
                }
                
                // Variables that matched none of the cases above have no key in the map passed
                // here.
                zplFile = DevicePrintingTemplateUtil.substituteVariables(zplFile, variableToValueMap);
            }
        }
        
        return zplFile;
    }

    /**
     * Resolves a dotted property path to text. The first segment names a public getter on tClass
     * (getX, or isX for a boolean field declared on tClass). String and boxed Integer, Float,
     * Double and Long results become text, a Parcelable result recurses with the rest of the path
     * and its own class, and any other type or a null result gives "". For "customer.customerName"
     * it calls getCustomer(), then getCustomerName() on the result.
     */
    public String getFieldValue(String fieldPath, Class<?> tClass, Object obj) {
        String value = "";

        String objectName = null;
        String fieldvar = null;

        int dotIndex = fieldPath.indexOf('.');

        if (dotIndex != -1) {
            objectName = fieldPath.substring(0, dotIndex);
            fieldvar = fieldPath.substring(dotIndex + 1);
        } else {
            objectName = fieldPath;
            fieldvar = null;
        }

        //TODO fix this hardcoding logic of ParcelableWorkOrder
        if (obj instanceof ParcelableWorkOrder) {
            // Work orders first answer the full path themselves; only a null or empty answer falls
            // through to reflection.
            String fieldValue = ((ParcelableWorkOrder) obj).getObjectFieldValue(fieldPath);
            if (fieldValue != null && !fieldValue.isEmpty()) {
                return fieldValue;
            }
        }

        try {
            String sGetter = "get" + objectName.substring(0, 1).toUpperCase() + objectName.substring(1);

            try {
                // getDeclaredField sees only fields declared on tClass itself, so a boolean
                // inherited from a superclass keeps the get form of the getter name.
                Field f = tClass.getDeclaredField(objectName);
                if (f != null) {
                    // A boolean or Boolean field declared on tClass switches to the
                    // "is" form, e.g. "paid" gives "isPaid". A missing field is only logged and
                    // keeps the "get" name, since the getter may exist without a backing field.
                    if (f.getType().equals(Boolean.class) || (f.getType().isPrimitive() && f.getType() == boolean.class)) {
                        sGetter = "is" + objectName.substring(0, 1).toUpperCase() + objectName.substring(1);
                    }
                }
            } catch (NoSuchFieldException e) {
                Log.e("MobiDebug", "Did not find the field '" + objectName + "', getter might be there.");
            }

            // getMethod finds only public methods, inherited ones included; a getter that does not
            // exist throws NoSuchMethodException, which is caught below and gives "".
            Method method = tClass.getMethod(sGetter, (Class[]) null);
            if (method != null) {
                Object returnValue = method.invoke(obj, (Object[]) null);
                if (returnValue != null) {
                    if (returnValue instanceof String) {
                        value = ((String) returnValue).toString();
                    } else if (returnValue instanceof Integer) {
                        value = ((Integer) returnValue) + "";
                    } else if (returnValue instanceof Float) {
                        value = ((Float) returnValue) + "";
                    } else if (returnValue instanceof Double) {
                        value = ((Double) returnValue) + "";
                    } else if (returnValue instanceof Long) {
                        value = ((Long) returnValue) + "";
                    } else if (returnValue instanceof Parcelable) {
                        // A Parcelable at the end of the path, with no segment left, gives "".
                        if (fieldvar != null && fieldvar.length() > 0) {
                            value = getFieldValue(fieldvar, returnValue.getClass(), returnValue);
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            Log.e("MobiDebug", "Unable to access the field " + objectName, e);
        } catch (NoSuchMethodException e) {
            Log.e("MobiDebug", "Unable to access the field " + objectName, e);
        } catch (InvocationTargetException e) {
            Log.e("MobiDebug", "Unable to access the field " + objectName, e);
        } catch (IllegalAccessException e) {
            Log.e("MobiDebug", "Unable to access the field " + objectName, e);
        }

        return value;
    }
    
    /**
     * Receipt path for client id 12109. With an invoice, the signature is downloaded first and the
     * download callback builds the receipt and reconnects to print, so this returns null and
     * preparePrintData leaves printData untouched. Without an invoice the receipt is built at
     * once, with no signature image.
     */
    private String createZplReceiptForUsOilImage() {

        
        if (invoice != null) {
            String path = invoice.getSignatureUrl();
            String urlToUse = "https://" + serverIp + path;
            
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            
            if (urlToUse != null) {
                try {
                    // hasImage=true keeps preparePrintData from sending now. The connection opened
                    // by connectAndSendLabel stays open until the deferred print, or until the
                    // download fails.
                    hasImage = true;
                    getBitmapFromURL(urlToUse);
                    return null;
                } catch (Throwable t) {
                }
            }
        }
        return createZplReceiptForUsOil();
    }

    /**
     * Builds a fixed-layout ZPL receipt: setup and a logo graphic, a header block homed at y 180,
     * document and customer details, an item section homed at y 570 taking 90 dots per item, then
     * totals, a signature caption and the stored signature image homed below the items. salesOrder
     * or invoice must be set, because the item list is read from one of them.
     */
    private String createZplReceiptForUsOil() {
        String zpl = null;
        MobiWorkAndroidApplication mApplication = (MobiWorkAndroidApplication) getApplication();
        String isoCurrencyCode = mApplication.getIsoCurrencyCode();
        double defaultTax = mApplication.getDefaultTaxRate();
        int currencyDecimalDigits = mApplication.getCurrencyDecimalPrecision();
        
        ParcelableCustomer customer = null;
        
        // The customer comes from the sales order or the work order; an invoice alone prints no
        // customer rows.
        if (salesOrder != null) {
            customer = salesOrder.getCustomer();
        } else if (workOrder != null) {
            customer = workOrder.getCustomer();
        }
        
        List<ParcelableInvoiceItem> invoiceItemList;
        if (salesOrder != null) {
            invoiceItemList = salesOrder.getInvoiceItemList();
        } else {
            invoiceItemList = invoice.getInvoiceItemList();
        }
        
        String dateStr;
        
        // A sales order's created date wins, then the invoice's; a date of zero or less falls
        // through to the phone's current time.
        if (salesOrder != null && salesOrder.getCreatedDate() > 0) {
            dateStr = SimpleDateUtil.formatShortDateAndTime(this, salesOrder.getCreatedDate());
        } else if (invoice != null && invoice.getCreatedDate() > 0) {
            dateStr = SimpleDateUtil.formatShortDateAndTime(this, invoice.getCreatedDate());
        } else {
            dateStr = SimpleDateUtil.formatShortDateAndTime(this, System.currentTimeMillis()); // Show the Date and Time from Phone
        }
        
      
        String documentId = "";
        String terms = null;
        
        // Sales orders print their id. Invoices print their numeric id unless a non-empty invoice
        // number replaces it.
        if (salesOrder != null) {
            documentId = "" + salesOrder.getSalesOrderId();
        } else if (invoice != null) {
            documentId = "" + invoice.getInvoiceId();
            
            if (invoice.getInvoiceNumber() != null && invoice.getInvoiceNumber().length() > 0) {
                documentId = invoice.getInvoiceNumber();
            }
            
            // Only net terms of zero or more are named through InvoiceTermsType; otherwise terms
            // stays null.
            if (invoice.getNetTerms() >= 0) {
                terms = InvoiceTermsType.getName(this, invoice.getNetTerms());
                
            }
        }
        
        String orderTotalStr = null;
        String invoiceTotalStr = null;
        String invoiceTaxStr = null;
        
        double tax = 0;
        
        if (salesOrder != null) {
            double orderTotal = salesOrder.getTotal(defaultTax);
            orderTotalStr = StringUtil.getFormattedCurrencyString(isoCurrencyCode, orderTotal, currencyDecimalDigits);
            double orderTax = salesOrder.getCalcTax(defaultTax);
            
            tax = orderTax;
            // The subtotal is the total minus the tax: a total of 118.00 with 18.00 tax gives
            // 100.00.
            invoiceTotalStr = StringUtil.getFormattedCurrencyString(isoCurrencyCode, orderTotal - orderTax, currencyDecimalDigits);
        } else if (invoice != null) {
            tax = invoice.getTaxCalc(defaultTax);
            
            double invoiceTotal = invoice.getTotalCalc(defaultTax);
            orderTotalStr = StringUtil.getFormattedCurrencyString(isoCurrencyCode, invoice.getTotalCalc(defaultTax), currencyDecimalDigits);
            
            invoiceTotalStr = StringUtil.getFormattedCurrencyString(isoCurrencyCode, invoiceTotal - tax, currencyDecimalDigits);
        }

        // A tax of zero or less is still printed, as a formatted 0.0.
        if (tax > 0) {
            invoiceTaxStr = StringUtil.getFormattedCurrencyString(isoCurrencyCode, tax, currencyDecimalDigits);
            
        } else {
            invoiceTaxStr = StringUtil.getFormattedCurrencyString(isoCurrencyCode, 0.0, currencyDecimalDigits);
        }
        
        int offsetY = 0;
        
        StringBuilder builder = new StringBuilder();
        builder.append("^XA");

        
        
            // ^PON prints in normal orientation, ^PW500 sets the print width to 500 dots, ^MNN
            // turns off media tracking for continuous media, ^LL1500 sets the label length to 1500
            // dots, and ^LH0,0 puts the label home at the top left.
            builder.append("^PON^PW500^MNN^LL1500^LH0,0");

        
        // An embedded ^GFA graphic field placed at 80,50; its data is sent to the printer as it
        // stands.
        builder.append("^FO80,50^GFA,10496,10496,41,,::::::::::::hH0C,hG03C,hG0F8,h03F8,h07F8,gY01FF8,gY03FF8,gY07E78,gX01E8F8,gX038138,gX0E0338,gW01D0618,gW03C0618,gW0600E18,gV01C01A18,gV03C03608,gV07001608,gV0E00420C,gU01CI020C,gU038010204,gU07L04,gU0FL04,gT01DL06,gT03CL02,gT078L03,gT0E8L03,gS01FM03,gS03EM018,gS07CM018,gS0F8N0C,gS0FO0C,gR01EO04,gR03AO06,gR07CO02,gR0F8O03,gR0EP038,gQ01EP038,gQ03EP01C,gQ03CP01C,gQ07CQ0E,gQ0FR07,gP01ER07,gP01ER078,gP03CR03C,gP07CR01C,gP078R01E,gP0FT0F,gP0F4S0F8,gO01ET078,gO01E8S03C,gO03ET03E,gO07CT01E,gO07CT01F,gO0FCU0F8,gO0FCU07C,gN01FCK028N07C,gN01FK01FO03E,gN01E8J07D8N01F1FFC,gN03E8I01F32N01KFC,gN03CJ07E7EO0LF,gN07DI03F87EN03LFE,gN07CI0FF1FEN07MF8,gN0F8003FE1FCM01NFE,gN0F800FFCFFCM03OF,gM01F007FF9FF8M0PFC,gM01C01IF3FF8L01QF,gM01E0IFC7FFM07QF8,gM03C3IF9IFM0RFE,gM039JF3IFL01OFE7FF,gM07JFE7FFEL03IF7JFE03FF,gM07JFCIFEL0OF003FF8,gM07JFBIFCK01NFC001FFC,gL03KF7IFCK03MFEI01FFC,gL07JFE7IFCK07MFCI01FFE,gL03JFCJF8J01NFEI01FFE,gL01JFBJF8J03NFEI01IF,gL01JF7JFK07OFI01IF,gL01IFEKFK0PFJ0IF8,gL01IFDJFE00801PFJ0IF8,gL03IFBJFE00C03FFEMF8I0IF8,gL03IF7JFE01E07FFDMF8001IF8,gL03FFEKFC01E0QF8001IF8,gL07FFDKF801F1QFC001IFC,gL07NF803F3QFC001IFC,gL07NF803PFC07C001IFC,gL0IF7KF003PF007E001IFC,gK01OF007MFDFC007E001IFC,gK01NFE007MFBFI03E001IFC,gK03NFE007IFBIF7EI03E003IF8,gK07FF7KFE00JF7FFEECI03F003IF8,gK0OFC00MFDFJ03F003IF8,gK0LF3FFC00MFBDJ03F003IF8,gJ01KFE1FB801MF3CJ01F007IF8,gJ03KFC1F8001LFEFK01F007IF8,gJ07KF80F2001LFDDK01F807IF,gJ07KF00FI03LFBEK01F807IF,gJ0KFE006I03LFBAL0F80JF,gI01KFC006I07LF78L0F80IFE,gI01KFCL07LFAM0F80IFE,gI03KF8L07LFCL01F81IFE,gI07KFM07MF8K01F81IFC,gI07KF4L0NFEK01F83IFC,gI0KFEM0NFEK01F83IF8,gI0KFEL01NFCK01FC3IF8,gH01KFBL01FELFL01FC7IF,gH01LFL01MFCL01FC7IF,gH03KFEL03FBKF3L01F8IFE,gH03KFEL03LFE68K01F8IFE,gH07KFEL03LF9EL01F9IFC,gH07KFEL07KFE2M03F9IF8,gH0LFCL07KF9CM03FBIF8,gH0LFCL07JFE3N03FBIF,gH0LFCL0KF88N03JFE,gG01LFCL0JFEP07JFE,gG01LFCL0JF8P03JFC,gG01LFCK01IFEQ07JF8,gG03LFCK01IF8Q0KF,gG03LFCK01FFER0KF,gG03LFCK03FF8R0JFE,gG03LFEK03FES0JFC,gG03JF7FEK03F8R03JF8,gG03IFE3FEK07ES07JF,gG03IFE3FEK078S07JF,gG03IFE3FFK06T03IFC,gG03IFC1FFg0JFC,gG03IFC1FFg0JF,gG01IF81FF8Y0JF,gG01IF80FFCX03IFC,gG01IF80FFCX03IF8,gG01IF007FCX0JF,gH0IF007FF4V01IFE,gH0IF003FF8V01IFC,gH07FF001FFCV03IF8,gH07FE001FFCV07FFE,gH07FEI0FFEV0IFC,gH03FEI0IF4U0IF8,gH03FEI07FFET01IF,gH01FEI03IFT0IFE,gH01FEI01IFCR01IFC,gI0FFI01IFER01IF8,gI07FC00JFER03IF,gI07OF8Q07FFE,gI03OFCP01IFC,gI03OFCP03IF8,gI01OFEP0JF,gJ0PFO06IFE,gJ07OFCL068JFC,gJ07OFEK0B83JF,gJ03PF6800F3CJFE,gJ01QFCJ07JF8,gK07QFB77E7IFE,gK03LF1KF77KF8,gL0KF807PFE,gL03IFE001PF8,gM01FCJ03NF8,gU07LFC,gV03JF8,,:::::::::::::::::R01N028,007F800FC001FFL03FF8Q03FE,001EI07800387L0701EQ070E,I0EI03I0601K01C0078P0C02,I0EI03I0601K038003CO01C02,I0EI03I0E01K07I01E0F83FJ01CJ07FE00FC01F801LF3F003FF003I03F07FC,I0EI03I0CM06J0E0701EJ018I01E07803800FI0EKF1E00E07803J0C0E1C,I0EI03I0EM0EJ0F0701CJ01CI03801E03800EI0E806031C03801E03CI0C180C,I0EI03I0EL01CJ070701CJ01CI07I0F03800EI0E00F011C07I0703CI0C1804,I0EI03I07L01CJ078701CK0EI0EI0703800EI0E006001C06I0783EI0C38,I0EI03I078K01CJ078701CK0FI0CI0383800EI0E006001C0EI0383FI0C18,I0EI03I03CK03CJ038701CK07801CI03C3800EI0E006001C0CI03C37800C3C,I0EI03I03EK038J038701CK07E01CI01C3800EI0E00E001C1CI01C33C00C1E,I0EI03I01F8J038J03C701CK03F038I01C3800EI0E006001C1CI01C31E00C1F,I0EI03J0FCJ038J03C701CK01F838I01C3800EI0E007001C1CI01E30F00C0F8,I0EI03J03EJ038J038701CL07C38I01C3800EI0E007001C3CI01E30780C07E,I0EI03J01EJ03CJ038701CL03E38I01C3800EI0E007001C3CI01E303C0C03F,I0EI03K0FJ03CJ038701CL01E38I01C3800EI0E007001C3CI01E301E0C00F8,I0EI03K078I03CJ038701CM0E3CI01C3800EI0E00F001C1CI01C300F0C007C,I0EI03K038I01CJ070701CM073CI01C3800EI0E00F001C1CI01C30078C003C,I0EI07K038I01EJ070701CM071CI01C3800EI0C006001C1EI01C3003CC001C,I0EI07K038J0FJ060701CM071EI03838007I0C006001C0EI0183001ECI0E,I07I060010038J0FJ0E0701CJ020070EI03838007I0C007001C0EI0383I0ECI0E,I07I0E001003K078001C0701CJ030060FI07038007001C00F001C07I0303I07C200C,I03800C0F18070EI03C00380701E0100300E07800E038023801800F001C07800603I03C201C,I01C0380F1C061EI01F00700701E0300381C03C01C03C061C07I0F001E01E01C03I01C3018,I01FDF00F1FBC0EJ0IFE00F81IF003E7800FEF007FFC0FBEI0F001E00FEF8078I0C3CF,J03FC0060FF004J01FFI0F81FFE001FEI03FE0077FC03F8I0FC03E003FE0078I041FE,,::::::jGF,:,::::::::::::::::::::::::::::::^FS");
        // ^LH0,180 moves the label home down 180 dots, so the header lines at y 120 to 170 print
        // at 300 to 350 on the label.
        builder.append("^LH0," + 180);
        builder.append("^CF0,50");
        // offsetY is 0 throughout and is added to each x position.
        builder.append("^FO" + (120 + offsetY) + ",120^A0,20,20^FD Example Oil Supply, LLC^FS" + "^FO" + (140 + offsetY) + ",145^A0,20,20^FD" + "100 Example St." + "^FS" + "^FO" + (120 + offsetY) + ",170^A0,20,20^FD" + "Sampletown, NV 00000" + "^FS");
        
        // invoice details
        builder.append("^FX Second section with recipient address and permit information.^FO" + (20 + offsetY) + ",220^A0,22,22^FDInvoice #:" + documentId + "^FS" + "^FO" + (20 + offsetY) + "," + (245) + "^A0,22,22^FDInvoice Date:" + dateStr + "^FS" + "^FO" + (20 + offsetY) + "," + (270) + "^A0,22,22^FDTerms:" + terms + "^FS");
        
        
        if (customer != null) {
            if (customer.getCustomerName() != null) {
                // Customer rows sit at y 310, 340 and 370 below the shifted home, each only when
                // its data is present.
                builder.append("^FO" + (20 + offsetY) + "," + (310) + "^A0,22,22^FD" + customer.getCustomerName() + "^FS");
            }
            
            if (customer.getAddress() != null && customer.getAddress().getAddress1() != null) {
                builder.append("^FO" + (20 + offsetY) + "," + (340) + "^A0,22,22^FD" + customer.getAddress().getAddress1() + "^FS");
            }
            
            // City, state and zip are joined as "City,ST 00000": a comma only when a city is
            // present, and a space before the zip whatever precedes it.
            if (customer.getAddress() != null) {
                String str = "";
                boolean hasCity = false;
                
                if (customer.getAddress().getCity() != null) {
                    str = customer.getAddress().getCity();
                    hasCity = true;
                }
                
                if (customer.getAddress().getState() != null) {
                    if (hasCity) {
                        str += ",";
                    }
                    str += customer.getAddress().getState();
                    
                }
                
                if (customer.getAddress().getZipCode() != null) {
                    str += " ";
                    str += customer.getAddress().getZipCode();
                }
                
                builder.append("^FO" + (20 + offsetY) + "," + (370) + "^A0,22,22^FD" + str + "^FS");
            }
        }
        
        
        // item section
        int TLYRP = 570;
        
        // ^LH0,570 starts the item section: a 580-dot rule, 3 dots thick, at y 20, with item rows
        // from y 50.
        builder.append("^LH0," + TLYRP + "^FO" + (20 + offsetY) + "," + (20 + 0) + "^" + "GB" + (580) + "," + 1 + "," + 3 + "^" + "FS");
        
        int special = 50;
        
        // Each item takes 90 dots: the name at special, the column captions 30 lower, the values
        // 30 lower again, then 30 more. With two items special ends at 230, where the closing rule
        // is drawn.
        for (ParcelableInvoiceItem invoiceItem : invoiceItemList) {
            
            String skuName = "";
            
            skuName += invoiceItem.getName();
            
            builder.append("^FO" + (20 + offsetY) + "," + (special) + "^A0,25,25^FD" + skuName + "^FS");

  
            String price = StringUtil.getFormattedCurrencyString(isoCurrencyCode, invoiceItem.getPrice(), currencyDecimalDigits);
            special += 30;
            
            builder.append("^FO" + (25 + offsetY) + "," + (special) + "^A0,22,22^FDQuantity^FS" + "^FO" + (175 + offsetY) + "," + (special) + "^A0,22,22^FDUnit Price^FS" + "^FO" + (350 + offsetY) + "," + (special) + "^A0,22,22^FDAmount^FS");
            special += 30;
            String fPrice = StringUtil.getFormattedCurrencyString(isoCurrencyCode, invoiceItem.getPrice(), currencyDecimalDigits);
            
            String fTotal = StringUtil.getFormattedCurrencyString(isoCurrencyCode, invoiceItem.getTotalCalc(defaultTax), currencyDecimalDigits);
            
            // The amount column shows getTotalCalc at the default tax rate, next to the unit
            // price.
            builder.append("^FO" + (40 + offsetY) + "," + (special) + "^A0,22,22^FD" + (invoiceItem.getQuantity()) + "^FS" + "^FO" + (175 + offsetY) + "," + (special) + "^A0,22,22^FD" + (fPrice) + "^FS" + "^FO" + (350 + offsetY) + "," + (special) + "^A0,22,22^FD" + (fTotal) + "^FS");
            special += 30;
        }
        
        
        builder.append("^FO" + (20 + offsetY) + "," + (special) + "^" + "GB" + (580) + "," + 1 + "," + 3 + "^" + "FS");
        
        // Totals are homed 60 dots below the closing rule, at 570 plus special: 860 for two items,
        // with the subtotal, tax and total rows at 0, 30 and 60 and the signature caption at 120.
        special += 60;
        builder.append("^LH0," + (TLYRP + special));

        builder.append("^FO" + (30 + 0) + "," + (0) + "^A0,25,25^FD" + getResources().getString(R.string.invoice_sub_total) + ":" + invoiceTotalStr + "^FS" + "^FO" + (30 + 0) + "," + (30) + "^A0,25,25^FD" + getResources().getString(R.string.invoice_tax) + ":" + invoiceTaxStr + "^FS" + "^FO" + (30 + 0) + "," + (60) + "^A0,32,32^FD" + getResources().getString(R.string.invoice_total) + ":" + orderTotalStr + "^FS");


        builder.append("^FO" + (30 + 0) + "," + (120) + "^A0,32,32^FDCustomer Signature^FS");

        // The signature is stored on drive E: as myzplsigfile.GRF at 300 by 200 before ^XG recalls
        // it at y 160. The ^XG command is added only when storing succeeds, and the bitmap is
        // recycled either way.
        if (bitmap != null) {

            
            try {
                ZebraImageAndroid zebraImageAndroidTest = new ZebraImageAndroid(bitmap);
                printer.storeImage("E:myzplsigfile.GRF", zebraImageAndroidTest, 300, 200);
                builder.append("^FO" + (30 + 0) + "," + (160) + "^XGE:myzplsigfile.GRF,1,1^FS");
            } catch (Throwable t) {
                Log.e("MobiDebug", "storeImage failed with zpl printer ", t);
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
          
        }
        
        builder.append("^XZ");

        zpl = builder.toString();
        
        return zpl;
    }
    
    /**
     * Stores the bitmap on the printer as myzplsigfile.GRF at 400 by 200 on a new thread, then
     * recycles it even when storing fails; storage errors are only logged.
     */
    private void printPhotoFromExternal(final Bitmap bitmap) {

        new Thread(new Runnable() {
            public void run() {
                ZebraImageAndroid imageToPrint = new ZebraImageAndroid(bitmap);
                try {
                    printer.storeImage("myzplsigfile.GRF", imageToPrint, 400, 200);
                } catch (Throwable t) {
                    Log.e("MobiDebug", "storeImage failed with zpl printer ", t);
                } finally {
                    bitmap.recycle();
                }
            }
        }).start();

    }
    
    /**
     * Default ZPL receipt, built as three strings laid out against their own label homes: a header
     * whose ^LL is a %d placeholder, the items under ^LH0,offsetY, and the totals and footer under
     * ^LH0,itemsEnd. The final String.format puts the total label length into the header. The
     * record printed is the first set of salesOrder, estimate and invoice, and the customer may
     * also come from workOrder.
     */
    private String createZplReceipt() {

        int y = 0;
        MobiWorkAndroidApplication mApplication = (MobiWorkAndroidApplication) getApplication();
        String isoCurrencyCode = mApplication.getIsoCurrencyCode();
        double defaultTax = mApplication.getDefaultTaxRate();
        int currencyDecimalDigits = mApplication.getCurrencyDecimalPrecision();

        int x_small = 10;
        int x_large = 250;

        ParcelableCustomer customer = null;

        // The customer is taken from the sales order, then the work order, then the estimate; with
        // none, the customer block is left out.
        if (salesOrder != null) {
            customer = salesOrder.getCustomer();
        } else if (workOrder != null) {
            customer = workOrder.getCustomer();
        } else if(estimate != null) {
            customer = estimate.getCustomer();
        }

        List<ParcelableInvoiceItem> invoiceItemList;
        if (salesOrder != null) {
            invoiceItemList = salesOrder.getInvoiceItemList();
        } else if(estimate != null) {
            invoiceItemList = estimate.getInvoiceItemList();
        }
        else{

            invoiceItemList = invoice.getInvoiceItemList();
        }
        
        String dateStr;

        if (salesOrder != null && salesOrder.getCreatedDate() > 0) {
            dateStr = SimpleDateUtil.formatShortDateAndTime(this, salesOrder.getCreatedDate());

        } else if (estimate != null && estimate.getDueDate() > 0) {
            // Estimates print their due date rather than a created date.
            dateStr = SimpleDateUtil.formatShortDateAndTime(this, estimate.getDueDate());
        }
        else if (invoice != null && invoice.getCreatedDate() > 0) {
            dateStr = SimpleDateUtil.formatShortDateAndTime(this, invoice.getCreatedDate());
        } else {
            dateStr = SimpleDateUtil.formatShortDateAndTime(this, System.currentTimeMillis()); // Show the Date and Time from Phone
        }
        
        String documentId = "";


        if (salesOrder != null) {
            documentId = "" + salesOrder.getSalesOrderId();
        } else if (estimate != null) {
            // Estimates print their entity id; an invoice prefers a non-empty invoice number over
            // its numeric id.
            documentId = "" + estimate.getEntityId();
        } else if (invoice != null) {
            documentId = "" + invoice.getInvoiceId();
            
            if (invoice.getInvoiceNumber() != null && invoice.getInvoiceNumber().length() > 0) {
                documentId = invoice.getInvoiceNumber();
            }

        }
        
        String orderTotalStr = null;
        String invoiceTotalStr = null;
        String invoiceTaxStr = null;
        
        double tax = 0;
        double salesOrderTotalExVat = 0;
        
        // The subtotal excluding tax is the total minus the tax, computed the same way for each of
        // the three record types.
        if (salesOrder != null) {
            double orderTotal = salesOrder.getTotal(defaultTax);
            orderTotalStr = StringUtil.getFormattedCurrencyString(isoCurrencyCode, orderTotal, currencyDecimalDigits);
            double orderTax = salesOrder.getCalcTax(defaultTax);
            
            tax = orderTax;
            salesOrderTotalExVat = orderTotal - orderTax;
        } else if (estimate != null) {
            double orderTotal = estimate.getTotal(defaultTax);
            orderTotalStr = StringUtil.getFormattedCurrencyString(isoCurrencyCode, orderTotal, currencyDecimalDigits);
            double orderTax = estimate.getCalcTax(defaultTax);

            tax = orderTax;
            salesOrderTotalExVat = orderTotal - orderTax;
        } else if (invoice != null) {
            orderTotalStr = StringUtil.getFormattedCurrencyString(isoCurrencyCode, invoice.getTotalCalc(defaultTax), currencyDecimalDigits);
            tax = invoice.getTaxCalc(defaultTax);
            
            double invoiceTotal = invoice.getTotalCalc(defaultTax);
            salesOrderTotalExVat = invoiceTotal - tax;
        }
        
        // Zero tax or a non-positive subtotal gives an empty string; the rows below then leave
        // those lines out.
        if (tax > 0) {
            invoiceTaxStr = StringUtil.getFormattedCurrencyString(isoCurrencyCode, tax, currencyDecimalDigits);
            
        } else {
            invoiceTaxStr = "";
        }
        
        if (salesOrderTotalExVat > 0) {
            invoiceTotalStr = StringUtil.getFormattedCurrencyString(isoCurrencyCode, salesOrderTotalExVat, currencyDecimalDigits);
            
        } else {
            invoiceTotalStr = "";
        }
        
        // ^LL%d is filled in with the label length once the whole receipt is laid out
        String zpl = "^XA^PON^PW500^MNN^LL%d^LH0,0\r\n";

        // This header becomes a format string, so the customer name, VAT number, address, date and
        // document id written into it must contain no '%', which the final String.format would
        // read as a format specifier.
        if (customer != null) {
            zpl = "^XA^PON^PW500^MNN^LL%d^LH0,0\r\n" +
                    "^FO" + 50 + "," + 50 + "\r\n" + "^A0,N,35,35\r\n^FD " + customer.getCustomerName(false) + "^FS\r\n";
            // The customer name is printed in a 35-dot font at 50,50, and the detail rows then
            // start at y 100.
            y = 100;

            String vatNumber = customer.getCustomFieldsFieldValue("VATNumber");

            if (vatNumber != null && !vatNumber.isEmpty()) {
                // Each label sits at x 10 and its value is right-aligned at x 350 through the
                // third ^FO parameter, 1.
                zpl += "^FO" + x_small + "," + y + "\r\n" + "^A0,N,20,20\r\n^FDVAT: ^FS\r\n";
                zpl += "^FO" + 350 + "," + (y) + ",1\r\n" + "^A0,N,20,20\r\n^FD" + vatNumber + "^FS\r\n";
            }
            
            
            if (customer.getAddress() != null) {
                // The VAT row stays at y 100, and the address rows use 130, 160 and 190; y ends at
                // 190.
                zpl += "^FO" + x_small + "," + (y + 30) + "\r\n" + "^A0,N,20,20\r\n^FDAddress: ^FS\r\n";
                zpl += "^FO" + 350 + "," + (y + 30) + ",1\r\n" + "^A0,N,20,20\r\n^FD" + customer.getAddress().getStreetAddress() + "^FS\r\n";
                
                zpl += "^FO" + x_small + "," + (y + 60) + "\r\n" + "^A0,N,20,20\r\n^FDCity: ^FS\r\n";
                zpl += "^FO" + 350 + "," + (y + 60) + ",1\r\n" + "^A0,N,20,20\r\n^FD" + customer.getAddress().getCity() + "^FS\r\n";
                
                zpl += "^FO" + x_small + "," + (y + 90) + "\r\n" + "^A0,N,20,20\r\n^FDZip: ^FS\r\n" +
                        "^FO" + 350 + "," + (y + 90) + ",1\r\n" + "^A0,N,20,20\r\n^FD" + customer.getAddress().getZipCode() + "^FS\r\n";
                y = y + 90;
            }
        }
        
        // With a customer and an address, the date sits at 220, the invoice number at 250, the
        // column captions at 280, the bar at 302, and the items are homed at 307; with no customer
        // these are 30, 60, 90, 112 and 117.
        if (dateStr != null && dateStr.length() > 0) {
            y = y + 30;
            zpl = zpl + ("^FO" + x_small + "," + y + "\r\n" +"^A0,N,20,20\r\n^FDDate: ^FS\r\n"+"^FO"+ 350+","+y+",1\r\n"+"^A0,N,20,20\r\n^FD" + dateStr + "^FS\r\n");
        }
        
        y = y + 30;
        zpl = zpl + ("^FO" + x_small + "," + y + "\r\n" +"^A0,N,20,20\r\n^FDInvoice No: ^FS\r\n"+"^FO"+ 350+","+y+",1\r\n"+"^A0,N,20,20\r\n^FD" + documentId + "^FS\r\n");
        
        y = y + 30;
        zpl += (
                "^FO" + x_small + "," + y + "\r\n" +
                        "^A0,N,20,20\r\n" +
                        "^FD" + (getResources().getString(R.string.device_print_label_item)) + "^FS\r\n" +
                        "^FO" + x_large + "," + y + "\r\n" +
                        "^A0,N,20,20\r\n" +
                        "^FD" + getResources().getString(R.string.device_print_label_qty) + "^FS\r\n" +
                        "^FO" + 300 + "," + y + "\r\n" +
                        "^A0,N,20,20\r\n" +
                        "^FD" + getResources().getString(R.string.device_print_label_price) + "^FS\r\n"
        );

        y = y + 22;

        // ^GB350,5,5,B,0 draws a black bar 350 dots wide and 5 dots high.
        zpl = zpl + ("^FO" + x_small + "," + y + "\r\n" + "^GB" + 350 + "," + 5 + "," + 5 + ',' + 'B' + "," + 0 + "^" + "FS");


        y=y+5;
        int offsetY = y;

        // Item rows are placed relative to this home, so yContinue starts near 0 rather than at
        // the header's absolute y.
        String zplItems = String.format("^LH0,%d", offsetY);

        // A null item list prints an empty item section.
        if (invoiceItemList == null) {
            invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
        }

        int yContinue = 5;
        for (ParcelableInvoiceItem invoiceItem : invoiceItemList) {
            String skuName = "";
            int count = 1;
            skuName += invoiceItem.getName();

            // A model or SKU that is non-null, even when empty, adds " / " and its value to the
            // name.
            if (invoiceItem.getModel() != null) {
                skuName = skuName + " / " + invoiceItem.getModel();
            }

            if (invoiceItem.getSku() != null) {
                skuName = skuName + " / " + invoiceItem.getSku();
            }

            // number of lines the item name wraps to
            if (skuName.length() > 85) {
                // Name length maps to line count: up to 20 characters gives one line, 21 to 60
                // two, 61 to 85 three, above 85 four; the name is printed in a ^FB block 350 dots
                // wide with that many lines.
                count = 4;
            } else if (skuName.length() > 60) {
                count = 3;
            } else if (skuName.length() > 20) {
                count = 2;
            }

            String fPrice = StringUtil.getFormattedCurrencyString(isoCurrencyCode, invoiceItem.getPrice(), currencyDecimalDigits);

            String str = "";
            y = yContinue;

            // y is where the quantity and price go: 20 dots per name line below yContinue.
            if (count == 1) {
                y = yContinue + 20;
                str = "^FO" + x_small + ",%d\r\n" + "^A0,N,20,20\r\n" + "^FB" + (350) + "," + 1 + ",,\r\n" + "^FD%s^FS\r\n";
            } else if (count == 2) {
                y = yContinue + 40;
                str = "^FO" + x_small + ",%d\r\n" + "^A0,N,20,20\r\n" + "^FB" + (350) + "," + 2 + ",,\r\n" + "^FD%s^FS\r\n";

            } else if (count == 3) {
                y = yContinue + 60;
                str = "^FO" + x_small + ",%d\r\n" + "^A0,N,20,20\r\n" + "^FB" + (350) + "," + 3 + ",,\r\n" + "^FD%s^FS\r\n";


            } else if (count == 4) {
                y = yContinue + 80;
                str = "^FO" + x_small + ",%d\r\n" + "^A0,N,20,20\r\n" + "^FB" + (350) + "," + 4 + ",,\r\n" + "^FD%s^FS\r\n";


            }

            str += "^FO" + (50) + ",%d\r\n" + "^A0,N,20,20\r\n^FD%s^FS\r\n";
            str += "^FO" + (x_large + 100) + ",%d,1\r\n" + "^A0,N,20,20\r\n^FD%s^FS\r\n";

            double quantity = invoiceItem.getQuantity();
            // Format order: the name block at yContinue, then the quantity at x 50 and the price
            // right-aligned at 350, both at y. The quantity is a double, so 2 prints as "2.0". For
            // a 12-character name followed by a 30-character name, the rows run name 5 and values
            // 25, then name 50 (two lines) and values 90, and yContinue ends at 115.
            zplItems = zplItems + (String.format(str, yContinue, skuName, y, quantity, y, fPrice));
            yContinue = y + 25;
        }

        // itemsEnd is absolute: the item home plus the last yContinue, for example 307 + 115 =
        // 422.
        long itemsEnd = offsetY + yContinue;

        // The totals rule sits at y 1 under the totals home.
        String zplTotals = "\r\n" + "^FO" + x_small + "," + 1 + "\r\n" + "^GB" + 350 + "," + 5 + "," + 5 + ",B,0" + "^FS\r\n";
        int totalsY = 10;

        // The subtotal row prints only when both the subtotal and the tax are positive. Client ids
        // 9924 and 13243 get the "Subtotal(excl)" and "Vat" labels; every other client gets
        // "Subtotal" and "Tax".
        if(salesOrderTotalExVat > 0 && tax > 0){

            if(mApplication.getClientId() == 9924L || mApplication.getClientId() == 13243L)
            {
                zplTotals = zplTotals + ("^FO" + x_small + "," + totalsY + "\r\n" + "^A0,N,20,20\r\n^FD" + "Subtotal(excl)" + "^FS\r\n");
            }
            else {
                zplTotals = zplTotals + ("^FO" + x_small + "," + totalsY + "\r\n" + "^A0,N,20,20\r\n^FD" + "Subtotal" + "^FS\r\n");
            }
            zplTotals=zplTotals+("^FO"+350+","+totalsY+",1\r\n"+"^A0,N,20,20\r\n^FD" + invoiceTotalStr + "^FS\r\n");

            totalsY = 40;
        }
        if(tax > 0){

            if(mApplication.getClientId() == 9924L || mApplication.getClientId() == 13243L) {
                zplTotals = zplTotals + ("^FO" + x_small + "," + (totalsY) + "\r\n" + "^A0,N,20,20\r\n^FD" + ("Vat") + "^FS\r\n");
            }
            else{
                zplTotals = zplTotals + ("^FO" + x_small + "," + (totalsY) + "\r\n" + "^A0,N,20,20\r\n^FD" + ("Tax") + "^FS\r\n");
            }
            zplTotals=zplTotals+("^FO"+350+","+(totalsY)+",1\r\n"+"^A0,N,20,20\r\n^FD" + invoiceTaxStr + "^FS\r\n");

            totalsY += 30;
        }


        // With both rows present, subtotal, tax, total and the thanks line land at 10, 40, 70 and
        // 100; with no tax, the total is at 10 and the thanks line at 40. totalsY ends on the
        // thanks row.
        zplTotals=zplTotals+("^FO"+x_small+","+totalsY+"\r\n"+"^A0,N,20,20\r\n^FD"+("Total")+"^FS\r\n"+"^FO"+ 350+","+totalsY+",1\r\n"+"^A0,N,20,20\r\n^FD" + (orderTotalStr) + "^FS\r\n");
        totalsY+=30;

        zplTotals=zplTotals+"^FO"+x_small+","+totalsY+"\r\n"+"^A0,N,20,20\r\n^FDThanks for choosing us!^FS\r\n";

        // Totals are homed at itemsEnd.
        zplTotals = String.format("^LH0,%d", itemsEnd) + zplTotals;

        // The footer is homed 30 dots under the thanks row: for itemsEnd 422 and totalsY 100 that
        // is 552.
        long footerStart = itemsEnd + totalsY + 30;
        long footerOffset = 0;

            // A configured footer text applies to every client id except 1. Without one, only
            // client ids 9924 and 13243 get a built-in footer; any other client gets none, and
            // footerOffset stays 0.
            if ((mApplication.getSalesOrderPrintFooterText() != null) && (mApplication.getSalesOrderPrintFooterText().length() > 0) && mApplication.getClientId() != 1L) {
                String strFooter = mApplication.getSalesOrderPrintFooterText();
                
                // Replace the HeightOfRow1..HeightOfRow6 placeholders with the row offsets:
                // the first row at 50, each further row 30 lower
                long rowHeight = 0;
                
                // Absent placeholders are skipped without leaving a gap: a footer with only
                // HeightOfRow2 gets 30, and one with HeightOfRow1 and HeightOfRow3 gets 50 and 80.
                if (strFooter.contains("HeightOfRow1")) {
                    rowHeight = 50;
                    strFooter = strFooter.replace("HeightOfRow1", rowHeight + "");
                }
                
                if (strFooter.contains("HeightOfRow2")) {
                    rowHeight += 30;
                    strFooter = strFooter.replace("HeightOfRow2", rowHeight + "");
                }
                
                if (strFooter.contains("HeightOfRow3")) {
                    rowHeight += 30;
                    strFooter = strFooter.replace("HeightOfRow3", rowHeight + "");
                }
                
                if (strFooter.contains("HeightOfRow4")) {
                    rowHeight += 30;
                    strFooter = strFooter.replace("HeightOfRow4", rowHeight + "");
                }
                
                if (strFooter.contains("HeightOfRow5")) {
                    rowHeight += 30;
                    strFooter = strFooter.replace("HeightOfRow5", rowHeight + "");
                }
                
                if (strFooter.contains("HeightOfRow6")) {
                    rowHeight += 30;
                    strFooter = strFooter.replace("HeightOfRow6", rowHeight + "");
                }
                
                // The footer text becomes part of the format string after the ^LH prefix, whose %d
                // takes footerStart. The 0.0F is the argument for one float specifier in the
                // footer, and String.format ignores it when the footer has none; any other '%' in
                // the footer text is still read as a specifier.
                zplTotals = zplTotals + String.format("^LH0,%d\r\n" + strFooter, footerStart, 0.0F);
                // footerOffset is the last row height plus totalsY, and it lengthens the ^LL
                // value.
                footerOffset = rowHeight + totalsY;

            } else {
                
                
                // The rows of this footer sit at 10, 40, 65, 85, 105 and 125 below the footer
                // home, and footerOffset becomes 125 plus totalsY.
                if (mApplication.getClientId() == 9924L) {
                    
                    long height = 10;
                    
                    String strFooter = "^FO" + 10 + "," + height + "\r\n" + "^A0,N,25,25\r\n^FD Example Trading Co^FS\r\n";
                    height = height + 30;
                    
                    strFooter += "^FO" + 10 + "," + height + "\r\n" + "^A0,N,18,18\r\n^FD VAT-000000000^FS\r\n";
                    height = height + 25;
                    
                    strFooter += "^FO" + 10 + "," + height + "\r\n" + "^A0,N,18,18\r\n^FD Plot 1 | Example Avenue ^FS\r\n";
                    height = height + 20;
                    
                    strFooter += "^FO" + 10 + "," + height + "\r\n" + "^A0,N,18,18\r\n^FD Sampletown | Exampleland ^FS\r\n";
                    height = height + 20;
                    
                    strFooter += "^FO" + 10 + "," + height + "\r\n" + "^A0,N,18,18\r\n^FD tel (+000) 0000 0000 ^FS\r\n";
                    height = height + 20;
                    
                    strFooter += "^FO" + 10 + "," + height + "\r\n" + "^A0,N,18,18\r\n^FD fax (+000) 0000 0001 ^FS\r\n";
                    
                    zplTotals = zplTotals + String.format("^LH0,%d\r\n" + strFooter, footerStart, 0.0F);
                    
                    footerOffset = height + totalsY;
                }
                
                
                if (mApplication.getClientId() == 13243L) {
                    
                    // footerOffset is still 0 here, because a client id can match only one of the
                    // two branches, so the rows start at 10; footerOffset ends as 105 + 20 +
                    // totalsY.
                    long height = footerOffset + 10;
                    String strFooter = "^FO" + 10 + "," + height + "\r\n" + "^A0,N,25,25\r\n^FD Example Foods^FS\r\n";
                    height = height + 30;
                    
                    strFooter += "^FO" + 10 + "," + height + "\r\n" + "^A0,N,18,18\r\n^FD TIN/VAT #:000 000 000^FS\r\n";
                    height = height + 25;
                    
                    strFooter += "^FO" + 10 + "," + height + "\r\n" + "^A0,N,18,18\r\n^FD Industrial Site ^FS\r\n";
                    height = height + 20;
                    
                    strFooter += "^FO" + 10 + "," + height + "\r\n" + "^A0,N,18,18\r\n^FD Sampletown | Exampleland ^FS\r\n";
                    height = height + 20;
                    
                    strFooter += "^FO" + 10 + "," + height + "\r\n" + "^A0,N,18,18\r\n^FD Tell#: (+000) 0000 0002 ^FS\r\n";
                    
                    zplTotals = zplTotals + String.format("^LH0,%d\r\n" + strFooter, footerStart, 0.0F);
                    
                    footerOffset = height + 20 + totalsY;
                }
                
            }


        zplTotals = zplTotals+"^XZ";

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String currentdate = sdf.format(date);


        // The label length is itemsEnd + footerOffset + 25: 422 with no footer gives ^LL447,
        // filled into the header placeholder before the three parts are joined.
        return String.format("%s%s%s", String.format(zpl, itemsEnd + footerOffset + 25), zplItems, zplTotals);
    }


    
 
 /**
  * Downloads an image over HttpURLConnection on AsyncTask's background thread into the bitmap
  * field. On success the UI-thread callback rebuilds the receipt with createZplReceiptForUsOil and
  * prints it through connectAndPrint, which opens a fresh connection.
  */
 public void getBitmapFromURL(String url) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... urls) {
             try {
                 String urlToDownload = urls[0];
                 URL imageUrl = new URL(urlToDownload);
                 HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                 connection.setDoInput(true);
                 connection.connect();
                 InputStream input = connection.getInputStream();
                 // A stream that does not decode as an image leaves bitmap null but still returns
                 // the URL, so the receipt is printed without the signature image.
                 bitmap = BitmapFactory.decodeStream(input);
                 return urlToDownload;
                } catch (Exception e) {
                    Log.e("MobiDebug", "Error in downloading image " + urls[0], e);
                    // On a download failure nothing is printed: onPostExecute closes the
                    // connection and shows the error in the status line.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String downloadedUrl) {
                if (downloadedUrl != null) {
                    // This runs on the UI thread after doInBackground finishes, so the bitmap
                    // assigned there is seen here.
                    printData = createZplReceiptForUsOil().getBytes();
                    connectAndPrint();
                } else {
                    try {
                        // printerConnection is the connection opened by connectAndSendLabel for
                        // this print.
                        printerConnection.close();
                    } catch (ConnectionException e) {
                        Log.e("MobiDebug", "Error in closing printer connection ", e);
                    }
                    DisplayPrintingStatusMessage("Error in downloading image");
                }
            }
        }.execute(url);

    }

    /**
     * Downloads the image, then stores it on printer drive E: as "<name>.GRF" at 300 by 200, from
     * onPostExecute on the UI thread. Once the last pending image is handled, the label is sent.
     * The bitmap is recycled after storing, and a download failure is only logged.
     */
    public void saveBitmapToPrinter(String url, final String name) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... urls) {
                try {
                    String urlToDownload = urls[0];
                    URL imageUrl = new URL(urlToDownload);
                    HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    return BitmapFactory.decodeStream(input);
                } catch (Exception e) {
                    Log.e("MobiDebug", "Error in downloading image " + urls[0], e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap w_bitmap) {
                // A failed download delivers null here, and no image is stored under that name.
                if (w_bitmap != null) {
                    
                    ZebraImageAndroid zebraImageAndroidTest = new ZebraImageAndroid(w_bitmap);
                    try {
                        printer.storeImage("E:" + name + ".GRF", zebraImageAndroidTest, 300, 200);
                    } catch (Throwable t) {
                        Log.e("MobiDebug", "Error in storing image to printer", t);
                    }
                    w_bitmap.recycle();
                }
                // The count also drops after a failed download, so one bad image does not hold
                // back the label. printData() sends the array that preparePrintData assigned,
                // which is set by then because these callbacks run on the UI thread only after the
                // print tap's handler has returned.
                if (--imagesToStore == 0) {
                    printData();
                }
            }
        }.execute(url);

    }
    
    /**
     * Opens a new Zebra Bluetooth connection to m_printerAddress on the calling thread, which is
     * the UI thread for a button tap, and asks the Zebra SDK for a ZPL printer object on it. A
     * printer reporting CPCL gets a status message and nothing is built; otherwise
     * preparePrintData builds and sends. A ConnectionException is shown in the status line.
     */
    private void connectAndSendLabel(boolean zplMode) {

        printerConnection = new BluetoothConnection(m_printerAddress);
        try {
            DisplayPrintingStatusMessage ("Connecting..");
            printerConnection.open();
            
            // A connection that does not report itself connected after open() ends the attempt
            // without any message.
            if (printerConnection.isConnected()) {
                printer = ZebraPrinterFactory.getInstance(PrinterLanguage.ZPL, printerConnection);
                if (printer != null) {

                    PrinterLanguage pl = printer.getPrinterControlLanguage();

                    if (pl == PrinterLanguage.CPCL) {
                        DisplayPrintingStatusMessage("This demo will not work for CPCL printers!");
                    } else {
                        preparePrintData();
                    }
                }
                
            }
        } catch (ConnectionException e) {
            DisplayPrintingStatusMessage("Connection Error " + e.getMessage());
        }
    }
    
    /**
     * Picks the builder: the Datamax-O'Neil and Apex3 printer type ids choose the two line-printer
     * builders, client id 12109 chooses the signature receipt, and everything else goes to ZPL,
     * where a form comes before a work-order template, which comes before the plain receipt. Any
     * exception from a builder ends the attempt with a status message and nothing is sent.
     */
    private void preparePrintData() {
        try {
            // Cleared first so that a flag left by an earlier print does not hold back this one.
            hasImage = false;
            MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
            
            if (mApp.getPrinterType() == PrinterTypeBO.DATAMAX_ONEIL.getId()) {
                createPrintData();
            } else if (mApp.getPrinterType() == PrinterTypeBO.DATAMAX_ONEIL_APEX3.getId()) {
                createPrintDataApex3();
            } else if(mApp.getClientId() == 12109L){
                
                // A null result means a download is pending; printData is left as it was, and
                // hasImage is already true.
                String zpl = createZplReceiptForUsOilImage();
                if (zpl != null) {
                    printData = zpl.getBytes();
                }
            } else {
                
                if (printForm) {
                    String zplForm = createZplFormPrint();
                    printData = zplForm.getBytes();
                }
                
                else if (printerTemplateType == DevicePrinterTemplateType.WORKORDER.getId()) {
                    
                    // Returns null when the work order's type has no template.
                    String zplWorkOrder = createZplWorkOrderPrint();
                    printData = zplWorkOrder.getBytes();
                }
                
                else {
                    String zpl = createZplReceipt();
                    printData = zpl.getBytes();
                }
                
            }
            
            // when an image is being downloaded, printing happens once the download is done
            if (!hasImage) {
                
                // Even the line-printer documents are written through the Zebra connection opened
                // in connectAndSendLabel.
                printData();
            }
            
        } catch (Exception e) {
            // Handle communications error here.
            DisplayPrintingStatusMessage ("Connection Error " + e.getMessage());
        }
    }

    /**
     * Waits 1.5 s after the write, plus 1.5 s more on Bluetooth, before closing, so the printer
     * receives the whole buffer. Every connection opened in this class is Bluetooth, so the wait
     * is 3 s. The write, the wait and the close run on AsyncTask's thread pool, off the UI
     * thread, on the connection and data of this print. Errors are only logged.
     */
    private void printData() {
        // A null or empty array sends nothing and leaves the connection open.
        if (printData != null && printData.length > 0) {
            final Connection connection = printerConnection;
            final byte[] data = printData;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                public void run() {
                    try {
                        // The write and both waits happen before close, and any failure along the
                        // way is logged, leaving the connection as it was at that point.
                        connection.write(data);
                        Thread.sleep(1500);
                        if (connection instanceof BluetoothConnection) {
                            
                            Thread.sleep(1500);
                        }
                        connection.close();
                    } catch (Exception e) {
                        Log.e("MobiDebug", "Error in printing ", e);
                    }
                }
            });
        }
    }


    /**
     * Reconnects and sends after the signature download: an open connection is closed, a new one
     * is opened to m_printerAddress and the printer object is fetched again. A CPCL printer again
     * gets only a message; any other printer goes on to printData(). This runs from onPostExecute,
     * so the open happens on the UI thread.
     */
    private void connectAndPrint() {
        try {
            if(printerConnection != null && printerConnection.isConnected()) {
                // Closing first means only one connection to the printer is held when the new one
                // opens.
                printerConnection.close();
            }
            printerConnection = new BluetoothConnection(m_printerAddress);
            DisplayPrintingStatusMessage("Connecting..");
            printerConnection.open();
            
            if (printerConnection.isConnected()) {
                printer = ZebraPrinterFactory.getInstance(PrinterLanguage.ZPL, printerConnection);
                if (printer != null) {

                    PrinterLanguage pl = printer.getPrinterControlLanguage();

                    if (pl == PrinterLanguage.CPCL) {
                        DisplayPrintingStatusMessage("This demo will not work for CPCL printers!");
                    } else {
                        printData();
                    }
                }
                
            }
        } catch (ConnectionException e) {
            DisplayPrintingStatusMessage("Connection Error " + e.getMessage());
        }
    }
    
    public void printImage(){

    }

}
