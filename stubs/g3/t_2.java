// Stand-in: obfuscated client options of the Play Billing client (internals not served).
package g3;

public class t_2 {
    public final int a;

    public t_2(int a) {
        this.a = a;
    }
}
