package androidx.emoji2.text;

import compat.MetadataLoadCallback;

/**
 * A loader of the emoji font: a reports the result to the callback.
 */
public interface k_2 {
    void a(MetadataLoadCallback callback);
}
