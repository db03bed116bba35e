package prinerel.sdk.interfaces;

import prinerel.sdk.listener.PrineRelBiddingListener;
import prinerel.sdk.model.S2SBidItem;

/**
 * An adapter that bids: its load reports a price, and a later load reuses the ad.
 */
public interface PrineRelBiddingInterface {

    void bid(PrineRelBiddingListener listener);

    void sendWinNotice(double winPrice);

    void sendLossNotice(double lossPrice, int reason);

    void sendBillingNotice(double paidPrice);

    void setBiddingPrice(double price);

    double getBiddingPrice();

    void setBiddingLoadToken(String loadToken);

    String getBiddingLoadToken();

    S2SBidItem getS2SNetworkData();

    void setS2SNetworksData(S2SBidItem bidItem);
}
