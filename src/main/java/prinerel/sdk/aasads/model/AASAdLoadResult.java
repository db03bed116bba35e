/*
 * Wraps the JSON of a load answer; every getter reads one key with the opt methods, so a missing
 * key gives "", 0 or false instead of throwing. Parcelling writes the JSON text and then the
 * callback identifier, and the creator reads them back in that order. The context and size given
 * to the constructor are not kept.
 */
package prinerel.sdk.aasads.model;

import prinerel.sdk.aasads.external.AASViewabilityVendor;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad server's answer to a load (its keys are listed in the README). It travels to the
 * full-screen activity in the Intent.
 */
public class AASAdLoadResult implements Parcelable {

    private final JSONObject mJson;
    /**
     * Set by the caller and carried through the parcel with the JSON.
     */
    private long mCallBackIdentifier;

    public AASAdLoadResult(JSONObject json, Context context, String adSize) {
        mJson = json;
    }

    public boolean isAdAvailable() {
        // An absent adId reads as "", so a load answer without one has no ad.
        return !getAdID().isEmpty();
    }

    public boolean showInWebView() {
        // "native" and any other format, an absent one included, are not drawn in a web view.
        return "html".equals(getAdFormat()) || "mraid".equals(getAdFormat());
    }

    /**
     * "html", "mraid" or "native".
     */
    public String getAdFormat() {
        return mJson.optString("format");
    }

    public String getAdFormatForLog() {
        return getAdFormat() + " (" + getAdType() + ")";
    }

    public Set<AASViewabilityVendor> getViewabilityVendors() {
        return Collections.emptySet();
    }

    /**
     * Boxed from a primitive, so it is not null; 0 until set.
     */
    public Long getCallBackIdentifier() {
        return mCallBackIdentifier;
    }

    public void setCallBackIdentifier(long callBackIdentifier) {
        mCallBackIdentifier = callBackIdentifier;
    }

    public String getImpTrackingId() {
        return mJson.optString("impTrackingId");
    }

    public String getThirdPartyImpURL() {
        return mJson.optString("thirdPartyImpUrl");
    }

    public String getAdID() {
        return mJson.optString("adId");
    }

    /**
     * "banner", "interstitial" or "rewarded".
     */
    public String getAdType() {
        return mJson.optString("adType");
    }

    /**
     * Seconds before a full-screen ad can be skipped or closed.
     */
    public int getSkippableAt() {
        // 0 when the key is absent.
        return mJson.optInt("skippableAt");
    }

    public boolean showEndCard() {
        return mJson.optBoolean("endCard");
    }

    public boolean isVideoAd() {
        return mJson.optBoolean("video");
    }

    public String getHtml() {
        return mJson.optString("html");
    }

    /**
     * A text or file URL of a native ad: "title", "body", "cta", "icon" or "image"; null when
     * absent.
     */
    public String getNativeAsset(String name) {
        JSONObject assets = mJson.optJSONObject("native");
        // isNull is true for a missing key and for a JSON null, so both answer null; other values
        // are turned into text, so 5 gives "5".
        return assets == null || assets.isNull(name) ? null : assets.optString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads in the same order, string then long.
        dest.writeString(mJson.toString());
        dest.writeLong(mCallBackIdentifier);
    }

    public static final Creator<AASAdLoadResult> CREATOR = new Creator<AASAdLoadResult>() {
        @Override
        public AASAdLoadResult createFromParcel(Parcel in) {
            try {
                // Rebuilt with a null context and size.
                AASAdLoadResult result = new AASAdLoadResult(new JSONObject(in.readString()), null, null);
                result.setCallBackIdentifier(in.readLong());
                return result;
            } catch (JSONException e) {
                // Malformed JSON in the parcel yields null instead of a result.
                return null;
            }
        }

        @Override
        public AASAdLoadResult[] newArray(int size) {
            return new AASAdLoadResult[size];
        }
    };
}
