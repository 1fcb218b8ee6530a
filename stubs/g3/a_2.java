// Stand-in: obfuscated AcknowledgePurchaseParams of the Play Billing client (internals not served): a = purchase token.
package g3;

public class a_2 {
    public String a;
}
