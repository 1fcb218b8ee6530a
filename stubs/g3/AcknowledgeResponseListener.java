// Stand-in: the Play Billing client's acknowledge-purchase response listener (internals not served).
package g3;

public interface AcknowledgeResponseListener {
    void a(h_2 result);
}
