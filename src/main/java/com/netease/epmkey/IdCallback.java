/*
 * Defines a binder callback interface with two calls: onResult, which sends an int and a string,
 * and getId, which returns a string. It follows the same stub and proxy pattern as OtpUploader,
 * which receives one of these objects. asInterface either returns the in-process object or wraps a
 * remote binder in IdCallbackProxy. Each proxy method writes a token and its arguments, transacts
 * under its own code and reads the reply. onTransact switches on that code, checks the token,
 * reads the arguments in the same order, calls the implementation and writes back the status and
 * any result.
 */
package com.netease.epmkey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdCallback extends IInterface {
	public static abstract class IdCallbackStub extends Binder implements IdCallback {
		// Decodes an XOR-obfuscated string from ENCODED_DATA[start, end).
		private static String decode(int start, int end, int xorVal) {
			// Each element of ENCODED_DATA[start, end) is XORed with xorVal and cast to char; the
			// ranges used here cover 42 elements each.
			char[] retChars = new char[end - start];
			for (int i = 0; i < (end - start); ++i) {
				retChars[i] = (char) ((ENCODED_DATA[start + i] ^ xorVal));
			}
			return new String(retChars);
		}

		public IdCallbackStub() {
			// Lets queryLocalInterface in this process return this object instead of building a
			// proxy.
			attachInterface(this, decode(0, 42, 8424));
		}

		public static IdCallback asInterface(IBinder obj) {
			// A null binder gives a null callback, which the OtpUploader stub passes on unchanged.
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(decode(42, 84, 1785));
			// Same process: the object is used directly.
			if (((iin != null) && (iin instanceof IdCallback))) {
				return ((IdCallback) iin);
			}
			// Other process: each method call becomes a transact on obj.
			return new IdCallbackStub.IdCallbackProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Compared against the token that each proxy method writes first.
			String descriptor = decode(84, 126, -12928);
			switch (code) {
				case INTERFACE_TRANSACTION:
					// Answers the standard descriptor query.
					reply.writeString(descriptor);
					return true;
				case TRANSACTION_onResult:
					data.enforceInterface(descriptor);
					// The int is read before the string, matching onResult in the proxy.
					int resultCode = data.readInt();
					String message = data.readString();
					this.onResult(resultCode, message);
					reply.writeNoException();
					return true;
				// getId takes no arguments, only the token; the reply carries the status first and
				// then the string.
				case TRANSACTION_getId: {
					data.enforceInterface(descriptor);
					String _result = this.getId();
					// Must precede the result, because the proxy calls readException before
					// readString.
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
			}
			// Unknown codes fall back to Binder's handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static final class IdCallbackProxy implements IdCallback {
			private static short[] ENCODED_DATA = {
					8016, 8028, 8030, 7965, 8029, 8022, 8007, 8022, 8018, 8000, 8022, 7965, 8030, 8024, 8022, 8010, 7965, 8058, 8063, 8028, 8020, 8026, 8029, 8050, 8006, 8007, 8027, 8032, 8022, 8001, 8005, 8026, 8016, 8022, 8048, 8018, 8031, 8031, 8017, 8018, 8016, 8024,  -30518, -30522, -30524, -30585, -30521, -30516, -30499, -30516, -30520, -30502, -30516, -30585, -30524, -30526, -30516, -30512, -30585, -30496, -30491, -30522, -30514, -30528, -30521, -30488, -30500, -30499, -30527, -30470, -30516, -30501, -30497, -30528, -30518, -30516, -30486, -30520, -30523, -30523, -30517, -30520, -30518, -30526,  -26037, -26041, -26043, -26106, -26042, -26035, -26020, -26035, -26039, -26021, -26035, -26106, -26043, -26045, -26035, -26031, -26106, -26015, -26012, -26041, -26033, -26047, -26042, -26007, -26019, -26020, -26048, -25989, -26035, -26022, -26018, -26047, -26037, -26035, -26005, -26039, -26044, -26044, -26038, -26039, -26037, -26045 };

			private IBinder mRemote;

			// Decodes an XOR-obfuscated string from ENCODED_DATA[start, end).
			private static String decode(int start, int end, int xorVal) {
				char[] retChars = new char[end - start];
				for (int i = 0; i < (end - start); ++i) {
					retChars[i] = (char) ((ENCODED_DATA[start + i] ^ xorVal));
				}
				return new String(retChars);
			}

			IdCallbackProxy(IBinder remote) {
				// Every call on this proxy is sent through this binder.
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public String getId() throws RemoteException {
				// Parcels are pooled; finally returns both even when the call fails.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken(decode(0, 42, 7987));
					// Blocking call with flags 0; the thread waits for the remote getId to finish.
					mRemote.transact(TRANSACTION_getId, _data, _reply, 0);
					// A remote exception is rethrown here before any result is read.
					_reply.readException();
					_result = _reply.readString();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				// Assigned only when the try block finishes, so an exception skips this return.
				return _result;
			}

			public String getInterfaceDescriptor() {
				return decode(42, 84, -30551);
			}

			@Override
			public void onResult(int resultCode, String message) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					// The token must match the descriptor in onTransact, or the remote side
					// rejects the call.
					_data.writeInterfaceToken(decode(84, 126, -26072));
					// Argument order is int then string, mirrored by the reads in onTransact.
					_data.writeInt(resultCode);
					_data.writeString(message);
					// Blocks until the remote onResult returns, even though nothing comes back but
					// the status.
					mRemote.transact(TRANSACTION_onResult, _data, _reply, 0);
					_reply.readException();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * onResult uses the first user call code.
		 */
		static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

		/**
		 * getId uses the next code; neither value may change on one side only.
		 */
		static final int TRANSACTION_getId = (IBinder.FIRST_CALL_TRANSACTION + 1);
		private static short[] ENCODED_DATA = {
				8331, 8327, 8325, 8390, 8326, 8333, 8348, 8333, 8329, 8347, 8333, 8390, 8325, 8323, 8333, 8337, 8390, 8353, 8356, 8327, 8335, 8321, 8326, 8361, 8349, 8348, 8320, 8379, 8333, 8346, 8350, 8321, 8331, 8333, 8363, 8329, 8324, 8324, 8330, 8329, 8331, 8323,  1690, 1686, 1684, 1751, 1687, 1692, 1677, 1692, 1688, 1674, 1692, 1751, 1684, 1682, 1692, 1664, 1751, 1712, 1717, 1686, 1694, 1680, 1687, 1720, 1676, 1677, 1681, 1706, 1692, 1675, 1679, 1680, 1690, 1692, 1722, 1688, 1685, 1685, 1691, 1688, 1690, 1682,  -12829, -12817, -12819, -12882, -12818, -12827, -12812, -12827, -12831, -12813, -12827, -12882, -12819, -12821, -12827, -12807, -12882, -12855, -12852, -12817, -12825, -12823, -12818, -12863, -12811, -12812, -12824, -12845, -12827, -12814, -12810, -12823, -12829, -12827, -12861, -12831, -12820, -12820, -12830, -12831, -12829, -12821,  -16973, -16961, -16963, -16898, -16962, -16971, -16988, -16971, -16975, -16989, -16971, -16898, -16963, -16965, -16971, -16983, -16898, -16999, -16996, -16961, -16969, -16967, -16962, -17007, -16987, -16988, -16968, -17021, -16971, -16990, -16986, -16967, -16973, -16971, -17005, -16975, -16964, -16964, -16974, -16975, -16973, -16965
		};
		private static String DESCRIPTOR = decode(126, 168, -16944);
	}

	public void onResult(int resultCode, String message) throws RemoteException;

	public String getId() throws RemoteException;
}
