/*
 * Posted to the UI thread to change the title: kind 0 shows titleText, and any other kind counts
 * clearCountdown down and blanks the title once it falls below 1.
 */
package app.ui;

import com.ble.yd6129.MainActivity;

public final class UiUpdateRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public UiUpdateRunnable(MainActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                this.activity.titleView.setText(this.activity.titleText);
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                // Each run takes one step, so clearCountdown 2 blanks the title on the second run;
                // later runs keep decrementing past 0 and blank it again.
                mainActivity.clearCountdown = mainActivity.clearCountdown - 1;
                if (mainActivity.clearCountdown < 1) {
                    mainActivity.titleView.setText("");
                }
                return;
            }
        }
    }
}
