// Stand-in: obfuscated billing result constants of the Play Billing client (internals not served).
package g3;

public final class q_2 {
    public static final h_2 b = new h_2(-2, "Feature is not supported.");
    public static final h_2 c = new h_2(3, "Billing service unavailable on device.");
    public static final h_2 d = new h_2(5, "Client is already in the process of connecting to billing service.");
    public static final h_2 e = new h_2(5, "Invalid product type.");
    public static final h_2 g = new h_2(5, "Invalid purchase token.");
    public static final h_2 i = new h_2(0, "");
    public static final h_2 j = new h_2(-1, "Service connection is disconnected.");
    /** Used by the stand-in itself: request timed out, request failed, product not owned, product already owned. */
    public static final h_2 k = new h_2(-3, "Timeout communicating with service.");
    public static final h_2 l = new h_2(6, "An internal error occurred.");
    public static final h_2 m = new h_2(8, "Item is not owned by the user.");
    public static final h_2 n = new h_2(7, "Item is already owned.");
}
