/*
 * Uses Robolectric to check that a ResultReceiverParcel written to a Parcel and read back still
 * reaches the original's onReceiveResult. With a Handler, the result is posted to its looper; with
 * none, it arrives during send. A proxy built over a forwarding Binder must deliver codes and
 * Bundles, null included, in the form the stub reads.
 */
package resultreceiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverParcelTest {

    /**
     * Each onReceiveResult call appends its code and then its bundle, so every delivery fills two
     * slots.
     */
    private final List<Object> got = new ArrayList<>();

    private ResultReceiverParcel receiver(Handler handler) {
        return new ResultReceiverParcel(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                got.add(resultCode);
                got.add(resultData);
            }
        };
    }

    /**
     * The parcel is rewound to position 0 because reading starts where writing stopped; the
     * finally block recycles the parcel even if creation throws.
     */
    private static ResultReceiverParcel copy(ResultReceiverParcel original) {
        Parcel p = Parcel.obtain();
        try {
            original.writeToParcel(p, 0);
            p.setDataPosition(0);
            return ResultReceiverParcel.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    @Test
    public void copySendsThroughTheOriginalsHandler() {
        Bundle data = new Bundle();
        copy(receiver(new Handler(Looper.getMainLooper()))).send(7, data);
        // Nothing may arrive until the main looper runs, which shows the copy posts through the
        // original's handler.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(7, data), got);
    }

    @Test
    public void copySendsDirectlyWithoutHandler() {
        Bundle data = new Bundle();
        copy(receiver(null)).send(3, data);
        assertEquals(List.of(3, data), got);
    }

    @Test
    public void proxyTransactsInTheFormTheStubReads() {
        ResultReceiverParcel original = receiver(null);
        copy(original);
        // writeToParcel has already run on the original before its receiver field is read here.
        IBinder target = original.receiver.asBinder();
        // Forwarding each transaction through a separate Binder makes asInterface see a binder
        // that is not the stub, so it must return a proxy that marshals the call.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                return target.transact(code, data, reply, flags);
            }
        };
        ResultReceiverInterface proxy = ResultReceiverInterface.Stub.asInterface(remote);
        assertFalse(proxy instanceof ResultReceiverInterface.Stub);
        assertSame(remote, proxy.asBinder());
        Bundle data = new Bundle();
        data.putString("k", "v");
        proxy.deliverResult(5, data);
        proxy.deliverResult(6, null);
        assertEquals(5, got.get(0));
        assertEquals("v", ((Bundle) got.get(1)).getString("k"));
        assertEquals(6, got.get(2));
        // A null bundle must arrive as null rather than as an empty Bundle.
        assertNull(got.get(3));
    }
}
