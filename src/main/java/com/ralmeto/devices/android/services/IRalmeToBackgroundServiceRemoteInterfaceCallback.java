package com.ralmeto.devices.android.services;

/**
 * Callback interface that the RalmeTo application classes implement so the
 * RalmeTo runtime can send messages to the RalmeTo application.
 * 
 */
public interface IRalmeToBackgroundServiceRemoteInterfaceCallback extends android.os.IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends android.os.Binder implements com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterfaceCallback {
		/**
		 * Both sides must use this exact token. enforceInterface rejects calls written with a
		 * different one.
		 */
		private static final java.lang.String DESCRIPTOR = "com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterfaceCallback";

		/**
		 * Construct the stub at attach it to the interface.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * IRalmeToBackgroundServiceRemoteInterfaceCallback interface,
		 * generating a proxy if needed.
		 */
		public static com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterfaceCallback asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A binder from the same process returns the local object directly, with no parceling.
			// Any other binder is wrapped in a Proxy.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterfaceCallback))) {
				return ((com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterfaceCallback) iin);
			}
			return new com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterfaceCallback.Stub.Proxy(obj);
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch(code) {
				case INTERFACE_TRANSACTION: {
					// Lets callers check which interface this binder implements.
					reply.writeString(DESCRIPTOR);
					return true;
				}

				case TRANSACTION_shutdown: {
					// Nothing is written to reply because the call is one-way.
					data.enforceInterface(DESCRIPTOR);
					this.shutdown();
					return true;
				}

			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterfaceCallback {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void shutdown() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// FLAG_ONEWAY returns without waiting for the remote shutdown, so its
					// exceptions never come back here. A false result falls back to the default
					// implementation if one is set.
					boolean _status = mRemote.transact(TRANSACTION_shutdown, _data, null, android.os.IBinder.FLAG_ONEWAY);
					if (!_status && getDefaultImpl() != null) {
						getDefaultImpl().shutdown();
						return;
					}
				}
				finally {
					_data.recycle();
				}
			}

			public static com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterfaceCallback sDefaultImpl;
		}

		/**
		 * onTransact and Proxy must agree on this code, or shutdown calls are not recognised.
		 */
		static final int TRANSACTION_shutdown = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

		public static boolean setDefaultImpl(com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterfaceCallback impl) {
			// Only one user of this interface can use this function
			// at a time. This is a heuristic to detect if two different
			// users in the same process use this function.
			if (Proxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			// A null impl returns false and leaves no default set.
			if (impl != null) {
				Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}

		public static com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterfaceCallback getDefaultImpl() {
			return Proxy.sDefaultImpl;
		}
	}

	/**
	 * Asks the RalmeTo application to shut down.
	 */
	public void shutdown() throws android.os.RemoteException;

	/**
	 * No-op implementation. asBinder returns null, so it cannot be passed to another process.
	 */
	class Default implements com.ralmeto.devices.android.services.IRalmeToBackgroundServiceRemoteInterfaceCallback {
		/**
		 * Does nothing.
		 */
		public void shutdown() throws android.os.RemoteException {
		}

		public android.os.IBinder asBinder() {
			return null;
		}
	}
}
