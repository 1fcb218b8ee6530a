// Stand-in: obfuscated ProductDetails of the Play Billing client (internals not served): c = product id.
package g3;

public class i_2 extends ProductDetails {
    public String c;
}
