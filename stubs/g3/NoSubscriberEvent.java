// Stand-in: the Play Billing client's broadcast manager (internals not served), named as the decompiled BillingDataSource
// names its type: eventBus = the Context, originalEvent = the purchases receiver (g3.v_2).
package g3;

public class NoSubscriberEvent {
    public final Object eventBus;
    public final Object originalEvent;

    public NoSubscriberEvent(Object eventBus, Object originalEvent) {
        this.eventBus = eventBus;
        this.originalEvent = originalEvent;
    }
}
