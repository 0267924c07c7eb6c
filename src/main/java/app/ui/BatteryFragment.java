/*
 * Holds the views and the shared state of a battery and mode screen. parsePacket decodes device
 * status packets into int fields. UiUpdater runnables, each made once in the constructor, copy
 * those fields into the views. onCreateView inflates the layout only once, attaches touch handlers
 * with kinds 0 to 6 and a seek bar listener, and starts a 10 ms timer task. The fields are public
 * because the handlers, updaters and tick task read and write them directly.
 */
package app.ui;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ble.yd6129.BatteryView;
import com.ble.yd6129.MainActivity;
import com.ble.yd6129.R;

import common.GestureTracker;
import compat.Api26Impl;

import java.util.Timer;

public final class BatteryFragment extends Fragment {
    /**
     * parsePacket copies this into responseTimeout whenever a packet header matches.
     */
    private static final short READ_DELAY=350;

    private static final short REFRESH_RATE=10; // timer period in ms

    public BatteryView batteryView;

    public EditText inputField;

    public Button confirmButton;

    public RadioButton allModesRadio;

    public RadioButton modeOneRadio;

    public RadioButton modeTwoRadio;

    public RadioButton modeThreeRadio;

    public RadioButton secondaryRadio;

    public SeekBar levelSeekBar;

    public TextView statusView;

    public TextView timeView;

    public LinearLayout modeLayoutOff;

    public LinearLayout modeLayoutOne;

    public LinearLayout modeLayoutTwo;

    public LinearLayout modeLayoutThree;

    public LinearLayout secondaryLayout;

    public LinearLayout offLayout;

    public View rootView;

    public String statusText;

    public MainActivity activity;

    public UiUpdater levelUpdater;

    public UiUpdater timeUpdater;

    public UiUpdater modeUpdater;

    public UiUpdater batteryUpdater;

    public Timer timer;

    public UiTickTask refreshTask;

    /**
     * The clamped battery reading: 0 to 99, or 101 when the raw value is above 99.
     */
    public int batteryLevel;

    /**
     * The set point reported by the device, or -1 when none is waiting. The kind 1 updater applies
     * it and then sets it back to -1.
     */
    public int targetProgress;

    /**
     * A negative value shows empty text, and a value above 59 is shown as minutes and seconds.
     */
    public int remainingSeconds;

    public int seekProgress;

    /**
     * Any positive mode enables the seek bar. Values 1 to 3 highlight the matching mode row.
     */
    public int mode;

    public int secondaryMode;

    public int deviceMode;

    public int switchState;

    public int counter;

    public int responseTimeout;

    public int scrollOffset;

    public int sendIndex;

    public int lastSentIndex;

    public int pollCounter;

    public int retryCount;

    public int pendingCommand;

    public int tickCount;

    public int requestedLevel;

    public int requestedMode;

    /**
     * The level the battery view draws. It changes only when the power flag switches on.
     */
    public int displayedBattery;

    /**
     * The power flag (byte 8 > 0) as seen in the last packet of 10 or more bytes.
     */
    public boolean powerOn;

    public int[] levelHistory;

    public int touchDownX;

    public int touchDownY;

    public int lastRequestId;

    /**
     * parses a status packet: 'Q', command 0x08, subcommand 0x03, then the device state
     */
    public final void parsePacket(final byte[] data) {
        // Packets of 8 or 9 bytes update only bytes 3 to 7, because the battery and power bytes
        // need at least 10.
        if (data == null || data.length < 8) {
            return;
        }

        // Check header: 'Q' (0x51)
        if (data[0] != (byte) 0x51) {
            return;
        }

        // This is set as soon as the 'Q' header matches, before the command checks, so any 'Q'
        // packet refreshes it.
        responseTimeout = READ_DELAY;

        // Check command type: 0x08
        if (data[1] != (byte) 0x08) {
            return;
        }

        // Check subcommand type: 0x03
        if (data[2] != (byte) 0x03) {
            return;
        }

        // Byte 3: device mode (taken if <= 3)
        if (data[3] <= (byte) 0x03) {
            deviceMode = data[3];
        }
        // Byte 4: switch state (taken if <= 1)
        if (data[4] <= (byte) 0x01) {
            switchState = data[4];
        }
        // Byte 5: target set point (taken if <= 100)
        if (data[5] <= (byte) 0x64) {
            targetProgress = data[5];
        }
        // Byte 6-7: counter (big-endian uint16)
        counter=((data[6]&0xFF)<<8)|(data[7] & 0xFF);

        // Byte 9: battery level (negative gives 0, above 99 gives 101)
        if (data.length >= 10) {
            // Raw 0x32 gives 50, raw 0x64 (100) gives 101, and 0x80 to 0xFF read as negative and
            // give 0.
            int rawBattery=((int) data[9]);
            if(rawBattery<0)
            {
                batteryLevel=0;
            }
            else if(rawBattery>99)
            {
                batteryLevel=101;
            }
            else
            {
                batteryLevel=rawBattery;
            }

            // Byte 8: power flag; when it turns on, the shown level takes the new reading
            if(powerOn!=(data[8]>0))
            {
                if(!powerOn) {
                    displayedBattery=batteryLevel;

                }
                powerOn=data[8]>0;
            }
        }
    }

