// Stand-in: obfuscated ProductDetailsResponseListener of the Play Billing client (internals not served).
package g3;

import java.util.List;

public interface l_2 {
    void k(h_2 result, List<i_2> productDetails);
}
