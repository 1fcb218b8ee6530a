// Stand-in: obfuscated immutable list of the Play Billing client (internals not served): s is the empty list.
package y6;

import java.util.Collections;
import java.util.List;

public final class b_2 {
    public static final List s = Collections.emptyList();
}
