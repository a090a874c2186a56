/*
 * Defines a binder interface with one call, deliverResult, which carries an int code and an
 * optional Bundle. Stub is the receiving side: onTransact checks the interface descriptor and
 * unpacks transaction code 1 into deliverResult. asInterface returns the local object when the
 * binder lives in this process, and otherwise wraps it in Proxy, which writes the same layout and
 * sends it one way. The layout is the descriptor, then the result code, then a 0 or 1 flag,
 * followed by the Bundle when the flag is 1.
 */
package resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ResultReceiverInterface extends IInterface {
	public void deliverResult(int resultCode, Bundle data);

	public abstract static class Stub extends Binder implements ResultReceiverInterface {

		public Stub() {
			// Registering the descriptor lets queryLocalInterface in asInterface return this
			// object directly to callers in the same process.
			this.attachInterface(this, "android.support.v4.os.IResultReceiver");
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
						throws RemoteException {
			// Only user call codes carry an interface token, so system codes such as
			// INTERFACE_TRANSACTION skip the check; a token that does not match makes
			// enforceInterface throw.
			if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
				data.enforceInterface("android.support.v4.os.IResultReceiver");
			}
			switch (code) {
				case INTERFACE_TRANSACTION -> {
					reply.writeString("android.support.v4.os.IResultReceiver");
					return true;
				}
				case 1 -> {
					// Reads the fields in the order Proxy.deliverResult writes them: the result
					// code first, then the null flag and the Bundle.
					this.deliverResult(data.readInt(), (Bundle) ParcelUtils.readParcelable(data, Bundle.CREATOR));
					return true;
				}
				default -> {
					return super.onTransact(code, data, reply, flags);
				}
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static ResultReceiverInterface asInterface(IBinder obj) {
				if (obj == null) {
					return null;
				}

				IInterface iin = obj.queryLocalInterface("android.support.v4.os.IResultReceiver");

				if (iin != null && iin instanceof ResultReceiverInterface){
					return (ResultReceiverInterface) iin;
				}

				// A remote binder, or a local one of another type, gets a Proxy that forwards each
				// call through transact.
				return new Stub.Proxy(obj);
		}

		private static class Proxy implements ResultReceiverInterface {

			private IBinder binder;
			Proxy(IBinder binder) {
				this.binder = binder;
			}

			/**
			 * Transacts code 1 one way, in the form Stub.onTransact reads. A dead receiver gets
			 * nothing.
			 */
			@Override
			public void deliverResult(int resultCode, Bundle data) {
				Parcel parcel = Parcel.obtain();
				try {
					parcel.writeInterfaceToken("android.support.v4.os.IResultReceiver");
					parcel.writeInt(resultCode);
					if (data != null) {
						parcel.writeInt(1);
						data.writeToParcel(parcel, 0);
					} else {
						parcel.writeInt(0);
					}
					// FLAG_ONEWAY makes transact return without waiting, so there is no reply
					// parcel and null is passed.
					binder.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
				} catch (RemoteException e) {
					// The receiver's process is gone.
				} finally {
					parcel.recycle();
				}
			}

			@Override
			public IBinder asBinder() {
				return binder;
			}
		}
	}

	public abstract static class ParcelUtils {
		/**
		 * A 0 flag stands for a null object; any other value means the object follows in the
		 * parcel.
		 */
		private static Object readParcelable(Parcel in, Parcelable.Creator creator) {
			return in.readInt() != 0 ? creator.createFromParcel(in) : null;
		}
	}
}
