// Stand-in: the Play Billing client's product details as the premium screen reads them (internals not served).
package g3;

import java.util.List;

public class ProductDetails {
    /** Subscription plans; null for a one-time product. */
    public List<ProductOption> options;
    /** Price of a one-time product; null for a subscription. */
    public Price lifetimePrice;

    public static class ProductOption {
        /** "one-month", "three-month" or "one-year". */
        public String type;
        public PriceInfo priceInfo;
    }

    public static class PriceInfo {
        public List<Price> prices;
    }

    public static class Price {
        public double amount;
        /** Formatted, e.g. "USD 4.99". */
        public String price;
        public String currency;
    }
}
