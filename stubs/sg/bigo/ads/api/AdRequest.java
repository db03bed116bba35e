/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): what every request carries. */
package sg.bigo.ads.api;

public class AdRequest {
    final String slotId;
    final String bid;

    AdRequest(AdRequestBuilder<?, ?> builder) {
        slotId = builder.slotId;
        bid = builder.bid;
    }
}
