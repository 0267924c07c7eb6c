/*
 * A one-method contract for starting an emoji font load that answers through a
 * MetadataLoadCallback.
 */
package androidx.emoji2.text;

import compat.MetadataLoadCallback;

/**
 * A loader of the emoji font: load reports the result to the callback.
 */
public interface EmojiFontLoader {
    void load(MetadataLoadCallback callback);
}
