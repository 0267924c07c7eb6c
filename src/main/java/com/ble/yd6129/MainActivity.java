/*
 * Drives the BLE flow. onCreate builds BleManager with an EventHandler that feeds its events back
 * here, creates the list and control fragments, starts a periodic tick, and starts a scan once the
 * permissions allow it. Fields are shared by the UI thread, the tick's Timer thread and the
 * EventHandler. connect, dropConnection and onBackPressed arm countdown fields for the tick.
 * setStatus, sendBytes and showToast route their UI work through runOnUiThread, so callers on any
 * thread may use them.
 */
package com.ble.yd6129;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.BatteryFragment;
import app.ui.BleManager;
import app.ui.DeviceListAdapter;
import app.ui.DeviceListFragment;
import app.ui.MainActivityClickListener;
import app.ui.UiTickTask;
import app.ui.UiUpdateRunnable;

import fragmentoperation.EventHandler;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The start: lists the devices that the LE scan finds, connects to a tapped one and then shows
 * the control screen. The countdowns count ticks of the UiTickTask(0) timer, one every TICK_MS.
 */
public class MainActivity extends Activity {
    /**
     * TICK_MS is both the first delay and the period of the tick, so at 100 ms SCAN_TICKS gives
     * about 10 s, CONNECT_TICKS 5 s, IDLE_TICKS 2 s and EXIT_TICKS 0.3 s.
     */
    public static final int TICK_MS = 100;
    public static final int SCAN_TICKS = 100;
    public static final int CONNECT_TICKS = 50;
    public static final int IDLE_TICKS = 20;
    public static final int EXIT_TICKS = 3;
    /**
     * TITLE_MS is in milliseconds, not ticks, because the clearing is a delayed post rather than a
     * countdown.
     */
    public static final int TITLE_MS = 3000;

    public String connectLabel;
    public String disconnectLabel;
    /**
     * busy is set by startConnect and connect, and within this class only dropConnection clears
     * it.
     */
    public boolean busy;
    public DeviceListAdapter adapter;
    public TextView titleView;
    public String titleText = "";
    public int clearCountdown;
    public int reconnectCountdown;
    public int scanCountdown;
    public int idleCountdown;
    public int exitCountdown;
    public String pendingName = "";
    /**
     * autoReconnect is not set in this class; EventHandler clears it when a scan result matching
     * pendingName is connected.
     */
    public boolean autoReconnect;
    public BleManager bleManager;
    public DeviceListFragment deviceListFragment;
    public BatteryFragment batteryFragment;
    /**
     * The timer runs UiTickTask(0); onDestroy cancels it together with the battery fragment's
     * timer.
     */
    public Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        titleView = findViewById(R.id.titleView);
        connectLabel = getString(R.string.connect_label);
        disconnectLabel = getString(R.string.disconnect_label);
        findViewById(R.id.connectButton).setOnClickListener(new MainActivityClickListener(this, 0));
        findViewById(R.id.scanButton).setOnClickListener(new MainActivityClickListener(this, 1));

        // EventHandler runs on the main looper, so the BLE events it receives reach this activity
        // on the UI thread.
        bleManager = new BleManager(new EventHandler(this));
        adapter = new DeviceListAdapter();
        // The adapter's lists are created here, before any scan clears and fills them.
        adapter.devices = new ArrayList();
        adapter.rssis = new ArrayList();
        adapter.context = this;
        deviceListFragment = new DeviceListFragment();
        deviceListFragment.activity = this;
        deviceListFragment.adapter = adapter;
        batteryFragment = new BatteryFragment();
        batteryFragment.activity = this;
        // The device list is shown first; EventHandler swaps in batteryFragment once the link is
        // up.
        show(deviceListFragment);

        timer = new Timer();
        // The tick starts before any permission is granted; all countdown fields start at 0.
        timer.schedule(new UiTickTask(0, this), TICK_MS, TICK_MS);

        // From Android 12 on, scanning and connecting need the user's consent first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is not looked at in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            startConnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, BLUETOOTH_SCAN, is checked; on a denial nothing is started here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startConnect();
        }
    }

    public final void show(Fragment fragment) {
        // commitAllowingStateLoss lets a swap that a handler message triggers go through even
        // after the activity's state has been saved.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * shows text in the title line; it is cleared TITLE_MS after the last of several calls
     */
    public final void setStatus(String text) {
        titleText = text;
        clearCountdown++;
        // The title is set on the UI thread, and a clearing runnable is posted for TITLE_MS later
        // on every call.
        runOnUiThread(new UiUpdateRunnable(this, 0));
        bleManager.handler.postDelayed(new UiUpdateRunnable(this, 1), TITLE_MS);
    }

    /**
     * scans anew with an empty list; a scan result named pendingName is connected when
     * autoReconnect is set; the tick calls it from its Timer thread, so the list and the scan are
     * handled on the UI thread
     */
    public final void startConnect() {
        // busy is set at once on the calling thread, before the queued list and scan work runs.
        busy = true;
        runOnUiThread(() -> {
            adapter.devices.clear();
            adapter.rssis.clear();
            adapter.notifyDataSetChanged();
            // With a null scanner nothing is scanned and scanCountdown keeps its old value.
            if (bleManager.scanner != null) {
                bleManager.scanner.startScan(bleManager.scanCallback);
                scanCountdown = SCAN_TICKS;
            }
        });
    }

    /**
     * connects to a device; a connection that is not up after CONNECT_TICKS is dropped
     */
    public final void connect(BluetoothDevice device) {
        busy = true;
        // Scanning stops and any earlier link is closed before the new attempt, so only one GATT
        // connection is live at a time.
        scanCountdown = 0;
        bleManager.stopScan();
        bleManager.disconnect();
        pendingName = device.getName();
        setStatus(getString(R.string.connecting, pendingName));
        reconnectCountdown = CONNECT_TICKS;
        // With autoConnect false a direct connection is asked for, and gattCallback receives its
        // events.
        bleManager.gatt = device.connectGatt(this, false, bleManager.gattCallback);
    }

    /**
     * closes the link, if any, and leaves the activity free to scan again; the tick reconnects to
     * pendingName once idleCountdown runs out
     */
    public final void dropConnection() {
        // idleCountdown is re-armed on every drop, so a new drop restarts the full wait before the
        // reconnect.
        bleManager.disconnect();
        busy = false;
        idleCountdown = IDLE_TICKS;
    }

    /**
     * writes a frame to the device's data characteristic; callable from any thread
     */
    public final void sendBytes(final byte[] data) {
        runOnUiThread(() -> {
            // gatt and the characteristic are read when the runnable runs, so if either is null by
            // then the frame is skipped.
            BluetoothGattCharacteristic characteristic = bleManager.writeCharacteristic;
            if (bleManager.gatt != null && characteristic != null) {
                characteristic.setValue(data);
                bleManager.gatt.writeCharacteristic(characteristic);
            }
        });
    }

    /**
     * shows a toast; callable from any thread
     */
    public final void showToast(final String text, final int duration) {
        runOnUiThread(() -> Toast.makeText(this, text, duration).show());
    }

    /**
     * leaving closes the link at once and ends the activity EXIT_TICKS later
     */
    @Override
    public void onBackPressed() {
        // pendingName is emptied and the link closed at once; finishing waits for exitCountdown to
        // run out.
        pendingName = "";
        bleManager.stopScan();
        bleManager.disconnect();
        exitCountdown = EXIT_TICKS;
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled so that no tick reaches the activity after it is destroyed;
        // batteryFragment.timer must not be null here.
        timer.cancel();
        batteryFragment.timer.cancel();
        super.onDestroy();
    }
}
