// Stand-in: obfuscated billing log-event factory of the Play Billing client (internals not served).
package e;

import g3.h_2;

public final class d_2 {
    /** A failed call: reason, operation, result. */
    public static Object f(int reason, int operation, h_2 result) {
        return "operation " + operation + " failed (reason " + reason + "): " + result;
    }

    /** A call that went through: operation. */
    public static Object j(int operation) {
        return "operation " + operation;
    }
}
