/*
 * Reads and writes versioned fields in an Android Parcel, storing each field as an int size, an
 * int id, then its data. writeFieldHeader starts a field and fills in the size of the one before
 * it. hasField walks those headers forward using the stored sizes. createChild makes a nested
 * writer over the same Parcel that shares the caches.
 */
package parcelable;

import android.os.Parcel;
import android.util.ArrayMap;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public final class ParcelWriter extends VersionedParcel {
    public final int mRootStart;
    public final int mRootEnd;
    public int mCurrentPosition;
    public final String mPrefix;
    public final Parcel mParcel;
    public final SparseIntArray mPositionLookup = new SparseIntArray();
    /**
     * -1 means no field header has been read (mFieldId) or written (mFieldPosition) yet.
     */
    public int mFieldId = -1;
    public int mFieldPosition = -1;

    public ParcelWriter(Parcel parcel) {
        // Covers the parcel from its current position up to its data size.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<>(), new ArrayMap<>(), new ArrayMap<>());
    }

    // Walks the field headers (size, id) forward until the requested field id is reached.
    @Override
    public final boolean hasField(int i) {
        while (true) {
            int i2 = this.mCurrentPosition;
            if (i2 >= this.mRootEnd) {
                return this.mFieldId == i;
            }
            int i3 = this.mFieldId;
            if (i3 == i) {
                return true;
            }
            // Ids are compared as decimal strings, so the scan stops early only when the current
            // id sorts after the requested one as text; "10" sorts before "9", so seeking 9 while
            // at 10 keeps scanning.
            if (String.valueOf(i3).compareTo(String.valueOf(i)) > 0) {
                return false;
            }
            this.mParcel.setDataPosition(i2);
            int i4 = this.mParcel.readInt();
            this.mFieldId = this.mParcel.readInt();
            // The stored size counts from the start of the header, so adding it lands on the next
            // header.
            this.mCurrentPosition += i4;
        }
    }

    @Override
    public final void writeFieldHeader(int i) {
        int size = this.mFieldPosition;
        if (size >= 0) {
            // Fills in the previous field's size: a header written at 100 with data ending at 120
            // stores size 20 at 100, then the position returns to 120.
            int size2 = this.mPositionLookup.get(size);
            int size3 = this.mParcel.dataPosition();
            this.mParcel.setDataPosition(size2);
            this.mParcel.writeInt(size3 - size2);
            this.mParcel.setDataPosition(size3);
        }
        this.mFieldPosition = i;
        this.mPositionLookup.put(i, this.mParcel.dataPosition());
        // Size placeholder, filled in when the next header is written.
        this.mParcel.writeInt(0);
        this.mParcel.writeInt(i);
    }

    @Override
    public final ParcelWriter createChild() {
        Parcel parcel = this.mParcel;
        int size = parcel.dataPosition();
        int size2 = this.mCurrentPosition;
        // A child created before any field was read ends at this writer's end instead of its
        // start.
        if (this.mCurrentPosition == this.mRootStart) {
            size2 = this.mRootEnd;
        }
        // Indents the prefix by two spaces and shares all three caches with the child.
        return new ParcelWriter(parcel, size, size2, this.mPrefix + "  ", this.mParcelizerMap, this.mReadCache, this.mWriteCache);
    }

    public ParcelWriter(Parcel parcel, int rootStart, int rootEnd, String prefix, ArrayMap<String, Class<?>> parcelizerMap, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache) {
        super(parcelizerMap, readCache, writeCache);
        this.mParcel = parcel;
        this.mRootStart = rootStart;
        this.mRootEnd = rootEnd;
        this.mCurrentPosition = rootStart;
        this.mPrefix = prefix;
    }
}
