/*
 * Picks an audio-jack reader profile from a server response, an IdTech XML file or built-in
 * defaults, connects the reader through the DeviceConfigurable and records the result.
 * handleResponse drives the flow: it clears the cache, then either builds a StructConfigParameters
 * through createStructConfigParameters and map, or hands off to the XML loader, and calls
 * notifyReady only when the connection succeeds. convertSupportStatuses turns a
 * semicolon-separated key=value string into an array indexed by reader type. The
 * DeviceConfigurable is the only state held here, and the cache is written through RennoniaCache
 * with its application context.
 */
package com.rennonia.idtech.android.config.device;

import android.os.Build;
import android.util.Log;

import com.rennonia.idtech.android.config.device.domain.AndroidConfigurationResponse;
import com.rennonia.idtech.android.config.device.domain.AndroidDevice;
import com.rennonia.idtech.android.domain.Feedback;
import com.rennonia.idtech.android.family.RennoniaCache;
import com.rennonia.idtech.android.family.DeviceConfigurable;
import com.idtechproducts.device.ReaderInfo;
import com.idtechproducts.device.StructConfigParameters;

import java.util.Locale;

/**
 * Chooses the audio-jack reader profile in this order: Rennonia response, then IdTech XML file,
 * then built-in defaults. It connects with that profile and caches it only when it was built from
 * the response.
 */
public class GetAndroidConfigurationTaskResponseHandler {

    /**
     * Supplies the context, logging, connection calls and configured flag used throughout; it is
     * set once by the constructor.
     */
    private DeviceConfigurable deviceConfigurable;

    /**
     * Fallback support string, used when the response device has no support-statuses and by the
     * default profile. It parses so that um2g and ump give DEVICE_UNIMAG_PRO and um2 and shuttle
     * give DEVICE_UNIMAG, all SUPPORTED. um2i matches no key and is skipped, and DEVICE_UNIPAY
     * then copies the UNIMAG value.
     */
    public static final String DEFAULT_SUPPORT_STATUS = "um2g=s;ump=s;um2=s;um2i=s;shuttle=s";

    public GetAndroidConfigurationTaskResponseHandler(DeviceConfigurable deviceConfigurable) {
        this.deviceConfigurable = deviceConfigurable;
    }

    /**
     * Tries exactly one source: the response payload if present, else the XML file if a location
     * is set, else defaults. A failure in the chosen source does not fall through to the next one,
     * and a failed connection is only logged with the phone's manufacturer and model.
     */
    public void handleResponse(final AndroidConfigurationResponse androidConfigurationResponse) {
        boolean isDeviceConfigured = false;
        StructConfigParameters androidProfile = null;

        // set the value to null just to be sure
        RennoniaCache.setAudioJackConfiguredDeviceSerialNumber(deviceConfigurable.getApplicationContext(), null);
        // Clearing both entries before any attempt means a failed connection, or one made from the
        // XML file or defaults, leaves no earlier profile behind in the cache.
        RennoniaCache.setAudioJackConfig(deviceConfigurable.getApplicationContext(), null);

        if (androidConfigurationResponse != null && androidConfigurationResponse.getAndroidDevicePayload() != null) {
            try {
                Log.d("RENNONIA", "Using Rennonia android device configuration");
                // If the payload holds no android-device, this returns the default profile. That
                // profile is still cached below on success, because androidProfile is then
                // non-null.
                androidProfile = createStructConfigParameters(androidConfigurationResponse);
                deviceConfigurable.getLoggingManager().request("info",  "Applying audio peripheral config retrieved from Rennonia");
                // An exception here or while building the profile is caught below and leaves
                // isDeviceConfigured false, so the XML file and the defaults are not tried.
                isDeviceConfigured = deviceConfigurable.device_connectWithProfile(androidProfile);
            } catch (Exception e) {
                Log.e("RENNONIA", "Failed to process configuration", e);
                deviceConfigurable.getLoggingManager().request("error",  "Failed to apply audio peripheral config");
            }
        } else if (deviceConfigurable.getIdTechXmlConfigurationFileLocation() != null) {
            Log.d("RENNONIA", "No android device returned from Rennonia. Try using IdTech xml file to configure device");
            deviceConfigurable.getLoggingManager().request("info",  "Applying audio peripheral config from XML file");
            isDeviceConfigured = deviceConnectWithXmlConfig();
        } else {
            deviceConfigurable.getLoggingManager().request("info",  "No audio config from rennonia. No xml file. Use DEFAULTS");
            isDeviceConfigured = deviceConfigurable.device_connectWithProfile(createDefaultStructConfigParameters());
        }

        if (isDeviceConfigured) {
            // Non-null only when the response branch built a profile; the XML and default branches
            // leave it null, so they never write the cache.
            if (androidProfile != null) {
                RennoniaCache.setAudioJackConfig(deviceConfigurable.getApplicationContext(), androidProfile);
                RennoniaCache.setAudioJackConfiguredDeviceSerialNumber(deviceConfigurable.getApplicationContext(), "CONFIGURED");
            }
            notifyReady();
        } else {
            deviceConfigurable.getLoggingManager().request("error",  "Failed to apply audio peripheral config. FOR MANUFACTUER " + Build.MANUFACTURER + " MODEL " + Build.MODEL);
        }
    }

