/*
 * A singleton that answers each question about the app and user (advertising id, application id,
 * user id, personalised ads) by forwarding it to PrineRel's instance.
 */
package prinerel.sdk.aasads.core;

import prinerel.sdk.base.PrineRel;

/**
 * Answers what the app gave the SDK at its start.
 */
public class AASConfigurationManager {

    private static final AASConfigurationManager instance = new AASConfigurationManager();

    public static AASConfigurationManager getInstance() {
        return instance;
    }

    public String getIdfa() {
        return PrineRel.getInstance().getAdvertisingId();
    }

    public String getApplicationId() {
        return PrineRel.getInstance().getApplicationId();
    }

    public String getPrinerelUserId() {
        return PrineRel.getInstance().getUserId();
    }

    /**
     * Personalised ads follow the GDPR consent flag directly.
     */
    public boolean showPersonalizedAds() {
        return PrineRel.getInstance().hasGDPRConsent();
    }
}
