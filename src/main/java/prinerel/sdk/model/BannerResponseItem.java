package prinerel.sdk.model;

/**
 * A zone that an ad network adapter fills.
 */
public class BannerResponseItem {
    /** "banner", "native" or "video". */
    public String Type;
    public String Network;
    public String PlacementId;
    /** The network's slot id. */
    public String AdSpaceId;
    /** "banner" or "fullscreen". */
    public String ZoneType;
    /** 50 or 250. */
    public int ZoneSize;
    public double BidScore;
    public boolean ZoneOpenAdsEnabled;
}
