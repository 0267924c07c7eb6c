/*
 * launch grants the Bluetooth permissions so onCreate starts the scan straight away. It then
 * cancels both real timers and swaps in a fragment timer whose schedule does nothing, so only the
 * tests decide when ticks happen. tick runs a task on a fresh thread and joins it before idling
 * the main looper, so each tick's posted UI work is done before the next tick starts.
 */
package com.ble.yd6129;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.ListView;

import device.YdDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Test helper: launches MainActivity as the launcher would and drives its timers' tasks on a
 * thread of their own, tick by tick, as the Timers do, with the UI thread run between ticks.
 */
final class Host {
    private Host() {
    }

    static MainActivity launch() {
        // ACCESS_FINE_LOCATION is not granted, but onCreate checks only BLUETOOTH_CONNECT, so
        // startConnect runs at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.timer.cancel();
        activity.batteryFragment.timer.cancel();
        // A daemon timer whose schedule does nothing; it blocks any real scheduling of the refresh
        // task, while onDestroy can still cancel it.
        activity.batteryFragment.timer = new Timer(true) {
            @Override
            public void schedule(TimerTask task, long delay, long period) {
            }
        };
        idle();
        return activity;
    }

    static MainActivity connectedTo(YdDevice device) {
        MainActivity activity = launch();
        tapRowOf(activity, device);
        return activity;
    }

    static void tapRowOf(MainActivity activity, YdDevice device) {
        ListView list = activity.deviceListFragment.listView;
        // The row is found by the device's place in the adapter, so the scan that launch started
        // must already have listed it.
        int row = activity.adapter.devices.indexOf(device.device);
        // performItemClick fires the list's item click listener with a row view built by the
        // adapter; idle then lets the connection events arrive.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    static Object shown(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tick(Runnable task, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // A new thread each time keeps the task off the main thread, as a Timer would, so its
            // runOnUiThread calls are queued rather than run inline.
            Thread thread = new Thread(task);
            thread.start();
            thread.join();
            idle();
        }
    }
}
