package parcelable;

import collection.ParcelMap;

/**
 * The base of the versioned parcels: a parcel split into fields by id, with the maps that a
 * parent shares with its children.
 */
public abstract class VersionedParcel {
    public final ParcelMap mParcelizerMap;
    public final ParcelMap mReadCache;
    public final ParcelMap mWriteCache;

    public VersionedParcel(ParcelMap parcelizerMap, ParcelMap readCache, ParcelMap writeCache) {
        this.mParcelizerMap = parcelizerMap;
        this.mReadCache = readCache;
        this.mWriteCache = writeCache;
    }

    public abstract boolean hasField(int fieldId);

    public abstract void writeFieldHeader(int fieldId);

    public abstract VersionedParcel createChild();
}
