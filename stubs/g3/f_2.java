// Stand-in: obfuscated BillingClientStateListener of the Play Billing client (internals not served).
package g3;

public interface f_2 {
    /** Setup finished. */
    void g(h_2 result);

    /** Service disconnected. */
    void i();
}
