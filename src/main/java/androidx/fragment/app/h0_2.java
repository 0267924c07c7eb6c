package androidx.fragment.app;

import android.app.Fragment;
import android.os.CancellationSignal;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * An operation on a fragment's view: a is the final state (1 removed, 2 visible, 3 gone,
 * 4 invisible), c the fragment, e the signals it waits on.
 */
public final class h0_2 {
    public final int a;
    public final Fragment c;
    public final Set<CancellationSignal> e = new HashSet<>();

    public h0_2(int a, Fragment c) {
        this.a = a;
        this.c = c;
    }

    /**
     * completes the operation: the fragment's view takes the final state
     */
    public final void b() {
        View view = this.c.getView();
        switch (this.a) {
            case 1:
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
