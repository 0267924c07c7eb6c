package collection;

import java.util.HashMap;

/**
 * A map of names to the classes and methods that a versioned parcel looks up.
 */
public final class ParcelMap extends HashMap<String, Object> {
}
