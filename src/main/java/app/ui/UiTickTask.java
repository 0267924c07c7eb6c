/*
 * Timer work that runs off the UI thread and posts every view change through runOnUiThread. Kind 0
 * counts down MainActivity timers for the connect timeout, stopping the scan, idle reconnect and
 * exit. Other kinds drive BatteryFragment in these steps: apply values the device reported unless
 * a control was touched recently, queue outgoing commands in the levelHistory ring buffer, send at
 * most one queued packet per six ticks, expire the device response, and step the battery display.
 */
package app.ui;

import com.ble.yd6129.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.TimerTask;

public final class UiTickTask extends TimerTask {
    public final Object target;
    public final int kind;

    public UiTickTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.target;
                // The countdown pattern used throughout: a positive value drops by one per tick
                // and its action fires on the tick it reaches 0, so 0 means idle and each load
                // fires once. For example, scanCountdown 3 calls stopScan on the third tick.
                if (mainActivity.reconnectCountdown > 0 && (mainActivity.reconnectCountdown = mainActivity.reconnectCountdown - 1) == 0) {
                    mainActivity.runOnUiThread(new ConnectTimeoutRunnable(9, this));
                }
                if (mainActivity.scanCountdown > 0 && (mainActivity.scanCountdown = mainActivity.scanCountdown - 1) == 0) {
                    mainActivity.bleManager.stopScan();
                }
                if (mainActivity.idleCountdown > 0) {
                    mainActivity.idleCountdown = mainActivity.idleCountdown - 1;
                }
                // After idleCountdown has run out, a non-empty pendingName triggers startConnect
                // on every tick while the activity is not busy.
                if (!mainActivity.busy && mainActivity.idleCountdown < 1 && !"".equals(mainActivity.pendingName)) {
                    mainActivity.autoReconnect = true;
                    mainActivity.startConnect();
                }
                if (mainActivity.exitCountdown > 0 && (mainActivity.exitCountdown = mainActivity.exitCountdown - 1) == 0) {
                    mainActivity.finish();
                }
                break;
            }
            default: {
                BatteryFragment batteryFragment = (BatteryFragment) this.target;
                // pollCounter, reloaded to 33 by touches and sends, blocks the three device-sync
                // checks below, so reported values do not override recent user input.
                if (batteryFragment.pollCounter > 0) {
                    batteryFragment.pollCounter = batteryFragment.pollCounter - 1;
                } else {
                    // -1 means no reported value is pending; a value is used up by resetting it to
                    // -1 once applied.
                    if (-1 != batteryFragment.switchState && batteryFragment.secondaryMode != batteryFragment.switchState) {
                        batteryFragment.secondaryMode = batteryFragment.switchState;
                        batteryFragment.activity.runOnUiThread(batteryFragment.levelUpdater);
                        batteryFragment.switchState = -1;
                    }
                    if (-1 != batteryFragment.deviceMode && batteryFragment.mode != batteryFragment.deviceMode) {
                        batteryFragment.mode = batteryFragment.deviceMode;
                        batteryFragment.activity.runOnUiThread(batteryFragment.levelUpdater);
                        batteryFragment.deviceMode = -1;
                    }
                    // This only triggers modeUpdater, which applies targetProgress on the UI thread
                    // and resets it there. seekProgress is not assigned here.
                    if (-1 != batteryFragment.targetProgress && batteryFragment.seekProgress != batteryFragment.targetProgress) {
                        batteryFragment.activity.runOnUiThread(batteryFragment.modeUpdater);
                    }
                }
                // The remaining time is applied even during the pollCounter hold-off.
                if (-1 != batteryFragment.counter && batteryFragment.remainingSeconds != batteryFragment.counter) {
                    batteryFragment.remainingSeconds = batteryFragment.counter;
                    batteryFragment.activity.runOnUiThread(batteryFragment.timeUpdater);
                    batteryFragment.counter = -1;
                }
                // Queue pending commands into the ring buffer.
                if (batteryFragment.touchDownX > 0) {
                    batteryFragment.touchDownX = batteryFragment.touchDownX - 1;
                } else {
                    batteryFragment.touchDownX = 7;
                    // A bar value different from seekProgress means the user moved it;
                    // scrollOffset 5 then queues five level packets.
                    if (batteryFragment.seekProgress != batteryFragment.levelSeekBar.getProgress()) {
                        batteryFragment.seekProgress = batteryFragment.levelSeekBar.getProgress();
                        batteryFragment.pollCounter = 33;
                        batteryFragment.scrollOffset = 5;
                    }
                    if (batteryFragment.touchDownY > 0) {
                        batteryFragment.touchDownY = batteryFragment.touchDownY - 1;
                        // The ring buffer uses sendIndex as its write position and retryCount as
                        // its read position, both wrapping at levelHistory.length. Entries are 1
                        // for mode, 2 for level and 4 for name, with at most one of each per pass.
                        batteryFragment.levelHistory[batteryFragment.sendIndex] = 1;
                        batteryFragment.sendIndex = (batteryFragment.sendIndex + 1) % batteryFragment.levelHistory.length;
                    }
                    if (batteryFragment.scrollOffset > 0) {
                        batteryFragment.scrollOffset = batteryFragment.scrollOffset - 1;
                        batteryFragment.levelHistory[batteryFragment.sendIndex] = 2;
                        batteryFragment.sendIndex = (batteryFragment.sendIndex + 1) % batteryFragment.levelHistory.length;
                    }
                    if (batteryFragment.lastRequestId > 0) {
                        batteryFragment.lastRequestId = batteryFragment.lastRequestId - 1;
                        batteryFragment.levelHistory[batteryFragment.sendIndex] = 4;
                        batteryFragment.sendIndex = (batteryFragment.sendIndex + 1) % batteryFragment.levelHistory.length;
                    }
                }
                // Send one queued command at a time.
                if (batteryFragment.lastSentIndex > 0) {
                    batteryFragment.lastSentIndex = batteryFragment.lastSentIndex - 1;
                } else {
                    batteryFragment.lastSentIndex = 5;
                    // Equal read and write positions mean the queue is empty.
                    if (batteryFragment.retryCount != batteryFragment.sendIndex) {
                        int iHistoryItem = batteryFragment.levelHistory[batteryFragment.retryCount];
                        batteryFragment.retryCount = (batteryFragment.retryCount + 1) % batteryFragment.levelHistory.length;
                        if (iHistoryItem == 1) {
                            // Packets are 81, the total length, a command code, then the payload;
                            // the length byte matches each array: 5 here, 4 for level and code 3,
                            // 11 for the name.
                            batteryFragment.activity.sendBytes(new byte[]{81, 5, 1, (byte) batteryFragment.mode, (byte) batteryFragment.secondaryMode});
                        } else if (iHistoryItem == 2) {
                            batteryFragment.activity.sendBytes(new byte[]{81, 4, 2, (byte) batteryFragment.seekProgress});
                        } else if (iHistoryItem == 3) {
                            batteryFragment.activity.sendBytes(new byte[]{81, 4, 3, 1});
                        } else if (iHistoryItem == 4) {
                            String str = batteryFragment.statusText;
                            if (str != null) {
                                try {
                                    byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
                                    // Names must be 1 to 8 UTF-8 bytes. Longer names only raise a
                                    // toast, empty ones are skipped, and the rest are zero-padded
                                    // into bytes 3 to 10, so "AB" gives 81, 11, 4, 65, 66, 0, 0,
                                    // 0, 0, 0, 0.
                                    if (bytes.length > 8) {
                                        batteryFragment.activity.showToast("名称过长", 1);
                                    } else if (bytes.length < 1) {
                                    } else {
                                        byte[] bArr = {81, 11, 4, 0, 0, 0, 0, 0, 0, 0, 0};
                                        System.arraycopy(bytes, 0, bArr, 3, bytes.length);
                                        batteryFragment.activity.sendBytes(bArr);
                                        batteryFragment.activity.showToast("已发送：" + batteryFragment.statusText, 1);
                                    }
                                } catch (Exception unused) {
                                }
                            }
                        }
                        // Every dequeued entry restarts the 33-tick hold-off, so values the device
                        // reports stay blocked while the queue drains.
                        batteryFragment.pollCounter = 33;
                    }
                }
                // When the response timeout reaches 0, the time display is cleared, powerOn is
                // dropped and batteryLevel falls to 0.
                if (batteryFragment.responseTimeout > 0 && (batteryFragment.responseTimeout = batteryFragment.responseTimeout - 1) == 0) {
                    batteryFragment.counter = -1;
                    batteryFragment.remainingSeconds = -1;
                    batteryFragment.activity.runOnUiThread(batteryFragment.timeUpdater);
                    batteryFragment.powerOn = false;
                    batteryFragment.batteryLevel = 0;
                }
                if (batteryFragment.pendingCommand > 0) {
                    batteryFragment.pendingCommand = batteryFragment.pendingCommand - 1;
                } else {
                    // The battery display updates every 51st tick.
                    batteryFragment.pendingCommand = 50;
                    if (batteryFragment.powerOn) {
                        // With power on, the display climbs in steps of 20 from batteryLevel: for
                        // batteryLevel 45 it shows 60, 80, 100, then 45, and repeats; a level of
                        // 100 stays at 100.
                        if (batteryFragment.displayedBattery < batteryFragment.batteryLevel) {
                            batteryFragment.displayedBattery = batteryFragment.batteryLevel;
                        }
                        if (batteryFragment.displayedBattery < 100) {
                            batteryFragment.displayedBattery = ((batteryFragment.displayedBattery + 20) / 20) * 20;
                        } else {
                            batteryFragment.displayedBattery = batteryFragment.batteryLevel;
                        }
                        batteryFragment.activity.runOnUiThread(batteryFragment.batteryUpdater);
                    } else if (batteryFragment.batteryLevel != batteryFragment.displayedBattery) {
                        batteryFragment.displayedBattery = batteryFragment.batteryLevel;
                        batteryFragment.activity.runOnUiThread(batteryFragment.batteryUpdater);
                    }
                }
                break;
            }
        }
    }
}
