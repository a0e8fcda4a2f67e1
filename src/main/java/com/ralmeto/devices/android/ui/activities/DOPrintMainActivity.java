/*
 * Builds a label for the sales order, invoice, estimate, work order or filled form passed in the
 * intent, and prints it on a Bluetooth printer through the Zebra SDK. The print button starts a
 * worker thread that runs connectAndSendLabel. That method opens printerConnection, sets printer,
 * then calls preparePrintData, which picks a builder by printer type, client id, printForm and
 * printerTemplateType and stores the bytes in printData. printData() then writes the bytes and
 * closes the connection, unless a builder started a signature download (hasImage); in that case
 * the download's completion sends instead. Done and Cancel finish with refresh extras chosen by
 * the flow flags, or open the email screen first.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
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

import com.ralmeto.device.common.dto.DevicePrinterTemplateDTO;
import com.ralmeto.device.common.dto.DevicePrinterTemplateType;
import com.ralmeto.device.common.dto.InvoiceTermsType;
import com.ralmeto.device.common.dto.PrinterTypeBO;
import com.ralmeto.device.common.util.DevicePrintingTemplateUtil;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;
import com.zebra.sdk.printer.PrinterLanguage;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;

import datamaxoneil.connection.ConnectionBase;
import datamaxoneil.connection.Connection_Bluetooth;
import datamaxoneil.connection.Connection_TCP;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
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

public class DOPrintMainActivity extends BaseActivity implements Runnable {
	
	
	/**
	 * Request code for BluetoothDeviceListActivity; onActivityResult reads the chosen address from
	 * its result under BLUETOOTH_DEVICE_ADDR_KEY. The four request codes (0, 1, 1956, 1958) must
	 * stay distinct because onActivityResult switches on them.
	 */
	static final int CONFIG_CONNECTION_REQUEST = 0;
	/**
	 * Intent extra keys; onActivityResult looks up the returned address and folder path by these
	 * exact strings, so they must match what the launched activities put in their results.
	 */
	static final String BLUETOOTH_DEVICE_ADDR_KEY = "com.datamaxoneil.doprint.PRINTER_Bluetooth_Device_Addr_Key";
	static final String BLUETOOTH_DEVICE_NAME_KEY = "com.datamaxoneil.doprint.PRINTER_Bluetooth_Device_Name_Key";
	static final String PRINTER_IPADDRESS_KEY = "com.datamaxoneil.doprint.PRINTER_IPAddress_Key";
	static final String PRINTER_TCPIPPORT_KEY = "com.datamaxoneil.doprint.PRINTER_TCPIPPort_Key";
	static final String FOLDER_NAME_KEY = "com.datamaxoneil.doprint.Folder_Name_Key";
	static final String FOLDER_PATH_KEY = "com.datamaxoneil.doprint.Folder_Path_Key";
	static final String CONNECTION_MODE_KEY = "com.datamaxoneil.doprint.Connection_Mode_Key";
	static final String PRINTERMODE = "com.datamaxoneil.PrinterMode_Key";
	
	Button m_printButton;
	Button m_cancelButton;
	
	Button m_doneButton;
	Button m_configConnectionButton;
	Button m_configListButton;
	TextView m_connectionInfoStatus;
	TextView m_actionTextView;
	Spinner m_printHeadSpinner;
	Spinner m_connectionSpinner;
	/**
	 * Target printer MAC address. It is set from the application settings in updateFields, from
	 * the device list result, and by mReceiver for each device discovery finds. updatePrintButton
	 * decides from it whether the button prints or asks for a printer.
	 */
	private String m_printerAddress = "Unknown";
	/**
	 * TCP port used by run() when connectionType is TCP/IP, and copied into g_appSettings when a
	 * printer is chosen.
	 */
	private int m_printerPort = 515;
	/**
	 * Connection from the datamaxoneil library, used by run(); it is separate from
	 * printerConnection, which the Zebra SDK path uses.
	 */
	ConnectionBase conn = null;
	private int m_printHeadWidth = (int)(220);
	/**
	 * Zebra SDK connection shared by connectAndSendLabel, connectAndPrint and printData across
	 * worker threads. printData closes it after each write, so each print opens a new one.
	 */
	Connection printerConnection = null;
	 
	
	
	

	/**
	 * Static, so it is shared by every instance of the activity; assigned in discoverDevices.
	 */
	private static BluetoothAdapter mBtAdapter;
	ArrayAdapter<CharSequence> adapter = null;
	List<String> filesList = new ArrayList<String>();

		
	private String m_selectedPath;
	
	/**
	 * Created when the activity object is constructed on the main thread, so runnables posted to
	 * it run on the UI thread; worker-thread code touches views only through it.
	 */
	private Handler m_handler = new Handler();
	private String m_printerMode = "";
	private int selectedItemIndex = 0;
	private static final int REQUEST_PICK_FILE = 1;
	private static final int REQUEST_ENABLE_BT = 1956;
	byte[] fileData = new byte[]{0};

	/**
	 * Bytes sent by printData(). It starts as a single zero byte and keeps its last value between
	 * prints, so a preparePrintData branch that builds nothing, or a builder that returns null,
	 * leaves it unchanged.
	 */
	byte[] printData = new byte[] { 0 };

	


	/**
	 * File names in the app's private storage. The application config file holds g_appSettings
	 * written with Java serialization, so DOPrintSettings must stay serializable and compatible
	 * for ReadApplicationSettingFromFile to load it back.
	 */
	String TCPIPConfigFilename = "tcpipconfig.dat";
	String ApplicationConfigFilename = "applicationconfig.dat";
	/**
	 * In-memory settings. updateFields and onActivityResult store the printer address and port
	 * here, and SaveApplicationSettingToFile writes the whole object out.
	 */
	DOPrintSettings g_appSettings = new  DOPrintSettings("",0,"/","",0,0,0,0);	
	 
	private ParcelableSalesOrder salesOrder = null;
	private ParcelableInvoice invoice = null;
	private ParcelableEstimate estimate = null;
	private ParcelableWorkOrder workOrder = null;
	
	private ParcelableFilledForm filledForm = null;
	private ParcelableMobiForm mobiForm = null;
	private ParcelableCustomer customer = null;
	private ParcelableCustomerCreditUpdate customerCredit = null;
	
	/**
	 * Set when the intent carries a filledForm; it makes preparePrintData print the form template
	 * instead of a receipt.
	 */
	private boolean printForm = false;
	/**
	 * Compared with DevicePrinterTemplateType.WORKORDER's id in preparePrintData. It is read from
	 * the extras only when a work order is present, and otherwise stays 0.
	 */
	private int printerTemplateType = 0;
	
	/**
	 * Filled forms of the work order, looked up by API name for __FORM. variables and FORM ITERATE
	 * lines. The intent extra replaces the default list and may be null, so each reader here
	 * checks for null first.
	 */
	private ArrayList<ParcelableFilledForm> workOrderFilledFormList = new  ArrayList<ParcelableFilledForm> ();
	/**
	 * Signature image shared between the download tasks and the receipt builders; the builders
	 * recycle it once the image is stored on the printer.
	 */
	private Bitmap bitmap;
	/**
	 * Reset to false by preparePrintData. A builder sets it when it starts a download, which tells
	 * preparePrintData not to send now because the download's completion will send.
	 */
	private boolean hasImage = false;
	
	/**
	 * The posted runnable reads this field when it runs, not when it is posted, so two quick
	 * messages can both show the later text.
	 */
	private String g_PrintStatusStr;
	
	/**
	 * Set from printerConnection once it is open. The builders call printer.storeImage, so it must
	 * be assigned before they run.
	 */
	private ZebraPrinter printer;
	/**
	 * Compared with "Bluetooth" and "TCP/IP" in run() to choose the connection class.
	 */
	private String connectionType;
	
	/**
	 * The flow flags tell Done and Cancel which refresh extra to return and which email option to
	 * check; they are tested in the order invoice, sales order, estimate.
	 */
	private boolean invoiceFlowFlag = false;
	private boolean salesOrderFlowFlag = false;
	private boolean estimateFlowFlag = false;
	
/**
 * Request code for EntityEmailActivity, used alike for invoice, sales order and estimate email;
 * onActivityResult forwards its refresh extra and finishes.
 */
