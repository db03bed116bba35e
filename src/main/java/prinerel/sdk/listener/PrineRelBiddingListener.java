/*
 * Receives a bid's outcome: its price, or an error text.
 */
package prinerel.sdk.listener;

public interface PrineRelBiddingListener {
    void onSuccess(double price);

    void onFail(String error);
}