    /**
     * The path must be set before loading. The loader's boolean result is what handleResponse
     * treats as the connection outcome.
     */
    public boolean deviceConnectWithXmlConfig() {
        deviceConfigurable.config_setXMLFileNameWithPath(deviceConfigurable.getIdTechXmlConfigurationFileLocation());
        return deviceConfigurable.config_loadingConfigurationXMLFile(false);
    }

    /**
     * Overlays only the fields the response device carries onto a new profile, and replaces the
     * whole profile with defaults if mapping throws. A null response, payload or device gives the
     * default profile and logs an error.
     */
    public StructConfigParameters createStructConfigParameters(AndroidConfigurationResponse androidConfigurationResponse) {
        StructConfigParameters androidProfile;
        if (androidConfigurationResponse != null && androidConfigurationResponse.getAndroidDevicePayload() != null && androidConfigurationResponse.getAndroidDevicePayload().getAndroidDevice() != null) {
            androidProfile = new StructConfigParameters();

            try {
                map(androidProfile, androidConfigurationResponse.getAndroidDevicePayload().getAndroidDevice());
            } catch (Exception e) {
                deviceConfigurable.getLoggingManager().request("error",  "Failed to handle the audio config. Use DEFAULT FOR MANUFACTUER " + Build.MANUFACTURER + " MODEL " + Build.MODEL);
                androidProfile = createDefaultStructConfigParameters();
            }

            // Set after map, because map never touches the model number; the default path sets it
            // inside createDefaultStructConfigParameters.
            androidProfile.setModelNumber(deviceConfigurable.phone_getInfoModel());

        } else {
            deviceConfigurable.getLoggingManager().request("error",  "Applying DEFAULT audio config. May not work for all models. MANUFACTUER " + Build.MANUFACTURER + " MODEL " + Build.MODEL);
            androidProfile = createDefaultStructConfigParameters();
        }
        return androidProfile;
    }

    /**
     * Fixed profile with 48000 Hz input and output, 9600 baud, output-wave direction 1, voice
     * recognition 1 and 300 for the power-up-before-command value. All other fields keep what a
     * new StructConfigParameters holds.
     */
    private StructConfigParameters createDefaultStructConfigParameters() {
        StructConfigParameters androidProfile;
        androidProfile = new StructConfigParameters();

        androidProfile.setModelNumber(deviceConfigurable.phone_getInfoModel());
        androidProfile.setSupportStatuses(convertSupportStatuses(DEFAULT_SUPPORT_STATUS));
        androidProfile.setDirectionOutputWave((short) 1);
        androidProfile.setFrequenceInput(48000);
        androidProfile.setFrequenceOutput(48000);
        androidProfile.setBaudRate(9600);
        androidProfile.setUseVoiceRecognition((short) 1);
        androidProfile.setPowerupLastBeforeCMD((short) 300);
        return androidProfile;
    }

