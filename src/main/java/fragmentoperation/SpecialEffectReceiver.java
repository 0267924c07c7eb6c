/*
 * Passes a broadcast on to SpecialEffectController.execute. Which intents arrive depends on the
 * filter it is registered with, and the intent's contents are ignored.
 */
package fragmentoperation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs the controller's execute() on each broadcast that its filter lets through.
 */
public final class SpecialEffectReceiver extends BroadcastReceiver {
    public final SpecialEffectController controller;

    public SpecialEffectReceiver(SpecialEffectController controller) {
        this.controller = controller;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.controller.execute();
    }
}
