// Stand-in for the Rennonia card-reader SDK: a reader that can be configured with an audio-jack profile.
package com.rennonia.idtech.android.family;

import android.content.Context;

import com.idtechproducts.device.StructConfigParameters;
import com.rennonia.idtech.android.domain.Feedback;

public interface DeviceConfigurable {
	Context getApplicationContext();

	LoggingManager getLoggingManager();

	boolean device_connectWithProfile(StructConfigParameters profile);

	String getIdTechXmlConfigurationFileLocation();

	void config_setXMLFileNameWithPath(String path);

	boolean config_loadingConfigurationXMLFile(boolean goOnline);

	String phone_getInfoModel();

	void setDeviceConfigured(boolean configured);

	void feedback(Feedback feedback);
}
