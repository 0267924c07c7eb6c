/*
 * Holds a target view state for a fragment and applies it to the fragment's view when complete is
 * called. The signals set starts empty and collects the cancellation signals tied to the
 * operation.
 */
package androidx.fragment.app;

import android.app.Fragment;
import android.os.CancellationSignal;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * An operation on a fragment's view: finalState is 1 removed, 2 visible, 3 gone or 4 invisible,
 * and signals are the signals it waits on.
 */
public final class FragmentOperation {
    public final int finalState;
    public final Fragment fragment;
    public final Set<CancellationSignal> signals = new HashSet<>();

    public FragmentOperation(int finalState, Fragment fragment) {
        this.finalState = finalState;
        this.fragment = fragment;
    }

    /**
     * completes the operation: the fragment's view takes the final state
     */
    public final void complete() {
        // The view is used without a null check, so complete needs the fragment to still have its
        // view.
        View view = this.fragment.getView();
        // A finalState outside 1 to 4 matches no case and leaves the view unchanged.
        switch (this.finalState) {
            case 1:
                // A view without a parent is already detached, so removal is skipped; the cast
                // needs the parent to be a ViewGroup.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                break;
            case 2:
                view.setVisibility(View.VISIBLE);
                break;
            case 3:
                view.setVisibility(View.GONE);
                break;
            case 4:
                view.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
