package androidx.fragment.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The fragment base: t makes the fragment's view, and E holds the view it made.
 */
public abstract class v_2 extends Fragment {
    public View E;

    public abstract View t(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.E = t(inflater, container);
        return this.E;
    }
}
