package prinerel.sdk.base;

import prinerel.sdk.aasads.sdk.AASSdk;

import android.content.Context;

/**
 * The SDK's start, and what the app gave it.
 */
public class PrineRel {

    private static final PrineRel instance = new PrineRel();

    private Context mContext;
    private String mApplicationId;
    private String mUserId;
    private String mAdvertisingId;
    private boolean mGDPRConsent;
    private boolean mCCPAConsent;

    public static PrineRel getInstance() {
        return instance;
    }

    /**
     * Starts the SDK; the app calls it once, before loading ads.
     *
     * @param gdprConsent the user's consent under GDPR, which also allows personalized ads
     * @param ccpaConsent the user's consent under CCPA
     */
    public static void start(Context context, String applicationId, String userId, String advertisingId, boolean gdprConsent, boolean ccpaConsent) {
        instance.mContext = context.getApplicationContext();
        instance.mApplicationId = applicationId;
        instance.mUserId = userId;
        instance.mAdvertisingId = advertisingId;
        instance.mGDPRConsent = gdprConsent;
        instance.mCCPAConsent = ccpaConsent;
        AASSdk.getInstance().init(instance.mContext);
    }

    public Context getContext() {
        return mContext;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getAdvertisingId() {
        return mAdvertisingId;
    }

    public boolean hasGDPRConsent() {
        return mGDPRConsent;
    }

    public boolean hasCCPAConsent() {
        return mCCPAConsent;
    }
}
