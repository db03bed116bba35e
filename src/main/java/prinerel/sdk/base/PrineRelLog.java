package prinerel.sdk.base;

public class PrineRelLog {

    private static boolean sAdNetworkLogsEnabled;

    /**
     * Turns the ad networks' own debug logs on or off.
     */
    public static void setAdNetworkLogsEnabled(boolean enabled) {
        sAdNetworkLogsEnabled = enabled;
    }

    public static boolean isAdNetworkLogsEnabled() {
        return sAdNetworkLogsEnabled;
    }
}
