/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): the request builders'
 * common base. */
package sg.bigo.ads.api;

public abstract class AdRequestBuilder<B extends AdRequestBuilder<B, R>, R> {
    String slotId;
    String bid;

    @SuppressWarnings("unchecked")
    public B withSlotId(String slotId) {
        this.slotId = slotId;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B withBid(String bidPayload) {
        this.bid = bidPayload;
        return (B) this;
    }

    public abstract R build();
}
