/*
 * Routes BleManager's messages to MainActivity. Scan results fill the device list and may start an
 * automatic connect, link changes swap between the list and the control fragment, and data packets
 * go to BatteryFragment.parsePacket. Because messages run on the main thread, the activity's
 * fields and views are changed here directly.
 */
package fragmentoperation;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ble.yd6129.MainActivity;
import com.ble.yd6129.R;

/**
 * Acts on BleManager's messages for MainActivity, on the main thread: 2 scan stopped, 3 scan
 * result, 4 connected, 5 disconnected, 7 received data.
 */
public final class EventHandler extends Handler {
    public final MainActivity activity;

    public EventHandler(MainActivity activity) {
        // Binding to the main looper means messages sent from any thread are handled on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        MainActivity activity = this.activity;
        switch (message.what) {
            case 2: {
                // A scan that ends without a connection leaves the activity free to scan again.
                if (activity.bleManager.gatt == null) {
                    activity.dropConnection();
                }
                break;
            }
            case 3: {
                // message.obj must be a ScanResult for what 3 and a byte array for what 7, or the
                // casts throw.
                ScanResult result = (ScanResult) message.obj;
                BluetoothDevice device = result.getDevice();
                activity.adapter.addDevice(device, result.getRssi());
                activity.adapter.notifyDataSetChanged();
                // autoReconnect is cleared before connect, so a second result with the same name
                // during this scan does not start another connection.
                if (activity.autoReconnect && activity.pendingName.equals(device.getName())) {
                    activity.autoReconnect = false;
                    activity.connect(device);
                }
                break;
            }
            case 4: {
                // reconnectCountdown is cleared as soon as the link is reported up.
                activity.reconnectCountdown = 0;
                activity.setStatus(activity.getString(R.string.connected));
                activity.show(activity.batteryFragment);
                break;
            }
            case 5: {
                // The link is lost: back to the list, and a reconnect once idleCountdown runs out.
                activity.dropConnection();
                activity.setStatus(activity.getString(R.string.link_lost));
                activity.show(activity.deviceListFragment);
                break;
            }
            case 7: {
                activity.batteryFragment.parsePacket((byte[]) message.obj);
                break;
            }
        }
    }
}
