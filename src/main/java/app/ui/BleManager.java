/*
 * Holds the Bluetooth LE adapter, the scanner and a single GATT connection with its
 * characteristics. It forwards what the scan and GATT callbacks report to a Handler as Message
 * objects, using what codes 2 to 7. Both callbacks are built with this object and write connected,
 * gatt's characteristics and the event stream back into it, so they share its state.
 */
package app.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.Handler;

import fragmentoperation.EventHandler;

public final class BleManager {
    public final BluetoothAdapter bluetoothAdapter;
    /**
     * Both callbacks get this manager so they can reach sendEvent and the shared fields; stopScan
     * must pass this same scanCallback instance for the scan to stop.
     */
    public final LeScanCallback scanCallback = new LeScanCallback(this);
    public final GattCallback gattCallback = new GattCallback(this);
    public final Handler handler;
    public final BluetoothLeScanner scanner;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic notifyCharacteristic;
    public BluetoothGattCharacteristic writeCharacteristic;
    public boolean connected;

    public BleManager(EventHandler eventHandler) {
        this.handler = eventHandler;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.scanner = this.bluetoothAdapter.getBluetoothLeScanner();
    }

    /**
     * Repeat calls skip the GATT block because gatt is nulled; connected is cleared even when gatt
     * was null or disconnect threw.
     */
    public final void disconnect() {
        try {
            if (this.gatt != null) {
                this.gatt.disconnect();
                this.gatt.close();
                this.gatt = null;
            }
        } catch (Exception unused) {
        }
        this.connected = false;
    }

    public final void sendEvent(int what, Object obj) {
        Handler handler = this.handler;
        if (handler != null) {
            // Messages are dropped silently when no handler is set.
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    public final void stopScan() {
        BluetoothLeScanner bluetoothLeScanner = this.scanner;
        if (bluetoothLeScanner != null) {
            try {
                bluetoothLeScanner.stopScan(this.scanCallback);
                // Message 2 goes out only when stopScan did not throw.
                sendEvent(2, "");
            } catch (Exception unused) {
            }
        }
    }
}
