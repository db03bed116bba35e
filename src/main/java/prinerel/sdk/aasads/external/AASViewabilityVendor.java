package prinerel.sdk.aasads.external;

/**
 * A viewability vendor of an ad (currently unused).
 */
public class AASViewabilityVendor {
}
