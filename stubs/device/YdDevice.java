package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN for the "YD-" Bluetooth LE device, which these machines lack; it runs on Robolectric's
 * Bluetooth shadows. It is offered as a scan result, takes each GATT connection (a moment later,
 * as a radio would), offers service 0000ffe0 with characteristic 0000ffe4 (notify and write, with
 * its config descriptor), applies each frame the app writes to its own state and answers with a
 * status packet: 'Q', 8, 3, mode, switch, set point, counter high, counter low, power, battery.
 * Frames: {81,5,1,mode,switch}, {81,4,2,set point}, {81,4,3,1} (starts the counter again),
 * {81,11,4,name bytes, zero filled}.
 */
public final class YdDevice extends BluetoothGattCallback implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    public static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final int FULL_COUNTER = 900;

    public final BluetoothDevice device;
    /** every frame that the app wrote, in order */
    public final List<byte[]> frames = new ArrayList<>();
    public int mode;
    public int switchState;
    public int setPoint = 1;
    public int counter = FULL_COUNTER;
    public int power;
    public int battery = 80;
    /** false: connections are taken but never come up */
    public boolean answers = true;
    public BluetoothGatt gatt;
    public BluetoothGattCallback app;
    public BluetoothGattCharacteristic data;
    public boolean notifying;

    public YdDevice(String name, String address, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, rssi, 0));
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        this.gatt = gatt;
        app = shadow.getGattCallback();
        shadow.setGattCallback(this);
        notifying = false;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = new BluetoothGattCharacteristic(DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        data.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(data);
        if (answers) {
            new Handler(Looper.getMainLooper()).post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
        }
    }

    /** the link drops with the given status, e.g. 8 (timeout) when the device goes out of range */
    public void dropLink(int status) {
        notifying = false;
        app.onConnectionStateChange(gatt, status, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** sends the status packet, when the app has enabled notifications */
    public void sendStatus() {
        if (!notifying) {
            return;
        }
        byte[] packet = {'Q', 8, 3, (byte) mode, (byte) switchState, (byte) setPoint, (byte) (counter >> 8), (byte) counter, (byte) power, (byte) battery};
        data.setValue(packet);
        app.onCharacteristicChanged(gatt, data, packet);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        app.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] frame = characteristic.getValue().clone();
        frames.add(frame);
        apply(frame);
        app.onCharacteristicWrite(gatt, characteristic, status);
        sendStatus();
    }

    private void apply(byte[] frame) {
        if (frame.length < 4 || frame[0] != 81) {
            return;
        }
        switch (frame[2]) {
            case 1:
                mode = frame[3];
                switchState = frame[4];
                power = mode > 0 || switchState > 0 ? 1 : 0;
                break;
            case 2:
                setPoint = frame[3];
                break;
            case 3:
                counter = FULL_COUNTER;
                break;
            case 4:
                int end = 3;
                while (end < frame.length && frame[end] != 0) {
                    end++;
                }
                shadowOf(device).setName(new String(frame, 3, end - 3, StandardCharsets.UTF_8));
                break;
        }
    }
}
