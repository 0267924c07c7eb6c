/*
 * Each instance is fixed to one kind when it is built, and run reads the fragment's fields at the
 * moment it runs. This lets a single instance be reused for every refresh of its views.
 */
package app.ui;

import android.graphics.Color;
import android.widget.TextView;

/**
 * Runs one of four view refreshes on the fragment, picked by kind: 0 mode rows, 1 seek bar, 2
 * remaining time, any other value the battery level.
 */
public final class UiUpdater implements Runnable
{
    public final int kind;
    public final BatteryFragment fragment;
    
    /**
     * class constructor
     */
    public UiUpdater(final BatteryFragment fragment, final int kind)
    {
        this.kind=kind;
        this.fragment=fragment;
    }
    
    /**
     * updates the fragment's views; which ones depends on kind
     */
    @Override
    public final void run()
    {
        switch(kind)
        {
            // Default is listed first, but that does not change matching: kind 3 and any value
            // other than 0 to 2 land here.
            default:
            { fragment.batteryView.setBatteryLevel(fragment.displayedBattery);
                break;
            }
            case 1:
            {
                // The bar moves only when a set point is waiting and differs from the current one.
                // The field goes back to -1 either way, so each reported set point is applied at
                // most once. For example, a target of 40 with the bar already at 40 just clears
                // the field.
                if(-1!=fragment.targetProgress&&fragment.targetProgress!=fragment.levelSeekBar.getProgress())
                {
                    fragment.seekProgress=fragment.targetProgress;
                    fragment.levelSeekBar.setProgress(fragment.seekProgress);
                }
                fragment.targetProgress=-1;
                break;
            }
            case 2:
            {
                TextView timeView=fragment.timeView;
                // For example, 125 gives 2:05 (125/60 = 2 and 125%60 = 5), 59 gives 59, and -1
                // gives empty text. String.format uses the default locale.
                timeView.setText(fragment.remainingSeconds<0?"" :(fragment.remainingSeconds>59?String.format("%d:%02d",(fragment.remainingSeconds/60),(fragment.remainingSeconds%60)):Integer.toString(fragment.remainingSeconds)));
                break;
            }
            case 0:
            {
                // The selected row is drawn white and the others light gray. The all-modes radio
                // is checked when either mode or secondaryMode is positive, but offLayout and the
                // seek bar depend on mode alone.
                fragment.allModesRadio.setChecked(fragment.mode>0 ||fragment.secondaryMode>0);
                fragment.modeOneRadio.setChecked(fragment.mode==1);
                fragment.modeLayoutOne.setBackgroundColor(fragment.mode==1?Color.WHITE :0xFFF8F8F8);
                fragment.modeTwoRadio.setChecked(fragment.mode==2);
                fragment.modeLayoutTwo.setBackgroundColor(fragment.mode==2?Color.WHITE :0xFFF8F8F8);
                fragment.modeThreeRadio.setChecked(fragment.mode==3);
                fragment.modeLayoutThree.setBackgroundColor(fragment.mode==3?Color.WHITE :0xFFF8F8F8);
                fragment.secondaryRadio.setChecked(fragment.secondaryMode==1);
                fragment.secondaryLayout.setBackgroundColor(fragment.secondaryMode==1?Color.WHITE :0xFFF8F8F8);
                fragment.offLayout.setBackgroundColor(fragment.mode>0?Color.WHITE :0xFFF8F8F8);
                fragment.levelSeekBar.setEnabled(fragment.mode>0);
            }
        }
    }
}
