/*
 * Defines a cross-process binder interface with a single call, uploadOtp, that carries a string
 * and an IdCallback object. asInterface turns a raw IBinder into an OtpUploader: it returns the
 * local object when the binder lives in the same process, and otherwise wraps it in
 * OtpUploaderProxy. The proxy writes an interface token, the string and the callback's binder into
 * a Parcel and sends them under TRANSACTION_uploadOtp. The stub's onTransact checks the token,
 * reads the values back in the same order and calls the implementation. Each class builds its
 * descriptor strings from its own short table with decode.
 */
package com.netease.epmkey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OtpUploader extends IInterface {
	public static abstract class OtpUploaderStub extends Binder implements OtpUploader {
		// Decodes an XOR-obfuscated string from ENCODED_DATA[start, end).
		private static String decode(int start, int end, int xorVal) {
			// The result has end - start chars, each being a table element XORed with xorVal;
			// start must not exceed end and both must lie within ENCODED_DATA, or array
			// construction or indexing throws.
			char[] retChars = new char[end - start];
			for (int i = 0; i < (end - start); ++i) {
				retChars[i] = (char) ((ENCODED_DATA[start + i] ^ xorVal));
			}
			return new String(retChars);
		}

		public OtpUploaderStub() {
			// Registering under the descriptor lets queryLocalInterface in the same process hand
			// back this object directly.
			attachInterface(this, decode(0, 34, 2995));
		}

		public static OtpUploader asInterface(IBinder obj) {
			// A null binder yields null, not a proxy.
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(decode(34, 68, 6572));
			// Same-process case: calls go straight to the object with no parceling.
			if (((iin != null) && (iin instanceof OtpUploader))) {
				return ((OtpUploader) iin);
			}
			// Remote case: every call on the returned object goes through transact.
			return new OtpUploaderStub.OtpUploaderProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// This must equal the token the proxy writes, or enforceInterface below rejects the
			// call.
			String descriptor = decode(68, 102, -11128);
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(descriptor);
					return true;
				case TRANSACTION_uploadOtp:
					// Rejects parcels whose interface token differs from the descriptor.
					data.enforceInterface(descriptor);
					// Reads must follow the proxy's write order: string first, then binder.
					String otp = data.readString();
					// A null binder from the proxy comes back as a null callback, because
					// asInterface returns null for it.
					IdCallback callback = IdCallback.IdCallbackStub.asInterface(data.readStrongBinder());
					this.uploadOtp(otp, callback);
					// Marks success so the caller's readException returns normally.
					reply.writeNoException();
					return true;
			}
			// Any other code goes to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static final class OtpUploaderProxy implements OtpUploader {
			private static short[] ENCODED_DATA = {
					-26784, -26772, -26770, -26835, -26771, -26778, -26761, -26778, -26782, -26768, -26778, -26835, -26770, -26776, -26778, -26758, -26835, -26806, -26801, -26772, -26780, -26774, -26771, -26814, -26762, -26761, -26773, -26800, -26778, -26767, -26763, -26774, -26784, -26778,  -8242, -8254, -8256, -8317, -8253, -8248, -8231, -8248, -8244, -8226, -8248, -8317, -8256, -8250, -8248, -8236, -8317, -8220, -8223, -8254, -8246, -8252, -8253, -8212, -8232, -8231, -8251, -8194, -8248, -8225, -8229, -8252, -8242, -8248 };

			private IBinder mRemote;

			// Decodes an XOR-obfuscated string from ENCODED_DATA[start, end).
			private static String decode(int start, int end, int xorVal) {
				char[] retChars = new char[end - start];
				for (int i = 0; i < (end - start); ++i) {
					retChars[i] = (char) ((ENCODED_DATA[start + i] ^ xorVal));
				}
				return new String(retChars);
			}

			OtpUploaderProxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return decode(0, 34, -26877);
			}

			@Override
			public void uploadOtp(String otp, IdCallback callback) throws RemoteException {
				// Both parcels come from a pool and are recycled in finally, even if transact or
				// readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(decode(34, 68, -8275));
					_data.writeString(otp);
					// A null callback is sent as a null binder.
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					// Flags 0 make this a blocking call that waits for the remote reply.
					mRemote.transact(TRANSACTION_uploadOtp, _data, _reply, 0);
					// Rethrows an exception that the remote side reported in the reply.
					_reply.readException();
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Proxy and stub must agree on this code; it is the first user call code.
		 */
		static final int TRANSACTION_uploadOtp = (IBinder.FIRST_CALL_TRANSACTION + 0);

		private static short[] ENCODED_DATA = {
				3024, 3036, 3038, 2973, 3037, 3030, 3015, 3030, 3026, 3008, 3030, 2973, 3038, 3032, 3030, 3018, 2973, 3066, 3071, 3036, 3028, 3034, 3037, 3058, 3014, 3015, 3035, 3040, 3030, 3009, 3013, 3034, 3024, 3030,  6607, 6595, 6593, 6530, 6594, 6601, 6616, 6601, 6605, 6623, 6601, 6530, 6593, 6599, 6601, 6613, 6530, 6629, 6624, 6595, 6603, 6597, 6594, 6637, 6617, 6616, 6596, 6655, 6601, 6622, 6618, 6597, 6607, 6601,  -11029, -11033, -11035, -11098, -11034, -11027, -11012, -11027, -11031, -11013, -11027, -11098, -11035, -11037, -11027, -11023, -11098, -11071, -11068, -11033, -11025, -11039, -11034, -11063, -11011, -11012, -11040, -11045, -11027, -11014, -11010, -11039, -11029, -11027,  -24310, -24314, -24316, -24249, -24313, -24308, -24291, -24308, -24312, -24294, -24308, -24249, -24316, -24318, -24308, -24304, -24249, -24288, -24283, -24314, -24306, -24320, -24313, -24280, -24292, -24291, -24319, -24262, -24308, -24293, -24289, -24320, -24310, -24308 };
		private static String DESCRIPTOR = decode(102, 136, -24215);
	}

	public void uploadOtp(String otp, IdCallback callback) throws RemoteException;
}
