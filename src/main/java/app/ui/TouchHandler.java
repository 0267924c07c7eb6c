/*
 * Handles touches for BatteryFragment controls and for a GestureTracker, chosen by kind. Kinds 0
 * to 4 can change mode or secondaryMode, redraw through levelUpdater and set touchDownY to 5,
 * which UiTickTask turns into five queued mode packets. Kind 5 takes the typed name and sets
 * lastRequestId to 5, giving five name packets. Kinds 0 to 5 also set pollCounter to 33 so the
 * tick task does not overwrite the user's choice with values the device reports. Any other kind
 * times taps on the GestureTracker.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import common.GestureTracker;

public final class TouchHandler implements View.OnTouchListener {
    /**
     * This is a BatteryFragment for kinds 0 to 5 and a GestureTracker for any other kind; a
     * mismatch makes the cast in onTouch throw ClassCastException.
     */
    public final Object target;
    public final int kind;

    public TouchHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Every branch returns false so the view still receives the event. Kinds 0 to 5 act only
        // on ACTION_DOWN.
        switch (this.kind) {
            case 0: {
                BatteryFragment batteryFragment = (BatteryFragment) this.target;
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    batteryFragment.pollCounter = 33;
                    // Acts as an all-off button: when both modes are already 0, nothing is redrawn
                    // or queued.
                    if (batteryFragment.mode > 0 || batteryFragment.secondaryMode > 0) {
                        batteryFragment.secondaryMode = 0;
                        batteryFragment.mode = 0;
                        batteryFragment.levelUpdater.run();
                        batteryFragment.touchDownY = 5;
                    }
                }
                return false;
            }
            // Kinds 1 to 3 toggle mode: tapping the active kind returns it to 0, and tapping
            // another kind replaces it. For example, with mode 1 a kind 2 tap gives 2, and a
            // second tap gives 0.
            case 1: {
                BatteryFragment batteryFragment2 = (BatteryFragment) this.target;
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    batteryFragment2.pollCounter = 33;
                    if (batteryFragment2.mode != 1) {
                        batteryFragment2.mode = 1;
                    } else {
                        batteryFragment2.mode = 0;
                    }
                    batteryFragment2.levelUpdater.run();
                    // The tick task lowers touchDownY once every 8th run and queues one mode
                    // packet each time, so 5 yields five packets carrying the current modes.
                    batteryFragment2.touchDownY = 5;
                }
                return false;
            }
            case 2: {
                BatteryFragment batteryFragment3 = (BatteryFragment) this.target;
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    batteryFragment3.pollCounter = 33;
                    if (batteryFragment3.mode != 2) {
                        batteryFragment3.mode = 2;
                    } else {
                        batteryFragment3.mode = 0;
                    }
                    batteryFragment3.levelUpdater.run();
                    batteryFragment3.touchDownY = 5;
                }
                return false;
            }
            case 3: {
                BatteryFragment batteryFragment4 = (BatteryFragment) this.target;
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    batteryFragment4.pollCounter = 33;
                    if (batteryFragment4.mode != 3) {
                        batteryFragment4.mode = 3;
                    } else {
                        batteryFragment4.mode = 0;
                    }
                    batteryFragment4.levelUpdater.run();
                    batteryFragment4.touchDownY = 5;
                }
                return false;
            }
            case 4: {
                BatteryFragment batteryFragment5 = (BatteryFragment) this.target;
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    batteryFragment5.pollCounter = 33;
                    // Kind 4 toggles secondaryMode between 1 and 0 and leaves mode alone.
                    if (batteryFragment5.secondaryMode != 1) {
                        batteryFragment5.secondaryMode = 1;
                    } else {
                        batteryFragment5.secondaryMode = 0;
                    }
                    batteryFragment5.levelUpdater.run();
                    batteryFragment5.touchDownY = 5;
                }
                return false;
            }
            case 5: {
                BatteryFragment batteryFragment6 = (BatteryFragment) this.target;
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    batteryFragment6.pollCounter = 33;
                    // The text is copied before the field is cleared; the tick task reads
                    // statusText later, when it sends.
                    batteryFragment6.statusText = batteryFragment6.inputField.getText().toString();
                    batteryFragment6.inputField.setText("");
                    // lastRequestId 5 queues the name packet five times.
                    batteryFragment6.lastRequestId = 5;
                }
                return false;
            }
            default: {
                GestureTracker gestureTracker = (GestureTracker) this.target;
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Time since the previous ACTION_UP. A negative value or a gap over 300 ms
                    // clears tapped before onTap, so tapped is true during onTap only for a
                    // release within 300 ms of the last one.
                    long jCurrentTimeMillis = System.currentTimeMillis() - gestureTracker.lastTapTime;
                    if (jCurrentTimeMillis < 0 || jCurrentTimeMillis > 300) {
                        gestureTracker.tapped = false;
                    }
                    gestureTracker.onTap();
                    gestureTracker.tapped = true;
                    // Stamped after onTap, so time spent in onTap does not count toward the next
                    // gap.
                    gestureTracker.lastTapTime = System.currentTimeMillis();
                }
                return false;
            }
        }
    }
}
