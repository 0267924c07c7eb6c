/*
 * Tests ParcelWriter field headers. written() stores three fields, each a header followed by a
 * value. A new writer over the same parcel, rewound to 0, is then asked for a field by id. When
 * hasField returns true, the parcel is left ready to read that field's value. createChild is
 * checked for the byte range it covers and for sharing its maps with its parent.
 */
package parcelable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelWriterTest {
    private static Parcel written() {
        Parcel parcel = Parcel.obtain();
        ParcelWriter writer = new ParcelWriter(parcel);
        writer.writeFieldHeader(1);
        parcel.writeInt(11);
        writer.writeFieldHeader(2);
        parcel.writeString("two");
        writer.writeFieldHeader(3);
        parcel.writeInt(33);
        return parcel;
    }

    private static ParcelWriter reader(Parcel parcel) {
        // Rewinds before building the writer so that each search starts at the first header; every
        // lookup here uses a new writer.
        parcel.setDataPosition(0);
        return new ParcelWriter(parcel);
    }

    @Test
    public void writtenFieldsAreFoundByHasFieldOnAFreshWriter() {
        Parcel parcel = written();
        parcel.setDataPosition(0);
        assertEquals(12, parcel.readInt());

        ParcelWriter reader = reader(parcel);
        assertTrue(reader.hasField(2));
        // The next read after a true hasField is the field's value, so the search stops just past
        // the matching header.
        assertEquals("two", parcel.readString());
        assertTrue(reader(parcel).hasField(3));
        assertEquals(33, parcel.readInt());
        // Id 0 was never written, so the search runs to the end without a match.
        assertFalse(reader(parcel).hasField(0));
        parcel.recycle();
    }

    @Test
    public void idsAreComparedAsStrings() {
        Parcel parcel = Parcel.obtain();
        ParcelWriter writer = new ParcelWriter(parcel);
        writer.writeFieldHeader(10);
        parcel.writeInt(10);
        writer.writeFieldHeader(9);
        parcel.writeInt(9);

        assertTrue(reader(parcel).hasField(9));
        assertEquals(9, parcel.readInt());
        // Id 10 was written first, yet asking for 1 gives false, so an id that only begins with
        // the same digit does not match.
        assertFalse(reader(parcel).hasField(1));
        parcel.recycle();
    }

    @Test
    public void childCoversTheRightRangeAndSharesTheMaps() {
        Parcel parcel = written();
        ParcelWriter fresh = reader(parcel);
        ParcelWriter whole = fresh.createChild();
        // A child of an unwalked writer spans the whole parcel, from 0 to dataSize, and its prefix
        // is two spaces.
        assertEquals(0, whole.mRootStart);
        assertEquals(parcel.dataSize(), whole.mRootEnd);
        assertEquals("  ", whole.mPrefix);
        // The child shares its parent's three maps by identity, so entries cached through either
        // writer are seen by both.
        assertSame(fresh.mParcelizerMap, whole.mParcelizerMap);
        assertSame(fresh.mReadCache, whole.mReadCache);
        assertSame(fresh.mWriteCache, whole.mWriteCache);

        ParcelWriter walked = reader(parcel);
        assertTrue(walked.hasField(2));
        ParcelWriter field = walked.createChild();
        // After a walk to field 2, the child starts at the offset the test expects for that field
        // and ends at the walker's current position.
        assertEquals(20, field.mRootStart);
        assertEquals(walked.mCurrentPosition, field.mRootEnd);
        parcel.recycle();
    }
}
