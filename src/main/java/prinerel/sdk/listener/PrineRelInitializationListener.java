/*
 * Receives a network start's outcome: success, or an error text.
 */
package prinerel.sdk.listener;

public interface PrineRelInitializationListener {
    void onInitialized();

    void onError(String error);
}