    /**
     * Copies each non-null device field, so absent JSON keys keep the new object's values. Casts
     * wrap values outside the target range: a shuttle-channel of 300 becomes byte 44, and 70000
     * cast to short becomes 4464. Support statuses are always set, from the device or else from
     * DEFAULT_SUPPORT_STATUS.
     */
    private void map(StructConfigParameters androidProfile, AndroidDevice androidDevice) {

        if (androidDevice.getBaudRate() != null) {
            androidProfile.setBaudRate(androidDevice.getBaudRate());
        }
        if (androidDevice.getInputFrequency() != null) {
            androidProfile.setFrequenceInput(androidDevice.getInputFrequency());
        }
        if (androidDevice.getOutputFrequency() != null) {
            androidProfile.setFrequenceOutput(androidDevice.getOutputFrequency());
        }

        if (androidDevice.getRecordBufferSize() != null) {
            androidProfile.setRecordBufferSize(androidDevice.getRecordBufferSize());
        }

        if (androidDevice.getRecordReadBufferSize() != null) {
            androidProfile.setRecordReadBufferSize(androidDevice.getRecordReadBufferSize());
        }

        if (androidDevice.getVolumeAdjust() != null) {
            androidProfile.setVolumeLevelAdjust((short) androidDevice.getVolumeAdjust().intValue());
        }

        if (androidDevice.getDirectOutputWave() != null) {
            androidProfile.setDirectionOutputWave((short) androidDevice.getDirectOutputWave().intValue());
        }

        if (androidDevice.getUseVoiceRecognition() != null) {
            androidProfile.setUseVoiceRecognition((short) androidDevice.getUseVoiceRecognition().intValue());
        }

        if (androidDevice.getShuttleChannel() != null) {
            androidProfile.setShuttleChannel(androidDevice.getShuttleChannel().byteValue());
        }

        if (androidDevice.getPowerupWhenSwipe() != null) {
            androidProfile.setPowerupWhenSwipe((short) androidDevice.getPowerupWhenSwipe().intValue());
        }

        if (androidDevice.getPowerupLastBeforeCmd() != null) {
            androidProfile.setPowerupLastBeforeCMD((short) androidDevice.getPowerupLastBeforeCmd().intValue());
        }

        if (androidDevice.getForceHeadset() != null) {
            androidProfile.setForceHeadsetPlug(((short) (androidDevice.getForceHeadset().intValue())));
        }

        if (androidDevice.getReverseAudioEvents() != null) {
            androidProfile.setReverseAudioEvents((short) androidDevice.getReverseAudioEvents().intValue());
        }

        if (androidDevice.getSupportStatuses() != null) {
            androidProfile.setSupportStatuses(convertSupportStatuses(androidDevice.getSupportStatuses()));
        } else {
            androidProfile.setSupportStatuses(convertSupportStatuses(DEFAULT_SUPPORT_STATUS));
        }

    }

    /**
     * Returns one slot per DEVICE_TYPE, indexed by ordinal, and types that no valid entry names
     * stay null. Unknown keys and values other than u, s or m are skipped, and a later entry for
     * the same type overwrites an earlier one. Example: "ump=m;um2=u" gives DEVICE_UNIMAG_PRO
     * MAYBE_SUPPORTED and DEVICE_UNIMAG UNSUPPORTED.
     */
    private static ReaderInfo.SupportStatus[] convertSupportStatuses(String eml) {
        ReaderInfo.SupportStatus[] result = new ReaderInfo.SupportStatus[ReaderInfo.DEVICE_TYPE.values().length];
        String[] elements = eml.split(";");

        for (String element : elements) {
            String[] split = element.split("=");
            // "a=" splits to one element and "a=b=c" to three, so both are skipped.
            if (split.length != 2) {
                continue;
            }
            String key = split[0].trim().toLowerCase(Locale.US);
            String val = split[1].trim().toLowerCase(Locale.US);

            ReaderInfo.DEVICE_TYPE deviceType;
            if (key.equalsIgnoreCase("um2g") || key.equalsIgnoreCase("ump")) {
                deviceType = ReaderInfo.DEVICE_TYPE.DEVICE_UNIMAG_PRO;
            } else if (key.equalsIgnoreCase("um2") || key.equalsIgnoreCase("shuttle")) {
                deviceType = ReaderInfo.DEVICE_TYPE.DEVICE_UNIMAG;
            } else if (key.equalsIgnoreCase("unipay")) {
                deviceType = ReaderInfo.DEVICE_TYPE.DEVICE_UNIPAY;
            } else {
                continue;
            }

            ReaderInfo.SupportStatus supportStatus;
            if (val.equalsIgnoreCase("u")) {
                supportStatus = ReaderInfo.SupportStatus.UNSUPPORTED;
            } else if (val.equalsIgnoreCase("s")) {
                supportStatus = ReaderInfo.SupportStatus.SUPPORTED;
            } else if (val.equalsIgnoreCase("m")) {
                supportStatus = ReaderInfo.SupportStatus.MAYBE_SUPPORTED;
            } else {
                continue;
            }

            result[deviceType.ordinal()] = supportStatus;
        }

        // Runs after the loop, so DEVICE_UNIPAY always ends with the DEVICE_UNIMAG status. That
        // status is null if none was given, and it replaces any unipay entry parsed above.
        result[ReaderInfo.DEVICE_TYPE.DEVICE_UNIPAY.ordinal()] = result[ReaderInfo.DEVICE_TYPE.DEVICE_UNIMAG.ordinal()];

        return result;
    }

    /**
     * Marks the device as configured.
     */
    public void notifyReady() {
        // handleResponse calls this only after a successful connection.
        deviceConfigurable.setDeviceConfigured(true);
    }

    /**
     * Forwards the feedback to the device configurable.
     */
    private void notify(Feedback feedback) {
        deviceConfigurable.feedback(feedback);
    }

}
