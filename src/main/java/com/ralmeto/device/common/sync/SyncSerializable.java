/*
 * Lets a sync item write its payload as JSON and read it back.
 */
package com.ralmeto.device.common.sync;

public interface SyncSerializable {
	public String getDataInJson();
	public void readDataFromJson(String jsonString);
}
