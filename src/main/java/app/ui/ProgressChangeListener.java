/*
 * Mirrors the seek bar value into statusView and tells user drags apart from changes made by code.
 */
package app.ui;

import android.widget.SeekBar;

public final class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final BatteryFragment fragment;

    public ProgressChangeListener(BatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override   // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // A user drag sets pollCounter to 33, which holds off UiTickTask's device sync for 33
        // ticks; the tick task finds the new value by comparing seekProgress with the bar. A
        // change made by code stores the value in seekProgress, so that comparison queues no send.
        if (z) {
            this.fragment.pollCounter = 33;
        } else {
            this.fragment.seekProgress = i;
        }
        this.fragment.statusView.setText(String.valueOf(i));
    }

    @Override   // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override   // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
