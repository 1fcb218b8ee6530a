// Stand-in: obfuscated QueryProductDetailsParams of the Play Billing client (internals not served), with its builders.
package g3;

import java.util.List;

public class m_2 {
    public final List<b_2> a;

    public m_2(a_2 builder) {
        this.a = builder.products;
    }

    /** Params builder. */
    public static class a_2 {
        List<b_2> products;

        public a_2 a(List<b_2> products) {
            this.products = products;
            return this;
        }
    }

    /** One product: a = id, b = type. */
    public static class b_2 {
        public final String a;
        public final String b;

        b_2(a_2 builder) {
            this.a = builder.a;
            this.b = builder.b;
        }

        /** Product builder. */
        public static class a_2 {
            public String a;
            public String b;

            public b_2 a() {
                return new b_2(this);
            }
        }
    }
}
