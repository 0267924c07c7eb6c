package app.ui;

import android.graphics.Color;
import android.widget.TextView;

/**
 * Runs one of four view refreshes on the fragment, picked by i: 0 mode rows, 1 seek bar, 2
 * remaining time, any other value the battery level.
 */
public final class UiUpdater implements java.lang.Runnable
{
    public final int i;
    public final app.ui.BatteryFragment characteristicUpdaterThis;
    
    /**
     * class constructor
     */
    public UiUpdater(final app.ui.BatteryFragment fragment, final int i)
    {
        this.i=i;
        this.characteristicUpdaterThis=fragment;
    }
    
    /**
     * updates the fragment's views; which ones depends on i
     */
    @Override
    public final void run()
    {
        switch(i)
        {
            // Listed first, but a switch still matches 0, 1 and 2 to their own cases.
            default:
            { characteristicUpdaterThis.batteryView.setBatteryLevel(characteristicUpdaterThis.displayedBattery);
                break;
            }
            case 1:
            {
                // -1 means no target. Equal progress is skipped, so the bar is not reset while it
                // already shows the target.
                if(-1!=characteristicUpdaterThis.targetProgress&&characteristicUpdaterThis.targetProgress!=characteristicUpdaterThis.levelSeekBar.getProgress())
                {
                    characteristicUpdaterThis.seekProgress=characteristicUpdaterThis.targetProgress;
                    characteristicUpdaterThis.levelSeekBar.setProgress(characteristicUpdaterThis.seekProgress);
                }
                characteristicUpdaterThis.targetProgress=-1;
                break;
            }
            case 2:
            {
                TextView timeView=characteristicUpdaterThis.timeView;
                // 125 shows as "2:05", 45 as "45", and a negative value clears the text.
                timeView.setText(characteristicUpdaterThis.remainingSeconds<0?"" :(characteristicUpdaterThis.remainingSeconds>59?String.format("%d:%02d",(characteristicUpdaterThis.remainingSeconds/60),(characteristicUpdaterThis.remainingSeconds%60)):Integer.toString(characteristicUpdaterThis.remainingSeconds)));
                break;
            }
            case 0:
            {
                characteristicUpdaterThis.allModesRadio.setChecked(characteristicUpdaterThis.mode>0 ||characteristicUpdaterThis.secondaryMode>0);
                characteristicUpdaterThis.modeOneRadio.setChecked(characteristicUpdaterThis.mode==1);
                // The selected row is white and every other row an opaque light grey.
                characteristicUpdaterThis.modeLayoutOne.setBackgroundColor(characteristicUpdaterThis.mode==1?Color.WHITE :0xFFF8F8F8);
                characteristicUpdaterThis.modeTwoRadio.setChecked(characteristicUpdaterThis.mode==2);
                characteristicUpdaterThis.modeLayoutTwo.setBackgroundColor(characteristicUpdaterThis.mode==2?Color.WHITE :0xFFF8F8F8);
                characteristicUpdaterThis.modeThreeRadio.setChecked(characteristicUpdaterThis.mode==3);
                characteristicUpdaterThis.modeLayoutThree.setBackgroundColor(characteristicUpdaterThis.mode==3?Color.WHITE :0xFFF8F8F8);
                characteristicUpdaterThis.secondaryRadio.setChecked(characteristicUpdaterThis.secondaryMode==1);
                characteristicUpdaterThis.secondaryLayout.setBackgroundColor(characteristicUpdaterThis.secondaryMode==1?Color.WHITE :0xFFF8F8F8);
                characteristicUpdaterThis.offLayout.setBackgroundColor(characteristicUpdaterThis.mode>0?Color.WHITE :0xFFF8F8F8);
                // The bar can only be dragged while a mode above 0 is active.
                characteristicUpdaterThis.levelSeekBar.setEnabled(characteristicUpdaterThis.mode>0);
            }
        }
    }
}
