/*
 * An abstract base that stores three maps handed in by the constructor: parcelizer classes and
 * cached read and write methods, each keyed by name. Subclasses supply field lookup, header
 * writing and child creation.
 */
package parcelable;

import android.util.ArrayMap;

import java.lang.reflect.Method;

/**
 * The base of the versioned parcels: a parcel split into fields by id, with the maps that a
 * parent shares with its children.
 */
public abstract class VersionedParcel {
    public final ArrayMap<String, Class<?>> mParcelizerMap;
    public final ArrayMap<String, Method> mReadCache;
    public final ArrayMap<String, Method> mWriteCache;

    public VersionedParcel(ArrayMap<String, Class<?>> parcelizerMap, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache) {
        this.mParcelizerMap = parcelizerMap;
        this.mReadCache = readCache;
        this.mWriteCache = writeCache;
    }

    public abstract boolean hasField(int fieldId);

    public abstract void writeFieldHeader(int fieldId);

    public abstract VersionedParcel createChild();
}
