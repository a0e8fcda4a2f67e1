/*
 * Declares a single callback that receives a package name and a numeric uid.
 */
package com.ralmeto.devices.android.extension;

public interface OnInstalledPackaged {
	public void packageInstalled(String packageName,int uid);

}
