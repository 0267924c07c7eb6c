/*
 * A Runnable whose kind picks the action: for kind 9 it looks at the activity's BLE link and drops
 * the attempt if it is not up. Other kinds do nothing.
 */
package app.ui;

import com.ble.yd6129.MainActivity;

public final class ConnectTimeoutRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ConnectTimeoutRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 9, posted by UiTickTask(0) when reconnectCountdown runs out: a connection that has
        // not come up is dropped, and the tick tries again once idleCountdown runs out.
        if (this.kind == 9) {
            // target must be a UiTickTask whose target holds the MainActivity, or these casts
            // throw ClassCastException.
            MainActivity activity = (MainActivity) ((UiTickTask) this.target).target;
            if (!activity.bleManager.connected) {
                activity.dropConnection();
            }
        }
    }
}
