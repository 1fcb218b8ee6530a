// Stand-in: obfuscated name of the mobile ads SDK's LoadAdError (not served): a = code, b = message.
package j5;

public class l_2 {
    public final int a;
    public final String b;

    public l_2(int a, String b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public String toString() { return "LoadAdError{code=" + a + ", message=" + b + "}"; }
}
