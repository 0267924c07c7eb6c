/*
 * A plain holder: the context is fixed at construction and nothing else is kept.
 */
package fragmentoperation;

import android.content.Context;

/**
 * What a SpecialEffectController registers its receiver with.
 */
public final class FragmentHost {
    public final Context context;

    public FragmentHost(Context context) {
        this.context = context;
    }
}
