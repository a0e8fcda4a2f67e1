package com.ralmeto.devices.android.services;

/**
 * Remote interface of the RalmeTo background service, bound by its class name as the Intent
 * action.
 */
public interface IRalmeToBackgroundServiceRemoteInterface extends android.os.IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends android.os.Binder implements com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterface {
		private static final java.lang.String DESCRIPTOR = "com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterface";

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IRalmeToBackgroundServiceRemoteInterface interface,
		 * generating a proxy if needed.
		 */
		public static com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterface asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A binder from the same process returns the local object directly. Any other binder
			// is wrapped in a Proxy.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterface))) {
				return ((com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterface) iin);
			}
			return new com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterface.Stub.Proxy(obj);
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		private static class Proxy implements com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterface {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			public android.os.IBinder asBinder() {
				return mRemote;
			}
		}
	}
}
