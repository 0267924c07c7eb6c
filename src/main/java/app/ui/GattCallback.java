package app.ui;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.UUID;

public final class GattCallback extends BluetoothGattCallback {
    public final BleManager bleManager;

    public GattCallback(BleManager bleManager) {
        this.bleManager = bleManager;
    }

    @Override   // android.bluetooth.BluetoothGattCallback
    public final void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        // Incoming data arrives as message 7 carrying the raw characteristic bytes.
        this.bleManager.sendEvent(7, bluetoothGattCharacteristic.getValue());
    }

    @Override   // android.bluetooth.BluetoothGattCallback
    public final void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int i) {
    }

    @Override   // android.bluetooth.BluetoothGattCallback
    public final void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int i) {
    }

    @Override   // android.bluetooth.BluetoothGattCallback
    public final void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
        // A connection comes up only with GATT_SUCCESS; a disconnect is acted on whatever its
        // status, as a lost link or a failed connect reports an error status.
        if (status == BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Service discovery runs on bleManager.gatt rather than on the callback's argument,
            // and message 4 follows.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                this.bleManager.connected = true;
                this.bleManager.gatt.discoverServices();
                this.bleManager.sendEvent(4, bluetoothGatt);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                this.bleManager.connected = false;
                this.bleManager.sendEvent(5, bluetoothGatt);
            }
        }
    }

    @Override   // android.bluetooth.BluetoothGattCallback
    public final void onDescriptorRead(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int i) {
    }

    @Override   // android.bluetooth.BluetoothGattCallback
    public final void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int i) {
    }

    // Enables notifications (or indications) on the data characteristic of the serial service.
    @Override   // android.bluetooth.BluetoothGattCallback
    public final void onServicesDiscovered(BluetoothGatt bluetoothGatt, int i) {
        BluetoothGattService service = this.bleManager.gatt.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"));
        // A missing service, a missing characteristic, or a failed local enable all stop here
        // silently, and no descriptor is written.
        if (service == null) {
            return;
        }
        this.bleManager.notifyCharacteristic = service.getCharacteristic(UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb"));
        // The device takes writes on the same characteristic that it notifies on.
        this.bleManager.writeCharacteristic = this.bleManager.notifyCharacteristic;
        if (this.bleManager.notifyCharacteristic == null || !bluetoothGatt.setCharacteristicNotification(this.bleManager.notifyCharacteristic, true)) {
            return;
        }
        for (BluetoothGattDescriptor bluetoothGattDescriptor : this.bleManager.notifyCharacteristic.getDescriptors()) {
            // Only the client configuration descriptor (00002902) enables notifications.
            if (bluetoothGattDescriptor != null && UUID.fromString("00002902-0000-1000-8000-00805f9b34fb").equals(bluetoothGattDescriptor.getUuid())) {
                // Notification wins when both are set.
                if ((this.bleManager.notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else if ((this.bleManager.notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                    bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                }
                bluetoothGatt.writeDescriptor(bluetoothGattDescriptor);
            }
        }
    }
}
