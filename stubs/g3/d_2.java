// Stand-in: obfuscated BillingClient of the Play Billing client (internals not served).
package g3;

public abstract class d_2 {
    /** Queries product details. */
    public abstract void b(m_2 params, l_2 listener);

    /** Starts the store's purchase flow for a product (option null for a one-time product); its outcome goes to the purchases-updated listener. */
    public abstract h_2 launchBillingFlow(android.app.Activity activity, ProductDetails product, ProductDetails.ProductOption option);
}
