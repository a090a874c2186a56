/*
 * Drives one Android BluetoothGatt connection from a dedicated HandlerThread. Public calls and
 * GattCallback events arrive as Handler messages, so every GATT operation runs in order on that
 * thread. A session goes through connect, then service discovery, which is reported to the
 * listener. It then goes through a notification descriptor write, after which the connect callback
 * is posted, and then the later writes, reads and incoming notifications. Writes go out in 20-byte
 * chunks with later writes queued, and reads are issued one at a time until all have answers.
 * Results reach the listener through a MessageDispatcher, and disconnect ends both threads.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import licensing.ProductKey;
import licensing.SampleWindow;
import bluetooth.DeviceListener;
import logging.ErrorLogger;

/**
 * Implements the `BleDriver` for an GATT(Generic Attribute Profile) protocol. The BleGattDriver class interacts directly with the 'BluetoothGatt' object.
 * It uses a background thread to process the 'BluetoothGatt' operations.
 */
public class BleGattDriver implements BleDriver {

    /**
     * Cleared on every disconnect, so setListener must be called again before a new connect for
     * callbacks to arrive.
     */
    private DeviceListener listener;
    private BluetoothDevice device;
    /**
     * Turns true as soon as a gatt object exists, before the link is actually up, and false on
     * disconnect; isConnected reads it.
     */
    private boolean connected = false;
    private Context context;
    private BluetoothGatt gatt = null;
    /**
     * Write state shared by writeChunk and the queueing check for message 3. pendingData is the
     * payload in flight and writeOffset is the next byte to send. writeComplete stays true from
     * the last chunk's send until the next completion resets both.
     */
    private byte[] pendingData;
    private boolean writeComplete = false;
    private int writeOffset = 0;
    private GattCallback gattCallback;
    /**
     * Each connect replaces these, so they exist only after connect has run; every public method
     * that posts a message needs them.
     */
    private MessageDispatcher callbacks;
    private HandlerThread gattThread;
    private Handler handler;
    /**
     * Holds 20-byte notification chunks until a frame ends; see handleCharacteristicChanged.
     */
    private ByteArrayOutputStream receiveBuffer = new ByteArrayOutputStream();
    private TimestampedDeviceInfo deviceInfo = null;
    private ProductKey productKey = null;
    /**
     * Keys are PendingRead objects; a value stays null until its read completes or fails.
     */
    private HashMap pendingReads = new HashMap();
    /**
     * Writes posted while a chunked write is in flight; they start in arrival order as each one
     * finishes, and disconnect empties the queue.
     */
    private final Queue<WriteRequest> waitingWrites = new ArrayDeque<WriteRequest>();

    /**
     * deviceInfo must be non-null; nothing talks to the device until connect.
     */
    public BleGattDriver( TimestampedDeviceInfo deviceInfo, Context context ) {

        this.device = deviceInfo.getDevice();
        this.context = context;
        this.deviceInfo = deviceInfo;

        try {

            // On InvalidParameterException the product key stays null and only a log line records
            // it.
            this.productKey = new ProductKey( deviceInfo.getKey() );
        }
        catch( InvalidParameterException e ) {

            Log.d( "LKLIB", "Invalid serial data to parse" );
        }
    }

    /**
     * Hands the read to the gatt thread as message 12, so readCharacteristic runs there; it needs
     * the handler that connect creates.
     */
    private void requestRead( PendingRead pendingRead ) {

        handler.obtainMessage( 12, pendingRead ).sendToTarget();
    }

