/*
 * Tests MainActivity's scan, connect, reconnect, timeout and exit flows against Robolectric's
 * simulated Bluetooth adapter, scanner and GATT. Each test sets up YdDevice and extra scan results
 * before launching. Ticks of UiTickTask(0) are run through Host.tick, so a countdown of n is
 * passed in exactly n calls.
 */
package com.ble.yd6129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanResult;
import android.view.View;
import android.widget.TextView;

import app.ui.UiTickTask;

import device.YdDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static BluetoothDevice other(String name, String address, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // Registers the device with the shadow adapter and adds a scan result for it with the
        // given RSSI and timestamp 0, so the next scan reports it.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, rssi, 0));
        return device;
    }

    @Test
    public void startListsEachNamedDeviceOnceWithYdFirst() {
        YdDevice yd = new YdDevice("YD-6129", "C0:FF:EE:61:29:01", -70);
        other("Lamp", "C0:FF:EE:00:00:02", -40);
        other(null, "C0:FF:EE:00:00:03", -30);
        // The YD device gets a second result here at -50, yet it is expected to be listed only
        // once.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(yd.device, null, -50, 1));

        MainActivity activity = Host.launch();

        assertTrue(activity.busy);
        assertSame(activity.deviceListFragment, Host.shown(activity));
        // Two rows are expected, the YD device and Lamp; the nameless device is left out.
        assertEquals(2, activity.deviceListFragment.listView.getAdapter().getCount());
        // The YD row comes first even though Lamp's -40 is the stronger signal, and only the YD
        // row shows the prefix drawable.
        View ydRow = activity.adapter.getView(0, null, null);
        assertEquals("YD-6129", ((TextView) ydRow.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(((TextView) ydRow.findViewById(R.id.tv_prefix)).getCompoundDrawables()[0]);
        View lampRow = activity.adapter.getView(1, null, null);
        assertEquals("-40dBm", ((TextView) lampRow.findViewById(R.id.tv_rssi)).getText().toString());
        assertNull(((TextView) lampRow.findViewById(R.id.tv_prefix)).getCompoundDrawables()[0]);
    }

    @Test
    public void tapConnectsEnablesNotificationsAndShowsControlScreen() {
        YdDevice yd = new YdDevice("YD-6129", "C0:FF:EE:61:29:01", -60);
        MainActivity activity = Host.connectedTo(yd);

        // Connecting is expected to enable notifications on the device and keep its name in
        // pendingName.
        assertTrue(yd.notifying);
        assertSame(activity.batteryFragment, Host.shown(activity));
        assertEquals("YD-6129", activity.pendingName);

        yd.counter = 125;
        yd.sendStatus();
        Host.idle();
        // The counter in a status packet reaches the fragment through EventHandler once the main
        // looper runs.
        assertEquals(125, activity.batteryFragment.counter);
    }

    @Test
    public void lostLinkGoesBackToListAndReconnectsAfterIdle() throws InterruptedException {
        YdDevice yd = new YdDevice("YD-6129", "C0:FF:EE:61:29:01", -60);
        MainActivity activity = Host.connectedTo(yd);
        UiTickTask tick = new UiTickTask(0, activity);

        // A disconnect reported with GATT_SUCCESS still counts as a lost link.
        yd.dropLink(BluetoothGatt.GATT_SUCCESS);
        Host.idle();
        assertSame(activity.deviceListFragment, Host.shown(activity));
        assertNull(activity.bleManager.gatt);

        // One tick short of IDLE_TICKS there is still only the first GATT; the IDLE_TICKS-th tick
        // brings a second connect and the control screen.
        Host.tick(tick, MainActivity.IDLE_TICKS - 1);
        assertEquals(1, shadowOf(yd.device).getBluetoothGatts().size());
        Host.tick(tick, 1);
        assertEquals(2, shadowOf(yd.device).getBluetoothGatts().size());
        assertSame(activity.batteryFragment, Host.shown(activity));

        yd.dropLink(8); // a timeout, as a radio reports a device out of range
        Host.idle();
        assertSame(activity.deviceListFragment, Host.shown(activity));
        // A non-success status leads to the same return to the list, with connected cleared.
        assertFalse(activity.bleManager.connected);
    }

    @Test
    public void connectThatDoesNotComeUpIsDroppedAndRetried() throws InterruptedException {
        YdDevice yd = new YdDevice("YD-6129", "C0:FF:EE:61:29:01", -60);
        // With answers false the connection never comes up, so the list stays shown.
        yd.answers = false;
        MainActivity activity = Host.connectedTo(yd);
        UiTickTask tick = new UiTickTask(0, activity);
        assertSame(activity.deviceListFragment, Host.shown(activity));

        // After CONNECT_TICKS ticks the attempt is dropped: gatt is cleared, the GATT closed and
        // busy cleared.
        Host.tick(tick, MainActivity.CONNECT_TICKS);
        assertNull(activity.bleManager.gatt);
        assertTrue(shadowOf(yd.gatt).isClosed());
        assertFalse(activity.busy);

        yd.answers = true;
        // IDLE_TICKS later the retry connects, since the device now answers.
        Host.tick(tick, MainActivity.IDLE_TICKS);
        assertSame(activity.batteryFragment, Host.shown(activity));
    }

    @Test
    public void scanStopsAfterScanCountdown() throws InterruptedException {
        MainActivity activity = Host.launch();
        UiTickTask tick = new UiTickTask(0, activity);
        // launch started exactly one scan.
        assertEquals(1, shadowOf(activity.bleManager.scanner).getScanCallbacks().size());

        // After SCAN_TICKS ticks the scan stops, and because no GATT was opened the stop also
        // clears busy.
        Host.tick(tick, MainActivity.SCAN_TICKS);
        assertTrue(shadowOf(activity.bleManager.scanner).getScanCallbacks().isEmpty());
        assertFalse(activity.busy);
    }

    @Test
    public void buttonsSetTheStatusAndScanOnlyWhenNotBusy() throws InterruptedException {
        MainActivity activity = Host.launch();
        activity.findViewById(R.id.connectButton).performClick();
        // The connect button puts connectLabel in the title.
        assertEquals(activity.connectLabel, activity.titleView.getText().toString());

        new YdDevice("YD-6129", "C0:FF:EE:61:29:01", -60);
        // Pressed while the launch scan still runs, the scan button shows disconnectLabel and
        // starts no new scan, so the new device is not listed.
        activity.findViewById(R.id.scanButton).performClick();
        Host.idle();
        assertEquals(activity.disconnectLabel, activity.titleView.getText().toString());
        assertEquals(0, activity.adapter.getCount());

        Host.tick(new UiTickTask(0, activity), MainActivity.SCAN_TICKS);
        // Once the scan has timed out and busy is cleared, the button starts a new scan that lists
        // the device.
        activity.findViewById(R.id.scanButton).performClick();
        Host.idle();
        assertEquals(1, activity.adapter.getCount());
    }

    @Test
    public void titleIsClearedAfterTheLastMessageOnly() {
        MainActivity activity = Host.launch();
        activity.setStatus("first");
        // The first message is set at 0 ms and the second at 1500 ms; at 3000 ms the first
        // message's clear is due but the title keeps the second; at 4500 ms, TITLE_MS after the
        // second, the title is cleared.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.TITLE_MS / 2));
        activity.setStatus("second");
        assertEquals("second", activity.titleView.getText().toString());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.TITLE_MS / 2));
        assertEquals("second", activity.titleView.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.TITLE_MS / 2));
        assertEquals("", activity.titleView.getText().toString());
    }

    @Test
    public void backClosesTheLinkThenFinishesAfterExitCountdown() throws InterruptedException {
        YdDevice yd = new YdDevice("YD-6129", "C0:FF:EE:61:29:01", -60);
        MainActivity activity = Host.connectedTo(yd);
        UiTickTask tick = new UiTickTask(0, activity);

        activity.onBackPressed();
        // Back closes the GATT at once, but the activity only finishes after the tick countdown.
        assertTrue(shadowOf(yd.gatt).isClosed());
        Host.tick(tick, MainActivity.EXIT_TICKS - 1);
        assertFalse(activity.isFinishing());
        Host.tick(tick, MainActivity.IDLE_TICKS);
        assertTrue(activity.isFinishing());
        // A single GATT means no reconnect was tried during all those ticks.
        assertEquals(1, shadowOf(yd.device).getBluetoothGatts().size());
    }
}
