package fragmentoperation;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.CancellationSignal;
import android.view.View;

import androidx.fragment.app.FragmentOperation;

import common.Checks;

import java.util.Set;

/**
 * Depending on the constructor, receiver holds either the FragmentOperation or the registered
 * BroadcastReceiver, and host holds either the CancellationSignal or the FragmentHost. The
 * receiver methods only work after the FragmentHost constructor, and the operation methods only
 * after the other one.
 */
public abstract class SpecialEffectController {
    public final Object host;
    public Object receiver;

    public abstract void execute();

    public abstract IntentFilter getIntentFilter();

    public abstract int getType();

    public SpecialEffectController(FragmentOperation operation, CancellationSignal cancellationSignal) {
        this.receiver = operation;
        this.host = cancellationSignal;
    }

    public SpecialEffectController(FragmentHost fragmentHost) {
        this.host = fragmentHost;
    }

    public final void unregisterReceiver() {
        if (this.receiver != null) {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver it does
            // not know, so a repeated unregister is ignored and the field is still cleared.
            try {
                ((FragmentHost) this.host).context.unregisterReceiver((BroadcastReceiver) this.receiver);
            } catch (IllegalArgumentException unused) {
            }
            this.receiver = null;
        }
    }

    // Removes this signal from the operation and completes it once no signals remain.
    public final void cancelSignal() {
        FragmentOperation operation = (FragmentOperation) this.receiver;
        CancellationSignal cancellationSignal = (CancellationSignal) this.host;
        Checks.checkParameter(cancellationSignal, "signal");
        Set signals = operation.signals;
        if (signals.remove(cancellationSignal) && signals.isEmpty()) {
            operation.complete();
        }
    }

    public final boolean hasSameVisibility() {
        View view = ((FragmentOperation) this.receiver).fragment.getView();
        Checks.checkExpression(view, "operation.fragment.mView");
        int visibility = Checks.visibilityOf(view);
        int finalState = ((FragmentOperation) this.receiver).finalState;
        // Differing values still count as the same unless one of them is 2.
        if (visibility != finalState) {
            return visibility != 2 && finalState != 2;
        }
        return true;
    }

    public final void registerReceiver() {
        // Unregistering first means a second call replaces the receiver instead of leaving two
        // registered. A filter with no actions leaves nothing registered.
        unregisterReceiver();
        IntentFilter intentFilter = getIntentFilter();
        if (intentFilter.countActions() == 0 || this.receiver != null) {
            return;
        }
        this.receiver = new SpecialEffectReceiver(this);
        ((FragmentHost) this.host).context.registerReceiver((BroadcastReceiver) this.receiver, intentFilter);
    }
}
