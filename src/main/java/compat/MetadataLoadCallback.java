/*
 * A two-method listener: EmojiFontLoadTask calls exactly one of these per load.
 */
package compat;

import android.graphics.Typeface;

/**
 * Receives the result of an emoji font load.
 */
public interface MetadataLoadCallback {
    void onLoaded(Typeface typeface);

    void onFailed(Throwable throwable);
}
