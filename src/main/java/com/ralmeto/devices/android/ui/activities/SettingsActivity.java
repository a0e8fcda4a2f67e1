/*
 * Shows the device settings screen. It loads the stored settings with an asynchronous query, fills
 * checkboxes, text views and spinners from the returned ParcelableSettings, and on save writes the
 * widget values back into that same object and sends it in a second query. createUI starts the
 * load, updateFields(BaseQueryResultsDTO) receives both replies, and updateFields() builds the
 * form and footer from the settings field, which stays null until the load reply arrives. Spinner
 * entries carry numeric ids, so saving stores ids rather than list positions. Users without edit
 * rights see the location-tracking box disabled and get no save button.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.PrinterTypeBO;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNotificationSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SettingsActivity extends BaseActivity {

    TextView businessHoursText;
    TextView locationModeText;
    TextView networkLocationModeText;
    Spinner scanTypeSpinner;
    Spinner printerTypeSpinner;
    Spinner scanModeSpinner;
    TextView bluetoothPrinterMaxAddress;
    CheckBox locationTracking;
    CheckBox soundCheck;
    CheckBox vibrateCheck;
    CheckBox lightsCheck;
    CheckBox notificationPanel;

    /**
     * Filled only by the QUERY_GET_SETTINGS reply. The save handler edits and resends this same
     * instance.
     */
    ParcelableSettings settings;
    /**
     * Display names indexed directly by the location mode type, so the stored type must be a valid
     * index into the location_modes array.
     */
    String[] locationModeArray;
    /**
     * String resource ids indexed by network location mode: values 0 and 1 both show the
     * no-location text, 2 the continuous text and 3 the on-demand text. Any other value throws
     * ArrayIndexOutOfBoundsException in updateFields().
     */
    int[] networkLocationModeArray;

    @Override
    public void createUI() {
        title = this.getResources().getString(R.string.settings_title);
        layoutId = R.layout.settings;
        setContentView(layoutId);

        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
        // The reply comes back through updateFields(BaseQueryResultsDTO), which stores it and
        // fills the form.
        new BaseAsyncTask(this).execute(request);
        locationModeArray = this.getResources().getStringArray(R.array.location_modes);
        networkLocationModeArray = new int[]{R.string.network_location_no_location, R.string.network_location_no_location, R.string.network_location_continuous, R.string.network_location_on_demand};
        useNaturalOrientation = true;
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // Dispatches on query type. The load reply fills the form, the save reply only confirms
        // with a toast, and other types are ignored.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SETTINGS) {
            this.queryResult = queryResult;
            // Assumes a load reply is an ObjectQueryResultsDTO wrapping ParcelableSettings, and
            // the cast fails otherwise.
            settings = (ParcelableSettings) ((ObjectQueryResultsDTO) queryResult).getObj();
            updateFields();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SET_SETTINGS) {
            super.showToast(Toast.LENGTH_SHORT, this.getResources().getString(R.string.settings_saved));
        }
    }

    /**
     * Looks up every widget again on each call, fills the widgets only when settings are present,
     * and always rebuilds the footer. With null settings the form keeps its layout defaults and
     * the footer has cancel only.
     */
    public void updateFields() {

        locationTracking = (CheckBox) this.findViewById(R.id.settings_location_tracking_id);
        soundCheck = (CheckBox) this.findViewById(R.id.settings_notification_sound);
        vibrateCheck = (CheckBox) this.findViewById(R.id.settings_notification_vibrate);
        lightsCheck = (CheckBox) this.findViewById(R.id.settings_notification_lights);
        notificationPanel = (CheckBox) this.findViewById(R.id.settings_notification_panel);
        locationModeText = (TextView) this.findViewById(R.id.settings_location_mode);
        businessHoursText = (TextView) this.findViewById(R.id.settings_business_hours);
        networkLocationModeText = (TextView) this.findViewById(R.id.settings_network_location_mode);
        scanTypeSpinner = (Spinner) this.findViewById(R.id.settings_scan_type);
        printerTypeSpinner = (Spinner) this.findViewById(R.id.settings_printer_type);
        scanModeSpinner = (Spinner) this.findViewById(R.id.settings_scan_mode);
        bluetoothPrinterMaxAddress = (EditText) this.findViewById(R.id.settings_printer_mac_address);

        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
        if (settings != null) {
            // Users barred from editing cannot toggle location tracking. The same check later
            // withholds the save button.
            if (app.hasAccessTo(ActionTypeBO.CANNOT_EDIT_DEVICE_SETTINGS)) {
                locationTracking.setEnabled(false);
            }
            locationTracking.setChecked(settings.isLocationTracking());
            if (settings.getNotificationSettings() != null) {
                notificationPanel.setChecked(settings.getNotificationSettings().isNotificationPanel());
                soundCheck.setChecked(settings.getNotificationSettings().isNotificationSound());
                vibrateCheck.setChecked(settings.getNotificationSettings().isNotificationVibrate());
                lightsCheck.setChecked(settings.getNotificationSettings().isNotificationLights());
            } else {
                // With no stored notification settings, every notification option starts checked.
                notificationPanel.setChecked(true);
                soundCheck.setChecked(true);
                vibrateCheck.setChecked(true);
                lightsCheck.setChecked(true);
            }

            if (settings.getLocationMode() != null) {
                // Both lookups index arrays directly with the stored numbers. For example, network
                // mode 2 shows the continuous text.
                locationModeText.setText(locationModeArray[settings.getLocationMode().getLocationModeType()]);
                networkLocationModeText.setText(this.getResources().getString(networkLocationModeArray[settings.getLocationMode().getNetworkLocationMode()]));
            }

            // Business hours are shown only when both hours and location mode exist and the mode
            // asks to use them. The text is today's hours followed by an in-hours or out-of-hours
            // line.
            if ((settings.getBusinessHours() != null) && (settings.getLocationMode() != null) && settings.getLocationMode().isUseBusinessHours()) {
                StringBuilder sb = new StringBuilder();
                sb.append(settings.getBusinessHours().getBusinessHoursStringPerToday());
                if (settings.getBusinessHours().isInBusinessHours()) {
                    sb.append("\n");
                    sb.append(this.getResources().getString(R.string.in_business_hours_text));
                } else {
                    sb.append("\n");
                    sb.append(this.getResources().getString(R.string.out_of_business_hours_text));
                }
                businessHoursText.setText(sb.toString());
            } else {
                businessHoursText.setText(this.getResources().getString(R.string.no_business_hours));
            }

            // Each item pairs the id written back on save with its label. Ids 1 to 6 sit at
            // positions 0 to 5.
            ArrayAdapter<AdapterItem> scanTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            scanTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            scanTypeAdapter.add(new AdapterItem(1, this.getResources().getString(R.string.scanner_type_zebra)));
            scanTypeAdapter.add(new AdapterItem(2, this.getResources().getString(R.string.scanner_type_pidion)));
            scanTypeAdapter.add(new AdapterItem(3, this.getResources().getString(R.string.scanner_type_motorola_tc55)));
            scanTypeAdapter.add(new AdapterItem(4, this.getResources().getString(R.string.scanner_type_unitech)));
            scanTypeAdapter.add(new AdapterItem(5, this.getResources().getString(R.string.scanner_type_honeywell)));
            scanTypeAdapter.add(new AdapterItem(6, this.getResources().getString(R.string.scanner_type_alien)));

            scanTypeSpinner.setAdapter(scanTypeAdapter);

            // Stored scan types 2 to 6 pick their own position (1 to 5). Every other
            // value selects position 0.
            if (settings.getScanType() == 2) {
                scanTypeSpinner.setSelection(1);
            } else if (settings.getScanType() == 3) {
            	scanTypeSpinner.setSelection(2);
            } else if (settings.getScanType() == 4) {
            	scanTypeSpinner.setSelection(3);
            } else if (settings.getScanType() == 5) {
            	scanTypeSpinner.setSelection(4);
            } else if (settings.getScanType() == 6) {
            	scanTypeSpinner.setSelection(5);
            } else {
                scanTypeSpinner.setSelection(0);
            }


            ArrayAdapter<AdapterItem> printerTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            printerTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // j counts positions, and next keeps the position of the last PrinterTypeBO whose id
            // matches the stored printer type. next stays 0 when none match. For example, a match
            // on the third enum value selects position 2.
            int j = 0;
            int next = 0;

            for (PrinterTypeBO next1 : PrinterTypeBO.values()) {
                printerTypeAdapter.add(new AdapterItem(next1.getId(), next1.toString()));
                if (next1.getId() == settings.getPrinterType()) {
                    next = j;
                }
                j++;
            }


            printerTypeSpinner.setAdapter(printerTypeAdapter);
            printerTypeSpinner.setSelection(next);

            ArrayAdapter<AdapterItem> scanModeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            scanModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            scanModeAdapter.add(new AdapterItem(1, this.getResources().getString(R.string.scanner_mode_qrcode)));
            scanModeAdapter.add(new AdapterItem(2, this.getResources().getString(R.string.scanner_mode_pdf417)));
            scanModeAdapter.add(new AdapterItem(3, this.getResources().getString(R.string.scanner_mode_aztec)));
            scanModeAdapter.add(new AdapterItem(4, this.getResources().getString(R.string.scanner_mode_datamatrix)));
            scanModeSpinner.setAdapter(scanModeAdapter);

            // Scan modes 1 to 4 map to position mode minus 1, so mode 3 selects the aztec entry at
            // position 2. Anything else falls back to the first entry, which saves as mode 1.
            if (settings.getScanMode() > 0 && settings.getScanMode() < 5) {
                scanModeSpinner.setSelection(settings.getScanMode() - 1);
            } else {
                scanModeSpinner.setSelection(0);
            }

            bluetoothPrinterMaxAddress.setText(settings.getPrinterMacAdddress());
        }

        // Slot 0 is always cancel. Slot 1 is filled only when settings loaded and the user may edit them.
        footerItems = new FooterItem[3];
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_tbg), R.string.icon_text_cancel, new View.OnClickListener() {
            public void onClick(View v) {

                SettingsActivity.this.finish();
            }
        });
        // Save is offered only after settings have loaded and only when the user lacks the
        // cannot-edit restriction.
        if (settings != null && !app.hasAccessTo(ActionTypeBO.CANNOT_EDIT_DEVICE_SETTINGS)) {
            footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save_tbg), R.string.icon_text_save, new View.OnClickListener() {
                public void onClick(View v) {

                    // Reuses the loaded notification object when present, else creates one, then
                    // overwrites its four flags from the checkboxes.
                    ParcelableNotificationSettings notSettings = null;
                    if (settings.getNotificationSettings() != null) {
                        notSettings = settings.getNotificationSettings();
                    } else {
                        notSettings = new ParcelableNotificationSettings();
                    }
                    notSettings.setNotificationLights(lightsCheck.isChecked());
                    notSettings.setNotificationSound(soundCheck.isChecked());
                    notSettings.setNotificationVibrate(vibrateCheck.isChecked());
                    notSettings.setNotificationPanel(notificationPanel.isChecked());
                    settings.setNotificationSettings(notSettings);
                    settings.setLocationTracking(locationTracking.isChecked());
                    // Stored values come from the selected item's id, not its position. So the
                    // first scan type entry saves as 1, and an unmatched stored scan type is saved
                    // back as 1.
                    int selectedScanner = (int) ((AdapterItem) scanTypeSpinner.getSelectedItem()).getId();
                    settings.setScanType(selectedScanner);
                    int selectedPrinter = (int) ((AdapterItem) printerTypeSpinner.getSelectedItem()).getId();
                    settings.setPrinterType(selectedPrinter);
                    settings.setPrinterMacAdddress(bluetoothPrinterMaxAddress.getText().toString());
                    final RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
                    int scanMode = (int) ((AdapterItem) scanModeSpinner.getSelectedItem()).getId();
                    settings.setScanMode(scanMode);
                    // Besides the settings object, the application is updated directly with scan
                    // type, scan mode, printer type and address before the save query is sent.
                    app.setScanType(selectedScanner);
                    app.setScanMode(scanMode);
                    app.setPrinterType(selectedPrinter);
                    app.setPrinterAddress(bluetoothPrinterMaxAddress.getText().toString());
                    saveSettings(settings);
                }
            });
        }
        // Slot 2 of footerItems is left null. createFooter runs for both the cancel-only and the
        // cancel-plus-save footer.
        createFooter();
    }

    private void setMobileDataEnabled(Context context, boolean mobileDataEnabled) throws Exception {
        try {
            final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final Class conmanClass = Class.forName(conman.getClass()
                    .getName());
            final Field connectivityManagerField = conmanClass.getDeclaredField("mService");
            connectivityManagerField.setAccessible(true);
            final Object connectivityManager = connectivityManagerField.get(conman);
            final Class connectivityManagerClass = Class.forName(connectivityManager.getClass()
                    .getName());
            final Method setMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod
                    ("setMobileDataEnabled",
                            Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);

            setMobileDataEnabledMethod.invoke(connectivityManager, mobileDataEnabled);
        } catch (
                final Throwable e
                )

        {
            throw new IllegalArgumentException(e);
        }

    }

    /**
     * Sends the edited settings under the "settings" attribute. The reply arrives as
     * QUERY_SET_SETTINGS and shows the saved toast.
     */
    private void saveSettings(final ParcelableSettings newSettings) {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SET_SETTINGS);
        request.addAttribute("settings", newSettings);
        new BaseAsyncTask(this).execute(request);
    }

    public TextView getLocationModeText() {
        return locationModeText;
    }

    public void setLocationModeText(TextView locationModeText) {
        this.locationModeText = locationModeText;
    }

    public TextView getBusinessHoursText() {
        return businessHoursText;
    }

    public void setBusinessHoursText(TextView businessHoursText) {
        this.businessHoursText = businessHoursText;
    }

}