    private final Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage( Message msg ) {

            // Until startConnect sets gatt, and again after disconnect clears it, every message
            // except the connect request is ignored.
            if( gatt == null && msg.what != 1 ) return true;

            // Codes 1 connect, 3 write, 4 enable notification and 12 request read are the driver's
            // own; the others are GattCallback's.
            switch( msg.what ) {
                case GattCallback.CHARACTERISTIC_WRITE_COMPLETE:
                    // Each write completion either sends the next chunk or, after the last one,
                    // starts the next queued write.
                    if( msg.obj instanceof BluetoothGattCharacteristic ) writeNextChunk( (BluetoothGattCharacteristic) msg.obj );

                    break;
                case 1:
                    startConnect();
                    break;
                case GattCallback.DISCONNECTED:
                    // Both GattCallback's disconnect and close() take this path with false, so no
                    // disconnect callback is posted.
                    disconnect( false );
                    break;
                case 3:
                    if( msg.obj instanceof WriteRequest ) {

                        WriteRequest req = (WriteRequest) msg.obj;
                        // A write waits until every chunk of the one before it is sent.
                        if( writeOffset > 0 || writeComplete ) waitingWrites.add( req );
                        else writeCharacteristic( req.serviceUuid, req.characteristicUuid, req.data );
                    }
                    break;
                case 4:
                    if( msg.obj instanceof NotifyRequest ) {

                        NotifyRequest req = (NotifyRequest) msg.obj;
                        enableNotification( req.serviceUuid, req.characteristicUuid, req.descriptorUuid );
                    }

                    break;
                case GattCallback.CONNECTED:
                    // Discovery's result comes back as SERVICES_DISCOVERED.
                    discoverServices();
                    break;
                case GattCallback.GATT_FAILED:
                    disconnectWithError();
                    break;
                case GattCallback.SERVICES_DISCOVERED:
                    if( msg.obj != null && msg.obj instanceof List ) reportServices( (List) msg.obj );

                    break;
                case GattCallback.DESCRIPTOR_WRITE_COMPLETE:
                    // The connect callback waits for a descriptor write to finish, not for the
                    // link itself.
                    notifyConnected();
                    break;
                case GattCallback.CHARACTERISTIC_CHANGED:
                    if( msg.obj instanceof BluetoothGattCharacteristic ) handleCharacteristicChanged( (BluetoothGattCharacteristic) msg.obj );

                    break;
                case GattCallback.CHARACTERISTIC_READ:
                    handleCharacteristicRead( (BluetoothGattCharacteristic) msg.obj );
                    break;
                case 12:
                    readCharacteristic( (PendingRead) msg.obj );
                    break;
                case GattCallback.CHARACTERISTIC_FAILED_TO_READ:
                    if( msg.obj instanceof BluetoothGattCharacteristic ) handleCharacteristicReadFailed( (BluetoothGattCharacteristic) msg.obj );

                    break;
            }

            return true;
        }
    };

    /**
     * autoConnect false requests a direct connection, and GATT events go to gattCallback, which
     * posts them to this handler. A null gatt ends the session through the error path.
     */
    private void startConnect() {

        gatt = device.connectGatt( context, false, gattCallback );

        if( gatt != null ) {

            gatt.connect();
            connected = true;
        }
        else {

            disconnectWithError();
        }
    }

    /**
     * Resets connection, buffer and write state, then stops the gatt thread and the dispatcher.
     * When informListener is true, postDisconnect is queued before the dispatcher quits. The
     * listener is dropped last.
     */
    private void disconnect( boolean informListener ) {

        Log.d( "LKLIB", "DISCONNECTING... " + gattCallback.instanceId );
        // Closing first and nulling gatt stops queued messages from using the old connection. A
        // connect that got no gatt has nothing to close, but its threads still end.
        if( gatt != null ) gatt.close();
        gatt = null;
        connected = false;
        receiveBuffer.reset();
        writeComplete = false;
        writeOffset = 0;
        waitingWrites.clear();
        // quitSafely lets this looper finish messages already due; later ones never run.
        gattThread.quitSafely();

        if( listener != null && informListener ) callbacks.postDisconnect( listener );
        callbacks.quitThread();
        listener = null;
    }

    /**
     * Turns on local notification for the characteristic, then writes ENABLE_NOTIFICATION_VALUE to
     * its descriptor, whose completion returns as DESCRIPTOR_WRITE_COMPLETE. A missing service,
     * characteristic or descriptor ends the session and informs the listener.
     */
    private void enableNotification( UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid ) {

        BluetoothGattService gattService = gatt.getService( serviceUuid );

        if( gattService != null ) {

            BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic( characteristicUuid );

            if( gattCharacteristic != null ) {

                gatt.setCharacteristicNotification( gattCharacteristic, true );
                BluetoothGattDescriptor bleDescriptor = gattCharacteristic.getDescriptor( descriptorUuid );

                if( bleDescriptor != null ) {

                    bleDescriptor.setValue( BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE );
                    gatt.writeDescriptor( bleDescriptor );
                    return;
                }
            }
        }

        ErrorLogger.log( "UART enable notification." );
        Log.d( "LKLIB", "Error while enabling characteristic notifications." );

        disconnectWithError();
    }

    private void disconnectWithError() {

        disconnect( true );
    }

    /**
     * Notifications of exactly 20 bytes are held as parts of a frame, and one of any other length
     * ends the frame so the whole buffer goes to the listener. Example: 20, 20 and then 7 bytes
     * post one 47-byte array, while a lone 5-byte notification posts 5 bytes.
     */
    private void handleCharacteristicChanged( BluetoothGattCharacteristic gattCharacteristic ) {

        byte[] value = gattCharacteristic.getValue();

        try {

            receiveBuffer.write( value );

            if( value.length != 20 ) {

                callbacks.postData( listener, receiveBuffer.toByteArray() );
                receiveBuffer.reset();
            }
        }
        catch( IOException e ) {

            Log.d( "LKLIB", "onCharacteristicChanged array error." );
            disconnectWithError();
        }
    }

    /**
     * Records a successful read on the first unanswered matching entry, then requests the next
     * unanswered read, or posts every recorded value once none is left. Example: queueRead A, B, C
     * issues A. A's result issues B or C, the next result issues the remaining one, and the last
     * result posts three Advertisements in HashMap order.
     */
    private synchronized void handleCharacteristicRead( BluetoothGattCharacteristic characteristic ) {

        Advertisement advertisement = new Advertisement( characteristic.getService().getUuid().toString(), characteristic.getUuid().toString(), characteristic.getValue() );
        Set<Map.Entry<PendingRead, Advertisement>> entries = pendingReads.entrySet();

        // Matched by service and characteristic UUID; the first unanswered match in HashMap order
        // takes the value.
        for( Map.Entry entry : entries ) {

            PendingRead pendingRead = (PendingRead) entry.getKey();

            if( entry.getValue() == null && pendingRead.serviceUuid.equals( characteristic.getService().getUuid() ) && pendingRead.characteristicUuid.equals( characteristic.getUuid() ) ) {

                entry.setValue( advertisement );
                break;
            }
        }

        for( Map.Entry entry : entries ) {

            if( entry.getValue() == null && ( ( (PendingRead) entry.getKey() ).completed == false ) ) {

                requestRead( (PendingRead) entry.getKey() );
                return;
            }
        }

        callbacks.postReadResults( listener, new ArrayList<Advertisement>( pendingReads.values() ) );
    }

    /**
     * Same flow as a successful read, except the matched entry is also marked completed and holds
     * whatever value the characteristic carries.
     */
    private synchronized void handleCharacteristicReadFailed( BluetoothGattCharacteristic characteristic ) {

        Advertisement advertisement = new Advertisement( characteristic.getService().getUuid().toString(), characteristic.getUuid().toString(), characteristic.getValue() );
        Set<Map.Entry<PendingRead, Advertisement>> entries = pendingReads.entrySet();

        for( Map.Entry entry : entries ) {

            PendingRead pendingRead = (PendingRead) entry.getKey();

            if( entry.getValue() == null && pendingRead.serviceUuid.equals( characteristic.getService().getUuid() ) && pendingRead.characteristicUuid.equals( characteristic.getUuid() ) ) {

                ( (PendingRead) entry.getKey() ).completed = true;
                entry.setValue( advertisement );
                break;
            }
        }

        for( Map.Entry entry : entries ) {

            if( entry.getValue() == null && ( ( (PendingRead) entry.getKey() ).completed == false ) ) {

                requestRead( (PendingRead) entry.getKey() );
                return;
            }
        }

        callbacks.postReadResults( listener, new ArrayList<Advertisement>( pendingReads.values() ) );
    }

    private void writeNextChunk( BluetoothGattCharacteristic characteristic ) {

        writeChunk( characteristic );
    }

    private void discoverServices() {

        gatt.discoverServices();
        connected = true;
    }

    private void notifyConnected() {

        callbacks.postConnect( listener );
    }

    /**
     * Builds one DeviceServices per discovered service, each listing its characteristics as
     * Advertisements with a null value, and posts them in the order discovery returned.
     */
    private void reportServices( List gattServices ) {

        List services = new ArrayList();

        for( Object object : gattServices ) {

            BluetoothGattService gattService = (BluetoothGattService) object;
            List characteristics = new ArrayList();
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

            for( BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics ) {

                characteristics.add( new Advertisement( gattService.getUuid().toString(), gattCharacteristic.getUuid().toString(), null ) );
            }

            services.add( new DeviceServices( gattService.getUuid().toString(), characteristics ) );
        }

        callbacks.postServices( listener, services );
    }

    /**
     * The answer returns as CHARACTERISTIC_READ or CHARACTERISTIC_FAILED_TO_READ.
     */
    private void readCharacteristic( PendingRead pendingRead ) {

        BluetoothGattService gattService = gatt.getService( pendingRead.serviceUuid );

        if( gattService != null ) {

            BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic( pendingRead.characteristicUuid );

            if( gattCharacteristic != null ) {

                gatt.readCharacteristic( gattCharacteristic );
                return;
            }
        }

        // With no such service or characteristic, only this read is reported, with a null value.
        // Its map entry stays unanswered and no further read is requested here.
        Advertisement advertisement = new Advertisement( pendingRead.serviceUuid.toString(), pendingRead.characteristicUuid.toString(), null );
        List ads = new ArrayList();
        ads.add( advertisement );

        callbacks.postReadResults( listener, ads );
    }

    /**
     * If the service or characteristic is not found, the write is dropped and the write state is
     * left untouched.
     */
    private void writeCharacteristic( UUID serviceUuid, UUID characteristicUuid, byte[] data ) {

        BluetoothGattService gattService = gatt.getService( serviceUuid );

        if( gattService != null ) {

            BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic( characteristicUuid );

            if( gattCharacteristic != null ) {

                pendingData = data;
                writeChunk( gattCharacteristic );
            }
        }
    }

    private void writeChunk( BluetoothGattCharacteristic gattCharacteristic ) {

        if( !writeComplete ) {

            byte[] nextPayload;

            // Payloads go out in chunks of at most 20 bytes: 45 bytes send 20 at offset 0, 20 at
            // 20 and 5 at 40; only the first is sent here, each next one on its predecessor's
            // CHARACTERISTIC_WRITE_COMPLETE.
            if( pendingData.length - writeOffset <= 20 ) {

                nextPayload = new byte[pendingData.length - writeOffset];
                System.arraycopy( pendingData, writeOffset, nextPayload, 0, pendingData.length - writeOffset );
                gattCharacteristic.setValue( nextPayload );
                gatt.writeCharacteristic( gattCharacteristic );
                writeComplete = true;
            }
            else {

                nextPayload = new byte[20];
                System.arraycopy( pendingData, writeOffset, nextPayload, 0, 20 );
                gattCharacteristic.setValue( nextPayload );
                gatt.writeCharacteristic( gattCharacteristic );
                writeOffset += 20;
            }
        }
        else {

            // The call after the last chunk sends nothing, resets the state and starts the next
            // waiting write.
            writeOffset = 0;
            writeComplete = false;
            WriteRequest next = waitingWrites.poll();
            if( next != null ) writeCharacteristic( next.serviceUuid, next.characteristicUuid, next.data );
        }
    }

    @Override
    public boolean isConnected() {

        return connected;
    }

    @Override
    public void setListener( DeviceListener listener ) {

        this.listener = listener;
    }

    @Override
    public void write( String serviceUuid, String characteristicUuid, byte[] data ) {

        // The UUID strings are parsed here on the caller's thread, so a malformed one throws
        // IllegalArgumentException before anything is posted.
        handler.obtainMessage( 3, new WriteRequest( serviceUuid, characteristicUuid, data ) ).sendToTarget();
    }

    @Override
    public void close() {

        // Disconnect then runs on the gatt thread after any messages already queued; once that
        // thread has ended, nothing is posted.
        if( gattThread.isAlive() ) handler.sendEmptyMessage( GattCallback.DISCONNECTED );
    }

    @Override
    public synchronized void connect() {

        // Each connect builds a fresh thread, handler and dispatcher and starts with no pending
        // reads; gattCallback gets the new handler.
        pendingReads.clear();
        callbacks = new MessageDispatcher();
        gattThread = new HandlerThread( "BleGattThread" );
        gattThread.start();
        handler = new Handler( gattThread.getLooper(), messageCallback );
        gattCallback = new GattCallback( handler );
        // startConnect runs on the new thread as message 1, the only message accepted before gatt
        // exists.
        handler.sendEmptyMessage( 1 );
        Log.d( "LKLIB", "CONNECTING... " + gattCallback.instanceId );
    }

    @Override
    public SampleWindow getDeviceInfo() {

        return deviceInfo;
    }

    @Override
    public void awaitTermination() {

        try {

            // Returns once disconnect has quit the thread; an interrupt logs and stays set.
            gattThread.join();
        }
        catch( InterruptedException e ) {

            Thread.currentThread().interrupt();
            Log.d( "LKLIB", "Could not wait LKBLEDeviceDriver to finish." );
        }
    }

    @Override
    public void enableNotifications( String serviceUuid, String characteristicUuid, String descriptorUuid ) {

        // As with write, malformed UUID strings throw here, before posting.
        handler.obtainMessage( 4, new NotifyRequest( serviceUuid, characteristicUuid, descriptorUuid ) ).sendToTarget();
    }

    @Override
    public synchronized void queueRead( String serviceUUID, String characteristicUUID, Boolean notify ) {

        PendingRead pendingRead = new PendingRead( serviceUUID, characteristicUUID, notify );
        pendingReads.put( pendingRead, null );

        // Only a read added to an empty map is issued at once; the others wait until a read
        // handler requests them.
        if( pendingReads.size() == 1 ) {

            requestRead( pendingRead );
        }
    }

    /**
     * The data array is stored as given, so changing it before its chunks are sent changes what is
     * written.
     */
    private class WriteRequest {

        final UUID serviceUuid;
        final UUID characteristicUuid;
        final byte[] data;

        WriteRequest( String serviceUUID, String characteristicUUID, byte[] data ) {

            this.serviceUuid = UUID.fromString( serviceUUID );
            this.characteristicUuid = UUID.fromString( characteristicUUID );
            this.data = data;
        }
    }

    private class NotifyRequest {

        final UUID serviceUuid;
        final UUID characteristicUuid;
        final UUID descriptorUuid;

        NotifyRequest( String serviceUUID, String characteristicUUID, String descriptorUUID ) {

            this.serviceUuid = UUID.fromString( serviceUUID );
            this.characteristicUuid = UUID.fromString( characteristicUUID );
            this.descriptorUuid = UUID.fromString( descriptorUUID );
        }
    }

    /**
     * completed turns true only when a read fails; a successful read marks its entry by giving it
     * a value instead.
     */
    class PendingRead {

        final UUID serviceUuid;
        final UUID characteristicUuid;
        final Boolean notify;
        Boolean completed;

        PendingRead( String serviceUUID, String characteristicUUID, Boolean notify ) {

            this.serviceUuid = UUID.fromString( serviceUUID );
            this.characteristicUuid = UUID.fromString( characteristicUUID );
            this.notify = notify;
            this.completed = false;
        }
    }
}
