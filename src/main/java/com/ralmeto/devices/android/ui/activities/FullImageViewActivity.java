/*
 * Shows one document image loaded from the server and closes on a button press. createUI reads
 * "documentId" from the extras and calls updateFields. updateFields builds a view URL from the
 * protocol, host, document id and the application's token id, and hands it to DrawableManager with
 * the no_image drawable passed in as well.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class FullImageViewActivity extends BaseActivity
{

    static final private String             LOG_TAG = FullImageViewActivity.class.getName();
    
    private long documentId;
    private String serverIp = "platform.vendor.example";
    
    private DrawableManager drawableManager = new DrawableManager();
    private ImageView imgView = null;
    private Button closeButton = null;


    @Override
    protected void createUI() {

	layoutId = R.layout.full_img_view;
	this.setContentView(layoutId);
	Bundle extras = getIntent().getExtras();
	
	// Without extras documentId keeps its default of 0.
	if (extras != null) documentId = extras.getLong("documentId");
	updateFields(queryResult);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {

	RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
	// For document 42 the path is /api/device/document/42/view.html?tokenId= followed by the
	// current token id.
	String urlString = getHttpProtocol() + serverIp + "/api/device/document/"+documentId+"/view.html?" + "tokenId=" + app.getTokenId();

	imgView = (ImageView) findViewById(R.id.full_img_view);
	closeButton = (Button) findViewById(R.id.button_close);
	drawableManager.fetchDrawableOnThread (urlString, imgView, getResources().getDrawable(R.drawable.no_image));
	
	closeButton.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View v) {


		finish();

	    }
	});

    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Any returned result ends this screen as well, whatever the request or result code.
       finish();
    }    
}
