/*
 * Queues a frame for BatteryFragment once TouchHandler has flagged a double tap, writing straight
 * into the fragment's levelHistory ring.
 */
package common;

import app.ui.BatteryFragment;

/**
 * Double-tap detector for TouchHandler's default kind: TouchHandler sets tapped when a second
 * up comes within 300 ms of the one before, and onTap then queues one type-3 frame.
 */
public final class GestureTracker {
    public final BatteryFragment fragment;
    public long lastTapTime;
    public boolean tapped;

    public GestureTracker(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    public final void onTap() {
        if (this.tapped) {
            BatteryFragment fragment = this.fragment;
            fragment.pollCounter = 33;
            // The entry goes into the slot at sendIndex, and the index wraps modulo the array
            // length, so with length 8, index 7 moves on to 0; tapped is not cleared here.
            fragment.levelHistory[fragment.sendIndex] = 3;
            fragment.sendIndex = (fragment.sendIndex + 1) % fragment.levelHistory.length;
        }
    }
}
