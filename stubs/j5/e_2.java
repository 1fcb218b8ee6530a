// Stand-in: obfuscated name of the mobile ads SDK's AdRequest (not served); a request carries nothing here.
package j5;

public class e_2 {
    public e_2(a_2 builder) {
    }

    /** Its builder. */
    public static class a_2 {
    }
}
