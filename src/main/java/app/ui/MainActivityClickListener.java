/*
 * One listener class serves two actions. Action 0 only shows connectLabel as the status. Any other
 * action shows disconnectLabel and, unless the activity is busy, starts a connection and refreshes
 * the device list.
 */
package app.ui;

import android.view.View;

import com.ble.yd6129.MainActivity;

public final class MainActivityClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override   // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        MainActivity activity = this.activity;
        switch (i) {
            case 0:
                activity.setStatus(activity.connectLabel);
                break;
            default:
                activity.setStatus(activity.disconnectLabel);
                // While busy the label still changes, but no new connect starts.
                if (!activity.busy) {
                    activity.startConnect();
                    activity.adapter.notifyDataSetChanged();
                } else {
                    return;
                }
                break;
        }
    }
}
