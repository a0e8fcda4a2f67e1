/*
 * Stands in for a hardware scan key. Pressing the on-screen button broadcasts SOFTWARE_SCANKEY
 * with a "scan" extra of true, and releasing it sends false. The Done button returns the text
 * field's contents to the caller as SCAN_RESULT with RESULT_OK. A static field exposes the live
 * instance between onCreate and onDestroy.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralmeto.devices.android.R;

public class UnitechActivity extends Activity {
	/**
	 * Broadcast action strings for the scan service; SOFTWARE_SCANKEY carries a boolean "scan"
	 * extra.
	 */
	public static final String RECEIVE_DATA = "unitech.scanservice.data";
    public static final String SOFTWARE_SCANKEY = "unitech.scanservice.software_scankey";
    public static final String START_SCANSERVICE = "unitech.scanservice.start";
    public static final String CLOSE_SCANSERVICE = "unitech.scanservice.close";
    public static final String SCAN2KEY_SETTING = "unitech.scanservice.scan2key_setting";
    public static final String SAVE_SETTING = "unitech.scanservice.save_setting";
    public static final String LOAD_SETTING = "unitech.scanservice.load_setting";
	
	
	
	private EditText editText;
	/**
	 * Set in onCreate and cleared in onDestroy, so instance() returns null before creation and
	 * after destruction.
	 */
	private static UnitechActivity mInst;
	private static String TAG = "keypad_test MainActivity";
	
	public static UnitechActivity instance() {
		return mInst;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.unitech);	
        mInst = this;

		final Button scanButton = (Button) findViewById(R.id.button_scan);
		Button doneButton = (Button) findViewById(R.id.button_done);
		editText = (EditText) findViewById(R.id.editText1);
        
        // Press and release of the on-screen button act as the hardware scan key
        scanButton.setOnTouchListener(new View.OnTouchListener() { 
        	@Override
		    public boolean onTouch(View view, MotionEvent event) {
        		
                // A press sends scan true and a release sends scan false, like holding and letting
                // go of a key.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                	Log.d(TAG,"Scan ACTION_DOWN");
                	final Intent intent = new Intent().setAction(SOFTWARE_SCANKEY);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("scan", true);
                    intent.putExtras(bundle); 
                    sendBroadcast(intent);                		
                } else if(event.getAction() == MotionEvent.ACTION_UP){
                	Log.d(TAG,"Scan ACTION_UP");
                	final Intent intent = new Intent().setAction(SOFTWARE_SCANKEY);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("scan", false);
                    intent.putExtras(bundle); 
                    sendBroadcast(intent);        
                }
		        // Returning false leaves the event unconsumed, so the button still gets its normal
		        // press handling.
		        return false;
		    }
        	
    });    
        
        doneButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String code = editText.getText().toString();
				// Adds the code to the intent that started this activity, so the caller gets back
				// its own extras plus SCAN_RESULT; an empty field yields an empty string.
				Intent data = getIntent();
				
				data.putExtra("SCAN_RESULT", code);
				
				setResult(RESULT_OK, data);
				finish();
		
			}
        });		
	}

	@Override
	protected void onDestroy() {
		mInst =  null;
		super.onDestroy();
	}
	
	public void print(String msg){
		Log.d("Main", "msg:" + msg);
	}
	
	
	public void setViewText(String text){
	}
}
