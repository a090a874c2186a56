/*
 * Carries a result callback across processes inside a Parcel. An instance built with the public
 * constructor is local, and its send delivers to onReceiveResult directly or through its handler.
 * Writing it to a parcel creates a LocalReceiver binder once. The copy read back is not local, and
 * its send forwards through a proxy to that binder, which then posts to the original's handler in
 * the same way. Subclasses override onReceiveResult to receive results.
 */
package resultreceiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiverParcel implements Parcelable {

	/**
	 * True only for an instance built with the public constructor; false for copies made by
	 * CREATOR.
	 */
	final boolean isLocal;
	final Handler handler;
	/**
	 * Set lazily on the local side by writeToParcel; on a read copy it holds the proxy, or null if
	 * the parcel held no binder.
	 */
	ResultReceiverInterface receiver;

	public static final Creator<ResultReceiverParcel> CREATOR = new Creator<ResultReceiverParcel>() {
		@Override
		public ResultReceiverParcel createFromParcel(Parcel in) {
			return new ResultReceiverParcel(in);
		}

		@Override
		public ResultReceiverParcel[] newArray(int size) {
			return new ResultReceiverParcel[size];
		}
	};

	class LocalReceiver extends ResultReceiverInterface.Stub{

		@Override
		public void deliverResult(int resultCode, Bundle data) {
			Handler handler = ResultReceiverParcel.this.handler;
			if(handler != null) {
				// ResultReceiverParcel.this.new binds the runnable to the outer receiver, so its
				// run calls that receiver's onReceiveResult.
				handler.post(ResultReceiverParcel.this.new ResultRunnable(resultCode, data));
			} else {
				ResultReceiverParcel.this.onReceiveResult(resultCode, data);
			}

		}
	}

	class ResultRunnable implements Runnable {
		final int resultCode;
		final Bundle resultData;

		ResultRunnable(int resultCode, Bundle resultData) {
			this.resultCode = resultCode;
			this.resultData = resultData;
		}

		@Override
		public void run() {
			ResultReceiverParcel.this.onReceiveResult(this.resultCode, this.resultData);
		}
	}

	/**
	 * A local receiver: results sent to it, or to a copy read from a parcel, reach onReceiveResult,
	 * posted to handler when it is not null.
	 */
	public ResultReceiverParcel(Handler handler) {
		this.isLocal = true;
		this.handler = handler;
	}

	/**
	 * Delivers the result to the original receiver, in this process or through its binder.
	 */
	public void send(int resultCode, Bundle resultData) {
		if (this.isLocal) {
			if (this.handler != null) {
				this.handler.post(new ResultRunnable(resultCode, resultData));
			} else {
				onReceiveResult(resultCode, resultData);
			}
			return;
		}
		// A copy read from a parcel that held no binder drops the result.
		if (this.receiver != null) {
			this.receiver.deliverResult(resultCode, resultData);
		}
	}

	protected void onReceiveResult(int resultCode, Bundle resultData) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// synchronized makes two threads writing at once still share one LocalReceiver, so every
		// copy reaches the same binder.
		synchronized(this) {
			if(this.receiver == null) {
				this.receiver = new LocalReceiver();
			}

			dest.writeStrongBinder(this.receiver.asBinder());
		}
	}

	ResultReceiverParcel(Parcel in) {
		this.isLocal = false;
		// Copies never post locally; the original side applies its own handler when the result
		// arrives.
		this.handler = null;
		this.receiver = ResultReceiverInterface.Stub.asInterface(in.readStrongBinder());
	}
}
