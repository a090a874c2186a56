/*
 * Moves calls to a DeviceListener onto a dedicated HandlerThread. Each post method wraps the
 * listener, and any data, in a ListenerMessage subclass and queues it under a local code. The
 * Handler.Callback then unpacks it on that thread and calls the matching listener method, one
 * message at a time in the order posted. The thread starts in the constructor and runs until
 * quitThread is called.
 */
package app.ble;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.List;

import bluetooth.DeviceListener;

class MessageDispatcher {
    private static final int DATA_RECEIVED = 1;
    private static final int DEVICE_CONNECTED = 2;
    private static final int DEVICE_CONNECTING = 3;
    private static final int DEVICE_DISCONNECTED = 4;
    private static final int CHARACTERISTICS_READ = 5;
    private static final int DEVICE_SERVICES_DISCOVERED = 6;

    private final HandlerThread thread = new HandlerThread("LKBLEDeviceDriverListenerThread");
    private final Handler handler;

    MessageDispatcher() {
        this.thread.start();
        // The callback field is already set here, because instance field initializers run before
        // the constructor body even though it is declared further down.
        this.handler = new Handler(this.thread.getLooper(), callback);
    }

    void quitThread() {
        // quitSafely still delivers messages that are already due, then stops the looper; posts
        // made after that are not delivered.
        thread.quitSafely();
    }

    void postReadResults(DeviceListener listener, List results) {
        // The results list is handed over as is and reaches onCharacteristicsRead on the
        // dispatcher thread.
        handler.obtainMessage(CHARACTERISTICS_READ, new ReadResultsMessage(listener, results)).sendToTarget();
    }

    void postServices(DeviceListener listener, List services) {
        // Both messages go to the same queue, so onReady always runs before
        // onServicesDiscovered.
        handler.obtainMessage(DEVICE_CONNECTING, new ListenerMessage(listener)).sendToTarget();
        handler.obtainMessage(DEVICE_SERVICES_DISCOVERED, new ServicesMessage(listener, services))
                .sendToTarget();
    }

    void postDisconnect(DeviceListener listener) {
        // A disconnect is delivered as listener.retry() rather than as a separate disconnected
        // call.
        handler.obtainMessage(DEVICE_DISCONNECTED, new ListenerMessage(listener)).sendToTarget();
    }

    void postConnect(DeviceListener listener) {
        this.handler.obtainMessage(DEVICE_CONNECTED, new ListenerMessage(listener)).sendToTarget();
    }

    void postData(DeviceListener listener, byte[] data) {
        handler.obtainMessage(DATA_RECEIVED, new DataMessage(listener, data)).sendToTarget();
    }

    /**
     * Handle the various types of Message that can take place with a DeviceListener.
     */
    private final Handler.Callback callback =
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Object obj = msg.obj;
                    // Messages without a ListenerMessage object, or with a null listener, reach no
                    // listener and are reported unhandled by returning false.
                    if (obj instanceof ListenerMessage == false) {
                        return false;
                    }
                    ListenerMessage message = (ListenerMessage) obj;
                    DeviceListener listener = message.listener;
                    if (listener == null) {
                        return false;
                    }

                    switch (msg.what) {
                        case DATA_RECEIVED:
                            // The subtype checks guard the casts: a code posted with the wrong
                            // wrapper is ignored but still counted as handled.
                            if (message instanceof DataMessage) {
                                DataMessage dataMsg = (DataMessage) message;
                                dataMsg.listener.onData(dataMsg.data);
                            }
                            break;

                        case DEVICE_CONNECTED:
                            listener.onConnected();
                            break;

                        case DEVICE_CONNECTING:
                            // DEVICE_CONNECTING maps to onReady, which postServices queues just
                            // before the discovered services.
                            listener.onReady();
                            break;

                        // Device was disconnected
                        case DEVICE_DISCONNECTED:
                            listener.retry();
                            break;

                        // Read results available
                        case CHARACTERISTICS_READ:
                            if (message instanceof ReadResultsMessage) {
                                ReadResultsMessage resultsMsg = (ReadResultsMessage) message;
                                resultsMsg.listener.onCharacteristicsRead(resultsMsg.results);
                            }
                            break;

                        case DEVICE_SERVICES_DISCOVERED:
                            if (message instanceof ServicesMessage) {
                                ServicesMessage servicesMsg = (ServicesMessage) message;
                                servicesMsg.listener.onServicesDiscovered(servicesMsg.services);
                            }
                            break;
                    }

                    // A what value that matches no case also ends here and returns true.
                    return true;
                }
            };

    private class DataMessage extends ListenerMessage {
        byte[] data;

        DataMessage(DeviceListener listener, byte[] data) {
            super(listener);
            this.data = data;
        }
    }

    private class ReadResultsMessage extends ListenerMessage {
        List results;

        ReadResultsMessage(DeviceListener listener, List results) {
            super(listener);
            this.results = results;
        }
    }

    private class ServicesMessage extends ListenerMessage {
        List services;

        ServicesMessage(DeviceListener listener, List services) {
            super(listener);
            this.services = services;
        }
    }

    /**
     * Base wrapper that every posted message object extends; handleMessage relies on this type to
     * find the listener.
     */
    private class ListenerMessage {
        DeviceListener listener;

        ListenerMessage(DeviceListener listener) {
            this.listener = listener;
        }
    }
}