private static final int INVOICE_EMAIL = 1958;
	
	
	 
	/**
	 * Reads each entity and flag from the intent extras, then sets up Bluetooth and the views. The
	 * layout must be set before updateFields, because that method looks up views with
	 * findViewById; updateFields(queryResult) ignores its argument.
	 */
	@Override
	protected void createUI() {
		setContentView(R.layout.activity_doprint_main);
		title = getResources().getString(R.string.print_title);
		
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
		if (extras.containsKey("salesOrder")) {
				salesOrder = extras.getParcelable("salesOrder");				
			}	
		if (extras.containsKey("invoice")) {
			invoice = extras.getParcelable("invoice");
			title = getResources().getString(R.string.invoice_print_title);
		}
		// The template type and filled-form list are read only when a work order is present. For
		// other entities printerTemplateType stays 0 and the list keeps its empty default.
		workOrder = getWorkOrderFromExtras(extras);
		if (workOrder != null) {
			
			printerTemplateType = extras.getInt("printerTemplateType");
			workOrderFilledFormList =  extras.getParcelableArrayList("workOrderFilledForms");					
		}
		
		// A filled form switches printing to the form template. preparePrintData checks printForm
		// before the work-order template and the general receipt, but after the printer-type and
		// client-id branches.
		if (extras.containsKey("filledForm")) {
			filledForm = extras.getParcelable("filledForm");		
			printForm = true;
		}
		if (extras.containsKey("mobiForm")) {
			mobiForm = extras.getParcelable("mobiForm");					
		}
		if (extras.containsKey("customerCredit")) {
			customerCredit = extras.getParcelable("customerCredit");					
		}	
		if (extras.containsKey("customer")) {
			customer = extras.getParcelable("customer");					
		}
		if (extras.containsKey("estimate")) {
			estimate = extras.getParcelable("estimate");					
		}
		if (extras.containsKey("invoiceFlowFlag")) {
			invoiceFlowFlag = extras.getBoolean("invoiceFlowFlag");					
		}
		if (extras.containsKey("salesOrderFlowFlag")) {
			salesOrderFlowFlag = extras.getBoolean("salesOrderFlowFlag");					
		}
		if (extras.containsKey("estimateFlowFlag")) {
			estimateFlowFlag = extras.getBoolean("estimateFlowFlag");					
		}
		}
		
		
		useNaturalOrientation = true;				
		discoverDevices();
		updateFields(queryResult);
		
	}
	 /**
	  * Registers mReceiver for the found, started and finished discovery broadcasts, then asks the
	  * user to turn Bluetooth on when the adapter is off. It does not call startDiscovery itself.
	  * onActivityResult has no case for REQUEST_ENABLE_BT, so the answer to the enable prompt is
	  * not acted on.
	  */
	 public void discoverDevices()
     {
	        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
	        this.registerReceiver(mReceiver, filter);

	        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
	        this.registerReceiver(mReceiver, filter);

	        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
	        this.registerReceiver(mReceiver, filter);
        
	        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

	        if(!mBtAdapter.isEnabled()){
	          Intent intent=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	          startActivityForResult(intent, REQUEST_ENABLE_BT);
	         
	         }	
	 }
	/**
	 * Update fields required for working in this activity.
	 */
	protected void updateFields()
	{	
		// Loads the saved printer address from the application object and wires the three buttons.
		// The currency code and tax rate calls here have their results discarded.
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		mApp.getIsoCurrencyCode();
		mApp.getDefaultTaxRate();
		
        
		m_printerAddress=mApp.getPrinterAddress();
		// With no saved address, the bonded devices are scanned for one named D-O PRINTER in any
		// letter case. Its address goes into g_appSettings, while m_printerAddress stays empty, so
		// the button still offers printer selection.
		if (m_printerAddress == null || m_printerAddress.isEmpty())
		{
			Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

			
	    	List<String> s = new ArrayList<String>();
	    	for(BluetoothDevice bt : pairedDevices) {
	    			s.add(bt.getName());
	    			if (bt.getName().equalsIgnoreCase("D-O PRINTER")) {
	    				this.g_appSettings.setPrinterAddress(bt.getAddress());
	    			}
	    		}
		}
		
		
		// Null becomes empty so the length and contains checks in updatePrintButton work on a real
		// string.
		if(m_printerAddress==null)
			m_printerAddress="";
		// The views are looked up before updatePrintButton, which writes to the status text and
		// the print button.
		m_connectionInfoStatus = (TextView)findViewById(R.id.communication_status_information);
		
	
	
		m_printButton = (Button)findViewById(R.id.print_button);
		m_cancelButton = (Button) findViewById(R.id.cancel_button);
		m_doneButton = (Button) findViewById(R.id.done_button);
       
        this.updatePrintButton();        
        
       	// Cancel returns RESULT_OK with a refresh extra that matches the first flow flag set
       	// (invoice, then sales order, then estimate). Every branch passes salesOrderFlowFlag back,
       	// so the caller can tell which list to reload.
       	m_cancelButton.setOnClickListener(new View.OnClickListener() {
   			
   			@Override
   			public void onClick(View v) {
   				
   				
   				if (invoiceFlowFlag) {
   					Intent intent = new Intent();
   					setResult(Activity.RESULT_OK, intent);
   					intent.putExtra("refreshInvoice", true);
   					intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
   					finish();
   				} else if (salesOrderFlowFlag) {
   					Intent intent = new Intent();
   					setResult(Activity.RESULT_OK, intent);
   					intent.putExtra("refreshSalesOrder", true);    					
   					intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);    					
   					finish();    					
				} else if (estimateFlowFlag) {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					intent.putExtra("refreshEstimate", true);
					intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
					finish();
				} else {
					Intent intent = new Intent();
	    			setResult(Activity.RESULT_OK, intent);
	    			intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
	    			finish();
				}
   			}
   		});
       	
       	// Done either opens the email screen and waits for INVOICE_EMAIL, when the current flow's
       	// send-email option is on, or finishes at once with refreshWorkOrder. On the email path
       	// the activity finishes in onActivityResult, not here.
       	m_doneButton .setOnClickListener(new View.OnClickListener() {
			
			@Override    			
			public void onClick(View v) {
				Log.e("MobiDebug", "InvoiceFlowFlag " + invoiceFlowFlag + " mApp.isSendInvoiceEmailOptionAfterCheckout() " + mApp.isSendInvoiceEmailOptionAfterCheckout());
				if (invoiceFlowFlag) {					
										
					// The email screen receives the work order and the invoice; onActivityResult
					// forwards its result.
					if (mApp.isSendInvoiceEmailOptionAfterCheckout()) {
						Intent intent = new Intent(DOPrintMainActivity.this, EntityEmailActivity.class);

					    intent.putExtra("workOrder", workOrder);
						intent.putExtra("invoice", invoice);
						intent.putExtra("invoiceFlowFlag", invoiceFlowFlag);
						intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
						
						startActivityForResult(intent, INVOICE_EMAIL);
					} else {
						Intent intent = new Intent();
		    			setResult(Activity.RESULT_OK, intent);
		    			intent.putExtra("refreshWorkOrder", true);
		    			intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
		    			finish();
					}
				} else if (salesOrderFlowFlag) {										
										
					
					if (mApp.isSendSalesOrderEmailOptionAfterCheckout()) {
						Intent intent = new Intent(DOPrintMainActivity.this, EntityEmailActivity.class);
						   intent.putExtra("salesOrder", salesOrder);
						   intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
						   
						   startActivityForResult(intent, INVOICE_EMAIL);						
					} else {
						Intent intent = new Intent();
		    			setResult(Activity.RESULT_OK, intent);
		    			intent.putExtra("refreshWorkOrder", true);
		    			intent.putExtra("salesOrderFlowFlag", salesOrderFlowFlag);
		    			finish();
					}
				} else if (estimateFlowFlag) {										
					
					
					if (mApp.isSendEstimateEmailOptionAfterCheckout()) {
						Intent intent = new Intent(DOPrintMainActivity.this, EntityEmailActivity.class);
						   intent.putExtra("estimate", estimate);
						   intent.putExtra("estimateFlowFlag", estimateFlowFlag);
						   
						   startActivityForResult(intent, INVOICE_EMAIL);						
					} else {
						Intent intent = new Intent();
		    			setResult(Activity.RESULT_OK, intent);
		    			intent.putExtra("refreshWorkOrder", true);
		    			finish();
					}
				} else {
					Intent intent = new Intent();
	    			setResult(Activity.RESULT_OK, intent);
	    			intent.putExtra("refreshWorkOrder", true);
	    			finish();
				}
			}
		});			

	}
	

	    /**
	     * An empty address, or one containing a dot or the text null, counts as not configured,
	     * and the button then opens BluetoothDeviceListActivity. Otherwise the button shows the
	     * MAC and prints. Each call replaces the click listener, so calling it again after a
	     * selection switches the button's role.
	     */
	    public void updatePrintButton() {
	    	if ( m_printerAddress.length() == 0 ||  m_printerAddress.contains(".") || m_printerAddress.contains("null") )
	        {
	    		m_connectionInfoStatus.setText(getResources().getString(R.string.printer_not_configured));
	    		m_printButton.setText(getResources().getString(R.string.select_printer));
	    		m_printButton.setOnClickListener(new View.OnClickListener() {
	                
	                @Override
	                public void onClick(View v) {
	                	Intent intent = new Intent(DOPrintMainActivity.this, BluetoothDeviceListActivity.class);
	         			startActivityForResult(intent, CONFIG_CONNECTION_REQUEST);
	                }
	            });
	        } else {
	        	m_connectionInfoStatus.setText("Printer's MAC Address: " + m_printerAddress);
	        	m_printButton.setText(getResources().getString(R.string.print));
	        	m_printButton.setOnClickListener(new View.OnClickListener() {
		                
		                @Override
		                public void onClick(View v) {
		                	
		                	// Printing runs on a new thread because connectAndSendLabel opens a
		                	// Bluetooth connection and sleeps while writing, which would block the
		                	// UI thread.
		                	new Thread(new Runnable() {
		                		public void run() {
		                			connectAndSendLabel(false);
		                		}
		                	}).start();
		                	
		                }
		                
		            });
	            
	            
	        }
	    	
	    }
	    
	    
	    
	    
		/**
		 * Adds a colon after each ZMW in the text, e.g. "ZMW 12.50" becomes "ZMW: 12.50"; null and
		 * strings without ZMW come back unchanged.
		 */
		private String replaceCurrencySymbol(String string) {
			
			if (string != null && string.contains("ZMW")) {
				return string.replace("ZMW", "ZMW:");
			} else {
				return string;
			}				
		}

	/**
	 * The query result is ignored. Each call just redoes updateFields(), which reloads the address
	 * and resets the button listeners.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO qResult) {	 		
		updateFields();		
	}

	/**
	 * Shows a printing status message on the UI thread.
	 */	
	public void DisplayPrintingStatusMessage(String MsgStr)
	{
		// The text is kept in a field and the view is updated on the UI thread through m_handler,
		// so worker threads can call this.
		this.g_PrintStatusStr = MsgStr;
		m_handler.post(new Runnable() {
			public void run() {								
				((TextView) DOPrintMainActivity.this.findViewById(R.id.printing_status_textview)).setText(g_PrintStatusStr);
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
	 * Sends the settings to the backend through QUERY_SET_PRINTER_SETTINGS, with no progress
	 * dialog or error processing. The call returns before the task finishes, and its outcome is
	 * not checked here.
	 */
	private void saveSettings(ParcelableSettings settings) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SET_PRINTER_SETTINGS); 
		queryRequest.addAttribute("settings", settings);
		BaseAsyncTask task = new BaseAsyncTask(this);				
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute( queryRequest ); 
	}

	
	/**
	 * Returning false for any other item lets the framework handle it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch(item.getItemId()){
		//To show the About info of the tool
		case R.id.menu_about:
			DisplayABoutDialog();
			return true;			
	        default:
	            return false;

		}

	}
	
	/**
	 * Display about dialog.
	 */
	
	void DisplayABoutDialog()
	{
		// Returns without showing the dialog if the package info is null. Any exception raised
		// before show, such as the package not being found, is printed and no dialog appears.
		final Dialog about = new Dialog(DOPrintMainActivity.this);
		about.setContentView(R.layout.doabout);
		about.setTitle("About..");
		about.setCancelable(true);

		try
		{
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			if (packageInfo == null) {
				return;
			}


			// The message is built from the package's versionCode and versionName.
			String message = " " + getString(R.string.app_name)
					+ " by ACME\n Version Code:"
					+ String.valueOf(packageInfo.versionCode)

					+ "\n Version Name:" + packageInfo.versionName
					+ "\n Copyright: 2014"
					+ "\n Company: Datamax-O'Neil"
					+ "\r\n D-O Print is a sample application"
					+ " that allows users to print to a Datamax-O'Neil printer.";

			TextView tv = (TextView) about
					.findViewById(R.id.AboutDescription);
			tv.setText(message);
			ImageView iv = (ImageView) about
					.findViewById(R.id.AboutImageView);
			iv.setImageResource(R.drawable.dologo94x85);
			Button dialogButton = (Button) about
					.findViewById(R.id.AboutCloseButton);
			// if button is clicked, close the custom dialog
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					about.dismiss();
				}
			});            

			about.show();

		} catch (Exception e){
			e.printStackTrace();
		}
	}
	


	

	
     
       
	/**
	 * Handles three results: printer selection, file selection and the email screen. A result
	 * without RESULT_OK, or one with no extras, changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
	    	case CONFIG_CONNECTION_REQUEST:
	    		if(resultCode == Activity.RESULT_OK)
	    		{
	    			Bundle extras = data.getExtras();
	
	    			if (extras != null)
	    			{
	    				// Upper-cased with Locale.US so the letters map the same way under every
	    				// device locale.
	    				m_printerAddress = extras.getString(BLUETOOTH_DEVICE_ADDR_KEY);
	    				m_printerAddress =	m_printerAddress.toUpperCase(Locale.US);
	    				
                        // A value that is not 17 characters of hex digits and colons is treated as
                        // bare hex and gets colons inserted, e.g. AABBCCDDEEFF becomes
                        // AA:BB:CC:DD:EE:FF.
                        if (!m_printerAddress.matches("[0-9A-fa-f:]{17}"))
                        	m_printerAddress =	formatBluetoothAddress(m_printerAddress);
	    				// The button is rewired first so it can print at once. The address then
	    				// goes into g_appSettings in memory and to the backend through
	    				// saveSettings; the settings file is not written here.
	    				updatePrintButton();
	    				   //save 
	    		    	g_appSettings.setPrinterAddress(m_printerAddress);
	    		    	g_appSettings.setPrinterPort(m_printerPort);	    		    	
	    		    	ParcelableSettings printerSettings = new ParcelableSettings();

	    		    	printerSettings.setPrinterMacAdddress(m_printerAddress);
	    		    	saveSettings(printerSettings);
	    		    		    		    	
	    			}
	    		}
	    		break;
	    	case REQUEST_PICK_FILE:
	    		if(resultCode == Activity.RESULT_OK)
	    		{
	    			Bundle extras = data.getExtras();
	
	    			if (extras != null)
	    			{
	    				// A picked path is added to filesList once; picking the same path again is
	    				// ignored.
	    				m_selectedPath = extras.getString(FOLDER_PATH_KEY);
	    			
	    				if(!filesList.contains(m_selectedPath)){
	    					filesList.add(m_selectedPath);
	    				}
	    			}
	    		}
	    		break;
	    	// Forwards the email screen's refresh extra to this activity's caller and finishes.
	    	// The first extra found decides, in the order invoice, work order, sales order,
	    	// estimate; with none of them the activity stays open.
	    	case INVOICE_EMAIL:
				if(resultCode == Activity.RESULT_OK)
				{
					Bundle extras = data.getExtras();

					if (extras != null)
					{
						if (data.hasExtra("refreshInvoice")) {
		   					Intent intent = new Intent();
		   					setResult(Activity.RESULT_OK, intent);
		   					intent.putExtra("refreshInvoice", true);
		   					finish();
		   				} else if (data.hasExtra("refreshWorkOrder")) {
		   					Intent intent = new Intent();
		   					setResult(Activity.RESULT_OK, intent);
		   					intent.putExtra("refreshWorkOrder", true);
		   					finish();
		   				} else if (data.hasExtra("refreshSalesOrder")) {
		   					Intent intent = new Intent();
		   					setResult(Activity.RESULT_OK, intent);
		   					intent.putExtra("refreshSalesOrder", true);
		   					finish();
		   				} else if (data.hasExtra("refreshEstimate")) {
							Intent intent = new Intent();
							setResult(Activity.RESULT_OK, intent);
							intent.putExtra("refreshEstimate", true);
							finish();
						}
					}
				}
	    		break;
	    }
	}


     /**
      * Starts the enable-Bluetooth request first without waiting for its answer, then reads the
      * serialized DOPrintSettings. It returns null on any read failure, and a missing file also
      * shows a toast. Both streams are closed in finally, and close errors are ignored.
      */
     DOPrintSettings ReadApplicationSettingFromFile()
    {
    	 startActivityForResult(new Intent(  
                 BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
	   	FileInputStream fis = null;
		ObjectInputStream is = null;
		DOPrintSettings gPrintSetting = null;

		try {
			fis = openFileInput(this.ApplicationConfigFilename);
			is = new ObjectInputStream(fis);
			gPrintSetting = (DOPrintSettings) is.readObject();

		} catch (FileNotFoundException e) {
			Log.e("DOPrint", e.getMessage(), e);
			this.showToast("No configuration loaded");
		} catch (StreamCorruptedException e) {
			Log.e("DOPrint", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("DOPrint", e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			Log.e("DOPrint", e.getMessage(), e);
		} finally {

			if (fis != null) {					
				try {
					fis.close();
				} catch (Throwable th) {

				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Throwable th) {
				}
			}
			
		}

		return gPrintSetting;

    	
    }
    
		 /**
		  * Serializes g_appSettings into memory, then writes the bytes to the private config file,
		  * replacing what was there. It returns false and shows the message on an IOException, and
		  * true otherwise. It shows toasts, so it belongs on the UI thread.
		  */
		 public  boolean SaveApplicationSettingToFile()
			{
				FileOutputStream file = null;
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				ObjectOutputStream os;

				try {
					os = new ObjectOutputStream(data);
					os.writeObject(this.g_appSettings);

					// We get the byte of the Object
					byte[] UserData = data.toByteArray();

					// Finally, write the bytes to the application config file
					file = openFileOutput(this.ApplicationConfigFilename, MODE_PRIVATE);
					file.write(UserData);                        

					Log.e("DOPrint",
							"Save Application settings to file: "
									+ this.getDir(this.ApplicationConfigFilename,
											MODE_PRIVATE).getName());
					this.showToast("Application Settings saved");

				} catch (IOException e) {

					Log.e("DOPrint", "error", e);
					this.showToast(e.getMessage());
					return false;
				} finally {
					if (file != null) {
						try {
							file.close();
						} catch (IOException e) {
							this.showToast(e.getMessage());
						}
					}
				}
				return true;
			}
		 
		/**
		 * Toast.makeText needs a thread with a Looper; worker-thread code in this class reports
		 * through DisplayPrintingStatusMessage instead.
		 */
		public void showToast(final String toast)
	    {
	        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();       
	    }

		/**
		 * Inserts a colon after each pair of characters. Each insert lengthens the text by one, so
		 * the index steps by 3, and stopping at length minus 2 avoids a trailing colon. Trace for
		 * AABBCCDDEEFF: inserts at 2, 5, 8, 11 and 14 give AA:BB:CC:DD:EE:FF (17 characters), and
		 * at i = 17 the loop test fails.
		 */
		public String formatBluetoothAddress(String bluetoothAddr)
		{
		    StringBuilder sb = new StringBuilder(bluetoothAddr);
		    for (int i = 2; i <= sb.length() - 2; i+=3)
		        sb.insert(i, ":");
		    
		    return sb.toString();
		}
		
		/**
		 * Posts to m_handler so worker threads can show an error. The dialog ignores the back key
		 * and closes only with its Close button.
		 */
		public void ShowMessageBox(final String message, final String title)
		{
			m_handler.post(new Runnable() {
				public void run() {					
					LayoutInflater factory = LayoutInflater.from(DOPrintMainActivity.this);
					final View textEntryView = factory.inflate(R.layout.messagebox, null);
					((TextView)textEntryView.findViewById(R.id.textmsg)).setText(message);
					AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(DOPrintMainActivity.this);
					
					alertdialogbuilder
					.setTitle(title)
					.setCancelable(false)
		
					.setNegativeButton("Close",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});
					alertdialogbuilder.setView(textEntryView);
					// create alert dialog
					AlertDialog alertDialog = alertdialogbuilder.create();
					// show it
					alertDialog.show();
							                      
				}
			});
		
		}
		
		
		/**
		 * Enables or disables the print button from any thread by posting to m_handler. run()
		 * disables it while sending and turns it back on after both success and failure.
		 */
		public void EnableControls( final boolean value)
		{
			m_handler.post(new Runnable() {
				public void run() {
			        m_printButton.setEnabled(value);			        			     
				}
			});
		
		}

	
	/**
	 * Sends printData through the datamaxoneil connection library rather than the Zebra SDK. It
	 * disables the print button, opens a connection of connectionType, retries the open, writes
	 * the bytes, waits 2 seconds, closes the connection and re-enables the button. Any exception
	 * ends in the catch below, including the one raised when an unknown connectionType leaves conn
	 * null.
	 */
	@Override 
	public void run() 
	{		
			try{
				
				int retryCout=0;
				
				EnableControls(false);
				
				conn = null;                   	                  
                                 

        		if (connectionType.equals("Bluetooth") )
        		{
        			  // Looper.prepare is called on this thread before the Bluetooth client is
        			  // created. A second call on the same thread throws, so run() needs a fresh
        			  // thread each time.
        			  Looper.prepare();
        		   	  conn = Connection_Bluetooth.createClient(this.m_printerAddress);               		   	  
        		}
        		else
        			if (connectionType.equals("TCP/IP") )
        		      conn = Connection_TCP.createClient(this.m_printerAddress,this.m_printerPort);    
        		
        		DisplayPrintingStatusMessage("Establishing connection..");
        		// Two opens are tried, with a 1 second pause after each failure. If both fail,
        		// retryCout is 2 and one more open is made outside the loop; its exception reaches
        		// the catch. Trace: fail (1), fail (2), the loop ends, third open.
        		if (conn.getIsOpen()==false)
        		   while(retryCout < 2) 
        		   {
        		       try{ conn.open();
        		          break;
        		       }
        		       catch(Throwable ex) {
        		    	   Log.e("MobiDebug", "error in connecting to printer "+ex);
        		           retryCout++;
        		           Thread.sleep(1000);
        		       }
        		   } 
        		   
        		   
        		   //last try to open
        		   if (retryCout == 2)
        		   {
        			   conn.open();
        		   }
                  
                   super.createTitle();
                   
                   // The connection name is appended to the status text when conn is set.
                   DisplayPrintingStatusMessage("Sending data to printer.."+((conn!=null)? conn.getName():""));                   
                   conn.write(printData);                   	           
                   
                   // Waits 2 seconds after the write before closing the connection.
                   Thread.sleep(2000);
                  
                   
                   conn.close();
                   EnableControls(true);
                    
             
			  }
			  catch(Exception ex) {
				  // Closes the connection if it is still open, then reports the message in the
				  // status line and in a dialog, and turns the button back on.
				  if ( conn != null)
				  {
					if	( conn.getIsOpen())
					conn.close();
                  } 
				  ex.printStackTrace();		
                  DisplayPrintingStatusMessage("Error: "+ ex.getMessage());
                  ShowMessageBox(ex.getMessage(), "Application Error");
                  EnableControls(true);
			  }			
      
	} 
	
	
	
	/**
	 * Pairs each product name with the price at the same index, so dataSize must not exceed either
	 * array's length. A HashMap does not keep insertion order, and a repeated name would keep only
	 * its last price.
	 */
	private Map<String, String> createListOfItems() {
		String[] Products= {  "Microwave Oven"
				 ,"Sneakers (Size 7)"
				 ,"XL T-Shirt"
				 ,"Socks (3-pack)"
				 ,"Blender"
				 ,"DVD Movie"};
		
		String[] Prices= {  "79.99"
				 ,"69.99"
				 ,"39.99"
				 ,"12.99"
				 ,"34.99"
				 ,"16.99"};
		
		int dataSize = 6;
		
		Map<String,String> data = new HashMap<String,String>();
				
		
		for (int i = 0 ; i < dataSize ; i++)
		{
			data.put(Products[i],Prices[i]);	
		}		
		
		return data;
		
		
	}
	

	/**
	 * Maps payment type ids to their string resources; looking up an id that is not listed returns
	 * null.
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

	/**
	 * Replacement text for ten accented letters, keyed by Unicode code point. The template
	 * builders swap each matching code point for its entry and copy every other character
	 * unchanged.
	 */
	private static Map<Integer, String>  zplCharacterSet = new HashMap<Integer, String>();
		
		static {
			zplCharacterSet.put(193, "_b5"); //Á
			zplCharacterSet.put(201, "_90"); //É
			zplCharacterSet.put(205, "_d6"); //Í
			zplCharacterSet.put(211, "_e0"); //Ó
			zplCharacterSet.put(218, "_e9"); //Ú
			
			zplCharacterSet.put(225, "_a0"); //á
			zplCharacterSet.put(233, "_82"); //é
			zplCharacterSet.put(237, "_a1"); //í
			zplCharacterSet.put(243, "_a2"); //ó
			zplCharacterSet.put(250, "_a3"); //ú
			
			
		}
	
	/**
	 * Fills the printer template for the filled form's form id. __FORM.createdDate takes the
	 * filled date, and __SIGNATURE.<field> starts an image download. Any other variable takes the
	 * field's display value, else its value, else empty. Returns null when no template exists;
	 * preparePrintData then fails on getBytes and reports the failure through its catch.
	 */
	private String createZplFormPrint() {


		RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();

		app.getIsoCurrencyCode();                														
		app.getDefaultTaxRate();

		//Get the correct form
		DevicePrinterTemplateDTO formDevicePrinterTemplate = app.getFormDevicePrinterTemplate(filledForm.getFormId());

		String formContent = null;	

		if (formDevicePrinterTemplate != null) {
			formContent = formDevicePrinterTemplate.getContent();

			Map<String, String>valueMap = new HashMap<String, String>();

			List<String> variableList = DevicePrintingTemplateUtil.getVariables(formContent);

			if (variableList != null) {
				for (String variable : variableList) {
					Log.e("MobiDebug", "print variable  " +variable);
					
					String variableValue = null;

					if (variable.equalsIgnoreCase("__FORM.createdDate")){
						variableValue = SimpleDateUtil.formatShortDate(this, filledForm.getFilledDate());

					} else if (variable.startsWith("__SIGNATURE.")) {

						// For __SIGNATURE.sig1 the dot is at index 11 and restOfString is sig1,
						// the name of the filled field.
						int indexOfDot = variable.indexOf('.');

						if (indexOfDot != -1) {


							String restOfString = null;

							if ( variable.length() > indexOfDot) {
								restOfString = variable.substring(indexOfDot+1);				
							}

							ParcelableFilledField filledField = filledForm.getFilledField(restOfString);

							if (filledField != null) {


								// The image URL is the server address plus the field's path, over
								// http.
								String displayImage = "http://" + app.getServerIp() + filledField.getPath();
								
								// The previous bitmap is released before a new download replaces
								// it.
								if (bitmap != null) {
									bitmap.recycle();
									bitmap = null;
								}
								if (displayImage != null) {
								try {
									// hasImage stops preparePrintData from sending.
									// saveBitmapToPrinter downloads in the background, stores the
									// image as E:<field>.GRF, and then sends printData.
									hasImage = true;

									saveBitmapToPrinter(displayImage, restOfString);


									valueMap.put(variable, restOfString + ".GRF");
									
									try {
										ZebraImageAndroid zimage = new ZebraImageAndroid(bitmap);
										printer.storeImage("E:" + restOfString + ".GRF", zimage, 300, 200);
									} catch (Throwable e1) {
										Log.e("MobiDebug", "storeImage failed with zpl printer ", e1);
									} finally {
										if (bitmap != null) {
											bitmap.recycle();
										}
									}

								} catch (Throwable th) {

								}
								}
							}
						}

					} else {
						ParcelableFilledField filledField = filledForm.getFilledField(variable);

						if (filledField != null) {

							if (filledField.getDisplayValue() != null && filledField.getDisplayValue().length() > 0) {
								variableValue = filledField.getDisplayValue();			
							} else 
								if (filledField.getValue() != null && filledField.getValue().length() > 0) {
									variableValue = filledField.getValue();	

								} else {
									variableValue = "";
								}

						} else {
							variableValue = "";
						}
					}

					// Before a non-empty value goes into the map, its accented letters are
					// replaced through zplCharacterSet. For example, code point 233 is replaced by
					// that entry's text, while plain ASCII passes through as is.
					if (variableValue != null && variableValue.length() > 0) {
						StringBuilder builder = new StringBuilder();
						for (int i = 0; i < variableValue.length(); ++i) {
							int codepoint = variableValue.codePointAt(i);
							if (zplCharacterSet.containsKey(codepoint)) {
								builder.append(zplCharacterSet.get(codepoint));
							} else {
								builder.appendCodePoint(codepoint);
							}
						}
						valueMap.put(variable, builder.toString());
					} else {
						valueMap.put(variable, "");
					}					
				}

				// All variables are replaced in one pass once the map is complete.
				formContent = DevicePrintingTemplateUtil.substituteVariables(formContent, valueMap);
			}		
		}		
		
		
		Log.e("MobiDebug", "The form data to be printed: " + formContent);

		return formContent;

	}
	
	
	
	/**
	 * Fills the work-order template for the order's type. Date and time placeholders use the
	 * current time. __FORM.<form>.<field> reads a field from the matching filled form.
	 * workOrderObj.deliveryItems<n> generates a delivery table starting at y = n, and other
	 * workOrderObj. names go through getFieldValue. Returns null when the type has no template.
	 */
	private String createZplWorkOrderPrint() {


		RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();

		app.getIsoCurrencyCode();                														
		app.getDefaultTaxRate();

		//Get the correct form
		DevicePrinterTemplateDTO workOrderDevicePrinterTemplate = app.getWorkOrderDevicePrinterTemplate(workOrder.getWorkOrderTypeId());

		String content = null;	

		if (workOrderDevicePrinterTemplate != null) {
			content = workOrderDevicePrinterTemplate.getContent();

			Map<String, String>valueMap = new HashMap<String, String>();

			List<String> variableList = DevicePrintingTemplateUtil.getVariables(content);

			if (variableList != null) {
				for (String variable : variableList) {

					// The fixed date and time placeholders are matched ignoring case.
					if (variable.equalsIgnoreCase("__CURRENT_DATE_TIME__")) {
						valueMap.put(variable, SimpleDateUtil.formatShortDateAndTime(
								this.getApplicationContext(), 
								System.currentTimeMillis()));

					} else if (variable.equalsIgnoreCase("__CURRENT_DATE__")) {
						valueMap.put(variable, SimpleDateUtil.formatShortDate(
								this.getApplicationContext(), 
								System.currentTimeMillis()));

					} else if (variable.equalsIgnoreCase("__CURRENT_TIME__")) {
						valueMap.put(variable, SimpleDateUtil.formatTime(
								this.getApplicationContext(), 
								System.currentTimeMillis()));
					} else if (variable.startsWith("__FORM.")) {

						// Drops the 7-character __FORM. prefix. For __FORM.inspection.notes,
						// formApiName is inspection and fieldApiName is notes. When no dot is
						// left, both stay null and the variable gets no map entry.
						String restOfString = variable.substring(7);

						int indexOfDot = restOfString.indexOf('.');

						String formApiName = null;
						String fieldApiName = null;

						if (indexOfDot != -1) {
							formApiName = restOfString.substring(0, indexOfDot);
							fieldApiName = restOfString.substring(indexOfDot+1);
						}

						ParcelableFilledForm filledForm = null;

						if (formApiName != null && workOrderFilledFormList != null) {

							// The first filled form whose API name equals formApiName exactly,
							// letter case included, is used.
							for (ParcelableFilledForm filledFormParam : workOrderFilledFormList) {
								String filledFormApiName = filledFormParam.getApiName();

								if ( formApiName.equals(filledFormApiName) ) {
									filledForm = filledFormParam;
									break;
								}
							}
						}

						if (filledForm != null && fieldApiName != null) {
							ParcelableFilledField filledField = filledForm.getFilledField(fieldApiName);

							if (filledField != null) {

								String variableValue = null;

								if (filledField.getDisplayValue() != null && filledField.getDisplayValue().length() > 0) {
									variableValue = filledField.getDisplayValue();			
								} else 
									if (filledField.getValue() != null && filledField.getValue().length() > 0) {
										variableValue = filledField.getValue();	

									} else {
										valueMap.put(variable, "");
									}

								if (variableValue != null && variableValue.length() > 0) {
									StringBuilder builder = new StringBuilder();
									for (int i = 0; i < variableValue.length(); ++i) {
										int codepoint = variableValue.codePointAt(i);
										if (zplCharacterSet.containsKey(codepoint)) {
											builder.append(zplCharacterSet.get(codepoint));
										} else {
											builder.appendCodePoint(codepoint);
										}
									}
									valueMap.put(variable, builder.toString());
								} else {
									valueMap.put(variable, "");
								}
							}
						}


					} else if (variable.startsWith("workOrderObj.")) {										
						// Drops the 13-character workOrderObj. prefix.
						String restOfString = variable.substring(13);			


						if (restOfString != null && restOfString.startsWith("deliveryItems")) {

							// Skips deliveryItems (13 characters) plus one separator character, so
							// deliveryItems_300 gives 300. A value that is not a positive number
							// gives 0, and the variable then gets no map entry.
							int spaceForDeliveryItems = StringUtil.getIntValue(restOfString.substring(14), 0);

							if (spaceForDeliveryItems > 0) {

								StringBuilder deliveryItemBuilder = new StringBuilder();

								// Layout in dots: headers at y = n, a rule 22 below, then 5 more.
								// For n = 300 the headers sit at 300, the rule at 322, and y
								// becomes 327 before the items.
								int spaceForItemRow = spaceForDeliveryItems;

								deliveryItemBuilder.append("^FO10," + spaceForItemRow + "\r\n" 
										+ "^A0,N,20,20\r\n"
										+ "^FD" + getResources().getString(R.string.delivery_item_print_sku) + "^FS" + "\r\n");

								deliveryItemBuilder.append("^FO260," + spaceForItemRow + "\r\n" 
										+ "^A0,N,20,20\r\n"
										+ "^FD" + getResources().getString(R.string.delivery_item_print_qty) + "^FS" + "\r\n");

								spaceForItemRow += 22;

								deliveryItemBuilder.append("^FO10," + spaceForItemRow + "\r\n" 
										+ "^GB350,5,5,B,0^FS");

								spaceForItemRow += 5;

								// Only items with a positive delivered quantity are drawn, each
								// moved down 40 before drawing, so with y at 327 the first item
								// lands at 367 and the second at 407.
								if ( workOrder.getDeliveryItemList() != null ) {
									for ( ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()) {

										//if quantity shipped > 0

										if (deliveryItem.getQuantityDelivered() > 0) {
											spaceForItemRow += 40;

											String fullItemName = deliveryItem.getName();

											if (deliveryItem.getSku() != null && !deliveryItem.getSku().isEmpty() ) {
												fullItemName = fullItemName + "/" + deliveryItem.getSku();
											}

											// The quantity column shows getQuantity with the unit
											// name, although the filter above uses the delivered
											// quantity.
											String fullItemQuantity = deliveryItem.getQuantity() + "";

											if (deliveryItem.getUomName() != null && !deliveryItem.getUomName().isEmpty()) {
												fullItemQuantity = fullItemQuantity + "  " + deliveryItem.getUomName();										
											}	

											// Names longer than 20 characters are cut at 20, and
											// the rest prints 25 dots lower; that remainder is not
											// cut again.
											String secondRow = null;

											//Get the string into two pieces

											if ( fullItemName.length() > 20 ) {
												secondRow = fullItemName.substring(20);
												fullItemName = fullItemName.substring(0, 20);									
											}										

											deliveryItemBuilder.append("^FO10," + spaceForItemRow + "\r\n" 
													+ "^A0,N,20,20\r\n"
													+ "^FD" + fullItemName + "^FS" + "\r\n");

											deliveryItemBuilder.append("^FO260," + spaceForItemRow + "\r\n" 
													+ "^A0,N,20,20\r\n"
													+ "^FD" + fullItemQuantity + "^FS" + "\r\n");

											//print the second row
											if ( secondRow != null && secondRow.length() > 0 ) {
												spaceForItemRow += 25;

												deliveryItemBuilder.append("^FO10," + spaceForItemRow + "\r\n" 
														+ "^A0,N,20,20\r\n"
														+ "^FD" + secondRow + "^FS" + "\r\n");



											}

										}
									}					
								}

								// A closing rule is drawn 50 dots below the last row.
								spaceForItemRow += 50;

								deliveryItemBuilder.append("^FO10," + spaceForItemRow + "\r\n" 
										+ "^GB350,5,5,B,0^FS");

								valueMap.put(variable, deliveryItemBuilder.toString());
							}						

						} else {

							// An empty or missing value becomes an empty string, so the
							// placeholder disappears from the label.
							String variableValue = getFieldValue(restOfString, ParcelableWorkOrder.class, workOrder);

							if ( variableValue != null && variableValue.length() > 0) {
								valueMap.put(variable, variableValue);			
							} else {
								variableValue = "";
								valueMap.put(variable, variableValue);
							}

						}

					}					

				}

				content = DevicePrintingTemplateUtil.substituteVariables(content, valueMap);
			}		
		}		
		
		return content;

	}
	
		
	
	/**
	 * Builds the work-order delivery label in two passes. The first pass fills template variables
	 * the way createZplWorkOrderPrint does, without the deliveryItems table. The second pass walks
	 * the text line by line: ^FX marker lines become generated rows, _DHC_+n lines receive the
	 * running y, and totals go into a second map that replaceVariables fills. The label length
	 * placeholder is set from the last row.
	 */
	private String createZplWorkOrderDeliveryPrint() {
		
		RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();

		app.getIsoCurrencyCode();                														
		app.getDefaultTaxRate();

		//Get the correct form
		DevicePrinterTemplateDTO workOrderDevicePrinterTemplate = app.getWorkOrderDevicePrinterTemplate(workOrder.getWorkOrderTypeId());

		String content = null;	

		if (workOrderDevicePrinterTemplate != null) {
		      content = workOrderDevicePrinterTemplate.getContent();
		      Log.e("MobiDebug", "print template " +content);
		      
		      Map<String, String>valueMap = new HashMap<String, String>();

			List<String> variableList = DevicePrintingTemplateUtil.getVariables(content);
			Log.e("MobiDebug", "print variableList size " +variableList.size());
			if (variableList != null) {
				for (String variable : variableList) {

					if (variable.equalsIgnoreCase("__CURRENT_DATE_TIME__")) {
						valueMap.put(variable, SimpleDateUtil.formatShortDateAndTime(
								this.getApplicationContext(), 
								System.currentTimeMillis()));

					} else if (variable.equalsIgnoreCase("__CURRENT_DATE__")) {
						valueMap.put(variable, SimpleDateUtil.formatShortDate(
								this.getApplicationContext(), 
								System.currentTimeMillis()));

					} else if (variable.equalsIgnoreCase("__CURRENT_TIME__")) {
						valueMap.put(variable, SimpleDateUtil.formatTime(
								this.getApplicationContext(), 
								System.currentTimeMillis()));
					} else if (variable.startsWith("__FORM.")) {

						// Same __FORM. handling as in createZplWorkOrderPrint: the prefix is
						// dropped, and the rest is split at the first dot into form and field
						// names.
						String restOfString = variable.substring(7);
						Log.e("MobiDebug", "DKDK restOfString " +restOfString);
						int indexOfDot = restOfString.indexOf('.');

						String formApiName = null;
						String fieldApiName = null;

						if (indexOfDot != -1) {
							formApiName = restOfString.substring(0, indexOfDot);
							fieldApiName = restOfString.substring(indexOfDot+1);
						}

						ParcelableFilledForm filledForm = null;

						if (formApiName != null && workOrderFilledFormList != null) {

							for (ParcelableFilledForm filledFormParam : workOrderFilledFormList) {
								String filledFormApiName = filledFormParam.getApiName();
								Log.e("MobiDebug", "formApiName " +filledFormApiName);
								if ( formApiName.equals(filledFormApiName) ) {
									filledForm = filledFormParam;
									break;
								}
							}
						}

						if (filledForm != null && fieldApiName != null) {
							ParcelableFilledField filledField = filledForm.getFilledField(fieldApiName);

							if (filledField != null) {
								Log.e("MobiDebug", "DKDK print variable value "+filledField.getDisplayValue() + " "+filledField.getValue() );

								String variableValue = null;

								if (filledField.getDisplayValue() != null && filledField.getDisplayValue().length() > 0) {
									variableValue = filledField.getDisplayValue();			
								} else 
									if (filledField.getValue() != null && filledField.getValue().length() > 0) {
										variableValue = filledField.getValue();	

									} else {
										Log.e("MobiDebug", "DKDK the variable is null or empty " + variable);
										valueMap.put(variable, "");
									}

								if (variableValue != null && variableValue.length() > 0) {
									StringBuilder builder = new StringBuilder();
									for (int i = 0; i < variableValue.length(); ++i) {
										int codepoint = variableValue.codePointAt(i);
										Log.e("MobiDebug", "DKDK Code point " + codepoint + " hexString " + Integer.toHexString(codepoint));
										if (zplCharacterSet.containsKey(codepoint)) {
											builder.append(zplCharacterSet.get(codepoint));
										} else {
											builder.appendCodePoint(codepoint);
										}
									}
									valueMap.put(variable, builder.toString());
								} else {
									valueMap.put(variable, "");
								}
							}
						}


					} else if (variable.startsWith("workOrderObj.")) {										
						String restOfString = variable.substring(13);			
						Log.e("MobiDebug", "DKDK restOfString " +restOfString);
						
							// Unlike createZplWorkOrderPrint, deliveryItems gets no special case
							// here. Every workOrderObj. name goes through getFieldValue, and the
							// delivery table comes from the marker lines below.
							String fieldVal = getFieldValue(restOfString, ParcelableWorkOrder.class, workOrder);

							if ( fieldVal != null && fieldVal.length() > 0) {
								valueMap.put(variable, fieldVal);			
							} else {								
								Log.e("MobiDebug", "the variable is null or empty " + variable);
								fieldVal = "";
								valueMap.put(variable, fieldVal);
							}

                     
					}					

				   }
					  
			content = DevicePrintingTemplateUtil.substituteVariables(content, valueMap);
			}		
		}		
		
		
		// Second pass. spaceForRow is the running y in dots and carries over from one line to the
		// next; marker lines are consumed and not copied to the output.
		StringBuilder workOrderBuilder = new StringBuilder();
		String originalData = content;
		// Splitting on an optional carriage return before each newline accepts both line endings;
		// output lines are rejoined with a bare newline.
		String[] lines = originalData.split("\\r?\\n");
		int spaceForRow = 0;
		Map<String, String>valueMap = new HashMap<String, String>();
		if(lines != null ){
			
			for(String line :lines){
				// The marker text is 22 characters, so ^FX --DELIVERY ITEMS--400 sets y to 400 and
				// the first row lands at 450. Each product adds a 50-dot row with SKU, name, net
				// quantity, unit price and amount at fixed x positions.
				if (line.startsWith("^FX --DELIVERY ITEMS--")) {
					String line1= line.substring(22);				
					spaceForRow = StringUtil.getIntValue(line1, 0);
					//get all of the workorder items
					
					
					if (workOrder.getDeliveredItemProductList() != null) {
						
						double subtotal = 0;
						
						for ( ParcelableProduct product : workOrder.getDeliveredItemProductList()) {


							spaceForRow += 50; //table row height 

							workOrderBuilder.append("^FO20, " + spaceForRow + " ^FD");
							workOrderBuilder.append( product.getSku());
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							workOrderBuilder.append("^FO60, " + spaceForRow + " ^FD");
							workOrderBuilder.append( product.getFilteredName() );//get the name
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							//Quantity (Delivered-Rejections-Shrinkage)
							double netQuantity = product.getQuantityDelivered()-product.getQuantityRejected()-product.getQuantityShrinkage();
							workOrderBuilder.append("^FO360, " + spaceForRow + " ^FD");
							workOrderBuilder.append(StringUtil.getDecimalStringRoundTo3(netQuantity));
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							workOrderBuilder.append("^FO420, " + spaceForRow + " ^FD");
							workOrderBuilder.append(StringUtil.getDecimalStringRoundTo2(product.getDeliveryUnitPrice()));
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							//Amount
							double amount = netQuantity*product.getDeliveryUnitPrice();
							// Amount is net quantity times unit price, where net is delivered
							// minus rejected minus shrinkage: 10 - 2 - 1 = 7 at 3.50 gives 24.50.
							// The subtotal is rounded to 2 decimals after each addition, and the
							// same value fills both _DI_SUB_TOTAL_ and _DI_TOTAL_.
							subtotal = StringUtil.roundTo2Decimals(subtotal+amount);
							workOrderBuilder.append("^FO500, " + spaceForRow + " ^FD");
							workOrderBuilder.append(StringUtil.getDecimalStringRoundTo2(amount));
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
						}
						valueMap.put("_DI_SUB_TOTAL_", "" + StringUtil.getDecimalStringRoundTo2(subtotal));
						valueMap.put("_DI_TOTAL_", "" + StringUtil.getDecimalStringRoundTo2(subtotal));
					

					}
				} else if (line.startsWith("^FX --ASSETS PICKEDUP--")) {
					// The marker is 23 characters, so the number that follows it sets y for this
					// section.
					String line1= line.substring(23);	
	
					spaceForRow = StringUtil.getIntValue(line1, 0);
					Log.e("MobiDebug", "height of assets pickedup "+spaceForRow); 
					if (workOrder.getAssetList() != null) {
						
						int count = 0;
						double subtotal = 0;
						
						for ( ParcelableInstalledProduct product : workOrder.getAssetList()) {

							Log.e("MobiDebug", "adding of asset "+product.getInstalledProductId()); 
							spaceForRow += 50;
							Log.e("MobiDebug", "adding of asset pickedup "+spaceForRow); 
							
							workOrderBuilder.append("^FO20, " + spaceForRow + " ^FD");
							count = count+1;
							workOrderBuilder.append(count);
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							workOrderBuilder.append("^FO80, " + spaceForRow + " ^FD");
							workOrderBuilder.append( product.getAssetTag());//get the name
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							// Amount comes from the asset's TotalAmount custom field, and is 0
							// when that field is absent or not a number. Each row prints the raw
							// double, while the section total is rounded to 2 decimals.
							double amount = StringUtil.getDoubleValue(product.getCustomFieldsFieldValue("TotalAmount"), 0); 
							
							workOrderBuilder.append("^FO300, " + spaceForRow + " ^FD");
							workOrderBuilder.append(amount);//get the total amount out custom field
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							subtotal = subtotal + amount;
							
						}
						
						// The count and total of the listed assets fill the pickup placeholders.
						valueMap.put("_ASSET_PICKEDUP_NB_", ""+count);
						valueMap.put("_ASSET_PICKEDUP_TOTAL_CF_AMOUNT_", ""+StringUtil.getDecimalStringRoundTo2(subtotal));
						
					}
					
				} else if (line.startsWith("^FX --ASSETS DELIVERED--")) {
					// The marker is 24 characters. This section iterates the same getAssetList as
					// the pickup section, so both print the same rows, count and total.
					String line1= line.substring(24);	
	
					spaceForRow = StringUtil.getIntValue(line1, 0);
					if (workOrder.getAssetList() != null) {
						
						int count = 0;
						double subtotal = 0;
						
						for ( ParcelableInstalledProduct product : workOrder.getAssetList()) {


							spaceForRow += 50;

							workOrderBuilder.append("^FO20, " + spaceForRow + " ^FD");
							count = count+1;
							workOrderBuilder.append(count);
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							workOrderBuilder.append("^FO80, " + spaceForRow + " ^FD");
							workOrderBuilder.append( product.getAssetTag());//get the name
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							double amount = StringUtil.getDoubleValue(product.getCustomFieldsFieldValue("TotalAmount"), 0); 
							
							workOrderBuilder.append("^FO300, " + spaceForRow + " ^FD");
							workOrderBuilder.append(amount);//get the total amount out custom field
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							subtotal = subtotal + amount;
							
						}
						
						valueMap.put("_ASSET_DELIVERED_NB_",""+count);
						valueMap.put("_ASSET_DELIVERED_TOTAL_CF_AMOUNT_","" + StringUtil.getDecimalStringRoundTo2(subtotal));
						
					}
					
				} else if (line.startsWith("^FX --DELIVERY REJECTIONS--")) {
					// The rejection and shrinkage markers carry no number, so their rows continue
					// from the y left by earlier lines.
					List<ParcelableProduct> deliveredItemProductRejectedList = workOrder.getDeliveredItemProductListForRejects();
											
					if (deliveredItemProductRejectedList != null) {
						
						double subtotal = 0;
						
						for ( ParcelableProduct product : deliveredItemProductRejectedList) {
                            // Only products with a positive rejected quantity get a row. Amount is
                            // rejected quantity times unit price, rounded to 2 decimals, and
                            // summed into both rejection placeholders.
                            if (product.getQuantityRejected()>0){


							spaceForRow += 50; //table row height 

							workOrderBuilder.append("^FO20, " + spaceForRow + " ^FD");
							workOrderBuilder.append( product.getSku());
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							workOrderBuilder.append("^FO60, " + spaceForRow + " ^FD");
							workOrderBuilder.append( product.getFilteredName() );//get the name
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							double netQuantity = product.getQuantityRejected();
							
							workOrderBuilder.append("^FO360, " + spaceForRow + " ^FD");
							workOrderBuilder.append(StringUtil.getDecimalStringRoundTo3(netQuantity));
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							workOrderBuilder.append("^FO420, " + spaceForRow + " ^FD");
							workOrderBuilder.append(StringUtil.getDecimalStringRoundTo2(product.getDeliveryUnitPrice()));
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							double amount = StringUtil.roundTo2Decimals(netQuantity*product.getDeliveryUnitPrice());
							subtotal = StringUtil.roundTo2Decimals(subtotal+amount);
							workOrderBuilder.append("^FO500, " + spaceForRow + " ^FD");
							workOrderBuilder.append(StringUtil.getDecimalStringRoundTo2(amount));
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
                            }
						}
						
						valueMap.put("_DI_REJ_SUB_TOTAL_", "" + StringUtil.getDecimalStringRoundTo2(subtotal));
						valueMap.put("_DI_REJ_TOTAL_", "" + StringUtil.getDecimalStringRoundTo2(subtotal));
	

					}
					
				}  else if (line.startsWith("^FX --DELIVERY SHRINKAGE--")) {
					List<ParcelableProduct> deliveredItemProductRejectedList = workOrder.getDeliveredItemProductList();
											
					if (deliveredItemProductRejectedList != null) {
						
						double subtotal = 0;
						
						for ( ParcelableProduct product : deliveredItemProductRejectedList) {
							Log.e("MobiDebug", "DKDK product " +product.getName() +" quantityShrinkage " + product.getQuantityShrinkage());
                            // Any non-zero shrinkage, negative values included, gets a row; the
                            // list here comes from the delivered products.
                            if (product.getQuantityShrinkage()!=0){


							spaceForRow += 50; //table row height 

							workOrderBuilder.append("^FO20, " + spaceForRow + " ^FD");
							workOrderBuilder.append( product.getSku());
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							workOrderBuilder.append("^FO60, " + spaceForRow + " ^FD");
							workOrderBuilder.append( product.getFilteredName() );//get the name
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							double netQuantity = product.getQuantityShrinkage();
							
							workOrderBuilder.append("^FO360, " + spaceForRow + " ^FD");
							workOrderBuilder.append(StringUtil.getDecimalStringRoundTo3(netQuantity));
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							workOrderBuilder.append("^FO420, " + spaceForRow + " ^FD");
							workOrderBuilder.append(StringUtil.getDecimalStringRoundTo2(product.getDeliveryUnitPrice()));
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
							
							double amount = StringUtil.roundTo2Decimals(netQuantity*product.getDeliveryUnitPrice());
							subtotal = StringUtil.roundTo2Decimals(subtotal+amount);
							workOrderBuilder.append("^FO500, " + spaceForRow + " ^FD");
							workOrderBuilder.append(StringUtil.getDecimalStringRoundTo2(amount));
							workOrderBuilder.append(" ^FS");
							workOrderBuilder.append("\n");
                            }
						}
						
						valueMap.put("_DI_SHRINKAGE_SUB_TOTAL_", "" + StringUtil.getDecimalStringRoundTo2(subtotal));
						valueMap.put("_DI_SHRINKAGE_TOTAL_", "" + StringUtil.getDecimalStringRoundTo2(subtotal));
	

					}
					
				} 
				else if (line.startsWith("^FX --FORM ITERATE--")) {
	               // The marker is 20 characters, and the rest is form.field, e.g. delivery.items.
	               // Without a dot the whole rest is the form name and the field name stays empty.
	               String line1 = line.substring(20);
	               
					if (workOrderFilledFormList != null) {
						
						String formApiName = line1;
						String fieldApiName="";
						
						int indexOfDot = line1.indexOf(".");
						
						if (indexOfDot != -1) {
							formApiName = line1.substring(0, indexOfDot);
							fieldApiName = line1.substring(indexOfDot+1);
						}						
						Log.e("MobiDebug", "DKDK formApiName "+ formApiName + " fieldApiName " +fieldApiName);
						for ( ParcelableFilledForm filledForm : workOrderFilledFormList) {												
							// Forms match ignoring case. Each field with the given name that has a
							// sub form adds one row built from the sub form's SKU,
							// CantidadEntregada and Cantidad fields. A row needs SKU and Cantidad;
							// the middle column uses CantidadEntregada when present and Cantidad
							// otherwise.
							if ( filledForm.getApiName().equalsIgnoreCase(formApiName) ) {
								//iterate over every matching field that has a sub form
								for (ParcelableFilledField pField : filledForm.getFieldList()) {
									if (pField.getApiName().equalsIgnoreCase(fieldApiName) && pField.getFilledSubForm() != null) {
										ParcelableFilledField skuField =   pField.getFilledSubForm().getFilledField("SKU");
										ParcelableFilledField deliveredQuantityField =  pField.getFilledSubForm().getFilledField("CantidadEntregada");
										ParcelableFilledField amountField =   pField.getFilledSubForm().getFilledField("Cantidad");
										
										if (skuField != null && amountField != null) {
											
											spaceForRow += 50;

											workOrderBuilder.append("^CF0, 15");
											workOrderBuilder.append("\n");
											workOrderBuilder.append("^FO20, " + spaceForRow + " ^FD");
											workOrderBuilder.append( skuField.getValue() );
											workOrderBuilder.append("^FS");
											workOrderBuilder.append("\n");
											
											if (deliveredQuantityField != null) {
												workOrderBuilder.append("^FO340, " + spaceForRow + " ^FD");
												workOrderBuilder.append( deliveredQuantityField.getValue() );
												workOrderBuilder.append("^FS");
												workOrderBuilder.append("\n");
											} else {

												workOrderBuilder.append("^FO340, " + spaceForRow + " ^FD");
												workOrderBuilder.append( amountField.getValue() );
												workOrderBuilder.append("^FS");
												workOrderBuilder.append("\n");
											}
											
											workOrderBuilder.append("^FO420, " + spaceForRow + " ^FD");
											workOrderBuilder.append( amountField.getValue() );
											workOrderBuilder.append("^FS");
											workOrderBuilder.append("\n");
										}
									}
								}
									
							}										
						}								
					}
				
			}  else if ((line.contains("_DHC_+"))) {
				
				       // _DHC_+n advances the running y by n and writes the new y in place of the
				       // token. E.g. with y = 600, ^FO20,_DHC_+40^FDTotal^FS becomes
				       // ^FO20,640^FDTotal^FS. The number must be followed by a ^ on the same
				       // line.
				       String lineFrag = line.substring(line.indexOf("_DHC_+")+6);
				       
				       int capIndex = lineFrag.indexOf("^");				       
				       
				      String numString  = lineFrag.substring(0,capIndex).trim();
				       
				       int addNUm = StringUtil.getIntValue(numString, 0);
				      Log.e("MobiDebug", " capIndex "+capIndex + " restOfLine " +lineFrag + " numString "+numString + " addNUm " +addNUm);
				       
				       
				       spaceForRow += addNUm;
				      String newString = spaceForRow+"";
				      
				      workOrderBuilder.append(line.replace("_DHC_+"+numString, newString));
					  workOrderBuilder.append("\n");
					
					
				}
			 else {
				workOrderBuilder.append(line);
				workOrderBuilder.append("\n");
			}

		}
		}
	
		
		
		
		// Totals gathered during the second pass are substituted here, after every row exists. The
		// label length then becomes the last row plus 100 dots, e.g. y = 1200 gives 1300. The
		// _THC_ placeholder wins; otherwise the first of LL3500 or LL2000 found is rewritten.
		String output = DevicePrintingTemplateUtil.replaceVariables(workOrderBuilder.toString(), valueMap);
		// set the total label height
		
				
		if(output.contains("_THC_")) {
			output = output.replace("_THC_", "" + (spaceForRow+100));
		}else if(output.contains("LL3500")){
			output = output.replace("LL3500", "LL" + (spaceForRow+100));
		}else if(output.contains("LL2000")){
			output = output.replace("LL2000", "LL" + (spaceForRow+100));		
		}
		                      
		Log.e("MobiDebug", " WorkOrderPrintData " +output);
		
		return output;
	}
	
	/**
	 * Resolves a workOrderObj. name. When the part before the first dot starts with customFields,
	 * as in customFields.Color, the custom field named after the dot is read. Any other name is
	 * passed whole to getObjectFieldValue. Once classInstance is a ParcelableWorkOrder, the lookup
	 * reads the workOrder field; any other instance yields an empty string.
	 */
	public String getFieldValue(String apiName, Class<?> curClass, Object classInstance) {
		String returnString = "";

		boolean lookForCustomFieldValue = false;	

		String formApiName = null;
		String fieldApiName = null;			

		int indexOfDot = apiName.indexOf('.');

		if (indexOfDot != -1) {
			formApiName = apiName.substring(0, indexOfDot);
			fieldApiName = apiName.substring(indexOfDot+1);

			if ( formApiName != null && formApiName.startsWith("customFields") ) {
				lookForCustomFieldValue = true;
			}
		}			


		if (classInstance instanceof ParcelableWorkOrder) {
			if (lookForCustomFieldValue && fieldApiName != null && !fieldApiName.isEmpty()) {

				returnString = workOrder.getCustomFieldsFieldValue(fieldApiName);									

			} else {
				returnString = workOrder.getObjectFieldValue(apiName);

			}			
		} 

		return returnString;
	}
	
	/**
	 * With an invoice, starts downloading its signature over https and returns null; the
	 * download's completion builds the receipt and prints it on a fresh connection. Returning null
	 * keeps preparePrintData from replacing printData, and hasImage keeps it from sending. Without
	 * an invoice, the receipt is built and returned directly.
	 */
	private String createZplReceiptForUsOilImage()
	{
		if (invoice != null) {
			String signatureURL = invoice.getSignatureUrl();
			String displayImage = "https://" + serverIp + signatureURL;
			
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			if (displayImage != null) {
			try {
				hasImage = true;

				// getBitmapFromURL returns as soon as the task is queued, so this catch only sees
				// failures to start it.
				getBitmapFromURL(displayImage);
				return null;


			} catch (Throwable th) {

			}
			}
		}
		return createZplReceiptForUsOil();
	}
	
	/**
	 * Builds a fixed-layout ZPL receipt: logo, store address, invoice details, bill-to block, item
	 * table, totals and an optional stored signature. Items come from the sales order if present
	 * and otherwise from the invoice. ^LH resets the label home between blocks so each block uses
	 * small offsets.
	 */
	private String createZplReceiptForUsOil() {

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		String isoCurrencyCode = mApp.getIsoCurrencyCode();
		double defaultTaxRate = mApp.getDefaultTaxRate();
		int numberofDecimals = mApp.getCurrencyDecimalPrecision();
		ParcelableCustomer customer = null;		
		if (salesOrder != null) {
			customer = salesOrder.getCustomer();			
		} else if (workOrder != null) {
			customer = workOrder.getCustomer();			
		} 

		List<ParcelableInvoiceItem> productList = null;

		if (salesOrder != null) {
			productList = salesOrder.getInvoiceItemList();			
		} else  {
			// Without a sales order the invoice supplies the items, so this builder needs one of
			// the two.
			productList = invoice.getInvoiceItemList();			
		} 

		String currentDate = null;

		if (salesOrder != null && salesOrder.getCreatedDate() > 0) {
			currentDate = SimpleDateUtil.formatShortDateAndTime(this,
					salesOrder.getCreatedDate());
		} else if (invoice != null && invoice.getCreatedDate() > 0) {
			currentDate = SimpleDateUtil.formatShortDateAndTime(this,
					invoice.getCreatedDate());

		} else {
			currentDate = SimpleDateUtil.formatShortDateAndTime(this,
					System.currentTimeMillis());
		}

		String salesOrderID = "";
		String paymentTerms = null;

		if (salesOrder != null) {
			salesOrderID = salesOrder.getSalesOrderId() + "";			
		} else if (invoice != null) {
			salesOrderID = invoice.getInvoiceId() + "";
			
			// A non-empty invoice number replaces the numeric invoice id.
			if (invoice.getInvoiceNumber() != null && invoice.getInvoiceNumber().length() > 0 ) {

				salesOrderID = invoice.getInvoiceNumber();				
			}
			
			// Negative net terms leave paymentTerms null.
			if (invoice.getNetTerms() >= 0) {
				paymentTerms = InvoiceTermsType.getName(this, invoice.getNetTerms());							
			} 
			
			
		}		

		String formattedTotal = null;
		String formattedTax = null;
		String formattedSubTotal = null;


		double taxCalc = 0;
		double totalCalc= 0;

		if (salesOrder != null) {
			double total = salesOrder.getTotal(defaultTaxRate);
			formattedTotal = StringUtil.getFormattedCurrencyString(isoCurrencyCode, total, numberofDecimals);

			taxCalc = salesOrder.getCalcTax(defaultTaxRate);
			totalCalc = total;
			// Subtotal is total minus tax, e.g. total 115 and tax 15 give 100.
			formattedSubTotal = StringUtil.getFormattedCurrencyString(isoCurrencyCode, totalCalc-taxCalc, numberofDecimals);

		} else if (invoice != null) {

			taxCalc = invoice.getTaxCalc(defaultTaxRate);
			totalCalc = invoice.getTotalCalc(defaultTaxRate);
			formattedTotal = StringUtil.getFormattedCurrencyString(isoCurrencyCode, invoice.getTotalCalc(defaultTaxRate), numberofDecimals);
			formattedSubTotal = StringUtil.getFormattedCurrencyString(isoCurrencyCode, totalCalc - taxCalc, numberofDecimals);
		}

		// Zero or negative tax prints as a formatted 0.
		if (taxCalc > 0) {
			formattedTax = StringUtil.getFormattedCurrencyString(isoCurrencyCode, taxCalc, numberofDecimals);
		} else {
			formattedTax = StringUtil.getFormattedCurrencyString(isoCurrencyCode, 0.0, numberofDecimals);			
		}

		StringBuilder zplData = new StringBuilder();

		// header               
		zplData.append("^XA");

		// ZPL header: normal orientation, 500-dot print width, no media tracking, 1500-dot label
		// length, origin at 0,0.
		zplData.append("^PON^PW500^MNN^LL1500^LH0,0");

        // logo graphic
        String zppCode = "^FO80,50^GFA,10496,10496,41,,::::::::::::hH0C,hG03C,hG0F8,h03F8,h07F8,gY01FF8,gY03FF8,gY07E78,gX01E8F8,gX038138,gX0E0338,gW01D0618,gW03C0618,gW0600E18,gV01C01A18,gV03C03608,gV07001608,gV0E00420C,gU01CI020C,gU038010204,gU07L04,gU0FL04,gT01DL06,gT03CL02,gT078L03,gT0E8L03,gS01FM03,gS03EM018,gS07CM018,gS0F8N0C,gS0FO0C,gR01EO04,gR03AO06,gR07CO02,gR0F8O03,gR0EP038,gQ01EP038,gQ03EP01C,gQ03CP01C,gQ07CQ0E,gQ0FR07,gP01ER07,gP01ER078,gP03CR03C,gP07CR01C,gP078R01E,gP0FT0F,gP0F4S0F8,gO01ET078,gO01E8S03C,gO03ET03E,gO07CT01E,gO07CT01F,gO0FCU0F8,gO0FCU07C,gN01FCK028N07C,gN01FK01FO03E,gN01E8J07D8N01F1FFC,gN03E8I01F32N01KFC,gN03CJ07E7EO0LF,gN07DI03F87EN03LFE,gN07CI0FF1FEN07MF8,gN0F8003FE1FCM01NFE,gN0F800FFCFFCM03OF,gM01F007FF9FF8M0PFC,gM01C01IF3FF8L01QF,gM01E0IFC7FFM07QF8,gM03C3IF9IFM0RFE,gM039JF3IFL01OFE7FF,gM07JFE7FFEL03IF7JFE03FF,gM07JFCIFEL0OF003FF8,gM07JFBIFCK01NFC001FFC,gL03KF7IFCK03MFEI01FFC,gL07JFE7IFCK07MFCI01FFE,gL03JFCJF8J01NFEI01FFE,gL01JFBJF8J03NFEI01IF,gL01JF7JFK07OFI01IF,gL01IFEKFK0PFJ0IF8,gL01IFDJFE00801PFJ0IF8,gL03IFBJFE00C03FFEMF8I0IF8,gL03IF7JFE01E07FFDMF8001IF8,gL03FFEKFC01E0QF8001IF8,gL07FFDKF801F1QFC001IFC,gL07NF803F3QFC001IFC,gL07NF803PFC07C001IFC,gL0IF7KF003PF007E001IFC,gK01OF007MFDFC007E001IFC,gK01NFE007MFBFI03E001IFC,gK03NFE007IFBIF7EI03E003IF8,gK07FF7KFE00JF7FFEECI03F003IF8,gK0OFC00MFDFJ03F003IF8,gK0LF3FFC00MFBDJ03F003IF8,gJ01KFE1FB801MF3CJ01F007IF8,gJ03KFC1F8001LFEFK01F007IF8,gJ07KF80F2001LFDDK01F807IF,gJ07KF00FI03LFBEK01F807IF,gJ0KFE006I03LFBAL0F80JF,gI01KFC006I07LF78L0F80IFE,gI01KFCL07LFAM0F80IFE,gI03KF8L07LFCL01F81IFE,gI07KFM07MF8K01F81IFC,gI07KF4L0NFEK01F83IFC,gI0KFEM0NFEK01F83IF8,gI0KFEL01NFCK01FC3IF8,gH01KFBL01FELFL01FC7IF,gH01LFL01MFCL01FC7IF,gH03KFEL03FBKF3L01F8IFE,gH03KFEL03LFE68K01F8IFE,gH07KFEL03LF9EL01F9IFC,gH07KFEL07KFE2M03F9IF8,gH0LFCL07KF9CM03FBIF8,gH0LFCL07JFE3N03FBIF,gH0LFCL0KF88N03JFE,gG01LFCL0JFEP07JFE,gG01LFCL0JF8P03JFC,gG01LFCK01IFEQ07JF8,gG03LFCK01IF8Q0KF,gG03LFCK01FFER0KF,gG03LFCK03FF8R0JFE,gG03LFEK03FES0JFC,gG03JF7FEK03F8R03JF8,gG03IFE3FEK07ES07JF,gG03IFE3FEK078S07JF,gG03IFE3FFK06T03IFC,gG03IFC1FFg0JFC,gG03IFC1FFg0JF,gG01IF81FF8Y0JF,gG01IF80FFCX03IFC,gG01IF80FFCX03IF8,gG01IF007FCX0JF,gH0IF007FF4V01IFE,gH0IF003FF8V01IFC,gH07FF001FFCV03IF8,gH07FE001FFCV07FFE,gH07FEI0FFEV0IFC,gH03FEI0IF4U0IF8,gH03FEI07FFET01IF,gH01FEI03IFT0IFE,gH01FEI01IFCR01IFC,gI0FFI01IFER01IF8,gI07FC00JFER03IF,gI07OF8Q07FFE,gI03OFCP01IFC,gI03OFCP03IF8,gI01OFEP0JF,gJ0PFO06IFE,gJ07OFCL068JFC,gJ07OFEK0B83JF,gJ03PF6800F3CJFE,gJ01QFCJ07JF8,gK07QFB77E7IFE,gK03LF1KF77KF8,gL0KF807PFE,gL03IFE001PF8,gM01FCJ03NF8,gU07LFC,gV03JF8,,:::::::::::::::::R01N028,007F800FC001FFL03FF8Q03FE,001EI07800387L0701EQ070E,I0EI03I0601K01C0078P0C02,I0EI03I0601K038003CO01C02,I0EI03I0E01K07I01E0F83FJ01CJ07FE00FC01F801LF3F003FF003I03F07FC,I0EI03I0CM06J0E0701EJ018I01E07803800FI0EKF1E00E07803J0C0E1C,I0EI03I0EM0EJ0F0701CJ01CI03801E03800EI0E806031C03801E03CI0C180C,I0EI03I0EL01CJ070701CJ01CI07I0F03800EI0E00F011C07I0703CI0C1804,I0EI03I07L01CJ078701CK0EI0EI0703800EI0E006001C06I0783EI0C38,I0EI03I078K01CJ078701CK0FI0CI0383800EI0E006001C0EI0383FI0C18,I0EI03I03CK03CJ038701CK07801CI03C3800EI0E006001C0CI03C37800C3C,I0EI03I03EK038J038701CK07E01CI01C3800EI0E00E001C1CI01C33C00C1E,I0EI03I01F8J038J03C701CK03F038I01C3800EI0E006001C1CI01C31E00C1F,I0EI03J0FCJ038J03C701CK01F838I01C3800EI0E007001C1CI01E30F00C0F8,I0EI03J03EJ038J038701CL07C38I01C3800EI0E007001C3CI01E30780C07E,I0EI03J01EJ03CJ038701CL03E38I01C3800EI0E007001C3CI01E303C0C03F,I0EI03K0FJ03CJ038701CL01E38I01C3800EI0E007001C3CI01E301E0C00F8,I0EI03K078I03CJ038701CM0E3CI01C3800EI0E00F001C1CI01C300F0C007C,I0EI03K038I01CJ070701CM073CI01C3800EI0E00F001C1CI01C30078C003C,I0EI07K038I01EJ070701CM071CI01C3800EI0C006001C1EI01C3003CC001C,I0EI07K038J0FJ060701CM071EI03838007I0C006001C0EI0183001ECI0E,I07I060010038J0FJ0E0701CJ020070EI03838007I0C007001C0EI0383I0ECI0E,I07I0E001003K078001C0701CJ030060FI07038007001C00F001C07I0303I07C200C,I03800C0F18070EI03C00380701E0100300E07800E038023801800F001C07800603I03C201C,I01C0380F1C061EI01F00700701E0300381C03C01C03C061C07I0F001E01E01C03I01C3018,I01FDF00F1FBC0EJ0IFE00F81IF003E7800FEF007FFC0FBEI0F001E00FEF8078I0C3CF,J03FC0060FF004J01FFI0F81FFE001FEI03FE0077FC03F8I0FC03E003FE0078I041FE,,::::::jGF,:,::::::::::::::::::::::::::::::^FS";
		// The logo is an inline ^GFA graphic field appended as is.
		zplData.append(zppCode);

		// Store address
		zplData.append("^LH0,180");

		// The ^LH before this moved the label home 180 dots down, so ^FO120,120 below prints at y
		// 300.
		zplData.append("^CF0,50");    
		String address1 = "Example Lubricants Co.";
		String address2 = "100 Example St.";
		String address3 = "Example City, EX 00000";	
		
		zplData.append("^FO120,120^A0,20,20^FD " + address1 + "^FS");
		zplData.append("^FO140,145^A0,20,20^FD" + address2 + "^FS");
		zplData.append("^FO120,170^A0,20,20^FD" + address3 + "^FS");		
	
		zplData.append("^FX Second section with recipient address and permit information.");
		zplData.append("^FO20,220^A0,22,22^FDInvoice #:"+ salesOrderID + "^FS");
		zplData.append("^FO20,245^A0,22,22^FDInvoice Date:" + currentDate + "^FS");
		zplData.append("^FO20,270^A0,22,22^FDTerms:" + paymentTerms + "^FS");		


		//Bill to section
		if (customer != null) {            
			if ( customer.getCustomerName() != null) {
				zplData.append("^FO20,310^A0,22,22^FD" + customer.getCustomerName() + "^FS");
			}
			if (customer.getAddress() != null) {

				if ( customer.getAddress().getAddress1() != null ) {
					zplData.append("^FO20,340^A0,22,22^FD" + customer.getAddress().getAddress1() + "^FS");
				}

				// City, state and zip are joined as City,ST 00000; the comma is added only when a
				// city came before the state.
				String restOfString="";
				boolean first = false;
				if ( customer.getAddress().getCity() != null ) {
					first = true;
					restOfString = restOfString + customer.getAddress().getCity();
				}				

				if ( customer.getAddress().getState() != null ) {

					if (first) {
						restOfString=restOfString+",";
					}					

					restOfString = restOfString + customer.getAddress().getState();

				}					

				if ( customer.getAddress().getZipCode() != null ) {					
					restOfString = restOfString + " " + customer.getAddress().getZipCode();
				}	
				zplData.append("^FO20,370^A0,22,22^FD" + restOfString + "^FS");
			}

		}
		
		// The item table starts at home y 570 with a rule, and item positions are relative to that
		// home, starting at 50. Each item takes 90 dots: the name, column headers 30 lower, values
		// 30 lower, then 30 more.
		int spaceForRow = 570;
		zplData.append("^LH0," + spaceForRow+"^FO20,20^GB580,1,3^FS");
		
		spaceForRow = 50;

		int numberOfItems = productList.size();
	
		for (int i = 0; i < numberOfItems; i++) {

			ParcelableInvoiceItem item = productList.get(i);

			String itemName = ""+ item.getName();

			zplData.append("^FO" + 20+","+spaceForRow+"^A0,25,25^FD" + itemName + "^FS");

			StringUtil.getFormattedCurrencyString(isoCurrencyCode, item.getPrice(), numberofDecimals);

			spaceForRow += 30;
			zplData.append("^FO" + 25 + ","+spaceForRow+"^A0,22,22^FDQuantity^FS");
			zplData.append("^FO" + 175 + ","+spaceForRow+"^A0,22,22^FDUnit Price^FS");
			zplData.append("^FO" + 350 + ","+spaceForRow+"^A0,22,22^FDAmount^FS");

			spaceForRow += 30;
			
			String formattedUnitPrice =  StringUtil.getFormattedCurrencyString(isoCurrencyCode, item.getPrice(),  numberofDecimals);
			String formattedAmount =  StringUtil.getFormattedCurrencyString(isoCurrencyCode, item.getTotalCalc(defaultTaxRate), numberofDecimals);

			zplData.append("^FO" +  40 + ","+spaceForRow+"^A0,22,22^FD"+ item.getQuantity() + "^FS");
			zplData.append("^FO" +  175 + ","+spaceForRow+"^A0,22,22^FD" + formattedUnitPrice + "^FS");
			zplData.append("^FO" + 350+ ","+spaceForRow+"^A0,22,22^FD" +  formattedAmount + "^FS");			

			spaceForRow += 30;            

		}

		//show the total
		zplData.append("^FO" + 20 + ","+spaceForRow+"^GB580,1,3^FS");

		spaceForRow += 60;

		// The totals home is 570 plus the table height. With two items y goes from 50 to 230, the
		// rule is drawn at 230, y becomes 290, and the totals start at 860.
		int afterTableSpace = 570 + spaceForRow;	


		zplData.append("^LH0," + afterTableSpace+"^FO30,0^A0,25,25^FD"+ getResources().getString(R.string.invoice_sub_total) + ":" + formattedSubTotal + "^FS");		

		zplData.append("^FO30,30^A0,25,25^FD"+ getResources().getString(R.string.invoice_tax) + ":" + formattedTax + "^FS");

		zplData.append("^FO30,60^A0,32,32^FD" + getResources().getString(R.string.invoice_total) + ":" + formattedTotal + "^FS");
		
        zplData.append("^FO30,120^A0,32,32^FD" + "Customer Signature" + "^FS");
		
		// bitmap is set by the download in getBitmapFromURL. storeImage sends the image to printer
		// memory as E:myzplsigfile.GRF right away, over the open connection, and ^XG recalls it at
		// 30,160 below the totals home. A failure is logged and the receipt prints without the
		// image.
		if (bitmap != null) {
		
		try {
			
			ZebraImageAndroid zimage = new ZebraImageAndroid(bitmap);	
			 
			 Log.e("MobiDebug", "Attempting printer storeImage " + zimage.toString());
		     printer.storeImage("E:myzplsigfile.GRF", zimage,300,200);
		     Log.e("MobiDebug", " Sending XG command ");
		     zplData.append("^FO30,160^XGE:myzplsigfile.GRF,1,1^FS");
		    
		} catch (Throwable e1) {					
			Log.e("MobiDebug", "storeImage failed with zpl printer ", e1);
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}		
		}

		// ^XZ closes the label started by ^XA.
		zplData.append("^XZ");
				
		
		Log.e("MobiDebug", " Receipt printing " + zplData.toString());

		return zplData.toString();
	}
	
	 /**
	  * Stores the bitmap on the printer on its own thread, and recycles it afterwards whether or
	  * not the store succeeded.
	  */
	 @SuppressWarnings("deprecation")    
	    private void printPhotoFromExternal(final Bitmap bitmap) {
	        new Thread(new Runnable() {
	            public void run() {    		 		   
	                ZebraImageAndroid zimage = new ZebraImageAndroid(bitmap);
	                try {    	                 		              	  
	                	
	                	printer.storeImage("myzplsigfile.GRF", zimage,400,200);
	                    
	                } catch (Throwable e) {
	                	Log.e("MobiDebug", "storeImage failed with zpl printer ", e);
	                } finally {	                	
	                	 bitmap.recycle();	                	
	                }    
	            }
	        }).start();
	    }
	
	
	/**
	 * Builds the general ZPL receipt for a sales order, estimate or invoice, taken in that order
	 * of priority. The header holds a %d that receives the label length once the body and footer
	 * are measured. Customer, date, number and column headers use absolute rows, items sit under
	 * their own ^LH home, and totals and footer sit under a home at bodyLength.
	 */
	private String createZplReceipt() {
		
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		String isoCurrencyCode = mApp.getIsoCurrencyCode();
		double defaultTaxRate = mApp.getDefaultTaxRate();
		int numberofDecimals = mApp.getCurrencyDecimalPrecision();
		ParcelableCustomer customer = null;		
		if (salesOrder != null) {
			customer = salesOrder.getCustomer();			
		} else if (workOrder != null) {
			customer = workOrder.getCustomer();			
		} else if (estimate != null) {
			customer = estimate.getCustomer();
		}

		List<ParcelableInvoiceItem> productList = null;

		// Items come from the first present of sales order, estimate and invoice.
		if (salesOrder != null) {
			productList = salesOrder.getInvoiceItemList();			
		} else if (estimate != null) {
			productList = estimate.getInvoiceItemList();
		} else {
			productList = invoice.getInvoiceItemList();			
		}

		String currentDate = null;


		if (salesOrder != null && salesOrder.getCreatedDate() > 0) {
			currentDate = SimpleDateUtil.formatShortDateAndTime(this,
					salesOrder.getCreatedDate());
		} else if (estimate != null && estimate.getDueDate() > 0) {
			currentDate = SimpleDateUtil.formatShortDateAndTime(this,
					estimate.getDueDate());
		} else if (invoice != null && invoice.getCreatedDate() > 0) {
			currentDate = SimpleDateUtil.formatShortDateAndTime(this,
					invoice.getCreatedDate());

		} else {
			currentDate = SimpleDateUtil.formatShortDateAndTime(this,
					System.currentTimeMillis());
		}

		String salesOrderID = "";



		if (salesOrder != null) {
			salesOrderID = salesOrder.getSalesOrderId() + "";
		} else if (estimate != null) {
			// An estimate prints its entity id as the number.
			salesOrderID = estimate.getEntityId() + "";
		} else if (invoice != null) {
			salesOrderID = invoice.getInvoiceId() + "";

			if (invoice.getInvoiceNumber() != null && invoice.getInvoiceNumber().length() > 0 ) {

				salesOrderID = invoice.getInvoiceNumber();				
			}

		}


		String total = null;
		String subTotal = null;
		String tax = null;

		double taxValue = 0;
		double subTotalValue = 0;

		if (salesOrder != null) {
			total = StringUtil.getFormattedCurrencyString(isoCurrencyCode, salesOrder.getTotal(defaultTaxRate), numberofDecimals);

			taxValue = salesOrder.getCalcTax(defaultTaxRate);

			subTotalValue = salesOrder.getTotal(defaultTaxRate) - taxValue;
		} else if (estimate != null) {
			total = StringUtil.getFormattedCurrencyString(isoCurrencyCode, estimate.getTotal(defaultTaxRate), numberofDecimals);

			taxValue = estimate.getCalcTax(defaultTaxRate);

			subTotalValue = estimate.getTotal(defaultTaxRate) - taxValue;
		}

		else if (invoice != null) {

			total = StringUtil.getFormattedCurrencyString(isoCurrencyCode, invoice.getTotalCalc(defaultTaxRate), numberofDecimals);

			taxValue = invoice.getTaxCalc(defaultTaxRate);
			subTotalValue = invoice.getTotalCalc(defaultTaxRate) - taxValue;
		}

		// A tax or subtotal that is not positive becomes an empty string, which drops that line
		// from the totals block below.
		if (taxValue>0)
		   tax = StringUtil.getFormattedCurrencyString(isoCurrencyCode, taxValue, numberofDecimals);
		else
			tax = "";
		
		if (subTotalValue>0)
		subTotal = StringUtil.getFormattedCurrencyString(isoCurrencyCode, subTotalValue, numberofDecimals);		
		else
			subTotal = "";
		
		// Header used when there is no customer; the customer branch replaces it with the same
		// header plus the name.
		String zpl = "^XA^PON^PW500^MNN^LL%d^LH0,0\r\n";  // ^LL%d receives the label length at the end
		
		int row = 0;  

		if (customer != null) {
				
			zpl = "^XA^PON^PW500^MNN^LL%d^LH0,0\r\n"
					+ "^FO50,50\r\n"
					+ "^A0,N,35,35\r\n"
					+ "^FD " + customer.getCustomerName(false) +"^FS"+ "\r\n";
			
			// Customer rows start at 100, below the name printed at y 50, and each following row
			// steps 30.
			row = 100;
			
			String vatValue = customer.getCustomFieldsFieldValue("VATNumber");
			
			if (vatValue != null && !vatValue.isEmpty())
			{
				// ^FO350,y,1 right-justifies the value at x 350, so labels sit on the left and
				// values on the right.
				zpl  += "^FO10,"+row+"\r\n"
						+ "^A0,N,20,20\r\n"
						+ "^FDVAT: ^FS"+ "\r\n"
						+ "^FO350,"+row+",1\r\n"
						+ "^A0,N,20,20\r\n"
						+ "^FD" + vatValue + "^FS"+ "\r\n";
			}
			
			if (customer.getAddress() != null) {
				
	    			row +=30;

	    			zpl  += "^FO10,"+row+"\r\n"
	    					+ "^A0,N,20,20\r\n"
	    					+ "^FDAddress: ^FS"+ "\r\n"
	    					+ "^FO350,"+row+",1\r\n"
	    					+ "^A0,N,20,20\r\n"
	    					+ "^FD" + customer.getAddress().getStreetAddress() + "^FS"+ "\r\n";
	    			
	    			row +=30;
	    			
	    			zpl  += "^FO10,"+row+"\r\n"
	    					+ "^A0,N,20,20\r\n"
	    					+ "^FDCity: ^FS"+ "\r\n"
	    					+ "^FO350,"+row+",1\r\n"
	    					+ "^A0,N,20,20\r\n"
	    					+ "^FD" + customer.getAddress().getCity() + "^FS"+ "\r\n";
	    			
	    			row +=30;

	    			zpl  += "^FO10,"+row+"\r\n"
	    					+ "^A0,N,20,20\r\n"
	    					+ "^FDZip: ^FS"+ "\r\n"
	    					+ "^FO350,"+row+",1\r\n"
	    					+ "^A0,N,20,20\r\n"
	    					+ "^FD" + customer.getAddress().getZipCode() + "^FS"+ "\r\n";
	    			
	        }
		}
				
		if (currentDate != null && currentDate.length() > 0) {
			
			row +=30;

			zpl  += "^FO10,"+row+"\r\n"
					+ "^A0,N,20,20\r\n"
					+ "^FDDate: ^FS"+ "\r\n"
					+ "^FO350,"+row+",1\r\n"
					+ "^A0,N,20,20\r\n"
					+ "^FD" + currentDate + "^FS"+ "\r\n";            			
			
		}

		row +=30;

		zpl  += "^FO10,"+row+"\r\n"
				+ "^A0,N,20,20\r\n"
				+ "^FDInvoice No: ^FS"+ "\r\n"
				+ "^FO350,"+row+",1\r\n"
				+ "^A0,N,20,20\r\n"
				+ "^FD" + salesOrderID + "^FS"+ "\r\n";            			

		row +=30;
		
		zpl  += "^FO10,"+row+"\r\n"
				+ "^A0,N,20,20\r\n"
				+ "^FD"+getResources().getString(R.string.device_print_label_item) + "^FS"+ "\r\n"
				+ "^FO250,"+row+"\r\n"
				+ "^A0,N,20,20\r\n"
				+ "^FD"+ getResources().getString(R.string.device_print_label_qty) + "^FS"+ "\r\n"
				+ "^FO300,"+row+"\r\n"
				+ "^A0,N,20,20\r\n"
				+ "^FD"+ getResources().getString(R.string.device_print_label_price) + "^FS"+ "\r\n";
			
		row +=22;
		
		zpl  += "^FO10,"+row+"\r\n"
				+ "^GB350,5,5,B,0^FS";
				
		//Line
		row +=5;

		// item rows are placed relative to this label home
		String itemsZpl = String.format("^LH0,%d", row);

		// Item positions are relative to the ^LH home set at row, starting at 5. A null item list
		// is treated as empty, so only the header and totals print.
		if (productList == null) {
			productList = new ArrayList<ParcelableInvoiceItem>();
		}

		int itemRow = 5;

		for (ParcelableInvoiceItem item : productList) {
			
			String orderitem = "" + item.getName();
			
			if (item.getModel() != null) {
				orderitem = orderitem + " / " + item.getModel();
			}
			
			if (item.getSku() != null) {
				orderitem = orderitem + " / " + item.getSku();
			} 

			// The line count for the name block comes from its length: over 85 characters gives 4
			// lines, over 60 gives 3, over 20 gives 2, else 1. ^FB350,n wraps the name in a
			// 350-dot block of n lines, and quantity and price print 20 dots per line below it.
			String split = "1";

    		if (orderitem.length() > 85) {
           	   	 split = "4";
           	   	
           	} else if (orderitem.length() > 60) {
           	   	 split = "3";
           	   	
           	} else if (orderitem.length() > 20) {
           	   	 split = "2";
           	}
			
			String unitPrice = StringUtil.getFormattedCurrencyString(isoCurrencyCode, item.getPrice(), numberofDecimals);

			String itemFormat = "";
			int nextRow = itemRow;

			if (split.equalsIgnoreCase("1")) {
				itemFormat = "^FO10,%d\r\n"
						+ "^A0,N,20,20\r\n"
						+ "^FB350,1,,\r\n"
						+ "^FD%s^FS\r\n";
				nextRow = itemRow + 20;
			} else if (split.equalsIgnoreCase("2")) {
				itemFormat = "^FO10,%d\r\n"
						+ "^A0,N,20,20\r\n"
						+ "^FB350,2,,\r\n"
						+ "^FD%s^FS\r\n";
				nextRow = itemRow + 40;
			} else if (split.equalsIgnoreCase("3")) {
				itemFormat = "^FO10,%d\r\n"
						+ "^A0,N,20,20\r\n"
						+ "^FB350,3,,\r\n"
						+ "^FD%s^FS\r\n";
				nextRow = itemRow + 60;
			} else if (split.equalsIgnoreCase("4")) {
				itemFormat = "^FO10,%d\r\n"
						+ "^A0,N,20,20\r\n"
						+ "^FB350,4,,\r\n"
						+ "^FD%s^FS\r\n";
				nextRow = itemRow + 80;
			}    


			itemFormat += "^FO50,%d\r\n"
					+ "^A0,N,20,20\r\n"
					+ "^FD%s^FS\r\n";						

			itemFormat +=  "^FO350,%d" +",1\r\n"
					+ "^A0,N,20,20\r\n"
					+ "^FD%s^FS\r\n";

			// The arguments follow the placeholders in order: name row, name, quantity row,
			// quantity, price row, price. E.g. an 18-character name at itemRow 5 prints at 5,
			// quantity and price at 25, and the next item starts at 50.
			itemsZpl += String.format(itemFormat,
					itemRow,                       //%d
					orderitem,                     //%s
					nextRow, 
					item.getQuantity(),            //%s
					nextRow, 
					unitPrice                      //%s
					);
	
			itemRow = nextRow + 25;	

		}

		// Totals start right after the last item. With customer, address and date, row reaches
		// 307, so itemRow 50 gives 357.
		long bodyLength = row + itemRow;

		String totalsZpl = "\r\n" + "^FO10,1\r\n^GB350,5,5,B,0^FS\r\n";
		int totalsRow = 10;
			
		// The subtotal line needs both a subtotal and a tax; when it prints, the tax row moves
		// from 10 to 40.
		if (subTotal != null && subTotal.length() > 0 && tax != null && tax.length() > 0) {
			String subTotalLabel = "Subtotal";

			// Client ids 9924 and 13243 get the labels Subtotal(excl) and Vat.
			if (mApp.getClientId() == 9924 || mApp.getClientId() == 13243) {
				subTotalLabel = "Subtotal(excl)";
			} 

			totalsZpl  += "^FO10,10\r\n"
					+ "^A0,N,20,20\r\n"
					+ "^FD" + subTotalLabel + "^FS"+ "\r\n"
					+ "^FO350,10,1\r\n"
					+ "^A0,N,20,20\r\n"
					+ "^FD" + subTotal + "^FS"+ "\r\n";
        			
			totalsRow = 40;	
			
		}

		if (tax != null && tax.length() > 0) {
			String vatStringLabel = "Tax";

			if (mApp.getClientId() == 9924 || mApp.getClientId() == 13243) {
				vatStringLabel = "Vat";
			} 										

			totalsZpl  += "^FO10,"+totalsRow+"\r\n"
					+ "^A0,N,20,20\r\n"
					+ "^FD" + vatStringLabel + "^FS"+ "\r\n"
					+ "^FO350,"+totalsRow+",1\r\n"
					+ "^A0,N,20,20\r\n"
					+ "^FD" + tax + "^FS"+ "\r\n";
        			
			totalsRow +=30;	
			
		}
		
		
		totalsZpl  += "^FO10,"+totalsRow+"\r\n"
				+ "^A0,N,20,20\r\n"
				+ "^FDTotal^FS"+ "\r\n"
				+ "^FO350,"+totalsRow+",1\r\n"
				+ "^A0,N,20,20\r\n"
				+ "^FD" + total + "^FS"+ "\r\n";
        			
		totalsRow +=30;

		totalsZpl  += "^FO10,"+totalsRow+"\r\n"
				+ "^A0,N,20,20\r\n"
				+ "^FDThanks for choosing us!^FS"+ "\r\n";

		// Totals and footer share a home at bodyLength.
		String footerZpl = String.format("^LH0,%d", bodyLength) + totalsZpl;

		long totalsHeight = totalsRow;
		// The footer starts 30 dots below the last totals row.
		long footerStart = bodyLength + totalsHeight + 30;
		// With no custom footer text, or for client id 1, a fixed footer is chosen by client id
		// (9924 or 13243) and any other client gets none. Otherwise the custom text is placed with
		// its row placeholders filled.
		long footerHeight;
		
		//first rows of footer: different			
		 if (mApp.getSalesOrderPrintFooterText()== null || (mApp.getSalesOrderPrintFooterText().length() <=0) || (mApp.getClientId() == 1)) {
			 if(mApp.getClientId()==9924)
		    	{
		    		String clientFooter = "^FO10," + 10 + "\r\n"
			    					+ "^A0,N,25,25\r\n"
			    					+ "^FD Example Trading Ltd^FS" + "\r\n";
		    		clientFooter  += "^FO10," + 40 + "\r\n"
	    					+ "^A0,N,18,18\r\n"
	    					+ "^FD VAT-000000000^FS" + "\r\n";
		    		clientFooter  += "^FO10," + 65 + "\r\n"
	    					+ "^A0,N,18,18\r\n"
	    					+ "^FD Plot 1 | Example Avenue ^FS" + "\r\n";
		    		clientFooter  += "^FO10," + 85 + "\r\n"
	    					+ "^A0,N,18,18\r\n"
	    					+ "^FD Example Town | Example Country ^FS" + "\r\n";
		    		clientFooter  += "^FO10," + 105 + "\r\n"
	    					+ "^A0,N,18,18\r\n"
	    					+ "^FD tel (+000) 0000 0001 ^FS" + "\r\n";
		    		
		    		clientFooter  += "^FO10," + 125 + "\r\n"
	    					+ "^A0,N,18,18\r\n"
	    					+ "^FD fax (+000) 0000 0002 ^FS" + "\r\n";	    				    		
		    		
	            	// String.format fills the home with footerStart; the extra float argument has
	            	// no placeholder and is ignored.
	            	footerZpl += String.format("^LH0,%d\r\n" + clientFooter, footerStart, (float) 0);
	            	footerHeight = 125 + totalsHeight;
	            	 		    		
		    	} else {
		    		footerHeight = 0;
		    	}
				
				 // Checked separately from 9924, so for 13243 footerHeight is 0 from the branch
				 // above. Rows then run 10, 40, 65, 85 and 105, giving footerHeight 125 plus the
				 // totals height.
				 if(mApp.getClientId()==13243)
			    {

					long imageRow = footerHeight + 10;
			    		String clientFooter = "^FO10," + imageRow + "\r\n"
				    					+ "^A0,N,25,25\r\n"
				    					+ "^FD Sample Foods^FS" + "\r\n";
			    			imageRow +=30;					    	
			    		
			    		clientFooter  += "^FO10," + imageRow+ "\r\n"
		    					+ "^A0,N,18,18\r\n"
		    					+ "^FD TIN/VAT #:000 000 000^FS" + "\r\n";
			    		imageRow +=25;
			    		
			    		clientFooter  += "^FO10," + imageRow + "\r\n"
		    					+ "^A0,N,18,18\r\n"
		    					+ "^FD Example Site ^FS" + "\r\n";
			    		imageRow +=20;
			    		
			    		clientFooter  += "^FO10," + imageRow + "\r\n"
		    					+ "^A0,N,18,18\r\n"
		    					+ "^FD Example Town | Example Country ^FS" + "\r\n";
			    		imageRow +=20;
			    		
			    		clientFooter  += "^FO10," + imageRow + "\r\n"
		    					+ "^A0,N,18,18\r\n"
		    					+ "^FD Tell#: (+000) 0000 0003 ^FS" + "\r\n";	  
			    		
	            	footerZpl += String.format("^LH0,%d\r\n" + clientFooter, footerStart, (float) 0);
	            	footerHeight = imageRow + 20 + totalsHeight;
	            	 		    		
		    	}
		    	
			 }
			 else
				{
				 String customSalesOrderPrintData = mApp.getSalesOrderPrintFooterText();
				 long rowHeight = 0;
				 
				 // HeightOfRowN placeholders become y offsets: row 1 is 50 and each later one
				 // present adds 30. Rows 1 to 3 give 50, 80 and 110, and footerHeight is 110 plus
				 // the totals height. An absent placeholder is skipped without adding.
				 if (customSalesOrderPrintData.contains("HeightOfRow1")) {
					 
					 rowHeight = 50;					 
					 customSalesOrderPrintData = customSalesOrderPrintData.replace("HeightOfRow1", rowHeight + "");					 					 			
					 
				 } 
				 
				 if (customSalesOrderPrintData.contains("HeightOfRow2")) {
					 
					 rowHeight += 30;					 
					 customSalesOrderPrintData = customSalesOrderPrintData.replace("HeightOfRow2", rowHeight + "");					 					 			
					 
				 } 
				 
				 if (customSalesOrderPrintData.contains("HeightOfRow3")) {
					 
					 rowHeight += 30;					 
					 customSalesOrderPrintData = customSalesOrderPrintData.replace("HeightOfRow3", rowHeight + "");					 					 			
					 
				 } 
				 
				 if (customSalesOrderPrintData.contains("HeightOfRow4")) {
					 
					 rowHeight += 30;					 
					 customSalesOrderPrintData = customSalesOrderPrintData.replace("HeightOfRow4", rowHeight + "");					 					 			
					 
				 } 
				 
				 if (customSalesOrderPrintData.contains("HeightOfRow5")) {
					 
					 rowHeight += 30;					 
					 customSalesOrderPrintData = customSalesOrderPrintData.replace("HeightOfRow5", rowHeight + "");					 					 			
					 
				 } 
				 
				 if (customSalesOrderPrintData.contains("HeightOfRow6")) {
					 
					 rowHeight += 30;					 
					 customSalesOrderPrintData = customSalesOrderPrintData.replace("HeightOfRow6", rowHeight + "");					 					 			
					 
				 } 
				 
				footerZpl = footerZpl + String.format("^LH0,%d"+"\r\n"+ customSalesOrderPrintData, footerStart, (float) 0);
				footerHeight = rowHeight + totalsHeight;			
				}                                	
		
	    footerZpl += "^XZ";
		
		Date now = new Date();        
        
        new SimpleDateFormat("yyyy/MM/dd").format(now);
		
		// Joins header, items and footer, filling the header's %d with bodyLength + footerHeight +
		// 25; e.g. 357 with no footer gives ^LL382.
		return String.format("%s%s%s", String.format(zpl, bodyLength + footerHeight + 25), itemsZpl, footerZpl);
	}
	
	
	 /**
	  * Downloads an image into the bitmap field on a background thread. Then, on the UI thread, it
	  * starts a worker that builds the receipt and prints it through connectAndPrint. If the
	  * download or decode fails, bitmap stays null, since createZplReceiptForUsOilImage cleared it
	  * before starting.
	  */
	 public void getBitmapFromURL(String src) {
		 
		    // download the bitmap
		    AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
		        @Override
		        protected String doInBackground(String... params) {
		            try {
		                String url = params[0];                
		                
		                
		                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		                connection.setDoInput(true);
		                connection.connect();
		                InputStream input = connection.getInputStream();
		                // decodeStream returns null for data it cannot decode, so bitmap can be
		                // null even when the request succeeds.
		                bitmap = BitmapFactory.decodeStream(input);
		                
		               
		                return url;
		            } catch (Exception e) {
		            	Log.e("MobiDebug", "Error in downloading image "+params[0], e);
		                return null;
		            }
		        }

		        @Override
		        protected void onPostExecute(String result) {                
		            // The receipt is printed whether or not the download succeeded; without the
		            // image it prints without the signature.
		            new Thread(new Runnable() {
		                public void run() {
					printData = createZplReceiptForUsOil().getBytes();	
					connectAndPrint();
		                }
		            }).start();
					
		        }
		    };
		    task.execute(src);
			
		}
	 
	 /**
	  * Downloads an image and, when it decodes, stores it on the printer as E:<variableName>.GRF,
	  * then sends the already prepared printData on a worker thread. It relies on
	  * printerConnection and printer still being open from connectAndSendLabel, which leaves them
	  * open while a download is pending.
	  */
	 public void saveBitmapToPrinter(String src, final String variableName) {
			 
			    // download the bitmap
			    AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
			        @Override
			        protected Bitmap doInBackground(String... params) {
			            try {
			                String url = params[0];                
			                
			                
			                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			                connection.setDoInput(true);
			                connection.connect();
			                InputStream input = connection.getInputStream();
			                Bitmap bitmap1 = BitmapFactory.decodeStream(input);
			                
			               
			                return bitmap1;
			            } catch (Exception e) {
			            	Log.e("MobiDebug", "Error in downloading image "+params[0], e);
			                return null;
			            }
			        }

			        @Override
			        protected void onPostExecute(Bitmap result) {                
			            // A failed download or decode skips the store, but the label is still
			            // sent.
			            if (result != null) {		            
						
			               //store the bitmap
			            	ZebraImageAndroid zimage = new ZebraImageAndroid(result);
			            	try {
								printer.storeImage("E:"+variableName+".GRF", zimage,300,200);
							} catch (Throwable e) {
								Log.e("MobiDebug", "Error in storing image to printer", e);
								
							}
			            	// The downloaded bitmap is released after it is handed to the printer.
			            	result.recycle();
						
						}	
						
			            // The label is sent once the download finishes, whether or not the image
			            // was stored.
			            new Thread(new Runnable() {
			                public void run() {
			                    printData();
			                }
			            }).start();
			        }
			    };
			    task.execute(src);
				
			}
	    
	    /**
	     * Opens a Zebra Bluetooth connection, detects the printer language, then builds and sends
	     * the label. printer must be assigned before preparePrintData, because the builders call
	     * printer.storeImage. When a download is pending the connection stays open here and is
	     * closed once the download completes.
	     */
	    private void connectAndSendLabel(boolean isShowProgressBar) {    
	      
	        printerConnection = new BluetoothConnection(this.m_printerAddress);  

	        try {
	       
	            // Open the connection - physical connection is established here.
	        	 
	        	DisplayPrintingStatusMessage("Connecting..");
	    		
	            printerConnection.open();	                

	            // Nothing is printed when the connection does not report connected or no printer
	            // instance is returned.
	            if (printerConnection.isConnected()) {

	            	printer = ZebraPrinterFactory.getInstance(printerConnection);

	            	if (printer != null) {

	            		PrinterLanguage pl = printer.getPrinterControlLanguage();
	            		Log.e("MobiDebug", "1 Printing language " + pl.toString() + " " + pl.name());

                    	// A printer in CPCL or line-print mode is told to switch its device
                    	// language to ZPL, and the status text warns the user. The label is still
                    	// prepared and sent right after.
                    	if ( pl == PrinterLanguage.CPCL) {

                    		DisplayPrintingStatusMessage("This action will not work for CPCL printers!");
                    		String cpclConfigLabel = "! U1 setvar \"device.languages\" \"zpl\"" + "\r\n";
                    		printer.sendCommand(cpclConfigLabel);

                    	} else if (pl == PrinterLanguage.LINE_PRINT) {
                    		DisplayPrintingStatusMessage("This action will not work for LINE_PRINT printers!");

                    		String cpclConfigLabel = "! U1 setvar \"device.languages\" \"zpl\"" + "\r\n";
                    		printer.sendCommand(cpclConfigLabel);
                    	}

                    	preparePrintData();

                		
	            	}
	            }
	        } catch (ConnectionException e) {
	        	// Failures to open the connection or detect the language are shown in the status
	        	// line; errors while building are caught inside preparePrintData.
	        	DisplayPrintingStatusMessage("Connection Error " + e.getMessage());
	        } catch (ZebraPrinterLanguageUnknownException e) {
	        	DisplayPrintingStatusMessage("Connection Error " + e.getMessage());
			}
	    }
	
	/**
	 * Picks a builder and stores its bytes in printData. Branch order matters: printer type comes
	 * first (the two DATAMAX_ONEIL types build nothing), then client id 12109, then printForm,
	 * then the work-order template type, else the general receipt. Because this and printData are
	 * synchronized on the activity, a download thread calling printData waits until this finishes.
	 */
	private synchronized void preparePrintData() {
		
		try {

		hasImage = false;

		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		
		if (mApp.getPrinterType() == PrinterTypeBO.DATAMAX_ONEIL.getId() || 
				mApp.getPrinterType() == PrinterTypeBO.DATAMAX_ONEIL_APEX3.getId()) {

            // nothing is generated for these printer types
            
		 } else if (mApp.getClientId() == 12109) {
			  String zplFormData = createZplReceiptForUsOilImage();	
			  
			  // Null means a signature download is pending: printData keeps its old bytes, and the
			  // download prints later.
			  if(zplFormData != null)				  
			     printData = zplFormData.getBytes();	
		    }else if (printForm) {
				printData = createZplFormPrint().getBytes();
			 }else if (printerTemplateType == DevicePrinterTemplateType.WORKORDER.getId()) {

				printData = createZplWorkOrderDeliveryPrint().getBytes();

			} else {
				printData = createZplReceipt().getBytes();	
			}

		
		// Sends now only when no builder started a download; otherwise the download's completion
		// sends.
		if (hasImage == false) {
		
    	   printData();     
    	   
		}

		} catch (Exception e) {
			
			// Any builder exception, such as one caused by a null template, is reported in the
			// status line and nothing is sent.
			DisplayPrintingStatusMessage("Connection Error " + e.getMessage());
		}	
    

	}
	
	/**
	 * Writes printData to the open Zebra connection, pauses and closes it. Both connect methods
	 * create a BluetoothConnection, so the pause here totals 3 seconds. With null or empty data
	 * nothing is written and the connection is left as it is; write errors are only logged.
	 */
	private synchronized void printData() {
		
		if ((printData != null) && (printData.length > 0)) {
    	   
    	   try {
    	       // Send the data to printer as a byte array.
    		   printerConnection.write(printData);
    		   
    		   Thread.sleep(1500);
    		   
    		   if (printerConnection instanceof BluetoothConnection) {
    	           Thread.sleep(1500);
    	       }
    	       
    	       // Close the connection to release resources.
    	       printerConnection.close();
    	       
    	   } catch (Exception e) {
    		   Log.e("MobiDebug", "Error in printing ", e);
    	   }
    	   
       }
		
	}
	
	 /**
	  * Used after the signature download. The receipt, including its storeImage call, was already
	  * built over the connection connectAndSendLabel left open. This method closes that
	  * connection, opens a new one, detects the printer language again, switches CPCL or
	  * line-print printers to ZPL, and sends printData.
	  */
	 private void connectAndPrint() {
	        try {
	           
	            if (printerConnection != null && printerConnection.isConnected()) {
	                printerConnection.close();
	            }
	        	
	        	printerConnection = new BluetoothConnection(this.m_printerAddress);                
	          	            
	            DisplayPrintingStatusMessage("Connecting..");
	    		
	            printerConnection.open();	 
	          
	            if (printerConnection.isConnected()) {
	            	
	            	printer = ZebraPrinterFactory.getInstance(printerConnection);
	                	                
	                if (printer != null) {	
	                	
	                    PrinterLanguage pl = printer.getPrinterControlLanguage();               
	                   
                    	Log.e("MobiDebug", "Printing language " + pl.toString() + " " + pl.name());

                    	if ( pl == PrinterLanguage.CPCL) {	                    		
                    		
                    		String cpclConfigLabel = "! U1 setvar \"device.languages\" \"zpl\"" + "\r\n";
                    		printer.sendCommand(cpclConfigLabel);
                    		
                    	} else if (pl == PrinterLanguage.LINE_PRINT) {
                    		
                    		String cpclConfigLabel = "! U1 setvar \"device.languages\" \"zpl\"" + "\r\n";
                    		printer.sendCommand(cpclConfigLabel);
                    	}                  	

	                	printData();

	                }
	            }
	        } catch (ConnectionException | ZebraPrinterLanguageUnknownException e) {
	        	DisplayPrintingStatusMessage("Connection Error " + e.getMessage());
	        	
			}
	    }
	
	/**
	 * Queries the backend for the work order's filled forms with formHolderType 3, with no
	 * progress dialog or error processing; it needs a non-null workOrder.
	 */
	public void getWorkOrderFilledForms() {

		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
		queryRequest.addAttribute("formHolderType", 3);
		queryRequest.addAttribute("workOrderId", workOrder.getWorkOrderId());
		BaseAsyncTask task = new BaseAsyncTask(this);				
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute( queryRequest ); 

	}
	
	  /**
	   * On each ACTION_FOUND broadcast, the found device's address overwrites m_printerAddress, so
	   * the last device found wins; the print button is not rewired here. Discovery started and
	   * finished broadcasts change nothing, and errors are logged.
	   */
	  private final BroadcastReceiver mReceiver = new BroadcastReceiver()
	    {
	    		
	    	@Override
	        public void onReceive(Context context, Intent intent)
	        {
	                try
	                {
	                        String action = intent.getAction();
	                        if(BluetoothDevice.ACTION_FOUND.equals(action))
	                        {
	                                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	                                device.getName();
	                                
	                                m_printerAddress = device.getAddress();
	                                
	                               
	                        }
	                        
	                }
	                catch(Exception e)
	                {
	                        Log.e("MobiDebug"," print Broadcast Error : "+e.toString(),e);
	                }
	        }
	    };
	
	public void printInvoiceItemsApex( List<ParcelableInvoiceItem> productList, String currency, int printerId ) {
	}
	
	public void printInvoiceItemsApexSN( List<ParcelableInvoiceItem> productList, String currency, int printerId ) {
	}
	
	
	public void printImage() {
	}

	public void printCustomerDataApex( ParcelableCustomer customer ) {
	}
	
	private void createPrintData() {
		
	}
	
	private void createPrintDataApex3() {
	}
	
}
