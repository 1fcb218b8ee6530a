// Stand-in: an outside SDK's small-footprint map under a renamed package (androidx ArrayMap).
package collection;

import androidx.collection.ArrayMap;

public class CompactMap<K, V> extends ArrayMap<K, V> {
    public CompactMap(int capacity) {
        super(capacity);
    }
}
