// Stand-in: obfuscated BillingResult of the Play Billing client (internals not served): a = response code, b = debug message.
package g3;

public class h_2 {
    public final int a;
    public final String b;

    public h_2(int a, String b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public String toString() { return "BillingResult{code=" + a + ", message=" + b + "}"; }
}
