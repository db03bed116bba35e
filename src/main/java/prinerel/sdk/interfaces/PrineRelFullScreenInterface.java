package prinerel.sdk.interfaces;

/**
 * An adapter for an ad network's interstitial and rewarded ads.
 */
public abstract class PrineRelFullScreenInterface extends PrineRelAdapterInterface {

    /** One adapter serves every zone of the network. */
    protected boolean isSingleton;
    /** One adapter serves interstitial and rewarded zones alike. */
    protected boolean isSingletonForIntAndRewardedBoth;

    public abstract void loadInterstitial();

    public abstract void loadVideo();

    public abstract void showInterstitial();

    public abstract void showVideo();

    public abstract void destroyInterstitial();

    public abstract void destroyVideo();
}