    /**
     * class constructor
     */
    public BatteryFragment() {
        // A java.util.Timer starts its thread here, but the tick task is only scheduled in
        // onCreateView.
        timer=new Timer();
        refreshTask=new UiTickTask(1,this);
        // The updater names do not follow the kinds: kind 0 refreshes the mode rows, kind 1 the
        // seek bar, kind 2 the time text and kind 3 the battery view.
        levelUpdater=new UiUpdater(this,0);
        modeUpdater=new UiUpdater(this,1);
        timeUpdater=new UiUpdater(this,2);
        batteryUpdater=new UiUpdater(this,3);
        levelHistory=new int[32];
        // No set point has been reported yet (-1), so the tick leaves the bar alone.
        targetProgress=-1;
    }

    /**
     * initializes a bunch of pointers to UX widgets
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { if(rootView!=null) return rootView;
        // The early return above keeps setup to once per instance. This matters because scheduling
        // the same TimerTask a second time throws IllegalStateException.
        rootView=inflater.inflate(R.layout.battery_fragment,container, false);

        timeView=rootView.findViewById(R.id.timeView);
        statusView=rootView.findViewById(R.id.statusView);

        modeLayoutOff=rootView.findViewById(R.id.modeOffLayout);
        modeLayoutThree=rootView.findViewById(R.id.modeThreeLayout);
        modeLayoutTwo=rootView.findViewById(R.id.modeTwoLayout);
        modeLayoutOne=rootView.findViewById(R.id.modeOneLayout);
        secondaryLayout=rootView.findViewById(R.id.secondaryLayout);
        offLayout=rootView.findViewById(R.id.offLayout);

        allModesRadio=rootView.findViewById(R.id.allModesRadio);
        modeOneRadio=rootView.findViewById(R.id.modeOneRadio);
        modeTwoRadio=rootView.findViewById(R.id.modeTwoRadio);
        modeThreeRadio=rootView.findViewById(R.id.modeThreeRadio);
        secondaryRadio=rootView.findViewById(R.id.secondaryRadio);

        levelSeekBar=rootView.findViewById(R.id.levelSeekBar);
        inputField=rootView.findViewById(R.id.inputField);
        confirmButton=rootView.findViewById(R.id.confirmButton);

        // Kinds 0 to 4 go to the off, mode one to three and secondary rows, in that order. Kind 5
        // goes to the confirm button.
        modeLayoutOff.setOnTouchListener(new TouchHandler(0,this));
        modeLayoutOne.setOnTouchListener(new TouchHandler(1,this));
        modeLayoutTwo.setOnTouchListener(new TouchHandler(2,this));
        modeLayoutThree.setOnTouchListener(new TouchHandler(3,this));
        secondaryLayout.setOnTouchListener(new TouchHandler(4,this));

        // Api26Impl is called only on API 26 or later. Older devices skip that setup.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            Api26Impl.configureSeekBar(levelSeekBar);
        }
        levelSeekBar.setMax(100);
        // The bar starts disabled at 1. The kind 0 updater enables it once mode is positive.
        levelSeekBar.setEnabled(false);
        seekProgress=1;
        levelSeekBar.setProgress(seekProgress);

        levelSeekBar.setOnSeekBarChangeListener(new ProgressChangeListener(this));

        confirmButton.setOnTouchListener(new TouchHandler(5,this));
        // A double tap on the time queues one type 3 send.
        timeView.setOnTouchListener(new TouchHandler(6,new GestureTracker(this)));

        batteryView=rootView.findViewById(R.id.batteryView);

        // The task runs at once and then every 10 ms on the Timer's own thread, not on the UI
        // thread.
        timer.schedule(refreshTask,0,REFRESH_RATE);

        return rootView;
    }
}
