// Stand-in: obfuscated client singletons of the mobile ads SDK (not served); d.c is the flag store.
package r5;

import flags.FlagRegistry;

public final class w_2 {
    public static final w_2 d = new w_2();

    public final FlagRegistry.Store c = FlagRegistry.shared.store;
}
