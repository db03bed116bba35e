package prinerel.sdk.model;

/**
 * A server-to-server bid of an ad network.
 */
public class S2SBidItem {
}
