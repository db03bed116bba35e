/* Stand-in for the BIGO ads SDK, which no registry here serves (an ad service): an ad's bid, priced at
 * the request's bid payload when it is a number, else 0; notices are logged. */
package sg.bigo.ads.api;

import android.util.Log;

public class AdBid {
    private final double price;

    AdBid(String payload) {
        double parsed;
        try {
            parsed = Double.parseDouble(payload);
        } catch (NumberFormatException e) {
            parsed = 0;
        }
        price = parsed;
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin(double secondPrice, String secondBidder) {
        Log.i("BigoStandIn", "win notice: " + secondPrice + " " + secondBidder);
    }

    public void notifyLoss(double firstPrice, String firstBidder, int reason) {
        Log.i("BigoStandIn", "loss notice: " + firstPrice + " " + firstBidder + " reason " + reason);
    }
}
