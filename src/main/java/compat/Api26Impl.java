/*
 * A static holder for a call that needs API level 26; calling it on an older device fails at run
 * time.
 */
package compat;

import android.widget.SeekBar;

public final class Api26Impl {
    private Api26Impl() {
    }

    /**
     * SeekBar.setMin came with API 26: the bar starts at 1
     */
    public static void configureSeekBar(SeekBar seekBar) {
        seekBar.setMin(1);
    }
}
