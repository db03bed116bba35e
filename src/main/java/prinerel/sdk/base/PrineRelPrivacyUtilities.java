package prinerel.sdk.base;

/**
 * The consent the app gave at the SDK's start, as each ad network is told it.
 */
public class PrineRelPrivacyUtilities {

    public static boolean isPrivacyEnabledForGDPR(String network) {
        return PrineRel.getInstance().hasGDPRConsent();
    }

    public static boolean isPrivacyEnabledForCCPA(String network) {
        return PrineRel.getInstance().hasCCPAConsent();
    }
}
