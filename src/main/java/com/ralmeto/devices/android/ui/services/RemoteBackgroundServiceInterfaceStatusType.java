/*
 * Three binding states used by RemoteBackgroundServiceInterface, each with a fixed id from 1 to 3;
 * findByID scans the values and returns null for any other id.
 */
package com.ralmeto.devices.android.ui.services;

public enum RemoteBackgroundServiceInterfaceStatusType {
	NOT_BOUND(1),
	TRANSIENT_BINDING(2),
	BOUND(3);
	
	private final int id;
	
	RemoteBackgroundServiceInterfaceStatusType(int id) {this.id=id;}
	
	public int getId() { return id; }

	public static RemoteBackgroundServiceInterfaceStatusType findByID(int id) {
		for (RemoteBackgroundServiceInterfaceStatusType temp : values()) {
			if (id == temp.getId()) return temp;
		}
		return null;
	}
}
